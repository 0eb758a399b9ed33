/*
 * Sends an account's new password through FunSDK once its reset code has been checked. The view
 * learns only whether the call succeeded. On failure, ErrorHandler gets the error details and an
 * analytics event records the code.
 */
package presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.event.AppEvent;
import app.event.EventTracker;
import app.ui.dialog.ToggleCallback;
import common.BytesUtils;
import errors.ErrorHandler;

/**
 * Sets the new password of an account whose reset code was checked (5016).
 */
public class ForgetSetPasswordPresenter implements IFunSDKResult {
    public ToggleCallback view;
    public int sdkId;

    public ForgetSetPasswordPresenter(ToggleCallback view) {
        this.view = view;
        sdkId = FunSDK.GetId(sdkId, this);
    }

    /**
     * A phone account goes through BytesUtils.encode and an e-mail account is passed as typed, the
     * same split ForgetSetVerificationPresenter uses when it checks the code.
     */
    public void resetPasswordByPhone(String account, String password) {
        FunSDK.ResetPwdXM(sdkId, BytesUtils.encode(account), password, 0);
    }

    public void resetPasswordByEmail(String account, String password) {
        FunSDK.ResetPwdXM(sdkId, account, password, 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // A negative arg1 means failure, and the view receives only false.
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            view.onResetPasswordResult(false);
            new EventTracker(AppEvent.FORGET_PASSWORD_ERROR)
                    .addParam("error_code_str", message.arg1 + "")
                    .send();
        } else {
            view.onResetPasswordResult(true);
        }
        return 0;
    }
}
