/*
 * Keeps the app's in-memory session in one lazily created instance: the login (type, user, token,
 * user info), the account's device list and the current device and channel, plus per-device data
 * that screens hand to each other. The login type lives in a field and is also written to
 * preferences, so a fresh process can read the saved type back until it logs in again. Devices in
 * the list are matched by serial number without regard to case, but the side maps and sets are
 * keyed by the serial exactly as given. Most public methods are aliases that call a few core
 * lookups, so changing a core method changes every alias with it. Permission checks allow
 * everything for owned or unknown devices. Only shared devices consult the share's own flags.
 */
package com.mobile.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;

import androidx.core.app.NotificationManagerCompat;

import com.lib.FunSDK;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.activity.adddevice.FindDeviceAdapter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.WeekReportBean;
import com.sydevia.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.util.PreferenceHelper;
import common.BytesUtils;

/**
 * What the app knows in memory about the session: the login (type, user, token, user info),
 * the account's device list and the current device and channel, and per-device data that the
 * screens hand to each other (system info, alarm lists, downloads, flags).
 *
 * Login types: 0 none, 1 account and password, 2 visitor, 3 local (devices only), 5 WeChat,
 * 6 Google, 7 Facebook, 8 Line, 9 other third-party account.
 */
public class DataCenter {
    /**
     * The single instance. getInstance creates it on first use, and nothing here ever resets it,
     * so it lives as long as the process.
     */
    private static DataCenter instance;

    /** Week reports of the account's devices, replaced as a whole by MainActivity. */
    public static final List<WeekReportBean> weekReportList = new ArrayList<>();
    /** Hashes of user ids of the two internal test lists (none are built in). */
    private static final Set<Integer> hashListA = new HashSet<>();
    private static final Set<Integer> hashListB = new HashSet<>();
    /**
     * getCloudDiskBlockList hands out this live list, so any change a caller makes is seen by all
     * callers. Nothing in this class adds to it.
     */
    private static final List<String> cloudDiskBlockList = new ArrayList<>();
    /**
     * Static, so clearAccountData leaves it alone. It goes from false to true once, in
     * notifyHomeCreated, and nothing here sets it back.
     */
    private static boolean homeCreated;

    /**
     * Public, so it can be written without the setter. clearAccountData sets it to null.
     * clearCache leaves it as it is.
     */
    public String accessToken;
    /**
     * Public. Writing it directly skips the type lookup that setCurrentDeviceSn does, so
     * curDevType can then describe a different device.
     */
    public String curDevId;

    /**
     * Final and shared: the getters return this very list, and setDeviceList copies entries into
     * it rather than swapping it. Entries are matched by getSN() ignoring case.
     */
    private final List<SDBDeviceInfo> deviceList = new ArrayList<>();
    /**
     * Copied from the list entry's st_7_nType when the current device is set. It keeps its old
     * value when the serial is not in the list. getDeviceType(String) falls back to it.
     */
    private int curDevType;
    private String currentDevName;
    /**
     * Stored as given, with no check against getChannelCount.
     */
    private int currentChannel;
    private int screenMode;
    /**
     * Both arrays are kept by reference, as the caller passed them. Nothing here checks that their
     * lengths agree.
     */
    private String[] devIds;
    private int[] devTypes;

    /**
     * Stays 0 (none) in a new process until setLoginType runs. While it is 0,
     * getLoginType(Context) reads the saved value instead.
     */
    private int loginType;
    private String loginUser;
    private String loginPassword;
    private String mediaKey;
    private String nickname;
    private XMUserInfoBean userInfo;

    /**
     * Keyed by the serial exactly as passed, so "ABC" and "abc" are two entries here, while
     * indexOf treats them as one device.
     */
    private final Map<String, SystemInfoBean> systemInfos = new HashMap<>();
    /**
     * Holds the value passed to setSystemInfo (the login reply's arg2) for each device.
     * getDeviceStateValue gives 0 for a device that has no entry.
     */
    private final Map<String, Integer> deviceStates = new HashMap<>();
    /**
     * Neither clearAccountData nor clearCache empties this map or channelIndexes, so entries
     * outlive a logout.
     */
    private final Map<String, String> oemIds = new HashMap<>();
    private final Map<String, Integer> channelIndexes = new HashMap<>();
    private final Map<String, GroupDeviceListResp> groupDevices = new HashMap<>();
    /**
     * Filled by setSystemInfo and emptied by logoutDevice. Each serial here is one device that
     * logoutDevice will call DevLogout for.
     */
    private final Set<String> loggedInDevices = new HashSet<>();
    /**
     * Only markShown adds to this set, and nothing here removes from it, so a flag lasts as long
     * as the process.
     */
    private final Set<String> shownDevices = new HashSet<>();
    private final Set<String> notPreviewDevices = new HashSet<>();
    private final Set<String> sharedDevices = new HashSet<>();
    /**
     * Offers still waiting for an answer. Entries leave when the offer is accepted, removed, or
     * cleared.
     */
    private final Set<String> pendingShareDevices = new HashSet<>();
    /**
     * Every offer ever made pending in this session. It keeps a reloaded share list from marking
     * the same offer pending again. Only clearAccountData empties it.
     */
    private final Set<String> askedShareDevices = new HashSet<>();

    private PushMsgBean pushMsg;
    private SMCInitInfoV2 smcInitInfo;
    private SDK_CONFIG_NET_COMMON_V2 netCommonConfig;
    private AlarmInfoBean alarmInfo;
    private List<AlarmInfo> alarmInfos;
    private List<AlarmPicVideoInfo> alarmPicVideoInfos;
    private List<AlarmGroup> alarmGroups;
    private List<AlarmInfoMapEntity> alarmInfoMapList;
    private ConsumerSensorAlarm consumerSensorAlarm;
    /**
     * A live list handed out by getDownloadInfos and emptied by clearCache. downloadList below is
     * a separate reference that callers set as a whole.
     */
    private final List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    private List<DownloadInfo> downloadList;
    private List<ScanResult> wifiScanResults;
    private NetWorkWiFiBean wifiBean;
    private String address;
    private Bitmap bitmap;
    private String pendingSn;
    private String region;
    private String lastDeviceSn;
    private String appVersion;
    private String defaultDevName;
    private int pageIndex;
    private boolean firstAddDevice = true;
    /**
     * A TreeMap, so getWeekReportFlags lists its keys in ascending order. Only clearAccountData
     * empties it here.
     */
    private final TreeMap<Integer, Boolean> weekReportFlags = new TreeMap<>();
    /**
     * Holds keys of the form serial + "/" + algorithm type, for reports already seen. Example:
     * device "D1" with algorithm "face" gives "D1/face".
     */
    private final Set<String> weekReportShown = new HashSet<>();
    /**
     * Set by bindActivity and held until replaced. Nothing here clears it.
     */
    private Activity hostActivity;

