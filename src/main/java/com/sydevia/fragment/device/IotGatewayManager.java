/*
 * Wraps the IoT gateway requests sent through FunSDK and routes each asynchronous reply back to
 * whoever asked. Callers register an AbilityCallback or GatewayCallback whose hashCode is sent as
 * the request sequence number, and OnFunSDKResult uses msgContent.seq to find that callback again.
 * Gateway mode is cached per device serial in gatewayModeMap and is filled by mode query replies.
 * setGatewayMode needs that cache entry; without it the device is reloaded through DeviceLoader,
 * and onLoginResult then requests the mode so a later call can succeed. One shared instance is
 * reached through getInstance, and release empties everything and unregisters the handle.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.os.Message;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayMode;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.CommonDialogs;

import app.context.ActivityTracker;
import common.BytesUtils;
import errors.ErrorHandler;
import app.device3.DeviceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * IoT 网关管理器
 * 封装 IoT 网关相关的设备请求和数据处理，通过回调将结果通知给上层界面
 */
public class IotGatewayManager implements IFunSDKResult, DeviceLoader.LoadCallback {

    /**
     * Shared instance created lazily by getInstance; release sets it back to null so the next
     * getInstance builds a new manager with fresh maps and a new handle.
     */
    public static IotGatewayManager instance;

    /**
     * Handle obtained in the constructor with this object as the result receiver; it is passed to
     * every FunSDK call here and unregistered in release.
     */
    public int sdkHandle;

    // 数据缓存
    public Map<String, IOTAbility> abilityMap;
    /**
     * Keyed by callback.hashCode(), the same value sent as the request seq, so a reply is matched
     * through msgContent.seq; registering the same callback again overwrites the entry.
     */
    public Map<Integer, AbilityCallback> abilityCallbacks;
    /**
     * Gateway modes keyed by device serial; an entry is added only by a successful 1042
     * "IOT.GateWayMode" reply, and setGatewayMode changes the cached object in place.
     */
    public Map<String, IOTGateWayMode> gatewayModeMap;
    /**
     * Keyed the same way as abilityCallbacks, by callback hashCode used as the request seq.
     */
    public Map<Integer, GatewayCallback> gatewayCallbacks;

    // 网关状态回调接口（用于通知界面）
    public GatewayViewListener viewListener;

    // 登录助手
    public DeviceLoader loginHelper;

    // 静态类型名称数组
    public static final String[] wirelessTypeNames = {
            FunSDK.TS("TR_Unknow"), "433", "315", "BLE", "zigbee", "WiFi"
    };

    /**
     * Index 0 and any index beyond the end of this array map to the localized unknown label. Like
     * the other name arrays, the FunSDK.TS calls run once at class initialization, so the strings
     * keep the language active at that time.
     */
    public static final String[] deviceTypeNames = {
            FunSDK.TS("TR_Unknow"),
            FunSDK.TS("TR_IOT_Remote_control"),
            FunSDK.TS("TR_IOT_Door_sensor"),
            FunSDK.TS("TR_IOT_Infrared"),
            FunSDK.TS("TR_IOT_Door_Bell"),
            FunSDK.TS("TR_IOT_Emergency_button"),
            FunSDK.TS("TR_IOT_Temperature"),
            FunSDK.TS("TR_IOT_Smoke"),
            FunSDK.TS("TR_IOT_Flooding"),
            FunSDK.TS("TR_IOT_Low_battery"),
            FunSDK.TS("TR_IOT_Anti_tamper"),
            FunSDK.TS("TR_IOT_Sense_Breath"),
            FunSDK.TS("TR_IOT_Carbon_monoxide"),
            FunSDK.TS("TR_IOT_Vibration"),
            FunSDK.TS("TR_IOT_Glass"),
            FunSDK.TS("TR_IOT_Probe"),
            FunSDK.TS("TR_IOT_Low_voltage")
    };

