/*
 * Drives one camera's live page. It turns the device over PTZ, saves and recalls presets, and
 * caches the detect-track and human-detection config. It answers feature checks from the ability
 * data and the user's permissions, and pages through a day's alarm records. initDevice must run
 * first, since deviceId and configLoader come from it, and loadChannel then switches channel and
 * asks for config. Config replies land in onConfigResult, while alarm-search replies reach
 * OnFunSDKResult, which collects into alarmGroup across follow-up searches until the day is
 * exhausted and then hands the merged list to DataCenter and the view.
 */
package camera.control;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallRecordNew;
import com.sydevia.utils.DeviceSupportUtils;

import listener.MessageListener;

import contract.CameraFeatureListener;
import contract.CameraPageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import app.device3.AbilityManager;

import push.ConfigManager;
import push.CaptureListener;

import devtype.DeviceTypes;
import wakeup.CallRecordDao;
import common.BytesUtils;

/**
 * Registered with FunSDK in the constructor, so replies sent to sdkHandle arrive in
 * OnFunSDKResult.
 */
public class CameraController implements MessageListener, CameraFeatureListener, IFunSDKResult, CaptureListener {

    public String deviceId;
    public int channel;
    /**
     * Id returned by FunSDK.GetId; every SDK call and alarm search here is sent under it.
     */
    public int sdkHandle;

    public CameraPageView view;
    public ConfigManager configLoader;
    public AlarmGroup alarmGroup = null;
    public DetectTrackBean detectTrackBean;
    public HumanDetectionBean humanDetectionBean;

    public HashMap<String, Boolean> boolCache = new HashMap<>();

    public HandleConfigData configData = new HandleConfigData<>();
    public AbilityManager functionSupport;

    public CameraController(CameraPageView view) {
        this.view = view;
        // Registration comes before any SDK call, since those calls pass sdkHandle.
        registerSdk();
    }

    public final void registerSdk() {
        // The current value of sdkHandle, 0 on the first call, is passed in and replaced by the
        // returned id.
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }

    public void controlPtz(int type, boolean press) {
        // Only a change of state is sent, so a repeated press or a repeated release is dropped.
        // ptzFlag starts true, so the first command that goes out is a release.
        if (ptzFlag == press)
            return;
        ptzFlag = press;
        // The speed argument is the level factor times 4: 0.5 gives 2, 1.0 gives 4 and 2.0 gives
        // 8. initDevice loads it.
        FunSDK.DevPTZControl(sdkHandle, deviceId, channel, type, press ? 1 : 0, (int) (turnAroundSpeed * 4), 0);
    }

    /**
     * Last press state sent by controlPtz.
     */
    public boolean ptzFlag = true;

    @Override
    public void onConfigError(String command, int seq) {

    }
    @Override
    public void onMessageResult(Message msg, MsgContent msgContent) {

    }
    @Override
    public void onPageSwitched(int pageIndex) {

    }

    /**
     * Speed factor 0.5, 1.0 or 2.0, or 0.0 when the stored level is none of 0, 1 or 2.
     */
    public double turnAroundSpeed;

    /**
     * Per-device preference read in initDevice; one of the three conditions of isVrFollowEnabled.
     */
    public boolean supportsVrFollow;

    public void loadChannel(int channel) {
        // The cached beans belong to the old channel, so they are cleared before the new channel's
        // replies arrive.
        if (this.channel != channel) {
            detectTrackBean = null;
            humanDetectionBean =null;
        }
        this.channel = channel;
        // The loader is fetched with this object as listener, so config replies come to
        // onConfigResult.
        configLoader = ConfigManager.obtainWithMessageListener(view.getContext(), getClass().getName(), deviceId, this);
        // Asks the device for SystemFunction on the new channel under this object's sdkHandle.
        FunSDK.DevGetConfigByJson(sdkHandle, deviceId, "SystemFunction", 1024, channel, 8000, 0);
    }

