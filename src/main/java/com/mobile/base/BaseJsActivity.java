/*
 * Connects a WebView page to native device, account and purchase logic: the page calls the
 * @JavascriptInterface methods, which Android runs on a background thread, so work that opens
 * screens or loads devices is posted to the main looper. The methods read device and user data
 * from the DataCenter singleton and share the public fields devId and chnId, which the latest page
 * call overwrites. Device screens open through openDeviceByType. After a finished order,
 * notifyOrderResult requests detection configs, and OnFunSDKResult receives those replies and
 * writes them back with Enable set to true. onDataLoaded must run first, because checkDevLogin and
 * notifyOrderResult use the helpers it creates.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.OrderResultBean;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.NotificationSettingsHelper;
import com.sydevia.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.event.AppEvent;
import app.event.EventTracker;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import crypto.AesKeyProvider;
import app.device3.DeviceLoader;
import devtype.DeviceTypes;
import org.greenrobot.eventbus.EventBus;
import push.MpsLinkManager;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import wakeup.BatteryConfigHelper;

/**
 * WebView 支持的类
 */
public abstract class BaseJsActivity extends DeviceBaseActivity implements BaseJsInterface, DeviceLoader.LoadCallback, CalendarDialog.OnDateSelectListener {
    public String sourceName;
    public String moduleName;
    /**
     * Created in onDataLoaded; it stays null until then, and checkDevLogin dereferences it on the
     * main thread.
     */
    public DeviceLoader devLoginHelper;
    /**
     * Not assigned in this class; it is returned by getFromByNative and attached to the
     * pay-success and eventLog reports.
     */
    public String fromSource; // 从哪里进入的
    /**
     * Created in onDataLoaded; notifyOrderResult calls linkDevEx on it, so that path needs
     * onDataLoaded to have run first.
     */
    public MpsLinkManager pushSubscriber;
    /**
     * Shared state: openCloudMessage and openAlarmSettings overwrite it from their JSON, and
     * getSupportCloudServerDevList filters on it, so its value is whatever the last such call
     * left.
     */
    public String devId;
    /**
     * Updated only by openCloudMessage, and only when its JSON has a "chnId" key; otherwise it
     * keeps its earlier value.
     */
    public int chnId;
    public int stateCode;

    /**
     * Static entry point that forwards to the instance method openDeviceByType; anonymous
     * callbacks call it with BaseJsActivity.this.
     */
    public static void openDeviceView(BaseJsActivity activity, int cloudState, SDBDeviceInfo deviceInfo) {
        activity.openDeviceByType(cloudState, deviceInfo);
    }

    /**
     * Receives the service map fetched in notifyOrderResult and does nothing with it; as a static
     * method it is bound at compile time, so calls from this class always run this body.
     */
    public static void handleOrderServiceMap(Map<String, Object> map) {
    }

