/*
 * Runs the screen that waits for the user to confirm an emailed link, either for registration
 * (linkType 0) or password reset (linkType 1), and drives the resend countdown. readIntentExtras
 * copies the intent extras into fields, pushes the link type and code into RegisterViewModel, then
 * asks it to check verification and fetch the server countdown. observeViewModel attaches small
 * Function1 handlers, wrapped in FunctionObserver, to the view model's LiveData streams. A true
 * registerDone decides where the user goes next. A countdown of zero re-enables resending, and for
 * registration it also reveals the alternative login buttons.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseVbActivity;
import app.binding.RegisterEmailLinkBinding;
import app.loading.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.data.eventbusbean.EmailOtherLoginEvent;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ViewUtilsKt;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import register.RegisterViewModel;
import androidx.lifecycle.Observer;
import kotlin.Function;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Email link verification screen.
 */
public final class RegisterEmailLinkActivity extends BaseVbActivity<RegisterEmailLinkBinding, RegisterViewModel> {

    /**
     * Handles the server countdown stream. Only positive values rewrite the tip text, so zero or
     * negative values leave the previous text in place, such as the initial "30".
     */
    private final class CountdownTextHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
        public void handle(Integer integer) {
            if (integer > 0) {
                updateLinkText(String.valueOf(integer));
            }
        }

        @Override
        public Unit invoke(Integer integer) {
            handle(integer);
            return Unit.INSTANCE;
        }

