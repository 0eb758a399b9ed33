/*
 * Reads the AOV work mode config when the screen loads, keeps the parsed JSON in workMode, and
 * ticks the row of its current mode. A click on a row sends a copy of that JSON with the new mode.
 * Only the device's success reply copies the mode into workMode, repaints the ticks and sets the
 * result. OnFunSDKResult drops replies whose str does not match this config, and a failed reply
 * only shows its error.
 */
package com.sydevia.devset.idr.aov;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;

import app.binding.AovWorkingModeBinding;
import common.BytesUtils;
import errors.ErrorHandler;

/**
 * AOV working mode of a device ("Dev.AovWorkMode"): power saving ("Balance"), performance or
 * custom. A chosen mode is saved at once; the settings screen gets it back as the "mode" extra
 * with result code 2.
 */
public class AOVWorkingModeActivity extends DeviceBaseActivity {

    public static final String CONFIG_NAME = "Dev.AovWorkMode";
    public static final String MODE_BALANCE = "Balance";
    public static final String MODE_PERFORMANCE = "Performance";
    public static final String MODE_CUSTOM = "Custom";
    public static final int RESULT_MODE = 2;

    private AovWorkingModeBinding binding;
    /**
     * The config as the device last returned it. It is null until the read succeeds, and until
     * then every row click is a no-op.
     */
    private JSONObject workMode;
    /**
     * The mode of the write in flight, read back when the success reply arrives.
     */
    private String pendingMode;

    @Override
    public void onDataLoaded(Bundle bundle) {
        binding = AovWorkingModeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.aovWorkingModeTitle.setLeftClick(this::finish);
        binding.clPowerSaveing.setOnClickListener(v -> saveMode(MODE_BALANCE));
        binding.clPerformanceMode.setOnClickListener(v -> saveMode(MODE_PERFORMANCE));
        binding.clCustomMode.setOnClickListener(v -> saveMode(MODE_CUSTOM));
        getBarHelper().show();
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), CONFIG_NAME, 1024, -1, 8000, 0);
    }

    /**
     * Any value other than the two named modes counts as custom, including null when the config
     * has no "Mode". For example, "Foo" ticks the custom row and shows its settings panel.
     */
    private void showMode(String mode) {
        binding.ivPowerSaveingSelect.setVisibility(MODE_BALANCE.equals(mode) ? View.VISIBLE : View.INVISIBLE);
        binding.ivPerformanceModeSelect.setVisibility(MODE_PERFORMANCE.equals(mode) ? View.VISIBLE : View.INVISIBLE);
        boolean custom = !MODE_BALANCE.equals(mode) && !MODE_PERFORMANCE.equals(mode);
        binding.ivCustomModeSelect.setVisibility(custom ? View.VISIBLE : View.INVISIBLE);
        binding.llCustomModeSetting.setVisibility(custom ? View.VISIBLE : View.GONE);
    }

    private void saveMode(String mode) {
        if (workMode == null) {
            return;
        }
        pendingMode = mode;
        // The mode goes onto a clone, so a rejected write leaves workMode and the ticks on the old
        // mode.
        JSONObject data = workMode.clone();
        data.put("Mode", mode);
        getBarHelper().show(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), CONFIG_NAME,
                HandleConfigData.getSendData(CONFIG_NAME, "0x08", data), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (!StringUtils.contrast(ex.str, CONFIG_NAME)) {
            return 0;
        }
        getBarHelper().dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }
        // A parsed reply replaces workMode; if parsing fails, workMode keeps its old value and the
        // ticks stay.
        if (msg.what == 5128) {
            HandleConfigData<Object> configData = new HandleConfigData<>();
            if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), JSONObject.class)) {
                workMode = (JSONObject) configData.getObj();
                showMode(workMode.getString("Mode"));
            }
        } else if (msg.what == 5129) {
            // Only here does workMode take the new mode, so later writes clone a JSON that already
            // carries it.
            workMode.put("Mode", pendingMode);
            showMode(pendingMode);
            Intent intent = new Intent();
            intent.putExtra("mode", pendingMode);
            // Each success replaces the result, so the caller sees the last mode saved; leaving
            // without a successful save returns no "mode" extra.
            setResult(RESULT_MODE, intent);
        }
        return 0;
    }
}
