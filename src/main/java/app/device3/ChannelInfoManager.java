package app.device3;

import android.os.Message;
import android.util.SparseIntArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.BytesUtils;

/**
 * 通道状态管理
 * Channel states of the devices in the list (per device and channel) and the gateway events
 * (IOTEvents) they report. One shared instance; screens add listeners and ask it to load, wake or
 * refresh a device. States: 4 online, 6 offline, 8 sleeping (see MultiWinPagerAdapter).
 */
public class ChannelInfoManager implements IFunSDKResult {

    public static final int STATE_ONLINE = 4;
    public static final int STATE_OFFLINE = 6;
    public static final int STATE_SLEEP = 8;

    /**
     * One channel state report: allowInsert is true when the device answered, false when the
     * state was set because it did not.
     */
    public interface OnChannelStateListener {
        void onChannelState(String devId, int chn, int state, boolean allowInsert);
    }

    /** The gateway events of a device changed (an empty list when they were cleared). */
    public interface IotEventListener {
        void onIotEvents(String devId, List<IOTEvents> events);
    }

    public static ChannelInfoManager instance;

    public static synchronized ChannelInfoManager getInstance() {
        if (instance == null) {
            instance = new ChannelInfoManager();
        }
        return instance;
    }

    public int userId;
    public int seq;
    // 最新上报的通道状态
    public Map<String, SparseIntArray> states = new HashMap<>();
    public Map<String, List<IOTEvents>> events = new HashMap<>();
    public List<OnChannelStateListener> stateListeners = new ArrayList<>();
    public List<IotEventListener> eventListeners = new ArrayList<>();
    // screens that keep a device loaded, by device
    public Map<String, Set<Object>> owners = new HashMap<>();
    // devices refreshed again whenever the list reports them changed
    public Set<String> subscribed = new HashSet<>();
    // request seq -> device
    public Map<Integer, String> requests = new HashMap<>();

    public ChannelInfoManager() {
        userId = FunSDK.GetId(userId, this);
    }

    /** The last state the device reported for the channel; 0 when none was reported. */
    public synchronized int getChannelState(String devId, int chn) {
        SparseIntArray array = devId == null ? null : states.get(devId);
        return array == null ? 0 : array.get(chn, 0);
    }

