/*
 * Runs the login screen: it binds views, wires their listeners, and sends every account,
 * third-party, visitor and register action through an agreement gate that either proceeds at once
 * or shows the privacy dialog first. The set of third-party buttons comes from a cached JSON list,
 * refreshed from a signed capabilities request. Account logins go to LoginPresenter (mLoginVM),
 * and provider logins go to ThirdPartyLoginManager (mLoginManager); their results come back
 * through the listener callbacks below. In add-account mode, each login first runs
 * logoutAndSwitch, which tears down the current session on a background thread and then resumes
 * the login stored in loginType.
 */
package com.sydevia.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.data.eventbusbean.EmailOtherLoginEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.PrivacyUtils;
import com.sydevia.utils.SequenceIdGenerator;
import com.sydevia.utils.ToastUtils;

import api.CampaignApi;
import api.ServiceFactory;
import app.event.AppEvent;
import app.event.EventTracker;
import cloud.DeviceCapabilityManager;
import errors.PermissionActivity;
import app.login.CountryAdapter;
import app.login.LoginPageListener;
import app.login.PhoneLocalListener;
import ads.AdPolicy;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.SignUtil;
import pm.ThirdPartyLoginManager;
import push.AppSettingsChecker;
import push.BaseHelper;
import push.MpsLinkManager;
import permission.PermissionResult;
import phone.region.CountryView;
import app.ads3.AdConfig;
import login.LoginPresenter;
import app.loading.LoadingDialog;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Besides its button and third-party callbacks, the activity is the view side for LoginPresenter
 * (CountryView and PhoneLocalListener) and the listener of RegisterGuideDialog. Login type codes
 * are shared across these paths: 1 is account, 5 is startWechatLogin, 6 is startGoogleLogin, 7 is
 * startFacebookLogin, 8 is startLineLogin and 9 is phone login.
 */
public class LoginPageActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, ThirdPartyLoginManager.ThirdPartyLoginCallback, PhoneLocalListener, CountryView, RegisterGuideDialog.RegisterGuideCallback {

    /**
     * Request code for the country picker. It is copied into mCountryCode, which stays distinct
     * from 1001 (register), 1004 (bind account) and 2001 (phone-state permission).
     */
    private final static int REQUEST_CODE = 200;

    private int step = 0;
    /**
     * This is a final field with a constant initializer, so it is a constant variable and can
     * serve as a case label in onActivityResult.
     */
    private final int mCountryCode = REQUEST_CODE;
    /**
     * Created in init only when the SUPPORT_GOOGLE_AD meta flag is false; otherwise it stays null
     * and is passed to loginPhone as null.
     */
    private BaseHelper googleAdsHelper = null;
    /**
     * Read from the "isAddAccount" intent extra in init. When true, logins go through
     * logoutAndSwitch first, the visit button is hidden, the last-login bubble and the username
     * dropdown are skipped, and back presses are restricted.
     */
    private boolean isAddAccount;
    /**
     * The login chosen before logoutAndSwitch began; onLogoutComplete reads it to start that same
     * login once the old session is cleared.
     */
    private int loginType;
    private TextView mCancelLoginTv;
    private boolean btnClickState = false;
    private View mRootView;
    /**
     * Last country applied by applySelectedCountry; it is handed back to SelectCountryActivity as
     * the "countryItem" extra so the picker can open on it.
     */
    private CountryItem mCountryItem;

    @Override
    public void onSelectionDone() {

    }

    /**
     * 用户协议、隐私政策
     */
    private void onPrivacyCheckClick(View v) {
        if (mAgreement.isSelected()) {
            mAgreement.setSelected(false);
        } else {
            mAgreement.setSelected(true);
        }
        // The login button's selected state mirrors the checkbox; the rest of the class reads
        // mAgreement.isSelected() to decide whether an action runs directly or waits for the
        // privacy dialog.
        mLoginTv.setSelected(mAgreement.isSelected());
    }

    /**
     * The chosen country comes back in onActivityResult under mCountryCode, where it is applied
     * and stored with CountryHelper.
     */
    private void openCountrySelect(View view) {
        Intent intent = new Intent(LoginPageActivity.this, SelectCountryActivity.class);
        if (mCountryItem != null) {
            intent.putExtra("countryItem", mCountryItem);
        }
        startActivityForResult(intent, mCountryCode);
        new EventTracker(AppEvent.LOGIN_SELECT_COUNTRY).send();
    }

