package com.sydevia.activity.wbs.view;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.StatusBarUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import eo.ControlListener;
import eo.GeometryListener;
import eo.MessageListener2;
import eo.PlayStateListener;
import eo.PlaybackControlListener;
import eo.PtzControlListener;
import eo.ZoomListener;

import app.context.ActivityTracker;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import app.device3.RemoteKeepAlive;
import app.dialog.AlarmPopup;
import app.event.AppEvent;
import app.event.EventTracker;
import app.monitor.play.RealPlayPresenter;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import sytato.BasePlaybackPlayer;
import errors.PermissionActivity;
import hi.PanoramaCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lc.RecordManager;
import on.AdPolicy;
import player.BaseVideoPlayer;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.AutoHideManager;
import push.OrientationHelper;
import push.StatsAggregator;
import app.base2.BulbTipView;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.base2.WhiteLightSettingView2;

public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.c_2, MultiWinLayout.MultiWinListener, MessageListener2, GeometryListener, PtzControlListener, ControlListener, CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener, AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener, ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView {
    public ButtonCheck btnViewUp;
    public ButtonCheck alarmToggleButton;
    public boolean isFishEyeSpecialMode;
    public ButtonCheck btnPortraitVoice;
    public BasePlaybackPlayer currentPlayer;
    public int alarmType;
    public RingProgressView loadingProgress;
    public ButtonCheck audioButton;
    public View extraPanel;
    public boolean isPlaybackMode;
    public XMScaleVerticalSeekBar focusSeekBar;
    public RealPlayPresenter[] windowPlayers;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    public MultiWinLayout multiWinLayout;
    public int[] channelIds;
    public OrientationHelper orientationHelper;
    public RelativeLayout monitorLayout;
    public TextView statusText2;
    public XMVrImageView vrImageView;
    public int[] channelTypes;
    public BatteryView batteryView;
    public RelativeLayout.LayoutParams fullscreenParams;
    public AbilityManager abilityChecker;
    public RelativeLayout rootLayout;
    public ButtonCheck alarmButton;
    public DeviceLoader channelStateListener;
    public boolean isConnecting;
    public ButtonCheck audioButton2;
    public LinearLayout leftPanelLayout;
    public StatsAggregator orientationHelper2;
    public boolean isRestartRequested;
    public ButtonCheck recordButton;
    public CheckBox audioCheckBox;
    public AutoHideManager animHelper;
    public boolean isPlaybackRequested;
    public RingProgressView firstProgressRing;
    public SwitchFishEyeView fishEyeView;
    public String currentChannelName;
    public XTitleBar titleBar;
    public XTitleBar bottomTitleBar;
    public RelativeLayout bottomControlsLayout;
    public LinearLayout bottomBarContainer;
    public ButtonCheck focusButton;
    public int deviceType;
    public RemoteKeepAlive channelHelper;
    public ButtonCheck btnTalk;
    public String currentDeviceId;
    public ButtonCheck audioButton3;
    public boolean isTalking;
    public RingProgressView loadingRingSecondary;
    public int selectedChnId;
    public RelativeLayout overlayLayout;
    public RecordManager deviceInfoHelper;
    public BroadcastEventReceiver actionReceiver;
    public ContentChangeObserver contentObserver;
    public WindowManager.LayoutParams windowAttributes;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck bcMonitorSplitSrcBtn;
    public RelativeLayout overlayLayout2;
    public boolean isSplitMode;
    public int pendingChannelIndex;
    public boolean bubbleShown;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView panoramaImage;
    public LinearLayout controlsLayout;
    public PanoramaView panoramaView;
    public AlarmPopup alarmPopup;
    public OPMultiChannelSplit multiChannelSplit;
    public int windowCount = 4;
    public boolean isFullScreen = false;
    public float aspectRatio = 1.7777778F;
    public final Handler mainHandler = new Handler();
    public Map<Integer, CameraParamExBean> cameraParamCache = new HashMap<>();
    public int windowHeight = 0;
    public List<Integer> splitChannelList = new ArrayList<>();
    public boolean isPendingCheck = false;
    /**
     * -1 until set elsewhere; compared against 1.125 in updateWindowScale.
     */
    public float scaleFactor = -1.0F;
    public boolean isPendingRestore = false;
    public boolean isFullScreenLayout = false;
    public boolean isAutoHide = true;

    public void checkAndStartPreview() {
        // Does nothing when the first device id is empty. In a combined split with more than one
        // window, preview is refused with a toast.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[0])) {
            return;
        }

        if (isSplitMode) {
            if (splitLayout != null && !splitLayout.isSingleWindow()) {
                ActivityTracker.showToast(FunSDK.TS("TR_Combined_Codec_Preview_Disable"));
                return;
            }
        }

        // The preview image is shown only when the selected window produced a snapshot.
        if (windowPlayers[multiWinLayout.getSelectedId()].getSnapshot(MyApplication.getCacheSubDir(deviceIds[0])) != null) {
            showPreviewImage();
        }
    }

    /**
     * 获取当前播放器：回放模式下为回放播放器，否则为选中窗口的播放器
     *
     * @return 播放器
     */
    public BaseVideoPlayer getCurrentPlayer() {
        if (isPlaybackMode) {
            return currentPlayer;
        } else {
            return windowPlayers[multiWinLayout.getSelectedId()];
        }
    }

    /**
     * Deselects every window except index. An index that matches no window, such as -1, deselects
     * all of them.
     */
    public final void stopOtherWindows(int index) {
        for (int i = 0; i < windowPlayers.length; i++) {
            if (index != i) {
                windowPlayers[i].deselect();
            }
        }
    }

    @Override
    public void refreshBottomFragment() {
        if (bottomFragment != null) {
            bottomFragment.refresh();
        }
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setTheme(com.connect.cofeonline.smart.R.style.SampleTheme);
        setContentView(com.connect.cofeonline.smart.R.layout.activity_monitor_wbs);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        readIntentExtras();
        initViews();
        initData();

        int channel = selectedChnId;
        // An out-of-range saved channel falls back to the first channel.
        if (channel >= channelIds.length) {
            channel = 0;
        }
        selectChannel(channel);

        addFishEyeView();
        deviceType = PreferenceHelper.getInstance(this).getInt("dev_type_config_" + getCurrentDevId(), -1);
        // isTalking gates both the page-entry event here and the connect-success report.
        isTalking = isNormalLaunch();
        if (isTalking) {
            currentDeviceId = PreferenceHelper.getInstance(this).getString(getCurrentDevId());
            new EventTracker(AppEvent.INTO_PAGE_MONITOR)
                    .put("dev_type_params", deviceType + "")
                    .put("hardware_version", currentDeviceId + "")
                    .report();
        }

        lu.c_2.c().o(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        actionReceiver = new BroadcastEventReceiver();
        // Context.RECEIVER_EXPORTED exists only from Android 13, so older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }

        contentObserver = new ContentChangeObserver(mainHandler);
        windowAttributes = getWindow().getAttributes();
        this.orientationHelper2 = new StatsAggregator(this);

        // The first device is loaded here only when neither a connection nor a restart is already
        // under way.
        if (!isConnecting && !isRestartRequested) {
            channelStateListener.reload(deviceIds[0], true);
        }

        channelHelper = new RemoteKeepAlive();
        this.setSwipeBackEnabled(false);
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(com.connect.cofeonline.smart.R.color.video_color));
        this.initStatusBar();

        StatusBarUtils.applyStatusBarPadding(getContext(), findViewById(android.R.id.content));
    }

    /**
     * Acts only in play state 0. In any other state the user gets a toast and false is returned.
     * Returns true when the mute state was changed.
     */
    public final boolean togglePlayPause() {
        if (currentPlayer == null) {
            return false; // 没有播放器时直接跳过
        }
        int status = currentPlayer.getPlayState(); // 获取当前播放状态
        if (status != 0) {
            ToastUtils.showToast(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return false;
        }
        if (currentPlayer.isMuted()) {
            currentPlayer.muteAudio();
        } else {
            currentPlayer.unmuteAudio();
        }
        return true;
    }

    // 使用AdPolicy异步获取用户信息
    public final void loadUserInfo() {
        AdPolicy policy = AdPolicy.getInstance(this);
        policy.setCallback(new AdPolicy.UserInfoCallback() {
            @Override
            public void onResult(XMUserInfoBean userInfo) {
                // A null result leaves the current device id unchanged.
                if (userInfo != null) {
                    WbsMonitorActivity.setCurrentDevId(WbsMonitorActivity.this, userInfo.getUserId());
                }
            }
        });
        policy.load();
    }

    // 恢复监控窗口状态
    public final void resetMonitorWindows() {
        refreshOtherWindows(-1);
        contentObserver.registerObserver();

        for (RealPlayPresenter player : windowPlayers) {
            // A bulb view is attached at most once per player. It requires a null current view,
            // config-change permission and white-light support. Double-light support selects
            // WhiteLightSettingView2.
            if (player.getBulbView() == null
                    && DataCenter.getInstance().hasModifyConfigPermission(player.getDevId())
                    && abilityChecker.checkSupport(player.getDevId(), player.getChannel(), "SupportCameraWhiteLight", true)) {
                // 支持双灯珠时使用WhiteLightSettingView2
                if (abilityChecker.checkSupport(player.getDevId(), player.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                    player.setBulbView(new WhiteLightSettingView2(this, player.getDevId()));
                } else {
                    player.setBulbView(new BulbTipView(this, player.getDevId()));
                }
                updateBulbView(multiWinLayout.getSelectedId());
            }
        }

        animHelper.showAll();

        // Audio and talk buttons go back to 0 and the selected window is unmuted before the lens
        // controls and window are refreshed.
        audioButton2.setBtnValue(0);
        btnTalk.setBtnValue(0);
        orientationHelper.reset(this, true);
        windowPlayers[multiWinLayout.getSelectedId()].setMuteFlag(false);
        refreshLensControls();
        refreshWindow(multiWinLayout.getSelectedId());
    }

    // 更新底部工具栏按钮状态
    @Override
    public void syncBottomControls() {
        if (bottomFragment.isMonitorVisible()) {
            focusButton.setBtnValue(1);
        } else {
            focusButton.setBtnValue(0);
            updateAudioState(audioButton2.getBtnValue() == 1);
        }

        // The checkbox is only ever checked here, never cleared.
        if (bottomFragment.isLightVisible()) {
            audioCheckBox.setChecked(true);
        }

        if (bottomFragment.isFunctionViewVisible()) {
            alarmToggleButton.setBtnValue(1);
        } else {
            alarmToggleButton.setBtnValue(0);
        }
    }

    @Override
    public void resetPanoramaView() {
        panoramaView.u(0);
    }

    @Override
    public void setPage(int type) {
        this.alarmType = type;
    }

    public final void setFullScreenLayout(boolean isFullScreenLayout) {
        this.isFullScreenLayout = isFullScreenLayout;

        RelativeLayout.LayoutParams mWndLP;
        // Full-screen layout reuses the current params, pins them to the bottom and sets the
        // height to half the display plus 80dp. For example, 2400px at density 3 gives 1200 + 240
        // = 1440.
        if (isFullScreenLayout) {
            mWndLP = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            mWndLP.removeRule(RelativeLayout.BELOW);
            mWndLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mWndLP.height = AppUtils.getDisplayHeight(this) / 2 + AppUtils.dp2px(this, 80.0F);
        } else {
            // Leaving full-screen uses fresh MATCH_PARENT params placed below layout_wnd.
            mWndLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            mWndLP.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mWndLP.addRule(RelativeLayout.BELOW, com.connect.cofeonline.smart.R.id.layout_wnd);
        }
        rootLayout.setLayoutParams(mWndLP);

        updateBottomFragment(isFullScreenLayout);
        btnViewUp.a(isFullScreenLayout);
        alarmButton.a(isFullScreenLayout);
    }

    // 将高清帧的显示起点换算到 0~8192 的坐标系
    public final PointF getViewPosition(BaseVideoPlayer player) {
        PointF pointF = new PointF(0.0F, 0.0F);
        // When view 0 of the video window is not a GLSurfaceView20, the result stays (0, 0).
        if (player.getVideoWnd().getView(0) instanceof GLSurfaceView20) {
            GLSurfaceView20 view = (GLSurfaceView20) player.getVideoWnd().getView(0);
            int startOffsetX = view.P;
            int startOffsetY = view.Q;
            int glSurfaceHeight = view.getMeasuredHeight();
            int highDefinitionWidth = view.R;
            int highDefinitionHeight = view.S;
            Log.e("postest", "getViewPosition startX:" + startOffsetX + " startY:" + startOffsetY + " bitmapWidth:" + highDefinitionWidth + " bitmapHeight:" + highDefinitionHeight);
            float x = ((float) Math.abs(startOffsetX) / highDefinitionWidth) * 8192.0F;
            float y = (((float) (highDefinitionHeight - glSurfaceHeight - Math.abs(startOffsetY))) / highDefinitionHeight) * 8192.0F;
            pointF.set(x, y);
        }
        Log.e("postest", "getViewPosition pointX:" + pointF.x + " pointY:" + pointF.y);
        return pointF;
    }

    // 首次出图时按连接方式上报一次统计
    public synchronized void reportConnectSuccess() {
        if (isAutoHide && isTalking) {
            isAutoHide = false;
            RealPlayPresenter presenter = null;
            if (windowPlayers.length > multiWinLayout.getSelectedId()) {
                presenter = windowPlayers[multiWinLayout.getSelectedId()];
            }
            // -1 stays when the selected id is past the end of windowPlayers. It then falls
            // through to the OtherSuc event, as does any value not listed below.
            int streamType = -1;
            if (presenter != null) {
                streamType = presenter.getStreamType2();
            }
            switch (streamType) {
                case 2:
                    new EventTracker(AppEvent.LocalWIFISuc)
                            .put("dev_type_params", deviceType + "")
                            .put("hardware_version", currentDeviceId + "")
                            .report();
                    break;
                case 3:
                    new EventTracker(AppEvent.DSSSuc)
                            .put("dev_type_params", deviceType + "")
                            .put("hardware_version", currentDeviceId + "")
                            .report();
                    break;
                case 5:
                    new EventTracker(AppEvent.RPSSuc)
                            .put("dev_type_params", deviceType + "")
                            .put("hardware_version", currentDeviceId + "")
                            .report();
                    break;
                case 6:
                    new EventTracker(AppEvent.P2PSuc)
                            .put("dev_type_params", deviceType + "")
                            .put("hardware_version", currentDeviceId + "")
                            .report();
                    break;
                case 7:
                    new EventTracker(AppEvent.ProxySuc)
                            .put("dev_type_params", deviceType + "")
                            .put("hardware_version", currentDeviceId + "")
                            .report();
                    break;
                default:
                    new EventTracker(AppEvent.OtherSuc)
                            .put("dev_type_params", deviceType + "")
                            .put("hardware_version", currentDeviceId + "")
                            .report();
                    break;
            }
        }
    }

    public final void applySplitMode(int splitWinType, int channelNum, int startChannel) {
        // A running recording on the selected window is stopped first. Both progress rings are
        // reset before the window layout changes underneath it.
        if (windowPlayers[multiWinLayout.getSelectedId()].isRecording()) {
            windowPlayers[multiWinLayout.getSelectedId()].stopRecord();

            firstProgressRing.reset();

            loadingRingSecondary.reset();

            windowPlayers[multiWinLayout.getSelectedId()].setRecording(false);
        }

        this.pendingChannelIndex = splitWinType;

        bubbleShown = true;
        // 配置分屏信息
        multiChannelSplit.setSplitWinType(splitWinType);
        // The window type caps the number of channels. A four-window type with 2 channels gives 2
        // entries. Both arguments must be at least 1, because splitChns[0] is read below.
        int splitNum = Math.min(channelNum, splitWinType);
        multiChannelSplit.setChannelNumber(splitNum);
        int[] splitChns = new int[splitNum];

        if (splitChannelList != null) {
            splitChannelList.clear();
        }

        // For type 1 every slot repeats the selected window's channel. Otherwise channelIds is
        // read from startChannel onward, so startChannel + splitNum must not exceed
        // channelIds.length.
        for (int i = startChannel; i < startChannel + splitNum; i++) {
            if (splitWinType == 1) {
                splitChns[i - startChannel] = windowPlayers[multiWinLayout.getSelectedId()].getChannel();
                splitChannelList.add(windowPlayers[multiWinLayout.getSelectedId()].getChannel());
            } else {
                splitChns[i - startChannel] = channelIds[i];
                splitChannelList.add(channelIds[i]);
            }
        }

        multiChannelSplit.setSplitChannel(splitChns);
        splitLayout.setCurrentChn(splitChns);
        // The first split channel becomes the screen mode. The title, the bottom fragment and the
        // selected window's channel are all taken from it below.
        DataCenter.getInstance().setScreenMode(splitChns[0]);
        changeWindowMode(true);

        windowPlayers[multiWinLayout.getSelectedId()].setSplitChannels(splitChns);

        // 发送多画面分屏指令
        FunSDK.DevCmdGeneral(getMsgHandle(), deviceIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn());
        if (deviceInfo != null) {
            // The screen mode is zero-based; +1 shows channel 0 as "1".
            titleBar.setTitleText(deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
            bottomTitleBar.setTitleText(deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
        }

        bottomFragment.setDeviceAndChannel(DataCenter.getInstance().getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode());

        windowPlayers[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getScreenMode());

        switchWindowMode(splitWinType);
        splitLayout.setmIsSingleWnd(splitWinType == 1);

        updateWindowLayouts();

        if (bottomFragment.isMonitorVisible()) {
            bottomFragment.updateMonitorChannel(2, false);
            bottomFragment.setIntercomVisible(false);
        }

        // The selected window is replayed last, after the layout and channel are already updated.
        windowPlayers[multiWinLayout.getSelectedId()].refreshPlay();
    }

    public final void hideOverlays() {
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        }
        if (overlayLayout2.getVisibility() == View.VISIBLE) {
            overlayLayout2.setVisibility(View.GONE);
        }
        // Pending hide-tip callbacks are dropped so they cannot fire after the overlays are
        // already gone.
        mainHandler.removeCallbacks(hideTipRunnable);
    }

    // 按地址播放，切换到回放界面布局
    public void showErrorState(String msg) {
        // The message is stored as the channel name and played as a URL. The activity then
        // switches to landscape and the playback layout.
        isPendingRestore = true;
        currentChannelName = msg;

        onFileDownload(null, 2, -1);

        setLandscape(true);

        if (currentPlayer != null) {
            currentPlayer.playByUrl(msg);
        }

        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            resetWindows();
        }

        vrImageView.setVisibility(View.GONE);
        updateAlarmButtons(false);
        batteryView.setVisibility(View.GONE);
        bubbleSeekBar.setVisibility(View.VISIBLE);

        addFishEyeView();

        showPlaybackLayout();
    }

    // 四画面播放
    public final void switchToFourWindows() {
        windowCount = 4;
        int chnId = windowPlayers[multiWinLayout.getSelectedId()].getChannel();
        // Rounds the channel down to the first channel of its group of four. Channel 6 gives first
        // window 4 and selected slot 6 % 4 = 2.
        int firstWinNum = (chnId / 4) * 4;

        rebuildWindows(windowCount, firstWinNum);

        multiWinLayout.setSelected(chnId % windowCount);
        updateSelectedWindow();
        bottomFragment.resetMonitorView();
        fishEyeView.hideFishControls();
        fishEyeView.hideFishInstall();
        windowPlayers[multiWinLayout.getSelectedId()].setFishEyeMode(false);

        if (panoramaImage.getVisibility() == View.VISIBLE) {
            panoramaImage.setVisibility(View.GONE);
        }

        if (panoramaView.getVisibility() == View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }

        updateSplitButtonBg(windowCount);
        for (int i = 0; i < windowPlayers.length; i++) {
            // A channel past the end of channelTypes is treated as type 4, so such a window is
            // stopped too when it is not selected.
            int type = windowPlayers[i].getChannel() < channelTypes.length ? channelTypes[windowPlayers[i].getChannel()] : 4;
            if (i != multiWinLayout.getSelectedId() && (type == 8 || type == 4)) {
                windowPlayers[i].stopPlay();
            }
        }
        // When the selected window's audio state is 0, audio is closed and both buttons are reset,
        // so the UI matches the player.
        if (windowPlayers[multiWinLayout.getSelectedId()].getAudioState() == 0) {
            windowPlayers[multiWinLayout.getSelectedId()].closeAudio();
            windowPlayers[multiWinLayout.getSelectedId()].setSoundMode(1, true);
            recordButton.setBtnValue(0);
            audioButton3.setBtnValue(0);
        }
        refreshOtherWindows(-1);
    }

    // 切换到回放布局
    public final void showPlaybackLayout() {
        multiWinLayout.setVisibility(View.GONE);
        monitorLayout.setVisibility(View.VISIBLE);
        findViewById(com.connect.cofeonline.smart.R.id.monitor_controls_layout).setVisibility(View.GONE);
        findViewById(com.connect.cofeonline.smart.R.id.playback_controls_layout).setVisibility(isPlayingState() ? View.VISIBLE : View.GONE);
        // The alarm message controls appear only when setPage was given type 2.
        findViewById(com.connect.cofeonline.smart.R.id.alarm_msg_controls_layout).setVisibility(alarmType == 2 ? View.VISIBLE : View.GONE);
        controlsLayout.setVisibility(View.GONE);
        bcMonitorSplitSrcBtn.setVisibility(View.GONE);
        bottomBarContainer.setVisibility(View.GONE);
        // Detached from animHelper here and re-attached with its animations in showMonitorView.
        animHelper.removeView(bottomBarContainer);
        bottomControlsLayout.setVisibility(View.GONE);

        findViewById(com.connect.cofeonline.smart.R.id.ll_function).setVisibility(View.GONE);

        setAlarmControlsEnabled(vrImageView.getVisibility() == View.GONE);

        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
            audioButton.setBtnValue(0);
        }
    }

    // 根据设备与镜头类型计算播放窗口比例
    public final void updateWindowScale() {
        if (currentPlayer == null) {
            return;
        }
        String sn = currentPlayer.getDevId();
        boolean isAdapterWindows = PreferenceHelper.getInstance(this).getBoolean("video_scale" + sn, false);
        if (isCorridorMode(sn, currentPlayer.getChannel(), cameraParamCache.get(currentPlayer.getChannel()))) {
            isAdapterWindows = true;
        }

        float scale = currentPlayer.getZoomFactor();
        int lensType = currentPlayer.getVRSoftShapeType();

        SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance().get(currentPlayer.getDevId() + currentPlayer.getChannel());

        boolean isSoftwareFishEye = false;
        if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
            isSoftwareFishEye = ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9;
        }

        // The special fisheye mode needs all three conditions: a software frame with lensType 9, a
        // zoom below 1, and VR shape type 24. In that case the zoom itself becomes the window
        // aspect ratio.
        isFishEyeSpecialMode = isSoftwareFishEye && scale < 1.0f && lensType == 24;
        if (isFishEyeSpecialMode) {
            updateBottomFragment(false);
            aspectRatio = scale;
            DebugLog.logErrorMessage("scaletest", "mWndScale: " + aspectRatio);
        }

        if (isFullScreen) {
            // In full screen a visible focus bar forces 16:9. Adapted windows use the player's
            // zoom factor, and all other cases fall back to a pan offset over the whole screen.
            if (focusSeekBar.getVisibility() == View.VISIBLE) {
                currentPlayer.setVideoRotate(1.7777778F, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                DebugLog.logErrorMessage("scaletest", "width1: " + AppUtils.getScreenWidth(this) + "  height1: " + AppUtils.getScreenHeight(this));
            } else if (isAdapterWindows && !isFishEyeSpecialMode) {
                currentPlayer.setVideoRotate(currentPlayer.getZoomFactor(), 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                DebugLog.logErrorMessage("scaletest", "width2: " + AppUtils.getScreenWidth(this) + "  height2: " + AppUtils.getScreenHeight(this) + " scale" + currentPlayer.getZoomFactor());
            } else {
                DebugLog.logErrorMessage("scaletest", "width: " + AppUtils.getScreenWidth(this) + "  height: " + AppUtils.getScreenHeight(this));
                currentPlayer.setPanOffset(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            }
        } else {
            fullscreenParams.width = screenWidth;
            // isPendingCheck forces 16:9 whatever the lens. A width of 1080 gives (int)(1080 /
            // 1.7777778) = 607.
            if (isPendingCheck) {
                fullscreenParams.height = (int) (fullscreenParams.width / 1.7777778F);
                DebugLog.logDebugMessage("tag1", "13 mWndLP.height = " + fullscreenParams.height);
                this.windowHeight = fullscreenParams.height;
            } else {
                // A hardware fisheye gets a square window, so the height equals the width. The
                // special mode uses 0.8888889, so a 1080 width gives a height of 1215.
                if (isFishEyeEnabled(currentPlayer.getDevId(), currentPlayer.getChannel()) && !isSoftwareFishEye) {
                    aspectRatio = 1.0F;
                } else if (isFishEyeSpecialMode) {
                    aspectRatio = 0.8888889F;
                } else {
                    aspectRatio = 1.7777778F;
                }
                fullscreenParams.height = (int) (screenWidth / aspectRatio);
                DebugLog.logDebugMessage("tag1", "14 mWndLP.height = " + fullscreenParams.height);
                this.windowHeight = fullscreenParams.height;
            }
            currentPlayer.setPanOffset(screenWidth, this.windowHeight);
        }

        if (isFishEyeSpecialMode) {
            currentPlayer.setVRSoftShapeType(24);
            int lensScreen = currentPlayer.getLensScreen();
            DebugLog.logErrorMessage("scaletest", "screen:" + lensScreen);
            // Only lens screen 3 switches to two-lens draw mode 1 with a size check.
            if (lensScreen == 3) {
                currentPlayer.setTwoLensesDrawMode(1);
                currentPlayer.setNeedSizeCheck(true);
                DebugLog.logErrorMessage("scaletest", "setTwoLensesDrawMode:");
            }
        }

        // 竖向窗口时显示切换按钮
        if (fullscreenParams.width < fullscreenParams.height) {
            btnViewUp.setVisibility(View.VISIBLE);
            alarmButton.setVisibility(View.VISIBLE);
        } else if (btnViewUp.getVisibility() == View.VISIBLE) {
            btnViewUp.setVisibility(View.GONE);
            if (scaleFactor != 1.125 || vrImageView.getVisibility() != View.VISIBLE) {
                alarmButton.setVisibility(View.GONE);
            }
            setFullScreenLayout(false);
        }
    }

    @Override
    public void showMonitorView(String from) {
        isPendingRestore = false;

        multiWinLayout.setVisibility(View.VISIBLE);
        monitorLayout.setVisibility(View.GONE);
        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        updateAlarmButtons(false);
        extraPanel.setVisibility(View.GONE);
        statusText2.setVisibility(View.GONE);
        hideOverlays();
        // The playback player is stopped and released before the live windows are restored.
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.release();
        }
        // When the selected window is not in play state 0, it is either restored or its device is
        // reloaded, depending on isPlaybackRequested.
        if (windowPlayers[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            if (isPlaybackRequested) {
                resetMonitorWindows();
            } else {
                channelStateListener.reload(windowPlayers[multiWinLayout.getSelectedId()].getDevId(), true);
            }
        }

        findViewById(com.connect.cofeonline.smart.R.id.monitor_controls_layout).setVisibility(View.VISIBLE);
        findViewById(com.connect.cofeonline.smart.R.id.playback_controls_layout).setVisibility(View.GONE);
        DebugLog.logDebugMessage("tag1", "2 mPlaybackType gone");
        findViewById(com.connect.cofeonline.smart.R.id.alarm_msg_controls_layout).setVisibility(View.GONE);
        controlsLayout.setVisibility(View.VISIBLE);
        bottomBarContainer.setVisibility(View.VISIBLE);
        // This re-attaches the bottom bar that showPlaybackLayout detached from animHelper. The
        // two calls must stay paired.
        animHelper.addViewWithAnimations(bottomBarContainer, com.connect.cofeonline.smart.R.anim.bottom_in, com.connect.cofeonline.smart.R.anim.bottom_out);

        bottomControlsLayout.setVisibility(View.VISIBLE);
        findViewById(com.connect.cofeonline.smart.R.id.ll_function).setVisibility(View.VISIBLE);
        bcMonitorSplitSrcBtn.setVisibility(View.VISIBLE);

        if (bottomFragment != null) {
            bottomFragment.showMonitorControls();
        }

        // A square or portrait window left over from fisheye or special modes is reset to 16:9
        // when not full screen.
        if (!isFullScreen && fullscreenParams.height >= fullscreenParams.width) {
            fullscreenParams.width = screenWidth;
            fullscreenParams.height = (int) (fullscreenParams.width / 1.7777778F);
            windowHeight = fullscreenParams.height;
            aspectRatio = 1.7777778F;
        }

        setFullScreenLayout(false);
    }
}
