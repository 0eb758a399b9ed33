/*
 * Tracks alarm-push and local-tip state for each device. It reconciles three sources: the
 * Detect.MotionDetect config fetched from the device, the push link state held by MpsLinkManager,
 * and a stored preference flag. Requests go out through FunSDK with devId.hashCode() as the
 * sequence number, recorded in seqToDeviceId so OnFunSDKResult can map each reply back to its
 * device; parsed configs are cached in alarmInfoMap and localTipMap, and results are reported
 * through AlarmPushCallback. setPushEnabled either edits the cached alarm config and sends it
 * back, or links and unlinks push directly; with no cached config it reloads the device and
 * handleAlarmInfoConfig replays the requested value once a config arrives. EventBus events update
 * the same caches, and release undoes the constructor's EventBus registration and unregisters the
 * SDK handle.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import cloud.DeviceCapabilityManager;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.ToastUtils;

import common.BytesUtils;

import devtype.DeviceTypes;

import errors.ErrorHandler;

import alarm.AlarmEvent;
import events.AlarmTipEvent;

import java.util.HashMap;

import app.device3.DeviceLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.PreferenceHelper;

import push.MpsLinkManager;

/**
 * 报警推送和本地提示音管理类
 *
 * 功能：
 * - 管理设备的报警推送状态
 * - 管理设备的本地提示音状态
 * - 处理报警配置的查询和设置
 */
public class AlarmPushManager implements IFunSDKResult, DeviceLoader.LoadCallback {

    /**
     * 报警推送状态变化回调接口
     */
    public interface AlarmPushCallback {
        /**
         * 报警推送开关状态变化时的回调
         *
         * @param devId 设备ID
         * @param isOn  是否开启
         */
        void onAlarmPushChanged(String devId, boolean isOn);

        /**
         * 显示/隐藏加载提示框
         *
         * @param show true显示，false隐藏
         */
        void showLoading(boolean show);

        /**
         * 获取Context
         *
         * @return Context
         */
        Context getContext();

        /**
         * 本地提示音状态变化时的回调
         *
         * @param devId 设备ID
         * @param isOn  是否开启
         */
        void onLocalTipChanged(String devId, boolean isOn);
    }

    // ===== 成员变量 =====

    public AlarmPushCallback callback;              // 回调接口

    /**
     * Obtained lazily by FunSDK.GetId in the two query methods, which pass the current value back
     * in; setPushEnabled sends config writes on whatever handle those queries left here, and
     * release unregisters it.
     */
    public int funSdkHandle;                        // FunSDK句柄

    /**
     * Keyed by devId.hashCode(), the same value sent as each request's sequence number, so
     * OnFunSDKResult can turn ex.seq back into a device ID; replies whose seq has no entry are
     * ignored.
     */
    public SparseArray<String> seqToDeviceId;       // SDK消息seq到设备ID的映射

    /**
     * Built with this manager as its callback, so its loading and result notifications arrive in
     * setLoading and onLoginResult here.
     */
    public DeviceLoader pushRequester;              // 设备加载器（带加载框）

    // 缓存
    public HashMap<String, AlarmInfoBean> alarmInfoMap;        // 设备ID -> 报警配置
    /**
     * Both caches are filled from device replies and from EventBus events; an entry's presence
     * alone stops queryMotionDetect and queryLocalTipSwitch from asking again.
     */
    public HashMap<String, AlarmLocalTipSwitch> localTipMap;   // 设备ID -> 本地提示音配置

    // 查询去重
    public HashMap<String, Boolean> motionQueried;     // 已查询报警的设备集合
    /**
     * A device is marked as soon as its request is sent and stays marked until a clear*QueryCache
     * call resets the whole map, which those methods allow at most once every 10 seconds.
     */
    public HashMap<String, Boolean> localTipQueried;   // 已查询提示音的设备集合

    // 查询标记的清除时间
    public long motionQueryTime;                    // 上次清除报警查询标记的时间
    /**
     * Both start at 0, so the first clear call after construction always runs.
     */
    public long localTipQueryTime;                  // 上次清除提示音查询标记的时间