    /**
     * When remember-password is on (button value 1), the saved token for the picked username fills
     * the password field with masked input, and the show-password toggle is hidden if the field is
     * then non-empty. When remember-password is off, the password is cleared.
     */
    private void onUsernameItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mRemPsdBtCh.getBtnValue() == 1) {
            String username = mUsernameEt.getText().toString().trim();
            String psd = mLoginVM.getLoginToken(username);

            mPsdEt.setText(psd);
            mPsdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if (mPsdEt.getText().toString().trim().length() > 0) {
                mPsdShowBtCh.setVisibility(View.GONE);
            }
        } else {
            mPsdEt.setText("");
        }

    }

    /**
     * Adapter with a View parameter so openRegister can be passed to showPrivacyDialog as a click
     * listener.
     */
    private void openRegisterPage(View view) {
        openRegister();
    }

    /**
     * Request code 1001: a RESULT_OK from the register page fills the username and password fields
     * in onActivityResult.
     */
    private void openRegister() {
        KeyboardUtils.hideSoftInput(this);
        startActivityForResult(new Intent(this, RegisterActivity.class), 1001);
        new EventTracker(AppEvent.CLICK_LOGIN_REGISTER).send();
    }


    /**
     * Registration needs the agreement checkbox; without it, the privacy dialog opens and its
     * agree button leads on to the register page.
     */
    private void onRegisterTitleClick(View v) {
        if (mAgreement.isSelected()) {
            openRegister();
        } else {
            showPrivacyDialog(this::openRegisterPage);
        }
    }


    /**
     * Posted from bindViews through mPrivacyTv.post, so the spans are built after the text view is
     * attached.
     */
    private void showAgreementText() {
        setupAgreementText();
    }

    private void onCancelClick(View view) {
        finish();
    }

    private TextView mVisitBt;

    private ButtonCheck mRemPsdBtCh, mAutoLoginBtCh;
    private CountryAdapter adapter;
    private LoginPresenter mLoginVM;
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Clears the password whenever the username is edited, and keeps the clear button's visibility
     * in step with the text.
     */
    private TextWatcher usernameWatcher = new TextWatcher() {
        private boolean isDelete;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Set for any edit that does not begin at index 0, whether it inserts or removes. For
            // example, typing a second character (start 1) clears the password, while replacing
            // the whole text (start 0) keeps it.
            isDelete = start == 0 ? false : true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isDelete) {
                mPsdEt.setText("");
            }
            String psd = s.toString();
            // The clear button is hidden only while the text is empty and the field has focus; in
            // every other combination it is shown.
            if (TextUtils.isEmpty(psd) && mUsernameEt.isFocused()) {
                mclearCoverBtCh.setVisibility(View.GONE);
            } else {
                mclearCoverBtCh.setVisibility(View.VISIBLE);
            }
        }
    };
    private RecyclerView countryRecycle;

    /**
     * The view argument is ignored. Clicking the ButtonCheck's inner layout drives the same path
     * as a real tap, so the replay ends in onButtonClick with the agreement and add-account
     * checks.
     */
    private static void performClickOn(ButtonCheck item, View v) {
        item.getLayout().performClick();
    }

    //上次登录
    private View ll_last_login;
    private TextView tv_last_login;

    /**
     * Must run after layout, because it reads the bubble's and the button's measured widths;
     * updateLastLoginHint posts it for that reason and leaves the bubble INVISIBLE so it still
     * takes part in layout.
     */
    private void showLastLoginHint(ButtonCheck item) {
        // 第三方登录
        View ll_three_log = this.findViewById(R.id.llOtherLogin);
        ll_last_login.setVisibility(View.VISIBLE);
        float itemX = item.getX();
        float parnetX = ll_three_log.getX();

        DebugLog.logErrorMessage("tag1", "itemX = " + itemX);
        DebugLog.logErrorMessage("tag1", "parnetX = " + parnetX);
        // Centers the bubble over the button: parent x + button x + half the button width − half
        // the bubble width. For example, 40 + 200 + 80/2 − 120/2 = 220. The halves use integer
        // division, so odd widths round down.
        ll_last_login.setTranslationX(parnetX + itemX + item.getWidth() / 2 - ll_last_login.getWidth() / 2);
        tv_last_login.setOnClickListener((view) -> {
            performClickOn(item, view);
        });
    }

    /**
     * Reached from RegisterGuideDialog; it uses the same request code as openRegister, so the
     * register result is handled the same way, but it leaves the soft keyboard as it is.
     */
    @Override
    public void onRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 1001);
        new EventTracker(AppEvent.CLICK_LOGIN_REGISTER).send();
    }

    /**
     * On API 23 and above, a missing READ_PHONE_STATE grant stores isFacePhoto in the field and
     * requests the permission. onRequestPermissionsResult then calls doPhoneLogin whatever the
     * user answered.
     */
    private void startPhoneLogin(boolean isFacePhoto) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                this.isFacePhoto = isFacePhoto;
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_CODE);
            } else {
                doPhoneLogin(isFacePhoto);
            }
        } else {
            doPhoneLogin(isFacePhoto);
        }
    }


    /**
     * The order of setup matters: the layout must be set before bindViews, and the views must be
     * bound before the listeners and the caps load touch them. mLoginVM must exist before init,
     * restoreSelectedCountry and the network check that follow. init runs only once privacy is
     * agreed; otherwise the dialog shown with a null listener calls init when the user agrees.
     */
    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_page);
        // Registering before bindViews means a sticky AddressChangeEvent is delivered while the
        // view fields are still null; showThirdPartyButtons copes with this by returning when
        // mWechatLoginBt is null.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        bindViews();
        bindViewListeners();
        loadThirdPartyLoginCaps();

        mLoginVM = new LoginPresenter(this);
        if (PermissionHelper.isPrivacyAgreed(this)) {
            init();
        } else {//处理未同意协议逻辑
            showPrivacyDialog(null);
        }
        restoreSelectedCountry();
        CountryHelper.Companion.initSysInfo();
        // The "LOGIN_USERNAME" preference is emptied every time this page is created.
        PreferenceHelper.getInstance(this).putString("LOGIN_USERNAME", "");

        // Runs at most once per process, because setStarted(true) is set before the query. If
        // AdConfig reports its caps as disabled, a network-abnormal notice is shown.
        if (MyApplication.getInstance() != null && !MyApplication.getInstance().isStarted()
                && !mLoginVM.isNetworkReady()) {
            MyApplication.getInstance().setStarted(true);
            new AdConfig(this).queryCaps(new AdConfig.CapsCallback() {
                @Override
                public void onCapsChecked(boolean enable) {
                    if (!enable) {
                        CommonDialogs.showSimpleConfirmDialog(LoginPageActivity.this, FunSDK.TS("TR_Tip_Network_Abnormal_Title"), FunSDK.TS("TR_Tip_Network_Abnormal_Action"), null);
                    }
                }
            });
        }
    }

    /**
     * Called with the cached list (hideLastLogin true) and again with the fresh server list
     * (false), so the last-login bubble appears only after a successful fetch. The isDestroyed
     * guard covers network callbacks that arrive after the activity is gone.
     */
    private void showThirdPartyButtons(List<String> thdList, boolean hideLastLogin) {
        if (isDestroyed()) return;
        if (regionPresenter != null) {
            regionPresenter.updateLoginOptions(thdList);
        }
        if (mWechatLoginBt == null) return;
        // Each button is visible only if its code is in the list: "wx", "fb", "ln" or "gl". The
        // "fb" and "ln" buttons also need their AppConfig support flag. mPhoneLoginBt is not
        // changed here.
        mWechatLoginBt.setVisibility(!thdList.contains("wx") ? View.GONE : View.VISIBLE);
        mFacebookLoginBt.setVisibility(!thdList.contains("fb") || !AppConfig.isFacebookLoginSupported(this) ? View.GONE : View.VISIBLE);
        mLineLoginBt.setVisibility(!thdList.contains("ln") || !AppConfig.isLineLoginSupported(this) ? View.GONE : View.VISIBLE);
        mGoogleLoginBt.setVisibility(!thdList.contains("gl") ? View.GONE : View.VISIBLE);

        // In add-account mode, the bubble's visibility is left untouched.
        if (!isAddAccount) {
            updateLastLoginHint(hideLastLogin);
        }
    }

    /**
     * Handles every ButtonCheck registered with setOnButtonClick(this). It returns true only for
     * the auto-login and remember-password cases; every other case falls through to false.
     */
    @Override
    public boolean onButtonClick(ButtonCheck optButton, boolean checkValue) {
        switch (optButton.getId()) {
            case R.id.btn_clear:
                mUsernameEt.setText("");
                mPsdEt.setText("");
                break;
            // The stored value is the negation of checkValue. Enabling auto login (checkValue
            // false) while remember-password is 0 also turns remember-password on, so auto login
            // is never saved without it.
            case R.id.login_page_auto_login:
                if (checkValue == false && mRemPsdBtCh.getBtnValue() == 0) {
                    PreferenceHelper.getInstance(LoginPageActivity.this).putBoolean("user_is_remember_pwd", true);
                    mRemPsdBtCh.setBtnValue(1);
                }
                PreferenceHelper.getInstance(LoginPageActivity.this).putBoolean("user_is_checked_auto_login", checkValue == false);
                return true;
            // Clicking remember-password while auto login is on always switches auto login off,
            // and that is saved to preferences, before the remember value itself is stored.
            case R.id.login_page_rem_psd:
                if (mAutoLoginBtCh.getBtnValue() == 1) {
                    PreferenceHelper.getInstance(LoginPageActivity.this).putBoolean("user_is_checked_auto_login", false);
                    mAutoLoginBtCh.setBtnValue(0);
                }
                PreferenceHelper.getInstance(LoginPageActivity.this).putBoolean("user_is_remember_pwd", checkValue == false);
                return true;
            // The provider cases share one pattern. With the agreement selected, the body runs
            // now; otherwise the identical body becomes the agree callback of the privacy dialog.
            // In add-account mode, the body saves the provider's code in loginType and calls
            // logoutAndSwitch instead of logging in directly.
            case R.id.wechat_login:
                btnClickState = true;
                if (mAgreement.isSelected()) {
                    step = 0;
                    if (isAddAccount) {
                        loginType = 5;
                        logoutAndSwitch();
                    } else {
                        startWechatLogin();
                    }
                } else {
                    showPrivacyDialog(v -> {
                        step = 0;
                        if (isAddAccount) {
                            loginType = 5;
                            logoutAndSwitch();
                        } else {
                            startWechatLogin();
                        }
                    });
                }
                break;
            case R.id.facebook_login:
                btnClickState = true;
                if (mAgreement.isSelected()) {
                    step = 0;
                    if (isAddAccount) {
                        loginType = 7;
                        logoutAndSwitch();
                    } else {
                        startFacebookLogin();
                    }
                } else {
                    showPrivacyDialog(v -> {
                        step = 0;
                        if (isAddAccount) {
                            loginType = 7;
                            logoutAndSwitch();
                        } else {
                            startFacebookLogin();
                        }
                    });
                }
                break;
            case R.id.line_login:
                btnClickState = true;
                if (mAgreement.isSelected()) {
                    step = 0;
                    if (isAddAccount) {
                        loginType = 8;
                        logoutAndSwitch();
                    } else {
                        startLineLogin();
                    }
                } else {
                    showPrivacyDialog(v -> {
                        step = 0;
                        if (isAddAccount) {
                            loginType = 8;
                            logoutAndSwitch();
                        } else {
                            startLineLogin();
                        }
                    });
                }
                break;

            // Local mode shows the non-cancelable progress bar through hideLoadingDialog and then
            // starts a device search, gated the same way.
            case R.id.local_login:
                btnClickState = true;
                if (mAgreement.isSelected()) {
                    hideLoadingDialog();
                    mLoginVM.searchDevices();
                } else {
                    showPrivacyDialog(v -> {
                        hideLoadingDialog();
                        mLoginVM.searchDevices();
                    });
                }
                break;
            case R.id.google_login:
                if (mAgreement.isSelected()) {
                    step = 0;
                    if (isAddAccount) {
                        loginType = 6;
                        logoutAndSwitch();
                    } else {
                        startGoogleLogin();
                    }
                } else {
                    showPrivacyDialog(v -> {
                        step = 0;
                        if (isAddAccount) {
                            loginType = 6;
                            logoutAndSwitch();
                        } else {
                            startGoogleLogin();
                        }
                    });
                }
                break;
            case R.id.phone_login:
                btnClickState = true;
                onPhoneLoginClick(false);
                break;
            // Face detection always shows the privacy dialog, even when the checkbox is already
            // selected, and asks for the camera permission only after the user agrees.
            case R.id.face_detect:
                showPrivacyDialog(v -> checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"), android.Manifest.permission.CAMERA));
                break;
            default:
                break;
        }
        // Every case except the two checkbox buttons reaches this return, including the provider
        // buttons.
        return false;
    }

    /**
     * Same gate as the provider buttons, with code 9. isFacePhoto is captured by the lambda, so a
     * delayed agreement still passes the original flag.
     */
    private void onPhoneLoginClick(boolean isFacePhoto) {
        if (mAgreement.isSelected()) {
            step = 0;
            if (isAddAccount) {
                loginType = 9;
                logoutAndSwitch();
            } else {
                startPhoneLogin(isFacePhoto);
            }
        } else {
            showPrivacyDialog(v -> {
                step = 0;
                if (isAddAccount) {
                    loginType = 9;
                    logoutAndSwitch();
                } else {
                    startPhoneLogin(isFacePhoto);
                }
            });
        }
    }

    /**
     * The progress bar is shown first, then all push links are removed. On success, push is
     * stopped, runLogout clears the session asynchronously, and the capability and ad singletons
     * are released. On failure, the bar is dismissed and a logout-failed dialog is shown, so the
     * requested login never starts.
     */
    private void logoutAndSwitch() {
        hideLoadingDialog();
        MpsLinkManager mpsLinkManager = new MpsLinkManager(this);
        mpsLinkManager.unlinkAll(this, success -> {
            if (success) {
                MpsLinkManager.stopPushService(this);
                runLogout();
                // Making the cancel text INVISIBLE also blocks back presses in add-account mode,
                // because onBackPressed returns early whenever that view is not VISIBLE.
                mCancelLoginTv.setVisibility(View.INVISIBLE);
                DeviceCapabilityManager.getInstance().release();
                AdPolicy.getInstance(this).release();
            } else {
                getBarHelper().dismiss();
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Account_Logout_Failed"), null);
            }
        });
    }

    /**
     * 第三方登录
     */
    private void loadThirdPartyLoginCaps() {
        // The cached list is applied before the request so the buttons appear without waiting. An
        // empty preference makes Gson return null, which skips that step. Any exception in this
        // synchronous part is caught and only printed.
        try {
            String language = PreferenceHelper.getInstance(this).getString("third_party_login", "");
            Gson gson = new Gson();
            List<String> list = gson.fromJson(language, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                showThirdPartyButtons(list, true);
            }
            String secret = AppConfig.getStringMeta(this, "APP_SECRET");
            String seq = SequenceIdGenerator.generateId();
            String uuid = AppConfig.getStringMeta(this, "APP_UUID");
            String appKey = AppConfig.getStringMeta(this, "APP_KEY");
            String app_movecard = AppConfig.getStringMeta(this, "APP_MOVECARD");
            int movecard = 0;
            // A non-numeric or missing APP_MOVECARD value leaves movecard at 0 for the signature.
            if (AppUtils.isNumeric(app_movecard)) {
                movecard = Integer.parseInt(app_movecard);
            }
            String tokenKey = SignUtil.sign(uuid, appKey, secret, seq, movecard);
            // The URL is the current country's caps host + "/api/appCaps/v2/" + seq + "/" + token
            // + ".caps". Because seq is regenerated on each call, every fetch is signed afresh.
            String url = CountryManager.INSTANCE.getCapsUrl() + "/api/appCaps/v2/" + seq + "/" + tokenKey + ".caps";

            CampaignApi service = ServiceFactory.create(CampaignApi.class);
            retrofit2.Call<BaseCapsBean<ResponseLoginCaps>> call = service.getAppCaps(url, AppUtils.getAppInfo(this), uuid, appKey);
            call.enqueue(new retrofit2.Callback<BaseCapsBean<ResponseLoginCaps>>() {

                @Override
                public void onFailure(retrofit2.Call<BaseCapsBean<ResponseLoginCaps>> call, Throwable t) {
                    ChunkLogUtils.logLongString("tag1", "onFailure");
                }

                @Override
                public void onResponse(retrofit2.Call<BaseCapsBean<ResponseLoginCaps>> call, retrofit2.Response<BaseCapsBean<ResponseLoginCaps>> response) {
                    try {
                        // Only ret 200 with a non-null thd list updates the cache and the buttons.
                        // A null body or stat throws inside the try and is only printed, which
                        // leaves the cached buttons in place.
                        if (response.body().getRet() == 200) {
                            ResponseLoginCaps caps = response.body().getStat();
                            List<String> thdList = caps.getThd();
                            if (thdList != null) {
                                PreferenceHelper.getInstance(LoginPageActivity.this).putString("third_party_login", gson.toJson(thdList));
                                showThirdPartyButtons(thdList, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAgreementText() {
        String prefixText = FunSDK.TS("TR_LOGIN_read_and_agree");
        String serviceText = FunSDK.TS("TR_LOGIN_service_agreement");
        String andText = FunSDK.TS("TR_And");
        String privacyText = FunSDK.TS("TR_LOGIN_privacy_agreement");
        String head = prefixText + serviceText + andText + privacyText;

        final SpannableString ss = new SpannableString(head);
        // The service span covers serviceText, found by indexOf. The privacy span runs from privacyText to the
        // end of head, because privacyText is the last piece. Example: a 10-character prefix and a
        // 5-character serviceText give a service span of [10, 15).
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), head.indexOf(serviceText),
                head.indexOf(serviceText) + serviceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewDlg dlg = new WebViewDlg(PermissionHelper.getProtocolUrl(LoginPageActivity.this), FunSDK.TS("TR_Service_Agreement"));
                dlg.show(getSupportFragmentManager(), "Service_Agreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, head.indexOf(serviceText), head.indexOf(serviceText) + serviceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both clickable spans switch off the underline. Because the spans are found with indexOf,
        // they land on the first occurrence of each phrase in head.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), head.indexOf(privacyText),
                head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewDlg dlg = new WebViewDlg(PermissionHelper.getPrivacyPolicyUrl(LoginPageActivity.this), FunSDK.TS("TR_Privacy_Policy"));
                dlg.show(getSupportFragmentManager(), "Privacy_Policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, head.indexOf(privacyText), head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mPrivacyTv.setText(ss);
        mPrivacyTv.setHighlightColor(getResources().getColor(R.color.transparent));
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // keeps the tapped span from being tinted.
        mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The index here uses its own numbering, not the loginType codes: 1 calls startWechatLogin, 2
     * startLineLogin, 3 startFacebookLogin, 4 the camera check, 5 phone and 6 startGoogleLogin.
     * These calls skip both the agreement gate and the add-account logout.
     */
    @Override
    public void onLoginTypeSelected(int index) {
        switch (index) {
            case 1:
                startWechatLogin();
                break;
            case 2:
                startLineLogin();
                break;
            case 3:
                startFacebookLogin();
                break;
            case 4:
                showPrivacyDialog(v -> checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"), android.Manifest.permission.CAMERA));
                break;
            case 5:
                startPhoneLogin(false);
                break;
            case 6:
                startGoogleLogin();
                break;
        }
    }

    /**
     * 根据第三方登录状态，展示⬆️出上次登录按钮气泡
     */
    void updateLastLoginHint(boolean hide) {
        // With the "user_is_auto_login" preference set, the bubble is hidden and both the checkbox
        // and the login button are marked as agreed.
        final PreferenceHelper ph = PreferenceHelper.getInstance(this);
        boolean autoLogin = ph.getBoolean("user_is_auto_login", false);
        if (autoLogin) {
            ll_last_login.setVisibility(View.GONE);
            mAgreement.setSelected(true);
            mLoginTv.setSelected(true);
            return;
        }
        ButtonCheck mLastLoginItem = null;
        // This reads "LAST_LOGIN_TYPE_NO_CLEAR", not the "last_login_type" key used by
        // refreshLoginState and isCountrySelected. Code 1 (account) matches no button, so it hides
        // the bubble.
        int iLastLoginType = ph.getInt("LAST_LOGIN_TYPE_NO_CLEAR", 0);
        if (iLastLoginType == 5) {
            mLastLoginItem = mWechatLoginBt;
        } else if (iLastLoginType == 7) {
            mLastLoginItem = mFacebookLoginBt;
        } else if (iLastLoginType == 8) {
            mLastLoginItem = mLineLoginBt;
        } else if (iLastLoginType == 9) {
            mLastLoginItem = mPhoneLoginBt;
        } else if (iLastLoginType == 6) {
            mLastLoginItem = mGoogleLoginBt;
        }
        if (mLastLoginItem != null && mLastLoginItem.getVisibility() == View.VISIBLE && !hide) {
            ll_last_login.setVisibility(View.INVISIBLE);
            ButtonCheck finalMLastLoginItem = mLastLoginItem;
            // Deferred to the next message-loop turn so the INVISIBLE bubble and the target button
            // have been laid out before showLastLoginHint measures them.
            new Handler().post(() -> showLastLoginHint(finalMLastLoginItem));
        } else {
            ll_last_login.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the new thread created in runLogout. It uninitializes the network SDK and then emits
     * a single value to trigger onLogoutComplete.
     */
    private void logoutAsync(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
        FunSDK.MyUnInitNetSDKAndDeleteMatch(AlarmPushService.class.getSimpleName());
        emitter.onNext(0);
    }

    /**
     * Runs on the main thread after logoutAsync. It clears user, device and cookie state, logs out
     * both SDK sessions and reinitializes the network SDK, then starts the login recorded in
     * loginType. If the activity is already finishing, none of this happens.
     */
    private void onLogoutComplete(Integer ii) throws Exception {
        if (isFinishing()) {
            return;
        }
        if (null != disposable && disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        DataCenter.getInstance().setUserInfo(null);
        FunSDK.SysLogout(initFunSdkId(), 0);
        FunSDK.XMVideoLogout(initFunSdkId(), 0);
        DeviceBaseActivity.clearCookies();
        DataCenter.getInstance().clearDeviceList();
        DataCenter.getInstance().clearCache();
        DataCenter.getInstance().setCurrentDevice(null);

        // Failures while reinitializing are only printed; the stored login is still attempted
        // afterwards.
        try {
            FunSDK.MyInitNetSDK();
            FunSDK.SysInitNet("", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Code 1 re-reads the text fields at this point rather than the values validated in
        // doLogin. A code not listed here leaves the user logged out with no new login.
        switch (loginType) {
            case 1:
                String userNameStr = mUsernameEt.getText().toString().trim();
                String pwdStr = mPsdEt.getText().toString().trim();
                doLoginWithCredentials(userNameStr, pwdStr);
                break;
            case 5:
                startWechatLogin();
                break;
            case 6:
                startGoogleLogin();
                break;
            case 7:
                startFacebookLogin();
                break;
            case 8:
                startLineLogin();
                break;
            case 9:
                startPhoneLogin(false);
                break;
        }
    }

    /**
     * Marks the presenter as busy and records type 7 in DataCenter, which hideLoading and the
     * bind-account result read later. The provider session is logged out before login. Nothing
     * happens if mLoginManager has not been created by init yet.
     */
    private void startFacebookLogin() {
        if (mLoginVM != null) {
            mLoginVM.loginInProgress = true;
        }
        new EventTracker(AppEvent.LOGIN_LOGIN_FACEBOOK).send();
        DataCenter.getInstance().setLoginType(7);
        if (mLoginManager != null) {
            mLoginManager.logoutFacebook();
            mLoginManager.loginFacebook();
        }
    }

    /**
     * Type 6 is what hideLoading checks to call onGoogleLoginFinished.
     */
    private void startGoogleLogin() {
        if (mLoginVM != null) {
            mLoginVM.loginInProgress = true;
        }
        DataCenter.getInstance().setLoginType(6);
        if (mLoginManager != null) {
            mLoginManager.loginGoogle();
        }
    }

    private void startLineLogin() {
        if (mLoginVM != null) {
            mLoginVM.loginInProgress = true;
        }
        new EventTracker(AppEvent.LOGIN_LOGIN_LINE).send();
        DataCenter.getInstance().setLoginType(8);
        if (mLoginManager != null) {
            mLoginManager.loginLine();
        }
    }

    /**
     * Unlike the other provider starters, this one also shows the progress bar before handing off.
     */
    private void startWechatLogin() {
        if (mLoginVM != null) {
            mLoginVM.loginInProgress = true;
        }
        new EventTracker(AppEvent.LOGIN_LOGIN_WECHAT).send();
        hideLoadingDialog();
        DataCenter.getInstance().setLoginType(5);
        if (mLoginManager != null) {
            mLoginManager.loginWechat();
        }
    }

    /**
     * Reports the auto-login button's value, so true means auto login is checked.
     */
    @Override
    public boolean isLoading() {
        return mAutoLoginBtCh.getBtnValue() == 1;
    }

    /**
     * 登录类型回调
     */
    @Override
    public void onLoginTypeConfirm(int loginType, String userName, String pwd) {
        // Called after a login type has been confirmed; both 1 and 4 use account login. Whatever
        // the type, the progress bar is shown and both text fields are cleared afterwards.
        switch (loginType) {
            case 1:
                mLoginVM.loginByAccount(userName, pwd, 0);
                break;
            case 4: {
                mLoginVM.loginByAccount(userName, pwd, 0);
                break;
            }
            case 5: {
                mLoginVM.loginByWechat(userName, 0);
                break;
            }
            case 7: {
                mLoginVM.loginByFacebook(userName, pwd, 0);
                break;
            }
            case 6: {
                mLoginVM.loginByGoogle(userName, 0);
                break;
            }
            case 8:
                mLoginVM.loginByLine(userName, 0);
                break;
            case 9:
                mLoginVM.loginByMobile(userName, 0);
                break;
        }
        // Shows the non-cancelable bar; it is dismissed later by hideLoading, onFailure,
        // isCountrySelected or onStop.
        hideLoadingDialog();
        mUsernameEt.setText("");
        mPsdEt.setText("");
    }

    private void restoreSelectedCountry() {
        CountryItem selectedItem = mLoginVM.getCurrentCountry();
        applySelectedCountry(selectedItem);
    }

    /**
     * A null item is ignored. The phone region is found by matching the item's index to
     * countryRemark. With no match, or before showPhoneLocal has filled countryList, the presenter
     * receives null.
     */
    private void applySelectedCountry(CountryItem selectedItem) {
        if (selectedItem == null) {
            return;
        }

        mCountryItem = selectedItem;
        PhoneLocalResp phoneLocalResp = null;
        // Stops at the first match, so a duplicate countryRemark further down the list is never
        // used.
        for (PhoneLocalResp phone : countryList) {
            if (selectedItem.getIndex().equals(phone.getCountryRemark())) {
                phoneLocalResp = phone;
                break;
            }
        }
        mLoginVM.setPhoneResp(phoneLocalResp);

        mCountryNameTv.setText(selectedItem.getName());
        if (!TextUtils.isEmpty(selectedItem.getAreaCode())) {
            areaCodeTv.setText(selectedItem.getAreaCode());
        } else {
            areaCodeTv.setText("");
        }


    }


    /**
     * The listener is never removed, so every layout pass posts one delayed keyboard check.
     */
    private void listenForLayoutChange() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scheduleLayoutAdjust();
            }
        });
    }

    /**
     * Shows the bar helper and makes it non-cancelable; across this class it is the step that puts
     * up the progress indicator before a search or login.
     */
    public void hideLoadingDialog() {
        getBarHelper().show();
        getBarHelper().setCancelable(false);
    }

    /**
     * Records type 9, and hands googleAdsHelper (null when SUPPORT_GOOGLE_AD is set) to
     * loginPhone.
     */
    private void doPhoneLogin(boolean isFacePhoto) {
        if (mLoginVM != null) {
            mLoginVM.loginInProgress = true;
        }
        new EventTracker(AppEvent.LOGIN_LOGIN_PHONE).send();
        DataCenter.getInstance().setLoginType(9);
        if (mLoginManager != null) {
            mLoginManager.loginPhone(googleAdsHelper, this, isFacePhoto);
        }
    }

    /**
     * A grant and a permission-dialog result both initialize the application; a denial does
     * nothing.
     */
    @Override
    public void onPermissionGranted(PermissionResult res) {
        MyApplication.getInstance().init();
    }

    @Override
    public void onPermissionDialogResult(boolean ok, PermissionResult res) {
        MyApplication.getInstance().init();
    }

    @Override
    public void onPermissionDenied(PermissionResult res) {
    }


    @Override
    public void showLoading() {
        if (regionPresenter != null) {
            regionPresenter.show();
        }
    }


    @Override
    public void showCountry(CountryItem item) {
        applySelectedCountry(item);
    }

    /**
     * Restarts the provider login for codes 5 through 9 without the agreement gate. Other values
     * only show the bar.
     */
    @Override
    public void setCountryIndex(int i) {
        hideLoadingDialog();
        if (i == 5) {
            mLoginManager.loginWechat();
        } else if (i == 9) {
            mLoginManager.loginPhone(googleAdsHelper, this, false);
        } else if (i == 7) {
            mLoginManager.loginFacebook();
        } else if (i == 8) {
            mLoginManager.loginLine();
        } else if (i == 6) {
            mLoginManager.loginGoogle();
        }
    }

    /**
     * ClickableSpan that forwards taps to a listener (a null listener is ignored) and draws
     * without an underline.
     */
    static class LinkClickSpan extends ClickableSpan {
        View.OnClickListener listener;

        public LinkClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Builds the dialog text as welcome line + agreement + "and" + privacy + rules, and links the
     * two phrases. Disagree stores privacy as not agreed. Agree reports the choice, and on the
     * first agreement initializes the application, the network SDK and this page before storing
     * the flag.
     */
    private void showPrivacyDialog(View.OnClickListener listenerAgree) {
        String agreement = FunSDK.TS("TR_LOGIN_service_agreement");
        String privacy = FunSDK.TS("TR_LOGIN_privacy_agreement");
        String content1 = FunSDK.TS("TR_LOGIN_welcome_use") + " " + AppUtils.getAppName(this) + "\n" + FunSDK.TS("TR_Login_read_careful");
        String content2 = FunSDK.TS("TR_Login_privacy_rule_content");
        // Both linked phrases are found with indexOf, so if content1 contains one of them, the
        // link attaches to that earlier occurrence.
        String head = content1 + agreement + FunSDK.TS("TR_And") + privacy + content2;

        SpannableString spanStr = new SpannableString(head);
        spanStr.setSpan(new LinkClickSpan(this::showServiceAgreement), head.indexOf(agreement), head.indexOf(agreement) + agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new LinkClickSpan(this::showPrivacyPolicy), head.indexOf(privacy), head.indexOf(privacy) + privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        CommonDialogs.showStyledDialog(this, FunSDK.TS("TR_LOGIN_service_and_privacy"), spanStr,
                FunSDK.TS("Disagree"), FunSDK.TS("TR_LOGIN_agree_go_on"),
                view -> {
                    // Only the flag is stored; the dialog does not re-run any action.
                    PermissionHelper.setPrivacyAgreed(LoginPageActivity.this, false);
                },
                view -> {
                    PrivacyUtils.reportAgreement(false);
                    // The flag is stored after init, so the page setup runs only once even if
                    // agree is tapped again later; the initialized field also guards init.
                    if (!PermissionHelper.isPrivacyAgreed(LoginPageActivity.this)) {
                        if (MyApplication.getInstance() != null) {
                            MyApplication.getInstance().init();
                            FunSDK.MyInitNetSDK();
                            init();
                            PermissionHelper.setPrivacyAgreed(LoginPageActivity.this, true);
                        }
                    }
                    // With a null listener (the first-launch dialog), the checkbox stays
                    // unselected and nothing is queued. Otherwise the checkbox is selected before
                    // the pending action runs.
                    if (listenerAgree != null) {
                        mAgreement.setSelected(true);
                        mLoginTv.setSelected(true);
                        listenerAgree.onClick(view);
                    }
                }
                , false);
    }

    private void showPrivacyPolicy(View view) {
        WebViewDlg privacyPolicy = new WebViewDlg(PermissionHelper.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"));
        privacyPolicy.show(getSupportFragmentManager(), "Privacy_Policy");
    }

    private void showServiceAgreement(View view) {
        WebViewDlg serviceAgreement = new WebViewDlg(PermissionHelper.getProtocolUrl(this), FunSDK.TS("TR_Service_Agreement"));
        serviceAgreement.show(getSupportFragmentManager(), "Service_Agreement");
    }

    /**
     * Called only after the agreement gate in onStatusChanged; the visit id starts a device search
     * behind the progress bar.
     */
    private void onLoginActionClicked(int aId) {
        if (aId == R.id.login_page_btn_login) {
            doLogin();
        } else if (aId == R.id.login_page_tv_forget) {
            Intent intent = new Intent(LoginPageActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
            new EventTracker(AppEvent.CLICK_LOGIN_FORGET_PASSWORD).send();
        } else if (aId == R.id.login_page_tv_visit) {
            btnClickState = true;
            hideLoadingDialog();
            mLoginVM.searchDevices();
            new EventTracker(AppEvent.LOGIN_NOT_USE).send();
        }
    }

    @Override
    public void onFailure() {
        getBarHelper().dismiss();
    }

    /**
     * 密码登录
     */
    private void doLogin() {
        // The start time and the trimmed credentials go to the presenter before validation, so
        // even an attempt rejected below updates the saved values.
        final long time = System.currentTimeMillis();
        mLoginVM.setLoginStartTime(time);
        new EventTracker(AppEvent.CLICK_LOGIN_BTN).send();
        step = 0;
        String userNameStr = mUsernameEt.getText().toString().trim();
        String pwdStr = mPsdEt.getText().toString().trim();
        mLoginVM.setSavedUsername(userNameStr);
        mLoginVM.setSavedPassword(pwdStr);
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_NONE) {
            Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtils.isEmpty(userNameStr)) {
            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtils.isEmpty(pwdStr)) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Validation order is network, then username, then password, and only the first failure is
        // shown. In add-account mode, code 1 is recorded so onLogoutComplete re-reads the fields
        // after logout.
        if (isAddAccount) {
            getBarHelper().show();
            loginType = 1;
            logoutAndSwitch();
        } else {
            doLoginWithCredentials(userNameStr, pwdStr);
        }
    }

    /**
     * Does nothing while mLoginVM is null.
     */
    private void doLoginWithCredentials(String userNameStr, String pwdStr) {
        if (mLoginVM == null) {
            return;
        }
        // When the presenter reports the network ready, the user chooses between searching devices
        // and continuing; continuing shows a no-internet toast and still submits the account
        // login.
        if (mLoginVM.isNetworkReady()) {
            CommonDialogs.showConfirmCancelDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), mLoginVM.getDeviceName()),
                    v -> {
                        getBarHelper().show();
                        mLoginVM.searchDevices();
                    }, v -> {
                        ToastUtils.show(FunSDK.TS("TR_Have_No_Internet_Can_Not_Login_Account"));
                        mLoginVM.loginByAccount(userNameStr, pwdStr, 0);
                    });
        } else {
            mLoginVM.loginByAccount(userNameStr, pwdStr, 0);
        }
    }

    /**
     * The login id with the agreement selected reports it and logs in directly. Every other case,
     * including login without agreement, goes through the gate and then onLoginActionClicked.
     */
    @Override
    public void onStatusChanged(int aId) {
        if (R.id.login_page_btn_login == aId && mAgreement.isSelected()) {
            PrivacyUtils.reportAgreement(false);
            doLogin();
        } else {
            if (mAgreement.isSelected()) {
                onLoginActionClicked(aId);
            } else {
                showPrivacyDialog(view -> {
                    onLoginActionClicked(aId);
                });
            }
        }
    }

    /**
     * Kept apart from the activity-result codes 200, 1001 and 1004.
     */
    private static final int REQUEST_PERMISSION_CODE = 2001;

    /**
     * Phone login resumes with the stored isFacePhoto whether or not the permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            doPhoneLogin(isFacePhoto);
        }
    }

    RegisterGuideDialog regionPresenter;

    private boolean isFacePhoto;

    /**
     * Empty until showPhoneLocal fills it; onRestart uses that emptiness to decide whether to
     * reload regions.
     */
    private List<PhoneLocalResp> countryList = new ArrayList<>();

    private AutoCompleteTextView mUsernameEt;// 用户名
    private UserPassEditText mPsdEt;// 密码
    private LinearLayout mContentLl, mOtherWayLl;
    private ButtonCheck mWechatLoginBt, mFacebookLoginBt, mLineLoginBt, mPhoneLoginBt, mGoogleLoginBt ;
    private TextView mLoginTv, mForgetBt;
    private ConstraintLayout mSelectCountryCl;
    private TextView areaCodeTv;

    private ButtonCheck faceDetectBtn, mclearCoverBtCh;
    private ButtonCheck mPsdShowBtCh;// 选中密码可见
    private ThirdPartyLoginManager mLoginManager;
    private ImageView mAgreement;
    private TextView mPrivacyTv ;
    private TextView mCountryNameTv;

    /**
     * Takes the recycler from the given inflated view and gives it a vertical LinearLayoutManager;
     * the adapter is attached by the caller.
     */
    private void initCountryRecycler(View view) {
        countryRecycle = view.findViewById(R.id.recycle_register_country);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecycle.setLayoutManager(linearLayoutManager);
    }

    /**
     * 控件id绑定
     */
    private void bindViews() {
        // Field assignments here must all happen before bindViewListeners, updateLastLoginHint and
        // showThirdPartyButtons use them.
        View view = findViewById(R.id.layoutRoot);
        TextView username = findViewById(R.id.username);
        TextView psd = findViewById(R.id.psd);
        ll_last_login = findViewById(R.id.clLastLogin);
        tv_last_login = findViewById(R.id.tvLastLogin);
        ll_last_login.setVisibility(View.GONE);
        mclearCoverBtCh = findViewById(R.id.btn_clear);
        mclearCoverBtCh.setOnButtonClick(this);

        mContentLl = findViewById(R.id.login_page_content);

        mRootView = getWindow().getDecorView().findViewById(android.R.id.content);


        findViewById(R.id.tvRegisterTitle).setOnClickListener(this::onRegisterTitleClick);
        // One-shot layout pass: the listener removes itself at once, then widens the narrower of
        // the two field labels to the other's measured width. Both labels must sit in a
        // RelativeLayout for the casts to succeed.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int usernameMeasuredWidth = username.getMeasuredWidth();
                int passwordMeasuredWidth = psd.getMeasuredWidth();
                // For example, a 120 px username label and a 96 px password label set the password
                // label to 120. With equal widths, the else branch assigns the same width again.
                if (usernameMeasuredWidth > passwordMeasuredWidth) {
                    ViewGroup.LayoutParams layoutParams = psd.getLayoutParams();
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) layoutParams;
                    rlParams.width = usernameMeasuredWidth;
                    psd.setLayoutParams(rlParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = username.getLayoutParams();
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) layoutParams;
                    rlParams.width = passwordMeasuredWidth;
                    username.setLayoutParams(rlParams);
                }


                // If either checkbox label is longer than 20 characters, auto-login is placed to
                // the right of remember-password.
                if (mRemPsdBtCh.getRightText().length() > 20 || mAutoLoginBtCh.getRightText().length() > 20) {
                    ViewGroup.LayoutParams params = mAutoLoginBtCh.getLayoutParams();
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
                    rlParams.addRule(RelativeLayout.RIGHT_OF, mRemPsdBtCh.getId());
                    mAutoLoginBtCh.setLayoutParams(rlParams);
                    mAutoLoginBtCh.getParent().requestLayout();

                }

                username.requestLayout();
                psd.requestLayout();

            }
        });

        mUsernameEt = findViewById(R.id.login_page_username);
// 密码输入框
        mPsdEt = findViewById(R.id.password);
        mPsdShowBtCh = findViewById(R.id.psd_show);

// 记住密码
        mRemPsdBtCh = findViewById(R.id.login_page_rem_psd);
// 自动登陆
        mAutoLoginBtCh = findViewById(R.id.login_page_auto_login);

// 微信登陆
        mWechatLoginBt = findViewById(R.id.wechat_login);
        faceDetectBtn = findViewById(R.id.face_detect);
// facebook 登陆
        mFacebookLoginBt = findViewById(R.id.facebook_login);
// 先试试
        mVisitBt = findViewById(R.id.login_page_tv_visit);
// 国家
        mCountryNameTv = findViewById(R.id.tvCountryName);

        areaCodeTv = findViewById(R.id.tvAreaCode);
        mSelectCountryCl = findViewById(R.id.clSelectCountry);
// Line 登陆
        mLineLoginBt = findViewById(R.id.line_login);
// Phone 登录
        mPhoneLoginBt = findViewById(R.id.phone_login);
// Google 登录
        mGoogleLoginBt = findViewById(R.id.google_login);
        // 登陆
        mLoginTv = findViewById(R.id.login_page_btn_login);
// 忘记密码
        mForgetBt = findViewById(R.id.login_page_tv_forget);
        mOtherWayLl = findViewById(R.id.login_other_way_content);

        mForgetBt.setText(FunSDK.TS("forget_psd"));
        // Suggestions begin after one typed character.
        mUsernameEt.setThreshold(1);//设置输入一个字符 提示持续后开始匹配
        mUsernameEt.requestFocus();
        // These defaults are overwritten by refreshLoginState once region data arrives and the
        // network is not ready.
        mRemPsdBtCh.setBtnValue(1); //默认记住用户密码
        mAutoLoginBtCh.setBtnValue(1);
        // Face detection is offered only with a zh locale outside TW and HK and with the
        // FACE_DETECT_SWITCH meta flag.
        if ((isChineseLocale() && AppConfig.getBooleanMeta(LoginPageActivity.this, "FACE_DETECT_SWITCH"))) {
            faceDetectBtn.setVisibility(View.VISIBLE);
        }

        regionPresenter = new RegisterGuideDialog(this);
        regionPresenter.setListener(this);

        mAgreement = findViewById(R.id.ivSelectPrivate);
        mPrivacyTv = findViewById(R.id.tvReadPrivate);
        // Posted so the spans are built once the text view is attached.
        mPrivacyTv.post(this::showAgreementText);
        mCancelLoginTv = findViewById(R.id.tv_cancel_login);
        mCancelLoginTv.setOnClickListener(this::onCancelClick);
    }

    /**
     * 绑定监听
     */
    private void bindViewListeners() {
        // The text buttons rely on this class being their click listener. The username field gets
        // both the focus handler and the watcher above.
        mAgreement.setOnClickListener(this::onPrivacyCheckClick);
        mWechatLoginBt.setOnButtonClick(this);
        mFacebookLoginBt.setOnButtonClick(this);
        faceDetectBtn.setOnButtonClick(this);

        mRemPsdBtCh.setOnButtonClick(this);
        mAutoLoginBtCh.setOnButtonClick(this);

        mLineLoginBt.setOnButtonClick(this);
        mGoogleLoginBt.setOnButtonClick(this);

        mPhoneLoginBt.setOnButtonClick(this);

        mLoginTv.setOnClickListener(this);
        mForgetBt.setOnClickListener(this);
        mVisitBt.setOnClickListener(this);
        mSelectCountryCl.setOnClickListener(this::openCountrySelect);
        mUsernameEt.setOnFocusChangeListener(this::onUsernameFocusChange);
        mUsernameEt.addTextChangedListener(usernameWatcher);
        mPsdEt.setUserPassTextWatcher(new UserPassEditText.UserPassTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied password field shows the visibility toggle again; the places that
                // fill in a saved password hide it.
                if (mPsdEt.getText().length() == 0) {
                    mPsdShowBtCh.setVisibility(View.VISIBLE);
                }
            }
        });
        mPsdShowBtCh.setOnButtonClick(this::onShowPasswordClick);
        listenForLayoutChange();
    }

    /**
     * The saved-username dropdown opens on focus unless auto login is active. The clear button
     * shows only while the field is focused and non-empty.
     */
    private void onUsernameFocusChange(View v, boolean hasFocus) {
        AutoCompleteTextView username = (AutoCompleteTextView) v;
        if (hasFocus && !mLoginVM.isAutoLogin()) {
            username.showDropDown();
        }
        mclearCoverBtCh.setVisibility((hasFocus && !TextUtils.isEmpty(mUsernameEt.getText().toString())) ? View.VISIBLE : View.GONE);
    }


    /**
     * Toggles masking of the password field and always reports the click as handled.
     */
    private boolean onShowPasswordClick(ButtonCheck p1, boolean p2) {
        togglePasswordVisibility(R.id.password);
        return true;
    }

    /**
     * Set once init completes, because init is called both from onDataLoaded and from the privacy
     * dialog's agree path.
     */
    private boolean initialized;

    /**
     * 初始化
     */
    private void init() {

        // The later steps depend on mLoginVM already existing, which onDataLoaded guarantees
        // before calling init.
        if (initialized) {
            return;
        }

        // Without an intent, the page closes and initialized stays false.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Add-account mode shows the cancel text and removes the visit option.
        isAddAccount = getIntent().getBooleanExtra("isAddAccount", false);
        if (isAddAccount) {
            mCancelLoginTv.setVisibility(View.VISIBLE);
            mVisitBt.setVisibility(View.GONE);
        }
        mFromActivity = intent.getStringExtra("fromActivity");
        // "isTurnToRegister" opens the register page straight away with request code 1001.
        if (intent.getBooleanExtra("isTurnToRegister", false)) {
            Intent registerIntent = new Intent(LoginPageActivity.this, RegisterActivity.class);
            startActivityForResult(registerIntent, 1001);
            new EventTracker(AppEvent.CLICK_LOGIN_REGISTER).send();
        }

        // The login manager is created here or from the dialog's second button. If the user
        // instead picks device search, mLoginManager stays null, and the null checks in the
        // provider starters cover that.
        if (!mLoginVM.isNetworkReady()) {
            initLoginManager(false);
        } else {
            CommonDialogs.showConfirmCancelDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), mLoginVM.getDeviceName()),
                    v -> {
                        getBarHelper().show();
                        mLoginVM.searchDevices();
                    }, (View v) -> {
                        initLoginManager(true);
                    });
        }
        initialized = true;

        // The phone button is hidden in both branches; only the helper creation differs.
        if (AppConfig.getBooleanMeta(this, "SUPPORT_GOOGLE_AD")) {
            mPhoneLoginBt.setVisibility(View.GONE);
        } else {
            mPhoneLoginBt.setVisibility(View.GONE);

            googleAdsHelper = new BaseHelper();
            googleAdsHelper.init(this);
        }

        int iLastLoginType = PreferenceHelper.getInstance(this).getInt("LAST_LOGIN_TYPE_NO_CLEAR", 0);
        FunSDK.Log("oneKeyLogin lastLoginType = " + iLastLoginType + " mFromActivity = " + mFromActivity);

        // The && conditions bind tighter than ||, so this reads: ads unsupported, no auto login,
        // and either no last login type or type 9 coming from WelcomePageActivity. For example,
        // type 9 coming from MainActivity attaches no observer.
        if (!AppConfig.getBooleanMeta(this, "SUPPORT_GOOGLE_AD")
                && !mLoginVM.isAutoLogin()
                && (iLastLoginType == 0
                || iLastLoginType == 9
                && WelcomePageActivity.class.getSimpleName().equals(mFromActivity))) {
            googleAdsHelper.setObserver(new LoginPageListener(this));
        }
    }

    /**
     * The presenter must be initialized before the manager so that manager callbacks find it
     * ready.
     */
    private void initLoginManager(boolean useCurrent) {
        mLoginVM.init(useCurrent);
        mLoginManager = new ThirdPartyLoginManager(this);
        mLoginManager.setLoginCallback(this);
    }

    /**
     * The dialog has no cancel action, so dismissing it just leaves the page as it is. The boolean
     * reports whether the dialog was shown.
     */
    private boolean showApConnectDialogIfNeeded() {
        if (mLoginVM.isNetworkReady()) {
            CommonDialogs.showConfirmCancelDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), mLoginVM.getDeviceName()),
                    v -> {
                        getBarHelper().show();
                        mLoginVM.searchDevices();
                    }, null
            );
            return true;
        }
        return false;
    }

    // 记录上一个activity
    private String mFromActivity;

    /**
     * RESULT_OK branches by request code. Whatever the result, the manager then receives every
     * result so provider SDKs can finish their own flows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // A country is applied and saved only when the returned extra is present.
                    case mCountryCode:
                        if (data != null) {
                            CountryItem countryItem = null;
                            countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                            if (countryItem != null) {
                                applySelectedCountry(countryItem);
                                CountryHelper.Companion.setLoginCountry(countryItem);
                            }
                        }
                        break;
                    case 1001:
                        mUsernameEt.setText(data.getStringExtra("username"));
                        mPsdEt.setText(data.getStringExtra("password"));
                        break;
                    // Skipping the bind continues through mLoginVM.bindAccount behind the progress
                    // bar. A successful bind repeats the provider login for DataCenter types 5, 7,
                    // 8 and 9.
                    case 1004:// 绑定账户
                        if (data != null) {
                            if (StringUtils.contrast("JumpOverBindAccount", data.getAction())) {// 跳过绑定，直接进入体验
                                hideLoadingDialog();
                                mLoginVM.bindAccount();
                            } else if (StringUtils.contrast("BindAccountSuccessfully", data.getAction())) {// 绑定协议账号成功
                                Toast.makeText(LoginPageActivity.this, FunSDK.TS("bind_account_success"),
                                        Toast.LENGTH_SHORT).show();
                                hideLoadingDialog();
                                if (mLoginManager != null && DataCenter.getInstance().getLoginType(this) == 5) {
                                    mLoginManager.loginWechat();
                                } else if (mLoginManager != null && DataCenter.getInstance().getLoginType(this) == 7) {
                                    mLoginManager.loginFacebook();
                                } else if (mLoginManager != null && DataCenter.getInstance().getLoginType(this) == 8) {
                                    mLoginManager.loginLine();
                                } else if (mLoginManager != null && DataCenter.getInstance().getLoginType(this) == 9) {
                                    mLoginManager.loginPhone(googleAdsHelper, this, false);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case RESULT_CANCELED:
                if (requestCode == 1004) {// 取消绑定，停留在当前界面
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // Reached for every request and result code, after the page's own handling.
        if (mLoginManager != null) {
            mLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports true once the activity is finishing.
     */
    @Override
    public boolean isEnabled() {
        return isFinishing();
    }

    /**
     * Last keyboard state seen; only a change triggers a relayout.
     */
    boolean keyboardShown = false;

    /**
     * Waits 500 ms so the window resize has settled. When the keyboard appears, the content aligns
     * to the top and the register/forget row and the welcome image are hidden; when it disappears,
     * the content is centered and they return.
     */
    private void scheduleLayoutAdjust() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean keyboardNew = isKeyboardShownFor(mRootView);
                if (keyboardShown != keyboardNew) {
                    keyboardShown = keyboardNew;
                    if (keyboardShown) {
                        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mContentLl.getLayoutParams();
                        layout.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        setViewVisibility(R.id.rl_register_forget, View.GONE);
                        setViewVisibility(R.id.ivWelcome, View.GONE);
                    } else {
                        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mContentLl.getLayoutParams();
                        layout.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                        setViewVisibility(R.id.rl_register_forget, View.VISIBLE);
                        setViewVisibility(R.id.ivWelcome, View.VISIBLE);
                    }
                    mContentLl.requestLayout();
                }
            }
        }, 500);
    }

    /**
     * The keyboard counts as shown when the root's bottom exceeds the visible frame's bottom by
     * more than 100 dp.
     */
    private boolean isKeyboardShownFor(View rootView) {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        final DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        final int heightDiff = rootView.getBottom() - r.bottom;

        // 100 dp in pixels. For example, at density 3 the threshold is 300 px, so a bottom of 2400
        // with a visible bottom of 1500 gives 900 and counts as shown.
        final float pxToDp = metrics.density * 100.0F;
        return heightDiff > pxToDp;
    }

    /**
     * True for language zh with any country except TW or HK, compared without case; zh with an
     * empty country also returns true.
     */
    private boolean isChineseLocale() {
        String currentLanguage = Locale.getDefault().getLanguage();
        if (0 == currentLanguage.compareToIgnoreCase("zh")) {
            currentLanguage = Locale.getDefault().getCountry();
            if (0 != currentLanguage.compareToIgnoreCase("TW")
                    && 0 != currentLanguage.compareToIgnoreCase("HK")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismisses the bar, lets the manager finish a type-6 login, then opens MainActivity (passing
     * isAddAccount on) and closes this page.
     */
    @Override
    public void hideLoading() {
        getBarHelper().dismiss();
        if (DataCenter.getInstance().getLoginType(this) == 6) {
            mLoginManager.onGoogleLoginFinished();
        }

        // 跳转到首页
        Intent it = new Intent(this, MainActivity.class);
        if (isAddAccount) {
            it.putExtra("isAddAccount", true);
        }
        startActivity(it);

        finish();
    }

    /**
     * The network SDK is reinitialized only after privacy is agreed. The "auto_dl_upgrade_type"
     * preference (default 1) is passed to the SDK as attribute 5 on every resume.
     */
    @Override
    public void onResume() {
        if (PermissionHelper.isPrivacyAgreed(this)) {
            FunSDK.MyInitNetSDK();
        }
        // Called before super.onResume, so the attribute is set before the base class resumes.
        FunSDK.SetIntAttr(initFunSdkId(), 5, PreferenceHelper.getInstance(this).getInt("auto_dl_upgrade_type", 1));
        super.onResume();

    }

    /**
     * Credentials fill the fields only when both are non-empty.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (null != newIntent) {
            String username = newIntent.getStringExtra("username");
            String password = newIntent.getStringExtra("password");
            String registerPhone = newIntent.getStringExtra("registerPhone");

            if (!StringUtils.isStringNULL(username) && !StringUtils.isStringNULL(password)) {
                mUsernameEt.setText(username);
                mPsdEt.setText(password);
            }
            // A registered phone number is applied after the credentials check, so it wins when
            // both are present. It replaces the username, clears the password and opens the
            // keyboard on the password field.
            if (!StringUtils.isStringNULL(registerPhone)) {
                mUsernameEt.setText(registerPhone);
                mPsdEt.setText("");
                KeyboardUtils.showSoftInput(this.mPsdEt);
            }
        }
    }

    /**
     * The bar is dismissed only if it is showing for this context.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (LoadingDialog.isContextShowing(this)) {
            getBarHelper().dismiss();
        }
    }

    /**
     * The manager, the presenter and any pending logout are released before EventBus
     * unregistration, balancing the register call in onDataLoaded.
     */
    @Override
    public void onDestroy() {

        if (mLoginManager != null) {
            mLoginManager.destroy();
        }
        if (mLoginVM != null) {
            mLoginVM.unregister();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sticky, so the latest address change is delivered on registration as well; the caps are
     * reloaded from the current caps URL.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventAddressChange(AddressChangeEvent result) {
        loadThirdPartyLoginCaps();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Ignored until the views are bound. It dispatches codes 5 through 9 without the agreement
     * gate or the add-account logout; other codes only log.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOtherLogin(EmailOtherLoginEvent data) {
        if (mWechatLoginBt == null) return;
        switch (data.getLoginType()) {
            case 5:
                startWechatLogin();
                break;
            case 6:
                startGoogleLogin();
                break;
            case 7:
                startFacebookLogin();
                break;
            case 8:
                startLineLogin();
                break;
            case 9:
                startPhoneLogin(false);
                break;
        }
        DebugLog.logErrorMessage("tag1", "loginType " + data.getLoginType());
    }

    /**
     * logoutAsync runs on a new thread and onLogoutComplete on the main thread. The subscription
     * is kept so onDestroy can dispose it.
     */
    private void runLogout() {
         disposable = io.reactivex.Observable.create(this::logoutAsync)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Integer ii) -> onLogoutComplete(ii));
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        //如果没有配网，且是login则自动填写用户名，密码，自动登录
        if (!mLoginVM.isNetworkReady()) {
            // Runs after each showPhoneLocal, and everything up to the dropdown setup applies only
            // while the presenter reports the network not ready. Remember-password follows
            // isLoginAllowed, and a stored password hides the visibility toggle.
            if (mLoginVM.isLoginAllowed()) {
                if (mLoginVM.getSavedPassword().length() > 0) {
                    mPsdShowBtCh.setVisibility(View.GONE);
                }
                mRemPsdBtCh.setBtnValue(1);
            } else {
                mRemPsdBtCh.setBtnValue(0);
            }
            final boolean autoLogin = mLoginVM.isAutoLogin();
            mAutoLoginBtCh.setBtnValue(autoLogin ? 1 : 0);

            // Coming from MainActivity, the saved credentials are filled in and the last provider
            // button is re-clicked according to "last_login_type". Code 1 clicks nothing.
            if (StringUtils.contrast(MainActivity.class.getSimpleName(), mFromActivity)) {
                if (mLoginVM.isLoginAllowed()) {
                    mPsdEt.setText(mLoginVM.getSavedPassword());
                } else {
                    mPsdEt.setText("");
                }
                mUsernameEt.setText(mLoginVM.getUsername());
                int iLastLoginType = PreferenceHelper.getInstance(this).getInt("last_login_type", 0);
                if (iLastLoginType == 5) {
                    mWechatLoginBt.getLayout().performClick();
                } else if (iLastLoginType == 8) {
                    mLineLoginBt.getLayout().performClick();
                } else if (iLastLoginType == 7) {
                    mFacebookLoginBt.getLayout().performClick();
                } else if (iLastLoginType == 9) {
                    mPhoneLoginBt.getLayout().performClick();
                } else if (iLastLoginType == 6) {
                    mGoogleLoginBt.getLayout().performClick();
                }
            } else if (StringUtils.contrast(WelcomePageActivity.class.getSimpleName(), mFromActivity)
                    || TextUtils.equals(ThirdServiceActivity.class.getSimpleName(), mFromActivity)) {
                boolean isFaceDetect = (isChineseLocale() && AppConfig.getBooleanMeta(LoginPageActivity.this, "FACE_DETECT_SWITCH"));
                if (isFaceDetect) {
                    // The preference key is the saved account username when last_login_type is 1,
                    // and the saved third-party username otherwise. An int value of 1 under that
                    // key, together with auto login, starts the camera check.
                    String username = PreferenceHelper.getInstance(this).getInt("last_login_type", 0) == 1 ? PreferenceHelper.getInstance(getApplication()).getString("user_username", "") : PreferenceHelper.getInstance(getApplication()).getString("user_sys_username_wechat", "");
                    if (PreferenceHelper.getInstance(this).getInt(username, 0) == 1 && mLoginVM.isAutoLogin()) {
                        checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"), android.Manifest.permission.CAMERA);
                        // Returning here also skips installing the username dropdown adapter
                        // below.
                        return;
                    }
                }

                // Only when tryAutoLogin(0) returns false are the fields filled. Then, with auto
                // login on and both fields non-empty, an account login is sent only if
                // last_login_type is 1.
                if (!mLoginVM.tryAutoLogin(0)) {
                    if (mLoginVM.isLoginAllowed()) {
                        mPsdEt.setText(mLoginVM.getSavedPassword());
                    } else {
                        mPsdEt.setText("");
                    }
                    mUsernameEt.setText(mLoginVM.getUsername());

                    String userNameStr = mUsernameEt.getText().toString().trim();
                    String pwdStr = mPsdEt.getText().toString().trim();

                    if (mLoginVM.isAutoLogin()) {
                        if (AppUtils.isEmpty(userNameStr)) {
                            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                        } else if (AppUtils.isEmpty(pwdStr)) {
                            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                        } else {
                            int iLastLoginType = PreferenceHelper.getInstance(this).getInt("last_login_type", 0);
                            if (iLastLoginType == 1) {
                                mLoginVM.loginByAccount(userNameStr, pwdStr, 0);
                            }
                        }
                    }
                }
            }

        }
        // The saved-username dropdown and its item handler are installed only outside add-account
        // mode.
        if (!isAddAccount) {
            mUsernameEt.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, mLoginVM.getUrls()));
            mUsernameEt.setOnItemClickListener(this::onUsernameItemSelected);
        }
    }


    @Override
    public void onCountrySelected(PhoneLocalResp localResp) {
        // A null region is ignored, so the presenter keeps its previous one.
        if (localResp == null) {
            return;
        }

        mLoginVM.setPhoneResp(localResp);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Shows the AP dialog when needed and re-checks the keyboard layout. Then it either loads
        // regions (when none have arrived yet) or reapplies the saved country.
        showApConnectDialogIfNeeded();
        scheduleLayoutAdjust();
        if (countryList.size() == 0) {
            mLoginVM.initRegion(mLoginVM.isNetworkReady(), this);
        } else {
            restoreSelectedCountry();
        }
    }

    @Override
    public void showPhoneLocal(List<PhoneLocalResp> list, PhoneLocalResp phoneLocalResp) {
        // A null list keeps the previous countryList.
        if (list != null) {
            countryList.clear();
            countryList.addAll(list);
        }

        // With both a list and a detected region, a country list view is inflated off-screen with
        // its adapter, and the detected region is sent to the presenter.
        if (list != null && phoneLocalResp != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);

            initCountryRecycler(view);
            adapter = new CountryAdapter(getBaseContext(), list, this);
            adapter.notifyDataSetChanged();
            countryRecycle.setAdapter(adapter);
            onCountrySelected(phoneLocalResp);
        }
        try {
            // The presenter's current country then overrides that choice when it matches an entry,
            // because this step runs last. Exceptions, such as a null countryRemark, are caught
            // and printed.
            if (mLoginVM != null) {
                CountryItem countryItem = mLoginVM.getCurrentCountry();
                if (countryItem != null && list != null) {
                    for (PhoneLocalResp info : list) {
                        if (info.getCountryRemark().equals(countryItem.getIndex())) {
                            mLoginVM.setPhoneResp(info);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always runs, even when the list is null.
        this.refreshLoginState();

    }


    @Override
    public void onBackPressed() {
        // In add-account mode, back does nothing while the cancel text is not VISIBLE, which
        // covers the time during and after logoutAndSwitch.
        if (isAddAccount) {
            if (mCancelLoginTv.getVisibility() != View.VISIBLE) {
                return;
            }

        }
        if (!isFinishing()) {
            super.onBackPressed();
        }
        // Outside add-account mode, leaving this page also exits the application.
        if (MyApplication.getInstance() != null && !isAddAccount) {
            MyApplication.getInstance().exitApp();
        }
    }

    @Override
    public boolean isCountrySelected(int i) {
        // Handles error codes from the login flow and returns true when this page dealt with one.
        // The bar is dismissed first whatever the code.
        getBarHelper().dismiss();
        // Five specific codes each open BindOtherAccount with their login type under request code
        // 1004: -604044 → 6, -604046 → 8, -604042 → 7, -604034 → 5, -604036 → 9.
        if (i == -604044) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 6);
            startActivityForResult(intent, 1004);
            return true;
        }
        if (i == -604046) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 8);
            startActivityForResult(intent, 1004);
            return true;
        }
        if (i == -604042) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 7);
            startActivityForResult(intent, 1004);
            return true;

        }
        if (i == -604034) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 5);
            startActivityForResult(intent, 1004);
            return true;
        }
        if (i == -604036) {
            Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
            intent.putExtra("Login_type", 9);
            startActivityForResult(intent, 1004);
            return true;
        }
        // An invalid password with the country ready and a numeric username shows the
        // phone-or-password dialog; otherwise it returns false.
        if (i == EFUN_ERROR.EE_PASSWORD_NOT_VALID) {
            if (mLoginVM.isCountryReady() && AppUtils.isNumeric(mLoginVM.getUsername())) {
                String errorMsg = FunSDK.TS("TR_Phone_Number_Or_Password_Error");
                CommonDialogs.showConfirmDialog(this, errorMsg, null);
                return true;
            }
            return false;

        }

        // These three codes replay the last provider button from "last_login_type"; the phone
        // button is clicked directly rather than through its layout. Any other type returns false.
        if (i == -605010 || i == -605011 || i == -605012) {
            int iLastLoginType = PreferenceHelper.getInstance(LoginPageActivity.this).getInt("last_login_type", 0);
            if (iLastLoginType == 5) {// 微信登录
                performClickOn(mWechatLoginBt, null);
            } else if (iLastLoginType == 8) {// Line协议登录
                performClickOn(mLineLoginBt, null);
            } else if (iLastLoginType == 7) {//FaceBook协议登录
                performClickOn(mFacebookLoginBt, null);
            } else if (iLastLoginType == 9) {//Phone协议登录
                mPhoneLoginBt.performClick();
            } else if (iLastLoginType == 6) {//Google协议登录
                performClickOn(mGoogleLoginBt, null);
            } else {
                return false;
            }
            return true;
        }


        return false;
    }

}
