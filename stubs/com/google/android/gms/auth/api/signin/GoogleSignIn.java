// Stand-in for Google Sign-In's GoogleSignIn: the Google account signed in on this phone is the
// one a run or test puts there (putAccount), as a person would sign in beforehand; none until then.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /** Setup for runs and tests: the Google account signed in on this phone (null id: none). */
    public static synchronized void putAccount(String id, String idToken) {
        account = id == null ? null : new GoogleSignInAccount(id, idToken);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }
}
