/*
 * Login screen that sends the typed user name and password to LoginPresenter when the button is
 * tapped, and gets the result back through onStateChanged. The layout must be set before
 * initViews, because the view lookups depend on it. A loading indicator is shown when login starts
 * and hidden when the result arrives. On success the app opens XMMainActivity; on failure it shows
 * a toast with the failure code.
 */
package com.xm.kotlin.account.login.view;

import android.os.Bundle;

import com.xm.kotlin.main.XMMainActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;

import demo.xm.com.libxmfunsdk.R;

import com.xm.kotlin.account.login.presenter.LoginPresenter;
import app.callback3.StateListener;
import mvp.BaseActivity;

public final class XMLoginActivity extends BaseActivity<LoginPresenter> implements StateListener {
    public XMEditText userNameEdit;
    public XMPwdEditText pwdEditText;
    public BtnColorBK loginButton;

    @Override
    public LoginPresenter createPresenter() {
        // Receives this activity, which implements StateListener.
        return new LoginPresenter(this);
    }

    public final void initViews() {
        userNameEdit = findViewById(R.id.et_user_name);
        pwdEditText = findViewById(R.id.et_password);

        loginButton = findViewById(R.id.btn_login);
        if (loginButton == null) {
            throw new NullPointerException();
        }
        // Both fields are read at tap time, not when the listener is set, so whatever the user has
        // typed by then is what gets sent.
        loginButton.setOnClickListener(v -> {
            showLoading();
            LoginPresenter presenter = getPresenter();
            if (presenter == null) {
                throw new NullPointerException();
            }
            if (userNameEdit == null) {
                throw new NullPointerException();
            }
            String editText = userNameEdit.getEditText();
            if (pwdEditText == null) {
                throw new NullPointerException();
            }
            String editText1 = pwdEditText.getEditText();
            presenter.login(editText, editText1);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    public void onStateChanged(boolean success, int mode) {
        hideLoading();
        if (!success) {
            String state = getString(R.string.login_failed);
            // The mode is appended after a colon. For example, mode 5 gives the login_failed text
            // followed by ":5".
            showToast(state + ":" + mode, 1);
            return;
        }
        turnToActivity(XMMainActivity.class);
    }
}
