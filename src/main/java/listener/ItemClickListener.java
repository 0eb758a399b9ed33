package listener;

import android.view.View;

/**
 * Receives clicks on the items of a list.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
