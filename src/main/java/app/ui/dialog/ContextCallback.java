/*
 * Callback for checked or unchecked items that also supplies a Context.
 */
package app.ui.dialog;

import android.content.Context;

public interface ContextCallback {
    void onItemChecked(String item, boolean selected);

    Context getContext();
}
