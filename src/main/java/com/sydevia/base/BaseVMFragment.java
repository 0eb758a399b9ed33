/*
 * Base fragment that inflates a view binding and fetches a view model when its content view is
 * created, then calls initView. Subclasses can therefore use binding and viewModel inside
 * initView, but both are null before createContentView.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.mobile.base.BasePermissionFragment;

import kotlin.jvm.functions.Function3;

import app.base.BaseViewModel;

public abstract class BaseVMFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BasePermissionFragment {

    public final Function3<LayoutInflater, ViewGroup, Boolean, VB> inflater;
    public final Class<VM> modelClass;
    public VB binding;
    public VM viewModel;


    public BaseVMFragment(@NonNull Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflater,
                          @NonNull Class<VM> modelClass) {
        // Both casts are unchecked; generics are erased, so nothing about the types is checked at
        // runtime.
        this.inflater = (Function3<LayoutInflater, ViewGroup, Boolean, VB>) (Function3) inflater;
        this.modelClass = modelClass;
    }

    public abstract void initView();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        binding = this.inflater.invoke(inflater, container, false);
        // Scoped to this fragment, so a view recreated while the fragment's ViewModelStore lives
        // gets the same model.
        viewModel = new ViewModelProvider(this).get(modelClass);
        initView();
        return binding.getRoot();
    }

    public final VB getBinding() {
        return binding;
    }

    public final VM getViewModel() {
        return viewModel;
    }
}
