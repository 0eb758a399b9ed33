/*
 * Dialog that shows a QR code built from qrContent, along with the current Wi-Fi SSID and a tip
 * text. The host sets the public fields qrContent, ssid, tipText and onDismissListener before
 * showing it, because onCreateView reads them right away. onCreateView binds the views, wires the
 * close icon and draws the code, in that order. Dismissal is passed on to the host's listener.
 */
package com.sydevia.activity.adddevice;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.mobile.base.DeviceBaseActivity;

import common.BytesUtils;

public class QRCodeConfigDialog extends BaseDialogFragment {

	public DialogInterface.OnDismissListener onDismissListener;
	public ImageView ivQRCode, iv_close;
	public TextView tv_wifi_ssid, tv_qr_config_tip;
	public String qrContent, ssid, tipText;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params do not come from the container.
		rootView = inflater.inflate(R.layout.dlg_qr_config_code, null);

		initViews();
		bindCloseListener();
		generateQrCode();

		return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.SimpleDialog);
	}

	public final void generateQrCode() {
		// Taps outside do not dismiss the dialog; only the close icon does.
		getDialog().setCanceledOnTouchOutside(false);
		try {
			Bitmap bitmap = BitmapFactory
					.decodeResource(getResources(), R.drawable.logo_s);
			// The UTF-8 bytes of qrContent are re-read as ISO-8859-1, one character per byte,
			// before encoding at size 800.
			Bitmap qrCode = DeviceBaseActivity.createQrCode(
					BytesUtils.decodeBytes(
							qrContent.getBytes("UTF-8"),
							"ISO-8859-1"), 800, null);
			if (null != qrCode && !qrCode.isRecycled())
				ivQRCode.setImageBitmap(qrCode);
		} catch (Exception e) {
			// Any failure, such as a null qrContent, leaves the image empty, but the SSID and tip
			// texts are still set below.
			e.printStackTrace();
		}

		tv_wifi_ssid.setText(String.format("%s:%s", FunSDK.TS("TR_Current_Connect_WiFi"), ssid));
		tv_qr_config_tip.setText(tipText);
	}

	public final void bindCloseListener() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QRCodeConfigDialog.this.dismiss();
			}
		});
	}

	public final void initViews() {
		ivQRCode = rootView.findViewById(R.id.iv_qr_code_config);
		iv_close = rootView.findViewById(R.id.iv_close);
		tv_wifi_ssid = rootView.findViewById(R.id.tv_wifi_ssid);
		tv_qr_config_tip = rootView.findViewById(R.id.tv_qr_config_tip);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mWidth = dm.widthPixels;
		ViewGroup.LayoutParams imgViewParams = ivQRCode.getLayoutParams();
		// The image is made a square of 90% of the screen width; for example, 1080 px gives 972 ×
		// 972.
		imgViewParams.height = imgViewParams.width = (int) (mWidth * 0.9);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (onDismissListener != null)
			onDismissListener.onDismiss(dialog);
	}
}
