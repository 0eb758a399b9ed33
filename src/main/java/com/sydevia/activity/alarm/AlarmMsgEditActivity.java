/*
 * Shows a device's alarm picture and video messages in a selectable list where the user can select
 * items, delete them, share one of them or upload them to cloud storage. The first list comes from
 * DataCenter and is wrapped one-to-one into AlarmPicVideoInfoVoBean items whose isSelect flag
 * holds the selection; positions in itemBeans are the keys the presenter gets for delete and
 * upload. AlarmMsgEditPresenter does searching, paging, deleting and media lookup, and reports
 * back through refreshList, onDeleteFinished and the other view methods. Download progress arrives
 * as EventBus DownloadEvents, which finish a pending video share. onDataLoaded must run initViews
 * before initData, because initData fills the title bar and hides buttons that initViews looks up.
 */
package com.sydevia.activity.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Response;

import app.download.DownloadManager;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;
import cloud.DeviceCapabilityManager;
import contract.AlarmMsgEditView;
import push.AlarmImageLoader;
import sdk.FunSdkListener;
import download.DownloadEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.presenter.AlarmMsgEditPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.LoadMoreViewProvider;
import com.sydevia.widget.MyEmptyView;

import alarm.AlarmMsgAdapter;

import api.CampaignApi;
import api.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's item listener, the view the presenter drives and an SDK listener whose
 * callbacks here do nothing.
 */
public class AlarmMsgEditActivity extends DeviceBaseActivity implements AlarmMsgAdapter.AlarmItemListener, AlarmMsgEditView, FunSdkListener {

    /**
     * Handle returned by FunSDK.RegUser in initData and passed back to FunSDK.UnRegUser in
     * onDestroy.
     */
    public int registerId;

    public XTitleBar titleBar;

    public RecyclerView recyclerView;

    public RelativeLayout bottomBar;

    public AlarmMsgAdapter adapter;

    public ButtonCheck selectButton;

    public ButtonCheck shareCloudButton;

    public ButtonCheck deleteButton;

    public ButtonCheck shareButton;

    /**
     * Read from the intent, -1 when absent; only the values 2 and 3 change showEmptyView, which
     * then offers the buy button.
     */
    public int cloudState;

    public String devId;

    public int channelId;

    public String searchType;

    public MyEmptyView emptyView;

    /**
     * Raw alarm list; replaced by presenter.loadAlarms in refreshList and pruned in
     * onDeleteFinished, and posted on EventBus after each of those changes.
     */
    public List<AlarmPicVideoInfo> alarmInfos = new ArrayList<>();

    /**
     * Wrappers kept in the same order as alarmInfos, one per entry, carrying the isSelect flag;
     * their positions are the keys of getSelectedInfoMap.
     */
    public List<AlarmPicVideoInfoVoBean> itemBeans = new ArrayList<>();

    /**
     * Only assigned in onDeleteFinished, from the selection at the moment the delete result
     * arrives.
     */
    public HashMap<Integer, AlarmPicVideoInfo> selectedInfos = new HashMap<>();

    /**
     * Flipped by toggleSelectAll and copied into every bean rebuilt by refreshList; deselecting
     * any single item sets it back to false.
     */
    public boolean selectAll;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Copy of presenter.isSearchFinished taken in refreshList, checked again by
     * updateLoadMoreState.
     */
    public boolean isListEnd;

    public Calendar startTime;

    public Calendar endTime;

    /**
     * The day that a pull-to-refresh passes to presenter.checkServiceSupport.
     */
    public Calendar searchTime;//搜索的某一天的时间

    /**
     * Set when a video share must wait for a download or device search; handleDownloadState
     * consumes it on state 3 to share the file, and showSearchFailed clears it.
     */
    public boolean pendingDownload;

    /**
     * Tells the loadPicture callback to share the image instead of opening the preview; reset
     * inside that callback.
     */
    public boolean pendingImageShare;

    /**
     * Time of the last cloud info request; loadCloudInfo skips calls within 1000 ms of it.
     */
    public long lastCheckTime = 0;

