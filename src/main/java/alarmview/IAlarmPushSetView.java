package alarmview;

import android.content.Context;

import com.lib.sdk.bean.NetworkPmsBean;

/**
 * View side of a device's alarm push settings, as DeviceAlarmManager reports to it: the configs
 * loaded, saves done, and the WeChat and LINE push switches; it also tells the manager the state of
 * its alarm and do-not-disturb switches.
 */
public interface IAlarmPushSetView {
    Context getContext();

    /** The alarm switch, 0 off or 1 on. */
    int getSignalLevel();

    /** The do-not-disturb switch, 0 off or 1 on. */
    int getNetworkType();

    /** Motion detection config read. */
    void onAlarmConfigLoaded(boolean success);

    /** A config write or push link answered. */
    void onSaveResult(boolean success);

    /** A setting was changed before its config came in. */
    void showDeviceNotSupportedMsg();

    /** Human detection config read: its switch shows. */
    void setHumanDetectionEnable(boolean enabled);

    /** Remote call config read. */
    void onSupportRemoteCall(boolean supported);

    void updatePushInterval(NetworkPmsBean bean);

    /** WeChat push is offered. */
    void setEnabledFlag(boolean enabled);

    /** WeChat push state checked. */
    void setHotspot(boolean enabled);

    /** WeChat push opened (true) or closed (false). */
    void showUpdateResult(boolean success);

    /** LINE push is offered. */
    void showLinePushItem(boolean enabled);

    /** LINE push state checked. */
    void setLinePushState(boolean enabled);

    /** LINE push opened or closed: whether a LINE account is bound, and the new state. */
    void updateEventSwitchStatus(boolean hasBoundLine, boolean opened);
}
