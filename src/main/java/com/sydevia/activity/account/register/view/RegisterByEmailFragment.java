/*
 * Email entry step of registration: validates the typed address, asks its presenter to send a code
 * and, on success, hands the returned id to the host callback so the activity moves to
 * verification. The host shows or hides a link to the phone step through setShowPhoneLink. The
 * link flag is kept in a field because it may arrive before the view exists, and initViews applies
 * it. A clear icon appears only while the field has text.
 */
package com.sydevia.activity.account.register.view;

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

import app.register.EmailCodePresenter;
import app.loading.LoadingDialog;
import app.util.AppUtils;
import ui.views.RegisterAccountView;
import ui.views.ResultCallback;

public class RegisterByEmailFragment extends BaseFragment implements ResultCallback {

    public BtnColorBK btnOk;
    public TextView tvToPhone;
    public EmailCodePresenter presenter;
    public EditText etInput;
    public ImageView ivClear;
    /**
     * Null when the fragment is built with the no-arg constructor; onResult then only dismisses
     * the loading dialog.
     */
    public RegisterAccountView callback;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // Views are bound before listeners and the presenter, because setListeners dereferences
        // every bound view.
        rootView = inflater.inflate(R.layout.fragment_register_by_email, null);
        initViews();
        setListeners();
        initPresenter();
        return rootView;
    }


    public boolean showPhoneLink;


    public RegisterByEmailFragment() {
        super();
    }

    public RegisterByEmailFragment(RegisterAccountView callback) {
        this.callback = callback;
    }


    public final void initPresenter() {
        presenter = new EmailCodePresenter(this);
    }

    public final void setListeners() {
        // 获取验证码
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before validation and sending; an invalid address
                // shows a feedback dialog and sends nothing.
                String email = etInput.getText().toString().trim();
                if (AppUtils.isValidEmail(email)) {
                    // The loading dialog shown here is dismissed in onResult whatever the outcome.
                    LoadingDialog.getInstance(getContext()).show();
                    presenter.sendEmailCode(email); // 发送验证码
                } else {
                    CommonDialogs.showFeedbackDialog(getActivity(),
                            FunSDK.TS("TR_Input_Correct_Email"), false);
                }
            }
        });  //获取验证码


        // 手机号注册
        tvToPhone.setOnClickListener(this::switchToPhone);  // 视图之间的切换跳转
        ivClear.setOnClickListener(this::clearInput);

        etInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String text) {
                ivClear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void switchToPhone(View v) {
        // Switches only when the host is the registration activity; any other host ignores the
        // tap.
        if (getActivity() instanceof RegisterAccountActivity) {
            ((RegisterAccountActivity) getActivity()).showPhoneRegisterFlow();
        }
    }

    private void clearInput(View view) {
        etInput.setText("");
    }


    public final void initViews() {
        btnOk = rootView.findViewById(R.id.register_ok_btn);
        tvToPhone = rootView.findViewById(R.id.tvToPhone);
        etInput = rootView.findViewById(R.id.etInput);
        ivClear = rootView.findViewById(R.id.ivClear);
        etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        tvToPhone.setVisibility(showPhoneLink ? View.VISIBLE : View.GONE);
    }

    public void setShowPhoneLink(boolean showPhoneLink) {
        this.showPhoneLink = showPhoneLink;
        // Before createContentView the link view is null, so only the flag is stored.
        if (tvToPhone != null) {
            tvToPhone.setVisibility(showPhoneLink ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResult(String id, boolean success) {
        LoadingDialog.getInstance(getContext()).dismiss();
        // On failure nothing else happens, and the user stays on this step.
        if (success && callback != null) {
            callback.showError(id);
        }
    }

}
