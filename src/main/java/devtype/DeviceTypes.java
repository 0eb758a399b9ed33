package devtype;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.main.DataCenter;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Device type groups (by st_7_nType), per-device local switches (talk mode, ring, shock, push,
 * battery) and the app's short-lived record of devices being added, watched or put to sleep.
 */
public class DeviceTypes {
    // Device types as the files name them (SnAddDevActivity, adapters)
    public static final int TYPE_MONITOR = 0;
    public static final int TYPE_BEYE = 5;
    public static final int TYPE_ROBOT = 7;
    public static final int TYPE_FEYE = 9;
    public static final int TYPE_FBULB = 10;
    public static final int TYPE_FISHEYE_CAM = 17;
    public static final int TYPE_CHANNEL = 20;
    public static final int TYPE_DOOR_BELL = 21;
    public static final int TYPE_BULLET = 22;
    public static final int TYPE_DRUM = 23;
    public static final int TYPE_CAMERA = 24;
    public static final int TYPE_PEEPHOLE = 26;
    public static final int TYPE_LOW_POWER = 0x11030002;
    public static final int TYPE_CZ_IDR = 0x11130001;
    public static final int TYPE_DOOR_LOCK = 0x11110027;
    public static final int TYPE_DOOR_LOCK_MONITOR = 0x11110033;
    public static final int TYPE_BULLET_4G = 0x11110036;
    public static final int TYPE_BULLET_EG = 0x11310028;
    public static final int TYPE_BULLET_EC = 0x11310029;
    public static final int TYPE_BULLET_EB = 0x11310030;
    public static final int TYPE_WBS = 0x12310001;
    public static final int TYPE_WBS_2G = 0x12310002;
    public static final int TYPE_IOT_BASE = 0x12310003;

    private static final String PREFS = "device_types";
    private static final int ATTR_BATTERY = 2;

    /** Application context, set at start (MyApplication.applyDefaultConfig). */
    public static Context context;

    // Devices added in this session, still waiting for their first setup
    private static final Set<String> addedDevices = Collections.synchronizedSet(new LinkedHashSet<String>());
    // Devices whose screen asked them to sleep when it closed
    private static final Set<String> sleepQueue = Collections.synchronizedSet(new LinkedHashSet<String>());
    // Devices shown in the current monitor windows
    private static final Set<String> activeDevices = Collections.synchronizedSet(new LinkedHashSet<String>());
    // Devices whose type is read again on the next list refresh
    private static final Set<String> staleTypes = Collections.synchronizedSet(new HashSet<String>());

    // ---- type groups ----

    public static boolean isDoorBell(int type) {
        return type == TYPE_DOOR_BELL || type == TYPE_CZ_IDR;
    }

    public static boolean isDoorbell(int type) {
        return isDoorBell(type);
    }

    public static boolean isDoorbellType(int type) {
        return isDoorBell(type);
    }

    public static boolean isDoorbellDevice(int type) {
        return isDoorBell(type);
    }

    public static boolean isPeephole(int type) {
        return type == TYPE_PEEPHOLE;
    }

    public static boolean isDoorLock(int type) {
        return type == TYPE_DOOR_LOCK || type == TYPE_DOOR_LOCK_MONITOR;
    }

    /**
     * IDR devices: the battery door devices (bells, peepholes, locks) that sleep and are woken.
     */
    public static boolean isIdrType(int type) {
        return isDoorBell(type) || isPeephole(type) || isDoorLock(type);
    }

    public static boolean isIdrDevice(int type) {
        return isIdrType(type);
    }

    public static boolean isIdr(int type) {
        return isIdrType(type);
    }

    /** Door locks get the door alarm types (door notices, exceptions). */
    public static boolean isDoorType(int type) {
        return isDoorLock(type);
    }

    /** Battery devices: IDR devices and the low-power cameras. */
    public static boolean isLowPowerDevice(int type) {
        return isIdrType(type) || type == TYPE_LOW_POWER;
    }

