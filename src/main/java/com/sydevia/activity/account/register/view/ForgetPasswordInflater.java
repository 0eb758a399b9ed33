/*
 * Supplies the base activity with a function that turns a LayoutInflater into this screen's view
 * binding. One shared instance serves every caller because it holds no state.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.binding.ActivityForgetPasswordBinding;

public final class ForgetPasswordInflater implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {
    public static final ForgetPasswordInflater INSTANCE = new ForgetPasswordInflater();

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater layoutInflater) {
        // A null inflater fails here before any inflation is tried.
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return ActivityForgetPasswordBinding.inflate(layoutInflater);
    }

    public ForgetPasswordInflater() {
    }
}
