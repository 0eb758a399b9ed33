package wakeup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.xm.device.idr.IDRSleepService;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.StorageInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import devtype.DeviceTypes;

/**
 * Wakes battery devices (door bells, peepholes, locks) and keeps track of whether each one is
 * awake, waking, asleep or could not be woken; hands sleeping back to IDRSleepService; and, while
 * a page listens, reads the device's storage and battery state every few seconds.
 * <p>
 * Wake states: 10000 waking, 10001 awake, 10002 wake-up failed, 10003 asleep. The state of every
 * device is shared (static): it follows this helper's wake-ups and the IDRStateResult events that
 * pages and the sleep service post.
 */
public class BatteryConfigHelper implements IFunSDKResult {
    static final int STATE_WAKING = 10000;
    static final int STATE_AWAKE = 10001;
    static final int STATE_WAKE_FAILED = 10002;
    static final int STATE_ASLEEP = 10003;

    /** SDK reply codes used here. */
    private static final int MSG_WAKE_UP = 5142;
    private static final int MSG_GET_CONFIG = 5128;
    /** IDRSleepService operations. */
    private static final int OP_START_SLEEP = 500;
    private static final int OP_STOP_SLEEP = 501;

    private static final String CFG_STORAGE = "StorageInfo";
    private static final String CFG_BATTERY = "Dev.BatteryStatus";
    private static final long STATUS_PERIOD_MS = 10 * 1000L;

    /** Storage states reported to listeners. */
    private static final int STORAGE_NONE = 0;
    private static final int STORAGE_READY = 1;
    private static final int STORAGE_LOADING = 2;
    private static final int CHARGE_UNKNOWN = 3;

    private static final Map<String, Integer> STATES = new ConcurrentHashMap<>();
    /** Devices a page holds awake (registered helpers that are awake). */
    private static final Map<String, Integer> KEEP_ALIVE = new ConcurrentHashMap<>();
    private static final Object STATE_EVENTS = new StateEvents();

    /** A public class: EventBus can't call a subscriber method of an anonymous class. */
    public static class StateEvents {
        @Subscribe
        public void onIdrState(IDRStateResult result) {
            if (result != null && result.sn != null) {
                STATES.put(result.sn, result.state);
            }
        }
    }

