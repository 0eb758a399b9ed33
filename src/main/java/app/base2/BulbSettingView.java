package app.base2;

import android.content.Context;
import android.view.View;

import listeners.ModeCallback;

/**
 * Light settings of a live-view window: the white-light settings of the camera, or, for a camera
 * whose only light is the intelligent alert's, the same view without the light modes. Period times
 * are picked through the page's number picker.
 */
public class BulbSettingView extends WhiteLightSettingView {

    public BulbSettingView(Context context, String devId) {
        this(context, devId, true);
    }

    public BulbSettingView(Context context, String devId, boolean whiteLight) {
        super(context, devId, null);
        // Start (1) and end (2) times go to the page's picker, start first.
        modeCallback = new ModeCallback() {
            @Override
            public void onPeriodTimeClick(int type, int minute, int hour) {
                if (callback != null) {
                    callback.showNumberPicker(hour, minute, type == 1);
                }
            }
        };
        // Without a white light only the intelligent alert rows stay.
        if (!whiteLight) {
            if (controlModeItem != null) {
                controlModeItem.setVisibility(View.GONE);
            }
            if (timeSettingLayout != null) {
                timeSettingLayout.setVisibility(View.GONE);
            }
        }
    }
}