        CountdownTextHandler() {
            // The arity 1 passed to the Kotlin Lambda base matches the single argument of invoke.
            super(1);
        }
    }

    /**
     * Handles the resend countdown. Every value except 0, including null, shows the counting label
     * unselected and hides the other-login row. For example, 42 gives the translated "Resend Code"
     * plus two spaces, then 42, then the translated "s". At 0 the label is marked selected, which
     * is the flag onResendClick checks before it accepts a tap.
     */
    private final class ResendCountdownHandler extends Lambda<Unit> implements Function1<Long, Unit> {
        public void handle(Long aLong) {
            if (!(null != aLong && aLong == 0)) {
                getBinding().tvReSend.setSelected(false);
                getBinding().tvReSend.setText(FunSDK.TS("TR_REGISTER_Resend_Code") + "  " + aLong + FunSDK.TS("s"));
                LinearLayout linearLayout = getBinding().llOtherLogin;
                ViewUtilsKt.setVisibleOrGone(linearLayout, false);
            } else {
                getBinding().tvReSend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
                getBinding().tvReSend.setSelected(true);
                // The alternative login buttons are offered only on the registration flow, never
                // after a password-reset link.
                if (linkType == 0) {
                    showOtherLoginButtonsState();
                }
            }
        }

        @Override
        public Unit invoke(Long aLong) {
            handle(aLong);
            return Unit.INSTANCE;
        }

        ResendCountdownHandler() {
            super(1);
        }
    }

    /**
     * userId holds the link code from the intent; only a non-empty code starts the resend
     * countdown.
     */
    private final class LinkCodeHandler extends Lambda<Unit> implements Function1<String, Unit> {
        public void handle(String linkCode) {
            if (!TextUtils.isEmpty(linkCode)) {
                RegisterViewModel registerViewModel = getViewModel();
                if (null != registerViewModel) {
                    // Runs for each non-empty code the userId stream holds, including the one set
                    // in readIntentExtras. LiveData delivers that value once this observer becomes
                    // active.
                    registerViewModel.startCountdown();
                }
            }
        }

        @Override
        public Unit invoke(String linkCode) {
            handle(linkCode);
            return Unit.INSTANCE;
        }

        LinkCodeHandler() {
            super(1);
        }
    }

    /**
     * Shows or hides the LoadingDialog instance that LoadingDialog.getInstance returns for this
     * activity, following the view model's loading flag.
     */
    private final class LoadingStateHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
        public void handle(Boolean isLoading) {
            if (isLoading) {
                LoadingDialog.getInstance(RegisterEmailLinkActivity.this).show();
            } else {
                LoadingDialog.getInstance(RegisterEmailLinkActivity.this).dismiss();
            }
        }

        @Override
        public Unit invoke(Boolean isLoading) {
            handle(isLoading);
            return Unit.INSTANCE;
        }

        LoadingStateHandler() {
            super(1);
        }
    }

    /**
     * Acts only on true. Both branches leave this page for LoginPageActivity, but reset returns to
     * an existing login screen, while registration starts a fresh one carrying the new
     * credentials.
     */
    private final class RegisterSuccessHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
        public void handle(Boolean isDone) {
            if (isDone) {
                // Set before finish() so that onDestroy sees success and skips the time-out
                // report.
                setRegisterSucceeded(RegisterEmailLinkActivity.this, true);
                if (1 == linkType) {
                    new app.event.EventTracker(app.event.AppEvent.CLICK_FORGET_PASSWORD_EMAIL_SUCCESS).send();
                    Intent loginIntent = new Intent(RegisterEmailLinkActivity.this, LoginPageActivity.class);
                    // With CLEAR_TOP, if a login page is already in the back stack, the activities
                    // above it are removed instead of stacking a new copy on top.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                    finish();
                } else {
                    new app.event.EventTracker(app.event.AppEvent.EMAIL_REGISTER_SUCCESS).send();
                    Toast.makeText(RegisterEmailLinkActivity.this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
                    // When the stored preference "is_register_from_wechat" is true, the new email
                    // account is bound through FunSDK using the same email and password.
                    if (app.util.PreferenceHelper.getInstance(RegisterEmailLinkActivity.this).getBoolean("is_register_from_wechat", false)) {
                        FunSDK.SysBindingAccount(initFunSdkId(), getEmail(), getPassword(), 0);
                    }
                    Intent intent = new Intent(RegisterEmailLinkActivity.this, LoginPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("username", getEmail());
                    intent.putExtra("password", getPassword());
                    startActivity(intent);
                    // Closes the other activities tracked by the application, keeping only those
                    // whose simple name matches the login page, so back navigation cannot return
                    // into the registration flow.
                    MyApplication.getInstance().finishAllExcept(LoginPageActivity.class.getSimpleName());
                    finish();
                }
            }
        }

        @Override
        public Unit invoke(Boolean isDone) {
            handle(isDone);
            return Unit.INSTANCE;
        }

        RegisterSuccessHandler() {
            super(1);
        }
    }

    /**
     * Supplies the view binding to BaseVbActivity. The untyped invoke casts its argument, so
     * anything other than a LayoutInflater throws ClassCastException.
     */
    public static final class BindingInflater implements Function1 {
        public static final BindingInflater INSTANCE = new BindingInflater();

        public final RegisterEmailLinkBinding invoke(LayoutInflater layoutInflater) {
            return RegisterEmailLinkBinding.inflate(layoutInflater);
        }

        @Override
        public final Object invoke(Object layoutInflater) {
            return invoke((LayoutInflater) layoutInflater);
        }

        public BindingInflater() {
        }
    }

    /**
     * Adapts a Kotlin Function1 to a LiveData Observer. equals and hashCode delegate to the
     * wrapped function, so two wrappers around the same handler compare equal.
     */
    public static final class FunctionObserver implements Observer, FunctionAdapter {
        public final Function1 function;


        public FunctionObserver(Function1 function) {
            this.function = function;
        }

        @Override
        public final void onChanged(Object t) {
            this.function.invoke(t);
        }

        public final boolean equals(Object obj) {
            // Equal only to another object that is both an Observer and a FunctionAdapter and
            // whose delegate equals this one's.
            if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
            } else {
                return false;
            }
        }
        public final Function<?> getFunctionDelegate() {
            return this.function;
        }
        public final int hashCode() {
            return getFunctionDelegate().hashCode();
        }
    }

    /**
     * The subclass keeps the generic type List<String> available at runtime, so Gson can parse a
     * JSON string array despite type erasure.
     */
    public static final class StringListTypeToken extends TypeToken<List<? extends String>>{

    }

    public String areaCode;
    public String email;
    // 0: registration link, 1: password-reset link
    public int linkType;
    /**
     * The link code from the intent. It is pushed into the view model's userId stream, where a
     * non-empty value starts the countdown.
     */
    public String linkVFCode;
    public String password;
    public boolean registerSucceeded;
    /**
     * Starts at 1 and grows by one per accepted resend tap. onDestroy reports it.
     */
    public int resendCount = 1;
    /** When the page opened, for the time spent reported in onDestroy. */
    public long lastActiveTime = System.currentTimeMillis();

    public RegisterEmailLinkActivity() {
        // Hands the binding inflater and view model class to the base activity, which creates
        // both.
        super(BindingInflater.INSTANCE, RegisterViewModel.class);
    }

    /**
     * Sends the close event and then finishes the page. If success was never recorded, onDestroy
     * will still send the time-out report.
     */
    public static final void onCloseClick(RegisterEmailLinkActivity activity, View v) {
        new app.event.EventTracker(app.event.AppEvent.REGISTER_EMAIL_CODE_PAGE_CLOSE).send();
        activity.finish();
    }

    public static final void onResendClick(RegisterEmailLinkActivity activity, View v) {
        // A tap is accepted only while the label is selected (countdown at 0) and not within 1500
        // ms of the previous click.
        if (v.isSelected() && !app.util.AppUtils.isFastClickWithin(1500)) {
            new app.event.EventTracker(app.event.AppEvent.REGISTER_EMAIL_RESEND_CODE).send();
            RegisterViewModel registerViewModel = activity.getViewModel();
            MutableLiveData<String> errorMsg = registerViewModel != null ? registerViewModel.getErrorMsg() : null;
            if (null != errorMsg) {
                // Clears any shown error before a new send attempt.
                errorMsg.setValue("");
            }
            RegisterViewModel viewModel = activity.getViewModel();
            if (viewModel != null) {
                String email = activity.email;
                String password = activity.password;
                // A missing password is sent as an empty string rather than null.
                if (password == null) {
                    password = "";
                }
                viewModel.sendEmailLink(email, password);
            }
            // Counted for every accepted tap, even when there is no view model to send through.
            activity.resendCount++;
        }
    }

    /**
     * Each of the five alternative-login handlers works the same way. Unless the click is
     * debounced, it tracks an event, posts an EmailOtherLoginEvent with its button's code, returns
     * RESULT_OK and finishes. All paths return true.
     */
    public static final boolean onWeChatLoginClick(RegisterEmailLinkActivity activity, ButtonCheck c, boolean check) {
        if (app.util.AppUtils.isFastClick()) {
            return true;
        }
        new app.event.EventTracker(app.event.AppEvent.LOGIN_LOGIN_WECHAT_EMAIL).send();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EmailOtherLoginEvent(5));
        activity.setResult(RESULT_OK, new Intent());
        activity.finish();
        return true;
    }

    public static final boolean onFacebookLoginClick(RegisterEmailLinkActivity activity, ButtonCheck c, boolean check) {
        if (app.util.AppUtils.isFastClick()) {
            return true;
        }
        new app.event.EventTracker(app.event.AppEvent.LOGIN_LOGIN_FACEBOOK_EMAIL).send();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EmailOtherLoginEvent(7));
        activity.setResult(RESULT_OK, new Intent());
        activity.finish();
        return true;
    }

    public static final boolean onLineLoginClick(RegisterEmailLinkActivity activity, ButtonCheck c, boolean check) {
        if (app.util.AppUtils.isFastClick()) {
            return true;
        }
        new app.event.EventTracker(app.event.AppEvent.LOGIN_LOGIN_LINE_EMAIL).send();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EmailOtherLoginEvent(8));
        activity.setResult(RESULT_OK, new Intent());
        activity.finish();
        return true;
    }

    public static final boolean onPhoneLoginClick(RegisterEmailLinkActivity activity, ButtonCheck c, boolean check) {
        if (app.util.AppUtils.isFastClick()) {
            return true;
        }
        new app.event.EventTracker(app.event.AppEvent.LOGIN_LOGIN_PHONE_EMAIL).send();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EmailOtherLoginEvent(9));
        activity.setResult(RESULT_OK, new Intent());
        activity.finish();
        return true;
    }

    public static final boolean onGoogleLoginClick(RegisterEmailLinkActivity activity, ButtonCheck c, boolean check) {
        if (app.util.AppUtils.isFastClick()) {
            return true;
        }
        // Unlike the other four login handlers, this one sends no tracking event.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EmailOtherLoginEvent(6));
        activity.setResult(RESULT_OK, new Intent());
        activity.finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() closes the page, and the close event is still sent afterwards.
        super.onBackPressed();
        new app.event.EventTracker(app.event.AppEvent.REGISTER_EMAIL_CODE_PAGE_CLOSE).send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Report the time spent on this page when the link was never confirmed
        if (!registerSucceeded) {
            if (0 == linkType) {
                // Both timestamps are truncated to whole seconds before subtracting. For example,
                // opened at 1000900 ms and destroyed at 1065200 ms gives 1065 − 1000 = 65. The two
                // branches differ only in the event name.
                new app.event.EventTracker(app.event.AppEvent.EMAIL_REGISTER_TIME_OUT).addParam("dTime", System.currentTimeMillis() / 1000 - (lastActiveTime / 1000) + "").addParam("resendCount", resendCount + "").send();
            } else {
                new app.event.EventTracker(app.event.AppEvent.EMAIL_FORGET_PSW_TIME_OUT).addParam("dTime", System.currentTimeMillis() / 1000 - (lastActiveTime / 1000) + "").addParam("resendCount", resendCount + "").send();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // Returning to the page, for example from a mail app after tapping the link, asks the
            // view model to check verification again.
            viewModel.requestEmailVerification();
        }
    }

    @Override
    public void initView() {
        // Order matters: the email must be read before any tip text is formatted, and the userId
        // value is in place before observeViewModel attaches its observer.
        readIntentExtras();
        showInitialLinkText();
        observeViewModel();
    }

    public final String getEmail() {
        return email;
    }

    public final String getPassword() {
        return password;
    }

    public final void readIntentExtras() {
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        areaCode = getIntent().getStringExtra("areaCode");
        linkVFCode = getIntent().getStringExtra("linkVFCode");
        // A missing linkType extra defaults to 0, the registration flow.
        linkType = getIntent().getIntExtra("linkType", 0);
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<Integer> registerType = viewModel.getRegisterType();
            if (registerType != null) {
                // postValue applies asynchronously on the main thread, unlike the setValue calls
                // below, which take effect immediately.
                registerType.postValue(linkType);
            }
        }

        if (TextUtils.isEmpty(email)) {
            // finish() plus return skips the view model requests below, but initView still runs
            // the remaining setup.
            finish();
            return;
        }

        MutableLiveData<String> userId;

        RegisterViewModel userIdViewModel = getViewModel();
        if (userIdViewModel != null) {
            userId = userIdViewModel.getUserId();
        } else {
            userId = null;
        }
        if (null != userId) {
            userId.setValue(linkVFCode);
        }

        RegisterViewModel verificationViewModel = getViewModel();
        if (verificationViewModel != null) {
            verificationViewModel.requestEmailVerification();
        }

        RegisterViewModel countdownViewModel = getViewModel();
        if (countdownViewModel != null) {
            countdownViewModel.fetchServerCountdown();
        }
    }

    public final void showInitialLinkText() {
        // Placeholder value shown until the server countdown stream supplies a positive number.
        updateLinkText("30");
    }

    public final void observeViewModel() {
        RegisterEmailLinkActivity activity = this;
        getBinding().ivBack.setOnClickListener(view -> onCloseClick(activity, view));
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData liveData = viewModel.getCountdownSeconds();
            if (liveData != null) {
                liveData.observe(this, new FunctionObserver(new ResendCountdownHandler()));
            }
        }
        RegisterViewModel userIdViewModel = getViewModel();
        if (userIdViewModel != null) {
            LiveData liveData = userIdViewModel.getUserId();
            if (liveData != null) {
                liveData.observe(this, new FunctionObserver(new LinkCodeHandler()));
            }
        }

        RegisterViewModel loadingResetViewModel = getViewModel();
        MutableLiveData<Boolean> loading = null;
        if (loadingResetViewModel != null) {
            loading = loadingResetViewModel.getLoading();
        }
        if (null != loading) {
            // Reset to false before observing, so a stale true held by the view model does not
            // open the loading dialog on arrival.
            loading.setValue(false);
        }
        RegisterViewModel loadingViewModel = getViewModel();
        if (loadingViewModel != null) {
            LiveData liveData = loadingViewModel.getLoading();
            if (liveData != null) {
                liveData.observe(this, new FunctionObserver(new LoadingStateHandler()));
            }
        }
        RegisterViewModel registerDoneResetViewModel = getViewModel();
        MutableLiveData<Boolean> registerDone = null;
        if (registerDoneResetViewModel != null) {
            registerDone = registerDoneResetViewModel.getRegisterDone();
        }
        if (null != registerDone) {
            // Reset to false for the same reason, so a leftover success does not immediately
            // navigate away from a freshly opened page.
            registerDone.setValue(false);
        }
        RegisterViewModel registerDoneViewModel = getViewModel();
        if (registerDoneViewModel != null) {
            LiveData liveData = registerDoneViewModel.getRegisterDone();
            if (liveData != null) {
                liveData.observe(this, new FunctionObserver(new RegisterSuccessHandler()));
            }
        }
        getBinding().tvReSend.setOnClickListener(view -> onResendClick(activity, view));
        RegisterViewModel serverCountdownViewModel = getViewModel();
        if (serverCountdownViewModel != null) {
            LiveData liveData = serverCountdownViewModel.getServerCountdown();
            if (liveData != null) {
                liveData.observe(this, new FunctionObserver(new CountdownTextHandler()));
            }
        }
        getBinding().btnLoginByWeChat.setOnButtonClick((c, check) -> onWeChatLoginClick(activity, c, check));
        getBinding().btnLoginByFacebook.setOnButtonClick((c, check) -> onFacebookLoginClick(activity, c, check));
        getBinding().btnLoginByLine.setOnButtonClick((c, check) -> onLineLoginClick(activity, c, check));
        getBinding().btnLoginByPhone.setOnButtonClick((c, check) -> onPhoneLoginClick(activity, c, check));
        getBinding().btnLoginByGoogle.setOnButtonClick((c, check) -> onGoogleLoginClick(activity, c, check));
    }

    @Override
    public boolean useStatusBarPadding() {
        return true;
    }

    /**
     * Reads the stored "third_party_login" JSON list of provider codes. The WeChat, Facebook, Line
     * and Google buttons each appear only when their code is in the list, and Facebook and Line
     * also require AppConfig support. The phone button ignores the list and shows unless
     * SUPPORT_GOOGLE_AD is enabled.
     */
    public final void showOtherLoginButtonsState() {
        try {
            String json = app.util.PreferenceHelper.getInstance(this).getString("third_party_login", "");
            List list = new Gson().fromJson(json, new StringListTypeToken().getType());
            // An empty preference makes Gson return null, so no button or container is changed.
            // Parse failures are caught below and leave the row as it was.
            if (null != list) {
                if (isDestroyed()) {
                    // The countdown callback can arrive after the activity is destroyed, and then
                    // the views are left untouched.
                    return;
                }
                ButtonCheck wxButton = getBinding().btnLoginByWeChat;
                ViewUtilsKt.setVisibleOrGone(wxButton, list.contains("wx"));
                ButtonCheck fbButton = getBinding().btnLoginByFacebook;
                boolean fbSupported = list.contains("fb") && AppConfig.isFacebookSupported(this);
                ViewUtilsKt.setVisibleOrGone(fbButton, fbSupported);
                ButtonCheck lnButton = getBinding().btnLoginByLine;
                ViewUtilsKt.setVisibleOrGone(lnButton, list.contains("ln") && AppConfig.isLineSupported(this));
                ButtonCheck phoneButton = getBinding().btnLoginByPhone;
                ViewUtilsKt.setVisibleOrGone(phoneButton, !AppConfig.isFeatureEnabled(this, "SUPPORT_GOOGLE_AD"));
                ButtonCheck glButton = getBinding().btnLoginByGoogle;
                ViewUtilsKt.setVisibleOrGone(glButton, list.contains("gl"));
                LinearLayout llOtherLogin = getBinding().llOtherLogin;
                ViewUtilsKt.setVisibleOrGone(llOtherLogin, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateLinkText(final String linkText) {
        final String tipFormat = FunSDK.TS("TR_REGISTER_Email_Click_Link");
        final Object[] formatArgs = new Object[]{email, linkText};
        // Formats the translated template with the email first and the countdown text second. For
        // example, an email and "30" fill the two placeholders in that order.
        final String tipText = String.format(tipFormat, Arrays.copyOf(formatArgs, 2));
        getBinding().tvResendText.setText(tipText);
    }

    public static final int getLinkType(RegisterEmailLinkActivity that) {
        return that.linkType;
    }

    /**
     * Static setter that RegisterSuccessHandler calls to record success on the enclosing activity.
     */
    public static final void setRegisterSucceeded(RegisterEmailLinkActivity that, boolean succeeded) {
        that.registerSucceeded = succeeded;
    }
}
