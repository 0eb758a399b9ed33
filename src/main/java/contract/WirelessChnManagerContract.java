package contract;

/**
 * What the wireless channel screen is told by its presenter.
 */
public interface WirelessChnManagerContract {

    /** The device's wireless channel config was read (true) or could not be read (false). */
    void onConfigLoaded(boolean autoState);

    /** A save of the config ended: true when the device took it. */
    void onSaveResult(boolean state);

    /** A raw JSON reply of the device, for screens that read more than the channel config. */
    void onJsonResult(String json, int len, int seq, boolean isNvr);
}
