/*
 * Lets the user cancel the account after a confirm/cancel dialog, first sending the request with
 * an empty verification code. On success, a confirm dialog clears the saved login data for the
 * current login type and posts LOGOUT_RESULT. If the server answers -604302, the screen opens
 * CancellationAccountActivity, passing msgContent.str as code_info so the user can enter the code
 * sent there. regHandle is registered during setup and released in onDestroy.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import errors.ErrorHandler;

import org.greenrobot.eventbus.EventBus;

import app.context.ActivityTracker;
import app.loading.LoadingDialog;

import app.util.PreferenceHelper;

import push.PasswordStore;

/**
 * @ClassName DeleteAccountActivity
 * @Description Delete Account Activity
 **/
public class DeleteAccountActivity extends DeviceBaseActivity {
	public XTitleBar titleBar;
	public BtnColorBK deleteButton;
	public int regHandle;

	@Override
	public void onDataLoaded(Bundle savedInstanceState) {
		setContentView(R.layout.activity_delete_account);
		initViews();
		initRegUser();
		initListeners();
	}

	@Override
	public void onStatusChanged(int newStatus) {}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// SysCancellationAccount result
		if (msg.what == 5075) {
			// Closes the session, but only for results of message id 5075; other results are
			// ignored entirely.
			ActivityTracker.releaseSession();
			if (msg.arg1 >= 0) {
				// 退出登录，并删除本地密码
				CommonDialogs.showConfirmDialog(this, FunSDK.TS("Cancel_Account_Success"),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String currentUser = PreferenceHelper.getInstance(DeleteAccountActivity.this).getString("user_username", "");
								// This entry is the match key: the fallback loop removes every
								// saved name whose "account_user_" entry equals it, and empty
								// entries match each other.
								String password = PreferenceHelper.getInstance(DeleteAccountActivity.this).getString("account_user_" + currentUser, "");
								PreferenceHelper.getInstance(DeleteAccountActivity.this).putString("user_username", "");
								PasswordStore.getInstance(DeleteAccountActivity.this).saveUserPassword(DeleteAccountActivity.this, "");
								int loginType = DataCenter.getInstance().getLoginType(DeleteAccountActivity.this);
								if (loginType == 5) {
									PreferenceHelper.getInstance(DeleteAccountActivity.this).putString("user_username_wechat_new", null);
									PasswordStore.getInstance(DeleteAccountActivity.this).saveWechatPassword(DeleteAccountActivity.this, "");
								} else if (loginType == 7) {
									PreferenceHelper.getInstance(DeleteAccountActivity.this).putString("user_username_facebook", null);
									PasswordStore.getInstance(DeleteAccountActivity.this).saveFacebookPassword(DeleteAccountActivity.this, "");
								} else if (loginType == 8) {
									PreferenceHelper.getInstance(DeleteAccountActivity.this).putString("user_username_line", null);
									PasswordStore.getInstance(DeleteAccountActivity.this).saveLinePassword(DeleteAccountActivity.this, "");
								} else if (loginType == 9) {
									PasswordStore.getInstance(DeleteAccountActivity.this).savePhonePassword(DeleteAccountActivity.this, "");
									PreferenceHelper.getInstance(DeleteAccountActivity.this).putString("user_username_phone", null);
									PreferenceHelper.getInstance(DeleteAccountActivity.this).putString("username_last_phone_login", "");
								} else if (loginType == 6) {
									PreferenceHelper.getInstance(DeleteAccountActivity.this).putString("user_username_google", null);
									PasswordStore.getInstance(DeleteAccountActivity.this).saveGooglePassword(DeleteAccountActivity.this, "");
								} else {
									for (String accountUser : PasswordStore.getInstance(DeleteAccountActivity.this).getAllUserNames(DeleteAccountActivity.this)) {
										String aPassword = PreferenceHelper.getInstance(DeleteAccountActivity.this).getString("account_user_" + accountUser, "");
										if (aPassword.equals(password)) {
											PasswordStore.getInstance(DeleteAccountActivity.this).removeUser(DeleteAccountActivity.this,
													accountUser);
										}
									}
								}
								// This dialog click posts the logout event but leaves the activity
								// open.
								EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
							}
						});
			} else if (msg.arg1 == -604302) {
				// 需要输入验证码，跳转到验证码界面
				String codeInfo = msgContent.str;
				// msgContent.str is forwarded unchanged; the code screen shows it as the email
				// address or phone number the code went to.
				Intent intent = new Intent(this, CancellationAccountActivity.class);
				intent.putExtra("code_info", codeInfo);
				startActivity(intent);
			} else {
				ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
			}
		}
		return 0;
	}

	public final void initRegUser() {
		regHandle = FunSDK.RegUser(this);
	}

	@Override
	public void onDestroy() {
		FunSDK.UnRegUser(regHandle);
		super.onDestroy();
	}

	/**
	 * Initialize listener
	 */
	public final void initListeners() {
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
	}

	/**
	 * Initialize view elements
	 */
	public final void initViews() {
		titleBar = findViewById(R.id.delete_account_title);
		deleteButton = findViewById(R.id.logout_account);
	}

	/**
	 * Show confirm dialog
	 */
	public final void showConfirmDialog() {
		// The cancel button has no listener; only the confirm button sends the request.
		CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadingDialog.getInstance(DeleteAccountActivity.this).show();
						// An empty code is sent first; when a code is required, the answer arrives
						// as -604302 and leads to the code screen.
						FunSDK.SysCancellationAccount(regHandle, "", 0);
					}
				}, null);
	}
}
