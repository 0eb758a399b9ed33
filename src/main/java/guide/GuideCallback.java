package guide;

import android.app.Activity;

/**
 * The welcome page as its ad controller drives it: the activity, and whether to show the guide
 * pages.
 */
public interface GuideCallback {
    Activity getActivity();

    void showGuide(boolean show);
}
