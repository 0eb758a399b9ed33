/*
 * Drives the password-reset screen, where the user types an SMS verification code and a new
 * password. It reads the account from the intent, then `bindObservers` wires click and text
 * listeners and subscribes to the shared `RegisterViewModel` LiveData. Tapping submit calls
 * `verifyResetCode`. A true `sendCodeOk` then calls `resetPassword`, and a true `sendCodeFail`
 * opens the login page. The submit button's selected state is the gate that `refreshSubmitState`
 * sets and `onSubmitClick` reads. The resend view's selected state is the gate that the countdown
 * observer sets and `onResendClick` reads.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseVbActivity;
import app.binding.ActivityInputVfCodeBinding;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.utils.NameValidator;
import com.sydevia.utils.NoSpaceTextWatcher;
import com.sydevia.utils.ViewUtilsKt;
import com.sydevia.widget.MyInputView;
import com.sydevia.widget.SimpleTextWatcher;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.util.AppUtils;

import register.RegisterViewModel;

public final class InputVFCodeActivity extends BaseVbActivity<ActivityInputVfCodeBinding, RegisterViewModel> {

    /**
     * Filled from the intent extras in `loadIntentExtras`, and null when an extra is absent. The
     * reset calls join the two as "areaCode:username", so area code 44 and user "user1" become
     * "44:user1".
     */
    public String username;
    public String areaCode;

    public InputVFCodeActivity() {
        // The base class receives the binding inflater singleton and the view model class, which
        // it presumably uses to build `getBinding()` and `getViewModel()`.
        super(InputVFCodeBindingInflater.INSTANCE, RegisterViewModel.class);
    }
    @Override
    public boolean useStatusBarPadding() {
        return true;
    }

    @Override
    public void initView() {
        // The countdown is started before any observer exists. LiveData hands its latest value to
        // an observer once that observer becomes active, so the first countdown value still
        // reaches the resend view.
        loadIntentExtras();
        bindObservers();

        // The keyboard is brought up on the code input 500 ms later rather than at once. If the
        // current thread has no Looper, nothing is scheduled and the keyboard stays as it is.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).postDelayed(
                    () -> hideKeyboard(this),
                    500
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and clears references that the input method manager may
        // still hold to this activity's views.
        KeyboardUtils.fixSoftInputLeaks(this);
    }


    /**
     * Runs on every change to the new-password field. It colours the length rule and the
     * character-mix rule separately, then sets the field's text colour from the overall strength
     * check. For example, "abc" turns both rule indicators red, while "Abcdefg1" passes length at
     * 8 characters.
     */
    public final void validatePassword() {
        String pwd = getBinding().etInputPassword.getText().toString();

        // An empty field resets the indicators to neutral grey instead of red. The
        // special-character rule only has its text recoloured because it has no icon.
        if (TextUtils.isEmpty(pwd)) {
            // 初始灰色
            getBinding().lengthText.setTextColor(getColor(R.color.color_999999));
            getBinding().lengthIcon.setImageResource(R.drawable.point_gery_4);

            getBinding().mixText.setTextColor(getColor(R.color.color_999999));
            getBinding().mixIcon.setImageResource(R.drawable.point_gery_4);

            getBinding().specialText.setTextColor(getColor(R.color.color_999999));

        } else {
            // 1. 长度校验：8~64
            if (pwd.length() >= 8 && pwd.length() < 65) {
                getBinding().lengthText.setTextColor(getColor(R.color.color_333333));
                getBinding().lengthIcon.setImageResource(2131232527);
            } else {
                getBinding().lengthText.setTextColor(getColor(R.color.red));
                getBinding().lengthIcon.setImageResource(R.drawable.point_red);
            }

            // 2. 字符组合校验
            if (NameValidator.hasUpperLowerDigit(pwd)) {
                getBinding().mixText.setTextColor(getColor(R.color.color_333333));
                getBinding().mixIcon.setImageResource(2131232527);
            } else {
                getBinding().mixText.setTextColor(getColor(R.color.red));
                getBinding().mixIcon.setImageResource(R.drawable.point_red);
            }

            // 3. 最终整体校验
            if (NameValidator.isStrongPassword(pwd)) {
                getBinding().tvErrorMsg.setText("");
                ViewUtilsKt.setVisibleOrGone(getBinding().tvErrorMsg, false);
                getBinding().etInputPassword.setTextColor(getResources().getColor(R.color.login_page_color));
            } else {
                getBinding().etInputPassword.setTextColor(Color.RED);
                getBinding().tvErrorMsg.setText(FunSDK.TS("pass_notsame"));
                ViewUtilsKt.setVisibleOrGone(getBinding().tvErrorMsg, false);
            }
        }
        // Runs on both the empty and non-empty paths, so clearing the field also disables submit.
        refreshSubmitState();
    }

    /**
     * Marks submit as usable only when the new password is strong and the view model accepts the
     * length of the code entered in `passwordInput`. If there is no view model, `sameOk` stays
     * null and submit stays disabled.
     */
    public final void refreshSubmitState() {
        String pwd = getBinding().passwordInput.getPassword();
        String pwdRe = getBinding().etInputPassword.getText().toString();

        RegisterViewModel viewModel = getViewModel();
        Boolean sameOk = viewModel == null ? null : viewModel.isPasswordLengthValid(pwd);
        boolean enable = NameValidator.isStrongPassword(pwdRe) && (sameOk != null && sameOk);

        getBinding().submitButton.setSelected(enable);
    }

    /**
     * 加载Intent中的额外数据
     */
    public final void loadIntentExtras() {
        username = getIntent().getStringExtra("username");
        areaCode = getIntent().getStringExtra("areaCode");
        // A missing extra is concatenated as the text "null".
        getBinding().sendHintView.setText(FunSDK.TS("TR_REGISTER_VF_Code_Send") + areaCode + ":" + username);
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // The countdown starts on entry, so resend stays locked until the count reaches zero.
            viewModel.startCountdown();
        }
        RegisterViewModel registerTypeViewModel = getViewModel();
        if (registerTypeViewModel != null) {
            MutableLiveData<Integer> registerType = registerTypeViewModel.getRegisterType();
            if (registerType != null) {
                // `postValue` delivers on the main thread later, not during this call.
                registerType.postValue(1);
            }
        }
    }

    /**
     * 绑定各种观察者和入口
     */
    public final void bindObservers() {
        // 返回按钮点击
        getBinding().backButton.setOnClickListener(view -> onBackClick(this, view));

        // 获取倒计时时间并监听
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData countdownSeconds = viewModel.getCountdownSeconds();
            if (countdownSeconds != null) {
                // When the count reaches 0, the resend view becomes selected (tappable) and uses
                // the theme colour. Any other value deselects it and shows the number highlighted.
                // For 45 the text is the resend label, " 45 ", then the seconds label, and only
                // "45" is coloured.
                Function1<Long, Unit> countdownObserver = seconds -> {
                    // 处理倒计时逻辑
                    if (seconds != null && seconds == 0L) {
                        getBinding().tvReSend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
                        getBinding().tvReSend.setSelected(true);
                        getBinding().tvReSend.setTextColor(getResources().getColor(R.color.theme_color));
                    } else {
                        getBinding().tvReSend.setSelected(false);
                        getBinding().tvReSend.setTextColor(getResources().getColor(R.color.color_666666));

                        String text = FunSDK.TS("TR_REGISTER_Resend_Code") + " " + seconds + " " + FunSDK.TS("s");
                        // `indexOf` takes the first occurrence of the digits, so the span starts
                        // wherever they first appear in the composed text.
                        int index = text.indexOf(String.valueOf(seconds));

                        TextView resendShow = getBinding().tvReSend;
                        ViewUtilsKt.setForegroundSpan(
                                resendShow,
                                text,
                                getResources().getColor(R.color.theme_color),
                                index,
                                index + String.valueOf(seconds).length()
                        );
                    }
                    return Unit.INSTANCE;
                };
                // The wrapper lets a Kotlin lambda act as a LiveData Observer. Because it is bound
                // to this activity's lifecycle, it stops receiving values once the activity is
                // destroyed.
                countdownSeconds.observe(this, new ObserverWrapper(countdownObserver));
            }
        }
        // The handler ignores taps until the countdown observer has selected the view.
        getBinding().tvReSend.setOnClickListener(v -> onResendClick(this, v));
        getBinding().passwordToggle.setOnClickListener(v -> onPasswordVisibilityClick(this, v));

        RegisterViewModel sameAccountPwdErrorViewModel = getViewModel();
        if (sameAccountPwdErrorViewModel != null) {
            LiveData sameAccountPwdError = sameAccountPwdErrorViewModel.getSameAccountPwdError();
            if (sameAccountPwdError != null) {
                // `sameAccountPwdError` carries the show-password flag. The toggle writes it, and
                // this observer applies it to both the field and the toggle icon.
                Function1<Boolean, Unit> passwordVisibleObserver = isShow -> {
                    ViewUtilsKt.setPasswordVisible(getBinding().etInputPassword, isShow);
                    getBinding().passwordToggle.setSelected(isShow);
                    return Unit.INSTANCE;
                };
                sameAccountPwdError.observe(this, new ObserverWrapper(passwordVisibleObserver));
            }
        }
        // Each keystroke in the new-password field re-runs the rule indicators and the submit
        // check.
        getBinding().etInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                onPasswordTextChanged(InputVFCodeActivity.this);
            }
        });

        // 显示密码
        ViewUtilsKt.setPasswordVisible(getBinding().etInputPassword, true);
        getBinding().passwordToggle.setSelected(true);
        getBinding().etInputPassword.addTextChangedListener(new NoSpaceTextWatcher(getBinding().etInputPassword));
        // Rule errors are evaluated when the field loses focus, not while typing.
        getBinding().etInputPassword.setOnFocusChangeListener((view, hasFocus) -> {
            onPasswordFocusChanged(this, view, hasFocus);
        });
        // Only complete updates from the code input matter here. They refresh the submit state,
        // while per-character changes are ignored.
        getBinding().passwordInput.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onTextChanged(String pwd) {}
            @Override
            public void onPasswordUpdated(String password, boolean isValid) {
                onPasswordInputChanged(InputVFCodeActivity.this);
            }
        });
        RegisterViewModel sendCodeOkViewModel = getViewModel();
        if (sendCodeOkViewModel != null) {
            LiveData sendCodeOk = sendCodeOkViewModel.getSendCodeOk();
            if (sendCodeOk != null) {
                // Runs after the code has been accepted. It clears any shown error, then submits
                // the new password together with "areaCode:username" and the entered code.
                Function1<Boolean, Unit> sendCodeOkObserver = success -> {
                    // 清空错误信息并提交新密码
                    RegisterViewModel currentViewModel = getViewModel();
                    MutableLiveData<String> errorMsg = currentViewModel != null ? currentViewModel.getErrorMsg() : null;
                    if (errorMsg != null) {
                        // `setValue` runs synchronously, so the error observer hides `tvErrorMsg`
                        // before the reset request starts.
                        errorMsg.setValue("");
                    }
                    RegisterViewModel resetViewModel = getViewModel();
                    if (resetViewModel != null)
                        resetViewModel.resetPassword(this, String.format("%s:%s", getAreaCode(this), getUsername(this)), getBinding().passwordInput.getPassword(), getBinding().etInputPassword.getText().toString());
                    return Unit.INSTANCE;
                };
                sendCodeOk.observe(this, new ObserverWrapper(sendCodeOkObserver));
            }
        }
        RegisterViewModel errorMsgViewModel = getViewModel();
        if (errorMsgViewModel != null) {
            LiveData errorMsgData = errorMsgViewModel.getErrorMsg();
            if (errorMsgData != null) {
                Function1<String, Unit> errorMsgObserver = errorMsg -> {
                    // 根据errorMsg更新UI
                    getBinding().tvErrorMsg.setText(errorMsg);
                    // A null or empty message hides the error view.
                    ViewUtilsKt.setVisibleOrGone(getBinding().tvErrorMsg, !TextUtils.isEmpty(errorMsg));
                    return Unit.INSTANCE;
                };
                errorMsgData.observe(this, new ObserverWrapper(errorMsgObserver));
            }
        }
        RegisterViewModel loadingResetViewModel = getViewModel();
        // Resetting to false before the observer attaches means its first delivery dismisses the
        // loading dialog rather than showing it.
        MutableLiveData<Boolean> loading = loadingResetViewModel != null ? loadingResetViewModel.getLoading() : null;
        if (loading != null) {
            loading.setValue(false);
        }
        RegisterViewModel loadingViewModel = getViewModel();
        if (loadingViewModel != null) {
            LiveData loadingData = loadingViewModel.getLoading();
            if (loadingData != null) {
                Function1<Boolean, Unit> loadingObserver = isLoading -> {
                    // 控制加载状态UI显示
                    if (isLoading) {
                        LoadingDialog.getInstance(this).show();
                    } else {
                        LoadingDialog.getInstance(this).dismiss();
                    }
                    return Unit.INSTANCE;
                };
                loadingData.observe(this, new ObserverWrapper(loadingObserver));
            }
        }

        // 提交按钮点击
        getBinding().submitButton.setOnClickListener(view -> onSubmitClick(this, view));

        // This uses the same reset-before-observe pattern, so a stale true cannot trigger
        // navigation as soon as the observer attaches.
        RegisterViewModel sendCodeFailResetViewModel = getViewModel();
        MutableLiveData<Boolean> sendCodeFail = sendCodeFailResetViewModel != null ? sendCodeFailResetViewModel.getSendCodeFail() : null;
        if (sendCodeFail != null) {
            sendCodeFail.setValue(false);
        }
        RegisterViewModel sendCodeFailViewModel = getViewModel();
        if (sendCodeFailViewModel != null) {
            LiveData sendCodeFailData = sendCodeFailViewModel.getSendCodeFail();
            if (sendCodeFailData != null) {
                Function1<Boolean, Unit> sendCodeFailObserver = success -> {
                    // 成功后跳转登录页
                    if (success) {
                        Intent intent = new Intent(this, LoginPageActivity.class);
                        intent.putExtra("username", getUsername(this));
                        intent.putExtra("password", getBinding().etInputPassword.getText().toString());
                        new EventTracker(AppEvent.CLICK_FORGET_PASSWORD_PHONE_SUCCESS).track();
                        startActivity(intent);
                        finish();
                    }
                    return Unit.INSTANCE;
                };
                sendCodeFailData.observe(this, new ObserverWrapper(sendCodeFailObserver));
            }
        }

        // 监听请求错误，处理重新发送验证码逻辑
        RegisterViewModel requestErrorResetViewModel = getViewModel();
        // This uses the same reset-before-observe pattern. A later true restarts the countdown,
        // which locks resend again.
        MutableLiveData<Boolean> requestError = requestErrorResetViewModel != null ? requestErrorResetViewModel.getRequestError() : null;
        if (requestError != null) {
            requestError.setValue(false);
        }
        RegisterViewModel requestErrorViewModel = getViewModel();
        if (requestErrorViewModel != null) {
            LiveData requestErrorData = requestErrorViewModel.getRequestError();
            if (requestErrorData != null) {
                Function1<Boolean, Unit> requestErrorObserver = isError -> {
                    // 重新开始倒计时
                    if (isError) {
                        RegisterViewModel currentViewModel = getViewModel();
                        if (currentViewModel != null) {
                            currentViewModel.startCountdown();
                        }
                    }
                    return Unit.INSTANCE;
                };
                requestErrorData.observe(this, new ObserverWrapper(requestErrorObserver));
            }
        }
    }


    /**
     * Bridges the text watcher to the rule check. It runs `validatePassword`, which in turn
     * refreshes submit.
     */
    public static final void onPasswordTextChanged(InputVFCodeActivity it) {
        it.validatePassword();
    }

    /**
     * Bridges the code input to the submit check alone.
     */
    public static final void onPasswordInputChanged(InputVFCodeActivity it) {
        it.refreshSubmitState();
    }

    public static final String getAreaCode(InputVFCodeActivity it) {
        return it.areaCode;
    }

    public static final String getUsername(InputVFCodeActivity it) {
        return it.username;
    }

    public static final void onBackClick(InputVFCodeActivity it, View view) {
        it.finish();
    }

    /**
     * Sends a new code only while the view is selected (countdown at zero) and when
     * `AppUtils.isFastClick(1500L)` returns false. It passes the stored username, area code and
     * the "fp" type.
     */
    public static final void onResendClick(InputVFCodeActivity it, View view) {
        if (view.isSelected() && !AppUtils.isFastClick(1500L)) {
            RegisterViewModel viewModel = it.getViewModel();
            if (viewModel != null) {
                viewModel.sendSmsCode(it.username, it.areaCode, "fp");
            }
        }
    }

    /**
     * Flips the toggle at once, then posts the new state. The `sameAccountPwdError` observer later
     * applies the visibility to the password field.
     */
    public static final void onPasswordVisibilityClick(InputVFCodeActivity it, View view) {
        boolean selected = !view.isSelected();
        view.setSelected(selected);
        RegisterViewModel viewModel = it.getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> sameAccountPwdError = viewModel.getSameAccountPwdError();
            if (sameAccountPwdError != null) {
                sameAccountPwdError.postValue(view.isSelected());
            }
        }
    }

    /**
     * Does nothing on focus gain. On focus loss with an invalid password, it raises the rule error
     * and `verifyCodeSent`, but only when no error message is already shown. With a valid
     * password, it clears the rule error if `verifyCodeSent` was true, then always clears
     * `verifyCodeSent`. With no view model, every branch is a no-op.
     */
    public static final void onPasswordFocusChanged(InputVFCodeActivity it, View view, boolean hasFocus) {
        if (!hasFocus) {
            RegisterViewModel viewModel = it.getViewModel();
            boolean invalidPassword = viewModel != null ? !viewModel.isPasswordValid(it.getBinding().etInputPassword) : false;
            MutableLiveData<Boolean> liveData = null;
            if (invalidPassword) {
                RegisterViewModel errorMsgViewModel = it.getViewModel();
                LiveData errorMsg;
                String message;
                if (errorMsgViewModel != null && (errorMsg = errorMsgViewModel.getErrorMsg()) != null) {
                    message = (String) errorMsg.getValue();
                } else {
                    message = null;
                }
                // A message that is already shown takes precedence, so the rule error is not
                // raised on top of it.
                if (TextUtils.isEmpty(message)) {
                    RegisterViewModel ruleErrorViewModel = it.getViewModel();
                    liveData = null;
                    if (ruleErrorViewModel != null) {
                        liveData = ruleErrorViewModel.getPasswordRuleError();
                    }

                    if (liveData != null) {
                        liveData.setValue(true);
                    }

                    RegisterViewModel codeSentViewModel = it.getViewModel();
                    liveData = null;
                    if (codeSentViewModel != null) {
                        liveData = codeSentViewModel.getVerifyCodeSent();
                    }

                    if (liveData != null) {
                        liveData.setValue(true);
                    }
                }
            } else {
                RegisterViewModel codeSentReadViewModel = it.getViewModel();
                boolean codeSent = false;
                if (codeSentReadViewModel != null) {
                    LiveData verifyCodeSent = codeSentReadViewModel.getVerifyCodeSent();
                    if (verifyCodeSent != null) {
                        codeSent = Boolean.TRUE.equals(verifyCodeSent.getValue());
                    }
                }
                if (codeSent) {
                    RegisterViewModel ruleErrorViewModel = it.getViewModel();
                    liveData = null;
                    if (ruleErrorViewModel != null) {
                        liveData = ruleErrorViewModel.getPasswordRuleError();
                    }

                    if (liveData != null) {
                        liveData.setValue(false);
                    }
                }

                RegisterViewModel codeSentClearViewModel = it.getViewModel();
                liveData = null;
                if (codeSentClearViewModel != null) {
                    liveData = codeSentClearViewModel.getVerifyCodeSent();
                }

                if (liveData != null) {
                    liveData.setValue(false);
                }
            }
        }
    }

    /**
     * Does nothing unless `refreshSubmitState` has selected the button. Otherwise it records the
     * finish event and asks the view model to verify the entered code for "areaCode:username".
     */
    public static final void onSubmitClick(InputVFCodeActivity it, View view) {
        if (!it.getBinding().submitButton.isSelected()) {
            return;
        }
        new EventTracker(AppEvent.CLICK_FORGET_PASSWORD_PHONE_FINISH).track();
        RegisterViewModel viewModel = it.getViewModel();
        if (viewModel != null) {
            viewModel.verifyResetCode(String.format("%s:%s", Arrays.copyOf(new Object[]{it.areaCode, it.username}, 2)), it.getBinding().passwordInput.getPassword());
        }
    }

    /**
     * Requests the soft keyboard for the code input. `initView` calls this 500 ms after the screen
     * opens.
     */
    public static final void hideKeyboard(InputVFCodeActivity it) {
        KeyboardUtils.showSoftInput(it.getBinding().passwordInput);
    }

}
