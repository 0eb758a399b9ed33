/*
 * Collects the password for the device named by the devId extra and checks it by asking the device
 * for SystemInfo. On confirm, the login is saved under the device's local user name, or "admin" if
 * there is none, and the session is resumed. The config reply in OnFunSDKResult releases the
 * session and, on success, sets the device time and caches the parsed info. It then either writes
 * a changed device type back through SysChangeDevInfo or opens MainActivity or SetDevNameActivity.
 * Failures are logged as events when the flow came from SN add, then passed to ErrorHandler.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import common.BytesUtils;
import errors.ErrorHandler;
import app.event.AppEvent;
import app.event.EventTracker;
import app.context.ActivityTracker;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class InputDevicePsdActivity extends DeviceBaseActivity {

	public XTitleBar titleBar;
	public UserPassEditText et_device_psd;
	public String devId, password;
	public boolean needBackToMain, fromSnAdd;
	public int addDevType;
	public BtnColorBK btn_ok;
	public ButtonCheck buttonCheckBox;

	@Override
	public void onDataLoaded(Bundle bundle) {
		setContentView(R.layout.activity_input_device_password);
		initViews();
		initListeners();

		// The extras are read after the views are bound because this step writes to show_sn; it
		// may also finish the activity.
		parseIntentExtras();
	}

	/**
	 * 处理设备状态及设备配置请求的回调
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
		// This runs whatever arg1 holds: it posts a system-change event for devId and then opens
		// SetDevNameActivity.
		case 5005:
			EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, devId));
			openActivity(SetDevNameActivity.class);
			break;
			case 5128: // 获取设备配置
				// The session is released on every config reply, success or failure, matching
				// resumeSession in the confirm handler.
				ActivityTracker.releaseSession();
				if (msg.arg1 >= 0) {
					if ("SystemInfo".equals(msgContent.str)) {
						// 设置AP设备的本地时间
						setDeviceTime(initFunSdkId(), getScreenDevId());
						//解析设备返回的系统json,并刷新系统到设备中
						SystemInfoBean info = null;
						HandleConfigData<SystemInfoBean> infos = new HandleConfigData<>();
						// info stays null if pData is missing or the JSON does not parse. In that
						// case nothing is cached and the type-update branch cannot run, so control
						// falls through to navigation.
						if (null != msgContent.pData &&
								infos.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
							info = infos.getObj();
							DataCenter.getInstance().setSystemInfoWithValue(info.getSerialNo(), info, msg.arg2);
							// The preference keys carry the serial number as a suffix, so each
							// device keeps its own hardware and software entries.
							PreferenceHelper.getInstance(this).save("device_hardware" + info.getSerialNo(), info.getHardWare());
							PreferenceHelper.getInstance(this).save("device_software" + info.getSerialNo(), info.getSoftWareVersion());
						}
						SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
						// The stored type is rewritten only if all of these hold: add type 6, a
						// device is found for the screen id, its SN equals devId, and the types
						// differ. Otherwise no type update runs, and the user goes to main or to
						// naming.
						if (addDevType == 6 && device != null && devId.equals(device.getSN()) && info != null && device.st_7_nType != info.getDeviceType()) {
							device.st_7_nType = info.getDeviceType(); // 获取系统信息中的设备类型更新本地数据库
							FunSDK.SysChangeDevInfo(initFunSdkId(), BytesUtils.structToBytes(device), "", "", 0);
						} else {
							if (needBackToMain) {
								openActivity(MainActivity.class);
							} else {
								openActivity(SetDevNameActivity.class);
							}
						}
					}
				} else {
					if (fromSnAdd) {
						// The error code is sent as a string, for example "-11301" for arg1
						// -11301.
						new EventTracker(AppEvent.SCAN_QRCODE_SYS_ADD_DEV_FAILED).put("type", addDevType).put("error_what", msgContent.str).put("error_code_str", "" + msg.arg1).report();
					}
					ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
				}
				break;
		}
		return 0;
	}

	public final void parseIntentExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		fromSnAdd = intent.getBooleanExtra("isFromSnAddActivity", false);
		devId = intent.getStringExtra("devId"); // 设备序列号
		addDevType = intent.getIntExtra("Add_Dev_Type", 0); // 添加方式
		needBackToMain = intent.getBooleanExtra("isNeedBackMain", false);// 是否需要确认后返回首页
		// A missing devId ends the screen and shows a data-exception toast, so later code can
		// expect devId to be set.
		if (devId == null) {
			finish();
			Toast.makeText(InputDevicePsdActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
			return;
		}
		TextView show_sn = findViewById(R.id.show_sn); // SN码展示的控件
		show_sn.setText(FunSDK.TS("TR_DeviceMac") + ":" + devId);// 设置sn码展示的内容

	}

	public final void initListeners() {
		titleBar.setLeftClick(() -> {
            returnToMain();
        });

		//眼睛是否显示密码的逻辑
		buttonCheckBox.setOnButtonClick((v, isCheck) -> {
           return focusPasswordInput(v, isCheck);
        });

		et_device_psd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed only for this check, so whitespace-only input keeps OK
				// disabled, while the saved password stays untrimmed.
				String content = s.toString().trim();
				if (StringUtils.isStringNULL(content)) {
					showOk(false);
				} else {
					showOk(true);
				}
			}
		});
	}

	/**
	 * 绑定视图
	 */
	public final void initViews() {
		titleBar = findViewById(R.id.input_password_title);
		et_device_psd = findViewById(R.id.input_dev_psd);
		buttonCheckBox = findViewById(R.id.show_input_psd);
		btn_ok = findViewById(R.id.input_devive_psd_ok);
		btn_ok.setOnClickListener(this);
		// OK starts disabled and becomes clickable only after non-blank text is entered.
		showOk(false);
	}

	@Override
	public void onStatusChanged(int id) {
		switch (id) {
			case R.id.input_devive_psd_ok:// 确定
				if (fromSnAdd) {
					new EventTracker(AppEvent.CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD).put("type", addDevType).report();
				}
				password = et_device_psd.getText().toString();
				ActivityTracker.resumeSession();

				if (devId != null) {
					String userName = FunSDK.DevGetLocalUserName(devId);
					// An empty or null local user name falls back to "admin" before the login is
					// saved for the settings screens.
					userName = TextUtils.isEmpty(userName) ? "admin" : userName;
					AppUtils.saveDevLoginInfo(devId, userName, password); // 设置界面会使用帐号密码
					FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "SystemInfo", 1024, -1, 8000, 0);
				} else {
					Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * 显示确定
	 *
	 * @param isClick 是否可点
	 */
	public final void showOk(boolean isClick) {
		if (isClick) {
			btn_ok.setBackgroundDrawable(getDrawable(R.drawable.shape_theme_25));
		} else {
			btn_ok.setBackgroundDrawable(getDrawable(R.drawable.shape_ff9adbd9_25));
		}
		// Changing clickability, not only the background, is what keeps a click from reaching
		// onStatusChanged while the field is blank.
		btn_ok.setClickable(isClick);
	}

	private void returnToMain() {
		openActivity(MainActivity.class);
		MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToMain();
		}
		// Returning true consumes every key event, not only Back, so the system handles no other
		// keys here.
		return true;
	}

	/**
	 * 切换密码的显示格式
	 */
	private boolean focusPasswordInput(ButtonCheck buttonCheck, boolean isCheck) {
		// The eye button always reports the click as handled after toggling how the password field
		// shows its text.
		togglePasswordVisibility(R.id.input_dev_psd);
		return true;
	}
}
