/*
 * Backs a live-preview screen for one device at a time: it tells the view which features the
 * current device's abilities and the user's permissions allow, sends PTZ, screen, music,
 * privacy-mask and sleep commands through FunSDK, and turns the replies into view updates.
 * setDeviceId must run before most calls, because deviceId and configManager feed most requests
 * and preference keys. Direct requests carry the handle registered in the constructor, and
 * OnFunSDKResult, the receiver registered with it, routes replies on msg.what and the name in
 * ex.str. Config-manager results arrive in onConfigResult and channel abilities arrive in
 * featureListener. State kept between calls includes PreferenceHelper flags keyed by deviceId,
 * plus the last gun-ball locate, work-mode, screen-work-mode and alarm data held in fields.
 * release unregisters the handle and the ability listener and drops the view.
 */
package app.preview;

import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallRecordNew;
import com.sydevia.data.MusicCtrlBean;
import com.sydevia.data.MusicCtrlContent;
import com.sydevia.data.ScreenWorkModeBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceSupportUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import errors.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import common.BytesUtils;

import devtype.DeviceTypes;

import push.CaptureListener;
import push.ConfigManager;
import push.WorkModeManager;

import wakeup.CallRecordDao;

import app.presenter.ConfigCallback;
import app.player.PreviewFeatureView;
import app.loading.LoadingDialog;
import app.device3.AbilityManager;

import listener.MessageListener;

public class PreviewFeatureController implements IFunSDKResult, MessageListener, CaptureListener {
    /**
     * Receives all UI updates and supplies the Context for PreferenceHelper, dialogs and toasts;
     * release sets it to null.
     */
    public PreviewFeatureView view;
    public AbilityManager featureManager;

    /**
     * Last PTZ state sent by controlPtz. It starts as true, so the first call must carry start
     * false before a start request is sent.
     */
    public boolean ptzRunning = true;
    public boolean supportsVrFollow;
    /**
     * Multiplier set by refreshTurnSpeed, between 0 and 2, which controlPtz scales into the step
     * it sends.
     */
    public double turnSpeed;
    /**
     * Id from FunSDK.GetId that registers this object as the result receiver; every FunSDK and
     * MpsClient request made directly in this class passes it, and release unregisters it.
     */
    public int handle;
    public String deviceId;
    public ConfigManager configManager;
    /**
     * First element of the Ptz.GunBallLocate array from the last query reply. setDeviceId clears
     * it so a new device does not start with the old one's settings, and setPtzLocateEnabled edits
     * it in place.
     */
    public JSONObject gunBallLocateConfig;
    public WorkModeBean workMode;
    public ScreenWorkModeBean screenWorkMode;
    /**
     * Last listener handed to setPtzLocateEnabled; the locate replies in OnFunSDKResult also
     * notify it.
     */
    public PtzLocateListener locateListener;
    public DetectTrackBean detectTrackConfig;
    // 报警消息
    public AlarmGroup alarmGroup = null;
    /**
     * Channel abilities delivered to featureListener. It is null until AbilityManager answers;
     * isPtzDirectionSupported treats null as unsupported, and requestPtzDirectionSupport treats it
     * as the cue to ask.
     */
    public ChannelSystemFunction channelFunction;
    /**
     * Per-device switch states written by setSleepEnabled and setMaskEnabled and read back for the
     * current deviceId by isSleepModeOn and isMaskModeOn; entries stay when the device changes.
     */
    public HashMap<String, Boolean> sleepEnabledByDevice = new HashMap<>();
    public HashMap<String, Boolean> maskEnabledByDevice = new HashMap<>();

    /**
     * Stores which channel index supports PTZ direction control: 1 if index 1 does, otherwise 2 if
     * index 2 does, otherwise 0, so support at index 0 alone also stores 0. The key uses the
     * device id from the callback, not the field, and getPtzChannelId reads it. Results of other
     * types are ignored, and false is returned for every result.
     */
    public AbilityManager.AbilityListener featureListener = new AbilityManager.AbilityListener() {
        @Override
        public boolean onAbilityResult(String deviceId, int channel, Object info, boolean fromCache) {
            if (info instanceof ChannelSystemFunction) {
                channelFunction = (ChannelSystemFunction) info;
                int cache = 0;
                if (!channelFunction.isSupport("SupportPTZDirectionControl", 1)) {
                    if (channelFunction.isSupport("SupportPTZDirectionControl", 2)) {
                        cache = 2;
                    }
                } else {
                    cache = 1;
                }

                PreferenceHelper.getInstance(view.getContext()).putInt("support_ptz_channel_id" + deviceId, cache);
            }
            return false;
        }
    };

    /**
     * Registers for FunSDK results first and subscribes to ability results; setDeviceId must
     * follow before any device call.
     */
    public PreviewFeatureController(PreviewFeatureView view) {
        this.view = view;
        initHandle();
        featureManager = AbilityManager.getInstance();
        featureManager.addListener(featureListener);
    }

