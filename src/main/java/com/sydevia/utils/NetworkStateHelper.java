package com.sydevia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

import listener.NetworkStateListener;

/**
 * Follows the phone's Wi-Fi for an add-device screen and joins a device's access point:
 * connect() switches to an SSID (the result of the switch comes to the listener with the
 * network type, the SSID and the BSSID), restoreNetwork() goes back to the network the phone
 * was on before unless release() let go of it, destroy() stops following.
 */
public class NetworkStateHelper {
    private final Context context;
    private final DeviceNameProvider wifi;
    private NetworkStateListener listener;
    private final WifiManager wifiManager;
    private String originalSsid;
    private int lastConnectionType = -1;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (listener == null || intent == null) {
                return;
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // The SSID in quotes, as Android reports it; the BSSID of the access point.
                    listener.onNetworkStateChanged(info.getDetailedState(), info.getType(),
                            "\"" + wifi.getSsid() + "\"", intent.getStringExtra(WifiManager.EXTRA_BSSID));
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                listener.onWifiAvailabilityChanged(state == WifiManager.WIFI_STATE_ENABLED);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int type = NetworkUtils.getNetworkType(ctx);
                if (type != lastConnectionType) {
                    lastConnectionType = type;
                    listener.onConnectionTypeChanged(type);
                }
            }
        }
    };

    public NetworkStateHelper(Context context, DeviceNameProvider wifi) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifi = wifi;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.listener = context instanceof NetworkStateListener ? (NetworkStateListener) context : null;
        this.originalSsid = wifi.getSsid();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    public boolean isCurrentWifi(String ssid) {
        return ssid != null && ssid.equals(wifi.getSsid());
    }

    /**
     * Switches to ssid (an open network, or one saved in the phone). 1 when the switch started
     * (its end comes to the listener), 0 when already on it, -1 when the phone can't switch.
     */
    @SuppressWarnings("deprecation")
    public int connect(String ssid, boolean hasPassword) {
        if (ssid == null || wifiManager == null) {
            return -1;
        }
        if (isCurrentWifi(ssid)) {
            return 0;
        }
        int networkId = -1;
        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration config : saved) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    networkId = config.networkId;
                    break;
                }
            }
        }
        if (networkId < 0 && !hasPassword) {
            networkId = wifi.saveNetwork(wifi.createWifiConfig(ssid, null));
        }
        if (networkId < 0) {
            return -1;
        }
        return wifiManager.enableNetwork(networkId, true) ? 1 : -1;
    }

    /** Goes back to the network the phone was on when the screen opened. */
    public void restoreNetwork() {
        if (originalSsid != null && !originalSsid.isEmpty() && !isCurrentWifi(originalSsid)) {
            connect(originalSsid, true);
        }
    }

    /**
     * The listener lets go of the network the phone was on when it opened (a device's hotspot,
     * say): it keeps hearing about the network, and restoreNetwork() no longer switches back.
     */
    public void release(NetworkStateListener who) {
        if (listener == who) {
            originalSsid = null;
        }
    }

    public void destroy() {
        listener = null;
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            registered = false;
        }
    }
}
