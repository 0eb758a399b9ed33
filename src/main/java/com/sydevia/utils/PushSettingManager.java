/*
 * Turns alarm push notifications on or off for one device and sends the user down the matching
 * push settings flow. openPushSettings picks a target class from device type, channel count and
 * permissions, and navigateToPushSet acts on it. One path links the device to the push service
 * directly; another reads the Detect.MotionDetect config through FunSDK, switches alarm and
 * message handling on, then links or unlinks push. FunSDK replies arrive in OnFunSDKResult and
 * push-link replies in the handle*Result methods, which update per-device preferences, toasts and
 * the loading dialog. alarmInfo, listener and funSdkHandle carry state across these asynchronous
 * steps.
 */
package com.sydevia.utils;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;

import alarm.AlarmEvent;

import app.context.ActivityTracker;

import app.event.AppEvent;
import app.event.EventTracker;

import app.loading.LoadingDialog;

import app.util.PreferenceHelper;

import cloud.DeviceCapabilityManager;

import common.BytesUtils;

import errors.ErrorHandler;

import push.MpsLinkManager;

//推送开关逻辑管理类
public class PushSettingManager implements IFunSDKResult {

    /**
     * Used for the loading dialog and preference lookups; openPushSettings and the open* methods
     * take their own DeviceBaseActivity instead.
     */
    public Activity activity;
    /**
     * Set by navigateToPushSet; handlePushResult posts AlarmEvent and calls back only while this
     * is non-null.
     */
    public PushStateListener listener;
    /**
     * The latest Detect.MotionDetect config, filled from a FunSDK reply or from setAlarmInfo;
     * while it is null, loadAlarmConfig requests it first.
     */
    public AlarmInfoBean alarmInfo;
    public String devId;
    public int funSdkHandle;
    public static String TAG = "PushManager";
    /**
     * When true, subscribePush always links, even if push already counts as enabled.
     */
    public boolean forceSubscribe;

    public PushSettingManager(Activity activity, String devId, boolean forceSubscribe) {
        // Registers this instance as the FunSDK result receiver; the handle is passed to the
        // DevGetConfigByJson and DevSetConfigByJson calls so their replies reach OnFunSDKResult.
        this.funSdkHandle = FunSDK.GetId(this.funSdkHandle, this);
        this.activity = activity;
        this.devId = devId;
        this.forceSubscribe = forceSubscribe;
    }

