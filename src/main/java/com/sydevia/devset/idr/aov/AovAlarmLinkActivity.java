/*
 * Shows and edits a device's intelligent-alert alarm linkage: the master switch, alarm light,
 * sound alarm, alarm duration, ring and volume. Loading starts with one read of
 * Alarm.IntellAlertAlarm. The follow-up reads for voice tip types, volume and SystemInfo are
 * issued from OnFunSDKResult only after that reply has parsed into alarmBean, because their
 * handlers read alarmBean. Each user change edits alarmBean or volumeBean in place and writes the
 * whole bean back. Write replies come through the same callback, told apart by message code and
 * config name. Duration and ring choices come back from child screens through onActivityResult.
 */
package com.sydevia.devset.idr.aov;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.widget.MySeekBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.BytesUtils;

import errors.ErrorHandler;

import app.util.PreferenceHelper;

public class AovAlarmLinkActivity extends DeviceBaseActivity {
    public XTitleBar titleBar;
    public ListSelectItem linkSwitch;
    public ListSelectItem alarmLightSwitch;
    public ListSelectItem soundAlarmSwitch;
    public ListSelectItem alarmTimeSetting;
    public ConstraintLayout volumeLayout;
    public TextView volumeText;
    public MySeekBar volumeSeekBar;
    public ListSelectItem alarmRing;
    public LinearLayout settingLayout;

