/*
 * Reads one detection config of a device, optionally with the human detection switch and the voice
 * tip list, and writes changes back through FunSDK. setDetectType must come before any select or
 * save call, because loadConfig, saveConfig and the reply matching in OnFunSDKResult all use
 * detectType. Reads are asynchronous: select and refresh calls only send requests, and
 * OnFunSDKResult parses each reply by its config name into baseInfo, humanDetection or
 * alarmVoiceBean, then tells the view. The switch setters change the stored bean and write the
 * whole config at once, and do nothing until a read has filled it.
 */
package alarm;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.mobile.main.DataCenter;

import app.belralia.BaseInfoView;
import common.BytesUtils;
import errors.ErrorHandler;

/**
 * Reads and writes one detection config of a device (Detect.MotionDetect, Detect.PetDetection,
 * ...; the type is set with setDetectType) and the device's list of voice tips. Every change of a
 * switch is written at once.
 */
public class AlarmPresenter implements IFunSDKResult {
    public static final String HUMAN_DETECTION = "Detect.HumanDetection";
    public static final String VOICE_TIPS = "Ability.VoiceTipType";

    private final String devId;
    private final BaseInfoView view;
    private final int channel;
    private int userId;
    private String detectType;
    private BaseInfoBean baseInfo;
    /** Human detection's own switch (read with the motion config on that screen), or null. */
    private HumanDetectionBean humanDetection;
    private VoiceTipTypeBean alarmVoiceBean;
    private final HandleConfigData<Object> configData = new HandleConfigData<>();

    public AlarmPresenter(String devId, BaseInfoView view) {
        this.devId = devId;
        this.view = view;
        // The channel is read once here, so every read and write of this presenter goes to the
        // channel that was current when it was built.
        this.channel = DataCenter.getInstance().getCurrentChannel();
        // Gets the SDK id that every request below carries; replies to those requests come back to
        // this object through OnFunSDKResult, and release hands the id back.
        userId = FunSDK.GetId(userId, this);
    }

    /** The config this screen shows, e.g. "Detect.PetDetection". */
    public void setDetectType(String detectType) {
        this.detectType = detectType;
    }

    public BaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    /** The device's voice tips, null until refreshVoice has answered. */
    public VoiceTipTypeBean getAlarmVoiceBean() {
        return alarmVoiceBean;
    }

    /** Human detection reads the motion detection config and the human detection switch. */
    public void selectMotionDetection() {
        loadConfig();
        // Two requests are in flight at once, and their replies may arrive in either order;
        // OnFunSDKResult tells them apart by ex.str.
        FunSDK.DevGetConfigByJson(userId, devId, HUMAN_DETECTION, 4096, channel, 8000, 0);
    }

    public void selectCarDetection() {
        loadConfig();
    }

    public void selectPetDetection() {
        loadConfig();
    }

    public void selectCryDetection() {
        loadConfig();
    }

    public void selectVolumeDetection() {
        loadConfig();
    }

    private void loadConfig() {
        view.setAlarmEnabled(true);
        // The reply is matched against detectType, so changing detectType before it arrives makes
        // OnFunSDKResult skip it.
        FunSDK.DevGetConfigByJson(userId, devId, detectType, 4096, channel, 8000, 0);
    }

    /** Reads the voice tips; the current one's text is shown once they arrive. */
    public void refreshVoice() {
        FunSDK.DevGetConfigByJson(userId, devId, VOICE_TIPS, 4096, -1, 8000, 0);
    }

    public void setDetectionEnabled(boolean enable) {
        if (humanDetection != null) {
            // the screen draws this switch from Detect.HumanDetection.Enable
            humanDetection.setEnable(enable);
            // Writes the whole human detection bean under its channel-qualified name; the answer
            // is handled by the HUMAN_DETECTION branch of the set replies.
            FunSDK.DevSetConfigByJson(userId, devId, HUMAN_DETECTION,
                    HandleConfigData.getSendData(HandleConfigData.getFullName(HUMAN_DETECTION, channel), "0x08", humanDetection),
                    channel, 8000, 0);
        } else if (baseInfo != null) {
            // Used only when no human detection switch was read; once humanDetection is set, it
            // keeps taking this switch for the life of the presenter.
            baseInfo.Enable = enable;
            saveConfig();
        }
    }

