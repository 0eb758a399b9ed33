/*
 * Kotlin two-argument function, arity 2, given to ChangeItemDialog's base class as its dismiss
 * step. invoke casts its arguments to a Dialog and the binding and calls dismiss, whose body is
 * empty. It returns Unit as Kotlin functions require.
 */
package com.sydevia.dialog;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import app.binding.LayoutMonitorChangeItemBinding;

public final class ChangeItemDismissAction extends Lambda implements Function2 {
    public static final ChangeItemDismissAction INSTANCE = new ChangeItemDismissAction();

    public ChangeItemDismissAction() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        dismiss((Dialog) o, (LayoutMonitorChangeItemBinding) o1);
        return Unit.INSTANCE;
    }

    public final void dismiss(Dialog dialog, LayoutMonitorChangeItemBinding binding) {
    }
}
