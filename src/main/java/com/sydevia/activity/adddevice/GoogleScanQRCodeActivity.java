/*
 * Scans a QR code, either live from the camera or from an image picked in the gallery, and decides
 * what to do with the decoded text. initViews reads the "Add_Dev_Type" extra into addDevType,
 * adapts the layout to it, creates the CameraSource and subscribes to WorkflowViewModel. onStart
 * asks for camera permission. On grant, a QrDetectionListener is attached and the model is set to
 * DETECTING, which onWorkflowStateChanged turns into a running preview. Gallery images go through
 * ML Kit on an Rx stream back on the main thread. Both paths end in handleScanResult, which either
 * opens an IOT add screen or returns the raw text to the caller.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import app.event.AppEvent;
import app.event.EventTracker;

import common.BytesUtils;

import com.connect.cofeonline.smart.R;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.qrcode.camera.CameraSourcePreview;
import com.qrcode.camera.GraphicOverlay;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.qrcode.zxing.QRCodeView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.devset.iot.view.AddIOTActivity;
import com.sydevia.devset.iot.view.AddIOTGuideActivity;
import com.sydevia.devset.iot.view.SelectWbsAddIOTActivity;
import com.sydevia.fragment.device.IotGatewayManager;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.UrlParamParser;

import errors.PermissionActivity;

import detection.QrDetectionListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import scanner.CameraSource;
import scanner.WorkflowViewModel;

import app.util.AppUtils;

import permission.PermissionResult;

/**
 * Live detections, the stored share-info prompt and gallery decodes all converge on
 * handleScanResult. addDevType decides both the on-screen layout and where a result is routed.
 */
public class GoogleScanQRCodeActivity extends PermissionActivity implements QRCodeView.QrCodeCallback {

    // view object

    private ButtonCheck albumButton;
    private XTitleBar titleBar;
    private BtnColorBK nextButton;
    private TextView tipsView;
    /**
     * Holds the subscription of the current gallery decode. onActivityResult and
     * detectQrFromPickedBitmap both assign it, the subscriber disposes it after its first value,
     * and onDestroy disposes any one still pending.
     */
    private io.reactivex.disposables.Disposable disposable;
    private BtnColorBK rightTitleButton;
    private ConstraintLayout reverseLayout;
    private LinearLayout forgetPwdLayout;

    //qr scan

    private WorkflowViewModel.WorkflowState workflowState;
    /**
     * Set in observeWorkflow at the end of initViews and null before that, which is why
     * stopCameraSourceDetection checks it.
     */
    private WorkflowViewModel workflowModel;

    private ButtonCheck flashButton;
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    /**
     * Created in initViews and released in onDestroy. It is set to null if the preview fails to
     * start, after which startDetection does nothing.
     */
    private CameraSource cameraSource;