    /**
     * Used by getDeviceTypeName when the package type is 204.
     */
    public static final String[] alarmTypeNames = {
            FunSDK.TS("TR_Unknow"),
            FunSDK.TS("TR_IOT_Add_Water"),
            FunSDK.TS("TR_IOT_Call"),
            FunSDK.TS("TR_IOT_Checkout"),
            FunSDK.TS("TR_IOT_Order"),
            FunSDK.TS("TR_IOT_Service"),
            FunSDK.TS("TR_IOT_Cancel"),
            FunSDK.TS("TR_IOT_Dressing_change"),
            FunSDK.TS("TR_IOT_Critically_ill"),
            FunSDK.TS("TR_IOT_Pull_the_needle")
    };

    /**
     * 获取单例实例
     */
    public static IotGatewayManager getInstance() {
        // Not synchronized; the first caller creates the instance and later callers share it until
        // release.
        if (instance == null) {
            instance = new IotGatewayManager();
        }
        return instance;
    }

    public IotGatewayManager() {
        // Must run before any request method, since every request passes sdkHandle.
        sdkHandle = FunSDK.GetId(sdkHandle, this);
        abilityMap = new HashMap<>();
        abilityCallbacks = new HashMap<>();
        gatewayModeMap = new HashMap<>();
        gatewayCallbacks = new HashMap<>();
        loginHelper = new DeviceLoader(this);
    }

    // ==================== 回调接口 ====================

    /**
     * 能力查询回调
     */
    public interface AbilityCallback {
        void onAbilityReceived(IOTAbility ability);
    }

    /**
     * 网关操作回调
     */
    public interface GatewayCallback {
        void onGatewayResult(boolean success);
        void onRemoteCtrlResult(boolean success);
        void onGatewayListReceived(List<IOTGateWay> gatewayList);
    }

    /**
     * 设备状态更新监听器（通知界面刷新）
     */
    public interface GatewayViewListener {
        void onGatewayModeChanged(String devSN, int mode);
        void setLoading(boolean loading);
        Context getContext();
    }

    public void setViewListener(GatewayViewListener listener) {
        this.viewListener = listener;
    }

    // ==================== 业务方法 ====================

    /**
     * 查询设备能力
     */
    public void queryAbility(String devSN, AbilityCallback callback) {
        // The callback stays registered until unregisterAbilityCallback. When abilityMap already
        // holds the device, it is answered synchronously and no device request is sent.
        if (callback == null) return;
        int seq = callback.hashCode();
        abilityCallbacks.put(seq, callback);

        if (abilityMap.containsKey(devSN)) {
            callback.onAbilityReceived(abilityMap.get(devSN));
        } else {
            FunSDK.DevCmdGeneral(sdkHandle, devSN,
                    1360, "IOTAbility",
                    -1, 8000, null, -1, seq);
        }
    }

    /**
     * 查询网关列表
     */
    public void queryGateway(String devSN, GatewayCallback callback) {
        // Nothing is returned here; the list arrives later in the 5128 branch of OnFunSDKResult
        // through onGatewayListReceived.
        if (callback == null) return;
        int seq = callback.hashCode();
        gatewayCallbacks.put(seq, callback);
        FunSDK.DevGetConfigByJson(sdkHandle, devSN,
                "IOT.GateWay", 1042, -1, 5000, seq);
    }

    /**
     * 发送网关配置
     */
    public void sendGatewayConfig(String devSN, IOTGateWay gateWay, int index, GatewayCallback callback) {
        if (callback == null) return;
        // The callback is not stored here, so the "IOT.GateWay" reply reaches it only if the same
        // callback was registered earlier through queryGateway.
        int seq = callback.hashCode();
        FunSDK.DevCmdGeneral(sdkHandle, devSN,
                1040,
                "IOT.GateWay",
                -1, 8000,
                HandleConfigData.getSendData(
                        DeviceBaseActivity.appendIndexSuffix("IOT.GateWay", index),
                        "0x01", gateWay).getBytes(),
                0, seq);
    }

