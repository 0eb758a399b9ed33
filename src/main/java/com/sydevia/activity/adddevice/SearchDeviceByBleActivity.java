/*
 * Lists devices found over Bluetooth and over the local network, split by network type, and runs
 * the local-network add flow for a tapped device. A LAN tap fills deviceInfo with default login
 * values and sends a not-logged-in GetRandomUser request. From there each step is started by the
 * previous reply in OnFunSDKResult: SystemFunction, an optional General.AppBindFlag check,
 * SystemInfo, an optional ChangeRandomUser, and finally SysAddDevice. Fields such as deviceInfo,
 * loginName, loginPassword, adminToken, adminTokenJson and the random account carry state between
 * these asynchronous replies. After a successful add the device clock is synced, and the app
 * either opens MainActivity or reads the device's NetWork.Wifi config to compare it with the
 * phone's SSID; a Bluetooth tap opens RouteSettingActivity instead.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.ECONFIG;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.NetworkUtils;

import app.event.AppEvent;
import app.event.EventTracker;
import common.BytesUtils;
import app.context.ActivityTracker;
import app.device3.SafetyAbilityManager;
import app.dialog.JlinkInstallDialog;
import app.dialog.WifiConnectTask;
import errors.ErrorHandler;
import app.loading.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.CaptureListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Also a CaptureListener: onCaptureResult reissues the SystemFunction query for the current
 * deviceInfo, re-entering the add chain at that step.
 */
