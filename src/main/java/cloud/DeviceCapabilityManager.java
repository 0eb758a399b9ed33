/*
 * Caches per-device capability sets fetched through FunSDK, keyed by device id, and hands them to
 * callers and to other parts of the app. Requests go out through FunSDK.SysGetDevCapabilitySet for
 * one device or SysBatchGetDevCapabilitySet for groups of devices, always under this object's
 * funSdkId, and the replies come back through OnFunSDKResult. That method parses each reply into a
 * SysDevAbilityInfoBean in deviceAbilities, pushes the OEM id and PID into FunSDK, posts EventBus
 * events and updates the low-power and two-card state. A caller's DataCallback is stored under its
 * hashCode as the request seq, with a count of outstanding replies per seq, and releaseCallback
 * drops the entry after the last reply. Several helpers turn the "xmc.css.vid.*" entries of a
 * config map into a cloud video (VID) status, where per-channel values are underscore-separated
 * strings and expirations are epoch seconds.
 */
package cloud;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.MessageEvent;
import com.sydevia.utils.DebugLog;

import app.util.AppUtils;

import common.BytesUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import app.util.PreferenceHelper;
import devtype.DeviceTypes;

/**
 * Implements IFunSDKResult so that FunSDK delivers replies for the id obtained from FunSDK.GetId
 * to OnFunSDKResult.
 */
public class DeviceCapabilityManager implements IFunSDKResult {
    /**
     * Snapshot of DataCenter's device list, taken by requestAllCapabilities and walked there to
     * build the batch requests.
     */
    public List<SDBDeviceInfo> deviceList;
    // 存放具体设备能力集
    // 以devId作key
    public Map<String, SysDevAbilityInfoBean> deviceAbilities = new HashMap<>();
    // 存放回调对象
    // 以回调对象的hashCode作为key
    public Map<Integer, DataCallback> callbacks = new HashMap<>();
    // 每个seq尚未返回的请求数
    private final Map<Integer, Integer> pendingReplies = new HashMap<>();
    /**
     * markFlag sets a key to true; nothing in this class sets an entry back to false or removes
     * one.
     */
    public HashMap<String, Boolean> flags = new HashMap<>();

    /**
     * Created lazily by getInstance under the class lock and set back to null by release, so the
     * next getInstance builds a fresh manager.
     */
    public static DeviceCapabilityManager instance;
    /**
     * Handle passed to every FunSDK request so its reply is routed back to this object; release
     * sets it to -1 after unregistering.
     */
    public int funSdkId;
    public static boolean enabled = true;

    public DeviceCapabilityManager() {
        // funSdkId still holds the int default 0 when it is handed to FunSDK.GetId here.
        funSdkId = FunSDK.GetId(funSdkId, this);
    }


    /**
     * Reports to callback at most once across all devices, because every device in
     * queryVidChannels shares the same hasCallback flag. A device whose enable-channels string has
     * a "true" entry at index i with per-channel status 1 is reported as (devInfo, true, i, dev)
     * and the method returns at once.
     */
    public static void handleVidCallback(CapabilityCallback callback, AtomicBoolean hasCallback, SDBDeviceInfo devInfo, Map dev) {
        boolean hasChannels = false;
        int status = DeviceCapabilityManager.getInstance().getVidStatusOf(dev);
        Object enableChannels = dev.get("xmc.css.vid.enable.channels");
        if (enableChannels != null && !TextUtils.isEmpty(enableChannels.toString())) {
            // The index in the split array is the channel number, so "true_false_true" stands for
            // channels 0, 1 and 2.
            String[] channels = enableChannels.toString().split("_");

            for (int i = 0; i < channels.length; i++) {
                if ("true".equals(channels[i])) {
                    status = DeviceCapabilityManager.getInstance().getVidStatusAt(dev, i);
                    if (1 == status && null != callback && !hasCallback.get()) {
                        callback.onResult(devInfo, true, i, dev);
                        hasCallback.set(true);
                        return;
                    }
                }
            }
            // Reached only when no channel was reported, which means the device has a channel
            // string even though none of its channels is live.
            hasChannels = true;
        }

        // status still holds the device-wide value only if no entry was "true"; otherwise it holds
        // the last per-channel value checked. For example, "true_false" with channel 0 at status 2
        // leaves status 2, so nothing is reported for this device.
        if (1 == status) {
            if (null != callback && !hasCallback.get()) {
                callback.onResult(devInfo, hasChannels, -1, null);
            }
            // Set even when callback is null, which stops any later device from reporting.
            hasCallback.set(true);
        }
    }

    /**
     * Each call after the first also runs reinitFunSdkId, so funSdkId is refreshed through
     * FunSDK.GetId on every access.
     */
    public static DeviceCapabilityManager getInstance() {
        synchronized (DeviceCapabilityManager.class) {
            if (instance == null) {
                instance = new DeviceCapabilityManager();
            } else {
                instance.reinitFunSdkId();
            }
            return instance;
        }
    }

    /**
     * Matches by identity rather than equals and removes only the first matching key. The
     * pendingReplies count for that seq is left in place, so later replies still decrement it
     * through releaseCallback.
     */
    public void removeCallback(DataCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacks == null || callbacks.size() <= 0) {
            return;
        }
        Iterator<Integer> iterator = callbacks.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            if (callback == callbacks.get(key)) {
                callbacks.remove(key);
                // The break is required: the entry was removed through the map and not through the
                // iterator, so advancing the iterator again would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    public void clearDeviceAbilities() {
        if (deviceAbilities != null) {
            synchronized (deviceAbilities) {
                deviceAbilities.clear();
            }
        }
    }

    public void removeDeviceAbility(String devId) {
        if (deviceAbilities != null) {
            synchronized (deviceAbilities) {
                deviceAbilities.remove(devId);
            }
        }
    }

    /**
     * Keeps only ids that DataCenter.isDeviceMacPresent still reports. It works in two passes
     * because removing entries during the entrySet loop would throw
     * ConcurrentModificationException.
     */
    public final void removeOfflineDevices() {
        List<String> devIds = new ArrayList<>();
        if (deviceAbilities != null) {
            for (Map.Entry<String, SysDevAbilityInfoBean> entry : deviceAbilities.entrySet()) {
                String devId = entry.getKey();
                if (!DataCenter.getInstance().isDeviceMacPresent(devId)) {
                    devIds.add(devId);
                }
            }
        }
        for (String devId : devIds) {
            removeDeviceAbility(devId);
        }
    }

