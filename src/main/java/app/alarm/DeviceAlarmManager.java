/*
 * Loads one device's alarm settings through FunSDK, holds them as beans in public fields, and
 * writes them back when the page's setters change them. Every request carries the handle
 * registered in the constructor. Every reply arrives asynchronously in OnFunSDKResult and is
 * routed by msg.what, and in several cases also by the config name in msgContent.str or by
 * msgContent.seq. devId, and channel for motion detection, must be set before onCaptureResult runs
 * loadConfigs, because the requests read them. Getters report false or 0 until their config has
 * been parsed, and most setters show the not-supported message instead of saving while their bean
 * is still null. App-side push linking goes through MpsLinkManager plus a per-device preference
 * flag.
 */
package app.alarm;

import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;

import java.util.Arrays;
import java.util.Map;

import alarmview.IAlarmPushSetView;
import app.context.ActivityTracker;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import app.util.PreferenceHelper;
import push.CaptureListener;
import push.MpsLinkManager;
import alarm.AlarmEvent;

/**
 * Receives FunSDK results on the id returned by FunSDK.GetId and dispatches on msg.what. A
 * CaptureListener result starts the config load chain: loadConfigs, then HumanRuleLimit, then
 * Detect.HumanDetection, then Detect.PriveVio.
 */
public class DeviceAlarmManager implements IFunSDKResult, CaptureListener {
    /**
     * Device id for every FunSDK and MpsClient call here; it also forms the device_push_,
     * device_subscribe_status_ and delete_sound preference keys.
     */
    public String devId;
    /**
     * Id from FunSDK.GetId; passing it as the first argument of each request is what brings the
     * replies back to OnFunSDKResult.
     */
    public int handle;
    /**
     * Only the Detect.MotionDetect get and set use this channel; human detection always reads and
     * writes channel 0.
     */
    public int channel;

    public IAlarmPushSetView view;

    /**
     * Beans below stay null until their reply parses; setters treat null as an unsupported device
     * and getters return false or 0.
     */
    public HumanDetectionBean humanDetection;
    public AlarmInfoBean alarmInfo;
    public AlarmRemoteCallBean remoteCall;

    /**
     * Detect.PriveVio config, requested only after HumanDetection parses; isTrackEnabled reads its
     * Enable.
     */
    public DetectTrackBean detectTrack;
    /**
     * Set from the HumanRuleLimit reply in the 5131 case; drives isLineOrAreaSupported and
     * isRuleShowTrack.
     */
    public ChannelHumanRuleLimitBean humanRuleLimit;
    /**
     * Set from the NetWork.PMS reply; isPushEnabled treats null as enabled.
     */
    public NetworkPmsBean networkPms;
    public SysDevAbilityInfoBean devAbility;
    public MpsLinkManager cloudPushManager;

    /**
     * Token string from queryAlarmSubStatus; the 6022 case splits it on "&&" to compare with the
     * server's token list, so that query must run first.
     */
    public String tokenList;

    public DeviceAlarmManager(IAlarmPushSetView view) {
        // The constructor runs before setDevId, so only the handle is registered here; view must
        // be non-null because getContext is called on the next lines.
        handle = FunSDK.GetId(handle, this);

        this.view = view;
        cloudPushManager = new MpsLinkManager(view.getContext(), this);
    }

