/*
 * Lets a component read its hosting activity and report an integer state.
 */
package ui.host;

import android.app.Activity;

public interface ActivityHost {
    void setState(int state);

    Activity getActivity();
}
