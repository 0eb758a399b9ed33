/*
 * Shows a device's name, its formatted id and a QR code carrying the device's login data for
 * sharing. The caller sets devId, and optionally permissions, before the dialog is shown.
 * onCreateView finds the views, wires the close and copy actions, and calls loadDeviceInfo, which
 * fills the texts and starts loadQrCode only when DataCenter knows the device. loadQrCode runs
 * generateQrCode through an RxJava Observable, receives the result on the main thread and shows it
 * if it is a bitmap.
 */
package com.sydevia.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import app.util.AppUtils;

import java.util.Hashtable;

import com.google.zxing.WriterException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class DevQrCodeDlg extends BaseDialogFragment {
    public ImageView qrImageView;
    public ImageView closeView;
    public String devId;
    public String permissions;
    public TextView devNameView;
    public TextView devSnView;
    /**
     * Holds the QR subscription. It is cleared to null once the first value arrives.
     */
    public io.reactivex.disposables.Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters come from the dialog window
        // rather than from container.
        rootView = inflater.inflate(R.layout.dlg_dev_qr_code, null);
        findViews();
        bindListeners();
        loadDeviceInfo();
        return rootView; 
    }

    public final void findViews() {
        qrImageView = rootView.findViewById(R.id.iv_dev_sn_qr_code);
        closeView = rootView.findViewById(R.id.iv_close);
        devNameView = rootView.findViewById(R.id.tv_dev_name);
        devSnView = rootView.findViewById(R.id.tv_dev_sn);
    }

    public final void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        devSnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb == null) {
                    return;
                }
                // Copies the raw devId, not the formatted text shown in devSnView.
                cmb.setText(devId);
                Toast.makeText(getActivity(), FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
            }
        });
    }

    public final void loadDeviceInfo() {
        try {
            // An unknown device leaves both texts and the QR image empty. Any exception while
            // filling them is printed and swallowed.
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
            if (deviceInfo == null) {
                return;
            }
            devSnView.setText(AppUtils.formatDevId(devId));
            devSnView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            devSnView.getPaint().setAntiAlias(true);
            devNameView.setText(deviceInfo.getDevName());

            loadQrCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadQrCode() {
        // Results are observed on the Android main thread so the consumer can set the ImageView.
        disposable = Observable.create(this::generateQrCode)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The first delivered value ends the subscription, so the onComplete that
                        // follows is not observed.
                        if (disposable != null) {
                            disposable.dispose();
                            disposable = null;
                        }

                        // Only bitmaps are shown, and a recycled one is skipped. The -1 emitted on
                        // an encoding failure is not a Bitmap and leaves the image unchanged.
                        if (o instanceof Bitmap) {
                            Bitmap bmp = (Bitmap) o;
                            if (bmp == null) {
                                qrImageView.setImageBitmap(null);
                            } else {
                                if (!bmp.isRecycled()) {
                                    qrImageView.setImageBitmap(bmp);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the QR text in one of two forms, draws it as a bitmap with the app logo, and emits
     * either the bitmap or -1, followed by onComplete.
     */
    private void generateQrCode(ObservableEmitter emitter) throws Exception {
        String pwd = FunSDK.DevGetLocalPwd(devId);
        String userName = FunSDK.DevGetLocalUserName(devId);
        int deviceNType = DataCenter.getInstance().getDeviceNType(devId);

        String qrContent;
        // With a private login, the content is an encrypted JSON share record appended as the
        // shareInfo query parameter. Otherwise, the SDK encodes the id, user name, password and
        // device type directly.
        if (DataCenter.getInstance().isPrivateLogin(getActivity())) {
            String userId = FunSDK.GetFunStrAttr(12);
            DevShareQrCodeInfo devShareQrCodeInfo = new DevShareQrCodeInfo();
            devShareQrCodeInfo.setDevType(deviceNType);
            devShareQrCodeInfo.setUserId(userId);
            if (TextUtils.isEmpty(userName)) {
                // An empty local user name is replaced with "admin" only in the share record. The
                // other branch passes the name as it is.
                userName = "admin";
            }
            devShareQrCodeInfo.setLoginName(userName);
            devShareQrCodeInfo.setPwd(pwd);
            devShareQrCodeInfo.setDevId(devId);
            // Whole seconds: for example, 12345 ms becomes 12.
            long timeSec = System.currentTimeMillis() / 1000;
            devShareQrCodeInfo.setShareTimes(timeSec);
            // Permissions are added only when StringUtils.isStringNULL reports a value. The token
            // below is added only when it is non-empty.
            if (!StringUtils.isStringNULL(permissions)) {
                devShareQrCodeInfo.setPermissions(permissions);
            }
            String dt = FunSDK.DevGetLocalEncToken(devId);
            if (!TextUtils.isEmpty(dt)) {
                devShareQrCodeInfo.setDt(dt);
            }
            
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
            // The device is looked up again here. loadQrCode only runs after loadDeviceInfo has
            // found it.
            devShareQrCodeInfo.setDevName(deviceInfo.getDevName());
    
            XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
            if (userInfo != null) {
                devShareQrCodeInfo.setUsername(AppUtils.convertUserName(userInfo.getUsername()));
            }

            String encDevInfo = JSON.toJSONString(devShareQrCodeInfo);
            String encrypt = FunSDK.EncGeneralDevInfo(encDevInfo);
            qrContent = "https://qr.example/share" + "?shareInfo=" + encrypt;
        } else {
            qrContent = FunSDK.EncDevInfo(devId, userName, pwd, deviceNType);
        }

        Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logo);

        try {
            // The QR side is 80% of the screen width, so a 1080 px screen gives 864 px.
            int qrCodeSize = (int) (AppUtils.getScreenWidth(getActivity()) * 0.8);
            Hashtable hashtable = new Hashtable();
            // The hints set UTF-8 text encoding and a one-module quiet margin around the code.
            hashtable.put(com.google.zxing.EncodeHintType.CHARACTER_SET, com.google.zxing.common.CharacterSetECI.UTF8);
            hashtable.put(com.google.zxing.EncodeHintType.MARGIN, 1);
            Bitmap qrBmp = AppUtils.createQrCode(qrContent, logo, com.google.zxing.BarcodeFormat.QR_CODE, qrCodeSize, hashtable);
            emitter.onNext(qrBmp);
        } catch (WriterException e) {
            e.printStackTrace();
            // -1 marks a failed encoding. The consumer ignores anything that is not a Bitmap.
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    /**
     * Must be set before the dialog's view is created, because loadDeviceInfo and the copy action
     * both read it.
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }
}
