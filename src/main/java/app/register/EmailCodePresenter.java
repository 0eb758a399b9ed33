/*
 * Requests an email verification code through FunSDK and reports the result to a ResultCallback.
 * The constructor registers for SDK results. sendEmailCode stores the address and starts the
 * request. OnFunSDKResult returns that address with a success flag, and on failure also passes the
 * error to ErrorHandler and sends a tracking event with the error code.
 */
package app.register;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.event.AppEvent;
import app.event.EventTracker;

import errors.ErrorHandler;

import ui.views.ResultCallback;

public class EmailCodePresenter implements IFunSDKResult {
    public ResultCallback view;
    public String email;

    public EmailCodePresenter(ResultCallback callback) {
        this.view = callback;
        registerSdk();
    }

    public int sdkId;

    public final void registerSdk() {
        // GetId receives the current sdkId, which is 0 on the first call from the constructor, and
        // this receiver. The id it returns is used for every request.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public void sendEmailCode(String email) {
        // Stored so the result can name its address; a second call before the first result arrives
        // overwrites it.
        this.email = email;
        FunSDK.SysSendEmailCode(sdkId, this.email, 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        int error;

        error = message.arg1;
        if (error < 0) {
            ErrorHandler.getInstance().handleError(message.what, error, msgContent.str, false);
            view.onResult(email, false);
            new EventTracker(AppEvent.REGISTER_EMAIL_VF_CODE_ERROR)
                    .addParam("error_code_str", error + "")
                    .send();
        } else {
            view.onResult(email, true);
        }
        return 0;
    }
}
