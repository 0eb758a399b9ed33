/*
 * Decides, per device, whether to warn the user about its cellular data plan before a flow
 * continues, and reports the outcome through ResultCallback. showFlowTipsIfNeeded first answers
 * from the cached capability bean and falls back to queryFlowInfo, which requests fresh config
 * from DeviceCapabilityManager and applies the same rules to the returned map. Either path may
 * show a confirm dialog or open the cloud web page with the device id and goods type. Separately,
 * scheduleVideoWatch posts one VideoWatchTask per device on the main looper, tracked in the
 * handlers and runnables maps, and stopVideoWatch cancels it. The flowSessionHeld flag keeps each
 * ActivityTracker.resumeSession matched by one releaseSession.
 */
package push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.context.ActivityTracker;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.dialog.CommonDialogs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FlowTipManager {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    public static FlowTipManager instance = null;

    /**
     * Per-device main-looper Handler and pending VideoWatchTask, both created lazily by
     * scheduleVideoWatch; a non-null entry in both maps means a watch is scheduled.
     */
    public HashMap<String, Handler> handlers;
    public HashMap<String, Runnable> runnables;

    /**
     * Serials recorded by markChecked; only key presence matters, since the stored value is always
     * true.
     */
    public Map<String, Boolean> checkedDevices = new HashMap<>();
    
    /**
     * All three are detached by release; of these, only flowCallback is assigned in this class, by
     * queryFlowInfo.
     */
    public DataCallback deviceCallback;
    public DataCallback cellularCallback;
    public DataCallback flowCallback;
    /**
     * True between queryFlowInfo's resumeSession and its matching releaseSession, so a session is
     * not released twice or left open when a request is replaced.
     */
    private boolean flowSessionHeld;

    public static FlowTipManager getInstance() {
        if (instance == null) {
            synchronized (FlowTipManager.class) {
                if (instance == null) {
                    instance = new FlowTipManager();
                }
            }
        }
        return instance;
    }

    public void showFlowTips(String devId, Context context, ResultCallback callback) {
        showFlowTipsIfNeeded(devId, context, false, callback);
    }

    /**
     * onResult(true, false) lets the caller continue, and an illegal-user dialog ends with
     * onResult(false, true). A blank devId or a null context continues at once without any lookup.
     */
    public void showFlowTipsIfNeeded(String devId, Context context, boolean gotoLeapPageIfNeeded, ResultCallback callback) {
        if (StringUtils.isStringNULL(devId) || context == null) {
            if (callback != null) {
                callback.onResult(true, false);
            }
            return;
        }
        try {
            // The cached capabilities may be stale; only the cases they can settle are answered
            // here, and the rest fall through to queryFlowInfo.
            SysDevAbilityInfoBean devAbility = DeviceCapabilityManager.getInstance().getDeviceAbility(context, devId);
            if (devAbility != null) {
                // A missing caps.allowed defaults to allowed; when it is false, the caller is told
                // to finish only after the user confirms the dialog.
                if (!devAbility.isConfigSupport("caps.allowed", true)) {
                    CommonDialogs.showConfirmDialog(context, FunSDK.TS("TR_Is_Illegal_User"),
                            view -> callback.onResult(false, true));
                    return;
                }
                // Without cellular support there is nothing to check, so the flow continues.
                if (!devAbility.isConfigSupport("net.cellular.support", false)) {
                    if (callback != null) {
                        callback.onResult(true, false);
                    }
                    return;
                }
                // Stays 0 when the stored value fails the int cast, and that value goes on to the
                // checks below; providers 3 and 4 skip every flow tip.
                int cellularProvider = 0;
                try {
                    cellularProvider = (int) devAbility.getConfig("net.cellular.provider", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cellularProvider == 3 || cellularProvider == 4) {
                    if (callback != null) {
                        callback.onResult(true, false);
                    }
                    return;
                }
                if (devAbility.isConfigSupport("net.cellular.enable", false)) {
                    // Expiration is in epoch seconds, compared with the current time divided by
                    // 1000; a value of 0 or below passes as valid here, while a past timestamp
                    // falls through to queryFlowInfo.
                    long expirationTime = Long.parseLong(devAbility.getConfig("net.cellular.expirationtime", "0").toString());
                    if (expirationTime <= 0 || (expirationTime - (System.currentTimeMillis() / 1000)) > 0) {
                        // 有效期内
                        float flowUsed = SysDevAbilityInfoBean.getUsedFlow(devAbility);
                        float totalFlow = SysDevAbilityInfoBean.getTotalFlow(devAbility);
                        // Only a plan with flow left is settled from the cache; used-up flow goes
                        // to the network query, which shows the run-out tip.
                        if (flowUsed < totalFlow) {
                            // 剩余流量
                            if (totalFlow >= 20) {
                                // 流量大于等于20
                                if (callback != null) {
                                    callback.onResult(true, false);
                                }
                                return;
                            }
                            String flowTip = null;
                            // The last prompt time is shared with queryFlowInfo under the same
                            // preference key, so the 80 and 90 percent tips appear at most once
                            // per calendar day across both paths.
                            long showTipsTime = PreferenceHelper.get(context).getLong("flow_run_over_show_tips_time_" + devId);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(showTipsTime);
                            if (!DateUtil.isSameDay(calendar, Calendar.getInstance())) {
                                // 同一天彈窗一次
                                if (totalFlow > 0) {
                                    // The totalFlow > 0 guard prevents dividing by zero. Example:
                                    // 9.5 of 10 gives 0.95 and the 90 percent tip, 8.5 gives the
                                    // 80 percent tip, and exactly 8 gives 0.8 and no tip.
                                    float parsent = flowUsed / totalFlow;
                                    if (parsent > 0.9f) {
                                        flowTip = FunSDK.TS("TR_Flow_Run_90_Percent");
                                    } else if (parsent > 0.8f) {
                                        flowTip = FunSDK.TS("TR_Flow_Run_80_Percent");
                                    }
                                }
                                // Stamped whenever the day has changed, even when no tip was
                                // chosen, so crossing 80 percent later that day is not reported
                                // until the next day.
                                PreferenceHelper.get(context).putLong("flow_run_over_show_tips_time_" + devId, System.currentTimeMillis());
                            }
                            // A tip is shown only for devices with cloud web permission; otherwise
                            // the flow just continues.
                            if (flowTip == null || !DataCenter.getInstance().hasCloudWebPermission(devId)) {
                                if (callback != null) {
                                    callback.onResult(true, false);
                                }
                            } else if (!DataCenter.isInHashListA()) {
                                // Confirming marks the device and opens the cloud web page;
                                // cancelling continues the flow through closeWithResult.
                                CommonDialogs.showConfirmCancelDialog(context, FunSDK.TS(flowTip), v -> {
                                    // 前往购买
                                    DeviceCapabilityManager.getInstance().markFlag(devId);
                                    // The page class follows AppUtils.isNewCloudWeb, and an
                                    // offline device also gets routing set to iccid.
                                    Intent intent = null;
                                    if(AppUtils.isNewCloudWeb()){
                                        new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_TIPS).send();
                                        intent = new Intent(context, CloudWebActivity.class);
                                        intent.putExtra("INTENT_PARAMS_FROM", "tipsManager");
                                    }else{
                                        intent = new Intent(context, OldCloudWebActivity.class);
                                    }
                                    intent.putExtra("devId", devId);
                                    intent.putExtra("goodsType", "net.cellular");
                                    if(!DataCenter.getInstance().getDeviceByIdHash(devId.hashCode()).isOnline){
                                        intent.putExtra("routing", "iccid");//离线租户跳转到新云存也走iccid流程
                                    }
                                    context.startActivity(intent);
                                }, view -> closeWithResult(callback, view));
                            }
                            // Requests fresh capabilities for later calls; the result of this call
                            // is already decided.
                            DeviceCapabilityManager.getInstance().requestDeviceCapability(context, devId);
                            return;
                        }
                    }
                }
                // Reached when cellular is not enabled, the plan has expired, or the flow is used
                // up; the fresh request decides these cases.
                queryFlowInfo(context, devId, gotoLeapPageIfNeeded, callback);
            } else {
                // No cached capabilities yet, so every rule is applied to the network response.
                queryFlowInfo(context, devId, gotoLeapPageIfNeeded, callback);
            }
        } catch (Exception e) {
            // Exceptions are only logged, and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * The clicked view is ignored, and the result is always continue without finishing.
     */
    public static void closeWithResult(ResultCallback callback, View view) {
        callback.onResult(true, false);
    }

    /**
     * Each call supersedes the previous request. onSuccess applies the cached rules again to the
     * returned map and adds the expired, unpurchased and run-out cases.
     */
    public final void queryFlowInfo(Context context, String devId, boolean gotoLeapPageIfNeeded, ResultCallback callback) {
        // Paired with releaseSession at the start of onData, or when superseded or released.
        if (flowSessionHeld) {
            // Ends the session of a request still in flight before opening a new one, so resume
            // and release counts stay equal.
            ActivityTracker.releaseSession();
        }
        ActivityTracker.resumeSession();
        flowSessionHeld = true;
        // Removes the previous callback from DeviceCapabilityManager before the field is replaced.
        DeviceCapabilityManager.getInstance().removeCallback(flowCallback);
        flowCallback = new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // A superseded or released callback no longer equals flowCallback, so it cannot
                // release a session owned by a newer request.
                if (flowCallback == this && flowSessionHeld) {
                    flowSessionHeld = false;
                    ActivityTracker.releaseSession();
                }
                // A null map carries nothing to check, so the flow continues.
                if (data == null) {
                    if (callback != null) {
                        callback.onResult(true, false);
                    }
                    return;
                }
                // Only a Boolean false blocks; a missing key or a non-Boolean value lets the
                // checks go on.
                if (data.containsKey("caps.allowed")) {
                    Object allowedValue = data.get("caps.allowed");
                    if (allowedValue instanceof Boolean && !((boolean) allowedValue)) {
                        CommonDialogs.showConfirmDialog(context, FunSDK.TS("TR_Is_Illegal_User"),
                                view -> callback.onResult(false, true));
                        return;
                    }
                }
                // A missing net.cellular.support key continues the flow; when the key is present,
                // its value is cast to boolean.
                if (data.containsKey("net.cellular.support")) {
                    if (!((boolean) data.get("net.cellular.support"))) {
                        callback.onResult(true, false);
                        return;
                    }
                    // dialogContinue is what cancelling the tip reports to the caller: true lets
                    // the flow proceed, and false stops it.
                    boolean dialogContinue = false;
                    String flowTip = null;
                    boolean is4gDev = data.containsKey("net.cellular.enable") && (boolean) data.get("net.cellular.enable");
                    if (is4gDev) {
                        long expirationTime = 0;
                        try {
                            if (data.containsKey("net.cellular.expirationtime")) {
                                expirationTime = Long.parseLong(data.get("net.cellular.expirationtime").toString());
                                // A positive expiration that has been reached or passed means the
                                // plan has expired.
                                if (expirationTime > 0) {
                                    if ((expirationTime - (System.currentTimeMillis() / 1000)) <= 0) {
                                        if (DataCenter.getInstance().hasCloudWebPermission(devId)) {
                                            // The expiry seconds are turned into milliseconds and
                                            // shown as a yyyy-MM-dd date, in the phone's default
                                            // time zone, inside the translated tip.
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTimeInMillis(expirationTime * 1000);
                                            flowTip = String.format(FunSDK.TS("TR_Flow_Exprie_Show_Times_Tips"), format.format(calendar.getTime()));
                                            // The caller asked to go straight to purchase, so the
                                            // page opens with no dialog and no callback.
                                            if (gotoLeapPageIfNeeded) {
                                                DeviceCapabilityManager.getInstance().markFlag(devId);
                                                Intent intent = null;
                                                if(AppUtils.isNewCloudWeb()){
                                                    new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_TIPS).send();
                                                    intent = new Intent(context, CloudWebActivity.class);
                                                    intent.putExtra("INTENT_PARAMS_FROM", "flow4g");
                                                }else{
                                                    intent = new Intent(context, OldCloudWebActivity.class);
                                                }
                                                intent.putExtra("devId", devId);
                                                intent.putExtra("goodsType", "net.cellular");
                                                if(!DataCenter.getInstance().getDeviceByIdHash(devId.hashCode()).isOnline){
                                                    intent.putExtra("routing", "iccid");
                                                }
                                                context.startActivity(intent);
                                            } else if (!DataCenter.isInHashListA()) {
                                                CommonDialogs.showConfirmCancelDialog(context, flowTip, v -> {
                                                            // 前往购买
                                                            DeviceCapabilityManager.getInstance().markFlag(devId);
                                                            Intent intent = null;
                                                            if(AppUtils.isNewCloudWeb()){
                                                                new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_TIPS).send();
                                                                intent = new Intent(context, CloudWebActivity.class);
                                                                intent.putExtra("INTENT_PARAMS_FROM", "flow4g");
                                                            }else{
                                                                intent = new Intent(context, OldCloudWebActivity.class);
                                                            }
                                                            intent.putExtra("devId", devId);
                                                            intent.putExtra("goodsType", "net.cellular");
                                                            if(!DataCenter.getInstance().getDeviceByIdHash(devId.hashCode()).isOnline){
                                                                intent.putExtra("routing", "iccid");
                                                            }
                                                            context.startActivity(intent);
                                                        },
                                                        view -> callback.onResult(false, false));
                                            }
                                        } else {
                                            // Without cloud web permission, only an informational
                                            // dialog appears and no result is reported.
                                            if (!DataCenter.isInHashListA()) {
                                                CommonDialogs.showConfirmDialog(context, FunSDK.TS("TR_Device_Net_Traffic_Expired_Tip"), null);
                                            }
                                        }
                                        // Every expired case ends here and skips the shared tip
                                        // handling below.
                                        return;
                                    }
                                    // The plan is still valid, so the caller may continue after
                                    // any usage tip.
                                    dialogContinue = true;
                                } else {
                                    // A present but non-positive expiration is handled like a
                                    // device with no plan: the tip depends on permission, and
                                    // cancelling stops the flow.
                                    if (DataCenter.getInstance().hasCloudWebPermission(devId)) {
                                        flowTip = FunSDK.TS("TR_Flow_Disable");
                                    } else {
                                        flowTip = FunSDK.TS("TR_Device_Net_Traffic_Unbuy_Tip");
                                    }
                                    dialogContinue = false;
                                }
                            } else {
                                // With no expiration key, this block sets no tip and the flow may
                                // continue.
                                dialogContinue = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while parsing leaves expirationTime at 0, which also skips
                            // the usage checks below.
                            dialogContinue = true;
                        }
                        // Only an unexpired plan reaches here, because the expired ones returned
                        // above.
                        if (expirationTime > 0) {
                            // 已购买 4G 设备
                            float flowUsed = SysDevAbilityInfoBean.getUsedFlow(data);
                            float totalFlow = SysDevAbilityInfoBean.getTotalFlow(data);
                            // Plans of 20 or more never get a usage tip. Example: 19 used of 19
                            // gives the run-out tip, while 18 of 19 is 0.947 and, on a new day,
                            // gives the 90 percent tip.
                            if (totalFlow < 20) {
                                // 流量小于20
                                if (flowUsed >= totalFlow) {
                                    // 流量用完提示
                                    if (DataCenter.getInstance().hasCloudWebPermission(devId)) {
                                        flowTip = FunSDK.TS("TR_Flow_Run_Out");
                                    } else {
                                        flowTip = FunSDK.TS("TR_Device_Net_Traffic_Use_Up_Tip");
                                    }
                                    // Run-out stops the flow when the tip is cancelled.
                                    dialogContinue = false;
                                } else {
                                    // Same once-per-day rule and shared preference key as in
                                    // showFlowTipsIfNeeded.
                                    long showTipsTime = PreferenceHelper.get(context).getLong("flow_run_over_show_tips_time_" + devId);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(showTipsTime);
                                    if (!DateUtil.isSameDay(calendar, Calendar.getInstance())) {
                                        // 同一天彈窗一次
                                        if (totalFlow > 0) {
                                            float parsent = flowUsed / totalFlow;
                                            if (parsent > 0.9f) {
                                                flowTip = FunSDK.TS("TR_Flow_Run_90_Percent");
                                            } else if (parsent > 0.8f) {
                                                flowTip = FunSDK.TS("TR_Flow_Run_80_Percent");
                                            }
                                        }
                                        PreferenceHelper.get(context).putLong("flow_run_over_show_tips_time_" + devId, System.currentTimeMillis());
                                    }
                                }
                            }
                        }
                    } else {
                        // No Enhance 4G
                        if (DataCenter.getInstance().hasCloudWebPermission(devId)) {
                            flowTip = FunSDK.TS("TR_Flow_Disable");
                        } else {
                            flowTip = FunSDK.TS("TR_Device_Net_Traffic_Unbuy_Tip");
                        }
                        // As with a non-positive expiration, cancelling stops the flow.
                        dialogContinue = false;
                    }

                    // With permission, a tip either opens the purchase page or shows a purchase
                    // dialog; without it, only an informational dialog appears and the callback is
                    // not called.
                    if (flowTip != null) {
                        if (DataCenter.getInstance().hasCloudWebPermission(devId)) {
                            // Only blocking tips jump straight to the page; continuable usage tips
                            // still go through the dialog.
                            if (!dialogContinue && gotoLeapPageIfNeeded) {
                                // 前往购买
                                DeviceCapabilityManager.getInstance().markFlag(devId);
                                Intent intent = null;
                                if(AppUtils.isNewCloudWeb()){
                                    new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_TIPS).send();
                                    intent = new Intent(context, CloudWebActivity.class);
                                    intent.putExtra("INTENT_PARAMS_FROM", "tipsManager");
                                }else{
                                    intent = new Intent(context, OldCloudWebActivity.class);
                                }
                                intent.putExtra("devId", devId);
                                intent.putExtra("goodsType", "net.cellular");
                                if(!DataCenter.getInstance().getDeviceByIdHash(devId.hashCode()).isOnline){
                                    intent.putExtra("routing", "iccid");
                                }
                                context.startActivity(intent);
                            } else {
                                if (!DataCenter.isInHashListA()) {
                                    // Copied into an effectively final local so the cancel lambda
                                    // can capture it.
                                    boolean finalDialogContinue = dialogContinue;
                                    CommonDialogs.showConfirmCancelDialog(context, flowTip, v -> {
                                                // 前往购买
                                                DeviceCapabilityManager.getInstance().markFlag(devId);
                                                Intent intent = null;
                                                if(AppUtils.isNewCloudWeb()){
                                                    new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_TIPS).send();
                                                    intent = new Intent(context, CloudWebActivity.class);
                                                    intent.putExtra("INTENT_PARAMS_FROM", "tipsManager");
                                                }else{
                                                    intent = new Intent(context, OldCloudWebActivity.class);
                                                }
                                                intent.putExtra("devId", devId);
                                                intent.putExtra("goodsType", "net.cellular");
                                                if(!DataCenter.getInstance().getDeviceByIdHash(devId.hashCode()).isOnline){
                                                    intent.putExtra("routing", "iccid");
                                                }
                                                context.startActivity(intent);
                                            },
                                            view -> callback.onResult(finalDialogContinue, false));
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(flowTip) && !DataCenter.isInHashListA()) {
                                CommonDialogs.showConfirmDialog(context, flowTip, null);

                            }
                        }
                    } else {
                        // No tip applies, so the flow continues.
                        callback.onResult(true, false);
                    }
                } else {
                    callback.onResult(true, false);
                }
            }
        };
        // Requests config with the xmc.service argument; flowCallback receives the resulting map.
        DeviceCapabilityManager.getInstance().requestConfigSupports(context, devId, flowCallback,
                "xmc.service");
    }

    /**
     * Keeps at most one pending watch task per device: a call while one is pending is ignored, and
     * nothing is scheduled when shouldWatch returns false.
     */
    public final void scheduleVideoWatch(Context context, String devId,
                                    @NonNull VideoWatchCallback watchCallback) {
        if (!watchCallback.shouldWatch(devId)) {
            return;
        }
        if (handlers == null) {
            handlers = new HashMap<>();
        }
        if (runnables == null) {
            runnables = new HashMap<>();
        }
        if (isWatchScheduled(devId)) {
            return;
        }
        VideoWatchTask task = new VideoWatchTask(this, devId, context, watchCallback);
        // Posting on the main looper lets the task show its dialog on the UI thread, whatever
        // thread scheduled it.
        Handler handler = new Handler(Looper.getMainLooper());
        // view_video_time is stored in seconds. Example: the default 600 gives 600000 ms, computed
        // in int before widening to long.
        long milliseconds = PreferenceHelper.get(context).getInt("view_video_time", 600) * 1000;
        handler.postDelayed(task, milliseconds);
        handlers.put(devId, handler);
        runnables.put(devId, task);
    }

    /**
     * Returns -1 for a blank id, a null context, no cached capabilities, a missing key, or a value
     * that fails the int cast.
     */
    public int getCellularProvider(Context context, String devId) {
        if (StringUtils.isStringNULL(devId) || context == null) {
            return -1;
        }
        try {
            SysDevAbilityInfoBean devAbility = DeviceCapabilityManager.getInstance().getDeviceAbility(context, devId);
            if (devAbility != null) {
                return (int) devAbility.getConfig("net.cellular.provider", -1);
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A blank serial counts as already checked; the loop compares keys by equals, like a
     * containsKey lookup.
     */
    public boolean isChecked(String sn) {
        if (StringUtils.isStringNULL(sn))
            return true;

        for (Map.Entry<String, Boolean> ye : checkedDevices.entrySet()) {
            if (sn.equals(ye.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false and records nothing for a blank serial.
     */
    public boolean markChecked(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return false;
        }
        checkedDevices.put(sn, true);
        return true;
    }

    /**
     * True only when both maps exist and hold non-null entries for the device, which
     * scheduleVideoWatch stores together.
     */
    public final boolean isWatchScheduled(String devId) {
        if (handlers == null || runnables == null) {
            return false;
        }
        if (!handlers.containsKey(devId) || !runnables.containsKey(devId)) {
            return false;
        }
        Handler handler = handlers.get(devId);
        Runnable runnable = runnables.get(devId);
        return handler != null && runnable != null;
    }

    /**
     * A positive provider is enough; otherwise the support flag decides. Any failure, including a
     * failed cast, reports false.
     */
    public boolean hasCellularSupport(Context context, String devId) {
        if (StringUtils.isStringNULL(devId) || context == null) {
            return false;
        }
        try {
            SysDevAbilityInfoBean devAbility = DeviceCapabilityManager.getInstance().getDeviceAbility(context, devId);
            if (devAbility != null) {
                int cellularProvider = (int) devAbility.getConfig("net.cellular.provider", -1);
                if (cellularProvider > 0) {
                    return true;
                }
                return devAbility.isConfigSupport("net.cellular.support");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isTwoCardDevice(Context context, String devId) {
        if (StringUtils.isStringNULL(devId) || context == null) {
            return false;
        }
        try {
            // A stored true flag answers without reading capabilities.
            if (PreferenceHelper.get(context).getBoolean("is_two_card_dev" + devId, false)) {
                return true;
            }
            SysDevAbilityInfoBean sdcbi = DeviceCapabilityManager.getInstance().getDeviceAbility(context, devId);
            if (sdcbi != null) {
                // A second ICCID counts only when the config holds it as a non-empty String.
                if (sdcbi.getConfigSupports() != null && sdcbi.getConfigSupports().containsKey("net.cellular.2ndiccid")
                        && sdcbi.getConfigSupports().get("net.cellular.2ndiccid") instanceof String) {
                    return !TextUtils.isEmpty((String) (sdcbi.getConfigSupports().get("net.cellular.2ndiccid")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Detaches all three callbacks and closes a still-open flow session; nulling flowCallback also
     * makes any late onSuccess skip its release.
     */
    public void release() {
        DeviceCapabilityManager.getInstance().removeCallback(deviceCallback);
        DeviceCapabilityManager.getInstance().removeCallback(cellularCallback);
        DeviceCapabilityManager.getInstance().removeCallback(flowCallback);
        if (flowSessionHeld) {
            flowSessionHeld = false;
            ActivityTracker.releaseSession();
        }
        deviceCallback = null;
        cellularCallback = null;
        flowCallback = null;
    }

    public interface ResultCallback {
        /**
         * @param dialogContinue 弹框的时候，是否继续正常流程
         * @param finish         是否要finish
         */
        void onResult(boolean dialogContinue, boolean finish);
    }

    /**
     * Delegates to scheduleVideoWatch with the arguments reordered.
     */
    public void startVideoWatch(String devId, Context context,
                                VideoWatchCallback watchCallback) {
        scheduleVideoWatch(context, devId, watchCallback);
    }

    /**
     * Cancels the pending task and clears both entries so a later schedule can re-arm; the context
     * is unused, and an unknown device is a no-op.
     */
    public void stopVideoWatch(String devId, Context context) {
        if (handlers != null && runnables != null && handlers.containsKey(devId) && runnables.containsKey(devId)) {
            Handler handler = handlers.get(devId);
            Runnable runnable = runnables.get(devId);
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            handlers.remove(devId);
            runnables.remove(devId);
            System.out.println("stopPlayVideoUseFlowTip:" + devId);
        }
    }

    public interface VideoWatchCallback {
        /**
         * 是否应该展示超观看时间的弹窗
         */
        boolean shouldWatch(String devId);

        /**
         * 点击停止观看
         */
        void onStopWatching(String devId);

        /**
         * Invoked by KeepWatchingClick from the long-watch dialog.
         */
        void onKeepWatching(String devId);

        /**
         * 超过观看时长
         */
        void onWatchTimeout(String devId);
    }

}
