/*
 * Runs the bottom panel of a device screen: a swipeable pager of live, playback and alarm-message
 * pages, plus a slide-up drawer for intercom, fill light, picture-in-picture sensors and playback
 * speed. createContentView calls initViews, which works out page positions from the device's
 * online state, builds the adapter and wires tabs, touch handlers and drawer controls. It then
 * calls loadPages, which fetches cloud capabilities to decide which pages exist and what arguments
 * the playback page gets. Most public methods forward to one of the three pages, and the activity,
 * held as mainCallback, receives drawer, speed, sensor and dialog callbacks. monitorIndex,
 * playbackIndex and alarmIndex are shared state: -1 marks an absent page, and tab clicks, page
 * selection and adapter lookups all compare against them.
 */
package com.sydevia.activity.monitor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.ptzview.PtzView;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.playback.PlayBackFragment;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.utils.DebugLog;
import com.sydevia.widget.MyViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;

import app.event.AppEvent;
import app.event.EventTracker;

import app.player.OperationCallback;
import app.player.PreviewView;

import push.AnimatorHolder;

import sytato.BasePlaybackPlayer;
import sytato.PlaybackChannel;
import sytato.RecordPlayer;

import event.EventBus;

import devtype.DeviceTypes;

import com.bumptech.glide.Glide;

/**
 * Listens to its own tabs, the intercom button, PTZ directions, pager page changes and bus events.
 * Two of those callbacks do nothing here: onButtonClick returns false and onPageScrollStateChanged
 * is empty.
 */
