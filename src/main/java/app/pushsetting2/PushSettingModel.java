/*
 * Wraps the device SDK calls behind the push settings screen. Each request method stores its
 * callback under a key, then issues an SDK call whose result arrives later through OnFunSDKResult,
 * which routes it by message number and, for config results, by the config name in ex.str to the
 * callback stored under the matching key. Reads and state checks use functionCallbacks; writes,
 * link and unlink use wakeUpCallbacks. The callback is stored before the SDK call so that the
 * result can find it.
 */
package app.pushsetting2;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.idr.DevRingControlBean;
import com.lib.sdk.entity.UserInfoEntity;
import com.sydevia.utils.DebugLog;

import app.presenter.ConfigCallback;
import app.presenter.ConfigLoader;
import common.BytesUtils;
import push.MpsLinkManager;

public class PushSettingModel extends ConfigLoader {

    /**
     * Link helper built with this model; its link and unlink results are handled under the keys
     * LinkDev and UnlinkDev.
     */
    private MpsLinkManager linkHelper = new MpsLinkManager(this);
    /**
     * One parser reused for every message-5073 ability reply; each reply is parsed into this same
     * instance.
     */
    private SysDevAbilityInfoBean abilityInfo = new SysDevAbilityInfoBean();

    public PushSettingModel() {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        DebugLog.logDebugMessage("ccy", "通知和消息，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : BytesUtils.bytesToString(ex.pData)));
        switch (msg.what) {
            // 微信报警信息
            case 5064: {
                handleWakeUp(wakeUpCallbacks.get("SysOpenWXAlarmListen"), msg, ex);
                break;
            }
            case 5065: {
                handleWakeUp(wakeUpCallbacks.get("SysCloseWXAlarmListen"), msg, ex);
                break;
            }
            case 5066: {
                handleWakeUp(functionCallbacks.get("SysWXAlarmStateCheck"), msg, ex);
                break;
            }
            // 用户信息
            case 5049: {
                if (msg.arg1 < 0) {
                    notifyError(functionCallbacks.get("SysGetUerInfo"), msg, ex, null);
                    return 0;
                } else {
                    // The success body is JSON whose data field holds the user info object, so it
                    // is parsed in two steps.
                    String data = JSON.parseObject(ex.str).getString("data");
                    UserInfoEntity userInfoEntity = JSON.parseObject(data, UserInfoEntity.class);
                    notifySuccess(functionCallbacks.get("SysGetUerInfo"), userInfoEntity);
                }
                break;
            }
            // 微信报警通知
            case 5073: {
                if (msg.arg1 < 0) {
                    notifyError(functionCallbacks.get("weixin.alarmnotify"), msg, ex, null);
                    return 0;
                } else {
                    // The callback receives a Boolean: whether the ability reply lists
                    // weixin.alarmnotify, defaulting to false; an unparseable reply is reported as
                    // an error.
                    if (abilityInfo.parseJson(ex.str)) {
                        notifySuccess(functionCallbacks.get("weixin.alarmnotify"), abilityInfo.isConfigSupport("weixin.alarmnotify", false));
                    } else {
                        notifyError(functionCallbacks.get("weixin.alarmnotify"), msg, ex, null);
                    }
                }
                break;
            }
            // Consumer
            case 5128: {
                // Config reads: ex.str carries the config name, which is both the callback key and
                // the selector for the bean class the JSON is parsed into; a name matching none of
                // the three is ignored.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, NetWorkPushMsg.class);
                } else if (StringUtils.contrast("Consumer.DevRingControl", ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, DevRingControlBean.class);
                } else if (StringUtils.contrast("Consumer.ForceDismantleSwitch", ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, ForceDismantleSwitchBean.class);
                }
                break;
            }
            case 5129: {
                // Write results for the same three config names go to the wake-up callbacks stored
                // by the setters.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    handleWakeUp(wakeUpCallbacks.get(ex.str), msg, ex);
                } else if (StringUtils.contrast("Consumer.DevRingControl", ex.str)) {
                    handleWakeUp(wakeUpCallbacks.get(ex.str), msg, ex);
                } else if (StringUtils.contrast("Consumer.ForceDismantleSwitch", ex.str)) {
                    handleWakeUp(wakeUpCallbacks.get(ex.str), msg, ex);
                }
                break;
            }
            // 绑定设备
            case 6000: {
                handleWakeUp(wakeUpCallbacks.get("LinkDev"), msg, ex);
                break;
            }
            // 解绑设备
            case 6001: {
                handleWakeUp(wakeUpCallbacks.get("UnlinkDev"), msg, ex);
                break;
            }
            // 线报警配置
            case 5083: {
                // The success value passed on is the raw reply string, which the presenter's LINE
                // open callback parses.
                if (msg.arg1 < 0) {
                    notifyError(wakeUpCallbacks.get("SysThirdPartyOpenAlarmListen"), msg, ex, null);
                } else {
                    notifySuccess(wakeUpCallbacks.get("SysThirdPartyOpenAlarmListen"), ex.str);
                }
                break;
            }
            case 5084: {
                if (msg.arg1 < 0) {
                    notifyError(wakeUpCallbacks.get("SysThirdPartyCloseAlarmListen"), msg, ex, null);
                } else {
                    notifySuccess(wakeUpCallbacks.get("SysThirdPartyCloseAlarmListen"), ex.str);
                }
                break;
            }
            case 5085: {
                // The LINE state check, like the WeChat check (5066), passes its check callback to
                // handleWakeUp.
                handleWakeUp(functionCallbacks.get("SysThirdPartyAlarmStateCheck"), msg, ex);
                break;
            }
            default:
                break;
        }

        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void linkDevice(Context context, String devSn, String deviceName, ConfigCallback<T> callback) {
        // The link result arrives as message 6000; a null callback, as the presenter's load
        // passes, is stored the same way.
        wakeUpCallbacks.put("LinkDev", callback);
        linkHelper.linkDev(context, devSn, deviceName, 0);
    }

