package com.xm.device.idr.entity;

/** Event posted when a doorbell or peephole device calls the app. */
public class IDRReceiverCall {
    public String sn;

    public IDRReceiverCall(String sn) {
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }
}
