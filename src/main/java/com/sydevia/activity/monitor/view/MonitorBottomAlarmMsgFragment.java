/*
 * Shows a device's alarm messages as a day-based list under the live monitor, and passes a tapped
 * alarm to the hosting MonitorActivity or WbsMonitorActivity for playback, a picture or a status
 * display. AlarmPicVideoShowPresenter runs the searches and calls back into onSearchFinished. That
 * method refills alarmInfos, wraps each entry in itemBeans and hands both to AlarmMsgAdapter;
 * searchWithType and the EventBus list handler rebuild the same pair. createContentView finds the
 * views, but initAll wires the helpers and listeners only once the view exists and the page is
 * visible, and the click handlers depend on that setup. Cloud state from DeviceCapabilityManager
 * drives the top buy tip, the empty view's text and button, and the bottom footer banner. A
 * pending jump time makes the next search select one alarm.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Response;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.BaseFragment;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmMsgEditActivity;
import com.sydevia.activity.alarm.AlarmTypeSelectPop;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.alarm.presenter.CloudMediaQuery;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.dialog.SelectChannelDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.SequenceIdGenerator;
import com.sydevia.utils.CallbackHub;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.LoadMoreViewProvider;
import com.sydevia.widget.MyEmptyView;

import contract.AlarmPicVideoView;

import api.CampaignApi;
import api.ServiceFactory;

import app.dialog.OnValueSelectedListener;
import app.event.AppEvent;
import app.event.EventTracker;
import app.download.DownloadManager;
import app.loading.LoadingDialog;
import app.player.RecordSearchView;

import alarm.AlarmMsgAdapter;

import popup.CalendarPopup;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import app.util.SignUtil;

import push.AlarmImageLoader;

import download.DownloadEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, the calendar popup's date listener, the adapter's item and
 * stranger-label listener, and the load-more listener. Several of the overridden callbacks further
 * down have empty bodies.
 */
