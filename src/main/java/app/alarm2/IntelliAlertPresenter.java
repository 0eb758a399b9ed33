/*
 * Loads, edits and saves a device's intelligent alert alarm config and speaker volume through
 * FunSDK, reporting progress to a DeviceSettingsPresenter. requestAlarmConfig starts two chains:
 * the alarm config fetch, whose success triggers the voice tip list fetch, and an ability query
 * whose answer may trigger a volume read. All results arrive through OnFunSDKResult and
 * onAbilityResult, which fill alarmConfig, voiceTips and volumeConfig. The setters only edit these
 * cached objects. saveAlarmConfig writes the alarm config, and on success the volume is written
 * next, so the view learns that a save finished only after both steps.
 */
package app.alarm2;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.mobile.base.DeviceBaseActivity;

import common.BytesUtils;

import devicesettings.DeviceSettingsPresenter;

import app.device3.AbilityManager;

import java.util.List;

import errors.ErrorHandler;

import presenter.BasePresenter;
import presenter.WbsSmartAlertPresenterContract;

/**
 * 智能告警器配置的数据请求及处理
 */

public class IntelliAlertPresenter extends BasePresenter implements AbilityManager.AbilityListener, WbsSmartAlertPresenterContract {
    /**
     * Receives status callbacks; every use checks it for null first, so results that arrive after
     * it is cleared are still handled without failing.
     */
    public DeviceSettingsPresenter view;
    /**
     * Parsed alarm config, null until the fetch succeeds; while null, every getter returns 0 or
     * false and every setter does nothing.
     */
    public IntelliAlertAlarmBean alarmConfig;
    /**
     * Filled only after the device reports SupportSetVolume and answers the volume read; while
     * null, a save skips the volume write.
     */
    public DevVolumeBean volumeConfig;
    public AbilityManager configManager;
    /**
     * Voice tip choices from Ability.VoiceTipType, fetched only after alarmConfig has loaded.
     */
    public List<VoiceTipBean> voiceTips;
    /**
     * Set by the first requestAlarmConfig call and not cleared in this class, so later calls on
     * the same instance send nothing.
     */
    public boolean requested;
    /** The device the page is for; the current device of DataCenter until set. */
    public String devId;

