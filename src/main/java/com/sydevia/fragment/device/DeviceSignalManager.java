/*
 * Fetches the 4G signal level of devices from the device SDK and reports it to registered
 * listeners. requestSignal first filters out unknown, offline and repeated requests. It then asks
 * SystemFunctionManager for the device's feature set and, if 4G signal reporting is supported,
 * sends a "4GInfo" command whose sequence number is the serial number's hashCode. OnFunSDKResult
 * maps that sequence back to the serial, caches the parsed info and notifies every listener.
 * Levels are reported shifted by one, with 0 for negative values, and -1 means no result.
 */
package com.sydevia.fragment.device;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.Dev4GInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import devtype.DeviceTypes;
import common.BytesUtils;

import java.util.HashMap;

public class DeviceSignalManager implements IFunSDKResult {

    /**
     * Lazily created on the first getInstance call and shared by all callers afterwards.
     */
    public static DeviceSignalManager instance;
    public int funSdkId;
    public SparseArray<String> pendingRequests;
    public HashMap<String, Dev4GInfoBean> signalInfoCache;
    /**
     * Serials already requested in "only once" mode; resetRequestCache empties it at most once
     * every 10 seconds.
     */
    public HashMap<String, Boolean> requestedDevices;
    public SystemFunctionManager requester;
    public HashMap<Integer, SignalListener> listeners;

    public long lastClearTime;

    public static DeviceSignalManager getInstance() {
        if (instance == null) {
            instance = new DeviceSignalManager();
        }
        return instance;
    }

    public DeviceSignalManager() {
        // Registers this object with FunSDK so that replies are delivered to OnFunSDKResult under
        // funSdkId.
        funSdkId = FunSDK.GetId(funSdkId, this);
        pendingRequests = new SparseArray<>();
        signalInfoCache = new HashMap<>();
        requestedDevices = new HashMap<>();
        requester = SystemFunctionManager.getInstance();
        listeners = new HashMap<>();
    }

    private void requestSignalLevel(String sn, String deviceSn, SystemFunctionBean systemConfig) {
        // A missing config, or one without Net4GSignalLevel, is reported as a failure with level
        // -1 and no command is sent.
        if (!(systemConfig != null && systemConfig.NetServerFunction.Net4GSignalLevel)) {
            notifyListeners(sn, false, -1);
            return;
        }
        
        funSdkId = FunSDK.GetId(funSdkId, this);
        // The serial's hashCode is the command sequence. If two serials share a hash, the first
        // one registered keeps the entry.
        if(pendingRequests.get(deviceSn.hashCode()) == null) {
            pendingRequests.append(deviceSn.hashCode(), deviceSn);
        }
        // Sends command 1020 named "4GInfo" with an 8000 timeout; the reply carries the sequence
        // as msgContent.seq.
        FunSDK.DevCmdGeneral(funSdkId, deviceSn, 1020, "4GInfo", 0, 8000, null, 0, deviceSn.hashCode());
    }



    
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            // Replies whose sequence was never registered here are ignored without notifying
            // anyone.
            String deviceSn = pendingRequests.get(msgContent.seq);
            if (deviceSn == null) {
                return 0;
            }

            // A reply counts as a result only when arg1 is not negative, the name is "4GInfo" and
            // the JSON parses to a non-null Dev4GInfoBean; every other reply notifies a failure.
            if (msg.arg1 >= 0) {
                if (StringUtils.contrast(msgContent.str, "4GInfo")) {
                    String jsonStr = BytesUtils.toJsonString(msgContent.pData);
                    HandleConfigData handleConfigData = new HandleConfigData();
                    boolean success = handleConfigData.getDataObj(jsonStr, Dev4GInfoBean.class);
                    
                    if (success) {
                        Dev4GInfoBean info = (Dev4GInfoBean) handleConfigData.getObj();
                        if (info != null) {
                            signalInfoCache.put(deviceSn, info);
                            int level = info.getSignalLevel();
                            // Shifts the raw level up by one and turns negative values into 0: raw
                            // 2 gives 3, raw -1 gives 0.
                            int netSignal = level < 0 ? 0 : level + 1;
                            notifyListeners(deviceSn, true, netSignal);
                            return 0;
                        }
                    }
                }
            }

            notifyListeners(deviceSn, false, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public final void notifyListeners(String sn, boolean success, int netSignal) {
        if (listeners != null) {
            for (SignalListener listener : listeners.values()) {
                if (listener != null) {
                    listener.onSignalResult(sn, success, netSignal);
                }
            }
        }
    }

    public int getSignalLevel(String deviceSn) {
        if (!signalInfoCache.containsKey(deviceSn)) {
            return -1;
        }

        Dev4GInfoBean info = signalInfoCache.get(deviceSn);
        if (info == null) {
            return -1;
        }

        int level = info.getSignalLevel();
        return level < 0 ? 0 : level + 1;
    }

    public interface SignalListener {
        void onSignalResult(String sn, boolean success, int netSignal);
    }

    public void addListener(SignalListener listener) {
        if (listener != null) {
            // Listeners are keyed by hashCode, so two listeners with equal hash codes replace each
            // other, and removal is by the same key.
            listeners.put(listener.hashCode(), listener);
        }
    }

    public void removeListener(SignalListener listener) {
        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }

    // 重置请求缓存(10s就清除一次)
    public void resetRequestCache() {
        // lastClearTime starts at 0, so the first call always clears.
        if(System.currentTimeMillis() - lastClearTime > 10000) {
            requestedDevices.clear();
            lastClearTime = System.currentTimeMillis();
        }
    }

    public void requestSignal(String deviceSn, boolean isOnlyOnceRequest) {
        if (deviceSn == null) {
            return;
        }

        // The serial is looked up with DataCenter.getDeviceByMac; unknown or offline devices
        // return without notifying listeners.
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(deviceSn);

        if (device == null || !device.isOnline) {
            return;
        }

        // Low-power devices are skipped only in "only once" mode; other requests for them still go
        // ahead.
        if(DeviceTypes.isLowPowerDevice(device.st_7_nType) && isOnlyOnceRequest) {
            return;
        }

        if (isOnlyOnceRequest && requestedDevices.containsKey(deviceSn)) {
            return;
        }

        requestedDevices.put(deviceSn, true);
        // The callback passes the requested serial first and the serial reported by
        // SystemFunctionManager second, matching the sn and deviceSn parameters of
        // requestSignalLevel.
        requester.getSystemFunction(deviceSn, (sn, config) -> requestSignalLevel(deviceSn, sn, config));
    }

}