public class MonitorBottomAlarmMsgFragment extends BaseFragment implements AlarmPicVideoView,
        CalendarDialog.OnDateSelectListener,
        AlarmMsgAdapter.AlarmItemListener,
        OnLoadMoreListener {

    public TextView dateText;

    public ImageView filterButton;

    public ImageView editButton;

    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;

    public AlarmMsgAdapter adapter;

    public ImageView lastDayButton;

    public ImageView nextDayButton;

    public SwipeRefreshLayout refreshLayout;
    /**
     * Current alarms, in the order the adapter shows them; positions from adapter callbacks and
     * the layout manager index into it. onSearchFinished clears and refills this list in place.
     * searchWithType and receiveEventBusDeleteMsg instead point the field at the list they get, so
     * the adapter must be given the new reference each time, and each path does so.
     */
    public List<AlarmPicVideoInfo> alarmInfos = new ArrayList<>();

    public AlarmPicVideoShowPresenter alarmPresenter;
    public ConstraintLayout dateLayout;
    public MyEmptyView emptyView;

    public String deviceSn;

    public int deviceType; // 设备类型
    public CalendarPopup calendarPopup; // 日历
    public AlarmTypeSelectPop alarmTypePop; // 筛选条件

    /**
     * Time text of the last clicked alarm. onSearchFinished and receiveEventBusDeleteMsg use it to
     * reselect the row whose getAlarmTime matches, and the cloud query listener looks it up in the
     * returned files. clearAlarmTime empties it.
     */
    public String alarmTime;

    public AlarmPicVideoInfo selectedInfo; // 点击中报警

    public CloudMediaQuery cloudQuery;
    /**
     * Last non-null answer from cloudQuery; getCloudFileData converts it and returns its first
     * file.
     */
    public CloudMediaFilesBean cloudFiles;
    /**
     * Day the searches are built around. The day buttons, the date popup and a pending jump time
     * overwrite it. When no end time is given, applyPlaybackRange takes its date for the end of
     * the range.
     */
    public Calendar selectedCalendar = Calendar.getInstance();
    /**
     * One wrapper bean per alarm, in the same order as alarmInfos. Each refresh path clears it and
     * rebuilds it before calling adapter.setItems.
     */
    public List<AlarmPicVideoInfoVoBean> itemBeans = new ArrayList<>();
    public String searchType = ""; // 查询类型
    /**
     * Row whose short cloud video is being queried; onItemClicked sets it before the query and
     * sets it back to -1 when the query cannot start.
     */
    public int pendingDownloadIndex = -1; // mark download index
    /**
     * initialLoadPending and viewCreated form a two-sided gate. initAll runs once per created view,
     * from createContentView or setUserVisibleHint, whichever sees the view built and visible last.
     */
    public boolean initialLoadPending = true;
    public boolean viewCreated = false;
    /**
     * Time of the last accepted item click, used by the 2000 ms guard in onItemClicked. Branches
     * that finish at once set it back to 0 so the next tap is not blocked.
     */
    public long lastClickTime = 0;
    /**
     * Cloud video status of the current channel, written by refreshCloudState. Values 2 and 3
     * count as not subscribed. A value of 3 is also one condition for the bottom buy footer in
     * onSearchFinished.
     */
    public int cloudState = 0;
    public boolean visibleToUser = false;
    /**
     * Calendar shown in dateText. The recreated calendar popup opens on it. updateDateText stores
     * the caller's object itself, so it moves along with later in-place edits of that calendar.
     */
    public Calendar displayDate = Calendar.getInstance();
    public boolean first = true; //是否是第一次加载更多
    /**
     * jumpPending and jumpTime are used once: loadAlarms searches jumpTime's day, then
     * onSearchFinished or showEmptyState clears them.
     */
    public boolean jumpPending = false;
    /**
     * Copied from the presenter after each search; onLoadMore ends the load-more state while it is
     * true.
     */
    public boolean searchFinished;
    public String jumpTime;
    /**
     * Time of the last accepted pull-to-refresh; refreshes within 1500 ms of it are refused.
     */
    public long lastRefreshTime;
    /**
     * Channel filter passed to the presenter and the dialogs. It starts at -1, and reloadForDevice
     * sets it back to -1. In split-list mode the top buy tip stays hidden while it is -1.
     */
    public int channelIndex = -1;
    public ImageView channelButton;
    public boolean pendingFlag = false;
    public TextView buyCloudTips;
    public String labelFilter = "";
    /**
     * Set by onPlaybackOpened; onResume then runs one refreshSearch and clears it.
     */
    public boolean resumeRefresh = false;
    /**
     * Becomes true at the first onSearchFinished. Until then refreshCloudState does not switch the
     * empty view into its buy state.
     */
    public boolean searchStarted = false;

    /**
     * The presenter is created with the fragment, so setters such as setSearchType and
     * setLabelFilter can reach it before any view exists. deviceSn has no value yet at this point;
     * setupViews, switchDevice and reloadForDevice pass the device id later.
     */
    public MonitorBottomAlarmMsgFragment() {
        alarmPresenter = new AlarmPicVideoShowPresenter(this);
        alarmPresenter.setDevice(deviceSn);
    }

    /**
     * Opens the cloud purchase page, then stores today's date as yyyy-MM-dd. When the presenter
     * keeps split lists the key is per device and channel, otherwise per device.
     * shouldShowCloudTips reads the same key, so the tip stays hidden for 30 days after a tap.
     */
    private void onBuyCloudClick(View v) {
        new EventTracker(AppEvent.CLICK_CLOUD_EVENT_BUY).report();
        int chnId = channelIndex;
        int chPos = adapter.getSelectedPosition();
        // Takes the selected row's channel only when the adapter's selected position lies inside
        // alarmInfos; a position of -1 or past the end keeps channelIndex.
        if (alarmInfos != null && alarmInfos.size() > 0 && chPos >= 0 && chPos < alarmInfos.size()) {
            chnId = alarmInfos.get(chPos).getAlarmInfo().getChannel();
        }
        openCloudService("messageCloud");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = Calendar.getInstance().getTime();
        String date = sdf.format(curDate);
        if (alarmPresenter.hasSplitLists()) {
            PreferenceHelper.getInstance(this.getContext()).putString("dev_alarm_msg_buy_cloud_tips" + deviceSn + "_" + chnId, date);
        } else {
            PreferenceHelper.getInstance(this.getContext()).putString("dev_alarm_msg_buy_cloud_tips" + deviceSn, date);
        }
    }

    /**
     * 记录报警消息标签相关信息
     */
    public Set<String> alarmIdsChecked = new HashSet<>();
    public boolean needLabelCheck = true;

    /**
     * Sends one analytics event for each alarm that carries labels and was absent from the
     * previous batch. Labels are joined by commas, so labels A and B give "A,B". Any exception is
     * printed and swallowed, so logging cannot break the list.
     */
    private void logAlarmLabels(List<AlarmInfo> alarmInfos) {
        try {
            Set<String> curAlarmIds = new HashSet<>();
            for (AlarmInfo alarmInfo : alarmInfos) {
                curAlarmIds.add(alarmInfo.getId());
                // Alarms already reported in the previous batch are skipped, but their ids are
                // still kept for the next comparison.
                if (alarmIdsChecked.contains(alarmInfo.getId())) {
                    continue;
                }

                List<AlarmInfo.LinkCenterExt> labelInfos = alarmInfo.getLabelInfo();
                if (labelInfos != null && labelInfos.size() > 0) {
                    String labels = "";
                    for (AlarmInfo.LinkCenterExt labelInfo : labelInfos) {
                        if (TextUtils.isEmpty(labels)) {
                            labels = labelInfo.getAlarmEvent();
                        } else {
                            labels = labels + "," + labelInfo.getAlarmEvent();
                        }
                    }
                    new EventTracker(AppEvent.SHOW_AI_MSG_LiST).put("alarmId", "" + alarmInfo.getId()).put("aisType", "" + alarmInfo.getExevent()).put("alarmEvent", "" + alarmInfo.getEvent()).put("labels", "" + labels).report();
                }
            }

            // The remembered set becomes exactly this batch. An alarm is reported again only after
            // it has left one batch and then come back.
            alarmIdsChecked.clear();
            alarmIdsChecked.addAll(curAlarmIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the alarm's event on the host in mode 2. MonitorActivity receives the original JSON
     * and WbsMonitorActivity the ext info. Any other host gets nothing.
     */
    public final void showAlarmOnMonitor(AlarmPicVideoInfo apvi) {
        if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).showAlarmResult(apvi.getAlarmInfo().getEvent(), "", apvi.getAlarmInfo().getOriginJson(), 2);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            if (activity != null) {
                activity.showAlarmState(apvi.getAlarmInfo().getEvent(), "", apvi.getAlarmInfo().getExtInfo(), 2);
            }
        }
    }

    /**
     * Shows a long toast that nothing can be searched, then tells the host mode 1 with an empty
     * event so it leaves its alarm display.
     */
    public final void showSearchUnavailable() {
        Toast.makeText(this.getContext(), FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
        if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).showAlarmResult("", null, null, 1);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            ((WbsMonitorActivity) getActivity()).showAlarmState("", null, null, 1);
        }
    }

    /**
     * Picks the purchase page from the current device's cached ability config. With the
     * per-channel enable key present, it opens the channel list with the expiry, enable and
     * max-channel values. Without it, it opens a web page whose class depends on
     * AppUtils.isNewCloudWeb. Nothing opens when no ability info is cached.
     */
    public final void openCloudService(String from) {
        SysDevAbilityInfoBean devAbility =
                DeviceCapabilityManager.getInstance().getDeviceAbility(getContext(), DataCenter.getInstance().getCurDevId());
        if (devAbility != null) {
            Map<String, Object> configSupports = devAbility.getConfigSupports();
            if (configSupports.containsKey("xmc.css.vid.enable.channels")) {
                Intent intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                intent.putExtra("expiration_time", "" + configSupports.get("xmc.css.pic.expirationtime.channels"));
                intent.putExtra("video_enable", "" + configSupports.get("xmc.css.vid.enable.channels"));
                // The max-channel value is cast to Integer, so a config value of another type
                // throws ClassCastException here.
                intent.putExtra("max_channel", (Integer) configSupports.get("xmc.css.maxchannel"));
                intent.putExtra("is_activity_destroy_sleep_dev", true);
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                intent.putExtra("INTENT_PARAMS_FROM", from);
                startActivity(intent);
            } else {
                Intent intent;
                boolean isChn = configSupports.containsKey("xmc.css.vid.enable.channels");
                // web
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(getActivity(), CloudWebActivity.class);
                } else {
                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                }
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
                intent.putExtra("INTENT_PARAMS_FROM", from);
                if (isChn) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", DataCenter.getInstance().getCurChnId());
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Opens LocalImageShowActivity for selectedInfo. With a picture, the thumbnail is fetched
     * first and its file path passed on. Without a picture, an empty path is passed. With no
     * selection or no adapter, only the alarm flag is sent.
     */
    public void showAlarmImage() {
        AlarmPicVideoInfo info = this.selectedInfo;
        if (info != null && adapter != null) {
            if (info.isHavePic()) {
                adapter.requestThumb(this.selectedInfo, new AlarmImageLoader.ImageCallback() {
                    @Override
                    public void onImageLoaded(boolean isSuccess, String filePath,
                                              Bitmap bitmap, int reqId, int hash) {
                        // The image callback may arrive after the fragment has left its activity,
                        // so the intent is built only while getActivity still returns one.
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), LocalImageShowActivity.class);
                            intent.putExtra("isAlarmPicVideo", true);
                            intent.putExtra("iamgePath", filePath);
                            intent.putExtra("time", selectedInfo.getAlarmTime());
                            if (getContext() != null) {
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), LocalImageShowActivity.class);
                intent.putExtra("isAlarmPicVideo", true);
                intent.putExtra("iamgePath", "");
                intent.putExtra("time", this.selectedInfo.getAlarmTime());
                startActivity(intent);
            }
        } else if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LocalImageShowActivity.class);
            intent.putExtra("isAlarmPicVideo", true);
            startActivity(intent);
        }
    }

    /**
     * Wires every interactive view. It reads adapter, layoutManager, alarmTypePop and
     * calendarPopup, so findViews and setupViews must run first, which initAll guarantees. Most
     * handlers return at once while emptyView is in state 1, the state set when a search is
     * started.
     */
    public final void bindClickListeners() {
        // 滚动报警信息
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 关于下拉操作与滚动的冲突处理
                if (refreshLayout.isRefreshing()) {
                    return;
                }

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Passes the top visible row to the presenter, which decides from it whether to
                // continue searching.
                alarmPresenter.continueSearch(firstVisibleItemPosition);

                // 获取当前的日期
                int temp = Math.max(0, firstVisibleItemPosition);
                AlarmPicVideoInfo alarmPicVideoInfo = adapter.getAlarmInfoAt(temp);
                syncCalendarWith(alarmPicVideoInfo);
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }
        });

        // 筛选条件
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the event-type filter popup with the current choice preselected.
                if (emptyView.getLoadState() == 1) return;
                // With no event type chosen but a label filter set, the popup preselects the label
                // filter. A filter such as "Person_x" preselects only "Person", the part before
                // the first underscore.
                if (StringUtils.isStringNULL(searchType) && !StringUtils.isStringNULL(alarmPresenter.getLabelFilter())) {
                    if (alarmPresenter.getLabelFilter().contains("_")) {
                        String filterType[] = alarmPresenter.getLabelFilter().split("_");
                        alarmTypePop.setSelectedType(filterType[0]);
                    } else {
                        alarmTypePop.setSelectedType(alarmPresenter.getLabelFilter());
                    }
                } else {
                    alarmTypePop.setSelectedType(searchType);
                }
                alarmTypePop.show();
            }
        });

        // 编辑
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with the presenter's range, target day, page number,
                // finish flag and filters.
                if (ClickLimiter.getInstance().isFastClick(v.getId())) {
                    return;
                }

                Intent intent = new Intent(getContext(), AlarmMsgEditActivity.class);
                intent.putExtra("startTime", alarmPresenter.getStartCalendar());
                intent.putExtra("endTime", alarmPresenter.getEndCalendar());
                intent.putExtra("searchTime", alarmPresenter.getTargetCalendar());
                intent.putExtra("cloudState", cloudState);
                intent.putExtra("searchType", searchType);
                intent.putExtra("devId", deviceSn);
                intent.putExtra("chnId", channelIndex);
                intent.putExtra("isSearchOver", alarmPresenter.isSearchFinished());
                intent.putExtra("searchPage", alarmPresenter.getPageNum());
                intent.putExtra("labels", alarmPresenter.getLabelFilter());
                // The alarm list and the presenter's groups are handed over through DataCenter
                // rather than the intent.
                DataCenter.getInstance().setAlarmInfoList(alarmInfos);
                DataCenter.getInstance().setAlarmSearchResult(alarmPresenter.getAlarmGroups());

                startActivity(intent);
            }
        });

        // 下一天
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1) return;

                // Steps the search to the day after the top visible alarm, or after
                // selectedCalendar when no row is visible.
                Calendar today = Calendar.getInstance();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                new EventTracker(AppEvent.SCROLL_PAGE_MESSAGE_NEXT_DAY).put("cloudState", "" + cloudState).report();

                // The base day comes from the top visible alarm when its index lies inside
                // alarmInfos. Otherwise selectedCalendar is moved in place, which also moves
                // displayDate if both are the same object.
                if (firstVisibleItemPosition != -1 && alarmInfos != null && firstVisibleItemPosition < alarmInfos.size()) {
                    AlarmPicVideoInfo info = alarmInfos.get(firstVisibleItemPosition);
                    Calendar now = DateUtil.parseDate(info.getAlarmTime());
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MILLISECOND, 0);
                    now.set(Calendar.HOUR, 0);
                    // Adding to DAY_OF_YEAR relies on Calendar's default lenient mode, so day 365
                    // of a non-leap year plus one becomes day 1 of the next year.
                    now.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) + 1);
                    selectedCalendar = now;
                    // Searches a single day, unlike the 7 days that loadAlarms requests.
                    alarmPresenter.searchAlarmsByDays(selectedCalendar, 1);
                    updateDateText(selectedCalendar);
                } else {
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    selectedCalendar.set(Calendar.HOUR, 0);
                    selectedCalendar.set(Calendar.DAY_OF_YEAR, selectedCalendar.get(Calendar.DAY_OF_YEAR) + 1);
                    alarmPresenter.searchAlarmsByDays(selectedCalendar, 1);
                    updateDateText(selectedCalendar);
                }
            }
        });

        lastDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next-day handler one day back. Here selectedCalendar is replaced by
                // the parsed alarm time rather than edited.
                if (emptyView.getLoadState() == 1) return;

                new EventTracker(AppEvent.SCROLL_PAGE_MESSAGE_LAST_DAY).put("cloudState", "" + cloudState).report();

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != -1 && alarmInfos != null && firstVisibleItemPosition < alarmInfos.size()) {
                    AlarmPicVideoInfo info = alarmInfos.get(firstVisibleItemPosition);
                    String time = info.getAlarmTime();
                    selectedCalendar = DateUtil.parseDate(time);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    selectedCalendar.set(Calendar.HOUR, 0);
                    selectedCalendar.set(Calendar.DAY_OF_YEAR, selectedCalendar.get(Calendar.DAY_OF_YEAR) - 1);
                    alarmPresenter.searchAlarmsByDays(selectedCalendar, 1);
                    updateDateText(selectedCalendar);
                } else {
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    selectedCalendar.set(Calendar.HOUR, 0);
                    selectedCalendar.set(Calendar.DAY_OF_YEAR, selectedCalendar.get(Calendar.DAY_OF_YEAR) - 1);
                    alarmPresenter.searchAlarmsByDays(selectedCalendar, 1);
                    updateDateText(selectedCalendar);
                }
            }
        });

        dateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next-day stays clickable only while the label is neither the translated Today
                // text nor today's MM-dd, so the user cannot step past today. updateDateText
                // writes the Today text for the current day.
                Calendar calendarToday = Calendar.getInstance();
                SimpleDateFormat sdfToday = new SimpleDateFormat("MM-dd");
                String dateToday = sdfToday.format(calendarToday.getTime());
                if (!StringUtils.contrast(FunSDK.TS("TR_Today"), s.toString()) && !StringUtils.contrast(dateToday, s.toString())) {
                    nextDayButton.setClickable(true);
                    nextDayButton.setSelected(true);
                } else {
                    nextDayButton.setClickable(false);
                    nextDayButton.setSelected(false);
                }
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1) return;
                // 防重点校验
                if (ClickLimiter.getInstance().isFastClick(v.getId())) {
                    return;
                }

                // The popup is released and rebuilt on each tap so that it opens on displayDate
                // and the current channelIndex.
                if (null != calendarPopup) {
                    calendarPopup.release();
                    calendarPopup = new CalendarPopup(getActivity(), displayDate, deviceSn, "", 2, 0, false);
                    calendarPopup.setShowChannel(false);
                    calendarPopup.setChannelAndRefresh(channelIndex);
                    calendarPopup.setSelectListener(MonitorBottomAlarmMsgFragment.this);
                    calendarPopup.setShowRecordTag(false);
                    calendarPopup.setShowCloudTag(false);

                    calendarPopup.setShowPicTag(false);
                    calendarPopup.setDismissListener(() -> {
                    });
                }

                calendarPopup.show();
            }
        });

        // The empty view's buy button leads to the same purchase flow as the top tip, but it
        // stores no tip date.
        emptyView.setBtnClick("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(AppEvent.CLICK_CLOUD_EVENT_BUY).report();
                openCloudService("messageCloud");
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A disabled layout only stops its spinner. An accepted refresh rebuilds the
                // player view, clears the label-log memory and reloads. Example: a pull 1200 ms
                // after the previous accepted one is refused with a toast; one 1600 ms later
                // reloads.
                if (refreshLayout.isEnabled()) {
                    long millis = System.currentTimeMillis();
                    if (millis - lastRefreshTime > 1500) {
                        alarmPresenter.refreshPlayerView();
                        // Turning needLabelCheck back on makes the next onSearchFinished report
                        // the first five alarms again.
                        needLabelCheck = true;
                        alarmIdsChecked.clear();
                        loadAlarms(); // 下拉刷新
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        buyCloudTips.setOnClickListener(this::onBuyCloudClick);

        channelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1) return;
                // 防重点校验
                if (ClickLimiter.getInstance().isFastClick(v.getId())) {
                    return;
                }

                SelectChannelDialog channelDialog = new SelectChannelDialog(getActivity(), deviceSn);
                channelDialog.setAllChannels(Boolean.TRUE);
                // After a channel is picked, the presenter filters by it and the current day is
                // searched again. The empty view goes into state 1 and is hidden together with the
                // buy tip until results arrive.
                channelDialog.showDialog(getActivity(), deviceSn, channelIndex, false, new OnValueSelectedListener() {
                    @Override
                    public void onSelected(int value) {
                        channelIndex = value;
                        alarmPresenter.setChannel(channelIndex);
                        emptyView.setState(1);
                        alarmPresenter.searchAlarms(selectedCalendar);
                        emptyView.setVisibility(View.GONE);
                        buyCloudTips.setVisibility(View.GONE);
                    }
                }, getChildFragmentManager());
            }
        });
    }

    /**
     * Builds the helpers that the listeners use: the calendar popup, the adapter with its
     * load-more module, the event-type popup and the cloud media query. It also decides the
     * channel button's visibility and adds a scroll listener for label logging.
     */
    public final void setupViews() {
        calendarPopup = new CalendarPopup(getActivity(), selectedCalendar, deviceSn, "", 2, 0, false);
        alarmPresenter.setDevice(deviceSn);

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreViewProvider());

        alarmTypePop = new AlarmTypeSelectPop(getActivity());
        alarmTypePop.setFragment(this);
        alarmTypePop.loadAlarmTypes();

        cloudQuery = new CloudMediaQuery();
        cloudQuery.setContext(getContext());
        cloudQuery.setDeviceId(deviceSn);
        cloudQuery.setListener(new CloudMediaQuery.CloudQueryListener() {
            @Override
            public void onQueryResult(CloudMediaFilesBean cloudFilesOrg) {
                showLoading(false);
                if (cloudFilesOrg != null) {
                    cloudFiles = cloudFilesOrg;
                    CloudMediaFileInfoBean contain = cloudFiles.getContain(alarmTime);
                    if (contain != null) {
                        applyPlaybackRange(contain.startTime, contain.endTime, true);
                        return;
                    }
                    showSearchUnavailable();
                } else {
                    showSearchUnavailable();
                }
            }

            @Override
            public void onQueryFailed(Message msg, MsgContent msgContent) {
                showLoading(false);
                showSearchUnavailable();
            }
        });

        // By Java precedence this reads (not a known type and not multi-channel) or split per
        // channel. A single-channel device of unknown type, or any device split per channel, hides
        // the channel picker.
        if (!DeviceUtils.isKnownType(deviceType) && !DeviceUtils.hasMultipleChannels(getContext(), deviceSn) || DeviceUtils.isMultiChnSplit(getContext(), deviceSn)) {
            channelButton.setVisibility(View.GONE);
        } else {
            channelButton.setVisibility(View.VISIBLE);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Label logging runs only when scrolling comes to rest, not for every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DebugLog.logDebugMessage("tag1", "滚动停止");
                    checkVisibleLabels();
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        rootView = inflater.inflate(com.connect.cofeonline.smart.R.layout.fragment_alram_msg, null);
        selectedCalendar = Calendar.getInstance();
        deviceSn = DataCenter.getInstance().getCurDevId(); // 设备ID
        deviceType = DataCenter.getInstance().getCurDevType(); // 设备类型
        // Each created view registers once and onDestroyView unregisters, keeping the pair
        // balanced; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        findViews();
        viewCreated = true;
        // If the page is already visible when the view is built, setup runs here; otherwise
        // setUserVisibleHint runs it later.
        if (initialLoadPending && visibleToUser) {
            initAll();
            initialLoadPending = false;
        }

        return rootView;
    }

    /**
     * Builds the bottom buy banner, translates its texts and hands it to the adapter. Only
     * onSearchFinished calls it, under its 60-alarm rule.
     */
    public final void showBuyTips() {
        // The footer is inflated without a parent and translated before its tip text is set. The
        // tip text is then written over whatever text translateTexts produced.
        View buyLayout = LayoutInflater.from(getContext()).inflate(com.connect.cofeonline.smart.R.layout.layout_alarm_msg_bottom, null);
        DeviceBaseActivity.translateTexts(findRootGroup(buyLayout));
        ConstraintLayout clBuy = buyLayout.findViewById(com.connect.cofeonline.smart.R.id.clTips);
        TextView textView = buyLayout.findViewById(com.connect.cofeonline.smart.R.id.tvTip);
        textView.setText(FunSDK.TS("TR_Alarm_Msg_Bottom_Tip1") + "\n" + FunSDK.TS("TR_Alarm_Msg_Bottom_Tip2"));
        clBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(AppEvent.CLICK_MESSAGE_BOTTOM_BUY).report();
                openCloudService("messageBottomCloud");
            }
        });

        // Existing footers are removed first, so at most one banner is attached after this call.
        adapter.removeAllFooterView();
        adapter.addFooterView(buyLayout);
        new EventTracker(AppEvent.SHOW_MESSAGE_BOTTOM_BUY).report();
    }

    @Override
    public AlarmPicVideoInfo getSelectedAlarm() {
        return selectedInfo;
    }

    /**
     * Marks a suspected-stranger alarm as a known face. It signs a request with app metadata and a
     * fresh sequence id and posts the user, device, picture and alarm id. On a true answer it sets
     * addStatus 1 on the first SuspectedStranger label and redraws the row. Alarms whose exevent
     * equals the child constant below use a separate endpoint and API method.
     */
    public final void addStranger(AlarmPicVideoInfo alarmPicVideoInfo, int position) {
        try {
            if (this.getContext() != null) {
                LoadingDialog.getInstance(this.getContext()).show();
            }

            String appUuid = AppConfig.getMetaData(this.getContext(), "APP_UUID");
            String appKey = AppConfig.getMetaData(this.getContext(), "APP_KEY");
            String appSecret = AppConfig.getMetaData(this.getContext(), "APP_SECRET");
            String moveCard = AppConfig.getMetaData(this.getContext(), "APP_MOVECARD");
            // A non-numeric or missing value keeps the timestamp at 0 for signing.
            int moveCardTimestamp = 0;
            try {
                if (AppUtils.isNumeric(moveCard)) {
                    moveCardTimestamp = Integer.parseInt(moveCard);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String sequenceId = SequenceIdGenerator.generateId();
            String sign = SignUtil.sign(appUuid, appKey, appSecret, sequenceId, moveCardTimestamp);
            Map<String, Object> params = new HashMap<>();
            params.put("user", DataCenter.getInstance().getLoginInfo().getUserId());
            params.put("sn", deviceSn);
            params.put("image", alarmPicVideoInfo.getAlarmInfo().getPic());
            params.put("alarmId", alarmPicVideoInfo.getAlarmInfo().getId());

            CampaignApi api = ServiceFactory.create(CampaignApi.class);
            String exevent = alarmPicVideoInfo.getAlarmInfo().getExevent();
            boolean isChild = StringUtils.contrast("xmc.ais.child", exevent);
            String url;
            if (isChild) {
                url = "https://ais.example/aisvr/v2/gateway/api/child/stranger/add";
            } else {
                url = "https://ais.example/aisvr/v3/gateway/api/stranger/add";
            }
            (isChild ? api.addChildStranger(url, appUuid, appKey, sequenceId, sign, params)
                    : api.addStranger(url, exevent, appUuid, appKey, sequenceId, sign, params))
                    .enqueue(new RequestCallBack<BaseResponse<Boolean>>() {
                @Override
                public void onFailure(String throwable) {
                    // Callbacks that arrive after the fragment has lost its context do nothing,
                    // and then the loading dialog is left as it is.
                    if (getContext() != null) {
                        LoadingDialog.getInstance(getContext()).dismiss();
                        ToastUtils.showToast(getContext(), FunSDK.TS("Data_exception"), true);
                    }
                }

                @Override
                public void onSuccess(Response<BaseResponse<Boolean>> t) {
                    if (getContext() != null) {
                        LoadingDialog.getInstance(getContext()).dismiss();
                        // A missing body or a false data value both show the data-exception toast;
                        // only a true value updates the label.
                        if (t.body() != null && t.body().getData()) {
                            ToastUtils.showToast(getContext(), FunSDK.TS("TR_MarkAcquaintance"), true);
                            for (int i = 0; i < alarmPicVideoInfo.getAlarmInfo().getLabelInfo().size(); i++) {
                                if (StringUtils.contrast("SuspectedStranger", alarmPicVideoInfo.getAlarmInfo().getLabelInfo().get(i).getAlarmEvent())) {
                                    alarmPicVideoInfo.getAlarmInfo().getLabelInfo().get(i).setAddStatus(1);
                                    break;
                                }
                            }
                            adapter.notifyItemChanged(position);
                        } else {
                            ToastUtils.showToast(getContext(), FunSDK.TS("Data_exception"), true);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the alarm's thumbnail from the temp cache into the device's cache folder, using the
     * path mapping in resolveCachePath. An existing copy only shows an already-saved toast. A
     * fresh copy notifies CallbackHub with code 0 and the new path. Each branch dismisses the
     * loading dialog that downloadAlarm opened.
     */
    public final void savePicture(AlarmPicVideoInfo vpi) {
        adapter.requestThumb(vpi, new AlarmImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(boolean isSuccess, String filePath,
                                      Bitmap bitmap, int reqId, int hash) {
                if (isSuccess && !StringUtils.isStringNULL(filePath)) {
                    String download_filepath = resolveCachePath(filePath);
                    if (FileUtils.exists(download_filepath)) {
                        LoadingDialog.getInstance(getContext()).dismiss();
                        ToastUtils.show(FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"));
                    } else {
                        if (FileUtils.copyFile(filePath, download_filepath)) {
                            LoadingDialog.getInstance(getContext()).dismiss();
                            ToastUtils.show(FunSDK.TS("Save_Success"));
                            CallbackHub.getInstance().notifyListener(0, download_filepath);
                        } else {
                            LoadingDialog.getInstance(getContext()).dismiss();
                            ToastUtils.show(FunSDK.TS("Save_Failed"));
                        }
                    }
                } else {
                    LoadingDialog.getInstance(getContext()).dismiss();
                    ToastUtils.show(FunSDK.TS("download_pic_tip"));
                }
            }
        });
    }

    /**
     * The parameter hides the field of the same name and is passed only to downloadFirstFile. The
     * branches are checked in order: time-lapse with cloud permission, then video with permission,
     * then picture, then a toast. Branches that start a download leave the loading dialog up;
     * receiveEventBusDownloadInfo dismisses it on status 3 or 7.
     */
    public void downloadAlarm(int channelIndex) {
        // 点击的对象
        final AlarmPicVideoInfo info = getSelectedAlarm();

        LoadingDialog.getInstance(getContext()).show();

        if (info != null) {
            if ((StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeAlbum")
                    || StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeMicrocosm")) // 延时摄影
                    && DataCenter.getInstance().hasCloudVideoPermission(deviceSn) // 有权限下载视频
            ) {
                downloadCloudVideo(info);
            } else if (selectedInfo.isHaveVideo() && DataCenter.getInstance().hasCloudVideoPermission(deviceSn)) {
                cloudQuery.setPicInfo(selectedInfo);
                // The download task page opens only when the query reports that it started the
                // first file's download.
                if (cloudQuery.downloadFirstFile(channelIndex)) {
                    startActivity(new Intent(activity, DownloadTaskActivity.class));
                }
            } else if (info.isHavePic()) {
                savePicture(info);
            } else {
                LoadingDialog.getInstance(getContext()).dismiss();
                ToastUtils.show(FunSDK.TS("download_pic_tip"));
            }
        } else {
            LoadingDialog.getInstance(getContext()).dismiss();
            ToastUtils.show(FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"));
        }
    }

    /**
     * Starts a download of a time-lapse alarm's video link. The alarm id is the task key, the name
     * comes from FileNameUtils, and the file goes to the device's media folder. An alarm without
     * ext info or without a link starts nothing.
     */
    public final void downloadCloudVideo(AlarmPicVideoInfo info) {
        if (info.getAlarmInfo() != null && info.getAlarmInfo().getLinkCenterExt() != null) {
            String videoLink = info.getAlarmInfo().getLinkCenterExt().getVideoUrl();
            if (StringUtils.isStringNULL(videoLink)) {
                return;
            }

            // 下载延时摄影视频
            String downloadName = FileNameUtils.getAlarmFileName(deviceSn, info.getAlarmInfo(), false);
            DownloadManager.INSTANCE.startDownload(
                    info.getAlarmInfo().getId(),
                    "video",
                    downloadName,
                    MyApplication.getMediaSubDir(deviceSn),
                    1,
                    videoLink,
                    false, getActivity());
        }
    }

    /**
     * Fetches the device's config supports and derives three values. vidSupport comes from the
     * support key, cloudState is the status at the given channel, and vidLimit is true when the
     * device is online and another video channel can be added. Example: with status 3, support,
     * room, a tip stored 10 days ago and isRetry false, the top tip stays hidden while the empty
     * text still asks to buy.
     */
    public final void refreshCloudState(String deviceId, int channelIndex, boolean isRetry) {
        if (getActivity() == null) return;

        DeviceCapabilityManager.getInstance().fetchConfigSupports(
                getActivity(), deviceId, false, new DataCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        boolean isOnline = DataCenter.getInstance().isDeviceOnline(deviceId);
                        boolean vidSupport = false;
                        if (t.containsKey("xmc.css.vid.support")) {
                            // The support value is unboxed from Boolean, so only that type is
                            // accepted under this key.
                            vidSupport = (Boolean) t.get("xmc.css.vid.support");
                        }
                        int cloudStateNew = DeviceCapabilityManager.getInstance().getVidStatusAt(t, channelIndex);
                        cloudState = cloudStateNew;
                        boolean vidLimit = false;
                        if (isOnline && DeviceCapabilityManager.getInstance().canAddVidChannel(t)) {
                            vidLimit = true;
                        }

                        // The top tip appears only on the first pass (isRetry false) and only when
                        // the 30-day rule allows. Showing it removes the bottom footer, so tip and
                        // footer do not appear together.
                        if ((cloudStateNew == 2 || cloudStateNew == 3)
                                && vidSupport && vidLimit && shouldShowCloudTips(channelIndex) && !isRetry) {
                            if (alarmPresenter.hasSplitLists()) {
                                // In split-list mode the tip needs a concrete channel: -1 hides it
                                // and clears the footer.
                                buyCloudTips.setVisibility(channelIndex != -1 ? View.VISIBLE : View.GONE);
                                if (channelIndex == -1) {
                                    adapter.removeAllFooterView();
                                }
                            } else {
                                buyCloudTips.setVisibility(View.VISIBLE);
                                adapter.removeAllFooterView();
                            }
                        } else {
                            buyCloudTips.setVisibility(View.GONE);
                        }
                        if ((cloudStateNew == 2 || cloudStateNew == 3) && vidLimit && vidSupport) {
                            // 2,3 表示未开通
                            if (isRetry) {
                                if(searchStarted){
                                    emptyView.setState(2);
                                    emptyView.setBtnClickVisible(true);
                                }
                                emptyView.setBtnText(FunSDK.TS("TR_Buy"));
                                emptyView.setEmptyImage(2131231576);
                            }

                            emptyView.setEmptyText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
                        } else {
                            // A subscribed, unsupported or full device gets the plain no-message
                            // text and image, with no button.
                            emptyView.setBtnClickVisible(false);
                            emptyView.setEmptyText(FunSDK.TS("TR_No_Alarm_msg"));
                            emptyView.setEmptyImage(com.connect.cofeonline.smart.R.drawable.img_nomessage);
                        }
                    }
                });
    }

    /**
     * Converts the selected alarm's start time to epoch seconds in the default time zone, then
     * casts to int. Returns -1 with no selection or when the text does not parse.
     */
    public int getAlarmStartSeconds() {
        if (selectedInfo == null) {
            return -1;
        }
        String secondIndex = selectedInfo.getAlarmInfo().getStartTime();
        RecordSearchView searchPage = (RecordSearchView) getActivity();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long parseInt = 0;
        try {
            parseInt = format.parse(secondIndex).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return (int) parseInt;
    }

    /**
     * Returns the first file converted from the last cloud query result, or null when no query has
     * answered yet.
     */
    public H264_DVR_FILE_DATA getCloudFileData() {
        if (cloudFiles != null) {
            List<H264_DVR_FILE_DATA> cloudFileData = cloudFiles.cloudMediaInfoToH264FileData();
            return cloudFileData.get(0);
        }
        return null;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * Main-looper handler shared by the label-log debounce; onDetach drops its pending work.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Debounces label logging: all pending work on the handler is removed before the new batch is
     * posted. Example: scrolling stops twice 300 ms apart, and only the second batch is logged,
     * 500 ms after it.
     */
    public final void scheduleLabelCheck(List<AlarmInfo> alarmInfos) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> logAlarmLabels(alarmInfos), 500);
    }

    /**
     * Collects the alarms of the rows currently on screen. No laid-out row (-1) logs nothing, and
     * any lookup exception is printed and swallowed.
     */
    public final void checkVisibleLabels() {
        try {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            List<AlarmInfo> alarmInfos = new ArrayList<>();
            if (first == -1) {
                return;
            }
            for (int i = first; i <= last; i++) {
                AlarmPicVideoInfoVoBean bean = adapter.getItem(i);
                alarmInfos.add(bean.alarmPicVideoInfo.getAlarmInfo());
            }
            scheduleLabelCheck(alarmInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFaceMembers() {
        if (alarmPresenter != null) {
            alarmPresenter.queryFaceMembers();
        }
    }

    /**
     * Starts a fresh search of 7 days around selectedCalendar, showing the empty view in state 1
     * meanwhile. The third argument tells the presenter whether the search comes from a jump time.
     */
    public void loadAlarms() {
        if (selectedCalendar == null) {
            selectedCalendar = Calendar.getInstance();
        }
        boolean isSearchAlarm = false; // 是否按跳转时间查询
        try {
            // A pending jump moves the search to the jump day's last second. For example, a jump
            // time at 08:15:30 sets that same day at 23:59:59. A parse failure leaves the calendar
            // unchanged and searches normally.
            if (jumpPending && !AppUtils.isEmpty(jumpTime)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = simpleDateFormat.parse(jumpTime);
                selectedCalendar.setTime(d);
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 23);
                selectedCalendar.set(Calendar.MINUTE, 59);
                selectedCalendar.set(Calendar.SECOND, 59);
                isSearchAlarm = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(1);
        }
        alarmPresenter.searchAlarmsByDays(selectedCalendar, 7, isSearchAlarm);
    }

    /**
     * Stores the event type and passes it to the presenter as its event filter; the next search or
     * searchWithType applies it.
     */
    public void setSearchType(String type) {
        this.searchType = type;
        if (alarmPresenter != null) {
            alarmPresenter.setEventFilter(type);
        }
    }

    @Override
    public void onFaceMembersResult(List<RecFaceMemberBean> members) {
        if (adapter != null) {
            adapter.setFaceMembers(members);
        }
    }

    public void setJumpTime(String alarmTime) {
        this.jumpTime = alarmTime;
    }

    public void resetClickTime() {
        lastClickTime = 0;
    }

    @Override
    public void onPlayReady() {

    }

    @Override
    public boolean isWaitingToPlay() {
        // Always reports true to the caller.
        return true;
    }

    @Override
    public void onChannelNameUpdated() {

    }

    /**
     * Passes the presenter's per-day counts to the adapter when the view exists.
     */
    @Override
    public void onStorageCountUpdated() {
        if (adapter != null) {
            adapter.setDayCounts(alarmPresenter.getStorageCounts());
        }
    }

    @Override
    public void onDeviceInfoResult(boolean b, int i) {

    }

    @Override
    public void onVideoDoubleTap() {

    }

    /**
     * Moves the date label to the alarm's day. Only the leading yyyy-MM-dd is parsed;
     * DateFormat.parse ignores the trailing time text.
     */
    public final void syncCalendarWith(AlarmPicVideoInfo vi) {
        if (vi != null) {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format1.parse(vi.getAlarmTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            updateDateText(calendar);
        }
    }

    @Override
    public void onVideoSingleTap(View view, MotionEvent event) {

    }

    public final void handleLowBattery() {
    }

    /**
     * Both stranger callbacks look the alarm up by adapter position in alarmInfos and start the
     * matching request for that row.
     */
    @Override
    public void onStrangerLabelAdded(int position) {
        removeStranger(this.alarmInfos.get(position), position);
    }

    @Override
    public void onStrangerLabelRemoved(int position) {
        addStranger(this.alarmInfos.get(position), position);
    }

    /**
     * Mirror of addStranger without the picture field. On a true answer it sets addStatus 0 on the
     * first SuspectedStranger label and redraws the row.
     */
    public final void removeStranger(AlarmPicVideoInfo alarmPicVideoInfo, int position) {
        try {
            if (this.getContext() != null) {
                LoadingDialog.getInstance(this.getContext()).show();
            }

            String appUuid = AppConfig.getMetaData(this.getContext(), "APP_UUID");
            String appKey = AppConfig.getMetaData(this.getContext(), "APP_KEY");
            String appSecret = AppConfig.getMetaData(this.getContext(), "APP_SECRET");
            String moveCard = AppConfig.getMetaData(this.getContext(), "APP_MOVECARD");
            int moveCardTimestamp = 0;
            try {
                if (AppUtils.isNumeric(moveCard)) {
                    moveCardTimestamp = Integer.parseInt(moveCard);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String sequenceId = SequenceIdGenerator.generateId();
            String sign = SignUtil.sign(appUuid, appKey, appSecret, sequenceId, moveCardTimestamp);
            Map<String, Object> params = new HashMap<>();
            params.put("user", DataCenter.getInstance().getLoginInfo().getUserId());
            params.put("sn", deviceSn);
            params.put("alarmId", alarmPicVideoInfo.getAlarmInfo().getId());

            CampaignApi api = ServiceFactory.create(CampaignApi.class);
            String exevent = alarmPicVideoInfo.getAlarmInfo().getExevent();
            // The same child check as addStranger chooses the remove endpoint and API method.
            boolean isChild = StringUtils.contrast("xmc.ais.child", exevent);
            String url;
            if (isChild) {
                url = "https://ais.example/aisvr/v2/gateway/api/child/stranger/remove";
            } else {
                url = "https://ais.example/aisvr/v3/gateway/api/stranger/remove";
            }
            RequestCallBack<BaseResponse<Boolean>> callback = new RequestCallBack<BaseResponse<Boolean>>() {
                @Override
                public void onFailure(String throwable) {
                    if (getContext() != null) {
                        LoadingDialog.getInstance(getContext()).dismiss();
                        ToastUtils.showToast(getContext(), FunSDK.TS("Data_exception"), true);
                    }
                }

                @Override
                public void onSuccess(Response<BaseResponse<Boolean>> t) {
                    if (getContext() != null) {
                        LoadingDialog.getInstance(getContext()).dismiss();
                        if (t.body() != null && t.body().getData()) {
                            ToastUtils.showToast(getContext(), FunSDK.TS("TR_MarkStranger"), true);
                            for (int i = 0; i < alarmPicVideoInfo.getAlarmInfo().getLabelInfo().size(); i++) {
                                if (StringUtils.contrast("SuspectedStranger", alarmPicVideoInfo.getAlarmInfo().getLabelInfo().get(i).getAlarmEvent())) {
                                    alarmPicVideoInfo.getAlarmInfo().getLabelInfo().get(i).setAddStatus(0);
                                    break;
                                }
                            }
                            adapter.notifyItemChanged(position);
                            adapter.notifyItemChanged(position);
                        } else {
                            ToastUtils.showToast(getContext(), FunSDK.TS("Data_exception"), true);
                        }
                    }
                }
            };
            (isChild ? api.removeChildStranger(url, appUuid, appKey, sequenceId, sign, params)
                    : api.removeStranger(url, exevent, appUuid, appKey, sequenceId, sign, params)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list and hides the empty view. It calls refreshCloudState with isRetry false so
     * the top buy tip may appear.
     */
    public final void showListState() {
        refreshCloudState(deviceSn, channelIndex, false);
        filterButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyView.setState(0);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every view in rootView and creates the adapter bound to the RecyclerView. The empty
     * view starts in state 1 with the no-message image and no button, which blocks the guarded
     * handlers until a search has finished.
     */
    public final void findViews() {
        dateText = rootView.findViewById(com.connect.cofeonline.smart.R.id.tv_alarm_date);
        filterButton = rootView.findViewById(com.connect.cofeonline.smart.R.id.iv_nav_sift);
        editButton = rootView.findViewById(com.connect.cofeonline.smart.R.id.iv_nav_edit);
        recyclerView = rootView.findViewById(com.connect.cofeonline.smart.R.id.rl_alarm_msg);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new AlarmMsgAdapter(recyclerView, getContext());
        lastDayButton = rootView.findViewById(com.connect.cofeonline.smart.R.id.iv_change_last_day);
        nextDayButton = rootView.findViewById(com.connect.cofeonline.smart.R.id.iv_change_next_day);
        dateLayout = rootView.findViewById(com.connect.cofeonline.smart.R.id.ll_alarm_date);
        emptyView = rootView.findViewById(com.connect.cofeonline.smart.R.id.myEmptyView);
        refreshLayout = rootView.findViewById(com.connect.cofeonline.smart.R.id.pl_alarm_msg_list);
        buyCloudTips = rootView.findViewById(com.connect.cofeonline.smart.R.id.tv_buy_cloud_tips);
        // The tip text gets a trailing ">" after translation.
        buyCloudTips.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + ">");
        channelButton = rootView.findViewById(com.connect.cofeonline.smart.R.id.ivSelectChannel);
        emptyView.setState(1);
        emptyView.setEmptyImage(com.connect.cofeonline.smart.R.drawable.img_nomessage);
        emptyView.setBtnClickVisible(false);
    }

    /**
     * Empty results also end a pending jump, telling the host with mode 3. The flag is cleared
     * here because onSearchFinished returns before its own jump handling.
     */
    public final void showEmptyState() {
        // Hides the list, the filter button and the top tip. It then calls refreshCloudState with
        // isRetry true so the empty view can turn into a buy prompt.
        buyCloudTips.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(0);
        emptyView.setState(2);
        recyclerView.setVisibility(View.GONE);
        emptyView.setBtnText(FunSDK.TS("TR_Buy"));
        refreshCloudState(deviceSn, channelIndex, true);
        if (jumpPending) {
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).showAlarmResult("", "", null, 3);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
                if (activity != null) {
                    activity.showAlarmState("", "", null, 3);
                }
            }
            jumpPending = false;
        }
    }

    /**
     * setupViews must come before bindClickListeners, because the handlers use the popups and
     * adapter modules it creates.
     */
    public final void initAll() {
        setStatusBarEnabled(false);
        setupViews();
        bindClickListeners();
    }

    @Override
    public void onItemClicked(int position, View view) {
        // A null list only clears the beans; the tap is otherwise ignored.
        if (alarmInfos == null) {
            itemBeans.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Taps within 2000 ms of the last accepted one are dropped. Math.abs keeps the guard
        // working if the clock moves backwards. Example: taps at t and t+1500 ms leave only the
        // first, unless a branch has reset lastClickTime to 0.
        long timeDiffent = Math.abs(System.currentTimeMillis() - lastClickTime);
        if (timeDiffent > 2000) {
            lastClickTime = System.currentTimeMillis();
        } else {
            return;
        }

        // Positions past the list, such as a footer row or a list that changed, are ignored.
        if (position >= alarmInfos.size()) {
            return;
        }

        AlarmPicVideoInfo info = alarmInfos.get(position);
        if (info == null || info.getAlarmInfo() == null) {
            return;
        } else {
            // The row is marked and the loading dialog shown before the branches below. Each
            // branch dismisses the dialog itself or leaves it to an asynchronous callback.
            adapter.setSelectedPosition(position);
            showLoading(true);
        }
        selectedInfo = info;
        alarmTime = info.getAlarmTime();
        updateTitleForChannel(info.getAlarmInfo().getChannel());
        // Cloud state is refreshed for the alarm's own channel only on known or multi-channel
        // devices.
        if (DeviceUtils.isKnownType(deviceType) || DeviceUtils.hasMultipleChannels(getContext(), deviceSn)) {
            refreshCloudState(deviceSn, info.getAlarmInfo().getChannel(), false);
        }
        AlarmInfo alarmInfo = info.getAlarmInfo();

        List<AlarmInfo.LinkCenterExt> labelInfos = alarmInfo.getLabelInfo();
        String labels = "";
        if (labelInfos != null && labelInfos.size() > 0) {
            for (AlarmInfo.LinkCenterExt labelInfo : labelInfos) {
                if (TextUtils.isEmpty(labels)) {
                    labels = labelInfo.getAlarmEvent();
                } else {
                    labels = labels + "," + labelInfo.getAlarmEvent();
                }
            }
        }
        new EventTracker(AppEvent.CLICK_PAGE_MESSAGE_ITEM).put("cloudState", "" + cloudState).put("event", "" + info.getAlarmInfo().getEvent()).put("alarmId", "" + alarmInfo.getId()).put("aisType", "" + alarmInfo.getExevent()).put("labels", "" + labels).report();

        // Time-lapse alarms play their linked video directly on the host. Without a link the tap
        // reports that nothing can be searched.
        if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeAlbum")
                || StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeMicrocosm")) {
            // 延时摄影
            String videoUrl = info.getAlarmInfo().getLinkCenterExt() != null ? info.getAlarmInfo().getLinkCenterExt().getVideoUrl() : "";
            if (AppUtils.isEmpty(videoUrl)) {
                LoadingDialog.getInstance(getContext()).dismiss();
                showSearchUnavailable();
                lastClickTime = 0;
                return;
            }
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).playTimeLapseVideo(videoUrl);
                lastClickTime = 0;
                showLoading(false);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).playTimeLapseVideo(videoUrl);
                lastClickTime = 0;
                showLoading(false);
            }
            return;
        }
        // 低电量报警
        if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            showLoading(false);
            handleLowBattery();
            showAlarmOnMonitor(info);
            lastClickTime = 0;
            return;
        }

        // Video alarms with cloud permission ask the cloud for the short clip around alarmTime.
        // The answer arrives in the cloudQuery listener set up in setupViews. A negative channel
        // or a query that does not start undoes the loading state right away.
        if (info.isHaveVideo() && DataCenter.getInstance().hasCloudVideoPermission(deviceSn)) {
            pendingDownloadIndex = position;
            int chnId1 = info.getAlarmInfo().getChannel();
            if (chnId1 >= 0) {
                boolean success = cloudQuery.queryShortVideo(alarmTime, deviceSn, chnId1);
                if (!success) {
                    showLoading(false);
                    lastClickTime = 0;
                    showSearchUnavailable();
                    pendingDownloadIndex = -1;
                }
            } else {
                showLoading(false);
                lastClickTime = 0;
                showSearchUnavailable();
                pendingDownloadIndex = -1;
            }
        } else if (info.isHavePic()) {
            // The click guard is released before the thumbnail request, because the callback may
            // be slow.
            lastClickTime = 0;
            adapter.requestThumb(info, new AlarmImageLoader.ImageCallback() {
                @Override
                public void onImageLoaded(boolean isSuccess, String filePath, Bitmap bitmap, int reqId, int hash) {
                    // 只处理当前报警的图片回调
                    if (hash != -1) {
                        if (hash != info.getAlarmInfo().getId().hashCode()) {
                            return;
                        }
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    LoadingDialog.getInstance(getContext()).dismiss();
                    if (getActivity() instanceof MonitorActivity) {
                        ((MonitorActivity) getActivity()).showAlarmResult(info.getAlarmInfo().getEvent(), filePath, null, 2);
                    } else if (getActivity() instanceof WbsMonitorActivity) {
                        WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
                        if (activity != null) {
                            activity.showAlarmState(info.getAlarmInfo().getEvent(), filePath, null, 2);
                        }
                    }
                }
            });
        } else {
            // Alarms without video permission or picture still show their event on the host, with
            // an empty picture path.
            lastClickTime = 0;
            LoadingDialog.getInstance(getContext()).dismiss();
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).showAlarmResult(info.getAlarmInfo().getEvent(), "", null, 2);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).showAlarmState(info.getAlarmInfo().getEvent(), "", null, 2);
            }
        }
    }

    /**
     * Decides whether the buy tip may appear again. It reads the date stored by onBuyCloudClick
     * under the same device or channel key. No stored date or an unparsable one returns true.
     * Otherwise it returns true once DateUtil.daysSince reaches 30; for example, 29 gives false
     * and 30 gives true.
     */
    public final boolean shouldShowCloudTips(int chnId) {
        String strTime = "";
        if (alarmPresenter.hasSplitLists()) {
            strTime = PreferenceHelper.getInstance(this.getContext()).getString("dev_alarm_msg_buy_cloud_tips" + deviceSn + "_" + chnId, "");
        } else {
            strTime = PreferenceHelper.getInstance(this.getContext()).getString("dev_alarm_msg_buy_cloud_tips" + deviceSn, "");
        }
        if (TextUtils.isEmpty(strTime)) {
            return true; //第一次展示
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date cur_date;
        try {
            cur_date = sdf.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(cur_date);
        // 超过30天后再次展示
        if (DateUtil.daysSince(cal) >= 30) {
            return true;
        }
        return false;
    }

    /**
     * Converts the start and end times to FunSDK time values and starts playback on the host over
     * that range. A missing end becomes 23:59:59 on selectedCalendar's day. Returns false for an
     * empty start or a host whose player is not ready, and true otherwise, including for hosts of
     * other types.
     */
    public final boolean applyPlaybackRange(String requestStartTime, String requestEndTime, boolean checkCloud) {
        if (StringUtils.isStringNULL(requestStartTime)) {
            return false;
        }
        Calendar mStartTime = DateUtil.parseDateTime(requestStartTime);
        Calendar mEndTime;
        if (StringUtils.isStringNULL(requestEndTime)) {
            mEndTime = Calendar.getInstance();
            mEndTime.setTime(selectedCalendar.getTime());
            mEndTime.set(Calendar.HOUR_OF_DAY, 23);
            mEndTime.set(Calendar.MINUTE, 59);
            mEndTime.set(Calendar.SECOND, 59);
        } else {
            mEndTime = DateUtil.parseDateTime(requestEndTime);
        }
        // Calendar months are zero-based, so one is added to give the 1–12 month that the SDK
        // array expects.
        int startTime = FunSDK.ToTimeType(new int[]{
                mStartTime.get(Calendar.YEAR),
                mStartTime.get(Calendar.MONTH) + 1,
                mStartTime.get(Calendar.DAY_OF_MONTH),
                mStartTime.get(Calendar.HOUR_OF_DAY),
                mStartTime.get(Calendar.MINUTE),
                mStartTime.get(Calendar.SECOND)});
        int endTime = FunSDK.ToTimeType(new int[]{
                mEndTime.get(Calendar.YEAR),
                mEndTime.get(Calendar.MONTH) + 1,
                mEndTime.get(Calendar.DAY_OF_MONTH),
                mEndTime.get(Calendar.HOUR_OF_DAY),
                mEndTime.get(Calendar.MINUTE),
                mEndTime.get(Calendar.SECOND)});
        if (getActivity() instanceof MonitorActivity) {
            MonitorActivity activity = (MonitorActivity) getActivity();
            if (!activity.isPlayerReady()) {
                return false;
            }
            // The host switches to page 2 before playback starts. The channel is the selected
            // alarm's own channel, or channelIndex when nothing is selected.
            activity.setPage(2);
            activity.startPlayback(startTime, endTime, checkCloud, selectedInfo == null ? channelIndex : selectedInfo.getAlarmInfo().getChannel(), false);
            activity.setSearching(true);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            if (!activity.isPlayerReady()) {
                return false;
            }
            activity.setPage(2);
            activity.startPlayback(startTime, endTime, checkCloud, selectedInfo == null ? channelIndex : selectedInfo.getAlarmInfo().getChannel(), false);
            activity.setSearching(true);
        }
        return true;
    }

    @Override
    public void showLoading(boolean b) {
        if (b) {
            LoadingDialog.getInstance(getContext()).showWithMessage("");
        } else {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
    }

    @Override
    public void onDeleteResult(boolean b) {

    }

    @Override
    public void onCloudUploadSuccess() {

    }

    @Override
    public void updatePlayState(int totalCount) {

    }

    @Override
    public void showCloudServiceState(boolean isRecordPlay, boolean isAllScreen) {

    }

    /**
     * Finds the first alarm whose start time equals the given text; it compares start time, not
     * alarm time. Returns -1 for empty text, an empty list or no match.
     */
    public final int findAlarmPosition(String alarmTime) {
        if (StringUtils.isStringNULL(alarmTime)) {
            return -1;
        }
        if (alarmInfos == null || alarmInfos.size() == 0) {
            return -1;
        }
        for (int i = 0; i < alarmInfos.size(); i++) {
            if (StringUtils.contrast(alarmTime, alarmInfos.get(i).getAlarmInfo().getStartTime())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles the end of each presenter search. It refills the list, picks the empty or list state
     * and updates the date label. It also schedules label logging, restores the scroll position,
     * carries out a pending jump, reselects the last clicked alarm and decides on the bottom
     * footer.
     */
    @Override
    public void onSearchFinished(boolean isDateRefresh) {
        showLoading(false);
        searchStarted = true;
        // 拿到当前页
        int fstVisitPos = 0;
        if (layoutManager != null) {
            fstVisitPos = layoutManager.findFirstVisibleItemPosition();
        }

        if (alarmInfos != null) {
            alarmInfos.clear();
            // Results are filtered by the current event type and channel and copied into the
            // existing list.
            if (alarmPresenter.queryAlarms(searchType, channelIndex, false) != null) {
                alarmInfos.addAll(alarmPresenter.queryAlarms(searchType, channelIndex, false));
            }
            if (alarmTypePop != null) {
                // Event labels found in the results become extra choices in the type filter popup.
                for (String tag : alarmPresenter.getEventLabels()) {
                    alarmTypePop.addExtraType(tag);
                }
            }
            if (alarmTypePop != null) {
                for (String tag : alarmPresenter.getEventLabels()) {
                    alarmTypePop.addExtraType(tag);
                }
            }
        }
        searchFinished = alarmPresenter.isSearchFinished();
        itemBeans.clear();

        // With no results, the empty state is shown and the method returns before the jump,
        // selection and footer steps.
        if (alarmInfos == null || alarmInfos.size() == 0) {
            showEmptyState();
            adapter.notifyDataSetChanged();
            return;
        } else {
            showListState();
        }

        for (AlarmPicVideoInfo apvi : alarmInfos) {
            AlarmPicVideoInfoVoBean item = new AlarmPicVideoInfoVoBean();
            item.alarmPicVideoInfo = apvi;
            itemBeans.add(item);
        }

        if (fstVisitPos >= 0 && fstVisitPos < alarmInfos.size()) {
            syncCalendarWith(alarmInfos.get(fstVisitPos));
        }
        adapter.setAlarmInfos(alarmInfos);
        adapter.setItems(itemBeans);
        // On the first search, and after a pull refresh re-enables it, the first five alarms, or
        // fewer if the list is shorter, are scheduled for label logging.
        if (needLabelCheck) {
            needLabelCheck = false;
            try {
                ArrayList<AlarmInfo> infos = new ArrayList<>();
                for (int i = 0; i < Math.min(itemBeans.size(), 5); i++) {
                    infos.add(itemBeans.get(i).alarmPicVideoInfo.getAlarmInfo());
                }
                scheduleLabelCheck(infos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Before any row is laid out (a first load) there is no row to go back to: -1.
        if (fstVisitPos >= 0) {
            recyclerView.smoothScrollToPosition(fstVisitPos);
        }
        refreshLayout.requestLayout();
        refreshLayout.setRefreshing(false);
        // A pending jump clicks the alarm whose start time matches jumpTime. If none matches, the
        // first alarm is clicked. Both jump fields are then cleared so later searches do not jump
        // again.
        if (jumpPending) {
            DebugLog.logErrorMessage("devA", "alarmTime" + jumpTime);
            int position = findAlarmPosition(jumpTime);
            if (position >= 0) {
                onItemClicked(position, null);
                recyclerView.smoothScrollToPosition(position);
            } else {
                onItemClicked(0, null);
            }
            jumpTime = null;
            jumpPending = false;
        }
        // The row whose alarm time equals alarmTime stays selected across searches; if it is gone,
        // the selection is cleared with -1.
        boolean select = false;
        for (int i = 0; i < alarmInfos.size(); i++) {
            if (StringUtils.contrast(alarmTime, alarmInfos.get(i).getAlarmTime())) {
                adapter.setSelectedPosition(i);
                select = true;
                break;
            }
        }
        if (!select) {
            adapter.setSelectedPosition(-1);
        }

        // The bottom banner needs all four conditions: a finished search, no visible top tip,
        // cloudState 3 and at least 60 alarms. Example: 59 alarms remove all footers instead.
        if (searchFinished && buyCloudTips.getVisibility() != View.VISIBLE && cloudState == 3 && alarmInfos.size() >= 60) {
            showBuyTips();
        } else {
            adapter.removeAllFooterView();
        }
    }

    /**
     * Maps a temp-cache path into the device's cache folder, or into the general cache when no
     * device id is set. Example: with temp root "/t" and device folder "/c/d", "/t/a.jpg" becomes
     * "/c/d/a.jpg". String.replace changes every occurrence of the root.
     */
    public final String resolveCachePath(String tempPath) {
        String saveDirectory = null;
        String baseCachePath = null;
        if (!StringUtils.isStringNULL(deviceSn)) {
            baseCachePath = MyApplication.tempPath;
            saveDirectory = MyApplication.getCacheSubDir(deviceSn);
        } else {
            baseCachePath = MyApplication.tempPath;
            saveDirectory = MyApplication.getCachePath();
        }

        return tempPath.replace(baseCachePath, saveDirectory);
    }

    /**
     * Asks the host to open page 2 on the current channel.
     */
    public void openPlaybackPage() {
        if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).selectChannelPage(null, 2, channelIndex);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            ((WbsMonitorActivity) getActivity()).selectChannelPage(null, 2, channelIndex);
        }
    }

    /**
     * Changes the device without reloading the list; the host is asked to switch to page 2.
     */
    public void switchDevice(String currentDeviceId) {
        deviceSn = currentDeviceId;
        alarmPresenter.setDevice(currentDeviceId);
        if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).selectPage(null, 2);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            ((WbsMonitorActivity) getActivity()).selectPage(null, 2);
        }
    }

    /**
     * Dismisses the popup, searches the single chosen day and updates the date label before
     * reporting the event. Returns false to the popup.
     */
    @Override
    public boolean onDateSelected(int cloudServeType, Date date, String cloudId, int cloudServe) {
        calendarPopup.dismiss();
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(date);
        selectedCalendar.setTime(date);
        alarmPresenter.searchAlarmsByDays(selectedCalendar, 1);
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String formattedDate = sdf.format(selectedCalendar.getTime());
        updateDateText(selectedCalendar);
        new EventTracker(AppEvent.CLICK_PAGE_MESSAGE_SELECT_DATE).put("date", "" + DateUtil.formatDateMillis(date.getTime())).put("cloudState", "" + cloudState).report();
        return false;
    }

    @Override
    public void onPlaybackOpened() {
        resumeRefresh = true;
    }

    /**
     * Always switches the device and resets the channel. Only while the page is visible does it
     * also clear the type and label filters, reload alarms and reload the type popup.
     */
    public void reloadForDevice(String currentDeviceId) {
        deviceSn = currentDeviceId;
        if (alarmPresenter != null) {
            alarmPresenter.setDevice(currentDeviceId);
            channelIndex = -1;
            if (visibleToUser) {
                setSearchType("");
                setLabelFilter("");
                loadAlarms();
                if (alarmTypePop != null) {
                    alarmTypePop.loadAlarmTypes();
                    alarmTypePop.setSelectedType(searchType);
                }
            }
        }
    }

    /**
     * Only switches the adapter's load-more view: it ends when the presenter has finished
     * searching, otherwise it shows loading.
     */
    @Override
    public void onLoadMore() {
        DebugLog.logErrorMessage("devB", "onLoadMore");
        if (searchFinished) {
            adapter.getLoadMoreModule().loadMoreEnd();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null && first && adapter.getData().size() > 10) {
                first = false;
            }
        } else {
            adapter.getLoadMoreModule().loadMoreToLoading();
        }
    }

    /**
     * Second side of the setup gate. It records visibility and runs initAll once the view already
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (visibleToUser && initialLoadPending && viewCreated) {
            initAll();
            initialLoadPending = false;
        }
    }

    /**
     * Filters the already loaded results by a new type without a new search, and also stores the
     * type as the label filter. The field then refers to the list returned by queryAlarms.
     */
    public void searchWithType(String searchType) {
        this.searchType = searchType;
        if (alarmInfos != null) {
            alarmInfos.clear();
            adapter.notifyDataSetChanged();
        }
        setLabelFilter(this.searchType);
        alarmInfos = alarmPresenter.queryAlarms(searchType, channelIndex, true);
        if (alarmTypePop != null) {
            for (String tag : alarmPresenter.getEventLabels()) {
                alarmTypePop.addExtraType(tag);
            }
        }
        itemBeans.clear();

        if (alarmInfos == null || alarmInfos.size() == 0) {
            showEmptyState();
            adapter.notifyDataSetChanged();
            return;
        }

        for (AlarmPicVideoInfo apvi : alarmInfos) {
            AlarmPicVideoInfoVoBean item = new AlarmPicVideoInfoVoBean();
            item.alarmPicVideoInfo = apvi;
            itemBeans.add(item);
        }

        adapter.setAlarmInfos(alarmInfos);
        adapter.setItems(itemBeans);
        adapter.notifyDataSetChanged();
        showListState();
    }

    public void setJumpPending(boolean jumpPending) {
        this.jumpPending = jumpPending;
    }

    /**
     * Stores the label filter and passes it to the presenter when one exists.
     */
    public void setLabelFilter(String labelFilter) {
        this.labelFilter = labelFilter;
        if (alarmPresenter != null) {
            alarmPresenter.setLabelFilter(labelFilter);
        }
    }

    /**
     * Replaces the list with one posted on EventBus, which runs on the main thread, and refreshes
     * the per-day counts. If a clicked alarm time exists, the matching row is clicked again, or
     * row 0 when that alarm is gone. Example: the old alarm now at index 4 leads to
     * onItemClicked(4).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDeleteMsg(List<AlarmPicVideoInfo> childAlarmList) {
        alarmInfos = childAlarmList;
        alarmPresenter.queryStorageCount(alarmPresenter.getStartCalendar());
        itemBeans.clear();
        if (alarmInfos == null || alarmInfos.size() == 0) {
            showEmptyState();
            // An emptied list with a remembered click also tells the host that nothing can be
            // searched.
            if (!AppUtils.isEmpty(alarmTime))
                showSearchUnavailable();
            adapter.notifyDataSetChanged();
        } else {
            showListState();
            boolean isCheck = false;
            int page = -1;
            for (int i = 0; i < alarmInfos.size(); i++) {
                AlarmPicVideoInfo apvi = childAlarmList.get(i);
                AlarmPicVideoInfoVoBean item = new AlarmPicVideoInfoVoBean();
                item.alarmPicVideoInfo = apvi;
                itemBeans.add(item);
                if (!AppUtils.isEmpty(alarmTime) && apvi != null) {
                    if (StringUtils.contrast(alarmTime, childAlarmList.get(i).getAlarmTime())) {
                        isCheck = true;
                        page = i;
                    }
                }
            }

            adapter.setAlarmInfos(alarmInfos);
            adapter.setItems(itemBeans);
            adapter.notifyDataSetChanged();

            if (isCheck == false && !AppUtils.isEmpty(alarmTime)) {
                onItemClicked(0, null);
            }
            if (page >= 0 && page < childAlarmList.size() && !AppUtils.isEmpty(alarmTime)) onItemClicked(page, null);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent downloadEvent) {
        // Download events are ignored while the fragment is hidden. Status 3 ends with a
        // completion toast and a redraw, status 7 with a failure toast; both dismiss the loading
        // dialog.
        if (downloadEvent != null && !isHidden()) {
            if (downloadEvent.getStatus() == 3) {
                LoadingDialog.getInstance(getContext()).dismiss();
                ToastUtils.show(FunSDK.TS("download_completed"));
                adapter.notifyDataSetChanged();
            } else if (downloadEvent.getStatus() == 7) {
                LoadingDialog.getInstance(getContext()).dismiss();
                ToastUtils.show(FunSDK.TS("Download_F"));
            }
        }
    }

    /**
     * Tells the host which channel the clicked alarm belongs to; the two host types use different
     * method names.
     */
    public final void updateTitleForChannel(int chnId) {
        if (getActivity() instanceof WbsMonitorActivity) {
            ((WbsMonitorActivity) getActivity()).updateTitleChannel(chnId);
        } else if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).updateChannelTitle(chnId);
        }
    }

    public void clearAlarmTime() {
        alarmTime = "";
    }

    /** Position of the clicked alarm in the list, -1 when none is chosen. */
    public int getAlarmSelectedIndex() {
        if (selectedInfo == null || alarmInfos == null) {
            return -1;
        }
        return alarmInfos.indexOf(selectedInfo);
    }

    /** Follows the host's channel tab: the alarms of that channel are loaded. */
    public void setAlarmTabIndex(int index) {
        if (channelIndex == index) {
            return;
        }
        channelIndex = index;
        if (visibleToUser && alarmPresenter != null) {
            loadAlarms();
        }
    }

    /** Empties the list (device switched or messages deleted). */
    public void clearMessages() {
        selectedInfo = null;
        if (alarmInfos != null) {
            alarmInfos.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Back to the first state: no popup, no jump time, nothing chosen. */
    public void resetView() {
        dismissPopups();
        clearAlarmTime();
        selectedInfo = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses both popups if they exist; resetView relies on this.
     */
    public void dismissPopups() {
        if (alarmTypePop != null) {
            alarmTypePop.dismiss();
        }
        if (calendarPopup != null) {
            calendarPopup.dismiss();
        }
    }

    /**
     * Sets the label to Today for 0 elapsed days, Yesterday for 1, and MM-dd otherwise. The
     * date-text watcher bound in bindClickListeners then enables or disables the next-day button.
     */
    public final void updateDateText(Calendar calendar) {
        if (dateText != null) {
            displayDate = calendar;
            int expired = DateUtil.daysSince(calendar);
            if (expired == 0) {
                dateText.setText(FunSDK.TS("TR_Today"));
            } else if (expired == 1) {
                dateText.setText(FunSDK.TS("TR_Yesterday"));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                String formattedDate = sdf.format(calendar.getTime());
                dateText.setText(formattedDate);
            }
        }
    }

    @Override
    public void onFishEyeFrame(SDK_FishEyeFrame fishEyeFrame) {

    }

    @Override
    public void updatePlayProgress(int curPage, int pageCount, long totalRecordCount) {

    }

    @Override
    public void onVideoInfoReceived() {

    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in createContentView, so a later view can
        // register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        viewCreated = false;
        // Reopening the gate makes the next created view run initAll again, because the earlier
        // setup belonged to the destroyed views.
        initialLoadPending = true;
        // 释放资源
        if (alarmPresenter != null) {
            alarmPresenter.release();
        }
        if (adapter != null) {
            adapter.releaseLoader();
        }
        if (cloudQuery != null) {
            cloudQuery.release();
        }
        if (calendarPopup != null) {
            calendarPopup.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes any pending label-log post, so none runs after the fragment is detached.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again asks the presenter to refresh its search.
            alarmPresenter.refreshSearch();
        }
    }

    @Override
    public void onResume() {
        // With alarms on screen, cloud state is refreshed for the top tip. With none, the retry
        // path turns the empty view into a buy prompt. A refresh requested by onPlaybackOpened
        // runs once here.
        super.onResume();
        if (alarmInfos != null && alarmInfos.size() > 0) {
            refreshCloudState(deviceSn, channelIndex, false);
        } else {
            refreshCloudState(deviceSn, channelIndex, true);
        }
        if (resumeRefresh) {
            alarmPresenter.refreshSearch();
            resumeRefresh = false;
        }
    }
}
