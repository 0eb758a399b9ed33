// Stands in for the device SDK's alarm linkage block (com.lib.sdk.bean.EventHandler), the
// "EventHandler" object of alarm configs: what an alarm triggers and when.
package com.lib.sdk.bean;

import java.io.Serializable;

public class EventHandler implements Serializable {
    public boolean MessageEnable;
    public boolean RecordEnable;
    public boolean SnapEnable;
    public boolean VoiceEnable;
    public boolean AlarmOutEnable;
    /** Record/snapshot channel masks, hex text ("0x00000001"). */
    public String RecordMask = "0x00000000";
    public String SnapShotMask = "0x00000000";
    public int RecordLatch;
    public int AlarmOutLatch;
    public int VoiceType;
    public int VoiceTipInterval;
    /** Schedule: 7 days of 6 sections, "enable hh:mm:ss-hh:mm:ss". */
    public String[][] TimeSection;
    /** PTZ links per channel: {"Preset"|"None", id}. */
    public Object[][] PtzLink;
}
