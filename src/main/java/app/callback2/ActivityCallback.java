/*
 * Contract an activity host implements so other code can reach the Activity, toggle refresh and
 * progress, and pass selection changes.
 */
package app.callback2;

import android.app.Activity;

public interface ActivityCallback {

    Activity getActivity();

    void setRefreshEnabled(boolean enabled);

    void updateSelection(int[] origins,int[] news);

    void setProgressVisible(boolean visible);
}
