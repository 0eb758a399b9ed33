package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.entity.ResolutionInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.utils.DebugLog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

import ability.AbilityInfoManager;
import errors.PermissionActivity;
import sytato.BasePlaybackPlayer;
import sytato.SytaToPresenter;
import sytato.PlaybackChannel;
import sytato.RecordPlayer;
import camera.control.PanoramaController;
import app.device3.AbilityManager;
import app.device3.ChannelInfoManager;
import app.device3.DeviceLoader;
import device.DeviceStateManager;
import app.loading.LoadingDialog;
import app.event.AppEvent;
import app.event.EventTracker;
import push.AppSettingsChecker;
import push.AutoHideManager;
import push.OrientationHelper;
import push.StatsAggregator;
import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import app.preview.PlayerManager;
import panorama.PanoramaCallback;
import player.BaseVideoPlayer;
import app.monitor.play.RealPlayPresenter;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import recording.RecordManager;
import app.base2.ExtendFunctionHelper;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.util.AppUtils;
import app.util.PreferenceHelper;

/**
 * Monitor screen for one device: live view in a multi-window layout, a bottom fragment, and record
 * or cloud playback on the same screen. It implements the listener interfaces so its child views,
 * presenters and managers can call back into it.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.ButtonCheckListener, MultiWinLayout.MultiWinListener
        , MessageListener2, GeometryListener, PtzControlListener, ControlListener
        , CompoundButton.OnCheckedChangeListener, ProgressListener
        , LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener
        , PanoramaCallback, View.OnLongClickListener, AbilityManager.AbilityListener
        , DeviceLoader.LoadCallback, StatsAggregator.TotalListener
        , ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener
        , AutoHideManager.VisibilityListener, RecordSearchView
{
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public BasePlaybackPlayer currentPlayer;
    public boolean initDone;
    // 0: normal, 1: opened for playback, 2: opened from an alarm message
    public int playMode;
    public RadioButton firstRadioButton;
    public RealPlayPresenter[] windowPlayers;
    public RadioButton secondRadioButton;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    public String extraText;
    public MultiWinLayout multiWinLayout;
    public RadioButton thirdRadioButton;
    public int[] channelIds;
    public OrientationHelper orientationHelper;
    public RelativeLayout contentLayout;
    public TextView speedTextView;
    public int[] deviceTypes;
    public AppSettingsChecker settingsChecker;
    public XMVrImageView vrImageView;
    public ButtonCheck firstToolButton;
    public int[] channelStates;
    public DeviceStateManager deviceStateManager;
    public BatteryView batteryView;
    public ButtonCheck secondToolButton;
    public RelativeLayout.LayoutParams layoutParams;
    public AbilityManager abilityManager;
    public RelativeLayout windowLayout;
    public DeviceLoader deviceLoader;
    public boolean isToPlayBack;
    public ButtonCheck thirdToolButton;
    public boolean isToAlarmMsg;
    public ButtonCheck fourthToolButton;
    public PlayerManager playerManager;
    public CheckBox extendCheckBox;
    public ButtonCheck alarmMsgToPlaybackBtn;
    public HandleConfigData<Object> configData;
    public ButtonCheck alarmMsgToPlaybackFullBtn;
    public PhotoViewAttacher photoViewAttacher;
    public String recordFileName;
    public boolean[] channelEnabledFlags;
    public String classifyId;
    public String routing;
    public boolean isNewIntent;
    public ButtonCheck switchButton;
    public TextView tipTextView;
    public ViewGroup extendContainer;
    // key: device id + channel, value: whether the main stream is played
    public Map<String, Boolean> mainStreamMap;
    public boolean[] pageFlags;
    public int selectedChnId;
    public RelativeLayout controlLayout;
    public RecordManager recordManager;
    public TextView infoTextView;
    public int[] reviewHandles;
    public boolean isMultiChannelEncode;
    public NumberPickDialog numberPickDialog;
    public TipView tipView;
    public boolean isSwitching;
    public BubbleSeekBar bubbleSeekBar;
    public AVEncMultiChannelEncode encodeConfig;
    public PanoramaController panoramaController;
    public GeneralLocationBean locationBean;
    public MultiChannel multiChannelInfo;
    public boolean isFullScreen = false;
    public float aspectRatio = 16 / 9f;
    public boolean isDeviceReady = false;
    public int selectedIndex = 0;
    public String fromActivity = null;
    public int lastSeekTime = -1;
    public HashMap<String, Boolean> channelSelectedMap = new HashMap<>();
    public Calendar calendar = Calendar.getInstance();
    public boolean isContinuousPlay = false;
    public int currentSpeedLevel = 0;
    public boolean ignoreEndTime = false;
    public boolean bubbleShown = false;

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
                windowPlayers[multiWinLayout.getSelectedId()].setStreamType(0, true);
            } else {
                windowPlayers[multiWinLayout.getSelectedId()].setAutoSwitch(false);
                windowPlayers[multiWinLayout.getSelectedId()].setStreamType(1, true);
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
                FragmentTransaction transaction = supportFragmentManager.m();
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
                    bundle.putInt("chnId", intent.getIntExtra("DATE_TIME_STR", 0));
                    bundle.putString("alarmTime", intent.getStringExtra("alarmTime"));
                    bundle.putString("couldState", intent.getStringExtra("couldState"));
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
                bottomFragment.setDevice(deviceIds[0], channelIds[0]);
                // The fragment is added only once, found by the MonitorBottomFragment tag. If it
                // is already present but hidden, it is shown again.
                if (supportFragmentManager.j0(MonitorBottomFragment.class.getName()) == null) {
                    transaction.c(com.connect.cofeonline.smart.R.id.fragment_container, bottomFragment,
                            MonitorBottomFragment.class.getName()).j();
                } else if (bottomFragment.isHidden()) {
                    transaction.A(bottomFragment).j();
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
                if (player != null && player.getVideoWnd().getViewAt(0) instanceof GLSurfaceView20) {
                    GLSurfaceView20 view = (GLSurfaceView20) player.getVideoWnd().getViewAt(0);
                    PointF curPos = getViewPosition(player);
                    DebugLog.d("lmytest", "onDragView scale:" + view.scale);
                    player.setVideoScale(view.scale, curPos.x, curPos.y);
                }
            }
        }
    }

    @Override
    public void onPtzControl(int command, boolean stop) {
        windowPlayers[multiWinLayout.getSelectedId()].ptzControl(command, stop);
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
            windowPlayers[multiWinLayout.getSelectedId()].onRecordStopped();
        } else {
            windowPlayers[multiWinLayout.getSelectedId()].startRecord();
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

    @Override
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
        SysDevAbilityInfoBean bean = AbilityInfoManager.getInstance().getAbilityInfo(this, getCurrentDevId());
        int supportValue;
        if (bean != null && bean.getConfigSupports() != null) {
            WbsMonitorBottomFragment fragment = bottomFragment;
            int channel = fragment != null && fragment.getPlayPresenter() != null ? bottomFragment.getSelectedChannel() : -1;
            supportValue = AbilityInfoManager.getInstance().getSupportValue(bean.getConfigSupports(), channel);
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
        if (presenter.getExtendHelper() == null) {
            presenter.setExtendHelper(new ExtendFunctionHelper(this, presenter.getDevId()));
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
    public void onPlayRecord(int startTime, int endTime, boolean continuousPlay, int recordIndex, boolean withEndTime) {
        ignoreEndTime = false;
        setLandscape(true);
        hideOverlays();
        DebugLog.d("tag1", "startTime = " + startTime + " endTime = " + endTime);
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            resetWindows();
        }
        isContinuousPlay = continuousPlay;
        BasePlaybackPlayer player = currentPlayer;
        if (player == null) {
            bottomFragment.showPlaybackView(playMode == 2);
        } else if (player instanceof RecordPlayer && (playMode == 2 || playMode == 1)) {
            bottomFragment.showPlaybackView(playMode == 2);
        } else if (player instanceof SytaToPresenter) {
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
        // time. Any other mode casts the player to SytaToPresenter.
        int mode = playMode;
        if (mode == 0) {
            playAtTime(startTime, endTime, withEndTime);
        } else if (mode == 1) {
            currentPlayer.setRecordFileName(recordFileName);
            playAtTime(startTime, endTime, false);
        } else {
            ((SytaToPresenter) currentPlayer).playAlarmRecord(startTime, endTime);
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
    public void onShowExtendView(ViewGroup group, boolean show) {
        extendCheckBox.setChecked(show);
        if (group != null && show) {
            if (windowPlayers[multiWinLayout.getSelectedId()].getExtendHelper() != null) {
                windowPlayers[multiWinLayout.getSelectedId()].getExtendHelper().setOnNumberPickListener(this);
                windowPlayers[multiWinLayout.getSelectedId()].getExtendHelper().setOnExtendStateListener(this);
                windowPlayers[multiWinLayout.getSelectedId()].getExtendHelper().show(group, null,
                        windowPlayers[multiWinLayout.getSelectedId()].getChannel());
                windowPlayers[multiWinLayout.getSelectedId()].getExtendHelper().setEditMode(false);
            } else {
                Log.d(TAG, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u62d3\u5c55\u529f\u80fd");
            }
        }
    }

    @Override
    public void onShowNumberPicker(int min, int max, boolean enable) {
        // The dialog is shown only if not already added, so repeated requests do not stack. Range
        // data is set after show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setData(min, max, enable);
        }
    }

    @Override
    public void onNumberPicked(int first, int second, boolean enable) {
        windowPlayers[multiWinLayout.getSelectedId()].getExtendHelper().setNumber(first, second, enable);
        numberPickDialog.dismiss();
    }

    @Override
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
                return manager.isSupport(devId, channel, "OtherFunction/SupportCorridorMode", false);
            }
        }
        return false;
    }

    public final void initPtzHelper() {
        deviceStateManager = new DeviceStateManager();
        deviceStateManager.setStateCallback(channelStateCallback);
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
    public boolean isCurrentPlaying() {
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
    public void dismissLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }
}
