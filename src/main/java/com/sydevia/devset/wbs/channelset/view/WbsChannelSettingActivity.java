/*
 * Shows and edits the settings of one camera channel, and drives its firmware upgrade. The screen
 * shows a loading bar until onChannelState reports that the current channel has logged in (state
 * 4). Only then is the presenter bound, and it reports back through the ChannelSettingView
 * callbacks. onStatusChanged maps each item's view id to a sub-screen, a name dialog, a restart or
 * reset confirmation, or the upgrade prompt. During an upgrade, a watchdog re-posted every 2
 * seconds and a screen wake lock stay active until completion, failure, stopUpdateAndRelease or
 * onDestroy.
 */
package com.sydevia.devset.wbs.channelset.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ClickUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevDayNightModeActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.lightalarm.DevLightAlarmActivity;
import com.sydevia.devset.wbs.devalarm.WbsDevAlarmSetting;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.DialogUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.NameValidator;

import com.sydevia.dialog.FirmwareUpdateDialog;
import dialogs.UpgradePromptDialog;

import device.camera.CameraFunctionPresenter;

import errors.ChannelActivity;

import contract.ChannelSettingView;

import permission.PermissionResult;

import java.io.File;

/**
 * The presenter returned by createDeviceModel is used as deviceModel throughout; it is attached to
 * this view only in initChannelData.
 */
public class WbsChannelSettingActivity extends ChannelActivity<CameraFunctionPresenter> implements ChannelSettingView {

    public XTitleBar titleBar;
    public ListSelectItem basicSetItem, dayNightModeItem, dyncAlarmItem, humanDetectionItem,
            recordSetItem, generalItem, channelNameItem, restartIpcItem, restoreIpcItem,
            updateIpcItem, nightVersionItem;
    public TextView osdTextView;
    public EditTextDialog inputDialog;
    /**
     * Non-null only while held: acquireWakeLock sets it and releaseWakeLock releases it and sets
     * it back to null.
     */
    public PowerManager.WakeLock wakeLock = null;
    public DialogUtils.UpgradeProgressDialog upgradeHelper;

    /**
     * Starts true, so tapping the update item shows the "already latest" dialog until
     * onUpdateStatus or a finished upgrade sets the value.
     */
    public boolean hasLatestVersion = true;
    /**
     * Read from the "isIdrChn" intent extra in initChannelData; when true, showIdrAlarmItem leaves
     * the alarm item hidden.
     */
    public boolean isIdrChannel;

