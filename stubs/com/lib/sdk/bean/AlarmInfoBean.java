// Stands in for the device SDK's alarm config bean (com.lib.sdk.bean.AlarmInfoBean): the form of
// "Detect.MotionDetect", "Alarm.PIR", "Detect.HumanDetection" and similar configs.
package com.lib.sdk.bean;

import java.io.Serializable;

public class AlarmInfoBean implements Serializable {
    public boolean Enable;
    public int Level;
    public int AlarmType;
    public float PIRCheckTime;
    public int PirSensitive;
    public PirTimeSections PirTimeSection;
    public EventHandler EventHandler = new EventHandler();

    /** PIR schedule: two sections, each a switch, "hh:mm" span and week mask. */
    public static class PirTimeSections implements Serializable {
        public PirTimeSection PirTimeSectionOne = new PirTimeSection();
        public PirTimeSection PirTimeSectionTwo = new PirTimeSection();

        /** One section of the PIR schedule. */
        public static class PirTimeSection implements Serializable {
            public boolean Enable;
            public String StartTime = "00:00";
            public String EndTime = "24:00";
            public int WeekMask = 127;
        }
    }
}