    /**
     * Registers with the shared AbilityManager at once; release must be called to remove this
     * listener again.
     */
    public IntelliAlertPresenter(DeviceSettingsPresenter presenter) {
        view = presenter;
        configManager = AbilityManager.getInstance();
        configManager.addListener(this);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String getDevId() {
        return devId != null ? devId : super.getDevId();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Each case first treats a negative arg1 as a failure and reports it through ErrorHandler.
        switch (msg.what) {
            case 5128: // 获取配置结果
                // On a failed fetch the view is told the alarm settings are unavailable before the
                // error is shown.
                if (msg.arg1 < 0) {
                    if (null != view) {
                        view.setRecordEnabled(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                    HandleConfigData<IntelliAlertAlarmBean> deviceConfigData = new HandleConfigData<IntelliAlertAlarmBean>();
                    if (deviceConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        alarmConfig = deviceConfigData.getObj();
                        if (null != view) {
                            view.setRecordEnabled(true);
                        }
                        // The tip list is fetched only now, so the hint below can be matched
                        // against the loaded VoiceType.
                        requestVoiceTips();
                    } else {
                        if (null != view) {
                            view.setRecordEnabled(false);
                        }
                    }

                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData<VoiceTipTypeBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        voiceTips = data.getObj().getVoiceTips();
                        if (null != view) {
                            String hint = null;
                            // The loop does not stop at a match, so the last tip whose enum equals
                            // VoiceType wins; if nothing matches or any piece is missing,
                            // showMessage receives null.
                            if (voiceTips != null && alarmConfig != null && alarmConfig.EventHandler != null) {
                                for (VoiceTipBean voiceTipBean : voiceTips) {
                                    if (voiceTipBean.getVoiceEnum() == alarmConfig.EventHandler.VoiceType) {
                                        hint = voiceTipBean.getVoiceText();
                                    }
                                }
                            }
                            view.showMessage(hint);
                        }

                    }
                }
                break;
            case 5131: // 设备命令结果
                if (msg.arg1 < 0) {
                    // Command failures are reported with false as the last argument, unlike the
                    // two config results, which pass true.
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    // 控制命令 设置音量
                    if (msgContent.arg3 == 1042) {
                        // 读音量配置
                        if (null != msgContent.pData) {
                            try {
                                // First format tried: a JSON object holding an array under the
                                // channel-suffixed name, of which only element 0 is read.
                                JSONArray volumeArray = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData)).getJSONArray(DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"));// 配置数据
                                if (volumeArray != null && volumeArray.size() > 0) {
                                    JSONObject volume = (JSONObject) volumeArray.get(0);
                                    volumeConfig = new DevVolumeBean();
                                    volumeConfig.setAudioMode(volume.getString("AudioMode"));
                                    volumeConfig.setLeftVolume(volume.getIntValue("LeftVolume"));
                                    volumeConfig.setRightVolume(volume.getIntValue("RightVolume"));
                                    if (null != view) {
                                        view.setPirEnabled(true);
                                    }
                                } else {
                                    // Fallback when that array is missing or empty: the whole
                                    // reply is parsed as a DevVolumeBean through HandleConfigData.
                                    HandleConfigData<DevVolumeBean> volumeData = new HandleConfigData<>();
                                    if (volumeData.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                        volumeConfig = volumeData.getObj();
                                        if (null != view) {
                                            view.setPirEnabled(true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse failure is only printed, so volumeConfig keeps its old
                                // value and the view is not told.
                                e.printStackTrace();
                            }
                        }
                    } else if (msgContent.arg3 == 1040) {
                        // 写音量配置
                        if (null != view) {
                            // A finished volume write is the last step of a save, so
                            // setMotionEnabled(true) here marks the whole save as done.
                            view.setMotionEnabled(true);
                        }
                    }
                }
                break;
            case 5129: // 设置配置结果
                if (msg.arg1 < 0) {
                    if (null != view) {
                        // A failed alarm config write ends the save with setMotionEnabled(false);
                        // the volume is not written.
                        view.setMotionEnabled(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {


                        // With a loaded volume the save continues with the volume write and
                        // completion is signalled from case 5131; otherwise the save ends here.
                        if (volumeConfig != null) {
                            sendVolumeCommand();
                        } else {
                            if (null != view) {
                                view.setMotionEnabled(true);
                            }
                        }

                    }
                }
                break;
        }
        // Returns 0 for every message, handled or not.
        return 0;
    }

    /**
     * 请求语音提示类型
     */
    public final void requestVoiceTips() {
        // The reply returns as result 5128 with str Ability.VoiceTipType.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "Ability.VoiceTipType", 1024, getChannel(), 8000, 0);
    }

    /**
     * 告警是否开启
     *
     * @return 是否开启
     */
    public boolean isEnabled() {
        return alarmConfig != null && alarmConfig.Enable;
    }

    /**
     * 请求配置数据
     */
    public void requestAlarmConfig() {
        if (requested) return;

        requested = true;

        FunSDK.DevGetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", 1024, getChannel(), 8000, 0);
        // The ability answer arrives later through onAbilityResult, which decides whether to read
        // the volume.
        configManager.requestAbility(getDevId(), getChannel(), "SupportSetVolume", true);

    }

    /**
     * 获取告警时长秒数
     *
     * @return 时长
     */
    public int getDuration() {
        return alarmConfig != null ? alarmConfig.Duration : 0;
    }

    public List<VoiceTipBean> getVoiceTips() {
        return voiceTips;
    }

    public int getVoiceType() {
        // 0 when either the config or its EventHandler has not been loaded.
        return alarmConfig != null &&
                alarmConfig.EventHandler != null ?
                alarmConfig.EventHandler.VoiceType : 0;
    }

    public int getLeftVolume() {
        return volumeConfig != null ? volumeConfig.getLeftVolume() : 0;
    }

    /**
     * 保存告警配置
     *
     * @return 是否发送了保存的请求
     */
    public boolean saveAlarmConfig() {
        if (alarmConfig != null) {

            // Sends the whole cached config, so all setter edits go out together; the reply
            // arrives as result 5129.
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData(DeviceBaseActivity.appendChannelSuffix("Alarm.IntellAlertAlarm"), "0x1", alarmConfig), getChannel(), 8000, 0);
            return true;
        }

        // false means no config was ever loaded, so nothing was sent.
        return false;
    }

    /**
     * Writes volumeConfig as a one-element array under the channel-suffixed name, with Name and
     * SessionID beside it, as command 1040; its reply closes the save in case 5131.
     */
    public final void sendVolumeCommand() {
        JSONObject data = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            data.put("Name", DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"));
            data.put("SessionID", "0x01");
            jsonArray.add(volumeConfig);
            data.put(DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"), jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent even if building the JSON threw, carrying whatever fields were put before the
        // failure.
        FunSDK.DevCmdGeneral(userId, getDevId(),
                1040, "fVideo.Volume", -1, 0, data.toString().getBytes(), 0, 0);
    }

    /**
     * Changes only the cached config; nothing reaches the device until saveAlarmConfig. Returns
     * false when no config is loaded.
     */
    public boolean setEnable(boolean checked) {
        if (alarmConfig != null) {
            alarmConfig.Enable = checked;
            return true;
        }
        return false;
    }

    public void setDuration(int number) {
        if (alarmConfig != null) {
            alarmConfig.Duration = number;
        }
    }

    public void setVoiceType(int voiceType) {
        // Ignored unless both the config and its EventHandler exist.
        if (alarmConfig != null && alarmConfig.EventHandler != null) {
            alarmConfig.EventHandler.VoiceType = voiceType;
        }
    }

    /**
     * Both channels get the same value; for example, setVolume(60) sets left and right to 60, and
     * getLeftVolume reads back only the left one.
     */
    public void setVolume(int number) {
        if (volumeConfig != null) {
            volumeConfig.setLeftVolume(number);
            volumeConfig.setRightVolume(number);
        }
    }


    @Override
    public void release() {
        super.release();
        if (null != configManager) {
            // Undoes the registration made in the constructor.
            configManager.removeListener(this);
        }
    }

    @Override
    public boolean onAbilityResult(String devSn, int channel, Object ability, boolean isQuerySuccess) {
        // Only answers for this presenter's device and channel are handled; others fall through to
        // return false.
        if (StringUtils.contrast(devSn, getDevId()) && channel == getChannel()) {
            if (ability instanceof ChannelSystemFunction) {
                ChannelSystemFunction function = (ChannelSystemFunction) ability;
                // Reads the volume with command 1042, sending only the Name field; the reply lands
                // in case 5131.
                if (function.isSupport("SupportSetVolume", channel)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("Name", DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FunSDK.DevCmdGeneral(userId, getDevId(),
                            1042, "fVideo.Volume", -1, 0, object.toString().getBytes(), 0, 0);
                }

                // A separate check: LowPowerCameraSupportPir turns on setSoundEnabled regardless
                // of volume support.
                if (function.isSupport("LowPowerCameraSupportPir", channel)) {
                    if (null != view) {
                        view.setSoundEnabled(true);
                    }
                }
            }
        }
        return false;
    }
}
