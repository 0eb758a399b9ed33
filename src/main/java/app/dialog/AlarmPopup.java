/*
 * Builds a plain Android Dialog in code: a white vertical layout holding the translated alarm
 * message and a stop button. The stop button calls the listener set through
 * setOnStopClickListener, or dismisses the dialog when no listener is set. The setters return
 * this, so they can be chained before show.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/** Shown while the camera sounds a manual alarm: a short message and a button that stops it. */
public class AlarmPopup {
    private final Dialog dialog;
    private View.OnClickListener stopListener;

    public AlarmPopup(Context context) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // This converts 16 dp to pixels; at a density of 2.0 that gives 32 px of padding on each
        // side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView message = new TextView(context);
        message.setText(FunSDK.TS("TR_Alarming"));
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        Button stop = new Button(context);
        stop.setText(FunSDK.TS("TR_Stop_Alarm"));
        // Once a stop listener is set, the button no longer closes the dialog by itself, so that
        // listener must call dismiss to close it.
        stop.setOnClickListener(v -> {
            if (stopListener != null) {
                stopListener.onClick(v);
            } else {
                dismiss();
            }
        });
        root.addView(stop);
        dialog.setContentView(root);
    }

    public AlarmPopup setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** Runs when the stop button is pressed (the listener dismisses the popup). */
    public AlarmPopup setOnStopClickListener(View.OnClickListener listener) {
        stopListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
