/*
 * Shows a frameless tip dialog with the text from the public message field and closes it by itself
 * after delayMillis. onCreate sets the style, and onCreateView inflates the layout into rootView
 * and keeps the title view. onActivityCreated then writes the message into that view, so message
 * must be set before the dialog is shown. show posts the delayed close on the handler.
 * onDestroyView drops pending posts and the handler, and a later show creates a new handler.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseDialogFragment;

public class CustomDialogTip extends BaseDialogFragment {
    public String message;
    public TextView titleView;
    public Handler handler = new Handler();
    /**
     * The delay is in milliseconds and is read when show posts the close, so changes must come
     * before show.
     */
    public int delayMillis = 2000;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.titleView.setText(this.message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar has to be dropped before the window content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.rootView = inflater.inflate(R.layout.smart_analyze_dialog, (ViewGroup) null);
        this.titleView = this.rootView.findViewById(R.id.smart_analyze_dialog_title);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing pending posts stops the delayed close from running after the view is gone.
        this.handler.removeCallbacksAndMessages((Object) null);
        this.handler = null;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        // The handler is null after onDestroyView, so showing the dialog again needs a new one.
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismissAllowingStateLoss lets the delayed close run even after the host has
                // saved its state, where a plain dismiss would throw.
                CustomDialogTip.this.dismissAllowingStateLoss();
            }
        }, (long) this.delayMillis);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.smart_analyze_dialog_dialog);
    }
}
