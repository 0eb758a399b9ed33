/*
 * Kotlin one-argument function, arity 1, given to ChangeItemDialog's base class as its bind step.
 * invoke casts the argument to the binding and calls bind, which has an empty body. It returns
 * Unit because a Function1 must return a value.
 */
package com.sydevia.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.binding.LayoutMonitorChangeItemBinding;

public final class ChangeItemBindAction extends Lambda implements Function1 {
    public static final ChangeItemBindAction INSTANCE = new ChangeItemBindAction();

    public ChangeItemBindAction() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        bind((LayoutMonitorChangeItemBinding) o);
        return Unit.INSTANCE;
    }

    public final void bind(LayoutMonitorChangeItemBinding binding) {
    }
}
