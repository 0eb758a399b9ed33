/*
 * Drives an alarm picture and video album for one device: it queries alarm messages page by page
 * through AlarmService, groups them by day into alarmGroups, and flattens them into
 * alarmPicVideoInfos for the view. FunSDK replies arrive asynchronously in OnFunSDKResult, where
 * the message id picks the handler, and they feed back into the search, delete, storage-count and
 * cloud-upload flows. A CloudPlaybackPresenter made by initPlayer plays the short clips and
 * reports position, file search results and play state back through the listener methods here.
 * setDevice and searchAlarms must run before querySearchAlarms can send anything, because they set
 * sn and the start and end calendars. destroy unregisters the SDK handle and the capability
 * callbacks.
 */
package com.sydevia.activity.alarm.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import retrofit2.Response;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.AS.AlarmService;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.alarm.SearchAlarmInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallRecordNew;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.BatchSearchVideoClipInfoReqJson;
import com.sydevia.data.CloudToDiskRequestBody;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.data.VidBean;
import com.sydevia.data.VideoClipBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.SequenceIdGenerator;
import com.sydevia.utils.ToastUtils;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import app.util.SignUtil;

import app.context.ActivityTracker;
import app.loading.LoadingDialog;
import app.region.PhoneCountryCache;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import sytato.CloudPlaybackPresenter;
import sytato.FileSearcher;
import sytato.PlaybackChannel;

import common.BytesUtils;

import com.sydevia.utils.Logger;
import core.TextUtil;

import listener.ZoomListener;
import listener.GeometryListener;
import listener.PlayStatusListener;
import listener.PlayInfoListener;

import errors.ErrorHandler;

import contract.AlarmPicVideoView;

import api.CampaignApi;
import api.ServiceFactory;

import media.PlayInfo;

import record.RecordLenType;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import push.MpsLinkManager;

import wakeup.BatteryConfigHelper;
import wakeup.CallRecordDao;

/**
 * Presenter for AlarmPicVideoView that is also the FunSDK result receiver, the player's play-info
 * and play-status listener, and the cloud file search listener, so every asynchronous result for
 * the screen lands on one object and shares its fields.
 */
public class AlarmPicVideoShowPresenter implements IFunSDKResult, PlayInfoListener, FileSearcher.SearchListener, PlayStatusListener {
    public AlarmPicVideoView view;
    /**
     * Handle from FunSDK.GetId; every SDK and AlarmService request here passes it so replies reach
     * OnFunSDKResult, and destroy unregisters it when it is positive.
     */
    public int sdkHandle;
    /**
     * nextPage and previousPage keep this between 1 and 7, while searchAlarmsByDays can set any
     * value.
     */
    public int pageLimit = 7;   // 每次向前查询的天数
    /**
     * Reset to 0 on a first query and incremented before each request, so the first request goes
     * out as page 1 and each continuation asks for the following page.
     */
    public int pageNum = 0;     // 查询当前页码
    /**
     * Created lazily by the parsers, sorted newest day first, and used as the lock object by the
     * delete methods; it stays null until a first result has been parsed.
     */
    public List<AlarmGroup> alarmGroups;        // 云查询数据缓存集合
    public Queue<SearchAlarmInfo> searchQueue;
    public List<AlarmPicVideoInfo> alarmPicVideoInfos = new ArrayList<>(); // 相册列表显示的数据
    public boolean searchingFlag;   // 是否正在查询，控制多次发送查询请求
    /**
     * Set by continueSearch and passed to the view by finishSearch so it can tell a continuation
     * from a fresh search, then cleared.
     */
    public boolean continueFlag;
    public boolean searchFinished;  // 是否已经查询完毕
    public String sn;
    public String filePath;
    public String tempFilePath;
    public String playTime;        // 播放进度时间
    /**
     * Set only from the xmc.service.support capability inside searchAlarms; when false,
     * queryAlarms hides the loading view and skips the forced query.
     */
    public boolean supportFlag;    // 是否开通了图片、视频服务
    /**
     * 0 when the vid capability is missing, 3 when the package is not normal, 2 when its
     * expiration second has passed and 1 otherwise; setDevice leaves it unchanged when vid is
     * supported and normal but not enabled.
     */
    public int vidStatus;
    /**
     * Passed to DeviceUtils.isMultiChnType when deciding whether requests send channel 0 or the
     * selected channel.
     */
    public int vidType;
    public int channel = -1;        // 通道号，-1表示不区分通道
    public String eventFilter;     // 报警事件过滤条件
    public String labelFilter = "";          // 标签过滤条件
    /**
     * Parallel with expireChannels, both split from underscore-separated capability strings; index
     * i of each describes channel i, and every reader checks that the two lengths match before
     * use.
     */
    public String[] enableFlags;     // 各通道是否启用
    public String[] expireChannels;  // 各通道到期时间
    /**
     * Filled from xmc.css.maxchannel or set to -1; updateChannelPermission hides the count tip
     * when it lies between 0 and countExpiredChannels().
     */
    public int selectedIndex = -1;             // 云存储支持的最大通道数
    public String targetTime;                  // 指定的图片、视频目标时间
    public Calendar startCalendar;             // 云查询开始时间(天的0时0分0秒)
    public Calendar endCalendar;               // 云查询的结束时间
    public DeviceCapabilityManager deviceManager;
    public DataCallback<Map<String, Object>> channelListener;
    public DataCallback<Map<String, Object>> vidListener;
    public DataCallback<Map<String, Object>> searchListener;
    /**
     * Anchor day for searches; searchAlarms replaces it, the end calendar is derived from it, and
     * getStartCalendar returns it rather than startCalendar.
     */
    public Calendar baseCalendar;
    /**
     * Items handed to the latest delete request; removeSelectedAlarms removes exactly these from
     * alarmGroups once the SDK confirms the final batch.
     */
    public List<AlarmPicVideoInfo> selectedInfos = new ArrayList<>();
    /**
     * Created once by initPlayer; most playback helpers do nothing or return a default while it is
     * null.
     */
    public CloudPlaybackPresenter player;
    /**
     * Cloud file being played; onResult and loadCloudFile set it, and onPlayInfo measures progress
     * against its start and end times.
     */
    public CloudMediaFileInfoBean cloudFileInfo;

    /**
     * Alarm counts per day as text, keyed by the tm value of the storage-count reply;
     * computeStorageCounts lowers them by iotCounts.
     */
    public HashMap<String, String> storageCounts = new HashMap<>();
    /**
     * Per-day counts of IOTAlarm rows that buildAlarmList dropped; cleared at the start of each
     * rebuild.
     */
    public HashMap<String, Integer> iotCounts = new HashMap<>();

    /**
     * Packs the alarm ids of the given items into semicolon-separated strings of up to 50 list
     * positions each and sends one DeleteMediaFile per string, returning how many were sent, or 0
     * when no item had an alarm. Only the last request carries 1 as its final argument, matching
     * the seq == 1 check that makes the delete reply prune the local list once.
     */
    public final int deleteMediaFiles(List<AlarmPicVideoInfo> selectedInfos) {
        StringBuffer sb = new StringBuffer();
        ArrayList<String> al = new ArrayList<>();
        for (int i = 0; i < selectedInfos.size(); i++) {
            AlarmPicVideoInfo t = selectedInfos.get(i);
            if (t == null) {
                continue;
            }
            AlarmInfo alarmInfo = t.getAlarmInfo();
            if (alarmInfo == null) {
                continue;
            }
            sb.append(alarmInfo.getId());
            sb.append(";");
            if (!StringUtils.isStringNULL(sb.toString())) {
                // 每50条打包成一次删除请求
                if ((i + 1) % 50 == 0 || (i + 1) == selectedInfos.size()) {
                    al.add(sb.toString());
                    sb = new StringBuffer();
                }
            }
        }
        if (al.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < al.size(); i++) {
            String s = al.get(i);
            int flag = i == al.size() - 1 ? 1 : 0;
            MpsClient.DeleteMediaFile(sdkHandle, sn, "MSG", s, flag);
        }
        return al.size();
    }

    /**
     * Registers with FunSDK to get the handle that routes replies here, anchors searches at the
     * current time and restores the saved event-label map from preferences.
     */
    public AlarmPicVideoShowPresenter(@NonNull AlarmPicVideoView view) {
        this.view = view;
        sdkHandle = FunSDK.GetId(sdkHandle, this);
        baseCalendar = Calendar.getInstance();
        deviceManager = DeviceCapabilityManager.getInstance();
        searchQueue = new LinkedBlockingDeque<>();
        loadEventLabels();
    }