    /**
     * Result handler for the link started by openDevPushSet: it only dismisses the loading dialog
     * and toasts, and stores no preferences. A negative arg1 is treated as failure.
     */
    public static int handleAccountPushResult(DeviceBaseActivity activity, Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(activity).dismiss();
        if (msg.arg1 < 0) {
            ToastUtils.showToast(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }
        switch (msg.what) {
            case 6000:
                ToastUtils.showToast("TR_Open_Push");
                break;
            case 6001:
                ToastUtils.showToast("TR_Close_Push");
                break;
            default:
                break;
        }
        return 0;
    }

    //--- 设备订阅 ---

    public static int handleDevicePushResult(DeviceBaseActivity activity, String devId, Message msg, MsgContent msgContent) {
        // Used by openSmartAlertSet. On success it records device_push_<devId> and
        // device_subscribe_status_<devId>: true and 2 for reply 6000, false and 1 for 6001.
        LoadingDialog.getInstance(activity).dismiss();
        if (msg.arg1 < 0) {
            ToastUtils.showToast(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }
        switch (msg.what) {
            case 6000:
                ToastUtils.showToast("TR_Open_Push");
                PreferenceHelper.get(activity).putBoolean("device_push_"+devId, true);
                PreferenceHelper.get(activity).putInt("device_subscribe_status_"+devId, 2);
                break;
            case 6001:
                ToastUtils.showToast("TR_Close_Push");
                PreferenceHelper.get(activity).putBoolean("device_push_"+devId, false);
                PreferenceHelper.get(activity).putInt("device_subscribe_status_"+devId, 1);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Link result for subscribePush. The analytics event is sent before the error check, so
     * failures are reported too, with isOpen true only for 6000.
     */
    private int handlePushResult(String devId, Message msg, MsgContent msgContent) {
        ActivityTracker.releaseSession();
        new EventTracker(AppEvent.CLICK_HOME_ITEM_PUSH).addParam("isOpen",msg.what == 6000).addParam("error_code_str", msg.arg1+"").report();
        if (msg.arg1 < 0) {
            ToastUtils.showToast(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }
        switch (msg.what) {
            case 6000:
                DebugLog.logErrorMessage("tag1","TR_Open_Push---1");
                ToastUtils.showToast("TR_Open_Push");
                PreferenceHelper.get(activity).putBoolean("device_push_"+devId, true);
                PreferenceHelper.get(activity).putInt("device_subscribe_status_"+devId, 2);
                // The AlarmEvent carries the current alarmInfo and is posted only when a listener
                // is attached.
                if (listener != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(devId, alarmInfo));
                    listener.onResult(true);
                }
                break;
            case 6001:
                ToastUtils.showToast("TR_Close_Push");
                PreferenceHelper.get(activity).putBoolean("device_push_"+devId, false);
                PreferenceHelper.get(activity).putInt("device_subscribe_status_"+devId, 1);
                if (listener != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(devId, alarmInfo));
                    listener.onResult(false);
                }
                break;
        }
        return 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative arg1 ends the flow: the session is released, the dialog dismissed and the
        // error passed to ErrorHandler.handleErrorSilently.
        if (msg.arg1 < 0) {

            ActivityTracker.releaseSession();

            LoadingDialog.getInstance(activity).dismiss();
            ErrorHandler.getInstance().handleErrorSilently(msg.what, msg.arg1, msgContent.str, true, false);
            return 0;
        }
        switch (msg.what) {
            // 5129 for Detect.MotionDetect only posts an AlarmEvent; no further step follows.
            case 5129:
                ActivityTracker.releaseSession();

                if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AlarmEvent(devId, alarmInfo));
                }
                break;

            // 5128 carries the config bytes. Each of the three error steps releases the session
            // and stops there, leaving alarmInfo unchanged.
            case 5128:
                LoadingDialog.getInstance(activity).dismiss();
                // Detect.MotionDetect config received as JSON
                String jsonStr = BytesUtils.bytesToString(msgContent.pData);
                if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                    if (jsonStr != null) {
                        HandleConfigData<AlarmInfoBean> data = new HandleConfigData<AlarmInfoBean>();
                        if (data.getDataObj(jsonStr, AlarmInfoBean.class)) {
                            alarmInfo = data.getObj();
                            // Resumes the flow that requestMotionConfig started: checkAllEnabled
                            // decides whether push counts as currently on, and enableMotionPush
                            // passes that on to subscribePush.
                            enableMotionPush(checkAllEnabled(alarmInfo, devId), devId);
                        } else {
                            FunSDK.Log(TAG + "--GET_JSON error step3");
                            ActivityTracker.releaseSession();
                        }
                    } else {
                        FunSDK.Log(TAG + "--GET_JSON error step2");
                        ActivityTracker.releaseSession();
                    }
                } else {
                    FunSDK.Log(TAG + "--GET_JSON error step1");
                    ActivityTracker.releaseSession();
                }
                break;
        }
        return 0;
    }

