/*
 * Shows the SMS-code step of phone registration: it reads the username, password and area code
 * from the intent, starts the view model's resend countdown, and submits registration whenever the
 * code input reports text. initView runs loadIntentData and then observeViewModel, which resets
 * and then observes the loading, register-done and code-sent LiveData, and binds the click and
 * input listeners. The countdown observer sets the resend label's selected state, and
 * onResendClicked checks that state before requesting another code. A successful registration sets
 * registerSuccess and opens the login page. onDestroy reports a timeout event, with the time spent
 * and the resend count, only while that flag is still false.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.utils.ViewUtilsKt;
import com.sydevia.widget.MyInputView;

import app.base.BaseVbActivity;
import app.binding.ActivityRegisterPhoneCodeBinding;
import app.event.AppEvent;
import app.event.EventTracker;
import java.util.Arrays;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.loading.LoadingDialog;
import register.RegisterViewModel;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import androidx.lifecycle.Observer;
import kotlin.Function;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class RegisterPhoneCodeActivity extends BaseVbActivity<ActivityRegisterPhoneCodeBinding, RegisterViewModel> {

    /**
     * Handed to the base class constructor so it can inflate the page's view binding; one shared
     * instance suffices because it holds no state.
     */
    public static final class BindingInflater implements Function1<LayoutInflater, ActivityRegisterPhoneCodeBinding> {
        public static final BindingInflater INSTANCE = new BindingInflater();

        @Override
        public final ActivityRegisterPhoneCodeBinding invoke(LayoutInflater inflater) {
            return ActivityRegisterPhoneCodeBinding.inflate(inflater);
        }

        public BindingInflater() {
        }
    }

    /**
     * Adapts a Kotlin Function1 to a LiveData Observer; equality and hash code follow the wrapped
     * function, so two wrappers around the same function compare equal.
     */
    public static final class FunctionObserver implements Observer, FunctionAdapter {
        public final Function1 function;

        public FunctionObserver(Function1 function) {
            this.function = function;
        }

        @Override
        public final void onChanged(Object o) {
            this.function.invoke(o);
        }

        @Override
        public final boolean equals(Object obj) {
            if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
            }
            return false;
        }

        @Override
        public final Function<?> getFunctionDelegate() {
            return this.function;
        }

        @Override
        public final int hashCode() {
            return getFunctionDelegate().hashCode();
        }
    }

    /**
     * username, password and areaCode are read from the intent extras in loadIntentData; areaCode
     * and username form the "areaCode:username" account string sent with the code.
     */
    public String username;

    public String password;

    public String areaCode;

    /**
     * Set only by the register-done observer; while it is false, onDestroy reports the page as
     * timed out.
     */
    public boolean registerSuccess;

    /**
     * Starts at 1 and each accepted resend click adds one, so after two resends onDestroy reports
     * 3.
     */
    public int resendCount = 1;

    /** When the page opened, for the time spent reported on leaving. */
    public long startTime = System.currentTimeMillis();

    public RegisterPhoneCodeActivity() {
        super(BindingInflater.INSTANCE, RegisterViewModel.class);
    }

    /**
     * Static accessors that the inner callbacks use to read the activity's fields.
     */
    public static final String getAreaCode(RegisterPhoneCodeActivity registerPhoneCodeActivity) {
        return registerPhoneCodeActivity.areaCode;
    }

    public static final String getPassword(RegisterPhoneCodeActivity registerPhoneCodeActivity) {
        return registerPhoneCodeActivity.password;
    }

    public static final String getUsername(RegisterPhoneCodeActivity registerPhoneCodeActivity) {
        return registerPhoneCodeActivity.username;
    }

    public static final void setRegisterSuccess(RegisterPhoneCodeActivity registerPhoneCodeActivity, boolean z) {
        registerPhoneCodeActivity.registerSuccess = z;
    }

    /**
     * Called from a post delayed by 500 ms in initView, so the keyboard opens on the code input
     * after setup.
     */
    public static final void focusCodeInput(RegisterPhoneCodeActivity registerPhoneCodeActivity) {
        KeyboardUtils.showSoftInput(registerPhoneCodeActivity.getBinding().codeInput);
    }

    public final void loadIntentData() {
        this.username = getIntent().getStringExtra("username");
        this.password = getIntent().getStringExtra("password");
        this.areaCode = getIntent().getStringExtra("areaCode");
        // The tip joins the translated prefix, areaCode, a colon and username; for example, "1"
        // and "5550100" give the prefix followed by "1:5550100".
        getBinding().tvCodeSendTip.setText(FunSDK.TS("TR_REGISTER_VF_Code_Send") + this.areaCode + ":" + this.username);
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // The countdown starts before observeViewModel attaches its observer; LiveData hands
            // its latest value to an observer when observation starts, so the label still updates.
            viewModel.startCountdown();
        }
        RegisterViewModel registerTypeViewModel = getViewModel();
        if (registerTypeViewModel != null) {
            MutableLiveData<Integer> codeStatus = registerTypeViewModel.registerType;
            if (codeStatus != null) {
                // postValue queues the update for the main thread instead of setting it at once.
                codeStatus.postValue(0);
            }
        }
    }

    /**
     * Binds the close, resend and code-entry listeners as well as the four LiveData observers;
     * each observer uses this activity as lifecycle owner, so it stops with the page.
     */
    public final void observeViewModel() {
        getBinding().ivClose.setOnClickListener(view -> onCloseClicked(this, view));
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData countdown = viewModel.getCountdownSeconds();
            if (countdown != null) {
                final class CountdownCallback extends Lambda implements Function1 {
                    public final void onCountdownChanged(Long l) {
                        // Only an exact 0 switches to the resend state; any other value keeps the
                        // label unselected, which makes onResendClicked ignore taps, and shows the
                        // remaining seconds.
                        if (l == null || l.longValue() != 0) {
                            getBinding().tvReSend.setSelected(false);
                            getBinding().tvReSend
                                    .setTextColor(getResources()
                                    .getColor(com.connect.cofeonline.smart.R.color.color_666666));
                            String ts = FunSDK.TS("TR_REGISTER_Resend_Code") + " " + l + " " + FunSDK.TS("s");
                            // Highlight the remaining seconds inside the resend text
                            int start = ts.indexOf(String.valueOf(l));
                            TextView textView = getBinding().tvReSend;
                            // With l = 45, indexOf finds the first "45" in the text, and the theme
                            // colour spans from that index to that index plus 2, the digit count.
                            ViewUtilsKt.setForegroundSpan(textView, ts, getResources().getColor(com.connect.cofeonline.smart.R.color.theme_color), start, String.valueOf(l).length() + start);
                        } else {
                            getBinding().tvReSend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
                            // Selected marks the label as tappable; onResendClicked returns early
                            // while it is not selected.
                            getBinding().tvReSend.setSelected(true);
                            getBinding().tvReSend
                                    .setTextColor(getResources().getColor(com.connect.cofeonline.smart.R.color.theme_color));
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        onCountdownChanged((Long) o);
                        return Unit.INSTANCE;
                    }

                    public CountdownCallback() {
                        super(1);
                    }
                }
                CountdownCallback countdownCallback = new CountdownCallback();
                countdown.observe(this, new FunctionObserver(countdownCallback));
            }
        }
        getBinding().tvReSend.setOnClickListener(view -> onResendClicked(this, view));
        getBinding().codeInput.setPasswordListener(new MyInputView.PasswordListener() {
            // Each text report from the code input submits registration with the account string,
            // the password and the entered text.
            @Override
            public void onTextChanged(String str) {
                // Builds the account string as areaCode:username; for example, "1" and "5550100"
                // give "1:5550100", the same form shown in the send tip.
                String format = String.format("%s:%s", Arrays.copyOf(new Object[]{RegisterPhoneCodeActivity.getAreaCode(RegisterPhoneCodeActivity.this), RegisterPhoneCodeActivity.getUsername(RegisterPhoneCodeActivity.this)}, 2));
                RegisterViewModel phoneRegisterViewModel = getViewModel();
                if (phoneRegisterViewModel != null) {
                    phoneRegisterViewModel.registerByPhone(format, RegisterPhoneCodeActivity.getPassword(RegisterPhoneCodeActivity.this), str);
                }
            }

            @Override
            public void onPasswordUpdated(String str, boolean z) {
            }
        });
        RegisterViewModel loadingResetViewModel = getViewModel();
        MutableLiveData<Boolean> showLoading = loadingResetViewModel != null ? loadingResetViewModel.getShowLoading() : null;
        if (showLoading != null) {
            // Reset to false before observing, so the observer added below first receives false
            // rather than any true value the LiveData still holds, which would show the dialog on
            // entry.
            showLoading.setValue(false);
        }
        RegisterViewModel loadingViewModel = getViewModel();
        if (loadingViewModel != null) {
            LiveData loading = loadingViewModel.getShowLoading();
            if (loading != null) {
                final class LoadingCallback extends Lambda implements Function1 {
                    public final void onLoadingChanged(Boolean bool) {
                        if (bool.booleanValue()) {
                            LoadingDialog.getInstance(RegisterPhoneCodeActivity.this).show();
                        } else {
                            LoadingDialog.getInstance(RegisterPhoneCodeActivity.this).dismiss();
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        onLoadingChanged((Boolean) o);
                        return Unit.INSTANCE;
                    }

                    public LoadingCallback() {
                        super(1);
                    }
                }
                LoadingCallback loadingCallback = new LoadingCallback();
                loading.observe(this, new FunctionObserver(loadingCallback));
            }
        }
        RegisterViewModel registerDoneResetViewModel = getViewModel();
        MutableLiveData<Boolean> registerResult = registerDoneResetViewModel != null ? registerDoneResetViewModel.getRegisterDone() : null;
        if (registerResult != null) {
            // Reset the same way, so a leftover true cannot run the success path (toast, login
            // page, finishing activities) as soon as the observer attaches.
            registerResult.setValue(false);
        }
        RegisterViewModel registerDoneViewModel = getViewModel();
        if (registerDoneViewModel != null) {
            LiveData registerData = registerDoneViewModel.getRegisterDone();
            if (registerData != null) {
                final class RegisterSuccessCallback extends Lambda implements Function1 {
                    public final void onRegisterDone(Boolean bool) {
                        if (bool.booleanValue()) {
                            // Set before finish below, so onDestroy skips the timeout report.
                            RegisterPhoneCodeActivity.setRegisterSuccess(RegisterPhoneCodeActivity.this, true);
                            new EventTracker(AppEvent.PHONE_REGISTER_SUCCESS).report();
                            Toast.makeText(RegisterPhoneCodeActivity.this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
                            // When the stored preference flag read here is true, the account is
                            // also bound through FunSDK with the same username and password.
                            if (PreferenceHelper.getInstance(RegisterPhoneCodeActivity.this).getBoolean("is_register_from_wechat", false)) {
                                FunSDK.SysBindingAccount(RegisterPhoneCodeActivity.this.initFunSdkId(), RegisterPhoneCodeActivity.getUsername(RegisterPhoneCodeActivity.this), RegisterPhoneCodeActivity.getPassword(RegisterPhoneCodeActivity.this), 0);
                            }
                            Intent intent = new Intent(RegisterPhoneCodeActivity.this, LoginPageActivity.class);
                            // The login page gets NEW_TASK and the credentials as extras; it is
                            // started before finishAllExcept is called with its simple name and
                            // before this page finishes.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("username", RegisterPhoneCodeActivity.getUsername(RegisterPhoneCodeActivity.this));
                            intent.putExtra("password", RegisterPhoneCodeActivity.getPassword(RegisterPhoneCodeActivity.this));
                            RegisterPhoneCodeActivity.this.startActivity(intent);
                            MyApplication.getInstance().finishAllExcept(LoginPageActivity.class.getSimpleName());
                            RegisterPhoneCodeActivity.this.finish();
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        onRegisterDone((Boolean) o);
                        return Unit.INSTANCE;
                    }

                    public RegisterSuccessCallback() {
                        super(1);
                    }
                }
                RegisterSuccessCallback registerSuccessCallback = new RegisterSuccessCallback();
                registerData.observe(this, new FunctionObserver(registerSuccessCallback));
            }
        }
        RegisterViewModel codeSentResetViewModel = getViewModel();
        MutableLiveData<Boolean> startCountdown = codeSentResetViewModel != null ? codeSentResetViewModel.getPhoneCodeSent() : null;
        if (startCountdown != null) {
            // Reset so the observer starts from false; only a later true restarts the countdown.
            startCountdown.setValue(false);
        }
        RegisterViewModel codeSentViewModel = getViewModel();
        if (codeSentViewModel != null) {
            LiveData startCountdownData = codeSentViewModel.getPhoneCodeSent();
            if (startCountdownData != null) {
                final class ResendCallback extends Lambda implements Function1 {
                    public final void onRequestError(Boolean bool) {
                        // A true value restarts the countdown, which unselects the resend label
                        // again until the count reaches 0.
                        if (bool.booleanValue()) {
                            RegisterViewModel countdownViewModel = getViewModel();
                            if (countdownViewModel != null) {
                                countdownViewModel.startCountdown();
                            }
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        onRequestError((Boolean) o);
                        return Unit.INSTANCE;
                    }

                    public ResendCallback() {
                        super(1);
                    }
                }
                ResendCallback resendCallback = new ResendCallback();
                startCountdownData.observe(this, new FunctionObserver(resendCallback));
            }
        }
    }

    /**
     * Reports the close event and then finishes; onDestroy can still add the timeout report if
     * registration did not succeed.
     */
    public static final void onCloseClicked(RegisterPhoneCodeActivity registerPhoneCodeActivity, View view) {
        new EventTracker(AppEvent.REGISTER_PHONE_CODE_PAGE_CLOSE).report();
        registerPhoneCodeActivity.finish();
    }

    @Override
    public boolean useStatusBarPadding() {
        return true;
    }

    public static final void onResendClicked(RegisterPhoneCodeActivity registerPhoneCodeActivity, View view) {
        // Acts only when the countdown observer has marked the label selected and the AppUtils
        // fast-click check with 1500 ms lets the tap through.
        if (view.isSelected() && !AppUtils.isFastClick(1500L)) {
            RegisterViewModel viewModel = registerPhoneCodeActivity.getViewModel();
            MutableLiveData<String> verifyCode = viewModel != null ? viewModel.getEmailLinkCode() : null;
            if (verifyCode != null) {
                // Clears the view model's getEmailLinkCode value before the new code is requested.
                verifyCode.setValue("");
            }
            registerPhoneCodeActivity.resendCount++;
            new EventTracker(AppEvent.REGISTER_PHONE_RESEND_CODE).report();
            RegisterViewModel resendViewModel = registerPhoneCodeActivity.getViewModel();
            if (resendViewModel != null) {
                // Requests a new code for username and areaCode; the countdown restarts when the
                // code-sent observer sees true.
                RegisterViewModel.sendSmsCodeDefault(resendViewModel, registerPhoneCodeActivity.username, registerPhoneCodeActivity.areaCode, null, 4, null);
            }
        }
    }

    @Override
    public void initView() {
        // Intent data is loaded before observers are bound, because the code listener and the
        // resend handler read username, password and areaCode.
        loadIntentData();
        observeViewModel();
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            // Waits 500 ms on the current thread's looper before opening the keyboard; if the
            // thread has no looper, no focus is requested.
            new Handler(myLooper).postDelayed(() -> focusCodeInput(this), 500L);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the same close event as the close button, after the default back handling.
        new EventTracker(AppEvent.REGISTER_PHONE_CODE_PAGE_CLOSE).report();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dTime is in whole seconds because each time is truncated before subtracting; for
        // example, a start of 10900 ms and a current time of 12100 ms give 12 - 10 = 2.
        if (!this.registerSuccess) {
            EventTracker tracker = new EventTracker(AppEvent.PHONE_REGISTER_TIME_OUT).addParam("dTime", "" + ((System.currentTimeMillis() / 1000) - (this.startTime / 1000))).addParam("resendCount", "" + this.resendCount);
            tracker.report();
        }
        // Runs after super.onDestroy, once the activity's own teardown is done.
        KeyboardUtils.fixSoftInputLeaks(this);
    }
}
