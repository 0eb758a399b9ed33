/*
 * Screen that binds a phone number or an email address to the logged-in account, with the mode
 * taken from the isShowBindPhone intent extra. initData reads the mode flags and stored
 * credentials, loads country data through PhoneCountryCache and then shows either the entry form
 * or the already-bound view. Clicks are dispatched by view id in onStatusChanged: the captcha
 * button validates the input and requests a code, and the OK button submits the binding; both go
 * to FunSDK and record the account they sent in the shared targetAccount. OnFunSDKResult handles
 * the replies: it starts the captcha countdown once a code is sent, and after a binding it updates
 * the user info, the stored login name and the success view.
 */
package com.sydevia.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.LocaleUtils;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.CountDownView;

import countdown.CountDownListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.login.CountryAdapter;
import app.login.PhoneLocalListener;

import push.PasswordStore;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import common.BytesUtils;

import ads.AdPolicy;

import errors.ErrorHandler;

import quarimex.RegionCallback;

import app.loading.LoadingDialog;

import app.region.PhoneCountryCache;

/**
 * 绑定手机页面
 */
public class BindngPhoneActivity extends DeviceBaseActivity implements CountDownListener, PhoneLocalListener {

    /**
     * 页面标题
     */
    public XTitleBar titleBar;
    /**
     * 手机号输入框
     */
    public EditText mobileInput;
    /**
     * 获取验证码的倒计时按钮
     */
    public CountDownView captchaButton;

    /**
     * 验证码输入框
     */
    public EditText captchaInput;

    /**
     * 绑定成功文本说明
     */
    public TextView successText;

    /**
     * 绑定成功图片
     */
    public ImageView successImage;

    /**
     * 提交绑定手机号按钮
     */
    public Button okButton;

    /**
     * 选择国家
     */
    public ConstraintLayout selectCountryLayout;

    /**
     * 用户名
     */
    public String username;

    /**
     * 登录密码
     */
    public String deviceId;

    /**
     * 输入的手机号或邮箱
     */
    public String inputAccount;

    /**
     * 加载弹窗
     */
    public Dialog loadingDialog;

    /**
     * 是否是绑定手机
     */
    public boolean isPhoneMode;

    /**
     * 验证码区域
     */
    public LinearLayout captchaLayout;

    /**
     * 请求验证码的手机号
     */
    public String targetAccount;

    /**
     * 是否绑定了邮箱,默认不绑定
     */
    public boolean emailBound = false;
    /**
     * 是否绑定了手机,默认不绑定
     */
    public boolean phoneBound = false;

    /**
     * 选择国家的文本
     */
    public TextView countryNameText;

    /**
     * 选择国家的区号
     */
    public TextView areaCodeText;

    /**
     * 是否已经绑定账号
     */
    public boolean isBindAccount;

    /**
     * 已绑定账号提示文案
     */
    public TextView successTipText;

    /**
     * 修改绑定信息按钮
     */
    public Button changeBindButton;

    /**
     * Taken from DataCenter in initData and may be null, so every use checks it first. Its mail or
     * phone decides isBindAccount and fills the success text.
     */
    public XMUserInfoBean userInfo;
    /**
     * 国家数据
     */
    public PhoneLocalResp localPhoneResp;

    /**
     * 选择国家的请求码
     */
    public final int selectCountryRequestCode = 200;

    /**
     * Created by AdPolicy.create and initialised at the start of initData.
     */
    public AdPolicy progressHelper;

    /**
     * 国家数据列表
     */
    public List<CountryItem> countryItems = new ArrayList<>();

    /**
     * Country whose rule validates the typed number and whose area code prefixes it. Null means
     * the plain AppUtils.isPhoneNumber check and the non-global FunSDK phone calls are used. It is
     * set in the second region callback of initData and replaced by the result of
     * SelectCountryActivity.
     */
    public CountryItem selectedCountry;

    /**
     * 国家列表
     */
    public RecyclerView countryRecyclerView;

    /**
     * 国家列表适配器
     */
    public CountryAdapter countryAdapter;

    /**
     * 是否登录成功
     */
    public boolean loginSuccess = false;

    /**
     * 登录成功提示布局
     */
    public LinearLayout loginSuccessLayout;

    /**
     * 登录成功提示文案
     */
    public TextView loginSuccessTipText;

