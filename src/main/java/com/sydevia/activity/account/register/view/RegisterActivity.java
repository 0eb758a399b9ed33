/*
 * Drives the registration screen by wiring the account and password fields, the country picker and
 * the register button to a RegisterViewModel, and by turning that view model's LiveData values
 * into screen changes and navigation. initView first attaches all listeners and observers, then
 * loadInitialState asks for regions and restores a cached country. Each edit re-runs the password
 * rule hints and the register button state, and losing focus runs the account and password checks.
 * Observed values open the phone-code screen, the email-link screen, a login prompt or the loading
 * dialog; a successful email-link result or the close button ends the activity.
 */
package com.sydevia.activity.account.register.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

import app.base.BaseVbActivity;
import com.blankj.utilcode.util.KeyboardUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.NoSpaceTextWatcher;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.utils.ViewUtilsKt;
import com.sydevia.widget.SimpleTextWatcher;

import app.context.ActivityTracker;

import kotlin.Unit;

import app.binding.ActivityRegisterBinding;

import app.event.AppEvent;
import app.event.EventTracker;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.loading.LoadingDialog;

import register.RegisterViewModel;

import app.util.AppUtils;

public final class RegisterActivity extends BaseVbActivity<ActivityRegisterBinding, RegisterViewModel> {
    public static final Companion Companion = new Companion(null);
    /**
     * True only while etEmail itself holds focus; together with non-empty account text it decides
     * whether the clear icon is shown in updateClearIcon.
     */
    public boolean emailFocused;
    /**
     * Set by tryAutoSubmit on the first input that passes every check, after which that method
     * reports nothing more; nothing in this class sets it back to false.
     */
    public boolean submitting;

    /**
     * Passes the shared binding inflater and the view model class to the base activity, which
     * supplies the getBinding and getViewModel calls used throughout.
     */
    public RegisterActivity() {
        super(BindingInflater.INSTANCE, RegisterViewModel.class);
    }

    /**
     * Emptying the field fires the account text watcher, which re-runs the clear icon and register
     * button updates, so the icon hides itself.
     */
    public static final void onClearClick(RegisterActivity activity, View view) {
        activity.getBinding().etEmail.setText("");
    }

