/*
 * Shows the screen where the user sets a device's login password after it joins the network,
 * optionally with a new username, and then drives the steps that follow. Pressing confirm runs
 * checkInput and sends one of two requests. One is a ChangeRandomUser request, whose 5150 result
 * leads to a SystemInfo read. The other is a ModifyPassword request, whose 5129 result leads to a
 * System.ExUserMap read. Both reads come back as 5128 and end in addDevice, in goToSetName, or in
 * finishing this screen. An addDevice result arrives as 5004; on success it triggers a
 * General.Location read, which also ends in goToSetName. The callbacks share devId, devInfo,
 * password, loginName, encToken and tokenJson, so these fields must be set before the matching
 * results arrive.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.PasswordValidator;

import app.event.AppEvent;
import app.event.EventTracker;
import common.BytesUtils;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import app.loading.LoadingDialog;
import com.sydevia.utils.Logger;
import app.util.AppUtils;
import app.util.ClickLimiter;

import org.json.JSONException;

/**
 * 设置设备密码
 */
public class SetDevPsdActivity extends DeviceBaseActivity {

	/**
	 * View references assigned in initViews, which must run before initTitleBar and initData use
	 * them.
	 */
	public XTitleBar titleBar;
	public EditText etUsername, etPassword, etPasswordConfirm;
	public ImageView ivClear, ivPasswordVisible, ivPasswordConfirmVisible;
	public Button btnConfirm;
	/**
	 * password is the trimmed plaintext captured on confirm; oldPwdMd5 is FunSDK's MD5 of the
	 * empty string and newPwdMd5 is the MD5 of password.
	 */
	public String devId, password, oldPwdMd5, newPwdMd5;
	/**
	 * Rebuilt on every confirm press, as either a ChangeRandomUser body or a ModifyPassword body.
	 */
	public org.json.JSONObject requestJson;
	public String loginName;
	public TextView tvAddSuccess;
	/**
	 * Read from the intent. When true, the username field is shown, confirm sends
	 * ChangeRandomUser, and the later SystemInfo or user-map result calls addDevice instead of
	 * goToSetName.
	 */
	public boolean isShowLoginNameEt;//是否展示用户名编辑框

	/**
	 * Compared only against the simple class names of DevSettingActivity and
	 * QuickConfigResultActivity.
	 */
	public String fromActivity;//从哪里进入(这个是区别快速配置)

	/**
	 * Looked up from DataCenter by devId; addDevice writes the login name and password into its
	 * byte fields before serializing it.
	 */
	public SDBDeviceInfo devInfo;

	/**
	 * Local token read after a successful password change; it is stored under the "Admin" key of
	 * tokenJson only when it is non-empty.
	 */
	public String encToken;

	public boolean isFromSnAdd;//是否是从sn扫码过来的;
	public boolean isPasswordVisible = false;
	/**
	 * Only the value 1 turns on the WIFI_* analytics events below; -1 is the default when the
	 * extra is absent.
	 */
	public int addDevType = -1;

	/**
	 * fastjson object, unlike requestJson, which is org.json; toJSONString is sent as the token
	 * argument of SysAddDevice.
	 */
	public JSONObject tokenJson = new JSONObject();

	/**
	 * 返回首页
	 */
	private void backToMain() {
		// Opens the main screen, then finishes every other activity the application tracks except
		// MainActivity.
		openActivity(MainActivity.class);
		MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
	}

	@Override
	public void onDataLoaded(Bundle bundle) {
		// The layout must be set before initViews can find views, and initData needs both the
		// views and the title bar ready.
		setContentView(R.layout.activity_set_devpsd);
		initViews();
		initTitleBar();
		initData();
	}

	/**
	 * 初始化标题栏
	 */
	public final void initTitleBar()
	{
		/**
		 * 添加完设备成功后，返回的时候退到APP首页；
		 */
		titleBar.setLeftVisible(View.INVISIBLE);
		// The left button is made invisible, but its click handler still returns to the main
		// screen.
		titleBar.setLeftClick(this::backToMain);
	}

