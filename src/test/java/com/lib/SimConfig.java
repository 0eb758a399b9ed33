package com.lib;

/** For tests: a config as a simulated device holds it, read back at the device. */
public final class SimConfig {
    private SimConfig() {
    }

    /** The config's value on a channel as JSON text ("null" when the device has none). */
    public static String held(String sn, String name, int channel) {
        synchronized (FunSDK.class) {
            SimDevice d = SimCloud.devices.get(sn);
            return d == null ? "null" : String.valueOf(d.config(name, channel));
        }
    }
}
