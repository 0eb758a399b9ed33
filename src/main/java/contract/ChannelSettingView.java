package contract;

/**
 * A channel's settings screen, told by CameraFunctionPresenter what the channel's camera supports,
 * how its settings stand and how a firmware upgrade goes.
 */
public interface ChannelSettingView {
    /** The camera has a PIR (body heat) sensor, so the alarm entry shows. */
    void showIdrAlarmItem();

    /** The camera detects people. */
    void showHumanDetectionItem();

    /** The camera lists day/night modes. */
    void setNightVersionVisible(boolean isVisible);

    /** A reboot or reset command ended: its name, empty when it failed. */
    void onRebootOrResetResult(String action);

    void setChannelNameText(String channelName);

    /** The channel title was saved, or not. */
    void onSaveResult(boolean result);

    /** A load ended; the waiting bar goes. */
    void onHideLoading(boolean isSuccess);

    /** The camera's firmware was checked: whether an update is being made, whether it is the latest. */
    void onUpdateStatus(boolean isUpdating, boolean hasLatestVersion);

    /** Reboot and reset are offered for digital (network camera) channels. */
    void setRestartItemsVisible(boolean isVisible);

    /** The day/night mode's name, null when the camera has none. */
    void setDayNightModeValue(String dayNightMode);

    /** The channel title the user typed. */
    String getChannelName();

    /** Upgrade stage (1 download, 2 transfer, 3 write, 10 done) and its progress or error. */
    void onUpdateProgress(int state, int progress);

    void onUpdateError(int state);

    /** The device went away during the upgrade. */
    void stopUpdateAndRelease();
}
