/*
 * Asks FunSDK to e-mail a password reset code and reports the result to the view, along with the
 * address used. A failure also goes to ErrorHandler and is recorded as an analytics event.
 */
package presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.event.AppEvent;
import app.event.EventTracker;
import app.ui.dialog.ContextCallback;
import errors.ErrorHandler;

/**
 * Sends the verification code for a password reset to an e-mail address (5015).
 */
public class ForgetByEmailPresenter implements IFunSDKResult {
    public ContextCallback view;
    public int sdkId;
    public String email;

    public ForgetByEmailPresenter(ContextCallback view) {
        this.view = view;
        // GetId registers this object, so the SDK's reply arrives in OnFunSDKResult.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public void sendVerifyCode(String email) {
        // Kept for the result callback.
        this.email = email;
        FunSDK.SysSendEmailCode(sdkId, email, 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Any negative arg1 is a failure. The address handed to the view is the one stored by the
        // latest sendVerifyCode.
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            view.onItemChecked(email, false);
            new EventTracker(AppEvent.FORGET_EMAIL_PASSWORD_VF_CODE_ERROR)
                    .addParam("error_code_str", message.arg1 + "")
                    .send();
        } else {
            view.onItemChecked(email, true);
        }
        return 0;
    }
}