    /**
     * 是否已绑定成功
     */
    public boolean bindSuccess = false;

    /**
     * 国家数据加载器
     */
    public PhoneCountryCache regionLoader;

    /**
     * Keeps the last non-null item handed back; a null item leaves the previous value in place.
     */
    @Override
    public void onCountrySelected(PhoneLocalResp item) {
        if (item == null) {
            return;
        }
        localPhoneResp = item;
    }

    /**
     * Intentionally empty; the chosen country reaches this screen through onActivityResult
     * instead.
     */
    @Override
    public void onSelectionDone() {

    }

    /**
     * The layout must be set before initViews looks up views, and initViews must run before
     * initTitleBar and initData, which use those fields.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_binding_phone);
        initViews();
        initTitleBar();
        initData();
    }


    /**
     * Handles the FunSDK replies for this screen. The progress bar is dismissed first so it also
     * closes on errors. A negative arg1 goes to ErrorHandler and nothing else changes. The two
     * cases marked as binding success run identical steps, as do the three code-sent cases.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getBarHelper().dismiss();
        if (msg.arg1 < 0) { // 执行失败
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        switch (msg.what) {
            // 绑定成功
            case 5051: {
                // Stops the countdown so the captcha button does not keep ticking after a binding.
                captchaButton.cancel();
                // When the screen was not opened after a login, it shows a toast and exits.
                // bindSuccess decides whether finishOrGoMain returns to MainActivity or only
                // finishes.
                if (!loginSuccess) {
                    Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                    finishOrGoMain();
                    return 0;
                }
                // 更改用户信息中手机号码或者邮箱号
                if (userInfo != null && isPhoneMode) {
                    userInfo.setPhone(AppUtils.normalizeAccount(inputAccount));
                } else if (userInfo != null) {
                    userInfo.setMail(AppUtils.normalizeAccount(inputAccount));
                }
                String localUserName = PreferenceHelper.getInstance(this).getString("LOGIN_USERNAME", "");
                // The saved login name is rewritten only when StringUtils.contrast of it and the
                // user-info username returns false. It must also be of the same kind as the new
                // account: an email name in email mode, or a non-email name in phone mode.
                if (userInfo != null && !StringUtils.contrast(localUserName, userInfo.getUsername())) {
                    // 邮箱模式并且本地登录名是邮箱
                    if (!isPhoneMode && AppUtils.isEmail(localUserName)) {
                        PreferenceHelper.getInstance(this).putString("LOGIN_USERNAME", inputAccount);

                    } else if (isPhoneMode && !AppUtils.isEmail(localUserName)) {
                        // Without a selected country the bare number is stored. The format matches
                        // targetAccount in submitPhoneBinding.
                        String account = selectedCountry != null ? String.format("%s:%s", selectedCountry.getAreaCode(), inputAccount) : inputAccount;
                        PreferenceHelper.getInstance(this).putString("LOGIN_USERNAME", account);
                    }
                }
                // Both inputs are cleared before showBindSuccess hides the form, so no old values
                // remain in it.
                mobileInput.setText("");
                captchaInput.setText("");
                showBindSuccess(true);
                // Set after the view change, so later back actions go to MainActivity through
                // finishOrGoMain.
                bindSuccess = true;
                break;
            }
            // 绑定成功
            case 5055: {
                // Same steps as the case above, including the area-code format of the stored login
                // name.
                captchaButton.cancel();
                if (!loginSuccess) {
                    Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                    finishOrGoMain();
                    return 0;
                }
                // 更改用户信息中手机号码或者邮箱号
                if (userInfo != null && isPhoneMode) {
                    userInfo.setPhone(AppUtils.normalizeAccount(inputAccount));
                } else if (userInfo != null) {
                    userInfo.setMail(AppUtils.normalizeAccount(inputAccount));
                }
                String localUserName = PreferenceHelper.getInstance(this).getString("LOGIN_USERNAME", "");
                if (userInfo != null && !StringUtils.contrast(localUserName, userInfo.getUsername())) {
                    // 邮箱模式并且本地登录名是邮箱
                    if (!isPhoneMode && AppUtils.isEmail(localUserName)) {
                        PreferenceHelper.getInstance(this).putString("LOGIN_USERNAME", inputAccount);

                    } else if (isPhoneMode && !AppUtils.isEmail(localUserName)) {
                        // Example: area code 44 and input 7700900000 store 44:7700900000, matching
                        // the targetAccount sent in submitPhoneBinding.
                        String account = selectedCountry != null ? String.format("%s:%s", selectedCountry.getAreaCode(), inputAccount) : inputAccount;
                        PreferenceHelper.getInstance(this).putString("LOGIN_USERNAME", account);
                    }
                }
                mobileInput.setText("");
                captchaInput.setText("");
                showBindSuccess(true);
                bindSuccess = true;
                break;
            }
            // 验证码发送成功
            case 5050: {
                // The pData bytes become the result string. startCountdownAndShowSent uses it as
                // username only when username is still null.
                startCountdownAndShowSent(BytesUtils.bytesToString(msgContent.pData));
                break;
            }
            // 验证码发送成功
            case 5054: {
                startCountdownAndShowSent(BytesUtils.bytesToString(msgContent.pData));
                break;
            }
            // 验证码发送成功
            case 5082: {
                startCountdownAndShowSent(BytesUtils.bytesToString(msgContent.pData));
                break;
            }
        }
        return 0;
    }

    /**
     * Each tick posts to a new Handler on the main looper, and the lambda captures the seconds
     * value for showCountdown.
     */
    @Override
    public void onCountdownTick(int seconds) {
        // 将UI更新切换到主线程
        new Handler(Looper.getMainLooper()).post(() -> showCountdown(seconds));
    }

