/*
 * Drives the login screen's sign-in flows through FunSDK: account or phone login, several
 * token-based logins, automatic re-login from stored credentials, and two device-only modes chosen
 * in initSdkMode. The constructor runs initFields, which registers this object with FunSDK as the
 * receiver of results and loads saved credentials; init then starts the network layer, the region
 * lookup and a connectivity check. Each login method sends an asynchronous SDK request, and
 * OnFunSDKResult routes the reply by message id: some errors are retried or shown in a dialog, and
 * successes reach onLoginSuccess, which stores credentials, the device list and login-type
 * preferences. Fields such as loginType, openId, thirdPartyLogin and deviceInfo carry state from a
 * request to its reply.
 */
package login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceListCache;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.TaskRunner;
import com.sydevia.utils.ToastUtils;

import java.io.File;
import java.util.List;

import ads.AdPolicy;
import app.ads3.AdConfig;
import app.analytics.EventDispatcher;
import app.context.ActivityTracker;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import app.region.PhoneCountryCache;
import common.BytesUtils;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import phone.region.CountryView;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.AppSettingsChecker;
import push.MpsLinkManager;
import push.PasswordStore;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Implementing IFunSDKResult lets FunSDK deliver replies for sdkHandle to OnFunSDKResult.
 */
public class LoginPresenter implements  IFunSDKResult {

    /**
     * Set to true by the token logins and tryAutoLogin, and to false by loginByAccount and local
     * mode; it decides which retry path and which persistence branch a reply takes.
     */
    public boolean thirdPartyLogin = false;
    /**
     * Loaded in initFields; onLoginSuccess stores these values, not userName, for an account
     * login, so callers update them through the setters before the reply arrives.
     */
    public String savedUsername = "";
    public String savedPassword = "";

    public void setSavedPassword(String savedPassword) {
        this.savedPassword = savedPassword;
    }

    public void setSavedUsername(String savedUsername) {
        this.savedUsername = savedUsername;
    }

    /**
     * Token of the last token-based login, kept so the retry path can send it again; extraId is
     * used only by loginByFacebook.
     */
    public String openId;
    public String extraId;
    /**
     * The name and password last passed to loginByAccount, kept so a retried account login can
     * resend them.
     */
    public String userName;
    public String userPassword;
    /**
     * 0 until a token login or tryAutoLogin sets it; 5, 6, 7, 8 and 9 are the values set by
     * loginByWechat, loginByGoogle, loginByFacebook, loginByLine and loginByMobile, and they
     * select both the stored-credential keys and the retry method.
     */
    public int loginType = 0;
    /**
     * Id returned by FunSDK.GetId; every SDK request passes it so the reply comes back to
     * OnFunSDKResult.
     */
    public int sdkHandle;
    /**
     * Created by the 5126 reply and completed by the 5150 reply before addLocalDevice registers
     * it.
     */
    public SDBDeviceInfo deviceInfo;
    public Disposable loginDisposable;

    // 手机本地号码
    public PhoneLocalResp phoneResp;
    /**
     * Null until initRegion runs, which isCountryReady checks for.
     */
    public PhoneCountryCache regionLoader;
    /**
     * Read in init from user_is_auto_login, a value that onLoginSuccess writes.
     */
    public boolean autoLogin;

    public CountryView loginView;
    public AppSettingsChecker initHelper;
    public boolean initialized;
    public boolean loginInProgress = false;  // true only when user actively submits credentials
    /**
     * A value of 0 means no start time was given, so the account success event is sent without a
     * duration.
     */
    public long loginStartTime = 0;  // Track login start time (login in progress)
    /**
     * Encoded form of the last account name; onLoginSuccess passes it to setMediaKey, and it stays
     * empty if no account login has run.
     */
    public String encodeName = "";

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isLoginAllowed() {
        return true;
    }

    public boolean isCloudEnabled() {
        return true;
    }

    /**
     * onRegionLoaded treats a null result as "no country chosen yet".
     */
    public CountryItem getCurrentCountry() {
        return CountryHelper.Companion.getSavedCountry(loginView.getContext());
    }

    /**
     * Stays false until initRegion has assigned regionLoader; it gates the country-code prefix
     * that loginByAccount adds to phone numbers.
     */
    public boolean isCountryReady() {
        return regionLoader != null && regionLoader.isGlobalTelEnabled();
    }
    /**
     * Uses the same check that initSdkMode uses to choose AP mode.
     */
    public boolean isNetworkReady() {
        return initHelper.hasValidSettings();
    }

    /**
     * Taken from initHelper in initFields; it supplies the name for local devices and the device
     * type when a search record reports type 0.
     */
    public DeviceNameProvider deviceNameSource;

    /**
     * Every stored user name, read from PasswordStore in initFields.
     */
    public String[] urls;

    /**
     * One-shot flag, so each presenter sends at most one success event; only the constructor
     * resets it.
     */
    public boolean shouldReportSuccess = true;

