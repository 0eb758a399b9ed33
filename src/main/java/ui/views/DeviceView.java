/*
 * View callbacks for a device screen: listing choices, reporting results and closing.
 */
package ui.views;

import android.content.Context;

public interface DeviceView {
    Context getContext();

    void finishView();

    void showList(String[] list, String product);

    void onResult(String error, boolean success);
}
