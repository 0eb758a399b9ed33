package com.sydevia.activity.account.register.view;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Function1 into a LiveData Observer for the handlers above.
 */
public final class RegisterEmailLinkActivity$FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;


    public RegisterEmailLinkActivity$FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object t) {
        this.function.invoke(t);
    }

    /**
     * Equal when the wrapped functions are equal, so two wrappers of the same handler count as the
     * same observer; hashCode follows the same function.
     */
    public final boolean equals(Object obj) {
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        } else {
            return false;
        }
    }
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
