package com.sydevia.activity.wbs.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import listener.ControlListener;
import listener.DeviceMessageListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlayInfoListener;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.RecordPlayCallback;
import listener.ZoomListener;
import java.util.Calendar;

import errors.PermissionActivity;
import cloud.DeviceCapabilityManager;
import sytato.BasePlaybackPlayer;
import sytato.SytaToPresenter;
import sytato.PlaybackChannel;
import sytato.RecordPlayer;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import manager.RecordManager;
import media.PlayInfo;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import panorama.PanoramaCallback;
import player.BaseVideoPlayer;
import push.AutoHideManager;
import push.StatsAggregator;
import app.monitor.play.RealPlayPresenter;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.util.DateUtil;

/**
 * Multi-window monitor screen for WBS devices.
 */
public class WbsMonitorActivity extends PermissionActivity
        implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener,
        MessageListener2, DeviceMessageListener, GeometryListener,
        ControlListener, CompoundButton.OnCheckedChangeListener,
        ProgressListener, LightAlarmView, ZoomListener,
        PlaybackControlListener, PlayStateListener, PanoramaCallback,
        View.OnLongClickListener, AbilityManager.AbilityListener,
        DeviceLoader.LoadCallback, StatsAggregator.TotalListener,
        ViewModeListener, BaseVideoPlayer.PlayErrorListener,
        SplitRelativeLayout.SimpleGestureListener,
        AutoHideManager.VisibilityListener, RecordSearchView {

    public BasePlaybackPlayer currentPlayer;
    public int alarmType;
    public View extraPanel;
    public RadioButton radioButton;
    public RadioButton radioStreamSub;
    public XMScaleVerticalSeekBar verticalZoomSeekBar;
    /** Active window players (one per visible window). */
    public RealPlayPresenter[] windowPlayers;
    public RadioButton radioStreamMain;
    public RadioButton qualityRadioHigh;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    /** The multi-window layout container. */
    public MultiWinLayout multiWinLayout;
    public RadioButton qualityRadioLow;
    public int[] channelIds;
    public RelativeLayout monitorLayout;
    public int[] channelStates;
    public int[] channelTypes;
    public BatteryView batteryView;
    public int activeWindowIndex;
    public ButtonCheck recordButton;
    public ButtonCheck photoButton;
    public LinearLayout leftPanelLayout;
    public CheckBox soundCheckBox;
    /** Helper for auto-hiding overlays. */
    public AutoHideManager animHelper;
    public HandleConfigData<Object> configData;
    public ImageView channelIcon;
    public String currentDeviceName;
    public boolean[] channelEnabledFlags;
    public LinearLayout bottomBarContainer;
    public RecyclerView channelRecyclerView;
    public TextView cloudBuyText;
    public ViewGroup rootContainer;
    public ImageView chargingIcon;
    public RecordManager deviceInfoHelper;
    public TextView timeText;
    public TextView bitrateText;
    public RelativeLayout topBarLayout;
    /** Whether a single window fills the layout. */
    public boolean isSplitMode;
    public DoorLockFragment doorLockFragment;
    public TipView secondTipView;
    public BubbleSeekBar bubbleSeekBar;
    public LinearLayout controlsLayout;
    /** Windows per page. */
    public int windowCount = 4;
    /** Aspect ratio. */
    public float aspectRatio = 1.7777778f;
    /** Handler for delayed UI updates. */
    public final Handler mainHandler = new Handler();
    public int currentTabIndex = 0;
    /** Current date/time calendar. */
    public Calendar calendar = Calendar.getInstance();
    public int findFileType = 0;
    public boolean isAutoPlay = true;
    public int currentSpeedLevel = 0;
    public float savedScaleBase = 0.0f;
    public int dragDirection = 0;

    @Override
    public void onFileDownload(H264_DVR_FINDINFO findInfo, int showDateOverlay, int totalPages) {
        activeWindowIndex = 0;
        animHelper.setListener(this);
        dragDirection = showDateOverlay;
        // The previous player is stopped and its views removed before a new one is built, so two
        // players never share monitorLayout.
        if (currentPlayer != null) {
            currentPlayer.stopAndClear();
            currentPlayer.stopAndRelease();
            monitorLayout.removeAllViews();
        }
        if (alarmType == 0) {
            // Local record playback needs a search descriptor. Without one, no player is built and
            // none of the listeners below are attached.
            if (findInfo == null) return;
            currentPlayer = new RecordPlayer(this, 1, monitorLayout, findInfo,
                    DataCenter.getInstance().getCurrentDeviceSn());
        } else {
            CloudMediaFilesBean bean = new CloudMediaFilesBean(Calendar.getInstance());
            SytaToPresenter presenter = new SytaToPresenter(
                    this, 1, monitorLayout, bean,
                    DataCenter.getInstance().getCurrentDeviceSn(), false);
            currentPlayer = presenter;
            // alarmType 2 selects short records, and any other non-zero value selects normal
            // length. Speed is likewise not applied for type 2 further down.
            presenter.setRecordType(alarmType == 2
                    ? PlaybackChannel.RecordLength.RECORD_LEN_SHORT
                    : PlaybackChannel.RecordLength.RECORD_LEN_NORMAL);
        }

        currentPlayer.setPlayInfoListener(new PlayInfoListener() {
            @Override
            public void onTimeUpdate(String[] dateStrings, String[] timeStrings) {
                if (getBottomFragment(WbsMonitorActivity.this) == null) return;
                if (isWindowReady(WbsMonitorActivity.this))
                    getBottomFragment(WbsMonitorActivity.this).setPlaybackDeviceNames(dateStrings, timeStrings,
                            getWindowOffset(WbsMonitorActivity.this));

                // The seek bar is updated unless a zoom is active while the overlay mode is 2. In
                // that case only the time text is refreshed.
                if (!isZooming(WbsMonitorActivity.this) || showDateOverlay != 2) {
                    H264_DVR_FILE_DATA fileData = getBottomFragment(WbsMonitorActivity.this)
                            .findRecordData(getMultiWinController(WbsMonitorActivity.this));
                    if (fileData != null) {
                        // timeStrings needs at least three entries, and the third needs at least
                        // two characters. Only its first two are taken as seconds.
                        setPlayTimeSeconds(WbsMonitorActivity.this, (int) DateUtil.parseSeconds(
                                timeStrings[0], timeStrings[1], timeStrings[2].substring(0, 2)));
                        long start = fileData.getLongStartTime();
                        long end = fileData.getLongEndTime24Hours();
                        if (end > start) {
                            // Percent of the record played, with the end time read on a 24-hour
                            // basis. For example, start 3600, end 7200 and play time 5400 give
                            // (5400 - 3600) * 100 / 3600 = 50. The end > start check keeps the
                            // division from hitting zero or going negative.
                            int progress = (int) ((getPlayTimeSeconds(WbsMonitorActivity.this) - start) * 100L
                                    / (end - start));
                            if (!isTalkOpen(WbsMonitorActivity.this))
                                getBubbleSeekBar(WbsMonitorActivity.this).setProgress(progress);
                        }
                    }
                } else {
                    updatePlaybackTime(WbsMonitorActivity.this, dateStrings, timeStrings);
                }
            }
        });

        currentPlayer.setPlayStatusReporter(this);

        currentPlayer.setSimpleGestureListener(new VideoWndCtrl.TouchListener() {
            @Override public boolean onShowPress(View v, MotionEvent e) { return false; }
            @Override public boolean onSingleTapUp(View v, MotionEvent e) { return false; }
            @Override public boolean onDoubleTap(View v, MotionEvent e) {
                updateLayout(WbsMonitorActivity.this);
                // On a dual-lens view, double tap cycles between both lenses, the left and the right one
                if (isDualLensMode(WbsMonitorActivity.this) && isFullScreen(WbsMonitorActivity.this)) {
                    // From either single-lens view a double tap always returns to the combined
                    // view (0). From the combined view, the tapped half picks the lens: width 1080
                    // puts x <= 540 on lens 1.
                    if (getMultiWinController(WbsMonitorActivity.this).getLensScreen() != 0) {
                        getMultiWinController(WbsMonitorActivity.this).setTwoLensesScreen(0);
                    } else if (e.getX() <= v.getWidth() / 2) {
                        getMultiWinController(WbsMonitorActivity.this).setTwoLensesScreen(1);
                    } else {
                        getMultiWinController(WbsMonitorActivity.this).setTwoLensesScreen(2);
                    }
                }
                return false;
            }
            @Override public boolean onDown(View v, MotionEvent e) { return false; }
            @Override public void onLongPress(View v, MotionEvent e) {}
            @Override public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float dx, float dy) { return false; }
            @Override public boolean onSingleTapConfirmed(View v, MotionEvent e) {
                if (getTalkManager(WbsMonitorActivity.this).isAnyVisible()) {
                    getTalkManager(WbsMonitorActivity.this).hideAll();
                } else {
                    // Showing the overlays also closes an open talk panel and resets the audio
                    // button to 0.
                    getTalkManager(WbsMonitorActivity.this).showAll();
                    if (getTalkView(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getTalkView(WbsMonitorActivity.this).setVisibility(View.GONE);
                        getAudioButton(WbsMonitorActivity.this).setBtnValue(0);
                    }
                }
                getFishEyeView(WbsMonitorActivity.this).onScreenClick();
                return false;
            }
            @Override public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (isShowingControls(WbsMonitorActivity.this) && isPendingCheck(WbsMonitorActivity.this)) {
                    if (getZoomSeekBar(WbsMonitorActivity.this).getVisibility() == View.VISIBLE
                            || getVerticalZoomSeekBar(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                        // Zoom maps to seek-bar steps as (zoom - 1) * subCount. Zoom 2.5 with 10
                        // sub-steps gives 15. The touch start below turns that back into 15 / 10 +
                        // 1 = 2.5, snapped to a whole step.
                        getZoomSeekBar(WbsMonitorActivity.this).setProgress((int) ((getMultiWinController(WbsMonitorActivity.this)
                                .getZoomAt(1.0, getMaxWindowsPerPage(WbsMonitorActivity.this)) - 1.0f)
                                / (1.0f / getZoomSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                        getVerticalZoomSeekBar(WbsMonitorActivity.this).setProgress((int) ((getMultiWinController(WbsMonitorActivity.this)
                                .getZoomAt(1.0, getMaxWindowsPerPage(WbsMonitorActivity.this)) - 1.0f)
                                / (1.0f / getVerticalZoomSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                        setZoomStart(WbsMonitorActivity.this, getZoomSeekBar(WbsMonitorActivity.this).getProgress());
                        setTouchStartX(WbsMonitorActivity.this, (float) (getZoomSeekBar(WbsMonitorActivity.this).getProgress()
                                * (1.0f / getZoomSeekBar(WbsMonitorActivity.this).getSmallSubCount()) + 1.0f));
                    }
                }
                return false;
            }
        });

        currentPlayer.setBufferListener(new DeviceMessageListener() {
            @Override public void handleDeviceMessage(MsgContent msg) {
                reloadState(WbsMonitorActivity.this);
                setLiveEnabled(WbsMonitorActivity.this, false);
                getTalkManager(WbsMonitorActivity.this).setAutoHideEnabled(true);
                // Normal-length records report the cloud playback task only while that task is
                // pending. Otherwise, alarm messages are refreshed only when the current window is
                // 2.
                if (getMultiWinController(WbsMonitorActivity.this).getRecordLength()
                        == PlaybackChannel.RecordLength.RECORD_LEN_NORMAL) {
                    if (CoinWebFragment.taskRecordMap.containsKey(TaskEnum.playBackCloudVideo)) {
                        reportSytaToTask();
                    }
                } else if (getCurrentWindow(WbsMonitorActivity.this) == 2) {
                    getBottomFragment(WbsMonitorActivity.this).refreshAlarmMsg();
                }
            }
        });

        currentPlayer.setPlaybackCallback(new RecordPlayCallback() {
            @Override public void onPlayComplete() {
                getBubbleSeekBar(WbsMonitorActivity.this).setProgress(getBubbleSeekBar(WbsMonitorActivity.this).getMax());

                // The cloud storage prompts apply only to local record playback. They need device
                // info with cloud-web permission, an ability bean and its config supports, all
                // present.
                if (getMultiWinController(WbsMonitorActivity.this) instanceof RecordPlayer) {
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance()
                            .getDeviceByMac(getMultiWinController(WbsMonitorActivity.this).getDevId());
                    DeviceCapabilityManager capMgr = DeviceCapabilityManager.getInstance();
                    SysDevAbilityInfoBean ability = capMgr.getDeviceAbility(
                            WbsMonitorActivity.this, getMultiWinController(WbsMonitorActivity.this).getDevId());

                    if (deviceInfo != null && deviceInfo.hasPermissionViewCloudWeb()
                            && ability != null && ability.getConfigSupports() != null) {
                        int vidStatus = DeviceCapabilityManager.getInstance().getVidStatusAt(
                                ability.getConfigSupports(),
                                getMultiWinController(WbsMonitorActivity.this).getChannel());

                        if (DeviceCapabilityManager.getInstance()
                                .isVidLimitReached(ability.getConfigSupports())) {
                            if (vidStatus == 3) {
                                getPlayButton(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                                getErrorText(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                                getRetryButtonText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Cloud_Storage_Double_Protection"));
                                getErrorText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Cloud_Click_To_Learn"));
                                // The play button is hidden 50 ms later on the main handler, after
                                // this callback has returned. The early return skips the restart
                                // logic, so the prompt stays on screen.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override public void run() {
                                        getMultiWinController(WbsMonitorActivity.this).setPlayBtnVisible(false);
                                    }
                                }, 50L);
                                return;
                            }

                            if (vidStatus == 2) {
                                // A missing key (null value) or a non-numeric value lands in the
                                // catch. The prompt is then skipped and the normal restart path
                                // below runs.
                                try {
                                    Object proVal = ability.getConfigSupports().get("xmc.css.vid.expirationtime");
                                    long expTime = Long.parseLong(proVal.toString());
                                    // Cloud storage expired no more than 30 days ago
                                    if (System.currentTimeMillis() / 1000L - expTime <= 2592000L) {
                                        getPlayButton(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                                        getErrorText(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                                        getRetryButtonText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Common_Cloud_Storage_Expire"));
                                        getErrorText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Cloud_Click_To_Enable_Cloud_Protection"));
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override public void run() {
                                                getMultiWinController(WbsMonitorActivity.this).setPlayBtnVisible(false);
                                            }
                                        }, 50L);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Restart throttle. The first completion stamps the time and goes on. Completions
                // within 60 s of the stamp are ignored. The first one after that clears the stamp
                // and goes on, so the completion after it goes on too and stamps the time again.
                if (getLastPlayTime(WbsMonitorActivity.this) == -1L) {
                    setLastPlayTime(WbsMonitorActivity.this, System.currentTimeMillis());
                } else if (System.currentTimeMillis() - getLastPlayTime(WbsMonitorActivity.this) < 60000L) {
                    return;
                } else {
                    setLastPlayTime(WbsMonitorActivity.this, -1L);
                }

                if (isWindowReady(WbsMonitorActivity.this)) {
                    ToastUtils.show(FunSDK.TS("Play_completed_restart"));
                    getFishEyeView(WbsMonitorActivity.this).stopSwitch();
                    getFishEyeView(WbsMonitorActivity.this).reset();
                    getMultiWinController(WbsMonitorActivity.this).stopAndRelease();
                    getSnapshotButton(WbsMonitorActivity.this).setBtnValue(0);
                    getPauseButton(WbsMonitorActivity.this).setBtnValue(0);

                    // Replay is restarted one second after the player is released, at window index
                    // 0 with the split-mode speed.
                    mainHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            applyWindowIndex(WbsMonitorActivity.this, 0);
                            getMultiWinController(WbsMonitorActivity.this).setSpeed(getSplitMode(WbsMonitorActivity.this));
                        }
                    }, 1000L);
                } else {
                    refreshPanel(WbsMonitorActivity.this);
                }
            }
        });

        currentPlayer.setRecordResultListener(this);
        currentPlayer.setChannel(totalPages);
        if (alarmType != 2) {
            currentPlayer.setSpeed(currentSpeedLevel);
        }
        isAutoPlay = true;

        currentPlayer.setFrameCallback(new ZoomListener() {
            @Override
            public void onFishEyeFrame(PlayInfo info, SDK_FishEyeFrame frame) {
                if (frame instanceof SDK_FishEyeFrameSW) {
                    // Only software fisheye frames are handled. Handling is posted to the main
                    // looper because it changes views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            handleFrame(frame);
                        }
                    });
                }
            }

            private void handleFrame(SDK_FishEyeFrame frame) {
                // Lens type 8 only clears a pending auto-play. Every other type hides both zoom
                // bars and reloads state.
                if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 8) {
                    if (isAutoPlayPending(WbsMonitorActivity.this)) {
                        setAutoPlay(WbsMonitorActivity.this, false);
                        refreshState(WbsMonitorActivity.this);
                    }
                } else {
                    getZoomSeekBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    getVerticalZoomSeekBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    reloadState(WbsMonitorActivity.this);
                }
            }
        });

        bubbleSeekBar.setOnSeekBarChangeListener(this);
        addFishEyeView();
    }

    public final void loadChannelInfo(String sn) {
        // A null or empty serial does nothing. An exception in one step is logged, and the
        // remaining steps are skipped.
        if (TextUtils.isEmpty(sn)) return;
        try {
            requestChannelSystemInfo(sn);
            markInitDone();
            refreshLensControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupWindows(int startIndex) {
        // The page start is rounded down to a multiple of the page size. With 4 windows,
        // startIndex 6 and 6 channels, pageStart is 4 and 2 windows are shown. channelIds must be
        // non-null here, and startIndex must be a valid channel index. Otherwise the window array
        // is empty or negative in size, and the lookup at the selected window fails.
        if (startIndex < 0) startIndex = 0;
        int windowsPerPage = windowCount;
        int pageStart = (startIndex / windowsPerPage) * windowsPerPage;
        int windowsToShow = Math.min(channelIds.length - pageStart, windowsPerPage);

        // Split mode shows only the channel at startIndex, in a single window, whatever the page
        // size.
        if (isSplitMode) {
            multiWinLayout.setViewCount(1);
            windowsToShow = 1;
            pageStart = startIndex;
        } else {
            multiWinLayout.setViewCount(windowCount);
        }

        multiWinLayout.setIsSupportSingleWndFling(true);
        windowPlayers = new RealPlayPresenter[windowsToShow];

        // channelStates is read at the same absolute index as channelIds, so it must be at least
        // as long. channelTypes may be shorter; channels past its end keep the default mode.
        for (int i = 0; i < windowsToShow && i < channelIds.length; i++) {
            windowPlayers[i] = createChannelWindow(deviceIds[0],
                    channelStates[pageStart + i], pageStart + i, -1);
            if (channelIds != null) {
                windowPlayers[i].setChannel(channelIds[pageStart + i]);
                windowPlayers[i].getCheckButton().setNormalBg(2131231994);
                windowPlayers[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
            }
            if (channelTypes != null && pageStart + i < channelTypes.length) {
                windowPlayers[i].setDeviceMode(channelTypes[pageStart + i]);
                applyChannelType(pageStart + i, channelTypes[pageStart + i]);
            }
        }

        multiWinLayout.bindWnds(windowPlayers);
        multiWinLayout.setOnMultiWndListener(this);
        multiWinLayout.setOnLoadNextGroupListener(pageChangeListener);
        multiWinLayout.setOnDragViewListener(new MultiWinLayout.OnDragViewListener() {
            @Override
            public void onDragView() {
                runId(WbsMonitorActivity.this);
            }
        });
        // The selection is the position inside the current page, not the absolute channel index.
        multiWinLayout.setSelected(startIndex % windowsPerPage);

        DataCenter.getInstance().setCurrentDeviceSn(deviceIds[0]);
        // The selected window's channel number is used as an index into channelIds. Channel
        // numbers must therefore also be valid indices of that array.
        DataCenter.getInstance().setScreenMode(
                channelIds[windowPlayers[multiWinLayout.getSelectedId()].getChannel()]);
        updateBottomBarVisibility();

        if (isSplitMode) {
            // Split mode always uses layout 4, independent of windowCount.
            setWindowLayout(4);
            updateSplitButtonBg(4);
        } else {
            resetWindowLayout();
            updateSplitButtonBg(windowCount);
        }

        if (bottomFragment != null) {
            // Only page sizes 1, 4 and 9 update the bottom bar's monitor channel. Other sizes
            // leave it as it was.
            if (windowCount == 1) {
                bottomFragment.updateMonitorChannel(12, true);
            } else if (windowCount == 4) {
                bottomFragment.updateMonitorChannel(13, true);
            } else if (windowCount == 9) {
                bottomFragment.updateMonitorChannel(14, true);
            }
            bottomFragment.setMonitorPtzEnabled(channelIds.length > 4);
            bottomFragment.setMonitorMuted(DeviceUtils.isSpecialDeviceType(channelStates[0]));
        }
        initFishEyeView();
    }

    public final void syncWindowRadio() {
        int radioId = getWindowCount();
        // Values -2 to 2 map to one radio button each. Any other value leaves every button
        // unchanged.
        if (radioId == -2) {
            radioButton.setChecked(true);
        } else if (radioId == -1) {
            radioStreamSub.setChecked(true);
        } else if (radioId == 0) {
            radioStreamMain.setChecked(true);
        } else if (radioId == 1) {
            qualityRadioHigh.setChecked(true);
        } else if (radioId == 2) {
            qualityRadioLow.setChecked(true);
        }
    }

    /**
     * Acts on the selected window, so windows must already be set up. The talk session is released
     * before the pause flag is cleared. Sound is restored only on request.
     */
    public final void stopTalk(boolean unmuteAudio) {
        windowPlayers[multiWinLayout.getSelectedId()].releaseTalkSession();
        windowPlayers[multiWinLayout.getSelectedId()].setTalkPaused(false);
        if (unmuteAudio) {
            windowPlayers[multiWinLayout.getSelectedId()].unmuteSound();
        }
    }

}
