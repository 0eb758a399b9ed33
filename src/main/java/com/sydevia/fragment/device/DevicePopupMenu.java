/*
 * Shows a drop-down PopupWindow under an anchor view with two entries, add device and scan QR
 * code, and forwards each choice to a MenuActionListener. showMenu builds a new window on every
 * call, plays a scale-in animation and dims the host activity's window; the dismiss listener
 * undims it. The activity field comes from the BaseWifiDialog base, and the SDK and generic click
 * hooks do nothing.
 */
package com.sydevia.fragment.device;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.BaseWifiDialog;

import app.util.AppUtils;

/**
 * 设备下拉菜单 负责弹窗的显示、关闭和菜单项的点击处理
 */
public class DevicePopupMenu extends BaseWifiDialog {

	/** 弹窗实例 */
	public PopupWindow popupWindow;
	/** 菜单事件监听器 */
	public MenuActionListener listener;


	/**
	 * 构造方法
	 *
	 * @param activity 所属的Activity
	 */
	public DevicePopupMenu(FragmentActivity activity) {
		// The activity field belongs to BaseWifiDialog; showMenu needs it for inflation, sizing
		// and window dimming.
		this.activity = activity;
	}

	/**
	 * 返回菜单所属的Activity
	 */
	public static FragmentActivity getActivity(DevicePopupMenu menu) {
		// Both static accessors return the same activity; the dismiss listener uses them to reach
		// it.
		return menu.activity;
	}

	/**
	 * 返回菜单所属的Activity
	 */
	public static FragmentActivity getHostActivity(DevicePopupMenu menu) {
		return menu.activity;
	}

	/**
	 * 菜单操作事件监听器
	 */
	public interface MenuActionListener {
		/**
		 * 点击"添加设备"时触发
		 */
		void onAddDeviceSelected();

		/**
		 * 点击"扫码添加"时触发
		 */
		void onScanQrCodeSelected();
	}

	/**
	 * 处理"添加设备"点击事件
	 */
	private void onAddDeviceClick(View v) {
		// Without a listener the click does nothing and the popup stays open.
		if (listener != null) {
			listener.onAddDeviceSelected();
			// popupWindow exists only after showMenu, so clicks are reachable only from a shown
			// menu.
			popupWindow.dismiss();
		}
	}

	/**
	 * 处理"扫码添加"点击事件
	 */
	private void onScanQrClick(View v) {
		if (listener != null) {
			listener.onScanQrCodeSelected();
			popupWindow.dismiss();
		}
	}

	/**
	 * 处理弹窗中的 FunSDK 回调 无需处理，直接返回0
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	/**
	 * 处理视图点击事件 事件已在各个点击回调中分别处理
	 */
	@Override
	public void onClick(View v) {
		// 不处理，由具体点击回调完成
	}

	/**
	 * 关闭弹窗
	 */
	public void dismissMenu() {
		// Does nothing before the first showMenu.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 弹窗是否正在显示
	 */
	public boolean isMenuShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * 为菜单项设置事件监听
	 */
	public void setListener(MenuActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示下拉菜单 设置展开动画、点击监听、背景遮罩等功能
	 *
	 * @param x      展开点X坐标（未使用）
	 * @param y      展开点Y坐标（未使用）
	 * @param anchor 锚点视图，菜单展开参考位置
	 */
	public void showMenu(float x, float y, View anchor) {

		View rootView = LayoutInflater.from(activity).inflate(R.layout.dev_sort_menu_layout, null);
		DeviceBaseActivity.translateTexts(findRootGroup(rootView));
		setupDialogWindow((ViewGroup) rootView);

		TextView tvAddDevice = rootView.findViewById(R.id.tv_add_dev);
		TextView tvScanDevice = rootView.findViewById(R.id.tv_scan_qrcode);

		// A fresh window replaces the field on each call, so dismissMenu and isMenuShowing see
		// only the latest one.
		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		tvAddDevice.setOnClickListener(this::onAddDeviceClick);
		tvScanDevice.setOnClickListener(this::onScanQrClick);

		// Passing 0 for both specs means MeasureSpec UNSPECIFIED, which yields the content's
		// natural width for the animation pivot.
		rootView.measure(0, 0);
		int popupWidth = rootView.getMeasuredWidth();

		int margin = AppUtils.dpToPx(activity, 15);
		// The pivot sits margin pixels in from the right edge, at the top: a 300 px wide menu with
		// a 45 px margin (15 dp at density 3) gives pivotX 1 - 45/300 = 0.85.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f - (float) margin / popupWidth, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		rootView.startAnimation(animation);

		// A background plus focusable and outside-touchable lets a tap outside the popup or Back
		// close it, which then runs the dismiss listener.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.showAsDropDown(anchor);

		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// Makes the whole activity window half transparent while the menu is open.
		attrs.alpha = 0.5f;
		attrs.dimAmount = 0.5f;
		activity.getWindow().setAttributes(attrs);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams attributes = getActivity(DevicePopupMenu.this).getWindow().getAttributes();
				// Sets both values to 1.0 instead of restoring what they were before showMenu.
				attributes.alpha = 1.0f;
				attributes.dimAmount = 1.0f;
				getHostActivity(DevicePopupMenu.this).getWindow().setAttributes(attributes);
			}
		});
	}
}