    static {
        try {
            EventBus.getDefault().register(STATE_EVENTS);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private final Context context;
    private final int devType;
    private final String devId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int userId;

    /** The answer to the current wake-up. */
    private CallBack callback;
    private boolean waking;
    private boolean registered;

    private final List<BatteryCallbacks.BatteryListener> batteryListeners = new ArrayList<>();
    private int storageState = STORAGE_LOADING;
    private CallBack<List<StorageInfo>> storageCallback;

    private final Runnable statusQuery = new Runnable() {
        @Override
        public void run() {
            queryStatus();
            if (!batteryListeners.isEmpty()) {
                handler.postDelayed(this, STATUS_PERIOD_MS);
            }
        }
    };

    public BatteryConfigHelper(Context context, int devType, String devId) {
        this.context = context;
        this.devType = devType;
        this.devId = devId;
        this.userId = FunSDK.GetId(userId, this);
    }

    // ---------------------------------------------------------------- shared device states

    static void setState(String sn, int state) {
        if (sn != null) {
            STATES.put(sn, state);
        }
    }

    private static int stateOf(String sn) {
        Integer state = sn == null ? null : STATES.get(sn);
        if (state != null) {
            return state;
        }
        return isBatteryDevice(sn) ? STATE_ASLEEP : STATE_AWAKE;
    }

    /** A low-power (battery) device in the list. */
    public static boolean isBatteryDevice(String sn) {
        return sn != null && DeviceTypes.isLowPowerDevice(DataCenter.getInstance().getDeviceNType(sn));
    }

    public static boolean isWakeUp(String sn) {
        return stateOf(sn) == STATE_AWAKE;
    }

    /** A battery device that is not awake has to be woken before it answers. */
    public static boolean needWakeUp(String sn) {
        return isBatteryDevice(sn) && !isWakeUp(sn);
    }

    public static boolean needsWakeUp(String sn) {
        return needWakeUp(sn);
    }

    public static boolean isDeviceSleeping(String sn) {
        return isBatteryDevice(sn) && stateOf(sn) == STATE_ASLEEP;
    }

    public static boolean isDormant(String sn) {
        return isDeviceSleeping(sn);
    }

    /** The last wake-up of the device failed. */
    public static boolean isWakeupDisabled(String sn) {
        return stateOf(sn) == STATE_WAKE_FAILED;
    }

    public static boolean isUnableToWake(String sn) {
        return isWakeupDisabled(sn);
    }

    public static boolean isUnableToWakeUp(String sn) {
        return isWakeupDisabled(sn);
    }

    public static boolean isUnavailable(String sn) {
        return isWakeupDisabled(sn);
    }

    /** An open page keeps the device awake, so it can be used although its list state says asleep. */
    public static boolean isKeepAlive(String sn) {
        return sn != null && KEEP_ALIVE.containsKey(sn);
    }

    /** Hands the device to the sleep service, which sends it to sleep after a short grace period. */
    public static void addToSleepQueue(Context context, String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        KEEP_ALIVE.remove(sn);
        IDRSleepService.start(context, sn, OP_START_SLEEP);
    }

    public static void sleepDevice(Context context, String sn) {
        addToSleepQueue(context, sn);
    }

    /** Forgets the device's sleep: a pending sleep is cancelled and its state is known again later. */
    public static void resetSleepState(Context context, String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        IDRSleepService.start(context, sn, OP_STOP_SLEEP);
        STATES.remove(sn);
    }

    // ---------------------------------------------------------------- wake-up

    public String getDevId() {
        return devId;
    }

    /** The device's wake state (10000 waking, 10001 awake, 10002 failed, 10003 asleep). */
    public int getState() {
        return stateOf(devId);
    }

    /** This helper's device is asleep. */
    public boolean isDeviceSleeping() {
        return getState() == STATE_ASLEEP;
    }

    public int getWakeCode() {
        return getState();
    }

    public int getWakeUpState() {
        return getState();
    }

    public int getDevState() {
        return getState();
    }

    public int getSleepState() {
        return getState();
    }

    public int getWakeUpParam() {
        return getState();
    }

    /**
     * Takes the answer for a wake-up. When the device is already awake the answer comes at once
     * (onSuccess(true)) and false is returned; else true: a wake-up is needed (wakeUp / login
     * starts it, or it is already running).
     */
    public boolean checkWakeUp(CallBack cb) {
        callback = cb;
        if (getState() == STATE_AWAKE) {
            succeed();
            return false;
        }
        return true;
    }

    public boolean isWakeUpNeeded(CallBack cb) {
        return checkWakeUp(cb);
    }

    public boolean prepareLogin(CallBack cb) {
        return checkWakeUp(cb);
    }

    public boolean prepareRetry(CallBack cb) {
        return checkWakeUp(cb);
    }

    /** Starts the wake-up that checkWakeUp asked for (nothing while one is running). */
    public void wakeUp(Activity host) {
        startWakeUp();
    }

    public void login(Activity host) {
        startWakeUp();
    }

    /** Wakes the device and answers cb; awake devices answer at once. */
    public void wakeUp(CallBack<Boolean> cb) {
        if (checkWakeUp(cb)) {
            startWakeUp();
        }
    }

    public void wakeUpAgain(CallBack<Boolean> cb) {
        STATES.remove(devId);
        callback = cb;
        startWakeUp();
    }

    public void wakeUpSleep(CallBack<Boolean> cb) {
        wakeUp(cb);
    }

    public void reconnect(CallBack<Boolean> cb) {
        wakeUp(cb);
    }

    public void rebindCallback(CallBack<Boolean> cb) {
        wakeUp(cb);
    }

    /** As wakeUp; true when a wake-up was started (the device was not awake). */
    public boolean wakeUpDevice(CallBack<Boolean> cb) {
        if (checkWakeUp(cb)) {
            startWakeUp();
            return true;
        }
        return false;
    }

    public boolean checkDevice(CallBack<Boolean> cb) {
        return wakeUpDevice(cb);
    }

    public boolean bindCallback(CallBack<Boolean> cb) {
        return wakeUpDevice(cb);
    }

    /** The device answered without a wake-up (its stream is already open). */
    public void markAwake() {
        setState(devId, STATE_AWAKE);
        if (registered) {
            KEEP_ALIVE.put(devId, devType);
        }
    }

    public void setLoggedIn() {
        markAwake();
    }

    /** The page is done with the wake-up phase (its result has been shown). */
    public void finishWake() {
        waking = false;
    }

    public void dismissWakeUp() {
        finishWake();
    }

    /** A page may log in again once no wake-up is running. */
    public boolean canRelogin() {
        return !waking;
    }

    private void startWakeUp() {
        if (waking) {
            return;
        }
        waking = true;
        setState(devId, STATE_WAKING);
        if (callback != null) {
            callback.onStartWakeUp();
        }
        FunSDK.DevWakeUp(userId, devId, 0);
    }

    @SuppressWarnings("unchecked")
    private void succeed() {
        if (callback != null) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    // ---------------------------------------------------------------- keep-awake requests and sleep

    /** A page keeps the device awake while it is open: a pending sleep is cancelled and, if needed, the device woken. */
    public void requestWakeUp(WakeUpRequest request) {
        IDRSleepService.start(request.context, devId, OP_STOP_SLEEP);
        KEEP_ALIVE.put(devId, devType);
        if (request.state != STATE_AWAKE) {
            startWakeUp();
        }
    }

    public void requestWakeUpOnLoad(WakeUpRequest request) {
        requestWakeUp(request);
    }

    public void startWakeUpRequest(WakeUpRequest request) {
        requestWakeUp(request);
    }

    public void updateWakeUpRequest(WakeUpRequest request) {
        requestWakeUp(request);
    }

    /** The page comes back: no sleep for the device. */
    public void cancelSleep() {
        IDRSleepService.start(context, devId, OP_STOP_SLEEP);
    }

    /** The page is left: the device may sleep. */
    public void startSleep() {
        addToSleepQueue(context, devId);
    }

    // ---------------------------------------------------------------- page lifecycle

    /** The page is in front: its device is held awake and the status reads go on. */
    public void register() {
        registered = true;
        if (getState() == STATE_AWAKE) {
            KEEP_ALIVE.put(devId, devType);
        }
        if (!batteryListeners.isEmpty()) {
            handler.removeCallbacks(statusQuery);
            handler.post(statusQuery);
        }
    }

    public void resume() {
        register();
    }

    public void onResume() {
        register();
    }

    public void start() {
        register();
    }

    public void refresh() {
        register();
    }

    /** The page is hidden: status reads stop; the device is no longer held. */
    public void unregister() {
        registered = false;
        handler.removeCallbacks(statusQuery);
        KEEP_ALIVE.remove(devId);
    }

    public void pause() {
        unregister();
    }

    public void onStop() {
        unregister();
    }

    public void stop() {
        unregister();
    }

    /** Keeps the state but drops the page's listeners (the window is rebuilt). */
    public void suspend() {
        unregister();
        batteryListeners.clear();
        callback = null;
        waking = false;
    }

    public void reset() {
        suspend();
    }

    public void releaseKeepAlive() {
        KEEP_ALIVE.remove(devId);
    }

    /** The page is closed: nothing more is reported and the SDK id is released. */
    public void release() {
        suspend();
        storageCallback = null;
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    public void destroy() {
        release();
    }

    // ---------------------------------------------------------------- storage and battery

    /** Listens to the device's storage and battery state (read at once, then every few seconds while registered). */
    public void setBatteryListener(BatteryCallbacks.BatteryListener listener) {
        batteryListeners.clear();
        addBatteryListener(listener);
    }

    public void addBatteryListener(BatteryCallbacks.BatteryListener listener) {
        if (listener != null && !batteryListeners.contains(listener)) {
            batteryListeners.add(listener);
        }
        handler.removeCallbacks(statusQuery);
        handler.post(statusQuery);
    }

    public void startListenBattery(BatteryCallbacks.BatteryListener listener) {
        setBatteryListener(listener);
    }

    public void listenBattery(BatteryCallbacks.BatteryListener listener) {
        addBatteryListener(listener);
    }

    public void startStatusQuery(BatteryCallbacks.BatteryListener listener) {
        setBatteryListener(listener);
    }

    public void restartStatusQuery(BatteryCallbacks.BatteryListener listener) {
        setBatteryListener(listener);
    }

    public void setStateListener(BatteryCallbacks.BatteryListener listener) {
        setBatteryListener(listener);
    }

    public void removeStateListener() {
        batteryListeners.clear();
        handler.removeCallbacks(statusQuery);
    }

    /** The storage state last read (-2 none, 0 no card, 1 ready, 2 loading). */
    public int getStorageState() {
        return storageState;
    }

    /** Reads the device's storage (disks and partitions) for cb. */
    public void requestStorage(CallBack<List<StorageInfo>> cb) {
        storageCallback = cb;
        FunSDK.DevGetConfigByJson(userId, devId, CFG_STORAGE, 1024, -1, 8000, 1);
    }

    private void queryStatus() {
        if (userId == 0) {
            return;
        }
        FunSDK.DevGetConfigByJson(userId, devId, CFG_STORAGE, 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, CFG_BATTERY, 1024, -1, 8000, 0);
    }

    private void reportStatus(int charge, int temperature, int percent, int lowThreshold) {
        for (BatteryCallbacks.BatteryListener l : new ArrayList<>(batteryListeners)) {
            l.onBatteryChanged(storageState, charge, temperature, percent, lowThreshold);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == MSG_WAKE_UP) {
            onWakeUpResult(msg, ex);
        } else if (msg.what == MSG_GET_CONFIG && ex != null) {
            if (CFG_STORAGE.equals(ex.str)) {
                onStorage(msg, ex);
            } else if (CFG_BATTERY.equals(ex.str)) {
                onBattery(msg, ex);
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private void onWakeUpResult(Message msg, MsgContent ex) {
        waking = false;
        CallBack cb = callback;
        if (msg.arg1 >= 0) {
            markAwake();
            EventBus.getDefault().post(new IDRStateResult(devId, STATE_AWAKE));
            if (cb != null) {
                cb.onSuccess(Boolean.TRUE);
            }
        } else {
            setState(devId, STATE_WAKE_FAILED);
            EventBus.getDefault().post(new IDRStateResult(devId, STATE_WAKE_FAILED));
            if (cb != null) {
                cb.onError(msg, ex);
            }
        }
    }

    private static String text(MsgContent ex) {
        return ex.pData == null ? "" : new String(ex.pData, StandardCharsets.UTF_8).trim();
    }

    /** The config's value, whether the reply is the bare value or wrapped under its name. */
    private static Object value(String json, String name) {
        Object parsed = JSON.parse(json);
        if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey(name)) {
            return ((JSONObject) parsed).get(name);
        }
        return parsed;
    }

    private void onStorage(Message msg, MsgContent ex) {
        List<StorageInfo> disks = new ArrayList<>();
        if (msg.arg1 < 0) {
            storageState = STORAGE_NONE;
        } else {
            try {
                Object v = value(text(ex), CFG_STORAGE);
                if (v instanceof JSONArray) {
                    disks = JSON.parseArray(((JSONArray) v).toJSONString(), StorageInfo.class);
                }
                storageState = disks.isEmpty() ? STORAGE_NONE : STORAGE_READY;
            } catch (RuntimeException e) {
                storageState = STORAGE_NONE;
            }
        }
        if (ex.seq == 1) {
            CallBack<List<StorageInfo>> cb = storageCallback;
            storageCallback = null;
            if (cb != null) {
                if (msg.arg1 < 0) {
                    cb.onError(msg, ex);
                } else {
                    cb.onSuccess(disks);
                }
            }
        }
    }

    /** Battery reply: {"Percent", "Charging", "Temperature", "LowThreshold"}; unanswered, the state is unknown. */
    private void onBattery(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            reportStatus(CHARGE_UNKNOWN, 0, -1, 0);
            return;
        }
        try {
            Object v = value(text(ex), CFG_BATTERY);
            if (v instanceof JSONObject) {
                JSONObject o = (JSONObject) v;
                reportStatus(o.getBooleanValue("Charging") ? 1 : 0, o.getIntValue("Temperature"),
                        o.containsKey("Percent") ? o.getIntValue("Percent") : -1, o.getIntValue("LowThreshold"));
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        reportStatus(CHARGE_UNKNOWN, 0, -1, 0);
    }
}
