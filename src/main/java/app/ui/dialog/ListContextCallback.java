/*
 * Callback for item checks, list selection with its current value and refresh, and it also
 * supplies a Context.
 */
package app.ui.dialog;

import android.content.Context;

public interface ListContextCallback {
    Context getContext();

    void onItemChecked(String item, boolean selected);

    void onListSelected(String[] keys, String currentValue);

    void onRefresh();
}
