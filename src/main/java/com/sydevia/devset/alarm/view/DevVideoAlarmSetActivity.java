/*
 * Settings screen for a device's video alarm. It reads the push interval, remote call, human
 * detection and motion detection settings from the device through FunSDK, shows them in list items
 * and a sensitivity seek bar, and writes each change back. loadDeviceConfigs sends the requests,
 * and each reply arrives later in OnFunSDKResult, which parses the JSON into bean fields. The
 * toggle and seek-bar handlers then change those beans and resend them whole. The human-detection
 * config is only requested after the HumanRuleLimit reply parses, and line or area rule edits come
 * back from AlertSetActivity through onActivityResult.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.utils.ToastUtils;
import common.BytesUtils;
import app.dialog.AlarmIntervalDialog;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import alarm.AlarmEvent;
import app.util.DateUtil;

/**
 * Implements IntervalSavedListener so the interval dialog can hand back the text of a newly saved
 * interval through onSaved.
 */
public class DevVideoAlarmSetActivity extends DeviceBaseActivity implements AlarmIntervalDialog.IntervalSavedListener {
    public ListSelectItem alarmSwitchItem;
    public ListSelectItem intervalItem;
    public AlarmIntervalDialog intervalPicker;
    /**
     * Set from the NetWork.PMS reply; only its PushInterval is read, to fill the interval item's
     * right text.
     */
    public NetworkPmsBean networkPmsInfo;

    /**
     * Stays null until an Alarm.RemoteCall reply parses, which only happens when the device
     * reports remote-call support; the remote-call toggle is ignored while it is null.
     */
    public AlarmRemoteCallBean remoteCallInfo;
    public ListSelectItem remoteCallItem;

    /**
     * Filled from the HumanRuleLimit reply and passed unchanged to AlertSetActivity as the
     * ChannelHumanRuleLimit extra.
     */
    public ChannelHumanRuleLimitBean channelHumanRuleLimit;
    public ListSelectItem humanTrackItem;
    public ListSelectItem humanPerimeterItem;
    public ListSelectItem humanLineItem;
    public ListSelectItem humanAreaItem;

