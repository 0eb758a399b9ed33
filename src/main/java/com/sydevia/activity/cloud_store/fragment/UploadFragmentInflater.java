/*
 * A function reference to the binding's three-argument inflate, passed as a singleton to the
 * fragment's base class to create the upload list view. invoke casts its untyped arguments and
 * forwards them. The Boolean is unboxed, so attachToParent must not be null.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import binding.FragmentUploadRecordBinding;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class UploadFragmentInflater extends FunctionReferenceImpl implements Function3 {
   public static final UploadFragmentInflater INSTANCE = new UploadFragmentInflater();


   public final FragmentUploadRecordBinding inflate(LayoutInflater p0, ViewGroup parent, boolean attachToParent) {
      Intrinsics.checkNotNullParameter(p0, "p0");
      return FragmentUploadRecordBinding.inflate(p0, parent, attachToParent);
   }

   @Override
   public Object invoke(Object inflater, Object parent, Object attachToParent) {
      // Each argument is cast to the inflate parameter type; an argument of another type throws a
      // ClassCastException.
      return this.inflate((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
   }

   public UploadFragmentInflater() {
      // Declares arity 3, the owner class, the method name and its JVM signature, which together
      // describe the referenced inflate method.
      super(3, FragmentUploadRecordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/xm/csee/databinding/FragmentUploadRecordBinding;", 0);
   }
}
