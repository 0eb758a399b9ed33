package com.sydevia.activity.localset.devdelete.view;

import android.view.LayoutInflater;

import app.binding.ActivityDevBatchDeleteBinding;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin function reference to ActivityDevBatchDeleteBinding.inflate, handed to the base
 * activity to create the view binding.
 */
public final class BindingInflater
        implements Function1<LayoutInflater, ActivityDevBatchDeleteBinding> {

    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public final ActivityDevBatchDeleteBinding invoke(LayoutInflater p0) {
        return ActivityDevBatchDeleteBinding.inflate(p0);
    }

    public BindingInflater() {
    }
}
