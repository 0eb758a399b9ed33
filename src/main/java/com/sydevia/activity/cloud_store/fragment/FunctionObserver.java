package com.sydevia.activity.cloud_store.fragment;

import androidx.lifecycle.Observer;

import functions.Function1;

import internal.FunctionWrapper;
import internal.Intrinsics;

import runtime.KFunction;

/**
 * Wraps a Function1 as a LiveData Observer. Each emitted value, including null, is handed to the
 * function unchecked.
 */
public final class FunctionObserver implements Observer, FunctionWrapper {
   public final Function1 function;

   public FunctionObserver(Function1 function) {
      Intrinsics.checkNotNullParameter(function, "function");
      this.function = function;
   }

   @Override
   public final void onChanged(Object value) {
      this.function.invoke(value);
   }

   /**
    * Equality and hash follow the wrapped function, so two wrappers of one function compare equal.
    */
   @Override
   public final boolean equals(Object other) {
      return other instanceof Observer && other instanceof FunctionWrapper
            ? Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionWrapper) other).getFunctionDelegate())
            : false;
   }

   @Override
   public final KFunction<?> getFunctionDelegate() {
      return this.function;
   }

   @Override
   public final int hashCode() {
      return this.getFunctionDelegate().hashCode();
   }
}
