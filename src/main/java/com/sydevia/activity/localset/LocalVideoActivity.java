/*
 * Plays a single local, album or cloud video (or shows an image) in one player window and offers
 * saving, deleting and uploading it to cloud disk storage. onDataLoaded reads the intent extras,
 * builds the views, starts the player and checks cloud membership. initPlayer opens the source on
 * a background thread and marks the player ready; resumePlayer and releasePlayer do nothing before
 * that. Playback callbacks drive the seek bar, labels and play button, and SDK results handled in
 * OnFunSDKResult finish deletions and batched video-clip lookups. Uploads are split into batches
 * of 50 and share the pending-request counter and staged item lists held in fields.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.playback.AlarmExinfoParser;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.BatchSearchVideoClipInfoReqJson;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CloudToDiskRequestBody;
import com.sydevia.data.EventReload;
import com.sydevia.data.H5DownloadFileBean;
import com.sydevia.data.VidBean;
import com.sydevia.data.VideoClipBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.CallbackHub;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DensityUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.RuntimePermissionHelper;
import com.sydevia.utils.StatusBarUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.CornerPopup;
import com.sydevia.widget.MultiWinLayout;

import api.CampaignApi;
import api.ServiceFactory;
import app.loading.LoadingDialog;
import app.storage.FileStorage;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import cloud.DeviceCapabilityManager;
import errors.ErrorHandler;
import errors.PermissionActivity;
import listener.GeometryListener;
import listener.PlayStatusListener;
import listener.PlayInfoListener;
import media.PlayInfo;
import permission.PermissionResult;
import playback2.VideoPlayPresenter;
import push.AutoHideManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地视频,相册视频播放界面
 */