    /**
     * Read from the "Add_Dev_Type" extra, defaulting to 0. Values 2, 3, 6, 7, 8 and 9 change the
     * layout, 3 enables the stored share-info prompt in onResume, and 9 makes handleScanResult
     * treat the scan as an IOT sensor code.
     */
    private int addDevType = 0;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // The layout must be inflated before initViews, since every findViewById there depends on
        // it.
        setContentView(R.layout.activity_scan_qrcode_google);
        initViews();
    }

    /**
     * Dialog callback for the no-base-station case; finishes with result code 3, the same code set
     * after the IOT screens are launched.
     */
    private void closeWithResult(View view) {
        setResult(3);
        finish();
    }

    /**
     * Starts the preview with the overlay used for drawing detections. A failed start clears
     * cameraSource so that later startDetection calls become no-ops instead of retrying.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                if (cameraPreview == null) {
                    Log.d(DeviceBaseActivity.TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(DeviceBaseActivity.TAG, "resume: graphOverlay is null");
                }
                //调用相机源实现开启预览
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(DeviceBaseActivity.TAG, "Unable to start camera source.", e);
                cameraSource = null;
            }
        }
    }

    /**
     * Marks the model frozen before stopping the preview so isCameraLive turns false, which is
     * what lets startDetection restart the camera later.
     */
    private void stopCameraSourceDetection() {

        //workflowModel 有可能会为空
        if (workflowModel != null && workflowModel.isCameraLive()) {
            workflowModel.markCameraFrozen();
            cameraPreview.stop();
        }
    }

    private void vibrateDevice() {
        //震动
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback once a scan has been handled.
        vib.vibrate(200);
    }

    /**
     * An IOT sensor code needs Cn parsing to 5, 6 or 8, a brand under Co or XMIot (Co wins), and
     * EM, ES and DE all present. For example, parsed values Cn 5, Co 1, EM 2, ES 3, DE 4 take the
     * IOT branch. Anything else, including the empty string sent on a failed gallery decode, falls
     * through to the last two branches.
     */
    @Override
    public void handleScanResult(String scanResult) {

        // Cn 连接方式, Co或XMIot 品牌, EM 设备类型, ES 传感类型, DE 设备型号
        HashMap<String, String> hashMap = UrlParamParser.parseUrlParams(scanResult);
        String qrScanCn = hashMap.get("Cn");
        if (qrScanCn != null && (BytesUtils.parseInt(qrScanCn) == 5 || BytesUtils.parseInt(qrScanCn) == 6
                || BytesUtils.parseInt(qrScanCn) == 8)
                && (hashMap.get("Co") != null || hashMap.get("XMIot") != null)
                && hashMap.get("EM") != null
                && hashMap.get("ES") != null
                && hashMap.get("DE") != null) {
            String brand = hashMap.get("Co");
            if (brand == null) {
                brand = hashMap.get("XMIot");
            }
            String type = hashMap.get("EM");
            String sensor = hashMap.get("ES");
            String model = hashMap.get("DE");

            if (brand == null || type == null || sensor == null || model == null) {
                Toast.makeText(this,
                        FunSDK.TS("TR_Invalid_QR_code_information") +
                        " " + FunSDK.TS("TR_Add_IOT_Tips"), Toast.LENGTH_LONG).show();
                return;
            }

            // In IOT mode the guide opens directly, without first choosing a base station.
            if (addDevType == 9) {
                Intent intent = new Intent(this, AddIOTGuideActivity.class);
                // Only the connection type is remapped through IotGatewayManager.convertTypeIndex;
                // brand, type, sensor and model are passed as parsed integers, and sceneName is
                // built from the raw EM and ES strings.
                intent.putExtra("conType", BytesUtils.toInteger(IotGatewayManager.convertTypeIndex(BytesUtils.parseInt(qrScanCn))));
                intent.putExtra("brand", BytesUtils.toInteger(BytesUtils.parseInt(brand)));
                intent.putExtra("type", BytesUtils.toInteger(BytesUtils.parseInt(type)));
                intent.putExtra("sensor", BytesUtils.toInteger(BytesUtils.parseInt(sensor)));
                intent.putExtra("model", BytesUtils.toInteger(BytesUtils.parseInt(model)));
                intent.putExtra("sceneName", IotGatewayManager.getDeviceTypeName(type, sensor));
                startActivityForResult(intent, 1);
                // This screen finishes right after launching the guide and hands result code 3 to
                // its own caller.
                setResult(3);
                finish();
                vibrateDevice();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
            } else {
                // Counts online base stations on which the user may change configuration.
                // deviceInfo keeps the last match, which only matters when exactly one matches.
                int baseCount = 0;
                SDBDeviceInfo deviceInfo = null;
                for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
                    if (info.isOnline && DeviceUtils.isBaseStation(info.st_7_nType) && info.hasPermissionModifyConfig()) {
                        baseCount++;
                        deviceInfo = info;
                    }
                }
                if (baseCount == 0) {
                    // With no usable base station, a tip dialog is shown and closing it ends the
                    // screen through closeWithResult.
                    CommonDialogs.showTipDialog(this, FunSDK.TS("TR_Please_Add_Base_Station"), this::closeWithResult, false);
                } else if (baseCount == 1) {
                    // Stores the single base station's serial number as the current device in
                    // DataCenter before the guide opens.
                    DataCenter.getInstance().setCurDevSn(deviceInfo.getSN());
                    Intent intent = new Intent(this, AddIOTGuideActivity.class);
                    intent.putExtra("conType", BytesUtils.toInteger(IotGatewayManager.convertTypeIndex(BytesUtils.parseInt(qrScanCn))));
                    intent.putExtra("brand", BytesUtils.toInteger(BytesUtils.parseInt(brand)));
                    intent.putExtra("type", BytesUtils.toInteger(BytesUtils.parseInt(type)));
                    intent.putExtra("sensor", BytesUtils.toInteger(BytesUtils.parseInt(sensor)));
                    intent.putExtra("model", BytesUtils.toInteger(BytesUtils.parseInt(model)));
                    intent.putExtra("sceneName", IotGatewayManager.getDeviceTypeName(type, sensor));
                    startActivityForResult(intent, 1);
                    setResult(3);
                    finish();
                    vibrateDevice();
                    overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                } else {
                    // With two or more base stations, a selection screen gets the same extras. It
                    // is started with startActivity rather than for a result.
                    Intent intent = new Intent(this, SelectWbsAddIOTActivity.class);
                    intent.putExtra("conType", BytesUtils.toInteger(IotGatewayManager.convertTypeIndex(BytesUtils.parseInt(qrScanCn))));
                    intent.putExtra("brand", BytesUtils.toInteger(BytesUtils.parseInt(brand)));
                    intent.putExtra("type", BytesUtils.toInteger(BytesUtils.parseInt(type)));
                    intent.putExtra("sensor", BytesUtils.toInteger(BytesUtils.parseInt(sensor)));
                    intent.putExtra("model", BytesUtils.toInteger(BytesUtils.parseInt(model)));
                    intent.putExtra("sceneName", IotGatewayManager.getDeviceTypeName(type, sensor));
                    startActivity(intent);
                    setResult(3);
                    finish();
                    vibrateDevice();
                    overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                }
            }
        } else if (this.addDevType == 9) {
            Toast.makeText(this,
                    FunSDK.TS("TR_Invalid_QR_code_information") +
                    " " + FunSDK.TS("TR_Add_IOT_Tips"), Toast.LENGTH_LONG).show();
            finish();
            vibrateDevice();

        } else {
            // Show event - 【Scan QR Code Result】.
            new EventTracker(AppEvent.SCAN_QRCODE_RET).put("type", ("" + this.addDevType)).report();
            Intent intent = new Intent();
            intent.putExtra("Scan_QrCode_Result", scanResult);
            intent.putExtra("Add_Dev_Type", addDevType);
            setResult(RESULT_OK, intent);
            finish();
            vibrateDevice();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Permission is checked on every start, so coming back from the background re-runs
        // onPermissionGranted, which re-attaches the detector.
        checkCameraPermission();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Highlights the prefix of the 4G tip text, which initViews sets for types 2, 6 and 8. For
        // "A，B", the first piece "A" has length 1, so index is 2 and "A，" is colored. Without a
        // full-width comma, a tip containing "Check the manual" gets its first 17 characters
        // colored; otherwise the span is empty.
        String scanTips = tipsView.getText().toString();
        if (FunSDK.TS("TR_Scan_Code_By_4G").equals(scanTips)) {
            int index = 0;
            if (scanTips.split("，").length > 1) {
                // Get the index of the first "，" as the delimiter.
                index = scanTips.split("，")[0].length() + 1;
            }
            if (index == 0 && scanTips.contains("Check the manual")) {
                index = 17;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(scanTips);
            // Only set the color of the text before the first delimiter "，".
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text of the spanned string is unchanged, so the equality check still matches on
            // later resumes.
            tipsView.setText(style);
        }

        // After a 500 ms delay and only in share mode (3), stored share info that passes
        // hasValidDeviceInfo freezes the camera and asks the user whether to use it. The method
        // references below point at this Runnable's own helpers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (addDevType == 3) {
                    if (hasValidDeviceInfo()) {
                        stopCameraSourceDetection();
                        CommonDialogs.showConfirmCancelDialogWithFlag(GoogleScanQRCodeActivity.this,
                                FunSDK.TS("TR_Detect_Add_Device_Info_Tips"),
                                this::onConfirmClicked,
                                this::onCancelClicked,
                                false);
                    }
                }
            }

            private void onConfirmClicked(View view) {
                // The stored text is handled exactly like a scanned code and then cleared, so the
                // prompt will not appear again on the next resume.
                handleScanResult(AppUtils.getSharedDevInfo(GoogleScanQRCodeActivity.this));
                AppUtils.clearSharedDevInfo(GoogleScanQRCodeActivity.this);
            }

            private void onCancelClicked(View view) {
                AppUtils.clearSharedDevInfo(GoogleScanQRCodeActivity.this);
                // After cancel the info is discarded and the camera preview is restarted.
                startDetection();
            }

        }, 500);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Resets the local state so the DETECTING sent after the next camera grant is not dropped
        // as a repeat, then freezes the camera.
        workflowState = WorkflowViewModel.WorkflowState.NOT_STARTED;
        stopCameraSourceDetection();
    }

    @Override
    public void onDestroy() {
        // Releases the camera and disposes any pending gallery decode before the base class tears
        // down the activity.
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In any mode other than 0, leaving also finishes SnAddDevActivity when its static
        // instance is set, the same as the title bar's back button.
        if (addDevType != 0) {
            if (SnAddDevActivity.instance != null) {
                SnAddDevActivity.instance.finish();
            }
        }
    }

    @Override
    public void onStatusChanged(int vId) {
        // The next button only acts for some modes: 3 simply finishes, 6 and 8 open
        // SearchDevActivity, and 9 opens manual IOT adding and finishes. Modes 1, 2, 4, 5, 7 and 0
        // do nothing.
        if (vId == R.id.btn_next) {
            if (addDevType != 1 && addDevType != 2) {
                if (addDevType == 3) {
                    finish();
                } else if (addDevType != 4 && addDevType != 5) {
                    if (addDevType != 6 && addDevType != 8) {
                        if (addDevType == 9) {
                            // 手动添加IOT
                            Intent intent = new Intent(this, AddIOTActivity.class);
                            startActivity(intent);
                            finish();
                            vibrateDevice();
                            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                            return;
                        }

                        return;
                    }
                    openActivity(SearchDevActivity.class);
                    return;
                }
            }
        } else if (vId == R.id.iv_add_device) {
            // The add-device icon always opens the Wi-Fi base station add screen, whatever the
            // mode.
            Intent intent = new Intent(this, AddDeviceWithWifiBaseStationActivity.class);
            startActivity(intent);
            return;
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // This screen handles no FunSDK messages and always returns 0.
        return 0;
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

        // Both the pre-13 storage permission and the Android 13+ image permission requested by the
        // album button lead to the picker.
        if ("android.permission.READ_EXTERNAL_STORAGE".equals(permissionResult.permission) ||
                "android.permission.READ_MEDIA_IMAGES".equals(permissionResult.permission)) {
            openImagePicker();
        } else if ("android.permission.CAMERA".equals(permissionResult.permission)) {

            //开启实时预览，将实时预览处理对应为二维码检测状态
            try {
                if (workflowModel != null) {
                    // The model is frozen first so that startDetection's isCameraLive check passes
                    // when DETECTING arrives, and the local state is reset so that change is not
                    // ignored. Setting DETECTING starts the preview through the observer. Any
                    // exception here, for example when cameraSource was cleared after a failed
                    // start, is printed and swallowed.
                    workflowModel.markCameraFrozen();
                    workflowState = WorkflowViewModel.WorkflowState.NOT_STARTED;
                    cameraSource.setFrameProcessor(new QrDetectionListener(this, graphicOverlay, workflowModel));
                    workflowModel.setWorkflowState(WorkflowViewModel.WorkflowState.DETECTING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDialogResult(boolean b, PermissionResult permissionResult) {

    }

    public void onNetworkStateChanged(boolean b) {

    }

    /**
     * Decodes the stored share text with FunSDK.DecDevInfo and splits it on commas. It needs at
     * least five fields and a first field accepted by AppUtils.isValidSn, as in "SN,a,b,c,d".
     * Empty input or any exception gives false.
     */
    private boolean hasValidDeviceInfo() {
        String value = AppUtils.getSharedDevInfo(GoogleScanQRCodeActivity.this);
        if (!TextUtils.isEmpty(value)) {
            try {
                String sn = FunSDK.DecDevInfo(value);
                String[] strs = sn.split(",");

                if (strs.length >= 5 && AppUtils.isValidSn(strs[0])) return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Second attempt for a gallery image, using a bitmap already given a white border. The
     * subscriber disposes the stream after its one value; no code found yields an empty result for
     * handleScanResult.
     */
    public void detectQrFromPickedBitmap(Bitmap pictureBitmap) {
        disposable = io.reactivex.Observable.<Bundle>create(emitter -> detectQrFromBitmap(pictureBitmap, emitter))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Bundle>) bundle -> {
                    if (disposable != null) {
                        disposable.dispose();
                        disposable = null;
                    }
                    if (bundle.getBoolean("detect_result")) {
                        handleScanResult(bundle.getString("content"));
                        return;
                    }
                    handleScanResult("");
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 2 with RESULT_OK is handled. The guide screen is started
        // with code 1, but this activity has already finished by then.
        if (requestCode != 2 || resultCode != RESULT_OK) return;

        // First pass decodes straight from the picked URI. If no code is found, the same URI is
        // reloaded as a bitmap, given a white border and retried through detectQrFromPickedBitmap.
        // An error from the stream becomes an empty result.
        disposable = io.reactivex.Observable.<Bundle>create(emitter -> detectQrFromIntent(data, emitter))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Bundle>) bundle -> {
                    if (disposable != null) {
                        disposable.dispose();
                        disposable = null;
                    }
                    if (bundle.getBoolean("detect_result")) {
                        handleScanResult(bundle.getString("content"));
                        return;
                    }
                    Bitmap pictureBitmap = ImageUtils.addWhiteBorder(com.google.mlkit.vision.common.InputImage.fromFilePath(GoogleScanQRCodeActivity.this, data.getData()).getBitmapInternal());
                    if (pictureBitmap == null) {
                        handleScanResult("");
                        return;
                    }
                    detectQrFromPickedBitmap(pictureBitmap);
                }, throwable -> handleScanResult(""));
    }

    /**
     * Runs ML Kit on the bitmap with rotation 0 and closes the scanner once the task completes,
     * whether it succeeded or not. Only the first barcode's raw value is used. A failed scan emits
     * detect_result false instead of an error, so the subscriber takes the empty-result path.
     */
    private void detectQrFromBitmap(Bitmap bitmap, io.reactivex.ObservableEmitter emitter) throws Exception {
        try {
            com.google.mlkit.vision.barcode.BarcodeScanner scanner = com.google.mlkit.vision.barcode.BarcodeScanning.getClient();
            scanner.process(com.google.mlkit.vision.common.InputImage.fromBitmap(bitmap, 0)).addOnCompleteListener(task -> scanner.close()).addOnSuccessListener(new OnSuccessListener<List<com.google.mlkit.vision.barcode.Barcode>>() {


                @Override
                public void onSuccess(List<com.google.mlkit.vision.barcode.Barcode> barcodes) {
                    Bundle bundle = new Bundle();
                    if (barcodes != null && !barcodes.isEmpty()) {
                        com.google.mlkit.vision.barcode.Barcode barcode = barcodes.get(0);
                        String qrContent = barcode.getRawValue();
                        bundle.putString("content", qrContent);
                        bundle.putBoolean("detect_result", true);
                    } else {
                        bundle.putBoolean("detect_result", false);
                    }
                    emitter.onNext(bundle);
                    emitter.onComplete();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("detect_result", false);
                    emitter.onNext(bundle);
                    emitter.onComplete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as detectQrFromBitmap but reads the image from the intent's URI. An exception while
     * loading it is forwarded through emitter.onError, which the subscriber in onActivityResult
     * maps to an empty result.
     */
    private void detectQrFromIntent(Intent data, io.reactivex.ObservableEmitter emitter) throws Exception {

        try {
            com.google.mlkit.vision.common.InputImage image = com.google.mlkit.vision.common.InputImage.fromFilePath(this, data.getData());
            com.google.mlkit.vision.barcode.BarcodeScanner scanner = com.google.mlkit.vision.barcode.BarcodeScanning.getClient();
            scanner.process(image)
                    .addOnCompleteListener(task -> scanner.close())
                    .addOnSuccessListener(new OnSuccessListener<List<com.google.mlkit.vision.barcode.Barcode>>() {
                        @Override
                        public void onSuccess(List<com.google.mlkit.vision.barcode.Barcode> barcodes) {
                            Bundle bundle = new Bundle();
                            if (barcodes != null && !barcodes.isEmpty()) {
                                com.google.mlkit.vision.barcode.Barcode barcode = barcodes.get(0);
                                String qrContent = barcode.getRawValue();
                                bundle.putString("content", qrContent);
                                bundle.putBoolean("detect_result", true);

                            } else {
                                bundle.putBoolean("detect_result", false);
                            }
                            emitter.onNext(bundle);
                            emitter.onComplete();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("detect_result", false);
                            emitter.onNext(bundle);
                            emitter.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    private void onWorkflowStateChanged(WorkflowViewModel.WorkflowState workflowState) {
        // Null and repeated states are ignored. DETECTING and CONFIRMING start the camera, while
        // SEARCHING, DETECTED and SEARCHED freeze it.
        if (workflowState == null || Objects.equal(this.workflowState, workflowState)) {
            return;
        }

        this.workflowState = workflowState;
        Log.d(DeviceBaseActivity.TAG, "Current workflow state: " + this.workflowState.name());

        switch (workflowState) {
            case DETECTING:
                startDetection();
                break;
            case CONFIRMING:
                startDetection();
                break;
            case SEARCHING:
                stopCameraSourceDetection();
                break;
            case DETECTED:
            case SEARCHED:
                stopCameraSourceDetection();
                break;
            default:
                break;
        }
    }

    /**
     * Needs workflowModel to be set, which observeWorkflow does. It marks the camera live before
     * starting, so a second call does nothing, and it also does nothing once cameraSource has been
     * cleared.
     */
    private void startDetection() {
        if (!workflowModel.isCameraLive() && cameraSource != null) {
            workflowModel.markCameraLive();
            startCameraSource();
        }
    }

    /**
     * Receives barcodes through the model's detectedBarcode data; a null value is ignored.
     */
    private void onBarcodeDetected(com.google.mlkit.vision.barcode.Barcode barcode) {
        if (barcode != null) {
            String qrContent = barcode.getRawValue();
            handleScanResult(qrContent);
        }
    }

    private void checkCameraPermission() {
        //需要android.permission.CAMERA权限做实时预览
        checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"),
                "android.permission.CAMERA");
    }

    private void initViews() {

        //initialization

        Intent intent = getIntent();
        // addDevType is read first because the click listeners and the layout switch below depend
        // on it.
        addDevType = intent.getIntExtra("Add_Dev_Type", 0);
        flashButton = findViewById(R.id.capture_flash_1);
        reverseLayout = findViewById(R.id.llReverse);
        rightTitleButton = findViewById(R.id.tvXTitleRight);

        flashButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean status) {

                try {
                    //当前为开启闪光灯
                    if (status) {
                        // status true means the flash is currently on, so it is turned off;
                        // otherwise "torch" keeps it on continuously. If the update throws, the
                        // handler returns false.
                        cameraSource.updateFlashMode("off");
                    }
                    //当前为关闭闪光灯
                    else {
                        cameraSource.updateFlashMode("torch");
                    }
                    return true;
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return false;
            }
        });

        // The flash toggle is hidden on devices without a camera flash.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.GONE);
        }
        titleBar = findViewById(R.id.xb_qr_scan_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                GoogleScanQRCodeActivity.this.finish();
                if (addDevType != 0) {
                    if (SnAddDevActivity.instance != null) {
                        SnAddDevActivity.instance.finish();
                    }
                }
            }
        });

        // The title bar's right icon and the right text button both open APN settings, and only in
        // 4G mode (2), the only mode in which the text button is made visible.
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                if (addDevType == 2) {
                    Intent intent = new Intent(GoogleScanQRCodeActivity.this, APNSettingActivity.class);
                    startActivity(intent);
                    return;
                }
            }
        });

        rightTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫码配置APN
                if (addDevType == 2) {
                    Intent intent = new Intent(GoogleScanQRCodeActivity.this, APNSettingActivity.class);
                    startActivity(intent);
                }
            }
        });


        // The layout made visible in 4G mode opens QuickConfigResultActivity with addDevType 10.
        reverseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoogleScanQRCodeActivity.this, QuickConfigResultActivity.class);
                intent.putExtra("addDevType", 10);
                GoogleScanQRCodeActivity.this.startActivity(intent);
            }
        });


        cameraPreview = findViewById(R.id.camera_preview);
        graphicOverlay = findViewById(R.id.camera_preview_graphic_overlay);


        graphicOverlay.setOnClickListener(this);


        // Created only after the overlay is found, because the camera source draws onto it.
        cameraSource = new CameraSource(this, graphicOverlay);


        tipsView = findViewById(R.id.tv_qr_scan_tips);

        albumButton = findViewById(R.id.album_4G);
        albumButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean status) {
                //打开相册，获取读写权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    GoogleScanQRCodeActivity.this.checkPermissionsSimple(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), "android.permission.READ_MEDIA_IMAGES");
                } else {
                    GoogleScanQRCodeActivity.this.checkPermissionsSimple(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), "android.permission.READ_EXTERNAL_STORAGE");
                }
                return true;
            }
        });

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        forgetPwdLayout = findViewById(R.id.ll_forget_pwd_fun);

        ImageView ivAddDevOnLineBtn = findViewById(R.id.iv_add_device);
        ivAddDevOnLineBtn.setOnClickListener(this);

        rightTitleButton.setVisibility(View.GONE);

        // Modes 1, 4 and 5 keep the layout defaults, and mode 0 or any unlisted value clears the
        // title and hides the next button. Mode 3 sets button text while keeping the button
        // hidden, and mode 7 hides the tips in favour of the forgot-password area.
        switch (this.addDevType) {
            case 1:
            case 4:
            case 5:
                break;
            case 2:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_4G"));
                nextButton.setVisibility(View.GONE);

                tipsView.setText(FunSDK.TS("TR_Scan_Code_By_4G"));

                reverseLayout.setVisibility(View.VISIBLE);
                rightTitleButton.setVisibility(View.VISIBLE);

                break;
            case 3:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_Share"));
                nextButton.setVisibility(View.GONE);
                nextButton.setText(FunSDK.TS("TR_Input"));

                tipsView.setText(FunSDK.TS("qr_scan_tips"));
                break;
            case 7:
                titleBar.setTitleText(FunSDK.TS("TR_Scan_QR_code"));
                nextButton.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);

                break;
            case 6:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_Station"));
                nextButton.setText(FunSDK.TS("TR_Can_Not_Find_Qr_Code"));
                tipsView.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
                nextButton.setVisibility(View.VISIBLE);
                break;
            case 9: {
                titleBar.setTitleText(FunSDK.TS("TR_Add_IOT"));
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(FunSDK.TS("TR_Add_Manually"));
                tipsView.setText(FunSDK.TS("TR_Add_IOT_Tips"));
                forgetPwdLayout.setVisibility(View.GONE);
            }
            break;
            case 8:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_DVR_NVR"));
                nextButton.setText(FunSDK.TS("TR_Can_Not_Find_Qr_Code"));
                tipsView.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
                nextButton.setVisibility(View.VISIBLE);
                break;
            default:
                titleBar.setTitleText("");
                nextButton.setVisibility(View.GONE);
                break;
        }

        // Set observe for workflow.
        observeWorkflow();

    }

    private void openImagePicker() {
        // 内部使用系统的方法来打开相册
        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT
                < Build.VERSION_CODES.KITKAT) {
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(
                    Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        this.startActivityForResult(intent, 2);
    }

    private void observeWorkflow() {
        // The ViewModel is scoped to this activity, and both observers are bound to its lifecycle,
        // so state and barcode callbacks arrive only while the activity is started.
        workflowModel = ViewModelProviders.of(this).get(WorkflowViewModel.class);
        workflowModel.workflowState.observe(this, this::onWorkflowStateChanged);
        workflowModel.detectedBarcode.observe(this, this::onBarcodeDetected);
    }
}
