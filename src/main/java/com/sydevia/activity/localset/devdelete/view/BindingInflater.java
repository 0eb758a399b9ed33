package com.sydevia.activity.localset.devdelete.view;

import android.view.LayoutInflater;

import app.binding.ActivityDevBatchDeleteBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Kotlin function reference to ActivityDevBatchDeleteBinding.inflate, handed to the base
 * activity to create the view binding.
 */
public final class BindingInflater
        extends FunctionReferenceImpl
        implements Function1<LayoutInflater, ActivityDevBatchDeleteBinding> {

    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public final ActivityDevBatchDeleteBinding invoke(LayoutInflater p0) {
        return ActivityDevBatchDeleteBinding.inflate(p0);
    }

    public BindingInflater() {
        // Arity 1, method name and JVM signature identify the referenced inflate method.
        super(1, ActivityDevBatchDeleteBinding.class,
                "inflate", "inflate(Landroid/view/LayoutInflater;)" +
                        "Lcom/xm/csee/databinding/ActivityDevBatchDeleteBinding;",
                0);
    }
}
