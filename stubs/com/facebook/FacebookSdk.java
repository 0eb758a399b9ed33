// Stand-in for the Facebook SDK's FacebookSdk, beside the project's own com.facebook
// CallbackManager and LoginResult. Sign-in services get plain stand-ins: initialising only marks
// the SDK ready; nothing reaches Facebook.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
