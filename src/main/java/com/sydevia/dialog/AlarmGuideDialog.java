/*
 * Shows a reminder dialog that can only be closed through its two buttons. Each button dismisses
 * the dialog, puts a fixed plain-text clip on the clipboard, shows a toast, and then tells the
 * optional callback which button was pressed. The host activity is captured in onAttach and then
 * used by onCreate for the clipboard service and by onCreateView for inflation. Both uses rely on
 * the fragment lifecycle running onAttach first.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;

public class AlarmGuideDialog extends BaseDialogFragment {

    public ClipboardManager clipboardManager;
    public AlarmGuideCallback callback;
    /**
     * Set in onAttach, which runs before onCreate and onCreateView read it.
     */
    public Activity activity;

    public AlarmGuideDialog() {
    }

    /**
     * Optional. If it is not set before a button is tapped, the tap still dismisses the dialog and
     * copies the text but reports nothing.
     */
    public void setCallback(AlarmGuideCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        setStyle(STYLE_NORMAL, R.style.DialogFragment_style);
        // Back presses and outside taps do not close the dialog, leaving the two buttons as the
        // only ways out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the attached activity's inflater rather than the one passed in, and with
        // no parent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.alarm_guide_dialog, null, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.i_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss is called first, but the clipboard, toast and callback steps still run
                // afterwards within the same click.
                dismiss();
                // If the clipboard service lookup returned null, both the copy and its toast are
                // skipped.
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Csee", "超级看看"));
                    Toast.makeText(activity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"), Toast.LENGTH_LONG).show();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // Same steps as the i_know button, except that it reports onNotRemind.
        view.findViewById(R.id.not_reminded).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Csee", "超级看看"));
                    Toast.makeText(activity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"), Toast.LENGTH_LONG).show();
                }
                if (callback != null) {
                    callback.onNotRemind();
                }
            }
        });
    }

    /**
     * Tells the host which button closed the dialog: onCancel for i_know, onNotRemind for
     * not_reminded.
     */
    public interface AlarmGuideCallback {
        void onCancel();

        void onNotRemind();
    }
}
