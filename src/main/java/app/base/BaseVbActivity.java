/*
 * Base activity that pairs a lazily inflated view binding with a ViewModel whose class is given at
 * construction. When onDataLoaded runs, it creates the ViewModel, sets the binding root as content
 * and translates its texts. It then calls the subclass's initView and, if asked, pads the root
 * below the status bar. The permission and FunSDK callbacks are left empty, and subclasses may
 * override them.
 */
package app.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;

import app.util.AppUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import errors.PermissionActivity;

import permission.PermissionResult;

public abstract class BaseVbActivity<VB extends ViewBinding, VM extends BaseViewModel> extends PermissionActivity {
    public final Class<VM> modelClass;
    public final Function1<LayoutInflater, VB> inflaterBlock;
    public VM viewModel;
    /**
     * Inflation is deferred until the first getBinding call, so the LayoutInflater is read only
     * once the activity is running; Kotlin's lazy then returns that same binding on every later
     * call.
     */
    private final Lazy<VB> binding = LazyKt.lazy(new Function0<VB>() {
        @Override
        public VB invoke() {
            Function1<LayoutInflater, VB> block = getInflaterBlock();
            LayoutInflater layoutInflater = getLayoutInflater();
            return block.invoke(layoutInflater);
        }
    });

    public BaseVbActivity(Function1<? super LayoutInflater, ? extends VB> inflaterBlock, Class<VM> modelClass) {
        // The unchecked cast pins the wildcard types to Function1<LayoutInflater, VB>, so
        // getInflaterBlock can return the field unchanged.
        this.inflaterBlock= (Function1<LayoutInflater, VB>) inflaterBlock;
        this.modelClass = modelClass;
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The ViewModel is created before initView so subclasses can use it there; until
        // onDataLoaded runs, viewModel and getViewModel are null.
        viewModel = new ViewModelProvider(this).get(modelClass);

        setContentView(getBinding().getRoot());
        // translateTexts needs a ViewGroup, so a binding whose root is a single plain view skips
        // translation.
        if (getBinding().getRoot() instanceof ViewGroup) {
            DeviceBaseActivity.translateTexts((ViewGroup) getBinding().getRoot());
        }
        initView();
        if (useStatusBarPadding()) {
            applyTopPadding();
        }
    }
    /**
     * Called from onDataLoaded after the content view is set and the ViewModel exists.
     */
    public abstract void initView();

    public final VB getBinding() {
        return binding.getValue();
    }

    public final Function1<LayoutInflater, VB> getInflaterBlock() {
        return this.inflaterBlock;
    }

    public final VM getViewModel() {
        return this.viewModel;
    }
     /**
      * Return true to have the root padded below the status bar after initView.
      */
     public boolean useStatusBarPadding() {
        return false;
    }

    public void applyTopPadding() {
        // Runs once, on the first global layout: it sets the top padding to the status bar height
        // and removes itself. Left, right and bottom padding are reset to 0.
        ViewTreeObserver viewTreeObserver = getBinding().getRoot().getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = AppUtils.getStatusBarHeight( MyApplication.getInstance());
                getBinding().getRoot().setPadding(0, statusBarHeight, 0, 0);
                getBinding().getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }
    @Override
    public int OnFunSDKResult(Message message, MsgContent msg) {
        return 0;
    }

    @Override
    public void onStatusChanged(int statusCode) {

    }

    @Override
    public void onPermissionGranted(PermissionResult permission) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permission) {

    }

    @Override
    public void onPermissionDialogResult(boolean z, PermissionResult permission) {
    }
}
