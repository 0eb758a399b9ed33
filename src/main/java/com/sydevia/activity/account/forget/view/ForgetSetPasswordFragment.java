/*
 * Lets the user enter and confirm a new password, then asks ForgetSetPasswordPresenter to reset it
 * by phone or by email. The host activity supplies the user name, account and mode through
 * setUserInfo. initData then rebuilds the presenter, clears both fields and shows the masked
 * account. On submit, local checks run first. After a successful reset, onResetPasswordResult
 * shows a toast and starts a three-second countdown whose end finishes the host activity. The two
 * show/hide icons always change both fields together.
 */
package com.sydevia.activity.account.forget.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.utils.StringMaskUtils;
import com.sydevia.widget.PasswordLevelView;
import com.sydevia.widget.SimpleTextWatcher;

import app.ui.dialog.SettingsCallback;
import app.ui.dialog.ToggleCallback;

import app.loading.LoadingDialog;

import presenter.ForgetSetPasswordPresenter;

public class ForgetSetPasswordFragment extends BaseFragment implements ToggleCallback {

    public SettingsCallback callback;

    public EditText newPasswordInput;
    public EditText confirmPasswordInput;

    public TextView userNameLabel;
    public Button submitButton;
    public TextView countDownText;
    public CountDownTimer countDownTimer;

    /**
     * The new password is compared against this value and must not match it. If the value is null
     * or empty, that check is skipped.
     */
    public String userName;
    public String account;
    public ImageView passwordVisibleToggle;
    public ImageView confirmVisibleToggle;
    public TextView errorMsgText;
    public PasswordLevelView passwordLevelView;
    public ForgetSetPasswordPresenter presenter;

    /**
     * Chooses resetPasswordByPhone over resetPasswordByEmail. It is set through setUserInfo from
     * the activity's phoneMode.
     */
    public boolean isPhone;

    public ForgetSetPasswordFragment(SettingsCallback callback) {
        this.callback = callback;
    }

