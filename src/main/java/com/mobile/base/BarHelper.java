package com.mobile.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lib.FunSDK;

import app.loading.LoadingDialog;

/**
 * Loading bar of a DeviceBaseActivity (getBarHelper): a waiting dialog shown while a device or
 * server call is under way, with an optional message.
 */
public class BarHelper {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;
    private String message;
    private boolean cancelable = true;

    public BarHelper(Activity activity) {
        this.activity = activity;
    }

    private LoadingDialog getDialog() {
        // The screen's shared waiting dialog (LoadingDialog.getInstance), which its presenters and
        // error replies show and dismiss too.
        if (loadingDialog == null || loadingDialog.getDialog() == null || loadingDialog != LoadingDialog.instance) {
            loadingDialog = LoadingDialog.getInstance(activity);
            if (loadingDialog != null && loadingDialog.getDialog() != null) {
                loadingDialog.setCancelable(cancelable);
            }
        }
        return loadingDialog;
    }

    private boolean canShow() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing();
    }

    /**
     * Shows the bar with the default waiting text.
     */
    public void show() {
        message = null;
        handler.removeCallbacksAndMessages(null);
        if (!canShow() || getDialog() == null) {
            return;
        }
        if (loadingDialog.messageView != null) {
            loadingDialog.messageView.setVisibility(View.VISIBLE);
        }
        loadingDialog.show();
    }

    /**
     * Shows the bar with the given text; an empty text shows the default one.
     */
    public void show(String text) {
        if (text == null || text.trim().length() == 0) {
            show();
            return;
        }
        message = text;
        handler.removeCallbacksAndMessages(null);
        if (!canShow() || getDialog() == null) {
            return;
        }
        if (loadingDialog.messageView != null) {
            loadingDialog.messageView.setVisibility(View.VISIBLE);
        }
        loadingDialog.showWithMessage(text);
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (LoadingDialog.isContextShowing(activity)) {
            LoadingDialog.instance.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (getDialog() != null && loadingDialog.getDialog() != null) {
            loadingDialog.setCancelable(cancelable);
        }
    }

    /**
     * Sets the text for the next show; a showing bar takes it at once.
     */
    public void setMessage(String text) {
        message = text;
        if (isShowing() && loadingDialog.messageView != null && text != null) {
            loadingDialog.messageView.setVisibility(View.VISIBLE);
            loadingDialog.messageView.setText(text);
        }
    }

    public void resetMessage() {
        message = null;
    }

    public void setVisible(boolean visible) {
        if (!visible) {
            dismiss();
        } else if (message != null) {
            show(message);
        } else {
            show();
        }
    }

    /**
     * Shows the bar again in its current state (message kept) if it is up.
     */
    public void refresh() {
        if (isShowing()) {
            if (message != null) {
                show(message);
            } else {
                show();
            }
        }
    }

    /**
     * Ends the waiting with a result text that stays one second.
     */
    public void setSuccess(boolean success) {
        show(FunSDK.TS(success ? "Save_Success" : "Save_Failed"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, 1000);
    }
}
