/*
 * Shows one device picture in a zoomable view and lets the user save it. onDataLoaded takes the
 * H264_DVR_FILE_DATA from the intent and builds a file name. From that name it derives localPath
 * in the download folder and remotePath in the device's cache subfolder. If neither file exists
 * with a non-zero length, the picture is downloaded to localPath, and Save stays disabled until
 * the 5117 reply lets showLocalImage display it. Saving writes to remotePath, notifies CallbackHub
 * with that path and closes the screen.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.CallbackHub;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ImageUtils;
import com.sydevia.widget.DisplayImageView;

import java.io.File;

import common.BytesUtils;

import errors.ErrorHandler;

import app.util.AppUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DeviceMediaViewActivity extends DeviceBaseActivity {

	public DisplayImageView imageView;
	public PhotoViewAttacher photoViewAttacher;
	public ProgressBar progressBar;
	public XTitleBar titleBar;
	public TextView describeText;
	public String localPath;
	public String remotePath;
	public H264_DVR_FILE_DATA fileData;

	@Override
	public void onDataLoaded(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_media_view);
		fileData = (H264_DVR_FILE_DATA) getIntent().getSerializableExtra( "fileData");
		// Without a "fileData" extra there is nothing to show, so the screen closes at once.
		if (fileData == null) {
			finish();
			return;
		}

		imageView = findViewById(R.id.iv_qrcode);
		progressBar = findViewById(R.id.pb_qrcode);
		titleBar = findViewById(R.id.device_media_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		describeText = findViewById(R.id.photo_describe);
		// Creates the cache directory when it is missing.
		File dir = new File(MyApplication.getCachePath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = FileNameUtils.getRecordFileName(fileData, 1, false);
		describeText.setText(name + FunSDK.TS("Size") + fileData.st_1_size
				+ FunSDK.TS("KB"));
		localPath = MyApplication.downloadPath
				+ File.separator + name;
		remotePath = MyApplication.getCacheSubDir(getScreenDevId()) + File.separator + name;
		progressBar.setVisibility(View.VISIBLE);
		// Download starts only when neither path holds a non-empty file; Save is disabled until
		// the download finishes.
		if (!showLocalImage(localPath) && !showLocalImage(remotePath)) {
			FunSDK.DevDowonLoadByFile(initFunSdkId(), getScreenDevId(),
					BytesUtils.objToBytes(fileData), localPath, 0);
			findViewById(R.id.save_btn).setEnabled(false);
		} else {
			findViewById(R.id.save_btn).setEnabled(true);
		}

		imageView.setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);

		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		int size = AppUtils.getScreenWidth(this);
		// Makes the image view square, with each side equal to the screen width.
		layoutParams.height = layoutParams.width  = size;
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * Returns true and shows the image only for a non-empty path to an existing file longer than 0
	 * bytes. The zoom attacher is created once and reused on later calls.
	 */
	public final boolean showLocalImage(String path) {
		if (AppUtils.isNotEmpty(path) && new File(path).exists()
				&& new File(path).length() > 0) {
			progressBar.setVisibility(View.GONE);
			imageView.setImagePath(path);
			imageView.setHasGestureOperate(true);
			if (photoViewAttacher == null) {
				photoViewAttacher = new PhotoViewAttacher(
						imageView.getGeneralImageView());
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		if (msg.arg1 < 0) {
			ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str,
					true);
            // Any negative result disables Save, so a failed download cannot be saved.
            findViewById(R.id.save_btn).setEnabled(false);
			return 0;
		}
		switch (msg.what) {
		case 5116:
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 5117:
			if (showLocalImage(localPath)) {
				findViewById(R.id.save_btn).setEnabled(true);
			} else {
				// A 5117 reply whose file is missing or empty removes what was written, reports
				// the failure and closes the screen.
				FileUtils.deleteFile(localPath);
				Toast.makeText(this, FunSDK.TS("download_failure"),
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
		return 0;
	}

	@Override
	public void onStatusChanged(int viewId) {
		if (viewId == R.id.save_btn) {
			if (DataCenter.getInstance().isSpecialDevice(this, getScreenDevId())) {
				// For special devices the picture is decoded with the limits 2880 by 1616 and
				// written as JPEG. A null bitmap does nothing and shows no message.
				Bitmap bitmap = AppUtils.decodeBitmap(localPath, 2880, 1616);
				if (bitmap != null) {
					boolean save = ImageUtils.saveBitmapAsJpeg(bitmap, remotePath);
					if (save) {
						Toast.makeText(this, FunSDK.TS("Save_Success"),
								Toast.LENGTH_SHORT).show();
						CallbackHub.getInstance().notifyListener(0, remotePath);
						finish();
					} else {
						Toast.makeText(this, FunSDK.TS("Save_Failed"),
								Toast.LENGTH_SHORT).show();
					}
				}
				
			} else {
				// An existing file at remotePath is never overwritten; the user is told to check
				// it instead.
				if (new File(remotePath).exists()) {
					Toast.makeText(this, FunSDK.TS("TR_Pic_Exist_And_Check"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (FileUtils.copyFile(localPath, remotePath)) {
					Toast.makeText(this, FunSDK.TS("Save_Success"),
							Toast.LENGTH_SHORT).show();
					CallbackHub.getInstance().notifyListener(0, remotePath);
					finish();
				} else {
					Toast.makeText(this, FunSDK.TS("Save_Failed"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
