/*
 * Fetches device ability configurations from FunSDK, caches them per device and channel under keys
 * of the form "devSn_channel", and passes each result to every registered AbilityListener.
 * requestAbility answers from the cache when it can, with sequence -1 and bFromCache true.
 * Otherwise it sends one of three SDK requests, keeps the request's hash as its sequence in
 * pendingSeqs, and marks it in requested so an identical request is not sent again while one is in
 * flight. OnFunSDKResult maps the reply's sequence back to device, channel and name, fills
 * beanCache or channelCache, and notifies listeners, passing null on failure. isSupported and
 * checkSupport read only the caches and never send a request.
 */
package app.device3;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import common.BytesUtils;

import push.DevAbilityUploader;

/**
 * Caches device ability data per device and channel and notifies registered listeners.
 */
public class AbilityManager implements IFunSDKResult {
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance
     * builds a new manager with a new SDK id.
     */
    public static AbilityManager instance;
    /**
     * Keyed by each listener's hashCode, so adding the same listener twice keeps one entry, and
     * two listeners with equal hash codes replace each other.
     */
    public HashMap<Integer, AbilityListener> listeners = new HashMap<>();
    /**
     * SystemFunction and bypass results keyed "devSn_channel", filled by OnFunSDKResult and read
     * by requestAbility, isSupported and checkSupport.
     */
    public HashMap<String, SystemFunctionBean> beanCache = new HashMap<>();
    /**
     * ChannelSystemFunction results keyed "devSn_channel"; a single reply can seed several
     * channels of the same device.
     */
    public HashMap<String, ChannelSystemFunction> channelCache = new HashMap<>();

    // request sequence -> "devSn_channel_jsonName"
    public HashMap<Integer, String> pendingSeqs = new HashMap<>();
    // requests still waiting for an answer, keyed by "devSn_channel" + json name
    public HashMap<String, Boolean> requested = new HashMap<>();

    public int sdkId = 0;

