/*
 * Screen for a device's smart-alert settings: alarm push, the smart-alert switch, alert ring,
 * alert duration, siren volume, and voice and light tips. Each user action updates its widget,
 * usually shows the progress bar, and passes the new value to the AlarmSettingsPresenter held in
 * deviceModel. The presenter's view callbacks (setRecordEnabled, updateSwitches, setChannel,
 * setAlarmEnabled, showMessage) refresh the widgets and dismiss the bar. The switches do not share
 * one convention: push, voice and light use state 0 for on, while the smart-alert switch uses 1.
 * The ring is picked in DeviceAlarmBellActivity and applied in onActivityResult under request code
 * 200.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.main.DataCenter;
import com.xm.ui.widget.ItemSetLayout;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TopTextSeekBar;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import java.io.Serializable;
import java.util.List;

import errors.ChannelActivity;
import devicesettings.DeviceSettingsView;
import app.alarm2.AlarmSettingsPresenter;
import permission.PermissionResult;

public class WbsSmartAlertSetActivity extends ChannelActivity<AlarmSettingsPresenter> implements DeviceSettingsView {

    public XTitleBar titleBar;                      // 标题栏
    public ListSelectItem lsiPushSwitch;            // 推送开关
    public ListSelectItem lsiSmartAlertSwitch;      // 智能警戒开关
    public LinearLayout llSoundSet;
    public ListSelectItem lsiSmartAlertRing;        // 警告音选择
    public View soundLine;                          // 线
    public LinearLayout llSmartAlert;               // 智能警戒布局
    public ItemSetLayout ilChnList;                 // 通道列表
    public RecyclerView rvChnList;                  // 通道列表
    public LinearLayout llSmartAlarmSet;            // 智能警戒处理方案布局
    public ListSelectItem lsiAlarmTime;             // 警戒时长选择
    public TopTextSeekBar alarmSoundSeekBar;        // 警报音量选择
    public ListSelectItem lsiAlarmVoiceSwitch;      // 语音开关
    public ListSelectItem lsiAlarmLightSwitch;      // 闪灯开关

    /**
     * Spinner for the alert duration; its values 0 to 3 are positions in alarmTimes, not seconds.
     */
    public ExtraSpinner<Integer> alarmTimeSpinner;
    /**
     * Duration labels. The seconds are read back by dropping the last character, so each entry
     * must be a number followed by one "s" or Integer.parseInt throws.
     */
    public String[] alarmTimes;

    @Override
    public void onDataLoaded(Bundle b) {
        // initView must run right after the layout is inflated, since it binds every widget;
        // initData and querySubStatus come after, so anything they trigger finds the fields
        // already set.
        setContentView(R.layout.activity_wbs_smart_alert_set);

        initView();

        initData();

        deviceModel.querySubStatus();
    }

    public final void initData() {
        // Without a known device for this screen id there is nothing to configure, so the screen
        // closes instead of loading settings.
        if (DataCenter.getInstance().getDeviceByMac(getScreenDevId()) != null) {
            getBarHelper().show();
            // The progress bar shown here is dismissed by view callbacks such as setRecordEnabled.
            deviceModel.loadAlarmSettings();
        } else {
            finish();
        }
    }

    public final void initView() {
        titleBar = findViewById(R.id.xb_wbs_smart_alert_set);
        lsiPushSwitch = findViewById(R.id.lsi_push_switch);
        lsiSmartAlertSwitch = findViewById(R.id.lsi_smart_alert_switch);
        llSoundSet = findViewById(R.id.ll_sound_set);
        soundLine = findViewById(R.id.sound_line);
        lsiSmartAlertRing = findViewById(R.id.lsi_smart_alert_ring);
        llSmartAlert = findViewById(R.id.ll_smart_alert);
        ilChnList = findViewById(R.id.il_chn_list);
        llSmartAlarmSet = findViewById(R.id.ll_smart_alarm_set);
        lsiAlarmTime = findViewById(R.id.lsi_alarm_time);

        // The channel list sits inside the item layout's main layout, so it is looked up there; it
        // may be absent, and the layout manager is set only when it is found.
        rvChnList = ilChnList.getMainLayout().findViewById(R.id.rv_chn_list);
        if (rvChnList != null) {
            rvChnList.setLayoutManager(new LinearLayoutManager(this));
        }

        alarmSoundSeekBar  = findViewById(R.id.xb_alarm_sound_set);
        lsiAlarmVoiceSwitch = findViewById(R.id.lsi_alarm_voice_switch);
        lsiAlarmLightSwitch = findViewById(R.id.lsi_alarm_light_switch);

        titleBar.setLeftClick(() -> onBackClick());
        lsiPushSwitch.setOnClickListener(v -> onPushSwitchClick(v));
        lsiSmartAlertSwitch.setOnClickListener(v -> onSmartAlertSwitchClick(v));
        lsiSmartAlertRing.setOnClickListener(view -> onAlertRingClick(view));
        alarmSoundSeekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Volume 0 is not allowed: the bar is pushed back to 1 and this call returns.
                // SeekBar then reports progress 1 to this listener, which updates the top text.
                if (progress <= 0) {
                    seekBar.setProgress(1); // 设置为 1，确保不低于最小值
                    return;
                }
                alarmSoundSeekBar.setTopText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume goes to the device only when the drag ends, not on every step; the
                // progress bar is shown only if setVolume returns true.
                if (deviceModel != null && deviceModel.setVolume(seekBar.getProgress())) {
                    getBarHelper().show();
                }
            }
        });

        // Runs on every layout pass, so the top text also follows progress set from code, for
        // example by setChannel.
        alarmSoundSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateVolumeText());

        alarmTimes = new String[] {
                "5s", "10s", "15s", "20s"
        };
        alarmTimeSpinner = lsiAlarmTime.getExtraSpinner();
        alarmTimeSpinner.setData(alarmTimes, new Integer[] {
                0, 1, 2, 3
        });

        lsiAlarmTime.setOnClickListener(v -> onAlarmTimeClick(v));

        alarmTimeSpinner.setOnExtraSpinnerItemListener((i, s, o) -> onAlarmTimeSelected(i, s, o));

        // The push row is hidden when the device lacks alarm push permission; onPushSwitchClick
        // checks the same permission again before acting.
        boolean hasAlarmPushPermission = DataCenter.getInstance().hasAlarmPushPermission(getScreenDevId());
        if (hasAlarmPushPermission) {
            lsiPushSwitch.setVisibility(View.VISIBLE);
        } else {
            lsiPushSwitch.setVisibility(View.GONE);
        }

        lsiAlarmVoiceSwitch.setOnClickListener(v -> onVoiceSwitchClick(v));
        lsiAlarmLightSwitch.setOnClickListener(v -> onLightSwitchClick(v));
    }

    private void updateVolumeText() {
        alarmSoundSeekBar.setTopText(String.valueOf(alarmSoundSeekBar.getProgress()));
    }

    /**
     * i is used as the position in alarmTimes: for i = 2 the label "15s" gives setDuration(15).
     * The row's text and spinner state are updated even when deviceModel is null.
     */
    private void onAlarmTimeSelected(int i, String s, Object o) {
        if (deviceModel != null) {
            getBarHelper().show();

            AlarmSettingsPresenter settingsPresenter = deviceModel;
            // 去掉末尾的 "s" 得到秒数
            settingsPresenter.setDuration(Integer.parseInt(alarmTimes[i].substring(0, alarmTimes[i].length() - 1)));
        }
        lsiAlarmTime.setRightText(s);
        lsiAlarmTime.updateRightState(true);
    }

    private void onAlarmTimeClick(View v) {
        lsiAlarmTime.refreshRight();
    }

    private void onVoiceSwitchClick(View view) {
        // For this switch state 0 means on. The presenter gets true when the new state is 0,
        // matching updateSwitches.
        lsiAlarmVoiceSwitch.setSwitchState(lsiAlarmVoiceSwitch.getSwitchState() == 1 ? 0 : 1);
        getBarHelper().show();
        deviceModel.setVoiceTip(lsiAlarmVoiceSwitch.getSwitchState() == 0);
    }

    /**
     * Same toggle rule as the voice switch: state 0 is on, so setLedTip gets true when the new
     * state is 0.
     */
    private void onLightSwitchClick(View view) {
        lsiAlarmLightSwitch.setSwitchState(lsiAlarmLightSwitch.getSwitchState() == 1 ? 0 : 1);
        getBarHelper().show();
        deviceModel.setLedTip(lsiAlarmLightSwitch.getSwitchState() == 0);
    }

    @Override
    public AlarmSettingsPresenter createDeviceModel() {
        return new AlarmSettingsPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // deviceModel may be null here, so it is released only when it exists.
        if (deviceModel != null) {
            deviceModel.release();
        }
    }

    private void onBackClick() {
        // Back first collapses an open duration spinner; only a press with it closed finishes the
        // screen.
        if (lsiAlarmTime.isExtraShown()) {
            lsiAlarmTime.updateRightState(true);
        } else {
            finish();
        }
    }

    private void onPushSwitchClick(View view) {
        boolean hasAlarmPushPermission = DataCenter.getInstance().hasAlarmPushPermission(getScreenDevId());
        if (!hasAlarmPushPermission) {
            Toast.makeText(WbsSmartAlertSetActivity.this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
        } else {
            // The push switch uses 0 for on: after the toggle, updatePushState gets true when the
            // new state is 0.
            lsiPushSwitch.setSwitchState(lsiPushSwitch.getSwitchState() == 1 ? 0 : 1);
            getBarHelper().show();
            deviceModel.updatePushState(lsiPushSwitch.getSwitchState() == 0);
        }
    }

    /**
     * Unlike the other switches, state 1 means enabled here. The progress bar is shown only if
     * setIntelliAlertEnabled returns true, and the settings section and volume bar then follow
     * isIntelliAlertEnabled rather than the switch itself.
     */
    private void onSmartAlertSwitchClick(View view) {
        lsiSmartAlertSwitch.setSwitchState(lsiSmartAlertSwitch.getSwitchState() == 1 ? 0 : 1);
        if (deviceModel.setIntelliAlertEnabled(lsiSmartAlertSwitch.getSwitchState() == 1)) {
            getBarHelper().show();
        }
        if (deviceModel.isIntelliAlertEnabled()) {
            llSmartAlarmSet.setVisibility(View.VISIBLE);
            alarmSoundSeekBar.setVisibility(View.VISIBLE);
        } else {
            llSmartAlarmSet.setVisibility(View.GONE);
            alarmSoundSeekBar.setVisibility(View.GONE);
        }
    }

    private void onAlertRingClick(View view) {
        if (deviceModel != null) {
            List<VoiceTipBean> tips = deviceModel.getVoiceTips();
            // A null list means the ring choices are not known, so a data error toast is shown
            // instead of opening the picker.
            if (tips != null) {
                Intent intent = new Intent(WbsSmartAlertSetActivity.this, DeviceAlarmBellActivity.class);
                // The list's runtime class must implement Serializable, or this cast throws
                // ClassCastException.
                intent.putExtra("voiceTips", (Serializable) tips);
                intent.putExtra("devId", getScreenDevId());
                intent.putExtra("selected", deviceModel.getVoiceType());
                // Request code 200 is the one onActivityResult checks before applying the chosen
                // ring.
                startActivityForResult(intent, 200);
            } else {
                Toast.makeText(WbsSmartAlertSetActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setRecordEnabled(boolean isEnable) {
        // The push switch is set with 0 for on and the smart-alert switch with 1 for on. When
        // isEnable is false, the whole smart-alert section is hidden and the other rows are left
        // as they are.
        getBarHelper().dismiss();
        lsiPushSwitch.setSwitchState(deviceModel.isPushEnabled() ? 0 : 1);
        if (isEnable) {
            llSmartAlert.setVisibility(View.VISIBLE);
            lsiSmartAlertSwitch.setSwitchState(deviceModel.isIntelliAlertEnabled() ? 1 : 0);
            if (deviceModel.isIntelliAlertEnabled()) {
                llSmartAlarmSet.setVisibility(View.VISIBLE);
            } else {
                llSmartAlarmSet.setVisibility(View.GONE);
            }

            // Maps the stored duration in seconds back to a label position: with duration 10,
            // "10s" matches at i = 1, so the spinner value becomes 1 and the row shows its name.
            // If no label matches, the spinner and the text keep their previous values.
            for (int i = 0; i < alarmTimes.length; i++) {
                if (Integer.parseInt(alarmTimes[i].substring(0, alarmTimes[i].length() - 1)) == deviceModel.getDuration()) {
                    if (alarmTimeSpinner != null) {
                        alarmTimeSpinner.setValue(i);
                    }

                    if (lsiAlarmTime != null) {
                        lsiAlarmTime.setRightText(alarmTimeSpinner.getSelectedName());
                    }
                }
            }
        } else {
            llSmartAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the ring picker started with code 200 and confirmed with RESULT_OK is
        // applied; a missing voiceType falls back to 0.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            int voiceType = data.getIntExtra("voiceType", 0);
            if (deviceModel != null) {
                List<VoiceTipBean> tips = deviceModel.getVoiceTips();
                // The chosen type is sent only if it matches one of the known tips. The first
                // match sets the type and the row's label; with no match, nothing changes.
                for (VoiceTipBean bean : tips) {
                    if (bean.getVoiceEnum() == voiceType) {
                        getBarHelper().show();
                        deviceModel.setVoiceType(voiceType);
                        lsiSmartAlertRing.setRightText(bean.getVoiceText());
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void updateSwitches(boolean support, boolean isFlashLightOpen) {
        // 添加语音开关, 闪灯开关
        lsiAlarmVoiceSwitch.setVisibility(View.VISIBLE);
        lsiAlarmLightSwitch.setVisibility(View.VISIBLE);
        // Both switches use 0 for on, the same rule the click handlers apply when they call
        // setVoiceTip and setLedTip.
        lsiAlarmVoiceSwitch.setSwitchState(support ? 0 : 1);
        lsiAlarmLightSwitch.setSwitchState(isFlashLightOpen ? 0 : 1);
    }

    @Override
    public void setChannel(int voiceVolume) {
        // The sound section and its divider stay hidden until a volume arrives. The progress set
        // here reaches the top text through the seek bar listener and the layout listener.
        llSoundSet.setVisibility(View.VISIBLE);
        soundLine.setVisibility(View.VISIBLE);
        alarmSoundSeekBar.setProgress(voiceVolume);
    }

    @Override
    public void setAlarmEnabled(boolean isSucceed) {
        // The progress bar is dismissed either way. Only success is announced, and on failure
        // nothing reverts a widget that was already toggled.
        getBarHelper().dismiss();
        if (isSucceed) {
            Toast.makeText(WbsSmartAlertSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(String voiceText) {
        lsiSmartAlertRing.setRightText(voiceText);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getSelectedChannel() {
        // Returns the push switch state, 0 for on and 1 for off.
        return lsiPushSwitch.getSwitchState();
    }

    @Override
    public void onStatusChanged(int property) {

    }

    @Override
    public void onChannelState(String pwd, int blindDisk, int rate, boolean isNTA) {

    }

    @Override
    public boolean shouldWakeDevice() {
        return false;
    }

    @Override
    public boolean shouldRequestChannels() {
        return false;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDialogResult(boolean optionHasDrm, PermissionResult result) {

    }
}