    public void initDevice(String deviceId) {
        this.deviceId = deviceId;

        configLoader = ConfigManager.obtainWithMessageListener(view.getContext(), getClass().getName(), deviceId, this);
        // The key is the flag name followed by the device id; it reads false when nothing was
        // stored.
        supportsVrFollow = PreferenceHelper.getInstance(view.getContext()).getBoolean("is_support_vr_follow" + deviceId, false);
        // The PTZ speed is stored per device too.
        loadTurnAroundSpeed();
    }

    public void setFunctionSupport(AbilityManager functionSupport) {
        this.functionSupport = functionSupport;
    }

    // Maps the stored speed level (0, 1, 2) to a PTZ speed factor
    public void loadTurnAroundSpeed() {
        // Level 1, factor 1.0, is used when nothing is stored for this device.
        int turnSpeedIndex = PreferenceHelper.getInstance(view.getContext()).getInt("turn_around_speed" + deviceId, 1);
        // Reset first, so a level outside 0 to 2 leaves 0.0, which controlPtz sends as speed 0.
        turnAroundSpeed = 0.0;
        if (turnSpeedIndex == 0) {
            turnAroundSpeed = 0.5;
        } else if (turnSpeedIndex == 1) {
            turnAroundSpeed = 1.0;

        } else if (turnSpeedIndex == 2) {
            turnAroundSpeed = 2.0;
        }
    }

    @Override
    public void onConfigResult(String jsonName, int seq) {
        // Seq 0 and 1 both deliver PriveVio, seq 2 reports a saved preset, and HumanDetection
        // is read only on seq 0. Beans are cached even when the view is inactive; only the
        // callback is skipped.
        if (seq == 0) {
            if (StringUtils.contrast("Detect.PriveVio", jsonName) || StringUtils.contrast("bypass@Detect.PriveVio", jsonName)) {
                // The bean is read back from the loader's cache under the name the reply reported.
                Object object = configLoader.getConfigValue(jsonName);
                if (object instanceof DetectTrackBean) {
                   detectTrackBean = (DetectTrackBean) object;
                   if (view.isActive()){
                       view.onDetectTrackChanged(detectTrackBean);
                   }
                }
            }else if (StringUtils.contrast("Detect.HumanDetection", jsonName)){
                Object object = configLoader.getConfigValue(jsonName);
                if (object instanceof HumanDetectionBean) {
                    humanDetectionBean = (HumanDetectionBean) object;
                }
            }
        } else if (seq == 2) {
            if (StringUtils.contrast(jsonName, "SetPreset")) {
                if (view.isActive()){
                    view.onPresetSaved(true);
                }
            }
        } else if (seq == 1) {

            if (StringUtils.contrast("Detect.PriveVio", jsonName) || StringUtils.contrast("bypass@Detect.PriveVio", jsonName)) {
                Object object = configLoader.getConfigValue(jsonName);
                if (object instanceof DetectTrackBean) {
                    detectTrackBean = (DetectTrackBean) object;
                    if (view.isActive()){
                        view.onDetectTrackChanged(detectTrackBean);
                    }
                }
            }
        }
    }