    /**
     * 查询所有设备的能力集
     */
    public void requestAllCapabilities(Context context) {
        // Without a private login nothing is requested, and neither the cache nor the cloud-server
        // state is touched.
        if (!DataCenter.getInstance().isPrivateLogin(context)) return;
        deviceList = DataCenter.getInstance().getDeviceList();
        // The device list is stored before this check, so deviceList may end up null.
        if (deviceList == null || deviceAbilities == null) return;
        //移除无效设备的能力信息
        removeOfflineDevices();
        // 同步首页是否显示云服务
        updateCloudServerState();


        // One request object is reused for every batch: ver and appType stay fixed, while snList
        // and caps are replaced each time before sending.
        JSONObject json = new JSONObject();
        json.put("ver", 2);
        json.put("appType", AppUtils.getAppType(context));
        JSONArray snList = new JSONArray();
        try {
            int i = 0;
            for (SDBDeviceInfo deviceInfo : deviceList) {
                i++;
                JSONObject sn = new JSONObject();
                sn.put("sn", deviceInfo.getSN());
                // Each device entry is sent as its serial number with tp 0.
                sn.put("tp", 0);
                snList.add(sn);
                // 每20个设备或最后一个设备时批量请求
                if (i == 20 || deviceInfo.equals(deviceList.get(deviceList.size() - 1))) {

                    // Each batch is sent twice, once for "xmc.service" and once for "xmc.ais",
                    // with seq -1 so no callback is tied to it; the replies are handled in the
                    // 5092 case. For example, 45 devices go out in batches of 20, 20 and 5, and
                    // the last batch is closed by the equals check against the final list element.
                    json.put("snList", snList);
                    json.put("caps", new String[]{"xmc.service"});
                    FunSDK.SysBatchGetDevCapabilitySet(funSdkId, json.toString(), -1);
                    json.put("caps", new String[]{"xmc.ais"});
                    FunSDK.SysBatchGetDevCapabilitySet(funSdkId, json.toString(), -1);

                    // Clearing is safe because toString has already serialised the array into the
                    // sent strings; the same array then collects the next batch.
                    snList.clear();
                    // Resetting the counter starts the next group of 20.
                    i = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询指定设备的能力集
     *
     * @param devId 设备ID
     */
    public void requestDeviceCapability(Context context, String devId) {
        // A missing device first gets an empty bean so that getSendJson can build the request.
        // Both requests use seq -1, so their replies only update the cache through the 5089 case.
        if (!DataCenter.getInstance().isPrivateLogin(context)) return;
        synchronized (deviceAbilities) {
            SysDevAbilityInfoBean abilityInfoBean = null;
            if (!deviceAbilities.containsKey(devId)) {
                abilityInfoBean = new SysDevAbilityInfoBean(devId);
                deviceAbilities.put(devId, abilityInfoBean);
            } else {
                abilityInfoBean = deviceAbilities.get(devId);
            }
            FunSDK.SysGetDevCapabilitySet(funSdkId, abilityInfoBean.getSendJson(context, "xmc.service"), -1);
            FunSDK.SysGetDevCapabilitySet(funSdkId, abilityInfoBean.getSendJson(context, "xmc.ais"), -1);

        }
    }

    /**
     * 更新云服务首页的显示隐藏状态
     */
    public void updateCloudServerState() {
        // Shows the cloud server entry if any cached device both has cloud web permission and has
        // "xmc.service.support" set to true (missing counts as false). The posted value is still
        // false while DataCenter.isInHashListA is true.
        boolean supportCloudServer = false;
        for (Map.Entry<String, SysDevAbilityInfoBean> entry : deviceAbilities.entrySet()) {
            SysDevAbilityInfoBean abilityBean = entry.getValue();
            if (DataCenter.getInstance().hasCloudWebPermission(entry.getKey())) {
                if (abilityBean.isConfigSupport("xmc.service.support", false)) {
                    supportCloudServer = true;
                }
            }
        }
        MessageEvent event = new MessageEvent(MessageEvent.SHOW_CLOUD_SERVER);
        event.setShowCloudServer(!DataCenter.isInHashListA() && supportCloudServer);
        EventBus.getDefault().post(event);
    }


    /**
     * Handles two reply types: 5089 for a single-device reply that may belong to a registered
     * callback, and 5092 for a batch reply that only updates the cache. It returns 0 in every
     * path.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // SYS_GET_DEV_CAPABILITY_SET
            case 5089:
                try {
                    // The device id comes back as the bytes in pData, not inside the JSON string.
                    String devId = BytesUtils.bytesToString(msgContent.pData);
                    // The callback is read before releaseCallback runs, so the reference survives
                    // even when this reply was the last pending one and the map entry is removed.
                    DataCallback callback = callbacks.get(msgContent.seq);
                    releaseCallback(msgContent.seq);
                    // A negative arg1 ends handling here: the callback gets a null map with
                    // fromServer true, and the cache is left unchanged.
                    if (msg.arg1 < 0) {
                        notifyCallbackMap(callback, null, true);
                        return 0;
                    }
                    // After release has run deviceAbilities is null, and the reply is ignored
                    // apart from the callback bookkeeping above.
                    if (deviceAbilities != null) {
                        synchronized (deviceAbilities) {
                            SysDevAbilityInfoBean abilityInfoBean = null;
                            // The reply creates the cache entry if no request made one, so replies
                            // to seq -1 requests are still kept.
                            if (deviceAbilities.containsKey(devId)) {
                                abilityInfoBean = deviceAbilities.get(devId);
                            } else {
                                abilityInfoBean = new SysDevAbilityInfoBean(devId);
                                deviceAbilities.put(devId, abilityInfoBean);
                            }
                            // Fills the cached bean from the reply string, and every step below
                            // reads from that bean.
                            abilityInfoBean.parseJson(msgContent.str);

                            // 协议传了OEM信息就给OEM赋值
                            if (abilityInfoBean.getMfrsOemId() != null) {
                                // Runs for any non-null OEM id, including an empty one, whereas
                                // DevSetOEMID below needs a non-empty value.
                                DataCenter.getInstance().putOemId(devId, abilityInfoBean.getMfrsOemId());
                            }
                            // 根据配置设置OEM ID
                            if (!TextUtils.isEmpty(abilityInfoBean.getMfrsOemId())) {
                                // Applies the OEM id to FunSDK's own record for the device.
                                FunSDK.DevSetOEMID(devId, abilityInfoBean.getMfrsOemId());
                            }
                            // 设置PID
                            if (!TextUtils.isEmpty(abilityInfoBean.getPid())) {
                                FunSDK.DevSetPid(devId, abilityInfoBean.getPid());
                            }
                            // The PID is also stored through AppUtils.saveDevicePid, but only when
                            // the application instance exists.
                            if (MyApplication.getInstance() != null && !TextUtils.isEmpty(abilityInfoBean.getPid())) {
                                DebugLog.logErrorMessage("jdoe", "SYS_GET_DEV_CAPABILITY_SET devId:" + devId + " pid:" + abilityInfoBean.getPid());
                                AppUtils.saveDevicePid(MyApplication.getInstance(), devId, abilityInfoBean.getPid());
                            }
                            // 是否支持云服务配置
                            MessageEvent event = new MessageEvent(MessageEvent.UPDATE_CLOUD_SERVICE, devId);
                            // Carries whether "xmc.service.support" is true for this one device,
                            // with false when it is missing.
                            event.setSupportCloudService(abilityInfoBean.isConfigSupport("xmc.service.support", false));
                            EventBus.getDefault().post(event);
                            // This step can only show the cloud server entry; hiding it is left to
                            // updateCloudServerState.
                            updateCloudService(abilityInfoBean);
                            // Runs before the callback, so a device switched to low power is
                            // already updated when the caller hears back.
                            updateLowPowerState(abilityInfoBean);
                            // callback
                            notifyCallbackByType(callback, abilityInfoBean);
                            // Runs after the callback, so the two-card preference may not be
                            // written yet when the callback runs.
                            markTwoCardDevice(abilityInfoBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // SYS_BATCH_GET_DEV_CAPABILITY_SET
            case 5092:
                // A parse failure or a non-object element in capsList goes to the catch below, and
                // any remaining entries in the batch are skipped.
                try {
                    // A null parse result ends handling without error.
                    JSONObject json = JSON.parseObject(msgContent.str);
                    if (json == null) return 0;
                    // A reply without "capsList" changes nothing.
                    if (json.containsKey("capsList")) {
                        JSONArray caps = json.getJSONArray("capsList");
                        for (int i = 0; i < caps.size(); i++) {
                            // Each element is cast to JSONObject; any other type throws into the
                            // catch, which abandons the rest of the list.
                            JSONObject cap = (JSONObject) caps.get(i);
                            // Entries without "sn" have no device to attach to and are skipped.
                            if (cap.containsKey("sn")) {
                                String devId = cap.getString("sn");
                                if (deviceAbilities != null) {
                                    synchronized (deviceAbilities) {
                                        SysDevAbilityInfoBean abilityInfoBean = null;
                                        if (deviceAbilities.containsKey(devId)) {
                                            abilityInfoBean = deviceAbilities.get(devId);
                                        } else {
                                            abilityInfoBean = new SysDevAbilityInfoBean(devId);
                                            deviceAbilities.put(devId, abilityInfoBean);
                                        }
                                        // Each entry's own JSON text goes through the same
                                        // parseJson as a single-device reply, followed by the same
                                        // OEM, PID and event steps.
                                        abilityInfoBean.parseJson(cap.toString());

                                        // 协议传了OEM信息就给OEM赋值
                                        if (abilityInfoBean.getMfrsOemId() != null) {
                                            DataCenter.getInstance().putOemId(devId, abilityInfoBean.getMfrsOemId());
                                        }
                                        // 根据配置设置OEM ID
                                        if (!TextUtils.isEmpty(abilityInfoBean.getMfrsOemId())) {
                                            FunSDK.DevSetOEMID(devId, abilityInfoBean.getMfrsOemId());
                                        }
                                        // 设置PID
                                        if (!TextUtils.isEmpty(abilityInfoBean.getPid())) {
                                            FunSDK.DevSetPid(devId, abilityInfoBean.getPid());
                                        }
                                        if (MyApplication.getInstance() != null && !TextUtils.isEmpty(abilityInfoBean.getPid())) {
                                            DebugLog.logErrorMessage("jdoe", "SYS_BATCH_GET_DEV_CAPABILITY_SET devId:" + devId + " pid:" + abilityInfoBean.getPid());
                                            AppUtils.saveDevicePid(MyApplication.getInstance(), devId, abilityInfoBean.getPid());
                                        }
                                        // 是否支持云服务配置
                                        MessageEvent event = new MessageEvent(MessageEvent.UPDATE_CLOUD_SERVICE, devId);
                                        event.setSupportCloudService(abilityInfoBean.isConfigSupport("xmc.service.support", false));
                                        EventBus.getDefault().post(event);
                                        updateCloudService(abilityInfoBean);
                                        updateLowPowerState(abilityInfoBean);
                                        // Batch replies have no seq-based callback, so only the
                                        // cache and its side effects are updated.
                                        markTwoCardDevice(abilityInfoBean);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Does nothing once flags is null.
     */
    public void markFlag(String key) {
        if (flags != null) {
            flags.put(key, true);
        }
    }

    /**
     * Decides whether another VID channel may be added, given a device's config map. When VID
     * support is false, or the channel strings are missing or differ in length, it returns the
     * support flag itself. Otherwise it compares "xmc.css.maxchannel" with the number of live
     * channels. Example: maxchannel 4 with "true_true_false" and expirations future, future, 0
     * gives 2 live channels, so the result is true; maxchannel 2 gives false.
     */
    public boolean canAddVidChannel(Map<String, Object> dev) {
        String enableChannels[] = null;
        String expirationChannels[] = null;
        boolean vidSupport = false;
        int maxChannel = -1;
        if (dev.containsKey("xmc.css.vid.support")) {
            // A key mapped to null or to a non-Boolean value throws here, and nothing in this
            // method catches it.
            vidSupport = (boolean) dev.get("xmc.css.vid.support");
        }
        if (dev.containsKey("xmc.css.vid.enable.channels")) {
            Object channels = dev.get("xmc.css.vid.enable.channels");
            if (channels instanceof String) {
                String channelsStr = (String) dev.get("xmc.css.vid.enable.channels");
                if (channelsStr != null) {
                    enableChannels = channelsStr.split("_");
                }
            }
        }
        if (dev.containsKey("xmc.css.vid.expirationtime.channels")) {
            Object channels = dev.get("xmc.css.vid.expirationtime.channels");
            if (channels instanceof String) {
                String channelsStr = (String) dev.get("xmc.css.vid.expirationtime.channels");
                if (channelsStr != null) {
                    expirationChannels = channelsStr.split("_");
                }
            }
        }
        // Reached with vidSupport true only when both channel arrays exist with equal lengths.
        if (!vidSupport || enableChannels == null || expirationChannels == null || enableChannels.length != expirationChannels.length) {
            return vidSupport;
        }
        if (dev.containsKey("xmc.css.maxchannel")) {
            Object maxChannelObj = dev.get("xmc.css.maxchannel");
            // Only an Integer value counts; any other type leaves maxChannel at -1.
            if (maxChannelObj instanceof Integer) {
                maxChannel = (Integer) dev.get("xmc.css.maxchannel");
            }
        }
        // A missing or negative maxchannel means no limit is known, so adding is allowed.
        if (maxChannel < 0 || maxChannel > countEnabledChannels(enableChannels, expirationChannels)) {
            return true;
        }
        return false;
    }

    /**
     * Aggregate status over all channels: 0 for null arrays or arrays of different lengths, 1 as
     * soon as any enabled channel expires after now, 2 if an enabled channel with a positive
     * expiration has already expired, and 3 if no enabled channel has a positive expiration.
     * Example: enable "true_true" with expirations "100_9999999999" sets 2 for channel 0, then
     * returns 1 at channel 1.
     */
    public int getVidStatus(String[] enableChannels, String[] expirationChannels) {
        if (enableChannels == null || expirationChannels == null) {
            return 0;
        }
        int status = 3;
        try {
            if (enableChannels.length != expirationChannels.length) {
                return 0;
            }
            for (int i = 0; i < expirationChannels.length; i++) {
                long channelExpiration = Long.parseLong(expirationChannels[i]);
                // A zero or negative expiration means the channel is never counted, whatever its
                // enable flag says.
                if (channelExpiration <= 0) {
                    continue;
                }
                if ("true".equals(enableChannels[i])) {
                    // Expirations are compared in epoch seconds, so milliseconds are divided by
                    // 1000.
                    long requestTime = System.currentTimeMillis() / 1000;
                    if (channelExpiration > requestTime) {
                        return 1;
                    }
                    status = 2;
                }
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            // A non-numeric expiration returns whatever status was reached before it, 3 or 2, not
            // 0.
            return status;
        }
    }


    /**
     * Under DataCenter.isInHashListA, "xmc.css.vid.support" is removed from the map object it is
     * given, which can be the cached bean's own map. A DeviceCapabilityCallback receives onResult
     * with fromServer; any other callback gets onSuccess and fromServer is dropped.
     */
    public final void notifyCallback(DataCallback callback, Object data, boolean fromServer) {
        if (callback == null) {
            return;
        }
        if (DataCenter.isInHashListA()) {
            if (data != null && data instanceof Map) {
                ((Map) data).remove("xmc.css.vid.support");
            }
        }
        if (callback instanceof DeviceCapabilityCallback) {
            ((DeviceCapabilityCallback) callback).onResult(data, fromServer);
        } else {
            callback.onSuccess(data);
        }

    }

    /**
     * Same routing as notifyCallback for map data, including removing the VID support key from the
     * given map in place.
     */
    public final void notifyCallbackMap(DataCallback callback, Map<String, Object> data, boolean fromServer) {
        if (callback == null) {
            return;
        }
        if (DataCenter.isInHashListA()) {
            if (data != null) {
                data.remove("xmc.css.vid.support");
            }
        }
        if (callback instanceof DeviceCapabilityCallback) {
            ((DeviceCapabilityCallback) callback).onResult(data, fromServer);
        } else {
            callback.onSuccess(data);
        }

    }

    /**
     * Picks the reply shape from the first type argument of the callback class's first declared
     * generic interface: Boolean gets isConfigSupport(), SysDevAbilityInfoBean gets the bean, and
     * anything else gets the config map. That type argument is only visible when the class itself
     * declares it, as an anonymous new DataCallback<Boolean>() {} does.
     */
    public final void notifyCallbackByType(DataCallback callback, SysDevAbilityInfoBean ability) {
        if (callback == null) {
            return;
        }
        Type[] types = callback.getClass().getGenericInterfaces();
        if (types != null && types.length > 0) {
            try {
                if (types[0] instanceof ParameterizedType) {
                    // Only the first interface and its first type argument are inspected, so a
                    // class that implements another interface first falls through to the map path.
                    Type type = ((ParameterizedType) types[0]).getActualTypeArguments()[0];
                    if (type != null) {
                        if (type == Boolean.class) {
                            notifyCallback(callback, ability.isConfigSupport(), true);
                            return;
                        }
                        if (type == SysDevAbilityInfoBean.class) {
                            notifyCallback(callback, ability, true);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The map path is also used when reflection throws, because the catch above only logs.
        Map<String, Object> config = ability.getConfigSupports();
        if (DataCenter.isInHashListA() && config != null) {
            config.remove("xmc.css.vid.support");
        }
        notifyCallbackMap(callback, config, true);
    }

    /**
     * Switches a device to DeviceTypes.TYPE_LOW_POWER when its capabilities report
     * "dev.func.lowpower" as Boolean true and its current type is 0. The device record is then
     * serialised, sent to FunSDK.SysChangeDevInfo and announced with CHANGE_DEVICE_INFO.
     */
    public final void updateLowPowerState(SysDevAbilityInfoBean abilityInfoBean) {
        if (abilityInfoBean == null) return;
        // The config map is cast to HashMap, so any other Map implementation would throw here.
        HashMap<String, Object> configMap = (HashMap<String, Object>) abilityInfoBean.getConfigSupports();
        if (configMap != null) {
            if (configMap.containsKey("dev.func.lowpower")) {
                Object val = configMap.get("dev.func.lowpower");
                if (val instanceof Boolean) {
                    String devId = abilityInfoBean.getDevId();
                    if (devId != null) {
                        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);
                        // Requiring type 0 means repeated replies for the same device do not
                        // resend the change after the first one.
                        if (dev != null && (((Boolean) val).booleanValue() && dev.st_7_nType == 0)) {
                            dev.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                            byte[] msg = BytesUtils.toBytes(dev);
                            FunSDK.SysChangeDevInfo(funSdkId, msg, "", "", 0);
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.CHANGE_DEVICE_INFO, devId, dev.st_7_nType));
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts only a "show" event, true unless DataCenter.isInHashListA, when this device has cloud
     * web permission and "xmc.service.support" is true.
     */
    public final void updateCloudService(SysDevAbilityInfoBean devInfo) {
        if (devInfo == null) return;
        //如果支持云存储服务 则更新云服务首页显示状态
        if (DataCenter.getInstance().hasCloudWebPermission(devInfo.getDevId())) {
            if (devInfo.isConfigSupport("xmc.service.support", false)) {
                MessageEvent event = new MessageEvent(MessageEvent.SHOW_CLOUD_SERVER);
                event.setShowCloudServer(!DataCenter.isInHashListA());
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * A non-empty "net.cellular.2ndiccid" stores "is_two_card_dev" plus the device id as true.
     * Nothing here ever sets it back to false, and a non-String value or a null config map is
     * caught and logged.
     */
    public final void markTwoCardDevice(SysDevAbilityInfoBean abilityInfoBean) {
        try {
            if (abilityInfoBean.getConfigSupports().containsKey("net.cellular.2ndiccid")) {
                String iccID = (String) abilityInfoBean.getConfigSupports().get("net.cellular.2ndiccid");
                if (!TextUtils.isEmpty(iccID)) {
                    PreferenceHelper.getInstance(MyApplication.getInstance()).setBoolean("is_two_card_dev" + abilityInfoBean.getDevId(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first device with an active VID service and reports it once through callback;
     * nothing at all is reported if the activity is null or destroyed. Cached configs answer
     * synchronously inside fetchConfigSupports, so hasCallback can become true during the loop and
     * end it early. Devices without a cached config are requested and answered later through
     * handleVidCallback.
     */
    public void queryVidChannels(final Activity activity, final CapabilityCallback callback) {
        final List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
        if (activity != null && !activity.isDestroyed()) {
            final AtomicBoolean hasCallback = new AtomicBoolean(false);
            for (SDBDeviceInfo sdbDeviceInfo : devices) {
                if (hasCallback.get()) {
                    return;
                } else if (!sdbDeviceInfo.isSharedDev() && (sdbDeviceInfo.isOnline || !DataCenter.getInstance().isNewDevice(MyApplication.getInstance(), sdbDeviceInfo.getSN()))) {
                    final SDBDeviceInfo devInfo = sdbDeviceInfo;
                    // refresh is false, so a device that is already cached is answered from the
                    // cache without a new request.
                    DeviceCapabilityManager.getInstance().fetchConfigSupports(activity, sdbDeviceInfo.getSN(), false,
                            map -> handleVidCallback(callback, hasCallback, devInfo, map));
                }
            }
            // A synchronous "nothing found" result is reported as (null, false, 0, null).
            if (!hasCallback.get()) {
                callback.onResult(null, false, 0, null);
            }

            // Setting the flag unconditionally stops any reply that arrives after the loop from
            // calling back, so only synchronous results can be reported.
            hasCallback.set(true);
        }
    }

    /**
     * Status of one channel: 1 if it is enabled with a future expiration, 2 if it is enabled with
     * a positive past expiration, and 3 if it is not enabled or its expiration is zero or less. It
     * returns 0 for null arrays, arrays of different lengths, an out-of-range channel or a parse
     * failure. Example: "false_true" with "0_9999999999" gives 1 for channel 1, 3 for channel 0
     * and 0 for channel 5.
     */
    public int getVidStatusForChannel(String[] status, String[] expiration, int channel) {
        if (status == null || expiration == null) {
            return 0;
        }
        try {

            int resultState = 0;
            if (status.length != expiration.length) {
                return 0;
            }
            for (int i = 0; i < expiration.length; i++) {
                if (i == channel) {
                    // Only the requested index is parsed, so bad entries at other indices do not
                    // affect the result.
                    long channelExpiration = Long.parseLong(expiration[i]);
                    if (channelExpiration > 0 && "true".equals(status[i])) {
                        long requestTime = System.currentTimeMillis() / 1000;
                        if (channelExpiration > requestTime) {
                            resultState = 1;
                        } else {
                            resultState = 2;
                        }
                        break;
                    }
                    resultState = 3;
                }
            }
            return resultState;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getVidStatusOf(Map<String, Object> config) {
        // A channelIndex of -1 selects the aggregate over all channels.
        return getVidStatusAt(config, -1);
    }

    /** Whether the device supports cloud video storage: its "xmc.css.vid.support" config support; missing counts as false. */
    public boolean isSupportCloudStorage(Map<String, Object> supports) {
        return supports != null && Boolean.TRUE.equals(supports.get("xmc.css.vid.support"));
    }

    /**
     * Returns the same 0 to 3 codes as the array helpers, read from a config map. Both channel
     * strings with equal lengths use the per-channel logic; otherwise the device-wide
     * "xmc.css.vid.expirationtime" and "xmc.css.vid.enable" decide.
     */
    public int getVidStatusAt(Map<String, Object> config, int channelIndex) {
        //A模式不返回VID能力集
        if (DataCenter.isInHashListA()) {
            return 0;
        }
        int status = 0;
        boolean vid = false;
        boolean vidEnabled = false;
        long expirationTime = 0;
        String enableChannels[] = null;
        String expirationChannels[] = null;
        if (config.containsKey("xmc.css.vid.support")) {
            // A non-Boolean value throws, and this method has no catch around it.
            vid = (Boolean) config.get("xmc.css.vid.support");
        }
        if (config.containsKey("xmc.css.vid.enable")) {
            vidEnabled = (Boolean) config.get("xmc.css.vid.enable");
        }
        if (config.containsKey("xmc.css.vid.expirationtime")) {
            try {
                // The value is parsed from its toString, so both numbers and numeric strings work;
                // a parse failure leaves it at 0 and is treated as expired.
                expirationTime = Long.parseLong(config.get("xmc.css.vid.expirationtime").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (config.containsKey("xmc.css.vid.enable.channels")) {
            Object channels = config.get("xmc.css.vid.enable.channels");
            if (channels instanceof String) {
                String channelsStr = (String) config.get("xmc.css.vid.enable.channels");
                if (channelsStr != null) {
                    enableChannels = channelsStr.split("_");
                }
            }
        }
        if (config.containsKey("xmc.css.vid.expirationtime.channels")) {
            Object channels = config.get("xmc.css.vid.expirationtime.channels");
            if (channels instanceof String) {
                String channelsStr = (String) config.get("xmc.css.vid.expirationtime.channels");
                if (channelsStr != null) {
                    expirationChannels = channelsStr.split("_");
                }
            }
        }
        if (!vid || enableChannels == null || expirationChannels == null || enableChannels.length != expirationChannels.length) {
            // Fallback with VID support: 1 if the device-wide expiration is in the future,
            // otherwise 2 if the enable flag is set, otherwise 3. Without support it returns 0.
            // Example: support true, no channel strings, past expiration and enable true give 2.
            return vid ?
                    (expirationTime > System.currentTimeMillis() / 1000 ? 1 : (vidEnabled ? 2 : 3)) :
                    status;
        }
        if (channelIndex == -1) {
            return getVidStatus(enableChannels, expirationChannels);
        } else {
            return getVidStatusForChannel(enableChannels, expirationChannels, channelIndex);
        }

    }


    /**
     * 获取开通VID的通道
     */
    public List<Integer> getEnabledChannels(@NonNull Context context, String devId) {
        // Lists the indices of enabled channels whose expiration is positive and still in the
        // future; the cached bean is read without making a request. It returns null without a
        // private login, without a cached entry, or when the strings are missing, differ in length
        // or fail to parse. Example: "true_false_true" with "9999999999_9999999999_5" gives [0].
        try {
            if (!DataCenter.getInstance().isPrivateLogin(context)) return null;
            if (deviceAbilities != null) {
                synchronized (deviceAbilities) {
                    if (deviceAbilities.containsKey(devId)) {
                        SysDevAbilityInfoBean abilityInfoBean = deviceAbilities.get(devId);
                        if (abilityInfoBean != null) {
                            Map<String, Object> config = abilityInfoBean.getConfigSupports();
                            String enableChannels[] = null;
                            String expirationChannels[] = null;
                            if (config.containsKey("xmc.css.vid.enable.channels")) {
                                Object channels = config.get("xmc.css.vid.enable.channels");
                                if (channels instanceof String) {
                                    String channelsStr = (String) config.get("xmc.css.vid.enable.channels");
                                    if (channelsStr != null) {
                                        enableChannels = channelsStr.split("_");
                                    }
                                }
                            }
                            if (config.containsKey("xmc.css.vid.expirationtime.channels")) {
                                Object channels = config.get("xmc.css.vid.expirationtime.channels");
                                if (channels instanceof String) {
                                    String channelsStr = (String) config.get("xmc.css.vid.expirationtime.channels");
                                    if (channelsStr != null) {
                                        expirationChannels = channelsStr.split("_");
                                    }
                                }
                            }
                            if (enableChannels != null && expirationChannels != null && enableChannels.length == expirationChannels.length) {
                                List<Integer> result = new ArrayList<>();
                                try {
                                    for (int i = 0; i < expirationChannels.length; i++) {
                                        Long channelExpiration = Long.parseLong(expirationChannels[i]);
                                        if (channelExpiration > 0 && "true".equals(enableChannels[i])) {
                                            long requestTime = System.currentTimeMillis() / 1000;
                                            if (channelExpiration > requestTime) {
                                                result.add(i);
                                            }
                                        }
                                    }
                                    // An empty list, as opposed to null, means the data was valid
                                    // but no channel is live.
                                    return result;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 获取有效开通Vid的总数量
     */
    public int countEnabledChannels(String[] enableChannels, String[] expirationChannels) {
        // Counts the channels getEnabledChannels would list. It returns 0 for null arrays or
        // arrays of different lengths; a parse failure returns the count so far, so "true_true"
        // with "9999999999_x" gives 1.
        if (expirationChannels == null || enableChannels == null) {
            return 0;
        }
        int i = 0;
        try {
            if (enableChannels.length != expirationChannels.length) {
                return 0;
            }
            for (int j = 0; j < expirationChannels.length; j++) {
                long channelExpiration = Long.parseLong(expirationChannels[j]);
                if (channelExpiration > 0 && "true".equals(enableChannels[j])) {
                    long requestTime = System.currentTimeMillis() / 1000;
                    if (channelExpiration > requestTime) {
                        i++;
                    }
                }
            }
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
    }

    /**
     * 请求能力集并在seq上关联传入的callback
     */
    public final void requestWithCallback(Context context, DataCallback<?> callback, SysDevAbilityInfoBean abilityInfoBean, String... caps) {
        // A null callback means nothing is sent at all, not even the separate "xmc.ais" request.
        if (callback == null) return;
        // The callback's hashCode is the request seq. Callbacks with equal hash codes share one
        // slot, and the later one replaces the earlier. An entry is removed once all its replies
        // have arrived.
        int seq = callback.hashCode();
        // A callback with the same hashCode as a pending one replaces it, and only the newer
        // callback receives later replies under that seq.
        callbacks.put(seq, callback);
        Integer pending = pendingReplies.get(seq);
        // The count rises once per call, so two calls before any reply give 2; the first reply
        // lowers it to 1 and keeps the entry, and the second removes it.
        pendingReplies.put(seq, pending == null ? 1 : pending + 1);

        // This extra request uses seq -1, so its reply updates the cache through the 5089 case and
        // matches a callback only if one happens to be stored under key -1.
        FunSDK.SysGetDevCapabilitySet(funSdkId, abilityInfoBean.getSendJson(context, "xmc.ais", "weixin.twecall"), -1);
        // A negative return from the send is treated as failure: the count is released and the
        // callback is answered at once. A declared HashMap type gets an empty map, Boolean gets
        // false, and anything else gets a null map. A DataCallback<Map<String, Object>> declares a
        // ParameterizedType rather than HashMap.class, so it receives null.
        if (FunSDK.SysGetDevCapabilitySet(funSdkId, abilityInfoBean.getSendJson(context, caps), seq) < 0) {
            releaseCallback(seq);
            Type[] types = callback.getClass().getGenericInterfaces();
            if (types != null && types.length > 0) {
                try {
                    if (types[0] instanceof ParameterizedType) {
                        Type type = ((ParameterizedType) types[0]).getActualTypeArguments()[0];
                        if (type != null) {
                            if (type == HashMap.class) {
                                notifyCallbackMap(callback, new HashMap<>(), true);
                                return;
                            }
                            if (type == Boolean.class) {
                                notifyCallback(callback, false, true);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyCallbackMap(callback, null, true);

        }
    }

    /**
     * Lowers the outstanding-reply count for seq and removes both the count and the callback only
     * when the last reply is released. An unknown seq, such as -1 from uncallbacked requests, is
     * ignored.
     */
    private void releaseCallback(int seq) {
        Integer pending = pendingReplies.get(seq);
        if (pending == null) {
            return;
        }
        if (pending > 1) {
            pendingReplies.put(seq, pending - 1);
            return;
        }
        pendingReplies.remove(seq);
        if (callbacks != null) {
            callbacks.remove(seq);
        }
    }

    /**
     * After this, methods that check deviceAbilities or callbacks for null skip their work, and
     * the next getInstance creates a new manager with a fresh FunSDK id. pendingReplies is not
     * cleared.
     */
    public void release() {
        if (deviceAbilities != null) {
            deviceAbilities.clear();
            deviceAbilities = null;
        }
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
        instance = null;
        FunSDK.UnRegUser(funSdkId);
        funSdkId = -1;
    }

    /**
     * 获取设备能力集
     *
     * @param devId 设备ID
     */
    public SysDevAbilityInfoBean getDeviceAbility(Context context, String devId) {
        // Returns only what is already cached and never sends a request. Under
        // DataCenter.isInHashListA the VID support key is removed from the cached bean's own map,
        // so later readers of that bean no longer see it.
        if (!DataCenter.getInstance().isPrivateLogin(context)) return null;
        if (deviceAbilities != null) {
            synchronized (deviceAbilities) {
                SysDevAbilityInfoBean ability = deviceAbilities.get(devId);
                if (ability != null) {
                    Map<String, Object> configSupport = ability.getConfigSupports();
                    if (configSupport != null && DataCenter.isInHashListA()) {
                        configSupport.remove("xmc.css.vid.support");
                    }
                }
                return ability;
            }
        }
        return null;
    }

    /**
     * 获取设备能力集
     *
     * @param devId    设备ID
     * @param refresh  是否刷新
     * @param callback 查询结果回调
     * @param caps     能力集参数
     */
    public void fetchDeviceAbility(Context context, String devId, boolean refresh, DataCallback<SysDevAbilityInfoBean> callback, String... caps) {
        // A cached device is answered immediately with fromServer false, and is also requested
        // again when refresh is true. A missing device gets an empty placeholder bean and a forced
        // request, so the callback may be called twice: once from the cache and once from the
        // server.
        try {
            if (!DataCenter.getInstance().isPrivateLogin(context)) {
                // Failure paths here send a null map, not an empty one.
                notifyCallbackMap(callback, null, false);
                return;
            }
            if (deviceAbilities != null) {
                synchronized (deviceAbilities) {
                    SysDevAbilityInfoBean abilityInfoBean = null;
                    if (deviceAbilities.containsKey(devId)) {
                        abilityInfoBean = deviceAbilities.get(devId);
                        notifyCallback(callback, abilityInfoBean, false);
                    } else {
                        abilityInfoBean = new SysDevAbilityInfoBean(devId);
                        deviceAbilities.put(devId, abilityInfoBean);
                        refresh = true;
                    }
                    if (refresh) {
                        requestWithCallback(context, callback, abilityInfoBean, caps);
                    }
                }
            } else {
                notifyCallbackMap(callback, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyCallbackMap(callback, null, false);
        }
    }

    /**
     * Called from getInstance on every access after the first, and passes the current id back to
     * FunSDK.GetId.
     */
    public void reinitFunSdkId() {
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    /**
     * Defaults to true for devices not in the cache; a cached device is allowed only when its
     * local flow state is 0 or 1. The map is read without taking its lock.
     */
    public boolean isLocalFlowAllowed(String devId) {
        boolean result = true;
        if (deviceAbilities != null) {
            SysDevAbilityInfoBean ability = deviceAbilities.get(devId);
            if (ability != null) {
                int state = ability.getLocalFlowState();
                if (state != 0 && state != 1) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * True when "xmc.css.vid.support" is true and both channel strings are non-empty by
     * AppUtils.isEmpty; expiry and equal lengths are not checked. A non-Boolean support value
     * throws into the catch and gives false.
     */
    public boolean hasVidChannels(@NonNull Context context, String devId) {
        try {
            if (!DataCenter.getInstance().isPrivateLogin(context)) return false;
            if (deviceAbilities != null) {
                synchronized (deviceAbilities) {
                    if (deviceAbilities.containsKey(devId)) {
                        SysDevAbilityInfoBean abilityInfoBean = deviceAbilities.get(devId);
                        if (abilityInfoBean != null) {
                            Map<String, Object> config = abilityInfoBean.getConfigSupports();
                            boolean enableVidCapability = false;
                            String enableChannels = null;
                            String expirationChannels = null;
                            if (config.containsKey("xmc.css.vid.support")) {
                                enableVidCapability = (boolean) config.get("xmc.css.vid.support");
                            }

                            if (config.containsKey("xmc.css.vid.enable.channels")) {
                                Object channels = config.get("xmc.css.vid.enable.channels");
                                if (channels instanceof String) {
                                    enableChannels = (String) config.get("xmc.css.vid.enable.channels");
                                }
                            }
                            if (config.containsKey("xmc.css.vid.expirationtime.channels")) {
                                Object channels = config.get("xmc.css.vid.expirationtime.channels");
                                if (channels instanceof String) {
                                    expirationChannels = (String) config.get("xmc.css.vid.expirationtime.channels");
                                }
                            }

                            if (enableVidCapability && !AppUtils.isEmpty(enableChannels) && !AppUtils.isEmpty(expirationChannels)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取设备能力集
     *
     * @param devId    设备ID
     * @param refresh  是否刷新
     * @param callback 查询结果回调
     */
    public boolean queryConfigSupport(@NonNull Context context, String devId, String field, boolean refresh, DataCallback<Boolean> callback) {
        // Returns the cached value of field, defaulting to false, and also reports it to the
        // callback with fromServer false. A missing device, or refresh, starts a request whose
        // reply reaches the same callback through its seq, so the callback may fire twice. A
        // device not yet cached returns false synchronously.
        boolean result = false;
        try {
            if (!DataCenter.getInstance().isPrivateLogin(context)) {
                notifyCallback(callback, false, false);
                return result;
            }
            if (deviceAbilities != null) {
                synchronized (deviceAbilities) {
                    SysDevAbilityInfoBean abilityInfoBean = null;
                    if (deviceAbilities.containsKey(devId)) {
                        abilityInfoBean = deviceAbilities.get(devId);
                        if (abilityInfoBean != null) {
                            result = abilityInfoBean.isConfigSupport(field, false);
                            notifyCallback(callback, result, false);
                        }
                    } else {
                        refresh = true;
                    }
                    if (refresh) {
                        // A placeholder is created only when nothing was cached or the key mapped
                        // to null; an existing bean is reused so the reply updates it.
                        if (abilityInfoBean == null) {
                            abilityInfoBean = new SysDevAbilityInfoBean(devId);
                            deviceAbilities.put(devId, abilityInfoBean);
                        }
                        requestWithCallback(context, callback, abilityInfoBean, field);
                    }
                    // Any path through the locked block returns here, so the final return false is
                    // reached only when the map is null or an exception occurred.
                    return result;
                }
            } else {
                notifyCallback(callback, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyCallback(callback, false, false);
        }
        return false;
    }

    /**
     * 获取设备能力集
     *
     * @param devId    设备ID
     * @param refresh  是否刷新
     * @param callback 查询结果回调
     * @param caps     能力集参数
     */
    public void fetchConfigSupports(@NonNull Context context, String devId, boolean refresh, DataCallback<Map<String, Object>> callback, String... caps) {
        // Same cache-then-refresh pattern as queryConfigSupport, but the callback receives the
        // whole config map, and every failure path sends an empty HashMap instead of null.
        try {
            if (!DataCenter.getInstance().isPrivateLogin(context)) {
                notifyCallbackMap(callback, new HashMap<>(), false);
                return;
            }
            if (deviceAbilities != null) {
                synchronized (deviceAbilities) {
                    SysDevAbilityInfoBean abilityInfoBean = null;
                    if (deviceAbilities.containsKey(devId)) {
                        abilityInfoBean = deviceAbilities.get(devId);
                        if (abilityInfoBean != null) {
                            // The live cached map is passed out, so changes the callback makes to
                            // it, or the VID support key removal under DataCenter.isInHashListA,
                            // affect the cache.
                            notifyCallbackMap(callback, abilityInfoBean.getConfigSupports(), false);
                        }
                    } else {
                        refresh = true;
                    }
                    if (refresh) {
                        if (abilityInfoBean == null) {
                            abilityInfoBean = new SysDevAbilityInfoBean(devId);
                            deviceAbilities.put(devId, abilityInfoBean);
                        }
                        requestWithCallback(context, callback, abilityInfoBean, caps);
                    }
                }
            } else {
                notifyCallbackMap(callback, new HashMap<>(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyCallbackMap(callback, new HashMap<>(), false);
        }
    }

    /**
     * 强制获取设备能力集
     *
     * @param devId    设备ID
     * @param callback 查询结果回调
     * @param caps     能力集参数
     */
    public void requestConfigSupports(Context context, String devId, DataCallback<Map<String, Object>> callback, String... caps) {
        // Always sends a request and never answers from the cache, so the callback hears back only
        // through the seq reply or a failed send; failures before sending give an empty HashMap.
        try {
            if (!DataCenter.getInstance().isPrivateLogin(context)) {
                notifyCallbackMap(callback, new HashMap<>(), false);
                return;
            }
            if (deviceAbilities != null) {
                synchronized (deviceAbilities) {
                    SysDevAbilityInfoBean abilityInfoBean = null;
                    if (deviceAbilities.containsKey(devId)) {
                        abilityInfoBean = deviceAbilities.get(devId);
                    } else {
                        abilityInfoBean = new SysDevAbilityInfoBean(devId);
                        deviceAbilities.put(devId, abilityInfoBean);
                    }
                    requestWithCallback(context, callback, abilityInfoBean, caps);
                }
            } else {
                notifyCallbackMap(callback, new HashMap<>(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyCallbackMap(callback, new HashMap<>(), false);
        }
    }

    /**
     * Receives the outcome of queryVidChannels: channel is an index for a per-channel result or -1
     * for a device-wide one, and devInfo is null with channel 0 when nothing was found.
     */
    public interface CapabilityCallback {
        void onResult(@Nullable SDBDeviceInfo devInfo, boolean hasChannels, int channel, Map<String, Object> config);
    }

}
