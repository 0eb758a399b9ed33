/*
 * Finds devices on the local network, lists them, and adds the one the user taps to the account
 * through a chain of SDK requests whose replies all come back to OnFunSDKResult. initData checks
 * Wi-Fi and starts the search, and each search reply fills searchedDevices and the adapter. A tap
 * builds selectedDevice and asks the device for GetRandomUser without login, and the reply leads
 * on to SystemFunction. From there the flow may pass through General.AppBindFlag before reaching
 * SystemInfo, which then opens SetDevPsdActivity, sends ChangeRandomUser, or calls sysAddDevice.
 * The add result syncs the device clock and may read NetWork.Wifi before returning to
 * MainActivity. The steps share selectedDevice, the login and random credentials, adminToken,
 * tokenJson and useSystemFunction, so onItemClick must run before any later step.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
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
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.widget.MyListView;

import app.context.ActivityTracker;
import app.adapter.DeviceSearchAdapter;
import app.device3.SafetyAbilityManager;
import app.dialog.JlinkInstallDialog;
import app.dialog.WifiConnectTask;
import app.event.AppEvent;
import app.event.EventTracker;
import app.executor.ExecutorManager;
import app.loading.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import common.BytesUtils;
import errors.ErrorHandler;
import push.CaptureListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

/**
 * Besides being the screen, the activity is the list's refresh and item click listener and the
 * callback handed to the device login dialogs, whose onCaptureResult repeats the config request
 * that failed.
 */
