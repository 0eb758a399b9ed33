package contract;

import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

/**
 * Told of what happens on the items of the alarm video lists: an action on an item (1: play its
 * video, 2: show its picture), edit mode asked for or ended, a picture to open, the select-all
 * state and a delete asked for one item.
 */
public interface PlaybackCallback {
    void onItemAction(View view, int action, int position);

    /** A long press asked for edit mode; fromSelect: the pressed item is checked already. */
    void onEditModeRequested(boolean fromSelect);

    void onEditCancel();

    /** The picture of the item at position is to be loaded and opened. */
    void loadAndShowImage(int position);

    /** The checked items changed; allSelected: every item is checked. */
    void updateSelectCheck(boolean allSelected);

    void onItemDelete(View view, AlarmPicVideoInfo info, int position);
}
