/*
 * Loads and saves a device's notification settings for a view. loadDevice runs a chain: a
 * system-info read, then a system-function read whose flags decide which optional reads (ring
 * control, force-dismantle switch) start, then a WeChat or LINE push-state check chosen by login
 * type. Load callbacks count down pendingRetries and clear the loading state through view.reload()
 * at zero when no load failure was seen. saveSettings starts every write at once, counts them in
 * pendingTasks and calls onSaveSuccess when all succeed. The beans kept from the load are changed
 * and written back on save, so saving needs a completed load.
 */
package app.pushsetting2;

import android.content.Context;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.idr.DevRingControlBean;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;

import java.util.concurrent.atomic.AtomicInteger;

import app.presenter.ConfigCallback;
import app.util.PreferenceHelper;
import common.BytesUtils;
import push.MpsLinkManager;

public class NoticePresenterImpl implements NoticePresenter {

    private Context context;
    private NoticeView view;
    private PushSettingModel model;

    /**
     * Counts save requests still outstanding from one saveAll; reset at each save and counted down
     * by DefaultCallback successes and by the LINE bind dialog button.
     */
    private AtomicInteger pendingTasks;
    /**
     * Raised once for each push-state check or optional read that is started. The loading state is cleared when it
     * falls back to zero with no load failure.
     */
    private AtomicInteger pendingRetries;

    // states
    private SystemInfoBean systemInfo;
    /**
     * Set only by a successful function read that returned data; saveSettings refuses to save
     * while it is null.
     */
    private SystemFunctionBean systemFunction;
    /**
     * The bean read during load is reused for saving: saveDevRingControl sets its enable flag and
     * writes the whole bean back, and skips the write when it is null.
     */
    private DevRingControlBean devRingControl;
    private ForceDismantleSwitchBean forceDismantleSwitch;

    // flags
    private boolean loadFailed = false;
    /**
     * Set by any save failure and reset at each saveAll; it stops onSaveSuccess when the count
     * later reaches zero.
     */
    private boolean saveFailed = false;

    public NoticePresenterImpl(Context context, NoticeView view) {
        this.context = context;
        this.view = view;
        model = new PushSettingModel();

        pendingTasks = new AtomicInteger();
        pendingRetries = new AtomicInteger();
    }

