package app.monitor.play;

import media.PlayInfo;

/** Play information of a live window that also shows the device's name. */
public class NamedPlayInfo extends PlayInfo {
    public String devName;
}
