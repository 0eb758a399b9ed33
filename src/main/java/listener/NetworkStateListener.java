package listener;

import android.net.NetworkInfo;

/**
 * Told by NetworkStateHelper when the phone's connection to a device's network changes: its
 * state (with an error code and text when it failed) and the connection type.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkInfo.DetailedState state, int errorCode, String errorMsg);

    void onConnectionTypeChanged(int connType);
}
