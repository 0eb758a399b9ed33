package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;

import api.CampaignApi;
import api.ServiceFactory;
import errors.PermissionActivity;
import push.AutoHideManager;
import control.PlayControlHelper;
import convert.BytesUtils;
import device.DeviceController;
import devtype.DeviceTypes;
import helper.MonitorHelper;
import listener.ControlListener;
import listener.DevMessageListener;
import listener.GeometryListener;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import app.loading.LoadingDialog;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import manager.DeviceStateManager;
import app.device3.RemoteKeepAlive;
import panorama.PanoramaCallback;
import sytato.BasePlaybackPlayer;
import player.BaseVideoPlayer;
import app.monitor.play.NamedPlayInfo;
import app.monitor.play.RealPlayPresenter;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class WbsMonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, DevMessageListener,
        GeometryListener, PtzControlListener, ControlListener,
        CompoundButton.OnCheckedChangeListener,
        ProgressListener, LightAlarmView,
        ZoomListener, PlaybackControlListener,
        PlayStateListener, PanoramaCallback, View.OnLongClickListener,
        AbilityManager.AbilityListener, DeviceLoader.LoadCallback,
        PlayControlHelper.Callback,
        ViewModeListener,
        BaseVideoPlayer.PlayErrorListener,
        SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener,
        RecordSearchView {

    public TextView statusText;
    public BasePlaybackPlayer currentPlayer;
    public ButtonCheck captureButton;
    public boolean isPlaybackMode;
    public boolean isTrackingTouch;
    public int seekProgress;
    public RealPlayPresenter[] windowPlayers;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    public String alarmId;
    public MultiWinLayout multiWinLayout;
    public int[] channelIds;
    public int[] channelStates;
    public XMVrImageView vrImageView;
    public int[] channelTypes;
    public DeviceStateManager deviceStateManager;
    public BatteryView batteryView;
    public boolean isConnecting;
    public ButtonCheck audioButton;
    public boolean isRestartRequested;
    public AutoHideManager animHelper;
    public RingProgressView loadingProgress;
    public ButtonCheck scaleButton;
    public boolean restarted;
    public int pendingIndex;
    public RemoteKeepAlive remoteKeepAlive;
    public ButtonCheck btnTalk;
    public ViewGroup contentLayout;
    public RingProgressView loadingRingSecondary;
    public int selectedChnId;
    public RelativeLayout playLayout;
    public MonitorHelper monitorHelper;
    public ButtonCheck intercomButton;
    public ButtonCheck moreButton;
    public WindowManager.LayoutParams windowAttributes;
    public SplitRelativeLayout splitRelativeLayout;
    public int[] lastChannelIds;
    public boolean isSplitMode;
    public int maxSplitChannels;
    public ButtonCheck presetButton;
    public DoorLockFragment doorLockFragment;
    public int splitWinType;
    public boolean splitEnabled;
    public View coverView;
    public ImageView panoramaIcon;
    public PanoramaView panoramaView;
    public DeviceController deviceController;
    public OPMultiChannelSplit multiChannelSplit;
    /**
     * 4 means the normal four-window grid, and 1 means split mode.
     */
    public int windowCount = 4;
    /**
     * 16:9 expressed as a float.
     */
    public float aspectRatio = 1.7777778F;
    public int snapIndex = 0;
    public String pendingDevId = null;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler mHandler = new Handler();
    /**
     * -1 means no drag is in progress.
     */
    public int dragTime = -1;
    /**
     * -1 means no window has been recorded yet, and it is reset whenever split mode is recomputed.
     */
    public int lastWindowIndex = -1;
    public boolean autoPlay = true;
    public List<Integer> splitChannelList = new ArrayList<>();
    public int playIndex = 0;
    public boolean isAbsoluteProgress = false;
    public int searchStartSecond = 0;
    public int searchEndTime = 0;
    public int searchTime = 0;
    public Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getToolbarLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Only message id 2 renames windows, and only for devices that have a cached fisheye
        // frame.
        if (event.getMessageId() != 2) {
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
                oDevInfo.chnName = devName;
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
            H264_DVR_FILE_DATA fileData = bottomFragment.getFileData(currentPlayer);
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
            refreshPlayerState();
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
            selectWindow(multiWinLayout.getSelectedId());
            if (bottomFragment != null) {
                bottomFragment.updateMonitorChannel(2, false);
                bottomFragment.setMonitorEnabled(false);
            }
            // The scale preference is keyed per window id, and an unset key means full-screen
            // display.
            if (!PreferenceHelper.getInstance(this).getBoolean("video_scale" + windowPlayers[multiWinLayout.getSelectedId()].getWindowId(), false)) {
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
            bubbleSeekBar.showBubble(0);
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
            if(remoteKeepAlive != null) {
                remoteKeepAlive.stopKeepAlive();
            }
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // -1 marks that no drag is in progress.
        dragTime = -1;
        this.isTrackingTouch = false;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA fileData = bottomFragment.getFileData(currentPlayer);
            // In percentage mode the stored progress is converted back to a timestamp with the
            // same formula used in onProgressChanged. If no file data is found, nothing is played
            // and auto-hide stays off.
            if (fileData != null && !isAbsoluteProgress) {
                // 按进度百分比换算出播放时间
                playFromDayStart((int) ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime()) * seekProgress / 100L
                        + fileData.getLongStartTime()));
                animHelper.setAutoHideEnabled(true);
                animHelper.restartAutoHide();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
            // In absolute mode the seek bar's progress is already the time value, so it is passed
            // on without conversion.
            if (isAbsoluteProgress) {
                playFromDayStart(seekBar.getProgress());
                animHelper.setAutoHideEnabled(true);
                animHelper.restartAutoHide();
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
        loadingProgress.stop();
        loadingRingSecondary.stop();
        audioButton.setBtnValue(0);
        btnTalk.setBtnValue(0);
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

    @Override
    public void refreshFragment() {
        if (bottomFragment != null) {
            bottomFragment.refreshPage();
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
    public void reportSytaToTask(){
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
            fragmentManager.m().v(R.anim.quick_left_in, R.anim.quick_left_out).u(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).k();
            // Requires doorLockMap to hold an entry for this SN with at least one DoorLockID.
            doorLockFragment.setDoorLockData(SN, doorLockMap.get(SN).DoorLockID.get(0), times);
         } else {
            // The fragment is removed only if it is currently attached under its class-name tag.
            if(!touch && fragmentManager.j0(DoorLockFragment.class.getName()) != null) {
                fragmentManager.m().v(R.anim.quick_left_in, R.anim.quick_left_out).s(doorLockFragment).j();
            }
        }
    }

    @Override
    public void onPanoramaChanged(boolean support, Bitmap bitmap, int bitmapW, int bitmapH) {
        panoramaIcon.setVisibility(support ? View.VISIBLE : View.GONE);
        // Panorama support is stored per device id, and so is whether the panorama is shown.
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), support);
        if (support) {
            if (bitmap != null) {
                String selectPath = MyApplication.recordPath + File.separator + deviceIds[0] + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.setSliceInfo(9, bitmapW, bitmapH);
                panoramaView.setBitmap(bitmap);
                panoramaView.showIndicatorWithDirection(0);
                panoramaView.setIndicatorPath(selectPath);
                panoramaView.hideIndicator();
                panoramaView.setShowTouchFlag(true);
            } else {
                // Support without a bitmap records that the panorama should not be shown.
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    public String getCurrentDevId() {
        // Falls back to getDevId when no device ids were passed in.
        if (deviceIds != null && deviceIds.length > 0) {
            return deviceIds[0];
        }
        return getDevId();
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

    @Override
    public boolean isSplitWindowMode() {
        // windowCount is 1 only while a multi-channel split is active, and 4 otherwise.
        return windowCount == 1;
    }
}
