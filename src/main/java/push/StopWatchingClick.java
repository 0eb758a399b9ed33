/*
 * Forwards a dialog click to the owning VideoWatchTask's callback as onStopWatching for that
 * task's device id.
 */
package push;

import android.view.View;

public class StopWatchingClick implements View.OnClickListener {
    private final VideoWatchTask task;

    public StopWatchingClick(VideoWatchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        task.callback.onStopWatching(task.devId);
    }
}