    public void setAlarmInfo(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public void setListener(PushStateListener listener) {
        this.listener = listener;
    }

    /**
     * Requests the config when none is cached, and the reply resumes in OnFunSDKResult; with a
     * cached alarmInfo it goes straight to enableMotionPush.
     */
    public void loadAlarmConfig() {
        if (alarmInfo == null) {
            requestMotionConfig();
        } else {
            enableMotionPush(checkAllEnabled(alarmInfo, devId), devId);
        }
    }

    /**
     * Returns without action when the device ID is not in DataCenter. Take a non-A9 device of type
     * 0 that isKnownType rejects, with one channel and no vid channels: it reaches the type-0
     * branch and gets DevAlarmPushSetActivity if DataCenter grants config permission, otherwise
     * DevPushSetActivity.
     */
    public void openPushSettings(DeviceBaseActivity activity, boolean isPushSwitch) {
        Class<?> intentClazz = null;
        boolean isNvrFlag = false;
        boolean isA9 = DeviceUtils.isA9Device(activity, devId);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if(deviceInfo == null)return;
        // Known-type or multi-channel devices (A9 excluded) choose by the device's own config
        // permission flag.
        if(!isA9 && (DeviceUtils.isKnownType(deviceInfo.st_7_nType) || DeviceUtils.hasMultipleChannels(activity, deviceInfo.getSN()) || DeviceCapabilityManager.getInstance().hasVidChannels(activity, deviceInfo.getSN()))) {
            if(deviceInfo.hasPermissionModifyConfig()){
                intentClazz = WbsSmartAlertSetActivity.class;
            }else{
                intentClazz = DevPushSetActivity.class;
            }            
        } else if (deviceInfo.st_7_nType == 0) {
            // This branch uses DataCenter's permission check, and sends non-A9 multi-channel
            // devices to the smart alert class.
            isNvrFlag = true;
            if (DataCenter.getInstance().hasModifyConfigPermission(devId)) {
                if (!isA9 && DeviceUtils.hasMultipleChannels(activity, devId)) {
                    intentClazz = WbsSmartAlertSetActivity.class;
                } else {
                    intentClazz = DevAlarmPushSetActivity.class;
                }
            } else {
                intentClazz = DevPushSetActivity.class;
            }
        } else {
            if (deviceInfo.hasPermissionModifyConfig()) {
                intentClazz = DevAlarmPushSetActivity.class;
            } else {
                intentClazz = DevPushSetActivity.class;
            }
        }
        navigateToPushSet(activity, isNvrFlag, intentClazz, deviceInfo, isPushSwitch);
    }

    /**
     * Shows the loading dialog, which the 5128 reply or the error branch in OnFunSDKResult
     * dismisses.
     */
    public final void requestMotionConfig() {
        LoadingDialog.getInstance(activity).show();

        FunSDK.DevGetConfigByJson(funSdkHandle, devId, "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    public final boolean isAlarmEnabled(AlarmInfoBean info) {
        boolean alarmEnable = false;
        if (info != null) {
            alarmEnable = info.Enable;
        }
        return alarmEnable;
    }

    /**
     * Like isAlarmEnabled, null info gives false; a non-null info must have an EventHandler.
     */
    public final boolean isMessageEnabled(AlarmInfoBean info) {
        boolean alarmMsgEnable = false;
        if (info != null) {
            alarmMsgEnable = info.EventHandler.MessageEnable;
        }
        return alarmMsgEnable;
    }

    /**
     * Ignores info. Push counts as enabled only if the stored device_push_ flag is true,
     * MpsLinkManager reports the device linked and DataCenter grants alarm push permission.
     */
    public final boolean isPushEnabled(AlarmInfoBean info, String devId) {
        return PreferenceHelper.get(activity).getBoolean("device_push_" + devId, false) && MpsLinkManager.isLinked(devId) && DataCenter.getInstance().hasAlarmPushPermission(devId);
    }

    /**
     * True only when alarm, alarm message and push are all on; subscribePush reads this as the
     * current switch state.
     */
    public final boolean checkAllEnabled(AlarmInfoBean info, String devId) {
        boolean alarmEnable = isAlarmEnabled(info);
        boolean alarmMsgEnable = isMessageEnabled(info);
        boolean alarmPushEnable = isPushEnabled(info, devId);
        Log.e("tag1", "alarmEnable = " + alarmEnable);
        Log.e("tag1", "alarmMsgEnable = " + alarmMsgEnable);
        Log.e("tag1", "alarmPushEnable = " + alarmPushEnable);
        return alarmEnable && alarmMsgEnable && alarmPushEnable;
    }

    /**
     * isPushSwitch true means push is on now, so without forceSubscribe the device is unlinked.
     * Otherwise it is linked with the device name as alias, which needs the device to exist in
     * DataCenter.
     */
    public final void subscribePush(boolean isPushSwitch, String devId) {
        MpsLinkManager manager = new MpsLinkManager((msg, msgContent) -> handlePushResult(devId, msg, msgContent));
        if (isPushSwitch && !forceSubscribe) {
            manager.unlinkDevCore(devId, 0);
        } else {
            SDBDeviceInfo mDeviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
            String alias = BytesUtils.bytesToString(mDeviceInfo.st_1_Devname);
            manager.linkDevEx(devId, alias, 0);
        }
    }

    /**
     * Writes info back as this channel's Detect.MotionDetect config, built under the
     * channel-specific full name.
     */
    public final void setMotionConfig(String devId, int chnNo, AlarmInfoBean info) {
        String fullName = HandleConfigData.getFullName("Detect.MotionDetect", chnNo);
        FunSDK.DevSetConfigByJson(funSdkHandle, devId,
                "Detect.MotionDetect",
                HandleConfigData.getSendData(fullName, "0x08", info),
                chnNo, 8000, -1);
    }

    /**
     * Always links and never unlinks; the logged isPushSwitch value is informational only.
     */
    public final void openSmartAlertSet(DeviceBaseActivity activity, SDBDeviceInfo deviceInfo) {
        String sn = deviceInfo.getSN();
        MpsLinkManager manager = new MpsLinkManager((msg, msgContent) -> handleDevicePushResult(activity, sn, msg, msgContent));
        Log.e("tag1", "isPushSwitch = " + !(MpsLinkManager.isLinked(sn)));
        LoadingDialog.getInstance(activity).show();
        manager.linkDevEx(sn, DataCenter.getInstance().getDeviceByMac(sn).getDevName(), 0);
    }

    /**
     * Links the device through the account-level result handler, which toasts but does not write
     * preferences.
     */
    public final void openDevPushSet(DeviceBaseActivity activity, SDBDeviceInfo deviceInfo) {
        MpsLinkManager manager = new MpsLinkManager(activity, (msg, msgContent) -> handleAccountPushResult(activity, msg, msgContent));
        LoadingDialog.getInstance(activity).show();
        manager.linkDevEx(deviceInfo.getSN(), DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN()).getDevName(), 0);
    }

    /**
     * Requires alarmInfo to be loaded. If alarm or message handling is off, both are switched on
     * and written to channel 0. The push link or unlink is then requested without waiting for that
     * write's reply.
     */
    public final void enableMotionPush(boolean isPushSwitch, String devId) {
        if (!alarmInfo.Enable || !alarmInfo.EventHandler.MessageEnable) {
            alarmInfo.Enable = true;
            alarmInfo.EventHandler.MessageEnable = true;
            setMotionConfig(devId, 0, alarmInfo);
        }
        subscribePush(isPushSwitch, devId);
    }

    /**
     * Dispatches on the chosen class without starting any activity; each branch runs a push flow
     * directly, and any other class does nothing.
     */
    public final void navigateToPushSet(DeviceBaseActivity activity, boolean isNVR, Class<?> intentClazz, SDBDeviceInfo deviceInfo, boolean isPushSwitch) {
        if (DevPushSetActivity.class == intentClazz) {
            openDevPushSet(activity, deviceInfo);
        } else if (DevAlarmPushSetActivity.class == intentClazz) {
            loadAlarmConfig();
            // The no-op listener is attached right after loadAlarmConfig starts the flow;
            // handlePushResult needs a non-null listener to post AlarmEvent.
            setListener((state) -> {
            });
        } else if (WbsSmartAlertSetActivity.class == intentClazz) {
            openSmartAlertSet(activity, deviceInfo);
        }
    }

    /**
     * Receives true when the push reply was 6000 and false when it was 6001.
     */
    public interface PushStateListener {
        void onResult(boolean isOpen);
    }


}
