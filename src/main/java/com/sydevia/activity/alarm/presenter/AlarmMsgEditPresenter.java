/*
 * Presents a device's alarm messages as a date-grouped list and runs the edit actions on them:
 * deleting, uploading to cloud disk and downloading the linked short video. All asynchronous SDK
 * replies arrive through OnFunSDKResult under the handle registered in the constructor, and the
 * handler calls back into the parsing, paging and upload helpers according to msg.what. Query
 * state is shared in fields: the search window, page number, grouped results and the flattened
 * display list. Batched video uploads keep a pending counter and item list across several replies.
 * The device must first be checked through refreshDeviceState, and checkServiceSupport must run
 * before paging, because queryAlarmList reads searchStartTime and searchEndTime.
 */
package com.sydevia.activity.alarm.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import retrofit2.Response;

import wakeup.BatteryConfigHelper;

import wakeup.CallRecordDao;

import com.google.gson.Gson;
import com.lib.AS.AlarmService;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.CallRecordNew;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.playback.LinkVideoHelper;
import com.sydevia.data.BatchSearchVideoClipInfoReqJson;
import com.sydevia.data.CloudToDiskRequestBody;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.VidBean;
import com.sydevia.data.VideoClipBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.ToastUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;

import com.sydevia.utils.Logger;

import api.CampaignApi;
import api.ServiceFactory;

import record.RecordLenType;

import contract.AlarmMsgEditView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import common.BytesUtils;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import errors.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import push.MpsLinkManager;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;

import app.context.ActivityTracker;

import app.loading.LoadingDialog;

import sytato.MotionMapRecorder;

/**
 * Implements IFunSDKResult so that every FunSDK, AlarmService, MpsClient and CloudDirectory call
 * made with funSdkHandle reports back to OnFunSDKResult on this instance.
 */
public class AlarmMsgEditPresenter implements IFunSDKResult {
    /**
     * Receives every UI callback: list refresh, loading state, SDK status and delete results.
     */
    public AlarmMsgEditView view;

    /**
     * Event label used as the query filter when labelFilter is empty. It is set by loadAlarms and
     * cleared by refreshDeviceState.
     */
    public String alarmLabel;

    /**
     * One-based page counter for queryAlarmList. A fresh query resets it to 0 and then increments
     * it to 1, and each non-fresh query increments it again.
     */
    public int pageNum = 0;

    /**
     * Alarm time used for the short-video search. resolveCloudMediaFile moves it to the start time
     * of the matching cloud file.
     */
    public String queryTime;
    /**
     * Set by buildTimeBitmap on every short-video reply; resolveCloudMediaFile and
     * loadFirstMediaFile read it afterwards.
     */
    public CloudMediaFilesBean mediaFilesBean;
    public CloudMediaFileInfoBean currentMediaFile;
    /**
     * Becomes true once any bitmap byte gives a non-negative index from encodeMotionBit; it is
     * never reset here.
     */
    public boolean hasRecord;
    /**
     * Items chosen for deletion by selectPicVideos, kept so that deleteSelectedAlarms can remove
     * them locally after the server confirms the delete.
     */
    public List<AlarmPicVideoInfo> selectedInfos = new ArrayList<>();
    /**
     * Filled from the "xmc.service.support" capability in checkServiceSupport. While it is false,
     * loadAlarms only rebuilds the list from cached groups and never queries.
     */
    public boolean serviceSupported;
    /**
     * searchEndTime is the upper bound of the query window. currentDate is the day being browsed,
     * and end-of-day bounds are derived from it.
     */
    public Calendar searchEndTime, currentDate;
    public Calendar searchStartTime;
    /**
     * Alarms grouped by the date part of their start time. The list object also serves as the lock
     * for delete and selection work.
     */
    public List<AlarmGroup> alarmGroups;
    /**
     * Number of batch video-clip queries still awaiting a reply. The upload starts when it drops
     * to zero.
     */
    public AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Collects picture, URL and video upload bodies across the batch video-clip replies until the
     * last reply arrives.
     */
    public ArrayList<CloudToDiskRequestBody> pendingItems = new ArrayList<>();
    /**
     * Picture and URL bodies prepared by uploadSelected. The first clip reply moves them into
     * pendingItems and nulls them, so later replies cannot add them twice.
     */
    public ArrayList<CloudToDiskRequestBody> picInfos;
    public ArrayList<CloudToDiskRequestBody> urlInfos;
    public String deviceSn;
    public int funSdkHandle;
    public List<AlarmPicVideoInfo> picVideoInfos  = new ArrayList<>();
    public String labelFilter;
    public int channel = 0;
    public String localPath;
    /**
     * Returns the path computed by the last isLocalFileReady call, or the value given to
     * setLocalPath.
     */
    public String getLocalPath() {
        return localPath;
    }
    public String getTempPath() {
        return tempPath;
    }
    /**
     * Temporary download path for the selected alarm, computed alongside localPath.
     */
    public String tempPath;
    /**
     * Set by loadMoreAlarms when the list is near its end, passed to view.refreshList in
     * finishQuery, then cleared.
     */
    public boolean needMore;

    public String getDeviceSn(){
        return this.deviceSn;
    }

    public boolean isSearchFinished() {
        return searchFinished;
    }

