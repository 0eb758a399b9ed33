/*
 * Keeps a device list screen in step with the FunSDK device service. It registers with FunSDK, and
 * OnFunSDKResult then sorts each reply by message id. A refresh loads the user's device list or,
 * when the share manager exists, rebuilds the shared devices first, and then calls
 * loadDeviceStates. That method sends one batched state query and counts the replies down through
 * pendingCount. When the count reaches zero, the refresh stops, devices from the temporary cache
 * are added again, a load-finished event is posted and online devices are subscribed for push. The
 * fields deviceList, pendingCount, refreshing and the static devRefreshTimes are shared between
 * these steps, and release must be called to undo the registration.
 */
package app.device3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.context.ActivityTracker;
import app.dialog.ShareUserDialog;
import app.loading.LoadingDialog;
import app.sharing.OtherShareDevPresenter;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import callback.OtherShareDevCallback;

import cloud.DeviceCapabilityManager;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.SytaToActivity;
import com.sydevia.activity.playback.SytaToPortraitActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.DevListLoadFinish;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceListCache;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.ObjectCache;
import com.sydevia.utils.ToastUtils;

import common.BytesUtils;

import listener.DeviceListListener;

import devtype.DeviceTypes;

import errors.ErrorHandler;

import org.greenrobot.eventbus.EventBus;

import push.CaptureListener;
import push.MpsLinkManager;
import push.NewMessageChecker;
import push.WorkModeManager;

import request.ShareRequest;

import share.ShareManager;

