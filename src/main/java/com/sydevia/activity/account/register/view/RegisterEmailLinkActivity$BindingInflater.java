package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.RegisterEmailLinkBinding;

import kotlin.jvm.functions.Function1;

/**
 * Singleton passed to the base constructor so it can create the binding from a LayoutInflater.
 */
public final class RegisterEmailLinkActivity$BindingInflater implements Function1 {
    public static final RegisterEmailLinkActivity$BindingInflater INSTANCE = new RegisterEmailLinkActivity$BindingInflater();

    public final RegisterEmailLinkBinding invoke(LayoutInflater layoutInflater) {
        return RegisterEmailLinkBinding.inflate(layoutInflater);
    }

    @Override
    public final Object invoke(Object layoutInflater) {
        return invoke((LayoutInflater) layoutInflater);
    }

    public RegisterEmailLinkActivity$BindingInflater() {
        // Arity 1 and the name and signature of the referenced inflate function.
    }
}
