/*
 * Keeps the state of the account registration and password reset screens and drives them through
 * FunSDK calls whose results come back in OnFunSDKResult. Entry methods validate the input first
 * and report problems through errorMsg and the Boolean LiveData flags. They then start one SDK
 * request, and the result callback turns its message into LiveData updates and analytics events.
 * registerType picks between registration (0) and reset (anything else, null included) in every
 * branch. userId carries the value returned by an e-mail link request into the polling in
 * requestEmailVerification. A separate RxJava timer and a Retrofit call provide the code-resend
 * countdown values.
 */
package register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Response;

import com.google.gson.Gson;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.EmailResult;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.utils.SequenceIdGenerator;
import com.sydevia.utils.ToastUtils;

import api.CampaignApi;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import errors.ErrorHandler;

import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import app.base.BaseViewModel;

import io.reactivex.Observable;

import app.context.ActivityTracker;

import app.event.AppEvent;
import app.event.EventTracker;

import app.region.PhoneCountryCache;

import app.util.AppUtils;
import app.util.SignUtil;

import common.BytesUtils;

import io.reactivex.disposables.Disposable;

public final class RegisterViewModel extends BaseViewModel implements IFunSDKResult {
    /**
     * Empty holder class, kept as a single static instance.
     */
    public static final Companion companion = new Companion();
    public final MutableLiveData<Boolean> hasRegionList = new MutableLiveData<>();
    /**
     * A plain list rather than LiveData; applyRegions replaces its contents only when it receives
     * a non-null list.
     */
    public final List<PhoneLocalResp> regionList = new ArrayList();
    /**
     * Supplies the phone head and the number rule that every phone check in this class reads.
     */
    public final MutableLiveData<PhoneLocalResp> localPhoneInfo = new MutableLiveData<>();
    public final MutableLiveData<String> errorMsg = new MutableLiveData<>();
    public final MutableLiveData<Boolean> passwordRuleError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> verifyCodeSent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sameAccountPwdError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<Boolean> requestError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sendCodeOk = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sendCodeFail = new MutableLiveData<>();
    public final MutableLiveData<String> userId = new MutableLiveData<>();
    public final MutableLiveData<Long> countdownSeconds = new MutableLiveData<>();
    public final MutableLiveData<Boolean> registerDone = new MutableLiveData<>();
    public final MutableLiveData<Boolean> codeError = new MutableLiveData<>();
    /**
     * Length of the resend countdown in timer ticks of one second, so 120 ticks is two minutes.
     */
    public final long countdownTotal = 120;
    public final MutableLiveData<CountryItem> selectedCountry = new MutableLiveData<>();
    // 0 means registration, any other value means password reset
    public final MutableLiveData<Integer> registerType = new MutableLiveData<>();
    public final MutableLiveData<Integer> serverCountdown = new MutableLiveData<>();
    /**
     * The field still holds its default 0 when it is passed to GetId, and the returned id then
     * tags every FunSDK call made here and is released in onCleared.
     */
    public int funSdkId = FunSDK.GetId(this.funSdkId, this);
    /**
     * Bound to the looper of the thread that builds the view model, so the retry runs on that
     * thread.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    /**
     * A single stored Runnable instance is needed so that removeCallbacks can cancel a retry that
     * is still pending.
     */
    public final Runnable retryRunnable = () -> retryEmailRequest(this);
    public Disposable timerDisposable;

    /**
     * otherList is dropped; only the list, the local phone info and the region bean reach
     * applyRegions.
     */
    public static final void handleRegionResult(RegisterViewModel viewModel, List list, PhoneLocalResp phoneLocalResp, List otherList, RegionBean regionBean) {
        viewModel.applyRegions(list, phoneLocalResp, regionBean);
    }

    public static final void retryEmailRequest(RegisterViewModel viewModel) {
        viewModel.requestEmailVerification();
    }

    /**
     * Bit 4 of mask replaces type with "re". submitRegister passes 4 with a null type, so
     * registration codes are always sent with "re".
     */
    public static void sendSmsCodeDefault(RegisterViewModel viewModel, String account, String head, String type, int mask, Object obj) {
        if ((mask & 4) != 0) {
            type = "re";
        }
        viewModel.sendSmsCode(account, head, type);
    }

