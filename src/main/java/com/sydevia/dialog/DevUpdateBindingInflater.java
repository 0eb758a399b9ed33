/*
 * Supplies the Kotlin Function1 that the dialog base class calls to inflate
 * DialogDeviceUpdateBinding, so DevUpdateDialog can hand over the shared INSTANCE instead of
 * writing its own inflation code.
 */
package com.sydevia.dialog;

import android.view.LayoutInflater;

import app.binding.DialogDeviceUpdateBinding;

import kotlin.jvm.functions.Function1;

/**
 * 创建 DevUpdateDialog 的布局绑定
 */
public final class DevUpdateBindingInflater implements Function1<LayoutInflater, DialogDeviceUpdateBinding> {
    public static final DevUpdateBindingInflater INSTANCE = new DevUpdateBindingInflater();

    public DevUpdateBindingInflater() {
    }

    @Override
    public final DialogDeviceUpdateBinding invoke(LayoutInflater inflater) {
        return DialogDeviceUpdateBinding.inflate(inflater);
    }
}