    /**
     * initFields needs the view's context; without one it returns early, and initHelper and
     * sdkHandle stay unset.
     */
    public LoginPresenter(@NonNull final CountryView loginView){
        this.loginView = loginView;
        shouldReportSuccess = true;
        initFields();
    }

    /**
     * Runs on the scheduler thread of searchDevices and emits one mode value: 0 for AP mode when
     * hasValidSettings holds, otherwise 1 for local mode. An exception is only printed, so nothing
     * is emitted and the subscriber is never called.
     */
    private void initSdkMode(ObservableEmitter<Integer> emitter) throws Exception {
        try {
            // 判断是否处于AP设备联网网络下
            if (initHelper.hasValidSettings()) {
                // 去除设备列表缓存

                DeviceBaseActivity.clearCookies();
                // Push is stopped, login type 3 is recorded and the device list is cleared before
                // the SDK switches to AP mode, so no account devices are left over.
                MpsLinkManager.stopPushService(this.loginView.getContext());
                DataCenter.getInstance().setLoginType(3);
                DataCenter.getInstance().clearDevices();
                FunSDK.SysInitAsAPModle(MyApplication.logPath);
                emitter.onNext(0);
            } else {
                thirdPartyLogin = false;
                DataCenter.getInstance().setLoginType(2);
                DataCenter.getInstance().setLoginUser("local_login_user");
                // The loading dialog is posted to the main looper because this code runs on a
                // background thread.
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialog.getInstance(this.loginView.getContext()).show());

                MpsLinkManager.stopPushService(this.loginView.getContext());
                FunSDK.SysInitLocal(MyApplication.logPath);
                emitter.onNext(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The emitted mode picks the SDK call: 0 runs DevSearchDevice, 1 runs SysGetDevList with empty
     * credentials. Either reply arrives in OnFunSDKResult.
     */
    public void searchDevices() {
        loginDisposable = Observable.create((ObservableEmitter<Integer> event) -> initSdkMode(event))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // While the view reports itself as enabled, the value is ignored and the
                        // subscription is not disposed.
                        if (loginView.isEnabled()) {
                            return;
                        }

                        // Only one value is ever emitted per search, so the subscription is
                        // dropped once it has been handled.
                        if (loginDisposable != null && !loginDisposable.isDisposed()) {
                            loginDisposable.dispose();
                            loginDisposable = null;
                        }

                        if (integer == 0) {
                            FunSDK.DevSearchDevice(sdkHandle, 0, 0);
                        } else if (integer == 1) {
                            FunSDK.SysGetDevList(sdkHandle, "", "", 0);
                        }
                    }
                });
    }

