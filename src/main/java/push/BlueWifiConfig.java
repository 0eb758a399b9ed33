/*
 * Provisions a device's Wi-Fi over Bluetooth LE and then adds the device to the user's account
 * through FunSDK. startBleSearch scans every 30 s and fills a picker; choosing a device connects
 * over BLE, sends the SSID and password, starts a 180 s countdown and, in parallel, asks the cloud
 * for the product's properties. Device frames are parsed on a worker thread and passed to the
 * main-thread handler, which saves the returned account and token and starts a chain of SDK
 * requests whose replies all come back to OnFunSDKResult: service info, an optional random-account
 * fetch and change, SystemInfo, the cloud code and finally SysAddDevice. Flags shared by these
 * callbacks, such as configReady, sysInfoReady, pidFailed, wpsSupported and cloudNumRequested, let
 * whichever result arrives last send the cloud code request. exitConfig or destroy stops the scan,
 * the timers and the BLE link.
 */
package push;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SetDevNameActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.BluePwdErrorDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.DeviceUtils;

import account.AccountManager;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import ble.BleDeviceInfo;
import ble.BleCallback;
import ble.BleManager;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import device.DeviceManager;
import devtype.DeviceTypes;
import app.dialog.JlinkInstallDialog;
import app.dialog.ResultCallback;
import app.dialog.TimerHelper;
import io.reactivex.disposables.Disposable;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.functions.Consumer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import api.CampaignApi;
import api.ServiceFactory;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.region.PhoneCountryCache;
import io.reactivex.schedulers.Schedulers;
import app.event.AppEvent;
import app.event.EventTracker;
import com.sydevia.utils.Logger;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 蓝牙配网
 */
public class BlueWifiConfig implements TimerHelper.TimerListener, IFunSDKResult {

    /**
     * Shared generator for the random account in the GetRandomUser branch: an 8-character user
     * name and a 16-character password, both drawn from letters and digits.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /*****************************[数据对象相关]***********************/
    private DeviceBaseActivity activity;
    private ScanResult scanResult;//入口入参
    private DhcpInfo dhcpInfo;//入口入参
    private DevicePojo devicePojo;
    private TimerHelper blueHelper;
    SDBDeviceInfo deviceInfo;
    public final String tag = BlueWifiConfig.class.getSimpleName();

    /**
     * Derived in sendWifiInfo from the capabilities string by AppUtils.getEncryptType and used
     * only in tracking events.
     */
    private int wifiEncrypt;// wifi加密方式
    /**
     * Filled on the worker thread in parseConfigResult when the parsed map has DetectTCPService;
     * the SystemInfo retry in the 5128 branch compares it with -1600000 before adding the device
     * to the LAN IP blocklist.
     */
    private int detectTcpService;// 34567端口TCP服务检测结果
    /**
     * Product id of the chosen device, set in onDeviceSelected and attached to most tracking
     * events; the 5131 and 5004 branches build the add-device cfg from a pid read back from
     * storage instead.
     */
    private String pid;

    /**
     * The capabilities string last passed to sendWifiInfo, or "0" when the network was not in the
     * scan list; it is only reported in events.
     */
    private String capabilities;// wifi加密方式
    private String inputCapabilities;//入口入参
    private String hexData;


    private String wifiPwd;
    private BluePwdErrorDialog pwdErrorDialog;
    /**
     * Countdown started when a device is chosen. cancelConfigTimer nulls it; onBleConnectFailed
     * and the password-reset dialog read its seconds left.
     */
    private ConfigTimer configTimer;
    /**
     * Length of the provisioning countdown in seconds, also used when the countdown restarts after
     * the user enters a new password.
     */
    private int configTimeoutSec = 180;
    private String ssid;
    private String devId;
    /**
     * devUser and devPwd come from the config result or the decrypted random account; randomUser
     * and randomPwd hold the generated account sent by changeRandomUser and saved only once the
     * device accepts it.
     */
    private String devPwd, devUser, cloudCryNum, randomUser, randomPwd;
    /**
     * Captured on the first changeRandomUser call so repeated calls send the same original account
     * and a failed change can be rolled back in the ChangeRandomUser branch.
     */
    private String originalPwd, originalUser;
    /**
     * Macs already seen during scanning, so each device enters scannedDevices once; scannedDevices
     * keeps the DevicePojo entries built for them.
     */
    private List<String> scannedMacs = new ArrayList<>();
    private List<DevicePojo> scannedDevices = new ArrayList<>();
    /**
     * Token from the config result, replaced by the locally stored token after SystemInfo or by
     * the one ChangeRandomUser returns; when non-empty, extreJsonObject is sent with SysAddDevice.
     */
    private String adminToken = "";
    /**
     * Value of AutoChangeRandomAcc from the GetRandomUser reply; it stays null when the reply
     * lacks that key, and then no account change is made.
     */
    Boolean autoChangeRandomAcc;
    /***********************[状态标志]***********************/
    private boolean started = false;
    /**
     * Set once the pid property query has ended in any way: no pid, not logged in, failure,
     * exception, or after any response. Together with sysInfoReady it allows the cloud code
     * request.
     */
    private boolean pidFailed = false;
    /**
     * Set on entry to getCloudCryNum, which the SystemInfo success path calls; deferred callers
     * require it, so they wait until SystemInfo has succeeded.
     */
    private boolean configReady = false;
    /**
     * Set when the service info reply (8944) arrives, whether it succeeded or not.
     */
    private boolean sysInfoReady = false;
    /**
     * Set when GetCloudCryNum is sent; the deferred triggers in requestPidInfo and the 8944 branch
     * check it so they do not send it again.
     */
    private boolean cloudNumRequested = false;
    /**
     * Set when the pid properties contain a sleepState code or the service info lists the wps
     * server type. It lets the cloud code request go out without waiting for the other results and
     * marks the device as low power.
     */
    private boolean wpsSupported = false;
    /**
     * True after the device acknowledged the sent Wi-Fi details with state 1; the next cmdId 2
     * frame is then read as the config result. Cleared by the reconnect timer and by destroy.
     */
    private boolean stateReplyOk = false;
    /**
     * Makes startTime record only the first acknowledgement, even if the device acknowledges again
     * after a reconnect.
     */
    private boolean firstReply = true;
    private boolean addSucceeded;
    private boolean is5G = false;//当前wifi是否是5G
    /**
     * Set when the first successful config result is queued; later successful results are reported
     * with -997 and dropped.
     */
    private boolean pidRequestDone = false;
    /**
     * Time of the first acknowledgement; the add-device success events report the seconds elapsed
     * since it.
     */
    private long startTime;

