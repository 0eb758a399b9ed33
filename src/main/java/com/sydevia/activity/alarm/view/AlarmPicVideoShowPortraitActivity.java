package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Response;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.playback.SytaToPortraitActivity;
import com.sydevia.adapter.CenterLayoutManager;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.CountrySpinnerPopup;

import alarm.AlarmPicVideoAdapter;
import api.CampaignApi;
import api.ServiceFactory;
import common.BytesUtils;
import contract.AlarmPicVideoView;
import contract.PlaybackCallback;
import devtype.DeviceTypes;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.DateUtil;
import push.AlarmImageLoader;
import push.AutoHideManager;
import push.FlowTipManager;
import push.OrientationHelper;
import app.select.SelectListAdapter;
import wakeup.BatteryConfigHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmPicVideoShowPortraitActivity extends DeviceBaseActivity implements AlarmPicVideoView, PlaybackCallback, ButtonCheck.OnButtonClickListener {

    /**
     * Time in milliseconds of the last accepted pull-to-refresh; onRefresh rejects another pull
     * that comes within 1500 ms of it.
     */
    public long lastRefreshTime;
    /**
     * Read from the "cloudState" intent extra in initData, or -1 when the extra is absent; only
     * the values 2 and 3 make the empty-list cloud entrance and the buy-cloud text visible.
     */
    public int cloudState;
    /**
     * Set once jumpCloudText has been made visible, so the title-bar edit toggle knows to hide
     * that text while editing and show it again afterwards.
     */
    public boolean isCloudShown = false;
    /**
     * Set by showCloudServiceState; when true the cloud button opens playback at the selected
     * alarm's time, otherwise it opens the cloud service web page.
     */
    public boolean isCloudDone = false;
    /**
     * Guard that lets initData run only on the first window-focus gain and not on every later one.
     */
    public boolean isWindowReady;

    /**
     * Adapter of the vertical alarm list; it holds the current item, the checked items and the
     * edit-mode state that most handlers here read.
     */
    public AlarmPicVideoAdapter alarmAdapter;
    public AlarmPicVideoShowPresenter presenter;
    public AutoHideManager panelManager;
    public OrientationHelper mediaController;
    public String alarmTime;
    public boolean isFullScreen;
    public String imagePath;
    public CenterLayoutManager centerLayoutManager;
    /**
     * Adapter of the horizontal strip in filesRecyclerView shown in full screen; it is rebuilt
     * from the list's items after each non-date search and stays null until a search returns
     * items.
     */
    public app.adapter.AlarmPicVideoAdapter dateAdapter;
    /**
     * Time of the last cloud-info request; loadCloudInfo skips any call made within 1000 ms of it.
     */
    public long lastCloudCheckTime = 0;

    /**
     * Layout params of the play surface; findViews sets their height so the surface opens at 16:9
     * before initData runs.
     */
    public ViewGroup.LayoutParams playSurfaceParams;
    public FrameLayout fullSurfaceLayout;
    public RelativeLayout filesLayout;
    public RecyclerView filesRecyclerView;
    public TextView jumpToEntranceText;
    public BatteryView batteryView;
    public ButtonCheck shareCloudButton;
    public ImageView imageSurface;
    public ImageView preDateButton;
    public ImageView nextDateButton;
    public ImageView videoPlayButton;
    public TextView progressTimeText;
    public TextView totalTimeText;
    public TextView dateSelectText;
    public TextView calendarCancelText;
    public TextView calendarOkText;
    public TextView selectInfoText;
    public ButtonCheck playButton;
    public ButtonCheck voiceButton;
    public ButtonCheck downloadButton;
    public ButtonCheck fullWndButton;
    public ButtonCheck selectInfoButton;
    public ButtonCheck deleteButton;
    public ButtonCheck cancelButton;
    public ButtonCheck selectButton;
    public Button turnToMonitorButton;
    public LinearLayout emptyCloudLayout;
    public Button turnToCloudButton;
    public XTitleBar titleBar;
    public LinearLayout dateFlagLayout;
    public TextView dateFlagText;
    public TextView jumpCloudText;
    public ViewGroup ctrlBar;
    public ProgressBar loadingBar;
    public BubbleSeekBar progressSeekBar;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FrameLayout playSurface;
    public RelativeLayout calendarLayout;
    public LinearLayout selectInfoLayout;
    public LinearLayout showCalendarLayout;
    public CalendarPickerView calendarView;
    public CalendarPickerView.FluentInitializer calendarInitializer;

    /**
     * Only the layout and listeners are set up here; the adapter, presenter and panel manager that
     * many listeners use are created later in initData, so these handlers depend on initData
     * having run first.
     */
    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show_portrait);
        // wake the screen and show above the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // init views and listeners
        findViews();
        bindListeners();
    }

    /**
     * The canEdit argument is ignored, and edit mode is always entered.
     */
    @Override
    public void onEditModeRequested(boolean canEdit) {
        this.enterEditMode();
    }

    @Override
    public void onEditCancel() {
        // Passing false keeps the empty-cloud tip hidden and leaves the selected index as it is.
        this.exitEditMode(false);
    }

    @Override
    public void onSearchFinished(boolean isChagneDate) {
        // Reads the alarms under the presenter's current event filter starting from offset 0;
        // filterAlarms makes the same query with true as the last argument.
        List<AlarmPicVideoInfo> alarms = presenter.queryAlarms(presenter.getEventFilter(),0,false);
        int targetPosition = presenter.findTargetPosition();

        //显示无告警提示
        emptyCloudLayout.setVisibility(alarms != null && alarms.size() != 0 ? View.GONE : (cloudState == 2 || cloudState == 3) ? View.VISIBLE : View.GONE);
        // A false result from refreshItems is handled as "nothing to show". When isChagneDate is
        // true, -1 is passed instead of the presenter's target position.
        if (!alarmAdapter.refreshItems(alarms, isChagneDate ? -1 : targetPosition)) {
            //查询结束
            if (!presenter.isSearching()) {
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                resetPlayView();
                dateFlagLayout.setVisibility(View.GONE);
            }
        } else {
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            dateFlagLayout.setVisibility(View.VISIBLE);

        }

        // The day label and the full-screen strip are rebuilt only for a fresh search;
        // onDeleteResult calls this with true, which leaves them as they are.
        if (!isChagneDate) {
            refreshLayout.requestLayout();
            //设置日期
            dateSelectText.setText(presenter.getPageLimit() + FunSDK.TS("day"));

            //设置time
            final List<AlarmPicVideoInfo> dateAlarms = alarmAdapter.getAllInfos();
            // The strip adapter is replaced only when the list has items, so an empty result keeps
            // the previous strip.
            if (dateAlarms != null && dateAlarms.size() > 0) {
                dateAdapter = new app.adapter.AlarmPicVideoAdapter(this, dateAlarms, filesRecyclerView);
                dateAdapter.setActionListener(this);
                dateAdapter.setFilter(presenter.getSn());
                filesRecyclerView.setAdapter(dateAdapter);
            }
        }
    }

    @Override
    public AlarmPicVideoInfo getSelectedAlarm() {
        // Returns null before initData has created the adapter.
        return alarmAdapter == null ? null : alarmAdapter.getCurrentInfo();
    }

    @Override
    public boolean isWaitingToPlay() {
        // Always false, so no call waits for this view before playing.
        return false;
    }

    /**
     * Hiding the loading state also stops the swipe-refresh spinner that onRefresh started through
     * showLoading(true).
     */
    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            getBarHelper().show();
        } else {
            getBarHelper().dismiss();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Replaces the play area with the error image and hides the control bar and play button; used
     * when seeking fails and when updatePlayState gets a negative state.
     */
    public final void showSearchError() {
        getBarHelper().dismiss();
        imageSurface.setVisibility(View.VISIBLE);
        ctrlBar.setVisibility(View.GONE);
        videoPlayButton.setVisibility(View.GONE);
        imageSurface.setImageResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    /**
     * Switches on the id of the view that triggered it; the calendar, paging, play and filter
     * views are routed here.
     */
    @Override
    public void onStatusChanged(int viewId) {
        switch (viewId) {
            case R.id.pre_date_iv:
                // Paging is refused while the alarm list is still settling after a fling, the same
                // scroll state in which the adapter is flagged as scrolling.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getBarHelper().show();
                // A false result from previousPage means there is no earlier page, so the loading
                // bar shown just above is dismissed here together with the minimum-range tip.
                if(!presenter.previousPage()){
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.next_date_iv:
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getBarHelper().show();
                // Same as the previous-page case, with the maximum-range tip when nextPage returns
                // false.
                if(!presenter.nextPage()){
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                // The calendar is in RANGE mode, so this is every day between the two tapped ends;
                // with nothing selected, confirming does nothing.
                List<Date> dates = calendarView.getSelectedDates();
                if (dates == null || dates.isEmpty()) {
                    return;
                }
                // Ranges of more than seven days are rejected; an 8-day range shows the max-range
                // tip and the calendar stays open.
                if (dates != null && dates.size() > 7) {
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                //显示loading
                showLoading(true);

                //重置播放区域
                resetPlayView();

                hideCalendar();
                setViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);
                // The range size is the page count, and the last selected date, cleared to
                // 00:00:00, is the start passed on; for a 3-day selection that is the third day at
                // midnight with a count of 3. Milliseconds are not cleared.
                int pageCount = dates.size();
                Calendar start = Calendar.getInstance();
                start.setTime(dates.get(pageCount - 1));
                //从当天的0点开始搜索
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                presenter.searchAlarmsByDays(start,pageCount);
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hideCalendar();
                break;
            case R.id.show_calendar_ll:
                showCalendar();
                break;
            case R.id.iv_alarm_pic_video_video_play:
                checkOperable();
                break;
            case R.id.ll_alarm_pic_video_select_info:
                // The filter popup is built once and reused; its dismiss listener sets the filter
                // button back to 0.
                if (selectInfoPopup == null) {
                    selectInfoPopup = new CountrySpinnerPopup.PopupBuilder(this).setContentView(createFilterSpinner()).setOnDismissListener(this::resetSelectInfo).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).build();
                }

                if (selectInfoPopup != null) {
                    selectInfoPopup.showAsDropDown(selectInfoLayout,0,0);
                    selectInfoButton.setBtnValue(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the calendar ViewStub on first use only, because a stub can be inflated once, and a
     * non-null calendarView marks that this has happened. The selectable range runs from ten years
     * before today to one year after.
     */
    public final void initCalendar() {
        if(calendarView!=null){
            return;
        }
        ViewStub stub = findViewById(R.id.vs_alarm_pic_video_calendar);
        stub.inflate();
        calendarView = findViewById(R.id.cv_alarm_pic_video_calendar);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -10);

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 1);

        calendarInitializer = calendarView.init(minCalendar.getTime(), maxCalendar.getTime());

        // RANGE mode is what lets the confirm handler read several dates from getSelectedDates.
        calendarInitializer.inMode(CalendarPickerView.SelectionMode.RANGE);

    }

    /**
     * 显示日历
     */
    public final void showCalendar() {
        //初始化
        initCalendar();

        calendarLayout.setVisibility(View.VISIBLE);
        Animation lineAnim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        calendarLayout.setAnimation(lineAnim);
        // The presenter's playback dates are highlighted again each time the calendar opens, so
        // the marks follow the latest search.
        calendarInitializer.withHighlightedDates(presenter.getPlaybackDates());
    }

    /**
     * 隐藏日历
     */
    public final void hideCalendar() {
        //初始化
        initCalendar();
        Animation lineAnim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        calendarLayout.setAnimation(lineAnim);
        calendarLayout.setVisibility(View.GONE);
    }


    /**
     * Looks up every view once. The play surface height and the list layout manager must be set
     * here, before any adapter is attached in initData.
     */
    public final void findViews() {
        titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        turnToMonitorButton = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        emptyCloudLayout = findViewById(R.id.ll_empty_cloud_entrance);
        turnToCloudButton = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        playSurface = findViewById(R.id.fl_alarm_pic_video_play_surface);
        //reset size
        playSurfaceParams = playSurface.getLayoutParams();
        // Height for a 16:9 surface; for example, screenWidth 1080 gives 1080 / 1.777… = 607.5,
        // which is truncated to 607.
        playSurfaceParams.height = (int) (screenWidth / (16f / 9f));
        imageSurface = findViewById(R.id.iv_alarm_pic_video_image_surface);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        recyclerView = findViewById(R.id.rv_alarm_pic_video);
        ctrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        loadingBar = findViewById(R.id.pb_alarm_pic_video_show_wait);
        selectInfoLayout = findViewById(R.id.ll_alarm_pic_video_select_info);
        progressSeekBar = findViewById(R.id.sb_alarm_pic_video);
        progressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        totalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
        dateSelectText = findViewById(R.id.date_select_tv);
        preDateButton = findViewById(R.id.pre_date_iv);
        nextDateButton = findViewById(R.id.next_date_iv);
        videoPlayButton = findViewById(R.id.iv_alarm_pic_video_video_play);
        playButton = findViewById(R.id.btn_alarm_pic_video_play);
        voiceButton = findViewById(R.id.btn_alarm_pic_video_voice);
        downloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        fullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        selectInfoButton = findViewById(R.id.btn_alarm_pic_video_select_info);
        //编辑
        deleteButton = findViewById(R.id.edit_delete);
        cancelButton = findViewById(R.id.edit_cancle);
        selectButton = findViewById(R.id.edit_select);
        selectInfoText = findViewById(R.id.tv_alarm_pic_video_select_info);
        jumpToEntranceText = findViewById(R.id.tv_jumpto_entrance);
        shareCloudButton = findViewById(R.id.edit_shareCloud);
        // The cloud-share edit button starts hidden unless the user has a private login;
        // loadCloudInfo can show it again on resume.
        if (!DataCenter.getInstance().isPrivateLogin(this)) {
            shareCloudButton.setVisibility(View.GONE);
        }
        calendarCancelText = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        calendarOkText = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        calendarLayout = findViewById(R.id.rl_alarm_pic_video_calendar);
        showCalendarLayout = findViewById(R.id.show_calendar_ll);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //隐藏编辑中的分享
        setViewVisibility(R.id.edit_share,View.GONE);

        fullSurfaceLayout = findViewById(R.id.fl_alarm_pic_video_play_surface_full);
        filesLayout = findViewById(R.id.rl_rv_files_include);
        filesRecyclerView = findViewById(R.id.rv_files_include);
        selectInfoLayout.setOnClickListener(this);
        //lowBattery
        batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        batteryView.setShowPercent(true);
        //显示时间选择的框
        dateFlagLayout = findViewById(R.id.ll_date_flag);
        dateFlagText = findViewById(R.id.tv_date_flag);
        jumpCloudText = findViewById(R.id.tv_jump_cloud);
        jumpCloudText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video")+" >");

    }
    /**
     * Fetches the user's cloud info and shows the cloud-share button only when a response with
     * data arrives. Called on every resume, subject to the 1000 ms throttle.
     */
    public final void loadCloudInfo() {
        // For example, two resumes 600 ms apart send only one request.
        if(System.currentTimeMillis() - lastCloudCheckTime <= 1000){
            return;
        }
        // When cloud is disabled the method returns before stamping lastCloudCheckTime, so every
        // later call checks again.
        if (!CloudMemberData.isCloudEnabled()) {
            if (shareCloudButton != null) {
                shareCloudButton.setVisibility(View.GONE);
            }
            return;
        }
        lastCloudCheckTime = System.currentTimeMillis();
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", DataCenter.getUserId());
        campaignApi.getCloudInfo(hashMap).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> t) {
                BaseResponse<CloudInfo> baseResponse = t.body();
                if (baseResponse != null && baseResponse.getData() != null) {
                    // Stored in the static CloudMemberData.cloudInfo, so other screens reading
                    // that field see this result.
                    CloudMemberData.cloudInfo = baseResponse.getData();
                    if (shareCloudButton != null) {
                        shareCloudButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request hides the share button even if it had been shown before.
                if (shareCloudButton != null) {
                    shareCloudButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the low-power background instead of media. The battery level comes from the alarm's
     * extra info; a negative parse result means there is no reading, and the battery view is
     * hidden.
     */
    public final void showLowBattery(AlarmPicVideoInfo alarmInfo) {
        loadingBar.setVisibility(View.GONE);
        imageSurface.setImageResource(R.drawable.low_power_bg);
        int electric = presenter.parseElectricity(alarmInfo.getAlarmInfo().getExtInfo());
        if (electric >= 0) {
            batteryView.setShowPercent(true);
            batteryView.setPercent(electric);
            batteryView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }


    /**
     * Asks the presenter to load the current cloud file and shows the "can't operate" tip if that
     * fails. It returns false in every case, so the play button handler reports the click as not
     * handled.
     */
    public final boolean checkOperable() {
        if(!presenter.loadCloudFile()){
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public final void bindListeners() {
        titleBar.setLeftClick(this::onBackClick);
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // A right-button value of 1 means the title bar was toggled into editing; any
                // other value leaves edit mode and may show the empty-cloud tip.
                if (titleBar.getRightBtnValue() == 1) {
                    if(isCloudShown){
                        jumpCloudText.setVisibility(View.GONE);
                    }
                    enterEditMode();
                } else {
                    if(isCloudShown){
                        jumpCloudText.setVisibility(View.VISIBLE);
                    }
                    exitEditMode(true);
                }
            }
        });
        jumpToEntranceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloudWebFromIntent();
            }
        });
        turnToMonitorButton.setOnClickListener(this::turnToMonitor);
        turnToCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCloudDone comes from showCloudServiceState; until that call it is false, and
                // the button opens the cloud page.
                if (isCloudDone) {
                    Calendar nowCalendar = Calendar.getInstance();
                    //根据当前录像选择进入的云录像
                    AlarmPicVideoInfo alarmInfo = alarmAdapter.getCurrentInfo();
                    if (alarmInfo != null) {
                        // The playback start follows the selected alarm's time, and falls back to
                        // the current time when nothing is selected.
                        nowCalendar = DateUtil.parseDateTime(alarmInfo.getAlarmTime());
                        // This sets the seconds field to -10, which a lenient Calendar resolves to
                        // ten seconds before the start of the alarm's minute; for example,
                        // 12:30:45 becomes 12:29:50.
                        nowCalendar.set(Calendar.SECOND, -10);
                    }
                    Intent playBackIntent = new Intent(AlarmPicVideoShowPortraitActivity.this, SytaToPortraitActivity.class);
                    playBackIntent.putExtra("year", nowCalendar.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based, so January is sent as 0.
                    playBackIntent.putExtra("month", nowCalendar.get(Calendar.MONTH));
                    playBackIntent.putExtra("day", nowCalendar.get(Calendar.DAY_OF_MONTH));
                    playBackIntent.putExtra("hour", nowCalendar.get(Calendar.HOUR_OF_DAY));
                    playBackIntent.putExtra("min", nowCalendar.get(Calendar.MINUTE));
                    playBackIntent.putExtra("sec", nowCalendar.get(Calendar.SECOND));
                    playBackIntent.putExtra("devId", presenter.getSn());
                    startActivity(playBackIntent);
                } else {
                    Intent intent;
                    if (AppUtils.isNewCloudPage()) {
                        intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(AlarmPicVideoShowPortraitActivity.this, OldCloudWebActivity.class);
                    }
                    // The cloud web page gets a fixed goods type and the current device id.
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", presenter.getSn());
                    startActivity(intent);
                }
            }
        });
        videoPlayButton.setOnClickListener(this);
        playButton.setOnButtonClick((checkButton, isChecked) -> handlePlayClick(checkButton, isChecked));
        voiceButton.setOnButtonClick((checkButton, isChecked) -> handleVoiceClick(checkButton, isChecked));
        fullWndButton.setOnButtonClick((checkButton, isChecked) -> handleFullWndClick(checkButton, isChecked));
        downloadButton.setOnButtonClick((checkButton, isChecked) -> handleDownloadClick(checkButton, isChecked));

        imageSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too quickly on the same view are dropped.
                if (ClickLimiter.getInstance().isRapidClick(v.getId())) {
                    return;
                }
                // imagePath is set only by the picture branch of onItemAction, so tapping the
                // surface opens the full image only after a picture item has loaded.
                if (!StringUtils.isStringNULL(imagePath)) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("isAlarmPicVideo", true);
                    intent.putExtra("iamgePath", imagePath);
                    startActivity(intent);
                }
            }
        });
        // Keeps the adapter's scrolling flag, the search continuation and the floating date label
        // in step with the list; both callbacks do nothing during a refresh.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // The adapter is marked as scrolling only during a fling, and the mark is cleared
                // when the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    alarmAdapter.setScrolling(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    alarmAdapter.setScrolling(false);
                    // Redraws all rows at rest unless the adapter still has an update pending.
                    if (!alarmAdapter.hasPendingUpdate() && !refreshLayout.isRefreshing()) {
                        alarmAdapter.notifyDataSetChanged();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // This is the first visible position, despite the variable's name.
                // findFirstVisibleItemPosition returns -1 when no row is shown, so Math.max(0, …)
                // keeps the lookup at index 0.
                int last = layoutManager.findFirstVisibleItemPosition();
                // The presenter is told how far the user has scrolled on every scroll step, so it
                // can continue searching as the list nears its end.
                presenter.continueSearch(last);
                AlarmPicVideoInfo alarm = alarmAdapter.getInfoAt(Math.max(0, last));
                if (alarm != null) {
                    dateFlagText.setText(alarm.getAlarmDate());
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is disabled while in edit mode; a pull there only stops the spinner.
                if (refreshLayout.isEnabled()) {
                    // For example, a pull 1200 ms after the previous one is rejected with the "too
                    // often" tip; a pull at 1600 ms goes through.
                    if (System.currentTimeMillis() - lastRefreshTime > 1500) {
                        showLoading(true);
                        // The player view is refreshed before the search restarts;
                        // showLoading(false) later stops the spinner.
                        presenter.refreshPlayerView();
                        presenter.refreshSearch();
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // These views send their clicks to this activity, and the ids are dispatched in
        // onStatusChanged.
        calendarCancelText.setOnClickListener(this);
        calendarOkText.setOnClickListener(this);
        preDateButton.setOnClickListener(this);
        nextDateButton.setOnClickListener(this);
        showCalendarLayout.setOnClickListener(this);
        //筛选
        selectInfoLayout.setOnClickListener(this);
        //edit 事件
        deleteButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        shareCloudButton.setOnButtonClick(this);
    }

    /**
     * Result of presenter.queryDeviceInfo, called from handleIntent. On success it starts the
     * search; on failure it dismisses the loading bar shown by handleIntent.
     */
    @Override
    public void onDeviceInfoResult(boolean success, int errorCode) {
        if (success) {
            // An "alarmTime" intent extra makes the presenter target that alarm; without it, the
            // search starts from now.
            if (alarmTime != null) {
                presenter.setTargetTime(alarmTime);
            } else {
                presenter.searchAlarms(Calendar.getInstance());
            }
        } else {
            getBarHelper().dismiss();
            // -1 shows a wake-up tip whose button closes the screen; -2 shows a "device not in
            // list" toast and closes at once; other codes only dismiss the loading bar.
            if (errorCode == -1) {
                CommonDialogs.showTipDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
            } else if (errorCode == -2) {
                //设备列表不存在
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void updatePlayState(int state) {
        System.out.println("playState:" + state);
        // The state meanings follow the inline comments; 0 also brings up the control bar and
        // updates the strip's play icon.
        if (state == 0) {
            //正在播放 切换按钮为暂停
            playButton.setBtnValue(1);
            updatePlayIcon(state);
            showControlBar();
        } else if (state == 1 || state == 15 ||state == 4) {
            //暂停播放切换按钮为播放
            playButton.setBtnValue(0);
            updatePlayIcon(state);
        } else if (state < 0) {
            showSearchError();
        }
        // 播放结束or 播放失败
        if (state ==15 || state ==4) {
            progressTimeText.setText(totalTimeText.getText().toString());
            progressSeekBar.setProgress(100);
            hidePanel();
        }
        // The mute states are checked separately from the play states, so one state can update
        // only one of the two buttons.
        if (state == 9) {
            //静音
            voiceButton.setBtnValue(1);
        } else if (state == 10) {
            //出声
            voiceButton.setBtnValue(0);
        }
    }

    @Override
    public void updateSelectCheck(boolean isSelect) {
        // Driven by the adapter as items are checked, so the select-all button follows the
        // selection.
        this.selectButton.setBtnValue(isSelect ? 1 : 0);
    }

    /**
     * Handles the edit-bar buttons. Every branch returns false.
     */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        switch (buttonCheck.getId()) {
            case R.id.edit_delete:
                // Delete needs at least one checked item; otherwise a tip is shown and no dialog
                // opens.
                if (!alarmAdapter.hasCheckedItems()) {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loading bar shown on confirm is dismissed in onDeleteResult.
                            getBarHelper().show();
                            presenter.selectAlarmInfos(alarmAdapter.getCheckedItems());
                        }
                    }, null);
                }
                break;
            case R.id.edit_select:
                alarmAdapter.toggleSelectAll();
                break;
            case R.id.edit_cancle:
                //退出编辑
                exitEditMode(true);
                break;
            case R.id.edit_shareCloud:
                if (!alarmAdapter.hasCheckedItems()) {
                    Toast.makeText(this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
                } else {
                    //分享云存储
                    HashMap<Integer, AlarmPicVideoInfo> selectedMap = alarmAdapter.getCheckedItems();
                    presenter.uploadSelectedToCloud(this, selectedMap);
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Adapter data is cleared, and the presenter is released and then destroyed. The null checks
     * cover a screen that finished before initData ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmAdapter != null) {
            alarmAdapter.clearData(true);
        }
        if (presenter != null) {
            presenter.release();
            presenter.destroy();
        }
    }

    /**
     * Reruns device validation and setup for the new device. getIntent() still returns the launch
     * intent because it is not replaced here, so openCloudWebFromIntent keeps reading the launch
     * intent's device.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onFaceMembersResult(List<RecFaceMemberBean> faceMemberBeans) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cloud info is checked again on every resume, limited by the one-second throttle in
        // loadCloudInfo.
        loadCloudInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player view is refreshed when the screen leaves view; the same call is also made
        // before each item action and each refresh.
        if (presenter != null) {
            presenter.refreshPlayerView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Setup waits for the first window focus so the views are laid out and screenWidth-based
        // sizes apply; isWindowReady keeps it to one run.
        if (hasFocus && !isWindowReady) {
            initData();
            isWindowReady = true;
        }
    }

    /**
     * Builds the panel manager, adapters, presenter and player, then calls handleIntent. This
     * order matters: handleIntent only queries device info when the presenter exists, so an
     * onNewIntent that arrives before this point only validates the device and sets the title.
     */
    public final void initData() {


        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        //控制条自动隐藏
        panelManager = new AutoHideManager();
        panelManager.setHideDelay(5);

        //全屏的控制
        mediaController = OrientationHelper.getInstance();

        // The list adapter gets this activity as callback, so item taps come back through
        // onItemAction and onItemDelete.
        alarmAdapter = new AlarmPicVideoAdapter(this, recyclerView);
        alarmAdapter.setViewCallback(this);
        recyclerView.setAdapter(alarmAdapter);

        presenter = new AlarmPicVideoShowPresenter(this);
        // Attaches the player to playSurface; resetPlayView and the play handlers all go through
        // this presenter.
        presenter.initPlayer(this, playSurface);
        //初始宽高
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (lp != null) {
            // The same 16:9 height as in findViews, applied again now that the layout params
            // belong to the laid-out RelativeLayout.
            lp.height = (int) (screenWidth / (16f / 9f));
            playSurface.requestLayout();
            alarmAdapter.notifyDataSetChanged();
        }
        playSurface.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.layoutRoot, View.VISIBLE);
        // Horizontal center-snapping manager for the full-screen strip; onItemAction scrolls it to
        // the played item.
        centerLayoutManager = new CenterLayoutManager(this,CenterLayoutManager.HORIZONTAL,false);
        filesRecyclerView.setLayoutManager(centerLayoutManager);

        cloudState = intent.getIntExtra("cloudState", -1);
        // Values 2 and 3 show the buy-cloud text from the start and set isCloudShown for the edit
        // toggle.
        if (cloudState == 2 || cloudState == 3) {
            isCloudShown = true;
            jumpCloudText.setVisibility(View.VISIBLE);
        }
        //登录
        handleIntent(intent);
    }

    /**
     * Finds the strip row of the playing item and swaps its icon; rows that are scrolled off
     * screen have no view and are skipped. Pause and play icons follow the same states as
     * updatePlayState, and other states leave the icon unchanged.
     */
    public final void updatePlayIcon(int state) {
        int pos = dateAdapter.getPlayingPosition();
        View view = centerLayoutManager.findViewByPosition(pos);
        if (view != null) {
            ImageView playIcon = view.findViewById(R.id.iv_play);
            if (playIcon != null) {
                if (state == 0) {
                    playIcon.setImageResource(R.drawable.horizontal_item_pause);
                } else if (state == 1||state==15||state==4) {
                    playIcon.setImageResource(R.drawable.hori_item_play);
                }
            }
            
        }
    }


    @Override
    public void loadAndShowImage(int position) {
        // The loading bar is shown until the image callback runs; a loaded bitmap opens the
        // full-image screen with its path, and a missing one shows a "no picture" tip.
        showLoading(true);
        alarmAdapter.loadImage(position, new AlarmImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(boolean success, String path, Bitmap bitmap, int resId, int position) {
                showLoading(false);
                if (bitmap != null) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("isAlarmPicVideo", true);
                    intent.putExtra("iamgePath", path);
                    startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onVideoDoubleTap() {
        // Double-tapping the video hides all managed panels when any of them is visible, and shows
        // them all otherwise.
        if (panelManager != null) {
            if (panelManager.isAnyVisible()) {
                panelManager.hideAll();
            } else {
                panelManager.showAll();
            }
        }
    }

    @Override
    public void onFishEyeFrame(SDK_FishEyeFrame frame) {

    }

    @Override
    public void onItemAction(View view, int viewType, int position) {
        // Counts taps on the same view and position; a null view counts as 0, so calls without a
        // view always pass the rapid-tap check.
        int clickCount = view!=null ? ClickLimiter.getInstance().countClick(AlarmPicVideoShowPortraitActivity.this,view.hashCode()+"_"+position):0;

        //过虑连续点击
        if (alarmAdapter.isInEditMode() || clickCount>1) {
            return;
        }
        presenter.refreshPlayerView();
        // The stored image path is cleared first, so a tap on the surface during loading opens
        // nothing.
        imagePath = null;
        // The alarm is taken from the adapter's current item rather than from position, and its
        // event decides the branch.
        AlarmPicVideoInfo alarmInfo = alarmAdapter.getCurrentInfo();

        // LowBatteryAlarm items have no media: the loading layout is shown, then replaced by the
        // battery display.
        if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            showLoading();
            showLowBattery(alarmInfo);
        } else {
            batteryView.setVisibility(View.GONE);
            // picture item
            if (viewType == 2) {
                showLoading();
                alarmAdapter.loadImage(position, new AlarmImageLoader.ImageCallback() {
                    @Override
                    public void onImageLoaded(boolean success, String path, Bitmap bitmap, int resId, int position) {
                        //关闭正在加载
                        loadingBar.setVisibility(View.GONE);
                        // The path is kept even when the bitmap failed, so a later tap on the
                        // surface can still open it.
                        imagePath = path;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            imageSurface.setImageBitmap(bitmap);
                            batteryView.setVisibility(View.GONE);
                        } else {
                            imageSurface.setImageResource(R.drawable.ic_alarm_no_pic);
                            batteryView.setVisibility(View.GONE);
                        }

                    }
                });

            // video item
            } else if (viewType == 1) {
                getBarHelper().show();
                batteryView.setVisibility(View.GONE);
                //seek
                String playTime = alarmAdapter.getTimeAt(position);
                if (!presenter.seekToTime(playTime, alarmAdapter.getChannelAt(position))) {
                    showSearchError();
                }
                // Keeps the full-screen strip centered on the same item.
                centerLayoutManager.smoothScrollToPosition(filesRecyclerView,new RecyclerView.State(),position);
            }
        }
    }

    /**
     * Single-item delete from the row; the player view is refreshed before the confirm dialog, and
     * the loading bar shown on confirm is cleared in onDeleteResult.
     */
    @Override
    public void onItemDelete(View view, AlarmPicVideoInfo alarmInfo, int position) {
        presenter.refreshPlayerView();
        CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                presenter.deleteAlarmInfo(alarmInfo);
            }
        }, null);
    }

    @Override
    public void onVideoSingleTap(View view, MotionEvent event) {

    }

    /**
     * Always leaves edit mode and dismisses the loading bar. Only on success is the list rebuilt
     * through onSearchFinished(true), which keeps the date label and strip.
     */
    @Override
    public void onDeleteResult(boolean success) {
        getBarHelper().dismiss();
        exitEditMode( false);
        if (success) {
            onSearchFinished(true );
            alarmAdapter.notifyDataSetChanged();
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVideoInfoReceived() {

    }

    @Override
    public void onPlayReady() {
    }

    /**
     * Validates the device and then either reuses or resets presenter state. It ends by asking for
     * device info, whose result starts the search.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String sn = intent.getStringExtra("devId");
        // The screen closes unless the serial number is valid, the device is in the user's list
        // and the login is private.
        if (!AppUtils.isValidSn(sn) || !DataCenter.getInstance().hasDeviceMac(sn) || !DataCenter.getInstance().isPrivateLogin(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        alarmTime = intent.getStringExtra("alarmTime");

        // "devType" defaults to 0 and is passed to the presenter only when the device changes.
        int vidType = intent.getIntExtra("devType", 0);
        //设置标题
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(sn);
        if (device != null) {
            titleBar.setTitleText(BytesUtils.bytesToString(device.st_1_Devname));
        }
        if (presenter != null) {
            // A new intent for the same device keeps the loaded alarms and only refreshes the
            // player; a different device resets the player and clears the list.
            boolean hasSame = StringUtils.contrast(sn, presenter.getSn());
            if (hasSame) {
                //相同则复用数据，刷新当前的数据
                presenter.refreshPlayerView();
            } else {
                //不一样则重置一切
                presenter.setDevice(sn);
                presenter.setVidType(vidType);
                resetPlayView();
            }
            if(alarmAdapter!=null){
                if (!hasSame) {
                    alarmAdapter.clearData(true);
                }
                alarmAdapter.setDeviceId(sn);
            }
            dateSelectText.setText(presenter.getPageLimit() + FunSDK.TS("day"));

            // The day label is reset to its default color each time a device is loaded.
            dateSelectText.setTextColor(getResources().getColor(R.color.default_normal_text_color));
            //显示loading
            getBarHelper().show();
            presenter.queryDeviceInfo();
        }
        // The seek bar is display-only here; progress is set from updatePlayProgress.
        progressSeekBar.setEnabled(false);

    }

    public final void toggleFullScreen() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    /**
     * Hides the image and play button, drops the control bar from auto-hide and resets the player.
     * It needs panelManager and presenter, so it runs only after initData.
     */
    public final void resetPlayView() {
        imageSurface.setVisibility(View.GONE);
        videoPlayButton.setVisibility(View.GONE);
        imageSurface.setImageBitmap(null);
        panelManager.removeView(ctrlBar);
        presenter.refreshPlayer(false);
    }

    /**
     * Back first leaves edit mode when the title bar shows it; only a second back closes the
     * screen.
     */
    private void onBackClick() {
        if (titleBar.getRightBtnValue() == 1) {
            exitEditMode(true);
        } else {
            finish();
        }
    }

    private void resetSelectInfo() {
        selectInfoButton.setBtnValue(0);
    }
    /**
     * Applied when a filter item is chosen. itemValue is the event key from createFilterSpinner,
     * with "" for all events, and the query restarts at offset 0 under that filter.
     */
    private void filterAlarms(int position,String item, String itemValue){
        selectInfoText.setText(item);
        selectInfoPopup.dismiss();
        selectInfoButton.setBtnValue(0);

        resetPlayView();

        //设置查询的filter
        presenter.setAutoFlag(true);

        final List<AlarmPicVideoInfo> alarms = presenter.queryAlarms(itemValue,0,true);
        int targetPosition = presenter.findTargetPosition();
        //显示无告警提示
        emptyCloudLayout.setVisibility(alarms != null && alarms.size() != 0 ? View.GONE : (cloudState == 2 || cloudState == 3) ? View.VISIBLE : View.GONE);
        // Unlike onSearchFinished, the no-alarm tip replaces the list here even while a search is
        // still running; the toast and hidden play button wait for the search to end.
        if (!alarmAdapter.refreshItems(alarms, targetPosition)) {
            //查询结束
            if (!presenter.isSearching()) {
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                videoPlayButton.setVisibility(View.GONE);
            }
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
        } else {
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            // A non-empty filter result scrolls the list back to its top.
            recyclerView.smoothScrollToPosition(0);
        }
    }
    private void turnToMonitor(View v) {
        // Devices that can't be woken get a tip instead of the live view.
        if (BatteryConfigHelper.isUnableToWake(presenter.getSn())) {
            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        } else {
            FlowTipManager.getInstance().showFlowTips(presenter.getSn(), getContext(), new FlowTipManager.ResultCallback() {
                        @Override
                        public void onResult(boolean tipShow, boolean needShowCharge) {
                            // The live view opens only when the flow tip reports shown and no
                            // charge prompt is needed.
                            if (tipShow && !needShowCharge) {
                                Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, DoorLockMonitorPortraitActivity.class);
                                // The live screen takes four device slots; only the first holds
                                // this device, and the rest stay null with type 0.
                                intent.putExtra("devIds", new String[]{presenter.getSn(), null, null, null});
                                intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getIpcVersion(), 0, 0, 0});
                                startActivity(intent);
                            }
                        }
                    }
            );
        }
    }

    private boolean handlePlayClick(ButtonCheck checkButton, boolean isChecked) {
        // Play taps go through checkOperable, which always returns false.
        return  checkOperable();

    }

    private boolean handleVoiceClick(ButtonCheck checkButton, boolean isChecked) {
        // A checked voice button requests sound off (false); an unchecked one requests sound on.
        // True is returned only when the presenter accepts the change.
        if (presenter.controlPlayback(!isChecked)) {
            return true;
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private boolean handleFullWndClick(ButtonCheck checkButton, boolean isChecked) {
        toggleFullScreen();
        return true;
    }

    private boolean handleDownloadClick(ButtonCheck checkButton, boolean isChecked) {
        // Download starts only when the presenter has no local copy of the current file; the
        // button's value is also refreshed in showControlBar.
        if (presenter.hasLocalFile()) {
            Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
        } else {
            //开始下载
            presenter.downloadCurrentFile();
        }
        return false;
    }

    /**
     * Opens the cloud page with the launch intent's device id and type. Any exception is printed,
     * and the screen stays as it is.
     */
    public final void openCloudWebFromIntent() {
        try {
            Intent intent = getIntent();
            String devId = intent.getStringExtra("devId");
            int devType = intent.getIntExtra("devType", 0);

            Intent i;
            if (AppUtils.isNewCloudPage()) {
                i = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudWebActivity.class);
            } else {
                i = new Intent(AlarmPicVideoShowPortraitActivity.this, OldCloudWebActivity.class);
            }
            i.putExtra("devId", devId);
            i.putExtra("devType", devType);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading state of the play area; different from showLoading(boolean), which drives
     * the shared loading bar.
     */
    public final void showLoading() {
        imageSurface.setVisibility(View.VISIBLE);
        ctrlBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        videoPlayButton.setVisibility(View.GONE);
    }

    /**
     * The filter popup, created on first use in onStatusChanged and reused afterwards.
     */
    public CountrySpinnerPopup selectInfoPopup;

    /**
     * Builds the filter list as two parallel arrays: a translated label and an event key at the
     * same index, with "" for all. The door-bell check runs first, then the door-lock check; door
     * bells get 8 entries, door locks 10 and any other type 3.
     */
    public final ExtraSpinner createFilterSpinner() {
        ExtraSpinner extraSpinner = new ExtraSpinner(this);
        if (DeviceTypes.isDoorBell(presenter.getVidType())) {
            extraSpinner.setData(
                    new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"), FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL"), FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"), FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder")},
                    new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm"});
        } else if (DeviceTypes.isDoorLock(presenter.getVidType())) {
            extraSpinner.setData(
                    new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"), FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL"), FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder"), FunSDK.TS("Notice_Message_2"), FunSDK.TS("Exception_Message")},
                    new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm", "Door_Noice_Msg", "Exception_Message"});
        } else {
            extraSpinner.setData(
                    new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("Video_Motion"), FunSDK.TS("Human_Detection")},
                    new String[]{"", "VideoMotion", "appEventRenraNiaAlarm"});
        }
        // A chosen entry passes its label and key to filterAlarms.
        extraSpinner.setOnExtraSpinnerItemListener((SelectListAdapter.ItemSelectListener<String>) (position, item, itemValue) -> filterAlarms(position,item, itemValue));
        return extraSpinner;

    }

    /**
     * Called on state 0: it dismisses loading, shows the control bar under auto-hide, syncs the
     * download button with the local file, and turns on orientation handling.
     */
    public final void showControlBar() {

        getBarHelper().dismiss();
        imageSurface.setVisibility(View.GONE);
        videoPlayButton.setVisibility(View.GONE);
        panelManager.addViewWithAnimations(ctrlBar, R.anim.bottom_in, R.anim.bottom_out);
        panelManager.showAll();

        //是否已经下载
        downloadButton.setBtnValue(presenter.hasLocalFile() ? 1 : 0);

        mediaController.enable(this);
    }

    public final void hidePanel() {
        ctrlBar.setVisibility(View.GONE);
        // The big play button returns only when the player is not ready.
        videoPlayButton.setVisibility(presenter.isPlayerReady() ? View.GONE : View.VISIBLE);
        mediaController.disable(this, false);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Always returns 0; SDK messages are not handled here.
        return 0;
    }

    /** The channel names came: the rows are drawn again. */
    @Override
    public void onChannelNameUpdated() {
        if (alarmAdapter != null) {
            alarmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStorageCountUpdated() {

    }

    @Override
    public void onCloudUploadSuccess() {

    }

    /**
     * start and stop are shown as formatted seconds, with stop narrowed to int; progress goes to
     * the seek bar unchanged.
     */
    @Override
    public void updatePlayProgress(int progress, int start, long stop) {
        progressTimeText.setText(DateUtil.formatSeconds(start));
        totalTimeText.setText(DateUtil.formatSeconds((int) stop));
        progressSeekBar.setProgress(progress);
    }

    /**
     * With cloud available, the monitor button is hidden and the buy-cloud text shown; without it,
     * the monitor button returns and the cloud button is relabeled to open playback (isCloudDone
     * true).
     */
    @Override
    public void showCloudServiceState(boolean available, boolean done) {
        if (available) {
            turnToMonitorButton.setVisibility(View.GONE);
            isCloudShown = true;
            jumpCloudText.setVisibility(View.VISIBLE);
            isCloudDone = false;
        } else {
            turnToMonitorButton.setVisibility(View.VISIBLE);
            turnToCloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            isCloudDone = true;
        }
    }

    /**
     * Turns on the full-screen layout: the strip is added to the panel manager, auto-hide is
     * turned off so the strip stays visible, and the play surface fills its parent.
     */
    public final void enterFullScreen() {
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        panelManager.addViewWithAnimations(filesLayout, R.anim.show, R.anim.hide);
        panelManager.setAutoHideEnabled(false);
        panelManager.showAll();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playSurface.requestLayout();
        }
        isFullScreen = true;
        filesLayout.setVisibility(View.VISIBLE);
        // The title's edit button is hidden so edit mode can't be entered in full screen.
        titleBar.setRightVisible(View.GONE);
    }


    /**
     * Enter edit mode: hides the function and turn-to areas, shows the edit bar, stops refresh and
     * locks the presenter's search so the list stays still while items are checked.
     */
    public final void enterEditMode() {
        emptyCloudLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        setViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        alarmAdapter.setEditMode(true);
        presenter.setSearchLocked(true);
    }

    /**
     * Returns the play surface to screen width at 16:9, clears full-screen window flags, and
     * removes the strip from the panel manager before showing the edit button again.
     */
    public final void exitFullScreen() {

        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (lp != null) {
            lp.height = (int) (screenWidth / (16f / 9f));
            lp.width = screenWidth;
            playSurface.requestLayout();
        }
        WindowManager.LayoutParams att = getWindow().getAttributes();
        // Only the FLAG_FULLSCREEN bit is cleared; the other window flags, including those set in
        // onDataLoaded, stay.
        att.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(att);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //隐藏列表
        filesLayout.setVisibility(View.GONE);
        panelManager.removeView(filesLayout);

        isFullScreen = false;
        titleBar.setRightVisible(View.VISIBLE);
    }

    /**
     * Leaves edit mode and undoes enterEditMode in reverse. The empty-cloud tip appears only when
     * asked for, the list is empty and cloudState is 2 or 3.
     */
    public final void exitEditMode(boolean showEmptyCloudTip) {
        List<AlarmPicVideoInfo> shownAlarms = alarmAdapter.getAllInfos();
        emptyCloudLayout.setVisibility(showEmptyCloudTip && (shownAlarms == null || shownAlarms.isEmpty()) && (cloudState == 2 || cloudState == 3) ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        setViewVisibility(R.id.media_edit_bottom, View.GONE);

        titleBar.setRightBtnValue(0);

        alarmAdapter.setEditMode(false);
        presenter.setSearchLocked(false);
        // The list is scrolled to the top and refresh is re-enabled after the search lock is
        // lifted.
        recyclerView.smoothScrollToPosition(0);
        refreshLayout.setEnabled(true);

        // Only a user-triggered exit selects the first item again; exits after delete or from the
        // presenter keep the current selection.
        if(showEmptyCloudTip){
            alarmAdapter.setSelectedIndex(0);
        }
    }
}