    /**
     * Restores the button once counting ends, so the user can request another code.
     */
    @Override
    public void onCountdownFinished() {
        // 将UI更新切换到主线程
        new Handler(Looper.getMainLooper()).post(() -> resetCountdown());
    }


    @Override
    public void onCountdownStart() {


    }

    /**
     * Cancels the countdown before leaving, so it stops calling back into a closing screen.
     */
    private void onTitleBackClick() {
        captchaButton.cancel();
        finishOrGoMain();
    }

    /**
     * 倒计时瞬间变更样式
     */
    private void showCountdown(int seconds) {

        // Disabled while counting so a second code cannot be requested. The label is the remaining
        // seconds followed by the translated unit, for example 118 and then the general_second
        // text.
        captchaButton.setEnabled(false);
        captchaButton.setText(seconds + FunSDK.TS("general_second"));
        captchaButton.setTextColor(0xFF999999);
    }

    /**
     * 倒计时结束恢复样式
     */
    private void resetCountdown() {
        // Re-enabled with the translated get_captcha label, ready for a new request.
        captchaButton.setEnabled(true);
        captchaButton.setText(FunSDK.TS("get_captcha"));
        captchaButton.setTextColor(0xFF12B5B0);
    }

    /**
     * After a successful binding, the user returns to MainActivity and MyApplication finishes
     * every other activity. Otherwise only this screen closes.
     */
    public final void finishOrGoMain() {
        if (bindSuccess) {
            openActivity(MainActivity.class);
            MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
        } else {
            finish();
        }
    }

