/*
 * Shows the shared download list as a swipeable list, lets the user play, pause, restart or delete
 * downloads, and, in edit mode, select finished files for cloud upload. Every row action sends an
 * Intent to VideoDownLoadService, and a broadcast receiver feeds progress and state back into the
 * same DownloadInfo objects before refreshing the row. downloadList, the adapter and the
 * waitUpload/uploadSuccess flags on each DownloadInfo are the state shared by selection, the
 * upload query and the upload callback. onDataLoaded must run first, because it builds the views
 * and registers the receiver that onDestroy unregisters.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import retrofit2.Response;

import app.adapter.DownloadListAdapter;
import download.DownloadCallback;
import app.util.AppUtils;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.DownloadInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.CallbackHub;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.Logger;
import com.sydevia.utils.Md5Utils;
import com.sydevia.utils.NotificationHelper;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.CenteredImageSpan;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;

import listener.ItemClickListener;

import api.CampaignApi;
import api.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen-bright wake lock is held while the activity is in the foreground, and row clicks arrive
 * through onItemClick from the adapter.
 */
public class DownloadTaskActivity extends DeviceBaseActivity implements ItemClickListener {

    /**
     * Taken from DataCenter in initData; row positions from the adapter and from indexOfFileName
     * are used directly as indexes into it.
     */
    public ArrayList<DownloadInfo> downloadList;
    public SwipeMenuRecyclerView recyclerView;
    public DownloadReceiver receiver;
    public DownloadListAdapter adapter;
    /**
     * Non-null only while held, so acquire and release can be called repeatedly without stacking
     * locks.
     */
    public PowerManager.WakeLock wakeLock = null;
    public LinearLayoutManager layoutManager;
    public XTitleBar titleBar;
    public boolean isEditing = false; // 是否在编辑模式
    public boolean allSelected = false; // 全选状态

    public TextView uploadView;    //上传按钮
    public TextView cancelView;    //取消按钮

    /**
     * Rebuilt on each upload request and read again in the upload callback to decide which rows to
     * mark as uploaded.
     */
    public ArrayList<File> pendingUploadFiles = new ArrayList<>(); // 使用 File 类型

    /**
     * Uses the literal resource id when everything uploadable is selected and the unselect
     * drawable otherwise.
     */
    public final void updateTitleBarIcon(XTitleBar titleBar) {
        int iconResId = allSelected ? 2131233237 : R.drawable.icon_wx_unselect;
        titleBar.setRightBtnImage(iconResId);
    }

    /**
     * Recounts from the list rather than tracking clicks, so it stays correct after select-all,
     * single toggles and upload results.
     */
    public final void updateSelectionState() {
        boolean hasSelected = false;

        int selectCount = 0;
        int uploadableCount = 0;

        // 遍历检查是否有选中的条目
        for (DownloadInfo info : downloadList) {
            if (info.canUpload()) {
                uploadableCount++;
            }
            if (info.canUpload() && info.isWaitUpload()) {
                hasSelected = true;
                selectCount++;
            }
        }

        // 根据是否有选中条目设置按钮状态
        uploadView.setSelected(hasSelected); // 展示 selector 效果

        // Needs at least one selection and every uploadable row selected: 3 uploadable with 3
        // selected gives true, 3 with 2 gives false, and 0 with 0 gives false, so an empty list
        // never shows select-all.
        allSelected = selectCount > 0 && selectCount == uploadableCount;

        // 更新全选图标状态
        updateTitleBarIcon(titleBar);
    }

    /**
     * The title bar's right icon has two jobs: outside edit mode it enters edit mode, and inside
     * it flips select-all for rows that can upload.
     */
    private void toggleSelectAll() {
        if (isEditing) {
            // 切换全选状态
            allSelected = !allSelected;
            updateTitleBarIcon(titleBar);

            // 遍历列表，设置所有项的选中状态
            for (DownloadInfo info : downloadList) {
                if (info.canUpload()) {
                    info.setWaitUpload(allSelected); // 全选或全不选
                    if (adapter != null) {
                        // Only uploadable rows change; others keep their flags, so
                        // updateSelectionState below recomputes allSelected from what really got
                        // set.
                        adapter.notifyDataSetChanged(); // 刷新适配器
                    }
                }
            }

            // 更新按钮状态
            updateSelectionState();
        } else {
            // 进入编辑模式
            setEditMode(true);
        }
    }

