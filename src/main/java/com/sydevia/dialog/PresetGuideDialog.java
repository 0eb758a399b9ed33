/*
 * Shows a one-screen preset guide as a dialog fragment that closes when its i_know button is
 * tapped. It keeps no state of its own.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseDialogFragment;

public class PresetGuideDialog extends BaseDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, R.style.DialogFragment_style);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated without a parent and kept in rootView, while the value returned comes from the
        // base class's onCreateView.
        this.rootView = layoutInflater.inflate(R.layout.activity_guide_preset, (ViewGroup) null);
        this.rootView.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PresetGuideDialog.this.dismiss();
            }
        });
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
}