    /**
     * Second step of the load chain. On success with data, each supported optional feature starts
     * its read, raising pendingRetries, before dispatchPush runs, so dispatchPush's zero check
     * already sees them; with null data no optional read starts but push dispatch still runs.
     * Failure marks the load failed and reports the error.
     */
    private void fetchSystemFunction(final String devSn, final int channel) {
        model.requestSystemFunction(devSn, new ConfigCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean data) {
                if (data != null) {
                    systemFunction = data;
                    if (data.OtherFunction.SupportDevRingControl) {
                        fetchDevRingControl(devSn);
                    }
                    if (data.OtherFunction.SupportForceDismantleSwitch) {
                        fetchForceDismantleSwitch(devSn);
                    }
                }
                dispatchPush(devSn);
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String data) {
                loadFailed = true;
                view.reload();
                view.handleResult(msg, ex, data);
            }
        });
    }

    private void fetchDevRingControl(String devSn) {
        pendingRetries.incrementAndGet();
        model.getDevRingControl(devSn, new DevRingControlCallback());
    }

    private void fetchForceDismantleSwitch(String devSn) {
        pendingRetries.incrementAndGet();
        model.getForceDismantleSwitch(devSn, new ForceDismantleCallback());
    }

    /**
     * Login type 8 pairs with the LINE check and 5 with the WeChat check, each only when the app
     * config enables it; any other type starts no check. If nothing is pending afterwards, for
     * example no optional features and login type 5 without WeChat support, the loading state is
     * cleared here because no callback will do it.
     */
    private void dispatchPush(String devSn) {
        int loginType = DataCenter.getInstance().getLoginType(context);
        if (loginType == 8) {
            if (AppConfig.isSupported(context, "SUPPORT_LINE_PUSH")) {
                enableLinePush(devSn);
            }
        } else if (loginType == 5) {
            if (AppConfig.isSupported(context, "SUPPORT_WECHAT_PUSH")) {
                enableWechatPush(devSn);
            }
        }
        if (pendingRetries.get() == 0 && !loadFailed) {
            view.reload();
        }
    }

    /**
     * Repeats the login-type test so a call under another login type reports LINE as unsupported
     * instead of starting a check; the counter is raised before the request so the callback's
     * count-down matches it.
     */
    private void enableLinePush(String devSn) {
        if (DataCenter.getInstance().getLoginType(context) != 8) {
            view.reload();
            view.onLinePushResult(false, false);
            return;
        }

        pendingRetries.incrementAndGet();
        checkLinePushState(devSn);
    }

    private void enableWechatPush(String devSn) {
        if (DataCenter.getInstance().getLoginType(context) != 5) {
            view.reload();
            view.onWechatPushResult(false, false);
            return;
        }

        pendingRetries.incrementAndGet();
        checkWechatPushState(devSn);
    }

    /**
     * Shared load callback. Success counts pendingRetries down and clears loading at zero unless a
     * load failure was seen. Failure does not count down; it sets loadFailed and reports only the
     * first failure, so later failures in the same load stay silent.
     */
    private abstract class PushCallbackBase<T> implements ConfigCallback<T> {

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String data) {
            if (!loadFailed) {
                loadFailed = true;
                view.reload();
                view.handleResult(msg, ex, data);
            }
        }

        @Override
        public void onSuccess(@Nullable T data) {
            if (pendingRetries.decrementAndGet() == 0) {
                if (!loadFailed) {
                    view.reload();
                }
            }
        }
    }

    private class WechatPushCallback extends PushCallbackBase<Object> {

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String data) {
            // this error code is reported as supported but not turned on
            if (msg != null && msg.arg1 == -604600) {
                // Counted down like a success, and the view learns WeChat push is supported but
                // off rather than getting an error.
                if (pendingRetries.decrementAndGet() == 0) {
                    view.reload();
                }
                view.onWechatPushResult(true, false);
            } else {
                super.onFailure(msg, ex, data);
            }
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // Count down first, then report WeChat push as supported and open.
            super.onSuccess(data);
            view.onWechatPushResult(true, true);
        }
    }

    private class LinePushCallback extends PushCallbackBase<Object> {

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String data) {
            // this error code is reported as supported but not turned on
            if (msg != null && msg.arg1 == -604602) {
                // Counted down like a success, and the view learns LINE push is supported but off
                // rather than getting an error.
                if (pendingRetries.decrementAndGet() == 0) {
                    view.reload();
                }
                view.onLinePushResult(true, false);
            } else {
                super.onFailure(msg, ex, data);
            }
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            super.onSuccess(data);
            view.onLinePushResult(true, true);
        }
    }

    private void checkLinePushState(String devSn) {
        model.checkLinePushState(devSn, new LinePushCallback());
    }

    private void checkWechatPushState(String devSn) {
        model.checkWechatPushState(devSn, new WechatPushCallback());
    }

    /**
     * Stores the read bean even when null, which later skips the ring-control write; the view is
     * told the current state only for non-null data.
     */
    private class DevRingControlCallback extends PushCallbackBase<DevRingControlBean> {

        @Override
        public void onSuccess(@Nullable DevRingControlBean data) {
            super.onSuccess(data);
            devRingControl = data;
            if (data != null) {
                view.onDevRingControlLoaded(data.isEnable());
            }
        }
    }

    private class ForceDismantleCallback extends PushCallbackBase<ForceDismantleSwitchBean> {

        @Override
        public void onSuccess(@Nullable ForceDismantleSwitchBean data) {
            super.onSuccess(data);
            forceDismantleSwitch = data;
            if (data != null) {
                view.onForceDismantleLoaded(data.isEnable());
            }
        }
    }

    /**
     * Entry point of the load chain: shows loading with no message, requests system info, and
     * continues to fetchSystemFunction only on success.
     */
    @Override
    public void loadDevice(final String devSn, final int channel) {
        view.setLoadingState(true, null);

        model.requestSystemInfo(devSn, -1, new ConfigCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(@Nullable SystemInfoBean data) {
                // Stored even when null; the chain continues either way.
                systemInfo = data;
                fetchSystemFunction(devSn, channel);
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String data) {
                loadFailed = true;
                view.reload();
                view.handleResult(msg, ex, data);
            }
        });

        // Apart from the reads, a device remembered in preferences as linked under "device_push_"
        // plus its serial is linked again with no callback, so that result touches no counter; the
        // serial is also the key for the device lookup.
        String deviceInfoName = "device_push_" + devSn;
        boolean linked = PreferenceHelper.getInstance(context).getBoolean(deviceInfoName, false);
        if (linked) {
            String devName = BytesUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(devSn).st_1_Devname);
            model.linkDevice(context, devSn, devName, null);
        }
    }

    /**
     * Save callback for opening LINE push. The reply string is parsed; if its data field says push
     * is open but no third-platform account is bound, a confirm dialog is shown and the task is
     * counted down only when the user presses its button, which delays onSaveSuccess until then.
     * Any other reply, or a parse error, takes the normal DefaultCallback success path.
     */
    private class LinePushSwitchCallback extends DefaultCallback<Object> {

        private class BindLineClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Same completion test as DefaultCallback.onSuccess, run when the dialog button is
                // pressed.
                if (pendingTasks.decrementAndGet() == 0) {
                    if (!saveFailed) {
                        view.reload();
                        view.onSaveSuccess();
                    }
                }
            }
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            try {
                JSONObject jsonObject = JSON.parseObject((String) data);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("data")) {
                        String dataJson = jsonObject.getString("data");
                        if (!StringUtils.isStringNULL(dataJson)) {
                            LinePushSwitchBean bean = JSON.parseObject(dataJson, LinePushSwitchBean.class);
                            if (bean != null) {
                                if (bean.isOpen()) {
                                    if (!bean.isBindThirdPlatform()) {
                                        CommonDialogs.showConfirmDialog(context, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), new BindLineClickListener());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fall back
            super.onSuccess(data);
        }
    }

    /**
     * Writes only if the load stored a bean, and raises the count only then, so a skipped write
     * does not hold the save open.
     */
    private void saveDevRingControl(String devSn, boolean enable) {
        if (devRingControl != null) {
            pendingTasks.incrementAndGet();
            devRingControl.setEnable(enable);
            model.setDevRingControl(devSn, devRingControl, new DefaultCallback<>());
        }
    }

    private void saveForceDismantleSwitch(String devSn, boolean enable) {
        if (forceDismantleSwitch != null) {
            pendingTasks.incrementAndGet();
            forceDismantleSwitch.setEnable(enable);
            model.setForceDismantleSwitch(devSn, forceDismantleSwitch, new DefaultCallback<>());
        }
    }

    /**
     * Starts every write without waiting, raising the count once per request. Example: linked
     * true, WeChat changed, LINE unchanged, ring-control bean loaded, no dismantle bean gives
     * link, WeChat and ring writes, count 3, and onSaveSuccess after the third success. The link
     * or unlink request is always sent, so the count is at least 1.
     */
    private void saveAll(final String devSn, boolean linked, boolean changeWechatPush, boolean wechatPush, boolean changeLinePush, boolean linePush, boolean devRingControl, boolean forceDismantleSwitch) {
        // Reset for each save so a failure in an earlier save does not block this one.
        saveFailed = false;
        pendingTasks.set(0);

        pendingTasks.incrementAndGet();
        if (linked) {
            String devName = BytesUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(devSn).st_1_Devname);
            model.linkDevice(context, devSn, devName, new DefaultCallback<>());
        } else {
            model.unlinkDevice(context, devSn, new DefaultCallback<>());
        }

        if (changeWechatPush) {
            pendingTasks.incrementAndGet();
            if (wechatPush) {
                model.openWechatAlarm(devSn, new DefaultCallback<>());
            } else {
                model.closeWechatAlarm(devSn, new DefaultCallback<>());
            }
        }

        if (changeLinePush) {
            pendingTasks.incrementAndGet();
            if (linePush) {
                model.openLinePushAlarm(devSn, new LinePushSwitchCallback());
            } else {
                model.closeLinePushAlarm(devSn, new DefaultCallback<>());
            }
        }

        saveDevRingControl(devSn, devRingControl);
        saveForceDismantleSwitch(devSn, forceDismantleSwitch);
    }

    @Override
    public void saveSettings(final String devSn, boolean linked, boolean changeWechatPush, boolean wechatPush, boolean changeLinePush, boolean linePush, boolean devRingControl, boolean forceDismantleSwitch) {
        // Saving needs a completed load, because the written beans and the function data come from
        // it.
        if (loadFailed || systemFunction == null) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.setLoadingState(true, FunSDK.TS("Saving"));

        saveAll(devSn, linked, changeWechatPush, wechatPush, changeLinePush, linePush, devRingControl, forceDismantleSwitch);
    }

    /**
     * Save callback shared by the writes: each success counts pendingTasks down, and the last one,
     * with no failure seen, clears loading and reports success. Failure does not count down; it
     * marks the save failed and clears loading.
     */
    private class DefaultCallback<T> implements ConfigCallback<T> {
        @Override
        public void onSuccess(@Nullable T data) {
            if (pendingTasks.decrementAndGet() == 0) {
                if (!saveFailed) {
                    view.reload();
                    view.onSaveSuccess();
                }
            }
        }

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String data) {
            saveFailed = true;
            view.reload();

            // msg.what 6000 is the link-device result in the model's dispatch; with this arg1
            // Google push is turned off instead of showing an error.
            if (msg != null && msg.what == 6000 && msg.arg1 == -221202) {
                MpsLinkManager.disableGooglePush(context);
            } else {
                view.handleResult(msg, ex, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        model.release();
    }
}