    /**
     * Null until the Detect.MotionDetect reply parses; the alarm switch and the sensitivity save
     * both do nothing while it is null.
     */
    public AlarmInfoBean alarmInfo;
    public SeekBar sensitivitySeekBar;
    public TextView levelLowText;
    public TextView levelMiddleText;
    public TextView levelHighText;
    /**
     * Holds the whole human-detection config; the track, perimeter and rule-type edits all change
     * this one object and send it back in full.
     */
    public HumanDetectionBean humanDetectionInfo;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failed request: the progress bar is hidden, ErrorHandler reports
        // the failure, and no parsing is tried.
        if (msg.arg1 < 0) {
            getBarHelper().dismiss();
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        switch (msg.what) {
            // Replies to DevCmdGeneral arrive here; msgContent.str names the config, and for
            // NetWork.PMS arg3 tells a read (1042) from anything else.
            case 5131: // device command result
                if ("NetWork.PMS".equals(msgContent.str)) {
                    // 获取配置
                    if (msgContent.arg3 == 1042) {
                        // A read reply with no payload shows the get-config failure toast instead
                        // of updating the interval text.
                        if (msgContent.pData != null) {
                            HandleConfigData<NetworkPmsBean> temp = new HandleConfigData<>();
                            if (temp.getDataObj(BytesUtils.bytesToString(msgContent.pData), NetworkPmsBean.class)) {
                                networkPmsInfo = temp.getObj();
                                // Intervals under 30 seconds are shown as 30 without changing the
                                // bean; for example PushInterval 10 shows formatSeconds(30), while
                                // 45 shows formatSeconds(45).
                                if (networkPmsInfo.PushInterval < 30) {
                                    intervalItem.setRightText(DateUtil.formatSeconds(30));
                                } else {
                                    intervalItem.setRightText(DateUtil.formatSeconds(networkPmsInfo.PushInterval));
                                }
                            }
                        } else {
                            ToastUtils.showToast(this, FunSDK.TS("get_config_f"), true);
                        }
                    } else {
                        // 保存配置
                        getBarHelper().dismiss();
                        // Any NetWork.PMS reply whose arg3 is not 1042 is treated as a save
                        // acknowledgment.
                        ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                    }
                } else if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> temp = new HandleConfigData<>();
                    if (temp.getDataObj(BytesUtils.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        channelHumanRuleLimit = temp.getObj();
                        // Track, line and area items are shown or hidden from the channel limits;
                        // the perimeter item is not touched here.
                        humanTrackItem.setVisibility(channelHumanRuleLimit.isShowTrack() ? View.VISIBLE : View.GONE);
                        humanLineItem.setVisibility(channelHumanRuleLimit.isSupportLine() ? View.VISIBLE : View.GONE);
                        humanAreaItem.setVisibility(channelHumanRuleLimit.isSupportArea() ? View.VISIBLE : View.GONE);
                        // The human-detection read is chained here, so the item visibility above
                        // is already set when its reply updates switch states.
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.HumanDetection", 4096, 0, 8000, 0);
                    }
                }
                break;
            // Replies to DevGetConfigByJson reads arrive here, told apart by config name.
            case 5128: // JSON config received
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    // The progress bar shown in loadDeviceConfigs is hidden only by this
                    // motion-detect reply or by an error, not by the other read replies.
                    getBarHelper().dismiss();
                    HandleConfigData<AlarmInfoBean> motionDetect = new HandleConfigData<>();
                    if (motionDetect.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        alarmInfo = motionDetect.getObj();
                        updateMotionUi();
                    }
                } else if ("Alarm.RemoteCall".equals(msgContent.str)) {
                    HandleConfigData<AlarmRemoteCallBean> temp = new HandleConfigData<>();
                    if (temp.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmRemoteCallBean.class)) {
                        remoteCallInfo = temp.getObj();
                        // Switch state 1 means on and 0 means off throughout this screen.
                        remoteCallItem.setSwitchState(remoteCallInfo.isEnable() ? 1 : 0);
                    }
                } else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    HandleConfigData<HumanDetectionBean> temp = new HandleConfigData<>();
                    if (temp.getDataObj(BytesUtils.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                        humanDetectionInfo = temp.getObj();
                        if (null != humanDetectionInfo) {
                            humanTrackItem.setSwitchState(humanDetectionInfo.isShowTrack() ? 1 : 0);
                        }
                        // Only the first entry of getPedRules drives the perimeter switch and the
                        // rule-type marks; an empty list leaves those items as they were.
                        if (null != humanDetectionInfo && !humanDetectionInfo.getPedRules().isEmpty()) {
                            humanPerimeterItem.setSwitchState(humanDetectionInfo.getPedRules().get(0).isEnable() ? 1 : 0);
                            // The perimeter options container follows the switch state just set,
                            // so it is visible only while the first rule is enabled.
                            findViewById(R.id.ll_human_detection_perimeter).setVisibility(humanPerimeterItem.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                            // Rule type 0 marks the line item as selected (right image 1) and type
                            // 1 marks the area item; any other value leaves both images unchanged.
                            int type = humanDetectionInfo.getPedRules().get(0).getRuleType();
                            if (type == 0) { // 绊线
                                humanLineItem.setRightImage(1);
                                humanAreaItem.setRightImage(0);
                            } else if (type == 1) { // 区域
                                humanLineItem.setRightImage(0);
                                humanAreaItem.setRightImage(1);
                            }
                        }
                    }
                }
                break;
            // Replies to DevSetConfigByJson saves; the progress bar is hidden for every save,
            // whatever the config name.
            case 5129: // JSON config saved
                getBarHelper().dismiss();
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    // After a motion-detect save, an AlarmEvent with this device id and the saved
                    // bean is posted on the default EventBus so subscribers see the new state.
                    EventBus.getDefault().post(new AlarmEvent(getScreenDevId(), alarmInfo));
                    ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                } else if (("Detect.HumanDetection".equals(msgContent.str))
                    || ("Alarm.RemoteCall".equals(msgContent.str))) {
                    ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {

        // initViews must run first, because loadDeviceConfigs uses remoteCallItem and
        // initListeners uses intervalPicker, and both are only assigned there.
        setContentView(R.layout.activity_dev_video_alarm_set);
        initViews();
        loadDeviceConfigs();
        initListeners();
    }

    public final void loadDeviceConfigs() {
        // One progress bar covers all the requests below.
        getBarHelper().show();
        // Command 1042 reads NetWork.PMS; the reply is recognised in OnFunSDKResult by arg3 ==
        // 1042.
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "NetWork.PMS", -1, 8000, null, -1, 0);
        // The remote-call item is revealed and its config fetched only when the device reports the
        // ability above zero; otherwise remoteCallInfo stays null.
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportAlarmRemoteCall") > 0) {
            remoteCallItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.RemoteCall", 1024, -1, 8000, 0);
        }

