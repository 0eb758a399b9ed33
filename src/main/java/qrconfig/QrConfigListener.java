package qrconfig;

/** Told whether the device configured by QR code has reported to the cloud. */
public interface QrConfigListener {
    void onQrCodeResult(boolean success);
}
