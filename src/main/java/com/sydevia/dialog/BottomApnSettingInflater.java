/*
 * Turns a LayoutInflater into the APN dialog's view binding through the generated inflate method.
 * The shared INSTANCE is passed to BottomApnSettingDlg's base class.
 */
package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import app.binding.ApnSelectAuthTypeBinding;

public final class BottomApnSettingInflater implements Function1<LayoutInflater, ApnSelectAuthTypeBinding> {
    public static final BottomApnSettingInflater INSTANCE = new BottomApnSettingInflater();

    public BottomApnSettingInflater() {
    }

    @Override
    public final ApnSelectAuthTypeBinding invoke(LayoutInflater p1) {
        return ApnSelectAuthTypeBinding.inflate(p1);
    }
}
