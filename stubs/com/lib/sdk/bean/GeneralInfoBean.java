// Stands in for the device SDK's "General.General" config bean (com.lib.sdk.bean.GeneralInfoBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class GeneralInfoBean implements Serializable {
    /** "OverWrite" or "StopRecord" when the disk is full. */
    public String OverWrite = "OverWrite";
}
