/*
 * Shows firmware download and upgrade progress in the title-bar dialog, with cancel and OK buttons
 * and a DownloadProgressBar as its content. Callers drive it with onUpgradeStart, then
 * onUpgradeProgress, then one of the success or failure methods. Those methods set the bar and
 * downloadSucceeded. The bar's animation callbacks read that flag when the animation ends, to
 * choose the message and to enable OK.
 */
package com.sydevia.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.widget.DownloadProgressBar;

public class FirmwareUpdateDialog extends BaseTitleBarDialog {
	public Activity hostActivity;
	public DownloadProgressBar progressBar;
	public TextView progressText;
	/**
	 * Read by onAnimationEnded to choose between the success and failure messages and to decide
	 * whether the bar becomes clickable again.
	 */
	public boolean downloadSucceeded = false;
	public int lastProgress = -1;

	public FirmwareUpdateDialog(Activity activity) {
		super(activity);
	}

	public boolean isSucceeded() {
		return downloadSucceeded;
	}

	public void resetProgress() {
		progressBar.playAnimation();
	}

	public void onDownloadSuccess() {
		progressBar.setProgress(100);
		downloadSucceeded = true;
	}

	public void onDownloadFailed(String msg) {
		progressBar.setProgress(100);
		progressBar.setErrorResultState();
		progressText.setText(msg);
		downloadSucceeded = false;
	}

	public void onUpgradeProgress(String msg, int progress) {
		// Values of 100 or more are ignored, so completion is shown only through
		// onDownloadSuccess, onDownloadFailed or onUpgradeSuccess.
		if (progress < 100) {
			views.titleBar.setTitleText(msg);
			progressBar.setProgress(progress);
			progressText.setText(FunSDK.TS("Complete") + progress + "%");
		}
	}

	public void setOkEnabled(boolean enabled) {
		views.rightButton.setEnabled(enabled);
	}

	public void setOkText(String text) {
		views.rightButton.setText(text);
	}

	public void onUpgradeSuccess() {
		progressBar.setProgress(100);
		progressBar.setSuccessResultState();
		downloadSucceeded = true;
	}

	public void onUpgradeStart() {
		progressBar.startProgress();
		views.titleBar.setTitleText(FunSDK.TS("is_upgrading"));
		progressText.setText("0%");
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initDialog(Activity activity) {
		super.initDialog(activity);
		hostActivity = activity;

		View view = LayoutInflater.from(activity).inflate(
				R.layout.dlg_firmware_updater, null);
		DeviceBaseActivity.translateTexts(findRootGroup(view));
		views.contentScroll.setVisibility(View.GONE);
		views.contentFrame.setVisibility(View.VISIBLE);
		addContent(view);

		progressBar = (DownloadProgressBar) view
				.findViewById(R.id.progress_view);
		progressText = view.findViewById(R.id.progress_tv);
		views.leftButton.setText(FunSDK.TS("cancel"));
		views.leftButton.setVisibility(View.VISIBLE);
		views.rightButton.setText(FunSDK.TS("ok"));
		views.rightButton.setVisibility(View.VISIBLE);
		// OK stays disabled until the bar's animation ends, and a new animation start disables it
		// again.
		views.rightButton.setEnabled(false);
		views.divider.setVisibility(View.VISIBLE);
		views.titleBar.setLeftVisible(View.GONE);
		views.titleBar.setTitleText(FunSDK.TS("Device_Update"));
		// Clicks on the bar go to the inherited onClick and from there to buttonClickListener. The
		// bar is disabled when an animation starts and re-enabled only when one ends without
		// success.
		progressBar.setOnClickListener(this);
		progressBar
				.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
					@Override
					public void onProgressStarted() {
					}

					@Override
					public void onProgressUpdate(float progress) {
					}

					@Override
					public void onAnimationError() {
						progressText.setText(FunSDK
								.TS("download_failure"));
					}

					@Override
					public void onAnimationSuccess() {
					}

					@Override
					public void onAnimationStarted() {
						progressBar.setEnabled(false);
						setOkEnabled(false);
					}

					@Override
					public void onProgressEnded() {
					}

					@Override
					public void onAnimationEnded() {
						if (isSucceeded()) {
							progressText
									.setText(FunSDK.TS("download_success_click"));
						} else {
							progressBar.setEnabled(true);
							progressText
									.setText(FunSDK.TS("download_failure_click"));
						}
						setOkEnabled(true);
					}
				});
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void setButtonClickListener(View.OnClickListener clickListener) {
		super.setButtonClickListener(clickListener);
	}
}
