package com.xm.device.idr.entity;

/**
 * Event posted when a screen of a low-power device closes, with the device's wake state
 * (10003: going to sleep). Receivers refresh the device's state after getDelayUpdateDevStateTimes.
 */
public class IDRStateResult {
    /** A device that is going to sleep is asked for its state only after this many ms. */
    public static final int SLEEP_DELAY_MS = 5000;

    public String sn;
    public int state;

    public IDRStateResult(String sn, int state) {
        this.sn = sn;
        this.state = state;
    }

    public String getSN() {
        return sn;
    }

    /** Ms to wait before the device's state is read again. */
    public long getDelayUpdateDevStateTimes() {
        return state == 10003 ? SLEEP_DELAY_MS : 0;
    }
}