public class LocalVideoActivity extends PermissionActivity
        implements MultiWinLayout.OnMultiWndListener,PlayInfoListener,PlayStatusListener, ButtonCheck.OnButtonClickListener, GeometryListener {

    /**
     * Set from the cloud file bean; it makes onPlayInfo read the player position directly instead
     * of parsing date and time strings.
     */
    public boolean isM3u8 = false;
    public VideoPlayPresenter player;
    public boolean playerReady;//播放器就绪防止播放器未完成首次加载播放就进行操作
    public int speedIndex = 0;//倍速用索引标识
    public ButtonCheck playButton;//播放按钮
    public TextView speedText;//回放倍速
    public ImageView voiceIcon;
    public SeekBar seekBar;
    /**
     * Starts at 0 and is replaced in onDataLoaded by FunSDK.GetId; it is passed to every MpsClient
     * call below.
     */
    public int handle = 0;//标识id
    public boolean isLandscape;//是否全屏
    public XTitleBar titleBar;//标题栏
    public AutoHideManager controlBar;
    public io.reactivex.disposables.Disposable disposable;
    public TextView speedHintText;
    public CornerPopup popupMenu;
    public boolean isPlayTimeAlbum;
    public String title;
    public String devId;
    public boolean isCloud;
    public H5DownloadFileBean fileBean;
    public AlarmInfo alarmInfo;
    public String filePath;
    public FrameLayout wndContainer;
    public MultiWinLayout multiWinLayout;
    public boolean isAlarmPicVideo;//是否是报警图片 视频
    public boolean userSeeking; //seekbar是否被拖动位置改变
    /**
     * -1 means the next progress callback is accepted whatever its time; it is reset on playback
     * start and after each user seek.
     */
    public int lastSeekSecond = -1; // 上一次跳转的时间点
    public boolean showBottomBar; //是否显示底部seekbar和倍速
    public boolean isVoiceOn = true;
    /**
     * Read when the popup menu is first built, so its value at that moment decides whether the
     * upload and delete items appear.
     */
    public boolean cloudAvailable;
    /**
     * Picture and URL upload bodies staged while video-clip searches are pending; the first search
     * result merges them into cloudItems and clears them so they are added once.
     */
    public ArrayList<CloudToDiskRequestBody> picCloudItems;
    public ArrayList<CloudToDiskRequestBody> urlCloudItems;
    /**
     * Collects the upload bodies from all batched video searches; cleared at the start of each
     * upload in uploadAlarmItems.
     */
    public ArrayList<CloudToDiskRequestBody> cloudItems = new ArrayList<>();
    /**
     * Number of video-clip search batches still awaiting a result; uploadToCloud runs when it
     * reaches zero.
     */
    public AtomicInteger pendingRequests = new AtomicInteger();
    /**
     * Time of the last membership request, used to skip repeat requests made within one second.
     */
    public long lastRequestTime = 0;

    /**
     * Reads the intent extras, then sets up views, player and cloud state in this order; with no
     * file path the method stops after setting the layout, leaving views unwired and no player
     * created.
     */
    @Override
    public void onDataLoaded(Bundle bundle){
        setContentView(R.layout.activity_lcoal_video);

        filePath = getIntent().getStringExtra("filePath");
        fileBean = (H5DownloadFileBean) getIntent().getSerializableExtra("data");
        isAlarmPicVideo = getIntent().getBooleanExtra("isAlarmPicVideo", false);
        title = getIntent().getStringExtra("title");
        isPlayTimeAlbum = getIntent().getBooleanExtra("isPlayTimeAlbum", false);
        String alarmMsg = getIntent().getStringExtra("alarmMsg");

        // A cloud file bean overrides the intent file path with its play URL and is the only
        // source of devId.
        if (fileBean != null) {
            isM3u8 = fileBean.isM3u8();
            isCloud = true;
            filePath = fileBean.getPlayUrl();
            devId = fileBean .getDevId();
        }
        // devId is assigned above first, so the alarm's device name is the cloud file's device id,
        // or null for local files.
        if (!StringUtils.isStringNULL(alarmMsg)){
            alarmInfo = new AlarmInfo();
            alarmInfo.onParse(alarmMsg);
            alarmInfo.setDevName(devId);
        }

        if (StringUtils.isStringNULL(filePath)){
            return ;
        }
        initViews();
        setupWindow();//横竖屏
        // Registers this activity with the SDK so results for MpsClient requests made with this
        // handle reach OnFunSDKResult.
        handle = FunSDK.GetId(handle, this);
        // For local files devId is empty, so this returns at once and cloudAvailable stays false.
        checkCloudService();
    }

    /**
     * Wires the title bar, bottom bar, seek bar, play, speed and mute controls; controls
     * registered with controlBar are shown and hidden together.
     */
    public final void initViews(){
        controlBar = new AutoHideManager();
        titleBar = findViewById(R.id.local_video_title);
        // Only cloud files get the more icon; for local files the right button instead asks for
        // the storage or media permission, and saving happens in onPermissionGranted.
        if (isCloud){
            titleBar.setRightBtnImage(R.drawable.icon_white_more);
        }
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // On API 33 and above the request is for READ_MEDIA_VIDEO, otherwise
        // WRITE_EXTERNAL_STORAGE, matching the two permissions checked in onPermissionGranted.
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                if (isCloud) {
                    showPopupMenu();
                }else{
                    checkPermissionsSimple(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[] {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                                    Manifest.permission.READ_MEDIA_VIDEO :
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    });
                }
            }
        });
        // Without an explicit title the file name goes in the left text, limited to one ellipsized
        // line with a 35 dp end margin.
        if (StringUtils.isStringNULL(title)) {
            TextView leftTv = titleBar.getLeftTv();
            leftTv.setMaxLines(1);
            leftTv.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftTv.getLayoutParams();
            layoutParams.setMarginEnd(DensityUtils.dp2px(this,35));
            leftTv.setLayoutParams(layoutParams);
        }
        // Title priority: cloud file name when no title was passed, then the passed title centred
        // in white, then the last path segment.
        if (fileBean != null && !TextUtils.isEmpty(fileBean.getFileName()) && StringUtils.isStringNULL(title)){
            titleBar.setLeftTitleText(fileBean.getFileName());
        }else if (!StringUtils.isStringNULL(title)){
            titleBar.setTitleText(title);
            titleBar.setTitleColor(getColor(R.color.white));
        }else {
            // For example "/storage/clips/a.mp4" splits to a last element of "a.mp4".
            String[] split = filePath.split("/");
            if (split != null) {
                String s = split[split.length - 1];
                titleBar.setLeftTitleText(s);
            }
        }

        // The title bar is always auto-hidden with the controls; the bottom bar joins only when
        // showBottomBar is true.
        controlBar.addView(titleBar);

        // True for .fvideo and .mp4 paths, for cloud files, or when the SDK returns decode
        // parameters for a path not ending in .jpg.
        showBottomBar = filePath.endsWith(".fvideo") || filePath.endsWith(".mp4") ||
                (FunSDK.MediaGetDecParam(filePath) != null && !filePath.endsWith(".jpg")) || isCloud;

        if(showBottomBar){
            View viewById = findViewById(R.id.local_video_bottom_sb);
            controlBar.addView(viewById);
        }

        multiWinLayout = findViewById(R.id.mywndviews);
        // One window only; the player is bound to it later in onPlayerOpened.
        multiWinLayout.setViewCount(1);
        wndContainer = findViewById(R.id.layout_wnd);
        wndContainer.setOnClickListener(this);
        speedHintText =  findViewById(R.id.tvShowSpeed);
        seekBar = findViewById(R.id.bottom_seekbar);
        speedText = findViewById(R.id.tv_palySpeed);
        voiceIcon = findViewById(R.id.iv_voice);
        seekBar.setOnSeekBarChangeListener(this);
        //播放按钮
        playButton =  findViewById(R.id.play_iv);
        playButton.setOnButtonClick(this);
        controlBar.showAll();
        // Cycles speedIndex 0, 1, 2, 0 and passes the index itself to setPlaySpeed; taps before
        // the player exists are ignored.
        speedText.setOnClickListener(v -> {
            if (player != null) {
                if (speedIndex == 0) {
                    player.setPlaySpeed(1);
                    speedIndex = 1;
                }else if (speedIndex == 1) {
                    player.setPlaySpeed(2);
                    speedIndex =2;
                }else if (speedIndex == 2) {
                    player.setPlaySpeed(0);
                    speedIndex = 0;
                }
                // Label is 1X for index 0, 2X for index 1 and 4X for index 2; the fast-play hint
                // is shown only for indexes 1 and 2.
                speedText.setText((speedIndex !=0 ? speedIndex *2 : 1) + "X");
                speedHintText.setText( FunSDK.TS("speed_fast_play") + speedIndex*2 + "X");
                if (speedIndex > 0) {
                    speedHintText.setVisibility(View.VISIBLE);
                }else {
                    speedHintText.setVisibility(View.GONE);
                }

            }
        });

        // Flips isVoiceOn, swaps the icon and mutes or unmutes the player; starts from sound on.
        voiceIcon.setOnClickListener(v -> {
            if (player != null){
                isVoiceOn = !isVoiceOn;
                if (isVoiceOn) {
                    voiceIcon.setImageResource(R.drawable.album_btn_mute);
                }else {
                    voiceIcon.setImageResource(R.drawable.album_btn_mute_close);
                }
                if (isVoiceOn) player.unmuteAudio(); else player.muteAudio();
            }
        });
    }

    /**
     * 显示云存菜单
     */
    public final void showPopupMenu() {
        // 菜单显示
        if (popupMenu == null) {
            // The menu is built once and reused, so items chosen here reflect isPlayTimeAlbum and
            // cloudAvailable at the first tap.
            popupMenu = new CornerPopup(this);
            // Save runs only after the permission is granted; a denial does nothing.
            popupMenu.setItem1Default(FunSDK.TS("TR_CLOUD_Save_To_Phone"), v -> {
                if (fileBean != null) {
                    new RuntimePermissionHelper(new RuntimePermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (!isPlayTimeAlbum) {
                                UploadManager.INSTANCE.downloadSingleFile(fileBean);
                            }else {
                                // Album items are fetched by URL into the download folder under a
                                // name built from the current milliseconds, for example
                                // 1700000000000.mp4.
                                UploadManager.INSTANCE.downloadUrl(fileBean.getPlayUrl(), MyApplication.downloadPath, System.currentTimeMillis() +".mp4");
                            }
                        }

                        @Override
                        public void onDenied() {

                        }
                    }).checkAndRequestList(LocalVideoActivity.this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                            Manifest.permission.READ_MEDIA_VIDEO :
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
                // The menu closes right away, before the permission request has an answer.
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
            });
            // Non-album cloud files get a server-side delete; album items get upload and SDK
            // delete only when cloud service is available, otherwise the second item is hidden.
            if (!isPlayTimeAlbum) {
                popupMenu.setItem2(FunSDK.TS("Delete"), getResources().getColor(R.color.theme_color), v -> {
                    // 删除
                    if (fileBean != null) {
                        deleteCloudFile(fileBean);
                    }
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                    }

                });
            }else {
                if (cloudAvailable) { // 有云存服务，显示上传到云存储
                    popupMenu.setItem2Default(FunSDK.TS("TR_CLOUD_CLOUD_Disk_Upload"), v -> {
                        if (alarmInfo != null) {
                            // Without cloud membership the purchase page opens instead and the
                            // menu stays open.
                            if (!CloudMemberData.isCloudEnabled()) {
                                BaseH5Activity.startH5(this, BaseH5Activity.bossApiUrl, "", "buy", "xmc.cloud.disk", DataCenter.getUserId(), H5CloudStoreFragment.class);
                                return;
                            }
                            List<AlarmInfo> list = new ArrayList<>();
                            list.add(alarmInfo);
                            uploadAlarmItems(this, list);
                            if (popupMenu != null) {
                                popupMenu.dismiss();
                            }
                        }

                    });
                    popupMenu.setItem4Visible(true);
                    // Deletes the alarm record through deleteMediaFiles; the activity finishes
                    // when the delete result arrives in OnFunSDKResult.
                    popupMenu.setItem4(FunSDK.TS("Delete"), getResources().getColor(R.color.red), v -> {
                        List<AlarmInfo> list = new ArrayList<>();
                        list.add(alarmInfo);
                        deleteMediaFiles(list);
                        if (popupMenu != null) {
                            popupMenu.dismiss();
                        }
                    });
                } else {
                    popupMenu.getItem2().setVisibility(View.GONE);
                }
            }
            // Cancel only closes the menu.
            popupMenu.setItem3Default(FunSDK.TS("cancel"), v -> {
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
            });
        }
        popupMenu.show();
    }

    /**
     * Sorts alarms into three kinds and uploads them to cloud disk; video alarms first need clip
     * lookups, so their upload continues in OnFunSDKResult once every lookup batch has answered.
     */
    public void uploadAlarmItems(DeviceBaseActivity activity, List<AlarmInfo> list) {
        FunSDK.Log("云事件上传 总item数量"+ list.size());
        ArrayList<AlarmInfo> s3s = new ArrayList<>();
        ArrayList<AlarmInfo> sVideo = new ArrayList<>();
        ArrayList<AlarmInfo> s4s = new ArrayList<>();
        for (AlarmInfo info : list) {
            if (info == null) continue;
            // Alarms with a link-centre video URL are URL uploads, but only when a duration can be
            // parsed; others are video items or, if they have a storage bucket, picture items;
            // anything else is dropped.
            if (info.getLinkCenterExt() != null && !TextUtils.isEmpty(info.getLinkCenterExt().getVideoUrl())) {
                info.getExtInfo();
                if (AlarmExinfoParser.getDuration(info) == null) {
                    continue;
                }
                s4s.add(info);
            } else {
                if (info.isVideoInfo()) {
                    sVideo.add(info);
                } else if (CloudToDiskRequestBody.hahStorageBucket(info)) {
                    s3s.add(info);
                }
            }
        }
        // Null entries and unusable alarms can leave all three lists empty, which only shows a
        // toast.
        if (s3s.size() == 0 && sVideo.size() == 0 && s4s.size() == 0) {
            ToastUtils.show(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
        } else {
            //视频的查询
            if (sVideo.size() != 0) {
                // Batches of 50: for example 120 videos give 120 / 50 = 2 with remainder 20, so
                // count becomes 3.
                int count = sVideo.size() / 50;
                if (sVideo.size() % 50 != 0) {
                    count++;
                }
                // Set before any request is sent so that no early result can bring the counter to
                // zero too soon.
                pendingRequests.set(count);
                cloudItems.clear();
                LoadingDialog.getInstance(activity).show();
                FunSDK.Log("云事件上传 视频数量"+count);
                // 处理源数据
                for (int i = 0; i < count; i++) {
                    // For count 3 and 120 items the ranges are 0 to 50, 50 to 100 and 100 to 120.
                    List<AlarmInfo> subList = sVideo.subList(i * 50, Math.min((i + 1) * 50, sVideo.size()));
                    String data = buildSearchJson(subList);
                    // Picture and URL bodies are staged in fields and merged by the first search
                    // result, not uploaded here.
                    picCloudItems = buildPicItems(s3s);
                    urlCloudItems = buildUrlItems(s4s);
                    ChunkLogUtils.logLongString("tag1","data = " + subList.size());
                    MpsClient.BatchSearchVideoClipInfo(handle,data,0);
                }
            }else {
                // With no videos there is nothing to look up, so picture and URL items upload at
                // once.
                ArrayList<CloudToDiskRequestBody> picItems = buildPicItems(s3s);
                // This is the same list object as picItems, so the url items are appended to the
                // picture items.
                ArrayList<CloudToDiskRequestBody> resultItems = picItems;
                resultItems.addAll(buildUrlItems(s4s));
                uploadToCloud(activity,resultItems);
            }
        }
    }

    /**
     * Converts clip search results to upload bodies, skipping any entry for which the factory
     * returns null.
     */
    public ArrayList<CloudToDiskRequestBody> buildVideoItems(List<VidBean> vidlist) {
        ArrayList<CloudToDiskRequestBody> resultList = new ArrayList<>();
        for (VidBean item : vidlist) {
            CloudToDiskRequestBody body = CloudToDiskRequestBody.getInstanceVideo(item);
            if (body != null) {
                resultList.add(body);
            }
        }
        return resultList;
    }

    /**
     * Same pattern as buildVideoItems, building picture bodies from alarms.
     */
    public ArrayList<CloudToDiskRequestBody> buildPicItems(ArrayList<AlarmInfo> list) {
        ArrayList<CloudToDiskRequestBody> resultList = new ArrayList<>();
        for (AlarmInfo item : list) {
            CloudToDiskRequestBody body = CloudToDiskRequestBody.getInstancePic(item);
            if (body != null) {
                resultList.add(body);
            }
        }
        return resultList;
    }

    /**
     * Same pattern, building URL bodies from alarms.
     */
    public ArrayList<CloudToDiskRequestBody> buildUrlItems(ArrayList<AlarmInfo> list) {
        ArrayList<CloudToDiskRequestBody> resultList = new ArrayList<>();
        for (AlarmInfo item : list) {
            CloudToDiskRequestBody body = CloudToDiskRequestBody.getInstanceUrl(item);
            if (body != null) {
                resultList.add(body);
            }
        }
        return resultList;
    }

    /**
     * Called from onStop; does nothing if the player was never created.
     */
    public final void pausePlayback() {
        if (this.player != null) {
            this.player.pausePlay();
        }
    }

    /**
     * 删除云存文件
     */
    public final void deleteCloudFile(H5DownloadFileBean fileBean) {
        // Deletes the cloud file by its file code for the current user; on success it broadcasts a
        // reload event for the cloud store page and closes this screen.
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("file_code", new String[]{fileBean.getFileCode()});
        maps.put("type", 1);
        maps.put("uid", DataCenter.getUserId());
        LoadingDialog.getInstance(this).show();
        // The callback is tied to the activity lifecycle; onFinish dismisses the loading dialog
        // whichever way the request ends.
        campaignApi.deleteFiles(maps).enqueue(new RequestCallBack<BaseResponse>(getLifecycle()) {
            @Override
            public void onSuccess(retrofit2.Response<BaseResponse> apiResponse) {
                ToastUtils.show(FunSDK.TS("Delete_S"));
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventReload(H5CloudStoreFragment.class.getSimpleName()));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onFinish() {
                LoadingDialog.getInstance(LocalVideoActivity.this).dismiss();
            }
        });
    }

    /**
     * 这个是判断是否是会员的
     */
    public final void checkCloudService() {
        // Decides cloudAvailable in two steps: a synchronous guess from membership and alarm
        // presence, then an asynchronous refinement using the device capability.
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        // Calls within one second of the last request are ignored; lastRequestTime is updated only
        // when a request is actually sent.
        if (System.currentTimeMillis() - lastRequestTime > 1000) {
            if (!CloudMemberData.isCloudEnabled()) { // 首先判断会员服务, 有服务再判断设备能力集
                cloudAvailable = false;
            } else {
                // Provisional value used until the cloud info response arrives; album items
                // without alarm data never get the upload option.
                cloudAvailable = alarmInfo != null; // 默认有服务，相册不显示上传到云存储
                lastRequestTime = System.currentTimeMillis();
                CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
                HashMap<String, String> maps = new HashMap<>();
                maps.put("uid", DataCenter.getUserId());
                // Failures leave the provisional value in place.
                campaignApi.getCloudInfo(maps).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {


                    @Override
                    public void onFailure(String msg) {

                    }


                    @Override
                    public void onSuccess(retrofit2.Response<BaseResponse<CloudInfo>> apiResponse) {
                        BaseResponse<CloudInfo> body = apiResponse.body();
                        if (body != null) {
                            if (body.getData() != null) {
                                CloudMemberData.cloudInfo = body.getData();
                                boolean isSupport = false;
                                if (!StringUtils.isStringNULL(devId)) {
                                    // The capability lookup defaults to false, so an unknown
                                    // device turns the upload option off.
                                    isSupport = DeviceCapabilityManager.getInstance().queryConfigSupport(LocalVideoActivity.this, devId,
                                            "xmc.service.support", false, null);
                                }
                                // 支持 && 报警信息不为空，显示上传到云盘
                                cloudAvailable = isSupport && alarmInfo != null;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 删除文件
     *
     * @param list 云事件列表
     */
    public final int deleteMediaFiles(List<AlarmInfo> list) {
        // Joins alarm ids with ";" into batches of up to 50 and sends one SDK delete per batch;
        // returns the number of batches sent, 0 when there are none.
        StringBuffer sb = new StringBuffer();
        List<String> tokenLists = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AlarmInfo alarmInfo = list.get(i);
            if (alarmInfo != null) {
                sb.append(alarmInfo.getId());
                sb.append(";");
                // A batch is flushed at list positions 50, 100 and so on and at the final
                // position; for example 120 alarms give batches of 50, 50 and 20 ids.
                if (!StringUtils.isStringNULL(sb.toString()) && ((i + 1) % 50 == 0 || i + 1 == list.size())) {
                    tokenLists.add(sb.toString());
                    sb = new StringBuffer();
                }
            }
        }
        // An empty list, or one with only null entries, sends nothing.
        if (tokenLists.isEmpty()) return 0;
        for (int i = 0; i < tokenLists.size(); i++) {
            String record_token = tokenLists.get(i);
            // 最后一批传1
            int lastFlag = (i + 1 == tokenLists.size()) ? 1 : 0;
            // Only the final batch passes 1 here; the 6012 branch of OnFunSDKResult acts only when
            // msgContent.seq is 1.
            MpsClient.DeleteMediaFile(handle, devId, "MSG", record_token, lastFlag);
        }
        return tokenLists.size();
    }

    /**
     * Handles SDK results for this handle: the delete result and the batched clip-search result
     * that continues uploadAlarmItems.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 6012:
                // A non-negative arg1 is success; only a result with seq 1 shows the toast,
                // returns RESULT_OK and closes the screen.
                if (msg.arg1 >= 0) {
                    // 删除成功
                    if (msgContent.seq == 1) {
                        ToastUtils.showToast(this, FunSDK.TS("Delete_S"), true);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // Failures are passed to the shared error handler with the SDK message text.
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            case 6029:
                try {
                    Gson gson = new Gson();
                    // Each search result carries the clip list for one batch of up to 50 alarms.
                    VideoClipBean bean = gson.fromJson(msgContent.str, VideoClipBean.class);
                    List<VidBean> vidlist = bean.getVidlist();
                    FunSDK.Log("云事件上传 转换后"+vidlist.size());
                    ArrayList<CloudToDiskRequestBody> videoList = buildVideoItems(vidlist);
                    ChunkLogUtils.logLongString("tag1","videoList = " + videoList.size());
                    // Staged picture and URL bodies are merged only on the first result because
                    // the fields are nulled after use.
                    if (picCloudItems != null) {
                        cloudItems.addAll(picCloudItems);
                        FunSDK.Log("云事件上传 图片"+picCloudItems.size());
                        ChunkLogUtils.logLongString("tag1","picInfos = " + picCloudItems.size());
                        picCloudItems = null;
                    }
                    if (urlCloudItems != null) {
                        cloudItems.addAll(urlCloudItems);
                        FunSDK.Log("云事件上传 url"+urlCloudItems.size());
                        ChunkLogUtils.logLongString("tag1","url = " + urlCloudItems.size());
                        urlCloudItems = null;
                    }
                    cloudItems.addAll(videoList);
                    // When the last pending batch arrives, everything collected in cloudItems is
                    // uploaded at once.
                    pendingRequests.decrementAndGet();
                    if (pendingRequests.get() == 0) {
                        ChunkLogUtils.logLongString("tag1","result = " + cloudItems.size());
                        uploadToCloud(this, cloudItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingDialog.getInstance(this).dismiss();
                    ToastUtils.show(FunSDK.TS("operator_failed"));
                }
                break;
            default:
                break;
        }
        return 0;
    }
    /**
     * Checks the subscription and space, then sends the items in batches of 50, each split into
     * storage and URL lists; the loading dialog closes when every batch request has finished.
     */
    public final void uploadToCloud(DeviceBaseActivity activity, ArrayList<CloudToDiskRequestBody> list) {
        // If the screen is gone, the dialog is dismissed through the application context instead.
        if (activity == null || activity.isDestroyed()){
            LoadingDialog.getInstance(MyApplication.getInstance()).dismiss();
            return;
        }
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("uid", DataCenter.getUserId());

        // Total size of all items, for example sizes 3 and 5 sum to 8, used for the free-space
        // check.
        long fileSize = 0;
        for (CloudToDiskRequestBody body : list) {
            fileSize += body.getFile_size();
        }

        // An empty list, such as when no clips matched, ends with the unusable-file toast.
        if (list.size() == 0) {
            LoadingDialog.getInstance(activity).dismiss();
            ToastUtils.show(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }

        // Same ceiling division as in uploadAlarmItems: 51 items give 2 batches.
        int count = list.size()/50;
        if (list.size() % 50 != 0){
            count++;
        }

        // Expiry is checked before space, and either one stops the upload with a renew or upgrade
        // prompt.
        if (CloudMemberData.cloudInfo.expireIs()) {
            UploadManager.INSTANCE.showRenewTips(activity, false, FunSDK.TS("TR_Cloud_Storage_Expire_Tips"));
            LoadingDialog.getInstance(activity).dismiss();
            return;
        } else if (CloudMemberData.isSpaceInsufficient(fileSize)) {
            UploadManager.INSTANCE.showUpgradeTips(activity, false, FunSDK.TS("TR_Cloud_Storage_MemNotEnough_Tips"));
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }

        LoadingDialog.getInstance(activity).show();
        // 将查询请求的数量,线程安全计数
        int finalCount = count;
        // Counts requests not yet finished; each onFinish decrements it and the last one closes
        // the dialog.
        AtomicInteger atomicInteger = new AtomicInteger(finalCount);
        for (int i = 0; i < count ;i++) {
            List<CloudToDiskRequestBody> subList = list.subList(i*50, Math.min((i + 1) * 50, list.size()));
            List<CloudToDiskRequestBody> resultList = new ArrayList<>();
            List<CloudToDiskRequestBody> urlList = new ArrayList<>();
            for (CloudToDiskRequestBody item : subList) {
                // Items with a non-empty file URL go to the URL list; all others go to the storage
                // list.
                if (!TextUtils.isEmpty(item.getFile_url())) {
                    urlList.add(item);
                }else {
                    resultList.add(item);
                }
            }
            // The same map is reused for every batch; these two keys are overwritten each pass.
            maps.put("storagetojdrive",resultList);
            maps.put("urltojdrive",urlList);
            FunSDK.Log("云事件上传"+subList.size());
            CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
            campaignApi.uploadToDisk(maps).enqueue(new RequestCallBack<BaseResponse>(activity.getLifecycle()) {

                @Override
                public void onSuccess(retrofit2.Response<BaseResponse> apiResponse) {
                    // Shows a success toast for each batch that succeeds.
                    ToastUtils.showTranslated("TR_CLOUD_DISK_upload_success_to_view");
                }


                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onError(String msg, int errorCode) {
                    ToastUtils.showError(errorCode);
                }

                @Override
                public void onFinish() {
                    // Runs after success, failure or error, so the count always reaches zero once
                    // every batch has ended.
                    atomicInteger.decrementAndGet();
                    if (atomicInteger.get() == 0) {
                        if(activity != null && !activity.isDestroyed()) {
                            LoadingDialog.getInstance(activity).dismiss();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onWndTouchMove(View view, MotionEvent motionEvent, boolean b) {
        return false;
    }

    @Override
    public void onWndTouchDown(View view, MotionEvent motionEvent) {

    }

    /**
     * A tap on the video toggles the title and bottom bars together.
     */
    @Override
    public boolean onWndTouchUp(int i, View view) {

        if (controlBar.isAnyVisible()) {
            controlBar.hideAll();
        } else {
            controlBar.showAll();
        }
        return false;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Handles the storage or media permission requested by the title bar's right button.
        if (StringUtils.contrast(Manifest.permission.WRITE_EXTERNAL_STORAGE, result.permission)
                || StringUtils.contrast(Manifest.permission.READ_MEDIA_VIDEO, result.permission)){
            // Alarm media lives in a temporary folder and is copied into the device's own cache or
            // media folder.
            if (isAlarmPicVideo) {
                String path = filePath;
                boolean ispic = path.endsWith(".jpg");
                // This devId comes from the intent and differs from the field, which is set only
                // for cloud files.
                String devId = getIntent().getStringExtra("devId");
                String targetPath;
                // The target is made by replacing the temporary path prefix, so the file name
                // stays the same.
                if (ispic) {
                    targetPath = path.replace(MyApplication.tempPath, MyApplication.getCacheSubDir(devId));
                } else {
                    targetPath = path.replace(MyApplication.tempPath, MyApplication.getMediaSubDir(devId));
                }
                // An existing target counts as already saved, and nothing is copied.
                if (FileUtils.exists(targetPath)) {
                    Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
                }else {
                    boolean copySuccess = FileUtils.copyFile(filePath, targetPath);
                    if (copySuccess) {
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        // Pictures and videos are announced through different CallbackHub methods
                        // with the new path.
                        if (ispic) {
                            CallbackHub.getInstance().notifyListener(0, targetPath);
                        } else {
                            CallbackHub.getInstance().sendMessage(0, targetPath);
                        }
                    }else {
                        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Other files go to the system album as an image for .jpg and as a video
                // otherwise.
                boolean result_save = false;
                String result_code = null;
                if (filePath.endsWith(".jpg")) {
                    result_code = FileStorage.saveImageToAlbum(this, filePath);
                }else {
                    result_code = FileStorage.saveVideoToAlbum(this, filePath);
                }
                // A non-empty result code from FileStorage means success; a failure shows nothing.
                result_save = !StringUtils.isStringNULL(result_code);
                if (result_save) {
                    CommonDialogs.showInfo(this, FunSDK.TS("TR_Save_File_To_Phone_Album"),null);
                }
            }
        }
    }

    @Override
    public boolean canSelectWnd(int i, boolean b) {
        return true;
    }

    @Override
    public boolean onWndScale(int winIndex, float curSpan, float newSpan) {
        return true;
    }

    @Override
    public void onWndSwitched(int i, boolean b) {

    }

    @Override
    public void onWndDisabledTouch(int i) {

    }

    @Override
    public void onPermissionDialogResult(boolean agree, PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }


    /**
     * Shows the loading bar, creates the presenter with this activity as every listener, then
     * opens the source off the main thread.
     */
    public final void initPlayer() {
        getBarHelper().show();

        player = new VideoPlayPresenter(this, 1);
        player.setPlayListener(this);
        player.setPlayStatusReporter(this);
        player.setBufferListener(this);
        player.setFrameCallback(this::onFishEyeFrame);

        // openFile runs on a new thread and onPlayerOpened runs on the main thread; the
        // subscription is disposed in onDestroy.
        disposable = io.reactivex.Observable
                .<Integer>create(this::openFile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onPlayerOpened);
    }
    /**
     * Emits 0 once the source is set; the value itself is not used.
     */
    private void openFile(io.reactivex.ObservableEmitter emitter) throws Exception {
        player.setSourceWithMode(filePath, isCloud, isM3u8);
        emitter.onNext(0);
    }
    /**
     * Only after this point may resumePlayer and releasePlayer act, since both check playerReady.
     */
    private void onPlayerOpened(Integer result) throws Exception {
        playerReady = true;
        // 播放器就绪 绑定窗口
        multiWinLayout.bindWnds(player);
        multiWinLayout.setOnMultiWndListener(this);

        getBarHelper().dismiss();
        resumePlayer();
    }
    /**
     * Uses a local copy of the player so the null check and the calls below see the same object.
     */
    @Override
    public void reportPlayStatus(String deviceId, int kind, int channel, int state) {
        VideoPlayPresenter player = this.player;
        if (player == null) {
            return;
        }
        switch (state){
            // On state 0 the seek bar range and right label take the player's duration, and
            // lastSeekSecond resets so the first progress update is shown.
            case 0:
                seekBar.setMax(player.getDuration());
                ((TextView) findViewById(R.id.seekbar_right_tv)).setText(DateUtil.formatSeconds(player.getDuration()));
                playButton.setBtnValue(1);
                lastSeekSecond = -1;
                break;
            case 1:
                playButton.setBtnValue(0);
                break;
            case 4:
                // State 4 sets the play button value to 0 only for .fvideo, .mp4 and cloud
                // sources.
                if (filePath.endsWith(".fvideo") || filePath.endsWith(".mp4") || isCloud) {
                    playButton.setBtnValue(0);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Moves the seek bar and left label from the player's reported date and time, ignoring updates
     * while the user drags the bar.
     */
    @Override
    public void onPlayInfo(String[] dateParts, String[] timeParts) {

        if (userSeeking) {
            return;
        }

        // m3u8直接赋值
        if (isM3u8) {
            // For m3u8 streams the player's current position is used directly as the seek bar
            // value.
            String s = DateUtil.formatSeconds(player.getCurrentPosition());
            ((TextView) findViewById(R.id.seekbar_left_tv)).setText(s);
            seekBar.setProgress(player.getCurrentPosition());
            return;
        }
        // The seconds field is limited to its first two characters, so a value like "07.123" gives
        // 7.
        int year = Integer.parseInt(dateParts[0]);
        int month = Integer.parseInt(dateParts[1]);
        int day = Integer.parseInt(dateParts[2]);
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);
        int second = Integer.parseInt(timeParts[2].substring(0, 2));
        // Builds a local-time Date; the year and month offsets are those required by this Date
        // constructor.
        Date date = new Date(year - 1900, month - 1, day, hour, minute, second);
        // Progress is the reported second minus the player's start time; for example a start at
        // 10:00:00 and a report at 10:01:05 give 65.
        int playTime = (int) ((date.getTime() / 1000 - player.getStartTime()));
        DebugLog.logErrorMessage("LocalVideo", "minute:" + minute + "  second:" + second);
        DebugLog.logErrorMessage("LocalVideo", "date.gettime:" + date.getTime() / 1000);
        DebugLog.logErrorMessage("LocalVideo", "playTime:" + playTime);
        DebugLog.logErrorMessage("LocalVideo", "progress:" + seekBar.getProgress());
        // Progress only moves forward, so late callbacks with an older time cannot make the bar
        // jump back.
        if (!isPlayTimeAlbum && !isCloud) {
            if (playTime > lastSeekSecond) {
                ((TextView) findViewById(R.id.seekbar_left_tv)).setText(DateUtil.formatSeconds(playTime));
                seekBar.setProgress(playTime);
                lastSeekSecond = playTime;
            }
        } else {
            if (playTime > lastSeekSecond) {//这个判断是seekbar的左侧时间跳动问题，因为回调来的很快，在这里就要做一下判断
                // For cloud and album playback the left label is not updated past the bar's
                // maximum, though the bar itself still moves.
                if (playTime <= seekBar.getMax()) {
                    ((TextView) findViewById(R.id.seekbar_left_tv)).setText(DateUtil.formatSeconds(playTime));
                }
                seekBar.setProgress(playTime);
                lastSeekSecond = playTime;
            }
        }
    }
    @Override
    public void onBufferEnd(MsgContent msgContent) {
        updateVideoLayout();
    }
    /**
     * A button value of 0 at click resumes and reapplies speedIndex; any other value pauses.
     */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
        if (buttonCheck.getId() == R.id.play_iv) {
            if (playButton.getBtnValue() == 0) {
                player.resumePlay();
                player.setPlaySpeed(speedIndex);
            }else {
                player.pausePlay();
            }
        }
        return false;
    }
    @Override
    public void onStatusChanged(int status) {
    }
    /**
     * Starts the player first, then records the starting orientation and applies the black
     * background and status bar padding.
     */
    public final void setupWindow() {
        initPlayer();

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        setStatusBarEnabled(false);
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.black));
        applyWhiteStatusBar();
        StatusBarUtils.applyTitleBarPadding(this, (android.view.ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Pauses playback whenever the screen is no longer visible; onRestart resumes it.
     */
    @Override
    public void onStop() {
        pausePlayback();
        super.onStop();
    }

    /**
     * Only user drags set userSeeking, which stops onPlayInfo from moving the bar under the
     * finger.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if(b){
            userSeeking = true;  //表示seekbar被拖动过
            ((TextView) findViewById(R.id.seekbar_left_tv)).setText(DateUtil.formatSeconds(i));
        }
        super.onProgressChanged(seekBar, i,b);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controlBar.setAutoHideEnabled(false);
        super.onStartTrackingTouch(seekBar);
    }

    /**
     * Resets lastSeekSecond so the next progress update is accepted even if it is earlier than
     * before the seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        lastSeekSecond = -1;
        if(userSeeking){
            // Seeks only if the user actually moved the bar, then resumes playback.
            player.seekTo(seekBar.getProgress());
            userSeeking = false;
            player.resumePlay();
        }

        controlBar.setAutoHideEnabled(true);
        controlBar.showAll();
        super.onStopTrackingTouch(seekBar);
    }

    /**
     * Refreshes the cached screen size and window flags for the new orientation, then resizes the
     * video to match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
            // Landscape drops the content padding and goes full screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            isLandscape = false;
            StatusBarUtils.applyTitleBarPadding(this, (android.view.ViewGroup) findViewById(android.R.id.content));
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Portrait restores the title bar padding and clears the full-screen and no-limits
            // flags.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Runs after isLandscape and the screen size are updated, since the layout is computed
        // from them.
        updateVideoLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Frames of other types are ignored; software fisheye frames are handed to the main thread
     * before any layout change.
     */
    private void onFishEyeFrame(PlayInfo playInfo,SDK_FishEyeFrame fishEyeFrame){
        // 其他鱼眼
        if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
            new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(fishEyeFrame));
        }
    }
    private void handleFishEyeFrame(SDK_FishEyeFrame fishEyeFrame) {
        // 其他鱼眼
        SDK_FishEyeFrameSW fishEyeSW = (SDK_FishEyeFrameSW) fishEyeFrame;
        // Only this lens type triggers a relayout.
        if (fishEyeSW.st_1_lensType == 9) {
            updateVideoLayout();
        }
    }
    /**
     * Sizes the player window to the screen width and a height taken from the video ratio; does
     * nothing before the player exists.
     */
    public final void updateVideoLayout() {
        if (player == null) {
            return;
        }
        PreferenceHelper pref = PreferenceHelper.getInstance(this);
        // A stored flag per device and channel forces a square ratio of 1.
        String key = "is_fish_sw_360" + player.getDevId() + player.getChannel();
        boolean isFishSw360 = pref.getBoolean(key, false);
        float videoRatio;
        if (isFishSw360) {
            videoRatio = 1;// 360
        } else {
            videoRatio = player.getVideoRatio();
            // Ratios of zero or below, or wider than 16:9, fall back to 16:9.
            if(videoRatio <= 0 || videoRatio > (float) 16 / 9) { // 宽高比异常时按16:9显示
                videoRatio = 16f/9;
            }
        }

        int layoutWidth = screenWidth;
        int layoutHeight;
        // In landscape the window fills the screen and the ratio becomes the screen's, for example
        // 2400 by 1080 gives about 2.22.
        if (isLandscape) {
            layoutHeight = screenHeight;
            videoRatio = ((float) layoutWidth / (float) layoutHeight) * 1.0f;
        } else {
            // In portrait the height follows the ratio and is truncated: 1080 wide at 16:9 gives
            // 607, and at 4:3 gives 810.
            layoutHeight = (int) (layoutWidth / videoRatio);
        }
        player.updateWndSize(videoRatio, 1, layoutWidth, layoutHeight);

        int zoomMode = player.getVRSoftShapeType();
        // Applies only to portrait-shaped video whose shape type is already 24; the draw mode is
        // set to 1 unless it is 1 or 2.
        boolean needStretch = (videoRatio < 1) && zoomMode == 24;
        if (needStretch) {
            player.setVRSoftShapeType(24);
            // 先从播放器获取原来的缩放或移动
            int value = player.getDrawMode();
            if (!(value == 1 | value == 2)) {
                player.setDrawMode(1);
            }
        }
    }

    /**
     * Used after opening and on restart; does nothing until the first open has finished.
     */
    public final void resumePlayer() {
        // 只有首次构造播放器后执行才可接受
        if (!playerReady) {
            return;
        }

        if (player != null) {
            player.resumePlay();
            // Reapplies the chosen speed so a resumed player keeps the selected rate.
            player.setPlaySpeed(speedIndex);
            player.resumePlay();
        }
    }

    /**
     * If the open never finished, playerReady is still false and nothing is released.
     */
    public final void releasePlayer() {
        // 只有首次构造播放器后执行才可接受
        if (!playerReady) {
            return;
        }

        if (player != null) {
            player.stopPlay();//释放资源
            player.stopAndRelease();
            player.unregisterUser();
        }
    }

    /**
     * Releases the player before disposing the open subscription and before calling the
     * superclass.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        // Disposing stops onPlayerOpened from running after the screen is destroyed if the open is
        // still in progress.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the batch clip-search request for this device: a fixed message name, the device id
     * and each alarm's start time.
     */
    public final String buildSearchJson(List<AlarmInfo> picInfoList ) {

        BatchSearchVideoClipInfoReqJson queryJson = new BatchSearchVideoClipInfoReqJson();
        queryJson.setMsg("short_video_clip");
        queryJson.setSn(devId);
        ArrayList<String> timeList = new ArrayList<>();
        for (AlarmInfo info : picInfoList) {
            // Times keep the order of the input list.
            timeList.add(info.getStartTime());
        }
        queryJson.setTime(timeList);
        Gson gson = new Gson();
        return gson.toJson(queryJson);
    }
}
