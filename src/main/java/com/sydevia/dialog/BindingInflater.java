/*
 * Supplies a shared, stateless function object that inflates the channel-selection dialog's view
 * binding from a LayoutInflater; SelectChannelDialog passes its INSTANCE to the base class
 * constructor.
 */
package com.sydevia.dialog;

import android.view.LayoutInflater;

import com.xm.csee.databinding.DialogSelectChannelBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BindingInflater implements Function1<LayoutInflater, DialogSelectChannelBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public final DialogSelectChannelBinding invoke(LayoutInflater p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return DialogSelectChannelBinding.inflate(p0);
    }

    public BindingInflater() {
    }
}
