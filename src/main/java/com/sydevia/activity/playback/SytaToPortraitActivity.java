package com.sydevia.activity.playback;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Cloud video playback for devices whose picture is taller than wide: kept in portrait, and full
 * window means the video alone on the screen.
 */
public class SytaToPortraitActivity extends SytaToActivity {

    @Override
    public void onDataLoaded(Bundle bundle) {
        super.onDataLoaded(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setFullWnd(boolean full) {
        super.setFullWnd(full);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Leaves the full window. */
    public void exitFullWnd() {
        setFullWnd(false);
    }
}