    /**
     * Receives the map from refreshDeviceService; like handleOrderServiceMap, it is static and
     * empty.
     */
    public static void handleServiceMap(Map<String, Object> map) {
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // Each call replaces both helpers, so any earlier loader or subscriber is dropped.
        devLoginHelper = new DeviceLoader(this);
        pushSubscriber = new MpsLinkManager(getContext(), this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5128: {
                // A negative arg1 marks a failed request; nothing is corrected in that case.
                if (message.arg1 >= 0) {
                    if (("Detect.MotionDetect").equals(msgContent.str)) {
                        if (msgContent.pData != null) {
                            HandleConfigData<AlarmInfoBean> data = new HandleConfigData<AlarmInfoBean>();
                            // If the payload does not parse into an AlarmInfoBean, nothing is
                            // sent.
                            if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                AlarmInfoBean bean = data.getObj();
                                // The config is written back only when it is disabled. A config
                                // that is already enabled causes no extra set request.
                                if (!bean.Enable) {
                                    bean.Enable = true;
                                    // 发送修正的结果
                                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySeq(msgContent.seq);
                                    // If no device is registered for this seq, the corrected
                                    // config is dropped silently.
                                    if (deviceInfo != null) {
                                        // The command name stays plain, while the JSON body is
                                        // built under the name returned by appendChannelSuffix.
                                        FunSDK.DevSetConfigByJson(
                                                initFunSdkId(),
                                                deviceInfo.getSN(),
                                                "Detect.MotionDetect",
                                                data.getSendData(DeviceBaseActivity.appendChannelSuffix("Detect.MotionDetect"), bean),
                                                0,
                                                8000,
                                                -1
                                        );
                                    }
                                }
                            }
                        }
                    } else if (("Detect.PetDetection").equals(msgContent.str)) {
                        // The try covers get(0) on an empty list and the cast on the next line.
                        // Either failure only prints the stack trace, and no config is sent.
                        try {
                            HandleConfigData<List<BaseInfoBean>> data = new HandleConfigData<List<BaseInfoBean>>();
                            if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), BaseInfoBean.class)) {
                                AlarmInfoBean bean = (AlarmInfoBean) data.getObj().get(0);
                                // Unlike motion detection, Enable is forced on and sent even when
                                // the device already reported it enabled.
                                bean.Enable = true;
                                List<AlarmInfoBean> list = new ArrayList<AlarmInfoBean>();
                                list.add(bean);
                                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySeq(msgContent.seq);
                                if (deviceInfo != null) {
                                    FunSDK.DevSetConfigByJson(
                                            initFunSdkId(),
                                            deviceInfo.getSN(),
                                            "Detect.PetDetection",
                                            HandleConfigData.getSendData("Detect.PetDetection", "0x1", list),
                                            0,
                                            8000,
                                            -1
                                    );
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }


    /**
     * Picks one of three screens. A WBS device, unless excluded, goes to the WBS monitor. A door
     * lock goes to the alarm picture/video screen. Anything else goes to the plain monitor. A null
     * device does nothing.
     */
    public final void openDeviceByType(int cloudState, SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        int devType = deviceInfo.st_7_nType;
        String devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
        // The exclusion check runs first and short-circuits the WBS test.
        if (!DeviceUtils.isExcludedFromWbsMonitor(this, devId) && DeviceUtils.isWbsDevice(getContext(), devId)) {
            // The channel count is read from preferences and defaults to 0, which gives empty
            // arrays. A stored count of 3 gives chnIds {0,1,2} and chnTypes {4,4,4}.
            int chCount = PreferenceHelper.getInstance(getContext()).getInt("device_chn_count" + devId, 0);
            int[] chnTypes = new int[chCount];
            int[] chnIds = new int[chCount];
            for (int i = 0; i < chCount; i++) {
                chnTypes[i] = 4;
                chnIds[i] = i;
            }
            WbsMonitorActivity.startAlarmActivity(this, "", devId, devType, cloudState, chnTypes, chnIds, false);
        } else if (DeviceTypes.isDoorLock(devType)) {
            // The door-lock screen receives only devId, devType and cloudState as extras.
            Intent intent = new Intent(this, AlarmPicVideoShowActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("devType", devType);
            intent.putExtra("cloudState", cloudState);
            startActivity(intent);
        } else {
            // Any device that is neither WBS nor a door lock opens here, with -1 passed in the
            // argument after devId.
            MonitorActivity.startMonitor(this, "", devId, -1, devType, cloudState, false);
        }
    }

    @Override
    @JavascriptInterface
    public void back() {
    }

    @Override
    @JavascriptInterface
    public void accessTokenError(int errorId) {
        // The logout event is posted only when the user taps the tip dialog. Just showing the
        // dialog changes nothing.
        FunSDK.Log("token error accessTokenError errorId:" + errorId);
        CommonDialogs.showTipDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
            }
        });
    }

    @Override
    @JavascriptInterface
    public int checkDevLogin(final String devSn) {
        //检查设备是否存在，存在返回 0，不存在返回 1
        if (DataCenter.getInstance().isDeviceExist(getContext(), devSn)) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevice(devSn);
            if (null != deviceInfo && deviceInfo.isOnline) {
                // JavaScript interface calls arrive off the UI thread, so the device load is
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        devLoginHelper.loadDevice(devSn);
                    }
                });
            } else {
                // Reached when the device is offline or DataCenter has no info for the serial; the
                // toast joins two translated strings with a line break.
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            }
            return 0;
        }
        return 1;
    }

    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        H5DevListBean h5DevListBean = new H5DevListBean();
        h5DevListBean.setAppName(AppUtils.getAppName(this));
        // The version is formatted as name plus code in parentheses, for example "2.1.0(210)".
        h5DevListBean.setAppVersion(AppUtils.getVersionName(this) + "(" + AppUtils.getVersionCode(this) + ")");
        h5DevListBean.setPackageName(AppUtils.getPackageName(this));

        XMUserInfoBean user = DataCenter.getInstance().getUserInfo();
        // With no logged-in user, userId stays null, and Gson's default settings leave null fields
        // out of the JSON.
        h5DevListBean.setUserId(user == null ? null : user.getUserId());

        final List<H5DevListBean.DevBean> devBeanList = new ArrayList<>();
        List<SDBDeviceInfo> deviceInfoList = DataCenter.getInstance().getDeviceList();
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            for (final SDBDeviceInfo deviceInfo : deviceInfoList) {
                // The filter uses the shared devId field, not a parameter. An empty devId skips
                // every device, and the list is serialized empty.
                if (!StringUtils.isStringNULL(devId)) {
                    if (devId.equals(deviceInfo.getSN())) {
                        DeviceCapabilityManager.getInstance().queryConfigSupport(this, deviceInfo.getSN(), "xmc.service.support",
                                false, new DataCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        System.out.println("SysAbilityManager:" + deviceInfo.getSN() + " -> " + aBoolean);
                                        // Only a device that reports "xmc.service.support" as true
                                        // gets an entry.
                                        if (aBoolean) {
                                            H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();
                                            devBean.setDevId(BytesUtils.bytesToString(deviceInfo.st_0_Devmac));
                                            // Shared devices use getDevName(); other devices use
                                            // the raw name bytes from the device info.
                                            devBean.setDevName(deviceInfo.isSharedDev() ? deviceInfo.getDevName() : BytesUtils.bytesToString(deviceInfo.st_1_Devname));
                                            devBean.setDevType(deviceInfo.st_7_nType);
                                            devBean.setOemId(DataCenter.getInstance().getOemId(BytesUtils.bytesToString(deviceInfo.st_0_Devmac)));
                                            // devState is 1 for online and 0 for offline.
                                            devBean.setDevState(deviceInfo.isOnline ? 1 : 0);

                                            List<ChannelInfoBean> chnInfos = deviceInfo.getChnInfos();
                                            // chnList is left unset when the device has no
                                            // channels, so Gson omits it.
                                            if (chnInfos != null && !chnInfos.isEmpty()) {
                                                List<H5DevListBean.ChnBean> chanList = new ArrayList<>();
                                                for (ChannelInfoBean chnInfo : chnInfos) {
                                                    chanList.add(new H5DevListBean.ChnBean(chnInfo.getChnId(), chnInfo.getChnState()));
                                                }
                                                devBean.setChnList(chanList);
                                            }
                                            devBeanList.add(devBean);
                                        }
                                    }
                                });
                    }
                }

            }
        }
        h5DevListBean.setDevList(devBeanList);
        Gson gson = new GsonBuilder().create();
        return gson.toJson(h5DevListBean);

    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String devId) {
        // Returns the fixed string "getDevInfo", whatever devId is passed.
        return "getDevInfo";
    }

    @JavascriptInterface
    public String getLoginUid() {
        XMUserInfoBean user = DataCenter.getInstance().getUserInfo();

        JSONObject json = new JSONObject();
        // Returns {"uid": ...}; with no logged-in user the uid is an empty string, not null.
        json.put("uid", user == null ? "" : user.getUserId());
        return json.toString();
    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String devId) {
        // Returns the stored local login for the device as JSON. "u" and "p" are AES-ECB-128
        // encrypted through FunSDK with the key from AesKeyProvider, and "adminToken" is added as
        // returned by FunSDK.
        JSONObject json = new JSONObject();
        String userName = FunSDK.DevGetLocalUserName(devId);
        // An empty stored user name is replaced with "admin" before encryption.
        json.put("u", FunSDK.EncAesEcb128(TextUtils.isEmpty(userName) ? "admin" : userName, AesKeyProvider.getKey()));
        String p = FunSDK.DevGetLocalPwd(devId);
        json.put("p", FunSDK.EncAesEcb128(p, AesKeyProvider.getKey()));

        String adminToken = FunSDK.DevGetLocalEncToken(devId);
        // The token key appears in the JSON only when a token is stored.
        if (!TextUtils.isEmpty(adminToken)) {
            json.put("adminToken", adminToken);
        }
        return json.toString();
    }

    @Override
    @JavascriptInterface
    public void openCloudMessage(String devJson) {
        // A null devJson, or a parse that throws, leaves devId unchanged, and the lookup below
        // uses its earlier value. Null JSON or a missing "devId" key returns without opening
        // anything.
        if (devJson != null) {
            try {
                JSONObject json = JSON.parseObject(devJson);
                if (json == null)
                    return;
                if (!json.containsKey("devId"))
                    return;
                devId = json.getString("devId");
                if (json.containsKey("chnId")) {
                    chnId = json.getIntValue("chnId");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        final SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevice(devId);
        if (deviceInfo != null) {
            // The capability fetch is asynchronous, and the screen opens from its callback.
            DeviceCapabilityManager.getInstance().fetchConfigSupports(this, deviceInfo.getSN(), false, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> capabilityMap) {
                    // cloudState comes from getVidStatusOf only when "xmc.service.support" is
                    // present and true; otherwise 0 is passed.
                    if (capabilityMap != null && capabilityMap.containsKey("xmc.service.support")
                            && (Boolean) capabilityMap.get("xmc.service.support")) {
                        int cloudState = DeviceCapabilityManager.getInstance().getVidStatusOf(capabilityMap);
                        openDeviceView(BaseJsActivity.this, cloudState, deviceInfo);
                    } else {
                        openDeviceView(BaseJsActivity.this, 0, deviceInfo);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String devJson) {
        if (devJson != null) {
            try {
                JSONObject json = JSON.parseObject(devJson);
                if (json == null)
                    return;
                if (!json.containsKey("devId"))
                    return;
                devId = json.getString("devId");
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevice(devId);
                if (deviceInfo != null) {
                    if (deviceInfo.isOnline) {
                        DataCenter.getInstance().setCurrentDevId(devId);
                        // WBS devices and devices with vid channels share one branch. With
                        // permission to modify config they get WbsSmartAlertSetActivity; without
                        // it they get DevPushSetActivity.
                        if (DeviceUtils.isWbsDevType(deviceInfo.st_7_nType) || DeviceUtils.isWbsDevice(getContext(), deviceInfo.getSN()) || DeviceCapabilityManager.getInstance().hasVidChannels(getContext(), deviceInfo.getSN())) {
                            if (deviceInfo.hasPermissionModifyConfig()) {
                                startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        } else {
                            // For low-power devices, a device that cannot be woken gets only a
                            // toast. Otherwise door locks open the notice screen and other devices
                            // open the intelligent alert screen.
                            if (DeviceTypes.isLowPowerDevice(deviceInfo.st_7_nType)) {
                                if (BatteryConfigHelper.isUnableToWakeUp(deviceInfo.getSN())) {
                                    Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (DeviceTypes.isDoorLock(deviceInfo.st_7_nType)) {
                                        DoorLockNoticeActivity.start(getContext(), true);
                                    } else {
                                        DevIntelligentAlertActivity.launchActivity(getContext(), true);
                                    }
                                }
                            } else {
                                if (deviceInfo.hasPermissionModifyConfig()) {
                                    // The four ability checks use getScreenDevId(), not devId. If
                                    // any ability is above 0 (for example CryDetection reports 1),
                                    // the smart alarm screen opens instead of the basic push
                                    // screen.
                                    if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CarShapeDetection") <= 0
                                            && FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/HumanBasedPetDetect") <= 0
                                            && FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CryDetection") <= 0
                                            && FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportVolumeDetect") <= 0) {
                                        startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
                                    } else {
                                        startActivity(new Intent(getContext(), DevSmartAlarmSetActivity.class));
                                    }
                                } else {
                                    startActivity(new Intent(getContext(), DevPushSetActivity.class));
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openSytaTo(String devJson) {

    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
        // Posted to the main looper because the call arrives off the UI thread. Request code 8
        // comes back with the scan result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                startActivityForResult(intent, 8);
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String devId) {
        // Ignores devId and reports only whether the app may post notifications, as
        // {"phonePushNotifyPermission": true|false}.
        boolean isEnable = NotificationUtils.isNotificationEnabled(getContext());
        JSONObject json = new JSONObject();
        json.put("phonePushNotifyPermission", isEnable);
        return json.toString();
    }

    @Override
    @JavascriptInterface
    public void notifyOrderResult(String id) {
        // This parse is outside any try, so malformed JSON throws out of the method before the
        // Gson block below runs.
        JSONObject json = JSON.parseObject(id);
        if (json != null) {
            if (json.containsKey("devId")) {
                String devId = json.getString("devId");
                FunSDK.Log("js activity notifyOrderResult devId:" + devId);
                DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), devId, true, new DataCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        handleOrderServiceMap(map);
                    }
                },"xmc.service");


                // The second refresh runs on the main looper 5000 ms later, using the devId local
                // captured by the lambda.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    refreshDeviceService(devId);
                }, 5000);

                if (json.containsKey("orderState") && "finish".equals(json.getString("orderState"))) {
                    // 订阅推送，并获取移动侦测配置以便开启报警
                    new EventTracker(AppEvent.WEBVIEW_PAY_SUCCESS).put("from", "" + fromSource).report();
                    if (json.containsKey("orderState") && "finish".equals(json.getString("orderState"))) {
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevice(devId);
                        if (deviceInfo != null) {
                            // True for WBS types, WBS devices, or devices with vid channels; these
                            // skip the motion detection request.
                            boolean hasPlayList = DeviceUtils.isWbsDevType(deviceInfo.st_7_nType)
                                    || DeviceUtils.isWbsDevice(this, deviceInfo.getSN())
                                    || DeviceCapabilityManager.getInstance().hasVidChannels(this, deviceInfo.getSN());

                            boolean hasWbsService = DataCenter.getInstance().canConfigAlarm(deviceInfo.getSN()) && !hasPlayList;
                            if (hasWbsService) {
                                // Sends devId.hashCode() as the last argument; OnFunSDKResult
                                // finds the device for the reply by msgContent.seq and writes
                                // Enable back.
                                FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "Detect.MotionDetect", 1024, 0, 8000, devId.hashCode());
                            }

                            if (DataCenter.getInstance().isPushSupported(devId)) {
                                String pushKey = "device_push_" + devId;
                                boolean isEnablePush = PreferenceHelper.getInstance(getContext()).getBoolean(pushKey, false); // 是否已经开启消息推送了
                                boolean isSubscribe = MpsLinkManager.isLinked(devId);    // 是否已经开启云订阅
                                // Links again when either flag is missing. For example, a stored
                                // push flag of true with no active link still calls linkDevEx. The
                                // flag and the subscribe status 2 are then saved.
                                if (!isEnablePush || !isSubscribe) {
                                    pushSubscriber.linkDevEx(devId, deviceInfo.getDevName(), 0);
                                    PreferenceHelper.getInstance(getContext()).putBoolean(pushKey, true);
                                    PreferenceHelper.getInstance(getContext()).putInt("device_subscribe_status_" + devId, 2);
                                }
                            }
                        }
                    }

                }

            }
        }


        // A second, independent parse into OrderResultBean. Any exception here, such as a missing
        // classifyId or orderState, is printed and ignored.
        try {
            Gson gson = new Gson();
            OrderResultBean orderResultBean = gson.fromJson(id, OrderResultBean.class);

            // A finished cloud-disk order sets the "cloud_enable_swtich" preference through the
            // application context.
            if (orderResultBean.getClassifyId().equals("xmc.cloud.disk") && orderResultBean.getOrderState().equals("finish")) {
                //表示购买的是云盘存储服务
                PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", true);
                Log.e("tag1", "购买云盘成功");
            } else if (orderResultBean.getClassifyId().equals("xmc.ais.timealbum") && orderResultBean.getOrderState().equals("finish")) {
                //表示购买的是智能精彩包，判断宠物抓拍是否支持
                boolean isHeadPhotoDetectSupport = FunSDK.GetDevAbility(orderResultBean.getDevId(), "AlarmFunction/HumanBasedPetDetect") > 0;
                if (isHeadPhotoDetectSupport)
                    FunSDK.DevGetConfigByJson(this.initFunSdkId(), orderResultBean.getDevId(), "Detect.PetDetection", 1024, -1, 8000, orderResultBean.getDevId().hashCode());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 刷新设备订单后服务
     *
     * @param devId 设备id
     */
    private void refreshDeviceService(String devId) {
        // The fetched map goes to handleServiceMap, which is empty.
        DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), devId, true,
                new DataCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> deviceServiceMap) {
                        handleServiceMap(deviceServiceMap);
                    }
                }, "xmc.service");
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {


        // Returns the four AppConfig values under the keys uuid, appKey, secret and moveCard.
        JSONObject json = new JSONObject();
        json.put("uuid", AppConfig.getValue(this, "APP_UUID"));
        json.put("appKey", AppConfig.getValue(this, "APP_KEY"));
        json.put("secret", AppConfig.getValue(this, "APP_SECRET"));
        json.put("moveCard", AppConfig.getValue(this, "APP_MOVECARD"));
        return json.toString();
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String settingName) {
        if (settingName != null) {
            try {
                // The argument is JSON; only a "settingName" of "phonePushNotifyPermission" opens
                // a screen, and any other value is ignored.
                JSONObject json = JSON.parseObject(settingName);
                if (json.containsKey("settingName")) {
                    String name = json.getString("settingName");
                    if ("phonePushNotifyPermission".equals(name)) {
                        NotificationSettingsHelper.openNotificationSettings(this);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int price) {

    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String json) {

    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String jsonData) {

    }

    @Override
    @JavascriptInterface
    public abstract void playTimeAlbumVideo(String devJson);


    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean enable) {

    }

    @JavascriptInterface
    public String getFromByNative() {
        // May return null, because this class never assigns fromSource.
        return fromSource;
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Closes this activity at the page's request.
        finish();
    }

    @JavascriptInterface
    public void eventLog(String eventName) {
        // Sends the page's event name together with fromSource.
        EventTracker.Companion.reportJson(eventName, fromSource);
    }
}
