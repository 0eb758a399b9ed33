/*
 * Wraps a view-binding layout in an AlertDialog that is built once, on the first show call that
 * gets a live activity, and then reused. Every show after that reapplies the window gravity, dim,
 * transparent background and full-width layout, translates the texts in the layout and passes the
 * binding and dialog to the subclass's bindContent. The dialog, binding and activity fields stay
 * null until that first show, so dismiss and getActivity do nothing useful before it.
 */
package app.dialog2;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.login.R;
import com.mobile.base.DeviceBaseActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseBindingDialog<VB extends androidx.viewbinding.ViewBinding> {
    public final Function1<LayoutInflater, VB> inflaterBlock;
    public AlertDialog dialog;
    public VB binding;
    public boolean cancelable;
    public Activity activity;

    public BaseBindingDialog(@NonNull Function1<? super LayoutInflater, ? extends VB> inflaterBlock, boolean cancelable) {
        // The unchecked cast through the raw type lets the wildcard-typed function be stored with
        // an exact type, and nothing checks it at runtime.
        this.inflaterBlock = (Function1<LayoutInflater, VB>) (Function1) inflaterBlock;
        this.cancelable = cancelable;
    }

    // Defaults cancelable to true when bit 2 of the mask is set.
    public BaseBindingDialog(Function1 inflaterBlock, boolean cancelable, int defaultsMask, DefaultConstructorMarker marker) {
        // For example, a mask of 0 keeps the passed flag, while a mask of 2 or 3 forces cancelable
        // to true.
        this(inflaterBlock, (defaultsMask & 2) != 0 ? true : cancelable);
    }

    /**
     * Does nothing before the first show has built the dialog.
     */
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Subclasses override this to move the dialog, and show reads it again on every call.
     */
    public int getGravity() {
        return Gravity.CENTER;
    }
    /**
     * Runs last in every show, after window setup and text translation; either argument can be
     * null if the inflater or builder.create returned null.
     */
    public abstract void bindContent(@Nullable VB binding, @Nullable AlertDialog dialog);
    public final Activity getActivity() {
        return activity;
    }
    public final AlertDialog show(@Nullable DeviceBaseActivity activity) {
        // A null or finishing activity returns null and leaves all state untouched.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (dialog == null) {
            this.activity = activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert);
            binding = inflaterBlock.invoke(LayoutInflater.from(activity));
            builder.setView(binding != null ? binding.getRoot() : null);
            dialog = builder.create();
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        }
        if (dialog != null) {
            // The window is read after show, and its settings are reapplied on every call.
            dialog.show();
        }
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setGravity(getGravity());
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(activity.getResources().getDrawable(com.connect.cofeonline.smart.R.drawable.shape_tran));
        }
        if (window != null) {
            // Width fills the screen and height wraps the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The root is cast to ViewGroup, so a binding whose root is any other View throws
        // ClassCastException here.
        DeviceBaseActivity.translateTexts((ViewGroup) (binding != null ? binding.getRoot() : null));
        bindContent(binding, dialog);
        return dialog;
    }
}