	/**
	 * 初始化控件
	 */
	public final void initViews() {
		titleBar = findViewById(R.id.password_setting_title);
		btnConfirm = findViewById(R.id.confirm_psd_btn);
		// The button starts dull and unclickable; the two password watchers turn it on only when
		// both fields hold non-blank text.
		setNextEnabled(false);
		btnConfirm.setOnClickListener(this);
		etUsername = findViewById(R.id.etInputUsername);
		etPassword = findViewById(R.id.etInputPassword);
		etPasswordConfirm = findViewById(R.id.etInputPasswordConfirm);
		ivClear = findViewById(R.id.ivClear);
		ivPasswordVisible = findViewById(R.id.ivPasswordVisible);
		ivPasswordConfirmVisible = findViewById(R.id.ivPasswordConfirmVisible);

		tvAddSuccess = findViewById(R.id.tv_add_success);
		tvAddSuccess.setText(FunSDK.TS("add_success") + "!");
		TextView tv_pwd_Level = findViewById(R.id.tv_pwd_level);
		// Updates tv_pwd_level as the password is typed.
		PasswordValidator.bindStrengthIndicator(this, etPassword, tv_pwd_Level);
	}

	/**
	 * 初始化界面数据
	 */
	public final void initData() {

		Intent intent = getIntent();
		// With no intent there is no devId, so the screen closes at once.
		if(intent == null) {
			finish();
			return;
		}
		devId = intent.getStringExtra("devId");
		isFromSnAdd = intent.getBooleanExtra("isFromSnAddActivity",false);
		addDevType = intent.getIntExtra("add_dev_type",-1);
		// For login type 3, the devId from the intent is replaced by getScreenDevId() before
		// devInfo is looked up.
		if (DataCenter.getInstance().getLoginType(this) == 3) {
			devId = this.getScreenDevId();
		}
		devInfo = DataCenter.getInstance().getDeviceByMac(devId);
		isShowLoginNameEt = intent.getBooleanExtra("isShowLoginNameEt", false);
		fromActivity = intent.getStringExtra("fromActivity");

		etUsername.setVisibility(isShowLoginNameEt?View.VISIBLE:View.GONE);

		// A missing devId or an unknown device closes the screen with a Data_exception toast;
		// otherwise the MAC line is shown.
		if (devId != null && devInfo != null) {
			TextView show = findViewById(R.id.show_sn);
			show.setText(FunSDK.TS("TR_DeviceMac") + ":" + devId);
		} else {
			this.finish();
			Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
		}

		// Chooses the Vietnamese, Japanese or default audio clip announcing the network
		// connection, each with the same fallback text.
		if(isVietnamese()) {
			playAlertSound(R.raw.connected_vita,FunSDK.TS("connected_en"),
					"Network connection success, please set the login password");
		}else if(isJapanese()) {
			playAlertSound(R.raw.connected_ja,FunSDK.TS("connected_en"),
					"Network connection success, please set the login password");
		} else {
			playAlertSound(R.raw.connected,FunSDK.TS("connected_en"),
					"Network connection success, please set the login password");
		}

		// Both eye icons share the isPasswordVisible flag, so one tap shows or hides both fields
		// together. The caret is moved back to the end because swapping the transformation method
		// resets the selection.
		ivPasswordVisible.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPasswordVisible = !isPasswordVisible;
				ivPasswordVisible.setSelected(isPasswordVisible);
				ivPasswordConfirmVisible.setSelected(isPasswordVisible);
				if(!isPasswordVisible) {//密码隐藏
					etPassword.setTransformationMethod(new PasswordTransformationMethod());
					etPassword.setSelection(etPassword.getText().toString().length());
					etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
					etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
				} else {//密码可见
					etPassword.setTransformationMethod(null);
					etPassword.setSelection(etPassword.getText().toString().length());
					etPasswordConfirm.setTransformationMethod(null);
					etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
				}
			}
		});

		// Same toggle as the first icon, so either icon flips both fields.
		ivPasswordConfirmVisible.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPasswordVisible = !isPasswordVisible;
				ivPasswordVisible.setSelected(isPasswordVisible);
				ivPasswordConfirmVisible.setSelected(isPasswordVisible);
				if(!isPasswordVisible) {//密码隐藏
					etPassword.setTransformationMethod(new PasswordTransformationMethod());
					etPassword.setSelection(etPassword.getText().toString().length());
					etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
					etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
				} else {//密码可见
					etPassword.setTransformationMethod(null);
					etPassword.setSelection(etPassword.getText().toString().length());
					etPasswordConfirm.setTransformationMethod(null);
					etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
				}
			}
		});

		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Enables confirm only when this field and the confirm field are both non-blank
				// after trimming; "  " counts as empty.
				if(StringUtils.isStringNULL(editable.toString().trim()) || StringUtils.isStringNULL(etPasswordConfirm.getText().toString().trim())){
					setNextEnabled(false);
				} else {
					setNextEnabled(true);
				}
			}
		});

		etPasswordConfirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Mirror of the password watcher, checked from the confirm field's side.
				if(StringUtils.isStringNULL(editable.toString().trim()) || StringUtils.isStringNULL(etPassword.getText().toString().trim())){
					setNextEnabled(false);
				} else {
					setNextEnabled(true);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Clears the DeviceTypes state before the base class tears down.
		DeviceTypes.clear();
		super.onDestroy();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		System.out.println(msg.arg1 + "msg" + msg.what);
		LoadingDialog.getInstance(this).dismiss();
		switch (msg.what) {
			// Result of the password-change request; results with no devId are ignored.
			case 5129:
				if (devId == null) {
					break;
				}
				// Accepted either by arg3 1660, the number passed to DevConfigJsonNotLoginPtl on
				// confirm, or by the ModifyPassword name.
				if (1660 == msgContent.arg3 || "ModifyPassword".equals(msgContent.str)) {
					if (msg.arg1 < 0) {
						ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
					} else {
						// Picks up the device's token for the later add call; an empty token
						// leaves tokenJson unchanged.
						encToken = FunSDK.DevGetLocalEncToken(devId);
						if(!StringUtils.isStringNULL(encToken)) {
							tokenJson.put("Admin", encToken);
						}
						// Each branch stores the new credentials, using "admin" when loginName is
						// empty, and then reads System.ExUserMap. Its reply arrives as 5128.
						if(DataCenter.getInstance().getLoginType(this) == 3) {
							if(StringUtils.contrast(fromActivity,
									DevSettingActivity.class.getSimpleName())) {
								AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(loginName) ? "admin" : loginName, password);
								requestUserMap(devId);
							} else {
								AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(loginName) ? "admin" : loginName, password);
								requestUserMap(devId);
							}
						}else {
							AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(loginName) ? "admin" : loginName, password);
							requestUserMap(devId);
						}
					}
				}
				break;
			case 5128:
				// Reply to the SystemInfo read issued after ChangeRandomUser succeeds; an invalid
				// serial number stops here behind an alert.
				if("SystemInfo".equals(msgContent.str)){
					LoadingDialog.getInstance(this).dismiss();
					if(checkSnInvalid()){
						break;
					}
					if(msg.arg1 >= 0) {
						encToken = FunSDK.DevGetLocalEncToken(devId);
						if(!StringUtils.isStringNULL(encToken)) {
							tokenJson.put("Admin", encToken);
						}
						if(isShowLoginNameEt) {
							addDevice();
						}else {
							Logger.log("alexa","修改密码-----------发通知2--");
							EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION,devId));
							goToSetName();
						}
					}else if(msg.arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && msg.arg1 != -11318) {
						if(addDevType == 1) {
							new EventTracker(AppEvent.WIFI_GET_SYS_INFO_ERROR)
									.put("error_code_str",""+msg.arg1)
									.put("error_what",msgContent.str)
									.send();
						}

						ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
					}else{//需要验证账号密码
						Intent intent = new Intent(this,InputDevicePsdActivity.class);
						intent.putExtra("devId",devId);
						startActivity(intent);
					}
				}else if(StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
					if (msg.arg1 > 0) {
						saveUserMap(JSON.parseObject(BytesUtils.bytesToString(msgContent.pData)));
					}
					// For login type 3 entered from DevSettingActivity, this is a password change
					// on an existing device. It logs out, shows a success toast, notifies
					// listeners and closes. All other paths continue adding or naming the device.
					if(DataCenter.getInstance().getLoginType(this) == 3) {
						if(StringUtils.contrast(fromActivity,
								DevSettingActivity.class.getSimpleName())) {
							FunSDK.DevLogout(initFunSdkId(), devId, 0);
							Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();

							Logger.log("alexa","修改密码-----------发通知1--");
							EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION,devId));
							finish();
						} else {
							if(isShowLoginNameEt) {
								addDevice();
							}else {
								Logger.log("alexa","修改密码-----------发通知2--");
								EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION,devId));
								goToSetName();
							}
						}
					}else {
						if(isShowLoginNameEt) {
							addDevice();
						}else {
							Logger.log("alexa","修改密码-----------发通知3--");
							EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION,devId));
							goToSetName();
						}
					}
				}else if("General.Location".equals(msgContent.str)){
					// If the location config parses, the device gets that location plus the
					// current time; otherwise it gets a time zone and the time. Naming follows in
					// both cases.
					HandleConfigData hc = new HandleConfigData<>();
					if(hc.getDataObj(BytesUtils.bytesToString(msgContent.pData),LocationBean.class)){
						LocationBean bean = (LocationBean)hc.getObj();
						setDeviceLocation(initFunSdkId(),devId,bean);
						setDeviceTime(initFunSdkId(),devId);
					}else{
						setDeviceTimeZone(initFunSdkId(),devId);
						setDeviceTime(initFunSdkId(),devId);
					}
					goToSetName();
				}
				break;
			// Result of SysAddDevice; msgContent.seq carries the attempt number that was passed
			// in, starting at 0 from addDevice.
			case 5004:
				String str = BytesUtils.bytesToString(devInfo.st_0_Devmac);
				if ( str == null) {
					break;
				}

				// Success and "bound by other" both count as added. The master account is set when
				// the device is bound by another account or is already in the local list, and the
				// cache timestamp (seconds) is updated except in the bound-by-other case.
				if (msg.arg1 >= 0 || msg.arg1 == EFUN_ERROR.EE_DEV_BOUND_BY_OTHER) {
					if (EFUN_ERROR.EE_DEV_BOUND_BY_OTHER == msg.arg1 || DataCenter.getInstance().isDeviceMacPresent(str)) {
						FunSDK.SysSetDevMasterAccount(initFunSdkId(), str, FunSDK.GetFunStrAttr(12), 0);
						if (msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER) {
							FunSDK.SysModifyCacheDevInfo(str, System.currentTimeMillis()
									/ 1000, 0, 0, "");
						}
					} else {
						FunSDK.SysModifyCacheDevInfo(str, System.currentTimeMillis()
								/ 1000, 0, 0, "");
					}
				}else {
					// These two error codes set the master account and then fall through to the
					// success steps below.
					if (-200004 == msg.arg1||msg.arg1==EFUN_ERROR.EE_DEV_EXIST) {
						FunSDK.SysSetDevMasterAccount(initFunSdkId(), str, FunSDK.GetFunStrAttr(12), 0);
					} else {
						// 最多重试3次
						if (msgContent.seq < 3) {
							// Mirrors addDevice: the quick-config flow with private login sends
							// the extra args and a pid when one is known.
							if(StringUtils.contrast(fromActivity, QuickConfigResultActivity.class.getSimpleName()) && DataCenter.getInstance().isPrivateLogin(this)) {
								String m_id = AppUtils.getDevPid(SetDevPsdActivity.this,str);
								String args = TextUtils.isEmpty(m_id) ? "ma=true&delOth=true" : "ma=true&delOth=true"+"&pid=" + m_id;
								new EventTracker(AppEvent.START_SYS_ADD_DEVICE).send();

								FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.objToBytes(devInfo),
										args, StringUtils.isStringNULL(encToken) ? "" : tokenJson.toJSONString(),
										msgContent.seq + 1);
							}else {
								new EventTracker(AppEvent.START_SYS_ADD_DEVICE).send();

								FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.objToBytes(devInfo),
										"", StringUtils.isStringNULL(encToken) ? "" : tokenJson.toJSONString(),
										msgContent.seq + 1);
							}
							break;
						}
						if(isFromSnAdd) {
							new EventTracker(AppEvent.SCAN_QRCODE_SYS_ADD_DEV_FAILED)
									.put("error_what",msgContent.str)
									.put("error_code_str",""+msg.arg1)
									.send();
						}

						if(addDevType == 1) {
							new EventTracker(AppEvent.WIFI_SYS_ADD_DEV_ERROR)
									.put("error_what",msgContent.str)
									.put("error_code_str",""+msg.arg1)
									.send();
						}

						// After the last retry the error is reported and devInfo is dropped from
						// the cached device list, and the success steps are skipped.
						ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
						DataCenter.getInstance().getDeviceList().remove(devInfo);
						break;
					}
				}
				// Reached on success or on the codes above: marks the device current, notifies
				// listeners of the add and refresh, and then requests the location, whose reply
				// drives naming.
				DataCenter.getInstance().setCurrentDeviceSn(str);
				DeviceTypes.onDeviceAdded(str);
				EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE,str,devInfo.st_7_nType));
				EventBus.getDefault().post(new MessageEvent(MessageEvent.REFRESH_DEVICE,str,devInfo.st_7_nType));
				/**
				 * 读取设备的位置信息
				 */
				requestLocation();
				// Analytics only, chosen by how the device was reached.
				if(isFromSnAdd) {
					new EventTracker(AppEvent.SCAN_QRCODE_SYS_ADD_DEV_SUCCESS).send();
				}
				if(addDevType == 1) {
					new EventTracker(AppEvent.WIFI_SYS_ADD_DEV_SUCCESS)
							.put("error_what", msgContent.str)
							.put("error_code_str", "" + msg.arg1)
							.send();
				}
				break;
			// Reply to the ChangeRandomUser request sent from onStatusChanged.
			case 5150:
				//修改随机用户名和密码
				if(StringUtils.contrast(msgContent.str,"ChangeRandomUser")){
					if(msg.arg1 < 0){
						if(addDevType == 1) {
							new EventTracker(AppEvent.WIFI_MANUAL_CHANGE_RAND0M_FAILED)
									.put("error_code_str", "" + msg.arg1)
									.put("error_what", msgContent.str)
									.send();
						}

						ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
					} else {
						if(addDevType == 1) {
							new EventTracker(AppEvent.WIFI_MANUAL_CHANGE_RAND0M_SUCCESS).send();
							new EventTracker(AppEvent.WIFI_GET_SYS_INFO_START).send();
						}

						// The new credentials are saved, and the session is logged out before
						// SystemInfo is read; that read's 5128 reply continues the flow.
						AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(loginName) ? "admin" : loginName, password);
						FunSDK.DevLogout(initFunSdkId(), devId, 0);
						FunSDK.DevGetConfigByJson(initFunSdkId(),devId,"SystemInfo",
								1024,-1,8000,0);
					}
				}
				break;
			default:
				break;
		}
		return 0;
	}

	/**
	 * 添加设备到账号
	 */
	public final void addDevice(){
		// loginName and password must be set by the confirm press before this runs; each caller
		// runs it only when isShowLoginNameEt is true. A seq of 0 starts the retry count checked
		// in the 5004 case.
		BytesUtils.setValue(devInfo.st_4_loginName, loginName);
		BytesUtils.setValue(devInfo.st_5_loginPsw, password);
		if(StringUtils.contrast(fromActivity, QuickConfigResultActivity.class.getSimpleName()) && DataCenter.getInstance().isPrivateLogin(this)) {
			String m_id = AppUtils.getDevPid(SetDevPsdActivity.this,devId);
			String args = TextUtils.isEmpty(m_id) ? "ma=true&delOth=true" : "ma=true&delOth=true"+"&pid=" + m_id;
			new EventTracker(AppEvent.START_SYS_ADD_DEVICE).send();

			FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.objToBytes(devInfo),
					args, StringUtils.isStringNULL(encToken) ? "" : tokenJson.toJSONString(),
					0);
		}else {
			new EventTracker(AppEvent.START_SYS_ADD_DEVICE).send();

			FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.objToBytes(devInfo),
					"", StringUtils.isStringNULL(encToken) ? "" : tokenJson.toJSONString(),
					0);
		}
	}

	/**
	 * 序列号无效时提示并退出
	 */
	public final boolean checkSnInvalid(){
		// Returns true after showing an alert whose button closes the screen, so the caller stops
		// processing.
		if(!AppUtils.isSnValid(devId)){
			CommonDialogs.showAlert(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			}, false);
			return true;
		}
		return false;
	}

	/**
	 * 保存账号密码到设备的用户表
	 * @param object
	 */
	public final void saveUserMap(JSONObject object){
		// Expects {"System.ExUserMap":{"User":[...],"UserNum":n}}. A user whose Name matches the
		// locally stored name gets its Password replaced with the encoded local password, and the
		// whole object is written back. Otherwise a new user is appended and UserNum is raised;
		// for example, 2 users without a match becomes 3. Any missing key or bad cast is only
		// printed, and nothing is written.
		try {
			JSONObject j = object.getJSONObject("System.ExUserMap");
			JSONArray jsonArray = j.getJSONArray("User");
			for(int i = 0 ;i <jsonArray.size() ;i++){
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				if(StringUtils.contrast(jsonObject.getString("Name"),FunSDK.DevGetLocalUserName(getScreenDevId()))) {
					jsonObject.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getScreenDevId())));//密码变了设置一下
					FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "System.ExUserMap",
							object.toString(),
							-1, 10000, 0);
					return;
				}
			}

			JSONObject newUser = new JSONObject();
			newUser.put("Name",FunSDK.DevGetLocalUserName(getScreenDevId()));
			newUser.put("Password",AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getScreenDevId())));
			jsonArray.add(newUser);
			j.put("UserNum",j.getIntValue("UserNum") + 1);
			FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "System.ExUserMap",
					object.toString(),
					-1, 10000, 0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 读取设备的User Map
	 */
	public final void requestUserMap(String devId){
		// The devId parameter shadows the field; its hashCode is passed as the last argument, and
		// the reply is the System.ExUserMap branch of 5128.
		FunSDK.DevGetConfigByJson(initFunSdkId(), devId,"System.ExUserMap",1024,-1,5000,devId.hashCode());
	}

	/**
	 * 获取设备的位置信息
	 */
	public final void requestLocation(){
		// The reply is the General.Location branch of 5128.
		FunSDK.DevGetConfigByJson(initFunSdkId(),devId,"General.Location",1024,-1,8000,0);
	}

	/**
	 * 检查输入的账号密码
	 */
	public final boolean checkInput() {
		// Checks stop at the first failure, each with its own toast. Username rules apply only
		// while the field is visible; for example, a name "cam01" with the password "cam01" is
		// rejected as identical. Password rules follow, and a mismatch with the confirm field
		// hides both fields again.
		String name = etUsername.getText().toString().trim();
		if(etUsername.getVisibility() == View.VISIBLE) {
			if(AppUtils.isStringEmpty(name)) {
				Toast.makeText(this, FunSDK.TS("TR_Set_Dev_User_Not_Empty"), Toast.LENGTH_SHORT).show();
				return false;
			}

			if(!AppUtils.isStringEmpty(etPassword.getText().toString().trim()) && StringUtils.contrast(name,etPassword.getText().toString().trim())) {
				Toast.makeText(this, FunSDK.TS("TR_Dev_Login_Pwd_Same_Tip"), Toast.LENGTH_SHORT).show();
				return false;
			}

			if(!PasswordValidator.checkUsername(this, name)) {
				return false;
			}
		}

		if(AppUtils.isStringEmpty(etPassword.getText().toString().trim())) {
			Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!PasswordValidator.checkDevicePassword(this, etPassword.getText().toString().trim(), true)) {
			return false;
		}
		if (!AppUtils.isSameText(etPassword.getText()
				.toString().trim(), etPasswordConfirm.getText().toString().trim())) {
			Toast.makeText(this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
			etPassword.setTransformationMethod(new PasswordTransformationMethod());
			etPassword.setSelection(etPassword.getText().toString().length());
			etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
			etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
			return false;
		}
		return true;
	}

	/**
	 * 设置按钮生效
	 * @param enabled
	 */
	public final void setNextEnabled(boolean enabled) {
		// Besides swapping the background, setting clickable to false means taps on confirm are
		// not delivered.
		if(enabled) {
			btnConfirm.setBackgroundDrawable(getDrawable(R.drawable.shape_theme_25));
		} else {
			btnConfirm.setBackgroundDrawable(getDrawable(R.drawable.shape_ff9adbd9_25));
		}
		btnConfirm.setClickable(enabled);
	}

	/**
	 * 跳转设置设备名称
	 */
	public final void goToSetName() {
		// The next screen is told not to show the add-success banner.
		Intent intent = new Intent(this, SetDevNameActivity.class);
		intent.putExtra("devId", devId);
		intent.putExtra("isShowAddSuccess",false);
		startActivity(intent);
	}

	/**
	 * Handles the confirm button: input is validated before the rapid-click check, so invalid
	 * input still shows its toast on repeated taps.
	 */
	@Override
	public void onStatusChanged(int id) {
		if (id == R.id.confirm_psd_btn) {
			if(!checkInput()) {
				return;
			}

			if(ClickLimiter.getInstance().isRapidClick(R.id.confirm_psd_btn)) {
				return;
			}

			if(isFromSnAdd) {
				new EventTracker(AppEvent.CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD).send();
			}

			password = etPassword.getText().toString().trim();
			// The old-password hash is always that of the empty string, and the current username
			// falls back to "admin" when none is stored locally.
			oldPwdMd5 = FunSDK.DevMD5Encrypt("");
			loginName = etUsername.getText().toString().trim();
			newPwdMd5 = FunSDK.DevMD5Encrypt(password);
			String name = FunSDK.DevGetLocalUserName(devId);
			requestJson = new org.json.JSONObject();
			// The ChangeRandomUser body carries the locally stored random name and password
			// together with the new name and password in plaintext. It is sent over the
			// not-logged-in protocol with a 15000 timeout, and its reply arrives as 5150.
			if(isShowLoginNameEt){
				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("RandomName",TextUtils.isEmpty(name) ? "admin" : name);
					jsonObject.put("RandomPwd",FunSDK.DevGetLocalPwd(devId));
					jsonObject.put("NewName", loginName);
					jsonObject.put("NewPwd", password);
					requestJson.put("ChangeRandomUser",jsonObject);
					requestJson.put("Name","ChangeRandomUser");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingDialog.getInstance(this).show();

				new EventTracker(AppEvent.WIFI_MANUAL_CHANGE_RAND0M_START).send();

				FunSDK.DevConfigJsonNotLoginPtl(initFunSdkId(),devId,"ChangeRandomUser",
						requestJson.toString(),1660,-1,0,15000,0,1);
			}else{
				// The ModifyPassword body sends MD5 hashes rather than plaintext; its reply
				// arrives as 5129.
				try {
					requestJson.put("EncryptType", "MD5");
					requestJson.put("NewPassWord", newPwdMd5);
					requestJson.put("PassWord", oldPwdMd5);
					requestJson.put("SessionID", "0x6E472E78");
					requestJson.put("UserName", TextUtils.isEmpty(name) ? "admin" : name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingDialog.getInstance(this).show();

				if (devId != null) {
					FunSDK.DevSetConfigByJson(initFunSdkId(),devId, "ModifyPassword", requestJson.toString(),-1, 10000, 0);
				} else {
					Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Returns true for every key, so the back key and all others are consumed and never reach
		// the default handling.
		return true;
	}
}
