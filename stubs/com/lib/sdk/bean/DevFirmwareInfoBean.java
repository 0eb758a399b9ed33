// Stands in for the cloud SDK's firmware info of a device (com.lib.sdk.bean.DevFirmwareInfoBean); the
// app only hands it to listeners.
package com.lib.sdk.bean;

import java.io.Serializable;

public class DevFirmwareInfoBean implements Serializable {
}
