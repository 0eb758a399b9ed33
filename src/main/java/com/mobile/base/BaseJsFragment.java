/*
 * Bridges a web page in a WebView to native device features. The page calls the
 * @JavascriptInterface methods, which read the shared DataCenter device list, query device
 * capabilities, open native monitor or alarm screens, and return JSON text. createContentView
 * creates a FunSDK user id, a DeviceLoader and an MpsLinkManager, and onDetach releases them, so
 * bridge calls that use them work only between those two points. Several methods store the devId
 * and channel chosen by the page in fields, and later calls such as openCloudMessage fall back on
 * them. After a finished order, notifyOrderResult requests motion or pet detection config, and
 * OnFunSDKResult switches detection on when the reply shows it off.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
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
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.NotificationSettingsHelper;
import com.sydevia.utils.NotificationUtils;

import app.context.ActivityTracker;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import crypto.AesKeyProvider;
import devtype.DeviceTypes;
import app.device3.DeviceLoader;
import push.MpsLinkManager;
import wakeup.BatteryConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseJsFragment extends BaseFragment implements BaseJsInterface, DeviceLoader.LoadCallback, CalendarDialog.OnDateSelectListener, IFunSDKResult {
    /**
     * Id returned by FunSDK.GetId with this fragment as the result listener. All four config get
     * and set calls in this class pass it, so their replies reach OnFunSDKResult. onDetach sets it
     * back to 0 after UnRegUser.
     */
    public int funSdkUserId;
    /**
     * Channel last sent by the page through openCloudMessage or openSytaTo; only openSytaTo clamps
     * negative values to 0.
     */
    public int currentChnId;
    /**
     * Device id last sent by openAlarmSettings, openCloudMessage or openSytaTo. It is kept across
     * calls, so openCloudMessage given null or unparsable JSON reuses the earlier value.
     */
    public String currentDevId;
    /**
     * Set by openSytaTo from isEnableUserId, and reset to 0 when that key is absent.
     */
    public int enableUserId;
    public DeviceLoader deviceLoader;
    public MpsLinkManager mpsLinkManager;
    /**
     * Source label sent with event logs and the pay-success event and returned by getFromByNative;
     * when it is null the pay event's from parameter becomes the text null.
     */
    public String from;

    /**
     * Static accessor used by the anonymous Runnable in checkDevLogin to reach the loader.
     */
    public static DeviceLoader getLoginHelper(BaseJsFragment fragment) {
        return fragment.deviceLoader;
    }

    /**
     * Static wrapper so the capability callback in openCloudMessage can reach the private
     * openDeviceView.
     */
    public static void openDeviceWithCloudState(BaseJsFragment fragment, int cloudState, SDBDeviceInfo deviceInfo) {
        fragment.openDeviceView(cloudState, deviceInfo);
    }

    private void logEvent(String eventName) {
        // The tracker receives from as the payload for every event the page logs.
        EventTracker.Companion.reportJson(eventName, from);
    }

    private void loadDeviceState(String devMac) {
        // Requests the xmc.service capabilities for the device again. notifyOrderResult schedules
        // this five seconds after its own first request, and the resulting map goes to
        // onAbilityMapLoaded.
        DeviceCapabilityManager.getInstance().fetchConfigSupports((getContext()), devMac, true, map -> onAbilityMapLoaded(map), "xmc.service");
    }

    public static void onAbilityMapLoaded(Map map) {
    }

    /**
     * Picks the native screen for a device. WBS devices that are not special open
     * WbsMonitorActivity with one entry per stored channel, door locks open
     * AlarmPicVideoShowActivity, and everything else opens MonitorActivity. A null device does
     * nothing.
     */
    private void openDeviceView(int cloudState, SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        int type = deviceInfo.st_7_nType;
        String devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
        if (!DeviceUtils.isSpecialWbsDevice(getContext(), devId) && DeviceUtils.isWbsDevice(getContext(), devId)) {
            // The channel count comes from preferences under device_chn_count plus devId. If it
            // was never stored it is 0 and both arrays are empty. Example: a stored 3 gives
            // allChns {4,4,4} and indexes {0,1,2}.
            int chnCount = PreferenceHelper.getInstance(getContext()).getInt("device_chn_count" + devId, 0);
            int[] allChns = new int[chnCount];
            int[] indexes = new int[chnCount];
            for (int i = 0; i < chnCount; i++) {
                allChns[i] = 4;
                indexes[i] = i;
            }

            WbsMonitorActivity.startAlarmActivity(getContext(), "", devId, type, cloudState, allChns, indexes, false);
        } else {
            // Door locks get the alarm picture and video screen, with devId, type and cloud state
            // passed as extras instead of a live view.
            if (DeviceTypes.isDoorLock(type)) {
                Intent intent = new Intent(getContext(), AlarmPicVideoShowActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", type);
                intent.putExtra("cloudState", cloudState);
                startActivity(intent);
            } else {
                MonitorActivity.startMonitor(getContext(), "",
                        devId, -1, type, cloudState, false);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Registers with FunSDK while the view is being built, so config replies can reach
        // OnFunSDKResult. The loader and link manager are created here too; checkDevLogin and
        // notifyOrderResult use these fields and depend on this having run.
        funSdkUserId = FunSDK.GetId(funSdkUserId, this);
        deviceLoader = new DeviceLoader(this);
        mpsLinkManager = new MpsLinkManager(getContext(), this);
        return super.createContentView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        //获取设备配置回调
        if (msg.what == 5128 && msg.arg1 >= 0) {
            if ("Detect.MotionDetect".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    //创建一个配置管理类
                    HandleConfigData<AlarmInfoBean> configData = new HandleConfigData<>();
                    // getDataObj parses the JSON payload, and a false result leaves the reply
                    // ignored. Detection that is already enabled is not written back.
                    if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        AlarmInfoBean alarmInfoBean = configData.getObj();
                        if (!alarmInfoBean.Enable) {
                            // 自动开启移动侦测
                            alarmInfoBean.Enable = true;
                            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByIdHash(msgContent.seq);
                            if (deviceInfo != null) {
                                // Writes the whole parsed config back with only Enable changed.
                                // The payload key is built with
                                // DeviceBaseActivity.appendChannelSuffix, while the plain name is
                                // the target config.
                                FunSDK.DevSetConfigByJson(funSdkUserId,
                                        deviceInfo.getSN(),
                                        "Detect.MotionDetect",
                                        configData.getSendData(DeviceBaseActivity.appendChannelSuffix("Detect.MotionDetect"), alarmInfoBean),
                                        0,
                                        8000,
                                        -1
                                );
                            }
                        }
                    }
                }
            } else if ("Detect.PetDetection".equals(msgContent.str)) {
                // Parse errors, an empty list at get(0) and other failures are caught and only
                // printed, so a malformed pet-detection reply changes nothing.
                try {
                    HandleConfigData<List<BaseInfoBean>> configData = new HandleConfigData();
                    if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), BaseInfoBean.class)) {
                        List<BaseInfoBean> list = configData.getObj();
                        AlarmInfoBean alarmInfoBean = list.get(0);
                        // Only the first entry is enabled and sent back, wrapped in a one-element
                        // list.
                        alarmInfoBean.Enable = true;
                        List<AlarmInfoBean> newList = new ArrayList<>();
                        newList.add(alarmInfoBean);
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByIdHash(msgContent.seq);
                        if (deviceInfo != null) {
                            FunSDK.DevSetConfigByJson(funSdkUserId,
                                    deviceInfo.getSN(),
                                    "Detect.PetDetection",
                                    HandleConfigData.getSendData("Detect.PetDetection", "0x1", newList),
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

        return 0;
    }

    @Override
    @JavascriptInterface
    public abstract void playTimeAlbumVideo(String videoUrl);

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String jsonStr){}

    @Override
    @JavascriptInterface
    public void accessTokenError(int code) {
        // Only logs the code and asks the user to confirm. The confirm click posts LOGOUT_RESULT
        // on EventBus, which leaves the logout to whoever subscribes.
        FunSDK.Log("token error accessTokenError errorId:" + code);
        CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
            }
        });
    }

    @Override
    @JavascriptInterface
    public int checkDevLogin(String devSn) {
        // Returns 1 when DataCenter does not treat the serial as a new device, and 0 otherwise.
        // For a new device it starts loading if the device is online, or else shows a toast. The 0
        // is returned at once, before any loading finishes.
        if (DataCenter.getInstance().isNewDevice(getContext(), devSn)) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devSn);
            if (deviceInfo != null && deviceInfo.isOnline) {
                // JavaScript bridge methods run on a WebView background thread, so the device load
                // is posted to the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getLoginHelper(BaseJsFragment.this).loadDevice(devSn);
                    }
                });
            } else {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            }
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Delegates to onWindowClose so subclasses decide what closing means.
        onWindowClose();
    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String keyDevId) {}

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean isRefresh) {}

    /**
     * Hook for subclasses, called by closeWindow; its body is empty here.
     */
    public void onWindowClose() {
    }

    @Override
    @JavascriptInterface
    public void back() {}

    @JavascriptInterface
    public void eventLog(String eventName) {
        // Defers the report by posting it to the looper of the calling thread.
        Handler handler = new Handler(Looper.myLooper());
        handler.post(()->logEvent(eventName));
    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String paramObj) {
        // Ignores paramObj. It returns one boolean, phonePushNotifyPermission, e.g.
        // {"phonePushNotifyPermission":true} when notifications are allowed.
        boolean isNotifyEnabled = NotificationUtils.isNotificationEnabled(getContext());
        String result;
        JSONObject pushInfo = new JSONObject();
        pushInfo.put("phonePushNotifyPermission", isNotifyEnabled);
        Gson gson = new GsonBuilder().create();
        result = gson.toJson(pushInfo);
        return result;
    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String sn) {
        // Returns the fixed text getDevInfo whatever serial is passed.
        return "getDevInfo";
    }

    @JavascriptInterface
    public String getFromByNative() {
        // Lets the page read the from label; this method is not declared in BaseJsInterface.
        return from;
    }

    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        // Builds JSON with the app name, a version formatted as versionName(versionCode), the
        // package name, the user id (null when no user info is loaded) and devList.
        H5DevListBean h5JsBean = new H5DevListBean();
        h5JsBean.setAppName(AppUtils.getAppName(getContext()));
        h5JsBean.setAppVersion(AppUtils.getVersionName(getContext()) + "(" + AppUtils.getVersionCode(getContext()) + ")");
        h5JsBean.setPackageName(AppUtils.getPackageName(getContext()));
        XMUserInfoBean infoBean = DataCenter.getInstance().getUserInfo();
        h5JsBean.setUserId(infoBean == null ? null : infoBean.getUserId());
        final List<H5DevListBean.DevBean> devBeanList = new ArrayList<>();
        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDeviceList();
        StringBuffer logStr = new StringBuffer();
        // A null or empty device list still produces an empty devList rather than leaving it out.
        if (deviceList != null && deviceList.size() > 0) {
            for (final SDBDeviceInfo device : deviceList) {
                // Shared devices are skipped. Every other device has its xmc.service.support
                // capability queried, and only a true answer adds it.
                if (device.isSharedDev()) {
                    continue;
                }
                //获取设备套餐信息
                DeviceCapabilityManager.getInstance().queryConfigSupport(getContext(),device.getSN(), "xmc.service.support", false, new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean s) {
                        System.out.println("SysAbilityManager:"+device.getSN() + " -> " + s);
                        if(s == true){
                            H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();
                            devBean.setDevId(BytesUtils.bytesToString(device.st_0_Devmac));
                            devBean.setDevName(BytesUtils.bytesToString(device.st_1_Devname));
                            devBean.setDevType(device.st_7_nType);
                            devBean.setOemId(DataCenter.getInstance().getOemIdForDevice(BytesUtils.bytesToString(device.st_0_Devmac)));
                            devBean.setDevState(device.isOnline ? 1 : 0);
                            List<ChannelInfoBean> infoBean = device.getChnInfos();
                            if (infoBean != null && !infoBean.isEmpty()) {
                                List<H5DevListBean.ChnBean> alarmChnList = new ArrayList<>();
                                for (ChannelInfoBean tempChn : infoBean) {
                                    H5DevListBean.ChnBean chnBean = new H5DevListBean.ChnBean(tempChn.getChnId(), tempChn.getChnState());
                                    alarmChnList.add(chnBean);
                                }
                                devBean.setChnList(alarmChnList);
                            }
                            devBeanList.add(devBean);
                            // Collects the ids that were added, and they are logged with the
                            // H5Cloud prefix before returning.
                            logStr.append(devBean.getDevId() + ";");
                        }
                    }
                });
            }
        }
        h5JsBean.setDevList(devBeanList);
        Gson gson = new GsonBuilder().create();
        String strJson = gson.toJson(h5JsBean);
        FunSDK.Log("H5Cloud:"+logStr);
        return strJson;
    }

    @Override
    @JavascriptInterface
    public void notifyOrderResult(String jsonStr) {
        // Reads the order report twice: first with fastjson for devId and orderState, then with
        // Gson into OrderResultBean for classifyId. Any devId triggers a capability refresh now
        // and another five seconds later. Only an orderState of finish goes on to event tracking,
        // detection config and push linking.
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        if (jsonObject != null && jsonObject.containsKey("devId")) {
            String devId = jsonObject.getString("devId");
            FunSDK.Log("js fragment notifyOrderResult devId:" + devId);
            DeviceCapabilityManager.getInstance().fetchConfigSupports((activity), devId, true, map -> onSupportMapLoaded(map), "xmc.service");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> loadDeviceState(devId), 5000);
            if (jsonObject.containsKey("orderState")) {
                String state = jsonObject.getString("orderState");
                if ("finish".equals(state)) {
                    new EventTracker(AppEvent.WEBVIEW_PAY_SUCCESS)
                            .addParam("from", "" + from).send();
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
                    if (deviceInfo != null) {
                        // cloudState becomes 1 for WBS devices or ones with video channels, and
                        // those devices skip the motion detection request below. Example: a WBS
                        // type gives 1, so no DevGetConfigByJson is sent.
                        int cloudState = 0;
                        if (DeviceUtils.isWbsDevType(deviceInfo.st_7_nType)
                                || DeviceUtils.isWbsDevice(activity, deviceInfo.getSN())
                                || DeviceCapabilityManager.getInstance().hasVidChannels(activity, deviceInfo.getSN())) {
                            cloudState = 1;
                        }

                        if (DataCenter.getInstance().isMotionDetectSupported(deviceInfo.getSN()) && cloudState == 0) {
                            // seq is set to devId.hashCode() so that OnFunSDKResult can map the
                            // reply back to the device and turn detection on.
                            FunSDK.DevGetConfigByJson(funSdkUserId, devId, "Detect.MotionDetect", 1024, 0, 8000, devId.hashCode());
                        }
                        if (DataCenter.getInstance().isPushSupported(devId)) {
                            // Links push when the stored device_push_ flag is false or
                            // MpsLinkManager reports no link. It then saves the flag and a
                            // subscribe status of 2, so a device that is already flagged and
                            // linked is not linked again.
                            if (!PreferenceHelper.getInstance(getContext()).getBoolean("device_push_"
                                    + devId, false) || !MpsLinkManager.isLinked(devId)) {
                                mpsLinkManager.linkDevEx(devId, deviceInfo.getDevName(), 0);
                                PreferenceHelper.getInstance(getContext()).putBoolean("device_push_" + devId, true);
                                PreferenceHelper.getInstance(getContext()).putInt(
                                        "device_subscribe_status_" + devId, 2);
                            }
                        }
                    }
                }
            }
        }
        // Separate try block. A report without classifyId or orderState makes equals throw on
        // null, and the catch prints it, so other orders simply end here.
        try {
            Gson gson = new Gson();
            OrderResultBean orderResultBean = gson.fromJson(jsonStr, OrderResultBean.class);
            // A finished cloud disk order sets cloud_enable_swtich in app-wide preferences. A
            // finished time album order requests pet detection only when the device reports
            // HumanBasedPetDetect above 0, and OnFunSDKResult then enables it.
            if (orderResultBean.getClassifyId().equals("xmc.cloud.disk") && orderResultBean.getOrderState().equals("finish")) {
                PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", true);
                Log.e("tag1", "购买云盘成功");
            } else if (orderResultBean.getClassifyId().equals("xmc.ais.timealbum") && orderResultBean.getOrderState().equals("finish")
                    && FunSDK.GetDevAbility(orderResultBean.getDevId(),"AlarmFunction/HumanBasedPetDetect") > 0) {
                FunSDK.DevGetConfigByJson(funSdkUserId, orderResultBean.getDevId(), "Detect.PetDetection", 1024, -1, 8000, orderResultBean.getDevId().hashCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        // Releases the link manager and loader if they were created, then unregisters from FunSDK
        // and zeroes the id. createContentView passes the current value back into GetId.
        super.onDetach();
        if (mpsLinkManager != null) {
            mpsLinkManager.release();
        }
        if (deviceLoader != null) {
            deviceLoader.release();
        }
        FunSDK.UnRegUser(funSdkUserId);
        funSdkUserId = 0;
    }

    public static void onSupportMapLoaded(Map map) {
    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String jsonStr) {
        // Opens the alarm settings screen that fits the device. An unknown device does nothing,
        // and an offline one shows a connection error toast. WBS or video-channel devices, and
        // plain devices, get DevPushSetActivity when the user lacks config permission. Low-power
        // devices skip that permission check.
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                currentDevId = jsonObject.getString("devId");
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(currentDevId);
                if (deviceInfo != null) {
                    if (deviceInfo.isOnline) {
                        // None of the activities started below receive extras; the device is
                        // stored in DataCenter as current first.
                        DataCenter.getInstance().setCurrentDeviceSn(currentDevId);
                        if (DeviceUtils.isWbsDevType(deviceInfo.st_7_nType)
                                || DeviceUtils.isWbsDevice(getContext(), deviceInfo.getSN())
                                || DeviceCapabilityManager.getInstance().hasVidChannels(getContext(), deviceInfo.getSN())) {
                            if (deviceInfo.hasPermissionModifyConfig()) {
                                Intent intent = new Intent(getContext(), WbsSmartAlertSetActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), DevPushSetActivity.class);
                                startActivity(intent);
                            }

                        } else if (DeviceTypes.isLowPowerDevice(deviceInfo.st_7_nType)) {
                            // 低功耗设备无法唤醒时提示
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
                                // Any one of four abilities above 0 (car shape, human-based pet,
                                // cry or volume detection) selects the smart alarm screen;
                                // otherwise the plain alarm push screen opens.
                                if (FunSDK.GetDevAbility(deviceInfo.getSN(),"AlarmFunction/CarShapeDetection") > 0 ||
                                        FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/HumanBasedPetDetect") > 0 ||
                                        FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/CryDetection") > 0 ||
                                        FunSDK.GetDevAbility(deviceInfo.getSN(), "OtherFunction/SupportVolumeDetect") > 0) {
                                    Intent intent = new Intent(getContext(), DevSmartAlarmSetActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getContext(), DevAlarmPushSetActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                Intent intent = new Intent(getContext(), DevPushSetActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    @JavascriptInterface
    public void openCloudMessage(String jsonStr) {
        // Takes devId and an optional chnId, then opens the device through openDeviceView. The
        // cloud state comes from getVidStatusOf when xmc.service.support is true, and is 0
        // otherwise.
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                currentDevId = jsonObject.getString("devId");
                if (jsonObject.containsKey("chnId")) {
                    currentChnId = jsonObject.getIntValue("chnId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when jsonStr is null or parsing threw, using the devId from an earlier call. A
        // devId with no matching device does nothing.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(currentDevId);
        if (deviceInfo != null) {
            DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), deviceInfo.getSN(), false,
                    new DataCallback<Map<String, Object>>() {
                        @Override
                        public void onSuccess(Map<String, Object> map) {
                            if (map != null && map.containsKey("xmc.service.support")) {
                                boolean support = (boolean) map.get("xmc.service.support");
                                if (support) {
                                    int states = DeviceCapabilityManager.getInstance().getVidStatusOf(map);
                                    openDeviceWithCloudState(BaseJsFragment.this, states, deviceInfo);
                                    return;
                                }
                            }
                            openDeviceWithCloudState(BaseJsFragment.this, 0 , deviceInfo);
                        }
                    });
        }
    }


    @Override
    @JavascriptInterface
    public void openSytaTo(String jsonStr) {
        // Only records devId, chnId and isEnableUserId for later use and opens nothing itself. A
        // missing chnId keeps the previous channel, and a negative one becomes 0; for example -1
        // is stored as 0.
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                currentDevId = jsonObject.getString("devId");
                if (jsonObject.containsKey("chnId")) {
                    currentChnId = jsonObject.getIntValue("chnId");
                    if (currentChnId < 0) {
                        currentChnId = 0;
                    }
                }
                if(jsonObject.containsKey("isEnableUserId")){
                    enableUserId = jsonObject.getIntValue("isEnableUserId");
                }else{
                    enableUserId = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                // Only the phonePushNotifyPermission setting is handled, using the activity that
                // ActivityTracker reports as current. Other names do nothing, and JSON that parses
                // to null throws here and is caught.
                if (jsonObject.containsKey("settingName")) {
                    if ("phonePushNotifyPermission".equals(jsonObject.getString("settingName"))) // 手机推送通知权限
                        NotificationSettingsHelper.openNotificationSettings(ActivityTracker.getCurrent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String deviceMac) {
        JSONObject jsonObject = new JSONObject();
        String userName = FunSDK.DevGetLocalUserName(deviceMac);
        // The user name falls back to admin when none is stored locally. Both fields use the key
        // from AesKeyProvider, and adminToken is left out entirely when no local token exists.
        jsonObject.put("u", FunSDK.EncAesEcb128(TextUtils.isEmpty(userName) ? "admin" : userName, AesKeyProvider.getKey()));
        jsonObject.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(deviceMac), AesKeyProvider.getKey()));
        String adminToken = FunSDK.DevGetLocalEncToken(deviceMac);
        if(!TextUtils.isEmpty(adminToken)){
            jsonObject.put("adminToken", adminToken);
        }
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
        // Posted to the main looper because bridge calls arrive on a WebView background thread;
        // the scan result returns through onActivityResult with request code 8.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                startActivityForResult(intent, 8);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int payType){}

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        JSONObject jsonObject = new JSONObject();
        // Each value is read from the app's meta-data through AppConfig under its APP_ name.
        jsonObject.put("uuid", AppConfig.getMetaValue(getContext(), "APP_UUID"));
        jsonObject.put("appKey", AppConfig.getMetaValue(getContext(), "APP_KEY"));
        jsonObject.put("secret", AppConfig.getMetaValue(getContext(), "APP_SECRET"));
        jsonObject.put("moveCard", AppConfig.getMetaValue(getContext(), "APP_MOVECARD"));
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getLoginUid() {
        XMUserInfoBean infoBean = DataCenter.getInstance().getUserInfo();
        JSONObject res = new JSONObject();
        // Sends an empty string when no user info is loaded, while getSupportCloudServerDevList
        // sends null in the same case.
        res.put("uid", infoBean == null ? "" : infoBean.getUserId());
        return res.toString();
    }
}
