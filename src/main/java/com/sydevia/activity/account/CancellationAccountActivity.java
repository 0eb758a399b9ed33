/*
 * Sends an account-cancellation request with the verification code the user types, and on success
 * clears the saved login data for the current login type and signals logout. loadIntentData reads
 * where the code was sent and registers regHandle with FunSDK. The OK button opens a confirm
 * dialog whose click sends SysCancellationAccount on that handle. The result comes back through
 * OnFunSDKResult, where a success dialog runs logoutAndClearAccount. The handle is released in
 * onDestroy.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.PasswordView;

import errors.ErrorHandler;

import org.greenrobot.eventbus.EventBus;

import app.context.ActivityTracker;

import app.util.ClickLimiter;
import app.util.PreferenceHelper;

import push.PasswordStore;

/**
 * @ClassName CancellationAccountActivity
 **/
public class CancellationAccountActivity extends DeviceBaseActivity {
    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public PasswordView codeView;
    public TextView codePrompt;
    public int regHandle;
    public String codeInfo;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cancellation_account);
        // initViews must run first, because loadIntentData writes the prompt text into codePrompt,
        // which initViews looks up.
        initViews();
        loadIntentData();
    }

    @Override
    public void onStatusChanged(int newStatus) {
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(regHandle);
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Ends the session that resumeSession opened just before the request is sent; this runs
        // for every SDK result the activity receives, whatever its message id.
        ActivityTracker.releaseSession();
        // SysCancellationAccount result
        if (msg.what == 5075) {
            // A non-negative arg1 means the server accepted the code; a negative arg1 is an error
            // code, passed on with the SDK's message text.
            if (msg.arg1 >= 0) {
                // 退出登录，并删除本地密码
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("Cancel_Account_Success"), this::logoutAndClearAccount);
            } else {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    private void logoutAndClearAccount(View v) {
        String currentUser = PreferenceHelper.getInstance(this).getString("user_username", "");
        // The current user's "account_user_" entry is kept here and used as the match key in the
        // fallback branch below.
        String password = PreferenceHelper.getInstance(this).getString("account_user_" + currentUser, "");
        // The remembered user name and its password are cleared for every login type; the branches
        // below clear only the extra entries of the matching third-party or phone login.
        PreferenceHelper.getInstance(this).putString("user_username", "");
        PasswordStore.getInstance(this).saveUserPassword(this, "");
        int loginType = DataCenter.getInstance().getLoginType(this);
        if (loginType == 5) {
            PreferenceHelper.getInstance(this).putString("user_username_wechat_new", null);
            PasswordStore.getInstance(this).saveWechatPassword(this, "");
        } else if (loginType == 7) {
            PreferenceHelper.getInstance(this).putString("user_username_facebook", null);
            PasswordStore.getInstance(this).saveFacebookPassword(this, "");
        } else if (loginType == 8) {
            PreferenceHelper.getInstance(this).putString("user_username_line", null);
            PasswordStore.getInstance(this).saveLinePassword(this, "");
        } else if (loginType == 9) {
            PasswordStore.getInstance(this).savePhonePassword(this, "");
            PreferenceHelper.getInstance(this).putString("user_username_phone", null);
            PreferenceHelper.getInstance(this).putString("username_last_phone_login", "");
        } else if (loginType == 6) {
            PreferenceHelper.getInstance(this).putString("user_username_google", null);
            PasswordStore.getInstance(this).saveGooglePassword(this, "");
        } else {
            // For other login types, saved login names are matched by their account: every name
            // whose "account_user_" entry (the account it logs in to, read into password above)
            // equals the current user's is removed, so all names of the cancelled account go. An
            // empty entry matches every user with no stored entry.
            for (String accountUser : PasswordStore.getInstance(this).getAllUserNames(this)) {
                String aPassword = PreferenceHelper.getInstance(this).getString("account_user_" + accountUser, "");
                if (aPassword.equals(password)) {
                    PasswordStore.getInstance(this).removeUser(this,
                            accountUser);
                }
            }
        }
        // Announces the logout on the default EventBus for any subscriber, then closes this
        // screen.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
        finish();
    }

    /**
     * load data from intent
     */
    public final void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            codeInfo = intent.getStringExtra("code_info");
        } else {
            finish();
        }
        // Registers this activity to receive SDK results in OnFunSDKResult; the same handle is
        // used for the cancellation request and released in onDestroy.
        regHandle = FunSDK.RegUser(this);
        if (codeInfo != null && codeInfo.contains("@")) {
            codePrompt.setText(FunSDK.TS("Code_Send_To_Email") + codeInfo);
        } else {
            codePrompt.setText(FunSDK.TS("Code_Send_To_Mobile_No") + codeInfo);
        }
    }

    /**
     * Initialize view elements
     */
    public final void initViews() {
        titleBar = findViewById(R.id.cancel_account_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        okButton = findViewById(R.id.cancellation_ok_btn);
        codeView = findViewById(R.id.code_view);
        codePrompt = findViewById(R.id.input_code_prompt);
        // The activity itself is the listener, so taps reach the onClick override below.
        okButton.setOnClickListener(CancellationAccountActivity.this);
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickLimiter reports as rapid on the same view id is dropped, so a quick
        // double tap cannot open two confirm dialogs.
        if (ClickLimiter.getInstance().isRapidClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.cancellation_ok_btn) {
            String code = codeView.getPassword();
            // An empty code shows a toast and sends nothing.
            if (StringUtils.isStringNULL(code)) {
                Toast.makeText(this, FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
            } else {
                // 取消账户需要二次确认,点击确认取消账户
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The session is opened here and closed when OnFunSDKResult receives a
                        // result. The code sent is the value read when OK was tapped, not when the
                        // dialog is confirmed.
                        ActivityTracker.resumeSession();
                        FunSDK.SysCancellationAccount(regHandle, code, 0);
                    }
                });
            }
        }
    }
}
