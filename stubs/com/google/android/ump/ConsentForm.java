// Stand-in for Google's User Messaging Platform (consent SDK) ConsentForm. No consent form is
// ever required in this build, so none is loaded; show, if reached, dismisses at once.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /** Dismissed without an error, after the caller's current work. */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
