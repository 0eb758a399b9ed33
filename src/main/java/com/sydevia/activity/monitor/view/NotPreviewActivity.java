/*
 * Fallback screen for a device that cannot be previewed because it is in timed sleep or has its
 * video masked. It reads the device ids from the intent, registers a ConfigManager listener and
 * asks for the device's SystemFunction capabilities. onConfigResult picks a mode from those
 * capabilities, requests the matching config, and restyles the screen and the video button from
 * it. The relieve button flips that config and saves it. The other buttons open media, playback,
 * settings, or the live monitor when video is not blocked. The listener is registered under the
 * class name and must be unregistered under that key in onDestroy.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.devset.DevSettingActivity;

import java.util.Map;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import push.ConfigManager;

import config.ConfigListener;

public class NotPreviewActivity extends DeviceBaseActivity
        implements ButtonCheck.OnButtonClickListener, ConfigListener {
    private ButtonCheck picButton;
    private ButtonCheck playbackButton;
    private ButtonCheck setButton;
    private ButtonCheck videoButton;
    private XTitleBar titleBar;
    private ButtonCheck relieveButton;
    private RelativeLayout rootLayout;
    private String deviceId;
    /**
     * Forwarded unchanged to MonitorActivity; playback uses only the first entry.
     */
    private int[] devTypes;
    private String[] devIds;
    private int mode = 0; // 0表示定时休眠模式 1表示一键屏蔽视频模式

    /**
     * Leaving this screen always goes to MainActivity rather than to whatever was below it.
     */
    private void backToMain() {
        openActivity(MainActivity.class);
        finish();
    }

    private int deviceCount = 0;

    private ConfigManager configManager;

    /**
     * Re-reads the sleep config. It is used after a result with seq 1, so the screen shows the
     * device's current sleep state.
     */
    private void queryTimingSleep() {
        configManager.requestConfigDefault("General.TimingSleep",
                                           0, TimingSleepBean.class, true);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_not_preview);
        initViews();

        // Views are looked up first because config results arriving later restyle them.
        initDevice();
    }

    protected void initViews() {
        picButton = findViewById(R.id.not_preview_pic);
        playbackButton = findViewById(R.id.not_preview_playback);
        setButton = findViewById(R.id.not_preview_set);
        videoButton = findViewById(R.id.not_preview_video);
        titleBar = findViewById(R.id.not_preview_title);
        relieveButton = findViewById(R.id.relieve_btn);
        rootLayout = findViewById(R.id.rl_not_preview);

        titleBar.setLeftClick(this::backToMain);

        relieveButton.setOnButtonClick(this);
        picButton.setOnButtonClick(this);
        playbackButton.setOnButtonClick(this);
        setButton.setOnButtonClick(this);
        videoButton.setOnButtonClick(this);
    }

    @Override
    public void onBackPressed() {
        openActivity(MainActivity.class);
        finish();
        super.onBackPressed();
    }

    /**
     * Description:读取传入的设备信息，并请求设备能力集
     */
    private void initDevice() {
        Intent data = getIntent();
        if (data == null) {
            finish();
        } else {
            deviceId = data.getStringExtra("devId");
            devIds = data.getStringArrayExtra("devIds");
            devTypes = data.getIntArrayExtra("devTypes");
            // The class name is the registration key; onDestroy must use the same key to
            // unregister.
            configManager = ConfigManager.obtainWithListener(this, getClass().getName(),
                                                             deviceId,
                                                             this);
            // 查询设备能力集
            configManager.requestConfigDefault("SystemFunction", -1,
                                               SystemFunctionBean.class, false);
            // Also starts the service-capability query, whose result sets deviceCount.
            queryService();
        }
    }

    @Override
    public void onConfigResult(String name, int seq) {
        if (StringUtils.contrast(name, "SystemFunction")){
            SystemFunctionBean sf = (SystemFunctionBean) configManager.getConfigValue(name);
            if (sf != null) {
                // Timed sleep is checked first, so a device that supports both features uses mode
                // 0.
                SystemFunctionBean.OtherFunction other = sf.OtherFunction;

                if(other.SupportTimingSleep) { // 若支持定时休眠
                    mode = 0;
                    configManager.requestConfigDefault(
                            "General.TimingSleep",
                            0, TimingSleepBean.class,
                            true);
                } else if (other.SupportOneKeySellaFen){ // 若支持一键屏蔽视频功能
                    mode = 1;
                    configManager.requestConfigDefault(
                            "General.OneKeySellaFen",
                            0, OPOneKeyMaskVideoBean.class,
                            true);
                } else {
                    // A device that supports neither feature has no reason to be on this screen,
                    // so it closes.
                    finish();
                }

            }
        } else if (StringUtils.contrast(name, "General.TimingSleep")){
            // A result with seq 1 shows the progress bar and re-reads the config 300 ms later. A
            // result with seq 0 carries the data to display.
            if (seq == 1) {
                getBarHelper().show();
                // The delayed re-read is posted to the main looper, so it runs on the UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> queryTimingSleep(), 300);
            } else if (seq == 0x00){
                TimingSleepBean timingSleepBean = (TimingSleepBean) configManager.getConfigValue(name);
                if (timingSleepBean != null) {
                    // While sleeping, the button value becomes 1, which stops the video button
                    // from opening the live monitor.
                    if (timingSleepBean.isInSleeping()){

                        rootLayout.setBackgroundColor(
                                getResources().getColor(R.color.menu_text_color));

                        relieveButton.setBackgroundResource(R.drawable.not_preview_sleep);
                        relieveButton.setBottomText(FunSDK.TS("Sleep_Not_Preview_Click_Relieve"));

                        videoButton.setBtnValue(1);
                    } else {

                        rootLayout.setBackgroundColor(
                                getResources().getColor(R.color.deep_theme_color));

                        relieveButton.setBackgroundResource(R.drawable.not_preview_unsleep);
                        relieveButton.setBottomText(FunSDK.TS("Wake_Can_Preview"));

                        // Value 0 re-enables the video button's jump to MonitorActivity.
                        videoButton.setBtnValue(0);
                    }
                }
            }
        } else if (StringUtils.contrast(name, "General.OneKeySellaFen")){
            OPOneKeyMaskVideoBean oneKeyMaskVideoBean = (OPOneKeyMaskVideoBean) configManager
                    .getConfigValue(name);
            if (oneKeyMaskVideoBean != null) {
                // Same styling as for sleep: enabled masking blocks live video (value 1), disabled
                // masking allows it (value 0).
                if (oneKeyMaskVideoBean.isEnable()) {
                    //设置该界面的背景颜色
                    rootLayout.setBackgroundColor(
                            getResources().getColor(R.color.menu_text_color));
                    //设置按钮的显示和内容
                    relieveButton.setBackgroundResource(R.drawable.not_preview_invisible);
                    relieveButton.setBottomText(FunSDK.TS("Mask_Video_Not_Preview_Click_Relieve"));

                    videoButton.setBtnValue(1);
                } else { // 未屏蔽视频 恢复控件
                    //设置该界面的背景颜色
                    rootLayout.setBackgroundColor(
                            getResources().getColor(R.color.deep_theme_color));
                    //设置按钮的显示和内容
                    relieveButton.setBackgroundResource(R.drawable.not_preview_visible);
                    relieveButton.setBottomText(FunSDK.TS("Mask_Video_Can_Preview"));

                    videoButton.setBtnValue(0);
                }
            }
        }
    }

    @Override
    public void onConfigError(String name, int seq) {

    }

    @Override
    public void onStatusChanged(int i) {
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
        switch (buttonCheck.getId()) {
            case R.id.not_preview_video:
                // Only a value of 0, set when the device is awake or unmasked, opens the live
                // monitor; otherwise the tap does nothing.
                if (videoButton.getBtnValue() == 0) {
                    Intent intent = new Intent(this, MonitorActivity.class);
                    intent.putExtra("fromActivity", this.getClass().getSimpleName());
                    intent.putExtra("devIds", devIds);
                    intent.putExtra("devTypes", devTypes);
                    startActivity(intent);
                }
                break;
            case R.id.relieve_btn:
                if(mode == 1) { // 解除屏蔽
                    OPOneKeyMaskVideoBean oneKeyMaskVideoBean
                            = (OPOneKeyMaskVideoBean) configManager.
                            getConfigValue("General.OneKeySellaFen");

                    if (oneKeyMaskVideoBean != null) {
                        // Flips masking on the cached bean and saves it; the screen is restyled
                        // when a new config result arrives.
                        oneKeyMaskVideoBean.setEnable(!oneKeyMaskVideoBean.isEnable());
                        configManager.saveConfig("General.OneKeySellaFen",
                                                 0, true);
                    }
                } else if (mode == 0) { // 解除休眠
                    TimingSleepBean timingSleepBean
                            = (TimingSleepBean) configManager.
                            getConfigValue("General.TimingSleep");

                    if (timingSleepBean != null) {
                        // If the device is sleeping, this requests a manual wake-up (true); if it
                        // is awake, it clears the request (false).
                        timingSleepBean.setManualWakeUp(timingSleepBean.isInSleeping());
                        configManager.saveConfig("General.TimingSleep",
                                                 0, false);
                    }
                }
                break;
            case R.id.not_preview_pic:
                // Local media needs the device's local storage permission; without it only a toast
                // is shown.
                if (DataCenter.getInstance().hasLocalStoragePermission(deviceId)) {
                    startActivity(new Intent(this, DeviceMediaActivity.class));
                } else {
                    //没有本地存储权限
                    Toast.makeText(this,
                                   FunSDK.TS("TR_No_Local_Storage_Permission_tip"),
                                   Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.not_preview_playback:
                if (DataCenter.getInstance().hasLocalStoragePermission(deviceId)) {
                    // Playback opens for the first device type and closes this screen. The media
                    // and settings buttons keep it open.
                    MonitorActivity.openMonitorPlaybackSimple(this, null, deviceId, 0,false, devTypes[0], false, true, -1);
                    finish();
                } else {
                    //没有本地存储权限
                    Toast.makeText(this,
                                   FunSDK.TS("TR_No_Local_Storage_Permission_tip"),
                                   Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.not_preview_set:
                startActivity(new Intent(this, DevSettingActivity.class));
                break;
            default:
                break;
        }
        // The click is always reported as not consumed.
        return false;
    }

    private void queryService() {
        // Asks for the "xmc.service" capability of this device.
        DeviceCapabilityManager.getInstance().fetchConfigSupports(this, deviceId, false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // The count is reset first, so a null result leaves it at 0.
                setDeviceCount(0);
                if (result == null) {
                    return;
                }
                setDeviceCount(DeviceCapabilityManager.getInstance().getVidStatusOf(result));
            }
        }, "xmc.service");
    }

    private void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    @Override
    public void onDestroy() {
        // Drops this screen's config listener using its registration key.
        configManager.unregister(getClass().getName());
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // configManager exists only when initDevice ran with an intent.
        if (configManager != null) {
            // Asks for SystemFunction again on return, so the mode and styling are worked out
            // anew.
            configManager.toggleConfigDefault(
                    "SystemFunction",
                    -1,
                    SystemFunctionBean.class,
                    false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the progress bar helper each time the screen returns to the front.
        getBarHelper().refresh();
    }
}
