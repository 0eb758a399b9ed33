package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.DialogBluePwdErrorBinding;

/**
 * Kotlin function reference to the binding's static inflate, shared as one INSTANCE and handed to
 * the base dialog constructor.
 */
public final class BluePwdErrorDialogInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, DialogBluePwdErrorBinding> {
    public static final BluePwdErrorDialogInflater INSTANCE = new BluePwdErrorDialogInflater();

    public BluePwdErrorDialogInflater() {
        super(1, DialogBluePwdErrorBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/DialogBluePwdErrorBinding;", 0);
    }

    @Override
    public final DialogBluePwdErrorBinding invoke(LayoutInflater p1) {
        return DialogBluePwdErrorBinding.inflate(p1);
    }
}
