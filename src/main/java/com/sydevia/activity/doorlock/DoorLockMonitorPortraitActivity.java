/*
 * Runs the portrait live-view screen for the devices passed in the intent, playing each one
 * through a RealPlayPresenter bound into a MultiWinLayout and driving talk, recording, snapshots,
 * stream switching, playback menus and a door-lock fragment. onDataLoaded reads the extras, builds
 * views and channels, registers EventBus and a connectivity receiver, then either starts status
 * polling at once (when play handles are passed in) or logs in through the first
 * BatteryConfigHelper. FunSDK replies come back through OnFunSDKResult, which fills
 * systemFunctionCache, doorLockCache, cameraParamEx and preferences that other methods read.
 * devIds, devTypes, channelViews and devControllers are index-aligned, and most actions use the
 * slot given by multiWinLayout.getSelectedId(). onStop pauses the controllers, onRestart logs in
 * again, and onDestroy releases everything.
 */
package com.sydevia.activity.doorlock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.CallRecordNew;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.SDStorage;
import com.xm.device.idr.entity.StorageInfo;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.playback.SytaToPortraitActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DewarpExemptions;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.ShareUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;

import app.context.ActivityTracker;
import app.loading.LoadingDialog;
import app.monitor.play.NamedPlayInfo;
import app.monitor.play.RealPlayPresenter;
import app.player.OperationCallback;
import app.preview.XmcChannelChecker;

import wakeup.BatteryConfigHelper;
import wakeup.BatteryCallbacks;
import wakeup.CallRecordDao;

import common.BytesUtils;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import device.DeviceLog;
import devtype.DeviceTypes;

import errors.ErrorHandler;
import errors.PermissionActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.ControlListener;
import listener.ExtendedMediaListener;
import listener.GeometryListener;
import listener.PlayStatusListener;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionResult;

import player.BaseVideoPlayer;
import player.PlayStateEvent;

import popup.PlaybackMenuDialog;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import push.AutoHideManager;
import push.FlowTipManager;
import push.TalkSession;
import push.UpgradeManager;

import app.event.EventTracker;
import app.event.AppEvent;

import media.PlayInfo;
import stream.StreamRequest;
import stream.StreamType;

import app.base2.DoubleLightBoxSettingView;
import app.base2.DoubleLightView;
import app.base2.LightAlarmView;
import app.base2.MusicLightView;
import app.base2.ProgressListener;
import app.base2.BulbSettingView;

public class DoorLockMonitorPortraitActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
		MultiWinLayout.OnMultiWndListener, PlayStatusListener, AdapterView.OnItemSelectedListener,
		GeometryListener, PtzControlListener, ExtendedMediaListener,
		CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView,
		ZoomListener, PlaybackControlListener, PlayStateListener, OperationCallback {

	public ButtonCheck monitor_play_back;
	public ButtonCheck monitor_capture;
	public ButtonCheck monitor_view;
	/**
	 * Created at the end of onDataLoaded; the popup's cloud item uses it to check channel access
	 * before opening cloud video.
	 */
	public XmcChannelChecker cloudHelper;
	/**
	 * Window attributes captured in onDataLoaded; onResume raises screenBrightness from them and
	 * onStop writes -1 back so the system brightness applies again.
	 */
	public WindowManager.LayoutParams wlp;
	/**
	 * Makes sure only the first 5125 reply in this activity's life is handed to UpgradeManager;
	 * later ones are dropped.
	 */
	public boolean hasSentCallback;
	/**
	 * One presenter per channel slot, index-aligned with devIds, devTypes and devControllers;
	 * initChannels rebuilds it and leaves a slot null when devIds is shorter than channelCount.
	 */
	public RealPlayPresenter[] channelViews;
	/**
	 * Its getSelectedId() is the index used into every per-channel array when an action targets
	 * "the current" channel.
	 */
	public MultiWinLayout multiWinLayout;
	/**
	 * Sound button: onBufferEnd mutes the selected channel when its value is 0 and unmutes it
	 * otherwise, and canSelectWnd, initLights and resetAllChannels reset it to 0.
	 */
	public ButtonCheck byVoice;
	/**
	 * Stream-type button: updateChannelStatus sets it to 1 together with switchStreamType(0) and
	 * to 0 with switchStreamType(1), so its value tracks the last stream choice.
	 */
	public ButtonCheck byMType;
	/**
	 * Recording ring; onMontageClicked reads getCutTimes() from it to decide whether a recording
	 * may be stopped yet.
	 */
	public RingProgressView rpMontage;
	public ButtonCheck corridorButton;
	public XTitleBar titleBar;
	public TextView tv_show_notice_message;
	public ImageView iv_show_notice_message;
	public LinearLayout ll_show_notice_message;
	/**
	 * Path of the last snapshot or recording; the notice banner shows it and a tap on the banner
	 * shares it according to mNoticeType.
	 */
	public String mNoticePath;
	/**
	 * Device ids from the intent extras, replaced in onNewIntent; the slot at index 0 is the one
	 * login, battery status and wake-up always use.
	 */
	public String[] devIds;
	public int[] devTypes;
	/**
	 * Menu dialog shared by the playback and view buttons; its item clicks come back through
	 * onStatusChanged.
	 */
	public PlaybackMenuDialog mPopupDialog;
	/**
	 * Shows and hides the on-screen controls; auto-hide is turned off while talk is held and in
	 * the four-window layout.
	 */
	public AutoHideManager talkController;
	public FishEyePlatformBean mFishEyePlatformBean;
	public boolean isActive;
	public HandleConfigData<Object> msgHandler;
	public SystemFunctionBean systemFunction;
	public CameraParamExBean cameraParamEx;
	public TextView ui_wlan;
	public TextView sdLabel;
	/**
	 * Null until toggleChannelMode first runs; afterwards maps each device id to true when that
	 * channel is on stream type 0, and updateChannelStatus reads it instead of getStreamType.
	 */
	public Map<String, Boolean> channelModes;
	public NetworkChangeReceiver networkReceiver;
	/**
	 * Login, wake-up and battery/storage status helpers, one per channel slot; many callers use
	 * only index 0.
	 */
	public BatteryConfigHelper[] devControllers;
	/**
	 * Play handles from the intent; when present, initChannels builds presenters on them, and it
	 * is set to null once consumed so a later rebuild opens fresh streams.
	 */
	public int[] reviewHandles;
	public BatteryView batteryView;
	public ImageView chargingIcon;
	public NumberPickDialog numberPickDialog;
	public DoorLockPortraitFragment doorLockFragment;
	public TipView view;
	/**
	 * Number of channel slots; initChannels sizes its arrays from the value at that moment, while
	 * the window-switch and touch handlers later set it to 1 or 4.
	 */
	public int channelCount = 1;
	public int mNoticeType = 0; //1、表示截图，2表示录像
	/**
	 * Runs hideNoticeRunnable and the network tasks the receiver posts with itself as token, so
	 * each kind can be cancelled without touching the other.
	 */
	public final Handler mainHandler = new Handler();
	public boolean showNetSpeed = false;
	public int retryCount = 0;
	public int loginCount = 0;
	public String fromActivity = null;
	/**
	 * SystemFunction replies cached per device so reselecting a window can call checkDoorLock
	 * without asking the device again.
	 */
	public Map<String, SystemFunctionBean> systemFunctionCache = new HashMap<>();
	/**
	 * Door-lock "added" replies per device; onRestart clears it so the state is fetched again
	 * after the screen comes back.
	 */
	public Map<String, DoorLockAdded> doorLockCache = new HashMap<>();
	/**
	 * Holds the 60-second talk reminder; it is cleared when talk fails, and on stop, destroy and
	 * new intent, so a stale reminder cannot fire.
	 */
	public Handler delayHandler = new Handler();
	public boolean isFirstLoad = true;
	/**
	 * Connectivity type from the last network broadcast, -1 until the first one; onBufferEnd
	 * compares it with TYPE_MOBILE to decide on the data tip.
	 */
	public int networkType = -1;
	/**
	 * Collects alarm entries across successive 6003 replies for one day; it is set back to null
	 * once the detail screen opens.
	 */
	public AlarmGroup mAlarmGroup = null;
	public HashMap<String, String> extraInfo = new HashMap<>();

	/**
	 * Shared login result handler: EE_DVR_PASSWORD_NOT_VALID and -11318 open the dialog with type
	 * 2, -11302 opens it with type 1, and any other error only closes the screen, with a toast,
	 * for IDR devices.
	 */
	public CallBack loginCallBack = new CallBack() {
		@Override
		public void onError(Message msg, MsgContent ex) {
			devControllers[0].dismissWakeUp();
			int arg1 = msg.arg1;
			if (arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && arg1 != -11318) {
				if (arg1 == -11302) {
					showLoginErrorDialog(1, msg);
					return;
				}
				if (DeviceTypes.isIdrDevice(devTypes[0])) {
					Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
					finish();
				}
				return;
			}
			showLoginErrorDialog(2, msg);
		}

		@Override
		public void onSuccess(Object msg) {
			devControllers[0].startStatusQuery(statusListener);
			devControllers[0].dismissWakeUp();
			initLights();
			requestLuxConfig();
		}

		@Override
		public void onFail(int errorCode) {
		}

		@Override
		public void onStartWakeUp() {
		}
	};

	/**
	 * Fills the SD label once the status listener sees storage state 1 and asks for storage
	 * details.
	 */
	public CallBack<List<StorageInfo>> storageCallBack = new CallBack<List<StorageInfo>>() {
		@Override
		public void onSuccess(List<StorageInfo> msg) {
			// Device ability decides whether SDStorage.getSize renders usage as a percentage
			// instead of sizes.
			boolean usePercentage = FunSDK.GetDevAbility(getScreenDevId(), "PreviewFunction/StorageSpaceUsePercent") == 1;
			sdLabel.setText(SDStorage.getSize(msg, usePercentage));
			sdLabel.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(Message msg, MsgContent ex) {
		}

		@Override
		public void onFail(int errorCode) {
		}

		@Override
		public void onStartWakeUp() {
		}
	};

	/**
	 * Receives periodic battery and storage status for the first device and mirrors it into the SD
	 * label, battery view and charging icon.
	 */
	public BatteryCallbacks.BatteryListener statusListener = new BatteryCallbacks.BatteryListener() {
		// Held by this single listener instance and never reset, so the low-battery toast appears
		// at most once while the screen lives.
		public boolean lowPowerNotified = false;

		@Override
		public void onBatteryChanged(int statusCode, int powerState, int quality, int batteryPercent, int randomPwd) {
			int gone = View.GONE;
			// Storage codes: -2 hides the label, -1 and 0 show No_SDcard, 1 asks for storage
			// details that storageCallBack then shows, 2 shows a loading text.
			if (statusCode == -2) {
				sdLabel.setVisibility(View.GONE);
			} else if (statusCode == -1 || statusCode == 0) {
				sdLabel.setVisibility(View.VISIBLE);
				sdLabel.setText(FunSDK.TS("No_SDcard"));
			} else if (statusCode == 1) {
				devControllers[0].requestStorage(storageCallBack);
			} else if (statusCode == 2) {
				sdLabel.setText(FunSDK.TS("loading"));
			}
			// Power state 3 stops here, after the storage update, so the battery view and charging
			// icon are left as they are.
			if (powerState == 3) {
				return;
			}
			if (batteryView.getVisibility() != View.VISIBLE) {
				batteryView.setVisibility(View.VISIBLE);
			}
			// Only powerState 1 counts as charging; the battery view shows it and the icon below
			// follows the same flag.
			boolean charging = powerState == 1;
			batteryView.setCharging(charging);
			batteryView.setPercent(batteryPercent);
			//低电量提醒
			if (!charging && batteryPercent <= 20 && batteryPercent >= 0 && !lowPowerNotified) {
				if (DeviceTypes.isLowPowerTipEnabled(DoorLockMonitorPortraitActivity.this, getScreenDevId())) {
					lowPowerNotified = true;
					Toast.makeText(DoorLockMonitorPortraitActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
				}
			}
			chargingIcon.setVisibility(charging ? View.VISIBLE : gone);
		}
	};

	/**
	 * Retry handler used by onRestart and the network receiver; it behaves like loginCallBack on
	 * errors but restarts polling only when the result is true.
	 */
	public CallBack retryCallBack = new CallBack<Boolean>() {
		@Override
		public void onSuccess(Boolean msg) {
			if (msg) {
				devControllers[0].restartStatusQuery(statusListener);
				devControllers[0].dismissWakeUp();
				initLights();
			}
		}

		@Override
		public void onError(Message msg, MsgContent ex) {
			devControllers[0].dismissWakeUp();
			int arg1 = msg.arg1;
			if (arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && arg1 != -11318) {
				if (arg1 == -11302) {
					showLoginErrorDialog(1, msg);
					return;
				}
				if (DeviceTypes.isIdrDevice(devTypes[0])) {
					Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
					finish();
				}
				return;
			}
			showLoginErrorDialog(2, msg);
		}

		@Override
		public void onFail(int errorCode) {
			// Fail code 3 ends the session: a toast, the main screen is opened and this one
			// finishes.
			if (errorCode == 3) {
				Toast.makeText(DoorLockMonitorPortraitActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
				openActivity(MainActivity.class);
				finish();
			}
		}

		@Override
		public void onStartWakeUp() {
		}
	};

	/**
	 * Press handler on the talk button: in two-way mode each press toggles talk, in one-way mode
	 * talk lasts from press to release.
	 */
	public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			try {
				// Without the record-audio permission the ripple is reset and false is returned,
				// so the gesture is not consumed and no talk state changes.
				if (!checkPermissionsSimple(FunSDK.TS("No_Permission_RECORD_AUDIO"), new String[]{"android.permission.RECORD_AUDIO"})) {
					((RippleButton) v).reset();
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					talkController.setAutoHideEnabled(false);
					talkController.showAll();
					// Two-way support comes from DeviceTypes.isTwoWayTalk, fed with true for IDR
					// devices or when the device ability SupportTwoWayVoiceTalk is above 0; the
					// same test appears on release and in the voice button.
					if (DeviceTypes.isTwoWayTalk(DoorLockMonitorPortraitActivity.this, getScreenDevId(),
							DeviceTypes.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])
									|| FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
						// A false talk-paused flag means talk is off here: the press starts it,
						// mutes as set by setTalkMuteState(true), starts the ripple and sets the
						// flag, so the next press takes the other branch.
						if (!channelViews[multiWinLayout.getSelectedId()].isTalkPaused()) {
							Log.d("dbg--------       ", "双向对讲开启");
							byVoice.setBtnValue(1);
							channelViews[multiWinLayout.getSelectedId()].setTalkMuteState(true);
							((RippleButton) v).setUpGestureEnable(false);
							((RippleButton) v).startRipple();
							channelViews[multiWinLayout.getSelectedId()].setTalkPaused(true);
						} else {
							// Stopping two-way talk closes it when muted, otherwise pauses the
							// input, and cancels the pending 60-second reminder before clearing
							// the flag.
							if (channelViews[multiWinLayout.getSelectedId()].isMuted()) {
								channelViews[multiWinLayout.getSelectedId()].closeTalk(false);
							} else {
								channelViews[multiWinLayout.getSelectedId()].pauseTalkInput();
							}
							delayHandler.removeCallbacksAndMessages(null);
							Log.d("dbg--------       ", "双向对讲关闭");
							((RippleButton) v).reset();
							channelViews[multiWinLayout.getSelectedId()].setTalkPaused(false);
						}
					} else {
						// One-way talk begins on press with disableTalkInput; it is undone only by
						// the release branch below.
						channelViews[multiWinLayout.getSelectedId()].disableTalkInput();
						Log.d("dbg--------       ", "单向对讲开启");
						byVoice.setBtnValue(0);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Release matters only in one-way mode; two-way talk was already toggled on
					// press, so its release is ignored.
					if (!DeviceTypes.isTwoWayTalk(DoorLockMonitorPortraitActivity.this, getScreenDevId(),
							DeviceTypes.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])
									|| FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
						Log.d("dbg--------       ", "单向对讲关闭");
						talkController.setAutoHideEnabled(true);
						talkController.showAll();
						channelViews[multiWinLayout.getSelectedId()].releaseTalkSession();
						channelViews[multiWinLayout.getSelectedId()].setTalkPaused(false);
						channelViews[multiWinLayout.getSelectedId()].unmuteSound();
						byVoice.setBtnValue(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true consumes the press, which Android requires for the matching ACTION_UP
			// or ACTION_CANCEL to reach this listener.
			return true;
		}
	};

	/**
	 * Posted 5 seconds after showNotice to hide the banner; showNotice removes it first, so each
	 * new notice restarts the delay.
	 */
	public Runnable hideNoticeRunnable = new Runnable() {
		@Override
		public void run() {
			ll_show_notice_message.setVisibility(View.GONE);
		}
	};

	private void loginDevice(int channel) {
		// 登录始终针对第一个设备
		if (devControllers[0].prepareLogin(loginCallBack)) {
			devControllers[0].login(this);
		}
	}

	/**
	 * Gates album and playback on the device's SD card: non-IDR devices always pass, storage state
	 * 1 passes, -2 and 2 show "wait for SD card" and any other state shows No_SDcard, all failures
	 * returning false.
	 */
	public final boolean checkSdCard() {
		if (!DeviceTypes.isIdrDevice(devTypes[0])) {
			return true;
		}
		int state = devControllers[0].getStorageState();
		if (state != -2) {
			if (state == 1) {
				return true;
			}
			if (state != 2) {
				Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onDataLoaded(Bundle saved) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.SampleTheme);
		setContentView(R.layout.activity_doorlock_monitor_portrait);
		// Keeps the screen on and lets the window show over the lock screen and wake the display,
		// so an incoming view can appear on a locked phone.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		screenHeight = AppUtils.getScreenHeight(this);
		screenWidth = AppUtils.getScreenWidth(this);

		isActive = true;

		devIds = getIntent().getStringArrayExtra("devIds");
		devTypes = getIntent().getIntArrayExtra("devTypes");
		fromActivity = getIntent().getStringExtra("fromActivity");
		reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
		msgHandler = new HandleConfigData<>();

		initViews();
		// With no device ids initViews has already called finish(); this return skips the channel
		// and login setup, which would index into the null array.
		if (devIds == null) {
			return;
		}
		initTitleBar();
		initChannels();
		EventBus.getDefault().register(this);

		// 注册网络变化的广播处理
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkChangeReceiver();
		// Android 13 added the overload taking an export flag; older versions use the two-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
		}else {
			registerReceiver(networkReceiver, intentFilter);
		}

		wlp = getWindow().getAttributes();

		// A non-zero first play handle means the stream is already open, so login is skipped: the
		// controller is marked logged in and the same steps as loginCallBack.onSuccess run.
		if(reviewHandles!=null &&reviewHandles[0]!=0){
			devControllers[0].setLoggedIn();
			devControllers[0].startStatusQuery(statusListener);
			initLights();
			requestLuxConfig();
		}else {
			if (devControllers[0].prepareLogin(loginCallBack)) {
				devControllers[0].login(this);
			}
		}
		// Cleared after use so that a later initChannels run opens new streams rather than reusing
		// these handles.
		reviewHandles = null;

		byVoice.setVisibility(View.VISIBLE);
		cloudHelper = new XmcChannelChecker(this);
	}

	/**
	 * Shows the corridor button only when SupportCorridorMode is set; the first time, it fetches
	 * Camera.ParamEx with seq 0, whose 5128 reply fills cameraParamEx that the button then edits.
	 */
	public final void updateCorridorButton(SystemFunctionBean bean) {
		if (bean != null &&
				bean.OtherFunction.SupportCorridorMode) {
			corridorButton.setVisibility(View.VISIBLE);
			if (cameraParamEx == null) {
				FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, 0, 8000, 0);
			}
		}else{
			corridorButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or removes the door-lock fragment for the device: a cached result is used directly,
	 * otherwise the progress bar is shown and Consumer.IsDoorLockAdded is requested, and
	 * OnFunSDKResult caches the reply and shows the fragment.
	 */
	public final void checkDoorLock(String devId, int devType, SystemFunctionBean bean) {

		if (bean != null){
			if (bean.OtherFunction != null &&
					bean.OtherFunction.SupportDoorLock) {

				if (doorLockCache.get(devId) != null) {
					if (doorLockCache.get(devId).ADD) {
						showDoorLockFragment(devId, devType, true);
						return;
					}
					showDoorLockFragment(devId, devType, false);
					return;
				}
				getBarHelper().show();
				FunSDK.DevGetConfigByJson(initFunSdkId(),
						devId, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
				return;
			}
		}
		// Reached when the bean is null or door locks are not supported; passing false only
		// removes a fragment that is already attached.
		showDoorLockFragment(devId, devType, false);
	}

	/**
	 * Indexes past the end of devIds are ignored; the settings button is hidden for shared devices
	 * and the title shows the stored device name.
	 */
	public final void updateTitle(int index) {
		if (index >= devIds.length)
			return;
		try {
			SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devIds[index]);
			if (deviceInfo != null) {
				titleBar.getRightBtn().setVisibility(deviceInfo.isSharedDev() ? View.GONE : View.VISIBLE);
				titleBar.setTitleText(deviceInfo.getDevName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the recording ring, resets the sound button and stops and releases every presenter;
	 * any null slot would throw here.
	 */
	public final void resetAllChannels() {
		rpMontage.stopWithImage(R.id.monitor_montage);
		byVoice.setBtnValue(0);

		for (RealPlayPresenter mChannelView : channelViews)
			mChannelView.stopAndRelease();
	}

	/**
	 * Needs a non-empty mAlarmGroup; uses the last entry's start time to load call records for the
	 * selected device and relabels matching alarms in place.
	 */
	public final List<AlarmInfo> buildAlarmList() {
		List<AlarmInfo> lastInfos = mAlarmGroup.getInfoList();
		int size = lastInfos.size();
		// Alarms arrive newest first in each page, so the last entry is the earliest, and the
		// call-record query starts from it.
		String startTime = lastInfos.get(size - 1).getStartTime();
		List<CallRecordNew> callRecordNews = CallRecordDao.queryRecords(this,
				devIds[multiWinLayout.getSelectedId()], startTime);
		int size1 = callRecordNews.size();
		for (int i = 0; i < size1; i++) {
			String itemId = String.valueOf(callRecordNews.get(i).getAlarmID());
			for (int j = 0; j < size; j++) {
				boolean contrast = false;
				int infoSize = lastInfos.size();
				for (int k = 0; k < infoSize; k++) {
					// id 相同，则属于同一条门铃呼叫记录
					if (StringUtils.contrast(itemId, lastInfos.get(k).getId())) {
						contrast = true;
						if (StringUtils.contrast(lastInfos.get(k).getEvent(), "LocalAlarm")) {
							lastInfos.get(k).setEvent("TYPE_RECEIVED_CALL");
						}
						break;
					}
				}
				if (contrast) {
					break;
				}
			}
		}
		return lastInfos;
	}

	@Override
	public boolean canSelectWnd(int which, boolean isRefresh) {
		if (isRefresh) {
			System.out.println("dbg---------------id:   " + which);
			channelViews[which].selectPlay();
			updateTypeIcon(channelViews[which].getDevId(), 0);

			// Video type 1 sets the stream button to 0, any other type sets it to 1, matching
			// updateChannelStatus.
			if (channelViews[which].getVideoType() == 1) {
				byMType.setBtnValue(0);
			} else {
				byMType.setBtnValue(1);
			}

			if (!channelViews[which].isRecording()) {
				rpMontage.stopWithImage(R.id.monitor_montage);
			}
			for (RealPlayPresenter mChannelView : channelViews) {
				mChannelView.muteSound();
			}

			byVoice.setBtnValue(0);

			if (!isChannelEmpty(which)) {
				DataCenter.getInstance().setCurrentDeviceSn(devIds[which]);
				DataCenter.getInstance().setIpcVersion(devTypes[which]);

				// Door-lock handling runs only when the window's play state is 0, using cached
				// SystemFunction data or requesting it so OnFunSDKResult calls checkDoorLock
				// later.
				if (channelViews[which].getPlayState() == 0) {
					SystemFunctionBean systemFunctionBean = systemFunctionCache.get(devIds[which]);
					if (systemFunctionBean != null) {
						checkDoorLock(devIds[which], devTypes[which], systemFunctionBean);
					} else {
						requestSystemFunction(devIds[which]);
					}
				}
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * @return 0 表示主码流，1 表示辅码流
	 */
	public final int getStreamType(String deviceId, int deviceType) {
		// Returns 1 when the device was not found by DevIsSearched, has no fisheye flag, is not
		// type 10, 9, 17 or 5 and is not IDR; otherwise the manifest meta-data STREAM_TYPE_IN_LAN
		// decides.
		if (FunSDK.DevIsSearched(deviceId, BytesUtils.structToBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1
				&& !PreferenceHelper.getInstance(this).getBoolean("is_fish" + deviceId + "0", false)
				&& deviceType != 10 && deviceType != 9
				&& deviceType != 17 && deviceType != 5
				&& !DeviceTypes.isIdrDevice(deviceType)) {
			return 1;
		}
		boolean isMain;
		try {
			// Only the exact value "Main" gives 0; any other value gives 1, and a missing package
			// gives 0.
			isMain = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("STREAM_TYPE_IN_LAN").equals("Main");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		if (isMain) {
			return 0;
		}
		return 1;
	}

	@Override
	public void onWndSwitched(int which, boolean allShow) {
		if (!allShow) {
			channelCount = 4;
			talkController.setAutoHideEnabled(false);
			talkController.showAll();
			updateChannelStatus(which);
		} else {
			talkController.setAutoHideEnabled(true);
			talkController.showAll();
			stopOtherChannels(which);
		}
	}

	public final int getVideoScale() {
		// A stored video_scale of true for the first device gives 0 (square video in
		// onWndTouchMove); the default false gives 1 (aspect-ratio sizing).
		return !PreferenceHelper.getInstance(this).getBoolean("video_scale" + devIds[0], false) ? 1 : 0;
	}

	public final void requestSystemFunction(String devId) {
		// The reply is cached under the currently selected device, not under devId, so this must
		// be called while devId is the selected one.
		FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "SystemFunction", 1024, -1, 8000, 0);
	}

	public final void initTitleBar() {
		// When fromActivity is contained in the SearchDevApActivity class name, login type 1 is
		// set and the main screen is opened before finishing; onBackPressed does the same.
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
					DataCenter.getInstance().setLoginType(1);
					startActivity(new Intent(DoorLockMonitorPortraitActivity.this, MainActivity.class));
				}
				finish();
			}
		});

		titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				DataCenter.getInstance().setCurrentDeviceSn(devIds[multiWinLayout.getSelectedId()]);

				// IDR peepholes and other IDR devices get their own settings screens, fed the
				// first controller's state; every other type opens DevSettingActivity.
				if (DeviceTypes.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])) {
					if (DeviceTypes.isPeephole(devTypes[multiWinLayout.getSelectedId()])) {
						PeepholeMainSetActivity.launch(DoorLockMonitorPortraitActivity.this, devControllers[0].getState(), false);
					} else {
						IDRMainSetActivity.start(DoorLockMonitorPortraitActivity.this, devControllers[0].getState(), false);
					}
				} else {
					startActivity(new Intent(DoorLockMonitorPortraitActivity.this, DevSettingActivity.class));
				}
			}
		});
	}

	/**
	 * Builds one presenter and one battery helper per slot up to channelCount, stopping early when
	 * devIds is shorter, then binds the presenters into the layout.
	 */
	public final void initChannels() {
		channelViews = new RealPlayPresenter[channelCount];
		devControllers = new BatteryConfigHelper[channelCount];
		String[] deviceIds = new String[channelCount];
		for (int i = 0; i < channelCount; i++) {
			if (i >= devIds.length)
				break;
			if (reviewHandles != null) {
				// Presenters built with a passed play handle attach to that existing stream; the
				// plain constructor opens a new one.
				channelViews[i] = new RealPlayPresenter(DoorLockMonitorPortraitActivity.this, 1, devIds[i], devTypes[i], i, reviewHandles[i]);
			} else {
				channelViews[i] = new RealPlayPresenter(DoorLockMonitorPortraitActivity.this, 1, devIds[i], devTypes[i], i);
			}
			channelViews[i].setPlayListener(this);
			channelViews[i].setPtzListener(this);
			channelViews[i].setPlayStatusReporter(this);
			channelViews[i].setRecordResultListener(this);
			channelViews[i].setFrameCallback(this);
			channelViews[i].setBufferListener(this);
			channelViews[i].setFishParamListener(this);
			channelViews[i].startTalk(new TalkSession.TalkCallback() {
				@Override
				public void onTalkEvent(boolean magic, int type, int arg1) {
					// Event type 1 with arg1 17 sets the selected window's mute flag; other events
					// are ignored.
					if (type == 1 && arg1 == 17) {
						channelViews[multiWinLayout.getSelectedId()].setMuteFlag(true);
					}
				}

				@Override
				public void onTalkResult(boolean magic, int state) {
					// 17：对讲连接成功，18：对讲连接失败
					if (state == 17) {
						// On IDR devices a reminder is scheduled 60 seconds after talk connects
						// and shows only if talk is still active then; any earlier one is
						// cancelled first.
						if (DeviceTypes.isIdrDevice(devTypes[0])) {
							delayHandler.removeCallbacksAndMessages(null);
							delayHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (channelViews[multiWinLayout.getSelectedId()].isTalkPaused()) {
										Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
									}
								}
							}, 60000L);
						}
						Log.d("dbg--------       ", "对讲创建连接成功");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}else if (state == 18) {
						Log.d("dbg--------       ", "对讲创建连接失败");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
						// A failed connection pauses input and clears the talk flag; IDR devices
						// also drop the reminder and reset the sound button and mute flag.
						channelViews[multiWinLayout.getSelectedId()].pauseTalkInput();
						channelViews[multiWinLayout.getSelectedId()].setTalkPaused(false);
						if (DeviceTypes.isIdrDevice(devTypes[0])) {
							delayHandler.removeCallbacksAndMessages(null);
							byVoice.setBtnValue(0);
							channelViews[multiWinLayout.getSelectedId()].setTalkPaused(false);
							channelViews[multiWinLayout.getSelectedId()].setMuteFlag(false);
						}
					}
				}

				@Override
				public void onTalkStop(boolean magic, int state) {
				}
			});
			// Each helper is created and resumed at once so it is active before login or polling
			// starts.
			devControllers[i] = new BatteryConfigHelper(this, devTypes[i], devIds[i]);
			devControllers[i].resume();
			deviceIds[i] = devIds[i];
		}

		// Tells DeviceTypes which device ids are on screen now; onRestart sets the same list
		// again.
		DeviceTypes.setActiveDevices(deviceIds);
		multiWinLayout.bindWnds(channelViews);
		multiWinLayout.setOnMultiWndListener(this);
	}

	/**
	 * Finds the views, sets this activity as the click and button listener, configures the notice
	 * and network-speed areas, then sets the stream icon for the first device.
	 */
	public final void initViews() {
		titleBar = findViewById(R.id.monitor_title);
		batteryView = findViewById(R.id.batteryView);
		batteryView.setShowPercent(false);
		chargingIcon = findViewById(R.id.iv_charging);
		talkController = new AutoHideManager();

		multiWinLayout = findViewById(R.id.mywndviews);
		multiWinLayout.setViewCount(1);
		byVoice = findViewById(R.id.monitor_voice);
		byVoice.setOnButtonClick(this);
		byMType = findViewById(R.id.monitor_type);
		byMType.setOnButtonClick(this);
		rpMontage = findViewById(R.id.monitor_montage);
		rpMontage.setOnClickListener(this);
		if (AppConfig.useWordIcons(this)) {
			rpMontage.setImageResource(R.drawable.record_selector_word);
		}
		rpMontage.setShowCountText(false);

		corridorButton = findViewById(R.id.corridor_mode);
		corridorButton.setOnButtonClick(this);

		tv_show_notice_message = findViewById(R.id.tv_show_notice_message);
		// Alpha 76 of 255 gives a semi-transparent black behind the notice text.
		tv_show_notice_message.setBackgroundColor(Color.argb(76, 0, 0, 0));

		ll_show_notice_message = findViewById(R.id.ll_show_notice_message);
		ll_show_notice_message.setOnClickListener(this);
		iv_show_notice_message = findViewById(R.id.iv_show_notice_message);

		mPopupDialog = new PlaybackMenuDialog(this);
		mPopupDialog.setOnItemClickListener(this);
		//网络速度
		showNetSpeed = AppConfig.showNetSpeed(this);
		ui_wlan = findViewById(R.id.show_network_speed);
		sdLabel = findViewById(R.id.txtSD);
		if (showNetSpeed) {
			ui_wlan.setVisibility(View.VISIBLE);
		} else {
			ui_wlan.setVisibility(View.GONE);
		}

		numberPickDialog = new NumberPickDialog();
		numberPickDialog.setListener(this);

		view = (TipView) findViewById(R.id.tip_view);
		view.setText(FunSDK.TS("4G_Network_Tips"));
		view.setOnClickListener(this);

		monitor_play_back = findViewById(R.id.monitor_play_back);
		monitor_play_back.setOnButtonClick(this);

		monitor_capture = findViewById(R.id.monitor_capture);
		monitor_capture.setOnButtonClick(this);

		monitor_view = findViewById(R.id.monitor_view);
		monitor_view.setOnButtonClick(this);

		// Runs after every layout pass, keeping the 4G tip's arrow under the centre of the stream
		// button even when it moves.
		byMType.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int[] loc = new int[2];
				byMType.getLocationInWindow(loc);

				int openCloseCenterX = loc[0] + byMType.getWidth() / 2;
				int openCloseY = loc[1];

				view.setTriangleTopPositionInWindow(openCloseCenterX, openCloseY);
			}
		});

		// Without device ids the screen cannot run, so it finishes; onDataLoaded also returns
		// early in this case.
		if (devIds == null) {
			Log.e("tag", "发生错误mDevIds = null");
			finish();
			return;
		}
		updateTypeIcon(devIds[0], 0);
	}

	@Override
	public void showNumberPicker(int value, int type, boolean flag) {
		// The isAdded check stops a second show of the same dialog fragment, which would throw.
		if (!numberPickDialog.isAdded()) {
			numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
			numberPickDialog.setInitialSelection(value, type, flag);
		}
	}

	@Override
	public void onNumberPicked(int value, int type, boolean flag) {
		// Sends the picked value to the selected window's light view, which must have been set by
		// initLights or onBufferEnd.
		channelViews[multiWinLayout.getSelectedId()].getBulbView().handleResult(value, type, flag);
		numberPickDialog.dismiss();
	}

	public final boolean isCurrentChannelEmpty() {
		return isChannelEmpty(multiWinLayout.getSelectedId());
	}

	@Override
	public void dismissProgress() {
		LoadingDialog.getInstance(this).dismiss();
	}

	/**
	 * Checks the slot's device id and shows a toast when it is empty, so callers get the warning
	 * without extra code.
	 */
	public final boolean isChannelEmpty(int currentChannel) {
		boolean empty = TextUtils.isEmpty(devIds[currentChannel]);
		if (empty) {
			ActivityTracker.showToast(FunSDK.TS("Current_channel_not_available"));
		}
		return empty;
	}

	public final void requestLuxConfig() {
		// With no "is_low_lux" preference stored, a general command 1042 for SystemFunction is
		// sent; otherwise Camera.ParamEx is fetched and its 5128 reply fills cameraParamEx.
		if (PreferenceHelper.getInstance(this).getInt("is_low_lux", -1) == -1) {
			FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "SystemFunction", -1, 8000, null, -1, 0);
		} else {
			FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, -1, 8000, 0);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		if (msg.arg1 < 0) {
			getBarHelper().dismiss();
			if (msg.what == 5128) {
				// Password-type errors on 5128 are left to the login dialogs; other 5128 errors go
				// to ErrorHandler and are logged.
				if (msg.arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && msg.arg1 != -11318) {
					ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
					DebugLog.logErrorMessage("预览报错", "msg.what:" + msg.what + "  msg.arg1:" + msg.arg1 + "  ex.str:" + ex.str);
					return 0;
				}
			}

			if (msg.what == 5129) {
				Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
			}
			return 0;
		}

		switch (msg.what) {

			case 5125: {
				if (!hasSentCallback) {
					hasSentCallback = true;
					UpgradeManager.getInstance().handleUpgradeMessage(this, msg, ex);
				}
				break;
			}
			case 5129: {
				getBarHelper().dismiss();
				// Seq 1 is what the corridor button passes to DevSetConfigByJson, so this restarts
				// the selected stream with the same type once the new corridor mode is saved.
				if (StringUtils.contrast(ex.str, "Camera.ParamEx") && msg.arg1 >= 0 && ex.seq == 1) {
					int lastType = channelViews[multiWinLayout.getSelectedId()].getVideoType();
					channelViews[multiWinLayout.getSelectedId()].stopWithRelease(false);
					channelViews[multiWinLayout.getSelectedId()].switchStreamType(lastType);
				}
				break;
			}
			case 5128: {
				// Every 5128 reply is first offered to UpgradeManager, then parsed by config name.
				UpgradeManager.getInstance().handleSystemInfo(msgHandler, ex);
				if ("Camera.ParamEx".equals(ex.str)) {
					if (ex.pData != null && msgHandler.getDataObj(BytesUtils.bytesToString(ex.pData), CameraParamExBean.class)) {
						cameraParamEx = (CameraParamExBean) msgHandler.getObj();
					}
				} else if ("SystemInfo".equals(ex.str)) {
					if (ex.pData != null && msgHandler.getDataObj(BytesUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
						SystemInfoBean mSystemInfoBean = (SystemInfoBean) msgHandler.getObj();
						for (RealPlayPresenter channelView : channelViews) {
							// onBufferEnd uses the play handle as seq, so ex.seq shows which
							// window the SystemInfo belongs to.
							if (ex.seq == channelView.getPlayHandle()) {
								DataCenter.getInstance().getSystemInfos().put(channelView.getDevId(), mSystemInfoBean);
							}
						}
						DewarpExemptions.getInstance().exemptIfMatched(mSystemInfoBean.getHardWare(),mSystemInfoBean.getBuildTime(),mSystemInfoBean.getSerialNo());
						// When the reported hardware matches a dewarp exemption, the matching
						// channel is started again with a GENERAL_VIDEO stream request.
						if(DewarpExemptions.getInstance().isExempted(mSystemInfoBean.getSerialNo())){
							for (int i = 0; i < channelCount; i++) {
								if (mSystemInfoBean.getSerialNo().equals(channelViews[i].getDevId())) {
									StreamRequest sr = new StreamRequest(StreamType.GENERAL_VIDEO);
									channelViews[i].tryStartWith(sr);
									break;
								}
							}
						}
					}
				} else if ("SystemFunction".equals(ex.str)) {
					if (ex.pData != null && msgHandler.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
						SystemFunctionBean systemFunctionBean = (SystemFunctionBean) msgHandler.getObj();
						// Stored under the selected window's device; door-lock and corridor
						// handling follow only if that slot has a device id.
						systemFunctionCache.put(devIds[multiWinLayout.getSelectedId()], systemFunctionBean);
						if (!isCurrentChannelEmpty()) {
							checkDoorLock(devIds[multiWinLayout.getSelectedId()], devTypes[multiWinLayout.getSelectedId()], systemFunctionBean);
							updateCorridorButton(systemFunctionBean);
						}
					}
				} else if ("Consumer.IsDoorLockAdded".equals(ex.str)) {
					getBarHelper().dismiss();
					if (ex.pData != null && msgHandler.getDataObj(BytesUtils.bytesToString(ex.pData), DoorLockAdded.class)) {
						DoorLockAdded bean = (DoorLockAdded) msgHandler.getObj();
						// The reply is cached under the selected device and the fragment is shown
						// or removed according to its ADD flag.
						doorLockCache.put(devIds[multiWinLayout.getSelectedId()], bean);
						showDoorLockFragment(devIds[multiWinLayout.getSelectedId()], devTypes[multiWinLayout.getSelectedId()], bean.ADD);
					}
				}
				break;
			}
			// Alarm search page: ex.arg3 is the entry count and pData holds that many JSON strings
			// read one after another; pages keep coming until a search finds nothing or the day is
			// covered.
			case 6003: {
				try {
					// An empty page ends the search: collected alarms open the detail screen,
					// otherwise a "no alarm" toast is shown.
					if (ex.arg3 <= 0) {
						if (mAlarmGroup != null) {
							List<AlarmInfo> infos = buildAlarmList();
							DataCenter.getInstance().setAlarmInfos(infos);
							openAlarmDetail(mAlarmGroup.getDate(),
									DeviceTypes.isIdrDevice(DataCenter.getInstance().getDeviceNType(devIds[multiWinLayout.getSelectedId()])));
							mAlarmGroup = null;
						} else {
							openAlarmDetail(null, false);
						}
						return 0;
					}
					int[] len = {0};
					String date = "";
					AlarmInfo info = null;
					int offset = 0;
					for (int i = 0; i < ex.arg3; i++) {
						// readString puts the end offset in len[0], which becomes the start of the
						// next string.
						String jsonStr = BytesUtils.readString(ex.pData, offset, len);
						offset = len[0];

						info = new AlarmInfo();
						// A failed parse is retried with a leading brace, for strings that lack
						// their opening one.
						if (info.onParse(jsonStr) || info.onParse("{" + jsonStr)) {
							if (info.getExtInfo() != null) {
								String param = info.getExtUserData();
								// Entries with non-empty extra user data are skipped and never
								// grouped.
								if (param != null && param.length() > 0) {
									continue;
								}
							}
							if (AppUtils.isNotEmpty(info.getStartTime()) && info.getStartTime().split(" ").length > 0) {
								// The date part of "yyyy-MM-dd HH:mm:ss" becomes the group date;
								// only the first grouped entry sets it.
								date = info.getStartTime().split(" ")[0];
							}
							if (mAlarmGroup == null) {
								mAlarmGroup = new AlarmGroup();
								mAlarmGroup.setDate(date);// 该组报警消息的日期
							}
							mAlarmGroup.getInfoList().add(info);
						}
					}
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date dateT = sdf.parse(info.getStartTime());
						// 最后一条报警时间之前的同一天内继续查询
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(dateT);
						calendar.add(Calendar.SECOND, -1);
						Calendar todayCalendar = Calendar.getInstance();
						todayCalendar.setTime(dateT);
						todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
						todayCalendar.set(Calendar.MINUTE, 0);
						todayCalendar.set(Calendar.SECOND, 0);
						// Example: last alarm at 10:00:00 gives a next search from 00:00:00 to
						// 09:59:59 that day; a last alarm at 00:00:00 gives an end time not after
						// midnight, so the detail screen opens instead.
						if (calendar.getTimeInMillis() > todayCalendar.getTimeInMillis()) {
							// ex.seq carries the channel index given to the first search, so each
							// follow-up page queries the same channel.
							searchAlarmsByTime(todayCalendar, calendar, ex.seq);
						} else if (mAlarmGroup != null) {
							List<AlarmInfo> infos = buildAlarmList();
							DataCenter.getInstance().setAlarmInfos(infos);
							openAlarmDetail(mAlarmGroup.getDate(),
									DeviceTypes.isIdrDevice(DataCenter.getInstance().getDeviceNType(devIds[multiWinLayout.getSelectedId()])));
							mAlarmGroup = null;
						}
					} catch (ParseException e) {
						Log.e("qry", "查询报警消息时，服务器返回的时间格式不对");
						e.printStackTrace();
						openAlarmDetail(null, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					openAlarmDetail(null, false);
				}
				break;
			}
			case 5131: {
				if ("FishEyePlatform".equals(ex.str)) {
					if (ex.pData != null) {
						HandleConfigData data = new HandleConfigData<>();
						if (data.getDataObj(BytesUtils.bytesToString(ex.pData), FishEyePlatformBean.class)
								&& (mFishEyePlatformBean = (FishEyePlatformBean) data.getObj()) != null) {
							for (RealPlayPresenter mChannelView : channelViews) {
								if (ex.seq == mChannelView.getPlayHandle()) {
									// Stores 1 or -1, never 0. onBufferEnd only requests
									// FishEyePlatform while the stored value is 0, so any reply
									// stops further requests for that device.
									if (mFishEyePlatformBean.LedAbility == 1) {
										PreferenceHelper.getInstance(getApplication()).putInt(mChannelView.getDevId() + "_LedAbility", 1);
									} else {
										PreferenceHelper.getInstance(getApplication()).putInt(mChannelView.getDevId() + "_LedAbility", -1);
									}
								}
							}
						}
					}
				} else if ("NetWork.PMS".equals(ex.str)) {
					if (ex.pData != null) {
						// The NetWork.PMS reply is parsed as SystemFunction data; low-lux support
						// stores 1 for this device and fetches Camera.ParamEx with a 5000 ms
						// timeout, otherwise 0 is stored.
						if (msgHandler.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
							systemFunction = (SystemFunctionBean) msgHandler.getObj();
							if (systemFunction.OtherFunction.SupportLowLuxMode) {
								PreferenceHelper.getInstance(this).putInt("is_low_lux" + getScreenDevId(), 1);
								FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, -1, 5000, 0);
							} else {
								PreferenceHelper.getInstance(this).putInt("is_low_lux" + getScreenDevId(), 0);
							}
						}
					} else {
						Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
					}
				} else if ("WifiRouteInfo".equals(ex.str) && ex.pData != null) {
					HandleConfigData data = new HandleConfigData<>();
					if (data.getDataObj(BytesUtils.bytesToString(ex.pData), WifiRouteInfo.class)) {
						WifiRouteInfo bean = (WifiRouteInfo) data.getObj();
						if (bean.isWlanStatus()) {
							int resSingalLevel;
							// Signal levels map to icons: 80 and up strong, 60 general, 40 weak, 5
							// weaker; for example 65 picks general and 4 picks none.
							if (bean.getSignalLevel() >= 80) {
								resSingalLevel = R.drawable.device_wifi_strong;
							} else if (bean.getSignalLevel() >= 60) {
								resSingalLevel = R.drawable.device_wifi_general;
							} else if (bean.getSignalLevel() >= 40) {
								resSingalLevel = R.drawable.device_wifi_weak;
							} else if (bean.getSignalLevel() >= 5) {
								resSingalLevel = R.drawable.device_wifi_weak_more;
							} else {
								resSingalLevel = R.drawable.device_wifi_none;
							}
							for (RealPlayPresenter mChannelView : channelViews) {
								// The reply's seq is the play handle onBufferEnd sent, so only the
								// matching window gets the icon.
								if (ex.seq == mChannelView.getPlayHandle()) {
									mChannelView.setWiFiSignal(resSingalLevel);
								}
							}
						}
					}
				}
				break;
			}
			default:
				break;
		}
		return 0;
	}

	@Override
	public void reportPlayStatus(String id, int second, int currentFileSize, int videoLimitSecond) {
		// Stops the recording ring when the selected window is not in play state 0 and not
		// recording.
		if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0
				&& !channelViews[multiWinLayout.getSelectedId()].isRecording()) {
			rpMontage.stopWithImage(R.id.monitor_montage);
		}
	}

	/**
	 * Starts or stops recording on the selected window; a stop is refused until the ring has
	 * counted 4 cuts, and a stopped .mp4 file is shown in the notice banner.
	 */
	public final void onMontageClicked() {
		if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
			if (rpMontage.getCutTimes() >= 4) {
				mNoticePath = channelViews[multiWinLayout.getSelectedId()].stopRecord();
				// A null path from stopRecord leaves the ring and notice type as they are.
				if (mNoticePath != null) {
					if (mNoticePath.endsWith(".mp4")) {
						showNotice(true, mNoticePath, "montage_notice");
					}
					rpMontage.stopWithImage(R.id.monitor_montage);
					mNoticeType = 2;
				}
			} else {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
			}
		} else if (channelViews[multiWinLayout.getSelectedId()].startRecord(MyApplication.getMediaSubDir(channelViews[multiWinLayout.getSelectedId()].getDevId()))) {
			rpMontage.startWithImage(R.id.monitor_montage);
		}
	}

	@Override
	public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
		switch (button.getId()) {
			case R.id.corridor_mode: {
				if (cameraParamEx != null) {
					// Corridor mode steps through 0 to 3 and wraps: 3 becomes 0; seq 1 lets the
					// 5129 reply restart the stream.
					cameraParamEx.CorridorMode = (cameraParamEx.CorridorMode + 1) % 4;
					FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx",
							HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01",
									cameraParamEx), DataCenter.getInstance().getCurrentChannel(), 8000, 1);
				}
				return false;
			}
			case R.id.monitor_capture:
				LoadingDialog.getInstance(this).show();
				channelViews[multiWinLayout.getSelectedId()].getGallery(MyApplication.getCacheSubDir(channelViews[multiWinLayout.getSelectedId()].getDevId()));
				return false;
			case R.id.monitor_play_back:
				// The menu opens at once; cloud playback is enabled later only if the device
				// supports it and the user has cloud permission, and a null result disables it.
				DeviceCapabilityManager.getInstance().queryConfigSupport(this, getScreenDevId(), "xmc.css.vid.support", true, new DataCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean result) {
						if(result!=null && DataCenter.getInstance().hasCloudVideoPermission(channelViews[multiWinLayout.getSelectedId()].getDevId())){
							mPopupDialog.setCloudEnabled(result);
						}else{
							mPopupDialog.setCloudEnabled(false);
						}
					}
				});
				// Before the capability callback arrives, the dialog keeps whatever cloud setting
				// it had.
				mPopupDialog.show();
				return false;
			case R.id.monitor_type:
				toggleChannelMode();
				return true;
			case R.id.monitor_view:
				if (!DataCenter.getInstance().hasLocalStoragePermission(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
					Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
					return false;
				}
				mPopupDialog.show();
				return false;
			case R.id.monitor_voice:
				if (DeviceTypes.isTwoWayTalk(this, getScreenDevId(),
						DeviceTypes.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])
								|| FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
					// Two-way mode: when muted the talk volume is turned off and, if talk is not
					// active, input is paused; otherwise talk is unmuted if inactive and volume
					// turned on.
					if (channelViews[multiWinLayout.getSelectedId()].isMuted()) {
						channelViews[multiWinLayout.getSelectedId()].setTalkVolume(false);
						if (!channelViews[multiWinLayout.getSelectedId()].isTalkPaused())
							channelViews[multiWinLayout.getSelectedId()].pauseTalkInput();
					} else {
						if (!channelViews[multiWinLayout.getSelectedId()].isTalkPaused())
							channelViews[multiWinLayout.getSelectedId()].setTalkMuteState(false);
						channelViews[multiWinLayout.getSelectedId()].setTalkVolume(true);
					}
				} else {
					// In one-way mode sound cannot be toggled while talk is active, so a centred
					// toast appears and false is returned.
					if(channelViews[multiWinLayout.getSelectedId()].isTalkPaused()) {
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return false;
					}
					// When muted, sound is muted again and the talk session released; otherwise
					// sound is turned on.
					if (channelViews[multiWinLayout.getSelectedId()].isMuted()) {
						channelViews[multiWinLayout.getSelectedId()].muteSound();
						channelViews[multiWinLayout.getSelectedId()].releaseTalkSession();
					} else {
						channelViews[multiWinLayout.getSelectedId()].unmuteSound();
					}
				}
				return true;
			default:
				return false;
		}
	}

	public final void showLoginErrorDialog(int i, Message msg) {
		// Type 2 shows the password error text, type 1 the user-name error, any other type an
		// empty text; the dialog's retry calls loginDevice.
		String errorMsg = i == 2 ? FunSDK.TS("TR_Tip_Device_Password_Error")
				: i == 1 ? FunSDK.TS("TR_Tip_Device_UserName_Error") : "";
		CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(devIds[0]), msg.what, errorMsg, i, true,
				index -> loginDevice(index), true);
	}

	/**
	 * Calls muteAudio on every slot except which; passing an index outside the range mutes them
	 * all.
	 */
	public final void stopOtherChannels(int which) {
		for (int i = 0; i < channelCount; i++) {
			if (which != i) {
				channelViews[i].muteAudio();
			}
		}
	}

	public final void initLights() {
		// Passing -1 matches no index, so stream types are reapplied to every slot.
		updateChannelStatus(-1);
		for (RealPlayPresenter channelView : channelViews) {
			// Light views are built from preferences that onBufferEnd stores; the keys must match
			// there exactly, including their uneven underscores.
			if (channelView.getBulbView() == null && PreferenceHelper.getInstance(getApplication()).getInt(channelView.getDevId() + "_WhiteLight", 0) == 1) {
				//双光枪机
				if (PreferenceHelper.getInstance(getApplication()).getInt(channelView.getDevId()  + "SupportDoubleLightBoxCamera", 0) == 1) {
					channelView.setBulbView(new DoubleLightBoxSettingView(this, channelView.getDevId()));
				}
				//双光
				else if (PreferenceHelper.getInstance(getApplication()).getInt(channelView.getDevId() + "_support_double_light", 0) == 1) {
					channelView.setBulbView(new DoubleLightView(this, channelView.getDevId()));
				} else if(PreferenceHelper.getInstance(getApplication()).getInt(channelView.getDevId() + "support_music_light", 0) == 1) {
					//音乐白光灯
					channelView.setBulbView(new MusicLightView(this, channelView.getDevId()));
				} else{
					//白光灯
					channelView.setBulbView(new BulbSettingView(this, channelView.getDevId()));
				}
			}
		}
		// Afterwards controls are shown, the sound button is reset and the selected window's mute
		// flag is cleared.
		talkController.showAll();
		byVoice.setBtnValue(0);
		channelViews[multiWinLayout.getSelectedId()].setMuteFlag(false);
	}

	/**
	 * Tears down the old devices and rebuilds one single-window channel for the ids just read from
	 * the new intent.
	 */
	public final void restartForNewDevices() {
		batteryView.setVisibility(View.GONE);
		for (int i = 0; i < devControllers.length; i++) {
			BatteryConfigHelper tmp = devControllers[i];
			// The helper whose id equals the new first device is released with keep-alive, the
			// others fully.
			if (devIds[0].equals(tmp.getDevId())) {
				tmp.releaseKeepAlive();
			} else {
				tmp.release();
			}
			devControllers[i] = null;
		}
		resetAllChannels();
		if (showNetSpeed) {
			ui_wlan.setVisibility(View.VISIBLE);
		}
		// Forced back to one slot before initChannels, so the rebuilt arrays hold one presenter
		// and double-tap is enabled below.
		channelCount = 1;
		talkController.setAutoHideEnabled(true);
		talkController.showAll();
		multiWinLayout.setViewCount(channelCount);
		initChannels();

		for (BaseVideoPlayer channelView : channelViews) {
			if (channelView.getVideoWnd().getSurfaceView(0) instanceof VRSoftGLView) {
				if (channelCount == 4) {
					((VRSoftGLView) channelView.getVideoWnd().getSurfaceView(0)).setDoubleTap(false);
				} else {
					((VRSoftGLView) channelView.getVideoWnd().getSurfaceView(0)).setDoubleTap(true);
				}
			}
		}
		byMType.setBtnValue(1);
	}

	/**
	 * Searches the whole given day, 00:00:00 to 23:59:59, on the channel index.
	 */
	public void searchAlarmsForDate(Date date, int channelIndex) {
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(date);
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);

		Calendar endDate = Calendar.getInstance();
		endDate.setTime(date);
		endDate.set(Calendar.HOUR_OF_DAY, 23);
		endDate.set(Calendar.MINUTE, 59);
		endDate.set(Calendar.SECOND, 59);

		searchAlarmsByTime(startDate, endDate, channelIndex);
	}

	/**
	 * Builds the alarm search request for the selected window's device; the channel index is also
	 * the seq, so the 6003 reply can repeat the query on that channel.
	 */
	public final void searchAlarmsByTime(Calendar startDate, Calendar endDate, int channelIndex) {
		XPMS_SEARCH_ALARMINFO_REQ stRequest = new XPMS_SEARCH_ALARMINFO_REQ();
		BytesUtils.copyString(stRequest.st_00_Uuid, devIds[multiWinLayout.getSelectedId()]);
		stRequest.st_02_StarTime.st_0_year = startDate.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added for the request.
		stRequest.st_02_StarTime.st_1_month = startDate.get(Calendar.MONTH) + 1;
		stRequest.st_02_StarTime.st_2_day = startDate.get(Calendar.DAY_OF_MONTH);
		stRequest.st_02_StarTime.st_4_hour = startDate.get(Calendar.HOUR_OF_DAY);
		stRequest.st_02_StarTime.st_5_minute = startDate.get(Calendar.MINUTE);
		stRequest.st_02_StarTime.st_6_second = startDate.get(Calendar.SECOND);
		stRequest.st_03_EndTime.st_0_year = endDate.get(Calendar.YEAR);
		stRequest.st_03_EndTime.st_1_month = endDate.get(Calendar.MONTH) + 1;
		stRequest.st_03_EndTime.st_2_day = endDate.get(Calendar.DAY_OF_MONTH);
		stRequest.st_03_EndTime.st_4_hour = endDate.get(Calendar.HOUR_OF_DAY);
		stRequest.st_03_EndTime.st_5_minute = endDate.get(Calendar.MINUTE);
		stRequest.st_03_EndTime.st_6_second = endDate.get(Calendar.SECOND);
		stRequest.st_04_Channel = channelIndex;
		// A number of 0 is sent for every search; paging relies on the time window the 6003
		// handler narrows.
		stRequest.st_06_Number = 0;
		MpsClient.SearchAlarmInfoByTime(initFunSdkId(), BytesUtils.structToBytes(stRequest), channelIndex);
	}

	@Override
	public void onPlaybackResult(int errCode, String path, int sender) {
		LoadingDialog.getInstance(this).dismiss();
		mNoticePath = path;
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && errCode >= 0) {
			showNotice(false, mNoticePath, "snapshot_notice");
			mNoticeType = 1;
		}
	}

	/**
	 * Shows the media banner for 5 seconds with a cloud-sync text; a non-null path loads the
	 * thumbnail, shows a play icon for videos and is offered to the upload manager.
	 */
	public final void showNotice(boolean isVideo, String path, String noticeKey) {
		if (path != null) {
			setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
			setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
			ImageUtils.loadImage(this, iv_show_notice_message, path);
			UploadManager.INSTANCE.checkCloudAndUpload(this, isVideo, new File(path));
		} else {
			setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
		}
		// canSyncFile(path) selects the synchronized or not-synchronized text, also when path is
		// null.
		tv_show_notice_message.setText(FunSDK.TS(CloudMemberData.canSyncFile(path) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
		ll_show_notice_message.getVisibility();
		ll_show_notice_message.setVisibility(View.VISIBLE);
		// Removing the pending hide first means the 5 seconds count from the latest notice.
		mainHandler.removeCallbacks(hideNoticeRunnable);
		mainHandler.postDelayed(hideNoticeRunnable, 5000L);
	}

	/**
	 * Applies a stream type to every slot except which: without channelModes getStreamType
	 * decides, otherwise the stored flag, with a missing entry treated as stream 1.
	 */
	public final void updateChannelStatus(int which) {
		for (int i = 0; i < channelCount; i++) {
			if (which != i) {
				String deviceId = channelViews[i].getDevId();
				int deviceType = channelViews[i].getDevType();
				if (channelModes == null) {
					if (getStreamType(deviceId, deviceType) == 0) { //Main类型
						// The stream button ends up showing the choice of the last slot processed.
						byMType.setBtnValue(1);
						channelViews[i].switchStreamType(0);
					} else {
						byMType.setBtnValue(0);
						channelViews[i].switchStreamType(1);
					}
				} else {
					Boolean aBoolean = channelModes.get(deviceId);
					if (aBoolean == null) {
						aBoolean = false;
					}
					if (aBoolean) { //Main类型
						byMType.setBtnValue(1);
						channelViews[i].switchStreamType(0);
					} else {
						byMType.setBtnValue(0);
						channelViews[i].switchStreamType(1);
					}
				}
			}
		}
	}

	/**
	 * Calls stopPlay on every slot except which; onStop passes -1 to stop them all.
	 */
	public final void pauseOtherChannels(int which) {
		for (int i = 0; i < channelCount; i++) {
			if (which != i) {
				channelViews[i].stopPlay();
			}
		}
	}

	@Override
	public boolean onWndTouchMove(View v, MotionEvent ev, boolean allShow) {
		if (!allShow) {
			channelCount = 1;
			if (getVideoScale() == 0) {
				channelViews[multiWinLayout.getSelectedId()].setVideoSize(screenWidth, screenWidth);
			} else {
				// Example: width 1080 and ratio 16/9 give 1080 by 607.
				channelViews[multiWinLayout.getSelectedId()].setVideoSize(screenWidth, (int) (screenWidth / channelViews[multiWinLayout.getSelectedId()].getVideoRatio()));
			}
			DataCenter.getInstance().setCurrentDeviceSn(devIds[multiWinLayout.getSelectedId()]);
		} else {
			channelCount = 4;
			for (int i = 0; i < 4; i++) {
				if (getVideoScale() == 0) {
					channelViews[multiWinLayout.getSelectedId()].setVideoSize(screenWidth / 2, screenWidth / 2);
				} else {
					channelViews[multiWinLayout.getSelectedId()].setVideoSize(screenWidth / 2, (int) (screenWidth / (channelViews[multiWinLayout.getSelectedId()].getVideoRatio() * 2.0f)));
				}
			}
		}
		return false;
	}

	/**
	 * Sets the stream button's normal and selected images from the first device's ability bits;
	 * devId only stops the call when it is empty.
	 */
	public void updateTypeIcon(String devId, int type) {
		if (devId == null || devId.length() == 0) {
			return;
		}
		int[] normalTypeIds = {2131231731, 2131231731, 2131231722, 2131231722, 2131231722, 2131231722, 2131231722, 2131231722};
		int maxIndex = 0;
		int ablity = FunSDK.GetDSSAbility(devIds[0], 0);
		int miniIndex = 0;
		// 取能力位中次高的分辨率位
		for (int i = 7; i >= 0; i--) {
			if (miniIndex == 0 && (ablity & (1 << i)) != 0) {
				miniIndex = i;
			} else if ((ablity & (1 << i)) != 0) {
				maxIndex = i;
				break;
			}
		}
		byMType.setNormalBg(normalTypeIds[maxIndex]);
		byMType.setSelectedBg(2131231722);
		byMType.invalidate();
	}

	/**
	 * Reuses one fragment instance: on add it replaces the container and passes the first
	 * DoorLockID from doorLockCache, which must hold an entry for devId; otherwise it removes the
	 * fragment only if one is attached.
	 */
	public final void showDoorLockFragment(String devId, int devType, boolean isAdd) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (doorLockFragment == null) {
			doorLockFragment = DoorLockPortraitFragment.newInstance(true);
		}
		if (isAdd) {
			fragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
					.replace(R.id.fragment_container, doorLockFragment,
							DoorLockPortraitFragment.class.getName())
					.commitAllowingStateLoss();
			doorLockFragment.setDeviceInfo(devId,
					doorLockCache.get(devId).DoorLockID.get(0), devType);
		} else if (!isAdd && fragmentManager.findFragmentByTag(DoorLockPortraitFragment.class.getName()) != null) {
			fragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.quick_left_in,
							R.anim.quick_left_out)
					.remove(doorLockFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Opens the message screen for IDR devices or the alarm picture screen otherwise, both with
	 * the date and selected device; a null date shows a "no alarm" toast.
	 */
	public void openAlarmDetail(String date, boolean isIDRType) {
		LoadingDialog.getInstance(this).dismiss();
		if (date != null) {
			if (isIDRType) {
				Intent intent = new Intent(DoorLockMonitorPortraitActivity.this, MessageNotificationActivity.class);
				intent.putExtra("time", date);
				intent.putExtra("devId", devIds[multiWinLayout.getSelectedId()]);
				startActivity(intent);
			} else {
				Intent intent = new Intent(DoorLockMonitorPortraitActivity.this, AlarmPicShowActivity.class);
				intent.putExtra("time", date);
				intent.putExtra("devId", devIds[multiWinLayout.getSelectedId()]);
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onWndTouchUp(int index, View view) {
		if (talkController.isAnyVisible()) {
			talkController.hideAll();
		} else {
			talkController.showAll();
		}
		return false;
	}

	@Override
	public void onResult(String devId, boolean isNvr) {
		Intent intent;
		if (AppUtils.isNewCloudWeb()) {
			new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_DOORLOCK).report();
			intent = new Intent(this, CloudWebActivity.class);
		} else {
			intent = new Intent(this, OldCloudWebActivity.class);
		}
		if (isNvr) {
			intent.putExtra("isNvr", true);
			intent.putExtra("chnId", getCurrentChannel());
		}
		startActivity(intent);
	}

	@Override
	public void onDeviceResult(String serialNumber, int mediaType, boolean isRemote) {
		LoadingDialog.getInstance(this).dismiss();
		int searchType = 2;
		String pictureType;
		if (mediaType == 2) {
			pictureType = "jpg";
		} else {
			searchType = 1;
			pictureType = "h264";
		}
		CalendarDialog dialog = new CalendarDialog(this, Calendar.getInstance(), serialNumber, pictureType, searchType, 0, true);
		dialog.setDateSelectListener(new CalendarDialog.OnDateSelectListener() {
			@Override
			public boolean onDateSelected(final int calendarType, final Date selectedDate, final String deviceName, final int channelIndex) {
				// The selection is handled on the main thread: type 1 opens cloud video for the
				// chosen day and type 2 shows the loader and searches alarms.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 云录像
						if (calendarType == 1) {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(selectedDate);
							Intent intent = new Intent(DoorLockMonitorPortraitActivity.this, SytaToPortraitActivity.class);
							intent.putExtra("year", calendar.get(Calendar.YEAR));
							// Calendar's 0-based month is passed through unchanged.
							intent.putExtra("month", calendar.get(Calendar.MONTH));
							intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
							intent.putExtra("devId", deviceName);
							intent.putExtra("chnId", channelIndex);
							startActivity(intent);
						} else if (calendarType == 2) { // 报警消息
							LoadingDialog.getInstance(DoorLockMonitorPortraitActivity.this).show();
							searchAlarmsForDate(selectedDate, channelIndex);
						}
					}
				});
				return true;
			}
		});
		dialog.show();
	}

	@Override
	public void onMediaResult(Message msg, MsgContent ex) {
		if (showNetSpeed) {
			for (RealPlayPresenter mChannelView : channelViews) {
				if (ex.sender == mChannelView.getPlayHandle()) {
					String[] flow = ex.str.split(";");
					if (flow.length == 2) {
						String data = flow[1].substring(flow[1].indexOf("=") + 1, flow[1].length());
						ui_wlan.setText(FileUtils.formatFileSize(Long.parseLong(data)) + "/S");
					}
				}
			}
		}
	}

	@Override
	public void onFishApplied() {
		onFrame(null, null);
	}

	@Override
	public void onBufferEnd(MsgContent msg) {
		for (RealPlayPresenter mChannelView : channelViews) {
			if (mChannelView.getVideoWnd().getSurfaceView(0) instanceof VRSoftGLView) {
				if (channelCount == 4) {
					((VRSoftGLView) mChannelView.getVideoWnd().getSurfaceView(0)).setDoubleTap(false);
				} else {
					((VRSoftGLView) mChannelView.getVideoWnd().getSurfaceView(0)).setDoubleTap(true);
				}
			}
			if (msg.sender == mChannelView.getPlayHandle()) {
				// A stored _WhiteLight of 0 means abilities are read; it becomes 1 only when
				// white-light support is found, so unsupported devices are checked on every buffer
				// end.
				if (PreferenceHelper.getInstance(getApplication()).getInt(mChannelView.getDevId() + "_WhiteLight", 0) == 0) {
					if (FunSDK.GetDevAbility(mChannelView.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) { //白光灯
						DebugLog.logDebugMessage("dbg--------       ", "支持基础白光灯");
						PreferenceHelper.getInstance(getApplication()).putInt(mChannelView.getDevId() + "_WhiteLight", 1);
						if (FunSDK.GetDevAbility(mChannelView.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) { //双光
							DebugLog.logDebugMessage("dbg--------       ", "支持双光      " + mChannelView.getDevId());
							PreferenceHelper.getInstance(getApplication()).putInt(mChannelView.getDevId() + "_support_double_light", 1);
							mChannelView.setBulbView(new DoubleLightView(this, mChannelView.getDevId()));
						} else if (FunSDK.GetDevAbility(mChannelView.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) { //双光枪机
							DebugLog.logDebugMessage("dbg--------       ", "支持双光枪机   " + mChannelView.getDevId());
							PreferenceHelper.getInstance(getApplication()).putInt(mChannelView.getDevId() + "SupportDoubleLightBoxCamera", 1);
							mChannelView.setBulbView(new DoubleLightBoxSettingView(this, mChannelView.getDevId()));
						} else if (FunSDK.GetDevAbility(mChannelView.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) { //音乐白光灯
							DebugLog.logDebugMessage("dbg--------       ", "支持音乐灯     " + mChannelView.getDevId());
							PreferenceHelper.getInstance(getApplication()).putInt(mChannelView.getDevId() + "support_music_light", 1);
							mChannelView.setBulbView(new MusicLightView(this, mChannelView.getDevId()));
						} else { //白光灯
							DebugLog.logDebugMessage("dbg--------       ", "支持白光灯     " + mChannelView.getDevId());
							mChannelView.setBulbView(new BulbSettingView(this, mChannelView.getDevId()));
						}
					}
				} else if (mChannelView.getBulbView() == null) {
					//双光枪机
					if (PreferenceHelper.getInstance(getApplication()).getInt(mChannelView.getDevId()  + "SupportDoubleLightBoxCamera", 0) == 1) {
						mChannelView.setBulbView(new DoubleLightBoxSettingView(this, mChannelView.getDevId()));
					}
					//双光
					else if (PreferenceHelper.getInstance(getApplication()).getInt(mChannelView.getDevId() + "_support_double_light", 0) == 1) {
						mChannelView.setBulbView(new DoubleLightView(this, mChannelView.getDevId()));
					} else if(PreferenceHelper.getInstance(getApplication()).getInt(mChannelView.getDevId() + "support_music_light", 0) == 1) {
						//音乐白光灯
						mChannelView.setBulbView(new MusicLightView(this, mChannelView.getDevId()));
					} else{
						//白光灯
						mChannelView.setBulbView(new BulbSettingView(this, mChannelView.getDevId()));
					}
				}

				if (channelCount == 1) {
					// On mobile data the tip stays unless it was already shown or the type button
					// is 1; on any other network it hides.
					if (networkType == ConnectivityManager.TYPE_MOBILE) {
						if (!FlowTipManager.getInstance().isChecked(mChannelView.getDevId()) && byMType.getBtnValue() != 1) {
							view.setVisibility(View.GONE);
						}
					} else {
						view.setVisibility(View.GONE);
					}
				}

				//水印开关 【请求水印是否包含设备名称】
				if (PreferenceHelper.getInstance(getApplication()).getInt(mChannelView.getDevId() + "_LedAbility", 0) == 0) {
					// Requested only while the stored _LedAbility is 0; the 5131 handler stores 1
					// or -1, so a reply stops later requests.
					FunSDK.DevCmdGeneral(initFunSdkId(), mChannelView.getDevId(), 1360,
							"FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, mChannelView.getPlayHandle());
				}

				// The play handle as seq lets the SystemInfo reply find this window.
				FunSDK.DevGetConfigByJson(initFunSdkId(), mChannelView.getDevId(), "SystemInfo", 1024, -1, 8000, mChannelView.getPlayHandle());

				// 信号强度请求
				if (FunSDK.GetDevAbility(mChannelView.getDevId(), "NetServerFunction/WifiRouteSignalLevel") > 0) {
					FunSDK.DevCmdGeneral(initFunSdkId(), mChannelView.getDevId(), 1020,
							"WifiRouteInfo", -1, 8000, null, 0, mChannelView.getPlayHandle());
				}
				if (channelViews[multiWinLayout.getSelectedId()].equals(mChannelView)) {
					if (mChannelView.getVideoType() == 0) {
						if (mChannelView.getVideoType() == 0) byMType.setSelectedBg(2131231722);
						else byMType.setSelectedBg(2131231722);
					}
					// The selected window follows the sound button: value 0 mutes, anything else
					// unmutes.
					if (byVoice.getBtnValue() == 0) {
						mChannelView.muteSound();
					} else {
						mChannelView.unmuteSound();
					}
				}

				// IDR devices are switched to wall mode with camera mount 1.
				if (DeviceTypes.isIdrDevice(DataCenter.getInstance().getDeviceNType(mChannelView.getDevId()))) {
					mChannelView.setDoorBellWallMode(true);
					mChannelView.setCameraMount(1);
				}
			}
		}
		// The reply caches SystemFunction for the selected device and may open the door-lock
		// fragment.
		requestSystemFunction(devIds[multiWinLayout.getSelectedId()]);
		UpgradeManager.getInstance().checkUpgrade(this);
	}

	@Override
	public void onBackPressed() {
		if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
			DataCenter.getInstance().setLoginType(1);
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		delayHandler.removeCallbacksAndMessages(null);
		if (DeviceTypes.isIdrDevice(devTypes[0])) {
			int sleep = devControllers[0].getSleepState();
			int state = sleep == 10000 ? 10003 : sleep;
			EventBus.getDefault().post(new IDRStateResult(devIds[0], state));
		}
		for (BatteryConfigHelper mDevController : devControllers) {
			mDevController.release();
		}
		resetAllChannels();
		EventBus.getDefault().unregister(this);

		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		if (event == null) {
			return;
		}
		if (event.getMessageId() != MessageEvent.SYSTEM_CHANGE_INFORMATION) {
			return;
		}
		if (FishEyeFrameCache.getInstance().get(event.getDevId() + "0") == null) {
			return;
		}
		List<SDBDeviceInfo> infos = DataCenter.getInstance().getDeviceList();
		String Devname = "";
		for (SDBDeviceInfo info : infos) {
			String mac = BytesUtils.bytesToString(info.st_0_Devmac);
			// The device list stores MAC and name as byte arrays, so both are converted to strings
			// before matching.
			if (mac.equals(event.getDevId())) {
				Devname = BytesUtils.bytesToString(info.st_1_Devname);
				break;
			}
		}

		for (BaseVideoPlayer mChannelView : channelViews) {
			if (((NamedPlayInfo) mChannelView.getVideoWnd().getPlayInfo(0)).devId.equals(event.getDevId())
					&& Devname != null && !Devname.equals("")) {
				((NamedPlayInfo) mChannelView.getVideoWnd().getPlayInfo(0)).devName = Devname;
				mChannelView.getVideoWnd().setChnName(0, Devname);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		delayHandler.removeCallbacksAndMessages(null);
		setIntent(intent);
		devIds = getIntent().getStringArrayExtra("devIds");
		devTypes = getIntent().getIntArrayExtra("devTypes");
		fromActivity = getIntent().getStringExtra("fromActivity");
		reviewHandles = getIntent().getIntArrayExtra("reviewHandles");

		updateTypeIcon(devIds[0], 0);

		restartForNewDevices();
		reviewHandles = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		for (BatteryConfigHelper tmp : devControllers) {
			tmp.resume();
		}

		if (channelCount == 1) {
			if (channelViews.length > 1) {
				this.updateChannelStatus(multiWinLayout.getSelectedId());
			}
			String[] ids = new String[devControllers.length];
			for (int i = 0; i < devControllers.length; i++) {
				devControllers[i].reset();
				ids[i] = devIds[i];
			}
			DeviceTypes.setActiveDevices(ids);

			// prepareRetry is asked of the selected slot's helper, but login is always started on
			// the first one.
			if (devControllers[multiWinLayout.getSelectedId()].prepareRetry(retryCallBack)) {
				devControllers[0].login(DoorLockMonitorPortraitActivity.this);
			}
		} else {
			String[] ids = new String[devControllers.length];
			for (int i = 0; i < devControllers.length; i++) {
				devControllers[i].reset();
				ids[i] = devIds[i];
			}
			DeviceTypes.setActiveDevices(ids);
			initLights();
		}
		doorLockCache.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		for (BatteryConfigHelper controller : devControllers) {
			controller.resume();
		}
		updateTitle(multiWinLayout.getSelectedId());

		if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
			float brightness = AppUtils.getSystemBrightness(this) / 255f + 0.1f;
			wlp.screenBrightness = Math.min(brightness, 1f);
			getWindow().setAttributes(wlp);
		}
	}

	@Override
	public void onStop() {
		wlp.screenBrightness = -1;
		getWindow().setAttributes(wlp);
		delayHandler.removeCallbacksAndMessages(null);
		pauseOtherChannels(-1);
		channelViews[multiWinLayout.getSelectedId()].setTalkPaused(false);

		for (BatteryConfigHelper devController : devControllers) {
			devController.pause();
		}
		super.onStop();
		CommonDialogs.dismissAllDialogs();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiverRetryPass(PlayStateEvent mEvent){
		DeviceLog.print(mEvent.getDevId());
		if (TextUtils.isEmpty(mEvent.getDevId())) {
			return;
		}
		if(devIds!=null  && devIds.length > 0 && devControllers !=null  && devControllers.length > 0 && devControllers[0]!=null){
			if(!mEvent.getDevId().equals(devIds[0])){ //发送过来的对应id不是当前设备时，return
				return;
			}
			if(!DeviceTypes.isIdrDevice(devTypes[0])){
				return;
			}
			devControllers[0].startStatusQuery(statusListener);
		}
	}

	@Override
	public void showProgress() {
		LoadingDialog.getInstance(this).show();
	}

	@Override
	public void onStatusChanged(int id) {
		switch (id) {
			case R.id.ll_show_notice_message:
				if (mNoticeType == 1)
					ShareUtils.getInstance(this).shareImage(mNoticePath);
				if (mNoticeType == 2)
					ShareUtils.getInstance(this).shareVideo(mNoticePath);
				break;
			case R.id.monitor_montage:
				onMontageClicked();
				break;
			case R.id.popup_album:
				// Album and playback need checkSdCard to pass; on failure the menu stays open.
				if (!checkSdCard()) {
					return;
				}
				openActivity(DeviceMediaActivity.class);
				mPopupDialog.dismiss();
				break;
			case R.id.popup_cancel:
				mPopupDialog.dismiss();
				break;
			case R.id.popup_cloud:
				cloudHelper.checkChannelAccess(this, devIds[multiWinLayout.getSelectedId()], 1, -1);
				mPopupDialog.dismiss();
				break;
			case R.id.popup_record: {
				if (!checkSdCard()) {
					return;
				}
				Intent intent = new Intent(this, PlayBackPortraitActivity.class);
				intent.putExtra("devId", devIds[multiWinLayout.getSelectedId()]);
				intent.putExtra("devType", devTypes[multiWinLayout.getSelectedId()]);
				// Passes false so the playback screen does not put the device to sleep when it is
				// destroyed.
				intent.putExtra("is_activity_destroy_sleep_dev", false);
				startActivity(intent);
				mPopupDialog.dismiss();
				break;
			}
			case R.id.tip_view:
			case R.id.tip_view_src:
				// Records that the 4G tip was seen for the device; onBufferEnd then keeps the tip
				// from being shown.
				FlowTipManager.getInstance().markChecked(channelViews[multiWinLayout.getSelectedId()].getDevId());
				break;
			default:
				break;
		}
	}

	/**
	 * Flips the selected window between stream types 0 and 1 after stopping it, then records every
	 * channel's type in channelModes so later reapplies keep the user's choice.
	 */
	public final void toggleChannelMode() {
		if (channelViews[multiWinLayout.getSelectedId()].getVideoType() == 1) {
			channelViews[multiWinLayout.getSelectedId()].stopWithRelease(false);
			channelViews[multiWinLayout.getSelectedId()].switchStreamType(0);
		} else {
			channelViews[multiWinLayout.getSelectedId()].stopWithRelease(false);
			channelViews[multiWinLayout.getSelectedId()].switchStreamType(1);
		}
		if (channelModes == null) {
			channelModes = new HashMap<>();
		}
		for (BaseVideoPlayer wndArr : channelViews) {
			channelModes.put(wndArr.getDevId(), wndArr.getVideoType() == 0);
		}
	}

	@Override
	public void onPermissionDenied(PermissionResult permissionResult) {
	}

	@Override
	public void onPermissionGranted(PermissionResult permissionResult) {
	}

	@Override
	public void onWndDisabledTouch(int which) {
	}

	@Override
	public void onPermissionDialogResult(boolean confirmed, PermissionResult permissionResult) {
	}

	@Override
	public boolean onWndScale(int which, float curSpan, float newSpan) {
		return true;
	}

	@Override
	public void onMoveDirection(int type) {
	}

	@Override
	public void onWndTouchDown(View v, MotionEvent ev) {
	}

	@Override
	public void onRecData(int protocolVersion, int dataLength, byte[] buf) {
	}

	@Override
	public void onArrowDirection(ArrowView.ArrowDirection direction) {
	}

	@Override
	public void onFrame(PlayInfo playInfo, SDK_FishEyeFrame frame) {
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean getLoginCallback() {
		return true;
	}

	@Override
	public void onStateChanged(boolean isOnline) {
	}

	/**
	 * Connectivity receiver: each broadcast cancels the previous pending task and posts a new one,
	 * so a burst of broadcasts leads to one network check.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		// 注册广播时会马上调用一次, 忽略此次调用
		public boolean firstReceive = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			// This clears the pending network tasks posted by this receiver, so only the last of a
			// burst of broadcasts is handled. A pending hideNoticeRunnable is kept.
			mainHandler.removeCallbacksAndMessages(this);
			// Posting at the current uptime with the receiver as token runs the check on the next
			// main-loop pass.
			mainHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivityManager == null)
						return;
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null) {
						// networkType is recorded even on the first, ignored delivery.
						// onBufferEnd reads it.
						networkType = networkInfo.getType();

						if (firstReceive) {
							firstReceive = false;
							return;
						}
						// For IDR devices, reconnecting stops play, logs out and logs in again
						// through retryCallBack when the helper allows it; other devices restart
						// every window.
						if (networkInfo.isConnected() && networkInfo.isAvailable()) {
							if (DeviceTypes.isIdrDevice(devTypes[0])) {
								channelViews[0].stopPlay();
								FunSDK.DevLogout(-1, devIds[0], 0);
								if (devControllers[0].canRelogin()
										&& devControllers[0].prepareRetry(retryCallBack)) {
									devControllers[0].login(DoorLockMonitorPortraitActivity.this);
								}
								return;
							}
							// 网络变化后重新播放
							for (RealPlayPresenter ch : channelViews) {
								ch.stopPlay();
								ch.playInternal(false);
							}
						} else {
							Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
					}
				}
			}, this, SystemClock.uptimeMillis());
		}
	}
}
