/*
 * Registers and removes push-alarm links for device serial numbers through MpsClient, keeps a
 * per-device link record through PushLinkStore, and turns alarm type strings into display text.
 * Instance methods send link or unlink requests under an SDK handle that is fetched again whenever
 * it is 0. Results arrive later in OnFunSDKResult, which saves, removes or flags the stored
 * records, completes batch unlink callbacks and then passes every message on to the listener. The
 * token and loginType are read from DataCenter when an instance is built and replaced by initLink.
 * The static text helpers check known types first, then fall back to getPmsTranslatedText, which
 * tries a server translation list, then its own switch, and finally returns the raw type.
 */
package push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.AlarmPushLinkInfo;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.utils.ChunkLogUtils;

import app.util.AppUtils;
import app.util.PreferenceHelper;
import common.BytesUtils;
import devtype.DeviceTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements IFunSDKResult so that replies to requests sent under sdkId come back to
 * OnFunSDKResult on this same object.
 */
public class MpsLinkManager implements IFunSDKResult {
    /**
     * Set by linkDev, unlinkDev, unlinkDevAbnormal and unlinkAll, and read later when results
     * arrive. It stays null after the first constructor, and then result handling skips every step
     * guarded by a context check.
     */
    public Context context;
    /**
     * Receives every SDK message after this class has handled it, including codes this class
     * ignores.
     */
    public IFunSDKResult listener;
    /**
     * Handle for MpsClient calls; 0 means none. Most instance methods fetch a new one with
     * FunSDK.GetId when it is 0, and release puts it back to 0.
     */
    public int sdkId;
    /**
     * Copied into every saved AlarmPushLinkInfo and passed to InitV2, LinkByUserID and
     * UnLinkByUserID.
     */
    public int loginType;
    /**
     * Only unlinkAll sets this, to 1, and nothing here resets it. From then on, onUnlinkDevs
     * compares batch results against DataCenter's device list instead of the stored link records.
     */
    public int batchMode;

    /**
     * Decoded from the init info's token bytes and null when DataCenter holds no init info.
     * unlinkAll with a null token reports success at once. unlinkDevCore and case 6000 save a
     * record only when it is non-null.
     */
    public String token;
    /**
     * Counts the batch unlink requests that unlinkAll still waits on. Each 6001 or 6020 result
     * decrements it, and the stored callback fires once it reaches 0 or below.
     */
    public AtomicInteger pendingCount;
    /**
     * Maps a callback's hashCode, sent as seq with each batch request, to the callback itself. A
     * result message's seq selects the entry, and entries stay in the map after they fire.
     */
    public HashMap<Integer, ResultCallback> callbacks;

