// Stands in for the device SDK's tour state (com.lib.sdk.bean.tour.TourState).
package com.lib.sdk.bean.tour;

public enum TourState {
    IDLE, RUNNING, STOPPED
}