    /**
     * The page's Save: writes the motion alarm as the page holds it (switches, level, schedule)
     * and the human detection rules the rule page handed back; each reply is a 5129 save result.
     */
    public void release() {
        // Motion detection is saved first, and human detection only when the motion config has
        // also loaded. Each write gets its own 5129 reply, so onSaveResult can fire twice for one
        // Save.
        if (alarmInfo != null) {
            saveMotionDetect();
            if (humanDetection != null) {
                saveHumanDetection();
            }
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    public boolean supportsPeaInHumanPed() {
        // An ability value above 0 means supported; loadConfigs uses it to decide whether to
        // request HumanRuleLimit.
        return FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPed") > 0;
    }

    public boolean isLineOrAreaSupported() {
        // True when either a line rule or an area rule is supported; false while the limits are
        // unloaded.
        return humanRuleLimit != null
                && (humanRuleLimit.isSupportLine() || humanRuleLimit.isSupportArea());
    }

    public boolean supportsRemoteCall() {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmRemoteCall") > 0;
    }

    public boolean isRuleShowTrack() {
        return humanRuleLimit != null ? humanRuleLimit.isShowTrack() : false;
    }


    public void openLineAlarmListen() {
        // Seq 6 matches the seq filter in the 5083 and 5084 cases, so their replies are handled
        // there rather than dropped.
        FunSDK.SysThirdPartyOpenAlarmListen(handle, devId, "line", 6);
    }

    public void openWxAlarmListen() {
        FunSDK.SysOpenWXAlarmListen(handle, devId, 0);
    }

    public final void saveMotionDetect() {

        // Every motion save switches message push on. For example, setAlarmLevel(2) with messages
        // off writes Level 2 together with MessageEnable true.
        if (!alarmInfo.EventHandler.MessageEnable) {
            alarmInfo.EventHandler.MessageEnable = true;
        }

        // The config name is expanded with the current channel. The 8000 ms timeout and "0x08"
        // argument are shared by every set call in this class.
        String data = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", channel),
                "0x08", alarmInfo);
        FunSDK.DevSetConfigByJson(handle, devId, "Detect.MotionDetect",
                data, channel, 8000, -1);
    }

    public final void saveRemoteCall() {
        if (remoteCall != null) {
            String sendData = HandleConfigData.getSendData("Alarm.RemoteCall",
                    "0x08", remoteCall);
            // Remote call is written with channel -1, not the page's channel.
            FunSDK.DevSetConfigByJson(handle, devId, "Alarm.RemoteCall",
                    sendData, -1, 8000, -1);

            // A follow-up motion save runs only while MessageEnable is false, and saveMotionDetect
            // then turns it on.
            if (alarmInfo != null && !alarmInfo.EventHandler.MessageEnable) {
                saveMotionDetect();
            }
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    public final void saveHumanDetection() {
        if (humanDetection != null) {
            String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", 0),
                    "0x08", humanDetection);
            // Written on channel 0 regardless of the channel field, matching the channel-0 read in
            // the 5131 case.
            FunSDK.DevSetConfigByJson(handle, devId, "Detect.HumanDetection", sendData, 0, 8000, -1);
            if (alarmInfo != null && !alarmInfo.EventHandler.MessageEnable) {
                saveMotionDetect();
            }
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    public void setAlarmEnable(boolean enable) {
        if (alarmInfo != null) {
            alarmInfo.Enable = enable;
            saveMotionDetect();
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    public void setMessageEnable(boolean enable) {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.MessageEnable = true;
            saveMotionDetect();
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    public boolean checkDevicePush() {
        // Both the stored preference and the MpsLinkManager link state must be true; a missing
        // preference counts as false.
        boolean isPush = PreferenceHelper.getInstance(view.getContext()).getBoolean("device_push_" + devId, false) &&
                MpsLinkManager.isLinked(devId);

        if (isPush && DataCenter.getInstance().hasAlarmPushPermission(devId)) {
            // Re-links with seq -1. The 6000 and 6001 cases return early for any seq other than 0,
            // so a reply with this seq does not report a save.
            cloudPushManager.linkDevEx(devId,
                    DataCenter.getInstance().getDeviceByMac(devId).getDevName(), -1);

            return true;
        }

        return false;
    }

    public void setDevicePush(boolean enable) {
        if (enable) {
            // Seq 0 here, so a 6000 or 6001 reply for this call reaches onSaveResult.
            cloudPushManager.linkDevEx(devId,
                    DataCenter.getInstance().getDeviceByMac(devId).getDevName(), 0);
        } else {
            cloudPushManager.unlinkDevCore(devId, 0);
        }

        PreferenceHelper.getInstance(view.getContext()).setBoolean("device_push_" + devId, enable);
        // Subscribe status is stored as 2 for on and 1 for off, next to the boolean flag.
        PreferenceHelper.getInstance(view.getContext()).setInt("device_subscribe_status_" + devId, enable ? 2 : 1);

        // This saves only when MessageEnable is off, and saveMotionDetect then forces it on.
        if (alarmInfo != null && !alarmInfo.EventHandler.MessageEnable) {
            saveMotionDetect();
        }
    }

    public void setRemoteCallEnable(boolean enable) {
        if (remoteCall != null) {
            remoteCall.setEnable(enable);
            saveRemoteCall();
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    /**
     * Do-not-disturb is the device's push switch (NetWork.PMS Enable): off, the device sends no
     * alarm messages. The reply comes back as a 5129 save result.
     */
    public void setPushEnable(boolean enable) {
        if (networkPms != null) {
            // The local bean is changed before the write, so it keeps the new value even if the
            // 5129 reply reports failure.
            networkPms.Enable = enable;
            String sendData = HandleConfigData.getSendData("NetWork.PMS", "0x08", networkPms);
            FunSDK.DevSetConfigByJson(handle, devId, "NetWork.PMS", sendData, -1, 8000, -1);
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    /** The device's push switch; on until NetWork.PMS says otherwise. */
    public boolean isPushEnabled() {
        // True when NetWork.PMS has not loaded.
        return networkPms == null || networkPms.Enable;
    }

    /** Human detection and tracking run together only where the channel's rule limits show a track. */
    public boolean isHumanTrackCompatible() {
        return isRuleShowTrack();
    }

    public void setAlarmLevel(int level) {
        if (alarmInfo != null) {
            alarmInfo.Level = level;
            saveMotionDetect();
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5073: {
                // Failures of the ability query are dropped without error handling.
                if (msg.arg1 < 0) {
                    break;
                }

                // The WeChat state check and the enabled flag happen only when the ability JSON
                // parses and lists weixin.alarmnotify.
                if (devAbility.parseJson(msgContent.str) &&
                        devAbility.isConfigSupport("weixin.alarmnotify", false)) {
                    FunSDK.SysWXAlarmStateCheck(handle, devId, 0);

                    view.setEnabledFlag(true);
                }
                break;
            }

            case 5083: {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1,
                            msgContent.str, false, null);
                    break;
                }

                // Replies whose seq is not 6 return at once without touching the view; failures
                // above are reported before this check.
                if (msgContent.seq != 6) {
                    return 0;
                }

                LinePushSwitchBean bean = null;

                try {
                    // A missing "data" key, empty data or a parse exception leaves bean null, and
                    // the page then shows (false, false).
                    JSONObject object = JSON.parseObject(msgContent.str);

                    if (object != null && object.containsKey("data")) {
                        String result = object.getString("data");

                        if (!StringUtils.isStringNULL(result)) {
                            bean = JSON.parseObject(result, LinePushSwitchBean.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bean != null) {
                    // The second argument is true only when the switch data parsed.
                    view.updateEventSwitchStatus(bean.isBindThirdPlatform(), true);
                    break;
                }

                view.updateEventSwitchStatus(false, false);
                break;
            }

            case 5084: {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1,
                            msgContent.str, false, null);
                    break;
                }

                if (msgContent.seq != 6) {
                    return 0;
                }

                view.updateEventSwitchStatus(false, false);
                break;
            }

            case 5085: {
                if (msg.arg1 < 0) {
                    // This one error code is shown as LINE push off; every other failure goes to
                    // the error handler.
                    if (msg.arg1 == -604602) {
                        view.setLinePushState(false);
                        break;
                    }

                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1,
                            msgContent.str, true, null);
                    break;
                }

                view.setLinePushState(true);
                break;
            }

            case 5064: {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1,
                            msgContent.str, false, null);
                    break;
                }

                // 5064 success shows showUpdateResult(true) and 5065 success shows
                // showUpdateResult(false); failures of either go to the error handler.
                view.showUpdateResult(true);
                break;
            }

            case 5065: {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1,
                            msgContent.str, false, null);
                    break;
                }

                view.showUpdateResult(false);
                break;
            }

            case 5066: {
                if (msg.arg1 < 0) {
                    // This one error code sets the hotspot state off instead of going through the
                    // error handler.
                    if (msg.arg1 == -604600) {
                        view.setHotspot(false);
                        break;
                    }

                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1,
                            msgContent.str, true, null);
                    break;
                }

                view.setHotspot(true);
                break;
            }

            case 5129: {
                if (msg.arg1 < 0) {
                    // A failed save releases the session, then hands the error to ErrorHandler
                    // with this object as the result receiver.
                    ActivityTracker.releaseSession();
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1,
                            msgContent.str, true, this);
                    break;
                }

                // msgContent.str names the saved config. A motion save rebroadcasts alarmInfo on
                // the EventBus so other listeners see the values just written.
                if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    EventBus.getDefault().post(new AlarmEvent(devId, alarmInfo));
                } else if (StringUtils.contrast("Detect.HumanDetection", msgContent.str)) {
                    if (humanDetection != null && humanDetection.isEnable() && detectTrack != null) {
                        // Only the local detectTrack is changed, so isTrackEnabled turns false
                        // once human detection is saved enabled; nothing is written to the device
                        // here.
                        detectTrack.setEnable(0);
                    }
                }

                if (view != null) {
                    view.onSaveResult(true);
                }
                break;
            }

            case 6001: {
                // Only seq 0 replies, as sent by setDevicePush, report a save result.
                if (msgContent.seq != 0) {
                    return 0;
                }

                if (view != null) {
                    view.onSaveResult(true);
                }
                break;
            }

            case 6000: {
                // This code disables Google push and breaks before the seq check, so no save
                // result is reported.
                if (msg.arg1 == -221202) {
                    MpsLinkManager.disableGooglePush(view.getContext());
                    break;
                }

                if (msgContent.seq != 0) {
                    return 0;
                }

                if (view != null) {
                    view.onSaveResult(true);
                }
                break;
            }

            case 6022: {
                try {
                    // Walks AlarmCenter, then Body[0], then Token. A missing level skips the
                    // comparison, and any exception, including a null tokenList, is caught below.
                    JSONObject infos = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                    JSONObject obj = infos.getJSONObject("AlarmCenter");
                    if (obj != null) {
                        JSONArray body = obj.getJSONArray("Body");
                        if (body != null && body.size() >= 1) {
                            JSONObject token = body.getJSONObject(0);
                            JSONArray array = token.getJSONArray("Token");
                            if (array != null) {

                                int len = array.size();
                                String[] real = new String[len];
                                String[] linked = tokenList.split("&&");
                                for (int i = 0; i < array.size(); ++i) {
                                    real[i] = array.getString(i);
                                }

                                // Tokens are compared only when the view reports network type 0.
                                if (view.getNetworkType() == 0) {
                                    // Re-link when the server's tokens differ from the local ones
                                    if (len == 0 || len != linked.length) {
                                        cloudPushManager.linkDevEx(getDevId(),
                                                DataCenter.getInstance().getDeviceByMac(devId).getDevName(), 0);
                                        break;
                                    }

                                    // Re-links when a server token is absent locally. Example:
                                    // server tokens ["a","b"] and local "a&&c" have equal counts,
                                    // "b" is missing, so linkDevEx runs once.
                                    for (int i = 0; i < len; ++i) {
                                        String token2 = real[i];
                                        if (!Arrays.asList(linked).contains(token2)) {
                                            cloudPushManager.linkDevEx(getDevId(),
                                                    DataCenter.getInstance().getDeviceByMac(devId).getDevName(), 0);
                                            // This break ends only the for loop, so at most one
                                            // re-link is issued per reply.
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            }

            case 5128: {
                if (msg.arg1 < 0) {
                    ActivityTracker.releaseSession();
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1,
                            msgContent.str, true, this);
                    break;
                }

                // In 5128 replies, str carries the config name and pData carries its JSON.
                String value = msgContent.str;
                String json = BytesUtils.bytesToString(msgContent.pData);

                if (StringUtils.contrast(value, "Detect.MotionDetect")) {
                    parseAlarmInfo(json);

                    // The cloud-video hint is checked only after motion detection has loaded.
                    queryCloudVideoTips();
                } else if (StringUtils.contrast(value, "Detect.HumanDetection")) {
                    parseHumanDetection(json);

                    // PriveVio is requested only after HumanDetection has parsed, so
                    // isTrackEnabled stays false until both replies have arrived.
                    FunSDK.DevGetConfigByJson(handle, devId, "Detect.PriveVio", 4096, -1, 8000, 0);
                } else if (StringUtils.contrast(value, "Detect.PriveVio")) {
                    // Reached only because the HumanDetection branch above requested PriveVio.
                    parseDetectTrack(json);
                } else if (StringUtils.contrast(value, "Alarm.RemoteCall")) {
                    parseRemoteCall(json);
                }
                break;
            }

            case 5131: {
                // 5131 handles DevCmdGeneral replies by name. A parsed HumanRuleLimit triggers the
                // channel-0 HumanDetection read, which continues the load chain.
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        humanRuleLimit = data.getObj();

                        FunSDK.DevGetConfigByJson(handle, devId, "Detect.HumanDetection", 4096, 0, 8000, 0);
                    }
                }

                // NetWork.PMS is checked separately and only when pData is present; a parse
                // failure leaves networkPms unchanged.
                if ("NetWork.PMS".equals(msgContent.str) && msgContent.pData != null) {
                    HandleConfigData<NetworkPmsBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), NetworkPmsBean.class)) {
                        networkPms = data.getObj();

                        if (networkPms != null) {
                            view.updatePushInterval(networkPms);
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    public void setShowTrack(boolean enable) {
        if (humanDetection != null) {
            // Changes the local bean and writes the whole human detection config.
            humanDetection.setShowTrack(enable);
            saveHumanDetection();
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setHumanDetectionEnable(boolean enable) {
        if (humanDetection != null) {
            humanDetection.setEnable(enable);
            saveHumanDetection();
        } else if (view != null) {
            view.showDeviceNotSupportedMsg();
        }
    }

    public void setHumanDetection(HumanDetectionBean humanDetection) {
        this.humanDetection = humanDetection;
    }

    public void queryCloudVideoTips() {
        // Returns unless the view reports signal level 0.
        if (view.getSignalLevel() != 0) {
            return;
        }

        DeviceCapabilityManager.getInstance().fetchConfigSupports(view.getContext(), devId, false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                if (data == null) {
                    return;
                }

                DeviceCapabilityManager manager = DeviceCapabilityManager.getInstance();
                // The dialog shows only when the capability map yields vid status 1; a null map
                // shows nothing.
                if (manager.getVidStatusOf(data) != 1) {
                    return;
                }

                // The confirm button's handler is empty, so the dialog only informs.
                CommonDialogs.showSimpleConfirmDialog(view.getContext(), FunSDK.TS("tips"),
                        FunSDK.TS("TR_Open_Alarm_Can_Use_Cloud_Video_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
            }
        }, "xmc.service");
    }

    public final void checkLinePushState() {
        // Returns without a request when the page has no context.
        if (view.getContext() == null) {
            return;
        }

        // Seq 6 routes the reply to the seq-6 filter in the 5083 case.
        FunSDK.SysThirdPartyAlarmStateCheck(handle, devId, "line", 6);

        view.showLinePushItem(true);
    }

    public final void checkWxPushState() {
        if (view.getContext() == null) {
            return;
        }

        FunSDK.SysWXAlarmStateCheck(handle, devId, 0);
        view.setEnabledFlag(true);
    }

    public void closeLineAlarmListen() {
        FunSDK.SysThirdPartyCloseAlarmListen(handle, devId, "line", 6);
    }

    public void closeWxAlarmListen() {
        FunSDK.SysCloseWXAlarmListen(handle, devId, 0);
    }

    public final void parseRemoteCall(String jsonContent) {
        HandleConfigData<AlarmRemoteCallBean> data = new HandleConfigData<>();
        // Calls onSupportRemoteCall(true) only when parsing succeeds and yields a bean; otherwise
        // the page is not told.
        if (data.getDataObj(jsonContent, AlarmRemoteCallBean.class)) {
            remoteCall = data.getObj();
            if (remoteCall != null) {
                view.onSupportRemoteCall(true);
            }
        }
    }

    public final void parseDetectTrack(String jsonContent) {
        // Null JSON is ignored; parse exceptions are caught and leave detectTrack as it was.
        if (jsonContent == null) return;

        try {
            HandleConfigData<DetectTrackBean> data = new HandleConfigData<>();
            if (data.getDataObj(jsonContent, DetectTrackBean.class)) {
                detectTrack = data.getObj();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseHumanDetection(String jsonContent) {
        if (jsonContent == null) return;

        HandleConfigData<HumanDetectionBean> data = new HandleConfigData<>();
        // The view is told only on a successful non-null parse; failure leaves the previous bean
        // in place.
        if (data.getDataObj(jsonContent, HumanDetectionBean.class)) {
            humanDetection = data.getObj();
            if (humanDetection != null) {
                if (view != null) {
                    view.setHumanDetectionEnable(true);
                }
            }
        }
    }

    public boolean supportsMotionHumanDetection() {
        return FunSDK.GetDevAbility(devId, "AlarmFunction/MotionHumanDection") > 0;
    }

    /**
     * Null JSON returns quietly; the not-supported message appears only when parsing succeeds but
     * yields null.
     */
    public final void parseAlarmInfo(String jsonContent) {
        if (jsonContent == null) return;

        HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
        if (data.getDataObj(jsonContent, AlarmInfoBean.class)) {
            alarmInfo = data.getObj();

            if (alarmInfo != null) {
                // A device sending no schedule gets a 7 by 6 grid filled with one fixed entry, so
                // later saves and views always have a TimeSection.
                if (alarmInfo.EventHandler.TimeSection == null) {
                    String[][] timeSection = new String[7][6];
                    String value = "0 00:00:00-24:00:00";
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            timeSection[i][j] = value;
                        }
                    }

                    alarmInfo.EventHandler.TimeSection = timeSection;
                }

                // Broadcasts the loaded config, after the default schedule has been added.
                EventBus.getDefault().post(new AlarmEvent(devId, alarmInfo));

                if (view != null) {
                    view.onAlarmConfigLoaded(true);
                }
            } else if (view != null) {
                view.showDeviceNotSupportedMsg();
            }
        }
    }

    @Override
    public void onCaptureResult(int result) {
        // Any capture result, whatever its value, starts the full config load.
        loadConfigs();
    }

    public String getDevId() {
        return devId;
    }

    /**
     * 获取移动侦测详细配置信息
     */
    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }

    /**
     * 是否开启报警
     */
    public boolean isAlarmEnabled() {
        return alarmInfo != null && alarmInfo.Enable;
    }

    /**
     * 是否开启消息推送
     */
    public boolean isMessageEnabled() {
        return alarmInfo != null ? alarmInfo.EventHandler.MessageEnable : false;
    }

    /**
     * 是否开启录像
     */
    public boolean isRecordEnabled() {
        // Recording counts only when the flag is on and the parsed RecordMask is above 0.
        return alarmInfo != null && alarmInfo.EventHandler.RecordEnable
                && BytesUtils.parseMask(alarmInfo.EventHandler.RecordMask) > 0;
    }

    /**
     * 是否开启报警远程呼叫
     */
    public boolean isRemoteCallEnabled() {
        return remoteCall != null ? remoteCall.isEnable() : false;
    }

    /**
     * 是否开启抓拍
     */
    public boolean isSnapEnabled() {
        // Snapshots count only when the flag is on and the parsed SnapShotMask is above 0.
        return alarmInfo != null && alarmInfo.EventHandler.SnapEnable
                && BytesUtils.parseMask(alarmInfo.EventHandler.SnapShotMask) > 0;
    }

    /**
     * 报警等级
     */
    public int getAlarmLevel() {
        if (alarmInfo != null) {
            return alarmInfo.Level;
        }

        return 0;
    }

    /**
     * 是否开启人体检测
     */
    public boolean isHumanDetectionEnabled() {
        return humanDetection != null ? humanDetection.isEnable() : false;
    }

    /**
     * 是否显示人体检测轨迹
     */
    public boolean isHumanShowTrack() {
        return humanDetection != null ? humanDetection.isShowTrack() : false;
    }

    /**
     * 跟踪配置的 Enable 是否为 1
     */
    public boolean isTrackEnabled() {
        return detectTrack != null && detectTrack.getEnable() == 1;
    }

    public String getAlarmSummary() {
        // Empty when motion detection has not loaded. Example: snapshot and recording on, beep and
        // light off builds "type_img/type_video/" (as translated), and the trailing slash is then
        // cut.
        String summary = "";
        if (alarmInfo != null) {
            StringBuffer buffer = new StringBuffer();
            if (isSnapEnabled()) {
                buffer.append(FunSDK.TS("type_img")).append("/");
            }

            if (isRecordEnabled()) {
                buffer.append(FunSDK.TS("type_video")).append("/");
            }

            boolean deleted = PreferenceHelper.getInstance(view.getContext())
                    .getBoolean("delete_sound" + devId, false);
            // The beep appears only when the device has the ability, the user has not deleted the
            // sound for this device and VoiceEnable is on.
            if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportLordaLioTips") > 0 &&
                    !deleted && alarmInfo.EventHandler.VoiceEnable) {
                buffer.append(FunSDK.TS("Beep")).append("/");
            }

            if (FunSDK.GetDevAbility(devId, "OtherFunction/AlarmOutUsedAsLed") > 0 &&
                    alarmInfo.EventHandler.AlarmOutEnable) {
                // The light entry carries no slash, so when present the summary needs no trimming.
                buffer.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
            }

            summary = buffer.toString();
            // Removes the single trailing separator left by the last slash-ended entry.
            if (summary.endsWith("/")) {
                summary = summary.substring(0, summary.length() - 1);
            }
        }

        return summary;
    }

    public void loadConfigs() {
        // HumanRuleLimit is requested first only with PEAInHumanPed support; its 5131 reply
        // continues the chain into HumanDetection and PriveVio.
        if (supportsPeaInHumanPed()) {
            FunSDK.DevCmdGeneral(handle, devId, 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
        }

        if (supportsRemoteCall()) {
            FunSDK.DevGetConfigByJson(handle, devId, "Alarm.RemoteCall", 1024, -1, 8000, 0);
        }

        // For overseas logins, type 5 leads to the WeChat check and type 8 to the LINE check;
        // other logins check WeChat. Shared devices and disabled flags skip both.
        if (DataCenter.getInstance().isOverseasLogin(view.getContext())) {
            int loginType = DataCenter.getInstance().getLoginType(view.getContext());
            if (loginType == 5) {
                if (AppConfig.isEnabled(view.getContext(), "SUPPORT_WECHAT_PUSH") &&
                        !DataCenter.getInstance().isSharedDevice(devId)) {
                    checkWxPushState();
                }
            } else if (loginType == 8) {
                if (AppConfig.isEnabled(view.getContext(), "SUPPORT_LINE_PUSH") &&
                        !DataCenter.getInstance().isSharedDevice(devId)) {
                    checkLinePushState();
                }
            }
        } else {
            if (AppConfig.isEnabled(view.getContext(), "SUPPORT_WECHAT_PUSH") &&
                    !DataCenter.getInstance().isSharedDevice(devId)) {
                checkWxPushState();
            }
        }

        // The motion config is read on the page's channel, and its 5128 reply also triggers
        // queryCloudVideoTips.
        FunSDK.DevGetConfigByJson(handle, devId, "Detect.MotionDetect", 1024, channel, 8000, 0);

        // The NetWork.PMS reply arrives in the 5131 case, which passes it to updatePushInterval.
        FunSDK.DevCmdGeneral(handle, devId, 1042, "NetWork.PMS", -1, 8000, null, -1, 0);
    }

    public void queryAlarmSubStatus() {
        SMCInitInfoV2 smcInfo = DataCenter.getInstance().getSmcInitInfo();
        if (smcInfo != null) {
            // With no SMC init info, nothing is sent and tokenList stays as it was.
            tokenList = BytesUtils.bytesToString(smcInfo.st_3_token);
            MpsClient.GetDevAlarmSubStatusByToken(handle, devId, tokenList, 1);
        }
    }
}
