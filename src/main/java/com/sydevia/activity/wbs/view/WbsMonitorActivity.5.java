package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.utils.FileUtils2;
import com.sydevia.utils.StatusBarUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlaybackControlListener;
import listener.PlayStateListener;
import listener.PtzControlListener;
import listener.ZoomListener;

import adapter.FileListAdapter;
import errors.PermissionActivity;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import dialog.AlarmPopupDialog;
import push.AutoHideManager;
import push.StatsAggregator;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import panorama.PanoramaCallback;
import app.monitor.play.RealPlayPresenter;
import sytato.BasePlaybackPlayer;
import player.BaseVideoPlayer;
import app.util.PreferenceHelper;
import record.RecordManager;
import app.base2.BulbSettingView;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.base2.WhiteLightSettingView2;

//监控进入
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.MultiWinListener, MessageListener2, GeometryListener, PtzControlListener, ControlListener,
        CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView, ZoomListener,
        PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener,
        AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener, ViewModeListener,
        BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener,
        AutoHideManager.VisibilityListener, RecordSearchView {

    /**
     * 播放器相关
     */
    public BasePlaybackPlayer currentPlayer;
    public int alarmType;
    public ImageView noticeImage;
    public ButtonCheck audioButton;
    public XMScaleSeekBar horizontalZoomBar;
    public View extraPanel;
    public XMScaleVerticalSeekBar verticalZoomBar;
    public boolean isPlaybackMode;
    public RadioButton radioButton;
    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar focusSeekBar;
    /**
     * 多窗口播放器池
     */
    public RealPlayPresenter[] windowPlayers;
    public ExtraSpinner<Integer> channelSpinner;
    public FrameLayout fishEyeContainer;
    /**
     * 设备数据
     */
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    /**
     * 视频播放窗口布局
     */
    public MultiWinLayout multiWinLayout;
    public int[] channelIds;
    public int[] channelStates;
    public XMVrImageView vrImageView;
    public int[] channelTypes;
    public BatteryView batteryView;
    public LinearLayout bottomToolbar;
    public int pendingSeekTime;
    public RelativeLayout.LayoutParams fullscreenParams;
    public LinearLayout playbackControlsLayoutScr;
    public AbilityManager abilityChecker;
    public LinearLayout alarmMsgControlsLayoutScr;
    public ButtonCheck audioButton2;
    public LinearLayout leftPanelLayout;
    public StatsAggregator orientationHelper2;
    public ButtonCheck recordButton;
    public LinearLayout bottomPanelLayout;
    public FileListAdapter fileListAdapter;
    public CheckBox audioCheckBox;
    public AutoHideManager animHelper;
    public CheckBox intelliAlertCheckBox;
    public SwitchFishEyeView fishEyeView;
    public ImageView fullImage;
    public XTitleBar titleBar;
    public ButtonCheck switchButton;
    public XTitleBar bottomTitleBar;
    public RelativeLayout bottomControlsLayout;
    public IntelliAlertAlarmBean intelliAlertBean;
    public TextView speedText;
    public ButtonCheck btnTalk;
    public ViewGroup rootLayout;
    public ButtonCheck audioButton3;
    /**
     * 当前激活窗口索引
     */
    public int activeWindowIndex;
    public RelativeLayout overlayLayout;
    public RecordManager recordManager;
    public ButtonCheck btnPtz;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck helpButton;
    public ButtonCheck intelliButton;
    public ButtonCheck btnPtz2;
    public PtzView ptzView;
    public LinearLayout sidePanel;
    public TipView secondTipView;
    public View contentView;
    public TipView tipView;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView panoramaPtzImage;
    public ButtonCheck toolButton;
    public PanoramaView panoramaView;
    public AlertDialog dialog2;
    public AlarmPopupDialog alarmPopup;
    /**
     * 窗口数量
     */
    public int windowCount = 4;
    public boolean isFullScreen = false;
    public float aspectRatio = 1.7777778F;
    public Map<Integer, CameraParamExBean> cameraParamCache = new HashMap<>();
    public boolean showSpeedText = false;
    public int currentIndex = 0;
    public boolean autoPlay = true;
    public boolean isFirstShow = true;
    public boolean fromPlayback = false;
    public float scaleFactor = -1.0F;
    public boolean isLocalFilePlayback = false;
    public float savedScaleBase = 0.0F;
    public float savedScaleProgress = 0.0F;
    public int dragDirection = 0;
    public String currentDevId = "";
    public boolean fullScreenRequested = false;
    public boolean isFullScreenLayout = false;
    public boolean isAutoHide = true;

    @Override
    public boolean onAbilityResult(String devId, int chnId, Object caps, boolean queued) {
        // Function views are refreshed only for results that were not queued. The capability
        // handling below runs in both cases.
        if (bottomFragment != null && !queued) {
            bottomFragment.refreshFunctionViews();
        }
        if (caps instanceof ChannelSystemFunction) {
            ChannelSystemFunction system = (ChannelSystemFunction) caps;
            {
                // White-light support takes precedence over IntellAlertAlarm. Both are applied
                // only while the device is online.
                if (system.isSupport("SupportCameraWhiteLight", chnId) && DataCenter.getInstance().isOnline(devId)) {

                    boolean SupportDoubleLightBoxCamera = abilityChecker.isSupport(devId, chnId, "SupportDoubleLightBoxCamera", true);
                    // Only the first window showing this device and channel gets a light view. A
                    // double-light box camera gets WhiteLightSettingView2, and any other camera
                    // gets BulbSettingView.
                    for (RealPlayPresenter player : windowPlayers) {
                        // 支持白光的窗口添加灯泡
                        if (devId.equals(player.getDevId()) && chnId == player.getChannel()) {
                            if (SupportDoubleLightBoxCamera) {
                                player.setBulbView(new WhiteLightSettingView2(WbsMonitorActivity.this, player.getDevId()));
                            } else {
                                player.setBulbView(new BulbSettingView(WbsMonitorActivity.this, player.getDevId()));
                            }
                            break;
                        }
                    }

                    refreshSelectedWindow(multiWinLayout.getSelectedId());
                } else if (system.isSupport("IntellAlertAlarm", chnId) && DataCenter.getInstance().isOnline(devId)) {
                    for (RealPlayPresenter player : windowPlayers) {
                        // For alert-only channels, a window that already has a light view is
                        // skipped, so an existing white-light view is never replaced.
                        if (devId.equals(player.getDevId()) && chnId == player.getChannel() && player.getBulbView() == null) {
                            player.setBulbView(new BulbSettingView(WbsMonitorActivity.this, player.getDevId(), false));
                            break;
                        }
                    }
                    refreshSelectedWindow(multiWinLayout.getSelectedId());
                }
            }
        } else if (caps instanceof SystemFunctionBean) {

            // Online state is checked for deviceIds[0], not for the devId reported with this
            // result. When it is offline, the alert controls are hidden and talk is turned off for
            // the selected window's channel.
            if (!DataCenter.getInstance().isOnline(deviceIds[0])) {
                intelliAlertCheckBox.setVisibility(View.GONE);
                intelliButton.setVisibility(View.GONE);

                if (bottomFragment != null) {
                    bottomFragment.setMonitorChannelTalk(windowPlayers[multiWinLayout.getSelectedId()].getChannel(), false);
                }
            } else {

                SystemFunctionBean SystemFunction = (SystemFunctionBean) caps;
                // 设备级能力(chnId == -1)，启用智能报警布局处理
                if (chnId == -1) {
                    if (intelliAlertBean == null) {
                        SystemFunctionBean.AlarmFunction AlarmFunction = SystemFunction.AlarmFunction;
                        if (AlarmFunction.ManuIntellAlertAlarm) {
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getDevId2(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);

                            // 设置开关布局
                            intelliAlertCheckBox.setVisibility(View.VISIBLE);
                            intelliAlertCheckBox.setChecked(false);

                            intelliButton.setVisibility(View.VISIBLE);

                            // The alarm popup is created and shown at most once. It cannot be
                            // cancelled and is closed through onStopClick.
                            if (alarmPopup == null) {
                                alarmPopup = new AlarmPopupDialog(WbsMonitorActivity.this);
                                alarmPopup.setCancelable(false).setOnStopClickListener(WbsMonitorActivity.this::onStopClick);
                                alarmPopup.show();
                            }
                        }
                    }
                }

                // 获取其他功能项，放入到配置文件中
                if (chnId >= 0) {
                    // Lens keys are stored per device and channel. The detection keys below are
                    // stored per device only, so the last channel reported overwrites them.
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + chnId, SystemFunction.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + chnId, SystemFunction.OtherFunction.MultiLensThreeSensor);

                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + chnId, SystemFunction.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + chnId, SystemFunction.OtherFunction.SupportScaleThreeLens);

                    PreferenceHelper.getInstance(this).putBoolean("CarShapeDetect" + devId, SystemFunction.AlarmFunction.CarShapeDetection); // 车形检测
                    PreferenceHelper.getInstance(this).putBoolean("PetDetect" + devId, SystemFunction.AlarmFunction.HumanBasedPetDetect); // 宠物检测

                    PreferenceHelper.getInstance(this).putBoolean("CryDetect" + devId, SystemFunction.AlarmFunction.CryDetection); // 啼哭检测
                    PreferenceHelper.getInstance(this).putBoolean("VolumeDetect" + devId, SystemFunction.OtherFunction.SupportVolumeDetect); // 声量检测

                    if (supportsCorridorMode(deviceIds[0], chnId)) {
                        // A device callback is registered only when no CameraParamExBean is cached
                        // for this channel.
                        CameraParamExBean bean = cameraParamCache.get(chnId);
                        if (bean == null) {
                            registerDeviceCallback(deviceIds[0], chnId);
                        }
                    }

                    // 找到还没有灯泡的对应窗口
                    RealPlayPresenter player = null;
                    // Picks the first matching window that has no light view yet. Windows that
                    // already have one keep it.
                    for (RealPlayPresenter temp : windowPlayers) {
                        if (devId.equals(temp.getDevId()) && chnId == temp.getChannel()) {
                            if (temp.getBulbView() == null) {
                                player = temp;
                                break;
                            }
                        }
                    }

                    if (player != null) {
                        // Order of precedence: double-light box, then camera white light, then
                        // LP4G double-light switch. If none applies, the window is left without a
                        // light view.
                        if (SystemFunction.OtherFunction.SupportDoubleLightBoxCamera) {
                            player.setBulbView(new WhiteLightSettingView2(WbsMonitorActivity.this, player.getDevId()));
                            refreshSelectedWindow(multiWinLayout.getSelectedId());
                        } else {
                            if (SystemFunction.OtherFunction.SupportCameraWhiteLight) {
                                player.setBulbView(new BulbSettingView(WbsMonitorActivity.this, player.getDevId()));
                                refreshSelectedWindow(multiWinLayout.getSelectedId());
                            } else if (SystemFunction.OtherFunction.LP4GSupportDoubleLightSwitch) {
                                player.setBulbView(new BulbSettingView(WbsMonitorActivity.this, player.getDevId(), false));
                                refreshSelectedWindow(multiWinLayout.getSelectedId());
                            }
                        }
                    }
                }
            }
        }
        // Always returns false, whatever was applied.
        return false;
    }

    public void setLandscape(boolean isLandscape) {
        this.isPlaybackMode = isLandscape;
        if (isLandscape) {
            savedScaleProgress = horizontalZoomBar.getProgress();
            // The zoom factor is worked out from the bar position before the bars are hidden. For
            // example, progress 5 with 10 sub-steps gives 1 + 5 * 0.1 = 1.5.
            savedScaleBase = 1.0f + savedScaleProgress * (1.0f / horizontalZoomBar.getSmallSubCount());
            verticalZoomBar.setVisibility(View.GONE);
            horizontalZoomBar.setVisibility(View.GONE);
        } else {
            focusSeekBar.setVisibility(View.GONE);
            zoomSeekBar.setVisibility(View.GONE);
            bubbleSeekBar.setVisibility(View.GONE);
        }
    }

    public final void hideExtraLayout() {
        // Does nothing when the file list is empty. Record data is cleared only while the adapter
        // holds items.
        if (fileListAdapter.getItemCount() > 0) {
            recordManager.clear();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            channelSpinner.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            audioButton3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复半屏播放
     */
    public final void restoreLayout() {
        isFullScreen = false;

        StatusBarUtils.applyStatusBarPadding(getContext(), this.findViewById(android.R.id.content));

        FrameLayout.LayoutParams fixedParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);

        fishEyeView.setLayoutParams(fixedParams);

        // Whether the auto-hide views were showing is read before hideAll(). The title bar is then
        // re-added and the views are shown again only if they were visible before.
        boolean removeTitlebar = animHelper.isAnyVisible();
        animHelper.hideAll();

        // 底部UI
        if (isPlaybackMode) {
            if (vrImageView.getVisibility() == View.VISIBLE) {
                animHelper.removeView(alarmMsgControlsLayoutScr);
            } else {
                // dragDirection 0 and 1 drop the playback controls and 2 drops the alarm message
                // controls. Any other value drops the bottom toolbar from auto-hide.
                switch (dragDirection) {
                    case 1:
                    case 0:
                        animHelper.removeView(playbackControlsLayoutScr);
                        break;
                    case 2:
                        if (vrImageView.getVisibility() == View.GONE) {
                            animHelper.removeView(alarmMsgControlsLayoutScr);
                        }
                        break;
                    default:
                        animHelper.removeView(bottomToolbar);
                        break;
                }
            }
        } else {
            if (vrImageView.getVisibility() == View.VISIBLE) {
                animHelper.removeView(alarmMsgControlsLayoutScr);
            } else {
                animHelper.removeView(bottomToolbar);
                bottomControlsLayout.setVisibility(View.VISIBLE);
            }
        }
        animHelper.removeView(leftPanelLayout);
        animHelper.removeView(bottomTitleBar);
        animHelper.addViewWithAnimations(titleBar, R.anim.top_in, R.anim.top_out);
        fullImage.setVisibility(View.VISIBLE);

        if (removeTitlebar) {
            animHelper.showAll();
            titleBar.setVisibility(View.VISIBLE);
        }

        tipView.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);

        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        if (sidePanel.getVisibility() == View.VISIBLE) {
            sidePanel.setVisibility(View.GONE);
            if (sidePanel.getChildCount() > 0) {
                sidePanel.removeAllViews();
            }
            audioCheckBox.setChecked(false);
            helpButton.setBtnValue(0);
        }
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
            audioButton.setBtnValue(0);
        }

        btnPtz2.setBtnValue(0); // 取消遥控器选择
        recordButton.setBtnValue(audioButton3.getBtnValue());
        audioButton2.setBtnValue(btnTalk.getBtnValue());

        bottomPanelLayout.setVisibility(View.GONE);
        btnPtz.setBtnValue(0);

        // VR画面使用自身的比例，其他使用默认宽高比
        if (vrImageView.getVisibility() == View.VISIBLE && scaleFactor > 0.0f) {
            fullscreenParams.height = (int) (screenWidth * scaleFactor);
            fullscreenParams.width = screenWidth;
        } else {
            fullscreenParams.height = (int) (screenWidth / aspectRatio);
            fullscreenParams.width = screenWidth;
        }

        WindowManager.LayoutParams params2 = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN through the attributes and then dropping LAYOUT_NO_LIMITS
        // brings back the status bar and the normal layout bounds for half-screen play.
        params2.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params2);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (isPlaybackMode) {
            updateWindowScale();
        } else {
            if (vrImageView.getVisibility() != View.VISIBLE) {
                for (RealPlayPresenter player : windowPlayers) {
                    player.setVideoScale(1.0f, 0, 0); // 重新设置播放窗口比例
                }
                findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
                updateWindowLayouts();
            }
        }

        if (vrImageView.getVisibility() != View.VISIBLE) {
            switchButton.setVisibility(View.VISIBLE);
        }

        if (vrImageView.getVisibility() == View.VISIBLE) {
            updateAlarmButtons(true);
        } else {
            updateAlarmButtons(false);
        }

        // When gsensor_switch is 1, every window player releases its sensor on leaving full
        // screen.
        int switchType = PreferenceHelper.getInstance(this.getApplicationContext()).getInt("gsensor_switch", 0);
        if (switchType == 1) {
            for (RealPlayPresenter player : windowPlayers) {
                player.releaseSensor();
            }
        }

        if (dialog2 != null) {
            dialog2.dismiss();
        }

        resetVideoState();
        if (bottomFragment != null) {
            bottomFragment.stopMonitorVideo();
        }

        setViewVisibility(R.id.ll_split_fun, View.VISIBLE);

        if (verticalZoomBar.getVisibility() == View.VISIBLE) {
            horizontalZoomBar.setVisibility(View.VISIBLE);
            verticalZoomBar.setVisibility(View.GONE);
        }

        if (isPlaybackMode) {
            if (focusSeekBar.getVisibility() == View.VISIBLE) {
                zoomSeekBar.setVisibility(View.VISIBLE);
                focusSeekBar.setVisibility(View.GONE);
            }
            horizontalZoomBar.setVisibility(View.GONE);
            verticalZoomBar.setVisibility(View.GONE);
        } else {
            if (verticalZoomBar.getVisibility() == View.VISIBLE) {
                horizontalZoomBar.setVisibility(View.VISIBLE);
                verticalZoomBar.setVisibility(View.GONE);
            }
            zoomSeekBar.setVisibility(View.GONE);
            focusSeekBar.setVisibility(View.GONE);
        }

        // A pending full-screen request is used once. The player seeks to the alarm message
        // position and the flag is cleared. bottomFragment is dereferenced here without a null
        // check.
        if (fullScreenRequested) {
            seekToTime(bottomFragment.getAlarmMsgPosition());
            fullScreenRequested = false;
        }
    }

    @Override
    public void onPanoramaPath(String path) {
        // The indicator path is set only when the path points to an existing file. Other paths are
        // ignored.
        if (FileUtils2.isFile(path)) {
            panoramaView.setIndicatorPath(path);
        }
    }

    @Override
    public boolean canSelectWnd(int windowId, boolean state) {
        registerDeviceListeners();

        // Selection is refused when state is false or checkChannelAvailable returns true. In that
        // case nothing below runs and no listeners are reset.
        if (!state || checkChannelAvailable(windowId)) {
            return false;
        }
        // 切换窗口时，如果在录像，则停止录像
        RealPlayPresenter localPlayer = windowPlayers[multiWinLayout.getSelectedId()];
        if (localPlayer.isRecording()) {
            stopRecordingOnSwitch();
        }

        DataCenter.getInstance().setCurrentDeviceSn(deviceIds[0]);
        // channelIds and channelStates are indexed by channel number. The target window's channel
        // must therefore be below their length.
        DataCenter.getInstance().setScreenMode(channelIds[windowPlayers[windowId].getChannel()]);
        DataCenter.getInstance().setIpcVersion(channelStates[windowPlayers[windowId].getChannel()]);

        if (bottomFragment.isMonitorVisible()) {
            bottomFragment.setIntercomVisible(false);
        }

        if (bottomFragment.isMonitorSplit()) {
            bottomFragment.setMonitorEnabled(false);
        }

        if (bottomFragment.isMonitorPtzShowing()) {
            bottomFragment.setMonitorPlaying(false);
        }

        // 相关按钮还原状态
        audioButton2.setBtnValue(0);
        btnTalk.setBtnValue(0);

        if (ptzView.getVisibility() == View.VISIBLE) {
            btnPtz2.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        bottomPanelLayout.setVisibility(View.GONE);
        btnPtz.setBtnValue(0);

        syncBottomControls();

        switchToWindow(multiWinLayout.getSelectedId());

        refreshChannelInfo(windowId);
        // All players are muted after the switch, so no window keeps audio from before it.
        for (RealPlayPresenter player : windowPlayers) {
            player.muteSound();
        }
        return true;
    }

    @Override
    public void onFileSelected(H264_DVR_FINDINFO info, int type) {
        alarmType = type;
        // Type 0 files and new devices go through a fresh login first. Any other file refreshes
        // playback directly, using fromPlayback.
        if (type == 0 || DataCenter.getInstance().isNewDevice(this, getDevId2())) {
            new DeviceLoader(new DeviceLoader.LoadCallback() {
                @Override
                public void onLoginResult(String devId, boolean success, int code) {
                    // On a failed login nothing is refreshed, and only the loading bar is hidden.
                    if (success) {
                        if (isReadyForPlayback(WbsMonitorActivity.this)) {
                            getBottomFragment(WbsMonitorActivity.this).refreshPlaybackPlayer(!isAlarmMode(WbsMonitorActivity.this));
                        } else {
                            getBottomFragment(WbsMonitorActivity.this).updateAlarmMsgTime(!isAlarmMode(WbsMonitorActivity.this));
                        }
                    }
                }

                @Override
                public void setLoading(boolean loading) {
                    if (loading) {
                        WbsMonitorActivity.this.getBarHelper().show();
                    } else {
                        WbsMonitorActivity.this.getBarHelper().hide();
                    }
                }

                @Override
                public Context getContext() {
                    return WbsMonitorActivity.this;
                }
            }).reload(getDevId2(), true);
        } else {
            if (isPlayingState()) {
                bottomFragment.refreshPlaybackPlayer(!fromPlayback);
            } else {
                bottomFragment.updateAlarmMsgTime(!fromPlayback);
            }
        }
    }

    /**
     * 切换到9窗口
     */
    public final void switchToNineWindows() {
        int currentChannel = windowPlayers[multiWinLayout.getSelectedId()].getChannel();
        windowCount = 9;
        // Keeps the selected channel visible when switching to nine windows. The first channel
        // shown is rounded down to a multiple of 9. For example, channel 11 gives a first channel
        // of 9, and the selection lands on window 11 % 9 = 2.
        rebuildWindows(windowCount, (currentChannel / windowCount) * windowCount);
        multiWinLayout.setSelected(currentChannel % windowCount);
        refreshSplitLayout();

        bottomFragment.resetMonitorView();
        fishEyeView.hideFishControls();
        fishEyeView.hideFishInstall();

        windowPlayers[multiWinLayout.getSelectedId()].setVRDoubleClickEnable(false);

        if (panoramaPtzImage.getVisibility() == View.VISIBLE) {
            panoramaPtzImage.setVisibility(View.GONE);
        }

        if (panoramaView.getVisibility() == View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }

        updateSplitButtonBg(windowCount);
        // 非选中窗口中类型为8或4的停止播放
        for (int i = 0; i < windowPlayers.length; i++) {
            int index = windowPlayers[i].getChannel();
            // If a window's channel is outside channelTypes, it is treated as type 4. That means
            // it is stopped below like a type 8 or type 4 channel.
            int type = 4;
            if (index < channelTypes.length) {
                type = channelTypes[windowPlayers[i].getChannel()];
            }
            if (i != multiWinLayout.getSelectedId()) {
                if (type == 8 || type == 4) {
                    windowPlayers[i].stopPlay();
                }
            }
        }

        // If the selected window is on video type 0, it is cleared and restarted on stream type 1.
        // The record and audio buttons are reset because that stream was stopped.
        if (windowPlayers[multiWinLayout.getSelectedId()].getVideoType() == 0) {
            windowPlayers[multiWinLayout.getSelectedId()].stopAndClear();
            windowPlayers[multiWinLayout.getSelectedId()].switchStreamTypeAndPlay(1, true);
            recordButton.setBtnValue(0);
            audioButton3.setBtnValue(0);
        }

        refreshOtherWindows(-1);
    }

    public void setMonitorChannelState(boolean force) {
        WbsMonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            // 竖屏布局
            if (fullscreenParams.width < fullscreenParams.height) {
                fragment.setPlaybackState(isFullScreenLayout);
            }
        }
    }

    /**
     * 切换到4窗口
     */
    public final void switchToFourWindows2() {
        // The fish-eye view is detached before the windows are rebuilt and added back afterwards
        // by addFishEyeView().
        fishEyeContainer.removeView(fishEyeView);

        resetPlaybackViews();

        if (showSpeedText) {
            speedText.setVisibility(View.VISIBLE);
        }

        windowCount = 4;
        animHelper.setAutoHideEnabled(true);
        animHelper.showAll();

        multiWinLayout.setViewCount(windowCount);
        int currentWindowIndex = activeWindowIndex;
        // If the active window index is outside channelIds, it falls back to window 0.
        if (currentWindowIndex >= channelIds.length) {
            currentWindowIndex = 0;
        }
        setActiveWindow(currentWindowIndex);

        for (BaseVideoPlayer player : windowPlayers) {
            // windowCount was just set to 4, so every player ends up with VR double-click
            // disabled.
            if (windowCount == 4) {
                player.setVRDoubleClickEnable(false);
            } else {
                player.setVRDoubleClickEnable(true);
            }
        }

        addFishEyeView();

        recordButton.setBtnValue(1);
        audioButton3.setBtnValue(1);

        if (isFullScreen) {
            enterFullScreen();
        } else {
            updateSplitButtonBg(windowCount);
        }

        if (bottomFragment != null) {
            // The bottom fragment is pointed at the first channel, whichever window is active.
            bottomFragment.setDeviceAndChannel(deviceIds[0], channelIds[0]);
        }
    }

    @Override
    public void onWndSwitched(int newIndex, boolean hadFocus) {
        registerDeviceListeners();

        // Both cases show the auto-hide views. Only a window that already had focus stops the
        // others.
        if (!hadFocus) {
            animHelper.showAll();
        } else {
            animHelper.showAll();
            stopOtherWindows(newIndex);
        }
    }

    /**
     * 切换到单通道预览模式
     */
    public final void switchToSingleWindow() {
        windowCount = 1;
        prepareSingleWindow();
        DataCenter.getInstance().setCurrentDeviceSn(deviceIds[0]);
        DataCenter.getInstance().setScreenMode(channelIds[windowPlayers[multiWinLayout.getSelectedId()].getChannel()]);
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(WbsMonitorActivity.this);
        String isSupportKey = "is_support_panoramicPTZ" + getDevId2();
        boolean isSupportPanoramicPTZ = preferenceHelper.getBoolean(isSupportKey, false);
        if (isSupportPanoramicPTZ) {
            panoramaPtzImage.setVisibility(View.VISIBLE);
        } else {
            panoramaPtzImage.setVisibility(View.GONE);
        }

        updateSplitButtonBg(windowCount);

        refreshSplitLayout();
        // In single-window mode every window except the selected one is stopped and cleared.
        for (int i = 0; i < windowPlayers.length; i++) {
            if (i != multiWinLayout.getSelectedId()) {
                windowPlayers[i].stopAndClear();
            }
        }
    }

    public final void updateLightHint(int windowIndex) {

        String devId = deviceIds[0];
        int chnId = windowPlayers[windowIndex].getChannel();

        // The label shows "light" when any light ability is present, with "alert" added when
        // IntellAlertAlarm is also supported. An alert-only channel shows just "alert". With
        // neither ability, the label is left as it was.
        if (abilityChecker.isSupport(devId, chnId, "SupportCameraWhiteLight", true) ||
                abilityChecker.isSupport(devId, chnId, "SupportDoubleLightBoxCamera", true) ||
                abilityChecker.isSupportPath(devId, chnId, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (abilityChecker.isSupport(devId, chnId, "IntellAlertAlarm", true)) {
                bottomFragment.onDevIdChanged(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.onDevIdChanged(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else {
            if (abilityChecker.isSupport(devId, chnId, "IntellAlertAlarm", true)) {
                bottomFragment.onDevIdChanged(FunSDK.TS("TR_Alert"));
            }
        }
    }

    /**
     * 回放模式下恢复播放
     */
    public final void resumePlayback() {
        if (currentPlayer != null && isPlaybackMode) {
            prepareFishEyeView();
            // Alarm type 2 outside VR view does not resume. An online player that is not idle is
            // stopped, while a local file is played again from its path.
            if (alarmType == 2 && vrImageView.getVisibility() != View.VISIBLE) {
                if (currentPlayer.getPlayState() != 0 && !isLocalFilePlayback) {
                    currentPlayer.stopPlay();
                } else if (isLocalFilePlayback && !StringUtils.isEmpty(currentPlayer.getFilePath())) {
                    playFromPath(currentPlayer.getFilePath());
                }
                return;
            }
            String devId = currentPlayer.getDevId();
            int chnId = currentPlayer.getChannel();
            currentPlayer.setDevice(devId, chnId);
            fishEyeView.setFishShow(devId, chnId);
            // Play state 1 restarts in place. A local file is played again from its path.
            // Otherwise playback seeks to pendingSeekTime, but only when that is positive.
            if (currentPlayer.getPlayState() == 1) {
                currentPlayer.restartPlay();
            } else if (isLocalFilePlayback && !StringUtils.isEmpty(currentPlayer.getFilePath())) {
                playFromPath(currentPlayer.getFilePath());
            } else {
                int seekTime = pendingSeekTime;
                if (seekTime > 0) {
                    seekToProgress(seekTime);
                }
            }
        }
    }

    @Override
    public void setControlsVisible(boolean isVisible) {
        btnPtz2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The PTZ panel is closed together with its button, so it is never left open without a way
        // to toggle it.
        if (!isVisible && ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (isVisible) {
            setupPtzDirectionButtons();
        }
    }

    @Override
    public void onPlayFailed() {
        resetPlaybackViews();
        RelativeLayout splitLayout = this.splitLayout;
        if (splitLayout != null) {
            splitLayout.setVisibility(View.GONE);
        }
        setupMultiChannelSplit(false);
        // Falls back to window 0 when activeWindowIndex is outside channelIds.
        int actType = activeWindowIndex >= channelIds.length ? 0 : activeWindowIndex;
        setActiveWindow(actType);

        refreshOtherWindows(-1);

        // Auto play is turned off after a failure, so later code does not start playback again on
        // its own.
        autoPlay = false;
    }
}