    public static final long getCountdownTotal(RegisterViewModel viewModel) {
        return viewModel.countdownTotal;
    }

    public static final void cancelCountdown(RegisterViewModel viewModel) {
        viewModel.stopCountdown();
    }

    /**
     * Bit 2 of mask forces useRegionRule to false before the real check runs.
     */
    public static boolean isAccountValidDefault(RegisterViewModel viewModel, String account, boolean useRegionRule, int mask, Object obj) {
        if ((mask & 2) != 0) {
            useRegionRule = false;
        }
        return viewModel.isAccountValid(account, useRegionRule);
    }

    // 密码规则提示是否显示（注册页面设置和读取）
    public final MutableLiveData<Boolean> passwordErrorVisible = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getPasswordErrorVisible() {
        return this.passwordErrorVisible;
    }

    /** TRUE while a request runs (the register page shows the loading dialog). */
    public final MutableLiveData<Boolean> getShowLoading() {
        // The same LiveData object that getLoading returns.
        return this.loading;
    }

    /** TRUE once the phone verification code was sent (5082). */
    public final MutableLiveData<Boolean> getPhoneCodeSent() {
        // Returns requestError, the object getRequestError also returns. OnFunSDKResult posts TRUE
        // to it on success for 5082 and 5041, and FALSE on every error.
        return this.requestError;
    }

    /** The code of the registration link sent by e-mail (5097). */
    public final MutableLiveData<String> getEmailLinkCode() {
        // Returns userId, the object getUserId also returns.
        return this.userId;
    }

    /** TRUE when the phone number asked to register already has an account (5082, -604021, "re"). */
    public final MutableLiveData<Boolean> getAccountRegistered() {
        // Returns codeError, the object getCodeError also returns.
        return this.codeError;
    }

    public final MutableLiveData<Boolean> getPasswordRuleError() {
        return this.passwordRuleError;
    }

    public final MutableLiveData<Boolean> getCodeError() {
        return this.codeError;
    }

    public final MutableLiveData<Boolean> getRegisterDone() {
        return this.registerDone;
    }

    public final MutableLiveData<PhoneLocalResp> getLocalPhoneInfo() {
        return this.localPhoneInfo;
    }

    public final MutableLiveData<CountryItem> getSelectedCountry() {
        return this.selectedCountry;
    }

    public final void loadRegions(DeviceBaseActivity activity) {
        // The cache answers through handleRegionResult, which forwards to applyRegions.
        PhoneCountryCache.getInstance(activity).requestRegions((list, phoneLocalResp, otherList, regionBean) -> handleRegionResult(this, list, phoneLocalResp, otherList, regionBean));
    }

    public final MutableLiveData<Boolean> getSendCodeOk() {
        return this.sendCodeOk;
    }

    public final MutableLiveData<Long> getCountdownSeconds() {
        return this.countdownSeconds;
    }

    public final MutableLiveData<Boolean> getRequestError() {
        return this.requestError;
    }

    public final boolean isChinaRegion() {
        String index;
        CountryItem country = this.selectedCountry.getValue();
        // Compares the selected country's index with "CN", ignoring case; a missing country or
        // index gives false.
        return country != null && (index = country.getIndex()) != null && StringsKt.equals(index, "CN", true);
    }

    public final MutableLiveData<Boolean> getSameAccountPwdError() {
        return this.sameAccountPwdError;
    }

    public final MutableLiveData<Boolean> getHasRegionList() {
        return this.hasRegionList;
    }

    public final boolean isPhoneAccount(String userName) {
        // A numeric name counts as a phone account only after a non-empty region list has loaded
        // and the local phone info has a non-empty head. For example, "12345" before the region
        // list loads gives false.
        if (Boolean.TRUE.equals(this.hasRegionList.getValue()) && PasswordValidator.isNumeric(userName)) {
            PhoneLocalResp resp = this.localPhoneInfo.getValue();
            if (!TextUtils.isEmpty(resp == null ? null : resp.getHead())) {
                return true;
            }
        }
        return false;
    }

    public final CountryItem getCachedCountry() {
        return CountryHelper.Companion.getSavedCountry(MyApplication.getInstance());
    }

