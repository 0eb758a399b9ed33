/*
 * Collects the verification code sent to the account and asks ForgetSetVerificationPresenter to
 * check it as a phone code or an email code. initCountDown runs whenever the page is created, gets
 * a new account while added, or becomes visible without a timer. It shows where the code was sent,
 * clears the input and starts a 120-second timer that keeps the resend link disabled. Hiding the
 * page cancels the timer. On a successful check, onResult passes the user name and account to the
 * activity through onEditConfirmed.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.StringMaskUtils;
import com.sydevia.widget.MyInputView;

import app.ui.dialog.ResultCallback;
import app.ui.dialog.SettingsCallback;

import app.loading.LoadingDialog;

import presenter.ForgetSetVerificationPresenter;

public class ForgetSetVerificationFragment extends BaseFragment implements ResultCallback {
    public SettingsCallback callback;
    public TextView resendText;
    public CountDownTimer countDownTimer;
    public TextView sendToTip;
    public MyInputView codeInput;
    public Button submitButton;

    public ForgetSetVerificationPresenter presenter;
    /**
     * Set only by updateAccount with a non-empty value, so a null account passed in keeps the
     * previous one.
     */
    public String account;
    public boolean isPhone;

    public ForgetSetVerificationFragment(SettingsCallback callback) {
        this.callback = callback;
    }

    public ForgetSetVerificationFragment() {

    }

    @Override
    public View createContentView(LayoutInflater getInflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = getInflater.inflate(R.layout.fragment_forget_set_verification, null);

        findViews();
        initListeners();
        initCountDown();
        return this.rootView;
    }


    public final void initCountDown() {
        // The timer runs 120000 ms with a tick each second. A tick with 95000 ms left shows 95 in
        // the retry text.
        int total_time = 120 * 1000;
        presenter = new ForgetSetVerificationPresenter(this);
        sendToTip.setText(FunSDK.TS("RegCode_Send_To") + StringMaskUtils.maskValueAfterColon(account));
        // Cancels the old timer before replacing it, so two timers never write to the resend text
        // at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(total_time, 1000) {
            @Override
            public void onTick(long l) {

                String tryRemain = String.format(FunSDK.TS("TR_After_Time_Try_Again"), (l / 1000));
                resendText.setText(tryRemain);
            }

            @Override
            public void onFinish() {
                resendText.setText(FunSDK.TS("TR_Send_Verification_Again"));
                resendText.setEnabled(true);
                // When the time runs out, a dialog is shown whose confirm button calls onClose. In
                // ForgetPwdActivity, onClose steps back to the account page.
                CommonDialogs.showConfirmCancelDialog(getContext(), FunSDK.TS("TR_Not_Received_Code_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onClose();
                    }
                }, null);
            }
        };
        countDownTimer.start();
        // The submit button stays disabled until the code input reports a change.
        submitButton.setEnabled(false);
        resendText.setVisibility(View.VISIBLE);
        resendText.setEnabled(false);
        codeInput.requestFocus();
        codeInput.setText("");

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

    }


    public final void initListeners() {
        codeInput.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onTextChanged(String password) {
                // Any change enables submit and schedules a click 300 ms later, so a finished code
                // is sent without a tap.
                submitButton.setEnabled(true);
                // Submit automatically shortly after the code is entered.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.performClick();
                    }
                }, 300);
            }

            @Override
            public void onPasswordUpdated(String password, boolean pwdIsFull) {
                // Keeps submit enabled only while the code is complete.
                submitButton.setEnabled(pwdIsFull);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String verifyCode = codeInput.getPassword();
                // An empty code shows a toast instead of calling the presenter. Otherwise the
                // loading dialog stays up until onResult dismisses it.
                if (StringUtils.isStringNULL(verifyCode)) {
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                } else {
                    LoadingDialog.getInstance(getContext()).show();
                    if (isPhone) {
                        presenter.verifyPhoneCode(account, verifyCode);
                    } else {
                        presenter.verifyEmailCode(account, verifyCode);
                    }
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link does not send a new code itself. It calls onClose, which in the host
                // activity returns to the account page.
                callback.onClose();
            }
        });
    }

    public final void findViews() {
        resendText = rootView.findViewById(R.id.tv_after_try_again);
        sendToTip = rootView.findViewById(R.id.tv_send_to_tip);
        submitButton = rootView.findViewById(R.id.btn_sure_enter_code);
        codeInput = rootView.findViewById(R.id.code_view);
    }

    public void updateAccount(String account, boolean isPhone) {
        // A null or empty account is ignored entirely, including the isPhone flag. If the fragment
        // is not added yet, the values wait for createContentView.
        if (!StringUtils.isStringNULL(account)) {
            this.isPhone = isPhone;
            this.account = account;
            if (isAdded()) {
                initCountDown();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            resendText.setVisibility(View.GONE);
        } else if (countDownTimer == null) {
            initCountDown();
        }
    }

    @Override
    public void onResult(String userName, boolean b) {
        // On failure the dialog is only dismissed and the page stays as it is, ready for another
        // code.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (b) {
            callback.onEditConfirmed(userName, account);
        }
    }
}
