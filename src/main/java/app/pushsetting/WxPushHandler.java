/*
 * Wraps FunSDK push and Wx alarm requests behind callbacks. Each request method stores its
 * callback in wakeUpCallbacks or functionCallbacks under a fixed key, then fires the FunSDK call.
 * Results arrive in OnFunSDKResult, which picks the stored callback by msg.what and that key.
 * Capability results are parsed into the devAbilityInfo kept by getDevCapability, and link and
 * unlink go through an MpsLinkManager built with this handler.
 */
package app.pushsetting;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.entity.UserInfoEntity;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;

import common.BytesUtils;
import push.MpsLinkManager;
import app.presenter.ConfigCallback;
import app.presenter.ConfigLoader;

public class WxPushHandler extends ConfigLoader {
    public MpsLinkManager deviceCallHelper;
    public SysDevAbilityInfoBean devAbilityInfo;

    public WxPushHandler() {
        deviceCallHelper = new MpsLinkManager(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Logs every result; pData is printed as text only when it is present.
        DebugLog.logDebugMessage("wxpush", "通知和消息，msg.what = "+msg.what+";ex.str = "+ex.str+";msg.arg1 = "+msg.arg1+";ex.pdata = "+(ex.pData == null?"null":BytesUtils.toText(ex.pData)));
        // The result code selects the stored callback, so a request and its result must use the
        // same key, for example SysOpenWXAlarmListen for 5064.
        switch (msg.what) {
            case 6000:
                handleWakeUp(wakeUpCallbacks.get("LinkDev"), msg, ex);
                break;
            case 6001:
                handleWakeUp(wakeUpCallbacks.get("UnlinkDev"), msg, ex);
                break;
            case 5049:
                // On a negative arg1 the error is reported and the method returns 0 without
                // reaching the superclass handler; case 5089 does the same.
                if (msg.arg1 < 0) {
                    notifyError(functionCallbacks.get("SysGetUerInfo"), msg, ex, null);
                    return 0;
                } else {
                    // The user info sits in the data field of the JSON in ex.str, so the text is
                    // parsed twice: once for the envelope and once for the entity.
                    UserInfoEntity info = JSON.parseObject(JSON.parseObject(ex.str).getString("data"), UserInfoEntity.class);
                    notifySuccess(functionCallbacks.get("SysGetUerInfo"), info);
                }
                break;
            case 5064:
                handleWakeUp(wakeUpCallbacks.get("SysOpenWXAlarmListen"), msg, ex);
                break;
            case 5065:
                handleWakeUp(wakeUpCallbacks.get("SysCloseWXAlarmListen"), msg, ex);
                break;
            case 5066:
                handleWakeUp(functionCallbacks.get("SysWXAlarmStateCheck"), msg, ex);
                break;
            case 5089:
                if (msg.arg1 < 0) {
                    notifyError(functionCallbacks.get("weixin.alarmnotify"), msg, ex, null);
                    return 0;
                } else {
                    // Parses into the devAbilityInfo that getDevCapability set, so that method
                    // must run first. A parse failure is reported as an error; otherwise the
                    // callback gets whether the requested key is supported, defaulting to false.
                    if (devAbilityInfo.parseJson(ex.str)) {
                        notifySuccess(functionCallbacks.get("weixin.alarmnotify"), devAbilityInfo.isConfigSupport("weixin.alarmnotify", false));
                    } else {
                        notifyError(functionCallbacks.get("weixin.alarmnotify"), msg, ex, null);
                    }
                }
                break;
            case 5128:
                // Only the NetWork.PushMsg config is handled here, and its callback is looked up
                // by the config name carried in ex.str.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, NetWorkPushMsg.class);
                }
                break;
            case 5129:
                if ("NetWork.PushMsg".equals(ex.str)) {
                    handleWakeUp(wakeUpCallbacks.get(ex.str), msg, ex);
                }
                break;
            default:
                break;
        }
        // Every result not returned early above also reaches the superclass handler.
        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void openWxAlarmListen(String deviceId, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("SysOpenWXAlarmListen", callback);
        FunSDK.SysOpenWXAlarmListen(userId, deviceId, 0);
    }

    public <T> void closeWxAlarmListen(String deviceId, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("SysCloseWXAlarmListen", callback);
        FunSDK.SysCloseWXAlarmListen(userId, deviceId, 0);
    }

    public <T> void checkWxAlarmState(String deviceId, ConfigCallback<T> callback) {
        functionCallbacks.put("SysWXAlarmStateCheck", callback);
        FunSDK.SysWXAlarmStateCheck(userId, deviceId, 0);
    }

    public void getDevCapability(Context context, SysDevAbilityInfoBean sysDevAbilityInfoBean, ConfigCallback<Boolean> callback) {
        // When the feature flag is off or the bean is null, nothing is requested and the callback
        // is never called, so the caller's load chain goes no further.
        if (AppConfig.isFeatureSupported(context, "SUPPORT_WECHAT_PUSH")) {
            if (sysDevAbilityInfoBean != null) {
                this.devAbilityInfo = sysDevAbilityInfoBean;
                functionCallbacks.put("weixin.alarmnotify", callback);
                FunSDK.SysGetDevCapabilitySet(userId, sysDevAbilityInfoBean.getSendJson(context, "weixin.alarmnotify"), 0);
            }
        }
    }

    public <T> void linkDevice(Context context, String deviceId, String deviceName, ConfigCallback<T> callback) {
        // The callback is registered before the request so it is in place when result 6000
        // arrives.
        wakeUpCallbacks.put("LinkDev", callback);
        deviceCallHelper.linkDev(context, deviceId, deviceName, 0);
    }

    public <T> void unlinkDevice(Context context, String deviceId, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("UnlinkDev", callback);
        deviceCallHelper.unlinkDev(context, deviceId, 0);
    }
}
