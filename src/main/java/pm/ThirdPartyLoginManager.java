package pm;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lib.FunSDK;
import com.linecorp.linesdk.LineLogin;
import com.linecorp.linesdk.LineProfile;
import com.sydevia.utils.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model2.NamedValue;
import push.BaseHelper;

/**
 * Sign-in through other services on the login page. WeChat goes through its SDK: the auth code
 * that WXEntryActivity posts (NamedValue, code 0) is handed on as login type 5. Facebook (7),
 * Google (6) and LINE (8) go through their SDKs to the account signed in on the phone, and the
 * one-tap phone login (9) takes the SIM's number; each is handed on to the login page, which logs
 * into the cloud with it. A sign-in that is cancelled leaves the page as it is.
 */
public class ThirdPartyLoginManager {

    public static final int LOGIN_TYPE_WECHAT = 5;
    public static final int LOGIN_TYPE_GOOGLE = 6;
    public static final int LOGIN_TYPE_FACEBOOK = 7;
    public static final int LOGIN_TYPE_LINE = 8;
    public static final int LOGIN_TYPE_PHONE = 9;

    /** A service signed the user in (the login page logs into the cloud with it), or it failed. */
    public interface ThirdPartyLoginCallback {
        void onLoginTypeConfirm(int loginType, String userName, String pwd);

        void onFailure();
    }

    public Activity activity;
    public ThirdPartyLoginCallback callback;
    public IWXAPI wxApi;
    public boolean waitingWechat;
    public CallbackManager facebookCallbacks;

    public ThirdPartyLoginManager(Activity activity) {
        this.activity = activity;
    }

    public void setLoginCallback(ThirdPartyLoginCallback callback) {
        this.callback = callback;
    }

    public void loginWechat() {
        if (wxApi == null) {
            String appId = AppConfig.getMetaData(activity, "WX_LOGIN_APP_ID");
            wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
            wxApi.registerApp(appId);
        }
        if (!wxApi.isWXAppInstalled()) {
            fail(FunSDK.TS("Install_WeChat_Application"));
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        waitingWechat = true;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        wxApi.sendReq(req);
    }

    /** The WeChat answer: code 0 carries the auth code, -2 is a cancel. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatResult(NamedValue value) {
        if (!waitingWechat) {
            return;
        }
        waitingWechat = false;
        EventBus.getDefault().unregister(this);
        if (value.code == 0) {
            if (callback != null) {
                callback.onLoginTypeConfirm(LOGIN_TYPE_WECHAT, value.label, "");
            }
        } else {
            fail(value.code == -2 ? FunSDK.TS("cancel_login_by_other_way") : null);
        }
    }

    public void loginFacebook() {
        if (facebookCallbacks == null) {
            facebookCallbacks = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(facebookCallbacks, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    confirm(LOGIN_TYPE_FACEBOOK, result.getAccessToken().getUserId(), result.getAccessToken().getToken());
                }

                @Override
                public void onCancel() {
                    fail(FunSDK.TS("cancel_login_by_other_way"));
                }

                @Override
                public void onError(FacebookException error) {
                    fail(error.getMessage());
                }
            });
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    /** Ends the app's Facebook session before a new Facebook login. */
    public void logoutFacebook() {
        LoginManager.getInstance().logOut();
    }

    public void loginGoogle() {
        GoogleSignInAccount account = activity == null ? null : GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            fail(FunSDK.TS("cancel_login_by_other_way"));
        } else {
            confirm(LOGIN_TYPE_GOOGLE, account.getId(), account.getIdToken());
        }
    }

    public void loginLine() {
        LineProfile profile = activity == null ? null : LineLogin.getSignedInProfile(activity);
        if (profile == null) {
            fail(FunSDK.TS("cancel_login_by_other_way"));
        } else {
            confirm(LOGIN_TYPE_LINE, profile.getUserId(), "");
        }
    }

    /**
     * One-tap sign-in with the SIM's phone number (face: with face verification, which the page
     * has asked for beforehand); the page asked for READ_PHONE_STATE first.
     */
    public void loginPhone(BaseHelper helper, Activity activity, boolean face) {
        String number = null;
        try {
            TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            number = telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (number == null || number.isEmpty()) {
            fail(FunSDK.TS("cancel_login_by_other_way"));
        } else {
            confirm(LOGIN_TYPE_PHONE, number, "");
        }
    }

    /** Sign-in screens of other services hand their result here (Facebook's through its callbacks). */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (facebookCallbacks != null) {
            facebookCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The Google sign-in that led to the cloud login is over; no Google session is kept. */
    public void onGoogleLoginFinished() {
        waitingWechat = false;
    }

    /** The login page is gone: stops waiting for WeChat and lets go of its API. */
    public void destroy() {
        waitingWechat = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
            wxApi = null;
        }
        callback = null;
        activity = null;
    }

    private void confirm(int loginType, String userName, String pwd) {
        if (callback != null) {
            callback.onLoginTypeConfirm(loginType, userName, pwd);
        }
    }

    public void fail(String message) {
        if (message != null && activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        if (callback != null) {
            callback.onFailure();
        }
    }
}