        // With the human pedestrian ability, the smart-track container is shown and HumanRuleLimit
        // (command 1360) is requested, which in turn triggers the human-detection read.
        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
            findViewById(R.id.ll_smart_track).setVisibility(View.VISIBLE);
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
        }

        // Motion detection is always requested, on channel 0; its reply hides the progress bar.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    public final void initListeners() {
        ((XTitleBar) findViewById(R.id.dev_video_alarm_set_title)).setLeftClick(() -> closeActivity());
        alarmSwitchItem.setOnClickListener(this);
        remoteCallItem.setOnClickListener(this);
        humanTrackItem.setOnClickListener(this);
        humanPerimeterItem.setOnClickListener(this);
        humanLineItem.setOnClickListener(this);
        humanAreaItem.setOnClickListener(this);
        sensitivitySeekBar.setOnSeekBarChangeListener(this);
        intervalItem.setOnClickListener(this);
        // The dialog reports a saved interval back to onSaved.
        intervalPicker.setSavedListener(this);
    }

    public final void initViews() {
        alarmSwitchItem = findViewById(R.id.lsi_alarm_switch);
        intervalItem = findViewById(R.id.lsi_alarm_interval);
        remoteCallItem = findViewById(R.id.lsi_remote_call);
        humanTrackItem = findViewById(R.id.lsi_human_detection_track);
        humanPerimeterItem = findViewById(R.id.lsi_human_detection_perimeter);
        humanLineItem = findViewById(R.id.lsi_human_detection_line);
        humanAreaItem = findViewById(R.id.lsi_human_detection_area);
        sensitivitySeekBar = findViewById(R.id.seekbar_sensitivity);
        levelLowText = findViewById(R.id.tv_level_low);
        levelMiddleText = findViewById(R.id.tv_level_middle);
        levelHighText = findViewById(R.id.tv_level_high);
        // The dialog is built here so that initListeners can attach the saved listener and the
        // back and destroy handlers can dismiss it.
        intervalPicker = new AlarmIntervalDialog(this);
    }

    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            // Each toggle flips its item first, copies the new state into the bean and then saves
            // the whole bean; while the bean is null the click is ignored and the switch does not
            // flip.
            case R.id.lsi_alarm_switch:
                if (alarmInfo == null) {
                    return;
                }
                alarmSwitchItem.setSwitchState(alarmSwitchItem.getSwitchState() == 1 ? 0 : 1);
                alarmInfo.Enable = alarmSwitchItem.getSwitchState() == 1;
                // The alarm function panel is hidden whenever motion alarms are disabled, matching
                // updateMotionUi.
                findViewById(R.id.ll_alarm_function).setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
                saveMotionDetectConfig();
                break;
            case R.id.lsi_alarm_interval:
                // The dialog shows and loads itself; a saved value comes back through onSaved.
                intervalPicker.showAndLoad();
                break;
            case R.id.lsi_remote_call:
                if (remoteCallInfo == null) {
                    return;
                }
                remoteCallItem.setSwitchState(remoteCallItem.getSwitchState() == 1 ? 0 : 1);
                remoteCallInfo.setEnable(remoteCallItem.getSwitchState() == 1);
                saveRemoteCallConfig();
                break;
            case R.id.lsi_human_detection_track:
                if (humanDetectionInfo == null) {
                    return;
                }
                humanTrackItem.setSwitchState(humanTrackItem.getSwitchState() == 1 ? 0 : 1);
                humanDetectionInfo.setShowTrack(humanTrackItem.getSwitchState() == 1);
                saveHumanDetectionConfig();
                break;
            case R.id.lsi_human_detection_perimeter:
                // The perimeter toggle needs at least one pedestrian rule, because it edits the
                // first rule's enable flag.
                if (humanDetectionInfo == null || humanDetectionInfo.getPedRules().isEmpty()) {
                    return;
                }
                humanPerimeterItem.setSwitchState(humanPerimeterItem.getSwitchState() == 1 ? 0 : 1);
                humanDetectionInfo.getPedRules().get(0).setEnable(humanPerimeterItem.getSwitchState() == 1);
                findViewById(R.id.ll_human_detection_perimeter).setVisibility(humanPerimeterItem.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                saveHumanDetectionConfig();
                break;
            case R.id.lsi_human_detection_line:
                // Line and area editing open the same activity, passing rule type 0 or 1 and using
                // that same number as the request code, which onActivityResult relies on.
                Intent line = new Intent(this, AlertSetActivity.class);
                line.putExtra("HumanDetection", humanDetectionInfo);
                line.putExtra("RuleType", 0);
                line.putExtra("ChannelHumanRuleLimit", channelHumanRuleLimit);
                startActivityForResult(line, 0);
                break;
            case R.id.lsi_human_detection_area:
                Intent area = new Intent(this, AlertSetActivity.class);
                area.putExtra("HumanDetection", humanDetectionInfo);
                area.putExtra("RuleType", 1);
                area.putExtra("ChannelHumanRuleLimit", channelHumanRuleLimit);
                startActivityForResult(area, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the full alarmInfo under a name built from the config and the current channel, with a
     * timeout of 8000.
     */
    public final void saveMotionDetectConfig() {
        getBarHelper().show();
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect", HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", getCurrentChannel()), "0x08", alarmInfo), getCurrentChannel(), 8000, -1);
    }

    public final void saveHumanDetectionConfig() {
        getBarHelper().show();
        // Same pattern as the motion save, but for the human-detection bean on the current
        // channel.
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.HumanDetection", HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", getCurrentChannel()), "0x08", humanDetectionInfo), getCurrentChannel(), 8000, 0);
    }

    public final void saveRemoteCallConfig() {
        getBarHelper().show();
        // Remote call is saved under the plain config name with channel -1, not a per-channel
        // name.
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.RemoteCall", HandleConfigData.getSendData("Alarm.RemoteCall", "0x08", remoteCallInfo), -1, 8000, -1);
    }

    /**
     * Device level is mapped to three seek-bar positions: 5 and up gives 96, 3 or 4 gives 50, and
     * below 3 gives 4; for example Level 4 gives 50, and SeekBar's change callback then highlights
     * the middle label.
     */
    public final void updateMotionUi() {
        alarmSwitchItem.setSwitchState(alarmInfo.Enable ? 1 : 0);
        findViewById(R.id.ll_alarm_function).setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);

        int level = alarmInfo.Level;
        if (level >= 5) {
            sensitivitySeekBar.setProgress(96);
        } else if (level >= 3) {
            sensitivitySeekBar.setProgress(50);
        } else {
            sensitivitySeekBar.setProgress(4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit changes nothing and saves nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 0 || requestCode == 1) {
            // If no bean comes back, the existing one is kept; the first rule's type is then set
            // from the request code and the whole config is saved.
            HumanDetectionBean temp = (HumanDetectionBean) data.getSerializableExtra("HumanDetection");
            if (temp != null) {
                humanDetectionInfo = temp;
            }
            if (requestCode == 0) { // 绊线
                humanDetectionInfo.getPedRules().get(0).setRuleType(0);
                humanLineItem.setRightImage(1);
                humanAreaItem.setRightImage(0);
            } else {
                humanDetectionInfo.getPedRules().get(0).setRuleType(1);
                humanLineItem.setRightImage(0);
                humanAreaItem.setRightImage(1);
            }
            saveHumanDetectionConfig();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open interval dialog and only leaves the screen when none is
        // showing.
        if (intervalPicker != null && intervalPicker.isDialogShowing()) {
            intervalPicker.dismissDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so that its window does not outlive the destroyed activity.
        if (intervalPicker != null) {
            intervalPicker.dismissDialog();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (seekBar == sensitivitySeekBar) {
            // Progress above 75 highlights High, above 25 highlights Middle, and anything else
            // highlights Low; the chosen label turns black and the other two gray, so progress 50
            // highlights Middle.
            if (progress > 75) {
                levelHighText.setTextColor(0xFF000000);
                levelMiddleText.setTextColor(0xFF888888);
                levelLowText.setTextColor(0xFF888888);
            } else if (progress > 25) {
                levelHighText.setTextColor(0xFF888888);
                levelMiddleText.setTextColor(0xFF000000);
                levelLowText.setTextColor(0xFF888888);
            } else {
                levelHighText.setTextColor(0xFF888888);
                levelMiddleText.setTextColor(0xFF888888);
                levelLowText.setTextColor(0xFF000000);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (seekBar == sensitivitySeekBar) {
            // On release the bar snaps to 97, 50 or 3, giving level 6, 3 or 1; a release at 80
            // snaps to 97 and saves level 6. These snap points differ from updateMotionUi's but
            // fall in the same bands.
            int level = 3;
            int progress = seekBar.getProgress();
            if (progress > 75) {
                sensitivitySeekBar.setProgress(97);
                level = 6;
            } else if (progress > 25) {
                sensitivitySeekBar.setProgress(50);
            } else {
                sensitivitySeekBar.setProgress(3);
                level = 1;
            }
            // The snap still happens before motion detection has loaded; only the level change and
            // the save are skipped.
            if (alarmInfo == null) {
                return;
            }
            alarmInfo.Level = level;
            saveMotionDetectConfig();
        }
    }

    @Override
    public void onSaved(String formatSeconds) {
        // Only the displayed text changes here; nothing is sent from this activity.
        intervalItem.setRightText(formatSeconds);
    }

    private void closeActivity() {
        finish();
    }

}
