package com.sydevia.activity.wbs.view;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import sytato.BasePlaybackPlayer;
import com.lib.FunSDK;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import devtype.DeviceTypes;
import doorlock.DoorLockHelper;
import errors.PermissionActivity;
import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import app.device3.RemoteKeepAlive;
import panorama.PanoramaCallback;
import app.monitor.play.RealPlayPresenter;
import player.BaseVideoPlayer;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import app.preview.PlayerManager;
import push.AutoHideManager;
import push.OrientationHelper;
import push.StatsAggregator;
import record.RecordManager;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;

/**
 * Live-view screen for one device, split into pages of player windows. The static helpers below
 * let the anonymous listeners read and write this activity's fields and call its instance methods.
 * The setters return the value they store.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, MessageListener2, GeometryListener, PtzControlListener,
        ControlListener, CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView,
        ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener,
        AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener,
        ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener,
        AutoHideManager.VisibilityListener, RecordSearchView {

    public boolean fishEyeSpecialMode;
    public BasePlaybackPlayer currentPlayer;
    public boolean muted;
    public ButtonCheck modeButton;
    public XMScaleSeekBar zoomSeekBar;
    public View extraPanel;
    public XMScaleVerticalSeekBar verticalZoomBar;
    public RadioButton radioButton;
    public XMScaleSeekBar horizontalZoomBar;
    public boolean createFromSetting;
    public XMScaleVerticalSeekBar focusSeekBar;
    public ExtraSpinner<Integer> channelSpinner;
    public OrientationHelper orientationHelper;
    public int[] channelTypes;
    public int activeWindowIndex;
    public RelativeLayout rootLayout;
    public ButtonCheck audioButton;
    public PlayerManager playerManager;
    public AutoHideManager autoHideManager;
    public SwitchFishEyeView fishEyeView;
    public ImageView zoomIcon;
    public boolean initDone;
    public IntelliAlertAlarmBean intelliAlertBean;
    public TextView timeText;
    public TextView speedText;
    public RemoteKeepAlive keepAlive;
    public DoorLockHelper doorLockHelper;
    public boolean[] channelFlags;
    public RelativeLayout overlayLayout;
    public RecordManager recordManager;
    public boolean recordSearchShown;
    public RelativeLayout controlLayout;
    public BubbleSeekBar lightSeekBar;
    /**
     * Four windows per page by default.
     */
    public int windowCount = 4;
    public boolean fullScreen = false;
    /**
     * 16:9 width-to-height ratio, 16 / 9 ≈ 1.7777778.
     */
    public float aspectRatio = 1.7777778F;
    public int windowHeight = 0;
    public int lastPlaybackTime = -1;
    public boolean talkOpen = false;
    public float scaleFactor = -1.0F;
    public boolean channelListShown = false;
    public float savedScaleBase = 0.0F;
    public float savedScaleProgress = 0.0F;
    public int maxWindowsPerPage = 8;
    public float maxScale = 3.0F;
    public int dragDirection = 0;
    public int touchDirection = 0;

    /**
     * Handles press and release on the talk button.
     */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // Without the audio permission, the bottom bar is reset and false is returned. Android
            // then sends no further events of this gesture here, so no release handling runs.
            if (!hasPermission(WbsMonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                getBottomFragment(WbsMonitorActivity.this).resetMonitorState();
                return false;
            }

            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Auto-hide stays off while talking so the controls do not vanish under the
                    // finger.
                    getAutoHideManager(WbsMonitorActivity.this).setAutoHideEnabled(false);
                    // Two-way talk devices toggle on each press; others talk only while pressed
                    if (DeviceTypes.supportsTwoWayTalk(WbsMonitorActivity.this, getDevId(), false)) {
                        // The window's paused flag holds the toggle state. The first press starts
                        // talk and sets the flag, and the next press takes the branch below and
                        // clears it.
                        if (!getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].isTalkPaused()) {
                            Log.d(getTag(), "双向对讲开启");
                            getSnapshotButton(WbsMonitorActivity.this).setBtnValue(1);
                            getPlayButton(WbsMonitorActivity.this).setBtnValue(1);
                            getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].setTalkEnabled(true);
                            getFullScreenButton(WbsMonitorActivity.this).setBtnValue(1);
                            getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].setTalkPaused(true);
                        } else {
                            // A muted window is closed outright; otherwise only talk input is
                            // paused.
                            if (getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].isMuted()) {
                                getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                        .getSelectedId()].closeTalk(false);
                            } else {
                                getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                        .getSelectedId()].pauseTalkInput();
                            }
                            // Clears every pending callback and message on that handler, not just
                            // talk-related ones.
                            getDelayHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                            Log.d(getTag(), "双向对讲关闭");
                            getBottomFragment(WbsMonitorActivity.this).resetMonitorState();
                            getFullScreenButton(WbsMonitorActivity.this).setBtnValue(0);
                            getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].setTalkPaused(false);
                        }
                    } else {
                        // Push-to-talk path. Talk mode 1 enables input, mode 2 needs the window's
                        // play state to be 0, and any other mode disables input.
                        int talkMode = getBottomFragment(WbsMonitorActivity.this).getTalkMode();
                        if (talkMode == 1) {
                            Log.d(getTag(), "广播 开启");
                            getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].enableTalkInput();
                        } else if (talkMode == 2) {
                            // Talk is refused unless the window's play state is 0. Returning false
                            // ends the gesture here, so this press gets no release handling.
                            if (getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].getPlayState() != 0) {
                                Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                                        Toast.LENGTH_SHORT).show();
                                getBottomFragment(WbsMonitorActivity.this).resetMonitorState();
                                return false;
                            }
                            Log.d(getTag(), "IPC对讲开启");
                            getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()]
                                    .setTalkVolumeLevel(getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].getChannel());
                        } else {
                            Log.d(getTag(), "NVR对讲开启");
                            getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].disableTalkInput();
                        }
                        // Push-to-talk disables two buttons and enables the third for the length
                        // of the press. The release branch restores them.
                        getSnapshotButton(WbsMonitorActivity.this).setBtnValue(0);
                        getPlayButton(WbsMonitorActivity.this).setBtnValue(0);
                        getFullScreenButton(WbsMonitorActivity.this).setBtnValue(1);
                    }

                    // The bottom bar shows the intercom state only when the window reports it is
                    // actually talking. Otherwise it just marks the talk button on.
                    if (getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].isTalking()) {
                        getBottomFragment(WbsMonitorActivity.this).updateIntercomTalkState(true);
                    } else {
                        getBottomFragment(WbsMonitorActivity.this).setTalkButtonValueOn();
                    }

                    // The orientation is locked so a rotation cannot rebuild the layout mid-talk.
                    // In full screen the lock is applied only when not already landscape.
                    if (!isFullScreen(WbsMonitorActivity.this)) {
                        getOrientationHelper(WbsMonitorActivity.this).lockForWindowed(WbsMonitorActivity.this, true);
                    } else if (WbsMonitorActivity.this.getResources().getConfiguration().orientation
                            != Configuration.ORIENTATION_LANDSCAPE) {
                        getOrientationHelper(WbsMonitorActivity.this).lockForFullScreen(WbsMonitorActivity.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Only push-to-talk devices stop talking on release. Two-way devices keep
                    // talking until the next press, and auto-hide stays off for them.
                    if (!DeviceTypes.supportsTwoWayTalk(WbsMonitorActivity.this, getDevId(), false)) {
                        Log.d(getTag(), "单向对讲关闭");
                        getAutoHideManager(WbsMonitorActivity.this).setAutoHideEnabled(true);
                        getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].resumeTalk();
                        getSnapshotButton(WbsMonitorActivity.this).setBtnValue(1);
                        getPlayButton(WbsMonitorActivity.this).setBtnValue(1);
                        getFullScreenButton(WbsMonitorActivity.this).setBtnValue(0);
                    }
                    getBottomFragment(WbsMonitorActivity.this).updateIntercomTalkState(false);
                    // The orientation is unlocked on every release, whatever the device type.
                    getOrientationHelper(WbsMonitorActivity.this).unlock(WbsMonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true keeps the gesture, so the release event is delivered to this
            // listener.
            return true;
        }
    };

    public String currentDevId = "";
    public boolean timeShown = false;
    public boolean fullScreenRequested = false;
    public boolean autoHide = true;

    public Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            // GONE also removes the toolbar from layout, not just from view.
            getToolbarLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    public boolean gestureEnabled = true;

    /**
     * Forwards every touch to the layout's scale handling at a factor of 1.0. Returning false
     * leaves the view's own touch handling in place.
     */
    public View.OnTouchListener zoomTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            getMultiWinLayout(WbsMonitorActivity.this).onScaleTouch(1.0F, 1.0F, view, event);
            return false;
        }
    };

    /**
     * Pages through the device's channels when the window layout asks for another group. Direction
     * 1 moves forward, 0 moves back, and any other value does nothing. The player passed in is the
     * one whose channel anchors the move.
     */
    public MultiWinLayout.OnLoadNextGroupListener loadNextGroupListener = new MultiWinLayout.OnLoadNextGroupListener() {
        @Override
        public void onLoadNextGroup(BaseVideoPlayer player, int direction, int winCount) {
            int channel = player.getChannel();
            int length = getChannelIds(WbsMonitorActivity.this).length;
            if (direction != 0) {
                if (direction == 1) {
                    // While recording with a channel split, paging is handed to onPageSwitched
                    // with the first split channel, and no windows are rebuilt here.
                    if (isRecording(WbsMonitorActivity.this)
                            && getChannelSplit(WbsMonitorActivity.this) != null) {
                        WbsMonitorActivity activity = WbsMonitorActivity.this;
                        activity.onPageSwitched(1, getChannelSplit(activity).getSplitChannel()[0]);
                        return;
                    }
                    // Already showing the last channel, so there is no next group.
                    if (channel >= length - 1) {
                        return;
                    }
                    // Old windows are released before the array is replaced, so no player from the
                    // previous page keeps running.
                    releaseWindows(WbsMonitorActivity.this);
                    getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                    // The layout keeps the configured window count even when fewer windows are
                    // created for a short last page.
                    getMultiWinLayout(WbsMonitorActivity.this)
                            .setViewCount(getWindowCount(WbsMonitorActivity.this));
                    // Only the channels after the current one are shown, up to winCount. Example:
                    // 10 channels, channel 7, winCount 4 gives 2 windows, for channels 8 and 9.
                    int count = Math.min(length - (channel + 1), winCount);
                    setWindowViews(WbsMonitorActivity.this, new RealPlayPresenter[count]);
                    for (int i = 0; i < count; i++) {
                        RealPlayPresenter[] windows = getWindowViews(WbsMonitorActivity.this);
                        WbsMonitorActivity activity = WbsMonitorActivity.this;
                        String devId = getDevIds(activity)[0];
                        int[] states = getChannelStates(WbsMonitorActivity.this);
                        int index = channel + i + 1;
                        windows[i] = callCreateWindow(activity, devId, states[index], i, -1);
                        if (getChannelIds(WbsMonitorActivity.this) != null) {
                            getWindowViews(WbsMonitorActivity.this)[i]
                                    .setChannel(getChannelIds(WbsMonitorActivity.this)[index]);
                            // Each new window starts with the sleep background and the sleep
                            // label.
                            getWindowViews(WbsMonitorActivity.this)[i].getPlayView().setNormalBg(2131231994);
                            getWindowViews(WbsMonitorActivity.this)[i].getPlayView().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        if (getChannelTypes(WbsMonitorActivity.this) != null
                                && i < getChannelTypes(WbsMonitorActivity.this).length) {
                            getWindowViews(WbsMonitorActivity.this)[i]
                                    .setChannelType(getChannelTypes(WbsMonitorActivity.this)[index]);
                            WbsMonitorActivity activity1 = WbsMonitorActivity.this;
                            // Channel types are indexed by channel position, not by window slot,
                            // so index is passed here.
                            callUpdateChannelWindow(activity1, index, getChannelTypes(activity1)[index]);
                        }
                    }
                    // The layout needs the full new array before selection and refresh. Selecting
                    // window 0 and hiding both zoom bars puts the new page in a known state.
                    getMultiWinLayout(WbsMonitorActivity.this).setWindows(getWindowViews(WbsMonitorActivity.this));
                    getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
                    setChannel(WbsMonitorActivity.this, -1);
                    getZoomSeekBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    getVerticalZoomBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    refreshWindows(WbsMonitorActivity.this);
                }
            } else {
                if (isRecording(WbsMonitorActivity.this)
                        && getChannelSplit(WbsMonitorActivity.this) != null) {
                    WbsMonitorActivity activity = WbsMonitorActivity.this;
                    activity.onPageSwitched(0, getChannelSplit(activity).getSplitChannel()[0]);
                    return;
                }
                // On channel 0 there is nothing before it, and no windows are rebuilt.
                if (channel > 0) {
                    releaseWindows(WbsMonitorActivity.this);
                    getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                    // A previous page is always full, unless the device has fewer channels than
                    // winCount.
                    int count = Math.min(length, winCount);
                    getMultiWinLayout(WbsMonitorActivity.this)
                            .setViewCount(getWindowCount(WbsMonitorActivity.this));
                    setWindowViews(WbsMonitorActivity.this, new RealPlayPresenter[count]);
                    // Near the start, the page is snapped to the first channels. Example: winCount
                    // 4 and channel 2 give channels 0 to 3.
                    if (channel + 1 <= winCount) {
                        for (int i = 0; i < count; i++) {
                            RealPlayPresenter[] windows = getWindowViews(WbsMonitorActivity.this);
                            WbsMonitorActivity activity = WbsMonitorActivity.this;
                            windows[i] = callCreateWindow(activity, getDevIds(activity)[0],
                                    getChannelStates(WbsMonitorActivity.this)[i], i, -1);
                            if (getChannelIds(WbsMonitorActivity.this) != null) {
                                getWindowViews(WbsMonitorActivity.this)[i]
                                        .setChannel(getChannelIds(WbsMonitorActivity.this)[i]);
                                getWindowViews(WbsMonitorActivity.this)[i].getPlayView().setNormalBg(2131231994);
                                getWindowViews(WbsMonitorActivity.this)[i].getPlayView()
                                        .setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (getChannelTypes(WbsMonitorActivity.this) != null
                                    && i < getChannelTypes(WbsMonitorActivity.this).length) {
                                getWindowViews(WbsMonitorActivity.this)[i]
                                        .setChannelType(getChannelTypes(WbsMonitorActivity.this)[i]);
                                WbsMonitorActivity activity1 = WbsMonitorActivity.this;
                                callUpdateChannelWindow(activity1, i, getChannelTypes(activity1)[i]);
                            }
                        }
                    } else {
                        for (int i = 0; i < count; i++) {
                            RealPlayPresenter[] windows = getWindowViews(WbsMonitorActivity.this);
                            WbsMonitorActivity activity = WbsMonitorActivity.this;
                            String devId = getDevIds(activity)[0];
                            int[] states = getChannelStates(WbsMonitorActivity.this);
                            // Otherwise the count channels just before the current one are shown.
                            // Example: channel 9 and count 4 give channels 5 to 8.
                            int index = channel - count + i;
                            windows[i] = callCreateWindow(activity, devId, states[index], i, -1);
                            if (getChannelIds(WbsMonitorActivity.this) != null) {
                                getWindowViews(WbsMonitorActivity.this)[i]
                                        .setChannel(getChannelIds(WbsMonitorActivity.this)[index]);
                                getWindowViews(WbsMonitorActivity.this)[i].getPlayView().setNormalBg(2131231994);
                                getWindowViews(WbsMonitorActivity.this)[i].getPlayView()
                                        .setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (getChannelTypes(WbsMonitorActivity.this) != null
                                    && i < getChannelTypes(WbsMonitorActivity.this).length) {
                                getWindowViews(WbsMonitorActivity.this)[i]
                                        .setChannelType(getChannelTypes(WbsMonitorActivity.this)[index]);
                                WbsMonitorActivity activity1 = WbsMonitorActivity.this;
                                callUpdateChannelWindow(activity1, index, getChannelTypes(activity1)[index]);
                            }
                        }
                    }
                    getMultiWinLayout(WbsMonitorActivity.this).setWindows(getWindowViews(WbsMonitorActivity.this));
                    getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
                    setChannel(WbsMonitorActivity.this, -1);
                    getZoomSeekBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    getVerticalZoomBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    refreshWindows(WbsMonitorActivity.this);
                }
            }
        }
    };

    public static int getWindowCount(WbsMonitorActivity activity) {
        return activity.windowCount;
    }

    /**
     * Reports the player's recording state; nothing about window setup is checked.
     */
    public static boolean isWindowReady(WbsMonitorActivity activity) {
        return activity.isPlayerRecording();
    }

    public static RealPlayPresenter callCreateWindow(WbsMonitorActivity activity, String devId, int state, int index, int extra) {
        return activity.createWindow(devId, state, index, extra);
    }

    public static int getDragDirection(WbsMonitorActivity activity) {
        return activity.dragDirection;
    }

    public static void refreshWindows(WbsMonitorActivity activity) {
        activity.refreshWindowLayout();
    }

    public static boolean isChannelListShown(WbsMonitorActivity activity) {
        return activity.channelListShown;
    }

    /**
     * Only schedules the auto-hide tasks for the window; nothing else about it is reset.
     */
    public static void resetWindow(WbsMonitorActivity activity, RealPlayPresenter window) {
        activity.createAutoHideTasks(window);
    }

    public static void callCheckAlarm(WbsMonitorActivity activity, String[] deniedPermissions, String[] permissionExplains) {
        activity.checkAlarm(deniedPermissions, permissionExplains);
    }

    public static TextView getSpeedText(WbsMonitorActivity activity) {
        return activity.speedText;
    }

    public static int getActiveWindowIndex(WbsMonitorActivity activity) {
        return activity.activeWindowIndex;
    }

    public static void callUpdateChannelWindow(WbsMonitorActivity activity, int position, int channelType) {
        activity.updateChannelWindow(position, channelType);
    }

    /**
     * Returns the index it stores so the call can sit inside an expression.
     */
    public static int setActiveWindowIndex(WbsMonitorActivity activity, int activeWindowIndex) {
        activity.activeWindowIndex = activeWindowIndex;
        return activeWindowIndex;
    }

    public static RelativeLayout getControlLayout(WbsMonitorActivity activity) {
        return activity.controlLayout;
    }

    public static void callUpdateWindow(WbsMonitorActivity activity, int index, RealPlayPresenter window) {
        activity.updateWindow(index, window);
    }

    public static PlayerManager getPlayerManager(WbsMonitorActivity activity) {
        return activity.playerManager;
    }

    public static boolean isCreateFromSetting(WbsMonitorActivity activity) {
        return activity.createFromSetting;
    }

    public static XMScaleVerticalSeekBar getVerticalZoomBar(WbsMonitorActivity activity) {
        return activity.verticalZoomBar;
    }

    public static BubbleSeekBar getLightSeekBar(WbsMonitorActivity activity) {
        return activity.lightSeekBar;
    }

    /**
     * Returns the stored progress, like the other setters here.
     */
    public static float setSavedScaleProgress(WbsMonitorActivity activity, float scaleProgress) {
        activity.savedScaleProgress = scaleProgress;
        return scaleProgress;
    }

    public static void callUpdateLayout(WbsMonitorActivity activity) {
        activity.updateLayout();
    }

    public static float getSavedScaleBase(WbsMonitorActivity activity) {
        return activity.savedScaleBase;
    }

    public static boolean isFishEyeSpecialMode(WbsMonitorActivity activity) {
        return activity.fishEyeSpecialMode;
    }

    public static float setSavedScaleBase(WbsMonitorActivity activity, float scaleBase) {
        activity.savedScaleBase = scaleBase;
        return scaleBase;
    }

    public static boolean isFullScreen(WbsMonitorActivity activity) {
        return activity.fullScreen;
    }

    public static XMScaleSeekBar getHorizontalZoomBar(WbsMonitorActivity activity) {
        return activity.horizontalZoomBar;
    }

    /**
     * Only the flag changes; no layout or orientation change is made here.
     */
    public static boolean setFullScreen(WbsMonitorActivity activity, boolean fullScreen) {
        activity.fullScreen = fullScreen;
        return fullScreen;
    }

    public static int[] getChannelTypes(WbsMonitorActivity activity) {
        return activity.channelTypes;
    }

    public static AutoHideManager getAutoHideManager(WbsMonitorActivity activity) {
        return activity.autoHideManager;
    }

    public static BasePlaybackPlayer getCurrentPlayer(WbsMonitorActivity activity) {
        return activity.currentPlayer;
    }

    public static View getExtraPanel(WbsMonitorActivity activity) {
        return activity.extraPanel;
    }

    public static int getMaxWindowsPerPage(WbsMonitorActivity activity) {
        return activity.maxWindowsPerPage;
    }

    public static ButtonCheck getModeButton(WbsMonitorActivity activity) {
        return activity.modeButton;
    }

    public static float getMaxScale(WbsMonitorActivity activity) {
        return activity.maxScale;
    }

    public static SwitchFishEyeView getFishEyeView(WbsMonitorActivity activity) {
        return activity.fishEyeView;
    }

    public static XMScaleVerticalSeekBar getFocusSeekBar(WbsMonitorActivity activity) {
        return activity.focusSeekBar;
    }

    public static boolean isTalkOpen(WbsMonitorActivity activity) {
        return activity.talkOpen;
    }

    public static XMScaleSeekBar getZoomSeekBar(WbsMonitorActivity activity) {
        return activity.zoomSeekBar;
    }

    public static ImageView getZoomIcon(WbsMonitorActivity activity) {
        return activity.zoomIcon;
    }
}
