/*
 * Base for centered dialogs whose content comes from a view binding supplied by the subclass.
 * onCreateView inflates the binding with the fragment's own layout inflater and returns its root.
 * onActivityCreated then sizes the dialog window, runs translateTexts over the root and calls
 * setupView, so subclasses can use binding inside setupView. Subclasses can also override
 * onWindowConfigured to adjust the window after the defaults are applied.
 */
package com.sydevia.dialog.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;

import kotlin.jvm.functions.Function1;

public abstract class BaseCenterDialog<VB extends ViewBinding> extends DialogFragment {
    /**
     * Factory from an inflater to the binding, called once per onCreateView; the constructor
     * stores the caller's function under a wider cast.
     */
    public final Function1<LayoutInflater, VB> inflateBinding;
    /**
     * Null until onCreateView runs, and replaced each time the view is recreated.
     */
    public VB binding;

    public BaseCenterDialog(Function1<? super LayoutInflater, ? extends VB> inflaterBlock) {
        this.inflateBinding = (Function1<LayoutInflater, VB>) (Function1) inflaterBlock;
    }

    public void setBinding(VB it) {
        this.binding = it;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The window is configured first, so setupView sees the final size, gravity and
        // background.
        configureWindow();
        View root = null;
        ViewBinding viewBinding = getBinding();
        if (viewBinding != null) {
            root = viewBinding.getRoot();
        }
        // translateTexts only runs when the root is a ViewGroup or when there is no binding root.
        if (root == null || root instanceof ViewGroup) {
            ViewBinding currentBinding = getBinding();
            DeviceBaseActivity.translateTexts((ViewGroup) (currentBinding != null ? currentBinding.getRoot() : null));
        }
        setupView();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog uses the app's dialog style rather than the default DialogFragment theme.
        return new Dialog(requireActivity(), R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflater passed in is ignored; the binding is built with getLayoutInflater().
        setBinding(this.inflateBinding.invoke(getLayoutInflater()));
        ViewBinding viewBinding = getBinding();
        if (viewBinding != null) {
            return viewBinding.getRoot();
        }
        return null;
    }

    public VB getBinding() {
        return binding;
    }

    // Transparent background, full width, wrapped height, centered
    public void configureWindow() {
        Dialog dialog = getDialog();
        Window window = null;
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if (window != null) {
            // A transparent window background lets the layout's own shape show through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        WindowManager.LayoutParams attributes = null;
        if (window != null) {
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            // Each attribute is written straight onto the object returned by getAttributes(); with
            // no dialog or window, all three steps are skipped.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        WindowManager.LayoutParams attributes2 = null;
        if (window != null) {
            attributes2 = window.getAttributes();
        }
        if (attributes2 != null) {
            attributes2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        WindowManager.LayoutParams attributes3 = null;
        if (window != null) {
            attributes3 = window.getAttributes();
        }
        if (attributes3 != null) {
            attributes3.gravity = Gravity.CENTER;
        }
        // Called even when window is null, so overrides must handle null.
        onWindowConfigured(window);
    }

    /**
     * Hook that does nothing by default; it runs after width, height and gravity are set.
     */
    public void onWindowConfigured(Window window) {
    }

    public abstract void setupView();
}
