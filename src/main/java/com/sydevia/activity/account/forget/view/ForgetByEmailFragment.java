/*
 * Collects an email address for password recovery, checks its format locally and asks
 * ForgetByEmailPresenter to send a verification code. Submitting shows a loading dialog, which is
 * dismissed in onItemChecked, the ContextCallback method. On success that method passes the
 * checked value to the SettingsCallback. A link to the phone flow is shown only when
 * phoneSwitchVisible is set, and tapping it asks a hosting ForgetPwdActivity to switch.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SimpleTextWatcher;

import app.event.AppEvent;
import app.event.EventTracker;

import app.loading.LoadingDialog;

import app.ui.dialog.ContextCallback;
import app.ui.dialog.SettingsCallback;

import app.util.AppUtils;

import presenter.ForgetByEmailPresenter;

public class ForgetByEmailFragment extends BaseFragment implements ContextCallback {
    /**
     * May be set before the views exist; initViews applies the stored value once they are created.
     */
    public boolean phoneSwitchVisible;
    public EditText inputEdit;
    public BtnColorBK okButton;
    public TextView switchToPhoneText;
    public ForgetByEmailPresenter presenter;
    public SettingsCallback listener;
    public ImageView clearButton;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_forget_by_email, null);

        // Views are found first because the listeners attach to them; the presenter is created
        // last and is only used when the button is tapped.
        initViews();
        initListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        presenter = new ForgetByEmailPresenter(this);
    }

    public final void initListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so surrounding spaces never fail the email check.
                String email = inputEdit.getText().toString().trim();  // 获取当前输入的邮箱

                if (AppUtils.isEmail(email)) {
                    LoadingDialog.getInstance(getContext()).show();
                    presenter.sendVerifyCode(email);
                } else {
                    // Invalid input is reported with the same message key the user sees, and no
                    // request is sent.
                    new EventTracker(AppEvent.FORGET_EMAIL_PASSWORD_VF_CODE_ERROR)
                            .addParam("reason", "TR_Input_Correct_Email")
                            .report();
                    CommonDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
                }
            }
        });

        switchToPhoneText.setOnClickListener(this::onSwitchToPhoneClick);
        clearButton.setOnClickListener(this::onClearClick);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String s) {
                // The clear icon shows only while there is text; clearing sets an empty string,
                // which fires this watcher and hides the icon again.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onSwitchToPhoneClick(View v) {
        // Only a ForgetPwdActivity host is told to switch; any other host ignores the tap.
        if (getActivity() instanceof ForgetPwdActivity) {
            ForgetPwdActivity activity = (ForgetPwdActivity) getActivity();
            activity.switchToPhone();
        }
    }

    private void onClearClick(View v) {
        inputEdit.setText("");
    }

    public final void initViews() {
        okButton = rootView.findViewById(R.id.forget_ok_btn);
        switchToPhoneText = rootView.findViewById(R.id.tvToPhone);
        inputEdit = rootView.findViewById(R.id.etInput);
        clearButton = rootView.findViewById(R.id.ivClear);
        inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        switchToPhoneText.setVisibility(phoneSwitchVisible ? View.VISIBLE : View.GONE);
    }

    public void setPhoneSwitchVisible(boolean phoneSwitchVisible) {
        this.phoneSwitchVisible = phoneSwitchVisible;
        // Views are null before createContentView runs, so only the field is stored then.
        if (null != switchToPhoneText) {
            switchToPhoneText.setVisibility(phoneSwitchVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemChecked(String item, boolean isSuccess) {
        // Closes the loading dialog shown on submit, whether or not the check succeeded.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (isSuccess) {
            listener.onAccountChecked(item);
        }
    }

    public ForgetByEmailFragment() {
    }

    public ForgetByEmailFragment(SettingsCallback listener) {
        this.listener = listener;
    }

}
