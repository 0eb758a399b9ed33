/*
 * Provisions a device's Wi-Fi over Bluetooth and then registers the device with the account
 * through FunSDK, all in one activity. On load it connects to the mac from the DevicePojo extra
 * and sends the SSID and password. It then reconnects every 15 seconds until the device
 * acknowledges. The device's result packet is parsed on a worker thread and posted to the
 * main-thread handler, and from there OnFunSDKResult chains the steps by msg.what: random-account
 * fetch and change (5150), SystemInfo with retries (5128), the cloud cry number (5131),
 * SysAddDevice with resends (5004), and finally location. The service-info reply, the pid property
 * request and the SystemInfo success meet at sendCloudCryNum through shared flags, so whichever
 * completes the conditions last sends the request, while a 180-second countdown bounds the flow
 * and configStep only moves forward.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.BluePwdErrorDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.widget.RadarSearchLayout;

import account.AccountManager;

import app.dialog.ResultCallback;
import app.event.AppEvent;
import app.event.BlueConfigStep;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import app.region.PhoneCountryCache;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import ble.BleCallback;
import ble.BleManager;

import ble.BleDeviceInfo;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import common.BytesUtils;

import devtype.DeviceTypes;

import errors.BaseDeviceActivity;
import errors.ErrorHandler;

import org.greenrobot.eventbus.EventBus;

import device.DeviceManager;

import io.reactivex.schedulers.Schedulers;

import api.CampaignApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.sydevia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Most state lives in fields because each step finishes in a separate callback (BLE, handler,
 * FunSDK reply, Retrofit), and the next step reads what the previous one stored.
 */
public class AddDeviceByBlueToothActivity extends BaseDeviceActivity {

    /**
     * View fields are looked up in initViews, so they stay null until onDataLoaded has set the
     * layout.
     */
    XTitleBar titleBar;
    TextView secondsText;
    RadarSearchLayout radarLayout;
    TextView connectBleText;
    TextView sendMsgText;
    TextView devConnectingText;
    TextView devConnectSuccessText;

    /**
     * Obtained in readIntentExtras and dismissed at several outcomes, such as SystemInfo giving
     * up, a successful add, a missing token, p2 "102" or a reconnect to the saved network.
     */
    private LoadingDialog configHelper;
    private ScanResult scanResult;
    private DhcpInfo dhcpInfo;
    /**
     * Starts as the Wi-Fi password from the intent and is replaced by whatever the user types in
     * the password-error dialog before the network is re-sent.
     */
    private String password;
    /**
     * Set in startReconnectTimer from the formatted wifiName, then reused by resendWifiPassword
     * and reported in failure events; it is null before the first successful BLE connection.
     */
    private String ssid;
    /**
     * Seconds. The countdown runs for configTimeout * 1000 ms, and onBackPressed derives the
     * elapsed time from it.
     */
    private int configTimeout = 180;
    /**
     * Null after cancelCountDown; handleConnectFailure and onBackPressed both check for that.
     */
    private SecondsCountDownTimer countDownTimer;
    private String wifiName = "";
    private String connectSn;
    private Boolean isBle;
    private DevicePojo devicePojo;
    /**
     * Taken from devicePojo. When it is null, the event strings built with pid + "" carry the text
     * "null".
     */
    private String pid;
    /**
     * False until the device acknowledges the sent network with status 01. Once true,
     * handleBleData treats the next cmdId 2 packet as the configuration result rather than another
     * acknowledgement. The reconnect task and onDestroy clear it.
     */
    private boolean waitingDeviceReply = false;
    /**
     * Runs the periodic BLE reconnect. It is created only when null, so at most one schedule
     * exists, and stopReconnectTimer must null it before a later start.
     */
    private Timer reconnectTimer;
    /**
     * Millisecond time of the first acknowledgement. The add-success events report (now -
     * startTime) / 1000 as whole seconds, so 42 500 ms gives 42.
     */
    private long startTime = 0;
    private boolean nextStep = true;
    /**
     * Serial number from the device's result, first set in the result handler. Code that runs
     * before that sees null, which is why loadDeviceAbility and saveConfigFailedDevice have a
     * branch keyed on the pid.
     */
    private String devId;
    /**
     * Built in the result handler. The FunSDK reply branches dereference it, so they rely on that
     * handler having run. Its st_7_nType is patched to TYPE_LOW_POWER if the low-power marker
     * arrives later.
     */
    private SDBDeviceInfo deviceInfo;
    private boolean addDeviceSucceeded = false;
    /**
     * Holds the type label during buildDeviceName, and afterwards the unique name it picked.
     */
    private String deviceName;
    /**
     * Subscription of the current connectBle call. Its subscriber disposes it on the first status,
     * and onDestroy disposes one that is still pending.
     */
    private Disposable connectDisposable;

    /**
     * 本地token
     */
    private String devToken = "";

    //云服务
    private JSONObject jsonToken = new JSONObject();

    private HandleConfigData configData = new HandleConfigData<>();
    // 重试次数
    private int retryCount = 0;

    // 是否为wps设备
    private boolean wpsDevice = false;

    /**
     * 已处理设备返回的配网结果
     */
    private boolean wifiInfoHandled = false;

    /**
     * 检测是否连接5Gwifi
     **/
    private boolean isCurrentConnect5GWifi = false;
    /**
     * 设备是否支持5Gwifi
     */
    private boolean is5gWifiDevice = false;

    /**
     * 是否自动唤醒
     */
    private boolean autoWakeup = false;

    // 添加 pid 属性请求标志
    private boolean pidRequestFinished = false;

    /**
     * 已进入获取cry_num步骤
     */
    private boolean cloudStageStarted = false;

    // 服务器信息请求完成标志
    private boolean devInfoReceived = false;

    // CloudCryNum标志位
    private boolean cryNumRequested = false;
    // 添加当前操作步骤状态
    private BlueConfigStep configStep = BlueConfigStep.START_BLUE_CONFIG;

    /**
     * Stays -1 until sendWifiInfo maps the capabilities string through AppUtils.getEncryptType; it
     * is only reported in BLUE_CONFIG_FAILED events.
     */
    private int wifiEncrypt = -1;
    /**
     * Capabilities string last sent to the device, "0" when the SSID was not in the scan results;
     * it is reported in events.
     */
    private String capabilities = "";

    /**
     * 随机用户
     */
    private String randomUser;
    /**
     * 随机密码
     */
    private String randomPwd;

    /**
     * Tri-state from the GetRandomUser reply. It is null when the key is missing, in which case
     * neither the preference is saved nor an account change started.
     */
    private Boolean autoChangeRandomAcc;

    /**
     * 旧用户名密码
     */
    private String oldUser, oldPwd;

    /**
     * 设备返回的默认用户名密码
     */
    private String devUser, devPwd;

    /**
     * 云加密信息
     */
    private String cloudCryNum;

    /**
     * Kept so that a repeated resettable password error does not open a second dialog while one is
     * visible.
     */
    private BluePwdErrorDialog pwdErrorDialog;

    // 34567端口TCP服务检测结果
    private int detectTcpServiceCode;

    // 设备返回的配网数据
    private String hexData;

