package app.base2;

import android.content.Context;

/**
 * Light settings of a double light bulb (infrared and white light): the white-light settings
 * with the list of the camera's day/night light modes, which is how such a bulb switches between
 * its lights; period times go to the page's number picker, as in BulbSettingView.
 */
public class DoubleLightView extends BulbSettingView {

    public DoubleLightView(Context context, String devId) {
        super(context, devId);
        setLightModeSupported(true);
    }
}
