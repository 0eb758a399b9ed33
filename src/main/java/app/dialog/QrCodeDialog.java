/*
 * Shows a non-cancelable dialog with a QR image of qrData plus the device name and formatted SN,
 * and closes it by itself after a countdown. showDialog must run first: it stores the activity,
 * device info, binding and bitmap, which the static click handlers and the countdown read back
 * through the getters. Confirm asks for the media-image or external-storage permission. On grant
 * it writes the bitmap as a JPEG under the temp capture path and copies it to the gallery,
 * dismissing only if both steps succeed; on denial it just dismisses. The dismiss listener set in
 * startCountDown cancels the timer however the dialog closes.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import app.binding.GuideScan4gQrcodeBinding;
import app.storage.FileStorage;
import app.util.AppUtils;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.RuntimePermissionHelper;
import com.sydevia.utils.ToastUtils;

import java.io.File;

import com.sydevia.utils.PermissionRequester;

public final class QrCodeDialog {

    /**
     * Fixed at construction and encoded again on every showDialog call.
     */
    private final String qrData;

    private AlertDialog dialog;
    private Activity activity;
    private SDBDeviceInfo deviceInfo;
    private RuntimePermissionHelper permissionHelper;
    private PermissionRequester deviceHelper;
    private Bitmap qrBitmap;
    private CountDownTimer countDownTimer;
    private GuideScan4gQrcodeBinding binding;

    public QrCodeDialog(String qrData) {
        this.qrData = qrData;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final SDBDeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public final Bitmap getBitmap() {
        return this.qrBitmap;
    }

    /**
     * With a null activity it returns before setting any field, so the getters keep their earlier
     * values.
     */
    public final void showDialog(final FragmentActivity qrCodeFirst, SDBDeviceInfo deviceInfo) {
        Window window;
        if (qrCodeFirst == null) {
            return;
        }
        this.activity = qrCodeFirst;
        this.deviceInfo = deviceInfo;
        this.deviceHelper = new PermissionRequester(qrCodeFirst);
        AlertDialog.Builder builder = new AlertDialog.Builder(qrCodeFirst);
        GuideScan4gQrcodeBinding guideScan4gQrcodeBindingInflate = GuideScan4gQrcodeBinding.inflate(LayoutInflater.from(qrCodeFirst));
        this.binding = guideScan4gQrcodeBindingInflate;
        View root = guideScan4gQrcodeBindingInflate != null ? guideScan4gQrcodeBindingInflate.getRoot() : null;
        builder.setView(root);
        GuideScan4gQrcodeBinding guideScan4gQrcodeBinding = this.binding;
        View rootToTranslate = guideScan4gQrcodeBinding != null ? guideScan4gQrcodeBinding.getRoot() : null;
        // Texts in the inflated layout are translated before the dialog is created and shown.
        DeviceBaseActivity.translateTexts(rootToTranslate);
        AlertDialog alertDialogA = builder.create();
        this.dialog = alertDialogA;
        if (alertDialogA != null) {
            // Back presses and outside taps do not close it; only cancel, a successful save, a
            // permission denial or the countdown end do.
            alertDialogA.setCancelable(false);
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.show();
        }
        Dialog dialogForWindow = this.dialog;
        if (dialogForWindow == null || (window = dialogForWindow.getWindow()) == null) {
            window = null;
        }
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(qrCodeFirst.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            // The dialog spans the full width and takes the height of its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        GuideScan4gQrcodeBinding bindingForName = this.binding;
        TextView nameView = bindingForName != null ? bindingForName.tvTextName : null;
        if (nameView != null) {
            // When StringUtils.contrast(SN, name) returns true, the formatted SN is shown in place
            // of the device name; otherwise the raw name is shown.
            nameView.setText(StringUtils.contrast(deviceInfo != null ? deviceInfo.getSN() : null, deviceInfo != null ? deviceInfo.getDevName() : null) ? AppUtils.formatDevId(deviceInfo != null ? deviceInfo.getSN() : null) : deviceInfo != null ? deviceInfo.getDevName() : null);
        }
        GuideScan4gQrcodeBinding bindingForNameTitle = this.binding;
        TextView nameTitleView = bindingForNameTitle != null ? bindingForNameTitle.tvTextNameTitle : null;
        if (nameTitleView != null) {
            // Labels come from FunSDK.TS translations, with a colon appended.
            nameTitleView.setText(FunSDK.TS("set_dev_name") + ":");
        }
        GuideScan4gQrcodeBinding bindingForAboutTitle = this.binding;
        TextView aboutTitleView = bindingForAboutTitle != null ? bindingForAboutTitle.tvAboutTitle : null;
        if (aboutTitleView != null) {
            aboutTitleView.setText(FunSDK.TS("about_sn") + ":");
        }
        GuideScan4gQrcodeBinding bindingForDevId = this.binding;
        TextView devIdView = bindingForDevId != null ? bindingForDevId.tvTextDevId : null;
        if (devIdView != null) {
            devIdView.setText(AppUtils.formatDevId(deviceInfo != null ? deviceInfo.getSN() : null));
        }
        GuideScan4gQrcodeBinding bindingForCancel = this.binding;
        Button cancelButton = bindingForCancel != null ? bindingForCancel.btnCancel : null;
        if (cancelButton != null) {
            // The lambdas pass this instance to the static handlers, which reach the dialog
            // through it.
            cancelButton.setOnClickListener(view -> onCancelClick(this, view));
        }
        GuideScan4gQrcodeBinding bindingForConfirm = this.binding;
        Button confirmButton = bindingForConfirm != null ? bindingForConfirm.btnConfirm : null;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(view -> onConfirmClick(this, qrCodeFirst, view));
        }
        // The QR code is requested at size 200. The image is set only for a live bitmap, but the
        // countdown starts either way.
        Bitmap bitmap = DeviceBaseActivity.createQrCode(this.qrData, 200, null);
        this.qrBitmap = bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            GuideScan4gQrcodeBinding bindingForQrImage = this.binding;
            ImageView imageView = bindingForQrImage != null ? bindingForQrImage.ivQrcode : null;
            if (imageView != null) {
                imageView.setImageBitmap(this.qrBitmap);
            }
        }
        startCountDown();
    }

    /**
     * The helper is kept in the permissionHelper field. On API 33 and later (TIRAMISU) it requests
     * READ_MEDIA_IMAGES; on earlier releases it requests WRITE_EXTERNAL_STORAGE.
     */
    public static final void onConfirmClick(final QrCodeDialog qrCodeDialog, final FragmentActivity activity, View view) {
        RuntimePermissionHelper permissionHelper = new RuntimePermissionHelper(new RuntimePermissionHelper.PermissionCallback() {

            @Override
            public void onGranted() {
                SDBDeviceInfo info = qrCodeDialog.getDeviceInfo();
                // Example: SN "ABC123" on channel 0 gives <tempCapturePath>/ABC123_0_qrcode.jpg.
                // Without device info the name becomes null_null_qrcode.jpg.
                String str = FileStorage.getInstance(qrCodeDialog.getActivity()).getTempCapturePath() + File.separator + (info != null ? info.getSN() : null) + '_' + (info != null ? info.getChannel() : null) + "_qrcode.jpg";
                // A missing or recycled bitmap, or a failed JPEG write, returns early: no toast,
                // and the dialog stays open.
                if (qrCodeDialog.getBitmap() == null || qrCodeDialog.getBitmap().isRecycled() || !ImageUtils.saveBitmapAsJpeg(qrCodeDialog.getBitmap(), str)) {
                    return;
                }
                // The gallery copy must return a non-empty path; otherwise it returns without a
                // toast or dismiss.
                if (StringUtils.isStringNULL(FileStorage.saveImageToGallery(qrCodeDialog.getActivity(), str))) {
                    return;
                }
                ToastUtils.showToast(FunSDK.TS("Save_Success"));
                AppCompatDialog dialog = qrCodeDialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onDenied() {
                // On denial it closes without saving anything.
                AppCompatDialog dialog = qrCodeDialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        qrCodeDialog.permissionHelper = permissionHelper;
        permissionHelper.checkAndRequestList(activity, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    // Closes the dialog after a 10 second countdown shown on the confirm button
    public final void startCountDown() {
        // Calling this again cancels the running timer before starting a new one.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        // Ticks come every second over 10 seconds. onTick divides with truncation, so 7400 ms left
        // shows "(7s)".
        this.countDownTimer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onFinish() {
                Button button;
                GuideScan4gQrcodeBinding binding = QrCodeDialog.this.getBinding();
                if (binding != null && (button = binding.btnConfirm) != null) {
                    // The final tick restores the plain label before the dialog closes.
                    button.setText(FunSDK.TS("set_all"));
                }
                AppCompatDialog dialog = QrCodeDialog.this.getDialog();
                Activity owner = QrCodeDialog.this.getActivity();
                // Skips the dismiss while the owning activity is finishing; with no stored
                // activity it still dismisses.
                if (dialog != null && (owner == null || !owner.isFinishing())) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long j = millisUntilFinished / 1000;
                GuideScan4gQrcodeBinding binding = QrCodeDialog.this.getBinding();
                Button button = binding != null ? binding.btnConfirm : null;
                if (button == null) {
                    return;
                }
                button.setText(FunSDK.TS("set_all") + "(" + j + "s)");
            }
        }.start();
        // The final local copy is what the lambda captures, so the listener cancels the timer
        // created by this call; each call replaces the previous dismiss listener.
        final CountDownTimer timer = this.countDownTimer;
        AlertDialog shownDialog = this.dialog;
        if (shownDialog != null) {
            shownDialog.setOnDismissListener(d -> timer.cancel());
        }
    }

    /**
     * Static so the lambda in showDialog can pass the instance explicitly.
     */
    public static final void onCancelClick(QrCodeDialog qrCodeDialog, View view) {
        AppCompatDialog dialog = qrCodeDialog.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final AlertDialog getDialog() {
        return this.dialog;
    }

    public final GuideScan4gQrcodeBinding getBinding() {
        return this.binding;
    }
}
