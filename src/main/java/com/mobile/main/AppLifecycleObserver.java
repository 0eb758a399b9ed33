/*
 * Tracks whether the observed lifecycle is started. On each change it posts an EventBackgroundMsg
 * with the new state on the default EventBus, and entering the foreground also posts an EventPush
 * first.
 */
package com.mobile.main;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.sydevia.data.eventbusbean.EventBackgroundMsg;
import com.sydevia.data.eventbusbean.EventPush;
import com.sydevia.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class AppLifecycleObserver implements LifecycleObserver {
    /**
     * Static, so any code can read the last recorded state; false until the first ON_START.
     */
    public static boolean foreground = false;
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        foreground = false;
        Logger.logErrorMessage("tag1","onAppBackground");
        EventBus.getDefault().post(new EventBackgroundMsg(foreground));
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        foreground = true;
        Logger.logErrorMessage("tag1","onAppForeground");
        EventBus.getDefault().post(new EventPush());
        EventBus.getDefault().post(new EventBackgroundMsg(foreground));
    }
}
