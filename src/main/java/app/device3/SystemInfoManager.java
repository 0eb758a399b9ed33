/*
 * Caches a SystemInfoBean per "deviceId_channel" key and fetches missing entries asynchronously.
 * getSystemInfo returns a cached bean at once and also passes it to the callback. Otherwise, only
 * when a callback is given, it sends a per-channel CameraVersionInfo command on multi-channel
 * devices with that ability, or a SystemInfo config request. The callback and key are stored under
 * key.hashCode(), which is also sent as seq. OnFunSDKResult finds both by seq, parses the reply,
 * caches the bean and reports it.
 */
package app.device3;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.MyApplication;
import com.sydevia.utils.DeviceUtils;

import java.util.HashMap;

import common.BytesUtils;

/**
 * 获取并缓存设备各通道的 SystemInfo / CameraVersionInfo
 */

public class SystemInfoManager implements IFunSDKResult {

    public static SystemInfoManager instance;
    public int msgId;


    public HashMap<String, SystemInfoBean> systemInfoCache;
    public HashMap<Integer, SystemInfoCallback> pendingCallbacks;
    public HashMap<Integer, String> pendingKeys;

    public static synchronized SystemInfoManager getInstance() {
        if (instance == null) {
            instance = new SystemInfoManager();
        }
        return instance;
    }

    public SystemInfoManager() {
        systemInfoCache = new HashMap<>();
        pendingCallbacks = new HashMap<>();
        pendingKeys = new HashMap<>();
        msgId = FunSDK.GetId(msgId, this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {

        int seq = msgContent.seq;
        // An unknown seq gives a null key. The split below then throws, and with no stored
        // callback nothing is reported.
        String key = pendingKeys.get(seq);
        SystemInfoCallback callback = pendingCallbacks.get(seq);

        try {
            // The channel is read back from the key suffix, so "dev_2" gives 2 and "dev_-1" gives
            // -1.
            int channel = Integer.parseInt(key.split("_")[1]);

            // On failure the callback gets the channel and null. The pending entries stay, so a
            // later reply with the same seq can still be handled.
            if (message.arg1 < 0) {
                if (callback != null)
                    callback.onSystemInfo(channel, null);
                return 0;
            }

            if ("SystemInfo".equals(msgContent.str) || HandleConfigData.getFullName("CameraVersionInfo", channel).equals(msgContent.str)) {
                HandleConfigData<SystemInfoBean> info = new HandleConfigData<>();

                String jsonStr = BytesUtils.bytesToString(msgContent.pData);
                if (info.getDataObj(jsonStr, SystemInfoBean.class)) {
                    SystemInfoBean bean = info.getObj();

                    systemInfoCache.put(key, bean);
                    pendingKeys.remove(seq);
                    pendingCallbacks.remove(seq);

                    if (callback != null)
                        callback.onSystemInfo(channel, bean);

                    return 0;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached when the reply name does not match, parsing fails or an exception was caught.
        // The callback gets channel -1 and null, and the pending entries are kept.
        if (callback != null)
            callback.onSystemInfo(-1, null);


        return 0;
    }


    public SystemInfoBean getSystemInfo(String deviceId, int channel, SystemInfoCallback callback) {

        String key = deviceId + "_" + channel;

        if (systemInfoCache.containsKey(key)) {

            SystemInfoBean info = systemInfoCache.get(key);

            if (callback != null)
                callback.onSystemInfo(channel,info);

            return info;
        } else if (callback ==null){
            return null;
        }

        else if(channel >= 0 &&
                DeviceUtils.hasMultipleChannels(MyApplication.getInstance().getApplicationContext(), deviceId)){

            if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportAPPGetCameraVersion") > 0) {
                FunSDK.DevCmdGeneral(msgId, deviceId, 1042,
                        HandleConfigData.getFullName("CameraVersionInfo", channel),
                        channel, 4096, null, 5000, key.hashCode());
            }else {
                // If the ability is missing, null is returned and the callback is neither called
                // nor stored.
                return null;
            }
        } else {
            // Used for single-channel devices and for negative channels.
            FunSDK.DevGetConfigByJson(msgId, deviceId, "SystemInfo", 1024, channel, 8000, key.hashCode());
        }

        // A second request for the same key replaces the stored callback, so only the latest one
        // is called when a reply arrives.
        pendingCallbacks.put(key.hashCode(), callback);
        pendingKeys.put(key.hashCode(), key);
        return null;

    }


    /**
     * msgId is reset to 0, so a second release skips UnRegUser. The maps are cleared, not nulled,
     * so this object stays usable apart from SDK replies.
     */
    public void release() {

        if (msgId != 0) {
            FunSDK.UnRegUser(msgId);
            msgId = 0;
        }
        pendingCallbacks.clear();
        pendingKeys.clear();
        systemInfoCache.clear();
        instance = null;

    }


    public interface SystemInfoCallback {
        public void onSystemInfo(int channel, SystemInfoBean infoBean);

    }
}
