/*
 * Adapts the generated UploadedRecordBinding.inflate factory into a three-argument Kotlin function
 * object, so UploadedFragment can pass BaseVMFragment a way to inflate its view binding.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.UploadedRecordBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class BindingInflater extends FunctionReferenceImpl implements Function3 {
    /**
     * Holds no state, so this one instance is reused by each UploadedFragment that is constructed.
     */
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        // The arguments give the Kotlin function-reference runtime the arity 3, the owning class
        // and the method name, which it uses for the reference's identity.
        super(3, UploadedRecordBinding.class, "inflate",
                "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/xm/csee/databinding/FragmentUploadedRecordBinding;",
                0);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Passing null as the third argument throws NullPointerException when the Boolean is
        // unboxed, and arguments of the wrong type throw ClassCastException.
        return inflate((LayoutInflater) inflater, (ViewGroup)parent, (Boolean) attachToParent);
    }

    public final UploadedRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return UploadedRecordBinding.inflate(inflater, parent, attachToParent);
    }

}