    private void onCancelClick(View view) {
        // 退出编辑模式
        setEditMode(false);
    }


    /**
     * Does nothing unless some row is selected, and asks for confirmation before uploading over a
     * non-Wi-Fi connection.
     */
    private void onUploadClick(View view) {
        if (uploadView.isSelected()) { // 只在按钮处于激活状态时响应
            if (AppUtils.isWifiConnected(MyApplication.getInstance())) {
                uploadSelectedFiles();
            } else {
                CommonDialogs.showCenteredTitledDialogWithFlag(this,
                        FunSDK.TS("TR_CLOUD_Cloud_Disk_Confirm_Upload"),
                        FunSDK.TS("TR_CLOUD_Cloud_Disk_WiFi_Confirm"),
                        FunSDK.TS("cancel"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Continue_Upload"),
                        null, v -> uploadSelectedFiles(), true);
            }
        }
    }

    // 下载期间保持屏幕常亮
    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        // Guards against a second acquire from onResume after onDataLoaded already took the lock.
        if (wakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on a little longer after release instead of dimming at
        // once.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DownloadTaskActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Cleared so the next acquireWakeLock creates and acquires a fresh lock.
            wakeLock = null;
        }
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_download_task);

        initViews();
        initData();

        acquireWakeLock();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int eventType) {

    }

    public final void initViews() {
        titleBar = findViewById(R.id.download_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(() -> toggleSelectAll());

        // Hidden until loadCloudInfo confirms cloud service, or until setEditMode shows it.
        titleBar.setRightVisible(View.GONE);
        titleBar.setRightTitleText("");

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The layout's file_download_list view is only a placeholder: a SwipeMenuRecyclerView
        // takes its layout params, is inserted at child index 1 and the placeholder is then
        // removed.
        recyclerView = new SwipeMenuRecyclerView(this);
        ViewGroup.LayoutParams params = findViewById(R.id.file_download_list).getLayoutParams();

        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOpenInterpolator(new BounceInterpolator());
        recyclerView.setCloseInterpolator(new BounceInterpolator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        ((RelativeLayout) findViewById(R.id.layoutRoot)).addView(recyclerView, 1);
        recyclerView.setSwipeDirection(1);
        ((RelativeLayout) findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.file_download_list));

        uploadView = findViewById(R.id.tvUpload);
        cancelView = findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this::onCancelClick);
        uploadView.setOnClickListener(this::onUploadClick);

        // Runs here, after titleBar is set, because both branches change the title bar's right
        // button.
        loadCloudInfo();
    }

    public final void initData() {
        // Registers only once per instance; onDestroy unregisters and nulls it.
        if (receiver == null) {
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sydevia.video_download");
            // From API 33 a context-registered receiver must declare whether it is exported; it is
            // limited to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
        downloadList = (ArrayList<DownloadInfo>) DataCenter.getInstance().getDownloadInfos();
        // A null list closes the screen at once, and queryUploadedFiles is skipped because it
        // iterates downloadList.
        if (downloadList != null) {
            // Selections never carry over from a previous visit, since the list objects are shared
            // through DataCenter.
            resetWaitUploadFlags();
            adapter = new DownloadListAdapter(this, downloadList, recyclerView, layoutManager);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Each row is refreshed once after binding so it reflects the current state and
            // progress.
            for (int i = 0; i < downloadList.size(); i++) {
                adapter.refreshItem(i);
            }

            if (!downloadList.isEmpty()) {
                setViewVisibility(R.id.iv_empty, View.GONE);
            }
        } else {
            finish();
            return;
        }
        // Runs after the adapter exists so uploaded rows can be redrawn when the answer arrives.
        queryUploadedFiles();
    }

    /**
     * Shows the right title button only when cloud service is enabled locally and the server
     * returns cloud info for this user; a network failure hides it again.
     */
    public final void loadCloudInfo() {
        if (!CloudMemberData.isCloudEnabled()) {
            // 未开通云存服务
            titleBar.setRightVisible(View.GONE);
            titleBar.setRightTitleText("");

        } else {
            CampaignApi api = ServiceFactory.create(CampaignApi.class);

            HashMap<String, String> m = new HashMap<>();
            m.put("uid", DataCenter.getUserId());
            api.getCloudInfo(m).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {

                @Override
                public void onSuccess(Response<BaseResponse<CloudInfo>> apiResponse) {
                    BaseResponse<CloudInfo> response = apiResponse.body();
                    if (response != null && response.getData() != null) {
                        // The callback can arrive after the view setup changed, hence the null
                        // check before touching the title bar.
                        if (titleBar != null) {
                            titleBar.setRightVisible(View.VISIBLE);
                            titleBar.setRightTitleText("");
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (titleBar != null) {
                        titleBar.setRightVisible(View.GONE);
                        titleBar.setRightTitleText("");
                    }
                }
            });
        }
    }

    /**
     * Sends the Md5Utils value of each uploadable file's absolute path and marks the rows the
     * server reports back as already uploaded.
     */
    public final void queryUploadedFiles() {
        List<String> fileMd5 = new ArrayList<>();
        for (DownloadInfo info : downloadList) {
            if (info.canUpload()) {
                fileMd5.add(Md5Utils.md5(new File(info.getFileName()).getAbsolutePath()));
            }
        }
        // Nothing uploadable or no cloud service means no request.
        if (fileMd5.size() == 0) {
            return;
        }
        if (!CloudMemberData.isCloudEnabled()) {
            return;
        }
        HashMap<String, Object> m = new HashMap<>();
        m.put("uid", DataCenter.getUserId());
        m.put("file_uuid", fileMd5);

        CampaignApi api = ServiceFactory.create(CampaignApi.class);
        api.getUploadedFiles(m).enqueue(new RequestCallBack<BaseResponse<List<String>>>() {

            @Override
            public void onSuccess(Response<BaseResponse<List<String>>> apiResponse) {
                List<String> data = apiResponse.body().getData();
                if (data != null) {
                    for (DownloadInfo info : downloadList) {
                        // Matching recomputes the same Md5Utils value per row, so a row matches
                        // only if its path gives the same value that was sent.
                        if (data.contains(Md5Utils.md5(new File(info.getFileName()).getAbsolutePath()))) {
                            if (info.canUpload()) {
                                info.setUploadSuccess(true);
                            }
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        if (v.getId() == R.id.btDelete) {
            deleteItem(position);
        } else if (v.getId() == R.id.clContent) {
            // Tapping the row body plays only a completed file and never in edit mode, so
            // selection taps don't open the player.
            if (downloadList.get(position).getDownloadState() == 3 && !isEditing) {
                //文件播放
                openDownloadedFile(position);
            }
        } else if (v.getId() == R.id.ivSelect) {
            // 选择按钮逻辑
            DownloadInfo info = downloadList.get(position);
            // Only completed, not yet uploaded rows can be checked, and only in edit mode; the
            // check image is changed directly instead of rebinding the row.
            if (v instanceof ImageView && isEditing && info.getDownloadState() == 3 && !info.isUploadSuccess()) {
                ImageView checkBox = (ImageView) v;
                if (info.canUpload() && info.isWaitUpload()) {
                    info.setWaitUpload(false);
                    checkBox.setImageResource(R.drawable.icon_wx_unselect);
                } else if (info.canUpload()) {
                    info.setWaitUpload(true);
                    checkBox.setImageResource(2131233237);
                }
                updateSelectionState();
            }
        } else if (v.getId() == R.id.ivPlayState && !isEditing) {
            // States 6, 7 and 4 restart the download; 4 is what pauseDownload sets, so tapping a
            // paused row a second time restarts it from zero.
            if (downloadList.get(position).getDownloadState() == 6
                    || downloadList.get(position).getDownloadState() == 7
                    || downloadList.get(position).getDownloadState() == 4) {
                //重新下载
                restartDownload(position);
            } else {
                if (downloadList.get(position).getDownloadState() == 3) {
                    //文件播放
                    openDownloadedFile(position);
                } else {
                    //暂停下载
                    pauseDownload(position);
                }
            }
        }
    }

    /**
     * Clears every row's selection, including rows that cannot upload.
     */
    public final void resetWaitUploadFlags() {
        for (DownloadInfo info : downloadList) {
            info.setWaitUpload(false);
        }
    }

    /**
     * Switches the adapter's select mode, the title icon, the bottom bar and the list margin
     * together, and always starts with nothing select-all.
     */
    public final void setEditMode(boolean isEditing) {
        this.isEditing = isEditing;
        allSelected = false;
        if (adapter != null) {
            adapter.setSelectMode(isEditing);
        }

        // Looked up again instead of using the field, with a null check, so it also works if
        // called before initViews.
        XTitleBar titleBar = findViewById(R.id.download_title);
        if (titleBar != null) {
            if (isEditing) {
                // 编辑模式下显示圆圈图标
                titleBar.setRightVisible(View.VISIBLE);
                updateTitleBarIcon(titleBar);
            } else {
                // 非编辑模式下显示编辑图标
                titleBar.setRightVisible(View.VISIBLE);
                titleBar.setRightBtnImage(R.drawable.ic_wx_edit);
                titleBar.setRightTitleText("");
            }
        }


        ConstraintLayout bottomLayout = findViewById(R.id.clBottom);
        if (bottomLayout != null) {
            bottomLayout.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        }
        // Leaving edit mode drops all selections so they don't reappear on the next entry.
        if (!isEditing) {
            resetWaitUploadFlags();
        }

        if (recyclerView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            if (params != null) {
                // Leaves 60dp under the list while the bottom bar from clBottom is visible, and
                // removes it when the bar is hidden.
                params.bottomMargin = isEditing ? AppUtils.dp2px(this, 60.0F) : 0;
                recyclerView.setLayoutParams(params);
            }
        }
    }

    /**
     * 重新下载
     *
     * @param position 位置下标
     */
    public final void restartDownload(int position) {
        // State -1 and progress 0 reset the row before the service is asked to download it again;
        // the receiver then overwrites both with reported values.
        DownloadInfo info = downloadList.get(position);
        if (info != null) {
            info.setDownloadState(-1);
            info.setProgress(0);
            Intent intent = new Intent(this, VideoDownLoadService.class);
            intent.putExtra("download_info", info);
            startService(intent);
            adapter.refreshItem(position);
        }
    }

    /**
     * 暂停下载
     *
     * @param position 位置下标
     */
    public final void pauseDownload(int position) {
        // The stop request carries the same DownloadInfo with download_stop set; the row is then
        // marked 4 locally without waiting for a broadcast.
        Intent intent = new Intent(this, VideoDownLoadService.class);
        intent.putExtra("download_info", downloadList.get(position));
        intent.putExtra("download_stop", true);
        startService(intent);
        DownloadInfo info = downloadList.get(position);
        if (info != null) {
            info.setDownloadState(4);
            info.setProgress(0);
            adapter.refreshItem(position);
        }
    }

    /**
     * Stops any running download before removing the row, so the service is not left working on a
     * file no longer listed.
     */
    public final void deleteItem(int index) {
        Intent intent = new Intent(this, VideoDownLoadService.class);
        intent.putExtra("download_info", downloadList.get(index));
        intent.putExtra("download_stop", true);
        startService(intent);
        // Removes from the list that DataCenter returned; the receiver and indexOfFileName then
        // see one fewer entry.
        downloadList.remove(index);
        adapter.notifyDataSetChanged();
        if (downloadList.isEmpty()) {
            setViewVisibility(R.id.iv_empty, View.VISIBLE);
        }
        Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        acquireWakeLock();
    }

    @Override
    public void onPause() {
        releaseWakeLock();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        receiver = null;
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (int i = 0; i < downloadList.size(); i++) {
            adapter.refreshItem(i);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Non-static so it can update this activity's list and adapter; download_status and
     * download_progress default to 0 when missing.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String filePath = intent.getStringExtra("download_fileName");
            int position = indexOfFileName(filePath);
            Logger.logError(TAG, "position:" + position);
            // Broadcasts for files not in the list, or a lookup returning -1, are ignored.
            if (position < 0 || position >= downloadList.size()) {
                return;
            }
            int downloadType = intent.getIntExtra("download_status", 0);
            int progress = intent.getIntExtra("download_progress", 0);
            Logger.logError("lmyyml", "onReceive downloadType:" + downloadType + " progress:" + progress);
            downloadList.get(position).setProgress(progress);
            downloadList.get(position).setDownloadState(downloadType);

            // A finished download is also forwarded through CallbackHub with message code 1 and
            // the file path.
            if (downloadType == 3) {    //下载完成
                CallbackHub.getInstance().sendMessage(1, filePath);
            }
            adapter.refreshItem(position);
        }
    }

    /**
     * Searches DataCenter's list, not downloadList, so the returned index is only valid here while
     * both refer to the same ordering.
     */
    public static int indexOfFileName(String fileName) {
        // Locks on the list object itself for the scan.
        synchronized (DataCenter.getInstance().getDownloadInfos()) {

            int pos = 0;
            for (DownloadInfo file : DataCenter.getInstance().getDownloadInfos()) {
                if (StringUtils.contrast(file.getFileName(), fileName)) {
                    return pos;
                }
                pos++;
            }
        }
        return -1;
    }

    /**
     * Opens .mp4 and .fvideo files in LocalVideoActivity; other extensions do nothing.
     */
    public final void openDownloadedFile(int position) {
        String fileName = downloadList.get(position).getFileName();
        String secretKey = null;  //文件密钥
        Logger.logError(TAG, "FileName:" + fileName);
        if (fileName.endsWith(".mp4")) {
            secretKey = FunSDK.MediaGetDecParam(fileName);
            // With no decode parameter the .mp4 path is opened without a length check; otherwise
            // the file must have a positive length.
            if (secretKey == null) {
                Intent intent = new Intent(this, LocalVideoActivity.class);
                intent.putExtra("filePath", fileName);
                startActivity(intent);
            } else {
                if (FileUtils.getFileLength(fileName) > 0) {
                    Intent intent = new Intent(this, LocalVideoActivity.class);
                    intent.putExtra("filePath", fileName);
                    startActivity(intent);
                } else {
                    //文件不存在
                    Toast.makeText(this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (fileName.endsWith(".fvideo")) {
            // A missing or empty .fvideo file shows a toast instead of opening the player.
            if (FileUtils.getFileLength(fileName) > 0) {
                Intent intent = new Intent(this, LocalVideoActivity.class);
                intent.putExtra("filePath", fileName);
                startActivity(intent);

            } else {
                //文件不存在
                Toast.makeText(this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Collects selected, not yet uploaded files and hands them to UploadManager; rows are marked
     * uploaded when its callback fires.
     */
    public final void uploadSelectedFiles() {
        pendingUploadFiles.clear(); // 清空之前的待上传列表

        // 收集选中的未上传文件
        for (DownloadInfo info : downloadList) {
            if (!info.isUploadSuccess() && info.canUpload() && info.isWaitUpload()) {
                pendingUploadFiles.add(new File(info.getFileName())); // 转换为 File 类型
            }
        }

        // An empty selection, for example all selected rows already uploaded, only shows a toast.
        if (pendingUploadFiles.size() == 0) {
            ToastUtils.showToast(FunSDK.TS("TR_CLOUD_DISK_FILE_ALL_UPLOAD_END"));
            return;
        }

        // 调用上传方法
        UploadManager.INSTANCE.uploadFiles(false, this, pendingUploadFiles, true, new DownloadCallback() {
            @Override
            public void onResult(@NonNull String msg) {
                List<String> uploadedFileMd5 = new ArrayList<>(); // 存储待上传文件的绝对路径

                for (File file : pendingUploadFiles) {
                    uploadedFileMd5.add(file.getAbsolutePath());
                }
                // 遍历所有下载过的文件信息，刷新选中状态
                for (DownloadInfo info : downloadList) {
                    // 如果当前文件在待上传列表中
                    if (uploadedFileMd5.contains(new File(info.getFileName()).getAbsolutePath())) {
                        info.setUploadSuccess(true); // 标记为已上传成功
                        info.setWaitUpload(false);
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                updateSelectionState();

                SpannableString span = new SpannableString("  " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Add_Upload_List"));
                // Two leading spaces leave room for the icon span, which replaces only the first
                // character.
                span.setSpan(new CenteredImageSpan(DownloadTaskActivity.this, R.drawable.ic_cloud_cehua, 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                ChunkLogUtils.logLongString("UploadManager", "插入数据库完成");
                CommonDialogs.showSpannableDialog(DownloadTaskActivity.this, span, FunSDK.TS("i_know"), FunSDK.TS("TR_CLOUD_Cloud_Disk_View_Progress"), null,
                        v -> startActivity(new Intent(DownloadTaskActivity.this, UploadRecordActivity.class)), false);
                // Posts a notification on the upload_cloud channel that points to
                // UploadRecordActivity.
                NotificationHelper.INSTANCE.showNotification(DownloadTaskActivity.this, "upload_cloud", 10086, FunSDK.TS("TR_CLOUD_Uploading"), UploadRecordActivity.class.getName());
            }
        });
    }
}