    /**
     * Flips the eye icon's selected state and posts that state to getSameAccountPwdError; the
     * observer in setupListenersAndObservers then updates the field and icon. postValue delivers
     * later on the main thread, so the field changes only after this handler returns.
     */
    public static final void onPasswordVisibilityToggle(RegisterActivity activity, View view) {
        view.setSelected(!view.isSelected());
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> passwordShown = viewModel.getSameAccountPwdError();
            if (passwordShown != null) {
                passwordShown.postValue(view.isSelected());
            }
        }
    }

    /**
     * The button's selected state acts as its enabled flag: updateRegisterButton selects it only
     * when both fields pass, so taps on an unselected button do nothing.
     */
    public static final void onRegisterClick(RegisterActivity activity, View view) {
        if (activity.getBinding().btnRegister.isSelected()) {
            activity.submitRegister();
        }
    }

    /**
     * Acts only when the password field loses focus. An invalid password raises both the rule
     * error and the error-visible flag. A valid password always clears the visible flag, and also
     * clears the rule error when the visible flag had been true. Without a view model, invalid
     * stays false and the valid branch runs, where every access is null-guarded and nothing
     * changes.
     */
    public static final void onPasswordFocusChange(RegisterActivity activity, View view, boolean hasFocus) {
        if (!hasFocus) {
            RegisterViewModel viewModel = activity.getViewModel();
            boolean errorVisible = false;
            boolean invalid;
            if (viewModel != null) {
                EditText etInputPassword = activity.getBinding().etInputPassword;
                invalid = !viewModel.isPasswordValid(etInputPassword);
            } else {
                invalid = false;
            }
            MutableLiveData<Boolean> passwordErrorVisible = null;
            if (invalid) {
                RegisterViewModel errorMsgViewModel = activity.getViewModel();
                LiveData<String> errorMsgData;
                String errorMsg;
                // A missing view model or LiveData counts as no message, so the password can still
                // be flagged.
                if (errorMsgViewModel != null && (errorMsgData = errorMsgViewModel.getErrorMsg()) != null) {
                    errorMsg = errorMsgData.getValue();
                } else {
                    errorMsg = null;
                }
                // Only flag the password when no other error message is shown
                if (TextUtils.isEmpty(errorMsg)) {
                    RegisterViewModel ruleErrorViewModel = activity.getViewModel();
                    MutableLiveData<Boolean> passwordRuleError;
                    if (ruleErrorViewModel != null) {
                        passwordRuleError = ruleErrorViewModel.getPasswordRuleError();
                    } else {
                        passwordRuleError = null;
                    }
                    if (passwordRuleError != null) {
                        passwordRuleError.setValue(Boolean.TRUE);
                    }
                    RegisterViewModel errorVisibleViewModel = activity.getViewModel();
                    if (errorVisibleViewModel != null) {
                        passwordErrorVisible = errorVisibleViewModel.getPasswordErrorVisible();
                    }
                    if (passwordErrorVisible != null) {
                        passwordErrorVisible.setValue(Boolean.TRUE);
                    }
                }
            } else {
                RegisterViewModel errorVisibleReadViewModel = activity.getViewModel();
                if (errorVisibleReadViewModel != null) {
                    LiveData<Boolean> errorVisibleData = errorVisibleReadViewModel.getPasswordErrorVisible();
                    if (errorVisibleData != null) {
                        // A null or false value leaves errorVisible false, so the rule error is
                        // only reset when it had actually been shown.
                        errorVisible = Objects.equals(Boolean.TRUE, errorVisibleData.getValue());
                    }
                }
                if (errorVisible) {
                    RegisterViewModel ruleErrorViewModel = activity.getViewModel();
                    MutableLiveData<Boolean> passwordRuleError;
                    if (ruleErrorViewModel != null) {
                        passwordRuleError = ruleErrorViewModel.getPasswordRuleError();
                    } else {
                        passwordRuleError = null;
                    }
                    if (passwordRuleError != null) {
                        passwordRuleError.setValue(Boolean.FALSE);
                    }
                }
                RegisterViewModel errorVisibleClearViewModel = activity.getViewModel();
                if (errorVisibleClearViewModel != null) {
                    passwordErrorVisible = errorVisibleClearViewModel.getPasswordErrorVisible();
                }
                if (passwordErrorVisible != null) {
                    passwordErrorVisible.setValue(Boolean.FALSE);
                }
            }
        }
    }

    /**
     * The focused flag becomes false whenever focus moves away, so the clear icon hides on blur.
     * On blur the current account text is also handed to the view model for checking.
     */
    public static final void onEmailFocusChange(RegisterActivity activity, View view, boolean hasFocus) {
        activity.emailFocused = Objects.equals(view, activity.getBinding().etEmail) && hasFocus;
        activity.updateClearIcon();
        if (!hasFocus) {
            RegisterViewModel viewModel = activity.getViewModel();
            if (viewModel != null) {
                viewModel.checkAccountInput(activity.getBinding().etEmail.getText().toString());
            }
        }
    }

    /**
     * Opens the country picker with request code 200, passing the current selection under
     * "countryItem" when there is one; onActivityResult reads the picked country back under the
     * same key.
     */
    public static final void onCountryClick(RegisterActivity activity, View view) {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            LiveData<CountryItem> selectedCountry = viewModel.getSelectedCountry();
            if (selectedCountry != null) {
                CountryItem item = selectedCountry.getValue();
                if (item != null) {
                    intent.putExtra("countryItem", item);
                }
            }
        }
        activity.startActivityForResult(intent, 200);
        new EventTracker(AppEvent.REGISTER_SELECT_COUNTRY).send();
    }

    /**
     * These static bridges let the listeners, watchers, observers and the delayed keyboard task
     * call the instance methods with an explicit activity argument.
     */
    public static final void showKeyboard(RegisterActivity activity) {
        KeyboardUtils.showSoftInput(activity.getBinding().etEmail);
    }

    public static final void refreshEmailHint(RegisterActivity activity) {
        activity.updateEmailHint();
    }

    public static final void refreshPasswordHints(RegisterActivity activity) {
        activity.updatePasswordHints();
    }

    public static final void refreshRegisterButton(RegisterActivity activity) {
        activity.updateRegisterButton();
    }

    public static final void refreshClearIcon(RegisterActivity activity) {
        activity.updateClearIcon();
    }

    /**
     * Both text watchers call this on every edit, before their other refreshes.
     */
    public static final void onInputChanged(RegisterActivity activity) {
        activity.tryAutoSubmit();
    }

    /**
     * Sends the close event and then finishes; the system back path in onBackPressed sends the
     * same event after the default handling.
     */
    public static final void onCloseClick(RegisterActivity activity, View view) {
        new EventTracker(AppEvent.REGISTER_PAGE_CLOSE).send();
        activity.finish();
    }

    /**
     * Clears errorMsg with setValue before submitting, so the errorMsg observer hides tvErrorMsg
     * at once and an earlier message does not linger. An empty errorMsg also lets
     * onPasswordFocusChange flag an invalid password again.
     */
    public final void submitRegister() {
        String account = getBinding().etEmail.getText().toString();
        String password = getBinding().etInputPassword.getText().toString();
        RegisterViewModel viewModel = getViewModel();
        MutableLiveData<String> errorMsg;
        if (viewModel != null) {
            errorMsg = viewModel.getErrorMsg();
        } else {
            errorMsg = null;
        }
        if (errorMsg != null) {
            errorMsg.setValue("");
        }
        RegisterViewModel submitViewModel = getViewModel();
        if (submitViewModel != null) {
            submitViewModel.submitRegister(this, account, password);
        }
    }

    @Override
    public void initView() {
        // Order matters: listeners and observers are attached before loadInitialState posts the
        // cached country, so the country observer is in place to fill in the name and area code.
        setupListenersAndObservers();
        loadInitialState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the country-picker request. 201 is the email-link screen, and a successful result
        // there closes registration as well.
        if (200 == requestCode && RESULT_OK == resultCode) {
            // A missing intent or extra leaves the current country unchanged. A picked country is
            // posted to the view model, which triggers the country observer, and is also saved
            // through CountryHelper.
            CountryItem item = (CountryItem) (data != null ? data.getSerializableExtra("countryItem") : null);
            if (item != null) {
                RegisterViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    MutableLiveData<CountryItem> selectedCountry = viewModel.getSelectedCountry();
                    if (selectedCountry != null) {
                        selectedCountry.postValue(item);
                    }
                }
                CountryHelper.Companion.saveCountry(item);
            }
        } else if (201 == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new EventTracker(AppEvent.REGISTER_PAGE_CLOSE).send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, passing this activity to the keyboard utility's soft-input
        // leak handling.
        KeyboardUtils.fixSoftInputLeaks(this);
    }

    /**
     * Picks the account hint. The China region always asks for a phone number. Elsewhere the
     * phone-or-email hint appears only when a region list exists, the local phone info has a
     * non-empty head, and its register flag is not explicitly false; a null register flag counts
     * as open. Every other case asks for an email. Example: region list present, head non-empty
     * and register false gives the email hint.
     */
    public final void updateEmailHint() {
        RegisterViewModel viewModel = getViewModel();
        boolean registerClosed = false;
        boolean isChina = viewModel != null ? viewModel.isChinaRegion() : false;
        EditText etEmail = getBinding().etEmail;
        String hint;
        if (isChina) {
            hint = FunSDK.TS("TR_Input_Phone_Num");
        } else {
            RegisterViewModel regionListViewModel = getViewModel();
            LiveData<Boolean> hasRegionList;
            boolean hasRegions;
            if (regionListViewModel != null && (hasRegionList = regionListViewModel.getHasRegionList()) != null) {
                hasRegions = Objects.equals(Boolean.TRUE, hasRegionList.getValue());
            } else {
                hasRegions = false;
            }
            if (hasRegions) {
                RegisterViewModel phoneHeadViewModel = getViewModel();
                LiveData<PhoneLocalResp> localPhoneInfo;
                PhoneLocalResp resp;
                String head;
                if (phoneHeadViewModel != null && (localPhoneInfo = phoneHeadViewModel.getLocalPhoneInfo()) != null
                        && (resp = localPhoneInfo.getValue()) != null) {
                    head = resp.getHead();
                } else {
                    head = null;
                }
                if (!TextUtils.isEmpty(head)) {
                    RegisterViewModel phoneRegisterViewModel = getViewModel();
                    if (phoneRegisterViewModel != null) {
                        LiveData<PhoneLocalResp> phoneInfo = phoneRegisterViewModel.getLocalPhoneInfo();
                        if (phoneInfo != null) {
                            PhoneLocalResp phoneResp = phoneInfo.getValue();
                            if (phoneResp != null) {
                                registerClosed = Objects.equals(Boolean.FALSE, phoneResp.getRegister());
                            }
                        }
                    }
                    if (!registerClosed) {
                        hint = FunSDK.TS("TR_REGISTER_Input_Phone_Email");
                    } else {
                        hint = FunSDK.TS("TR_Input_Email");
                    }
                } else {
                    hint = FunSDK.TS("TR_Input_Email");
                }
            } else {
                hint = FunSDK.TS("TR_Input_Email");
            }
        }
        etEmail.setHint(hint);
    }

    /**
     * Colours the two rule lines from the current password, and empty text resets them to grey.
     * Length passes from 8 through 64 characters: 7 or 65 turns the length rule red, while 8 or 64
     * turns it dark. The letters rule follows PasswordValidator.hasRequiredChars. The whole field
     * text turns red unless PasswordValidator.isValid passes.
     */
    public final void updatePasswordHints() {
        String password = getBinding().etInputPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            getBinding().tvRuleLength.setTextColor(getColor(R.color.color_999999));
            getBinding().ivRuleLength.setImageResource(R.drawable.point_gery_4);
            getBinding().tvRuleLetters.setTextColor(getColor(R.color.color_999999));
            getBinding().ivRuleLetters.setImageResource(R.drawable.point_gery_4);
            getBinding().tvRuleSpecial.setTextColor(getColor(R.color.color_999999));
        } else {
            int length = password.length();
            if (8 <= length && length < 65) {
                getBinding().tvRuleLength.setTextColor(getColor(R.color.color_333333));
                getBinding().ivRuleLength.setImageResource(2131232527);
            } else {
                getBinding().tvRuleLength.setTextColor(getColor(R.color.red));
                getBinding().ivRuleLength.setImageResource(R.drawable.point_red);
            }
            if (PasswordValidator.hasRequiredChars(password)) {
                getBinding().tvRuleLetters.setTextColor(getColor(R.color.color_333333));
                getBinding().ivRuleLetters.setImageResource(2131232527);
            } else {
                getBinding().tvRuleLetters.setTextColor(getColor(R.color.red));
                getBinding().ivRuleLetters.setImageResource(R.drawable.point_red);
            }
            if (PasswordValidator.isValid(password)) {
                getBinding().tvErrorMsg.setText("");
                TextView tvErrorMsg = getBinding().tvErrorMsg;
                ViewUtilsKt.setVisibleOrGone(tvErrorMsg, false);
                getBinding().etInputPassword.setTextColor(getResources().getColor(R.color.login_page_color));
            } else {
                getBinding().etInputPassword.setTextColor(Color.RED);
                getBinding().tvErrorMsg.setText(FunSDK.TS("pass_notsame"));
                TextView tvErrorMsg = getBinding().tvErrorMsg;
                ViewUtilsKt.setVisibleOrGone(tvErrorMsg, false);
            }
        }
        // A password change can change whether the button may be selected, so the button is
        // re-evaluated after every hint refresh.
        updateRegisterButton();
    }

    /**
     * Asks the view model for account validity on each call. The account text turns red unless
     * validity is true; a missing view model gives null, which also turns it red and keeps the
     * button unselected. The button is selected only when the password passes
     * PasswordValidator.isValid and the account is valid.
     */
    public final void updateRegisterButton() {
        String account = getBinding().etEmail.getText().toString();
        String password = getBinding().etInputPassword.getText().toString();
        RegisterViewModel viewModel = getViewModel();
        Boolean accountValid;
        if (viewModel != null) {
            accountValid = viewModel.isAccountValid(account, true);
        } else {
            accountValid = null;
        }
        getBinding().etEmail.setTextColor(Objects.equals(Boolean.TRUE, accountValid)
                ? getResources().getColor(R.color.login_page_color) : Color.RED);
        getBinding().btnRegister.setSelected(PasswordValidator.isValid(password)
                && (accountValid != null ? accountValid.booleanValue() : false));
    }

    public final void updateClearIcon() {
        ImageView ivClear = getBinding().ivClear;
        // The icon shows only while the account field is focused and not empty.
        ViewUtilsKt.setVisibleOrGone(ivClear, !TextUtils.isEmpty(getBinding().etEmail.getText().toString()) && emailFocused);
    }

    // Reports once which kind of account (phone or email) was entered
    public final void tryAutoSubmit() {
        String account = getBinding().etEmail.getText().toString();
        String password = getBinding().etInputPassword.getText().toString();
        RegisterViewModel viewModel = getViewModel();
        String rule = null;
        Boolean accountValid = viewModel != null ? Boolean.valueOf(viewModel.isAccountValid(account, true)) : null;
        // All of these must hold: non-empty account and password, the view model accepting the
        // account, a valid password, and no earlier report.
        if (!submitting && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
                && Objects.equals(accountValid, Boolean.TRUE) && PasswordValidator.isValid(password)) {
            // The flag is set before the view model check, so even an early return below blocks
            // later reports.
            submitting = true;
            if (getViewModel() == null) {
                return;
            }
            // The China region or a phone-shaped account tries the phone route first. The rule
            // comes from the local phone info and stays null when that info is missing. A rule
            // match reports the phone input event and returns; a mismatch falls through to the
            // email event.
            if (Objects.requireNonNull(getViewModel()).isChinaRegion()
                    || Objects.requireNonNull(getViewModel()).isPhoneAccount(account)) {
                RegisterViewModel phoneRuleViewModel = getViewModel();
                if (phoneRuleViewModel != null) {
                    LiveData<PhoneLocalResp> localPhoneInfo = phoneRuleViewModel.getLocalPhoneInfo();
                    if (localPhoneInfo != null) {
                        PhoneLocalResp resp = localPhoneInfo.getValue();
                        if (resp != null) {
                            String phoneRule = resp.getRule();
                            if (phoneRule != null) {
                                rule = phoneRule;
                            }
                        }
                    }
                }
                if (AppUtils.matchesPhoneRule(account, rule)) {
                    new EventTracker(AppEvent.REGISTER_MSG_INPUT).send();
                    return;
                }
            }
            new EventTracker(AppEvent.REGISTER_MSG_INPUT_EMAIL).send();
        }
    }

    /**
     * Asks the view model to load regions, resets the register type to 0, and posts the cached
     * country if there is one. That post reaches the selected-country observer, which sets the
     * country name, the area code and the local phone info.
     */
    public final void loadInitialState() {
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadRegions(this);
        }
        RegisterViewModel registerTypeViewModel = getViewModel();
        if (registerTypeViewModel != null) {
            MutableLiveData<Integer> registerType = registerTypeViewModel.getRegisterType();
            if (registerType != null) {
                registerType.postValue(0);
            }
        }
        RegisterViewModel cachedCountryViewModel = getViewModel();
        CountryItem cachedCountry;
        if (cachedCountryViewModel != null) {
            cachedCountry = cachedCountryViewModel.getCachedCountry();
        } else {
            cachedCountry = null;
        }
        if (cachedCountry != null) {
            RegisterViewModel selectedCountryViewModel = getViewModel();
            if (selectedCountryViewModel != null) {
                MutableLiveData<CountryItem> selectedCountry = selectedCountryViewModel.getSelectedCountry();
                if (selectedCountry != null) {
                    selectedCountry.postValue(cachedCountry);
                }
            }
        }
    }

    public final void setupListenersAndObservers() {
        // Captured by the listener lambdas so each handler receives this instance explicitly.
        final RegisterActivity activity = this;
        getBinding().btnClose.setOnClickListener(view -> onCloseClick(activity, view));
        getBinding().ivClear.setOnClickListener(view -> onClearClick(activity, view));
        getBinding().ivShowPassword.setOnClickListener(view -> onPasswordVisibilityToggle(activity, view));
        getBinding().btnRegister.setOnClickListener(view -> onRegisterClick(activity, view));
        // Each account edit reports input, updates the clear icon and re-evaluates the register
        // button.
        getBinding().etEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                RegisterActivity.onInputChanged(RegisterActivity.this);
                RegisterActivity.refreshClearIcon(RegisterActivity.this);
                RegisterActivity.refreshRegisterButton(RegisterActivity.this);
            }
        });
        EditText etInputPassword = getBinding().etInputPassword;
        // Starts with the password hidden and the eye icon selected; onPasswordVisibilityToggle
        // flips from this selected state.
        ViewUtilsKt.setPasswordVisible(etInputPassword, false);
        getBinding().ivShowPassword.setSelected(true);
        getBinding().etInputPassword.addTextChangedListener(new NoSpaceTextWatcher(getBinding().etInputPassword));
        // Password edits refresh the rule hints, and that refresh ends by re-evaluating the
        // register button.
        getBinding().etInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                RegisterActivity.onInputChanged(RegisterActivity.this);
                RegisterActivity.refreshPasswordHints(RegisterActivity.this);
            }
        });
        getBinding().etInputPassword.setOnFocusChangeListener((view, hasFocus) -> onPasswordFocusChange(activity, view, hasFocus));
        getBinding().etEmail.setOnFocusChangeListener((view, hasFocus) -> onEmailFocusChange(activity, view, hasFocus));
        getBinding().layoutCountry.setOnClickListener(view -> onCountryClick(activity, view));

        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> hasRegionList = viewModel.getHasRegionList();
            if (hasRegionList != null) {
                // A change in region availability can switch the account hint between the
                // phone-or-email and email texts.
                hasRegionList.observe(this, new FunctionObserver((Function1<Boolean, Unit>) hasRegions -> {
                    RegisterActivity.refreshEmailHint(RegisterActivity.this);
                    return Unit.INSTANCE;
                }));
            }
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<PhoneLocalResp> localPhoneInfo = viewModel.getLocalPhoneInfo();
            if (localPhoneInfo != null) {
                // New local phone info, which the country observer sets, refreshes the account
                // hint and re-evaluates the register button.
                localPhoneInfo.observe(this, new FunctionObserver((Function1<PhoneLocalResp, Unit>) resp -> {
                    RegisterActivity.refreshEmailHint(RegisterActivity.this);
                    RegisterActivity.refreshRegisterButton(RegisterActivity.this);
                    return Unit.INSTANCE;
                }));
            }
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<String> errorMsg = viewModel.getErrorMsg();
            if (errorMsg != null) {
                // Shows the message under the form, and hides that view when the message is empty
                // or null.
                errorMsg.observe(this, new FunctionObserver((Function1<String, Unit>) message -> {
                    getBinding().tvErrorMsg.setText(message);
                    TextView tvErrorMsg = getBinding().tvErrorMsg;
                    ViewUtilsKt.setVisibleOrGone(tvErrorMsg, !TextUtils.isEmpty(message));
                    return Unit.INSTANCE;
                }));
            }
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> passwordShown = viewModel.getSameAccountPwdError();
            if (passwordShown != null) {
                // Passes the inverse of the value to setPasswordVisible and the value itself to
                // the icon's selected state, so a true value starts from the same pairing set up
                // above.
                passwordShown.observe(this, new FunctionObserver((Function1<Boolean, Unit>) shown -> {
                    EditText passwordInput = getBinding().etInputPassword;
                    ViewUtilsKt.setPasswordVisible(passwordInput, !shown);
                    getBinding().ivShowPassword.setSelected(shown);
                    return Unit.INSTANCE;
                }));
            }
        }
        viewModel = getViewModel();
        MutableLiveData<Boolean> accountRegistered = null;
        MutableLiveData<Boolean> showLoading;
        if (viewModel != null) {
            showLoading = viewModel.getShowLoading();
        } else {
            showLoading = null;
        }
        if (showLoading != null) {
            // Each flag here is reset with setValue before its observer is attached, so the
            // observer's first delivery is the reset value rather than an earlier one. For the
            // navigation flags below, an earlier value would otherwise open another screen at
            // once.
            showLoading.setValue(Boolean.FALSE);
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> loading = viewModel.getShowLoading();
            if (loading != null) {
                // Shows or dismisses the shared loading dialog obtained for this activity.
                loading.observe(this, new FunctionObserver((Function1<Boolean, Unit>) show -> {
                    if (show) {
                        LoadingDialog.getInstance(RegisterActivity.this).show();
                    } else {
                        LoadingDialog.getInstance(RegisterActivity.this).dismiss();
                    }
                    return Unit.INSTANCE;
                }));
            }
        }
        viewModel = getViewModel();
        MutableLiveData<Boolean> phoneCodeSent;
        if (viewModel != null) {
            phoneCodeSent = viewModel.getPhoneCodeSent();
        } else {
            phoneCodeSent = null;
        }
        if (phoneCodeSent != null) {
            phoneCodeSent.setValue(Boolean.FALSE);
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> codeSent = viewModel.getPhoneCodeSent();
            if (codeSent != null) {
                // On a sent code, sends two events and opens the phone-code screen with the typed
                // account, the password and the area code from the local phone info. That area
                // code is null when no local phone info is known.
                codeSent.observe(this, new FunctionObserver((Function1<Boolean, Unit>) sent -> {
                    if (sent) {
                        new EventTracker(AppEvent.REGISTER_BY_PHONE_VF_CODE_V2).send();
                        new EventTracker(AppEvent.PHONE_REGISTER_CODE_SUCCESS).send();
                        Intent intent = new Intent(RegisterActivity.this, RegisterPhoneCodeActivity.class);
                        String account = getBinding().etEmail.getText().toString();
                        String password = getBinding().etInputPassword.getText().toString();
                        intent.putExtra("username", account);
                        intent.putExtra("password", password);
                        RegisterViewModel model = getViewModel();
                        LiveData<PhoneLocalResp> phoneInfo;
                        PhoneLocalResp resp;
                        String head;
                        if (model != null && (phoneInfo = model.getLocalPhoneInfo()) != null
                                && (resp = phoneInfo.getValue()) != null) {
                            head = resp.getHead();
                        } else {
                            head = null;
                        }
                        intent.putExtra("areaCode", head);
                        startActivity(intent);
                    }
                    return Unit.INSTANCE;
                }));
            }
        }
        viewModel = getViewModel();
        MutableLiveData<String> emailLinkCode;
        if (viewModel != null) {
            emailLinkCode = viewModel.getEmailLinkCode();
        } else {
            emailLinkCode = null;
        }
        if (emailLinkCode != null) {
            emailLinkCode.setValue("");
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<String> linkCode = viewModel.getEmailLinkCode();
            if (linkCode != null) {
                // A non-empty link code opens the email-link screen with request code 201, link
                // type 0, the typed email and password, the code and the area code. A successful
                // result from that screen finishes this activity in onActivityResult.
                linkCode.observe(this, new FunctionObserver((Function1<String, Unit>) code -> {
                    if (!TextUtils.isEmpty(code)) {
                        new EventTracker(AppEvent.EMAIL_REGISTER_CODE_SUCCESS).send();
                        Intent intent = new Intent(RegisterActivity.this, RegisterEmailLinkActivity.class);
                        String email = getBinding().etEmail.getText().toString();
                        String password = getBinding().etInputPassword.getText().toString();
                        intent.putExtra("linkType", 0);
                        intent.putExtra("email", email);
                        intent.putExtra("password", password);
                        intent.putExtra("linkVFCode", code);
                        RegisterViewModel model = getViewModel();
                        LiveData<PhoneLocalResp> phoneInfo;
                        PhoneLocalResp resp;
                        String head;
                        if (model != null && (phoneInfo = model.getLocalPhoneInfo()) != null
                                && (resp = phoneInfo.getValue()) != null) {
                            head = resp.getHead();
                        } else {
                            head = null;
                        }
                        intent.putExtra("areaCode", head);
                        startActivityForResult(intent, 201);
                    }
                    return Unit.INSTANCE;
                }));
            }
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<CountryItem> selectedCountry = viewModel.getSelectedCountry();
            if (selectedCountry != null) {
                // A null country is ignored. Otherwise the region list is scanned for entries
                // whose remark equals the country index. The area code shows the match's head, or
                // an empty string when nothing matched or the head is null.
                selectedCountry.observe(this, new FunctionObserver((Function1<CountryItem, Unit>) item -> {
                    if (item == null) {
                        return Unit.INSTANCE;
                    }
                    RegisterViewModel model = getViewModel();
                    MutableLiveData<PhoneLocalResp> phoneInfoData = null;
                    Iterable<PhoneLocalResp> phoneList;
                    PhoneLocalResp match;
                    if (model != null && (phoneList = model.getRegionList()) != null) {
                        match = null;
                        // The last entry whose remark equals the country index wins
                        for (PhoneLocalResp resp : phoneList) {
                            if (Objects.equals(item.getIndex(), resp.getRemark())) {
                                match = resp;
                            }
                        }
                    } else {
                        match = null;
                    }
                    getBinding().tvCountryName.setText(item.getName());
                    // Sends the chosen country's name as an event parameter on every selection,
                    // including the cached one restored at start.
                    new EventTracker(AppEvent.REGISTER_COUNTRY_NAME).addParam("countryName", item.getName()).send();
                    TextView tvAreaCode = getBinding().tvAreaCode;
                    String head;
                    if (match == null || (head = match.getHead()) == null) {
                        head = "";
                    }
                    tvAreaCode.setText(head);
                    RegisterViewModel phoneInfoModel = getViewModel();
                    if (phoneInfoModel != null) {
                        phoneInfoData = phoneInfoModel.getLocalPhoneInfo();
                    }
                    if (phoneInfoData != null) {
                        // setValue may store null when no region matched. It runs the local phone
                        // info observer at once, refreshing the hint and the button for the new
                        // country.
                        phoneInfoData.setValue(match);
                    }
                    return Unit.INSTANCE;
                }));
            }
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            accountRegistered = viewModel.getAccountRegistered();
        }
        if (accountRegistered != null) {
            accountRegistered.setValue(Boolean.FALSE);
        }
        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> registered = viewModel.getAccountRegistered();
            if (registered != null) {
                // For an already-registered account, opens a two-button dialog on whichever
                // activity is current. The cancel button does nothing, and the other opens the
                // login page with the typed account under "registerPhone".
                registered.observe(this, new FunctionObserver((Function1<Boolean, Unit>) alreadyRegistered -> {
                    if (alreadyRegistered) {
                        Activity topActivity = ActivityTracker.getCurrent();
                        String message = FunSDK.TS("EE_AS_PHONE_CODE2");
                        String cancel = FunSDK.TS("cancel");
                        String gotoLogin = FunSDK.TS("TR_GotoLogin");
                        View.OnClickListener cancelListener = view -> {
                        };
                        RegisterActivity current = RegisterActivity.this;
                        CommonDialogs.showTwoButtonDialog(topActivity, message, cancel, gotoLogin, cancelListener, view -> {
                            Intent intent = new Intent(current, LoginPageActivity.class);
                            intent.putExtra("registerPhone", "" + current.getBinding().etEmail.getText().toString());
                            current.startActivity(intent);
                        });
                    }
                    return Unit.INSTANCE;
                }));
            }
        }
        // Looper.myLooper is null on a thread without a looper, and then the keyboard is not
        // raised. Otherwise the account field gets the keyboard after 500 ms.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).postDelayed(() -> showKeyboard(activity), 500L);
        }
    }

    @Override
    public boolean useStatusBarPadding() {
        return true;
    }

    /**
     * Has no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