    /**
     * Receives every SDK reply for sdkHandle: negative arg1 values are screened first for the
     * cases needing special handling, then the message id selects the result handler; it always
     * returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The error codes handled in this block end the flow before the switch; other negative
        // results fall through so each case can report its own failure.
        if (msg.arg1 < 0) {
            // A failed channel-name fetch is ignored, leaving any cached channel names as they
            // were.
            if (msg.what == 5100) {
                return 0;
            }
            // A failed clip query closes the loading dialog and shows a failure toast without
            // uploading anything.
            if (msg.what == 6029) {
                // 云事件批量转换接口调用失败
                LoadingDialog.getInstance(activity).dismiss();
                ToastUtils.showText(FunSDK.TS("operator_failed"));
                return 0;
            }
            // This code ends the search quietly; the not-found toast appears only when no earlier
            // page produced any groups.
            if (msg.arg1 == -222400) {
                if (!hasAlarmGroups()) {
                    ToastUtils.showText(FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"));
                }
                finishSearch();
                return 0;
            }

            // Both codes clear the searching flag and open the login dialog in password mode; a
            // retry from it repeats the device info request through onPasswordRetry.
            if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                searchingFlag = false;
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                        DataCenter.getInstance().getDevInfo(sn), msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true
                        , i -> onPasswordRetry(i), true);
                return 0;
            }
            // This code opens the same dialog in user-name mode and retries through
            // onUsernameRetry.
            if (msg.arg1 == -11302) {
                searchingFlag = false;
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                        DataCenter.getInstance().getDevInfo(sn), msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true
                        , i -> onUsernameRetry(i), true);
                return 0;
            }
        }

        switch (msg.what) {
            case 5100:
                // Channel names arrive as a raw struct; the channel count is taken from arg3 and
                // also saved in preferences under device_chn_count plus the serial.
                if (msgContent.pData != null) {
                    SDK_ChannelNameConfigAll info = new SDK_ChannelNameConfigAll();
                    BytesUtils.toStruct(info, msgContent.pData);
                    info.nChnCount = msgContent.arg3;
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(sn);
                    if (devInfo != null) {
                        devInfo.setChannel(info);
                    }
                    PreferenceHelper.getInstance(view.getContext())
                            .putInt("device_chn_count" + sn, msgContent.arg3);
                    view.onChannelNameUpdated();
                }
                break;
            case 6012:
                // A successful batch prunes the local items only when it is the one with seq 1,
                // which deleteMediaFiles reserves for its last batch; a failure on any batch
                // reports a failed delete.
                if (msg.arg1 >= 0) {
                    if (msgContent.seq == 1) {
                        removeSelectedAlarms();
                    }
                } else {
                    view.onDeleteResult(false);
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            case 5128:
                // Only the SystemInfo reply is handled; it caches hardware and software versions
                // per serial and, when neither a subscription state nor a push flag is stored and
                // push is supported, marks the subscription state as 2.
                if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<SystemInfoBean> obj = new HandleConfigData<>();
                        if (msgContent.pData != null) {

                            if (obj.getDataObj(BytesUtils.toStr(msgContent.pData), SystemInfoBean.class)) {
                                SystemInfoBean sys = obj.getObj();
                                if (sys != null) {
                                    String hw = sys.getHardWare();
                                    String sv = sys.getSoftWareVersion();
                                    DataCenter.getInstance().updateSystemInfo(sys.getSerialNo(), sys, msg.arg2);
                                    PreferenceHelper.getInstance(view.getContext())
                                            .putString("device_hardware" + sys.getSerialNo(), hw);
                                    PreferenceHelper.getInstance(view.getContext())
                                            .putString("device_software" + sys.getSerialNo(), sv);

                                    int state = PreferenceHelper.getInstance(view.getContext())
                                            .getInt("device_subscribe_status_" + sys.getSerialNo(), 0);
                                    boolean b = PreferenceHelper.getInstance(view.getContext())
                                            .getBoolean("device_push_" + sys.getSerialNo(), false);
                                    if (state == 0 && !b) {
                                        if (DataCenter.getInstance().isPushSupported(sys.getSerialNo())) {
                                            PreferenceHelper.getInstance(view.getContext())
                                                    .putInt("device_subscribe_status_" + sys.getSerialNo(), 2);
                                        }
                                    }

                                }
                            }
                        }
                        // The view is told of success even when the payload did not parse; channel
                        // names are then fetched only for multi-channel devices whose channel
                        // config is still missing.
                        view.onDeviceInfoResult(true, 0);
                        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(sn);
                        if (info != null && view.getContext() != null && !DeviceUtils.isSingleChannel(view.getContext(), sn)) {
                            if (DeviceUtils.isMultiChnType(info.st_7_nType)
                                    || info.st_7_nType == 0 || DeviceUtils.isMultiChnDevice(view.getContext(), info.getSN())) {
                                if (info.getChannel() == null) {
                                    FunSDK.DevGetChnName(sdkHandle, sn, "", "", 0);
                                }
                            }
                        }
                    } else {
                        // A failed SystemInfo request also ends any search in progress and passes
                        // the error code to the view.
                        searchingFlag = false;
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        view.onDeviceInfoResult(false, msg.arg1);
                    }
                }
                break;
            case 6032:
                // seq 1 marks a first-page reply, so the cached groups are cleared before merging;
                // later pages append to them.
                if (msgContent.seq == 1) {
                    if (alarmGroups != null) {
                        alarmGroups.clear();
                    }
                }
                if (msg.arg1 >= 0) {
                    DebugLog.logError("dev02", "MC_DEV_ALARM_MSG_QUERY arg2:" + msg.arg2 + " arg3:" + msgContent.arg3 + " seq:" + msgContent.seq);
                    // arg3 of 1 sets searchFinished, which stops continueSearch from asking for
                    // further pages.
                    searchFinished = msgContent.arg3 == 1;
                    onSearchAlarmResult(msg.arg2, msgContent.pData);
                } else {
                    searchFinished = true;
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    finishSearch();
                }
                break;
            case 6404:
                // querySearchAlarms passes 1 for a first page, and a reply with seq 1 clears the
                // groups before its JSON is merged in.
                if (msgContent.seq == 1) {
                    if (alarmGroups != null) {
                        alarmGroups.clear();
                    }
                }
                if (msg.arg1 >= 0) {
                    Logger.log("[APP_PUSH]->", "AS_QUERY_ALARM_MSG_LIST_BY_TIME arg2:" + msg.arg2 + " arg3:" + msgContent.arg3 + " seq:" + msgContent.seq);
                    parsePushSearchResult(msg, msgContent);
                } else {
                    // A failed page ends the search and marks it finished so continueSearch does
                    // not ask again.
                    finishSearch();
                    searchFinished = true;
                }
                break;
            case 6417:
                try {
                    // Counts are parsed and then reduced by the dropped IOT counts; the view is
                    // refreshed even when the reply string is empty.
                    if (!StringUtils.isStringNULL(msgContent.str)) {
                        parseStorageCount(msgContent.str);
                        computeStorageCounts();
                    }
                    if (view != null)
                        view.onStorageCountUpdated();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6029:
                try {
                    // Reply to one BatchSearchVideoClipInfo batch: its clips become upload bodies,
                    // the picture bodies join with the first reply only, and the upload starts
                    // when pendingCountRef reaches zero. Example: 120 videos send 3 batches, and
                    // the third reply calls uploadToCloud with all bodies.
                    MsgContent obj = (MsgContent) msg.obj;
                    List<VidBean> vidlist = new Gson().fromJson(obj.str, VideoClipBean.class).getVidlist();
                    FunSDK.Log("云事件上传 转换后" + vidlist.size());
                    ArrayList<CloudToDiskRequestBody> vdiList = buildVideoRequests(vidlist);
                    ChunkLogUtils.logLongString("tag1", "videoList = " + vdiList.size());
                    if (this.pendingPicRequests != null) {
                        cloudRequests.addAll(pendingPicRequests);
                        FunSDK.Log("云事件上传 图片" + pendingPicRequests.size());
                        ChunkLogUtils.logLongString("tag1", "picInfos = " + pendingPicRequests.size());
                        pendingPicRequests = null;
                    }
                    cloudRequests.addAll(vdiList);
                    pendingCountRef.decrementAndGet();
                    if (pendingCountRef.get() == 0) {
                        ChunkLogUtils.logLongString("tag1", "result = " + cloudRequests.size());
                        uploadToCloud(activity, cloudRequests);
                    }
                } catch (Exception e) {
                    // Any parse failure here closes the loading dialog and shows a generic failure
                    // toast.
                    e.printStackTrace();
                    LoadingDialog.getInstance(activity).dismiss();
                    ToastUtils.showText(FunSDK.TS("operator_failed"));
                }
                break;
        }
        return 0;
    }

    /**
     * Orders groups newest day first by comparing their date text, which follows time order for
     * zero-padded year-month-day strings.
     */
    public static int compareGroupsDesc(AlarmGroup gt, AlarmGroup gt1) {
        // 降序排列
        return gt1.getDate().compareTo(gt.getDate());
    }

    /**
     * Handles the binary list reply: an empty reply ends the search; otherwise records are merged
     * into day groups, groups are sorted newest first, call records are applied, and the search is
     * closed.
     */
    public final void onSearchAlarmResult(int nCount, byte[] data) {
        if (nCount <= 0) {
            finishSearch();
            return;
        }
        AlarmInfo alarmInfo = parseAlarmInfos(nCount, data);
        Collections.sort(alarmGroups, (gt, gt1) -> compareGroupsDesc(gt, gt1));
        // The returned info is the last record of the reply; its start time minus one second
        // becomes the new end, so a last record at 10:00:00 gives 09:59:59.
        Calendar tmpSearchEndTime = alarmInfo != null ? DateUtil.parseDateTime(alarmInfo.getStartTime()) : null;
        if (tmpSearchEndTime != null) {
            endCalendar.setTimeInMillis(tmpSearchEndTime.getTimeInMillis() - 1000);   // 取最后一条数据的前一秒为查询结束时间
        }
        DebugLog.logError("dev01", "dealWithSearchAlarmResult SearchEndTime:  " + endCalendar.getTime());
        syncCallRecords();
        finishSearch();
    }

