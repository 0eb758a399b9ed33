/*
 * Callback that receives the selected PopItemOneDayPlay item.
 */
package app.dialog;

import com.sydevia.data.PopItemOneDayPlay;

public interface OneDayPlayListener {
    void onItemSelected(PopItemOneDayPlay playItem);
}