import xm.PushManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class DeviceListPresenter implements IFunSDKResult, CaptureListener, PushManager.PushCallback, ShareUserDialog.ShareUserListener {
    /**
     * Handle returned by FunSDK.RegUser; every SDK request here passes it so that replies reach
     * OnFunSDKResult, and release unregisters it.
     */
    public int userId;

    public DeviceListView view;

    /**
     * Devices read from the temporary cache list once a state refresh completes; each is added
     * again with seq i + 4096, and entries are dropped as their 5004 replies succeed.
     */
    public List<SDBDeviceInfo> sharedDevices;

    /**
     * Only created when the "SUPPORT_NEW_SHARE" feature is enabled and the login is private at
     * construction time; otherwise it stays null.
     */
    public OtherShareDevPresenter shareManager;
    /**
     * Share record whose rename is in flight; set by setShareNickname, and read and cleared in
     * onSetShareNickNameResult.
     */
    public OtherShareDevUserBean shareUser;
    /**
     * Read by onAddDeviceFromShareResult to build the local share record; when it is null, a
     * successful add records nothing.
     */
    public DevShareQrCodeInfo qrCodeInfo;


    /**
     * Time in milliseconds of the last loadDeviceStates call; refreshDeviceList refuses a new
     * refresh within 5000 ms of it.
     */
    public long lastRefreshTime = 0;

    /**
     * Result codes sent through onResult in this class: 0 pending device applied, 1 list updated,
     * 2 refresh stopped or nickname saved, 3 device deleted, 4 share device added, 5 share accept
     * (type 1) or reject (type 2), 6 share list finished.
     */
    public interface DeviceListView {
        void setLoading(boolean loading);

        void onResult(int msg, int type, Object result);
    }

    public DeviceListListener listener;

    public List<SDBDeviceInfo> deviceList;


    public void setListener(DeviceListListener listener) {
        this.listener = listener;
    }

    public void setView(DeviceListView view) {
        this.view = view;
    }

    public ShareRefreshCallback refreshCallback;

    public interface ShareRefreshCallback {
        void onRefresh();
    }

    /**
     * Debounce delay in ms for handler message 256, so a burst of batch state replies produces one
     * list update once replies stop for 500 ms.
     */
    private final static int INTERVAL = 500;
    public Activity activity;

    public PushManager pushManager;
    /**
     * Number of devices whose batch state reply is still outstanding; set in loadDeviceStates and
     * decremented by each 5009 reply whose seq is neither 1000 nor Integer.MAX_VALUE.
     */
    public AtomicInteger pendingCount;
    public void setRefreshCallback(ShareRefreshCallback callback) {
        this.refreshCallback = callback;
    }

    /**
     * Static, so it is shared by every presenter; maps a device MAC string to the time its state
     * was requested, and entries go as replies arrive or all at once when a batch ends.
     */
    public static HashMap<String, Long> devRefreshTimes = new HashMap<String, Long>();


    public DeviceListPresenter(Activity activity) {
        this.activity = activity;
        // Registered first so that any reply to the requests sent below can be delivered to this
        // object.
        userId = FunSDK.RegUser(this);
        // Working list taken from DataCenter; 5093 replaces it with the merged list, and
        // reloadDeviceList fetches it again.
        deviceList = DataCenter.getInstance().getDeviceList();
        pushManager = PushManager.getInstance(this);
        pendingCount = new AtomicInteger();

        initShareManager();

    }

    public final void initShareManager() {
        // Both conditions must hold; the callback below routes share server results to dialogs,
        // DataCenter and view result codes.
        if (AppConfig.isFeatureEnabled(activity, "SUPPORT_NEW_SHARE") && DataCenter.getInstance().isPrivateLogin(MyApplication.getInstance())) {
            shareManager = new OtherShareDevPresenter(new OtherShareDevCallback() {
                @Override
                public void onOtherDevSelected(int position, OtherShareDevUserBean bean) {
                    // Share state 0 marks a share that is still pending; the first button rejects
                    // it through unlinkDevice and the second accepts it, and each path calls
                    // resumeSession before its request.
                    if (bean != null && bean.getShareState().intValue() == 0) {
                        CommonDialogs.showTwoButtonDialog(getContext(), FunSDK.TS("TR_Is_Accpet_Or_Reject"),
                                FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"), v -> {
                                    ActivityTracker.resumeSession();
                                    shareManager.unlinkDevice(bean);
                                }, v -> {
                                    ActivityTracker.resumeSession();
                                    shareManager.acceptShare(bean);
                                });
                    }
                }

                @Override
                public void onSetShareNickNameResult(boolean success) {
                    DebugLog.logErrorMessage("abc", "setShareNickNameResult :" + success);
                    if (success) {
                        // Relies on shareUser and pendingNickname set by setShareNickname; both
                        // are cleared after either outcome so a later result cannot reuse them.
                        shareUser.setNickname(pendingNickname);
                        if (view != null) {
                            view.onResult(2, 0, 0);
                        }
                        ToastUtils.showToast(getContext(), FunSDK.TS("Save_Success"), true);
                    } else {
                        ToastUtils.showToast(getContext(), FunSDK.TS("Save_Failed"), true);
                    }
                    shareUser = null;
                    pendingNickname = null;
                }

                @Override
                public void onRejectShareResult(boolean success) {
                    if (view != null) {
                        view.onResult(5, 2, success);
                    }
                }

                @Override
                public void onAcceptShareResult(boolean success, ShareManager.ShareError error) {
                    // Only a failure that carries an error releases the session and shows a
                    // message chosen by the error; success, or a failure without an error, goes to
                    // the view as code 5, type 1.
                    if (!success && error != null) {
                        ActivityTracker.releaseSession();
                        if (error == ShareManager.ShareError.SHARED_DEV_REACH_MAX) {
                            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_You_Have_Reached_Share_Limit"), null);
                        } else if (error == ShareManager.ShareError.REQUEST_TIME_OUT) {
                            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null);
                        } else {
                            Toast.makeText(getContext(), FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (view != null) {
                        view.onResult(5, 1, success);
                    }
                }

                @Override
                public Context getContext() {
                    return activity;
                }

                @Override
                public void onOtherShareDevUserList(List<OtherShareDevUserBean> list) {
                    // Rebuilds the shared devices from scratch: all are removed, each returned
                    // record is added again, and a dialog is queued for each record that is
                    // pending (state 0) and that DataCenter marks as a pending share.
                    DataCenter.getInstance().removeSharedDevices();
                    List<ShareUserDialog> dialogs = new ArrayList<>();
                    if (list != null) {
                        for (OtherShareDevUserBean bean : list) {
                            DataCenter.getInstance().addShareDevice(activity, bean);
                            if (view != null) {
                                view.onResult(4, 0, bean.getDevId());
                            }
                            if (bean.getShareState().intValue() == 0 && DataCenter.getInstance().isPendingShareDevice(bean.getDevId())) {
                                ShareUserDialog dialog = new ShareUserDialog(activity);
                                dialog.setListener(DeviceListPresenter.this);
                                dialog.setDevUser(bean);
                                dialog.setTitleText(String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), AppUtils.formatAccount(bean.getAccount())));
                                dialog.setSn(AppUtils.getDeviceName(bean.getDevId()));
                                dialog.setNickName(bean.getNickname() instanceof String ? (String) bean.getNickname()
                                        : AppUtils.getDeviceName(bean.getDevId()));
                                dialogs.add(dialog);
                            }
                        }
                        // 倒序弹出, 使第一条显示在最上层
                        if (dialogs.size() > 0) {
                            for (int i = dialogs.size() - 1; i >= 0; i--) {
                                dialogs.get(i).show();
                            }
                        }
                    }
                    if (view != null) {
                        // Runs even when the list is null, so the view is told the share step
                        // ended and the state refresh below still starts.
                        view.onResult(6, 0, 0);
                    }
                    FunSDK.Log("update devlist step10");
                    // This is the state query the 5093 branch defers to; the new-message check
                    // runs only while the app is in the foreground.
                    loadDeviceStates();
                    updateDevicePids();
                    if (MyApplication.getInstance().isInForeground()) {
                        NewMessageChecker.getInstance().checkNewMessages(getContext());
                    }
                }

                @Override
                public void onAddDeviceFromShareResult(boolean success, ShareManager.ShareError error) {
                    // Dismissed first, because every outcome below ends the wait.
                    LoadingDialog.getInstance(activity).dismiss();
                    if (success) {
                        if (qrCodeInfo != null) {
                            OtherShareDevUserBean bean = new OtherShareDevUserBean();
                            bean.setDevId(qrCodeInfo.getDevId());
                            bean.setDevType("" + qrCodeInfo.getDevType());
                            bean.setPassword(qrCodeInfo.getPwd());
                            bean.setLoginName(qrCodeInfo.getLoginName());
                            // State 1 marks the share as accepted, unlike the pending state 0
                            // checked elsewhere.
                            bean.setShareState(1);
                            bean.setDevName(AppUtils.getDeviceName(qrCodeInfo.getDevId()));
                            DataCenter.getInstance().addShareDevice(activity, bean);
                            // The admin token is stored only when dt is non-empty, wrapped as
                            // {"AdminToken": dt}; a failure while building it is logged and the
                            // add still counts as a success.
                            if (!StringUtils.isStringNULL(qrCodeInfo.getDt())) {
                                JSONObject tokenObj = new JSONObject();
                                try {
                                    tokenObj.put("AdminToken", qrCodeInfo.getDt());
                                    bean.setDeviceToken(tokenObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Toast.makeText(getContext(), FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE_BY_SHARED, qrCodeInfo.getDevId(), qrCodeInfo.getDevType()));
                        }
                    } else if (error == ShareManager.ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
                        CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), null);
                        if (qrCodeInfo != null) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.EE_ACCOUNT_DEVICE_ALREADY_EXIST, qrCodeInfo.getDevId()));
                        }
                    } else if (error == ShareManager.ShareError.DELETE_FROM_SHARED) {
                        CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Delete_From_Shared"), null);
                    } else if (error == ShareManager.ShareError.SHARED_DEV_REACH_MAX) {
                        CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_You_Have_Reached_Share_Limit"), null);
                    } else if (error == ShareManager.ShareError.REQUEST_TIME_OUT) {
                        CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Posted once per completed batch state refresh, after the cached devices have been queued for
     * re-adding.
     */
    public final void postDeviceListLoaded() {
        EventBus.getDefault().post(new DevListLoadFinish());
    }

    public interface OnDoneCallback {
        void onDone();
    }


    public void searchAlarmLastTime(String curDevId) {
        ActivityTracker.resumeSession();
        // Calls resumeSession before the MPS query, as the other server requests in this class do.
        MpsClient.SearchAlarmLastTimeByType(userId, curDevId, "Main", "VIDEO", 0, 0);
    }

    public OnDoneCallback stateCallback;

    /**
     * seq 1000 marks a single query that has a callback; its 5009 reply runs the callback and
     * leaves pendingCount alone. Only one callback is kept, so a second call replaces the first.
     */
    public void queryDeviceState(String sn, OnDoneCallback onDoneCallback) {
        this.stateCallback = onDoneCallback;
        FunSDK.SysGetDevState(userId, sn, 1000);
    }

    public void updateCacheTime(String sn) {
        // The current time is passed in seconds (milliseconds / 1000).
        FunSDK.SysModifyCacheDevInfo(sn, System.currentTimeMillis() / 1000, 0, 0, "");
    }

    //handle replies
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // msg.what selects the request type, msg.arg1 carries the result (negative means failure),
        // and msgContent.seq echoes the last argument of the request, which tells batch, single
        // and cache-driven requests apart.
        int id = msg.what;
        switch (id) {
            case 5009: {
                // Device state replies; a login type of 0 ignores them entirely, matching
                // loadDeviceStates and refreshDeviceState, which send nothing in that case.
                if (DataCenter.getInstance().getLoginType(activity) == 0) {
                    return 0;
                }

                if (refreshCallback != null) {
                    refreshCallback.onRefresh();
                }
                LoadingDialog.getInstance(activity).dismiss();
                // With three devices in a batch, pendingCount starts at 3 and the third reply
                // brings it to 0, which triggers the completion block further down; single queries
                // (seq 1000 or MAX_VALUE) are never counted.
                if (msgContent.seq == 1000) {
                    if (stateCallback != null) {
                        stateCallback.onDone();
                    }
                } else if (msgContent.seq != Integer.MAX_VALUE) {
                    pendingCount.decrementAndGet();
                }


                // A failed single-device query is dropped. A failed batch reply is reported only
                // when the count has reached zero, so the error is handled at most once, when the
                // batch ends.
                if (msg.arg1 < 0) {
                    if (msgContent.seq == Integer.MAX_VALUE) { //刷单个设备的状态
                        return 0;
                    } else {
                        if (deviceList.size() != 0 && pendingCount.get() <= 0) {
                            devRefreshTimes.clear();
                            stopRefresh();
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        }
                    }

                    return 0;
                }

                for (SDBDeviceInfo device : deviceList) {
                    // Replies are matched to devices by MAC string; arg1 greater than 0 means
                    // online, and 0 means offline.
                    if (BytesUtils.toMacString(device.st_0_Devmac).equals(msgContent.str)) {
                        devRefreshTimes.remove(BytesUtils.toMacString(device.st_0_Devmac));
                        boolean online = msg.arg1 > 0;
                        if (online != device.isOnline) {
                            device.isOnline = online;
                        }

                        // Event 10003 goes to the listener only for device types that DeviceTypes
                        // supports.
                        if (DeviceTypes.isSupportedType(device.st_7_nType)) {
                            if (listener != null) {
                                listener.onDeviceStateChanged(msgContent.str, 10003);
                            }
                        }

                        // A single-device reply updates the list at once and returns before the
                        // completion check. Batch replies restart the 500 ms timer, so replies at
                        // 0, 100 and 200 ms produce one update at about 700 ms.
                        if (msgContent.seq == Integer.MAX_VALUE) {
                            ChunkLogUtils.logWithContext(activity, String.format("Dev[%s] is online status:%s", msgContent.str, device.isOnline));
                            handler.removeMessages(256);
                            handler.sendEmptyMessage(256);
                            return 0;
                        } else {
                            handler.removeMessages(256);
                            handler.sendEmptyMessageDelayed(256, INTERVAL);
                        }
                        break;
                    }
                }

                // Also reached when a seq 1000 reply arrives while nothing is pending. The
                // completion step adds the cached devices again with seq i + 4096, so index 0 gets
                // 4096, and their 5004 replies can be recognised.
                if (pendingCount.get() <= 0) {
                    devRefreshTimes.clear();
                    stopRefresh();

                    if (ObjectCache.cacheExists(activity, DeviceListCache.getTempListKey(activity))) {
                        // Unchecked cast; the cache entry is whatever was last written under the
                        // temporary list key, which the 5004 branch writes as a device list.
                        sharedDevices = (List<SDBDeviceInfo>) ObjectCache.readObject(activity, DeviceListCache.getTempListKey(activity));
                        if (sharedDevices != null && sharedDevices.size() > 0) {
                            for (int i = 0; i < sharedDevices.size(); i++) {
                                FunSDK.SysAddDevice(userId, BytesUtils.toDeviceParam(sharedDevices.get(i)), "", "", i + 4096);
                            }
                        }
                    }

                    postDeviceListLoaded();
                    pushOnlineDevices();
                }
                break;
            }

            case 5093:
                // The merge returns the new working list. Entries in failedDevices post
                // ADD_DEVICE_BY_UPDATE and entries in successDevices post REMOVE_DEVICE_BY_UPDATE.
                // An exception here is only logged, and the state refresh below still runs.
                try {
                    if (msg.arg1 >= 0) {
                        List<SDBDeviceInfo> failedDevices = new ArrayList<SDBDeviceInfo>();
                        List<SDBDeviceInfo> successDevices = new ArrayList<SDBDeviceInfo>();
                        deviceList = DataCenter.getInstance().mergeDevices(msgContent.pData, failedDevices, successDevices);
                        for (SDBDeviceInfo device : failedDevices) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE_BY_UPDATE, device.getSN(), device.st_7_nType));
                        }
                        for (SDBDeviceInfo device : successDevices) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.REMOVE_DEVICE_BY_UPDATE, device.getSN(), device.st_7_nType));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With a share manager, the share list is rebuilt after the merge. Its
                // onOtherShareDevUserList then calls loadDeviceStates, so states are queried only
                // once shared devices are back in the list.
                if (shareManager != null) {
                    DataCenter.getInstance().removeSharedDevices();
                    shareManager.refreshDeviceList();
                } else {
                    loadDeviceStates();
                }
                break;
            case 5005: {
                // On success, a pending replacement (if any) is written into the list.
                if (msg.arg1 >= 0) {
                    applyPendingDevice(msg, msgContent);
                }
                break;
            }

            case 5006: {
                // Delete reply; seq is the list index that deleteDeviceAt passed to SysDeleteDev.
                LoadingDialog.getInstance(activity).dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    // The device is looked up before onDeviceDeleted removes it, because after
                    // removal the same index points at another entry or at none.
                    SDBDeviceInfo deleted = DataCenter.getInstance().getDeviceAt(msgContent.seq);
                    String devId = null;
                    if (deleted != null) {
                        devId = BytesUtils.toMacString(deleted.st_0_Devmac);
                        PreferenceHelper.getInstance(activity).remove(PUSH_TOGGLE_KEY + devId);
                        PreferenceHelper.getInstance(activity).remove(SUB_SWITCH_KEY + devId);
                    }

                    onDeviceDeleted(msg, msgContent);
                    view.onResult(3, 0, devId);
                }
                break;
            }



            case 6017: {
                // The session is released before any result check, so it happens on failure too.
                ActivityTracker.releaseSession();
                // Cloud video dates: the first entry's time is parsed as "yyyy-MM-dd HH:mm:ss". A
                // failed reply, empty data or a parse error all fall through to the "no cloud
                // video" toast.
                if (msg.arg1 >= 0 && !StringUtils.isStringNULL(msgContent.str)) {
                    CloudMediaDatesBean datesBean = new CloudMediaDatesBean();
                    List<CloudMediaDatesBean.CloudDate> cloudDateList = datesBean.parseJsonV2(msgContent.str);

                    if (cloudDateList != null && !cloudDateList.isEmpty()) {
                        String cloudDateStr = cloudDateList.get(0).getTime();
                        if (!StringUtils.isStringNULL(cloudDateStr)) {
                            SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date date = sdfTemp.parse(cloudDateStr);
                                // A supported current device opens portrait or landscape playback
                                // with the date split into extras; any other device opens the
                                // monitor screen at that time.
                                if (DataCenter.getInstance().isDeviceSupported(DataCenter.getInstance().getCurrentDeviceSn())) {
                                    Intent intent;
                                    if (DeviceUtils.isPortraitVideo(activity, DataCenter.getInstance().getCurrentDeviceSn())) {
                                        intent = new Intent(activity, SytaToPortraitActivity.class);
                                    } else {
                                        intent = new Intent(activity, SytaToActivity.class);
                                    }

                                    // Date.getYear counts from 1900, so 1900 is added; the month
                                    // from getMonth stays zero-based.
                                    intent.putExtra("year", date.getYear() + 1900);
                                    intent.putExtra("month", date.getMonth());
                                    intent.putExtra("day", date.getDate());
                                    intent.putExtra("hour", date.getHours());
                                    intent.putExtra("min", date.getMinutes());
                                    intent.putExtra("sec", date.getSeconds());
                                    intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
                                    intent.putExtra("devType", DataCenter.getInstance().getDeviceNType(DataCenter.getInstance().getCurrentDeviceSn()));
                                    activity.startActivity(intent);
                                } else {
                                    Calendar cURLDate = Calendar.getInstance();
                                    cURLDate.setTime(date);
                                    cURLDate.set(Calendar.YEAR, date.getYear() + 1900);
                                    MonitorActivity.showMonitorAlarm(
                                            activity,
                                            cURLDate,
                                            DataCenter.getInstance().getCurrentDeviceSn(),
                                            0, false,
                                            DataCenter.getInstance().getDeviceNType(DataCenter.getInstance().getCurrentDeviceSn()),
                                            true
                                    );
                                }
                                return 0;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Toast.makeText(activity, FunSDK.TS("Have_No_Cloud_Video"), Toast.LENGTH_LONG).show();
                break;
            }

            case 5004: {
                // Replies to the cache-driven re-adds (seq ≥ 4096). Each successful device is
                // removed from sharedDevices by MAC and the remainder is written back, so the next
                // completion re-adds only the devices still missing.
                if (msg.arg1 >= 0 && msgContent.seq >= 4096 && msgContent.pData != null) {
                    if (sharedDevices != null && sharedDevices.size() > 0) {
                        Iterator iter = sharedDevices.iterator();
                        while (iter.hasNext()) {
                            SDBDeviceInfo devInfo = (SDBDeviceInfo) iter.next();
                            if (devInfo != null && BytesUtils.toMacString(devInfo.st_0_Devmac).equals(BytesUtils.toMacString(msgContent.pData))) {
                                iter.remove();
                            }
                        }
                    }
                    ObjectCache.writeObject(activity, (Serializable) sharedDevices, DeviceListCache.getTempListKey(activity));
                }

                break;
            }
        }
        return 0;
    }

    /**
     * pendingIndex of -1 means nothing is waiting; it is reset after use so that a later 5005
     * reply does not apply the same device again.
     */
    public final void applyPendingDevice(Message msg, MsgContent msgContent) {
        if (pendingIndex >= 0) {
            DataCenter.getInstance().getDeviceList().set(pendingIndex, pendingDevice);
            view.onResult(0, 0, 0);
            pendingIndex = -1;
        }
    }

    public void release() {
        // Unregisters from the SDK, then drops every queued handler message and runnable,
        // including the refresh timeout and any debounced update.
        FunSDK.UnRegUser(userId);
        handler.removeCallbacksAndMessages(null);
        pushManager.removeListener(this);
        if (shareManager != null) {
            shareManager.onDestroy();
        }
    }


    public void setShareNickname(String devMac, String nickname) {
        // Does nothing unless the device exists and carries a share record; the record and the new
        // name are stored for onSetShareNickNameResult.
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devMac);
        if (devInfo != null) {

            OtherShareDevUserBean shareUser = devInfo.getOtherShareDevUserBean();
            if (shareUser != null) {
                this.shareUser = shareUser;
                pendingNickname = nickname;

                ActivityTracker.resumeSession();
                shareManager.renameShareUser(shareUser, nickname);
            }
        }

    }


    public final void loadDeviceStates() {
        // With login type 0 or an empty list, the refresh is simply ended and no query is sent.
        int loginType = DataCenter.getInstance().getLoginType(activity);
        if (loginType == 0) {
            stopRefresh();
            return;
        }

        if (deviceList == null || deviceList.isEmpty()) {
            stopRefresh();
            return;
        }

        // Reset before counting, so replies still owed from an interrupted batch do not carry
        // over.
        pendingCount.set(0);

        LoadingDialog.getInstance(activity).showWithMessage(FunSDK.TS("refresh_device_list"));
        refreshing = true;

        // Builds one request for the whole list: two devices give "A;B;" and a pendingCount of 2.
        // Null entries are left out of both the string and the count.
        StringBuilder strbuilder = new StringBuilder();
        devRefreshTimes.clear();
        for (int i = 0; i < deviceList.size(); i++) {
            SDBDeviceInfo devInfo = deviceList.get(i);
            if (devInfo != null) {
                String devMac = BytesUtils.toMacString(devInfo.st_0_Devmac);
                strbuilder.append(devMac + ";");
                devRefreshTimes.put(devMac, System.currentTimeMillis());
                pendingCount.incrementAndGet();
            }
        }

        FunSDK.Log("update devlist step11");
        // seq 0 marks these replies as batch replies in the 5009 branch.
        FunSDK.SysGetDevState(userId, strbuilder.toString(), 0);

        DeviceCapabilityManager.getInstance().requestAllCapabilities(activity);

        WorkModeManager.getInstance().release();
        // Stamped at the end, which starts the 5000 ms throttle window used by refreshDeviceList.
        lastRefreshTime = System.currentTimeMillis();
    }


    public final void requestUserDevList() {
        FunSDK.SysGetCurrentUserDevList(userId, 0);
    }

    /**
     * True from loadDeviceStates until stopRefresh.
     */
    public boolean refreshing;

    /**
     * Ends a refresh that is still running, then removes any other queued copies of itself.
     */
    public Runnable refreshTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshing) {
                stopRefresh();
                DeviceListPresenter.this.handler.removeCallbacks(DeviceListPresenter.this.refreshTimeoutRunnable);
            }
        }
    };

    public void refreshDeviceList() {
        // While a refresh runs, the view's loading state is hidden and a 20 s timeout is
        // scheduled; repeated calls queue more copies, and the first one to run removes the rest.
        if (refreshing) {
            view.setLoading(false);
            handler.postDelayed(refreshTimeoutRunnable, 20000);
            return;
        }

        handler.removeCallbacks(refreshTimeoutRunnable);

        // Throttle: a call 3000 ms after the last refresh gets the "too often" toast and stops,
        // while a call 6000 ms after proceeds.
        if (System.currentTimeMillis() - lastRefreshTime > 5000) {
            listener.setRefreshing(true);
            // A private login clears cached abilities and reloads the user's device list; other
            // logins go straight to the state query.
            if (DataCenter.getInstance().isPrivateLogin(activity)) {
                DeviceCapabilityManager.getInstance().clearDeviceAbilities();
                requestUserDevList();
            } else {
                loadDeviceStates();
            }
        } else {
            listener.setRefreshing(false);
            Toast.makeText(activity, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
            stopRefresh();
        }
    }

    public final void stopRefresh() {
        // Also sends code 2, so the view can end its refresh indicator.
        refreshing = false;
        if (view != null) {
            view.onResult(2, 0, 0);
        }
    }

    public void removeShareAt(int index) {
        // Unlinks the share record at the index; does nothing without a share manager, a record or
        // an index below the list size.
        if (shareManager != null && deviceList != null && index < deviceList.size()) {
            SDBDeviceInfo devInfo = deviceList.get(index);
            if (devInfo != null && devInfo.getOtherShareDevUserBean() != null) {
                OtherShareDevUserBean shareDevUser = devInfo.getOtherShareDevUserBean();
                shareManager.unlinkDevice(shareDevUser);
            }
        }
    }

    public void cancelShareAt(int index) {
        // Sends acceptShare for the share record at the index, under the same conditions as
        // removeShareAt.
        if (shareManager != null && deviceList != null && index < deviceList.size()) {
            SDBDeviceInfo devInfo = deviceList.get(index);
            if (devInfo != null && devInfo.getOtherShareDevUserBean() != null) {
                OtherShareDevUserBean shareDevUser = devInfo.getOtherShareDevUserBean();
                shareManager.acceptShare(shareDevUser);
            }
        }
    }

    /**
     * Returns "" when the index is past the end or the device has no share record.
     */
    public String getSharedAccount(int index) {
        if (deviceList != null) {
            if (index < deviceList.size()) {
                SDBDeviceInfo devInfo = deviceList.get(index);
                if (devInfo != null && devInfo.getOtherShareDevUserBean() != null) {
                    return devInfo.getOtherShareDevUserBean().getAccount();
                }
            }
        }
        return "";
    }

    /**
     * Returns -1 without a share record; otherwise the record's state, where this class treats 0
     * as pending and 1 as added.
     */
    public int getShareState(int index) {
        if (deviceList != null) {
            if (index < deviceList.size()) {
                SDBDeviceInfo devInfo = deviceList.get(index);
                if (devInfo != null && devInfo.getOtherShareDevUserBean() != null) {
                    return devInfo.getOtherShareDevUserBean().getShareState();
                }
            }
        }

        return -1;
    }

    /**
     * Replacement entry and position written into DataCenter's list by applyPendingDevice after a
     * successful 5005 reply.
     */
    public int pendingIndex;
    public SDBDeviceInfo pendingDevice;

    public String pendingNickname; //记录当前正在执行中的昵称
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    /**
     * Preference key prefix for a device's push toggle; the device ID is appended.
     */
    private static final String PUSH_TOGGLE_KEY = "device_push_";

    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that builds the
     * presenter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Debounced list update: tells the listener and sends code 1 to the view.
                case 256:
                    if (listener != null) {
                        FunSDK.Log("update devlist step12");
                        listener.onDeviceListUpdated();
                    }

                    if (view != null) {
                        view.onResult(1, 0, null);
                    }
                    break;
            }
        }
    };

    public final void onDeviceDeleted(Message msg, MsgContent msgContent) {
        // seq is the index sent with the delete request. The ID and name are captured before
        // removeDeviceAt, which is why the removal comes after them.
        SDBDeviceInfo delInfo = DataCenter.getInstance().getDeviceAt(msgContent.seq);
        if (delInfo != null) {
            String devId = BytesUtils.toMacString(delInfo.st_0_Devmac);
            String devName = delInfo.getDevName();
            DataCenter.getInstance().removeDeviceAt(msgContent.seq);

            DeviceCapabilityManager.getInstance().removeDeviceAbility(devId);

            DeviceCapabilityManager.getInstance().updateCloudServerState();

            // The event carries the device name so that receivers can still show it after the
            // entry is gone.
            MessageEvent msgEvent = new MessageEvent(MessageEvent.REMOVE_DEVICE, devId, delInfo.st_7_nType);
            msgEvent.setDevName(devName);
            EventBus.getDefault().post(msgEvent);

            FunSDK.DevSetLocalEncToken(devId, "");//清除设备的本地应用密码
            if (FishEyeFrameCache.getInstance().get(devId + "0") != null) {
                FishEyeFrameCache.getInstance().remove(devId);
            }

            // After deletion, the push toggle is stored as false and the subscribe status as 0 for
            // this ID.
            PreferenceHelper.getInstance(activity).putBoolean(PUSH_TOGGLE_KEY + devId, false);
            PreferenceHelper.getInstance(activity).putInt(SUB_SWITCH_KEY + devId, 0);

            Toast.makeText(activity, FunSDK.TS("Delete_dev_s"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs from the ShareRequest callback; the delete is sent only if the device's MAC is still
     * present, with the list index as seq for the 5006 reply.
     */
    private void unlinkDevice(SDBDeviceInfo delInfo, int index, boolean succeed) {
        if (DataCenter.getInstance().isDeviceMacPresent(delInfo.getSN())) {
            FunSDK.SysDeleteDev(userId, BytesUtils.toMacString(delInfo.st_0_Devmac), "", "", index);
        }
    }

    public String getCreateTime(String devId) {
        // Reads the "createTime" field from the SDK's stored device info.
        return FunSDK.SysGetDevInfoByField(devId, "createTime");
    }

    public void deleteDeviceAt(int index) {
        // Out-of-range indexes return silently; a null entry shows the failure toast.
        if (index < 0 || index > deviceList.size() - 1) {
            return;
        }
        SDBDeviceInfo delDevInfo = deviceList.get(index);
        if (delDevInfo == null) {
            Toast.makeText(activity, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.getInstance(activity).showWithMessage(FunSDK.TS("Waiting2"));

        // Three paths: a device with a share record and a share manager is unlinked from the
        // share; otherwise, while the push service runs, an UNLINK request is posted and the
        // delete follows in its callback; else the delete is sent directly.
        OtherShareDevUserBean shareUser = delDevInfo.getOtherShareDevUserBean();
        if (shareUser != null && shareManager != null) {
            shareManager.unlinkDevice(shareUser);
        } else {
            if (MpsLinkManager.isPushServiceRunning(activity)) {
                EventBus.getDefault().post(new ShareRequest(delDevInfo.getSN(), ShareRequest.ShareRequestType.UNLINK, succeed -> {
                    unlinkDevice(delDevInfo, index, succeed);
                }));
            } else {
                // 尝试删除设备
                if (DataCenter.getInstance().isDeviceMacPresent(delDevInfo.getSN())) {
                    FunSDK.SysDeleteDev(userId, BytesUtils.toMacString(delDevInfo.st_0_Devmac), "", "", index);
                }
            }
        }
    }

    /**
     * 刷新单个设备信息
     *
     * @param devId
     */
    public void refreshDeviceState(String devId) {
        // Integer.MAX_VALUE marks a single-device query, so its reply neither counts down
        // pendingCount nor triggers batch completion.
        if (!TextUtils.isEmpty(devId)) {
            int loginType = DataCenter.getInstance().getLoginType(activity);
            if (loginType == 0) {
                return;
            }
            FunSDK.SysGetDevState(userId, devId, Integer.MAX_VALUE);
        }
    }

    public SDBDeviceInfo getDeviceAt(int index) {
        // Returns null for a negative index, an index past the end or a null list.
        if (index < 0) {
            return null;
        }

        if (deviceList != null) {
            if (index < deviceList.size()) {
                return deviceList.get(index);
            }
        }

        return null;
    }

    public void refreshShareList() {
        // With a share manager, states are loaded after the share list returns, through
        // onOtherShareDevUserList; without one, they are loaded at once.
        if (shareManager != null) {
            FunSDK.Log("update devlist  step2");
            shareManager.refreshDeviceList();
        } else {
            loadDeviceStates();
        }
    }

    public final void updateDevicePids() {
        // Expects JSON with arrays "mine" and "share" whose items carry "uuid" and "pid"; a pair
        // is stored only when both are non-empty.
        String pidJson = FunSDK.GetFunStrAttr(29);
        try {
            org.json.JSONObject pidObj = new org.json.JSONObject(pidJson);
            if (pidObj.has("mine")) {
                JSONArray mineArray = pidObj.optJSONArray("mine");
                if (mineArray != null && mineArray.length() > 0) {
                    for (int i = 0; i < mineArray.length(); i++) {
                        // A non-object item throws ClassCastException, which the outer catch logs,
                        // skipping every remaining entry in both arrays.
                        org.json.JSONObject child = (org.json.JSONObject) mineArray.get(i);
                        if (child == null) {
                            continue;
                        }
                        String devId = child.optString("uuid");
                        String pid = child.optString("pid");
                        if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(pid)) {
                            DebugLog.logErrorMessage("abc", "updateDevicePid devId:" + devId + " pid:" + pid);
                            AppUtils.setDevicePid(activity, devId, pid);
                        }
                    }
                }
            }

            if (pidObj.has("share")) {
                JSONArray shareArray = pidObj.optJSONArray("share");
                if (shareArray != null && shareArray.length() > 0) {
                    for (int i = 0; i < shareArray.length(); i++) {
                        org.json.JSONObject child = (org.json.JSONObject) shareArray.get(i);
                        if (child == null) {
                            continue;
                        }
                        String devId = child.optString("uuid");
                        String pid = child.optString("pid");
                        if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(pid)) {
                            DebugLog.logErrorMessage("abc", "updateDevicePid devId:" + devId + " pid:" + pid);
                            AppUtils.setDevicePid(activity, devId, pid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<SDBDeviceInfo> getDeviceList() {
        // Fills the list from DataCenter on first use when it is still null.
        if (deviceList == null) {
            deviceList = DataCenter.getInstance().getDeviceList();
        }
        return deviceList;
    }

    /**
     * 获取指定指定对象位于List集合中的索引
     *
     * @param SN 设备唯一标识
     * @return
     */
    public int indexOfDevice(String SN) {
        // Returns the index of the first device whose SN matches under StringUtils.contrast, or -1
        // when none matches or the list is empty.
        if (this.deviceList != null && this.deviceList.size() > 0) {
            for (int i = 0; i < this.deviceList.size(); i++) {
                if (StringUtils.contrast(this.deviceList.get(i).getSN(), SN)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isDeviceListEmpty() {
        return deviceList == null || deviceList.isEmpty();
    }

    public void reloadDeviceList() {
        // Takes the list from DataCenter again, for example after other code changed it.
        this.deviceList = DataCenter.getInstance().getDeviceList();
    }

    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean devFirmwareInfoBean) {

    }

    @Override
    public void onCaptureResult(int result) {

    }

    @Override
    public void onConfirm(OtherShareDevUserBean otherShareDevUserBean, String newNickname) {
        // Confirmation from ShareUserDialog: the nickname is set on the record before the accept
        // request is sent with it.
        ActivityTracker.resumeSession();
        otherShareDevUserBean.setNickname(newNickname);
        shareManager.acceptShareWithNickName(otherShareDevUserBean, newNickname);
    }

    @Override
    public void onCancel(OtherShareDevUserBean otherShareDevUserBean) {
        // Cancelling the dialog rejects the share by unlinking it.
        ActivityTracker.resumeSession();
        shareManager.unlinkDevice(otherShareDevUserBean);
    }

    public final void pushOnlineDevices() {
        // Subscribes, in one call, only devices that are online and have permission to modify
        // configuration; no call is made when none qualify.
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }

        List<String> macs = new ArrayList<>();

        for (SDBDeviceInfo info : deviceList) {
            if (info != null) {
                if (info.isOnline && (info.hasPermissionModifyConfig())) {
                    macs.add(BytesUtils.toMacString(info.st_0_Devmac));
                }
            }
        }

        if (!macs.isEmpty()) {
            String[] strings = new String[macs.size()];
            pushManager.subscribeDevices(macs.toArray(strings));
        }
    }

    public void subscribePush(String devId) {
        // Guarded against a null push manager.
        if (pushManager != null) {
            pushManager.subscribe(devId);
        }
    }

    /**
     * Preference key prefix for a device's subscribe status; onDeviceDeleted stores 0 under it and
     * the 5006 branch removes it.
     */
    private static final String SUB_SWITCH_KEY = "device_subscribe_status_";

}