    private String rawSsid;
    private DeviceNameProvider wifiHelper;
    private String deviceName;
    /**
     * Besides the values in the note, 1 also keeps the picker from showing and suppresses the
     * success callback in onBleDataReceived.
     */
    public int configState = 0;//配网过程，0：正常 1：退出activity 2：配网结束
    private ConfigCallback callback;
    /**
     * Main-looper handler: what 1 carries the map from parseConfigResult's worker thread, so
     * result handling, UI and SDK calls run on the main thread. It also runs the delayed
     * SystemInfo retries, and destroy clears both kinds.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d(tag, "handleMessage: " + Thread.currentThread().getName());
                // Keys read here and in onConfigFailed: isSuccess always, devInfo on success,
                // errorId and an optional resetPwdFlag on failure.
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                boolean isSuccess = (Boolean) map.get("isSuccess");
                Logger.log("[APP_BEL]->", "BLEManger parseBleWiFiConfigResult：" + isSuccess);
                try {
                    if (isSuccess) {
                        FunSDK.Log("蓝牙配网 配网结果正确");
                        BleDeviceInfo devInfo = (BleDeviceInfo) map.get("devInfo");
                        // Stores the token and serial on devicePojo, saves the credentials and
                        // binds the device to the account before the rest of this branch uses the
                        // serial.
                        saveDeviceLoginInfo(devInfo.getSn(), devInfo.getUser(), devInfo.getPwd(), devInfo.getToken());

                        devPwd = devInfo.getPwd();
                        devUser = devInfo.getUser();

                        //蓝牙配网返回成功率
                        new EventTracker(AppEvent.BLUE_CONFIG_RET_DEV_SUCCESS_V2)
                                .put("pid", "" + pid)
                                .put("userIsEmpty", "" + TextUtils.isEmpty(devUser))
                                .put("pwdIsEmpty", "" + TextUtils.isEmpty(devPwd)).report();
                        //1.更新设备对象
                        devId = devInfo.getSn();
                        // The reply arrives as 8944 and may set wpsSupported and sysInfoReady,
                        // which the cloud code step waits on.
                        getDevServiceInfo(devId);

                        FunSDK.DevLogout(regId, devId, 0);
                        AppUtils.savePid(activity, devId, devicePojo.getPid());
                        adminToken = devInfo.getToken();
                        // Installs the returned token for this serial; the 5131 branch stops with
                        // the missing-token dialog when the local token is empty.
                        FunSDK.DevSetLocalEncToken(devId, adminToken);
                        //2.更新deviceInfo
                        deviceInfo = new SDBDeviceInfo();
                        BytesUtils.copyTo(deviceInfo.st_0_Devmac, devId);
                        // createDeviceName matches existing devices by devId, so devId must be set
                        // first.
                        BytesUtils.copyTo(deviceInfo.st_1_Devname, createDeviceName(devInfo.getDevType()));
                        // Without both values the record uses admin with an empty password; the
                        // GetRandomUser path below may then supply devUser and devPwd.
                        if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                            BytesUtils.copyTo(deviceInfo.st_4_loginName, devUser);
                            BytesUtils.copyTo(deviceInfo.st_5_loginPsw, devPwd);
                        } else {
                            BytesUtils.copyTo(deviceInfo.st_4_loginName, "admin");
                            BytesUtils.copyTo(deviceInfo.st_5_loginPsw, "");
                        }
                        deviceInfo.st_6_nDMZTcpPort = 34567;
                        // If wpsSupported is learned later, the pid response and the 8944 branch
                        // overwrite st_7_nType with the low-power type.
                        if (wpsSupported) {
                            deviceInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                        } else {
                            deviceInfo.st_7_nType = devInfo.getDevType();
                        }
                        deviceInfo.isOnline = true;

                        new EventTracker(AppEvent.BLUE_GET_RANDOM_CONFIG_START_V2).report();
                        FunSDK.DevLogout(regId, devId, 0);
                        // With credentials, SystemInfo is requested at once with seq 0 and handled
                        // in 5128; without them the random account is fetched without login and
                        // handled in 5150, which also ends in a SystemInfo request.
                        if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                            AppUtils.saveDeviceCredentials(devId, devUser, devPwd);
                            FunSDK.Log("蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
                            new EventTracker(AppEvent.BLUE_GET_SYS_INFO_START_V2).put("error_code_str", "" + msg.arg1)
                                    .put("pid", "" + pid).report();
                            FunSDK.DevGetConfigByJson(regId, BytesUtils.toStr(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            // 未返回用户名密码时获取随机用户名密码
                            FunSDK.DevConfigJsonNotLogin(regId, devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                        }
                    } else {
                        // parseConfigResult posts a failed result here only when its errorId is 80
                        // or above; onConfigFailed treats 83 as a wrong Wi-Fi password.
                        int errorId = (int) map.get("errorId");
                        Logger.log("[APP_BEL]->", "BLEManger error: " + errorId);
                        if (errorId == 83) {
                            onConfigFailed("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId, map);
                        } else {
                            onConfigFailed("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId, map);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this branch, such as a missing key or a bad cast, ends
                    // provisioning with code -2.
                    onConfigFailed("配网失败：", -2, -2, map);
                }
            }
        }
    };
    private JSONObject extreJsonObject = new JSONObject();
    private final int regId;
    private Disposable connectDisposable;
    private Timer reconnectTimer;
    private Disposable timeoutDisposable;
    private JlinkInstallDialog tipDialog;


    /**
     * Keeps the Wi-Fi inputs for later sends and registers with FunSDK; the returned regId is
     * passed to every SDK call here, so their results come back to OnFunSDKResult.
     */
    public BlueWifiConfig(DeviceBaseActivity activity, ScanResult scanResult, DhcpInfo dhcpInfo, String wifiPwd,
                          String ssid, String capabilities, DeviceNameProvider wifiHelper) {
        this.activity = activity;
        // 5 GHz is detected from the scan frequency strictly between 4900 and 5900 MHz: 5180 gives
        // true, 2437 gives false, and a null scan result gives false.
        if (scanResult != null && scanResult.frequency > 4900 && scanResult.frequency < 5900) {
            is5G = true;
        } else {
            is5G = false;
        }
        this.scanResult = scanResult; //wifi
        this.dhcpInfo = dhcpInfo;
        this.wifiPwd = wifiPwd;
        this.wifiHelper = wifiHelper;
        this.rawSsid = ssid;
        this.inputCapabilities = capabilities;
        // Picker helper for found devices; with this as listener, choosing an entry calls
        // onDeviceSelected and cancelling calls onCancel.
        blueHelper = new TimerHelper(false, false);
        blueHelper.setListener(this);
        regId = FunSDK.RegUser(this);
    }

    /**
     * Runs when the user picks a scanned device. It stops the scan, connects over BLE, queries the
     * pid properties and starts the countdown; the connection and the pid query then proceed
     * independently and meet in getCloudCryNum's flags.
     */
    @Override
    public void onDeviceSelected(DevicePojo devicePojo) {
        if (devicePojo == null) return;
        // Devices whose pid passes this check only get the install dialog; scanning continues and
        // provisioning does not start.
        if (AppUtils.isJlinkPid(devicePojo.getPid())) {
            if (tipDialog == null) {
                tipDialog = new JlinkInstallDialog();
            }
            tipDialog.showDialog(activity);
            return;
        }
        if (blueHelper != null) {
            // started keeps searchDevice from adding more entries to the picker.
            started = true;
            blueHelper.dismiss();
        }
        pid = devicePojo.getPid();
        this.devicePojo = devicePojo;
        BleManager.getInstance().stopScan();
        DebugLog.logInfo("tag1", "onAdd " + devicePojo.getDeviceName());

        connectBle(this.devicePojo.mac);
        requestPidInfo(this.devicePojo.getPid());
        // 180 * 1000 = 180000 ms, counted down in 1 s ticks.
        configTimer = new ConfigTimer(configTimeoutSec * 1000, 1000);
        configTimer.start();
        if (callback != null) callback.onStart();
        new EventTracker(AppEvent.START_BLUE_CONFIG_V2).put("pid", "" + pid).report();
    }

    /**
     * Builds a unique display name and stores it as the current name in DataCenter. A
     * DEFAULT_DEVICE_NAME meta-data value wins; any error while reading it falls back to a
     * translated base chosen by device type, with the plain device label for other types.
     */
    public String createDeviceName(int devType) {
        String temp = null;
        String str_default_devname = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            str_default_devname = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (str_default_devname != null) {
                str_default_devname = str_default_devname.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            str_default_devname = null;
        }
        String str = "";
        if (str_default_devname != null && str_default_devname.length() > 0) {
            str = str_default_devname;
        } else if (devType == 6 || devType == 601) {
            str = FunSDK.TS("xiao_yu_dian");
        } else if (devType == 7) {
            str = FunSDK.TS("ji_qi_ren");
        } else if (devType == 11) {
            str = FunSDK.TS("xiao_huang_ren");
        } else if (devType == 9) {
            str = FunSDK.TS("device_feye");
        } else if (devType == 10) {
            str = FunSDK.TS("device_fbulb");
        } else if (devType == 5) {
            str = FunSDK.TS("device_beye");
        } else if (devType == 23) {
            str = FunSDK.TS("device_drum");
        } else if (devType == 21) {
            str = FunSDK.TS("Device_door_bell");
        } else if (devType == 26) {
            str = FunSDK.TS("PEEPHOLE");
        } else if (devType == DeviceTypes.TYPE_CZ_IDR) {
            str = FunSDK.TS("DEV_CZ_IDR");
        } else if (DeviceTypes.isDoorLock(devType)) {
            str = FunSDK.TS("DEV_DOORLOCK");
        } else if (devType == 22) {
            str = FunSDK.TS("BULLET_ED");
        } else if (devType == DeviceTypes.TYPE_BULLET_EB) {
            str = FunSDK.TS("BULLET_EB");
        } else if (devType == DeviceTypes.TYPE_BULLET_EC) {
            str = FunSDK.TS("BULLET_EC");
        } else if (devType == DeviceTypes.TYPE_BULLET_EG) {
            str = FunSDK.TS("BULLET_EG");
        } else {
            str = FunSDK.TS("device");
        }
        String nameValue = str;
        // Candidates run from base1 to base(num+1); num existing names can block at most num of
        // these num+1 candidates, so one is always free. Example: base "device" with "device1" in
        // the list gives "device2"; an empty list gives "device1".
        int num = DataCenter.getInstance().getDeviceList().size();
        boolean same = true;
        int i = 1;
        // 名称后缀递增，直到不与已有设备重名；已添加过的设备沿用原名称
        while (same && i <= num + 1) {
            temp = nameValue + i;
            same = false;
            for (int j = 0; j < num; j++) {
                SDBDeviceInfo dev = DataCenter.getInstance().getDeviceAt(j);
                if (dev != null) {
                    // A device already holding this serial keeps its stored name; same=false then
                    // ends the loop with that name.
                    if (StringUtils.contrast(BytesUtils.toStr(dev.st_0_Devmac), devId)) {
                        temp = BytesUtils.toStr(dev.st_1_Devname);
                        same = false;
                        break;
                    }
                    if (temp.equals(BytesUtils.toStr(dev.st_1_Devname))) {
                        same = true;
                        break;
                    }
                }
            }
            i++;
        }
        deviceName = temp;
        DataCenter.getInstance().setCurrentDevName(deviceName);
        return deviceName;
    }

