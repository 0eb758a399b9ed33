/*
 * Holds one scanned QR code string, set by the constructor and reachable through the public field
 * or the accessors.
 */
package com.sydevia.data.eventbusbean;

/**
 * 扫一扫二维码扫描结果
 */
public class ScanQrCodeInfo {
    //二维码数据
    public String qrCodeData ;

    public ScanQrCodeInfo(String info) {
        this.qrCodeData = info;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

}
