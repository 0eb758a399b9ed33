/*
 * Tracks whether a fragment is really on screen and turns the changes into tracking events. A
 * fragment counts as on screen only when it is resumed, its user-visible hint is set and it is not
 * hidden. onResume, onPause, onHiddenChanged and setUserVisibleHint all pass through
 * updateEventState, which starts an event or ends it only when that combined state actually
 * changes. Hidden and visible-hint changes are also pushed down recursively to child fragments of
 * this type.
 */
package com.mobile.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.analytics.AnalyticsHub;

public class BaseEventFragment extends Fragment {
    /**
     * True from a logged start until endEvent runs. It prevents the same event from being started
     * twice or ended twice.
     */
    public boolean eventActive = false;
    public boolean hidden = false;
    /**
     * True until the first start is logged, and passed to logEventStart with each start.
     */
    public boolean firstEvent = true;
    public boolean resumed = false;
    /**
     * Set by onDestroyView and cleared only in onCreate. A start after the view has been recreated
     * is therefore logged with destroyed = true.
     */
    public boolean destroyed = false;
    public long lastEventTime = System.currentTimeMillis();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventActive = false;
        hidden = false;
        firstEvent = true;
        destroyed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchHidden(hidden);
    }

    /**
     * Children receive the parent's hidden value, which overwrites their own flag. Children are
     * visited only while this fragment is added, because its child fragment manager is only usable
     * then.
     */
    public void dispatchHidden(boolean hidden) {
        this.hidden = hidden;
        updateEventState(!hidden);
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseEventFragment) {
                        BaseEventFragment base = (BaseEventFragment) fragment;
                        base.dispatchHidden(hidden);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateEventState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateEventState(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchUserVisible(isVisibleToUser);
    }

    public final void dispatchUserVisible(boolean isVisibleToUser) {
        updateEventState(isVisibleToUser);
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseEventFragment) {
                        BaseEventFragment base = (BaseEventFragment) fragment;
                        base.dispatchUserVisible(isVisibleToUser);
                    }
                }
            }
        }
    }

    /**
     * The argument only says which direction to check; isEventVisible decides. An active event
     * ends only when the argument is false and the fragment is really not visible, and a start
     * happens only when the argument is true and it is really visible. For example,
     * setUserVisibleHint(true) while paused does nothing, because `resumed` is false, and the
     * later onResume starts the event.
     */
    public final void updateEventState(boolean trueSate) {
        if (eventActive) {
            if (!trueSate) {
                if (!isEventVisible()) {
                    endEvent();
                    eventActive = false;
                }
            }
        } else {
            if (trueSate) {
                if (isEventVisible()) {
                    logEventStart(firstEvent, destroyed);
                    eventActive = true;
                    firstEvent = false;
                }
            }
        }
    }

    public boolean isEventVisible() {
        // All three conditions must hold, so pausing, hiding or clearing the hint each ends
        // visibility.
        return resumed && getUserVisibleHint() && !hidden;
    }

    /**
     * The parameters are not used here and are provided for overrides. The default records the
     * start time and reports the subclass's simple name with the hash code.
     */
    public void logEventStart(boolean firstEvent, boolean destroyed) {
        lastEventTime = System.currentTimeMillis();
        AnalyticsHub.tracker.screenView("com.xm.eventlogaws.XMLogEventManagerAWSImpl", this.getClass().getSimpleName(), hashCode() + "");
    }

    /**
     * Empty hook, called when visibility ends.
     */
    public void endEvent() {
    }
}
