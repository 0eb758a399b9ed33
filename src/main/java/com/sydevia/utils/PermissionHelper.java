/*
 * Static checks and shortcuts for runtime permissions, vendor-specific background-launch and
 * overlay permissions, notification-listener access, policy page URLs and the stored
 * privacy-consent flag. The Bluetooth-scan and nearby-Wi-Fi checks report true on API levels that
 * lack those permissions. hasOverlayPermission picks a probe by RomUtils.getRomType: a
 * content-provider query, a reflective AppOps call, or Settings.canDrawOverlays. The vendor probes
 * record in local_support_bg_pop_windows whether they could run, and the two reflective ones
 * report allowed when their call fails. Consent is read and written under is_agree_app_privacy and
 * defaults to not agreed.
 */
package com.sydevia.utils;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.PermissionUtils;

import app.util.AppUtils;
import com.sydevia.data.eventbusbean.VideoCallFinishEvent;
import org.greenrobot.eventbus.EventBus;
import app.util.PreferenceHelper;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 权限助手类
 * 统一管理蓝牙、通知使用权、后台弹出界面、悬浮窗权限及隐私政策等检查
 */
public class PermissionHelper {
	
	// ==================== 蓝牙权限检查 ====================

	/**
	 * 检查蓝牙扫描权限是否可用
	 * @return true 拥有权限，false 无权限
	 */
	public static boolean hasBluetoothScanPermission() {
		// BLUETOOTH_SCAN is a runtime permission only from API 31 (S); below that the method
		// returns true without asking PermissionUtils.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN");
		}
		return true;
	}

	/**
	 * 检查定位权限（精确定位）
	 */
	public static boolean isLocationGranted(Context context) {
		// The context is only null-checked; it is never passed on to PermissionUtils.
		return context != null && PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION");
	}

	/**
	 * 检查附近 Wi-Fi 设备权限；API 33 以下没有该权限，视为已授予
	 */
	public static boolean isNearbyDevicesGranted(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context != null && PermissionUtils.isGranted("android.permission.NEARBY_WIFI_DEVICES");
		}
		return true;
	}

	/**
	 * 检查蓝牙是否已开启
	 * @return true 蓝牙已开启，false 蓝牙已关闭或不支持
	 */
	public static boolean isBluetoothEnabled() {
		// getDefaultAdapter returns null on hardware without Bluetooth, which counts here as
		// disabled.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}
	
	/**
	 * 检查后台弹出界面权限（华为）
	 * @param context 上下文对象
	 * @return true 表示允许或无法检查，false 表示不允许
	 */
	public static boolean isHuaweiBackgroundPopupAllowed(Context context) {
		int result = AppOpsManager.MODE_ERRORED;
		try {
			// 使用反射调用华为内部API
			Class<?> localClass = Class.forName("com.huawei.android.app.AppOpsManagerEx");
			Method checkHwOpNoThrow = localClass.getDeclaredMethod(
					"checkHwOpNoThrow",
					new Class[]{AppOpsManager.class,int.class,int.class,String.class});
			String packageName = context.getPackageName();
			Object defaultInt = 100000;

			Object invoke = checkHwOpNoThrow.invoke(
					localClass.newInstance(),
					(AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE),
					defaultInt,
					android.os.Process.myUid(),
					packageName);
			// A null or non-Integer result throws at this cast and lands in the catch, which
			// reports true.
			result = (int) invoke;
			PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
		} catch (Exception e) {
			e.printStackTrace();
			PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
			// When the reflective API is absent, the probe is recorded as unsupported and the
			// method reports allowed rather than denied.
			return true;
		}

		return result == AppOpsManager.MODE_ALLOWED;
	}
	
	/**
	 * 检查后台弹出界面权限（小米）
	 * @param context 上下文对象
	 * @return true 表示允许或无法检查，false 表示不允许
	 */
	public static boolean isMiuiBackgroundPopupAllowed(Context context) {
		AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		try {
			int op = 10021;
			int uid = android.os.Process.myUid();
			// The int-op overload of checkOpNoThrow is reached by reflection; the op value is
			// passed exactly as given.
			Method method = ops.getClass().getMethod("checkOpNoThrow",
					new Class<?>[]{int.class, int.class, String.class});
			Integer result = (Integer) method.invoke(ops,
					new Object[]{Integer.valueOf(op), Integer.valueOf(uid), context.getPackageName()});
			PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
			// Unboxing a null result throws here and is caught, again giving true.
			return result == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			e.printStackTrace();
			PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
			return true;
		}
	}
	
	/**
	 * 获取隐私政策链接
	 * @param context 上下文对象
	 * @return 隐私政策URL
	 */
	public static String getPrivacyPolicyUrl(Context context) {
		String baseUrl = "https://policy.example/app";
		
		if (context == null) {
			return baseUrl;
		}
		
		try {
			Map<String, String> params = new LinkedHashMap<>();
			// LinkedHashMap keeps insertion order, so AppUtils.buildUrl receives pkg, os, lan,
			// type and tm in that order.
			params.put("pkg", AppUtils.getPackageName(context));
			params.put("os", "android");
			params.put("lan", AppUtils.getLanguage());
			params.put("type", "privacy");
			// tm is the current time in whole seconds, truncated; for example, 12345 ms becomes
			// "12".
			params.put("tm", System.currentTimeMillis() / 1000 + "");
			
			// Any failure while collecting parameters or building the URL falls back to the bare
			// base URL, as a null context does above.
			return AppUtils.buildUrl(baseUrl, params);
		} catch (Exception e) {
			e.printStackTrace();
			return baseUrl;
		}
	}
	
	/**
	 * 获取用户协议链接
	 * @param context 上下文对象
	 * @return 用户协议URL
	 */
	public static String getProtocolUrl(Context context) {
		// Delegates with type "protocol"; getPrivacyPolicyUrl builds the same URL inline with type
		// "privacy".
		return buildPrivacyUrl(context, "protocol");
	}
	
	/**
	 * 构建隐私政策/用户协议URL
	 * @param context 上下文对象
	 * @param type 类型：privacy-隐私政策，protocol-用户协议
	 * @return URL
	 */
	public static String buildPrivacyUrl(Context context, String type) {
		String baseUrl = "https://policy.example/app";
		
		if (context == null) {
			return baseUrl;
		}
		
		try {
			Map<String, String> params = new LinkedHashMap<>();
			params.put("pkg", AppUtils.getPackageName(context));
			params.put("os", "android");
			params.put("lan", AppUtils.getLanguage());
			params.put("type", type);
			params.put("tm", System.currentTimeMillis() / 1000 + "");
			
			return AppUtils.buildUrl(baseUrl, params);
		} catch (Exception e) {
			e.printStackTrace();
			return baseUrl;
		}
	}
	
	/**
	 * 获取Vivo手机后台弹出权限状态
	 * @param context 上下文对象
	 * @return Vivo权限状态值（0为允许），无法查询时返回1
	 */
	public static int getVivoBackgroundState(Context context) {
		String basePackageName = context.getPackageName();
		int state = 1;
		
		try {
			Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
			String selection = "pkgname = ?";
			String[] selectionArgs = new String[] {basePackageName};
			
			Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
			
			// A null cursor leaves state at 1 and writes no preference, unlike the empty-cursor
			// and exception paths, which both store false.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// If the currentstate column is absent, getColumnIndex returns -1, getInt
					// throws, and the catch sets state to 1.
					int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
					cursor.close();
					state = currentState;
					PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
				} else {
					cursor.close();
					state = 1;
					PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
				}
			}
		} catch (Throwable e) {
			// Catching Throwable means errors as well as exceptions from the provider query end in
			// state 1.
			e.printStackTrace();
			PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
			state = 1;
		}
		
		return state;
	}
	
	/**
	 * 打开系统设置页面
	 * @param context 上下文对象
	 */
	public static void openSettings(Context context) {
		try {
			Intent intent = new Intent();
			// NEW_TASK allows starting from a non-activity context; a failed start, including one
			// from a null context, is only printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Settings.ACTION_SETTINGS);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开通知使用权设置页面
	 * @param context 上下文对象
	 * @return true 表示成功打开设置页面，false 表示打开失败
	 */
	public static boolean openNotificationListenerSettings(Context context) {
		if (context == null) {
			return false;
		}
		
		try {
			Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			// When no activity handles the standard action, an explicit settings component with a
			// fragment extra is tried; true means a start request was made, not that the page is
			// visible.
			try {
				// 回退到系统设置中的通知使用权页面
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName("com.android.settings", 
						"com.android.settings.Settings$NotificationAccessSettingsActivity"));
				intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
				context.startActivity(intent);
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * 检查是否已同意隐私政策
	 * @param context 上下文对象
	 * @return true 表示已同意，false 表示未同意
	 */
	public static boolean isPrivacyAgreed(Context context) {
		if (context == null) {
			return false;
		}
		return PreferenceHelper.getInstance(context).getBoolean("is_agree_app_privacy", false);
	}
	
	/**
	 * 检查浮窗/悬浮窗权限
	 * 在不同ROM上使用不同的检查逻辑
	 * @param context 上下文对象
	 * @return true 表示已开启，false 表示未开启
	 */
	public static boolean hasOverlayPermission(Context context) {
		if (RomUtils.getRomType() == RomUtils.RomType.VIVO) {
			int state = getVivoBackgroundState(context);
			// Only a provider state of exactly 0 counts as granted, so the fallback 1 from a
			// failed query reads as not granted.
			return state == 0;
		} else if (RomUtils.getRomType() == RomUtils.RomType.OPPO) {
			// Below API 23 this branch returns nothing and falls through to the shared tail, which
			// reports true.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return Settings.canDrawOverlays(context);
			}
		} else if (RomUtils.getRomType() == RomUtils.RomType.EMUI) {
			return isHuaweiBackgroundPopupAllowed(context);
		} else if (RomUtils.getRomType() == RomUtils.RomType.MIUI) {
			return isMiuiBackgroundPopupAllowed(context);
		}
		
		// Other ROM types use the standard overlay check from API 23; earlier releases grant
		// overlays at install time, so true is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		
		return true;
	}
	
	/**
	 * 使用 AppOps 反射检查浮窗权限
	 * @param context 上下文对象
	 * @return true 表示已开启，false 表示未开启
	 */
	public static boolean checkOverlayAppOp(Context context) {
		try {
			Object ops = context.getSystemService(Context.APP_OPS_SERVICE);
			if (ops == null) {
				return false;
			}
			
			// checkOp(int, int, String) is called by reflection with op 24 and
			// Binder.getCallingUid(), which outside a binder call is this process's own uid.
			Method method = ops.getClass().getMethod("checkOp", int.class, int.class, String.class);
			if (method == null) {
				return false;
			}
			
			// AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
			Object result = method.invoke(ops, 24, Binder.getCallingUid(), context.getPackageName());
			
			if (result == null) {
				return false;
			}
			
			// MODE_ALLOWED = 0
			return (int) result == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取 RomBrand，如果在 HarmonyOS 上返回 true，否则返回 false
	 */
	public static boolean isHarmonyOs() {
		boolean result = false;
		try {
			Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
			// The static getter is invoked on the class itself; a missing class or method, or a
			// null brand, lands in the silent catch and leaves false.
			Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
			result = "Harmony".equalsIgnoreCase(osBrand.toString());
		} catch (Throwable e) {
		}
		return result;
	}

	public static boolean isNotificationListenerEnabled(Context context) {
		String pkgName = AppUtils.getPackageName(context);
		// The secure setting lists enabled listener components as colon-separated flattened names,
		// and a plain contains on the package name matches any entry from this app.
		final String flat = Settings.Secure.getString(context.getContentResolver(),
				"enabled_notification_listeners");
		if (flat != null) {
			return flat.contains(pkgName);
		}
		return false;
	}

	public static void setPrivacyAgreed(Context context, boolean is) {
		if (context == null) {
			return;
		}
		DebugLog.logErrorMessage("tag2", "隐私政策 同意" + is);
		PreferenceHelper.getInstance(context).putBoolean("is_agree_app_privacy", is);
	}

	/**
	 * Whether the end of a video call must be told (VideoCallFinishEvent): only while a page is
	 * registered for it.
	 */
	public static boolean needNotifyCallFinish() {
		return EventBus.getDefault().hasSubscriberForEvent(VideoCallFinishEvent.class);
	}
}
