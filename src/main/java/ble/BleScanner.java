package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.lib.sdk.bean.bluetooth.XMBleInfo;

import java.util.List;

/**
 * Scans for the maker's devices over Bluetooth LE. One scan runs at a time: starting another
 * stops the one before. A scan ends by itself after the timeout (setTimeout, ms).
 * <p>
 * A device's advertisement carries manufacturer-specific data: its first byte is a flag byte
 * (bit 0 set once the device is activated, i.e. already bound to an account), the bytes after
 * it are the product id, shown in hex.
 */
public class BleScanner {
    private static final String TAG = "BleScanner";
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    private static BleScanner instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = this::onTimeout;
    private int timeout = DEFAULT_TIMEOUT;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private BleScanListener listener;

    public static synchronized BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    /** Length of the next scan, in ms. */
    public BleScanner setTimeout(int timeoutMs) {
        this.timeout = timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT;
        return this;
    }

    /** Starts scanning; found devices go to the listener. Without Bluetooth the scan fails at once. */
    @SuppressLint("MissingPermission")
    public synchronized void startScan(Context context, BleScanListener scanListener) {
        stopScan();
        listener = scanListener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null) {
            Log.d(TAG, "startScan: Bluetooth is off or missing");
            listener = null;
            return;
        }
        scanner = leScanner;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                report(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    report(result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.d(TAG, "onScanFailed: " + errorCode);
                stopScanner();
                listener = null;
            }
        };
        try {
            scanner.startScan(scanCallback);
        } catch (SecurityException e) {
            Log.e(TAG, "startScan: no permission", e);
            scanner = null;
            scanCallback = null;
            listener = null;
            return;
        }
        handler.postDelayed(timeoutTask, timeout);
    }

    /** Stops the running scan, if any; its listener hears no more. */
    public synchronized void stopScan() {
        handler.removeCallbacks(timeoutTask);
        stopScanner();
        listener = null;
    }

    private synchronized void onTimeout() {
        stopScan();
    }

    @SuppressLint("MissingPermission")
    private void stopScanner() {
        try {
            if (scanner != null && scanCallback != null) {
                scanner.stopScan(scanCallback);
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.e(TAG, "stopScan failed", e);
        }
        scanner = null;
        scanCallback = null;
    }

    @SuppressLint("MissingPermission")
    private void report(ScanResult result) {
        BleScanListener l = listener;
        if (l == null || result == null || result.getDevice() == null) {
            return;
        }
        ScanRecord record = result.getScanRecord();
        SparseArray<byte[]> data = record == null ? null : record.getManufacturerSpecificData();
        if (data == null || data.size() == 0 || data.valueAt(0) == null || data.valueAt(0).length < 2) {
            // not one of the maker's devices
            return;
        }
        byte[] payload = data.valueAt(0);
        XMBleInfo info = new XMBleInfo();
        info.setMac(result.getDevice().getAddress());
        String name = record.getDeviceName();
        info.setName(name != null ? name : result.getDevice().getName());
        info.setActive((payload[0] & 0x01) != 0);
        StringBuilder pid = new StringBuilder();
        for (int i = 1; i < payload.length; i++) {
            pid.append(String.format("%02X", payload[i]));
        }
        info.setProductId(pid.toString());
        l.onBleScanResult(info);
    }
}