    /**
     * first marks the guard as set and second is the time it was set; onDeleteFinished sets it so
     * scroll events for the next 1000 ms do not ask for more alarms. The flag is never set back to
     * false here, so afterwards only the elapsed time decides.
     */
    public Pair<Boolean, Long> loadMoreGuard = new Pair<>(false, 0L);

    public AlarmMsgEditPresenter presenter;

    /**
     * Entry point once the base activity has its data; the three init steps must keep this order.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.acitvity_alarm_msg_edit_layout);

        initViews();

        initData();

        initListeners();
    }

    /**
     * Looks up the views and wires click and refresh handlers; the empty view starts hidden until
     * initData decides.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.alarm_msg_edit_title);
        recyclerView = findViewById(R.id.rl_alarm_msg);
        bottomBar = findViewById(R.id.media_edit_bottom);
        selectButton = findViewById(R.id.edit_select);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        emptyView = findViewById(R.id.myEmptyView);
        emptyView.setVisibility(View.GONE);
        // Empty view button opens the cloud purchase web page, choosing the new or old web
        // activity; only the new one reports a tracking event.
        emptyView.setBtnClick("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;

                if (AppUtils.isNewCloudWeb()) {
                    new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_ALARMMSGEDIT).report();
                    intent = new Intent(getContext(), CloudWebActivity.class);
                } else {
                    intent = new Intent(getContext(), OldCloudWebActivity.class);
                }

                intent.putExtra("devId", getScreenDevId());

                intent.putExtra("goodsType", "xmc.css");

                // Channel extras are added only for a recognised IPC version or a device with
                // several channels, so the page can target the channel.
                if (DeviceUtils.isKnownType(DataCenter.getInstance().getIpcVersion()) ||
                        DeviceUtils.hasMultipleChannels(AlarmMsgEditActivity.this, devId)) {

                    intent.putExtra("isNvr", true);//通道设备

                    intent.putExtra("chnId", channelId);//通道号
                }
                startActivity(intent);

            }
        });
        // Every bottom-bar handler returns false after doing its own work.
        selectButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                toggleSelectAll();
                return false;
            }
        });

        shareCloudButton = findViewById(R.id.edit_shareCloud);
        shareCloudButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                shareSelectedToCloud();
                return false;
            }
        });
        deleteButton = findViewById(R.id.edit_delete);
        deleteButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                // Delete asks for confirmation only when something is selected; otherwise a toast
                // explains there is nothing to delete.
                if (hasSelection()) {
                    CommonDialogs.showConfirmCancelDialog(AlarmMsgEditActivity.this,
                            FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteSelectedInfos();
                                }
                            }, null);
                } else {
                    ToastUtils.showToast(FunSDK.TS("No_Object_Can_Be_Deleted"));
                }
                return false;
            }
        });
        // Delete is shown only when DataCenter allows deleting alarms for the current device.
        deleteButton.setVisibility(DataCenter.getInstance().canDeleteAlarm(getScreenDevId()) ? View.VISIBLE : View.GONE);

        shareButton = findViewById(R.id.edit_share);
        shareButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                shareSelected();
                return false;
            }
        });

        // presenter is null when the activity opened with no alarms, so the spinner is stopped at
        // once instead of starting a check.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    refreshLayout.setRefreshing(true);
                    presenter.checkServiceSupport(searchTime);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // One second after setup, forces a relayout of the list, but only when it is not
        // scrolling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && AlarmMsgEditActivity.this != null
                        && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.requestLayout();
                }
            }
        }, 1000);
    }

    /**
     * Reads the launch parameters, builds the first list and, when there is data, creates the
     * presenter and adapter.
     */
    public final void initData() {
        registerId = FunSDK.RegUser(this);

        cloudState = getIntent().getIntExtra("cloudState", -1); //默认状态

        boolean isSearchOver = false;
        int searchPage = 0;
        // Search window, paging position and whether the search already finished are handed over
        // by the launching screen.
        if (getIntent() != null) {
            startTime = (Calendar) getIntent().getSerializableExtra("startTime");
            endTime = (Calendar) getIntent().getSerializableExtra("endTime");
            searchTime = (Calendar) getIntent().getSerializableExtra("searchTime");
            isSearchOver = getIntent().getBooleanExtra("isSearchOver", false);
            searchPage = getIntent().getIntExtra("searchPage", 0);
        }

        // Uses the device's stored name when DataCenter knows the device, otherwise a default name
        // built from the id.
        if (DataCenter.getInstance().getDevice(getScreenDevId()) != null) {
            titleBar.setTitleText(DataCenter.getInstance().getDevice(getScreenDevId()).getDevName());
        } else {
            titleBar.setTitleText(AppUtils.getDefaultDevName(getScreenDevId()));
        }

        devId = getIntent().getStringExtra("devId");
        channelId = getIntent().getIntExtra("chnId", -1);
        searchType = getIntent().getStringExtra("searchType");



        // With an empty or missing list only the empty view is shown: no presenter, adapter or
        // EventBus registration is created in that case, and later code checks presenter or
        // adapter for null where it can be reached.
        alarmInfos = DataCenter.getInstance().getAlarmPicVideoInfos();
        if (alarmInfos == null || alarmInfos.isEmpty()) {
            showEmptyView();
        } else {
            for (AlarmPicVideoInfo info : alarmInfos) {
                AlarmPicVideoInfoVoBean infoVoBean = new AlarmPicVideoInfoVoBean();
                infoVoBean.alarmPicVideoInfo = info;
                itemBeans.add(infoVoBean);
            }

            // Presenter receives the same list object as alarmInfos plus the search state, so it
            // can continue paging where the previous screen stopped.
            presenter = new AlarmMsgEditPresenter(this);
            presenter.setChannel(channelId);
            presenter.setDeviceSn(this.devId);
            presenter.setPicVideoInfos(alarmInfos);
            presenter.setAlarmGroups(DataCenter.getInstance().getAlarmGroups());
            presenter.setSearchStartTime(startTime);
            presenter.setSearchEndTime(endTime);
            presenter.setSearchFinished(isSearchOver);
            presenter.setPageNum(searchPage);
            presenter.setLabelFilter(getIntent().getStringExtra("labels"));

            adapter = new AlarmMsgAdapter(recyclerView, this);
            // The load-more module calls updateLoadMoreState, which only marks loading complete or
            // ended; actual fetching is started by the scroll listener.
            adapter.getLoadMoreModule().setOnLoadMoreListener(this::updateLoadMoreState); //加载更多接口监听
            // Load-more does not fire when the items do not fill the screen.
            adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
            adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreViewProvider());
            adapter.setItems(itemBeans);
            // The list always runs in select mode, so tapping an item toggles its selection
            // through onItemClicked.
            adapter.setSelectMode(true);
            adapter.setListener(this); //点击事件

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Hidden up front when DataCenter reports no cloud sharing; loadCloudInfo may hide or
            // show it again later.
            if (!DataCenter.getInstance().isShareCloudSupported(this)) {
                shareCloudButton.setVisibility(View.GONE);
            }

            EventBus.getDefault().register(this);

        }

