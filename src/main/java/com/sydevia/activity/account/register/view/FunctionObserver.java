package com.sydevia.activity.account.register.view;

import androidx.lifecycle.t_2;

import dt.Function1;

import et.FunctionAdapter;
import et.Intrinsics;

import qs.Function;

/**
 * Lets a Function1 be registered as an observer. Each value goes unchanged to the wrapped
 * function.
 */
public final class FunctionObserver implements t_2, FunctionAdapter {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        Intrinsics.i(function, "function");
        this.function = function;
    }

    @Override
    public final void a(Object obj) {
        // Every value received is forwarded, including null. The wrapped function must handle it.
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is decided only by the wrapped function. Two wrappers around the same function
        // compare equal.
        if (!(obj instanceof t_2) || !(obj instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.d(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        // The hash is taken from the same function as equals, so the two stay consistent.
        return getFunctionDelegate().hashCode();
    }
}
