package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityRegisterPhoneCodeBinding;
import kotlin.jvm.functions.Function1;

/**
 * Function reference the base activity calls to inflate the view binding. The single shared
 * INSTANCE holds no state.
 */
public final class RegisterPhoneCodeActivity$BindingInflater implements Function1<LayoutInflater, ActivityRegisterPhoneCodeBinding> {
    public static final RegisterPhoneCodeActivity$BindingInflater INSTANCE = new RegisterPhoneCodeActivity$BindingInflater();

    @Override
    public final ActivityRegisterPhoneCodeBinding invoke(LayoutInflater inflater) {
        return ActivityRegisterPhoneCodeBinding.inflate(inflater);
    }

    public RegisterPhoneCodeActivity$BindingInflater() {
        // Arity 1, with the owner, name and signature of the referenced inflate method.
    }
}
