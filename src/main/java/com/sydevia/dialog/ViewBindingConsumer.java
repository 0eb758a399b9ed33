/*
 * Provides the shared binding callback that SelectChannelDialog hands to its base class. It is a
 * one-argument function that accepts the view binding, does nothing with it and returns Unit.
 */
package com.sydevia.dialog;

import com.xm.csee.databinding.DialogSelectChannelBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ViewBindingConsumer extends Lambda<Unit> implements Function1<DialogSelectChannelBinding, Unit> {
    public static final ViewBindingConsumer INSTANCE = new ViewBindingConsumer();

    public ViewBindingConsumer() {
        super(1);
    }

    public final void consume(DialogSelectChannelBinding binding) {
    }

    @Override
    public Unit invoke(DialogSelectChannelBinding binding) {
        consume(binding);
        return Unit.INSTANCE;
    }
}
