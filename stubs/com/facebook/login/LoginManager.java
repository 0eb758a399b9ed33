// Stand-in for the Facebook SDK's LoginManager. The phone's Facebook app is signed in to the
// account that a run or test puts there (putAccount), as a person would sign in beforehand; a
// login then succeeds with that account's user id and token, and is cancelled when none is there.
// Answers reach the registered callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String signedInUser;
    private static String signedInToken;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Setup for runs and tests: the Facebook account signed in on this phone (null: none). */
    public static synchronized void putAccount(String userId, String token) {
        signedInUser = userId;
        signedInToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String user;
        final String token;
        synchronized (LoginManager.class) {
            user = signedInUser;
            token = signedInToken;
        }
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        final HashSet<String> granted = new HashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                target.onCancel();
            } else {
                target.onSuccess(new LoginResult(new AccessToken(token, user), granted, Collections.emptySet()));
            }
        });
    }

    /** Ends the app's Facebook session; the phone's Facebook account stays signed in. */
    public void logOut() {
    }
}
