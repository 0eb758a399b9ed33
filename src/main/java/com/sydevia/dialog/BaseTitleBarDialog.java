/*
 * Builds a title-bar dialog from an inflated layout. initDialog creates the Dialog, inflates its
 * view, finds the title bar, content containers, buttons and divider into views, and then wires
 * their listeners, all from the constructor before onInit runs. Button clicks and content
 * long-presses come back to this object, which passes them on to the optional buttonClickListener
 * and longClickListener. show, dismiss and isDialogShowing first ask PreferenceHelper whether
 * ownerActivity is alive. Once the activity is gone, show and dismiss do nothing and
 * isDialogShowing reports false.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import app.util.PreferenceHelper;

public class BaseTitleBarDialog extends BaseWifiDialog implements View.OnLongClickListener {
	public static final String TAG = BaseTitleBarDialog.class.getSimpleName();
	public Activity ownerActivity;
	public View dialogView;
	public DialogViews views;
	public View.OnClickListener buttonClickListener;
	public View.OnLongClickListener longClickListener;
	/**
	 * Called from the dialog's own dismiss listener set in bindListeners, so it can be set or
	 * replaced at any time after construction.
	 */
	public DialogInterface.OnDismissListener dismissListener;

	/**
	 * Every field is filled from dialogView during initDialog, so all of them are usable by the
	 * time onInit or a subclass constructor body runs.
	 */
	public class DialogViews {
		public XTitleBar titleBar;
		public ScrollView contentScroll;
		public FrameLayout contentFrame;
		public Button leftButton;
		public Button rightButton;
		public TextView divider;
	}

	/**
	 * initDialog and onInit both run inside this constructor, before any subclass field
	 * initializers. An override of either method therefore sees subclass fields that have
	 * initializers still at their defaults, and those fields are overwritten afterwards.
	 */
	public BaseTitleBarDialog(Activity activity) {
		ownerActivity = activity;
		initDialog(ownerActivity);
		onInit();
	}

	public void onInit() {
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	private void bindListeners() {
		// Both buttons and the scroll area report to this object, whose onClick and onLongClick
		// forward to whichever listeners are set later.
		views.contentScroll.setOnLongClickListener(this);
		views.leftButton.setOnClickListener(this);
		views.rightButton.setOnClickListener(this);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (BaseTitleBarDialog.this.dismissListener != null)
					BaseTitleBarDialog.this.dismissListener.onDismiss(arg0);
				dialog.dismiss();
			}
		});

		// The title bar's left action closes the dialog directly, without going through
		// buttonClickListener.
		views.titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				dialog.dismiss();
			}
		});
	}

	private void findViews() {
		views.titleBar = dialogView.findViewById(R.id.xb_title);
		views.contentScroll = (ScrollView) dialogView
				.findViewById(com.facebook.login.R.id.content);
		views.contentFrame = (FrameLayout) dialogView
				.findViewById(R.id.content_fl);
		views.leftButton = (Button) dialogView
				.findViewById(R.id.left_btn);
		views.rightButton = (Button) dialogView
				.findViewById(R.id.right_btn);
		views.divider = dialogView.findViewById(R.id.line);
	}

	public void showAllButtons() {
		views.leftButton.setVisibility(View.VISIBLE);
		views.divider.setVisibility(View.VISIBLE);
		views.rightButton.setVisibility(View.VISIBLE);
		// When both bottom buttons are visible, the title bar's left action is hidden.
		views.titleBar.setLeftVisible(View.GONE);
	}

	/**
	 * Returns 0 both when the id is absent and when the text was set, and -1 only when the view is
	 * not a TextView. EditText and Button both extend TextView, so the TextView test alone
	 * decides.
	 */
	public int setTextValue(int id, String strText) {
		View view = dialogView.findViewById(id);
		if (view == null)
			return 0;
		if (!(view instanceof TextView) && (!(view instanceof EditText))
				&& (!(view instanceof Button))) {
			System.err.println("SetIntValue:" + id);
			return -1;
		}

		((TextView) view).setText(strText);

		return 0;
	}

	/**
	 * Order matters: findViews needs dialogView inflated and set on the dialog, and bindListeners
	 * needs both views and dialog filled in. Overrides must call super first, as
	 * FirmwareUpdateDialog does.
	 */
	public void initDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.XMDialogStyle);
		views = new DialogViews();
		dialogView = LayoutInflater.from(activity).inflate(
				R.layout.xmfamily_layout, null);
		dialog.setContentView(dialogView);
		findViews();
		bindListeners();
	}

	public boolean isDialogShowing() {
		if (PreferenceHelper.isActivityAlive(ownerActivity)) {
			return dialog.isShowing();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (buttonClickListener != null)
			buttonClickListener.onClick(v);
	}

	@Override
	public boolean onLongClick(View v) {
		// The delegate's return value is ignored and false is always returned, so the long-press
		// is never reported as consumed.
		if (longClickListener != null)
			longClickListener.onLongClick(v);
		return false;
	}

	/** 此函数只能在UI线程调用 */
	public void dismiss() {
		if (PreferenceHelper.isActivityAlive(ownerActivity))
			dialog.dismiss();
	}

	/** 此函数只能在UI线程调用 */
	public void show() {
		if (PreferenceHelper.isActivityAlive(ownerActivity))
			dialog.show();
	}

	/** 此函数只能在UI线程调用 */
	public void showIfOwner(Activity activity) {
		// Compares activities by reference and, unlike show, skips the alive check.
		if (this.ownerActivity == activity)
			dialog.show();
	}

	/** 此函数只能在UI线程调用 */
	public void setCancelable(boolean b) {
		dialog.setCancelable(b);
	}

	/** 此函数只能在UI线程调用 */
	public void setCanceledOnTouchOutside(boolean b) {
		dialog.setCanceledOnTouchOutside(b);
	}

	/** 此函数只能在UI线程调用 */
	public void addContent(View view) {
		// The scroll area wins when both containers are visible, and when neither is visible the
		// view is not added. A ScrollView accepts only one direct child, so a second view added to
		// it throws.
		if (views.contentScroll.getVisibility() == View.VISIBLE) {
			views.contentScroll.addView(view);
		} else if (views.contentFrame.getVisibility() == View.VISIBLE) {
			views.contentFrame.addView(view);
		}
	}

	/** 此函数只能在UI线程调用 */
	public void setSize(int width, int height) {
		// Values go straight into the window's layout params, so both pixel sizes and the
		// LayoutParams MATCH_PARENT and WRAP_CONTENT constants work.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = height;
		lp.width = width;
		dialog.getWindow().setAttributes(lp);
	}

	// listeners
	public void setButtonClickListener(View.OnClickListener clickListener) {
		this.buttonClickListener = clickListener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/** 此函数只能在UI线程调用 */
	public void showLeftButtonOnly() {
		views.leftButton.setVisibility(View.VISIBLE);
		views.divider.setVisibility(View.GONE);
		views.rightButton.setVisibility(View.GONE);
		views.titleBar.setLeftVisible(View.GONE);
	}

	public void setTitle(String title) {
		views.titleBar.setTitleText(title);
	}
}