    /**
     * Constructed with the activity on the main thread, so its messages run there.
     * parseDeviceResponse posts what == 1 messages with the parsed map from its worker thread, and
     * case 5128 posts delayed SystemInfo retries through it; onDestroy clears both kinds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is used. The map carries isSuccess and, depending on it, devInfo or
            // errorId and resetPwdFlag.
            if (msg.what == 1) {
                Log.d(TAG, "handleMessage: " + Thread.currentThread().getName());
                // 处理配网结果
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                boolean isSuccess = (boolean) map.get("isSuccess");
                Logger.debug("[APP_BEL]->", "BLEManger parseBleWiFiConfigResult：" + isSuccess);
                try {
                    if (isSuccess) {
                        //标记配网成功
                        advanceStep(BlueConfigStep.BLUE_CONFIG_RET_DEV_SUCCESS);
                        //解析设备信息
                        BleDeviceInfo bleDevInfo = (BleDeviceInfo) map.get("devInfo");
                        // Stores the token and credentials on devicePojo and DeviceManager. With
                        // an empty SN it only opens the invalid-SN dialog, and the steps below
                        // still run.
                        onWifiConnectSuccess(bleDevInfo.getSn(), bleDevInfo.getUser(), bleDevInfo.getPwd(), bleDevInfo.getToken());
                        devPwd = bleDevInfo.getPwd();
                        devUser = bleDevInfo.getUser();
                        DebugLog.logErrorMessage("tag1", "蓝牙配网 配网信息随机用户名密码 mTempUser = " + devUser + " mTempPwd = " + (TextUtils.isEmpty(devPwd) ? "" : "***"));
                        new EventTracker(AppEvent.BLUE_CONFIG_RET_DEV_SUCCESS)
                                .put("pid", pid + "")
                                .put("userIsEmpty", TextUtils.isEmpty(devUser) + "")
                                .put("pwdIsEmpty", TextUtils.isEmpty(devPwd) + "")
                                .report();
                        // devId must be set before buildDeviceName below, which compares stored
                        // devices against this.devId to reuse an existing name.
                        devId = bleDevInfo.getSn();
                        //呼叫服务器请求接入参数
                        requestDevServiceInfo(devId);
                        // Logs out any SDK session for the SN. The reply to the service-info
                        // request just sent arrives in case 8944 and sets devInfoReceived.
                        FunSDK.DevLogout(initFunSdkId(), devId, 0);
                        // Saves the pid from the intent's DevicePojo; a SystemInfo reply carrying
                        // its own pid overwrites it in case 5128.
                        AppUtils.saveDevicePid(AddDeviceByBlueToothActivity.this, devId, devicePojo.getPid());
                        devToken = bleDevInfo.getToken();
                        // Registers the device's token with the SDK so that DevGetLocalEncToken
                        // finds it in cases 5128 and 5131. Case 5131 stops with the missing-token
                        // dialog when it is empty.
                        FunSDK.DevSetLocalEncToken(devId, devToken);

                        // The record later sent to SysAddDevice: the SN in the mac field, a
                        // generated unique name, credentials, port and type.
                        deviceInfo = new SDBDeviceInfo();
                        BytesUtils.copyString(deviceInfo.st_0_Devmac, devId);
                        BytesUtils.copyString(deviceInfo.st_1_Devname, buildDeviceName(bleDevInfo.getDevType()));
                        // Device-supplied credentials are copied only when both are present.
                        // Otherwise the record uses "admin" with an empty password, and the
                        // GetRandomUser branch below fetches real ones.
                        if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                            BytesUtils.copyString(deviceInfo.st_4_loginName, devUser);
                            BytesUtils.copyString(deviceInfo.st_5_loginPsw, devPwd);
                        } else {
                            BytesUtils.copyString(deviceInfo.st_4_loginName, "admin");
                            BytesUtils.copyString(deviceInfo.st_5_loginPsw, "");
                        }
                        // Fixed device TCP port, the same 34567 port named in the SDK error logs
                        // at the top of OnFunSDKResult.
                        deviceInfo.st_6_nDMZTcpPort = 34567;
                        // wpsDevice may already be true from the pid property reply. If it turns
                        // true later, case 8944 and that reply patch deviceInfo.st_7_nType
                        // themselves.
                        if (wpsDevice) {
                            deviceInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                        } else {
                            deviceInfo.st_7_nType = bleDevInfo.getDevType();
                        }

                        deviceInfo.isOnline = true;

                        //标记连-获取用户密码接口开始
                        new EventTracker(AppEvent.BLUE_GET_RANDOM_CONFIG_START).report();
                        advanceStep(BlueConfigStep.BLUE_GET_RANDOM_CONFIG_START);
                        //断开连接，下次由登录后进行连接
                        FunSDK.DevLogout(initFunSdkId(), devId, 0);
                        // With both credentials known, GetRandomUser is skipped and SystemInfo is
                        // requested straight away. Otherwise the unauthenticated GetRandomUser
                        // request is answered in case 5150, which ends in the same SystemInfo
                        // request.
                        if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                            AppUtils.saveCredentials(devId, devUser, devPwd);
                            FunSDK.Log("蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
                            new EventTracker(AppEvent.BLUE_GET_SYS_INFO_START)
                                    .put("error_code_str", msg.arg1 + "")
                                    .put("pid", pid + "")
                                    .report();
                            advanceStep(BlueConfigStep.BLUE_GET_SYS_INFO_START);
                            //请求设备系统信息
                            String jsonName = "SystemInfo";
                            // Sequence 0 marks the first attempt; case 5128 reads it back as
                            // msgContent.seq to count retries.
                            FunSDK.DevGetConfigByJson(initFunSdkId(), BytesUtils.toStr(deviceInfo.st_0_Devmac), jsonName, 1024, -1, 8000, 0);
                        } else {
                            String jsonName = "GetRandomUser";
                            // 请求随机用户名密码
                            FunSDK.DevConfigJsonNotLogin(initFunSdkId(), devId, jsonName, null, 1660, -1, 0, 8000, 0);
                        }
                    } else {
                        // Only codes of at least 0x50 reach here, because parseDeviceResponse just
                        // reports smaller ones. showConfigErrorDialog picks the dialog from the
                        // code.
                        int errorId = (int) map.get("errorId");
                        Logger.debug("[APP_BEL]->", "BLEManger error: " + errorId);
                        if (errorId == 0x53) {
                            showConfigErrorDialog("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId, map);
                        } else {
                            showConfigErrorDialog("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId, map);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the success path, such as a map without devInfo, ends as
                    // code -2. That code shows the empty-data dialog and records the failed
                    // device.
                    showConfigErrorDialog("配网失败：", -2, -2, map);
                }
            }
        }
    };

    /**
     * Order matters: views must exist before readIntentExtras starts the radar animation.
     * initViews also starts the countdown, so the timeout runs from page load rather than from the
     * first BLE connection.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        super.onDataLoaded(bundle);
        setContentView(R.layout.activity_add_dev_by_bluetooth_result);
        initViews();
        readIntentExtras();
        initTitleBar();
    }

    /**
     * The title-bar back arrow goes through onBackPressed, so the cancel event with the reached
     * step is reported there too.
     */
    private void initTitleBar() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    // ========== Initialization ==========

    private void initViews() {
        titleBar = findViewById(R.id.add_blue_page_title);
        secondsText = findViewById(R.id.tvSecond);
        radarLayout = findViewById(R.id.rect_loading);
        connectBleText = findViewById(R.id.tv_connect_dev_Ble);
        sendMsgText = findViewById(R.id.tv_send_msg_to_dev);
        devConnectingText = findViewById(R.id.tv_dev_connecting);
        devConnectSuccessText = findViewById(R.id.tv_dev_connect_success);
        // 180 seconds at one tick per second; each tick rewrites secondsText.
        countDownTimer = new SecondsCountDownTimer(configTimeout * 1000, 1000);
        countDownTimer.start();
    }

