/*
 * Forwards a dialog click to the owning VideoWatchTask's callback as onKeepWatching for that
 * task's device id.
 */
package push;

import android.view.View;

public class KeepWatchingClick implements View.OnClickListener {
    private final VideoWatchTask task;

    public KeepWatchingClick(VideoWatchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        task.callback.onKeepWatching(task.devId);
    }
}