    /**
     * Re-logs in with the credentials saved for last_login_type and returns true only when a
     * request was sent. Example: with last type 9, an empty user_username_phone and a non-empty
     * user_username_wechat, the request uses the user_username_wechat name and the wechat
     * password, while loginType becomes 9.
     */
    public boolean tryAutoLogin(int seq) {
        Context context = loginView.getContext();
        if (context == null)
            return false;

        int i = PreferenceHelper.getInstance(context).getInt("last_login_type", 0);

        // Both the autoLogin preference and an overseas login are required; otherwise nothing is
        // sent.
        if (autoLogin && DataCenter.getInstance().isOverseasLogin(context)) {
            String name = null;
            String password = null;
            if (i == 5) {
                name = PreferenceHelper.getInstance(context).getString("user_username_wechat_new", "");
                password = PasswordStore.getInstance(context).getWechatPassword(context);
            } else if (i == 9) {
                name = PreferenceHelper.getInstance(context).getString("user_username_phone", "");
                password = PasswordStore.getInstance(context).getPhonePassword(context);
            } else if (i == 7) {
                name = PreferenceHelper.getInstance(context).getString("user_username_facebook", "");
                password = PasswordStore.getInstance(context).getFacebookPassword(context);
            }else if(i == 8){
                name = PreferenceHelper.getInstance(context).getString("user_username_line","");
                password = PasswordStore.getInstance(context).getLinePassword(context);
            }else if(i == 6){
                name = PreferenceHelper.getInstance(context).getString("user_username_google","");
                password = PasswordStore.getInstance(context).getGooglePassword(context);
            }

            // Also covers a stored type outside 5–9, where name is still null.
            if (StringUtils.isStringNULL(name))
            {
                name = PreferenceHelper.getInstance(context).getString("user_username_wechat", "");
                password = PasswordStore.getInstance(context).getWechatPassword(context);
            }

            if (!StringUtils.isStringNULL(name))
            // 需要全部记录才能自动登录
            {
                thirdPartyLogin = true;

                LoadingDialog.getInstance(context).show();
                LoadingDialog.getInstance(context).setCanceledOnTouchOutside(false);
                // Recording the type lets a failed reply retry through tryAutoLogin again.
                loginType = i;
                FunSDK.SysGetDevList(
                        sdkHandle,
                        name,
                        password,
                        seq);
                DataCenter.getInstance().setLoginType(i);
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Stores the credentials for later retries, then sends SysGetDevList; a missing context or an
     * empty name returns before any request. When region data is ready and the name matches the
     * phone rule, the name gets the country number as a prefix: with country number 44 and
     * 7700900000 the account becomes "44:7700900000".
     */
    public void loginByAccount(String userName, String userPassword, int seq){
        this.userName = userName;
        this.userPassword = userPassword;
        Context context = loginView.getContext();

        if (context == null || TextUtils.isEmpty(this.userName))
            return;

        boolean isPhone = false;
        String phoneName = userName;
        if (isCountryReady() && null != phoneResp && !TextUtils.isEmpty(phoneResp.getHead()) && AppUtils.isPhoneNumber(phoneName, phoneResp.getPhoneNumberRule())) {
            phoneName = String.format("%s:%s", phoneResp.getCountryNum(), phoneName);
            DataCenter.getInstance().setNickname(phoneResp.getCountryNum());
            isPhone = true;
        } else {
            DataCenter.getInstance().setNickname(null);
        }

        thirdPartyLogin = false;

        LoadingDialog.getInstance(context).show();
        LoadingDialog.getInstance(context).setCanceledOnTouchOutside(false);
        DebugLog.logDebugMessage("tag1",phoneName);

        // 设置开关(该用户关闭打点功能)
        EventDispatcher.setDisabledForAccount(phoneName);
        // Both branches mark the login as user-submitted; only the analytics event differs.
        if (isPhone) {
            loginInProgress = true;  // Only track phone login when user submits
            new EventTracker(AppEvent.PhoneLogin).send();
        } else {
            // 录入登录中的行为
            loginInProgress = true;  // Only track when user submits credentials
            new EventTracker(AppEvent.AccountOrEmailLogin).send();
        }
        CountryItem ci = CountryHelper.Companion.getSavedCountry(context);
        if (ci != null)
            FunSDK.Log("登录IP" + ci);

        // 防止出现特殊字符。
        FunSDK.Log("SysGetDevList userName:" + phoneName + " encode:" + BytesUtils.encodeString(phoneName));
        // The same encoded name is sent to the SDK and kept for setMediaKey on success.
        encodeName = BytesUtils.encodeString(phoneName);

        FunSDK.SysGetDevList(
                sdkHandle,
                BytesUtils.encodeString(phoneName),
                userPassword,
                seq);

        // Login type 1 is recorded right after the request, ahead of the asynchronous reply that
        // onLoginSuccess handles.
        DataCenter.getInstance().setLoginType(1);
    }

    /**
     * When SUPPORT_GLOBAL_TEL is on, it shows a loading dialog and requests regions
     * asynchronously, and onRegionLoaded dismisses the dialog later. With closeLoadingDialog set,
     * the dialog is dismissed right after the request is sent, before any result. Without the
     * feature, the view only gets null phone data.
     */
    public void initRegion(final boolean closeLoadingDialog, final Context context) {
        regionLoader = PhoneCountryCache.getInstance(context);
        if (AppConfig.isSupported(context, "SUPPORT_GLOBAL_TEL")) {
            LoadingDialog.getInstance(context).showWithMessage(FunSDK.TS("TR_Initializing"));

            // 获取数据
            regionLoader.requestRegions(
                    (list, phoneLocalResp, capability, regionBean) -> onRegionLoaded(context, list, phoneLocalResp, capability, regionBean));

            if (closeLoadingDialog) {
                LoadingDialog.getInstance(context).dismiss();
            }
        } else {
            // 显示手机号码地址
            loginView.showPhoneLocal(null, null);
        }
    }

    /**
     * Picks the login country. A saved choice wins; otherwise, on an install that is not an
     * upgrade, the country is derived from the detected phone locale or the region bean, and an
     * event is logged. phoneResp is then matched to that country, and the result is saved and
     * shown.
     */
    private void onRegionLoaded(Context context, List<PhoneLocalResp> list, PhoneLocalResp phoneLocalResp, List<RegionBean> capability, RegionBean regionBean) {
        CountryItem ci = getCurrentCountry();
        if (ci == null && !DeviceUtils.isUpgradeCoverInstall(context)) {
            // A fixed label is reported when no phone locale was detected.
            String country = "无默认";
            if (phoneLocalResp != null)
                country = phoneLocalResp.getCountry();
            EventTracker tracker = new EventTracker(AppEvent.LOGIN_COUNTRY_NAME)
                    .addParam("countryName", country);
            tracker.send();
            if (phoneLocalResp != null) {
                ci = CountryManager.INSTANCE.selectCountryByResp(context, phoneLocalResp, capability);
            } else if (regionBean != null) {
                ci = CountryManager.INSTANCE.selectCountryByRegion(context, regionBean);
            }
        }

        // 关闭loading
        LoadingDialog.getInstance(context).dismiss();
        // 显示电话号码前缀地址
        loginView.showPhoneLocal(list, phoneLocalResp);

        // 清空上次选择的国家
        phoneResp = null;

        if (ci != null) {
            if (list != null) {
                for (PhoneLocalResp it : list) {
                    // The first entry whose country remark equals the chosen country's index
                    // becomes phoneResp; with no match phoneResp stays null, and loginByAccount
                    // then adds no country prefix.
                    if (it.getCountryRemark().equals(ci.getIndex())) {
                        phoneResp = it;
                        break;
                    }
                }
            }
            // 保存参数
            CountryHelper.Companion.setLoginCountry(ci);
            // 显示国家地址和国旗
            loginView.showCountry(ci);
        } else {
            // With no country chosen, the detected phone locale is used as phoneResp directly, or
            // the region bean is converted; ci can still be null, and it is saved and shown as is.
            if (phoneLocalResp != null) {
                phoneResp = phoneLocalResp;
                ci = CountryHelper.Companion.findCountryByRemark(phoneLocalResp);
            } else if (regionBean != null) {
                ci = regionBean.toPhoneLocalResp();
            }
            CountryHelper.Companion.setLoginCountry(ci);
            // 显示国家地址和国旗
            loginView.showCountry(ci);
        }
    }

    public void setPhoneResp(PhoneLocalResp phoneResp) {
        this.phoneResp = phoneResp;
    }

    public void setLoginStartTime(long startTime) {
        this.loginStartTime = startTime;
    }

    /**
     * Sends the code with the fixed tag "wx" and type 1. The retry path calls this again with
     * msgContent.seq + 1, so seek counts attempts.
     */
    public void loginByWechat(String code, int seek){
        openId = code;
        loginType = 5;
        // 录入登录中的行为
        new EventTracker(AppEvent.LOGIN_THIRD_LOGIN).addParam("login_type", "wx").send();
        FunSDK.SysGetDevListEx(
                sdkHandle,
                code,
                "wx",
                1,
                seek);
        thirdPartyLogin = true;
    }

    /**
     * Unlike the other token logins, it uses LoginByLocalPhoneNumber instead of SysGetDevListEx.
     */
    public void loginByMobile(String code, int seek){
        openId = code;
        loginType = 9;
        // 录入登录中的行为
        new EventTracker(AppEvent.LOGIN_THIRD_LOGIN).addParam("login_type", "mb").send();

        DebugLog.logDebugMessage("tag1", "openId = " + code);
        FunSDK.LoginByLocalPhoneNumber(sdkHandle, code, "YOUR_APP_ID", seek);
        thirdPartyLogin = true;
    }

    public void loginByLine(String code, int seek){
        openId = code;
        loginType = 8;
        // 录入登录中的行为
        new EventTracker(AppEvent.LOGIN_THIRD_LOGIN).addParam("login_type", "line").send();
        FunSDK.SysGetDevListEx(
                sdkHandle,
                code,
                "line_icsee",
                1,
                seek);
        thirdPartyLogin = true;
    }

    /**
     * The token is embedded in the tag as "fb_" + token with type 4, and kept in extraId so a
     * retry can rebuild it.
     */
    public void loginByFacebook(String code, String token, int seek){
        openId = code;
        extraId = token;
        loginType = 7;
        // 录入登录中的行为
        new EventTracker(AppEvent.LOGIN_THIRD_LOGIN).addParam("login_type", "fb").send();
        FunSDK.SysGetDevListEx(
                sdkHandle,
                code,
                "fb_" + token,
                4,
                seek);
        thirdPartyLogin = true;
    }

    /**
     * Unlike the other token logins, it sends no analytics event.
     */
    public void loginByGoogle(String code, int seek){
        openId = code;
        loginType = 6;
        FunSDK.SysGetDevListEx(
                sdkHandle,
                code,
                "gg_icsee",
                1,
                seek);
        thirdPartyLogin = true;
    }

    /**
     * Checks run in this order: missing context, the 5212 session release, the
     * authentication-failure code, then any negative arg1 as an error, and finally the success
     * cases switched on msg.what. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        Context context = loginView.getContext();
        if (context == null)
            return 0;

        if (msg.what == 5212) {
            ActivityTracker.releaseSession();
        }

        // EE_CLOUD_AUTHENTICATION_FAILURE

        if (msg.arg1 == -213630) {
            LoadingDialog.getInstance(context).dismiss();
            Toast.makeText(context, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG).show();
            return 0;
        }

        // A negative arg1 marks an error; it is logged and reported before the message-specific
        // handling below.
        if (msg.arg1 < 0) {
            DebugLog.logError("dbg","what:"+msgContent.str+" LoginResult:"+msg.arg1);
            // 录入登录出错的结果
            new EventTracker(AppEvent.LOGIN_SUBMIT_ERROR).addParam("error_code_str", "" + msg.arg1).addParam("request_code", "" + msg.what).send();

            if(msg.what == 5212)
            {
                // These two codes end with a rate-limit toast and no error dialog.
                if (msg.arg1 == -605005|| msg.arg1 == -619003) {
                    ToastUtils.showByKey("EE_ACCOUNT_USER_REQUEST_TOO_FREQUENT");
                    ActivityTracker.releaseSession();
                    return 0;
                }
            }

            // When the device credential request fails, the device is still added, with login name
            // admin and an empty password.
            if (msg.what == 5150) {
                BytesUtils.setValue(deviceInfo.st_4_loginName, "admin");
                AppUtils.saveDeviceLogin(deviceInfo.getSN(), "admin", "");
                addLocalDevice();
                return 0;
            }

            // This code closes the dialog and hands control to the view's loading state instead of
            // showing an error.
            if (msg.what == 5000
                    && (msg.arg1 == -604025)) {
                // 关闭loading
                LoadingDialog.getInstance(context).dismiss();
                loginView.showLoading();
                return 0;
            }

            // These three codes are retried while seq < 3. Example: a request sent with seq 1
            // retries with 2, then 3; the reply at seq 3 fails the check and falls through to the
            // error dialog.
            if (msg.what == 5000
                    && (msg.arg1 == -99988 || msg.arg1 == -99993 || msg.arg1 == -99987)) {
                if (msgContent.seq < 3) {
                    // 再次登录
                    if (!thirdPartyLogin) {
                        loginByAccount(userName, userPassword, msgContent.seq + 1);
                        return 0;
                    } else {
                        // 先判断一次，可能使用是微信登录，可能用的是手机登录或者是帐号登录
                        if (loginType != 0) {
                            // Token logins first retry with stored credentials; only if
                            // tryAutoLogin sends nothing is the saved openId sent again.
                            if (tryAutoLogin(msgContent.seq + 1)) {
                                return 0;
                            }
                        }
                        if (loginType == 5) {
                            loginByWechat(openId, msgContent.seq + 1);
                            return 0;
                        } else if (loginType == 9) {
                            loginByMobile(openId, msgContent.seq + 1);
                            return 0;
                        } else if (loginType == 7) {
                            loginByFacebook(openId, extraId, msgContent.seq + 1);
                            return 0;
                        }else if (loginType == 8){
                            loginByLine(openId,msgContent.seq + 1);
                            return 0;
                        }else if (loginType == 6) {
                            loginByGoogle(openId, msgContent.seq + 1);
                            return 0;
                        }
                    }
                }
            }
            // Reached when retries are used up, when loginType matches no method, or for any other
            // error; the dialog is skipped when the view's isCountrySelected returns true for the
            // code.
            if (!loginView.isCountrySelected(msg.arg1))
                ErrorHandler.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, false, false, false);
            return 0;
        }

        switch (msg.what) {
            // A positive arg1 loads the device list from pData, hides loading, runs the version
            // handling, then deletes the CSFile.db file in the background.
            case 5060:
                if (msg.arg1 > 0) {
                    Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
                    // 去除设备列表缓存
                    DeviceBaseActivity.clearCookies();

                    // 为了保证服务和助手的一致性，不再保留服务的数据。。
                    DataCenter.getInstance().loadDevicesFromBytes(msgContent.pData);
                    // 关闭loading
                    loginView.hideLoading();
                    // 处理版本变化的时候的一些行为变化
                    handleVersionChange(context);

                    // 清除老版本数据(方便以后的维护)
                    cleanDeviceFile(context);
                }
                break;
            case 5004:
                loginView.hideLoading();
                break;
            // arg2 is the number of SDK_CONFIG_NET_COMMON_V2 records in pData. Only the first is
            // used: its serial and device type seed deviceInfo, and a GetRandomUser config request
            // follows, whose reply is parsed in the 5150 case.
            case 5126:
                byte[] data = msgContent.pData;
                deviceInfo = new SDBDeviceInfo();
                if (msg.arg2 > 0) {
                    SDK_CONFIG_NET_COMMON_V2[] mNetCommons = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                    for (int i = 0; i < mNetCommons.length; i++) {
                        mNetCommons[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    BytesUtils.bytesToObjects(mNetCommons, data);
                    BytesUtils.copyValue(deviceInfo.st_0_Devmac, mNetCommons[0].st_14_sSn);
                    // The record's type is assigned and tested in one step; 0 falls back to a type
                    // derived from the device name.
                    if ((deviceInfo.st_7_nType = mNetCommons[0].st_15_DeviceType) == 0) {
                        deviceInfo.st_7_nType = DeviceNameProvider.getDeviceType(deviceNameSource.getDeviceName());
                    }
                    FunSDK.DevConfigJsonNotLogin(sdkHandle, deviceInfo.getSN(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                    return 0;
                }
                // With no records, the device gets a fixed address and login name admin and is
                // added at once.
                BytesUtils.setValue(deviceInfo.st_0_Devmac, "192.168.10.1:34567");
                BytesUtils.setValue(deviceInfo.st_4_loginName, "admin");
                addLocalDevice();
                return 0;

            // Decrypts the GetRandomUser Info with the device serial to get a user and password; a
            // parse failure, a missing field or an empty result falls back to admin with an empty
            // password.
            case 5150:
                String strjson = BytesUtils.bytesToString(msgContent.pData);
                String name = null;
                String pass = null;

                if (!AppUtils.isNullOrEmpty(strjson)) {
                    try {
                        JSONObject jsonRsp = JSON.parseObject(strjson);

                        if (jsonRsp != null) {
                            JSONObject jsonGetRand = jsonRsp
                                    .getJSONObject("GetRandomUser");
                            if (jsonGetRand != null) {
                                String EncodeInfo = jsonGetRand
                                        .getString("Info");
                                String info = AppUtils.decryptDeviceInfo(deviceInfo.getSN(), EncodeInfo);
                                if (!AppUtils.isNullOrEmpty(info)) {
                                    PasswordBean passInfo = PasswordBean.decEncode(info);
                                    if (passInfo != null) {
                                        name = passInfo.getUser();
                                        pass = passInfo.getPwd();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) {
                    BytesUtils.setValue(deviceInfo.st_4_loginName, name);
                    BytesUtils.setValue(deviceInfo.st_5_loginPsw, pass);
                    AppUtils.saveDeviceLogin(deviceInfo.getSN(), name, pass);
                } else {
                    BytesUtils.setValue(deviceInfo.st_4_loginName, "admin");
                    AppUtils.saveDeviceLogin(deviceInfo.getSN(), "admin", "");
                }

                addLocalDevice();
                break;

            // Messages 5000 and 5212 share the same success handling.
            case 5000:
                onLoginSuccess(msgContent.str, msgContent.pData);
                break;
            case 5212:
                onLoginSuccess(msgContent.str, msgContent.pData);
                break;
            // Syncs the view's country index with the recorded login type.
            case 8504:
                loginView.setCountryIndex(DataCenter.getInstance().getLoginType(context));
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Names the device from deviceNameSource and registers it with both DataCenter and the SDK;
     * with no deviceInfo, it only hides loading.
     */
    public final void addLocalDevice(){
        if (deviceInfo != null) {
            BytesUtils.setValue(deviceInfo.st_1_Devname, deviceNameSource.getDeviceName());
            DataCenter.getInstance().addDevice(deviceInfo);
            FunSDK.SysAddDevice(sdkHandle, BytesUtils.objectToBytes(deviceInfo), "", "", 0);
        }else{
            loginView.hideLoading();
        }
    }

    public String getDeviceName(){
        return deviceNameSource.getDeviceName();
    }

    public String getSavedPassword() {
        return savedPassword==null?"":savedPassword;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getUsername() {
        return savedUsername;
    }

    /**
     * Passes the current handle, 0 before the first call, and this object as receiver; the
     * returned id replaces it.
     */
    public void initHandle(){
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }

    /**
     * Tries to add devices from CSFile.db; only when SysAddDevByFile returns 0 or less does it
     * fall back to the bytes in pData and hide loading.
     */
    public final void loadDeviceFile(Context context,byte[] pData){
        String dbFilename = AppUtils.getStoragePath(context) + File.separator + "CSFile.db";
        if(FunSDK.SysAddDevByFile(sdkHandle, dbFilename, 0) <= 0){
            Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
            // 去除设备列表缓存
            DeviceBaseActivity.clearCookies();

            // 为了保证服务和助手的一致性，不再保留服务的数据。。
            DataCenter.getInstance().replaceDevicesFromBytes(pData);
            // 关闭loading
            loginView.hideLoading();
            // 处理版本变化的时候的一些行为变化
            handleVersionChange(context);
        }
    }


    /*
     * 登录成功
     */
    public final void onLoginSuccess(String userInfo, byte[] pData) {
        // Stores the session after a successful login. Token logins parse userInfo and save
        // credentials under the login type's keys; account logins save savedUsername and
        // savedPassword. Both then replace the device list, restart push, write login-type
        // preferences and fetch login params in the background.
        Context context = loginView.getContext();
        if (context == null)
            return;

        // Only this branch stores credentials; otherwise, only the local mode (type 2) loads the
        // device file.
        if (DataCenter.getInstance().isPrivateLogin(context)) {
            // 线上帐号登录方式
            if (thirdPartyLogin) {
                if (userInfo == null) {
                    Toast.makeText(context, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (shouldReportSuccess && loginInProgress) {
                    shouldReportSuccess = false;  // Prevent duplicate
                    new EventTracker(AppEvent.LOGIN_THIRD_SUCCESS).send();
                }

                // userInfo carries credentials, so only its arrival is logged
                DebugLog.logDebugMessage("tag1", "userInfo received");

                // Clears the default account credentials, so a later start does not mix them with
                // the token login.
                PreferenceHelper.getInstance(context).putString("user_username", ""); // save Default User
                PasswordStore.getInstance(context).saveUserPassword(context, "");

                String email = "";
                String password = "";
                String nick_name = "";
                String sysUserName = "";
                // userInfo holds ';'-separated key=value pairs, tested by substring in the order
                // name, uaes, paes, sysUserName, and the value after the first '=' is taken.
                // Example: "name=Al;uaes=a@b;paes=xyz" gives nick_name Al, email a@b and password
                // xyz.
                String[] userInfos = userInfo.split("\\;");
                for (int i = 0; i < userInfos.length; i++) {
                    if (userInfos[i] != null) {
                        if (userInfos[i].contains("name")) {
                            nick_name = userInfos[i].substring(userInfos[i].indexOf("=") + 1, userInfos[i].length());
                        } else if (userInfos[i].contains("uaes")) {
                            email = userInfos[i].substring(userInfos[i].indexOf("=") + 1, userInfos[i].length());
                        } else if (userInfos[i].contains("paes")) {
                            password = userInfos[i].substring(userInfos[i].indexOf("=") + 1, userInfos[i].length());
                        } else if (userInfos[i].contains("sysUserName")) {
                            sysUserName = userInfos[i].substring(userInfos[i].indexOf("=") + 1, userInfos[i].length());
                        }
                    }
                }
                DeviceTypes.recordUser(context, email, "");

                // These keys are the same ones tryAutoLogin reads for each login type.
                if (loginType == 5) {
                    PreferenceHelper.getInstance(context).putString("user_username_wechat_new", email);
                    PasswordStore.getInstance(context).saveWechatPassword(context, password);
                } else if (loginType == 9) {
                    PreferenceHelper.getInstance(context).putString("user_username_phone", email);
                    PasswordStore.getInstance(context).savePhonePassword(context, password);
                } else if (loginType == 7) {
                    PreferenceHelper.getInstance(context).putString("user_username_facebook", email);
                    PasswordStore.getInstance(context).saveFacebookPassword(context, password);
                } else if (loginType == 8) {
                    PreferenceHelper.getInstance(context).putString("user_username_line", email);
                    PasswordStore.getInstance(context).saveLinePassword(context, password);
                } else if (loginType == 6) {
                    PreferenceHelper.getInstance(context).putString("user_username_google", email);
                    PasswordStore.getInstance(context).saveGooglePassword(context, password);
                }

                // Clears the fallback key that tryAutoLogin reads when a type-specific name is
                // empty.
                PreferenceHelper.getInstance(context).putString("user_username_wechat", "");
                PreferenceHelper.getInstance(context).putString("nick_name", nick_name); // save nick_name

                DataCenter.getInstance().setLoginUser(email);
                DataCenter.getInstance().setLoginPassword(password);
                DataCenter.getInstance().setMediaKey(encodeName);

                // Skipped only when sysUserName equals the email and is longer than 128
                // characters.
                if (!sysUserName.equals(email) || sysUserName.length() <= 128) {
                    PreferenceHelper.getInstance(context).putString("user_sys_username_wechat", sysUserName);
                }
            } else {
                if (shouldReportSuccess && loginInProgress) {
                    shouldReportSuccess = false;  // Prevent duplicate
                    if (loginStartTime != 0) {
                        // Duration is sent in whole seconds: a start 4500 ms earlier gives dTime
                        // 4.
                        long duration = System.currentTimeMillis() - loginStartTime;
                        new EventTracker(AppEvent.LOGIN_ACCOUNT_SUCCESS).addParam("dTime", duration / 1000).send();
                    } else {
                        new EventTracker(AppEvent.LOGIN_ACCOUNT_SUCCESS).send();
                    }
                }
                DeviceTypes.recordUser(context, savedUsername, "");

                PreferenceHelper.getInstance(context).putString("user_username", savedUsername);
                PasswordStore.getInstance(context).saveUserPassword(context, savedPassword);
                PasswordStore.getInstance(context).saveUser(context, savedUsername, savedPassword);
                // The account of this login name, which the switch and delete screens list by.
                PreferenceHelper.getInstance(context).putString("account_user_" + savedUsername, savedUsername);

                DataCenter.getInstance().setLoginUser(savedUsername);
                DataCenter.getInstance().setMediaKey(encodeName);
                DataCenter.getInstance().setLoginPassword(savedPassword);
            }
            // Both branches replace the device list with the one in the login reply.
            DataCenter.getInstance().replaceDevicesFromBytes(pData);


            // Push is stopped and started again so it runs under the new login.
            MpsLinkManager.stopPushService(context);
            MpsLinkManager.startPushService(context, new Intent());

            DeviceListCache.mergeCachedDevices(context);

            // init reads this value back into autoLogin, and last_login_type picks the keys that
            // tryAutoLogin uses.
            PreferenceHelper.getInstance(context).putBoolean("user_is_auto_login", loginView.isLoading());
            PreferenceHelper.getInstance(context).putInt("last_login_type", DataCenter.getInstance().getLoginType(context));
            // 用于记录最后一次可用
            PreferenceHelper.getInstance(context).putInt("LAST_LOGIN_TYPE_NO_CLEAR", DataCenter.getInstance().getLoginType(context));
            // 登录后清除退出标记
            PreferenceHelper.getInstance(context).putBoolean("LOGIN_OUT_FLAG", false);

            // SysGetCurLoginParams runs on a worker thread, and hiding the loading view is posted
            // back to the main thread.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    String ret = FunSDK.SysGetCurLoginParams();
                    DataCenter.getInstance().setAccessToken(ret);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭loading
                            loginView.hideLoading();
                        }
                    });
                }
            });

            PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", true);
            PreferenceHelper.getInstance(context).putBoolean("switch_account_need_reload_cloud_url", true);
            PreferenceHelper.getInstance(context).putBoolean("switch_account_need_update_share_token", true);
        } else {
            if (DataCenter.getInstance().getLoginType(context) == 2) {
                loadDeviceFile(context,pData);
            }
        }
    }