    /**
     * Handles a failed config result. Only error 83 is a wrong Wi-Fi password, and only then does
     * resetPwdFlag decide whether the user may type a new password without restarting; otherwise
     * the failure ends provisioning, apart from error 86.
     */
    private void onConfigFailed(String errInfo, int errorId, int errorCode, HashMap<String, Object> map) {
        boolean whethesupportFac = false;
        boolean isWrongPwdError = errorId == 83;
        if (isWrongPwdError && map != null && map.get("resetPwdFlag") != null) {
            boolean resetPwdFlag = (boolean) map.get("resetPwdFlag");
            if (resetPwdFlag) {
                whethesupportFac = true;
            }
        }
        /*支持直接重置密码时不结束配网*/
        if (!whethesupportFac && errorId != 86) {
            // Error 86 also leaves the timers running and the device unrecorded.
            cancelReconnectTimer();
            cancelConfigTimer();
            recordConfigFailed();
        }
        // wifi密码错误
        if (isWrongPwdError) {
            if (callback != null) {
                // configState 2 is set only when a callback is present.
                configState = 2;
                callback.onPwdError(whethesupportFac);
            }
            if (whethesupportFac) {
                FunSDK.Log("蓝牙配网 支持直接重置");
                if (pwdErrorDialog == null || !pwdErrorDialog.isVisible()) {
                    // Pauses the countdown while the dialog is open; cancel does not clear
                    // secondsLeft.
                    if (configTimer != null && configTimer.getSecondsLeft() > 0) {
                        configTimer.cancel();
                    }
                    pwdErrorDialog = new BluePwdErrorDialog(rawSsid, wifiPwd, new ResultCallback() {
                        @Override
                        public void onSelected(@Nullable String data) {
                            wifiPwd = data;
                            // secondsLeft still holds its value from before the pause, so this
                            // check passes and a fresh 180 s countdown starts for the new attempt.
                            if (configTimer != null && configTimer.getSecondsLeft() > 0) {
                                configTimer.cancel();
                                configTimer = new ConfigTimer(configTimeoutSec * 1000, 1000);
                                configTimer.start();
                            }
                            callback.onPwdChanged(data);
                            // Resends the new password over the current BLE connection; the
                            // device's reply comes back through onBleDataReceived as before.
                            resendWifiPassword(data);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the dialog returns to the main screen with the activities
                            // above it cleared.
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                    pwdErrorDialog.show(activity.getSupportFragmentManager(), "BluePwdErrorDialog");
                }
            } else {
                FunSDK.Log("蓝牙配网 不支持直接重置");
                // Without reset support the user only sees the wrong-password tip, and closing it
                // finishes the activity.
                CommonDialogs.showMessage(activity, FunSDK.TS("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        }, false);
            }
        }

        //蓝牙配网失败
        new EventTracker(AppEvent.BLUE_CONFIG_FAILED_V2)
                .put("error_code_str", "" + errorCode)
                .put("error_what", "dev_connect_wifi_failed")
                .put("pid", "" + pid)
                .put("ssid", "" + ssid)
                .put("wifiEncrypt", "" + wifiEncrypt)
                .put("mCapabilities", "" + capabilities)
                .put("mIsCurrentConnect5GWifi", "" + is5G).report();
    }

    /**
     * Sends a changed password for the ssid decoded in onBleConnected, looking up the network's
     * capabilities again and using "0" when it is not in the scan list, then reports a restart to
     * the callback.
     */
    private void resendWifiPassword(String pwd) {
        String capabilities;
        ScanResult n = wifiHelper.findScanResult(ssid);
        if (n != null) {
            capabilities = n.capabilities;
        } else {
            capabilities = "0";
        }
        sendWifiInfo(devicePojo.getMac(), ssid, pwd, capabilities);
        FunSDK.Log("蓝牙配网 重置密码");
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Order matters. The reply flag and timers are cleared first so no reconnect or timeout starts
     * during teardown. The handler is emptied to drop pending results and retries. Then BLE is
     * stopped and the search interval and a pending connect disposed.
     */
    public void destroy() {
        resetStateReply();
        cancelReconnectTimer();
        cancelConfigTimer();
        handler.removeCallbacksAndMessages(null);
        DeviceTypes.reset();
        // 停止蓝牙搜索并断开连接
        BleManager.getInstance().stopScan();
        if (devicePojo != null) {
            BleManager.getInstance().disconnect(devicePojo.getMac());
            Log.d("cfg-->", "onDestroy: " + devicePojo.getMac());
        }
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
        if (connectDisposable != null) {
            connectDisposable.dispose();
        }
        // With activity null, startBleSearch, recordConfigFailed, saveConfigFailedDevice and
        // OnFunSDKResult past its port-error logging return early, so later results are ignored.
        activity = null;
    }

    private void resetStateReply() {
        stateReplyOk = false;
    }

    /**
     * Nulling the field lets a later onBleConnected, after a connection retry, create a new timer
     * and send the Wi-Fi details again.
     */
    private void cancelReconnectTimer() {
        DebugLog.logDebug("tag2", "关闭连接计时器");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
            Logger.log("[APP_BEL]->", "close bleReconnectTimer");
        }
    }

    /**
     * Nulling it makes onBleConnectFailed only log, since that method retries or gives up only
     * while a countdown exists.
     */
    private void cancelConfigTimer() {
        if (configTimer != null) {
            configTimer.cancel();
            configTimer = null;
        }
    }

    /**
     * Retries the connection while more than 30 s remain: with 45 s left it reconnects, with 20 s
     * left it cancels the timers and records the device as failed. When the countdown was already
     * cancelled it only logs.
     */
    private void onBleConnectFailed(Integer errorCode) {
        Logger.log("[APP_BEL]->", "connectBLEFailed = " + errorCode);
        if (configTimer != null) {
            if (configTimer.getSecondsLeft() > 30) {
                FunSDK.Log("蓝牙配网 蓝牙连接失败 重试");
                connectBle(devicePojo.getMac());
            } else {
                cancelConfigTimer();
                cancelReconnectTimer();
                recordConfigFailed();
            }
        }
        FunSDK.Log("蓝牙配网 蓝牙连接失败 blue_connect_failed " + errorCode);
        new EventTracker(AppEvent.BLUE_CONNECT_FAILED).put("error_code_str", "" + errorCode).report();
    }

    /**
     * Sets configReady and sends GetCloudCryNum only when wpsSupported, or when the pid query has
     * ended and service info has arrived. Otherwise the request waits for the last of those
     * results, whose handlers call this again. seq counts retries and comes back as msgContent.seq
     * in the 5131 branch.
     */
    private void getCloudCryNum(String devId, int seq) {
        configReady = true;
        if (wpsSupported) {
            cloudNumRequested = true;
            JSONObject data = new JSONObject();
            data.put("Name", "GetCloudCryNum");
            new EventTracker(AppEvent.BLUE_GET_CLOUD_CRY_NUM_V2).put("pid", "" + pid).report();
            FunSDK.Log("蓝牙配网 获取特征码 blue_get_cloud_cry_num");
            FunSDK.DevCmdGeneral(regId, devId, 1020, "GetCloudCryNum", 0, 8000, data.toJSONString().getBytes(), -1, seq);
        } else if (pidFailed && sysInfoReady) {
            cloudNumRequested = true;
            JSONObject data = new JSONObject();
            data.put("Name", "GetCloudCryNum");
            new EventTracker(AppEvent.BLUE_GET_CLOUD_CRY_NUM_V2).put("pid", "" + pid).report();
            FunSDK.Log("蓝牙配网 获取特征码 blue_get_cloud_cry_num");
            FunSDK.DevCmdGeneral(regId, devId, 1020, "GetCloudCryNum", 0, 8000, data.toJSONString().getBytes(), -1, seq);
        }
    }

    /**
     * Called after each successful connect. Only the first call, when no reconnect timer exists,
     * starts the timer and sends the SSID, password and capabilities; reconnects made by the timer
     * send nothing new.
     */
    private void onBleConnected() {
        this.ssid = AppUtils.decodeSsid(rawSsid);
        ScanResult n = wifiHelper.findScanResult(ssid);
        String capabilities;
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            Logger.log("[APP_BEL]->", "reconnect Timer start");
            // Every 15 s, starting 15 s from now, drops and reopens the BLE link until the device
            // acknowledges and onBleDataReceived cancels the timer. It runs on the Timer's own
            // thread.
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BleManager.getInstance().disconnect(devicePojo.getMac());
                    resetStateReply();
                    Logger.log("[APP_BEL]->", "reconnect ble send");
                    connectBle(devicePojo.getMac());
                }
            }, 15 * 1000, 15 * 1000);

            if (n != null) {
                capabilities = n.capabilities;
            } else {
                capabilities = "0";
            }
            sendWifiInfo(devicePojo.getMac(), ssid, wifiPwd, capabilities);
        }
    }

    /**
     * Stores the encryption type and capabilities for later events, then writes the Wi-Fi details
     * to the device. The callback only logs the send status; the device's answer arrives through
     * the data callback set in connectBle.
     */
    private void sendWifiInfo(String mac, String ssid, String pwd, String capabilities) {
        this.wifiEncrypt = AppUtils.getEncryptType(capabilities);
        this.capabilities = capabilities;
        FunSDK.Log("wifiEncrypt = " + wifiEncrypt);
        FunSDK.Log("mCapabilities = " + this.capabilities);
        BleManager.getInstance().sendWifi(mac, ssid, pwd, capabilities, new BleCallback() {
            @Override
            public void onWifiSent(String mac, int errorCode) {
                super.onWifiSent(mac, errorCode);
                FunSDK.Log("蓝牙配网 发送wifi信息回调 " + errorCode);
                new EventTracker(AppEvent.START_SEND_WIFI_TO_BLUE_DEV_CALL_BACK_V2)
                        .put("error_code_str", "" + errorCode)
                        .put("mCapabilities", "" + BlueWifiConfig.this.capabilities)
                        .put("mIsCurrentConnect5GWifi", "" + is5G).report();
            }
        });
        new EventTracker(AppEvent.START_SEND_WIFI_TO_BLUE_DEV_V2).put("pid", "" + pid).report();
        FunSDK.Log("蓝牙配网 连接蓝牙成功 后发送wifi账号密码到设备 START_SEND_WIFI_TO_BLUE_DEV");
    }

    /**
     * Wraps BleManager.connect in an Observable that emits the connect status. The connect starts
     * on an io thread and the status is handled on the main thread: 0 installs the data callback
     * and calls onBleConnected, anything else goes to onBleConnectFailed.
     */
    private void connectBle(String mac) {
        connectDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                BleManager.getInstance().connect(mac, new BleCallback() {
                    @Override
                    public void onConnected(String mac, int errorCode) {
                        super.onConnected(mac, errorCode);
                        e.onNext(errorCode);
                        new EventTracker(AppEvent.START_CONNECT_BLUE_DEV_V2).put("pid", "" + pid).report();
                        FunSDK.Log("蓝牙配网 开始连接蓝牙 start_connect_blue_dev: " + errorCode);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer errorCode) throws Exception {
                        // Disposing after the first status means later onConnected calls for this
                        // attempt are ignored; each retry goes through a new connectBle call.
                        if (connectDisposable != null) {
                            connectDisposable.dispose();
                            connectDisposable = null;
                        }

                        Log.d(tag, "accept: " + errorCode);
                        if (errorCode == 0) {
                            // The data callback is set before onBleConnected sends the Wi-Fi
                            // details, so it is in place when the device answers.
                            BleManager.getInstance().setDataCallback(mac, new BleCallback() {
                                @Override
                                public void onDataReceived(String mac, XMBleData data, int errorCode) {
                                    super.onDataReceived(mac, data, errorCode);
                                    // Only frames with funId 2 reach onBleDataReceived; others are
                                    // dropped here.
                                    if (data != null && data.getFunId() == 2) {
                                        onBleDataReceived(data);
                                    }
                                }

                                @Override
                                public void onDataError(int errorCode, String data) {
                                    super.onDataError(errorCode, data);
                                    FunSDK.Log("蓝牙配网 数据错误:" + errorCode + "---data:" + data);
                                    new EventTracker(AppEvent.BLUE_DATE_RECEVICE_DATE_ERROR)
                                            .put("error_code_str", "" + errorCode)
                                            .put("info", "" + data).report();
                                }
                            });
                            onBleConnected();
                        } else {
                            onBleConnectFailed(errorCode);
                        }
                    }
                });
    }

    private void finishActivity(View view) {
        activity.finish();
    }

    /**
     * seq is the retry count; it comes back as msgContent.seq so the 5128 branch can stop after
     * five retries.
     */
    private void retryGetSystemInfo(final int seq) {
        FunSDK.DevGetConfigByJson(regId, BytesUtils.toStr(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, seq);
    }

    private void onSearchTick(Long aLong) throws Exception {
        searchDevice();
    }

    private static void onSearchError(Throwable throwable) throws Exception {
        DebugLog.logDebug("tag1", "错误 ：" + throwable.getMessage());
    }

    /**
     * Starts repeated BLE scanning, but only when the runtime permissions are granted and
     * Bluetooth is on; otherwise it just logs. The interval fires at once and then every 30 s,
     * each tick calling searchDevice on the main thread.
     */
    public void startBleSearch() {
        if (activity == null) {
            return;
        }
        boolean bleAvailable;
        // From Android S on, scanning needs the Bluetooth scan and connect permissions; earlier
        // versions need fine location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bleAvailable = PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT") && PermissionHelper.isBluetoothEnabled();
        } else {
            bleAvailable = PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")
                    && PermissionHelper.isBluetoothEnabled();
        }
        if (!bleAvailable) {
            FunSDK.Log("蓝牙不可用");
            return;
        }
        // Disposing the old interval keeps a second call from running two scan loops.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
        // 每30秒重新搜索一次蓝牙设备
        timeoutDisposable = Observable.interval(0L, 30L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTick, BlueWifiConfig::onSearchError);
    }

    /**
     * Runs one 30 s scan, only for a logged-in account, and feeds new devices to the picker on the
     * main thread. Results are skipped when the device reports itself active, when a device has
     * already been chosen, or when the mac is null.
     */
    private void searchDevice() {
        if (!DataCenter.getInstance().isAccountLogin(activity)) {
            return;
        }
        Log.d(tag, "searchDevice: startSearchByBlue");
        Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<XMBleInfo> e) throws Exception {
                BleManager.getInstance().scanFor(30 * 1000).startScan(activity, new BleCallback() {
                    @Override
                    public void onScanResult(XMBleInfo xmBleInfo) {
                        super.onScanResult(xmBleInfo);
                        DebugLog.logInfo(tag, "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo + "]" + " productId: [" + xmBleInfo.getProductId() + "]" + " name: [" + xmBleInfo.getName() + "]" + " mac: [" + xmBleInfo.getMac() + "]");
                        e.onNext(xmBleInfo);
                    }
                });

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<XMBleInfo>() {
                    @Override
                    public void accept(XMBleInfo xmBleInfo) throws Exception {
                        if (xmBleInfo.isActive()) {
                            return;
                        }
                        if (devicePojo != null) {
                            return;
                        }
                        String contentDataHexString = xmBleInfo.getMac();
                        if (contentDataHexString == null) {
                            return;
                        }
                        // A repeated mac replaces an entry whose network type is 1 with a fresh
                        // type 2 entry from this scan result; the picker is not updated for
                        // repeats.
                        if (scannedMacs.contains(contentDataHexString)) {
                            for (int j = 0; j < scannedDevices.size(); j++) {
                                DevicePojo devicePojo = scannedDevices.get(j);
                                if (StringUtils.contrast(devicePojo.getMac(), contentDataHexString) && devicePojo.getNetWorkType() == 1) {
                                    scannedDevices.remove(devicePojo);
                                    DevicePojo pojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                    DebugLog.logInfo(tag, "accept: devicepojo:" + pojo.mac + pojo.deviceId);
                                    scannedDevices.add(pojo);
                                    break;
                                }
                            }
                            return;
                        }
                        scannedMacs.add(contentDataHexString);
                        DevicePojo pojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                        DebugLog.logInfo(tag, "accept: devicepojo:" + pojo.toString());
                        scannedDevices.add(pojo);

                        // The picker is shown only while nothing is chosen and the user has not
                        // left provisioning (configState 1).
                        if (blueHelper != null && !started && configState != 1) {
                            blueHelper.attach(activity);
                            blueHelper.addDevice(pojo);
                            blueHelper.setShowing(true);
                        }
                    }
                });
    }

