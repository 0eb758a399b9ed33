/*
 * Provides the dialog-created callback that SelectChannelDialog passes to its base class. It is a
 * shared two-argument function that receives the Dialog and its binding and returns Unit. It only
 * requires the dialog to be non-null and does nothing else.
 */
package com.sydevia.dialog;

import android.app.Dialog;

import com.xm.csee.databinding.DialogSelectChannelBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogCreatedCallback extends Lambda<Unit> implements Function2<Dialog, DialogSelectChannelBinding, Unit> {
    public static final DialogCreatedCallback INSTANCE = new DialogCreatedCallback();

    public DialogCreatedCallback() {
        super(2);
    }

    @Override
    public Unit invoke(Dialog dialog, DialogSelectChannelBinding binding) {
        onDialogCreated(dialog, binding);
        return Unit.INSTANCE;
    }

    public final void onDialogCreated(Dialog dialog, DialogSelectChannelBinding binding) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
    }
}
