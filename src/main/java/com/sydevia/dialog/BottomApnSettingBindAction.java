/*
 * Kotlin one-argument function, arity 1, given to BottomApnSettingDlg's base class as its bind
 * step. invoke casts the argument to the binding and calls bind, which has an empty body. It
 * returns Unit because a Function1 must return a value.
 */
package com.sydevia.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.binding.ApnSelectAuthTypeBinding;

public final class BottomApnSettingBindAction extends Lambda implements Function1 {
    public static final BottomApnSettingBindAction INSTANCE = new BottomApnSettingBindAction();

    public BottomApnSettingBindAction() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        bind((ApnSelectAuthTypeBinding) o);
        return Unit.INSTANCE;
    }

    public final void bind(ApnSelectAuthTypeBinding binding) {
    }
}
