/*
 * Turns a LayoutInflater into the password dialog's view binding through the generated inflate
 * method. The shared INSTANCE is what BluePwdErrorDialog passes to its base class.
 */
package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import app.binding.DialogBluePwdErrorBinding;

public final class BluePwdErrorDialogInflater implements Function1<LayoutInflater, DialogBluePwdErrorBinding> {
    public static final BluePwdErrorDialogInflater INSTANCE = new BluePwdErrorDialogInflater();

    public BluePwdErrorDialogInflater() {
    }

    @Override
    public final DialogBluePwdErrorBinding invoke(LayoutInflater p1) {
        return DialogBluePwdErrorBinding.inflate(p1);
    }
}
