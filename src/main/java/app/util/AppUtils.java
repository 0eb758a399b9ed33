package app.util;

import com.mobile.base.DeviceBaseActivity;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lib.FunSDK;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.adutil.MetaDataReader;
import app.storage.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * App-wide helpers: screen sizes and units, text checks and formats, device login data kept per
 * serial number, app and phone information, bitmaps and QR codes.
 */
public class AppUtils {
    /** Default window in which a second click counts as "fast". */
    private static final long FAST_CLICK_MS = 500L;
    /** Streams are not opened twice within this window. */
    private static final long START_ACTIVITY_GAP_MS = 1000L;
    /** Gateway address of a device in AP mode; its login is not a device in the account. */
    private static final String AP_DEVICE_IP = "192.168.10.1";

    private static final String KEY_DEVICE_PID = "device_pid";
    private static final String KEY_NEW_CLOUD_WEB = "use_new_cloud_web";
    private static final String KEY_COMMENT_DIALOG_DISABLED = "comment_dialog_disabled";
    private static final String KEY_AD_USER = "is_ad_user";
    private static final String KEY_PHONE_ID = "app_phone_id";

    private static final Pattern SN_PATTERN = Pattern.compile("^[0-9a-zA-Z]{16,20}$");
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?[0-9]{5,15}$");
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private static long lastClickTime;
    private static long lastStartTime;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    private AppUtils() {
    }

