package fl;

/**
 * View side of the gateway's smart devices page: the mode menu, the sub-device list and their link
 * states, as DevicePresenter reports them.
 */
public interface SmartDeviceView {
    /** The mode list or the current mode changed. */
    void onDataChanged();

    /** The sub-device list was (re)loaded. */
    void onLoadComplete();

    /** The link state of the device at position came in. */
    void onItemCheckChanged(int position, boolean isChecked);

    /** The gateway has PTZ presets that an alarm can turn the camera to. */
    void showPresetItem();
}
