/*
 * Runs a device's login and configuration load through FunSDK and reports the outcome to a
 * LoadCallback. loadDevice either answers at once from stored state or starts one of two request
 * paths. The first asks for channel names, and its reply stores the channel count and then
 * requests SystemInfo with sequence 1 and SystemFunction with sequence 2. The second requests
 * SystemInfo directly with sequence 0. OnFunSDKResult ends the loading state, turns errors into
 * login dialogs, fallbacks or reports, and stores device info, abilities, preferences and the push
 * subscription from successful replies.
 */
package app.device3;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;

import app.context.ActivityTracker;
import app.event.AppEvent;
import app.event.EventTracker;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import errors.ErrorHandler;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.MpsLinkManager;
import wakeup.BatteryConfigHelper;

/**
 * DeviceLoader is responsible for performing the sequence of device identity
 * verification and configuration data retrieval.  It interacts with the
 * FunSDK callback mechanism to handle various responses (login success,
 * error codes, config pulling).
 */
public class DeviceLoader implements IFunSDKResult {

    /**
     * Id from FunSDK.GetId with this object as the result handler.
     */
    public int sdkId;
    /**
     * Passed to ErrorHandler for errors that no other branch handles.
     */
    public boolean reportErrors = false;
    /**
     * Set by reload and kept for later loadDevice calls, including those the login dialogs
     * trigger.
     */
    public boolean forceLogin;
    /**
     * The device of the current load; every reply is credited to it, so one loader serves one
     * device at a time.
     */
    public String deviceSn;
    public boolean autoRetry = true; // when true, every SDK result ends the loading state
    public LoadCallback callback;

    /**
     * onLoginResult receives the device, a success flag and a code: the SDK error code, -1 or -2
     * from loadDevice, or 0 on success.
     */
    public interface LoadCallback {
        void setLoading(boolean loading);
        Context getContext();
        void onLoginResult(String devSn, boolean success, int arg1);
    }

    public DeviceLoader(LoadCallback callback) {
        sdkId = FunSDK.GetId(sdkId, this);
        this.callback = callback;
    }

    public DeviceLoader withReportErrors(boolean report) {
        reportErrors = report;
        return this;
    }

