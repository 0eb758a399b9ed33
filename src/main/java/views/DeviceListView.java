package views;

/**
 * The screen that shows the account's device list, told by device.list.DeviceListPresenter when a
 * refresh of all devices has finished.
 */
public interface DeviceListView {
    void refreshDeviceList();
}
