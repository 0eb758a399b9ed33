package alarmview;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The alarm pictures screen as AlarmPicPresenter drives it.
 */
public interface AlarmPicView {
    Context getContext();

    /** The screen the picture list belongs to. */
    Activity getActivity();

    RecyclerView getRecyclerView();

    /** The delete of the selected pictures ended. */
    void setOperationResult(boolean success);

    /** A picture of the save was handled: its success, how many are saved in all, how many are done. */
    void onItemLoaded(boolean success, int total, int done);
}
