/*
 * Loads and saves push notification settings for one device and reports through a PushSettingView.
 * Loading runs a chain of requests through WxPushHandler: system info, system function, device
 * capability, then the Wx alarm state check. A door lock list request runs alongside it;
 * pendingSuccessCount counts the outstanding load calls and isSaving marks a failed load. Saving
 * fires link or unlink, an optional Wx alarm listen call and a door lock push update. pendingCount
 * counts those outstanding calls, and isSaveFailed suppresses the success report after any
 * failure.
 */
package app.pushsetting;

import android.content.Context;
import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;

import java.util.concurrent.atomic.AtomicInteger;

import common.BytesUtils;
import doorlock.DoorlockRemoteManager;
import push.MpsLinkManager;
import app.presenter.ConfigCallback;

public class PushSettingPresenterImpl implements PushSettingPresenter {
    public Context context;

    public SystemFunctionBean systemFunctionBean;

    public PushSettingView view;

    public AtomicInteger pendingCount;

    public AtomicInteger pendingSuccessCount;

    /**
     * Set by the first failed load step. While it is true, later load failures are ignored and
     * save refuses to run; loadSystemInfo and resetAndCheckPush clear it.
     */
    public boolean isSaving = false;
    public boolean isSaveFailed = false;
    public DoorlockRemoteManager deviceManager;

    public SysDevAbilityInfoBean sysDevAbilityInfoBean;

    public SystemInfoBean systemInfoBean;
    public WxPushHandler wxPushHandler;

    public PushSettingPresenterImpl(Context context, PushSettingView view) {
        this.context = context;
        this.view = view;
        wxPushHandler = new WxPushHandler();
        deviceManager = DoorlockRemoteManager.getInstance();
        pendingCount = new AtomicInteger();
        pendingSuccessCount = new AtomicInteger();
    }

    /**
     * An inner class, so every callback shares the presenter's counters, flags and view;
     * SaveCallback and DoorLockListCallback construct it with presenter.super().
     */
    public abstract class BaseCallback<T> implements ConfigCallback<T> {

