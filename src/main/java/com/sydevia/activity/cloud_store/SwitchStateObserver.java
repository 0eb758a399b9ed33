/*
 * Wraps a Kotlin one-argument function as a LiveData Observer and passes each new value straight
 * to it. Equality and hash code come from the wrapped function, so any two adapters around the
 * same function compare equal, including a FunctionObserver.
 */
package com.sydevia.activity.cloud_store;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KFunction;

public final class SwitchStateObserver implements Observer, FunctionAdapter {
   public final Function1 function;

   public SwitchStateObserver(Function1 function) {
      Intrinsics.checkNotNullParameter(function, "function");
      this.function = function;
   }

   @Override
   public final void onChanged(Object value) {
      this.function.invoke(value);
   }

   @Override
   public final boolean equals(Object other) {
      // Any object that is both an Observer and a FunctionAdapter can match, whatever its class.
      return other instanceof Observer && other instanceof FunctionAdapter
            ? Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate())
            : false;
   }

   @Override
   public final kotlin.Function<?> getFunctionDelegate() {
      return this.function;
   }

   @Override
   public final int hashCode() {
      return this.getFunctionDelegate().hashCode();
   }
}
