/*
 * Shows a device's about screen: serial number with a copyable share QR code, model, firmware and
 * MCU versions, build date, uptime, connection mode, time zone, SIM and IMEI, chip channel and
 * login account, plus factory reset, reboot, clock sync, password change and firmware upgrade.
 * onRefresh sends a batch of FunSDK requests, and OnFunSDKResult sorts each reply by message code
 * and config name. Some replies start further requests: SystemInfo builds the share QR code,
 * General.Location re-reads System.TimeZone, SystemFunction asks for SystemInfoEx, and a good
 * OPTimeQuery asks for Camera.FishLensParam. The account rows depend on the device's enc token,
 * its shared status, and either a random-user reply or a GetAllUser password check. Firmware
 * upgrade state (upgradeId, savePath, mDialog, lastUpdateTime) is shared by the update-check
 * reply, the file picker, the confirmation dialog, the progress replies and a watchdog on
 * mainHandler.
 */
package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.EncyptChipInfoBean;
import com.lib.sdk.bean.FishLensParam;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.SystemInfoExBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.FileManagerFragment;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.DialogUtils;
import com.sydevia.utils.DialogUtils.UpgradeProgressDialog;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.SequenceIdGenerator;

import callback.PermissionCallback;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import common.BytesUtils;

import devtype.DeviceTypes;

import app.dialog.ConfirmDialog;
import dialogs.UpgradePromptDialog;
import permission.PermissionResultListener;
import com.tbruyelle.rxpermissions2.Permission;

import errors.ErrorHandler;
import errors.PermissionDevSetActivity;

import app.event.AppEvent;
import app.event.EventTracker;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import permission.PermissionResult;

import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.SignUtil;

import xm.PushManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * Besides the SDK callbacks it inherits, the activity gets local firmware paths from
 * FileManagerFragment through onPathSelected and push-update callbacks from PushManager through
 * onFirmwareInfo; onTouch only tints a touched view's background.
 */
public class DevAboutSettingActivity extends PermissionDevSetActivity implements FileManagerFragment.FileSelectListener,PushManager.PushCallback, View.OnTouchListener {
    private XTitleBar mXTitleBar;

    private Button mBtnTip;

    private ImageView mImgSnCore;

    private ButtonCheck btnSnCopy;

    private ListSelectItem mDevSnSl;

    private ListSelectItem mDevVersionSl;

    private ListSelectItem mDevUserSl;

    private ListSelectItem mDevPwdSl;

    private ListSelectItem mDevModifyPwdSl;

    private ListSelectItem mDevSoftSl;
    private ListSelectItem mDevMcuVersionSl;

    private ListSelectItem mDevDateSl;

    private ListSelectItem mDevRunTimeSl;

    private ListSelectItem mDevNetModeSl;

    private ListSelectItem mDevProductionAddress;
    private ListSelectItem mDevTimeZoneSl;
    private ListSelectItem mDevDateSourceSl;

    private ListSelectItem mDevSimCardSl;
    private ListSelectItem mDevImeiSl;
    private ListSelectItem mPidSl;

    private TimeTextView mSyncTime;

    /**
     * Upgrade id from the update-check reply (code 5125): -1 until that reply, 0 when the device
     * is current (local .bin upgrade offered), and a positive id when an online upgrade can start.
     * onUpdate, showUpgradeDialog and startUpgrade branch on it.
     */
    private int upgradeId = -1;

    /**
     * The current device state from DataCenter; its deviceType picks the connection-mode label and
     * decides whether the update row is disabled. onRefresh finishes the activity when it is null.
     */
    private DeviceInfo deviceInfo;

    /**
     * Null until a SystemInfo reply is parsed, so the serial copy button and the dual-version
     * display both check it before use.
     */
    private SystemInfoBean systemInfo;

    private Bitmap logo = null;

    /**
     * One parser for every config reply: each getDataObj call is followed at once by getObj, which
     * returns the object from that parse, so the parse and its read must stay side by side.
     */
    private HandleConfigData<Object> mConfigData;

    /**
     * Set from the General.Location reply; the time-zone label adds the summer-time suffix only
     * once this is parsed with rule "On", and the clock sync passes it to setDeviceLocation.
     */
    private LocationBean location;

    private DefaultConfigBean defaultConfig;

    private ArrayList<FishLensParam> fishLensParams;
    /**
     * Push update manager: checkUpdate is called after an upgrade is found current or started, and
     * the activity unregisters from it in onDestroy.
     */
    private PushManager updateManager;

    private CircularProgressView progressView;

    /**
     * Progress dialog for the running upgrade; progress replies only update it while isShowing is
     * true, so a reply that arrives after it closes is ignored.
     */
    private UpgradeProgressDialog mDialog;

    /**
     * Encrypted share payload built by generateShareQrCode; the 5203 reply falls back to a QR code
     * holding this value when the saved-share key is not available.
     */
    private String shareInfo;

    /**
     * Screen wake lock taken when an upgrade is confirmed; it stays held until onDestroy or the
     * next acquire.
     */
    private PowerManager.WakeLock          wakeLock  = null;

    /**
     * Path of the local firmware file chosen in the picker; DevStartUpgradeByFile uses it whenever
     * upgradeId is not positive.
     */
    private String savePath;
    /**
     * Time of the last progress report; upgradeChecker compares it with now to detect a stalled
     * upgrade.
     */
    private long lastUpdateTime;
    /**
     * Bound to the application's main looper, so the watchdog runs on the UI thread and can be
     * removed in onDestroy and onUpgradeError.
     */
    private Handler mainHandler = new Handler(MyApplication.getInstance().getMainLooper());
    /**
     * Random credentials from the GetRandomUserInfo reply, passed to the password-change screen;
     * both stay empty until that reply is parsed.
     */
    private String randomUserName = "";

    // 隐藏的用户密码
    private String randomPassword = "";
    /**
     * Container that shows the secondary and main firmware versions side by side; it replaces the
     * single software row when SystemInfoEx reports a secondary version.
     */
    private ConstraintLayout mLayoutTwoSoft;
    private TextView mTvFirstVersion;
    private TextView mTvTwoVersion;

    /**
     * Upgrade watchdog, first posted 2000 ms after an upgrade starts and then every 2000 ms. It
     * fails the upgrade when 120 * 1000 = 120000 ms pass without a progress report refreshing
     * lastUpdateTime. Example: last report at t=10 s, checks at t=12, 14 ... and the check at
     * t=132 s calls onUpgradeError(1). Success and error both remove it.
     */
    private Runnable upgradeChecker = new Runnable() {
        @Override
        public void run() {
            // 检测是否超时
            if (System.currentTimeMillis() - lastUpdateTime > 120 * 1000) {
                // 超时了，执行升级失败的操作
                onUpgradeError(1);
                return;
            }

            // 每两秒检查一次
            mainHandler.postDelayed(this, 2000);
        }
    };

    /**
     * bindViews must run before loadDeviceData, because the capability callback and the PID row
     * write to views that bindViews looks up.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.devset_about);
        bindViews();
        loadDeviceData();
    }

    /**
     * Asks again for account details on every resume, so the user and password rows are rebuilt
     * after returning from the password-change screen.
     */
    @Override
    public void onResume() {
        requestRandomUserInfo();
        super.onResume();
    }

