/*
 * Lets the user switch between accounts saved on the device and delete saved ones. loadAccounts
 * builds the list from the password-store user names and from the last third-party logins recorded
 * in preferences, puts the current account first, and wires the adapter callbacks. Choosing
 * another account calls confirmLogout, which unlinks push. startLogoutFlow then shuts down the net
 * SDK on a worker thread, and onLogoutFinished logs out, reinitialises and requests the device
 * list with the chosen credentials. A successful 5000 result reaches onLoginSuccess, which saves
 * the new credentials and opens MainActivity. selectedAccount, username and password carry the
 * choice across these asynchronous steps.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.AccountInfoBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.AdPolicy;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import devtype.DeviceTypes;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import app.util.PreferenceHelper;
import push.MpsLinkManager;
import push.PasswordStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class SwitchAccountActivity extends DeviceBaseActivity {
    /**
     * Created in loadAccounts, so it is null until then; the title-bar toggle checks for that
     * before using it.
     */
    public AccountListAdapter accountAdapter;
    public RecyclerView accountList;
    public LinearLayout addAccountLayout;
    public XTitleBar titleBar;
    public LoadingDialog progressHelper;

    /**
     * Credentials of the account being switched to. onLogoutFinished fills them, and
     * onLoginSuccess saves them again for login type 1.
     */
    public String username;
    public String password;
    /**
     * Backing list shared with the adapter. Any add or remove needs an adapter notify to show on
     * screen.
     */
    public List<AccountInfoBean> accounts = new ArrayList<>();
    public boolean manageMode;

    /**
     * Set when a non-current row is tapped. onLogoutFinished reads it to pick credentials, and
     * onLoginSuccess reads it to decide how to store them.
     */
    public AccountInfoBean selectedAccount;
    /**
     * Subscription for the background SDK teardown. It is disposed after its single value arrives,
     * or in onDestroy.
     */
    public io.reactivex.disposables.Disposable logoutDisposable;

    /**
     * initViews must run before loadAccounts, because loadAccounts attaches the adapter to
     * accountList.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_switch_account);
        initViews();
        loadAccounts();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // A negative arg1 marks a failed request. The loading dialog is closed and the error code
        // and request code are reported whatever the request was.
        if (message.arg1 < 0) {
            progressHelper.dismiss();
            new EventTracker(AppEvent.LOGIN_SUBMIT_ERROR)
                    .put("error_code_str", "" + message.arg1)
                    .put("request_code", "" + message.what)
                    .report();
            switch (message.what) {
                // Only request 5000 gets a dialog. Its confirm button leads to goToLoginPage;
                // other failures only close the loading dialog.
                case 5000: {
                    CommonDialogs.showConfirmDialogWithFlag(this,
                            FunSDK.TS("tips"),
                            FunSDK.TS("TR_LOGIN_Error_input_password"),
                            SwitchAccountActivity.this::goToLoginPage,
                            false);

                }
                break;
            }
        } else {
            switch (message.what) {
                case 5000: {
                    onLoginSuccess(msgContent.str, msgContent.pData);
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Stores the credentials of the newly logged-in account and opens MainActivity. All of this
     * runs only when DataCenter reports a private login; otherwise the method makes no changes.
     */
    public final void onLoginSuccess(String json, byte[] data) {
        FunSDK.Log("SwitchAccount Login Success");
        if (DataCenter.getInstance().isPrivateLogin(SwitchAccountActivity.this)) {
            // Accounts with a login type other than 1 take their credentials from the reply
            // string; type 1 reuses the username and password fields set during logout.
            if (selectedAccount.getLoginType() != 1) {
                // A null reply aborts with a toast before any stored credential is touched.
                if (json == null) {
                    progressHelper.dismiss();
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // 清除原先保存的非第三方账户信息
                    PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username", "");
                    PasswordStore.getInstance(SwitchAccountActivity.this).saveUserPassword(SwitchAccountActivity.this, "");

                    String user = "";
                    String pwd = "";
                    String name = "";
                    String sysUserName = "";
                    // The reply is split on ';' and each segment keeps what follows its first '='.
                    // For example, "name=Bob;uaes=U;paes=P" gives name Bob, user U and pwd P. A
                    // segment with no '=' yields the whole segment, because indexOf returns -1 and
                    // start becomes 0. Matching is case-sensitive and in this order, so any
                    // segment containing "name" is taken as the nickname before the other keys are
                    // tried.
                    String split[] = json.split("\\;");
                    for (int i = 0; i < split.length; i++) {
                        String temp = split[i];
                        if (temp != null) {
                            if (temp.contains("name")) {
                                name = temp.substring(temp.indexOf("=") + 1, temp.length());
                            } else if (temp.contains("uaes")) {
                                user = temp.substring(temp.indexOf("=") + 1, temp.length());
                            } else if (temp.contains("paes")) {
                                pwd = temp.substring(temp.indexOf("=") + 1, temp.length());
                            } else if (temp.contains("sysUserName")) {
                                sysUserName = temp.substring(temp.indexOf("=") + 1, temp.length());
                            }
                        }
                    }
                    DeviceTypes.updateAccount(this, user, "");
                    // Saves the user name and password under the keys of the account's provider: 5
                    // uses the wechat keys, 9 phone, 7 facebook, 8 line and 6 google. Any other
                    // type saves no provider-specific entry.
                    if (selectedAccount.getLoginType() == 5) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_wechat_new", user);
                        PasswordStore.getInstance(SwitchAccountActivity.this).saveWechatPassword(SwitchAccountActivity.this, pwd);
                    } else if (selectedAccount.getLoginType() == 9) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_phone", user);
                        PasswordStore.getInstance(SwitchAccountActivity.this).savePhonePassword(SwitchAccountActivity.this, pwd);
                    } else if (selectedAccount.getLoginType() == 7) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_facebook", user);
                        PasswordStore.getInstance(SwitchAccountActivity.this).saveFacebookPassword(SwitchAccountActivity.this, pwd);
                    } else if (selectedAccount.getLoginType() == 8) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_line", user);
                        PasswordStore.getInstance(SwitchAccountActivity.this).saveLinePassword(SwitchAccountActivity.this, pwd);
                    } else if (selectedAccount.getLoginType() == 6) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_google", user);
                        PasswordStore.getInstance(SwitchAccountActivity.this).saveGooglePassword(SwitchAccountActivity.this, pwd);
                    }

                    // Clears the older wechat user key, saves the nickname, and makes the parsed
                    // credentials the active ones in DataCenter.
                    PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_wechat", "");
                    PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("nick_name", name);
                    DataCenter.getInstance().setLoginUser(user);
                    DataCenter.getInstance().setLoginPassword(pwd);
                    // sysUserName is skipped only when it equals user and is longer than 128
                    // characters. For example, "abc" equal to user is still stored, since its
                    // length 3 is at most 128.
                    if (!sysUserName.equals(user) || sysUserName.length() <= 128) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_sys_username_wechat", sysUserName);
                    }
                }
            } else {
                // Login type 1 keeps the username and password that onLogoutFinished read from the
                // password store and writes them back as the current user.
                DeviceTypes.updateAccount(this, username, "");
                PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username", username);
                PasswordStore.getInstance(SwitchAccountActivity.this).saveUserPassword(SwitchAccountActivity.this, password);
                PasswordStore.getInstance(SwitchAccountActivity.this).saveUser(SwitchAccountActivity.this, username, password);
                DataCenter.getInstance().setLoginUser(username);
                DataCenter.getInstance().setLoginPassword(password);
            }

            // The device list arrives as bytes with the result. Push is stopped and then started
            // again so it runs for the new account.
            DataCenter.getInstance().replaceDevicesFromBytes(data);
            MpsLinkManager.stopPushService(this);
            MpsLinkManager.startPushService(this, new Intent());
            // The login type is recorded under two keys, and the logout flag is cleared.
            PreferenceHelper.getInstance(SwitchAccountActivity.this).putInt("last_login_type", DataCenter.getInstance().getLoginType(SwitchAccountActivity.this));
            PreferenceHelper.getInstance(SwitchAccountActivity.this).putInt("LAST_LOGIN_TYPE_NO_CLEAR", DataCenter.getInstance().getLoginType(SwitchAccountActivity.this));
            PreferenceHelper.getInstance(SwitchAccountActivity.this).putBoolean("LOGIN_OUT_FLAG", false);
            // The login token is fetched on TaskRunner. Closing the dialog and starting
            // MainActivity are posted to the main looper, because they touch views and start an
            // activity.
            TaskRunner.execute(new Runnable() {
                private void startMainActivity() {
                    progressHelper.dismiss();
                    FunSDK.Log("SwitchAccount Login Success turn to MainActivity");
                    Intent intent = new Intent(SwitchAccountActivity.this, MainActivity.class);
                    // MainActivity receives isAddAccount=true, and this screen finishes so back
                    // does not return to it.
                    intent.putExtra("isAddAccount", true);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void run() {

                    String token = FunSDK.SysGetCurLoginParams();
                    FunSDK.Log("SwitchAccount Login Success token received");
                    DataCenter.getInstance().setAccessToken(token);
                    new Handler(Looper.getMainLooper()).post(this::startMainActivity);
                }
            });

            // Flags left in preferences for later screens, covering the Alexa binding state and
            // the share token besides the cloud URL.
            PreferenceHelper.getInstance(this).putBoolean("alexa_is_binding", true);
            PreferenceHelper.getInstance(this).putBoolean("switch_account_need_reload_cloud_url", true); // 切换账户后重新拿CloudUrl
            PreferenceHelper.getInstance(this).putBoolean("switch_account_need_update_share_token", true);
        }
    }

    /**
     * Orders the current account first and the rest by account name. If lhs is selected the result
     * is -1 whatever rhs holds; only when lhs is not selected does a selected rhs give 1.
     */
    public static int compareAccounts(AccountInfoBean lhs, AccountInfoBean rhs) {
        if (lhs.isSelect()) {
            return -1;
        } else if (rhs.isSelect()) {
            return 1;
        }
        return lhs.getAccountName().compareTo(rhs.getAccountName());
    }

    /**
     * Each key from the password store is mapped to an account name through "account_user_" + key.
     * Keys with no mapped name are skipped, and an entry already in the list with the same name is
     * reused instead of duplicated. The label shown is the "account_user_show_name_" value if one
     * exists, else the account name.
     */
    public final void loadAccounts() {
        for (String key : PasswordStore.getInstance(this).getAllUserNames(this)) {
            String username = PreferenceHelper.getInstance(this).getString("account_user_" + key, "");
            if (!TextUtils.isEmpty(username)) {
                AccountInfoBean infoBean = null;
                for (AccountInfoBean infoBean1 : accounts) {
                    if (infoBean1.getAccountName().equals(username)) {
                        infoBean = infoBean1;
                    }
                }

                if (infoBean == null) {
                    infoBean = new AccountInfoBean();
                    infoBean.setAccountName(username);
                    infoBean.setUsername(key);
                    accounts.add(infoBean);
                }

                String show_username = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("account_user_show_name_" + username, "");
                if (TextUtils.isEmpty(show_username)) {
                    infoBean.setBindName(username);
                } else {
                    infoBean.setBindName(show_username);
                }

            }
        }
        // The current account is found by mapping the saved user_username through the same
        // "account_user_" key. It is marked selected only for a private login.
        String userName = PreferenceHelper.getInstance(this).getString("user_username", "");
        String accountName = PreferenceHelper.getInstance(this).getString("account_user_" + userName, "");

        if (DataCenter.getInstance().isPrivateLogin(this)) {
            for (AccountInfoBean accountInfoBean : accounts) {
                if (accountName.equals(accountInfoBean.getAccountName())) {
                    accountInfoBean.setSelect(true);
                }
            }
        }

        //========WECHAT==
        String wechat = PreferenceHelper.getInstance(this).getString("username_last_wechat_login", "");
        // Each provider's last login is added with its login type. addAccountEntry marks it
        // selected when that type equals the current login type.
        if (!TextUtils.isEmpty(wechat)) {
            addAccountEntry(wechat, wechat, 5);
        }

        //========FACEBOOK
        String facebook = PreferenceHelper.getInstance(this).getString("username_last_facebook_login", "");
        if (!TextUtils.isEmpty(facebook)) {
            addAccountEntry(facebook, facebook, 7);
        }

        //========LINE
        String line = PreferenceHelper.getInstance(this).getString("username_last_line_login", "");
        if (!TextUtils.isEmpty(line)) {
            addAccountEntry(line, line, 8);
        }

        //========PHONE
        String phone = PreferenceHelper.getInstance(this).getString("username_last_phone_login", "");
        if (!TextUtils.isEmpty(phone)) {
            addAccountEntry(phone, phone, 9);
        }

        //========GOOGLE
        String google = PreferenceHelper.getInstance(this).getString("username_last_google_login", "");
        if (!TextUtils.isEmpty(google)) {
            addAccountEntry(google, google, 6);
        }
        // Sorting puts the selected account on top before the adapter is created over the same
        // list.
        Collections.sort(accounts, (lhs, rhs) -> compareAccounts(lhs, rhs));
        accountAdapter = new AccountListAdapter(accounts);
        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountList.setAdapter(accountAdapter);
        accountAdapter.setListener(new AccountListAdapter.AccountActionListener() {
            @Override
            public void onAccountSelected(AccountInfoBean accountInfoBean) {
                // Tapping the account already in use does nothing. Otherwise the choice is
                // remembered and the loading dialog stays up through logout and the new login.
                if (accountInfoBean.isSelect()) {
                    return;
                }
                selectedAccount = accountInfoBean;
                progressHelper.show();
                confirmLogout();
            }

            @Override
            public void onAccountDelete(AccountInfoBean accountInfoBean) {
                CommonDialogs.showConfirmCancelTitledDialog(SwitchAccountActivity.this,
                        FunSDK.TS("tips"),
                        FunSDK.TS("TR_Account_Sure_To_Delete_Account_Info"),
                        view -> deleteAccount(accountInfoBean, view),
                        null);

            }

            // For a type 1 entry, the provider keys are cleared only for the first provider whose
            // last-login name equals this account name, and the entry's own username is removed
            // from the password store. Other types clear the keys that belong to their own login
            // type.
            private void deleteAccount(AccountInfoBean accountInfoBean, View view) {
                int loginType = accountInfoBean.getLoginType();
                if (loginType == 1) {
                    String wechat = PreferenceHelper.getInstance(SwitchAccountActivity.this).getString("username_last_wechat_login", "");
                    String facebook = PreferenceHelper.getInstance(SwitchAccountActivity.this).getString("username_last_facebook_login", "");
                    String line = PreferenceHelper.getInstance(SwitchAccountActivity.this).getString("username_last_line_login", "");
                    String phone = PreferenceHelper.getInstance(SwitchAccountActivity.this).getString("username_last_phone_login", "");
                    String google = PreferenceHelper.getInstance(SwitchAccountActivity.this).getString("username_last_google_login", "");
                    if (accountInfoBean.getAccountName().equals(wechat)) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_wechat_new", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_wechat_login", "");
                    } else if (accountInfoBean.getAccountName().equals(facebook)) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_facebook", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_facebook_login", "");
                    } else if (accountInfoBean.getAccountName().equals(line)) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_line", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_line_login", "");
                    } else if (accountInfoBean.getAccountName().equals(phone)) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_phone", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_phone_login", "");
                    } else if (accountInfoBean.getAccountName().equals(google)) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_google", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_google_login", "");
                    }
                    PasswordStore.getInstance(SwitchAccountActivity.this).removeUser(SwitchAccountActivity.this, accountInfoBean.getUsername());
                } else {
                    if (loginType == 5) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_wechat_new", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_wechat_login", "");
                    } else if (loginType == 7) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_facebook", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_facebook_login", "");
                    } else if (loginType == 8) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_line", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_line_login", "");
                    } else if (loginType == 9) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_phone", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_phone_login", "");
                    } else if (loginType == 6) {
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("user_username_google", "");
                        PreferenceHelper.getInstance(SwitchAccountActivity.this).putString("username_last_google_login", "");
                    }
                }

                // Removes every password-store key that maps to this account name, including keys
                // other than the entry's own username.
                for (String key : PasswordStore.getInstance(SwitchAccountActivity.this).getAllUserNames(SwitchAccountActivity.this)) {
                    String username = PreferenceHelper.getInstance(SwitchAccountActivity.this).getString("account_user_" + key, "");
                    if (username.equals(accountInfoBean.getAccountName())) {
                        //将对应数据信息删除。
                        PasswordStore.getInstance(SwitchAccountActivity.this).removeUser(SwitchAccountActivity.this, key);
                    }
                }

                // The entry is removed from the shared list, then the whole adapter is refreshed.
                accounts.remove(accountInfoBean);
                accountAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStatusChanged(int bundle) {
        // The add-account row opens the login page with isAddAccount set.
        if (bundle == R.id.ll_add_account) {
            Intent loginIntent = new Intent(this, LoginPageActivity.class);
            loginIntent.putExtra("isAddAccount", true);
            startActivity(loginIntent);
        }
    }

    /**
     * Reuses an entry with the same account name if one exists. A new entry gets the given type
     * and is selected when the current login type equals loginType; an existing entry keeps its
     * type and selection, and only its label is refreshed.
     */
    public final void addAccountEntry(String account_name, String user_name, int loginType) {
        int loginTypeInt = DataCenter.getInstance().getLoginType(this);
        AccountInfoBean wechatAccount = null;
        for (AccountInfoBean infoBean1 : accounts) {
            if (infoBean1.getAccountName().equals(account_name)) {
                wechatAccount = infoBean1;
            }
        }
        if (wechatAccount == null) {
            wechatAccount = new AccountInfoBean();
            wechatAccount.setAccountName(account_name);
            wechatAccount.setUsername(user_name);
            wechatAccount.setSelect(loginTypeInt == loginType);
            wechatAccount.setLoginType(loginType);
            accounts.add(wechatAccount);
        }
        String show_username = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("account_user_show_name_" + account_name, "");
        if (TextUtils.isEmpty(show_username)) {
            wechatAccount.setBindName(account_name);
        } else {
            wechatAccount.setBindName(show_username);
        }
    }

    /**
     * Clicking the add-account text triggers the add-account row's own click, so both views share
     * one handler.
     */
    private void onAddAccountClick(View bundle) {
        addAccountLayout.performClick();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.title_switch_account);
        accountList = findViewById(R.id.account_list);
        addAccountLayout = findViewById(R.id.ll_add_account);
        titleBar.setRightTextNoUnderLine();

        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Manage mode hides the add-account row and changes the right-hand title to
                // cancel. Leaving it restores the row and the manage label. The adapter, once
                // created, follows the same mode.
                manageMode = !manageMode;
                if (manageMode) {
                    titleBar.setRightTitleText(FunSDK.TS("cancel"));
                    addAccountLayout.setVisibility(View.GONE);
                } else {
                    titleBar.setRightTitleText(FunSDK.TS("TR_Account_Manage"));
                    addAccountLayout.setVisibility(View.VISIBLE);
                }
                if (accountAdapter != null) {
                    accountAdapter.setEditMode(manageMode);
                }
            }
        });
        addAccountLayout.setOnClickListener(this);
        findViewById(R.id.tv_add_account).setOnClickListener(this::onAddAccountClick);
        // The loading dialog is created here, so it exists before any list callback shows it.
        progressHelper = LoadingDialog.create(this);
    }

    /**
     * Push links must be removed before the session is torn down. On success, push is stopped, the
     * logout flow starts, and the capability and ad singletons are released. On failure the user
     * stays logged in and sees an error dialog.
     */
    public final void confirmLogout() {
        new MpsLinkManager(this).unlinkAll(this, new MpsLinkManager.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    MpsLinkManager.stopPushService(SwitchAccountActivity.this);
                    startLogoutFlow();
                    DeviceCapabilityManager.getInstance().release();
                    AdPolicy.getInstance(SwitchAccountActivity.this).release();

                } else {
                    progressHelper.dismiss();
                    CommonDialogs.showConfirmDialog(SwitchAccountActivity.this,
                            FunSDK.TS("TR_Account_Logout_Failed"),
                            null);
                }
            }
        });
    }

    /**
     * The SDK teardown runs on a new thread, and its result is delivered on the main thread, where
     * onLogoutFinished touches activity state.
     */
    public final void startLogoutFlow() {
        logoutDisposable = Observable.create(SwitchAccountActivity::uninitNetSdk)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SwitchAccountActivity.this::onLogoutFinished);
    }

    public static void uninitNetSdk(ObservableEmitter<Integer> emitter) throws Exception {
        FunSDK.MyUnInitNetSDKAndDeleteMatch(AlarmPushService.class.getSimpleName());
        emitter.onNext(0);
    }

    /**
     * Ignored if the activity is already finishing. The subscription is disposed after its first
     * value, since only one is emitted.
     */
    private void onLogoutFinished(Integer result) throws Exception {
        if (isFinishing()) {
            return;
        }
        if (logoutDisposable != null && !logoutDisposable.isDisposed()) {
            logoutDisposable.dispose();
            logoutDisposable = null;
        }

        // The old session is cleared in full: last device, SDK and video logins, cookies, devices,
        // user info and token. Only then is the SDK initialised again with an empty server and
        // port 0.
        DataCenter.getInstance().setLastDeviceSn(null);
        FunSDK.SysLogout(initFunSdkId(), 0);
        FunSDK.XMVideoLogout(initFunSdkId(), 0);
        clearCookies();
        DataCenter.getInstance().clearDevices();
        DataCenter.getInstance().clearUserInfo();
        DataCenter.getInstance().setAccessToken(null);

        FunSDK.MyInitNetSDK();
        FunSDK.SysInitNet("", 0);
        // Default credentials come from the password store under the entry's username. Types 7, 5,
        // 8, 9 and 6 replace them with that provider's saved name and password. Any other non-1
        // type keeps the defaults but still records its own login type.
        if (selectedAccount != null) {
            username = selectedAccount.getUsername();
            password = PasswordStore.getInstance(this).getStoredUserPassword(this, username);
            DebugLog.logErrorMessage("acct", "username:" + username);
            int login_type = selectedAccount.getLoginType();
            if (login_type == 1) {
                DataCenter.getInstance().setLoginType(1);
            } else {
                if (login_type == 7) {
                    username = PreferenceHelper.getInstance(this).getString("user_username_facebook", "");
                    password = PasswordStore.getInstance(this).getFacebookPassword(this);
                } else if (login_type == 5) {
                    username = PreferenceHelper.getInstance(this).getString("user_username_wechat_new", "");
                    password = PasswordStore.getInstance(this).getWechatPassword(this);
                } else if (login_type == 8) {
                    username = PreferenceHelper.getInstance(this).getString("user_username_line", "");
                    password = PasswordStore.getInstance(this).getLinePassword(this);
                } else if (login_type == 9) {
                    username = PreferenceHelper.getInstance(this).getString("user_username_phone", "");
                    password = PasswordStore.getInstance(this).getPhonePassword(this);
                } else if (login_type == 6) {
                    username = PreferenceHelper.getInstance(this).getString("user_username_google", "");
                    password = PasswordStore.getInstance(this).getGooglePassword(this);
                }
                DataCenter.getInstance().setLoginType(login_type);
            }
            // Requests the device list with the chosen credentials; the username is passed through
            // BytesUtils.encode.
            FunSDK.SysGetDevList(initFunSdkId(), BytesUtils.encode(username), password, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes a teardown that is still running, so its callback does not run on a destroyed
        // activity.
        if (logoutDisposable != null && !logoutDisposable.isDisposed()) {
            logoutDisposable.dispose();
            logoutDisposable = null;
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the back stack, so the login page becomes the only
     * screen. The caller's class name is sent as fromActivity.
     */
    private void goToLoginPage(View view) {
        Intent intent = new Intent(SwitchAccountActivity.this, LoginPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", SwitchAccountActivity.this.getClass().getSimpleName());
        SwitchAccountActivity.this.startActivity(intent);
        SwitchAccountActivity.this.finish();
    }

}
