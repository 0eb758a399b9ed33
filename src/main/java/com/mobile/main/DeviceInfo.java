/*
 * Plain holder pairing one device's system info with its numeric type and name.
 */
package com.mobile.main;

import com.lib.sdk.bean.SystemInfoBean;

public class DeviceInfo {

    public SystemInfoBean systemInfo;
    public int deviceType;
    public String deviceName;

}
