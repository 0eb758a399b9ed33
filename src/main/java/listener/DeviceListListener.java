package listener;

/**
 * The device list screen as the device list presenter drives it.
 */
public interface DeviceListListener {
    void onDeviceStateChanged(String devId, int state);

    void setRefreshing(boolean refreshing);

    void onDeviceListUpdated();
}
