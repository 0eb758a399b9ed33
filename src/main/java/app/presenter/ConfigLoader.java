/*
 * Requests SystemFunction, SystemInfo and device wake-up through one FunSDK id, and hands each
 * answer to the callback stored for it. Each request stores its callback under a fixed key before
 * calling FunSDK. OnFunSDKResult picks the callback by message code and, for config replies, by
 * the config name in msgContent.str. parseConfig or handleWakeUp then turns the reply into
 * onSuccess or onFailure. release clears the callbacks, drops the id and sets it to -1.
 */
package app.presenter;

import android.os.Message;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;

import java.util.HashMap;
import java.util.Map;

import common.BytesUtils;

public class ConfigLoader implements IFunSDKResult {

    public int userId;
    public HandleConfigData configData = new HandleConfigData();
    /**
     * Holds one callback per config name. A new request for the same name replaces the earlier
     * callback, so only the latest caller hears the reply, and callbacks stay stored after their
     * reply.
     */
    public Map<String, ConfigCallback> functionCallbacks = new HashMap<>();
    /**
     * Keyed the same way as functionCallbacks, so a second wake-up request replaces the first
     * callback.
     */
    public Map<String, ConfigCallback> wakeUpCallbacks = new HashMap<>();

    public ConfigLoader() {
        userId = FunSDK.RegUser(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                if ("SystemFunction".equals(msgContent.str)) {
                    // A reply with no stored callback is still parsed and then dropped, since
                    // notifySuccess and notifyError skip null callbacks.
                    parseConfig(functionCallbacks.get("SystemFunction"), msg, msgContent, SystemFunctionBean.class);
                }
                if ("SystemInfo".equals(msgContent.str)) {
                    parseConfig(functionCallbacks.get("SystemInfo"), msg, msgContent, SystemInfoBean.class);
                }
                break;
            case 5142:
                ConfigCallback callback = wakeUpCallbacks.get("IDR_WAKE_UP");
                handleWakeUp(callback, msg, msgContent);
                break;
        }
        return 0;
    }

    public void parseConfig(@Nullable ConfigCallback callback, Message msg, MsgContent msgContent, Class<?> clazz) {
        // Failures are checked in order: a negative result passes the SDK message on with no text,
        // and a success without data passes only a translated text.
        if (msg.arg1 < 0) {
            notifyError(callback, msg, msgContent, null);
            return;
        } else if (msgContent.pData == null) {
            notifyError(callback, null, null, FunSDK.TS("get_config_f"));
            return;
        }
        // JSONObject or JSONArray targets receive the raw parsed JSON. Any other class goes
        // through HandleConfigData; for example, SystemInfoBean.class yields the bean from
        // configData.getObj().
        if (JSONObject.class.isAssignableFrom(clazz)) {
            JSONObject object = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
            notifySuccess(callback, object);
        } else if (JSONArray.class.isAssignableFrom(clazz)) {
            JSONArray array = JSON.parseArray(BytesUtils.bytesToString(msgContent.pData));
            notifySuccess(callback, array);
        } else {
            // configData is shared between replies, so getObj returns the object from the most
            // recent parse.
            if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), clazz)) {
                notifySuccess(callback, configData.getObj());
            } else {
                notifyError(callback, null, null, FunSDK.TS("Analyze_Config_Failed"));
            }
        }
    }

    public void notifyError(ConfigCallback callback, Message msg, MsgContent msgContent, String errorMsg) {
        if (callback != null) {
            callback.onFailure(msg, msgContent, errorMsg);
        }
    }

    public void notifySuccess(ConfigCallback callback, Object obj) {
        if (callback != null) {
            callback.onSuccess(obj);
        }
    }

    /**
     * 请求SystemFunction配置信息
     */
    public <T> void requestSystemFunction(String deviceId, ConfigCallback<T> callback) {
        functionCallbacks.put("SystemFunction", callback);
        FunSDK.DevGetConfigByJson(userId, deviceId, "SystemFunction", 1024, -1, 8000, 0);
    }


    /**
     * 请求SystemInfo配置信息
     */
    public <T> void requestSystemInfo(String deviceId, int channel, ConfigCallback<T> callback) {
        functionCallbacks.put("SystemInfo", callback);
        FunSDK.DevGetConfigByJson(userId, deviceId, "SystemInfo", 8192, channel, 8000, 0);
    }

    /**
     * 唤醒设备
     */
    public <T> void wakeUpDevice(String deviceId, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("IDR_WAKE_UP", callback);
        FunSDK.DevWakeUp(userId, deviceId, 0);
    }
	
	/**
     * 释放各项资源
     */
    public void release() {
        wakeUpCallbacks.clear();
        functionCallbacks.clear();
        FunSDK.UnRegUser(userId);
        // Any request sent after release passes id -1 to FunSDK.
        userId = -1;
    }


    public void handleWakeUp(ConfigCallback callback, Message msg, MsgContent msgContent) {
        // A wake-up success carries no object, so onSuccess always receives null here.
        if (msg.arg1 < 0) {
            notifyError(callback, msg, msgContent, null);
        } else {
            notifySuccess(callback, null);
        }
    }
}
