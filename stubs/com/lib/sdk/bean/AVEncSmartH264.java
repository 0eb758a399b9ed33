// Stands in for the device SDK's "AVEnc.SmartH264" config entry (com.lib.sdk.bean.AVEncSmartH264).
package com.lib.sdk.bean;

import java.io.Serializable;

public class AVEncSmartH264 implements Serializable {
    public boolean SmartH264;
}