    private void readIntentExtras() {
        radarLayout.setSearching(true);

        configHelper = LoadingDialog.getInstance(this);
        scanResult = getIntent().getParcelableExtra("wifiResult");
        dhcpInfo = getIntent().getParcelableExtra("wifiDhcp");
        password = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        connectSn = getIntent().getStringExtra("connectSn");
        isBle = getIntent().getBooleanExtra("isBle", false);
        devicePojo = (DevicePojo) getIntent().getSerializableExtra("devicePojo");
        isCurrentConnect5GWifi = getIntent().getBooleanExtra("mIsCurrentConnect5GWifi", false);
        is5gWifiDevice = getIntent().getBooleanExtra("mIs5gWifiDevice", false);

        if (devicePojo != null) {
            pid = devicePojo.getPid();
        }
        new EventTracker(AppEvent.START_BLUE_CONFIG).put("pid", pid + "").report();
        advanceStep(BlueConfigStep.START_BLUE_CONFIG);
        FunSDK.Log("蓝牙配网 进入蓝牙配网页面 START_BLUE_CONFIG");
        // devicePojo is required here, since connectBle and requestPidProperties both dereference
        // it.
        connectBle(devicePojo.mac);
        // Runs alongside BLE provisioning. Its completion sets pidRequestFinished, one of the
        // conditions sendCloudCryNum waits for on non-low-power devices.
        requestPidProperties(devicePojo.getPid());
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int netType, String ssid,
                                      String pwd) {
        switch (state) { /** 网络已连接 */
            case CONNECTED:
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    // Drops the first and last character, the quotes Android puts around an SSID,
                    // so "\"Home\"" becomes Home. The dialog is dismissed only when that matches
                    // the saved Available_Network_SSID.
                    String wifiName = ssid.substring(1, ssid.length() - 1);
                    if (PreferenceHelper.get(this.getApplicationContext()).getString("Available_Network_SSID", "").equals(wifiName)) {
                        configHelper.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reply hook for every FunSDK call made here, dispatched on msg.what; each branch starts the
     * next step of the flow, and it always returns 0. The arg1 checks at the top only log and
     * report four port-level error codes, whatever the reply type.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 == -1600000) {
            FunSDK.Log("蓝牙配网 34567端口连接网络错误");
            new EventTracker(AppEvent.BLUE_PORT_34567_ERROR).put("error_code_str", msg.arg1 + "").report();
        } else if (msg.arg1 == -1600001) {
            FunSDK.Log("蓝牙配网 34567端口数据发送失败");
            new EventTracker(AppEvent.BLUE_PORT_34567_ERROR).put("error_code_str", msg.arg1 + "").report();
        } else if (msg.arg1 == -1600002) {
            FunSDK.Log("蓝牙配网 34567端口数据接收失败");
            new EventTracker(AppEvent.BLUE_PORT_34567_ERROR).put("error_code_str", msg.arg1 + "").report();
        } else if (msg.arg1 == -1600003) {
            FunSDK.Log("蓝牙配网 34567端口移动网络无法进行局域网搜索");
            new EventTracker(AppEvent.BLUE_PORT_34567_ERROR).put("error_code_str", msg.arg1 + "").report();
        }
        switch (msg.what) {
            // Reply to SysGetDevServiceInfoByCfg from requestDevServiceInfo. A serverType array
            // containing "wps" marks a low-power device, which changes both the stored device type
            // and the rule sendCloudCryNum applies.
            case 8944: {
                DebugLog.logErrorMessage("SYS_GET_DEV_SERVICE_INFO_BY_CFG", msgContent.str + "    pdata:" + BytesUtils.toStr(msgContent.pData));
                if (msg.arg1 >= 0) {
                    try {
                        if (!StringUtils.isStringNULL(msgContent.str)) {
                            // Expected shape is {"serverType":[...]}. Parse errors are printed,
                            // and the reply still counts as received below.
                            org.json.JSONObject serviceJson = new org.json.JSONObject(msgContent.str);
                            if (serviceJson.has("serverType")) {
                                JSONArray serverTypeJson = serviceJson.getJSONArray("serverType");
                                int len = serverTypeJson.length();
                                for (int i = 0; i < len; ++i) {
                                    String serverStr = serverTypeJson.getString(i);
                                    if (StringUtils.contrast("wps", serverStr)) {
                                        wpsDevice = true;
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

                    // Set on success and on error alike, so a failed lookup never blocks the
                    // cry-number step.
                    devInfoReceived = true;

                    // Sends only once cloudStageStarted is true, which first happens when
                    // SystemInfo succeeds. A wps device needs nothing more; any other device also
                    // needs the pid properties, and cryNumRequested stops a second send.
                    if (wpsDevice && !cryNumRequested && cloudStageStarted) {
                        sendCloudCryNum(devId, 0);
                    } else if (pidRequestFinished && cloudStageStarted && !cryNumRequested) {
                        sendCloudCryNum(devId, 0);
                    }
                } else {
                    devInfoReceived = true;
                    if (wpsDevice && !cryNumRequested && cloudStageStarted) {
                        sendCloudCryNum(devId, 0);
                    } else if (pidRequestFinished && cloudStageStarted && !cryNumRequested) {
                        sendCloudCryNum(devId, 0);
                    }
                }
                break;
            }

            // 未登录配置
            case 5150: {
                // Reply to the unauthenticated GetRandomUser request. Every path that does not
                // return early falls through to the SystemInfo request at the end of this branch,
                // including an empty or unparsable reply.
                if (StringUtils.contrast(msgContent.str, "GetRandomUser")) { //获取随机用户名
                    String strInfo = BytesUtils.toStr(msgContent.pData);
                    if (!AppUtils.isEmpty(strInfo)) {
                        try {
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(strInfo);
                            if (object != null) {
                                com.alibaba.fastjson.JSONObject jsonObject = object.getJSONObject("GetRandomUser");
                                if (jsonObject != null) {
                                    FunSDK.Log("蓝牙配网 获取随机用户名密码回调 blue_config_get_random_success_new " + msg.arg1);
                                    new EventTracker(AppEvent.BLUE_CONFIG_GET_RANDOM_SUCCESS).put("pid", pid + "").report();
                                    if (jsonObject.containsKey("InfoUser")) {
                                        String newUserInfo = jsonObject.getString("InfoUser");
                                        // InfoUser is decrypted with the SN and read as
                                        // space-separated key:value tokens, so "p1:a p2:102" sets
                                        // p2Value to "102". Tokens without a colon are skipped.
                                        String userInfo = AppUtils.decrypt(deviceInfo.getSN(), newUserInfo);
                                        String[] userValues = userInfo.split(" ");
                                        String p2Value = null;
                                        for (String exp : userValues) {
                                            String replace = exp.trim();
                                            if (replace.contains(":")) {
                                                String[] values = replace.split(":");
                                                if (values.length >= 2 && "p2".equals(values[0])) {
                                                    p2Value = values[1];
                                                }
                                            }
                                        }

                                        // p2 "102" ends the flow: the failure dialog finishes the
                                        // activity, and loadDeviceAbility records the device as
                                        // failed.
                                        if ("102".equals(p2Value)) {
                                            if (configHelper != null) {
                                                configHelper.dismiss();
                                            }
                                            new EventTracker(AppEvent.BLE_CFG_NEED_REBOOT).put("error_what", "102").report();
                                            CommonDialogs.showConfirmDialogWithFlag(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip")
                                                    , v -> finish(), false);
                                            loadDeviceAbility();
                                            return 0;
                                        }
                                    }
                                    String info = jsonObject.getString("Info");
                                    // fastjson returns null when the key is absent, so the
                                    // preference is written only when the device reported the
                                    // flag.
                                    autoChangeRandomAcc = jsonObject.getBoolean("AutoChangeRandomAcc");
                                    if (autoChangeRandomAcc != null) {
                                        //保存 是否自动修改随机用户或密码
                                        PreferenceHelper.get(this).putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                    }

                                    // Shows the invalid-SN dialog, which finishes the activity; no
                                    // SystemInfo request is sent.
                                    if (this.isSnInvalid()) {
                                        FunSDK.Log("蓝牙配网 设备号不合法 blue_get_random_account_pwd_sn_error");
                                        new EventTracker(AppEvent.BLUE_GET_RANDOM_ACCOUNT_PWD_SN_ERROR).report();
                                        return 0;
                                    }

                                    //解密
                                    String decrypt = AppUtils.decrypt(devId, info);
                                    // When decryption yields text, a parsed PasswordBean replaces
                                    // devUser and devPwd. They are saved locally only if both are
                                    // non-empty.
                                    if (!AppUtils.isEmpty(decrypt)) {
                                        PasswordBean passwordBean = PasswordBean.decEncode(decrypt);
                                        if (null != passwordBean) {
                                            devUser = passwordBean.getUser();
                                            devPwd = passwordBean.getPwd();
                                        }

                                        if (!TextUtils.isEmpty(devUser) && !TextUtils.isEmpty(devPwd)) {
                                            AppUtils.saveCredentials(devId, devUser, devPwd);
                                        }

                                        Log.d(TAG, "OnFunSDKResult: " + AppEvent.BLUE_CONFIG_GET_RANDOM_SUCCESS);
                                    }

                                    // With auto change enabled, a fresh 8-character user and
                                    // 16-character password of letters and digits are drawn from
                                    // SecureRandom and sent. The flow pauses here and resumes in
                                    // the ChangeRandomUser reply below.
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        SecureRandom secureRandom = new SecureRandom();
                                        randomUser = RandomStringUtils.random(8, 0, 0, true, true, null, secureRandom);
                                        randomPwd = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom);
                                        // 修改随机用户密码
                                        changeRandomAccount(devId, randomUser, randomPwd);
                                        FunSDK.Log("蓝牙配网 修改随机用户密码 blue_change_random_account_pwd");
                                        new EventTracker(AppEvent.BLUE_CHANGE_RANDOM_ACCOUNT_PWD).report();
                                        return 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached on an empty reply, a parse failure, or an account left unchanged;
                    // SystemInfo is requested with seq 0.
                    FunSDK.Log("蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
                    new EventTracker(AppEvent.BLUE_GET_SYS_INFO_START)
                            .put("error_code_str", msg.arg1 + "")
                            .put("pid", pid + "")
                            .report();
                    advanceStep(BlueConfigStep.BLUE_GET_SYS_INFO_START);
                    String jsonName = "SystemInfo";
                    FunSDK.DevGetConfigByJson(initFunSdkId(), BytesUtils.toStr(deviceInfo.st_0_Devmac), jsonName, 1024, -1, 8000, 0);
                } else if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) { //修改随机用户名密码
                    // Reply to changeRandomAccount. Both outcomes continue with the SystemInfo
                    // request below, so a failed change does not stop provisioning.
                    String str = BytesUtils.toStr(msgContent.pData);
                    if (msg.arg1 < 0) {
                        FunSDK.Log("蓝牙配网 修改用户名密码失败 blue_change_random_account_pwd_fail");
                        new EventTracker(AppEvent.BLUE_CHANGE_RANDOM_ACCOUNT_PWD_FAIL)
                                .put("error_code_str", msg.arg1 + "")
                                .report();
                        // The device kept its account: put back the one changeRandomAccount replaced.
                        DeviceManager.getInstance().saveCredentials(devId, oldUser, oldPwd);
                    } else {
                        // An AdminToken in the reply replaces devToken and jsonToken. It is
                        // registered with the SDK after logout so the next session uses the new
                        // account and token.
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(str);
                        String adminToken = null;
                        if (jsonObject.containsKey("AdminToken")) {
                            adminToken = jsonObject.getString("AdminToken");
                        }
                        if (adminToken != null) {
                            devToken = adminToken;
                            jsonToken.put("AdminToken", adminToken);
                            //用户名密码修改成功，保存本地
                            AppUtils.saveCredentials(devId, randomUser, randomPwd);
                            //注销用户
                            FunSDK.DevLogout(initFunSdkId(), devId, 0);
                            FunSDK.DevSetLocalEncToken(devId, adminToken);
                            Log.e("SDK_LOG", "ChangeRandomUser jsonToken:" + (jsonToken.containsKey("AdminToken") ? "***" : ""));
                        } else {
                            // Without a token the new account is still saved, with "admin" as the
                            // user if no random user was generated.
                            AppUtils.saveCredentials(devId, TextUtils.isEmpty(randomUser) ? "admin" : randomUser, randomPwd);
                            FunSDK.DevLogout(initFunSdkId(), devId, 0);
                        }
                    }

                    FunSDK.Log("蓝牙配网 修改用户名密码失败 blue_change_random_account_pwd_fail");
                    new EventTracker(AppEvent.BLUE_GET_SYS_INFO_START)
                            .put("error_code_str", msg.arg1 + "")
                            .put("pid", pid + "")
                            .report();
                    advanceStep(BlueConfigStep.BLUE_GET_SYS_INFO_START);
                    String jsonName = "SystemInfo";
                    FunSDK.DevGetConfigByJson(initFunSdkId(), BytesUtils.toStr(deviceInfo.st_0_Devmac), jsonName, 1024, -1, 8000, 0);
                }
                break;
            }

            //请求设备信息完成
            case 5128: {
                // SystemInfo replies come from the result handler, from case 5150 and from the
                // delayed retries below.
                if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        // seq carries the attempt index, and the first request uses 0. That allows
                        // up to five retries, 5 s apart, six attempts in all, and only for codes
                        // in DeviceUtils.errorCodes.
                        if (DeviceUtils.errorCodes.contains(msg.arg1) && msgContent.seq < 5) {
                            int retry = msgContent.seq + 1;
                            FunSDK.Log("蓝牙配网 获取设备信息失败 重试 code: " + msg.arg1 + " 次数: " + retry + "detectTCPService:" + detectTcpServiceCode);

                            // On the second retry, a -1600000 from this reply or from the device's
                            // DetectTCPService report puts the device on the SDK's LAN IP
                            // blocklist before retrying.
                            if (retry == 2 && (msg.arg1 == -1600000 || detectTcpServiceCode == -1600000)) {
                                FunSDK.Log("蓝牙配网 设置到黑名单: " + msg.arg1);
                                FunSDK.AddDevicesToLANIPBlocklist(initFunSdkId(), BytesUtils.toStr(deviceInfo.st_0_Devmac), 0);
                            }

                            // The retry number goes out as the request's seq, so the next failure
                            // reads it back. For example, seq 4 failing schedules seq 5, and a
                            // failure at seq 5 goes to the error branch.
                            handler.postDelayed(() -> FunSDK.DevGetConfigByJson(initFunSdkId(), BytesUtils.toStr(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, retry), 5000);
                        } else {
                            // Final failure: the loading dialog closes and ErrorHandler reports
                            // the error with the reply's code and name.
                            configHelper.dismiss();
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                            FunSDK.Log("蓝牙配网 获取设备信息失败 bluetooth_get_system_info_error: " + msg.arg1);
                            new EventTracker(AppEvent.BLUETOOTH_GET_SYSTEM_INFO_ERROR)
                                    .put("error_code_str", msg.arg1 + "")
                                    .put("error_what", msgContent.str)
                                    .report();
                        }
                    } else {
                        // The SDK's stored token wins over devToken when present, for example
                        // after ChangeRandomUser registered a new AdminToken.
                        String tempToken = FunSDK.DevGetLocalEncToken(devId);
                        if (!StringUtils.isStringNULL(tempToken)) {
                            devToken = tempToken;
                        }
                        FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1 + " devToken:" + (StringUtils.isStringNULL(devToken) ? "" : "***"));
                        if (!StringUtils.isStringNULL(devToken)) {
                            jsonToken.put("AdminToken", devToken);
                        }
                        HandleConfigData info = new HandleConfigData<>();
                        // A pid in SystemInfo overwrites the one saved from the intent, so later
                        // SysAddDevice params carry the device's own pid.
                        if (msgContent.pData != null && info.getDataObj(BytesUtils.toStr(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean bean = (SystemInfoBean) info.getObj();
                            if (!TextUtils.isEmpty(bean.getPid())) {
                                AppUtils.saveDevicePid(AddDeviceByBlueToothActivity.this, devId, bean.getPid());
                            }
                        }

                        FunSDK.Log("蓝牙配网 获取设备信息成功");
                        new EventTracker(AppEvent.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS)
                                .put("pid", pid + "")
                                .report();
                        // The sendCloudCryNum call below sets cloudStageStarted. For a non-wps
                        // device it sends only when pidRequestFinished and devInfoReceived are
                        // both true; otherwise the later of those two replies sends it.
                        advanceStep(BlueConfigStep.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS);

                        // 设备信息获取完成后请求 cry_num
                        sendCloudCryNum(devId, 0);

                        Log.d(TAG, "OnFunSDKResult: " + AppEvent.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS);
                    }
                } else if ("General.Location".equals(msgContent.str)) {
                    HandleConfigData<LocationBean> info = new HandleConfigData<>();
                    if (info.getDataObj(BytesUtils.toStr(msgContent.pData), LocationBean.class)) {
                        LocationBean bean = info.getObj();
                        setDeviceLocation(initFunSdkId(), devId, bean);
                        setDeviceTime(initFunSdkId(), devId);
                    } else {
                        setDeviceTimeZone(initFunSdkId(), devId);
                        setDeviceTime(initFunSdkId(), devId);
                    }
                }
                break;
            }

            // Reply to SysAddDevice, which case 5131 sends with seq 0 and this branch resends with
            // seq + 1.
            case 5004: {
                // devId is taken again from deviceInfo, the record that was actually sent.
                devId = BytesUtils.toStr(deviceInfo.st_0_Devmac);
                // Written before the outcome is checked, so a failed add is marked as well.
                PreferenceHelper.get(this).putBoolean("is_wifi_added" + devId, true);
                if (autoWakeup) {
                    PreferenceHelper.get(this).putBoolean("idr_dev_auto_wakeup" + devId, true);
                }

                // Only an add that ends in failure records the device as failed through the ability
                // lookup: not the tolerated codes, nor an error that is still re-sent (seq < 3).
                if (msg.arg1 < 0 && msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER && msg.arg1 != EFUN_ERROR.EE_DEV_EXIST
                        && -200004 != msg.arg1 && (msgContent.seq >= 3 || -604126 == msg.arg1 || -604128 == msg.arg1)) {
                    loadDeviceAbility();
                }

                // An invalid SN stops here with the dialog, before any resend or success handling.
                if (isSnInvalid()) {
                    FunSDK.Log("蓝牙配网 添加设备设备号不合法 bluetooth_sys_add_dev_failed_sn_error");
                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED_SN_ERROR).report();
                    return 0;
                }

                // Bound-by-other skips this block and goes to the last branch. EE_DEV_EXIST and
                // -200004 enter it, pass the inner check, and end in the success-like handling
                // below.
                if ((msg.arg1 < 0) && (msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER)) {
                    if (EFUN_ERROR.EE_DEV_EXIST != msg.arg1 && -200004 != msg.arg1) {
                        // -604126 and -604128 end the flow with a dialog that finishes the
                        // activity; neither is resent.
                        if (-604126 == msg.arg1) {
                            new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED)
                                    .put("error_code_str", msg.arg1 + "")
                                    .put("error_what", msgContent.str + "")
                                    .report();
                            addDeviceSucceeded = false;
                            CommonDialogs.showOkDialog(AddDeviceByBlueToothActivity.this,
                                    FunSDK.TS("TR_Add_Device_Error_Tip"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }, false);
                            return 0;
                        }
                        if (-604128 == msg.arg1) {
                            new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED)
                                    .put("error_code_str", msg.arg1 + "")
                                    .put("error_what", msgContent.str + "")
                                    .report();
                            // 设备上报verify_id,不合法
                            CommonDialogs.showConfirmDialog(AddDeviceByBlueToothActivity.this,
                                    FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                            return 0;
                        }
                        // seq counts sends: failures at 0, 1 and 2 are resent with seq + 1, and a
                        // failure at seq 3 is final, so there are four sends in all.
                        int result = msgContent.seq;
                        if (result < 3) { //重新发送
                            // For a private login the resend rebuilds the params and token.
                            // Otherwise it sends empty params and token.
                            if (DataCenter.getInstance().isPrivateLogin(this)) {
                                //私有云
                                if (jsonToken == null) {
                                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED)
                                            .put("error_code_str", msg.arg1 + "")
                                            .put("error_what", msgContent.str + "")
                                            .report();
                                    String localToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                                    if (TextUtils.isEmpty(localToken)) {
                                        showMissingTokenError();
                                        return 0;
                                    }
                                } else {
                                    // Example: cloudCryNum "c" and saved pid "p" give
                                    // "ma=true&delOth=true&cryNum=c&pid=p"; each suffix is left
                                    // out when its value is empty.
                                    String params = "ma=true&delOth=true";
                                    if (!StringUtils.isStringNULL(cloudCryNum)) {
                                        //云服务携带
                                        params = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                                    }
                                    String pid = AppUtils.getDevicePid(AddDeviceByBlueToothActivity.this, devId);
                                    if (!TextUtils.isEmpty(pid)) {
                                        //携带pid
                                        params = params + "&pid=" + pid;
                                    }
                                    FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.toSdbString(deviceInfo), params, jsonToken.toJSONString(), result + 1);
                                }
                            } else {
                                FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.toSdbString(deviceInfo), "", "", result + 1);
                            }
                        } else {
                            FunSDK.Log("蓝牙配网 添加设备失败 bluetooth_sys_add_dev_failed");
                            new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED)
                                    .put("error_code_str", msg.arg1 + "")
                                    .put("error_what", msgContent.str + "")
                                    .report();

                            // Final failure after the fourth send; ErrorHandler handles the
                            // reply's code.
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        }

                        return 0;
                    }
                    // Reached for EE_DEV_EXIST and -200004, which are treated as added. The SDK's
                    // local user name is saved when no credentials were fetched, and the master
                    // account is set.
                    addDeviceSucceeded = true;
                    if (TextUtils.isEmpty(devUser) && TextUtils.isEmpty(devPwd)) {
                        AppUtils.saveCredentials(devId, FunSDK.DevGetLocalUserName(devId), "");
                    }
                    //设置设备主人
                    FunSDK.SysSetDevMasterAccount(initFunSdkId(), devId, FunSDK.GetFunStrAttr(12), 0);
                    FunSDK.Log("蓝牙配网 添加设备失败 bluetooth_sys_add_dev_failed");
                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_FAILED)
                            .put("error_code_str", msg.arg1 + "")
                            .put("error_what", msgContent.str + "")
                            .report();
                } else if (msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER
                        && !DataCenter.getInstance().isDeviceMacPresent(devId)) {
                    // A successful add of an SN not yet in DataCenter's list: the record joins the
                    // list, and the user goes on to name it in SetDevNameActivity.
                    FunSDK.Log("蓝牙配网 添加设备成功 bluetooth_sys_add_dev_success");
                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_SUCCESS).put("pid", pid + "").put("dTime", (System.currentTimeMillis() - startTime) / 1000).report();
                    advanceStep(BlueConfigStep.BLUETOOTH_SYS_ADD_DEV_SUCCESS);
                    addDeviceSucceeded = true;
                    configHelper.dismiss();
                    DataCenter.getInstance().checkFirstAddDeviceAfterOpen();

                    DataCenter.getInstance().getDeviceList().add(deviceInfo);
                    Log.d(TAG, "OnFunSDKResult: " + devId + "token:" + (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId)) ? "" : "***"));

                    // Updates the SDK's cached entry with the current Unix time in seconds.
                    FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");

                    Intent intent = new Intent(this, SetDevNameActivity.class);
                    intent.putExtra("devId", devId);
                    intent.putExtra("isJustShowAlarmSet", false);
                    startActivity(intent);
                } else {
                    // Bound by another account, or a success for an SN already listed: the
                    // activity returns to MainActivity.
                    addDeviceSucceeded = true;

                    FunSDK.Log("蓝牙配网 添加设备成功 bluetooth_sys_add_dev_success");
                    new EventTracker(AppEvent.BLUETOOTH_SYS_ADD_DEV_SUCCESS).put("dTime", (System.currentTimeMillis() - startTime) / 1000).put("pid", pid + "").report();
                    advanceStep(BlueConfigStep.BLUETOOTH_SYS_ADD_DEV_SUCCESS);

                    openActivity(MainActivity.class);
                    finish();
                }

                // Every outcome that did not return above ends here. The current device is set,
                // ADD_DEVICE is posted on EventBus, and the location is requested.
                DataCenter.getInstance().setCurrentDeviceSn(devId);
                DataCenter.getInstance().setIpcVersion(deviceInfo.st_7_nType);

                DeviceTypes.recordDevice(devId);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE, devId, deviceInfo.st_7_nType));

