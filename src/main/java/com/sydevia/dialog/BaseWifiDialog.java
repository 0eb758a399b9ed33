package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import errors.ErrorHandler;

/**
 * Base of the app's own dialogs: the subclass builds dialog and its content view, passes the
 * content to setupDialogWindow, and is shown and dismissed through this class. A FunSDK reply
 * the subclass does not handle shows its error. Clicks of the views it listens to come to
 * onClick.
 */
public abstract class BaseWifiDialog implements IFunSDKResult, View.OnClickListener {
    public Dialog dialog;
    /** The screen the dialog or popup belongs to, for subclasses that keep it here. */
    public FragmentActivity activity;
    /** The inflated content, for subclasses that keep it here. */
    public View rootView;

    /**
     * The view group of the content (the view itself, or its parent).
     */
    public ViewGroup findRootGroup(View view) {
        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        if (view != null && view.getParent() instanceof ViewGroup) {
            return (ViewGroup) view.getParent();
        }
        return null;
    }

    /**
     * Lays the dialog window out for its content: 90% of the screen wide, centred, with a
     * transparent window background so the content's own background shows.
     */
    public void setupDialogWindow(ViewGroup root) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        Context context = dialog.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (dm.widthPixels * 0.9f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        if (root != null && root.getLayoutParams() == null) {
            root.setLayoutParams(new ViewGroup.LayoutParams(params.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent == null ? null : msgContent.str, false);
        }
        return 0;
    }
}
