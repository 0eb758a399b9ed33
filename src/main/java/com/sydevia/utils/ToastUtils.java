/*
 * Every public method here ends in doShow, which drops the call when there is no context, or when
 * there is no view and the text is empty. doShow then builds the toast on the application context
 * and shows it on the main thread: at once if the caller is already there, otherwise posted
 * through a main-looper handler. Only one toast is up at a time, because the last one shown is
 * kept and cancelled before the next appears. The key forms translate through FunSDK.TS first, and
 * the error-code forms look the message up in ErrorHandler.
 */
package com.sydevia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;

import errors.ErrorHandler;

/**
 * Toast helper: shows a text on the main thread, from any thread. The boolean of the
 * (context, text, boolean) forms asks for a long toast. The forms without a context use the
 * application.
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so a runnable posted from any thread runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and replaced only inside the show runnable, which always runs on the main thread.
     */
    private static Toast lastToast;

    private static Context appContext() {
        return MyApplication.getInstance();
    }

    private static void doShow(final Context context, final CharSequence text, final int duration, final View view) {
        // A custom view needs no text, but a text toast with null or "" text is skipped without
        // notice.
        if (context == null || (view == null && TextUtils.isEmpty(text))) {
            return;
        }
        // The application context keeps a toast queued from a background thread from holding on to
        // an activity. It falls back to the given context when that returns null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast makes quick repeated calls replace each other
                // instead of queueing one after another.
                if (lastToast != null) {
                    lastToast.cancel();
                }
                Toast toast;
                if (view != null) {
                    toast = new Toast(appContext);
                    toast.setView(view);
                    toast.setDuration(duration);
                } else {
                    toast = Toast.makeText(appContext, text, duration);
                }
                lastToast = toast;
                toast.show();
            }
        };
        // On the main thread the toast shows before this method returns; from any other thread it
        // shows later, once the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    public static void showToast(Context context, String text, boolean isLong) {
        doShow(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, null);
    }

    /** Shows the text of a language key (a text that is no key shows as given). */
    public static void showToast(String text) {
        doShow(appContext(), FunSDK.TS(text), Toast.LENGTH_SHORT, null);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void show(Context context, String text, boolean isLong) {
        showToast(context, text, isLong);
    }

    /**
     * The duration goes to the toast unchanged, unlike the boolean forms, which pick LENGTH_LONG
     * or LENGTH_SHORT.
     */
    public static void show(Context context, String text, int duration) {
        doShow(context, text, duration, null);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showMessage(Context context, String text, boolean isLong) {
        showToast(context, text, isLong);
    }

    public static void showTip(String text) {
        showToast(text);
    }

    public static void showShort(String text) {
        showToast(text);
    }

    public static void showInfo(Context context, String text, boolean isLong) {
        showToast(context, text, isLong);
    }

    public static void showWarning(Context context, String text, boolean isLong) {
        showToast(context, text, isLong);
    }

    public static void showSuccess(Context context, String text, boolean isLong) {
        showToast(context, text, isLong);
    }

    public static void showError(Context context, String text, boolean isLong) {
        showToast(context, text, isLong);
    }

    /**
     * Shows the text of a language key.
     */
    public static void showTs(String key) {
        showToast(FunSDK.TS(key));
    }

    public static void showTranslated(String key) {
        showTs(key);
    }

    public static void showByKey(String key) {
        showTs(key);
    }

    /**
     * Shows the message of an error code.
     */
    public static void showErrorCode(int code) {
        String message = ErrorHandler.getErrorMessage(code);
        // A null or empty message falls back to the translated "Error" plus the code. For example,
        // code -1 shows that text followed by "(-1)".
        showToast(TextUtils.isEmpty(message) ? FunSDK.TS("Error") + "(" + code + ")" : message);
    }

    public static void showError(int code) {
        showErrorCode(code);
    }

    public static void showView(Context context, View view, int duration) {
        // The text is null here; the non-null view is what lets doShow get past its empty-text
        // check.
        doShow(context, null, duration, view);
    }
}
