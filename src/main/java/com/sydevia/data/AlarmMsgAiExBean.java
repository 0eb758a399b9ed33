/*
 * Wraps an alarm event string and the SDK's AlarmInfo.LinkCenterExt object, with a selection flag
 * that starts false; all three change only through the setters.
 */
package com.sydevia.data;

import com.lib.sdk.bean.alarm.AlarmInfo;

public class AlarmMsgAiExBean {

    private String event;
    private boolean isSelected;
    private AlarmInfo.LinkCenterExt linkCenterExt;

    public String getEvent() {
        return event;
    }

    public AlarmInfo.LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLinkCenterExt(AlarmInfo.LinkCenterExt linkCenterExt) {
        this.linkCenterExt = linkCenterExt;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
