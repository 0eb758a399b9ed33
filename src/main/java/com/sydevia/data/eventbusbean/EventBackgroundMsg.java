/*
 * Holds one background flag, set by the constructor and read through the public field.
 */
package com.sydevia.data.eventbusbean;

public class EventBackgroundMsg {

    public EventBackgroundMsg(boolean isBackground) {
        this.isBackground = isBackground;
    }

    public boolean isBackground ;

}