    /**
     * Each call in this class passes true, including when unlink results report errors.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * sdkId is still 0 at this point, so GetId receives 0. No context is set, so record saving
     * waits until a context-taking method supplies one.
     */
    public MpsLinkManager(IFunSDKResult listener) {
        this.listener = listener;
        this.sdkId = FunSDK.GetId(sdkId, this);
        this.loginType = DataCenter.getInstance().getLoginType();
        SMCInitInfoV2 smcInitInfo = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfo != null) {
            this.token = BytesUtils.bytesToString(smcInitInfo.st_3_token);
        }
        this.pendingCount = new AtomicInteger();
    }

    /**
     * Uses FunSDK.RegUser to get the handle; token, loginType and pendingCount are set up the same
     * way as in the other constructor.
     */
    public MpsLinkManager(Context context, IFunSDKResult listener) {
        this.listener = listener;
        this.context = context;
        this.sdkId = FunSDK.RegUser(this);
        this.loginType = DataCenter.getInstance().getLoginType();
        SMCInitInfoV2 smcInitInfo = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfo != null) {
            this.token = BytesUtils.bytesToString(smcInitInfo.st_3_token);
        }
        this.pendingCount = new AtomicInteger();
    }

    /*---------------------------------------------- 推送服务 start ----------------------------------------------*/

    public static void startPushService(Context context, Intent intent) {
        // Starts AlarmPushService with the caller's intent. It returns quietly when either
        // argument is null or when DataCenter reports push as disabled for this context.
        if (null == context || intent == null) {
            return;
        }

        if (!DataCenter.getInstance().isPushEnabled(context)) {
            return;
        }

        try {
            // The stopped-packages flag lets the intent match even when the app is in the stopped
            // state. setClass then replaces any component the caller had set. An exception from
            // startService is printed and swallowed.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setClass(context, AlarmPushService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPushService(Context context) {
        if (context == null) {
            return;
        }
        // Stops the service by class, whatever intent started it.
        context.stopService(new Intent(context, AlarmPushService.class));
    }

    /**
     * Stores the preference as false, then starts the service with the closeGooglePush extra so it
     * can act on it. Unlike startPushService, it skips the push-enabled check and has no exception
     * guard.
     */
    public static void disableGooglePush(Context context) {
        if (context == null) {
            return;
        }
        PreferenceHelper.getInstance(context).putBoolean("is_support_google_push", false);
        Intent intent = new Intent(context, AlarmPushService.class);
        intent.putExtra("closeGooglePush", true);
        context.startService(intent);
    }

    /**
     * 是否运行推送服务
     */
    public static boolean isPushServiceRunning(Context context) {
        // Returns false for a null context; otherwise asks AppUtils whether a service with
        // AlarmPushService's class name is running.
        if (context == null) {
            return false;
        }
        return AppUtils.isServiceRunning(context, AlarmPushService.class.getName());
    }

    /*---------------------------------------------- 推送服务 end ----------------------------------------------*/

    /*---------------------------------------------- 推送连接 start ----------------------------------------------*/

    public static boolean isLinked(String sn) {
        // Only a link state of exactly 1 counts as linked; any other value returns false.
        return MpsClient.GetLinkState(sn) == 1;
    }

    public static boolean isIdrOpenCallView(Context context, String sn) {
        // The key is the serial followed by a fixed suffix, so each device has its own setting.
        // The default of true means the call view opens unless setIdrOpenCallView has turned it
        // off.
        return PreferenceHelper.getInstance(context.getApplicationContext()).getBoolean(sn + "IDR_OPEN_CALL_VIEW", true);
    }

    public static void setIdrOpenCallView(Context context, String sn, boolean z) {
        PreferenceHelper.getInstance(context.getApplicationContext()).putBoolean(sn + "IDR_OPEN_CALL_VIEW", z);
    }

    /**
     * 记录连接信息
     */
    public static void saveLinkInfo(Context context, AlarmPushLinkInfo item) {
        PushLinkStore.getInstance().saveLinkInfo(context, item);
    }

    /**
     * 记录连接信息
     */
    public static void saveLinkInfos(Context context, List<AlarmPushLinkInfo> items) {
        PushLinkStore.getInstance().saveAllLinkInfo(context, items);
    }

    /**
     * 更新连接信息
     */
    public static void updateLinkInfo(Context context, AlarmPushLinkInfo item) {
        // Calls the same store method as saveLinkInfo, so an update here is a plain save that
        // replaces the stored record.
        PushLinkStore.getInstance().saveLinkInfo(context, item);
    }

    /**
     * 清除连接信息
     */
    public static void removeLinkInfo(Context context, String sn) {
        PushLinkStore.getInstance().removeLinkInfo(context, sn);
    }

    /**
     * 清除连接信息
     */
    public static void removeLinkInfos(Context context, List<String> items) {
        PushLinkStore.getInstance().removeAllLinkInfo(context, items);
    }

    /**
     * 获取连接信息
     */
    public static AlarmPushLinkInfo getLinkInfo(Context context, String sn) {
        return PushLinkStore.getInstance().getLinkInfo(context, sn);
    }

    /**
     * 获取连接信息
     */
    public static List<AlarmPushLinkInfo> getAllLinkInfos(Context context) {
        return PushLinkStore.getInstance().getAllLinkInfo(context);
    }

    public static void markUnlinkFailed(Context context, String sn) {
        // Loads the stored record, sets its unlink-failed flag and writes it back. Any exception
        // is printed and swallowed, so the loops in onUnlinkDevs and OnFunSDKResult that call this
        // keep going.
        try {
            AlarmPushLinkInfo info = getLinkInfo(context, sn);
            if (null != info) {
                info.setIsUnLinkFailed(true);
            }
            updateLinkInfo(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNewPushMsgFlag(Context context, String sn, boolean newMsgFlag) {
        // Does nothing for an invalid serial or a null context. Clearing the flag also stores the
        // current time under a per-serial key.
        if (AppUtils.isValidSn(sn) && context != null) {
            PreferenceHelper.getInstance(context).putBoolean("new_push_msg_" + sn, newMsgFlag);
            if (!newMsgFlag) {
                PreferenceHelper.getInstance(context).putLong("last_check_new_message_time" + sn, System.currentTimeMillis());
            }
        }
    }

    public static boolean hasNewPushMsg(Context context, String sn) {
        // Returns false when the serial is invalid, the context is null or nothing has been stored
        // yet.
        if (AppUtils.isValidSn(sn) && context != null) {
            return PreferenceHelper.getInstance(context).getBoolean("new_push_msg_" + sn, false);
        }
        return false;
    }

    /**
     * 取消单个设备的推送连接并记录
     */
    public void unlinkDevCore(String sn, int type) {
        // The record is saved with its link flag false right after UnlinkDev is sent, before any
        // result arrives. Case 6001 later removes it on success or marks it as failed.
        if (sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        ChunkLogUtils.logWithContext(context, String.format("UnlinkDev[%s]", sn));
        MpsClient.UnlinkDev(sdkId, sn, type);
        if (context != null && token != null) {
            AlarmPushLinkInfo item = new AlarmPushLinkInfo(sn, token, loginType != 1, loginType, System.currentTimeMillis(), false);
            saveLinkInfo(context, item);
        }
    }

    /**
     * 取消单个设备的推送连接，优先使用记录的Token
     */
    public void unlinkDevAbnormal(Context context, String sn, int type) {
        // Tries UnlinkDevAbnormal with the token stored in the device's record first. A negative
        // return falls back to plain UnlinkDev. The record is marked deleted either way, but its
        // link flag is cleared only on success. With no record, or after any exception, plain
        // UnlinkDev is sent instead.
        if (sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        this.context = context;
        try {
            AlarmPushLinkInfo info = MpsLinkManager.getLinkInfo(context, sn);
            if (info != null) {
                info.setIsDelete(true);
                int result = MpsClient.UnlinkDevAbnormal(sdkId, sn, info.getTokenId(), type);
                if (result < 0) {
                    MpsClient.UnlinkDev(sdkId, sn, type);
                } else {
                    info.setIsLink(false);
                }
                MpsLinkManager.updateLinkInfo(context, info);
            } else {
                MpsClient.UnlinkDev(sdkId, sn, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MpsClient.UnlinkDev(sdkId, sn, type);
        }
    }

    /**
     * 取消推送连接
     */
    @SuppressLint("DefaultLocale")
    public void unlinkAll(Context context, ResultCallback callback) {
        // Without a token there is nothing to unlink against, so the callback gets true and no
        // request is sent.
        if (token == null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        if (sdkId == 0) {
            this.sdkId = FunSDK.GetId(this.sdkId, this);
        }
        this.context = context;
        // The counter is cleared and batch mode set before anything is sent, so results for this
        // run are counted against this call.
        pendingCount.set(0);
        batchMode = 1;
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
        if (devices != null) {
            StringBuffer sb = new StringBuffer();
            int count = 0;
            if (callbacks == null) {
                callbacks = new HashMap<>();
            }
            // Without a callback, seq stays 0 and nothing is stored in the map, so completions for
            // this run find no callback to call.
            int seq = 0;
            if (callback != null) {
                seq = callback.hashCode();
                callbacks.put(seq, callback);
            }
            for (int i = 0; i < devices.size(); i++) {
                SDBDeviceInfo item = devices.get(i);
                if (item != null) {
                    // Valid serials are joined with ";" for the batch request. An invalid serial
                    // is unlinked on its own with type 0 and not counted in pendingCount, but its
                    // 6001 result still decrements the counter.
                    if (AppUtils.isValidSn(item.getSN())) {
                        sb.append(item.getSN());
                        sb.append(";");
                    } else {
                        MpsClient.UnlinkDev(sdkId, item.getSN(), 0);
                    }
                }
                // count goes up for every list entry, including null and invalid ones, so a chunk
                // can hold fewer than 200 serials. With 450 valid devices the chunks hold 200, 200
                // and 50 serials, and pendingCount ends at 3.
                count++;
                // 每200台设备发送一次批量取消
                if (count >= 200) {
                    pendingCount.incrementAndGet();
                    FunSDK.Log("unLinkAlarmSns = " + sb);
                    MpsClient.UnLinkDevsBatch(sdkId, sb.toString(), token == null ? "" : token, 0, seq);
                    sb = new StringBuffer();
                    count = 0;
                }
            }
            // Sends the last partial chunk; it is skipped when the device count was an exact
            // multiple of the chunk size.
            if (sb.length() > 0) {
                pendingCount.incrementAndGet();
                FunSDK.Log("unLinkAlarmSns = " + sb);
                MpsClient.UnLinkDevsBatch(sdkId, sb.toString(), token == null ? "" : token, 0, seq);
                System.out.println("unlink:3" + sb.toString());
            }
        }
        // Also removes the user-level link made in initLink, using the same user id lookup. This
        // is sent whether or not any devices were listed, and it is not counted in pendingCount.
        String loginUserId = FunSDK.GetFunStrAttr(12);
        MpsClient.UnLinkByUserID(sdkId, loginUserId, token, 0, loginType);
        ChunkLogUtils.logWithContext(context, String.format("UnLinkDevsBatch[%d]", pendingCount.get()));
        // When nothing was queued, for example because the device list was null or empty, the
        // callback fires here. Otherwise it fires from OnFunSDKResult.
        if (pendingCount.get() == 0 && callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * 推送报警监听单个设备
     */
    public void linkDev(Context context, String sn, String str, int type) {
        // Stores the context first so that the result log and record save in case 6000 have one to
        // use.
        this.context = context;
        linkDevEx(sn, str, type);
    }

    /**
     * 取消单个设备的推送连接
     */
    public void unlinkDev(Context context, String sn, final int type) {
        this.context = context;
        unlinkDevCore(sn, type);
    }

    /**
     * Sends LinkDevEx with empty strings in the other text slots. Logging is skipped when no
     * context is set, but the request is still sent.
     */
    public void linkDevEx(String sn, String str, int type) {
        if (sdkId == 0) {
            this.sdkId = FunSDK.GetId(this.sdkId, this);
        }
        if (context != null) {
            ChunkLogUtils.logWithContext(context, String.format("LinkDevEx[%s]", sn));
        }
        MpsClient.LinkDevEx(sdkId, sn, "", "", str, "", type);
    }

    /**
     * sns holds serials separated by ";", the same form onLinkDevs splits when the 6019 result
     * comes back.
     */
    public void linkDevsBatch(String sns, String str) {
        if (sdkId == 0) {
            this.sdkId = FunSDK.GetId(this.sdkId, this);
        }
        ChunkLogUtils.logWithContext(context, String.format("LinkDevsBatch[%s]", sns));
        MpsClient.LinkDevsBatch(sdkId, sns, str, "", "", "", "", "", 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // msg.what holds the result code and msg.arg1 the outcome; msgContent.str carries the
        // serial or serial list.
        switch (msg.what) {
            // 单个设备连接结果
            case 6000:
                ChunkLogUtils.logWithContext(context, String.format("LinkDev[%s]:%d", msgContent.str, msg.arg1));
                // The record is saved with its link flag true whatever msg.arg1 holds; the result
                // code only appears in the log.
                if (context != null && token != null) {
                    AlarmPushLinkInfo item = new AlarmPushLinkInfo(msgContent.str, token, loginType != 1, loginType, System.currentTimeMillis(), true);
                    saveLinkInfo(context, item);
                }
                break;
            // 单个设备取消连接结果
            case 6001:
                if (context != null) {
                    ChunkLogUtils.logWithContext(context, String.format("UnLinkDev[%s]:%d", msgContent.str, msg.arg1));
                }

                // A non-negative arg1 means success and removes the stored record; a negative one
                // keeps the record and flags it as unlink failed.
                if (msg.arg1 >= 0) {
                    removeLinkInfo(context, msgContent.str);
                } else {
                    markUnlinkFailed(context, msgContent.str);
                }
                // Shares the counter with batch results, so a single unlink during an unlinkAll
                // run also moves it. The <= 0 test still fires when the count goes below zero.
                if (pendingCount.decrementAndGet() <= 0) {
                    if (callbacks != null) {
                        ResultCallback callback = callbacks.get(msgContent.seq);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }
                ChunkLogUtils.logWithContext(context, String.format("UnLinkDevResult[%d]", pendingCount.get()));
                break;
            // 报警推送: an alarm pushed to this handle (the one initLink gave InitV2)
            case 6015:
                // Only non-negative results with a known context reach AlarmPushService;
                // msgContent.str is passed through unchanged.
                if (context != null && msg.arg1 >= 0) {
                    AlarmPushService.notifyAlarm(context, msgContent.str);
                }
                break;
            // 批量连接结果
            case 6019:
                ChunkLogUtils.logWithContext(context, String.format("LinkDevs[%s]:%d", msgContent.str, msg.arg1));
                // A non-negative arg1 is treated as success for the whole batch.
                onLinkDevs(msgContent.str, msg.arg1 >= 0);
                break;
            // 批量取消连接结果
            case 6020:
                ChunkLogUtils.logWithContext(context, String.format("UnLinkDevs[%s]:%d", msgContent.str, msg.arg1));
                onUnlinkDevs(msgContent.str, msg.arg1 >= 0);
                // Completes unlinkAll the same way as case 6001, finding the callback by the seq
                // sent with the batch.
                if (pendingCount.decrementAndGet() <= 0) {
                    if (callbacks != null) {
                        ResultCallback callback = callbacks.get(msgContent.seq);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }
                ChunkLogUtils.logWithContext(context, String.format("UnLinkDevsBatchResult[%d,%s,%d]", msg.arg1,
                        msgContent.str, pendingCount.get()));
                break;
        }
        // Runs after the switch for every code, so the listener also sees messages this class
        // ignores. 0 is always returned.
        if (listener != null) {
            listener.OnFunSDKResult(msg, msgContent);
        }
        return 0;
    }

    public final void onLinkDevs(String sns, boolean result) {
        // Example: "A;B;" splits into [A, B], because split drops trailing empty strings. On
        // failure the list stays empty, but saveLinkInfos is still called with it.
        if (!StringUtils.isStringNULL(sns)) {
            List<String> snList = Arrays.asList(sns.split(";"));
            List<AlarmPushLinkInfo> items = new ArrayList<AlarmPushLinkInfo>();
            for (String sn : snList) {
                if (result) {
                    AlarmPushLinkInfo item = new AlarmPushLinkInfo(sn, token, loginType != 1, loginType, System.currentTimeMillis(), true);
                    items.add(item);
                }
            }
            saveLinkInfos(context, items);
        }
    }

    public final void onUnlinkDevs(String sns, boolean result) {
        // The returned list is taken as the serials that were unlinked. Example in batch mode:
        // with devices A, B and C and the string "A;C", B is flagged as failed, then the records
        // for A and C are removed.
        if (!StringUtils.isStringNULL(sns)) {
            List<String> snList = Arrays.asList(sns.split(";"));
            if (batchMode == 1) {
                List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
                if (devices != null) {
                    for (SDBDeviceInfo item : devices) {
                        if (AppUtils.isValidSn(item.getSN()) && !snList.contains(item.getSN())) {
                            markUnlinkFailed(context, item.getSN());
                        }
                    }
                }
            } else {
                // Outside batch mode, the stored records are checked instead, so any stored device
                // missing from the returned list is flagged as failed.
                List<AlarmPushLinkInfo> items = getAllLinkInfos(context);
                if (items != null) {
                    for (AlarmPushLinkInfo item : items) {
                        if (!snList.contains(item.getDevId())) {
                            markUnlinkFailed(context, item.getDevId());
                        }
                    }
                }
            }
            removeLinkInfos(context, snList);
        } else {
            // An empty or null result in batch mode flags every listed device as failed, including
            // invalid serials. Outside batch mode, nothing changes.
            if (batchMode == 1) {
                List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
                if (devices != null) {
                    for (SDBDeviceInfo item : devices) {
                        markUnlinkFailed(context, item.getSN());
                    }
                }
            }
        }
    }

    /*---------------------------------------------- 推送连接 end ----------------------------------------------*/

    /*---------------------------------------------- 其他接口 start ----------------------------------------------*/

    public void initLink(SMCInitInfoV2 smcInitInfo, int loginType) {
        // Does nothing when smcInitInfo is null, although a handle is still fetched. Otherwise it
        // stores the token and loginType both here and in DataCenter, so instances built later
        // pick them up. InitV2 is called before LinkByUserID.
        if (sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        if (smcInitInfo != null) {
            this.loginType = loginType;
            this.token = BytesUtils.bytesToString(smcInitInfo.st_3_token);
            DataCenter.getInstance().setSmcInitInfo(smcInitInfo);
            DataCenter.getInstance().setLoginType(loginType);
            MpsClient.InitV2(sdkId, BytesUtils.objToBytes(smcInitInfo), loginType);
            String loginUserId = FunSDK.GetFunStrAttr(12);
            int result = MpsClient.LinkByUserID(sdkId, loginUserId, "", "", "", loginType);
            com.sydevia.utils.DebugLog.logErrorMessage("tag1", "loginUserId = " + loginUserId + "result = " + result);
        }
    }

    /**
     * Unregisters the handle and sets it to 0, so any later instance call fetches a new one
     * through GetId.
     */
    public void release() {
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
            sdkId = 0;
        }
    }

    public static String getAlarmMessageText(Context context, String str, String doorLockStatus, String doorLockEvent, String batteryInfo) {
        // A null context returns "". str must not be null, because switching on a null String
        // throws NullPointerException.
        if (context == null) {
            return "";
        }
        switch (str) {
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "VideoMotion":
            case "MotionDetect":
                return FunSDK.TS("Video_Motion");
            case "IPCAlarm":
                return FunSDK.TS("TR_IPC_Alarm");
            case "DoorLockNotify":
                // A DoorLockNotify with an event gets the unlock-method text; without one it gets
                // the generic notice text.
                if (doorLockEvent != null) {
                    return getDoorLockNoticeText(context, doorLockEvent, doorLockStatus);
                } else {
                    return FunSDK.TS("Notice_Message_2");
                }
            case "RemoteSnap":
                return FunSDK.TS("TR_Remote_Snap");
            case "LossDetect":
            case "VideoLoss":
                return FunSDK.TS("Video_Loss");
            case "LocalAlarm":
                return FunSDK.TS("IDR_MSG_MISS_CALL");
            case "VideoAnalyze":
                return FunSDK.TS("smart_analyze");
            case "appEventRenraNiaAlarm":
            case "RenraNia":
                return FunSDK.TS("Human_Detection");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "StorageNotExist":
                return FunSDK.TS("TR_Alarm_Storage_Not_Exist");
            case "FaceRecognition":
                return FunSDK.TS("TR_FaceRecognition");
            case "DoorLockCall":
                if (doorLockEvent != null) {
                    // Only the DoorBell event gets its own text; any other event, or none, falls
                    // through to the generic notice text.
                    if (StringUtils.contrast(doorLockEvent, "DoorBell")) {
                        return FunSDK.TS("libfunsdk_alarm_type_door_bell_ring");
                    }
                }
                return FunSDK.TS("Notice_Message_2");
            case "Exception_Message":
                return FunSDK.TS("Exception_Message");
            case "BlindDetect":
            case "VideoBlind":
                return FunSDK.TS("Video_Blind");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "StorageLowSpace":
            case "StorrageLowSpace":
                return FunSDK.TS("TR_Alarm_Storage_Low_Space");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "FaceDetection":
            case "FaceDetect":
                return FunSDK.TS("TR_FaceDetect");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "TYPE_RECEIVED_CALL":
                return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
            case "DoorLockAlarm":
                if (doorLockEvent != null) {
                    return getDoorLockAlarmText(context, doorLockEvent, doorLockStatus);
                } else {
                    return FunSDK.TS("Exception_Message");
                }
            case "Door_Noice_Msg":
                return FunSDK.TS("Notice_Message_2");
            case "StorageReadError":
                return FunSDK.TS("TR_Alarm_Storage_Read_Error");
            case "StorageWriteError":
                return FunSDK.TS("TR_Alarm_Storage_Write_Error");
            case "LocalIO":
                return FunSDK.TS("TR_Local_Alert");
            // Types not handled above go to getPmsTranslatedText, which knows more of them and
            // returns the raw type as a last resort.
            default:
                return getPmsTranslatedText(str);
        }
    }

    public static String getPmsTranslatedText(String str) {
        // The first entry whose Et matches str ends the search. If its Tl is empty, the loop
        // breaks and the local switch below decides. Example: for an entry with Et "PetDetect" and
        // an empty Tl, the result is the text for TR_ALARM_PET.
        List<PmsTranslateBean> translateBeans = PmsTranslateManager.getInstance().getTranslateList();
        if (null != translateBeans && translateBeans.size() > 0) {

            for (int i = 0; i < translateBeans.size(); i++) {
                if (StringUtils.contrast(str, translateBeans.get(i).getEt())) {
                    if (!StringUtils.isStringNULL(translateBeans.get(i).getTl())) {
                        return translateBeans.get(i).getTl();
                    } else {
                        break;
                    }
                }
            }

        }
        // This list is wider than the one in getAlarmMessageText. Door lock types get only generic
        // text here, because no event is available.
        switch (str) {
            case "LowTemperature":
                return FunSDK.TS("TR_LowTemperatureAlarm");
            case "Sedentariness":
                return FunSDK.TS("TR_Sedentariness");
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "VolumeDetect":
                return FunSDK.TS("TR_ALARM_AbnormalSound");
            case "CryDetect":
                return FunSDK.TS("TR_ALARM_crySound");
            case "PlayPhoneMonitoring":
                return FunSDK.TS("TR_Setting_Detect_PlayPhone");
            case "VideoMotion":
            case "MotionDetect":
                return FunSDK.TS("Video_Motion");
            case "SpeedAlarm":
                return FunSDK.TS("TR_Alarm_Speed");
            case "IPCAlarm":
                return FunSDK.TS("TR_IPC_Alarm");
            case "FallDownDetection":
                return FunSDK.TS("TR_FallDownDetection");
            case "TimeMicrocosm":
                return FunSDK.TS("TR_oneDayFastPlay");
            case "offduty":
                return FunSDK.TS("TR_Off_duty");
            case "PrivateVehicleParking":
                return FunSDK.TS("TR_PrivateVehicleParking");
            case "DoorLockNotify":
                return FunSDK.TS("Notice_Message_2");
            case "RemoteSnap":
                return FunSDK.TS("TR_Remote_Snap");
            case "LossDetect":
            case "VideoLoss":
                return FunSDK.TS("Video_Loss");
            case "LocalAlarm":
                return FunSDK.TS("IDR_MSG_MISS_CALL");
            case "PetDetect":
                return FunSDK.TS("TR_ALARM_PET");
            case "OutdoorSecurity":
                return FunSDK.TS("TR_Outdoor");
            case "VideoAnalyze":
                return FunSDK.TS("smart_analyze");
            case "appEventRenraNiaAlarm":
            case "RenraNia":
                return FunSDK.TS("Human_Detection");
            case "NonMotorVehicleParking":
                return FunSDK.TS("TR_NonMotorVehicleParking");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "NonMotorVehicleDetect":
                return FunSDK.TS("TR_NonMotorVehicleDetect");
            case "LongTimeDisappear":
                return FunSDK.TS("TR_LongTimeDisappear");
            case "GSensorAlarm":
                return FunSDK.TS("TR_Alarm_G_Sensor");
            case "Sleeper":
                return FunSDK.TS("TR_Sleeper");
            case "StorageNotExist":
                return FunSDK.TS("TR_Alarm_Storage_Not_Exist");
            case "FaceRecognition":
            case "recface":
                return FunSDK.TS("TR_FaceRecognition");
            case "DoorLockCall":
                return FunSDK.TS("Notice_Message_2");
            case "Exception_Message":
                return FunSDK.TS("Exception_Message");
            case "BlindDetect":
            case "VideoBlind":
                return FunSDK.TS("Video_Blind");
            case "NetIPConflict":
                return FunSDK.TS("TR_Alarm_Net_Ip_Conflict");
            case "SerialAlarm":
                return FunSDK.TS("TR_Alarm_Serial");
            case "BirdAlarm":
                return FunSDK.TS("TR_ALARM_BIRD");
            case "FireDetection":
                return FunSDK.TS("TR_FireDetection");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "StorageLowSpace":
            case "StorrageLowSpace":
                return FunSDK.TS("TR_Alarm_Storage_Low_Space");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "FaceDetection":
            case "FaceDetect":
                return FunSDK.TS("TR_FaceDetect");
            case "ConsSensorAlarm":
                return FunSDK.TS("TR_Alarm_Cons_Sensor");
            case "Package":
                return FunSDK.TS("TR_ALARM_PACKAGE");
            case "ParkingProtection":
                return FunSDK.TS("TR_ALARM_PARKING");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "TYPE_RECEIVED_CALL":
                return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
            case "DoorLockAlarm":
                return FunSDK.TS("Exception_Message");
            case "StorageFailure":
                return FunSDK.TS("TR_Alarm_Storage_Failure");
            case "LabelDetect":
                return FunSDK.TS("TR_LabelDetect");
            case "Door_Noice_Msg":
                return FunSDK.TS("Notice_Message_2");
            case "VehicleParking":
                return FunSDK.TS("TR_VehicleParking");
            case "ElderlyCall":
                return FunSDK.TS("TR_PhoneReminder");
            case "StorageReadError":
                return FunSDK.TS("TR_Alarm_Storage_Read_Error");
            case "CarShapeDetect":
                return FunSDK.TS("TR_Car_Shape_Detect");
            case "SleepAtWork":
                return FunSDK.TS("TR_SleepAtWork");
            case "StorageWriteError":
                return FunSDK.TS("TR_Alarm_Storage_Write_Error");
            case "HumanFallDown":
                return FunSDK.TS("TR_HumanFallDown");
            case "HighTemperature":
                return FunSDK.TS("TR_highTemperatureAlarm");
            case "LocalIO":
                return FunSDK.TS("TR_Local_Alert");
            case "TimeAlbum":
                return FunSDK.TS("TR_ALARM_TIME_Album");
            case "SmokingDetection":
                return FunSDK.TS("TR_Setting_Detect_Smoking");
        }
        // An unknown type comes back unchanged, so the caller shows the raw string.
        return str;
    }

    /**
     * 获取报警主题标题文字显示
     */
    public static String getAlarmNotifyTitle(String alarmType, AlarmInfo info) {
        String result;
        // These types get notification-title text. LocalAlarm uses "Caller" here rather than the
        // missed-call text used elsewhere. IncomingCall and every other type go to
        // getAlarmInfoText.
        switch (alarmType) {
            case "IntervalWakeAlarm":
                result = FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
                break;
            case "LowBatteryAlarm":
                result = FunSDK.TS("Alarm_Low_Battery");
                break;
            case "LocalAlarm":
                result = FunSDK.TS("Caller");
                break;
            case "RemoteCallAlarm":
                result = FunSDK.TS("TR_RemoteCallAlarm");
                break;
            case "FamilyCall":
                result = FunSDK.TS("TR_Video_Call_On");
                break;
            case "FamilyCallOff":
                result = FunSDK.TS("TR_Video_Call_Off");
                break;
            case "ReserveWakeAlarm":
                result = FunSDK.TS("IDR_MSG_RESERVER_WAKE");
                break;
            case "ForceDismantleAlarm":
                result = FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
                break;
            case "PIRAlarm":
                result = FunSDK.TS("IDR_MSG_LOITERING");
                break;
            case "IncomingCall":
            default:
                result = getAlarmInfoText(alarmType, info);
                break;
        }
        return result;
    }

    /**
     * 获取报警截图文字显示
     */
    public static String getAlarmPicText(String alarmType, AlarmPicVideoInfo picVideoInfo) {
        // With no picture info there is no AlarmInfo, so only the translation lookup is used.
        if (picVideoInfo == null) {
            return getPmsTranslatedText(alarmType);
        }
        return getAlarmInfoText(alarmType, picVideoInfo.getAlarmInfo());
    }

    /**
     * 获取报警文字显示
     */
    public static String getAlarmTextAndNotify(Context context, final String sn, int loginType, String alarmType, String doorLockStatus, String doorLockEvent, String batteryInfo, String smartMsgEvent, AlarmInfo info) {
        // Returns "" when the serial or type is empty. Otherwise it returns the title from
        // getAlarmNotifyTitle, and as a side effect it may open the visitor call screen.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(alarmType)) {
            return "";
        }
        String result = getAlarmNotifyTitle(alarmType, info);
        if (shouldShowVisitorCall(context, alarmType, sn, loginType)) {
            IDRVisitorActivity.launch(context.getApplicationContext(), sn, doorLockStatus, doorLockEvent,
                    batteryInfo, smartMsgEvent, DataCenter.getInstance().getDeviceInfo(sn));
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one. After 1000 ms the toast appears only if the visitor screen is
            // not in front.
            new Handler().postDelayed(() -> {
                showNoCallerTip(context);
            }, 1000);
        }
        return result;
    }

    /**
     * 判断是否应该显示visitor call界面
     */
    public static boolean shouldShowVisitorCall(Context context, String typeStr, String sn, int loginType) {
        // Checks run in order: empty type, device with no call view, then the per-serial setting.
        // The first one that matches returns false before the type is looked at.
        if (StringUtils.isStringNULL(typeStr)) {
            return false;
        }
        if (DeviceTypes.isNoCallViewDevice(sn)) {
            return false;
        }
        if (!isIdrOpenCallView(context, sn)) {
            return false;
        }
        switch (typeStr) {
            case "LocalAlarm":
                // LocalAlarm opens the call view only for call-capable login types. The three
                // types below always open it, and every other type returns false.
                return DeviceTypes.isCallDevType(loginType);
            case "DoorLockCall":
            case "RemoteCallAlarm":
            case "ForceDismantleAlarm":
                return true;
            default:
                return false;
        }
    }

    public static void showNoCallerTip(Context context) {
        // The toast shows only when IDRVisitorActivity is not on top, which can happen when
        // launching it failed or it has already closed.
        if (!AppUtils.isActivityOnTop(context, IDRVisitorActivity.class.getName())) {
            Toast.makeText(context, FunSDK.TS("Have_No_Caller_Tip"), Toast.LENGTH_LONG).show();
        }
    }

    public static String getDoorLockAlarmText(Context context, String str, String doorLockAlarmType) {
        // A null context returns "" and a null event returns the generic exception text. Unknown
        // events also fall back to that text.
        if (context == null) {
            return "";
        }
        if (str == null) {
            return FunSDK.TS("Exception_Message");
        }
        switch (str) {
            case "PasswdError":
                return FunSDK.TS("libfunsdk_alarm_type_pass_wd_open_error");
            case "TrialError":
                return FunSDK.TS("libfunsdk_alarm_type_trial_error");
            case "Force":
                if (!StringUtils.isStringNULL(doorLockAlarmType)) {
                    // A non-empty type string is placed in front of the forced-entry text without
                    // a separator.
                    return doorLockAlarmType + FunSDK.TS("libfunsdk_alarm_type_force");
                }
                return FunSDK.TS("libfunsdk_alarm_type_force");
            case "ForceDelAlarm":
                return FunSDK.TS("libfunsdk_alarm_type_force_del_alarm");
            case "CardError":
                return FunSDK.TS("libfunsdk_alarm_type_card_open_error");
            case "FingerPrintError":
                return FunSDK.TS("libfunsdk_alarm_type_finger_open_error");
            case "Trespassing":
                return FunSDK.TS("libfunsdk_alarm_type_trespassing");
            case "StayAlarm":
                return FunSDK.TS("libfunsdk_alarm_type_stay_away");
            default:
                return FunSDK.TS("Exception_Message");
        }
    }

    public static String getDoorLockNoticeText(Context context, String str, String doorLockNoticeType) {
        // Follows the same pattern as getDoorLockAlarmText, but the fallback is the generic notice
        // text.
        if (context == null) {
            return "";
        }
        if (str == null) {
            return FunSDK.TS("Notice_Message_2");
        }
        switch (str) {
            case "Passwd":
                if (!StringUtils.isStringNULL(doorLockNoticeType)) {
                    // For the password, card, fingerprint and face methods, a non-empty notice
                    // type is placed in front of the text without a separator.
                    return doorLockNoticeType + FunSDK.TS("libfunsdk_alarm_type_pass_wd_open");
                }
                return FunSDK.TS("libfunsdk_alarm_type_pass_wd_open");
            case "Card":
                if (!StringUtils.isStringNULL(doorLockNoticeType)) {
                    return doorLockNoticeType + FunSDK.TS("libfunsdk_alarm_type_card_open");
                }
                return FunSDK.TS("libfunsdk_alarm_type_card_open");
            case "FingerPrint":
                if (!StringUtils.isStringNULL(doorLockNoticeType)) {
                    return doorLockNoticeType + FunSDK.TS("libfunsdk_alarm_type_finger_open");
                }
                return FunSDK.TS("libfunsdk_alarm_type_finger_open");
            case "Face":
                if (!StringUtils.isStringNULL(doorLockNoticeType)) {
                    return doorLockNoticeType + FunSDK.TS("libfunsdk_alarm_type_face_open");
                }
                return FunSDK.TS("libfunsdk_alarm_type_face_open");
            case "Key":
                return FunSDK.TS("libfunsdk_alarm_type_key_open");
            case "Remote":
                return FunSDK.TS("common_remote_unlock");
            case "HasBeenOpen":
                return FunSDK.TS("libfunsdk_alarm_type_door_open");
            case "HasBeenClose":
                return FunSDK.TS("libfunsdk_alarm_type_door_close");
            case "LowBattery":
                return FunSDK.TS("Alarm_Low_Battery");
            case "DoorLockOpenCount":
                return FunSDK.TS("libfunsdk_alarm_type_open_count");
            default:
                return FunSDK.TS("Notice_Message_2");
        }
    }

    public static String getAlarmInfoText(String alarmType, AlarmInfo info) {
        try {
            // Only IncomingCall with info gets special handling. FamilyCallOff wins first. Then a
            // non-empty stored string under "INTENT_ALARM_ID" plus the alarm id marks the call as
            // received, and otherwise it counts as missed.
            if (info != null && "IncomingCall".equals(alarmType)) {
                String alarmId = info.getId();
                String msgType = info.getLinkCenterExt().getMsgType();
                if ("FamilyCallOff".equals(msgType)) {
                    return FunSDK.TS("TR_Video_Call_Off");
                }
                String answered = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("INTENT_ALARM_ID" + alarmId, "");
                if (!TextUtils.isEmpty(answered)) {
                    return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
                }
                return FunSDK.TS("IDR_MSG_MISS_CALL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPmsTranslatedText(alarmType);
    }

    /*---------------------------------------------- 其他接口 end ----------------------------------------------*/

}
