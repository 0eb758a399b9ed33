package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment built from the subclass's layout (getLayoutId). initView runs once, when the
 * dialog first starts and its views can be found through getDialog().
 */
public abstract class BaseDialog extends DialogFragment {

    private boolean viewInitialized;

    public abstract int getLayoutId();

    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewInitialized = false;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!viewInitialized && getDialog() != null) {
            viewInitialized = true;
            initView();
        }
    }
}
