// Stands in for the device SDK's tour point (com.lib.sdk.bean.tour.TourBean).
package com.lib.sdk.bean.tour;

import java.io.Serializable;

public class TourBean implements Serializable {
    public int Id;
    public int Time;
    public int Step;
}
