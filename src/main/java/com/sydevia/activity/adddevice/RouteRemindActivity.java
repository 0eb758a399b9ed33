/*
 * Shows a reminder screen before the router setup step and decides when the user may move on to
 * it. On load, the activity binds the screen's views and an inflated trouble-dialog view, fills in
 * translated texts, creates the WiFi helper and checks WiFi once. Pressing next step checks WiFi
 * again, asks for fine location and, on SDK 33 or later, then for nearby WiFi devices. Once the
 * last needed permission is granted, openRouteSetting starts RouteSettingActivity, warning first
 * if location services are off.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.executor.ExecutorManager;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceNameProvider;
import errors.PermissionActivity;
import app.util.AppUtils;
import app.util.ClickLimiter;
import permission.PermissionResult;

public class RouteRemindActivity extends PermissionActivity {
	public XTitleBar titleBar;
	public TextView tvResetLink;
	public BtnColorBK btnNextStep;
	public View troubleDialogView;
	public BtnColorBK btnTroubleOk;
	public TextView troubleTip1, troubleTip2, troubleTip3;
	public TextView troubleTitle;
	public DeviceNameProvider wifiHelper;

	/**
	 * Lets the anonymous worker Runnable in checkWifiEnabled reach this instance's wifiHelper.
	 */
	public static DeviceNameProvider getWifiHelper(RouteRemindActivity activity) {
		return activity.wifiHelper;
	}

	@Override
	public void onDataLoaded(android.os.Bundle bundle) {
		// Android requires requestWindowFeature before setContentView, and bindViews must run
		// before initTroubleViews, which writes to the views it looks up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_remind);
		bindViews();
		initTroubleViews();
	}

	@Override
	public void onPermissionGranted(PermissionResult permissionResult) {
		if (permissionResult == null) {
			return;
		}
		// Permissions are chained: a fine-location grant triggers the nearby-WiFi request on SDK
		// 33 and later, and only the final grant opens the route settings.
		if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionResult.permission)) {
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			if (sdkVersion >= 33) {
				String message = FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES");
				checkPermissionsSimple(message, Manifest.permission.NEARBY_WIFI_DEVICES);
			} else {
				openRouteSetting();
			}
		} else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(permissionResult.permission)) {
			openRouteSetting();
		}
	}

	/**
	 * Returns false at once whenever WiFi is not available, without waiting for the background
	 * check, so WiFi that is on but unusable returns false with no dialog.
	 */
	public final boolean checkWifiEnabled() {
		if (!wifiHelper.isWifiAvailable()) {//wifi为不可用状态检查wifi是否打开，未打开弹框提示去设置
			ExecutorManager.getInstance().executeThread(new Thread(new Runnable() {
				public void run() {
					if (!getWifiHelper(RouteRemindActivity.this).isWifiEnabled()) {
						// The enabled check runs on a worker thread, so the dialog is posted to
						// the main looper to be shown on the UI thread.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							public void run() {
								// The cancel button gets a null listener; the other button opens
								// the system WiFi settings.
								CommonDialogs.showTwoButtonDialog(RouteRemindActivity.this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), null, new View.OnClickListener() {
									public void onClick(View v) {
										Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
										startActivity(wifiSettingsIntent);
									}
								});
							}
						});
					}
				}
			}));
			return false;
		} else {
			return true;
		}
	}

	public final void initTroubleViews() {
		troubleTitle.setText(FunSDK.TS("remind_trouble_title"));
		troubleTip1.setText(FunSDK.TS("remind_trouble_1"));
		troubleTip2.setText(FunSDK.TS("remind_trouble_2"));
		troubleTip3.setText(FunSDK.TS("remind_trouble_3"));
		btnTroubleOk.setText(FunSDK.TS("remind_ok"));
		// checkWifiEnabled dereferences wifiHelper, so it must be created before that call.
		wifiHelper = DeviceNameProvider.create(this);
		checkWifiEnabled();
	}

	public final void bindViews() {
		titleBar = findViewById(R.id.remind_title);
		tvResetLink = findViewById(R.id.remind_tv_3);
		// The reset link is drawn underlined.
		tvResetLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnNextStep = findViewById(R.id.remind_btn_nextstep);
		// Inflated with no parent; its child views get texts here but are not added to this
		// screen.
		troubleDialogView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
		btnTroubleOk = troubleDialogView.findViewById(R.id.trouble_btn);
		troubleTip1 = troubleDialogView.findViewById(R.id.trouble_tv_1);
		troubleTip2 = troubleDialogView.findViewById(R.id.trouble_tv_2);
		troubleTip3 = troubleDialogView.findViewById(R.id.trouble_tv_3);
		troubleTitle = troubleDialogView.findViewById(R.id.trouble_title);
		// The activity listens for clicks on both views; onStatusChanged switches on these two
		// ids.
		tvResetLink.setOnClickListener(this);
		btnNextStep.setOnClickListener(this);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			public void onLeftClick() {
				finish();
			}
		});
	}

	public final void openRouteSetting() {
		// With location services off, the first listener continues to RouteSettingActivity anyway
		// and the second opens the location source settings.
		if (!AppUtils.isLocationServiceEnabled(this)) {
			CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(RouteRemindActivity.this, RouteSettingActivity.class);
					startActivity(intent);
				}
			}, new View.OnClickListener() {
				public void onClick(View v) {
					Intent geoIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(geoIntent);
				}
			});
		} else {
			Intent intent = new Intent();
			intent.setClass(RouteRemindActivity.this, RouteSettingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onStatusChanged(int v) {
		// Rapid repeated clicks are dropped before any dialog or permission request.
		if (ClickLimiter.getInstance().isRapidClick(v)) {
			return;
		}
		if (v == R.id.remind_btn_nextstep) {
			// No permission is requested until WiFi is available.
			boolean wifiEnabled = checkWifiEnabled();
			if (wifiEnabled) {
				String tip = FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION");
				checkPermissionsSimple(tip, android.Manifest.permission.ACCESS_FINE_LOCATION);
			}
		} else if (v == R.id.remind_tv_3) {
			String message = FunSDK.TS("Reset_Device_tip");
			// The OK listener does nothing beyond the click.
			CommonDialogs.showOkDialog(this, message, new View.OnClickListener() {
				public void onClick(View view) {
				}
			}, true);
		}
	}

	@Override
	public int OnFunSDKResult(android.os.Message msg, MsgContent msgContent) {
		// SDK messages are not handled here; the method always returns 0.
		return 0;
	}

	@Override
	public void onPermissionDenied(PermissionResult permissionResult) {
	}

	@Override
	public void onPermissionDialogResult(boolean bool, PermissionResult permissionResult) {
	}
}