    /**
     * Parses the JSON list reply: msgnum gives the record count, a tag of 1 (case ignored) sets
     * searchFinished, and msglist holds the records as JSON strings; every path that does not
     * throw ends in finishSearch.
     */
    public final void parsePushSearchResult(Message msg, MsgContent msgContent) {
        try {
            int msgnum = 0;
            String json = msgContent.str;
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("msgnum")) {
                msgnum = jsonObject.optInt("msgnum", 0);
                Logger.log("[APP_PUSH]->", "当前搜索条数： " + msgnum);
            }
            if (jsonObject.has("tag")) {
                String tag = jsonObject.optString("tag");
                searchFinished = StringUtils.contrastIgnoreCase(tag, "1");
                Logger.log("[APP_PUSH]->", "当前搜索是否已经搜索完毕？ " + searchFinished);
            }
            if (msgnum <= 0) {
                finishSearch();
                return;
            }
            if (!jsonObject.has("msglist")) {
                finishSearch();
                return;
            }
            JSONArray msglistArr = jsonObject.optJSONArray("msglist");
            parseAlarmJsonArray(msglistArr);
            Collections.sort(alarmGroups, (gt, gt1) -> compareGroupsDesc2(gt, gt1));
            finishSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the searching flag before notifying the view, so a continueSearch call made from the
     * view callback is not blocked, then resets continueFlag.
     */
    public final void finishSearch() {
        searchingFlag = false;
        view.onSearchFinished(continueFlag);
        continueFlag = false;
    }

    /**
     * Applies the event and channel filters to the cached groups and returns the rebuilt list at
     * once. A server page is requested when the filtered list is empty and more pages remain, and
     * a forced call also restarts from the first page when the cloud service is supported, showing
     * the loading view meanwhile.
     */
    public List<AlarmPicVideoInfo> queryAlarms(String event, int channel, boolean force) {
        eventFilter = event;
        this.channel = channel;
        buildAlarmList();
        // 本地没有数据才向服务器请求数据
        if (alarmPicVideoInfos.size() == 0 && !searchFinished) {
            querySearchAlarms(false);
        }
        if (!supportFlag) {
            view.showLoading(false);
        } else if (force) {
            view.showLoading(true);
            querySearchAlarms(true);
        } else {
            view.showLoading(false);
        }
        return alarmPicVideoInfos;
    }

    /**
     * Sends one page request over startCalendar to endCalendar plus a matching storage-count
     * request; it does nothing until searchAlarms has set startCalendar. A first call resets the
     * end to the anchor day and pageNum to 0, so page 1 is sent; later calls send pageNum after
     * incrementing it.
     */
    public final void querySearchAlarms(boolean firstFlag, boolean... onlyDayFlags) {
        if (startCalendar == null) {
            return;
        }
        if (firstFlag) {
            endCalendar = Calendar.getInstance();
            endCalendar.setTime(baseCalendar.getTime());
            pageNum = 0;
            boolean onlyDayFlag = false;
            // Any true value among onlyDayFlags keeps the anchor's own time as the end instead of
            // widening it to the end of that day.
            if (onlyDayFlags != null) {
                for (boolean f : onlyDayFlags) {
                    if (f) {
                        onlyDayFlag = true;
                    }
                }
            }
            // 非仅按天查询时，结束时间取当天的23时59分59秒
            if (!onlyDayFlag) {
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
            }

        }
        searchingFlag = true;
        pageNum++;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray labels;
            jsonObject.put("msg", "alarm_query");
            jsonObject.put("sn", sn);
            jsonObject.put("am", "1");
            // Single-channel devices, and devices that neither report several channels nor have a
            // multi-channel vid type, always query channel 0; others send the selected channel,
            // which can be -1.
            if (DeviceUtils.isSingleChannel(MyApplication.getInstance(), sn)
                    || (!DeviceUtils.isMultiChnDevice(MyApplication.getInstance(), sn)
                    && !DeviceUtils.isMultiChnType(getVidType()))) {
                jsonObject.put("ch", 0);
            } else {
                jsonObject.put("ch", channel);
            }
            jsonObject.put("timeout", 16000);
            jsonObject.put("st", sdf.format(startCalendar.getTime()));
            jsonObject.put("et", sdf.format(endCalendar.getTime()));
            // Pages hold 20 records, the same size continueSearch uses as its threshold for
            // fetching more.
            jsonObject.put("pgsize", 20);
            jsonObject.put("pgnum", firstFlag ? 1 : pageNum);
            // The label list joins the underscore-separated label filter with the event filter,
            // and the event filter is always appended once either filter is set.
            if (!StringUtils.isStringNULL(labelFilter) || !StringUtils.isStringNULL(eventFilter)) {
                labels = new JSONArray();
                if (labelFilter.contains("_")) {
                    String[] labs = labelFilter.split("_");
                    for (int i = 0; i < labs.length; i++)
                        labels.put(labs[i]);
                } else {
                    labels.put(labelFilter);
                }
                labels.put(eventFilter);
                // 人体事件额外带上HumanDetect标签
                if (StringUtils.contrast(eventFilter, "appEventRenraNiaAlarm")) {
                    labels.put("RenraNia");
                }
                jsonObject.put("label", labels);
            }
            if (!StringUtils.isStringNULL(eventFilter)) {
                jsonObject.put("event", eventFilter);
            }

            jsonObject.put("labeldet", true);
            jsonObject.put("fttp", "or");
            jsonObject.put("labelfttp", "or");
            // The final argument is 1 only for a first page, which the reply handler uses to clear
            // the cached groups.
            AlarmService.QueryAlarmMsgListByTime(sdkHandle, jsonObject.toString(), firstFlag ? 1 : 0);
            queryStorageCount(startCalendar);// 查询各日期存储的报警数
        } catch (JSONException e) {
            Logger.log("[APP_PUSH]->", "组装搜索json出现异常捕获，异常原因：" + e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one item for deletion through deleteMediaFiles; the list is pruned later when the SDK
     * confirms. Locking on alarmGroups needs the groups to exist, so this must follow a search
     * that produced results.
     */
    public void deleteAlarmInfo(AlarmPicVideoInfo info) {
        synchronized (alarmGroups) {
            try {
                if (info != null && info.getAlarmInfo() != null) {
                    selectedInfos = new ArrayList<>();
                    selectedInfos.add(info);
                    deleteMediaFiles(selectedInfos);
                } else {
                    view.onDeleteResult(false);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                view.onDeleteResult(false);
            }
        }
    }

    /**
     * Collects the non-null values of the map and sends them for deletion; nothing happens when no
     * groups are cached, and an empty map or an exception reports a failed delete.
     */
    public void selectAlarmInfos(HashMap<Integer, AlarmPicVideoInfo> selectedInfoMap) {
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }
        synchronized (alarmGroups) {
            try {
                if (selectedInfoMap != null && !selectedInfoMap.isEmpty()) {
                    selectedInfos = new ArrayList<>();
                    for (Map.Entry<Integer, AlarmPicVideoInfo> entry : selectedInfoMap.entrySet()) {
                        AlarmPicVideoInfo info = entry.getValue();
                        if (info != null) {
                            selectedInfos.add(info);
                        }
                    }
                    deleteMediaFiles(selectedInfos);
                } else {
                    // 选择的数据为空说明无法更新界面，重新同步
                    view.onDeleteResult(false);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                // 发生异常说明无法更新界面，重新同步
                view.onDeleteResult(false);
            }
        }
    }

    // 移除选定的报警信息数据
    public final void removeSelectedAlarms() {
        // Removes each selected alarm from the first group that contains it, then reports success
        // to the view even when nothing matched or an exception was caught.
        synchronized (alarmGroups) {
            try {
                if (selectedInfos != null && alarmGroups != null && !alarmGroups.isEmpty()) {
                    for (AlarmPicVideoInfo temp : selectedInfos) {
                        if (temp == null) {
                            continue;
                        }
                        for (AlarmGroup alarmGroup : alarmGroups) {
                            if (alarmGroup == null) {
                                continue;
                            }
                            List<AlarmInfo> datas = alarmGroup.getInfoList();
                            if (datas != null && datas.contains(temp.getAlarmInfo())) {
                                datas.remove(temp.getAlarmInfo());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        view.onDeleteResult(true);
    }

    /**
     * Flattens the day groups into album rows, applying the channel filter and dropping IOTAlarm
     * rows whenever a channel is chosen, while counting those dropped IOT rows per day. The first
     * kept row of each group gets the top flag and the latest kept row the bottom flag. Returns
     * null and leaves the previous list when no groups exist.
     */
    public final List<AlarmPicVideoInfo> buildAlarmList() {
        if (alarmGroups == null) {
            return null;
        }
        alarmPicVideoInfos = new ArrayList<>();
        boolean topFlag;
        int listIndex = -1;
        iotCounts.clear();
        for (int i = 0; i < alarmGroups.size(); i++) {
            AlarmGroup group = alarmGroups.get(i);
            if (group == null) {
                continue;
            }
            List<AlarmInfo> alarmData = group.getInfoList();
            if (alarmData == null) {
                continue;
            }
            topFlag = true;
            // Reads up to the group's reported count rather than the list size.
            for (int j = 0; j < group.getCount(); j++) {
                AlarmInfo info = alarmData.get(j);
                if (info == null) {
                    continue;
                }
                if (!matchEvent(info.getEvent())
                        || !matchChannel(info.getChannel())
                        || (channel != -1 && "IOTAlarm".equals(info.getEvent()))
                ) {
                    // Dropped IOTAlarm rows are tallied under their yyyy-MM-dd day, and a start
                    // time that fails to parse is only logged; two dropped on one day give a count
                    // of 2 for that day.
                    if ("IOTAlarm".equals(info.getEvent())) {
                        try {
                            String iotAlarmTime = info.getStartTime();
                            SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String iotdate = dateOnlyFormat.format(fullFormat.parse(iotAlarmTime));
                            // 按日期统计被过滤掉的IOT报警数
                            if (iotCounts.containsKey(iotdate)) {
                                Integer count = iotCounts.get(iotdate);
                                iotCounts.put(iotdate, ++count);
                            } else {
                                iotCounts.put(iotdate, 1);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }

                // 多通道分割窗口模式下，过滤掉非0通道的视频事件
                if (info.isVideoInfo() && info.getChannel() != 0 && isMultiChnSplit()) {
                    continue;
                }

                AlarmPicVideoInfo picVideoInfo = new AlarmPicVideoInfo();
                // Each row takes its display text from MpsLinkManager and its day label from
                // formatDateLabel, and every shown alarm feeds recordEventLabels.
                picVideoInfo.setAlarmEvent(MpsLinkManager.getAlarmMessageText(view.getContext(), info.getEvent(), info.getMsg(), info.getMsgType(), info.getOriginJson()));
                picVideoInfo.setAlarmTime(info.getStartTime());
                picVideoInfo.setHavePic(info.isHavePic());
                picVideoInfo.setHaveVideo(info.isVideoInfo());
                picVideoInfo.setShowTopFlag(topFlag);
                picVideoInfo.setAlarmDate(formatDateLabel(group.getDate()));
                picVideoInfo.setAlarmInfo(info);
                alarmPicVideoInfos.add(picVideoInfo);
                recordEventLabels(info);
                listIndex = listIndex + 1;
                topFlag = false;
            }
            // listIndex is the index of the last row added overall, so a group that adds no rows
            // marks the previous group's last row again.
            if (listIndex >= 0 && listIndex < alarmPicVideoInfos.size()) {
                AlarmPicVideoInfo endInfo = alarmPicVideoInfos.get(listIndex);
                if (endInfo != null) {
                    endInfo.setShowBottomFlag(true);
                }
            }
        }
        // Label changes gathered during the rebuild are written once here.
        saveEventLabels();
        return alarmPicVideoInfos;
    }

    /**
     * 获取相册列表展示日期
     */
    public final String formatDateLabel(String alarmTime) {
        // Returns the Today text when the day lies less than one day before now and the Yesterday
        // text when under two days, measured in seconds after zeroing seconds, milliseconds and
        // the HOUR field on both calendars; otherwise the input is returned. Example: 90,000
        // seconds is over 86,400 and under 172,800, giving Yesterday.
        Calendar calendar = DateUtil.parseDate(alarmTime);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR, 0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.HOUR, 0);
        long offset = (today.getTimeInMillis() - calendar.getTimeInMillis()) / 1000;
        if (offset < 60 * 60 * 24) {
            return FunSDK.TS("TR_Today");
        } else if (offset < 60 * 60 * 24 * 2) {
            return FunSDK.TS("TR_Yesterday");
        }
        return alarmTime;
    }

    /**
     * Accepts every event, so buildAlarmList filters locally only by channel and the IOT rule, and
     * the event filter works only through the server requests.
     */
    public final boolean matchEvent(String event) {
        return true;
    }

    /**
     * A channel of -1 lets every channel match.
     */
    public final boolean matchChannel(int chn) {
        if (channel == -1) {
            return true;
        }
        return chn == channel;
    }

    public List<AlarmGroup> getAlarmGroups() {
        return alarmGroups;
    }

    /**
     * 服务器队列结构中解析获取报警图片、视频信息
     */
    public final AlarmInfo parseAlarmInfos(int nCount, byte[] data) {
        // Reads nCount strings back to back from the reply buffer, readString reporting through
        // len[0] where the next one starts, parses each as an AlarmInfo and adds it to the group
        // for its day, making a group when none has that date. Records with extension user data
        // are skipped. Returns the last AlarmInfo created, kept or not, or null when nCount is 0.
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        int[] len = {0};
        int offset = 0;
        String alarmTime = "";
        AlarmInfo info = null;
        for (int i = 0; i < nCount; i++) {
            String jsonStr = BytesUtils.readString(data, offset, len);
            offset = len[0];
            info = new AlarmInfo();

            // A string that fails to parse is retried with an opening brace in front; when both
            // attempts fail the record is dropped.
            if (info.onParse(jsonStr) || info.onParse("{" + jsonStr)) {
                // 过滤带有扩展用户数据的报警信息
                if (info.getExtInfo() != null) {
                    String extUserData = info.getExtUserData();
                    if (extUserData != null && extUserData.length() > 0) {
                        continue;
                    }
                }
                // 按日期分组数据
                if (AppUtils.isNotEmpty(info.getStartTime())) {
                    String[] s = info.getStartTime().split(" ");
                    if (s.length > 0) {
                        alarmTime = info.getStartTime().split(" ")[0];
                    }
                }
                AlarmGroup data0 = null;
                if (alarmGroups.isEmpty()) {
                    data0 = new AlarmGroup();
                    data0.setDate(alarmTime);
                    data0.getInfoList().add(info);
                } else {
                    boolean find = false;
                    for (AlarmGroup group : alarmGroups) {
                        if (group.getDate().equals(alarmTime)) {
                            group.getInfoList().add(info);
                            find = true;
                        }
                    }
                    if (!find) {
                        data0 = new AlarmGroup();
                        data0.setDate(alarmTime);
                        data0.getInfoList().add(info);
                    }
                }
                if (data0 != null && alarmGroups != null) {
                    alarmGroups.add(data0);
                }
            }
        }
        return info;
    }

    /**
     * Same day grouping as parseAlarmInfos for the JSON list reply, but every non-empty string is
     * kept whatever onParse returns; returns the last AlarmInfo created, or null when the array is
     * null or empty.
     */
    public final AlarmInfo parseAlarmJsonArray(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        String alarmTime = "";
        AlarmInfo info = null;
        List<AlarmInfo> alarmInfoList = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            info = new AlarmInfo();
            String jsonstr = arr.optString(i);
            if (StringUtils.isStringNULL(jsonstr)) {
                continue;
            }
            info.onParse(jsonstr);
            alarmInfoList.add(info);
            // 按日期分组数据
            if (TextUtil.isNotEmpty(info.getStartTime())) {
                String[] s = info.getStartTime().split(" ");
                if (s.length > 0) {
                    alarmTime = info.getStartTime().split(" ")[0];
                }
            }
            AlarmGroup data0 = null;
            if (alarmGroups.isEmpty()) {
                data0 = new AlarmGroup();
                data0.setDate(alarmTime);
                data0.getInfoList().add(info);
            } else {
                boolean find = false;
                for (AlarmGroup group : alarmGroups) {
                    if (group.getDate().equals(alarmTime)) {
                        group.getInfoList().add(info);
                        find = true;
                    }
                }
                if (!find) {
                    data0 = new AlarmGroup();
                    data0.setDate(alarmTime);
                    data0.getInfoList().add(info);
                }
            }
            if (data0 != null && alarmGroups != null) {
                alarmGroups.add(data0);
            }
        }
        return info;
    }

    /**
     * Same newest-day-first order as compareGroupsDesc, used after the JSON list reply.
     */
    public static int compareGroupsDesc2(AlarmGroup gt, AlarmGroup gt1) {
        // 降序排列
        return gt1.getDate().compareTo(gt.getDate());
    }

    /**
     * Widens the range by one day and reruns the search from baseCalendar, refusing once it would
     * exceed 7 days. Example: at 7 it tries 8, restores 7 and returns false.
     */
    public boolean nextPage() {
        pageLimit = pageLimit + 1;
        if (pageLimit > 7) {
            pageLimit = pageLimit - 1;
            return false;
        }
        searchAlarms(baseCalendar);
        return true;
    }

    /**
     * Narrows the range by one day and reruns the search, refusing at the lower bound of 1 day.
     */
    public boolean previousPage() {
        pageLimit = pageLimit - 1;
        if (pageLimit <= 0) {
            pageLimit = pageLimit + 1;
            return false;
        }
        searchAlarms(baseCalendar);
        return true;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * Requests the next page when fewer than 20 rows remain below the first visible position and
     * no search is running or finished. Example: 40 rows with firstPos 25 leave 15, so a page is
     * requested; firstPos 15 leaves 25 and nothing is sent.
     */
    public void continueSearch(int firstPos) {
        if (alarmPicVideoInfos == null) {
            return;
        }
        if (alarmPicVideoInfos.isEmpty()) {
            return;
        }
        if (searchingFlag) {
            return;
        }
        DebugLog.logError("dev02", "continueToSearchAlarmInfo firstItemPos:" + firstPos + "  AlarmPicVideoInfo size:" + alarmPicVideoInfos.size());
        if (alarmPicVideoInfos.size() - firstPos >= 20) {
            return;
        }
        continueFlag = true;
        if (searchFinished) {
            continueFlag = false;
            return;
        }
        querySearchAlarms(false);
    }

    /**
     * Stops SDK replies reaching this object and detaches the three capability callbacks; cached
     * data are cleared separately by release.
     */
    public void destroy() {
        int handle = this.sdkHandle;
        if (handle > 0) {
            FunSDK.UnRegUser(handle);
        }
        DeviceCapabilityManager.getInstance().removeCallback(vidListener);
        DeviceCapabilityManager.getInstance().removeCallback(channelListener);
        DeviceCapabilityManager.getInstance().removeCallback(searchListener);
        vidListener = null;
        channelListener = null;
        searchListener = null;
        deviceManager = null;
    }

    /**
     * Clears all cached search data and stops the player, fully releasing it only for a VR view.
     */
    public void release() {
        if (alarmGroups != null) {
            alarmGroups.clear();
        }
        if (selectedInfos != null) {
            selectedInfos.clear();
        }
        if (alarmPicVideoInfos != null) {
            alarmPicVideoInfos.clear();
        }
        if (searchQueue != null) {
            searchQueue.clear();
        }
        refreshPlayer(false);
    }

    /**
     * Always stops playback; the player is also released and its view removed when forced or when
     * it shows a VRSoftGLView.
     */
    public void refreshPlayer(boolean force) {
        if (player != null) {
            player.stopPlay();
            if (force || isVrView()) {
                player.stopAndRelease();
                player.removePlayView();
            }
        }
    }

    public List<String> getEventLabels() {
        return eventLabels;
    }

    /**
     * Distinct labels seen on shown alarms, in first-seen order, returned by getEventLabels.
     */
    public List<String> eventLabels = new ArrayList<>();
    /**
     * Maps each exevent value to its labels, or to its event name when it has none; loaded from
     * and saved to the aimarket_record_alarm_event preference as JSON.
     */
    public Map<String, List<String>> eventLabelMap = new HashMap<>();
    /**
     * Set whenever eventLabelMap changes so saveEventLabels writes only after a change.
     */
    public boolean labelsDirty = false;
    /**
     * True when setLabelFilter received a non-empty filter.
     */
    public boolean hasLabelFilter = false;

    /**
     * Restores eventLabelMap from preferences; an empty stored string keeps the empty map.
     */
    public final void loadEventLabels() {
        if (view == null) {
            return;
        }
        String eventLabs = PreferenceHelper.getInstance(view.getContext())
                .getString("aimarket_record_alarm_event", "");
        if (!StringUtils.isStringNULL(eventLabs)) {
            Type type = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            eventLabelMap = new Gson().fromJson(eventLabs, type);
        }
    }

    /**
     * Adds any labels of the alarm not yet listed under its exevent key, falling back to the event
     * name when the alarm has no labels, and marks the map dirty. New labels are also appended to
     * eventLabels whether or not the alarm has an exevent.
     */
    public final void recordEventLabels(AlarmInfo info) {
        if (!StringUtils.isStringNULL(info.getExevent())) {
            if (info.getExevent() != null) {
                if (!eventLabelMap.containsKey(info.getExevent())) {
                    labelsDirty = true;
                    List<String> labs = new ArrayList<>();
                    if (info.getLabels() == null || info.getLabels().size() <= 0) {
                        labs.add(info.getEvent());
                    } else {
                        labs.addAll(info.getLabels());
                    }
                    eventLabelMap.put(info.getExevent(), labs);
                } else {
                    List<String> labs = eventLabelMap.get(info.getExevent());
                    if (labs != null) {
                        if (info.getLabels() == null || info.getLabels().size() <= 0) {
                            boolean labExist = false;
                            for (int i = 0; i < labs.size(); i++) {
                                if (StringUtils.contrast(labs.get(i), info.getEvent())) {
                                    labExist = true;
                                    break;
                                }
                            }
                            if (!labExist) {
                                labs.add(info.getEvent());
                            }
                        } else {
                            for (int j = 0; j < info.getLabels().size(); j++) {
                                boolean labExist = false;
                                for (int i = 0; i < labs.size(); i++) {
                                    if (StringUtils.contrast(labs.get(i), info.getLabels().get(j))) {
                                        labExist = true;
                                        break;
                                    }
                                }
                                if (!labExist) {
                                    labs.add(info.getLabels().get(j));
                                }
                            }
                        }
                        eventLabelMap.put(info.getExevent(), labs);
                        labelsDirty = true;
                    }
                }
            }
        }
        if (info.getLabels() != null && info.getLabels().size() > 0) {
            for (String lab : info.getLabels()) {
                if (eventLabels.contains(lab))
                    continue;
                eventLabels.add(lab);
            }
        }
    }

    /**
     * Writes the map as JSON only when something changed since the last save, then clears the
     * flag.
     */
    public final void saveEventLabels() {
        if (!labelsDirty) {
            return;
        }
        Type type = new TypeToken<Map<String, List<String>>>() {
        }.getType();
        Gson gson = new Gson();
        PreferenceHelper.getInstance(view.getContext()).putString("aimarket_record_alarm_event",
                gson.toJson(eventLabelMap, type));
        labelsDirty = false;
    }

    /**
     * Tells the view whether the channel's cloud service is unavailable, passing true when the
     * channel is disabled or its expiry second has passed, and whether to show a count tip for vid
     * devices. It returns silently unless both arrays exist, match in length and cover ch; a
     * non-numeric expiry shows the unavailable state without a tip. Example: enabled with a future
     * expiry gives false.
     */
    public void updateChannelPermission(final int ch) {
        if (enableFlags == null) {
            return;
        }

        if (expireChannels == null) {
            return;
        }

        if (enableFlags.length != expireChannels.length) {
            return;
        }

        if (enableFlags.length <= ch) {
            return;
        }
        try {
            boolean isVid = DataCenter.getInstance().isVidDevice(sn);
            boolean cntTips = true;
            boolean encryption = false;
            // The tip is hidden when selectedIndex lies between 0 and the number of enabled,
            // unexpired channels, both ends included.
            if (selectedIndex >= 0 && selectedIndex <= countExpiredChannels()) {
                cntTips = false;
            }
            encryption = "true".equals(enableFlags[ch]);
            long time = Long.parseLong(expireChannels[ch]);
            if (encryption) {
                if (time <= System.currentTimeMillis() / 1000) {
                    encryption = true;
                } else {
                    encryption = false;
                }
            } else {
                encryption = true;
            }
            view.showCloudServiceState(encryption, cntTips && isVid);
        } catch (Exception e) {
            e.printStackTrace();
            view.showCloudServiceState(true, false);
        }
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Switches the presenter to a device: a different serial clears cached results, the new-push
     * flag is reset, and the vid capability listener is replaced and fetched, forcing a fresh
     * fetch when the cached capabilities lack xmc.service.support. An existing player is pointed
     * at the new serial.
     */
    public void setDevice(String deviceId) {

        if (!StringUtils.contrast(deviceId, sn)) {
            release();
        }

        this.sn = deviceId;
        if (view == null) {
            return;
        }
        MpsLinkManager.setNewPushMsgFlag(view.getContext(), deviceId, false);
        if (deviceManager == null) {
            return;
        }

        SysDevAbilityInfoBean capBean = deviceManager.getDeviceAbility(view.getContext(), deviceId);
        boolean needCapability = (capBean == null)
                || (capBean.getConfigSupports() == null)
                || !capBean.getConfigSupports().containsKey("xmc.service.support");
        deviceManager.removeCallback(vidListener);
        vidListener = new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (result == null) {
                    return;
                }
                DataCenter.getInstance().isVidDevice(sn);
                try {
                    boolean vidSupport = false;
                    boolean vidEnable = false;
                    boolean vidNormal = false;

                    if (result.containsKey("xmc.css.vid.support")) {
                        vidSupport = (boolean) result.get("xmc.css.vid.support");
                    }

                    if (result.containsKey("xmc.css.vid.enable")) {
                        vidEnable = (boolean) result.get("xmc.css.vid.enable");
                    }

                    if (result.containsKey("xmc.css.vid.normal")) {
                        vidNormal = (boolean) result.get("xmc.css.vid.normal");
                    }

                    // Channel lists arrive as underscore-separated strings; a missing or
                    // non-string value clears the array, which makes updateChannelPermission
                    // return early and countExpiredChannels return 0.
                    if (result.containsKey("xmc.css.vid.enable.channels") && result.get("xmc.css.vid.enable.channels") instanceof String) {
                        String channelDesc = (String) result.get("xmc.css.vid.enable.channels");
                        if (channelDesc != null) {
                            enableFlags = channelDesc.split("_");
                        }
                    } else {
                        enableFlags = null;
                    }

                    if (result.containsKey("xmc.css.vid.expirationtime.channels") && result.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                        String timeDesc = (String) result.get("xmc.css.vid.expirationtime.channels");
                        if (timeDesc != null) {
                            expireChannels = timeDesc.split("_");
                        }
                    } else {
                        expireChannels = null;
                    }

                    if (result.containsKey("xmc.css.maxchannel") && result.get("xmc.css.maxchannel") instanceof Integer) {
                        selectedIndex = (int) result.get("xmc.css.maxchannel");
                    } else {
                        selectedIndex = -1;
                    }


                    if (vidSupport) {
                        if (!vidNormal) {
                            // 套餐异常
                            vidStatus = 3;
                        } else {
                            if (vidEnable) {
                                // Expiration is in seconds, so now is divided by 1000 before
                                // subtracting; a missing value throws and leaves vidStatus
                                // unchanged.
                                long expirationTime = Long.parseLong(result.get("xmc.css.vid.expirationtime").toString());
                                long now = System.currentTimeMillis();
                                long dalay = expirationTime - now / 1000;
                                if (dalay <= 0) {
                                    vidStatus = 2;// 套餐到期
                                } else {
                                    vidStatus = 1; // 套餐可用
                                }
                            }
                        }
                    } else {
                        vidStatus = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        deviceManager.fetchConfigSupports(view.getContext(), deviceId, needCapability, vidListener);

        // 如果player已经初始化，则更新sn
        if (player != null) {
            player.setDevSerial(deviceId);
        }
    }

    /**
     * True only when both channel arrays exist and have equal length.
     */
    public boolean hasSplitLists() {
        if (enableFlags == null || expireChannels == null
                || enableFlags.length != expireChannels.length) {
            return false;
        }

        return true;
    }

    /**
     * Reads the emptiness under the same lock the delete methods hold.
     */
    public final boolean hasAlarmGroups() {
        if (alarmGroups == null) {
            return false;
        }
        synchronized (alarmGroups) {
            return !alarmGroups.isEmpty();
        }
    }

    public void setAutoFlag(boolean autoFlag) {
        this.autoFlag = autoFlag;
    }

    public boolean isSearchFinished() {
        return searchFinished;
    }

    public boolean isSearching() {
        return searchingFlag;
    }

    /**
     * Lets findTargetPosition pick a row automatically; searchAlarms sets it, and
     * findTargetPosition clears it after falling back to row 0.
     */
    public boolean autoFlag = true;

    // 统计已启用且未过期的通道数
    public int countExpiredChannels() {
        // Returns 0 when the arrays are missing or differ in length; entries with expiry 0 or less
        // are skipped, and a non-numeric entry stops counting with the total reached so far.
        int cnt = 0;

        try {
            if (expireChannels == null || enableFlags == null) {
                return 0;
            }
            if (enableFlags.length != expireChannels.length) {
                return 0;
            }
            for (int i = 0; i < expireChannels.length; i++) {
                long expTime = Long.parseLong(expireChannels[i]);
                if (expTime <= 0) {
                    continue;
                }
                if (!"true".equals(enableFlags[i])) {
                    continue;
                }

                if (expTime > System.currentTimeMillis() / 1000) {
                    cnt++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cnt;
    }

    public int getVidStatus() {
        return vidStatus;
    }

    public int getVidType() {
        return vidType;
    }

    public void setVidType(int vidType) {
        this.vidType = vidType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public String getLabelFilter() {
        return labelFilter;
    }

    public void setLabelFilter(String labelFilter) {
        this.labelFilter = labelFilter;
        this.hasLabelFilter = !StringUtils.isStringNULL(labelFilter);
    }

    public String getEventFilter() {
        return eventFilter;
    }

    public void setEventFilter(String eventFilter) {
        this.eventFilter = eventFilter;
    }

    /**
     * Returns the Electricity field of the JSON when it lies in 0 to 100, and -1 for null input, a
     * parse failure or any other value. Example: {"Electricity":85} gives 85 and 120 gives -1.
     */
    public int parseElectricity(String json) {
        if (json == null) {
            return -1;
        }
        try {
            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return -1;
            }
            Integer electricity = obj.getInteger("Electricity");
            if (electricity != null && electricity <= 100 && electricity >= 0) {
                return electricity;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A VRSoftGLView in the first surface makes refreshPlayer fully release the player on every
     * stop.
     */
    public boolean isVrView() {
        return player != null && player.getVideoWndCtrl().getSurfaceView(0) instanceof VRSoftGLView;
    }

    /**
     * Counts as a fish-eye lens only when the cached frame for this device and channel has lens
     * type 0x9, the video scale is below 1 and the shape type is 24.
     */
    public boolean isFishEyeLens() {
        if (player != null) {
            float vScale = player.getVideoScale();
            int dir = player.getVRSoftShapeType();
            SDK_FishEyeFrame info = FishEyeFrameCache.getInstance().get(player.getDevId() + player.getChannel());
            boolean fishWindow = false;
            if (info instanceof SDK_FishEyeFrameSW) {
                if (((SDK_FishEyeFrameSW) info).st_1_lensType == 0x9) {
                    fishWindow = true;
                }
            }
            if (fishWindow && vScale < 1 && dir == 24) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets shape type 24 and, unless the draw mode is already 1 or 2, switches to mode 1 with
     * frame correction on.
     */
    public final void applyFishEyeMode() {
        if (player != null && isFishEyeLens()) {
            player.setVRSoftShapeType(24);
            int mode = player.getDrawMode();
            if (mode != 1 && mode != 2) {
                player.setDrawMode(1);
                player.setFrameCorrection(true);
            }
        }
    }

    /**
     * Returns -1 while searching or after auto positioning has run, the index of the row whose
     * time equals targetTime when found, and otherwise 0; autoFlag is cleared only by that
     * fallback on a non-empty list, so a later call can still match once more rows load. Playback
     * in state 0 is stopped first.
     */
    public int findTargetPosition() {
        if (searchingFlag || !autoFlag) {
            return -1;
        }
        if (player != null && player.getPlayState() == 0) {
            refreshPlayerView();
        }
        if (targetTime != null) {
            if (alarmPicVideoInfos != null) {
                for (int i = 0; i < alarmPicVideoInfos.size(); i++) {
                    AlarmPicVideoInfo t = alarmPicVideoInfos.get(i);
                    if (t == null) {
                        continue;
                    }

                    if (StringUtils.contrast(t.getAlarmTime(), targetTime)) {
                        return i;
                    }
                }
            }
        }
        if (alarmPicVideoInfos == null || alarmPicVideoInfos.isEmpty()) {
            return 0;
        }
        autoFlag = false;
        return 0;
    }

    /**
     * Returns the range start and the anchor day; the start is pageLimit - 1 days earlier, so 6
     * days for pageLimit 7.
     */
    public List<Date> getPlaybackDates() {
        List<Date> result = new ArrayList<>();
        Calendar start = Calendar.getInstance();
        start.setTime(baseCalendar.getTime());

        start.add(Calendar.DAY_OF_MONTH, 1 - pageLimit);
        result.add(start.getTime());
        result.add(baseCalendar.getTime());
        return result;
    }

    /**
     * Locking also stops playback, and hasVideoInRange refuses to play while locked.
     */
    public void setSearchLocked(boolean locked) {
        searchLocked = locked;
        if (locked) {
            refreshPlayerView();
        }
    }

    /**
     * Returns baseCalendar, the anchor of the search, not startCalendar.
     */
    public Calendar getStartCalendar() {
        return baseCalendar;
    }

    public boolean searchLocked;

    public int getPageLimit() {
        return pageLimit;
    }

    /**
     * Per-device preference; when true, buildAlarmList hides video alarms from channels other than
     * 0.
     */
    public boolean isMultiChnSplit() {
        return PreferenceHelper.getInstance(view.getContext())
                .getBoolean("MultiChnSplitWindows" + sn, false);
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    /**
     * Returns startCalendar, the computed start of the searched range.
     */
    public Calendar getTargetCalendar() {
        return startCalendar;
    }

    /**
     * Stores the target time and searches around it so findTargetPosition can select the matching
     * row; an empty value is only stored and false is returned.
     */
    public boolean setTargetTime(String tarTime) {
        targetTime = tarTime;

        if (StringUtils.isStringNULL(tarTime)) {
            return false;
        }

        searchAlarms(DateUtil.parseDateTime(tarTime));
        return true;
    }

    /**
     * Stops and clears the player surface; onPlayInfo calls it when playback reaches the end of
     * the file.
     */
    public void refreshPlayerView() {
        if (player != null) {
            player.stopAndClear();
        }
    }

    /**
     * Reruns the search on the current anchor day with the current page limit.
     */
    public void refreshSearch() {
        searchAlarms(baseCalendar);
    }

    /**
     * Sets the number of days before searching, bypassing the 1 to 7 bounds kept by nextPage and
     * previousPage.
     */
    public void searchAlarmsByDays(Calendar calendar, int days, boolean... onlyDayFlags) {
        this.pageLimit = days;
        searchAlarms(calendar, onlyDayFlags);
    }

    /**
     * Starts a fresh search anchored at calendar: cached results are dropped, then the capability
     * fetch reports whether the cloud service is supported and its callback computes the day range
     * and sends the first page. autoFlag is re-enabled so the new results can be auto-positioned.
     */
    public void searchAlarms(Calendar calendar, boolean... onlyDayFlags) {
        if (calendar == null) {
            return;
        }
        if (alarmGroups != null) {
            alarmGroups.clear();
        }
        if (alarmPicVideoInfos != null) {
            alarmPicVideoInfos.clear();
        }
        if (searchQueue != null) {
            searchQueue.clear();
        }
        baseCalendar = calendar;
        if (deviceManager != null) {
            deviceManager.removeCallback(searchListener);
        }
        searchListener = new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (result == null) {
                    supportFlag = false;
                }
                try {
                    if (result.containsKey("xmc.service.support")) {
                        supportFlag = (Boolean) result.get("xmc.service.support");
                    }
                    // The range ends at 23:59:59 of the anchor day unless an onlyDay flag keeps
                    // the anchor's own time.
                    endCalendar = Calendar.getInstance();
                    endCalendar.setTime(baseCalendar.getTime());
                    boolean onlyDayFlag = false;
                    if (onlyDayFlags != null) {
                        for (boolean f : onlyDayFlags) {
                            if (f) {
                                onlyDayFlag = true;
                            }
                        }
                    }
                    if (!onlyDayFlag) {
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        endCalendar.set(Calendar.SECOND, 59);
                    }
                    // 开始时间为结束时间往前推pageLimit天的0时0分0秒
                    Calendar start = Calendar.getInstance();
                    start.setTimeInMillis(endCalendar.getTimeInMillis());
                    // With pageLimit 7 the start moves back 6 days, so the range covers seven
                    // calendar days including the anchor day.
                    start.add(Calendar.DAY_OF_MONTH, 1 - pageLimit);
                    start.set(Calendar.HOUR_OF_DAY, 0);
                    start.set(Calendar.MINUTE, 0);
                    start.set(Calendar.SECOND, 0);
                    startCalendar = start;
                    DebugLog.logError("dev01", " onSupportResult SearchEndTime:  " + endCalendar.getTime());
                    querySearchAlarms(true, onlyDayFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        DeviceCapabilityManager.getInstance().fetchConfigSupports(view.getContext(), sn, false, searchListener);
        autoFlag = true;
    }

    /**
     * Fetches capabilities and shows the service as available only when getVidStatusOf reports 1;
     * any other state shows it unavailable.
     */
    public void registerChannelListener() {
        if (deviceManager != null) {
            deviceManager.removeCallback(channelListener);
        }

        channelListener = new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (result != null) {
                    boolean isVid = DataCenter.getInstance().isVidDevice(sn);
                    int vidState = DeviceCapabilityManager.getInstance().getVidStatusOf(result);
                    if (vidState == 1) {
                        view.showCloudServiceState(false, isVid);
                    } else {
                        view.showCloudServiceState(true, isVid);
                    }
                }
            }
        };

        DeviceCapabilityManager.getInstance().fetchConfigSupports(view.getContext(), sn, false, channelListener);
    }

    /**
     * Derives the final and temporary local paths for the alarm's clip into filePath and
     * tempFilePath and reports whether the final file already has content. downloadVideo reads
     * tempFilePath, so this must run for the same alarm before a download.
     */
    public boolean prepareLocalFile(AlarmPicVideoInfo alarmInfo) {
        if (alarmInfo == null) {
            return false;
        }
        AlarmInfo alarminfo = alarmInfo.getAlarmInfo();
        if (alarminfo == null) {
            return false;
        }

        filePath = MyApplication.getMediaSubDir(sn) + File.separator + FileNameUtils.getAlarmFileName(sn, alarminfo, false);
        tempFilePath = MyApplication.getMediaSubDir(sn) + File.separator + FileNameUtils.getAlarmFileName(sn, alarminfo, true);

        if (FileUtils.getFileSize(filePath) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks the view's selected alarm, refreshing the path fields as a side effect.
     */
    public boolean hasLocalFile() {
        if (view.getSelectedAlarm() != null && view.getSelectedAlarm().getAlarmInfo() != null) {
            return prepareLocalFile(view.getSelectedAlarm());
        }
        return false;
    }

    // 从总数中扣除被过滤掉的IOT报警数
    public void computeStorageCounts() {
        // Example: a stored count of "12" with 3 dropped IOT alarms that day becomes "9"; days
        // without IOT counts stay as they are, and a non-numeric count throws to the storage-count
        // handler, which catches it.
        if (storageCounts == null) return;
        for (String key : storageCounts.keySet()) {
            if (iotCounts.containsKey(key)) {
                Integer totCount = Integer.parseInt(storageCounts.get(key));
                Integer modCout = iotCounts.get(key);
                storageCounts.put(key, String.valueOf(totCount - modCout));
            }
        }
    }

    public HashMap<String, String> getStorageCounts() {
        return storageCounts;
    }

    /**
     * Asks for per-day alarm counts from startTime to the current moment, using the same channel
     * choice and label and event filters as querySearchAlarms; the reply is parsed by
     * parseStorageCount.
     */
    public void queryStorageCount(Calendar startTime) {
        com.alibaba.fastjson.JSONObject req = new com.alibaba.fastjson.JSONObject();
        req.put("msg", "get_storage_count");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        req.put("st", sdf.format(startTime.getTime()));
        req.put("et", sdf.format(Calendar.getInstance().getTime()));
        req.put("type", "MSG");
        req.put("timeout", 16 * 1000);

        com.alibaba.fastjson.JSONArray snlist = new com.alibaba.fastjson.JSONArray();
        com.alibaba.fastjson.JSONObject pargs = new com.alibaba.fastjson.JSONObject();
        pargs.put("sn", sn);

        if (DeviceUtils.isSingleChannel(MyApplication.getInstance(), sn) || (!DeviceUtils.isMultiChnDevice(MyApplication.getInstance(), sn)
                && !DeviceUtils.isMultiChnType(getVidType()))) {
            pargs.put("ch", 0);
        } else {
            pargs.put("ch", channel);
        }
        // Labels join the underscore-split label filter with the event filter, and the events list
        // is sent only when an event filter is set.
        if (!StringUtils.isStringNULL(eventFilter) || !StringUtils.isStringNULL(labelFilter)) {
            com.alibaba.fastjson.JSONArray eventLabs = new com.alibaba.fastjson.JSONArray();
            com.alibaba.fastjson.JSONArray labels = new com.alibaba.fastjson.JSONArray();
            if (labelFilter.contains("_")) {
                String[] labs = labelFilter.split("_");
                for (int i = 0; i < labs.length; i++)
                    labels.add(labs[i]);
            } else {
                labels.add(labelFilter);
            }
            labels.add(eventFilter);
            // 人体事件额外带上HumanDetect标签
            if (StringUtils.contrast(eventFilter, "appEventRenraNiaAlarm")) {
                labels.add("RenraNia");
            }
            eventLabs.add(eventFilter);
            if (labels.size() > 0) {
                pargs.put("labels", labels);
            }
            if (!StringUtils.isStringNULL(eventFilter))
                pargs.put("events", eventLabs);
        }
        pargs.put("fttp", "or");
        pargs.put("lf", "or");
        snlist.add(pargs);
        req.put("snlist", snlist);
        req.put("st", sdf.format(startTime.getTime()));
        AlarmService.GetStorageInfoCount(sdkHandle, req.toJSONString(), 1);
    }

    /**
     * Reads dt entries whose sn matches this device and stores each numlist count under its tm
     * key, overwriting earlier values for the same day; malformed input is logged and leaves what
     * was already stored.
     */
    public final void parseStorageCount(String str) {
        try {
            com.alibaba.fastjson.JSONObject counts = JSON.parseObject(str);
            com.alibaba.fastjson.JSONArray arr = counts.getJSONArray("dt");
            for (int i = 0; i < arr.size(); i++) {
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) arr.get(i);
                if (StringUtils.contrast(obj.getString("sn"), sn)) {
                    com.alibaba.fastjson.JSONArray numlist = obj.getJSONArray("numlist");
                    for (int j = 0; j < numlist.size(); j++) {
                        com.alibaba.fastjson.JSONObject o = (com.alibaba.fastjson.JSONObject) numlist.get(j);
                        String count = o.getString("count");
                        String tm = o.getString("tm");
                        storageCounts.put(tm, count);// 各日期的报警数统计
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the player's draw mode, or -1 without a player.
     */
    public int getPlayerStatus() {
        if (player != null) {
            return player.getDrawMode();
        }
        return -1;
    }

    /** Whether the player is playing now, so that no play icon is needed. */
    public boolean isPlayerReady() {
        return player != null && player.getPlayState() == 0;
    }

    public void setPlayerMode(int mode) {
        if (player != null) {
            player.setDrawMode(mode);
        }
    }

    public boolean isPlayerAudioOn() {
        if (player != null) {
            return player.isMuted();
        }
        return false;
    }

    /**
     * Clears the event filter and reports device readiness: devices needing no login check succeed
     * at once, dormant devices report -1, offline or unknown ones -2, and online ones request
     * SystemInfo, whose reply is handled in OnFunSDKResult.
     */
    public void queryDeviceInfo() {
        eventFilter = null;

        if (DataCenter.getInstance().needLoginCheck(view.getContext(), getSn())) {
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(getSn());
            if (BatteryConfigHelper.isDormant(getSn())) {
                view.onDeviceInfoResult(false, -1);
            } else if (info != null && info.isOnline) {
                // 获取系统信息
                FunSDK.DevGetConfigByJson(sdkHandle, sn, "SystemInfo",
                        1024, -1, 8000, 0);
            } else {
                view.onDeviceInfoResult(false, -2);
            }
        } else {
            view.onDeviceInfoResult(true, 0);
        }
    }

    /**
     * Searches the cloud recording from 5 seconds before to 10 seconds after the given time on
     * channel chn and remembers the time as playTime; returns false only for an empty or
     * unparseable time. Example: 12:00:00 searches 11:59:55 to 12:00:10.
     */
    public boolean seekToTime(String jsonLS, int chn) {
        if (StringUtils.isStringNULL(jsonLS)) return false;
        playTime = jsonLS;
        Calendar start = DateUtil.parseDateTime(jsonLS);
        if (start == null) return false;
        Calendar cal1 = (Calendar) start.clone();
        cal1.add(Calendar.SECOND, -5);

        Calendar cal2 = (Calendar) start.clone();
        cal2.add(Calendar.SECOND, 10);

        // ToTimeType takes a one-based month, hence the + 1 on Calendar's zero-based month.
        int seekTime = FunSDK.ToTimeType(new int[]{cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH) + 1,
                cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.HOUR_OF_DAY),
                cal1.get(Calendar.MINUTE), cal1.get(Calendar.SECOND)});
        int endTime = FunSDK.ToTimeType(new int[]{cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH) + 1,
                cal2.get(Calendar.DAY_OF_MONTH), cal2.get(Calendar.HOUR_OF_DAY),
                cal2.get(Calendar.MINUTE), cal2.get(Calendar.SECOND)});
        if (player != null) {
            player.setChannel(chn);
            player.searchByTime(seekTime, endTime);
        }
        return true;
    }

    public void setPlayerRange(int screenMode, int sampleRate) {
        if (player != null) {
            player.setVideoSize(screenMode, sampleRate);
        }
    }

    /**
     * Forwards every play-state change to the view; state 15 also rewinds playTime to the current
     * file's start.
     */
    @Override
    public void reportPlayStatus(String mediaUrl, int what, int arg1, int playState) {
        if (null != view)
            view.updatePlayState(player.getPlayState());
        switch (playState) {
            case 15:
                if (cloudFileInfo != null) {
                    playTime = cloudFileInfo.startTime;
                }
                break;
        }
    }

    /**
     * A failed file search shows play state -1.
     */
    @Override
    public void onSearchError(Message msg, MsgContent msgContent) {
        if (view != null) {
            view.updatePlayState(-1);
        }
    }

    /**
     * Turns the player's date and time parts into a yyyy-MM-dd HH:mm:ss string, ignores positions
     * not later than playTime, resets at the file end, and otherwise reports progress as a
     * percentage of the file length. Example: a 60 second file at 15 seconds gives 15 * 100 / 60 =
     * 25.
     */
    @Override
    public void onPlayInfo(String[] ymd, String[] time) {
        if (ymd == null || ymd.length < 3 || time == null || time.length < 3) return;
        // The seconds field can carry a suffix after a semicolon, which is dropped.
        String[] s = time[2].split(";");
        String playTimeSec = (String.format("%s-%s-%s %s:%s:%s", ymd[0], ymd[1], ymd[2], time[0], time[1], s[0]));
        System.out.println("timeInfo:" + playTimeSec);
        Calendar playcal = DateUtil.parseDateTime(playTimeSec);
        Calendar cCalendar = DateUtil.parseDateTime(playTime);
        // Only forward movement is accepted, so repeated or older reports never move the progress
        // back.
        if (!StringUtils.isStringNULL(playTime) && playcal.getTimeInMillis() <= cCalendar.getTimeInMillis())
            return;
        if (null != cloudFileInfo && null != cloudFileInfo.getEndTimeByYear() &&
                playcal.getTimeInMillis() >= cloudFileInfo.getEndTimeByYear().getTime()) {
            // 播放到文件末尾
            playTime = cloudFileInfo.startTime;
            refreshPlayerView();
            return;
        }
        playTime = playTimeSec;
        if (null == cloudFileInfo || null == cloudFileInfo.getEndTimeByYear()) {
            return;
        }

        long sTime = cloudFileInfo.getStartTimeByYear().getTime() / 1000;
        long eTime = cloudFileInfo.getEndTimeByYear().getTime() / 1000;
        long startTme = playcal.getTimeInMillis() / 1000 - sTime;
        int progress = (int) (startTme * 100 / (eTime - sTime));
        System.out.println("eTime:" + eTime + " playTime:" + playcal.getTimeInMillis() / 1000 + " progress:" + progress + "mCurPlayTime:" + playTime);
        if (view != null) {
            view.updatePlayProgress(progress, (int) startTme, cloudFileInfo.getFileTimeLong());
        }
    }

    /**
     * Plays the cloud recording between two times, using 23:59:59 of the anchor day when no end is
     * given, and returns true when seekAndPlay returns 0; it refuses while search is locked or
     * without a start time, and needs a player.
     */
    public final boolean hasVideoInRange(String etime, String etime2) {
        if (searchLocked) return false;
        if (StringUtils.isStringNULL(etime)) {
            return false;
        }

        Calendar start = DateUtil.parseDateTime(etime);
        Calendar end;
        if (StringUtils.isStringNULL(etime2)) {
            end = Calendar.getInstance();
            end.setTime(baseCalendar.getTime());
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
        } else
            end = DateUtil.parseDateTime(etime2);

        int seekTime = FunSDK.ToTimeType(new int[]{start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY),
                start.get(Calendar.MINUTE), start.get(Calendar.SECOND)});
        int endTime = FunSDK.ToTimeType(new int[]{end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1,
                end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY),
                end.get(Calendar.MINUTE), end.get(Calendar.SECOND)});
        int ret = player.seekAndPlay(seekTime, endTime);
        return ret == 0;
    }


    /**
     * Adds a download entry for the selected alarm's clip: an existing non-empty local file
     * becomes a completed entry unless one is already listed, otherwise any stale entry is removed
     * and VideoDownLoadService is started with the file and tempFilePath.
     */
    public final void downloadVideo(H264_DVR_FILE_DATA file) {

        DownloadInfo download = null;
        List<DownloadInfo> downloadInfos = null;
        int downloadINDEX = -1;
        if (view.getSelectedAlarm() != null && view.getSelectedAlarm().getAlarmInfo() != null) {

            String filePath = MyApplication.getMediaSubDir(sn) + File.separator + FileNameUtils.getAlarmFileName(sn, view.getSelectedAlarm().getAlarmInfo(), false);

            downloadInfos = DataCenter.getInstance().getDownloadInfos();

            if (FileUtils.getFileSize(filePath) > 0) {
                if (DownloadTaskActivity.indexOfFileName(filePath) != -1) {
                    return;
                }
                // State 3 with progress 100 records the local file as already downloaded without
                // starting the service.
                file.downloadStatus = 3;
                file.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
                download = new DownloadInfo(0, sn, file);
                download.setDownloadState(3);
                download.setChnId(file.st_0_ch);
                download.setFileName(filePath);
                download.setProgress(100);
            } else {
                downloadINDEX = DownloadTaskActivity.indexOfFileName(filePath);

                if (downloadINDEX != -1 && downloadInfos != null) {
                    downloadInfos.remove(downloadINDEX);
                }

                file.downloadStatus = -1;
                file.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
                download = new DownloadInfo(0, sn, file);
                download.setFileName(filePath);
                download.setTempFileName(tempFilePath);
                download.setChnId(file.st_0_ch);
                Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
                intent.putExtra("download_info", download);
                // 开启service
                view.getContext().startService(intent);
            }
            if (downloadInfos != null) {
                downloadInfos.add(download);
            }
        }
    }

    // 查询人脸库
    public void queryFaceMembers() {

        // Signs the request with the app's manifest keys, a fresh random id and the APP_MOVECARD
        // value when numeric (0 otherwise), then posts the serial and current user and hands the
        // face member list to the view; a signing failure leaves the signature empty.
        PhoneCountryCache.getInstance(MyApplication.getInstance());
        PhoneCountryCache.buildH5IpConfig();
        String SERVER_API = "https://ais.service.example" + DeviceUtils.faceInfoPathFormat;

        CampaignApi mapi = ServiceFactory.create(CampaignApi.class);
        String randomStr = SequenceIdGenerator.generateId();
        String appSecret = AppConfig.getMetaData(MyApplication.getInstance(), "APP_SECRET");
        String appUUID = AppConfig.getMetaData(MyApplication.getInstance(), "APP_UUID");
        String appKey = AppConfig.getMetaData(MyApplication.getInstance(), "APP_KEY");
        String moveCard = AppConfig.getMetaData(MyApplication.getInstance(), "APP_MOVECARD");
        int timemillis = 0;
        if (AppUtils.isNumeric(moveCard))
            timemillis = Integer.parseInt(moveCard);

        String rusign = "";
        try {
            rusign = SignUtil.sign(appUUID, appKey,
                    appSecret, randomStr, timemillis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        params.put("user", FunSDK.GetFunStrAttr(12));

        mapi.getFaceMembers(String.format(SERVER_API, randomStr, rusign), params)
                .enqueue(new RequestCallBack<BaseResponse<List<RecFaceMemberBean>>>() {
                    @Override
                    public void onFailure(String message) {
                        DebugLog.logErrorMessage("dev01111111", "error");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<List<RecFaceMemberBean>>> t) {

                        List<RecFaceMemberBean> recFaceMemberBeans = t.body().getData();
                        if (view != null) {
                            view.onFaceMembersResult(recFaceMemberBeans);
                        }
                    }
                });
    }

    /**
     * Downloads the first file of the player's current cloud media list, returning false when
     * there is no player, list or file.
     */
    public boolean downloadCurrentFile() {
        if (player == null) {
            return false;
        }


        if (player.mediaFiles == null) {
            return false;
        }

        List<H264_DVR_FILE_DATA> listFiles = player.mediaFiles.cloudMediaInfoToH264FileData();

        if (listFiles == null || listFiles.isEmpty()) {
            return false;
        }

        H264_DVR_FILE_DATA file = listFiles.get(0);
        if (file == null) {
            return false;
        }
        downloadVideo(file);
        return true;
    }

    /**
     * Set by uploadSelectedToCloud to the number of clip batches and decremented by each clip
     * reply.
     */
    public AtomicInteger pendingCountRef = new AtomicInteger(); // 待完成的视频转换请求数
    /**
     * Picture upload bodies waiting for the first clip reply; that reply adds them to
     * cloudRequests and nulls this field so they are added once.
     */
    public ArrayList<CloudToDiskRequestBody> pendingPicRequests;
    /**
     * Accumulates all bodies for the combined upload; cleared whenever a new clip batch run
     * starts.
     */
    public ArrayList<CloudToDiskRequestBody> cloudRequests = new ArrayList<>();
    /**
     * Activity kept for the asynchronous clip replies, which use it for the loading dialog and the
     * final upload.
     */
    public DeviceBaseActivity activity;

    /**
     * Keeps only the pictures for which CloudToDiskRequestBody.getInstancePic returns a body.
     */
    public ArrayList<CloudToDiskRequestBody> buildPicRequests(ArrayList<AlarmInfo> data) {
        ArrayList<CloudToDiskRequestBody> list = new ArrayList<>();
        for (AlarmInfo info : data) {
            CloudToDiskRequestBody cloudFileInfo = CloudToDiskRequestBody.getInstancePic(info);
            if (cloudFileInfo != null) {
                list.add(cloudFileInfo);
            }
        }
        return list;
    }

    /**
     * Builds the short_video_clip batch query for one group of alarms, listing their start times
     * in order.
     */
    public final String buildSearchJson(List<AlarmInfo> data) {
        BatchSearchVideoClipInfoReqJson json = new BatchSearchVideoClipInfoReqJson();
        json.setMsg("short_video_clip");
        json.setSn(sn);
        ArrayList<String> list = new ArrayList<>();
        for (AlarmInfo info : data) {
            list.add(info.getStartTime());
        }
        json.setTime(list);
        Gson gson = new Gson();
        return gson.toJson(json);
    }

    /**
     * Converts clip results to video upload bodies, skipping those that yield no body.
     */
    public ArrayList<CloudToDiskRequestBody> buildVideoRequests(List<VidBean> vidList) {
        ArrayList<CloudToDiskRequestBody> list = new ArrayList<>();
        for (VidBean info : vidList) {
            CloudToDiskRequestBody cloudFileInfo = CloudToDiskRequestBody.getInstanceVideo(info);
            if (cloudFileInfo != null) {
                list.add(cloudFileInfo);
            }
        }
        return list;
    }

    /**
     * Uploads the bodies in batches of 50 after checking that the cloud disk has not expired and
     * has room for their total file size; the loading dialog closes when every batch has finished,
     * or at once on any early exit. Example: 120 bodies give 3 batches of 50, 50 and 20.
     */
    public final void uploadToCloud(DeviceBaseActivity activity1, ArrayList<CloudToDiskRequestBody> result) {
        if (activity1 == null || activity1.isDestroyed()) {
            LoadingDialog.getInstance(MyApplication.getInstance()).dismiss();
            return;
        }
        HashMap<String, Object> ctparams = new HashMap<>();
        ctparams.put("uid", DataCenter.getUserId());
        long total_size = 0;
        for (CloudToDiskRequestBody body : result) {
            total_size += body.getFile_size();
        }
        if (result.size() == 0) {
            LoadingDialog.getInstance(activity1).dismiss();
            ToastUtils.showText(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }
        // 每50条分一批上传
        int num = result.size() / 50;
        if (result.size() % 50 != 0) num++;
        if (CloudMemberData.cloudInfo.expireIs()) {// 云盘服务已经过期
            UploadManager.INSTANCE.showRenewTips(activity1, false, FunSDK.TS("TR_Cloud_Storage_Expire_Tips"));
            LoadingDialog.getInstance(activity1).dismiss();
            return;
        }

        if (CloudMemberData.isSpaceInsufficient(total_size)) {// 云盘空间不足
            UploadManager.INSTANCE.showUpgradeTips(activity1, false, FunSDK.TS("TR_Cloud_Storage_MemNotEnough_Tips"));
            LoadingDialog.getInstance(activity1).dismiss();
            return;
        }
        LoadingDialog.getInstance(activity1).show();
        // One counter per call, shared by the batch callbacks so only the last onFinish closes the
        // dialog.
        AtomicInteger count = new AtomicInteger(num);
        for (int i = 0; i < num; i++) {
            List<CloudToDiskRequestBody> uploadList = result.subList(i * 50, Math.min((i + 1) * 50, result.size()));
            ctparams.put("storagetojdrive", uploadList);
            ChunkLogUtils.logLongString("tag1", "uploadList = " + uploadList.size());
            FunSDK.Log("云事件上传" + uploadList.size());
            ServiceFactory.create(CampaignApi.class).uploadToCloudDisk(ctparams)
                    .enqueue(new RequestCallBack<BaseResponse>(activity1.getLifecycle()) {
                        @Override
                        public void onSuccess(Response<BaseResponse> t) {
                            ToastUtils.showTranslated("TR_CLOUD_DISK_upload_success_to_view");
                            if (view != null)
                                view.onCloudUploadSuccess();
                        }

                        @Override
                        public void onFailure(String message) {
                        }

                        @Override
                        public void onFinish() {
                            count.decrementAndGet();
                            if (count.get() == 0) {
                                if (activity1 != null && !activity1.isDestroyed())
                                    LoadingDialog.getInstance(activity1).dismiss();
                            }
                        }

                        @Override
                        public void onError(String message, int code) {
                            ToastUtils.showErrorCode(code);
                        }
                    });
        }
    }

    /**
     * Retry from the password dialog: shows loading and repeats the device info request; the
     * dialog result is not used.
     */
    private void onPasswordRetry(int result) {
        view.showLoading(true);
        queryDeviceInfo();
    }

    /**
     * Retry from the user-name dialog, working the same way as the password retry.
     */
    private void onUsernameRetry(int result) {
        view.showLoading(true);
        queryDeviceInfo();
    }

    /**
     * File search result for the player: an empty list shows state -1; otherwise the file
     * containing playTime is chosen and the view is told it is ready when it is waiting, or the
     * file is played directly. With no match or no player, state -1 is shown.
     */
    @Override
    public void onResult(Object obj, boolean on) {
        if (player != null && player.mediaFiles != null) {
            if (player.mediaFiles.fileList == null || player.mediaFiles.fileList.isEmpty()) {
                if (view != null) {
                    view.updatePlayState(-1);
                }
                return;
            }
            cloudFileInfo = player.mediaFiles.getContain(playTime);
            if (cloudFileInfo != null) {
                playTime = cloudFileInfo.startTime;
                if (view != null && view.isWaitingToPlay()) {
                    view.onPlayReady();
                } else if (hasVideoInRange(cloudFileInfo.startTime, cloudFileInfo.endTime)) {
                    if (view != null) {
                        view.showLoading(false);
                    }
                }
                return;
            }
        }
        if (view != null) {
            view.updatePlayState(-1);
        }
    }

    /**
     * In states 4 and -1 it starts the first file of the current list, returning true even when
     * the list is empty; in states 0 and 1 it toggles pause. Other states and a missing player
     * return false.
     */
    public boolean loadCloudFile() {
        if (player != null) {
            int status = player.getPlayState();
            if (status == 4 || status == -1) {
                if (player.mediaFiles != null && player.mediaFiles.fileList != null && !player.mediaFiles.fileList.isEmpty()) {
                    cloudFileInfo = player.mediaFiles.fileList.get(0);
                    if (cloudFileInfo != null) {
                        hasVideoInRange(cloudFileInfo.startTime, cloudFileInfo.endTime);
                    }
                }
                return true;
            } else {
                if (status == 0 || status == 1) {
                    player.togglePause();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Switches audio only while the play state is 0 and returns false otherwise.
     */
    public boolean controlPlayback(boolean on) {
        if (player != null) {
            if (player.getPlayState() == 0) {
                if (on) {
                    player.unmuteAudio();
                } else {
                    player.muteAudio();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the single CloudPlaybackPresenter for this screen over the anchor day, routes its
     * play info, file search results and play state here, forwards taps to the view, and applies
     * the fish-eye mode when fish-eye frames or buffer ends arrive; later calls do nothing.
     */
    public void initPlayer(Context context, ViewGroup group) {
        if (player != null) {
            return;
        }
        player = new CloudPlaybackPresenter(context, 1, group, new CloudMediaFilesBean(baseCalendar), sn, false);
        player.setPlayInfoListener(this);
        player.setResultListener(this);
        player.setPlayStatusReporter(this);
        player.setSimpleGestureListener(new VideoWndCtrl.OnViewSimpleGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(View v, MotionEvent event) {
                if (view != null) {
                    view.onVideoSingleTap(v, event);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent event) {
                if (view != null) {
                    view.onVideoDoubleTap();
                }
                return false;
            }

            @Override
            public void onLongPress(View v, MotionEvent event) {
            }

            @Override
            public boolean onDown(View v, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(View v, MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onTouchDown(View v, MotionEvent event) {
                return false;
            }

            @Override
            public void onTouchUp(View v, MotionEvent event) {
            }
        });
        player.setRecordType(PlaybackChannel.RecordLength.RECORD_LEN_SHORT);
        player.setFrameCallback(new ZoomListener() {
            private void handleFrame(SDK_FishEyeFrame frame) {
                // Only lens type 9 turns frame correction off and passes the frame to the view.
                if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 9) {
                    player.setFrameCorrection(false);
                    if (view != null) {
                        view.onFishEyeFrame(frame);
                        applyFishEyeMode();
                    }
                }
            }

            @Override
            public void onFrame(PlayInfo playInfo, SDK_FishEyeFrame frame) {
                if (frame instanceof SDK_FishEyeFrameSW) {
                    // 切换到主线程处理鱼眼画面
                    new Handler(Looper.getMainLooper()).post(() -> handleFrame(frame));
                }
            }
        });
        player.setBufferListener(new GeometryListener() {
            @Override
            public void onBufferEnd(MsgContent content) {
                if (view != null) {
                    view.onVideoInfoReceived();
                    applyFishEyeMode();
                }
            }
        });
    }

    // 将本地通话记录对应的报警事件标记为已接来电
    public final void syncCallRecords() {
        // Marks alarms that match local call records: records since the start time of the oldest
        // cached alarm are loaded, and a LocalAlarm with the same id becomes TYPE_RECEIVED_CALL.
        // It relies on the groups being sorted newest first, which onSearchAlarmResult does just
        // before calling it.
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }
        int size = alarmGroups.size();
        List<AlarmInfo> lastList = alarmGroups.get(size - 1).getInfoList();
        String startTime = lastList.get(lastList.size() - 1).getStartTime();
        List<CallRecordNew> records = CallRecordDao.queryCallRecords(view.getContext(), sn, startTime);
        int recordSize = records.size();
        for (int i = 0; i < recordSize; i++) {
            String alarmId = String.valueOf(records.get(i).getAlarmID());
            for (int j = 0; j < size; j++) {
                List<AlarmInfo> infoList = alarmGroups.get(j).getInfoList();
                boolean found = false;
                for (int k = 0; k < infoList.size(); k++) {
                    if (!alarmId.equals(infoList.get(k).getId())) {
                        continue;
                    }
                    if (StringUtils.contrast(infoList.get(k).getEvent(), "LocalAlarm")) {
                        infoList.get(k).setEvent("TYPE_RECEIVED_CALL");
                    }
                    found = true;
                    break;
                }
                if (found) {
                    break;
                }
            }
        }
    }

    /**
     * Splits the selection into videos and pictures that have a storage bucket; pictures alone are
     * uploaded at once, while videos first need clip info in batches of 50, and the clip replies
     * finish the upload. Nothing is sent when neither kind remains.
     */
    public void uploadSelectedToCloud(DeviceBaseActivity activity, HashMap<Integer, AlarmPicVideoInfo> items) {
        Collection<AlarmPicVideoInfo> collection = items.values();
        FunSDK.Log("云事件上传 总item数量" + collection.size());
        ArrayList<AlarmInfo> loads = new ArrayList<>();
        ArrayList<AlarmInfo> videos = new ArrayList<>();
        for (AlarmPicVideoInfo item : collection) {
            AlarmInfo info = item.getAlarmInfo();
            if (info == null) continue;
            if (info.isVideoInfo()) {
                videos.add(info);
            } else if (CloudToDiskRequestBody.hahStorageBucket(info)) {
                loads.add(info);
            }
        }
        if (loads.size() == 0 && videos.size() == 0) {
            ToastUtils.showText(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }
        if (videos.size() != 0) {
            // 视频需先批量查询片段信息，每50条一批
            int videoSize = videos.size() / 50;
            if (videos.size() % 50 != 0) videoSize++;
            // Set before any request goes out so each reply can count down from the full batch
            // total.
            pendingCountRef.set(videoSize);
            cloudRequests.clear();
            LoadingDialog.getInstance(activity).show();
            FunSDK.Log("云事件上传 视频数量" + videoSize);
            for (int i = 0; i < videoSize; i++) {
                List<AlarmInfo> subList = videos.subList(i * 50, Math.min((i + 1) * 50, videos.size()));
                String postJson = buildSearchJson(subList);
                this.activity = activity;
                // Picture bodies are rebuilt on each loop pass, and the reply handler takes
                // whichever value is set when the first reply arrives.
                pendingPicRequests = buildPicRequests(loads);
                ChunkLogUtils.logLongString("tag1", "data = " + subList.size());
                MpsClient.BatchSearchVideoClipInfo(sdkHandle, postJson, 0);
            }
        } else {
            uploadToCloud(activity, buildPicRequests(loads));
        }
    }
}
