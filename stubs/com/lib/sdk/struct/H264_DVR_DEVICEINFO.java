// Stands in for the device SDK's device info struct (com.lib.sdk.struct.H264_DVR_DEVICEINFO); the
// app reads the device type from it.
package com.lib.sdk.struct;

public class H264_DVR_DEVICEINFO {
    public int st_16_deviceTye;
}
