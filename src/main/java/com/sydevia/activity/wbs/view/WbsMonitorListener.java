/*
 * Stores a WbsMonitorActivity and a RealPlayPresenter passed to its constructor, for use as a
 * BaseVideoPlayer extra-info provider.
 */
package com.sydevia.activity.wbs.view;

import app.monitor.play.RealPlayPresenter;
import player.BaseVideoPlayer;

public final class WbsMonitorListener implements BaseVideoPlayer.ExtraInfoProvider {
    public final WbsMonitorActivity activity;
    public final RealPlayPresenter callback;

    public WbsMonitorListener(
            WbsMonitorActivity activity,
            RealPlayPresenter callback) {
        this.activity = activity;
        this.callback = callback;
    }

}
