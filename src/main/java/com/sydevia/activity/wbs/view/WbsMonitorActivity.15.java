package com.sydevia.activity.wbs.view;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.eventbusbean.CheckCommentDialogEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.utils.DeviceFeatureUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;

import app.base2.DoubleLightBulbView;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.base2.WhiteLightBulbView;
import app.dialog.AlarmPopup;
import app.monitor.play.RealPlayPresenter;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import camera.control.PanoramaController;
import cloud.DeviceCapabilityManager;
import sytato.BasePlaybackPlayer;
import errors.PermissionActivity;
import panorama.PanoramaCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import record.RecordManager;
import app.device3.AbilityManager;
import app.device3.ChannelInfoManager;
import app.device3.DeviceLoader;
import login2.DeviceStateManager;
import app.device3.RemoteKeepAlive;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import player.BaseVideoPlayer;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.AutoHideManager;
import push.FlowTipManager;
import push.OrientationHelper;
import push.StatsAggregator;

public class WbsMonitorActivity extends PermissionActivity
        implements
        ButtonCheck.OnButtonClickListener,
        MultiWinLayout.MultiWinListener,
        MessageListener2,
        GeometryListener,
        PtzControlListener,
        ControlListener, CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView, ZoomListener,
        PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener, AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener,
        ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView {
    public static final String TAG4 = WbsMonitorActivity.class.getSimpleName();
    public BasePlaybackPlayer currentPlayer;
    public boolean isPlaybackMode;
    public RealPlayPresenter[] windowPlayers;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    public MultiWinLayout multiWinLayout;
    public int[] channelIds;
    public OrientationHelper orientationHelper;
    public DeviceStateManager deviceStateManager;
    public ChannelInfoManager alarmManager;
    public AbilityManager abilityChecker;
    public RelativeLayout titleLayout;
    public ButtonCheck audioButton2;
    public StatsAggregator orientationHelper2;
    public ButtonCheck recordButton;
    public AutoHideManager autoHideManager;
    public SwitchFishEyeView fishEyeView;
    public boolean[] channelEnabledFlags;
    public String classifyId;
    public ImageView iconView;
    public String currentPassword;
    public boolean isSoundOn;
    public RecyclerView channelRecyclerView;
    public ButtonCheck audioButton1;
    public TextView timeText;
    public TextView speedText;
    public RemoteKeepAlive channelHelper;
    public ViewGroup rootContainer;
    public ButtonCheck audioButton3;
    public boolean[] channelOnlineFlags;
    public RelativeLayout overlayLayout;
    public RecordManager deviceInfoHelper;
    public BroadcastEventReceiver actionReceiver;
    public ContentChangeObserver contentObserver;
    public TextView cloudBuyText;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck bcMonitorSplitSrcBtn;
    public boolean isSplitMode;
    public TipView tipView;
    public TipView secondTipView;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView panoramicPtzIcon;
    public PanoramaView panoramaView;
    public PanoramaController controlHelper;
    public AlarmPopup alarmPopup;
    public int windowCount = 4;
    public boolean isFullScreen = false;
    public Handler looperHandler = new Handler(Looper.myLooper());
    public Map<Integer, CameraParamExBean> cameraParamCache = new HashMap<>();
    public boolean isDeviceReady = false;
    public int windowWidth = 0;
    public int windowHeight = 0;
    public String currentActivityName = null;
    public Handler delayHandler = new Handler();
    public int lastChannelIndex = -1;
    public boolean hasFirstAddDev = false;
    public boolean isAutoHide = true;

    /**
     * Touches are forwarded to the window layout. Returning false lets the VR view still handle
     * the event itself.
     */
    public View.OnTouchListener vrOuterEventListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            getMultiWinLayout(WbsMonitorActivity.this).onTouch2(1, 1, v, event);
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
                windowPlayers[i].setPanOffset((int) (controlValue * per), per);
            } else {
                // Scaled rotation applies only in full screen, with the per-device "video_scale"
                // preference on, and when the selected device is not a 360 or 180 fish-eye. Every
                // other case sets a plain offset of one grid cell.
                if (isFullScreen && bScalePreviewStreamAdapt && !isFishEye) {
                    windowPlayers[i].setVideoRotate(windowPlayers[i].getZoomFactor(), 1, width / rowCount, height / rowCount);
                } else {
                    windowPlayers[i].setPanOffset(width / rowCount, height / rowCount);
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

    @Override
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
    public void handleDeviceMessage(MsgContent msgContent) {
        autoHideManager.setAutoHideEnabled(true);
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
                    if (abilityChecker.checkSupport(w.getDevId(), w.getChannel(), "SupportCameraWhiteLight", true)) {
                        if (DataCenter.getInstance().hasModifyConfigPermission(w.getDevId())) {
                            if (abilityChecker.checkSupport(w.getDevId(), w.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                                w.setBulbView(new DoubleLightBulbView(this, w.getDevId()));
                            } else {
                                w.setBulbView(new WhiteLightBulbView(this, w.getDevId()));
                            }
                        }
                    }

                    //是否支持鱼眼
                    if (windowCount == 1) { //选择单窗口
                        fishEyeView.setFishShow(w.getDevId(), w.getChannel());
                        // The flow tip appears only in single-window mode, for the first device,
                        // and only until FlowTipManager marks it checked. It shows for 10 * 1000
                        // ms. In full screen the tip follows audioButton3, otherwise recordButton,
                        // and at most one tip is visible.
                        if (lastChannelIndex == 0) {//第一个设备
                            if (!FlowTipManager.getInstance().isChecked(w.getDevId())) {
                                if (isFullScreen) {
                                    if (audioButton3.getBtnValue() == 1) {
                                        secondTipView.showFor(10 * 1000);
                                        tipView.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        secondTipView.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (recordButton.getBtnValue() == 1) {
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
                        FunSDK.DevCmdGeneral(getInitFunSdkId(), w.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, w.getPlayHandleValue());
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(w.getDevId() + "_LedAbility", 0) == 1) {
                        Log.d(TAG4, "支持鱼眼灯泡");
                        initPlayerListener(w);
                    }
                    updateWindowLayouts();
                    // The quality badge and mute state change only for the selected window. The
                    // badge changes only for video type 0.
                    if (windowPlayers[multiWinLayout.getSelectedId()].equals(w)) {
                        if (w.getVideoType() == 0) {
                            if (w.isHighResolution()) {
                                recordButton.setSelectedBg(com.connect.cofeonline.smart.R.drawable.uhd);
                                audioButton3.setSelectedBg(com.connect.cofeonline.smart.R.drawable.uhd);
                            } else {
                                recordButton.setSelectedBg(com.connect.cofeonline.smart.R.drawable.sd);
                                audioButton3.setSelectedBg(com.connect.cofeonline.smart.R.drawable.sd);
                            }
                        }
                        // A button value of 0 means muted. Any other value unmutes.
                        if (audioButton2.getBtnValue() == 0) {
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
            if (channelHelper != null && DeviceFeatureUtils.isSpecialCode(DataCenter.getInstance().getDeviceNType(getCurrentDeviceId()))) {
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getCurrentDeviceId());
                channelHelper.startKeepAlive(getCurrentDeviceId(), deviceInfo != null ? deviceInfo.getChnCount() : getCurrentChannel());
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
     * At most four windows are reset, limited further by the array length. The enabled flags are
     * then reallocated to match channelIds, all false.
     */
    public final void resetWindows() {
        for (int i = 0; i < 4; i++) {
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
    public void onWindowCountChanged(int winCount) {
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
    public void onDataReceived(String s, ArrayList<Float> arrayList) {
        refreshWindowData(s, windowPlayers[multiWinLayout.getSelectedId()]);
    }

    public final void updateBottomBarVisibility() {
        if (windowCount == 4) {
            // The "trans_tip" toast shows once, with a long duration and raised by 15% of the
            // screen height, then the flag is cleared.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", false)) {
                Toast transientToast = Toast.makeText(this, FunSDK.TS("trans_tip"), 1);
                transientToast.setMargin(0.0f, 0.15f);
                transientToast.show();
                PreferenceHelper.getInstance(this).setBoolean("trans_tip", false);
            }
            autoHideManager.showAll();
            bottomFragment.resetMonitorView();
            if (panoramicPtzIcon.getVisibility() == View.VISIBLE) panoramicPtzIcon.setVisibility(View.GONE);
            if (panoramaView.getVisibility() == View.VISIBLE) panoramaView.setVisibility(View.GONE);
        } else {
            // The speed label appears only after the device reports ready. The panoramic icon and
            // view follow the per-device panoramic PTZ preference.
            if (isDeviceReady)
                speedText.setVisibility(View.VISIBLE);
            autoHideManager.showAll();
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurrentDeviceId(), false)) {
                panoramicPtzIcon.setVisibility(View.VISIBLE);
            } else {
                panoramicPtzIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurrentDeviceId(), false)) {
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
            orientationHelper.exitFullScreen(this, true);
        } else {
            // StringUtils.contains returns false when the name is null. A match resets the login
            // type and reopens the main screen.
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), currentActivityName)) {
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
                        bottomFragment.setLightVisible(true);
                    } else {
                        bottomFragment.setLightVisible(false);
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
        contentObserver.unregister();

        // When opened from an alarm push, the keyguard is re-enabled on exit.
        if (StringUtils.contains(currentActivityName, AlarmPushService.class.getSimpleName())) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock(getLocalClassName());
            if (null != kl) {
                kl.reenableKeyguard();
            }
        }

        if (orientationHelper2 != null) {
            orientationHelper2.stop();
        }

        if (controlHelper != null) {
            controlHelper.release();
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
            alarmManager.removeListener(channelStateListener2);
            alarmManager.release(this, deviceIds[0]);
        }

        if (abilityChecker != null) {
            abilityChecker.removeListener(this);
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
}