public class SearchDeviceByBleActivity extends DeviceBaseActivity
        implements CaptureListener {
    /**
     * Both lists are filled only in initData by splitting deviceList: entries with network type 2
     * go here and every other type goes to lanDevices; the adapters are built on these same list
     * instances.
     */
    public List<DevicePojo> bleDevices = new ArrayList<>();// 蓝牙添加到的设备
    public List<DevicePojo> lanDevices = new ArrayList<>();// 局域网添加到设备

    public RecyclerView bleDeviceList, lanDeviceList;

    public XTitleBar titleBar;
    public LinearLayout lanSearchLayout, bleSearchLayout;

    public DeviceListAdapter bleDeviceAdapter, lanDeviceAdapter;
    public List<DevicePojo> deviceList;

    public LoadingDialog loadingDialog;
    public DeviceNameProvider wifiHelper;
    public String currentSsid;

    public JlinkInstallDialog bleConnectHelper;

    /**
     * Boxed, so null means the GetRandomUser reply had no AutoChangeRandomAcc value; the
     * ChangeRandomUser request is sent only when this is non-null and true, otherwise the device
     * is added directly.
     */
    public Boolean autoChangeRandomAcc;

    /**
     * Rebuilt in startLanAddDevice for each tapped LAN device and read by every later step of the
     * chain, so the SDK handlers and onCaptureResult dereference it on the assumption a LAN tap
     * came first.
     */
    public SDBDeviceInfo deviceInfo;
    public String deviceName;
    /**
     * Filled from the decoded GetRandomUser reply; when both are non-empty SystemInfo is requested
     * with seq 0 instead of 100, and SetDevPsdActivity is told to show its login-name field.
     */
    public String loginName;
    public String loginPassword;
    /**
     * SDK id from initFunSdkId, set in initData; the config reads and writes in the handlers use
     * it, while several other calls fetch initFunSdkId again.
     */
    public int handle;
    public HandleConfigData<Object> configData;
    /**
     * Device's local encryption token, re-read from FunSDK after SystemFunction and SystemInfo
     * replies; an empty value in the SystemInfo step sends the user to SetDevPsdActivity instead
     * of adding the device.
     */
    public String adminToken;
    /**
     * Sent to SysAddDevice only when the device has a local token; the ChangeRandomUser reply
     * writes key Admin while the other steps write AdminToken, so both keys can end up in it.
     */
    public JSONObject adminTokenJson = new JSONObject();
    /**
     * Set true when a SystemFunction auth failure opens the login dialog and false when a
     * NetWork.Wifi auth failure does.
     */
    public boolean needPasswordRetry = false;
    /**
     * Generated once in the SystemInfo step while randomUserName is empty; once set, a later
     * SystemInfo reply skips generation and adds the device directly.
     */
    public String randomUserName;
    public String randomPassword;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // Order matters: initViews finds the views that initData hides and attaches adapters to,
        // and initData creates the adapters that initListeners registers clicks on.
        setContentView(R.layout.activity_add_device_by_bluetooth);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Handles the add result: failures are tracked and passed to ErrorHandler, a success
            // for an already-known MAC only shows feedback, and a new success registers the device
            // locally.
            case 5004: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The SN is the device id that startLanAddDevice wrote into st_0_Devmac.
                String sn = BytesUtils.getString(deviceInfo.st_0_Devmac);
                if (msg.arg1 < 0) {
                    new EventTracker(AppEvent.LAN_SYS_ADD_DEV_FAILED)
                            .addParam("error_code_str", "" + msg.arg1)
                            .report();
                    // Bound-by-other and already-exists errors additionally post
                    // EE_ACCOUNT_DEVICE_ALREADY_EXIST with the SN before the generic error
                    // handling.
                    if (msg.arg1 == EFUN_ERROR.EE_DEV_BOUND_BY_OTHER ||
                            msg.arg1 == EFUN_ERROR.EE_DEV_EXIST) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.EE_ACCOUNT_DEVICE_ALREADY_EXIST, sn));
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else if (DataCenter.getInstance().isDeviceMacPresent(sn)) {
                    CommonDialogs.showFeedbackDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                } else {
                    new EventTracker(AppEvent.LAN_SYS_ADD_DEV_SUCCESS).report();
                    Toast.makeText(SearchDeviceByBleActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    DataCenter.getInstance().checkFirstAddDeviceAfterOpen();
                    // The device is appended to the local list before the time sync,
                    // safety-ability request and ADD_DEVICE event.
                    DataCenter.getInstance().getDeviceList().add(deviceInfo);
                    syncDeviceTime(sn);
                    SafetyAbilityManager.getInstance().requestSafetyAbility(sn);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE, sn, deviceInfo.st_7_nType));
                    // MainActivity opens when matchesPrefix rejects deviceName for "bullet_",
                    // there is no network, or currentSsid is empty; otherwise NetWork.Wifi is read
                    // and case 5128 decides. For a matching name with network and SSID "Home", the
                    // Wi-Fi config is fetched.
                    if (!DeviceNameProvider.matchesPrefix(deviceName, "bullet_") || NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_NONE || DeviceNameProvider.isEmpty(currentSsid)) {
                        startActivity(new Intent(this, MainActivity.class));
                        openActivity(MainActivity.class);
                    } else {
                        FunSDK.DevGetConfigByJson(handle, BytesUtils.getString(deviceInfo.st_0_Devmac),
                                "NetWork.Wifi", 1024, -1, 8000, 0);
                    }
                }
                break;
            }
            // Starts SystemInfo: seq 0 when both credentials are known, else seq 100, which the
            // SystemInfo reply turns into an immediate add.
            case 6001: {
                if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPassword)) {
                    requestSystemInfo(false);
                } else {
                    requestSystemInfo(true);
                }
                break;
            }
            // Replies to the not-logged-in requests, told apart by msgContent.str:
            // ChangeRandomUser or GetRandomUser.
            case 5150: {
                String strData = BytesUtils.getString(msgContent.pData);
                Log.e("jdoe", "DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    // A failed account change does not stop the flow; the device is added with its
                    // current credentials.
                    if (msg.arg1 < 0) {
                        addDeviceToSystem();
                    } else {
                        String adminToken = null;
                        JSONObject jsonToken = JSON.parseObject(strData);
                        if (jsonToken.containsKey("AdminToken")) {
                            adminToken = jsonToken.getString("AdminToken");
                        }
                        // With a token: the new random account is saved, the device session logged
                        // out, the token stored locally, and SystemInfo requested with seq 100 so
                        // its reply goes straight to addDeviceToSystem.
                        if (adminToken != null) {
                            this.adminToken = adminToken;
                            adminTokenJson.put("Admin", adminToken);
                            AppUtils.saveDevLoginInfo(deviceInfo.getSN(), randomUserName, randomPassword);
                            FunSDK.DevLogout(initFunSdkId(), deviceInfo.getSN(), 0);
                            FunSDK.DevSetLocalEncToken(deviceInfo.getSN(), adminToken);
                            Log.e("SDK_LOG", "ChangeRandomUser jsonToken received");
                            requestSystemInfo(true);
                        } else {
                            // Without a token the random name, or "admin" when empty, is saved and
                            // SystemInfo requested with seq 0; since randomUserName is now set,
                            // that reply either adds directly or, on an empty token, opens
                            // SetDevPsdActivity.
                            AppUtils.saveDevLoginInfo(deviceInfo.getSN(),
                                    !TextUtils.isEmpty(randomUserName) ? randomUserName : "admin", randomPassword);
                            FunSDK.DevLogout(initFunSdkId(), deviceInfo.getSN(), 0);
                            requestSystemInfo(false);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    // An empty reply skips parsing but still falls through to the SystemFunction
                    // query.
                    if (!AppUtils.isNullOrEmpty(strData)) {
                        // Any parse or decode exception is printed and swallowed; the
                        // SystemFunction query below still runs.
                        try {
                            JSONObject jsonTmp = JSON.parseObject(strData);
                            if (null != jsonTmp) {
                                JSONObject jsonUser = jsonTmp.getJSONObject("GetRandomUser");
                                if (null != jsonUser) {
                                    // InfoUser 解码后为空格分隔的 key:value 列表，p2 为 102 时提示连接失败
                                    if (jsonUser.containsKey("InfoUser")) {
                                        String info = jsonUser.getString("InfoUser");
                                        String decode = AppUtils.decodeDevInfo(deviceInfo.getSN(), info);
                                        String[] args = decode.split(" ");
                                        String p2 = null;
                                        // Example: a decoded "p1:a p2:102" yields p2 = "102";
                                        // tokens without a colon or with nothing after it are
                                        // ignored.
                                        for (String arg : args) {
                                            arg = arg.trim();
                                            if (arg.contains(":")) {
                                                String[] split = arg.split(":");
                                                if (split.length >= 2) {
                                                    String type = split[0];
                                                    if ("p2".equals(type)) {
                                                        p2 = split[1];
                                                    }
                                                }
                                            }
                                        }
                                        // Returning here skips the SystemFunction query, so the
                                        // chain ends on this dialog.
                                        if ("102".equals(p2)) {
                                            getBarHelper().dismiss();
                                            CommonDialogs.showSimpleConfirmDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"), null);
                                            return 0;
                                        }
                                    }
                                    String info = jsonUser.getString("Info");
                                    // Stored per SN under support_AutoChangeRandomAcc plus the SN,
                                    // and kept in the field for the later ChangeRandomUser
                                    // decision.
                                    autoChangeRandomAcc = jsonUser.getBoolean("AutoChangeRandomAcc");
                                    if (null != autoChangeRandomAcc) {
                                        PreferenceHelper.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + deviceInfo.getSN(), autoChangeRandomAcc);
                                    }
                                    String decode = AppUtils.decodeDevInfo(deviceInfo.getSN(), info);
                                    if (!AppUtils.isNullOrEmpty(decode)) {
                                        PasswordBean bean = PasswordBean.decEncode(decode);
                                        if (bean != null) {
                                            loginName = bean.getUser();
                                            loginPassword = bean.getPwd();
                                        }
                                        // Only a complete user/password pair is saved for this SN,
                                        // and then the device session is logged out before the
                                        // SystemFunction query.
                                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPassword)) {
                                            AppUtils.saveDevLoginInfo(deviceInfo.getSN(), loginName, loginPassword);
                                            FunSDK.DevLogout(initFunSdkId(), deviceInfo.getSN(), 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 查询设备功能集
                    FunSDK.DevGetConfigByJson(handle, deviceInfo.getSN(),
                            "SystemFunction", 1024, -1, 8000, 0);
                }

                break;
            }
            // Replies to config reads and writes, dispatched on the config name in msgContent.str.
            case 5128: {
                if ("SystemFunction".equals(msgContent.str)) {
                    // Password errors open the login dialog with type 2 and user-name errors with
                    // type 1, then return, so SystemInfo is not requested from this reply.
                    if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        needPasswordRetry = true;
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), deviceInfo, msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"),
                                2, true, this, true);
                        return 0;
                    } else if (msg.arg1 == -11302) {
                        needPasswordRetry = true;
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), deviceInfo, msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                1, true, this, true);
                        return 0;
                    }
                    adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                    if (!StringUtils.isStringNULL(adminToken)) {
                        adminTokenJson.put("AdminToken", adminToken);
                    }
                    // A device with SupportAppBindFlag gets a General.AppBindFlag read and breaks
                    // out; otherwise, or when parsing fails, SystemInfo is requested directly.
                    if (null != msgContent.pData && configData.getDataObj(BytesUtils.getString(msgContent.pData), SystemFunctionBean.class)) {
                        SystemFunctionBean funBean = (SystemFunctionBean) configData.getObj();
                        if (null != funBean && funBean.OtherFunction.SupportAppBindFlag) {// 设备是否支持远程绑定功能
                            FunSDK.DevGetConfigByJson(handle, BytesUtils.getString(deviceInfo.st_0_Devmac),
                                    "General.AppBindFlag", 1024, -1, 8000, 0);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPassword)) {
                        requestSystemInfo(false);
                    } else {
                        requestSystemInfo(true);
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {// 查询设备是否被绑定
                    if (null != msgContent.pData && configData.getDataObj(BytesUtils.getString(msgContent.pData), DevAppBindFlagBean.class)) {
                        DevAppBindFlagBean devAppBindFlagBean = (DevAppBindFlagBean) configData.getObj();
                        // An unbound device is marked bound, written back, and has all accounts
                        // unlinked; that path breaks without requesting SystemInfo. A bound or
                        // unparsable flag goes to SystemInfo.
                        if (null != devAppBindFlagBean && !devAppBindFlagBean.isBeBinded()) {// 设备未被其它用户绑定，再设置设备为被绑定状态
                            devAppBindFlagBean.setBeBinded(true);// 设备为被绑定状态
                            FunSDK.DevSetConfigByJson(handle, BytesUtils.getString(deviceInfo.st_0_Devmac), "General.AppBindFlag",
                                    HandleConfigData.getSendData("General.AppBindFlag", "0x08", devAppBindFlagBean), -1, 8000, 0);
                            MpsClient.UnlinkAllAccountsOfDev(handle, BytesUtils.getString(deviceInfo.st_0_Devmac), 0);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPassword)) {
                        requestSystemInfo(false);
                    } else {
                        requestSystemInfo(true);
                    }
                } else if ("NetWork.Wifi".equals(msgContent.str)) {
                    // Reached only after a successful add, so the login dialog uses the DataCenter
                    // entry looked up by MAC rather than the local deviceInfo.
                    if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        needPasswordRetry = false;
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                                DataCenter.getInstance().getDeviceByMac(BytesUtils.getString(deviceInfo.st_0_Devmac)),
                                msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true, this, true);
                        return 0;
                    } else if (msg.arg1 == -11302) {
                        needPasswordRetry = false;
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                                DataCenter.getInstance().getDeviceByMac(BytesUtils.getString(deviceInfo.st_0_Devmac)),
                                msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true, this, true);
                        return 0;
                    } else if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }
                    // Example: phone SSID "Home" and device SSID "Office" start a WifiConnectTask
                    // and return; equal SSIDs, or an unreadable reply, open MainActivity.
                    if (null != msgContent.pData && configData.getDataObj(BytesUtils.getString(msgContent.pData), NetWorkWiFiBean.class)) {
                        NetWorkWiFiBean wiFiBean = (NetWorkWiFiBean) configData.getObj();
                        if (null != wiFiBean) {
                            DataCenter.getInstance().setWifiBean(wiFiBean);
                            Log.d("rroe", currentSsid + "///" + wiFiBean.getSsid());
                            if (!currentSsid.equals(wiFiBean.getSsid())) {
                                WifiConnectTask task = new WifiConnectTask(this, wifiHelper, currentSsid, BytesUtils.getString(deviceInfo.st_0_Devmac));
                                task.start();
                                return 0;
                            }
                        }
                    }
                    startActivity(new Intent(this, MainActivity.class));
                    openActivity(MainActivity.class);
                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    // Errors are only reported; the chain stops here.
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                        if (!StringUtils.isStringNULL(adminToken)) {
                            adminTokenJson.put("AdminToken", adminToken);
                        }
                        // Pid, SystemInfo and hardware/software versions are stored per serial
                        // number before choosing the next step.
                        if (null != msgContent.pData && configData.getDataObj(BytesUtils.getString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfo = (SystemInfoBean) configData.getObj();
                            if (!TextUtils.isEmpty(systemInfo.getPid())) {
                                AppUtils.saveDevPid(this, deviceInfo.getSN(), systemInfo.getPid());
                            }
                            DataCenter.getInstance().setSystemInfoWithValue(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                            // Looked up before branching so the SetDevPsdActivity path adds
                            // deviceInfo to DataCenter only when it is not already there.
                            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN());
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
                            // seq 为 100 时查询完成后直接添加设备
                            if (msgContent.seq == 100) {
                                addDeviceToSystem();
                            } else if (AppUtils.isNullOrEmpty(adminToken)) {
                                if (null == devInfo) {
                                    DataCenter.getInstance().addDevice(deviceInfo);
                                }
                                Intent ii = new Intent(this, SetDevPsdActivity.class);
                                ii.putExtra("isShowLoginNameEt", !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPassword));
                                ii.putExtra("devId", BytesUtils.getString(deviceInfo.st_0_Devmac));
                                startActivity(ii);
                            } else {
                                // First pass with a token: a random account is generated and a
                                // ChangeRandomUser body built from the current local name (or
                                // "admin") and password plus the new pair; its reply returns
                                // through case 5150.
                                if (TextUtils.isEmpty(randomUserName)) {
                                    randomUserName = RandomStringUtils.randomAlphanumeric(8);
                                    // 16 ASCII letters and digits drawn from SecureRandom, next to
                                    // an 8-character alphanumeric name.
                                    randomPassword = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                                    String userName = FunSDK.DevGetLocalUserName(deviceInfo.getSN());
                                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                                    try {
                                        org.json.JSONObject json = new org.json.JSONObject();
                                        json.put("RandomName", !TextUtils.isEmpty(userName) ? userName : "admin");
                                        json.put("RandomPwd", FunSDK.DevGetLocalPwd(deviceInfo.getSN()));
                                        json.put("NewName", randomUserName);
                                        json.put("NewPwd", randomPassword);
                                        jsonObject.put("ChangeRandomUser", json);
                                        jsonObject.put("Name", "ChangeRandomUser");
                                    } catch (org.json.JSONException e) {
                                        // A JSON error is only printed; the request is still sent
                                        // with whatever was built.
                                        e.printStackTrace();
                                    }
                                    LoadingDialog.getInstance(this).show();
                                    // The account change is sent only when the device reported
                                    // AutoChangeRandomAcc as true; otherwise the device is added
                                    // with its current account.
                                    if (null != autoChangeRandomAcc && autoChangeRandomAcc) {
                                        FunSDK.DevConfigJsonNotLoginPtl(initFunSdkId(), deviceInfo.getSN(), "ChangeRandomUser", jsonObject.toString(),
                                                1660, -1, 0, 15000, 0, 0);
                                    } else {
                                        addDeviceToSystem();
                                    }
                                } else {
                                    addDeviceToSystem();
                                }
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Starts the LAN add chain for one device: shows progress, resets deviceInfo from the tapped
     * entry, and asks for GetRandomUser without logging in.
     */
    public final void startLanAddDevice(DevicePojo devicePojo) {
        getBarHelper().show();
        new EventTracker(AppEvent.START_LAN_ADD).report();
        deviceInfo = new SDBDeviceInfo();
        deviceName = devicePojo.deviceName;
        BytesUtils.setValue(deviceInfo.st_0_Devmac, devicePojo.deviceId);
        BytesUtils.setValue(deviceInfo.st_1_Devname, devicePojo.deviceName);
        // Initial login admin with an empty password and a fixed TCP port; these are serialised
        // into SysAddDevice at the end of the chain.
        BytesUtils.setValue(deviceInfo.st_4_loginName, "admin");
        BytesUtils.setValue(deviceInfo.st_5_loginPsw, "");
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.isOnline = true;
        deviceInfo.st_7_nType = devicePojo.getDevType();
        // The reply arrives in OnFunSDKResult under case 5150 with str GetRandomUser.
        FunSDK.DevConfigJsonNotLogin(initFunSdkId(), devicePojo.deviceId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
    }

    /**
     * Sends the final add request: a pid extra only for private login with a stored pid (pid
     * "ab12" gives "pid=ab12"), and the token JSON only when a local token exists, else an empty
     * string.
     */
    public final void addDeviceToSystem() {
        String tokenStr = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
        String pid = AppUtils.getDevPid(this, deviceInfo.getSN());
        String pidstring = "";
        if (DataCenter.getInstance().isPrivateLogin(this) && !TextUtils.isEmpty(pid)) {
            pidstring = "pid=" + pid;
        }
        FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.toBytes(deviceInfo), pidstring,
                !StringUtils.isStringNULL(tokenStr) ? adminTokenJson.toJSONString() : "", 0);
    }

    /**
     * isGetConfig true sends seq 100, which the SystemInfo reply treats as "add now"; false sends
     * seq 0, which leads to password setup or the random-account step.
     */
    public final void requestSystemInfo(boolean isGetConfig) {
        FunSDK.DevGetConfigByJson(handle, BytesUtils.getString(deviceInfo.st_0_Devmac),
                "SystemInfo", 1024, -1, 8000, isGetConfig ? 100 : 0);
    }

    public final void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // deviceList is read from the "dataList" extra and iterated directly below.
            deviceList = (List<DevicePojo>) intent.getSerializableExtra("dataList");
        }

        for (DevicePojo devicePojo : deviceList) {
            if (devicePojo.getNetWorkType() == 2) {
                bleDevices.add(devicePojo);
            } else {
                lanDevices.add(devicePojo);
            }
        }

        // The LAN section is only ever hidden here, never re-shown, while the Bluetooth section's
        // visibility is set either way.
        if (lanDevices.size() == 0) {
            lanSearchLayout.setVisibility(View.GONE);
        }

        bleSearchLayout.setVisibility(bleDevices.size() == 0 ? View.GONE : View.VISIBLE);

        bleDeviceAdapter = new DeviceListAdapter(this, bleDevices, true);
        lanDeviceAdapter = new DeviceListAdapter(this, lanDevices, false);

        bleDeviceList.setAdapter(bleDeviceAdapter);
        lanDeviceList.setAdapter(lanDeviceAdapter);

        // These SDK and Wi-Fi helpers are set after the adapters; currentSsid is captured once on
        // open and later compared with the device's Wi-Fi SSID.
        loadingDialog = LoadingDialog.getInstance(this);
        handle = initFunSdkId();
        configData = new HandleConfigData<>();
        wifiHelper = DeviceNameProvider.getInstance(this);
        currentSsid = AppUtils.formatSsid(wifiHelper.getSsid());
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        lanDeviceAdapter.setListener(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(int position, DevicePojo devicePojo) {
                // Devices whose pid passes isJlinkPid get an install dialog instead of being
                // added; the dialog is created lazily and reused by both lists.
                if (AppUtils.isJlinkPid(devicePojo.getPid())) {
                    if (bleConnectHelper == null) {
                        bleConnectHelper = new JlinkInstallDialog();
                    }
                    bleConnectHelper.showDialog(SearchDeviceByBleActivity.this);
                    return;
                }
                startLanAddDevice(devicePojo);
            }
        });

        bleDeviceAdapter.setListener(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(int position, DevicePojo devicePojo) {
                if (AppUtils.isJlinkPid(devicePojo.getPid())) {
                    if (bleConnectHelper == null) {
                        bleConnectHelper = new JlinkInstallDialog();
                    }
                    bleConnectHelper.showDialog(SearchDeviceByBleActivity.this);
                    return;
                }
                // Bluetooth devices leave this screen for RouteSettingActivity with the device and
                // isBle true.
                new EventTracker(AppEvent.CLICK_BLUE_DEV_DEV_LIST).report();
                Intent intent = new Intent(SearchDeviceByBleActivity.this, RouteSettingActivity.class);
                intent.putExtra("devicePojo", devicePojo);
                intent.putExtra("isBle", true);
                startActivity(intent);
            }
        });

    }

    /**
     * Must run before initData, which uses these views.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.xtb_add_dev);
        bleDeviceList = findViewById(R.id.recycle_blue_dev);
        lanDeviceList = findViewById(R.id.recycle_lan_dev);
        lanSearchLayout = findViewById(R.id.lan_search_dev_lay);
        bleSearchLayout = findViewById(R.id.ble_search_dev_lay);

    }

    private int getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is in milliseconds; dividing by 60000 gives minutes, negated into minutes
        // west of UTC. For UTC+8: 28800000 / 60000 = 480, so the result is -480.
        return -(cal.get(Calendar.ZONE_OFFSET) / 60000);
    }

    /**
     * Sends two separate config writes, time zone then local clock, each with its own RegUser id;
     * replies are not checked.
     */
    public final void syncDeviceTime(String deviceSN) {
        SDK_TimeZone t = new SDK_TimeZone();
        t.st_0_minuteswest = getTimeZoneOffset();
        int requestTimeZone = FunSDK.RegUser(this);
        FunSDK.DevSetConfig(requestTimeZone,
                deviceSN, ECONFIG.CFG_TIME_ZONE, BytesUtils.toBytes(t), -1, 8000, 0);

        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        SDK_SYSTEM_TIME tt = new SDK_SYSTEM_TIME();
        // Date fields are offset: year counts from 1900 and month from 0, so month index 0 is sent
        // as 1; getDay gives 0 for Sunday.
        tt.st_0_year = date.getYear() + 1900;
        tt.st_1_month = date.getMonth() + 1;
        tt.st_2_day = date.getDate();
        tt.st_3_wday = date.getDay();
        tt.st_4_hour = date.getHours();
        tt.st_5_minute = date.getMinutes();
        tt.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this),
                deviceSN, ECONFIG.SYS_TIME, BytesUtils.toBytes(tt), -1, 8000, 0);
    }

    /**
     * Reissues the SystemFunction query for deviceInfo, re-entering the chain at the case 5128
     * SystemFunction branch.
     */
    @Override
    public void onCaptureResult(int result) {
        Log.d(TAG, "onSendMsg: ");
        FunSDK.DevGetConfigByJson(initFunSdkId(), deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
    }

    @Override
    public void onStatusChanged(int status) {

    }
}
