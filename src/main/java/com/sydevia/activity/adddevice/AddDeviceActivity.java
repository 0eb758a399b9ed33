package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;

import java.util.Locale;

import errors.ErrorHandler;
import errors.PermissionActivity;
import app.loading.LoadingDialog;
import permission.PermissionResult;
import app.context.ActivityTracker;

public class AddDeviceActivity extends PermissionActivity {

	public XTitleBar titleBar;// 标题栏
	public ListSelectItem quickConfigItem, lanItem, fourGItem, scanQrItem, apItem, connectByApItem;
	public WifiChangeReceiver wifiReceiver;
	public WifiManager.MulticastLock multicastLock;
	public LinearLayout needHideLayout;

	@Override
	public void onDataLoaded(Bundle bundle) {
		// The layout must be set before initViews binds titleBar, and initViews must run before
		// initTitleBar uses it.
		setContentView(R.layout.activity_add_device);
		initViews();
		initTitleBar();
		// The grant comes back through onPermissionGranted, which is the only place the multicast
		// lock and receiver get created.
		requestMulticastPermission();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// A negative arg1 is an error code, and msg.what is passed on to the login dialog and
		// ErrorHandler.
		if (msg.arg1 < 0) {//请求设备失败
			if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
				// The loading bar is dismissed only inside the delayed runnable, so it stays on
				// screen for the 2000 ms wait. This case passes dialog type 2, while the user-name
				// case below passes 1.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getBarHelper().dismiss();
						//弹窗登录设备
						CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), null, msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true,
								abcd -> {
									// Submitting the dialog repeats the same request to the fixed
									// address, so another password failure comes back here and
									// shows the dialog again.
									requestSystemInfo();//再次请求设备
								}, true);
					}
				}, 2000);
			} else if (msg.arg1 == -11302) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getBarHelper().dismiss();
						//提示设备用户名错误
						CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), null, msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true,
								cd -> {
							requestSystemInfo();
						}, true);
					}
				}, 2000);
			} else {
				// Every other error code dismisses the loading bar at once, with no delay, and is
				// handed to ErrorHandler.
				getBarHelper().dismiss();
				ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);//处理一些错误
			}
		} else {//设备请求成功
			switch (msg.what) {
				case 5128: // 获取设备配置
					getBarHelper().dismiss();
					// Only a reply whose config name is SystemInfo moves on; any other name under
					// this id just dismisses the bar.
					if ("SystemInfo".equals(msgContent.str)) {
						Intent intent = new Intent(this, RouteSettingActivity.class);
						intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
						startActivity(intent);
					}
					return 0;
			}
		}
		return 0;
	}

	public final void requestSystemInfo() {
		LoadingDialog.getInstance(this).showWithMessage(FunSDK.TS("Try_connecting_device"));
		// The target is a fixed address rather than a serial number, and the reply arrives in
		// OnFunSDKResult for the handle from initFunSdkId.
		FunSDK.DevGetConfigByJson(initFunSdkId(), "192.168.10.1", "SystemInfo", 1024, -1, 8000, 0);
	}

	/**
	 * 权限申请结果回调
	 */
	@Override
	public void onPermissionGranted(PermissionResult permissionResult) {
		// Location is requested only from the connect-by-AP item. On API 33 and up its grant
		// triggers a second request for NEARBY_WIFI_DEVICES, and only that second grant opens the
		// AP search. Below API 33 the location grant opens it directly, with request code 1 that
		// onActivityResult checks.
		if (permissionResult != null && permissionResult.permission.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
			enableMulticastLock();
		} else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionResult.permission)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
				return;
			}
			startActivityForResult(new Intent(this, SearchDevApActivity.class), 1);
		} else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(permissionResult.permission)) {
			startActivityForResult(new Intent(this, SearchDevApActivity.class), 1);
		}
	}

	public class WifiChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each connectivity change releases and re-acquires the lock so that it is held on the
			// new network. The null check matters because the receiver is registered before the
			// lock is created.
			if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (multicastLock != null) {
					multicastLock.release();
					multicastLock.acquire();
				}
			}
		}
	}

	public final void enableMulticastLock() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			wifiReceiver = new WifiChangeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			int currentApiVersion = Build.VERSION.SDK_INT;
			// From API 33 a receiver registered at runtime needs an export flag; older versions
			// use the two-argument overload.
			if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(wifiReceiver, intentFilter, Context.RECEIVER_EXPORTED);
			} else {
				registerReceiver(wifiReceiver, intentFilter);
			}
			multicastLock = wifiManager.createMulticastLock("multicast.test");
			multicastLock.acquire();
		}
	}

	public final void requestMulticastPermission() {
		checkPermissionsSimple(FunSDK.TS("TR_CHANGE_WIFI_MULTICAST_STATE"), Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
	}

	@Override
	public void onPermissionDenied(PermissionResult permissionResult) {
	}

	@Override
	public void onPermissionDialogResult(boolean isOneKeyOpen, PermissionResult permissionResult) {
	}

	/**
	 * Title Bar 初始化，交给XTitleBar控件处理
	 */
	public final void initTitleBar() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// Besides opening MainActivity, this finishes every other activity that
				// MyApplication tracks, so the add-device flow is cleared from the stack.
				openActivity(MainActivity.class);
				MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
			}
		});
	}


	public final void initViews() {
		titleBar = findViewById(R.id.add_device_title); // 标题栏
		quickConfigItem = findViewById(R.id.lis_add_by_quick_config);
		fourGItem = findViewById(R.id.lis_add_by_4g); // 4G添加Item
		apItem = findViewById(R.id.lis_add_by_ap);
		lanItem = findViewById(R.id.lis_add_by_lan); // 局域网搜索Item
		scanQrItem = findViewById(R.id.lis_add_by_scan_qr_code); // 扫描二维码Item
		connectByApItem = findViewById(R.id.lis_connect_by_ap);
		needHideLayout = findViewById(R.id.ll_need_hide);
		// 监听ListSelectItem控件的点击事件，进行响应的业务处理。
		quickConfigItem.setOnClickListener(this);
		lanItem.setOnClickListener(this);
		apItem.setOnClickListener(this);
		fourGItem.setOnClickListener(this);
		scanQrItem.setOnClickListener(this);
		connectByApItem.setOnClickListener(this);
		//非中文环境下隐藏部分添加方式，通过标题栏右侧按钮展开
		if (isNonChineseLocale()) {
			titleBar.setRightTitleText(FunSDK.TS("more"));
			titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
				@Override
				public void onRightClick() {
					// The visible text is the toggle state. "more" means the layout is hidden, so
					// it is shown and the text becomes "Hide"; any other text hides it again.
					if (StringUtils.contrast(titleBar.getRightTitleText(), FunSDK.TS("more"))){
						needHideLayout.setVisibility(View.VISIBLE);
						titleBar.setRightTitleText(FunSDK.TS("Hide"));
					} else {
						needHideLayout.setVisibility(View.GONE);
						titleBar.setRightTitleText(FunSDK.TS("more"));
					}
				}
			});
			needHideLayout.setVisibility(View.GONE);
		}
	}

	//判断当前是否为非中国的国家或语言
	public final boolean isNonChineseLocale() {
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		// Returns true unless both the country is CN and the language is zh. For example, zh-TW or
		// en-CN counts as non-Chinese.
		return !StringUtils.contrast(country,"CN") || !StringUtils.contrast(language, "zh");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 belongs to SearchDevApActivity, and only RESULT_OK starts the SystemInfo
		// request.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			requestSystemInfo();
		}
	}

	@Override
	public void onDestroy() {
		// Both are null until the multicast permission is granted, so each is released only if it
		// exists.
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
		}
		if (multicastLock != null) {
			multicastLock.release();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 监听控件的点击处理
	 */
	@Override
	public void onStatusChanged(int id) {
		switch (id) {
			case R.id.lis_add_by_ap: // 配置热点添加
				openActivity(APConfigNetWorkTip.class);
				break;
			case R.id.lis_add_by_4g: // 4G添加
				Intent intent = new Intent(this, SnAddDevActivity.class);
				// The 4G path reuses SnAddDevActivity with Add_Dev_Type 2, while the QR path below
				// opens it with no type extra.
				intent.putExtra("Add_Dev_Type", 2);
				startActivity(intent);
				break;
			case R.id.lis_add_by_quick_config: // 快速配置
				openActivity(RouteRemindActivity.class);
				break;
			case R.id.lis_add_by_lan: // 局域网搜索
				openActivity(SearchDevActivity.class);
				break;
			case R.id.lis_add_by_scan_qr_code: // 扫描二维码
				openActivity(SnAddDevActivity.class);
				break;
			case R.id.lis_connect_by_ap: // 有AP连接的设备添加
				// This goes on in onPermissionGranted once location is granted.
				checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
				break;

		}

	}
}
