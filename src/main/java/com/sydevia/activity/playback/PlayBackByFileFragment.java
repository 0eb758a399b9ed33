/*
 * Drives the recorded-file strip of a playback screen: a gallery of file thumbnails and one time
 * thumbnail, which flip into each other with card animations. File lists come in through
 * setRecordFiles or the search listener methods. They are sorted, or shown as "no record", and a
 * chosen file is reported back through PlayBackCallback.onFragmentSeek. Outside time updates move
 * the gallery selection only while the user is not touching it; a flag guarded by a lock stays set
 * for two seconds after the finger lifts. Thumbnail downloads and batched deletes go through
 * FunSDK and MpsClient, and their results return to OnFunSDKResult under the id registered in
 * initData, so createContentView must run before any method that reaches the adapter or data
 * source.
 */
package com.sydevia.activity.playback;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.CS.CloudStorage;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ImageTextView;
import com.ui.controls.SquareProgressBar;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.widget.FixedGallery;

import callback.PlayBackCallback;
import callback.PlaybackControlListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.adapter.PlaybackThumbnailAdapter;

import app.util.AppUtils;
import app.util.DateUtil;

import sytato.FileSearcher;

import app.context.ActivityTracker;

import app.playback.FileListManager;

/**
 * Listens to gallery selection and long clicks, adapter item clicks, file search results and
 * FunSDK results, so all of them update the same file list and views.
 */
