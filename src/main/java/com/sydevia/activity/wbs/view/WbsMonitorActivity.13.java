package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.WiFiInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;
import camera.control.PanoramaController;
import sytato.BasePlaybackPlayer;
import sytato.PlaybackChannel;
import sytato.RecordPlayer;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import device.DeviceStateManager;
import errors.PermissionActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import app.loading.LoadingDialog;
import org.apache.commons.lang3.StringUtils;
import player.BaseVideoPlayer;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.preview.PlayerManager;
import push.AutoHideManager;
import push.OrientationHelper;
import push.StatsAggregator;
import app.monitor.play.RealPlayPresenter;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import uk.co.senab.photoview.c_2;
import vr.PanoramaCallback;

/**
 * Screen that shows live multi-window video, recorded playback and alarm messages for the current
 * device, and receives callbacks from the windows, players, gestures and device-state sources it
 * implements.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, MessageListener2, GeometryListener, PtzControlListener, ControlListener, CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener, AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener, ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView {
    public BasePlaybackPlayer currentPlayer;
    public int alarmType;
    public ImageView iconView;
    public XMScaleSeekBar horizontalZoomBar;
    public XMScaleVerticalSeekBar verticalZoomBar;
    public boolean isPlaybackMode;
    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar focusSeekBar;
    public RealPlayPresenter[] windowPlayers;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    public String alarmId;
    public MultiWinLayout multiWinLayout;
    public OrientationHelper orientationHelper;
    public TextView statusText2;
    public int[] channelStates;
    public XMVrImageView vrImageView;
    public int[] channelTypes;
    public DeviceStateManager deviceStateManager;
    public BatteryView batteryView;
    public RelativeLayout.LayoutParams fullscreenParams;
    public ButtonCheck alarmMsgDownloadBtn;
    public RelativeLayout rootLayout;
    public ButtonCheck alarmButton;
    public ButtonCheck splitButton;
    public PlayerManager alarmHelper;
    public CheckBox audioCheckBox;
    public ButtonCheck alarmMsgDownloadScrBtn;
    public AutoHideManager animHelper;
    public ButtonCheck alarmMsgOriginPicBtn;
    public ButtonCheck alarmMsgOriginPicScrBtn;
    public ImageView channelIcon;
    public c_2 photoAttacher;
    public XTitleBar bottomTitleBar;
    public ImageView alarmPicView;
    public RelativeLayout topLayout;
    public ImageView firstModeIcon;
    public ButtonCheck firstCheckButton;
    public ImageView centerIcon;
    public ButtonCheck secondCheckButton;
    public ImageView lastModeIcon;
    public TextView timeText;
    public ButtonCheck thirdCheckButton;
    public ViewGroup contentGroup;
    public String pendingText;
    public ButtonCheck audioButton3;
    public BatteryView batteryIndicator;
    public ImageView chargingIcon;
    public RelativeLayout overlayLayout;
    public boolean isFullScreenFlag;
    public RelativeLayout overlayLayout2;
    public int[] channelFlags;
    public ButtonCheck helpButton;
    public ButtonCheck ptzButton;
    public PtzView ptzView;
    public LinearLayout sidePanel;
    public TipView tipView;
    public boolean isResume;
    public String currentTitle;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView panoramaIcon;
    public PanoramaView panoramaView;
    public PanoramaController controlHelper;
    /**
     * Starts at four windows; several paths act only when this is 1, the single-window mode.
     */
    public int windowCount = 4;
    public boolean isFullScreen = false;
    public int playbackStatus = 0;
    /**
     * 16:9 by default; computeScreenSizes may widen it on short screens so that the controls below
     * the video keep at least 40% of the height.
     */
    public float aspectRatio = 1.7777778f;
    public int currentTabIndex = 0;
    public int windowHeight = 0;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public int[] fishEyeIconIds = {2131233215, 2131233215, 2131231764, 2131231764, 2131233469, 2131233741, 2131233743, 2131233745};
    /**
     * A value of -1 means no picture ratio has been recorded; showAlarmState sets it to 1.125 for
     * square-ish alarm pictures.
     */
    public float scaleFactor = -1f;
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
            ShareUtils.getInstance(this).share(builder.toString());
        }
    }

    @Override
    public void onSnapshot(int now, String s, int channel) { //快照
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
                if (StringUtils.isNotEmpty(s) && now >= 0) {
                    showSnapshotNotice(false, currentTitle, "snapshot_notice");
                    this.playbackStatus = 1;
                }
            } else {
                LoadingDialog.getInstance(this).dismiss();
            }
        } else {
            dismissLoading();
            currentTitle = s;
            if (StringUtils.isNotEmpty(s) && now >= 0) {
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
                controlHelper.loadDevice(deviceIds[0]);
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
        alarmType = 2;
        // A portrait or square window is reset to screen width at 16:9, e.g. width 1080 gives
        // height 607.
        if (fullscreenParams.height >= fullscreenParams.width) {
            fullscreenParams.width = this.screenWidth;
            fullscreenParams.height = (int) (fullscreenParams.width / 1.7777778f);
            this.windowHeight = fullscreenParams.height;
        }

        // MAIN_LAYOUT
        alarmButton.setVisibility(View.GONE);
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

        photoAttacher.Z(false);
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
                photoAttacher.Z(true);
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
                        alarmButton.setVisibility(View.VISIBLE);
                    } else if (!isFullScreen) {
                        fullscreenParams.height = (int) (fullscreenParams.width / 1.7777778f);
                        alarmButton.setVisibility(View.GONE);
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
        statusText2.setVisibility(View.GONE);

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
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(windowPlayers[i].getDevId());
        if (deviceInfo != null && windowPlayers != null && i < windowPlayers.length) {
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
                        // The Wi-Fi level is used as an index into signalIconsWifi; out-of-range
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

    @Override
    public void onDeviceOnlineChanged(String devId, boolean isOnline) {
        try {
            // Acts only when the device comes online, and clears isFullScreenFlag so this runs
            // once per time the flag is set.
            if (isOnline) {
                if (isFullScreenFlag) {
                    getBarHelper().hide();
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
        LinearLayout findViewById = (LinearLayout) findViewById(R.id.ll_bubble);
        // An already visible bubble is left alone so its margin and listener are not applied
        // again.
        if (findViewById.getVisibility() == View.VISIBLE) return;

        findViewById.setVisibility(View.VISIBLE);
        // For a 1080 px screen the margin start is 135 px (visible alarm button) or 180 px, minus
        // 35 dp.
        int i4 = alarmButton.getVisibility() == View.VISIBLE ? AppUtils.getScreenWidth(this) / 8 : AppUtils.getScreenWidth(this) / 6;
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
                        int alarmMsgPosition = getBottomFragment(WbsMonitorActivity.this).getAlarmMsgPosition();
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
        return alarmType == 0 || alarmType == 1;
    }

    public final void toggleSideLayout() {
        // The PTZ view is closed first so it and the side panel are never shown together.
        if (this.ptzView.getVisibility() == View.VISIBLE) {
            this.ptzButton.setBtnValue(0);
            this.ptzView.setVisibility(View.GONE);
        }
        if (this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView() != null) {
            this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView().bindListener(this);
            this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView().bindTouchListener(this);
            this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView().attach(this.sidePanel, null, this.windowPlayers[multiWinLayout.getSelectedId()].getChannel());
            this.windowPlayers[multiWinLayout.getSelectedId()].getBulbView().setVisible(true);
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
            this.audioCheckBox.setChecked(false);
            this.helpButton.setBtnValue(0);
        } else {
            this.sidePanel.setVisibility(View.VISIBLE);
            this.helpButton.setBtnValue(1);
            this.animHelper.hideAll();
        }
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
        // Split and audio buttons get value 1 only for video type 0 on channel type 4.
        if (this.windowPlayers[windowIndex].getVideoType() == 0 && this.channelTypes[windowIndex] == 4) {
            this.splitButton.setBtnValue(1);
            this.audioButton3.setBtnValue(1);
        } else {
            this.splitButton.setBtnValue(0);
            this.audioButton3.setBtnValue(0);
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
        // Light and monitor controls always end disabled, whatever the channel.
        bottomFragment.setLightVisible(false);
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
            this.audioCheckBox.setVisibility(View.VISIBLE);
            this.helpButton.setVisibility(View.VISIBLE);
        } else {
            if (bottomFragment != null)
                bottomFragment.setMonitorChannelTalk(windowPlayers[windowIndex].getChannel(), false);
            this.audioCheckBox.setVisibility(View.GONE);
            this.helpButton.setVisibility(View.GONE);
        }
    }

    public final void applyChannelRotation(int rotationIndex, RealPlayPresenter presenter) {
        // Indexes outside signalIconsWifi and a null presenter are ignored.
        if (rotationIndex >= 0 && rotationIndex < this.signalIconsWifi.length && presenter != null) {
            presenter.setWiFiSignal(this.signalIconsWifi[rotationIndex]);
        }
    }

    public final boolean isCorridorMode(String devId, int chn, CameraParamExBean cameraParamExBean) {
        // Corridor mode counts only when supported and CorridorMode is 1 or 3; a null bean gives
        // false.
        return this.supportsCorridorMode(devId, chn) && cameraParamExBean != null && (cameraParamExBean.CorridorMode == 1 || cameraParamExBean.CorridorMode == 3);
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
    public void resetPanorama() {
        this.panoramaView.hideIndicator();
    }
}