    public static boolean isLowPower(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isBatteryDevice(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isSleepDevice(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean needsWakeUp(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isWakeUpSupported(int type) {
        return isLowPowerDevice(type);
    }

    /** A type whose battery level is asked for and whose storage has no picture row. */
    public static boolean isSpecialType(int type) {
        return isLowPowerDevice(type);
    }

    /** The device menu's functions are off for locks without video. */
    public static boolean isSpecialDevType(int type) {
        return type == TYPE_DOOR_LOCK;
    }

    /** Types left out of alarm push handling: base stations and locks without video. */
    public static boolean isExcludedType(int type) {
        return type == TYPE_WBS || type == TYPE_WBS_2G || type == TYPE_IOT_BASE || type == TYPE_DOOR_LOCK;
    }

    /** Types without a "look home" entry. */
    public static boolean isHiddenType(int type) {
        return isIdrType(type) || type == TYPE_IOT_BASE;
    }

    /** The bell logo group of the add-device lists. */
    public static boolean isPrimaryType(int type) {
        return isIdrType(type);
    }

    /** The camera logo group of the add-device lists. */
    public static boolean isSecondaryType(int type) {
        return isIpc(type);
    }

    public static boolean isIpc(int type) {
        return type == TYPE_CAMERA || type == TYPE_BEYE || type == TYPE_FEYE || type == TYPE_FBULB
                || type == TYPE_FISHEYE_CAM || type == TYPE_DRUM;
    }

    /** Cellular bullets and the low-power camera use the 4G badge, the second base station 2G. */
    public static boolean isBadge4gType(int type) {
        return type == TYPE_BULLET_4G || type == TYPE_LOW_POWER;
    }

    public static boolean isBadge2gType(int type) {
        return type == TYPE_WBS_2G;
    }

    public static boolean is4gDevice(int type) {
        return isBadge4gType(type) || type == TYPE_BULLET_EB || type == TYPE_BULLET_EC || type == TYPE_BULLET_EG;
    }

    /** Types that play on their own stream and are logged out when the network changes. */
    public static boolean isSupported(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isSupportType(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isSupportedType(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isSupportedType(String type) {
        return isSupportedType(toType(type));
    }

    public static boolean isPlaybackType(int type) {
        return isLowPowerDevice(type);
    }

    /** Doorbells and peepholes get the main alarm type list (calls, loitering, wake-ups). */
    public static boolean isMainType(int type) {
        return isDoorBell(type) || isPeephole(type);
    }

    /** Devices that ring the phone (call view) on a local alarm. */
    public static boolean isCallDevType(int type) {
        return isDoorBell(type) || isPeephole(type) || type == TYPE_DOOR_LOCK_MONITOR;
    }

    public static boolean isNoCallViewDevice(String devId) {
        return !isCallDevType(DataCenter.getInstance().getDeviceNType(devId));
    }

    /** A lock that is not tied to a gateway keeps all its messages. */
    public static boolean isStandaloneDevice(int type) {
        return isDoorLock(type);
    }

    public static boolean isTalkDevice(int type) {
        return isIdrType(type);
    }

    public static boolean supportsTwoWayTalk(int type) {
        return isIdrType(type);
    }

    public static boolean isTwoWayTalkDevType(int type) {
        return isIdrType(type);
    }

    public static boolean isIntelligentAlertDevice(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean supportsIntelligentAlert(int type) {
        return isLowPowerDevice(type);
    }

    /** Battery devices call the phone from the background and need the pop-up permission. */
    public static boolean needsBgPopupPermission(int type) {
        return isCallDevType(type);
    }

    /** Locks have no talk mode switch. */
    public static boolean isTalkModeHidden(int type) {
        return isDoorLock(type);
    }

    public static boolean isTalkModeHidden(String type) {
        return isTalkModeHidden(toType(type));
    }

    // A type kept as text (decimal or "0x..."); -1 if unreadable
    private static int toType(String type) {
        if (type == null || type.trim().isEmpty()) {
            return -1;
        }
        return common.BytesUtils.stringToInt(type);
    }

    // ---- per-device switches kept on the phone ----

    private static SharedPreferences prefs(Context ctx) {
        Context c = ctx != null ? ctx : context;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Two-way talk: the user's switch for the device; until set, whether the device supports it.
     */
    public static boolean getTalkMode(Context ctx, String devId, boolean supported) {
        return prefs(ctx).getBoolean("talk_mode_" + devId, supported);
    }

    public static boolean isTalkModeOn(Context ctx, String devId, boolean supported) {
        return getTalkMode(ctx, devId, supported);
    }

    public static boolean isTalkEnabled(Context ctx, String devId, boolean supported) {
        return getTalkMode(ctx, devId, supported);
    }

    public static boolean isTwoWayTalk(Context ctx, String devId, boolean supported) {
        return getTalkMode(ctx, devId, supported);
    }

    public static boolean isTwoWayTalkOn(Context ctx, String devId, boolean supported) {
        return getTalkMode(ctx, devId, supported);
    }

    public static boolean supportsTwoWayTalk(Context ctx, String devId, boolean supported) {
        return getTalkMode(ctx, devId, supported);
    }

    public static boolean useTwoWayTalk(Context ctx, String devId, boolean supported) {
        return getTalkMode(ctx, devId, supported);
    }

    public static boolean supportsIntercom(Context ctx, String devId, boolean supported) {
        return getTalkMode(ctx, devId, supported);
    }

    public static boolean saveTalkMode(Context ctx, String devId, boolean twoWay) {
        return prefs(ctx).edit().putBoolean("talk_mode_" + devId, twoWay).commit();
    }

    public static void setTalkMode(Context ctx, String devId, boolean twoWay) {
        saveTalkMode(ctx, devId, twoWay);
    }

    public static void setTwoWayTalk(Context ctx, String devId, boolean twoWay) {
        saveTalkMode(ctx, devId, twoWay);
    }

    public static void setTwoWayTalkOn(Context ctx, String devId, boolean twoWay) {
        saveTalkMode(ctx, devId, twoWay);
    }

    public static boolean isShockEnabled(Context ctx, String devId) {
        return prefs(ctx).getBoolean("shock_" + devId, false);
    }

    public static void setShockEnabled(Context ctx, String devId, boolean enabled) {
        prefs(ctx).edit().putBoolean("shock_" + devId, enabled).apply();
    }

    /** The ring chosen for the device's calls (index in the ring list); 0 until chosen. */
    public static int getRingIndex(Context ctx, String devId) {
        return prefs(ctx).getInt("ring_" + devId, 0);
    }

    public static int getRingId(Context ctx, String devId) {
        return getRingIndex(ctx, devId);
    }

    public static int getRingType(Context ctx, String devId) {
        return getRingIndex(ctx, devId);
    }

    public static void saveRingIndex(Context ctx, String devId, int index) {
        prefs(ctx).edit().putInt("ring_" + devId, index).apply();
    }

    /** Whether a low battery is told to the user; on until switched off. */
    public static boolean isLowPowerTipEnabled(Context ctx, String devId) {
        return prefs(ctx).getBoolean("low_battery_" + devId, true);
    }

    public static boolean needLowPowerTip(Context ctx, String devId) {
        return isLowPowerTipEnabled(ctx, devId);
    }

    public static boolean needsLowBatteryAlert(Context ctx, String devId) {
        return isLowPowerTipEnabled(ctx, devId);
    }

    public static void saveLowBatteryPush(Context ctx, String devId, boolean enabled) {
        prefs(ctx).edit().putBoolean("low_battery_" + devId, enabled).apply();
    }

    public static void setLowBatteryPush(Context ctx, String devId, boolean enabled) {
        saveLowBatteryPush(ctx, devId, enabled);
    }

    public static void setBatteryLowEnabled(Context ctx, String devId, boolean enabled) {
        saveLowBatteryPush(ctx, devId, enabled);
    }

    public static void setPushEnabled(Context ctx, String devId, boolean enabled) {
        prefs(ctx).edit().putBoolean("push_" + devId, enabled).apply();
    }

    public static void updatePushState(Context ctx, String devId, boolean enabled) {
        setPushEnabled(ctx, devId, enabled);
    }

    /** Stores a device attribute reported by the device (2: battery percent). */
    public static void saveDevAttr(Context ctx, String devId, int attr, int value) {
        prefs(ctx).edit().putInt("attr_" + attr + "_" + devId, value).apply();
    }

    /** The last battery percent the device reported, -1 if none. */
    public static int getBatteryPercent(Context ctx, String devId) {
        return prefs(ctx).getInt("attr_" + ATTR_BATTERY + "_" + devId, -1);
    }

    /** The buffer-end state kept for the device's live view, 0 if none. */
    public static int getEndState(Context ctx, String devId) {
        return prefs(ctx).getInt("end_state_" + devId, 0);
    }

    /** The preload string ("skip___config") kept for the device's live view, "" if none. */
    public static String getPreloadInfo(Context ctx, String devId) {
        return prefs(ctx).getString("preload_" + devId, "");
    }

    /**
     * Notes the time an IDR device was opened from the list, and counts the openings.
     */
    public static void updateIdrState(Context ctx, String devId) {
        prefs(ctx).edit().putLong("idr_open_time_" + devId, System.currentTimeMillis()).apply();
    }

    public static void syncIdrState(Context ctx, String devId) {
        SharedPreferences p = prefs(ctx);
        p.edit().putInt("idr_open_count_" + devId, p.getInt("idr_open_count_" + devId, 0) + 1).apply();
    }

    /** Keeps the user that logged in last, and its password when given. */
    public static void recordUser(Context ctx, String user, String password) {
        SharedPreferences.Editor editor = prefs(ctx).edit().putString("last_user", user);
        if (password != null && !password.isEmpty()) {
            editor.putString("last_user_pwd", password);
        } else {
            editor.remove("last_user_pwd");
        }
        editor.apply();
    }

    public static void updateAccount(Context ctx, String user, String password) {
        recordUser(ctx, user, password);
    }

    // ---- session state ----

    public static void markNewDevice(String devId) {
        if (devId != null) {
            addedDevices.add(devId);
        }
    }

    public static void recordDevice(String devId) {
        markNewDevice(devId);
    }

    public static void onDeviceAdded(String devId) {
        markNewDevice(devId);
    }

    public static void markDeviceAdded(String devId) {
        markNewDevice(devId);
    }

    public static void clearAddedDevices() {
        addedDevices.clear();
    }

    public static void addToSleepQueue(String devId) {
        if (devId != null) {
            sleepQueue.add(devId);
        }
    }

    public static void markSleep(String devId) {
        addToSleepQueue(devId);
    }

    public static void markSleepDevice(String devId) {
        addToSleepQueue(devId);
    }

    public static void markDeviceSleep(String devId) {
        addToSleepQueue(devId);
    }

    public static void clearSleepState(String devId) {
        sleepQueue.remove(devId);
    }

    public static void setActiveDevices(String[] devIds) {
        activeDevices.clear();
        if (devIds != null) {
            for (String id : devIds) {
                if (id != null) {
                    activeDevices.add(id);
                }
            }
        }
    }

    public static void setDevIds(String[] devIds) {
        setActiveDevices(devIds);
    }

    public static void setDevIds(String devId) {
        setActiveDevices(new String[]{devId});
    }

    public static void refreshType(String devId) {
        if (devId != null) {
            staleTypes.add(devId);
        }
    }

    /** Ends the device's part in the session. */
    public static void release(String devId) {
        activeDevices.remove(devId);
        staleTypes.remove(devId);
    }

    /** Ends the session's watch of devices (monitor closed). */
    public static void clear() {
        activeDevices.clear();
        staleTypes.clear();
    }

    /** Drops the record of devices being added (add flow closed). */
    public static void release() {
        addedDevices.clear();
    }

    public static void reset() {
        addedDevices.clear();
    }
}
