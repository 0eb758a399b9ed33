package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import databinding.ApnSelectAuthrnticationTypeLayoutBinding;

/**
 * Kotlin function reference to the binding's static inflate. Its single INSTANCE is what the
 * dialog passes to its base constructor.
 */
public final class BottomApnSettingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ApnSelectAuthrnticationTypeLayoutBinding> {
    public static final BottomApnSettingInflater INSTANCE = new BottomApnSettingInflater();

    public BottomApnSettingInflater() {
        super(1, ApnSelectAuthrnticationTypeLayoutBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ApnSelectAuthrnticationTypeLayoutBinding;", 0);
    }

    @Override
    public final ApnSelectAuthrnticationTypeLayoutBinding invoke(LayoutInflater p1) {
        return ApnSelectAuthrnticationTypeLayoutBinding.inflate(p1);
    }
}
