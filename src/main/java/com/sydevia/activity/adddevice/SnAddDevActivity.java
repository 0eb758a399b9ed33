/*
 * Adds a device to the account from a serial number that is typed, passed in, or decoded from a
 * scanned or picked QR code. onActivityResult routes scanned text to handleLoginQrCode,
 * handleScanResult or handleQrCodeText. These fill devSnText, devType, devPassword and loginName,
 * then call promptDeviceName or addDevice. addDevice either hands a shared device to ShareManager,
 * which answers in onShareEvent, or builds devInfo and sends SDK requests whose replies arrive in
 * OnFunSDKResult. Each reply, keyed by msg.what and often by msgContent.str or seq, issues the
 * next request and ends by opening a follow-up screen or MainActivity, so later steps depend on
 * devSn and devInfo set by earlier ones.
 */
package com.sydevia.activity.adddevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.ScanQrCodeInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.utils.UrlParamParser;
import com.sydevia.widget.CountrySpinnerPopup;

import app.dialog.ShareUserDialog;
import app.model.ActionItem;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;
import image.AppInitHelper;
import image.ImageEncoder;
import common.BytesUtils;
import crypto.AesKeyProvider;
import crypto.QrCodec;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import errors.PermissionActivity;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import permission.PermissionResult;
import share.ShareManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShareEventListener so the ShareManager created in readIntentExtras can report the
 * result of adding a shared device to onShareEvent.
 */
public class SnAddDevActivity extends PermissionActivity implements ShareManager.ShareEventListener {
    public LinearLayout devTypeLayout;
    /**
     * Static pointer to the live screen. It is set in onDataLoaded and cleared in onDestroy only
     * while it still points at this instance, so destroying an older screen does not wipe a newer
     * one's value.
     */
    public static SnAddDevActivity instance;
    public LinearLayout devSnLayout;
    public RecyclerView typeList;


    /**
     * Device type sent with the add. A code without a type sets it to -1, which addDevice clamps
     * to 0. The type picker and the addDevType 6 and 8 presets also write it.
     */
    public int devType;
    public String devName = "", nickname;
    public String devSn;
    /**
     * Device password taken from the scanned code; sv-style codes give it an MD5_ prefix. It is
     * copied into devInfo in addDevice and saved by the 5009 handler.
     */
    public String devPassword;

    /**
     * True once a share code supplied the device. promptDeviceName then adds without the name
     * dialog, and onDestroy posts ADD_DEVICE_BY_SHARED instead of ADD_DEVICE.
     */
    public boolean isShareQrCode;

    /**
     * Set when the SN came from a code. It is passed to ErrorHandler and to the exists dialog, and
     * promptDeviceName clears it on its direct-add path.
     */
    public boolean isFromScan;
    /**
     * Login user written into devInfo. handleQrCodeText resets it to admin before parsing, and
     * codes that carry a user field replace it.
     */
    public String loginName = "admin";
    /**
     * Token read from the sixth comma field of a device code. When it is present and the login is
     * private, it starts queryDeviceInfoAsync.
     */
    public String devToken;
    public XTitleBar titleBar;
    public ImageView scanButton;
    public TextView devSnText;
    public TextView devTypeText;


    public EditTextDialog nameDialog;
    public AlertDialog offlineTipDialog;
    public DevShareQrCodeInfo shareQrInfo;
    public ShareManager addDevPresenter;
    public DeviceTypeAdapter typeAdapter;
    public CountrySpinnerPopup typePopup;
    public View rootLayout;
    /**
     * Set after a successful normal or shared add; onDestroy then logs the device out and posts
     * the add event.
     */
    public boolean devAdded;
    /**
     * Device record built in addDevice and reused by most later SDK replies, which read its SN and
     * type. The handlers that read it rely on addDevice having run first.
     */
    public SDBDeviceInfo devInfo;
    public OtherShareDevUserBean sharedUserBean;
    /**
     * Raw text of the last scan. After a successful add in mode 2 it is reposted as a
     * ScanQrCodeInfo event.
     */
    public String scanResult;
    /**
     * Set by the 8944 reply when the service info lists a wps server. Nothing in this screen
     * resets it.
     */
    public boolean hasWpsServer = false;


    /**
     * Receives the result of queryQrCodeUrl, whose OkHttp callback runs off the main thread, and
     * acts on it on the main looper. msg.obj must be a CodeInfo. Cases 0 and 1 show the phone or
     * email value and close the screen. Case 2 shows the verification code in a dialog that closes
     * the screen on OK. Case 3 reports failure with a message chosen by addDevType.
     */
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RetrievePasswordActivity.CodeInfo codeInfo = (RetrievePasswordActivity.CodeInfo) msg.obj;
            switch (msg.what){
                case 0:
                case 1:
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("RegCode_Send_To") + codeInfo.getValue(), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 2:
                    CommonDialogs.showOkDialog(SnAddDevActivity.this, FunSDK.TS("TR_Verification_Code") + "\n" + codeInfo.getValue(), v -> finish(), false);
                    break;
                case 3:
                    if(addDevType ==7){
                        Toast.makeText(SnAddDevActivity.this,FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Get_Code_Failed"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Holds the image-decoding job started in onActivityResult. It is set back to null when the
     * job delivers its value or fails.
     */
    public Disposable subscription;

    /**
     * Maps type constants to their picker labels. initTypeList fills it, and the scan handlers use
     * it to show the label of a type decoded from a code.
     */
    public Map<Integer, String> typeNames = new HashMap<>();
    /**
     * Add mode. readIntentExtras replaces the initial 3 with the Add_Dev_Type extra, which
     * defaults to 0 for manual entry without scanning. Later code branches on 2, 6, 7 and 8, and
     * queryDeviceInfo can switch 7 to 2.
     */
    public int addDevType = 3;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // findViews must run before readIntentExtras, because readIntentExtras writes into
        // devSnText and devTypeLayout. The type list is built inside findViews.
        setContentView(R.layout.activity_sn_add_device);

        instance = this;
        findViews();
        readIntentExtras();
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the scanner started from readIntentExtras or the scan button. A plain valid
        // SN is shown and its service info requested but not added; the user confirms with the add
        // button. Any other text is routed by its shape: login URLs, other URLs, or encoded device
        // strings.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String text = data.getStringExtra("Scan_QrCode_Result");
                scanResult = text;
                if (text != null) {
                    if (AppUtils.isValidSn(text)) {
                        devSnText.setText(text.toLowerCase());
                        devTypeLayout.setVisibility(View.VISIBLE);
                        requestServiceInfo(text.toLowerCase());
                    } else {
                        if (text.contains("http")) {
                            // Login-authorization URLs are accepted only in mode 7. In every other
                            // mode they are tracked and rejected as an invalid SN, and the screen
                            // closes.
                            if (text.contains("/CSee?qrLogin")) {
                                if (addDevType == 7) {
                                    handleLoginQrCode(text);
                                } else {
                                    new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                            .addParam("type", addDevType)
                                            .addParam("error_what", "sn_invalid")
                                            .track();
                                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                                    finish();
                                    return;
                                }
                            } else {
                                handleScanResult(text);
                            }
                        } else {
                            handleQrCodeText(text);
                        }
                    }
                }
            } else if (resultCode == 3) {
                finish();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            subscription = Observable.create((ObservableOnSubscribe<String>) emitter -> {
                String originalUri = AppUtils.getFilePathFromUri(this, data.getData());
                String photoPath = AppInitHelper.copyToCache(this, originalUri);
                String contents = ImageEncoder.encode(photoPath);
                emitter.onNext(contents == null ? "" : contents);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String contents) throws Exception {
                    // The observable emits one value and completes, so the job is disposed and
                    // dropped as soon as that value arrives.
                    if (subscription != null) {
                        subscription.dispose();
                        subscription = null;
                    }
                    handleQrCodeText(contents);
                }
            }, throwable -> {
                throwable.printStackTrace();
                subscription = null;
                handleQrCodeText("");
            });
        }
    }

