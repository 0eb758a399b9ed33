// Stand-in for the Facebook SDK's CallbackManagerImpl, made by the project's
// CallbackManager.Factory.create(). No Facebook screen is ever started in this build, so no
// activity result belongs to it: every result is left to the caller.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
