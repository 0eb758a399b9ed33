/*
 * Refreshes the router setting screen when the phone's Wi-Fi network changes. The constructor
 * records the current SSID from the provider and registers for network-state, Wi-Fi-state and
 * connectivity broadcasts. Each broadcast compares the provider's SSID with the last one seen and
 * calls updateWifiStatus on a change, or whenever Wi-Fi is switched on or off. release unregisters
 * the receiver and may be called more than once.
 */
package com.sydevia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.sydevia.activity.adddevice.RouteSettingActivity;

/**
 * Watches the phone's Wi-Fi while the router setting screen is open: when Wi-Fi is switched or
 * the phone joins another network, the screen shows the current network again. Registered on
 * creation, until release.
 */
public class WifiMonitor extends BroadcastReceiver {

    private final RouteSettingActivity activity;
    private final DeviceNameProvider wifiManager;
    private String lastSsid;
    private boolean registered;

    public WifiMonitor(RouteSettingActivity activity, DeviceNameProvider wifiManager) {
        this.activity = activity;
        this.wifiManager = wifiManager;
        // The baseline is taken before registering, so a broadcast that reports the same network
        // does not refresh the screen.
        this.lastSsid = wifiManager.getSsid();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(this, filter);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A closing or destroyed screen is not refreshed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String ssid = wifiManager.getSsid();
        // Null-aware comparison: null after null is no change, while null after "home" or "home"
        // after null is a change.
        boolean changed = ssid == null ? lastSsid != null : !ssid.equals(lastSsid);
        // A Wi-Fi on/off broadcast refreshes even when the SSID read is the same as before.
        if (changed || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            lastSsid = ssid;
            activity.updateWifiStatus();
        }
    }

    /** Stops watching. */
    public void release() {
        // The flag makes a second release do nothing. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, which is logged here
        // rather than thrown.
        if (registered) {
            registered = false;
            try {
                activity.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
