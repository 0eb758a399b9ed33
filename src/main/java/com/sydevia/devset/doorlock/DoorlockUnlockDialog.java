/*
 * Asks the user for a door lock password and sends a remote unlock request for the device and user
 * set by setDevInfo. A press of the confirm button or a complete entry of at least six characters
 * leads to goToConfirm, which shows a loading dialog and calls DoorlockRemoteManager.unlock. The
 * result code picks a toast: success also closes the dialog, other known codes keep it open, and
 * failures go to ErrorHandler. When the view is destroyed, the shared manager is released, and the
 * keyboard is shown on resume and hidden when leaving through the title bar or confirm button.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.PasswordView;

import app.loading.LoadingDialog;

import app.presenter.ConfigCallback;

import errors.ErrorHandler;

import doorlock.DoorlockRemoteManager;

public class DoorlockUnlockDialog extends BaseDialogFragment {
    public BtnColorBK confirmButton;
    public PasswordView passwordView;
    /**
     * Must be set through setDevInfo before confirming; goToConfirm does nothing while it is null
     * or empty.
     */
    public String deviceId;
    public String userName;
    public PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {
        @Override
        public void onPasswordInput(String password, boolean complete) {
        }

        @Override
        public void onPasswordChanged(String password) {
            // the unlock password needs at least 6 characters
            confirmButton.setEnabled(passwordView.getPassword().length() >= 6);
        }

        @Override
        public void onPasswordComplete(String password, boolean isOn) {
            // The same six-character minimum guards this automatic confirm, so a complete entry
            // that is too short sends nothing.
            if (password.length() >= 6) {
                goToConfirm();
            }
        }

        @Override
        public void onBack() {
            dismiss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: dialog without title
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is stored in the inherited rootView field before the base
        // onCreateView is called; the view returned comes from that base call.
        rootView = inflater.inflate(R.layout.doorlock_remote_unlock, container, false);
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(titleBar.getApplicationWindowToken(), 0);
                dismiss();
            }
        });
        passwordView = rootView.findViewById(R.id.psd_view);
        confirmButton = rootView.findViewById(R.id.btn_sure);
        // Confirm starts disabled with an empty password and is enabled by onPasswordChanged once
        // six characters are entered.
        confirmButton.setEnabled(false);
        passwordView.setPassword("");
        passwordView.setPasswordListener(passwordListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(passwordView.getApplicationWindowToken(), 0);
                goToConfirm();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases the shared remote manager each time this dialog's view is torn down, before the
        // base cleanup.
        DoorlockRemoteManager.getInstance().release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the focus and keyboard request until the view is attached to its window,
        // where the keyboard can attach to it.
        passwordView.post(new Runnable() {
            @Override
            public void run() {
                passwordView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(passwordView, 0);
            }
        });
    }

    public void setDevInfo(String deviceId, String userName) {
        this.deviceId = deviceId;
        this.userName = userName;
        // Clears any typed password when the view already exists; if called before onCreateView,
        // the password is cleared there instead.
        if (passwordView != null) {
            passwordView.setPassword("");
        }
    }

    public final void goToConfirm() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        LoadingDialog.getInstance(getActivity()).show();
        // The password is read at the time of the call; the callback may run after the dialog has
        // been closed.
        DoorlockRemoteManager.getInstance().unlock(deviceId, userName, passwordView.getPassword(), new ConfigCallback<Integer>() {
            @Override
            public void onSuccess(@Nullable Integer integer) {
                // When the fragment is no longer attached to an activity, the result is dropped
                // and no UI is touched.
                if (getActivity() != null) {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                    // Code 100 shows the success toast and closes the dialog; 103, 108 and 120
                    // show the failure toast; 116 shows the no-device text; any other code only
                    // hides the loading dialog and leaves the dialog open for another try.
                    switch (integer) {
                        case 100:
                            Toast.makeText(getActivity(), FunSDK.TS("Unlock_Succeed"), Toast.LENGTH_LONG).show();
                            dismiss();
                            break;
                        case 103:
                        case 108:
                        case 120:
                            Toast.makeText(getActivity(), FunSDK.TS("Unlock_Failed"), Toast.LENGTH_LONG).show();
                            break;
                        case 116:
                            Toast.makeText(getActivity(), FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@Nullable Message message, @Nullable MsgContent msgContent, @Nullable String prefix) {
                if (getActivity() != null) {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                    // Passes the message's what and arg1 and the content string to ErrorHandler,
                    // with false as the last argument.
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                }
            }
        });
    }

}
