package push;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * The orientation of the playback and live-view pages: portrait (windowed) or landscape (full
 * screen), either fixed by the user's button or following the phone's sensor while enabled.
 */
public class OrientationHelper {
    private static final int MODE_PORTRAIT = 0;
    private static final int MODE_LANDSCAPE = 1;

    private static final OrientationHelper INSTANCE = new OrientationHelper();
    /** The orientation last asked for. */
    private static int mode = MODE_PORTRAIT;

    /** True while the page follows the sensor. */
    private boolean sensorEnabled;

    private OrientationHelper() {
    }

    public static OrientationHelper getInstance() {
        return INSTANCE;
    }

    /** 0 (portrait) or 1 (landscape), whichever was asked for last. */
    public static int getMode() {
        return mode;
    }

    /** The page turns with the phone from now on. */
    public void enable(Activity activity) {
        sensorEnabled = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /** keep = true lets the page turn with the phone; false fixes it where it is. */
    public void enable(Activity activity, boolean keep) {
        if (keep) {
            enable(activity);
        } else {
            disable(activity);
        }
    }

    /** The page stays in its current orientation. */
    public void disable(Activity activity) {
        sensorEnabled = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /** Stops following the sensor; with portrait = true the page also returns to portrait. */
    public void disable(Activity activity, boolean portrait) {
        if (portrait) {
            setPortrait(activity, true);
        } else {
            disable(activity);
        }
    }

    /**
     * Turns the page to portrait. fixed = true keeps it there (a button press); false turns it but
     * lets the sensor take over again when it is enabled.
     */
    public void setPortrait(Activity activity, boolean fixed) {
        apply(activity, MODE_PORTRAIT, fixed);
    }

    /** Turns the page to landscape; fixed as in setPortrait. */
    public void setLandscape(Activity activity, boolean fixed) {
        apply(activity, MODE_LANDSCAPE, fixed);
    }

    /** Back to portrait (leaving full screen). */
    public void setOrientation(Activity activity, boolean fixed) {
        setPortrait(activity, fixed);
    }

    public void setEnabled(Activity activity, boolean fixed) {
        setPortrait(activity, fixed);
    }

    /** Holds the windowed (portrait) layout, e.g. while talking. */
    public void lockForWindowed(Activity activity, boolean fixed) {
        setPortrait(activity, fixed);
    }

    /** Holds the full-screen (landscape) layout, e.g. while talking. */
    public void lockForFullScreen(Activity activity, boolean fixed) {
        setLandscape(activity, fixed);
    }

    /** Ends a hold: the page follows the sensor again. */
    public void unlock(Activity activity) {
        enable(activity);
    }

    /** Applies the last asked-for orientation again. */
    public void refresh(Activity activity, boolean fixed) {
        apply(activity, mode, fixed);
    }

    /** The page leaves: its orientation is no longer managed. */
    public void release(Activity activity) {
        sensorEnabled = false;
        mode = MODE_PORTRAIT;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void apply(Activity activity, int newMode, boolean fixed) {
        mode = newMode;
        if (fixed || !sensorEnabled) {
            activity.setRequestedOrientation(newMode == MODE_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fixed) {
                sensorEnabled = false;
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