        // Returns at once when no presenter was created above.
        loadCloudInfo();
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // Each scroll event, unless the delete guard is still within its 1000 ms, asks the
        // presenter for more alarms from the first visible position while its search is not
        // finished.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) AlarmMsgEditActivity.this.recyclerView.getLayoutManager();
                if (loadMoreGuard.first && (System.currentTimeMillis() - loadMoreGuard.second) <= 1000) {
                    return;
                }
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!presenter.isSearchFinished()) {//没有加载完毕
                    presenter.loadMoreAlarms(firstVisibleItemPosition);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void refreshList(boolean ready) {
        refreshLayout.setRefreshing(false);
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = lm.findFirstVisibleItemPosition();
        // An empty searchType becomes null, meaning no type filter; the list is limited to
        // channelId.
        alarmInfos = presenter.loadAlarms(StringUtils.isStringNULL(searchType) ? null : searchType, channelId, false);

        isListEnd = presenter.isSearchFinished();
        // Lets other EventBus subscribers see the new list.
        EventBus.getDefault().post(alarmInfos);
        itemBeans.clear();
        // New beans inherit selectAll, so with select-all on, newly loaded items arrive selected
        // too.
        if (alarmInfos == null || alarmInfos.size() == 0) {
            showEmptyView();
        } else {
            for (AlarmPicVideoInfo info : alarmInfos) {
                AlarmPicVideoInfoVoBean infoVoBean = new AlarmPicVideoInfoVoBean();
                infoVoBean.alarmPicVideoInfo = info;
                infoVoBean.isSelect = selectAll;
                itemBeans.add(infoVoBean);
            }
            hideEmptyView();

            // Marks load-more as ended once the presenter reports the search finished, so the
            // footer stops offering more.
            if (!isListEnd) {
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
        adapter.setItems(itemBeans);
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public AlarmPicVideoInfo getFirstSelectedInfo() {
        return getSelectedInfos().get(0);
    }

    @Override
    public void updateLoadMoreState() {
        if (!isListEnd && !presenter.isSearchFinished()) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * 删除界面选择的列表
     */
    public final void deleteSelectedInfos() {
        // Sends the index map to the presenter; onDeleteFinished later rebuilds the map from
        // itemBeans, so the selection has to stay the same until then.
        presenter.selectPicVideos(getSelectedInfoMap());
    }

    /**
     * 点击全选按钮要执行的方法
     */
    public final void toggleSelectAll() {
        //全选状态反置
        selectAll = !selectAll;

        // Applies the new state to every bean, then rebinds the whole list.
        for (int i = 0; i < itemBeans.size(); i++) {
            itemBeans.get(i).isSelect = selectAll;
        }

        // adapter is null when the activity started empty.
        if (adapter != null) {
            adapter.setItems(itemBeans);
        }
    }

    /**
     * 返回所有选择的表项
     */
    public final List<AlarmPicVideoInfo> getSelectedInfos() {
        // Keeps list order, so index 0 is the topmost selected item, which shareSelected and
        // receiveEventBusDownloadInfo rely on.
        List<AlarmPicVideoInfo> infoList = new ArrayList<>();
        for (AlarmPicVideoInfoVoBean info : itemBeans) {
            if (info.isSelect) {
                infoList.add(info.alarmPicVideoInfo);
            }
        }
        return infoList;
    }

    /**
     * 返回所有选择的表项
     *
     * @return 哈希表，key是'索引'，value是'对应的数据'
     */
    public final HashMap<Integer, AlarmPicVideoInfo> getSelectedInfoMap() {
        // Keys are positions in itemBeans; with five beans and positions 1 and 3 selected the map
        // is {1 to info1, 3 to info3}.
        HashMap<Integer, AlarmPicVideoInfo> map = new HashMap<>();
        for (int i = 0; i < itemBeans.size(); i++) {
            if (itemBeans.get(i).isSelect) {
                map.put(i, itemBeans.get(i).alarmPicVideoInfo);
            }
        }
        return map;
    }

    @Override
    public void onItemClicked(int position, View v) {
        // Ignores positions past the data, such as the load-more footer.
        if (position >= itemBeans.size()) {
            return;
        }
        itemBeans.get(position).isSelect = !itemBeans.get(position).isSelect;
        // Deselecting any item drops selectAll, but selecting every item by hand does not set it.
        if (!itemBeans.get(position).isSelect) {
            selectAll = false;
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void setLoading(boolean loading) {
        // Shows or dismisses the base activity's progress bar.
        if (loading) {
            getBarHelper().show();
        } else {
            getBarHelper().dismiss();
        }
    }

    @Override
    public void showDownloading() {
        getBarHelper().show(FunSDK.TS("Downloading") + " ...");
    }

    @Override
    public void onPlaybackOpened() {
        //空函数
    }

    /**
     * Sharing works on exactly one item; with several selected, the dialog's confirm clears every
     * selection so the user can pick a single one.
     */
    public final void shareSelected() {
        if (!hasSelection()) {
            Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (getSelectedInfos().size() == 1) { //仅分享一个
            shareSingleItem(getSelectedInfos().get(0));
        } else {
            CommonDialogs.showConfirmCancelDialog(AlarmMsgEditActivity.this,
                    FunSDK.TS("TR_Share_Select_Single_File_Tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectAll = false;
                            for (int i = 0; i < itemBeans.size(); i++) {
                                itemBeans.get(i).isSelect = false;
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, null);
        }
    }

    /**
     * Chooses a route by event type: low-battery messages have no media, time album events
     * download an MP4 from a URL, video alarms use a local file or a device search, and anything
     * else shares the picture.
     */
    public final void shareSingleItem(AlarmPicVideoInfo info) {
        if (info == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {//低电压的消息默认不处理
            Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
            return;
        }
        // For time album events the file name comes from FileNameUtils with the false flag, under
        // the device's media folder; if it exists it is shared at once.
        if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeAlbum")
                || StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeMicrocosm")) {
            String path = MyApplication.getMediaSubDir(devId) + File.separator + FileNameUtils.getAlarmFileName(devId, info.getAlarmInfo(), false);
            boolean isExists = FileUtils.exists(path);
            if (isExists) {
                ShareUtils.getInstance(this).shareVideo(path);
            } else {
                setLoading(true);
                pendingDownload = true;
                // The download URL is the videoUrl field parsed from the alarm's extInfo;
                // parseVideoUrl returns null when that field cannot be read.
                String downLoadPath = parseVideoUrl(info.getAlarmInfo().getExtInfo()); //视频下载地址
                String mp4Name = FileNameUtils.getAlarmFileName(devId, info.getAlarmInfo(), false);
                DownloadManager.INSTANCE.startDownload(info.getAlarmInfo().getId(),
                        "video", mp4Name, MyApplication.getMediaSubDir(devId), 1, downLoadPath, false, getDeviceActivity());
                // Stores the target path so that handleDownloadState shares it when the download
                // reports state 3.
                presenter.setLocalPath(path);
            }
        } else if (info.isHaveVideo() && DataCenter.getInstance().canPlayAlarmVideo(presenter.getDeviceSn())) {
            boolean has = presenter.isLocalFileReady(info); //本地是否存在
            if (has) {
                String path = presenter.getLocalPath();
                if (path != null) {
                    ShareUtils.getInstance(this).shareVideo(path);
                }
            } else {
                setLoading(true);
                pendingDownload = true;
                // Searching the device needs an alarm time and a non-negative channel; any missing
                // piece ends in showSearchFailed.
                if (info.getAlarmInfo() != null && info.getAlarmTime() != null) {
                    String time = info.getAlarmTime();
                    if (time != null) {
                        int channel = info.getAlarmInfo().getChannel();
                        if (channel >= 0) {
                            presenter.searchMediaByTime(time, getScreenDevId(), channel);
                        } else {
                            showSearchFailed();
                        }
                    } else {
                        showSearchFailed();
                    }
                } else {
                    showSearchFailed();
                }
            }
        } else {
            // Marks the share before loading so the callback shares the picture instead of
            // previewing it.
            pendingImageShare = true;
            loadPicture(info);
        }
    }

    /**
     * Drops the pending video share and tells the user no video was found.
     */
    public void showSearchFailed() {
        pendingDownload = false;
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    public final boolean hasSelection() {
        for (AlarmPicVideoInfoVoBean infoVoBean : itemBeans) {
            if (infoVoBean.isSelect) {
                return true;
            }
        }
        return false;
    }

    /**
     * State 3 ends a wait: the progress bar is dismissed and a pending share sends the presenter's
     * local path; state 7 dismisses it and shows a failure toast; state 2 and any other state
     * change nothing visible.
     */
    public void handleDownloadState(String path, int state) {
        switch (state) {
            case 2: {
                StringUtils.contrast(path, presenter.getTempPath());
                break;
            }
            case 3: {
                StringUtils.contrast(path, presenter.getTempPath());
                setLoading(false);
                if (pendingDownload) {
                    pendingDownload = false;
                    String loadMp4Path = presenter.getLocalPath();
                    if (loadMp4Path != null) {
                        ShareUtils.getInstance(this).shareVideo(loadMp4Path);
                    }
                }
                break;
            }
            case 7: {
                setLoading(false);
                Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FunSDK.UnRegUser(registerId);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for every DownloadEvent, tracking only the first selected item;
     * nothing happens when no item is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent event) {
        AlarmInfo alarmInfo = null;
        if (getSelectedInfos() != null && !getSelectedInfos().isEmpty()) {
            alarmInfo = getSelectedInfos().get(0).getAlarmInfo();
        }
        if (alarmInfo != null) { //有数据
            // Path built with the true flag of FileNameUtils; only an event for that exact path
            // updates the item's state, progress and, on state 3, completion time.
            String path = MyApplication.getMediaSubDir(presenter.getDeviceSn()) + File.separator + FileNameUtils.getAlarmFileName(presenter.getDeviceSn(), alarmInfo, true);
            if(StringUtils.contrast(event.getPath(), path)) {
                alarmInfo.setDownloadState(event.getState());
                alarmInfo.setDownloadProgress(event.getProgress());
                if (event.getState() == 3) {
                    alarmInfo.setDownloadCompleteTime(System.currentTimeMillis());
                    adapter.notifyDataSetChanged();
                }
            }
            // Called for every event while something is selected, whether or not its path matched
            // above.
            handleDownloadState(event.getPath(), event.getState());
        }
    }

    /**
     * 消息中的视频链接
     *
     * @param extInfo 扩展信息
     * @return 服务器链接
     */
    public final String parseVideoUrl(String extInfo) {
        if (!StringUtils.isStringNULL(extInfo)) {
            try {
                JSONObject json = (JSONObject) JSON.parse(extInfo);
                return json.getString("videoUrl");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Asks the cloud service for the user's cloud info and sets the share-to-cloud button's
     * visibility; needs a presenter with a device serial.
     */
    public final void loadCloudInfo() {
        if (presenter == null || presenter.getDeviceSn() == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        //时间间隔1秒调用一次
        if (currentTime - lastCheckTime <= 1000) {
            return;
        }

        // With the cloud disk switch off the button is hidden and no request is made, and
        // lastCheckTime is left unchanged.
        if (!CloudMemberData.isCloudDiskSwitchOn()) {
            if (shareCloudButton != null) shareCloudButton.setVisibility(View.GONE);
            return;
        }

        lastCheckTime = System.currentTimeMillis();

        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataCenter.getUserId());
        // The request runs asynchronously; the callbacks only touch shareCloudButton, which is
        // checked for null.
        campaignApi.queryCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onFailure(String error) {
                if (shareCloudButton != null) shareCloudButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> result) {
                BaseResponse<CloudInfo> cloudResponse = result.body();
                if (cloudResponse != null && cloudResponse.getData() != null) {
                    // Stores the cloud info in the shared CloudMemberData field; the button is
                    // shown only if the device's config reports xmc.service.support, otherwise
                    // hidden.
                    CloudMemberData.cloudInfo = cloudResponse.getData();
                    boolean enable = false;
                    if (presenter != null && presenter.getDeviceSn() != null) {
                        enable = DeviceCapabilityManager.getInstance().queryConfigSupport(getContext(), presenter.getDeviceSn(), "xmc.service.support", false, null);
                    }
                    if (shareCloudButton != null && enable) {
                        shareCloudButton.setVisibility(View.VISIBLE);
                    } else if (shareCloudButton != null) {
                        shareCloudButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Fetches the alarm picture through the adapter's thumbnail loader and either shares or
     * previews it, depending on pendingImageShare.
     */
    public final void loadPicture(AlarmPicVideoInfo picVideoInfo) {
        setLoading(true);
        adapter.requestThumb(picVideoInfo, new AlarmImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(boolean success, String path, Bitmap bitmap, int progress, int fileLen) {
                setLoading(false);
                if (pendingImageShare) { //需要分享
                    pendingImageShare = false;
                    if (path != null) { //本地存在
                        ShareUtils.getInstance(AlarmMsgEditActivity.this).shareImage(path);
                    } else {
                        Toast.makeText(AlarmMsgEditActivity.this, FunSDK.TS("No_Picture"),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Preview needs a decoded bitmap and opens the local image screen with the
                    // returned path.
                    if (bitmap != null ) { //预览
                        Intent intent = new Intent(AlarmMsgEditActivity.this, LocalImageShowActivity.class);
                        intent.putExtra("iamgePath", path);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AlarmMsgEditActivity.this, FunSDK.TS("No_Picture"),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.edit_select) {
            toggleSelectAll();
        }
    }

    @Override
    public void onStrangerLabelRemoved(int position) {
        //空函数
    }

    @Override
    public void onStrangerLabelAdded(int position) {
        //空函数
    }

    @Override
    public void onResumeCallback() {
        onResume();
    }

    @Override
    public void onDeleteFinished(boolean success) {
        if (success) {
            selectedInfos = getSelectedInfoMap();
            if (selectedInfos == null) {
                return;
            }
            if (alarmInfos == null) {
                return;
            }
            Collection<AlarmPicVideoInfo> alarmInfoCollection = selectedInfos.values();
            itemBeans.clear();
            // removeAll compares entries with equals on AlarmPicVideoInfo and removes every
            // matching entry.
            alarmInfos.removeAll(alarmInfoCollection);
            for (AlarmPicVideoInfo info : alarmInfos) {
                AlarmPicVideoInfoVoBean infoVoBean = new AlarmPicVideoInfoVoBean();
                infoVoBean.isSelect = false;
                infoVoBean.alarmPicVideoInfo = info;
                itemBeans.add(infoVoBean);
            }
            adapter.setItems(itemBeans);
            adapter.notifyDataSetChanged();
            // An empty list triggers a new service check for endTime and shows the empty view in
            // state 1.
            if (itemBeans.size() == 0) {
                presenter.checkServiceSupport(endTime);
                emptyView.setState(1);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // Starts the guard so the scroll caused by rebinding does not load more straight
                // away, and marks load-more as ended.
                loadMoreGuard = new Pair<>(true, System.currentTimeMillis());
                adapter.getLoadMoreModule().loadMoreEnd();
            }
            Toast.makeText(AlarmMsgEditActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();

            EventBus.getDefault().post(alarmInfos);
        }
    }

    /**
     * Hides the list and bottom bar; cloudState 2 or 3 shows the buy button and a buy-cloud
     * message, any other value a no-alarms message with a different image.
     */
    public final void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(2);
        emptyView.setEmptyImage(2131231576);
        recyclerView.setVisibility(View.GONE);
        emptyView.setBtnText(FunSDK.TS("TR_Buy"));
        emptyView.setBtnClickVisible(cloudState == 2 || cloudState == 3);
        if (cloudState == 2 || cloudState == 3) {
            emptyView.setEmptyText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
        } else {
            emptyView.setEmptyText(FunSDK.TS("TR_No_Alarm_msg"));
            emptyView.setEmptyImage(2131231570);
        }
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Reverses showEmptyView, putting the empty view back to state 0 and showing the list and
     * bottom bar.
     */
    public final void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        emptyView.setState(0);
        recyclerView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Needs at least one selected item; the presenter receives the position-keyed selection map
     * for the upload.
     */
    public final void shareSelectedToCloud() {
        if (!hasSelection()) {
            Toast.makeText(this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
            return;
        }
        new HashMap<>();
        HashMap<Integer, AlarmPicVideoInfo> map = getSelectedInfoMap();

        presenter.uploadSelected(this, map);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onSdkStart() {
        //空函数
    }

    @Override
    public void onSdkStop() {
        //空函数
    }

    @Override
    public void onSdkStatus(boolean success, int statusCode) {
        //空函数
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DeviceBaseActivity getDeviceActivity() {
        return this;
    }
}
