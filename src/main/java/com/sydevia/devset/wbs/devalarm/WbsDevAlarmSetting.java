/*
 * Shows and toggles one channel's car shape detection alarm. Setup reads the current device serial
 * and channel from DataCenter, registers with FunSDK and requests the SystemFunction config, and
 * every device reply is handled in OnFunSDKResult. If the reported abilities include car shape
 * detection and the ability manager confirms support, the car item is shown and the channel's
 * Detect.CarShapeDetection config is read into alarmInfo. Tapping the item flips its Enable flag
 * and writes the whole bean back, and the write reply shows a success toast. The human detection
 * item only opens another screen.
 */
package com.sydevia.devset.wbs.devalarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.ui.controls.ListSelectItem;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;

import app.device3.AbilityManager;

import common.BytesUtils;

import errors.ErrorHandler;

public class WbsDevAlarmSetting extends DeviceBaseActivity implements AbilityManager.AbilityListener {

    public XTitleBar titleBar;
    public ListSelectItem carDetectionItem;
    public ListSelectItem humanDetectionItem;

    public String devId;
    public int chnId;
    public int userId;

    public AbilityManager settingManager;
    /**
     * Car shape config last read from the device; it stays null until a read parses, and both the
     * click handler and the save use that null as a guard.
     */
    public AlarmInfoBean alarmInfo;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // Views are bound before initData sends the first request, since its reply can change
        // carDetectionItem.
        setContentView(R.layout.activity_nvr_alarm_setting);

        findViews();
        initData();
        bindListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failed request; the error goes to ErrorHandler with msg.what and
        // the code, and the reply is not parsed further.
        if (msg.arg1 < 0) {
            hideProgress();
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        // 5128: config read reply, 5129: config write reply
        if (msg.what == 5128) {
            // The config name in msgContent.str picks the parser: SystemFunction decides
            // visibility, and Detect.CarShapeDetection carries the alarm settings.
            if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                HandleConfigData<SystemFunctionBean> sysFunc = new HandleConfigData<>();
                if (sysFunc.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                    SystemFunctionBean functionBean = sysFunc.getObj();
                    // The item is shown only when the device reports the alarm ability and the
                    // ability manager also confirms it for this device and channel.
                    if (functionBean.AlarmFunction.CarShapeDetection) {
                        boolean supported = settingManager.checkSupport(devId, chnId, "CarShapeDetection", true);
                        setCarDetectionVisible(supported);
                    } else {
                        setCarDetectionVisible(false);
                    }
                }
            } else if (StringUtils.contrast(msgContent.str, "Detect.CarShapeDetection")) {
                HandleConfigData<AlarmInfoBean> alarmConfig = new HandleConfigData<>();
                if (alarmConfig.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                    alarmInfo = alarmConfig.getObj();
                    showAlarmInfo(alarmInfo);
                } else {
                    // A body that fails to parse is handled like a missing config: the item is
                    // hidden and a failure toast is shown.
                    showAlarmInfo(null);
                }
            }
        } else if (msg.what == 5129) {
            // Only writes of the car config end the progress bar and confirm the save; other write
            // replies are ignored.
            if (StringUtils.contrast(msgContent.str, "Detect.CarShapeDetection")) {
                getBarHelper().dismiss();
                showSaveSuccess();
            }
        }
        return 0;
    }

    public final void setCarDetectionVisible(boolean visible) {
        if (visible) {
            carDetectionItem.setVisibility(View.VISIBLE);
            // Showing the item starts the config read at once, so alarmInfo is only filled for
            // channels that support the feature.
            requestCarShapeConfig();
        } else {
            carDetectionItem.setVisibility(View.GONE);
        }
    }

    public final void requestCarShapeConfig() {
        getBarHelper().show();
        FunSDK.DevGetConfigByJson(userId, devId, "Detect.CarShapeDetection", 1024, chnId, 5000, 0);
    }

    public final void requestSystemFunction() {
        // Its reply reaches setCarDetectionVisible through OnFunSDKResult.
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 4096, -1, 5000, 0);
    }

    @Override
    public void onStatusChanged(int status) {

    }

    public final void hideProgress() {
    }

    public final void initData() {
        devId = DataCenter.getInstance().getCurrentDeviceSn();
        chnId = DataCenter.getInstance().getScreenMode();
        // The userId from RegUser is passed to every config read and write below.
        userId = FunSDK.RegUser(this);

        settingManager = AbilityManager.getInstance();
        settingManager.addListener(this);

        requestSystemFunction();
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        carDetectionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmInfo == null) {
                    return;
                }
                // Flips the icon state, then reads it back to set Enable: a value of 1 becomes 0,
                // so Enable turns false and the new value is saved straight away.
                carDetectionItem.setRightImage(carDetectionItem.getRightValue() == 1 ? 0 : 1);
                alarmInfo.Enable = carDetectionItem.getRightValue() == 1;
                saveCarShapeDetection();
            }
        });

        humanDetectionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WbsDevAlarmSetting.this, IntelligentVigilanceActivity.class);
                intent.putExtra("isNvr", true);
                startActivity(intent);
            }
        });
    }

    public final void findViews() {
        titleBar = findViewById(R.id.nvr_alarm_title);
        carDetectionItem = findViewById(R.id.lis_car_detection);
        humanDetectionItem = findViewById(R.id.lis_human_detection);
    }

    public final void showAlarmInfo(AlarmInfoBean alarmConfig) {
        getBarHelper().dismiss();
        if (alarmConfig != null) {
            carDetectionItem.setVisibility(View.VISIBLE);
            // Enable true shows right image state 1 and false shows 0, matching the values the
            // click handler toggles between.
            carDetectionItem.setRightImage(alarmConfig.Enable ? 1 : 0);
        } else {
            carDetectionItem.setVisibility(View.GONE);
            Toast.makeText(this, FunSDK.TS("Get_cfg_failed"), Toast.LENGTH_LONG).show();
        }
    }

    public final void saveCarShapeDetection() {
        if (alarmInfo != null) {
            // The payload wraps alarmInfo under the config name qualified with chnId by
            // getFullName, and is sent to the same channel.
            String data = HandleConfigData.getSendData(
                    HandleConfigData.getFullName("Detect.CarShapeDetection", chnId),
                    "0x08", alarmInfo);
            FunSDK.DevSetConfigByJson(userId, devId, "Detect.CarShapeDetection", data, chnId, 5000, 0);
        }
    }

    public final void showSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onAbilityResult(String configName, int channelNum, Object data, boolean success) {
        return false;
    }
}