    /**
     * Set together with pendingPushValue when setPushEnabled has no cached config to edit;
     * handleAlarmInfoConfig replays the stored value once a config arrives and then clears the
     * flag.
     */
    public boolean pendingSubscribe;                // 待处理的推送设置标志
    /**
     * Written by setPushEnabled, handleAlarmInfoConfig and computeAlarmPushOpen, so it holds
     * whatever the most recent of those calls produced.
     */
    public boolean pushEnabled;                     // 当前推送开关状态
    private boolean pendingPushValue;               // 待处理的推送设置值

    // 推送管理
    public MpsLinkManager linkageHelper;            // 推送链接管理器

    /**
     * 构造函数
     *
     * @param callback 报警推送回调接口
     */
    public AlarmPushManager(AlarmPushCallback callback) {
        this.callback = callback;
        seqToDeviceId = new SparseArray<>();
        alarmInfoMap = new HashMap<>();
        localTipMap = new HashMap<>();
        motionQueried = new HashMap<>();
        localTipQueried = new HashMap<>();
        pushRequester = new DeviceLoader(this);
        // Calls callback.getContext() here, so the callback must be non-null when the manager is
        // built.
        linkageHelper = new MpsLinkManager(callback.getContext(), null);
        // Subscribes receiverAlarmInfoChange and receiverLocalTipSwitchChange; release holds the
        // matching unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * 最近一次推送开关操作是否在3秒内
     */
    public static Boolean isRecentOperation() {
        // True only when the first element of DeviceFragment.lastPullState is true and its
        // timestamp lies within 3000 ms of now on either side; a stamp 2500 ms old gives true, one
        // 3200 ms old gives false. Callers use it to show the open/close toast only right after a
        // toggle.
        return DeviceFragment.lastPullState.first.booleanValue()
                && Math.abs(System.currentTimeMillis() - DeviceFragment.lastPullState.second.longValue()) < 3000L;
    }

    /**
     * 回调结果：成功后拉取报警配置
     *
     * @param devId     设备ID
     * @param success   是否成功
     * @param sessionId 附加参数（未使用）
     */
    @Override
    public void onLoginResult(String devId, boolean success, int sessionId) {
        // 隐藏加载框
        callback.showLoading(false);

        // 成功后查询报警配置
        if (success) {
            // Fetches the motion-detect config; its reply reaches handleAlarmInfoConfig, which is
            // where a change queued by setPushEnabled gets replayed. A failed load only hides the
            // loading dialog and leaves any queued change pending.
            queryMotionDetect(devId);
        }
    }

    /**
     * 接受来自SDK的消息
     *
     * 处理以下回调：
     * - 5128: 获取设备配置返回
     * - 5129: 设置报警配置返回
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // 验证序列号，获取设备ID
        String seq = seqToDeviceId.get(ex.seq);
        // Only requests issued by this manager have a mapping; any other reply on the handle is
        // dropped.
        if (seq == null) {
            return 0;
        }

        boolean isOn;
        // Message codes other than the two handled cases fall through to the final return.
        switch (msg.what) {
            // ===== 获取设备配置返回 =====
            case 5128: {
                // A negative arg1 marks a failed fetch; such replies are ignored here and no
                // callback fires.
                if (msg.arg1 >= 0) {
                    // 报警配置
                    if (StringUtils.contrast("Detect.MotionDetect", ex.str)) {
                        // Parses, caches and reports the alarm config, and may replay a pending
                        // setPushEnabled.
                        handleAlarmInfoConfig(BytesUtils.bytesToString(ex.pData), seq);
                    } else if (StringUtils.contrast("Alarm.LocalTipSwitch", ex.str)) {
                        // 本地提示音开关配置
                        HandleConfigData configData = new HandleConfigData();
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), AlarmLocalTipSwitch.class)) {
                            AlarmLocalTipSwitch alarmLocalTipSwitch = (AlarmLocalTipSwitch) configData.getObj();
                            if (alarmLocalTipSwitch != null && localTipMap != null) {
                                // Cached before the state is derived, so a later isLocalTipOn call
                                // returns the same value as this callback.
                                localTipMap.put(seq, alarmLocalTipSwitch);

                                // 已联动推送且语音、灯光提示都开启时为false
                                if (MpsLinkManager.isLinked(seq) && alarmLocalTipSwitch.isVoiceTip() && alarmLocalTipSwitch.isLedTip()) {
                                    // Reads as off only when push is linked and both voice and LED
                                    // tips are on; linked with voice on and LED off gives true,
                                    // and unlinked with both on also gives true.
                                    isOn = false;
                                } else {
                                    isOn = true;
                                }

                                // 通知回调
                                if (callback != null) {
                                    callback.onLocalTipChanged(seq, isOn);
                                }
                            }
                        }
                    }
                }
                break;
            }

            // ===== 设置报警配置返回 =====
            case 5129: {
                // 失败处理
                if (msg.arg1 < 0) {
                    // The error is reported but handling continues, so a failed write still
                    // updates the cached bean and the callback below.
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, false, null);
                }

                // 更新推送开关状态
                AlarmInfoBean alarmInfo = alarmInfoMap.get(seq);
                // Worked cases: a sent Enable of true with arg1 0 stays true, a sent true with
                // arg1 -1 becomes false, and a sent false with arg1 -1 becomes true.
                if (alarmInfo != null) {
                    // 成功则保持设置值，失败则取反
                    alarmInfo.Enable = !(msg.arg1 >= 0 != alarmInfo.Enable);
                    isOn = alarmInfo.Enable;
                } else {
                    // With no cached bean there is nothing to confirm, so the device is reported
                    // as off.
                    isOn = false;
                }

                // 通知回调并显示Toast
                if (callback != null) {
                    callback.onAlarmPushChanged(seq, isOn);
                    // The toast follows the confirmed state, not the requested one.
                    if (AlarmPushManager.isRecentOperation()) {
                        if (isOn) {
                            ToastUtils.showToast(FunSDK.TS("TR_Open_Push"));
                        } else {
                            ToastUtils.showToast(FunSDK.TS("TR_Close_Push"));
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * 设置报警推送开关
     *
     * 处理逻辑：
     * - 检查设备类型和权限
     * - 可修改报警配置的设备：通过报警配置设置
     * - 其他设备：直接建立或解除推送联动
     *
     * @param devId 设备ID
     * @param open  是否开启
     */
    public void setPushEnabled(String devId, boolean open) {
        if (devId == null) {
            return;
        }

        // 获取设备信息
        SDBDeviceInfo xInfo = DataCenter.getInstance().getDeviceByMac(devId);
        // Unknown devices and excluded types return without any callback, so the UI keeps its
        // previous state.
        if (xInfo == null) {
            return;
        }

        // 排除的设备类型不处理
        if (DeviceTypes.isExcludedType(xInfo.st_7_nType)) {
            return;
        }

        String devName = xInfo.getDevName();
        // The config route is taken when the type is not known, the device has a single channel,
        // and it either lacks the alarm-push permission or may modify config; every other device
        // only links or unlinks push. computeAlarmPushOpen reads state back using the opposite
        // test plus hasVidChannels. Any exception is printed and swallowed with no callback.
        try {
            // handleAlarmInfoConfig overwrites this from the fetched config.
            pushEnabled = open;

            // 判断是否通过报警配置设置推送
            if (!DeviceUtils.isKnownType(xInfo.st_7_nType)
                    && !DeviceUtils.hasMultipleChannels(callback.getContext(), devId)
                    && (!xInfo.hasPermissionAlarmPush() || xInfo.hasPermissionModifyConfig())) {
                // 通过报警配置设置推送

                if (alarmInfoMap != null && alarmInfoMap.containsKey(devId)) {
                    // The bean may be null if null was stored under this key; opening then reports
                    // on directly, and closing does nothing.
                    AlarmInfoBean bean = alarmInfoMap.get(devId);

                    // Opening links push first if needed, then writes the config only when Enable
                    // or MessageEnable is off, with the reply handled in OnFunSDKResult. Closing
                    // only clears Enable and writes it, leaving the push link, MessageEnable and
                    // stored preference unchanged.
                    if (open) {
                        // 开启推送
                        if (!MpsLinkManager.isLinked(devId)) {
                            // 建立推送联动
                            linkageHelper.linkDevEx(devId, devName, -1);
                            // 本地保存推送状态
                            PreferenceHelper.getInstance(callback.getContext()).putBoolean("device_push_" + devId, true);
                            // isPushOpen reads back the device_push_ flag written here; the
                            // subscribe status is written as 2 on link and 1 on unlink.
                            PreferenceHelper.getInstance(callback.getContext()).putInt("device_subscribe_status_" + devId, 2);
                        }

                        // 更新报警配置中的推送状态
                        if (bean != null && (!bean.Enable || !bean.EventHandler.MessageEnable)) {
                            // Both flags are forced on because computeAlarmPushOpen needs Enable
                            // and MessageEnable together with the link.
                            bean.Enable = true;
                            bean.EventHandler.MessageEnable = true;
                            // 发送报警配置到设备
                            FunSDK.DevSetConfigByJson(funSdkHandle, devId, "Detect.MotionDetect",
                                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0),
                                            "0x08", bean), 0, 8000, devId.hashCode());
                        } else {
                            // 推送已开启
                            if (callback != null) {
                                // When the config is already on, the state is reported straight
                                // away without a device round trip.
                                callback.onAlarmPushChanged(devId, open);
                            }
                            if (open) {
                                if (isRecentOperation()) {
                                    ToastUtils.showToast(FunSDK.TS("TR_Open_Push"));
                                }
                            } else {
                                if (isRecentOperation()) {
                                    ToastUtils.showToast(FunSDK.TS("TR_Close_Push"));
                                }
                            }
                        }
                    } else {
                        // 关闭推送
                        if (bean != null) {
                            // 更新报警配置中的推送状态
                            bean.Enable = false;
                            // 发送报警配置到设备
                            FunSDK.DevSetConfigByJson(funSdkHandle, devId, "Detect.MotionDetect",
                                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0),
                                            "0x08", bean), 0, 8000, devId.hashCode());
                        }
                    }
                } else {
                    // 重新拉取设备报警信息
                    pendingSubscribe = true;
                    // A second call before the config arrives replaces this value.
                    // queryMotionDetect skips the fetch while motionQueried holds devId and no
                    // config is cached, so the replay also depends on that mark having been
                    // cleared.
                    pendingPushValue = open;
                    pushRequester.reload(devId, true);
                }
            } else {
                // 直接建立或解除推送联动

                if (open) {
                    // 开启推送
                    if (isRecentOperation()) {
                        // In this branch the toast comes before linking, because no device reply
                        // follows to confirm it.
                        ToastUtils.showToast(FunSDK.TS("TR_Open_Push"));
                    }

                    // 建立推送联动
                    linkageHelper.linkDevEx(devId, devName, -1);
                    // 本地保存推送状态
                    PreferenceHelper.getInstance(callback.getContext()).putBoolean("device_push_" + devId, true);
                    PreferenceHelper.getInstance(callback.getContext()).putInt("device_subscribe_status_" + devId, 2);
                } else {
                    // 关闭推送
                    if (isRecentOperation()) {
                        ToastUtils.showToast(FunSDK.TS("TR_Close_Push"));
                    }

                    // 解除推送联动
                    linkageHelper.unlinkDevCore(devId, -1);
                    // 本地保存推送状态
                    PreferenceHelper.getInstance(callback.getContext()).putBoolean("device_push_" + devId, false);
                    // With the preference cleared, isPushOpen returns false for this device
                    // whatever the link state.
                    PreferenceHelper.getInstance(callback.getContext()).putInt("device_subscribe_status_" + devId, 1);
                }

                // 通知回调
                if (callback != null) {
                    // Reports the requested value, not a re-read of the link state.
                    callback.onAlarmPushChanged(devId, open);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有缓存的报警信息
     */
    public void clearAlarmInfo() {
        if (alarmInfoMap != null) {
            alarmInfoMap.clear();
        }
    }

    /**
     * 处理报警配置数据
     *
     * 职责：
     * - 解析报警配置JSON
     * - 更新本地缓存
     * - 计算推送开关状态
     * - 处理待处理的推送设置
     *
     * @param payload JSON配置
     * @param devId   设备ID
     */
    public final void handleAlarmInfoConfig(String payload, String devId) {
        try {
            // 1. 解析JSON
            HandleConfigData data = new HandleConfigData();
            // A payload that fails to parse skips caching and reporting but still falls through to
            // the pending replay below.
            if (data.getDataObj(payload, AlarmInfoBean.class)) {
                AlarmInfoBean bean = (AlarmInfoBean) data.getObj();
                if (bean != null && alarmInfoMap != null) {
                    // 3. 获取当前配置
                    final boolean isAlarmOpen = bean.Enable;
                    // EventHandler must be non-null. Otherwise the catch below reports the device
                    // as off and nothing is cached.
                    final boolean isAlarmMsgOpen = bean.EventHandler.MessageEnable;

                    // 2. 缓存数据
                    alarmInfoMap.put(devId, bean);
                    final boolean isAlarmLinked = MpsLinkManager.isLinked(devId);

                    // 4. 计算推送开关
                    // 仅当报警开启、消息开启、且已联动推送时才算开启
                    pushEnabled = (isAlarmOpen && isAlarmMsgOpen && isAlarmLinked);

                    // 5. 通知UI更新
                    if (callback != null) {
                        // The reported value comes from isAlarmPushOpen, which recomputes
                        // pushEnabled and also checks the stored preference and permission; with
                        // Enable, MessageEnable and the link all on but the device_push_
                        // preference false, false is reported.
                        callback.onAlarmPushChanged(devId, isAlarmPushOpen(devId));
                    }
                }
            }

            // 6. 处理待处理的推送设置
            if (pendingSubscribe) {
                // Replayed while the flag is still set; once the bean has been cached above,
                // setPushEnabled takes the config branch instead of queueing again.
                setPushEnabled(devId, pendingPushValue);
                pendingSubscribe = false;
            }
        } catch (Exception e) {
            // An exception here leaves pendingSubscribe set, so the next config that arrives
            // replays the queued value.
            e.printStackTrace();
            if (callback != null) {
                callback.onAlarmPushChanged(devId, false);
            }
        }
    }

    /**
     * 获取缓存的报警信息
     */
    public AlarmInfoBean getAlarmInfo(String devId) {
        // Returns null both for an empty cache and for an unknown device.
        if (alarmInfoMap != null && alarmInfoMap.size() > 0) {
            return alarmInfoMap.get(devId);
        }
        return null;
    }

    /**
     * 设置加载提示框状态
     *
     * @param loading 是否显示加载提示框
     */
    @Override
    public void setLoading(boolean loading) {
        // Forwards without a null check on callback.
        callback.showLoading(loading);
    }

    /**
     * 获取推送开关配置状态
     *
     * @param force 强制模式：true时不检查推送联动状态
     * @return 是否开启报警推送
     */
    public boolean isPushOpen(String devId, boolean force) {
        // Requires three things: the stored device_push_ flag (false if never written), the link
        // unless force is set, and the DataCenter alarm-push permission. With the preference true,
        // unlinked and permission granted, the result is false normally and true with force. The
        // log lines do not affect the result.
        boolean open = PreferenceHelper.getInstance(getContext()).getBoolean("device_push_" + devId, false);
        DebugLog.logErrorMessage("tag1", "open = " + open);
        DebugLog.logErrorMessage("tag1", "isAlarmLinked = " + MpsLinkManager.isLinked(devId));
        return open && (force || MpsLinkManager.isLinked(devId)) && DataCenter.getInstance().hasAlarmPushPermission(devId);
    }

    /**
     * 获取Context
     *
     * @return Context对象
     */
    @Override
    public Context getContext() {
        return callback.getContext();
    }

    /**
     * 判断报警推送是否开启
     *
     * @param devId 设备ID
     * @return 是否开启
     */
    public boolean isAlarmPushOpen(String devId) {
        // The non-forced form; as a side effect it overwrites pushEnabled.
        return computeAlarmPushOpen(devId, false);
    }

    /**
     * 计算报警推送是否开启
     *
     * @param force 强制模式：true时不检查推送联动状态
     * @return 是否开启
     */
    public boolean computeAlarmPushOpen(String devId, boolean force) {
        // 1. 获取设备信息
        SDBDeviceInfo sdbDevice = DataCenter.getInstance().getDeviceByMac(devId);
        // An unknown device gives false and leaves pushEnabled untouched.
        if (sdbDevice == null) {
            DebugLog.logErrorMessage("tag1", "3 isAlarmPushOpen = false");
            return false;
        }

        // 2. 不通过报警配置判断的设备：只看推送联动状态
        if (DeviceUtils.isKnownType(sdbDevice.st_7_nType)
                || DeviceUtils.hasMultipleChannels(callback.getContext(), devId)
                || (sdbDevice.hasPermissionAlarmPush() && !sdbDevice.hasPermissionModifyConfig())
                || DeviceCapabilityManager.getInstance().hasVidChannels(callback.getContext(), devId)) {

            // Reached for known types, multi-channel devices, devices allowed to push but not to
            // modify config, and devices for which hasVidChannels is true; their state is the link
            // alone. force returns true here without checking anything and leaves pushEnabled
            // unchanged.
            if (force) {
                return true;
            } else {
                // 检查推送联动状态
                pushEnabled = MpsLinkManager.isLinked(devId);
                DebugLog.logErrorMessage("tag1", "2 isAlarmPushOpen = " + pushEnabled);
                return pushEnabled;
            }
        }

        // 3. 如果没有报警信息
        if (alarmInfoMap == null || !alarmInfoMap.containsKey(devId)) {
            // No cached config yet, for example before queryMotionDetect's reply: handled the same
            // way, by link state only.
            if (force) {
                return true;
            } else {
                pushEnabled = MpsLinkManager.isLinked(devId);
                DebugLog.logErrorMessage("tag1", "3 isAlarmPushOpen = " + pushEnabled);
                return pushEnabled;
            }
        }

        // 4. 检查设备报警配置
        AlarmInfoBean alarmInfo = alarmInfoMap.get(devId);
        // Reached only if null was stored under this key.
        if (alarmInfo == null) {
            DebugLog.logErrorMessage("tag1", "4 isAlarmPushOpen = false");
            return false;
        }

        // 获取各个状态
        final boolean isAlarmOpen = alarmInfo.Enable;                      // 报警开启
        final boolean isAlarmMsgOpen = alarmInfo.EventHandler.MessageEnable;  // 推送消息开启
        // Passes force through, so force drops only the link check here and still needs the
        // preference and the permission.
        final boolean isAlarmLinked = isPushOpen(devId, force);               // 推送开关开启

        // 仅当所有条件都满足时返回true
        pushEnabled = (isAlarmOpen && isAlarmMsgOpen && isAlarmLinked);

        DebugLog.logErrorMessage("tag1", "isAlarmOpen = " + isAlarmOpen);
        DebugLog.logErrorMessage("tag1", "isAlarmMsgOpen = " + isAlarmMsgOpen);
        DebugLog.logErrorMessage("tag1", "isAlarmPushOpen = " + isAlarmLinked);

        // With Enable true, MessageEnable true, preference true, permission granted and no link,
        // the result is false when force is false and true when force is true.
        return pushEnabled;
    }

    /**
     * 判断本地提示音是否开启
     *
     * @param devId 设备ID
     * @return 是否开启
     */
    public boolean isLocalTipOn(String devId) {
        // Devices whose switch was never fetched read as off.
        if (localTipMap == null || !localTipMap.containsKey(devId)) {
            return false;
        }

        // The rule below is the same one OnFunSDKResult and receiverLocalTipSwitchChange apply, so
        // all three report alike.
        AlarmLocalTipSwitch localTipSwitch = localTipMap.get(devId);
        if (localTipSwitch == null) {
            return false;
        }

        // 未联动推送，或语音与灯光提示未同时开启时返回true
        return (!MpsLinkManager.isLinked(devId) || !(localTipSwitch.isVoiceTip() && localTipSwitch.isLedTip()));
    }

    /**
     * 判断设备是否支持本地提示音
     *
     * @param devId 设备ID
     * @return 是否支持
     */
    public final boolean isLocalTipSupported(String devId) {
        // All five gates must pass: private login, a known online device, a non-excluded type, the
        // config-modify permission, and a positive SupportLocalTipSwitch ability; any failure
        // gives false.
        if (devId == null || !DataCenter.getInstance().isPrivateLogin(getContext())) {
            return false;
        }

        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (devInfo == null || !devInfo.isOnline) {
            return false;
        }

        // 排除的设备类型不支持
        if (DeviceTypes.isExcludedType(devInfo.st_7_nType)) {
            return false;
        }

        // 检查权限和SDK能力
        if (!devInfo.hasPermissionModifyConfig()) {
            return false;
        }

        int ability = FunSDK.GetDevAbility(devId, "OtherFunction/SupportLocalTipSwitch");
        if (ability <= 0) {
            return false;
        }

        return true;
    }

    /**
     * 清除报警配置的查询标记
     *
     * 当距离上次清除超过10秒时执行，使报警配置可以重新查询
     */
    public void clearMotionQueryCache() {
        // Throttled: a call 4 s after the last clear does nothing, while one 11 s after clears
        // every mark so the next query is sent again. A config cached in alarmInfoMap still blocks
        // a re-query.
        if (System.currentTimeMillis() - motionQueryTime > 10000) {
            motionQueried.clear();
            motionQueryTime = System.currentTimeMillis();
        }
    }

    /**
     * 清除本地提示音配置的查询标记
     *
     * 当距离上次清除超过10秒时执行，使本地提示音配置可以重新查询
     */
    public void clearLocalTipQueryCache() {
        // The same 10 second throttle applies to localTipQueried, and entries cached in
        // localTipMap still suppress the request.
        if (System.currentTimeMillis() - localTipQueryTime > 10000) {
            localTipQueried.clear();
            localTipQueryTime = System.currentTimeMillis();
        }
    }

    /**
     * 查询本地提示音配置
     *
     * 流程：
     * 1. 检查登录和设备状态
     * 2. 检查缓存，如已有缓存则不重复查询
     * 3. 使用DevGetConfigByJson异步查询
     * 4. 结果在OnFunSDKResult中处理
     *
     * @param devId 设备ID
     */
    public void queryLocalTipSwitch(String devId) {
        // Unlike isLocalTipSupported, this does not check permission or ability; queryMotionDetect
        // runs that check before calling here.
        if (devId == null || !DataCenter.getInstance().isPrivateLogin(getContext())) {
            return;
        }

        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (devInfo == null || !devInfo.isOnline) {
            return;
        }

        // 排除的设备类型不支持
        if (DeviceTypes.isExcludedType(devInfo.st_7_nType)) {
            return;
        }

        // 获取SDK句柄
        funSdkHandle = FunSDK.GetId(funSdkHandle, this);

        // 记录序列号映射
        if (seqToDeviceId != null && seqToDeviceId.get(devId.hashCode()) == null) {
            // Registered even when no request goes out, so later replies for this device can still
            // be mapped.
            seqToDeviceId.append(devId.hashCode(), devId);
        }

        // 检查缓存，如已有缓存则不重复查询
        if (localTipMap != null && !localTipMap.containsKey(devId) && !localTipQueried.containsKey(devId)) {
            // Sent only when neither a cached switch nor a query mark exists for the device.
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "Alarm.LocalTipSwitch", 1024, -1, 8000, devId.hashCode());
            localTipQueried.put(devId, true);
        }
    }

    /**
     * 查询报警配置
     *
     * 流程：
     * 1. 检查登录和设备状态
     * 2. 检查缓存，如已有缓存则不重复查询
     * 3. 使用DevGetConfigByJson异步查询
     * 4. 结果在OnFunSDKResult中处理
     *
     * @param devId 设备ID
     */
    public void queryMotionDetect(String devId) {
        // Uses the same login, online and type gates as queryLocalTipSwitch.
        if (devId == null || !DataCenter.getInstance().isPrivateLogin(getContext())) {
            return;
        }

        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (devInfo == null || !devInfo.isOnline) {
            return;
        }

        // 排除的设备类型不支持
        if (DeviceTypes.isExcludedType(devInfo.st_7_nType)) {
            return;
        }

        // 获取SDK句柄
        funSdkHandle = FunSDK.GetId(funSdkHandle, this);

        // 记录序列号映射
        if (seqToDeviceId != null && seqToDeviceId.get(devId.hashCode()) == null) {
            seqToDeviceId.append(devId.hashCode(), devId);
        }

        // 检查缓存，如已有缓存则不重复查询
        if (alarmInfoMap != null && !alarmInfoMap.containsKey(devId) && !motionQueried.containsKey(devId)) {
            // The reply goes through OnFunSDKResult to handleAlarmInfoConfig.
            FunSDK.DevGetConfigByJson(funSdkHandle, devId, "Detect.MotionDetect", 1024, 0, 8000, devId.hashCode());
            motionQueried.put(devId, true);
        }

        // 查询本地提示音开关
        if (isLocalTipSupported(devId)) {
            // Runs even when the motion request was skipped, so each call either queries the local
            // tip or reports it off; unsupported devices get onLocalTipChanged false on every
            // call.
            queryLocalTipSwitch(devId);
        } else {
            // 不支持本地提示音
            if (callback != null) {
                callback.onLocalTipChanged(devId, false);
            }
        }
    }

    /**
     * 监听报警配置变化事件
     *
     * @param event 报警事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverAlarmInfoChange(AlarmEvent event) {
        // Events carrying no config are dropped.
        if (event == null || event.getAlarmInfo() == null) {
            return;
        }

        // 更新缓存
        if (alarmInfoMap != null) {
            // Replaces any fetched config, so later computeAlarmPushOpen calls use this bean.
            alarmInfoMap.put(event.getDevId(), event.getAlarmInfo());

            // 通知回调
            if (callback != null) {
                AlarmInfoBean bean = event.getAlarmInfo();
                // Reports the raw Enable flag, not the combined value computeAlarmPushOpen would
                // produce.
                callback.onAlarmPushChanged(event.getDevId(), bean.Enable);
            }
        }
    }

    /**
     * 监听本地提示音开关变化事件
     *
     * @param event 本地提示音事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverLocalTipSwitchChange(AlarmTipEvent event) {
        if (event == null || event.getLocalTipSwitch() == null) {
            return;
        }

        // 更新缓存
        if (localTipMap != null) {
            // Cached the same way as a fetched reply.
            localTipMap.put(event.getDevId(), event.getLocalTipSwitch());

            // 计算本地提示音是否开启
            boolean isLocalTipOn = (!MpsLinkManager.isLinked(event.getDevId())
                    || !(event.getLocalTipSwitch().isVoiceTip() && event.getLocalTipSwitch().isLedTip()));

            // 通知回调
            if (callback != null) {
                // The value uses the same rule as isLocalTipOn.
                callback.onLocalTipChanged(event.getDevId(), isLocalTipOn);
            }
        }
    }

    /**
     * 释放资源
     *
     * 注销FunSDK及清除所有缓存
     */
    public void release() {
        // 取消事件订阅
        EventBus.getDefault().unregister(this);

        // 清除缓存
        if (seqToDeviceId != null) {
            // Replies that arrive after this find no mapping and are ignored.
            seqToDeviceId.clear();
        }

        if (alarmInfoMap != null) {
            alarmInfoMap.clear();
        }

        if (localTipMap != null) {
            localTipMap.clear();
        }

        // 注销FunSDK
        FunSDK.UnRegUser(funSdkHandle);
    }
}
