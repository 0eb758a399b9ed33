package com.sydevia.activity.localset.devdelete.view;

import android.view.LayoutInflater;

import binding.ActivityDevBatchDeleteLayoutBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Kotlin function reference to ActivityDevBatchDeleteLayoutBinding.inflate, handed to the base
 * activity to create the view binding.
 */
public final class BindingInflater
        extends FunctionReferenceImpl
        implements Function1<LayoutInflater, ActivityDevBatchDeleteLayoutBinding> {

    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public final ActivityDevBatchDeleteLayoutBinding invoke(LayoutInflater p0) {
        return ActivityDevBatchDeleteLayoutBinding.inflate(p0);
    }

    public BindingInflater() {
        // Arity 1, method name and JVM signature identify the referenced inflate method.
        super(1, ActivityDevBatchDeleteLayoutBinding.class,
                "inflate", "inflate(Landroid/view/LayoutInflater;)" +
                        "Lcom/xm/csee/databinding/ActivityDevBatchDeleteLayoutBinding;",
                0);
    }
}