    /**
     * Reads the emptiness check under the list's own lock, the same lock used by the delete and
     * selection paths. A null list counts as having no groups.
     */
    public final boolean hasAlarmGroups() {
        boolean b = false;
        if (alarmGroups == null)
            return false;

        synchronized (alarmGroups) {
            if (!alarmGroups.isEmpty()) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Set from the reply's end flag: arg3 == 1 for the byte-array reply, tag "1" for the JSON
     * reply. Once true, loadMoreAlarms stops requesting pages.
     */
    public boolean searchFinished;
    /**
     * Guards loadMoreAlarms against overlapping page requests. finishQuery and the login-error
     * paths clear it.
     */
    public boolean isSearching;
    public DeviceBaseActivity activity;
    public HashMap<String, Integer> typeCounts = new HashMap<>();

    /**
     * Registers with FunSDK at construction. The returned handle is passed to every later SDK
     * call, so each reply is routed back here.
     */
    public AlarmMsgEditPresenter(AlarmMsgEditView view) {
        this.view = view;
        funSdkHandle = FunSDK.RegUser(this);
        currentDate = Calendar.getInstance();
    }

    public final boolean isEventAllowed(String event) {
        return true;
    }

    /**
     * A presenter channel of -1 accepts alarms from every channel; otherwise only an exact channel
     * match passes. Example: with channel 2, an alarm on channel 0 is filtered out.
     */
    public final boolean matchesChannel(int channel) {
        if (this.channel == -1)
            return true;
        return channel == this.channel;
    }

    /**
     * Side effect: recomputes localPath and tempPath for this alarm before checking them. A file
     * counts as ready only when its size is greater than zero, so an empty or missing file returns
     * false.
     */
    public boolean isLocalFileReady(AlarmPicVideoInfo alarmPicVideoInfo){
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) {
            return false;
        }
        AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();

        localPath = MyApplication.getMediaSubDir(deviceSn) + File.separator +
                FileNameUtils.getAlarmFileName(deviceSn, alarmInfo, false);
        tempPath = MyApplication.getMediaSubDir(deviceSn) + File.separator +
                FileNameUtils.getAlarmFileName(deviceSn, alarmInfo, true);

        long fileLength = FileUtils.getFileSize(localPath);
        if (fileLength > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds one cloud-disk request body per picture alarm. Alarms for which the factory returns
     * null are dropped, so the result can be shorter than the input.
     */
    public ArrayList<CloudToDiskRequestBody> buildPicRequests(ArrayList<AlarmInfo> pictures) {
        ArrayList<CloudToDiskRequestBody> res = new ArrayList<>();
        for (AlarmInfo picInfo : pictures) {
            CloudToDiskRequestBody picBody = CloudToDiskRequestBody.getInstancePic(picInfo);
            if (picBody != null) {
                res.add(picBody);
            }
        }
        return res;
    }

    /**
     * Same as buildPicRequests but uses the URL factory, for alarms that carry a linked video URL.
     */
    public ArrayList<CloudToDiskRequestBody> buildUrlRequests(ArrayList<AlarmInfo> pictures) {
        ArrayList<CloudToDiskRequestBody> res = new ArrayList<>();
        for (AlarmInfo picInfo : pictures) {
            CloudToDiskRequestBody picBody = CloudToDiskRequestBody.getInstanceUrl(picInfo);
            if (picBody != null) {
                res.add(picBody);
            }
        }
        return res;
    }


    /**
     * Turns the clip records returned by the batch video-clip query into upload bodies, skipping
     * records the factory rejects.
     */
    public ArrayList<CloudToDiskRequestBody> buildVideoRequests(List<VidBean> video) {
        ArrayList<CloudToDiskRequestBody> res = new ArrayList<>();
        for (VidBean picInfo : video) {
            CloudToDiskRequestBody videoBody = CloudToDiskRequestBody.getInstanceVideo(picInfo);
            if (videoBody != null) {
                res.add(videoBody);
            }
        }
        return res;
    }


    /**
     * Replies with a negative arg1 are screened first. Some of them return early, and the rest
     * fall through to the switch, where each case checks arg1 again. The return value is always 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A failed channel-name reply (5100) is ignored silently. A failed batch clip reply (6029)
        // closes the loading dialog without decrementing pendingCount, so that upload never
        // starts.
        if (msg.arg1 < 0) {
            if (msg.what == 5100) {
                return 0;
            } else if (msg.what == 6029) {
                // Closes the upload progress dialog that uploadSelected opened.
                LoadingDialog.getInstance(view.getContext()).dismiss();
                ToastUtils.showMessage(FunSDK.TS("operator_failed"));
                return 0;
            } else if (msg.arg1 == -222400) { //查询完毕
                if(!hasAlarmGroups()){
                    Toast.makeText(view.getContext(),FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"),Toast.LENGTH_SHORT).show();
                }
                finishQuery();
                return 0;
            } else if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                // Clears isSearching before the login dialog opens; if the user retries,
                // retryWithPassword starts again from refreshDeviceState.
                isSearching = false;
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(deviceSn), msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2,
                        true, this::retryWithPassword, true);
                return 0;
            } else if (msg.arg1 == -11302) {
                isSearching = false;
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(deviceSn), msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1,
                        true, this::retryWithUsername, true);
                return 0;
            }
        }
        switch (msg.what) {
            // Each batch clip reply adds its videos to pendingItems; the reply that brings
            // pendingCount to zero triggers the upload. Example: 120 selected videos give 3
            // queries, and the third reply uploads everything collected. A parse failure closes
            // the dialog and shows a failure toast.
            case 6029:
                // 批量查询视频片段结果
                try {
                    MsgContent obj = (MsgContent)msg.obj;
                    String res = obj.str;
                    Gson gson = new Gson();
                    VideoClipBean task = gson.fromJson(res, VideoClipBean.class);
                    List<VidBean> vidlist = task.getVidlist();
                    FunSDK.Log("云事件上传 转换后" + vidlist.size());
                    ArrayList<CloudToDiskRequestBody> videoList = buildVideoRequests(vidlist);
                    ChunkLogUtils.logLongString("tag1", "videoList = " + videoList.size());
                    // Picture and URL bodies are merged only once, by whichever clip reply arrives
                    // first, and the fields are then nulled.
                    if (null != picInfos) {
                        pendingItems.addAll(picInfos);
                        FunSDK.Log("云事件上传 图片" + picInfos.size());
                        ChunkLogUtils.logLongString("tag1", "picInfos = " + picInfos.size());
                        picInfos = null;
                    }

                    if (null != urlInfos) {
                        pendingItems.addAll(urlInfos);
                        FunSDK.Log("云事件上传 url" + urlInfos.size());
                        ChunkLogUtils.logLongString("tag1", "url = " + urlInfos.size());
                        urlInfos = null;
                    }


                    pendingItems.addAll(videoList);

                    // Decrement and read are separate calls; completion depends on exactly one
                    // reply seeing zero.
                    pendingCount.decrementAndGet();
                    if (pendingCount.get() == 0) {

                        ChunkLogUtils.logLongString("tag1", "result = " + pendingItems.size());
                        uploadCloudItems(view.getDeviceActivity(), pendingItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingDialog.getInstance(view.getContext()).dismiss();
                    ToastUtils.showMessage(FunSDK.TS("operator_failed"));
                }
                break;

            // Channel-name reply, requested from the 5128 branch. It copies the raw bytes into the
            // channel-name struct, overrides the count with arg3, attaches it to the cached
            // device, stores the count in preferences and then asks the view to resume.
            case 5100:
                // 通道名称
                if (ex.pData != null) {
                    SDK_ChannelNameConfigAll channelConfig = new SDK_ChannelNameConfigAll();
                    BytesUtils.copyToStruct(channelConfig, ex.pData);
                    // The channel count is taken from ex.arg3, not from the copied bytes.
                    channelConfig.nChnCount = ex.arg3;//设置通道总数
                    SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(deviceSn);
                    if (deviceByMac != null) {
                        deviceByMac.setChannel(channelConfig);
                    }
                    //保存通道数量
                    PreferenceHelper.getInstance(view.getContext())
                            .putInt("device_chn_count" + deviceSn, ex.arg3);
                    view.onResumeCallback();
                }
                break;
            // Only the "SystemInfo" config reply is handled here; other config names are ignored.
            case 5128:
                // 设备配置
                if ("SystemInfo".equals(ex.str)) {
                    if (msg.arg1 >= 0) {

                        // The bean stays null when pData is missing or does not parse. Even then
                        // the view still gets onSdkStatus(true, 0).
                        SystemInfoBean systemInfoBean = null;
                        HandleConfigData data = new HandleConfigData();
                        if (ex.pData != null && data.getDataObj(BytesUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                            systemInfoBean = (SystemInfoBean) data.getObj();
                        }
                        if (systemInfoBean != null) {
                            String hardware = systemInfoBean.getHardWare();
                            String typeSn = systemInfoBean.getSoftWareVersion();
                            // Caches the system info under the device serial reported in the
                            // reply, together with msg.arg2.
                            DataCenter.getInstance().setSystemInfoWithValue(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                            // 保存设备硬件版本及软件版本
                            PreferenceHelper.getInstance(view.getContext()).putString("device_hardware" + systemInfoBean.getSerialNo(),
                                    hardware);
                            PreferenceHelper.getInstance(view.getContext()).putString("device_software" + systemInfoBean.getSerialNo(),
                                    typeSn);
                            // 订阅消息状态默认值
                            int subState = PreferenceHelper.getInstance(view.getContext()).getInt("device_subscribe_status_" + systemInfoBean.getSerialNo(),
                                    0);
                            boolean isOpenAlarm = PreferenceHelper.getInstance(view.getContext()).getBoolean("device_push_" + systemInfoBean.getSerialNo(), false);
                            // A subscription status of 0 with push turned off is changed to status
                            // 2, but only when the device has alarm push permission. Any other
                            // stored status is left alone.
                            if (subState == 0 && !isOpenAlarm) {
                                if (DataCenter.getInstance().hasAlarmPushPermission(systemInfoBean.getSerialNo())) {
                                    PreferenceHelper.getInstance(view.getContext()).putInt("device_subscribe_status_" + systemInfoBean.getSerialNo(), 2);
                                }
                            }
                        }
                        view.onSdkStatus(true, 0);

                        // The cached device record is used to decide whether channel names are
                        // still needed.
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);



                            // Channel names are fetched only for devices that are not
                            // single-channel, are of a multi-channel type (or type 0), and have no
                            // channel config yet. The reply comes back as 5100.
                            if (deviceInfo != null
                                    && view.getContext() != null
                                    && !DeviceUtils.isSingleChannel(view.getContext(), deviceSn)) {

                                if(DeviceUtils.isMultiChannelType(deviceInfo.st_7_nType) || deviceInfo.st_7_nType == 0 || DeviceUtils.isMultiChannelDevice(view.getContext(), deviceInfo.getSN())) {

                                    if(deviceInfo.getChannel() == null) {
                                        FunSDK.DevGetChnName(funSdkHandle, deviceSn, "", "", 0);


                                    }
                                }
                            }

                    } else {

                        // A failed SystemInfo read ends the search, reports the error through
                        // ErrorHandler and passes the error code to the view.
                        this.isSearching = false;
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                        view.onSdkStatus(false, msg.arg1);
                    }
                }
                break;

            // Reply to QueryAlarmMsgListByTime. On success the JSON body is parsed by
            // parseAlarmListReply; on failure the list is refreshed with what is already loaded.
            case 6404: {
                // 按时间查询报警消息
                if (msg.arg1 >= 0) {
                    Logger.log("[APP_PUSH]->", "AS_QUERY_ALARM_MSG_LIST_BY_TIME arg2:" + msg.arg2 + " arg3:" + ex.arg3 + " seq:" + ex.seq);
                    parseAlarmListReply(msg, ex);
                } else {
                    finishQuery();
                }
            }
            break;
            // A failed short-video query only updates the load-more state. A successful one builds
            // the time bitmap from the JSON in ex.str; a null bitmap falls back to
            // resolveCloudMediaFile.
            case 6203:
                // 云短视频查询
                if (msg.arg1 < 0) {
                    view.updateLoadMoreState();
                } else {
                    // The csAPI argument compares msg.what with 6300 inside the 6203 case, so
                    // parseJson is chosen here rather than parseJsonCS.
                    byte[] timesAry = buildTimeBitmap(msg.arg2, ex.pData, ex.str, 1, msg.what == 6300);
                    if (timesAry != null) {
                        if (timesAry.length > 0) {
                            char[][] segs = new char[144][];
                            for (int i = 0, j = 0; i < timesAry.length; i = i + 5, j++) {
                                segs[j] = new char[5];
                                segs[j][0] = (char) timesAry[i];
                                segs[j][1] = (char) timesAry[i + 1];
                                segs[j][2] = (char) timesAry[i + 2];
                                segs[j][3] = (char) timesAry[i + 3];
                                segs[j][4] = (char) timesAry[i + 4];
                            }
                            // Each bitmap byte goes through encodeMotionBit, and the first
                            // non-negative index marks that a recording exists.
                            for (int i = 0; i < timesAry.length; i++) {
                                int index = MotionMapRecorder.encodeMotionBit(i, timesAry[i]);
                                if (!hasRecord && index >= 0) {
                                    hasRecord = true;
                                }
                            }
                            // Runs only when the bitmap is non-empty; an empty array from
                            // buildTimeBitmap falls through and does nothing.
                            loadFirstMediaFile();
                        }
                    } else {
                        //无数据
                        resolveCloudMediaFile(null, true);
                    }
                }
                break;

            // Byte-array alarm query reply. A reply with seq 1 first clears existing groups so
            // that a fresh query replaces the list; a failure is reported and the list refreshed.
            case 6032:
                // 报警消息查询
                if (ex.seq == 1 && alarmGroups != null) {
                    alarmGroups.clear();
                }

                if(msg.arg1 < 0){
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                    finishQuery();

                }else{
                    DebugLog.logDebug("hbn", "MC_DEV_ALARM_MSG_QUERY arg2:" + msg.arg2 + " arg3:" + ex.arg3 + " seq:" + ex.seq);
                    // searchFinished comes from ex.arg3; the alarm count comes from msg.arg2.
                    searchFinished = (ex.arg3 == 1);
                    handleAlarmQueryResult(msg.arg2, ex.pData);
                }

                break;
            // Delete reply. Local groups are pruned only when the reply carries seq 1;
            // deleteMediaFiles passes 1 as the last argument of its final call only. Any failure
            // reports false to the view.
            case 6012:
                // 删除报警消息
                if (msg.arg1 >= 0) {
                    if (ex.seq == 1) {
                        deleteSelectedAlarms();
                    }
                } else {
                    view.onDeleteFinished(false);
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                }
                break;
            default:
                break;
        }
        return 0;
    }



    /**
     * Login dialog callback after the password is corrected; opt is ignored and the device check
     * starts over.
     */
    private void retryWithPassword(int opt) {
        view.setLoading(true);
        refreshDeviceState();
    }

    /**
     * Login dialog callback for the user-name case; it does the same as retryWithPassword.
     */
    private void retryWithUsername(int opt) {
        view.setLoading(true);
        refreshDeviceState();
    }

    /**
     * Reads count consecutive strings from pData, each read starting where the previous one ended
     * (outOffset carries the new offset). Parsed alarms are grouped into alarmGroups by date.
     * Returns the last AlarmInfo created, even if that one failed to parse, or null when count is
     * 0.
     */
    public final AlarmInfo parseAlarmInfos(int count, byte[] pData) {
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        String tempGroupDate = "";
        int[] outOffset = new int[1];
        int ofst = 0;
        AlarmInfo alarmInfo = null;
        for (int i = 0; i < count; i++) {
            // readStringAt writes the next offset into outOffset[0]; without copying it back into
            // ofst, every iteration would read the same string.
            String info = BytesUtils.readStringAt(pData, ofst, outOffset);
            ofst = outOffset[0];
            alarmInfo = new AlarmInfo();
            // A string that fails to parse is tried again with a leading "{"; if both attempts
            // fail, the entry is dropped.
            if (alarmInfo.onParse(info) || alarmInfo.onParse("{" + info)) {
                // Alarms with ext info and non-empty ext user data are skipped entirely and never
                // grouped.
                if (alarmInfo.getExtInfo() != null && alarmInfo.getExtUserData() != null && alarmInfo.getExtUserData().length() > 0) {
                     continue;
                }

                AlarmGroup group = null;


                // The group date is the text before the first space of the start time. Example:
                // "2023-01-05 10:00:00" groups under "2023-01-05". An empty start time reuses the
                // date of the previous entry.
                if (AppUtils.isNotEmpty(alarmInfo.getStartTime())
                        && alarmInfo.getStartTime().split(" ").length > 0) {
                    tempGroupDate = alarmInfo.getStartTime().split(" ")[0];
                }
                // Groups are appended in arrival order; callers sort them afterwards.
                if (alarmGroups.isEmpty()) {
                    group = new AlarmGroup();
                    group.setDate(tempGroupDate);
                    group.getInfoList().add(alarmInfo);

                } else {
                    boolean added = false;
                    // The alarm is added to every group whose date matches, and only when none
                    // matches is a new group created.
                    for (AlarmGroup alarmGroup : alarmGroups) {
                        if (alarmGroup.getDate().equals(tempGroupDate)) {
                            alarmGroup.getInfoList().add(alarmInfo);
                            added = true;
                        }
                    }
                    // 没有匹配到相同日期的组，新建一个
                    if (!added) {
                        group = new AlarmGroup();
                        group.setDate(tempGroupDate);
                        group.getInfoList().add(alarmInfo);

                    }
                }
                if(group != null){
                    if (alarmGroups != null)
                        alarmGroups.add(group);
                }
            }
        }
        // handleAlarmQueryResult uses this return value to move searchEndTime back for the next
        // page.
        return alarmInfo;
    }

    /**
     * JSON-array version of parseAlarmInfos with the same grouping rules. Null or empty strings
     * are skipped; parse results are not checked, so an alarm that fails to parse is still
     * grouped.
     */
    public final AlarmInfo parseAlarmJsonArray(JSONArray jsonArray) {
        if (jsonArray == null)
            return null;

        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        String tempGroupDate = "";
        AlarmInfo alarmInfo = null;

        List<AlarmInfo> infoList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            alarmInfo = new AlarmInfo();
            // optString yields the element's string form, or an empty string for a missing index.
            String info = jsonArray.optString(i);
            if(StringUtils.isStringNULL(info))
                continue;
            alarmInfo.onParse(info);

            infoList.add(alarmInfo);

            AlarmGroup group = null;

            if (AppUtils.isNotEmpty(alarmInfo.getStartTime())
                    && alarmInfo.getStartTime().split(" ").length > 0) {
                tempGroupDate = alarmInfo.getStartTime().split(" ")[0];
            }
            if (alarmGroups.isEmpty()) {
                group = new AlarmGroup();
                group.setDate(tempGroupDate);
                group.getInfoList().add(alarmInfo);

            } else {
                boolean added = false;
                for (AlarmGroup alarmGroup : alarmGroups) {
                    if (alarmGroup.getDate().equals(tempGroupDate)) {
                        alarmGroup.getInfoList().add(alarmInfo);
                        added = true;
                    }
                }
                // 没有匹配到相同日期的组，新建一个
                if (!added) {
                    group = new AlarmGroup();
                    group.setDate(tempGroupDate);
                    group.getInfoList().add(alarmInfo);

                }
            }
            if(group != null){
                if(alarmGroups != null)
                    alarmGroups.add(group);
            }
        }


        return alarmInfo;
    }

    /**
     * Starts a new day's view by clearing groups and the display list and storing the day. The
     * query is deferred until the capability callback returns; a null time does nothing.
     */
    public void checkServiceSupport(Calendar time) {
        if (time == null)
            return;
        if (alarmGroups != null)
            alarmGroups.clear();
        if (picVideoInfos != null) {
            picVideoInfos.clear();
        }

        currentDate = time;

        // Asynchronous: serviceSupported and the first query are set only inside onSuccess, so
        // callers must not expect results on return.
        DeviceCapabilityManager.getInstance().fetchConfigSupports(view.getContext(), deviceSn, false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // With null data the flag is forced to false. When the key is merely absent, the
                // previous value is kept.
                if (data == null) {
                    serviceSupported =  false;
                }
                try {
                    // A value that is not a Boolean would throw ClassCastException; it is caught
                    // below and no query is sent.
                    if (data != null && data.containsKey("xmc.service.support")) {
                        serviceSupported = (Boolean) data.get("xmc.service.support");
                    }
                    // Ends the window at 23:59:59 on the chosen day. queryAlarmList(true)
                    // recomputes the same bound.
                    searchEndTime = Calendar.getInstance();
                    searchEndTime.setTime(currentDate.getTime());
                    searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
                    searchEndTime.set(Calendar.MINUTE, 59);
                    searchEndTime.set(Calendar.SECOND, 59);
                    DebugLog.logDebug("fjt", " onSupportResult SearchEndTime:  " + searchEndTime.getTime());
                    queryAlarmList(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sorts groups newest first by comparing date strings in reverse. This matches calendar order
     * only for fixed-width, year-first dates, such as "2023-01-05" sorting before "2023-01-04".
     */
    public static int compareGroupDatesDesc(AlarmGroup a, AlarmGroup b) {
        return b.getDate().compareTo(a.getDate());
    }

    /**
     * Same ordering, used after JSON replies.
     */
    public static int compareGroupDatesDescQuery(AlarmGroup a, AlarmGroup b) {
        return b.getDate().compareTo(a.getDate());
    }


    /**
     * Sends one page request for the window searchStartTime to searchEndTime. A fresh query resets
     * paging, moves the end bound to the end of currentDate and asks for page 1. searchStartTime
     * must be set beforehand through setSearchStartTime.
     */
    public final void queryAlarmList(boolean isFresh) {
        // Example: browsing a day and refreshing sets pageNum to 0 here and to 1 below, so the
        // request asks for page 1 up to 23:59:59 of that day.
        if (isFresh) {
            pageNum = 0;
            searchEndTime = Calendar.getInstance();
            searchEndTime.setTime(currentDate.getTime());
            searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
            searchEndTime.set(Calendar.MINUTE, 59);
            searchEndTime.set(Calendar.SECOND, 59);
            DebugLog.logDebug("fjt", " refresh SearchStartTime:   " + searchStartTime.getTime());
            DebugLog.logDebug("fjt", " refresh SearchEndTime:  " + searchEndTime.getTime());
        }
        // isSearching stays true until finishQuery or a login error clears it.
        isSearching = true;
        pageNum++;

        DebugLog.logDebug("fjt", "SearchStartTime:   " + searchStartTime.getTime());
        DebugLog.logDebug("fjt", "SearchEndTime:  " + searchEndTime.getTime());
        // Locale.US keeps the digits ASCII in the "st" and "et" strings, whatever the device
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONObject js = new JSONObject();
        try {
            js.put("msg", "alarm_query");
            js.put("sn", deviceSn);
            js.put("am", "1");
            js.put("ch", channel);
            js.put("st", format.format(searchStartTime.getTime()));
            js.put("et", format.format(searchEndTime.getTime()));
            // The page size is 20, and loadMoreAlarms uses the same figure as its threshold for
            // remaining items.
            js.put("pgsize", 20);

            js.put("pgnum", isFresh ? 1 : pageNum);


            // Label filter: labelFilter wins over alarmLabel and is split on "_". Example: "A_B"
            // sends ["A","B"]; "A" sends ["A"].
            if (!StringUtils.isStringNULL(labelFilter) || !StringUtils.isStringNULL(alarmLabel)) {
                JSONArray jlabel = new JSONArray();
                if (!StringUtils.isStringNULL(labelFilter)) {
                    if (labelFilter.contains("_")) {
                        String[] splitEvents = labelFilter.split("_");
                        for (int i = 0; i < splitEvents.length; i++) {
                            jlabel.put(splitEvents[i]);
                        }
                    } else {
                        jlabel.put(labelFilter);
                    }
                } else {
                    jlabel.put(alarmLabel);
                }
                // RenraNia is added whenever alarmLabel is appEventRenraNiaAlarm, even if
                // labelFilter supplied the labels.
                if (StringUtils.contrast(alarmLabel, "appEventRenraNiaAlarm")) {
                    jlabel.put("RenraNia");
                }
                js.put("label", jlabel);
            }
            js.put("labeldet", true);
            js.put("usercheck", 0);
            js.put("fttp", "or");
            js.put("labelfttp", "or");
            String json = js.toString();
            // The final argument is 1 for fresh queries and 0 for paging.
            AlarmService.QueryAlarmMsgListByTime(funSdkHandle, json, isFresh ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 按报警时间查询云录像
    public boolean searchMediaByTime(String remoteTime,String devSn,int channel) {
        // Empty or unparseable times return false without sending any query.
        if (StringUtils.isStringNULL(remoteTime)) {
            return false;
        }
        queryTime = remoteTime;
        Calendar temp = DateUtil.parseDateTime(queryTime);
        if (temp == null) {
            return false;
        }
        // The window runs from 5 seconds before to 10 seconds after the alarm. Example: 12:00:00
        // queries 11:59:55 to 12:00:10; clones keep the parsed time unchanged.
        Calendar start = (Calendar) temp.clone();
        start.add(Calendar.SECOND, -5);
        Calendar end = (Calendar) temp.clone();
        end.add(Calendar.SECOND, 10); //开始时间+10秒
        // Calendar months are zero-based, so 1 is added to build the SDK time array.
        int[] startTime = {start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start
                .get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start
                .get(Calendar.MINUTE), start.get(Calendar.SECOND)};
        int[] endTime = {end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end
                .get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar
                .MINUTE), end.get(Calendar.SECOND)};
        int sTime = FunSDK.ToTimeType(startTime);
        int eTime = FunSDK.ToTimeType(endTime);

        // The result arrives as the short-video query reply handled in OnFunSDKResult.
        CloudDirectory.SearchMediaByTimeV2(funSdkHandle, devSn, channel, "", sTime, eTime, "MSG_SHORT_VIDEO_QUERY_REQ", 0, 0);
        return true;
    }

    /**
     * Both parameters are ignored. It looks up the cloud file that contains queryTime in the last
     * parsed media list, moves queryTime to that file's start and shows the downloading state;
     * with no media list it does nothing.
     */
    public void resolveCloudMediaFile(Object ex, boolean success) {
        if (mediaFilesBean != null) {
            currentMediaFile = mediaFilesBean.getContain(queryTime);
            if (currentMediaFile != null) {
                queryTime = currentMediaFile.startTime;
            }
            view.showDownloading();
        }
    }

    public void setChannel(int chn) {
        this.channel = chn;
    }

    public void setLocalPath(String devMac) {
        this.localPath = devMac;
    }

    public void setDeviceSn(String devMac) {
        this.deviceSn = devMac;
    }

    public void setLabelFilter(String labelFilter) {
        this.labelFilter = labelFilter;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setAlarmGroups(List<AlarmGroup> alarmGroups) {
        this.alarmGroups = alarmGroups;
    }

    public void setPicVideoInfos(List<AlarmPicVideoInfo> picVideoInfos) {
        this.picVideoInfos = picVideoInfos;
        if(picVideoInfos != null){
            int size = picVideoInfos.size();
        }
    }

    /**
     * A null end time is replaced by the current time, so queryAlarmList never reads a null bound
     * through this setter.
     */
    public void setSearchEndTime(Calendar searchEndTime) {
        this.searchEndTime = searchEndTime;

        if (searchEndTime == null)
            this.searchEndTime = Calendar.getInstance();

    }

    public void setSearchFinished(boolean searchFinished) {
        this.searchFinished = searchFinished;
    }

    /**
     * A null start time is likewise replaced by the current time.
     */
    public void setSearchStartTime(Calendar searchStartTime) {
        this.searchStartTime = searchStartTime;

        if (searchStartTime == null)
            this.searchStartTime = Calendar.getInstance();
    }

    /**
     * Uploads the given bodies to cloud disk in pages of 50. It first checks the activity, an
     * empty list, storage expiry and remaining space, closing the loading dialog on each early
     * exit. The dialog closes when every page request has finished.
     */
    public final void uploadCloudItems(DeviceBaseActivity activity, ArrayList<CloudToDiskRequestBody> result) {

        if (activity == null || activity.isDestroyed()) {
            LoadingDialog.getInstance(MyApplication.getInstance()).dismiss();
            return;
        } else {
            HashMap<String, Object> body = new HashMap<>();
            body.put("uid", DataCenter.getUserId());
            // The total file size of all bodies is checked against remaining cloud space before
            // any page is sent.
            long size = 0;
            for (CloudToDiskRequestBody to : result) {
                size += to.getFile_size();
            }
            int maxSize = 50;
            if (result.size() == 0) {
                LoadingDialog.getInstance(activity).dismiss();
                ToastUtils.showMessage(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
                return;
            }
            // Ceiling division: 120 bodies give 120/50 = 2 with remainder 20, so 3 pages.
            int pageCount = result.size() / maxSize;
            if (result.size() % maxSize != 0) {
                pageCount++;
            }
            if (CloudMemberData.cloudInfo.expireIs()) {
                UploadManager.INSTANCE.showRenewTips(activity, false, FunSDK.TS("TR_Cloud_Storage_Expire_Tips"));
                LoadingDialog.getInstance(activity).dismiss();
                return;
            }

            if (CloudMemberData.isSpaceInsufficient(size)) {
                UploadManager.INSTANCE.showUpgradeTips(activity, false, FunSDK.TS("TR_Cloud_Storage_MemNotEnough_Tips"));
                LoadingDialog.getInstance(activity).dismiss();
                return;
            }

            LoadingDialog.getInstance(activity).show();
            // Counts finished page requests; the loading dialog is dismissed only when it reaches
            // zero in onFinish.
            AtomicInteger atomicInteger = new AtomicInteger(pageCount);
            for (int i = 0; i < pageCount; i++) {
                // Page i covers [i*50, min((i+1)*50, size)); with 120 bodies the last page holds
                // items 100 to 119.
                List<CloudToDiskRequestBody> list = result.subList(i * maxSize, Math.min((i + 1) * maxSize, result.size()));
                List<CloudToDiskRequestBody> storageToJDrive = new ArrayList<>();
                List<CloudToDiskRequestBody> urToJDrive = new ArrayList<>();
                List<CloudToDiskRequestBody> body1 = list;
                // Bodies with a file URL go under "urltojdrive"; the rest go under
                // "storagetojdrive".
                for (CloudToDiskRequestBody body2 : body1) {
                    if (!TextUtils.isEmpty(body2.getFile_url())) {
                        urToJDrive.add(body2);
                    } else {
                        storageToJDrive.add(body2);
                    }
                }

                // The same body map is reused for every page, and each page overwrites both lists
                // before its request is enqueued.
                body.put("storagetojdrive", storageToJDrive);
                body.put("urltojdrive", urToJDrive);

                FunSDK.Log("云事件上传" + list.size());
                // The callback is bound to the activity lifecycle. Errors show the code as a
                // toast, and each success shows a toast and refreshes the view.
                ServiceFactory.create(CampaignApi.class).uploadToCloudDisk(body).enqueue(new RequestCallBack<BaseResponse>(activity.getLifecycle()) {
                    @Override
                    public void onError(String errMsg, int code) {
                        ToastUtils.showErrorCode(code);
                    }

                    @Override
                    public void onFinish() {
                        // Checks the activity again, because it may have been destroyed while the
                        // requests were running.
                        atomicInteger.decrementAndGet();
                        if (atomicInteger.get() == 0) {
                            if (activity == null || activity.isDestroyed()) {
                                return;
                            }
                            LoadingDialog.getInstance(activity).dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String e) {

                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                            ToastUtils.showTranslated("TR_CLOUD_DISK_upload_success_to_view");
                            if (view != null) {
                                view.onResumeCallback();
                            }
                    }
                });

            }
        }
    }

    /**
     * Sorts selected alarms into three kinds: linked-URL videos that parse, cloud videos, and
     * pictures with a storage bucket. Anything else is dropped. Videos need a clip-info lookup
     * first, so they go through MpsClient; pictures and URLs alone are uploaded directly.
     */
    public void uploadSelected(DeviceBaseActivity activity, HashMap<Integer, AlarmPicVideoInfo> selectedItems) {

        ArrayList<AlarmInfo> pictures = new ArrayList<>();

        ArrayList<AlarmInfo> videos = new ArrayList<>();
        ArrayList<AlarmInfo> urls = new ArrayList<>();
        Collection<AlarmPicVideoInfo> values = selectedItems.values();
        FunSDK.Log("云事件上传 总item数量" + values.size());

        for (AlarmPicVideoInfo value : values) {
            AlarmInfo alarmInfo = value.getAlarmInfo();
            if (alarmInfo == null)
                continue;
            // Linked videos are checked first, so an alarm with a video URL is never treated as a
            // cloud video or picture; an unparseable link drops the alarm.
            if (alarmInfo.getLinkCenterExt() != null && !TextUtils.isEmpty(alarmInfo.getLinkCenterExt().getVideoUrl())) {
                alarmInfo.getExtInfo();
                if (LinkVideoHelper.parseLinkVideo(alarmInfo) == null)
                    continue;
                urls.add(alarmInfo);
            } else if (alarmInfo.isVideoInfo()) {
                videos.add(alarmInfo);
            } else if (CloudToDiskRequestBody.hahStorageBucket(alarmInfo)) {
                pictures.add(alarmInfo);
            }
        }

        // Nothing uploadable: a toast is shown and no dialog opens.
        if (pictures.size() == 0 && videos.size() == 0 && urls.size() == 0) {
            ToastUtils.showMessage(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }

        if (videos.size() != 0) {
            int maxSize = 50;
            int pageCount = videos.size() / maxSize;
            if (videos.size() % maxSize != 0) {
                pageCount++;
            }

            // Sets the counter to the number of clip queries before sending any, so that early
            // replies cannot reach zero too soon.
            pendingCount.set(pageCount);
            // Clears leftovers from an earlier upload before replies start filling the list.
            pendingItems.clear();
            LoadingDialog.getInstance(activity).show();
            FunSDK.Log("云事件上传 视频数量" + pageCount);

            for (int i = 0; i < pageCount; i++) {
                // Pages of 50 start times each, paged the same way as uploadCloudItems.
                List<AlarmInfo> list = videos.subList(i * maxSize, Math.min((i + 1) * maxSize, videos.size()));
                String jsonString = buildBatchVideoJson(list);
                this.activity = activity;
                // Picture and URL bodies are rebuilt on every pass, and the first clip reply
                // consumes them.
                picInfos = buildPicRequests(pictures);
                urlInfos = buildUrlRequests(urls);
                ChunkLogUtils.logLongString("tag1", "data = " + list.size());
                MpsClient.BatchSearchVideoClipInfo(funSdkHandle, jsonString, 0);

            }


        } else {
            //没有视频
            final ArrayList<CloudToDiskRequestBody> result = buildPicRequests(pictures);
            // URL bodies are appended after picture bodies, and everything goes out in one call.
            result.addAll(buildUrlRequests(urls));
            uploadCloudItems(activity, result);
        }
    }

    /**
     * Serialises the clip query with Gson: msg "short_video_clip", the device serial, and a list
     * of the alarms' start times in input order.
     */
    public final String buildBatchVideoJson(List<AlarmInfo> data) {
        BatchSearchVideoClipInfoReqJson reqJson = new BatchSearchVideoClipInfoReqJson();
        reqJson.setMsg("short_video_clip");
        reqJson.setSn(deviceSn);
        ArrayList<String> times = new ArrayList<>();
        for (AlarmInfo alarmInfo : data) {
            times.add(alarmInfo.getStartTime());
        }
        reqJson.setTime(times);
        return new Gson().toJson(reqJson);
    }

    /**
     * Flattens alarmGroups into the display list, applying the channel filter and giving each
     * group top and bottom flags. With null groups it returns the current list unchanged.
     */
    public final List<AlarmPicVideoInfo> buildPicVideoList() {
        if (alarmGroups == null)
            return picVideoInfos;
        picVideoInfos = new ArrayList<>();
        // Index of the last item added across all groups. After each group it points at that
        // group's last visible item.
        int firstItem = -1;
        for (int i = 0; i < alarmGroups.size(); i++) {
            AlarmGroup alarmGroup = alarmGroups.get(i);
            if (alarmGroup == null)
                continue;
            List<AlarmInfo> singles = alarmGroup.getInfoList();
            if (singles == null)
                continue;
            //控制每组第一个item的显示
            boolean shouldAddTopFlag = true;
            // The inner loop is bounded by getCount() and indexes into getInfoList().
            for (int j = 0; j < alarmGroup.getCount(); j++) {
                AlarmInfo alarmInfo = singles.get(j);
                if (alarmInfo == null
                        || !isEventAllowed(alarmInfo.getEvent())
                        || !matchesChannel(alarmInfo.getChannel())) {
                    continue;
                }

                // IOT alarms appear only in the all-channels view (channel -1).
                if ((channel != -1) && ("IOTAlarm".equals(alarmInfo.getEvent())))
                    continue;

                // Event text is built by MpsLinkManager from the event, message, message type and
                // original JSON.
                AlarmPicVideoInfo info = new AlarmPicVideoInfo();
                info.setAlarmEvent(MpsLinkManager.getAlarmMessageText(view.getContext(),alarmInfo.getEvent(), alarmInfo.getMsg(), alarmInfo.getMsgType(), alarmInfo.getOriginJson()));
                info.setAlarmTime(alarmInfo.getStartTime());
                info.setHavePic(alarmInfo.isHavePic());

                info.setHaveVideo(alarmInfo.isVideoInfo());
                info.setShowTopFlag(shouldAddTopFlag);
                info.setAlarmDate(formatGroupDate(alarmGroup.getDate()));
                info.setAlarmInfo(alarmInfo);
                picVideoInfos.add(info);
                // Only the first visible item of each group has the top flag set.
                shouldAddTopFlag = false;
                firstItem++;
            }

            // Example: groups with 3 and 2 visible items give bottom flags at indexes 2 and 4. A
            // group with no visible items sets the flag again on the previous group's last item.
            if (firstItem >= 0 && firstItem < picVideoInfos.size()) {
                AlarmPicVideoInfo picVideoInfo = picVideoInfos.get(firstItem);
                if (picVideoInfo != null) {
                    picVideoInfo.setShowBottomFlag(true);
                }
            }
        }
        return picVideoInfos;
    }

    /**
     * Matches locally stored call records to loaded alarms by ID and renames LocalAlarm events to
     * TYPE_RECEIVED_CALL. Does nothing when no groups are loaded.
     */
    public final void markCallRecords() {
        if (alarmGroups == null || alarmGroups.isEmpty())
            return;
        int groupSize = alarmGroups.size();
        // Uses the start time of the last alarm in the last group as the query bound. After the
        // newest-first sort that is the oldest loaded alarm.
        String endTime = alarmGroups.get(groupSize - 1).getInfoList()
                .get(alarmGroups.get(groupSize - 1).getInfoList().size() - 1).getStartTime();
        List<CallRecordNew> dbInfos = CallRecordDao.queryCallRecords(view.getContext(), deviceSn, endTime);
        int recordSize = dbInfos.size();
        for (int i = 0; i < recordSize; i++) {
            String alarmId = String.valueOf(dbInfos.get(i).getAlarmID());
            for (int j = 0; j < groupSize; j++) {
                List<AlarmInfo> alarmInfos = alarmGroups.get(j).getInfoList();
                boolean isBreak = false;
                for (int k = 0, m = alarmInfos.size(); k < m; k++) {
                    // Each record is matched at most once; the first alarm with the same ID ends
                    // the search over all groups.
                    if (alarmId.equals(alarmInfos.get(k).getId())) {
                        if (StringUtils.contrast(alarmInfos.get(k).getEvent(), "LocalAlarm")) {
                            alarmInfos.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        isBreak = true;
                        break;
                    }
                }
                if (isBreak) {
                    break;
                }
            }
        }
    }

    /**
     * Labels a group date as today or yesterday, otherwise returns the input. Both calendars have
     * second, millisecond and HOUR cleared the same way before they are compared.
     */
    public final String formatGroupDate(String date) {
        Calendar cal = DateUtil.parseDate(date);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR, 0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.HOUR, 0);
        // Example: a difference of 3600 seconds gives "Today", 90000 seconds gives "Yesterday",
        // and 200000 seconds returns the date unchanged. Future dates give negative values and
        // count as today.
        long subSec = (today.getTimeInMillis() - cal.getTimeInMillis()) / 1000;
        if (subSec < 24 * 3600) {
            return FunSDK.TS("TR_Today");
        } else if (subSec < 2 * 24 * 3600) {
            return FunSDK.TS("TR_Yesterday");
        }
        return date;
    }

    /**
     * Builds ";"-joined ID strings holding at most 50 IDs each and sends one delete command per
     * string. Returns the number of commands, or 0 when nothing had an alarm.
     */
    public final int deleteMediaFiles(List<AlarmPicVideoInfo> checkedPics) {
        StringBuffer delId = new StringBuffer();
        List<String> idsList = new ArrayList<>();
        for (int i = 0; i < checkedPics.size(); i++) {
            AlarmPicVideoInfo alarmPicVideoInfo = checkedPics.get(i);
            if (alarmPicVideoInfo == null)
                continue;
            AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
            if (alarmInfo == null)
                continue;

            delId.append(alarmInfo.getId()).append(";");

            if (!StringUtils.isStringNULL(delId.toString())) {
                // A chunk closes at every 50th position and at the last position. Example: 120
                // items close at 50, 100 and 120, giving 3 strings.
                if (((i + 1) % 50 == 0) || ((i + 1) == checkedPics.size())) {
                    idsList.add(delId.toString());
                    delId = new StringBuffer();
                }
            }
        }
        if (idsList.isEmpty())
            return 0;


        int i = 0;
        while (i < idsList.size()) {
            String idStr = idsList.get(i);
            i++;
            // Only the last command gets 1, which the delete reply handler relies on before
            // pruning the local lists.
            int isLastCommand = i == idsList.size() ? 1 : 0;

            MpsClient.DeleteMediaFile(funSdkHandle, deviceSn, "MSG", idStr, isLastCommand);
        }

        return idsList.size();
    }

    /**
     * Parses the cloud file list and marks each file's span into mediaFilesBean.timeData, one byte
     * per 120-unit slot. Returns the bitmap, an empty array when parsing failed but files were
     * counted, or null otherwise. Side effect: replaces mediaFilesBean.
     */
    public byte[] buildTimeBitmap(int nRet, byte[] pData, String filePath, int revLen, boolean csAPI) {
        mediaFilesBean = new CloudMediaFilesBean(Calendar.getInstance());
        boolean paramResult = false;
        if (csAPI) {
            paramResult = mediaFilesBean.parseJsonCS(filePath);
        } else {
            paramResult = mediaFilesBean.parseJson(filePath);
        }
        if (paramResult && mediaFilesBean.fileNum > 0) {
            byte[] timeData = mediaFilesBean.timeData;

            Calendar now = Calendar.getInstance();
            for (CloudMediaFileInfoBean temp : mediaFilesBean.tempFileList) {
                if (temp == null)
                    continue;
                long recordTime = temp.getFileTimeLong();
                long start = temp.getStartTimes();
                now.setTime(temp.getStartTimeByYear());
                // Walks each file in 120-unit steps starting from its start value. Example: start
                // 130 and length 200 visit 130 and 250.
                for (long curr = start; curr < recordTime + start; curr += 120) {
                    // Slot index is the position divided by 120, so 130 maps to slot 1 and 250 to
                    // slot 2.
                    int index = (int) (curr / 120);
                    byte bit = 0;
                    long recordEnd = start + recordTime;
                    // The last step is the one whose next step reaches or passes the file end.
                    // Example: 250 + 120 = 370 >= 330, and 250 % 120 = 10 is below 60, so 0x01 is
                    // ORed in.
                    if (curr + 120 >= recordEnd) {// 录像最后一段
                        if (curr % 120 < 60) {
                            // 前半段
                            bit = (byte) (timeData[index] | 0x01);
                        } else {
                            // 后半段
                            bit = (byte) (timeData[index] | 0x11);
                        }
                    } else if (curr == start) {// 录像第一段
                        // On the first step the remainder picks the mask. Example: 130 % 120 = 10
                        // is below 60, so 0x11 is ORed into slot 1.
                        if (curr % 120 < 60) {
                            // 前半段
                            bit = (byte) (timeData[index] | 0x11);
                        } else {
                            // 后半段
                            bit = (byte) (timeData[index] | 0x10);
                        }
                    } else {// 录像中间段
                        // Middle steps always OR in 0x11. Bits are ORed into existing bytes, so
                        // overlapping files merge.
                        bit = (byte) (timeData[index] | 0x11);
                    }

                    timeData[index] = bit;
                    System.out.println(
                            "times:" + temp.toString() + "index:" + index + " " + timeData[index]);
                }
            }
            // The returned array is the same object held by mediaFilesBean, not a copy.
            return timeData;
        } else if (mediaFilesBean.fileNum > 0) {
            // Parsing failed even though files were counted: an empty array tells the caller there
            // is nothing to draw, while null means there is no data.
            return new byte[]{};
        }
        return null;
    }

    /**
     * Handles the byte-array query result: parse, sort newest first, move the end bound, mark call
     * records, then refresh. A count of 0 or less just refreshes.
     */
    public final void handleAlarmQueryResult(int totalCount, byte[] pData) {
        if (totalCount <= 0) {
            finishQuery();
            return;
        }
        AlarmInfo alarmInfo = parseAlarmInfos(totalCount, pData);

        // Sorting comes before markCallRecords, which relies on the last group being the oldest.
        Collections.sort(alarmGroups, (a, b) ->
                compareGroupDatesDesc(a, b));

        // The next non-fresh queryAlarmList sends searchEndTime as "et", so the next page ends
        // before this batch's last alarm.
        Calendar calendar = DateUtil.parseDateTime(alarmInfo.getStartTime());
        if (calendar != null) {
            searchEndTime.setTimeInMillis(calendar.getTimeInMillis() - 1000); //最后一条报警时间前1秒
        }

        markCallRecords();

        finishQuery();
    }

    /**
     * Handles the JSON query reply: reads msgnum and the finish tag, then parses msglist and
     * sorts. It refreshes through finishQuery in every normal path; after an exception it only
     * prints the stack trace.
     */
    public final void parseAlarmListReply(Message msg, MsgContent data) {
        try {
            String json = data.str;
            JSONObject jsonObject = new JSONObject(json);
            int msgnum = 0;
            if (jsonObject.has("msgnum")) {
                msgnum = jsonObject.optInt("msgnum", 0);
                Logger.log("[APP_PUSH]->", "当前搜索条数： " + msgnum);
            }

            // The finish tag matches "1" ignoring case; when the tag is absent, the previous
            // searchFinished value is kept.
            if (jsonObject.has("tag")) {
                searchFinished = StringUtils.contrastIgnoreCase(jsonObject.optString("tag"), "1");
                Logger.log("[APP_PUSH]->", "当前搜索是否已经搜索完毕？ " + searchFinished);
            }

            // With no messages, or no msglist key, the list is refreshed without parsing.
            if (msgnum <= 0) {
                this.finishQuery();
                return;
            }

            if (!jsonObject.has("msglist")) {
                this.finishQuery();
                return;
            }

            parseAlarmJsonArray(jsonObject.optJSONArray("msglist"));
            Collections.sort(alarmGroups, (a, b) ->
                    compareGroupDatesDescQuery(a, b));

            finishQuery();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The only place that clears needMore after use, so each load-more request is reported to the
     * view exactly once.
     */
    public final void finishQuery() {
        isSearching = false;
        view.refreshList(needMore);
        needMore = false;
    }

    /**
     * Removes each selected alarm from the first group that contains it, under the list lock, then
     * reports success. Exceptions are caught inside the lock and still end in
     * onDeleteFinished(true).
     */
    public final void deleteSelectedAlarms() {
        synchronized (alarmGroups) {
            try {
                if (selectedInfos != null && alarmGroups != null && !alarmGroups.isEmpty()) {
                    for (AlarmPicVideoInfo checkedPic : selectedInfos) {
                        if (checkedPic == null)
                            continue;
                        for (AlarmGroup alarmGroup : alarmGroups) {
                            if (alarmGroup == null)
                                continue;
                            List<AlarmInfo> infoList = alarmGroup.getInfoList();
                            // contains and remove rely on AlarmInfo equality; an alarm found in no
                            // group is left alone.
                            if (infoList != null && infoList.contains(checkedPic.getAlarmInfo())) {
                                infoList.remove(checkedPic.getAlarmInfo());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

      view.onDeleteFinished(true);
    }

    /**
     * Collects the checked items into selectedInfos and sends the server delete. The local lists
     * are pruned later, in the delete reply. An empty selection reports failure; with no loaded
     * groups nothing happens.
     */
    public void selectPicVideos(HashMap<Integer, AlarmPicVideoInfo> checkedPicVideos) {
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }
        synchronized (alarmGroups) {
            try {
                if (checkedPicVideos == null || checkedPicVideos.isEmpty()) {
                    view.onDeleteFinished(false);
                    return;
                }
                // A fresh list, so items from an earlier selection are not deleted again.
                selectedInfos = new ArrayList<>();
                for (Map.Entry<Integer, AlarmPicVideoInfo> entry : checkedPicVideos.entrySet()) {
                    AlarmPicVideoInfo picVideoInfo = entry.getValue();
                    if (picVideoInfo != null) {
                        selectedInfos.add(picVideoInfo);
                    }
                }
                deleteMediaFiles(selectedInfos);
            } catch (Exception e) {
                e.printStackTrace();
                view.onDeleteFinished(false);
            }
        }
    }

    /**
     * Checks device readiness before querying. Devices not marked new report success at once;
     * battery devices report -1, offline devices report -2, and online ones request SystemInfo,
     * whose reply is handled in OnFunSDKResult.
     */
    public void refreshDeviceState() {
        // Clears the label filter left over from an earlier loadAlarms call.
        alarmLabel = null;
        if (DataCenter.getInstance().isNewDevice(view.getContext(), deviceSn)) {
            SDBDeviceInfo mDevInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
            if (BatteryConfigHelper.isBatteryDevice(deviceSn)) {
                view.onSdkStatus(false, -1);
            } else {
                if (mDevInfo != null && mDevInfo.isOnline) {
                    FunSDK.DevGetConfigByJson(funSdkHandle, deviceSn, "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    //设备不在线
                    view.onSdkStatus(false, -2);
                }
            }
        } else {
            view.onSdkStatus(true, 0);

        }
    }

    /**
     * Requests the next page when fewer than 20 items lie beyond firstItemPos and the search is
     * not finished. Example: 45 items with position 30 leave 15, so a page is requested.
     */
    public void loadMoreAlarms(int firstItemPos) {

        if (null == picVideoInfos || picVideoInfos.isEmpty())
            return;

        // Skips while a query is in flight, so scroll events cannot stack requests.
        if (isSearching)
            return;

        DebugLog.logDebug("hbn", "continueToSearchAlarmInfo firstItemPos:" + firstItemPos + "  AlarmPicVideoInfo size:" + picVideoInfos.size());

        if ((picVideoInfos.size() - firstItemPos) < 20) {
            needMore = true;
            // When the search is finished, needMore is cleared and no request is sent.
            if (searchFinished) {
                needMore = false;
                searchFinished = true;
            } else {
                queryAlarmList(false);
            }
        }
    }

    /**
     * Shows the downloading state and downloads the first file of the parsed media list. Returns
     * whether a download was started; files already present or queued still count as true.
     */
    public final boolean loadFirstMediaFile() {
        view.showDownloading();
        if (mediaFilesBean != null) {
            List<H264_DVR_FILE_DATA> files = mediaFilesBean.cloudMediaInfoToH264FileData();
            if (files != null && !files.isEmpty()) {
                H264_DVR_FILE_DATA data = files.get(0);
                if (data != null) {

                    downloadMediaFile(data);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registers a download for the first selected alarm. An existing file is added as a finished
     * entry unless it is already listed. A missing file removes any stale entry and starts
     * VideoDownLoadService. Multi-lens devices also download their lens channels.
     */
    public final void downloadMediaFile(H264_DVR_FILE_DATA file) {
        String fileName;
        List<DownloadInfo> downloadInfos;
        DownloadInfo<H264_DVR_FILE_DATA> downloadInfo;

        // Without a selected alarm there is no file name to build, so nothing happens.
        if (view.getFirstSelectedInfo() == null || view.getFirstSelectedInfo().getAlarmInfo() == null)
            return;

        String fileNameInfo = MyApplication.getMediaSubDir(deviceSn) + File.separator +
                FileNameUtils.getAlarmFileName(deviceSn, view.getFirstSelectedInfo().getAlarmInfo(), false);

        //存入下载信息类表中
        downloadInfos = DataCenter.getInstance().getDownloadInfos();
        //判断是否存在该文件
        long fileLength = FileUtils.getFileSize(fileNameInfo);

        int exist = 1;
        // An existing file that is already in the task list returns at once, so it is not listed
        // twice.
        if (fileLength > 0) {//文件已经存在
            exist = DownloadTaskActivity.indexOfFileName(fileNameInfo);
            if(exist != -1)
                return;

            // Status 3 with progress 100 marks the entry as finished, and no service is started
            // for it.
            file.downloadStatus = 3;
            file.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
            downloadInfo = new DownloadInfo(0, deviceSn, file);
            downloadInfo.setDownloadState(3);
            downloadInfo.setChnId(file.st_0_ch);
            downloadInfo.setFileName(fileNameInfo);
            downloadInfo.setProgress(100);
        } else {
            // A missing file with a stale listed entry is removed before the fresh entry is added.
            exist = DownloadTaskActivity.indexOfFileName(fileNameInfo);
            if (exist != -1 && downloadInfos != null)
                downloadInfos.remove(exist);

            file.downloadStatus = -1;
            file.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
            downloadInfo = new DownloadInfo(0, deviceSn, file);
            downloadInfo.setFileName(fileNameInfo);
            downloadInfo.setTempFileName(MyApplication.getMediaSubDir(deviceSn) + File.separator +
                    FileNameUtils.getAlarmFileName(deviceSn, view.getFirstSelectedInfo().getAlarmInfo(), true));
            downloadInfo.setChnId(file.st_0_ch);
            //开启服务
            Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info", downloadInfo);
            view.getContext().startService(intent);
        }
        if (downloadInfos != null) {
            downloadInfos.add(downloadInfo);
        }

        // Extra lens downloads run only for multi-lens device types and only when the main entry
        // is not finished.
        boolean isDandE = DeviceUtils.isMultiLensType(DataCenter.getInstance().getDeviceType(deviceSn));
        //不是完成状态
        if (downloadInfo.getDownloadState() != 3 && isDandE) {
            H264_DVR_FINDINFO getFiles = new H264_DVR_FINDINFO();
            // Channel 1 is downloaded first, and channel 2 follows when hasExtraLensChannel(0) is
            // true, using the same begin and end times.
            getFiles.st_0_nChannelN0 = 1;
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(file.st_3_beginTime.getDate());
            getFiles.st_2_startTime.parse(beginTime);
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(file.st_4_endTime.getDate());
            getFiles.st_3_endTime.parse(endTime);
            getFiles.st_6_StreamType = FileNameUtils.getFileNameHash(file);
            getFiles.downloadType = file.downloadType;
            getFiles.setRecordLenType(file.getRecordLenType());
            downloadInfo = new DownloadInfo(0, deviceSn, getFiles);
            fileName = MyApplication.getMediaSubDir(deviceSn) + File.separator + FileNameUtils.getFindInfoFileName(getFiles, false);
            downloadInfo.setFileName(fileName);

            //开启服务
            Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info", downloadInfo);
            view.getContext().startService(intent);
            if (downloadInfos != null) {
                downloadInfos.add(downloadInfo);
            }

            // The second request reuses getFiles after changing its channel, and builds a new
            // DownloadInfo and file name from it.
            if (DeviceUtils.hasExtraLensChannel(0)) {
                getFiles.st_0_nChannelN0 = 2;
                Calendar beginTime2 = Calendar.getInstance();
                beginTime2.setTime(file.st_3_beginTime.getDate());
                getFiles.st_2_startTime.parse(beginTime2);

                Calendar endTime2 = Calendar.getInstance();
                endTime2.setTime(file.st_4_endTime.getDate());
                getFiles.st_3_endTime.parse(endTime2);
                getFiles.st_6_StreamType = FileNameUtils.getFileNameHash(file);
                getFiles.downloadType = file.downloadType;
                getFiles.setRecordLenType(file.getRecordLenType());
                downloadInfo = new DownloadInfo(0, deviceSn, getFiles);
                fileName = MyApplication.getMediaSubDir(deviceSn) + File.separator + FileNameUtils.getFindInfoFileName(getFiles, false);
                downloadInfo.setFileName(fileName);

                //开启服务
                Intent downloadIntent = new Intent(view.getContext(), VideoDownLoadService.class);
                downloadIntent.putExtra("download_info", downloadInfo);
                view.getContext().startService(downloadIntent);
                if (downloadInfos != null) {
                    downloadInfos.add(downloadInfo);
                }
            }
        }
    }

    /**
     * Sets the label and channel, rebuilds the display list from cached groups, and sends a fresh
     * query only when the service is supported and a forced update was asked for. The returned
     * list is the cached one; new results arrive later through refreshList.
     */
    public List<AlarmPicVideoInfo> loadAlarms(String alarmEventId, int curChn, boolean isForceUpdate) {

        alarmLabel = alarmEventId;
        channel = curChn;
        // Rebuilding first lets the view show the cached alarms under the new channel filter
        // straight away.
        buildPicVideoList();
        if (!serviceSupported) {
            view.setLoading(false);
        }else{
            if (isForceUpdate) {
                view.setLoading(true);
                queryAlarmList(true);
            } else {
                view.setLoading(false);
            }
        }
        return picVideoInfos;
    }
}
