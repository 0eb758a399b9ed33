// Stand-in for the Facebook SDK's AppEventsLogger. Analytics events are dropped: activating the
// app only checks that the SDK stand-in was initialised first, as the real logger requires.
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize was not called");
        }
    }
}
