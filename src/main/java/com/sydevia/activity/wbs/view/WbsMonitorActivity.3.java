package com.sydevia.activity.wbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DebugLog;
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

import cloud.DeviceCapabilityManager;
import sytato.BasePlaybackPlayer;
import sytato.RecordPlayer;
import app.device3.AbilityManager;
import app.device3.ChannelInfoManager;
import app.device3.DeviceLoader;
import dialog.AlarmPopupDialog;
import errors.PermissionActivity;
import app.event.AppEvent;
import app.event.EventTracker;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import panorama.PanoramaCallback;
import app.monitor.play.RealPlayPresenter;
import player.BaseVideoPlayer;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import push.AutoHideManager;
import push.OrientationHelper;
import push.StatsAggregator;
import push.UpgradeManager;
import record.RecordManager;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;

/**
 * Screen for live preview and playback of device channels in a multi-window layout. startPlayback,
 * startAlarmActivity and startAlarmEventActivity fill the intent extras that describe its
 * channels.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, MessageListener2, GeometryListener, PtzControlListener, ControlListener, CompoundButton.OnCheckedChangeListener,
        ProgressListener, LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener, AbilityManager.AbilityListener,
        DeviceLoader.LoadCallback, StatsAggregator.TotalListener, ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView {

    public static final String TAG = WbsMonitorActivity.class.getSimpleName();

    public ButtonCheck btnViewUp;
    public boolean isToPlayBack;
    public TextView statusText;
    public BasePlaybackPlayer currentPlayer;
    public int currentChannel;
    public LinearLayout statusPanel;
    public boolean isPlaybackMode;
    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar focusSeekBar;
    public RealPlayPresenter[] windowPlayers;
    public ExtraSpinner<Integer> channelSpinner;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    public String lastDevId;
    public MultiWinLayout multiWinLayout;
    public int[] channelIds;
    public OrientationHelper orientationHelper;
    public int[] channelStates;
    public XMVrImageView vrImageView;
    public BatteryView batteryView;
    public ChannelInfoManager alarmManager;
    public AbilityManager abilityChecker;
    public boolean isConnecting;
    public ButtonCheck audioButton2;
    public boolean isRestartRequested;
    public ButtonCheck recordButton;
    public AutoHideManager animHelper;
    public boolean isPlaybackRequested;
    public CheckBox intelliAlarmCheckBox;
    public RingProgressView loadingProgress;
    public boolean[] channelEnabledFlags;
    public LinearLayout controlsLayout;
    public TextView statusText2;
    public ButtonCheck btnTalk;
    public ButtonCheck audioButton3;
    public BatteryView batteryIndicator;
    public ImageView chargingIcon;
    public int selectedChnId; // 选择的通道号
    public RelativeLayout overlayLayout;
    public RecordManager deviceInfoHelper;
    public TextView deviceNameText;
    public ButtonCheck btnPlay;
    public TextView bitrateText;
    public TextView cloudBuyText;
    public SplitRelativeLayout splitLayout;
    public RelativeLayout overlayLayout2;
    public boolean isSplitMode;
    public ButtonCheck intelliButton;
    public int pendingPresetIndex;
    public LinearLayout sidePanel;
    public TipView tipView;
    public TipView secondTipView;
    public BubbleSeekBar bubbleSeekBar;
    public LinearLayout controlPanelLayout;
    public RingProgressView fourthProgressRing;
    public AlarmPopupDialog alarmPopup;
    public OPMultiChannelSplit multiChannelSplit;
    /**
     * Defaults to 4 windows. handleDeviceOffline acts only when this is 1 or less.
     */
    public int windowCount = 4;//窗口数量
    public boolean isFullScreen = false;//是否是全屏模式
    public final Handler mainHandler = new Handler();
    /**
     * Bound to the looper of the thread that constructs the activity. onStopClick clears
     * everything pending on it.
     */
    public Handler looperHandler = new Handler(Looper.myLooper());
    public int alarmType = 0;
    public Handler delayHandler = new Handler();
    public int lastWindowIndex = -1;
    public HashMap<String, Boolean> channelSelectedMap = new HashMap<>();
    public int devType = -1;
    public long lastFrameTime = -1L;
    public boolean isAutoPlay = true;
    public boolean fromPlayback = false;
    public int currentSpeedLevel = 0;
    public int lastChannelIndex = -1;
    public String alarmId = "";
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

    public static TextView getBitrateText(WbsMonitorActivity activity) {
        return activity.bitrateText;
    }

    public static ButtonCheck getRecordButton(WbsMonitorActivity activity) {
        return activity.recordButton;
    }

    public static TextView getDeviceNameText(WbsMonitorActivity activity) {
        return activity.deviceNameText;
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

    public static ButtonCheck getAudioButton3(WbsMonitorActivity activity) {
        return activity.audioButton3;
    }

    public static void callPlayFromDayStart(WbsMonitorActivity activity, int index) {
        activity.playFromDayStart(index);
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
        activity.updateTalkState();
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

    public static TextView getCloudBuyText(WbsMonitorActivity activity) {
        return activity.cloudBuyText;
    }

    public static void callStartPreview(WbsMonitorActivity activity) {
        activity.startPreview();
    }

    public static boolean callCheckPermission(WbsMonitorActivity activity, String permission, String[] permissions) {
        return activity.checkPermission(permission, permissions);
    }

    public static RingProgressView getLoadingProgress(WbsMonitorActivity activity) {
        return activity.loadingProgress;
    }

    public static ButtonCheck getBtnPlay(WbsMonitorActivity activity) {
        return activity.btnPlay;
    }

    public static RingProgressView getFourthProgressRing(WbsMonitorActivity activity) {
        return activity.fourthProgressRing;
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

    public static AlarmPopupDialog getAlarmPopup(WbsMonitorActivity activity) {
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
        return activity.abilityChecker;
    }

    public static ImageView getChargingIcon(WbsMonitorActivity activity) {
        return activity.chargingIcon;
    }

    public static ButtonCheck getIntelliButton(WbsMonitorActivity activity) {
        return activity.intelliButton;
    }

    public static void callSwitchWindowCount(WbsMonitorActivity activity, int count) {
        activity.switchWindowCount(count);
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

    public static ButtonCheck getAudioButton2(WbsMonitorActivity activity) {
        return activity.audioButton2;
    }

    public static void callBindWindowPlayer(WbsMonitorActivity activity, RealPlayPresenter player) {
        activity.bindWindowPlayer(player);
    }

    public static boolean getSplitMode(WbsMonitorActivity activity) {
        return activity.isSplitMode;
    }

    public static ButtonCheck getBtnTalk(WbsMonitorActivity activity) {
        return activity.btnTalk;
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
            orientationHelper.exitFullScreen(this, true);
        } else {
            orientationHelper.enterFullScreen(this, true);
        }
    }

    private void onShareClick() {
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            // A private login shares with a fixed permission list. Any other login uses the
            // general share flow.
            ShareDevSetPermissionActivity.start(getContext(), getDevId(),"DP_PTZ,DP_Intercom,DP_LocalStorage",2, true);
        } else {
            shareDevice(getDevId());
        }
    }

    private void updateBottomFragment(int channel, boolean talking) {
        WbsMonitorBottomFragment fragment = bottomFragment;
        // Copied to a local variable so that one null check covers the call.
        if (fragment != null) {
            fragment.setChannelTalking(channel, talking);
        }
    }

    private void hideNoDeviceLayout(View view) {
        overlayLayout2.setVisibility(View.GONE);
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
            // purchase text is showing counts as the playback-end purchase case, and that case
            // also shows the play button again.
            if (currentPlayer != null && currentPlayer instanceof RecordPlayer && cloudBuyText.getVisibility() == View.VISIBLE) {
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

    private void onRetryClick(View v) {
        // Retrying repeats whatever a click on the device name does. onErrorClick does the same.
        deviceNameText.performClick();
    }

    private void onErrorClick(View view) {
        deviceNameText.performClick();
    }

    /**
     * Stops and releases the current player and resets both audio buttons. Playback restarts from
     * window 0 at the start of the day 1000 ms later, and the saved speed level is applied to the
     * new playback. currentPlayer must be non-null.
     */
    private void onResetClick(View view) {
        overlayLayout.setVisibility(View.GONE);
        currentPlayer.setPlayBtnVisible(true);
        currentPlayer.stopAndRelease();
        audioButton2.setBtnValue(0);
        btnTalk.setBtnValue(0);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFromDayStart(0);
                getMultiWinController(WbsMonitorActivity.this).setSpeed(currentSpeedLevel);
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
            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, jsonObjectRequest.toString().getBytes(), 8000, 100);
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
    public void onPtzControl(int param, boolean operation) {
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
        abilityChecker.requestAbility(id, -1, "SystemFunction", false);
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

}
