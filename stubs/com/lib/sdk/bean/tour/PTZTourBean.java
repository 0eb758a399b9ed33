// Stands in for the device SDK's PTZ tour (com.lib.sdk.bean.tour.PTZTourBean).
package com.lib.sdk.bean.tour;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PTZTourBean implements Serializable {
    public int Id;
    public String Name;
    public List<TourBean> Tour = new ArrayList<>();
}