    /**
     * 删除遥控器
     */
    public boolean deleteRemoteControl(String devSN, String name, GatewayCallback callback) {
        if (callback == null) return false;
        int seq = callback.hashCode();

        // Builds
        // {"OPRemoteCtrl":{"Type":"IOTCtrl.CtrlRemote","DevID":name,"DevType":1,"Action":"Del"}}.
        // Returns true once the command is issued, and false if the callback is null or building
        // the JSON throws. The outcome arrives later through onRemoteCtrlResult.
        try {
            JSONObject json = new JSONObject();
            JSONObject ctrlInfo = new JSONObject();
            ctrlInfo.put("Type", "IOTCtrl.CtrlRemote");
            ctrlInfo.put("DevID", name);
            ctrlInfo.put("DevType", 1);
            ctrlInfo.put("Action", "Del");
            json.put("OPRemoteCtrl", ctrlInfo);

            FunSDK.DevCmdGeneral(sdkHandle, devSN, 4000,
                    "OPRemoteCtrl", -1, 8000,
                    json.toString().getBytes(), -1, seq);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置网关模式
     */
    public void setGatewayMode(String devSN, int mode) {
        if (devSN == null) return;

        // Unknown devices are ignored silently and send no request.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devSN);
        if (deviceInfo == null) {
            return;
        }

        // Without a cached mode there is nothing to modify, so the device is reloaded instead;
        // onLoginResult then requests the mode, and the caller must call setGatewayMode again.
        if (gatewayModeMap == null || gatewayModeMap.get(devSN) == null) {
            // 需要重新登录
            loginHelper.reload(devSN, true);
            return;
        }

        IOTGateWayMode iotGateWayMode = gatewayModeMap.get(devSN);
        // Changes the cached object before sending, so getGatewayMode returns the new mode even
        // before the device confirms it.
        iotGateWayMode.setCurMode(mode);
        byte[] configData = HandleConfigData.getSendData(
                "IOT.GateWayMode", "0x01", iotGateWayMode).getBytes();
        // The seq is devSN.hashCode(), and the reply handler looks the device up again with
        // getDeviceByIdHash(msgContent.seq).
        FunSDK.DevCmdGeneral(sdkHandle, devSN, 1040,
                "IOT.GateWayMode", -1, 8000, configData, -1, devSN.hashCode());
    }

    /**
     * 刷新数据（带防抖）
     */
    public long lastRefreshTime = 0;

    /**
     * Only updates lastRefreshTime. A call within 10000 ms of the last accepted one returns early;
     * for example, with the last accepted call at 1000, a call at 11000 is rejected (difference
     * 10000) and one at 11001 is accepted.
     */
    public void refreshIfStale() {
        final long REFRESH_INTERVAL = 10000; // 10秒防抖
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime <= REFRESH_INTERVAL) {
            return;
        }
        lastRefreshTime = currentTime;
    }

    // ==================== 查询网关模式 ====================

    public void requestGatewayMode(String devSN) {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devSN);
        // Devices that are unknown or offline are skipped, so no reply and no cache update follow
        // for them.
        if (deviceInfo == null || !deviceInfo.isOnline) {
            return;
        }
        FunSDK.DevCmdGeneral(sdkHandle, devSN,
                1042, "IOT.GateWayMode",
                -1, 8000, null, -1, devSN.hashCode());
    }

    /**
     * Returns -1 when the manager has been released or no mode has been received for this serial.
     */
    public int getGatewayMode(String devSN) {
        if (gatewayModeMap != null && gatewayModeMap.get(devSN) != null) {
            return gatewayModeMap.get(devSN).getCurMode();
        }
        return -1;
    }