    /**
     * Releases any held lock first, so repeated upgrade confirmations never stack locks.
     * SCREEN_BRIGHT_WAKE_LOCK keeps the screen on, and ON_AFTER_RELEASE leaves it on briefly after
     * release.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireScreenWakeLock() {
        releaseWakeLock();
        // 获取PowerManager对象
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // 创建一个唤醒锁，唤醒屏幕
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        // 获取唤醒锁
        wakeLock.acquire();
    }

    /**
     * Safe to call when no lock is held; nulling the field lets a second call do nothing.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Sets up the shared helpers and device state, then fills the rows that do not need a device
     * reply: SIM and IMEI from the cellular capability query, the title for special device types,
     * and the PID row.
     */
    private void loadDeviceData() {
        updateManager = PushManager.getInstance(this);
        mConfigData = new HandleConfigData<>();
        defaultConfig = new DefaultConfigBean();
        deviceInfo = DataCenter.getInstance().getCurrentDeviceState();
        DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), true, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // The SIM and IMEI rows only appear when the capability map has the ICCID key;
                // IMEI is not read when that key is missing, and each row also needs a non-empty
                // string.
                if (null != result && result.containsKey("net.cellular.iccid")){
                    Object iccid = result.get("net.cellular.iccid");
                    Object imei = result.get("net.cellular.imei");
                    if (iccid instanceof String && !StringUtils.isStringNULL((String) iccid)){
                        mDevSimCardSl.setVisibility(View.VISIBLE);
                        mDevSimCardSl.setRightText((String) iccid);
                    }
                    if (imei instanceof String){
                        if (!StringUtils.isStringNULL((String) imei)){
                            mDevImeiSl.setVisibility(View.VISIBLE);
                            mDevImeiSl.setRightText((String) imei);
                        }
                    }
                }
            }
        },"net.cellular");
        SDBDeviceInfo devinfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (devinfo != null){
            // Device types that DeviceUtils.isSpecialCode accepts get a different title text; for
            // all others the layout title is kept.
            if (DeviceUtils.isSpecialCode(devinfo.st_7_nType)){
                mXTitleBar.setTitleText(FunSDK.TS("TR_About_Wbs"));
            }
        }

        // The PID row is visible only when AppUtils returns a non-empty PID for this device.
        if (!StringUtils.isStringNULL(AppUtils.getPidForDevice(this,getScreenDevId()))){
            mPidSl.setVisibility(View.VISIBLE);
            mPidSl.setRightText(AppUtils.getPidForDevice(this,getScreenDevId()));
        }else {
            mPidSl.setVisibility(View.GONE);
        }
    }
    /**
     * Finds every row and wires click handlers. The reset button stays disabled until
     * refreshDeviceInfoViews receives SystemInfo, so a factory reset cannot be sent before the
     * device has answered.
     */
    private void bindViews() {
        mXTitleBar = findViewById(R.id.about_dev_title);
        mBtnTip = findViewById(R.id.about_tip);
        setViewEnabled(R.id.about_tip, false);
        mImgSnCore = findViewById(R.id.about_sn_core);
        mDevSnSl = findViewById(R.id.about_sn);
        mDevVersionSl = findViewById(R.id.about_dev_version);
        mDevSoftSl = findViewById(R.id.about_soft);
        mDevMcuVersionSl = findViewById(R.id.about_mcu_version);
        mDevDateSl = findViewById(R.id.about_date);
        mDevRunTimeSl = findViewById(R.id.about_runtime);
        mDevNetModeSl = findViewById(R.id.about_net_mode);
        mDevTimeZoneSl = findViewById(R.id.about_dev_time_zone);
        mDevDateSourceSl = findViewById(R.id.about_source);
        mDevSimCardSl = findViewById(R.id.about_dev_sim);
        mDevImeiSl = findViewById(R.id.about_dev_imei);
        mPidSl = findViewById(R.id.about_pid);
        mDevModifyPwdSl = findViewById(R.id.dev_pwd);
        mDevModifyPwdSl.setOnClickListener(this);
        mDevUserSl = findViewById(R.id.about_user);
        mDevPwdSl = findViewById(R.id.about_dev_pwd);
        mLayoutTwoSoft = findViewById(R.id.cl_about_dev_two_soft);
        mTvFirstVersion = findViewById(R.id.tvFirstVersion);
        mTvTwoVersion = findViewById(R.id.tvTwoVersion);
        // 是否需要隐藏设备的用户名密码
        if (!AppUtils.hasEncToken(FunSDK.DevGetLocalEncToken(getScreenDevId()))) {
            // The show/hide toggles for user name and password are wired only when the device has
            // no enc token; with a token, the rows get no toggle listeners here.
            mDevUserSl.setOnClickListener(this::onUserNameToggle);
            mDevUserSl.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem lsi, View v) {
                    // Right-click handler that redraws the name for the current eye state: value 1
                    // shows the plain local user name, any other value shows the
                    // AppUtils.formatText form.
                    String userName = FunSDK.DevGetLocalUserName(getScreenDevId());
                    if ( mDevUserSl.getRightValue() == 1) {
                        mDevUserSl.setRightText(userName);
                    } else {
                        mDevUserSl.setRightText(AppUtils.formatText(userName));
                    }
                }
            });

            mDevPwdSl.setOnClickListener(this::onDevPwdToggle);
            mDevPwdSl.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem lsi, View v) {
                    // The password row prefers the random password from GetRandomUserInfo and uses
                    // the locally stored password only while the random one is empty.
                    String pwd = FunSDK.DevGetLocalPwd(getScreenDevId());
                    if ( mDevPwdSl.getRightValue() == 1) {
                        mDevPwdSl.setRightText(StringUtils.isStringNULL(randomPassword) ? pwd : randomPassword);
                    } else {
                        mDevPwdSl.setRightText(AppUtils.formatText(StringUtils.isStringNULL(randomPassword) ? pwd : randomPassword));
                    }
                }
            });
        }
        // The copy button lives in the serial row's extra view. It copies the full serial from
        // systemInfo, does nothing before SystemInfo has arrived, and returns false.
        if (null != mDevSnSl.getRightExtraView()) {
            btnSnCopy = mDevSnSl.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            btnSnCopy.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck check, boolean isChecked) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (null != cm) {
                        if (null != systemInfo) {
                            cm.setText(systemInfo.getSerialNo());
                            Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    return false;
                }
            });
        }

        mBtnTip.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);
        mDevProductionAddress = findViewById(R.id.about_dev_production_address);
        // The logo is decoded once here and placed in the middle of every QR code that
        // renderQrCode draws.
        logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        mXTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        mSyncTime = findViewById(R.id.auto_synctime);
        mSyncTime.setOnClickListener(this);
        // 下划线
        mSyncTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSyncTime.getPaint().setAntiAlias(true);
        // 视频包更新
        videoUpdateLayout = findViewById(R.id.rl_dev_about_video_update);
        videoUpdateText = findViewById(R.id.tv_dev_about_video_update);
        progressView = findViewById(R.id.progress_view);

        // Takes the shared progress dialog instance up front, so progress replies can check
        // isShowing without a null check.
        mDialog = DialogUtils.UpgradeProgressDialog.getInstance();
    }

    /**
     * Used as the success dialog's button action, so closing the success message also closes this
     * screen.
     */
    private void onFinishClick(View v) {
        finish();
    }

    /**
     * isShow is the opposite of the current eye value. Setting it flips the value before the
     * second read, so the text follows the new state. Example: value 0 becomes 1 and the plain
     * name is shown; value 1 becomes 0 and the formatted text is shown.
     */
    private void onUserNameToggle(View v) {
        String userName = FunSDK.DevGetLocalUserName(getScreenDevId());
        boolean isShow = mDevUserSl.getRightValue() == 1 ? false : true;
        mDevUserSl.setRightImage(isShow ? 1 : 0);
        if ( mDevUserSl.getRightValue() == 1) {
            mDevUserSl.setRightText(userName);
        } else {
            mDevUserSl.setRightText(AppUtils.formatText(userName));
        }
    }

    /**
     * Same flip as onUserNameToggle. The shown text is the random password when one was received,
     * otherwise the locally stored password.
     */
    private void onDevPwdToggle(View v) {
        String pwd = FunSDK.DevGetLocalPwd(getScreenDevId());
        boolean isShow = mDevPwdSl.getRightValue() == 1 ? false : true;
        mDevPwdSl.setRightImage(isShow ? 1 : 0);
        if ( mDevPwdSl.getRightValue() == 1) {
            mDevPwdSl.setRightText(StringUtils.isStringNULL(randomPassword) ? pwd : randomPassword);
        } else {
            mDevPwdSl.setRightText(AppUtils.formatText(StringUtils.isStringNULL(randomPassword) ? pwd : randomPassword));
        }
    }

    /**
     * Restarts the upgrade with the current upgradeId or savePath, without asking for confirmation
     * again.
     */
    private void onUpgradeClick(View v) {
        startUpgrade();
    }

    /**
     * Retry action given to the failed-upgrade dialog by onUpgradeError.
     */
    private void onRetryUpgradeClick(View v) {
        onUpgradeClick(v);
    }

    // 获取随机用户信息
    private void requestRandomUserInfo(){
        // Reads the capabilities without the extra flag used in loadDeviceData. Random credentials
        // are requested only when cellular support is true, the device has an enc token, the
        // device offers GetRandomUserInfo, and it is not a shared device. Any other case,
        // including a missing support key, builds the rows from local credentials through
        // updateAccountItems.
        DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (result.containsKey("net.cellular.support")){
                    if ((boolean)result.get("net.cellular.support") && !StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getScreenDevId())) && supportsRandomUser() && !DataCenter.getInstance().isSharedDevice(getScreenDevId())){
                        // The reply comes back as message 5131 with str "GetRandomUserInfo" and is
                        // handled by parseQureyRandomDevice or, with no payload, by hiding the
                        // rows.
                        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1020, "GetRandomUserInfo", -1, 8000, null, 0, 0);
                    }else {
                        updateAccountItems();
                    }
                }else {
                    updateAccountItems();
                }

            }
        });
    }

    /**
     * True when the SDK reports a positive ability value for OtherFunction/GetRandomUserInfo.
     */
    private boolean supportsRandomUser(){
        return FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/GetRandomUserInfo")> 0;
    }

    /**
     * Shows the chip channel index. A cached index of 0 or more is shown at once. A negative index
     * starts two parallel lookups: a signed HTTP query to the caps server and an EncyptChipInfo
     * command to the device. Both write the same row, and the later reply decides the final text.
     */
    private void loadChipVendorInfo(){
       int channelIndex =  DataCenter.getInstance().getChannelIndex(getScreenDevId());
       // Index 0 to 8 is labelled original, anything above 8 licensee. Example: 3 shows
       // "original(3)", 12 shows "licensee(12)".
       if (channelIndex >= 0){
           if (channelIndex <= 8){
                mDevDateSourceSl.setRightText("original(" + channelIndex + ")");
           }else {
               mDevDateSourceSl.setRightText("licensee("+ channelIndex +")");
           }
           mDevDateSourceSl.setVisibility(View.VISIBLE);
       }else {
           // The request is signed with the app's secret, UUID, key and move-card setting from
           // AppConfig, plus a fresh sequence id. The id and the signature both go into the URL
           // path, and the serial goes into the sn parameter.
           OkHttpClient client = new OkHttpClient();
           String SECRET = AppConfig.getValue(MyApplication.getInstance(), "APP_SECRET");
           String id = SequenceIdGenerator.generateId();
           String appUuid = AppConfig.getValue(MyApplication.getInstance(), "APP_UUID");
           String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");
           String moveCard = AppConfig.getValue(MyApplication.getInstance(), "APP_MOVECARD");
           // The move-card setting becomes an int only when AppUtils.isNumeric accepts it;
           // otherwise 0 is passed to the signer.
           int MOVE_CARD = 0;
           if (AppUtils.isNumeric(moveCard)) {
               MOVE_CARD = Integer.parseInt(moveCard);
           }
           String sign = null;
           Request request = null;
           try {
               // If signing or building the request throws, request stays null and the method
               // returns below, so neither the HTTP query nor the EncyptChipInfo command is sent.
               sign = SignUtil.sign(appUuid, appKey, SECRET, id, MOVE_CARD);
               String realPath = CountryManager.INSTANCE.getCapsUrl() + "/api/queryDevice/v2/"+id+"/"+sign+".caps?sn=" + getScreenDevId();
               request = new Request.Builder()
                       .url(realPath)
                       .addHeader("appKey", appKey)
                       .addHeader("uuid", appUuid)
                       .build();
           } catch (Exception e) {
               e.printStackTrace();
           }

           if (null == request){
               return;
           }
           // OkHttp runs the callback on a background thread, so every view or DataCenter update
           // below is posted to the main looper.
           client.newCall(request).enqueue(new Callback() {
               @Override
               public void onFailure(Call call, IOException e) {

               }

               @Override
               public void onResponse(Call call, Response response) throws IOException {
                   if (null == response){
                       return;
                   }
                   // The body is read once as a string and parsed with fastjson; any parse or
                   // lookup failure is caught and only printed.
                   String body = response.body().string();
                   try {
                       JSONObject jsonObject = JSON.parseObject(body);
                       if (null != jsonObject && jsonObject.containsKey("device")){
                           JSONObject device = jsonObject.getJSONObject("device");
                           if (null != device && device.containsKey("chipOemId")){
                               String chipOemId = device.getString("chipOemId");
                               if (!StringUtils.isStringNULL(chipOemId)){
                                   new Handler(Looper.getMainLooper()).post(new Runnable() {
                                       @Override
                                       public void run() {
                                           // The parsed index is cached in DataCenter, so the next
                                           // loadChipVendorInfo call takes the cached branch and
                                           // sends no request.
                                           int index = Integer.parseInt(chipOemId);
                                           DataCenter.getInstance().putChannelIndex(getScreenDevId(),index);

                                           if (index <= 8){
                                               mDevDateSourceSl.setRightText("original(" + index + ")");
                                           }else {
                                               mDevDateSourceSl.setRightText("licensee("+ index +")");
                                           }
                                           mDevDateSourceSl.setVisibility(View.VISIBLE);
                                       }
                                   });
                               }
                           }
                           // The manufacturer OEM id is stored both in DataCenter and in
                           // preferences, under a key made of a fixed prefix and the device id; it
                           // changes no view here.
                           if (null != device && device.containsKey("mfrsOemId")){
                               String mfrsOemId = device.getString("mfrsOemId");
                               if (!StringUtils.isStringNULL(mfrsOemId)){
                                   new Handler(Looper.getMainLooper()).post(new Runnable() {
                                       @Override
                                       public void run() {
                                           DataCenter.getInstance().putOemId(getScreenDevId(),mfrsOemId);
                                           PreferenceHelper.getInstance(DevAboutSettingActivity.this).putString("DEV_MFRS_OEM_ID"+getScreenDevId(),mfrsOemId);
                                       }
                                   });
                               }
                           }
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           });

           // The device's own chip report arrives as 5131 with str "EncyptChipInfo" and caches and
           // labels the index the same way as the HTTP reply.
           FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1020, "EncyptChipInfo", -1,
                   8000, null, 0, 0);
       }
    }

    // 解析
    private void parseQureyRandomDevice(String json){
        // Parses the GetRandomUserInfo reply. Both credentials are stored in the fields before Ret
        // is checked, so they keep the reply's values whatever the Ret. Ret 100 shows them in
        // formatted form, saves them through AppUtils.saveCredentials and shows the rows; Ret 205
        // hides the rows; other Ret values change no view.
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            int ret = jsonObject.getIntValue("Ret");
            JSONObject getRandomUserInfo = jsonObject.getJSONObject("GetRandomUserInfo");
            randomUserName = getRandomUserInfo.getString("UserName");
            randomPassword = getRandomUserInfo.getString("Password");

            if (ret == 100) {
                mDevUserSl.setRightText(AppUtils.formatText(randomUserName));
                mDevPwdSl.setRightText(AppUtils.formatText(randomPassword));
                AppUtils.saveCredentials(getScreenDevId(), randomUserName, randomPassword);
                updateRandomUserViews(true);
            } else if (ret == 205){
                updateRandomUserViews(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed reply, such as one without a GetRandomUserInfo object, throws here and
            // hides the user and password-change rows.
            updateRandomUserViews(false);
        }
    }

    /**
     * Shows or hides the user row and the change-password row together, and always sets the eye
     * icons so the toggle has its images.
     */
    private void updateRandomUserViews(boolean visible) {
        mDevUserSl.setVisibility(visible ? View.VISIBLE : View.GONE);
        mDevUserSl.setRightImageResource(new int[]{R.drawable.ic_vt_eye_nor, R.drawable.ic_vt_eye_sel});
        mDevModifyPwdSl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the account rows from local credentials. With no token, no user name, a shared device
     * or the default "admin" user, the change-password row is hidden and the password row too;
     * shared devices and devices with a token also lose the user row. Otherwise GetAllUser decides
     * visibility in handleAllUsers.
     */
    private void updateAccountItems() {
        String token = FunSDK.DevGetLocalEncToken(getScreenDevId());
        String userName = FunSDK.DevGetLocalUserName(getScreenDevId());
        String pwd = FunSDK.DevGetLocalPwd(getScreenDevId());
        // An empty stored user name is shown as the default "admin", in formatted form, before the
        // checks below.
        mDevUserSl.setRightText(AppUtils.formatText(TextUtils.isEmpty(userName) ? "admin" : userName));
        mDevUserSl.setVisibility(View.VISIBLE);
        // 列举用户名
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userName) || DataCenter.getInstance().isSharedDevice(getScreenDevId()) || "admin".equals(userName)) {
            mDevModifyPwdSl.setVisibility(View.GONE);
            // 是否是分享设备，或无授权码，或为默认用户
            if (DataCenter.getInstance().isSharedDevice(getScreenDevId())
                    || StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getScreenDevId()))
                    || TextUtils.isEmpty(userName) || "admin".equals(userName)) {
                // 隐藏密码
                mDevPwdSl.setVisibility(View.GONE);
                // 是否是分享设备
                if (DataCenter.getInstance().isSharedDevice(getScreenDevId())) {
                    mDevUserSl.setVisibility(View.GONE);
                }
                // 存在授权码
                if (!StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getScreenDevId()))) {
                    // 隐藏用户名
                    mDevUserSl.setVisibility(View.GONE);
                }
            } else {
                // Here the user row gets its eye icons, and its text follows the current eye
                // value: plain at 1, formatted otherwise.
                mDevUserSl.setVisibility(View.VISIBLE);
                mDevUserSl.setRightImageResource(new int[]{R.drawable.ic_vt_eye_nor, R.drawable.ic_vt_eye_sel});
                mDevUserSl.setRightImageVisibility(View.VISIBLE);
                if (mDevUserSl.getRightValue() == 1) {
                    mDevUserSl.setRightText(userName);
                } else {
                    mDevUserSl.setRightText(AppUtils.formatText(userName));
                }
                // The password row is shown only for a non-empty password other than "101"; in
                // that case the text follows the password row's own eye value.
                if (!TextUtils.isEmpty(pwd) && !"101".equals(pwd)) {
                    //当密码不为101时，显示密码
                    mDevPwdSl.setVisibility(View.VISIBLE);
                    if (mDevPwdSl.getRightValue() == 1) {
                        mDevPwdSl.setRightText(pwd);
                    } else {
                        mDevPwdSl.setRightText(AppUtils.formatText(pwd));
                    }
                } else {
                    mDevPwdSl.setVisibility(View.GONE);
                }
            }
        } else {
            //查询用户列表
            requestAllUsers(getScreenDevId());
            // Owned device with a token and a non-default user: the password row is hidden and the
            // eye starts closed (value 0), while the GetAllUser reply decides whether the user and
            // change-password rows stay.
            mDevPwdSl.setVisibility(View.GONE);
            mDevUserSl.setRightImageResource(new int[]{R.drawable.ic_vt_eye_nor, R.drawable.ic_vt_eye_sel});
            mDevUserSl.setRightImage(0);
            mDevUserSl.setRightImageVisibility(View.VISIBLE);
        }
        // The change-password row acts only through its normal click (onStatusChanged case
        // dev_pwd); its right-side click is turned off.
        mDevModifyPwdSl.setRightClickEnable(false);
    }

    // 生成二维码
    private void generateShareQrCode(String devId) {
        // Builds the QR content. With a known device and a private login, a DevShareQrCodeInfo is
        // filled, encrypted through EncGeneralDevInfo and kept in shareInfo. For an owned device
        // the payload is saved on the server first, and the QR code is drawn when the 5203 reply
        // arrives. Otherwise the content is drawn at once.
        String localPwd = FunSDK.DevGetLocalPwd(devId);
        String localUser = FunSDK.DevGetLocalUserName(devId);
        SDBDeviceInfo mSdk = DataCenter.getInstance().getDeviceByMac(devId);
        String content;
        if (mSdk != null&&DataCenter.getInstance().isPrivateLogin(this)) {
            String userId= FunSDK.GetFunStrAttr(12);
            DevShareQrCodeInfo devShareQrCodeInfo = new DevShareQrCodeInfo();
            devShareQrCodeInfo.setDevType(mSdk.st_7_nType);
            devShareQrCodeInfo.setUserId(userId);
            devShareQrCodeInfo.setLoginName(TextUtils.isEmpty(localUser)?"admin":localUser);
            devShareQrCodeInfo.setPwd(localPwd);
            devShareQrCodeInfo.setDevId(devId);
            // The share time is in whole seconds: System.currentTimeMillis() divided by 1000.
            devShareQrCodeInfo.setShareTimes(System.currentTimeMillis()/1000);
            boolean isShowVideoCall = PreferenceHelper.getInstance(this).getBoolean("is_support_video_call_" + devId, false);
            // DP_VideoCall is added to the granted permissions when the stored per-device
            // video-call flag is set or the device reports SupportVideoTalkV2.
            if (isShowVideoCall || FunSDK.GetDevAbility(devId, "OtherFunction/SupportVideoTalkV2") > 0) {
                devShareQrCodeInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo,DP_VideoCall");
            } else {
                devShareQrCodeInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo");
            }
            // The device enc token is embedded only when one exists, so the payload has no dt
            // field for devices without a token.
            if (!TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId))) {
                devShareQrCodeInfo.setDt(FunSDK.DevGetLocalEncToken(devId));
            }
            devShareQrCodeInfo.setDevName(mSdk.getDevName());
            XMUserInfoBean mUserInfoBean = DataCenter.getInstance().getUserInfo();
            if (mUserInfoBean != null) {
                String username = AppUtils.encodeUserName(mUserInfoBean.getUsername());
                devShareQrCodeInfo.setUsername(username);
            }

            shareInfo = FunSDK.EncGeneralDevInfo(JSON.toJSONString(devShareQrCodeInfo));

            content = "https://d.devshare.example/CSee?shareInfo=" + shareInfo;
            // 不是分享设备
            if (!mSdk.isSharedDev()) {
                // 二维码在保存结果返回后生成
                FunSDK.SysAppInfoSave(initFunSdkId(), shareInfo, 1000 * 60 * 30, 0);
                // Returns without drawing: OnFunSDKResult case 5203 renders the QR code from the
                // saved key, or from shareInfo if the save failed.
                return;
            }
            // 如果是共享设备
            // 隐藏二维码
            findViewById(R.id.sn_core_fl).setVisibility(View.GONE);
        } else {
            // 通产生成二维码
            content = FunSDK.EncDevInfo(devId, (TextUtils.isEmpty(localUser) ? "admin" : localUser), localPwd, mSdk != null ? mSdk.st_7_nType : DataCenter.getInstance().getIpcVersion());
        }
        // Reached for shared devices (their QR frame was hidden just above, but the image is still
        // set) and for the non-private path, where EncDevInfo encodes the id, the user (default
        // "admin"), the password and the device type, or the IPC version when the device is
        // unknown.
        renderQrCode(content);
    }

    /**
     * The reply is 5131 with str "GetAllUser" and is parsed by handleAllUsers.
     */
    private void requestAllUsers(String devId) {
        FunSDK.DevCmdGeneral(initFunSdkId(), devId, 1472,
                "GetAllUser", -1, 8000, null, -1, 0);
    }

    //解析 userlist
    private void handleAllUsers(byte[] jsonData) {
        // Scans the device's Users array for an entry whose Name equals the local user name
        // (default "admin") and whose Password equals DevMD5Encrypt of the local password. Any
        // match shows the user and change-password rows; no match hides both.
        try {
            String json = BytesUtils.bytesToString(jsonData);
            JSONObject jsonObject = JSON.parseObject(json);
            JSONArray users = (JSONArray) jsonObject.get("Users");
            boolean isSucc = false;
            for (Object user : users) {
                JSONObject userJson = (JSONObject) user;
                String name = userJson.getString("Name");
                String password = userJson.getString("Password");
                // The device returns hashed passwords, so the local password is hashed with the
                // SDK's DevMD5Encrypt before comparing; it is recomputed for each entry but does
                // not change.
                String pwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(getScreenDevId()));
                String localUserName = FunSDK.DevGetLocalUserName(getScreenDevId());
                if (StringUtils.isStringNULL(localUserName)) {
                    localUserName = "admin";
                }
                FunSDK.Log("GetAllUser result 1 userName:" + localUserName);
                if (StringUtils.contrast(localUserName, name) && StringUtils.contrast(pwd, password)) {
                    isSucc = true;
                }
            }
            if (!isSucc) {
                mDevUserSl.setVisibility(View.GONE);
                mDevModifyPwdSl.setVisibility(View.GONE);
            } else {
                mDevUserSl.setVisibility(View.VISIBLE);
                mDevModifyPwdSl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A missing Users array or a bad payload lands here and hides the password and
            // change-password rows; the user row keeps whatever visibility it had.
            e.printStackTrace();
            mDevPwdSl.setVisibility(View.GONE);
            mDevModifyPwdSl.setVisibility(View.GONE);
            FunSDK.Log("GetAllUser result error:" + e.toString());
        }
    }

    /**
     * Central dispatcher for every FunSDK reply sent with this activity's id: msg.what picks the
     * reply kind, arg1 is its result (negative means failure), and msgContent.str names the config
     * or command. It returns 0 in every case.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every SDK reply dismisses the bar shown in onRefresh. The first reply to arrive hides it,
        // even though other requests are still pending.
        getBarHelper().dismiss();
        switch (msg.what) {
            // Either of these codes fails the running upgrade and shows the retry dialog.
            case 5103:
            case 5114:
                onUpgradeError(-1);
                break;
            // Update-check reply from DevCheckUpgradeAllNet: the spinner hides, and arg1 becomes
            // upgradeId unless it is negative.
            case 5125: {
                progressView.setVisibility(View.GONE);
                // A failed check disables the update text, then showAlreadyLatest switches it to
                // the local-update prompt.
                if (msg.arg1 < 0) {
                    videoUpdateText.setText(FunSDK.TS("get_update_failure"));
                    videoUpdateText.setEnabled(false);
                    showAlreadyLatest();
                    break;
                }
                // For upgradeId 0 the push manager is also asked to check. Devices with deviceType
                // 0 or 1 get a disabled "already latest" row; all others are offered a local file
                // upgrade.
                upgradeId = msg.arg1;
                if (upgradeId == 0) {
                    // 更新最新
                    updateManager.checkUpdate(getScreenDevId());
                    if (deviceInfo.deviceType == 0 || deviceInfo.deviceType == 1) {
                        videoUpdateLayout.setEnabled(false);
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        videoUpdateText.setCompoundDrawables(null, null, null, null);
                    } else {
                        showAlreadyLatest();
                    }
                } else if (upgradeId == 1){
                    // 更新可用
                    videoUpdateText.setEnabled(true);
                    videoUpdateText.setText(FunSDK.TS("click_update"));
                    videoUpdateText.setCompoundDrawables(getBoundedDrawable(R.drawable.down2_normal), null, null, null);
                } else {
                    // Any upgradeId other than 0 and 1 is still offered as "click update", except
                    // on deviceType 0 or 1, where the row is disabled with a cannot-update hint.
                    if (deviceInfo.deviceType == 0 || deviceInfo.deviceType == 1) {
                        videoUpdateLayout.setEnabled(false);
                        videoUpdateText.setText(FunSDK.TS("Can_not_update_tips"));
                        videoUpdateText.setCompoundDrawables(null, null, null, null);
                    } else {
                        videoUpdateText.setEnabled(true);
                        videoUpdateText.setText(FunSDK.TS("click_update"));
                        videoUpdateText.setCompoundDrawables(getBoundedDrawable(R.drawable.down2_normal), null, null, null);
                    }
                }
            } break;
            case 5131: {
                // Device clock reply: on failure or an empty payload the clock starts from the
                // phone's time, so the clock view always runs.
                if ("OPTimeQuery".equals(msgContent.str)){
                    if (msg.arg1 < 0 || msgContent.pData == null) {
                        mSyncTime.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        mSyncTime.startClock();
                    } else {
                        try {
                            // OPTimeQuery holds a "yyyy-MM-dd HH:mm:ss" string, parsed in the
                            // phone's default time zone. Only a successful parse is followed by
                            // the fish-lens request; a parse failure is caught, leaving the clock
                            // and production-address row unchanged.
                            JSONObject  jsonObject = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                            String timestamp = jsonObject.getString("OPTimeQuery");
                            if (timestamp != null) {
                                // 创建一个SimpleDateFormat对象
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                // 解析时间字符串为Date对象
                                Date date = inputFormat.parse(timestamp);

                                // 获取时间戳
                                long timestampInMillis = date.getTime();

                                mSyncTime.setDevSysTime(timestampInMillis);
                                mSyncTime.startClock();
                            }
                            // 是否有鱼眼镜头
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.FishLensParam", 1024, -1, 8000, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "SystemInfoEx")) {
                    // SystemInfoEx reply, requested after SystemFunction: it sets the MCU version
                    // text. When a secondary version exists, it replaces the single software row
                    // with the two-version layout.
                    if (msgContent.pData != null) {
                        String json = BytesUtils.bytesToString(msgContent.pData);
                        if (mConfigData.getDataObj(json, SystemInfoExBean.class)) {
                            SystemInfoExBean systemInfoExBean = (SystemInfoExBean) mConfigData.getObj();
                            if (null != systemInfoExBean){
                                mDevMcuVersionSl.setRightText(systemInfoExBean.getMcuVersion());
                                // The secondary version goes in the first slot and the main
                                // software version from systemInfo in the second; the second slot
                                // stays blank if SystemInfo has not arrived yet.
                                if (!StringUtils.isStringNULL(systemInfoExBean.getSecondaryVersion())){
                                    mLayoutTwoSoft.setVisibility(View.VISIBLE);
                                    mDevSoftSl.setVisibility(View.GONE);
                                    mTvFirstVersion.setText(systemInfoExBean.getSecondaryVersion());
                                    if (null != systemInfo){
                                        mTvTwoVersion.setText(systemInfo.getSoftWareVersion());
                                    }
                                }else {
                                    mLayoutTwoSoft.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                }else if (StringUtils.contrast(msgContent.str, "EncyptChipInfo")){
                    // Device chip report: the OEM id is cached and labelled with the same 0 to 8
                    // original, above 8 licensee rule as loadChipVendorInfo.
                    if (msg.arg1 >= 0){
                        if (null != msgContent.pData){
                            if (mConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), EncyptChipInfoBean.class)){
                                EncyptChipInfoBean o = (EncyptChipInfoBean)mConfigData.getObj();
                                if (o != null){
                                    DataCenter.getInstance().putChannelIndex(getScreenDevId(),o.getoEMID());
                                    if (o.getoEMID() <= 8){
                                        mDevDateSourceSl.setRightText("original(" + o.getoEMID() + ")");
                                    }else {
                                        mDevDateSourceSl.setRightText("licensee("+ o.getoEMID() +")");
                                    }
                                    mDevDateSourceSl.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }else if (StringUtils.contrast(msgContent.str, "GetAllUser")) {
                    // A GetAllUser reply without a payload changes no rows.
                    if (msgContent.pData != null) {
                        handleAllUsers(msgContent.pData);
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUserInfo")) {
                    // A GetRandomUserInfo reply without a payload hides the user and
                    // change-password rows.
                    if (msgContent.pData != null) {
                        String json = BytesUtils.bytesToString(msgContent.pData);
                        parseQureyRandomDevice(json);
                    } else {
                        updateRandomUserViews(false);
                    }
                }
            } break;
            // Connection-type reply: a non-negative arg1 overwrites deviceInfo.deviceType, which
            // drives the mode label and the update row.
            case 5151: {
                if (msg.arg1 >= 0) {
                    deviceInfo.deviceType = msg.arg1;
                    updateNetModeText();
                }
            }
            break;
            // Reply to SysAppInfoSave from generateShareQrCode. On success, msgContent.str is JSON
            // with data.key, and the QR code encodes that key.
            case 5203: {
                // 分享信息保存结果，生成分享二维码
                if (msg.arg1 >= 0) {
                    try {
                        org.json.JSONObject result = new org.json.JSONObject(msgContent.str);
                        if (result.has("data")) {
                            org.json.JSONObject data = result.optJSONObject("data");
                            if (data != null) {
                                renderQrCode("https://d.devshare.example/CSee?shareKey=" + data.optString("key"));
                                return 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the save failed, the JSON had no data object, or parsing threw: the
                // QR code then carries the full encrypted shareInfo.
                renderQrCode("https://d.devshare.example/CSee?shareInfo=" + shareInfo);
            } break;
            case 5119: {
                // Upgrade-start reply: a negative arg1 fails the upgrade; otherwise a spoken
                // warning in Vietnamese, Japanese or the default language is played along with a
                // localized message.
                if (msg.arg1 < 0) {
                    onUpgradeError(msg.arg1);
                } else if (isVietnamese()) {
                    playAlertSound(R.raw.update_vita, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                } else if (isJapanese()) {
                    playAlertSound(R.raw.update_ja, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                } else {
                    playAlertSound(R.raw.update, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                }
            } break;
            // Progress reply: arg1 is the step (1 to 3, or 10 for the final result) and arg2 the
            // step's percent. Each step fills one third of the dialog, and each in-range report
            // resets the watchdog.
            case 5120: {
                // 升级进度，arg1 为升级步骤
                if (msg.arg1 == 1) {
                    if (mDialog.isShowing()) {
                        int percent = msg.arg2;
                        // A percent outside 0 to 100 counts as an error code: the upgrade fails
                        // and a failure event is reported with the code and step.
                        if (percent < 0 || percent > 100) {
                            // 执行升级失败的操作
                            onUpgradeError(msg.arg2);
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL)
                                    .addParam("error_code_str", msg.arg2 + "")
                                    .addParam("dev_update_step", msg.arg1 + "")
                                    .report();
                        } else if (percent != 100){
                            // Step 1 maps to 0 to 33 by integer division. Example: 50 percent
                            // gives 50 / 3 = 16. A report of exactly 100 is skipped, so it neither
                            // moves the bar nor resets the watchdog.
                            mDialog.setProgress(percent / 3);
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                } else if (msg.arg1 == 2) {
                    if (mDialog.isShowing()) {
                        int percent = msg.arg2;
                        if (percent < 0 || percent > 100) {
                            // 执行升级失败的操作
                            onUpgradeError(msg.arg2);
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL)
                                    .addParam("error_code_str", msg.arg2 + "")
                                    .addParam("dev_update_step", msg.arg1 + "")
                                    .report();
                        } else if (percent != 100) {
                            // Step 2 starts at 33. Example: 60 percent gives 33 + 20 = 53. As in
                            // step 1, 100 is skipped.
                            mDialog.setProgress(33 + percent / 3);
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                } else if (msg.arg1 == 3) {
                    if (mDialog.isShowing()) {
                        int percent = msg.arg2;
                        if (percent < 0 || percent > 100) {
                            // 执行升级失败的操作
                            onUpgradeError(msg.arg2);
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL)
                                    .addParam("error_code_str", msg.arg2 + "")
                                    .addParam("dev_update_step", msg.arg1 + "")
                                    .report();
                        } else {
                            // Step 3 starts at 66 and, unlike steps 1 and 2, accepts 100. Example:
                            // 100 percent gives 66 + 33 = 99.
                            mDialog.setProgress(66 + percent / 3);
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                } else if (msg.arg1 == 10) {
                    // Final result: a negative arg2 is a failure and is reported before the error
                    // dialog. Success only counts while the progress dialog is showing.
                    if (msg.arg2 < 0) {
                        // 升级失败
                        new EventTracker(AppEvent.DEV_UPDATE_FAIL)
                                .addParam("error_code_str", msg.arg2 + "")
                                .addParam("dev_update_step", msg.arg1 + "")
                                .report();
                        onUpgradeError(msg.arg2);
                    } else if (mDialog.isShowing()) {
                        // 升级成功
                        new EventTracker(AppEvent.DEV_UPDATE_SUCCESS).report();
                        // After success the row shows latest, the watchdog stops, the device is
                        // logged out and the cache directory is emptied. The success dialog's
                        // button then closes the screen through onFinishClick.
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        upgradeId = 0;
                        mainHandler.removeCallbacks(upgradeChecker);
                        // 登出设备
                        DataCenter.getInstance().logoutDevice(initFunSdkId(), 0);
                        //升级成功后，清除缓存
                        FileUtils.clearDirectoryContents(new File(MyApplication.appUuid));
                        mDialog.showUpgradeSuccess(this::onFinishClick);
                    }
                }
            }
            // 不 break，继续按配置结果处理
            case 5128: {
                // Config reply. A failed Camera.FishLensParam only hides the production-address
                // row; every other failure goes to ErrorHandler. Success is routed by config name.
                if (msg.arg1 < 0) {
                    if ("Camera.FishLensParam".equals(msgContent.str)) {
                        // 删除该项
                        mDevProductionAddress.setVisibility(View.GONE);
                        break;
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if (msgContent.pData != null) {
                    // SystemInfo is stored, registered in DataCenter under its serial with arg2,
                    // and shown by refreshDeviceInfoViews, which also builds the share QR code.
                    if (msgContent.str.equals("SystemInfo")) {
                        if (mConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) mConfigData.getObj();
                            DataCenter.getInstance().setSystemInfoWithValue(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                            refreshDeviceInfoViews();
                        }
                    } else if (msgContent.str.equals("Camera.FishLensParam")) {
                        // Only the first lens entry is read: its non-empty PCMac is shown as the
                        // production address; a null entry or an empty PCMac hides the row. An
                        // empty list leaves the row as it was.
                        if (mConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), FishLensParam.class)) {
                            fishLensParams = (ArrayList<FishLensParam>) mConfigData.getObj();
                            if (fishLensParams != null) {
                                if (!fishLensParams.isEmpty()) {
                                    FishLensParam param = fishLensParams.get(0);
                                    if (param != null && param.getPCMac() != null && !"".equals(param.getPCMac())) {
                                        mDevProductionAddress.setRightText(param.getPCMac());
                                        mDevProductionAddress.setVisibility(View.VISIBLE);
                                    } else {
                                        mDevProductionAddress.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
                        // After General.Location is parsed, System.TimeZone is requested again so
                        // the summer-time suffix can be added.
                        if (mConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), LocationBean.class)) {
                            location = (LocationBean) mConfigData.getObj();
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "System.TimeZone", 1024, -1, 8000, 0);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                        // Shows the row once a time zone parses; getTimeZoneLabel turns timeMin
                        // into the label.
                        if (mConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), TimeZoneBean.class)) {
                            TimeZoneBean timeZone = (TimeZoneBean) mConfigData.getObj();
                            if (timeZone != null) {
                                mDevTimeZoneSl.setVisibility(View.VISIBLE);
                                // The summer-time suffix appears only if General.Location has
                                // already been parsed with rule "On". When General.Location
                                // arrives, System.TimeZone is read again so the label is
                                // refreshed.
                                if (location != null && StringUtils.contrast(location.getdSTRule(), "On")) {
                                    mDevTimeZoneSl.setRightText(getTimeZoneLabel(timeZone.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                } else {
                                    mDevTimeZoneSl.setRightText(getTimeZoneLabel(timeZone.timeMin));
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "SystemFunction")
                            && mConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                        // The MCU row is shown only with SupportGetMcuVersion. SystemInfoEx is
                        // requested when either the MCU flag or the secondary-version ability is
                        // present, because that reply carries both values.
                        SystemFunctionBean systemFunction = (SystemFunctionBean) mConfigData.getObj();
                        if (null != systemFunction && (systemFunction.OtherFunction.SupportGetMcuVersion || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportGetSecondaryVersion") > 0)){
                            mDevMcuVersionSl.setVisibility(systemFunction.OtherFunction.SupportGetMcuVersion?View.VISIBLE:View.GONE);
                            // 这里多获取次版本
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1020, "SystemInfoEx", -1, 8000, null, 0, 0);
                        }
                    }
                }
            } break;
            // Set-config reply for reset and time sync; any failure goes to ErrorHandler.
            case 5129:
            {
                if (msg.arg1 >= 0) {
                    if (msgContent.str.equals("OPDefaultConfig")) {
                        // Device types that DeviceTypes does not list are sent an explicit Reboot
                        // after the reset; listed types only get the success toast. Both paths
                        // then close every activity except MainActivity and open it.
                        if (!DeviceTypes.isSupported(DataCenter.getInstance().getDeviceType(getScreenDevId()))) {
                            JSONObject jsobObj = new JSONObject();
                            jsobObj.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1450, "OPMachine", 1024, 8000,
                                    HandleConfigData.getSendData("OPMachine", "0x01", jsobObj).getBytes(), -1, 0);
                            Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                        }
                        ((MyApplication) this.getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
                        startActivity(new Intent(this, MainActivity.class));
                    } else if (msgContent.str.equals("OPTimeSetting")) {
                        // After a time sync the clock restarts from the phone's time, and the time
                        // zone is read again so its row matches what was sent.
                        mSyncTime.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        mSyncTime.startClock();
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "System.TimeZone", 1024, -1, 8000, 0);
                        Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }
            } break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 刷新设备信息
     */
    private void refreshDeviceInfoViews() {
        // Fills the rows from systemInfo and enables the reset button. The model row falls back to
        // the hardware string when DeviceModel is null or empty.
        if (null != systemInfo) {
            setViewEnabled(R.id.about_tip, true);
            String serialNo = systemInfo.getSerialNo();
            // The copy button shows the serial as formatted by AppUtils.formatSerialNo; the copy
            // action itself uses the raw serial.
            btnSnCopy.setLeftText(AppUtils.formatSerialNo(serialNo));
            if (systemInfo.getDeviceModel() != null && !systemInfo.getDeviceModel().equals("")) {
                mDevVersionSl.setRightText(systemInfo.getDeviceModel());
            } else {
                mDevVersionSl.setRightText(systemInfo.getHardWare());
            }
            mDevSoftSl.setRightText(systemInfo.getSoftWareVersion());

            mDevDateSl.setRightText(systemInfo.getBuildTime());
            // The run-time string is converted to seconds and split by AppUtils.splitRunTime;
            // elements 0, 1 and 2 are shown with the day, hour and minute labels.
            int times = BytesUtils.toSeconds(systemInfo.getDeviceRunTime());
            int[] times_split = AppUtils.splitRunTime(times);
            long upSeconds = times_split[0];
            String runDay = upSeconds + FunSDK.TS("day");
            String runHour = times_split[1] + FunSDK.TS("hour");
            String runMin = times_split[2] + FunSDK.TS("minute");
            mDevRunTimeSl.setRightText(runDay + runHour + runMin);

            // The share QR code is rebuilt on every SystemInfo reply, keyed by the serial number.
            generateShareQrCode(serialNo);

            // 解析软件版本
            String version = systemInfo.getSoftWareVersion();
            if (version != null) {
                String[] sp = version.split("\\.");
                if (sp.length >= 4) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 3; i < sp.length; i++) {
                        sb.append(sp[i]);
                    }
                }
            }
        }
        // Runs even when systemInfo is null, so the mode row reflects deviceInfo.deviceType either
        // way.
        updateNetModeText();
    }

    /**
     * 设置连接模式
     */
    private void updateNetModeText() {
        // Maps deviceType to a label: 0 P2P, 1 transmit, 5 RPS, 6 RTS P2P, 7 RTS proxy. Any other
        // value, such as 2, shows "IP".
        int deviceType = deviceInfo.deviceType;
        if (deviceType == 0) {
            mDevNetModeSl.setRightText(FunSDK.TS("P2P_Mode"));
        } else if (deviceType == 1) {
            mDevNetModeSl.setRightText(FunSDK.TS("Transmit_Mode"));
        } else if (deviceType == 5) {
            mDevNetModeSl.setRightText(FunSDK.TS("RPS"));
        } else if (deviceType == 6) {
            mDevNetModeSl.setRightText(FunSDK.TS("RTS P2P"));
        } else if (deviceType == 7) {
            mDevNetModeSl.setRightText(FunSDK.TS("RTS Proxy"));
        } else {
            mDevNetModeSl.setRightText("IP");
        }
    }

    //渲染二维码
    private void renderQrCode(String content) {
        // Encodes UTF-8 content with zero margin into a square QR code with the logo in the
        // middle. The side is 90 percent of the screen width: for 1080 px it is (int)(0.9 * 1080)
        // = 972 px.
        try {
            // 增加零边距
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // 指定字符编码
            hints.put(EncodeHintType.CHARACTER_SET, com.google.zxing.common.CharacterSetECI.UTF8);
            // 设置图片的边距
            hints.put(EncodeHintType.MARGIN, 0);
            int qrCodeSize = (int) (0.9 * AppUtils.getScreenWidth(DevAboutSettingActivity.this));
            Bitmap bitmap = DeviceBaseActivity.createQrCodeWithLogo(content, logo, BarcodeFormat.QR_CODE, qrCodeSize, hints);
            // A null bitmap clears the image; a recycled bitmap is not set, so the previous image
            // stays.
            if (bitmap == null) {
                mImgSnCore.setImageBitmap(null);
            } else if (!bitmap.isRecycled()) {
                mImgSnCore.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(boolean isNotifyFlush) {
        // OPTimeQuery is sent even when deviceInfo is null; the rest runs only with a device, and
        // a missing device closes the screen.
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        if (null != deviceInfo) {
            // The progress bar shown here is dismissed by the first reply of any kind in
            // OnFunSDKResult.
            getBarHelper().show();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "System.TimeZone", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigJsonWithoutCache(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, null, 0, 8000, 0);
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemFunction", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "General.Location", 1024, -1, 8000, 0);
            FunSDK.DevGetConnectType(initFunSdkId(), getScreenDevId(), 0);
            // 加载芯片信息
            loadChipVendorInfo();
            // The check reply (5125) sets upgradeId and the update row; until it arrives, onUpdate
            // does nothing because upgradeId is still -1.
            FunSDK.DevCheckUpgradeAllNet(initFunSdkId(), getScreenDevId(), 0);
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Grey while pressed and white again on release or cancel; returning false lets the view's
        // own click handling run.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;

            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;

            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Request code for a file path returned through onActivityResult; fragment selections arrive
     * instead through onPathSelected.
     */
    private static final int REQUEST_FILE_SELECT = 4;

    /**
     * Request code for the password-change screen; on RESULT_OK the rows are refilled from the
     * stored credentials.
     */
    private static final int REQUEST_DEV_USERNAME_PASSWORD = 5;

    private TextView videoUpdateText;
    private RelativeLayout videoUpdateLayout;

    /**
     * Clears the cache directory first. A positive upgradeId goes straight to the confirmation
     * dialog, 0 opens the .bin picker, and -1 (no check reply yet) does nothing after the clear.
     */
    public void onUpdate(View v) {
        FileUtils.clearDirectoryContents(new File(MyApplication.appUuid));

        // 检测是否存在新版本
        if (upgradeId > 0) {
            showUpgradeDialog(); // 执行升级操作
        } else if (upgradeId == 0){
            // From API 33 no storage permission is requested before the picker; older versions
            // request WRITE_EXTERNAL_STORAGE first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //文件读写权限改变
               showFileManager();
            } else {
                // 执行选择本地文件升级字符
                requestPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                    @Override
                    public void onResult(Permission result) {
                        // The picker opens whatever Permission result is delivered to this
                        // listener.
                        showFileManager();
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            }

        }
    }

    /**
     * Adds the picker, filtered to .bin files, on top of the root layout and on the back stack, so
     * Back removes it and returns to this screen.
     */
    private void showFileManager() {
        FileManagerFragment fileManager = FileManagerFragment.newInstance(null, ".bin");
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out)
                .add(R.id.layoutRoot, fileManager)
                .addToBackStack(FileManagerFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read without a null check; RESULT_OK for this request is expected to carry the
        // save_path extra.
        if (requestCode == REQUEST_FILE_SELECT && resultCode == RESULT_OK) {
            // 获取选择的文件路径
            savePath = data.getStringExtra("save_path");

            File fileTmp = new File(savePath);
            // Only a directory whose name does not end in .bin is rejected; any other path goes on
            // to the confirmation dialog.
            if (!savePath.endsWith(".bin") && fileTmp.isDirectory()) {
                return;
            }

            // The dialog is posted 100 ms later on a Handler for the current thread's looper
            // rather than shown straight away.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showUpgradeDialog();
                }
            }, 100);
        } else if (requestCode == REQUEST_DEV_USERNAME_PASSWORD && resultCode == RESULT_OK) {
            // The change-password row receives the stored password as its right text, and the user
            // row the plain stored user name.
            mDevUserSl.setRightText(FunSDK.DevGetLocalUserName(getScreenDevId()));
            mDevModifyPwdSl.setRightText(FunSDK.DevGetLocalPwd(getScreenDevId()));
        }
    }

    /**
     * Path from FileManagerFragment: stored in savePath and checked with the same directory rule
     * as onActivityResult before the delayed dialog.
     */
    @Override
    public void onPathSelected(String path) {
        savePath = path;

        File fileTmp = new File(savePath);
        if (!savePath.endsWith(".bin") && fileTmp.isDirectory()) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                showUpgradeDialog();
            }
        }, 100);
    }

    /**
     * Confirmation dialog for both online and file upgrades. Only the right button starts the
     * upgrade; every button dismisses the dialog.
     */
    private void showUpgradeDialog() {
       UpgradePromptDialog dialog = new UpgradePromptDialog(this);
       dialog.setButtonClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (v.getId() == R.id.right_btn) {
                  // 升级回调
                   if (mDialog == null) {
                       return;
                   }
                   // Order matters: the progress dialog must show before the SDK is called,
                   // because progress replies are ignored while it is not showing. lastUpdateTime
                   // is set before the watchdog's first run 2000 ms later.
                   mDialog.show(DevAboutSettingActivity.this);
                   lastUpdateTime = System.currentTimeMillis();
                   mainHandler.postDelayed(upgradeChecker, 2000);
                   // Reset stays disabled during the upgrade; onUpgradeError enables it again.
                   setViewEnabled(R.id.about_tip, false);
                   // 统计
                   new EventTracker(AppEvent.CLICK_DEV_UPDATE_DIALOG).report();
                   // A positive upgradeId starts the online upgrade; otherwise the file at
                   // savePath is sent.
                   if (upgradeId > 0) {
                       FunSDK.DevStartUpgrade(initFunSdkId(), getScreenDevId(), upgradeId, 0);
                   } else {
                       FunSDK.DevStartUpgradeByFile(initFunSdkId(), getScreenDevId(), savePath, 0);
                   }
                   // The screen is kept on for the rest of the upgrade. The lock is released in
                   // onDestroy, or when a new one is taken.
                   acquireScreenWakeLock();
                   updateManager.checkUpdate(getScreenDevId());
               }
               dialog.dismiss();
           }
       });
       dialog.setRightButtonText(FunSDK.TS("click_now"));
       dialog.setLeftButtonText(FunSDK.TS("click_later"));
       dialog.showAllButtons();
       dialog.setContentText(FunSDK.TS("firmware_update_prompt"));
       dialog.setTitle(FunSDK.TS("Important_Hints"));
       // The dialog size is 80 percent of the screen width and 50 percent of its height, both
       // truncated to int.
       dialog.setSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
       dialog.showIfOwner(this);
        new EventTracker(AppEvent.SHOW_DEV_UPDATE_DIALOG).report();
    }

    /**
     * Releases the wake lock, stops the watchdog and unregisters from the push manager, so none of
     * them outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        mainHandler.removeCallbacks(upgradeChecker);
        updateManager.unregister(this);
    }

    /**
     * 显示回调错误
     * @param errorCode 错误码
     */
    private void onUpgradeError(int errorCode) {
        // Shared failure path for timeouts, negative codes and out-of-range progress: reset is
        // enabled again, the dialog switches to a failed state whose retry calls startUpgrade, and
        // the watchdog stops.
        setViewEnabled(R.id.about_tip, true);
        // 弹出重试界面
        mDialog.showUpgradeFailed(this::onRetryUpgradeClick);
        mainHandler.removeCallbacks(upgradeChecker);
    }

    @Override
    public void onFirmwareInfo(String devSN, DevFirmwareInfoBean devInfo) {

    }

    /**
     * Retry path: starts the upgrade with the same upgradeId or savePath as before and restarts
     * the watchdog. Unlike the confirmation path, it takes no wake lock and leaves the reset
     * button as onUpgradeError left it.
     */
    private void startUpgrade() {
        new EventTracker(AppEvent.CLICK_DEV_UPDATE_DIALOG).report();
        if (upgradeId > 0) {
            FunSDK.DevStartUpgrade(initFunSdkId(), getScreenDevId(), upgradeId, 0);
        } else {
            FunSDK.DevStartUpgradeByFile(initFunSdkId(), getScreenDevId(), savePath, 0);
        }
        // The progress dialog is fetched and shown after the SDK call here, the reverse of the
        // confirmation path's order.
        mDialog = DialogUtils.UpgradeProgressDialog.getInstance();
        mDialog.show(DevAboutSettingActivity.this);
        lastUpdateTime = System.currentTimeMillis();
        mainHandler.postDelayed(upgradeChecker, 2000);
    }

    // 展示 已经是最新
    private void showAlreadyLatest() {
        // Replaces the update text with the local-update prompt and a folder icon, inviting the
        // user to pick a .bin file.
        videoUpdateText.setText(FunSDK.TS("already_latest_local_update"));
        videoUpdateText.setCompoundDrawables(getBoundedDrawable(R.drawable.xm_ui_lib_folder), null, null, null);
    }

    /**
     * Click dispatcher for the rows this activity registered: reset, time sync, reboot and
     * password change. The first three ask for confirmation first.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onStatusChanged(int viewId) {
        switch (viewId) {
            case R.id.about_tip:// 重置设备
                CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {// 恢复出厂设置
                    @Override
                    public void onClick(View v) {
                        // The non-cancelable bar stays until the reset reply; setAllConfig(1)
                        // marks every config for default restore, and the reply arrives as 5129
                        // with "OPDefaultConfig".
                        getBarHelper().show();
                        getBarHelper().setCancelable(false);
                        defaultConfig.setAllConfig(1);
                        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "OPDefaultConfig",
                                HandleConfigData.getSendData("OPDefaultConfig", "0x1", defaultConfig),
                                -1, 20000, 0);
                    }
                }, null);
                break;
            case R.id.auto_synctime:// 提示是否同步时间
                CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Location is sent before the time and may still be null if
                        // General.Location has not been read; the time reply arrives as 5129 with
                        // "OPTimeSetting".
                        setDeviceLocation(initFunSdkId(), getScreenDevId(), location);
                        setDeviceTime(initFunSdkId(), getScreenDevId());
                    }
                }, null);
                break;
            case R.id.reboot_dev: {// 提示是否重启
                CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("Sure_to_restart_device"),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The reboot command is sent and the app returns to MainActivity
                                // right away, without waiting for the device to answer.
                                JSONObject jsobObj = new JSONObject();
                                jsobObj.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1450, "OPMachine", 1024, 8000,
                                        HandleConfigData.getSendData("OPMachine", "0x01", jsobObj).getBytes(), -1, 0);
                                Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                ((MyApplication) DevAboutSettingActivity.this.getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
                                startActivity(new Intent(DevAboutSettingActivity.this, MainActivity.class));
                            }
                        }, null);
            }
                break;
            case R.id.dev_pwd:
                // The random credentials, possibly empty, go to the password-change screen; its
                // RESULT_OK is handled in onActivityResult.
                Intent modifyPwdIntent = new Intent(this, AboutDevModifyPwdActivity.class);
                modifyPwdIntent.putExtra("mTemPassword",randomPassword);
                modifyPwdIntent.putExtra("mTemUserName",randomUserName);
                startActivityForResult(modifyPwdIntent, REQUEST_DEV_USERNAME_PASSWORD);
                break;
            default:
                break;
        }
    }

}
