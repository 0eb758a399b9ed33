/*
 * Screen contract for network-related device switches: a caller reads the context, network type
 * and signal level, sets each toggle's state, asks for a network refresh, and delivers
 * NetworkPmsBean data through onNetworkPms.
 */
package app.belralia;

import android.content.Context;

import com.lib.sdk.bean.NetworkPmsBean;

public interface NetworkView {
    Context getContext();

    void setSoundEnabled(boolean isEnabled);

    void setLinkEnabled(boolean isEnabled);

    void setEnabledFlag(boolean isEnabled);

    void setStates(boolean isEnabled, boolean isMotionEnabled);

    void setRecordEnabled(boolean isEnabled);

    void setMotionEnabled(boolean isEnabled);

    void setWifiEnabled(boolean isEnabled);

    void setPowerSave(boolean isEnabled);

    void setWiredEnabled(boolean isEnabled);

    void refreshNetwork();

    void setHotspot(boolean isEnabled);

    int getNetworkType();

    int getSignalLevel();

    void onNetworkPms(NetworkPmsBean networkPms);
}
