// Stands in for the callback of the device SDK's Bluetooth (BLE) config manager (BleManager):
// callers override the answers they wait for; the others are left as they are.
package ble;

import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

public class BleCallback {
    /** A device was found by a scan. */
    public void onScanResult(XMBleInfo info) {
    }

    /** A connect ended: status 0 when connected, negative when not. */
    public void onConnected(String mac, int status) {
    }

    /** The Wi-Fi name and password were sent to the device: seq 0, negative when they could not be. */
    public void onWifiSent(String mac, int seq) {
    }

    /** A frame came from the device. */
    public void onDataReceived(String mac, XMBleData data, int seq) {
    }

    /** A frame from the device could not be read. */
    public void onDataError(int error, String info) {
    }
}
