package com.sydevia.devset.temperatureset;

import android.view.LayoutInflater;

import app.binding.TemperatureDevSetBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Shared function reference to the binding's static inflate method. It is handed to the base
 * activity to create this screen's view binding.
 */
public final class ActivityInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, TemperatureDevSetBinding> {
    public static final ActivityInflater INSTANCE = new ActivityInflater();

    public ActivityInflater() {
        // Records the arity of one, the owner class, the name and the JVM signature of the
        // referenced method.
        super(1, TemperatureDevSetBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/TemperatureDevSetBinding;", 0);
    }

    @Override
    public final TemperatureDevSetBinding invoke(LayoutInflater layoutInflater) {
        return TemperatureDevSetBinding.inflate(layoutInflater);
    }
}
