/*
 * Asks the user to re-enter the account password before changing the bound phone number or email.
 * It checks the password by requesting the device list with the login name and the typed password.
 * If the request succeeds, it opens BindngPhoneActivity with the flags it received. onDataLoaded
 * looks up the views, reads the intent and registers regHandle, wires the listeners, and then
 * raises the keyboard. Results arrive in OnFunSDKResult. A wrong password turns the field red and
 * shows an error label. Typing in the field or focusing it clears that error again.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;

import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;

import errors.ErrorHandler;

/**
 * @ClassName ChangeBindActivity
 * @Description : 原来绑定的手机号或者邮箱输入账号密码
 **/
public class ChangeBindActivity extends DeviceBaseActivity {

	/**
	 * Set in loadIntentData, used by SysGetDevList in the next-button handler, and released in
	 * onDestroy.
	 */
	public int regHandle;
	/**
	 * 手机 or 邮箱
	 */
	public boolean isPhone = false;
	/**
	 * 是否为更换绑定新手机号、邮箱等
	 */
	public boolean isBindAccount = false;
	public XTitleBar titleBar;
	public TextView tipView;
	public TextView passwordLabel;
	public UserPassEditText passwordEdit;
	public ButtonCheck showPasswordCheck;
	public BtnColorBK nextButton;
	public TextView forgetPwdView;
	public TextView pwdErrorView;
	public boolean isReturning = false;

	@Override
	public void onDataLoaded(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_account_bind);
		// Views are looked up before loadIntentData, which writes into tipView and titleBar, and
		// before initListeners, which attaches to them.
		initViews();
		loadIntentData();
		initListeners();
		Handler handler = new Handler(Looper.getMainLooper());
		// The keyboard request is posted to the main looper and runs 500 ms after setup instead of
		// immediately.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showSoftInput(passwordEdit);
			}
		}, 500);
	}

	@Override
	public void onStatusChanged(int i) {

	}

	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		// The progress bar shown by the next-button click is hidden for every result, success or
		// not.
		getBarHelper().dismiss();
		// A non-negative arg1 means the device-list request was accepted with this password, so
		// the user may go on to change the binding.
		if (message.arg1 >= 0) {
			pwdErrorView.setVisibility(View.GONE);
			passwordEdit.setTextColor(getColor(R.color.text_color));
			Intent intent = new Intent(ChangeBindActivity.this, BindngPhoneActivity.class);
			intent.putExtra("loginSuccess", true); // 提示登陆成功
			intent.putExtra("isBindAccount", isBindAccount);
			intent.putExtra("isShowBindPhone", isPhone);
			startActivity(intent);
		} else if (message.arg1 == EFUN_ERROR.EE_PASSWORD_NOT_VALID) {
			LoadingDialog.getInstance(this).dismiss();
			showPasswordCheck.setChecked(true);
			togglePasswordVisibility(R.id.password);
			passwordEdit.setTextColor(getColor(R.color.red_ffee1818));
			pwdErrorView.setVisibility(View.VISIBLE);
		} else {
			ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
		}
		return 0;
	}


	public final void loadIntentData() {
		regHandle = FunSDK.RegUser(this);
		String phone = "";
		String email = "";

		Intent intent = getIntent();
		if (null != intent) {
			isPhone = intent.getBooleanExtra("isPhone", false);
			isBindAccount = intent.getBooleanExtra("isBindAccount", false);
			phone = intent.getStringExtra("phone"); // 当前绑定的手机号
			email = intent.getStringExtra("email"); // 当前绑定的邮箱
		}
		String formatStr;
		// isPhone selects both the tip and the title. The tip's format string is filled with the
		// currently bound number or address.
		if (isPhone) {
			formatStr = String.format(FunSDK.TS("TR_Account_Current_Bound_Mobile_Phone_Number_Tip"), phone);
			tipView.setText(formatStr);
		} else {
			formatStr = String.format(FunSDK.TS("TR_Account_Current_Bound_Email_Number_Tip"), email);
			tipView.setText(formatStr);
		}
		String titleStr = isPhone ? FunSDK.TS("TR_Account_Change_Phone_Number") : FunSDK.TS("TR_Account_Change_Email");
		titleBar.setTitleText(titleStr);
	}

	public final void initListeners() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		showPasswordCheck.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck buttonCheck, boolean checked) {
				togglePasswordVisibility(R.id.password);
				return true;
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only password returns without a request or message.
				String password = passwordEdit.getText().toString().trim();
				if (StringUtils.isStringNULL(password)) {
					return;
				}
				// The media key is preferred as the user name; when it is empty, the login user is
				// used instead.
				String userName = DataCenter.getInstance().getMediaKey();
				if (TextUtils.isEmpty(userName)) {
					userName = DataCenter.getInstance().getLoginUser();
				}
				getBarHelper().show();
				// Only the outcome of this request is used, as the password check; the result is
				// handled in OnFunSDKResult.
				FunSDK.SysGetDevList(regHandle, userName, password, 0);
			}
		});
		forgetPwdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChangeBindActivity.this, ForgetPasswordActivity.class));
				// Records the forget-password tap as an analytics event after opening the reset
				// screen.
				new EventTracker(AppEvent.CLICK_LOGIN_FORGET_PASSWORD).report();
			}
		});
		passwordEdit.setUserPassTextWatcher(new UserPassEditText.UserPassTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears the error state set after a rejected password.
				pwdErrorView.setVisibility(View.GONE);
				passwordEdit.setTextColor(getColor(R.color.text_color));
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the button's look follows the field: themed when there is non-blank text,
				// pale otherwise. The click handler still checks for blank input itself.
				String username1 = s.toString().trim();
				if (!StringUtils.isStringNULL(username1)) {
					nextButton.setBackgroundDrawable(getDrawable(R.drawable.shape_theme_25));
				} else {
					nextButton.setBackgroundDrawable(getDrawable(R.drawable.shape_ff9adbd9_25));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordEdit.setTextColor(getColor(R.color.text_color));
					pwdErrorView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		FunSDK.UnRegUser(regHandle);
		super.onDestroy();
	}

	public final void initViews() {
		titleBar = findViewById(R.id.change_account_bind_title);
		tipView = findViewById(R.id.tv_change_bind_tip);
		passwordLabel = findViewById(R.id.psd);
		passwordEdit = findViewById(R.id.password);
		showPasswordCheck = findViewById(R.id.psd_show);
		nextButton = findViewById(R.id.btn_next_step);
		forgetPwdView = findViewById(R.id.tv_forget_pwd);
		pwdErrorView = findViewById(R.id.tv_pwd_error);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reapplies the button-background rule on return from another screen, since the field's
		// text may still be present.
		String password = passwordEdit.getText().toString().trim();
		if (!StringUtils.isStringNULL(password)) {
			nextButton.setBackgroundDrawable(getDrawable(R.drawable.shape_theme_25));
		} else {
			nextButton.setBackgroundDrawable(getDrawable(R.drawable.shape_ff9adbd9_25));
		}
	}
}
