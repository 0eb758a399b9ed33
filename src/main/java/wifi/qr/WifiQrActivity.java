/*
 * Presenter, built on BasePresenter with DeviceManager as its model, that turns the current Wi-Fi
 * connection into a QR code bitmap. buildQrCode reads connection data through WifiHelper and
 * encodes it with QrCodeEncoder. It reports the outcome to the WifiQrView when the encoder's
 * callback fires.
 */
package wifi.qr;

import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.text.format.Formatter;

import com.lib.MsgContent;
import presenter.BasePresenter;

import ac.ConnectInfo;
import device.DeviceManager;
import app.util.AppUtils;
import de.WifiHelper;
import qe.WifiQrView;
import vb.ManagerClient;
import vb.ManagerProvider;

public class WifiQrActivity extends BasePresenter<DeviceManager> {
    public WifiQrView view;
    public ScanResult scanResult;
    public WifiHelper wifiHelper;

    public WifiQrActivity(WifiQrView view) {
        this.view = view;
        wifiHelper = WifiHelper.create(view.getContext());
    }

    @Override
    public DeviceManager createModel() {
        return DeviceManager.getInstance();
    }

    public Bitmap buildQrCode() {
        WifiInfo wifiInfo = wifiHelper.getWifiInfo();
        DhcpInfo dhcpInfo = wifiHelper.getDhcpInfo();

        String ssid = AppUtils.normalizeSsid(wifiHelper.getRawSsid());
        // Finds the scan entry for the normalized SSID; its capabilities string supplies the auth
        // type, and the entry is kept in scanResult.
        scanResult = wifiHelper.getScanResult(ssid);

        int authType = AppUtils.getSecurityType(scanResult.capabilities);
        // Formats the int from DhcpInfo.ipAddress as dotted text.
        String gatewayIp = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        // Colons are stripped from the MAC address that WifiInfo reports; for example,
        // aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
        String bssid = wifiInfo.getMacAddress().replace(":", "");

        Bitmap bitmap = QrCodeEncoder.encode(ssid, "PASSWORD_PLACEHOLDER", authType, bssid,
                gatewayIp, new DeviceManager.ConnectCallback() {
            @Override
            public void onResult(int result) {
                // Only negative results reach the view; zero or positive results leave it
                // unchanged.
                if (result < 0) {
                    view.setQrResult(false, null);
                }
            }

            @Override
            public void onConnected(ConnectInfo connectInfo) {
                // Registers a listener with empty handlers for the connection, then tells the view
                // the connection succeeded.
                ManagerProvider.getInstance().registerListener(connectInfo, new ManagerClient.ManagerCallback() {
                    @Override
                    public void onEvent(int messageType, int state) {
                    }

                    @Override
                    public void onMessage(Message msg, MsgContent msgContent) {
                    }

                    @Override
                    public void onState(int messageType) {
                    }
                });

                view.setQrResult(true, connectInfo);
            }
        });
        // The encoder is cleaned up as soon as encode has returned the bitmap.
        QrCodeEncoder.cleanup();
        return bitmap;
    }
}
