/*
 * Shows and edits how a device reacts to a motion-detect alarm: snapshot, video recording, beep
 * with a chosen voice tip, and an alarm-output flashing light. The constructor builds the views
 * and binds their listeners, then registers an SDK handle and a config listener, shows or hides
 * rows by device ability, and requests storage info and cloud status. showAlarm supplies the
 * AlarmInfoBean that every toggle then edits in place. Each change goes through saveAlarmConfig,
 * which sends the whole Detect.MotionDetect config and copies the snapshot and record settings to
 * consumer sensors. SDK replies come back in OnFunSDKResult, which updates the no-storage hint or
 * reports a finished save to the OnSaveListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.loading.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.BrowserLanguageBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.devset.alarm.view.AlarmLightTimeActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.utils.LanguageUtils;

import config.ConfigListener;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import common.BytesUtils;

import app.event.AppEvent;
import app.event.EventTracker;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import errors.ErrorHandler;

import push.ConfigManager;

/**
 * Receives SDK replies through OnFunSDKResult and config-manager callbacks through ConfigListener;
 * the wrapped dialog field and the window helpers come from BaseWifiDialog.
 */
public class AlarmTypeDialog extends BaseWifiDialog implements ConfigListener,
        DialogInterface.OnDismissListener {

    public Activity activity;
    public CheckBox snapCheck;
    public CheckBox videoCheck;
    public CheckBox voiceCheck;
    /**
     * Slash-joined list of localized labels for the enabled actions, rebuilt by saveAlarmConfig
     * and passed to the listener once the device confirms the save.
     */
    public String alarmTypeDesc;
    public LinearLayout nextLayout;
    public TextView beepText;
    public ListSelectItem flashItem;

    /**
     * SDK user handle from FunSDK.RegUser in initData; every get, set and command here is sent
     * under it, so replies reach OnFunSDKResult.
     */
    public int handle;
    /**
     * Set by showAlarm; the checkboxes, flash row and voice tip setters change its EventHandler
     * directly, and saveAlarmConfig sends the whole object.
     */
    public AlarmInfoBean alarmInfo;
    public HandleConfigData<Object> configData;
    public VoiceTipTypeBean voiceTipType;
    public TextView typeHintText;
    public LinearLayout noCardLayout;
    /**
     * Storage list parsed from the StorageInfo reply and read by refreshStorageState.
     */
    public List<StorageInfoBean> _infos;
    /**
     * Running sums of total and remaining space over the counted partitions, added to on each
     * refreshStorageState pass.
     */
    public long _total;
    public long _rest;
    public TextView noStorageText;
    public RelativeLayout enableLayout;
    public View splitView;
    public OnSaveListener listener;
    public XTitleBar titleBar;
    public ConfigManager configManager;


    public String devId;
    /**
     * Both flags are written only by loadCloudStatus; refreshStorageState hides the no-card hint
     * only when the cloud state is known and cloud is not disabled.
     */
    public boolean cloudDisabled;
    public boolean cloudInfoReady = false; // 云服务信息是否准备好

    /**
     * initViews must run before initData, because initData changes the visibility of views that
     * initViews looks up.
     */
    public AlarmTypeDialog(Activity activity, String devId) {
        this.activity = activity;
        this.devId = devId;
        initViews();
        initData();
    }

    /**
     * Both the flag and a nonzero mask are needed: RecordEnable true with RecordMask 0 gives
     * false, so the box shows unchecked.
     */
    public final boolean isRecordEnabled() {
        return alarmInfo.EventHandler.RecordEnable
                && BytesUtils.toInt(alarmInfo.EventHandler.RecordMask) > 0;
    }

    public final boolean isSnapEnabled() {
        return alarmInfo.EventHandler.SnapEnable
                && BytesUtils.toInt(alarmInfo.EventHandler.SnapShotMask) > 0;
    }

    /**
     * Gets the description text after the device confirms a Detect.MotionDetect save.
     */
    public interface OnSaveListener {
        void onSettingSaved(String value);
    }

    public boolean isDialogShowing() {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    /**
     * Any reply first closes the loading spinner shown by saveAlarmConfig; a negative arg1 is
     * handed to ErrorHandler and nothing else happens for that reply.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(activity).dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }

        switch (msg.what) {
            // Only replies named StorageInfo are handled here; the raw bytes are turned into a
            // string and parsed as a list of StorageInfoBean.
            case 5128:
                if (msgContent.str.equals("StorageInfo")
                ) {  // 获取sd卡信息
                    // 解析结果
                    if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                            StorageInfoBean.class)) {
                        // The parsed object is a list, so the cast is unchecked;
                        // refreshStorageState then decides whether the no-storage hint shows.
                        _infos = (List<StorageInfoBean>) configData.getObj();
                        refreshStorageState();
                    } else {
                        Toast.makeText(activity, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                        // A reply that cannot be parsed closes the whole dialog after the toast.
                        dismissDialog();
                    }

                }
                break;
            // Save acknowledgement for Detect.MotionDetect; it expects a listener set through
            // setOnSaveListener before any save completes.
            case 5129:
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    Toast.makeText(activity,
                            FunSDK.TS("Save_Success"),
                            Toast.LENGTH_LONG).show();
                    listener.onSettingSaved(alarmTypeDesc);
                }
                break;
        }
        return 0;
    }

    /**
     * Each checkbox copies its checked state into its enable flag and saves at once. For snapshot
     * and record, bit 0 of the mask follows the box while other bits stay, e.g. mask 0x06 checked
     * becomes 0x07, and 0x07 unchecked becomes 0x06.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_img) {
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_TYPE)
                    .addParam("alarm_type", "抓拍图片")
                    .report();

            // Before showAlarm has given a config, a tap only flips the box on screen and nothing
            // is sent.
            if (alarmInfo != null) {
                alarmInfo.EventHandler.SnapEnable = snapCheck.isChecked();
                if (alarmInfo.EventHandler.SnapEnable)
                    alarmInfo.EventHandler.SnapShotMask = BytesUtils
                            .fromInt(BytesUtils
                                    .toInt(alarmInfo.EventHandler.SnapShotMask) | 0x01);
                else {
                    alarmInfo.EventHandler.SnapShotMask = BytesUtils
                            .fromInt(BytesUtils
                                    .toInt(alarmInfo.EventHandler.SnapShotMask)
                                    & (~0x01));
                }
                saveAlarmConfig();
            }
        } else if (v.getId() == R.id.alarm_video) {
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_TYPE)
                    .addParam("alarm_type", "抓录视频")
                    .report();

            if (alarmInfo != null) {
                alarmInfo.EventHandler.RecordEnable = videoCheck.isChecked();
                if (alarmInfo.EventHandler.RecordEnable)
                    alarmInfo.EventHandler.RecordMask = BytesUtils
                            .fromInt(BytesUtils
                                    .toInt(alarmInfo.EventHandler.RecordMask) | 0x01);
                else {
                    alarmInfo.EventHandler.RecordMask = BytesUtils
                            .fromInt(BytesUtils
                                    .toInt(alarmInfo.EventHandler.RecordMask)
                                    & (~0x01));
                }
                saveAlarmConfig();
            }
        } else if (v.getId() == R.id.alarm_voice) {
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_TYPE)
                    .addParam("alarm_type", "设备警铃")
                    .report();

            if (alarmInfo != null) {
                // The beep has no mask, so only VoiceEnable changes.
                alarmInfo.EventHandler.VoiceEnable = voiceCheck.isChecked();
                saveAlarmConfig();
            }
        }
    }

    /**
     * Builds the description from the current flags, sends the full motion-detect config, shows
     * the spinner, then pushes the same snapshot and record settings to each consumer sensor.
     */
    public final void saveAlarmConfig() {
        if (alarmInfo != null) {
            StringBuilder sb = new StringBuilder();
            if (alarmInfo.EventHandler.SnapEnable)
                sb.append(FunSDK.TS("type_img")).append("/");
            if (alarmInfo.EventHandler.RecordEnable)
                sb.append(FunSDK.TS("type_video")).append("/");
            // The preference key uses DataCenter's current device id, not devId; when it is set,
            // the beep label is left out even if VoiceEnable is true.
            boolean isDel = PreferenceHelper.getInstance(activity).getBoolean("delete_sound" + DataCenter.getInstance().getCurrentDevId(), false);
            if (alarmInfo.EventHandler.VoiceEnable && !isDel)
                sb.append(FunSDK.TS("Beep")).append("/");

            // The flash label counts only when its row is visible, and it is added last with no
            // slash after it.
            if (flashItem.getVisibility() == View.VISIBLE && alarmInfo.EventHandler.AlarmOutEnable)
                sb.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
            alarmTypeDesc = sb.toString();
            // Strips the trailing slash, e.g. snapshot and record only give "img/video/" and then
            // "img/video"; with nothing enabled the text stays empty.
            if (alarmTypeDesc.endsWith("/")) {
                String strn = alarmTypeDesc;
                alarmTypeDesc = alarmTypeDesc.substring(0, strn.length() - 1);
            }

            FunSDK.DevSetConfigByJson(handle, devId, "Detect.MotionDetect",
                    configData.getSendData(DeviceBaseActivity.appendChannelSuffix("Detect.MotionDetect"), alarmInfo), 0, 8000, 0);

            // Closed again by OnFunSDKResult on the first reply of any kind.
            LoadingDialog.getInstance(activity).show();
            //同步传感器设备的报警配置
            if (DataCenter.getInstance().hasConsumerSensorAlarm()) {
                ConsumerSensorAlarm consumerSensorAlarm = DataCenter.getInstance().getConsumerSensorAlarm();
                if (consumerSensorAlarm != null && consumerSensorAlarm.SensorDevCfgList != null) {
                    for (int i = 0; i < consumerSensorAlarm.SensorDevCfgList.size(); i++) {
                        SensorDevCfgList sensorDevCfgList = consumerSensorAlarm.SensorDevCfgList.get(i);
                        sensorDevCfgList.ConsSensorAlarm.EventHandler.SnapEnable = alarmInfo.EventHandler.SnapEnable;
                        sensorDevCfgList.ConsSensorAlarm.EventHandler.SnapShotMask = alarmInfo.EventHandler.SnapShotMask;
                        sensorDevCfgList.ConsSensorAlarm.EventHandler.RecordEnable = alarmInfo.EventHandler.RecordEnable;
                        sensorDevCfgList.ConsSensorAlarm.EventHandler.RecordMask = alarmInfo.EventHandler.RecordMask;
                        OPConsumerProCmdBean bean = new OPConsumerProCmdBean();
                        bean.Cmd = "SetConsSensorAlarm";
                        bean.Arg1 = sensorDevCfgList.DevID;
                        bean.ConsSensorAlarm = sensorDevCfgList.ConsSensorAlarm;
                        FunSDK.DevCmdGeneral(handle, DataCenter.getInstance().getCurrentDevId(), 2046, "SetConsSensorAlarm", -1, 8000, HandleConfigData.getSendData("OPConsumerProCmd", "0x08", bean).getBytes(), -1, 0);
                    }
                }
            }
        }
    }

    public void setOnSaveListener(OnSaveListener l) {
        listener = l;
    }

    /**
     * A result of 0 for Ability.VoiceTipType caches the tip list and relabels the beep row; a
     * result of 2 for any config name makes the voice tip row visible.
     */
    @Override
    public void onConfigResult(String jsonName, int result) {
        if (result == 0) {
            if (StringUtils.contrast(jsonName, "Ability.VoiceTipType")) {
                voiceTipType = (VoiceTipTypeBean) configManager.getConfigValue(jsonName);
                if (voiceTipType != null) {
                    updateVoiceTipView();
                }
            }
        } else if (result == 2) {
            nextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a result of 0 for the voice tip ability changes the screen, replacing the loading text
     * with a failure text.
     */
    @Override
    public void onConfigError(String jsonName, int result) {
        if (result == 0) {
            if (StringUtils.contrast(jsonName, "Ability.VoiceTipType")) {
                beepText.setText(FunSDK.TS("TR_Get_F"));
            }
        }
    }

    /**
     * Finds the tip whose enum equals the configured VoiceType and shows its text, and also copies
     * the beep checkbox back into VoiceEnable. With no match the label keeps its old text; with
     * several matches the last one wins.
     */
    public final void updateVoiceTipView() {
        if (voiceTipType != null) {
            List<VoiceTipBean> voiceTipBeans = voiceTipType.getVoiceTips();
            for (VoiceTipBean voiceTip : voiceTipBeans) {
                if (voiceTip.getVoiceEnum() == alarmInfo.EventHandler.VoiceType) {
                    beepText.setText(voiceTip.getVoiceText());
                    alarmInfo.EventHandler.VoiceEnable = voiceCheck.isChecked();
                }
            }
        }
    }

    /**
     * Stores the latch seconds, turns the alarm output on, marks the row's left image as on, shows
     * for example "10s" for 10 seconds, and saves. alarmInfo must already be set by showAlarm.
     */
    public void setFlashLightDuration(int sec) {
        alarmInfo.EventHandler.AlarmOutLatch = sec;
        alarmInfo.EventHandler.AlarmOutEnable = true;
        flashItem.setLeftImage(1);
        flashItem.setRightText(sec + FunSDK.TS("s"));
        saveAlarmConfig();
    }

    /**
     * Must come before any setter that reads alarmInfo without a check. The config listener is
     * added again on every show, because onDismiss unregisters it.
     */
    public void showAlarm(AlarmInfoBean alarmInfoBean) {
        this.alarmInfo = alarmInfoBean;
        refreshViews();
        if (dialog != null) {
            dialog.show();
        }
        // The key is the class name, the same key initData and the unregister calls use.
        configManager.addListener(this.getClass().getName(), this);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Stops listening to the device's configs and gives back the SDK handle. */
    public void release() {
        if (configManager != null) {
            configManager.unregister(this.getClass().getName());
        }
        FunSDK.UnRegUser(handle);
    }

    /**
     * Only the config listener is dropped here; the SDK handle stays registered so the dialog can
     * be shown again, and release gives it back.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (configManager != null) {
            configManager.unregister(this.getClass().getName());
        }
    }

    /**
     * Needs the voice tip list fetched through the config manager; it passes the tips, the current
     * interval, the selected type and devId, and starts the bell screen with request code 100.
     */
    public final void openVoiceTipSettings() {
        if (voiceTipType != null && alarmInfo.EventHandler != null) {
            Intent intent = new Intent(activity, DeviceAlarmBellActivity.class);
            intent.putExtra("voiceTips", (Serializable) voiceTipType.getVoiceTips());
            intent.putExtra("VoiceTipInterval", alarmInfo.EventHandler.VoiceTipInterval);
            intent.putExtra("devId", devId);
            intent.putExtra("selected", alarmInfo.EventHandler.VoiceType);
            activity.startActivityForResult(intent, 100);
        } else {
            Toast.makeText(activity, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Writes both values, relabels the beep row from the cached tip list, then saves the full
     * config.
     */
    public void setVoiceTipConfig(int type, int interval) {
        alarmInfo.EventHandler.VoiceTipInterval = interval;
        alarmInfo.EventHandler.VoiceType = type;
        updateVoiceTipView();
        saveAlarmConfig();
    }

    /**
     * Snapshot and record boxes use the mask-aware getters, while the voice box uses only its
     * flag. Each refresh with the voice row visible asks for the voice tip list again and shows a
     * loading text until onConfigResult or onConfigError replaces it.
     */
    public final void refreshViews() {
        if (alarmInfo != null) {
            snapCheck.setChecked(isSnapEnabled());
            videoCheck.setChecked(isRecordEnabled());
            voiceCheck.setChecked(alarmInfo.EventHandler.VoiceEnable);
            if (flashItem.getVisibility() == View.VISIBLE) {
                flashItem.setLeftImage((alarmInfo.EventHandler.AlarmOutEnable ? 1 : 0));
                flashItem.setRightText(alarmInfo.EventHandler.AlarmOutLatch + FunSDK.TS("s"));
            }
        }
        if (nextLayout.getVisibility() == View.VISIBLE) {
            configManager.requestConfigDefault("Ability.VoiceTipType", -1, VoiceTipTypeBean.class, true);
            beepText.setText(FunSDK.TS("Getting_Config"));
        }
    }

    /**
     * Walks each storage entry's partitions. A partition with a nonzero Status sets isShow, and
     * only Status-0 partitions of driver type 0, 4 or 5 add to the capacity sums. With no counted
     * capacity, the no-card hint is shown unless cloud is known and enabled; e.g. one type-0
     * partition of 100 leaves the hint untouched.
     */
    public final void refreshStorageState() {
        if (_infos != null) {
            long _totalHome = 0;
            boolean isShow = false;
            for (StorageInfoBean info : _infos) {
                for (int n = 0; n < info.PartNumber; n++) {
                    // PartNumber may be larger than the list that was actually parsed, so the loop
                    // stops at the list's end.
                    if (info.Partition.size() <= n)
                        break;
                    StorageInfoBean.Partition pInfo = info.Partition.get(n);
                    if (pInfo == null) {
                        continue;
                    }
                    if (pInfo.Status != 0) {
                        isShow = true;
                        continue;
                    }

                    // Partitions of any other driver type are skipped in the totals, so their
                    // space never keeps the hint hidden.
                    long type = pInfo.DirverType;
                    long free = BytesUtils.toLong(pInfo.RemainSpace);
                    long total = BytesUtils.toLong(pInfo.TotalSpace);
                    boolean isShowStorage = false;
                    if (type == 0 || type == 5) {
                        _rest += free;
                        _total += total;
                        isShowStorage = true;
                    } else if (type == 4) {
                        _rest += free;
                        _total += total;
                        isShowStorage = true;
                    }
                    if (isShowStorage)
                        _totalHome += total;
                }
            }

            // Both branches give the same result: when cloud is disabled the hint text gets the
            // buy-cloud link, otherwise it keeps its layout text.
            if (_totalHome == 0 && isShow) {
                noCardLayout.setVisibility((cloudInfoReady && !cloudDisabled) ? View.GONE : View.VISIBLE);
                if (cloudDisabled) {
                    setCloudBuyText(FunSDK.TS("TR_Setting_Alarm_Trigger_No_SDCard_Or_Cloud_Detect"));
                }
            } else if (_totalHome == 0) {
                noCardLayout.setVisibility((cloudInfoReady && !cloudDisabled) ? View.GONE : View.VISIBLE);
                if (cloudDisabled) {
                    setCloudBuyText(FunSDK.TS("TR_Setting_Alarm_Trigger_No_SDCard_Or_Cloud_Detect"));
                }
            }
        }
    }

    /**
     * Appends a space and the localized buy-cloud title to the given text, and makes only the
     * title clickable; e.g. a 7-character text gives a prefix of 8, so a 3-character title spans 8
     * to 11.
     */
    public final void setCloudBuyText(String leftString) {
        CloudLinkSpan span = new CloudLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the device ability is missing, the tap does nothing. A String value for
                // video channels opens the per-channel list with expiration, video and max-channel
                // extras; otherwise a cloud web page is opened, new or old as
                // AppUtils.useNewCloudWeb chooses.
                SysDevAbilityInfoBean sysDevAbilityInfoBean = DeviceCapabilityManager.getInstance().getDeviceAbility(activity, devId);
                if (sysDevAbilityInfoBean != null && sysDevAbilityInfoBean.getConfigSupports() != null) {
                    Intent intent = null;
                    if (sysDevAbilityInfoBean.getConfigSupports().containsKey("xmc.css.vid.enable.channels")
                            && sysDevAbilityInfoBean.getConfigSupports().get("xmc.css.vid.enable.channels") instanceof String) {
                        intent = new Intent(activity, CloudServiceChannelListActivity.class);
                        intent.putExtra("expiration_time", (String) sysDevAbilityInfoBean.getConfigSupports().get("xmc.css.pic.expirationtime.channels"));
                        intent.putExtra("video_enable", (String) sysDevAbilityInfoBean.getConfigSupports().get("xmc.css.vid.enable.channels"));
                        intent.putExtra("max_channel", (Integer) sysDevAbilityInfoBean.getConfigSupports().get("xmc.css.maxchannel"));
                    } else {
                        intent = AppUtils.useNewCloudWeb() ? new Intent(activity, CloudWebActivity.class) : new Intent(activity, OldCloudWebActivity.class);
                        intent.putExtra("is_activity_destroy_sleep_dev",true);
                    }

                    // Both targets receive the same goods type and the device id.
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", devId);
                    activity.startActivity(intent);
                }

            }
        });

        String title = FunSDK.TS("TR_Cloud_Buy_Cloud");
        SpannableString spannableString = new SpannableString(leftString + " " + title);
        spannableString.setSpan(span, (leftString + " ").length(), (leftString + " ").length() + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the span receive taps inside the TextView.
        noStorageText.setMovementMethod(LinkMovementMethod.getInstance());
        noStorageText.setText(spannableString);
        // A transparent highlight keeps the tapped link from showing a colored background.
        noStorageText.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    private void onTitleLeftClick() {
        closeAndResetTitle();
    }

    private void onVoiceTipClick(View view) {
        openVoiceTipSettings();
    }

    /**
     * Dismisses the dialog, which also triggers onDismiss, and resets the title bar's left button
     * value to 0.
     */
    public final void closeAndResetTitle() {
        dialog.dismiss();
        titleBar.setLeftBtnValue(0);
    }

    /**
     * Registers the SDK handle and the config manager first, because the requests below use both.
     * It then sets row visibility from device abilities and starts the storage and cloud queries,
     * whose answers come back asynchronously.
     */
    public final void initData() {
        handle = FunSDK.RegUser(this);
        configData = new HandleConfigData<>();
        configManager = ConfigManager.obtainWithListener(activity, this.getClass().getName(), devId, this);
        boolean isDel = PreferenceHelper.getInstance(activity).getBoolean("delete_sound" + DataCenter.getInstance().getCurrentDevId(), false);
        // The beep row is shown only when the device supports voice tips and the per-device delete
        // flag is not set; otherwise just the divider is hidden.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportLordaLioTips") > 0 && !isDel) {
            enableLayout.setVisibility(View.VISIBLE);
        } else {
            splitView.setVisibility(View.GONE);
        }

        // Sends the app's language index to devices that support voice tip types.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportLordaLioTipsType") > 0) {
            BrowserLanguageBean browserLanguageBean = new BrowserLanguageBean();
            browserLanguageBean.setBrowserLanguageType(LanguageUtils.getLanguageIndex());
            configManager.sendCommand("BrowserLanguage", 1040, HandleConfigData.getSendData("BrowserLanguage", "0x08", browserLanguageBean), null, 0, false);
        }

        // saveAlarmConfig and refreshViews check this visibility before they use the flash
        // settings.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
            flashItem.setVisibility(View.VISIBLE);
        } else {
            flashItem.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }

        // The hint text above the rows is hidden when neither the flash nor the voice tip ability
        // is present.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/AlarmOutUsedAsLed") <= 0 && FunSDK.GetDevAbility(devId, "OtherFunction/SupportLordaLioTips") <= 0) {
            typeHintText.setVisibility(View.GONE);
        }
        // The reply is handled by the StorageInfo case in OnFunSDKResult.
        FunSDK.DevGetConfigByJson(handle, devId, "StorageInfo", 1024, -1, 8000, 0);
        loadCloudStatus();

    }

    /**
     * A null map changes nothing. Status 1 hides the no-card hint at once and marks cloud ready
     * and enabled, 2 or 3 marks it ready but disabled, and any other value marks it not ready, so
     * refreshStorageState keeps the hint visible.
     */
    public final void loadCloudStatus(){
        DeviceCapabilityManager.getInstance().fetchConfigSupports(activity, devId, false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> configSupports) {
                if (null == configSupports){
                    return;
                }
                int status = DeviceCapabilityManager.getInstance().getVidStatusOf(configSupports);
                if (status == 1) {
                    noCardLayout.setVisibility(View.GONE);
                    cloudDisabled = false;
                    cloudInfoReady = true;
                } else if (status == 2 || status == 3) {
                    cloudDisabled = true;
                    cloudInfoReady = true;
                } else {
                    cloudInfoReady = false;
                }
            }
        });
    }

    /**
     * The flash row has three tap targets: the left image toggles output, the title forwards to
     * that image, and the rest of the row opens the latch-time screen.
     */
    public final void bindListeners() {
        titleBar.setLeftClick(this::onTitleLeftClick);
        nextLayout.setOnClickListener(this::onVoiceTipClick);

        flashItem.getImageLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the image value between 0 and 1 first, so the config flag below reads the
                // new value.
                flashItem.setLeftImage(flashItem.getLeftValue() == 1 ? 0 : 1);
                if (alarmInfo != null) {
                    alarmInfo.EventHandler.AlarmOutEnable = flashItem.getLeftValue() == 1;
                    saveAlarmConfig();
                }

            }
        });
        flashItem.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flashItem.getImageLeft().performClick();
            }
        });
        flashItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads alarmInfo without a null check, so it needs showAlarm to have been called;
                // uses request code 101.
                Intent intent = new Intent(activity, AlarmLightTimeActivity.class);
                intent.putExtra("alarmLightTime", alarmInfo.EventHandler.AlarmOutLatch);
                activity.startActivityForResult(intent, 101);
            }
        });

        // All three checkboxes go to onClick, which tells them apart by view id.
        snapCheck.setOnClickListener(this);
        videoCheck.setOnClickListener(this);
        voiceCheck.setOnClickListener(this);

    }

    /**
     * Inflates the layout into the base-class dialog, with the dialog's dismiss routed to
     * onDismiss, translates the texts before they are shown, sets up the window, and binds
     * listeners last, once every view field is assigned.
     */
    public final void initViews() {
        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setOnDismissListener(this);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_alarm_type, null);
        titleBar = contentView.findViewById(R.id.alarm_type_title);
        snapCheck = contentView.findViewById(R.id.alarm_img);
        videoCheck = contentView.findViewById(R.id.alarm_video);
        voiceCheck = (CheckBox) contentView
                .findViewById(R.id.alarm_voice);
        enableLayout = (RelativeLayout) contentView
                .findViewById(R.id.alarm_enable_ll);
        nextLayout = contentView.findViewById(R.id.ll_next);
        beepText = contentView.findViewById(R.id.tv_dev_beep);
        flashItem = (ListSelectItem) contentView
                .findViewById(R.id.lsi_alarm_flashing_light);
        typeHintText = contentView.findViewById(R.id.tv_alarm_type);
        noCardLayout = contentView.findViewById(R.id.ll_no_tf_card);
        noStorageText = contentView.findViewById(R.id.tv_not_storage_tip);
        splitView = contentView.findViewById(R.id.split_view);
        DeviceBaseActivity.translateTexts(findRootGroup(contentView));
        dialog.setContentView(contentView);
        setupDialogWindow((ViewGroup) contentView);

        bindListeners();
    }

    /**
     * Clickable span for the buy-cloud link; it draws in the theme color with no underline and
     * passes taps to the given listener, if one was supplied.
     */
    public class CloudLinkSpan extends ClickableSpan {
        public View.OnClickListener clickListener;

        public CloudLinkSpan(View.OnClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (clickListener != null)
                clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.theme_color));
        }
    }
}
