package com.sydevia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import devtype.DeviceTypes;

/**
 * The phone's Wi-Fi as the add-device screens see it: the network joined (its SSID, which names
 * the device when the phone is on a device's own access point), scans, and the access points
 * of devices, whose SSID starts with the device kind ("bullet_", "camera_" ...).
 */
public class DeviceNameProvider {
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    /** SSID prefix of a device access point -> device type. */
    private static final String[] AP_PREFIXES = {"bullet_", "camera_", "beye_", "feye_", "fbulb_", "robot_", "drum_",
            "peephole_", "doorbell_"};
    private static final int[] AP_TYPES = {DeviceTypes.TYPE_BULLET, DeviceTypes.TYPE_CAMERA, DeviceTypes.TYPE_BEYE,
            DeviceTypes.TYPE_FEYE, DeviceTypes.TYPE_FBULB, DeviceTypes.TYPE_ROBOT, DeviceTypes.TYPE_DRUM,
            DeviceTypes.TYPE_PEEPHOLE, DeviceTypes.TYPE_DOOR_BELL};

    private static DeviceNameProvider instance;

    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int scanStatus;

    public interface ScanCallback {
        void onScanResult(ScanResult result);
    }

    public interface OnScanResultListener {
        void onScanResult(ScanResult result);
    }

    private DeviceNameProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized DeviceNameProvider getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new DeviceNameProvider(context);
        }
        return instance;
    }

    public static DeviceNameProvider create(Context context) {
        return new DeviceNameProvider(context);
    }

    // ------------------------------------------------------------------ texts

    public static boolean hasPrefix(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    public static boolean startsWithPrefix(String text, String prefix) {
        return hasPrefix(text, prefix);
    }

    public static boolean matchesPrefix(String text, String prefix) {
        return hasPrefix(text, prefix);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Whether the phone's network is a device's own access point, the one network that asks for local mode. */
    public static boolean isValid(String text) {
        return isDevApSsid(text);
    }

    /** No SSID known: nothing joined, or the system hides it (no location permission). */
    public static boolean isSsidHidden(String ssid) {
        return isBlank(ssid) || UNKNOWN_SSID.equals(ssid) || "0x".equals(ssid);
    }

    public static int getSerialLength(String serial) {
        return serial == null ? 0 : serial.trim().length();
    }

    /** The SSID of a device's own access point. */
    public static boolean isDevApSsid(String ssid) {
        return getApIndex(ssid) >= 0;
    }

    public static boolean isDeviceApSsid(String ssid) {
        return isDevApSsid(ssid);
    }

    private static int getApIndex(String ssid) {
        if (ssid == null) {
            return -1;
        }
        String name = unquote(ssid).toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < AP_PREFIXES.length; i++) {
            if (name.startsWith(AP_PREFIXES[i])) {
                return i;
            }
        }
        return -1;
    }

    /** The device type an access point's SSID names (the plain camera type otherwise). */
    public static int getDevTypeBySsid(String ssid) {
        int index = getApIndex(ssid);
        return index >= 0 ? AP_TYPES[index] : DeviceTypes.TYPE_MONITOR;
    }

    public static int getDeviceType(String deviceName) {
        return getDevTypeBySsid(deviceName);
    }

    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid == null ? "" : ssid;
    }

    // ------------------------------------------------------------------ the joined network

    public WifiInfo getWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public WifiInfo getCurrentWifiInfo() {
        return getWifiInfo();
    }

    /** The Wi-Fi network joined, or null. */
    public NetworkInfo getConnectedNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? info : null;
    }

    /** The SSID joined, without quotes ("" when none). */
    public String getSsid() {
        WifiInfo info = getWifiInfo();
        if (info == null || (getConnectedNetwork() == null && info.getNetworkId() == -1)) {
            return "";
        }
        String ssid = unquote(info.getSSID());
        return UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    public String getCurrentSsid() {
        return getSsid();
    }

    /** On a device's access point the SSID is the device's name. */
    public String getDeviceName() {
        return getSsid();
    }

    public String getValue() {
        return getSsid();
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }

    /** The router's address ("a.b.c.d"), or null. */
    public String getRouterIp() {
        DhcpInfo dhcp = getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        int ip = dhcp.gateway;
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean queryWifiEnabled() {
        return isWifiEnabled();
    }

    public boolean isWifiAvailable() {
        return isWifiEnabled();
    }

    @SuppressWarnings("deprecation")
    public void openWifi() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    // ------------------------------------------------------------------ scans

    /** Scans need the location permission and the location service on. */
    public boolean canScanWifi() {
        boolean permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean locationOn = location != null && (location.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || location.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        return permission && locationOn;
    }

    /** Starts a scan now and again `times` more times, every intervalMs. */
    @SuppressWarnings("deprecation")
    public void startScan(Context caller, final int times, final long intervalMs) {
        if (wifiManager == null) {
            scanStatus = 0;
            return;
        }
        scanStatus = wifiManager.startScan() ? 1 : 0;
        for (int i = 1; i <= times; i++) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanStatus = wifiManager.startScan() ? 1 : 0;
                }
            }, intervalMs * i);
        }
    }

    /** 1 when the last scan started, 0 when the system refused it. */
    public int getScanStatus() {
        return scanStatus;
    }

    public ArrayList<ScanResult> getScanResults() {
        ArrayList<ScanResult> results = new ArrayList<>();
        if (wifiManager != null) {
            List<ScanResult> list = wifiManager.getScanResults();
            if (list != null) {
                results.addAll(list);
            }
        }
        return results;
    }

    /** The access point of that SSID in the last scan, or null. */
    public ScanResult getScanResult(String ssid) {
        String wanted = unquote(ssid);
        for (ScanResult result : getScanResults()) {
            if (wanted.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }

    public ScanResult findScanResult(String ssid) {
        return getScanResult(ssid);
    }

    /** Scans, then answers with the access point of that SSID (null when not found). */
    public void requestScanResult(final String ssid, final ScanCallback callback) {
        startScan(context, 0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onScanResult(getScanResult(ssid));
                }
            }
        }, 1500);
    }

    public void scanForSsid(final String ssid, final OnScanResultListener listener) {
        requestScanResult(ssid, new ScanCallback() {
            @Override
            public void onScanResult(ScanResult result) {
                if (listener != null) {
                    listener.onScanResult(result);
                }
            }
        });
    }

    // ------------------------------------------------------------------ saved networks

    @SuppressWarnings("deprecation")
    public WifiConfiguration createWifiConfig(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + unquote(ssid) + "\"";
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Saves the network in the phone; the network id, or -1. */
    @SuppressWarnings("deprecation")
    public int saveNetwork(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return -1;
        }
        return wifiManager.addNetwork(config);
    }
}