    /**
     * 处理版本变化的时候的一些行为变化
     *
     * @param context
     */
    public final void handleVersionChange(Context context) {
        // 重点处理广告机制的业务
        AdPolicy.setEnabled(loginView.getContext(), false);

        // Resets the third-party ad-shown state once per app version: if the stored version is
        // "3.1" and the current one is "3.2", the state is cleared and "3.2" is stored, so later
        // calls on 3.2 do nothing.
        String is_show_start_ad_app_version = PreferenceHelper.getInstance(context).getString("is_show_start_ad_app_version", "");

        String currentAppVersion = AppUtils.getAppVersionName(context);

        if (!StringUtils.contrast(is_show_start_ad_app_version, currentAppVersion)) {
            AdConfig.clearThirdPartyAdShown(context);
            PreferenceHelper.getInstance(context).putString("is_show_start_ad_app_version", currentAppVersion);
        }

    }

    /**
     * 清除老版本的设备文件
     *
     * @param context
     */
    public final void cleanDeviceFile(final Context context) {
        // Deletes the file on a new thread, so the call returns before the file is gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(AppUtils.getStoragePath(context) + File.separator + "CSFile.db");
            }
        }).start();
    }

    /**
     * After UnRegUser, replies for sdkHandle no longer reach this object.
     */
    public void unregister() {
        if (regionLoader != null)
            regionLoader.release();

        FunSDK.UnRegUser(sdkHandle);

    }

    /**
     * Shows a toast only when the check reports the network as unavailable.
     */
    public void initNetworkCheck(){
        initHelper.checkVersion(loginView.getContext(), (reason, available) -> {
            if(!available) {
                ToastUtils.showText(FunSDK.TS("TR_Have_No_Internet_Init_More_Time"));
            }
        });
    }

    /**
     * Starts the network first, then reads autoLogin, which tryAutoLogin needs, and then starts
     * the region lookup and the connectivity check.
     */
    public void init( boolean closeLoadingDialog){
        Context context = loginView.getContext();
        if(context == null)
            return;

        // 初始化网络
        FunSDK.SysInitNet("", 0);

        initialized = true;

        autoLogin = PreferenceHelper.getInstance(context).getBoolean("user_is_auto_login", false);

        initRegion(closeLoadingDialog, context);

        initNetworkCheck();
    }

    /**
     * Returns the password PasswordStore holds for the given user name.
     */
    public String getLoginToken(String code){
        String token = PasswordStore.getInstance(loginView.getContext()).
                getStoredUserPassword(loginView.getContext(),code);
        return token;
    }

    public void bindAccount() {
        // Sends the binding request with empty strings and seq 0.
        FunSDK.SysBindingAccount(sdkHandle, "", "", 0);
    }

    /**
     * initHelper must exist before deviceNameSource is read from it; the handle is then registered
     * and the stored credentials are loaded.
     */
    public final void initFields(){
        Context context = loginView.getContext();
        if(context == null)
            return;

        initHelper = new AppSettingsChecker(context);
        deviceNameSource = initHelper.getSettings();

        initHandle();

        urls = PasswordStore.getInstance(context).getAllUserNames(context);
        savedPassword = PasswordStore.getInstance(context).getUserPassword(context);
        savedUsername = PreferenceHelper.getInstance(context).getString("user_username", "");
    }
}
