/*
 * Registers an account through FunSDK, either with phone and code or with email and code. A
 * StatusListener gets true with 0, or false with the negative error code. Both calls use the id
 * registered in the constructor, so a single OnFunSDKResult handles either outcome.
 */
package app.register;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import common.BytesUtils;

import errors.ErrorHandler;

import ui.views.StatusListener;

public class EmailRegisterPresenter implements IFunSDKResult {
    public StatusListener view;

    public EmailRegisterPresenter(StatusListener callback) {
        this.view = callback;
        registerSdk();
    }

    public int sdkId;

    public final void registerSdk() {
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public void registerToXm(String phone, String code, String username, String password) {
        // The SDK takes username, code, password, then the phone passed through BytesUtils.format.
        // This differs from this method's parameter order, so callers must keep the names
        // straight.
        FunSDK.SysRegUserToXM(sdkId, username, code, password, BytesUtils.format(phone), 0);
    }

    public void registerByEmail(String email, String code, String username, String password) {
        // The SDK order here is username, password, email, code.
        FunSDK.SysRegisteByEmail(sdkId, username, password, email, code, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        int error;
        error = msg.arg1;
        // Any arg1 of zero or more counts as success and reports code 0. For example, arg1 -1
        // reports false with -1 after ErrorHandler sees it.
        if (error >= 0) { //注册成功
            view.onStatusChanged(true, 0);
        } else {
            ErrorHandler.getInstance().handleError(msg.what, error, msgContent.str, false);
            view.onStatusChanged(false, error);
        }
        return 0;
    }

}
