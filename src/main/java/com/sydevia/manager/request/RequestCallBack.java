package com.sydevia.manager.request;

import android.util.Log;

import androidx.lifecycle.Lifecycle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of the app's web requests. A reply is dropped when the lifecycle given
 * (screen) is already destroyed. Otherwise onStart runs first, then one of onSuccess (HTTP
 * success with a body), onError (HTTP error code) or onFailure (no reply: network, parse),
 * and onFinish last.
 */
public abstract class RequestCallBack<T> implements Callback<T> {
    private static final String TAG = "RequestCallBack";
    private final Lifecycle lifecycle;

    public RequestCallBack() {
        this(null);
    }

    public RequestCallBack(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    private boolean isDestroyed() {
        return lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (isDestroyed()) {
            return;
        }
        onStart();
        try {
            if (response != null && response.isSuccessful() && response.body() != null) {
                onSuccess(response);
            } else {
                onError(response == null ? "no response" : response.message(), response == null ? -1 : response.code());
            }
        } finally {
            onFinish();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (isDestroyed()) {
            return;
        }
        onStart();
        try {
            onFailure(t == null ? "" : String.valueOf(t.getMessage()));
        } finally {
            onFinish();
        }
    }

    /**
     * The reply arrived (before it is handed on).
     */
    public void onStart() {
        Log.d(TAG, getClass().getName() + " reply");
    }

    public abstract void onSuccess(Response<T> response);

    /**
     * The server answered with an HTTP error.
     */
    public void onError(String message, int code) {
        Log.w(TAG, "error " + code + ": " + message);
    }

    /**
     * No reply: network failure or an unreadable body.
     */
    public void onFailure(String message) {
        Log.w(TAG, "failure: " + message);
    }

    /**
     * After every reply.
     */
    public void onFinish() {
        Log.d(TAG, getClass().getName() + " done");
    }
}
