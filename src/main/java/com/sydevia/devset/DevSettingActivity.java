/*
 * Builds the settings screen for the device given by getScreenDevId and keeps each item's
 * visibility and status text in step with what that device reports. onDataLoaded registers with
 * EventBus, binds the views in initViews, then asks the device for its SystemInfo and
 * SystemFunction configs and the cloud service supports. Replies arrive in OnFunSDKResult and in
 * the DataCallback set up in loadDeviceServices; both show, hide or retitle items and cache values
 * in PreferenceHelper. onStatusChanged switches on the same view ids the items use and opens other
 * settings pages, the cloud web pages, a WeChat mini program or a pin-shortcut request, in some
 * cases after onPermissionGranted reports a grant. Door lock items change on a query result or a
 * DoorlockUpdate event, and onDestroy removes the registrations made at start-up.
 */
package com.sydevia.devset;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.connect.cofeonline.smart.R;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.bluebutton.AddBlueAlarmButtonActivity;
import com.sydevia.devset.cameralink.CameraLinkActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.sydevia.devset.idr.LightSettingActivity;
import com.sydevia.devset.idr.AOVDoubleLightSettingActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.lightalarm.DevLightAlarmActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.temperatureset.DevTemperatureSetActivity;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;
import com.sydevia.utils.AiTokenManager;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.ToastUtils;

import app.presenter.ConfigCallback;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import common.BytesUtils;

import app.bradadex.DevUserRepository;

import app.dialog.DeskShortcutDialog;

import doorlock.DoorlockRemoteManager;

import errors.ErrorHandler;
import errors.PermissionActivity;

import java.util.Map;

import app.loading.LoadingDialog;

import permission.PermissionResult;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import push.CaptureListener;
import push.DevAbilityUploader;
import push.MpsLinkManager;

import app.event.AppEvent;
import app.event.EventTracker;

import xm.PushManager;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @function 设备的设置页面
 */
