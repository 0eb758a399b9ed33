/*
 * Host screen that supplies its activity and handles orientation, volume and messages.
 */
package app.ui;

import android.app.Activity;

public interface ScreenHost {
    Activity getActivity();

    void setOrientation(int mode);

    void setVolume(float volumePercent);

    void showMessage(String message);
}
