package com.sydevia.activity.wbs.view;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlaybackControlListener;
import listener.PlayStateListener;
import listener.PtzControlListener;
import listener.ZoomListener;

import adapter.DoorLockHelper;
import errors.PermissionActivity;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import push.AutoHideManager;
import push.StatsAggregator;
import panorama.PanoramaCallback;
import player.BaseVideoPlayer;
import app.util.PreferenceHelper;
import app.event.AppEvent;
import app.event.EventTracker;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.player.RecordSearchView;
import app.player.ViewModeListener;

public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.ButtonCheckListener, MultiWinLayout.MultiWinListener, MessageListener2, GeometryListener, PtzControlListener, ControlListener, CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener, AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener, ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView {
    public ButtonCheck btnViewUp;
    public ButtonCheck alarmToggleButton;
    public ImageView signalIconView;
    public ButtonCheck btnPortraitVoice;
    public TextView statusText;
    public ButtonCheck playbackStopScrBtn;
    public ButtonCheck playbackTakePhotoScrBtn;
    public RingProgressView firstProgressRing;
    public LinearLayout controlPanelLayout;
    public ButtonCheck audioButton;
    public View extraPanel;
    public RadioButton radioButton;
    public RadioButton radioStreamSub;
    public RadioButton radioStreamMain;
    public FrameLayout rootLayout;
    public RadioButton qualityRadioHigh;
    public RadioButton qualityRadioLow;
    public int[] channelIds;
    public ButtonCheck alarmMsgVoiceBtn;
    public BatteryView batteryView;
    public ButtonCheck alarmMsgStopBtn;
    public ButtonCheck alarmMsgDownloadBtn;
    public RelativeLayout overlayLayout;
    public ButtonCheck alarmButton;
    public ButtonCheck audioButton2;
    public ButtonCheck alarmMsgVoiceScrBtn;
    public ButtonCheck recordButton;
    public ButtonCheck alarmMsgStopScrBtn;
    public CheckBox audioCheckBox;
    public ButtonCheck alarmMsgDownloadScrBtn;
    public CheckBox intelliAlarmCheckBox;
    public ButtonCheck alarmMsgOriginPicBtn;
    public RingProgressView loadingProgress;
    public ButtonCheck alarmMsgOriginPicScrBtn;
    public ButtonCheck fullScreenButton;
    public ButtonCheck alarmMsgToPlaybackBtn;
    public ButtonCheck alarmMsgToPlaybackFullBtn;
    public ImageView fullImage;
    public XTitleBar titleBar;
    public Button actionButton;
    public ButtonCheck bcMonitorViewAutoSrcBtn;
    public XTitleBar bottomTitleBar;
    public ButtonCheck monitorViewBtn;
    public ButtonCheck fishEyeButton;
    public LinearLayout bottomBarContainer;
    public ButtonCheck focusButton;
    public RecyclerView channelRecyclerView;
    public ButtonCheck btnSound;
    public ButtonCheck btnTalk;
    public DoorLockHelper doorLockHelper;
    public ButtonCheck audioButton3;
    public boolean[] channelOnlineFlags;
    public RingProgressView loadingRingSecondary;
    public ButtonCheck gSensorButton;
    public RelativeLayout bottomFragmentContainer;
    public ButtonCheck monitorCaptureScrBtn;
    public ButtonCheck btnPlay;
    public ButtonCheck btnPtz;
    public ButtonCheck bcMonitorFullSrcBtn;
    public ButtonCheck bcMonitorSplitSrcBtn;
    public ButtonCheck helpButton;
    public ButtonCheck intelliButton;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck btnPtz2;
    public PtzView ptzView;
    public TipView tipView;
    public TipView secondTipView;
    public ImageView previewImageView;
    public ButtonCheck btnFullVoice;
    public ButtonCheck focusSpeedButton;
    public ButtonCheck irisButton;
    public RingProgressView fourthProgressRing;
    public ButtonCheck checkButton;
    public OPMultiChannelSplit multiChannelSplit;
    public int windowCount = 4;

    /**
     * Every view field used here must already be assigned, since any null one throws on its first
     * setter call. The doorLockHelper built below takes channelOnlineFlags as they stand at this
     * call.
     */
    public final void bindListeners() {
        controlPanelLayout.setOnClickListener(this);
        gSensorButton.setOnButtonClick(this);
        // The talk touch listener is attached only when the button exposes a layout; otherwise the
        // button gets no touch handling here.
        if (btnPlay.getLayout() != null) {
            btnPlay.getLayout().setOnTouchListener(talkTouchListener);
        }

        fishEyeButton.setOnButtonClick(this);
        audioButton2.setOnButtonClick(this);
        recordButton.setOnButtonClick(this);
        loadingProgress.setOnClickListener(this);
        fullScreenButton.setOnButtonClick(this);
        btnTalk.setOnButtonClick(this);
        audioButton3.setOnButtonClick(this);
        loadingRingSecondary.setOnClickListener(this);
        monitorViewBtn.setOnButtonClick(this);
        btnPtz.setOnButtonClick(this);
        focusButton.setOnButtonClick(this);
        btnSound.setOnButtonClick(this);
        monitorCaptureScrBtn.setOnButtonClick(this);
        bcMonitorViewAutoSrcBtn.setOnButtonClick(this);
        bcMonitorFullSrcBtn.setOnButtonClick(this);
        bcMonitorSplitSrcBtn.setOnButtonClick(this);
        helpButton.setOnButtonClick(this);
        intelliButton.setOnButtonClick(this);
        btnPtz2.setOnButtonClick(this);
        btnFullVoice.setOnButtonClick(this);
        focusSpeedButton.setOnButtonClick(this);
        irisButton.setOnButtonClick(this);
        fourthProgressRing.setOnClickListener(this);
        checkButton.setOnButtonClick(this);
        btnViewUp.setOnButtonClick(this);
        alarmToggleButton.setOnButtonClick(this);
        btnPortraitVoice.setOnButtonClick(this);
        playbackStopScrBtn.setOnButtonClick(this);
        playbackTakePhotoScrBtn.setOnButtonClick(this);

        firstProgressRing.setOnClickListener(this);
        audioButton.setOnButtonClick(this);
        radioButton.setOnCheckedChangeListener(this);
        radioStreamSub.setOnCheckedChangeListener(this);

        radioStreamMain.setOnCheckedChangeListener(this);

        qualityRadioHigh.setOnCheckedChangeListener(this);

        qualityRadioLow.setOnCheckedChangeListener(this);

        alarmMsgVoiceBtn.setOnButtonClick(this);
        alarmMsgStopBtn.setOnButtonClick(this);
        alarmMsgDownloadBtn.setOnButtonClick(this);
        alarmMsgVoiceScrBtn.setOnButtonClick(this);
        alarmMsgOriginPicBtn.setOnButtonClick(this);
        alarmMsgOriginPicScrBtn.setOnButtonClick(this);
        alarmMsgStopScrBtn.setOnButtonClick(this);
        alarmMsgDownloadScrBtn.setOnButtonClick(this);
        alarmButton.setOnButtonClick(this);
        alarmMsgToPlaybackBtn.setOnButtonClick(this);
        alarmMsgToPlaybackFullBtn.setOnButtonClick(this);
        previewImageView.setOnClickListener(this);
        previewImageView.setOnLongClickListener(this);
        numberPickDialog.setListener(this);
        actionButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        tipView.setOnClickListener(this);
        secondTipView.setOnClickListener(this);
        audioCheckBox.setOnCheckedChangeListener(this);
        intelliAlarmCheckBox.setOnCheckedChangeListener(this);


        fullImage.setOnClickListener(v -> onOrientationClick(v));

        // The zoom and focus buttons get a touch listener rather than a click listener, so the
        // activity sees both press and release.
        findViewById(R.id.btn_zoom_in).setOnTouchListener(this);
        findViewById(R.id.btn_zoom_out).setOnTouchListener(this);
        findViewById(R.id.btn_focus_far).setOnTouchListener(this);
        findViewById(R.id.btn_focus_near).setOnTouchListener(this);

        // This listener is never removed, so it fires on every layout pass of the window and keeps
        // the tip arrow over its anchor after rotation or relayout.
        recordButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取按钮在窗口中的坐标
                int[] location = new int[2];
                // The anchor is read through the accessor, not taken from recordButton; the
                // observer is only the trigger.
                WbsMonitorActivity.accessTipAnchorButton(WbsMonitorActivity.this).getLocationInWindow(location);
                // 计算中点位置
                int buttonCenterX = location[0] + WbsMonitorActivity.accessTipAnchorButton(WbsMonitorActivity.this).getWidth() / 2;
                int buttonTopY = location[1]; // 按钮顶部位置
                // 将中点位置传递给TipView
                WbsMonitorActivity.accessTipView(WbsMonitorActivity.this).setTriangleTopPositionInWindow(buttonCenterX, buttonTopY);
            }
        });

        audioButton3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A hidden anchor has no meaningful window position, so the second tip keeps its
                // last arrow position until the anchor is visible again.
                if (WbsMonitorActivity.accessSecondTipAnchorButton(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                    // 获取按钮在窗口中的坐标
                    int[] location = new int[2];
                    WbsMonitorActivity.accessSecondTipAnchorButton(WbsMonitorActivity.this).getLocationInWindow(location);
                    // 计算中点位置
                    int buttonCenterX = location[0] + WbsMonitorActivity.accessSecondTipAnchorButton(WbsMonitorActivity.this).getWidth() / 2;
                    int buttonTopY = location[1]; // 按钮顶部位置
                    // 将中点位置传递给TipView
                    WbsMonitorActivity.accessSecondTipView(WbsMonitorActivity.this).setTriangleTopPositionInWindow(buttonCenterX, buttonTopY);
                }

            }
        });

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                WbsMonitorActivity.this.onBackPressed();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                new EventTracker(AppEvent.CLICK_MONITOR_SETTING).put("screen_orientation", Boolean.FALSE).track();
                // Only the first entry of the device id array is used as the current device.
                DataCenter.getInstance().setCurrentDeviceSn(WbsMonitorActivity.accessDevIds(WbsMonitorActivity.this)[0]);
                // Chain of lookups: selected window, then its channel index, then the id at that
                // index in channelIds. For example, if the selected window shows channel 2,
                // channelIds[2] is stored.
                DataCenter.getInstance().setScreenMode(WbsMonitorActivity.accessChannelIds(WbsMonitorActivity.this)[WbsMonitorActivity.accessWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel()]);

                SDBDeviceInfo bean = DataCenter.getInstance().getDeviceByMac(WbsMonitorActivity.accessDevIds(WbsMonitorActivity.this)[0]);
                // A device not found in DataCenter counts as online, so a null bean still opens
                // settings.
                boolean online = bean == null || bean.isOnline;
                // Navigation needs a non-empty current serial; if it is empty, the click does
                // nothing after tracking.
                if (!StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDeviceSn())) {
                    if (online) {
                        WbsMonitorActivity.accessOpenActivity(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                    } else {
                        ToastUtils.show(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                    }
                }
            }
        });
        titleBar.setSecondRightTvClick(() -> onShareClick());
        bottomTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Only acts in landscape; in portrait this left click is ignored.
                if (WbsMonitorActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    WbsMonitorActivity.accessOrientationHelper(WbsMonitorActivity.this).setOrientation(WbsMonitorActivity.this, true);
                }
            }
        });

        signalIconView = (ImageView) findViewById(R.id.iv_monitor_title_bar_set);
        signalIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(AppEvent.CLICK_MONITOR_SETTING).put("screen_orientation", Boolean.TRUE).track();
                // Unlike the title bar gear, this path requires the selected window to be ready
                // instead of checking the serial. It tracks screen_orientation as TRUE.
                WbsMonitorActivity.accessTriggerRefresh(WbsMonitorActivity.this);
                DataCenter.getInstance().setCurrentDeviceSn(WbsMonitorActivity.accessDevIds(WbsMonitorActivity.this)[0]);
                DataCenter.getInstance().setScreenMode(WbsMonitorActivity.accessChannelIds(WbsMonitorActivity.this)[WbsMonitorActivity.accessWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel()]);
                SDBDeviceInfo bean = DataCenter.getInstance().getDeviceByMac(WbsMonitorActivity.accessDevIds(WbsMonitorActivity.this)[0]);
                boolean online = bean == null || bean.isOnline;
                if (WbsMonitorActivity.accessWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isReady()) {
                    if (online) {
                        WbsMonitorActivity.accessNavigateTo(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                    } else {
                        ToastUtils.show(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                    }
                }
            }
        });

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int displayMode;
                // Without the controls shown, this toggles the global full_screen_display_mode
                // preference: a stored 0 becomes 1, and any other value becomes 0. The label
                // follows the branch taken, and the view is reloaded.
                if (!WbsMonitorActivity.accessIsShowingControls(WbsMonitorActivity.this)) {
                    WbsMonitorActivity.accessTriggerRefresh(WbsMonitorActivity.this);
                    int displayMode1 = PreferenceHelper.getInstance(WbsMonitorActivity.this).getInt("full_screen_display_mode", 0);
                    if (displayMode1 == 0) {
                        WbsMonitorActivity.accessDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        displayMode = 1;
                    } else {
                        WbsMonitorActivity.accessDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        displayMode = 0;
                    }
                    PreferenceHelper.getInstance(WbsMonitorActivity.this).putInt("full_screen_display_mode", displayMode);
                    WbsMonitorActivity.accessReloadView(WbsMonitorActivity.this);
                } else {
                    // With the controls shown, the setting is stored per window under
                    // "video_scale" plus the window id. No window controller means there is
                    // nothing to apply.
                    if (WbsMonitorActivity.accessMultiWinController(WbsMonitorActivity.this) == null) {
                        return;
                    }
                    // A stored true maps to state 0 and false maps to state 1. The label is picked
                    // from the value read before the write below.
                    int displayState = PreferenceHelper.getInstance(WbsMonitorActivity.this).getBoolean("video_scale" + WbsMonitorActivity.accessMultiWinController(WbsMonitorActivity.this).getWindowId(), false) ? 0 : 1;
                    if (displayState == 1) {
                        WbsMonitorActivity.accessDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                    } else {
                        WbsMonitorActivity.accessDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                    }
                    PreferenceHelper.getInstance(WbsMonitorActivity.this).putBoolean("video_scale" + WbsMonitorActivity.accessMultiWinController(WbsMonitorActivity.this).getWindowId(), false);

                    WbsMonitorActivity.accessReloadState(WbsMonitorActivity.this);
                }
            }
        });
        doorLockHelper = new DoorLockHelper(channelOnlineFlags);
        channelRecyclerView.setAdapter(doorLockHelper);
        loadingProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdated() {
                // Copies the ring's cut times into the player as its recording time. If no player
                // is current, the tick is dropped.
                BaseVideoPlayer currentPlayer = WbsMonitorActivity.this.getCurrentPlayer();
                if (currentPlayer != null) {
                    currentPlayer.setRecordingTime(WbsMonitorActivity.accessLoadingRing(WbsMonitorActivity.this).getCutTimes());
                }
            }
        });
        fourthProgressRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdated() {
                BaseVideoPlayer currentPlayer = WbsMonitorActivity.this.getCurrentPlayer();

                if (currentPlayer != null) {


                    currentPlayer.setRecordingTime(WbsMonitorActivity.accessProgressRing(WbsMonitorActivity.this).getCutTimes());

                }


            }
        });

        // The PTZ view reports a count and a hide flag, which are forwarded unchanged to the
        // bottom fragment update.
        ptzView.setOnPtzViewListener((count, shouldHide) -> updateBottomFragment(count, shouldHide));
    }


    /**
     * Rebuilds the page flags for a split of splitCount windows per page. splitCount must not be
     * 0, because it is used as a divisor.
     */
    public final void updateSplitLayout(int splitCount) {
        // Only 4 and 9 have their own split button state; every other count shows the
        // single-window state.
        if (splitCount == 4 || splitCount == 9) {
            updateSplitButtonBg(splitCount);
        } else {
            updateSplitButtonBg(1);
        }
        // one page flag per group of splitCount channels; the page holding the first split channel is marked
        int[] chnids = channelIds;
        // Ceiling division of the channel count by splitCount. For example, 10 channels with
        // splitCount 4 give 2 full pages plus a remainder of 2, so 3 flags.
        int divisor = chnids.length / splitCount;
        int remainder = chnids.length % splitCount;
        if (remainder == 0) {
            // A new array is allocated on every call, so any earlier reference to the old flags
            // goes stale; the helper is handed the new one below.
            channelOnlineFlags = new boolean[divisor];
        } else {
            channelOnlineFlags = new boolean[divisor + 1];
        }
        // The page holding the first split channel. For example, channel 5 with splitCount 4 is in
        // page 1.
        int selectGroup = multiChannelSplit.getSplitChannel()[0] / splitCount;
        // The guard keeps a first split channel beyond the last page from indexing past the array;
        // in that case no page is marked.
        if (selectGroup < channelOnlineFlags.length) {
            channelOnlineFlags[selectGroup] = true;
        }

        if (doorLockHelper != null) {
            doorLockHelper.updateState(channelOnlineFlags);
        }
        // The page strip is shown only when there is more than one page; a single page hides it.
        if (channelOnlineFlags != null && channelOnlineFlags.length > 1) {
            channelRecyclerView.setVisibility(View.VISIBLE);
            if (selectGroup < channelOnlineFlags.length) {
                channelRecyclerView.F1(selectGroup);
            }
        } else {
            channelRecyclerView.setVisibility(View.GONE);
        }
    }
}
