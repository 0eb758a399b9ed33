package listener;

import android.net.NetworkInfo;

/**
 * Told by NetworkStateHelper when the phone's Wi-Fi changes: the connection state with the
 * network type (ConnectivityManager.TYPE_*), the SSID in quotes as Android reports it and the
 * access point's BSSID; the connection type; Wi-Fi switched on or off.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkInfo.DetailedState state, int netType, String ssid, String bssid);

    void onConnectionTypeChanged(int connType);

    /** Wi-Fi was switched on (true) or off; most screens don't follow it. */
    default void onWifiAvailabilityChanged(boolean available) {
    }
}
