/*
 * Runs a WeChat sign-in and binds the result to the account through FunSDK. login sends an auth
 * request to the WeChat app; its reply arrives as a NamedValue event on the main thread, and a
 * zero code starts SysBindWXAccount with the value's label. The bind result comes back through
 * OnFunSDKResult, which reports success or failure to the callback. The callback is optional, and
 * release undoes each registration made in the constructor.
 */
package app.login;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ToastUtils;

import app.model2.NamedValue;

import errors.ErrorHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class WeChatLogin implements IFunSDKResult {
    public int requestId;
    public IWXAPI wxApi;
    public WeChatLoginCallback callback;

    public WeChatLogin(Context context) {
        String weChatId = AppConfig.getMetaData(context, "WX_LOGIN_APP_ID");

        this.wxApi = WXAPIFactory.createWXAPI(context, weChatId, true);
        wxApi.registerApp(weChatId);
        // Paired with EventBus.getDefault().unregister(this) in release(), so release must be called when this object is
        // no longer used.
        EventBus.getDefault().register(this);
        // Registers this object for FunSDK results; the id is both the handle passed to
        // SysBindWXAccount and the key release uses to unregister.
        requestId = FunSDK.GetId(requestId, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only messages with this code are handled; arg1 of zero or more means success and any
        // negative value a failure.
        if (msg.what == 8932) {
            if (msg.arg1 >= 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailed(null);
                }
                // This one code shows a translated toast instead of going to the shared error
                // handler; the callback gets null either way.
                if (msg.arg1 == -619004) {
                    ToastUtils.showToast(MyApplication.getInstance(), FunSDK.TS("TR_WeChatAccount_IsBinded"), true);
                } else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
            }
        }
        return 0;
    }

    public void login() {
        // Failures found before any request is sent pass a translated reason to the callback.
        if (this.wxApi != null) {
            if (this.wxApi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                this.wxApi.sendReq(req);
            } else {
                if (callback != null) {
                    callback.onFailed(FunSDK.TS("Install_WeChat_Application"));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailed(FunSDK.TS("Initialization_Exception"));
            }
        }
    }

    public void release() {
        // Resetting the id to zero makes a repeated release skip the FunSDK unregistration.
        if (requestId > 0) {
            FunSDK.UnRegUser(requestId);
            requestId = 0;
        }
        EventBus.getDefault().unregister(this);
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    public void setCallback(WeChatLoginCallback callback) {
        this.callback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NamedValue namedValue) {
        // A code of -2 reports a translated cancellation message; any other non-zero code fails
        // with a null reason.
        if (namedValue.getCode() == 0) {
            FunSDK.SysBindWXAccount(requestId, namedValue.getLabel(), 0);
        } else if (namedValue.getCode() == -2) {
            if (callback != null) {
                callback.onFailed(FunSDK.TS("cancel_login_by_other_way"));
            }
        } else {
            if (callback != null) {
                callback.onFailed(null);
            }
        }
    }
    public interface WeChatLoginCallback {
        void onSuccess();

        void onFailed(String err);
    }
}