    /**
     * Queries the cloud for the product's properties to learn whether the device can sleep. With
     * no pid or no login it marks the query ended at once. Every outcome sets pidFailed and, when
     * the other results are already in, calls getCloudCryNum.
     */
    private void requestPidInfo(String pid) {
        if (StringUtils.isStringNULL(pid) || !DataCenter.getInstance().isAccountLogin(activity)) {
            pidFailed = true;
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("page", 1);
        params.put("limit", 999);
        params.put("styleKey", "iCSee");
        String header = AppUtils.buildAuthHeader();
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        try {
            PhoneCountryCache.getInstance(MyApplication.getInstance());
            H5IPConfigBean ipConfigBean = PhoneCountryCache.buildH5IpConfig();
            // The region config's base URL is used when present, otherwise a built-in default.
            String url = ipConfigBean == null || StringUtils.isStringNULL(ipConfigBean.getJvssUrl()) ? "https://api.vendor.example/deviceTypeProp/getDeviceTypePropListByPageForApp" : ipConfigBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            Call<BaseResponse> call = campaignApi.queryDeviceTypeProps(url, header, params);
            new EventTracker(AppEvent.BLUE_REQUEST_PID).put("blue_request_pid_type", "request").put("pid", "" + pid).report();
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                    pidFailed = true;
                    new EventTracker(AppEvent.BLUE_REQUEST_PID).put("blue_request_pid_type", "fail").put("is_add_step", "" + configReady).put("pid", "" + pid).report();
                    if (sysInfoReady && configReady && !cloudNumRequested) {
                        getCloudCryNum(devId, 0);
                    }
                    FunSDK.Log("-----pid 信息：" + throwable.getMessage());
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    try {
                        String result = JSON.toJSONString(response.body().getData());
                        FunSDK.Log("-----pid 信息：" + result);
                        if (!StringUtils.isStringNULL(result)) {
                            JSONObject object = JSON.parseObject(result);
                            com.alibaba.fastjson.JSONArray array = object.getJSONArray("data");
                            new EventTracker(AppEvent.BLUE_REQUEST_PID).put("blue_request_pid_type", "success").put("is_add_step", "" + configReady).put("pid", "" + pid).report();
                            // Any propCode containing sleepState marks the device as
                            // sleep-capable, handled like wps: low-power type and an immediate
                            // cloud code request.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject childObject = (JSONObject) array.get(i);
                                String propCode = childObject.getString("propCode");
                                childObject.getJSONObject("propValue");
                                // 支持休眠的设备按WPS方式处理
                                if (propCode.contains("sleepState")) {
                                    wpsSupported = true;
                                    if (deviceInfo != null) {
                                        deviceInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new EventTracker(AppEvent.BLUE_REQUEST_PID).put("blue_request_pid_type", "fail").put("is_add_step", "" + configReady).put("pid", "" + pid).report();
                    }
                    // pidFailed is set after a response too, meaning the query is over whatever
                    // its result.
                    pidFailed = true;
                    // With wps support only SystemInfo must have succeeded; without it the service
                    // info reply must have arrived as well.
                    if (wpsSupported && !cloudNumRequested && configReady) {
                        getCloudCryNum(devId, 0);
                    } else if (sysInfoReady && configReady && !cloudNumRequested) {
                        getCloudCryNum(devId, 0);
                    }


                }
            });


        } catch (Exception e) {
            // An exception while building or sending the request counts as an ended query.
            e.printStackTrace();
            pidFailed = true;
            if (sysInfoReady && configReady && !cloudNumRequested) {
                getCloudCryNum(devId, 0);
            }
            FunSDK.Log("-----pid 信息：错误");
        }


    }

    /**
     * 修改设备随机用户名密码
     *
     * @param devId
     * @param username
     * @param password
     */
    public void changeRandomUser(String devId, String username, String password) {
        try {
            // Originals are read from the SDK only on the first call and kept in fields; later
            // calls reuse the stored values.
            String originalUserName = FunSDK.DevGetLocalUserName(devId);
            String originalPswd = FunSDK.DevGetLocalPwd(devId);
            if (originalPwd == null) originalPwd = originalPswd;
            else originalPswd = originalPwd;
            if (originalUser == null) originalUser = originalUserName;
            else originalUserName = originalUser;

            org.json.JSONObject root = new org.json.JSONObject();
            org.json.JSONObject jsonChangeRandom = new org.json.JSONObject();
            // An empty original user name is sent as admin.
            jsonChangeRandom.put("RandomName", TextUtils.isEmpty(originalUserName) ? "admin" : originalUserName);
            jsonChangeRandom.put("RandomPwd", originalPswd);
            jsonChangeRandom.put("NewName", username);
            jsonChangeRandom.put("NewPwd", password);
            root.put("ChangeRandomUser", jsonChangeRandom);
            root.put("Name", "ChangeRandomUser");
            // The new account is saved before the device answers; the ChangeRandomUser branch puts
            // the originals back if the change fails.
            DeviceManager.getInstance().saveCredentials(devId, username, password);
            // Sent without login with a 10 s timeout; the reply arrives as 5150 with str
            // ChangeRandomUser.
            FunSDK.DevConfigJsonNotLoginPtl(regId, devId, "ChangeRandomUser", root.toString(), 1660, -1, 0, 10000, 0, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the service info for the serial with an 8 s timeout; the reply is handled as 8944
     * in OnFunSDKResult.
     */
    private void getDevServiceInfo(String devId) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("sn", devId);
            json.put("data_center", "1");
            json.put("timeout", 8000);
            FunSDK.SysGetDevServiceInfoByCfg(regId, json.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Countdown that only records whole seconds left and reports a timeout event; reaching zero
     * does not stop provisioning by itself.
     */
    private class ConfigTimer extends CountDownTimer {
        private int secondsLeft;

        public ConfigTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public int getSecondsLeft() {
            return secondsLeft;
        }

        @Override
        public void onFinish() {
            new EventTracker(AppEvent.BLUETOOTH_CONFIG_TIMEOUT).report();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division: 179500 ms gives 179. secondsLeft is 0 until the first tick and
            // keeps its last value after cancel.
            secondsLeft = (int) (millisUntilFinished / 1000);
        }
    }

    /**
     * Cancels the reconnect timer only when the flag is true.
     */
    private void cancelReconnect(boolean cancel) {
        if (cancel) {
            cancelReconnectTimer();
        }
    }

    /***
     * 设置用户/密码
     *
     * @param devId
     * @param user
     * @param pwd
     * @param adminToken
     */
    private void saveDeviceLoginInfo(String devId, String user, String pwd, String adminToken) {
        // With a serial, stores the token and serial on devicePojo, saves the credentials, binds
        // the device to the account and keeps the token; otherwise it only logs.
        if (!StringUtils.isStringNULL(devId)) {
            devicePojo.setToken(adminToken);
            devicePojo.setDeviceId(devId);
            this.adminToken = adminToken;
            DeviceManager.getInstance().saveCredentials(devId, user, pwd);
            Log.d(tag, "connectWiFiSuccess: " + devId);
            AccountManager.getInstance().bindDevice(null, devId);
        } else {
            FunSDK.Log("蓝牙配网 设备序列号为空");
        }
    }

    /**
     * Saves the device as failed. With a known serial it first fetches the device ability to set
     * the forced OEM id on devicePojo, and the save happens only in the success callback. Without
     * a serial it saves at once.
     */
    private void recordConfigFailed() {
        if (activity == null) return;
        if (!StringUtils.isStringNULL(devId)) {
            DeviceCapabilityManager.getInstance().fetchDeviceAbility(activity, devId, true, new DataCallback<SysDevAbilityInfoBean>() {
                @Override
                public void onSuccess(SysDevAbilityInfoBean bean) {
                    if (bean != null) {
                        String oemId = bean.getForceOemId();
                        devicePojo.setOemId(oemId);
                    }
                    saveConfigFailedDevice();
                }
            });
        } else {
            saveConfigFailedDevice();
        }
    }

    /**
     * 保存配网失败的设备
     */
    private void saveConfigFailedDevice() {
        DeviceBaseActivity context = activity;
        if (context == null) {
            return;
        }
        // The list is a JSON array of JSON strings, each a serialized DevicePojo, kept under
        // config_failed_dev. Duplicates are skipped by a substring test on the raw stored text: by
        // pid when the serial is unknown, otherwise by serial.
        String failedDevs = PreferenceHelper.getInstance(context).getString("config_failed_dev", "");
        if (StringUtils.isStringNULL(devId)) {
            // Because the test is a plain contains on the whole text, a pid stored once blocks
            // every later serial-less device with the same pid.
            if (!failedDevs.contains(devicePojo.getPid())) {
                Type type = new TypeToken<Stack<String>>() {}.getType();
                Stack<String> stack = new Gson().fromJson(failedDevs, type);
                if (stack == null) {
                    stack = new Stack<>();
                }
                stack.push(new Gson().toJson(devicePojo));
                PreferenceHelper.getInstance(activity).putString("config_failed_dev", new Gson().toJson(stack));
                DebugLog.logDebug("cfg", "set data:" + stack.size());
            }
            return;
        }
        if (!failedDevs.contains(devId)) {
            Type type = new TypeToken<Stack<String>>() {}.getType();
            Stack<String> stack = new Gson().fromJson(failedDevs, type);
            if (stack == null) {
                stack = new Stack<>();
            }
            stack.push(new Gson().toJson(devicePojo));
            PreferenceHelper.getInstance(activity).putString("config_failed_dev", new Gson().toJson(stack));
            DebugLog.logDebug("cfg", "set data:" + stack.size());
        }
    }

    /**
     * Asks for the device's location config; the 5128 branch then sets the location or the time
     * zone, and the time.
     */
    private void getDevLocation() {
        FunSDK.DevGetConfigByJson(regId, devId, "General.Location", 1024, -1, 8000, 0);
    }

    /**
     * Single entry point for every FunSDK result under regId. Port error codes in arg1 are
     * reported for any message; the rest is ignored after destroy. Each case by msg.what continues
     * the chain started in the result handler.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Codes -1600000 to -1600003 are logged and reported as port errors whatever msg.what is.
        switch (msg.arg1) {
            case -1600003:
                FunSDK.Log("蓝牙配网 34567端口移动网络无法进行局域网搜索");
                new EventTracker(AppEvent.BLUE_PORT_34567_ERROR).put("error_code_str", "" + msg.arg1).report();
                break;
            case -1600002:
                FunSDK.Log("蓝牙配网 34567端口数据接收失败");
                new EventTracker(AppEvent.BLUE_PORT_34567_ERROR).put("error_code_str", "" + msg.arg1).report();
                break;
            case -1600001:
                FunSDK.Log("蓝牙配网 34567端口数据发送失败");
                new EventTracker(AppEvent.BLUE_PORT_34567_ERROR).put("error_code_str", "" + msg.arg1).report();
                break;
            case -1600000:
                FunSDK.Log("蓝牙配网 34567端口连接网络错误");
                new EventTracker(AppEvent.BLUE_PORT_34567_ERROR).put("error_code_str", "" + msg.arg1).report();
                break;
            default:
                break;
        }
        // activity is null after destroy; every case below needs it.
        if (activity == null) {
            return 0;
        }
        switch (msg.what) {
            case 8944: // 获取服务配置信息
                DebugLog.logDebug("SYS_GET_DEV_SERVICE_INFO_BY_CFG", msgContent.str + "    pdata:" + BytesUtils.toStr(msgContent.pData));
                // Any serverType entry equal to wps enables the sleep-capable path.
                if (msg.arg1 >= 0) {
                    try {
                        if (!StringUtils.isStringNULL(msgContent.str)) {
                            org.json.JSONObject object = new org.json.JSONObject(msgContent.str);
                            if (object.has("serverType")) {
                                JSONArray serverType = object.getJSONArray("serverType");
                                for (int i = 0; i < serverType.length(); i++) {
                                    if (StringUtils.contrast("wps", serverType.getString(i))) {
                                        wpsSupported = true;
                                        if (deviceInfo != null) {
                                            deviceInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                                        }
                                        break;
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success and failure alike mark service info as arrived and may release the
                    // waiting cloud code request.
                    sysInfoReady = true;
                    if (wpsSupported && !cloudNumRequested && configReady) {
                        getCloudCryNum(devId, 0);
                    } else if (pidFailed && configReady && !cloudNumRequested) {
                        getCloudCryNum(devId, 0);
                    }
                } else {
                    sysInfoReady = true;
                    if (wpsSupported && !cloudNumRequested && configReady) {
                        getCloudCryNum(devId, 0);
                    } else if (pidFailed && configReady && !cloudNumRequested) {
                        getCloudCryNum(devId, 0);
                    }
                }
                break;
            case 5106: {
                // Reported only for a positive arg1 with a negative arg2.
                if (msg.arg1 > 0 && msg.arg2 < 0) {
                    FunSDK.Log("蓝牙配网 34567端口设备配网后无法通过信息进行通信 " + msg.arg2);
                    new EventTracker(AppEvent.BLUE_AP_TCP_SERVICE_ERROR).put("error_code_str", "" + msg.arg2).report();
                }
                break;
            }
            case 5128: { // 获取设备配置
                if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        // Retryable codes are retried 5 s later while seq is below 5: the first
                        // request has seq 0 and retries seq 1 to 5, so at most six requests.
                        if (DeviceUtils.errorCodes.contains(msg.arg1) && msgContent.seq < 5) {
                            int retryCount = msgContent.seq + 1;
                            FunSDK.Log("蓝牙配网 获取设备信息失败 重试 code: " + msg.arg1 + " 次数: " + retryCount + "detectTCPService:" + detectTcpService);
                            // When scheduling the second retry, if this error or the earlier TCP
                            // service check is -1600000, the serial is added to the LAN IP
                            // blocklist first.
                            if (retryCount == 2 && (msg.arg1 == -1600000 || detectTcpService == -1600000)) {
                                FunSDK.Log("蓝牙配网 设置到黑名单: " + msg.arg1);
                                FunSDK.AddDevicesToLANIPBlocklist(regId, BytesUtils.toStr(deviceInfo.st_0_Devmac), 0);
                            }
                            handler.postDelayed(() -> retryGetSystemInfo(retryCount), 5000);
                            return 0;
                        } else {
                            FunSDK.Log("蓝牙配网 获取设备信息失败 bluetooth_get_system_info_error: " + msg.arg1);
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                            new EventTracker(AppEvent.BLUETOOTH_GET_SYSTEM_INFO_ERROR).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).report();
                        }
                    } else {
                        // On success the locally stored token wins over the one from the config
                        // result and is put into extreJsonObject for SysAddDevice.
                        String devToken = FunSDK.DevGetLocalEncToken(devId);
                        if (!StringUtils.isStringNULL(devToken)) {
                            this.adminToken = devToken;
                        }
                        FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1);
                        if (!StringUtils.isStringNULL(this.adminToken)) {
                            extreJsonObject.put("AdminToken", this.adminToken);
                        }
                        HandleConfigData<SystemInfoBean> info = new HandleConfigData<>();
                        byte[] pData = msgContent.pData;
                        // A pid reported in SystemInfo is stored for the serial; the add-device
                        // cfg reads it back with AppUtils.getPid.
                        if (pData != null && info.getDataObj(BytesUtils.toStr(pData), SystemInfoBean.class)) {
                            SystemInfoBean infoBean = info.getObj();
                            if (!TextUtils.isEmpty(infoBean.getPid())) {
                                AppUtils.savePid(activity, devId, infoBean.getPid());
                            }
                        }
                        FunSDK.Log("蓝牙配网 获取设备信息成功");
                        new EventTracker(AppEvent.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS_V2).put("pid", "" + pid).report();
                        // Marks configReady; the request is sent here only if the wps or pid
                        // conditions already hold.
                        getCloudCryNum(devId, 0);
                        Log.d(tag, "OnFunSDKResult: " + AppEvent.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS);
                    }
                } else if ("General.Location".equals(msgContent.str)) {
                    // A parsed location is applied together with the time; otherwise the time zone
                    // and time are set.
                    HandleConfigData<LocationBean> info = new HandleConfigData<>();
                    if (info.getDataObj(BytesUtils.toStr(msgContent.pData), LocationBean.class)) {
                        LocationBean infoBean = info.getObj();
                        activity.setDeviceLocation(regId, devId, infoBean);
                        activity.setDeviceTime(regId, devId);
                    } else {
                        activity.setDeviceTimeZone(regId, devId);
                        activity.setDeviceTime(regId, devId);
                    }
                }
                break;
            }
            case 5131: { // 获取特征码
                if (msgContent.str.equals("GetCloudCryNum")) {
                    // -11307 is retried at once while seq is below 3, so up to three retries;
                    // other results, and -11307 after that, go on to the add step.
                    if (msg.arg1 < 0 && msg.arg1 == -11307) {
                        int seq = msgContent.seq;
                        if (seq < 3) {
                            getCloudCryNum(devId, seq + 1);
                            return 0;
                        }
                    }
                    // Parse errors are swallowed; cloudCryNum then keeps its earlier value,
                    // possibly null, and the cfg omits cryNum.
                    String pData = BytesUtils.toStr(msgContent.pData);
                    if (!StringUtils.isStringNULL(pData)) {
                        try {
                            cloudCryNum = JSON.parseObject(pData).getJSONObject("GetCloudCryNum").getString("CloudCryNum");
                            Log.d("cfg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("cfg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                    // Adding needs the local token for this serial; without it the missing-token
                    // dialog ends provisioning.
                    if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                        showMissTokenDialog();
                        FunSDK.Log("蓝牙配网 获取特征码Token为空 blue_get_cloud_cry_num_fail");
                        new EventTracker(AppEvent.BLUE_GET_CLOUD_CRY_NUM_FAIL).put("error_code_str", "" + msg.arg1).report();
                        return 0;
                    }
                    FunSDK.Log("蓝牙配网 获取特征码成功 开始添加设备");
                    if (DataCenter.getInstance().isAccountLogin(activity)) {
                        // Example: cloudCryNum X and stored pid P give
                        // ma=true&delOth=true&cryNum=X&pid=P.
                        String cfg = "ma=true&delOth=true";
                        if (!StringUtils.isStringNULL(cloudCryNum)) {
                            cfg = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                        }
                        // This local pid, read from storage for the serial, shadows the field for
                        // the cfg and the event.
                        String pid = AppUtils.getPid(activity, devId);
                        if (!TextUtils.isEmpty(pid)) {
                            cfg += "&pid=" + pid;
                        }
                        new EventTracker(AppEvent.BLUE_START_SYS_ADD_DEVICE_V2).put("pid", "" + pid).report();
                        FunSDK.SysAddDevice(regId, BytesUtils.toBytes(deviceInfo), cfg,
                                !StringUtils.isStringNULL(adminToken) ? extreJsonObject.toJSONString() : "", 0);
                    } else {
                        new EventTracker(AppEvent.BLUE_START_SYS_ADD_DEVICE_V2).put("pid", "" + pid).report();
                        FunSDK.SysAddDevice(regId, BytesUtils.toBytes(deviceInfo), "",
                                StringUtils.isStringNULL(adminToken) ? "" : extreJsonObject.toJSONString(), 0);
                    }
                }
                break;
            }
            case 5150: { // 未登录状态下的设备配置
                // Reply to the no-login GetRandomUser request. It checks for a reboot request,
                // decrypts the random account and may replace it with a generated one; otherwise,
                // and after any parse error, it requests SystemInfo below.
                if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    String pData = BytesUtils.toStr(msgContent.pData);
                    if (!AppUtils.isEmpty(pData)) {
                        try {
                            JSONObject object = JSON.parseObject(pData);
                            if (object != null) {
                                JSONObject randomUserJson = object.getJSONObject("GetRandomUser");
                                if (randomUserJson != null) {
                                    FunSDK.Log("蓝牙配网 获取随机用户名密码回调 blue_config_get_random_success_new " + msg.arg1);
                                    new EventTracker(AppEvent.BLUE_CONFIG_GET_RANDOM_SUCCESS_V2).put("pid", "" + pid).report();
                                    if (randomUserJson.containsKey("InfoUser")) {
                                        String p2Value = null;
                                        String infoUser = randomUserJson.getString("InfoUser");
                                        // InfoUser is decrypted with the serial and split on
                                        // spaces into key:value items. Example: "p1:5 p2:102"
                                        // gives p2Value 102; an item like "p2:" splits into one
                                        // part and is skipped.
                                        String[] items = AppUtils.decrypt(deviceInfo.getSN(), infoUser).split(" ");
                                        for (String item : items) {
                                            String trimmed = item.trim();
                                            if (trimmed.contains(":")) {
                                                String[] keyValue = trimmed.split(":");
                                                if (keyValue.length >= 2 && "p2".equals(keyValue[0])) {
                                                    p2Value = keyValue[1];
                                                }
                                            }
                                        }
                                        // 设备需要重启
                                        if ("102".equals(p2Value)) {
                                            // A reboot request ends the chain here with a tip, a
                                            // failure record and no SystemInfo request.
                                            new EventTracker(AppEvent.BLE_CFG_NEED_REBOOT).put("error_what", "102").report();
                                            CommonDialogs.showTitledMessage(activity, FunSDK.TS("tips"),
                                                    FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"),
                                                    this::finishActivity, false);
                                            recordConfigFailed();
                                            return 0;
                                        }
                                    }
                                    String info = randomUserJson.getString("Info");
                                    // The flag is saved per serial under
                                    // support_AutoChangeRandomAcc plus the serial, and only when
                                    // the reply has it.
                                    if ((autoChangeRandomAcc = randomUserJson.getBoolean("AutoChangeRandomAcc")) != null) {
                                        PreferenceHelper.getInstance(activity).putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                    }
                                    // An invalid serial shows the sn_invalid dialog and stops the
                                    // chain.
                                    if (checkSnInvalid()) {
                                        FunSDK.Log("蓝牙配网 设备号不合法 blue_get_random_account_pwd_sn_error");
                                        new EventTracker(AppEvent.BLUE_GET_RANDOM_ACCOUNT_PWD_SN_ERROR).report();
                                        return 0;
                                    }
                                    // Info is decrypted with devId and decoded into a user and
                                    // password; they are saved only when both are non-empty.
                                    String decrypted = AppUtils.decrypt(devId, info);
                                    if (!AppUtils.isEmpty(decrypted)) {
                                        PasswordBean bean = PasswordBean.decEncode(decrypted);
                                        if (bean != null) {
                                            devUser = bean.getUser();
                                            devPwd = bean.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                                            AppUtils.saveDeviceCredentials(devId, devUser, devPwd);
                                        }
                                        Log.d(tag, "OnFunSDKResult: " + AppEvent.BLUE_CONFIG_GET_RANDOM_SUCCESS);
                                    }
                                    // With auto-change on, a new 8-character user and 16-character
                                    // password replace the random account; the chain resumes in
                                    // the ChangeRandomUser branch, so SystemInfo is not requested
                                    // here.
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        randomUser = RandomStringUtils.random(8, 0, 0, true, true, null, SECURE_RANDOM);
                                        randomPwd = RandomStringUtils.random(16, 0, 0, true, true, null, SECURE_RANDOM);
                                        changeRandomUser(devId, randomUser, randomPwd);
                                        FunSDK.Log("蓝牙配网 修改随机用户密码 blue_change_random_account_pwd");
                                        new EventTracker(AppEvent.BLUE_CHANGE_RANDOM_ACCOUNT_PWD_V2).report();
                                        return 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    FunSDK.Log("蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
                    new EventTracker(AppEvent.BLUE_GET_SYS_INFO_START_V2).put("error_code_str", "" + msg.arg1).put("pid", "" + pid).report();
                    FunSDK.DevGetConfigByJson(regId, BytesUtils.toStr(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                } else if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    String devToken = null;
                    String pData = BytesUtils.toStr(msgContent.pData);
                    // SystemInfo is requested whatever the result. On failure the credentials
                    // that changeRandomUser replaced are put back.
                    if (msg.arg1 < 0) {
                        FunSDK.Log("蓝牙配网 修改用户名密码失败 blue_change_random_account_pwd_fail");
                        new EventTracker(AppEvent.BLUE_CHANGE_RANDOM_ACCOUNT_PWD_FAIL).put("error_code_str", "" + msg.arg1).report();
                        // Failure restores the original account kept by changeRandomUser.
                        DeviceManager.getInstance().saveCredentials(devId, originalUser, originalPwd);
                    } else {
                        // On success a returned AdminToken replaces the current token, the
                        // generated account is saved and the new token is installed locally;
                        // without a token the generated account is saved, with admin when the user
                        // is empty.
                        JSONObject jsonToken = JSON.parseObject(pData);
                        if (jsonToken.containsKey("AdminToken")) {
                            devToken = jsonToken.getString("AdminToken");
                        }
                        if (devToken != null) {
                            this.adminToken = devToken;
                            extreJsonObject.put("AdminToken", devToken);
                            AppUtils.saveDeviceCredentials(devId, randomUser, randomPwd);
                            FunSDK.DevLogout(regId, devId, 0);
                            FunSDK.DevSetLocalEncToken(devId, devToken);
                            Log.e("SDK_LOG", "ChangeRandomUser token updated");
                        } else {
                            AppUtils.saveDeviceCredentials(devId, TextUtils.isEmpty(randomUser) ? "admin" : randomUser, randomPwd);
                            FunSDK.DevLogout(regId, devId, 0);
                        }
                    }
                    FunSDK.Log("蓝牙配网 修改用户名密码失败 blue_change_random_account_pwd_fail");
                    new EventTracker(AppEvent.BLUE_GET_SYS_INFO_START_V2).put("error_code_str", "" + msg.arg1).put("pid", "" + pid).report();
                    FunSDK.DevGetConfigByJson(regId, BytesUtils.toStr(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                }
                break;
            }
            case 5004: { // 添加设备
                // devId is reset from the record sent to SysAddDevice; the is_wifi_added flag is
                // set for every result.
                devId = BytesUtils.toStr(deviceInfo.st_0_Devmac);
                PreferenceHelper.getInstance(activity).putBoolean("is_wifi_added" + devId, true);
                // Recorded as failed only when the add ends in failure: not for the codes handled
                // as added below, nor for an error that is still retried (seq < 3).
                if (msg.arg1 < 0 && msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER && msg.arg1 != -200004
                        && msg.arg1 != EFUN_ERROR.EE_DEV_EXIST
                        && (msgContent.seq >= 3 || msg.arg1 == -604126 || msg.arg1 == -604128)) {
                    recordConfigFailed();
                }

                /**
                 * 设备序列号长度拦截
                 * */
                if (checkSnInvalid()) {
                    FunSDK.Log("蓝牙配网 添加设备设备号不合法 bluetooth_sys_add_dev_failed_sn_error");
                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED_SN_ERROR).report();
                    return 0;
                }

                // Errors other than bound-by-other fall into three groups: -604126 and -604128
                // show a dialog and stop; -200004 and EE_DEV_EXIST count as already added;
                // anything else is retried with seq+1 while seq is below 3, then handed to
                // ErrorHandler.
                if (msg.arg1 < 0 && msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER) {
                    if (-200004 != msg.arg1 && msg.arg1 != EFUN_ERROR.EE_DEV_EXIST) {
                        if (msg.arg1 == -604126) {
                            new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED).put("error_code_str", "" + msg.arg1)
                                    .put("error_what", "" + msgContent.str).report();
                            addSucceeded = false;
                            CommonDialogs.showMessage(activity, FunSDK.TS("TR_Add_Device_Error_Tip"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activity.finish();
                                }
                            }, false);
                            return 0;
                        }
                        if (msg.arg1 == -604128) {
                            new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED).put("error_code_str", "" + msg.arg1)
                                    .put("error_what", "" + msgContent.str).report();
                            CommonDialogs.showAlert(activity, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activity.finish();
                                }
                            });
                            return 0;
                        }
                        // The logged-in retry rebuilds the cfg as in the 5131 branch and passes
                        // extreJsonObject; without login the cfg and the extra are empty.
                        if (msgContent.seq < 3) {
                            if (DataCenter.getInstance().isAccountLogin(activity)) {
                                if (extreJsonObject != null) {
                                    String cfg = "ma=true&delOth=true";
                                    if (!StringUtils.isStringNULL(cloudCryNum)) {
                                        cfg = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                                    }
                                    String pid = AppUtils.getPid(activity, devId);
                                    if (!TextUtils.isEmpty(pid)) {
                                        cfg += "&pid=" + pid;
                                    }
                                    FunSDK.SysAddDevice(regId, BytesUtils.toBytes(deviceInfo), cfg, extreJsonObject.toJSONString(), msgContent.seq + 1);
                                } else {
                                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED).put("error_code_str", "" + msg.arg1)
                                            .put("error_what", "" + msgContent.str).report();
                                    if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                                        showMissTokenDialog();
                                        return 0;
                                    }
                                }
                            } else {
                                FunSDK.SysAddDevice(regId, BytesUtils.toBytes(deviceInfo), "", "", msgContent.seq + 1);
                            }
                        } else {
                            FunSDK.Log("蓝牙配网 添加设备失败 bluetooth_sys_add_dev_failed");
                            new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED).put("error_code_str", "" + msg.arg1)
                                    .put("error_what", "" + msgContent.str).report();
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        return 0;
                    }
                    //设备已经添加过了或该账号下设备数量达到上限
                    addSucceeded = true;
                    // When no credentials were learned, the SDK's local user name is saved with an
                    // empty password.
                    if (TextUtils.isEmpty(devUser) && TextUtils.isEmpty(devPwd)) {
                        AppUtils.saveDeviceCredentials(devId, FunSDK.DevGetLocalUserName(devId), "");
                    }
                    // 添加不成功，设置主账号
                    FunSDK.SysSetDevMasterAccount(regId, devId, FunSDK.GetFunStrAttr(12), 0);
                    FunSDK.Log("蓝牙配网 添加设备失败 bluetooth_sys_add_dev_failed");
                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", "" + msgContent.str).report();
                } else if (msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER && !DataCenter.getInstance().containsDevice(devId)) {
                    FunSDK.Log("蓝牙配网 添加设备成功 bluetooth_sys_add_dev_success");
                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_SUCCESS_V2).put("pid", "" + pid)
                            .put("dTime", (System.currentTimeMillis() - startTime) / 1000).report();
                    addSucceeded = true;
                    DataCenter.getInstance().notifyDeviceListChanged();
                    DataCenter.getInstance().getDeviceList().add(deviceInfo);
                    Log.d(tag, "OnFunSDKResult: " + devId);
                    // 更新设备时间
                    FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000L, 0, 0, "");
                    Intent intent = new Intent(activity, SetDevNameActivity.class);
                    intent.putExtra("devId", devId);
                    intent.putExtra("isJustShowAlarmSet", false);
                    activity.startActivity(intent);
                } else {
                    addSucceeded = true;
                    FunSDK.Log("蓝牙配网 添加设备成功 bluetooth_sys_add_dev_success");
                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_SUCCESS_V2).put("dTime", (System.currentTimeMillis() - startTime) / 1000).put("pid", "" + pid).report();
                    activity.openActivity(MainActivity.class);
                    activity.finish();
                }
                // Reached by the success paths and the already-added codes; errors that retry or
                // show a dialog returned earlier. It publishes the new device and asks for its
                // location.
                DataCenter.getInstance().setCurrentDevId(devId);
                DataCenter.getInstance().setCurrentDevType(deviceInfo.st_7_nType);
                DeviceTypes.markNewDevice(devId);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE, devId, deviceInfo.st_7_nType));
                getDevLocation();
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Shows the sn_invalid dialog, which finishes the activity, and returns true when AppUtils
     * rejects devId.
     */
    private boolean checkSnInvalid() {
        if (!AppUtils.isSnValid(devId)) {
            CommonDialogs.showMessage(activity, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            }, false);
            return true;
        }
        return false;
    }

    /**
     * Alert shown when the local token is missing; closing it finishes the activity.
     */
    private void showMissTokenDialog() {
        CommonDialogs.showAlert(activity, FunSDK.TS("TR_Blue_pairing_failed_miss_token"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * Cancelling the picker only hides it; scanning keeps running until destroy.
     */
    @Override
    public void onCancel() {
        if (blueHelper != null) {
            blueHelper.dismiss();
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onDevicesFound(@Nullable List<? extends DevicePojo> list) {

    }

    /**
     * Handles BLE frames with funId 2. cmdId 3, or cmdId 2 after the device has acknowledged, is
     * the config result; cmdId 2 before that is the acknowledgement itself. An exception is
     * reported with the stage reached, 1 for result and 2 for acknowledgement.
     */
    private void onBleDataReceived(XMBleData data) {
        if (data == null) {
            return;
        }
        Logger.log("[APP_BEL]->", "Received data from device:" + data.getContentDataHexString());
        int receiveState = 0;
        try {
            FunSDK.Log("version:" + data.getVersion());
            // The success callback fires as soon as the result frame arrives, before parsing;
            // parseConfigResult may still lead to onConfigFailed.
            if ((data.getCmdId() == 2 && stateReplyOk) || data.getCmdId() == 3) {
                receiveState = 1;
                FunSDK.Log("蓝牙配网 接收到设备配网信息 blue_receive_wifi_dev_info");
                if (callback != null && configState != 1) {
                    configState = 2;
                    callback.onSuccess();
                }
                new EventTracker(AppEvent.BLUE_RECEIVE_WIFI_DEV_INFO_V2).put("pid", "" + pid).report();

                // 设备配网信息解析
                parseConfigResult(data.getContentDataHexString(), data);
            } else if (data.getCmdId() == 2) {
                receiveState = 2;
                //蓝牙配网 返回的数据
                String ret = data.getContentDataHexString();
                // The first byte of the hex payload is the state: a payload starting 01 gives 1,
                // the acknowledgement.
                int state = com.blankj.utilcode.util.ConvertUtils.hexString2Int(ret.substring(0, 2));
                if (state == 1) {
                    FunSDK.Log("蓝牙配网 接收到设备状态信息成功 dev_replay_receive_sended_data");
                    if (firstReply) {
                        firstReply = false;
                        startTime = System.currentTimeMillis();
                    }
                    new EventTracker(AppEvent.DEV_REPLAY_RECEIVE_SENDED_DATA_V2).put("pid", "" + pid).report();
                    Logger.log("[APP_BEL]->", "Bluetooth distribution network command was sent,and the device responded successfully");
                    stateReplyOk = true;
                    // After the acknowledgement the reconnect timer stops, and the next cmdId 2
                    // frame is read as the result.
                    cancelReconnect(true);
                } else {
                    FunSDK.Log("蓝牙配网 接收到设备状态信息失败 blue_receive_wifi_state_error : " + ret);
                    new EventTracker(AppEvent.BLUE_RECEIVE_WIFI_STATE_ERROR).put("error_code_str", "" + state).report();
                    Logger.log("[APP_BEL]->", "Bluetooth distribution network command was sent,end the device  responded failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FunSDK.Log("蓝牙配网 接收到设备状态信息捕获 blue_receive_wifi_state_error:" + receiveState);
            new EventTracker(AppEvent.BLUE_RECEIVE_WIFI_STATE_ERROR).put("receiveState", "" + receiveState).report();
            saveDeviceLoginInfo(null, null, null, null);
        }
    }

    /**
     * Starts a worker thread that parses the hex payload with the device's pid and posts usable
     * results to the handler as what 1. A null payload fails at once with -1 and no map.
     */
    private void parseConfigResult(String str, XMBleData uartDataInfo) {
        Logger.log("[APP_BEL]->", "BLEManger hexData : " + str);
        if (str == null) {
            FunSDK.Log("蓝牙配网 wifi连接设备数据返回解析为空");
            onConfigFailed("device_add_connect_wifi_failed_with_empty_data", -1, -1, null);
            return;
        }
        hexData = str;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This drops a result message not yet handled; a SystemInfo retry posted by the
                // 5128 branch stays.
                handler.removeMessages(1);
                // parseConfig interprets the payload for this pid; a null map ends handling
                // without any report.
                HashMap<String, Object> map = BleManager.parseConfig(devicePojo.getPid(), str);
                if (map != null) {
                    boolean isSuccess = (boolean) map.get("isSuccess");
                    if (map.containsKey("DetectTCPService")) {
                        detectTcpService = (int) map.get("DetectTCPService");
                        FunSDK.Log("蓝牙配网 34567端口检测局域网设备TCP服务DevIsDetectTCPService " + detectTcpService);
                        new EventTracker(AppEvent.BLUE_DETECT_TCP_SERVICE_ERROR).put("error_code_str", "" + detectTcpService).report();
                    }

                    if (isSuccess) {
                        // 配网结果只处理一次
                        if (pidRequestDone) {
                            new EventTracker(AppEvent.BLUE_RECEIVE_WIFI_DEV_INFO_ERROR).put("error_code_str", "-997").report();
                            return;
                        }
                        pidRequestDone = true;
                        Message message = Message.obtain();
                        message.obj = map;
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        int errorId = 0;
                        if (map.containsKey("errorId")) {
                            errorId = (int) map.get("errorId");
                            // Only failure codes of 80 and above go to the handler and
                            // onConfigFailed; lower ones and results without errorId are only
                            // reported, and the countdown keeps running.
                            if (errorId >= 80) {
                                Message message = Message.obtain();
                                message.obj = map;
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                new EventTracker(AppEvent.BLUE_CONFIG_FAILED_V2)
                                        .put("error_code_str", "" + errorId)
                                        .put("error_what", "dev_connect_wifi_failed")
                                        .put("pid", "" + pid)
                                        .put("ssid", "" + ssid)
                                        .put("wifiEncrypt", "" + wifiEncrypt)
                                        .put("mCapabilities", "" + capabilities)
                                        .put("mIsCurrentConnect5GWifi", "" + is5G).report();
                            }
                        } else {
                            new EventTracker(AppEvent.BLUE_CONFIG_FAILED_V2)
                                    .put("error_code_str", "" + errorId)
                                    .put("error_what", "dev_connect_wifi_failed")
                                    .put("pid", "" + pid)
                                    .put("ssid", "" + ssid)
                                    .put("wifiEncrypt", "" + wifiEncrypt)
                                    .put("mCapabilities", "" + capabilities)
                                    .put("mIsCurrentConnect5GWifi", "" + is5G).report();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Marks the user as having left, so late frames do not fire the success callback, then tears
     * everything down.
     */
    public void exitConfig() {
        configState = 1;
        destroy();
    }

    public void setConfigCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * Progress notifications: onStart when a device is chosen or a new password is sent, onSuccess
     * when the result frame arrives, onPwdError on a wrong password, onPwdChanged with the
     * password typed in the reset dialog.
     */
    public interface ConfigCallback {

        void onStart();

        void onSuccess();

        /**
         * wifi密码错误
         *
         * @param supportReset 是否支持直接重置密码
         */
        void onPwdError(boolean supportReset);

        void onPwdChanged(String pwd);
    }

}
