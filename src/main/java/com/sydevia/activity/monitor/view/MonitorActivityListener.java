/*
 * Holds a MonitorActivity and a channel number for the video player's ExtraInfoProvider role; it
 * adds no methods of its own.
 */
package com.sydevia.activity.monitor.view;

import player.BaseVideoPlayer;

public final class MonitorActivityListener implements BaseVideoPlayer.ExtraInfoProvider {
    public final MonitorActivity activity;
    public final int channel;

    public MonitorActivityListener(MonitorActivity activity,int channel){
        this.activity = activity;
        this.channel = channel;
    }

}
