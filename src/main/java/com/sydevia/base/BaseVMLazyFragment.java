/*
 * Defers lazyLoad until the view exists and setUserVisibleHint has reported the fragment visible.
 * Whichever of the two arrives second triggers the load, and needsLoad limits it to once per
 * created view. initView is made empty, so subclass setup goes into lazyLoad.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function3;

import app.base.BaseViewModel;

public abstract class BaseVMLazyFragment<VB extends ViewBinding, VM extends BaseViewModel>
        extends BaseVMFragment<VB, VM> {

    public boolean needsLoad = true; // 表示是否需要执行 lazyLoad()
    /**
     * Set in onViewCreated and cleared in onDestroyView.
     */
    public boolean viewCreated;
    /**
     * Last value passed to setUserVisibleHint; it stays false if the hint is never set.
     */
    public boolean userVisible;

    public BaseVMLazyFragment(@NonNull Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflaterBlock,
                              @NonNull Class<VM> modelClass) {
        super(inflaterBlock, modelClass);
    }


    @Override
    public void initView() {}

    public abstract void lazyLoad();

    public final boolean shouldLoad() {
        return needsLoad;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Handles the visible hint arriving before the view: the load runs here.
        if (userVisible && needsLoad) {
            lazyLoad();
            needsLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // A recreated view needs lazyLoad to set up its new binding.
        needsLoad = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Handles a view created while hidden, as in a pager. Hiding and showing again does not
        // reload, because needsLoad is already false.
        if (userVisible && viewCreated && needsLoad) {
            lazyLoad();
            needsLoad = false;
        }
    }
}
