/*
 * Lets the user set a door lock's temporary password, its validity period and its use count, then
 * save it to the device and share it as text. Device data arrives through showTempPasswd, which
 * replaces passwdBean and fills the views. After that, the password view, the shared date dialog
 * and the count field write straight into passwdBean. The OK button runs isInputValid, copies the
 * count into passwdBean and hands the bean to the presenter. onTempPasswdSaved then shares a
 * summary built from the bean and the visible labels.
 */
package com.sydevia.devset.doorlock.temppwd;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.utils.ShareUtils;
import com.sydevia.widget.PasswordView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.sydevia.utils.DateUtils;
import gallero.TempPasswdPresenter;
import gallero.TempPasswdPresenterImpl;
import gallero.TempPasswdView;
import app.presenter.BasePresenterActivity;

public class TempPwdActivity extends
		BasePresenterActivity<TempPasswdPresenter> implements TempPasswdView {

	public String devId;
	public int chn;

	public PasswordView pwdView;
	public LinearLayout validTimeLayout, invalidTimeLayout;
	public TextView validTimeText, invalidTimeText;
	public EditText validCountEdit;
	public BtnColorBK okButton;

	/**
	 * Keeps the use count between 1 and 60000. For example, "-5" becomes "1", and "99999999999"
	 * overflows parseInt and becomes "60000". A lone "-" becomes "1", and any other unparsable
	 * text becomes "60000". Empty text is left alone so the user can clear the field while typing.
	 */
	public TextWatcher countWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				return;
			}
			int v;
			try {
				v = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				v = s.toString().startsWith("-") ? 0 : Integer.MAX_VALUE;
			}
			if (v <= 0) {
				// setText would fire this watcher again, so it is detached around the change to
				// avoid re-entering afterTextChanged.
				validCountEdit.removeTextChangedListener(countWatcher);
				validCountEdit.setText("1");
				validCountEdit.addTextChangedListener(countWatcher);
			}
			if (v > (60000)) {
				validCountEdit.removeTextChangedListener(countWatcher);
				validCountEdit.setText("60000");
				validCountEdit.addTextChangedListener(countWatcher);
			}
		}
	};

	public PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {

		@Override
		public void onPasswordChanged(String s) {
			// Every keystroke is written into the shared bean, so whatever the view holds is what
			// gets saved and shared.
			passwdBean.Passwd = s;
		}

		@Override
		public void onPasswordComplete(String psw, boolean isPasswdInduce) {
			// A completed password goes through the OK button's click handling, which means
			// validation and saving run without an extra tap.
			okButton.performClick();
		}

		@Override
		public void onPasswordInput(String psw, boolean isPasswdInduce) {

		}

		@Override
		public void onBack() {
			// Calls the superclass back handling directly rather than this class's own.
			TempPwdActivity.super.onBackPressed();
		}
	};

	public DateNumberPickDialog numberPickDialog;
	public DateNumberPickDialog.DateSelectListener dateSelectListener = new DateNumberPickDialog.DateSelectListener() {

		@Override
		public void onDateSelected(String year, String month, String day,
				String hour, String min, int type) {
			// The type matches the value passed to setResultType when the dialog was opened: 0 for
			// the start time, 1 for the end time. The bean stores the formatDateParts(true, ...)
			// form, and the label shows the false form.
			if (type == 0) {
				passwdBean.StartTime = DateUtils.formatDateParts(true, year,
						month, day, hour, min);
				validTimeText.setText(DateUtils.formatDateParts(false, year,
						month, day, hour, min));
			} else if (type == 1) {
				passwdBean.EndTime = DateUtils.formatDateParts(true, year,
						month, day, hour, min);
				invalidTimeText.setText(DateUtils.formatDateParts(false, year,
						month, day, hour, min));
			}
		}
	};

	/**
	 * The bean that is edited and saved; showTempPasswd replaces it with the object it receives.
	 */
	public DoorLockBean.TempPasswdBean passwdBean;

	@Override
	public void onDataLoaded(Bundle bundle) {
		// Restores the values written by onSaveInstanceState before the base class continues
		// loading.
		if (bundle != null) {
			devId = bundle.getString("devId");
			chn = bundle.getInt("chn");
		}
		super.onDataLoaded(bundle);
	}

	@Override
	public void onRefresh(boolean manual) {
		presenter.loadDoorLocks(devId, chn);
	}

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.doorlock_temp_pwd_act);
		devId = getScreenDevId();
		chn = DataCenter.getInstance().getScreenMode();
		passwdBean = new DoorLockBean.TempPasswdBean();
		// Defaults give the date dialogs something to parse before any device data arrives in
		// showTempPasswd.
		passwdBean.StartTime = "2018-01-01 00:00:00";
		passwdBean.EndTime = "2019-01-01 00:00:00";
		passwdBean.VaildNum = 0;
		initViews();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
	}

	@Override
	public void onTempPasswdSaved() {
		Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG)
				.show();
		// 分享到其他的应用
		String text = FunSDK.TS("Temporary_Password") + ":"
				+ passwdBean.Passwd + '\n'
				+ FunSDK.TS("Start_Time_Of_Effective_Period") + ":"
				+ validTimeText.getText() + '\n'
				+ FunSDK.TS("End_Time_Of_Effective_Period") + ":"
				+ invalidTimeText.getText() + '\n'
				+ FunSDK.TS("Effective_Count") + ":" + validCountEdit.getText();

		ShareUtils.getInstance(TempPwdActivity.this).shareText(text);
	}

	/**
	 * Also requires a complete password, a non-empty count and both times, and shows the
	 * incomplete-input message otherwise.
	 */
	public final boolean isInputValid() {
		// A later end year passes, or the same year with a later end month, or, within one month,
		// a later end day and time. When the start and end times are identical, the
		// "same time" message is shown. Every other case gets the "end greater than begin" message.
		if (!pwdView.isInputComplete() || TextUtils.isEmpty(validCountEdit.getText().toString())
				|| TextUtils.isEmpty(passwdBean.StartTime)
				|| TextUtils.isEmpty(passwdBean.EndTime))
		{
			Toast.makeText(this, FunSDK.TS("Input_Not_Complete"), Toast.LENGTH_LONG).show();
			return false;
		}
		int[] start = DateUtils.parseTime(passwdBean.StartTime);
		int[] end = DateUtils.parseTime(passwdBean.EndTime);
		if(DateUtils.getYear(start)< DateUtils.getYear(end))
			return true;
		else if(DateUtils.getYear(start)== DateUtils.getYear(end))
		{
			if(DateUtils.getMonth(start)< DateUtils.getMonth(end))
				return true;
			else if(DateUtils.getMonth(start)== DateUtils.getMonth(end)
					&& DateUtils.formatTime(true, start).compareTo(DateUtils.formatTime(true, end)) < 0)
				return true;
			else
			{
				if(DateUtils.getMonth(start)== DateUtils.getMonth(end)
						&& DateUtils.formatTime(true, start).compareTo(DateUtils.formatTime(true, end)) == 0)
				{
					Toast.makeText(this, FunSDK.TS("config_failure_closetime_same"), Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}
		Toast.makeText(this, FunSDK.TS("End_Time_Greater_Than_Begin_Time"), Toast.LENGTH_LONG).show();
		return false;
	}

	@Override
	public TempPasswdPresenter createPresenter() {
		return new TempPasswdPresenterImpl(this, this);
	}

	public final void initViews() {
		((XTitleBar) findViewById(R.id.dev_set_title))
				.setLeftClick(new XTitleBar.LeftClickListener() {
					@Override
					public void onLeftClick() {
						finish();
					}
				});
		pwdView = findViewById(R.id.pwd_view);
		validTimeLayout = findViewById(R.id.valid_time_ll);
		invalidTimeLayout = findViewById(R.id.invalid_time_ll);
		validTimeText = findViewById(R.id.valid_time);
		invalidTimeText = findViewById(R.id.invalid_time);
		validCountEdit = findViewById(R.id.valid_count);
		okButton = findViewById(R.id.ok);
		validTimeLayout.setOnClickListener(this);
		invalidTimeLayout.setOnClickListener(this);
		pwdView.setPasswordListener(passwordListener);
		// setFlags replaces every existing paint flag with the underline flag, so anti-aliasing is
		// switched back on just below.
		validTimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		invalidTimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		validTimeText.getPaint().setAntiAlias(true);//抗锯齿
		invalidTimeText.getPaint().setAntiAlias(true);//抗锯齿

		// A single dialog instance serves both time rows; its result type decides which field a
		// selection updates.
		numberPickDialog = new DateNumberPickDialog();
		numberPickDialog.setCancelable(true);
		numberPickDialog.setCallback(dateSelectListener);

		okButton.setOnClickListener(this);
		// The watcher is attached last, so only text set after this point is clamped.
		validCountEdit.addTextChangedListener(countWatcher);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("devId", devId);
		outState.putInt("chn", chn);
	}

	@Override
	public void onStatusChanged(int id) {
		switch (id) {
		case R.id.valid_time_ll:
			// The shared dialog is already showing, and showing an added fragment again would
			// throw, so a second tap is ignored.
			if (numberPickDialog.isAdded()) {
				return;
			}
			numberPickDialog.setResultType(0);
			int[] time = DateUtils.parseTime(passwdBean.StartTime);
			// The dialog opens on the first five fields parsed from the current start time.
			numberPickDialog.setDefaultValues(time[0], time[1], time[2],
					time[3], time[4]);
			numberPickDialog.show(getSupportFragmentManager(),
					"numberPickDialog");
			break;
		case R.id.invalid_time_ll:
			if (numberPickDialog.isAdded()) {
				return;
			}
			numberPickDialog.setResultType(1);
			time = DateUtils.parseTime(passwdBean.EndTime);
			numberPickDialog.setDefaultValues(time[0], time[1], time[2],
					time[3], time[4]);
			numberPickDialog.show(getSupportFragmentManager(),
					"numberPickDialog");
			break;
		case R.id.ok:
			if(isInputValid())
			{
				// parseInt cannot fail here: isInputValid rejects empty text, and countWatcher
				// replaces any other unparsable text with a number.
				passwdBean.VaildNum = Integer.parseInt(validCountEdit.getText().toString());
				presenter.saveTempPasswd(devId, chn, passwdBean);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showTempPasswd(DoorLockBean.TempPasswdBean temp) {
		// With no stored password, the defaults run from now until one hour later, for example
		// 14:30:00 to 15:30:00, with an empty password and a count of 0.
		if (null == temp) {
			temp = new DoorLockBean.TempPasswdBean();
			Calendar calendar = Calendar.getInstance();
			temp.VaildNum = 0;
			temp.Passwd = "";
			temp.StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(calendar.getTime());
			calendar.setTimeInMillis(calendar.getTimeInMillis() + 60 * 60 * 1000);
			temp.EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(calendar.getTime());
		}
		passwdBean = temp;
		pwdView.setPassword(temp.Passwd+"");
		// Because countWatcher is attached, a count of 0 is shown and later saved as 1.
		validCountEdit.setText(temp.VaildNum+"");
		String start = DateUtils.formatTime(false, DateUtils.parseTime(temp.StartTime));
		String end = DateUtils.formatTime(false, DateUtils.parseTime(temp.EndTime));
		validTimeText.setText(start);
		invalidTimeText.setText(end);
	}
}
