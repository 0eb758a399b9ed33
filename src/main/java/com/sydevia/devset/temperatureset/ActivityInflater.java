/*
 * Provides one shared one-argument function that builds a TemperatureDevSetBinding from a
 * LayoutInflater. DevTemperatureSetActivity passes INSTANCE to its base class constructor so the
 * base class can create the binding.
 */
package com.sydevia.devset.temperatureset;

import android.view.LayoutInflater;

import app.binding.TemperatureDevSetBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ActivityInflater extends Lambda<TemperatureDevSetBinding> implements Function1<LayoutInflater, TemperatureDevSetBinding> {
    public static final ActivityInflater INSTANCE = new ActivityInflater();

    public ActivityInflater() {
        // Records the arity of one.
        super(1);
    }

    @Override
    public final TemperatureDevSetBinding invoke(LayoutInflater layoutInflater) {
        return TemperatureDevSetBinding.inflate(layoutInflater);
    }
}
