// Stands in for the device SDK's "OPCompressPic" command bean (com.lib.sdk.bean.OPCompressPicBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class OPCompressPicBean implements Serializable {
    public int Width;
    public int Height;
    public String PicName;
}
