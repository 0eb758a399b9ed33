/*
 * Changes the logged-in account's password through FunSDK. onDataLoaded builds the views and locks
 * the username field when the user info has a name. The OK button reaches onStatusChanged, which
 * calls onOkClicked. That method runs checkInput, sends SysEditPwdXM and shows a non-cancelable
 * progress bar. OnFunSDKResult handles the replies: a negative arg1 goes to ErrorHandler. A 5013
 * reply stores the new password and offers a confirm dialog that shows loadingHelper and posts a
 * logout event.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.PasswordValidator;

import common.BytesUtils;
import errors.ErrorHandler;
import app.loading.LoadingDialog;
import app.util.PreferenceHelper;
import push.MpsLinkManager;
import push.PasswordStore;
import app.context.ActivityTracker;

public class ModifyUserPwdActivity extends DeviceBaseActivity {

    public XTitleBar titleBar;
    public XMEditText usernameEdit;
    public XMPwdEditText oldPwdEdit;
    public XMPwdEditText newPwdEdit;
    public TextView pwdRuleTitle;
    public TextView pwdRuleText;
    public XMPwdEditText confirmPwdEdit;
    public BtnColorBK okButton;
    /**
     * Stays null until the confirm dialog's button is pressed, which is why onDestroy checks it.
     */
    public LoadingDialog loadingHelper;

    @Override
    public void onDataLoaded(Bundle extras) {
        setContentView(R.layout.activity_modify_user_password);
        initViews();
        initUsername();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Released on every SDK result, before success or failure is decided.
        ActivityTracker.releaseSession();
        // A negative arg1 marks failure. The error is passed on with the request id and the
        // content string, and no other handling runs.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5039:
                // Re-sends the change with the username taken from the username field, not the
                // stored login name that onOkClicked uses.
                FunSDK.SysEditPwdXM(initFunSdkId(), usernameEdit.getEditText(), oldPwdEdit.getEditText(), newPwdEdit.getEditText(), 0);
                break;
            case 5013:
                // The new password is saved locally before the confirm dialog appears, so it is
                // kept even if the user never presses the dialog button.
                PasswordStore.getInstance(this).saveUserPassword(this, newPwdEdit.getEditText());
                Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
                CommonDialogs.showConfirmDialog(ModifyUserPwdActivity.this, FunSDK.TS("TR_Modify_Account_Pwd_S_And_Login"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingHelper = LoadingDialog.create(ModifyUserPwdActivity.this);
                        // Only the loading text differs by push-service state. The same
                        // LOGOUT_RESULT event is posted on the default EventBus either way.
                        if (MpsLinkManager.isPushServiceRunning(ModifyUserPwdActivity.this))
                            loadingHelper.showWithMessage(FunSDK.TS("TR_Unsubsribe"));
                        else
                            loadingHelper.showWithMessage(FunSDK.TS("TR_Logout"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                    }
                });
                break;
        }
        return 0;
    }

    /**
     * 输入检测
     */
    public final boolean checkInput() {
        if (StringUtils.isStringNULL(usernameEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isStringNULL(oldPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isStringNULL(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!PasswordValidator.isStrongPassword(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("TR_Account_password_detail_rule"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!StringUtils.contrast(newPwdEdit.getEditText(),
                confirmPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("register_pass_notsame"), Toast.LENGTH_SHORT).show();
            // Both password fields are flagged, since either one may hold the typo.
            confirmPwdEdit.showError(true);
            newPwdEdit.showError(true);
            return false;
        }

        if (StringUtils.contrast(usernameEdit.getEditText(), newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error7"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.contrast(oldPwdEdit.getEditText(), newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 网络检测，网络不可用直接不执行操作
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_NONE) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("net_disabled"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Fills and locks the username only when user info exists and its name is non-empty. Otherwise
     * the field stays empty and editable, and checkInput will demand a value.
     */
    public void initUsername() {
        if (null != DataCenter.getInstance().getUserInfo()) {
            String userName = DataCenter.getInstance().getUserInfo().getUsername();
            if (!StringUtils.isStringNULL(userName)) {
                usernameEdit.setEditText(userName);
                usernameEdit.setEditable(false);
            }
        }
    }

    public void initViews() {
        titleBar = findViewById(R.id.title_layout);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        okButton = findViewById(R.id.modify_ok_btn);
        // The activity itself is the listener. The OK button's id is matched in onStatusChanged.
        okButton.setOnClickListener(this);
        usernameEdit = findViewById(R.id.et_username);
        oldPwdEdit = findViewById(R.id.et_modify_old_pwd);
        newPwdEdit = findViewById(R.id.et_modify_new_pwd);
        confirmPwdEdit = findViewById(R.id.et_modify_sure_pwd);
        confirmPwdEdit.setLinkedEdit(newPwdEdit);
        newPwdEdit.setLinkedEdit(confirmPwdEdit);
        pwdRuleTitle = findViewById(R.id.tvPasswordRule);
        pwdRuleText = findViewById(R.id.tvPasswordRuleText);
    }


    @Override
    public void onStatusChanged(int viewId) {
        if (viewId == R.id.modify_ok_btn) {
            onOkClicked();
        }
    }

    public final void onOkClicked() {
        if (!checkInput()) {
            return;
        }
        // The account name sent to the SDK comes from the stored LOGIN_USERNAME preference,
        // decoded through BytesUtils. It falls back to DataCenter's login name when the preference
        // is empty. The username field is not used here.
        String userName = PreferenceHelper.getInstance(this).getString("LOGIN_USERNAME", "");
        if (TextUtils.isEmpty(userName)) {
            userName = DataCenter.getInstance().getLoginUserName();
        } else {
            userName = BytesUtils.decode(userName);
        }
        String psw = oldPwdEdit.getEditText();
        String newpsw = newPwdEdit.getEditText();
        // 调用云平台修改用户密码接口
        FunSDK.SysEditPwdXM(initFunSdkId(), userName, psw, newpsw, 0);
        // The progress bar is made non-cancelable so the user cannot dismiss it while the request
        // is outstanding.
        getBarHelper().show();
        getBarHelper().setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog, created only after a successful change, so it does not
        // outlive the activity.
        if(loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }
}
