// Stands in for the device SDK's "OPPTZControl" command bean (com.lib.sdk.bean.OPPTZControlBean): a PTZ
// command ("SetPreset", "GotoPreset", "StartTour", ...) and its parameters.
package com.lib.sdk.bean;

import java.io.Serializable;

public class OPPTZControlBean implements Serializable {
    public String Command;
    public Parameter Parameter = new Parameter();

    /** The command's parameters. */
    public static class Parameter implements Serializable {
        public int Channel;
        public int Preset;
        public int PresetIndex;
        public String PresetName;
        public int Step = 3;
        public int Tour;
        public int TourTimes;
    }
}
