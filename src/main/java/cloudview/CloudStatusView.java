package cloudview;

/**
 * The screen listing the account's devices with their cloud services; app.cloud.CloudDeviceAdapter
 * reports which part of a device's row was tapped, with that device's id.
 */
public interface CloudStatusView {
    void onDeviceClick(String devId);

    void onCloudVideoClick(String devId);

    void onCloudServiceClick(String devId);

    void onCellularTrafficClick(String devId);
}
