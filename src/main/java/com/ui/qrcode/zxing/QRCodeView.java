package com.ui.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * QR scanning view. Whoever scans hands each decoded text to a QrCodeCallback; an empty text
 * means nothing was found.
 */
public class QRCodeView extends FrameLayout {

    public interface QrCodeCallback {
        void handleScanResult(String scanResult);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
