// Stands in for the device SDK's "System.TimeZone" config bean (com.lib.sdk.bean.TimeZoneBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class TimeZoneBean implements Serializable {
    /** Minutes west of UTC. */
    public int timeMin;
}
