package presenter;

import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.ui.dialog.ResultCallback;
import common.BytesUtils;
import errors.ErrorHandler;

/**
 * Checks the reset code the user received by phone or e-mail (5015). The view gets the user name
 * of the account, which the password page must not accept as the new password.
 */
public class ForgetSetVerificationPresenter implements IFunSDKResult {
    public ResultCallback view;
    public int sdkId;
    public String account;

    public ForgetSetVerificationPresenter(ResultCallback view) {
        this.view = view;
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public void verifyPhoneCode(String account, String code) {
        this.account = account;
        FunSDK.CheckResetCodeXM(sdkId, BytesUtils.encode(account), code, 0);
    }

    public void verifyEmailCode(String account, String code) {
        this.account = account;
        FunSDK.CheckResetCodeXM(sdkId, account, code, 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            view.onResult(account, false);
        } else {
            // The reply names the account's user; without it the account entered stands for it.
            view.onResult(TextUtils.isEmpty(msgContent.str) ? account : msgContent.str, true);
        }
        return 0;
    }
}
