/*
 * Loads a doorbell's PIR alarm and human detection settings into a HumanDetectionView and writes
 * them back. requestConfig starts a read chain: SystemFunction, then Alarm.PIR, then
 * Detect.HumanDetection only where SystemFunction says the device detects people. Each answer
 * arrives in OnFunSDKResult, and onConfig sends the next read. The set methods edit the loaded
 * pirConfig in memory and do nothing until it has loaded. saveAlarmConfig and saveHumanDetection
 * send the edited beans, and their answers are told apart by config name.
 */
package detection;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import common.BytesUtils;

/**
 * Loading reads SystemFunction (which rows the device has), then "Alarm.PIR", then, where the
 * device detects people, "Detect.HumanDetection".
 */
public class HumanDetectionPresenterImpl implements HumanDetectionPresenter, IFunSDKResult {

    public static final String PIR = "Alarm.PIR";
    public static final String HUMAN_DETECTION = "Detect.HumanDetection";

    private HumanDetectionView view;
    private int userId;
    private String devId;
    private int channel;
    /**
     * One parser serves every read, and its getObj holds the last parsed bean, so each cast
     * follows its own getDataObj call.
     */
    private HandleConfigData<Object> configData = new HandleConfigData<>();
    private SystemFunctionBean systemFunction;
    private AlarmInfoBean pirConfig;
    private HumanDetectionBean humanDetection;
    /**
     * The switch value saveHumanDetection writes: it starts as the loaded bean's value and
     * setDetectEnable can change it.
     */
    private boolean detectEnable;

    public HumanDetectionPresenterImpl(HumanDetectionView view) {
        this.view = view;
        // Every request below is sent under this id, and its answers come back to OnFunSDKResult.
        userId = FunSDK.RegUser(this);
    }

