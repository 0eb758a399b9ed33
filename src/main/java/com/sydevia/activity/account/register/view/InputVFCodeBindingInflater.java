/*
 * Gives the activity's base class a function that inflates this screen's view binding from a
 * LayoutInflater. It holds no state, so the single shared `INSTANCE` serves every activity
 * instance.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityInputVfCodeBinding;

import kotlin.jvm.functions.Function1;

public final class InputVFCodeBindingInflater implements Function1<LayoutInflater, ActivityInputVfCodeBinding> {
    public static final InputVFCodeBindingInflater INSTANCE = new InputVFCodeBindingInflater();

    @Override
    public final ActivityInputVfCodeBinding invoke(LayoutInflater layoutInflater) {
        return ActivityInputVfCodeBinding.inflate(layoutInflater);
    }

    public InputVFCodeBindingInflater() {
    }
}
