// Stand-in for the LINE SDK's login: the LINE account signed in on this phone is the one a run or
// test puts there (putAccount), as a person would sign in beforehand; none until then.
package com.linecorp.linesdk;

import android.content.Context;

public final class LineLogin {
    private static LineProfile profile;

    private LineLogin() {
    }

    /** Setup for runs and tests: the LINE account signed in on this phone (null id: none). */
    public static synchronized void putAccount(String userId, String displayName) {
        profile = userId == null ? null : new LineProfile(userId, displayName);
    }

    /** The profile of the account signed in on this phone, null when none is. */
    public static synchronized LineProfile getSignedInProfile(Context context) {
        return profile;
    }
}