    /**
     * The framework re-creates fragments with the no-argument constructor, so callback stays null
     * on that path.
     */
    public ForgetSetPasswordFragment() {

    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View createContentView(LayoutInflater getInflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = getInflater.inflate(R.layout.fragment_forget_set_password, null);

        findViews();
        initListeners();
        initData();
        return this.rootView;
    }

    public final void initData() {
        // A new presenter is created on every call, so each setUserInfo on an added fragment
        // replaces it.
        presenter = new ForgetSetPasswordPresenter(this);
        confirmPasswordInput.setText("");
        newPasswordInput.setText("");
        userNameLabel.setText(StringMaskUtils.maskValueAfterColon(account));
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both entries are trimmed, so "abc " and "abc" both become "abc" before any check
                // runs.
                String password = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();

                // The checks run in a fixed order and stop at the first failure: empty password,
                // mismatch with the confirmation, PasswordValidator rules, then equality with the
                // user name.
                if (StringUtils.isStringNULL(password)) {
                    setErrorMessage(FunSDK.TS("password_error2"));
                    return;
                }
                if (!StringUtils.contrast(password, confirmPassword)) {
                    setErrorMessage(FunSDK.TS("pass_notsame"));
                    // Reveals both fields so the user can see how the two entries differ.
                    setVisibilityToggles(true);
                    return;
                }

                // An empty result means the password passed. Any other text is shown as the error.
                String passwordErrorMessage = PasswordValidator.getPasswordErrorMessage(getActivity(), password, true);
                if (!TextUtils.isEmpty(passwordErrorMessage)) {
                    setErrorMessage(passwordErrorMessage);
                    return;
                }

                // Validate that the new password is not the same as username.
                if (!TextUtils.isEmpty(userName)) {
                    if (StringUtils.contrast(userName, password)) {
                        setErrorMessage(FunSDK.TS("pwd_same_username"));
                        setVisibilityToggles(true);
                        return;
                    }
                }

                // Clears any earlier error before sending the request. The loading dialog stays up
                // until onResetPasswordResult dismisses it.
                setErrorMessage("");
                LoadingDialog.getInstance(getContext()).show();
                if (isPhone) {
                    presenter.resetPasswordByPhone(account, password);
                } else {
                    presenter.resetPasswordByEmail(account, password);
                }
            }
        });

        passwordVisibleToggle.setOnClickListener(this::onPasswordVisibleClick);
        confirmVisibleToggle.setOnClickListener(this::onConfirmVisibleClick);

        // Add listener to monitor the score of the new password's strength.
        newPasswordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String password) {
                passwordLevelView.updatePasswordLevel(password);
            }
        });
    }

    public final void findViews() {
        newPasswordInput = rootView.findViewById(R.id.etInputPassword);
        confirmPasswordInput = rootView.findViewById(R.id.etInputPasswordConfirm);
        submitButton = rootView.findViewById(R.id.btn_sure_enter_code);
        countDownText = rootView.findViewById(R.id.tv_count_down);
        userNameLabel = rootView.findViewById(R.id.tvUserName);
        passwordVisibleToggle = rootView.findViewById(R.id.ivPasswordVisible);
        confirmVisibleToggle = rootView.findViewById(R.id.ivPasswordConfirmVisible);
        errorMsgText = rootView.findViewById(R.id.tvErrorMsg);
        passwordLevelView = rootView.findViewById(R.id.passwordLevelView);
        // Both fields share the maximum length from the user_pwd_max_length resource. LengthFilter
        // cuts off any typed or pasted text beyond that length.
        newPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
        confirmPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
    }

    /**
     * If the fragment is not added yet, the values are only stored, and createContentView applies
     * them later through initData.
     */
    public void setUserInfo(String userName, String account, boolean isPhone) {
        this.account = account;
        this.userName = userName;
        this.isPhone = isPhone;
        if (isAdded()) {
            initData();
        }
    }

    /**
     * Disables submit so the reset cannot be sent twice while the screen closes. Each tick shows
     * the whole seconds left, with the remainder dropped: 2600 ms left shows 2. When the timer
     * ends, the host activity is finished, which closes the whole forgotten-password screen.
     */
    public final void startCountDown() {
        countDownText.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        countDownTimer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(final long l) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The tick work is posted, so the fragment may already be detached when it
                        // runs. In that case it does not touch the views.
                        if (!isAdded()) {
                            return;
                        }
                        countDownText.setText("" + (int) (l / 1000L));
                        countDownText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.countdown_anim));
                    }
                });
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }.start();
    }

    @Override
    public void onResetPasswordResult(boolean b) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (b) {
            Toast.makeText(getContext(), FunSDK.TS("Forget_input_pwd_alarm"), Toast.LENGTH_LONG).show();
            startCountDown();
        }
    }

    public final void setErrorMessage(String TS) {
        errorMsgText.setText(TS);
    }

    private void onPasswordVisibleClick(View view) {
        // Flips the tapped icon, then applies its new state to both fields and both icons. For
        // example, tapping the unselected new-password icon selects it, shows both passwords as
        // plain text and selects the confirm icon too.
        final boolean fSelected = view.isSelected();
        view.setSelected(!fSelected);
        setVisibilityToggles(view.isSelected());
    }

    private void onConfirmVisibleClick(View view) {
        final boolean cSelected = view.isSelected();
        view.setSelected(!cSelected);
        setVisibilityToggles(view.isSelected());
    }

    /**
     * The submit checks also call this to force both fields visible after a mismatch.
     */
    public final void setVisibilityToggles(boolean isVisible) {
        applyPasswordVisibility(isVisible, newPasswordInput);
        applyPasswordVisibility(isVisible, confirmPasswordInput);

        // Update the state of the visibility toggles to sync the current states of the EditTexts.
        passwordVisibleToggle.setSelected(isVisible);
        confirmVisibleToggle.setSelected(isVisible);
    }

    /**
     * Masking is applied only when the field has no transformation. A field that is already masked
     * is left unchanged when hiding. Either change moves the cursor to the end of the text.
     */
    public final void applyPasswordVisibility(boolean fIsVisible, EditText etPassword) {
        if (etPassword == null) {
            return;
        }
        if (etPassword.getTransformationMethod() == null && !fIsVisible) {
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
            etPassword.setSelection(etPassword.getText().toString().length());
        } else if (fIsVisible) {
            etPassword.setTransformationMethod(null);
            etPassword.setSelection(etPassword.getText().toString().length());
        }
    }
}