    /**
     * Handles every FunSDK result for funSdkId: a negative arg1 takes the error path, and anything
     * else is treated as success and dispatched on message.what.
     */
    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Cleared first, so every result, success or failure, hides the loading indicator.
        this.loading.postValue(Boolean.FALSE);
        int arg1 = message.arg1;
        if (arg1 < 0) {
            int what = message.what;
            // A failed activation check is not reported. It schedules another check in 2 seconds,
            // so polling goes on until a success result removes the callback or onCleared does.
            if (what == 5099 || what == 5202) {
                // Run the activation check again a little later
                this.handler.removeCallbacks(this.retryRunnable);
                this.handler.postDelayed(this.retryRunnable, 2000L);
                return 0;
            }
            if (arg1 == EFUN_ERROR.EE_ACCOUNT_NOT_FOUND) {
                CommonDialogs.showConfirmDialog(ActivityTracker.getCurrent(), FunSDK.TS("forget_mobile_non"), null);
            } else if (5082 == what && EFUN_ERROR.EE_VERIFICATION_CODE_ERROR == arg1 && "re".equals(msgContent.str)) {
                this.codeError.postValue(Boolean.TRUE);
            } else {
                ErrorHandler.getInstance().showErrorDialog(message.what, message.arg1, msgContent.str, false, false, false);
            }
            // Every error that is not an activation retry resets requestError and errorMsg before
            // the analytics below.
            this.requestError.postValue(Boolean.FALSE);
            this.errorMsg.postValue("");
            // In registration mode 5082, 5011 and 5097 each send their own events and return
            // early. All other errors, and these codes in reset mode, reach the generic
            // REGISTER_SUBMIT_ERROR event.
            if (message.what == 5082) {
                Integer type = this.registerType.getValue();
                if (type != null && type.intValue() == 0) {
                    // A wrong code sends only the error event, while any other 5082 failure sends
                    // both events.
                    if (EFUN_ERROR.EE_VERIFICATION_CODE_ERROR != message.arg1) {
                        new EventTracker(AppEvent.REGISTER_BY_PHONE_VF_CODE_V2).addParam("error_code_str", "" + message.arg1).send();
                    }
                    new EventTracker(AppEvent.REGISTER_PHONE_VF_CODE_ERROR).addParam("error_code_str", "" + message.arg1).send();
                    return 0;
                }
            }
            if (message.what == 5011) {
                Integer type = this.registerType.getValue();
                if (type != null && type.intValue() == 0) {
                    new EventTracker(AppEvent.PHONE_REGISTER_REQUEST_ERROR).addParam("error_code_str", "" + message.arg1).send();
                    return 0;
                }
            }
            if (message.what == 5097) {
                Integer type = this.registerType.getValue();
                if (type != null && type.intValue() == 0) {
                    new EventTracker(AppEvent.EMAIL_REGISTER_REQUEST_ERROR).addParam("error_code_str", "" + message.arg1).send();
                    return 0;
                }
            }
            new EventTracker(AppEvent.REGISTER_SUBMIT_ERROR).addParam("error_code_str", "" + message.arg1).addParam("request_code", "" + message.what).send();
            return 0;
        }
        int what = message.what;
        if (what == 5011) {
            ToastUtils.show(FunSDK.TS("Register_Success"));
            this.registerDone.postValue(Boolean.TRUE);
        } else if (what == 5082) {
            this.requestError.postValue(Boolean.TRUE);
        } else if (what == 5097 || what == 5201) {
            // In reset mode msgContent.str is parsed as JSON and only its user id is kept. If
            // parsing fails, the stack trace is printed and userId keeps its old value.
            // Registration mode stores the raw string.
            Integer type = this.registerType.getValue();
            if (type == null || type.intValue() != 0) {
                try {
                    this.userId.postValue(new Gson().fromJson(msgContent.str, EmailResult.class).getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.userId.postValue(msgContent.str);
            }
        } else if (what == 5099 || what == 5202) {
            // Success ends the polling started by requestEmailVerification.
            this.handler.removeCallbacks(this.retryRunnable);
            Integer type = this.registerType.getValue();
            if (type == null || type.intValue() != 0) {
                ToastUtils.show(FunSDK.TS("Reset_S"));
            } else {
                ToastUtils.show(FunSDK.TS("Register_Success"));
            }
            // Both modes end with registerDone; only the toast text differs.
            this.registerDone.postValue(Boolean.TRUE);
        } else if (what == 5015) {
            this.sendCodeOk.postValue(Boolean.TRUE);
        } else if (what == 5016) {
            this.sendCodeFail.postValue(Boolean.TRUE);
        } else if (what == 5041) {
            this.requestError.postValue(Boolean.TRUE);
        } else if (what == 5042) {
            ToastUtils.show(FunSDK.TS("Register_Success"));
            this.registerDone.postValue(Boolean.TRUE);
        }
        return 0;
    }

    /**
     * Reads the field's current text, so it must be called with a live EditText.
     */
    public final boolean isPasswordValid(EditText editText) {
        return PasswordValidator.isStrongPassword(editText.getText().toString());
    }

    /**
     * Polls the activation state of the link whose value sits in userId. OnFunSDKResult retries it
     * every 2 seconds while it fails.
     */
    public final void requestEmailVerification() {
        Integer type = this.registerType.getValue();
        if (type == null || type.intValue() != 0) {
            FunSDK.SysCheckResetPasswordIsActivated(this.funSdkId, this.userId.getValue(), 0);
        } else {
            new EventTracker(AppEvent.REGISTER_EMAIL_SEND).addParam("email_link_args", this.userId.getValue()).send();
            FunSDK.SysCheckUserIsActivated(this.funSdkId, this.userId.getValue(), 0);
        }
    }

    public final void registerByPhone(String account, String password, String code) {
        this.loading.postValue(Boolean.TRUE);
        new EventTracker(AppEvent.REGISTER_BY_PHONE).send();
        // The first argument is passed as an empty string, and the account goes through
        // BytesUtils.encode as in the other phone calls.
        FunSDK.SysRegUserToXM(this.funSdkId, "", code, password, BytesUtils.encode(account), 0);
    }

    /**
     * Checks run in order and stop at the first failure: empty name, then account format, then
     * empty password, weak password, and password matching the name. Only input that passes all of
     * them sends an SMS code or an e-mail link.
     */
    public final void submitRegister(DeviceBaseActivity deviceBaseActivity, String userName, String password) {
        if (StringUtils.isStringNULL(userName)) {
            this.errorMsg.postValue(FunSDK.TS("fill_Info"));
            return;
        }
        boolean isPhone = true;
        // The phone path is taken when the region index is "CN" or the name passes isPhoneAccount.
        // Otherwise the name must be an e-mail address.
        if (!isChinaRegion() && !isPhoneAccount(userName)) {
            if (!AppUtils.isEmail(userName)) {
                this.errorMsg.postValue(FunSDK.TS("TR_Input_Correct_Email"));
                new EventTracker(AppEvent.REGISTER_RULE_NEXT_ERROR).addParam("error_msg", "不符合规则的邮箱地址").send();
                return;
            }
            isPhone = false;
        } else {
            PhoneLocalResp resp = this.localPhoneInfo.getValue();
            if (!AppUtils.matchesRule(userName, resp == null ? null : resp.getRule())) {
                MutableLiveData<String> errorData = this.errorMsg;
                String TS = FunSDK.TS("TR_Phone_Number_Error");
                PhoneLocalResp headResp = this.localPhoneInfo.getValue();
                // The translated message is a format string that takes the phone head as its only
                // argument; a missing head is passed as null.
                String format = String.format(TS, Arrays.copyOf(new Object[]{headResp == null ? null : headResp.getHead()}, 1));
                errorData.postValue(format);
                new EventTracker(AppEvent.REGISTER_RULE_NEXT_ERROR).addParam("error_msg", "不符合规则的手机号").send();
                return;
            }
        }
        if (StringUtils.isStringNULL(password)) {
            this.errorMsg.postValue(FunSDK.TS("password_error2"));
        } else if (!PasswordValidator.isStrongPassword(password)) {
            new EventTracker(AppEvent.REGISTER_RULE_NEXT_ERROR).addParam("error_msg", "密码不符合规则").send();
            this.passwordRuleError.postValue(Boolean.TRUE);
        } else if (StringUtils.contrast(userName, password)) {
            this.errorMsg.postValue(FunSDK.TS("pwd_same_username"));
            this.sameAccountPwdError.postValue(Boolean.TRUE);
            new EventTracker(AppEvent.REGISTER_RULE_NEXT_ERROR).addParam("error_msg", "账号和密码不能相同").send();
        } else if (isPhone) {
            PhoneLocalResp resp = this.localPhoneInfo.getValue();
            // The password is not sent on this path; registerByPhone takes it later together with
            // the code.
            sendSmsCodeDefault(this, userName, resp != null ? resp.getHead() : null, null, 4, null);
        } else {
            new EventTracker(AppEvent.REGISTER_BY_EMAIL_VF_CODE).send();
            // In registration mode the password travels with the link request.
            sendEmailLink(userName, password);
        }
    }

    /**
     * Builds a signed request from app config values and asks the server for a countdown length,
     * which it stores in serverCountdown.
     */
    public final void fetchServerCountdown() {
        try {
            String secret = AppConfig.getValue(MyApplication.getInstance(), "APP_SECRET");
            String generateId = SequenceIdGenerator.generateId();
            String uuid = AppConfig.getValue(MyApplication.getInstance(), "APP_UUID");
            String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");
            String moveCard = AppConfig.getValue(MyApplication.getInstance(), "APP_MOVECARD");
            // APP_MOVECARD counts only when it is an integer string; anything else signs with 0.
            String sign = SignUtil.sign(uuid, appKey, secret, generateId, AppUtils.isInteger(moveCard) ? Integer.parseInt(moveCard) : 0);
            String url = CountryManager.INSTANCE.getAmsUrl() + "/";
            // No converter is added, so the call uses Retrofit's built-in ResponseBody handling.
            new retrofit2.Retrofit.Builder().baseUrl(url).build().create(CampaignApi.class).requestExpireTime(uuid, appKey, "v1", generateId, sign).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    DebugLog.logDebugMessage("tag1", "请求过期时间失败 = " + t.getMessage());
                }

                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null body, which Retrofit gives for non-2xx responses, leaves
                    // serverCountdown unchanged.
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The whole body is URL-decoded before it is parsed as JSON; string()
                            // reads the stream, so it can be consumed only once.
                            String json = URLDecoder.decode(body.string(), "UTF-8");
                            BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                            if (baseResponse.getData() != null) {
                                // The data value is parsed as a float and truncated, so "90.0"
                                // becomes 90 and "89.9" becomes 89.
                                int seconds = (int) Float.parseFloat(baseResponse.getData().toString());
                                // setValue needs the main thread, which is where Retrofit delivers
                                // callbacks on Android by default.
                                RegisterViewModel.this.getServerCountdown().setValue(seconds);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // Rethrow any exception unchanged, checked ones included
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The password matters only in registration mode; reset mode sends the account alone.
     */
    public final void sendEmailLink(String account, String password) {
        this.loading.postValue(Boolean.TRUE);
        Integer type = this.registerType.getValue();
        if (type == null || type.intValue() != 0) {
            FunSDK.SysSendEmailLinkToResetPassword(this.funSdkId, account, 0);
        } else {
            FunSDK.SysSendEmailLinkToRegisterUser(this.funSdkId, account, password, 0);
        }
    }

    public final void sendSmsCode(String account, String head, String type) {
        // With a head the SDK gets "head:account", so head "44" and account "7700900123" give
        // "44:7700900123". Without a head it gets the account alone.
        String valueOf = head != null ? String.format("%s:%s", Arrays.copyOf(new Object[]{head, account}, 2)) : String.valueOf(account);
        this.loading.postValue(Boolean.TRUE);
        FunSDK.SysSendGlobalPhoneCode(this.funSdkId, BytesUtils.encode(valueOf), type, 0);
    }

    /**
     * Disposes any earlier timer first, which also posts 0, so two timers never run at once.
     */
    public final void startCountdown() {
        if (this.timerDisposable != null) {
            stopCountdown();
        }
        // Ticks are produced on the io scheduler and observed on the main thread. The first tick,
        // value 0, arrives after one second.
        Observable observable = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        this.timerDisposable = observable.subscribe(tick -> {
            Long elapsed = (Long) tick;
            // At tick 120 the timer is disposed, and 120 minus 120 still posts 0 afterwards.
            if (elapsed != null && elapsed.longValue() == getCountdownTotal(this)) {
                cancelCountdown(this);
            }
            // Remaining seconds are the total minus elapsed ticks, so tick 0 posts 120 and tick 30
            // posts 90.
            getCountdownSeconds().postValue(getCountdownTotal(this) - elapsed);
        });
    }

    public final void stopCountdown() {
        Disposable disposable = this.timerDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // Posts 0 even when no timer was running.
        this.countdownSeconds.postValue(0L);
    }

    /**
     * Stops the timer, releases the SDK id and drops any pending retry, so no callback reaches
     * this view model after it is cleared.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        stopCountdown();
        FunSDK.UnRegUser(this.funSdkId);
        this.handler.removeCallbacks(this.retryRunnable);
    }

    /**
     * Needs at least 6 characters: "abc12" gives false and "abc123" gives true.
     */
    public final boolean isPasswordLengthValid(String text) {
        return !TextUtils.isEmpty(text) && text.length() >= 6;
    }

    /**
     * Codes shorter than 6 characters are rejected before any SDK call.
     */
    public final void verifyResetCode(String account, String code) {
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            this.errorMsg.postValue(FunSDK.TS("input_code"));
            return;
        }
        this.loading.postValue(Boolean.TRUE);
        FunSDK.CheckResetCodeXM(this.funSdkId, BytesUtils.encode(account), code, 0);
    }

    public final boolean isAccountValid(String account, boolean useRegionRule) {
        if (account == null) {
            return false;
        }
        // Phone rules apply when the region index is "CN" and useRegionRule is set, or when the
        // name is a phone account. Anything else must be an e-mail address.
        if ((isChinaRegion() && useRegionRule) || isPhoneAccount(account)) {
            PhoneLocalResp resp = this.localPhoneInfo.getValue();
            // A local phone info whose register flag is FALSE switches the region-rule case back
            // to an e-mail check.
            if (resp == null ? false : Boolean.FALSE.equals(resp.getRegister()) && useRegionRule) {
                return AppUtils.isEmail(account);
            }
            PhoneLocalResp ruleResp = this.localPhoneInfo.getValue();
            if (AppUtils.matchesRule(account, ruleResp == null ? null : ruleResp.getRule())) {
                return true;
            }
            return false;
        }
        return AppUtils.isEmail(account);
    }

    /**
     * Validates as the user types. A match clears errorMsg with setValue, so this must run on the
     * main thread.
     */
    public final void checkAccountInput(String account) {
        if (StringUtils.isStringNULL(account)) {
            this.errorMsg.postValue(FunSDK.TS("fill_Info"));
        } else if (isChinaRegion() || isPhoneAccount(account)) {
            PhoneLocalResp resp = this.localPhoneInfo.getValue();
            String rule = resp == null ? null : resp.getRule();
            if (!AppUtils.matchesRule(account, rule)) {
                MutableLiveData<String> errorData = this.errorMsg;
                String TS = FunSDK.TS("TR_Phone_Number_Error");
                PhoneLocalResp headResp = this.localPhoneInfo.getValue();
                String format = String.format(TS, Arrays.copyOf(new Object[]{headResp == null ? null : headResp.getHead()}, 1));
                errorData.postValue(format);
                return;
            }
            this.errorMsg.setValue("");
        } else {
            if (!AppUtils.isEmail(account)) {
                this.errorMsg.postValue(FunSDK.TS("TR_Input_Correct_Email"));
                return;
            }
            this.errorMsg.setValue("");
        }
    }

    /**
     * A saved country wins. Without one, the country comes from phoneLocalResp and then from
     * regionBean; with none of the three, selectedCountry stays as it was.
     */
    public final void applyRegions(List<? extends PhoneLocalResp> list, PhoneLocalResp phoneLocalResp, RegionBean regionBean) {
        CountryItem cachedCountry = getCachedCountry();
        if (cachedCountry == null) {
            if (phoneLocalResp != null) {
                this.selectedCountry.postValue(CountryHelper.Companion.findCountryByRemark(phoneLocalResp));
            } else if (regionBean != null) {
                this.selectedCountry.postValue(regionBean.toPhoneLocalResp());
            }
        } else {
            this.selectedCountry.postValue(cachedCountry);
        }
        if (list != null) {
            this.regionList.clear();
            this.regionList.addAll(list);
        }
        // Writes back the country read at the start, not the one derived above.
        CountryHelper.Companion.saveCountry(cachedCountry);
        // A null list posts null, and otherwise the flag is true only when the list has entries.
        // That flag gates isPhoneAccount.
        this.hasRegionList.postValue(list == null ? null : Boolean.valueOf(!list.isEmpty()));
    }

    /**
     * Checks the network, then that the name is not empty, then its format. A phone number gets an
     * SMS code of type "fp", and anything else gets a reset e-mail link.
     */
    public final void sendForgetPasswordCode(DeviceBaseActivity deviceBaseActivity, String userName) {
        if (NetworkUtils.getNetworkType(deviceBaseActivity) == NetworkUtils.NETWORK_NONE) {
            CommonDialogs.showFeedbackDialog(deviceBaseActivity, FunSDK.TS("net_disabled"), false);
        } else if (StringUtils.isStringNULL(userName)) {
            this.errorMsg.postValue(FunSDK.TS("noempty_username"));
        } else {
            String head = null;
            // Unlike the registration checks, only isPhoneAccount decides here; the "CN" region
            // alone does not force the phone path.
            boolean isPhone = isPhoneAccount(userName);
            if (isPhone) {
                PhoneLocalResp resp = this.localPhoneInfo.getValue();
                String rule = resp == null ? null : resp.getRule();
                if (!AppUtils.matchesRule(userName, rule)) {
                    MutableLiveData<String> errorData = this.errorMsg;
                    String TS = FunSDK.TS("TR_Phone_Number_Error");
                    PhoneLocalResp headResp = this.localPhoneInfo.getValue();
                    String format = String.format(TS, Arrays.copyOf(new Object[]{headResp != null ? headResp.getHead() : null}, 1));
                    errorData.postValue(format);
                    new EventTracker(AppEvent.FORGET_RULE_NEXT_ERROR).addParam("error_msg", "手机格式不对").send();
                    return;
                }
            } else if (!AppUtils.isEmail(userName)) {
                this.errorMsg.postValue(FunSDK.TS("TR_Input_Correct_Email"));
                new EventTracker(AppEvent.FORGET_RULE_NEXT_ERROR).addParam("error_msg", "邮箱格式不对").send();
                return;
            }
            if (isPhone) {
                PhoneLocalResp resp = this.localPhoneInfo.getValue();
                if (resp != null) {
                    head = resp.getHead();
                }
                sendSmsCode(userName, head, "fp");
                return;
            }
            // Reset mode ignores the password, so an empty one is passed.
            sendEmailLink(userName, "");
        }
    }

    /**
     * The code is only checked for being non-empty; the SDK call takes the encoded name and the
     * new password.
     */
    public final void resetPassword(DeviceBaseActivity deviceBaseActivity, String userName, String code, String password) {
        // Errors here use setValue and need the main thread, while success posts its values.
        if (TextUtils.isEmpty(code)) {
            this.errorMsg.setValue(FunSDK.TS("EE_ACCOUNT_VERIFICATION_CODE_IS_EMPTY"));
        } else if (StringUtils.isStringNULL(password)) {
            this.errorMsg.setValue(FunSDK.TS("password_error2"));
        } else if (!PasswordValidator.isStrongPassword(password)) {
            this.passwordRuleError.postValue(Boolean.TRUE);
            new EventTracker(AppEvent.FORGET_RULE_NEXT_ERROR).addParam("error_msg", "密码不符合规则").send();
        } else {
            this.errorMsg.postValue("");
            this.loading.postValue(Boolean.TRUE);
            FunSDK.ResetPwdXM(this.funSdkId, BytesUtils.encode(userName), password, 0);
        }
    }

    public final List<PhoneLocalResp> getRegionList() {
        return this.regionList;
    }

    public final MutableLiveData<Integer> getServerCountdown() {
        return this.serverCountdown;
    }

    public final MutableLiveData<String> getUserId() {
        return this.userId;
    }

    public final MutableLiveData<String> getErrorMsg() {
        return this.errorMsg;
    }

    public final MutableLiveData<Boolean> getSendCodeFail() {
        return this.sendCodeFail;
    }

    public final MutableLiveData<Integer> getRegisterType() {
        return this.registerType;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<Boolean> getVerifyCodeSent() {
        return this.verifyCodeSent;
    }

    /**
     * Casts to a throwable type inferred at the call site, so a checked exception can pass out of
     * a method that does not declare it; the declared RuntimeException return only lets callers
     * write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
