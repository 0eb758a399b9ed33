package pm;

import android.app.Activity;
import android.widget.Toast;

import com.lib.FunSDK;
import com.sydevia.utils.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model2.NamedValue;
import push.BaseHelper;

/**
 * Sign-in through other services on the login page. WeChat goes through its SDK: the auth code
 * that WXEntryActivity posts (NamedValue, code 0) is handed on as login type 5. Facebook, Google,
 * LINE and the phone number of the SIM have no sign-in service in this build: the callback hears
 * onFailure and the page stays as it is.
 */
public class ThirdPartyLoginManager {

    public static final int LOGIN_TYPE_WECHAT = 5;

    /** A service signed the user in (the login page logs into the cloud with it), or it failed. */
    public interface ThirdPartyLoginCallback {
        void onLoginTypeConfirm(int loginType, String userName, String pwd);

        void onFailure();
    }

    public Activity activity;
    public ThirdPartyLoginCallback callback;
    public IWXAPI wxApi;
    public boolean waitingWechat;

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
        fail(null);
    }

    /** No Facebook session is kept in this build, so there is nothing to sign out of. */
    public void logoutFacebook() {
        waitingWechat = false;
    }

    public void loginGoogle() {
        fail(null);
    }

    public void loginLine() {
        fail(null);
    }

    /** One-tap sign-in with the SIM's phone number (face: with face verification). */
    public void loginPhone(BaseHelper helper, Activity activity, boolean face) {
        fail(null);
    }

    /**
     * Sign-in screens of other services hand their result here. None is started in this build
     * (WeChat answers through WXEntryActivity), so no result belongs to this manager.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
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

    public void fail(String message) {
        if (message != null && activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        if (callback != null) {
            callback.onFailure();
        }
    }
}