    // ==================== FunSDK 回调 ====================

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies of type 5131 carry the outcome of the command calls, and 5128 carries the
        // "IOT.GateWay" list reply and the errors handled below; msg.arg1 < 0 marks failure in
        // both.
        switch (msg.what) {
            case 5131:
                if (msg.arg1 >= 0) {
                    if (StringUtils.contrast(msgContent.str, "IOT.GateWayMode")) {
                        // arg3 identifies the request: a 1042 reply carries the mode data, which
                        // is parsed, cached and reported to viewListener.
                        if (msgContent.arg3 == 1042) {
                            HandleConfigData<IOTGateWayMode> handleData = new HandleConfigData<>();
                            if (handleData.getDataObj(BytesUtils.bytesToString(msgContent.pData), IOTGateWayMode.class)) {
                                IOTGateWayMode iotGateWayMode = handleData.getObj();
                                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByIdHash(msgContent.seq);
                                if (deviceInfo != null) {
                                    String devSN = deviceInfo.getSN();
                                    if (gatewayModeMap != null) {
                                        gatewayModeMap.put(devSN, iotGateWayMode);
                                        // 通知界面更新
                                        if (viewListener != null) {
                                            viewListener.onGatewayModeChanged(devSN, iotGateWayMode.getCurMode());
                                        }
                                    }
                                }
                            }
                        } else if (msgContent.arg3 == 1040) {
                            // After a 1040 mode write succeeds the mode is queried again, so the
                            // cache and the view reflect what the device now reports.
                            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByIdHash(msgContent.seq);
                            if (deviceInfo != null) {
                                requestGatewayMode(deviceInfo.getSN());
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "IOTAbility")) {
                        HandleConfigData<IOTAbility> handleData = new HandleConfigData<>();
                        if (handleData.getDataObj(BytesUtils.bytesToString(msgContent.pData), IOTAbility.class)) {
                            IOTAbility ability = handleData.getObj();
                            // The callback is not removed after answering, so it remains until
                            // unregisterAbilityCallback.
                            if (abilityCallbacks.containsKey(msgContent.seq)) {
                                AbilityCallback cb = abilityCallbacks.get(msgContent.seq);
                                if (cb != null) cb.onAbilityReceived(ability);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                        GatewayCallback cb = gatewayCallbacks.get(msgContent.seq);
                        if (cb != null) cb.onRemoteCtrlResult(true);
                    } else if (StringUtils.contrast(msgContent.str, "IOT.GateWay")) {
                        GatewayCallback cb = gatewayCallbacks.get(msgContent.seq);
                        if (cb != null) cb.onGatewayResult(true);
                    }
                } else if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                    // 命令失败回调
                    GatewayCallback cb = gatewayCallbacks.get(msgContent.seq);
                    if (cb != null) cb.onRemoteCtrlResult(false);
                } else if (StringUtils.contrast(msgContent.str, "IOT.GateWay")) {
                    // On failure only "OPRemoteCtrl" and "IOT.GateWay" report false; failures of
                    // any other command name under 5131 produce no callback.
                    GatewayCallback cb = gatewayCallbacks.get(msgContent.seq);
                    if (cb != null) cb.onGatewayResult(false);
                }
                break;
            case 5128:
                if (msg.arg1 < 0) {
                    if (StringUtils.contrast(msgContent.str, "IOT.GateWayMode")) {
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByIdHash(msgContent.seq);
                        if (deviceInfo != null) {
                            // Both password error codes open a login dialog whose confirm action
                            // reloads the device; returning early keeps ErrorHandler from also
                            // reporting the error.
                            if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                                        DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN()),
                                        msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"),
                                        2, true,
                                        accessMode -> reloginWithPassword(deviceInfo, accessMode), true);
                                return 0;
                            }
                            // A user name error opens the same dialog with the user name message
                            // and mode 1, instead of 2.
                            if (msg.arg1 == -11302) {
                                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                                        DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN()),
                                        msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                        1, true,
                                        accessMode -> reloginWithUserName(deviceInfo, accessMode), true);
                                return 0;
                            }
                        }
                    }
                    // Every other error, including "IOT.GateWayMode" errors for devices not found,
                    // goes to the shared error handler.
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else if (StringUtils.contrast(msgContent.str, "IOT.GateWay")) {
                    HandleConfigData handleData = new HandleConfigData<>();
                    if (handleData.getDataObj(BytesUtils.bytesToString(msgContent.pData), IOTGateWay.class)
                            && gatewayCallbacks != null) {
                        // The parsed object is cast to a list of gateways and passed to the
                        // callback registered under msgContent.seq.
                        List<IOTGateWay> list = (List<IOTGateWay>) handleData.getObj();
                        GatewayCallback cb = gatewayCallbacks.get(msgContent.seq);
                        if (cb != null) cb.onGatewayListReceived(list);
                    }
                }
                break;
        }
        return 0;
    }

    // ==================== 重新登录 ====================

    private void reloginWithPassword(SDBDeviceInfo deviceInfo, int accessMode) {
        // Both relogin paths perform the same reload; the accessMode chosen in the dialog is not
        // used here.
        loginHelper.reload(deviceInfo.getSN(), true);
    }

    private void reloginWithUserName(SDBDeviceInfo deviceInfo, int accessMode) {
        loginHelper.reload(deviceInfo.getSN(), true);
    }

    // ==================== LoadCallback 实现 ====================

    @Override
    public void onLoginResult(String sn, boolean isLogin, int errCode) {
        // Reached after a reload started by setGatewayMode or by a login dialog; the loading
        // indicator is cleared whether or not login succeeded.
        if (viewListener != null) {
            viewListener.setLoading(false);
        }
        // If a mode is already cached it is only read; otherwise it is requested, which fills
        // gatewayModeMap for the next setGatewayMode.
        if (isLogin) {
            if (gatewayCallbacks != null && gatewayModeMap.containsKey(sn)) {
                getGatewayMode(sn);
            } else {
                requestGatewayMode(sn);
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (viewListener != null) {
            viewListener.setLoading(loading);
        }
    }

    @Override
    public Context getContext() {
        // Returns null while no view listener is set.
        return viewListener == null ? null : viewListener.getContext();
    }

    // ==================== 注销回调 ====================

    public void unregisterAbilityCallback(AbilityCallback callback) {
        if (abilityCallbacks != null) {
            // Removal uses the same hashCode key that queryAbility stored; it is a no-op after
            // release.
            abilityCallbacks.remove(callback.hashCode());
        }
    }

    public void unregisterGatewayCallback(GatewayCallback callback) {
        if (gatewayCallbacks != null) {
            gatewayCallbacks.remove(callback.hashCode());
        }
    }

    // ==================== 释放资源 ====================

    public void release() {
        // Clears and nulls all four maps. Requests that reach a released instance find null maps,
        // so callers should obtain a new one through getInstance.
        if (abilityMap != null) {
            abilityMap.clear();
            abilityMap = null;
        }
        if (abilityCallbacks != null) {
            abilityCallbacks.clear();
            abilityCallbacks = null;
        }
        if (gatewayModeMap != null) {
            gatewayModeMap.clear();
            gatewayModeMap = null;
        }
        if (gatewayCallbacks != null) {
            gatewayCallbacks.clear();
            gatewayCallbacks = null;
        }
        // Unregisters the handle so replies stop arriving, then drops the shared instance.
        FunSDK.UnRegUser(sdkHandle);
        instance = null;
    }

    // ==================== 静态工具方法 ====================

    /**
     * 设备类型索引转换
     */
    public static int convertTypeIndex(int devType) {
        // Maps a device type code to a small index: 1 to 4 give 5, 5 gives 3, 6 gives 1, 7 gives
        // 2, 8 gives 4, and anything else gives 0. Results stay in 0..5, the same range as the
        // indices of wirelessTypeNames.
        switch (devType) {
            case 1: case 2: case 3: case 4:
                return 5;
            case 5:
                return 3;
            case 6:
                return 1;
            case 7:
                return 2;
            case 8:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * 获取设备类型名称
     */
    public static String getDeviceTypeName(String packageType, String type) {
        int index = BytesUtils.toInt(type);
        int packageTypeInt = BytesUtils.toInt(packageType);
        String typeName = "";

        // Package type 203 looks the index up in deviceTypeNames and 204 in alarmTypeNames. For
        // example, an index of 2 under 203 yields deviceTypeNames[2], while an index past the
        // array end or any other package type yields the localized unknown label.
        switch (packageTypeInt) {
            case 203:
                if (index < deviceTypeNames.length) {
                    typeName += deviceTypeNames[index];
                } else {
                    typeName += FunSDK.TS("TR_Unknow");
                }
                break;
            case 204:
                if (index < alarmTypeNames.length) {
                    typeName += alarmTypeNames[index];
                } else {
                    typeName += FunSDK.TS("TR_Unknow");
                }
                break;
            default:
                typeName += FunSDK.TS("TR_Unknow");
        }
        return typeName;
    }
}