    /**
     * Device alarm config. It stays null until the first read parses, and each toggle handler
     * checks it before editing.
     */
    public IntelliAlertAlarmBean alarmBean;
    /**
     * Set only from an fVideo.Volume reply. The seek bar listener and the save-success label both
     * read its left volume.
     */
    public DevVolumeBean volumeBean;
    /**
     * Ring choices from the Ability.VoiceTipType reply. It stays null when that read is skipped or
     * fails to parse, and then the ring picker refuses to open.
     */
    public List<VoiceTipBean> voiceTips;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.aov_alarm_link_age_layout);

        // Views must be bound before the config reply can arrive, because the reply handlers write
        // straight into them.
        initViews();
        queryAlarmConfig();
        setClickListeners();
    }

    private void closeActivity() {
        finish();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.AovAlarmLinkTitle);
        titleBar.setLeftClick(this::closeActivity);
        linkSwitch = findViewById(R.id.lisAlarmLinkSwitch);
        alarmLightSwitch = findViewById(R.id.lisAlarmLightSwitch);
        soundAlarmSwitch = findViewById(R.id.lisSoundAlarmSwitch);
        alarmTimeSetting = findViewById(R.id.lisAlarmTimeSetting);
        volumeLayout = findViewById(R.id.clAlarmVolume);
        volumeText = findViewById(R.id.tvAlarmVolume);
        volumeSeekBar = findViewById(R.id.sbSetPAlarmVolume);
        alarmRing = findViewById(R.id.lisAlarmRing);
        settingLayout = findViewById(R.id.llAlarmSetting);

        // The ends are labelled 1 and 100 because progress is kept one below the volume value
        // wherever the two meet.
        volumeSeekBar.setMax(99);
        volumeSeekBar.setLeftText("1");
        volumeSeekBar.setRightText("100");
        volumeSeekBar.setSeekBarIncreaseScope(1);
    }

    public final void queryAlarmConfig() {
        getBarHelper().show(FunSDK.TS("Getting_Config"));
        // The busy bar shown here is dismissed by the reply handler, and every other read on this
        // screen is chained from that reply.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Under this code each reply is told apart by the config name in msgContent.str. A
            // negative arg1 is an error for any of them and stops handling.
            case 5128:
                getBarHelper().dismiss();

                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    HandleConfigData data = new HandleConfigData<>();
                    // If the payload does not parse, the method returns before the follow-up
                    // reads, so the voice tip, volume and SystemInfo data are never requested.
                    if (data.getDataObj(BytesUtils.toText(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        alarmBean = (IntelliAlertAlarmBean) data.getObj();
                        applyAlarmConfig();
                    } else {
                        getBarHelper().dismiss();
                        return 0;
                    }
                    // A stored per-device delete_sound flag (the literal key joined with the
                    // device id) set to true skips both the ring and volume reads. The volume read
                    // also needs the SupportSetVolume ability to be above zero.
                    if (!PreferenceHelper.with(this).getBoolean("delete_sound" + getScreenDevId(), false)) {
                        queryVoiceTipType();
                        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportSetVolume") > 0) {
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.Volume", 1042, -1, 8000, 0);
                        }
                    }
                    // SystemInfo is read whatever the flag says, and its reply decides whether the
                    // alarm light row is shown.
                    FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    getBarHelper().dismiss();
                    HandleConfigData data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.toText(msgContent.pData), VoiceTipTypeBean.class)) {
                        VoiceTipTypeBean voiceTipTypeBean = (VoiceTipTypeBean) data.getObj();
                        voiceTips = voiceTipTypeBean.getVoiceTips();
                        String voiceText = null;
                        if (voiceTips != null) {
                            // There is no break, so if several entries share the current VoiceType
                            // the last one's text is shown. With no match the ring row is left
                            // untouched.
                            for (VoiceTipBean voiceTip : voiceTips) {
                                if (voiceTip.getVoiceEnum() == alarmBean.EventHandler.VoiceType) {
                                    voiceText = voiceTip.getVoiceText();
                                }
                            }
                        }
                        if (voiceText != null) {
                            alarmRing.setVisibility(View.VISIBLE);
                            alarmRing.setRightText(voiceText);
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            // Two payload shapes are accepted. One is an object holding an array
                            // under the indexed name, of which only the first element is used. The
                            // other is a form HandleConfigData maps straight to DevVolumeBean. A
                            // missing or empty array, or any parse exception, falls back to the
                            // second shape, and if that also fails the volume row is hidden.
                            JSONObject jsonObject = JSON.parseObject(BytesUtils.toText(msgContent.pData));
                            JSONArray jsonArr = jsonObject.getJSONArray(appendIndexSuffix("fVideo.Volume", -1));
                            if (jsonArr != null && jsonArr.size() > 0) {
                                JSONObject object = (JSONObject) jsonArr.get(0);
                                volumeBean = new DevVolumeBean();
                                volumeBean.setAudioMode(object.getString("AudioMode"));
                                volumeBean.setLeftVolume(object.getIntValue("LeftVolume"));
                                volumeBean.setRightVolume(object.getIntValue("RightVolume"));
                                showVolumeView();
                            } else {
                                HandleConfigData data = new HandleConfigData<>();
                                if (data.getDataObj(BytesUtils.toText(msgContent.pData), DevVolumeBean.class)) {
                                    volumeBean = (DevVolumeBean) data.getObj();

                                    showVolumeView();
                                } else {
                                    volumeLayout.setVisibility(View.GONE);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandleConfigData data = new HandleConfigData<>();
                            if (data.getDataObj(BytesUtils.toText(msgContent.pData), DevVolumeBean.class)) {
                                volumeBean = (DevVolumeBean) data.getObj();
                                showVolumeView();
                            } else {
                                volumeLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        volumeLayout.setVisibility(View.GONE);
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    HandleConfigData data = new HandleConfigData<>();
                    if (msgContent.pData == null) return 0;
                    if (data.getDataObj(BytesUtils.toText(msgContent.pData), SystemInfoBean.class)) {
                        SystemInfoBean systemInfoBean = (SystemInfoBean) data.getObj();
                        // An alarm output channel count above zero shows the light switch, preset
                        // from AlarmOutEnable. alarmBean is set by now because this read is only
                        // sent after it parsed.
                        if (systemInfoBean.getAlarmOutChannel() > 0) {
                            alarmLightSwitch.setVisibility(View.VISIBLE);
                            alarmLightSwitch.setSwitchState(alarmBean.EventHandler.AlarmOutEnable ? 1 : 0);
                        } else {
                            alarmLightSwitch.setVisibility(View.GONE);
                        }
                    }
                }

                break;
            // Write replies: both saves show the same toast. For volume the label is refreshed
            // from volumeBean, which the seek bar updated before sending.
            case 5129:
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    getBarHelper().dismiss();

                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")) {
                    getBarHelper().dismiss();

                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    volumeText.setText(FunSDK.TS("TR_Setting_Volume_Setting") + "(" + volumeBean.getLeftVolume() + ")");
                }
                break;
            default:
                break;

        }
        return 0;
    }

    public final void queryVoiceTipType() {
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Ability.VoiceTipType", 1024, -1, 8000, 0);

    }

    public final void setClickListeners() {
        linkSwitch.setOnClickListener(this);
        alarmTimeSetting.setOnClickListener(this);
        soundAlarmSwitch.setOnClickListener(this);
        alarmLightSwitch.setOnClickListener(this);
        alarmRing.setOnClickListener(this);
    }

    public void saveAlarmConfig() {
        getBarHelper().show(FunSDK.TS("Saving"));
        // The full bean is sent, so every field, not just the one the user changed, is written
        // back to the device.
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.IntellAlertAlarm", HandleConfigData.getSendData(appendIndexSuffix("Alarm.IntellAlertAlarm", -1), "0x1", alarmBean), -1, 8000, 0);
    }

    public final void sendVolumeConfig() {
        getBarHelper().show(FunSDK.TS("Saving"));
        // The volume bean is wrapped in a one-element list, matching the array shape accepted when
        // reading fVideo.Volume.
        List<Object> list = new ArrayList<>();
        list.add(volumeBean);
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.Volume", HandleConfigData.getSendData(appendIndexSuffix("fVideo.Volume", -1), "0x01", list), -1, 8000, 0);
    }

    public final void updateSettingVisibility() {
        if (linkSwitch.getSwitchState() == 0) {
            settingLayout.setVisibility(View.GONE);
        } else {
            settingLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void applyAlarmConfig() {
        if (alarmBean != null) {
            // The link switch must be set before updateSettingVisibility reads it back. The
            // duration shows as its number plus the translated unit, e.g. 10 followed by the "s"
            // text.
            linkSwitch.setSwitchState(alarmBean.Enable ? 1 : 0);
            updateSettingVisibility();
            soundAlarmSwitch.setSwitchState(alarmBean.EventHandler.VoiceEnable ? 1 : 0);
            alarmTimeSetting.setRightText(alarmBean.Duration + FunSDK.TS("s"));
            soundAlarmSwitch.setVisibility(View.VISIBLE);
            alarmTimeSetting.setVisibility(View.VISIBLE);
        }
    }

    public final void showVolumeView() {
        volumeLayout.setVisibility(View.VISIBLE);
        volumeText.setText(FunSDK.TS("TR_Setting_Volume_Setting") + "(" + volumeBean.getLeftVolume() + ")");
        // Seek bar runs 0..99 for volume 1..100
        volumeSeekBar.setProgress(volumeBean.getLeftVolume() - 1);
        volumeSeekBar.setMySeekBarOnSeekBarChangeListener(new MySeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag saves, so one drag sends one write. Both channels get the
                // same value: progress 49 becomes volume 50 on left and right, then the config is
                // sent.
                if (volumeBean != null) {
                    volumeBean.setLeftVolume(seekBar.getProgress() + 1);
                    volumeBean.setRightVolume(seekBar.getProgress() + 1);
                    sendVolumeConfig();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Ring picker result: it is applied and saved only when the returned voiceType matches
            // one of the loaded voiceTips. An unknown type leaves the config unchanged.
            if (requestCode == 200) {
                int voiceType = data.getIntExtra("voiceType", 0);
                int voiceInterval = data.getIntExtra("voiceTipInterval", 0);
                if (voiceTips == null || alarmBean == null) return;
                for (VoiceTipBean voiceTip : voiceTips) {
                    if (voiceTip.getVoiceEnum() == voiceType) {
                        alarmBean.EventHandler.VoiceType = voiceType;
                        alarmBean.EventHandler.VoiceTipInterval = voiceInterval;
                        alarmRing.setRightText(voiceTip.getVoiceText());
                        saveAlarmConfig();
                        break;
                    }
                }

            } else if (requestCode == 300) {
                // Duration picker result: a value of 0 or less, including the default when the
                // extra is absent, is ignored and nothing is saved.
                int curTime = data.getIntExtra("curTime", 0);
                if (curTime > 0) {
                    alarmTimeSetting.setRightText(curTime + "s");
                    alarmBean.Duration = curTime;
                    saveAlarmConfig();
                }
            }
        }
    }

    @Override
    public void onStatusChanged(int arg0) {
        switch (arg0) {
            case R.id.lisAlarmLinkSwitch:
                if (alarmBean != null) {
                    // The switch is flipped by hand and then read back into the bean. For example,
                    // a switch showing 1 becomes 0, so Enable is saved as false and the settings
                    // block hides.
                    linkSwitch.setSwitchState(linkSwitch.getSwitchState() == 1 ? 0 : 1);
                    updateSettingVisibility();
                    alarmBean.Enable = linkSwitch.getSwitchState() == 1;
                    saveAlarmConfig();
                }
                break;
            case R.id.lisSoundAlarmSwitch:
                if (alarmBean != null) {
                    soundAlarmSwitch.setSwitchState(soundAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
                    alarmBean.EventHandler.VoiceEnable = soundAlarmSwitch.getSwitchState() == 1;
                    saveAlarmConfig();
                }
                break;
            case R.id.lisAlarmTimeSetting:
                if (alarmBean != null) {
                    Intent intent = new Intent(this, AovAlarmTimeSettingActivity.class);
                    intent.putExtra("curTime", alarmBean.Duration);
                    startActivityForResult(intent, 300);
                }
                break;
            case R.id.lisAlarmLightSwitch:
                if (alarmBean != null) {
                    alarmLightSwitch.setSwitchState(alarmLightSwitch.getSwitchState() == 1 ? 0 : 1);
                    alarmBean.EventHandler.AlarmOutEnable = alarmLightSwitch.getSwitchState() == 1;
                    saveAlarmConfig();
                }
                break;
            case R.id.lisAlarmRing:
                // The picker needs the loaded tips and the current type and interval, which are
                // passed as extras along with the device id. Request code 200 routes its answer
                // back to onActivityResult.
                if (voiceTips == null || alarmBean == null || alarmBean.EventHandler == null) {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent alarmRingIntent = new Intent(this, DeviceAlarmBellActivity.class);
                alarmRingIntent.putExtra("voiceTips", (Serializable) voiceTips);
                alarmRingIntent.putExtra("devId", getScreenDevId());
                alarmRingIntent.putExtra("VoiceTipInterval", alarmBean.EventHandler.VoiceTipInterval);
                alarmRingIntent.putExtra("selected", alarmBean.EventHandler.VoiceType);
                startActivityForResult(alarmRingIntent, 200);
                break;
            default:
                break;
        }

    }
}
