package app.base2;

import android.content.Context;

import listeners.ModeCallback;

/**
 * Light settings of a double light bulb (infrared and white light): the white-light settings
 * with the list of the camera's day/night light modes, which is how such a bulb switches between
 * its lights. Period times are picked through the page's number picker.
 */
public class DoubleLightView extends WhiteLightSettingView {

    public DoubleLightView(Context context, String devId) {
        super(context, devId, null);
        // Start (1) and end (2) times go to the page's picker, start first.
        callback2 = new ModeCallback() {
            @Override
            public void onPeriodTimeClick(int type, int minute, int hour) {
                if (callback != null) {
                    callback.showNumberPicker(hour, minute, type == 1);
                }
            }
        };
        setLightModeSupported(true);
    }
}
