// Stands in for the device SDK's "General.Location" config bean (com.lib.sdk.bean.GeneralLocationBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class GeneralLocationBean implements Serializable {
    /** "PAL" or "NTSC". */
    public String VideoFormat;
}