    public void release() {
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
            // Zeroing the id means a second release does not unregister again.
            sdkId = 0;
        }
        callback = null;
    }

    /**
     * Devices that DataCenter does not know, or that are offline, are ignored and the loading
     * state is not touched.
     */
    public void loadDevice(String devSn) {
        if (devSn == null) {
            return;
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devSn);
        if (null != devInfo && devInfo.isOnline) {
            deviceSn = devSn;
            callback.setLoading(true);
            try {
                // A device that is not forced and not new in DataCenter is reported as logged in
                // at once, with no SDK request.
                if (!forceLogin && !DataCenter.getInstance().isNewDevice(callback.getContext(), devSn)) {
                    callback.setLoading(false);
                    callback.onLoginResult(devSn, true, 0);
                } else {
                    // A device that BatteryConfigHelper marks as unavailable fails the load with
                    // code -1.
                    if (BatteryConfigHelper.isUnavailable(devSn)) {
                        callback.setLoading(false);
                        callback.onLoginResult(devSn, false, -1);
                    } else {
                        if (!devInfo.isOnline) {
                            callback.setLoading(false);
                            callback.onLoginResult(devSn, false, -2);
                        } else {
                            // Safety abilities are requested whichever config path follows.
                            SafetyAbilityManager.getInstance().requestSafetyAbility(devSn);
                            // The channel-name path is taken for a device that is not an A9 device
                            // and whose type is known, or is type 0 and not yet marked shown, or
                            // that has multiple channels. A device with vid channels takes this
                            // path even if it is an A9 device.
                            if (!DeviceUtils.isA9Device(callback.getContext(), devSn) &&
                                    (DeviceUtils.isKnownType(devInfo.st_7_nType)
                                            || (!DataCenter.getInstance().hasShownFlag(devSn) && devInfo.st_7_nType == 0)
                                            || DeviceUtils.hasMultipleChannels(callback.getContext(), devSn))
                                    || DeviceCapabilityManager.getInstance().hasVidChannels(callback.getContext(), devSn)) {
                                // The reply arrives as 5100 and starts the SystemInfo and
                                // SystemFunction requests.
                                FunSDK.DevGetChnName(sdkId, devSn, "", "", 0);
                            } else {
                                DebugLog.logDebugMessage("deviceToken", "checkDevLogin");
                                // Sequence 0 marks this as the request whose reply decides the
                                // login result.
                                FunSDK.DevGetConfigByJson(sdkId, devSn, "SystemInfo", 1024, -1, 8000, 0);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reload(String devSn, boolean force) {
        if (devSn == null) {
            return;
        }
        forceLogin = force;
        loadDevice(devSn);
    }

    /**
     * Reload helper that also sets whether every SDK result ends the loading state.
     */
    public void reloadWithOptions(String devSn, boolean force, boolean enableAutoRetry) {
        autoRetry = enableAutoRetry;
        reload(devSn, force);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // With autoRetry off, a successful 5100 reply keeps the loading state on while its
        // follow-up config requests run, and their replies end it.
        if (autoRetry || msg.arg1 < 0 || msg.what != 5100) {
            callback.setLoading(false);
        }

        if (msg.arg1 < 0) {
            // These codes open the login dialog with the password tip, and its callback loads the
            // same device again.
            if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                        DataCenter.getInstance().getDeviceByMac(deviceSn),
                        msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true, code -> onPasswordRetry(code), true);
            } else if (msg.arg1 == -11302) {
                // This code opens the login dialog with the user name tip instead.
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                        DataCenter.getInstance().getDeviceByMac(deviceSn),
                        msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true, code -> onUserNameRetry(code), true);
            } else {
                // Only a failed SystemInfo request with sequence 0 reports login failure; failures
                // of the follow-up requests, sequences 1 and 2, do not.
                if (StringUtils.contrast(msgContent.str, "SystemInfo") && msgContent.seq == 0) {
                    callback.onLoginResult(deviceSn, false, msg.arg1);
                }
                if (msg.arg1 == -11303) {
                    Activity activity = ActivityTracker.getCurrent();
                    if (activity != null && activity instanceof CloudWebActivity) {
                        ((CloudWebActivity) activity).setPayPalEnabled(true);
                    }
                }
                SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
                // A failed channel-name request for a single-channel device of unknown type falls
                // back to SystemInfo with sequence 0. Marking the device shown first stops the
                // type-0 branch of loadDevice from choosing the channel-name path again.
                if (msg.what == 5100 && msg.arg1 == -400009 && null != devInfo
                        && !DeviceUtils.isKnownType(devInfo.st_7_nType)
                        && !DeviceUtils.hasMultipleChannels(callback.getContext(), deviceSn)) {
                    DataCenter.getInstance().markShown(deviceSn);
                    FunSDK.DevGetConfigByJson(sdkId, deviceSn, "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    // Every other error goes to ErrorHandler and is tracked as a
                    // DEVICE_LOGIN_ERROR event with the request code and error code.
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, reportErrors);
                    new EventTracker(AppEvent.DEVICE_LOGIN_ERROR)
                            .put("context", ActivityTracker.getCurrentName())
                            .put("error_type", "other")
                            .put("error_code_str", "" + msg.arg1)
                            .put("request_code", "" + msg.what)
                            .report();
                }
            }
        } else {
            if (msg.what == 5128) {
                if ("SystemInfo".equals(msgContent.str)) {
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (msgContent.pData != null) {
                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean obj = (SystemInfoBean) handleConfigData.getObj();
                            if (obj != null) {
                                // Everything stored from this reply is keyed by the reply's serial
                                // number, not by deviceSn; the pid is saved only when it is
                                // present.
                                if (!TextUtils.isEmpty(obj.getPid())) {
                                    AppUtils.savePid(callback.getContext(), obj.getSerialNo(), obj.getPid());
                                }
                                String hardWare = obj.getHardWare();
                                String softWare = obj.getSoftWareVersion();
                                DataCenter.getInstance().setSystemInfoWithValue(obj.getSerialNo(), obj, msg.arg2);
                                PreferenceHelper.getInstance(callback.getContext()).putString("device_hardware" + obj.getSerialNo(), hardWare);
                                PreferenceHelper.getInstance(callback.getContext()).putString("device_software" + obj.getSerialNo(), softWare);
                                int status = PreferenceHelper.getInstance(callback.getContext()).getInt("device_subscribe_status_" + obj.getSerialNo(), 0);
                                boolean isPush = PreferenceHelper.getInstance(callback.getContext()).getBoolean("device_push_" + obj.getSerialNo(), false);
                                // Subscribes to push only for a private login with subscribe
                                // status 0, no push flag and alarm push permission. The status
                                // becomes 2 and the push flag true, so later loads skip this step.
                                if (DataCenter.getInstance().isPrivateLogin(callback.getContext()) && status == 0 && !isPush &&
                                        DataCenter.getInstance().hasAlarmPushPermission(obj.getSerialNo())) {
                                    PreferenceHelper.getInstance(callback.getContext()).putInt("device_subscribe_status_" + obj.getSerialNo(), 2);
                                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(obj.getSerialNo());
                                    // This loader is passed to the link manager as its listener.
                                    new MpsLinkManager(callback.getContext(), this).linkDevEx(obj.getSerialNo(), null != info ? info.getDevName() : obj.getSerialNo(), 2);
                                    PreferenceHelper.getInstance(callback.getContext()).putBoolean("device_push_" + obj.getSerialNo(), true);
                                }
                            }
                            // Runs whenever the SystemInfo data parses, even if the parsed object
                            // is null.
                            loadAbilities();
                        }
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    HandleConfigData handleConfigData = new HandleConfigData();
                    // Stores whether the device reports MultiChannel encoding as 1 or 0, keyed by
                    // the device MAC from DataCenter.
                    if (handleConfigData.getDataObj(BytesUtils.bytesToJsonString(msgContent.pData), SystemFunctionBean.class)) {
                        SystemFunctionBean obj = (SystemFunctionBean) handleConfigData.getObj();
                        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(deviceSn);
                        if (info != null) {
                            PreferenceHelper.getInstance(callback.getContext()).putInt("MultiChannel" + BytesUtils.bytesToString(info.st_0_Devmac), obj.EncodeFunction.MultiChannel ? 1 : 0);
                        }
                    }
                }
            } else if (msg.what == 5100) {
                SDK_ChannelNameConfigAll ex = new SDK_ChannelNameConfigAll();
                BytesUtils.bytesToStruct(ex, msgContent.pData);
                // The channel count is taken from arg3 and replaces any count parsed from the
                // struct; it is also saved per device.
                ex.nChnCount = msgContent.arg3;
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(deviceSn);
                if (info != null) {
                    info.setChannel(ex);
                }
                PreferenceHelper.getInstance(callback.getContext())
                        .putInt("device_chn_count" + deviceSn, msgContent.arg3);
                // Sequences 1 and 2 keep these replies from counting as the login result.
                FunSDK.DevGetConfigByJson(sdkId, deviceSn, "SystemInfo", 1024, -1, 8000, 1);
                FunSDK.DevGetConfigByJson(sdkId, deviceSn, "SystemFunction", 1024, -1, 8000, 2);
            }
            // Any successful reply carrying sequence 0 reports success, but the push link's reply
            // (6000), which the link manager hands on to this listener, is no login.
            if (msgContent.seq == 0 && msg.what != 6000) {
                callback.onLoginResult(deviceSn, true, 0);
            }
        }
        return 0;
    }

    /**
     * The dialog's result code is not used; the same device simply loads again with the current
     * forceLogin.
     */
    private void onPasswordRetry(int code) {
        loadDevice(deviceSn);
    }

    private void onUserNameRetry(int code) {
        loadDevice(deviceSn);
    }

    /**
     * Reads four abilities from FunSDK and sets a per-device preference to true for each one that
     * is positive. A missing ability never writes false, so a flag set by an earlier load stays
     * set.
     */
    public final void loadAbilities() {
        int carShapeDetection = FunSDK.GetDevAbility(deviceSn, "AlarmFunction/CarShapeDetection");
        if (carShapeDetection > 0) {
            PreferenceHelper.getInstance(callback.getContext()).putBoolean("CarShapeDetect" + deviceSn, true);
        }
        int humanBasedPetDetect = FunSDK.GetDevAbility(deviceSn, "AlarmFunction/HumanBasedPetDetect");
        if (humanBasedPetDetect > 0) {
            PreferenceHelper.getInstance(callback.getContext()).putBoolean("PetDetect" + deviceSn, true);
        }
        int cryDetection = FunSDK.GetDevAbility(deviceSn, "AlarmFunction/CryDetection");
        if (cryDetection > 0) {
            PreferenceHelper.getInstance(callback.getContext()).putBoolean("CryDetect" + deviceSn, true);
        }
        int volumeDetect = FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportVolumeDetect");
        if (volumeDetect > 0) {
            PreferenceHelper.getInstance(callback.getContext()).putBoolean("VolumeDetect" + deviceSn, true);
        }
    }
}