    public <T> void unlinkDevice(Context context, String devSn, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("UnlinkDev", callback);
        linkHelper.unlinkDev(context, devSn, 0);
    }

    public void getDevRingControl(String devSn, ConfigCallback<DevRingControlBean> callback) {
        functionCallbacks.put("Consumer.DevRingControl", callback);
        // Result comes back as message 5128 with the config name in ex.str; 0x400 here equals the
        // 1024 used for the dismantle switch read.
        FunSDK.DevGetConfigByJson(userId, devSn, "Consumer.DevRingControl", 0x400, -1, 8000, 0);
    }

    public void getForceDismantleSwitch(String devSn, ConfigCallback<ForceDismantleSwitchBean> callback) {
        functionCallbacks.put("Consumer.ForceDismantleSwitch", callback);
        FunSDK.DevGetConfigByJson(userId, devSn, "Consumer.ForceDismantleSwitch", 1024, -1, 8000, 0);
    }

    public <T> void setDevRingControl(String devSn, DevRingControlBean bean, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("Consumer.DevRingControl", callback);
        // Serializes the bean under the config's full name and writes it; the result comes back as
        // message 5129 with the config name in ex.str.
        FunSDK.DevSetConfigByJson(userId, devSn, "Consumer.DevRingControl",
                configData.getSendData(HandleConfigData.getFullName("Consumer.DevRingControl", -1), bean),
                -1, 8000, 0);
    }

    public <T> void setForceDismantleSwitch(String devSn, ForceDismantleSwitchBean bean, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("Consumer.ForceDismantleSwitch", callback);
        FunSDK.DevSetConfigByJson(userId, devSn, "Consumer.ForceDismantleSwitch",
                configData.getSendData(HandleConfigData.getFullName("Consumer.ForceDismantleSwitch", -1), bean),
                -1, 8000, 0);
    }

    /**
     * WeChat state check; its result is message 5066.
     */
    public <T> void checkWechatPushState(String devSn,  ConfigCallback<T> callback) {
        functionCallbacks.put("SysWXAlarmStateCheck", callback);
        FunSDK.SysWXAlarmStateCheck(userId, devSn, 0);
    }

    /**
     * LINE state check through the third-party alarm API with the platform name "line"; its result
     * is message 5085.
     */
    public <T> void checkLinePushState(String devSn, ConfigCallback<T> callback) {
        functionCallbacks.put("SysThirdPartyAlarmStateCheck", callback);
        FunSDK.SysThirdPartyAlarmStateCheck(userId, devSn, "line", 6);
    }

    public <T> void closeLinePushAlarm(String devSn, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("SysThirdPartyCloseAlarmListen", callback);
        FunSDK.SysThirdPartyCloseAlarmListen(userId, devSn, "line", 6);
    }

    /**
     * Its result is message 5083, whose success passes the raw reply string on to the callback.
     */
    public <T> void openLinePushAlarm(String devSn, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("SysThirdPartyOpenAlarmListen", callback);
        FunSDK.SysThirdPartyOpenAlarmListen(userId, devSn, "line", 6);
    }

    public <T> void closeWechatAlarm(String devSn, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("SysCloseWXAlarmListen", callback);
        FunSDK.SysCloseWXAlarmListen(userId, devSn, 0);
    }

    /**
     * Its result is message 5064, handled under the same key.
     */
    public <T> void openWechatAlarm(String devSn, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("SysOpenWXAlarmListen", callback);
        FunSDK.SysOpenWXAlarmListen(userId, devSn, 0);
    }
}
