package contract;

import android.view.View;

/**
 * Told of an action on an item of the alarm video list: the view, the action (1: play) and the
 * item's position.
 */
public interface PlaybackCallback {
    void onItemAction(View view, int action, int position);
}
