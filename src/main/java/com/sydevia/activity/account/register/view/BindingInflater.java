/*
 * Provides the inflater that the register activity hands to its base class, turning a
 * LayoutInflater into the register screen's view binding through one shared instance.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityRegisterBinding;

import kotlin.jvm.functions.Function1;


public final class BindingInflater implements Function1<LayoutInflater, ActivityRegisterBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public final ActivityRegisterBinding invoke(LayoutInflater inflater) {
        return ActivityRegisterBinding.inflate(inflater);
    }

    public BindingInflater() {
    }
}