    // ---------------------------------------------------------------- units and screen

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * density(context));
    }

    public static int dp2px(float dp, Context context) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / density(context));
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static float spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    private static float density(Context context) {
        return metrics(context).density;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    /** Height of the whole display, system bars included. */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The window brightness of the activity (0-255); the system setting while it follows that. */
    public static int getScreenBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value >= 0) {
            return Math.round(value * 255);
        }
        return getSystemBrightness(activity);
    }

    /** The system brightness setting (0-255). */
    public static int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 128;
        }
    }

    /** The drawable with its bounds set to its own size, as setCompoundDrawables draws it. */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** Pads the root of a full-screen page below the status bar. */
    public static void adjustLayout(ViewGroup root) {
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + getStatusBarHeight(root.getContext()),
                root.getPaddingRight(), root.getPaddingBottom());
    }

    // ---------------------------------------------------------------- activity state and clicks

    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        return activity == null || isActivityValid(activity);
    }

    public static boolean isContextAlive(Context context) {
        return isContextValid(context);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when this click follows the last one within the default window. */
    public static boolean isFastClick() {
        return isFastClick(FAST_CLICK_MS);
    }

    /** True when this click follows the last one within the given window (a clock set back blocks none); else it is recorded. */
    public static synchronized boolean isFastClick(long windowMs) {
        long now = System.currentTimeMillis();
        if (now >= lastClickTime && now - lastClickTime < windowMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClickWithin(int windowMs) {
        return isFastClick(windowMs);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(FAST_CLICK_MS);
    }

    /** Called for every started activity: remembers the one on top. */
    public static void handleActivityStarted(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    /** True when the last started activity is of the given class. */
    public static boolean isTopActivity(Context context, String className) {
        Activity top = topActivity.get();
        return top != null && !top.isFinishing() && top.getClass().getName().equals(className);
    }

    public static boolean isActivityOnTop(Context context, String className) {
        return isTopActivity(context, className);
    }

    /** A streaming page may open unless the host is gone or one was opened a moment ago. */
    public static synchronized boolean canStartActivity(Activity activity) {
        if (!isActivityValid(activity)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - lastStartTime < START_ACTIVITY_GAP_MS) {
            return false;
        }
        lastStartTime = now;
        return true;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        String process = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            process = android.app.Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        process = info.processName;
                    }
                }
            }
        }
        return process == null || process.equals(context.getPackageName());
    }

    // ---------------------------------------------------------------- strings

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyString(String s) {
        return isEmpty(s);
    }

    public static boolean isStringEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNotBlank(String s) {
        return !isStringEmpty(s);
    }

    public static boolean isValidString(String s) {
        return !isStringEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /** A user name that is missing or blank counts as empty (the device default is used). */
    public static boolean isEmptyUserName(String userName) {
        return isStringEmpty(userName);
    }

    public static boolean isSameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNumeric(String s) {
        return !isEmpty(s) && s.matches("-?\\d+");
    }

    public static boolean isInteger(String s) {
        if (!isNumeric(s)) {
            return false;
        }
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNumber(String s) {
        return isNumeric(s);
    }

    public static boolean isDigits(String s) {
        return !isEmpty(s) && s.matches("\\d+");
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isEmail(String s) {
        return !isEmpty(s) && EMAIL_PATTERN.matcher(s.trim()).matches();
    }

    public static boolean isValidEmail(String s) {
        return isEmail(s);
    }

    public static boolean isPhoneNumber(String s) {
        return !isEmpty(s) && PHONE_PATTERN.matcher(s.trim()).matches();
    }

    /** Checks a phone number against a region's rule (a regular expression); no rule: general form. */
    public static boolean isPhoneNumber(String s, String rule) {
        return matchesRule(s, rule);
    }

    public static boolean isPhoneNumberMatch(String s, String rule) {
        return matchesRule(s, rule);
    }

    public static boolean matchesPhoneRule(String s, String rule) {
        return matchesRule(s, rule);
    }

    /** True when the text matches the rule; with no usable rule the general phone form decides. */
    public static boolean matchesRule(String s, String rule) {
        if (isEmpty(s)) {
            return false;
        }
        if (isStringEmpty(rule)) {
            return isPhoneNumber(s);
        }
        try {
            return Pattern.compile(rule).matcher(s.trim()).matches();
        } catch (PatternSyntaxException e) {
            return isPhoneNumber(s);
        }
    }

    /** True when a region has no usable phone rule (none, or one that is not a valid pattern). */
    public static boolean hasRule(String rule) {
        if (isStringEmpty(rule)) {
            return true;
        }
        try {
            Pattern.compile(rule);
            return false;
        } catch (PatternSyntaxException e) {
            return true;
        }
    }

    /** A verification code: 4 to 8 digits. */
    public static boolean isCaptchaValid(String code) {
        return code != null && code.trim().matches("\\d{4,8}");
    }

    /** A device password is refused when it has a character outside printable ASCII or is too long. */
    public static boolean isPasswordInvalid(EditText editText) {
        String pwd = editText == null ? "" : editText.getText().toString();
        return pwd.length() > 64 || !pwd.matches("[\\x21-\\x7E]*");
    }

    public static boolean isIpAddress(String s) {
        return s != null && IP_PATTERN.matcher(s).matches();
    }

    public static boolean isValidPath(String path) {
        return !isStringEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return !isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    /** Trims an account and drops spaces inside it (phone numbers typed in groups). */
    public static String normalizeAccount(String account) {
        return account == null ? null : account.trim().replace(" ", "");
    }

    /** Compares dotted versions part by part: &gt;0 when a is newer. */
    public static int compareVersion(String a, String b) {
        String[] pa = (a == null ? "" : a).split("[.\\-]");
        String[] pb = (b == null ? "" : b).split("[.\\-]");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? parseLeadingNumber(pa[i]) : 0;
            long vb = i < pb.length ? parseLeadingNumber(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parseLeadingNumber(String s) {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Long.parseLong(s.substring(0, Math.min(end, 18)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatTwoDigits(int value) {
        return String.format(Locale.ENGLISH, "%02d", value);
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Bytes as B / KB / MB / GB with up to two decimals. */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("#.##").format(value) + units[unit];
    }

    public static String formatSize(long bytes) {
        return formatFileSize(bytes);
    }

    /** Seconds of run time as {days, hours, minutes}. */
    public static int[] splitRunTime(int seconds) {
        return toDayHourMinute(seconds);
    }

    public static int[] toDayHourMinute(long seconds) {
        long minutes = seconds / 60;
        return new int[]{(int) (minutes / (24 * 60)), (int) (minutes / 60 % 24), (int) (minutes % 60)};
    }

    /** The names joined by "/" for a setting's tip line. */
    public static String toTipText(String[] names) {
        if (names == null) {
            return "";
        }
        return TextUtils.join("/", names);
    }

    /** All characters shown as '*' (password fields). */
    public static String maskString(String s) {
        if (s == null) {
            return "";
        }
        char[] stars = new char[s.length()];
        java.util.Arrays.fill(stars, '*');
        return new String(stars);
    }

    public static String formatText(String s) {
        return maskString(s);
    }

    public static String maskText(String s) {
        return maskString(s);
    }

    /** The user's name as its screens show it (the Me tab, the account dialog): as it is. */
    public static String formatUserName(String s) {
        return s == null ? "" : s;
    }

    /**
     * An account shown to others: the middle hidden. "13812345678" gives "138****5678",
     * "alice@mail.com" gives "a***e@mail.com".
     */
    public static String formatAccount(String account) {
        if (isEmpty(account)) {
            return account == null ? "" : account;
        }
        int at = account.indexOf('@');
        if (at > 0) {
            String local = account.substring(0, at);
            String masked = local.length() <= 2 ? local.charAt(0) + "*"
                    : local.charAt(0) + "***" + local.charAt(local.length() - 1);
            return masked + account.substring(at);
        }
        if (account.length() <= 4) {
            return account.charAt(0) + "***";
        }
        int keep = account.length() >= 11 ? 3 : 2;
        int tail = account.length() >= 11 ? 4 : 2;
        return account.substring(0, keep) + "****" + account.substring(account.length() - tail);
    }

    public static String formatUsername(String s) {
        return formatAccount(s);
    }

    public static String convertUserName(String s) {
        return formatAccount(s);
    }

    public static String encodeUserName(String s) {
        return formatAccount(s);
    }

    public static String toDisplayText(String s) {
        return formatAccount(s);
    }

    /** A serial number with its middle hidden: first 4 and last 4 characters kept. */
    public static String formatDevId(String sn) {
        if (sn == null) {
            return "";
        }
        if (sn.length() <= 8) {
            return sn;
        }
        StringBuilder sb = new StringBuilder(sn.substring(0, 4));
        for (int i = 4; i < sn.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(sn.substring(sn.length() - 4)).toString();
    }

    public static String formatSerialNo(String sn) {
        return formatDevId(sn);
    }

    public static String formatSn(String sn) {
        return formatDevId(sn);
    }

    // ---------------------------------------------------------------- serial numbers and pids

    public static boolean isValidSn(String sn) {
        return sn != null && SN_PATTERN.matcher(sn).matches();
    }

    public static boolean isSnValid(String sn) {
        return isValidSn(sn);
    }

    public static boolean isValidDevId(String sn) {
        return isValidSn(sn);
    }

    public static boolean isSerialNumber(String s) {
        return isValidSn(s);
    }

    public static boolean isSourceId(String s) {
        return isValidSn(s);
    }

    /** Functions on a device need its serial number; IP-address logins have none. */
    public static boolean isSnSupported(String sn) {
        return isValidSn(sn);
    }

    public static boolean isSupportedDevice(String sn) {
        return isValidSn(sn);
    }

    /** The product id stored for a device (from SystemInfo, a scanned code or the device list). */
    public static String getDevPid(Context context, String sn) {
        if (context == null || isEmpty(sn)) {
            return "";
        }
        return PreferenceHelper.getInstance(context).getString(KEY_DEVICE_PID + sn, "");
    }

    public static String getDevicePid(Context context, String sn) {
        return getDevPid(context, sn);
    }

    public static String getPid(Context context, String sn) {
        return getDevPid(context, sn);
    }

    public static String getPidForDevice(Context context, String sn) {
        return getDevPid(context, sn);
    }

    public static String getProductId(Context context, String sn) {
        return getDevPid(context, sn);
    }

    public static String getPendingSn(Context context, String sn) {
        return getDevPid(context, sn);
    }

    public static String getDeviceExtra(Context context, String sn) {
        return getDevPid(context, sn);
    }

    public static void saveDevPid(Context context, String sn, String pid) {
        if (context == null || isEmpty(sn)) {
            return;
        }
        PreferenceHelper.getInstance(context).putString(KEY_DEVICE_PID + sn, pid == null ? "" : pid);
    }

    public static void saveDevicePid(Context context, String sn, String pid) {
        saveDevPid(context, sn, pid);
    }

    public static void savePid(Context context, String sn, String pid) {
        saveDevPid(context, sn, pid);
    }

    public static void setDevicePid(Context context, String sn, String pid) {
        saveDevPid(context, sn, pid);
    }

    public static void saveDeviceInfo(Context context, String sn, String pid) {
        saveDevPid(context, sn, pid);
    }

    public static void saveDeviceExtra(Context context, String sn, String extra) {
        saveDevPid(context, sn, extra);
    }

    /** Product ids of the companion apps' devices start with "JL" (JLink) or "JI" (JLink IoT). */
    public static boolean isJlinkPid(String pid) {
        if (isStringEmpty(pid)) {
            return false;
        }
        String p = pid.trim().toUpperCase(Locale.ENGLISH);
        return p.startsWith("JL") || p.startsWith("JI");
    }

    public static boolean isJlinkDevice(String pid) {
        return isJlinkPid(pid);
    }

    public static boolean isSpecialPid(String pid) {
        return isJlinkPid(pid);
    }

    /** The hardware model a device reported (stored as "device_hardware" + serial number). */
    public static String getDeviceType(Context context, String sn) {
        return PreferenceHelper.getInstance(context).getString("device_hardware" + sn, "");
    }

    /** The name of a device in the list, else its serial number. */
    public static String getDeviceName(String sn) {
        if (sn == null) {
            return "";
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(sn);
        if (info != null) {
            String name = info.getDevName();
            if (!isStringEmpty(name)) {
                return name;
            }
        }
        return sn;
    }

    public static String getDevName(String sn) {
        return getDeviceName(sn);
    }

    public static String getDisplayName(String sn) {
        return getDeviceName(sn);
    }

    public static String getDevNameBySn(String sn) {
        return getDeviceName(sn);
    }

    public static String getDefaultDevName(String sn) {
        return getDeviceName(sn);
    }

    /** An add-device request waits when it names a valid device that the list does not hold. */
    public static boolean isNeedAddDevice(String addDevInfo) {
        if (isStringEmpty(addDevInfo)) {
            return false;
        }
        String sn = addDevInfo.split(",")[0].trim();
        return isValidSn(sn) && !DataCenter.getInstance().hasDeviceMac(sn);
    }

    // ---------------------------------------------------------------- device logins

    /** Stores a device's login in the SDK, which uses it for every later login to that device. */
    public static void saveDevLoginInfo(String devId, String user, String pwd) {
        if (isEmpty(devId)) {
            return;
        }
        FunSDK.DevSetLocalPwd(devId, isEmpty(user) ? "admin" : user, pwd == null ? "" : pwd);
    }

    public static void setDevLoginInfo(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveDeviceCredentials(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveCredentials(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void savePassword(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveDeviceLogin(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    public static void saveLoginCredentials(String devId, String user, String pwd) {
        saveDevLoginInfo(devId, user, pwd);
    }

    /** A device's local token is usable when the SDK holds one. */
    public static boolean hasEncToken(String token) {
        return !isStringEmpty(token);
    }

    /** Device information (the random user reply) that the device encrypted with its serial number. */
    public static String decrypt(String sn, String info) {
        if (isEmpty(sn) || isEmpty(info)) {
            return "";
        }
        String text = FunSDK.DecAesEcb128(info, sn);
        return text == null ? "" : text;
    }

    public static String decryptDevInfo(String sn, String info) {
        return decrypt(sn, info);
    }

    public static String decodeDevInfo(String sn, String info) {
        return decrypt(sn, info);
    }

    public static String decodeDeviceInfo(String sn, String info) {
        return decrypt(sn, info);
    }

    public static String decryptDeviceInfo(String sn, String info) {
        return decrypt(sn, info);
    }

    public static String decryptWithSn(String sn, String info) {
        return decrypt(sn, info);
    }

    /** A device password sent inside a config: base64 of its UTF-8 bytes. */
    public static String encodePassword(String pwd) {
        if (pwd == null) {
            return "";
        }
        return android.util.Base64.encodeToString(pwd.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    // ---------------------------------------------------------------- Wi-Fi

    /** Security of a scan result's capabilities: 0 open, 1 WPA, 2 WPA2/WPA3, 3 WEP. */
    public static int getSecurityType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        String c = capabilities.toUpperCase(Locale.ENGLISH);
        if (c.contains("WEP")) {
            return 3;
        }
        if (c.contains("WPA2") || c.contains("RSN") || c.contains("WPA3") || c.contains("SAE")) {
            return 2;
        }
        if (c.contains("WPA")) {
            return 1;
        }
        return 0;
    }

    public static int getEncryptType(String capabilities) {
        return getSecurityType(capabilities);
    }

    public static int getEncryptionType(String capabilities) {
        return getSecurityType(capabilities);
    }

    /** Security of a device-reported access point ("OPEN", "WEP", "WPA2PSK"...), coded as above. */
    public static int getAuthType(String auth) {
        if (auth == null || auth.trim().isEmpty()) {
            return 0;
        }
        String a = auth.toUpperCase(Locale.ENGLISH);
        if (a.contains("OPEN") || a.contains("NONE")) {
            return 0;
        }
        return getSecurityType(a);
    }

    /** A hex WEP key (10 or 26 hex digits) as the text it encodes. */
    public static String hexToString(String hex) {
        if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
            return hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public static String convertWepKey(String hex) {
        return hexToString(hex);
    }

    public static String formatSerial(String hex) {
        return hexToString(hex);
    }

    /** An SSID without the quotes Android puts around it; "&lt;unknown ssid&gt;" gives "". */
    public static String formatSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        String s = ssid;
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return "<unknown ssid>".equals(s) ? "" : s;
    }

    public static String normalizeSsid(String ssid) {
        return formatSsid(ssid);
    }

    public static String getWifiSsid(String ssid) {
        return formatSsid(ssid);
    }

    public static String decodeSsid(String ssid) {
        return formatSsid(ssid);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        return isLocationEnabled(context);
    }

    /** The phone's Wi-Fi MAC address ("aa:bb:cc:dd:ee:ff"), "" when it can't be read. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // ---------------------------------------------------------------- app and phone information

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /** The version name of the running app. */
    public static String getAppVersionName() {
        Context app = appContext();
        return app == null ? "" : getVersionName(app);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    private static Context appContext() {
        return com.mobile.main.MyApplication.getInstance();
    }

    /** A value from the app's manifest meta-data, as text. */
    private static String metaData(Context context, String key) {
        String value = MetaDataReader.getMetaData(context, key);
        return value == null ? "" : value;
    }

    /** The app key of the cloud services (meta-data APP_KEY). */
    public static String getAppKey(Context context) {
        return metaData(context, "APP_KEY");
    }

    public static String getAppKey() {
        Context app = appContext();
        return app == null ? "" : getAppKey(app);
    }

    /** The channel the app was published through (meta-data APP_CHANNEL), else its package. */
    public static String getChannelId(Context context) {
        String channel = metaData(context, "APP_CHANNEL");
        return isEmpty(channel) ? context.getPackageName() : channel;
    }

    /** The app's identity sent with capability queries. */
    public static String getAppInfo(Context context) {
        return getChannelId(context);
    }

    public static String getCapsParams(Context context) {
        return getChannelId(context);
    }

    /** 1 for this Android phone app. */
    public static int getAppType(Context context) {
        return 1;
    }

    /** "AppName/1.2.3 (Android 14; Model)" for the SDK's requests. */
    public static String getUserAgentInfo(Context context) {
        return getAppName(context) + "/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ")";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The fish-eye cache belongs to this app version: a new version reads its params again. */
    public static String getFishEyeParam(Context context) {
        return getVersionName(context);
    }

    public static String getLogTag(Context context) {
        return getAppName(context) + "-" + getVersionName(context);
    }

    /** A random id made once per installation. */
    public static String getPhoneId(Context context) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        String id = prefs.getString(KEY_PHONE_ID, "");
        if (isEmpty(id)) {
            id = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.putString(KEY_PHONE_ID, id);
        }
        return id;
    }

    /** The phone's language as the cloud pages take it: "zh" for Chinese, else the language code. */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            return "CN".equals(country) || country.isEmpty() ? "zh" : "zh_TW";
        }
        return locale.getLanguage();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    public static String getPmsLanguage() {
        return getLanguage();
    }

    /** Cached AI market lists are kept per language (AlarmTypeSelectPop reads them the same way). */
    public static String getCacheKeySuffix() {
        return getLanguageCode();
    }

    /** The account's token, sent as the authorization of cloud requests. */
    public static String getAccessToken() {
        String token = DataCenter.getInstance().getAccessToken();
        return token == null ? "" : token;
    }

    public static String buildAuthHeader() {
        return getAccessToken();
    }

    /** The address of the cloud page that resolves a scanned device code. */
    public static String buildServiceUrl(Context context, String encodedCode) {
        return "https://api.vendor.example/qrcode/resolve?code=" + encodedCode + "&appKey=" + getAppKey(context)
                + "&lang=" + getLanguage();
    }

    /** baseUrl plus the parameters, each URL-encoded. */
    public static String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        sb.append(sb.indexOf("?") >= 0 ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- switches

    /** Cloud pages open in the new web page unless the stored switch says otherwise. */
    public static boolean isNewCloudWeb() {
        Context app = appContext();
        return app == null || PreferenceHelper.getInstance(app).getBoolean(KEY_NEW_CLOUD_WEB, true);
    }

    public static boolean isNewCloudWebEnabled() {
        return isNewCloudWeb();
    }

    public static boolean useNewCloudWeb() {
        return isNewCloudWeb();
    }

    public static boolean isNewCloudPage() {
        return isNewCloudWeb();
    }

    public static boolean isNewWebEnabled() {
        return isNewCloudWeb();
    }

    public static boolean isH5CloudService() {
        return isNewCloudWeb();
    }

    /** The cloud tab of playback shows for account logins, which have cloud storage. */
    public static boolean isSupportCloud(Context context) {
        return DataCenter.getInstance().isAccountLogin(context);
    }

    public static boolean isCommentDialogDisabled(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean(KEY_COMMENT_DIALOG_DISABLED, false);
    }

    /** Ads are built into this app when its manifest enables SUPPORT_GOOGLE_AD. */
    public static boolean isAdEnabled(Context context) {
        return "true".equalsIgnoreCase(metaData(context, "SUPPORT_GOOGLE_AD"));
    }

    public static boolean isAdAllowed(Context context) {
        return isAdEnabled(context);
    }

    /** Ads show to users of an ad build who have not turned them off. */
    public static boolean isAdUser(Context context) {
        return isAdEnabled(context) && PreferenceHelper.getInstance(context).getBoolean(KEY_AD_USER, true);
    }

    /** True when app notifications are on and the named channel, if created, is not blocked. */
    public static boolean isNotificationChannelEnabled(String channelId, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || !nm.areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = nm.getNotificationChannel(channelId);
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    public static boolean isFeatureEnabled(String channelId, Context context) {
        return isNotificationChannelEnabled(channelId, context);
    }

    /** Alarm events that come with a recorded clip. */
    public static boolean isVideoMessage(String eventCode) {
        if (eventCode == null) {
            return false;
        }
        String e = eventCode.toLowerCase(Locale.ENGLISH);
        return e.startsWith("video") || e.contains("motion") || e.contains("human") || e.contains("face")
                || e.contains("detect") || e.contains("call") || e.contains("ring");
    }

    // ---------------------------------------------------------------- other apps and settings

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app if it is installed, else its page in the app store. */
    public static void openOrInstallApp(Activity activity, String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            openAppStore(activity, packageName);
        }
    }

    public static void openAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /** The app's page in the system settings, where its permissions are granted. */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- clipboard (shared device info)

    /** Device information another user shared (copied text), "" when there is none. */
    public static String getSharedDevInfo(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip() == null
                || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        return text == null ? "" : text.toString().trim();
    }

    public static void clearSharedDevInfo(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cm.clearPrimaryClip();
        } else {
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    // ---------------------------------------------------------------- files

    /** The app's private files folder. */
    public static String getStoragePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getAppDir(Context context) {
        return getStoragePath(context);
    }

    /** Where downloaded message-type icons ("pmsFilePath") are kept: the same folder as getAppDir. */
    public static String getCachePath(Context context) {
        return getAppDir(context);
    }

    /** The folder of video thumbnails (created when missing). */
    public static String getThumbnailDir(Context context) {
        File dir = new File(context.getCacheDir(), "thumbnail");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A cache key that changes when the file changes: path, size and time. */
    public static String getFileKey(String path) {
        if (path == null) {
            return "";
        }
        File f = new File(path);
        return path + "_" + f.length() + "_" + f.lastModified();
    }

    /** The file path of a content or file Uri; content is copied into the cache when it has none. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        return FileStorage.getPathFromUri(context, uri, context.getCacheDir(), "shared_file");
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePathFromUri(context, uri);
    }

    // ---------------------------------------------------------------- bitmaps and QR codes

    public static Bitmap decodeBitmap(Context context, String path) {
        return decodeBitmap(context, path, null);
    }

    /** A bounds-only pass (inJustDecodeBounds) fills the options and still returns the picture. */
    public static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options options) {
        if (isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null && options != null && options.inJustDecodeBounds ? BitmapFactory.decodeFile(path) : bitmap;
    }

    /** Decodes a picture scaled down (by powers of two) to fit the given size. */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        if (isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return decodeBitmap(context, path);
    }

    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        return decodeBitmap(path, maxWidth, maxHeight);
    }

    /** A list thumbnail: the picture cut to a centred 16:9 frame. */
    public static Bitmap transformBitmap(Bitmap src) {
        if (src == null || src.isRecycled()) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int targetH = w * 9 / 16;
        if (targetH <= 0 || targetH >= h) {
            return src;
        }
        return Bitmap.createBitmap(src, 0, (h - targetH) / 2, w, targetH);
    }

    /** A QR code shrunk to half size for the dialog; null or recycled input is returned as is. */
    public static Bitmap scaleBitmap(Bitmap src) {
        if (src == null || src.isRecycled()) {
            return src;
        }
        Matrix m = new Matrix();
        m.postScale(0.5f, 0.5f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    public static Bitmap createQrBitmap(String content, BarcodeFormat format, int size,
                                        Hashtable<EncodeHintType, Object> hints) {
        try {
            return createQrCode(content, null, format, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A QR code with the logo drawn in its centre at a fifth of its width. */
    public static Bitmap createQrCode(String content, Bitmap logo, BarcodeFormat format, int size,
                                      Hashtable<EncodeHintType, Object> hints) throws WriterException {
        return DeviceBaseActivity.createQrCodeWithLogo(content, logo, format, size, hints);
    }

    /**
     * The text of an OSD view as a dot matrix: one bit per pixel, rows top to bottom, most
     * significant bit first, set where the text is drawn. Null when the view has no size yet.
     */
    public static byte[] getTextDotBytes(TextView view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        byte[] dots = new byte[(w * h + 7) / 8];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = bmp.getPixel(x, y);
                if (Color.alpha(pixel) > 127 && luminance(pixel) < 128 == isDarkText(view)) {
                    int bit = y * w + x;
                    dots[bit / 8] |= (byte) (0x80 >> (bit % 8));
                }
            }
        }
        bmp.recycle();
        return dots;
    }

    private static int luminance(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    private static boolean isDarkText(TextView view) {
        return luminance(view.getCurrentTextColor()) < 128;
    }

    public static byte[] getViewBytes(TextView view) {
        return getTextDotBytes(view);
    }

    public static byte[] viewToBytes(TextView view) {
        return getTextDotBytes(view);
    }

    public static byte[] viewToDotBytes(TextView view) {
        return getTextDotBytes(view);
    }

    // ---------------------------------------------------------------- geometry and inputs

    /** True when segment ab crosses segment cd (touching ends count). */
    public static boolean isLinesIntersect(Points a, Points b, Points c, Points d) {
        float d1 = cross(c, d, a);
        float d2 = cross(c, d, b);
        float d3 = cross(a, b, c);
        float d4 = cross(a, b, d);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        return (d1 == 0 && onSegment(c, d, a)) || (d2 == 0 && onSegment(c, d, b))
                || (d3 == 0 && onSegment(a, b, c)) || (d4 == 0 && onSegment(a, b, d));
    }

    private static float cross(Points o, Points p, Points q) {
        return (p.getX() - o.getX()) * (q.getY() - o.getY()) - (p.getY() - o.getY()) * (q.getX() - o.getX());
    }

    private static boolean onSegment(Points p, Points q, Points r) {
        return Math.min(p.getX(), q.getX()) <= r.getX() && r.getX() <= Math.max(p.getX(), q.getX())
                && Math.min(p.getY(), q.getY()) <= r.getY() && r.getY() <= Math.max(p.getY(), q.getY());
    }

    /** Single-line text of at most 32 characters for names. */
    public static void setupEditText(EditText editText) {
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
    }

    public static void initEditText(EditText editText) {
        setupEditText(editText);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }
}
