/*
 * Edits the alarm settings of one channel chosen by the caller: on/off, alarm duration, volume and
 * ringtone, plus a link to human detection. The channel comes from the intent's data bundle and is
 * handed to the IntelliAlertPresenter; once onChannelState reports that channel, the presenter is
 * asked for the config and answers through the callback overrides, each of which fills in one row.
 * User edits go straight into the presenter, and nothing is saved until the title bar's right
 * button calls saveAlarmConfig; a successful save closes the screen.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;

import java.io.Serializable;
import java.util.List;

import app.alarm2.IntelliAlertPresenter;

import app.select.SelectListAdapter;

import devicesettings.DeviceSettingsPresenter;

import errors.ChannelActivity;

import permission.PermissionResult;

public class WbsSmartAlertChnSetActivity extends ChannelActivity<IntelliAlertPresenter>
        implements DeviceSettingsPresenter {
    public XTitleBar titleBar;
    public ListSelectItem switchItem;
    public ListSelectItem timeItem;
    public ListSelectItem lightItem;
    public ListSelectItem volumeItem;
    public ListSelectItem ringtoneItem;
    public ListSelectItem humanDetectionAlarmItem;
    /**
     * Shows timeOptions as labels with indexes 0 to 3 as values, so a spinner value is an index
     * into timeOptions.
     */
    public ExtraSpinner<Integer> timeSpinner;
    public LinearLayout alarmSetLayout;
    public SeekBar volumeSeekBar;

    public String[] timeOptions;
    public int chnId;

    @Override
    public boolean shouldWakeDevice() {
        return true;
    }

    @Override
    public boolean shouldRequestChannels() {
        return true;
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_chn_set);

        findViews();
        initData();
    }

    public final void initData() {
        getBarHelper().show();

        // Without the data bundle the channel is unknown, so the screen closes before touching the
        // presenter.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle == null) {
            finish();
            return;
        }

        chnId = bundle.getInt("chnId");
        // The chosen channel is also stored as DataCenter's screen mode, which the car alarm
        // setting screen reads back as its channel.
        DataCenter.getInstance().setScreenMode(chnId);

        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (info != null) {
            titleBar.setTitleText(info.getChnName(chnId));
        }

        // The presenter must know the channel before onChannelState asks it for the config.
        deviceModel.setChannel(chnId);
    }

    public final void findViews() {
        titleBar = findViewById(R.id.title_alarm_chn_set);
        switchItem = findViewById(R.id.lsi_alarm_switch);
        timeItem = findViewById(R.id.lsi_alarm_time);
        lightItem = findViewById(R.id.lsi_alarm_light);
        volumeItem = findViewById(R.id.lsi_alarm_volume);
        ringtoneItem = findViewById(R.id.lsi_alarm_ringtone);
        humanDetectionAlarmItem = findViewById(R.id.lsi_human_detection_alarm);
        alarmSetLayout = findViewById(R.id.ll_alarm_set);

        titleBar.setLeftClick(this::onBackPressedClick);
        // The right icon saves, unless the duration or volume panel is open.
        titleBar.setRightIvClick(this::onRightClick);

        switchItem.setOnClickListener(this::onSwitchClick);

        timeOptions = new String[]{"5s", "10s", "15s", "20s"};
        timeSpinner = timeItem.getExtraSpinner();
        timeSpinner.setData(timeOptions, new Integer[]{0, 1, 2, 3});
        timeItem.setOnClickListener(this::onTimeClick);
        timeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos, String text, Object args) {
                // The presenter gets whole seconds, e.g. pos 2 is "15s" and gives 15; the row
                // label is updated even when the presenter is missing.
                if (deviceModel != null) {
                    // Option text is the number of seconds followed by "s"
                    deviceModel.setDuration(Integer.parseInt(timeOptions[pos].substring(0, timeOptions[pos].length() - 1)));
                }
                timeItem.setRightText(text);
                timeItem.updateRightState(true);
            }
        });

        volumeSeekBar = volumeItem.getExtraSeekbar();
        if (volumeSeekBar != null) {
            // Range is 0 to 100, but onProgressChanged keeps the effective floor at 1.
            volumeSeekBar.setMax(100);
            volumeSeekBar.setOnSeekBarChangeListener(this);
            volumeItem.setOnClickListener(this::onVolumeClick);
        }

        ringtoneItem.setOnClickListener(this::onRingtoneClick);

        humanDetectionAlarmItem.setOnClickListener(this::onHumanDetectionClick);
    }

    @Override
    public IntelliAlertPresenter createDeviceModel() {
        return new IntelliAlertPresenter(this);
    }

    @Override
    public void onChannelState(String devId, int chnNo, int assetId, boolean callback) {
        // Only a report for this device and channel with asset id 4 starts the config read; all
        // other reports are ignored.
        if (StringUtils.contrast(devId, getScreenDevId()) && chnNo == chnId && assetId == 4) {
            deviceModel.requestAlarmConfig();
            wakeCompleted = true;
        }
    }

    @Override
    public void setMotionEnabled(boolean ok) {
        // Receives the save result: the progress shown by checkPendingRequest is dismissed either
        // way, and only success shows the toast and closes the screen.
        getBarHelper().dismiss();
        if (ok) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void showMessage(String msg) {
        if (msg != null) {
            // The ringtone row keeps its layout visibility until a non-null name arrives.
            ringtoneItem.setVisibility(View.VISIBLE);
            ringtoneItem.setRightText(msg);
        }
    }

    @Override
    public void setSoundEnabled(boolean ok) {
        if (ok) {
            humanDetectionAlarmItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRecordEnabled(boolean ok) {
        // Fills the rows once the config is read; the switch and the visibility of the settings
        // block both follow the enabled flag.
        getBarHelper().dismiss();
        if (ok) {
            switchItem.setSwitchState(deviceModel.isEnabled() ? 1 : 0);
            alarmSetLayout.setVisibility(deviceModel.isEnabled() ? View.VISIBLE : View.GONE);

            for (int i = 0; i < timeOptions.length; i++) {
                // Matches the stored duration against each label, e.g. duration 10 selects index 1
                // and shows "10s"; a duration not in the list leaves the spinner unchanged.
                if (Integer.parseInt(timeOptions[i].substring(0, timeOptions[i].length() - 1)) == deviceModel.getDuration()) {
                    if (timeSpinner != null) {
                        timeSpinner.setValue(i);
                    }
                    if (timeItem != null) {
                        timeItem.setRightText(timeSpinner.getSelectedName());
                    }
                }
            }
        }
    }

    @Override
    public void setPirEnabled(boolean ok) {
        if (ok) {
            volumeItem.setVisibility(View.VISIBLE);
            // The slider and its label both show the presenter's left volume.
            volumeSeekBar.setProgress(deviceModel.getLeftVolume());
            volumeItem.setRightText(String.valueOf(deviceModel.getLeftVolume()));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the ringtone picker started in onRingtoneClick; the returned voiceType is
        // applied only if it matches one of the presenter's voice tips, whose text then labels the
        // row.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int voiceEnum = data.getIntExtra("voiceType", 0);
            if (deviceModel != null) {
                List<VoiceTipBean> voiceTips = deviceModel.getVoiceTips();
                for (VoiceTipBean voiceTip : voiceTips) {
                    if (voiceTip.getVoiceEnum() == voiceEnum) {
                        deviceModel.setVoiceType(voiceEnum);
                        ringtoneItem.setRightText(voiceTip.getVoiceText());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceModel != null) {
            // Releases the presenter once the activity is destroyed.
            deviceModel.release();
        }
    }

    @Override
    public void onStatusChanged(int permissionStatus) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == volumeSeekBar) {
            // A slider at 0 is pushed back to 1, which fires this listener again with 1, so 0 is
            // never sent to the presenter or shown.
            if (progress <= 0) {
                seekBar.setProgress(1);
            } else {
                volumeItem.setRightText(String.valueOf(progress));
                deviceModel.setVolume(progress);
            }
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionDialogResult(boolean cancelable, PermissionResult permissionResult) {
    }

    private void onBackPressedClick() {
        // An open duration or volume panel is handled first through updateRightState(true); back
        // only finishes when neither is shown.
        if (timeItem.isExtraShown()) {
            timeItem.updateRightState(true);
        } else if (volumeItem.isExtraShown()) {
            volumeItem.updateRightState(true);
        } else {
            finish();
        }
    }

    private void onRightClick() {
        if (timeItem.isExtraShown()) {
            timeItem.updateRightState(true);
        } else if (volumeItem.isExtraShown()) {
            volumeItem.updateRightState(true);
        } else {
            checkPendingRequest();
        }
    }

    private void onSwitchClick(View view) {
        switchItem.setSwitchState(switchItem.getSwitchState() == 1 ? 0 : 1);
        // Flips the switch, then stores the new state in the presenter and hides the settings
        // block when disabled.
        deviceModel.setEnable(switchItem.getSwitchState() == 1);
        alarmSetLayout.setVisibility(deviceModel.isEnabled() ? View.VISIBLE : View.GONE);
    }

    private void onTimeClick(View view) {
        timeItem.refreshRight();
    }

    private void onVolumeClick(View view) {
        volumeItem.refreshRight();
    }

    private void onRingtoneClick(View view) {
        if (deviceModel != null) {
            List<VoiceTipBean> voiceTips = deviceModel.getVoiceTips();
            if (voiceTips != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                // The picker gets the tip list, the device id and the current voice type, and its
                // result returns to onActivityResult under request code 100.
                intent.putExtra("voiceTips", (Serializable) voiceTips);
                intent.putExtra("devId", getScreenDevId());
                intent.putExtra("selected", deviceModel.getVoiceType());
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onHumanDetectionClick(View view) {
        openActivity(HumanDetectionActivity.class);
    }

    public final void checkPendingRequest() {
        // Progress is shown only when saveAlarmConfig returns true; setMotionEnabled, which shows
        // the save toast, is what dismisses it.
        if (deviceModel != null && deviceModel.saveAlarmConfig()) {
            getBarHelper().show();
        }
    }
}
