/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, so the activity can pass lambdas
 * to `observe`. Each delivered value is forwarded to the function, and the function's result is
 * discarded. Equality and hash code follow the wrapped function, so two wrappers around the same
 * function count as the same observer.
 */
package com.sydevia.activity.account.register.view;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverWrapper implements Observer, FunctionAdapter {
    public final Function1 function;

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    public ObserverWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object other) {
        if ((other instanceof Observer) && (other instanceof FunctionAdapter)) {
            // `Intrinsics.areEqual` compares null-safely and otherwise defers to the delegate's
            // `equals`.
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
