/*
 * Requests door lock device configs by name through FunSDK and routes the replies back to per-name
 * callbacks. Each get method stores its callback in functionCallbacks under the config name and
 * calls DevGetConfigByJson. Each set method stores its callback in wakeUpCallbacks, builds the
 * payload with configData.getSendData under the name from HandleConfigData.getFullName, and calls
 * DevSetConfigByJson. OnFunSDKResult matches msg.what and ex.str: read replies go to parseConfig
 * with the bean class for that name, save replies go to handleWakeUp, and every message also
 * reaches the superclass. Callbacks are keyed only by config name, not by device or channel.
 */
package app.doorlock;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AVEncSmartH264;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.WifiWakeupBean;
import com.sydevia.utils.DebugLog;

import common.BytesUtils;

import java.util.List;

import app.presenter.ConfigCallback;
import app.presenter.ConfigLoader;

public class DoorLockConfigModel extends ConfigLoader {
    /**
     *
     * @param mDevID 设备id
     */
    public <T> void getAlarmPir(String mDevID, int channel, ConfigCallback<T> callback) {
        // Alarm.PIR is the only read here sent for a caller-given channel; the other reads pass
        // -1. The callback is still keyed by name alone, so reads for two channels share one key.
        String func = "Alarm.PIR";//报警管理
        // The callback is stored before the request is sent, so it is in place when OnFunSDKResult
        // handles the 5128 reply for this name and parses it into AlarmInfoBean.
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, channel, 8 * 1000, 0);
    }


    /**
     *
     * @param mDevID 设备id
     */
    public <T> void getWifiWakeup(String mDevID, ConfigCallback<T> callback) {
        // The reply is parsed into WifiWakeupBean; setWifiWakeup writes the same config name back.
        String func = "NetWork.WifiWakeupType";//低功耗WIFI唤醒配置
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void getPms(String mDevID, ConfigCallback<T> callback) {
        // Example: getPms(devId, cb) stores cb under "NetWork.PMS"; a 5128 reply whose ex.str is
        // "NetWork.PMS" then reaches parseConfig(cb, msg, ex, NetworkPmsBean.class).
        String func = "NetWork.PMS";//PMS
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void getCapturePriority(String mDevID, ConfigCallback<T> callback) {
        // Read back as CapturePriorityBean; setCapturePriority saves under the same name.
        String func = "WorkMode.CapturePriority";//抓拍模式信息
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void getEncodeCapability(String mDevID, ConfigCallback<T> callback) {
        // Parsed into EncodeCapabilityBean when the 5128 reply for this name arrives.
        String func = "EncodeCapability";//视频编码能力
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     * 系统配置 - 推送消息
     * @param mDevID 设备id
     */
    public void getPushMsg(String mDevID, ConfigCallback<NetWorkPushMsg> callback) {
        // The typed callback receives the reply parsed as NetWorkPushMsg; setPushMsg saves under
        // the same name.
        String func = "NetWork.PushMsg";
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void getRecord(String mDevID, ConfigCallback<T> callback) {
        // The reply is parsed into RecordParamBean.
        String func = "Record";
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public void getEnableVideo(String mDevID, ConfigCallback<NetWorkSetEnableVideo> callback) {
        // Parsed into NetWorkSetEnableVideo, which matches the callback's declared type.
        String func = "NetWork.SetEnableVideo";
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void getSimplifyEncode(String mDevID, ConfigCallback<T> callback) {
        // Read replies are parsed with SimplifyEncodeBean.class, while setSimplifyEncode sends a
        // List of that bean.
        String func = "Simplify.Encode";
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID,func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     * 存储设备 - 存储设备信息
     * @param mDevID 设备id
     */
    public void getStorageInfo(String mDevID, ConfigCallback<List<StorageInfoBean>> callback) {
        // parseConfig receives the element class StorageInfoBean, while the callback is declared
        // for a List of them.
        String func = "StorageInfo";
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID, func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     * 存储设备 - 录像其他配置
     * @param mDevID 设备id
     */
    public void getStorageSnapshot(String mDevID, ConfigCallback<List<StorageSnapshot>> callback) {
        // As with StorageInfo, parseConfig gets the element class StorageSnapshot and the callback
        // is typed for a List.
        String func = "Storage.Snapshot";
        functionCallbacks.put(func, callback);
        FunSDK.DevGetConfigByJson(userId, mDevID, func,
                1024, -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void setAlarmPir(String mDevID, int channel, com.lib.sdk.bean.AlarmInfoBean alarmInfoBean, ConfigCallback<T> callback) {
        // Writes go to wakeUpCallbacks rather than functionCallbacks, so a pending read and a
        // pending write for Alarm.PIR keep separate callbacks.
        String func = "Alarm.PIR";//报警管理
        wakeUpCallbacks.put(func, callback);
        // The same channel value is used both in the full config name that getSendData wraps the
        // bean under and as the request's channel argument.
        FunSDK.DevSetConfigByJson(userId, mDevID,func,
                configData.getSendData(HandleConfigData.getFullName(func, channel), alarmInfoBean), channel, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void setWifiWakeup(String mDevID, WifiWakeupBean pmsBean, ConfigCallback<T> callback) {
        String func = "NetWork.WifiWakeupType";//低功耗WIFI唤醒配置
        wakeUpCallbacks.put(func, callback);
        // Unlike setAlarmPir, this setter and the ones after it build the full name with channel
        // -1 and send on channel -1.
        FunSDK.DevSetConfigByJson(userId, mDevID,func,
                configData.getSendData(HandleConfigData.getFullName(func, -1), pmsBean), -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void setPms(String mDevID, NetworkPmsBean pmsBean, ConfigCallback<T> callback) {
        String func = "NetWork.PMS";//PMS
        wakeUpCallbacks.put(func, callback);
        FunSDK.DevSetConfigByJson(userId, mDevID,func,
                configData.getSendData(HandleConfigData.getFullName(func, -1), pmsBean), -1, 8 * 1000, 0);
    }

    /**
     *
     * @param mDevID 设备id
     */
    public <T> void setCapturePriority(String mDevID, CapturePriorityBean capturePriorityBean, ConfigCallback<T> callback) {
        String func = "WorkMode.CapturePriority";//抓拍模式信息
        wakeUpCallbacks.put(func, callback);
        FunSDK.DevSetConfigByJson(userId, mDevID,func,
                configData.getSendData(HandleConfigData.getFullName(func, -1), capturePriorityBean), -1, 8 * 1000, 0);
    }

    /**
     * 系统配置 推送消息
     * @param mDevID 设备id
     */
    public <T> void setPushMsg(String mDevID, NetWorkPushMsg netWorkPushMsg, ConfigCallback<T> callback) {
        String func = "NetWork.PushMsg";
        wakeUpCallbacks.put(func, callback);
        FunSDK.DevSetConfigByJson(userId, mDevID, func,
                configData.getSendData(HandleConfigData.getFullName(func, -1), netWorkPushMsg), -1, 8 * 1000, 0);
    }

    /**
     * Sends the whole list as one payload under the Simplify.Encode name.
     */
    public <T> void setSimplifyEncode(String mDevID, List<SimplifyEncodeBean> simplifyEncodeBeans, ConfigCallback<T> callback) {
        String func = "Simplify.Encode";
        wakeUpCallbacks.put(func, callback);
        FunSDK.DevSetConfigByJson(userId, mDevID, func,
                configData.getSendData(HandleConfigData.getFullName(func, -1), simplifyEncodeBeans), -1, 8 * 1000, 0);
    }

    /**
     * 设备视频预览功能
     * */
    public <T> void setEnableVideo(String mDevID, NetWorkSetEnableVideo netWorkSetEnableVideo, ConfigCallback<T> callback) {
        String func = "NetWork.SetEnableVideo";
        wakeUpCallbacks.put(func, callback);
        FunSDK.DevSetConfigByJson(userId, mDevID, func,
                configData.getSendData(HandleConfigData.getFullName(func, -1), netWorkSetEnableVideo), -1, 8 * 1000, 0);
    }

    /**
     * The list is sent as one payload; the save reply is routed by the 5129 case in
     * OnFunSDKResult.
     */
    public <T> void setStorageSnapshot(String mDevID, List<StorageSnapshot> storageSnapshots, ConfigCallback<T> callback) {
        String func = "Storage.Snapshot";
        wakeUpCallbacks.put(func, callback);
        FunSDK.DevSetConfigByJson(userId, mDevID, func,
                configData.getSendData(HandleConfigData.getFullName(func, -1), storageSnapshots), -1, 8 * 1000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every SDK message is logged before dispatch, with pData rendered by BytesUtils or shown
        // as the word null.
        DebugLog.logDebug("ccy", "高级管理，msg.what = " + msg.what + ";" +
                "ex.str = " + ex.str + ";" +
                "msg.arg1 = " + msg.arg1 + ";" +
                "ex.pdata = " + (ex.pData == null ? "null" : BytesUtils.bytesToString(ex.pData)));

        switch (msg.what) {
            case 5128: {// config read results
                // Putting the literal first keeps a null ex.str from throwing here; the names are
                // distinct, so at most one branch runs per reply.
                if ("Simplify.Encode".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, SimplifyEncodeBean.class);
                }
                if ("EncodeCapability".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, EncodeCapabilityBean.class);
                }
                if ("Record".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, RecordParamBean.class);
                }
                if ("AVEnc.SmartH264".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, AVEncSmartH264.class);
                }
                if ("Camera.FishEye".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, CameraFishEyeBean.class);
                }
                if("StorageInfo".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, StorageInfoBean.class);
                }
                if("NetWork.PMS".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, NetworkPmsBean.class);
                }
                if("WorkMode.CapturePriority".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, CapturePriorityBean.class);
                }
                if("NetWork.WifiWakeupType".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, WifiWakeupBean.class);
                }
                if ("NetWork.PushMsg".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, NetWorkPushMsg.class);
                }
                if ("NetWork.SetEnableVideo".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, NetWorkSetEnableVideo.class);
                }
                if ("Storage.Snapshot".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, StorageSnapshot.class);
                }
                if ("Alarm.PIR".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, AlarmInfoBean.class);
                }
                break;
            }
            case 5129: {// config save results
                // A String switch needs ex.str to be non-null; the language throws
                // NullPointerException for a null value, unlike the equals checks in the read
                // branch.
                switch (ex.str) {
                    case "Simplify.Encode":
                    case "Record":
                    case "NetWork.WifiWakeupType":
                    case "WorkMode.CapturePriority":
                    case "NetWork.PMS":
                    case "AVEnc.SmartH264":
                    case "NetWork.PushMsg":
                    case "NetWork.SetEnableVideo":
                    case "Storage.Snapshot":
                    case "Alarm.PIR":
                    case "Camera.FishEye":
                        // All listed names share one path: the callback stored by the set method
                        // is handed to handleWakeUp. Names not listed are left to the superclass.
                        handleWakeUp(wakeUpCallbacks.get(ex.str), msg, ex);
                        break;
                }
                break;
            }
            case 5131: {
                // FishEyePlatform replies under this code are parsed into FishEyePlatformBean,
                // using the callback from functionCallbacks.
                if (ex.str != null && "FishEyePlatform".equals(ex.str)) {
                    parseConfig(functionCallbacks.get(ex.str), msg, ex, FishEyePlatformBean.class);
                }
                break;
            }
        }
        // Every message, matched above or not, is also passed to ConfigLoader, and its return
        // value is what this method returns.
        return super.OnFunSDKResult(msg, ex);
    }
}
