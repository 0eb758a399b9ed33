/*
 * Adapts a Kotlin one-argument function to a LiveData Observer: onChanged passes each value to the
 * wrapped function. Equality and hashCode both go to the wrapped function, so two adapters around
 * the same function compare equal.
 */
package com.sydevia.activity.account.select;

import androidx.lifecycle.Observer;

import java.util.Objects;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public FunctionObserver(final Function1 function0) {
        this.function = function0;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Equal only to other Observer-and-FunctionAdapter objects whose delegate equals this
        // one's.
        return(other instanceof Observer) && (other instanceof FunctionAdapter) ?
                Objects.equals(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate()) :
                false;
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