public class MonitorBottomFragment extends BaseFragment implements
        View.OnClickListener, ButtonCheck.OnButtonClickListener, OperationCallback, PtzView.PtzListener,
        ViewPager.OnPageChangeListener, AnimatorHolder.Listener, EventBus.EventSubscriber {
    // 直播
    public MonitorFragment monitorFragment = new MonitorFragment();
    /**
     * Stays null until loadPages creates it, and getItem may replace it when the pager rebuilds
     * pages, so every forwarding method except loadPlayback checks it for null first.
     */
    public PlayBackFragment playbackFragment;
    /**
     * Created only on the private-cloud path, and only when the current device supports alarm
     * messages; otherwise it stays null and alarmIndex is -1.
     */
    public MonitorBottomAlarmMsgFragment alarmFragment;
    /**
     * MyViewPager adds setSwipeEnabled, which onLockChanged uses to block swiping while the live
     * page is locked.
     */
    public MyViewPager viewPager;
    public RelativeLayout bottomBg;
    public LinearLayout functionLayout; // 底部功能視圖(對講   補光  畫中畫  倍速)
    public View intercomLayout; // 對講
    public ButtonCheck intercomButton; // 對講按钮
    /**
     * Attached to the intercom button only when it is already set at the time initIntercomView and
     * initViews run, so setSlideTouchListener has to be called before the view is created.
     */
    public View.OnTouchListener slideTouchListener;
    /**
     * True while the alarm page is selected. loadPages also uses it briefly to carry the
     * isToAlarmMsg argument into the alarm page.
     */
    public boolean alarmMode = false;
    public ViewGroup lightLayout; // 补光视图容器
    public View pipLayout;
    /**
     * Near and far act as a two-way choice in which a right-image value of 1 marks the selected
     * one; close switches the sensor off and changes neither marker.
     */
    public ListSelectItem sensorNear, sensorFar, sensorClose; // 接近传感
    public View speedLayout;// 倍速视图
    /**
     * The five speed items match selectSpeed values -2, -1, 0, 1 and 2, from left to right.
     */
    public TextView speedTitle, speedNegative4x, speedNegative2x, speed1x, speed2x, speed4x;// 倍速

    /**
     * Set by loadPlayback and run once after the capability fetch succeeds, then cleared so that a
     * second success callback returns early.
     */
    public MonitorBottomFragment.LoadCallback playbackCallback;
    public TourFragment.TourListener tourListener;
    /**
     * Holds the pager's pages in tab order. Its size is the adapter's count, and the three index
     * fields point into it.
     */
    public List<Fragment> fragmentList = new ArrayList<Fragment>();
    public FragmentStatePagerAdapter pagerAdapter;
    public MonitorBottomFragment.SlideListener slideListener;

    /**
     * Refreshed from DataCenter device info in initViews and loadPages. When there is no info it
     * keeps its earlier value, which starts as false.
     */
    public boolean isOnline;
    public TextView monitorTab,playbackTab,alarmMsgTab;
    public View monitorLine,playbackLine,alarmMsgLine;

    /**
     * Set only when the host activity implements PreviewView. Speed, sensor, drawer and
     * page-selection code dereference it.
     */
    public PreviewView mainCallback;
    //对讲提示，显示已连接多久了
    public ImageView intercomWave;
    public TextView intercomHint;
    /**
     * Cleared by seekPlaybackTo after an explicit seek; nothing in this class sets it back to
     * true.
     */
    public boolean isDefaultTime = true;

    /**
     * Forwarded only when the playback page exists.
     */
    public void setPlaybackCollapsed(boolean flag) {
        if (playbackFragment != null) {
            playbackFragment.setCollapsed(flag);
        }
    }

    /**
     * Styles the playback tab as selected, points the playback search at the current device and
     * channel, hides the MonitorActivity bottom tip and reports a page-entry event. It runs from
     * onPageSelected, and loadPages also posts it directly when playback sits at position 0, where
     * no page change fires.
     */
    public final void showPlaybackPage() {
        monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        monitorTab.setTextColor(Color.GRAY);
        playbackTab.setTextColor(Color.BLACK);
        alarmMsgTab.setTextColor(Color.GRAY);
        monitorLine.setVisibility(View.GONE);
        playbackLine.setVisibility(View.VISIBLE);
        alarmMsgLine.setVisibility(View.GONE);
        alarmMode = false;
        if (null != playbackFragment) {
            // Reinitialises the search on each entry, so switching devices and then opening the
            // tab searches the new device's records.
            playbackFragment.initSearchModel(DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId());
            playbackFragment.enableRequestOnly();
            if (getActivity() != null && getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).refreshBottomTip(false);
            }
        }
        mainCallback.dismissDialog();
        if (getActivity() != null) {
            // The first_into_<devId> preference stores the first time either the playback page or
            // the alarm page was opened for this device. It is written only while still 0, so
            // later entries keep the first timestamp.
            long firstStartTime = PreferenceHelper.getInstance(getActivity()).getLong("first_into_" + DataCenter.getInstance().getCurDevId() ,0L);
            if (firstStartTime == 0){
                firstStartTime =  System.currentTimeMillis();
                PreferenceHelper.getInstance(getActivity()).putLong("first_into_" + DataCenter.getInstance().getCurDevId() ,System.currentTimeMillis());
            }
            new EventTracker(AppEvent.INTO_PAGE_PLAYBACK)
                    .addParam("deviceId", DataCenter.getInstance().getCurDevId()+"")
                    .addParam("mCloudState",""+cloudState)
                    .addParam("add_time","" + ((System.currentTimeMillis()-firstStartTime) / 1000L < 604800L))
                    .report();
        }
    }
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout params come from the fragment
        // container when it is attached.
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);

        // Any host that does not implement PreviewView leaves mainCallback null.
        if (getActivity() != null && getActivity() instanceof PreviewView) {
            mainCallback = (PreviewView) getActivity();
        }
        // initViews has to come first because it assigns intercomLayout, which translateTexts and
        // the layout listener below both use.
        initViews();
        setStatusBarEnabled(false);
        DeviceBaseActivity.translateTexts((ViewGroup) intercomLayout);
        //重新测量不然拿到宽高度一直都是0
        intercomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


                // Before the first measure the height is 0, and the layout params would be changed
                // based on meaningless sizes.
                if(intercomLayout.getMeasuredHeight() >0){


                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) intercomButton.getImageView().getLayoutParams(); //取控件当前的布局参数
                    // In a container shorter than 430 px, an icon taller than 270 px is cut to 80%
                    // of its height. Example: 300 px becomes 240 px; on the next pass 240 is not
                    // above 270, so it shrinks no further.
                    if(intercomLayout.getMeasuredHeight() < 430){

                        if(intercomButton.getImageView().getMeasuredHeight() > 270){

                            linearParams.height = (int) (intercomButton.getImageView().getMeasuredHeight() * 0.8);

                            intercomButton.getImageView().requestLayout();
                            intercomButton.requestLayout();// 使设置好的布局参数有效
                        }
                    }else{

                        // Restores the natural size once the container is tall enough. The
                        // inequality check avoids a requestLayout on every pass, which would
                        // trigger this listener again.
                        if(linearParams.height != LinearLayout.LayoutParams.WRAP_CONTENT){
                            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;



                            intercomButton.getImageView().requestLayout();
                            intercomButton.requestLayout();// 使设置好的布局参数有效
                        }
                    }

                }
            }
        });

        return rootView;
    }

    /**
     * Default positions with the live page present. initViews moves them down by one when the
     * device is offline, and loadPages sets alarmIndex to -1 when there is no alarm page.
     */
    public int monitorIndex = 0;
    public int playbackIndex = 1;
    public int alarmIndex = 2;
    /**
     * downY and offsetY track a drag on the drawer; hideFunctionView starts its slide-out at
     * offsetY so the drawer does not jump back first.
     */
    public float downY;
    public float offsetY = 0.0f;
    /**
     * 50 is used only until initViews replaces it with the system's scaled touch slop.
     */
    public int touchSlop = 50;
    /**
     * Comes from setDevId; when empty, initViews and loadPages fall back to DataCenter's current
     * device.
     */
    public String deviceId;

    public void initViews() {
        if (viewPager == null) {
            viewPager = rootView.findViewById(R.id.viewPager);
        }
        // An empty id falls back to the current device, so calling setDevId first selects which
        // device's online state decides the pages.
        deviceId = AppUtils.isStringEmpty(deviceId) ? DataCenter.getInstance().getCurDevId() : deviceId;
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(deviceId);
        if (deviceInfo != null) {
            isOnline = deviceInfo.isOnline;
        }
        // The list is cleared because initViews rebuilds it; otherwise the live page would be
        // added twice.
        fragmentList.clear();
        //直播页面是否置灰，默认直播在线。
        if (isOnline) {
            fragmentList.add(monitorFragment);
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
            // An offline device has no live page. Example: indices 0, 1, 2 become -1, 0, 1, so
            // playback becomes the first tab.
            monitorIndex = -1;
            playbackIndex--;
            alarmIndex--;
        }
        // An existing adapter is kept so the child fragment manager's pages stay tied to the same
        // adapter.
        if (null == pagerAdapter) {
            setFragment();
        }

        monitorTab = rootView.findViewById(R.id.tv_monitor);
        playbackTab = rootView.findViewById(R.id.tv_playback);
        alarmMsgTab = rootView.findViewById(R.id.tv_alarm_msg);

        monitorLine = rootView.findViewById(R.id.monitor_line);
        playbackLine = rootView.findViewById(R.id.playback_line);
        alarmMsgLine = rootView.findViewById(R.id.alarm_msg_line);

        // Only the live tab's underline stays as the layout sets it, matching the live tab styled
        // as selected just below.
        playbackLine.setVisibility(View.GONE);
        alarmMsgLine.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(this);
        monitorTab.setOnClickListener(this);
        playbackTab.setOnClickListener(this);
        alarmMsgTab.setOnClickListener(this);

        monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        monitorTab.setTextColor(Color.BLACK);
        playbackTab.setTextColor(Color.GRAY);
        alarmMsgTab.setTextColor(Color.GRAY);

        bottomBg = rootView.findViewById(R.id.ll_bottom_bg);
        functionLayout = rootView.findViewById(R.id.ll_function_view);
        intercomLayout = rootView.findViewById(R.id.fragment_monitor_intercom);
        lightLayout = rootView.findViewById(R.id.fragment_monitor_light);
        pipLayout = rootView.findViewById(R.id.monitor_pip_layout);
        initIntercomView();
        initPicturePip();
        initPlaybackSpeedView();
        // Attached to the intercom button again here after initIntercomView, which has already
        // done the same when the listener was set.
        if (slideTouchListener != null) {
            intercomButton.setOnTouchListener(slideTouchListener);
        }
        // Downward drags follow the finger; upward drags snap back to 0 so the drawer cannot rise
        // above its resting place. Lifting after a downward drag dismisses the drawer, and the
        // listener returns true so the drawer takes every touch.
        functionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float distance = event.getY() - downY;
                    offsetY = distance;
                    TranslateAnimation trans = null;
                    if (offsetY > 0) {
                        trans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, offsetY,
                                Animation.ABSOLUTE, offsetY);
                    } else {
                        trans = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0);
                    }
                    // Fill-after keeps the drawer at the dragged offset between move events
                    // instead of jumping back once each one-frame animation ends.
                    trans.setFillAfter(true);
                    functionLayout.startAnimation(trans);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Any positive offset dismisses the drawer, even a small one; an upward or
                    // zero drag leaves it open.
                    if (offsetY > 0) {
                        hideFunctionView();
                    }
                }
                return true;
            }
        });
        // Near and far update both markers and inform the host, while close only informs the host.
        sensorNear.setOnClickListener(this::onSensorNearClick);
        sensorFar.setOnClickListener(this::onSensorFarClick);
        // The same drag handler sits on the bar and on all three tabs, so dragging anywhere on the
        // tab strip resizes the preview.
        rootView.findViewById(R.id.ll_view_mode).setOnTouchListener(viewModeTouchListener);
        monitorTab.setOnTouchListener(viewModeTouchListener);
        alarmMsgTab.setOnTouchListener(viewModeTouchListener);
        playbackTab.setOnTouchListener(viewModeTouchListener);
        sensorClose.setOnClickListener(this::onSensorCloseClick);
        // A locked live page turns off pager swiping so horizontal gestures reach the live view.
        monitorFragment.setOnLockChangeListener(this::onLockChanged);
        monitorFragment.setTourListener(tourListener);
        refreshMonitorView();
        // loadPages may fill the page list later, from a callback; setAdapter here binds whatever
        // the list holds at this moment.
        loadPages();
        viewPager.setAdapter(pagerAdapter);
        // Replaces the 50 px default with the platform slop, which viewModeTouchListener uses to
        // tell a tap from a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 拖动调整视图高度
     */
    public View.OnTouchListener viewModeTouchListener = new View.OnTouchListener() {
        // These fields belong to the single listener instance, so the bar and the tabs share one
        // drag state.
        float currentY;
        float deltaY;
        float startY;
        float startHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DebugLog.logDebug("vmt","ll_view_mode action:ACTION_DOWN");
                    // Raw screen coordinates are used so the tabs and the bar, which sit at
                    // different positions, measure the same movement.
                    startY = event.getRawY();
                    startHeight = mainCallback.getPreviewHeight();
                    DebugLog.logDebug("vmt","ll_view_mode action:height:"+startHeight);
                    break;
                case MotionEvent.ACTION_MOVE:
                    DebugLog.logDebug("vmt","ll_view_mode action:ACTION_MOVE");
                    currentY = event.getRawY();
                    deltaY = currentY - startY;
                    // Moving up gives a negative deltaY and a larger height. Example: a start
                    // height of 600 with the finger 100 px higher gives 600 - (-100) = 700.
                    int newBarHeight = (int) (startHeight - deltaY);
                    if (slideListener != null) {
                        slideListener.onSeekRequested(newBarHeight);
                    }
                    DebugLog.logDebug("vmt","newHeight:" + newBarHeight);
                    break;
                case MotionEvent.ACTION_UP:
                    DebugLog.logDebug("vmt","ll_view_mode action:ACTION_UP");
                    currentY = event.getRawY();
                    deltaY = currentY - startY;
                    // A movement smaller than the slop returns false so the view's own handling
                    // still turns the touch into a tab click.
                    if (Math.abs(deltaY) < touchSlop) return false;
                    if (slideListener != null) {
                        // 向上滑动
                        slideListener.onSlideStateChanged(deltaY < 0);
                    }
                    return true;
                // A cancelled gesture is resolved the same way as a lift, so a drag that a parent
                // intercepts still settles the panel.
                case MotionEvent.ACTION_CANCEL:
                    DebugLog.logDebug("vmt","ll_view_mode action:ACTION_CANCEL");
                    currentY = event.getRawY();
                    deltaY = currentY - startY;
                    if (Math.abs(deltaY) < touchSlop) return false;
                    if (slideListener != null) {
                        // 向上滑动
                        slideListener.onSlideStateChanged(deltaY < 0);
                    }
                    return true;
            }
            // Down and move events are consumed only on the bar. On a tab they return false so the
            // tab's own click handling still sees the full gesture.
            return v.getId() == R.id.ll_view_mode;
        }
    };

    public void refreshMonitorView() {
        monitorFragment.refreshView();
    }

    public void releaseMonitor() {
        if (monitorFragment != null) {
            monitorFragment.release();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab ids map to the current index fields, so the same tab lands on the right page after
        // offline or missing pages shift positions. Going back to live also closes any open
        // drawer.
        if (id == R.id.tv_monitor) {
            viewPager.setCurrentItem(monitorIndex);
            resetFunctionView();
        } else if (id == R.id.tv_playback) {
            viewPager.setCurrentItem(playbackIndex);
        } else if (id == R.id.tv_alarm_msg) {
            viewPager.setCurrentItem(alarmIndex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery from EventBus once the fragment is destroyed.
        EventBus.getInstance().unregister(this);
        // Drops any pending intercom-timer messages so the one-second chain stops with the
        // fragment.
        hintHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The url and repeat values are ignored. Which cloud web screen opens depends only on
     * AppUtils.useNewCloudWeb, and only the new screen reports a tracking event.
     */
    @Override
    public void onResult(String url, boolean repeat) {
        Intent i;
        if (AppUtils.useNewCloudWeb()) {
            new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_BOTTOM_FRAGMENT).report();
            i = new Intent(getActivity(), CloudWebActivity.class);
        } else {
            i = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        startActivity(i);
    }

    @Override
    public void onDeviceResult(String id, int result, boolean notice) {
        monitorFragment.onDeviceResult(id,result,notice);
    }

    /**
     * Filled in by the loadPages capability callback and reused by getItem whenever it rebuilds
     * the playback page, so a rebuilt page gets the same cloud flags.
     */
    public boolean supportCloudVid = false;
    public int cloudState = 0;
    public boolean isNvr = false;

    /**
     * Builds the state adapter over fragmentList. Its count is the list size, so
     * notifyDataSetChanged is needed after loadPages rebuilds the list.
     */
    public final void setFragment() {
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                try {
                    List<Fragment> fragments = MonitorBottomFragment.this.getChildFragmentManager().getFragments();
                    // With no child fragments yet, the pages in the list are handed out unchanged.
                    if (fragments.size() == 0) {
                        return fragmentList.get(position);
                    }
                    // When the child manager already holds the instance for this position, a new
                    // one is created and written back to the list, so the adapter never gets an
                    // instance the manager still holds.
                    if (position == monitorIndex && fragments.contains(monitorFragment)) {
                        monitorFragment = new MonitorFragment();
                        fragmentList.set(monitorIndex, monitorFragment);
                        return monitorFragment;
                    }else if(position == playbackIndex && fragments.contains(playbackFragment)){
                        // Outside the private cloud the rebuilt playback page gets no cloud
                        // support, whatever was cached.
                        boolean isPrivate = DataCenter.getInstance().isCloudEnabled(MonitorBottomFragment.this.getContext());
                        if (isPrivate){
                            playbackFragment = createPlaybackFragment(supportCloudVid,cloudState == 1,isNvr);
                        }else{
                            playbackFragment = createPlaybackFragment(false,false,false);
                        }
                        fragmentList.set(playbackIndex, playbackFragment);
                        return playbackFragment;
                    } else if(position == alarmIndex && fragments.contains(alarmFragment)){
                        alarmFragment = new MonitorBottomAlarmMsgFragment();
                        fragmentList.set(alarmIndex, alarmFragment);
                        return alarmFragment;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Positions that match no rule, or that throw, fall back to the current list
                // entry.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
    }

    /**
     * The third argument is stored as canBuyCloud; loadPages passes isNvr, which itself comes from
     * DataCenter.canBuyCloud.
     */
    public final PlayBackFragment createPlaybackFragment(boolean isSupportCloud, boolean isNormalCloud,boolean canBuyCloud) {
        PlayBackFragment pb = new PlayBackFragment();
        Bundle bundle = new Bundle();
        Bundle args = getArguments();
        // Navigation values (target time, cloud flag, autoplay, seek time) are copied only when
        // this fragment has arguments. seekTime defaults to -1 when missing.
        if (args!= null){
            bundle.putString("dateTimeStr", args.getString("dateTimeStr"));
            bundle.putBoolean("isCloud", args.getBoolean("isCloud", false));
            bundle.putBoolean("isPlayAsSoon", args.getBoolean("isPlayAsSoon", false));
            bundle.putInt("seekTime", args.getInt("seekTime",-1));
        }
        // Device, channel and permissions are read fresh from DataCenter rather than from the
        // arguments, so they follow the current selection.
        bundle.putString("devId", DataCenter.getInstance().getCurDevId());
        bundle.putInt("chnId", DataCenter.getInstance().getCurChnId());
        bundle.putBoolean("hasPermissionLocalStorage",DataCenter.getInstance().hasLocalStoragePermission(DataCenter.getInstance().getCurDevId()));
        bundle.putBoolean("hasPermissionViewCloudVideo",DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurDevId()));
        bundle.putBoolean("isOnline", isOnline);
        bundle.putBoolean("isSupportCloud", isSupportCloud);
        bundle.putBoolean("isNormalCloud", isNormalCloud);
        bundle.putBoolean("canBuyCloud", canBuyCloud);
        pb.setArguments(bundle);
        return pb;
    }

    public boolean isPlaybackPlaying() {
        if (playbackFragment == null) {
            return false;
        }
        return playbackFragment.isPlaying();
    }

    public boolean isTalking() {
        if (intercomButton != null) {
            // A button value of 1 means talking; setTalkState and setTalking set it.
            return intercomButton.getBtnValue() == 1;
        }
        return false;
    }

    public void setTalking() {
        if (intercomButton != null) {
            intercomButton.setBtnValue(1);
        }
    }

    public boolean isIntercomViewVisible() {
        return intercomLayout != null && intercomLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Forwarded to the live page unchanged.
     */
    public void setLevel(int level) {
        monitorFragment.setLevel(level);
    }

    public boolean isLightViewVisible() {
        return lightLayout != null && lightLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Every state except 2 dismisses the alarm page's popups.
     */
    public void hideAlarmPanelIfNeeded(int state) {
        if (state != 2) {
            if (alarmFragment != null) {
                alarmFragment.dismissPopups();
            }
        }
    }

    public void setRollover(int rollover){
        monitorFragment.setRollover(rollover);
    }

    @Override
    public void onDirectionChanged(int direction, boolean pressed) {
        monitorFragment.onPtzAction(direction, pressed);
    }

    public boolean isAlarmMsgPage() {
        // With no alarm page alarmIndex is -1, which no pager position matches, so this returns
        // false.
        if (viewPager.getCurrentItem() == alarmIndex) {
            return true;
        }
        return false;
    }

    /**
     * Picks the cloud tab inside playback before moving the pager there, so the page opens on
     * cloud records.
     */
    public void switchToCloudPlayback() {
        if (null != playbackFragment) {
            playbackFragment.switchToCloudTab();
            viewPager.setCurrentItem(playbackIndex);
        }
    }

    public int getFunctionViewVisibility() {
        // Reports GONE before the views have been looked up.
        return functionLayout == null ? View.GONE : functionLayout.getVisibility();
    }

    @Override
    public void onPageSelected(int index) {
        // Without a PreviewView host nothing is updated on page change, including tab styles.
        if (mainCallback == null) return;
        // Absent pages carry -1, so each real position matches at most one branch.
        if (index == monitorIndex) {
            monitorLine.setVisibility(View.VISIBLE);
            playbackLine.setVisibility(View.GONE);
            alarmMsgLine.setVisibility(View.GONE);
            alarmMode = false;
            // Going back to live leaves full-screen mode on MonitorActivity, or landscape on
            // WbsMonitorActivity.
            if (getActivity() instanceof MonitorActivity){
                ((MonitorActivity) getActivity()).setFullScreenMode(false);
            }else if (getActivity() instanceof WbsMonitorActivity){
                ((WbsMonitorActivity) getActivity()).setLandscape(false);
            }
                // Asks the host to show any error state for the live page's device when returning
                // to it.
                mainCallback.showError(monitorFragment.getDevId());

            monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            monitorTab.setTextColor(Color.BLACK);
            playbackTab.setTextColor(Color.GRAY);
            alarmMsgTab.setTextColor(Color.GRAY);
            mainCallback.dismissDialog();
            new EventTracker(AppEvent.INTO_PAGE_LIVE)
                    .addParam("deviceId", DataCenter.getInstance().getCurDevId()+"")
                    .addParam("mCloudState",""+cloudState)
                    .report();

        } else if (index == playbackIndex) {
            showPlaybackPage();
        } else if (index == alarmIndex) {

            monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            monitorTab.setTextColor(Color.GRAY);
            playbackTab.setTextColor(Color.GRAY);
            alarmMsgTab.setTextColor(Color.BLACK);

            monitorLine.setVisibility(View.GONE);
            playbackLine.setVisibility(View.GONE);
            alarmMsgLine.setVisibility(View.VISIBLE);

            // alarmMode stays true until the live or playback page is selected again.
            alarmMode = true;
            if (alarmFragment != null) {
                // Reloads for the current device on each entry, so messages follow a device
                // switch.
                alarmFragment.reloadForDevice(DataCenter.getInstance().getCurDevId());
            }
            mainCallback.dismissDialog();
            if (getActivity() != null) {
                // Shares the playback page's first_into key, so the seven-day window starts at the
                // first visit to either page.
                long firstStartTime = PreferenceHelper.getInstance(getActivity()).getLong("first_into_" + DataCenter.getInstance().getCurDevId() ,0L);
                if (firstStartTime == 0){
                    firstStartTime =  System.currentTimeMillis();
                    PreferenceHelper.getInstance(getActivity()).putLong("first_into_" + DataCenter.getInstance().getCurDevId() ,System.currentTimeMillis());
                }
                new EventTracker(AppEvent.INTO_PAGE_MESSAGE)
                        .addParam("deviceId", DataCenter.getInstance().getCurDevId()+"")
                        .addParam("mCloudState",""+cloudState)
                        .addParam("add_time","" + ((System.currentTimeMillis()-firstStartTime) / 1000L < 604800L))
                        .report();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The last flag is true when the page on the left of the scroll is the playback page.
        if (playbackFragment != null)
            playbackFragment.setZoomState(position, positionOffset, positionOffsetPixels, playbackIndex == position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns -1 when there is no alarm page.
     */
    public int getAlarmSelectedIndex() {
        if (alarmFragment != null) {
            return alarmFragment.getAlarmSelectedIndex();
        }
        return -1;
    }

    public AlarmPicVideoInfo getSelectedAlarm() {
        if (alarmFragment != null) {
            return alarmFragment.getSelectedAlarm();
        }
        return null;
    }

    /**
     * Files from a RecordPlayer, or with the normal record length, are looked up in the playback
     * page; any other length is taken as a cloud clip owned by the alarm page. A missing player or
     * page gives null.
     */
    public H264_DVR_FILE_DATA getPlayingFileData(BasePlaybackPlayer basePlayer) {
        if (basePlayer == null) {
            return null;
        }
        boolean isRecord = basePlayer instanceof RecordPlayer
                || basePlayer.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_NORMAL;
        if (isRecord) {
            if (playbackFragment == null) {
                return null;
            }
            return playbackFragment.getPlayingFileData();
        } else {
            if (alarmFragment == null) {
                return null;
            }
            return alarmFragment.getCloudFileData();
        }
    }

    /**
     * Each speed handler passes the same value from -2 to 2 to selectSpeed and to the host.
     * Tapping the already selected speed does nothing, so it is not sent twice.
     */
    private void onSpeedNegative4xClick(View v) {
        if (!speedNegative4x.isSelected()) {
            selectSpeed(-2);
            mainCallback.setDirection(-2);
        }
    }

    private void onSpeedNegative2xClick(View v) {
        if (!speedNegative2x.isSelected()) {
            selectSpeed(-1);
            mainCallback.setDirection(-1);
        }
    }

    private void onSpeed1xClick(View v) {
        if (!speed1x.isSelected()) {
            selectSpeed(0);
            mainCallback.setDirection(0);
        }
    }

    private void onSpeed2xClick(View v) {
        if (!speed2x.isSelected()) {
            selectSpeed(1);
            mainCallback.setDirection(1);
        }
    }

    private void onSpeed4xClick(View v) {
        if (!speed4x.isSelected()) {
            selectSpeed(2);
            mainCallback.setDirection(2);
        }
    }

    /**
     * The near sensor is reported as 0, far as 1 and close as -1; setPipSensor uses the same
     * numbers when the host reports a change back.
     */
    private void onSensorNearClick(View v) {
        if (sensorNear.getRightValue() != 1) {
            sensorNear.setRightImage(1);
            sensorFar.setRightImage(0);
            mainCallback.switchPipSensor(0);
        }
    }

    private void onSensorFarClick(View v) {
        if (sensorFar.getRightValue() != 1) {
            sensorNear.setRightImage(0);
            sensorFar.setRightImage(1);
            mainCallback.switchPipSensor(1);
        }
    }

    private void onSensorCloseClick(View v) {
        mainCallback.switchPipSensor(-1);
    }

    private void onLockChanged(boolean locked) {
        // The lock listener passes locked; swiping is allowed only when it is false.
        viewPager.setSwipeEnabled(!locked);
    }

    /**
     * Called once when loadPlayback has stored new playback arguments.
     */
    public interface LoadCallback {
        void success();
    }

    /**
     * Fetches capabilities, then replaces the playback page's arguments with values from the
     * intent and the current device, marks them changed and calls the callback. playbackFragment
     * must exist by the time the fetch succeeds.
     */
    public void loadPlayback(Intent intent, MonitorBottomFragment.LoadCallback loadCallback) {
        this.playbackCallback = loadCallback;
        DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), DataCenter.getInstance().getCurDevId(), false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // A null callback means an earlier success already handled this request.
                if (playbackCallback == null) return;

                boolean isNvr = DataCenter.getInstance().canBuyCloud(DataCenter.getInstance().getCurDevId());
                boolean hasCloudPermission = DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurDevId());
                // A missing support key counts as unsupported; a present key is cast to Boolean.
                boolean temp = data.containsKey("xmc.css.vid.support") ?
                        (boolean) data.get("xmc.css.vid.support") : false;
                // Cloud support also needs the user's permission to view cloud video.
                temp &= hasCloudPermission;
                // Unlike loadPages, the video state here is read for the current channel.
                int currentVideoState = DeviceCapabilityManager.getInstance()
                        .getVidStatusAt(data, DataCenter.getInstance().getCurChnId());
                final boolean canBuyCloud = isNvr && DeviceCapabilityManager.getInstance()
                        .canAddVidChannel(data);

                int chnId = 0;
                Bundle args = new Bundle();
                args.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
                args.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
                args.putBoolean("isPlayAsSoon", intent.getBooleanExtra("isPlayAsSoon", false));
                // The channel comes from the intent and defaults to 0, not DataCenter's current
                // channel.
                chnId = intent.getIntExtra("chnId", 0);
                args.putString("devId", DataCenter.getInstance().getCurDevId());
                args.putInt("chnId", chnId);
                args.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasLocalStoragePermission(DataCenter.getInstance().getCurDevId()));
                args.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurDevId()));
                args.putBoolean("isOnline", isOnline);
                args.putBoolean("isSupportCloud", temp);
                args.putBoolean("isNormalCloud",currentVideoState == 1);
                args.putBoolean("canBuyCloud", canBuyCloud);
                args.putBoolean("isNVR", false);
                playbackFragment.setArguments(args);
                playbackFragment.setArgumentsChanged(true);
                playbackCallback.success();
                // Cleared after use so a repeated success from the fetch does nothing.
                playbackCallback = null;
            }
        });
    }

    /**
     * Passed to playback only when that page exists.
     */
    public void updateTimeAxis(String[] timeArr, String[] timeStr, int status) {
        if (null != playbackFragment) {
            playbackFragment.updateTimeAxis(timeArr, timeStr, status);
        }
    }

    // 刷新对讲按钮样式
    public void refreshTalkButton() {
        // Returns early while talking so the hang-up styling set by setTalkState stays in place.
        if (intercomButton == null) return;
        if (!isTalking()) {
            Context context = getContext();
            String devId = monitorFragment.getDevId();
            // Round intercom styling is chosen when supportsIntercom accepts the device with a
            // capability flag. The flag is true for talk device types or a SupportTwoWayVoiceTalk
            // ability above 0.
            boolean isSupportCloud = DeviceTypes.isTalkDevice(DataCenter.getInstance().getDevType(monitorFragment.getDevId()));
            if (DeviceTypes.supportsIntercom(context, devId,
                    isSupportCloud || FunSDK.GetDevAbility(monitorFragment.getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                intercomButton.setBottomText(FunSDK.TS("TR_Click_To_Intercom"));
                intercomButton.setNormalBg(R.drawable.selector_intercom_round_bg);
                intercomButton.setSelectedBg(R.drawable.selector_hang_up_round_bg);
            } else {
                intercomButton.setBottomText(FunSDK.TS("monitor_intercom"));
                intercomButton.setNormalBg((R.drawable.monitor_btn_talk));
                intercomButton.setSelectedBg(R.drawable.monitor_btn_stop_talk);
            }
            // INVISIBLE rather than GONE keeps the button's space in the layout when talking is
            // unavailable.
            intercomButton.setVisibility(monitorFragment.isTalkAvailable() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设备对讲状态变化改变按钮背景
     *
     * @param isTalking
     */
    public void setTalkState(boolean isTalking) {
        if (intercomButton != null) {
            Context context = getContext();
            String devId = monitorFragment.getDevId();
            // Works out the same capability flag as refreshTalkButton, so both methods pick the
            // same button style.
            boolean isSupportCloud = DeviceTypes.isTalkDevice(DataCenter.getInstance().getDevType(monitorFragment.getDevId()))
                    || FunSDK.GetDevAbility(monitorFragment.getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0;
            if (DeviceTypes.supportsIntercom(context,devId,isSupportCloud)) {
                if (isTalking){
                    intercomButton.setBtnValue(1);
                    intercomButton.setBottomText(FunSDK.TS("TR_Click_To_Hang_Up"));
                    intercomHint.setVisibility(View.VISIBLE);
                    // Shows a zero duration at once; the handler takes over one second later.
                    intercomHint.setText(FunSDK.TS("TR_Connecting") + " " + DateUtil.formatDuration(0));
                    // The first message carries what = 1, so the hint reads one second after one
                    // second has passed.
                    hintHandler.sendEmptyMessageDelayed(1,1000);
                }else{
                    intercomButton.setBtnValue(0);
                    intercomButton.setBottomText(FunSDK.TS("TR_Click_To_Intercom"));
                    // Stops the timer chain before hiding the hint so no pending message shows it
                    // again.
                    hintHandler.removeCallbacksAndMessages(null);
                    intercomHint.setVisibility(View.INVISIBLE);
                }
            } else {
                if (isTalking) {
                    intercomButton.setBtnValue(1);
                    intercomButton.setBottomText(FunSDK.TS("TR_Intercoming"));
                    // The classic style shows a wave animation instead of the timer hint.
                    intercomWave.setVisibility(View.VISIBLE);
                } else {
                    intercomButton.setBtnValue(0);
                    intercomButton.setBottomText(FunSDK.TS("monitor_intercom"));
                    intercomWave.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        return false;
    }

    // 初始化对讲
    public final void initIntercomView() {
        // Glide loads the wave drawable into its image view; it stays hidden until setTalkState
        // shows it.
        intercomButton = intercomLayout.findViewById(R.id.monitor_talk);
        if (slideTouchListener != null) {
            intercomButton.setOnTouchListener(slideTouchListener);
        }
        intercomWave = intercomLayout.findViewById(R.id.monitor_talk_wave);
        intercomHint = intercomLayout.findViewById(R.id.monitor_talk_hint);
        Glide.with(getContext())
                .load(R.drawable.monitor_talk_wave)
                .into(intercomWave);
    }

    // 初始化画中画
    public final void initPicturePip() {
        // Looks up the three sensor items; initViews then attaches their click handlers.
        sensorNear = rootView.findViewById(R.id.lsi_pip_sensor_near);
        sensorFar = rootView.findViewById(R.id.lsi_pip_sensor_far);
        sensorClose = rootView.findViewById(R.id.lsi_pip_sensor_close);
    }

    // 初始化倍速视图
    public final void initPlaybackSpeedView() {
        speedLayout = rootView.findViewById(R.id.playback_speed_layout);
        speedTitle = rootView.findViewById(R.id.tv_speed_title);
        speedNegative4x = rootView.findViewById(R.id.tv_speed_negative_4x);
        speedNegative2x = rootView.findViewById(R.id.tv_speed_negative_2x);
        speed1x = rootView.findViewById(R.id.tv_speed_1x);
        speed2x = rootView.findViewById(R.id.tv_speed_2x);
        speed4x = rootView.findViewById(R.id.tv_speed_4x);
        // The title joins the fast-play and slow-play strings with a slash.
        speedTitle.setText(FunSDK.TS("speed_fast_play") + "/" + FunSDK.TS("speed_slow_play"));
        speedNegative4x.setOnClickListener(this::onSpeedNegative4xClick);
        speedNegative2x.setOnClickListener(this::onSpeedNegative2xClick);
        speed1x.setOnClickListener(this::onSpeed1xClick);
        speed2x.setOnClickListener(this::onSpeed2xClick);
        speed4x.setOnClickListener(this::onSpeed4xClick);
    }

    // 设置底部功能操作区域到初始状态
    public void resetFunctionView() {
        // Hides the drawer with its animation, then resets the live page's function buttons.
        hideFunctionView();
        monitorFragment.resetFunctionView();
    }

    public void showIntercomView(boolean flag) {
        if (functionLayout == null) return;
        // Intercom is the only drawer section whose show method first asks the live page to close
        // its other functions.
        closeOtherFunctions();
        if (flag) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.VISIBLE);
            // Only one drawer section is made visible at a time; the speed section is not touched
            // here.
            lightLayout.setVisibility(View.GONE);
            pipLayout.setVisibility(View.GONE);
            monitorFragment.resetFunctionView();
            showFunctionAnimation(functionLayout);
        } else {
            resetFunctionView();
        }
    }

    public void showLightView(boolean flag) {
        if (functionLayout == null) return;
        if (flag) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
            pipLayout.setVisibility(View.GONE);
            monitorFragment.resetFunctionView();
            // The host is told about the light view so it can fill it; hideFunctionView reverses
            // this through toggleLightView(false).
            mainCallback.toggleLightView(lightLayout, true);
            showFunctionAnimation(functionLayout);
        } else {
            resetFunctionView();
        }
        // The host is notified in both branches, though when hiding, the drawer is still animating
        // out at this point.
        mainCallback.onFunctionViewChanged();
    }

    public void showPipView(boolean flag) {
        if (functionLayout == null) return;
        if (flag) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.GONE);
            lightLayout.setVisibility(View.GONE);
            pipLayout.setVisibility(View.VISIBLE);
            monitorFragment.resetFunctionView();
            showFunctionAnimation(functionLayout);
        } else {
            resetFunctionView();
        }
    }

    public void setPipSensor(int direction) {
        // Does nothing until initPicturePip has run.
        if (sensorNear == null || sensorFar == null) return;
        // Negative values leave the markers unchanged. 0 selects near and any positive value
        // selects far; for example, 1 marks far.
        if (direction >= 0) {
            if (direction == 0) {
                sensorNear.setRightImage(1);
                sensorFar.setRightImage(0);
            } else {
                sensorNear.setRightImage(0);
                sensorFar.setRightImage(1);
            }
        }
    }

    public boolean isPipViewVisible() {
        return pipLayout != null && pipLayout.getVisibility() == View.VISIBLE;
    }

    public void hideAlarmPanel() {
        if (null != alarmFragment) {
            alarmFragment.dismissPopups();
        }
    }

    public void closeOtherFunctions() {
        monitorFragment.closeOtherFunctions();
    }

    public void loadPages() {
        // Repeats initViews' device fallback so online state is current when pages are rebuilt.
        deviceId = AppUtils.isStringEmpty(deviceId) ? DataCenter.getInstance().getCurDevId() : deviceId;
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(deviceId);
        if (deviceInfo != null) {
            isOnline = deviceInfo.isOnline;
        }
        // Outside the private cloud, pages are set up at once with no capability fetch.
        boolean isPrivate = DataCenter.getInstance().isCloudEnabled(getContext());
        if (isPrivate){
            // The first fetch has no callback; only the second one drives page building.
            DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), DataCenter.getInstance().getCurDevId(), true,null);
            // The single-element array lets the callback count posts, so the delayed
            // showPlaybackPage is posted at most once per loadPages call even if success repeats.
            final int[] hasGotoPlayBack = {0};
            DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), DataCenter.getInstance().getCurDevId(),false, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    // The cloud fields are cached so that getItem can rebuild the playback page
                    // with the same flags.
                    isNvr = DataCenter.getInstance().canBuyCloud(DataCenter.getInstance().getCurDevId());
                    boolean hasCloudPermission = DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurDevId());
                    boolean temp = data.containsKey("xmc.css.vid.support") ?
                            (boolean) data.get("xmc.css.vid.support") : false;
                    // The video state here is device-wide (getVidStatusOf), while loadPlayback and
                    // refreshCurrentDevice read the channel's state.
                    cloudState = DeviceCapabilityManager.getInstance().getVidStatusOf(data);
                    supportCloudVid = temp && hasCloudPermission;

                    // The list is rebuilt from scratch in tab order: live, playback, then alarm.
                    fragmentList.clear();
                    if (isOnline){
                        fragmentList.add(monitorFragment);
                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
                    }else{
                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
                        // playbackIndex is not changed here; initViews has already moved it down
                        // for an offline device.
                        monitorIndex = -1;
                    }

                    // An existing playback page is reused, so its state survives a repeated
                    // callback.
                    if (playbackFragment == null) {
                        playbackFragment = createPlaybackFragment(supportCloudVid, cloudState == 1, isNvr);
                    }
                    fragmentList.add(playbackFragment);
                    rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);

                    if (DataCenter.getInstance().isCloudEnabled(MonitorBottomFragment.this.getContext())
                            && DataCenter.getInstance().isAlarmMsgSupported(DataCenter.getInstance().getCurDevId())) {
                        if (alarmFragment == null) {
                            alarmFragment = new MonitorBottomAlarmMsgFragment();
                        }
                        // Jump time, pending-jump flag, event type and label filter are passed on
                        // from this fragment's arguments to the alarm page.
                        if (getArguments() != null){
                            alarmFragment.setJumpTime(getArguments().getString("alarmTime"));
                            alarmMode = getArguments().getBoolean("isToAlarmMsg", false);
                            alarmFragment.setJumpPending(alarmMode);
                            alarmFragment.setSearchType(getArguments().getString("event", ""));
                            alarmFragment.setLabelFilter(getArguments().getString("label", ""));
                        }
                        alarmFragment.reloadForDevice(DataCenter.getInstance().getCurDevId());
                        // Reset after the pending flag has been handed over; it is set again from
                        // the arguments further down.
                        alarmMode = false;
                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.VISIBLE);
                        fragmentList.add(alarmFragment);
                        // Keeps pages up to alarmIndex away loaded. Example: online gives 2, so
                        // all three pages stay alive; offline gives 1, enough for both remaining
                        // pages.
                        viewPager.setOffscreenPageLimit(alarmIndex);
                    } else {
                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
                        alarmIndex = -1;
                    }
                    // An adapter built here is bound at once; an existing one only needs notifying
                    // that the list changed.
                    if (pagerAdapter == null) {
                        setFragment();
                        viewPager.setAdapter(pagerAdapter);
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    Bundle args = getArguments();
                    if (args != null){
                        if (args.getBoolean("isToPlayBack")) {
                            if (playbackFragment != null) {
                                // If playback is not first, the pager moves there after 500 ms. If
                                // it is first (an offline device), the pager is already there and
                                // no onPageSelected fires, so showPlaybackPage is posted directly,
                                // once, after 1000 ms.
                                if (playbackIndex != 0) {
                                    new Handler(Looper.myLooper()).postDelayed(() -> viewPager.setCurrentItem(playbackIndex),
                                            500);
                                } else if ( hasGotoPlayBack[0]== 0) {
                                    hasGotoPlayBack[0] ++;
                                    new Handler().postDelayed(MonitorBottomFragment.this::showPlaybackPage, 1000);
                                }
                            }
                        }
                        alarmMode = args.getBoolean("isToAlarmMsg");
                        // Jumps to alarms 500 ms later, only when asked by the arguments and when
                        // the alarm page exists.
                        if(alarmMode&&alarmFragment!=null) {
                            new Handler(Looper.myLooper()).postDelayed(() -> viewPager.setCurrentItem(alarmIndex),
                                    500);
                        }
                    }
                }
            });
        }else{
            // Without the private cloud, playback gets no cloud flags, and there is no alarm page,
            // so alarmIndex becomes -1.
            playbackFragment = createPlaybackFragment(false,false,false);
            fragmentList.add(playbackFragment);
            rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
            alarmIndex = -1;
        }

    }

    public void refreshCurrentDevice() {
        // Used after a device switch: only the visible page reloads, and only when it still shows
        // a different device.
        DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), DataCenter.getInstance().getCurDevId(), false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                boolean isNvr = DataCenter.getInstance().canBuyCloud(DataCenter.getInstance().getCurDevId());
                boolean hasCloudPermission = DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurDevId());
                boolean temp = (data.containsKey("xmc.css.vid.support") ?
                        (boolean) data.get("xmc.css.vid.support") : false) && hasCloudPermission;
                int currentVideoState = DeviceCapabilityManager.getInstance()
                        .getVidStatusAt(data, DataCenter.getInstance().getCurChnId());
                boolean canBuyCloud = isNvr && DeviceCapabilityManager.getInstance().canAddVidChannel(data);
                if (playbackFragment != null && isPlaybackPage()
                        && !DataCenter.getInstance().getCurDevId().equals(playbackFragment.getDevId())) {
                    Bundle args = new Bundle();
                    args.putString("devId", DataCenter.getInstance().getCurDevId());
                    // The reload always starts at channel 0 of the new device.
                    args.putInt("chnId", 0);
                    args.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasLocalStoragePermission(DataCenter.getInstance().getCurDevId()));
                    args.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurDevId()));
                    args.putBoolean("isOnline", isOnline);
                    args.putBoolean("isSupportCloud", temp);
                    args.putBoolean("isNormalCloud", currentVideoState == 1);
                    args.putBoolean("canBuyCloud", canBuyCloud);
                    args.putBoolean("isNVR", false);
                    playbackFragment.setArguments(args);
                    playbackFragment.setArgumentsChanged(true);
                    playbackFragment.reload();
                } else if (alarmFragment != null && isAlarmMsgPage()
                        && !DataCenter.getInstance().getCurDevId().equals(alarmFragment.getDeviceSn())) {
                    alarmFragment.reloadForDevice(DataCenter.getInstance().getCurDevId());
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Copies the host's alarm tab index into the alarm page, when there is one.
     */
    public void syncAlarmTabIndex() {
        if (null != alarmFragment) {
            alarmFragment.setAlarmTabIndex(mainCallback.getAlarmTabIndex());
        }
    }

    public boolean isSpeedViewVisible() {
        return speedLayout != null && speedLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isMonitorPlaying() {
        return monitorFragment.isPlaying();
    }

    public boolean isTalkAvailable() {
        return monitorFragment.isTalkAvailable();
    }

    public void updateMonitorState() {
        monitorFragment.updateState();
    }

    public void refreshAlarmList() {
        if (alarmFragment != null) {
            alarmFragment.loadAlarms();
        }
    }

    /**
     * Applies the alarmTime jump target from the arguments again before reloading, so the list
     * lands on that message.
     */
    public void reloadAlarmMessages(boolean refresh) {
        if (alarmFragment != null) {
            if (getArguments() != null) {
                alarmFragment.setJumpTime(getArguments().getString("alarmTime"));
            }
            alarmFragment.loadAlarms();
        }
    }

    public void reloadPlayback(boolean refresh) {
        if (playbackFragment != null) {
            playbackFragment.reload();
        }
    }

    public void stopMonitor() {
        monitorFragment.stopPlay();
    }

    public void resumeMonitor() {
        monitorFragment.resume();
    }

    public void switchStream(int stream) {
        monitorFragment.switchStream(stream);
    }

    public void setFunctionState(int function, boolean enable) {
        monitorFragment.setFunctionState(function, enable);
    }

    public void stopPlayback() {
        if (playbackFragment != null) {
            playbackFragment.stopPlay();
        }
    }

    /**
     * Returns the playback page's progress-changed flag after updating, or false when there is no
     * playback page.
     */
    public boolean updatePlaybackProgress(int time, int state) {
        if (playbackFragment != null) {
            playbackFragment.updateProgress(time, state);
            return playbackFragment.isProgressChanged();
        }
        return false;
    }

    public void setMonitorSwitchState(boolean isOpen) {
        monitorFragment.setSwitchState(isOpen);
    }

    /**
     * true reloads the alarm list; false refreshes playback info instead.
     */
    public void reloadList(boolean isAlarmTab) {
        if (isAlarmTab) {
            if (alarmFragment != null) {
                alarmFragment.loadAlarms();
            }
        } else {
            if (playbackFragment != null) {
                playbackFragment.notifyPlayBackInfo();
            }
        }
    }

    /**
     * Values -2 to 2 select exactly one speed item and clear the rest; any other value leaves the
     * selection unchanged.
     */
    public final void selectSpeed(int isFastPlayback) {
        if (isFastPlayback == -2) {
            speedNegative4x.setSelected(true);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if (isFastPlayback == -1) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(true);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if (isFastPlayback == 0) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(true);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if (isFastPlayback == 1) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(true);
            speed4x.setSelected(false);
        } else if (isFastPlayback == 2) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(true);
        }
    }

    public void pauseMonitor() {
        if (monitorFragment != null) {
            monitorFragment.pause();
        }
    }

    public void setMute(boolean isMute) {
        monitorFragment.setMute(isMute);
    }

    public void setOpenState(boolean isOpen) {
        monitorFragment.setOpenState(isOpen);
    }

    public void setElectronicStabilization(boolean isElectronicStabilization) {
        monitorFragment.setElectronicStabilization(isElectronicStabilization);
    }

    public void setRecordState(boolean isRecord) {
        monitorFragment.setRecordState(isRecord);
    }

    public void setPlayDevId(String deviceId) {
        monitorFragment.setPlayDevId(deviceId);
    }

    public void clearAlarmMessages() {
        if (null != alarmFragment) {
            alarmFragment.clearMessages();
        }
    }

    public void resetAlarmView() {
        if (null != alarmFragment) {
            alarmFragment.resetView();
        }
    }

    public void setTourListener(TourFragment.TourListener tourListener) {
        this.tourListener = tourListener;
    }

    public void setSlideListener(MonitorBottomFragment.SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setSlideTouchListener(View.OnTouchListener slideTouchListener) {
        // A null argument is ignored, so a listener once set cannot be removed through this
        // method.
        if (slideTouchListener != null) {
            this.slideTouchListener = slideTouchListener;
        }
    }

    public void stopTalk() {
        // Stops the live page's talk first, then resets the button, hint timer and wave.
        monitorFragment.stopTalk();
        setTalkState(false);
    }

    public void capture() {
        monitorFragment.capture();
    }

    public void savePlaybackSnapshot() {
        if (playbackFragment != null)
            playbackFragment.saveSnapshot();
    }

    /**
     * Takes a time in seconds since the epoch. It switches playback to card mode, replaces its
     * arguments with the formatted time, moves the pager to playback and seeks.
     */
    public void seekPlaybackTo(int time) {
        if (playbackFragment != null) {
            isDefaultTime = false;
            playbackFragment.switchToCardMode();
            Bundle bundle = new Bundle();
            Date date = new Date();
            // The long 1000L keeps the product in long arithmetic; an int product would overflow
            // for any time above 2147483 seconds.
            date.setTime(time * 1000L);
            // Formats in the device's default time zone, matching the dateTimeStr layout that
            // createPlaybackFragment passes on.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            bundle.putString("dateTimeStr", format.format(date));
            playbackFragment.setArguments(bundle);
            viewPager.setCurrentItem(playbackIndex);
            playbackFragment.seekTo(time);
        }
    }

    public void refreshPlaybackSearch() {
        if (playbackFragment != null) {
            playbackFragment.initSearchModel(DataCenter.getInstance().getCurDevId(), playbackFragment.getChannelId());
        }
    }

    public void setMonitorMode(int mode) {
        monitorFragment.setMode(mode);
    }

    public void showFunctionAnimation(View v) {
        // Resetting offsetY means a later hide animates the full distance from the resting
        // position.
        offsetY = 0;
        // Slides in from one root-view height below to 0 over 300 ms.
        TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, rootView.getHeight(),
                Animation.ABSOLUTE, 0);
        trans.setDuration(300);
        v.startAnimation(trans);
    }

    public void hideFunctionView() {
        // Returns early when the drawer is not visible, so the hide animation and its end callback
        // run only once.
        if (rootView == null || functionLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, offsetY,
                Animation.ABSOLUTE, rootView.getHeight());
        // The duration scales with the distance left. Example: height 800 and offsetY 200 give 600
        // * 300 / 800 = 225 ms; with offsetY 0 it is the full 300 ms.
        trans.setDuration((long) (Math.abs(rootView.getHeight() - offsetY) * 300.0f / rootView.getHeight()));
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                functionLayout.setVisibility(View.GONE);
                intercomLayout.setVisibility(View.GONE);
                // The light view is handed back to the host before it is hidden, mirroring
                // showLightView.
                if (lightLayout.getVisibility() == View.VISIBLE) {
                    mainCallback.toggleLightView(lightLayout,false);
                    lightLayout.setVisibility(View.GONE);
                }
                pipLayout.setVisibility(View.GONE);
                if (speedLayout.getVisibility() == View.VISIBLE) {
                    speedLayout.setVisibility(View.GONE);
                }
                // The host hears about the change only after all sections are hidden.
                mainCallback.onFunctionViewChanged();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        functionLayout.startAnimation(trans);
    }

    public boolean isPlaybackPage() {
        // The current pager position is compared with playbackIndex, which may be 0 or 1 depending
        // on whether the live page exists.
        return viewPager.getCurrentItem() == playbackIndex;
    }

    public void setPlaybackEmpty(boolean isEmpty){
        if (playbackFragment!=null){
            playbackFragment.onEmptyStub(isEmpty);
        }
    }

    /**
     * 显示倍速视图
     *
     * @param isOpen 是否显示
     */
    public void showSpeedView(boolean isOpen) {
        // Does nothing before the views exist; it highlights the host's current speed before
        // sliding in.
        if (functionLayout == null) return;
        if (isOpen) {
            functionLayout.setVisibility(View.VISIBLE);
            speedLayout.setVisibility(View.VISIBLE);
            monitorFragment.resetFunctionView();
            selectSpeed(mainCallback.getPlaySpeed());
            showFunctionAnimation(functionLayout);
        } else {
            resetFunctionView();
        }
    }

    /**
     * 设置设备ID
     *
     * @param deviceId 设备ID
     */
    public void setDevId(String deviceId) {
        // Stored for the fallback in initViews and loadPages, and passed on to the live page.
        this.deviceId = deviceId;
        if (null != monitorFragment) {
            monitorFragment.setDevId(deviceId);
        }
    }

    public void selectMonitorPosition(int position) {
        monitorFragment.selectPosition(position);
    }

    /**
     * onSeekRequested gets the new preview height during a drag; onSlideStateChanged gets the
     * final direction once the drag passes the touch slop.
     */
    public interface SlideListener {
        void onSeekRequested(int newHeight);
        // 滑动面板状态
        void onSlideStateChanged(boolean isUp);
    }

    /**
     * msg.what carries the seconds elapsed since talking began. Each message shows that count and
     * schedules what + 1 one second later. removeCallbacksAndMessages(null) in setTalkState or
     * onDestroy stops the chain. Example: the third message shows formatDuration(3).
     */
    public Handler hintHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            intercomHint.setText(FunSDK.TS("TR_Connecting") + " " + DateUtil.formatDuration(msg.what));
            hintHandler.sendEmptyMessageDelayed(msg.what + 1,1000);
        }
    };

    @Override
    public void onEvent(EventBus.Event event) {
        monitorFragment.onEvent(event);
    }
}