    public void setVoiceEnabled(boolean enable) {
        if (baseInfo != null) {
            baseInfo.EventHandler.VoiceEnable = enable;
            saveConfig();
        }
    }

    public void setFlashingEnabled(boolean enable) {
        if (baseInfo != null) {
            baseInfo.EventHandler.AlarmOutEnable = enable;
            saveConfig();
        }
    }

    public void setSnapEnable(boolean enable) {
        if (baseInfo != null) {
            baseInfo.EventHandler.SnapEnable = enable;
            saveConfig();
        }
    }

    public void setRecordEnable(boolean enable) {
        if (baseInfo != null) {
            baseInfo.EventHandler.RecordEnable = enable;
            saveConfig();
        }
    }

    /** Writes the config as it stands now. */
    public void saveConfig() {
        // Before the first successful read there is nothing to send, so a change made that early
        // is dropped without a request.
        if (baseInfo == null) {
            return;
        }
        view.setAlarmEnabled(true);
        FunSDK.DevSetConfigByJson(userId, devId, detectType,
                HandleConfigData.getSendData(HandleConfigData.getFullName(detectType, channel), "0x08", baseInfo),
                channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // 5128 replies are treated as read answers and 5129 replies as write answers; ex.str names
        // the config each one belongs to.
        if (msg.what == 5128) {
            if (StringUtils.contrast(ex.str, detectType)) {
                // Either a negative arg1 or JSON that won't parse counts as failure; configData is
                // shared by all three branches, so getObj is read right after its own getDataObj.
                if (msg.arg1 >= 0 && configData.getDataObj(BytesUtils.bytesToString(ex.pData), BaseInfoBean.class)) {
                    baseInfo = (BaseInfoBean) configData.getObj();
                    view.onBaseInfoUpdated(baseInfo);
                    view.onBaseInfo(baseInfo);
                    // Voice tips may have arrived first, so the tip text is tried again now that
                    // VoiceType is known.
                    showVoiceText();
                } else {
                    view.onLoadFinished();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                }
            } else if (StringUtils.contrast(ex.str, HUMAN_DETECTION)) {
                // A failed human detection read is ignored; humanDetection keeps its earlier
                // value, and while it stays null the switch writes baseInfo.Enable instead.
                if (msg.arg1 >= 0 && configData.getDataObj(BytesUtils.bytesToString(ex.pData), HumanDetectionBean.class)) {
                    humanDetection = (HumanDetectionBean) configData.getObj();
                    view.onHumanDetection(humanDetection);
                }
            } else if (StringUtils.contrast(ex.str, VOICE_TIPS)) {
                if (msg.arg1 >= 0 && configData.getDataObj(BytesUtils.bytesToString(ex.pData), VoiceTipTypeBean.class)) {
                    alarmVoiceBean = (VoiceTipTypeBean) configData.getObj();
                    showVoiceText();
                }
                // Ends loading on every voice tip reply, whether or not it parsed.
                view.onLoadFinished();
            }
        } else if (msg.what == 5129 && StringUtils.contrast(ex.str, HUMAN_DETECTION)) {
            if (msg.arg1 >= 0) {
                view.onHumanDetection(humanDetection);
                view.onRefresh();
            } else {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            }
        } else if (msg.what == 5129 && StringUtils.contrast(ex.str, detectType)) {
            if (msg.arg1 >= 0) {
                view.onBaseInfoSaved(baseInfo);
                view.onRefresh();
            } else {
                // The view gets the same baseInfo that was sent, with the change still in it.
                view.onBaseInfoFailed(baseInfo);
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            }
        }
        return 0;
    }

    /** Ends the presenter: its SDK id stops receiving replies. */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    /** The text of the voice tip the config has chosen. */
    private void showVoiceText() {
        // Called from both the config reply and the voice tip reply; nothing is shown until both
        // have arrived.
        if (alarmVoiceBean == null || alarmVoiceBean.getVoiceTips() == null || baseInfo == null) {
            return;
        }
        for (VoiceTipBean tip : alarmVoiceBean.getVoiceTips()) {
            // The first tip whose enum equals the config's EventHandler.VoiceType wins; if none
            // matches, nothing is shown.
            if (tip.getVoiceEnum() == baseInfo.EventHandler.VoiceType) {
                view.showDeviceName(tip.getVoiceText());
                return;
            }
        }
    }
}
