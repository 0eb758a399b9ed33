package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityInputVfCodeBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to ActivityInputVfCodeBinding.inflate, handed to the base activity to build
 * the view binding. The shared INSTANCE holds no state.
 */
public final class Inflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityInputVfCodeBinding> {
    public static final Inflater INSTANCE = new Inflater();

    @Override
    public final ActivityInputVfCodeBinding invoke(LayoutInflater layoutInflater) {
        return ActivityInputVfCodeBinding.inflate(layoutInflater);
    }

    public Inflater() {
        super(1, ActivityInputVfCodeBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityInputVfCodeBinding;", 0);
    }
}
