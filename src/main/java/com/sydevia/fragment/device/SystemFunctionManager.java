/*
 * Fetches each device's SystemFunction config through FunSDK and caches it in one lazily created
 * shared instance. getSystemFunction answers from systemFunctionMap when it can. Otherwise
 * requestSystemFunction stores the caller's callback, obtains an SDK handle and sends a request
 * whose sequence number is devId.hashCode(). OnFunSDKResult maps the reply back through
 * seqToDeviceId, caches a parsed bean and notifies the callback. Only the most recently stored
 * callback receives results.
 */
package com.sydevia.fragment.device;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import common.BytesUtils;

import java.util.HashMap;

/**
 * 系统功能管理类
 *
 * 负责获取并缓存设备的系统功能配置
 *
 * 设计模式：单例模式
 */
public class SystemFunctionManager implements IFunSDKResult {

    /**
     * 系统功能查询回调接口
     */
    public interface SystemFunctionCallback {
        /**
         * 获取到系统功能配置
         *
         * @param devId   设备ID
         * @param sysFunc 系统功能配置对象，如果查询失败则为null
         */
        void onSystemFunctionResult(String devId, SystemFunctionBean sysFunc);
    }

    /**
     * 单例实例
     */
    public static SystemFunctionManager instance;

    /**
     * 回调接口
     */
    public SystemFunctionCallback callback;

    /**
     * FunSDK句柄
     */
    public int funSdkHandle;

    /**
     * SDK消息序列号到设备ID的映射
     */
    public SparseArray<String> seqToDeviceId;

    /**
     * 已获取的系统功能缓存
     */
    public HashMap<String, SystemFunctionBean> systemFunctionMap;

    /**
     * 构造函数
     */
    public SystemFunctionManager() {
        seqToDeviceId = new SparseArray<>();
        systemFunctionMap = new HashMap<>();
    }

    /**
     * 获取单例实例
     *
     * @return SystemFunctionManager单例
     */
    public static SystemFunctionManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new SystemFunctionManager();
        }
        return instance;
    }

    /**
     * 获取系统功能配置
     *
     * @param devId    设备ID
     * @param callback 回调接口
     */
    public void getSystemFunction(String devId, SystemFunctionCallback callback) {
        // A cache hit calls back before returning; a null callback is simply skipped.
        if (systemFunctionMap.containsKey(devId)) {
            SystemFunctionBean function = systemFunctionMap.get(devId);
            if (function != null && callback != null) {
                callback.onSystemFunctionResult(devId, function);
            }
        } else {
            requestSystemFunction(devId, callback);
        }
    }

    /**
     * 请求系统功能配置
     *
     * @param devId    设备ID
     * @param callback 回调接口
     */
    public final void requestSystemFunction(String devId, SystemFunctionCallback callback) {
        if (devId == null) {
            return;
        }
        // Replaces any earlier callback, so replies to earlier callers' requests go to this one.
        this.callback = callback;

        funSdkHandle = FunSDK.GetId(funSdkHandle, this);

        if (seqToDeviceId.get(devId.hashCode()) == null) {
            seqToDeviceId.append(devId.hashCode(), devId);
        }

        // Only uncached devices are requested; getSystemFunction has already checked, so this
        // matters for direct callers.
        if (!systemFunctionMap.containsKey(devId)) {
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "SystemFunction", 1024, -1, 8000, devId.hashCode());
        }
    }

    /**
     * SDK回调处理
     *
     * @param msg 消息
     * @param ex  消息内容
     * @return 始终返回0
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Filtered by config name only; msg.what is not checked.
        if (StringUtils.contrast("SystemFunction", ex.str)) {
            // Null when the seq was not registered here; a failed or unparsable reply then reaches
            // the callback with a null device ID.
            String devId = seqToDeviceId.get(ex.seq);
            if (msg.arg1 >= 0) {
                HandleConfigData configData = new HandleConfigData();
                if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                    SystemFunctionBean functionBean = (SystemFunctionBean) configData.getObj();
                    // Caching and reporting need both a known device and a parsed bean; otherwise
                    // nothing happens.
                    if (devId != null && functionBean != null) {
                        systemFunctionMap.put(devId, functionBean);
                        if (callback != null) {
                            callback.onSystemFunctionResult(devId, functionBean);
                        }
                    }
                } else if (callback != null) {
                    // Unparsable payloads are reported as null, the same as SDK errors below.
                    callback.onSystemFunctionResult(devId, null);
                }
            } else {
                // 查询失败，通知回调
                if (callback != null) {
                    callback.onSystemFunctionResult(devId, null);
                }
            }
        }
        return 0;
    }
}
