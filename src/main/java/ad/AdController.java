package ad;

import android.app.Activity;

import app.util.PreferenceHelper;
import guide.GuideCallback;

/**
 * The splash ad of the welcome page. This build has no ad network, so no ad ever loads; the
 * welcome page then shows its guide pages once, on the first start.
 */
public class AdController {
    private static final String KEY_GUIDE_SHOWN = "welcome_guide_shown";

    private final GuideCallback host;
    private boolean paused;
    private boolean stopped;

    public AdController(GuideCallback host) {
        this.host = host;
        Activity activity = host.getActivity();
        boolean firstStart = activity != null
                && !PreferenceHelper.getInstance(activity).getBoolean(KEY_GUIDE_SHOWN, false);
        if (firstStart) {
            PreferenceHelper.getInstance(activity).putBoolean(KEY_GUIDE_SHOWN, true);
        }
        host.showGuide(firstStart);
    }

    /** Whether an ad is ready to show (never: no ad loads). */
    public boolean hasAd() {
        return false;
    }

    /** The page an ad opens when tapped; none without an ad. */
    public String getAdUrl() {
        return null;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