    // Marks local alarms that have a matching call record as received calls
    public final List<AlarmInfo> getAlarmInfos() {
        // Needs a non-null alarmGroup with at least one alarm. The last alarm's start time is the
        // bound passed to CallRecordDao for the call records it loads.
        List<AlarmInfo> alarmInfos = alarmGroup.getInfoList();
        int infoCount = alarmInfos.size();
        String startTime = alarmInfos.get(infoCount - 1).getStartTime();
        List<CallRecordNew> callRecordDevs = CallRecordDao.getCallRecords(view.getContext(), deviceId, startTime);

        boolean isContrast;
        int callLength = callRecordDevs.size();
        // For each call record, the first alarm whose id equals the record's alarm id ends the
        // scan. If that alarm's event is LocalAlarm it becomes TYPE_RECEIVED_CALL, and other
        // events stay as they are. A record with no matching alarm changes nothing, and alarms are
        // changed in place in the list getInfoList returns.
        for (int i = 0; i < callLength; i++) {
            String alarmId = String.valueOf(callRecordDevs.get(i).getAlarmID());
            isContrast = false;
            for (int j = 0; j < infoCount; j++) {
                int alarmSize = alarmInfos.size();
                for (int k = 0; k < alarmSize; k++) {
                    if (StringUtils.contrast(alarmId, alarmInfos.get(k).getId())) {
                        if (StringUtils.contrast(alarmInfos.get(k).getEvent(), "LocalAlarm")) {
                            alarmInfos.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        isContrast = true;
                        break;
                    }
                }
                if (isContrast) {
                    break;
                }
            }

        }
        return alarmInfos;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 6003 is handled, whose arg3 gives how many alarm strings are packed back to
        // back in pData.
        if (msg.what == 6003) {
            try {
                if (msgContent.arg3 > 0) {
                    String alarmInfoStr = null;
                    AlarmInfo alarmInfo = null;
                    String date = "";
                    int alarmCount = msgContent.arg3;
                    // readString puts the offset just past the string it read into outIndex[0],
                    // which becomes the start of the next read.
                    int[] outIndex = {0};

                    int position = 0;
                    for (int i = 0; i < alarmCount; i++) {
                        alarmInfoStr = BytesUtils.readString(msgContent.pData, position, outIndex);
                        position = outIndex[0];

                        alarmInfo = new AlarmInfo();
                        // A string that fails to parse is tried again with an opening brace in
                        // front; one that fails both times is dropped.
                        if (alarmInfo.onParse(alarmInfoStr) || alarmInfo.onParse("{" + alarmInfoStr)) {
                            // Alarms with ext info and non-empty ext user data are skipped and
                            // never added to the group.
                            if (alarmInfo.getExtInfo() != null && alarmInfo.getExtUserData() != null && alarmInfo.getExtUserData().length() > 0) {
                                continue;
                            }

                            // The date is the part before the first space, so "yyyy-MM-dd
                            // HH:mm:ss" yields "yyyy-MM-dd". It is used only when the group is
                            // created, so the group keeps the date of the first kept alarm.
                            if (AppUtils.isNotEmpty(alarmInfo.getStartTime())) {
                                String[] tempTime = alarmInfo.getStartTime().split(" ");
                                if (tempTime.length > 0) {
                                    date = alarmInfo.getStartTime().split(" ")[0];
                                }
                            }
                            if (alarmGroup == null) {
                                alarmGroup = new AlarmGroup();
                                alarmGroup.setDate(date);
                            }
                            alarmGroup.getInfoList().add(alarmInfo);
                        }
                    }

                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // alarmInfo is the last one read in this batch, and its start time sets
                        // the next search window.
                        Date alamInfoTime = sdf.parse(alarmInfo.getStartTime());
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(alamInfoTime);
                        // The window runs from midnight of that alarm's day to one second before
                        // it. A last alarm at 08:15:30 gives a next search of 00:00:00 to
                        // 08:15:29, while one at 00:00:01 makes the end equal the start, so the
                        // chain stops and the group is delivered.
                        endTime.add(Calendar.SECOND, -1);

                        Calendar startTime = Calendar.getInstance();
                        startTime.setTime(alamInfoTime);
                        startTime.set(Calendar.HOUR_OF_DAY, 0);
                        startTime.set(Calendar.MINUTE, 0);
                        startTime.set(Calendar.SECOND, 0);

                        // Keep searching the earlier part of the same day until it is exhausted
                        if (endTime.getTimeInMillis() > startTime.getTimeInMillis()) {
                            // The same seq is passed on, so the final delivery to the view carries
                            // the seq of the first search.
                            searchAlarmsByTime(startTime, endTime, msgContent.seq);
                        } else {
                            if (alarmGroup != null) {
                                List<AlarmInfo> infoList = getAlarmInfos();
                                // The merged list goes to DataCenter before the view is told.
                                // alarmGroup is then cleared so the next search starts a new
                                // group.
                                DataCenter.getInstance().setAlarmInfos(infoList);
                                view.onAlarmSearchResult(alarmGroup.getDate(), DeviceTypes.isSupportedType(DataCenter.getInstance().getDeviceNType(deviceId)), msgContent.seq);
                                alarmGroup = null;
                            }
                        }
                    } catch (ParseException e) {
                        // A start time not in yyyy-MM-dd HH:mm:ss ends the chain: the partial
                        // group is dropped and the view gets a null date.
                        Log.e("dev", "查询报警消息时，服务器返回的时间格式不对");
                        e.printStackTrace();
                        alarmGroup = null;
                        view.onAlarmSearchResult(null, false, msgContent.seq);
                    }
                } else {
                    // An empty reply ends the chain: what earlier pages gathered is delivered, or
                    // a null result if nothing was.
                    if (alarmGroup != null) {
                        List<AlarmInfo> infoList = getAlarmInfos();
                        DataCenter.getInstance().setAlarmInfos(infoList);
                        view.onAlarmSearchResult(alarmGroup.getDate(), DeviceTypes.isSupportedType(DataCenter.getInstance().getDeviceNType(deviceId)), msgContent.seq);
                        alarmGroup = null;
                    } else {
                        view.onAlarmSearchResult(null, false, msgContent.seq);
                    }
                }
            } catch (Exception e) {
                // Any other failure drops the group and reports a null result with the same seq.
                e.printStackTrace();
                alarmGroup = null;
                view.onAlarmSearchResult(null, false, msgContent.seq);
            }
        }
        return 0;
    }