public class SearchDevActivity extends DeviceBaseActivity implements MyListView.XListViewListener,
        AdapterView.OnItemClickListener, CaptureListener {

    /**
     * Its click listener is this activity.
     */
    public android.widget.Button cancelButton;

    public RelativeLayout searchFlashLayout;
    public LottieAnimationView loadingAnimation;
    public MyListView deviceListView;
    public XTitleBar titleBar;
    public DeviceSearchAdapter deviceAdapter;
    /**
     * Search results in display order. startSearch replaces the list, a pull-refresh result clears
     * it, and onItemClick indexes it by the tapped position.
     */
    public List<SDK_CONFIG_NET_COMMON_V2> searchedDevices;
    public TextView noDeviceText;
    /**
     * Handle from FunSDK.RegUser, set in startSearch and used for the search and most config
     * requests.
     */
    public int userHandle;
    /**
     * Record built in onItemClick for the tapped device. Every later step reads its serial from
     * st_0_Devmac or getSN, so it must be set first.
     */
    public SDBDeviceInfo selectedDevice;
    /**
     * wifiHelper and accountStore come from the same DeviceNameProvider.getInstance call. The
     * first checks Wi-Fi state, and the second supplies the phone's SSID and is handed to
     * WifiConnectTask.
     */
    public DeviceNameProvider wifiHelper;
    public DeviceNameProvider accountStore;
    /**
     * Phone SSID formatted by AppUtils.formatSsid, compared with the SSID the device reports in
     * NetWork.Wifi.
     */
    public String wifiSsid;
    // 登陆设备的认证信息
    public String loginPwd;
    public String loginName;
    /**
     * Host name of the tapped device, or its serial when the host name is empty. A bullet_ prefix
     * decides whether the Wi-Fi config is read after the add.
     */
    public String devHostName;
    public LoadingDialog loadingDialog;
    /**
     * Parses JSON replies into beans. getObj is only read after getDataObj returns true, and
     * startSearch creates a new instance.
     */
    public HandleConfigData<Object> configHandler;
    /**
     * Local encrypted token for the device, re-read from FunSDK at the SystemFunction and
     * SystemInfo steps or taken from a ChangeRandomUser reply. When it is empty at SystemInfo, the
     * flow goes to SetDevPsdActivity.
     */
    public String adminToken;
    /**
     * Token payload sent with SysAddDevice, and only when the local token is non-empty. The
     * SystemFunction and SystemInfo steps write AdminToken, and the ChangeRandomUser reply writes
     * Admin.
     */
    public JSONObject tokenJson = new JSONObject();

    /**
     * Records which request hit a login error: true makes onCaptureResult repeat SystemFunction,
     * false makes it repeat NetWork.Wifi.
     */
    public boolean useSystemFunction = false;

    /**
     * Returns the zone offset as minutes west of UTC. For UTC+8, ZONE_OFFSET is
     * 28,800,000 ms, which gives 480 minutes and then -480. ZONE_OFFSET does not include daylight
     * saving.
     */
    private int getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Integer division truncates toward zero, so UTC+5:30 gives 19,800,000 ms, then 330
        // minutes, then -330.
        return -(calendar.get(Calendar.ZONE_OFFSET) / 60 / 1000);
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // The layout must exist before findViews, and initData needs the found views, so this
        // order is required. initData also starts the first search.
        setContentView(R.layout.dlg_search_dev);
        findViews();
        initData();
        setListeners();
    }

    /**
     * Single callback for every SDK reply. msg.what picks the step, a negative msg.arg1 is a
     * failure code, and for config replies msgContent.str names the config. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Refresh state is read before refreshing is stopped, so the search branch can tell a
        // pull-refresh result from the first search.
        boolean isRefreshing = deviceListView.isRefreshing();
        if (deviceListView != null && isRefreshing) {
            deviceListView.stopRefresh();
        }
        switch (msg.what) {
            // Search result: msg.arg2 is the number of devices and pData holds their packed
            // records.
            case 5126: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The animation is hidden on any search result, empty or not.
                searchFlashLayout.setVisibility(View.GONE);
                int count = msg.arg2;
                // A pull-refresh drops the old entries before merging, so a device missing from
                // the new reply leaves the list. The first search starts from the empty list made
                // in startSearch.
                if (isRefreshing) {
                    searchedDevices.clear();
                    deviceAdapter.setDevices(searchedDevices);
                }
                // With zero devices the empty label and a toast are shown, and the list keeps
                // whatever the refresh step above left.
                if (count == 0) {
                    noDeviceText.setVisibility(View.VISIBLE);
                    Toast.makeText(this, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
                } else {
                    noDeviceText.setVisibility(View.GONE);
                    // The array is filled with new structs first so BytesUtils.copyFromBytes has
                    // objects to fill. A count of 3 gives three records read from pData.
                    SDK_CONFIG_NET_COMMON_V2[] commonArray = new SDK_CONFIG_NET_COMMON_V2[count];
                    for (int i = 0; i < commonArray.length; i++) {
                        commonArray[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    BytesUtils.copyFromBytes(commonArray, msgContent.pData);
                    for (int i = 0; i < count; i++) {
                        SDK_CONFIG_NET_COMMON_V2 deviceInfo = commonArray[i];
                        // Repeats are skipped through SDK_CONFIG_NET_COMMON_V2.equals, so what
                        // counts as the same device depends on that class.
                        if (!searchedDevices.contains(deviceInfo)) {
                            searchedDevices.add(deviceInfo);
                        }
                        FunSDK.Log("Search Device Result devId:" + BytesUtils.bytesToString(deviceInfo.st_14_sSn) + " devType:" + deviceInfo.st_15_DeviceType);
                    }
                    deviceAdapter.setDevices(searchedDevices);
                }
            }
            break;
            // Add result for selectedDevice; the loading dialog is closed first in every case.
            case 5004: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String devID = BytesUtils.bytesToString(selectedDevice.st_0_Devmac);
                // A negative code is tracked with its value. When the device is bound by another
                // account or already exists, an EventBus MessageEvent with the serial is posted
                // before ErrorHandler reports the error.
                if (msg.arg1 < 0) {
                    new EventTracker(AppEvent.LAN_SYS_ADD_DEV_FAILED).addParam("error_code_str", msg.arg1 + "").track();
                    if (msg.arg1 == EFUN_ERROR.EE_DEV_BOUND_BY_OTHER || msg.arg1 == EFUN_ERROR.EE_DEV_EXIST) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.EE_ACCOUNT_DEVICE_ALREADY_EXIST, devID));
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                // When DataCenter already has this serial, the success steps are skipped and an
                // exists message is shown.
                if (DataCenter.getInstance().isDeviceMacPresent(devID)) {
                    CommonDialogs.showFeedbackDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                    return 0;
                }
                new EventTracker(AppEvent.LAN_SYS_ADD_DEV_SUCCESS).track();
                Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                // On success the device joins DataCenter's list, gets the phone's zone and clock,
                // has its safety ability requested, and ADD_DEVICE is posted with its serial and
                // type.
                DataCenter.getInstance().checkFirstAddDeviceAfterOpen();
                DataCenter.getInstance().getDeviceList().add(selectedDevice);
                syncDeviceTime(devID);
                SafetyAbilityManager.getInstance().requestSafetyAbility(devID);
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE, devID, selectedDevice.st_7_nType));
                // Only a bullet_ host name, with a network on the phone and an SSID that
                // isSsidHidden does not flag, leads to reading NetWork.Wifi, and the NetWork.Wifi
                // branch then finishes the screen. Every other device goes straight to
                // MainActivity.
                if (DeviceNameProvider.hasPrefix(devHostName, "bullet_") && NetworkUtils.getNetworkType(this) != NetworkUtils.NETWORK_NONE
                        && !DeviceNameProvider.isSsidHidden(wifiSsid)) {
                    FunSDK.DevGetConfigByJson(userHandle, BytesUtils.bytesToString(selectedDevice.st_0_Devmac),
                            "NetWork.Wifi", 1024, -1, 8000, 0);
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
            break;
            // Config replies, told apart by the config name in msgContent.str.
            case 5128: {
                if ("NetWork.Wifi".equals(msgContent.str)) {
                    // EE_DVR_PASSWORD_NOT_VALID or -11318 opens the login dialog with the password
                    // tip and mode 2, and -11302 opens it with the user name tip and mode 1. The
                    // DataCenter copy of the device is passed here.
                    if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        useSystemFunction = false;
                        getBarHelper().dismiss();
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                                DataCenter.getInstance().getDeviceByMac(BytesUtils.bytesToString(selectedDevice.st_0_Devmac)),
                                msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"),
                                2, true, this, true);
                        return 0;
                    } else if (msg.arg1 == -11302) {
                        useSystemFunction = false;
                        getBarHelper().dismiss();
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                                DataCenter.getInstance().getDeviceByMac(BytesUtils.bytesToString(selectedDevice.st_0_Devmac)),
                                msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                1, true, this, true);
                        return 0;
                    }
                    // Any other failure is only reported, and the screen stays open.
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }
                    if (msgContent.pData != null) {
                        String jsonStr = BytesUtils.bytesToString(msgContent.pData);
                        if (configHandler.getDataObj(jsonStr, NetWorkWiFiBean.class)) {
                            NetWorkWiFiBean bean = (NetWorkWiFiBean) configHandler.getObj();
                            if (bean != null) {
                                DataCenter.getInstance().setWifiBean(bean);
                                Log.d("ccy", wifiSsid + "///" + bean.getSsid());
                                // When the device's SSID differs from the phone's, WifiConnectTask
                                // starts and the screen stays open. A matching SSID or an unparsed
                                // reply falls through to MainActivity.
                                if (!wifiSsid.equals(bean.getSsid())) {
                                    new WifiConnectTask(this, accountStore, wifiSsid,
                                            BytesUtils.bytesToString(selectedDevice.st_0_Devmac)).start();
                                    return 0;
                                }
                            }
                        }
                    }
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else if ("SystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        useSystemFunction = true;
                        getBarHelper().dismiss();
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                                selectedDevice,
                                msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"),
                                2, true, this, true);
                        return 0;
                    } else if (msg.arg1 == -11302) {
                        useSystemFunction = true;
                        getBarHelper().dismiss();
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                                selectedDevice,
                                msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                1, true, this, true);
                        return 0;
                    }

                    // Re-read here so tokenJson holds the current local token before any later
                    // add.
                    adminToken = FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
                    if (!StringUtils.isStringNULL(adminToken)) {
                        tokenJson.put("AdminToken", adminToken);
                    }
                    if (msgContent.pData != null) {
                        String jsonStr = BytesUtils.bytesToString(msgContent.pData);
                        if (configHandler.getDataObj(jsonStr, SystemFunctionBean.class)) {
                            SystemFunctionBean mFunctionBean = (SystemFunctionBean) configHandler.getObj();
                            // A device whose OtherFunction.SupportAppBindFlag is true has
                            // General.AppBindFlag read first, and the flow goes on in that branch.
                            if (mFunctionBean != null && mFunctionBean.OtherFunction.SupportAppBindFlag) {
                                FunSDK.DevGetConfigByJson(userHandle, BytesUtils.bytesToString(selectedDevice.st_0_Devmac), "General.AppBindFlag",
                                        1024, -1, 8000, 0);
                                return 0;
                            }
                        }
                    }
                    // Otherwise SystemInfo is requested. With no known credentials, isActivation
                    // true gives seq 100, which makes the SystemInfo branch call sysAddDevice at
                    // once.
                    if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                        requestSystemInfo(false);
                    } else {
                        requestSystemInfo(true);
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        String jsonStr = BytesUtils.bytesToString(msgContent.pData);
                        if (configHandler.getDataObj(jsonStr, DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bean = (DevAppBindFlagBean) configHandler.getObj();
                            // An unbound device is marked bound with DevSetConfigByJson and
                            // MpsClient.UnlinkAllAccountsOfDev is called for it. The branch then
                            // returns without requesting SystemInfo.
                            if (bean != null && !bean.isBeBinded()) {
                                bean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(userHandle, BytesUtils.bytesToString(selectedDevice.st_0_Devmac),
                                        "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean),
                                        -1, 8000, 0);
                                MpsClient.UnlinkAllAccountsOfDev(userHandle, BytesUtils.bytesToString(selectedDevice.st_0_Devmac), 0);
                                return 0;
                            }
                        }
                    }
                    // A device already bound, or a reply that could not be read, continues to
                    // SystemInfo as in the SystemFunction branch.
                    if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                        requestSystemInfo(false);
                    } else {
                        requestSystemInfo(true);
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }
                    adminToken = FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
                    if (!StringUtils.isStringNULL(adminToken)) {
                        tokenJson.put("AdminToken", adminToken);
                    }
                    if (msgContent.pData != null) {
                        final String jsonStr = BytesUtils.bytesToString(msgContent.pData);
                        if (configHandler.getDataObj(jsonStr, SystemInfoBean.class)) {
                            SystemInfoBean bean = (SystemInfoBean) configHandler.getObj();
                            // The PID, hardware and software versions are stored per serial.
                            // sysAddDevice later sends the saved PID when
                            // DataCenter.isPrivateLogin is true.
                            if (!TextUtils.isEmpty(bean.getPid())) {
                                AppUtils.saveDevicePid(this, selectedDevice.getSN(), bean.getPid());
                            }
                            DataCenter.getInstance().setSystemInfoWithValue(bean.getSerialNo(), bean, msg.arg2);
                            SDBDeviceInfo mDevInfo = DataCenter.getInstance().getDeviceByMac(selectedDevice.getSN());
                            PreferenceHelper.getInstance(this).putString("device_hardware" + bean.getSerialNo(), bean.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + bean.getSerialNo(), bean.getSoftWareVersion());
                            // seq 100 comes only from requestSystemInfo(true), and it skips the
                            // token and random-user steps below.
                            if (msgContent.seq == 100) {
                                sysAddDevice();
                                return 0;
                            }
                            // With no local token, selectedDevice is stored in DataCenter if
                            // absent and SetDevPsdActivity opens. The login name field shows only
                            // when both credentials are known, and this screen is not finished.
                            if (AppUtils.isEmptyString(adminToken)) {
                                if (mDevInfo == null) {
                                    DataCenter.getInstance().addDevice(selectedDevice);
                                }
                                Intent intent;

                                intent = new Intent(this, SetDevPsdActivity.class);
                                intent.putExtra("isShowLoginNameEt",
                                        !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd));
                                intent.putExtra("devId", BytesUtils.bytesToString(selectedDevice.st_0_Devmac));
                                startActivity(intent);
                                return 0;
                            }

                            // onItemClick clears randomName, so only the first pass here after a
                            // tap builds a new pair. A later pass with the pair already set goes
                            // straight to the add.
                            if (TextUtils.isEmpty(randomName)) {
                                // The name is 8 alphanumeric characters. The password is 16
                                // characters drawn with SecureRandom over the whole character
                                // range (start and end 0), kept only if they are letters or
                                // digits.
                                randomName = RandomStringUtils.randomAlphanumeric(8);
                                randomPwd = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                                final String localUserName = FunSDK.DevGetLocalUserName(selectedDevice.getSN());
                                final org.json.JSONObject info = new org.json.JSONObject();
                                try {
                                    //随机用户名
                                    final org.json.JSONObject ChangeRandomUser = new org.json.JSONObject();
                                    // The request carries the current local user name, or admin
                                    // when none is stored, and the current local password
                                    // alongside the new pair.
                                    ChangeRandomUser.put("RandomName", TextUtils.isEmpty(localUserName)? "admin" : localUserName);
                                    ChangeRandomUser.put("RandomPwd", FunSDK.DevGetLocalPwd(selectedDevice.getSN()));
                                    ChangeRandomUser.put("NewName", randomName);
                                    ChangeRandomUser.put("NewPwd", randomPwd);

                                    info.put("ChangeRandomUser", ChangeRandomUser);
                                    info.put("Name", "ChangeRandomUser");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LoadingDialog.getInstance(this).show();

                                // ChangeRandomUser is sent without login only when the
                                // GetRandomUser reply had AutoChangeRandomAcc true. A null or
                                // false flag adds the device with its current login.
                                if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                    FunSDK.DevConfigJsonNotLoginPtl(initFunSdkId(), selectedDevice.getSN(),
                                            "ChangeRandomUser", info.toString(), 0x67c, -1, 0, 15000, 0, 0);
                                } else {
                                    sysAddDevice();
                                }
                            } else {
                                sysAddDevice();
                            }
                        }
                    }
                }
            }
            break;
            // Replies to requests sent without login, named by msgContent.str.
            case 5150: {
                String data = BytesUtils.bytesToString(msgContent.pData);
                Log.e("lmy", "DEV_CONFIG_JSON_NOT_LOGIN str:"+msgContent.str);
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    String adminToken = null;
                    // A failed ChangeRandomUser still goes on to sysAddDevice.
                    if (msg.arg1 < 0) {
                        sysAddDevice();
                        return 0;
                    }

                    //设备返回
                    JSONObject JsonObject = JSON.parseObject(data);
                    if (JsonObject.containsKey("AdminToken")) {
                        adminToken = JsonObject.getString("AdminToken");
                    }

                    // With a token in the reply, the random pair is saved for the serial, the
                    // device session is logged out, and the token is stored locally. SystemInfo
                    // with seq 100 then triggers the add.
                    if (adminToken != null) {
                        this.adminToken = adminToken;
                        tokenJson.put("Admin", this.adminToken);
                        AppUtils.saveDeviceCredentials(selectedDevice.getSN(), randomName, randomPwd);
                        FunSDK.DevLogout(initFunSdkId(), selectedDevice.getSN(), 0);
                        FunSDK.DevSetLocalEncToken(selectedDevice.getSN(), adminToken);
                        Log.e("SDK_LOG", "ChangeRandomUser jsonToken updated");
                        requestSystemInfo(true);
                    } else {
                        // Without a token, the pair is saved with admin as the name when
                        // randomName is empty. SystemInfo runs with seq 0, and because randomName
                        // is now set, that pass leads to sysAddDevice when a local token exists.
                        AppUtils.saveDeviceCredentials(selectedDevice.getSN(), !TextUtils.isEmpty(randomName) ? randomName : "admin", randomPwd);
                        FunSDK.DevLogout(initFunSdkId(), selectedDevice.getSN(), 0);
                        requestSystemInfo(false);
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    if (!AppUtils.isEmptyString(data)) {
                        try {
                            JSONObject jsonObj = JSON.parseObject(data);
                            if (jsonObj != null) {
                                JSONObject Info = jsonObj.getJSONObject("GetRandomUser");
                                if (Info != null) {

                                    // InfoUser decodes to space-separated key:value pairs, and the
                                    // value under p2 is taken. For example, "a:1 p2:102" gives
                                    // 102, which stops the add with a connection tip. A pair like
                                    // "p2:" has no value and is skipped.
                                    if (Info.containsKey("InfoUser")) {
                                        String user = Info.getString("InfoUser");
                                        user = AppUtils.decodeDeviceInfo(selectedDevice.getSN(), user);
                                        String dataStr[] = user.split(" ");
                                        int size = dataStr.length;
                                        String pass = null;
                                        for (int i = 0; i != size; i++) {
                                            String ddt = dataStr[i].trim();
                                            if (ddt.contains(":")) {
                                                String[] split1 = ddt.split(":");
                                                if (split1.length >= 2) {
                                                    if ("p2".equals(split1[0])) {
                                                        pass = split1[1];
                                                    }
                                                }
                                            }
                                        }
                                        if ("102".equals(pass) ) {
                                            loadingDialog.dismiss();
                                            CommonDialogs.showSimpleConfirmDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"), null);
                                            return 0;
                                        }
                                    }
                                    String Info_v = Info.getString("Info");
                                    // getBoolean returns null when the key is absent, which leaves
                                    // autoChangeRandomAcc null. Only a present value is saved per
                                    // serial.
                                    autoChangeRandomAcc = Info.getBoolean("AutoChangeRandomAcc");
                                    if (autoChangeRandomAcc != null) {
                                        PreferenceHelper.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + selectedDevice.getSN(), autoChangeRandomAcc);
                                    }
                                    // Info is decoded with the serial and parsed by PasswordBean.
                                    // When the decoded pair has both parts, it replaces loginName
                                    // and loginPwd, is saved for the serial, and the session is
                                    // logged out.
                                    String dec = AppUtils.decodeDeviceInfo(selectedDevice.getSN(), Info_v);

                                    if (!AppUtils.isEmptyString(dec)) {
                                        PasswordBean bean = PasswordBean.decEncode(dec);
                                        if (bean != null) {
                                            loginName = bean.getUser();
                                            loginPwd = bean.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                                            AppUtils.saveDeviceCredentials(selectedDevice.getSN(), loginName, loginPwd);
                                            FunSDK.DevLogout(initFunSdkId(), selectedDevice.getSN(), 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every GetRandomUser reply, parsed or not, continues with SystemFunction
                    // unless the p2 tip returned above.
                    FunSDK.DevGetConfigByJson(userHandle, selectedDevice.getSN(), "SystemFunction", 1024, -1, 8000, 0);
                }
            }
            break;
            // Repeats the SystemInfo request, with isActivation true when either credential is
            // missing.
            case 6001: {
                if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                    requestSystemInfo(false);
                } else {
                    requestSystemInfo(true);
                }
            }
            break;
        }
        return 0;
    }

    /**
     * 添加设备
     */
    public final void sysAddDevice() {
        // PID goes into extra as pid=<value>, for example pid=abc, only for a private login with a
        // saved PID. tokenJson is sent only when the local token is non-empty, and an empty string
        // is sent otherwise.
        String szValue = FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
        String extra = "";
        String pid = AppUtils.getDevicePid(this, selectedDevice.getSN());
        if (DataCenter.getInstance().isPrivateLogin(this) && !TextUtils.isEmpty(pid)) {
            extra = "pid=" + pid;
        }
        FunSDK.SysAddDevice(initFunSdkId(),
                BytesUtils.toBytes(selectedDevice),
                extra,
                StringUtils.isStringNULL(szValue) ? "" : tokenJson.toJSONString(), 0);
    }

    /**
     * 检查wifi是否开启
     *
     * @return 是否开启wifi
     */
    public final boolean checkWifiEnabled() {
        // Returns false at once when wifiHelper reports Wi-Fi off. A background task then asks
        // queryWifiEnabled, and only if that also says off is the dialog posted to the main
        // thread.
        boolean result = true;
        if (!wifiHelper.isWifiEnabled()) {
            Thread wifiThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!getWifiHelper(SearchDevActivity.this).queryWifiEnabled()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                CommonDialogs.showTwoButtonDialog(SearchDevActivity.this, FunSDK.TS("TR_Open_WiFi"),
                                        FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The first listener clears the results, restarts
                                                // the refresh and searches again. The second opens
                                                // the system Wi-Fi settings.
                                                if (getDeviceList(SearchDevActivity.this) != null) {
                                                    getDeviceList(SearchDevActivity.this).clear();
                                                    if (getDeviceAdapter(SearchDevActivity.this) != null) {
                                                        getDeviceAdapter(SearchDevActivity.this).notifyDataSetChanged();
                                                    }
                                                }
                                                getDeviceListView(SearchDevActivity.this).startRefresh();
                                                onRefresh();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                            }
                                        });
                            }
                        });
                    }
                }
            });
            ExecutorManager.getInstance().executeThread(wifiThread);
            result = false;
        }
        return result;
    }

    public final void requestSystemInfo(boolean isActivation) {
        // seq is 100 for activation and 0 otherwise, and the SystemInfo branch reads it back to
        // decide whether to add at once.
        FunSDK.DevGetConfigByJson(userHandle, BytesUtils.bytesToString(selectedDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8000, isActivation ? 100 : 0);
    }

    public final void initData() {
        Intent intent = getIntent();
        // The flag only changes the title text.
        boolean isAddWiredCamera = intent.getBooleanExtra("isAddWiredCamera", false);
        wifiHelper = DeviceNameProvider.getInstance(this);
        deviceAdapter = new DeviceSearchAdapter(this);
        deviceListView.setAdapter(deviceAdapter);
        accountStore = DeviceNameProvider.getInstance(this);
        wifiSsid = AppUtils.formatSsid(accountStore.getSsid());
        loadingDialog = LoadingDialog.getInstance(this);
        if (isAddWiredCamera) {
            titleBar.setTitleText(FunSDK.TS("TR_Tele_Camera"));
        }

        // The search animation stays visible until the first search reply hides it.
        searchFlashLayout.setVisibility(View.VISIBLE);
        loadingAnimation.setAnimation("img/rotate.json");
        loadingAnimation.setSpeed(0.5f);
        startSearch();
    }

    public final void setListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                finish();
            }
        });
        // Pull-refresh goes to onRefresh and taps go to onItemClick.
        cancelButton.setOnClickListener(this);
        deviceListView.setXListViewListener(this);
        deviceListView.setOnItemClickListener(this);
    }

    public final void findViews() {
        titleBar = findViewById(R.id.search_dev_title);
        deviceListView = findViewById(R.id.search_dev_list);
        cancelButton = findViewById(R.id.search_dev_cancel);
        noDeviceText = findViewById(R.id.tv_no_device);
        searchFlashLayout = findViewById(R.id.ll_search_flash);
        loadingAnimation = findViewById(R.id.rect_loading);

        // Pull-refresh is on and load-more is off, which is why onLoadMore does nothing.
        deviceListView.setDivider(null);
        deviceListView.setPullLoadEnable(false);
        deviceListView.setPullRefreshEnable(true);
    }

    /**
     * Sets the device's time zone, then its clock, from the phone, both through a handle from
     * FunSDK.RegUser.
     */
    public final void syncDeviceTime(String devId) {
        SDK_TimeZone timeZone = new SDK_TimeZone();
        timeZone.st_0_minuteswest = getTimeZoneOffset();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.CFG_TIME_ZONE, BytesUtils.toBytes(timeZone), -1, 8000, 0);

        Date date = Calendar.getInstance(Locale.getDefault()).getTime();

        SDK_SYSTEM_TIME systemTime = new SDK_SYSTEM_TIME();
        // Date's getters give the year minus 1900 and months from 0, so March is 2 and is stored
        // as 3. getDay gives 0 for Sunday.
        systemTime.st_0_year = date.getYear() + 1900;
        systemTime.st_1_month = date.getMonth() + 1;
        systemTime.st_2_day = date.getDate();
        systemTime.st_3_wday = date.getDay();
        systemTime.st_4_hour = date.getHours();
        systemTime.st_5_minute = date.getMinutes();
        systemTime.st_6_second = date.getSeconds();

        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.SYS_TIME, BytesUtils.toBytes(systemTime), -1, 8000, 0);
    }

    /**
     * Each call resets the parser, user handle and result list. The search starts 500 ms after the
     * refresh animation, and only when Wi-Fi is on; otherwise the Wi-Fi dialog can restart it.
     */
    public final void startSearch() {
        configHandler = new HandleConfigData<>();
        userHandle = FunSDK.RegUser(this);
        searchedDevices = new ArrayList<>();
        if (checkWifiEnabled()) {
            deviceListView.startRefresh();
            // 延迟后开始搜索局域网设备
            new Handler(Looper.getMainLooper()).postDelayed(() -> searchDevices(), 500L);
        }
    }

    public final void searchDevices() {
        FunSDK.DevSearchDevice(userHandle, 0, 0);
    }

    /**
     * randomName and randomPwd are the pair built at the SystemInfo step and sent in
     * ChangeRandomUser. They are cleared on each tap.
     */
    public String randomName;
    public String randomPwd;
    /**
     * Null until a GetRandomUser reply carries AutoChangeRandomAcc. Null or false means
     * ChangeRandomUser is not sent.
     */
    public Boolean autoChangeRandomAcc;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clearing the pair makes the SystemInfo step build a new one for this device.
        randomName = null;
        randomPwd = null;
        if (!searchedDevices.isEmpty()) {
            SDK_CONFIG_NET_COMMON_V2 deviceInfo = searchedDevices.get(position);
            // A device whose PID AppUtils.isSpecialPid accepts is not added. An install dialog,
            // created once and then reused, is shown instead.
            if (!StringUtils.isStringNULL(BytesUtils.bytesToString(deviceInfo.st_20_sPid)) && AppUtils.isSpecialPid(BytesUtils.bytesToString(deviceInfo.st_20_sPid))) {
                if (tipDialog == null) {
                    tipDialog = new JlinkInstallDialog();
                }
                tipDialog.showDialog(this);
                return;
            }

            if (loadingDialog != null) {
                loadingDialog.showWithMessage(FunSDK.TS("Adding_device"));
            }
            new EventTracker(AppEvent.START_LAN_ADD).track();
            devHostName = BytesUtils.bytesToString(deviceInfo.st_00_HostName);

            selectedDevice = new SDBDeviceInfo();

            if (AppUtils.isEmptyString(devHostName)) {
                devHostName = BytesUtils.bytesToString(deviceInfo.st_14_sSn);
            }
            // The record uses the serial as its key and the host name as its name, with user
            // admin, an empty password, port 34567 and the searched type, and it is marked online.
            BytesUtils.fillStringBytes(selectedDevice.st_0_Devmac, deviceInfo.st_14_sSn);
            BytesUtils.fillNameBytes(selectedDevice.st_1_Devname, devHostName);
            BytesUtils.fillNameBytes(selectedDevice.st_4_loginName, "admin");
            BytesUtils.fillNameBytes(selectedDevice.st_5_loginPsw, "");
            selectedDevice.st_6_nDMZTcpPort = 34567;
            selectedDevice.st_7_nType = deviceInfo.st_15_DeviceType;
            selectedDevice.isOnline = true;

            // Starts the add chain. Its reply is handled where msgContent.str is GetRandomUser.
            FunSDK.DevConfigJsonNotLogin(userHandle, selectedDevice.getSN(), "GetRandomUser", null, 0x67c, -1, 0, 8000, 0);
        }

    }

    @Override
    public void onRefresh() {
        noDeviceText.setVisibility(View.GONE);
        searchDevices();
    }

    @Override
    public void onCaptureResult(int startNum) {
        if (useSystemFunction) {
            FunSDK.DevGetConfigByJson(userHandle, BytesUtils.bytesToString(selectedDevice.st_0_Devmac), "SystemFunction", 1024, -1, 8000, 0);
        } else {
            FunSDK.DevGetConfigByJson(userHandle, BytesUtils.bytesToString(selectedDevice.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onStatusChanged(int status) {
        if (status == R.id.search_dev_cancel) {
            finish();
        }
    }

    /**
     * Install dialog for devices with a special PID, created on first need.
     */
    public JlinkInstallDialog tipDialog;

    /**
     * These static accessors give the anonymous classes in checkWifiEnabled the helper, list,
     * adapter and list view of the given activity.
     */
    public static DeviceNameProvider getWifiHelper(SearchDevActivity activity) {
        return activity.wifiHelper;
    }

    public static List getDeviceList(SearchDevActivity activity) {
        return activity.searchedDevices;
    }

    public static DeviceSearchAdapter getDeviceAdapter(SearchDevActivity activity) {
        return activity.deviceAdapter;
    }

    public static MyListView getDeviceListView(SearchDevActivity activity) {
        return activity.deviceListView;
    }
}
