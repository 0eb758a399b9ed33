// Stands in for the device SDK's "Camera.ParamEx" config bean (com.lib.sdk.bean.CameraParamExBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class CameraParamExBean implements Serializable {
    public String Style = "typedefault";
    public int CorridorMode;
    public int LowLuxMode;
    public int NightEnhance;
    public BroadTrends BroadTrends;
    public Integer MicroFillLight;
    public DayNightSwitch DayNightSwitch = new DayNightSwitch();

    /** Wide dynamic range: automatic gain switch. */
    public static class BroadTrends implements Serializable {
        public int AutoGain;
    }

    /** Day/night switching: mode and the day period kept. */
    public static class DayNightSwitch implements Serializable {
        public int SwitchMode;
        /** The day span kept, "enable hh:mm:ss-hh:mm:ss". */
        public String KeepDayPeriod;
    }
}