    /**
     * Handles a login-authorization code. The second '='-separated piece of the text is decrypted
     * with QrCodec and parsed as JSON. A non-empty loginOs opens LoginConfirmActivity, passing the
     * full text as code, but only under a private login; otherwise a login-required toast shows,
     * and both paths end the screen. A missing '=', a failed decrypt, bad JSON or a missing
     * loginOs key throws and shows the invalid-code toast. An empty loginOs does nothing.
     */
    public final void handleLoginQrCode(String text) {
        try {
            String[] split = text.split("=");
            String result = QrCodec.decrypt(split[1], AesKeyProvider.getKey(), false);
            JSONObject jsonObject = new JSONObject(result);
            if (!TextUtils.isEmpty(jsonObject.getString("loginOs"))) {
                if (DataCenter.getInstance().isPrivateLogin(this)) {
                    Intent it = new Intent(this, LoginConfirmActivity.class);
                    it.putExtra("loginOs", jsonObject.getString("loginOs"));
                    it.putExtra("code", text);
                    startActivity(it);
                    finish();
                } else {
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Authorize_need_login_tips"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Appends key=value to a query-style string, joining with '&' when the string is not empty.
     * Example: appendParam(appendParam("", "ma", "true"), "delOth", "true") gives
     * "ma=true&delOth=true". If the text "key=" already occurs anywhere in params, the pair is
     * logged and left out. A null params gives an empty string. The value is appended as given,
     * with no encoding.
     */
    public static String appendParam(String params, String key, String value) {
        if (params == null) {
            return "";
        }
        if (params.indexOf(key + "=") >= 0) {
            DebugLog.logErrorMessage("AddDev", "addDev parameter repeat:" + key);
            return params;
        }
        return (params.length() > 0 ? params + "&" : params) + key + "=" + value;
    }

    /**
     * Parses a URL-form code by its query keys. shareInfo is an encoded share record. sv holds
     * encoded sn, user and pwd. shareKey is looked up on the server, and the 5204 reply re-enters
     * this method with a shareInfo URL. Each branch fills sncode, pwd and nType, and the shared
     * tail below turns them into screen state and an add.
     */
    public final void handleScanResult(String contents) {
        HashMap<String, String> maps = UrlParamParser.parseUrlParams(contents);
        String sncode = "";
        String pwd = "";
        int nType = -1;
        // If the share record fails to parse, the screen closes. Without a private login the user
        // gets a dialog instead: confirming posts LOGOUT_RESULT, and cancelling closes the screen.
        if (maps.containsKey("shareInfo")) {
            String json = FunSDK.DecGeneralDevInfo(maps.get("shareInfo"));
            try {
                shareQrInfo = JSON.parseObject(json, DevShareQrCodeInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            if (shareQrInfo != null) {
                if (DataCenter.getInstance().isPrivateLogin(this)) {
                    long CurrentSeconds = System.currentTimeMillis() / 1000;
                    long shareTimeSeconds = shareQrInfo.getShareTimes();
                    // Share codes expire 1800 s (30 minutes) after their share time. For example,
                    // a code shared at t and scanned at t + 1801 is rejected as invalid. A share
                    // time of 0 or less skips the age check.
                    if (shareTimeSeconds > 0 && (CurrentSeconds - shareTimeSeconds > 1800)) {
                        Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                        new EventTracker(AppEvent.SCAN_SHARE_QRCODE_MSG_CODE_INVALID).track();
                        finish();
                        return;
                    }
                    sncode = shareQrInfo.getDevId();
                    pwd = shareQrInfo.getPwd();
                    nType = shareQrInfo.getDevType();
                    isShareQrCode = true;
                } else {
                    CommonDialogs.showConfirmCancelDialogWithFlag(this,FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new
                            View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }, false
                    );
                    return;
                }
            }
        } else if (maps.containsKey("sv")) {
            String userStr = null;
            String pwdStr = null;
            String snStr = null;
            String userInfo = FunSDK.DecQRCodeDevInfo(maps.get("sv"));
            HashMap<String, String> userInfos = UrlParamParser.parseUrlParams(userInfo);
            if (userInfos != null) {
                snStr = userInfos.get("sn");
                userStr = userInfos.get("user");
                pwdStr = userInfos.get("pwd");
            }
            if (snStr != null && snStr.length() > 0 && AppUtils.isValidSn(snStr)) {
                if (!TextUtils.isEmpty(userStr)) {
                    loginName = userStr;
                }
                if (!StringUtils.isStringNULL(pwdStr)) {
                    pwd = "MD5_" + pwdStr;
                }
                if (maps.containsKey("dt")) {
                    try {
                        nType = Integer.parseInt(maps.get("dt"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sncode = snStr;
            } else {
                new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                        .addParam("type", addDevType)
                        .addParam("error_what", "sn_invalid")
                        .track();
                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (maps.containsKey("shareKey")) {
            // With a private login and a non-empty key, the server lookup is sent and the method
            // returns; the 5204 reply continues the flow.
            if (DataCenter.getInstance().isPrivateLogin(this)) {
                String shareKey = maps.get("shareKey");
                if (!TextUtils.isEmpty(shareKey)) {
                    FunSDK.SysAppInfoQuery(initFunSdkId(), shareKey, 0);
                    return;
                }
            } else {
                CommonDialogs.showConfirmCancelDialogWithFlag(this,FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, false
                );
                return;
            }
        } else {
            // URLs that carry none of the three keys are rejected and the screen closes.
            new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .addParam("type", addDevType)
                    .addParam("error_what", "sn_invalid")
                    .track();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        devPassword = pwd;
        devSnText.setText(sncode.toLowerCase());
        // With no type from the code, type 6 falls back to TYPE_WBS, the same value
        // readIntentExtras presets for types 6 and 8.
        if (nType < 0 && addDevType == 6) {
            this.devType = DeviceTypes.TYPE_WBS;
        } else {
            this.devType = nType;
        }
        // When addDevice later runs without the name dialog, this generated name is the one
        // written into devInfo.
        this.devName = resolveDeviceName((String) devSnText.getText(), devType);
        isFromScan = true;
        // Only a code that carries a type adds at once: mode 2 first asks for a name, and other
        // modes add directly. With no type, the SN is only shown and waits for the add button.
        if (nType >= 0) {
            // Linear search of typeNames for the label. A type missing from the picker leaves the
            // current label unchanged.
            for (Map.Entry<Integer, String> entry : typeNames.entrySet()) {
                if (entry.getKey() == nType) {
                    devTypeText.setText(entry.getValue());
                    break;
                }
            }
            if (addDevType == 2) {
                promptDeviceName(AppUtils.formatDevId(sncode.toLowerCase()));
            } else {
                addDevice();
            }
        }
    }

    /**
     * Handles non-URL codes and text decoded from picked images. After spaces and newlines are
     * removed, FunSDK.DecDevInfo turns the text into comma fields: SN, user, password, type, an
     * optional share time in seconds, and an optional token. At least four fields and a valid SN
     * are needed. Otherwise mode 7 asks the server through queryQrCodeUrl and other modes reject
     * the code. Any exception rejects the code and closes the screen.
     */
    public final void handleQrCodeText(String contents) {
        if (StringUtils.isStringNULL(contents)) {
            new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .addParam("type", addDevType)
                    .addParam("error_what", "sn_invalid")
                    .track();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String pwd = "";
        int nType = -1;

        loginName = "admin";

        try {
            contents = contents.replace(" ", "");
            contents = contents.replace("\n", "");
            String decodeValueStr = FunSDK.DecDevInfo(contents);      // 解码SN码
            String[] ds = decodeValueStr.split(",");                  //逗号分隔，有可能加用户名和密码或者dev类型
            // For example, fields [sn, u, p, 21] give loginName u, pwd p and nType 21, which goes
            // on to the add step. Fields [sn, u, p, x] leave nType at -1, so only the service info
            // is requested.
            if (ds.length >= 4 && AppUtils.isValidSn(ds[0])) {
                // A fifth field made only of digits is a share time. Codes older than 1800 s are
                // rejected as expired.
                if (ds.length >= 5 && AppUtils.isDigits(ds[4])) {
                    long CurrentSeconds = System.currentTimeMillis() / 1000;
                    long shareTimeSeconds = Long.parseLong(ds[4]);
                    if (shareTimeSeconds > 0 && (CurrentSeconds - shareTimeSeconds > 1800)) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                String sn = ds[0];
                // A sixth field is a device token. It is stored under the SN with saveDeviceExtra,
                // and the add steps in OnFunSDKResult read that store back as pid.
                if (ds.length >= 6 && !StringUtils.isStringNULL(ds[5])) {
                    devToken = ds[5];
                    AppUtils.saveDeviceExtra(this, sn, devToken);
                }
                if (ds.length > 2) {                                    // 带用户名和平码
                    loginName = ds[1];
                    pwd = ds[2];
                }

                if (ds.length > 3) {                                    //带DVR类型
                    try {
                        nType = Integer.parseInt(ds[3]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With no type, the service info is still fetched, so the 8944 reply can set
                // hasWpsServer before the user adds the device manually.
                if (nType < 0) {
                    requestServiceInfo(sn);
                }
                if (TextUtils.isEmpty(decodeValueStr) || !AppUtils.isValidSn(sn)) {
                    if (contents.startsWith("https://qr.example") || contents.startsWith("http://qr.example")) {

                        HashMap<String, String> maps = UrlParamParser.parseUrlParams(contents);
                        if (maps.containsKey("shareInfo")) {
                            String json = FunSDK.DecGeneralDevInfo(maps.get("shareInfo"));
                            shareQrInfo = JSON.parseObject(json, DevShareQrCodeInfo.class);
                            if (shareQrInfo == null) {
                                new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                        .addParam("type", addDevType)
                                        .addParam("error_what", "sn_invalid")
                                        .track();
                                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            } else {
                                if (!DataCenter.getInstance().isPrivateLogin(SnAddDevActivity.this)) {
                                    CommonDialogs.showConfirmCancelDialogWithFlag(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new
                                            View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            }, false
                                    );
                                    return;

                                }

                                long CurrentSeconds = System.currentTimeMillis() / 1000;

                                long shareTimeSeconds = shareQrInfo.getShareTimes();
                                // In this path any share time, including 0, is checked against the
                                // 1800 s age limit.
                                if (CurrentSeconds - shareTimeSeconds > 1800) {
                                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                                    finish();
                                    return;
                                }
                                sn = shareQrInfo.getDevId();
                                pwd = shareQrInfo.getPwd();

                                nType = shareQrInfo.getDevType();
                                isShareQrCode = true;

                            }
                        } else if (maps.containsKey("sv")) {
                            String userStr = null;
                            String pwdStr = null;
                            String snStr = null;
                            String userInfo = FunSDK.DecQRCodeDevInfo(maps.get("sv"));
                            HashMap<String, String> userInfos = UrlParamParser.parseUrlParams(userInfo);
                            if (userInfos != null) {
                                snStr = userInfos.get("sn");
                                userStr = userInfos.get("user");
                                pwdStr = userInfos.get("pwd");
                            }
                            if (snStr != null && snStr.length() > 0 && AppUtils.isValidSn(snStr)) {
                                if (!TextUtils.isEmpty(userStr)) {
                                    loginName = userStr;
                                }
                                if (!StringUtils.isStringNULL(pwdStr)) {
                                    pwd = "MD5_" + pwdStr;
                                }
                                if (maps.containsKey("dt")) {
                                    try {
                                        nType = Integer.parseInt(maps.get("dt"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                sn = snStr;
                            } else {
                                new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                        .addParam("type", addDevType)
                                        .addParam("error_what", "sn_invalid")
                                        .track();
                                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                                // In this branch only mode 7 closes the screen; other modes stay
                                // open after the toast.
                                if (addDevType == 7) {
                                    finish();
                                }
                            }
                        } else {
                            new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                    .addParam("type", addDevType)
                                    .addParam("error_what", "sn_invalid")
                                    .track();
                            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    } else {
                        new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                .addParam("type", addDevType)
                                .addParam("error_what", "sn_invalid")
                                .track();
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                devPassword = pwd;
                devSnText.setText(sn.toLowerCase());
                if (nType < 0 && addDevType == 6) {
                    this.devType = DeviceTypes.TYPE_WBS;
                } else {
                    this.devType = nType;
                }
                this.devName = resolveDeviceName((String) devSnText.getText(), devType);
                isFromScan = true;
                if (nType >= 0) {
                    typeNames.keySet();
                    for (Map.Entry<Integer, String> entry : typeNames.entrySet()) {
                        if (entry.getKey() == nType) {
                            devTypeText.setText(entry.getValue());
                            break;
                        }
                    }
                    // Modes 2 and 7 need a name first. With a token and a private login, they run
                    // the token lookup, which decides between the online check, the name prompt
                    // and a direct add. Without a token they prompt at once.
                    if (addDevType == 2 || addDevType == 7) {

                        if (!StringUtils.isStringNULL(devToken) && DataCenter.getInstance().isPrivateLogin(SnAddDevActivity.this)) {
                            queryDeviceInfoAsync(devToken, sn, true);
                        } else {
                            promptDeviceName(AppUtils.formatDevId(sn.toLowerCase()));
                        }
                    } else {
                        // Other modes add at once. With a token and a private login they also run
                        // the token lookup with false, which only records 4G support.
                        addDevice();
                        if (!StringUtils.isStringNULL(devToken) && DataCenter.getInstance().isPrivateLogin(SnAddDevActivity.this)) {
                            queryDeviceInfoAsync(devToken, sn, false);
                        }

                    }
                }
            } else {
                // Fewer than four fields or an invalid SN: mode 7 sends the raw text to the server
                // lookup, whose answer arrives in resultHandler. Other modes reject the code.
                if (addDevType == 7) {
                    Intent intent = new Intent();
                    intent.putExtra("Scan_QrCode_Result", contents);
                    queryQrCodeUrl(contents);
                } else {
                    new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                            .addParam("type", addDevType)
                            .addParam("error_what", "sn_invalid")
                            .track();
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                    Log.d(DeviceBaseActivity.TAG, "dealWithQRCodeInfo: 1111");
                    finish();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .addParam("type", addDevType)
                    .addParam("error_what", "sn_invalid")
                    .track();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Builds a default device name: the DEFAULT_DEVICE_NAME manifest meta-data if set, else a
     * translated label chosen by type, then a number so it does not repeat a name in the device
     * list. Example: with label L and devices named L1 and L2, i = 1 and i = 2 collide and L3 is
     * returned. If a listed device already has this SN, its current name is returned. The result
     * is also passed to DataCenter.setAppVersionValue.
     */
    public final String resolveDeviceName(String sn, int type) {
        String deviceName = null;
        String defaultName = null;
        try {
            // A missing meta-data bundle throws and is caught, and a missing key gives null, so
            // both cases use the type labels below.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            defaultName = bundle.getString("DEFAULT_DEVICE_NAME");
            if (defaultName != null) {
                defaultName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            defaultName = null;
        }

        if (StringUtils.isStringNULL(defaultName)) {
            // Types 6 and 601 share one label. Any type not matched below falls back to the
            // generic device label.
            if (type == 6 || type == 601) {
                defaultName = FunSDK.TS("xiao_yu_dian");
            } else if (type == 7) {
                defaultName = FunSDK.TS("ji_qi_ren");
            } else if (type == 11) {
                defaultName = FunSDK.TS("xiao_huang_ren");
            } else if (type == 9) {
                defaultName = FunSDK.TS("device_feye");
            } else if (type == 10) {
                defaultName = FunSDK.TS("device_fbulb");
            } else if (type == 5) {
                defaultName = FunSDK.TS("device_beye");
            } else if (type == 23) {
                defaultName = FunSDK.TS("device_drum");
            } else if (type == 21) {
                defaultName = FunSDK.TS("Device_door_bell");
            } else if (type == 26) {
                defaultName = FunSDK.TS("PEEPHOLE");
            } else if (type == DeviceTypes.TYPE_CZ_IDR) {
                defaultName = FunSDK.TS("DEV_CZ_IDR");
            } else if (DeviceTypes.isDoorLock(type)) {
                defaultName = FunSDK.TS("DEV_DOORLOCK");
            } else if (type == 22) {
                defaultName = FunSDK.TS("BULLET_ED");
            } else if (type == DeviceTypes.TYPE_BULLET_EB) {
                defaultName = FunSDK.TS("BULLET_EB");
            } else if (type == DeviceTypes.TYPE_BULLET_EC) {
                defaultName = FunSDK.TS("BULLET_EC");
            } else if (type == DeviceTypes.TYPE_BULLET_EG) {
                defaultName = FunSDK.TS("BULLET_EG");
            } else
                defaultName = FunSDK.TS("device");
        }

        // The loop runs at most length + 1 times. With length names in the list, at least one of
        // the numbers 1 to length + 1 is free, so it ends with an unused name.
        int i = 1;
        int length = DataCenter.getInstance().getDeviceList().size();
        boolean repeat = true;
        // Find the first "<default name><n>" not used yet; a device with the same SN keeps its own name
        while (repeat && i <= length + 1) {
            deviceName = defaultName + i;
            repeat = false;
            boolean b = true;
            for (int j = 0; b && j < length; j++) {
                if (sn.equals(BytesUtils.bytesToString(DataCenter.getInstance().getDeviceList().get(j).st_0_Devmac))) {
                    deviceName = BytesUtils.bytesToString(DataCenter.getInstance().getDeviceList().get(j).st_1_Devname);
                    b = false;
                    break;
                }
                if (deviceName.equals(BytesUtils.bytesToString(DataCenter.getInstance().getDeviceList().get(j).st_1_Devname))) {
                    b = false;
                    repeat = true;
                    break;
                }
            }
            i++;
        }
        DataCenter.getInstance().setAppVersionValue(deviceName);
        return deviceName;
    }


    /**
     * Records devSn, then posts the lookup to a Handler on the calling thread's looper, so it runs
     * after the current callback returns rather than inside it.
     */
    public final void queryDeviceInfoAsync(String token, String sncode, boolean isShowBindDialog) {
        devSn = sncode;
        new Handler().post(() -> queryDeviceInfo(token, sncode, isShowBindDialog));
    }

    /**
     * Looks up the device group for the token through DataCenter. A connectType containing 4 marks
     * 4G support, which is stored in preferences under find_is_support_4g_by_pid plus the
     * lowercase SN. With isShowBindDialog false, only that flag is recorded. With true, a 4G
     * device switches mode 7 to 2 and asks for the online state. A non-4G device or a null
     * response goes straight to promptDeviceName in mode 2, or to addDevice.
     */
    private void queryDeviceInfo(String token, String sn, boolean isShowBindDialog) {
        DataCenter.getInstance().getGroupDevices(token, new FindDeviceAdapter.OnDeviceInfoListener() {
            @Override
            public void onDeviceInfo(GroupDeviceListResp groupDeviceListResp) {
                if (groupDeviceListResp != null) {
                    String connectType = groupDeviceListResp.connectType;
                    boolean isSupport4g = connectType.contains("4");
                    PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("find_is_support_4g_by_pid" + sn.toLowerCase(), isSupport4g);
                    if (isSupport4g && addDevType == 7 && isShowBindDialog) {
                        addDevType = 2;
                    }
                    if (isSupport4g && isShowBindDialog) {
                        getBarHelper().show();
                        if (DeviceTypes.is4gDevice(devType)) {
                            // Both status queries pass 1 as their last argument, matching the seq
                            // 1 branch of the 5009 handler, which chooses between addDevice and
                            // showOfflineTip.
                            FunSDK.SysBatchGetDevsStatus(initFunSdkId(), sn.toLowerCase(), 392, 1);
                        } else {
                            FunSDK.SysBatchGetDevsStatus(initFunSdkId(), sn.toLowerCase(), -1, 1);
                        }
                    } else if (isShowBindDialog) {
                        if (addDevType == 2) {
                            promptDeviceName(AppUtils.formatDevId(sn.toLowerCase()));
                        } else {
                            addDevice();
                        }
                    }
                } else {
                    if (isShowBindDialog) {
                        if (addDevType == 2) {
                            promptDeviceName(AppUtils.formatDevId(sn.toLowerCase()));
                        } else {
                            addDevice();
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求设备信息
     */
    public final void requestServiceInfo(String sn) {

        // Asks the SDK for the SN's service info with a JSON config holding sn, data_center and a
        // timeout of 8000. The reply arrives as case 8944. A JSONException is only logged.
        JSONObject json = new JSONObject();
        try {
            json.put("sn", sn);
            json.put("data_center", "1");
            json.put("timeout", 8000);
            FunSDK.SysGetDevServiceInfoByCfg(initFunSdkId(), json.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void requestLocation() {
        // Reads the General.Location config of devSn. The 5128 reply then writes the location, or
        // sets the time zone, and sets the time.
        FunSDK.DevGetConfigByJson(initFunSdkId(), devSn, "General.Location", 1024, -1, 8000, 0);
    }


    public final void readIntentExtras() {
        // A valid SN held in DataCenter's region value prefills the field and is then cleared, so
        // it is used once.
        if (DataCenter.getInstance().getRegion() != null) {
            if (AppUtils.isValidSn(DataCenter.getInstance().getRegion())) {
                devSnText.setText(DataCenter.getInstance().getRegion());
                DataCenter.getInstance().setRegion(null);
            }
        }
        Intent intent = getIntent();
        addDevType = intent.getIntExtra("Add_Dev_Type", 0);
        // A non-zero mode opens the scanner at once with request 1. Mode 3 also shows the type
        // picker, and modes 6 and 8 preset TYPE_WBS. Mode 0 takes a devId extra instead and does
        // not scan.
        if (addDevType != 0) {
            if (addDevType == 3) {
                devTypeLayout.setVisibility(View.VISIBLE);
            } else if (addDevType == 6) {
                devType = DeviceTypes.TYPE_WBS;
            } else if (addDevType == 8) {
                devType = DeviceTypes.TYPE_WBS;
            }
            Intent scanIntent = new Intent(this, GoogleScanQRCodeActivity.class);
            scanIntent.putExtra("Add_Dev_Type", addDevType);
            startActivityForResult(scanIntent, 1);
        } else {
            String sn = intent.getStringExtra("devId");
            if (AppUtils.isValidSn(sn)) {
                devSnText.setText(sn);
            }
        }
        // The ShareManager is created last; the share add in addDevice and the listener cleanup in
        // onDestroy use it.
        addDevPresenter = new ShareManager(this, this);

    }

    /**
     * Builds the type picker as a RecyclerView that typePopup shows later. The two arrays are
     * parallel: index i pairs a label with a type constant, so they must keep the same length and
     * order. The same pairs fill typeNames. Picking an item closes the popup and sets devType and
     * the label.
     */
    public final void initTypeList() {
        devTypeText.setText(FunSDK.TS("DEV_MONITOR"));
        typeList = new RecyclerView(this);
        typeList.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        typeList.setLayoutManager(layoutManager);


        typeAdapter = new DeviceTypeAdapter(this);
        typeList.setAdapter(typeAdapter);

        typeAdapter.setListener(new DeviceTypeAdapter.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(int position, String deviceName, int type) {
                typePopup.dismiss();
                devType = type;
                devTypeText.setText(deviceName);
            }
        });
        typeList.setBackgroundResource(R.drawable.shape_strok_ffdfdfdf_soild_white_corner_10);
        typeList.setPadding(AppUtils.dpToPx(this, 10.0f), 0, AppUtils.dpToPx(this, 10.0f), 5);
        String[] deviceNames = {FunSDK.TS("DEV_MONITOR"), FunSDK.TS("DEV_ROBOT"), FunSDK.TS("DEV_WBS"), FunSDK.TS("TR_IOT_Base_station"), FunSDK.TS("DEV_IDR"), FunSDK.TS("DEV_BULLET"), FunSDK.TS("DEV_CAMERA"), FunSDK.TS("DEV_PEEPHOLE"), FunSDK.TS("DEV_LOW_POWER"), FunSDK.TS("DEV_DOORLOCK")};
        Integer[] deviceTypes = {DeviceTypes.TYPE_MONITOR, DeviceTypes.TYPE_ROBOT, DeviceTypes.TYPE_WBS, DeviceTypes.TYPE_IOT_BASE, DeviceTypes.TYPE_DOOR_BELL, DeviceTypes.TYPE_BULLET, DeviceTypes.TYPE_CAMERA, DeviceTypes.TYPE_PEEPHOLE, DeviceTypes.TYPE_LOW_POWER, DeviceTypes.TYPE_DOOR_LOCK};
        typeAdapter.setItems(deviceNames, deviceTypes);
        for (int i = 0; i < deviceNames.length; i++) {
            typeNames.put(deviceTypes[i], deviceNames[i]);
        }
    }


    public final void bindListeners() {
        // Back closes the screen. The add and scan buttons report to this activity, and tapping
        // the type label opens the picker popup.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        findViewById(R.id.add_device).setOnClickListener(this);
        scanButton.setOnClickListener(this);
        devTypeText.setOnClickListener(new View.OnClickListener() {
            // Restores the label's arrow drawable when the popup closes; the open state shows a
            // different drawable.
            private void resetArrowDrawable(){
                devTypeText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getResources().getDrawable(2131230879),
                        null
                );
            }

            @Override
            public void onClick(View v) {
                // The popup is built on the first tap, when devTypeText already has a laid-out
                // width to size it, and is reused afterward.
                if (typePopup == null) {
                    typePopup = new CountrySpinnerPopup.PopupBuilder(SnAddDevActivity.this)
                            .setContentView(typeList)
                            .setOnDismissListener(()->resetArrowDrawable())
                            .setSize(devTypeText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setBackground(getDrawable(R.drawable.shape_strok_ffdfdfdf_soild_white_corner_10))
                            .build();
                }
                if (typePopup != null) {
                    //设置popupWindow下拉的位置
                    typePopup.showAsDropDown(devTypeLayout, 0, AppUtils.dpToPx(SnAddDevActivity.this, 5.0f));
                    devTypeText.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getResources().getDrawable(2131230880),
                            null
                    );
                }
            }
        });
    }

    public final void findViews() {
        // Views are bound before initTypeList runs, because it writes devTypeText.
        rootLayout = findViewById(R.id.layoutRoot);
        titleBar = findViewById(R.id.sn_add_title);
        scanButton = findViewById(R.id.scan_btn);
        devTypeText = findViewById(R.id.tv_dev_type);
        devSnText = findViewById(R.id.tv_dev_sn);
        devTypeLayout = findViewById(R.id.ll_dev_type);
        devSnLayout = findViewById(R.id.ll_dev_sn);
        initTypeList();

    }

    /**
     * Reads the SN from devSnText and stops with a toast if it is invalid, without closing the
     * screen. Mode 6 and share codes add with no dialog and clear isFromScan. Otherwise a name
     * dialog opens with defaultValue. Its cap is 32 characters when PasswordValidator accepts the
     * text and 21 when it does not, and the cap follows the text as it is typed. Confirming a
     * blank name uses defaultValue, and then addDevice runs with devName.
     */
    public final void promptDeviceName(final String defaultValue) {
        getBarHelper().dismiss();
        devSn = (String) devSnText.getText();
        if (!AppUtils.isValidSn(devSn)) {
            new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .addParam("type", addDevType)
                    .addParam("error_what", "sn_invalid")
                    .track();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (addDevType == 6 || isShareQrCode) {
            isFromScan = false;
            addDevice();
        } else {
            nameDialog = CommonDialogs.showEditTextDialog(this, FunSDK.TS("set_dev_name"), "", defaultValue, "", (!StringUtils.isStringNULL(defaultValue) && !PasswordValidator.isAllowedCharacters(defaultValue)) ? 21 : 32, new EditTextDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String name) {
                    // The confirm step repeats the dialog's cap. For example, a 25-character name
                    // is refused if PasswordValidator rejects its characters, and accepted if it
                    // allows them.
                    if (PasswordValidator.isAllowedCharacters(name)) {
                        if (name.length() > 32) {
                            Toast.makeText(SnAddDevActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (name.length() > 21) {
                            Toast.makeText(SnAddDevActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (StringUtils.isStringNULL(name) || StringUtils.isStringNULL(name.trim())) {
                        name = defaultValue;
                    }
                    devName = name;
                    addDevice();
                }
            }, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!StringUtils.isStringNULL(defaultValue) && !PasswordValidator.isAllowedCharacters(s.toString())) {
                        nameDialog.setMaxLength(21);
                        nameDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                    } else {
                        nameDialog.setMaxLength(32);
                        nameDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                    }
                }
            });
            // Sets the starting cap and tip from defaultValue before any typing.
            if (!PasswordValidator.isAllowedCharacters(defaultValue) && !StringUtils.isStringNULL(defaultValue)) {
                nameDialog.setMaxLength(21);
                nameDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
            } else {
                nameDialog.setMaxLength(32);
                nameDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
            }
        }
    }


    /**
     * Shows the offline tip for a 4G device that reported offline. However the dialog is
     * dismissed, by its cancel button or otherwise, MainActivity opens.
     */
    public final void showOfflineTip() {
        getBarHelper().dismiss();
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.add_4gdev_offline_tip_layout, null);
        DeviceBaseActivity.translateTexts(viewGroup);

        offlineTipDialog = new AlertDialog.Builder(this).create();
        offlineTipDialog.setView(viewGroup);
        offlineTipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        offlineTipDialog.getWindow().setGravity(Gravity.CENTER);
        offlineTipDialog.show();
        viewGroup.findViewById(R.id.cancel_que).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineTipDialog.dismiss();
            }
        });

        offlineTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startActivity(new Intent(SnAddDevActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5004: // device added
                // On failure, an already-bound or existing device is announced with its SN, the
                // failure is tracked, and ErrorHandler shows the message.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    if (msg.arg1 == EFUN_ERROR.EE_DEV_BOUND_BY_OTHER || msg.arg1 == EFUN_ERROR.EE_DEV_EXIST) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.EE_ACCOUNT_DEVICE_ALREADY_EXIST, BytesUtils.bytesToString(devInfo.st_0_Devmac)));
                    }
                    new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                            .addParam("type", addDevType)
                            .addParam("error_code_str", "" + msg.arg1)
                            .addParam("error_what", msgContent.str)
                            .track();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, isFromScan);
                } else {
                    // Success, but the SN is already in the local list: the exists dialog shows,
                    // the cache time is updated, and the flow stops here.
                    if (DataCenter.getInstance().isDeviceMacPresent(devSn)) {
                        getBarHelper().dismiss();
                        CommonDialogs.showFeedbackDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), isFromScan);
                        FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                        break;
                    }

                    FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000, 0, 0, "");

                    // With a token and a private login, the token lookup also runs after the add,
                    // with false, so it only records 4G support.
                    if (!StringUtils.isStringNULL(devToken) && DataCenter.getInstance().isPrivateLogin(SnAddDevActivity.this)) {
                        queryDeviceInfoAsync(devToken, devSn, false);
                    }
                    new EventTracker(AppEvent.SCAN_QRCODE_SYS_ADD_DEV_SUCCESS)
                            .addParam("type", addDevType)
                            .track();
                    devAdded = true;
                    // Next step by mode. Modes 2 and 7 fetch the device token, and mode 2 also
                    // reposts the scan text. Other modes query the online state, which is answered
                    // in 5009 with seq 0.
                    if (addDevType == 2 || addDevType == 7) {

                        if (addDevType == 2) {
                            EventBus.getDefault().post(new ScanQrCodeInfo(scanResult));
                        }
                        FunSDK.SysGetDevEncToken(initFunSdkId(), devSn, 0);
                    } else {
                        FunSDK.SysGetDevState(initFunSdkId(), BytesUtils.bytesToString(devInfo.st_0_Devmac), 0);
                        FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                    }
                }
                break;
            case 5005:
                // Opens the password-setting screen for the SN in devInfo.
                Intent psdIntent = new Intent(this, SetDevPsdActivity.class);
                psdIntent.putExtra("devId", BytesUtils.bytesToString(devInfo.st_0_Devmac));
                psdIntent.putExtra("isFromSnAddActivity", true);
                startActivity(psdIntent);
                break;
            case 5009: // device online state
                boolean isOnLine = msg.arg1 > 0;
                // seq 0 answers the SysGetDevState calls. The password is saved under admin and
                // under devInfo's login name, devInfo is stored in DataCenter with its online
                // flag, and any share token is set locally.
                if (msgContent.seq == 0) {
                    DataCenter.getInstance().setCurrentDeviceSn(devSn);
                    String devPwd = devPassword;
                    AppUtils.savePassword(devSn, "admin", devPwd);
                    if (devInfo != null) {
                        devInfo.isOnline = isOnLine;
                        AppUtils.savePassword(devSn, BytesUtils.bytesToString(devInfo.st_4_loginName), devPwd);
                        if (devInfo.st_7_nType == 0 && hasWpsServer) {
                            // A type still at 0 is replaced with TYPE_LOW_POWER when the service info
                            // listed a "wps" server. The same rule runs before every SysAddDevice
                            // call on this screen.
                            devInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                        }
                        DataCenter.getInstance().checkFirstAddDeviceAfterOpen();
                        DataCenter.getInstance().addDevice(devInfo);
                    }
                    if (shareQrInfo != null && !TextUtils.isEmpty(shareQrInfo.getDt()) && DataCenter.getInstance().isPrivateLogin(SnAddDevActivity.this)) {
                        FunSDK.DevSetLocalEncToken(devSn, shareQrInfo.getDt());//首先设置token

                    }

                    // && binds tighter than ||: modes 2 and 8 with an empty password, or mode 6
                    // with any password, read SystemInfo next. For example, mode 8 with the
                    // password abc skips the read and ends with a success toast and MainActivity.
                    if ((addDevType == 2 || addDevType == 8) && StringUtils.isStringNULL(devPwd) || addDevType == 6) {
                        FunSDK.DevGetConfigByJson(initFunSdkId(), devSn, "SystemInfo", 1024, -1, 8000, 0);
                    } else {
                        getBarHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE, devSn, devInfo.st_7_nType));
                        openActivity(MainActivity.class);
                    }
                } else if (msgContent.seq == 1) {
                    if (isOnLine) {
                        addDevice();
                    } else {
                        showOfflineTip();
                    }
                }
                break;
            case 5094:
                // Whatever arg1 holds, the flow moves on to the online-state query and the cache
                // update, as the non-token path of 5004 does.
                if (msg.arg1 >= 0) {
                    TextUtils.isEmpty(msgContent.str);
                }
                FunSDK.SysGetDevState(initFunSdkId(), BytesUtils.bytesToString(devInfo.st_0_Devmac), 0);
                FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                break;
            case 5128: // device config read
                // SystemFunction reply, requested by addDevice under a private login. If the
                // device supports the app bind flag, that flag is read next and the add waits.
                // Otherwise, including read errors and data that does not parse, the add is sent
                // with extra parameters.
                if ("SystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        if (msgContent.pData != null) {
                            HandleConfigData<SystemFunctionBean> config = new HandleConfigData<>();
                            if (config.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean bean = config.getObj();
                                if (bean != null && bean.OtherFunction.SupportAppBindFlag) {
                                    FunSDK.DevGetConfigByJson(initFunSdkId(), BytesUtils.bytesToString(devInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                    break;
                                }
                            }
                        }
                    }
                    String devPwd = AppUtils.getDeviceExtra(this, devInfo.getSN());
                    StringBuilder extraInfo = new StringBuilder();
                    // Extra parameters: ma=true for mode 2, then pid with the stored value under a
                    // private login when one is stored for the SN. Both together give
                    // "ma=true&pid=<value>".
                    if (addDevType == 2) {
                        extraInfo = new StringBuilder(appendParam(extraInfo.toString(), "ma", "true"));
                    }
                    if (DataCenter.getInstance().isPrivateLogin(this) && !TextUtils.isEmpty(devPwd)) {
                        extraInfo = new StringBuilder(appendParam(extraInfo.toString(), "pid", devPwd));
                    }
                    if (devInfo.st_7_nType == 0 && hasWpsServer) {
                        devInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                    }
                    FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.deviceToString(devInfo), extraInfo.toString(), "", 0);
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<DevAppBindFlagBean> config = new HandleConfigData<>();
                        if (config.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bean = config.getObj();
                            if (bean != null && !bean.isBeBinded()) {
                                bean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(initFunSdkId(), BytesUtils.bytesToString(devInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean), -1, 8000, 0);
                                MpsClient.UnlinkAllAccountsOfDev(initFunSdkId(), BytesUtils.bytesToString(devInfo.st_0_Devmac), 0);
                                break;
                            }
                        }
                    }
                    String devPwd = AppUtils.getDeviceExtra(this, devInfo.getSN());
                    StringBuilder extraInfo = new StringBuilder();
                    if (addDevType == 2) {
                        extraInfo = new StringBuilder(appendParam(extraInfo.toString(), "ma", "true"));
                    }
                    if (DataCenter.getInstance().isPrivateLogin(this) && !TextUtils.isEmpty(devPwd)) {
                        extraInfo = new StringBuilder(appendParam(extraInfo.toString(), "pid", devPwd));
                    }
                    if (devInfo.st_7_nType == 0 && hasWpsServer) {
                        devInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                    }
                    FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.deviceToString(devInfo), extraInfo.toString(), "", 0);
                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<SystemInfoBean> config = new HandleConfigData<>();
                        SystemInfoBean systemInfoBean = null;
                        if (msgContent.pData != null && config.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfoBean = config.getObj();
                            if (!TextUtils.isEmpty(systemInfoBean.getPid())) {
                                AppUtils.saveDeviceExtra(this, devInfo.getSN(), systemInfoBean.getPid());
                            }
                            DataCenter.getInstance().setSystemInfoWithValue(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                        }
                        requestLocation();
                        // For type 6, the device-reported type overrides the preset TYPE_WBS in
                        // the saved info.
                        if (addDevType == 6 && systemInfoBean != null && devInfo.st_7_nType != systemInfoBean.getDeviceType()) {
                            devInfo.st_7_nType = systemInfoBean.getDeviceType();
                            FunSDK.SysChangeDevInfo(initFunSdkId(), BytesUtils.deviceToString(devInfo), "", "", 0);
                        } else if (!TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devSn)) || addDevType == 2) {
                            Intent intent = new Intent(this, SetDevNameActivity.class);
                            intent.putExtra("devId", devSn);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, SetDevPsdActivity.class);
                            intent.putExtra("devId", BytesUtils.bytesToString(devInfo.st_0_Devmac));
                            intent.putExtra("isFromSnAddActivity", true);
                            startActivity(intent);
                        }
                    } else if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        Intent intent = new Intent(this, InputDevicePsdActivity.class);
                        intent.putExtra("devId", BytesUtils.bytesToString(devInfo.st_0_Devmac));
                        intent.putExtra("isFromSnAddActivity", true);
                        if (addDevType == 2) {
                            intent.putExtra("isNeedBackMain", true);
                        }
                        intent.putExtra("Add_Dev_Type", addDevType);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        if (devInfo != null && devInfo.isOnline) {
                            Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
                            intent.putExtra("devId", BytesUtils.bytesToString(devInfo.st_0_Devmac));
                            intent.putExtra("isJustShowAlarmSet", true);
                            startActivity(intent);
                        } else {
                            openActivity(MainActivity.class);
                        }
                    }
                    getBarHelper().dismiss();
                } else if ("General.Location".equals(msgContent.str)) {
                    // Location reply: a parsed location is written back along with the time;
                    // otherwise the time zone and time are set.
                    HandleConfigData<LocationBean> config = new HandleConfigData<>();
                    if (config.getDataObj(BytesUtils.bytesToString(msgContent.pData), LocationBean.class)) {
                        LocationBean bean = config.getObj();
                        setDeviceLocation(initFunSdkId(), devSn, bean);
                        setDeviceTime(initFunSdkId(), devSn);
                    } else {
                        setDeviceTimeZone(initFunSdkId(), devSn);//设置时区
                        setDeviceTime(initFunSdkId(), devSn);
                    }
                }
                break;
            case 5204: // share key query
                // Share-key lookup. Expired and used shares close the screen with their own
                // messages, and other errors go to ErrorHandler. On success, the data field is
                // wrapped as a shareInfo URL and run through handleScanResult, so it follows the
                // same share path as a scanned share code.
                if (msg.arg1 < 0) {
                    new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                            .addParam("type", addDevType)
                            .addParam("error_code_str", "" + msg.arg1)
                            .addParam("error_what", msgContent.str)
                            .track();
                    if (msg.arg1 == EFUN_ERROR.EE_SHARE_EXPIRED) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Device_Sharing_Has_Expired"), Toast.LENGTH_SHORT).show();
                        new EventTracker(AppEvent.SCAN_SHARE_QRCODE_MSG_CODE_INVALID).track();
                        finish();
                    } else if (msg.arg1 == EFUN_ERROR.EE_SHARE_USED) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Share_Device_Sharing_Has_Been_Used"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    DebugLog.logErrorMessage("AddDev", "SYS_APP_INFO_QUERY result:" + msgContent.str);
                    try {
                        JSONObject jsonObject = new JSONObject(msgContent.str);
                        if (jsonObject.has("data")) {
                            String data = jsonObject.getString("data");
                            String scanResult = "https://qr.example/CSee?shareInfo=" + data;
                            handleScanResult(scanResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6001: // add again, replacing other bindings
                // Resends the add with ma=true&delOth=true, plus pid under a private login when a
                // value is stored for the SN.
                String pid = AppUtils.getDeviceExtra(this, devInfo.getSN());
                String extraParams = appendParam(appendParam("", "ma", "true"), "delOth", "true");
                if (DataCenter.getInstance().isPrivateLogin(this) && !TextUtils.isEmpty(pid)) {
                    extraParams = appendParam(extraParams, "pid", pid);
                }
                if (devInfo.st_7_nType == 0 && hasWpsServer) {
                    devInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                }
                FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.deviceToString(devInfo), extraParams, "", 0);
                break;
            // Reply to requestServiceInfo. A "wps" entry in serverType sets hasWpsServer, which
            // later swaps a zero type for TYPE_LOW_POWER. Any other reply leaves the flag unchanged.
            case 8944:
                DebugLog.logErrorMessage("SYS_GET_DEV_SERVICE_INFO_BY_CFG", msgContent.str + "    pdata:" + BytesUtils.bytesToString(msgContent.pData));
                if (msg.arg1 >= 0) {
                    try {
                        if (!StringUtils.isStringNULL(msgContent.str)) {
                            JSONObject jsonObject = new JSONObject(msgContent.str);
                            if (jsonObject.has("serverType")) {
                                JSONArray array = jsonObject.getJSONArray("serverType");
                                for (int i = 0; i < array.length(); i++) {
                                    String type = array.getString(i);
                                    if (StringUtils.contrast("wps", type)) {
                                        hasWpsServer = true;
                                        // devInfo exists only after addDevice. If this reply
                                        // arrives earlier, hasWpsServer alone carries the result
                                        // into the later add.
                                        if (devInfo != null) {
                                            devInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Sends the raw code, URL-encoded as UTF-8, to the service URL built by AppUtils, with a 10 s
     * connect timeout and a 20 s read timeout. The callback runs on an OkHttp thread, so it only
     * posts to resultHandler. A network failure, an invalid sn or sendStatus false give what 3;
     * notifyPhone, notifyEmail or securityCode give 0, 1 or 2 with that value. A JSON error, or a
     * reply with none of those keys, posts nothing.
     */
    public void queryQrCodeUrl(String encodeQR) {
        try {
            String url = AppUtils.buildServiceUrl(this, URLEncoder.encode(encodeQR, "UTF-8"));
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout((long) 10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            Request userCodeRequest = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            Call call = httpClient.newCall(userCodeRequest);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = new RetrievePasswordActivity.CodeInfo("", "");
                    resultHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String sn = jsonObject.optString("sn");
                        if (!AppUtils.isValidSn(sn)) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, "");
                            resultHandler.sendMessage(message);
                            return;
                        }
                        if (jsonObject.has("sendStatus") && !jsonObject.optBoolean("sendStatus")) {  //验证码
                            Message message = new Message();
                            message.what = 3;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, "");
                            resultHandler.sendMessage(message);
                            return;
                        }
                        if (jsonObject.has("notifyPhone")) {
                            String phone = jsonObject.optString("notifyPhone");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, phone);
                            resultHandler.sendMessage(message);
                        } else if (jsonObject.has("notifyEmail")) {
                            String email = jsonObject.optString("notifyEmail");
                            Message message = new Message();
                            message.what = 1;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, email);
                            resultHandler.sendMessage(message);
                        } else if (jsonObject.has("securityCode")) {
                            String securityCode = jsonObject.optString("securityCode");
                            Message message = new Message();
                            message.what = 2;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, securityCode);
                            resultHandler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After an add, the device session is logged out and the add event is posted with the SN
        // and type, as shared or normal by isShareQrCode. Then the ShareManager unregisters, and
        // the static instance is cleared if it still points here.
        if (devAdded) {
            FunSDK.DevLogout(-1, devSn, 0);
            EventBus.getDefault().post(new MessageEvent(isShareQrCode ? MessageEvent.ADD_DEVICE_BY_SHARED : MessageEvent.ADD_DEVICE, devSn, devType));
        }
        if (addDevPresenter != null) {
            addDevPresenter.unregisterEventBus();
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionDialogResult(boolean canceled, PermissionResult result) {

    }

    @Override
    public void onShareEvent(ActionItem item) {

        SnAddDevActivity.this.getBarHelper().dismiss();
        if (item == null) {
            return;
        }

        ShareManager.ShareError error = item.getAction();
        ShareManager.ShareAction action = item.getTarget();
        boolean result = item.isEnabled();
        if (action == ShareManager.ShareAction.ADD_DEVICE_FROM_SHARED) {
            if (result) {
                devAdded = true;
                if (shareQrInfo != null) {
                    sharedUserBean = new OtherShareDevUserBean();
                    sharedUserBean.setDevId(shareQrInfo.getDevId());
                    sharedUserBean.setDevType("" + shareQrInfo.getDevType());
                    sharedUserBean.setPassword(shareQrInfo.getPwd());
                    sharedUserBean.setLoginName(shareQrInfo.getLoginName());
                    sharedUserBean.setShareState(1);
                    sharedUserBean.setDevName(devName);
                    sharedUserBean.setDevPermissions(shareQrInfo.getPermissions());
                    if (!StringUtils.isStringNULL(shareQrInfo.getDt())) {
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        try {
                            jsonObject.put("AdminToken", shareQrInfo.getDt());
                            sharedUserBean.setDeviceToken(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sharedUserBean.setNickname(nickname);
                    sharedUserBean.setAccount(shareQrInfo.getUsername());
                    DataCenter.getInstance().checkFirstAddDeviceAfterOpen();
                    DataCenter.getInstance().addSharedDevice(this, sharedUserBean);
                }
                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                openActivity(MainActivity.class);

            } else {
                if (error == ShareManager.ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(MainActivity.class);
                        }
                    });
                    // A share to oneself also announces the SN as already existing.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EE_ACCOUNT_DEVICE_ALREADY_EXIST, shareQrInfo.getDevId()));
                } else if (error == ShareManager.ShareError.DELETE_FROM_SHARED) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Delete_From_Shared"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(MainActivity.class);
                        }
                    });
                } else if (error == ShareManager.ShareError.SHARED_DEV_REACH_MAX) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_You_Have_Reached_Share_Limit"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(MainActivity.class);
                        }
                    });
                } else if (error == ShareManager.ShareError.SHARED_DEV_REACH_MAX_TO_OTHER) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Other_Party_Has_Reached_Share_Limit"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(MainActivity.class);
                        }
                    });
                } else if (error == ShareManager.ShareError.REQUEST_TIME_OUT) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("EE_DVR_SDK_TIMEOUT"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(MainActivity.class);
                        }
                    });
                } else {
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Final add step, reached from scans, the name dialog, token lookups and the online check. It
     * re-reads the SN from devSnText, closes the screen if the SN is invalid, and shows a
     * non-cancellable progress bar. A matching share code goes through the accept dialog and
     * ShareManager; any other SN builds a new devInfo.
     */
    public final void addDevice() {
        devSn = (String) devSnText.getText();
        if (!AppUtils.isValidSn(devSn)) {
            new EventTracker(AppEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .addParam("type", addDevType)
                    .addParam("error_what", "sn_invalid")
                    .track();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        getBarHelper().setCancelable(false);
        getBarHelper().show(FunSDK.TS("Adding_device"));

        // The share path needs a private login and a device that is not already listed. The share
        // token is set locally before the dialog opens.
        if (shareQrInfo != null && StringUtils.contrast(devSn, shareQrInfo.getDevId())) {
            if (DataCenter.getInstance().isPrivateLogin(this)) {
                if (!TextUtils.isEmpty(shareQrInfo.getDt())) {
                    FunSDK.DevSetLocalEncToken(devSn, shareQrInfo.getDt());//首先设置token
                }
                if (!DataCenter.getInstance().hasDeviceMac(shareQrInfo.getDevId())) {
                    ShareUserDialog userDialog = new ShareUserDialog(this);
                    userDialog.setListener(new ShareUserDialog.ShareUserListener() {
                        @Override
                        public void onCancel(OtherShareDevUserBean bean) {
                            new EventTracker(AppEvent.CLICK_SHARE_DENIED_BUTTON).track();
                            SnAddDevActivity.this.getBarHelper().dismiss();
                            finish();
                        }

                        @Override
                        public void onConfirm(OtherShareDevUserBean bean, String userName) {
                            new EventTracker(AppEvent.CLICK_SHARE_ACCEPT_BUTTON).track();
                            nickname = userName;
                            addDevPresenter.addDeviceFromShare(devSn, shareQrInfo.getUserId(), shareQrInfo.getLoginName(), shareQrInfo.getPwd(), shareQrInfo.getDevType(), shareQrInfo.getPermissions(), userName);
                        }
                    });
                    // The dialog names the sharer by username, falling back to the user id. It
                    // names the device by its share name, falling back to the formatted SN.
                    String userName = TextUtils.isEmpty(shareQrInfo.getUsername()) ? shareQrInfo.getUserId() : shareQrInfo.getUsername();
                    userDialog.setTitleText(String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"),  AppUtils.formatAccount(userName) ));
                    userDialog.setSn(AppUtils.formatDevId(shareQrInfo.getDevId()));
                    userDialog.setNickName(TextUtils.isEmpty(shareQrInfo.getDevName()) ? AppUtils.formatDevId(shareQrInfo.getDevId()) : shareQrInfo.getDevName());
                    userDialog.show();
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EE_ACCOUNT_DEVICE_ALREADY_EXIST, shareQrInfo.getDevId()));
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("search_dev_result_exist"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Local_Login_Not_Add_Shared_Dev_Tip"), Toast.LENGTH_LONG).show();
                finish();
            }

        } else {
            // Normal path: an empty devName copies the SN bytes as the name, and a type of -1
            // becomes 0. A private login first reads SystemFunction so the 5128 reply can decide
            // on the bind flag and pid. A local login adds directly.
            devInfo = new SDBDeviceInfo();
            BytesUtils.fillString(devInfo.st_0_Devmac, devSn);
            BytesUtils.fillString(devInfo.st_4_loginName, TextUtils.isEmpty(loginName) ? "admin" : loginName);
            if (devName.equals("")) {
                BytesUtils.copyBytes(devInfo.st_1_Devname, devInfo.st_0_Devmac);
            } else {
                BytesUtils.fillString(devInfo.st_1_Devname, devName);
            }
            BytesUtils.fillString(devInfo.st_5_loginPsw, devPassword);
            devInfo.st_7_nType = Math.max(devType, 0);

            if (DataCenter.getInstance().isPrivateLogin(this)) {
                FunSDK.DevGetConfigByJson(initFunSdkId(), devSn, "SystemFunction", 1024, -1, 8000, 0);
            } else {
                if (devInfo.st_7_nType == 0 && hasWpsServer) {
                    devInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                }
                FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.deviceToString(devInfo), "", "", 0);
            }
        }
    }

    @Override
    public void onStatusChanged(int id) {
        if (!ClickLimiter.getInstance().isRapidClick(id)) {
            if (id == R.id.add_device) {
                new EventTracker(AppEvent.CLICK_SCAN_QRCODE_ADD_DEV).addParam("type", addDevType).track();
                devSn = (String) devSnText.getText();
                promptDeviceName(AppUtils.formatDevId(devSn.toLowerCase()));
            } else if (id == R.id.scan_btn) {
                Intent intent = new Intent(this, GoogleScanQRCodeActivity.class);
                intent.putExtra("Add_Dev_Type", addDevType);
                startActivityForResult(intent, 1);
            }
        }
    }
}