public class DevSettingActivity extends PermissionActivity
		implements CaptureListener, PushManager.PushCallback {

	/**
	 * Shared parser for the SystemInfo and SystemFunction replies: each call to getDataObj
	 * replaces what getObj returns, so the result is read right after a successful parse. The
	 * ChannelSystemFunction and MultiChnPtzLocate branches use fresh instances instead.
	 */
	public HandleConfigData configData = new HandleConfigData();

	public XTitleBar titleBar;
	/**
	 * Rows bound in initViews. Most start in whatever state the layout gives them and are shown or
	 * hidden later as device replies come in.
	 */
	public ListSelectItem basicSet, psdManage, dynamicAlarm, storageManage, advancedSet,
			general, networkSetting,  doorLockPower, doorLockScene, psdAndPer, cloudStorage,
			smartDeviceSet, oneKeyMaskVideo, timingSleep, aliele,
			cameraLink, deviceDesktop, blueButtonManager, timeAlbum, lightAlarm, setVoice,
			lightSet, cloudCallPhone, recordSet, temperatureSet, wxCall;
	/**
	 * Container around blueButtonManager; it is hidden as a whole when the device lacks Bluetooth
	 * button support.
	 */
	public LinearLayout blueButtonLayout;
	public TextView moreService;

	/**
	 * Set only by updateWxCallItem and read by the wx_call click. It stays false until a reply
	 * shows the service enabled and not expired, so a tap before then opens the introduction page
	 * instead of the mini program.
	 */
	public boolean wxCallEnabled = false;
	/**
	 * Last SystemInfo parsed for this screen; its serial number keys the version and push
	 * preferences written in OnFunSDKResult.
	 */
	public SystemInfoBean systemInfo;
	/**
	 * Last SystemFunction parsed; its flags decide which optional rows are shown.
	 */
	public SystemFunctionBean systemFunction;
	/**
	 * Assigned on every requestDeviceConfigs call and unregistered in onDestroy if it was ever
	 * set.
	 */
	public PushManager presenter;

	/**
	 * setContentView has to run before initViews, because every findViewById there needs the
	 * inflated layout. The config and service requests are sent only after the rows exist, so
	 * their replies have views to update.
	 */
	@Override
	public void onDataLoaded(Bundle savedInstanceState) {
		setContentView(R.layout.dev_set);
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		initViews();
		requestDeviceConfigs();
		loadDeviceServices();
	}

	// 设备信息响应
	@Override
	public void onFirmwareInfo(String devId, DevFirmwareInfoBean info) {
		// Ignores reports for any device other than the one on screen. A non-null info puts the
		// "new_version" text on the general row; null clears it.
		if (!StringUtils.contrast(devId, getScreenDevId())) return;
		general.setRightText(info != null ? FunSDK.TS("new_version") : "");
	}

	/**
	 * Dismisses the loading dialog on every reply, whatever its kind, then branches on msg.what.
	 * In the first case msg.arg1 below zero is an error and is passed to ErrorHandler before
	 * returning. Otherwise the payload name in msgContent.str is matched against SystemInfo and
	 * SystemFunction, the two configs requested in requestDeviceConfigs. The method always returns
	 * 0.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		LoadingDialog.getInstance(this).dismiss();
		switch (msg.what) {
			// 获取设备配置
			case 5128:
				if (msg.arg1 < 0) {
					ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, true, DevSettingActivity.this);
					return 0;
				}
				// This ability check runs on each successful reply of this kind, whichever config
				// it carries, so the network row can appear after the first reply.
				if (FunSDK.GetDevAbility(getScreenDevId(), "NetServerFunction/WifiModeSwitch") > 0) {
					findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
				}
				if (msgContent.str.equals("SystemInfo")) {
					if (msgContent.pData != null)
						if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
							systemInfo = (SystemInfoBean) configData.getObj();
							DataCenter.getInstance().setSystemInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);

							PreferenceHelper.getInstance(this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
							PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
							// Status 0 with the push flag false means this serial has never been
							// subscribed, so the block below runs at most once per serial.
							int subscribeStatus = PreferenceHelper.getInstance(this).getInt("device_subscribe_status_" + systemInfo.getSerialNo(), 0);
							boolean isEnablePush = PreferenceHelper.getInstance(this).getBoolean("device_push_" + systemInfo.getSerialNo(), false);
							//还未订阅过
							if (DataCenter.getInstance().isAccountLogin(this) && subscribeStatus == 0 && !isEnablePush
									&& DataCenter.getInstance().isPushSupported(systemInfo.getSerialNo())) {
								// The status and the push flag are written around linkDevEx. Later
								// SystemInfo replies then fail the subscribeStatus == 0 test and
								// never link the device again.
								PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + systemInfo.getSerialNo(), 2);
								MpsLinkManager mpsLinkManager = new MpsLinkManager(this);
								SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDevInfo(systemInfo.getSerialNo());
								// The device's stored name is used when DataCenter has info for
								// the serial; otherwise the serial number doubles as the name.
								mpsLinkManager.linkDevEx(systemInfo.getSerialNo()
										, sdbDeviceInfo != null ? sdbDeviceInfo.getDevName() : systemInfo.getSerialNo()
										, 0);
								PreferenceHelper.getInstance(this).putBoolean("device_push_" + systemInfo.getSerialNo(), true);
							}
							JSONObject object = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
							JSONObject systemInfoObj = object.getJSONObject("SystemInfo");
							DevAbilityUploader.getInstance().onConfigReceived(systemInfo.getSerialNo(), "SystemInfo", systemInfoObj.toJSONString());

							AiTokenManager.instance.requestAiStatus(this, systemInfo.getSerialNo());
						}
				}

				if (msgContent.str.equals("SystemFunction")) {
					if (msgContent.pData != null)
						if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
							systemFunction = (SystemFunctionBean) configData.getObj();

							// The door lock rows only change once checkDoorLockAdded reports that
							// a lock is actually added, not merely supported.
							if (systemFunction.OtherFunction.SupportDoorLock) {
								checkDoorLockAdded();
							}

							// The smart device row needs all three flags true: ConsumerRemote,
							// SensorAlarmCenter and SupportConsSensorAlarmLink. Any one false
							// hides it.
							if (systemFunction.AlarmFunction.ConsumerRemote && systemFunction.AlarmFunction.SensorAlarmCenter) {
								if (systemFunction.OtherFunction.SupportConsSensorAlarmLink) {
									smartDeviceSet.setVisibility(View.VISIBLE);
								} else {
									smartDeviceSet.setVisibility(View.GONE);
								}
							} else {
								smartDeviceSet.setVisibility(View.GONE);
							}

							if (systemFunction.AlarmFunction.PEAInHumanPed) {
								dynamicAlarm.setTitle(FunSDK.TS("TR_Smart_Alarm"));
							} else {
								dynamicAlarm.setTitle(FunSDK.TS("TR_Normal_Alarm"));
							}

							//一键盖视
							if (systemFunction.OtherFunction.SupportOneKeySellaFen) {
								setViewVisibility(R.id.one_key_mask_video, View.VISIBLE);
							} else if (systemFunction.OtherFunction.SupportTimingSleep) {
								setViewVisibility(R.id.timing_sleep, View.VISIBLE);
							}

							//显示摄像头联动入口
							if (systemFunction.OtherFunction.SupportGunBallTwoSensorPtzLocate) {
								cameraLink.setVisibility(View.VISIBLE);
							}

							//显示蓝牙按键管理
							if (systemFunction.OtherFunction.SupportBleButtonManager
									&& DataCenter.getInstance().isBleButtonAvailable(getScreenDevId())) {
								blueButtonManager.setVisibility(View.VISIBLE);
								blueButtonLayout.setVisibility(View.VISIBLE);
							} else {
								blueButtonLayout.setVisibility(View.GONE);
							}

							//显示光感声光联动配置
							if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportListCameraDayLightModes") > 0) {
								lightAlarm.setVisibility(View.VISIBLE);
							}

							// 显示语音关键词检测
							if (systemFunction.OtherFunction.KeyWordDetect) {
								setVoice.setVisibility(View.VISIBLE);
							}

							//多窗口拼接
							if (systemFunction.OtherFunction.MultiChnSplitWindows) {
								FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1362, "ChannelSystemFunction", 0, 5000, null, -1, 0);
								FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1360, "MultiChnPtzLocate", -1, 8000, null, 0, 0);
							}

							// Both abilities must be above zero, for example ConsumerLightMode 1
							// and SupportCameraWhiteLight 0 hides the row. onStatusChanged repeats
							// the same test before opening the light page.
							if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/ConsumerLightMode") > 0
									&& FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
								lightSet.setVisibility(View.VISIBLE);
							}else{
								lightSet.setVisibility(View.GONE);
							}

							// Temperature settings are shown for devices with temperature
							// detection unless they also report the BabyMonitor ability.
							if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/TemperatureDetect") > 0
									&& FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/BabyMonitor")<=0) {
								temperatureSet.setVisibility(View.VISIBLE);
							}else{
								temperatureSet.setVisibility(View.GONE);
							}

                            // Stores the four alarm abilities per device before the raw
                            // SystemFunction object is forwarded below.
                            cacheAbilityFlags();

							JSONObject jsonObject = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
							JSONObject sysFuncObj = jsonObject.getJSONObject("SystemFunction");
							DevAbilityUploader.getInstance().onConfigReceived(getScreenDevId(), "SystemFunction", sysFuncObj.toJSONString());
						}
				}
				break;

			case 5131:
				if ("ChannelSystemFunction".equals(msgContent.str)) {
					// Only a positive arg1 is taken as success here, unlike the arg1 < 0 error
					// test in the config case.
					if (msg.arg1 > 0) {
						HandleConfigData param = new HandleConfigData();
						if (param.getDataObj(BytesUtils.bytesToString(msgContent.pData), ChannelSystemFunction.class)) {
							ChannelSystemFunction channelSystemFunction = (ChannelSystemFunction) param.getObj();
							// The starting 2 is always overwritten. Channel support for mode 1
							// stores 1, otherwise support for mode 2 stores 2, otherwise 0 is
							// stored. For example, a device supporting only mode 2 saves 2 under
							// "support_ptz_channel_id" plus the device id.
							int supportPTZ = 2;
							if (channelSystemFunction.isSupport("SupportPTZDirectionControl", 1)) {
								supportPTZ = 1;
							} else if (channelSystemFunction.isSupport("SupportPTZDirectionControl", 2)) {
								supportPTZ = 2;
							} else {
								supportPTZ = 0;
							}
							PreferenceHelper.getInstance(this).putInt("support_ptz_channel_id" + getScreenDevId(), supportPTZ);
						}
					}
				} else if ("MultiChnPtzLocate".equals(msgContent.str)) {
					if (msg.arg1 > 0) {
						HandleConfigData param = new HandleConfigData();
						if (param.getDataObj(BytesUtils.bytesToString(msgContent.pData), MultiChnPtzLocate.class)) {
							// A successfully parsed reply shows the camera link row even when
							// SupportGunBallTwoSensorPtzLocate was false. The parsed bean is also
							// cached as Gson JSON per device.
							cameraLink.setVisibility(View.VISIBLE);
							MultiChnPtzLocate multiChnPtzLocate = (MultiChnPtzLocate) param.getObj();
							// 缓存拼接通道信息
							PreferenceHelper.getInstance(this).putString("multiChnPtzLocate_data_json" + getScreenDevId(), new Gson().toJson(multiChnPtzLocate));
						}
					}
				}
				break;

			// 获取随机用户名和密码
			case 5150:
				LoadingDialog.getInstance(this).dismiss();
				// Reply to the GetRandomUser request sent from the psd_manage click. Info is
				// decrypted with the device id and decoded into a PasswordBean.
				String data = BytesUtils.bytesToString(msgContent.pData);
				if (!AppUtils.isEmptyString(data)) {
					JSONObject jsonObject = JSON.parseObject(data);
					if (jsonObject != null) {
						JSONObject getRandomUserObj = jsonObject.getJSONObject("GetRandomUser");
						if (getRandomUserObj != null) {
							String info = getRandomUserObj.getString("Info");
							String infoDec = AppUtils.decryptDevInfo(getScreenDevId(), info);

							String newUser = null;
							String newPwd = null;
							if (!AppUtils.isEmptyString(infoDec)) {
								PasswordBean passwordBean = PasswordBean.decEncode(infoDec);
								if (passwordBean != null) {
									newUser = passwordBean.getUser();
									newPwd = passwordBean.getPwd();
								}
							}
                            //判断解析Info密码，并且不为空字符串
							if (!TextUtils.isEmpty(newUser) && !TextUtils.isEmpty(newPwd)) {
								//保存设备用户名和密码
								AppUtils.saveDevLoginInfo(getScreenDevId(), newUser, newPwd);
								Intent intent = new Intent(this, SetDevPsdActivity.class);
								intent.putExtra("fromActivity", DevSettingActivity.class.getSimpleName());
								intent.putExtra("isShowLoginNameEt", true);
								startActivity(intent);
								return 0;
							}
						}
					}
				}
				//失败后跳到设备密码修改页面
				Intent intent = new Intent(this, DevPsdManageActivity.class);
				startActivity(intent);
				break;

			// 缓存设备本地密码令牌
			case 5216: {
				// Tokens are looked up by the reply's seq. A token is cached under its key and
				// dropped from AiTokenManager only when arg1 is not negative; on a failed reply it
				// stays in the manager.
				AiTokenManager.TokenSync tokenManager = AiTokenManager.instance;
				model.KeyValuePair token = tokenManager.getToken(msgContent.seq);
				if (msg.arg1 >= 0 && token != null) {
					PreferenceHelper.getInstance(this).putString("dev_local_pwd_token_" + (String) token.getKey(), (String) token.getValue());
					tokenManager.removeToken(msgContent.seq);
				}
				break;
			}
		}
		return 0;
	}

	/**
	 * Bound to the title bar's left button in initViews.
	 */
	private void closeActivity() {
		finish();
	}

	// 权限管理
	@Override
	public void onPermissionGranted(PermissionResult result) {
		// From API 33 on, a granted fine-location permission leads to a second request for
		// NEARBY_WIFI_DEVICES. Only that second grant opens the wireless settings page; below API
		// 33 the location grant opens it directly.
		if (Manifest.permission.ACCESS_FINE_LOCATION.equals(result.permission)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),
						Manifest.permission.NEARBY_WIFI_DEVICES);
				return;
			} else {
				startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
			}
		} else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(result.permission)) {
			startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
		} else if("com.android.launcher.permission.INSTALL_SHORTCUT".equals(result.permission)){
				// Pinned shortcuts need API 26, the same level that decides whether the desktop
				// row is shown at all.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					addDeskShortcut();
				}
		}
	}

	@Override
	public void onPermissionDialogResult(boolean confirmed, PermissionResult result) {

	}

	@Override
	public void onPermissionDenied(PermissionResult result) {

	}

	public final void launchWeChatMiniProgram() {
		// The app id and mini program id are used as written. The program type is read from
		// preferences and defaults to 0.
		String appId = "YOUR_WECHAT_APP_ID";
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appId);
		// Without WeChat installed, a toast is shown and no request is sent.
		if (wxApi.isWXAppInstalled()) {
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始ID
			req.miniprogramType = PreferenceHelper.getInstance(this).getInt("wx_call_environment", 0);

			// Fills seven query parameters in the order given: the FunSDK string attribute, the
			// configured UUID and key, the device id, the bundle id, the device pid and the style
			// key.
			req.path = String.format("pages/index/index?app_userid=%s&app_uuid=%s&app_appkey=%s&app_deviceNo=%s&app_bundleid=%s&pid=%s&styleKey=%s",
					FunSDK.GetFunStrAttr(12), AppConfig.getConfigValue(this, "APP_UUID")
					, AppConfig.getConfigValue(this, "APP_KEY"), getScreenDevId(), "com.example.app"
					, AppUtils.getDevPid(this, getScreenDevId()), "iCSee");
			DebugLog.logErrorMessage("WxMini" ,"---------launch mini program");
			wxApi.sendReq(req);
		} else {
			ToastUtils.showToast(FunSDK.TS("Install_WeChat_Application"));
		}
	}

	//设置添加桌面
	public void addDeskShortcut() {
		// Needs the device name: with no current device info, getDeviceName returns null and
		// nothing is requested.
		ShortcutManager shortcutManager = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);
		String deviceName = getDeviceName();
		if (shortcutManager.isRequestPinShortcutSupported() && !TextUtils.isEmpty(deviceName)) {
			Intent intent = new Intent(this, WelcomePageActivity.class);
			intent.putExtra("xmApp", "addShortCut");
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("DESK_DEVICE_ID", getScreenDevId());
			// The shortcut id is "xmDesk" plus the device id, so each device has one shortcut id
			// and pinning again reuses it. The intent carries the device id for
			// WelcomePageActivity to read when the shortcut is tapped.
			ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(this, "xmDesk" + getScreenDevId())
					.setIcon(Icon.createWithResource(this, 2131232343))
					.setShortLabel(deviceName)
					.setIntent(intent)
					.build();
			Intent shortIntent = new Intent(this, ShortcutReceiver.class);
			int PendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
			// From API 31 on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE
			// replaces FLAG_UPDATE_CURRENT there rather than being added to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				PendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
			}
			// The launcher sends this broadcast to ShortcutReceiver after the pin request
			// succeeds.
			PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(this, 0, shortIntent, PendingIntentFlag);
			shortcutManager.requestPinShortcut(
					shortcutInfo,
					shortcutCallbackIntent.getIntentSender());

			//提示弹窗
			DeskShortcutDialog deskShortcutDialog = new DeskShortcutDialog();
			// The tip dialog is anchored to layoutRoot and shows right after the request, whether
			// or not the user accepts the pin.
			deskShortcutDialog.showDeskDialog(this, findViewById(R.id.layoutRoot));
		}
	}

	/**
	 * Shows the loading dialog until the query answers; both callbacks dismiss it. Only an ADD
	 * result of true shows the lock rows and hides password management. A false or null result, or
	 * a failure, leaves the rows as they were.
	 */
	public final void checkDoorLockAdded() {
		LoadingDialog.getInstance(this).show();
		DoorlockRemoteManager.getInstance().queryDoorLockAdded(getScreenDevId(), new ConfigCallback<DoorLockAdded>() {

			@Override
			public void onSuccess(@Nullable DoorLockAdded added) {
				LoadingDialog.getInstance(DevSettingActivity.this).dismiss();
				if (added != null) {
					if (added.ADD) {
						psdAndPer.setVisibility(View.VISIBLE);
						psdManage.setVisibility(View.GONE);
						doorLockPower.setVisibility(View.VISIBLE);
						updateContactPowerState();
					}
				}
			}

			@Override
			public void onFailure(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String error) {
				LoadingDialog.getInstance(DevSettingActivity.this).dismiss();
			}
		});
	}

	/**
	 * Only an admin account, as judged by DevUserRepository for this device, can use the lock
	 * power and scene rows. The icon swap is posted to the view's queue, so it runs after the
	 * current UI pass.
	 */
	public final void updateContactPowerState() {
		boolean isAccount = DevUserRepository.isAdminAccount(this, getScreenDevId());
		doorLockPower.setEnabled(isAccount);
		doorLockScene.setEnabled(isAccount);
		doorLockPower.post(new Runnable() {
			@Override
			public void run() {
				doorLockPower.getImageLeft().setBackgroundResource(isAccount ? R.drawable.contact_power : R.drawable.contact_power_off);
			}
		});
	}

	/**
	 * Status becomes 1 only when the service is enabled and its expiration, read as epoch seconds,
	 * is still ahead. For example, expiration 5000 at now 4000 gives 1000 > 0 and shows
	 * "in_normal_use". Otherwise, enabled shows "out_of_date", supported shows "not_opened" and
	 * neither hides the row.
	 */
	public final void updateAlieleItem(Map<String, Object> map) {
		if (map == null) return;
		try {
			// When DataCenter reports cloud services unavailable for the device, the row keeps its
			// current state.
			if (!DataCenter.getInstance().isCloudServiceAvailable(getScreenDevId())) return;
			boolean aliele_support = false;
			boolean aliele_enable = false;
			long aliele_expirationtime;
			int alieleStatus = 0;
			if (map.containsKey("ext.aliele.support")) {
				aliele_support = (boolean) map.get("ext.aliele.support");
			}
			if (map.containsKey("ext.aliele.enable")) {
				aliele_enable = (boolean) map.get("ext.aliele.enable");
			}
			// A missing expiration leaves status 0, so an enabled service with no expiration is
			// shown as out of date.
			Object aliele_expiration = map.get("ext.aliele.expirationtime");
			if (aliele_expiration != null) {
				aliele_expirationtime = Long.parseLong(aliele_expiration.toString());
				alieleStatus = ((aliele_enable) && (aliele_expirationtime - System.currentTimeMillis() / 1000) > 0) ? 1 : 0;
			}
			if (alieleStatus != 0) {
				aliele.setVisibility(View.VISIBLE);
				setViewVisibility(R.id.ll_cloud, View.VISIBLE);
				aliele.setRightText(FunSDK.TS("in_normal_use"));
				aliele.setRightTextColor(getResources().getColor(R.color.healthy_green));
			} else {
				if (aliele_enable) {
					aliele.setVisibility(View.VISIBLE);
					setViewVisibility(R.id.ll_cloud, View.VISIBLE);
					aliele.setRightText(FunSDK.TS("out_of_date"));
					aliele.setRightTextColor(getResources().getColor(R.color.color_f05656));
				} else if (aliele_support) {
					aliele.setVisibility(View.VISIBLE);
					setViewVisibility(R.id.ll_cloud, View.VISIBLE);
					aliele.setRightText(FunSDK.TS("not_opened"));
					aliele.setRightTextColor(getResources().getColor(R.color.cloud_not_open, null));
				} else {
					aliele.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless the map has "pms.voes.support". Supported but with no enable key hides
	 * the row. Enabled with an expiration still ahead shows "in_normal_use"; a missing expiration
	 * stays 0 and reads as expired. A null map or a bad cast or parse lands in the catch, which
	 * hides the row.
	 */
	public final void updateCloudCallItem(Map<String, Object> map) {
		try {
			if (map.containsKey("pms.voes.support")) {
				boolean pmsVoesSupport = (boolean) map.get("pms.voes.support");
				if (pmsVoesSupport) {
					boolean cloudCallState = false;
					Object pmsVoesExpiration;
					long expirationTime = 0;
					if (map.containsKey("pms.voes.enable")) {
						cloudCallState = (boolean) map.get("pms.voes.enable");
						pmsVoesExpiration = map.get("pms.voes.expirationtime");
						if (pmsVoesExpiration != null) {
							expirationTime = Long.parseLong(pmsVoesExpiration.toString());
						}
						if (cloudCallState) {
							if ((expirationTime - System.currentTimeMillis() / 1000) > 0) {
								cloudCallPhone.setRightText(FunSDK.TS("in_normal_use"));
								cloudCallPhone.setRightTextColor(getResources().getColor(R.color.theme_color, null));
							} else {
								cloudCallPhone.setRightText(FunSDK.TS("out_of_date"));
								cloudCallPhone.setRightTextColor(getResources().getColor(R.color.color_f05656, null));
							}
						} else {
							cloudCallPhone.setRightText(FunSDK.TS("not_opened"));
							cloudCallPhone.setRightTextColor(getResources().getColor(R.color.cloud_not_open, null));
						}
					} else {
						cloudCallPhone.setVisibility(View.GONE);
						return;
					}
					cloudCallPhone.setVisibility(View.VISIBLE);
				} else {
					cloudCallPhone.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			cloudCallPhone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the EventBus registration from onDataLoaded, releases the door lock manager and
		// drops the push callback before the base class tears down.
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		DoorlockRemoteManager.getInstance().release();
		if (presenter != null) {
			presenter.unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Admin status is recomputed each time the activity restarts from stopped, so the lock
		// rows match the account on return.
		updateContactPowerState();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public final void updateCloudStorageItem(Map<String, Object> map) {
		// Requires the video cloud support flag and DataCenter cloud availability. The status from
		// DeviceCapabilityManager maps 1, 2 and 3 to in use, expired and not opened; any other
		// value leaves the right text unchanged.
		boolean pic_support = map.containsKey("xmc.css.vid.support") && (boolean) map.get("xmc.css.vid.support");
		if (pic_support && DataCenter.getInstance().isCloudServiceAvailable(getScreenDevId())) {
			cloudStorage.setVisibility(View.VISIBLE);
			setViewVisibility(R.id.ll_cloud, View.VISIBLE);
			int cloudStatus = DeviceCapabilityManager.getInstance().getVidStatusOf(map);
			if (cloudStatus == 1) {
				cloudStorage.setRightText(FunSDK.TS("in_normal_use"));
				cloudStorage.setRightTextColor(getResources().getColor(R.color.theme_color, null));
			} else if (cloudStatus == 2) {
				cloudStorage.setRightText(FunSDK.TS("out_of_date"));
				cloudStorage.setRightTextColor(getResources().getColor(R.color.color_f05656, null));
			} else if (cloudStatus == 3) {
				cloudStorage.setRightText(FunSDK.TS("not_opened"));
				cloudStorage.setRightTextColor(getResources().getColor(R.color.cloud_not_open, null));
			}
		} else {
			cloudStorage.setVisibility(View.GONE);
		}
	}

	/**
	 * Hidden unless "weixin.twecall.support" is present and true. Once supported, the row stays
	 * visible even when parsing fails. The catch then leaves the text and wxCallEnabled as they
	 * were.
	 */
	public final void updateWxCallItem(Map<String, Object> map) {
		if (map.containsKey("weixin.twecall.support")) {
			boolean weixin_support = (boolean) map.get("weixin.twecall.support");
			if (weixin_support) {
				wxCall.setVisibility(View.VISIBLE);
				try {
					JSONObject outsrv = JSON.parseObject(((String) map.get("weixin.twecall.outsrv")));
					boolean isBindingWechat = false;
					if (outsrv != null) {
						// 微信云通话是否绑定
						if (outsrv.containsKey("OpenId")) {
							// An OpenId that is not empty or null means a WeChat account is bound.
							// A missing outsrv value or a missing key counts as unbound.
							isBindingWechat = !StringUtils.isStringNULL(outsrv.getString("OpenId"));
						}
					}
					// 微信云通话是否开通
					boolean weixin_enable = (boolean) map.get("weixin.twecall.enable");
					if (!weixin_enable) {
						wxCallEnabled = false;
						wxCall.setRightText(FunSDK.TS("not_opened"));
						wxCall.setRightTextColor(getResources().getColor(R.color.cloud_not_open, null));
						return;
					}
					// An expiration of zero or less skips the expiry check and counts as active.
					// For example, 0 goes straight to the binding check, while 100 at a current
					// time of 200 seconds gives -100 and shows "out_of_date".
					int expirationTime = (int) map.get("weixin.twecall.expirationtime");
					// 期限
					long remaining_time = expirationTime - System.currentTimeMillis() / 1000;
					if (expirationTime > 0 && remaining_time <= 0) {
						wxCallEnabled = false;
						wxCall.setRightText(FunSDK.TS("out_of_date"));
						wxCall.setRightTextColor(getResources().getColor(R.color.color_f05656, null));
						return;
					}
					// Enabled and not expired: taps launch the mini program, and the text only
					// says whether WeChat is bound.
					wxCallEnabled = true;
					if (!isBindingWechat) { // 未绑定
						wxCall.setRightText(FunSDK.TS("TR_Setting_Unbinding"));
						wxCall.setRightTextColor(getResources().getColor(R.color.theme_color, null));
					} else {
						wxCall.setRightText(FunSDK.TS("in_normal_use"));
						wxCall.setRightTextColor(getResources().getColor(R.color.theme_color, null));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
		wxCall.setVisibility(View.GONE);
	}

	/**
	 * Name of DataCenter's current device, or null when there is none. A null or empty name hides
	 * the desktop row and blocks addDeskShortcut.
	 */
	public final String getDeviceName() {
		if (DataCenter.getInstance() != null && DataCenter.getInstance().getCurrentDevInfo() != null) {
			return DataCenter.getInstance().getCurrentDevInfo().getDevName();
		}
		return null;
	}

	public final void loadDeviceServices() {
		// Asks for the supports under three prefixes and updates four rows from one reply. A null
		// map changes nothing. Devices that DataCenter marks to hide the WeChat call have that row
		// hidden instead of evaluated.
		DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), false, new DataCallback<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				if (map == null) return;
				updateCloudStorageItem(map);
				updateAlieleItem(map);
				updateCloudCallItem(map);

				// 部分设备不显示微信云通话选项
				if (!DataCenter.getInstance().isWxCallHidden(getScreenDevId())) {
					updateWxCallItem(map);
				} else {
					wxCall.setVisibility(View.GONE);
				}
			}
		}, "xmc.service", "xmc.ais", "weixin.twecall");
		
		// Sent separately from the fetch above; its result is not handled here.
		DeviceCapabilityManager.getInstance().requestDeviceCapability(this, getScreenDevId());
	}

	/**
	 * This also runs from onCaptureResult, so both configs are fetched again and the item
	 * visibility is recomputed from the replies.
	 */
	public final void requestDeviceConfigs() {
		// The dialog closes on the first OnFunSDKResult reply of any kind. The push presenter is
		// fetched again and asked for this device's data.
		LoadingDialog.getInstance(this).show();
		FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
		FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemFunction", 1024, -1, 8000, 0);
		presenter = PushManager.getInstance(this);
		presenter.requestData(getScreenDevId());
	}

	/**
	 * Every row registers this activity as its click listener, and onStatusChanged switches on
	 * these same view ids.
	 */
	public final void initViews() {
		titleBar = findViewById(R.id.dev_set_title);
		titleBar.setLeftClick(this::closeActivity);
		basicSet = findViewById(R.id.basic_set);
		psdManage = findViewById(R.id.psd_manage);
		dynamicAlarm = findViewById(R.id.dync_alarm);
		storageManage = findViewById(R.id.storage_manage);
		recordSet = findViewById(R.id.record_set);
		advancedSet = findViewById(R.id.advanced_set);
		general = findViewById(R.id.general);
		networkSetting = findViewById(R.id.net_work_setting);
		psdAndPer = findViewById(R.id.psd_and_per);
		doorLockPower = findViewById(R.id.door_lock_power);
		doorLockScene = findViewById(R.id.door_lock_scene);
		cloudStorage = findViewById(R.id.storage_cloud);
		smartDeviceSet = findViewById(R.id.smart_device_set);
		oneKeyMaskVideo = findViewById(R.id.one_key_mask_video);
		timingSleep = findViewById(R.id.timing_sleep);
		aliele = findViewById(R.id.ext_aliele);
		cameraLink = findViewById(R.id.basic_camera_link);
		deviceDesktop = findViewById(R.id.device_desktop);
		blueButtonManager = findViewById(R.id.lis_blue_button_manager);
		blueButtonLayout = findViewById(R.id.ll_blue_button_manger);
		timeAlbum = findViewById(R.id.time_album);
		moreService = findViewById(R.id.tv_more_service);
		lightAlarm = findViewById(R.id.light_alarm);
		cloudCallPhone = findViewById(R.id.cloud_call_phone);
		setVoice = findViewById(R.id.set_voice);
		lightSet = findViewById(R.id.lsi_light_set);
		temperatureSet = findViewById(R.id.temperature_set);
		wxCall = findViewById(R.id.wx_call);
		basicSet.setOnClickListener(this);
		psdManage.setOnClickListener(this);
		dynamicAlarm.setOnClickListener(this);
		storageManage.setOnClickListener(this);
		recordSet.setOnClickListener(this);
		advancedSet.setOnClickListener(this);
		general.setOnClickListener(this);
		networkSetting.setOnClickListener(this);
		psdAndPer.setOnClickListener(this);
		doorLockPower.setOnClickListener(this);
		doorLockScene.setOnClickListener(this);
		cloudStorage.setOnClickListener(this);
		smartDeviceSet.setOnClickListener(this);
		oneKeyMaskVideo.setOnClickListener(this);
		timingSleep.setOnClickListener(this);
		aliele.setOnClickListener(this);
		cameraLink.setOnClickListener(this);
		deviceDesktop.setOnClickListener(this);
		blueButtonManager.setOnClickListener(this);
		timeAlbum.setOnClickListener(this);
		moreService.setOnClickListener(this);
		lightAlarm.setOnClickListener(this);
		cloudCallPhone.setOnClickListener(this);
		setVoice.setOnClickListener(this);
		lightSet.setOnClickListener(this);
		temperatureSet.setOnClickListener(this);
		wxCall.setOnClickListener(this);

		// The desktop row needs API 26 for pinned shortcuts and a known device name, the same
		// conditions addDeskShortcut checks.
		boolean showAddDesk = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !TextUtils.isEmpty(getDeviceName());
		deviceDesktop.setVisibility(showAddDesk ? View.VISIBLE : View.GONE);

		if (DataCenter.getInstance().isAccountLogin(this)) {
			dynamicAlarm.setVisibility(View.VISIBLE);
		} else {
			dynamicAlarm.setVisibility(View.GONE);
		}

		// Password management shows only when DataCenter allows it and no local encryption token
		// is stored for the device.
		if (DataCenter.getInstance().isPsdManageAvailable(getScreenDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getScreenDevId()))) {
			psdManage.setVisibility(View.VISIBLE);
		} else {
			psdManage.setVisibility(View.GONE);
		}

	}

	// 门锁状态变化时刷新相关设置项
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void updateDoorlock(DoorlockUpdate doorlockUpdate) {
		// Events for other devices are ignored. A lock removal restores the password management
		// rule from initViews; a lock present mirrors the success path of checkDoorLockAdded.
		if (doorlockUpdate.devId.equals(getScreenDevId())) {
			if (doorlockUpdate.noDoorlock) {
				psdAndPer.setVisibility(View.GONE);
				if (DataCenter.getInstance().isPsdManageAvailable(getScreenDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getScreenDevId()))) {
					psdManage.setVisibility(View.VISIBLE);
				} else {
					psdManage.setVisibility(View.GONE);
				}
				doorLockPower.setVisibility(View.GONE);
				doorLockScene.setVisibility(View.GONE);
			} else {
				psdAndPer.setVisibility(View.VISIBLE);
				psdManage.setVisibility(View.GONE);
				doorLockPower.setVisibility(View.VISIBLE);
				updateContactPowerState();
			}
		}
	}

	/**
	 * Most cases build an intent that is started at the end. Cases that return early, start a page
	 * themselves or only toast leave intent null, so nothing more starts.
	 */
	@Override
	public void onStatusChanged(int status) {
		Intent intent = null;
		switch (status) {
			case R.id.basic_camera_link: // 摄像头联动管理
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_CAMERA_LINK).report();
				intent = new Intent(this, CameraLinkActivity.class);
				break;

			case R.id.basic_set: // 基础设置;
				intent = new Intent(this, DevBasicSettingActivity.class);
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_BASE).report();
				break;

			case R.id.psd_and_per: // 门锁密码及授权
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_PWD_AUTH).report();
				intent = new Intent(this, PassAndPermActivity.class);
				break;

			case R.id.door_lock_scene: // 联动进入情景模式
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_LOCK_SCENE).report();
				intent = new Intent(this, SceneActivity.class);
				break;

			case R.id.psd_manage: // 密码管理
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_PWD).report();
				// For login type 3 the password page opens only after the GetRandomUser reply,
				// which OnFunSDKResult handles. The request is sent here and no intent is built.
				if (DataCenter.getInstance().getLoginType(this) == 3) {
					LoadingDialog.getInstance(this).show();
					FunSDK.DevConfigJsonNotLogin(initFunSdkId(), getScreenDevId(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
					break;
				}
				intent = new Intent(this, DevPsdManageActivity.class);
				break;

			case R.id.device_desktop:
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ADD_TO_DESK).report();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// The shortcut is added in onPermissionGranted once the launcher permission is
					// granted.
					checkPermissionsSimple(FunSDK.TS("No_Permission_ADD_DESK"), "com.android.launcher.permission.INSTALL_SHORTCUT");
				}
				break;

			case R.id.net_work_setting: // 网络设置
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_NET_WORK_SETTING).report();
				// Returns instead of breaking: the wireless settings page opens only from
				// onPermissionGranted.
				checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
				return;
			case R.id.one_key_mask_video: // 一键盖视
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ONE_KEY_MASK_VIDEO).report();
				intent = new Intent(this, OneKeyShadingActivity.class);
				break;
			case R.id.timing_sleep: // 定时休眠
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_TIMING_SLEEP).report();
				intent = new Intent(this, TimingSleepActivity.class);
				break;

			case R.id.cloud_call_phone:  // 云电话
			case R.id.storage_cloud: // 云存储
			case R.id.time_album:
			case R.id.tv_more_service: // 更多服务
				// With no network, a toast is shown and none of the cloud pages open.
				if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_NONE) {
					Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
					return;
				}
				SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(getScreenDevId());

				//是否开通多图或者视频云存储
				boolean isOpenImgCloud = DeviceCapabilityManager.getInstance().queryConfigSupport(DevSettingActivity.this, getScreenDevId(), "xmc.css.pic.support", false, null);
				boolean isOpenVidCloud = DeviceCapabilityManager.getInstance().queryConfigSupport(DevSettingActivity.this, getScreenDevId(), "xmc.css.vid.support", false, null);
				// 子账号判断
				if (!DevUserRepository.isAdminAccount(this, getScreenDevId()) &&
						(isOpenImgCloud || isOpenVidCloud)) {
					Toast.makeText(DevSettingActivity.this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
				} else {
					if (AppUtils.isNewCloudWeb()) {  // 新版本
						new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_DEV_SETTING).report();
						intent = new Intent(this, CloudWebActivity.class);
						intent.putExtra("INTENT_PARAMS_FROM", "settingCloud");
					} else intent = new Intent(this, OldCloudWebActivity.class);

					// The web page is told where to route and which goods type to show. The device
					// name and pid are added only when DataCenter has info for the device.
					if (status == R.id.storage_cloud) {
						intent.putExtra("routing", "deviceService");
						intent.putExtra("goodsType", "xmc.css"); // 需要的产品类型
						if (info != null) {
							intent.putExtra("devName", info.getDevName()); // 如果有设备名，请传进来
							intent.putExtra("devPid", AppUtils.getDevPid(this, getScreenDevId()));
						}
					} else if (status == R.id.time_album) {
						intent.putExtra("routing", "deviceService");
						intent.putExtra("goodsType", "xmc.ais.timealbum"); // 需要的产品类型
						if (info != null) {
							intent.putExtra("devName", info.getDevName()); // 如果有设备名，请传进来
							intent.putExtra("devPid", AppUtils.getDevPid(this, getScreenDevId()));
						}
					} else if (status == R.id.cloud_call_phone) {
						intent.putExtra("routing", "introduce");
						intent.putExtra("goodsType", "pms.voes"); // 需要的服务类型
						if (info != null) {
							intent.putExtra("devName", info.getDevName()); // 如果有设备名，请传进来
							intent.putExtra("devPid", AppUtils.getDevPid(this, getScreenDevId()));
						}
					} else { // 更多服务
						intent.putExtra("routing", "index"); // 云服务首页
					}
					break;
				}
				break;

			case R.id.door_lock_power: // 门锁授权
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_CONNECT_AUTH).report();
				intent = new Intent(this, ContactsPowerActivity.class);
				break;

			case R.id.general: // 关于
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ABOUT_DEV).report();
				intent = new Intent(this, DevAboutSettingActivity.class);
				break;

			case R.id.advanced_set: // 高级设置
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ADVANCED_SET).report();
				intent = new Intent(this, DevAdvancedSettingActivity.class);
				break;
			case R.id.dync_alarm: // 动态检测
				// Any one of these four abilities opens the smart alarm page; otherwise the plain
				// alarm push page opens. cacheAbilityFlags caches the same four abilities.
				if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CarShapeDetection") > 0 ||
						(FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/HumanBasedPetDetect") > 0) ||
						FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CryDetection") > 0 ||
						FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportVolumeDetect") > 0) {
					intent = new Intent(this, DevSmartAlarmSetActivity.class);
				} else {
					intent = new Intent(this, DevAlarmPushSetActivity.class);
				}
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM).report();
				break;
			case R.id.storage_manage: // 存储管理
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_STORAGE_MANAGE).report();
				intent = new Intent(this, DevStorageSettingActivity.class);
				break;

			case R.id.set_voice: // 语音识别
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_VOICE).report();
				intent = new Intent(this, DevSetVoiceActivity.class);
				break;

			case R.id.record_set: // 录像设置
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_RECORD_SETTING).report();
				intent = new Intent(this, DevRecordSettingActivity.class);
				break;

			case R.id.smart_device_set: // 智能接入设备
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_SMART_DEVICE_SET).report();
				// Starts the page directly, so intent stays null and the final start is skipped.
				startActivity(new Intent(this, SmartDeviceAlarmActivity.class));
				break;

			case R.id.ext_aliele:
				// Fetches the supports again at click time. An enabled service whose expiration in
				// seconds is still ahead opens the kitchen settings; otherwise the cloud purchase
				// page opens. A missing expiration throws when parsed and is caught, so nothing
				// opens.
				DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), false, new DataCallback<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> map) {
						try {
							if (map != null) {
								if (map.containsKey("ext.aliele.enable")) {
									boolean enable = (boolean) map.get("ext.aliele.enable");
									Object aliele_expiration = map.get("ext.aliele.expirationtime");
									boolean aliele_outime = (Long.parseLong(aliele_expiration.toString()) - System.currentTimeMillis() / 1000) <= 0;
									if (enable && !aliele_outime) {
										Intent intent = new Intent(DevSettingActivity.this, SunshineKitchenSetActivity.class);
										intent.putExtra("devId", getScreenDevId());
										startActivity(intent);
									} else {
										Intent intent;
										if (AppUtils.isNewCloudWeb()) {  // 新版本
											new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_DEV_SETTING).report();
											intent = new Intent(DevSettingActivity.this, CloudWebActivity.class);
											intent.putExtra("INTENT_PARAMS_FROM", "settingCloud");
										} else intent = new Intent(DevSettingActivity.this, OldCloudWebActivity.class);
										intent.putExtra("devId", getScreenDevId());
										intent.putExtra("goodsType", "ext.aliele"); // 需要的服务类型
										startActivity(intent);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Returns, since any page is started inside the callback.
				return;
			case R.id.temperature_set:
				intent = new Intent(this, DevTemperatureSetActivity.class);
				new EventTracker(AppEvent.CLICK_DEVICE_TEMPERATURE_SET).report();
				break;

			case R.id.light_alarm:
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_BT_MANAGER).report();
				intent = new Intent(this, DevLightAlarmActivity.class);
				break;
			case R.id.lis_blue_button_manager:
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_BT_MANAGER).report();
				intent = new Intent(this, AddBlueAlarmButtonActivity.class);
				break;

			case R.id.lsi_light_set:
				// Same ability test as the row's visibility. Devices with
				// SupportDoubleLightBoxCamera get the dual-light page; the tracking event is
				// reported even when no page opens.
				if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/ConsumerLightMode") > 0
						&& FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
					if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
						startActivity(new Intent(DevSettingActivity.this, AOVDoubleLightSettingActivity.class));
					} else {
						startActivity(new Intent(DevSettingActivity.this, LightSettingActivity.class));
					}
				}
				new EventTracker(AppEvent.CLICK_DEVICE_SETTING_LIGHT_SET).report();
				break;

			case R.id.wx_call:
				// When enabled, the mini program launches and no intent is built. Otherwise the
				// introduction page for the WeChat call service opens.
				if (wxCallEnabled) {
					launchWeChatMiniProgram();
					break;
				}
				SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDevInfo(getScreenDevId());
				intent = new Intent(this, CloudWebActivity.class);
				intent.putExtra("routing", "introduce");
				intent.putExtra("goodsType", "weixin.twecall");
				if (sdbDeviceInfo != null) {
					intent.putExtra("devName", sdbDeviceInfo.getDevName()); // 如果有设备名，请传进来
					intent.putExtra("devPid", AppUtils.getDevPid(this, getScreenDevId()));
				}
				break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	/*
    添加快捷方式收到后的回调
    */
	public static class ShortcutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Writes true for each ability the device reports and never writes false. A flag cached
	 * earlier stays set even if a later reply no longer reports that ability.
	 */
	public final void cacheAbilityFlags() {
		if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CarShapeDetection") > 0) {
			PreferenceHelper.getInstance(this).putBoolean("CarShapeDetect" + getScreenDevId(), true);
		}
		if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/HumanBasedPetDetect") > 0) {
			PreferenceHelper.getInstance(this).putBoolean("PetDetect" + getScreenDevId(), true);
		}
		if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CryDetection") > 0) {
			PreferenceHelper.getInstance(this).putBoolean("CryDetect" + getScreenDevId(), true);
		}
		if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportVolumeDetect") > 0) {
			PreferenceHelper.getInstance(this).putBoolean("VolumeDetect" + getScreenDevId(), true);
		}
	}

	/**
	 * Fetches both configs again, so row visibility is recomputed from the new replies.
	 */
	@Override
	public void onCaptureResult(int status) {
		requestDeviceConfigs();
	}

}
