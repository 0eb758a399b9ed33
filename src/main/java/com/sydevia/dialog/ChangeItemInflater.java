/*
 * Turns a LayoutInflater into the item-order sheet's view binding through the generated inflate
 * method. The shared INSTANCE is passed to ChangeItemDialog's base class.
 */
package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import app.binding.LayoutMonitorChangeItemBinding;

public final class ChangeItemInflater implements Function1<LayoutInflater, LayoutMonitorChangeItemBinding> {
    public static final ChangeItemInflater INSTANCE = new ChangeItemInflater();

    public ChangeItemInflater() {
    }

    @Override
    public final LayoutMonitorChangeItemBinding invoke(LayoutInflater p1) {
        return LayoutMonitorChangeItemBinding.inflate(p1);
    }
}