    /**
     * Synchronized on the class, so two threads racing at first use still share one instance.
     */
    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /**
     * Callers check for null, so while no application instance is available, these methods answer
     * false or skip the preference write.
     */
    private static Context appContext() {
        return MyApplication.getInstance();
    }

    // ------------------------------------------------------------------ static account helpers

    private static String userId;

    /** The user id of the logged-in account: as the user info gave it, else FunSDK's ("" when none). */
    public static String getUserId() {
        // A cached id wins. Otherwise FunSDK's string attribute 12 is read on each call, and null
        // becomes "", so callers can take hashCode() without a null check.
        if (userId != null) {
            return userId;
        }
        String id = FunSDK.GetFunStrAttr(12);
        return id == null ? "" : id;
    }

    public static void setUserId(int id) {
        // Zero and negative ids clear the cache, so getUserId goes back to FunSDK. For example,
        // setUserId(0) leaves userId null, and setUserId(42) caches "42".
        userId = id > 0 ? String.valueOf(id) : null;
    }

    /** The user id as the account's user info gives it; empty falls back to FunSDK's. */
    public static void setUserId(String id) {
        userId = id == null || id.isEmpty() ? null : id;
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getFunSdkStr() {
        return getUserId();
    }

    public static boolean isInHashListA() {
        // Membership is tested by the String hash of the id, so any two ids with equal hashes
        // answer alike. While the set is empty, this is false.
        return hashListA.contains(getUserId().hashCode());
    }

    public static boolean isInHashListB() {
        return hashListB.contains(getUserId().hashCode());
    }

    public static List<String> getCloudDiskBlockList() {
        return cloudDiskBlockList;
    }

    /** Paid services are not offered without a cloud account. */
    public static boolean isServiceHidden() {
        // No application context counts as hidden. Otherwise services are hidden unless
        // isPrivateLogin sees type 1 or a type of 5 and above.
        Context context = appContext();
        return context == null || !getInstance().isPrivateLogin(context);
    }

    public static boolean isCloudServiceHidden() {
        return isServiceHidden();
    }

    public static boolean isBannerDisabled() {
        return isServiceHidden();
    }

    /** Local login (devices only, no cloud) or no login. */
    public static boolean isOfflineMode() {
        // Reads only the in-memory type, not the saved one. Before setLoginType runs in this
        // process, this reports offline even if preferences hold 1.
        int type = getInstance().getLoginType();
        return type == 0 || type == 3;
    }

    public static boolean isDebugMode() {
        Context context = appContext();
        // Tests the FLAG_DEBUGGABLE bit of the app's own ApplicationInfo, so the answer follows
        // the build's debuggable setting.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTestEnvironment() {
        return isDebugMode();
    }

    public static void notifyHomeCreated() {
        homeCreated = true;
    }

    public static boolean isHomeCreated() {
        return homeCreated;
    }

    /**
     * True when one AI service of the device is on: params holds "<tag>.support", "<tag>.enable"
     * and "<tag>.expirationtime" (seconds) for each service tag.
     */
    public static boolean checkAisCapabilities(Context context, String devId, Map params) {
        // A null map has no services, so the answer is false. An empty map also ends as false,
        // because the loop finds no tag.
        if (params == null) {
            return false;
        }
        // Converted to seconds, because the expiration values are compared as seconds.
        long now = System.currentTimeMillis() / 1000;
        for (Object key : params.keySet()) {
            String name = String.valueOf(key);
            // Keys go through String.valueOf, so non-String keys work too. Only keys that end in
            // ".support" with a true value start a tag.
            if (!name.endsWith(".support") || !isTrue(params.get(key))) {
                continue;
            }
            // Strips the suffix. For example, "face.support" gives tag "face", and the next
            // lookups are "face.enable" and "face.expirationtime".
            String tag = name.substring(0, name.length() - ".support".length());
            if (!isTrue(params.get(tag + ".enable"))) {
                continue;
            }
            Object expiration = params.get(tag + ".expirationtime");
            // With no expiration entry, an enabled and supported service counts as on with no time
            // limit.
            if (expiration == null) {
                return true;
            }
            try {
                // Strictly later than now. An expiration equal to the current second counts as
                // expired, and the loop moves on to the other tags.
                if (Long.parseLong(expiration.toString()) > now) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // An unreadable expiration only skips this tag, so another valid tag can still
                // return true.
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean isTrue(Object value) {
        // Accepts "true" in any case or exactly "1". A Boolean TRUE passes through toString.
        // "yes", " 1" and "2" are false.
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    // ------------------------------------------------------------------ login

    public void setLoginType(int type) {
        // The value goes to memory and to the "login_type" preference, so getLoginType(Context)
        // can recover it after a restart.
        loginType = type;
        Context context = appContext();
        if (context != null) {
            PreferenceHelper.getInstance(context).putInt("login_type", type);
        }
    }

    public int getLoginType() {
        return loginType;
    }

    /** The login type, from the saved one when this process has not logged in yet. */
    public int getLoginType(Context context) {
        // Only an in-memory 0 consults preferences. Example: in a new process with 6 saved, this
        // returns 6 while getLoginType() still returns 0.
        if (loginType == 0 && context != null) {
            return PreferenceHelper.getInstance(context).getInt("login_type", 0);
        }
        return loginType;
    }

    public int getLoginMode() {
        return getLoginType();
    }

    public int getLoginMode(Context context) {
        return getLoginType(context);
    }

    public int getConnectMode(Context context) {
        return getLoginType(context);
    }

    public int getUserType(Context context) {
        return getLoginType(context);
    }

    public int getLanguageType(Context context) {
        return getLoginType(context);
    }

    public int getDevVType(Context context) {
        return getLoginType(context);
    }

    /** Logged in to a cloud account (password or third party). */
    public boolean isPrivateLogin(Context context) {
        int type = getLoginType(context);
        // Types 1, 5, 6, 7, 8 and 9 count. 0 (none), 2 (visitor), 3 (local) and 4 do not.
        return type == 1 || type >= 5;
    }

    public boolean isAccountLogin(Context context) {
        return isPrivateLogin(context);
    }

    public boolean isAccountMode(Context context) {
        return isPrivateLogin(context);
    }

    public boolean isLoginByAccount(Context context) {
        return isPrivateLogin(context);
    }

    public boolean isCloudEnabled(Context context) {
        return isPrivateLogin(context);
    }

    public boolean isShareCloudSupported(Context context) {
        return isPrivateLogin(context);
    }

    /** Any login, local included. */
    public boolean isLoggedIn(Context context) {
        return getLoginType(context) != 0;
    }

    public boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    /** Logged in through a third-party account (WeChat, Google, Facebook, Line ...). */
    public boolean isOverseasLogin(Context context) {
        // Type 1 (account and password) is not counted here, although isPrivateLogin counts it.
        return getLoginType(context) >= 5;
    }

    public boolean isRegionLimited(Context context) {
        return isOverseasLogin(context);
    }

    public void setLoginUser(String user) {
        loginUser = user;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public String getLoginUserName() {
        return loginUser;
    }

    public String getUserName() {
        return loginUser;
    }

    public void setLoginPassword(String password) {
        loginPassword = password;
    }

    public String getPassword() {
        return loginPassword;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLoginToken() {
        return accessToken;
    }

    public String getLoginParams() {
        return accessToken;
    }

    public void setMediaKey(String key) {
        mediaKey = key;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public void setNickname(String name) {
        nickname = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setUserInfo(XMUserInfoBean info) {
        userInfo = info;
    }

    public XMUserInfoBean getUserInfo() {
        return userInfo;
    }

    public XMUserInfoBean getLoginInfo() {
        return userInfo;
    }

    public void setLoginInfo(XMUserInfoBean info) {
        userInfo = info;
    }

    public void clearUserInfo() {
        userInfo = null;
        nickname = null;
    }

    /** Forgets everything of the account that logged out. */
    public void clearAccountData() {
        // userId is static, so clearing it here makes getUserId ask FunSDK again. Group devices,
        // OEM ids, channel indexes and downloads are left in place.
        userId = null;
        clearDevices();
        clearUserInfo();
        accessToken = null;
        loginUser = null;
        loginPassword = null;
        mediaKey = null;
        // Goes through setLoginType instead of the field, so the saved type becomes 0 too.
        // Otherwise getLoginType(Context) would bring back the old login.
        setLoginType(0);
        curDevId = null;
        curDevType = 0;
        systemInfos.clear();
        deviceStates.clear();
        sharedDevices.clear();
        pendingShareDevices.clear();
        askedShareDevices.clear();
        loggedInDevices.clear();
        pushMsg = null;
        alarmInfos = null;
        alarmPicVideoInfos = null;
        alarmGroups = null;
        weekReportFlags.clear();
        weekReportShown.clear();
    }

    /** Drops the cached lists before a new login. */
    public void clearCache() {
        // Login fields and the current device stay. curDevId may then name a serial that is no
        // longer listed, and getCurrentDevice returns null until the list is filled again.
        clearDevices();
        groupDevices.clear();
        systemInfos.clear();
        deviceStates.clear();
        loggedInDevices.clear();
        downloadInfos.clear();
        wifiScanResults = null;
    }

    public void bindActivity(Activity activity) {
        // The activity reference is held until another call replaces it.
        hostActivity = activity;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    // ------------------------------------------------------------------ device list

    public List<SDBDeviceInfo> getDeviceList() {
        // Returns the live list. Callers that add or remove entries change what every other method
        // here sees.
        return deviceList;
    }

    public List<SDBDeviceInfo> getDevList() {
        return deviceList;
    }

    public void setDeviceList(List<SDBDeviceInfo> list) {
        // Passing the list itself would empty the source with clear() before addAll, and lose
        // every entry, so that call does nothing.
        if (list == deviceList) {
            return;
        }
        deviceList.clear();
        // A null list leaves the device list empty.
        if (list != null) {
            deviceList.addAll(list);
        }
    }

    /** Readies the list for a device added by hand: the devices it holds stay, free of repeats. */
    public void initDevList() {
        // Only removes duplicate serials. It adds nothing and keeps the order of the entries that
        // stay.
        notifyDeviceListChanged();
    }

    public void clearDevices() {
        deviceList.clear();
    }

    public void clearDevList() {
        deviceList.clear();
    }

    public void clearDeviceList() {
        deviceList.clear();
    }

    /** Called before a device is added to the list by hand; the list is kept free of repeats. */
    public void notifyDeviceListChanged() {
        // Walks from the end, so a removal never shifts an entry not yet visited, and the last
        // copy of each serial is kept. Example: [A, b, a] leaves [b, a]. Entries with a null
        // serial are all kept.
        Set<String> seen = new HashSet<>();
        for (int i = deviceList.size() - 1; i >= 0; i--) {
            String sn = deviceList.get(i).getSN();
            if (sn != null && !seen.add(sn.toLowerCase())) {
                deviceList.remove(i);
            }
        }
    }

    /** Adds the device, or replaces the entry of the same serial number. */
    public void addDevice(SDBDeviceInfo info) {
        if (info == null) {
            return;
        }
        // A match, ignoring case, is overwritten in place, so the device keeps its position. New
        // devices are appended.
        int index = indexOf(info.getSN());
        if (index >= 0) {
            deviceList.set(index, info);
        } else {
            deviceList.add(info);
        }
    }

    public void removeDeviceBySn(String sn) {
        int index = indexOf(sn);
        if (index >= 0) {
            deviceList.remove(index);
        }
        // The side maps are keyed exactly. If the list matched a differently cased serial, its
        // system info and login mark stay unless the case matches too.
        systemInfos.remove(sn);
        loggedInDevices.remove(sn);
    }

    public void removeDeviceAt(int index) {
        // An index out of range is ignored. Unlike removeDeviceBySn, this leaves systemInfos and
        // loggedInDevices alone.
        if (index >= 0 && index < deviceList.size()) {
            deviceList.remove(index);
        }
    }

    private int indexOf(String sn) {
        if (sn == null) {
            return -1;
        }
        // A linear scan that returns the first case-insensitive match. Entries whose getSN() is
        // null never match, because equalsIgnoreCase(null) is false.
        for (int i = 0; i < deviceList.size(); i++) {
            if (sn.equalsIgnoreCase(deviceList.get(i).getSN())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the entry that indexOf finds, or null when sn is null or not listed. The other
     * lookup aliases below all come here.
     */
    public SDBDeviceInfo getDeviceByMac(String sn) {
        int index = indexOf(sn);
        return index >= 0 ? deviceList.get(index) : null;
    }

    public SDBDeviceInfo getDevice(String sn) {
        return getDeviceByMac(sn);
    }

    public SDBDeviceInfo getDeviceInfo(String sn) {
        return getDeviceByMac(sn);
    }

    public SDBDeviceInfo getDevInfo(String sn) {
        return getDeviceByMac(sn);
    }

    public SDBDeviceInfo findDevInfo(String sn) {
        return getDeviceByMac(sn);
    }

    public SDBDeviceInfo getDevInfo(int index) {
        return getDeviceAt(index);
    }

    public SDBDeviceInfo getDeviceAt(int index) {
        return index >= 0 && index < deviceList.size() ? deviceList.get(index) : null;
    }

    public SDBDeviceInfo getDevInfoAt(int index) {
        return getDeviceAt(index);
    }

    /** The device whose serial number has this hash code (the seq of a per-device request). */
    public SDBDeviceInfo getDeviceByIdHash(int hash) {
        // The first device whose serial hash equals the value is returned. If two serials share a
        // hash, the earlier one in the list wins.
        for (SDBDeviceInfo info : deviceList) {
            if (info.getSN() != null && info.getSN().hashCode() == hash) {
                return info;
            }
        }
        return null;
    }

    /** seq is the serial number's hash, or else the list position. */
    public SDBDeviceInfo getDeviceBySeq(int seq) {
        // The hash match is tried first. Only when no serial hashes to seq is it used as a list
        // position. Example: seq 1 with no matching hash returns the second device, and an
        // out-of-range seq gives null.
        SDBDeviceInfo info = getDeviceByIdHash(seq);
        return info != null ? info : getDeviceAt(seq);
    }

    public SDBDeviceInfo getDevInfoBySeq(int seq) {
        return getDeviceBySeq(seq);
    }

    public boolean containsDevice(String sn) {
        return indexOf(sn) >= 0;
    }

    public boolean hasDeviceMac(String sn) {
        return containsDevice(sn);
    }

    public boolean isDeviceMacPresent(String sn) {
        return containsDevice(sn);
    }

    public boolean isDevAdded(String sn) {
        return containsDevice(sn);
    }

    public boolean isDeviceExist(Context context, String sn) {
        return containsDevice(sn);
    }

    /** Device records packed one after another as SDBDeviceInfo structs. */
    private static List<SDBDeviceInfo> parseDevices(byte[] data) {
        List<SDBDeviceInfo> list = new ArrayList<>();
        if (data == null || data.length == 0) {
            return list;
        }
        // The size of one packed struct. The guard keeps the division below from dividing by zero.
        int size = BytesUtils.sizeOf(new SDBDeviceInfo());
        if (size <= 0) {
            return list;
        }
        // Integer division drops any trailing partial record. Example: 250 bytes with 100-byte
        // records gives 2 records, and the last 50 bytes are ignored.
        SDBDeviceInfo[] infos = new SDBDeviceInfo[data.length / size];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new SDBDeviceInfo();
        }
        BytesUtils.bytesToObject(infos, data);
        for (SDBDeviceInfo info : infos) {
            // Records with an empty serial, such as zero-filled slots, are dropped.
            if (info.getSN() != null && info.getSN().length() > 0) {
                list.add(info);
            }
        }
        return list;
    }

    public void replaceDevicesFromBytes(byte[] data) {
        // Replaces the whole list. Null or empty data leaves it empty.
        setDeviceList(parseDevices(data));
    }

    public void loadDevicesFromBytes(byte[] data) {
        replaceDevicesFromBytes(data);
    }

    /**
     * Merges the devices of data into the list: the ones new to the list go to success; the
     * ones of the list that data no longer holds stay and go to failed. Returns the list.
     */
    public List<SDBDeviceInfo> mergeDevices(byte[] data, List<SDBDeviceInfo> failed, List<SDBDeviceInfo> success) {
        // parseDevices drops records without a serial, so every parsed entry has a non-null
        // getSN() for toLowerCase.
        List<SDBDeviceInfo> parsed = parseDevices(data);
        Set<String> parsedSns = new HashSet<>();
        for (SDBDeviceInfo info : parsed) {
            parsedSns.add(info.getSN().toLowerCase());
            // Presence is tested before addDevice, so only serials new to the list reach success.
            // A serial repeated in data counts once, because its first copy is already added.
            if (!containsDevice(info.getSN()) && success != null) {
                success.add(info);
            }
            addDevice(info);
        }
        // Entries not in data stay in the list and are only reported. Example: list [A, B] and
        // data [B, C] give success [C], failed [A], and list [A, B, C].
        for (SDBDeviceInfo info : deviceList) {
            if (info.getSN() != null && !parsedSns.contains(info.getSN().toLowerCase()) && failed != null) {
                failed.add(info);
            }
        }
        // The live list, not a copy.
        return deviceList;
    }

    /** Logs out every device this session logged in to. */
    public void logoutDevice(int sdkId, int seq) {
        // Iterates a copy and empties the set afterwards, so the set is not changed while it is
        // walked. Every DevLogout gets the same sdkId and seq.
        for (String sn : new ArrayList<>(loggedInDevices)) {
            FunSDK.DevLogout(sdkId, sn, seq);
        }
        loggedInDevices.clear();
    }

    public boolean isDevLoggedIn(String sn) {
        // An exact-case match against the serials that setSystemInfo recorded.
        return sn != null && loggedInDevices.contains(sn);
    }

    /** Not logged in to during this session yet. */
    public boolean isNewDevice(Context context, String sn) {
        return !isDevLoggedIn(sn);
    }

    public boolean isOnline(String sn) {
        SDBDeviceInfo info = getDeviceByMac(sn);
        // Reads the isOnline field of the list entry. A device that is not listed counts as
        // offline.
        return info != null && info.isOnline;
    }

    public boolean isDeviceOnline(String sn) {
        return isOnline(sn);
    }

    public int getDeviceType(String sn) {
        SDBDeviceInfo info = getDeviceByMac(sn);
        if (info != null) {
            // The list entry's type wins. Otherwise curDevType is used, but only when sn equals
            // curDevId exactly. Any other unknown device gives 0.
            return info.st_7_nType;
        }
        return sn != null && sn.equals(curDevId) ? curDevType : 0;
    }

    public int getDevType(String sn) {
        return getDeviceType(sn);
    }

    public int getDeviceNType(String sn) {
        return getDeviceType(sn);
    }

    public boolean isDeviceType(Context context, String sn, int type) {
        return getDeviceType(sn) == type;
    }

    public boolean isSpecialDevice(Context context, String sn) {
        return DeviceUtils.isSpecialCode(getDeviceType(sn));
    }

    public boolean needResizeSnapshot(Context context, String sn) {
        return isSpecialDevice(context, sn);
    }

    public boolean isTwoLensDev(Context context, String sn, int channel) {
        // Answers from FunSDK's ability value for the device. Any positive value counts as
        // supported.
        return FunSDK.GetDevAbility(sn, "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0;
    }

    public boolean isSupportLight(String sn) {
        return FunSDK.GetDevAbility(sn, "OtherFunction/SupportCameraWhiteLight") > 0;
    }

    public boolean isPanoramicEnabled(String sn) {
        Context context = appContext();
        // Reads a saved flag whose key joins the serial into a fixed pattern. For serial "X" the
        // key is "is_fishX0". A missing key means false.
        return context != null && PreferenceHelper.getInstance(context).getBoolean("is_fish" + sn + "0", false);
    }

    // ------------------------------------------------------------------ current device

    public void setCurrentDeviceSn(String sn) {
        curDevId = sn;
        // When the serial is not listed, curDevType keeps the previous device's type while
        // curDevId already names the new one.
        SDBDeviceInfo info = getDeviceByMac(sn);
        if (info != null) {
            curDevType = info.st_7_nType;
        }
    }

    public String getCurrentDeviceSn() {
        return curDevId;
    }

    public void setCurDevId(String sn) {
        setCurrentDeviceSn(sn);
    }

    public String getCurDevId() {
        return curDevId;
    }

    public void setCurrentDevId(String sn) {
        setCurrentDeviceSn(sn);
    }

    public String getCurrentDevId() {
        return curDevId;
    }

    public void setCurDevSn(String sn) {
        setCurrentDeviceSn(sn);
    }

    public String getCurDevSn() {
        return curDevId;
    }

    public void setSelectedDevId(String sn) {
        setCurrentDeviceSn(sn);
    }

    public String getSelectedDevId() {
        return curDevId;
    }

    /**
     * Unlike setCurrentDeviceSn, this takes the type from the given struct even when it is not in
     * the list. null resets both id and type.
     */
    public void setCurrentDevice(SDBDeviceInfo info) {
        if (info == null) {
            curDevId = null;
            curDevType = 0;
            return;
        }
        curDevId = info.getSN();
        curDevType = info.st_7_nType;
    }

    public SDBDeviceInfo getCurrentDevice() {
        return getDeviceByMac(curDevId);
    }

    public SDBDeviceInfo getCurDevice() {
        return getCurrentDevice();
    }

    public SDBDeviceInfo getCurrentDevInfo() {
        return getCurrentDevice();
    }

    public void setCurrentDevName(String name) {
        currentDevName = name;
        // Also writes the name into the listed struct's name bytes, so the list shows it. The
        // field is what getCurrentDeviceState falls back to when the device is not listed.
        SDBDeviceInfo info = getCurrentDevice();
        if (info != null && name != null) {
            BytesUtils.fillBytes(info.st_1_Devname, name);
        }
    }

    public void setCurDevType(int type) {
        // Changes only the type, not the id, so it can disagree with the listed entry of curDevId.
        curDevType = type;
    }

    public void setCurrentDevType(int type) {
        curDevType = type;
    }

    /**
     * Writes the same field as the device type setters. getIpcVersion, getCurDevType and
     * getDeviceType() all return this one value.
     */
    public void setIpcVersion(int type) {
        curDevType = type;
    }

    public int getCurDevType() {
        return curDevType;
    }

    public int getCurrentDevType() {
        return curDevType;
    }

    public int getIpcVersion() {
        return curDevType;
    }

    public int getDeviceType() {
        return curDevType;
    }

    public void setCurrentChannel(int channel) {
        currentChannel = channel;
    }

    public void setCurrentChn(int channel) {
        currentChannel = channel;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public int getCurChnId() {
        return currentChannel;
    }

    public int getCurrentChn() {
        return currentChannel;
    }

    /** The number of channels of the current device (1 when unknown). */
    public int getChannelCount() {
        SDBDeviceInfo info = getCurrentDevice();
        // A missing device or a count of 0 or less gives 1.
        return info != null && info.getChnCount() > 0 ? info.getChnCount() : 1;
    }

    /** The channel shown in the single-window preview. */
    public void setScreenMode(int mode) {
        screenMode = mode;
    }

    public int getScreenMode() {
        return screenMode;
    }

    /** The devices of the multi-window preview and their types. */
    public void setArrays(String[] ids, int[] types) {
        // Both arrays are kept by reference. Changes the caller makes later are seen through
        // getDevIds and getDevTypes.
        devIds = ids;
        devTypes = types;
    }

    public String[] getDevIds() {
        return devIds;
    }

    public int[] getDevTypes() {
        return devTypes;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** The state the preview keeps of the current device: its system info, type and name. */
    public DeviceInfo getCurrentDeviceState() {
        // Builds a new object on each call. The name comes from the listed struct when there is
        // one, else from the last setCurrentDevName.
        DeviceInfo state = new DeviceInfo();
        state.systemInfo = curDevId == null ? null : systemInfos.get(curDevId);
        state.deviceType = curDevType;
        SDBDeviceInfo info = getCurrentDevice();
        state.deviceName = info != null ? info.getDevName() : currentDevName;
        return state;
    }

    public void setDeviceStateValue(String sn, int value) {
        if (sn != null) {
            // A null serial is ignored, because HashMap would accept it as a key.
            deviceStates.put(sn, value);
        }
    }

    public int getDeviceStateValue(String sn) {
        Integer value = deviceStates.get(sn);
        // An unknown device gives 0.
        return value == null ? 0 : value;
    }

    // ------------------------------------------------------------------ permissions

    /** A device shared with this account by another one. */
    public boolean isSharedDevice(String sn) {
        SDBDeviceInfo info = getDeviceByMac(sn);
        // Either the list struct marks the device shared, or an accepted share recorded the serial
        // (exact case) in sharedDevices.
        return (info != null && info.isSharedDev()) || (sn != null && sharedDevices.contains(sn));
    }

    public boolean isDevAdmin(String sn) {
        // The inverse of isSharedDevice. A device neither listed nor recorded counts as
        // administered.
        return !isSharedDevice(sn);
    }

    public boolean isHomeEdition(String sn) {
        return isSharedDevice(sn);
    }

    public boolean hasModifyConfigPermission(String sn) {
        SDBDeviceInfo info = getDeviceByMac(sn);
        // Unknown or owned devices are allowed. Only a listed shared device consults its share's
        // flag. Example: a shared device without the config flag gives false, and the PTZ,
        // intercom, call and storage checks below follow it.
        return info == null || !info.isSharedDev() || info.hasPermissionModifyConfig();
    }

    public boolean hasAlarmPushPermission(String sn) {
        SDBDeviceInfo info = getDeviceByMac(sn);
        return info == null || !info.isSharedDev() || info.hasPermissionAlarmPush();
    }

    public boolean hasCloudWebPermission(String sn) {
        SDBDeviceInfo info = getDeviceByMac(sn);
        return info == null || !info.isSharedDev() || info.hasPermissionViewCloudWeb();
    }

    public boolean hasDeleteAlarmPermission(String sn) {
        SDBDeviceInfo info = getDeviceByMac(sn);
        return info == null || !info.isSharedDev() || info.hasPermissionDeleteAlarmInfo();
    }

    public boolean hasModifyPwdPermission(String sn) {
        SDBDeviceInfo info = getDeviceByMac(sn);
        return info == null || !info.isSharedDev() || info.hasPermissionModifyPwd();
    }

    /** Cloud videos are seen with the cloud permission. */
    public boolean hasCloudVideoPermission(String sn) {
        return hasCloudWebPermission(sn);
    }

    public boolean hasViewCloudVideoPermission(String sn) {
        return hasCloudWebPermission(sn);
    }

    /** Controlling the camera (PTZ, talk, calls, card playback) goes with the config permission. */
    public boolean hasPtzPermission(String sn) {
        return hasModifyConfigPermission(sn);
    }

    public boolean hasIntercomPermission(String sn) {
        return hasModifyConfigPermission(sn);
    }

    public boolean hasVideoCallPermission(String sn) {
        return hasModifyConfigPermission(sn);
    }

    public boolean hasLocalStoragePermission(String sn) {
        return hasModifyConfigPermission(sn);
    }

    public boolean hasPushPermission(String sn) {
        return hasAlarmPushPermission(sn);
    }

    /**
     * The push-related checks here all come down to hasAlarmPushPermission, so they always agree
     * for a device.
     */
    public boolean isPushSupported(String sn) {
        return hasAlarmPushPermission(sn);
    }

    public boolean isDevPushSupported(String sn) {
        return hasAlarmPushPermission(sn);
    }

    public boolean isAlarmPushSupported(String sn) {
        return hasAlarmPushPermission(sn);
    }

    public boolean isAlarmMsgSupported(String sn) {
        return hasAlarmPushPermission(sn);
    }

    public boolean canDeleteAlarm(String sn) {
        return hasDeleteAlarmPermission(sn);
    }

    public boolean canConfigAlarm(String sn) {
        return hasModifyConfigPermission(sn);
    }

    public boolean isMotionDetectSupported(String sn) {
        return hasModifyConfigPermission(sn);
    }

    public boolean isBleButtonAvailable(String sn) {
        return hasModifyConfigPermission(sn);
    }

    public boolean isWxCallHidden(String sn) {
        // Inverted: a shared device without the config flag hides the call entry.
        return !hasModifyConfigPermission(sn);
    }

    public boolean isPsdManageAvailable(String sn) {
        return hasModifyPwdPermission(sn);
    }

    public boolean isCloudServiceAvailable(String sn) {
        return hasCloudWebPermission(sn);
    }

    public boolean isCloudSupported(String sn) {
        return hasCloudWebPermission(sn);
    }

    public boolean isCloudEnabled(String sn) {
        return hasCloudWebPermission(sn);
    }

    public boolean canBuyCloud(String sn) {
        return hasCloudWebPermission(sn);
    }

    public boolean canPlayAlarmVideo(String sn) {
        return hasCloudVideoPermission(sn);
    }

    public boolean isVidDevice(String sn) {
        return hasCloudVideoPermission(sn);
    }

    public boolean isSupportDeviceMedia(String sn) {
        return hasLocalStoragePermission(sn);
    }

    public boolean isAlarmLinkageSupported(String sn) {
        return hasLocalStoragePermission(sn);
    }

    public boolean isAiServiceHidden(String sn) {
        // Inverted from the cloud permission: AI services are hidden only for a shared device
        // without the cloud flag.
        return !hasCloudWebPermission(sn);
    }

    public boolean isDeviceSupported(String sn) {
        return hasCloudWebPermission(sn);
    }

    public boolean needLoginCheck(Context context, String sn) {
        // True until setSystemInfo records the device as logged in during this session.
        return isNewDevice(context, sn);
    }

    // ------------------------------------------------------------------ shared devices

    /** A share offered to this account: its device is listed with the share, which waits for the user to accept it. */
    public void addShareDevice(Context context, OtherShareDevUserBean bean) {
        if (bean != null && bean.getDevId() != null) {
            // The lookup ignores case. An existing entry keeps its struct and only gets the
            // share's bean attached.
            SDBDeviceInfo info = getDeviceByMac(bean.getDevId());
            if (info == null) {
                info = new SDBDeviceInfo();
                // A new entry is built from the bean. The name falls back to the device id, and
                // login name and password fall back to "".
                BytesUtils.fillBytes(info.st_0_Devmac, bean.getDevId());
                BytesUtils.fillBytes(info.st_1_Devname, bean.getDevName() == null ? bean.getDevId() : bean.getDevName());
                BytesUtils.fillBytes(info.st_4_loginName, bean.getLoginName() == null ? "" : bean.getLoginName());
                BytesUtils.fillBytes(info.st_5_loginPsw, bean.getPassword() == null ? "" : bean.getPassword());
                try {
                    // Integer.parseInt throws NumberFormatException for null or non-numeric text,
                    // so such types become 0.
                    info.st_7_nType = Integer.parseInt(bean.getDevType());
                } catch (NumberFormatException e) {
                    info.st_7_nType = 0;
                }
                // The lookup above just missed, so this add does not repeat a listed serial.
                deviceList.add(info);
            }
            info.setOtherShareDevUserBean(bean);
            // pending (asked about) the first time only: the share list comes again on each load
            if (askedShareDevices.add(bean.getDevId())) {
                pendingShareDevices.add(bean.getDevId());
            }
        }
    }

    /** A share this account accepted (by scanning its code). */
    public void addSharedDevice(Context context, OtherShareDevUserBean bean) {
        if (bean != null && bean.getDevId() != null) {
            // Recorded with the exact case given. isSharedDevice compares this set exactly.
            sharedDevices.add(bean.getDevId());
            pendingShareDevices.remove(bean.getDevId());
        }
    }

    /** An offer accepted: the list's entry takes the answered share (a reload may have given it a copy). */
    public void updateSharedDeviceUser(OtherShareDevUserBean bean) {
        addSharedDevice(null, bean);
        // A null bean does nothing: addSharedDevice ignores it, and no list entry is looked up.
        SDBDeviceInfo info = bean == null ? null : getDeviceByMac(bean.getDevId());
        if (info != null) {
            info.setOtherShareDevUserBean(bean);
        }
    }

    public boolean isPendingShareDevice(String sn) {
        return sn != null && pendingShareDevices.contains(sn);
    }

    /** A share given up (rejected or deleted): its device leaves the list too. */
    public void removeSharedDevice(String sn) {
        // removeDeviceBySn also drops the device's system info and its logged-in mark.
        sharedDevices.remove(sn);
        pendingShareDevices.remove(sn);
        removeDeviceBySn(sn);
    }

    /** Takes the shares' devices out of the list (the share list adds them again). */
    public void removeSharedDevices() {
        pendingShareDevices.clear();
        // Walks backwards so a removal does not skip the next entry. sharedDevices and
        // askedShareDevices are kept, so offers that come back are not marked pending again.
        for (int i = deviceList.size() - 1; i >= 0; i--) {
            if (deviceList.get(i).isSharedDev()) {
                deviceList.remove(i);
            }
        }
    }

    // ------------------------------------------------------------------ per-device data

    public Map<String, SystemInfoBean> getSystemInfos() {
        return systemInfos;
    }

    public Map<String, SystemInfoBean> getSystemInfoMap() {
        return systemInfos;
    }

    public void putSystemInfo(String sn, SystemInfoBean info) {
        // Null serials or infos are ignored, and an existing entry keeps its value.
        if (sn != null && info != null) {
            systemInfos.put(sn, info);
        }
    }

    /**
     * The SystemInfo of a device that answered a login: kept, and the device counts as logged
     * in for this session. value is the reply's arg2.
     */
    public void setSystemInfo(String sn, SystemInfoBean info, int value) {
        putSystemInfo(sn, info);
        // The device counts as logged in even when info is null, because only the map write is
        // skipped for a null info.
        if (sn != null) {
            loggedInDevices.add(sn);
            deviceStates.put(sn, value);
        }
    }

    public void setSystemInfoWithValue(String sn, SystemInfoBean info, int value) {
        setSystemInfo(sn, info, value);
    }

    public void updateSystemInfo(String sn, SystemInfoBean info, int value) {
        setSystemInfo(sn, info, value);
    }

    public void putOemId(String sn, String oemId) {
        if (sn != null) {
            oemIds.put(sn, oemId);
        }
    }

    public String getOemId(String sn) {
        return oemIds.get(sn);
    }

    public String getOemIdForDevice(String sn) {
        return getOemId(sn);
    }

    public void putChannelIndex(String sn, int index) {
        if (sn != null) {
            channelIndexes.put(sn, index);
        }
    }

    public void putChannelIndex(String sn, String index) {
        try {
            // trim allows " 2 ". A null or non-numeric index throws, and the exception is logged
            // and ignored, so the old value stays.
            putChannelIndex(sn, Integer.parseInt(index.trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getChannelIndex(String sn) {
        Integer index = channelIndexes.get(sn);
        // -1 means no index was stored for the serial.
        return index == null ? -1 : index;
    }

    public boolean hasShownFlag(String sn) {
        return sn != null && shownDevices.contains(sn);
    }

    public void markShown(String sn) {
        if (sn != null) {
            shownDevices.add(sn);
        }
    }

    /** Devices that must open the no-preview screen once; cleared when it was shown. */
    public void addNotPreviewDev(String sn) {
        // A null serial can be stored, but isNotPreviewDev always answers false for null.
        notPreviewDevices.add(sn);
    }

    public boolean isNotPreviewDev(String sn) {
        return sn != null && notPreviewDevices.contains(sn);
    }

    public void onNotPreviewHandled(String sn) {
        notPreviewDevices.remove(sn);
    }

    /** The first device added since the app started: true once, for the guide. */
    public boolean checkFirstAddDevice() {
        // True on the first call only, for as long as this instance lives. clearAccountData does
        // not reset it.
        boolean first = firstAddDevice;
        firstAddDevice = false;
        return first;
    }

    public boolean checkFirstAddDeviceAfterOpen() {
        return checkFirstAddDevice();
    }

    public void getGroupDevices(String pid, FindDeviceAdapter.OnDeviceInfoListener listener) {
        // The listener is called right away, with null when pid is null or nothing is stored for
        // it.
        GroupDeviceListResp resp = pid == null ? null : groupDevices.get(pid);
        if (listener != null) {
            listener.onDeviceInfo(resp);
        }
    }

    public void putGroupDevice(String pid, GroupDeviceListResp resp) {
        if (pid != null) {
            groupDevices.put(pid, resp);
        }
    }

    public void clearGroupDevices() {
        groupDevices.clear();
    }

    // ------------------------------------------------------------------ push, alarms, reports

    public void setPushMsg(PushMsgBean bean) {
        pushMsg = bean;
    }

    public PushMsgBean getPushMsg() {
        return pushMsg;
    }

    public boolean isPushEnabled(Context context) {
        // Reads the system's notification switch for the app. A null context counts as off.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean isAppPushEnabled(Context context) {
        return isPushEnabled(context);
    }

    public void setSmcInitInfo(SMCInitInfoV2 info) {
        smcInitInfo = info;
    }

    public SMCInitInfoV2 getSmcInitInfo() {
        return smcInitInfo;
    }

    public void setNetCommonConfig(SDK_CONFIG_NET_COMMON_V2 config) {
        netCommonConfig = config;
    }

    public SDK_CONFIG_NET_COMMON_V2 getNetCommonConfig() {
        return netCommonConfig;
    }

    public void setAlarmInfo(AlarmInfoBean info) {
        alarmInfo = info;
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }

    /** The alarm ring is on when the motion alarm of the shown device sounds (Enable). */
    public int getAlarmRingState() {
        // 1 when the stored AlarmInfoBean has Enable set. A missing bean gives 0.
        return alarmInfo != null && alarmInfo.Enable ? 1 : 0;
    }

    public void setAlarmInfos(List<AlarmInfo> infos) {
        alarmInfos = infos;
    }

    public List<AlarmInfo> getAlarmInfos() {
        return alarmInfos;
    }

    public void setAlarmInfoList(List<AlarmPicVideoInfo> infos) {
        alarmPicVideoInfos = infos;
    }

    public List<AlarmPicVideoInfo> getAlarmPicVideoInfos() {
        return alarmPicVideoInfos;
    }

    public void setAlarmSearchResult(List<AlarmGroup> groups) {
        alarmGroups = groups;
    }

    public List<AlarmGroup> getAlarmGroups() {
        return alarmGroups;
    }

    public void setAlarmInfoMapList(List<AlarmInfoMapEntity> list) {
        alarmInfoMapList = list;
    }

    public List<AlarmInfoMapEntity> getAlarmInfoMapList() {
        return alarmInfoMapList;
    }

    public void setConsumerSensorAlarm(ConsumerSensorAlarm alarm) {
        consumerSensorAlarm = alarm;
    }

    public ConsumerSensorAlarm getConsumerSensorAlarm() {
        return consumerSensorAlarm;
    }

    public boolean hasConsumerSensorAlarm() {
        // Both this and isSupportConsumerSensor only test whether an alarm object was stored.
        return consumerSensorAlarm != null;
    }

    public boolean isSupportConsumerSensor() {
        return consumerSensorAlarm != null;
    }

    public TreeMap<Integer, Boolean> getWeekReportFlags() {
        return weekReportFlags;
    }

    public boolean hasWeekReport(String sn) {
        // A null algorithm matches any of the device's reports not yet seen.
        return findWeekReport(sn, null) != null;
    }

    public boolean hasWeekReportForAlgo(String sn, String algo) {
        return findWeekReport(sn, algo) != null;
    }

    private WeekReportBean findWeekReport(String sn, String algo) {
        if (sn == null) {
            return null;
        }
        // Locks the static list so this walk does not run while another holder of the same lock
        // changes it.
        synchronized (weekReportList) {
            for (WeekReportBean bean : weekReportList) {
                // A report counts only while its "serial/algorithm" key is not in weekReportShown,
                // so seen reports stop showing.
                if (sn.equals(bean.getDevId()) && !weekReportShown.contains(sn + "/" + bean.getAlgType())
                        && (algo == null || algo.equals(bean.getAlgType()))) {
                    return bean;
                }
            }
        }
        return null;
    }

    /** The week reports of the device (of one algorithm, or all for "") were seen. */
    public void uploadWeekReportShows(String sn, String algo) {
        synchronized (weekReportList) {
            for (WeekReportBean bean : weekReportList) {
                // A null or empty algorithm marks every report of the device as seen. A null
                // serial marks nothing.
                if (sn != null && sn.equals(bean.getDevId())
                        && (algo == null || algo.length() == 0 || algo.equals(bean.getAlgType()))) {
                    weekReportShown.add(sn + "/" + bean.getAlgType());
                }
            }
        }
    }

    /** The cloud state of the device was opened from the list since its last change. */
    public boolean isCloudStateClicked(String sn) {
        Context context = appContext();
        // Reads a flag saved under "cloud_state_clicked_" plus the serial. Nothing in this class
        // writes it, and a missing key means false.
        return context != null && PreferenceHelper.getInstance(context).getBoolean("cloud_state_clicked_" + sn, false);
    }

    // ------------------------------------------------------------------ downloads, adding devices

    public List<DownloadInfo> getDownloadInfos() {
        // The live list. clearCache empties it.
        return downloadInfos;
    }

    public void setDownloadList(List<DownloadInfo> list) {
        downloadList = list;
    }

    public List<DownloadInfo> getDownloadList() {
        return downloadList;
    }

    public void setWifiScanResults(List<ScanResult> results) {
        wifiScanResults = results;
    }

    public List<ScanResult> getWifiScanResults() {
        return wifiScanResults;
    }

    public void setWifiBean(NetWorkWiFiBean bean) {
        wifiBean = bean;
    }

    public NetWorkWiFiBean getWifiBean() {
        return wifiBean;
    }

    public boolean isBleSearchEnabled(Context context) {
        // getDefaultAdapter returns null on a device without Bluetooth, which counts as disabled
        // here.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** The address of the device being configured over its own access point. */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /** The last share code made, for the share screen. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A serial number waiting to be added (from a link or a scanned code). */
    public void setPendingSn(String sn) {
        pendingSn = sn;
    }

    public String getPendingSn() {
        return pendingSn;
    }

    /** The serial number handed to the serial-number screen. */
    public void setRegion(String sn) {
        region = sn;
    }

    public String getRegion() {
        return region;
    }

    public void setLastDeviceSn(String sn) {
        lastDeviceSn = sn;
    }

    public String getLastDeviceSn() {
        return lastDeviceSn;
    }

    /** The name the add screens give a new device. */
    public void setAppVersionValue(String name) {
        // getAppVersion returns whatever was stored here, not the package's own version.
        appVersion = name;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setDefaultDevName(String name) {
        defaultDevName = name;
    }

    public String getDefaultDevName() {
        return defaultDevName;
    }

    /** The device the home screen must add once it is up (from a deep link), or null. */
    public String getAddDevInfo() {
        // Returns the same field as getPendingSn. Reading it does not clear it, so it stays until
        // setPendingSn changes it.
        return pendingSn;
    }
}