    /**
     * Reacts only to type 0 and type 1 results for Detect.PriveVio (plain or with the bypass@
     * prefix), General.OneKeySellaFen and General.TimingSleep; other names and types are ignored.
     */
    @Override
    public void onConfigResult(String configName, int type) {
        if (type == 0) {
            // Type 0 pushes fresh values to the view: the detect config only while the view is
            // active, and the mask or sleep enable flag through setTalkState, whose first argument
            // is false for the mask config and true for the sleep config.
            if (StringUtils.contrast("Detect.PriveVio", configName)
                    || StringUtils.contrast("bypass@Detect.PriveVio", configName)) {
                Object config = configManager.getConfigValue(configName);
                if (config instanceof DetectTrackBean) {
                    detectTrackConfig = (DetectTrackBean) config;
                    if (view != null && view.isActive()) {
                        view.onDetectTrack(detectTrackConfig);
                    }
                }
            }
            // The casts rely on loadMaskAndSleepConfigs having requested these names with these
            // bean classes.
            if (StringUtils.contrast(configName, "General.OneKeySellaFen")
                    && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportOneKeySellaFen") > 0) {
                OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfigValue(configName);
                if (bean != null && view != null) {
                    view.setTalkState(false, bean.isEnable());
                }
            }
            if (StringUtils.contrast(configName, "General.TimingSleep")
                    && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTimingSleep") > 0) {
                TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue(configName);
                if (bean != null && view != null) {
                    view.setTalkState(true, bean.isEnable());
                }
            }
        } else if (type == 1) {
            // Under type 1 the detect config is handled as under type 0, while the mask and sleep
            // configs lead to muting or a tip dialog.
            if (!StringUtils.contrast(configName, "General.OneKeySellaFen")
                    && !StringUtils.contrast(configName, "General.TimingSleep")) {
                if ((StringUtils.contrast("Detect.PriveVio", configName)
                        || StringUtils.contrast("bypass@Detect.PriveVio", configName))
                        && (detectTrackConfig = (DetectTrackBean) configManager.getConfigValue(configName)) != null) {
                    if (view != null && view.isActive()) {
                        view.onDetectTrack(detectTrackConfig);
                    }
                }
            } else {
                // Stops here until setDeviceId has run, because the ability checks and the tip
                // text need the device id.
                if (deviceId == null) {
                    return;
                }
                boolean isSleepOn;
                // An enabled sleep config, or one missing from the cache, mutes the view. For any
                // other name isSleepOn is true, and that is the value the mask check below sees,
                // because one name cannot match both checks.
                if (StringUtils.contrast(configName, "General.TimingSleep")
                        && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTimingSleep") > 0) {
                    TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue(configName);
                    isSleepOn = bean == null || bean.isEnable();
                    if (isSleepOn && view != null) {
                        view.setMute(true);
                    }
                } else {
                    isSleepOn = true;
                }
                if (StringUtils.contrast(configName, "General.OneKeySellaFen")
                        && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportOneKeySellaFen") > 0) {
                    OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfigValue(configName);
                    // isMaskOn is false only when a mask bean exists and is disabled. Example: a
                    // bean with enable false gives false; a null bean falls through to isSleepOn,
                    // which is true here, so the tip is still shown.
                    boolean isMaskOn = bean != null && !bean.isEnable() ? false : isSleepOn;
                    String tips = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDeviceName(deviceId));
                    if (isMaskOn && view != null) {
                        // The tip is built from a translated template and the device name; false
                        // is passed as the last argument, and the click goes to onPreviewTipClick.
                        CommonDialogs.showTipDialog(view.getContext(), tips, v -> onPreviewTipClick(v), false);
                    }
                }
            }
        }
    }

    /**
     * Config errors change no state and show nothing.
     */
    @Override
    public void onConfigError(String deviceId, int result) {
    }

    /** The device login was answered: the configs that needed it are asked for again. */
    @Override
    public void onCaptureResult(int result) {
        if (configManager != null) {
            loadMaskAndSleepConfigs();
        }
    }

    @Override
    public void onMessageResult(Message msg, MsgContent msgContent) {
    }

    /**
     * Routes replies by msg.what and then by the name in ex.str; msg.arg1 holds the result, and
     * the branches treat negative values as failure. The method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // This branch matches the command names sent by requestGunBallLocate,
            // setPtzLocateEnabled, startPtzAutoAdjust and setScreenSwitch. The loading dialog
            // those callers show is dismissed first, whatever the outcome.
            case 5131: {
                if (view != null && view.getContext() != null) {
                    LoadingDialog.getInstance(view.getContext()).dismiss();
                }
                if (msg.arg1 < 0) {
                    // For Ptz.GunBallLocate failures, only the write id 1040 reaches the listener
                    // and the error handler. A failed 1042 query is dropped without a message and
                    // leaves gunBallLocateConfig unchanged.
                    if ("Ptz.GunBallLocate".equals(ex.str)) {
                        if (locateListener != null && ex.arg3 == 1040) {
                            locateListener.onLocateChanged(true);
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                        }
                    } else {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                    }
                } else if ("OPPtzAutoAdjust".equals(ex.str)) {
                    if (view != null && view.getContext() != null) {
                        ToastUtils.showToast(view.getContext(), FunSDK.TS("TR_Preview_PTZ_Correction_Completed"), true);
                    }
                } else if ("OPScreenSwitchControl".equals(ex.str)) {
                    if (view != null && view.getContext() != null) {
                        if (ex.seq == 0) {
                            ToastUtils.showToast(view.getContext(), FunSDK.TS("TR_Preview_Device_Screen_On"), true);
                        } else {
                            ToastUtils.showToast(view.getContext(), FunSDK.TS("TR_Preview_Device_Screen_Off"), true);
                        }
                    }
                } else if ("Ptz.GunBallLocate".equals(ex.str)) {
                    // arg3 is compared with the command ids used by requestGunBallLocate (1042)
                    // and setPtzLocateEnabled (1040).
                    if (ex.arg3 == 1042) {
                        // 查询配置
                        if (ex.pData != null && ex.pData.length > 0) {
                            try {
                                // The expected payload is {"Ptz.GunBallLocate":[{...}]}, and only
                                // the first array element is kept. Malformed JSON is logged and
                                // leaves the previous value.
                                JSONObject jsonObject = new JSONObject(BytesUtils.bytesToString(ex.pData));
                                if (jsonObject.has("Ptz.GunBallLocate")) {
                                    JSONArray array = jsonObject.optJSONArray("Ptz.GunBallLocate");
                                    if (array != null && array.length() > 0) {
                                        gunBallLocateConfig = (JSONObject) array.get(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (ex.arg3 == 1040) {
                        if (view != null && view.getContext() != null) {
                            // The open flag is stored only after the write succeeds, so
                            // isPtzLocateOpen follows what the device accepted.
                            PreferenceHelper.getInstance(view.getContext()).putBoolean("is_open_ptz_locate" + deviceId, true);
                        }
                        if (locateListener != null) {
                            locateListener.onLocateChanged(true);
                        }
                    }
                }
            }
            break;
            // Replies to config reads: LPDev.WorkMode, MusicCtrl from requestMusicConfig, and
            // Dev.ScreenWorkMode from requestScreenWorkMode.
            case 5128: {
                // 查询工作模式
                if ("LPDev.WorkMode".equals(ex.str)) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData handleConfigData = new HandleConfigData();
                        // When getDataObj returns false, workMode keeps its previous value and the
                        // view is not refreshed.
                        if (handleConfigData.getDataObj(BytesUtils.bytesToJsonString(ex.pData), WorkModeBean.class)) {
                            workMode = (WorkModeBean) handleConfigData.getObj();
                            if (view != null) {
                                view.refresh();
                            }
                        }
                    }
                } else if ("MusicCtrl".equals(ex.str)) {
                    // Parse errors are swallowed, but the loading dialog shown by
                    // requestMusicConfig is still dismissed below.
                    try {
                        if (msg.arg1 >= 0) {
                            String s = BytesUtils.bytesToString(ex.pData);
                            MusicCtrlBean musicCtrlBean = new Gson().fromJson(s, MusicCtrlBean.class);
                            if (musicCtrlBean != null && view != null) {
                                view.setMusicCtrl(musicCtrlBean);
                            }
                            DebugLog.logErrorMessage("tag1", "获取到配置" + new Gson().toJson(musicCtrlBean));
                        } else {
                            ToastUtils.showMessage(FunSDK.TS("get_config_f"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (view != null) {
                        LoadingDialog.getInstance(view.getContext()).dismiss();
                    }
                } else if ("Dev.ScreenWorkMode".equals(ex.str)) {
                    // 屏保模式
                    if (view != null && view.getContext() != null) {
                        LoadingDialog.getInstance(view.getContext()).dismiss();
                    }
                    // Only arg1 above 0 is handled, so a reply with arg1 exactly 0 only closes the
                    // dialog.
                    if (msg.arg1 > 0) {
                        HandleConfigData config = new HandleConfigData();
                        if (ex.pData != null) {
                            try {
                                com.alibaba.fastjson.JSONObject jsonObject =
                                        (com.alibaba.fastjson.JSONObject) JSON.parse(BytesUtils.bytesToString(ex.pData));
                                jsonObject = jsonObject.getJSONObject("Dev.ScreenWorkMode");
                                screenWorkMode = new ScreenWorkModeBean();
                                // Work time and luminance are read only when ability and
                                // permission allow them. Otherwise the new bean keeps its defaults
                                // for those fields, and saveScreenWorkMode later sends those
                                // defaults back.
                                if (supportsScreenWorkTime()) {
                                    screenWorkMode.setWorkTime(jsonObject.getIntValue("WorkTime"));
                                }
                                if (supportsScreenLuminance()) {
                                    screenWorkMode.setWorkLuminance(jsonObject.getIntValue("WorkLuminance"));
                                }
                                screenWorkMode.setWorkMode(jsonObject.getString("WorkMode"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The view is updated even when parsing threw, so it can receive the
                            // previous bean or a partly filled new one.
                            if (view != null) {
                                view.setWorkMode(screenWorkMode);
                            }
                        } else if (view != null) {
                            view.setWorkMode(null);
                        }
                    }
                }
            }
            break;
            // Replies to config writes: Dev.ScreenWorkMode from saveScreenWorkMode and
            // PlayMusicCtrl from sendMusicCtrl. The first passes whether arg1 is above 0 to
            // setAudioEnabled and redisplays the local bean, which already holds the values just
            // sent.
            case 5129: {
                // 屏保模式
                if ("Dev.ScreenWorkMode".equals(ex.str)) {
                    if (view != null && view.getContext() != null) {
                        LoadingDialog.getInstance(view.getContext()).dismiss();
                    }
                    view.setAudioEnabled(msg.arg1 > 0);
                    view.setWorkMode(screenWorkMode);
                }
                //音乐 保存配置
                if ("PlayMusicCtrl".equals(ex.str)) {
                    if (msg.arg1 >= 0) {
                        DebugLog.logErrorMessage("tag1", "修改配置" + BytesUtils.bytesToString(ex.pData));
                    } else {
                        DebugLog.logErrorMessage("tag1", "失败" + msg.arg1);
                    }
                }
            }
            break;
            // arg3 is the number of alarm records packed in pData. Records are gathered into
            // alarmGroup over repeated searches that walk backward through the same day. The group
            // is handed on when a search returns nothing or the start of the day is reached, and
            // is then reset to null.
            case 6003: {
                try {
                    if (ex.arg3 <= 0) {
                        if (alarmGroup != null) {
                            List<AlarmInfo> list = filterAlarmInfos();
                            DataCenter.getInstance().setAlarmInfos(list);
                            view.showMessage(alarmGroup.getDate(),
                                    DeviceTypes.isSupportType(DataCenter.getInstance().getDeviceNType(deviceId)));
                            alarmGroup = null;
                        } else {
                            view.showMessage(null, false);
                        }
                    } else {
                        // readNextString reads one string at startPos and leaves the offset after
                        // it in decodeLen[0], which becomes the next start.
                        int[] decodeLen = {0};
                        AlarmInfo info = null;
                        int startPos = 0;
                        String date = "";
                        for (int i = 0; i < ex.arg3; ++i) {
                            String json = BytesUtils.readNextString(ex.pData, startPos, decodeLen);
                            startPos = decodeLen[0];

                            info = new AlarmInfo();

                            // A record that fails to parse is tried again with a leading brace
                            // added, and is skipped if that also fails.
                            if (!info.onParse(json)) {
                                if (!info.onParse("{" + json)) {
                                    continue;
                                }
                            }

                            // Records with non-empty ext user data are left out of the group.
                            if (info.getExtInfo() != null) {
                                String extUserData = info.getExtUserData();
                                if (extUserData != null && extUserData.length() > 0) {
                                    continue;
                                }
                            }

                            // The date is the text before the first space of the start time. The
                            // group keeps the date of the first record it receives, including
                            // records from later searches.
                            if (AppUtils.isNotEmpty(info.getStartTime())) {
                                if (info.getStartTime().split(" ").length > 0) {
                                    date = info.getStartTime().split(" ")[0];
                                }
                            }
                            if (alarmGroup == null) {
                                alarmGroup = new AlarmGroup();
                                alarmGroup.setDate(date);
                            }
                            alarmGroup.getInfoList().add(info);
                        }

                        // The next search covers midnight up to one second before the last record
                        // read. Example: a last record at 08:15:30 gives a search from 00:00:00 to
                        // 08:15:29. A last record at 00:00:01 gives an end of 00:00:00, which is
                        // not after the begin, so the gathered group is shown instead.
                        String startTimeStr = info.getStartTime();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date startDate = format.parse(startTimeStr);
                            Calendar endCalendar = Calendar.getInstance();
                            endCalendar.setTime(startDate);
                            endCalendar.add(Calendar.SECOND, -1);

                            Calendar beginCalendar = Calendar.getInstance();
                            beginCalendar.setTime(startDate);
                            beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            beginCalendar.set(Calendar.MINUTE, 0);
                            beginCalendar.set(Calendar.SECOND, 0);

                            if (endCalendar.getTimeInMillis() > beginCalendar.getTimeInMillis()) {
                                searchAlarmInfo(beginCalendar, endCalendar);
                            } else {
                                if (alarmGroup != null) {
                                    List<AlarmInfo> list = filterAlarmInfos();
                                    DataCenter.getInstance().setAlarmInfos(list);
                                    view.showMessage(alarmGroup.getDate(),
                                            DeviceTypes.isSupportType(DataCenter.getInstance().getDeviceNType(deviceId)));
                                    alarmGroup = null;
                                }
                            }
                        } catch (ParseException e) {
                            // A start time that does not match the format ends the search with
                            // showMessage(null, false).
                            Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
                            e.printStackTrace();
                            view.showMessage(null, false);
                        }
                    }
                } catch (Exception e) {
                    // Any other exception in this branch also ends with showMessage(null, false),
                    // and the alarm group is left as it was.
                    e.printStackTrace();
                    view.showMessage(null, false);
                }
                break;
            }
            // Reads data.analysisSwitch from the JSON in ex.str and passes the map to
            // updateParams. A failed result, empty text, a missing key or bad JSON leaves the view
            // unchanged.
            case 8935: {
                if (msg.arg1 >= 0) {
                    if (!StringUtils.isStringNULL(ex.str)) {
                        DebugLog.logErrorMessage("dzc", "ex.srt:" + ex.str);
                        try {
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(ex.str);
                            object = object.getJSONObject("data");
                            if (object.containsKey("analysisSwitch")) {
                                Map map = (Map) object.get("analysisSwitch");
                                view.updateParams(map);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Switches to another device: clears the gun-ball locate config, obtains a ConfigManager for
     * this device with this object as its listener, and reloads the VR-follow flag. Call it before
     * any method that uses deviceId or configManager.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        this.gunBallLocateConfig = null;
        configManager = ConfigManager.obtainWithMessageListener(view.getContext(), getClass().getName(), deviceId, this);
        supportsVrFollow = PreferenceHelper.getInstance(view.getContext()).getBoolean("is_support_vr_follow" + deviceId, false);
    }

    /**
     * Needs the video-call permission, the SupportVideoTalkV2 ability, and a delete_sound
     * preference for this device that is unset or false.
     */
    public boolean supportsVideoTalk() {
        return DataCenter.getInstance().hasVideoCallPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportVideoTalkV2") > 0 &&
                !PreferenceHelper.getInstance(view.getContext()).getBoolean("delete_sound" + deviceId, false);
    }

    /**
     * The key is is_single_pip, the device id and the digit 0 joined into one string.
     */
    public boolean isSinglePip() {
        return PreferenceHelper.getInstance(view.getContext()).getBoolean("is_single_pip" + deviceId + 0, false);
    }

    /**
     * Both VR-follow checks also need the view to report busy, and only the configuring check
     * needs the modify permission.
     */
    public boolean canFollowVr() {
        return supportsVrFollow && view.isBusy();
    }

    public boolean canConfigureVrFollow() {
        return supportsVrFollow && view.isBusy() && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    public boolean supportsHumidityDetect() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/HumidityDetect") > 0
                && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    public boolean supportsTemperatureDetect() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/TemperatureDetect") > 0
                && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    public boolean supportsMultiChnSplit() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/MultiChnSplitWindows") > 0;
    }

    /**
     * Only the SupportPriveVio ability is checked, together with the config-modify permission.
     */
    public boolean supportsDetectTrack() {
        boolean isSupportV1 = FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportPriveVio")
                > 0;
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && (isSupportV1);
    }

    public boolean supportsCryDetect() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/CryDetect") > 0
                && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    public boolean supportsPresetAttribute() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && DataCenter.getInstance().hasPtzPermission(deviceId)
                && DeviceSupportUtils.supportsPtz(deviceId, 0)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportSetPTZPresetAttribute") > 0;
    }

    public boolean supportsOneKeyMaskVideo() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportOneKeySellaFen") > 0;
    }

    /**
     * True only when this device has a stored true entry and the user may modify config; a device
     * with no entry gives false.
     */
    public boolean isMaskModeOn() {
        return maskEnabledByDevice != null && maskEnabledByDevice.containsKey(deviceId) && Boolean.TRUE.equals(maskEnabledByDevice.get(deviceId)) && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    public boolean supportsTimingSleep() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTimingSleep") > 0;
    }

    /**
     * Unlike isMaskModeOn, a device with no stored entry counts as on whenever the user has
     * intercom permission, while a stored false always gives false.
     */
    public boolean isSleepModeOn() {
        if (sleepEnabledByDevice != null && sleepEnabledByDevice.containsKey(deviceId)) {
            return Boolean.TRUE.equals(sleepEnabledByDevice.get(deviceId)) && DataCenter.getInstance().hasIntercomPermission(deviceId);
        }
        return DataCenter.getInstance().hasIntercomPermission(deviceId);
    }

    public boolean supportsMusicPlay() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/MusicPlay") > 0;
    }

    public boolean supportsScreenWorkTime() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportSetScreenWorkTime") > 0;
    }

    public boolean supportsScreenSwitch() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SetScreenSwitch") > 0;
    }

    public boolean supportsFeedPlan() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/FeedPlan") > 0;
    }

    public boolean supportsScreenLuminance() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SetScreenLuminance") > 0;
    }

    public boolean supportsLpWorkModeSwitch() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportLPWorkModeSwitchV2") > 0;
    }

    public boolean supportsBallTelescopic() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportBallTelescopic") > 0
                && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    /**
     * Turnable means basic PTZ, VR follow, or direction control on channel index 0, 1 or 2. The
     * turn speed is refreshed whenever the device is turnable, even if the missing PTZ permission
     * then makes the result false.
     */
    public boolean isPtzTurnable() {
        boolean isTurnable = DeviceSupportUtils.supportsPtz(deviceId, 0) || canFollowVr() || isPtzDirectionSupported();
        if (isTurnable) {
            refreshTurnSpeed();
        }
        return isTurnable && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    /**
     * Either of two abilities or the stored support_multiChnPtzLocate flag is enough, but PTZ
     * permission is always required.
     */
    public boolean supportsPtzLocate() {
        if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") <= 0
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportMultiLensLinkageSplitScreen") <= 0
                && !PreferenceHelper.getInstance(view.getContext()).getBoolean("support_multiChnPtzLocate" + deviceId, false)) {
            return false;
        }
        return DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    /**
     * Reads the flag written by setPtzLocateEnabled or by a successful 1040 reply.
     */
    public boolean isPtzLocateOpen() {
        return PreferenceHelper.getInstance(view.getContext()).getBoolean("is_open_ptz_locate" + deviceId, false);
    }

    public boolean supportsPtzAutoAdjust() {
        return DataCenter.getInstance().hasPtzPermission(deviceId) &&
                FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportPtzAutoAdjust") > 0;
    }

    public boolean supportsPtzTour() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceId)
                && DataCenter.getInstance().hasPtzPermission(deviceId)
                && DeviceSupportUtils.supportsPtz(deviceId, 0)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportPTZTour") > 0;
    }

    /**
     * The query has no body. Its reply fills gunBallLocateConfig, which setPtzLocateEnabled needs
     * before it can switch locate on for two-sensor devices.
     */
    public void requestGunBallLocate() {
        FunSDK.DevCmdGeneral(handle, deviceId, 1042,
                "Ptz.GunBallLocate", 0, 8000,
                null, -1, 0);
    }

    /**
     * 设置云台定位开关
     */
    public void setPtzLocateEnabled(boolean isChecked, PtzLocateListener listener) {
        // On two-sensor devices whose stored config has Enable false, switching on sends a write
        // and stores the flag only when the reply succeeds. If Enable is already true or absent,
        // or the JSON throws, the flag is stored at once. If the config was never loaded,
        // switching on only keeps the listener. Other devices, and switching off, store the flag
        // immediately.
        this.locateListener = listener;
        if (isChecked) {
            if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportGunBallTwoSensorPtzLocate")
                    > 0) {
                if (gunBallLocateConfig != null) {
                    try {
                        if (gunBallLocateConfig.has("Enable") && !gunBallLocateConfig.getBoolean("Enable")) {
                            if (view != null && view.getContext() != null) {
                                LoadingDialog.getInstance(view.getContext()).show();
                            }

                            // The stored config is changed before sending, so it reads Enable true
                            // even if the device rejects the write.
                            gunBallLocateConfig.put("Enable", true);

                            // The request body is
                            // {"Name":"Ptz.GunBallLocate","Ptz.GunBallLocate":[config]}.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Name", "Ptz.GunBallLocate");
                            JSONArray array = new JSONArray();
                            array.put(gunBallLocateConfig);
                            jsonObject.put("Ptz.GunBallLocate", array);

                            FunSDK.DevCmdGeneral(handle, deviceId, 1040,
                                    "Ptz.GunBallLocate", 0, 8000,
                                    jsonObject.toString().getBytes(), -1, 0);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PreferenceHelper.getInstance(view.getContext()).putBoolean("is_open_ptz_locate" + deviceId, true);
                    if (locateListener != null) {
                        locateListener.onLocateChanged(true);
                    }
                }
            } else {
                PreferenceHelper.getInstance(view.getContext()).putBoolean("is_open_ptz_locate" + deviceId, true);
                if (locateListener != null) {
                    locateListener.onLocateChanged(true);
                }
            }
        } else {
            PreferenceHelper.getInstance(view.getContext()).putBoolean("is_open_ptz_locate" + deviceId, false);
            if (locateListener != null) {
                locateListener.onLocateChanged(true);
            }
        }
    }

    /**
     * Returns -1 until loadWorkMode or a LPDev.WorkMode reply has set workMode.
     */
    public int getWorkState() {
        if (workMode != null) {
            return workMode.getWorkStateNow();
        }
        return -1;
    }

    /**
     * Success replaces workMode, with null if that is what arrives, and refreshes the view;
     * failure keeps the old value.
     */
    public void loadWorkMode() {
        WorkModeManager.getInstance().queryWorkMode(deviceId, new ConfigCallback<WorkModeBean>() {
            @Override
            public void onSuccess(@Nullable WorkModeBean workModeBean) {
                workMode = workModeBean;
                if (view != null) {
                    view.refresh();
                }
            }

            @Override
            public void onFailure(@Nullable Message message, @Nullable MsgContent ext, @Nullable String errorMessage) {
            }
        });
    }

    /**
     * GetId receives the current handle, 0 on the first call, together with this object as the
     * receiver.
     */
    public final void initHandle() {
        handle = FunSDK.GetId(handle, this);
    }

    public void setMaskEnabled(boolean isOn) {
        maskEnabledByDevice.put(deviceId, isOn);
    }

    public void setSleepEnabled(boolean isOn) {
        sleepEnabledByDevice.put(deviceId, isOn);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sends a start or stop only when it changes ptzRunning, so repeated starts or stops are
     * dropped. Commands 2 and 3 use a step of 4 times turnSpeed and others use 2 times turnSpeed,
     * truncated and raised to at least 1. Example: turnSpeed 0.25 gives steps 1 and 1, since 0.5
     * truncates to 0; turnSpeed 2 gives 8 and 4.
     */
    public void controlPtz(int command, boolean start) {
        if (ptzRunning == start) {
            return;
        }
        refreshTurnSpeed();
        ptzRunning = start;
        if (command == 2 || command == 3) {
            int step = Math.max(1, (int) (4 * turnSpeed));
            FunSDK.DevPTZControl(handle, deviceId, getPtzChannelId(), command, start ? 1 : 0, step, 0);
        } else {
            int step = Math.max(1, (int) (2 * turnSpeed));
            FunSDK.DevPTZControl(handle, deviceId, getPtzChannelId(), command, start ? 1 : 0, step, 0);
        }
    }

    /**
     * Channel index stored by featureListener; it is 0 until direction-control abilities have
     * arrived.
     */
    public int getPtzChannelId() {
        return PreferenceHelper.getInstance(view.getContext()).getInt("support_ptz_channel_id" + deviceId, 0);
    }

    /**
     * Shows a loading dialog the user cannot cancel. OnFunSDKResult closes it, and shows a
     * completion toast if OPPtzAutoAdjust succeeds.
     */
    public void startPtzAutoAdjust() {
        LoadingDialog load = LoadingDialog.getInstance(view.getContext());
        load.setCancelable(false);
        load.showWithMessage(FunSDK.TS("TR_Previewing_PTZ_Correcting"));
        FunSDK.DevCmdGeneral(handle, deviceId, 1450,
                "OPPtzAutoAdjust", 0, 1000 * 60,
                null, -1, 0);
    }

    /**
     * The body is
     * {"Name":"OPScreenSwitchControl","OPScreenSwitchControl":{"ScreenStatus":isCheck}}. The last
     * argument is 0 for on and -1 for off, and OnFunSDKResult picks the on or off toast by whether
     * ex.seq is 0.
     */
    public void setScreenSwitch(boolean isCheck) {
        if (view != null && view.getContext() != null) {
            LoadingDialog.getInstance(view.getContext()).show();
        }

        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("Name", "OPScreenSwitchControl");

        com.alibaba.fastjson.JSONObject object2 = new com.alibaba.fastjson.JSONObject();
        object2.put("ScreenStatus", isCheck);
        object.put("OPScreenSwitchControl", object2);

        FunSDK.DevCmdGeneral(handle, deviceId, 1450,
                "OPScreenSwitchControl", 0, 8000,
                object.toJSONString().getBytes(), 0, isCheck ? 0 : -1);
    }

    /**
     * Results come back through onConfigResult. configManager must exist, so setDeviceId must have
     * run; onCaptureResult also calls this.
     */
    public void loadMaskAndSleepConfigs() {
        configManager.requestConfig("General.OneKeySellaFen", 0, 5000, OPOneKeyMaskVideoBean.class, true, false);
        configManager.requestConfigWithFlags("General.TimingSleep", 0, TimingSleepBean.class, true, false);
    }

    // 开关隐私模式或休眠模式
    public boolean setMaskOrSleepEnabled(boolean isEnable) {
        // Uses the one-key mask config when the device supports it and falls back to timing sleep,
        // which also clears manual wake-up. Returns saveConfig's result, or false when neither
        // ability exists or the matching config has not been loaded yet.
        if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportOneKeySellaFen") > 0) {
            OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfigValue("General.OneKeySellaFen");
            if (bean != null) {
                bean.setEnable(isEnable);
                return configManager.saveConfig("General.OneKeySellaFen", 0, true);
            }
        } else if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTimingSleep") > 0) {
            TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue("General.TimingSleep");
            if (bean != null) {
                bean.setEnable(isEnable);
                bean.setManualWakeUp(false);
                return configManager.saveConfig("General.TimingSleep", 0, true);
            }
        }
        return false;
    }

    /**
     * Gson serialises {"Name":"PlayMusicCtrl","PlayMusicCtrl":content,"Ret":100}; the write reply
     * is only logged in OnFunSDKResult.
     */
    public void sendMusicCtrl(MusicCtrlContent content) {
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put("Name", "PlayMusicCtrl");
        contentMap.put("PlayMusicCtrl", content);
        contentMap.put("Ret", 100);
        String json = new Gson().toJson(contentMap);
        DebugLog.logErrorMessage("tag1", "播放器 " + json);
        FunSDK.DevSetConfigByJson(handle, deviceId, "PlayMusicCtrl",
                json, -1, 8000, 0);
    }

    /**
     * The MusicCtrl reply in OnFunSDKResult passes the bean to the view and closes this dialog.
     */
    public void requestMusicConfig() {
        LoadingDialog.getInstance(view.getContext()).show();
        FunSDK.DevGetConfigByJson(handle, deviceId, "MusicCtrl", 1042, -1, 8000, 0);
    }

    /**
     * Positions start at 0 and luminance values at 1, so position 0 is saved as 1 and position 4
     * as 5. Nothing happens until screenWorkMode has been loaded.
     */
    public void setScreenLuminance(int position) {
        if (screenWorkMode != null) {
            screenWorkMode.setWorkLuminance(position + 1);
            saveScreenWorkMode();
        }
    }

    /**
     * Sends all three fields, including those the device lacks the ability for; the
     * Dev.ScreenWorkMode write reply closes the dialog.
     */
    public final void saveScreenWorkMode() {
        if (screenWorkMode != null) {
            if (view != null && view.getContext() != null) {
                LoadingDialog.getInstance(view.getContext()).show();
            }

            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("Name", "Dev.ScreenWorkMode");
            jsonObject.put("SessionID", "0x1");

            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("WorkLuminance", screenWorkMode.getWorkLuminance());
            object.put("WorkMode", screenWorkMode.getWorkMode());
            object.put("WorkTime", screenWorkMode.getWorkTime());
            jsonObject.put("Dev.ScreenWorkMode", object);
            FunSDK.DevSetConfigByJson(handle, deviceId, "Dev.ScreenWorkMode",
                    jsonObject.toJSONString(), -1, 8000, 0);
        }
    }

    /**
     * Maps a position onto fixed values: 0-9 gives 30, 10-29 gives 60, 30-49 gives 120, 50-69
     * gives 180, 70-89 gives 240, 90-109 gives 300, and 110-119 gives 0. Example: position 45
     * saves 120. Positions outside 0-119 keep the current work time but still trigger a save.
     */
    public void setScreenWorkTime(int position) {
        if (screenWorkMode == null) {
            return;
        }
        if (position >= 0 && position < 10) {
            screenWorkMode.setWorkTime(30);
        } else if (position >= 10 && position < 30) {
            screenWorkMode.setWorkTime(60);
        } else if (position >= 30 && position < 50) {
            screenWorkMode.setWorkTime(120);
        } else if (position >= 50 && position < 70) {
            screenWorkMode.setWorkTime(180);
        } else if (position >= 70 && position < 90) {
            screenWorkMode.setWorkTime(240);
        } else if (position >= 90 && position < 110) {
            screenWorkMode.setWorkTime(300);
        } else if (position >= 110 && position < 120) {
            screenWorkMode.setWorkTime(0);
        }
        saveScreenWorkMode();
    }

    /**
     * The reply closes the loading dialog whether or not one was shown here.
     */
    public void requestScreenWorkMode(boolean isNeedDialog) {
        if (view != null && view.getContext() != null && isNeedDialog) {
            LoadingDialog.getInstance(view.getContext()).show();
        }
        FunSDK.DevGetConfigByJson(handle, deviceId, "Dev.ScreenWorkMode",
                1042,
                -1, 8000, 0);
    }

    /**
     * False while channelFunction is null; support at any of channel indexes 0 to 2 counts.
     */
    public final boolean isPtzDirectionSupported() {
        return channelFunction != null &&
                (channelFunction.isSupport("SupportPTZDirectionControl", 0)
                        || channelFunction.isSupport("SupportPTZDirectionControl", 1)
                        || channelFunction.isSupport("SupportPTZDirectionControl", 2));
    }

    /**
     * A stored multiplier of 1 or more selects the table in updateTurnSpeedByStep. Otherwise speed
     * levels 0, 1 and 2 map to 0.5, 1.0 and 2.0, and any other level leaves turnSpeed at 0, which
     * controlPtz still raises to a step of 1.
     */
    public void refreshTurnSpeed() {
        if (view.getContext() == null) {
            return;
        }
        float deltaMs = PreferenceHelper.getInstance(view.getContext()).getFloat("turn_around_step_length_multi" + deviceId, 0f);
        if (deltaMs >= 1f) {
            updateTurnSpeedByStep(deltaMs);
        } else {
            int speedLevel = PreferenceHelper.getInstance(view.getContext()).getInt("turn_around_speed" + deviceId, 1);
            turnSpeed = 0;
            if (speedLevel == 0) { // 慢
                turnSpeed = 0.5;
            } else if (speedLevel == 1) { // 中
                turnSpeed = 1.0;
            } else if (speedLevel == 2) { // 快
                turnSpeed = 2.0;
            }
        }
    }

    /**
     * Larger multipliers give slower speeds. Levels 0 and 1 share a table that tops out at 1,
     * level 2 goes up to 2, and other levels give 0. Example: 6.5 gives 0.5 at level 1 and 0.75 at
     * level 2; 3 gives 1 and 2.
     */
    public final void updateTurnSpeedByStep(float deltaMs) {
        int turnSpeedConfig = PreferenceHelper.getInstance(view.getContext()).getInt("turn_around_speed" + deviceId, 1);
        turnSpeed = 0;
        if (turnSpeedConfig == 1 || turnSpeedConfig == 0) {
            if (deltaMs > 7) {
                turnSpeed = 0.25;
            } else if (deltaMs >= 6) {
                turnSpeed = 0.5;
            } else if (deltaMs >= 4) {
                turnSpeed = 0.75;
            } else {
                turnSpeed = 1;
            }
        } else if (turnSpeedConfig == 2) {
            if (deltaMs >= 8) {
                turnSpeed = 0.25;
            } else if (deltaMs >= 7) {
                turnSpeed = 0.5;
            } else if (deltaMs >= 6) {
                turnSpeed = 0.75;
            } else if (deltaMs >= 5) {
                turnSpeed = 1;
            } else if (deltaMs >= 4) {
                turnSpeed = 1.5;
            } else {
                turnSpeed = 2;
            }
        }
    }

    /**
     * Copies both calendars into the request, adding 1 to the month because Calendar months start
     * at 0; the 6003 branch of OnFunSDKResult calls this again to continue the search.
     */
    public final void searchAlarmInfo(Calendar beginCal, Calendar endCal) {
        XPMS_SEARCH_ALARMINFO_REQ reqObj = new XPMS_SEARCH_ALARMINFO_REQ();
        BytesUtils.copyStringToBytes(reqObj.st_00_Uuid, deviceId);
        reqObj.st_02_StarTime.st_0_year = beginCal.get(Calendar.YEAR);
        reqObj.st_02_StarTime.st_1_month = beginCal.get(Calendar.MONTH) + 1;
        reqObj.st_02_StarTime.st_2_day = beginCal.get(Calendar.DAY_OF_MONTH);
        reqObj.st_02_StarTime.st_4_hour = beginCal.get(Calendar.HOUR_OF_DAY);
        reqObj.st_02_StarTime.st_5_minute = beginCal.get(Calendar.MINUTE);
        reqObj.st_02_StarTime.st_6_second = beginCal.get(Calendar.SECOND);
        reqObj.st_03_EndTime.st_0_year = endCal.get(Calendar.YEAR);
        reqObj.st_03_EndTime.st_1_month = endCal.get(Calendar.MONTH) + 1;
        reqObj.st_03_EndTime.st_2_day = endCal.get(Calendar.DAY_OF_MONTH);
        reqObj.st_03_EndTime.st_4_hour = endCal.get(Calendar.HOUR_OF_DAY);
        reqObj.st_03_EndTime.st_5_minute = endCal.get(Calendar.MINUTE);
        reqObj.st_03_EndTime.st_6_second = endCal.get(Calendar.SECOND);
        reqObj.st_04_Channel = 0;
        reqObj.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(handle, BytesUtils.objectToBytes(reqObj), 0);
    }

    // 与呼叫记录匹配的本地报警改标为已接呼叫
    public final List<AlarmInfo> filterAlarmInfos() {
        // Requires a non-null alarmGroup with at least one entry. Call records are loaded from the
        // start time of the last list entry onward, and the list is changed in place and returned
        // as the same object.
        List<AlarmInfo> list = alarmGroup.getInfoList();
        final int length = list.size();
        String queryStart = list.get(length - 1).getStartTime();
        List<CallRecordNew> callRecords = CallRecordDao.queryCallRecords(view.getContext(), deviceId, queryStart);
        int RecordSize = callRecords.size();
        for (int i = 0; i < RecordSize; i++) {
            String SrcID = String.valueOf(callRecords.get(i).getAlarmID());
            boolean isContain = false;
            for (int y = 0; y < length; y++) {
                int alarmSize = list.size();
                for (int j = 0; j < alarmSize; j++) {
                    if (StringUtils.contrast(SrcID, list.get(j).getId())) {
                        isContain = true;
                        if (StringUtils.contrast(list.get(j).getEvent(), "LocalAlarm")) {
                            list.get(j).setEvent("TYPE_RECEIVED_CALL");
                        }
                        break;
                    }
                }
                if (isContain) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Builds {"timeout":5000,"http_params":{"url":...,"method":"POST","content":{"sn":deviceId}}}
     * for SysAIService.
     */
    public final String buildSmartAnalysisRequest() {
        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
        result.put("timeout", 5 * 1000);
        com.alibaba.fastjson.JSONObject h = new com.alibaba.fastjson.JSONObject();
        h.put("url", "aisvr/v2/gateway/api/device/analysis/switch/get");
        h.put("method", "POST");

        com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
        content.put("sn", deviceId);

        h.put("content", content);

        result.put("http_params", h);
        return result.toJSONString();
    }

    public void querySmartAnalysisSwitch() {
        String msg = buildSmartAnalysisRequest();
        FunSDK.SysAIService(handle, msg, 1);
    }

    /**
     * Asks only while no channel abilities are held; the answer lands in featureListener.
     */
    public void requestPtzDirectionSupport() {
        if (channelFunction == null) {
            featureManager.requestAbility(deviceId, 0, "SupportPTZDirectionControl", true);
        }
    }

    /**
     * Unregisters the handle, drops the view and detaches featureListener. handle keeps its value,
     * and configManager is not touched.
     */
    public void release() {
        if (handle > 0) {
            FunSDK.UnRegUser(handle);
        }
        if (view != null) {
            view = null;
        }
        if (featureManager != null) {
            featureManager.removeListener(featureListener);
        }
    }

    /**
     * Listener given to setPtzLocateEnabled and notified both by that method and by the
     * Ptz.GunBallLocate replies.
     */
    public interface PtzLocateListener {
        void onLocateChanged(boolean open);
    }

    /**
     * The tip button unmutes only for users who may modify config; other users stay muted.
     */
    private void onPreviewTipClick(View v) {
        if (DataCenter.getInstance().hasModifyConfigPermission(deviceId)) {
            view.setMute(false);
        }
    }
}