                requestLocation();
            }
            break;
            // Reply to the GetCloudCryNum command from sendCloudCryNum. Only -11307 is retried, up
            // to three times; any other error, or a failure on the last retry, continues without a
            // cry number.
            case 5131: {
                if (msgContent.str.equals("GetCloudCryNum")) {
                    if (msg.arg1 < 0) {
                        if (msg.arg1 == -11307 && msgContent.seq < 3) {
                            sendCloudCryNum(devId, msgContent.seq + 1); // 重试
                            return 0;
                        }
                    }
                    //解析crynum
                    String strInfo = BytesUtils.toStr(msgContent.pData);
                    if (!StringUtils.isStringNULL(strInfo)) {
                        try {
                            //获取CloudCryNum字段
                            cloudCryNum = JSON.parseObject(strInfo).getJSONObject(msgContent.str).getString("CloudCryNum");
                            Log.d("cfg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Log.d("cfg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                    // Without an SDK token for the SN the add is not attempted, and the
                    // missing-token dialog finishes the activity.
                    String tempLocalToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                    if (TextUtils.isEmpty(tempLocalToken)) {
                        showMissingTokenError();
                        FunSDK.Log("蓝牙配网 获取特征码Token为空 blue_get_cloud_cry_num_fail");
                        new EventTracker(AppEvent.BLUE_GET_CLOUD_CRY_NUM_FAIL)
                                .put("error_code_str", msg.arg1 + "")
                                .report();
                        return 0;
                    }
                    FunSDK.Log("蓝牙配网 获取特征码成功 开始添加设备");
                    // Both paths start the add with seq 0 and send jsonToken only if devToken is
                    // set. Only a private login also sends the cryNum and pid params.
                    if (!DataCenter.getInstance().isPrivateLogin(this)) {
                        new EventTracker(AppEvent.BLUE_START_SYS_ADD_DEVICE)
                                .put("pid", pid + "")
                                .report();
                        advanceStep(BlueConfigStep.BLUE_START_SYS_ADD_DEVICE);
                        FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.toSdbString(deviceInfo), "", StringUtils.isStringNULL(devToken) ? "" : jsonToken.toJSONString(), 0);
                    } else {
                        String params = "ma=true&delOth=true";
                        if (!StringUtils.isStringNULL(cloudCryNum)) {
                            //云服务携带
                            params = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                        }
                        // This local pid shadows the field, so the event below reports the pid
                        // saved for devId rather than the intent's.
                        String pid = AppUtils.getDevicePid(AddDeviceByBlueToothActivity.this, devId);
                        if (!TextUtils.isEmpty(pid)) {
                            //携带pid
                            params = params + "&pid=" + pid;
                        }
                        new EventTracker(AppEvent.BLUE_START_SYS_ADD_DEVICE)
                                .put("pid", pid + "")
                                .report();
                        advanceStep(BlueConfigStep.BLUE_START_SYS_ADD_DEVICE);
                        FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.toSdbString(deviceInfo), params, StringUtils.isStringNULL(devToken) ? "" : jsonToken.toJSONString(), 0);
                    }
                }
                break;
            }
            // Only logged and reported, and only when arg1 is positive and arg2 negative.
            case 5106:

                if (msg.arg1 > 0 && msg.arg2 < 0) {
                    FunSDK.Log("蓝牙配网 34567端口设备配网后无法通过信息进行通信 " + msg.arg2);
                    new EventTracker(AppEvent.BLUE_AP_TCP_SERVICE_ERROR)
                            .put("error_code_str", msg.arg2 + "")
                            .report();
                }

                break;

            default:
                break;
        }
        return 0;
    }

    /**
     * 重置随机用户，默认密码
     *
     * @param sn
     * @param username 用户
     * @param newPwd   密码
     */
    public void changeRandomAccount(String sn, String username, String newPwd) {
        try {
            String randomName = FunSDK.DevGetLocalUserName(sn);
            String randomPwd = FunSDK.DevGetLocalPwd(sn);

            // The first call captures the SDK's stored pair into oldUser and oldPwd. Any later
            // call sends that captured pair instead of rereading it, and a failed change in case
            // 5150 restores it.
            if (oldPwd == null) {
                oldPwd = randomPwd;
            } else {
                randomPwd = oldPwd;
            }

            if (oldUser == null) {
                oldUser = randomName;
            } else {
                randomName = oldUser;
            }

            org.json.JSONObject paramObj = new org.json.JSONObject();
            org.json.JSONObject pObj = new org.json.JSONObject();
            // An empty stored name is sent as "admin".
            pObj.put("RandomName", TextUtils.isEmpty(randomName) ? "admin" : randomName);
            pObj.put("RandomPwd", randomPwd);
            pObj.put("NewName", username);
            pObj.put("NewPwd", newPwd);
            paramObj.put("ChangeRandomUser", pObj);
            // The request body wraps the parameters under ChangeRandomUser and repeats the command
            // in Name.
            paramObj.put("Name", "ChangeRandomUser");

            // The local account is set to the new values before the device confirms. The reply
            // arrives in case 5150 as "ChangeRandomUser", and a failed one restores the old values.
            DeviceManager.getInstance().saveCredentials(sn, username, newPwd);

            FunSDK.DevConfigJsonNotLoginPtl(initFunSdkId(), sn, "ChangeRandomUser", paramObj.toString(), 0x67c, -1, 0, 10000, 0, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves configStep forward only. A step whose getStep value is lower or equal is ignored, so
     * late or repeated callbacks never move it back, and onBackPressed reports the furthest step
     * reached.
     */
    private void advanceStep(BlueConfigStep nextStep) {
        if (nextStep.getStep() > configStep.getStep()) {
            configStep = nextStep;
        }
    }

    /**
     * Returns true and opens a dialog that finishes the activity when devId fails
     * AppUtils.isSnValid; callers then just return.
     */
    private boolean isSnInvalid() {
        if (!AppUtils.isSnValid(devId)) {
            CommonDialogs.showOkDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("sn_invalid"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
            return true;
        }
        return false;
    }

    // ========== BLE Flow Control ==========

    private void resetWaitingFlag() {
        waitingDeviceReply = false;
    }

    /**
     * After the first call the field is null, so repeated calls do nothing, and the next
     * startReconnectTimer creates a new timer.
     */
    private void stopReconnectTimer() {
        DebugLog.logErrorMessage("tag2", "关闭连接计时器");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
            Logger.debug("[APP_BEL]->", "close bleReconnectTimer");
        }
    }

    /**
     * Sets the display to 0' and nulls the field; handleConnectFailure and onBackPressed then take
     * their null paths.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            secondsText.setText("0'");
            countDownTimer = null;
        }
    }

    private void stopTimerIf(boolean stopTimer) {
        if (stopTimer) {
            stopReconnectTimer();
        }
    }

    /**
     * Called after every successful BLE connection. Only the first call, when no timer exists,
     * sends the network and starts a 15 s periodic task that disconnects and reconnects. Those
     * reconnects find the timer running and only re-show the step texts.
     */
    private void startReconnectTimer() {
        ssid = AppUtils.formatSsid(wifiName);

        ScanResult scanResult = getConfigManager().findScanResult(ssid);

        connectBleText.setVisibility(View.VISIBLE);
        sendMsgText.setVisibility(View.VISIBLE);
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            Logger.debug("[APP_BEL]->", "reconnect Timer start");
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread.
                    BleManager.getInstance().disconnect(devicePojo.getMac());
                    resetWaitingFlag();
                    Logger.debug("[APP_BEL]->", "reconnect ble send");
                    connectBle(devicePojo.getMac());
                }
            }, 15000, 15000);
            // Capabilities default to "0" when the SSID is not found in the scan results.
            String capabilities = "0";
            if (scanResult != null) {
                capabilities = scanResult.capabilities;
            }
            sendWifiInfo(devicePojo.getMac(), ssid, password, capabilities);
        }
    }

    /**
     * Connects on an io thread and hands the status to the main thread. Each call replaces
     * connectDisposable, and the subscriber disposes it on the first status, so later onConnected
     * reports for that call are dropped.
     */
    private void connectBle(final String mac) {
        connectDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                //连接蓝牙
                BleManager.getInstance().connect(mac, new BleCallback() {
                    @Override
                    public void onConnected(String mac, int status) {
                        super.onConnected(mac, status);
                        emitter.onNext(status);
                        new EventTracker(AppEvent.START_CONNECT_BLUE_DEV).put("pid", pid + "").report();
                        advanceStep(BlueConfigStep.START_CONNECT_BLUE_DEV);
                        FunSDK.Log("蓝牙配网 开始连接蓝牙 start_connect_blue_dev: " + status);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {

                        if (connectDisposable != null) {
                            connectDisposable.dispose();
                            connectDisposable = null;
                        }
                        Log.d(TAG, "accept: " + result);
                        // Status 0 is taken as connected. The data callback is registered, then
                        // startReconnectTimer either sends the network or leaves the running timer
                        // in place.
                        if (result == 0) {
                            //2. 设置数据监听回调
                            BleManager.getInstance().setDataCallback(mac, new BleCallback() {
                                @Override
                                public void onDataReceived(String mac, XMBleData data, int seq) {
                                    super.onDataReceived(mac, data, seq);
                                    if (data == null) {
                                        return;
                                    }
                                    // Only funId 2 packets reach handleBleData; others are
                                    // ignored.
                                    if (data.getFunId() == 2) {
                                        handleBleData(data);
                                    }
                                }

                                @Override
                                public void onDataError(int error, String info) {
                                    super.onDataError(error, info);
                                    FunSDK.Log("蓝牙配网 数据错误:" + error + "---data:" + info);
                                    new EventTracker(AppEvent.BLUE_DATE_RECEVICE_DATE_ERROR)
                                            .put("error_code_str", error + "")
                                            .put("info", info + "")
                                            .report();
                                }
                            });
                            //3.开启定时器，约定时间后未配网成功,开启循环重连
                            startReconnectTimer();
                        } else {
                            // Any other status is retried or ends the flow, depending on the time
                            // left on the countdown.
                            handleConnectFailure(result);
                        }
                    }
                });
    }


    /**
     * 发送 wifi 信息至设备.
     *
     * @param mac macAddress
     * @param wifiName wifi
     * @param wifiPassword  wifi password
     * @param wifiCapabilities capabilities
     */
    private void sendWifiInfo(String mac, String wifiName, String wifiPassword,
                              String wifiCapabilities) {
        // wifiEncrypt and capabilities are kept for failure events. The device's answer arrives
        // through the data callback set in connectBle, not through onWifiSent, which only reports.
        wifiEncrypt = AppUtils.getEncryptType(wifiCapabilities);
        capabilities = wifiCapabilities;
        FunSDK.Log("wifiEncrypt = " + wifiEncrypt);
        FunSDK.Log("mCapabilities = " + capabilities);

        BleManager.getInstance().sendWifi(mac, wifiName, wifiPassword, wifiCapabilities, new BleCallback() {
            @Override
            public void onWifiSent(String mac, int seq) {
                super.onWifiSent(mac, seq);
                FunSDK.Log("蓝牙配网 发送wifi信息回调 " + seq);
                new EventTracker(AppEvent.START_SEND_WIFI_TO_BLUE_DEV_CALL_BACK)
                        .put("error_code_str", seq + "")
                        .put("mCapabilities", capabilities + "")
                        .put("mIsCurrentConnect5GWifi", isCurrentConnect5GWifi + "")
                        .report();
            }
        });
        new EventTracker(AppEvent.START_SEND_WIFI_TO_BLUE_DEV).put("pid", pid + "").report();
        advanceStep(BlueConfigStep.START_SEND_WIFI_TO_BLUE_DEV);
        FunSDK.Log("蓝牙配网 连接蓝牙成功 后发送wifi账号密码到设备 START_SEND_WIFI_TO_BLUE_DEV");
    }

    // ========== Dialog ==========

    private void showConfigErrorDialog(String errorMsg, int errorCode, int statusCode, HashMap map) {
        // Code 0x53 with resetPwdFlag in the map lets the user retype the password while
        // provisioning keeps running. A null map, as on the -1 path, never allows the reset.
        boolean isPasswordError = errorCode == 0x53;
        boolean resetPwdFlag = isPasswordError && map != null && map.get("resetPwdFlag") != null
                && (boolean) map.get("resetPwdFlag");

        // Except for the resettable password error and 0x56, the reconnect timer and countdown
        // stop, and the device is recorded as failed.
        if (!resetPwdFlag && errorCode != 0x56) {
            stopTimerIf(true);
            cancelCountDown();
            loadDeviceAbility();
        }

        if (isPasswordError) {

            if (resetPwdFlag) {
                FunSDK.Log("蓝牙配网 支持直接重置");
                LoadingDialog.getInstance(this).dismiss();
                // Skips when a dialog is already visible, so repeated results do not stack
                // dialogs.
                if ((pwdErrorDialog == null || !pwdErrorDialog.isVisible())) {
                    // Pauses the countdown. The seconds field keeps its last value, which the
                    // check in onSelected relies on.
                    if (countDownTimer != null && countDownTimer.seconds > 0) {
                        countDownTimer.cancel();
                    }
                    pwdErrorDialog = new BluePwdErrorDialog(wifiName, password, new ResultCallback() {

                        //修改密码
                        @Override
                        public void onSelected(@Nullable String result) {
                            // The countdown is replaced with a full configTimeout one, and the
                            // network is re-sent to the same mac with the new password.
                            password = result;
                            if (countDownTimer != null && countDownTimer.seconds > 0) {
                                countDownTimer.cancel();
                                countDownTimer = new SecondsCountDownTimer(configTimeout * 1000, 1000);
                                countDownTimer.start();
                            }
                            resendWifiPassword(result);
                        }

                        @Override
                        public void onCancel() {
                            //退出
                            Intent intent = new Intent(AddDeviceByBlueToothActivity.this, MainActivity.class);
                            // Returns to an existing MainActivity and clears the activities above
                            // it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    pwdErrorDialog.show(getSupportFragmentManager(), "BluePwdErrorDialog");
                }
            } else {
                //不支持重置wifi
                FunSDK.Log("蓝牙配网 不支持直接重置");
                CommonDialogs.showOkDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, false);
            }

        }

        // Example: 0x85 falls in 0x80 to 0x8F and shows the empty-data dialog. Codes of 0x50 and
        // above outside these lists, such as 0x54, show no dialog; only the event below is
        // reported.
        if (errorCode == 0x50 || errorCode == 0x51 || errorCode == 0x52 || errorCode == 0x55 || ((errorCode >= 0x80) && errorCode <= 0x8F) || (errorCode >= 0x90 && errorCode <= 0x9F)) {
            CommonDialogs.showOkDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
        }
        // -1 comes from parseDeviceResponse when the data string is null.
        if (errorCode == -1) {
            CommonDialogs.showOkDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
        }
        // -2 comes from an exception in the result handler.
        if (errorCode == -2) {
            CommonDialogs.showOkDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
        }

        // Reported for every code, together with the network, encryption and 5 GHz details.
        new EventTracker(AppEvent.BLUE_CONFIG_FAILED).put("error_code_str", statusCode + "").put("error_what", "dev_connect_wifi_failed").put("pid", pid + "").put("ssid", ssid + "").put("wifiEncrypt", wifiEncrypt + "").put("mCapabilities", capabilities + "").put("mIs5gWifiDevice", is5gWifiDevice + "").put("mIsCurrentConnect5GWifi", isCurrentConnect5GWifi + "").report();

    }


    // ========== Wi-Fi Callbacks ==========

    /**
     * 重发wifi信息
     *
     * @param newPwd
     */
    private void resendWifiPassword(String newPwd) {
        // Capabilities are looked up again from the current scan results for the saved ssid, "0"
        // if it is absent.
        ScanResult wifiInfo = getConfigManager().findScanResult(ssid);
        String capabilities = "0";
        if (wifiInfo != null) {
            capabilities = wifiInfo.capabilities;
        }
        sendWifiInfo(devicePojo.getMac(), ssid, newPwd, capabilities);
        FunSDK.Log("蓝牙配网 重置密码：" + (TextUtils.isEmpty(newPwd) ? "" : "***"));
    }

    /**
     * 连接WiFi成功
     *
     * @param sn devSn
     */
    private void onWifiConnectSuccess(String sn, String username, String password, String token) {
        // A non-empty SN records the token and credentials and saves the account entry. An empty
        // one shows the invalid-SN dialog, which finishes the activity.
        if (!StringUtils.isStringNULL(sn)) {
            devicePojo.setToken(token);
            devicePojo.setDeviceId(sn);
            devToken = token;
            DeviceManager.getInstance().saveCredentials(sn, username, password);
            Log.d(TAG, "connectWiFiSuccess: " + sn + "devToken" + (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(sn)) ? "" : "***"));
            AccountManager.getInstance().saveAccount(null, sn);
        } else {
            FunSDK.Log("蓝牙配网 设备序列号为空");
            CommonDialogs.showOkDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("sn_invalid"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
        }

    }

    private void handleConnectFailure(Integer result) {
        Logger.debug("[APP_BEL]->", "connectBLEFailed = " + result);
        // With more than 30 seconds left the connection is retried; otherwise everything stops
        // with the timeout dialog. For example, 45 seconds left retries and 20 gives up. With the
        // countdown already cancelled, only the event is reported.
        if (countDownTimer != null) {
            if (countDownTimer.getSeconds() > 30) {
                FunSDK.Log("蓝牙配网 蓝牙连接失败 重试");
                connectBle(devicePojo.getMac());
            } else {
                cancelCountDown();
                stopReconnectTimer();
                showConnectTimeout();
                loadDeviceAbility();
            }
        }
        FunSDK.Log("蓝牙配网 蓝牙连接失败 blue_connect_failed " + result);
        new EventTracker(AppEvent.BLUE_CONNECT_FAILED)
                .put("error_code_str", result + "")
                .report();
    }

    private void showConnectTimeout() {
        // Shared by connection failure and countdown expiry; the dialog's button returns to
        // MainActivity.
        if (getActivity() != null) {
            CommonDialogs.showOkDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Connect_Timeout"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(MainActivity.class);
                    finish();
                }
            }, false);
        }
    }

    // ========== Device Bind Helpers ==========

    private void showMissingTokenError() {
        // Closes the loading dialog first, then a confirm dialog finishes the activity.
        configHelper.dismiss();
        CommonDialogs.showConfirmDialog(this,
                FunSDK.TS("TR_Blue_pairing_failed_miss_token"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void onStateChanged(boolean state) {
    }

    @Override
    public boolean needsSessionCleanup() {
        return false;
    }

    public final Activity getActivity() {
        return this;
    }

    /**
     * Countdown that mirrors the remaining whole seconds into the page and into seconds, which
     * handleConnectFailure, showConfigErrorDialog and onBackPressed read. On expiry it reports the
     * timeout and shows the timeout dialog.
     */
    public class SecondsCountDownTimer extends CountDownTimer {
        private int seconds;

        public SecondsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public int getSeconds() {
            return seconds;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 179 400 ms left shows 179'.
            seconds = (int) (millisUntilFinished / 1000);
            secondsText.setText(String.format("%s'", seconds));
        }

        @Override
        public void onFinish() {
            new EventTracker(AppEvent.BLUETOOTH_CONFIG_TIMEOUT).report();
            showConnectTimeout();
        }
    }

    // ========== BLE Data Handling ==========

    private void handleBleData(XMBleData data) {
        if (data == null) {
            return;
        }

        // 异常时所处阶段: 0 读取数据, 1 配网信息, 2 状态信息
        int state = 0;

        Logger.debug("[APP_BEL]->", "Received data from device:" + data.getContentDataHexString());

        try {
            FunSDK.Log("version:" + data.getVersion());
            // cmdId 3, or cmdId 2 once an acknowledgement was seen, is the configuration result.
            // cmdId 2 before that is the acknowledgement itself, and any other cmdId is dropped.
            if ((data.getCmdId() == 2 && waitingDeviceReply) ||
                    (data.getCmdId() == 3)) {
                state = 1;
                FunSDK.Log("蓝牙配网 接收到设备配网信息 blue_receive_wifi_dev_info");
                advanceStep(BlueConfigStep.BLUE_RECEIVE_WIFI_DEV_INFO);
                new EventTracker(AppEvent.BLUE_RECEIVE_WIFI_DEV_INFO).put("pid", pid + "").report();
                parseDeviceResponse(data.getContentDataHexString(), data);
                return;
            } else if (data.getCmdId() == 2) {
                state = 2;
                String hexStrData = data.getContentDataHexString();
                // The first two hex characters hold the status byte, so "01ab" yields "01", which
                // hexString2Int turns into 1.
                byte[] bytes = hexStrData.substring(0, 2).getBytes();
                //00失败 01成功
                int success = com.blankj.utilcode.util.ConvertUtils.hexString2Int(new String(bytes));
                devConnectingText.setVisibility(View.VISIBLE);
                devConnectSuccessText.setVisibility(View.VISIBLE);
                if (success == 1) {//成功，保持连接状态
                    FunSDK.Log("蓝牙配网 接收到设备状态信息成功 dev_replay_receive_sended_data");
                    // nextStep lets only the first acknowledgement set startTime, so a repeat
                    // acknowledgement after a reconnect does not shorten the reported dTime.
                    if (nextStep) {
                        nextStep = false;
                        startTime = System.currentTimeMillis();
                    }
                    new EventTracker(AppEvent.DEV_REPLAY_RECEIVE_SENDED_DATA).put("pid", pid + "").report();
                    advanceStep(BlueConfigStep.DEV_REPLAY_RECEIVE_SENDED_DATA);
                    Logger.debug("[APP_BEL]->", "Bluetooth distribution network command was sent,and the device responded successfully");
                    // From now on the next cmdId 2 packet is parsed as the result, and the
                    // reconnect timer stops because the device has answered.
                    waitingDeviceReply = true;
                    //有回应，停止重连计时器
                    stopTimerIf(true);
                    return;
                } else {
                    FunSDK.Log("蓝牙配网 接收到设备状态信息失败 blue_receive_wifi_state_error : " + hexStrData);
                    new EventTracker(AppEvent.BLUE_RECEIVE_WIFI_STATE_ERROR).put("error_code_str", success + "").report();
                    Logger.debug("[APP_BEL]->", "Bluetooth distribution network command was sent,end the device  responded failed");
                    return;
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the try block threw; state records the stage, and the null SN makes
        // onWifiConnectSuccess show the invalid-SN dialog.
        FunSDK.Log("蓝牙配网 接收到设备状态信息捕获 blue_receive_wifi_state_error:" + state);
        new EventTracker(AppEvent.BLUE_RECEIVE_WIFI_STATE_ERROR).put("receiveState", state + "").report();
        onWifiConnectSuccess(null, null, null, null);
    }

    private void parseDeviceResponse(String data, final XMBleData bleData) {
        Logger.debug("[APP_BEL]->", "BLEManger hexData : " + data);

        // A null string fails at once with code -1. Otherwise parsing runs on a new worker thread,
        // and results go back to the main thread through handler.
        if (data == null) {
            FunSDK.Log("蓝牙配网 wifi连接设备数据返回解析为空");
            //异常流程
            showConfigErrorDialog("device_add_connect_wifi_failed_with_empty_data", -1, -1, null);
        } else {
            this.hexData = data;
            //处理数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Drops a result message not yet handled; a SystemInfo retry posted in case
                    // 5128 stays.
                    handler.removeMessages(1);
                    // Parses with the intent's pid; a null map is dropped without any report.
                    HashMap<String, Object> map = BleManager.parseConfig(devicePojo.getPid(), data);
                    if (map != null) {
                        boolean isSuccess = (boolean) map.get("isSuccess");
                        // The TCP-service detection code is kept for case 5128, which blocklists
                        // the device on the second SystemInfo retry when the code is -1600000.
                        if (map.containsKey("DetectTCPService")) {
                            detectTcpServiceCode = (int) map.get("DetectTCPService");
                            FunSDK.Log("蓝牙配网 34567端口检测局域网设备TCP服务DevIsDetectTCPService " + detectTcpServiceCode);
                            new EventTracker(AppEvent.BLUE_DETECT_TCP_SERVICE_ERROR)
                                    .put("error_code_str", detectTcpServiceCode + "")
                                    .report();
                        }
                        if (isSuccess) {
                            // Only the first successful result is handled; later ones, such as
                            // after a reconnect, are reported with -997 and ignored.
                            if (wifiInfoHandled) {
                                new EventTracker(AppEvent.BLUE_RECEIVE_WIFI_DEV_INFO_ERROR).put("error_code_str", "-997").report();
                            } else {
                                wifiInfoHandled = true;
                                Message msg = handler.obtainMessage();
                                msg.obj = map;
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        } else {
                            //解析错误
                            int errorId = 0;
                            if (map.containsKey("errorId")) {
                                errorId = (int) map.get("errorId");
                                // Failure codes from 0x50 up go to the handler for a dialog.
                                // Smaller codes, including a missing errorId that leaves 0, are
                                // only reported, and the flow keeps waiting for another result or
                                // the timeout.
                                if (errorId >= 0x50) {
                                    Message msg = handler.obtainMessage();
                                    msg.obj = map;
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                            new EventTracker(AppEvent.BLUE_CONFIG_FAILED).put("error_code_str", errorId + "").put("error_what", "dev_connect_wifi_failed").put("pid", pid + "").put("ssid", ssid + "").put("wifiEncrypt", wifiEncrypt + "").put("mCapabilities", capabilities + "").put("mIs5gWifiDevice", is5gWifiDevice + "").put("mIsCurrentConnect5GWifi", isCurrentConnect5GWifi + "").report();
                        }
                    }
                }
            }).start();
        }
    }

    // ========== Activity Lifecycle ==========

    @Override
    public void onBackPressed() {
        // The cancel event reports the elapsed time in 30-second buckets, together with the
        // furthest step. With 100 seconds left that is (180 - 100) / 30 = 2.
        super.onBackPressed();
        new EventTracker(AppEvent.BLUE_CONFIG_USER_CANCEL)
                .put("used_time", countDownTimer == null ? "null" : ((configTimeout - countDownTimer.getSeconds()) / 30) + "")
                .put("step", configStep.getEventName() + "")
                .report();
    }

    @Override
    public void onDestroy() {
        // Tears down everything that can call back later: the reconnect timer, the countdown,
        // queued handler messages including pending SystemInfo retries, the BLE subscription and
        // the BLE link.
        super.onDestroy();
        resetWaitingFlag();
        stopReconnectTimer();
        cancelCountDown();
        handler.removeCallbacksAndMessages(null);
        if (connectDisposable != null) {
            connectDisposable.dispose();
        }
        BleManager.getInstance().disconnect(devicePojo.getMac());
        DeviceTypes.release();
        Log.d("cfg-->", "onDestroy: " + devicePojo.getMac());
    }

    private String buildDeviceName(int ioType) {
        {
            // A DEFAULT_DEVICE_NAME meta-data value wins. Without it the label comes from the
            // device type, so type 9 gives the device_feye string and an unlisted type the device
            // string.
            String strAppName = null;
            try {
                ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(
                        this.getPackageName(), PackageManager.GET_META_DATA);
                // A missing meta-data bundle throws here; the exception is printed and the
                // type-based label is used.
                strAppName = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
                if (strAppName != null) {
                    strAppName = strAppName.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 自定义前缀
            if (strAppName != null && strAppName.length() > 0) {
                deviceName = strAppName;
            } else {
                if (ioType == 6 || ioType == 0x259) {
                    deviceName = FunSDK.TS("xiao_yu_dian");
                } else if (ioType == 7) {// 机器人
                    deviceName = FunSDK.TS("ji_qi_ren");
                } else if (ioType == 0xb) {// 小黄人
                    deviceName = FunSDK.TS("xiao_huang_ren");
                } else if (ioType == 9) {// vfeye
                    deviceName = FunSDK.TS("device_feye");
                } else if (ioType == 10) {// vfbulb
                    deviceName = FunSDK.TS("device_fbulb");
                } else if (ioType == 5) {// vbeye
                    deviceName = FunSDK.TS("device_beye");
                } else if (ioType == 0x17) {
                    deviceName = FunSDK.TS("device_drum");
                } else if (ioType == 0x15) {// 可视门铃
                    deviceName = FunSDK.TS("Device_door_bell");
                } else if (ioType == 0x1a) {// 可视猫眼
                    deviceName = FunSDK.TS("PEEPHOLE");
                } else if (ioType == DeviceTypes.TYPE_CZ_IDR) {
                    deviceName = FunSDK.TS("DEV_CZ_IDR");
                } else if (DeviceTypes.isDoorLock(ioType)) { //智能门锁
                    deviceName = FunSDK.TS("DEV_DOORLOCK");
                } else if (ioType == 0x16) {
                    deviceName = FunSDK.TS("BULLET_ED");
                } else if (ioType == DeviceTypes.TYPE_BULLET_EB) {
                    deviceName = FunSDK.TS("BULLET_EB");
                } else if (ioType == DeviceTypes.TYPE_BULLET_EC) {
                    deviceName = FunSDK.TS("BULLET_EC");
                } else if (ioType == DeviceTypes.TYPE_BULLET_EG) {//EG
                    deviceName = FunSDK.TS("BULLET_EG");
                } else {
                    deviceName = FunSDK.TS("device");
                }
            }
        }
        // Appends the lowest number no stored device uses, trying 1 to len + 1, so one candidate
        // is always free. With "device1" and "device2" stored the result is "device3". A stored
        // device with this SN keeps its existing name instead.
        int len = DataCenter.getInstance().getDeviceList().size();

        // 生成不重复的名称, 已添加过的设备沿用原名称
        String name = null;
        boolean bRepeat = true;
        for (int id = 1; bRepeat && id <= len + 1; id++) {
            name = deviceName + id;
            bRepeat = false;
            for (int i = 0; i < len; i++) {
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceAt(i);
                if (info != null) {
                    if (StringUtils.contrast(BytesUtils.toStr(info.st_0_Devmac), this.devId)) {
                        name = BytesUtils.toStr(info.st_1_Devname);
                        break;
                    }
                    if (name.equals(BytesUtils.toStr(info.st_1_Devname))) {
                        bRepeat = true;
                        break;
                    }
                }
            }
        }
        deviceName = name;
        DataCenter.getInstance().setAppVersionValue(deviceName);
        return deviceName;
    }

    private void requestDevServiceInfo(String sn) {
        // 获取服务器信息
        org.json.JSONObject nodeJson = new org.json.JSONObject();
        try {
            nodeJson.put("sn", sn);
            nodeJson.put("data_center", "1");
            nodeJson.put("timeout", 8000);
            // The reply, success or failure, arrives in case 8944 and sets devInfoReceived.
            FunSDK.SysGetDevServiceInfoByCfg(initFunSdkId(), nodeJson.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备能力集后记录配网失败的设备
     */
    private void loadDeviceAbility() {
        // With a known SN the ability lookup runs first, and its forceOemId is copied into
        // devicePojo before saving. Without one, the record keyed on the pid is saved at once.
        if (!StringUtils.isStringNULL(devId)) {
            DeviceCapabilityManager.getInstance().fetchDeviceAbility(this, devId, true, new DataCallback<SysDevAbilityInfoBean>() {
                @Override
                public void onSuccess(SysDevAbilityInfoBean deviceAbilityBean) {
                    if (deviceAbilityBean != null) {
                        String forceOemId = deviceAbilityBean.getForceOemId();
                        devicePojo.setOemId(forceOemId);
                    }
                    saveConfigFailedDevice();
                }
            });
        } else {
            saveConfigFailedDevice();
        }
    }

    private void requestPidProperties(String pid) {
        // 如果有pid获取属性信息
        if (!StringUtils.isStringNULL(pid) && DataCenter.getInstance().isPrivateLogin(this)) {
            // Only a private login with a pid queries properties; every other case marks
            // pidRequestFinished at the end of the method.
            HashMap<String, Object> params = new HashMap<>();
            params.put("pid", pid);
            params.put("page", 1);
            // First page, with up to 999 entries.
            params.put("limit", 999);
            params.put("styleKey", "iCSee");
            String appKey = AppUtils.getAppKey();

            CampaignApi userService = ServiceFactory.create(CampaignApi.class);
            try {
                PhoneCountryCache.getInstance(MyApplication.getInstance());
                H5IPConfigBean configBean = PhoneCountryCache.buildH5IpConfig();
                String queryDevPropListUrl;
                // Falls back to the fixed address when no H5 config or no JvssUrl is available.
                if (configBean == null || StringUtils.isStringNULL(configBean.getJvssUrl())) {
                    queryDevPropListUrl = "https://api.service.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
                } else {
                    queryDevPropListUrl = configBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
                }

                Call<BaseResponse> call = userService.queryProps(queryDevPropListUrl, appKey, params);
                new EventTracker(AppEvent.BLUE_REQUEST_PID).put("blue_request_pid_type", "request").put("pid", pid + "").report();
                // Retrofit's enqueue delivers these callbacks on the Android main thread, so the
                // flag checks here run there.
                call.enqueue(new Callback<BaseResponse>() {

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable error) {

                        // After a failure only the non-wps gate is checked here, since a wps
                        // device sends from sendCloudCryNum without waiting for this request.
                        pidRequestFinished = true;
                        new EventTracker(AppEvent.BLUE_REQUEST_PID).put("blue_request_pid_type", "fail").put("is_add_step", cloudStageStarted + "").put("pid", pid + "").report();
                        if (devInfoReceived && cloudStageStarted && !cryNumRequested) {
                            sendCloudCryNum(devId, 0);
                        }
                        FunSDK.Log("-----pid 信息：" + error.getMessage());
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        try {
                            // Reads {"data":[{"propCode":...}]} from the body. A null body or
                            // unexpected shape lands in the catch, which reports a failure; the
                            // request still counts as finished below.
                            String codeData = com.alibaba.fastjson.JSON.toJSONString(response.body().getData());
                            FunSDK.Log("-----pid 信息：" + codeData);
                            if (!StringUtils.isStringNULL(codeData)) {
                                com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSON.parseObject(codeData).getJSONArray("data");
                                new EventTracker(AppEvent.BLUE_REQUEST_PID).put("blue_request_pid_type", "success").put("is_add_step", cloudStageStarted + "").put("pid", pid + "").report();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
                                    String propCode = object.getString("propCode");
                                    object.getJSONObject("propValue");
                                    // Any propCode containing "sleepState" marks the device as
                                    // low-power, the same effect as the wps marker in case 8944.
                                    if (propCode.contains("sleepState")) {
                                        wpsDevice = true;
                                        if (deviceInfo != null) {
                                            deviceInfo.st_7_nType = DeviceTypes.TYPE_LOW_POWER;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            new EventTracker(AppEvent.BLUE_REQUEST_PID).put("blue_request_pid_type", "fail").put("is_add_step", cloudStageStarted + "").put("pid", pid + "").report();
                        }
                        // Set on every response, parsed or not, so the cry-number gate is never
                        // left waiting on this request.
                        pidRequestFinished = true;
                        if (wpsDevice && !cryNumRequested && cloudStageStarted) {
                            sendCloudCryNum(devId, 0);
                        } else if (devInfoReceived && cloudStageStarted && !cryNumRequested) {
                            sendCloudCryNum(devId, 0);
                        }
                    }
                });
            } catch (Exception e) {
                // A failure to build or send the call also counts as finished.
                e.printStackTrace();
                pidRequestFinished = true;
                if (devInfoReceived && cloudStageStarted && !cryNumRequested) {
                    sendCloudCryNum(devId, 0);
                }
                FunSDK.Log("-----pid 信息：错误");
            }
            return;
        }
        pidRequestFinished = true;
    }

    /**
     * Handled in case 5128 under the name "General.Location".
     */
    private void requestLocation() {
        String jsonName = "General.Location";
        FunSDK.DevGetConfigByJson(initFunSdkId(), devId, jsonName, 1024, -1, 8000, 0);
    }

    private void saveConfigFailedDevice() {
        // Keeps a JSON list of serialized DevicePojo strings under config_failed_dev. Duplicates
        // are found by a plain substring check on the stored text: by pid when devId is unknown,
        // by devId otherwise.
        String configFailed = PreferenceHelper.get(this).getString("config_failed_dev", "");
        if (StringUtils.isStringNULL(devId)) {
            boolean hasPid = configFailed.contains(devicePojo.getPid());
            if (!hasPid) {
                Type type = new TypeToken<Stack<String>>() {
                }.getType();
                // Gson returns null for the empty default string, so the first save starts a new
                // stack.
                Stack<String> stack = new Gson().fromJson(configFailed, type);
                if (stack == null) {
                    stack = new Stack<>();
                }
                stack.push(new Gson().toJson(devicePojo));
                PreferenceHelper.get(this).putString("config_failed_dev", new Gson().toJson(stack));
                DebugLog.logErrorMessage("cfg", "set data:" + new Gson().toJson(stack));
            }

        } else {
            boolean hasPid = configFailed.contains(devId);
            if (!hasPid) {
                Type type = new TypeToken<Stack<String>>() {
                }.getType();
                Stack<String> stack = new Gson().fromJson(configFailed, type);
                if (stack == null) {
                    stack = new Stack<>();
                }
                stack.push(new Gson().toJson(devicePojo));
                PreferenceHelper.get(this).putString("config_failed_dev", new Gson().toJson(stack));
                DebugLog.logErrorMessage("cfg", "set data:" + new Gson().toJson(stack));
            }
        }
    }

    /**
     * cryNums
     *
     * @param devId
     * @param idx 重试序号
     */
    private void sendCloudCryNum(String devId, int idx) {

        // Marking the stage first lets the 8944 and pid-property callbacks send the request later
        // if the conditions are not met now.
        cloudStageStarted = true;
        // 如果为wps设备, 需要获取cry_num
        if (wpsDevice) {
            // A wps device sends at once without waiting for the other replies. cryNumRequested is
            // set before sending, so the other callbacks skip.
            cryNumRequested = true;
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("Name", "GetCloudCryNum");
            new EventTracker(AppEvent.BLUE_GET_CLOUD_CRY_NUM).put("pid", pid + "").report();
            advanceStep(BlueConfigStep.BLUE_GET_CLOUD_CRY_NUM);
            FunSDK.Log("蓝牙配网 获取特征码 blue_get_cloud_cry_num");
            // The 8000 ms timeout applies here, and idx goes out as the seq that case 5131 reads
            // to count -11307 retries.
            FunSDK.DevCmdGeneral(initFunSdkId(), devId,
                    1020, "GetCloudCryNum",
                    0x00000000, 8000,
                    cmdJson.toJSONString().getBytes(), -1,
                    idx);
        } else {

            // Example: SystemInfo succeeds before the pid reply, so nothing is sent here. When
            // onResponse later sets pidRequestFinished, it sees cloudStageStarted and
            // devInfoReceived and sends.
            if (pidRequestFinished && devInfoReceived) {
                cryNumRequested = true;
                JSONObject cmdJson = new JSONObject();
                cmdJson.put("Name", "GetCloudCryNum");
                new EventTracker(AppEvent.BLUE_GET_CLOUD_CRY_NUM).put("pid", pid + "").report();
                advanceStep(BlueConfigStep.BLUE_GET_CLOUD_CRY_NUM);
                FunSDK.Log("蓝牙配网 获取特征码 blue_get_cloud_cry_num");
                FunSDK.DevCmdGeneral(initFunSdkId(), devId,
                        1020, "GetCloudCryNum",
                        0x00000000, 8000,
                        cmdJson.toJSONString().getBytes(), -1,
                        idx);
            }
        }

    }
}
