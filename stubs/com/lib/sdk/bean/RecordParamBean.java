// Stands in for the device SDK's "Record" config entry (com.lib.sdk.bean.RecordParamBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class RecordParamBean implements Serializable {
    /** "ConfigRecord", "ManualRecord" or "ClosedRecord". */
    public String RecordMode = "ConfigRecord";
    public int PacketLength = 5;
    /** Per weekday 6 sections, "enable hh:mm:ss-hh:mm:ss", and their record type masks. */
    public String[][] TimeSection = new String[7][6];
    public String[][] Mask = new String[7][6];
}
