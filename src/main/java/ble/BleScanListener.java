package ble;

import com.lib.sdk.bean.bluetooth.XMBleInfo;

/**
 * Told of each device a Bluetooth scan (BleScanner) finds. Callers override it and may call
 * super.
 */
public class BleScanListener {
    /** A device advertising itself was found (the same device can be reported again). */
    public void onBleScanResult(XMBleInfo xmBleInfo) {
    }
}
