package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.ApnSelectAuthTypeBinding;

/**
 * Kotlin function reference to the binding's static inflate. Its single INSTANCE is what the
 * dialog passes to its base constructor.
 */
public final class BottomApnSettingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ApnSelectAuthTypeBinding> {
    public static final BottomApnSettingInflater INSTANCE = new BottomApnSettingInflater();

    public BottomApnSettingInflater() {
        super(1, ApnSelectAuthTypeBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ApnSelectAuthTypeBinding;", 0);
    }

    @Override
    public final ApnSelectAuthTypeBinding invoke(LayoutInflater p1) {
        return ApnSelectAuthTypeBinding.inflate(p1);
    }
}
