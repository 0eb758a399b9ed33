/*
 * Controls how status bars look, and most methods come as an Activity and a Dialog overload that
 * behave the same. applyStatusBarMode chooses the icon-colour method from
 * StatusBarRomUtils.getRomType: either a reflective Miui path or plain system UI flags. Other
 * methods set the bar colour or transparency. Some give title bars top padding equal to
 * AppUtils.getStatusBarHeight, so content drawn under a transparent bar is not covered.
 */
package com.sydevia.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;

import app.util.AppUtils;

import java.lang.reflect.Method;

public class StatusBarUtils {

	/**
	 * 设置状态栏的字体黑色
	 * 
	 * @param activity
	 * @param isBlack
	 */
	public static boolean setMiuiDarkStatusBar(Activity activity, boolean isBlack) {
		// Returns true once the reflective setExtraFlags call succeeds. On a window whose platform
		// has no MiuiWindowManager$LayoutParams class, Class.forName throws, the catch prints it
		// and false is returned.
		boolean result = false;
		if(activity == null)
			return false;
		
		try {
			Window window = activity.getWindow();
			if(window != null) {
				Class clazz = window.getClass();
				Class layoutParams = Class
						.forName("android.view.MiuiWindowManager$LayoutParams");
				// The flag is a static field, so the argument passed to getInt is ignored.
				int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
						int.class);
				// setExtraFlags takes (value, mask): (flag, flag) sets only that bit and (0, flag)
				// clears only that bit, leaving other extra flags alone.
				if (isBlack) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag); // 高亮状态，黑色的状态条
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag); // 取消高亮状态，白色的状态条：
				}
				result = true;
				// On API 23 and later with a newer Miui, the standard flags are applied as well.
				// setSystemUiVisibility replaces the whole flag set, so any visibility flag not in
				// the given combination is cleared.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 旧方法之外再用系统API设置一次
					if (StatusBarRomUtils.isNewMiuiVersion()) {
						if (isBlack) {
							activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
							result = true;
						} else {
							activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
							result = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置状态栏的字体黑色
	 * 
	 * @param dialog
	 * @param isBlack
	 */
	public static boolean setMiuiDarkStatusBar(Dialog dialog, boolean isBlack) {
		// Same steps as the Activity overload, applied to the dialog's window.
		boolean result = false;
		if(dialog == null)
			return false;

		try {
			Window window = dialog.getWindow();
			if(window != null) {
				Class clazz = window.getClass();
				Class layoutParams = Class
						.forName("android.view.MiuiWindowManager$LayoutParams");
				int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
						int.class);
				if (isBlack) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag); // 高亮状态，黑色的状态条
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag); // 取消高亮状态，白色的状态条：
				}
				result = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 旧方法之外再用系统API设置一次
					if (StatusBarRomUtils.isNewMiuiVersion()) {
						if (isBlack) {
							dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
							result = true;
						} else {
							dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
							result = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 给透明状态栏+FrameLayout+titleBar的顶部部分填充
	 *
	 * @param activity
	 * @param parentView
	 */
	public static boolean applyTitleBarPadding(Context activity, ViewGroup parentView) {
		// Scans children in order and stops at the first FrameLayout, doing nothing, or at the
		// first XTitleBar. A title bar that is child 0 gets top padding of the status bar height
		// itself; otherwise the parent gets it. Other ViewGroup children are searched recursively,
		// and a stop inside a nested group ends only that level while the outer scan continues.
		// Every path returns false, and nothing happens below API 23.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}

		int childCount = parentView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = parentView.getChildAt(i);
			if (childView instanceof FrameLayout) {
				return false;
			}


			if (childView instanceof XTitleBar) {
				if (i == 0) {
					// setPadding also resets left, right and bottom padding to 0.
					childView.setPadding(0, AppUtils.getStatusBarHeight(activity), 0, 0);
				} else {
					parentView.setPadding(0, AppUtils.getStatusBarHeight(activity), 0, 0);
				}
				return false;
			}

			//需要递归查找子布局
			if (childView instanceof ViewGroup) {
				if (applyTitleBarPadding(activity, (ViewGroup) childView)) {
					childView.setPadding(0, AppUtils.getStatusBarHeight(activity), 0, 0);
				}
			}
		}
		return false;
	}

	/**
	 * isDark true adds the light-status-bar flag, which draws dark icons; false leaves that flag
	 * out. Both choices set layout-fullscreen so content extends under the bar, and each call
	 * replaces every other system UI visibility flag on the decor view.
	 */
	public static void setDarkStatusBar(Activity activity, boolean isDark) {
		if(activity == null)
			return ;

		try {
			if (isDark) {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dialog counterpart of the method above; a dialog without a window ends in the caught
	 * exception.
	 */
	public static void setDarkStatusBar(Dialog dialog, boolean isDark) {
		if(dialog == null)
			return ;

		try {
			if (isDark) {
				dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rom type 1 uses the reflective Miui method, types 2 and 3 use the system UI flags, and any
	 * other value leaves the bar unchanged.
	 */
	public static void applyStatusBarMode(Activity activity, boolean isDark) {
		// 根据不同厂商修改状态栏颜色模式
		switch (StatusBarRomUtils.getRomType()) {
			case 1:
				setMiuiDarkStatusBar(activity, isDark);
				break;
			case 2:
			case 3:
				setDarkStatusBar(activity, isDark);
				break;
			default:
				break;
		}
	}

	public static void applyStatusBarMode(Dialog dialog, boolean isDark) {
		// 根据不同厂商修改状态栏颜色模式
		switch (StatusBarRomUtils.getRomType()) {
			case 1:
				setMiuiDarkStatusBar(dialog, isDark);
				break;
			case 2:
			case 3:
				setDarkStatusBar(dialog, isDark);
				break;
			default:
				break;
		}
	}


	/**
	 * Uses the view with id layoutRoot, or the window's content view when that is absent. It turns
	 * off fitsSystemWindows so the system adds no inset padding of its own, and disables
	 * clipToPadding so children can still draw into the padding; then it pads the title bar. Any
	 * exception, including one from a null activity, is caught and printed.
	 */
	public static void fitContentToStatusBar(Activity activity) {
		try {
			ViewGroup rootView = activity.findViewById(R.id.layoutRoot);
			if (rootView != null) {
				rootView.setFitsSystemWindows(false);
				rootView.setClipToPadding(false);
				applyTitleBarPadding(activity, rootView);
			} else {
				ViewGroup contentView = activity.findViewById(android.R.id.content);
				if (contentView != null) {
					contentView.setFitsSystemWindows(false);
					contentView.setClipToPadding(false);
					applyTitleBarPadding(activity, contentView);
				}

			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same as above for a given root; a null root does nothing.
	 */
	public static void fitContentToStatusBar(ViewGroup rootView) {
		try {
			if(rootView != null) {
				rootView.setFitsSystemWindows(false);
				rootView.setClipToPadding(false);
				applyTitleBarPadding(rootView.getContext(), rootView);

			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * color is a colour resource id resolved through getResources().getColor, not an ARGB value,
	 * and an id that does not resolve throws and is caught. The translucent flag is cleared and
	 * the draw-backgrounds flag added because setStatusBarColor only takes effect under those
	 * flags. Below API 21 nothing changes.
	 */
	public static void setStatusBarColor(Activity activity, int color) {
		if(activity == null)
			return ;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(color));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Dialog overload, which resolves the resource through the dialog's context.
	 */
	public static void setStatusBarColor(Dialog dialog, int color) {
		if(dialog == null)
			return ;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = dialog.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(dialog.getContext().getResources().getColor(color));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pads target by the status bar height on API 23 and later and resets its other padding to 0;
	 * a null target does nothing.
	 */
	public static void applyStatusBarPadding(Context context, View target){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return ;
		}

		if (target != null) {
			target.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
		}
	}

	/**
	 * On API 21 and later, the bar is made fully transparent using the same flags as
	 * setStatusBarColor. On API 19 and 20, the translucent flag is set instead, and below that
	 * nothing changes. activity must not be null.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTransparentStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Dialog overload with the same version branches; the dialog must have a window.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTransparentStatusBar(Dialog dialog) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = dialog.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = dialog.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
