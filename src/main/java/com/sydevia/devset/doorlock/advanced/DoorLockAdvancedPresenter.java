/*
 * Loads a door lock's advanced settings from the device in two phases and writes back only the
 * settings the user changed. onConfigLoaded first asks for system capabilities and system info;
 * once both arrive, loadDeviceSettings sends the remaining requests, choosing the optional ones
 * from the capability flags. Each result callback stores its bean in a public field and pushes a
 * value to the view. The pendingLoads and pendingSaves counters let the view refresh once, after
 * the last reply, while loadFailed and saveFailed limit each round to one error report. Saving
 * needs a finished load, because applySettings edits the stored beans in place and sends them back
 * to the device.
 */
package com.sydevia.devset.doorlock.advanced;

import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.doorlock.DoorLockConfigModel;
import app.doorlock.DoorLockListener;
import app.doorlock.DoorLockView;
import app.presenter.ConfigCallback;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiWakeupBean;
import com.mobile.main.DataCenter;
import devtype.DeviceTypes;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DoorLockAdvancedPresenter implements DoorLockListener {

    public Context context;
    public DoorLockView view;
    public DoorLockConfigModel model;

    // SDK数据
    public SystemInfoBean systemInfo;
    /**
     * Indexed by channel; applySettings edits the entry for the channel and then sends the whole
     * list.
     */
    public List<SimplifyEncodeBean> encodeList;
    public EncodeCapabilityBean encodeCapability;
    public List<StorageInfoBean> storageInfos;
    @Nullable
    public List<RecordParamBean> recordParams;
    public SystemFunctionBean systemFunction;
    public NetworkPmsBean networkPms;
    @Nullable
    public CapturePriorityBean capturePriority;
    @Nullable
    public WifiWakeupBean wifiWakeup;
    @Nullable
    public NetWorkPushMsg pushMsg;
    public AlarmInfoBean alarmInfo;
    public NetWorkSetEnableVideo videoEnable;
    public List<StorageSnapshot> storageSnapshots;
    public boolean hasSdCard;
    // 异步处理
    public AtomicInteger pendingLoads;
    /**
     * Set by the first failed load so that only one error is reported; while set, later successes
     * do not finish loading and onConfigSaved refuses to save.
     */
    public boolean loadFailed = false;
    /**
     * Number of save requests still in flight in the current applySettings round.
     */
    public AtomicInteger pendingSaves;
    public boolean saveFailed = false;
    /**
     * Becomes true only when every settings request has replied; onConfigSaved rejects saves until
     * then, and any failed save clears it again.
     */
    public boolean initialized = false;
    /** Device and channel of the last load, loaded again after a failed save. */
    public String loadedDevId;
    public int loadedChannel;


    public DoorLockAdvancedPresenter(Context context, DoorLockView view) {
        this.context = context;
        this.view = view;
        model = new DoorLockConfigModel();
        pendingLoads = new AtomicInteger();
        pendingSaves = new AtomicInteger();
    }

    @Override
    public void onConfigLoaded(final String devId, final int channel) {
        // 加载中
        view.setLoadingState(true, null);
        loadFailed = false;
        initialized = false;
        loadedDevId = devId;
        loadedChannel = channel;
        // Both capability requests count down the same counter, so whichever replies second starts
        // loadDeviceSettings, and systemFunction is in place before its flags are read.
        pendingLoads.set(2);
        // 先获取系统能力与系统信息，两者都返回后再加载其余配置
        model.requestSystemFunction(devId, new ConfigCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean result) {
                systemFunction = result;

                if (pendingLoads.decrementAndGet() == 0 && !loadFailed) {
                    loadDeviceSettings(devId, channel);
                }
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
                // If one request fails, the other one's later success sees loadFailed and does not
                // go on to load the settings.
                if (!loadFailed) {
                    loadFailed = true;
                    view.reload();
                    view.handleResult(msg, ex, error);
                }
            }
        });


        model.requestSystemInfo(devId, channel, new ConfigCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(@Nullable SystemInfoBean result) {
                systemInfo = result;

                if (pendingLoads.decrementAndGet() == 0 && !loadFailed) {
                    loadDeviceSettings(devId, channel);
                }
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
                if (!loadFailed) {
                    loadFailed = true;
                    view.reload();
                    view.handleResult(msg, ex, error);
                }
            }
        });
    }

    /**
     * 加载设置
     *
     * @param devId 设备ID
     */
    public final void loadDeviceSettings(final String devId, final int channel) {

        // Replaces the capability-phase count with a new count: each request below is added just
        // before it is sent, and the ResultCallback that answers it subtracts it again. With no
        // optional feature supported this comes to 6 requests, and with all four supported it
        // comes to 10.
        pendingLoads.set(0);
        loadFailed = false;

        pendingLoads.incrementAndGet();
        // 编码配置
        model.getSimplifyEncode(devId, new EncodeQualityCallback(this, channel));
        pendingLoads.incrementAndGet();
        model.getEncodeCapability(devId, new EncodeCapabilityCallback(this));
        // 存储信息
        pendingLoads.incrementAndGet();
        model.getStorageInfo(devId, new StorageCallback(this, channel, devId));
        pendingLoads.incrementAndGet();
        // 推送配置
        model.getPms(devId, new NetworkPmsCallback(this));

        // 抓拍优先级
        if (systemFunction.OtherFunction.SupportCapturePriority) {
            pendingLoads.incrementAndGet();
            model.getCapturePriority(devId, new CapturePriorityCallback(this));
        }

        // Wi-Fi智能唤醒
        if (systemFunction.OtherFunction.SupportWifiSmartWakeup) {
            pendingLoads.incrementAndGet();
            model.getWifiWakeup(devId, new WifiWakeupCallback(this));
        }
        // 低电量推送
        if (systemFunction.OtherFunction.SupportPushLowBatteryMsg) {
            pendingLoads.incrementAndGet();
            model.getPushMsg(devId, new PushMsgCallback(this));
        }

        // PIR报警配置
        if (systemFunction.OtherFunction.SupportPirAlarm) {
            pendingLoads.incrementAndGet();
            // Requested for index 0, not for the channel argument; applySettings writes it back to
            // the same index 0.
            model.getAlarmPir(devId, 0, new AlarmInfoCallback(this));
        }

        pendingLoads.incrementAndGet();
        // 录像使能
        model.getEnableVideo(devId, new VideoEnableCallback(this));

        pendingLoads.incrementAndGet(); // 抓图配置
        model.getStorageSnapshot(devId, new SnapshotCallback(this, channel));
    }


    /**
     * 应用设置
     *
     * @param devId 设备ID
     * @param settings 界面上的设置
     */
    public final void applySettings(final String devId, final int channel, AdvancedSettings settings) {

        // Each save round starts with clean counters; the SaveCallbacks created below count
        // pendingSaves down again.
        saveFailed = false;
        pendingSaves.set(0);
        boolean hasChanges = false;

        // 检查是否需要保存编码配置
        int currentQuality = encodeList.get(channel).MainFormat.Video.Quality;
        // The device stores quality starting at 1 and the screen starts at 0. For example, screen
        // level 2 becomes device quality 3, and a device value already equal to 3 causes no write.
        if (currentQuality != settings.recordSettings.mainQuality + 1) {
            encodeList.get(channel).MainFormat.Video.Quality = settings.recordSettings.mainQuality + 1;
            // The extra stream is given the same quality as the main stream.
            encodeList.get(channel).ExtraFormat.Video.Quality = encodeList.get(channel).MainFormat.Video.Quality;
            hasChanges = true;
        }

        // 检查是否需要保存抓图画质
        if (systemFunction.OtherFunction.SupportSetSnapFormat && encodeList.get(channel).SnapFormat.Video.Quality != settings.snapSettings.snapQuality + 1) {
            encodeList.get(channel).SnapFormat.Video.Quality = settings.snapSettings.snapQuality + 1;
            hasChanges = true;
        }

        // Main and snapshot quality changes share a single setSimplifyEncode request, which
        // carries the whole list.
        if (hasChanges) {
            pendingSaves.incrementAndGet();
            model.setSimplifyEncode(devId, encodeList, new SaveCallback<>());
        }

        // 检查是否需要保存录制延时
        if (alarmInfo != null && alarmInfo.EventHandler.RecordLatch != settings.recordSettings.recordLatch) {
            alarmInfo.EventHandler.RecordLatch = settings.recordSettings.recordLatch;
            pendingSaves.incrementAndGet();
            model.setAlarmPir(devId, 0, alarmInfo, new SaveCallback<>());
        }

        // 检查是否需要保存录制使能
        if (videoEnable.Enable != settings.recordSettings.recordEnabled) {
            videoEnable.Enable = settings.recordSettings.recordEnabled;
            pendingSaves.incrementAndGet();
            model.setEnableVideo(devId, videoEnable, new SaveCallback<>());
        }

        // 检查是否需要保存抓拍类型
        if (capturePriority != null && capturePriority.Type != settings.snapSettings.captureType) {
            capturePriority.Type = settings.snapSettings.captureType;
            pendingSaves.incrementAndGet();
            model.setCapturePriority(devId, capturePriority, new SaveCallback<>());
        }

        // 检查是否需要保存抓拍方式
        if (!storageSnapshots.get(channel).SnapMode.equals(settings.snapSettings.manualSnap ? "ManualSnap" : "ClosedSnap")) {
            storageSnapshots.get(channel).SnapMode = settings.snapSettings.manualSnap ? "ManualSnap" : "ClosedSnap";
            pendingSaves.incrementAndGet();
            model.setStorageSnapshot(devId, storageSnapshots, new SaveCallback<>());
        }


        // 检查是否需要保存推送间隔
        if (networkPms.PushInterval != settings.pushSettings.pushInterval) {
            networkPms.PushInterval = settings.pushSettings.pushInterval;
            pendingSaves.incrementAndGet();
            model.setPms(devId, networkPms, new SaveCallback<>());
        }

        // 检查是否需要保存Wi-Fi唤醒类型
        if (wifiWakeup != null && wifiWakeup.Type != settings.pushSettings.wifiType) {
            wifiWakeup.Type = settings.pushSettings.wifiType;
            pendingSaves.incrementAndGet();
            model.setWifiWakeup(devId, wifiWakeup, new SaveCallback<>());
        }

        // 检查是否需要保存低电提醒
        if (pushMsg != null && pushMsg.BatteryLow.Enable != settings.pushSettings.batteryLowEnabled) {
            // The new value is also recorded for this device through DeviceTypes, alongside the
            // device write.
            pushMsg.BatteryLow.Enable = settings.pushSettings.batteryLowEnabled;
            DeviceTypes.setBatteryLowEnabled(context, devId, settings.pushSettings.batteryLowEnabled);
            pendingSaves.incrementAndGet();
            model.setPushMsg(devId, pushMsg, new SaveCallback<>());
        }

        // 没有需要保存的配置
        if (pendingSaves.get() == 0) {
            view.reload();
            view.hideLoading();
        }
    }

    @Override
    public void onConfigSaved(final String devId, final int channel, @NonNull AdvancedSettings settings) {

        // applySettings reads the beans filled by a completed load, so a save is refused if the
        // load failed or has not finished.
        if (loadFailed || !initialized) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.setLoadingState(true, FunSDK.TS("Saving"));

        // Device types that need waking are woken first; the settings are applied only after the
        // wake succeeds, and nothing is sent if it fails.
        if (DeviceTypes.needsWakeUp(DataCenter.getInstance().getDeviceNType(devId))) { // 是否需要唤醒
            model.wakeUpDevice(devId, new ConfigCallback<Object>() {

                @Override
                public void onSuccess(@Nullable Object result) {
                    applySettings(devId, channel, settings);
                }

                @Override
                public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
                    view.reload();
                    view.handleResult(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            applySettings(devId, channel, settings);
        }
    }

    // 资源释放
    @Override
    public void onDestroy() {
        model.release();
    }

    /**
     * An inner class, so subclasses in other files pass the presenter with presenter.super(). The
     * last successful reply marks the presenter initialized and refreshes the view, and only the
     * first failure is reported.
     */
    public abstract class ResultCallback<T> implements ConfigCallback<T> {
        @Override
        public void onSuccess(@Nullable T result) {
            if (pendingLoads.decrementAndGet() == 0 && !loadFailed) {
                initialized = true;
                view.reload();
            }
        }

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
            if (!loadFailed) {
                loadFailed = true;
                view.reload();
                view.handleResult(msg, ex, error);
            }
        }
    }

    /**
     * Counts a write down; the last success ends loading, but only if no write in the round has
     * failed.
     */
    public class SaveCallback<T> implements ConfigCallback<T> {
        @Override
        public void onSuccess(@Nullable T result) {
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.reload();
                view.hideLoading();
            }
        }

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
            // The loaded beans were edited before sending and no longer match the device, so they
            // are loaded again.
            initialized = false;
            // Only the first failed write reports and reloads, using the device and channel stored
            // by onConfigLoaded.
            if (!saveFailed) {
                saveFailed = true;
                view.reload();
                view.handleResult(msg, ex, error);
                onConfigLoaded(loadedDevId, loadedChannel);
            }
        }
    }
}