    /**
     * Bound to the main looper, so the watchdog runs on the UI thread and can touch the upgrade
     * dialog directly.
     */
    public Handler mainHandler = new Handler(MyApplication.getInstance().getMainLooper());
    /**
     * Time of the last sign of upgrade activity: set when an upgrade starts or is retried, and
     * refreshed by each accepted progress report in stages 1 to 3.
     */
    public long lastActionTime;
    /**
     * Watchdog that fails the upgrade after more than 120000 ms without progress. Example: started
     * at t=0, last progress at t=30 s; the check at about t=152 s sees 122 s elapsed and calls
     * onUpdateError(1), which also removes this callback. Otherwise it re-posts itself every 2000
     * ms.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // 设置一个足够长的超时时间，防止卡在升级阶段不往下进行
            if (System.currentTimeMillis() - lastActionTime > 2 * 60 * 1000) {
                onUpdateError(1);
            } else {
                mainHandler.postDelayed(this, 2000);
            }
        }
    };

    /**
     * The null check plus reset allow this to be called repeatedly, from both stopUpdateAndRelease
     * and onDestroy, without releasing the same lock twice.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * The loading bar shown here is dismissed by onChannelState once the channel has logged in.
     */
    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_channel_setting);
        initViews();
        getBarHelper().show();
    }

    @Override
    public CameraFunctionPresenter createDeviceModel() {
        return new CameraFunctionPresenter(this);
    }

    @Override
    public boolean shouldWakeDevice() {
        return true;
    }

    @Override
    public boolean shouldRequestChannels() {
        return true;
    }

    /**
     * SDK messages are not handled on this screen; 0 is always returned.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Runs once per screen, from onChannelState. It needs initViews to have run first, because it
     * changes generalItem.
     */
    public final void initChannelData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        isIdrChannel = intent.getBooleanExtra("isIdrChn", false);
        // The channel is set before attachView so that the presenter already knows which channel
        // it serves when the view is attached.
        deviceModel.setChannel(getCurrentChannel());
        deviceModel.attachView(this);
        // The general/about item appears only when the presenter reports camera version support.
        if (deviceModel.supportsCameraVersion()) {
            generalItem.setVisibility(View.VISIBLE);
        } else {
            generalItem.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every item and routes each item's clicks to this activity; the items' visibility is
     * then adjusted later by the presenter callbacks.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(this::finish);
        basicSetItem = findViewById(R.id.basic_set);
        dayNightModeItem = findViewById(R.id.day_night_mode);
        dyncAlarmItem = findViewById(R.id.dync_alarm);
        humanDetectionItem = findViewById(R.id.human_detection_set);
        recordSetItem = findViewById(R.id.record_set);
        generalItem = findViewById(R.id.general);
        channelNameItem = findViewById(R.id.lsi_chn_name);
        restartIpcItem = findViewById(R.id.lsi_restart_ipc);
        restoreIpcItem = findViewById(R.id.lsi_restore_ipc);
        updateIpcItem = findViewById(R.id.lsi_update_ipc);
        nightVersionItem = findViewById(R.id.ipc_night_version);

        basicSetItem.setOnClickListener(this);
        dayNightModeItem.setOnClickListener(this);
        dyncAlarmItem.setOnClickListener(this);
        humanDetectionItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        channelNameItem.setOnClickListener(this);
        restartIpcItem.setOnClickListener(this);
        restoreIpcItem.setOnClickListener(this);
        updateIpcItem.setOnClickListener(this);
        nightVersionItem.setOnClickListener(this);

        // The record settings item is hidden here and nothing else on this screen shows it again.
        recordSetItem.setVisibility(View.GONE);

        osdTextView = findViewById(R.id.osd_tv);

        // A shared instance returned by getInstance, used for every progress, success and failure
        // display of the upgrade.
        upgradeHelper = DialogUtils.UpgradeProgressDialog.getInstance();
    }

    @Override
    public void onChannelState(String devId, int channel, int state, boolean set) {
        System.out.println("chnState:" + state);
        // Events for other devices are ignored.
        if (!StringUtils.contrast(this.getScreenDevId(), devId)) {
            return;
        }

        // 通道登录后只初始化一次
        if (channel == getCurrentChannel() && state == 4 && !wakeCompleted) {
            initChannelData();
            getBarHelper().dismiss();
            wakeCompleted = true;
        }
    }

    @Override
    public void onSaveResult(boolean result) {
        // Dismisses the "Saving" bar shown by the channel name dialog before
        // deviceModel.saveVideoWidget.
        getBarHelper().dismiss();
        if (result) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For "RebootDev" or "ResetConfig", shows a message the user cannot cancel, and after 12000 ms
     * closes every activity except MainActivity, since the device is going offline. Any other
     * action only dismisses the bar.
     */
    @Override
    public void onRebootOrResetResult(String action) {
        getBarHelper().dismiss();
        if ("RebootDev".equals(action)) {
            getBarHelper().show(FunSDK.TS("Rebooting"));
            getBarHelper().setCancelable(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MyApplication) getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
                }
            }, 12000);
        } else if ("ResetConfig".equals(action)) {
            getBarHelper().show(FunSDK.TS("factory_settings_success_restart"));
            getBarHelper().setCancelable(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MyApplication) getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
                }
            }, 12000);
        }
    }

    /**
     * Maps stages 1 to 3 onto one bar, one third each. Example: stage 2 at 60% shows 60/3+33 = 53,
     * and stage 3 at 100% shows 33+66 = 99. Reports arriving while the dialog is hidden are
     * ignored, and a value outside 0..100 is passed to onUpdateError.
     */
    @Override
    public void onUpdateProgress(int state, int progress) {
        // 前三个阶段各占总进度的三分之一
        switch (state) {
            case 1:
                if (upgradeHelper.isShowing()) {
                    if (progress >= 0 && progress <= 100) {
                        // A value of 100 in stages 1 and 2 neither moves the bar nor refreshes
                        // lastActionTime.
                        if (progress != 100) {
                            upgradeHelper.setProgress(progress / 3);
                            lastActionTime = System.currentTimeMillis();
                        }

                    } else {
                        onUpdateError(progress);
                    }
                }

                break;

            case 2:
                if (upgradeHelper.isShowing()) {
                    if (progress >= 0 && progress <= 100) {
                        if (progress != 100) {
                            upgradeHelper.setProgress(progress / 3 + 33);
                            lastActionTime = System.currentTimeMillis();
                        }

                    } else {
                        onUpdateError(progress);
                    }
                }

                break;
            case 3:

                if (upgradeHelper.isShowing()) {
                    if (progress >= 0 && progress <= 100) {
                        upgradeHelper.setProgress(progress / 3 + 66);
                        lastActionTime = System.currentTimeMillis();
                    } else {
                        onUpdateError(progress);
                    }
                }

                break;

            // Stage 10 means completion; a negative progress is treated as a failure. On success,
            // the watchdog stops, the device is logged out, the temporary directory is cleared,
            // and the success view is shown.
            case 10:
                if (progress >= 0) {
                    updateIpcItem.setRightText(FunSDK.TS("already_latest"));
                    hasLatestVersion = true;
                    if (upgradeHelper.isShowing()) {
                        mainHandler.removeCallbacks(updateRunnable);
                        DataCenter.getInstance().logoutDevice(initFunSdkId(), 0);
                        File tempDir = new File(MyApplication.appUuid);
                        FileUtils.clearDirectoryContents(tempDir);
                        upgradeHelper.showUpgradeSuccess(null);
                    }
                } else {
                    onUpdateError(progress);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The state argument is not used. The failure view's button is wired to bindUpdateClick so
     * that the user can retry, and the watchdog is removed so it cannot report the failure a
     * second time.
     */
    @Override
    public void onUpdateError(int state) {
        upgradeHelper.showUpgradeFailed(v -> bindUpdateClick(v));
        mainHandler.removeCallbacks(updateRunnable);
    }


    /**
     * Branches that open dialogs leave intent null, so only navigation branches start an activity
     * at the end.
     */
    @Override
    public void onStatusChanged(int viewId) {
        Intent intent = null;

        if (viewId == R.id.basic_set) {
            intent = new Intent(this, DevBasicSettingActivity.class);
        } else if (viewId == R.id.day_night_mode) {
            intent = new Intent(this, DevDayNightModeActivity.class);
        } else if (viewId == R.id.dync_alarm) {
            intent = new Intent(this, WbsDevAlarmSetting.class);
            intent.putExtra("isNvr", true);
        } else if (viewId == R.id.human_detection_set) {
            intent = new Intent(this, HumanDetectionActivity.class);
        } else if (viewId == R.id.record_set) {
            intent = new Intent(this, DevRecordSettingActivity.class);
        } else if (viewId == R.id.general) {
            intent = new Intent(this, DevAboutChannelSettingActivity.class);
        } else if (viewId == R.id.lsi_chn_name) {
            // The initial limit is 21 characters when the current name is non-empty and contains
            // characters that NameValidator rejects; otherwise it is 32.
            inputDialog = CommonDialogs.showEditTextDialog(this, FunSDK.TS("TR_Modify_Channel_Name"), "", channelNameItem.getRightText(),channelNameItem.getRightText(),
                    !StringUtils.isStringNULL(channelNameItem.getRightText()) && !NameValidator.isAllowedCharacters(channelNameItem.getRightText()) ? 21 : 32,
                    new EditTextDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String name) {
                            // Blank or whitespace-only names are rejected with the 32-character
                            // tip.
                            if (StringUtils.isStringNULL(name) || StringUtils.isStringNULL(name.trim())) {
                                Toast.makeText(WbsChannelSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The length limit depends on the character set: 32 for names
                            // NameValidator accepts, 21 for other names. For example, a
                            // 25-character name with disallowed characters is rejected.
                            if (NameValidator.isAllowedCharacters(name)) {
                                if (name.length() > 32) {
                                    Toast.makeText(WbsChannelSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else if (name.length() > 21) {
                                Toast.makeText(WbsChannelSettingActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                                return;
                            }
                            //修改设备名可能不会有此参数，在此判断
                            if (deviceModel.getVideoWidget() == null) {
                                return;
                            }
                            // The label, the widget's channel title and the OSD preview are
                            // updated before saving; onSaveResult later dismisses the "Saving"
                            // bar.
                            channelNameItem.setRightText(name);
                            deviceModel.getVideoWidget().getChannelTitle().setName(name);
                            updateTitleWidth(name);
                            getBarHelper().show(FunSDK.TS("Saving"));
                            deviceModel.saveVideoWidget();
                        }
                    }, new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Recomputes the limit and tip on every edit, so typing a disallowed
                            // character drops the maximum to 21, and clearing the text restores
                            // 32.
                            if (NameValidator.isAllowedCharacters(s.toString())
                                    || StringUtils.isStringNULL(s.toString())) {
                                inputDialog.setMaxLength(32);
                                inputDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                            } else {
                                inputDialog.setMaxLength(21);
                                inputDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                            }
                        }
                    });

            // Applies the same rule as the watcher to the starting text, because the watcher only
            // runs after an edit.
            if (NameValidator.isAllowedCharacters(channelNameItem.getRightText())
                    || StringUtils.isStringNULL(channelNameItem.getRightText())) {
                inputDialog.setMaxLength(32);
                inputDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
            } else {
                inputDialog.setMaxLength(21);
                inputDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
            }
        } else if (viewId == R.id.lsi_restart_ipc) {
            showRestartOrResetDialog(true);
        } else if (viewId == R.id.lsi_restore_ipc) {
            showRestartOrResetDialog(false);
        } else if (viewId == R.id.lsi_update_ipc) {
            // Asks for confirmation only when a newer firmware is known; otherwise it just shows
            // the "already latest" message.
            if (!hasLatestVersion) {
                showUpdateConfirmDialog();
            } else {
                String msg = FunSDK.TS("already_latest");

                CommonDialogs.showConfirmDialog(this, msg, null);
            }
        } else if (viewId == R.id.ipc_night_version) {
            intent = new Intent(this, DevLightAlarmActivity.class);
            // Passes the presenter's capability flags so the light alarm screen can show only the
            // controls the camera supports.
            intent.putExtra("isSupportControlWhiteLightDuration", deviceModel.supportsWhiteLightDuration);
            intent.putExtra("isSupportListCameraDayLightModes", deviceModel.supportsDayLightModes);
            intent.putExtra("isSupportFullColorLightWorkPeriod", deviceModel.supportsFullColorWorkPeriod);
            intent.putExtra("isSupportFullColorManualAdjustLightBrightness", deviceModel.supportsFullColorBrightness);
        }

        if (intent != null) {
            startActivity(intent);
        }
    }


    @Override
    public void onUpdateStatus(boolean isUpdating, boolean hasLatestVersion) {
        // isUpdating is not used. The item is disabled and shown in the normal color when the
        // firmware is up to date, and shown in red when it is not.
        this.hasLatestVersion = hasLatestVersion;

        updateIpcItem.setRightText(FunSDK.TS(hasLatestVersion ? "already_latest" : "click_update"));
        updateIpcItem.setRightTextColor(hasLatestVersion ?
                getResources().getColor(R.color.item_right_cap_text_color) : getResources().getColor(R.color.invalid_red));

        updateIpcItem.setEnable(!hasLatestVersion);
    }

    @Override
    public void setNightVersionVisible(boolean isVisible) {
        nightVersionItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChannelNameText(String channelName) {
        channelNameItem.setRightText(channelName);
    }

    @Override
    public void showHumanDetectionItem() {
        humanDetectionItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIdrAlarmItem() {
        // The alarm item stays hidden on IDR channels even when the presenter asks for it.
        if (!isIdrChannel) {
            dyncAlarmItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDayNightModeValue(String dayNightMode) {
        // A null value means the camera reported no day/night mode, so the item is hidden.
        if (dayNightMode != null) {
            dayNightModeItem.setVisibility(View.VISIBLE);
            dayNightModeItem.setRightText(dayNightMode);
        } else {
            dayNightModeItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopUpdateAndRelease() {
        upgradeHelper.dismissDialog();

        releaseWakeLock();
    }

    @Override
    public void onHideLoading(boolean isSuccess) {
        getBarHelper().dismiss();
    }

    @Override
    public void setRestartItemsVisible(boolean isVisible) {
        // Restart and restore are always shown or hidden together.
        restartIpcItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        restoreIpcItem.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the watchdog stops it from firing onUpdateError on a destroyed activity; the
        // wake lock and presenter are released after it.
        mainHandler.removeCallbacks(updateRunnable);

        releaseWakeLock();

        deviceModel.release();

    }


    @Override
    public void onPermissionGranted(PermissionResult res) {

    }

    @Override
    public void onPermissionDenied(PermissionResult res) {

    }

    @Override
    public void onPermissionDialogResult(boolean isOk, PermissionResult res) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes the camera parameters after returning from a sub-screen, but only once the
        // day/night item has been filled in, meaning the channel was already initialised.
        if (deviceModel != null && dayNightModeItem.getVisibility() == View.VISIBLE) {
            deviceModel.requestCameraParams();
        }
    }

    @Override
    public String getChannelName() {
        return channelNameItem.getRightText();
    }

    /**
     * Clears the temporary directory before offering the upgrade. "Update now" starts, in order:
     * the progress dialog, a fresh lastActionTime, the watchdog, the upgrade request and the wake
     * lock; either button then closes the prompt.
     */
    public final void showUpdateConfirmDialog() {
        File tempDir = new File(MyApplication.appUuid);
        FileUtils.clearDirectoryContents(tempDir);

        UpgradePromptDialog updateDialog = new UpgradePromptDialog(WbsChannelSettingActivity.this);
        updateDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.right_btn) { // 立即升级
                    // Without the shared progress dialog, no upgrade is started.
                    if (upgradeHelper == null) {
                        return;
                    }
                    upgradeHelper.show(WbsChannelSettingActivity.this);

                    lastActionTime = System.currentTimeMillis();
                    mainHandler.postDelayed(updateRunnable, 2000);
                    deviceModel.startUpgrade();

                    acquireWakeLock();
                }

                updateDialog.dismiss();
            }
        });
        updateDialog.setRightButtonText(FunSDK.TS("click_now"));
        updateDialog.setLeftButtonText(FunSDK.TS("click_later"));
        updateDialog.showAllButtons();
        updateDialog.setContentText(FunSDK.TS("firmware_update_prompt"));
        updateDialog.setTitle(FunSDK.TS("Important_Hints"));
        // The prompt is sized to 80% of the screen width and 50% of the screen height.
        updateDialog.setSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
        updateDialog.showIfOwner(WbsChannelSettingActivity.this);
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock keeps the screen bright during the upgrade; ON_AFTER_RELEASE keeps it on
        // briefly after release. Each call replaces the wakeLock field.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    public final void showRestartOrResetDialog(boolean isRestart) {

        // Both actions use the same confirmation flow and differ only in the message and in the
        // command sent.
        final String msg = FunSDK.TS(isRestart ? "TR_Sure_To_Restart_Camera" : "reset_device");

        CommonDialogs.showConfirmCancelDialog(WbsChannelSettingActivity.this, msg,
                v -> {
                    onRestartOrResetConfirmed(isRestart, v);
                }, null);
    }

    private void onRestartOrResetConfirmed(boolean isRestart, View v) {
        // The bar stays up until onRebootOrResetResult or onHideLoading dismisses it.
        getBarHelper().show();

        deviceModel.sendIpcCommand(isRestart ? "RebootDev" : "ResetConfig");
    }

    /**
     * 显示通道名称，并把文本宽度补齐到 8 的倍数
     */
    public final void updateTitleWidth(String name) {
        // Rounds the measured text width up to a multiple of 8. Example: 101.3 px truncates to
        // 101, 101 % 8 = 5, and the width set is (int)(101.3 + 8 - 5) = 104.
        osdTextView.setText(name);
        float v = osdTextView.getPaint().measureText(name);
        int width = (int) v;
        int i = width % 8;
        if (i != 0) {
            osdTextView.setWidth((int) (v + 8 - i));
        } else {
            osdTextView.setWidth(width);
        }
        osdTextView.requestLayout();
    }

    private void onUpdateRetryClick(View v) {
        // A retry follows the same start path as startUpdatePolling.
        startUpdatePolling();
    }

    public final void startUpdatePolling() {
        // Restarts the upgrade and resets the inactivity timer before the first watchdog check
        // runs 2000 ms later.
        deviceModel.startUpgrade();
        lastActionTime = System.currentTimeMillis();
        mainHandler.postDelayed(updateRunnable, 2000);
    }


    /**
     * The first click on the failure button retries at once. It then replaces that view's listener
     * with a single-debounced one, so rapid repeated taps do not start overlapping upgrades.
     */
    private void bindUpdateClick(View v){
        onUpdateRetryClick(v);
        ClickUtils.applySingleDebouncing(v, this::onUpdateRetryClick);
    }

}