    @Override
    public void requestConfig(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        view.setLoadingState(true, null);
        // Channel -1 reads the whole device's capabilities. The PIR read waits for this answer
        // because showPir and the human detection check need systemFunction.
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 1024, -1, 8000, 0);
    }

    @Override
    public void setTimeSectionOne(boolean enable, String time, int weekMask) {
        if (pirConfig != null) {
            applySection(sections().PirTimeSectionOne, enable, time, weekMask);
        }
    }

    @Override
    public void setTimeSectionTwo(boolean enable, String time, int weekMask) {
        if (pirConfig != null) {
            applySection(sections().PirTimeSectionTwo, enable, time, weekMask);
        }
    }

    /**
     * Creates an empty section holder when the device sent none, so the time section setters have
     * an object to fill.
     */
    private AlarmInfoBean.PirTimeSections sections() {
        if (pirConfig.PirTimeSection == null) {
            pirConfig.PirTimeSection = new AlarmInfoBean.PirTimeSections();
        }
        return pirConfig.PirTimeSection;
    }

    private static void applySection(AlarmInfoBean.PirTimeSections.PirTimeSection section,
                                     boolean enable, String time, int weekMask) {
        section.Enable = enable;
        section.WeekMask = weekMask;
        // "HH:mm-HH:mm"; any other text keeps the section's times
        if (time != null) {
            // For example, "08:00-18:30" splits into StartTime "08:00" and EndTime "18:30".
            // "08:00" gives one part and leaves both times as they were.
            String[] parts = time.split("-");
            if (parts.length == 2) {
                section.StartTime = parts[0];
                section.EndTime = parts[1];
            }
        }
    }

    @Override
    public void setSensitivity(int sensitivity) {
        if (pirConfig != null) {
            pirConfig.PirSensitive = sensitivity;
        }
    }

    @Override
    public void setAlarmType(Object alarmType) {
        if (pirConfig != null) {
            pirConfig.AlarmType = (Integer) alarmType;
        }
    }

    @Override
    public void setDetectEnable(boolean enable) {
        detectEnable = enable;
    }

    @Override
    public void saveAlarmConfig(String devId, int channel, boolean enable, float duration) {
        // With nothing loaded there is no config to send, so the save fails at once without a
        // request.
        if (pirConfig == null) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        // The switch and check time are copied into the loaded bean, so the set methods' edits go
        // out with them in one write.
        pirConfig.Enable = enable;
        pirConfig.PIRCheckTime = duration;
        view.setLoadingState(true, FunSDK.TS("Saving"));
        // Uses the devId and channel passed in, not the ones kept by requestConfig.
        FunSDK.DevSetConfigByJson(userId, devId, PIR,
                HandleConfigData.getSendData(HandleConfigData.getFullName(PIR, channel), "0x08", pirConfig),
                channel, 8000, 0);
    }

    @Override
    public void saveHumanDetection(String devId, int channel) {
        if (humanDetection == null) {
            view.onDetectRefresh(false);
            return;
        }
        // Writes back the whole loaded bean with only its enable flag replaced.
        humanDetection.setEnable(detectEnable);
        FunSDK.DevSetConfigByJson(userId, devId, HUMAN_DETECTION,
                HandleConfigData.getSendData(HandleConfigData.getFullName(HUMAN_DETECTION, channel), "0x08", humanDetection),
                channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // 5128 answers feed the read chain in onConfig, and 5129 answers belong to the two saves.
        if (msg.what == 5128) {
            onConfig(msg, ex);
        } else if (msg.what == 5129) {
            if (StringUtils.contrast(ex.str, PIR)) {
                view.reload();
                if (msg.arg1 < 0) {
                    view.handleResult(msg, ex, null);
                } else {
                    view.showSaveSuccess(null);
                }
            } else if (StringUtils.contrast(ex.str, HUMAN_DETECTION)) {
                if (msg.arg1 < 0) {
                    view.handleResult(msg, ex, null);
                }
                // Called on success too, so the screen reads the configs again either way.
                view.onDetectRefresh(msg.arg1 >= 0);
            }
        }
        return 0;
    }

    private void onConfig(Message msg, MsgContent ex) {
        // A failed read ends the chain at whichever step failed.
        if (msg.arg1 < 0) {
            view.reload();
            // a device without human detection still shows its PIR rows
            if (StringUtils.contrast(ex.str, HUMAN_DETECTION)) {
                view.showDetectSwitch(false, null);
            } else {
                view.handleResult(msg, ex, null);
            }
            return;
        }
        // ex.pData holds the config's JSON text.
        String json = BytesUtils.bytesToString(ex.pData);
        if (StringUtils.contrast(ex.str, "SystemFunction")) {
            if (configData.getDataObj(json, SystemFunctionBean.class)) {
                systemFunction = (SystemFunctionBean) configData.getObj();
                FunSDK.DevGetConfigByJson(userId, devId, PIR, 4096, channel, 8000, 0);
                return;
            }
        } else if (StringUtils.contrast(ex.str, PIR)) {
            if (configData.getDataObj(json, AlarmInfoBean.class)) {
                pirConfig = (AlarmInfoBean) configData.getObj();
                // The PIR rows are shown before the human detection read, so they stay whatever
                // that read returns.
                showPir();
                if (systemFunction.AlarmFunction.HumanPedDetection) {
                    FunSDK.DevGetConfigByJson(userId, devId, HUMAN_DETECTION, 4096, channel, 8000, 0);
                } else {
                    view.showDetectSwitch(false, null);
                    view.reload();
                }
                return;
            }
        } else if (StringUtils.contrast(ex.str, HUMAN_DETECTION)) {
            view.reload();
            if (configData.getDataObj(json, HumanDetectionBean.class)) {
                humanDetection = (HumanDetectionBean) configData.getObj();
                // Keeps the device's value, so a save without any toggle writes it back unchanged.
                detectEnable = humanDetection.isEnable();
                view.showDetectSwitch(true, humanDetection);
            } else {
                view.showDetectSwitch(false, null);
            }
            return;
        } else {
            // Answers for any other config name are ignored.
            return;
        }
        // Reached only when the SystemFunction or PIR JSON fails to parse: the chain stops with a
        // general load error.
        view.reload();
        view.handleResult(null, null, FunSDK.TS("get_config_f"));
    }

    private void showPir() {
        SystemFunctionBean.OtherFunction other = systemFunction.OtherFunction;
        view.onAlarmSwitchChanged(pirConfig.Enable);
        // Each row shows only when the device's OtherFunction flags allow it. The check time shows
        // unless the device asks to hide it.
        if (!other.SupportHidePirCheckTime) {
            view.showDuration(pirConfig.PIRCheckTime);
        }
        if (other.SupportPirSensitive) {
            view.onSensitivityChanged(pirConfig.PirSensitive);
        }
        if (other.SupportPIRMicrowaveAlarm) {
            view.onAlarmTypeChanged(pirConfig.AlarmType);
        }
        if (other.SupportPirTimeSection) {
            view.showTimeSections(pirConfig.PirTimeSection);
        }
    }

    @Override
    public void onDestroy() {
        // Any request made after this carries -1 instead of the released id.
        FunSDK.UnRegUser(userId);
        userId = -1;
    }
}