    /**
     * Builds the binary search request for the given window and sends it under sdkHandle; the
     * reply is handled in OnFunSDKResult.
     */
    public final void searchAlarmsByTime(Calendar startTime, Calendar endTime, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ search = new XPMS_SEARCH_ALARMINFO_REQ();
        BytesUtils.writeString(search.st_00_Uuid, deviceId);
        search.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added: January is sent as 1.
        search.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
        search.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);
        search.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
        search.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
        search.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);

        search.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
        search.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        search.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
        search.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        search.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        search.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);

        // seq is written into the request's channel field and is also the seq of the call.
        search.st_04_Channel = seq;

        search.st_06_Number = 0;
        byte[] bytes = BytesUtils.toBytes(search);
        MpsClient.SearchAlarmInfoByTime(sdkHandle, bytes, seq);
    }

    /**
     * Needs the modify-config permission plus any one of the six ability flags; it is false until
     * setFunctionSupport has been called.
     */
    public boolean supportsWhiteLight() {
        if (functionSupport != null) {
            boolean supportWhiteLight = functionSupport.checkSupport(deviceId, channel, "SupportCameraWhiteLight", true);
            boolean supportDoubleLightBoxCamera = functionSupport.checkSupport(deviceId, channel, "SupportDoubleLightBoxCamera", true);
            boolean ruleExistIntellAlertAlarm = functionSupport.isSupported(deviceId, channel, "IntellAlertAlarm");
            boolean ruleExistLP4GSupportDoubleLightSwitch = functionSupport.isSupported(deviceId, channel, "OtherFunction/LP4GSupportDoubleLightSwitch");
            boolean ruleExistSupportDoubleLightBoxCamera = functionSupport.isSupported(deviceId, channel, "OtherFunction/SupportDoubleLightBoxCamera");
            boolean ruleExistSupportCameraWhiteLight = functionSupport.isSupported(deviceId, channel, "OtherFunction/SupportCameraWhiteLight");
            return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                    && (supportWhiteLight || supportDoubleLightBoxCamera || ruleExistSupportCameraWhiteLight || ruleExistSupportDoubleLightBoxCamera || ruleExistIntellAlertAlarm || ruleExistLP4GSupportDoubleLightSwitch);
        }
        return false;
    }
    public boolean supportsIpcTalk() {
        return functionSupport != null && functionSupport.isSupported(deviceId, channel, "SupportIPCTalk") && DataCenter.getInstance().hasIntercomPermission(deviceId);
    }
    public boolean supportsBallTelescopic() {
        return functionSupport != null && functionSupport.isSupported(deviceId, channel, "OtherFunction/SupportBallTelescopic") && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }
    public boolean supportsDetectTrack() {
        if (functionSupport != null) {
            boolean isSupportDetectTrack = functionSupport.isSupported(deviceId, channel, "OtherFunction/SupportPriveVio");
            return DataCenter.getInstance().hasModifyConfigPermission(deviceId) && isSupportDetectTrack;
        }
        return false;
    }
    @Override
    public boolean canStartVrFollow() {
        // Reloads the speed level as a side effect, so a level changed since initDevice applies to
        // the next PTZ command.
        boolean supportsPtz = DeviceSupportUtils.supportsPtz(deviceId, channel);
        if (supportsPtz) {
            loadTurnAroundSpeed();
        }
        return supportsPtz && DataCenter.getInstance().hasPtzPermission(deviceId);
    }
    public boolean isNotSupported() {
        return false;
    }
    public boolean isVrFollowEnabled() {
        // All three must hold: the stored per-device flag, the view in VR mode and the
        // modify-config permission.
        return supportsVrFollow && view.isVrMode() && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    /** The device login was answered: the channel's config is asked for again. */
    @Override
    public void onCaptureResult(int result) {
        // Skipped until initDevice has set a device.
        if (deviceId != null) {
            loadChannel(channel);
        }
    }

    /** PTZ with zoom and focus: the device turns and the user may steer it. */
    public boolean isSupportZoom() {
        return functionSupport != null && functionSupport.isSupported(deviceId, channel, "OtherFunction/SupportPTZ")
                && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    /** Presets need a turnable device and the PTZ permission. */
    public boolean isSupportPreset() {
        // It asks DeviceSupportUtils rather than functionSupport, so it does not depend on
        // setFunctionSupport.
        return DeviceSupportUtils.supportsPtz(deviceId, channel) && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    /** PTZ driven over the device's serial port (UART). */
    public boolean isSupportUart() {
        return functionSupport != null && functionSupport.isSupported(deviceId, channel, "OtherFunction/SupportUartPTZ")
                && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    public boolean isSupportTour() {
        return functionSupport != null && functionSupport.isSupported(deviceId, channel, "OtherFunction/SupportPTZTour")
                && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    /** Electronic PTZ: the app pans the picture itself instead of turning the device. */
    public boolean isLocalControl() {
        // No permission is checked here, unlike the other PTZ checks.
        return functionSupport != null && functionSupport.isSupported(deviceId, channel, "OtherFunction/SupportElectronicPTZ");
    }

    /**
     * Saves (SetPreset) or goes to (GotoPreset) a preset of this channel; a saved preset is
     * reported back through onConfigResult on seq 2.
     */
    public void sendPreset(String command, int presetId) {
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = command;
        bean.Parameter.Channel = channel;
        bean.Parameter.Preset = presetId;
        if ("SetPreset".equals(command)) {
            // A name is given only on save: preset 3 is named the text FunSDK.TS returns for
            // "preset" followed by 3.
            bean.Parameter.PresetName = FunSDK.TS("preset") + presetId;
        }
        // configLoader must already exist, which initDevice or loadChannel ensures.
        configLoader.sendCommandDefault(command, 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, true);
    }

    /** A serial-port PTZ takes preset numbers from a keypad. */
    public boolean isShowPresetKeypad() {
        return isSupportUart();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public AbilityManager getFunctionSupport() {
        return functionSupport;
    }
}
