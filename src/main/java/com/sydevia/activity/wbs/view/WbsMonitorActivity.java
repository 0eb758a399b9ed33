package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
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
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import errors.PermissionActivity;
import cloud.CloudStateHelper;
import common.WaitDialog;
import control.LightHelper;
import control.PtzHelper;
import control.RecordHelper;
import control.TalkHelper;
import app.device3.AbilityManager;
import app.device3.ChannelInfoManager;
import app.device3.DeviceLoader;
import device.DeviceStateManager;
import device.KeepAliveHelper;
import dialog.TipDialog;
import fisheye.FishEyeCallback;
import listener.OnGeometryListener;
import listener.OnPlayInfoListener;
import listener.OnPlayStateListener;
import listener.OnPlaybackControlListener;
import listener.OnPtzControlListener;
import listener.OnSplitScreenListener;
import listener.OnWindowPlayListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import panorama.PanoramaHelper;
import play.BasePlayer;
import player.OnFuncViewListener;
import player.OnViewModeListener;
import preview.PreviewManager;
import app.monitor.play.RealPlayPresenter;
import record.RecordController;
import app.base2.OnSingleTapListener;
import app.base2.OnZoomListener;

/**
 * Live view screen for a device's channels. It takes device and channel callbacks through the
 * listener fields below and applies them to the window players.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.c_2,
        MultiWinLayout.OnMultiWinListener, OnWindowPlayListener, OnPlayInfoListener, OnSplitScreenListener,
        OnPtzControlListener, CompoundButton.OnCheckedChangeListener, OnSingleTapListener, OnZoomListener,
        OnPlaybackControlListener, OnGeometryListener, OnPlayStateListener, FishEyeCallback,
        View.OnLongClickListener, AbilityManager.OnAbilityListener, DeviceLoader.OnLoadListener,
        PtzHelper.OnPtzListener, OnViewModeListener, BasePlayer.OnPlayErrorListener,
        SplitRelativeLayout.OnSplitListener, LightHelper.OnLightListener, OnFuncViewListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    /**
     * Static, so this map is shared by every instance of the activity and outlives each one.
     */
    public static Map<String, Boolean> sDeviceStateMap = new HashMap<>();
    public ButtonCheck btnVoice;
    public boolean isPtzShown;
    public ButtonCheck btnTalk;
    public ImageView fishEyeModeIcon;
    public boolean isFishEyeMode;
    public ButtonCheck btnCapture;
    public TextView zoomText;
    public RecordController recordController;
    public ButtonCheck btnRecord;
    public boolean isFullScreen;
    public int currentChannel;
    public ButtonCheck btnStream;
    public ImageView chargingIcon;
    public RingProgressView recordProgress;
    public LinearLayout zoomLayout;
    public ButtonCheck btnPtz;
    public XMScaleSeekBar zoomSeekBar;
    public View ptzContainer;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;
    public boolean isTalking;
    public RadioButton radioStreamSub;
    public XMScaleSeekBar focusSeekBar;
    public boolean isRecording;
    public RadioButton radioStreamMain;
    public XMScaleVerticalSeekBar focusVerticalSeekBar;
    public int ptzSpeed;
    public RealPlayPresenter[] windowPlayers;
    public RadioButton radioQualityLow;
    public ExtraSpinner<Integer> speedSpinner;
    public FrameLayout playContainer;
    public RadioButton radioQualityHigh;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    public String recordPath;
    public MultiWinLayout multiWinLayout;
    public RadioButton radioQualityAuto;
    public int[] channelIds;
    public TalkHelper talkHelper;
    public RelativeLayout monitorLayout;
    public TextView streamText;
    public int[] channelStates;
    public RecordHelper recordHelper;
    public XMVrImageView vrImageView;
    public ButtonCheck btnFullCapture;
    public int[] streamTypes;
    public DeviceStateManager deviceStateManager;
    public BatteryView batteryView;
    public ButtonCheck btnFullRecord;
    public LinearLayout leftPanelLayout;
    public ChannelInfoManager channelInfoManager;
    public int playbackSpeed;
    public RelativeLayout.LayoutParams monitorLayoutParams;
    public ButtonCheck btnFullTalk;
    public LinearLayout controlPanelLayout;
    public AbilityManager abilityManager;
    public RelativeLayout rootLayout;
    public ButtonCheck btnFullVoice;
    public LinearLayout sidePanel;
    public DeviceLoader deviceLoader;
    public boolean isLandscape;
    public ButtonCheck btnPlay;
    public ButtonCheck btnFullStream;
    public LinearLayout bottomToolbar;
    public PtzHelper ptzHelper;
    public boolean isSoundOn;
    public ButtonCheck btnFullScreen;
    public ButtonCheck btnFullPtz;
    public LinearLayout recordSearchLayout;
    public PreviewManager previewManager;
    public CheckBox cbSound;
    public ButtonCheck btnFullSplit;
    public LightHelper lightHelper;
    public boolean isCloudOpened;
    public CheckBox cbFullSound;
    public ButtonCheck btnFullFishEye;
    public FishEyePlatformBean fishEyeConfig;
    public RingProgressView talkProgress;
    public ButtonCheck btnFullPlayback;
    public SwitchFishEyeView switchFishEyeView;
    public String lastSnapshotPath;
    public ButtonCheck btnSplit;
    public ButtonCheck btnFullLight;
    public HandleConfigData<Object> configData;
    public ImageView signalIcon;
    public ButtonCheck btnFullSiren;
    public uk.co.senab.photoview.c_2 photoAttacher;
    public ImageView fullSignalIcon;
    public XTitleBar titleBar;
    public Button actionButton;
    public String thumbPath;
    public ButtonCheck btnPreset;
    public XTitleBar fullTitleBar;
    public ImageView ptzUpImage;
    public boolean[] channelOnline;
    public String alarmMsgId;
    public ButtonCheck btnLight;
    public RelativeLayout titleLayout;
    public ImageView ptzDownImage;
    public boolean isDoorLock;
    public String alarmEventType;
    public ButtonCheck btnSiren;
    public LinearLayout controlsLayout;
    public ImageView ptzLeftImage;
    public boolean isFromAlarm;
    public ButtonCheck btnFishEye;
    public RecyclerView channelRecyclerView;
    public ImageView ptzRightImage;
    public IntelliAlertAlarmBean intelliAlertAlarmBean;
    public int alarmChannel;
    public ButtonCheck btnPlayback;
    public TextView deviceNameText;
    public TextView alarmText;
    public KeepAliveHelper keepAliveHelper;
    public ButtonCheck btnCloud;
    public ViewGroup rootContainer;
    public CloudStateHelper cloudStateHelper;
    public String cloudState;
    public ButtonCheck btnSpeed;
    public BatteryView fullBatteryView;
    public Map<String, Boolean> talkStateMap;
    public boolean[] channelInserted;
    public boolean isPlaybackMode;
    public RingProgressView fullTalkProgress;
    public ImageView cloudTipIcon;
    public int fishEyeMode;
    public ButtonCheck btnZoom;
    public RelativeLayout cloudTipLayout;
    public WaitDialog waitDialog;
    public ButtonCheck btnIntercom;
    public TextView timeText;
    public MonitorReceiver monitorReceiver;
    public boolean isLowPower;
    public ButtonCheck btnDoorLock;
    public TextView titleText;
    public SettingsObserver settingsObserver;
    public ButtonCheck btnAlarm;
    public TextView pageText;
    public WindowManager.LayoutParams windowLayoutParams;
    public ButtonCheck btnMultiChannel;
    public ConstraintLayout constraintContainer;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck btnPip;
    public RelativeLayout bottomLayout;
    public int[] presetIds;
    public boolean isSplitMode;
    public ButtonCheck btnFocus;
    public ImageView noticeImage;
    public ButtonCheck btnAperture;
    public TextView cloudTipText;
    public NumberPickDialog numberPickDialog;
    public int splitCount;
    public ButtonCheck btnTrack;
    public DoorLockFragment doorLockFragment;
    public int windowCount;
    public PtzView ptzView;
    public ArrowView arrowView;
    public LinearLayout ptzLayout;
    public TipView tipView;
    public boolean isAutoPolling;
    public View speedContainer;
    public String devName;
    public TipView secondTipView;
    public boolean isPanoramic;
    public BubbleSeekBar volumeSeekBar;
    public ImageView alarmPicView;
    public ButtonCheck btnLandscapeCapture;
    public LinearLayout panoramaLayout;
    public ButtonCheck btnLandscapeRecord;
    public PanoramaView panoramaView;
    public AVEncMultiChannelEncode multiChannelEncode;
    public ButtonCheck btnLandscapeTalk;
    public PanoramaHelper panoramaHelper;
    public GeneralLocationBean locationBean;
    public RingProgressView fullRecordProgress;
    public AlertDialog alertDialog;
    public MultiChannel multiChannel;
    public ButtonCheck btnLandscapeVoice;
    public TipDialog tipDialog;
    public OPMultiChannelSplit multiChannelSplit;
    public int maxWindowCount = 4;
    public boolean isInitialized = false;
    public int pageIndex = 0;
    /**
     * The float divisor matters: 16 / 9f is about 1.778, while 16 / 9 in int math would give 1.
     */
    public float aspectRatio = 16 / 9f;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Looper.myLooper() is evaluated during construction, so this also runs on the main thread's
     * looper.
     */
    public Handler uiHandler = new Handler(Looper.myLooper());
    public Map<Integer, CameraParamExBean> cameraParamMap = new HashMap<>();
    public boolean isAbilityLoaded = false;
    public int retryCount = 0;
    public int loginCount = 0;
    public String lastDevId = null;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler delayHandler = new Handler();
    public int lastWindowIndex = -1;
    public int selectedPresetId = -1;
    public boolean isPresetEditing = false;
    // 4G 信号强度图标
    public int[] signal4gIcons = {com.connect.cofeonline.smart.R.drawable.ic_monitor_4g_signal_0,
            com.connect.cofeonline.smart.R.drawable.ic_monitor_4g_signal_1,
            com.connect.cofeonline.smart.R.drawable.ic_monitor_4g_signal_2,
            com.connect.cofeonline.smart.R.drawable.ic_monitor_4g_signal_3,
            com.connect.cofeonline.smart.R.drawable.ic_monitor_4g_signal_4};
    // WiFi 信号强度图标
    public int[] wifiSignalIcons = {com.connect.cofeonline.smart.R.drawable.device_wifi_none,
            com.connect.cofeonline.smart.R.drawable.device_wifi_weak_more,
            com.connect.cofeonline.smart.R.drawable.device_wifi_weak,
            com.connect.cofeonline.smart.R.drawable.device_wifi_general,
            com.connect.cofeonline.smart.R.drawable.device_wifi_strong};
    public int[] fishEyeIconIds = {2131233215, 2131233215, 2131231764, 2131231764, 2131233469, 2131233741, 2131233743, 2131233745};
    public HashMap<String, Boolean> channelSelectedMap = new HashMap<>();
    public HashMap<String, String> channelNameMap = new HashMap<>();
    public boolean isAutoRefresh = true;
    public int devType = -1;
    public int maxSplitCount = 4;
    public boolean isAutoPlay = true;
    public List<Integer> onlineChannels = new ArrayList<>();
    public boolean isPtzMoving = false;
    public boolean isFirstResume = true;
    public long lastFrameTime = -1L;
    /**
     * Set to the current time when the activity is constructed.
     */
    public Calendar playbackCalendar = Calendar.getInstance();
    public int recordStartTime = 0;
    public int recordEndTime = 0;
    public boolean isShowTimeAxis = true;
    public boolean isTimeAxisDragging = false;
    public float lastZoomScale = -1.0F;
    public int zoomLevel = 0;
    public boolean isWaitingCapture = false;
    public int lastAlarmChannel = -1;
    /**
     * Keeps each window's signal and battery in step with the first device in deviceIds. Online
     * and charge callbacks are not used here.
     */
    public DeviceStateManager.OnDeviceStateListener deviceStateListener = new DeviceStateManager.OnDeviceStateListener() {
        @Override
        public void onSignalChanged(int channel, int signal, int type) {
            RealPlayPresenter[] players = WbsMonitorActivity.getWindowPlayers(WbsMonitorActivity.this);
            RealPlayPresenter targetPlayer = null;
            // No break: if several windows show this channel of the first device, the last one
            // wins.
            for (RealPlayPresenter player : players) {
                if (player.getChannel() == channel
                        && player.getDevId().equals(WbsMonitorActivity.getDeviceIds(WbsMonitorActivity.this)[0])) {
                    targetPlayer = player;
                }
            }
            if (targetPlayer != null) {
                // 只有在线状态才显示信号
                if (WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 8
                        && WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 4) {
                    targetPlayer.setSignalIcon(0);
                } else {
                    WbsMonitorActivity.updateSignalIcon(WbsMonitorActivity.this, signal, targetPlayer);
                }
                // Only the selected window drives the shared signal icon; other windows just keep
                // their own value.
                if (targetPlayer == WbsMonitorActivity.getWindowPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]) {
                    if (targetPlayer.getSignalIcon() != 0) {
                        WbsMonitorActivity.getSignalImageView(WbsMonitorActivity.this).setImageResource(targetPlayer.getSignalIcon());
                        WbsMonitorActivity.getSignalImageView(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        WbsMonitorActivity.getSignalImageView(WbsMonitorActivity.this).setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onBatteryChanged(int channel, int chargeState, int percent, int batteryState) {
            // Charge states of 3 and above are ignored entirely. Below that, chargeState 1 counts
            // as charging.
            if (chargeState >= 3) {
                return;
            }
            BasePlayer targetPlayer = null;
            for (BasePlayer player : WbsMonitorActivity.getWindowPlayers(WbsMonitorActivity.this)) {
                if (player.getChannel() == channel
                        && player.getDevId().equals(WbsMonitorActivity.getDeviceIds(WbsMonitorActivity.this)[0])) {
                    targetPlayer = player;
                }
            }
            if (targetPlayer != null) {
                int state = WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel];
                // Outside states 8 and 4 the battery state is passed as -1, while percent and
                // charging are still stored.
                if (state != 8 && WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 4) {
                    targetPlayer.setBattery(chargeState == 1, percent, -1);
                } else {
                    targetPlayer.setBattery(chargeState == 1, percent, batteryState);
                }
                if (targetPlayer == WbsMonitorActivity.getWindowPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]) {
                    // A negative percent hides the battery view. The power image is hidden in both
                    // branches.
                    if (targetPlayer.getBatteryPercent() >= 0) {
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setPercent(targetPlayer.getBatteryPercent());
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setCharging(targetPlayer.isCharging());
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                        WbsMonitorActivity.getPowerImageView(WbsMonitorActivity.this).setVisibility(View.GONE);
                    } else {
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setVisibility(View.GONE);
                        WbsMonitorActivity.getPowerImageView(WbsMonitorActivity.this).setVisibility(View.GONE);
                    }
                }
            }
        }

        // Ignored; online changes reach the screen through channelStateListener instead.
        @Override
        public void onOnlineChanged(int channel, boolean online) {}

        // Ignored; charging is taken from onBatteryChanged.
        @Override
        public void onChargeChanged(int channel, int state, boolean charging) {}
    };
    /**
     * Stores per-channel state and inserted flags for the first device and refreshes the matching
     * window.
     */
    public ChannelInfoManager.OnChannelStateListener channelStateListener = new ChannelInfoManager.OnChannelStateListener() {
        @Override
        public void onChannelState(String devId, int chn, int state, boolean allowInsert) {
            // The inserted flag is printed only when chn is inside the array; otherwise a text
            // marker is printed instead of indexing out of range.
            System.out.println("onChannelState:" + devId + ":" + chn + " " + state + " "
                    + (chn < WbsMonitorActivity.getChannelInserted(WbsMonitorActivity.this).length
                    ? (Object) Boolean.valueOf(WbsMonitorActivity.getChannelInserted(WbsMonitorActivity.this)[chn])
                    : "超出数组长度"));
            // Updates that do not allow insertion are dropped before any state is stored.
            if (!allowInsert) {
                return;
            }
            // StringUtils.contains is a substring test and returns false when either side is null,
            // so a null id ignores the update.
            if (StringUtils.contains(WbsMonitorActivity.getDeviceIds(WbsMonitorActivity.this)[0], devId)) {
                HashMap requestedMap = WbsMonitorActivity.getAbilityRequestedMap(WbsMonitorActivity.this);
                RealPlayPresenter[] players = WbsMonitorActivity.getWindowPlayers(WbsMonitorActivity.this);
                //不要重复询问
                if (chn < requestedMap.size() && !(Boolean) requestedMap.get(devId + chn) && state != 8
                        && chn >= players[0].getChannel() && chn <= players[players.length - 1].getChannel()) {
                    // The key is marked before the request is sent, so repeated state callbacks
                    // arriving before the answer do not ask again.
                    requestedMap.put(devId + chn, Boolean.TRUE);
                    WbsMonitorActivity.getAbilityManager(WbsMonitorActivity.this)
                            .requestAbility(devId, chn, "ChannelSystemFunction", true, true);
                }
                //重连 或者是新插入设备
                if (state == 8 && !WbsMonitorActivity.getChannelInserted(WbsMonitorActivity.this)[chn]) {
                    state = 4;
                }
                // The channel is marked inserted only after the rewrite above has read the old
                // flag. Swapping these two steps would let every first report through as 8.
                if (chn < WbsMonitorActivity.getChannelInserted(WbsMonitorActivity.this).length) {
                    WbsMonitorActivity.getChannelInserted(WbsMonitorActivity.this)[chn] = true;
                }
                // channelStates may be null or shorter than the reported channel; then the state
                // is kept only on the player.
                if (WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this) != null
                        && chn < WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this).length) {
                    WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[chn] = state;
                }
                // Unlike the signal and battery loops, this takes the first non-null player with
                // the channel and does not compare the device id.
                RealPlayPresenter targetPlayer = null;
                for (RealPlayPresenter player : WbsMonitorActivity.getWindowPlayers(WbsMonitorActivity.this)) {
                    if (player != null && chn == player.getChannel()) {
                        targetPlayer = player;
                        break;
                    }
                }
                if (targetPlayer != null) {
                    targetPlayer.setState(state);
                    // State 8 clears the window and resets the shown speed, so stale numbers do
                    // not stay on screen.
                    if (state == 8) { // 重置状态
                        WbsMonitorActivity.resetChannelWindow(WbsMonitorActivity.this, targetPlayer);
                        WbsMonitorActivity.getSpeedTextView(WbsMonitorActivity.this).setText("0.0KB/S");
                    }
                    WbsMonitorActivity.updateChannelState(WbsMonitorActivity.this, chn, state);
                }
            }
        }
    };
    public float touchDownX = 0.0F;
    public float touchDownY = 0.0F;
    /**
     * 8 is the value of View.GONE.
     */
    public int lastToolbarVisibility = 8;
    public float maxZoomScale = 3.0F;
    public int dragStartX = 0;
    public int dragStartY = 0;
    public int dragEndX = 0;
    public int dragEndY = 0;
    public boolean isDragging = false;
    // 显示云存储开通提示
    public Runnable showCloudTipRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getCloudTipLayout(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
            WbsMonitorActivity.getCloudDescText(WbsMonitorActivity.this).setVisibility(View.GONE);
            WbsMonitorActivity.getCloudTipText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Cloud_Open_To_View_Video"));
            WbsMonitorActivity.getCloudActionText(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };
}