    /**
     * Sends the phone binding with the typed captcha; inputAccount must already hold the number.
     * With a selected country, the number must match its rule and the captcha must not be empty,
     * then targetAccount becomes areaCode:number encoded by BytesUtils. Without a country, only
     * AppUtils.isPhoneNumber is checked and the plain number is sent.
     */
    public final void submitPhoneBinding() {
        String captcha = captchaInput.getText().toString().trim();
        // 如果有国家数据将绑定手机携带区号
        if (selectedCountry != null) {
            if (!AppUtils.matchesRule(inputAccount, selectedCountry.getRule())) {
                ToastUtils.showWarning(this, String.format(FunSDK.TS("TR_Phone_Number_Error"),
                        "(" + selectedCountry.getName() + ")" + selectedCountry.getAreaCode()), true);
                return;
            }
            if (AppUtils.isEmptyString(getStringValue(R.id.binding_captcha_input))) {
                Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Example: area code 44 and number 7700900000 give 44:7700900000.
            targetAccount = String.format("%s:%s", selectedCountry.getAreaCode(), inputAccount);
            FunSDK.SysBindingPhone(initFunSdkId(), username, deviceId, BytesUtils.encodeString(targetAccount), captcha, 0);
        } else {
            if (!AppUtils.isPhoneNumber(inputAccount)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            targetAccount = inputAccount;
            FunSDK.SysBindingPhone(initFunSdkId(), username, deviceId, targetAccount, captcha, 0);
        }
        // The progress bar cannot be cancelled, and it stays up until OnFunSDKResult dismisses it.
        getBarHelper().show();
        getBarHelper().setCancelable(false);
    }

    /**
     * 无选择国家使用默认系统的申请手机号逻辑
     */
    public final void sendPhoneCode() {
        // With a country, the number must match its rule, and SysSendGlobalPhoneCode receives the
        // encoded areaCode:number. Without one, SysSendBindingPhoneCode gets the plain number
        // together with username and deviceId. A reply in one of the code-sent cases of
        // OnFunSDKResult then starts the countdown.
        if (selectedCountry != null) {
            if (!AppUtils.matchesRule(inputAccount, selectedCountry.getRule())) {
                ToastUtils.showWarning(this, String.format(FunSDK.TS("TR_Phone_Number_Error"),
                        "(" + selectedCountry.getName() + ")" + selectedCountry.getAreaCode()), true);
                return;
            }
            targetAccount = String.format("%s:%s", selectedCountry.getAreaCode(), inputAccount);
            FunSDK.SysSendGlobalPhoneCode(initFunSdkId(), BytesUtils.encodeString(targetAccount), "bin", 0);
        } else {
            if (!AppUtils.isPhoneNumber(inputAccount)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            targetAccount = inputAccount;
            FunSDK.SysSendBindingPhoneCode(initFunSdkId(), targetAccount, username, deviceId, 0);
        }
        getBarHelper().show();
        getBarHelper().setCancelable(false);
    }

    /**
     * 提交邮箱绑定
     */
    public final void submitEmailBinding() {
        // 避免输入空格
        if (AppUtils.isEmptyString(inputAccount)) {
            // The checks run in order (empty account, email format, empty captcha), and the first
            // failure shows its message and stops before any request. deviceId holds the password
            // read from PasswordStore in initData.
            ToastUtils.showInfo(this, FunSDK.TS("TR_Input_email_address"), true);
            return;
        }
        // 邮箱有效验证
        if (!AppUtils.isEmail(inputAccount)) {
            Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Email"), Toast.LENGTH_LONG).show();
            return;
        }
        if (AppUtils.isEmptyString(getStringValue(R.id.binding_captcha_input))) {
            Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        targetAccount = inputAccount;
        String code = captchaInput.getText().toString().trim();
        FunSDK.SysBindingEmail(initFunSdkId(), username, deviceId, targetAccount, code, 0);
        getBarHelper().show();
        getBarHelper().setCancelable(false);
    }

    /**
     * 申请手机绑定成功以及邮箱绑定发送验证码成功后调用
     *
     * @param result 申请成功后的用户名
     */
    public final void startCountdownAndShowSent(String result) {
        // Disables the button and starts the countdown at 120; ticks then arrive through
        // onCountdownTick.
        captchaButton.setEnabled(false);
        captchaButton.start(120);
        // Only a null username is replaced; the empty string that initData may read from
        // preferences is kept.
        if (username == null) {
            // 申请成功后的用户名
            username = result;
        }
        // targetAccount must still hold the account that was sent, because it is appended to the
        // translated sent-to label.
        setStringValue(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To") + targetAccount);
    }

    // 进行邮箱的绑定验证码申请
    public final void sendEmailCode() {
        // 避免输入空格
        if (AppUtils.isEmptyString(inputAccount)) {
            // Runs the same first two checks as submitEmailBinding, without the captcha check,
            // then calls SysSendBindingEmailCode with username and deviceId.
            ToastUtils.showInfo(this, FunSDK.TS("TR_Input_email_address"), true);
            return;
        }
        // 邮箱有效验证
        if (!AppUtils.isEmail(inputAccount)) {
            Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Email"), Toast.LENGTH_LONG).show();
            return;
        }
        targetAccount = inputAccount;
        FunSDK.SysSendBindingEmailCode(initFunSdkId(), targetAccount, username, deviceId, 0);
        getBarHelper().show();
        getBarHelper().setCancelable(false);
    }


    /**
     * Only prepares the vertical list inside the given inflated view; setupCountryPicker sets its
     * adapter afterwards.
     */
    public final void initCountryList(View view) {
        countryRecyclerView = view.findViewById(R.id.recycle_register_country);
        LinearLayoutManager managers = new LinearLayoutManager(this);
        managers.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecyclerView.setLayoutManager(managers);
    }

    /**
     * 获取国家区域列表
     */
    public final void setupCountryPicker(List<PhoneLocalResp> list, PhoneLocalResp resp) {
        // The popup layout is inflated without a parent and is not attached in this class; only
        // its list receives the adapter.
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
        initCountryList(contentView);
        // This activity is passed as the PhoneLocalListener for the adapter.
        countryAdapter = new CountryAdapter(getBaseContext(), list, this);
        countryAdapter.notifyDataSetChanged();
        countryRecyclerView.setAdapter(countryAdapter);
        if (resp != null) {
            localPhoneResp = resp;
        }
        // In phone mode, the default country is also passed to onCountrySelected, which ignores
        // null, and the phone hint is refreshed.
        if (isPhoneMode) {
            onCountrySelected(resp);
            setPhoneHint();
        }
    }

    /**
     * Reads the mode flags and stored credentials, then starts two region requests. The first
     * builds the country picker via onRegionsLoaded. The second chooses selectedCountry and picks
     * the form or the success view once the data arrives.
     */
    public final void initData() {
        getBarHelper().show();
        progressHelper = AdPolicy.create(this);
        progressHelper.init();
        //是否已经绑定邮箱或电话
        isBindAccount = getIntent().getBooleanExtra("isBindAccount", false);
        isPhoneMode = getIntent().getBooleanExtra("isShowBindPhone", false);
        loginSuccess = getIntent().getBooleanExtra("loginSuccess", false);
        // 登陆账号作为发送邮件验证码的账号
        username = PreferenceHelper.getInstance(this).getString("user_username", "");
        // 上次登录的密码作为发送验证码的登录密码
        deviceId = PasswordStore.getInstance(this).getUserPassword(this);
        // Focus goes to the account field, which takes the phone number or the email depending on
        // the mode.
        mobileInput.requestFocus();
        // 获取国家数据
        regionLoader = PhoneCountryCache.getInstance(this);
        regionLoader.requestRegions((countries, selectedCountry, provinces, selectedProvince) -> onRegionsLoaded(countries, selectedCountry, provinces, selectedProvince));
        // 获取用户信息
        userInfo = DataCenter.getInstance().getUserInfo();
        
        // The intent flag is only ever raised here: an existing mail in email mode or an existing
        // phone in phone mode marks the account as bound.
        if (userInfo != null && !StringUtils.isStringNULL(userInfo.getMail()) && !isPhoneMode) {
            isBindAccount = true;
        }
        if (userInfo != null && !StringUtils.isStringNULL(userInfo.getPhone()) && isPhoneMode) {
            isBindAccount = true;
        }

        if (isPhoneMode) {
            titleBar.setTitleText(FunSDK.TS("TR_UserCenter_bindPhone"));
        } else {
            titleBar.setTitleText(FunSDK.TS("TR_UserCenter_bindEmail"));
        }

        // 初始化加载弹窗
        Dialog loadingDialog = LoadingDialog.getInstance(this).getDialog();
        this.loadingDialog = loadingDialog;
        // It cannot be cancelled, so the user waits for the regions; it is dismissed first thing
        // in the callback below.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        PhoneCountryCache.getInstance(this).requestRegions(new RegionCallback() {
            @Override
            public void onRegionsLoaded(List<PhoneLocalResp> countries,
                                        @Nullable PhoneLocalResp defaultCountry,
                                        @Nullable List<RegionBean> hotCountries,
                                        @Nullable RegionBean defaultHotCountry) {
                loadingDialog.dismiss();
                // The saved country is read first and replaced below if it is unusable.
                selectedCountry = CountryHelper.Companion.loadSavedCountry(BindngPhoneActivity.this);
                if (countries != null && !countries.isEmpty()) {
                    List<CountryItem> mergeLocalResp = CountryHelper.Companion.mergeLocalResp(countries);
                    // Countries with an empty rule are dropped, because phone input is checked
                    // against the rule.
                    for (Iterator<CountryItem> iterator = mergeLocalResp.iterator(); iterator.hasNext(); ) {
                        CountryItem cop = iterator.next();
                        if (AppUtils.isEmptyString(cop.getRule())) {
                            iterator.remove();
                        }
                    }

                    // Kept as a nullable Boolean so that only an explicit false from the rule map
                    // rejects the saved country; null keeps it.
                    Boolean phoneIsRule = null;
                    if (selectedCountry != null) {
                        phoneIsRule = PhoneCountryCache.getPhoneRuleMap().get(selectedCountry.getIndex());
                    }
                    // Example: a saved country with an empty rule, or with a false map entry, is
                    // replaced by the first merged item. If the merged list is empty, the saved
                    // value stays.
                    if ((selectedCountry == null || AppUtils.isEmptyString(selectedCountry.getRule())) || (phoneIsRule != null && !phoneIsRule)) {
                        if (mergeLocalResp.size() > 0) {
                            selectedCountry = mergeLocalResp.get(0);
                        }
                    }

                    showSelectedCountry();
                    // showBindSuccess always hides loginSuccessLayout, so the layout is made
                    // visible only after that call.
                    if (loginSuccess) {
                        showBindSuccess(false);
                        loginSuccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        showBindSuccess(isBindAccount);
                    }
                } else {
                    // Without country data, the screen closes after a network warning in either
                    // mode.
                    ToastUtils.showWarning(BindngPhoneActivity.this, FunSDK.TS("TR_Error_Network_Error_Try_Later"), true);
                    finishOrGoMain();
                }
            }
        });
        // These labels depend only on isPhoneMode, so they are set without waiting for the region
        // data.
        changeBindButton.setText(FunSDK.TS(isPhoneMode ? "TR_Account_Change_Phone_Number" : "TR_Account_Change_Email"));
        loginSuccessTipText.setText(FunSDK.TS(isPhoneMode ? "TR_Account_Enter_New" : "TR_Account_Enter_New_Email_Address"));
    }

    /**
     * Binds every view field and registers this activity as the click and countdown listener. It
     * must run after setContentView and before any code that touches these fields.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.page_title);
        mobileInput = findViewById(R.id.binding_mobile);
        captchaButton = findViewById(R.id.binding_get_captcha_btn);
        captchaInput = findViewById(R.id.binding_captcha_input);
        okButton = findViewById(R.id.binding_ok_btn);
        captchaLayout = findViewById(R.id.binding_captcha_view);
        successImage = findViewById(R.id.iv_bind_success);
        successText = findViewById(R.id.tv_bind_success);
        successTipText = findViewById(R.id.tv_bind_success_tip);
        selectCountryLayout = findViewById(R.id.clSelectCountry);
        countryNameText = findViewById(R.id.tvCountryName);
        areaCodeText = findViewById(R.id.tvAreaCode);
        changeBindButton = findViewById(R.id.btn_change_bind);
        loginSuccessLayout = findViewById(R.id.ll_login_success);
        loginSuccessTipText = findViewById(R.id.tv_login_success_tip);

        changeBindButton.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        captchaButton.setXMCountDownListener(this);
        // The OK button starts disabled; only the captcha watcher and onRestart enable it.
        setOkButtonState(false);
        
        // 设置默认背景图片
        okButton.setBackgroundDrawable(getDrawable(R.drawable.shape_ff9adbd9_25));
        
        // 根据不同语言去设置验证码区域的Layout的高度
        LinearLayout.LayoutParams captchaLayoutParams = (LinearLayout.LayoutParams) captchaLayout.getLayoutParams();
        if (captchaLayoutParams != null) {
            // Example: the captcha area is 50 dp high for Chinese and 90 dp for other languages,
            // converted with AppUtils.dpToPx.
            if (LocaleUtils.isChineseLanguage(this)) {
                captchaLayoutParams.height = AppUtils.dpToPx(this, 50.0F);
            } else {
                captchaLayoutParams.height = AppUtils.dpToPx(this, 90.0F);
            }
            captchaLayout.setLayoutParams(captchaLayoutParams);
        }
        
        // 添加验证码输入框文本变化监听器
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // The account is re-read here, so OK needs a non-empty account and a captcha
                // accepted by AppUtils.isCaptchaValid. Editing only the account field does not run
                // this watcher.
                String captchaStr = s.toString().trim();
                inputAccount = mobileInput.getText().toString().trim();
                boolean enable = !StringUtils.isStringNULL(captchaStr) && 
                                AppUtils.isCaptchaValid(captchaStr) &&
                                !StringUtils.isStringNULL(inputAccount);
                setOkButtonState(enable);
            }
        });
    }

    /**
     * Request 53 returns from ChangeBindActivity, and request 200 (selectCountryRequestCode) from
     * SelectCountryActivity. A null Intent leaves the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 53) {
            if (data != null) {
                // A true value switches to the empty form with the login-success layout shown
                // after it; false keeps the current view.
                loginSuccess = data.getBooleanExtra("loginSuccess", false);
                // 设置未绑定样式
                if (loginSuccess) {
                    showBindSuccess(false);
                    loginSuccessLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == selectCountryRequestCode) {
            // 保存的国家对象
            CountryItem countryItem;
            if (data != null) {
                // The picked country arrives serialized under countryItem and replaces
                // selectedCountry only when it is present.
                countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                if(countryItem != null){
                    selectedCountry = countryItem;
                    showSelectedCountry();
                }
            }
        }
    }

    /**
     * 响应手机返回键
     */
    @Override
    public void onBackPressed() {
        // Same exit as the title bar, except for the countdown cancel, which onDestroy performs.
        finishOrGoMain();
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled here so its callbacks stop along with the screen.
        captchaButton.cancel();
        super.onDestroy();
    }

    /**
     * 重启
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // Recomputes the OK state with the same rule as the captcha watcher, because the fields
        // may have changed while the screen was away.
        inputAccount = mobileInput.getText().toString().trim();
        setOkButtonState(!StringUtils.isStringNULL(captchaInput.getText().toString()) && AppUtils.isCaptchaValid(captchaInput.getText().toString()) && !StringUtils.isStringNULL(inputAccount));
    }

    public final void initTitleBar() {
        titleBar.setLeftClick(this::onTitleBackClick);
    }

    /**
     * Dispatches on the view id. Both request buttons first check NetworkUtils for no network and
     * read the account into inputAccount, then branch on isPhoneMode.
     */
    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            // 获取验证码按钮
            case R.id.binding_get_captcha_btn: {
                int networkType = NetworkUtils.getNetworkType(this);
                if(networkType == NetworkUtils.NETWORK_NONE){
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                inputAccount = mobileInput.getText().toString().trim();
                if (!isPhoneMode) {
                    sendEmailCode();
                } else {
                    // 申请绑定手机验证码
                    sendPhoneCode();
                }
                break;
            }
            // 绑定按钮
            case R.id.binding_ok_btn: {
                int networkType = NetworkUtils.getNetworkType(this);
                if(networkType == NetworkUtils.NETWORK_NONE){
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // getStringValue reads the same binding_mobile field that the captcha path reads
                // through mobileInput.
                inputAccount = getStringValue(R.id.binding_mobile).trim();
                if (!isPhoneMode) {
                    submitEmailBinding();
                } else {
                    submitPhoneBinding();
                }
                break;
            }
            case R.id.btn_change_bind: {
                // The current phone and mail are sent only when userInfo exists, and the result
                // comes back as request 53.
                Intent changeBindIntent = new Intent(this, ChangeBindActivity.class);
                // 是否是绑定手机
                changeBindIntent.putExtra("isPhone", isPhoneMode);
                // 是否已经绑定账号
                changeBindIntent.putExtra("isBindAccount", isBindAccount);
                if (userInfo != null) {
                    changeBindIntent.putExtra("phone", userInfo.getPhone());
                    changeBindIntent.putExtra("email", userInfo.getMail());
                }
                startActivityForResult(changeBindIntent, 53);
                break;
            }
            case R.id.clSelectCountry: {
                Intent selectCountryIntent = new Intent(this, SelectCountryActivity.class);
                // The current country is passed so the picker can start from it; without one, the
                // picker opens with no extras.
                if (selectedCountry != null) {
                    selectCountryIntent.putExtra("isFromBindAccount", true);
                    selectCountryIntent.putExtra("countryItem", selectedCountry);
                }
                startActivityForResult(selectCountryIntent, selectCountryRequestCode);
                break;
            }
            default:
        }
    }
    /**
     * Shows the entry form with the country row and clears the account field. The email variant
     * differs only in its hint and in hiding the country row.
     */
    public final void showPhoneBindForm() {
        mobileInput.setHint(FunSDK.TS("TR_Input_mobile_phone_number"));
        mobileInput.setText("");
        selectCountryLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bind_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.binding_captcha_view).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        successText.setVisibility(View.GONE);
        successTipText.setVisibility(View.GONE);
        successImage.setVisibility(View.GONE);
        changeBindButton.setVisibility(View.GONE);
    }

    /**
     * true hides the form and shows the bound view. The success text is set only when userInfo
     * holds a mail in email mode or a phone in phone mode; otherwise it keeps its earlier text.
     * false shows the form for the current mode. Both paths hide the login-success layout.
     */
    public final void showBindSuccess(boolean success) {
        if (success) {
            successImage.setVisibility(View.VISIBLE);
            successText.setVisibility(View.VISIBLE);
            changeBindButton.setVisibility(View.VISIBLE);
            successTipText.setVisibility(View.VISIBLE);
            selectCountryLayout.setVisibility(View.GONE);
            findViewById(R.id.ll_bind_phone).setVisibility(View.GONE);
            findViewById(R.id.binding_captcha_view).setVisibility(View.GONE);
            findViewById(R.id.ll_confirm).setVisibility(View.GONE);
            // 绑定邮箱和手机判断
            if (userInfo != null && !StringUtils.isStringNULL(userInfo.getMail())&& !isPhoneMode) {
                String successResult = String.format(FunSDK.TS("TR_UserCenter_bindEmailSuccessTip"), userInfo.getMail());
                successText.setText(successResult);
                // emailBound and phoneBound are set only in this method.
                emailBound = true;
            }
            if (userInfo != null && !StringUtils.isStringNULL(userInfo.getPhone()) && isPhoneMode) {
                String successResult = String.format(FunSDK.TS("TR_UserCenter_bindPhoneSuccessTip"), userInfo.getPhone());
                successText.setText(successResult);
                phoneBound = true;
            }
        } else {
            if (isPhoneMode) {
                showPhoneBindForm();
            } else {
                showEmailBindForm();
            }
        }
        loginSuccessLayout.setVisibility(View.GONE);
    }

    /**
     * The background swap is only visual; setClickable is what blocks taps.
     */
    public final void setOkButtonState(boolean enable) {
        if (enable) {
            // 可点击状态背景
            okButton.setBackgroundDrawable(getDrawable(R.drawable.shape_theme_25));
        } else {
            // 不可点击状态背景
            okButton.setBackgroundDrawable(getDrawable(R.drawable.shape_ff9adbd9_25));
        }
        okButton.setClickable(enable);
    }

    public final void showEmailBindForm() {
        mobileInput.setHint(FunSDK.TS("TR_Input_Email"));
        mobileInput.setText("");
        selectCountryLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_bind_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.binding_captcha_view).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        successText.setVisibility(View.GONE);
        successImage.setVisibility(View.GONE);
        successTipText.setVisibility(View.GONE);
        changeBindButton.setVisibility(View.GONE);
    }

    /**
     * The hint is left untouched when isBindAccount is true.
     */
    public final void setPhoneHint() {
        // 手机号码hint显示
        if (!isBindAccount) {
            mobileInput.setHint(FunSDK.TS("TR_Input_mobile_phone_number"));
        }
    }

    /**
     * A null selectedCountry leaves both labels as they were.
     */
    public final void showSelectedCountry() {
        if (selectedCountry != null) {
            // 国家名称
            countryNameText.setText(selectedCountry.getName());
            // 区号
            areaCodeText.setText(selectedCountry.getAreaCode());
        }
    }

    /**
     * 回调函数返回的对象包含国家数据列表和热门国家数据
     *
     * @param data 全部国家区域的数据
     * @param defaultResp 默认国家区域数据
     * @param hotCountries 热门区域数据列表
     * @param defaultHotCountry 默认热门区域的数据
     */
    private void onRegionsLoaded(List<PhoneLocalResp> data,
                                  PhoneLocalResp defaultResp,
                                  List<RegionBean> hotCountries,
                                  RegionBean defaultHotCountry) {
        // Runs from the first requestRegions call in initData.
        setupCountryPicker(data, defaultResp);
    }
}