        @Override
        public void onSuccess(@Nullable T t) {
            // Each load call that incremented pendingSuccessCount decrements it here, and the call
            // that brings it to 0 reloads the view unless a failure already did. For example,
            // loadSystemInfo sets the counter to 0 and then 1 for the door lock list, so that
            // success gives 0 and reloads.
            if (pendingSuccessCount.decrementAndGet() == 0 && !isSaving) {
                view.reload();
            }
        }

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String warnText) {
            // Only the first failure reloads and shows the error; isSaving then blocks repeats
            // until a new load clears it.
            if (!isSaving) {
                isSaving = true;
                view.reload();
                view.handleResult(msg, ex, warnText);
            }
        }
    }

    public final void setDevAbility(String deviceId, int channel) {
        // The ability bean combines the systemInfoBean stored by the first load step with the
        // device type from DataCenter. A true capability result goes on to the push check, and
        // false just reloads the view.
        sysDevAbilityInfoBean = new SysDevAbilityInfoBean(systemInfoBean, deviceId, DataCenter.getInstance().getDeviceNType(deviceId));
        wxPushHandler.getDevCapability(context, sysDevAbilityInfoBean, new ConfigCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean success) {
                if (success) {
                    resetAndCheckPush(deviceId, channel);
                } else {
                    view.reload();
                }
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String warnText) {
                isSaving = true;
                view.reload();
                view.handleResult(msg, ex, warnText);
            }
        });
    }

    public final void loadSystemFunction(String deviceId, int channel) {
        wxPushHandler.requestSystemFunction(deviceId, new ConfigCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean bean) {
                systemFunctionBean = bean;
                setDevAbility(deviceId, channel);
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String warnText) {
                isSaving = true;
                view.reload();
                view.handleResult(msg, ex, warnText);
            }
        });
    }

    @Override
    public void loadSystemInfo(String deviceId, int channel) {
        // The load flags are reset before any request goes out; only the door lock list request is
        // counted at this point, and the system info chain adds its count later in
        // checkPushEnabled.
        view.setLoadingState(true, null);
        isSaving = false;
        pendingSuccessCount.set(0);
        wxPushHandler.requestSystemInfo(deviceId, -1, new ConfigCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(@Nullable SystemInfoBean bean) {
                systemInfoBean = bean;
                loadSystemFunction(deviceId, channel);
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String warnText) {
                isSaving = true;
                view.reload();
                view.handleResult(msg, ex, warnText);
            }
        });
        pendingSuccessCount.incrementAndGet();
        deviceManager.getDoorLockList(deviceId, new DoorLockListCallback(this));
    }

    public class DefaultCallback<T> implements ConfigCallback<T> {
        @Override
        public void onSuccess(@Nullable T t) {
            // Reports save success only when the last outstanding call finishes and none has
            // failed. For example, with the Wx listen call pendingCount starts at 2; the first
            // success leaves 1, and the second leaves 0 and triggers onSaveSuccess.
            if (pendingCount.decrementAndGet() == 0 && !isSaveFailed) {
                view.reload();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String warnText) {
            // Every failure reloads the view and marks the save failed, so a later success cannot
            // report onSaveSuccess. Result 6000 is the one WxPushHandler routes to the LinkDev
            // callback; in that case, with arg1 -221202, push is disabled through MpsLinkManager
            // instead of showing an error.
            isSaveFailed = true;
            view.reload();
            if (msg != null && msg.what == 6000 && msg.arg1 == -221202) {
                MpsLinkManager.disableGooglePush(context);
            } else {
                view.handleResult(msg, ex, warnText);
            }
        }
    }

    public final void resetAndCheckPush(String deviceId, int channel) {
        // Clears the load flag and counter again so the alarm state check counts from 0.
        isSaving = false;
        pendingSuccessCount.set(0);
        checkPushEnabled(deviceId);
    }

    public void checkPushEnabled(String deviceId) {
        int loginType = DataCenter.getInstance().getLoginType(context);
        // Only login type 5 continues. Any other login type, or a shared device below, reloads and
        // reports onSaveResult(false, false) without contacting the device.
        if (loginType != 5) {
            view.reload();
            view.onSaveResult(false, false);
            return;
        }
        boolean isSharedDevice = DataCenter.getInstance().isSharedDevice(deviceId);
        if (!isSharedDevice) {
            // Counts the alarm state check; SaveCallback decrements it on success and on its
            // special-cased failure.
            pendingSuccessCount.incrementAndGet();
            checkWxAlarmState(deviceId);
            return;
        }
        view.reload();
        view.onSaveResult(false, false);
    }

    public final void checkWxAlarmState(String deviceId) {
        wxPushHandler.checkWxAlarmState(deviceId, new SaveCallback(this));
    }

    @Override
    public void save(String deviceId, boolean isPushEnabled, boolean enableWxPush, boolean enableWxListen) {
        // Refuses to save after a failed load or before system function data has arrived, showing
        // the Save_Failed text instead.
        if (isSaving || systemFunctionBean == null) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.setLoadingState(true, FunSDK.TS("Saving"));
        saveSettings(deviceId, isPushEnabled, enableWxPush, enableWxListen);
    }

    public final void saveSettings(String deviceId,boolean isPushEnabled, boolean enableWxPush, boolean enableWxListen) {
        isSaveFailed = false;
        // pendingCount is set to 1 for the link or unlink call and raised to 2 when a Wx listen
        // call is added.
        pendingCount.set(0);
        pendingCount.incrementAndGet();
        if (isPushEnabled) {
            String deviceName = BytesUtils.toText(DataCenter.getInstance().getDeviceByMac(deviceId).st_1_Devname);
            wxPushHandler.linkDevice(context, deviceId, deviceName, new DefaultCallback<>());
        } else {
            wxPushHandler.unlinkDevice(context, deviceId, new DefaultCallback<>());
        }
        if (enableWxPush) {
            pendingCount.incrementAndGet();
            if (enableWxListen) {
                wxPushHandler.openWxAlarmListen(deviceId, new DefaultCallback<>());
            } else {
                wxPushHandler.closeWxAlarmListen(deviceId, new DefaultCallback<>());
            }
        }
        // Sends the view's current toggle state, not the isPushEnabled argument;
        // ToggleRollbackCallback flips the toggle back if this fails.
        deviceManager.setDoorLockPush(deviceId, view.isPushEnabled(), new ToggleRollbackCallback(this));
    }

    @Override
    public void onDestroy() {
        wxPushHandler.release();
    }
}
