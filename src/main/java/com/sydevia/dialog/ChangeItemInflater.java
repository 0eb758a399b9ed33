package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.LayoutMonitorChangeItemBinding;

/**
 * Kotlin function reference to the binding's static inflate, kept as one INSTANCE for
 * ChangeItemDialog's base constructor.
 */
public final class ChangeItemInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, LayoutMonitorChangeItemBinding> {
    public static final ChangeItemInflater INSTANCE = new ChangeItemInflater();

    public ChangeItemInflater() {
        super(1, LayoutMonitorChangeItemBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/LayoutMonitorChangeItemBinding;", 0);
    }

    @Override
    public final LayoutMonitorChangeItemBinding invoke(LayoutInflater p1) {
        return LayoutMonitorChangeItemBinding.inflate(p1);
    }
}
