// Stands in for the device SDK's Bluetooth (BLE) Wi-Fi config manager: scans for the devices
// nearby (those a run or test put there with FunSDK.putNearbyDevice), connects to one by its
// Bluetooth address, sends it the Wi-Fi name and password, and hands on the device's answer
// frames. A device nearby joins the Wi-Fi it is sent and answers with its serial number and login.
package ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BleManager {
    /** Frame of the Wi-Fi config function. */
    private static final int FUN_WIFI_CONFIG = 2;
    /** The device's state reply ("01" received, "00" refused). */
    private static final int CMD_STATE = 2;
    /** The device's config result (hex of its JSON). */
    private static final int CMD_RESULT = 3;

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BleCallback> dataCallbacks = new HashMap<>();
    private final Map<String, Boolean> connected = new HashMap<>();
    private int scanTimeout = 10 * 1000;
    private boolean scanning;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /** Length of the next scan, in ms. */
    public BleManager scanFor(int timeoutMs) {
        this.scanTimeout = timeoutMs;
        return this;
    }

    /** Reports each device nearby once, then ends after the scan length (or stopScan). */
    public void startScan(Context context, final BleCallback callback) {
        stopScan();
        scanning = true;
        final JSONArray devices = nearby();
        handler.post(() -> {
            for (int i = 0; i < devices.length() && scanning; i++) {
                JSONObject d = devices.optJSONObject(i);
                XMBleInfo info = new XMBleInfo();
                info.setMac(d.optString("mac"));
                info.setName(d.optString("name"));
                info.setProductId(d.optString("pid"));
                info.setActive(false);
                callback.onScanResult(info);
            }
        });
        handler.postDelayed(this::stopScan, scanTimeout);
    }

    public void stopScan() {
        scanning = false;
    }

    /** Connects to the device nearby with this address: status 0, or -1 when none is in reach. */
    public void connect(final String mac, final BleCallback callback) {
        final boolean found = findByMac(mac) != null;
        connected.put(mac, found);
        handler.post(() -> callback.onConnected(mac, found ? 0 : -1));
    }

    public void disconnect(String mac) {
        connected.remove(mac);
        dataCallbacks.remove(mac);
    }

    /** Frames from the device with this address go to callback. */
    public void setDataCallback(String mac, BleCallback callback) {
        dataCallbacks.put(mac, callback);
    }

    /**
     * Sends the Wi-Fi to the connected device: it acknowledges (state frame "01"), joins the
     * network and answers with its result frame (serial number, type and its login).
     */
    public void sendWifi(final String mac, final String ssid, final String pwd, String capabilities, final BleCallback callback) {
        final JSONObject device = Boolean.TRUE.equals(connected.get(mac)) ? findByMac(mac) : null;
        handler.post(() -> callback.onWifiSent(mac, device != null ? 0 : -1));
        if (device == null) {
            return;
        }
        handler.postDelayed(() -> sendFrame(mac, CMD_STATE, "01"), 200);
        handler.postDelayed(() -> {
            try {
                boolean joined = ssid != null && !ssid.isEmpty();
                String login = joined ? FunSDK.joinWifiByBle(device.optString("sn"), ssid, pwd) : null;
                JSONObject l = new JSONObject(login == null ? "{}" : login);
                JSONObject result = new JSONObject()
                        .put("Ret", login == null ? 0 : 1)
                        .put("SN", device.optString("sn"))
                        .put("DevType", device.optInt("type"))
                        .put("User", l.optString("User"))
                        .put("Pwd", l.optString("Pwd"))
                        .put("Token", l.optString("Token"));
                sendFrame(mac, CMD_RESULT, toHex(result.toString()));
            } catch (JSONException e) {
                BleCallback cb = dataCallbacks.get(mac);
                if (cb != null) {
                    cb.onDataError(-1, e.getMessage());
                }
            }
        }, 600);
    }

    private void sendFrame(String mac, int cmdId, String hex) {
        BleCallback cb = dataCallbacks.get(mac);
        if (cb == null) {
            return;
        }
        XMBleData data = new XMBleData();
        data.setVersion(1);
        data.setFunId(FUN_WIFI_CONFIG);
        data.setCmdId(cmdId);
        data.setContentDataHexString(hex);
        cb.onDataReceived(mac, data, 0);
    }

    /**
     * Reads a config result frame: "isSuccess", with "devInfo" (BleDeviceInfo) on success and
     * "errorId" on failure; null when the frame can't be read.
     */
    public static HashMap<String, Object> parseConfig(String pid, String hex) {
        try {
            JSONObject result = new JSONObject(fromHex(hex));
            HashMap<String, Object> map = new HashMap<>();
            boolean success = result.optInt("Ret") == 1;
            map.put("isSuccess", success);
            if (success) {
                map.put("devInfo", new BleDeviceInfo(result.optString("SN"), result.optInt("DevType"),
                        result.optString("User"), result.optString("Pwd"), result.optString("Token")));
            } else {
                map.put("errorId", 80);
            }
            return map;
        } catch (JSONException | IllegalArgumentException e) {
            FunSDK.Log("ble config result of " + pid + " unreadable: " + e.getMessage());
            return null;
        }
    }

    private static JSONArray nearby() {
        try {
            return new JSONArray(FunSDK.getNearbyDevices());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static JSONObject findByMac(String mac) {
        JSONArray devices = nearby();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.optJSONObject(i);
            if (d != null && d.optString("mac").equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    private static String toHex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static String fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("not a hex string");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
