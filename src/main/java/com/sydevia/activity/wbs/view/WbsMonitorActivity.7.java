package com.sydevia.activity.wbs.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.MultiLensParam;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.utils.DebugLog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import alarm.LightAlarmPresenter;
import common.BytesUtils;
import app.device3.AbilityManager;
import app.device3.ChannelInfoManager;
import app.device3.DeviceLoader;
import errors.ErrorHandler;
import errors.PermissionActivity;
import app.event.AppEvent;
import app.event.EventTracker;
import listener.ControlListener;
import listener.MessageListener;
import listener.PlayInfoListener;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import media.RecordManager;
import panorama.PanoramaCallback;
import app.monitor.play.RealPlayPresenter;
import player.PlayErrorListener;
import app.base2.ProgressListener;
import app.util.PreferenceHelper;
import push.AutoHideManager;
import push.OrientationHelper;
import push.StatsAggregator;
import push.UpgradeManager;
import subscribe.SubscribeTipHelper;
import surface.DeviceManager;
import touch.TouchCallback;
import app.player.RecordSearchView;
import app.player.ViewModeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.MultiWinListener, MessageListener, PtzControlListener, PlayInfoListener, ZoomListener,
        CompoundButton.OnCheckedChangeListener, RecordSearchView, ViewModeListener, ControlListener,
        PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener,
        AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener,
        PlayErrorListener, LightAlarmPresenter.LightAlarmView, SplitRelativeLayout.SimpleGestureListener,
        AutoHideManager.VisibilityListener, ProgressListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public boolean systemInfoHandled;
    public XMScaleSeekBar horizontalZoomBar;
    public XMScaleVerticalSeekBar verticalZoomBar;
    public boolean isPlaybackMode;
    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar focusSeekBar;
    public RealPlayPresenter[] windowPlayers;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    public String playDevId;
    public MultiWinLayout multiWinLayout;
    public OrientationHelper orientationHelper;
    public int[] channelStates;
    public XMVrImageView vrImageView;
    public LinearLayout bottomToolbar;
    public ChannelInfoManager alarmManager;
    public RelativeLayout.LayoutParams fullscreenParams;
    public LinearLayout verticalToolbar;
    public AbilityManager abilityChecker;
    public RelativeLayout playLayout;
    public LinearLayout playbackControlsLayoutScr;
    public ButtonCheck audioButton;
    public LinearLayout leftPanelLayout;
    public ButtonCheck qualityButton;
    public AutoHideManager animHelper;
    public FishEyePlatformBean fishEyeConfig;
    public SwitchFishEyeView fishEyeView;
    public HandleConfigData<Object> configData;
    public ImageView fullImage;
    public XTitleBar titleBar;
    public Button starlightButton;
    public ButtonCheck actionButton;
    public XTitleBar bottomTitleBar;
    public RelativeLayout bottomControlsLayout;
    public IntelliAlertAlarmBean intelliAlertBean;
    public TextView timeText;
    public ButtonCheck fullAudioButton;
    public ButtonCheck fullQualityButton;
    public ButtonCheck gSensorButton;
    public RecordManager deviceInfoHelper;
    public TextView flowText;
    public PtzView ptzView;
    public TipView tipView;
    public boolean bubbleShown;
    public TipView secondTipView;
    public boolean encodeInitPending;
    public AVEncMultiChannelEncode encodeConfig;
    public GeneralLocationBean locationBean;
    public MultiChannel multiChannelInfo;
    public int windowCount = 4;
    public boolean isFullScreen = false;
    public Map<Integer, CameraParamExBean> cameraParamCache = new HashMap<>();
    public int windowWidth = 0;
    public int windowHeight = 0;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public boolean autoPlay = true;
    public int dragDirection = 0;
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
        if (abilityChecker.isSupported(getDevId2(),
                getCurrentChannel(), "OtherFunction/SupportPTZDirectionHorizontalControl")) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            // Up and down reuse the left and right images so a horizontal-only control always
            // shows a horizontal highlight.
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (abilityChecker.isSupported(getDevId2(), getCurrentChannel(),
                "OtherFunction/SupportPTZDirectionVerticalControl")) {
            ptzView.setOnlySupportVertical(true);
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
            if (info.getType() == 1) {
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
            public void onScroll2(float distanceX, float distanceY) {

            }

            @Override
            public void onTouch2(float x, float y, View view, MotionEvent event) {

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
                animHelper.addAnimView(playbackControlsLayoutScr,
                        R.anim.bottom_in, R.anim.bottom_out);
            } else {
                // In playback, dragDirection 0 or 1 animates the vertical toolbar. A value of 2
                // animates the playback controls only when the VR view is GONE, and any other
                // value animates the bottom toolbar.
                if(dragDirection == 0 || dragDirection == 1){
                    animHelper.addAnimView(verticalToolbar,
                            R.anim.bottom_in, R.anim.bottom_out);
                }else if(dragDirection != 2){
                    animHelper.addAnimView(bottomToolbar,
                            R.anim.bottom_in, R.anim.bottom_out);
                } else{
                    if(vrImageView.getVisibility() ==  View.GONE){
                        animHelper.addAnimView(playbackControlsLayoutScr,
                                R.anim.bottom_in, R.anim.bottom_out);
                    }
                }

            }
        } else {
            // In live view, a VR view that is INVISIBLE (neither VISIBLE nor GONE) adds no bottom
            // panel.
            if(vrImageView.getVisibility() == View.VISIBLE){
                animHelper.addAnimView(playbackControlsLayoutScr,
                        R.anim.bottom_in, R.anim.bottom_out);
            }else if(vrImageView.getVisibility() == View.GONE){
                animHelper.addAnimView(bottomToolbar,
                        R.anim.bottom_in, R.anim.bottom_out);
            }

        }
        animHelper.addAnimView(bottomTitleBar,
                R.anim.top_in, R.anim.top_out);
        animHelper.removeAnimView(titleBar);
        findViewById(R.id.ll_function).setVisibility(View.GONE);

        titleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        bottomControlsLayout.setVisibility(View.GONE);
        animHelper.addAnimView(leftPanelLayout,
                R.anim.push_left_in, R.anim.push_left_out);

        fullImage.setVisibility(View.GONE);
        animHelper.start();
        // The full-screen audio and quality buttons copy the windowed values so both show the same
        // state.
        fullAudioButton.setBtnValue(audioButton.getBtnValue());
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
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        resetFullScreenLayout();
        bottomFragment.resetMonitorView();
        bottomFragment.hideFunctionView();
        setViewVisibility2(R.id.ll_split_fun, View.GONE);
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
                if(msg.arg1 != -11301 && msg.arg1 != -11318){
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
                        DebugLog.logMessage("devlog", datas[i].toString());
                    }
                    // Playback starts only when the search found at least one file. The selected
                    // index is -1 when there is no bottom fragment.
                    if (fileCount > 0) {
                        int selectedIndex = bottomFragment != null ? bottomFragment.getSelectedIndex() : -1;
                        startPlayback(playbackChannel, playbackType, false, selectedIndex, false);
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
                    UpgradeManager.getInstance().handleDeviceResult(this, msg, msgContent);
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
                        showLoading(false);
                    }
                    bubbleShown = false;
                }else if(msgContent.str.equals("MultiChannel")){
                    showLoading(false);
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

                        if(cameraParamExBean != null){
                            // LowLuxMode 1 selects the starlight button; any other value shows it
                            // unselected.
                            if(cameraParamExBean.LowLuxMode == 1){
                                starlightButton.setBackgroundResource(R.drawable.starlight_sel);
                            }else {
                                starlightButton.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }

                        if(supportsCorridorMode(deviceIds[0], msgContent.seq)){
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

}
