package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;

import errors.PermissionActivity;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import app.device3.SystemInfoManager;
import app.event.AppEvent;
import app.event.EventTracker;
import java.util.Date;
import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import push.AutoHideManager;
import push.OrientationHelper;
import push.StatsAggregator;
import panorama.PanoramaCallback;
import sytato.BasePlaybackPlayer;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import app.preview.PlayerManager;
import app.monitor.play.RealPlayPresenter;
import record.RecordManager;
import snapshot.SnapshotTip;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;
import player.BaseVideoPlayer;

public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, MessageListener2, GeometryListener, PtzControlListener, ControlListener,
        CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView, ZoomListener,
        PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener,
        AbilityManager.AbilityListener, DeviceLoader.DeviceLoadCallback, StatsAggregator.TotalListener,
        ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener,
        AutoHideManager.VisibilityListener, RecordSearchView {

    public ButtonCheck btnViewUp;
    public ButtonCheck alarmToggleButton;
    public ButtonCheck btnPortraitVoice;
    public TextView statusText;
    public BasePlaybackPlayer currentPlayer;
    public RingProgressView firstProgressRing;
    public ButtonCheck audioButton;
    public XMScaleSeekBar horizontalZoomBar;                  //横向进度条
    public View extraPanel;              //速度弹窗
    public XMScaleVerticalSeekBar verticalZoomBar;            //纵向进度条
    public boolean isPlaybackMode;                            //是否录像模式
    public RealPlayPresenter[] windowPlayers;       //窗口播放器数组
    public String[] deviceIds;                 // 设备id
    public WbsMonitorBottomFragment bottomFragment;
    public MultiWinLayout multiWinLayout;
    public int[] channelIds;                   // 通道号
    public OrientationHelper orientationHelper;
    public ButtonCheck alarmMsgVoiceBtn;
    public BatteryView batteryView;
    public AbilityManager abilityChecker;
    public RelativeLayout rootLayout;
    public ButtonCheck alarmMsgVoiceScrBtn;
    public LinearLayout bottomPanelLayout;                //右侧通话视图
    public PlayerManager alarmHelper;
    public AutoHideManager animHelper;
    public ButtonCheck bcMonitorViewAutoSrcBtn;
    public RelativeLayout overlayLayout;
    public RecordManager recordManager;
    public TextView deviceNameText;
    public boolean streamSwitched;
    public TextView bitrateText;
    public TextView cloudBuyText;
    public ConstraintLayout constraintContainer;
    public RelativeLayout overlayLayout2;
    public int[] channelOrientations;
    public boolean isSplitMode;                // 全屏是否显示分屏
    public ImageView closeImage;
    public TextView pageText;
    public int pendingPresetIndex;                 //当前窗口的分屏
    public ButtonCheck btnPtz2;
    public PtzView ptzView;
    public View contentView;
    public String currentTitle;
    public boolean qualitySwitchRequested;
    public BubbleSeekBar bubbleSeekBar;
    public ButtonCheck btnFullVoice;
    public RingProgressView fourthProgressRing;
    public int windowCount = 4;
    public boolean mIsFullScreen = false;     //是否横向全屏
    /**
     * Set to 2 once a running recording has been stopped by a stop/pause click.
     */
    public int playbackStatus = 0;                // 播放状态
    /**
     * The f suffix makes this float division, about 1.778; 16 / 9 in int would be 1.
     */
    public float aspectRatio = 16 / 9f;
    /**
     * Starts at -1 so that position 0 still passes the forward-only check in
     * updatePlaybackProgress.
     */
    public int lastPlaybackTime = -1;                             // 最后的拖动位置
    /**
     * Only 1 lets the alarm message open playback; other values show the no-SD-card toast.
     */
    public int devType = -1;
    public boolean fullScreenRequested = false;           //设置全屏之前的状态
    public boolean isGestureEnabled = true;

    /**
     * Handles every ButtonCheck in portrait and landscape layouts; paired ids share one case so
     * both layouts act alike. Each case returns its own value, and unknown ids return false.
     */
    @Override
    public boolean onButtonClick(ButtonCheck check, boolean checked) {
        // Runs before the switch, so it happens for every button, including ids that reach the
        // default case.
        registerDeviceListeners();
        int buttonViewId = check.getId();

        switch (buttonViewId) {
            case R.id.alarm_msg_download:
            case R.id.alarm_msg_download_scr:
                // Repeated rapid clicks on the same id are dropped.
                if (ClickLimiter.getInstance().isRapidClick(check.getId())) {
                    return false;
                }
                resetBottomPanel();
                return false;
            case R.id.alarm_msg_origin_pic:
            case R.id.alarm_msg_origin_pic_src:
                if (ClickLimiter.getInstance().isRapidClick(check.getId())) {
                    return false;
                }
                showOriginalPicture();
                return false;
            //停止，暂停播放
            case R.id.alarm_msg_stop:
            case R.id.alarm_msg_stop_scr: {
                if (currentPlayer == null) {
                    ToastUtils.showTs("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_PLAY)
                        .put("screen_orientation", check.getId() == R.id.playback_stop_scr)
                        .report();
                // A running recording is stopped before pausing. The rings, status and recording
                // flag change only when stopRecord returns a title, and the notice is shown only
                // for an .mp4 file.
                if (currentPlayer.isRecording()) {
                    currentTitle = currentPlayer.stopRecord();
                    if (currentTitle != null) {
                        if (currentTitle.endsWith(".mp4")) {
                            showPlaybackNotice(true, currentTitle, "montage_notice");
                        }
                        fourthProgressRing.stopCountdown();
                        firstProgressRing.stopCountdown();
                        playbackStatus = 2;
                        currentPlayer.setRecording(false);
                    }
                }
                // A handle of 0 starts playback instead of toggling pause.
                if (currentPlayer.getPlayHandle() == 0) {
                    currentPlayer.startPlay();
                    return false;
                }
                currentPlayer.togglePause();
                return false;
            }
            //报警模块和提示
            case R.id.alarm_msg_toPlayback:
            case R.id.alarm_msg_toPlayback_full: {
                if (ClickLimiter.getInstance().isRapidClick(check.getId())) {
                    return false;
                }
                //保存提示框状态
                PreferenceHelper.getPreferences(this).putBoolean("alarm_show_tips" + getCurrentDevId(), true);
                findViewById(R.id.ll_bubble).setVisibility(View.GONE);
                if (devType == 1) {
                    // In landscape, fullScreenRequested is set before the orientation request and
                    // no seek happens here; in portrait the player seeks at once to the alarm
                    // message position.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fullScreenRequested = true;
                        orientationHelper.setLandscape(this, true);
                    } else {
                        seekToTime(bottomFragment.getAlarmMsgPosition());
                    }
                } else {
                    ToastUtils.show(this, FunSDK.TS("TR_SD_Card_Not_Inserted_Unable_To_View"), true);
                }
                return false;
            }
            //声音
            case R.id.alarm_msg_voice:
            case R.id.playback_voice:
                if (currentPlayer == null) {
                    ToastUtils.showTs("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_VOICE)
                        .put("checkState", currentPlayer.isMuted())
                        .put("screen_orientation", Boolean.FALSE)
                        .report();
                // Buttons change only when the toggle succeeds. The value is 1 while muted, and
                // the other layout's voice button is updated as well so both stay in step.
                if (togglePlayPause()) {
                    btnPortraitVoice.setBtnValue(currentPlayer.isMuted() ? 1 : 0);
                    alarmMsgVoiceScrBtn.setBtnValue(currentPlayer.isMuted() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.alarm_msg_voice_scr:
            case R.id.playback_voice_scr:
                if (currentPlayer == null) {
                    ToastUtils.showTs("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_VOICE)
                        .put("checkState", currentPlayer.isMuted())
                        .put("screen_orientation", Boolean.TRUE)
                        .report();
                // Same as the portrait case, with the two button roles swapped.
                if (togglePlayPause()) {
                    btnFullVoice.setBtnValue(currentPlayer.isMuted() ? 1 : 0);
                    alarmMsgVoiceBtn.setBtnValue(currentPlayer.isMuted() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.alarm_view_up:
            case R.id.playback_view_up: {
                // Switches to the opposite of the view-up button's current checked state.
                setFullScreenLayout(!btnViewUp.isChecked());
                return false;
            }
            case R.id.bc_monitor_full_src:
            case R.id.monitor_scr: {
                new EventTracker(AppEvent.CLICK_MONITOR_SCREEN_ORIENTATION)
                        .put("mIsFullScreen", mIsFullScreen)
                        .report();
                if (mIsFullScreen) {
                    orientationHelper.setLandscape(this, true);
                } else {
                    orientationHelper.setPortrait(this, true);
                }
                return false;
            }
            //分屏，点击切屏窗口，1分屏->4分屏->9分屏->1分屏
            case R.id.bc_monitor_split_src: {
                // Split cycle is 1 -> 4 -> 9 -> 1. From 4 it goes to 9 only with more than 4
                // channels, otherwise back to 1; from 9 the starting 1 is kept; any other count is
                // left unchanged.
                int i = 1;
                if (isSplitMode) {
                    switch (pendingPresetIndex) {
                        case 1:
                            i = 4;
                            break;
                        case 4:
                            if (channelIds.length > 4) {
                                i = 9;
                            }
                            break;
                        case 9:
                            break;
                        default:
                            i = pendingPresetIndex;
                            break;
                    }
                    // Integer division rounds the first shown channel down to a page start for the
                    // new split; channel 6 with a 4-split gives 6 / 4 * 4 = 4, and with 9 channels
                    // the remaining count passed on is 9 - 4 = 5.
                    int count = windowPlayers[0].getChannel() / i * i;
                    applySplitMode(i, channelIds.length - count, count);
                } else {
                    switch (windowCount) {
                        case 1:
                            i = 4;
                            break;
                        case 4:
                            if (channelIds.length > 4) {
                                i = 9;
                            }
                            break;
                        case 9:
                            break;
                        default:
                            i = windowCount;
                            break;
                    }
                    setWindowCount(i);
                }
                // Zoom bars are hidden whenever the new layout is not split.
                if (!isSplitScreenActive()) {
                    horizontalZoomBar.setVisibility(View.GONE);
                    verticalZoomBar.setVisibility(View.GONE);
                }
                return false;
            }
            //视图比例自适应
            case R.id.bc_monitor_view_auto_src: {
                new EventTracker(AppEvent.CLICK_MONITOR_AUTO)
                        .put("check_state", !checked)
                        .put("screen_orientation", check.getId() == R.id.bc_monitor_view_auto_src)
                        .report();
                // The display mode is stored under "video_scale" plus the device id in playback,
                // or plus the current device SN in preview, so each device keeps its own setting.
                if (isPlaybackMode) {
                    if (currentPlayer != null) {    //保存回放全屏显示状态
                        PreferenceHelper.getPreferences(this)
                                .putBoolean("video_scale" + currentPlayer.getDevId(), !checked);
                    }
                } else {    //记录预览全屏显示状态
                    PreferenceHelper.getPreferences(this)
                            .putBoolean("video_scale" + DataCenter.getInstance().getCurrentDeviceSn(), !checked);
                }
                // !checked is the state stored and reported above; 1 selects adaptive display and
                // 0 full-screen display.
                if (!checked) {
                    statusText.setText(FunSDK.TS("TR_Adaptation_Display"));
                    bcMonitorViewAutoSrcBtn.setBtnValue(1);
                } else {
                    statusText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    bcMonitorViewAutoSrcBtn.setBtnValue(0);
                }
                //缩放条都隐藏时重置缩放
                if (horizontalZoomBar.getVisibility() != View.VISIBLE && verticalZoomBar.getVisibility() != View.VISIBLE)
                    windowPlayers[multiWinLayout.getSelectedId()].setZoom(0f);
                if (isPlaybackMode) updateWindowScale();
                else updateWindowLayouts();
                return false;
            }
            //拍照
            case R.id.monitor_capture:
            case R.id.monitor_capture_scr: {
                new EventTracker(AppEvent.CLICK_MONITOR_CAPTURE)
                        .put("screen_orientation", check.getId() == R.id.monitor_capture_scr)
                        .put("checkState", !checked)
                        .report();
                checkAndStartPreview();
                return false;
            }
            case R.id.monitor_gsensor_scr: {
                // Nothing happens when the first window has no device id.
                if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[0])) return false;
                //切换重力感应
                if (windowPlayers[multiWinLayout.getSelectedId()].isSensorOn()) {
                    windowPlayers[multiWinLayout.getSelectedId()].stopSensor();
                } else {
                    windowPlayers[multiWinLayout.getSelectedId()].startSensor();
                }
                return true;
            }
            //单双向语音
            case R.id.monitor_intercom:
                new EventTracker(AppEvent.CLICK_MONITOR_INTERCOM)
                        .put("checkState", !checked)
                        .report();
                bottomFragment.updateMonitorChannel(2, false);
                bottomFragment.setIntercomVisible(!checked);
                if (!checked) {
                    stopIntercom();
                }
                return true;
            //光源
            case R.id.monitor_light_scr: {
                new EventTracker(AppEvent.CLICK_MONITOR_LIGHT)
                        .put("check_state", !checked)
                        .put("screen_orientation", Boolean.TRUE)
                        .report();
                // Opening the light panel closes the PTZ panel and its content view.
                toggleSideLayout();
                btnPtz2.setBtnValue(0);
                ptzView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                return false;
            }
            case R.id.monitor_manual_scr: {
                new EventTracker(AppEvent.CLICK_MONITOR_STOP_ALARM)
                        .put("check_state", !checked)
                        .put("screen_orientation", Boolean.TRUE)
                        .report();
                stopAlarmMode();
                return false;
            }
            //云台
            case R.id.monitor_ptz: {
                // btnPtz2 mirrors this button. The content view appears only when the PTZ panel
                // opens and the bottom fragment is playing video.
                btnPtz2.setBtnValue(checked ? 0 : 1);
                ptzView.setVisibility(checked ? View.GONE : View.VISIBLE);
                contentView.setVisibility(checked ? View.GONE : (bottomFragment.isMonitorPlayingVideo() ? View.VISIBLE : View.GONE));
                return false;
            }
            case R.id.monitor_talk_scr_full: {
                if (checked) {
                    bottomPanelLayout.setVisibility(View.GONE);
                } else {
                    bottomPanelLayout.setVisibility(View.VISIBLE);
                    // The cast needs a FrameLayout parent. The right margin is 50 dp beside the
                    // vertical zoom bar and 40 dp without it.
                    FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) bottomPanelLayout.getLayoutParams();
                    if (verticalZoomBar.getVisibility() == View.VISIBLE) {
                        para.setMargins(0, 0, AppUtils.dpToPx(this, 50f), 0);         //四个参数按顺序分别是左上右下
                    } else {
                        para.setMargins(0, 0, AppUtils.dpToPx(this, 40f), 0);         //四个参数按顺序分别是左上右下
                    }
                }
                return true;
            }
            case R.id.monitor_type:
            case R.id.monitor_type_scr: {
                new EventTracker(AppEvent.CLICK_MONITOR_VIDEO_TYPE)
                        .put("screen_orientation", check.getId() == R.id.monitor_type_scr)
                        .put("checkState", !checked)
                        .report();
                // With no players the switch is skipped and switchQualityOrPlay runs instead,
                // flagged as a pending quality switch in split mode.
                if (alarmHelper.getPlayerCount() > 0) {
                    //非单屏状态下，副码流不能切换高清
                    if (!multiWinLayout.isSingleWndMode() && windowPlayers[multiWinLayout.getSelectedId()].getVideoType() == 1) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    BaseVideoPlayer player = windowPlayers[multiWinLayout.getSelectedId()];
                    // Lens support flags are read per device id and channel.
                    boolean two = PreferenceHelper.getPreferences(this)
                            .getBoolean("SupportScaleTwoLens" + player.getDevId() + player.getChannel(), false);
                    boolean three = PreferenceHelper.getPreferences(this)
                            .getBoolean("SupportScaleThreeLens" + player.getDevId() + player.getChannel(), false);

                    //切换码流，多镜头设备切换镜头缩放
                    if (player.getVideoType() == 0) {
                        if (two || three) {
                            alarmHelper.applyLensSetting(player.getDevId(), 1, horizontalZoomBar.getProgress(), player.getChannel(), 1);
                        } else {
                            alarmHelper.switchStream(deviceIds[0], -1, 1, player.getChannel());
                        }
                    } else {
                        if (two || three) {
                            alarmHelper.applyLensSetting(player.getDevId(), 0, horizontalZoomBar.getProgress(), player.getChannel(), 1);
                        } else {
                            alarmHelper.switchStream(deviceIds[0], -1, 0, player.getChannel());
                        }
                    }
                    // streamSwitched is set and the top bar refreshed only when a player actually
                    // switched.
                    streamSwitched = true;
                    // 刷新顶部工具条
                    getBarHelper().refresh();
                    return true;
                }
                if (isSplitMode)
                    qualitySwitchRequested = true;
                return switchQualityOrPlay();
            }
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr: {
                new EventTracker(AppEvent.CLICK_MONITOR_VOICE)
                        .put("screen_orientation", check.getId() == R.id.monitor_voice_scr)
                        .put("checkState", !checked)
                        .report();
                return togglePlayPause2();
            }
            case R.id.playback_download_scr:
                if (currentPlayer == null) {
                    ToastUtils.showTs("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                bottomFragment.stopPlayback();
                return false;
            //倍速
            case R.id.playback_speed: {
                // The speed button's state is mirrored to alarmToggleButton and the bottom
                // function view.
                alarmToggleButton.setChecked(!checked);
                bottomFragment.setFunctionViewVisible(!checked);
                return false;
            }
            case R.id.playback_speed_scr: {
                audioButton.setChecked(!checked);
                resetSpeedView();
                // Opening the speed panel hides the auto-hidden controls.
                extraPanel.setVisibility(checked ? View.GONE : View.VISIBLE);
                if (!checked) {
                    animHelper.hideAll();
                }
                return false;
            }
            //停止，暂停播放
            case R.id.playback_stop:
            case R.id.playback_stop_scr: {
                if (currentPlayer == null) {
                    ToastUtils.showTs("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_PLAY)
                        .put("screen_orientation", check.getId() == R.id.playback_stop_scr)
                        .report();
                if (currentPlayer.isRecording()) {
                    currentTitle = currentPlayer.stopRecord();
                    if (currentTitle != null) {
                        if (currentTitle.endsWith(".mp4")) {
                            showPlaybackNotice(true, currentTitle, "montage_notice");
                        }
                        fourthProgressRing.stopCountdown();
                        firstProgressRing.stopCountdown();
                        playbackStatus = 2;
                        currentPlayer.setRecording(false);
                    }
                }
                currentPlayer.togglePause();
                return false;
            }
            //拍照
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr: {
                if (currentPlayer == null) {
                    ToastUtils.showTs("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_CAPTURE)
                        .put("screen_orientation", check.getId() == R.id.playback_takephoto_scr)
                        .report();
                BaseVideoPlayer player = currentPlayer;
                // The snapshot tip shows only when capture returns a path.
                if (player.capture(MyApplication.getPhotoPath(player.getDevId())) != null) {
                    SnapshotTip.getInstance(this).show();
                }
                return false;
            }
            default:
                return false;
        }
    }

    public final void requestChannelSystemInfo(String sn) {
        for (int i = 0; i < channelIds.length; i++) {
            // Only channels between the first and last window player's channel are queried; the
            // index i is compared with channel numbers directly.
            if (i < windowPlayers[0].getChannel() || i > windowPlayers[windowPlayers.length - 1].getChannel()) continue;
            abilityChecker.requestAbility(sn, i, "ChannelSystemFunction", true);
            abilityChecker.requestAbility(sn, i, "SystemFunction", true);
            abilityChecker.requestAbility(sn, i, "SupportCorridorMode", true);
            SystemInfoManager.getInstance().getSystemInfo(sn, i, new SystemInfoManager.SystemInfoCallback() {
                @Override
                public void onSystemInfo(int chnId, SystemInfoBean sysBean) {
                    // Results for channels other than the selected window, or with no bean, are
                    // dropped.
                    if (chnId != WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId() || sysBean == null) return;

                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).clearMonitorState2();
                    // A device info entry is saved only when the PID is non-empty.
                    if (!TextUtils.isEmpty(sysBean.getPid())) {
                        AppUtils.saveDeviceInfo(WbsMonitorActivity.this, sysBean.getSerialNo(), sysBean.getPid());
                    }
                }
            });
        }
    }

    /**
     * 初始化云服务提示界面
     */
    public final void initTipViews() {
        overlayLayout = findViewById(R.id.rl_sd_playback_tips);
        deviceNameText = findViewById(R.id.tv_playback_cloud_tip_1);
        bitrateText = findViewById(R.id.tv_playback_cloud_tip_2);
        cloudBuyText = findViewById(R.id.tv_playback_replay);
        constraintContainer = findViewById(R.id.ll_alarm_msg_cloud);
        overlayLayout2 = findViewById(R.id.rl_alarm_msg_cloud_tips);

        closeImage = findViewById(R.id.ivClose);
        pageText = findViewById(R.id.btnCharge);

        closeImage.setOnClickListener(v -> hideNoDeviceLayout(v));
        pageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏提示图层
                WbsMonitorActivity.getTipsLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
                Intent intent = new Intent(WbsMonitorActivity.this, CloudWebActivity.class);
                intent.putExtra("goodsType", "xmc.css");
                SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getDevId());
                if (device != null) {
                    intent.putExtra("devName", device.getDevName());
                    intent.putExtra("devPid", AppUtils.getDevPid(WbsMonitorActivity.this, getDevId()));
                }
                new EventTracker(AppEvent.CLICK_MESSAGE_PIC_BUY).report();
                intent.putExtra("INTENT_PARAMS_FROM", "message_pic_buy");
                intent.putExtra("devId", getDevId());
                startActivity(intent);
            }
        });
        overlayLayout.setOnClickListener(v -> hideControlsAndResume(v));
        deviceNameText.setOnClickListener(v -> onCloudBuyClick(v));
        bitrateText.setOnClickListener(v -> onRetryClick(v));
        findViewById(R.id.ll_playback_cloud).setOnClickListener(v -> onErrorClick(v));
        cloudBuyText.setOnClickListener(v1 -> onResetClick(v1));
    }

    // 由回放时间（年月日、时分秒）更新进度条
    public final void updatePlaybackProgress(String[] dateParts, String[] timeParts) {
        int year = Integer.parseInt(dateParts[0]);
        int month = Integer.parseInt(dateParts[1]);
        int day = Integer.parseInt(dateParts[2]);
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);
        // Only the first two characters of the seconds field are parsed, so any suffix after them
        // is ignored; a field shorter than two characters throws.
        int second = Integer.parseInt(timeParts[2].substring(0, 2));
        // The Date constructor counts years from 1900 and months from 0, and uses the local time
        // zone. getTime() is in milliseconds, so it is cut to seconds before getStartTime() is
        // subtracted; 14:05:30 with a start at 14:00:00 that day gives 330.
        int time = (int) (new Date(year - 1900, month - 1, day, hour, minute, second).getTime()
                / 1000L - currentPlayer.getStartTime());
        DebugLog.d("tag1", "now Time: " + time);
        // The bar only moves forward. Since lastPlaybackTime starts at -1, the first time of 0 or
        // more is accepted and negative values never are.
        if (time > lastPlaybackTime) {
            bubbleSeekBar.setProgress(time);
            lastPlaybackTime = time;
        }
    }
}
