package listener;

import android.view.View;

/**
 * Receives long clicks on the items of a list.
 */
public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