    public AbilityManager() {
        // FunSDK.GetId is given this object as the result handler; the id it returns is passed to
        // every request below and unregistered in release.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    /**
     * Creates the shared instance on first use; the method lock keeps two threads from each
     * building one.
     */
    public static synchronized AbilityManager getInstance() {
        if (instance == null) {
            instance = new AbilityManager();
        }
        return instance;
    }

    /**
     * Drops the SDK registration, empties the caches, pending sequences and listeners, and clears
     * the singleton, so a later getInstance starts with nothing cached.
     */
    public void release() {
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
        }
        if (beanCache != null) {
            beanCache.clear();
        }
        if (channelCache != null) {
            channelCache.clear();
        }
        if (pendingSeqs != null) {
            pendingSeqs.clear();
        }
        if (listeners != null) {
            listeners.clear();
        }
        instance = null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            // Both handled reply types find their request through msgContent.seq, which is the
            // hashCode of the "devSn_channel_jsonName" string that requestAbility stored in
            // pendingSeqs.
            switch (msg.what) {
                case 5128: {
                    // Only replies named SystemFunction are handled in this case; other replies of
                    // this type pass through without any change.
                    if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                        try {
                            int seq = msgContent.seq;
                            // E.g. "SN1_0_SystemFunction" splits into device SN1, channel 0 and
                            // name SystemFunction, and the cache key becomes "SN1_0".
                            String[] splits = pendingSeqs.get(seq).split("_");
                            String dItemStr = splits[0];
                            int nItemChannel = Integer.parseInt(splits[1]);
                            String szItemJsonName = splits[2];
                            String key = dItemStr + "_" + nItemChannel;
                            // Removing the in-flight marker lets requestAbility send this request
                            // again; the marker key is the cache key plus the reply name, which is
                            // how it was stored.
                            if (requested.containsKey(key + msgContent.str)) requested.remove(key + msgContent.str);
                            // A non-negative arg1 counts as success; any other value, or data that
                            // does not parse into a SystemFunctionBean, falls through to the null
                            // notification below.
                            if (msg.arg1 >= 0) {
                                HandleConfigData handleConfigData = new HandleConfigData();
                                if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                    SystemFunctionBean obj = (SystemFunctionBean) handleConfigData.getObj();
                                    if (obj != null) {
                                        beanCache.put(key, obj);
                                        // Listeners are notified before the raw JSON is parsed
                                        // again, so a failure in the forwarding step still leaves
                                        // the result cached and delivered.
                                        notifyListeners(dItemStr, nItemChannel, obj, seq, false);
                                        JSONObject json = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                                        JSONObject config = json.getJSONObject("SystemFunction");
                                        // Forwards to the uploader only the SystemFunction object
                                        // from the reply, turned back into a string.
                                        DevAbilityUploader.getInstance().onConfigReceived(dItemStr, "SystemFunction", config.toJSONString());
                                        // Returning here skips the null notification that is meant
                                        // for failed replies.
                                        return 0;
                                    }
                                }
                            }
                            notifyListeners(dItemStr, nItemChannel, null, seq, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 5131: {
                    int seq = msgContent.seq;
                    String[] splits = pendingSeqs.get(seq).split("_");
                    String dItemStr = splits[0];
                    int nItemChannel = Integer.parseInt(splits[1]);
                    String szItemJsonName = splits[2];
                    String key = dItemStr + "_" + nItemChannel;
                    // Replies of this type carry either ChannelSystemFunction or the per-channel
                    // bypass name, so the marker removed depends on the reply's name.
                    if (requested.containsKey(key + msgContent.str)) requested.remove(key + msgContent.str);
                    if (msg.arg1 >= 0) {
                        // A successful reply with an empty payload or an unexpected name notifies
                        // listeners with null, as error replies do.
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            // A false result from parseJson falls through to the null
                            // notification.
                            if (StringUtils.contrast("ChannelSystemFunction", msgContent.str)) {
                                ChannelSystemFunction func = new ChannelSystemFunction();
                                if (func.parseJson(BytesUtils.bytesToString(msgContent.pData))) {

                                    int channelNum = 0;
                                    if (func.getBroadTrends() != null) {
                                        channelNum = func.getBroadTrends().length;
                                    }
                                    // Seeds every channel of this device that has no cached entry
                                    // yet with the same data. E.g. empty cache, 4 BroadTrends
                                    // entries: SN_0..SN_3 all map to func.
                                    for (int i = 0; i < channelNum; i++) {
                                        if (!channelCache.containsKey(dItemStr + "_" + i)) {
                                            channelCache.put(dItemStr + "_" + i, func);
                                        }
                                    }
                                    // The requested channel is overwritten here even when the
                                    // seeding loop skipped it because an older entry existed.
                                    channelCache.put(key, func);
                                    notifyListeners(dItemStr, nItemChannel, func, seq, false);
                                    // Each break in a success branch leaves the switch, which
                                    // skips the null notification at the end of this case.
                                    break;
                                }
                            } else if (StringUtils.contrast(SystemFunctionBean.getByPassJsonName(nItemChannel), msgContent.str)) {
                                HandleConfigData handleConfigData = new HandleConfigData();
                                if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                    SystemFunctionBean obj = (SystemFunctionBean) handleConfigData.getObj();
                                    if (obj != null) {
                                        beanCache.put(key, obj);
                                        notifyListeners(dItemStr, nItemChannel, obj, seq, false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    notifyListeners(dItemStr, nItemChannel, null, seq, false);
                    break;
                }
            }
        } catch (Exception e) {
            // An exception in the 5131 case, such as a sequence that is not in pendingSeqs, is
            // printed here and the reply is dropped without notifying listeners.
            e.printStackTrace();
        }
        // Returns 0 for every message.
        return 0;
    }

    public void addListener(AbilityListener l) {
        synchronized (listeners) {
            listeners.put(l.hashCode(), l);
        }
    }

    /**
     * Reads the boolean field named by "Group/Ability" from the bean via reflection.
     */
    public final boolean supportsAbility(SystemFunctionBean bean, String ability) {
        try {
            Class<?> clazz = bean.getClass();
            Field[] fields = clazz.getDeclaredFields();
            // E.g. "AlarmFunction/CryDetection": the bean's declared field AlarmFunction is read,
            // then the public field CryDetection of that object is cast to boolean.
            String[] split = ability.split("/");
            for (Field field : fields) {
                if (field != null && StringUtils.contrast(split[0], field.getName())) {
                    Object value = field.get(bean);
                    Class<?> valueClz = value.getClass();
                    Field[] subFields = valueClz.getFields();
                    for (Field subField : subFields) {
                        if (subField != null && StringUtils.contrast(split[1], subField.getName())) {
                            return (boolean) subField.get(value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception along the way, such as an ability with no slash, a group field that is
            // inaccessible or null, or a value that is not boolean, is caught here and the method
            // returns false.
            e.printStackTrace();
        }
        // When no group name or ability name matches, the result is also false, so unknown
        // abilities read as unsupported.
        return false;
    }

    public final void notifyListeners(String dItemStr, int nItemChannel, Object obj, int seq, boolean bFromCache) {
        System.out.println("dealWithAbilityListener:" + dItemStr + " " + nItemChannel);
        // Iterating over a clone lets a listener add or remove listeners from inside
        // onAbilityResult without disturbing this loop; the boolean each listener returns is
        // ignored.
        HashMap<Integer, AbilityListener> temp = (HashMap<Integer, AbilityListener>) listeners.clone();
        for (Map.Entry<Integer, AbilityListener> entry : temp.entrySet()) {
            if (entry != null) {
                AbilityListener l = entry.getValue();
                if (l != null) {
                    l.onAbilityResult(dItemStr, nItemChannel, obj, bFromCache);
                }
            }
        }

        // Cache hits pass -1 as the sequence; a real reply's sequence is removed here after every
        // listener has seen it.
        if (pendingSeqs.containsKey(seq)) {
            pendingSeqs.remove(seq);
        }
    }

    /**
     * Chooses the cache by ability name: names that ChannelSystemFunction recognises use
     * channelCache, and all others use beanCache through supportsAbility. If nothing is cached for
     * this device and channel, the result is false and no request is made.
     */
    public boolean isSupported(String dItemStr, int nItemChannel, String szAbility) {
        String key = dItemStr + "_" + nItemChannel;
        if (ChannelSystemFunction.isContainAbilityKey(szAbility)) {
            if (channelCache != null && channelCache.containsKey(key)) {
                ChannelSystemFunction func = channelCache.get(key);
                if (func != null) {
                    return func.isSupport(szAbility, nItemChannel);
                }
            }
        } else {
            if (beanCache != null && beanCache.containsKey(key)) {
                SystemFunctionBean bean = beanCache.get(key);
                if (bean != null) {
                    return supportsAbility(bean, szAbility);
                }
            }
        }
        return false;
    }

    /**
     * Works like isSupported, except that the caller chooses the cache through isChannelFunc
     * instead of the ability name deciding.
     */
    public boolean checkSupport(String dItemStr, int nItemChannel, String szAbility, boolean isChannelFunc) {
        String key = dItemStr + "_" + nItemChannel;
        if (isChannelFunc) {
            if (channelCache != null && channelCache.containsKey(key)) {
                ChannelSystemFunction func = channelCache.get(key);
                if (func != null) {
                    return func.isSupport(szAbility, nItemChannel);
                }
            }
        } else {
            if (beanCache != null && beanCache.containsKey(key)) {
                SystemFunctionBean bean = beanCache.get(key);
                if (bean != null) {
                    return supportsAbility(bean, szAbility);
                }
            }
        }
        return false;
    }

    /**
     * Lookup is by hashCode, so this removes whichever listener is stored under that hash.
     */
    public void removeListener(AbilityListener l) {
        if (l != null && listeners.containsKey(l.hashCode())) {
            listeners.remove(Integer.valueOf(l.hashCode()));
        }
    }

    /**
     * Answers from the cache when an entry exists.
     */
    public void requestAbility(String dItemStr, int nItemChannel, String szItemJsonName, boolean isChannel) {
        requestAbility(dItemStr, nItemChannel, szItemJsonName, isChannel, false);
    }

    /**
     * forceNet skips the cache, so a new request goes out unless an identical one is already in
     * flight. The sequence sent is seqStr.hashCode(), which OnFunSDKResult maps back to the
     * request through pendingSeqs.
     */
    public void requestAbility(String dItemStr, int nItemChannel, String szItemJsonName, boolean isChannel, boolean forceNet) {
        String key = dItemStr + "_" + nItemChannel;
        String seqStr = key + "_" + szItemJsonName;
        if (isChannel) {
            // Channel ability names fetch ChannelSystemFunction with channel argument 0, and one
            // reply covers the device's channels. Other names on this path fetch the bypass config
            // for this one channel into beanCache.
            if (ChannelSystemFunction.isContainAbilityKey(szItemJsonName)) {
                if (!forceNet && channelCache.containsKey(key)) {
                    ChannelSystemFunction func = channelCache.get(key);
                    if (func != null) {
                        notifyListeners(dItemStr, nItemChannel, func, -1, true);
                        return;
                    }
                }
                // The in-flight marker is the device and channel plus the name, e.g.
                // "SN1_2ChannelSystemFunction", so a second caller for the same channel waits for
                // the first reply instead of sending again.
                if (!requested.containsKey(key + "ChannelSystemFunction")) {
                    FunSDK.DevCmdGeneral(sdkId, dItemStr, 1362, "ChannelSystemFunction", 0, 5000, null, -1, seqStr.hashCode());
                    requested.put(key + "ChannelSystemFunction", true);
                }
            } else {
                if (!forceNet && beanCache.containsKey(key)) {
                    SystemFunctionBean bean = beanCache.get(key);
                    if (bean != null) {
                        notifyListeners(dItemStr, nItemChannel, bean, -1, true);
                        return;
                    }
                }
                String bypassJsonName = SystemFunctionBean.getByPassJsonName(nItemChannel);
                if (!requested.containsKey(key + bypassJsonName)) {
                    FunSDK.DevCmdGeneral(sdkId, dItemStr, 1362, bypassJsonName, nItemChannel, 5000, null, 0, seqStr.hashCode());
                    requested.put(key + bypassJsonName, true);
                }
            }
        } else {
            if (!forceNet && beanCache.containsKey(key)) {
                SystemFunctionBean bean = beanCache.get(key);
                if (bean != null) {
                    notifyListeners(dItemStr, nItemChannel, bean, -1, true);
                    return;
                }
            }
            if (!requested.containsKey(key + "SystemFunction")) {
                // Non-channel requests read the SystemFunction config for the given channel.
                FunSDK.DevGetConfigByJson(sdkId, dItemStr, "SystemFunction", 1024, nItemChannel, 5000, seqStr.hashCode());
                requested.put(key + "SystemFunction", true);
            }
        }
        // This line runs whenever the cache did not answer, including when the send was skipped
        // because a request was in flight, so the mapping exists for whichever reply arrives.
        pendingSeqs.put(seqStr.hashCode(), seqStr);
    }

    /**
     * Called once per result for each registered listener. obj is a SystemFunctionBean, a
     * ChannelSystemFunction, or null on failure, and bFromCache marks results taken from the
     * cache.
     */
    public interface AbilityListener {
        boolean onAbilityResult(String dItemStr, int nItemChannel, Object obj, boolean bFromCache);
    }
}
