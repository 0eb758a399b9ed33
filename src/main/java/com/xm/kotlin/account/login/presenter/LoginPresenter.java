package com.xm.kotlin.account.login.presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import app.callback3.StateListener;
import common.BytesUtils;
import presenter.BasePresenter;

/**
 * Account login of the XM login screen: the user name and password go to the cloud
 * (SysGetDevList, reply 5000); on success the account's devices become DataCenter's list. The
 * listener hears success, or failure with the error code.
 */
public class LoginPresenter extends BasePresenter<Void> {
    private final StateListener listener;
    private String userName;
    private String password;

    public LoginPresenter(StateListener listener) {
        this.listener = listener;
    }

    public void login(String userName, String password) {
        this.userName = userName;
        this.password = password;
        FunSDK.SysGetDevList(userId, BytesUtils.encodeString(userName), password, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5000) {
            return 0;
        }
        boolean success = msg.arg1 >= 0;
        if (success) {
            DataCenter.getInstance().setLoginType(1);
            DataCenter.getInstance().setLoginUser(userName);
            DataCenter.getInstance().setLoginPassword(password);
            DataCenter.getInstance().replaceDevicesFromBytes(ex.pData);
        }
        listener.onStateChanged(success, msg.arg1);
        return 0;
    }
}