    /** The state kept on the device's channel entry in DataCenter; 0 when there is none. */
    public int getStoredChannelState(String devId, int chn) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        ChannelInfoBean bean = info == null ? null : info.getChnInfo(chn);
        return bean == null ? 0 : bean.getChnState();
    }

    /** Same as getChannelState (name used by the monitor screen). */
    public int getChannelStatus(String devId, int chn) {
        return getChannelState(devId, chn);
    }

    /** Same as getStoredChannelState (name used by the monitor screen). */
    public int getDefaultChannelState(String devId, int chn) {
        return getStoredChannelState(devId, chn);
    }

    /** Same as getStoredChannelState (name used by the alarm video screen). */
    public int getChannelType(String devId, int chn) {
        return getStoredChannelState(devId, chn);
    }

    public synchronized List<IOTEvents> getIotEvents(String devId) {
        List<IOTEvents> list = devId == null ? null : events.get(devId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Same as getIotEvents (name used by the monitor screen). */
    public List<IOTEvents> getEvents(String devId) {
        return getIotEvents(devId);
    }

    /** Forgets the device's events (they were cleared on the device) and tells the listeners. */
    public void removeEvents(String devId) {
        synchronized (this) {
            events.remove(devId);
        }
        notifyEvents(devId, new ArrayList<>());
    }

    public synchronized void addListener(OnChannelStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public synchronized void addEventListener(IotEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    /** Removes the object from both listener lists. */
    public synchronized void removeListener(Object listener) {
        stateListeners.remove(listener);
        eventListeners.remove(listener);
    }

    /** The owner (a screen) keeps the device loaded until release(owner, devId); loads it now. */
    public void loadChannels(Object owner, String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        synchronized (this) {
            Set<Object> set = owners.get(devId);
            if (set == null) {
                set = new HashSet<>();
                owners.put(devId, set);
            }
            set.add(owner);
        }
        requestDevice(devId);
    }

    public synchronized void release(Object owner, String devId) {
        Set<Object> set = owners.get(devId);
        if (set != null) {
            set.remove(owner);
            if (set.isEmpty()) {
                owners.remove(devId);
            }
        }
    }

    /** Wakes a sleeping device; its channels are loaded once it answers. */
    public void wakeUp(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        FunSDK.DevWakeUp(userId, devId, nextSeq(devId));
    }

    /** The device list reported the device changed: loads it again if it is watched. */
    public void updateDevice(String devId) {
        boolean watched;
        synchronized (this) {
            watched = subscribed.contains(devId) || owners.containsKey(devId);
        }
        if (watched) {
            requestDevice(devId);
        }
    }

    /** Loads the device now and again on every change the list reports. */
    public void subscribe(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        synchronized (this) {
            subscribed.add(devId);
        }
        requestDevice(devId);
    }

    /** Stops reloading the device on list changes; what was loaded stays. */
    public synchronized void unsubscribe(String devId) {
        subscribed.remove(devId);
    }

    /** Stops watching a device that sleeps while the app does not look at it: its states go stale. */
    public synchronized void unsubscribePush(String devId) {
        subscribed.remove(devId);
        states.remove(devId);
    }

    /** Drops everything (the main screen is gone). */
    public void release() {
        synchronized (this) {
            states.clear();
            events.clear();
            stateListeners.clear();
            eventListeners.clear();
            owners.clear();
            subscribed.clear();
            requests.clear();
        }
        FunSDK.UnRegUser(userId);
        synchronized (ChannelInfoManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public synchronized int nextSeq(String devId) {
        seq++;
        requests.put(seq, devId);
        return seq;
    }

    /** Asks the device for its channels (SystemInfo) and its gateway events. */
    public void requestDevice(String devId) {
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 4096, -1, 10000, nextSeq(devId));
        FunSDK.DevGetConfigByJson(userId, devId, "IOTCtrl.IOTAlarm", 4096, -1, 10000, nextSeq(devId));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        String devId;
        synchronized (this) {
            devId = requests.remove(ex.seq);
        }
        if (devId == null) {
            return 0;
        }
        switch (msg.what) {
            case 5142: // DevWakeUp
                if (msg.arg1 >= 0) {
                    requestDevice(devId);
                } else {
                    reportAll(devId, STATE_SLEEP, false);
                }
                break;
            case 5128: // DevGetConfigByJson
                if ("SystemInfo".equals(ex.str)) {
                    if (msg.arg1 < 0) {
                        reportAll(devId, STATE_OFFLINE, false);
                    } else {
                        onSystemInfo(devId, BytesUtils.bytesToString(ex.pData));
                    }
                } else if ("IOTCtrl.IOTAlarm".equals(ex.str) && msg.arg1 >= 0) {
                    onIotAlarm(devId, BytesUtils.bytesToString(ex.pData));
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /** Every channel the device has is online: the video inputs and the digital channels. */
    public void onSystemInfo(String devId, String json) {
        int count = 0;
        try {
            JSONObject info = JSON.parseObject(json).getJSONObject("SystemInfo");
            if (info != null) {
                count = info.getIntValue("VideoInChannel") + info.getIntValue("DigChannel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null && device.getChnCount() > count) {
            count = device.getChnCount();
        }
        for (int chn = 0; chn < Math.max(count, 1); chn++) {
            report(devId, chn, STATE_ONLINE, true);
        }
    }

    public void onIotAlarm(String devId, String json) {
        List<IOTEvents> list = new ArrayList<>();
        try {
            JSONArray array = JSON.parseObject(json).getJSONArray("IOTCtrl.IOTAlarm");
            if (array != null) {
                list.addAll(array.toJavaList(IOTEvents.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (this) {
            if (list.isEmpty()) {
                events.remove(devId);
            } else {
                events.put(devId, list);
            }
        }
        notifyEvents(devId, list);
    }

    /** Reports the state for the channels known for the device (at least channel 0). */
    public void reportAll(String devId, int state, boolean allowInsert) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        int count = device == null ? 1 : Math.max(device.getChnCount(), 1);
        for (int chn = 0; chn < count; chn++) {
            report(devId, chn, state, allowInsert);
        }
    }

    /** Keeps the state (here and on the device's channel entry) and tells the listeners. */
    public void report(String devId, int chn, int state, boolean allowInsert) {
        List<OnChannelStateListener> copy;
        synchronized (this) {
            SparseIntArray array = states.get(devId);
            if (array == null) {
                array = new SparseIntArray();
                states.put(devId, array);
            }
            array.put(chn, state);
            copy = new ArrayList<>(stateListeners);
        }
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        ChannelInfoBean bean = device == null ? null : device.getChnInfo(chn);
        if (bean != null) {
            bean.setChnState(state);
        }
        for (OnChannelStateListener listener : copy) {
            listener.onChannelState(devId, chn, state, allowInsert);
        }
    }

    public void notifyEvents(String devId, List<IOTEvents> list) {
        List<IotEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(eventListeners);
        }
        for (IotEventListener listener : copy) {
            listener.onIotEvents(devId, list);
        }
    }
}