public class PlayBackByFileFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,
        PlaybackThumbnailAdapter.ItemClickCallback, FileSearcher.SearchListener,
        AdapterView.OnItemLongClickListener, IFunSDKResult {

    private View contentView;
    private FixedGallery gallery;
    private ImageTextView thumbView;
    private PlaybackThumbnailAdapter adapter;
    /**
     * Owns fileList, the list the adapter was built on; setRecordFiles replaces its contents under
     * the list's own monitor.
     */
    private FileListManager dataSource;
    private PlayBackCallback callback;
    private PlaybackControlListener controlListener;
    /**
     * Monitor for isTouching, shared by the touch handler, the delayed handler message and the
     * outside seek methods.
     */
    private byte[] touchLock = new byte[1];
    /**
     * Starts at 0 and is replaced in initData by FunSDK.GetId; it is the first argument of every
     * download and delete request here and is unregistered in onDestroy.
     */
    private int sdkId;

    private AnimatorSet hideGalleryAnim, showGalleryAnim;
    private AnimatorSet showThumbAnim, hideThumbAnim;

    /**
     * Set when the gallery-hiding animation starts and cleared at its end, so a second flip cannot
     * begin halfway through.
     */
    private boolean isFlipping;
    /**
     * While true, selectRecordAt, seekToFile and seekToLastRecord leave the gallery selection
     * alone, so programmatic updates do not fight the user's drag.
     */
    private boolean isTouching;
    /**
     * Non-zero while a thumbnail download is in flight. Only one runs at a time, and a time asked
     * for meanwhile waits in pendingPosition, where 0 means nothing waits.
     */
    private int thumbRequestId;
    // 挂起等待中的请求录像文件的时间点
    private int pendingPosition;
    /**
     * Set in setDeviceFileSource and passed to downloadFile for each selected file.
     */
    private boolean isLocalFile;

    private LoadStateListener loadStateListener;

    /**
     * Given true whenever onResult runs and false from onSearchError.
     */
    public interface LoadStateListener {
        void onLoadStateChanged(boolean success);
    }

    /**
     * When false, showThumbView, showTime and showFileList do nothing, so no flip hides the
     * no-record thumbnail.
     */
    private boolean hasRecords = true;// 本次操作获取的录像文件是否存在

    private RelativeLayout topBgLayout;//文件回放模式 设备和时间显示模式 父布局
    private ImageView topImage;//文件回放模式 设备和时间显示模式 切换按钮
    private TopBarToggleListener toggleListener;//文件回放模式 是否显示设备和时间显示模式 监听
    private boolean topBarShown = false;//文件回放模式 设备和时间显示模式 切换状态
    public void setToggleListener(TopBarToggleListener listener) {
        this.toggleListener = listener;
    }

    //文件回放模式 进行时间显示的按钮点击事件
    private View.OnClickListener topBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that AppUtils.isFastClick flags are dropped, so a quick double tap does not
            // toggle twice.
            if (AppUtils.isFastClick()) {
                return;
            }
            // The state and icon change only when a listener is set; without one the button does
            // nothing.
            if (toggleListener != null) {
                topBarShown = !topBarShown;
                if (topBarShown) {
                    topImage.setImageResource(R.drawable.ic_top_show_more_down);
                } else {
                    topImage.setImageResource(R.drawable.ic_top_show_more);
                }
                toggleListener.onToggle(topBarShown);
            }
        }
    };

    /**
     * Keeps the requested visibility so initViews can apply it if setTopBarVisible ran before the
     * views existed.
     */
    private boolean topBarVisible;

    public interface TopBarToggleListener {
        void onToggle(boolean isShown);
    }


    /**
     * Built with the default constructor, so messages run on the looper of the thread that created
     * the fragment; selectRecordAt posts here instead of touching the gallery directly.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by selectRecordAt with the target index in arg1.
                case 0:
                    gallery.setSelection(msg.arg1);
                    adapter.setCurrentItem(msg.arg1, true, hasLocalRecords());
                    break;
                case 1:// 手指离开2秒后结束触摸状态
                    synchronized (touchLock) {
                        isTouching = false;
                    }
                    break;
            }
        }
    };

    private float screenWidthDp;
    private float screenHeightDp;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews needs contentView, initData needs the views it finds, and initAnimations
        // targets gallery and thumbView, so these calls must keep this order.
        contentView = inflater.inflate(R.layout.fragment_record_by_file, container, false);
        initViews();
        initData();
        initAnimations();
        return contentView;
    }

    public void setViewVisible(boolean isShow) {
        // INVISIBLE rather than GONE keeps the strip's space in the layout.
        contentView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

    }

    public void setLoadStateListener(LoadStateListener listener) {
        this.loadStateListener = listener;
    }

    public void setControlListener(PlaybackControlListener listener) {
        this.controlListener = listener;
    }

    public void setPlaybackCallback(PlayBackCallback callback) {
        this.callback = callback;
    }

    public void setProgressListener(SquareProgressBar.ProgressListener l) {
        // Needs the adapter made in initData, so it only works after the content view exists.
        adapter.setSpeedPlayBtnListener(l);
    }

    public final void initViews() {
        gallery = contentView.findViewById(R.id.record_file_fg);
        // The fragment's onTouch uses these events to track whether the user is touching the
        // gallery.
        gallery.setOnTouchListener(this);
        thumbView = contentView.findViewById(R.id.thumb_by_time_it);
        topBgLayout = contentView.findViewById(R.id.ll_top_bg);
        topImage = contentView.findViewById(R.id.iv_top);
        // Only VISIBLE is applied here; setTopBarVisible handles later changes in both directions.
        if (topBarVisible) {
            topBgLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void initData() {
        // Registers this fragment for FunSDK results; the returned id tags every thumbnail and
        // delete request made here.
        sdkId = FunSDK.GetId(sdkId, this);
        // 数据提供者
        dataSource = new FileListManager(getActivity(), this);
        // 画廊适配者
        adapter = new PlaybackThumbnailAdapter(getActivity(), dataSource.fileList, gallery);
        // The adapter above was given dataSource.fileList, the same list that setRecordFiles
        // refills and clearRecords empties.
        adapter.setVisibleCount(screenWidth);
        adapter.setItemClickCallback(this);
        adapter.setExternalSelectedListener(this);
        gallery.setOnItemLongClickListener(this);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(0.5f);// 未选中透明度
        gallery.setCallbackDuringFling(false);// 快速滑动时，是否调用滑动监听器
        // 设置录像文件搜索模式
        setFileSearchMode(true);
        screenWidthDp = AppUtils.pxToDp(activity, AppUtils.getScreenWidth(activity));
        screenHeightDp = AppUtils.pxToDp(activity, AppUtils.getScreenHeight(activity));
        Log.d("VideoRecordFilePart", "initData: " + screenWidthDp);
        Log.d("VideoRecordFilePart", "initData: " + screenHeightDp);
        // On screens narrower than 680dp the gallery and the time thumbnail both shrink to 60dp
        // high, so the two flip faces stay the same size.
        if (screenWidthDp < 680.0F) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gallery.getLayoutParams();
            params.height = AppUtils.dpToPx(activity, 60.0F);
            gallery.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
            params2.height = AppUtils.dpToPx(activity, 60.0F);
            thumbView.setLayoutParams(params2);
        }

        // The bar background and its arrow icon toggle the same state.
        topBgLayout.setOnClickListener(topBarClickListener);
        topImage.setOnClickListener(topBarClickListener);
    }

    /**
     * Keeps the data source's auto refresh and the adapter's loading in step; initData turns both
     * on.
     */
    public final void setFileSearchMode(boolean isEnableSearch) {
        dataSource.setAutoRefresh(isEnableSearch);
        adapter.setLoadEnabled(isEnableSearch);
    }

    public void setDeviceFileSource(String name, int sourceType, boolean isLocal) {
        dataSource.deviceId = name;
        this.isLocalFile = isLocal;
        // Type 0 caps this device's image download queue at 20, type 1 caps the cloud clip
        // thumbnail queue at 20, and any other value changes neither.
        if (sourceType == 0) {
            FunSDK.SetDownRBImageQueueSize(name, 20);
        } else if (sourceType == 1) {
            CloudStorage.SetDownloadVideoClipThumbnailMaxQueue(20);
            //设置云存接口
        }
        adapter.setSourceMode(sourceType, isLocal);

        // Shows the cached snapshot for this device and current channel, scaled to 160x90dp, as
        // the first time thumbnail; for example device "abc" on channel 2 reads
        // cachePath/abc_2.jpg.
        Bitmap bitmap = AppUtils.loadBitmap(
                MyApplication.cachePath + File.separator + dataSource.deviceId + "_"
                        + DataCenter.getInstance().getCurrentChannel() + ".jpg",
                AppUtils.dpToPx(MyApplication.getInstance(), 160.0F),
                AppUtils.dpToPx(MyApplication.getInstance(), 90.0F));
        // A missing or recycled bitmap leaves the current image in place.
        if (!(bitmap == null || bitmap.isRecycled())) {
            thumbView.setImageBitmap(bitmap);
        }
    }

    public void setDataSourceIndex(int index) {
        if (null != dataSource) {
            // This channel is also used by requestThumbnail and passed to the adapter in onResult.
            dataSource.channel = index;
        }
    }

    /**
     * 按开始时间排序后设置录像文件列表
     */
    public void setRecordFiles(List<H264_DVR_FILE_DATA> list, boolean isSearch) {
        if (list != null && !list.isEmpty()) {
            // Sorts the caller's list in place by begin time, so the earliest file sits at index 0
            // and the latest at the end, which seekToLastRecord relies on.
            Collections.sort(list, new Comparator<H264_DVR_FILE_DATA>() {
                @Override
                public int compare(H264_DVR_FILE_DATA first, H264_DVR_FILE_DATA second) {
                    return first.st_3_beginTime.getTime().compareTo(second.st_3_beginTime.getTime());
                }
            });
        }
        // Clears and refills under the list's monitor and calls onResult inside it, with isSearch
        // as the success flag; a null or empty list ends in the no-record view.
        synchronized (dataSource.fileList) {
            dataSource.fileList.clear();
            if (list != null) {
                dataSource.fileList.addAll(list);
            }
            onResult(list, isSearch);
        }
    }

    public void clearRecords() {
        // Downloads are cleared before the list they refer to is emptied, then the adapter redraws
        // from the empty list.
        adapter.clearDownloads();
        dataSource.fileList.clear();
        dataSource.clearSelection();
        adapter.notifyDataSetChanged();
    }

    public void selectRecordAt(int hmsSeconds) {
        synchronized (touchLock) {
            if (!isTouching) {
                // seekFile maps the time to a file index; an index not below the gallery count is
                // ignored.
                int index = dataSource.seekFile(hmsSeconds);
                if (index < gallery.getCount()) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = index;
                    // The selection is handed to the UI handler rather than set on this thread.
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 查询某时间段内的所有录像文件
     */
    public void queryFiles(String deviceId, int channel, Date date, int sourceType) {
        dataSource.findFiles(deviceId, channel, date, 0, sourceType);
    }


    /**
     * 查询某时间段内的有指定属性的录像文件
     *
     * @param eventType 录像类型
     */
    public void queryFilesByType(String deviceId, int channel, Date date,
                                 int sourceType, int... eventType) {
        dataSource.findFilesByType(deviceId, channel, date, 0, sourceType, eventType);
    }

    public void setTopBarVisible(boolean isVisible) {
        topBarVisible = isVisible;
        if (topBgLayout != null) {
            topBgLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void seekToFile(String[] aryTime) {
        synchronized (touchLock) {
            if (!isTouching) {
                // Unlike selectRecordAt, this sets the selection directly on the calling thread.
                int closestIndex = dataSource.seekFileByTime(aryTime);
                gallery.setSelection(closestIndex);
                adapter.setCurrentItem(closestIndex, true, hasLocalRecords());
                // The title uses the first two strings and only the first two characters of the
                // third, so a third element "07.5" yields "07".
                if (aryTime != null) {
                    adapter.setItemTitle(closestIndex,
                            DateUtil.formatHmsFromStrings(aryTime[0], aryTime[1], aryTime[2].substring(0, 2)));
                }
            }
        }
    }

    public final boolean hasLocalRecords() {
        // False when no callback is set; the result is the third argument of every
        // adapter.setCurrentItem call here.
        return (null != callback) && callback.isSpeedAdjusted();
    }

    /**
     * Flips from the file gallery to the time thumbnail, as a scroll of the timeline starts.
     */
    public void showThumbView() {
        // Skipped with no records, a hidden gallery or a flip in progress. The thumbnail is hidden
        // first so it does not show behind the turning gallery; showGalleryAnim starts only from
        // hideGalleryAnim's end listener.
        if (hasRecords && gallery.getVisibility() == View.VISIBLE && !isFlipping) {
            thumbView.setVisibility(View.INVISIBLE);
            hideGalleryAnim.setTarget(gallery);
            showGalleryAnim.setTarget(thumbView);
            hideGalleryAnim.start();
            isFlipping = true;
        }
    }

    public void showTime(int time) {
        if (hasRecords) {
            // Same flip start as showThumbView, so the first time update of a scroll turns the
            // gallery over.
            if (gallery.getVisibility() == View.VISIBLE && !isFlipping) {// 开始翻转
                // 初始可见的View
                gallery.setVisibility(View.VISIBLE);
                thumbView.setVisibility(View.INVISIBLE);
                hideGalleryAnim.setTarget(gallery);
                showGalleryAnim.setTarget(thumbView);
                hideGalleryAnim.start();
                isFlipping = true;
            }
            int[] tmArr = new int[6];
            // ToTime unpacks the SDK time into tmArr; only indices 3 to 5 are read, as hours,
            // minutes and seconds, so 9, 5, 7 prints "09:05:07".
            FunSDK.ToTime(time, tmArr);
            long seconds = DateUtil.toSeconds(tmArr[3], tmArr[4], tmArr[5]);
            // Only times covered by a file request a thumbnail; gaps show the no-record text on
            // the plain background colour.
            boolean hasRecord = dataSource.hasMatchingFile(seconds);
            if (hasRecord) {
                thumbView.setText(String.format("%02d:%02d:%02d", tmArr[3], tmArr[4], tmArr[5]));
                requestThumbnail(time);
            } else {
                thumbView.setText(FunSDK.TS("NO_Record"));
                thumbView.setImageResource(R.color.thumbnail_bg_color);
            }
        }
    }

    /**
     * 选中最新的一条记录，会触发回调的时间检索
     */
    public final void seekToLastRecord() {
        synchronized (touchLock) {
            if (!isTouching && callback != null) {
                // Aims at the last entry, the latest file after setRecordFiles' sort; an empty
                // gallery gives -1 and returns.
                int lastPos = gallery.getCount() - 1;
                if (lastPos < 0) {
                    return;
                }
                gallery.setSelection(lastPos);
                adapter.setCurrentItem(lastPos, true,
                        hasLocalRecords());
                // 触发选中某一视频文件
                if (!dataSource.padWithNull) {
                    // No seek is reported when padWithNull is set.
                    int startTime = (int) (dataSource.fileList.get(lastPos).getLongStartTime());
                    callback.onFragmentSeek(PlayBackByFileFragment.this.getClass(),
                            startTime);
                }
            }
        }
    }

    @Override
    public void onItemSelectedCallback(View view, int position, boolean isSelected) {
        // Positions past the end of fileList are ignored.
        if (position < dataSource.fileList.size()) {
            // Mode 0 is playback, where selecting a file seeks to it; any other mode is
            // multi-select, where a click only toggles the item.
            if (adapter.getMode() == 0) {
                H264_DVR_FILE_DATA file = dataSource.fileList.get(position);
                // A null entry shows the loading state through the callback instead of seeking.
                if (file == null) {
                    setCallbackLoading(true);
                } else {
                    int count = dataSource.fileList.size();
                    if (isSelected) {
                        //当前选中文件的播放开始时间
                        int offsetTime = (int) dataSource.fileList.get(position).getLongStartTime();
                        // 触发调用选中某一视频文件
                        if (callback != null) {
                            // Seeks the player, then aligns the data source's current file to the
                            // same start time, then clears loading; without a callback none of
                            // this runs.
                            callback.onFragmentSeek(PlayBackByFileFragment.this.getClass(), offsetTime);
                            dataSource.seekFile(offsetTime);
                            setCallbackLoading(false);
                        }
                    }
                }
            } else {
                adapter.toggleSelection(position);
            }
        }
    }

    public final void setCallbackLoading(boolean isLoading) {
        if (callback != null) {
            // The loading flag is forwarded through onAudioChanged.
            callback.onAudioChanged(isLoading);
        }
    }

    public void clearAdapterSelection() {
        adapter.selectCurrent();
    }

    public void setAdapterEditMode(boolean selectOrCancelAll) {
        adapter.selectAll(selectOrCancelAll);
    }

    /**
     * Switches between mode 0, where unselected items are dimmed to half alpha, and mode 1, where
     * every item is opaque so selection marks can be seen.
     */
    public void updateSelectAlpha() {
        if (adapter.getMode() == 0) {
            gallery.setUnselectedAlpha(1.0F);// 未选中透明度
            adapter.setMode(1);
        } else {
            gallery.setUnselectedAlpha(0.5f);// 未选中透明度
            adapter.setMode(0);
        }
    }

    /** Redraws the file list (after its mode or selection changed). */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 0 picks playback mode; any other value picks mode 1.
     */
    public void setSelectAlpha(int selectMode) {
        if (selectMode == 0) {
            gallery.setUnselectedAlpha(0.5f);// 未选中透明度
            adapter.setMode(0);
        } else {
            gallery.setUnselectedAlpha(1.0F);// 未选中透明度
            adapter.setMode(1);
        }
    }

    /**
     * Name batches still waiting to be deleted; one is sent each time the previous delete
     * succeeds.
     */
    private ArrayList<String> deleteList;

    /**
     * 删除选中的所有文件
     */
    public void deleteSelectedFiles() {
        if (deleteList == null)
            deleteList = new ArrayList<>();

        // Builds ';'-terminated name lists of up to 50 files. Full batches wait in deleteList and
        // the rest is sent now, so with 120 selected files the 101st to 120th go first, then 1st
        // to 50th and 51st to 100th as each 6012 success arrives.
        List<Integer> selectedList = adapter.getSelectedPositions();
        StringBuffer files = new StringBuffer();

        for (int i = 0; i < selectedList.size(); i++) {
            int index = selectedList.get(i);
            H264_DVR_FILE_DATA file = dataSource.fileList.get(index);
            if (file != null) {
                // 每50个文件分一批删除
                if (i > 0 && i % 50 == 0) {
                    // Null entries never reach this check.
                    deleteList.add(files.toString());
                    files = new StringBuffer();
                }

                files.append(file.getFileName());
                files.append(";");
            }
        }
        if (files.length() > 0) {
            // Each send is paired with resumeSession, and the 6012 result releases it again.
            MpsClient.DeleteMediaFile(sdkId, dataSource.deviceId, "VIDEO", files.toString(), -1);
            ActivityTracker.resumeSession();
        }

        // Hides the bottom menu on whichever of the four playback activities hosts the fragment;
        // other hosts are left as they are.
        if (getActivity() instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).showBottomMenu(false);
        } else if (getActivity() instanceof SytaToActivity) {
            ((SytaToActivity) getActivity()).setBottomMenuVisible(false);
        } else if (getActivity() instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).showBottomMenu(false);
        } else if (getActivity() instanceof SytaToPortraitActivity) {
            ((SytaToPortraitActivity) getActivity()).setBottomMenuVisible(false);
        }

        // Toggles the mode, which takes the strip from multi-select back to playback.
        updateSelectAlpha();
    }

    /**
     * 下载选中的所有文件
     */
    public void downloadSelectedFiles() {
        // The shared download list is created if missing before any file goes to downloadFile.
        if (DataCenter.getInstance().getDownloadList() == null) {
            DataCenter.getInstance().setDownloadList(new ArrayList<>());
        }
        List<Integer> s = adapter.getSelectedPositions();
        if (dataSource == null || dataSource.fileList == null)
            return;
        int count = 0;
        // Each selected file gets a running number from 0 in selection order.
        for (Integer pos : s) {
            dataSource.downloadFile(count++, dataSource.fileList.get(pos), isLocalFile);
        }

        if (getActivity() instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).showBottomMenu(false);
        } else if (getActivity() instanceof SytaToActivity) {
            ((SytaToActivity) getActivity()).setBottomMenuVisible(false);
        } else if (getActivity() instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).showBottomMenu(false);
        } else if (getActivity() instanceof SytaToPortraitActivity) {
            ((SytaToPortraitActivity) getActivity()).setBottomMenuVisible(false);
        }

        // As after deleting, this toggles multi-select back to playback.
        updateSelectAlpha();
    }

    /**
     * Starts a download only when none is in flight. Otherwise the time is parked in
     * pendingPosition, overwriting any earlier waiting time, and the 5535 result asks for it
     * later.
     */
    public final boolean requestThumbnail(int time) {
        if (thumbRequestId == 0) {
            // Saved as cachePath/<time>.jpg, and a negative channel is clamped to 0.
            String name = MyApplication.cachePath + File.separator + time + ".jpg";
            int channel = dataSource != null ? dataSource.channel : DataCenter.getInstance().getCurrentChannel();
            thumbRequestId = FunSDK.DownloadRecordBImage(
                    sdkId, dataSource.deviceId, Math.max(0, channel), time, name, 0, 0);
            // True only when a request starts for a non-zero time; false for time 0 and for a
            // parked time.
            if (time != 0) {
                return true;
            }
        } else {
            pendingPosition = time;
        }
        return false;
    }

    public H264_DVR_FILE_DATA getCurrentFileData() {
        return dataSource.getSelectedFile();
    }

    public List<Integer> getSelectedPositions() {
        return adapter.getSelectedPositions();
    }

    public FileListManager getDataSource() {
        return dataSource;
    }

    /**
     * 从时间缩略图翻转回文件列表
     */
    public void showFileList() {
        // Reverses the flip: showThumbAnim turns the thumbnail away, and its end listener swaps
        // the views and starts hideThumbAnim on the gallery. Unlike showThumbView, this does not
        // check isFlipping.
        if (hasRecords) {
            thumbView.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.INVISIBLE);
            showThumbAnim.setTarget(thumbView);
            hideThumbAnim.setTarget(gallery);
            showThumbAnim.start();
        }
    }

    /**
     * Each flip has two halves, an out animation on the face being hidden and an in animation on
     * the face being shown, chained by the listeners below.
     */
    public final void initAnimations() {
        hideGalleryAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.right_out_animation);
        showGalleryAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.right_in_animation);
        showThumbAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.left_out_animation);
        hideThumbAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.left_in_animation);
        // 改变视角距离, 贴近屏幕
        float distance = 16000f;
        // A camera distance scaled by screen density keeps the 3D rotation far enough from the
        // viewer that the turning view is not distorted or clipped.
        float scale = getResources().getDisplayMetrics().density * distance;
        thumbView.setCameraDistance(scale);
        gallery.setCameraDistance(scale);
        hideGalleryAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps faces at the halfway point, then turns the thumbnail in; clearing
                // isFlipping here allows the next flip.
                gallery.setVisibility(View.INVISIBLE);
                thumbView.setVisibility(View.VISIBLE);
                showGalleryAnim.start();
                isFlipping = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        showThumbAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps back and turns the gallery in.
                gallery.setVisibility(View.VISIBLE);
                thumbView.setVisibility(View.INVISIBLE);
                hideThumbAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
    }

    @Override
    public void onResult(Object obj, boolean success) {
        // Reports true whatever success is, because a result did arrive. Failures come through
        // onSearchError.
        if (loadStateListener != null) {
            loadStateListener.onLoadStateChanged(true);
        }

        // Once detached, no views are touched; only the event for the activity is posted.
        if (isDetachedOrDestroyed()) {
            EventBus.getDefault().post(new SdCardCloudEvent(false));
            return;
        }
        // A non-empty list shows the gallery from its first item with no selection; null or empty
        // shows the no-record state.
        boolean flag = obj != null && ((List<?>) obj).size() > 0;

        if (flag) {
            hasRecords = true;
            thumbView.setVisibility(View.INVISIBLE);
            gallery.setVisibility(View.VISIBLE);
            adapter.setDevice(dataSource.deviceId, dataSource.channel);
            adapter.onPositionChanged(0);
            dataSource.clearSelection();
            // Auto-selects only when the result counts as success and the callback supports it:
            // shouldSearch picks the latest file, otherwise isDateFound seeks to the first file's
            // start, or 0 if it can't be read.
            if (success && callback != null && callback.isSupported()) {
                if (callback.shouldSearch()) {
                    seekToLastRecord();
                } else if (callback.isDateFound()) {
                    int startTime = 0;
                    try {
                        if (null != dataSource && null != dataSource.fileList) {
                            if (dataSource.fileList.size() > 0) {
                                startTime = (int) (dataSource.fileList.get(0).getLongStartTime());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 触发时间检索
                    callback.onFragmentSeek(PlayBackByFileFragment.this.getClass(), startTime);
                }
                EventBus.getDefault().post(new SdCardCloudEvent(true));// 通知activity走哪种检索录像file方式
            } else {
                EventBus.getDefault().post(new SdCardCloudEvent(false));// 可以清除activity上的loading......
            }
        } else {
            showNoRecord();
        }

    }

    public void showNoRecord() {
        Log.d("zyy------", "无录像显示");
        // Clearing hasRecords stops later flips from hiding the no-record thumbnail.
        hasRecords = false;
        thumbView.setVisibility(View.VISIBLE);
        gallery.setVisibility(View.INVISIBLE);
        EventBus.getDefault().post(new SdCardCloudEvent(false));
        thumbView.setText(FunSDK.TS("NO_Record"));
        thumbView.setImageResource(R.color.thumbnail_bg_color);
        thumbView.invalidate();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchError(Message msg, MsgContent msgContent) {
        if (loadStateListener != null) {
            loadStateListener.onLoadStateChanged(false);
        }
        if (isDetachedOrDestroyed()) {
            EventBus.getDefault().post(new SdCardCloudEvent(false));
            return;
        }

        // && binds tighter than ||, so no record shows for a non-null empty list, or for error
        // -400010 whatever the list holds; otherwise the files already loaded stay on screen.
        if (dataSource.fileList != null && dataSource.fileList.size() == 0
                || (msg.arg1 == -400010)) { // 无录像错误码
            showNoRecord();
        } else {
            hasRecords = true;
            thumbView.setVisibility(View.INVISIBLE);
            gallery.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new SdCardCloudEvent(true));
        }
    }

    /**
     * 单项被选择
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * 项目没有选择时
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                // Drops any pending release, so a new press within two seconds of the last lift
                // keeps isTouching set.
                uiHandler.removeMessages(1);
                synchronized (touchLock) {
                    isTouching = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL: // 取消
            case MotionEvent.ACTION_UP: // 离开
                // Restarts the two-second timer on each lift or cancel; lifting at 0s and again at
                // 1.5s ends touching at 3.5s.
                uiHandler.removeMessages(1);
                Message msg = Message.obtain();
                msg.what = 1;
                uiHandler.sendMessageDelayed(msg, 2000L);
                break;
        }
        // False lets the gallery still get the event for scrolling and selection.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending selections and touch releases so none runs after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        // Cancels any thumbnail download still in flight before unregistering.
        if (thumbRequestId != 0) {
            FunSDK.CancelDownloadRecordImage(dataSource.deviceId,
                    thumbRequestId);
            thumbRequestId = 0;
        }
        if (null != adapter) {
            adapter.unregisterUser();
        }
        // After this, FunSDK results under sdkId no longer reach the fragment.
        FunSDK.UnRegUser(sdkId);
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        switch (msg.what) {
            // A finished thumbnail download; msgContent.str is read as the saved image path, and
            // results that arrive with no request recorded are ignored.
            case 5535:
                if (thumbView != null && thumbRequestId != 0) {
                    Bitmap bmp = AppUtils.loadBitmap(msgContent.str,
                            AppUtils.dpToPx(MyApplication.getInstance(), 160.0F),
                            AppUtils.dpToPx(MyApplication.getInstance(), 90.0F));
                    if (!(bmp == null || bmp.isRecycled())) {
                        thumbView.setImageBitmap(bmp);
                    }
                    // The id is cleared before requestThumbnail, which would otherwise park the
                    // waiting time again.
                    thumbRequestId = 0;
                    // 有挂起的等待，则再次发起请求
                    if (pendingPosition != 0) {
                        requestThumbnail(pendingPosition);
                        pendingPosition = 0;
                    }
                }
                break;
            case 6012:
                // Media file delete callback
                ActivityTracker.releaseSession();
                // A negative arg1 means this batch failed: the queued batches are dropped and a
                // failure toast shown.
                if (msg.arg1 < 0) {
                    if (deleteList != null)
                        deleteList.clear();
                    if (getContext() != null)
                        Toast.makeText(getContext(), FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                }
                else if (deleteList != null && !deleteList.isEmpty()){
                    // On success, the next queued batch is sent and removed from the queue.
                    MpsClient.DeleteMediaFile(sdkId, dataSource.deviceId, "VIDEO", deleteList.get(0).toString(), -1);
                    ActivityTracker.resumeSession();
                    deleteList.remove(0);
                }
                else {
                    if (getContext() != null) {
                        // The success toast and refresh come only after the last batch.
                        Toast.makeText(getContext(), FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
                    }
                    if (controlListener != null) {
                        controlListener.onRefresh(true);
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A long press in playback mode shows the bottom menu and enters multi-select; in any
        // other mode it hides the menu and returns to playback.
        boolean enable = adapter.getMode() == 0;
        Activity activity = this.activity;
        if (activity instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity())
                    .showBottomMenu(enable);
        } else if (activity instanceof SytaToActivity) {
            ((SytaToActivity) getActivity()).setBottomMenuVisible(enable);
        } else if (activity instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).showBottomMenu(enable);
        } else if (activity instanceof SytaToPortraitActivity) {
            ((SytaToPortraitActivity) getActivity()).setBottomMenuVisible(enable);
        }
        updateSelectAlpha();
        // The long click is not consumed.
        return false;
    }

}
