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
import com.lib.EFUN_ERROR;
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
import adapter.DoorLockHelper;
import errors.PermissionActivity;
import listener.ControlListener;
import listener.GeometryListener;
import listener.PlayStatusListener;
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
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DebugLog;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;
import cloud.DeviceCapabilityManager;
import sytato.RecordPlayer;
import app.device3.ChannelInfoManager;
import app.event.AppEvent;
import app.event.EventTracker;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import push.UpgradeManager;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.StatusBarUtils;
import com.sydevia.utils.ToastUtils;
import app.context.ActivityTracker;
import app.dialog.AlarmPopup;
import java.util.ArrayList;
import ads.AdPolicy;
import app.util.AppUtils;
import app.base2.DoubleLightBoxSettingView;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.xm.ui.widget.ptzview.PtzView;
import com.sydevia.utils.FileUtils;
import app.base2.BulbSettingView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.DevSDK;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.entity.ResolutionInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.dialog.NumberPickDialog;
import java.util.Date;
import uk.co.senab.photoview.PhotoViewAttacher;
import sytato.CloudPlaybackPresenter;
import sytato.PlaybackChannel;
import camera.control.PanoramaController;
import device.DeviceStateManager;
import app.loading.LoadingDialog;
import push.AppSettingsChecker;
import android.os.Message;
import android.widget.Button;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.MultiLensParam;
import com.sydevia.MainActivity;
import common.BytesUtils;
import errors.ErrorHandler;
import listener.PlayInfoListener;
import subscribe.SubscribeTipHelper;
import device.DeviceManager;
import touch.TouchCallback;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import com.lib.sdk.bean.SensorInfoBean;
import android.view.ViewTreeObserver;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lib.sdk.bean.SystemInfoBean;
import app.device3.SystemInfoManager;
import snapshot.SnapshotTip;
import app.util.ClickLimiter;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.ui.media.VideoWndCtrl;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.utils.DeviceUtils;
import listener.RecordPlayCallback;
import media.PlayInfo;
import push.MainPresenter;
import push.TalkSession;
import app.select.SelectListAdapter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.lib.sdk.bean.WiFiInfoBean;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.ShareUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import uk.co.senab.photoview.PhotoViewAttacher;
import android.animation.ValueAnimator;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArrowView;
import java.io.File;
import java.util.Arrays;
import android.app.KeyguardManager;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.eventbusbean.CheckCommentDialogEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.service.push.AlarmPushService;
import org.greenrobot.eventbus.EventBus;
import push.FlowTipManager;
import android.widget.SeekBar;
import androidx.lifecycle.Lifecycle;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import api.CampaignApi;
import api.ServiceFactory;
import device.DeviceController;
import helper.MonitorHelper;
import app.monitor.play.NamedPlayInfo;
import java.util.TimeZone;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;
import retrofit2.Response;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.alibaba.fastjson.JSON;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.utils.AppConfig;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import permission.PermissionResult;
import cloud.CloudStateHelper;
import common.WaitDialog;
import control.LightHelper;
import control.PtzHelper;
import control.RecordHelper;
import control.TalkHelper;
import device.KeepAliveHelper;
import com.sydevia.dialog.TipDialog;
import panorama.PanoramaHelper;
import preview.PreviewManager;
import record.RecordController;
import sensor.SensorInfoListener;

/**
 * Live view screen for a device's channels. It takes device and channel callbacks through the
 * listener fields below and applies them to the window players.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, PlayStatusListener, GeometryListener, PtzControlListener, ControlListener, CompoundButton.OnCheckedChangeListener,
        ProgressListener, LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener, AbilityManager.AbilityListener,
        DeviceLoader.LoadCallback, StatsAggregator.TotalListener, ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView,
        SensorInfoListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    /**
     * Static, so this map is shared by every instance of the activity and outlives each one.
     */
    public static Map<String, Boolean> sDeviceStateMap = new HashMap<>();
    public ButtonCheck btnVoice;
    public boolean isPtzShown;
    public ButtonCheck fullScreenMonitorVoiceButton;
    public ImageView fishEyeModeIcon;
    public boolean isFishEyeMode;
    public ButtonCheck btnCapture;
    public TextView zoomText;
    public RecordController recordController;
    public ButtonCheck btnRecord;//窗口数量
    public boolean isFullScreen = false;
    public int currentChannel;
    public ButtonCheck btnStream;
    public ImageView chargingIcon;
    public RingProgressView recordProgress;
    public LinearLayout zoomLayout;
    public ButtonCheck fullScreenTalkButton;
    public XMScaleSeekBar zoomSeekBar;
    public View ptzContainer;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;
    public boolean isTalking;
    public RadioButton slowSpeedRadio;
    public XMScaleVerticalSeekBar focusSeekBar;
    public boolean isRecording;
    public RadioButton normalSpeedRadio;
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
    public LinearLayout noticeMessageLayout;
    public AbilityManager abilityManager;
    public RelativeLayout rootLayout;
    public ButtonCheck playbackVoiceButton;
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
    public ImageView fullSignalIcon;
    public XTitleBar titleBar;
    public Button lowLuxButton;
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
    public TextView cloudStorageTipText;
    public TextView alarmText;
    public KeepAliveHelper keepAliveHelper;
    public ButtonCheck btnCloud;
    public ViewGroup rootContainer;
    public CloudStateHelper cloudStateHelper;
    public String cloudState;
    public ButtonCheck btnSpeed;
    public BatteryView fullBatteryView;
    public Map<String, Boolean> talkStateMap;
    public boolean isPlaybackMode;
    public RingProgressView fullTalkProgress;
    public ImageView cloudTipIcon;
    public int fishEyeMode;
    public ButtonCheck btnZoom;
    public RelativeLayout cloudTipLayout;
    public WaitDialog waitDialog;
    public ButtonCheck btnIntercom;
    public TextView timeText;
    public BroadcastEventReceiver monitorReceiver;
    public boolean isLowPower;
    public ButtonCheck btnDoorLock;
    public TextView titleText;
    public ContentChangeObserver settingsObserver;
    public ButtonCheck btnAlarm;
    public TextView pageText;
    public WindowManager.LayoutParams windowLayoutParams;
    public ButtonCheck btnMultiChannel;
    public ConstraintLayout alarmMsgCloudLayout;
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
    /**
     * Four windows per page by default.
     */
    public int windowCount = 4;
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
                    targetPlayer.setWiFiSignal(0);
                } else {
                    applyChannelRotation(signal, targetPlayer);
                }
                // Only the selected window drives the shared signal icon; other windows just keep
                // their own value.
                if (targetPlayer == WbsMonitorActivity.getWindowPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]) {
                    if (targetPlayer.getWifiSignalResId() != 0) {
                        WbsMonitorActivity.getSignalImageView(WbsMonitorActivity.this).setImageResource(targetPlayer.getWifiSignalResId());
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
            RealPlayPresenter targetPlayer = null;
            for (RealPlayPresenter player : WbsMonitorActivity.getWindowPlayers(WbsMonitorActivity.this)) {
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
                        WbsMonitorActivity.getChargingIcon(WbsMonitorActivity.this).setVisibility(View.GONE);
                    } else {
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setVisibility(View.GONE);
                        WbsMonitorActivity.getChargingIcon(WbsMonitorActivity.this).setVisibility(View.GONE);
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
            if (org.apache.commons.lang3.StringUtils.contains(WbsMonitorActivity.getDeviceIds(WbsMonitorActivity.this)[0], devId)) {
                HashMap requestedMap = WbsMonitorActivity.getChannelSelectedMap(WbsMonitorActivity.this);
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
                    updateChannelStatus(chn, state);
                }
            }
        }
    };
    public float touchDownX = 0.0F;
    public float touchDownY = 0.0F;
    public int lastToolbarVisibility = View.GONE;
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

    public boolean fishEyeSpecialMode;
    public BasePlaybackPlayer currentPlayer;
    public boolean muted;
    public ButtonCheck modeButton;
    public View extraPanel;
    public XMScaleVerticalSeekBar verticalZoomBar;
    public RadioButton slowestSpeedRadio;
    public XMScaleSeekBar horizontalZoomBar;
    public boolean createFromSetting;
    public ExtraSpinner<Integer> channelSpinner;
    public OrientationHelper orientationHelper;
    public int[] channelTypes;
    public int activeWindowIndex;
    public ButtonCheck fullScreenSpeedButton;
    public PlayerManager playerManager;
    public SwitchFishEyeView fishEyeView;
    public ImageView zoomIcon;
    public boolean initDone;
    public IntelliAlertAlarmBean intelliAlertBean;
    public TextView speedText;
    public RemoteKeepAlive keepAlive;
    public DoorLockHelper doorLockHelper;
    public boolean[] channelFlags;
    public RelativeLayout overlayLayout;
    public RecordManager recordManager;
    public boolean recordSearchShown;
    public RelativeLayout controlLayout;
    public BubbleSeekBar lightSeekBar;
    public boolean fullScreen = false;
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
            if (!callCheckPermission(WbsMonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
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
                    if (DeviceTypes.supportsTwoWayTalk(WbsMonitorActivity.this, getScreenDevId(), false)) {
                        // The window's paused flag holds the toggle state. The first press starts
                        // talk and sets the flag, and the next press takes the branch below and
                        // clears it.
                        if (!getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].isTalkPaused()) {
                            Log.d(getTag(), "双向对讲开启");
                            accessFullScreenMonitorVoiceButton(WbsMonitorActivity.this).setBtnValue(1);
                            getBtnPlay(WbsMonitorActivity.this).setBtnValue(1);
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
                        accessFullScreenMonitorVoiceButton(WbsMonitorActivity.this).setBtnValue(0);
                        getBtnPlay(WbsMonitorActivity.this).setBtnValue(0);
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
                    if (!DeviceTypes.supportsTwoWayTalk(WbsMonitorActivity.this, getScreenDevId(), false)) {
                        Log.d(getTag(), "单向对讲关闭");
                        getAutoHideManager(WbsMonitorActivity.this).setAutoHideEnabled(true);
                        getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].resumeTalk();
                        accessFullScreenMonitorVoiceButton(WbsMonitorActivity.this).setBtnValue(1);
                        getBtnPlay(WbsMonitorActivity.this).setBtnValue(1);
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
            getMultiWinLayout(WbsMonitorActivity.this).onTouchAt(1.0F, 1.0F, view, event);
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
                            getWindowViews(WbsMonitorActivity.this)[i].getButtonCheck().setNormalBg(2131231994);
                            getWindowViews(WbsMonitorActivity.this)[i].getButtonCheck().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        if (getChannelTypes(WbsMonitorActivity.this) != null
                                && i < getChannelTypes(WbsMonitorActivity.this).length) {
                            getWindowViews(WbsMonitorActivity.this)[i]
                                    .setDeviceMode(getChannelTypes(WbsMonitorActivity.this)[index]);
                            // Channel types are indexed by channel position, not by window slot,
                            // so index is passed here.
                            callUpdateChannelWindow(WbsMonitorActivity.this, index, getChannelTypes(WbsMonitorActivity.this)[index]);
                        }
                    }
                    // The layout needs the full new array before selection and refresh. Selecting
                    // window 0 and hiding both zoom bars puts the new page in a known state.
                    getMultiWinLayout(WbsMonitorActivity.this).bindWnds(getWindowViews(WbsMonitorActivity.this));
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
                                getWindowViews(WbsMonitorActivity.this)[i].getButtonCheck().setNormalBg(2131231994);
                                getWindowViews(WbsMonitorActivity.this)[i].getButtonCheck()
                                        .setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (getChannelTypes(WbsMonitorActivity.this) != null
                                    && i < getChannelTypes(WbsMonitorActivity.this).length) {
                                getWindowViews(WbsMonitorActivity.this)[i]
                                        .setDeviceMode(getChannelTypes(WbsMonitorActivity.this)[i]);
                                callUpdateChannelWindow(WbsMonitorActivity.this, i, getChannelTypes(WbsMonitorActivity.this)[i]);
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
                                getWindowViews(WbsMonitorActivity.this)[i].getButtonCheck().setNormalBg(2131231994);
                                getWindowViews(WbsMonitorActivity.this)[i].getButtonCheck()
                                        .setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (getChannelTypes(WbsMonitorActivity.this) != null
                                    && i < getChannelTypes(WbsMonitorActivity.this).length) {
                                getWindowViews(WbsMonitorActivity.this)[i]
                                        .setDeviceMode(getChannelTypes(WbsMonitorActivity.this)[index]);
                                callUpdateChannelWindow(WbsMonitorActivity.this, index, getChannelTypes(WbsMonitorActivity.this)[index]);
                            }
                        }
                    }
                    getMultiWinLayout(WbsMonitorActivity.this).bindWnds(getWindowViews(WbsMonitorActivity.this));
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
        return activity.createChannelWindow(devId, state, index, extra);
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

    /** Resets the window's picture and starts the controls' auto-hide over. */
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
        activity.updateWindowLayouts();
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
        return activity.animHelper;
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

    public ButtonCheck btnViewUp;
    public boolean isToPlayBack;
    public TextView statusText;
    public LinearLayout statusPanel;
    public ChannelInfoManager alarmManager;
    public boolean isConnecting;
    public ButtonCheck monitorVoiceButton;
    public boolean isRestartRequested;
    public ButtonCheck videoTypeButton;
    public AutoHideManager animHelper;
    public boolean isPlaybackRequested;
    public CheckBox intelliAlarmCheckBox;
    public RingProgressView fullScreenPlaybackMontageRing;
    public boolean[] channelEnabledFlags;
    public TextView playbackSpeedText;
    public ButtonCheck fullScreenVideoTypeButton;
    public BatteryView batteryIndicator;
    public int selectedChnId;
    public RecordManager deviceInfoHelper;
    public TextView cloudLearnMoreText;
    public TextView replayText;
    public RelativeLayout alarmMsgCloudTipsLayout;
    public ButtonCheck intelliButton;
    public int pendingPresetIndex;
    public BubbleSeekBar bubbleSeekBar;
    public RingProgressView playbackMontageRing;
    public AlarmPopup alarmPopup;
    /**
     * Bound to the looper of the thread that constructs the activity. onStopClick clears
     * everything pending on it.
     */
    public Handler looperHandler = new Handler(Looper.myLooper());
    /** Which records the playback view shows: 0 card, 1 cloud, 2 alarm messages. */
    public int recordSource;
    public boolean fromPlayback = false;
    public int currentSpeedLevel = 0;
    public int lastChannelIndex = -1;
    public String alarmId;
    public boolean dataRequested = false;

    /**
     * Static helpers that take the activity as an argument and read, write or call through to that
     * instance. The setters return the value they assign.
     */
    public static void callRefreshPlayState(WbsMonitorActivity activity) {
        activity.refreshPlayState();
    }

    public static void callUpdateFullScreenState(WbsMonitorActivity activity, boolean enabled) {
        activity.updateFullScreenState(enabled);
    }

    public static void callShowPlaybackTips(WbsMonitorActivity activity) {
        activity.showPlaybackTips();
    }

    public static int getCurrentChannel(WbsMonitorActivity activity) {
        return activity.currentChannel;
    }

    public static void callInitSplitViews(WbsMonitorActivity activity) {
        activity.initSplitViews();
    }

    public static RelativeLayout getOverlayLayout(WbsMonitorActivity activity) {
        return activity.overlayLayout;
    }

    public static ExtraSpinner getChannelSpinner(WbsMonitorActivity activity) {
        return activity.channelSpinner;
    }

    public static TextView getCloudLearnMoreText(WbsMonitorActivity activity) {
        return activity.cloudLearnMoreText;
    }

    public static ButtonCheck getVideoTypeButton(WbsMonitorActivity activity) {
        return activity.videoTypeButton;
    }

    public static TextView getCloudStorageTipText(WbsMonitorActivity activity) {
        return activity.cloudStorageTipText;
    }

    public static MultiWinLayout getMultiWinLayout(WbsMonitorActivity activity) {
        return activity.multiWinLayout;
    }

    public static long getLastFrameTime(WbsMonitorActivity activity) {
        return activity.lastFrameTime;
    }

    public static TipView getTipView(WbsMonitorActivity activity) {
        return activity.tipView;
    }

    public static long setLastFrameTime(WbsMonitorActivity activity, long time) {
        activity.lastFrameTime = time;
        return time;
    }

    public static ButtonCheck getFullScreenVideoTypeButton(WbsMonitorActivity activity) {
        return activity.fullScreenVideoTypeButton;
    }

    public static void callPlayFromDayStart(WbsMonitorActivity activity, int index) {
        activity.playRecordAt(index);
    }

    public static TipView getSecondTipView(WbsMonitorActivity activity) {
        return activity.secondTipView;
    }

    public static int getCurrentSpeedLevel(WbsMonitorActivity activity) {
        return activity.currentSpeedLevel;
    }

    public static int[] getChannelIds(WbsMonitorActivity activity) {
        return activity.channelIds;
    }

    public static void callUpdateRecordState(WbsMonitorActivity activity) {
        activity.updateRecordState();
    }

    public static void launchActivity(WbsMonitorActivity activity, Class cls) {
        activity.openActivity(cls);
    }

    public static boolean isAutoPlayEnabled(WbsMonitorActivity activity) {
        return activity.isAutoPlay;
    }

    public static OrientationHelper getOrientationHelper(WbsMonitorActivity activity) {
        return activity.orientationHelper;
    }

    public static boolean setAutoPlay(WbsMonitorActivity activity, boolean autoPlay) {
        activity.isAutoPlay = autoPlay;
        return autoPlay;
    }

    public static void navigateTo(WbsMonitorActivity activity, Class cls) {
        activity.openActivity(cls);
    }

    public static boolean[] getChannelEnabledFlags(WbsMonitorActivity activity) {
        return activity.channelEnabledFlags;
    }

    public static boolean inPlaybackMode(WbsMonitorActivity activity) {
        return activity.isPlaybackMode;
    }

    public static void callUpdateTalkState(WbsMonitorActivity activity) {
        activity.updateTalkState(activity.windowPlayers[activity.multiWinLayout.getSelectedId()]);
    }

    public static TextView getStatusText(WbsMonitorActivity activity) {
        return activity.statusText;
    }

    public static int getLastChannelIndex(WbsMonitorActivity activity) {
        return activity.lastChannelIndex;
    }

    public static void callCheckChannelState(WbsMonitorActivity activity) {
        activity.checkChannelState();
    }

    public static boolean setDataRequested(WbsMonitorActivity activity, boolean dataRequested) {
        activity.dataRequested = dataRequested;
        return dataRequested;
    }

    public static BatteryView getBatteryIndicator(WbsMonitorActivity activity) {
        return activity.batteryIndicator;
    }

    public static TextView getReplayText(WbsMonitorActivity activity) {
        return activity.replayText;
    }

    public static void callStartPreview(WbsMonitorActivity activity) {
        activity.checkAndStartPreview();
    }

    public static boolean callCheckPermission(WbsMonitorActivity activity, String permission, String[] permissions) {
        return activity.checkPermissionsSimple(permission, permissions);
    }

    public static RingProgressView getFullScreenPlaybackMontageRing(WbsMonitorActivity activity) {
        return activity.fullScreenPlaybackMontageRing;
    }

    public static ButtonCheck getBtnPlay(WbsMonitorActivity activity) {
        return activity.btnPlay;
    }

    public static RingProgressView getPlaybackMontageRing(WbsMonitorActivity activity) {
        return activity.playbackMontageRing;
    }

    public static String setAlarmId(WbsMonitorActivity activity, String alarmId) {
        activity.alarmId = alarmId;
        return alarmId;
    }

    public static String getLastDevId(WbsMonitorActivity activity) {
        return activity.lastDevId;
    }

    public static int getPendingPresetIndex(WbsMonitorActivity activity) {
        return activity.pendingPresetIndex;
    }

    public static XMVrImageView getVrImageView(WbsMonitorActivity activity) {
        return activity.vrImageView;
    }

    public static int getDevType(WbsMonitorActivity activity) {
        return activity.devType;
    }

    public static void callStopPreview(WbsMonitorActivity activity) {
        activity.stopPreview();
    }

    public static SplitRelativeLayout getSplitLayout(WbsMonitorActivity activity) {
        return activity.splitLayout;
    }

    public static void callRefreshWindowLayout(WbsMonitorActivity activity) {
        activity.refreshWindowLayout();
    }

    public static HashMap getChannelSelectedMap(WbsMonitorActivity activity) {
        return activity.channelSelectedMap;
    }

    public static RealPlayPresenter[] getWindowPlayers(WbsMonitorActivity activity) {
        return activity.windowPlayers;
    }

    public static int[] getChannelStates(WbsMonitorActivity activity) {
        return activity.channelStates;
    }

    public static void callSetControlsVisible(WbsMonitorActivity activity, boolean visible) {
        activity.setControlsVisible(visible);
    }

    public static RealPlayPresenter[] setWindowPlayers(WbsMonitorActivity activity, RealPlayPresenter[] players) {
        activity.windowPlayers = players;
        return players;
    }

    public static Handler getDelayHandler(WbsMonitorActivity activity) {
        return activity.delayHandler;
    }

    public static AlarmPopup getAlarmPopup(WbsMonitorActivity activity) {
        return activity.alarmPopup;
    }

    public static String[] getDeviceIds(WbsMonitorActivity activity) {
        return activity.deviceIds;
    }

    public static String getTag() {
        return TAG;
    }

    public static CheckBox getIntelliAlarmCheckBox(WbsMonitorActivity activity) {
        return activity.intelliAlarmCheckBox;
    }

    public static AbilityManager getAbilityChecker(WbsMonitorActivity activity) {
        return activity.abilityManager;
    }

    public static ImageView getChargingIcon(WbsMonitorActivity activity) {
        return activity.chargingIcon;
    }

    public static ButtonCheck getIntelliButton(WbsMonitorActivity activity) {
        return activity.intelliButton;
    }

    public static void callSwitchWindowCount(WbsMonitorActivity activity, int count) {
        activity.changeWindowCount(count);
    }

    public static WbsMonitorBottomFragment getBottomFragment(WbsMonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static LinearLayout getStatusPanel(WbsMonitorActivity activity) {
        return activity.statusPanel;
    }

    public static void callUpdateBottomState(WbsMonitorActivity activity) {
        activity.updateBottomState();
    }

    public static ButtonCheck getMonitorVoiceButton(WbsMonitorActivity activity) {
        return activity.monitorVoiceButton;
    }

    public static void callBindWindowPlayer(WbsMonitorActivity activity, RealPlayPresenter player) {
        activity.bindWindowPlayer(player);
    }

    public static boolean getSplitMode(WbsMonitorActivity activity) {
        return activity.isSplitMode;
    }

    public static ButtonCheck getFullScreenMonitorVoiceButton(WbsMonitorActivity activity) {
        return activity.fullScreenMonitorVoiceButton;
    }

    public static LinearLayout getSidePanel(WbsMonitorActivity activity) {
        return activity.sidePanel;
    }

    public static OPMultiChannelSplit getMultiChannelSplit(WbsMonitorActivity activity) {
        return activity.multiChannelSplit;
    }

    public static boolean callIsPlayingState(WbsMonitorActivity activity) {
        return activity.isPlayingState();
    }

    public static int setLastWindowIndex(WbsMonitorActivity activity, int index) {
        activity.lastWindowIndex = index;
        return index;
    }

    public static void callReleasePlayers(WbsMonitorActivity activity) {
        activity.releasePlayers();
    }

    public static boolean getFromPlayback(WbsMonitorActivity activity) {
        return activity.fromPlayback;
    }

    public static void callUpdateChannelTitle(WbsMonitorActivity activity) {
        activity.updateChannelTitle();
    }

    private void handleDeviceOffline(String devId, View v) {
        // Acts only in single-window mode. With more than one window, nothing happens.
        if (windowCount > 1) {
            return;
        }
        // Users with permission to modify the device's config are taken to the device; everyone
        // else leaves this screen.
        if (DataCenter.getInstance().hasModifyConfigPermission(devId)) {
            openDevice(devId);
        } else {
            finish();
        }
    }

    private void onOrientationClick(View v) {
        new EventTracker(AppEvent.CLICK_MONITOR_SCREEN_ORIENTATION).put("mIsFullScreen", isFullScreen).report();
        // The event records the full-screen state from before the toggle.
        if (isFullScreen) {
            orientationHelper.lockForWindowed(this, true);
        } else {
            orientationHelper.lockForFullScreen(this, true);
        }
    }

    private void onShareClick() {
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            // A private login shares with a fixed permission list. Any other login uses the
            // general share flow.
            ShareDevSetPermissionActivity.start(getContext(), getScreenDevId(),"DP_PTZ,DP_Intercom,DP_LocalStorage",2, true);
        } else {
            shareDevice(getScreenDevId());
        }
    }

    private void updateBottomFragment(int channel, boolean talking) {
        WbsMonitorBottomFragment fragment = bottomFragment;
        // Copied to a local variable so that one null check covers the call.
        if (fragment != null) {
            fragment.onDirectionChanged(channel, talking);
        }
    }

    private void hideAlarmMsgCloudTips(View view) {
        alarmMsgCloudTipsLayout.setVisibility(View.GONE);
    }

    private void hideControlsAndResume(View view) {
        overlayLayout.setVisibility(View.GONE);
        // The play button is shown only when a player exists.
        BaseVideoPlayer videoPlayer = currentPlayer;
        if (videoPlayer != null) {
            videoPlayer.setPlayBtnVisible(true);
        }
    }

    private void onCloudBuyClick(View v) {
        Map mMap = DeviceCapabilityManager.getInstance().getDeviceAbility(this, DataCenter.getInstance().getCurrentDeviceSn()).getConfigSupports();
        // The per-channel list is used only when the key exists and its value is a String. Any
        // other case opens the web purchase page.
        if (mMap.containsKey("xmc.css.vid.enable.channels") && mMap.get("xmc.css.vid.enable.channels") instanceof String) {
            Intent intent = new Intent(this, CloudServiceChannelListActivity.class);
            // Concatenating with "" sends the value as text, so an absent key is sent as the text
            // "null".
            intent.putExtra("expiration_time", mMap.get("xmc.css.pic.expirationtime.channels") + "");
            intent.putExtra("video_enable", mMap.get("xmc.css.vid.enable.channels") + "");
            intent.putExtra("max_channel", (Integer) mMap.get("xmc.css.maxchannel"));
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("goodsType", "xmc.css"); // 商品码
            intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CloudWebActivity.class);    // 打开网页
            intent.putExtra("goodsType", "xmc.css"); // 商品码
            intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
            intent.putExtra("devType", DataCenter.getInstance().getIpcVersion());
            // The instanceof test already excludes null. Only an SD-card record player whose
            // replay text is showing counts as the playback-end purchase case, and that case
            // also shows the play button again.
            if (currentPlayer != null && currentPlayer instanceof RecordPlayer && replayText.getVisibility() == View.VISIBLE) {
                new EventTracker(AppEvent.CLICK_SD_PLAYBACK_END_BUY).report();
                intent.putExtra("INTENT_PARAMS_FROM", "playback_SD_end_buy");
                currentPlayer.setPlayBtnVisible(true);
            } else {
                new EventTracker(AppEvent.CLICK_MESSAGE_PIC_BUY).report();
                intent.putExtra("INTENT_PARAMS_FROM", "message_pic_buy");
            }
            intent.putExtra("INTENT_PARAMS_FROM", "playbackCloud");
            startActivity(intent);
        }
        // The overlay is hidden after either purchase path starts its activity.
        overlayLayout.setVisibility(View.GONE);
    }

    private void onCloudLearnMoreClick(View v) {
        // Does whatever a click on cloudStorageTipText does. onErrorClick does the same.
        cloudStorageTipText.performClick();
    }

    private void onErrorClick(View view) {
        cloudStorageTipText.performClick();
    }

    /**
     * Stops and releases the current player and resets both monitor voice buttons. Playback restarts from
     * window 0 at the start of the day 1000 ms later, and the saved speed level is applied to the
     * new playback. currentPlayer must be non-null.
     */
    private void onResetClick(View view) {
        overlayLayout.setVisibility(View.GONE);
        currentPlayer.setPlayBtnVisible(true);
        currentPlayer.stopAndRelease();
        monitorVoiceButton.setBtnValue(0);
        fullScreenMonitorVoiceButton.setBtnValue(0);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playRecordAt(0);
                getCurrentPlayer(WbsMonitorActivity.this).setSpeed(currentSpeedLevel);
            }
        }, 1000);
    }

    /**
     * Turns off the intelligent alarm in both the checkbox and the button, hides the controls, and
     * dismisses the popup. alarmPopup must be non-null.
     */
    private void onStopClick(View view) {
        intelliAlarmCheckBox.setChecked(false);
        intelliButton.setBtnValue(0);
        setControlsVisible(false);
        alarmPopup.dismiss();
        // Passing null clears every pending callback and message on this handler, not just
        // alarm-related ones.
        looperHandler.removeCallbacksAndMessages(null);
    }

    private void onCloseAlarmClick(final String devId, View v) {
        try {
            JSONObject jsonObjectRequest = new JSONObject();
            jsonObjectRequest.put("SessionId", "0x000001");
            JSONObject opRemoteCtrl = new JSONObject();
            opRemoteCtrl.put("Type", "IOTCtrl.IOTAlarm");
            opRemoteCtrl.put("Action", "OnceClear");
            jsonObjectRequest.put("OPRemoteCtrl", opRemoteCtrl);
            jsonObjectRequest.put("Name", "OPRemoteCtrl");
            // The request JSON is sent as bytes in the platform default charset through the
            // general device command channel.
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl", -1, 4096, jsonObjectRequest.toString().getBytes(), 8000, 100);
            // Local events for this device are removed as soon as the command is sent, without
            // waiting for the device to reply.
            alarmManager.removeEvents(devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the extras for opening this screen in playback mode. Every channel gets the same
     * device id and type, state 4, and channel id equal to its index. For example, a stored count
     * of 3 gives chnIds {0, 1, 2}. Returns without starting anything when devId is null or empty.
     */
    public static void startPlayback(Activity context, Calendar dateTime, String devId, int chnId, boolean isActivityDestroySleepDev, Integer devType, boolean isCloud, String classifyId, String routing) {
        if (TextUtils.isEmpty(devId))
            return;
        PreferenceHelper sharedPreferenceWrapper = PreferenceHelper.getInstance(context);
        // With no stored count for this device, all four arrays are empty and the screen is
        // launched with no channels.
        int chnCount = sharedPreferenceWrapper.getInt("device_chn_count" + devId, 0);

        int[] states = new int[chnCount];
        int[] chnIds = new int[chnCount];
        String[] ids = new String[chnCount];
        int[] types = new int[chnCount];
        for (int i = 0; i < chnCount; i++) {
            ids[i] = devId;
            // devType is unboxed here, so it must be non-null whenever the stored channel count is
            // above zero.
            types[i] = devType;
            states[i] = 4;
            chnIds[i] = i;
        }

        Intent intent = new Intent(context, WbsMonitorActivity.class);
        if (dateTime != null) {
            intent.putExtra("dateTimeStr", DateUtil.formatCalendar(dateTime, "yyyy-MM-dd HH:mm:ss"));
        }
        intent.putExtra("devIds", ids);
        intent.putExtra("devChnIds", chnIds);
        intent.putExtra("chnId", chnId);
        intent.putExtra("devTypes", types);
        intent.putExtra("devChnStates", states);
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        intent.putExtra("is_activity_destroy_sleep_dev", isActivityDestroySleepDev);
        intent.putExtra("isToPlayBack", true);
        intent.putExtra("isCloud", isCloud);
        if (!TextUtils.isEmpty(classifyId)) {
            intent.putExtra("classifyId", classifyId);
        }
        if (!TextUtils.isEmpty(routing)) {
            intent.putExtra("routing", routing);
        }
        // The screen mode is set from chnId before the activity starts.
        DataCenter.getInstance().setScreenMode(chnId);
        context.startActivity(intent);
    }

    /**
     * 检查软件升级
     */
    private void showPendingDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        UpgradeManager.getInstance().checkUpgrade(this);
    }

    /**
     * Opens this screen for an alarm message instead of playback. channelStates must be non-null;
     * its length sets the size of the device id and type arrays, and findChannelId is passed
     * unchanged. chnId -1 is passed, so no single channel is requested.
     */
    public static void startAlarmActivity(Context context, String alarmTimeStr, String devId, int devType, int cloudDayNum, int[] channelStates, int[] findChannelId, boolean isNewTask) {
        if (TextUtils.isEmpty(devId))
            return;
        Intent intent = new Intent(context, WbsMonitorActivity.class);
        if (isNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String[] devIds = new String[channelStates.length];
        int[] devTypes = new int[channelStates.length];
        for (int i = 0; i < channelStates.length; i++) {
            devIds[i] = devId;
            devTypes[i] = devType;
        }
        intent.putExtra("devChnStates", channelStates);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devChnIds", findChannelId);
        intent.putExtra("alarmTime", alarmTimeStr);
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("isToPlayBack", false);
        intent.putExtra("isToAlarmMsg", true);
        intent.putExtra("cloudState", cloudDayNum);
        intent.putExtra("chnId", -1);
        context.startActivity(intent);
    }

    private void onInfoUpdated() {
        DebugLog.logErrorMessage("tag1","更新信息完成");
        // bottomFragment must be non-null here. The speed is refreshed only while the playback
        // page is selected.
        if (bottomFragment.isPlaybackPageSelected()) {
            bottomFragment.refreshPlaybackSpeed();
        }
    }

    /**
     * Same launch as startAlarmActivity, plus the event id and name under the "event" and "label"
     * extras.
     */
    public static void startAlarmEventActivity(Context context, String alarmTimeStr, String devId, int devType, int cloudDayNum, int[] channelStates, int[] findChannelId, boolean isNewTask, String eventId, String eventName) {
        if (TextUtils.isEmpty(devId))
            return;
        Intent intent = new Intent(context, WbsMonitorActivity.class);
        if (isNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String[] devIds = new String[channelStates.length];
        int[] devTypes = new int[channelStates.length];
        for (int i = 0; i < channelStates.length; i++) {
            devIds[i] = devId;
            devTypes[i] = devType;
        }
        intent.putExtra("devChnStates", channelStates);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devChnIds", findChannelId);
        intent.putExtra("alarmTime", alarmTimeStr);
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("isToPlayBack", false);
        intent.putExtra("isToAlarmMsg", true);
        intent.putExtra("cloudState", cloudDayNum);
        intent.putExtra("event", eventId);
        intent.putExtra("label", eventName);
        intent.putExtra("chnId", -1);
        context.startActivity(intent);
    }

    private void onViewTap(View view, float x, float y) {
        DebugLog.logErrorMessage("tag1","1 setOnViewTapListener");
        // A tap hides every auto-hidden control if any is showing, and otherwise shows them all.
        // onPhotoTap and onImageClick behave the same way.
        if (animHelper.isAnyVisible()) {
            animHelper.hideAll();
        } else {
            animHelper.showAll();
        }
    }

    private void onPhotoTap(View view, float x, float y) {
        DebugLog.logErrorMessage("tag1","1 setOnPhotoTapListener");
        if (animHelper.isAnyVisible()) {
            animHelper.hideAll();
        } else {
            animHelper.showAll();
        }
    }
    private void onImageClick(View v) {
        DebugLog.logErrorMessage("tag1","1 ImageView().setOnClickListener");
        if (animHelper.isAnyVisible()) {
            animHelper.hideAll();
        } else {
            animHelper.showAll();
        }
    }

    @Override
    public void lensControl(int param, boolean operation) {
        // Only codes 8 to 11 are handled: zoom out, zoom in, focus far and focus near. Any other
        // code is ignored. The selected window id must be a valid index into windowPlayers.
        if (param == 8) {
            windowPlayers[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(operation);
        } else if (param == 9) {
            windowPlayers[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(operation);
        } else if (param == 10) {
            windowPlayers[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(operation);
        } else if (param == 11) {
            windowPlayers[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(operation);
        }
    }

    @Override
    public void onLoginResult(String id, boolean success, int errorCode) {
        if (!success) return;
        isPlaybackRequested = true;
        setupMultiChannelSplit(true);
        // An out-of-range selected channel falls back to channel 0. For example, with 2 channel
        // ids and selectedChnId 3, channel 0 is selected.
        selectChannel(selectedChnId >= channelIds.length ? 0 :selectedChnId);
        initMediaManager();
        initPtzHelper();
        // When a restart or connection is pending, only the VR image is shown, and both flags keep
        // their values. Otherwise the windows are reset and both flags are cleared.
        if (isRestartRequested || isConnecting) {
            vrImageView.setVisibility(View.VISIBLE);
        }else {
            resetMonitorWindows();
            isConnecting = false;
            isRestartRequested = false;
        }
        abilityManager.requestAbility(id, -1, "SystemFunction", false);
        List<IOTEvents> alarmEvents = alarmManager.getEvents(id);
        // The confirmation names only the first event's device. Confirming clears the alarm on the
        // device, and cancelling goes to onCancelAlarmClick.
        if (alarmEvents != null && alarmEvents.size() > 0) {
            CommonDialogs.showConfirmCancelDialog(
                    this,
                    String.format(FunSDK.TS("TR_Close_IOT_Alarm_Tips"), alarmEvents.get(0).getDevName()),
                    v -> onCloseAlarmClick(id, v),
                    v -> onCancelAlarmClick(v)
            );
        }

        //检查重要软件更新
        long checkImportantSoftVarsion = PreferenceHelper.getInstance(this).getLong("check_important_soft_version" + deviceIds[multiWinLayout.getSelectedId()]);
        Calendar check = Calendar.getInstance();
        // A negative stored value is clamped to the epoch, so a device with no recorded check
        // never counts as the same day and gets checked.
        check.setTimeInMillis(Math.max(0, checkImportantSoftVarsion));
        if (!DateUtil.isSameDay(Calendar.getInstance(), check)) {
            DebugLog.logErrorMessage(TAG, "checkImportantSoftVersion");
            // The timestamp is stored before the delayed check runs, so later logins on the same
            // day do not schedule another upgrade check for this device.
            PreferenceHelper.getInstance(this).putLong("check_important_soft_version" + deviceIds[multiWinLayout.getSelectedId()], System.currentTimeMillis());
            //延后7s查询升级
            new Handler().postDelayed(() -> showPendingDialog(), 7000L);
        }
    }

    @Override
    public void setSearching(boolean pressed) {
        // Because && binds tighter than ||, the bar is hidden when the button is released while
        // nothing is playing, whenever the screen is not in playback mode, or whenever the VR
        // image is shown; it is visible only in playback mode with no VR image, and then while
        // pressed or while playing.
        bubbleSeekBar.setVisibility(!pressed && !isPlayingState() || !isPlaybackMode || vrImageView.getVisibility() == View.VISIBLE
                ? View.GONE : View.VISIBLE);

        if (!pressed) {
            zoomSeekBar.setVisibility(View.GONE);
            focusSeekBar.setVisibility(View.GONE);
        }
    }
    public ButtonCheck speedButton;
    public boolean isFishEyeSpecialMode;
    public ButtonCheck fullScreenPlaybackVoiceButton;
    public RelativeLayout.LayoutParams fullscreenParams;
    public ButtonCheck alarmViewUpButton;
    public StatsAggregator statsAggregator;
    public CheckBox lightSwitch;
    public RingProgressView monitorMontageRing;
    public String currentChannelName;
    public XTitleBar bottomTitleBar;
    public RelativeLayout bottomControlsLayout;
    public LinearLayout bottomBarContainer;
    public ButtonCheck monitorIntercomButton;
    public int deviceType;
    public RemoteKeepAlive channelHelper;
    public String currentDeviceId;
    public RingProgressView fullScreenMonitorMontageRing;
    public BroadcastEventReceiver actionReceiver;
    public ContentChangeObserver contentObserver;
    public WindowManager.LayoutParams windowAttributes;
    public ButtonCheck bcMonitorSplitSrcBtn;
    public int pendingChannelIndex;
    public boolean bubbleShown;
    public ImageView panoramaImage;
    public Map<Integer, CameraParamExBean> cameraParamCache = new HashMap<>();
    public List<Integer> splitChannelList = new ArrayList<>();
    public boolean isPendingCheck = false;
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
        String path = windowPlayers[multiWinLayout.getSelectedId()].getGallery(MyApplication.getCacheSubDir(deviceIds[0]));
        if (path != null) {
            showPreview(path);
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
                windowPlayers[i].stopPlay();
            }
        }
    }

    public void refreshBottomFragment() {
        if (bottomFragment != null) {
            bottomFragment.refreshMonitor();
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
        // initData logs in, and a device already logged in answers at once (onLoginResult registers it)
        contentObserver = new ContentChangeObserver(mainHandler);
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
            currentDeviceId = PreferenceHelper.getInstance(this).getString(getCurrentDevId(), "");
            new EventTracker(AppEvent.INTO_PAGE_MONITOR)
                    .put("dev_type_params", deviceType + "")
                    .put("hardware_version", currentDeviceId + "")
                    .report();
        }

        org.greenrobot.eventbus.EventBus.getDefault().register(this);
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

        windowAttributes = getWindow().getAttributes();
        this.statsAggregator = new StatsAggregator(this);

        // The first device is loaded here only when neither a connection nor a restart is already
        // under way.
        if (!isConnecting && !isRestartRequested) {
            ChannelInfoManager.getInstance().loadChannels(this, deviceIds[0]);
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
    public final boolean toggleSound() {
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
            public void onUserInfo(XMUserInfoBean userInfo) {
                // A null result leaves the current device id unchanged.
                if (userInfo != null) {
                    WbsMonitorActivity.setCurrentDevId(WbsMonitorActivity.this, userInfo.getUserId());
                }
            }
        });
        policy.refresh();
    }

    // 恢复监控窗口状态
    public final void resetMonitorWindows() {
        refreshOtherWindows(-1);
        contentObserver.registerObserver();

        for (RealPlayPresenter player : windowPlayers) {
            player.playInternal(false);
            // A bulb view is attached at most once per player. It requires a null current view,
            // config-change permission and white-light support. Double-light support selects
            // DoubleLightBoxSettingView.
            if (player.getBulbView() == null
                    && DataCenter.getInstance().hasModifyConfigPermission(player.getDevId())
                    && abilityManager.checkSupport(player.getDevId(), player.getChannel(), "SupportCameraWhiteLight", true)) {
                // 支持双灯珠时使用DoubleLightBoxSettingView
                if (abilityManager.checkSupport(player.getDevId(), player.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                    player.setBulbView(new DoubleLightBoxSettingView(this, player.getDevId()));
                } else {
                    player.setBulbView(new BulbSettingView(this, player.getDevId()));
                }
                updateBulbView(multiWinLayout.getSelectedId());
            }
        }

        animHelper.showAll();

        // Both monitor voice buttons go back to 0 and the selected window is unmuted before the lens
        // controls and window are refreshed.
        monitorVoiceButton.setBtnValue(0);
        fullScreenMonitorVoiceButton.setBtnValue(0);
        orientationHelper.refresh(this, true);
        windowPlayers[multiWinLayout.getSelectedId()].setMuteFlag(false);
        refreshLensControls();
        refreshWindow(multiWinLayout.getSelectedId());
    }

    // 更新底部工具栏按钮状态
    @Override
    public void onFunctionViewChanged() {
        if (bottomFragment.isMonitorVisible()) {
            monitorIntercomButton.setBtnValue(1);
        } else {
            monitorIntercomButton.setBtnValue(0);
            updateAudioState(monitorVoiceButton.getBtnValue() == 1);
        }

        // The checkbox is only ever checked here, never cleared.
        if (bottomFragment.isLightVisible()) {
            lightSwitch.setChecked(true);
        }

        if (bottomFragment.isFunctionViewVisible()) {
            speedButton.setBtnValue(1);
        } else {
            speedButton.setBtnValue(0);
        }
    }

    @Override
    public void onPanoramaTouchDown() {
        panoramaView.showIndicatorWithDirection(0);
    }

    @Override
    public void setPage(int type) {
        this.recordSource = type;
    }

    /** The playback page shows card (0) or cloud (1) records; the next record plays from there. */
    @Override
    public void setMode(int index) {
        setPage(index);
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
        btnViewUp.setChecked(isFullScreenLayout);
        alarmViewUpButton.setChecked(isFullScreenLayout);
    }

    // 将高清帧的显示起点换算到 0~8192 的坐标系
    public final PointF getViewPosition(BaseVideoPlayer player) {
        PointF pointF = new PointF(0.0F, 0.0F);
        // When view 0 of the video window is not a GLSurfaceView20, the result stays (0, 0).
        if (player.getVideoWnd().getSurfaceView(0) instanceof GLSurfaceView20) {
            GLSurfaceView20 view = (GLSurfaceView20) player.getVideoWnd().getSurfaceView(0);
            int startOffsetX = view.startX;
            int startOffsetY = view.startY;
            int glSurfaceHeight = view.getMeasuredHeight();
            int highDefinitionWidth = view.bitmapWidth;
            int highDefinitionHeight = view.bitmapHeight;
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
                streamType = presenter.getStreamType();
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

            monitorMontageRing.stopCountdown();

            fullScreenMonitorMontageRing.stopCountdown();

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

        windowPlayers[multiWinLayout.getSelectedId()].setChannelLayout(splitChns);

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
            bottomFragment.showIntercomView(false);
        }

        // The selected window is replayed last, after the layout and channel are already updated.
        windowPlayers[multiWinLayout.getSelectedId()].playInternal(true);
    }

    public final void hideOverlays() {
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        }
        if (alarmMsgCloudTipsLayout.getVisibility() == View.VISIBLE) {
            alarmMsgCloudTipsLayout.setVisibility(View.GONE);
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
        bottomFragment.resetMonitorState();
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
            windowPlayers[multiWinLayout.getSelectedId()].muteAudio();
            windowPlayers[multiWinLayout.getSelectedId()].setSoundMode(1, true);
            videoTypeButton.setBtnValue(0);
            fullScreenVideoTypeButton.setBtnValue(0);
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
        findViewById(com.connect.cofeonline.smart.R.id.alarm_msg_controls_layout).setVisibility(recordSource == 2 ? View.VISIBLE : View.GONE);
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
            fullScreenSpeedButton.setBtnValue(0);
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
                currentPlayer.setVideoSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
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
            currentPlayer.setVideoSize(screenWidth, this.windowHeight);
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
            alarmViewUpButton.setVisibility(View.VISIBLE);
        } else if (btnViewUp.getVisibility() == View.VISIBLE) {
            btnViewUp.setVisibility(View.GONE);
            if (scaleFactor != 1.125 || vrImageView.getVisibility() != View.VISIBLE) {
                alarmViewUpButton.setVisibility(View.GONE);
            }
            setFullScreenLayout(false);
        }
    }

    @Override
    public void onMonitorPageSelected(String from) {
        isPendingRestore = false;

        multiWinLayout.setVisibility(View.VISIBLE);
        monitorLayout.setVisibility(View.GONE);
        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        updateAlarmButtons(false);
        extraPanel.setVisibility(View.GONE);
        playbackSpeedText.setVisibility(View.GONE);
        hideOverlays();
        // The playback player is stopped and released before the live windows are restored.
        if (currentPlayer != null) {
            currentPlayer.stopPlay();
            currentPlayer.stopAndRelease();
        }
        // When the selected window is not in play state 0, it is either restored or its device is
        // reloaded, depending on isPlaybackRequested.
        if (windowPlayers[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            if (isPlaybackRequested) {
                resetMonitorWindows();
            } else {
                ChannelInfoManager.getInstance().loadChannels(this, windowPlayers[multiWinLayout.getSelectedId()].getDevId());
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
    public FrameLayout fishEyeContainer;
    public int pendingSeekTime;
    public LinearLayout playbackControlsLayoutScr;
    public LinearLayout alarmMsgControlsLayoutScr;
    public LinearLayout bottomPanelLayout;
    public CheckBox intelliAlertCheckBox;
    public ImageView fullImage;
    public ButtonCheck switchButton;
    public ButtonCheck fullScreenLightButton;
    public ButtonCheck monitorPtzButton;
    public View contentView;
    public ImageView panoramaPtzImage;
    public ButtonCheck toolButton;
    public AlertDialog dialog2;
    public boolean showSpeedText = false;
    public int currentIndex = 0;
    public boolean autoPlay = true;
    public boolean isFirstShow = true;
    public boolean isLocalFilePlayback = false;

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

                    boolean SupportDoubleLightBoxCamera = abilityManager.checkSupport(devId, chnId, "SupportDoubleLightBoxCamera", true);
                    // Only the first window showing this device and channel gets a light view. A
                    // double-light box camera gets DoubleLightBoxSettingView, and any other camera
                    // gets BulbSettingView.
                    for (RealPlayPresenter player : windowPlayers) {
                        // 支持白光的窗口添加灯泡
                        if (devId.equals(player.getDevId()) && chnId == player.getChannel()) {
                            if (SupportDoubleLightBoxCamera) {
                                player.setBulbView(new DoubleLightBoxSettingView(WbsMonitorActivity.this, player.getDevId()));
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
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);

                            // 设置开关布局
                            intelliAlertCheckBox.setVisibility(View.VISIBLE);
                            intelliAlertCheckBox.setChecked(false);

                            intelliButton.setVisibility(View.VISIBLE);

                            // The alarm popup is created and shown at most once. It cannot be
                            // cancelled and is closed through onStopClick.
                            if (alarmPopup == null) {
                                alarmPopup = new AlarmPopup(WbsMonitorActivity.this);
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

                    if (isSupportCorridorMode(deviceIds[0], chnId)) {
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
                            player.setBulbView(new DoubleLightBoxSettingView(WbsMonitorActivity.this, player.getDevId()));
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
        if (alarmHelper.getPlayerCount() > 0) {
            deviceInfoHelper.clear();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            channelSpinner.setVisibility(View.GONE);
            videoTypeButton.setVisibility(View.VISIBLE);
            fullScreenVideoTypeButton.setVisibility(View.VISIBLE);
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
            lightSwitch.setChecked(false);
            fullScreenLightButton.setBtnValue(0);
        }
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
            fullScreenSpeedButton.setBtnValue(0);
        }

        monitorPtzButton.setBtnValue(0); // 取消遥控器选择
        videoTypeButton.setBtnValue(fullScreenVideoTypeButton.getBtnValue());
        monitorVoiceButton.setBtnValue(fullScreenMonitorVoiceButton.getBtnValue());

        bottomPanelLayout.setVisibility(View.GONE);
        fullScreenTalkButton.setBtnValue(0);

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
                // The panel's function list, rebuilt on the way, marks the window count again.
                updateSplitButtonBg(windowCount);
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
            bottomFragment.stopMonitorPlay();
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
            seekToTime(bottomFragment.getAlarmSelectedPosition());
            fullScreenRequested = false;
        }
    }

    @Override
    public void showPreview(String path) {
        // The indicator path is set only when the path points to an existing file. Other paths are
        // ignored.
        if (FileUtils.isFile(path)) {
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
            bottomFragment.showIntercomView(false);
        }

        if (bottomFragment.isMonitorSplit()) {
            bottomFragment.setMonitorEnabled(false);
        }

        if (bottomFragment.isMonitorPtzShowing()) {
            bottomFragment.setMonitorPlaying(false);
        }

        // 相关按钮还原状态
        monitorVoiceButton.setBtnValue(0);
        fullScreenMonitorVoiceButton.setBtnValue(0);

        if (ptzView.getVisibility() == View.VISIBLE) {
            monitorPtzButton.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        bottomPanelLayout.setVisibility(View.GONE);
        fullScreenTalkButton.setBtnValue(0);

        onFunctionViewChanged();

        switchToWindow(multiWinLayout.getSelectedId());

        refreshChannelInfo(windowId);
        CameraParamExBean lowLux = cameraParamCache.get(windowId);
        if (lowLux != null) {
            starlightButton.setBackgroundResource(lowLux.LowLuxMode == 1 ? R.drawable.starlight_sel : R.drawable.starlight_nor);
        }
        // All players are muted after the switch, so no window keeps audio from before it.
        for (RealPlayPresenter player : windowPlayers) {
            player.muteSound();
        }
        return true;
    }

    @Override
    public void onFileSelected(H264_DVR_FINDINFO info, int type) {
        recordSource = type;
        // Type 0 files and new devices go through a fresh login first, then play. Any other file
        // plays directly in a playing state; otherwise the alarm messages reload using fromPlayback.
        if (type == 0 || DataCenter.getInstance().isNewDevice(this, getScreenDevId())) {
            new DeviceLoader(new DeviceLoader.LoadCallback() {
                @Override
                public void onLoginResult(String devId, boolean success, int code) {
                    // On a failed login nothing is refreshed, and only the loading bar is hidden.
                    if (success) {
                        playRecordFile(info);
                    }
                }

                @Override
                public void setLoading(boolean loading) {
                    if (loading) {
                        WbsMonitorActivity.this.getBarHelper().show();
                    } else {
                        WbsMonitorActivity.this.getBarHelper().dismiss();
                    }
                }

                @Override
                public Context getContext() {
                    return WbsMonitorActivity.this;
                }
            }).reload(getScreenDevId(), true);
        } else {
            if (isPlayingState()) {
                playRecordFile(info);
            } else {
                bottomFragment.updateAlarmMsgTime(!fromPlayback);
            }
        }
    }

    /**
     * Builds the record player for a file of the Playback tab (card or cloud, as recordSource says)
     * and plays it from its start in the live view's window.
     */
    public final void playRecordFile(H264_DVR_FINDINFO info) {
        onFileDownload(info, 0, info.st_0_nChannelN0);
        playMode = 1;
        setTimeRange(toTimeType(info.st_2_startTime), toTimeType(info.st_3_endTime), false, -1, false);
    }

    /** Seconds since 1970 of a search time, as FunSDK.ToTimeType gives them. */
    public static int toTimeType(H264_DVR_TIME t) {
        return FunSDK.ToTimeType(new int[]{t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond});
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

        bottomFragment.resetMonitorState();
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
        // The two video type buttons are reset because that stream was stopped.
        if (windowPlayers[multiWinLayout.getSelectedId()].getVideoType() == 0) {
            windowPlayers[multiWinLayout.getSelectedId()].stopAndClear();
            windowPlayers[multiWinLayout.getSelectedId()].switchStreamTypeAndPlay(1, true);
            videoTypeButton.setBtnValue(0);
            fullScreenVideoTypeButton.setBtnValue(0);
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

        videoTypeButton.setBtnValue(1);
        fullScreenVideoTypeButton.setBtnValue(1);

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
        String isSupportKey = "is_support_panoramicPTZ" + getScreenDevId();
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
        if (abilityManager.checkSupport(devId, chnId, "SupportCameraWhiteLight", true) ||
                abilityManager.checkSupport(devId, chnId, "SupportDoubleLightBoxCamera", true) ||
                abilityManager.isSupported(devId, chnId, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (abilityManager.checkSupport(devId, chnId, "IntellAlertAlarm", true)) {
                bottomFragment.onDevIdChanged(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.onDevIdChanged(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else {
            if (abilityManager.checkSupport(devId, chnId, "IntellAlertAlarm", true)) {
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
            // Record source 2 outside VR view does not resume. An online player that is not idle is
            // stopped, while a local file is played again from its path.
            if (recordSource == 2 && vrImageView.getVisibility() != View.VISIBLE) {
                if (currentPlayer.getPlayState() != 0 && !isLocalFilePlayback) {
                    currentPlayer.stopPlay();
                } else if (isLocalFilePlayback && !StringUtils.isStringNULL(currentPlayer.getUrl())) {
                    playFromPath(currentPlayer.getUrl());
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
                currentPlayer.resumePlay();
            } else if (isLocalFilePlayback && !StringUtils.isStringNULL(currentPlayer.getUrl())) {
                playFromPath(currentPlayer.getUrl());
            } else {
                int seekTime = pendingSeekTime;
                if (seekTime > 0) {
                    seekToProgress(seekTime);
                }
            }
        }
    }

    public void setControlsVisible(boolean isVisible) {
        monitorPtzButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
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
    // 0: normal, 1: opened for playback, 2: opened from an alarm message
    public int playMode;
    public RadioButton firstRadioButton;
    public RadioButton secondRadioButton;
    public String extraText;
    public RadioButton thirdRadioButton;
    public RelativeLayout contentLayout;
    public TextView speedTextView;
    public int[] deviceTypes;
    public AppSettingsChecker settingsChecker;
    public ButtonCheck firstToolButton;
    public ButtonCheck secondToolButton;
    public RelativeLayout.LayoutParams layoutParams;
    public RelativeLayout windowLayout;
    public ButtonCheck thirdToolButton;
    public boolean isToAlarmMsg;
    public ButtonCheck fourthToolButton;
    public CheckBox extendCheckBox;
    public ButtonCheck alarmMsgToPlaybackBtn;
    public ButtonCheck alarmMsgToPlaybackFullBtn;
    public PhotoViewAttacher photoViewAttacher;
    public String recordFileName;
    public String classifyId;
    public String routing;
    public boolean isNewIntent;
    public TextView tipTextView;
    public ViewGroup extendContainer;
    // key: device id + channel, value: whether the main stream is played
    public Map<String, Boolean> mainStreamMap;
    public boolean[] pageFlags;
    public TextView infoTextView;
    public int[] reviewHandles;
    public boolean isMultiChannelEncode;
    public boolean isSwitching;
    public AVEncMultiChannelEncode encodeConfig;
    public PanoramaController panoramaController;
    public MultiChannel multiChannelInfo;
    public boolean isDeviceReady = false;
    public int selectedIndex = 0;
    public String fromActivity = null;
    public int lastSeekTime = -1;
    public Calendar calendar = Calendar.getInstance();
    public boolean isContinuousPlay = false;
    public boolean ignoreEndTime = false;

    /**
     * Returns false only when nothing was attempted: no device id, the selected window cannot
     * play, or a switch to stream 0 is refused in multi-window mode. It returns true in every
     * other case, even when only a config request was sent.
     */
    public final boolean switchStreamType() {
        // On multi-channel-encode devices the device's own encoding resolution is switched between
        // D1 and 720P. This happens only once both the encode config and the channel info are
        // cached. Until then, each call requests one missing piece and changes nothing.
        if (isMultiChannelEncode) {
            // Toggle the encoding resolution between D1 and 720P
            AVEncMultiChannelEncode encode = this.encodeConfig;
            if (encode != null && multiChannelInfo != null) {
                if ("D1".equals(encode.getVideo().getResolution())) {
                    // H.265 gives 7 and any other compression gives 8. The default bit rate is
                    // recomputed from codec, new resolution, quality, GOP and fps, so the stored
                    // rate always matches the resolution being set.
                    int encodeType = "H.265".equals(this.encodeConfig.getVideo().getCompression()) ? 7 : 8;
                    int resolution = ResolutionInfo.GetIndex("720P");
                    int quality = this.encodeConfig.getVideo().getQuality();
                    int gop = this.encodeConfig.getVideo().getGOP();
                    int fps = this.encodeConfig.getVideo().getFPS();
                    GeneralLocationBean location = this.locationBean;
                    // The video format argument is 0 for PAL or when no location is known, and 1
                    // otherwise. The device type comes from the current device record.
                    int bitRate = DevSDK.GetDefaultBitRate(encodeType, resolution, quality, gop, fps,
                            location == null || "PAL".equals(location.VideoFormat) ? 0 : 1,
                            DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurDevId()).st_7_nType);
                    this.encodeConfig.getVideo().setBitRate(bitRate);
                    this.encodeConfig.getVideo().setResolution("720P");
                } else {
                    int encodeType = "H.265".equals(this.encodeConfig.getVideo().getCompression()) ? 7 : 8;
                    int resolution = ResolutionInfo.GetIndex("D1");
                    int quality = this.encodeConfig.getVideo().getQuality();
                    int gop = this.encodeConfig.getVideo().getGOP();
                    int fps = this.encodeConfig.getVideo().getFPS();
                    GeneralLocationBean location = this.locationBean;
                    int bitRate = DevSDK.GetDefaultBitRate(encodeType, resolution, quality, gop, fps,
                            location == null || "PAL".equals(location.VideoFormat) ? 0 : 1,
                            DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurDevId()).st_7_nType);
                    this.encodeConfig.getVideo().setBitRate(bitRate);
                    this.encodeConfig.getVideo().setResolution("D1");
                }
                // The whole modified config is written back with a 5000 ms timeout.
                FunSDK.DevSetConfigByJson(getHandleId(), DataCenter.getInstance().getCurDevId(), "AVEnc.MultiChannelEncode",
                        HandleConfigData.getSendData("AVEnc.MultiChannelEncode", "0x00000002", this.encodeConfig), -1, 5000, 0);
            } else if (encode == null) {
                // The encode config is fetched first. Channel info is only requested on a later
                // call, once the config is present.
                FunSDK.DevGetConfigByJson(getHandleId(), DataCenter.getInstance().getCurDevId(), "AVEnc.MultiChannelEncode", 4096, -1, 5000, 100);
            } else if (multiChannelInfo == null) {
                FunSDK.DevCmdGeneral(getHandleId(), DataCenter.getInstance().getCurDevId(), 1360, "MultiChannel", 4096, 5000, null, 0, 0);
            }
        } else {
            if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[0])) {
                return false;
            }
            // All checks and changes apply to the window currently selected in multiWinLayout.
            if (!windowPlayers[multiWinLayout.getSelectedId()].canPlay()) {
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                return false;
            }
            // Stream 0 is the main stream (see mainStreamMap). In multi-window mode a window on
            // stream 1 may not switch up to it.
            if (!multiWinLayout.isSingleWndMode() && windowPlayers[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                return false;
            }
            // Auto switching is turned off so the player keeps the stream chosen by hand.
            if (windowPlayers[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                windowPlayers[multiWinLayout.getSelectedId()].setAutoSwitch(false);
                windowPlayers[multiWinLayout.getSelectedId()].switchStreamTypeAndPlay(0, true);
            } else {
                windowPlayers[multiWinLayout.getSelectedId()].setAutoSwitch(false);
                windowPlayers[multiWinLayout.getSelectedId()].switchStreamTypeAndPlay(1, true);
            }
            if (mainStreamMap == null) {
                mainStreamMap = new HashMap<>();
            }
            // The map is rebuilt for every window, not just the selected one. Keys join device id
            // and channel with no separator, so "abc" and channel 1 give "abc1".
            for (BaseVideoPlayer player : windowPlayers) {
                mainStreamMap.put(player.getDevId() + player.getChannel(), player.getStreamType() == 0);
            }
            refreshLensControls();
        }
        return true;
    }

    /**
     * Does nothing unless both device ids and channel ids are non-empty. Only the first device and
     * first channel are handed to the fragment.
     */
    public final void initBottomFragment() {
        String[] ids = deviceIds;
        if (ids != null) {
            int[] chnIds = channelIds;
            if (chnIds != null && ids.length != 0 && chnIds.length != 0) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.setCustomAnimations(com.connect.cofeonline.smart.R.anim.quick_left_in,
                        com.connect.cofeonline.smart.R.anim.quick_left_out);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceIds[0]);
                // Makes the first device current in DataCenter. Other methods here read it back
                // through getCurDevId.
                DataCenter.getInstance().setCurDevId(deviceIds[0]);
                Intent intent = getIntent();
                isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
                isToAlarmMsg = intent.getBooleanExtra("isToAlarmMsg", false);
                if (isToPlayBack) {
                    bundle.putBoolean("isToPlayBack", true);
                    bundle.putInt("chnId", intent.getIntExtra("chnId", 0));
                    bundle.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
                    bundle.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
                    playMode = 1;
                }
                // This check runs after the playback check. If both extras are set, playMode ends
                // at 2 and the alarm values overwrite chnId.
                if (isToAlarmMsg) {
                    bundle.putBoolean("isToAlarmMsg", true);
                    bundle.putInt("chnId", intent.getIntExtra("chnId", 0));
                    bundle.putString("alarmTime", intent.getStringExtra("alarmTime"));
                    bundle.putInt("couldState", intent.getIntExtra("cloudState", 0));
                    bundle.putString("event", intent.getStringExtra("event"));
                    bundle.putString("label", intent.getStringExtra("label"));
                    playMode = 2;
                }
                // One fragment instance is reused across calls. Its arguments are replaced with
                // the fresh bundle each time.
                if (bottomFragment == null) {
                    bottomFragment = new WbsMonitorBottomFragment(this, abilityManager);
                }
                bottomFragment.setArguments(bundle);
                bottomFragment.setLandscapeMode(false);
                bottomFragment.setTalkTouchListener(talkTouchListener);
                bottomFragment.setDeviceAndChannel(deviceIds[0], channelIds[0]);
                // The fragment is added only once, found by the MonitorBottomFragment tag. If it
                // is already present but hidden, it is shown again.
                if (supportFragmentManager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
                    transaction.add(com.connect.cofeonline.smart.R.id.fragment_container, bottomFragment,
                            MonitorBottomFragment.class.getName()).commit();
                } else if (bottomFragment.isHidden()) {
                    transaction.show(bottomFragment).commit();
                }
            }
        }
    }

    /**
     * Pushes each window's current GL zoom scale and view position to its player. Windows whose
     * first child is not a GLSurfaceView20 are skipped.
     */
    public final void applyVideoScale() {
        RealPlayPresenter[] players = windowPlayers;
        if (players != null) {
            for (BaseVideoPlayer player : players) {
                if (player != null && player.getVideoWnd().getSurfaceView(0) instanceof GLSurfaceView20) {
                    GLSurfaceView20 view = (GLSurfaceView20) player.getVideoWnd().getSurfaceView(0);
                    PointF curPos = getViewPosition(player);
                    DebugLog.logDebug("lmytest", "onDragView scale:" + view.scale);
                    player.setVideoScale(view.scale, curPos.x, curPos.y);
                }
            }
        }
    }

    /**
     * Recording needs the selected window to be playing (state 0). Remote-record devices toggle
     * recording on the device. Otherwise local recording starts or stops, and onRecordStopped
     * follows stopRecord.
     */
    public final boolean toggleRecording() {
        if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[0])) {
            return false;
        }
        if (windowPlayers[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (windowPlayers[multiWinLayout.getSelectedId()].isRemoteRecord()) {
            if (windowPlayers[multiWinLayout.getSelectedId()].isRecording()) {
                windowPlayers[multiWinLayout.getSelectedId()].setRecording(false);
            } else {
                windowPlayers[multiWinLayout.getSelectedId()].setRecording(true);
            }
            return true;
        }
        if (windowPlayers[multiWinLayout.getSelectedId()].isRecording()) {
            windowPlayers[multiWinLayout.getSelectedId()].stopRecord();
            windowPlayers[multiWinLayout.getSelectedId()].setRecording(false);
        } else {
            windowPlayers[multiWinLayout.getSelectedId()].startRecord(MyApplication.getMediaSubDir(windowPlayers[multiWinLayout.getSelectedId()].getDevId()));
        }
        return true;
    }

    /**
     * A count above 1 comes from the device. Otherwise the cached per-device count is used, and a
     * missing entry gives 0 and empty arrays. Every slot holds the same serial number, with
     * channel ids 0 to n-1.
     */
    public final void fillDeviceChannels(SDBDeviceInfo sdbDeviceInfo) {
        int channelCount;
        if (sdbDeviceInfo.getChnCount() > 1) {
            channelCount = sdbDeviceInfo.getChnCount();
        } else {
            channelCount = PreferenceHelper.getInstance(this).getInt("device_chn_count" + deviceIds[0], 0);
        }

        deviceIds = new String[channelCount];
        channelIds = new int[channelCount];
        deviceTypes = new int[channelCount];
        channelStates = new int[channelCount];
        for (int i = 0; i < channelCount; i++) {
            deviceIds[i] = sdbDeviceInfo.getSN();
            channelIds[i] = i;
            deviceTypes[i] = sdbDeviceInfo.st_7_nType;
            ChannelInfoManager instance = ChannelInfoManager.getInstance();
            channelStates[i] = instance.getChannelStatus(sdbDeviceInfo.getSN(), i);
            // A status of 0 is replaced by the manager's default state for that channel.
            if (channelStates[i] == 0) {
                channelStates[i] = instance.getDefaultChannelState(sdbDeviceInfo.getSN(), i);
            }
        }
    }

    /**
     * Sends one event per window whose error play type is not -1. Missing software or hardware
     * info is sent as the text "null". Exceptions are swallowed so reporting never disturbs the
     * caller.
     */
    public final void reportPlayErrors() {
        try {
            for (RealPlayPresenter presenter : windowPlayers) {
                int playType = presenter.getErrorPlayType();
                String devId = presenter.getDevId();
                if (playType != -1) {
                    String softInfo = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("device_software" + devId, null);
                    String hardwareInfo = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("device_hardware" + devId, null);
                    new EventTracker(AppEvent.PAGE_WBSMONITOR_ERROR_INFO).put("playType", "" + playType).put("softInfo", "" + softInfo)
                            .put("hardwareInfo", "" + hardwareInfo).put("devId", devId).send();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBottomStateChanged(boolean enable) {
        WbsMonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.setBottomState(enable);
        }
    }

    /**
     * The alarm-to-playback buttons replace the four tool buttons only when all of these hold:
     * show is true, a play presenter exists, alarm linkage is supported, the support value is not
     * 1, and the device is online. The channel is -1 when the fragment has no presenter.
     */
    public final void updateAlarmButtons(boolean show) {
        SysDevAbilityInfoBean bean = DeviceCapabilityManager.getInstance().getDeviceAbility(this, getCurrentDevId());
        int supportValue;
        if (bean != null && bean.getConfigSupports() != null) {
            WbsMonitorBottomFragment fragment = bottomFragment;
            int channel = fragment != null && fragment.getPlayPresenter() != null ? bottomFragment.getAlarmChannel() : -1;
            supportValue = DeviceCapabilityManager.getInstance().getVidStatusAt(bean.getConfigSupports(), channel);
        } else {
            supportValue = 0;
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getCurrentDevId());
        if (show && bottomFragment.getPlayPresenter() != null && DataCenter.getInstance().isAlarmLinkageSupported(getCurrentDevId())
                && supportValue != 1 && info.isOnline) {
            alarmMsgToPlaybackBtn.setVisibility(View.VISIBLE);
            alarmMsgToPlaybackFullBtn.setVisibility(View.VISIBLE);
            firstToolButton.setVisibility(View.GONE);
            thirdToolButton.setVisibility(View.GONE);
            secondToolButton.setVisibility(View.GONE);
            fourthToolButton.setVisibility(View.GONE);
            // The bubble tip appears until the per-device preference flag is set, and never in
            // full screen.
            if (!PreferenceHelper.getInstance(this).getBoolean("alarm_show_tips" + getCurrentDevId(), false) && !isFullScreen) {
                showBubbleTip();
                bubbleShown = true;
            } else {
                findViewById(com.connect.cofeonline.smart.R.id.ll_bubble).setVisibility(View.GONE);
            }
        } else {
            alarmMsgToPlaybackBtn.setVisibility(View.GONE);
            alarmMsgToPlaybackFullBtn.setVisibility(View.GONE);
            thirdToolButton.setVisibility(View.VISIBLE);
            secondToolButton.setVisibility(View.VISIBLE);
            fourthToolButton.setVisibility(View.VISIBLE);
            firstToolButton.setVisibility(View.VISIBLE);
            findViewById(com.connect.cofeonline.smart.R.id.ll_bubble).setVisibility(View.GONE);
        }
    }

    public final void initExtendFunction(RealPlayPresenter presenter) {
        if (presenter.getBulbView() == null) {
            presenter.setBulbView(new BulbSettingView(this, presenter.getDevId()));
        }
        selectWindow(multiWinLayout.getSelectedId());
    }

    /**
     * time is seconds after midnight of the calendar's day, and Calendar.MONTH is zero-based,
     * hence +1. The end argument is that midnight converted by ToTimeType plus time. For example,
     * time 3600 gives midnight plus 3600, one hour into the day.
     */
    public final void playRecordAt(int time) {
        playAtTime(time, FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + time, false);
    }

    @Override
    public void setTimeRange(int startTime, int endTime, boolean continuousPlay, int recordIndex, boolean withEndTime) {
        ignoreEndTime = false;
        setLandscape(true);
        hideOverlays();
        DebugLog.logDebug("tag1", "startTime = " + startTime + " endTime = " + endTime);
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            resetWindows();
        }
        isContinuousPlay = continuousPlay;
        BasePlaybackPlayer player = currentPlayer;
        if (player == null) {
            bottomFragment.showPlaybackView(playMode == 2);
        } else if (player instanceof RecordPlayer && (playMode == 2 || playMode == 1)) {
            bottomFragment.showPlaybackView(playMode == 2);
        } else if (player instanceof CloudPlaybackPresenter) {
            PlaybackChannel.RecordLength recordLength = player.getRecordLength();
            boolean isShortRecord = recordLength != null && recordLength == PlaybackChannel.RecordLength.RECORD_LEN_SHORT;
            // For a cloud player the playback view is skipped in two cases: mode 1 with a record
            // that is not short, and mode 2 with a short record.
            if ((playMode != 1 || isShortRecord) && (playMode != 2 || !isShortRecord)) {
                bottomFragment.showPlaybackView(playMode == 2);
            }
        }
        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        updateAlarmButtons(false);
        showPlaybackLayout();
        if (currentPlayer == null) {
            return;
        }
        // A short record that is still playing is stopped before the new range starts.
        if (currentPlayer.getPlayState() == 0 && currentPlayer.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_SHORT) {
            currentPlayer.stopPlay();
        }
        if (recordIndex >= 0) {
            currentPlayer.setRecordIndex(recordIndex);
        }
        refreshCloudWebPermission();
        // Mode 0 honours withEndTime, and mode 1 first sets the file name and never passes an end
        // time. Any other mode casts the player to CloudPlaybackPresenter.
        int mode = playMode;
        if (mode == 0) {
            playAtTime(startTime, endTime, withEndTime);
        } else if (mode == 1) {
            currentPlayer.setRecordFileName(recordFileName);
            playAtTime(startTime, endTime, false);
        } else {
            ((CloudPlaybackPresenter) currentPlayer).seekAndPlay(startTime, endTime);
        }
        // The saved speed level is reapplied, except in alarm mode where the speed label is
        // hidden.
        if (playMode != 2) {
            setSpeedLevel(currentSpeedLevel);
        } else {
            speedTextView.setVisibility(View.GONE);
        }
        WbsMonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.setPlayMode(playMode);
        }
    }

    public final void markInitDone() {
        if (!initDone) {
            initDone = true;
        }
    }

    /**
     * Finishes the activity when the intent has no device ids, or when channel ids are missing and
     * the device is unknown. With no channel ids, fillDeviceChannels replaces all four arrays from
     * the device record.
     */
    public final void initData() {
        screenHeight = AppUtils.getScreenHeight(this);
        screenWidth = AppUtils.getScreenWidth(this);
        deviceIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devChnIds");
        deviceTypes = getIntent().getIntArrayExtra("devTypes");
        channelStates = getIntent().getIntArrayExtra("devChnStates");
        classifyId = getIntent().getStringExtra("classifyId");
        routing = getIntent().getStringExtra("routing");
        isNewIntent = getIntent().getBooleanExtra("onNewIntent", false);
        selectedChnId = getIntent().getIntExtra("chnId", 0);
        if (deviceIds != null && deviceIds.length != 0) {
            if (channelIds == null) {
                SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(deviceIds[0]);
                if (sdbDeviceInfo == null) {
                    finish();
                    return;
                }
                fillDeviceChannels(sdbDeviceInfo);
            }

            // A negative chnId restores the window last selected for this device.
            if (selectedChnId < 0) {
                selectedChnId = PreferenceHelper.getInstance(this).getInt("CUR_SELECTED_WND_ID" + deviceIds[0], 0);
            }
            channelEnabledFlags = new boolean[channelIds.length];
            for (int i = 0; i < channelStates.length; i++) {
                // Any channel state other than 8 starts selected.
                if (channelStates[i] != 8) {
                    channelSelectedMap.put(deviceIds[0] + channelIds[i], Boolean.TRUE);
                } else {
                    channelSelectedMap.put(deviceIds[0] + channelIds[i], Boolean.FALSE);
                }
            }

            // one flag per page of four channels
            int pageCount = channelIds.length / 4;
            // Pages round up: 8 channels give 2 pages, 9 give 3.
            if (channelIds.length % 4 == 0) {
                pageFlags = new boolean[pageCount];
            } else {
                pageCount++;
                pageFlags = new boolean[pageCount];
            }
            // The arrays must be final before they are published to DataCenter and before the
            // managers and windows are built.
            DataCenter.getInstance().setArrays(deviceIds, deviceTypes);
            fromActivity = getIntent().getStringExtra("fromActivity");
            reviewHandles = getIntent().getIntArrayExtra("reviewHandles");

            configData = new HandleConfigData<>();
            panoramaController = new PanoramaController(this, this);
            orientationHelper = OrientationHelper.getInstance();
            settingsChecker = new AppSettingsChecker(this);
            playerManager = new PlayerManager(this);
            alarmHelper = playerManager;
            abilityManager = AbilityManager.getInstance();
            abilityManager.addListener(this);
            deviceLoader = new DeviceLoader(this);
            computeScreenSizes();
            loadUserInfo();
            initWindows();
            return;
        }
        finish();
    }

    /**
     * The end time is in seconds. Multiplying by 1000L keeps the product in long; an int would
     * overflow for any value above 2,147,483 seconds.
     */
    public void playAtTime(int startTime, int endTime, boolean withEndTime) {
        bubbleSeekBar.setVisibility(View.VISIBLE);
        lastSeekTime = -1;
        SDK_SYSTEM_TIME time = new SDK_SYSTEM_TIME();
        Date date = new Date();
        date.setTime(endTime * 1000L);
        time.setDate(date);
        // ignoreEndTime wins over withEndTime and plays with an end of 0 and no time struct.
        if (ignoreEndTime) {
            currentPlayer.playRecord(startTime, 0, null);
        } else if (withEndTime) {
            currentPlayer.playRecord(startTime, endTime, time);
        } else {
            currentPlayer.playRecord(startTime, endTime, null);
        }
    }

    @Override
    public void setLightViewShown(ViewGroup group, boolean show) {
        extendCheckBox.setChecked(show);
        if (group != null && show) {
            if (windowPlayers[multiWinLayout.getSelectedId()].getBulbView() != null) {
                windowPlayers[multiWinLayout.getSelectedId()].getBulbView().setCallback(this);
                windowPlayers[multiWinLayout.getSelectedId()].getBulbView().setListener(this);
                windowPlayers[multiWinLayout.getSelectedId()].getBulbView().attachToAt(group, null,
                        windowPlayers[multiWinLayout.getSelectedId()].getChannel());
                windowPlayers[multiWinLayout.getSelectedId()].getBulbView().setChanged(false);
            } else {
                Log.d(TAG, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u62d3\u5c55\u529f\u80fd");
            }
        }
    }

    @Override
    public void showNumberPicker(int min, int max, boolean enable) {
        // The dialog is shown only if not already added, so repeated requests do not stack. Range
        // data is set after show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setInitialSelection(min, max, enable);
        }
    }

    @Override
    public void onNumberPicked(int first, int second, boolean enable) {
        windowPlayers[multiWinLayout.getSelectedId()].getBulbView().handleResult(first, second, enable);
        numberPickDialog.dismiss();
    }

    public void onChannelSwitched(int channel) {
        bottomFragment.switchChannel(channel);
        updateTitleChannel(channel);
    }

    /**
     * Returns false for an empty device id or when no ability manager exists. Unknown abilities
     * default to false.
     */
    public final boolean isSupportCorridorMode(String devId, int channel) {
        if (!TextUtils.isEmpty(devId)) {
            AbilityManager manager = abilityManager;
            if (manager != null) {
                return manager.checkSupport(devId, channel, "OtherFunction/SupportCorridorMode", false);
            }
        }
        return false;
    }

    public final void initPtzHelper() {
        deviceStateManager = new DeviceStateManager();
        deviceStateManager.setStateCallback(deviceStateListener);
        deviceStateManager.init(deviceIds[0]);
    }

    /**
     * The previous attacher is cleaned up first, so old listeners do not stay on the image view.
     */
    public final void initPhotoViewLsn() {
        if (photoViewAttacher != null) {
            photoViewAttacher.cleanup();
        }
        photoViewAttacher = new PhotoViewAttacher(vrImageView.getGeneralImageView());
        photoViewAttacher.setOnViewTapListener(this::onViewTap);
        photoViewAttacher.setOnPhotoTapListener(this::onPhotoTap);
        photoViewAttacher.getImageView().setOnClickListener(this::onImageClick);
    }

    @Override
    public boolean isPlaying() {
        if (windowPlayers != null) {
            int selectedId = multiWinLayout.getSelectedId();
            // Guards against a selected id beyond the number of players.
            if (selectedId < windowPlayers.length && windowPlayers[multiWinLayout.getSelectedId()].getPlayState() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dismissProgress() {
        LoadingDialog.getInstance(this).dismiss();
    }

    /** DeviceLoader's loading state: the loading dialog shows while a device loads. */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showProgress();
        } else {
            dismissProgress();
        }
    }
    public boolean systemInfoHandled;
    public String playDevId;
    public LinearLayout verticalToolbar;
    public RelativeLayout playLayout;
    public ButtonCheck qualityButton;
    public Button starlightButton;
    public ButtonCheck fullAudioButton;
    public ButtonCheck fullQualityButton;
    public ButtonCheck gSensorButton;
    public TextView flowText;
    public boolean encodeInitPending;
    public int windowWidth = 0;
    public int playbackChannel = 0;
    public int playbackType = 0;
    public int playbackPosition = 0;

    /**
     * The tip is shown only while MainActivity is alive and this screen is not full screen. A
     * stored subscribe status of exactly 2 sets the flag; a missing key reads as 0.
     */
    public final void checkSubscribeStatus() {
        Activity activity = MyApplication.getInstance().getActivity(MainActivity.class);
        if (activity != null && activity instanceof MainActivity && !isFullScreen) {
            MainActivity mainActivity = (MainActivity) activity;
            int subscribeStatus = PreferenceHelper.get(this).getInt("device_subscribe_status_" + getCurrentDevId(), 0);
            SubscribeTipHelper.INSTANCE.showSubscribeTip(this, mainActivity.getMainContainer(), getCurrentDevId(),
                    subscribeStatus == 2);
        }
    }

    public final void initMediaManager() {
        alarmManager = ChannelInfoManager.getInstance();
        // The listener is added before loading so that a result delivered during loadChannels is
        // not missed. Only the first device's channels are loaded.
        alarmManager.addListener(channelStateListener);
        alarmManager.loadChannels(this, deviceIds[0]);
    }

    /**
     * The orientation helper is enabled only in full screen; otherwise nothing changes.
     */
    public final void refreshFishEyeLayout() {
        if (isFullScreen) {
            orientationHelper.enable(this, true);
        }
    }

    public final void setupPtzDirectionButtons() {
        // Horizontal-only support takes precedence over vertical-only. When neither is supported,
        // the PTZ view keeps its current images.
        if (abilityManager.isSupported(getScreenDevId(),
                getCurrentChannel(), "OtherFunction/SupportPTZDirectionHorizontalControl")) {
            ptzView.setOnlyHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            // Up and down reuse the left and right images so a horizontal-only control always
            // shows a horizontal highlight.
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (abilityManager.isSupported(getScreenDevId(), getCurrentChannel(),
                "OtherFunction/SupportPTZDirectionVerticalControl")) {
            ptzView.setOnlyVertically(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        }
    }

    public final void initFishEyeView() {
        deviceInfoHelper = DeviceManager.getInstance().createManager((ViewGroup) findViewById(R.id.fl_extra_surface));
        deviceInfoHelper.setDevId(deviceIds[0]);
        deviceInfoHelper.setMode(1);
        // Only type 1 frames carry a MultiLensParam. The spinner update is posted to the main
        // looper because the frame callback is not guaranteed to run on the UI thread.
        deviceInfoHelper.setFrameListener((info, fishEyeFrame) -> {
            if (info.mode == 1) {
                MultiLensParam multiLensParam = (MultiLensParam) fishEyeFrame;
                byte sensorExtra = multiLensParam.st_2_sensorExtra;
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        getChannelSpinner(WbsMonitorActivity.this).setValue((int)sensorExtra);
                    }

                });
            }
        });
        // Touches on the extra surface are deliberately ignored; all three callbacks do nothing.
        deviceInfoHelper.setTouchCallback(new TouchCallback() {
            @Override
            public void onToggle(boolean showing, boolean send) {
            }

            @Override
            public void onScrollBy(float distanceX, float distanceY) {

            }

            @Override
            public void onTouchAt(float x, float y, View view, MotionEvent event) {

            }
        });
    }

    public final void enterFullScreen() {
        // The windowed size is captured only on the first entry, so calling this again while
        // already full screen does not overwrite it with the full-screen size.
        if (!isFullScreen) {
            windowHeight = multiWinLayout.getHeight();
            windowWidth = multiWinLayout.getWidth();
        }
        int padding = 0;
        findViewById(android.R.id.content).setPadding(padding, padding, padding, padding);

        isFullScreen = true;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(frameParams);

        if(isPlaybackMode) {
            if(vrImageView.getVisibility() == View.VISIBLE){
                //VR设备
                animHelper.addViewWithAnimations(playbackControlsLayoutScr,
                        R.anim.bottom_in, R.anim.bottom_out);
            } else {
                // In playback, dragDirection 0 or 1 animates the vertical toolbar. A value of 2
                // animates the playback controls only when the VR view is GONE, and any other
                // value animates the bottom toolbar.
                if(dragDirection == 0 || dragDirection == 1){
                    animHelper.addViewWithAnimations(verticalToolbar,
                            R.anim.bottom_in, R.anim.bottom_out);
                }else if(dragDirection != 2){
                    animHelper.addViewWithAnimations(bottomToolbar,
                            R.anim.bottom_in, R.anim.bottom_out);
                } else{
                    if(vrImageView.getVisibility() ==  View.GONE){
                        animHelper.addViewWithAnimations(playbackControlsLayoutScr,
                                R.anim.bottom_in, R.anim.bottom_out);
                    }
                }

            }
        } else {
            // In live view, a VR view that is INVISIBLE (neither VISIBLE nor GONE) adds no bottom
            // panel.
            if(vrImageView.getVisibility() == View.VISIBLE){
                animHelper.addViewWithAnimations(playbackControlsLayoutScr,
                        R.anim.bottom_in, R.anim.bottom_out);
            }else if(vrImageView.getVisibility() == View.GONE){
                animHelper.addViewWithAnimations(bottomToolbar,
                        R.anim.bottom_in, R.anim.bottom_out);
            }

        }
        animHelper.addViewWithAnimations(bottomTitleBar,
                R.anim.top_in, R.anim.top_out);
        animHelper.removeView(titleBar);
        findViewById(R.id.ll_function).setVisibility(View.GONE);

        titleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        bottomControlsLayout.setVisibility(View.GONE);
        animHelper.addViewWithAnimations(leftPanelLayout,
                R.anim.push_left_in, R.anim.push_left_out);

        fullImage.setVisibility(View.GONE);
        animHelper.showAll();
        // The full-screen audio and quality buttons copy the windowed values so both show the same
        // state.
        fullAudioButton.setBtnValue(fullScreenSpeedButton.getBtnValue());
        fullQualityButton.setBtnValue(qualityButton.getBtnValue());

        // fullscreenParams is changed in place, so any view already using this object is resized
        // as well.
        RelativeLayout.LayoutParams layoutParams = fullscreenParams;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //通过本地配置获取重力感应的开关状态：On or Off
        gSensorButton.setBtnValue(PreferenceHelper.get(this).getInt("gsensor_switch", 0));
        if(vrImageView.getVisibility() == View.VISIBLE){
            updateAlarmButtons(true);
        } else {
            updateAlarmButtons(false);
        }

        if(isPlaybackMode){
            updateWindowScale();
        }else {
            // Live view resets each window to scale 1 with zero offset before the layouts are
            // recomputed.
            for (RealPlayPresenter item : windowPlayers) {
                item.setVideoScale(1F, 0F, 0F);
            }
            updateWindowLayouts();
        }
        // Sensors are registered only when the stored g-sensor switch is 1; the default is 0
        // (off).
        if(PreferenceHelper.get(getApplicationContext()).getInt("gsensor_switch", 0) == 1){
            for (RealPlayPresenter item : windowPlayers) {
                item.registerSensor();
            }
        }

        if(vrImageView.getVisibility() == View.VISIBLE){
            lowLuxButton.setVisibility(View.GONE);
        } else {
            lowLuxButton.setVisibility(View.VISIBLE);
        }
        resetFullScreenLayout();
        bottomFragment.resetMonitorState();
        bottomFragment.hideFunctionView();
        setViewVisibility(R.id.ll_split_fun, View.GONE);
        if(horizontalZoomBar.getVisibility() == View.VISIBLE) {
            horizontalZoomBar.setVisibility(View.GONE);
            verticalZoomBar.setVisibility(View.VISIBLE);
        }
        // In playback, both zoom bars are hidden and the horizontal zoom seek bar is swapped for
        // the vertical focus bar. Live view hides those two seek bars and keeps the vertical zoom
        // bar.
        if(isPlaybackMode){
            if(zoomSeekBar.getVisibility() == View.VISIBLE) {
                zoomSeekBar.setVisibility(View.GONE);
                focusSeekBar.setVisibility(View.VISIBLE);
            }
            horizontalZoomBar.setVisibility(View.GONE);
            verticalZoomBar.setVisibility(View.GONE);
        }else {
            if(horizontalZoomBar.getVisibility() == View.VISIBLE) {
                horizontalZoomBar.setVisibility(View.GONE);
                verticalZoomBar.setVisibility(View.VISIBLE);
            }
            zoomSeekBar.setVisibility(View.GONE);
            focusSeekBar.setVisibility(View.GONE);
        }
        if(bottomFragment != null) {
            bottomFragment.refreshAlarmMsgPage();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every failure (negative arg1) is handled here and returns early, so the switch below
        // only ever sees results with arg1 >= 0.
        if (msg.arg1 < 0) {
            getBarHelper().dismiss();
            // A failed record search still seeks to playbackPosition, just as a successful one
            // does.
            if (msg.what == 5101) {
                if (bottomFragment != null) {
                    bottomFragment.seekPlayback(playbackPosition);
                }
                return 0;
            }

            // Failures of 5128 are reported and tracked unless the code is -11301 or -11318. Those
            // two fall through to the checks below, which only act on 5129 and 5131, so they end
            // silently.
            if (msg.what == 5128){
                if(msg.arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && msg.arg1 != -11318){
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1,
                            msgContent.str, windowCount == 1);
                    new EventTracker(AppEvent.OtherFail)
                            .param("request_id_str", "" + msg.what)
                            .param("error_code_str", "" + msg.arg1)
                            .param("error_message", msgContent.str).send();
                    return 0;
                }
            }
            if (msg.what == 5129) {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 5131) {
                // A failed split request still applies the split layout and clears autoPlay and
                // bubbleShown, the same state a successful 5131 leaves.
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    applySplitLayout();
                    if(autoPlay){
                        autoPlay = false;
                    }
                    bubbleShown = false;
                }else if(msgContent.str.equals("MultiChannel")
                        && multiChannelInfo == null){
                    FunSDK.DevCmdGeneral(initFunSdkId(), DataCenter.getInstance().getCurrentDeviceSn(),
                            1360, "MultiChannel", 4096, 5000, null, 0, 0);
                }
            }
            return 0;
        }

        // Both values are read for every successful result. closerDevId is always the first
        // device, and viewId is the channel of the currently selected window.
        String closerDevId = deviceIds[0];
        int viewId = channelStates[multiWinLayout.getSelectedId()];
        switch (msg.what) {
            case 5101: {
                if (bottomFragment != null) {
                    bottomFragment.seekPlayback(playbackPosition);
                }
                if (msg.arg1 >= 0) {
                    new ArrayList<>();
                    int fileCount = msg.arg1;
                    // Every slot gets an instance before fillAll so the raw pData has objects to
                    // be copied into. arg1 is the file count here.
                    H264_DVR_FILE_DATA[] datas = new H264_DVR_FILE_DATA[fileCount];
                    for (int i = 0; i < fileCount; i++) {
                        datas[i] = new H264_DVR_FILE_DATA();
                    }
                    BytesUtils.fillAll(datas, msgContent.pData);
                    for (int i = 0; i < fileCount; i++) {
                        DebugLog.logDebug("devlog", datas[i].toString());
                    }
                    // Playback starts only when the search found at least one file. The selected
                    // index is -1 when there is no bottom fragment.
                    if (fileCount > 0) {
                        int selectedIndex = bottomFragment != null ? bottomFragment.getSelectedIndex() : -1;
                        setTimeRange(playbackChannel, playbackType, false, selectedIndex, false);
                    }
                }
                break;
            }
            case 5109:
                // Only arg3 == 4 results are parsed. The device type is stored per device under
                // "dev_type_config_<devId>", and parse errors are swallowed.
                if (msgContent.arg3 == 4 && msg.arg1 >= 0) {
                    try {
                        H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
                        BytesUtils.fill(info, msgContent.pData);
                        DebugLog.logErrorMessage("tag1", "info = " + info.st_16_deviceTye);
                        PreferenceHelper.get(this).putInt("dev_type_config_" + getCurrentDevId(), info.st_16_deviceTye);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5125:
                // The upgrade result is handled at most once for the life of this activity.
                if (!systemInfoHandled) {
                    systemInfoHandled = true;
                    UpgradeManager.getInstance().handleUpgradeMessage(this, msg, msgContent);
                }
                break;
            case 5131:
                if("FishEyePlatform".equals(msgContent.str)){
                    if (msgContent.pData != null) {
                        try {
                            String jsonData = BytesUtils.toStr(msgContent.pData);
                            HandleConfigData<FishEyePlatformBean> fishEyePlatformBeanHandleConfigData = new HandleConfigData<>();
                            // fishEyeConfig is assigned inside the condition, so it holds the most
                            // recently parsed config even when no window matches.
                            if (fishEyePlatformBeanHandleConfigData.getDataObj(jsonData, FishEyePlatformBean.class)
                                    && (fishEyeConfig = fishEyePlatformBeanHandleConfigData.getObj()) != null) {
                                for (RealPlayPresenter item : windowPlayers) {
                                    // The reply is matched to a window by comparing seq with that
                                    // window's play handle. LedAbility is saved per device as 1 or
                                    // -1, and only a value of 1 attaches the player listener.
                                    if(msgContent.seq == item.getPlayHandleValue()){
                                        if(fishEyeConfig.LedAbility == 1){
                                            PreferenceHelper.get(getApplication()).putInt(item.getDevId()+ "_LedAbility", 1);
                                            initPlayerListener(item);
                                        }else {
                                            PreferenceHelper.get(getApplication()).putInt(item.getDevId() + "_LedAbility", -1);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if(msgContent.str.equals("OPMultiChannelSplit")){
                    showSplitLayout();
                    // The encode config is requested only until one has been cached.
                    if(encodeConfig == null) {
                        FunSDK.DevGetConfigByJson(initFunSdkId(), closerDevId,
                                "AVEnc.MultiChannelEncode", 4096, -1, 5000, 100);
                    }
                    // The first split result after start-up only clears autoPlay. Later results
                    // hide the loading indicator instead.
                    if(autoPlay){
                        autoPlay = false;
                    }else {
                        setLoading(false);
                    }
                    bubbleShown = false;
                }else if(msgContent.str.equals("MultiChannel")){
                    setLoading(false);
                    String jsonData = BytesUtils.toStr(msgContent.pData);
                    HandleConfigData<MultiChannel> configData = new HandleConfigData<>();
                    if(configData.getDataObj(jsonData, MultiChannel.class)) {
                        multiChannelInfo = configData.getObj();
                    }
                }
                break;
            case 5128:
                // handleSystemInfo runs for every 5128 result, before and regardless of which
                // config name it carries.
                UpgradeManager.getInstance().handleSystemInfo(configData, msgContent);
                if("Camera.ParamEx".equals(msgContent.str)){
                    byte[] data = msgContent.pData;
                    if(data != null && configData.getDataObj(BytesUtils.toStr(data), CameraParamExBean.class)) {
                        final Object obj = configData.getObj();
                        // Camera.ParamEx can arrive either as a list or as a single object. For a
                        // list, the first element is used, then cached under the request seq.
                        CameraParamExBean cameraParamExBean = obj instanceof ArrayList ?
                                ((ArrayList<CameraParamExBean>) obj).get(0) : (CameraParamExBean) obj;
                        cameraParamCache.put(msgContent.seq, cameraParamExBean);

                        if(cameraParamExBean != null && msgContent.seq == multiWinLayout.getSelectedId()){
                            // For the selected window's channel, LowLuxMode 1 selects the starlight
                            // button; any other value shows it unselected.
                            if(cameraParamExBean.LowLuxMode == 1){
                                starlightButton.setBackgroundResource(R.drawable.starlight_sel);
                            }else {
                                starlightButton.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }

                        if(isSupportCorridorMode(deviceIds[0], msgContent.seq)){
                            updateWindowLayouts();
                        }
                    }
                }else if("Consumer.IsDoorLockAdded".equals(msgContent.str)){
                    getBarHelper().dismiss();
                    byte[] data = msgContent.pData;
                    if(data != null && configData.getDataObj(BytesUtils.toStr(data), DoorLockAdded.class)) {
                        DoorLockAdded lockAdded = (DoorLockAdded) configData.getObj();
                        // The door-lock state is keyed by the first device id, and the page is
                        // toggled for the selected window's channel.
                        doorLockMap.put(closerDevId, lockAdded);
                        toggleDoorLockPage(closerDevId, viewId, lockAdded.ADD);
                    }
                }else if("General.AppBindFlag".equals(msgContent.str)){
                    if (msgContent.pData != null) {
                        String jsonData = BytesUtils.toStr(msgContent.pData);
                        HandleConfigData<DevAppBindFlagBean> configData = new HandleConfigData<>();
                        if(configData.getDataObj(jsonData, DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bindFlagBean = configData.getObj();
                            // The flag is written back only while the device reports itself
                            // unbound, so once it is bound no further writes are sent.
                            if(bindFlagBean != null && !bindFlagBean.isBeBinded() ){
                                bindFlagBean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(initFunSdkId(), closerDevId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlagBean), -1, 8000, 0);
                            }
                        }
                    }
                }else if("Alarm.IntellAlertAlarm".equals(msgContent.str)){
                    String jsonData = BytesUtils.toStr(msgContent.pData);
                    HandleConfigData<IntelliAlertAlarmBean> alertAlarmBeanHandleConfigData = new HandleConfigData<>();
                    if(alertAlarmBeanHandleConfigData.getDataObj(jsonData, IntelliAlertAlarmBean.class)) {
                        intelliAlertBean = alertAlarmBeanHandleConfigData.getObj();
                    }
                }else if(msgContent.str.equals("AVEnc.MultiChannelEncode")){
                    String jsonData = BytesUtils.toStr(msgContent.pData);
                    HandleConfigData<AVEncMultiChannelEncode> configData = new HandleConfigData<>();
                    if(configData.getDataObj(jsonData, AVEncMultiChannelEncode.class)) {
                        encodeConfig =  configData.getObj();
                        // Only a "720P" resolution maps to quality value 1; anything else maps to
                        // 0. The windowed and full-screen buttons are kept in step.
                        if("720P".equals(encodeConfig.getVideo().getResolution())){
                            qualityButton.setBtnValue(1);
                            fullQualityButton.setBtnValue(1);
                        }else {
                            qualityButton.setBtnValue(0);
                            fullQualityButton.setBtnValue(0);
                        }

                        // MultiChannel and General.Location are fetched only while no MultiChannel
                        // info has been cached yet.
                        if(multiChannelInfo == null) {
                            FunSDK.DevCmdGeneral(initFunSdkId(), DataCenter.getInstance().getCurrentDeviceSn(),
                                    1360, "MultiChannel", 4096, 5000, null, 0, 0);

                            FunSDK.DevGetConfigByJson(initFunSdkId(), DataCenter.getInstance().getCurrentDeviceSn(),
                                    "General.Location", 4096, -1, 20000, 0);
                        }

                        // A quality switch or play that was deferred until the encode config
                        // arrived runs once here, then the flag is cleared.
                        if(encodeInitPending){
                            switchQualityOrPlay();
                            encodeInitPending = false;
                        }
                    }
                }else if(msgContent.str.equals("General.Location")){
                    String jsonData = BytesUtils.toStr(msgContent.pData);
                    HandleConfigData<GeneralLocationBean> configData = new HandleConfigData<>();
                    if(configData.getDataObj(jsonData, GeneralLocationBean.class)) {
                        locationBean =  configData.getObj();
                    }
                }else if(msgContent.str.equals("StorageInfo")){
                    final String jsonData = BytesUtils.toStr(msgContent.pData);
                    HandleConfigData<List<StorageInfoBean>> configData = new HandleConfigData<>();
                    if(configData.getDataObj(jsonData, StorageInfoBean.class)) {
                        final List<StorageInfoBean> infoBeanList = configData.getObj();
                        if(infoBeanList != null){
                            showStorageInfo(infoBeanList);
                        }
                    }
                }
                break;
            case 5129:
                getBarHelper().dismiss();
                if(msgContent.str.equals("AVEnc.MultiChannelEncode")){
                    // After a save acknowledgement, the quality buttons are refreshed from the
                    // cached encodeConfig.
                    if("720P".equals(encodeConfig.getVideo().getResolution())){
                        qualityButton.setBtnValue(1);
                        fullQualityButton.setBtnValue(1);
                    }else {
                        qualityButton.setBtnValue(0);
                        fullQualityButton.setBtnValue(0);
                    }
                }
                break;
        }
        return 0;
    }
    public RelativeLayout topLayout;

    // 第二级页面
    public XTitleBar titleBarLand;
    public boolean isFirstSensorInfo = true;

    public boolean isPlayback;
    /**
     * 16:9 aspect ratio, 16 / 9 = 1.7777778.
     */
    public float videoRatio = 1.7777778F;

    public String[] devParams;
    public int[] channels;

    public ButtonCheck recordBtn, snapBtn, snapBtnLand, recordBtnLand, voiceBtn, voiceBtnLand;

    /****************************** 左右上下 调整 ******************************/
    public RingProgressView playbackPtzView, playbackPtzViewLand, ptzViewLand;

    /****************************** 拖动播放进度 ******************************/

    public BubbleSeekBar seekBar;
    public boolean isPlayVideoUrl = false;
    /**
     * -1 means no seek position is recorded.
     */
    public int lastSeekPosition = -1, progressIndex = 0;
    public int windowPositions[];
    public XMScaleSeekBar zoomBar, playbackZoomBar;
    // 最大变倍数
    public int maxZoomTimes = 8;
    public XMScaleVerticalSeekBar zoomBarVertical, playbackZoomBarVertical;
    public boolean supportZoom = false;
    public ExtraSpinner<Integer> lensSpinner;

    public FrameLayout videoContainer;

    public RelativeLayout playbackLayout;

    @Override
    public void onSensorInfo(String devId, int channel, SensorInfoBean info) {
        if (isPlayback) {
            if (supportZoom && !isFinishing()) {
                // A report without a positive maximum keeps the previous value, which starts at 8.
                if (info.getMaxTimes() > 0) {
                    maxZoomTimes = info.getMaxTimes();
                }
                // 大变倍
                playbackZoomBar.setSubCount(maxZoomTimes - 1);
                playbackZoomBarVertical.setSubCount(maxZoomTimes - 1);
                if (playbackZoomBar.getSubCount() < 7) { // 小于7时，细分步进10
                    playbackZoomBar.setSmallSubCount(10);
                    playbackZoomBarVertical.setSmallSubCount(10);
                } else {
                    playbackZoomBar.setSmallSubCount(5);
                    playbackZoomBarVertical.setSmallSubCount(5);
                }
            }
        } else {
            RealPlayPresenter playPresenter = windowPlayers[multiWinLayout.getSelectedId()];
            if (playPresenter == null) {
                return;
            }
            // 正常预览时
            if (devId.equals(playPresenter.getDevId()) && channel == playPresenter.getChannel()) {
                if (info == null) {
                    return;
                }

                if (info.getMaxTimes() > 0) { // 大变倍
                    // Each bar is set only when its division count differs, so repeated reports
                    // leave unchanged bars alone.
                    if (zoomBar.getSubCount() != info.getMaxTimes() - 1) {
                        zoomBar.setSubCount(info.getMaxTimes() - 1);
                    }
                    if (zoomBarVertical.getSubCount() != info.getMaxTimes() - 1) {
                        zoomBarVertical.setSubCount(info.getMaxTimes() - 1);
                    }
                } else {
                    // Without a reported maximum, two lenses use 7 divisions and three lenses use
                    // 19; any other lens count keeps the current divisions.
                    if (playerManager.getLensCount() == 2) { // 变倍级数
                        if (zoomBar.getSubCount() != 7) {
                            zoomBar.setSubCount(7);
                        }
                        if (zoomBarVertical.getSubCount() != 7) {
                            zoomBarVertical.setSubCount(7);
                        }
                    } else if (playerManager.getLensCount() == 3) { // 变倍级数
                        if (zoomBar.getSubCount() != 19) {
                            zoomBar.setSubCount(19);
                        }
                        if (zoomBarVertical.getSubCount() != 19) {
                            zoomBarVertical.setSubCount(19);
                        }
                    }
                }

                if (zoomBar.getSubCount() < 7) { // 小于7时，细分步进10
                    zoomBar.setSmallSubCount(10);
                    // Only the horizontal bar's fine step is mirrored into the player manager.
                    playerManager.setSmallSubCount(10);
                } else {
                    zoomBar.setSmallSubCount(5);
                    playerManager.setSmallSubCount(5);
                }
                if (zoomBarVertical.getSubCount() < 7) { // 小于7时，细分步进10
                    zoomBarVertical.setSmallSubCount(10);
                } else {
                    zoomBarVertical.setSmallSubCount(5);
                }
                // The flags are stored per device and channel by appending both to the key, e.g.
                // device "ABC" and channel 0 read "SupportScaleTwoLensABC0".
                boolean hasTwo = PreferenceHelper.get(this)
                        .getBoolean("SupportScaleTwoLens" + devId + playPresenter.getChannel(), false);
                boolean hasThree = PreferenceHelper.get(this)
                        .getBoolean("SupportScaleThreeLens" + devId + playPresenter.getChannel(), false);
                if (hasTwo || hasThree) {
                    int smainsensor;
                    // Stream 0 takes the main sensor and stream 1 the extra sensor; any other
                    // stream value sends 0.
                    if (playPresenter.getSensorStream() == 0) {
                        smainsensor = info.getSensorMain();
                    } else if (playPresenter.getSensorStream() == 1) {
                        smainsensor = info.getSensorExtra();
                    } else {
                        smainsensor = 0;
                    }

                    playerManager.setMainSensor(smainsensor);
                    // 第一次获取码流编号
                    if (isFirstSensorInfo && playPresenter.getSensorStream() != info.getScaleStream()) {
                        // 切换码流
                        playerManager.switchStream(devId, playPresenter.getSensorStream(),
                                playerManager.getScaleValue(), playPresenter.getChannel(), 1);
                        isFirstSensorInfo = false;
                    }

                    updateLensSpinner(devId, playPresenter);
                }
            }
        }
    }

    public final void refreshCloudWebPermission() {
        // Cloud web viewing is turned off for any player that is neither a record player nor a
        // cloud playback player with normal record length.
        if (!(currentPlayer instanceof RecordPlayer)
                && !(currentPlayer instanceof CloudPlaybackPresenter
                && currentPlayer.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_NORMAL)) {
            currentPlayer.setCloudTipsEnabled(false);
            return;
        }
        String strDev = currentPlayer.getDevId();
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(strDev);
        // Missing device info or missing permission returns without touching the current enabled
        // state.
        if (devInfo == null) {
            return;
        }
        if (!devInfo.hasPermissionViewCloudWeb()) {
            return;
        }

        int vidstatus = 0;
        SysDevAbilityInfoBean ability = DeviceCapabilityManager.getInstance().getDeviceAbility(this, strDev);
        if (ability != null && ability.getConfigSupports() != null) {
            vidstatus = DeviceCapabilityManager.getInstance().getVidStatusOf(ability.getConfigSupports());
        }
        // Enabled only when the device reports a non-zero status; with no ability data the status
        // stays 0 and viewing is disabled.
        currentPlayer.setCloudTipsEnabled(vidstatus != 0);
    }

    public final void addFishEyeView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        params.bottomMargin = AppUtils.dp2px(this, 20.0F);
        // 两个半球的滑动控制view
        if (fishEyeView != null) {
            // The old view is removed first so repeated calls never stack two fisheye controls in
            // the container.
            videoContainer.removeView(fishEyeView);
        }
        fishEyeView = new SwitchFishEyeView(getApplication(), getCurrentPlayer());
        fishEyeView.setLayoutParams(params);
        videoContainer.addView(fishEyeView);
    }

    public void updateTitleChannel(int curChn) {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(deviceIds[0]);
        // The channel is zero-based and shown one-based, e.g. channel 0 is titled "Channel 1".
        titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (curChn + 1) + ")");
        titleBarLand.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (curChn + 1) + ")");
    }

    @Override
    public void reportPlayStatus(String devId, int channel, int index, int isPlaying) {
        if (isPlayback) {
            if (currentPlayer == null) {
                return;
            }
            // Play state 0 is the only state that refreshes fisheye mode, record buttons and the
            // seek range; any other state hides and disables PTZ.
            if (currentPlayer.getPlayState() == 0) {
                if (currentPlayer.isSplit360()) { // 全景模式
                    fishEyeView.show360Menu();
                } else if (currentPlayer.isSplit180()) { // 普通模式
                    fishEyeView.show180Menu();
                }

                // States 9 and 10 leave the record buttons as they are.
                if (isPlaying != 9 && isPlaying != 10) {
                    recordBtn.setBtnValue(currentPlayer.isRecording() ? 1 : 0);
                    recordBtnLand.setBtnValue(currentPlayer.isRecording() ? 1 : 0);
                }
                DebugLog.logDebug("tag1", "isPlayVideoUrl " + isPlayVideoUrl);
                // A played video URL uses its duration as the seek range and clears the last seek
                // position; all other playback uses a fixed range of 100.
                if (playbackType == 2 && isPlayVideoUrl) {
                    seekBar.setMax(currentPlayer.getTotalTime());
                    lastSeekPosition = -1;
                } else {
                    seekBar.setMax(100);
                }
            } else {
                playbackPtzView.setVisibility(View.GONE);
                playbackPtzViewLand.setVisibility(View.GONE);
                currentPlayer.setPtzEnabled(false);
            }
            // Snapshot and voice buttons are enabled only while play state is 0.
            int enable = currentPlayer.getPlayState() == 0 ? 1 : 0;
            snapBtn.setBtnValue(enable);
            snapBtnLand.setBtnValue(enable);
            voiceBtn.setBtnValue(enable);
            voiceBtnLand.setBtnValue(enable);
        } else {
            // PTZ is hidden when the selected window is not in state 0, unless it has a PTZ helper
            // that is currently showing.
            if (windowPlayers[multiWinLayout.getSelectedId()].getPlayState() != 0
                    && (windowPlayers[multiWinLayout.getSelectedId()].getPtzControl() == null
                    || !windowPlayers[multiWinLayout.getSelectedId()].isPtzShowing())) {
                ptzView.setVisibility(View.GONE);
                ptzViewLand.setVisibility(View.GONE);
                windowPlayers[multiWinLayout.getSelectedId()].setPtzEnabled(false);
            }
            if (windowPlayers[multiWinLayout.getSelectedId()].getPlayState() == 0) {
                // Fisheye controls are shown only in single-window layout.
                if (windowCount == 1) {
                    if (windowPlayers[multiWinLayout.getSelectedId()].isSplit360()) { // 全景模式
                        if (!fishEyeView.isMenuVisible()) {
                            fishEyeView.show360Menu();
                        }
                    } else if (windowPlayers[multiWinLayout.getSelectedId()].isSplit180()) { // 普通模式
                        if (!fishEyeView.isMenuVisible()) {
                            fishEyeView.show180Menu();
                        }
                    }
                    updateFishEyeControls();
                }
            } else if (isPlaying == 14) {
                onLowStream(devId);
            }
            // State 8 is a channel reset (as the channel-state listener reports it); state 0 is a
            // window that plays, which is left playing.
            if (isPlaying == 8) {
                resetChannel(devId, index);
                onChannelStopped(index);
            }
            if (isPlaying == 20) {
                for (RealPlayPresenter tmpPlayer : windowPlayers) {
                    if (tmpPlayer == null) {
                        continue;
                    }
                    // For this state the index argument holds a play handle, so the window is
                    // found by handle and not by position.
                    if (index == tmpPlayer.getPlayHandle()) {
                        selectWindow(tmpPlayer.getPlayWndId());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPageSwitched(int index, int pageType) {
        // The fisheye control is closed before the page changes so it does not stay tied to the
        // old channel.
        closeFishEye();

        if (pageType == 0) { // 上一个
            if (multiChannelSplit.getSplitChannel().length == 1) {
                int num = -1;
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i] == multiChannelSplit.getSplitChannel()[0]) {
                        num = channels[i];
                        break;
                    }
                }
                // A match of 0 or no match at all leaves the page unchanged.
                if (num > 0) {
                    OPMultiChannelSplit tmpInfo = multiChannelSplit;
                    int[] tmpSplit = {channels[num - 1]};
                    tmpInfo.setSplitChannel(tmpSplit);
                    splitLayout.setCurrentChn(new int[]{channels[num - 1]});
                    DataCenter.getInstance().setCurrentChannel(multiChannelSplit.getSplitChannel()[0]);
                } else {
                    return;
                }
            } else {
                // The page already starts at the first channel, so there is no previous page.
                if (multiChannelSplit.getSplitChannel()[0] == channels[0]) {
                    return;
                }
                int num = -1;
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i] == multiChannelSplit.getSplitChannel()[0]) {
                        num = channels[i];
                        break;
                    }
                }
                if (num > 0) {
                    splitChannelList.clear();
                    // Takes the splitCount channels just before position num, e.g. num 8 and
                    // splitCount 4 take channels[4] to channels[7]; otherwise the first page is
                    // built from the first splitCount channels, or all of them if there are fewer.
                    if (num > splitCount - 1) {
                        for (int i = 0; i < splitCount; i++) {
                            splitChannelList.add(channels[num - splitCount + i]);
                        }
                    } else {
                        int add = Math.min(channels.length, splitCount);
                        for (int i = 0; i < add; i++) {
                            splitChannelList.add(channels[i]);
                        }
                    }
                    int[] tmpSplit = new int[splitChannelList.size()];
                    for (int i = 0; i < splitChannelList.size(); i++) {
                        tmpSplit[i] = splitChannelList.get(i);
                    }
                    multiChannelSplit.setSplitChannel(tmpSplit);
                    splitLayout.setCurrentChn(tmpSplit);
                    multiChannelSplit.setChannelNumber(tmpSplit.length);
                    DataCenter.getInstance().setCurrentChannel(splitChannelList.get(0));
                } else {
                    return;
                }
            }
        } else if (pageType == 1) { // 下一个
            if (multiChannelSplit.getSplitChannel().length == 1) {
                int num = -1;
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i] == multiChannelSplit.getSplitChannel()[0]) {
                        num = i;
                        break;
                    }
                }
                // If the current channel is not in the list, num stays -1 and the first channel is
                // chosen; if it is the last channel, the page does not change.
                if (num >= channels.length - 1) {
                    return;
                }
                OPMultiChannelSplit tmpInfo = multiChannelSplit;
                int[] tmpSplit = {channels[num + 1]};
                tmpInfo.setSplitChannel(tmpSplit);
                splitLayout.setCurrentChn(new int[]{channels[num + 1]});
                DataCenter.getInstance().setCurrentChannel(multiChannelSplit.getSplitChannel()[0]);
            } else {
                // The page already ends at the last channel, so there is no next page.
                if (multiChannelSplit.getSplitChannel()[multiChannelSplit.getSplitChannel().length - 1]
                        == channels[channels.length - 1]) {
                    return;
                }
                int num = -1;
                for (int i = 0; i < channels.length; i++) {
                    // The position of the last shown channel is found through getChannelNumber(),
                    // which is kept equal to the split array length by setChannelNumber() below.
                    if (channels[i] == multiChannelSplit.getSplitChannel()[multiChannelSplit.getChannelNumber() - 1]) {
                        num = i;
                        break;
                    }
                }
                if (num >= channels.length - 1) {
                    return;
                }
                if (splitChannelList != null) {
                    splitChannelList.clear();
                }
                // Takes the next splitCount channels when that many remain; otherwise the page is
                // filled with the last channels, e.g. 10 channels, last shown at index 7,
                // splitCount 4: only channels[8] and channels[9] are shown.
                if ((channels.length - num - 1) >= splitCount) {
                    for (int i = 0; i < splitCount; i++) {
                        splitChannelList.add(channels[num + 1 + i]);
                    }
                } else {
                    int add = Math.min(channels.length - num - 1, splitCount);
                    for (int i = 0; i < add; i++) {
                        splitChannelList.add(channels[channels.length - add + i]);
                    }
                }
                int[] tmpSplit = new int[splitChannelList.size()];
                for (int i = 0; i < splitChannelList.size(); i++) {
                    tmpSplit[i] = splitChannelList.get(i);
                }
                multiChannelSplit.setSplitChannel(tmpSplit);
                splitLayout.setCurrentChn(tmpSplit);
                multiChannelSplit.setChannelNumber(tmpSplit.length);
                DataCenter.getInstance().setCurrentChannel(splitChannelList.get(0));
            }
        }

        refreshPlay(true);
        if (windowPlayers[multiWinLayout.getSelectedId()].isPtzShowing()) {
            windowPlayers[multiWinLayout.getSelectedId()].getPtzControl();
            ptzView.setVisibility(View.GONE);
            ptzViewLand.setVisibility(View.GONE);
            windowPlayers[multiWinLayout.getSelectedId()].setPtzEnabled(false);
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(DataCenter.getInstance().getCurrentDevId());
        if (devInfo != null) {
            titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            titleBarLand.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
        }
        // The new split list is given to the selected player and sent to the device before the
        // channel, device and windows are refreshed from the updated current channel.
        windowPlayers[multiWinLayout.getSelectedId()].setChannelLayout(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(getUserId(), deviceIds[0], 2142, "OPMultiChannelSplit", -1, 5000,
                HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0,
                0);
        bottomFragment.setDeviceAndChannel(DataCenter.getInstance().getCurrentDevId(),
                DataCenter.getInstance().getCurrentChannel());
        windowPlayers[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getCurrentChannel());
        refreshDevice(DataCenter.getInstance().getCurrentDevId());

        // Windows are rebuilt for the split layout only in split mode; otherwise the normal window
        // layout is refreshed.
        if (isSplitMode) {
            showSplitWindows(splitCount);
        } else {
            refreshWindows(this);
        }
    }

    @Override
    public void onShown() {
        // The exception is caught and printed so a failed drawable or dimension lookup never
        // breaks showing the page.
        try {
            Drawable mThumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            seekBar.setThumb(mThumb);
            seekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding),
                    0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 刷新多目变倍控件
     */
    public final void refreshLensControls() {
        String devId = windowPlayers[multiWinLayout.getSelectedId()].getDevId();
        int curChn = windowPlayers[multiWinLayout.getSelectedId()].getChannel();
        boolean mlTwoSensor = PreferenceHelper.get(this)
                .getBoolean("MultiLensTwoSensor" + devId + curChn, false);
        PreferenceHelper.get(this).getBoolean("MultiLensThreeSensor" + devId + curChn, false);
        boolean isTwoLens = PreferenceHelper.get(this)
                .getBoolean("SupportScaleTwoLens" + devId + curChn, false);
        boolean isThreeLens = PreferenceHelper.get(this)
                .getBoolean("SupportScaleThreeLens" + devId + curChn, false);
        // Outside split-screen the zoom bars and PIP button are hidden, and gesture zoom is reset
        // only for channels without multi-lens scaling.
        if (!isSplitScreenActive()) {
            zoomBar.setVisibility(View.GONE);
            zoomBarVertical.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            if (!isThreeLens && !isTwoLens) {
                windowPlayers[multiWinLayout.getSelectedId()].setStopZoom(true);
                windowPlayers[multiWinLayout.getSelectedId()].setZoomFactor(0f);
            }
        } else {
            if (isTwoLens || isThreeLens) {
                windowPlayers[multiWinLayout.getSelectedId()].setLensZoomEnabled(true);
                windowPlayers[multiWinLayout.getSelectedId()].setDigitalZoomEnabled(false);
                windowPlayers[multiWinLayout.getSelectedId()].setStopZoom(true);
                // Three lenses are used only when neither the two-sensor nor the two-lens flag is
                // set.
                if (!mlTwoSensor && !isTwoLens) {
                    playerManager.setLensCount(3);
                } else {
                    playerManager.setLensCount(2);
                }
                String[] str = new String[]{FunSDK.TS("TR_Near_Focus"),
                        FunSDK.TS("TR_Far_Focus"),
                        FunSDK.TS("TR_Close_PIP")};
                // The spinner values line up with the labels; -1 goes with the close-PIP entry.
                Integer[] integers = new Integer[]{0, 1, -1};
                if (zoomBar.getVisibility() != View.VISIBLE && zoomBarVertical.getSubCount() != 0) {
                    zoomBar.setSubCount(7);
                    zoomBarVertical.setSubCount(7);
                }
                playerManager.setMaxScale(18);
                if (playerManager.getLensCount() == 3) {
                    str = new String[]{FunSDK.TS("TR_Near_Focus"),
                            FunSDK.TS("TR_Middle_Focus"),
                            FunSDK.TS("TR_Far_Focus"),
                            FunSDK.TS("TR_Close_PIP")};
                    integers = new Integer[]{0, 1, 2, -1};
                    if (zoomBar.getVisibility() != View.VISIBLE && zoomBarVertical.getVisibility() != View.VISIBLE) {
                        zoomBar.setSubCount(19);
                        zoomBarVertical.setSubCount(19);
                    }
                }
                lensSpinner.setIsDarkMode(true);
                lensSpinner.setDataWithIndex(str, integers, R.layout.adapter_extra_sensor_item);
                // Landscape shows the vertical bar; portrait shows the horizontal bar, raised 20dp
                // when the bottom layout is visible.
                if (isLandscape) {
                    zoomBarVertical.setVisibility(View.VISIBLE);
                } else {
                    zoomBar.setVisibility(View.VISIBLE);
                    adjustZoomBarPosition();
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomBar.getLayoutParams();
                        params.setMargins(0, 0, 0, AppUtils.dp2px(this, 20.0F));
                    }
                }
                int st = windowPlayers[multiWinLayout.getSelectedId()].getSensorStream();
                // The PIP button is hidden when the selected stream is not 0 or the extra layout
                // is already visible.
                if (st != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                    setViewVisibility(R.id.iv_show_pip, View.GONE);
                }
                // The sensor reply comes back through onSensorInfo, which sets the final division
                // counts on the bars.
                playerManager.requestSensorInfo(devId, st, curChn);
            } else {
                zoomBar.setVisibility(View.GONE);
                zoomBarVertical.setVisibility(View.GONE);
                setViewVisibility(R.id.iv_show_pip, View.GONE);
                // Gesture zoom stays off for 360 or 180 fisheye devices; the check uses channel 0.
                windowPlayers[multiWinLayout.getSelectedId()].setStopZoom(
                        hasFishEye360Or180(windowPlayers[multiWinLayout.getSelectedId()].getDevId(), 0));
                windowPlayers[multiWinLayout.getSelectedId()].setZoomFactor(0f);
            }
        }
    }
    public ImageView signalIconView;
    public ButtonCheck playbackStopScrBtn;
    public ButtonCheck playbackTakePhotoScrBtn;
    public RadioButton fastSpeedRadio;
    public RadioButton fastestSpeedRadio;
    public ButtonCheck alarmMsgVoiceBtn;
    public ButtonCheck alarmMsgStopBtn;
    public ButtonCheck alarmMsgDownloadBtn;
    public ButtonCheck alarmMsgVoiceScrBtn;
    public ButtonCheck alarmMsgStopScrBtn;
    public ButtonCheck alarmMsgDownloadScrBtn;
    public ButtonCheck alarmMsgOriginPicBtn;
    public ButtonCheck alarmMsgOriginPicScrBtn;
    public ButtonCheck fullScreenButton;
    public ButtonCheck bcMonitorViewAutoSrcBtn;
    public ButtonCheck monitorCaptureBtn;
    public ButtonCheck fishEyeButton;
    public ButtonCheck btnSound;
    public boolean[] channelOnlineFlags;
    public RelativeLayout bottomFragmentContainer;
    public ButtonCheck monitorCaptureScrBtn;
    public ButtonCheck bcMonitorFullSrcBtn;
    public ImageView previewImageView;
    public ButtonCheck playbackTakePhotoBtn;
    public ButtonCheck playbackDownloadScrBtn;
    public ButtonCheck playbackStopBtn;

    /**
     * Every view field used here must already be assigned, since any null one throws on its first
     * setter call. The doorLockHelper built below takes channelOnlineFlags as they stand at this
     * call.
     */
    public final void bindListeners() {
        noticeMessageLayout.setOnClickListener(this);
        gSensorButton.setOnButtonClick(this);
        // The talk touch listener is attached only when the button exposes a layout; otherwise the
        // button gets no touch handling here.
        if (btnPlay.getLayout() != null) {
            btnPlay.getLayout().setOnTouchListener(talkTouchListener);
        }

        fishEyeButton.setOnButtonClick(this);
        monitorVoiceButton.setOnButtonClick(this);
        videoTypeButton.setOnButtonClick(this);
        fullScreenPlaybackMontageRing.setOnClickListener(this);
        fullScreenButton.setOnButtonClick(this);
        fullScreenMonitorVoiceButton.setOnButtonClick(this);
        fullScreenVideoTypeButton.setOnButtonClick(this);
        fullScreenMonitorMontageRing.setOnClickListener(this);
        monitorCaptureBtn.setOnButtonClick(this);
        fullScreenTalkButton.setOnButtonClick(this);
        monitorIntercomButton.setOnButtonClick(this);
        btnSound.setOnButtonClick(this);
        monitorCaptureScrBtn.setOnButtonClick(this);
        bcMonitorViewAutoSrcBtn.setOnButtonClick(this);
        bcMonitorFullSrcBtn.setOnButtonClick(this);
        bcMonitorSplitSrcBtn.setOnButtonClick(this);
        fullScreenLightButton.setOnButtonClick(this);
        intelliButton.setOnButtonClick(this);
        monitorPtzButton.setOnButtonClick(this);
        playbackVoiceButton.setOnButtonClick(this);
        playbackTakePhotoBtn.setOnButtonClick(this);
        playbackDownloadScrBtn.setOnButtonClick(this);
        playbackMontageRing.setOnClickListener(this);
        playbackStopBtn.setOnButtonClick(this);
        btnViewUp.setOnButtonClick(this);
        speedButton.setOnButtonClick(this);
        fullScreenPlaybackVoiceButton.setOnButtonClick(this);
        playbackStopScrBtn.setOnButtonClick(this);
        playbackTakePhotoScrBtn.setOnButtonClick(this);

        monitorMontageRing.setOnClickListener(this);
        fullScreenSpeedButton.setOnButtonClick(this);
        slowestSpeedRadio.setOnCheckedChangeListener(this);
        slowSpeedRadio.setOnCheckedChangeListener(this);

        normalSpeedRadio.setOnCheckedChangeListener(this);

        fastSpeedRadio.setOnCheckedChangeListener(this);

        fastestSpeedRadio.setOnCheckedChangeListener(this);

        alarmMsgVoiceBtn.setOnButtonClick(this);
        alarmMsgStopBtn.setOnButtonClick(this);
        alarmMsgDownloadBtn.setOnButtonClick(this);
        alarmMsgVoiceScrBtn.setOnButtonClick(this);
        alarmMsgOriginPicBtn.setOnButtonClick(this);
        alarmMsgOriginPicScrBtn.setOnButtonClick(this);
        alarmMsgStopScrBtn.setOnButtonClick(this);
        alarmMsgDownloadScrBtn.setOnButtonClick(this);
        alarmViewUpButton.setOnButtonClick(this);
        alarmMsgToPlaybackBtn.setOnButtonClick(this);
        alarmMsgToPlaybackFullBtn.setOnButtonClick(this);
        previewImageView.setOnClickListener(this);
        previewImageView.setOnLongClickListener(this);
        numberPickDialog.setListener(this);
        lowLuxButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        tipView.setOnClickListener(this);
        secondTipView.setOnClickListener(this);
        lightSwitch.setOnCheckedChangeListener(this);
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
        videoTypeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取按钮在窗口中的坐标
                int[] location = new int[2];
                WbsMonitorActivity.accessTipAnchorButton(WbsMonitorActivity.this).getLocationInWindow(location);
                // 计算中点位置
                int buttonCenterX = location[0] + WbsMonitorActivity.accessTipAnchorButton(WbsMonitorActivity.this).getWidth() / 2;
                int buttonTopY = location[1]; // 按钮顶部位置
                // 将中点位置传递给TipView
                WbsMonitorActivity.accessTipView(WbsMonitorActivity.this).setTriangleTopPositionInWindow(buttonCenterX, buttonTopY);
            }
        });

        fullScreenVideoTypeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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

        signalIconView = findViewById(R.id.iv_monitor_title_bar_set);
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
                if (WbsMonitorActivity.accessWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getPlayState() == 0) {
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
                    int displayState = PreferenceHelper.getInstance(WbsMonitorActivity.this).getBoolean("video_scale" + WbsMonitorActivity.accessMultiWinController(WbsMonitorActivity.this).getPlayWndId(), false) ? 0 : 1;
                    if (displayState == 1) {
                        WbsMonitorActivity.accessDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                    } else {
                        WbsMonitorActivity.accessDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                    }
                    PreferenceHelper.getInstance(WbsMonitorActivity.this).putBoolean("video_scale" + WbsMonitorActivity.accessMultiWinController(WbsMonitorActivity.this).getPlayWndId(), displayState == 1);

                    WbsMonitorActivity.accessReloadState(WbsMonitorActivity.this);
                }
            }
        });
        doorLockHelper = new DoorLockHelper(channelOnlineFlags);
        channelRecyclerView.setAdapter(doorLockHelper);
        fullScreenPlaybackMontageRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdated() {
                // Copies the ring's cut times into the player as its recording time. If no player
                // is current, the tick is dropped.
                BaseVideoPlayer currentPlayer = WbsMonitorActivity.this.getCurrentPlayer();
                if (currentPlayer != null) {
                    currentPlayer.setRecordingTime(WbsMonitorActivity.accessFullScreenMonitorMontageRing(WbsMonitorActivity.this).getCutTimes());
                }
            }
        });
        playbackMontageRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdated() {
                BaseVideoPlayer currentPlayer = WbsMonitorActivity.this.getCurrentPlayer();

                if (currentPlayer != null) {


                    currentPlayer.setRecordingTime(WbsMonitorActivity.accessMonitorMontageRing(WbsMonitorActivity.this).getCutTimes());

                }


            }
        });

        // A direction of the PTZ view (and its stop) goes to the bottom panel's live page, which
        // turns the device.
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
                channelRecyclerView.scrollToPosition(selectGroup);
            }
        } else {
            channelRecyclerView.setVisibility(View.GONE);
        }
    }                //右侧通话视图
    public PlayerManager alarmHelper;
    public boolean streamSwitched;
    public int[] channelOrientations;                // 全屏是否显示分屏
    public ImageView closeImage;
    public String currentTitle;
    public boolean qualitySwitchRequested;
    public boolean mIsFullScreen = false;     //是否横向全屏
    /**
     * Set to 2 once a running recording has been stopped by a stop/pause click.
     */
    public int playbackStatus = 0;           //设置全屏之前的状态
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
                        playbackMontageRing.stopCountdown();
                        monitorMontageRing.stopCountdown();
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
                        seekToTime(bottomFragment.getAlarmSelectedPosition());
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
                if (toggleSound()) {
                    fullScreenPlaybackVoiceButton.setBtnValue(currentPlayer.isMuted() ? 1 : 0);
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
                if (toggleSound()) {
                    playbackVoiceButton.setBtnValue(currentPlayer.isMuted() ? 1 : 0);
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
                    windowPlayers[multiWinLayout.getSelectedId()].resetScale();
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
                if (windowPlayers[multiWinLayout.getSelectedId()].hasSensor()) {
                    windowPlayers[multiWinLayout.getSelectedId()].releaseSensor();
                } else {
                    windowPlayers[multiWinLayout.getSelectedId()].registerSensor();
                }
                return true;
            }
            //单双向语音
            case R.id.monitor_intercom:
                new EventTracker(AppEvent.CLICK_MONITOR_INTERCOM)
                        .put("checkState", !checked)
                        .report();
                bottomFragment.updateMonitorChannel(2, false);
                bottomFragment.showIntercomView(!checked);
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
                monitorPtzButton.setBtnValue(0);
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
                // monitorPtzButton is this button; it is set to the opposite of checked. The content
                // view appears only when the PTZ panel opens and the bottom fragment is playing video.
                monitorPtzButton.setBtnValue(checked ? 0 : 1);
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
                return toggleMonitorSound();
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
                // The speed button's state is mirrored to speedButton and the bottom
                // speed panel.
                speedButton.setChecked(!checked);
                bottomFragment.showSpeedView(!checked);
                return false;
            }
            case R.id.playback_speed_scr: {
                fullScreenSpeedButton.setChecked(!checked);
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
                        playbackMontageRing.stopCountdown();
                        monitorMontageRing.stopCountdown();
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
                if (player.getGallery(MyApplication.getCacheSubDir(player.getDevId())) != null) {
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
            abilityManager.requestAbility(sn, i, "ChannelSystemFunction", true);
            abilityManager.requestAbility(sn, i, "SystemFunction", true);
            abilityManager.requestAbility(sn, i, "SupportCorridorMode", true);
            requestCameraParam(sn, i);
            SystemInfoManager.getInstance().getSystemInfo(sn, i, new SystemInfoManager.SystemInfoCallback() {
                @Override
                public void onSystemInfo(int chnId, SystemInfoBean sysBean) {
                    // Results for channels other than the selected window, or with no bean, are
                    // dropped.
                    if (chnId != WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId() || sysBean == null) return;

                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).clearMonitorState();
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
        cloudStorageTipText = findViewById(R.id.tv_playback_cloud_tip_1);
        cloudLearnMoreText = findViewById(R.id.tv_playback_cloud_tip_2);
        replayText = findViewById(R.id.tv_playback_replay);
        alarmMsgCloudLayout = findViewById(R.id.ll_alarm_msg_cloud);
        alarmMsgCloudTipsLayout = findViewById(R.id.rl_alarm_msg_cloud_tips);

        closeImage = findViewById(R.id.ivClose);
        pageText = findViewById(R.id.btnCharge);

        closeImage.setOnClickListener(v -> hideAlarmMsgCloudTips(v));
        pageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏提示图层
                WbsMonitorActivity.getTipsLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
                Intent intent = new Intent(WbsMonitorActivity.this, CloudWebActivity.class);
                intent.putExtra("goodsType", "xmc.css");
                SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
                if (device != null) {
                    intent.putExtra("devName", device.getDevName());
                    intent.putExtra("devPid", AppUtils.getDevPid(WbsMonitorActivity.this, getScreenDevId()));
                }
                new EventTracker(AppEvent.CLICK_MESSAGE_PIC_BUY).report();
                intent.putExtra("INTENT_PARAMS_FROM", "message_pic_buy");
                intent.putExtra("devId", getScreenDevId());
                startActivity(intent);
            }
        });
        overlayLayout.setOnClickListener(v -> hideControlsAndResume(v));
        cloudStorageTipText.setOnClickListener(v -> onCloudBuyClick(v));
        cloudLearnMoreText.setOnClickListener(v -> onCloudLearnMoreClick(v));
        findViewById(R.id.ll_playback_cloud).setOnClickListener(v -> onErrorClick(v));
        replayText.setOnClickListener(v1 -> onResetClick(v1));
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
                / 1000L - currentPlayer.getBeginTime());
        DebugLog.logDebug("tag1", "now Time: " + time);
        // The bar only moves forward. Since lastPlaybackTime starts at -1, the first time of 0 or
        // more is accepted and negative values never are.
        if (time > lastPlaybackTime) {
            bubbleSeekBar.setProgress(time);
            lastPlaybackTime = time;
        }
    }
    public XMScaleVerticalSeekBar verticalZoomSeekBar;
    public ButtonCheck photoButton;
    public CheckBox soundCheckBox;
    public ImageView channelIcon;
    public String currentDeviceName;
    public RelativeLayout topBarLayout;
    public int currentTabIndex = 0;
    public int findFileType = 0;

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
        if (recordSource == 0) {
            // Local record playback needs a search descriptor. Without one, no player is built and
            // none of the listeners below are attached.
            if (findInfo == null) return;
            currentPlayer = new RecordPlayer(this, 1, monitorLayout, findInfo,
                    DataCenter.getInstance().getCurrentDeviceSn());
        } else {
            CloudMediaFilesBean bean = new CloudMediaFilesBean(Calendar.getInstance());
            CloudPlaybackPresenter presenter = new CloudPlaybackPresenter(
                    this, 1, monitorLayout, bean,
                    DataCenter.getInstance().getCurrentDeviceSn(), false);
            currentPlayer = presenter;
            // recordSource 2 selects short records, and any other non-zero value selects normal
            // length. Speed is likewise not applied for type 2 further down.
            presenter.setRecordType(recordSource == 2
                    ? PlaybackChannel.RecordLength.RECORD_LEN_SHORT
                    : PlaybackChannel.RecordLength.RECORD_LEN_NORMAL);
        }

        currentPlayer.setPlayInfoListener(new PlayInfoListener() {
            @Override
            public void onPlayInfo(String[] dateStrings, String[] timeStrings) {
                if (getBottomFragment(WbsMonitorActivity.this) == null) return;
                if (isWindowReady(WbsMonitorActivity.this))
                    getBottomFragment(WbsMonitorActivity.this).setPlaybackDeviceNames(dateStrings, timeStrings,
                            getWindowOffset(WbsMonitorActivity.this));

                // The seek bar is updated unless a zoom is active while the overlay mode is 2. In
                // that case only the time text is refreshed.
                if (!isZooming(WbsMonitorActivity.this) || showDateOverlay != 2) {
                    H264_DVR_FILE_DATA fileData = getBottomFragment(WbsMonitorActivity.this)
                            .getPlayingFileData(getCurrentPlayer(WbsMonitorActivity.this));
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

        currentPlayer.setSimpleGestureListener(new VideoWndCtrl.OnViewSimpleGestureListener() {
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
                if (getAutoHideManager(WbsMonitorActivity.this).isAnyVisible()) {
                    getAutoHideManager(WbsMonitorActivity.this).hideAll();
                } else {
                    // Showing the overlays also closes an open talk panel and resets the audio
                    // button to 0.
                    getAutoHideManager(WbsMonitorActivity.this).showAll();
                    if (getTalkView(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getTalkView(WbsMonitorActivity.this).setVisibility(View.GONE);
                        getFullScreenSpeedButton(WbsMonitorActivity.this).setBtnValue(0);
                    }
                }
                getFishEyeView(WbsMonitorActivity.this).toggleMenu();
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
                                .getScaleTimes(1.0, getMaxWindowsPerPage(WbsMonitorActivity.this)) - 1.0f)
                                / (1.0f / getZoomSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                        getVerticalZoomSeekBar(WbsMonitorActivity.this).setProgress((int) ((getMultiWinController(WbsMonitorActivity.this)
                                .getScaleTimes(1.0, getMaxWindowsPerPage(WbsMonitorActivity.this)) - 1.0f)
                                / (1.0f / getVerticalZoomSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                        setZoomStart(WbsMonitorActivity.this, getZoomSeekBar(WbsMonitorActivity.this).getProgress());
                        setTouchStartX(WbsMonitorActivity.this, getZoomSeekBar(WbsMonitorActivity.this).getProgress()
                                * (1.0f / getZoomSeekBar(WbsMonitorActivity.this).getSmallSubCount()) + 1.0f);
                    }
                }
                return false;
            }
        });

        currentPlayer.setBufferListener(new GeometryListener() {
            @Override public void onBufferEnd(MsgContent msg) {
                reloadState(WbsMonitorActivity.this);
                setLiveEnabled(WbsMonitorActivity.this, false);
                getAutoHideManager(WbsMonitorActivity.this).setAutoHideEnabled(true);
                // Normal-length records report the cloud playback task only while that task is
                // pending. Otherwise, alarm messages are refreshed only when the record source is
                // 2.
                if (getCurrentPlayer(WbsMonitorActivity.this).getRecordLength()
                        == PlaybackChannel.RecordLength.RECORD_LEN_NORMAL) {
                    if (CoinWebFragment.taskRecordMap.containsKey(TaskEnum.playBackCloudVideo)) {
                        reportCloudPlaybackTask();
                    }
                } else if (getRecordSource(WbsMonitorActivity.this) == 2) {
                    getBottomFragment(WbsMonitorActivity.this).refreshAlarmMsg();
                }
            }
        });

        currentPlayer.setPlaybackCallback(new RecordPlayCallback() {
            @Override public void onPlayEnd() {
                getBubbleSeekBar(WbsMonitorActivity.this).setProgress(getBubbleSeekBar(WbsMonitorActivity.this).getMax());

                // The cloud storage prompts apply only to local record playback. They need device
                // info with cloud-web permission, an ability bean and its config supports, all
                // present.
                if (getCurrentPlayer(WbsMonitorActivity.this) instanceof RecordPlayer) {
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
                                .canAddVidChannel(ability.getConfigSupports())) {
                            if (vidStatus == 3) {
                                getBtnPlay(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                                getCloudLearnMoreText(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                                getCloudStorageTipText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Cloud_Storage_Double_Protection"));
                                getCloudLearnMoreText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Cloud_Click_To_Learn"));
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
                                        getBtnPlay(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                                        getCloudLearnMoreText(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                                        getCloudStorageTipText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Common_Cloud_Storage_Expire"));
                                        getCloudLearnMoreText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Cloud_Click_To_Enable_Cloud_Protection"));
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
                    getFishEyeView(WbsMonitorActivity.this).hideFishSwitch();
                    getFishEyeView(WbsMonitorActivity.this).refreshSelection();
                    getMultiWinController(WbsMonitorActivity.this).stopAndRelease();
                    accessFullScreenMonitorVoiceButton(WbsMonitorActivity.this).setBtnValue(0);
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
        if (recordSource != 2) {
            currentPlayer.setSpeed(currentSpeedLevel);
        }
        isAutoPlay = true;

        currentPlayer.setFrameCallback(new ZoomListener() {
            @Override
            public void onFrame(PlayInfo info, SDK_FishEyeFrame frame) {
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
                windowPlayers[i].getButtonCheck().setNormalBg(2131231994);
                windowPlayers[i].getButtonCheck().setBottomText(FunSDK.TS("TR_Sleep"));
            }
            if (channelTypes != null && pageStart + i < channelTypes.length) {
                windowPlayers[i].setDeviceMode(channelTypes[pageStart + i]);
                applyChannelType(pageStart + i, channelTypes[pageStart + i]);
            }
        }

        multiWinLayout.bindWnds(windowPlayers);
        deviceController = new DeviceController(windowPlayers);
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
            slowestSpeedRadio.setChecked(true);
        } else if (radioId == -1) {
            slowSpeedRadio.setChecked(true);
        } else if (radioId == 0) {
            normalSpeedRadio.setChecked(true);
        } else if (radioId == 1) {
            fastSpeedRadio.setChecked(true);
        } else if (radioId == 2) {
            fastestSpeedRadio.setChecked(true);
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

	public ButtonCheck mBtnControl;
	public XMScaleSeekBar mZoomSeekBar;
	public XMScaleVerticalSeekBar mZoomSeekBarVertical;
	public XMScaleSeekBar mZoomSeekBar_playBack;
	public XMScaleVerticalSeekBar mZoomSeekBarVertical_playBack;
	public ExtraSpinner<Integer> mNewChannelSpinner;
	public RadioButton mRadioButton;
	public MainPresenter mMonitorPresent;
	public TextView mTvInfo;
	public ButtonCheck mBtnAction;
	public RelativeLayout mActivityWbs_Monitor;
	public ButtonCheck mBtnOption;
	public DeviceLoader mDeviceLoader;
	public CheckBox mEditBox;
	public ButtonCheck mBtnSwitch;
	public ViewGroup mContainer;
	public RelativeLayout mTitle_ll;
	public RecordManager mRecordManager;
	public TextView mTvStatus;
	public int[] mVR_LensMode;
	public int mWindowCount = 4;
	/**
	 * Default full-screen aspect ratio, 16:9 (16 / 9 = 1.7777778).
	 */
	public float mFullScreenRatio = 1.7777778f;
	public final Handler mHandler = new Handler();
	public int mCurPlaybackTime = -1;
	public int mOldPlaybackTime = -1;
	public int[] mIconResIds = {2131233215, 2131233215, 2131231764, 2131231764, 2131233469, 2131233741, 2131233743, 2131233745};
	public HashMap<String, Boolean> mPPPPChannelMgrHashMap = new HashMap<>();
	public int mCurSelectedTimeNode = -1;
	public float mTouchStartX = -1.0f;

    /**
     * Wires the live and playback zoom bars, each as a horizontal and vertical pair kept in step,
     * plus the PIP button and the extra-sensor spinner. The views must already be inflated,
     * because the findViewById results are used without null checks.
     */
    public final void initSeekBarsAndListeners() {
		mZoomSeekBar = findViewById(R.id.sb_video_scale);
		mZoomSeekBar_playBack = findViewById(R.id.sb_video_scale_playBack);
        mZoomSeekBarVertical = findViewById(R.id.sb_video_scale_vertical);
        mZoomSeekBarVertical_playBack = findViewById(R.id.sb_video_scale_vertical_play_back);
		mZoomSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int i, boolean isDrag) {
                // Only drag events change the zoom. The twin bar is then set to the same progress,
                // so both orientations show one level.
                if (isDrag) {
					WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).setZoom(
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
							i,
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(),
							1);
                    WbsMonitorActivity.getZoomSeekBarVertical(WbsMonitorActivity.this).setProgress(i);
				}
            }
        });

		mZoomSeekBar_playBack.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int i, boolean isDrag) {
				if (isDrag) {
                    WbsMonitorActivity.setZoomStart(WbsMonitorActivity.this, i);
                    // Maps the bar position to a zoom factor of at least 1. For example, with
                    // getSmallSubCount() of 10 and i of 5 this gives 5 * 0.1 + 1 = 1.5.
                    WbsMonitorActivity.setTouchStartX(WbsMonitorActivity.this,
                            i * (1.0f / WbsMonitorActivity.getZoomSeekBarPlayBack(WbsMonitorActivity.this).getSmallSubCount()) + 1);
                    // Without a multi-window controller the factor is only stored and the bars are
                    // synced.
                    if (WbsMonitorActivity.getMultiWinController(WbsMonitorActivity.this) != null) {
                        WbsMonitorActivity.getMultiWinController(WbsMonitorActivity.this).setLogicZoom((double) 1,
                                WbsMonitorActivity.getMaxWindowsPerPage(WbsMonitorActivity.this),
                                WbsMonitorActivity.getMaxScale(WbsMonitorActivity.this),
                                WbsMonitorActivity.getTouchStartX(WbsMonitorActivity.this));
                    }
                    WbsMonitorActivity.getZoomSeekBarVerticalPlayBack(WbsMonitorActivity.this)
                            .setProgress(WbsMonitorActivity.getZoomSeekBarPlayBack(WbsMonitorActivity.this).getProgress());
                }
            }
        });
		mZoomSeekBarVertical.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int i, boolean isDrag) {
                if (isDrag) {
					WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).setZoom(
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
							i,
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(),
							1);
                    WbsMonitorActivity.getZoomSeekBar(WbsMonitorActivity.this).setProgress(i);
                }
			}
		});
		mZoomSeekBarVertical_playBack.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int i, boolean isDrag) {
                if (isDrag) {
                    WbsMonitorActivity.setZoomStart(WbsMonitorActivity.this, i);
                    WbsMonitorActivity.setTouchStartX(WbsMonitorActivity.this,
                            i * (1.0f / WbsMonitorActivity.getZoomSeekBarVerticalPlayBack(WbsMonitorActivity.this).getSmallSubCount()) + 1);
                    if (WbsMonitorActivity.getMultiWinController(WbsMonitorActivity.this) != null) {
                        WbsMonitorActivity.getMultiWinController(WbsMonitorActivity.this).setLogicZoom((double) 1,
                                WbsMonitorActivity.getMaxWindowsPerPage(WbsMonitorActivity.this),
                                WbsMonitorActivity.getMaxScale(WbsMonitorActivity.this),
                                WbsMonitorActivity.getTouchStartX(WbsMonitorActivity.this));
                    }
                    WbsMonitorActivity.getZoomSeekBarPlayBack(WbsMonitorActivity.this)
                            .setProgress(WbsMonitorActivity.getZoomSeekBarVerticalPlayBack(WbsMonitorActivity.this).getProgress());
                }
            }
        });
		findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WbsMonitorActivity.triggerRefresh(WbsMonitorActivity.this);
				WbsMonitorActivity.showPipWindow(WbsMonitorActivity.this);
				// Always switches on the first device serial and keeps the current sensor,
				// targeting the selected window's channel.
				WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).switchSensor(
						WbsMonitorActivity.getDevSNs(WbsMonitorActivity.this)[0],
						WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).getCurrentSensor(), 1,
						WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
			}
		});
		mNewChannelSpinner = findViewById(R.id.sp_select_extra_sensor);
		mNewChannelSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
			@Override
			public void onItemSelected(int pos, String item2Str, Integer itemData) {
				// An item value of -1 means no extra sensor. Any other value is passed on as the
				// sensor to switch to, and the spinner is then hidden.
				if (itemData == -1) {
					WbsMonitorActivity.onExtraSensorUnselected(WbsMonitorActivity.this);
				} else {
					WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).switchSensor(
							WbsMonitorActivity.getDevSNs(WbsMonitorActivity.this)[0], itemData, 1,
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
					WbsMonitorActivity.getExtraSensorSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);
				}
			}
		});
	}

    /**
     * Replaces all windows with a new set starting at channel offset firstC. The old selected
     * window is stopped and playback resources are released before the array is swapped, because
     * afterwards the old presenters can no longer be reached.
     */
    public final void rebuildWindows(int windowCount, int firstC) {
		windowPlayers[multiWinLayout.getSelectedId()].stopPlay();
		releasePlaybackResources();
        mWindowCount = windowCount;
		speedTextView.setText("0.0KB/S");
		multiWinLayout.setViewCount(mWindowCount);
		// Window count is the smaller of the channels left after firstC and windowCount. For
		// example, 6 channels with firstC 4 and windowCount 4 gives 2 windows. firstC equal to the
		// channel count gives no windows, and a larger firstC makes the size negative and the
		// array allocation throws.
		int count = (channelIds.length - firstC) < windowCount ? (channelIds.length - firstC) : windowCount;
		windowPlayers = new RealPlayPresenter[count];
		for (int i = 0; i < windowPlayers.length; i++) {
			// channelStates and channelIds are both read at i + firstC, so each must hold at least
			// firstC + count entries.
			windowPlayers[i] = createChannelWindow(deviceIds[0], channelStates[i + firstC]
					, i, -1);
			if (channelIds != null) {
				windowPlayers[i].setChannel(channelIds[i + firstC]);
				windowPlayers[i].getButtonCheck().setNormalBg(2131231994);
				windowPlayers[i].getButtonCheck().setBottomText(FunSDK.TS("TR_Sleep"));
			}
			if (channelTypes != null && i < channelTypes.length) {
				windowPlayers[i].setDeviceMode(channelTypes[i +firstC]);
				applyChannelType(i + firstC, channelTypes[i + firstC]);
			}
		}
		// Binding happens only after every presenter is fully configured, and after setViewCount
		// has sized the layout.
		multiWinLayout.bindWnds(windowPlayers);
		deviceController = new DeviceController(windowPlayers);
    }

    @Override
	public int getWindowCount() {
		return currentPlayer != null ? currentPlayer.getSpeed() : 0;
	}

	/**
	 * Builds one channel window and registers this activity for all its callbacks. The stream type
	 * is only passed when mVR_LensMode is set; otherwise it is ignored.
	 */
	public final RealPlayPresenter createChannelWindow(String deviceId, int channelMask, int index, int videoSteamType) {
		RealPlayPresenter window = null;
		if(mVR_LensMode != null)
			window = new RealPlayPresenter(this, 1, deviceId, channelMask, index, videoSteamType);
		else
			window = new RealPlayPresenter(this, 1, deviceId, channelMask, index);
		window.setSplitMode(isSplitMode, mCurSelectedTimeNode);
		// A split channel layout is applied only when split mode is on and split data has been
		// loaded.
		if (isSplitMode && multiChannelSplit!=null){
			window.setChannelLayout(multiChannelSplit.getSplitChannel());
		}
		window.setErrorListener(this);
		window.setPlayStatusReporter(this);
		window.setBufferListener(this);
		window.setPtzListener(this);
		window.setPlayListener(this);
		window.setFrameCallback(this);
        window.setRecordResultListener(this);
        window.setFishParamListener(this);
        window.setExtraInfoProvider(new WbsMonitorListener(this, window));

		window.startTalk(new TalkSession.TalkCallback() {
			@Override
			public void onTalkEvent(boolean isTalk, int talk, int channel) {
				// These talk callbacks act on whichever window is selected when they fire, which
				// need not be the window this callback was created for.
				if (talk == 1 && channel == 17) {
					WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setMuteFlag(true);
				}
			}

			@Override
			public void onTalkResult(boolean opened, int type) {
				// Type 17 reports an opened talk connection, type 18 a failed one
				if (type == 17) {
					if (opened) {
					    if(DeviceTypes.isLowPowerDevice(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[0])) {
	                        // This clears every pending post on mHandler, not just an earlier
	                        // reminder, so at most one power-consumption reminder is queued.
	                        WbsMonitorActivity.getHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
	                        WbsMonitorActivity.getHandler(WbsMonitorActivity.this).postDelayed(new Runnable() {
	                            @Override
	                            public void run() {
	                                // After one minute (60 * 1000 ms), the reminder is shown only
	                                // if talk on the selected window is still paused.
	                                if (WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalkPaused()) {
	                                    Toast.makeText(getApplicationContext(),
	                                            FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
	                                }
	                            }
	                        }, 60 * 1000);
					    }
						Log.d(WbsMonitorActivity.getLogTag(), "对讲创建连接成功");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}
					// This check runs whether or not the connection opened, so the bottom panel
					// follows the selected window's paused flag.
					if (WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalkPaused())
						WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).updateIntercomTalkState(true);
				} else if (type == 18) {
					// The failure path is taken only when opened is true. Otherwise a type 18
					// event changes nothing.
					if (opened) {
						Log.d(WbsMonitorActivity.getLogTag(), "对讲创建连接失败");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
						// Talk input is stopped and the paused flag cleared, so the bottom panel
						// and the window agree that talk is off.
						WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].pauseTalkInput();
						WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetMonitorState();
						WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkPaused(false);

						// On low-power devices the pending reminder is dropped, the snapshot and
						// play buttons are reset to 0, and mute is cleared as well.
						if (DeviceTypes.isLowPowerDevice(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[0])) {
	                        WbsMonitorActivity.getHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
	                        WbsMonitorActivity.getSnapshotBtn(WbsMonitorActivity.this).setBtnValue(0);
	                        WbsMonitorActivity.getBtnPlay(WbsMonitorActivity.this).setBtnValue(0);
	                        WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetMonitorState();
	                        WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkPaused(false);
	                        WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setMuteFlag(false);
	                    }
					}
				}
			}

			@Override
			public void onTalkStop(boolean isTalk, int talk) {
			}
		});
		return window;
	}
    public ImageView iconView;
    public ButtonCheck splitButton;
    public ImageView firstModeIcon;
    public ButtonCheck firstCheckButton;
    public ImageView centerIcon;
    public ButtonCheck secondCheckButton;
    public ImageView lastModeIcon;
    public ButtonCheck thirdCheckButton;
    public ViewGroup contentGroup;
    public String pendingText;
    public boolean isFullScreenFlag;
    public ButtonCheck ptzButton;
    public boolean isResume;
    public ImageView panoramaIcon;
    public boolean isChannelListShown = false;
    public boolean isAlarmVideo = false;

    public final void shareDevice(String devId) {
        // Connect mode 3 cannot share, so only a toast is shown.
        if (DataCenter.getInstance().getConnectMode(getContext()) == 3) {
            ToastUtils.show(this, FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), true);
        } else {
            String password = FunSDK.DevGetLocalPwd(devId);
            String userName = FunSDK.DevGetLocalUserName(devId);
            // An empty local user name falls back to "admin" before the device info is encoded.
            String devInfo = FunSDK.EncDevInfo(DataCenter.getInstance().getCurDevSn(), TextUtils.isEmpty(userName) ? "admin" : userName, password,
                    DataCenter.getInstance().getCurDevType());
            Map<String, String> params = new HashMap<>();
            params.put("key", devInfo);
            try {
                // The share URL comes from the manifest meta-data key DEVICE_SHARE_URL; if the
                // package lookup fails, the link is built without a url parameter.
                params.put("url", getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("DEVICE_SHARE_URL"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params.put("ico", "https://icons.example/icon/" + getPackageName());
            try {
                // Only the app name is URL-encoded here; the other values go into the query
                // exactly as they were returned.
                params.put("appName", URLEncoder.encode(getString(R.string.app_name), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuilder builder = new StringBuilder("http://share.example/pshare/index.html");
            builder.append("?");
            // HashMap iteration order is not fixed, so the order of parameters in the link can
            // vary.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(entry.getKey());
                builder.append('=');
                builder.append(entry.getValue());
                builder.append('&');
            }
            // drop the trailing '&'
            builder.deleteCharAt(builder.length() - 1);
            ShareUtils.getInstance(this).shareText(builder.toString());
        }
    }

    @Override
    public void onPlaybackResult(int now, String s, int channel) { //快照
        if (isPlaybackMode) {
            if (currentPlayer != null) {
                // For video type 0 on special devices, the file is decoded at 2880x1616 and
                // written back as JPEG to the same path before the notice uses it.
                if (currentPlayer.getVideoType() == 0 && DataCenter.getInstance().isSpecialDevice(this, currentPlayer.getDevId())) { //是录像数据
                    Bitmap bitmap = AppUtils.decodeBitmap(s, 2880, 1616);
                    if (bitmap != null) {
                        ImageUtils.saveBitmapAsJpeg(bitmap, s);
                    }
                }
                LoadingDialog.getInstance(this).dismiss();
                currentTitle = s;
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(s) && now >= 0) {
                    showSnapshotNotice(false, currentTitle, "snapshot_notice");
                    this.playbackStatus = 1;
                }
            } else {
                LoadingDialog.getInstance(this).dismiss();
            }
        } else {
            dismissProgress();
            currentTitle = s;
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(s) && now >= 0) {
                showSnapshotNotice(false, currentTitle, "snapshot_notice");
                this.playbackStatus = 1;
            }
        }
    }

    public final void clearCachedState() {
        // All steps share one try, so an exception in any step skips the rest and is only logged.
        try {
            if (windowCount == 1) {
                orientationHelper.setEnabled(this, true);
            }
            resetMonitorWindows();
            doorLockMap.clear();
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                // The panorama is reloaded for the first device only.
                panoramaController.loadDevice(deviceIds[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean hasFishEye360Or180(String devId, int chn) {
        // The key joins devId and chn with no separator; the result is true if either the 360 or
        // the 180 flag is set, and false when neither is stored.
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + devId + chn, false) ||
                PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + devId + chn, false);
    }

    public void showAlarmState(String eventCode, String imageUrl, String devId, int reason) {
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            resetWindows();
        }
        // Type 2 marks alarm display; isPlayingState is true only for 0 or 1, so it returns false
        // from here on.
        recordSource = 2;
        // A portrait or square window is reset to screen width at 16:9, e.g. width 1080 gives
        // height 607.
        if (fullscreenParams.height >= fullscreenParams.width) {
            fullscreenParams.width = this.screenWidth;
            fullscreenParams.height = (int) (fullscreenParams.width / 1.7777778f);
            this.windowHeight = fullscreenParams.height;
        }

        // MAIN_LAYOUT
        alarmViewUpButton.setVisibility(View.GONE);
        vrImageView.setVisibility(View.VISIBLE);

        initPhotoViewListeners();

        bubbleSeekBar.setVisibility(View.GONE);

        overlayLayout.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);

        isAlarmVideo = false;
        showPlaybackLayout();
        String sysDevId = DataCenter.getInstance().getCurDevSn();
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(sysDevId);

        if (currentPlayer != null) {
            //暂停，为了清除最后一帧数据
            currentPlayer.stopAndClear();
        }

        photoViewAttacher.setZoomable(false);
        // Three cases: low battery, picture messages (not video), and video messages, where reason
        // picks the placeholder.
        if ("LowBatteryAlarm".equals(eventCode)) {
            showLowBattery(devId);
            setControlsEnabled(false);
        } else if (!AppUtils.isVideoMessage(eventCode)) {
            // The no-picture placeholder and disabled buttons are set first and replaced only when
            // an image path is given.
            vrImageView.setResource(R.drawable.ic_alarm_no_pic);
            setControlsEnabled(false);
            if (!TextUtils.isEmpty(imageUrl)) {
                photoViewAttacher.setZoomable(true);
                alarmId = imageUrl;
                vrImageView.setImagePath(imageUrl);
                setControlsEnabled(true);
                // The file is decoded only to read its width and height.
                Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
                if (bitmap != null) {
                    // Only exact dimensions pass the 1.125 test, e.g. 1080x1215 gives 1215 / 1080
                    // = 1.125 and a window height of 1080 * 1.125 = 1215.
                    float ratio = bitmap.getHeight() / (float) bitmap.getWidth();
                    /**
                     * 判断图片高宽比例是否为1比1.125，如果是，则按该高宽比像素显示，并且显示全景按钮
                     * 如果不是，则按全屏16:9比例显示，不显示全景按钮
                     */
                    if (ratio == 1.125) {
                        this.scaleFactor = ratio;
                        fullscreenParams.height = (int) (fullscreenParams.width * ratio);
                        alarmViewUpButton.setVisibility(View.VISIBLE);
                    } else if (!isFullScreen) {
                        fullscreenParams.height = (int) (fullscreenParams.width / 1.7777778f);
                        alarmViewUpButton.setVisibility(View.GONE);
                        setFullScreenLayout(false);
                    }
                } else {
                    vrImageView.setResource(R.drawable.ic_alarm_no_pic);
                }
            }
        } else {
            setControlsEnabled(false);
            // A reason outside 1 to 3 leaves the current image unchanged.
            switch (reason) {
                case 1:
                    vrImageView.setResource(R.drawable.ic_alarm_no_pic);
                    break;
                case 2:
                    vrImageView.setResource(R.drawable.ic_alarm_open_video_error);
                    break;
                case 3:
                    vrImageView.setResource(R.drawable.ic_alarm_no_news);
                    break;
            }
        }

        // BOTTOM_LAYOUT
        horizontalZoomBar.setVisibility(View.GONE);
        verticalZoomBar.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.GONE);
        focusSeekBar.setVisibility(View.GONE);
        playbackSpeedText.setVisibility(View.GONE);

        // Button state follows the online state of the current device from DataCenter, not the
        // devId argument.
        if (deviceInfo != null && deviceInfo.isOnline) {
            updateAlarmButtons(true);
        } else {
            updateAlarmButtons(false);
        }
    }

    @Override
    public void onWndDisabledTouch(int i) {
        SDBDeviceInfo deviceInfo = windowPlayers != null && i < windowPlayers.length ? DataCenter.getInstance().getDeviceInfo(windowPlayers[i].getDevId()) : null;
        if (deviceInfo != null) {
            RealPlayPresenter presenter = windowPlayers[i];
            // The pairing guide opens only when the window's play state is 1, the screen is not
            // full, and the device reports the Wi-Fi NVR pairing ability as 1.
            if (presenter.getPlayState() == 1
                    && !isFullScreen
                    && FunSDK.GetDevAbility(windowPlayers[i].getDevId(), "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                if (deviceInfo.hasPermissionModifyConfig()) {
                    openDeviceActivity(WirelessPairingGuideActivity.class);
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_No_Permission_Hint"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final void updateSignalAndBattery(int playerIndex) {
        // An index beyond the window array is ignored.
        if (playerIndex < windowPlayers.length) {
            if (deviceStateManager != null) {
                try {
                    // 获取信号强度
                    WiFiInfoBean wifiInfo = deviceStateManager.getWifiInfo(playerIndex);
                    if (wifiInfo != null) {
                        // The Wi-Fi level is used as an index into wifiSignalIcons; out-of-range
                        // levels are dropped by applyChannelRotation.
                        applyChannelRotation(wifiInfo.getLevel(), windowPlayers[playerIndex]);
                    }

                    // 获取电池百分比
                    ElectCapacityBean electCapacity = deviceStateManager.getElectCapacity(playerIndex);
                    if (electCapacity != null) {
                        // Values of 3 or more leave the battery state untouched; for lower values
                        // the first argument is true only when getElectable() is 1.
                        if (electCapacity.getElectable() >= 3) {
                            return;
                        } else {
                            windowPlayers[playerIndex].setBatteryState(electCapacity.getElectable() == 1, electCapacity.getLevel(), electCapacity.getPercent());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final boolean isFishEyeEnabled(String devId, int chnId) {
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + devId + chnId, false) ||
                PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + devId + chnId, false);
    }

    /**
     * The portrait and full-screen copies of the two alarm-message buttons always switch
     * clickability and background together.
     */
    public final void setControlsEnabled(boolean enabled) {
        alarmMsgOriginPicBtn.getLayout().setClickable(enabled);
        alarmMsgDownloadBtn.getLayout().setClickable(enabled);
        alarmMsgOriginPicScrBtn.getLayout().setClickable(enabled);
        alarmMsgDownloadScrBtn.getLayout().setClickable(enabled);

        alarmMsgDownloadBtn.setNormalBg(enabled ? 2131232480 : 2131232482);
        alarmMsgDownloadScrBtn.setNormalBg(enabled ? 2131232480 : 2131232482);

        alarmMsgOriginPicBtn.setNormalBg(enabled ? 2131232490 : 2131232491);
        alarmMsgOriginPicScrBtn.setNormalBg(enabled ? 2131232490 : 2131232491);
    }

    public void onDeviceOnlineChanged(String devId, boolean isOnline) {
        try {
            // Acts only when the device comes online, and clears isFullScreenFlag so this runs
            // once per time the flag is set.
            if (isOnline) {
                if (isFullScreenFlag) {
                    getBarHelper().dismiss();
                    switchQualityOrPlay();
                    isFullScreenFlag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void computeScreenSizes() {
        // Get the screen height
        int screenHeight = AppUtils.getScreenHeight(this);

        // If the screen height is not positive, the previous aspectRatio is kept.
        if (screenHeight > 0) {
            // Get the title bar height and calculate the height left below the video window
            float titleBarHeight = getResources().getDimension(R.dimen.title_height);
            int windowWidth = this.screenWidth;
            // E.g. 1080 wide, 1200 high, title 120: 1200 - 120 - 607 = 473, which is below 480
            // (40%), so the ratio becomes 1080 / (720 - 120) = 1.8.
            int windowHeight = (int) (screenHeight - titleBarHeight - windowWidth / this.aspectRatio);

            // If the height left is less than 40% of the screen height, adjust the aspect ratio
            if (windowHeight < screenHeight * 0.4f) {
                this.aspectRatio = (windowWidth * 1.0f) / (screenHeight * 0.6f - titleBarHeight);
            }
        }

        // Calculate the new window height
        this.currentTabIndex = this.screenWidth;
        // E.g. 1080 / 1.8 = 600, leaving 1200 - 120 - 600 = 480, exactly 40%.
        this.windowHeight = (int) (this.currentTabIndex / this.aspectRatio);
        // The window opens at this height, the one restoreLayout gives it back on leaving full screen.
        fullscreenParams.height = this.windowHeight;
    }

    /**
     * True only when neither extra is set; missing extras count as false.
     */
    public final boolean isNormalLaunch() {
        Intent intent = getIntent();
        boolean isToAlarmMsg = intent.getBooleanExtra("isToAlarmMsg", false);
        boolean isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);

        return !isToAlarmMsg && !isToPlayBack;
    }

    public final void showBubbleTip() {
        LinearLayout findViewById = findViewById(R.id.ll_bubble);
        // An already visible bubble is left alone so its margin and listener are not applied
        // again.
        if (findViewById.getVisibility() == View.VISIBLE) return;

        findViewById.setVisibility(View.VISIBLE);
        // For a 1080 px screen the margin start is 135 px (visible alarm button) or 180 px, minus
        // 35 dp.
        int i4 = alarmViewUpButton.getVisibility() == View.VISIBLE ? AppUtils.getScreenWidth(this) / 8 : AppUtils.getScreenWidth(this) / 6;
        ((RelativeLayout.LayoutParams) findViewById.getLayoutParams()).setMarginStart(i4 - AppUtils.dp2px(this, 35.0f));
        this.positionBubble(findViewById);

        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is stored per device under "alarm_show_tips" followed by the device
                // id.
                PreferenceHelper.getInstance(WbsMonitorActivity.this).putBoolean("alarm_show_tips" + getCurrentDevId(), true);
                findViewById(R.id.ll_bubble).setVisibility(View.GONE);

                // Only device type 1 goes on; other types get the no-SD-card toast.
                if (getDevType(WbsMonitorActivity.this) == 1) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setPtzBusy(WbsMonitorActivity.this, true);
                        getOrientationHelper(WbsMonitorActivity.this).setEnabled(WbsMonitorActivity.this, true);
                    } else {
                        int alarmMsgPosition = getBottomFragment(WbsMonitorActivity.this).getAlarmSelectedPosition();
                        seekToTime(alarmMsgPosition);
                    }
                } else {
                    ToastUtils.show(WbsMonitorActivity.this, FunSDK.TS("TR_SD_Card_Not_Inserted_Unable_To_View"), true);
                }
            }
        });
    }

    @Override
    public boolean onWndScale(int windowIndex, float fs, float fs2) {
        // Out-of-range windows do not take the gesture.
        if (windowIndex >= windowPlayers.length) {
            return false;
        }
        // Shifted so that zooming in is positive and zooming out is negative, e.g. fs 0.8 gives
        // -0.2.
        float scaleFactor = fs - 1;
        int zoomValue;

        // With no zoom bar visible, the gesture scales the video picture; otherwise it drives the
        // lens zoom.
        if (horizontalZoomBar.getVisibility() != View.VISIBLE && verticalZoomBar.getVisibility() != View.VISIBLE) {
            DebugLog.logErrorMessage("debugtest", "onScale scale:" + scaleFactor + " imgScale:" + fs2);
            PointF window = getViewPosition(windowPlayers[windowIndex]);
            windowPlayers[windowIndex].setVideoScale(fs2, window.x, window.y);
        } else {
            boolean SupportScaleTwoLenz = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + windowPlayers[windowIndex].getDevId() + windowPlayers[windowIndex].getChannel(), false);
            boolean SupportScaleThreeLenz = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + windowPlayers[windowIndex].getDevId() + windowPlayers[windowIndex].getChannel(), false);
            // Two-lens and three-lens channels take the gesture without moving the zoom bars.
            if (SupportScaleTwoLenz || SupportScaleThreeLenz) {
                return true;
            }

            zoomValue = alarmHelper.computeZoomProgress(windowPlayers[windowIndex], scaleFactor, windowPlayers[windowIndex].getChannel(), 1, true);
            horizontalZoomBar.setProgress(zoomValue);
            verticalZoomBar.setProgress(zoomValue);
            // True only on zoom out, e.g. -0.2 returns true.
            return scaleFactor < 0; // isZoomOut
        }
        return true;
    }

    @Override
    public void onSearchDone() {
        if (currentPlayer != null) {
            currentPlayer.stopAndClear();
        }
    }

    @Override
    public boolean onWndTouchMove(View view, MotionEvent motionEvent, boolean isFromList) {
        registerDeviceListeners();
        updateWindowFocus(view.getId());
        return false;
    }

    public final void showPlayError(int hintCode) {
        // Code 1 shows nothing; 4 and any unlisted code fall to the generic message.
        switch (hintCode) {
            case 1:
                break;
            case 2:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Login"), Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Connect"), Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Login_Failed"), Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Offline"), Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(this, FunSDK.TS("TR_Channel_IP_Limit"), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                break;
        }
    }

    public final boolean isPlayingState() {
        return recordSource == 0 || recordSource == 1;
    }

    public final void toggleSideLayout() {
        // The PTZ view is closed first so it and the side panel are never shown together.
        if (this.ptzView.getVisibility() == View.VISIBLE) {
            this.ptzButton.setBtnValue(0);
            this.ptzView.setVisibility(View.GONE);
        }
        if (this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView() != null) {
            this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView().setListener(this);
            this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView().setCallback(this);
            this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView().attachToAt(this.sidePanel, null, this.windowPlayers[multiWinLayout.getSelectedId()].getChannel());
            this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView().visible = true;
        }
        // Cap the side panel height at 70% of the screen height
        this.sidePanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                int height = WbsMonitorActivity.getSidePanel(WbsMonitorActivity.this).getHeight();
                float maxHeight = AppUtils.getDisplayHeight(WbsMonitorActivity.this) * 0.7f;
                // E.g. a 2000 px display caps the panel at 1400 px.
                if (height >= maxHeight) {
                    WbsMonitorActivity.getSidePanel(WbsMonitorActivity.this).getLayoutParams().height = (int) maxHeight;
                }
            }
        });
        // Closing also removes the panel's children and resets the audio box and help button;
        // opening hides the auto-hide controls.
        if (this.sidePanel.getVisibility() == View.VISIBLE) {
            this.sidePanel.setVisibility(View.GONE);

            if (this.sidePanel.getChildCount() > 0) {
                this.sidePanel.removeAllViews();
            }
            this.lightSwitch.setChecked(false);
            this.fullScreenLightButton.setBtnValue(0);
        } else {
            this.sidePanel.setVisibility(View.VISIBLE);
            this.fullScreenLightButton.setBtnValue(1);
            this.animHelper.hideAll();
        }
    }

    /** A PTZ direction from the control panel turns the selected window's device; stop ends the move. */
    @Override
    public void onPtzControl(int direction, boolean stop) {
        RealPlayPresenter player = windowPlayers[multiWinLayout.getSelectedId()];
        FunSDK.DevPTZControl(initFunSdkId(), player.getDevId(), player.getChannel(), direction, stop ? 1 : 0, 4, 0);
    }

    @Override
    public int getPlaySpeed() {
        return currentSpeedLevel;
    }

    /** Busy while the selected window records or talks. */
    @Override
    public boolean isBusy() {
        if (windowPlayers == null) {
            return false;
        }
        RealPlayPresenter player = windowPlayers[multiWinLayout.getSelectedId()];
        return player != null && (player.isRecording() || player.isTalking());
    }

    /** The zoom-in button of the panel shows the picture full screen. */
    @Override
    public void zoomIn() {
        enterFullScreen();
    }

    @Override
    public void onZoomInClick() {
        zoomIn();
    }

    /** A PTZ over the serial port has no direction pad on the picture: drags there turn nothing. */
    @Override
    public void setUartSupport(boolean supported) {
        windowPlayers[multiWinLayout.getSelectedId()].getPtzControl().setDisablePTZ(supported);
    }

    /** The function panel closed: the controls hidden under it show again. */
    @Override
    public void onFunctionPanelHidden() {
        onFunctionViewChanged();
    }

    /** Another tab of the bottom panel was chosen: its page is refreshed. */
    @Override
    public void onTabChanged() {
        refreshBottomFragment();
    }

    /** Shows or hides the light settings of the selected window beside the picture. */
    @Override
    public void showLight(boolean show) {
        if (show) {
            toggleSideLayout();
        } else {
            sidePanel.setVisibility(View.GONE);
        }
    }

    /** Opens the cloud services of the current device. */
    @Override
    public void openCloudService() {
        openCloudService("xmc.css", "deviceService");
    }

    /** The device login dialog that a player opens on a wrong password stays open, as on the door-lock live view. */
    @Override
    public boolean getLoginCallback() {
        return true;
    }

    /** A drag past the picture's edge shows the arrow of its direction, as the mode icons do. */
    @Override
    public void onMoveDirection(int direction) {
        showModeIcon(direction);
    }

    /** Fades the icon from full to half within a second, then hides it. */
    public Animation createShowAnimation(final ImageView icon) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
        animation.setDuration(1000L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                icon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        return animation;
    }

    @Override
    public void showModeIcon(int mode) {
        // Icons show only in single-window mode while the bottom monitor controller is active;
        // mode 2 uses alarmPicView.
        if (this.windowCount == 1 && bottomFragment != null && bottomFragment.getMonitorController().isActive()) {
            switch (mode) {
                case 0:
                    this.firstModeIcon.setVisibility(View.VISIBLE);
                    firstModeIcon.startAnimation(createShowAnimation(firstModeIcon));
                    return;
                case 1:
                    this.centerIcon.setVisibility(View.VISIBLE);
                    centerIcon.startAnimation(createShowAnimation(centerIcon));
                    return;
                case 2:
                    this.alarmPicView.setVisibility(View.VISIBLE);
                    alarmPicView.startAnimation(createShowAnimation(alarmPicView));
                    return;
                case 3:
                    this.lastModeIcon.setVisibility(View.VISIBLE);
                    lastModeIcon.startAnimation(createShowAnimation(lastModeIcon));
                    return;
                default:
                    return;
            }
        }
    }

    public final void refreshChannelInfo(int windowIndex) {
        String devId = this.windowPlayers[windowIndex].getDevId();
        bottomFragment.setDeviceAndChannel(devId, windowPlayers[windowIndex].getChannel());
        // Split and full-screen video type buttons get value 1 only for video type 0 on channel type 4.
        if (this.windowPlayers[windowIndex].getVideoType() == 0 && this.channelTypes[windowIndex] == 4) {
            this.splitButton.setBtnValue(1);
            this.fullScreenVideoTypeButton.setBtnValue(1);
        } else {
            this.splitButton.setBtnValue(0);
            this.fullScreenVideoTypeButton.setBtnValue(0);
        }

        int nState = this.windowPlayers[windowIndex].getStorageState();
        // Storage state 0 triggers an SD card check for the device.
        if (nState == 0) {
            checkSdCard(devId);
        }

        //电池电量电量信息
        if (this.windowPlayers[windowIndex].getBatteryPercent() >= 0) {
            batteryIndicator.setPercent(this.windowPlayers[windowIndex].getBatteryPercent());
            batteryIndicator.setCharging(this.windowPlayers[windowIndex].isCharging());
            batteryIndicator.setVisibility(View.VISIBLE);
            chargingIcon.setVisibility(this.windowPlayers[windowIndex].isCharging() ? View.VISIBLE : View.GONE);
        } else {
            batteryIndicator.setVisibility(View.GONE);
            chargingIcon.setVisibility(View.GONE);
        }
        //信号强度icon
        if (this.windowPlayers[windowIndex].getWifiSignalResId() != 0) {
            this.channelIcon.setImageResource(this.windowPlayers[windowIndex].getWifiSignalResId());
            this.channelIcon.setVisibility(View.VISIBLE);
        } else {
            this.channelIcon.setVisibility(View.GONE);
        }

        updateSplitButtonBg(windowCount);

        updateChannelLabels(windowIndex);

        updateChannelIcons(windowIndex);

        // Talk mode falls back to 0 when intercom is unavailable, and the controls are refreshed
        // to match.
        if (!bottomFragment.isIntercomAvailable() && bottomFragment.getTalkMode() != 0) {
            bottomFragment.setTalkMode(0);
            refreshMonitorControls();
        }
        refreshFragment();
        // The light view always ends hidden and the monitor button not selected, whatever the channel.
        bottomFragment.showLightView(false);
        bottomFragment.setMonitorEnabled(false);
        bottomFragment.setMonitorPlaying(false);
    }

    public final boolean isPlayerRecording() {
        // Null player counts as not recording.
        if (this.currentPlayer == null) {
            return false;
        }
        return this.currentPlayer instanceof RecordPlayer || this.currentPlayer.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_NORMAL;
    }

    public final void updateBottomControls(int windowIndex) {
        // Light support is read from the first device only, whatever windowIndex is.
        if (DataCenter.getInstance().isSupportLight(this.deviceIds[0])) {
            if (bottomFragment != null)
                bottomFragment.setMonitorChannelTalk(windowPlayers[windowIndex].getChannel(), true);
            this.lightSwitch.setVisibility(View.VISIBLE);
            this.fullScreenLightButton.setVisibility(View.VISIBLE);
        } else {
            if (bottomFragment != null)
                bottomFragment.setMonitorChannelTalk(windowPlayers[windowIndex].getChannel(), false);
            this.lightSwitch.setVisibility(View.GONE);
            this.fullScreenLightButton.setVisibility(View.GONE);
        }
    }

    public final void applyChannelRotation(int rotationIndex, RealPlayPresenter presenter) {
        // Indexes outside wifiSignalIcons and a null presenter are ignored.
        if (rotationIndex >= 0 && rotationIndex < this.wifiSignalIcons.length && presenter != null) {
            presenter.setWiFiSignal(this.wifiSignalIcons[rotationIndex]);
        }
    }

    public final boolean isCorridorMode(String devId, int chn, CameraParamExBean cameraParamExBean) {
        // Corridor mode counts only when supported and CorridorMode is 1 or 3; a null bean gives
        // false.
        return this.isSupportCorridorMode(devId, chn) && cameraParamExBean != null && (cameraParamExBean.CorridorMode == 1 || cameraParamExBean.CorridorMode == 3);
    }

    public final void showLowBattery(String devId) {
        // The image path is cleared first so the low-power background is shown.
        vrImageView.setImagePath(null);
        vrImageView.setResource(R.drawable.low_power_bg);
        int percent = getDevBatteryPercent(devId);
        // A negative percent hides the battery view; otherwise the number is hidden and only the
        // level is drawn.
        if (percent >= 0) {
            batteryView.setShowPercent(false);
            batteryView.setPercent(percent);
            batteryView.setVisibility(View.VISIBLE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanoramaTouchUp() {
        this.panoramaView.hideIndicator();
    }
    public XMScaleVerticalSeekBar extraVerticalZoomBar;
    public ButtonCheck lightButton;
    //通道是否登录
    public Map<String, Boolean> channelLoginStates;

    // ===== 定时器 =====
    public Runnable hideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getToolbarLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };
    public boolean isAutoRefresh2 = true;

    public final void showNotPreviewDialog(String deviceId) {
        if (deviceId == null) return;
        CommonDialogs.showOkDialog(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"),AppUtils.getDisplayName(deviceId)),view -> {
                    handleDeviceOffline(deviceId, view);},false);
    }

    /**
     * 云存储通知显示
     */
    public final void showCloudNotice(boolean sdcardState, String id, String b) {
        if(id!=null){
            setViewVisibility(R.id.fl_show_notice_img,View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn,sdcardState ? View.VISIBLE : View.GONE);
            ImageUtils.loadImage(this,noticeImage,id);
            UploadManager.INSTANCE.checkCloudAndUpload(this,sdcardState, new File(id));
        }else{
            setViewVisibility(R.id.fl_show_notice_img,View.VISIBLE);
        }
        timeText.setText(FunSDK.TS(CloudMemberData.canSyncFile(id)?"TR_CLOUD_Is_Synchronized_Cloud":"TR_CLOUD_Not_Synchronized_Cloud"));
        noticeMessageLayout.setVisibility(View.VISIBLE);
        // Removing the pending hide first lets a repeated notice restart the 5-second timer
        // instead of adding a second one.
        mainHandler.removeCallbacks(hideTimeRunnable);
        mainHandler.postDelayed(hideTimeRunnable,5000L);
    }

    /**
     * 播放速度回调
     */
    @Override
    public void setPlaySpeed(int speed) {
        if(currentPlayer!=null){
            currentPlayer.setSpeed(speed);
            currentSpeedLevel=speed;
            if(speed==0){
                playbackSpeedText.setVisibility(View.GONE);
            }else{
                playbackSpeedText.setVisibility(View.VISIBLE);
                // The label shows twice the speed level, e.g. level 2 reads "4x" and level -1
                // reads "-2x"; level 0 hides the label.
                playbackSpeedText.setText(speed < 0 ?
                        FunSDK.TS("speed_slow_play") + (speed * 2) + "x" :
                        FunSDK.TS("speed_fast_play") + (speed * 2) + "x");
            }
        }
    }

    /**
     * 监控控制 中区域点击
     */
    @Override
    public boolean onWndTouchUp(int index, View view) {
        // A tap hides all panels if any is showing, otherwise it shows them and closes the side
        // panel; the fisheye switch is hidden either way.
        if(animHelper.isAnyVisible()){
            //隐藏所有面板
            animHelper.hideAll();
        }else{
            //显示所有面板
            animHelper.showAll();
            if(sidePanel.getVisibility()== View.VISIBLE){
                sidePanel.setVisibility(View.GONE);
                if(sidePanel.getChildCount()>0){
                    sidePanel.removeAllViews();
                }
                lightSwitch.setChecked(false);
                fullScreenLightButton.setBtnValue(0);
            }
        }

        //鱼眼隐藏
        fishEyeView.hideFishSwitch();
        // Returning false leaves the touch unconsumed.
        return false;
    }


    /**
     * 释放对讲，未在录像时停止倒计时
     */
    public final void refreshPlayerState(int index) {
        windowPlayers[index].releaseTalk();
        // The countdown stops when there is no play handle or the window is not recording; a
        // recording window keeps its countdown.
        if(windowPlayers[index].getPlayHandle()==0||!windowPlayers[index].isRecording()){
            fullScreenPlaybackMontageRing.stopCountdown();
            fullScreenMonitorMontageRing.stopCountdown();
            windowPlayers[index].setRecording(false);
        }
    }
    /**
     * 显示PIP
     */
    public final void showExtraLayout() {
        // The PIP opens only when at least one player exists; opening it hides the two video
        // type buttons and clears previous records with audio and video recording turned on.
        if(alarmHelper.getPlayerCount()>0){
            setViewVisibility(R.id.fl_extra_layout,View.VISIBLE);
            setViewVisibility(R.id.iv_show_pip,View.GONE);
            adjustExtraLayout();
            videoTypeButton.setVisibility(View.GONE);
            fullScreenVideoTypeButton.setVisibility(View.GONE);
            // A selected index of -1 means no selection, so the spinner falls back to entry 0.
            if(alarmHelper.getSelectedIndex()!=-1){
                channelSpinner.setValue(alarmHelper.getSelectedIndex());
            }else{
                channelSpinner.setValue(0);
            }

            deviceInfoHelper.clearRecords();
            deviceInfoHelper.setRecordAudioOn(true);
            deviceInfoHelper.setRecordVideoOn(true);
        }
    }

    /**
     * 是否显示底栏
     */
    public void onBarVisibilityChanged(boolean b) {
        if(b){
            getBarHelper().show();
        }else{
            getBarHelper().dismiss();
        }
    }
    /**
     * 调整PIP尺寸和边距
     */
    public final void adjustExtraLayout() {
        ViewGroup.LayoutParams layoutParams=((ViewGroup)findViewById(R.id.fl_extra_layout)).getLayoutParams();
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)horizontalZoomBar.getLayoutParams();
        // In full screen the size is based on screenHeight; otherwise it is based on screenWidth.
        if(isFullScreen){
            layoutParams.width=(int)(screenHeight*0.4);
            layoutParams.height=(int)(screenHeight*0.225);
            lp.setMargins(0,0,0,AppUtils.dpToPx(this,20.0f));
        }else{
            // The PIP is 40% by 22.5% of the screen edge, a 16:9 box, e.g. a 1080-pixel width
            // gives 432 by 243.
            layoutParams.width=(int)(screenWidth*0.4);
            layoutParams.height=(int)(screenWidth*0.225);
            // The zoom bar is lifted 20 dp only when the bottom bar is showing or the screen is
            // full.
            if(bottomBarContainer.getVisibility()==View.VISIBLE){
                lp.setMargins(0,0,0,AppUtils.dpToPx(this,20.0f));
            }else{
                lp.setMargins(0,0,0,0);
            }
        }
    }

    /*
     * 分屏互相切换
     * */
    public final void changeWindowCount(int count) {
        if (windowCount == count) return;
        // With a single device ID the split layout cannot change, so a toast is shown and nothing
        // else is touched.
        if(deviceIds.length == 1){
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The fisheye view is detached before the layout changes and attached again by
        // addFishEyeView below.
        fishEyeContainer.removeView(fishEyeView);
        windowCount = count;

        if (bottomFragment.isTalking()) {
            bottomFragment.setTalkState(2, false);
            bottomFragment.showIntercomView(false);
        }
        windowPlayers[multiWinLayout.getSelectedId()].releaseTalk();
        // The selected channel must be read before the views are reset and the window count
        // changes, since setupWindows builds the new windows from that channel's group and
        // resetMonitorWindows starts them playing.
        final int selectedId2 = windowPlayers[multiWinLayout.getSelectedId()].getChannel();
        resetPlaybackViews();
        multiWinLayout.setViewCount(windowCount);

        //重绘窗口
        setupWindows(selectedId2);
        resetMonitorWindows();
        //重新设置VR
        for (BaseVideoPlayer player : windowPlayers) {
            // In the four-window layout VR double-click is turned off; in every other layout it is
            // on.
            if (windowCount == 4) {
                player.setVRDoubleClickEnable(false);
            }else {player.setVRDoubleClickEnable(true);}
        }

        // The single-window audio mode is used only when the new count is 1.
        setPlayersAudioMode(windowCount == 1);
        addFishEyeView();
        refreshOtherWindows(-1);
        updateSplitButtonBg(windowCount);

        // Full screen is entered again so the new layout takes the full-screen sizes.
        if (isFullScreen) enterFullScreen();

        bottomFragment.setDeviceAndChannel(deviceIds[0],channelIds[windowPlayers[multiWinLayout.getSelectedId()].getChannel()]);
        updateWindowLayouts();
        updateTitleBars(multiWinLayout.getSelectedId());
        updateWindowControls( multiWinLayout.getSelectedId());
    }

    /**
     * 全屏下监听
     */
    public void onChannelReady(String devSn, float load, boolean isActive) {
        // isFullScreenFlag is consumed by the first ready callback, so this runs once each time
        // the flag is set.
        if(isFullScreenFlag){
            getBarHelper().dismiss();
            if(isActive){
                switchQualityOrPlay();
            }
            isFullScreenFlag=false;
        }
    }

    /**
     * 播放状态指示头
     */
    public final void updateSplitIndicator(){
        // Does nothing until channelOnlineFlags has been created elsewhere; after that the array
        // is rebuilt on every call.
        if(channelOnlineFlags==null)return;
        Arrays.fill(channelOnlineFlags,false);
        //当前窗口数
        int windowNumber = 0;
        int channelNumber;
        if(isSplitMode){
            windowNumber=windowCount;
            // In split mode a single-window split layout counts as one window, and the page is
            // taken from the first split channel, or 0 when there is none.
            if(splitLayout.isSingleWindow()){
                windowNumber =1;//单窗口模式
            }
            channelNumber= (multiChannelSplit!=null&&multiChannelSplit.getSplitChannel().length>0)
                    ?multiChannelSplit.getSplitChannel()[0]:0;
        }else{
            windowNumber=windowCount;
            channelNumber =windowPlayers[multiWinLayout.getSelectedId()].getChannel();
        }
        //总通道数
        int chnlSize = channelIds.length;
        // The page count is the channel count divided by the window count, rounded up, e.g. 9
        // channels in 4 windows give 3 pages, and channel 5 falls on page 5/4 = 1.
        if(chnlSize %windowNumber==0){
            channelOnlineFlags=new boolean[chnlSize/windowNumber];
        }else{
            channelOnlineFlags=new boolean[chnlSize/windowNumber+1];
        }

        int index=channelNumber/windowNumber;

        if(index<channelOnlineFlags.length){
            channelOnlineFlags[index]=true;
        }
        if(doorLockHelper!=null){
            doorLockHelper.setFlags(channelOnlineFlags);
        }

        // The page strip is shown only when there is more than one page.
        if(channelOnlineFlags!=null&&channelOnlineFlags.length>1){
            channelRecyclerView.setVisibility(View.VISIBLE);
            if(index<channelOnlineFlags.length)
                channelRecyclerView.scrollToPosition(index);
        }else{
            channelRecyclerView.setVisibility(View.GONE);
        }
    }
    /**
     *  箭头上下跳动动画
     */
    public final void startBounceAnimation(View target) {
        // The target rises up to 20 px and drops back every 500 ms, reversing indefinitely until
        // the animator is cancelled.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 20f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float val=(float)animation.getAnimatedValue();
                target.setTranslationY(-val);
            }
        });
        animator.start();
    }

    /**
     * 单窗口时更新箭头方向
     */
    @Override
    public void onArrowDirection(ArrowView.ArrowDirection direction) {
        // The arrow direction is applied only in the single-window layout.
        if(windowCount==1&&arrowView!=null){arrowView.setDirection(direction);
        }
    }

    /**
     * 根据存储分区状态判断存储卡是否可用
     */
    public void checkStorageAvailable(List<StorageInfoBean> list) {
        // A null or empty list leaves devType unchanged, while a null first entry marks the card
        // unavailable.
        if(list==null||list.isEmpty()) {return;}
        StorageInfoBean storage=list.get(0);
        if(storage==null){
            devType=-1;
            return;
        }
        int totalGb=0;
        // The loop is bounded by both PartNumber and the actual partition list size; null
        // partitions are skipped, and any partition with a non-zero Status marks the card
        // unavailable.
        for(int i=0;i<storage.PartNumber&&i<storage.Partition.size();i++){
            StorageInfoBean.Partition partition=storage.Partition.get(i);
            if(partition==null){continue;}
            if(partition.Status!=0){
                devType=-1;
                return;
            }
            // Each partition's size is truncated to whole gigabytes before being summed, so the
            // card counts as available only if the sum is at least 1.
            totalGb+=(int) BytesUtils.toGb(partition.TotalSpace);
        }
        if(totalGb!=0){
            devType=1;
        }else{devType=-1;return;}

    }

    public final void showAlarmPopup(){
        sendManuIntelAlarm(true);
        // Duration is in seconds, e.g. 10 gives 10000 ms; without an alert bean the popup lasts
        // 10000 ms.
        int duration=intelliAlertBean!=null?intelliAlertBean.Duration*1000:10000;
        alarmPopup.show();
        // When the delay ends, the controls and player controller are hidden and the mute box and
        // light button are reset.
        looperHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsVisible(false);
                WbsMonitorActivity.getPtzView(WbsMonitorActivity.this).setVisibility(View.GONE);
                WbsMonitorActivity.getMuteCheckBox(WbsMonitorActivity.this).setChecked(false);
                WbsMonitorActivity.getLightButton(WbsMonitorActivity.this).setBtnValue(0);

            }
        },duration);

        intelliButton.setBtnValue(1);
    }

    public final void updateWindowControls(int index) {
        // Indexes past the player array are ignored, and any exception while updating is printed,
        // not thrown.
        if(index>= windowPlayers.length){return;}
        try{
            if(windowPlayers[index].getBulbView()!=null){
                updateBottomControls(index);
                updateLightHint(index);
            } else{
                WbsMonitorBottomFragment fragment = bottomFragment;
                if (fragment != null) {
                    fragment.setMonitorChannelTalk(windowPlayers[index].getChannel(),false);
                }
                lightSwitch.setVisibility(View.GONE);
                fullScreenLightButton.setVisibility(View.GONE);
            }

        }catch(Exception e){e.printStackTrace();}
    }


    public final void sendManuIntelAlarm(boolean show){
        org.json.JSONObject root= new org.json.JSONObject();
        try{
             root.put("SessionId","0x000001");
             org.json.JSONObject RemoteCtrl=new org.json.JSONObject();
             RemoteCtrl.put("Type","ManuIntelAlarm");
             // msg "0x1" starts the manual alarm and "0x0" stops it; P1 and P2 are always "0x0".
             if(show)
             RemoteCtrl.put("msg","0x1");
             else RemoteCtrl.put("msg","0x0");
             RemoteCtrl.put("P1","0x0");
             RemoteCtrl.put("P2","0x0");

             root.put("OPRemoteCtrl",RemoteCtrl);
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(),4000, "OPRemoteCtrl", -1, 4096, root.toString().getBytes(), 8000, 0);
        }catch (org.json.JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *  码率信息msg回调
     */
    @Override
    public void onMediaResult(Message message, MsgContent msgContent) {
        // Rate messages are ignored until the device is ready; a message is counted for every
        // window whose play handle equals its sender.
        if(isDeviceReady){
            for (RealPlayPresenter decoderView:windowPlayers){
                if(msgContent.sender==decoderView.getPlayHandleValue()){
                    // The message text is a list of key=value pairs separated by ";"; for each
                    // pair containing "bits" the text after the first "=" is parsed, e.g.
                    // "bits=2048" adds 2048 to that device and channel's total.
                    String[] result = msgContent.str.split(";");
                    for (int i = 0; i< result.length; i++){
                        if(result[i].contains("bits")){
                            long bits= Long.parseLong(result[i].substring(result[i].indexOf("=")+1, result[i].length()));
                            if(statsAggregator!=null){
                                statsAggregator.accumulate(decoderView.getDevId(),decoderView.getChannel(),bits);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 下发多通道拆分配置
     */
    @Override
    public void onPlayRetry() {
        // The selected window takes the split channel layout before the same split config is sent
        // to the first device.
        windowPlayers[multiWinLayout.getSelectedId()].setChannelLayout(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(initFunSdkId(), deviceIds[0], 2142,
                "OPMultiChannelSplit",
                -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit",
                        "0x00000002",multiChannelSplit).getBytes(),0,0);
    }
    /**
     * 更新标题栏
     */
    public final void updateTitleBars(int index) {
            if(index>=windowPlayers.length){return;}
            try{
                DataCenter dataCenter = DataCenter.getInstance();
                SDBDeviceInfo info = dataCenter.getDeviceByMac(deviceIds[0]);
                if(info!=null){
                    // Config and signal controls follow the modify-config permission, and the
                    // second right icon is hidden for shared devices.
                    titleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig()?View.VISIBLE:View.GONE);
                    titleBar.setSecondRightIvVisible(info.isSharedDev()?View.GONE:View.VISIBLE);
                    bottomTitleBar.getRightBtn().setVisibility( info.hasPermissionModifyConfig()?View.VISIBLE:View.GONE);
                    signalIconView.setVisibility(info.hasPermissionModifyConfig()?View.VISIBLE:View.INVISIBLE);
                    // Channel numbers are shown 1-based, e.g. channel 0 reads "(TR_CHANNEL 1)".
                    titleBar.setTitleText(info.getDevName()+"("+FunSDK.TS("TR_CHANNEL")
                            +" "+(windowPlayers[index].getChannel()+1)+")");
                    bottomTitleBar.setTitleText(info.getDevName()+"("+FunSDK.TS("TR_CHANNEL")
                            +" "+(windowPlayers[index].getChannel()+1)+")");
                    //是否开启对讲
                    if(!DataCenter.getInstance().hasIntercomPermission(info.getSN())){
                        monitorIntercomButton.setVisibility(View.GONE);
                    }

                }
            }catch(Exception e){
                e.printStackTrace();
            }
    }

    /**
     *  根据通道登录状态切换码流
     */
    public final void updateTalkState(RealPlayPresenter decoderView) {
        if(decoderView==null){return;}
        if(decoderView.isIdleState()){
            String devId = decoderView.getDevId();
            int strType = decoderView.getStreamType();
            boolean isSingleWindow =
            windowPlayers[multiWinLayout.getSelectedId()].getChannel()==decoderView.getChannel();

            if (channelLoginStates != null) {
                // The login map is keyed by device ID joined to the channel number; a missing
                // entry counts as not logged in.
                Boolean isChannelLogin = channelLoginStates.get(devId + decoderView.getChannel());
                if (isChannelLogin == null) {
                    isChannelLogin = false;
                }
                // A logged-in channel in single-window mode plays stream type 0; every other case
                // plays stream type 1. The two video type buttons follow only when this player
                // shows the selected window's channel.
                if (isChannelLogin && multiWinLayout.isSingleWndMode()) {

                    if (isSingleWindow) {
                        videoTypeButton.setBtnValue(1);
                        fullScreenVideoTypeButton.setBtnValue(1);
                    }
                    decoderView.switchStreamTypeAndPlay(0,true);
                } else {
                    if (isSingleWindow) {
                        videoTypeButton.setBtnValue(0);
                        fullScreenVideoTypeButton.setBtnValue(0);
                    }
                    decoderView.switchStreamTypeAndPlay(1,true);
                }
            }else{
                // Without a login map the state is queried directly, and a result of 0 is handled
                // like a logged-in channel.
                if(getChannelLoginState(devId,strType,decoderView.getChannel()) == 0 && multiWinLayout.isSingleWndMode()){

                    if(isSingleWindow){
                        videoTypeButton.setBtnValue(1);
                        fullScreenVideoTypeButton.setBtnValue(1);
                    }
                    decoderView.switchStreamTypeAndPlay(0,true);
                }else{

                    if(isSingleWindow){
                        videoTypeButton.setBtnValue(0);
                        fullScreenVideoTypeButton.setBtnValue(0);
                    }
                    decoderView.switchStreamTypeAndPlay(1,true);
                }
            }
        }
    }

    /**
     * 解析后的鱼眼数据
     */
    @Override
    public void onFrame(PlayInfo playInfo, SDK_FishEyeFrame frame) {

        if(frame instanceof  MultiLensParam){
            MultiLensParam fishEye=(MultiLensParam)frame;
            byte sensor=0;

            // Only lens 0 and lens 1 map to a sensor value; any other lensIndex leaves sensor at
            // 0, which selects the getScaleDown branch below.
            switch(playInfo.lensIndex){
                case 0:
                    sensor=((MultiLensParam)frame).st_1_sensorMain;
                    break;
                case 1:
                    sensor=fishEye.st_2_sensorExtra;
                    break;
                default:break;
            }
            float scale=((MultiLensParam)frame).st_4_times;

            RealPlayPresenter remPlayer=null;
            for(RealPlayPresenter decoderView:windowPlayers){
                if(decoderView.getPlayHandleValue()==playInfo.playHandle){
                     remPlayer=decoderView;
                    break;
                }
            }
            if(remPlayer==null){ return;}
            alarmHelper.setSensorValue(sensor);
            //设置窗口最大放大倍数
            if(alarmHelper.getLensParams()!=null){
               // With a positive sensor the cap is divided by it, e.g. getScaleUp 3 and sensor 2
               // give (3+1)/2 = 2.0; otherwise the cap is getScaleDown + 1.
               if(sensor>0){
                   remPlayer.setMaxScale((alarmHelper.getScaleUp(sensor)+1)/(float)sensor);
               }else{
                   remPlayer.setMaxScale(alarmHelper.getScaleDown(sensor)+1);
               }
            }
            boolean isDualLensDevice = PreferenceHelper.getInstance(this).getBoolean(
                    "SupportScaleTwoLens" + playInfo.devId + playInfo.channel,false);
            boolean isTripleLensDevice = PreferenceHelper.getInstance(this).getBoolean(
                    "SupportScaleThreeLens" + playInfo.devId + playInfo.channel,false);
            PreferenceHelper.getInstance(this).getBoolean(
                    "MultiLensTwoSensor" + playInfo.devId + playInfo.channel,false);
            PreferenceHelper.getInstance(this).getBoolean(
                    "MultiLensThreeSensor" + playInfo.devId + playInfo.channel,false);

            // Frames from channels whose preference marks neither two-lens nor three-lens zoom
            // stop here, so isAutoRefresh stays true and the initial-scale setup below is not
            // reached.
            if(!isDualLensDevice && !isTripleLensDevice){ return;
            }else{
                if(!isDualLensDevice && !isTripleLensDevice){
                     remPlayer.setOffsetX(alarmHelper.getOffsetX(playInfo.devId, sensor));
                     remPlayer.setOffsetY(alarmHelper.getOffsetY(playInfo.devId, sensor));
                    remPlayer.setScaleLevel(sensor);
                    if (!alarmHelper.isLensDefault()) {
                        remPlayer.setZoomFactor(alarmHelper.getScaleFactor());
                    }
                }else{
                    // The bar position is the sub-step count times the reported scale, e.g. 10
                    // sub-steps at scale 1.5 give progress 15; both bars use the horizontal bar's
                    // count.
                    if(isAutoRefresh||fishEye.st_3_scaleStream==remPlayer.getVideoType()){
                        alarmHelper.setScaleProgress(scale);
                        horizontalZoomBar.setProgress((int)(horizontalZoomBar.getSmallSubCount()*scale));
                        verticalZoomBar.setProgress((int)(scale*horizontalZoomBar.getSmallSubCount()));
                    }
                    // Only while isAutoRefresh is still true, and only if the frame's stream
                    // differs from the player's video type, are the player params pushed on the
                    // main thread with the bar's current progress.
                    if(isAutoRefresh&&fishEye.st_3_scaleStream!=remPlayer.getVideoType()){
                        final PlayInfo finalPlayInfo=playInfo;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                PlayerManager mainHandler1=WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this);
                                mainHandler1.updatePlayerParams(finalPlayInfo.devId,finalPlayInfo.lensIndex,
                                            WbsMonitorActivity.getHorizontalSeekBar(WbsMonitorActivity.this).getProgress(),
                                            finalPlayInfo.channel,1);
                            }
                        });
                     }
                }

            }
            // -1.0f marks that no initial scale has been recorded yet, so the sensor is stored and
            // the player bound only once.
            if(alarmHelper.getInitialScale()==-1.0f){
                alarmHelper.setInitialSensor(sensor);
                bindChannelPlayer( playInfo.devId, remPlayer);
            }
            // After the first full multi-lens frame, later frames only move the bars when the
            // frame's stream matches the player's video type.
            isAutoRefresh=false;
            remPlayer.setStopZoom(true);
            // A player already zoomed beyond 1.0 has its scale factor set to 0.
            if(remPlayer.getCurVideoScale()>1.0f){
                remPlayer.setZoomFactor(0.0f);
            }

        }else{ //null
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WbsMonitorActivity.reloadView(WbsMonitorActivity.this);
                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).clearMonitorState();
                }
            });
        }
    }

    /**
     * 清除数据回调
     */
    @Override
    public void onFishApplied() {
        // A null frame is never a MultiLensParam, so this always takes the reset branch in
        // onFrame, which never reads playInfo.
        onFrame(null,null);
    }
    public String currentPassword;
    public ButtonCheck audioButton1;
    public ImageView panoramicPtzIcon;
    public String currentActivityName = null;
    public boolean hasFirstAddDev = false;

    /**
     * Touches are forwarded to the window layout. Returning false lets the VR view still handle
     * the event itself.
     */
    public View.OnTouchListener vrOuterEventListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            getMultiWinLayout(WbsMonitorActivity.this).onTouchAt(1, 1, v, event);
            return false;
        }
    };

    /**
     * Recomputes each window's pan or scale from the current grid. rowCount is the square root of
     * windowCount, so 1, 4 and 9 windows give 1, 2 and 3 rows; a 1080-pixel width split over 4
     * windows gives 540 per window.
     */
    public final void updateWindowLayouts() {
        String devId = windowPlayers[multiWinLayout.getSelectedId()].getDevId();
        boolean isFishEye = hasFishEye360Or180(devId, windowPlayers[multiWinLayout.getSelectedId()].getChannel());
        boolean bScalePreviewStreamAdapt = PreferenceHelper.getInstance(this).getBoolean("video_scale" + devId, false);
        if (windowCount == 1) {
            if (isFullScreen) {
                int height = AppUtils.getScreenHeight(this);
                int width = AppUtils.getScreenWidth(this);
                ViewGroup.LayoutParams lp = splitLayout.getLayoutParams();
                ((RelativeLayout.LayoutParams) lp).height = height;
                ((RelativeLayout.LayoutParams) lp).width = width;
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                splitLayout.setLayoutParams(lp);
            }
        }
        int width = isFullScreen ? AppUtils.getScreenWidth(this) : windowWidth;
        int height = isFullScreen ? AppUtils.getScreenHeight(this) : windowHeight;
        int rowCount = (int) Math.sqrt(windowCount);
        for (int i = 0; i < this.windowPlayers.length; i++) {
            float controlValue = this.windowPlayers[i].getZoomFactor();
            int renderMode = this.windowPlayers[i].getVRSoftShapeType();
            // The frame cache key is the device id with the channel number appended directly, for
            // example "abc" and channel 2 give "abc2".
            SDK_FishEyeFrame sdk_FishEyeFrame = FishEyeFrameCache.getInstance().get(windowPlayers[i].getDevId() + windowPlayers[i].getChannel());
            boolean isMobileMode = sdk_FishEyeFrame instanceof SDK_FishEyeFrameSW && (((SDK_FishEyeFrameSW) sdk_FishEyeFrame).st_1_lensType == 9);
            // This needs a software fish-eye frame with lens type 9, a zoom below 1.0, and shape
            // 24 already set. Shape 24 is then reapplied, and a lens screen of 3 also selects
            // two-lens draw mode 1.
            boolean newCondition = isMobileMode && controlValue < 1.0f && renderMode == 24;
            if (newCondition) {
                this.windowPlayers[i].setVRSoftShapeType(24);
                if (this.windowPlayers[i].getLensScreen() == 3) {
                    this.windowPlayers[i].setTwoLensesDrawMode(1);
                }
                this.windowPlayers[this.multiWinLayout.getSelectedId()].setVRSoftTouchListener(this.vrOuterEventListener);
            }
            // Corridor mode offsets the pan by zoom times row height. With a height of 1200 and 2
            // rows, per is 600, so a zoom of 0.5 gives an offset of 300. The camera parameter
            // cache is keyed by channel only.
            if (isCorridorMode(devId, windowPlayers[i].getChannel(), cameraParamCache.get(windowPlayers[i].getChannel()))) {
                int per = height / rowCount;
                windowPlayers[i].setVideoSize((int) (controlValue * per), per);
            } else {
                // Scaled rotation applies only in full screen, with the per-device "video_scale"
                // preference on, and when the selected device is not a 360 or 180 fish-eye. Every
                // other case sets a plain offset of one grid cell.
                if (isFullScreen && bScalePreviewStreamAdapt && !isFishEye) {
                    windowPlayers[i].setVideoRotate(windowPlayers[i].getZoomFactor(), 1, width / rowCount, height / rowCount);
                } else {
                    windowPlayers[i].setVideoSize(width / rowCount, height / rowCount);
                }
            }
        }
        // Controls are refreshed once, after every window has its new size.
        updateControls();
    }

    public final void refreshOtherWindows(int selectedId) {
        // In a multi-window layout every window except selectedId is refreshed, and an
        // out-of-range id refreshes all. Only when both mode checks hold is the selected window
        // alone refreshed.
        if (!multiWinLayout.isSingleWndMode() || !multiWinLayout.isMultiWnd()) {
            int i = 0;
            while (i < windowPlayers.length) {
                if (selectedId != i) {
                    refreshWindow(windowPlayers[i]);
                }
                ++i;
            }
        } else {
            refreshWindow(windowPlayers[multiWinLayout.getSelectedId()]);
        }
    }

    public boolean isSplitScreenActive() {
        // A split layout showing several windows is never reported as single-screen. Otherwise the
        // answer follows the multi-window layout, and a null layout gives false.
        boolean useSplitLayout = isSplitMode && splitLayout != null && !splitLayout.isSingleWindow();
        if (useSplitLayout) {
            return false;
        }
        return multiWinLayout != null && multiWinLayout.isSingleWndMode();
    }

    @Override
    public void onHidden() {
        // Failures while resetting the thumb are only logged, so hiding never crashes the screen.
        try {
            Drawable drawable = ContextCompat.getDrawable(this, com.connect.cofeonline.smart.R.drawable.point);
            bubbleSeekBar.setThumb(drawable);
            bubbleSeekBar.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferEnd(MsgContent msgContent) {
        animHelper.setAutoHideEnabled(true);
        // onDestroy reads this flag to decide whether to post the comment-dialog event.
        hasFirstAddDev = true;
        // In playback mode only the fish-eye menu and scale are updated; the live-window handling
        // below is skipped.
        if (isPlaybackMode) {
            if (currentPlayer != null) {
                if (currentPlayer.isSplit360()) {
                    fishEyeView.show360Menu();
                } else if (currentPlayer.isSplit180()) {
                    fishEyeView.show180Menu();
                }

                updateWindowScale();
            }
        } else {
            for (RealPlayPresenter w : windowPlayers) {
                // Double-tap is turned off in the four-window grid and on for any other count.
                if (windowCount == 4) {
                    w.setVRDoubleClickEnable(false);
                } else {
                    w.setVRDoubleClickEnable(true);
                }
                FunSDK.MediaSetFluency(w.getPlayHandleValue(), 3, 0);
                // Work from here on applies only to the window whose play handle sent this
                // message. Fluency above is set on every window each time.
                if (msgContent.sender == w.getPlayHandleValue()) {
                    // A bulb view needs white-light support and permission to modify config. The
                    // double-light view is used when the channel also reports the double-light box
                    // ability.
                    if (abilityManager.checkSupport(w.getDevId(), w.getChannel(), "SupportCameraWhiteLight", true)) {
                        if (DataCenter.getInstance().hasModifyConfigPermission(w.getDevId())) {
                            if (abilityManager.checkSupport(w.getDevId(), w.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                                w.setBulbView(new DoubleLightBoxSettingView(this, w.getDevId()));
                            } else {
                                w.setBulbView(new BulbSettingView(this, w.getDevId()));
                            }
                        }
                    }

                    //是否支持鱼眼
                    if (windowCount == 1) { //选择单窗口
                        fishEyeView.setFishShow(w.getDevId(), w.getChannel());
                        // The flow tip appears only in single-window mode, for the first device,
                        // and only until FlowTipManager marks it checked. It shows for 10 * 1000
                        // ms. In full screen the tip follows fullScreenVideoTypeButton, otherwise
                        // videoTypeButton, and at most one tip is visible.
                        if (lastChannelIndex == 0) {//第一个设备
                            if (!FlowTipManager.getInstance().isChecked(w.getDevId())) {
                                if (isFullScreen) {
                                    if (fullScreenVideoTypeButton.getBtnValue() == 1) {
                                        secondTipView.showFor(10 * 1000);
                                        tipView.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        secondTipView.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (videoTypeButton.getBtnValue() == 1) {
                                        tipView.showFor(10 * 1000);
                                        secondTipView.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        secondTipView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            tipView.setVisibility(View.GONE);
                            secondTipView.setVisibility(View.GONE);
                        }
                    }

                    //鱼眼灯泡
                    if (PreferenceHelper.getInstance(getApplication()).getInt(w.getDevId() + "_LedAbility", 0) == 0) {
                        FunSDK.DevCmdGeneral(initFunSdkId(), w.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, w.getPlayHandleValue());
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(w.getDevId() + "_LedAbility", 0) == 1) {
                        Log.d(TAG, "支持鱼眼灯泡");
                        initPlayerListener(w);
                    }
                    updateWindowLayouts();
                    // The quality badge and mute state change only for the selected window. The
                    // badge changes only for video type 0.
                    if (windowPlayers[multiWinLayout.getSelectedId()].equals(w)) {
                        if (w.getVideoType() == 0) {
                            if (w.isHighResolution()) {
                                videoTypeButton.setSelectedBg(com.connect.cofeonline.smart.R.drawable.uhd);
                                fullScreenVideoTypeButton.setSelectedBg(com.connect.cofeonline.smart.R.drawable.uhd);
                            } else {
                                videoTypeButton.setSelectedBg(com.connect.cofeonline.smart.R.drawable.sd);
                                fullScreenVideoTypeButton.setSelectedBg(com.connect.cofeonline.smart.R.drawable.sd);
                            }
                        }
                        // A button value of 0 means muted. Any other value unmutes.
                        if (monitorVoiceButton.getBtnValue() == 0) {
                            w.muteSound();
                        } else {
                            w.unmuteSound();
                        }
                    }
                }
            }
            updateTitle(deviceIds[0]);
            if (null != bottomFragment) {
                bottomFragment.refreshMonitor();
            }
            //开启保活
            if (channelHelper != null && DeviceUtils.isSpecialCode(DataCenter.getInstance().getDeviceNType(getScreenDevId()))) {
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
                channelHelper.startKeepAlive(getScreenDevId(), deviceInfo != null ? deviceInfo.getChnCount() : getCurrentChannel());
            }
            refreshSubscribeStatus();
            refreshWindowStates();
        }
    }

    /**
     * A null device id registers nothing.
     */
    public final void registerDeviceCallback(String devId, int chnId) {
        if (devId == null) {
            return;
        }
        final FlowTipManager.VideoWatchCallback videoWatchCallback = new FlowTipManager.VideoWatchCallback() {
            @Override
            public boolean shouldWatch(String devId) {
                // Watching continues only while a window with this device and channel is in play
                // state 0. With no match the answer is false.
                for (RealPlayPresenter w : getWindowViews(WbsMonitorActivity.this)) {
                    if (w.getDevId().equals(devId)) {
                        if (w.getChannel() == chnId) {
                            return w.getPlayState() == 0;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onStopWatching(String s) {
                // Stopping the watch closes the whole screen, not just one window.
                finish();
            }

            @Override
            public void onKeepWatching(String devId) {
                // Every window of the device in play state 1 is re-applied, on any channel.
                for (RealPlayPresenter w : getWindowViews(WbsMonitorActivity.this)) {
                    if (w.getDevId().equals(devId)) {
                        if (w.getPlayState() == 1) {
                            applyWindowView(WbsMonitorActivity.this, w);
                        }
                    }
                }
            }

            @Override
            public void onWatchTimeout(String devId) {
                // On timeout, every window showing this device is paused, on any channel.
                RealPlayPresenter[] windowViews = getWindowViews(WbsMonitorActivity.this);
                for (RealPlayPresenter w : windowViews) {
                    if (w.getDevId().equals(devId)) {
                        w.pausePlay();
                    }
                }
            }
        };
        FlowTipManager.getInstance().startVideoWatch(devId, WbsMonitorActivity.this, videoWatchCallback);
    }

    /**
     * Sound is muted before the player stops. The device's watch is dropped so no later callback
     * reaches this screen. A null presenter is ignored.
     */
    public final void resetPlayerResources(RealPlayPresenter realPlayPresenter) {
        if (realPlayPresenter != null) {
            realPlayPresenter.muteSound();
            realPlayPresenter.stopAndClear();
            // 取消保活
            FlowTipManager.getInstance().stopVideoWatch(realPlayPresenter.getDevId(), WbsMonitorActivity.this);
        }
    }

    public final void registerDeviceListeners() {
        if (windowPlayers != null) {
            int i = 0;
            BaseVideoPlayer[] players = windowPlayers;
            int length = players.length;
            while (i < length) {
                BaseVideoPlayer windowPlayer = players[i];
                // Only windows in play state 0 are watched. The old watch is stopped first, so
                // calling this again replaces it rather than adding a second.
                if (windowPlayer.getPlayState() == 0) {
                    String devId = windowPlayer.getDevId();
                    int channel = windowPlayer.getChannel();
                    FlowTipManager instance = FlowTipManager.getInstance();
                    instance.stopVideoWatch(windowPlayer.getDevId(), this);
                    registerDeviceCallback(devId, channel);
                }
                i++;
            }
        }
    }

    /**
     * Every window is reset. The enabled flags are then reallocated to match channelIds, all false.
     */
    public final void resetWindows() {
        for (int i = 0; i < windowPlayers.length; i++) {
            if (i < windowPlayers.length) {
                windowPlayers[i].muteSound();
                windowPlayers[i].stopAndClear();
                // 取消保活
                FlowTipManager flowTipManager = FlowTipManager.getInstance();
                String devId = windowPlayers[i].getDevId();
                flowTipManager.stopVideoWatch(devId, WbsMonitorActivity.this);
            }
        }
        channelEnabledFlags = new boolean[channelIds.length];
    }

    @Override
    public void setWindowCount(int winCount) {
        if (isSplitMode) {
            // The page start is the selected channel rounded down to a multiple of winCount. For
            // channel 5 and 4 windows the start is 4; with 8 channels, 4 are left to show.
            int startIdx = (windowPlayers[0].getChannel() / winCount) * winCount;
            int maxPerScreen = channelIds.length;
            int actualDisplayCount = maxPerScreen - startIdx;
            applySplitMode(winCount, actualDisplayCount, startIdx);
        } else {
            applyWindowLayout(winCount);
        }
    }

    @Override
    public void onLensScaleTimes(String s, ArrayList<Float> arrayList) {
        refreshWindowData(s, windowPlayers[multiWinLayout.getSelectedId()]);
    }

    public final void updateBottomBarVisibility() {
        if (windowCount == 4) {
            // The "trans_tip" toast shows once, with a long duration and raised by 15% of the
            // screen height, then the flag is cleared.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", false)) {
                Toast transientToast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                transientToast.setMargin(0.0f, 0.15f);
                transientToast.show();
                PreferenceHelper.getInstance(this).setBoolean("trans_tip", false);
            }
            animHelper.showAll();
            bottomFragment.resetMonitorState();
            if (panoramicPtzIcon.getVisibility() == View.VISIBLE) panoramicPtzIcon.setVisibility(View.GONE);
            if (panoramaView.getVisibility() == View.VISIBLE) panoramaView.setVisibility(View.GONE);
        } else {
            // The speed label appears only after the device reports ready. The panoramic icon and
            // view follow the per-device panoramic PTZ preference.
            if (isDeviceReady)
                speedText.setVisibility(View.VISIBLE);
            animHelper.showAll();
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getScreenDevId(), false)) {
                panoramicPtzIcon.setVisibility(View.VISIBLE);
            } else {
                panoramicPtzIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getScreenDevId(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }
        // The channel list shows only when there is more than one channel flag. Null or a single
        // entry hides it.
        if (channelOnlineFlags != null && channelOnlineFlags.length > 1) {
            channelRecyclerView.setVisibility(View.VISIBLE);
        } else {
            channelRecyclerView.setVisibility(View.GONE);
        }
    }

    public final void openCloudService(String showType, String routing) {
        // Nothing opens when the device has no ability record.
        SysDevAbilityInfoBean deviceNetAbi = DeviceCapabilityManager.getInstance().getDeviceAbility(getContext(), DataCenter.getInstance().getCurrentDeviceSn());
        if (deviceNetAbi != null) {
            Map<?, ?> map = deviceNetAbi.getConfigSupports();
            //检测是否有设备云服务功能
            if (map.containsKey("xmc.css.vid.enable.channels")) {
                Intent intent = new Intent(this, CloudServiceChannelListActivity.class);
                intent.putExtra("expiration_time", map.get("xmc.css.pic.expirationtime.channels") + "");
                intent.putExtra("video_enable", map.get("xmc.css.vid.enable.channels") + "");
                // The max channel value must be stored as an Integer, or this cast throws.
                intent.putExtra("max_channel", (Integer) map.get("xmc.css.maxchannel"));
                intent.putExtra("is_activity_destroy_sleep_dev", true);
                intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
                intent.putExtra("goodsType", showType);
                intent.putExtra("routing", routing);
                intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
                intent.putExtra("devType", DataCenter.getInstance().getIpcVersion());
                intent.putExtra("devName", DataCenter.getInstance().getCurrentDevice().getDevName());
                intent.putExtra("devPid", AppUtils.getDevPid(getContext(), DataCenter.getInstance().getCurrentDeviceSn()));
                startActivity(intent);
            } else {
                boolean supportNvr = map.containsKey("xmc.css.vid.enable.channels");
                Intent intent;
                if (AppUtils.isNewCloudWebEnabled()) {
                    intent = new Intent(this, CloudWebActivity.class);
                } else {
                    intent = new Intent(this, OldCloudWebActivity.class);
                }
                intent.putExtra("goodsType", showType);
                intent.putExtra("routing", routing);
                intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
                intent.putExtra("devType", DataCenter.getInstance().getIpcVersion());
                intent.putExtra("devName", DataCenter.getInstance().getCurrentDevice().getDevName());
                intent.putExtra("devPid", AppUtils.getDevPid(getContext(), DataCenter.getInstance().getCurrentDeviceSn()));
                intent.putExtra("INTENT_PARAMS_FROM", "monitorCloud");
                if (supportNvr) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", DataCenter.getInstance().getScreenMode());
                }
                startActivity(intent);
            }
        }
    }

    public final void updateSplitButtonBg(int mode) {
        // Mode 1 sends code 12, mode 9 sends 14, and mode 4 or any other mode sends 13. Other
        // modes leave the button background unchanged.
        int splitCode = 13;
        switch (mode) {
            case 1:
                bcMonitorSplitSrcBtn.setNormalBg(com.connect.cofeonline.smart.R.drawable.monitor_one_split_sel);
                splitCode = 12;
                break;
            case 4:
                bcMonitorSplitSrcBtn.setNormalBg(com.connect.cofeonline.smart.R.drawable.monitor_four_split_sel);
                break;
            case 9:
                bcMonitorSplitSrcBtn.setNormalBg(com.connect.cofeonline.smart.R.drawable.monitor_nine_split_sel);
                splitCode = 14;
                break;
        }
        if (null != bottomFragment) {
            bottomFragment.setMonitorSplitMode(splitCode);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves full screen instead of closing the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationHelper.lockForWindowed(this, true);
        } else {
            // StringUtils.contains returns false when the name is null. A match resets the login
            // type and reopens the main screen.
            if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), currentActivityName)) {
                DataCenter.getInstance().setLoginType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            // The elderly cloud page opens at most once per screen. Both fields are cleared, so
            // the next back press finishes.
            if (!TextUtils.isEmpty(classifyId) && !TextUtils.isEmpty(currentPassword) && isSoundOn && "xmc.ais.elderly".equals(classifyId)) {
                openCloudService(classifyId, currentPassword);
                classifyId = null;
                currentPassword = null;
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only user presses count, so programmatic setChecked calls do nothing here.
        if (compoundButton.isPressed()) {
            if (compoundButton.getId() == com.connect.cofeonline.smart.R.id.light_switch) {
                if (this.isFullScreen) {
                    if (isChecked) {
                        toggleSideLayout();
                    }
                } else {
                    if (isChecked) {
                        bottomFragment.showLightView(true);
                    } else {
                        bottomFragment.showLightView(false);
                    }
                }
            } else if (compoundButton.getId() == com.connect.cofeonline.smart.R.id.manual_switch) {
                if (isChecked) {
                    toggleManualMode();
                }
            } else if (compoundButton.getId() == com.connect.cofeonline.smart.R.id.rbSpeedSelect1) {
                // Speed 1 applies only when checked. Speeds 2 to 5 apply their mode on any change.
                // Modes run from -2 to 2.
                if (isChecked) {
                    setSpeedMode(-2);
                }
            } else if (compoundButton.getId() == com.connect.cofeonline.smart.R.id.rbSpeedSelect2) {
                setSpeedMode(-1);
            } else if (compoundButton.getId() == com.connect.cofeonline.smart.R.id.rbSpeedSelect3) {
                setSpeedMode(0);
            } else if (compoundButton.getId() == com.connect.cofeonline.smart.R.id.rbSpeedSelect4) {
                setSpeedMode(1);
            } else if (compoundButton.getId() == com.connect.cofeonline.smart.R.id.rbSpeedSelect5) {
                setSpeedMode(2);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layout changes run before super handles the new configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if (looperHandler != null) {
            // The alarm popup is dismissed and marked hidden before pending handler work is
            // cleared.
            if (alarmPopup != null && alarmPopup.isShowing()) {
                setAlarmPopupShown(false);
                alarmPopup.dismiss();
            }
            looperHandler.removeCallbacksAndMessages(null);
        }
        delayHandler.removeCallbacksAndMessages(null);
        PreferenceHelper g = PreferenceHelper.getInstance(this);
        // The selected channel is saved under the first device's key, so a later open of this
        // device can restore it.
        String str = "CUR_SELECTED_WND_ID" + deviceIds[0];
        g.setInt(str, windowPlayers[multiWinLayout.getSelectedId()].getChannel());

        resetPlaybackViews();

        long firstAddTime = PreferenceHelper.getInstance(MyApplication.getInstance()).getLong("first_add_dev_time", 0L);
        // The comment dialog is asked for only when a device message arrived here and a first-add
        // time was recorded.
        if (hasFirstAddDev && firstAddTime > 0) {
            EventBus.getDefault().post(new CheckCommentDialogEvent());
        }
        EventBus.getDefault().unregister(this);

        if (null != actionReceiver) unregisterReceiver(actionReceiver);
        contentObserver.unregisterObserver();

        // When opened from an alarm push, the keyguard is re-enabled on exit.
        if (org.apache.commons.lang3.StringUtils.contains(currentActivityName, AlarmPushService.class.getSimpleName())) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock(getLocalClassName());
            if (null != kl) {
                kl.reenableKeyguard();
            }
        }

        if (statsAggregator != null) {
            statsAggregator.stop();
        }

        if (panoramaController != null) {
            panoramaController.release();
        }
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }

        if (deviceStateManager != null) {
            deviceStateManager.release(deviceIds[0]);
            // Nulling the manager keeps a second destroy pass from releasing it again.
            deviceStateManager = null;
        }

        if (alarmManager != null) {
            alarmManager.removeListener(channelStateListener);
            alarmManager.removeListener(playerRefreshListener);
            alarmManager.release(this, deviceIds[0]);
        }

        if (abilityManager != null) {
            abilityManager.removeListener(this);
        }

        if (!isAutoHide) {
            reportPlayError();
        }
        if (currentPlayer != null) currentPlayer.stopAndRelease();

        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == panoramicPtzIcon) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        // Long clicks are consumed on every view, including those other than the panoramic icon.
        return true;
    }
    public ButtonCheck captureButton;
    public boolean isTrackingTouch;
    public int seekProgress;
    public ButtonCheck scaleButton;
    public boolean restarted;
    public int pendingIndex;
    public MonitorHelper monitorHelper;
    public ButtonCheck intercomButton;
    public ButtonCheck moreButton;
    public SplitRelativeLayout splitRelativeLayout;
    public int[] lastChannelIds;
    public int maxSplitChannels;
    public ButtonCheck presetButton;
    public int splitWinType;
    public boolean splitEnabled;
    public View coverView;
    public DeviceController deviceController;
    public int snapIndex = 0;
    public String pendingDevId = null;
    /**
     * -1 means no drag is in progress.
     */
    public int dragTime = -1;
    public int playIndex = 0;
    public boolean isAbsoluteProgress = false;
    public int searchStartSecond = 0;
    public int searchEndTime = 0;
    public int searchTime = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Only message id 2 renames windows, and only for devices that have a cached fisheye
        // frame.
        if (event.getMessageId() != MessageEvent.SYSTEM_CHANGE_INFORMATION) {
            return;
        }
        if (FishEyeFrameCache.getInstance().get(event.getDevId()) == null) {
            return;
        }
        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDeviceList();
        String devName = "";
        for (SDBDeviceInfo deviceInfo : deviceList) {
            String devId = BytesUtils.toStr(deviceInfo.st_0_Devmac);
            if (devId.equals(event.getDevId())){
                devName = BytesUtils.toStr(deviceInfo.st_1_Devname);
                break;
            }
        }

        // 更新窗口通道名称
        for (RealPlayPresenter videoPlayer : windowPlayers) {
            // Each window's play info at index 0 is expected to be a NamedPlayInfo.
            NamedPlayInfo oDevInfo = (NamedPlayInfo) videoPlayer.getVideoWnd().getPlayInfo(0);
            // An empty name, meaning the device was not found in the list, leaves the existing
            // channel name unchanged.
            if (oDevInfo.devId.equals(event.getDevId()) && devName != null && !devName.isEmpty()) {
                oDevInfo.devName = devName;
                videoPlayer.getVideoWnd().setChnName(0 ,devName);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any non-null intent is relaunched as a fresh start with the onNewIntent flag, and this
        // instance finishes.
        if (intent != null) {
            intent.putExtra("onNewIntent", true);
            startActivity(intent);
            finish();
            return;
        }
        final String[] ids = intent.getStringArrayExtra("devIds");
        if (ids == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        deviceIds = ids;
        channelIds = getIntent().getIntArrayExtra("devChnIds");
        channelStates = getIntent().getIntArrayExtra("devTypes");
        channelTypes = getIntent().getIntArrayExtra("devChnStates");
        selectedChnId = getIntent().getIntExtra("chnId", 0);
        DebugLog.logErrorMessage("tag1", "onNewIntent channel = " + DataCenter.getInstance().getCurrentChn());

        if (channelIds == null) {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(deviceIds[0]);
            if (devInfo == null) {
                finish();
                return;
            }
            fillDeviceChannels(devInfo);
        }
        switchToFourWindows();
        lastChannelIds = null;

        boolean isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
        if (bottomFragment != null) {
            if (isToPlayBack) {
                bottomFragment.loadPlaybackFromIntent(
                        intent,
                        this::onInfoUpdated
                );
                showBottomFragment();
                if (bottomFragment != null) {
                    bottomFragment.loadDeviceData();
                }
            } else {
                showBottomFragment();
                if (bottomFragment != null) {
                    bottomFragment.loadDeviceData(); // 加载设备数据
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPlaybackMode) {
            if (currentPlayer != null) {
                currentPlayer.pausePlay();
                if (vrImageView != null) {
                    vrImageView.onPause();
                }
            }
        } else {
            if (deviceController != null) {
                deviceController.pause();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        this.seekProgress = progress;
        if (fromUser) {
            // 根据进度计算出时间
            H264_DVR_FILE_DATA fileData = bottomFragment.getPlayingFileData(currentPlayer);
            if (fileData != null) {
                // Progress is a percentage from 0 to 100 of the file's span. For example, start
                // 1000, end 4600 and progress 25 give an offset of 900 and a timestamp of 1900.
                // The cast to int applies before the division by 100.
                int offset = (int) (progress * (fileData.getLongEndTime24Hours() - fileData.getLongStartTime())) / 100;
                int curTimeStamp = (int) fileData.getLongStartTime() + offset;
                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
                bubbleSeekBar.setBubbleText(DateUtil.formatElapsed(curTimeStamp));
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Read and cleared in onResume.
        this.restarted = true;
        if (deviceStateManager != null) {
            deviceStateManager.refresh(deviceIds[0]);
        }
        if (vrImageView.getVisibility() != View.VISIBLE) {
            refreshPlayerState(multiWinLayout.getSelectedId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // System brightness runs from 0 to 255, while window brightness runs from 0 to 1. For
            // example, 204 becomes 0.8, then 0.9 after the boost, and the result is capped at 1.0.
            float brightness = AppUtils.getScreenBrightness(this) / 255.0f;
            windowAttributes.screenBrightness = Math.min(brightness + 0.1f, 1.0f);
            getWindow().setAttributes(windowAttributes);
        }

        // The live-view path runs only when not in playback, not connecting, no restart requested,
        // and the VR image is hidden. Otherwise the flags are cleared and only the selection is
        // refreshed.
        if (!isPlaybackMode && !isConnecting && !isRestartRequested && vrImageView.getVisibility() != View.VISIBLE) {
            // restarted is set in onRestart and consumed here, so the cached state is cleared once
            // per return to the foreground.
            if (restarted) {
                clearCachedState();
                restarted = false;
            }
            if(DeviceTypes.isPlaybackType(channelStates[0])) {
                DeviceTypes.refreshType(deviceIds[0]);
            }
            if (deviceController != null) {
                deviceController.resume();
            }
            panoramaView.setPositiveSitching(PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true));
            // The channel chosen before the bottom panel had its view (onCreate, login) was refused; its window is selected now.
            if (multiWinLayout.selectedIndex < 0) {
                multiWinLayout.setSelected(currentChannel % windowCount);
            }
            selectWindow(multiWinLayout.getSelectedId());
            if (bottomFragment != null) {
                bottomFragment.updateMonitorChannel(2, false);
                bottomFragment.setMonitorEnabled(false);
            }
            // The scale preference is keyed per window id, and an unset key means full-screen
            // display.
            if (!PreferenceHelper.getInstance(this).getBoolean("video_scale" + windowPlayers[multiWinLayout.getSelectedId()].getPlayWndId(), false)) {
                statusText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                scaleButton.setBtnValue(0);
            } else {
                statusText.setText(FunSDK.TS("TR_Adaptation_Display"));
                scaleButton.setBtnValue(1);
            }
        } else {
            if (vrImageView != null && !AppUtils.isEmptyString(alarmId)) {
                vrImageView.onResume();
                // The path is cleared now and set again in a posted task, so the image is applied
                // after this resume pass instead of being skipped as unchanged.
                vrImageView.setImagePath(null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        WbsMonitorActivity.getVrImageView(WbsMonitorActivity.this)
                                .setImagePath(WbsMonitorActivity.getAlarmId(WbsMonitorActivity.this));
                        WbsMonitorActivity.runMd(WbsMonitorActivity.this);
                    }
                });
            }
            isConnecting = false;
            isRestartRequested = false;
            selectWindow(multiWinLayout.getSelectedId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // 拖动时，在时间轴显示
        this.isTrackingTouch = true;
        // Auto-hide is turned off while dragging, so the controls stay visible until
        // onStopTrackingTouch restores it.
        if (seekBar.getId() == R.id.playback_progress_sb) {
            BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
            bubbleSeekBar.setBubbleState(0);
            animHelper.setAutoHideEnabled(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // -1 releases the brightness override set in onResume, so the screen follows the system
        // setting again.
        windowAttributes.screenBrightness = -1.0f;
        getWindow().setAttributes(windowAttributes);
        if (isPlaybackMode) {
            if (currentPlayer != null) {
                currentPlayer.stopAndClear();
            }
        } else {
            // Queued callbacks are dropped before the windows are reset, so none of them runs
            // against released players.
            mHandler.removeCallbacksAndMessages(null);
            resetWindows();
            bottomFragment.resetMonitorState();
            intercomButton.setBtnValue(0);
            windowPlayers[multiWinLayout.getSelectedId()].setTalkPaused(false);
            if(DeviceTypes.isPlaybackType(channelStates[0])) {
                DeviceTypes.clear();
            }
            if (deviceStateManager != null) {
                deviceStateManager.unregister(deviceIds[0]);
            }
            CommonDialogs.dismissAllDialogs();
            if(channelHelper != null) {
                channelHelper.stopKeepAlive();
            }
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // -1 marks that no drag is in progress.
        dragTime = -1;
        this.isTrackingTouch = false;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA fileData = bottomFragment.getPlayingFileData(currentPlayer);
            // In percentage mode the stored progress is converted back to a timestamp with the
            // same formula used in onProgressChanged. If no file data is found, nothing is played
            // and auto-hide stays off.
            if (fileData != null && !isAbsoluteProgress) {
                // 按进度百分比换算出播放时间
                playRecordAt((int) ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime()) * seekProgress / 100L
                        + fileData.getLongStartTime()));
                animHelper.setAutoHideEnabled(true);
                animHelper.showAll();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
            // In absolute mode the seek bar's progress is already the time value, so it is passed
            // on without conversion.
            if (isAbsoluteProgress) {
                playRecordAt(seekBar.getProgress());
                animHelper.setAutoHideEnabled(true);
                animHelper.showAll();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // A press passes false and a release or cancel passes true, so each hold gives one matched
        // pair. Handling cancel ensures a gesture taken over by a parent view still ends the
        // movement.
        if ((action == MotionEvent.ACTION_DOWN)) {
            switch (v.getId()) {
                case R.id.btn_zoom_in:
                    windowPlayers[multiWinLayout.getSelectedId()].getPtzControl()
                            .setZoomIn(false);
                    break;
                case R.id.btn_zoom_out:
                    windowPlayers[multiWinLayout.getSelectedId()].getPtzControl()
                            .setZoomOut(false);
                    break;
                case R.id.btn_focus_near:
                    windowPlayers[multiWinLayout.getSelectedId()].getPtzControl()
                            .setFocusNear(false);
                    break;
                case R.id.btn_focus_far:
                    windowPlayers[multiWinLayout.getSelectedId()].getPtzControl()
                            .setFocusFar(false);
                    break;
                default:
                    break;
            }
        } else if ((action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_CANCEL)) {
            switch (v.getId()) {
                case R.id.btn_zoom_in:
                    windowPlayers[multiWinLayout.getSelectedId()].getPtzControl()
                            .setZoomIn(true);
                    break;
                case R.id.btn_zoom_out:
                    windowPlayers[multiWinLayout.getSelectedId()].getPtzControl()
                            .setZoomOut(true);
                    break;
                case R.id.btn_focus_near:
                    windowPlayers[multiWinLayout.getSelectedId()].getPtzControl()
                            .setFocusNear(true);
                    break;
                case R.id.btn_focus_far:
                    windowPlayers[multiWinLayout.getSelectedId()].getPtzControl()
                            .setFocusFar(true);
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the view's own click and press handling still run.
        return false;
    }

    public final void resetPlaybackViews() {
        // Guards calls made before the windows have been created.
        if (windowPlayers == null) {
            return;
        }
        fullScreenPlaybackMontageRing.stopCountdown();
        fullScreenMonitorMontageRing.stopCountdown();
        fullScreenSpeedButton.setBtnValue(0);
        fullScreenMonitorVoiceButton.setBtnValue(0);
        for (RealPlayPresenter player : windowPlayers) {
            player.stopAndRelease();
        }
    }

    public void seekToTime(final int curPosition) {
        searchTime = curPosition;
        Date date = new Date();
        date.setTime(curPosition * 1000L);
        // Seconds since local midnight, in the default time zone, minus 5. For example, 10:00:05
        // local gives 36000. The record search below covers curPosition-5 to curPosition+10, a
        // 15-second window.
        int nowTime = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds() - 5;
        searchStartSecond = nowTime;
        searchEndTime = searchTime + 10;
        searchRecordFiles(curPosition - 5, searchEndTime);
    }

    public void refreshFragment() {
        if (bottomFragment != null) {
            bottomFragment.refreshAlarmMsgPage();
        }
    }

    public final void resetBottomPanel() {
        bottomFragment.resetAlarmMsgPage();
    }

    /**
     * 搜索录像文件
     */
    public final void searchRecordFiles(int startTimeStamp, int endTimeStamp) {
        // 搜索录像文件
        Calendar calStart = Calendar.getInstance();
        // Timestamps are in seconds, and Calendar splits them in the default time zone.
        calStart.setTimeInMillis(startTimeStamp * 1000L);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(endTimeStamp * 1000L);
        H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = 0;
        findInfo.st_6_StreamType = 0;
        findInfo.st_2_startTime.st_0_dwYear = calStart.get(Calendar.YEAR);
        // Calendar months start at 0, while the search structure expects months from 1 to 12.
        findInfo.st_2_startTime.st_1_dwMonth = calStart.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = calStart.get(Calendar.DAY_OF_MONTH);
        findInfo.st_2_startTime.st_3_dwHour = calStart.get(Calendar.HOUR_OF_DAY);
        findInfo.st_2_startTime.st_4_dwMinute = calStart.get(Calendar.MINUTE);
        findInfo.st_2_startTime.st_5_dwSecond = calStart.get(Calendar.SECOND);
        findInfo.st_3_endTime.st_0_dwYear = calEnd.get(Calendar.YEAR);
        findInfo.st_3_endTime.st_1_dwMonth = calEnd.get(Calendar.MONTH) + 1;
        findInfo.st_3_endTime.st_2_dwDay = calEnd.get(Calendar.DAY_OF_MONTH);
        findInfo.st_3_endTime.st_3_dwHour = calEnd.get(Calendar.HOUR_OF_DAY);
        findInfo.st_3_endTime.st_4_dwMinute = calEnd.get(Calendar.MINUTE);
        findInfo.st_3_endTime.st_5_dwSecond = calEnd.get(Calendar.SECOND);

        // -1 is sent as the channel when no bottom fragment exists.
        int newChannel = bottomFragment != null ? bottomFragment.getAlarmChannel() : -1;
        findInfo.st_0_nChannelN0 = newChannel;
        getBarHelper().refresh();
        // 查找文件
        FunSDK.DevFindFile(initFunSdkId(), deviceIds[0],
                BytesUtils.toBytes(findInfo), 9000,
                10000, 0);
    }

    /**
     * 上报云回放任务
     */
    public void reportCloudPlaybackTask(){
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        HashMap params = new HashMap<>();
        params.put("taskCode", "WATCH_CLOUD_PLAYBACK");
        params.put("tz", TimeZone.getDefault().getID() + "");
        Call<BaseResponse<CoinTaskFinishBean>> register = campaignApi.submitTask(params);
        LoadingDialog.getInstance(WbsMonitorActivity.this).show();

        register.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()){

            @Override
            public void onFailure(String msg) {
                LoadingDialog.getInstance(WbsMonitorActivity.this).dismiss();
            }

            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
                if (response.body().getData() != null) {
                    // The reward dialog is shown only while the activity is resumed, which avoids
                    // committing a fragment after its state is saved. The check event is still
                    // posted either way.
                    if (Lifecycle.State.RESUMED == WbsMonitorActivity.this.getLifecycle().getCurrentState()) {
                        CoinTaskDialog.newInstance(response.body().getData()).show(
                                WbsMonitorActivity.this.getSupportFragmentManager(), "CoinTaskDialog");
                    }
                    EventBus.getDefault().post(new CoinTaskCheckEvent());
                }
                // The loading dialog is dismissed on both success and failure, whether or not data
                // came back.
                LoadingDialog.getInstance(WbsMonitorActivity.this).dismiss();
            }
        });
    }

    public final void toggleDoorLockPage(String SN, int times, boolean touch) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // One fragment instance is created on first use and reused afterwards.
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (touch) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
            // Requires doorLockMap to hold an entry for this SN with at least one DoorLockID.
            doorLockFragment.setDeviceInfo(SN, doorLockMap.get(SN).DoorLockID.get(0), times);
         } else {
            // The fragment is removed only if it is currently attached under its class-name tag.
            if(!touch && fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).remove(doorLockFragment).commit();
            }
        }
    }

    @Override
    public void showPanorama(boolean support, Bitmap bitmap, int bitmapW, int bitmapH) {
        panoramaIcon.setVisibility(support ? View.VISIBLE : View.GONE);
        // Panorama support is stored per device id, and so is whether the panorama is shown.
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getScreenDevId(), support);
        if (support) {
            if (bitmap != null) {
                String selectPath = MyApplication.recordPath + File.separator + deviceIds[0] + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getScreenDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.setSliceInfo(9, bitmapW, bitmapH);
                panoramaView.setBitmap(bitmap);
                panoramaView.showIndicatorWithDirection(0);
                panoramaView.setIndicatorPath(selectPath);
                panoramaView.hideIndicator();
                panoramaView.setShowTouchFlag(true);
            } else {
                // Support without a bitmap records that the panorama should not be shown.
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getScreenDevId(), false);
            }
        }
    }

    public String getCurrentDevId() {
        // Falls back to getDevId when no device ids were passed in.
        if (deviceIds != null && deviceIds.length > 0) {
            return deviceIds[0];
        }
        return getScreenDevId();
    }

    /**
     * 多画面分割初始化
     */
    public final void setupMultiChannelSplit(boolean isUserAction) {
        // Split mode is decided in three passes, and each pass can only switch it off after the
        // first: the mixed-channel check, then the preference or ability check together with the
        // searched or unsupported check, then the device-type check.
        String currentDeviceSN = DataCenter.getInstance().getCurrentDeviceSn();
        boolean isDeviceSDDeviceAdd = FunSDK.GetDSSMixedChannel(currentDeviceSN, 0) >= 0 && FunSDK.DevIsSearched(currentDeviceSN, BytesUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1;
        if (isDeviceSDDeviceAdd) {
            isSplitMode = false;
        } else {
            isSplitMode = PreferenceHelper.getInstance(this).getInt("MultiChannel" + currentDeviceSN, -1) == 1
                    || FunSDK.GetDevAbility(currentDeviceSN, "EncodeFunction/MultiChannel") > 0;
            lastWindowIndex = -1;
            if (FunSDK.DevIsSearched(currentDeviceSN, BytesUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1
                    || !AppUtils.isSupportedDevice(currentDeviceSN)) {
                isSplitMode = false;
            }
        }
        SDBDeviceInfo tmpInfo = DataCenter.getInstance().getDeviceByMac(currentDeviceSN);
        // Special-code device types turn split off, except for this one type value.
        if (tmpInfo != null && DeviceUtils.isSpecialCode(tmpInfo.st_7_nType) && tmpInfo.st_7_nType != 305201668) {
            isSplitMode = false;
        }
        List<Integer> splitList = new ArrayList<>();
        if (isUserAction && isSplitMode) {
            // 取所选通道所在的四通道一组
            int selectedGroup = selectedChnId / 4;
            for (int i = 0; i < channelIds.length; i += 4) {
                if (i <= selectedGroup * 4 && selectedChnId < i + 4) {
                    if (i + 4 >= channelIds.length) {
                        splitList.clear();
                        for (int j = i; j < channelIds.length; j++) {
                            splitList.add(channelIds[j]);
                        }
                    } else {
                        splitList.clear();
                        splitList.add(channelIds[i]);
                        splitList.add(channelIds[i + 1]);
                        splitList.add(channelIds[i + 2]);
                        splitList.add(channelIds[i + 3]);
                    }
                    break;
                }
            }
            if (splitChannelList != null) {
                splitChannelList.clear();
            }
            for (int i = 0; i < splitList.size(); i++) {
                splitChannelList.add(splitList.get(i));
            }
            // A single window shows the device-side composite, so windowCount 1 is what
            // isSplitWindowMode reports as split.
            windowCount = 1;
            multiChannelSplit = new OPMultiChannelSplit();
            maxSplitChannels = 4;
            splitWinType = 4;
            splitEnabled = true;
            multiChannelSplit.setSplitWinType(4);
            // At most four channels are sent, even if splitList were longer.
            int splitCount = Math.min(splitList.size(), maxSplitChannels);
            int[] splitChannel = new int[splitCount];
            for (int i = 0; i < splitCount; i++) {
                splitChannel[i] = splitList.get(i);
            }
            multiChannelSplit.setChannelNumber(splitCount);
            multiChannelSplit.setSplitChannel(splitChannel);
            splitRelativeLayout.setCurrentChn(splitChannel);
            // The first channel of the group becomes the current channel.
            DataCenter.getInstance().setCurrentChn(splitChannel[0]);
        } else {
            // Not a user action, or split not allowed: fall back to the four-window layout.
            isSplitMode = false;
            windowCount = 4;
        }
    }

    public boolean isSplitWindowMode() {
        // windowCount is 1 only while a multi-channel split is active, and 4 otherwise.
        return windowCount == 1;
    }

	public RingProgressView playbackRecordRing;

	public XMScaleVerticalSeekBar verticalScaleSeekBar;
	public XMScaleSeekBar scaleSeekBar;
	public Runnable hideProgressRunnable = new Runnable() {
		@Override
		public void run() {
			getToolbarLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
		}
	};

	@Override
	public void onTap(int winIndex) {
		// The channel is captured before the tap changes anything, so the check below can tell
		// whether the same channel was tapped.
		int tempCurrenChannel = windowPlayers[0].getChannel();
		registerDeviceListeners();
		// 检测如果切换设备后选择窗口上正在播放的要关闭
		if (windowPlayers[0].getPlayState() == 13) {
			windowPlayers[0].stopPlay();
		} else {
			// An out-of-range winIndex falls back to the first split channel, so splitChannelList
			// must not be empty.
			if (winIndex <= splitChannelList.size() - 1 && winIndex >= 0)
				DataCenter.getInstance().setScreenMode(splitChannelList.get(winIndex));
			else
				DataCenter.getInstance().setScreenMode(splitChannelList.get(0));

			SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn());
			if (info != null) {
				titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
				bottomTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
			}
		} // 更新工具栏
		bottomFragment.setDeviceAndChannel(DataCenter.getInstance().getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode()); // 选中底部Fragment上的设置切换设备通道
		// The selected window takes the new channel before bindDevice runs.
		windowPlayers[multiWinLayout.getSelectedId()].setPlayItemChannel(DataCenter.getInstance().getScreenMode()); // 设置当前选中窗口的通道
		bindDevice(DataCenter.getInstance().getCurrentDeviceSn()); // 绑定当前选中窗口的设备
		// 点击同一通道时切换控制栏的显示与隐藏
		if (tempCurrenChannel == DataCenter.getInstance().getScreenMode()) {
			if (animHelper.isAnyVisible())
				animHelper.hideAll();
			else
				animHelper.showAll();
			//每次点击要隐藏掉鱼眼View.
			fishEyeView.hideFishSwitch();
		} else {
			refreshFragment();
			bottomFragment.showLightView(false); // 设置灯光按钮不可见
			bottomFragment.setMonitorEnabled(false); // 设置监视按钮未选择
			bottomFragment.setMonitorPlaying(false); // 设置监视按钮为未播放
		}
	}

	public Animation createBlinkAnimation(final View view) {
		// The repeat count keeps its default of 0, so the fade from 1.0 to 0.5 runs once over 1000
		// ms, and onAnimationEnd then hides the view.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f); // 定义动画
		animation.setRepeatMode(Animation.REVERSE); // 重复方式
		animation.setDuration(1000); // 定义动画时长
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 仅在开始播放动画时显示图标
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束时隐藏图标
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		return animation;
	}

	/**
	 * 停止底部 Fragment 报警录像。
	 */
	public final void stopFragmentRecording() {
		if (bottomFragment != null) {
			bottomFragment.stopAlarmRecording();
		}
	}


	@Override
	public void onTalkModeChanged() {
		windowPlayers[multiWinLayout.getSelectedId()].releaseTalk();
		updateButtonBackgrounds();
	}

	@Override
	public void onTotal(long receivedByteSec) {
		// A zero rate is skipped, so the label keeps the last non-zero speed.
		if (receivedByteSec == 0) {
			return;
		}
		speedText.setText(FileUtils.formatFileSize(receivedByteSec) + "/S");
	}

	@Override
	public void setDate(Calendar cal) {
		calendar = cal;
	}

	/**
	 * 查询指定通道的摄像头扩展参数。
	 */
	public final void requestCameraParam(String devId, int channel) {
		// The channel is passed twice: once as the channel to query and once as the trailing
		// value. The buffer is 1024 bytes and the timeout is 8000 ms.
		FunSDK.DevGetConfigByJson(
				initFunSdkId(),
				devId,
				"Camera.ParamEx",
				1024,
				channel,
				8000,
				channel
		);
	}

	/**
	 * 启用或关闭监控画面录像。拼接模式下非单窗口时不可录像。
	 */
	public final void toggleMonitorMontage() {
		// In split mode, recording is allowed only while a single window is shown.
		if (isSplitMode && splitLayout != null && !splitLayout.isSingleWindow()) {
			Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (windowPlayers[multiWinLayout.getSelectedId()].isRecording()) {
			// Recording stops only once isRetryExceeded is true. Before that, the user only gets
			// the minimum-time toast and recording continues.
			if (windowPlayers[multiWinLayout.getSelectedId()].isRetryExceeded()) {
				currentTitle = windowPlayers[multiWinLayout.getSelectedId()].stopRecord();
				if (currentTitle != null) {
					if (currentTitle.endsWith(".mp4")) {
						notifyRecordFile(true, currentTitle, "montage_notice");
					}
					monitorMontageRing.stopCountdown();
					fullScreenMonitorMontageRing.stopCountdown();
					windowPlayers[multiWinLayout.getSelectedId()].setRecording(false);
					// A value of 2 marks the last result as a video, so the share action in
					// onStatusChanged calls shareVideo with currentTitle.
					playbackStatus = 2;
				}
			} else {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
			}
		} else {
			// The countdown rings and the recording flag change only when startRecord returns
			// true.
			if (windowPlayers[multiWinLayout.getSelectedId()].startRecord(MyApplication.getMediaSubDir((windowPlayers[multiWinLayout.getSelectedId()]).getDevId()))) {
				monitorMontageRing.startCountdown();
				fullScreenMonitorMontageRing.startCountdown();
				windowPlayers[multiWinLayout.getSelectedId()].setRecording(true);
			}
		}
	}

	public void openDevice(String s) {
		Intent intent2 = new Intent(this, NotPreviewActivity.class);
		intent2.putExtra("devIds", deviceIds);
		intent2.putExtra("devTypes", channelStates);
		intent2.putExtra("devId", s);
		DataCenter.getInstance().setCurrentDeviceSn(s);
		// The selected window's channel is mapped through channelIds before the next activity
		// starts. This activity then finishes.
		DataCenter.getInstance().setScreenMode(channelIds[windowPlayers[multiWinLayout.getSelectedId()].getChannel()]);
		startActivity(intent2);
		finish();
	}

	public final int resolveStreamType(String devId, int channel, int winId) {
		SDK_CONFIG_NET_COMMON_V2 commonConfig = new SDK_CONFIG_NET_COMMON_V2();
		// Returns 0 or 1. It returns 0 whenever split mode is on or DevIsSearched reports 1.
		// Otherwise it returns 1, except that a fisheye window, or channel 9, 10 or 17, returns 0
		// when STREAM_TYPE_IN_LAN is Main.
		if (!isSplitMode && FunSDK.DevIsSearched(devId, BytesUtils.toBytes(commonConfig)) != 1) {
			// The fisheye flag is stored per device and per window index, not per channel.
			boolean isFishEye = PreferenceHelper.get(this).getBoolean("is_fish" + devId + winId, false);
			if (isFishEye || channel == 10 || channel == 9 || channel == 17) {
				String value = AppConfig.getValue(this, "STREAM_TYPE_IN_LAN");
				if (com.lib.sdk.bean.StringUtils.contrast(value, "Main")) {
					return 0;
				}
				return 1;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * 启用或关闭回放录像。回放未播放时直接提示用户先播放视频。
	 */
	public final void togglePlaybackMontage() {
		if (currentPlayer == null) {
			ToastUtils.show("TR_Need_Video_Play_Can_Operation");
			return;
		}
		if (currentPlayer.isRecording()) {
			// This uses the same stop rule as live recording, but applies it to the playback
			// player and its two rings.
			if (currentPlayer.isRetryExceeded()) {
				currentTitle = currentPlayer.stopRecord();
				if (currentTitle != null) {
					if (currentTitle.endsWith(".mp4")) {
						notifyRecordFile(true, currentTitle, "montage_notice");
					}
					playbackRecordRing.stopCountdown();
					playbackMontageRing.stopCountdown();
					playbackStatus = 2;
					currentPlayer.setRecording(false);
				}
			} else {
				ToastUtils.show(FunSDK.TS("Minimum_recording_time"));
			}
		} else if (currentPlayer.startRecord(MyApplication.getMediaSubDir((currentPlayer).getDevId()))) {
			playbackRecordRing.startCountdown();
			playbackMontageRing.startCountdown();
			currentPlayer.setRecording(true);
		}
	}

	public final void updateChannelStatus(int channel, int status) {
		BaseVideoPlayer target = null;
		// The first non-null window on the channel is used. If no window shows that channel,
		// nothing changes.
		for (RealPlayPresenter currentWindow : windowPlayers) {
			if (currentWindow == null || channel != currentWindow.getChannel())
				continue;
			target = currentWindow;
			break;
		}
		if (target == null) {
			return;
		}
		ButtonCheck tempChannelButton = target.getButtonCheck();
		if (tempChannelButton != null) {
			switch (status) {
				case 1:
					tempChannelButton.setNormalBg(2131231990);
					tempChannelButton.setBottomText(FunSDK.TS("TR_No_Config"));
					break;
				case 2:
					tempChannelButton.setNormalBg(2131231991);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
					break;
				case 3:
					tempChannelButton.setNormalBg(2131231991);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
					break;
				case 4:
					tempChannelButton.setNormalBg(2131232378);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Online"));
					break;
				case 5:
					tempChannelButton.setNormalBg(2131231991);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
					break;
				case 6:
					tempChannelButton.setNormalBg(2131231992);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Offline"));
					break;
				case 7:
					tempChannelButton.setNormalBg(2131231991);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
					break;
				case 8:
					tempChannelButton.setNormalBg(2131231994);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Sleep"));
					break;
				// Unknown status codes get the same look as status 6.
				default:
					tempChannelButton.setNormalBg(2131231992);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Offline"));
					break;
			}
		}
	}

	/**
     * 解析 {@code alarmmsg} 里的电量值。
     * 返回值含义：
     * <ul>
     *   <li>{@code 0..100}：合法的电量读数。</li>
     *   <li>{@code -1}：字段缺失、提取数值超出 0..100、或解析异常。</li>
     * </ul>
     */
	public int parseBatteryLevel(String msgContent) {
		try {
			JSONObject devVar = JSON.parseObject(msgContent);
			if (devVar == null) {
                return -1;
            }
			if (!devVar.containsKey("alarmmsg")) {
                return -1;
            }
			// alarmmsg holds a nested JSON string. If fastjson returns null for it, getInteger
			// throws, and the catch turns that into -1.
			com.alibaba.fastjson.JSONObject alarmMsg = com.alibaba.fastjson.JSON.parseObject(devVar.getString("alarmmsg"));
			Integer elec = alarmMsg.getInteger("Electricity");
			if (elec != null && elec <= 100 && elec >= 0) {
                return elec;
            }
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public final void refreshFishEyeForCurrent() {
		// The fisheye view is removed first so it is never added twice. If it is bound to a
		// different player, addFishEyeView is used instead of re-adding it.
		fishEyeContainer.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(windowPlayers[multiWinLayout.getSelectedId()])) {
			addFishEyeView();
		} else {
			fishEyeContainer.addView(fishEyeView);
		}
		// The 180 and 360 menus are shown only when the window state is 0.
		if (windowPlayers[multiWinLayout.getSelectedId()].getPlayState() == 0) {
			if (windowPlayers[multiWinLayout.getSelectedId()].isSplit180()) {
				fishEyeView.show180Menu();
			} else if (windowPlayers[multiWinLayout.getSelectedId()].isSplit360()) {
				fishEyeView.show360Menu();
			}
		}
		// In landscape the fisheye view is pinned to the bottom start corner. In portrait its
		// layout params are left as they are.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.START | Gravity.BOTTOM
			);
			fishEyeView.setLayoutParams(flp);
		}
		bottomFragment.clearMonitorState();
	}

	public final void updateButtonBackgrounds() {
		if (bottomFragment != null) {
			// Talk mode 1 selects the alternate background set for the three buttons.
			if (bottomFragment.getTalkMode() == 1) {
				monitorIntercomButton.setNormalBg(2131232471);
				monitorIntercomButton.setSelectedBg(2131232472);
				btnPlay.setNormalBg(2131231829);
				btnPlay.setSelectedBg(2131231830);
				fullScreenTalkButton.setNormalBg(2131232473);
				fullScreenTalkButton.setSelectedBg(2131232472);
			} else {
				monitorIntercomButton.setNormalBg(2131232444);
				monitorIntercomButton.setSelectedBg(2131232445);
				btnPlay.setNormalBg(2131231833);
				btnPlay.setSelectedBg(2131231834);
				fullScreenTalkButton.setNormalBg(2131233510);
				fullScreenTalkButton.setSelectedBg(2131233511);
			}
			bottomFragment.updateTalkButton();
		}
	}

	@Override
	public void onModeChanged(boolean isSingle, int index) {
		registerDeviceListeners();
		if (multiChannelSplit == null) {
			return;
		}
		int splitCount = 1;
		// Indices past pendingChannelIndex wrap back into range by repeated subtraction. For
		// example, index 9 with pendingChannelIndex 4 becomes 5 and then 1. pendingChannelIndex
		// must be positive here, or the loop cannot end.
		if (index >= 0 && (index >= pendingChannelIndex || index <= splitChannelList.size() - 1)) {
			if (index >= pendingChannelIndex) {
				// 超出范围的索引，循环处理
				while (index >= pendingChannelIndex) {
					index -= pendingChannelIndex;
				}
				if (index > 0 && index < splitChannelList.size() - 1) {
					DataCenter.getInstance().setScreenMode(splitChannelList.get(index));
				}
			} else {
				DataCenter.getInstance().setScreenMode(splitChannelList.get(index));
			}
			if (isSingle) {
				multiChannelSplit.setSplitChannel(new int[]{splitChannelList.get(index)});
				splitLayout.setCurrentChn(new int[]{splitChannelList.get(index)});
				// Leaving single mode goes back to the preset window count, so both counters are
				// reset to it here.
				pendingChannelIndex = pendingPresetIndex;
				maxSplitCount = pendingChannelIndex;
				if (windowPlayers[multiWinLayout.getSelectedId()].isRecording()) {
					windowPlayers[multiWinLayout.getSelectedId()].stopRecord();
					monitorMontageRing.stopCountdown();
					fullScreenMonitorMontageRing.stopCountdown();
					windowPlayers[multiWinLayout.getSelectedId()].setRecording(false);
				}
				// 将窗口模式设置为单窗口模式
				multiChannelSplit.setSplitWinType(1);
				// The channel count is the length of the split channel array, which is 1 after the
				// assignment above.
				multiChannelSplit.setChannelNumber(multiChannelSplit.getSplitChannel().length);
				onSplitChanged(true);
				windowPlayers[multiWinLayout.getSelectedId()].setChannelLayout(multiChannelSplit.getSplitChannel());
				// 将拼接配置发送到设备
				FunSDK.DevCmdGeneral(initFunSdkId(), deviceIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
				SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn());
				if (info != null) {
					titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
					bottomTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
				}
				bottomFragment.setDeviceAndChannel(DataCenter.getInstance().getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode()); // 选中底部Fragment上的设置切换设备通道
				windowPlayers[multiWinLayout.getSelectedId()].setPlayItemChannel(DataCenter.getInstance().getScreenMode()); // 设置当前选中窗口的通道
				bindDevice(DataCenter.getInstance().getCurrentDeviceSn()); // 绑定当前选中窗口的设备
				// 设置布局方式
				setWindowMode(1);
				// 设置单窗口模式
				if (splitLayout.isSingleWindow() != isSingle)
					splitLayout.setmIsSingleWnd(isSingle);
				updateWindowLayouts();
				// 如果监控界面显示的是对讲状态，则需要释放对讲操作
				if (bottomFragment.isMonitorVisible()) {
					bottomFragment.updateMonitorChannel(2, false);
					bottomFragment.showIntercomView(false);
				}
				windowPlayers[multiWinLayout.getSelectedId()].releaseTalk();
			} else {
				// 按预设窗口数恢复多窗口布局
				int presetIndex = pendingPresetIndex;
				// Only preset 1 changes splitCount, taking it from maxSplitCount. For preset 4 and
				// any other value, splitCount stays 1, so startChannel below equals the first
				// window's channel.
				if (presetIndex == 1) {
					pendingChannelIndex = 1;
					splitCount = maxSplitCount;
				} else if (presetIndex == 4) {
					pendingChannelIndex = 4;
					maxSplitCount = 4;
				} else {
					pendingChannelIndex = 9;
					maxSplitCount = 9;
				}
				// Integer division rounds the channel down to the start of its page. For example,
				// channel 6 with splitCount 4 gives 6 / 4 * 4 = 4, and with 8 channels the next
				// call gets 8 - 4 = 4 remaining.
				int startChannel = windowPlayers[0].getChannel() / splitCount * splitCount;
				applySplitMode(splitCount, channelIds.length - startChannel, startChannel);
				// 刷新云台OSD和ZOOM控件显示
				refreshLensControls();
			}
			return;
		}
		splitLayout.setDoubleClickBack(!isSingle);
		DataCenter.getInstance().setScreenMode(splitChannelList.get(0));
	}

	public final void queryStorageInfo() {
		FunSDK.DevGetConfigByJson(initFunSdkId(), getCurrentDevId(), "StorageInfo", 1024, -1, 8000, 0);
	}

	public final void refreshFishEyeForPlayback() {
		if (currentPlayer == null) {
			return;
		}
		fishEyeContainer.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(currentPlayer)) {
			addFishEyeView();
		} else {
			fishEyeContainer.addView(fishEyeView);
		}
		if (currentPlayer.getPlayState() == 0) {
			if (currentPlayer.isSplit180()) {
				fishEyeView.show180Menu();
			} else if (currentPlayer.isSplit360()) {
				fishEyeView.show360Menu();
			}
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.START | Gravity.BOTTOM
			);
			fishEyeView.setLayoutParams(flp);
		}
	}

	/**
	 * 同步缩放拖动条，并在非多镜头设备上更新当前窗口的缩放参数。
	 */
	public final void applyZoomScale(String devId, RealPlayPresenter player) {
		scaleSeekBar.setProgress(alarmHelper.getProgress());
		verticalScaleSeekBar.setProgress(alarmHelper.getProgress());
		// devId must not be null because equals is called on it. A null player only updates the
		// seek bars.
		if (player != null && devId.equals(player.getDevId())) {
			// Both flags are keyed by device and channel. Two-lens and three-lens windows keep
			// their own scale, so neither max scale nor factor is touched for them.
			boolean isScaleTwoLens = PreferenceHelper.get(this).getBoolean("SupportScaleTwoLens" + devId + player.getChannel(), false);
			boolean isScaleThreeLens = PreferenceHelper.get(this).getBoolean("SupportScaleThreeLens" + devId + player.getChannel(), false);
			if (!isScaleTwoLens && !isScaleThreeLens) {
				if (alarmHelper.getScaleRange() != null) {
					int scaleIndex = alarmHelper.getScaleIndex();
					if (scaleIndex > 0) {
						// The division is guarded by scaleIndex > 0. For example, a scale value of
						// 3 at index 2 gives (3 + 1) / 2 = 2.0.
						player.setMaxScale((alarmHelper.getScaleValue(scaleIndex) + 1.0F) / scaleIndex);
					} else {
						player.setMaxScale(alarmHelper.getScaleOffset(scaleIndex) + 1.0F);
					}
				}
				player.setZoomFactor(alarmHelper.getScaleFactor());
			}
		}
	}

	@Override
	public void showProgress() {
		LoadingDialog.getInstance(this).show();
	}

	@Override
	public void onStatusChanged(int id) {
		registerDeviceListeners();
		switch (id) {
			case R.id.ll_show_notice_message:
				if (playbackStatus == 1) {
					ShareUtils.getInstance(this).shareImage(currentTitle);
				}
				if (playbackStatus == 2) {
					ShareUtils.getInstance(this).shareVideo(currentTitle);
				}
				break;
			case R.id.low_lux:
				// cameraParamCache must already hold an entry for the selected window id, because
				// get returns null otherwise. The mode toggles between 0 and 1, and the whole bean
				// is then sent for the current screen mode with timeout 8000 ms.
				if (cameraParamCache.get(multiWinLayout.getSelectedId()).LowLuxMode == 1) {
					cameraParamCache.get(multiWinLayout.getSelectedId()).LowLuxMode = 0;
					lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
				} else {
					cameraParamCache.get(multiWinLayout.getSelectedId()).LowLuxMode = 1;
					lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
				}
				FunSDK.DevSetConfigByJson(
						initFunSdkId(),
						getScreenDevId(),
						"Camera.ParamEx",
						HandleConfigData.getSendData(
								HandleConfigData.getFullName("Camera.ParamEx", 0),
								"0x01",
								cameraParamCache.get(multiWinLayout.getSelectedId())
						),
						DataCenter.getInstance().getScreenMode(),
						8000,
						1010
				);
				break;
			case R.id.monitor_montage:
			case R.id.monitor_montage_scr:
				new EventTracker(AppEvent.CLICK_MONITOR_MONTAGE)
						.addParam("screen_orientation", id == R.id.monitor_montage_scr)
						.report();

				toggleMonitorMontage();
				break;
			case R.id.playback_montage_scr:
			case R.id.playback_montage:
				togglePlaybackMontage();
				break;
			case R.id.show_panorama:
				if (panoramaView.hasBitmap()) {
					panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				} else if (ClickLimiter.getInstance().countClick(this, panoramaIcon.hashCode()) > 1) {
					return;
				} else {
					startActivity(new Intent(this, PanoramicPTZActivity.class));
				}
				break;

			case R.id.tip_view_src:
			case R.id.tip_view:
				FlowTipManager.getInstance().markChecked(windowPlayers[multiWinLayout.getSelectedId()].getDevId());
				break;
			default:
				break;
		}
	}

	public final void queryDeviceTypeOnce() {
		// isGestureEnabled guards the request. It is cleared before DevGetAttr, and nothing here
		// sets it back, so the attribute is requested at most once per activity.
		if (!isGestureEnabled) {
			return;
		}
		// -1 means no device type has been cached for this device yet.
		int type = PreferenceHelper.get(this).getInt("dev_type_config_" + getCurrentDevId(), -1);
		if (type != -1){
			return;
		}
		isGestureEnabled = false;
		FunSDK.DevGetAttr(initFunSdkId(), getCurrentDevId(), 4, -1, -1, 0, 0);
	}

	public final void onWindowTapped(int index) {
		if (isSplitMode && multiChannelSplit != null) {
			// In split mode, any tap returns to the multi-window layout using the first split
			// channel as the index.
			onModeChanged(false, multiChannelSplit.getSplitChannel()[0]);
			return;
		}
		if (index > windowPlayers.length - 1) {
			return;
		}
		// In 4- or 9-window mode, only a window in state 0 expands. maxSplitCount remembers which
		// layout to return to.
		if (windowCount == 4) {
			if (windowPlayers[index].getPlayState() != 0) {
				return;
			}
			maxSplitCount = windowCount;
			switchToSingleWindow();
		} else if (windowCount == 9) {
			if (windowPlayers[index].getPlayState() != 0) {
				return;
			}
			maxSplitCount = windowCount;
			switchToSingleWindow();
		} else if (maxSplitCount == 1) {
			return;
		} else {
			if (maxSplitCount == 4) {
				switchToFourWindows();
			} else {
				switchToNineWindows();
			}
		}
		updateWindowLayouts();
		if (bottomFragment.isMonitorVisible()) {
			bottomFragment.updateMonitorChannel(2, false);
			bottomFragment.showIntercomView(false);
		}
		windowPlayers[multiWinLayout.getSelectedId()].releaseTalk();
		refreshLensControls();
		// Audio mode follows whether exactly one window is shown.
		setPlayersAudioMode(windowCount == 1);
	}
    public HandleConfigData<Object> mHandleConfigData;
    public XTitleBar mFullBottomBar, mBottomBar;
    public ButtonCheck mBoxFull;
    public PanoramaController mHelper;
    public float mScaleBase = 0.0F, mProgress = 0.0F;// 存储放大缩小信息
    public XMScaleSeekBar mQuickSB;// 变倍、焦距调节
    public XMScaleVerticalSeekBar mFocusSB;
    public int mMaxCount = 8;
    public float mNScaleMax = 3.0F;
    public boolean mScaleBarEnabled = false;
    public TextView mWndCountText;

    public int mChannel;

    /**
     * Re-applies orientation when the system auto-rotate setting changes.
     */
    public class ContentChangeObserver extends ContentObserver {
        public ContentResolver mContentResolver = getContentResolver();


        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        public void registerObserver() {
            // false means only this exact setting URI is observed, not its descendants.
            mContentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            mContentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Posted to the main handler so the UI work runs on its thread. A later network
            // broadcast can cancel it before it runs.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Any mode other than 1 leaves full screen and re-applies the screen mode.
                    if (OrientationHelper.getMode() == 1) {
                        getOrientationHelper(WbsMonitorActivity.this).enable(WbsMonitorActivity.this);
                    } else {
                        getOrientationHelper(WbsMonitorActivity.this).refresh(WbsMonitorActivity.this, true);
                        setFullScreen(WbsMonitorActivity.this, false);
                        refreshScreenMode(WbsMonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Restarts or stops playback when connectivity changes.
     */
    public class BroadcastEventReceiver extends BroadcastReceiver {
        // the first network event after registering is ignored
        public boolean skipFirst = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Events are ignored while another activity is in front.
            if (!AppUtils.isTopActivity(context, WbsMonitorActivity.class.getName())) {
                return;
            }
            // Clears every pending post on the shared main handler, so a burst of network events
            // runs only the latest check, and a queued auto-rotate update from
            // ContentChangeObserver is dropped too.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) {
                        return;
                    }
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        // The network type is recorded before the skip check, so even the ignored
                        // first event updates it.
                        setLastChannelIndex(WbsMonitorActivity.this, networkInfo.getType());
                        if (skipFirst) {
                            skipFirst = false;
                            return;
                        }
                        if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                            // Only the first channel and first device id are checked. A supported
                            // type stops window 0 and logs the device out without restarting. Any
                            // other type restarts playback and resets the channel to -1.
                            if (DeviceTypes.isSupported(getChannelStates(WbsMonitorActivity.this)[0])) {
                                getWindowViews(WbsMonitorActivity.this)[0].stopAndClear();
                                FunSDK.DevLogout(-1, getDevIds(WbsMonitorActivity.this)[0], 0);
                                getOrientationHelper(WbsMonitorActivity.this).refresh(WbsMonitorActivity.this, true);
                                return;
                            }
                            restartPlay(WbsMonitorActivity.this);
                            setChannel(WbsMonitorActivity.this, -1);
                        } else {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No active network and a network that is not connected both show the same
                        // toast.
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public final void restoreScaleBars() {// 变焦变倍条的位置重置处理
        // Runs only when the bars are enabled and both are hidden, so bars already on screen keep
        // their position.
        if (mScaleBarEnabled && mQuickSB.getVisibility() != View.VISIBLE
                && mFocusSB.getVisibility() != View.VISIBLE) {
            // Full screen shows the vertical focus bar, and the normal view shows the horizontal
            // one.
            if (mIsFullScreen) {
                mFocusSB.setVisibility(View.VISIBLE);
                mQuickSB.setVisibility(View.GONE);
            } else {
                mQuickSB.setVisibility(View.VISIBLE);
                mFocusSB.setVisibility(View.GONE);
            }
            // Both saved values must be nonzero to reuse the in-memory zoom. The int cast
            // truncates the progress.
            if (mProgress != 0 && mScaleBase != 0 && currentPlayer != null) {
                mQuickSB.setProgress((int) (mProgress));
                mFocusSB.setProgress((int) (mProgress));

                currentPlayer.setLogicZoom(1.0, mMaxCount, mNScaleMax, mScaleBase);

            } else {
                // Falls back to the per-device saved scale, keyed by the first device id, so
                // deviceIds must be non-empty. A missing key gives 0, which means no zoom.
                float progress = PreferenceHelper.getInstance(WbsMonitorActivity.this).getFloat("last_change_scale_times" + deviceIds[0], 0.0F);

                mQuickSB.setProgress((int) (progress * mQuickSB.getSmallSubCount()));
                mFocusSB.setProgress((int) (progress * mFocusSB.getSmallSubCount()));
                if (currentPlayer != null) {
                    // Zoom is 1 plus progress over the sub-count. For example, a saved 0.5 with 10
                    // sub-steps gives progress 5 and zoom 1 + 5/10 = 1.5.
                    currentPlayer.setLogicZoom(1.0, mMaxCount, mNScaleMax, 1f + 1f / mQuickSB.getSmallSubCount() * mQuickSB.getProgress());
                }
            }
        }
        // Runs even when the bars were left untouched.
        updateWindowScale();
    }

    @Override
    public void onPermissionDenied(PermissionResult error) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void setChannelName(String name) {

    }

    @Override
    public void onPermissionDialogResult(boolean settingRequested, PermissionResult chainData) {

    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onWndTouchDown(View view, MotionEvent e) {

    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    public void onSettingChanged(boolean visible) {

    }

    public void onDataReceived(int length, int dataType, byte[] data) {

    }

    @Override
    public void setDeviceName(String name, Integer length) {

    }


    public static void onCancelAlarmClick(View v) {

    }

    // The members below are called by the pieces this class was rebuilt from; each stands for the
    // field or member named beside it.

    public static RealPlayPresenter[] getWindowViews(WbsMonitorActivity a) { return a.windowPlayers; }
    public static RealPlayPresenter[] getMonitorWnds(WbsMonitorActivity a) { return a.windowPlayers; }
    public static RealPlayPresenter[] accessWindowViews(WbsMonitorActivity a) { return a.windowPlayers; }
    public static void setWindowViews(WbsMonitorActivity a, RealPlayPresenter[] players) { a.windowPlayers = players; }
    // The player of the window that is selected in the multi-window layout.
    public static RealPlayPresenter getMultiWinController(WbsMonitorActivity a) { return a.windowPlayers[a.multiWinLayout.getSelectedId()]; }
    public static RealPlayPresenter accessMultiWinController(WbsMonitorActivity a) { return getMultiWinController(a); }
    public static MultiWinLayout accessMultiWinLayout(WbsMonitorActivity a) { return a.multiWinLayout; }
    public static int[] accessChannelIds(WbsMonitorActivity a) { return a.channelIds; }
    public static String[] accessDevIds(WbsMonitorActivity a) { return a.deviceIds; }
    public static String[] getDevIds(WbsMonitorActivity a) { return a.deviceIds; }
    public static String[] getDevSNs(WbsMonitorActivity a) { return a.deviceIds; }
    public static int[] getDevTypes(WbsMonitorActivity a) { return a.deviceTypes; }
    public static AbilityManager getAbilityManager(WbsMonitorActivity a) { return a.abilityManager; }
    public static String getAlarmId(WbsMonitorActivity a) { return a.alarmId; }
    public static ButtonCheck getFullScreenSpeedButton(WbsMonitorActivity a) { return a.fullScreenSpeedButton; }
    public static BatteryView getBatteryView(WbsMonitorActivity a) { return a.batteryView; }
    public static BubbleSeekBar getBubbleSeekBar(WbsMonitorActivity a) { return a.bubbleSeekBar; }
    public static boolean[] getChannelInserted(WbsMonitorActivity a) { return a.channelEnabledFlags; } // one flag a channel: inserted (reported) once
    public static OPMultiChannelSplit getChannelSplit(WbsMonitorActivity a) { return a.multiChannelSplit; }
    public static RelativeLayout getCloudTipLayout(WbsMonitorActivity a) { return a.cloudTipLayout; }
    public static TextView getCloudTipText(WbsMonitorActivity a) { return a.cloudTipText; }
    public static ButtonCheck getFullScreenButton(WbsMonitorActivity a) { return a.fullScreenButton; }
    public static ButtonCheck getLightButton(WbsMonitorActivity a) { return a.lightButton; }
    public static TextView getSpeedTextView(WbsMonitorActivity a) { return a.speedTextView; }
    public static float getTouchStartX(WbsMonitorActivity a) { return a.mTouchStartX; }
    public static void setTouchStartX(WbsMonitorActivity a, float x) { a.mTouchStartX = x; }
    public static XMScaleVerticalSeekBar getVerticalZoomSeekBar(WbsMonitorActivity a) { return a.verticalZoomSeekBar; }
    public static XMScaleVerticalSeekBar getZoomSeekBarVertical(WbsMonitorActivity a) { return a.mZoomSeekBarVertical; }
    public static XMScaleSeekBar getZoomSeekBarPlayBack(WbsMonitorActivity a) { return a.mZoomSeekBar_playBack; }
    public static XMScaleVerticalSeekBar getZoomSeekBarVerticalPlayBack(WbsMonitorActivity a) { return a.mZoomSeekBarVertical_playBack; }
    public static boolean isPendingCheck(WbsMonitorActivity a) { return a.isPendingCheck; }
    public static boolean isRecording(WbsMonitorActivity a) { return a.isRecording; }
    public static void setCurrentDevId(WbsMonitorActivity a, String devId) { a.currentDevId = devId; }
    public static void setLastChannelIndex(WbsMonitorActivity a, int index) { a.lastChannelIndex = index; }
    public static OrientationHelper accessOrientationHelper(WbsMonitorActivity a) { return a.orientationHelper; }
    public static TipView accessTipView(WbsMonitorActivity a) { return a.tipView; }
    public static TipView accessSecondTipView(WbsMonitorActivity a) { return a.secondTipView; }
    public static RingProgressView accessFullScreenMonitorMontageRing(WbsMonitorActivity a) { return a.fullScreenMonitorMontageRing; }
    public static RingProgressView accessMonitorMontageRing(WbsMonitorActivity a) { return a.monitorMontageRing; }
    public static Handler getHandler(WbsMonitorActivity a) { return a.mainHandler; }


    // ---- Members the screen's pieces call under these names ----

    public TextView cloudDescText;
    public TextView cloudActionText;
    public TextView displayModeText;
    public View talkView;
    public View tipsLayout;
    public long lastPlayTime = -1L;
    public int playTimeSeconds;
    public int zoomStart;
    public boolean ptzBusy;
    public boolean liveEnabled = true;
    public boolean alarmPopupShown;
    public int speedMode;
    public int windowLayoutType = 1;
    /** Hides the tip views a while after they were shown. */
    public Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(View.GONE);
            secondTipView.setVisibility(View.GONE);
        }
    };
    /** Moving to another group of windows stops the group left and rebuilds and plays the windows from that group's first channel, which becomes the current one. */
    public MultiWinLayout.OnLoadNextGroupListener pageChangeListener = new MultiWinLayout.OnLoadNextGroupListener() {
        @Override
        public void onLoadNextGroup(BaseVideoPlayer player, int direction, int winCount) {
            // Direction 1 goes to the next group of channels, 0 to the previous one, one group a swipe.
            int start = (currentChannel / windowCount + (direction == 1 ? 1 : -1)) * windowCount;
            if (start >= 0 && start < channelIds.length) {
                currentChannel = start;
                resetPlaybackViews();
                setupWindows(start);
                resetMonitorWindows();
            }
        }
    };
    /** Second listener of the channel manager: reloads the windows of a device whose channels changed. */
    public ChannelInfoManager.OnChannelStateListener playerRefreshListener = new ChannelInfoManager.OnChannelStateListener() {
        @Override
        public void onChannelState(String devId, int chn, int state, boolean allowInsert) {
            for (int i = 0; windowPlayers != null && i < windowPlayers.length; i++) {
                if (windowPlayers[i] != null && TextUtils.equals(windowPlayers[i].getDevId(), devId) && windowPlayers[i].getChannel() == chn) {
                    refreshPlayerState(i);
                }
            }
        }
    };

    public static TextView getCloudDescText(WbsMonitorActivity a) { return a.cloudDescText; }
    public static TextView getCloudActionText(WbsMonitorActivity a) { return a.cloudActionText; }
    public static TextView accessDisplayModeText(WbsMonitorActivity a) { return a.displayModeText; }
    public static View getTalkView(WbsMonitorActivity a) { return a.talkView; }
    public static View getTipsLayout(WbsMonitorActivity a) { return a.tipsLayout; }
    public static LinearLayout getToolbarLayout(WbsMonitorActivity a) { return a.bottomToolbar; }
    public static ImageView getSignalImageView(WbsMonitorActivity a) { return a.signalIconView; }
    public static ExtraSpinner<Integer> getExtraSensorSpinner(WbsMonitorActivity a) { return a.mNewChannelSpinner; }
    public static XMScaleSeekBar getHorizontalSeekBar(WbsMonitorActivity a) { return a.horizontalZoomBar; }
    public static CheckBox getMuteCheckBox(WbsMonitorActivity a) { return a.soundCheckBox; }
    public static ButtonCheck getPauseButton(WbsMonitorActivity a) { return a.btnPlay; }
    public static ButtonCheck accessFullScreenMonitorVoiceButton(WbsMonitorActivity a) { return a.fullScreenMonitorVoiceButton; }
    public static ButtonCheck getSnapshotBtn(WbsMonitorActivity a) { return a.btnCapture; }
    public static ButtonCheck accessTipAnchorButton(WbsMonitorActivity a) { return a.videoTypeButton; }
    public static ButtonCheck accessSecondTipAnchorButton(WbsMonitorActivity a) { return a.fullScreenVideoTypeButton; }
    public static PtzView getPtzView(WbsMonitorActivity a) { return a.ptzView; }
    public static long getLastPlayTime(WbsMonitorActivity a) { return a.lastPlayTime; }
    public static void setLastPlayTime(WbsMonitorActivity a, long time) { a.lastPlayTime = time; }
    public static int getPlayTimeSeconds(WbsMonitorActivity a) { return a.playTimeSeconds; }
    public static void setPlayTimeSeconds(WbsMonitorActivity a, int seconds) { a.playTimeSeconds = seconds; }
    public static void setZoomStart(WbsMonitorActivity a, int progress) { a.zoomStart = progress; }
    public static void setPtzBusy(WbsMonitorActivity a, boolean busy) { a.ptzBusy = busy; }
    public static void setLiveEnabled(WbsMonitorActivity a, boolean enabled) { a.liveEnabled = enabled; }
    public static String getLogTag() { return TAG; }
    /** The page the bottom panel shows: 0 live view, 1 playback, 2 alarm messages. */
    public static int getRecordSource(WbsMonitorActivity a) { return a.recordSource; }
    public static boolean isAlarmMode(WbsMonitorActivity a) { return a.recordSource == 2; }
    public static boolean isReadyForPlayback(WbsMonitorActivity a) { return a.currentPlayer != null && a.isPlaybackMode; }
    public static boolean isAutoPlayPending(WbsMonitorActivity a) { return a.autoPlay; }
    public static boolean isDualLensMode(WbsMonitorActivity a) {
        return a.currentPlayer != null && a.currentPlayer.isSplit180();
    }
    public static boolean isShowingControls(WbsMonitorActivity a) { return a.animHelper != null && a.animHelper.isAnyVisible(); }
    public static boolean accessIsShowingControls(WbsMonitorActivity a) { return isShowingControls(a); }
    public static boolean isZooming(WbsMonitorActivity a) { return a.currentPlayer != null && a.currentPlayer.getCurVideoScale() > 1.0f; }
    /** First channel of the current group of windows. */
    public static int getWindowOffset(WbsMonitorActivity a) { return a.currentChannel / a.windowCount * a.windowCount; }
    public static void applyWindowIndex(WbsMonitorActivity a, int index) { a.multiWinLayout.setSelected(index); a.updateWindowControls(index); }
    public static void applyWindowView(WbsMonitorActivity a, RealPlayPresenter player) { a.bindWindowPlayer(player); }
    public static void accessNavigateTo(WbsMonitorActivity a, Class cls) { navigateTo(a, cls); }
    public static void accessOpenActivity(WbsMonitorActivity a, Class cls) { launchActivity(a, cls); }
    public static void accessReloadState(WbsMonitorActivity a) { reloadState(a); }
    public static void accessReloadView(WbsMonitorActivity a) { reloadView(a); }
    public static void accessTriggerRefresh(WbsMonitorActivity a) { triggerRefresh(a); }
    /** Shows or hides the whole control overlay. */
    public static void triggerRefresh(WbsMonitorActivity a) {
        if (a.animHelper.isAnyVisible()) {
            a.animHelper.hideAll();
        } else {
            a.animHelper.showAll();
        }
    }
    /** Re-applies the scale and the full-screen display mode to every window. */
    public static void reloadView(WbsMonitorActivity a) {
        a.applyVideoScale();
        a.updateWindowLayouts();
    }
    /** The playback bars follow the selected window's state again. */
    public static void reloadState(WbsMonitorActivity a) {
        a.refreshPlayerState(a.multiWinLayout.getSelectedId());
        a.updateBottomBarVisibility();
    }
    public static void refreshState(WbsMonitorActivity a) { reloadState(a); }
    public static void refreshPanel(WbsMonitorActivity a) { a.updateBottomControls(a.multiWinLayout.getSelectedId()); }
    public static void refreshScreenMode(WbsMonitorActivity a) { a.setFullScreenLayout(a.fullScreen); }
    public static void updateLayout(WbsMonitorActivity a) { a.updateWindowLayouts(); }
    public static void restartPlay(WbsMonitorActivity a) {
        RealPlayPresenter player = getMultiWinController(a);
        player.stopPlay();
        player.startPlay(player.getDeviceInfo());
    }
    /** Binds the window players again and selects a channel; -1 keeps the current one. */
    public static void setChannel(WbsMonitorActivity a, int channel) {
        a.selectChannel(channel < 0 ? a.currentChannel : channel);
    }
    public static void releaseWindows(WbsMonitorActivity a) { a.releasePlayers(); }
    public static void resetChannelWindow(WbsMonitorActivity a, RealPlayPresenter player) {
        player.stopAndClear();
        player.resetWnd();
    }
    public static void onExtraSensorUnselected(WbsMonitorActivity a) {
        getMultiWinController(a).releaseSensor();
    }
    public static void showPipWindow(WbsMonitorActivity a) { a.showExtraLayout(); }
    /** Fisheye lens id, taken from the intent's alarm id. */
    public static void runId(WbsMonitorActivity a) { a.refreshFishEyeLayout(); }
    /** Shows the alarm picture given by the alarm id. */
    public static void runMd(WbsMonitorActivity a) {
        a.vrImageView.setVisibility(View.VISIBLE);
        a.initPhotoViewListeners();
    }
    public static void updatePlaybackTime(WbsMonitorActivity a, String[] dates, String[] times) {
        a.updatePlaybackProgress(dates, times);
    }

    /** Reads what the starter passed (startPlayback, startAlarmActivity, the device list): devices and channels. */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        deviceIds = intent.getStringArrayExtra("devIds");
        if (deviceIds == null || deviceIds.length == 0) {
            deviceIds = new String[]{DataCenter.getInstance().getCurDevId()};
        }
        currentDevId = deviceIds[0];
        channelIds = intent.getIntArrayExtra("devChnIds");
        if (channelIds == null) {
            channelIds = new int[]{0};
        }
        deviceTypes = intent.getIntArrayExtra("devTypes");
        if (deviceTypes == null) {
            deviceTypes = new int[deviceIds.length];
        }
        channelTypes = intent.getIntArrayExtra("devChnStates");
        selectedChnId = intent.getIntExtra("chnId", 0);
        isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
        isToAlarmMsg = intent.getBooleanExtra("isToAlarmMsg", false);
    }

    /** Looks up the screen's views and builds the helpers that work on them. */
    public final void initViews() {
        initViewFields();
        initTipViews();
        tipsLayout = findViewById(R.id.wbs_tips_layout);
        talkView = findViewById(R.id.wbs_talk_view);
        displayModeText = findViewById(R.id.wbs_display_mode_text);
        cloudDescText = findViewById(R.id.wbs_cloud_desc_text);
        cloudActionText = findViewById(R.id.wbs_cloud_action_text);
        numberPickDialog = new NumberPickDialog();
        fullscreenParams = (RelativeLayout.LayoutParams) findViewById(R.id.layout_wnd).getLayoutParams();
        animHelper = new AutoHideManager();
        animHelper.setListener(this);
        orientationHelper = OrientationHelper.getInstance();
        bindListeners();
    }

    /** The status bar takes the video background, with light icons on it. */
    public final void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, R.color.video_color);
        StatusBarUtils.setDarkStatusBar(this, false);
    }

    /** With false the system's edge swipe (back gesture) doesn't reach the screen, so dragging the video can't close it. */
    public final void setSwipeBackEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<android.graphics.Rect> rects = new ArrayList<>();
            if (!enabled) {
                rects.add(new android.graphics.Rect(0, 0, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this)));
            }
            findViewById(android.R.id.content).setSystemGestureExclusionRects(rects);
        }
    }

    public final int getHandleId() {
        return initFunSdkId();
    }

    public final int getMsgHandle() {
        return initFunSdkId();
    }

    /**
     * Builds the bottom panel, which selecting a window updates, and the window players for the first
     * group of channels; asks the abilities of those channels and logs in to the device, whose
     * answer (onLoginResult) starts the windows.
     */
    public final void initWindows() {
        initBottomFragment();
        setupWindows(selectedChnId);
        loadChannelInfo(deviceIds[0]);
        deviceLoader.loadDevice(deviceIds[0]);
    }

    public final void initSplitViews() {
        updateSplitLayout(windowCount);
        updateSplitButtonBg(windowCount);
    }

    public final void refreshWindowLayout() {
        updateWindowLayouts();
    }

    public final void refreshPlayState() {
        refreshPlayerState(multiWinLayout.getSelectedId());
    }

    public final void updateFullScreenState(boolean enabled) {
        setFullScreenLayout(enabled);
    }

    public final void showPlaybackTips() {
        overlayLayout.setVisibility(View.VISIBLE);
        mainHandler.removeCallbacks(hideTipRunnable);
        mainHandler.postDelayed(hideTipRunnable, 5000L);
    }

    public final void updateRecordState() {
        RealPlayPresenter player = getMultiWinController(this);
        isRecording = player.isRecording();
        videoTypeButton.setBtnValue(isRecording ? 1 : 0);
        btnRecord.setBtnValue(isRecording ? 1 : 0);
    }

    public final void stopPreview() {
        for (RealPlayPresenter player : windowPlayers) {
            if (player != null) {
                player.stopPlay();
            }
        }
    }

    public final void updateBottomState() {
        updateBottomBarVisibility();
    }

    public final void bindWindowPlayer(RealPlayPresenter player) {
        player.setPlayStatusReporter(this);
        player.setErrorListener(this);
        player.setFishParamListener(this);
        player.setPtzListener(this);
    }

    public final void releasePlayers() {
        if (windowPlayers == null) {
            return;
        }
        for (RealPlayPresenter player : windowPlayers) {
            if (player != null) {
                player.stopAndRelease();
            }
        }
    }

    public final void updateChannelTitle() {
        updateTitleChannel(getMultiWinController(this).getChannel());
    }

    public final void checkChannelState() {
        setMonitorChannelState(false);
    }

    /** Asks again for the permissions that were refused, explaining why. */
    public final void checkAlarm(String[] deniedPermissions, String[] permissionExplains) {
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            String explain = permissionExplains != null && permissionExplains.length > 0 ? permissionExplains[0] : "";
            ToastUtils.showToast(explain);
        }
    }

    public final void updateChannelWindow(int position, int channelType) {
        if (channelTypes != null && position < channelTypes.length) {
            channelTypes[position] = channelType;
        }
        applyChannelType(position, channelType);
    }

    public final void updateWindow(int index, RealPlayPresenter window) {
        windowPlayers[index] = window;
        bindWindowPlayer(window);
        multiWinLayout.bindWnds(windowPlayers);
    }

    /** The auto-hide timer starts over once the window is set up again. */
    public final void createAutoHideTasks(RealPlayPresenter window) {
        window.resetWnd();
        animHelper.showAll();
    }

    public final void selectChannel(int channel) {
        currentChannel = channel;
        DataCenter.getInstance().setScreenMode(channel);
        multiWinLayout.setSelected(channel % windowCount);
        updateWindowControls(channel % windowCount);
    }

    public final void selectWindow(int index) {
        updateWindowControls(index);
        refreshChannelInfo(index);
    }

    public final void setActiveWindow(int index) {
        activeWindowIndex = index;
        multiWinLayout.setSelected(index % windowCount);
    }

    public final void refreshSelectedWindow(int index) {
        refreshPlayerState(index);
        updateWindowControls(index);
    }

    public final void refreshWindow(int index) {
        refreshChannelInfo(index);
    }

    /** Windows other than the selected one play without sound; every refreshed window is redrawn. */
    public final void refreshWindow(RealPlayPresenter player) {
        if (player != getMultiWinController(this)) {
            player.setMuteFlag(true);
        }
        player.getVideoWnd().invalidate();
    }

    public final void refreshWindowStates() {
        for (int i = 0; i < windowPlayers.length; i++) {
            refreshPlayerState(i);
        }
    }

    public final void updateSelectedWindow() {
        updateWindowControls(multiWinLayout.getSelectedId());
    }

    /** canSelectWnd calls this while the layout is selecting a window, so it selects none itself (that asked canSelectWnd again, without end). */
    public final void switchToWindow(int index) {
        refreshChannelInfo(index);
    }

    public final void updateWindowFocus(int viewId) {
        refreshOtherWindows(multiWinLayout.getSelectedId());
    }

    /** True refuses the selection: no such window, or the bottom panel (which a selection updates) has no view yet (before onStart). */
    public final boolean checkChannelAvailable(int windowId) {
        return windowId >= windowPlayers.length || windowPlayers[windowId] == null || bottomFragment.getView() == null;
    }

    public final void stopRecordingOnSwitch() {
        toggleRecording();
    }

    public final void prepareSingleWindow() {
        rebuildWindows(1, currentChannel);
    }

    public final void applySplitLayout() {
        updateSplitLayout(windowCount);
    }

    public final void showSplitLayout() {
        isSplitMode = true;
        updateSplitLayout(windowCount);
    }

    public final void showSplitWindows(int splitCount) {
        updateSplitLayout(splitCount);
    }

    public final void refreshSplitLayout() {
        updateSplitIndicator();
    }

    public final void changeWindowMode(boolean split) {
        isSplitMode = split;
        updateSplitButtonBg(windowCount);
    }

    public final void switchWindowMode(int splitWinType) {
        changeWindowCount(splitWinType);
    }

    public final void setWindowMode(int count) {
        changeWindowCount(count);
    }

    public final void setWindowLayout(int count) {
        windowLayoutType = count;
        updateSplitLayout(count);
    }

    public final void applyWindowLayout(int count) {
        changeWindowCount(count);
    }

    public final void resetWindowLayout() {
        updateSplitButtonBg(windowCount);
        updateWindowLayouts();
    }

    public final void applyChannelType(int channel, int channelType) {
        if (channel % windowCount < windowPlayers.length) {
            windowPlayers[channel % windowCount].setDeviceMode(channelType);
        }
    }

    public final void setPlayersAudioMode(boolean single) {
        for (int i = 0; i < windowPlayers.length; i++) {
            if (windowPlayers[i] != null) {
                windowPlayers[i].setMuteFlag(!single || i != multiWinLayout.getSelectedId());
            }
        }
    }

    public final void bindDevice(String devId) {
        DataCenter.getInstance().setCurDevId(devId);
        RealPlayPresenter player = getMultiWinController(this);
        player.setDevice(devId, player.getChannel());
    }

    public final void bindChannelPlayer(String devId, RealPlayPresenter player) {
        player.setDevice(devId, player.getChannel());
        bindWindowPlayer(player);
    }

    public final void refreshDevice(String devId) {
        bindDevice(devId);
        getMultiWinController(this).startPlay(getMultiWinController(this).getDeviceInfo());
    }

    public final void refreshPlay(boolean force) {
        getMultiWinController(this).playInternal(force);
    }

    public final void resetChannel(String devId, int index) {
        if (index < windowPlayers.length && TextUtils.equals(windowPlayers[index].getDevId(), devId)) {
            windowPlayers[index].stopAndClear();
        }
    }

    public final void onChannelStopped(int index) {
        if (index == multiWinLayout.getSelectedId()) {
            updateRecordState();
            updateTalkState(windowPlayers[index]);
        }
    }

    /** A low-power device that switched to its low stream keeps playing; the user is told so. */
    public final void onLowStream(String devId) {
        ToastUtils.showToast(FunSDK.TS("TR_Low_Power_Stream"));
    }

    public final boolean switchQualityOrPlay() {
        return switchStreamType();
    }

    public final boolean toggleMonitorSound() {
        return toggleSound();
    }

    public final void closeFishEye() {
        if (fishEyeView != null) {
            fishEyeView.setVisibility(View.GONE);
        }
    }

    public final void prepareFishEyeView() {
        refreshFishEyeLayout();
    }

    public final void updateFishEyeControls() {
        refreshFishEyeLayout();
    }

    public final void updateControls() {
        updateWindowControls(multiWinLayout.getSelectedId());
    }

    public final void updateChannelLabels(int windowIndex) {
        updateTitleBars(windowIndex);
    }

    public final void updateChannelIcons(int windowIndex) {
        updateSignalAndBattery(windowIndex);
    }

    public final void refreshMonitorControls() {
        refreshBottomFragment();
    }

    public final void updateBulbView(int index) {
        updateLightHint(index);
    }

    public final void updateAudioState(boolean muted) {
        getMultiWinController(this).setMuteFlag(muted);
    }

    public final void updateTitle(String devId) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        if (info != null) {
            titleBar.setTitleText(info.getDevName());
        }
    }

    public final void refreshSubscribeStatus() {
        checkSubscribeStatus();
    }

    public final void adjustZoomBarPosition() {
        restoreScaleBars();
    }

    public final void resetFullScreenLayout() {
        setFullScreenLayout(false);
    }

    public final void resetSpeedView() {
        currentSpeedLevel = 0;
        setSpeedLevel(0);
    }

    public final void setSpeedLevel(int level) {
        if (currentPlayer != null) {
            currentPlayer.setSpeed(level);
        }
    }

    /** Playback speed from the radio buttons, -2 (slowest) to 2 (fastest). */
    public final void setSpeedMode(int mode) {
        speedMode = mode;
        currentSpeedLevel = mode;
        setSpeedLevel(mode);
    }

    public final void toggleManualMode() {
        isPtzShown = !isPtzShown;
        setControlsVisible(isPtzShown);
    }

    public final void resetVideoState() {
        getMultiWinController(this).resetScale();
        applyVideoScale();
    }

    public final void seekToProgress(int seconds) {
        seekToTime(seconds);
    }

    public final void releasePlaybackResources() {
        if (currentPlayer != null) {
            currentPlayer.stopAndRelease();
        }
    }

    public final void stopIntercom() {
        stopTalk(true);
    }

    public final void stopAlarmMode() {
        recordSource = 0;
        bottomFragment.stopAlarmMsg();
    }

    public final void setAlarmControlsEnabled(boolean enabled) {
        alarmMsgVoiceBtn.setEnabled(enabled);
        alarmMsgDownloadBtn.setEnabled(enabled);
        alarmMsgOriginPicBtn.setEnabled(enabled);
    }

    public final void setAlarmPopupShown(boolean shown) {
        alarmPopupShown = shown;
        if (!shown && alarmPopup != null) {
            alarmPopup.dismiss();
        }
    }

    public final void reportPlayError() {
        reportPlayErrors();
    }

    public final void checkSdCard(String devId) {
        FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "StorageInfo", 4096, -1, 5000, 0);
    }

    public final void showStorageInfo(List<StorageInfoBean> list) {
        checkStorageAvailable(list);
    }

    public final int getDevBatteryPercent(String devId) {
        for (RealPlayPresenter player : windowPlayers) {
            if (player != null && TextUtils.equals(player.getDevId(), devId)) {
                return player.getBatteryPercent();
            }
        }
        return 0;
    }

    /** Login state of a channel as the channel manager knows it; 0 is logged in. */
    public final int getChannelLoginState(String devId, int streamType, int channel) {
        return channelTypes != null && channel < channelTypes.length ? channelTypes[channel] : 0;
    }

    public final void updateLensSpinner(String devId, RealPlayPresenter player) {
        lensSpinner.setVisibility(hasFishEye360Or180(devId, player.getChannel()) ? View.VISIBLE : View.GONE);
    }

    public final void initPlayerListener(RealPlayPresenter player) {
        initExtendFunction(player);
        bindWindowPlayer(player);
    }

    public final void initPhotoViewListeners() {
        initPhotoViewLsn();
    }

    public final void refreshWindowData(String devId, RealPlayPresenter player) {
        if (TextUtils.equals(player.getDevId(), devId)) {
            refreshLensControls();
        }
    }

    public final void positionBubble(LinearLayout bubble) {
        bubble.setVisibility(View.VISIBLE);
        bubble.requestLayout();
    }

    public final void openDeviceActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("devId", getCurrentDevId());
        startActivity(intent);
    }

    public final void showPreviewImage() {
        showPreview(getMultiWinController(this).getGallery(MyApplication.getCacheSubDir(deviceIds[0])));
    }

    /** Shows the alarm picture at full size. */
    public final void showOriginalPicture() {
        vrImageView.setVisibility(View.VISIBLE);
        initPhotoViewLsn();
    }

    public final void showPlaybackNotice(boolean isVideo, String path, String key) {
        showSnapshotNotice(isVideo, path, key);
    }

    public final void notifyRecordFile(boolean isVideo, String path, String key) {
        showSnapshotNotice(isVideo, path, key);
    }

    /** Tells where a snapshot or recording was saved, and offers to open it. */
    public final void showSnapshotNotice(boolean isVideo, String path, String key) {
        recordPath = path;
        ToastUtils.showToast(FunSDK.TS(key) + " " + path);
        showPreview(path);
    }

    /** The bottom panel's playback page follows the full-screen state. */
    public final void updateBottomFragment(boolean fullScreenLayout) {
        if (bottomFragment != null) {
            bottomFragment.setPlaybackFullScreen(fullScreenLayout);
        }
    }

    /** Chooses the bottom page (0 live, 1 playback, 2 alarm messages). */
    public void selectPage(View view, int page) {
        if (bottomFragment == null || bottomFragment.viewPager == null) {
            return;
        }
        int index = page == 1 ? bottomFragment.playbackPageIndex
                : page == 2 ? bottomFragment.alarmMsgPageIndex : bottomFragment.monitorPageIndex;
        if (index >= 0) {
            bottomFragment.viewPager.setCurrentItem(index);
        }
    }

    /** Chooses the bottom page for a channel of the device; the channel's window is selected first. */
    public void selectChannelPage(View view, int page, int channel) {
        if (channel >= 0 && channel < channelIds.length && channel != currentChannel) {
            selectChannel(channel);
        }
        selectPage(view, page);
    }

    public boolean isPlayerReady() {
        return windowPlayers != null && !isFinishing();
    }

    /** Plays an alarm's record from startTime to endTime (SDK times), from the cloud or the card. */
    public void startPlayback(int startTime, int endTime, boolean isCloud, int channel, boolean fromList) {
        if (channel >= 0 && channel < channelIds.length && channel != currentChannel) {
            selectChannel(channel);
        }
        playMode = isCloud ? 2 : 0;
        setTimeRange(startTime, endTime, fromList, -1, true);
    }

    /** Plays a time-lapse video of an alarm from its address, in the phone's video player. */
    public void playTimeLapseVideo(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl) && !com.sydevia.activity.monitor.view.MonitorActivity.playVideo(this, videoUrl)) {
            ToastUtils.showToast(FunSDK.TS("TR_Can_Not_Search_Video"));
        }
    }

    /** Plays the local file (or address) of the playback player again. */
    public final void playFromPath(String url) {
        currentPlayer.playByUrl(url);
    }

    public final void showBottomFragment() {
        initBottomFragment();
    }

    public final void onSplitChanged(boolean split) {
        changeWindowMode(split);
    }

    /** Every view of the screen, by the id it has in activity_monitor_wbs. */
    public final void initViewFields() {
        recordBtn = findViewById(R.id.wbs_record_btn);
        snapBtn = findViewById(R.id.wbs_snap_btn);
        snapBtnLand = findViewById(R.id.wbs_snap_btn_land);
        recordBtnLand = findViewById(R.id.wbs_record_btn_land);
        voiceBtn = findViewById(R.id.wbs_voice_btn);
        voiceBtnLand = findViewById(R.id.wbs_voice_btn_land);
        playbackPtzView = findViewById(R.id.wbs_playback_ptz_view);
        playbackPtzViewLand = findViewById(R.id.wbs_playback_ptz_view_land);
        ptzViewLand = findViewById(R.id.wbs_ptz_view_land);
        playbackZoomBar = findViewById(R.id.wbs_playback_zoom_bar);
        playbackZoomBarVertical = findViewById(R.id.wbs_playback_zoom_bar_vertical);
        zoomBarVertical = findViewById(R.id.wbs_zoom_bar_vertical);
        zoomBar = findViewById(R.id.wbs_zoom_bar);
        playbackRecordRing = findViewById(R.id.wbs_playback_record_ring);
        verticalScaleSeekBar = findViewById(R.id.wbs_vertical_scale_seek_bar);
        scaleSeekBar = findViewById(R.id.wbs_scale_seek_bar);
        fullScreenMonitorVoiceButton = findViewById(R.id.monitor_voice_scr);
        btnCapture = findViewById(R.id.wbs_btn_capture);
        btnRecord = findViewById(R.id.wbs_btn_record);
        chargingIcon = findViewById(R.id.wbs_charging_icon);
        fullScreenTalkButton = findViewById(R.id.monitor_talk_scr_full);
        zoomSeekBar = findViewById(R.id.wbs_zoom_seek_bar);
        slowSpeedRadio = findViewById(R.id.rbSpeedSelect2);
        focusSeekBar = findViewById(R.id.wbs_focus_seek_bar);
        normalSpeedRadio = findViewById(R.id.rbSpeedSelect3);
        multiWinLayout = findViewById(R.id.wbs_multi_win_layout);
        monitorLayout = findViewById(R.id.wbs_monitor_layout);
        vrImageView = findViewById(R.id.wbs_vr_image_view);
        batteryView = findViewById(R.id.wbs_battery_view);
        leftPanelLayout = findViewById(R.id.wbs_left_panel_layout);
        noticeMessageLayout = findViewById(R.id.ll_show_notice_message);
        rootLayout = findViewById(R.id.wbs_root_layout);
        playbackVoiceButton = findViewById(R.id.playback_voice);
        sidePanel = findViewById(R.id.wbs_side_panel);
        btnPlay = findViewById(R.id.wbs_btn_play);
        bottomToolbar = findViewById(R.id.wbs_bottom_toolbar);
        titleBar = findViewById(R.id.wbs_title_bar);
        lowLuxButton = findViewById(R.id.low_lux);
        starlightButton = lowLuxButton;
        controlsLayout = findViewById(R.id.wbs_controls_layout);
        channelRecyclerView = findViewById(R.id.wbs_channel_recycler_view);
        btnPlayback = findViewById(R.id.wbs_btn_playback);
        cloudTipLayout = findViewById(R.id.wbs_cloud_tip_layout);
        timeText = findViewById(R.id.wbs_time_text);
        bottomLayout = findViewById(R.id.wbs_bottom_layout);
        noticeImage = findViewById(R.id.wbs_notice_image);
        cloudTipText = findViewById(R.id.wbs_cloud_tip_text);
        ptzView = findViewById(R.id.wbs_ptz_view);
        arrowView = findViewById(R.id.wbs_arrow_view);
        tipView = findViewById(R.id.tip_view);
        secondTipView = findViewById(R.id.tip_view_src);
        alarmPicView = findViewById(R.id.wbs_alarm_pic_view);
        panoramaView = findViewById(R.id.wbs_panorama_view);
        modeButton = findViewById(R.id.wbs_mode_button);
        extraPanel = findViewById(R.id.wbs_extra_panel);
        verticalZoomBar = findViewById(R.id.wbs_vertical_zoom_bar);
        slowestSpeedRadio = findViewById(R.id.rbSpeedSelect1);
        horizontalZoomBar = findViewById(R.id.wbs_horizontal_zoom_bar);
        channelSpinner = findViewById(R.id.wbs_channel_spinner);
        fullScreenSpeedButton = findViewById(R.id.playback_speed_scr);
        zoomIcon = findViewById(R.id.wbs_zoom_icon);
        speedText = findViewById(R.id.wbs_speed_text);
        controlLayout = findViewById(R.id.wbs_control_layout);
        lightSeekBar = findViewById(R.id.wbs_light_seek_bar);
        btnViewUp = findViewById(R.id.playback_view_up);
        statusText = findViewById(R.id.wbs_status_text);
        statusPanel = findViewById(R.id.wbs_status_panel);
        monitorVoiceButton = findViewById(R.id.monitor_voice);
        videoTypeButton = findViewById(R.id.monitor_type);
        intelliAlarmCheckBox = findViewById(R.id.manual_switch);
        fullScreenPlaybackMontageRing = findViewById(R.id.playback_montage_scr);
        playbackSpeedText = findViewById(R.id.wbs_status_text2);
        fullScreenVideoTypeButton = findViewById(R.id.monitor_type_scr);
        batteryIndicator = findViewById(R.id.wbs_battery_indicator);
        intelliButton = findViewById(R.id.monitor_manual_scr);
        playbackMontageRing = findViewById(R.id.playback_montage);
        speedButton = findViewById(R.id.playback_speed);
        fullScreenPlaybackVoiceButton = findViewById(R.id.playback_voice_scr);
        alarmViewUpButton = findViewById(R.id.alarm_view_up);
        lightSwitch = findViewById(R.id.light_switch);
        monitorMontageRing = findViewById(R.id.monitor_montage);
        bottomTitleBar = findViewById(R.id.wbs_bottom_title_bar);
        bottomControlsLayout = findViewById(R.id.wbs_bottom_controls_layout);
        bottomBarContainer = findViewById(R.id.wbs_bottom_bar_container);
        monitorIntercomButton = findViewById(R.id.monitor_intercom);
        fullScreenMonitorMontageRing = findViewById(R.id.monitor_montage_scr);
        bcMonitorSplitSrcBtn = findViewById(R.id.bc_monitor_split_src);
        panoramaImage = findViewById(R.id.wbs_panorama_image);
        fishEyeContainer = findViewById(R.id.wbs_fish_eye_container);
        playbackControlsLayoutScr = findViewById(R.id.wbs_playback_controls_layout_scr);
        alarmMsgControlsLayoutScr = findViewById(R.id.wbs_alarm_msg_controls_layout_scr);
        bottomPanelLayout = findViewById(R.id.wbs_bottom_panel_layout);
        intelliAlertCheckBox = findViewById(R.id.wbs_intelli_alert_check_box);
        fullImage = findViewById(R.id.wbs_full_image);
        switchButton = findViewById(R.id.wbs_switch_button);
        fullScreenLightButton = findViewById(R.id.monitor_light_scr);
        monitorPtzButton = findViewById(R.id.monitor_ptz);
        contentView = findViewById(R.id.wbs_content_view);
        panoramaPtzImage = findViewById(R.id.wbs_panorama_ptz_image);
        speedTextView = findViewById(R.id.wbs_speed_text_view);
        firstToolButton = findViewById(R.id.wbs_first_tool_button);
        secondToolButton = findViewById(R.id.wbs_second_tool_button);
        thirdToolButton = findViewById(R.id.wbs_third_tool_button);
        fourthToolButton = findViewById(R.id.wbs_fourth_tool_button);
        extendCheckBox = lightSwitch; // the light switch, which the light panel unticks when it closes
        alarmMsgToPlaybackBtn = findViewById(R.id.alarm_msg_toPlayback);
        alarmMsgToPlaybackFullBtn = findViewById(R.id.alarm_msg_toPlayback_full);
        verticalToolbar = findViewById(R.id.wbs_vertical_toolbar);
        qualityButton = findViewById(R.id.wbs_quality_button);
        fullAudioButton = findViewById(R.id.wbs_full_audio_button);
        fullQualityButton = findViewById(R.id.wbs_full_quality_button);
        gSensorButton = findViewById(R.id.monitor_gsensor_scr);
        titleBarLand = findViewById(R.id.wbs_title_bar_land);
        bubbleSeekBar = seekBar = findViewById(R.id.wbs_seek_bar); // one bar under two names
        lensSpinner = findViewById(R.id.wbs_lens_spinner);
        videoContainer = findViewById(R.id.wbs_video_container);
        playbackStopScrBtn = findViewById(R.id.playback_stop_scr);
        playbackTakePhotoScrBtn = findViewById(R.id.playback_takephoto_scr);
        fastSpeedRadio = findViewById(R.id.rbSpeedSelect4);
        fastestSpeedRadio = findViewById(R.id.rbSpeedSelect5);
        alarmMsgVoiceBtn = findViewById(R.id.alarm_msg_voice);
        alarmMsgStopBtn = findViewById(R.id.alarm_msg_stop);
        alarmMsgDownloadBtn = findViewById(R.id.alarm_msg_download);
        alarmMsgVoiceScrBtn = findViewById(R.id.alarm_msg_voice_scr);
        alarmMsgStopScrBtn = findViewById(R.id.alarm_msg_stop_scr);
        alarmMsgDownloadScrBtn = findViewById(R.id.alarm_msg_download_scr);
        alarmMsgOriginPicBtn = findViewById(R.id.alarm_msg_origin_pic);
        alarmMsgOriginPicScrBtn = findViewById(R.id.alarm_msg_origin_pic_src);
        fullScreenButton = findViewById(R.id.monitor_scr);
        bcMonitorViewAutoSrcBtn = findViewById(R.id.bc_monitor_view_auto_src);
        monitorCaptureBtn = findViewById(R.id.monitor_capture);
        fishEyeButton = findViewById(R.id.wbs_fish_eye_button);
        btnSound = findViewById(R.id.wbs_btn_sound);
        monitorCaptureScrBtn = findViewById(R.id.monitor_capture_scr);
        bcMonitorFullSrcBtn = findViewById(R.id.bc_monitor_full_src);
        previewImageView = findViewById(R.id.wbs_preview_image_view);
        playbackTakePhotoBtn = findViewById(R.id.playback_takephoto);
        playbackDownloadScrBtn = findViewById(R.id.playback_download_scr);
        playbackStopBtn = findViewById(R.id.playback_stop);
        verticalZoomSeekBar = findViewById(R.id.wbs_vertical_zoom_seek_bar);
        soundCheckBox = findViewById(R.id.wbs_sound_check_box);
        channelIcon = findViewById(R.id.wbs_channel_icon);
        splitButton = findViewById(R.id.wbs_split_button);
        firstModeIcon = findViewById(R.id.wbs_first_mode_icon);
        centerIcon = findViewById(R.id.wbs_center_icon);
        lastModeIcon = findViewById(R.id.wbs_last_mode_icon);
        ptzButton = findViewById(R.id.wbs_ptz_button);
        panoramaIcon = findViewById(R.id.wbs_panorama_icon);
        lightButton = findViewById(R.id.wbs_light_button);
        panoramicPtzIcon = findViewById(R.id.wbs_panoramic_ptz_icon);
        scaleButton = findViewById(R.id.wbs_scale_button);
        intercomButton = findViewById(R.id.wbs_intercom_button);
        splitRelativeLayout = findViewById(R.id.wbs_split_relative_layout);
        mQuickSB = findViewById(R.id.wbs_m_quick_s_b);
        mFocusSB = findViewById(R.id.wbs_m_focus_s_b);
        signalIconView = findViewById(R.id.iv_monitor_title_bar_set);
    }
}
