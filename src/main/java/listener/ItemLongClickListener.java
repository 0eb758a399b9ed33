package listener;

import android.view.View;

/**
 * Receives long clicks on the items of a list; true when the click was used.
 */
public interface ItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
