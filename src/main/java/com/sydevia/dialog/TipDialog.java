package com.sydevia.dialog;

import android.content.Context;
import android.view.View;

/**
 * A tip that asks the user to confirm: confirm runs onConfirm, cancel runs onCancel (either may
 * be null).
 */
public class TipDialog {

    public static void showConfirm(Context context, String message, View.OnClickListener onConfirm,
                                   View.OnClickListener onCancel) {
        CommonDialogs.showConfirmCancelDialog(context, message, onConfirm, onCancel);
    }
}
