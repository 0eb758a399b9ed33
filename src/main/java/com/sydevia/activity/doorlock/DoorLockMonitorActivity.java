/*
 * Runs the live preview screen for one or more cameras, with the door-bell and door-lock extras.
 * Device ids, types and optional play handles arrive as intent extras, and initPlayers turns them
 * into RealPlayPresenter objects. players, devIds, devTypes and batteryHelpers are parallel arrays
 * indexed by window slot, and multiWinLayout.getSelectedId() picks the slot most controls act on.
 * A battery device is first woken through batteryHelpers[0]; the wake callbacks then call
 * startPreview, and onBufferEnd starts the per-device config and ability queries. Their replies
 * return through OnFunSDKResult, which updates the low-light button, corridor mode, the door-lock
 * fragment, the bulb panels and the Wi-Fi icon. Switching between one and four windows tears down
 * and rebuilds every player and battery helper, and orientation changes swap the portrait and
 * landscape control sets through autoHideManager.
 */
package com.sydevia.activity.doorlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.SDStorage;
import com.xm.device.idr.entity.StorageInfo;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceSupportUtils;
import com.sydevia.utils.DewarpExemptions;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.ShareUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ImageSpinnerAdapter;
import common.BytesUtils;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import errors.PermissionActivity;
import listener.ExtendedMediaListener;
import listener.GeometryListener;
import listener.PlayStatusListener;
import callback.PermissionCallback;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import app.loading.LoadingDialog;
import permission.PermissionResult;
import app.monitor.play.NamedPlayInfo;
import app.monitor.play.RealPlayPresenter;
import player.PlayStateEvent;
import popup.PopupDialog;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.AutoHideManager;
import push.FlowTipManager;
import push.TalkSession;
import push.UpgradeManager;
import media.PlayInfo;
import stream.StreamRequest;
import stream.StreamType;
import app.context.ActivityTracker;
import app.base2.BaseSdkView;
import app.base2.DoubleLightView;
import app.base2.LedOverlayView;
import app.base2.ProgressListener;
import app.base2.LightAlarmView;
import app.base2.MusicLightView;
import app.base2.DoubleLightBoxSettingView;
import app.base2.BulbSettingView;
import wakeup.BatteryCallbacks;
import wakeup.BatteryConfigHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoorLockMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, PlayStateListener, AdapterView.OnItemSelectedListener, PlaybackControlListener,
        PtzControlListener, PlayStatusListener, CompoundButton.OnCheckedChangeListener, LightAlarmView,
        ProgressListener, ExtendedMediaListener, ZoomListener, GeometryListener, View.OnTouchListener {

    /**
     * Number of video windows. The code only ever sets 1 or 4, and initPlayers sizes players and
     * batteryHelpers from it, so it must be changed before initPlayers runs.
     */
    public int wndCount = 1;
    /**
     * One presenter per window slot, rebuilt by initPlayers whenever the window count changes or a
     * new intent arrives. Index it with multiWinLayout.getSelectedId() to reach the window the
     * controls act on.
     */
    public RealPlayPresenter[] players;
    public FrameLayout wndLayout;
    public MultiWinLayout multiWinLayout;
    /**
     * The same LayoutParams object held by wndLayout, changed in place. Portrait sets the height
     * to screenWidth / videoRatio and landscape sets both sides to MATCH_PARENT.
     */
    public RelativeLayout.LayoutParams wndLayoutParams;
    public ButtonCheck btnVoice;
    public ButtonCheck btnStreamType;//单双屏码流
    public Spinner splitSpinner;//分屏控制
    public RingProgressView recordProgress;//单屏录像
    public ButtonCheck btnScreenOrientation;//横竖屏
    public ButtonCheck btnTalk;//单双向对讲
    public ButtonCheck btnVoiceLand;
    public ButtonCheck btnStreamTypeLand;
    public ButtonCheck btnSplitLand;
    public RingProgressView recordProgressLand;//双屏录像
    public ButtonCheck btnScreenOrientationLand;
    public ButtonCheck btnGSensor;
    public ButtonCheck btnCorridorMode;
    public ButtonCheck btnScale;
    public XTitleBar titleBar;//单屏标题
    public XTitleBar titleBarLand;//双屏标题
    public TextView tvNoticeMessage;//截图显示的文字
    public ImageView ivNoticeImage;//截图显示的图片
    public LinearLayout llNoticeMessage;
    /**
     * Holds the last snapshot path from onPlaybackResult or the last recording path from
     * toggleRecord. Sharing from the notice bar reads it together with noticeMediaType.
     */
    public String noticeFilePath;//截图图片路径
    /**
     * Filled from the intent. initPlayers pads it with Arrays.copyOf to wndCount entries and turns
     * null entries into empty strings, so later indexing by window slot stays in range.
     */
    public String[] devIds;
    public int[] devTypes;
    public LinearLayout controlsLayoutLand;//双屏控制
    public LinearLayout controlsRightLand;
    public PopupDialog popupDialog;
    /**
     * Holds the control bars that hide and show together on a window tap. The landscape bars are
     * added in showLandscapeUI and removed in showPortraitUI.
     */
    public AutoHideManager autoHideManager;
    public FishEyePlatformBean fishEyePlatformBean;
    /**
     * Set in onDataLoaded so that the first spinner callback is replaced by the selection stored
     * for the device (getInitialSplitSelection). onItemSelected clears it after that one use.
     */
    public boolean isFirstSelection = false;
    public ImageSpinnerAdapter spinnerAdapter;//分屏适配器
    public SwitchFishEyeView switchFishEyeView;
    public HandleConfigData<Object> handleConfigData;
    public SystemFunctionBean systemFunctionBean;
    public CameraParamExBean cameraParamExBean;
    public Button btnLowLux;
    public ImageView ptzUpArrow;
    public ImageView ptzDownArrow;
    public ImageView ptzRightArrow;
    public ImageView ptzLeftArrow;

    /**
     * Width-to-height ratio of the portrait video area. With the 4:3 default and a 1080-pixel-wide
     * screen the area is 1080 / 1.333 = 810 pixels high. initVideoRatio sets it to 1 for devices
     * marked as fish-eye, which makes the area square.
     */
    public float videoRatio = 4 / 3f;
    /**
     * Play handles passed in by the launching screen. When present, the presenters reuse them
     * instead of opening new streams. The field is set to null after onDataLoaded and onNewIntent
     * have used it, so later rebuilds by switchSplitMode start fresh streams.
     */
    public int[] reviewHandles;
    /**
     * Stays null until the user first switches stream type. After that, initStreamTypes reads each
     * device's choice from here instead of computing a default; true means stream type 0.
     */
    public Map<String, Boolean> mainStreamMap;
    public boolean isLandscape = false;

    /**
     * 0 means nothing to share, 1 means the notice shows a snapshot and 2 means it shows a
     * recording. onStatusChanged uses it to pick the share call and the media permission it asks
     * for.
     */
    public int noticeMediaType = 0;
    public CheckBox lightSwitch;
    public NumberPickDialog numberPickDialog;
    /**
     * Created on first use by showDoorLockFragment and reused afterwards, so adding and removing
     * it never builds a second instance.
     */
    public DoorLockFragment doorLockFragment;
    public ArrowView arrowView;

    public NetworkReceiver networkReceiver;
    public SettingsObserver settingsObserver;
    /**
     * Shared by the settings observer, the network receiver and the notice timer. The receiver
     * clears only its own posts.
     */
    public final Handler mainHandler = new Handler();

    public LinearLayout extendViewContent;
    public BatteryConfigHelper[] batteryHelpers;
    public BatteryView batteryView;

    /**
     * Saved by showLandscapeUI only on the first switch into landscape, so repeated landscape
     * calls keep the portrait size.
     */
    public int originalWidth = 0, originalHeight = 0;
    public String fromActivity = null;
    /**
     * Read from AppConfig in initViews. When false, onMediaResult ignores speed reports and the
     * speed label stays hidden through split changes.
     */
    public boolean showNetworkSpeed = false;
    public TextView tvNetworkSpeed;
    public TextView tvSdStatus;

    /**
     * Caches the SystemFunction reply per device id. canSelectWnd can then run the door-lock check
     * at once instead of asking the device again.
     */
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    /**
     * Caches the Consumer.IsDoorLockAdded reply per device id for checkDoorLock. onRestart clears
     * it, so the lock state is asked again after the screen comes back.
     */
    public Map<String, DoorLockAdded> doorLockAddedMap = new HashMap<>();
    /**
     * Holds only the 60-second talk reminder posted by the talk callback. Closing talk, a talk
     * failure, onStop, onNewIntent and onDestroy clear it, so a stale reminder cannot fire after
     * talk ends.
     */
    public Handler talkHandler = new Handler();
    public ImageView ivCharging;
    public TipView tipView;
    public TipView tipViewLand;
    /**
     * Gate for onItemSelected. It starts true so the first selection is handled, and onTouch sets
     * it again on each finger-down on the spinner. Programmatic setSelection calls made while it
     * is false are therefore ignored.
     */
    public boolean splitTouched = true;

    /**
     * Last ConnectivityManager network type seen by NetworkReceiver; -1 until the first broadcast.
     * onBufferEnd treats 0 (ConnectivityManager.TYPE_MOBILE) as mobile data and shows the data-use
     * tip only then.
     */
    public int networkType = -1;
    public HashMap<String, String> extraInfoMap = new HashMap<>();


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed limits this to real taps. Calls such as lightSwitch.setChecked(false) in
        // showLandscapeUI and switchSplitMode do not open or close the panel.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.light_switch:
                    //打开或者关闭拓展功能界面
                    if (isChecked) {
                        extendViewContent.setVisibility(View.VISIBLE);
                        // The panel may still hold the view of a window shown earlier; removing it
                        // first leaves only the selected window's bulb view attached.
                        if (extendViewContent.getChildCount() > 0) {
                            extendViewContent.removeAllViews();
                        }
                        if (players[multiWinLayout.getSelectedId()].getBulbView() != null) {
                            //将配置加入到Layout中，同时设置回调为自己
                            players[multiWinLayout.getSelectedId()].getBulbView().setListener(this);
                            players[multiWinLayout.getSelectedId()].getBulbView().setCallback(this);
                            players[multiWinLayout.getSelectedId()].getBulbView().attachTo(extendViewContent, null);
                            Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
                            extendViewContent.setAnimation(localAnimation);
                        } else {
                            // Switching on with no bulb view leaves the empty panel visible and
                            // writes only this log line.
                            DebugLog.logDebugMessage("dev--------       ", "当前设备没有拓展功能");
                        }
                    } else {
                        extendViewContent.setVisibility(View.GONE);
                        Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
                        extendViewContent.setAnimation(localAnimation);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a one-shot fade from full to half opacity over one second. The view is shown when the
     * fade starts and hidden when it ends. REVERSE has no effect here because the repeat count
     * stays at its default of zero.
     */
    public Animation createArrowAnimation(View paramView) {
        AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
        localAlphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        localAlphaAnimation.setDuration(1000L);
        localAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                paramView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            @Override
            public void onAnimationStart(Animation paramAnonymousAnimation) {
                paramView.setVisibility(View.VISIBLE);
            }
        });
        return localAlphaAnimation;
    }

    @Override
    public void onMoveDirection(final int arrow) {
        // Arrows are shown only in single-window mode and only when the device and channel held in
        // DataCenter support PTZ. That is the current device, which may differ from
        // players[selected] if DataCenter was not updated.
        if (wndCount == 1 && DeviceSupportUtils.supportsPtz(DataCenter.getInstance().getCurrentDevId(),
                DataCenter.getInstance().getCurrentChannel())) {
            // Direction codes: 0 down, 1 right, 2 up, 3 left. Any other value shows nothing.
            switch (arrow) {
                case 0: {
                    ptzDownArrow.setVisibility(View.VISIBLE);
                    ptzDownArrow.startAnimation(createArrowAnimation(ptzDownArrow));
                    break;
                }
                case 1: {
                    ptzRightArrow.setVisibility(View.VISIBLE);
                    ptzRightArrow.startAnimation(createArrowAnimation(ptzRightArrow));
                    break;
                }
                case 2: {
                    ptzUpArrow.setVisibility(View.VISIBLE);
                    ptzUpArrow.startAnimation(createArrowAnimation(ptzUpArrow));
                    break;
                }
                case 3: {
                    ptzLeftArrow.setVisibility(View.VISIBLE);
                    ptzLeftArrow.startAnimation(createArrowAnimation(ptzLeftArrow));
                    break;
                }
            }
        }
    }

    @Override
    public void onArrowDirection(ArrowView.ArrowDirection direction) {
        // The arrow overlay follows swipes only in single-window mode and only when the arrow view
        // exists in the layout.
        if (wndCount == 1) {
            if (arrowView != null) {
                arrowView.setDirection(direction);
            }
        }
    }

    @Override
    public void onNumberPicked(int time, int modeIndex, boolean isTimeMode) {
        // Passes the picked values to the selected window's bulb view. The picker is opened only
        // from a bulb view, so the selected window is expected to have one when this runs.
        players[multiWinLayout.getSelectedId()].getBulbView().handleResult(time, modeIndex, isTimeMode);
        numberPickDialog.dismiss();
    }

    @Override
    public void showNumberPicker(int time, int modeIndex, boolean isTimeMode) {
        // A DialogFragment that is already added cannot be shown again, and the listener may ask
        // twice. The initial selection is applied after show so that it reaches the dialog being
        // shown.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setInitialSelection(time, modeIndex, isTimeMode);
        }
    }

    @Override
    public void onWndTouchDown(View view, MotionEvent event) {

    }

    @Override
    public boolean onWndScale(int index, float scale, float x) {
        return true;
    }

    @Override
    public boolean onWndTouchUp(int index, View view) {


        // A tap on the video toggles every auto-hidden bar together and flips the fish-eye menu as
        // well. Returning false leaves further handling to the window layout.
        if (autoHideManager.isAnyVisible()) {
            autoHideManager.hideAll();
        } else {
            autoHideManager.showAll();
        }
        switchFishEyeView.toggleMenu();

        return false;
    }

    @Override
    public void onWndDisabledTouch(int id) {

    }

    @Override
    public boolean canSelectWnd(int index, boolean selected) {
        // Called both when a window is selected and when one is deselected. Deselection is always
        // allowed; selection is refused (false) for a slot without a device id.
        if (selected) {
            System.out.println("dev---------------id:   " + index);
            players[index].selectPlay();
            updateStreamTypeIcon(players[index].getDevId(), 0);
            // Video type 1 shows the stream button as value 0, and any other type shows value 1.
            // Both orientations' buttons are set so they agree.
            if (players[index].getVideoType() == 1) {
                btnStreamType.setBtnValue(0);
                btnStreamTypeLand.setBtnValue(0);
            } else {
                btnStreamType.setBtnValue(1);
                btnStreamTypeLand.setBtnValue(1);
            }
            // The progress rings are reset when the window is not recording; a running recording
            // goes on.
            if (!players[index].isRecording()) {
                recordProgress.stopCountdown();
                recordProgressLand.stopCountdown();
                players[index].setRecording(false);
            }
            // Audio is muted for every window on each selection change, and the voice buttons show
            // off, so sound never comes from a window the user did not choose.
            for (RealPlayPresenter presenter : players) {
                presenter.muteSound();
            }
            btnVoice.setBtnValue(0);
            btnVoiceLand.setBtnValue(0);
            // isDevIdEmpty also shows a toast and resets the spinner, so the empty case produces
            // user feedback as well as returning false.
            if (!isDevIdEmpty(index)) {
                DataCenter.getInstance().setCurrentDeviceSn(devIds[index]);
                DataCenter.getInstance().setCurrentDevType(devTypes[index]);
                // The door-lock check runs only while the window's play state is 0. It uses the
                // cached SystemFunction when there is one; otherwise the request's reply reaches
                // OnFunSDKResult, which calls checkDoorLock there.
                if (players[index].getPlayState() == 0) {
                    SystemFunctionBean bean = systemFunctionMap.get(devIds[index]);
                    if (bean != null) {
                        checkDoorLock(devIds[index], devTypes[index], bean);
                    } else {
                        requestSystemFunction(devIds[index]);
                    }
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onWndSwitched(int index, boolean single) {
        // Going to four windows disables auto-hide so the controls stay on screen, and re-applies
        // stream types to every window except the one that triggered the switch. Going back to one
        // window resumes auto-hide and pauses the other presenters without releasing them.
        if (!single) {
            wndCount = 4;
            autoHideManager.setAutoHideEnabled(false);
            autoHideManager.showAll();
            initStreamTypes(index);
        } else {
            autoHideManager.setAutoHideEnabled(true);
            autoHideManager.showAll();
            stopOtherPlayers(index);
        }
    }

    @Override
    public boolean onWndTouchMove(View view, MotionEvent event, boolean isMulti) {
        // Despite its name, this re-lays the windows for single or multi mode and returns false so
        // the gesture continues in the layout.
        if (!isMulti) {
            wndCount = 1;
            btnSplitLand.setBtnValue(0);
            BaseSdkView bulbView = players[multiWinLayout.getSelectedId()].getBulbView();
            if (bulbView != null) {
                // Only BulbSettingView and LedOverlayView show the switch again. Other bulb views
                // leave its visibility as it is.
                if (bulbView instanceof BulbSettingView) {
                    lightSwitch.setVisibility(View.VISIBLE);
                } else if (bulbView instanceof LedOverlayView) {
                    showLightSwitch();
                }
            } else {
                hideLightSwitch();
            }
            if (isLandscape) {
                players[multiWinLayout.getSelectedId()].setVideoSize(screenHeight, screenWidth);
            } else if (getScaleSelection() == 0) {
                players[multiWinLayout.getSelectedId()].setVideoSize(screenWidth, screenWidth);
            } else {
                players[multiWinLayout.getSelectedId()].setVideoSize(screenWidth,
                        (int) (screenWidth / players[multiWinLayout.getSelectedId()].getZoomFactor()));
            }
            updateFishEyeSwitch(players[multiWinLayout.getSelectedId()].getChannel());
            // Keeps DataCenter's current device in step with the window now shown alone, because
            // settings and PTZ code read it from there.
            DataCenter.getInstance().setCurrentDeviceSn(devIds[multiWinLayout.getSelectedId()]);
        } else {
            // In four-window mode the light panel is closed and hidden because it belongs to one
            // window. Each of the four windows gets half the screen on each side, with a scaled
            // height of width / (zoom × 2).
            wndCount = 4;
            btnSplitLand.setBtnValue(1);
            lightSwitch.setVisibility(View.GONE);
            lightSwitch.setChecked(false);
            extendViewContent.setVisibility(View.GONE);
            titleBarLand.setSecondRightIvVisible(View.GONE);
            if (isLandscape) {
                for (int i = 0; i < 4; i++) {
                    players[i].setVideoSize(screenHeight / 2, screenWidth / 2);
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    if (getScaleSelection() == 0) {
                        players[i].setVideoSize(screenWidth / 2, screenWidth / 2);
                    } else {
                        players[i].setVideoSize(screenWidth / 2,
                                (int) (screenWidth / (players[i].getZoomFactor() * 2.0F)));
                    }
                }
            }
            switchFishEyeView.hideFishSwitch();
            switchFishEyeView.refreshSelection();
        }
        return false;
    }

    /**
     * Watches the system auto-rotate setting. When rotation is turned on the screen follows the
     * sensor again; when it is turned off the screen is forced to portrait and the portrait UI is
     * rebuilt at once, without waiting for onConfigurationChanged.
     */
    public class SettingsObserver extends ContentObserver {
        public ContentResolver resolver;

        public SettingsObserver(Handler handler) {
            super(handler);
            resolver = getContentResolver();
        }

        /**
         * 注册监听
         */
        public void register() {
            // Registered from startPreview and removed in onDestroy. The flag is false, so only
            // this exact setting URI triggers onChange, not child URIs.
            resolver.registerContentObserver(Settings.System.getUriFor(
                    Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        /**
         * 解除监听
         */
        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The work is posted to the shared main handler so the UI changes run on the main
            // thread after the current message.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (readAutoRotateSetting() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isLandscape = false;
                        showPortraitUI();
                    }
                }
            });
        }
    }

    /**
     * Returns 1 when auto-rotate is on. It returns 0 when rotation is off or when the setting
     * cannot be read, so a missing setting behaves like rotation off.
     */
    public final int readAutoRotateSetting() {
        int readAutoSet = 0;
        try {
            readAutoSet = Settings.System.getInt(getApplicationContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return readAutoSet;
    }

    private void wakeUpDevice(final int retryType) {
        // Wakes the first device only, and only when checkWakeUp reports that a wake is needed.
        // The result then arrives in wakeUpCallBack. It is passed to the login dialog as its retry
        // action.
        if (batteryHelpers[0].checkWakeUp(wakeUpCallBack)) {
            batteryHelpers[0].wakeUp(this);
        }
    }

    public final void showLoginErrorDialog(int type, Message message) {
        String error_tips = "";
        // Type 1 selects the user-name error text and type 2 the password error text. Any other
        // type gives the dialog an empty tip. The device shown in the dialog is always looked up
        // from the first device id.
        switch (type) {
            case 1:
                error_tips = FunSDK.TS("TR_Tip_Device_UserName_Error");
                break;
            case 2:
                error_tips = FunSDK.TS("TR_Tip_Device_Password_Error");
                break;
        }
        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(devIds[0]),
                message.what, error_tips, type, true, this::wakeUpDevice, true);
    }

    /**
     * Handles the first wake from onDataLoaded. On success the battery listener is attached and
     * the wake finished before preview starts, and the low-light query is sent after preview.
     */
    public CallBack wakeUpCallBack = new CallBack() {
        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(Object message) {
            batteryHelpers[0].setBatteryListener(batteryListener);
            batteryHelpers[0].finishWake();
            startPreview();
            requestLowLuxConfig();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            batteryHelpers[0].finishWake();
            // Error -11302 gives the user-name dialog; an invalid password or -11318 gives the
            // password dialog. Any other error closes the screen with a toast for door bells and
            // does nothing for other devices.
            if (msg.arg1 == -11302) {
                showLoginErrorDialog(1, msg);
            } else if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                showLoginErrorDialog(2, msg);
            } else {
                if (DeviceTypes.isDoorBell(devTypes[0])) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        @Override
        public void onFail(int what) {

        }
    };
    public CallBack<List<StorageInfo>> storageCallBack = new CallBack<List<StorageInfo>>() {
        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(List<StorageInfo> message) {
            // The storage text shows a usage percentage only when the device ability
            // StorageSpaceUsePercent equals 1; otherwise it shows sizes.
            boolean percent_show = FunSDK.GetDevAbility(getScreenDevId(), "PreviewFunction/StorageSpaceUsePercent") == 1;
            tvSdStatus.setText(SDStorage.getSize(message, percent_show));
            tvSdStatus.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Message msg, MsgContent ex) {

        }

        @Override
        public void onFail(int what) {

        }
    };
    /**
     * Receives battery and storage reports for the first device and drives the SD label, the
     * battery gauge, the charging icon and a one-time low-battery toast.
     */
    public BatteryCallbacks.BatteryListener batteryListener = new BatteryCallbacks.BatteryListener() {

        // Belongs to this single listener object, so the low-battery toast appears at most once
        // for the lifetime of the activity.
        public boolean lowBatteryWarned = false;

        @Override
        public void onBatteryChanged(int sdcardStatus, int workStatus, int mv, int percent, int powerLineCnt) {
            // SD status -1 or 0 shows "no card". Status 1 asks for storage details, which arrive
            // in storageCallBack. Status 2 shows a loading text and -2 hides the label. Any other
            // value leaves the label as it is.
            switch (sdcardStatus) {
                case -1:
                case 0:
                    tvSdStatus.setVisibility(View.VISIBLE);
                    tvSdStatus.setText(FunSDK.TS("No_SDcard"));
                    break;
                case 1:
                    batteryHelpers[0].requestStorage(storageCallBack);
                    break;
                case 2:
                    tvSdStatus.setText(FunSDK.TS("loading"));
                    break;
                case -2:
                    tvSdStatus.setVisibility(View.GONE);
                    break;
            }
            // Work status 3 returns after the SD label is updated but before the battery gauge and
            // charging icon are touched.
            if (workStatus == 3) {
                return;
            }

            if (batteryView.getVisibility() != View.VISIBLE) {
                batteryView.setVisibility(View.VISIBLE);
            }
            boolean isCharging = workStatus == 1;
            batteryView.setCharging(isCharging);
            batteryView.setPercent(percent);

            // The warning needs a real percentage from 0 to 20 while not charging, and a device
            // for which DeviceTypes wants the alert. For example 15 percent on battery warns,
            // while 15 percent charging or a reported -1 does not.
            if (!isCharging && percent <= 20 && percent >= 0 && !lowBatteryWarned
                    && DeviceTypes.needsLowBatteryAlert(DoorLockMonitorActivity.this, getScreenDevId())) {
                lowBatteryWarned = true;
                Toast.makeText(DoorLockMonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
            }

            ivCharging.setVisibility(isCharging ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * Used when the screen comes back (onRestart) and after a network change. Unlike
     * wakeUpCallBack, it adds the battery listener instead of setting it, continues only when the
     * result is true, and does not send the low-light query.
     */
    public CallBack restartWakeUpCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(Boolean message) {
            if (message) {
                batteryHelpers[0].addBatteryListener(batteryListener);
                batteryHelpers[0].finishWake();
                startPreview();
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            batteryHelpers[0].finishWake();
            if (msg.arg1 == -11302) {
                showLoginErrorDialog(1, msg);
            } else if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                showLoginErrorDialog(2, msg);
            } else {
                if (DeviceTypes.isDoorBell(devTypes[0])) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        @Override
        public void onFail(int what) {
            // Fail code 3 means the code gives up on this device: it shows the cannot-wake toast,
            // opens the main screen and closes this one.
            if (what == 3) {
                Toast.makeText(DoorLockMonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }
    };

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so the theme and window feature
        // come first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(com.connect.cofeonline.smart.R.style.SampleTheme);
        setContentView(R.layout.activity_doorlock_monitor);
        // These flags keep the screen on and let the preview appear over the lock screen and
        // switch the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Screen size is read once here in portrait, and the window sizing code later swaps the
        // two values for landscape.
        screenHeight = AppUtils.getScreenHeight(this);
        screenWidth = AppUtils.getScreenWidth(this);
        isFirstSelection = true;
        // The extras must be read before initVideoRatio and initViews, which index devIds[0] and
        // devTypes[0].
        devIds = this.getIntent().getStringArrayExtra("devIds");
        devTypes = this.getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = this.getIntent().getIntArrayExtra("reviewHandles");

        handleConfigData = new HandleConfigData<>();

        // The order matters: initViews finds the views that initListeners and initPlayers use, and
        // addSwitchFishEyeView needs players to exist.
        initVideoRatio();
        initViews();
        initListeners();
        initPlayers();
        addSwitchFishEyeView();

        EventBus.getDefault().register(this);

        //网络状态监测
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        // On Android 13 and later the receiver is registered as not exported, so only system
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, intentFilter);
        }
        // The settings observer is created here but registered only in startPreview, once the
        // device is awake.
        settingsObserver = new SettingsObserver(mainHandler);

        // Saved so that onResume and onStop change the screen brightness on the same attribute
        // object.
        windowAttributes = getWindow().getAttributes();
        // Without a play handle, or when the first handle is 0, the device is woken first and
        // preview starts from wakeUpCallBack. With a handle, the device is marked awake and the
        // existing stream is used at once.
        if (reviewHandles == null || reviewHandles[0] == 0) {
            if (batteryHelpers[0].checkWakeUp(wakeUpCallBack)) {
                batteryHelpers[0].wakeUp(this);
            }
        } else {
            batteryHelpers[0].markAwake();
            batteryHelpers[0].setBatteryListener(batteryListener);
            startPreview();
            requestLowLuxConfig();
        }
        // The handles have been used by initPlayers; clearing them makes every later rebuild open
        // new streams.
        reviewHandles = null;
        btnTalk.setVisibility(View.VISIBLE);
        btnVoiceLand.setVisibility(View.VISIBLE);
        btnVoice.setVisibility(View.VISIBLE);
    }

    public final void initVideoRatio() {
        // The preference key is the device id followed by channel 0, so only channel 0 of the
        // first device decides the ratio.
        if (devIds != null && devIds.length > 0 &&
                PreferenceHelper.getInstance(this).getBoolean("is_fish" + devIds[0] + "0", false)) {
            videoRatio = 1f;
        }
    }

    public final void initViews() {
        titleBar = findViewById(com.connect.cofeonline.smart.R.id.monitor_title);
        titleBarLand = findViewById(com.connect.cofeonline.smart.R.id.monitor_title_scr);
        batteryView = findViewById(R.id.batteryView);
        batteryView.setShowPercent(false);
        ivCharging = findViewById(R.id.iv_charging);

        autoHideManager = new AutoHideManager();//隐藏所有按钮
        multiWinLayout = findViewById(com.connect.cofeonline.smart.R.id.mywndviews);
        // The layout starts with one window, matching the default wndCount of 1.
        multiWinLayout.setViewCount(1);
        btnVoice = findViewById(com.connect.cofeonline.smart.R.id.monitor_voice);
        btnVoice.setOnButtonClick(this);
        btnStreamType = findViewById(com.connect.cofeonline.smart.R.id.monitor_type);//单双屏切换码流
        btnStreamType.setOnButtonClick(this);
        btnSplitLand = findViewById(com.connect.cofeonline.smart.R.id.monitor_split_scr);//全屏情况下分屏
        btnSplitLand.setOnButtonClick(this);

        splitSpinner = findViewById(com.connect.cofeonline.smart.R.id.monitor_split);//单屏情况下分屏按钮

        int[] array;
        // Door bells get a spinner without the split-screen entry, and the landscape split button
        // and the view with id hide are hidden. Other devices get the third, split entry.
        if (DeviceTypes.isDoorBell(devTypes[0])) {
            array = new int[]{2131233749, 2131233751};
            btnSplitLand.setVisibility(View.GONE);
            findViewById(R.id.hide).setVisibility(View.GONE);
        } else {
            array = new int[]{2131233749, 2131233751, 2131233753};
        }

        // Spinner positions used by onItemSelected: 0 is full ratio, 1 is scaled ratio, 2 is split
        // screen.
        spinnerAdapter = new ImageSpinnerAdapter(this, array);
        splitSpinner.setAdapter(spinnerAdapter);
        splitSpinner.setOnItemSelectedListener(this);
        splitSpinner.setOnTouchListener(this);
        recordProgress = findViewById(com.connect.cofeonline.smart.R.id.monitor_montage);
        recordProgress.setOnClickListener(this);

        btnScreenOrientation = findViewById(com.connect.cofeonline.smart.R.id.monitor_scr);//控制切换
        btnScreenOrientation.setOnButtonClick(this);
        btnVoiceLand = findViewById(com.connect.cofeonline.smart.R.id.monitor_voice_scr);
        btnVoiceLand.setOnButtonClick(this);
        btnStreamTypeLand = findViewById(com.connect.cofeonline.smart.R.id.monitor_type_scr);
        btnStreamTypeLand.setOnButtonClick(this);
        btnScale = findViewById(com.connect.cofeonline.smart.R.id.monitor_scale);
        btnScale.setOnButtonClick(this);
        recordProgressLand = findViewById(com.connect.cofeonline.smart.R.id.monitor_montage_scr);
        if (AppConfig.useWordRecordIcon(this)) {
            recordProgress.setImageResource(R.drawable.record_selector_word);
            recordProgressLand.setImageResource(R.drawable.record_selector_word);
        }
        recordProgressLand.setOnClickListener(this);
        recordProgress.setShowCountText(false);
        recordProgressLand.setShowCountText(false);

        btnScreenOrientationLand = findViewById(com.connect.cofeonline.smart.R.id.monitor_scr_scr);
        btnScreenOrientationLand.setOnButtonClick(this);

        btnTalk = findViewById(com.connect.cofeonline.smart.R.id.monitor_talk_scr);
        // The talk button uses a raw touch listener instead of a click so that press and release
        // can be told apart for push-to-talk.
        btnTalk.setOnTouchListener(talkTouchListener);

        btnGSensor = findViewById(com.connect.cofeonline.smart.R.id.monitor_gsensor_scr);
        btnGSensor.setOnButtonClick(this);
        btnCorridorMode = findViewById(com.connect.cofeonline.smart.R.id.corridor_mode);
        btnCorridorMode.setOnButtonClick(this);

        ButtonCheck snapshotBtn = findViewById(com.connect.cofeonline.smart.R.id.monitor_snapshot_scr);
        snapshotBtn.setOnButtonClick(this);

        tvNoticeMessage = findViewById(com.connect.cofeonline.smart.R.id.tv_show_notice_message);
        tvNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        llNoticeMessage = findViewById(com.connect.cofeonline.smart.R.id.ll_show_notice_message);
        llNoticeMessage.setOnClickListener(this);
        ivNoticeImage = findViewById(com.connect.cofeonline.smart.R.id.iv_show_notice_message);

        wndLayout = findViewById(com.connect.cofeonline.smart.R.id.layout_wnd);
        wndLayout.setOnClickListener(this);
        wndLayoutParams = (RelativeLayout.LayoutParams) wndLayout.getLayoutParams();
        // Sets the portrait video height from the ratio, e.g. 1080 / (4/3) = 810, before the first
        // layout pass.
        wndLayoutParams.height = (int) (screenWidth / videoRatio);
        controlsLayoutLand = findViewById(com.connect.cofeonline.smart.R.id.monitor_controls_layout_scr);
        controlsRightLand = findViewById(com.connect.cofeonline.smart.R.id.monitor_controls_right_scr);

        btnLowLux = findViewById(com.connect.cofeonline.smart.R.id.low_lux);
        btnLowLux.setOnClickListener(this);

        popupDialog = new PopupDialog(this);
        popupDialog.setListener(this);

        ptzUpArrow = findViewById(com.connect.cofeonline.smart.R.id.ptz_up_arrow);
        ptzDownArrow = findViewById(com.connect.cofeonline.smart.R.id.ptz_down_arrow);
        ptzRightArrow = findViewById(com.connect.cofeonline.smart.R.id.ptz_right_arrow);
        ptzLeftArrow = findViewById(com.connect.cofeonline.smart.R.id.ptz_left_arrow);

        showNetworkSpeed = AppConfig.isShowNetworkSpeed(this);
        tvNetworkSpeed = findViewById(R.id.show_network_speed);

        tvSdStatus = findViewById(com.connect.cofeonline.smart.R.id.txtSD);

        if (showNetworkSpeed) {
            tvNetworkSpeed.setVisibility(View.VISIBLE);
        } else {
            tvNetworkSpeed.setVisibility(View.GONE);
        }
        extendViewContent = findViewById(R.id.extend_view_content);
        lightSwitch = findViewById(R.id.light_switch);
        lightSwitch.setOnCheckedChangeListener(this);
        numberPickDialog = new NumberPickDialog();
        numberPickDialog.setListener(this);

        arrowView = findViewById(R.id.arrow_view);
        tipView = findViewById(R.id.tip_view);
        tipViewLand = findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipViewLand.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setOnClickListener(this);
        tipViewLand.setOnClickListener(this);

        // Runs after each layout pass. It places the tip arrow at the top edge and horizontal
        // centre of the stream button, e.g. left 400 and width 100 put it at x 450.
        btnStreamType.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                btnStreamType.getLocationInWindow(location);
                int width = btnStreamType.getWidth();
                tipView.setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
            }
        });

        btnStreamTypeLand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The landscape button is hidden in portrait, where its position would be
                // meaningless, so the tip is placed only while the button is visible.
                if (btnStreamTypeLand.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    btnStreamTypeLand.getLocationInWindow(location);
                    int width = btnStreamTypeLand.getWidth();
                    tipViewLand.setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                }
            }
        });

        updateStreamTypeIcon(devIds[0], 0);//默认主码流是高清就显示高清标志
        // full_screen_display_mode defaults to 1. Only a stored 0 shows the scale button in state
        // 0.
        if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1) == 0) {
            btnScale.setBtnValue(0);
        } else {
            btnScale.setBtnValue(1);
        }
    }

    public void updateStreamTypeIcon(String devId, int channel) {
        // A null or empty id leaves the icons unchanged.
        if (devId == null || devId.length() == 0) return;
        int[] arrId = {2131233215, 2131233215,
                2131231857, 2131231857,
                2131231857, 2131231857,
                2131231857, 2131231857};
        // The ability mask is read for the first device id, channel 0.
        int cap = FunSDK.GetDSSAbility(devIds[0], 0);
        int prev = 0;
        int ret = 0;
        // Scans bits 7 down to 0. The first set bit found goes into prev and the second set bit
        // into ret, so ret is the second-highest supported stream. For mask 0b00010100 the scan
        // sets prev to 4 and ret to 2. With fewer than two bits set, ret stays 0.
        for (int i = 7; i >= 0; i--) {
            if ((prev == 0) && ((1 << i) & cap) != 0) {
                prev = i;
            } else if ((0x1 << i & cap) != 0) {
                ret = i;
                break;
            }
        }
        // ret 0 or 1 picks the first table image and 2 to 7 the second. The selected background is
        // the same image in both orientations.
        btnStreamTypeLand.setNormalBg(arrId[ret]);
        btnStreamTypeLand.setSelectedBg(2131231857);
        btnStreamType.setNormalBg(arrId[ret]);
        btnStreamType.setSelectedBg(2131231857);
        btnStreamType.invalidate();
    }

    @Override
    public void onPlaybackResult(int status, String fileName, int devIndex) {
        // Called when a snapshot finishes; it closes the loading dialog opened by the snapshot
        // button.
        LoadingDialog.getInstance(this).dismiss();
        noticeFilePath = fileName;
        // A notice appears only for a non-empty file name with a non-negative status. Failed
        // snapshots just close the dialog, and the share type becomes 1 (image) only on success.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(fileName) && status >= 0) {
            showNotice(false, noticeFilePath, "snapshot_notice");
            noticeMediaType = 1;
        }
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {

                // When this screen was opened from the AP search screen, going back opens the main
                // screen with login type 1 instead of only closing. A null fromActivity never
                // matches.
                if ((org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity))) {
                    DataCenter.getInstance().setLoginType(1);
                    startActivity(new Intent(DoorLockMonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The settings screens read the current device from DataCenter, so it is set to
                // the selected window before they open.
                DataCenter.getInstance().setCurrentDeviceSn(devIds[multiWinLayout.getSelectedId()]);
                // Door bells open the peephole or IDR settings with the first battery helper's
                // state; other devices open the general settings screen.
                if (DeviceTypes.isDoorBell(devTypes[multiWinLayout.getSelectedId()])) {
                    if (DeviceTypes.isPeephole(devTypes[multiWinLayout.getSelectedId()])) {
                        PeepholeMainSetActivity.launch(DoorLockMonitorActivity.this, batteryHelpers[0].getState(), false);
                    } else {
                        IDRMainSetActivity.start(DoorLockMonitorActivity.this, batteryHelpers[0].getState(), false);
                    }
                } else {
                    startActivity(new Intent(DoorLockMonitorActivity.this, DevSettingActivity.class));
                }
            }
        });
        titleBarLand.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The landscape back arrow only returns to portrait; it never closes the screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        titleBarLand.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                DataCenter.getInstance().setCurrentDeviceSn(devIds[multiWinLayout.getSelectedId()]);
                // Unlike the portrait title bar, the landscape one opens IDR settings for every
                // door bell, peepholes included.
                if (DeviceTypes.isDoorBell(devTypes[multiWinLayout.getSelectedId()])) {
                    IDRMainSetActivity.start(DoorLockMonitorActivity.this, batteryHelpers[0].getState(), false);
                } else {
                    startActivity(new Intent(DoorLockMonitorActivity.this, DevSettingActivity.class));
                }
            }
        });
        recordProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdated() {
                // On each ring update the elapsed recording count is copied to the selected
                // presenter, so the presenter and the ring agree on the length.
                players[multiWinLayout.getSelectedId()].setRecordingTime(recordProgress.getCutTimes());
            }
        });
    }

    public final void initPlayers() {
        // Both arrays are rebuilt at the new window count. The old presenters and helpers must
        // already have been stopped and released by the caller.
        players = new RealPlayPresenter[wndCount];
        batteryHelpers = new BatteryConfigHelper[wndCount];
        String[] string = new String[wndCount];
        // With fewer devices than windows, the arrays are padded: the extra ids are null, then
        // blank, and the extra types are 0.
        if (devIds.length < wndCount) {
            devIds = Arrays.copyOf(devIds, wndCount);
            devTypes = Arrays.copyOf(devTypes, wndCount);
        }

        for (int i = 0; i < wndCount; i++) {
            if (i >= devIds.length) break;
            // Windows without a device get an empty id and type 0 (isDevIdEmpty refuses selecting them).
            if (devIds[i] == null) {
                devIds[i] = "";
            }
            // Passing a play handle lets the presenter take over a stream that is already open
            // instead of starting a new one.
            if (reviewHandles != null) {
                players[i] = new RealPlayPresenter(this, 1, devIds[i], devTypes[i], i, reviewHandles[i]);
            } else {
                players[i] = new RealPlayPresenter(this, 1, devIds[i], devTypes[i], i);
            }
            // Every presenter reports to this activity, so a callback has to check which presenter
            // sent it, as onBufferEnd does with play handles.
            players[i].setPlayStatusReporter(this);
            players[i].setBufferListener(this);
            players[i].setPtzListener(this);
            players[i].setPlayListener(this);
            players[i].setFrameCallback(this);
            players[i].setRecordResultListener(this);
            players[i].setFishParamListener(this);
            players[i].startTalk(new TalkSession.TalkCallback() {
                @Override
                public void onTalkResult(boolean isOpen, int code) {
                    // Talk result 17 means the talk link opened. For door bells a reminder is
                    // scheduled: if talk is still flagged after 60000 ms (one minute), a power-use
                    // toast is shown. An earlier reminder is removed first, so only one can be
                    // pending.
                    if (code == 17) {
                        if (DeviceTypes.isDoorBell(devTypes[0])) {

                            talkHandler.removeCallbacksAndMessages(null);
                            talkHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (players[multiWinLayout.getSelectedId()].isTalkPaused()) {
                                        Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60000);
                        }
                        DebugLog.logDebugMessage("dev--------       ", "对讲创建连接成功");
                        Toast ts = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                        ts.setMargin(0, 0.15f);
                        ts.setGravity(Gravity.BOTTOM, 0, 0);
                        ts.show();
                    } else if (code == 18) {
                        DebugLog.logDebugMessage("dev--------       ", "对讲创建连接失败");
                        Toast ts = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                        ts.setMargin(0, 0.15f);
                        ts.setGravity(Gravity.BOTTOM, 0, 0);
                        ts.show();
                        players[multiWinLayout.getSelectedId()].pauseTalkInput();
                        btnTalk.setBtnValue(0);
                        players[multiWinLayout.getSelectedId()].setTalkPaused(false);
                        if (DeviceTypes.isDoorBell(devTypes[0])) {
                            talkHandler.removeCallbacksAndMessages(null);
                            btnVoice.setBtnValue(0);
                            btnVoiceLand.setBtnValue(0);
                            btnTalk.setBtnValue(0);
                            players[multiWinLayout.getSelectedId()].setTalkPaused(false);
                            players[multiWinLayout.getSelectedId()].setMuteFlag(false);
                        }
                    }
                }

                @Override
                public void onTalkEvent(boolean success, int state, int code) {
                    // A talk event with state 1 and code 17 sets the mute flag on the selected
                    // presenter.
                    if (state == 1 && code == 17) {
                        players[multiWinLayout.getSelectedId()].setMuteFlag(true);
                    }
                }

                @Override
                public void onTalkStop(boolean manually, int reason) {
                }
            });//对讲相关设置

            // Each window gets its own battery helper, registered at once and unregistered in
            // onStop.
            batteryHelpers[i] = new BatteryConfigHelper(this, devTypes[i], devIds[i]);
            batteryHelpers[i].register();
            string[i] = devIds[i];

            // The talk button label is set only in single-window mode. Two-way talk is offered for
            // door bells or when the device reports SupportTwoWayVoiceTalk.
            if (wndCount == 1) {
                String id = players[0].getDevId();
                if (DeviceTypes.isTalkEnabled(this, id, DeviceTypes.isDoorBell(devTypes[0]) || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                    btnTalk.setBottomText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    btnTalk.setBottomText(FunSDK.TS("monitor_intercom"));
                }
            }
        }
        // Publishes the current window ids to DeviceTypes, which the retry event handler and
        // onRestart also update.
        DeviceTypes.setDevIds(string);
        multiWinLayout.bindWnds(players);
        multiWinLayout.setOnMultiWndListener(this);
    }

    public final boolean checkSdCardReady() {

        // Only door bells check storage. State 1 allows the action; -2 and 2 show a please-wait
        // toast; any other state shows "no card". Other devices always return true.
        if (DeviceTypes.isDoorBell(devTypes[0])) {
            switch (batteryHelpers[0].getStorageState()) {
                case 1:
                    return true;
                case -2:
                case 2:
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
                    return false;
                default:
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                    return false;
            }
        }
        return true;
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        switch (buttonCheck.getId()) {
            case R.id.monitor_snapshot_scr:
            case R.id.monitor_snapshot: {//打开截图
                // The snapshot result arrives asynchronously in onPlaybackResult, which closes
                // this loading dialog.
                LoadingDialog.getInstance(this).show();
                players[multiWinLayout.getSelectedId()].getGallery(MyApplication.getCacheSubDir(players[multiWinLayout.getSelectedId()].getDevId()));
                break;
            }
            case R.id.monitor_scr:
            case R.id.monitor_scr_scr: {//横竖屏切换
                // Only the requested orientation changes here; onConfigurationChanged then swaps
                // the portrait and landscape controls.
                setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:


                // For talk-capable devices the voice button changes talk volume, and pauses talk
                // input or clears the talk mute state when the talk flag is clear. For other
                // devices it toggles plain audio, and is refused with a toast while talk is
                // flagged.
                if (DeviceTypes.isTalkEnabled(this, getScreenDevId(), DeviceTypes.isDoorBell(devTypes[multiWinLayout.getSelectedId()]) || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                    if (players[multiWinLayout.getSelectedId()].isMuted()) {
                        players[multiWinLayout.getSelectedId()].setTalkVolume(false);
                        if (!players[multiWinLayout.getSelectedId()].isTalkPaused()) {
                            players[multiWinLayout.getSelectedId()].pauseTalkInput();
                        }
                    } else {
                        if (!players[multiWinLayout.getSelectedId()].isTalkPaused()) {
                            players[multiWinLayout.getSelectedId()].setTalkMuteState(false);
                        }
                        players[multiWinLayout.getSelectedId()].setTalkVolume(true);
                    }
                } else {
                    if (players[multiWinLayout.getSelectedId()].isTalkPaused()) {
                        Toast ts = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                        ts.setMargin(0, 0.15f);
                        ts.setGravity(Gravity.CENTER, 0, 0);
                        ts.show();
                        return false;
                    }

                    if (players[multiWinLayout.getSelectedId()].isMuted()) {
                        players[multiWinLayout.getSelectedId()].muteSound();
                        players[multiWinLayout.getSelectedId()].releaseTalkSession();
                    } else {
                        players[multiWinLayout.getSelectedId()].unmuteSound();
                    }
                }

                return true;
            case R.id.monitor_type:
            case R.id.monitor_type_scr: {//码流切换
                switchStreamType();
                return true;
            }
            case R.id.monitor_split_scr: {//恢复单屏
                switchSplitMode();
                autoHideManager.hideAll();
                return true;
            }
            case R.id.monitor_gsensor_scr: {//陀螺仪
                // Toggles the motion-sensor view of the selected window by registering or
                // releasing its sensor.
                if (players[multiWinLayout.getSelectedId()].hasSensor()) {
                    players[multiWinLayout.getSelectedId()].releaseSensor();
                } else {
                    players[multiWinLayout.getSelectedId()].registerSensor();
                }
                return true;
            }
            case R.id.monitor_view:
                // The album popup opens only when DataCenter grants local storage access for the
                // device; otherwise a toast explains why.
                if (!DataCenter.getInstance().hasLocalStoragePermission(players[multiWinLayout.getSelectedId()].getDevId())) {
                    Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    popupDialog.show();
                }
                break;
            case R.id.monitor_scale: {//画面缩放按钮
                // Checked stores mode 0 and unchecked stores 1. The button value mirrors the
                // stored mode before the video is resized with it.
                PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", isChecked ? 0 : 1);
                if (!isChecked) {
                    btnScale.setBtnValue(1);
                } else {
                    btnScale.setBtnValue(0);
                }
                updateVideoSize();
                break;
            }
            case R.id.corridor_mode: {
                if (cameraParamExBean != null) {
                    // Cycles the corridor mode through 0, 1, 2, 3 and back, e.g. 3 becomes (3 + 1)
                    // % 4 = 0. The setting is sent with sequence 1, and OnFunSDKResult restarts
                    // the stream when a set reply arrives with that sequence.
                    cameraParamExBean.CorridorMode = ((cameraParamExBean.CorridorMode) + 1) % 4;
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx",
                            HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParamExBean),
                            DataCenter.getInstance().getCurrentChannel(), 8000, 1);
                }
                break;
            }
            default:
                return false;
        }
        return false;
    }


    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Without microphone permission the talk button is reset and the touch is not
            // consumed.
            if (!checkPermissionsSimple(FunSDK.TS("No_Permission_RECORD_AUDIO"), new String[]{Manifest.permission.RECORD_AUDIO})) {
                btnTalk.setBtnValue(0);
                return false;
            }
            try {
                // On press, auto-hide is paused so the controls stay visible while talking.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    autoHideManager.setAutoHideEnabled(false);
                    autoHideManager.showAll();
                    // For two-way devices each press toggles talk: with the flag clear it opens
                    // talk and turns the voice buttons on; with the flag set it closes or pauses
                    // talk, cancels the reminder and clears the flag. Releasing the finger does
                    // not close two-way talk.
                    if (DeviceTypes.isTalkEnabled(DoorLockMonitorActivity.this, getScreenDevId(), DeviceTypes.isDoorBell(devTypes[multiWinLayout.getSelectedId()]) || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                        if (!players[multiWinLayout.getSelectedId()].isTalkPaused()) {
                            DebugLog.logDebugMessage("dev--------       ", "双向对讲开启");
                            btnVoice.setBtnValue(1);
                            btnVoiceLand.setBtnValue(1);
                            players[multiWinLayout.getSelectedId()].setTalkMuteState(true);
                            btnTalk.setBtnValue(1);
                            players[multiWinLayout.getSelectedId()].setTalkPaused(true);
                        } else {
                            if (players[multiWinLayout.getSelectedId()].isMuted()) {
                                players[multiWinLayout.getSelectedId()].closeTalk(false);
                            } else {
                                players[multiWinLayout.getSelectedId()].pauseTalkInput();
                            }
                            talkHandler.removeCallbacksAndMessages(null);
                            DebugLog.logDebugMessage("dev--------       ", "双向对讲关闭");
                            btnTalk.setBtnValue(0);
                            players[multiWinLayout.getSelectedId()].setTalkPaused(false);
                        }
                    } else {
                        // One-way devices use push-to-talk: the press turns the talk button on and
                        // the voice buttons off, and the release undoes it.
                        players[multiWinLayout.getSelectedId()].disableTalkInput();
                        DebugLog.logDebugMessage("dev--------       ", "单向对讲开启");
                        btnVoice.setBtnValue(0);
                        btnVoiceLand.setBtnValue(0);
                        btnTalk.setBtnValue(1);
                    }
                    // The orientation is pinned to the current one while the button is held, so a
                    // rotation cannot rebuild the UI in the middle of a press.
                    if (!isLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release, only one-way devices end talk: the session is released, sound
                    // comes back and auto-hide resumes.
                    if (!DeviceTypes.isTalkEnabled(DoorLockMonitorActivity.this, getScreenDevId(), DeviceTypes.isDoorBell(devTypes[multiWinLayout.getSelectedId()]) || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                        DebugLog.logDebugMessage("dev--------       ", "单向对讲关闭");
                        autoHideManager.setAutoHideEnabled(true);
                        autoHideManager.showAll();
                        players[multiWinLayout.getSelectedId()].releaseTalkSession();
                        players[multiWinLayout.getSelectedId()].setTalkPaused(false);
                        players[multiWinLayout.getSelectedId()].unmuteSound();
                        btnVoice.setBtnValue(1);
                        btnVoiceLand.setBtnValue(1);
                        btnTalk.setBtnValue(0);
                    }
                    // Sensor rotation comes back after release only if auto-rotate is on;
                    // otherwise the pinned orientation stays.
                    if (readAutoRotateSetting() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true consumes every touch on the talk button, so its own touch handling
            // does not run.
            return true;
        }
    };


    public final void switchStreamType() {
        // The current stream is stopped without a full release before the other type is requested:
        // type 1 becomes 0 and anything else becomes 1.
        if (players[multiWinLayout.getSelectedId()].getVideoType() == 1) {
            players[multiWinLayout.getSelectedId()].stopWithRelease(false);
            players[multiWinLayout.getSelectedId()].switchStreamType(0);
        } else {
            players[multiWinLayout.getSelectedId()].stopWithRelease(false);
            players[multiWinLayout.getSelectedId()].switchStreamType(1);
        }
        // Records every window's stream choice by device id, true for type 0. Because the map is
        // no longer null, initStreamTypes uses these choices when windows are rebuilt. Windows
        // sharing an id keep the value of the last one in the array.
        if (mainStreamMap == null) mainStreamMap = new HashMap<>();
        for (final RealPlayPresenter item : players) {
            mainStreamMap.put(item.getDevId(), item.getVideoType() == 0);
        }
    }

    public final void setFullRatio() {
        // Ratio changes apply only in portrait; landscape sizing is done in updateVideoSize.
        if (isLandscape) return;
        if (wndCount == 1) {
            players[multiWinLayout.getSelectedId()].setRatio(1);
        } else {
            // Multi-window mode walks four presenters, matching wndCount 4.
            for (int i = 0; i < 4; i++) {
                players[i].setRatio(1);
            }
        }
    }

    public final void setScaleRatio() {
        if (isLandscape) return;
        if (wndCount == 1) {
            players[multiWinLayout.getSelectedId()].setRatio(players[multiWinLayout.getSelectedId()].getZoomFactor());
        } else {
            for (int i = 0; i < 4; i++) {
                // In multi-window mode each window gets a rotated, scaled layout inside the whole
                // layout's size instead of a plain ratio.
                players[i].setVideoRotate(players[i].getZoomFactor(), 4, multiWinLayout.getWidth(), multiWinLayout.getHeight());
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger-down goes on to the spinner check; every other action returns false at once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                return false;
            default:
                return false;
        }
        // A press on the split spinner marks it as user-touched so onItemSelected will act. While
        // talk is flagged the touch is consumed with a toast, so the spinner does not open.
        if (v.getId() == R.id.monitor_split) {
            splitTouched = true;
            if (players[multiWinLayout.getSelectedId()].isTalkPaused()) {
                Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }

    public final void showPortraitUI() {
        isLandscape = false;
        titleBar.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        switchFishEyeView.setLayoutParams(params);

        // Landscape bars leave the auto-hide group before portrait controls are used, so a later
        // tap cannot make them appear in portrait.
        autoHideManager.hideAll();
        autoHideManager.removeView(controlsLayoutLand);
        autoHideManager.removeView(controlsRightLand);
        autoHideManager.removeView(titleBarLand);

        tipViewLand.setVisibility(View.GONE);

        tipView.setVisibility(View.GONE);
        // The portrait buttons take their state from the landscape ones, which may have changed
        // while in landscape.
        btnStreamType.setBtnValue(btnStreamTypeLand.getBtnValue());
        btnVoice.setBtnValue(btnVoiceLand.getBtnValue());

        // The light switch comes back only in single-window mode, and only when the selected
        // device has the stored LED or white-light flag set to 1.
        if (wndCount == 1 && (PreferenceHelper.getInstance(getApplication()).getInt(devIds[multiWinLayout.getSelectedId()] + "_LedAbility", 0) == 1 || PreferenceHelper.getInstance(getApplication()).getInt(devIds[multiWinLayout.getSelectedId()] + "_WhiteLight", 0) == 1)) {
            lightSwitch.setVisibility(View.VISIBLE);
        }

        wndLayoutParams.height = (int) (screenWidth / videoRatio);
        wndLayoutParams.width = screenWidth;

        // Clears the full-screen and no-limits window flags that landscape mode uses, so the
        // status bar shows again.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        updateVideoSize();
        // With the motion-sensor preference on, sensors are released in portrait, undoing the
        // registration done in showLandscapeUI.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (RealPlayPresenter anL : players) {
                anL.releaseSensor();
            }
        }
    }

    /***
     * 显示横屏的相关UI
     */
    public final void showLandscapeUI() {
        if (!isLandscape) {
            //存储原来的大小
            originalHeight = multiWinLayout.getHeight();
            originalWidth = multiWinLayout.getWidth();
        }
        // The light panel is closed and hidden in landscape, and the switch is unchecked by code,
        // so onCheckedChanged ignores it.
        isLandscape = true;
        extendViewContent.setVisibility(View.GONE);
        lightSwitch.setChecked(false);
        lightSwitch.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        switchFishEyeView.setLayoutParams(params);

        //子啊滑动时隐藏的控件按原状态显示
        autoHideManager.addViewWithAnimations(controlsLayoutLand, R.anim.bottom_in, R.anim.bottom_out);
        autoHideManager.addViewWithAnimations(controlsRightLand, R.anim.right_in, R.anim.right_out);
        autoHideManager.addViewWithAnimations(titleBarLand, R.anim.top_in, R.anim.top_out);

        tipViewLand.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        autoHideManager.showAll();
        // The landscape buttons take their state from the portrait ones; showPortraitUI copies it
        // back.
        btnVoiceLand.setBtnValue(btnVoice.getBtnValue());
        btnStreamTypeLand.setBtnValue(btnStreamType.getBtnValue());
        wndLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The motion-sensor button shows the stored preference, and the sensors are registered
        // only when it is 1.
        btnGSensor.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));
        updateVideoSize();
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (RealPlayPresenter anL : players) {
                anL.registerSensor();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any other orientation value leaves the current UI unchanged. The superclass is called
        // after the swap.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeUI();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitUI();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called from onNewIntent after devIds and devTypes hold the new intent's values. Every helper
     * and player is shut down, then the screen is rebuilt with one window.
     */
    public final void resetToSingleWnd() {
        batteryView.setVisibility(View.GONE);
        wndLayout.removeView(switchFishEyeView);
        for (int i = 0; i < batteryHelpers.length; i++) {
            final BatteryConfigHelper helper = batteryHelpers[i];
            // The helper for the new first device is suspended instead of released, and all others
            // are released. Every slot is cleared before initPlayers builds new helpers.
            if (devIds[0].equals(helper.getDevId())) {
                helper.suspend();
            } else {
                helper.release();
            }
            batteryHelpers[i] = null;
        }
        // Players must stop before initPlayers replaces the array, or their streams would lose
        // their presenters while still open.
        stopAllPlayers();
        //判断是否显示网速
        if (showNetworkSpeed) {
            tvNetworkSpeed.setVisibility(View.VISIBLE);
        }
        wndCount = 1;
        autoHideManager.setAutoHideEnabled(true);
        autoHideManager.showAll();
        multiWinLayout.setViewCount(wndCount);
        initPlayers();
        for (final RealPlayPresenter item : players) {
            // Because wndCount is 1 here, double-tap is turned on for every GL surface.
            if (item.getVideoWnd().getSurfaceView(0) instanceof VRSoftGLView) {
                if (wndCount == 4) {
                    ((VRSoftGLView) item.getVideoWnd().getSurfaceView(0)).setDoubleTap(false);//关掉陀螺仪双击
                } else {
                    ((VRSoftGLView) item.getVideoWnd().getSurfaceView(0)).setDoubleTap(true);//开启陀螺仪双击
                }
            }
        }
        addSwitchFishEyeView();
        btnStreamType.setBtnValue(1);
        btnStreamTypeLand.setBtnValue(1);
        // The spinner is reset only in portrait. In landscape the landscape UI is applied again
        // for the new players.
        if (!isLandscape) splitSpinner.setSelection(getScaleSelection());
        if (isLandscape) showLandscapeUI();

        int[] img;
        // The spinner images follow the new first device: door bells lose the split entry, as in
        // initViews.
        if (DeviceTypes.isDoorBell(devTypes[0])) {
            img = new int[]{2131233749, 2131233751};
            btnSplitLand.setVisibility(View.GONE);
            findViewById(R.id.hide).setVisibility(View.GONE);
        } else {
            img = new int[]{2131233749, 2131233751, 2131233753};
        }

        if (spinnerAdapter == null) {
            spinnerAdapter = new ImageSpinnerAdapter(this, img);
            splitSpinner.setAdapter(spinnerAdapter);
        } else {
            spinnerAdapter.setImages(img);
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Any negative result first closes the progress bar. Config-get failures (5128) go to
        // ErrorHandler unless they are password errors, which end silently. Set failures (5129)
        // show a save-failed toast. No success handling runs after an error.
        if (msg.arg1 < 0) {
            getBarHelper().dismiss();
            if (msg.what == 5128) {
                if (msg.arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && msg.arg1 != -11318) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                    DebugLog.logErrorMessage("预览报错", "msg.what:" + msg.what + "  msg.arg1:" + msg.arg1 + "  ex.str:" + ex.str);
                    return 0;
                }
            }
            if (msg.what == 5129) {//设置失败
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
            return 0;
        }
        switch (msg.what) {
            case 5128: {//设备json数据
                // Every successful config-get reply is offered to UpgradeManager first; the reply
                // is then dispatched by its config name in ex.str.
                UpgradeManager.getInstance().handleSystemInfo(handleConfigData, ex);
                if ("Camera.ParamEx".equals(ex.str)) {
                    // The reply JSON is parsed into the shared handleConfigData. The cached bean
                    // is the one later changed and sent back by the low-light and corridor
                    // buttons.
                    if (ex.pData != null && handleConfigData.getDataObj(BytesUtils.bytesToString(ex.pData), CameraParamExBean.class)) {
                        cameraParamExBean = (CameraParamExBean) handleConfigData.getObj();
                        if (cameraParamExBean != null) {
                            if (cameraParamExBean.LowLuxMode == 1) {
                                btnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                btnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }
                    }
                } else if ("SystemInfo".equals(ex.str)) {//当前设备相关信息
                    // SystemInfo requests carry a play handle as their sequence (see onBufferEnd),
                    // so ex.seq tells which window's device the info belongs to.
                    if (ex.pData != null && handleConfigData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                        SystemInfoBean systemInfoBean = (SystemInfoBean) handleConfigData.getObj();
                        for (RealPlayPresenter item : players) {
                            if (ex.seq == item.getPlayHandleValue()) {
                                DataCenter.getInstance().getSystemInfoMap().put(item.getDevId(), systemInfoBean);
                            }
                        }
                        // When the device's hardware, build time and serial match an exemption,
                        // the window showing that serial restarts with a general video stream
                        // request.
                        DewarpExemptions.getInstance().exemptIfMatched(systemInfoBean.getHardWare(), systemInfoBean.getBuildTime(), systemInfoBean.getSerialNo());
                        if (DewarpExemptions.getInstance().isExempted(systemInfoBean.getSerialNo())) {
                            for (int i = 0; i < wndCount; i++) {
                                if (systemInfoBean.getSerialNo().equals(players[i].getDevId())) {

                                    StreamRequest s = new StreamRequest(StreamType.GENERAL_VIDEO);
                                    players[i].tryStartWith(s);
                                    break;
                                }
                            }
                        }
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    if (ex.pData != null && handleConfigData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                        SystemFunctionBean bean = (SystemFunctionBean) handleConfigData.getObj();
                        // The reply is stored under the window selected when it arrives, and the
                        // door-lock and corridor checks run only when that window has a device id.
                        systemFunctionMap.put(devIds[multiWinLayout.getSelectedId()], bean);

                        if (!isCurrentDevIdEmpty()) {
                            checkDoorLock(devIds[multiWinLayout.getSelectedId()], devTypes[multiWinLayout.getSelectedId()], bean);
                            updateCorridorMode(bean);
                        }
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(ex.str)) {
                    // Closes the progress bar opened by checkDoorLock, then stores the lock state
                    // and shows or removes the door-lock fragment to match.
                    getBarHelper().dismiss();
                    if (ex.pData != null && handleConfigData.getDataObj(BytesUtils.bytesToString(ex.pData), DoorLockAdded.class)) {
                        DoorLockAdded bean = (DoorLockAdded) handleConfigData.getObj();
                        doorLockAddedMap.put(devIds[multiWinLayout.getSelectedId()], bean);
                        showDoorLockFragment(devIds[multiWinLayout.getSelectedId()], devTypes[multiWinLayout.getSelectedId()], bean.ADD);
                    }
                }
                break;
            }
            case 5129:
                getBarHelper().dismiss();
                if (StringUtils.contrast(ex.str, "Camera.ParamEx")) {
                    // Only successful set replies with sequence 1 restart the stream; the
                    // corridor-mode button sends sequence 1. The stream type stays the same.
                    if (msg.arg1 >= 0 && ex.seq == 1) {
                        int index = players[multiWinLayout.getSelectedId()].getVideoType();//切换码流
                        players[multiWinLayout.getSelectedId()].stopWithRelease(false);
                        players[multiWinLayout.getSelectedId()].switchStreamType(index);
                    }
                }
                break;
            case 5131:
                // Command replies (5131) are dispatched by name. FishEyePlatform replies are
                // matched to windows by the play handle sent as the sequence.
                if ("FishEyePlatform".equals(ex.str)) {//鱼眼设备配置
                    if (ex.pData != null) {
                        HandleConfigData<FishEyePlatformBean> handle = new HandleConfigData<>();
                        if (!handle.getDataObj(BytesUtils.bytesToString(ex.pData), FishEyePlatformBean.class))
                            break;
                        fishEyePlatformBean = handle.getObj();
                        if (fishEyePlatformBean != null) {
                            for (RealPlayPresenter item : players) {
                                if (ex.seq == item.getPlayHandleValue()) {
                                    // LED ability 1 is stored for the device and the LED panel is
                                    // attached to that window.
                                    if (fishEyePlatformBean.LedAbility == 1) {
                                        PreferenceHelper.getInstance(getApplication()).putInt(item.getDevId() + "_LedAbility", 1);
                                        //显示光灯泡
                                        showLedBulb(item);

                                    } else {
                                        // -1 means "checked, no LED". onBufferEnd sends
                                        // the FishEyePlatform query only while this value is still
                                        // 0, so the device is asked once.
                                        PreferenceHelper.getInstance(getApplication()).putInt(item.getDevId() + "_LedAbility", -1);
                                    }
                                }
                            }
                        }
                    }
                } else if ("NetWork.PMS".equals(ex.str)) {
                    if (ex.pData != null) {
                        // The reply is parsed as SystemFunction. Low-light support is stored per
                        // device as 1 or 0, and a supported device then has its camera parameters
                        // fetched for the low-light button.
                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                            systemFunctionBean = (SystemFunctionBean) handleConfigData.getObj();
                            if (systemFunctionBean.OtherFunction.SupportLowLuxMode) {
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
                    HandleConfigData<WifiRouteInfo> handle = new HandleConfigData<>();
                    if (!handle.getDataObj(BytesUtils.bytesToString(ex.pData), WifiRouteInfo.class)) break;
                    WifiRouteInfo info = handle.getObj();
                    // No icon is set when the device reports that WLAN is off.
                    if (!info.isWlanStatus()) break;
                    int drawableRes;
                    // Signal thresholds: 80 and above is strong, 60 general, 40 weak, 5 weaker,
                    // and anything lower none. For example 65 selects the general icon.
                    if (info.getSignalLevel() >= 80) {
                        drawableRes = R.drawable.device_wifi_strong_big;
                    } else if (info.getSignalLevel() >= 60) {
                        drawableRes = R.drawable.device_wifi_general_big;
                    } else if (info.getSignalLevel() >= 40) {
                        drawableRes = R.drawable.device_wifi_weak_big;
                    } else if (info.getSignalLevel() >= 5) {
                        drawableRes = R.drawable.device_wifi_weak_more_big;
                    } else {
                        drawableRes = R.drawable.device_wifi_none_big;
                    }

                    for (RealPlayPresenter item : players) {
                        if (ex.seq == item.getPlayHandleValue()) {
                            item.setWiFiSignal(drawableRes);
                        }
                    }
                }
                break;
            case 5125: {
                // Upgrade replies are handled only once for the lifetime of this activity.
                if (!upgradeChecked) {
                    upgradeChecked = true;
                    UpgradeManager.getInstance().handleUpgradeMessage(this, msg, ex);
                }
                break;
            }
        }
        return 0;
    }

    public final void checkDoorLock(String devId, int devType, SystemFunctionBean bean) {
        // Without a bean, or without door-lock support, the fragment is removed. With support and
        // a cached answer, the cache decides. Otherwise the progress bar is shown and the device
        // is asked; the reply reaches OnFunSDKResult.
        if (bean != null) {
            SystemFunctionBean.OtherFunction function = bean.OtherFunction;
            if (function != null && function.SupportDoorLock) {
                if (doorLockAddedMap.get(devId) != null) {
                    if (doorLockAddedMap.get(devId).ADD) {
                        showDoorLockFragment(devId, devType, true);
                        return;
                    }
                    showDoorLockFragment(devId, devType, false);
                    return;
                }
                getBarHelper().show();
                FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
                return;
            }
        }
        showDoorLockFragment(devId, devType, false);
    }

    public final void updateCorridorMode(SystemFunctionBean bean) {
        // The corridor button shows only when the device supports the mode. The camera parameters
        // are fetched once, when no bean is cached yet, so the button has a value to cycle.
        if (bean != null && bean.OtherFunction.SupportCorridorMode) {
            btnCorridorMode.setVisibility(View.VISIBLE);
            if (cameraParamExBean == null) {
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx",
                        1024, 0, 8000, 0);
            }
        } else {
            btnCorridorMode.setVisibility(View.GONE);
        }
    }

    public boolean upgradeChecked;

    public final void showDoorLockFragment(String devId, int devType, boolean isAdd) {
        FragmentManager fm = getSupportFragmentManager();
        // One fragment instance is kept and reused for every device.
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(true);
        }
        // Adding needs a doorLockAddedMap entry for the device with at least one lock id, because
        // the first id is passed to the fragment. commitAllowingStateLoss lets the change go
        // through even after the activity state has been saved.
        if (isAdd) {
            fm.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
            doorLockFragment.setDeviceInfo(devId, doorLockAddedMap.get(devId).DoorLockID.get(0), devType);
        } else {
            // The fragment is removed only if it is attached under its tag; otherwise nothing
            // happens.
            if (!isAdd && fm.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
                fm.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).remove(doorLockFragment).commitAllowingStateLoss();
            }
        }
    }

    public final void startPreview() {
        // -1 matches no window index, so stream types are applied to every window.
        initStreamTypes(-1);
        settingsObserver.register();

        for (RealPlayPresenter player : players) {
            // Windows without a bulb view get one from the flags stored for the device: box camera
            // first, then double light, then music light, then the basic bulb. Devices without
            // white light but with LED ability 1 get the LED panel.
            if (player.getBulbView() == null) {
                if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevId() + "_WhiteLight", 0) == 1) {

                    if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        //支持双光枪机
                        player.setBulbView(new DoubleLightBoxSettingView(this, player.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevId() + "_support_double_light", 0) == 1) {
                        player.setBulbView(new DoubleLightView(this, player.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevId() + "support_music_light", 0) == 1) {
                        player.setBulbView(new MusicLightView(this, player.getDevId()));
                    } else {
                        player.setBulbView(new BulbSettingView(this, player.getDevId()));
                    }
                    //显示拓展功能
                    if (wndCount == 1) {
                        lightSwitch.setVisibility(View.VISIBLE);
                    }
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevId() + "_LedAbility", 0) == 1) {
                    showLedBulb(player);
                }
            }
        }

        autoHideManager.showAll();
        btnVoice.setBtnValue(0);
        btnVoiceLand.setBtnValue(0);
        // With auto-rotate off the screen is held in portrait; otherwise it follows the sensor.
        if (readAutoRotateSetting() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        players[multiWinLayout.getSelectedId()].setMuteFlag(false);
    }

    public final void requestLowLuxConfig() {
        // Without any stored low-light flag (the default -1), the SystemFunction command is sent
        // first; otherwise the camera parameters are fetched directly.
        if (PreferenceHelper.getInstance(this).getInt("is_low_lux", -1) == -1) {
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "SystemFunction", -1, 8000, null, -1, 0);
        } else {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, -1, 8000, 0);
        }
    }

    public final boolean isCurrentDevIdEmpty() {
        int position = multiWinLayout.getSelectedId();
        return isDevIdEmpty(position);
    }

    /**
     * 检查设备id是否为空
     *
     * @param position
     * @return iss
     */
    public final boolean isDevIdEmpty(int position) {
        // Null and empty ids both count as empty. In that case the user sees a toast, and in
        // portrait the spinner is reset to the stored scale choice.
        boolean iss = TextUtils.isEmpty(devIds[position]);
        if (iss) {
            ActivityTracker.showToast(FunSDK.TS("Current_channel_not_available"));
            if (!isLandscape) {
                splitSpinner.setSelection(getScaleSelection());
            }
        }
        return iss;
    }

    public final int getScaleSelection() {
        // Stored true selects position 0 (full) and false or missing selects 1 (scaled), the same
        // mapping onItemSelected writes.
        return !PreferenceHelper.getInstance(this).getBoolean("video_scale" + devIds[0], false) ? 1 : 0;
    }

    /**
     * Returns 0 for main stream and 1 for sub stream, the values initStreamTypes passes to
     * switchStreamType.
     */
    public final int getDefaultStreamType(String port, int mask) {
        SDK_CONFIG_NET_COMMON_V2 ptrNetConfig0 = new SDK_CONFIG_NET_COMMON_V2();

        // A device not found by the LAN search gets sub stream (1), unless it is marked fish-eye,
        // its second argument is 10, 9, 17 or 5, or the door-bell test passes for that value.
        if (FunSDK.DevIsSearched(port, BytesUtils.objectToBytes(ptrNetConfig0)) != 1) {
            boolean live = PreferenceHelper.getInstance(this).getBoolean("is_fish" + port + "0", false);
            if (!live && mask != 10 && mask != 9 && mask != 17 && mask != 5 && !DeviceTypes.isDoorBell(mask)) {
                return 1;
            }
        }

        try {
            // Otherwise the manifest meta-data STREAM_TYPE_IN_LAN decides: "Main" gives 0 and any
            // other value gives 1. If the package lookup fails, 0 is returned.
            String stream_type = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("STREAM_TYPE_IN_LAN");
            if (stream_type.equals("Main")) {
                return 0;
            } else {
                return 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public final int getInitialSplitSelection() {
        boolean tran360 = PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + devIds[multiWinLayout.getSelectedId()] + players[multiWinLayout.getSelectedId()].getChannel(), false);
        boolean filp360 = devTypes[multiWinLayout.getSelectedId()] == 5;
        boolean scale = PreferenceHelper.getInstance(this).getBoolean("video_scale" + devIds[multiWinLayout.getSelectedId()] + players[multiWinLayout.getSelectedId()].getChannel(), false);//是否是拉伸
        int def = 1;
        // Starts from 1 (scaled) and flips to 0 (full) when the window uses a 360 transform, its
        // device type is 5, or stretching is stored. For example a stretched plain camera gives 1
        // ^ 1 = 0, and a plain unstretched one gives 1 ^ 0 = 1.
        int res = def ^ (tran360 || filp360 ? 1 : scale ? 1 : 0);
        return res;
    }

    public final void updateVideoSize() {
        // Mode 0 fills the screen and mode 1 keeps the zoom factor, matching the scale button.
        int displayMode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1);
        // Landscape reads the real screen height fresh on each call. A single window takes the
        // whole screen and each of four windows takes half of each side.
        if (isLandscape) {
            if (wndCount == 1) {
                if (displayMode == 0) {
                    players[multiWinLayout.getSelectedId()].setVideoSize(AppUtils.getScreenWidth(this), AppUtils.getRealScreenHeight(this));
                } else {
                    players[multiWinLayout.getSelectedId()].setVideoRotate(players[multiWinLayout.getSelectedId()].getZoomFactor(),
                            1, AppUtils.getScreenWidth(this),
                            AppUtils.getRealScreenHeight(this));
                }
            } else {
                if (displayMode == 0) {
                    for (int i = 0; i < 4; i++) {
                        players[i].setVideoSize(AppUtils.getScreenWidth(this) / 2, AppUtils.getRealScreenHeight(this) / 2);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        players[i].setVideoRotate(players[i].getZoomFactor(), 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getRealScreenHeight(this) / 2);
                    }
                }
            }
        } else {
            // In portrait, mode 1 gives single windows the zoom ratio, while multi-window mode
            // lays out only the selected window. Mode 0 falls back to setFullRatio.
            if (displayMode == 1) {
                if (wndCount == 1) {
                    players[multiWinLayout.getSelectedId()].setRatio(players[multiWinLayout.getSelectedId()].getZoomFactor());
                } else {
                    players[multiWinLayout.getSelectedId()].setVideoRotate(players[multiWinLayout.getSelectedId()].getZoomFactor(),
                            4, multiWinLayout.getWidth(), multiWinLayout.getHeight());
                }
            } else {
                setFullRatio();
            }
        }
    }

    /**
     * Asks for SystemFunction with sequence 0; the reply is cached in OnFunSDKResult under the
     * selected window.
     */
    public final void requestSystemFunction(String id) {
        FunSDK.DevGetConfigByJson(initFunSdkId(), id, "SystemFunction",
                1024, -1, 8000, 0);
    }

    public final void showNotice(boolean isVideo, String fileName, String notice) {
        // With a file the thumbnail is loaded, a play icon is shown for videos and the file is
        // offered for cloud upload. Without a file only the thumbnail frame is made visible.
        if (fileName != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageUtils.loadImage(this, ivNoticeImage, fileName);
            UploadManager.INSTANCE.checkCloudAndUpload(this, isVideo, new File(fileName));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The text says whether the file can sync to the cloud.
        tvNoticeMessage.setText(FunSDK.TS(CloudMemberData.canSyncFile(fileName) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        if (llNoticeMessage.getVisibility() != View.VISIBLE) {
            llNoticeMessage.setVisibility(View.VISIBLE);
        }
        // Each new notice restarts the 5000 ms (five second) hide timer instead of queuing a
        // second one.
        mainHandler.removeCallbacks(hideNoticeRunnable);
        mainHandler.postDelayed(hideNoticeRunnable, 5000);
    }

    public Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            llNoticeMessage.setVisibility(View.GONE);
        }
    };

    @Override
    public void onStatusChanged(int viewId) {
        switch (viewId) {
            case R.id.popup_cancel: {//点击消失
                popupDialog.dismiss();
                break;
            }
            case R.id.popup_album: {// 进入相册查看文件
                // For door bells without a ready card, checkSdCardReady shows its toast and the
                // popup stays open.
                if (!checkSdCardReady()) return;
                openActivity(DeviceMediaActivity.class);
                popupDialog.dismiss();
                break;
            }
            case R.id.ll_show_notice_message: {
                // Sharing needs the storage permission before Android 13, and the image or video
                // media permission from Android 13 on, chosen by noticeMediaType. Type 0 shares
                // nothing even when permission is granted.
                checkPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        if (result != null && result.granted) {
                            if (noticeMediaType == 1) {
                                ShareUtils.getInstance(DoorLockMonitorActivity.this).shareImage(noticeFilePath);
                            }
                            if (noticeMediaType == 2) {
                                ShareUtils.getInstance(DoorLockMonitorActivity.this).shareVideo(noticeFilePath);
                            }
                        }
                    }
                }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? (noticeMediaType == 1 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_MEDIA_VIDEO) : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            }
            case R.id.popup_record: {//录像文件
                if (!checkSdCardReady()) return;
                Intent intent = new Intent(this, PlayBackActivity.class);
                intent.putExtra("devId", devIds[multiWinLayout.getSelectedId()]);
                intent.putExtra("devType", devTypes[multiWinLayout.getSelectedId()]);
                // The playback screen is told not to put the device to sleep when it closes, since
                // this screen still uses it.
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
                popupDialog.dismiss();
                break;
            }
            case R.id.low_lux:
                if (cameraParamExBean == null) {
                    break;
                }
                // Low-light mode toggles between 1 and 0 and the icon updates before the device
                // answers. Sequence 0 is used, so the set reply does not restart the stream,
                // unlike corridor mode.
                if (cameraParamExBean.LowLuxMode == 1) {
                    cameraParamExBean.LowLuxMode = 0;
                    btnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    cameraParamExBean.LowLuxMode = 1;
                    btnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                }
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParamExBean),
                        DataCenter.getInstance().getCurrentChannel(), 8000, 0);
                break;
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr:
                toggleRecord();
                break;
            case R.id.tip_view:
            case R.id.tip_view_src:
                // Marks the mobile-data tip as seen for the device, so onBufferEnd stops showing
                // it.
                FlowTipManager.getInstance().markChecked(players[multiWinLayout.getSelectedId()].getDevId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Selections not started by a touch on the spinner are ignored, except the first one,
        // because splitTouched starts true.
        if (splitTouched) {
            if (adapterView.getId() == R.id.monitor_split) {
                // The first callback comes from the adapter being set, not from the user; it is
                // replaced by the stored selection, and that setSelection call is ignored because
                // splitTouched is cleared below.
                if (isFirstSelection) {
                    i = getInitialSplitSelection();
                    isFirstSelection = false;
                    splitSpinner.setSelection(i, true);
                }
                switch (i) {
                    case 0:
                        setFullRatio();
                        // The scale choice is saved under the first device id, which
                        // getScaleSelection reads back.
                        PreferenceHelper.getInstance(this).putBoolean("video_scale" + devIds[0], true);
                        break;
                    case 1:
                        setScaleRatio();
                        PreferenceHelper.getInstance(this).putBoolean("video_scale" + devIds[0], false);
                        break;
                    case 2:
                        // Split screen needs more than one device id; a direct single-device
                        // launch gets a toast and no change.
                        if (devIds.length == 1) {
                            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        switchSplitMode();
                        break;
                }
            }
            splitTouched = false;
        }

    }

    public final void switchSplitMode() {
        // Teardown order: the fish-eye view leaves the layout, battery helpers are released or
        // suspended, and players stop, all before the count flips and the arrays are rebuilt.
        wndLayout.removeView(switchFishEyeView);
        releaseBatteryHelpers();
        stopAllPlayers();

        if (wndCount == 1) {
            // The transition tip is shown only once, because the preference is set to false right
            // after it is shown.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", true)) {
                //显示提示
                Toast ts = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                ts.setMargin(0, 0.15f);
                ts.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }
            wndCount = 4;

            autoHideManager.setAutoHideEnabled(true);
            autoHideManager.showAll();

            // The light panel belongs to a single window, so it is closed and hidden when going to
            // four windows.
            lightSwitch.setVisibility(View.GONE);
            extendViewContent.setVisibility(View.GONE);
            lightSwitch.setChecked(false);

            if (showNetworkSpeed) {
                tvNetworkSpeed.setVisibility(View.GONE);
            }

        } else {
            //显示网速
            if (showNetworkSpeed) {
                tvNetworkSpeed.setVisibility(View.VISIBLE);
            }
            wndCount = 1;

            autoHideManager.setAutoHideEnabled(true);
            autoHideManager.showAll();
        }
        multiWinLayout.setViewCount(wndCount);
        initPlayers();
        for (final RealPlayPresenter item : players) {
            if (item.getVideoWnd().getSurfaceView(0) instanceof VRSoftGLView) {
                // Double-tap on GL surfaces is off in four-window mode, so a double tap does not
                // act on one small window.
                if (wndCount == 4) {
                    ((VRSoftGLView) item.getVideoWnd().getSurfaceView(0)).setDoubleTap(false);//关掉陀螺仪双击
                } else {
                    ((VRSoftGLView) item.getVideoWnd().getSurfaceView(0)).setDoubleTap(true);//开启陀螺仪双击
                }
            }
        }
        // The new fish-eye view binds to the new selected presenter, and stream types are applied
        // to all windows because -1 matches none.
        addSwitchFishEyeView();
        initStreamTypes(-1);
        if (!isLandscape) {
            splitSpinner.setSelection(getScaleSelection());
        }
        if (isLandscape) {
            showLandscapeUI();
        }
    }

    public final void releaseBatteryHelpers() {
        for (int i = 0; i < batteryHelpers.length; i++) {
            final BatteryConfigHelper helper = batteryHelpers[i];
            // The selected window's helper is suspended instead of released, and the others are
            // released. Every slot is cleared for initPlayers.
            if (i != multiWinLayout.getSelectedId()) {
                helper.release();
            } else {
                helper.suspend();
            }
            batteryHelpers[i] = null;
        }
    }

    public final void initStreamTypes(int position) {
        for (int i = 0; i < wndCount; i++) {
            // The window at position is skipped; -1 skips none. The stream buttons end up showing
            // the last window processed.
            if (position != i) {
                int tt = players[i].getStreamType();
                String dev = players[i].getDevId();
                // Before any manual stream switch the default comes from getDefaultStreamType;
                // after one, mainStreamMap holds the choice, and devices missing from it get sub
                // stream.
                if (mainStreamMap == null) {
                    if (getDefaultStreamType(dev, tt) == 0) {
                        btnStreamType.setBtnValue(1);//设置高清标志
                        btnStreamTypeLand.setBtnValue(1);
                        players[i].switchStreamType(0);
                    } else {
                        btnStreamType.setBtnValue(0);
                        btnStreamTypeLand.setBtnValue(0);
                        players[i].switchStreamType(1);
                    }
                } else {
                    Boolean bl = mainStreamMap.get(dev);
                    boolean auto = bl == null ? false : bl;
                    if (auto) {
                        btnStreamType.setBtnValue(1);
                        btnStreamTypeLand.setBtnValue(1);
                        players[i].switchStreamType(0);
                    } else {
                        btnStreamType.setBtnValue(0);
                        btnStreamTypeLand.setBtnValue(0);
                        players[i].switchStreamType(1);
                    }
                }
            }
        }
    }

    public final void stopPlayers(int position) {
        for (int i = 0; i < wndCount; i++) {
            if (position != i) {
                // stopAndClear is used here, and onStop passes -1 to stop every window.
                players[i].stopAndClear();
            }
        }
    }

    public final void stopOtherPlayers(int position) {
        for (int i = 0; i < wndCount; i++) {
            if (position != i) {
                // Other windows are paused, not stopped, so going back to four windows can resume
                // them.
                players[i].pausePlay();
            }
        }
    }

    public final void hideLightSwitch() {
        lightSwitch.setVisibility(View.GONE);
        lightSwitch.setChecked(false);
    }

    public final void showLightSwitch() {
        lightSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean getLoginCallback() {
        return true;
    }

    @Override
    public void onRecData(int type, int length, byte[] data) {

    }

    @Override
    public void onFrame(PlayInfo info, SDK_FishEyeFrame frame) {
        // Every frame report resizes the video, so size changes from fish-eye parameters take
        // effect as they arrive.
        updateVideoSize();
    }

    @Override
    public void onFishApplied() {
        // Fish-eye changes reuse the frame path with no data, which only resizes.
        onFrame(null, null);
    }

    @Override
    public void showProgress() {
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void dismissProgress() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public void onSwitchChanged(boolean enabled) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Helpers unregistered in onStop are registered again here.
        for (BatteryConfigHelper helper : batteryHelpers) {
            helper.register();
        }
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // Auto-brightness raises the screen brightness by 0.1 of full, capped at 1.0. For
            // example 204 / 255 = 0.8 becomes 0.9, and 250 / 255 ≈ 0.98 becomes 1.0.
            float curBrightnessValue = AppUtils.getScreenBrightness(this) / 255f;
            curBrightnessValue += 0.1f;
            windowAttributes.screenBrightness = Math.min(curBrightnessValue, 1.0f); // 使用比例值调节屏幕亮度
            getWindow().setAttributes(windowAttributes);
        }
    }

    public WindowManager.LayoutParams windowAttributes;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The brightness override is dropped so that other screens use the system brightness.
        windowAttributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(windowAttributes);
        talkHandler.removeCallbacksAndMessages(null);
        // Every stream stops when the screen is hidden; onRestart or the wake callbacks start
        // preview again.
        stopPlayers(-1);
        btnTalk.setBtnValue(0);
        players[multiWinLayout.getSelectedId()].setTalkPaused(false);
        for (BatteryConfigHelper helper : batteryHelpers) {
            helper.unregister();
        }
        super.onStop();
        // Open common dialogs are dismissed after the superclass has stopped.
        CommonDialogs.dismissAllDialogs();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The light panel is cleared because its views belong to presenters that resetToSingleWnd
        // is about to replace.
        lightSwitch.setVisibility(View.GONE);
        extendViewContent.removeAllViews();
        extendViewContent.setVisibility(View.GONE);
        talkHandler.removeCallbacksAndMessages(null);
        // The new intent replaces the old one, so later getIntent calls see the new devices.
        setIntent(intent);
        devIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = this.getIntent().getIntArrayExtra("reviewHandles");
        updateStreamTypeIcon(devIds[0], 0);
        resetToSingleWnd();
        // resetToSingleWnd has already passed the new handles to initPlayers; clearing them keeps
        // later rebuilds from reusing them.
        reviewHandles = null;

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // In single-window mode the other windows' stream types are applied again, the helpers
        // refreshed, and a wake is started if the selected helper reports one is needed.
        // Multi-window mode refreshes the helpers and starts preview directly.
        for (BatteryConfigHelper helper : batteryHelpers) {
            helper.register();
        }
        if (wndCount == 1) {
            if (players.length > 1) {
                initStreamTypes(multiWinLayout.getSelectedId());
            }
            String[] devIdArray = new String[batteryHelpers.length];
            for (int i = 0; i < batteryHelpers.length; i++) {
                final BatteryConfigHelper helper = batteryHelpers[i];
                helper.refresh();
                devIdArray[i] = devIds[i];
            }
            DeviceTypes.setDevIds(devIdArray);
            // The wake check uses the selected window's helper, but the wake itself always goes
            // through helper 0. Portrait is forced while waking.
            if (batteryHelpers[multiWinLayout.getSelectedId()].isWakeUpNeeded(restartWakeUpCallBack)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                batteryHelpers[0].wakeUp(this);
            }

            if ((DeviceTypes.isTalkEnabled(this, players[multiWinLayout.getSelectedId()].getDevId(), DeviceTypes.isDoorBell(devTypes[multiWinLayout.getSelectedId()]) || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0))) {
                btnTalk.setBottomText(FunSDK.TS("Double_direction_TalkBack"));
            } else {
                btnTalk.setBottomText(FunSDK.TS("monitor_intercom"));
            }
        } else {
            String[] devIdArray = new String[batteryHelpers.length];
            for (int i = 0; i < batteryHelpers.length; i++) {
                final BatteryConfigHelper helper = batteryHelpers[i];
                helper.refresh();
                devIdArray[i] = devIds[i];
            }
            DeviceTypes.setDevIds(devIdArray);
            startPreview();
        }
        // The door-lock cache is cleared so that the lock state is asked for again after the
        // screen returns.
        doorLockAddedMap.clear();

    }

    @Override
    public void onDestroy() {
        talkHandler.removeCallbacksAndMessages(null);
        // For door bells the final wake code is posted on the event bus; code 10000 is sent as
        // 10003 and all other codes are sent unchanged.
        if (DeviceTypes.isDoorBell(devTypes[0])) {
            int wakeCode = batteryHelpers[0].getWakeCode();
            int code = wakeCode == 10000 ? 10003 : wakeCode;
            EventBus.getDefault().post(new IDRStateResult(devIds[0], code));
        }
        // Helpers are released and players stopped before the event bus, the network receiver and
        // the settings observer are unregistered.
        for (BatteryConfigHelper helper : batteryHelpers) {
            helper.release();
        }
        stopAllPlayers();
        EventBus.getDefault().unregister(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        settingsObserver.unregister();
        super.onDestroy();
    }

    public final void stopAllPlayers() {
        // Recording is marked off and the rings stopped before each presenter is released, so no
        // window is left showing a recording in progress.
        recordProgress.stopCountdown();
        recordProgressLand.stopCountdown();
        btnVoice.setBtnValue(0);
        btnVoiceLand.setBtnValue(0);
        for (RealPlayPresenter presenter : players) {
            presenter.setRecording(false);
            presenter.stopAndRelease();
        }

    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait; a second Back leaves the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        if ((org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity))) {
            DataCenter.getInstance().setLoginType(1);
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBufferEnd(MsgContent ex) {
        for (RealPlayPresenter presenter : players) {
            if (presenter.getVideoWnd().getSurfaceView(0) instanceof VRSoftGLView) {
                if (wndCount == 4) {
                    ((VRSoftGLView) presenter.getVideoWnd().getSurfaceView(0)).setDoubleTap(false);//关掉陀螺仪双击
                } else {
                    ((VRSoftGLView) presenter.getVideoWnd().getSurfaceView(0)).setDoubleTap(true);//开启陀螺仪双击
                }
            }
            if (ex.sender == presenter.getPlayHandleValue()) {
                //灯泡写入沙盒
                if (PreferenceHelper.getInstance(getApplication()).getInt(presenter.getDevId() + "_WhiteLight", 0) == 0) {
                    if (FunSDK.GetDevAbility(presenter.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {//是否支持补光灯
                        DebugLog.logDebugMessage("dev--------       ", "支持基础白光灯");
                        PreferenceHelper.getInstance(getApplication()).putInt(presenter.getDevId() + "_WhiteLight", 1);
                        if (FunSDK.GetDevAbility(presenter.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                            //双光灯
                            DebugLog.logDebugMessage("dev--------       ", "支持双光      " + presenter.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(presenter.getDevId() + "_support_double_light", 1);
                            presenter.setBulbView(new DoubleLightView(this, presenter.getDevId()));
                        } else if (FunSDK.GetDevAbility(presenter.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                            //双光枪机
                            DebugLog.logDebugMessage("dev--------       ", "支持双光枪机   " + presenter.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(presenter.getDevId() + "SupportDoubleLightBoxCamera", 1);
                            presenter.setBulbView(new DoubleLightBoxSettingView(this, presenter.getDevId()));
                        } else if (FunSDK.GetDevAbility(presenter.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                            //音乐灯泡
                            DebugLog.logDebugMessage("dev--------       ", "支持音乐灯     " + presenter.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(presenter.getDevId() + "support_music_light", 1);
                            presenter.setBulbView(new MusicLightView(this, presenter.getDevId()));
                        } else {
                            DebugLog.logDebugMessage("dev--------       ", "支持白光灯     " + presenter.getDevId());
                            presenter.setBulbView(new BulbSettingView(this, presenter.getDevId()));
                        }

                        //显示拓展功能
                        if (wndCount == 1) {
                            lightSwitch.setVisibility(View.VISIBLE);
                        }
                    }
                } else
                //添加鱼眼模块可以显示的拓展功能界面
                {
                    // A device already marked as having white light gets its bulb view from the
                    // stored flags, if the window has none yet.
                    if (presenter.getBulbView() == null) {
                        if (PreferenceHelper.getInstance(getApplication()).getInt(presenter.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                            //支持双光枪机
                            presenter.setBulbView(new DoubleLightBoxSettingView(this, presenter.getDevId()));
                        } else if (PreferenceHelper.getInstance(getApplication()).getInt(presenter.getDevId() + "_support_double_light", 0) == 1) {
                            presenter.setBulbView(new DoubleLightView(this, presenter.getDevId()));
                        } else if (PreferenceHelper.getInstance(getApplication()).getInt(presenter.getDevId() + "support_music_light", 0) == 1) {
                            presenter.setBulbView(new MusicLightView(this, presenter.getDevId()));
                        } else {
                            //基础白光灯
                            presenter.setBulbView(new BulbSettingView(this, presenter.getDevId()));
                        }
                    }
                    //显示拓展功能
                    if (wndCount == 1) {
                        lightSwitch.setVisibility(View.VISIBLE);
                    }
                }
                if (wndCount == 1) {
                    switchFishEyeView.setFishShow(presenter.getDevId(), presenter.getChannel());
                    // The data-use tip shows only in single-window mode, on mobile data, for a
                    // device whose tip has not been acknowledged, and only while the stream button
                    // shows value 1. It hides itself after 10000 ms (ten seconds).
                    if (networkType == 0) {//目前手机处于移动网络环境下
                        //判断是否是第一次出现流量提醒
                        if (!FlowTipManager.getInstance().isChecked(presenter.getDevId())) {
                            if (isLandscape) {
                                if (btnStreamTypeLand.getBtnValue() == 1) {
                                    tipViewLand.showAutoHide(10000);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    tipViewLand.setVisibility(View.GONE);
                                }
                            } else {
                                if (btnStreamType.getBtnValue() == 1) {
                                    tipView.showAutoHide(10000);
                                    tipViewLand.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    tipViewLand.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                        tipViewLand.setVisibility(View.GONE);
                    }

                }
                //判断是否是灯泡，再显示页面
                if (PreferenceHelper.getInstance(getApplication()).getInt(presenter.getDevId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(initFunSdkId(), presenter.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, presenter.getPlayHandleValue());
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(presenter.getDevId() + "_LedAbility", 0) == 1) {
                    //显示光灯泡
                    DebugLog.logDebugMessage("dev--------       ", "支持鱼眼灯泡");
                    showLedBulb(presenter);
                }

                updateVideoSize();
                // SystemInfo and, when supported, Wi-Fi signal are requested with the play handle
                // as the sequence, which is how their replies are matched to windows.
                FunSDK.DevGetConfigByJson(initFunSdkId(), presenter.getDevId(), "SystemInfo",
                        1024, -1, 8000, presenter.getPlayHandleValue());
                if (FunSDK.GetDevAbility(presenter.getDevId(), "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    FunSDK.DevCmdGeneral(initFunSdkId(), presenter.getDevId(), 1020, "WifiRouteInfo", -1, 8000, null,
                            0, presenter.getPlayHandleValue());
                }

                // Only the selected window updates the stream badge and takes its sound state from
                // the voice button.
                if (players[multiWinLayout.getSelectedId()].equals(presenter)) {
                    int videoType = presenter.getVideoType();//设置 自适应按钮 状态
                    if (videoType == 0) {
                        if (presenter.isHighResolution()) {//判断是高清还是标清
                            btnStreamType.setSelectedBg(R.drawable.uhd);
                            btnStreamTypeLand.setSelectedBg(R.drawable.uhd);
                        } else {
                            btnStreamType.setSelectedBg(2131231857);
                            btnStreamTypeLand.setSelectedBg(2131231857);
                        }
                    }
                    if (btnVoice.getBtnValue() == 0) {
                        presenter.muteSound();
                    } else {
                        presenter.unmuteSound();
                    }
                }


                // Door bells are put in wall mode with mount 1 each time their buffering ends.
                if (DeviceTypes.isDoorBell(DataCenter.getInstance().getDeviceNType(presenter.getDevId()))) {
                    presenter.setDoorBellWallMode(true);
                    presenter.setCameraMount(1);
                }
            }
        }
        // After every buffer end the SystemFunction for the selected window is asked for again,
        // which also repeats the door-lock and corridor checks.
        requestSystemFunction(devIds[multiWinLayout.getSelectedId()]);
        UpgradeManager.getInstance().checkUpgrade(this);
    }

    /**
     * 显示光灯泡
     */
    public void showLedBulb(RealPlayPresenter presenter) {
        // An existing bulb view is kept; only windows without one get the LED panel.
        if (presenter.getBulbView() == null) {
            presenter.setBulbView(new LedOverlayView(this, presenter.getDevId()));
        }
        //显示拓展功能
        if (wndCount == 1) {
            lightSwitch.setVisibility(View.VISIBLE);
        }
    }

    public final void toggleRecord() {
        if (players[multiWinLayout.getSelectedId()].isRecording()) {//录制视频
            // Stopping needs at least 4 counts on the ring; earlier taps show the minimum-time
            // toast and recording goes on.
            if (recordProgress.getCutTimes() >= 4) {
                noticeFilePath = players[multiWinLayout.getSelectedId()].stopRecord();
                // With a returned path the rings reset and the share type becomes video; the
                // notice is shown only for .mp4 files.
                if (noticeFilePath != null) {
                    if (noticeFilePath.endsWith(".mp4"))
                        showNotice(true, noticeFilePath, "montage_notice");
                    recordProgress.stopCountdown();
                    recordProgressLand.stopCountdown();
                    noticeMediaType = 2;
                    players[multiWinLayout.getSelectedId()].setRecording(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }

        } else {
            // The rings and the recording flag change only when the presenter starts recording
            // successfully.
            if (players[multiWinLayout.getSelectedId()].startRecord(MyApplication.getMediaSubDir(players[multiWinLayout.getSelectedId()].getDevId()))) {
                recordProgress.startCountdown();
                recordProgressLand.startCountdown();
                players[multiWinLayout.getSelectedId()].setRecording(true);
            }
        }
    }

    @Override
    public void onMediaResult(Message msg, MsgContent ex) {
        if (showNetworkSpeed) {
            // Speed reports are matched to windows by play handle. The text must have exactly two
            // parts split by a semicolon, and the part after the equals sign in the second one is
            // parsed as a byte count. For example "x;speed=2048" becomes the formatted 2048 bytes
            // followed by "/S".
            for (int i = 0; i < players.length; i++) {
                if (ex.sender == players[i].getPlayHandleValue()) {
                    String[] dataArray = (ex.str).split(";");
                    if (dataArray.length == 2) {
                        int indexOfEqualSign = dataArray[1].indexOf("=");
                        String datavalue = dataArray[1].substring(indexOfEqualSign + 1, dataArray[1].length());
                        tvNetworkSpeed.setText(FileUtils.formatFileSize(Long.parseLong(datavalue)) + "/S");
                    }
                }
            }

        }
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionDialogResult(boolean isCancel, PermissionResult result) {

    }

    /**
     * Each call makes a new fish-eye view bound to the selected presenter. Callers remove the
     * previous view from wndLayout first, as switchSplitMode and resetToSingleWnd do.
     */
    public final void addSwitchFishEyeView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        switchFishEyeView = new SwitchFishEyeView(getApplication(), players[multiWinLayout.getSelectedId()]);
        switchFishEyeView.setLayoutParams(params);
        wndLayout.addView(switchFishEyeView);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void updateFishEyeSwitch(int channel) {
        wndLayout.removeView(switchFishEyeView);
        // The view is reused when it already belongs to the selected presenter; otherwise a new
        // one is made for it.
        if (!switchFishEyeView.getPlayer().equals(players[multiWinLayout.getSelectedId()])) {
            addSwitchFishEyeView();
        } else {
            wndLayout.addView(switchFishEyeView);
        }
        // While the window's play state is 0, the 180 or 360 menu is shown to match its current
        // split.
        if (players[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (players[multiWinLayout.getSelectedId()].isSplit180()) {

                switchFishEyeView.show180Menu();
            } else if (players[multiWinLayout.getSelectedId()].isSplit360()) {

                switchFishEyeView.show360Menu();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            switchFishEyeView.setLayoutParams(params);
        }
    }

    @Override
    public void reportPlayStatus(String sn, int tag, int playHandle, int state) {
        // A window that leaves play state 0 without a recording in progress has its rings reset.
        if (players[multiWinLayout.getSelectedId()].getPlayState() != 0
                && !players[multiWinLayout.getSelectedId()].isRecording()) {
            recordProgress.stopCountdown();
            recordProgressLand.stopCountdown();
            players[multiWinLayout.getSelectedId()].setRecording(false);
        }

        // Once the selected single window reaches play state 0, a 360 view shows its menu and the
        // spinner moves to full ratio. A 180 view shows its menu. Other views re-apply the ratio
        // for the spinner's current position.
        if (players[multiWinLayout.getSelectedId()].getPlayState() == 0 && wndCount == 1) {
            if (players[multiWinLayout.getSelectedId()].isSplit360()) {
                if (!switchFishEyeView.isMenuVisible()) {
                    switchFishEyeView.show360Menu();
                }
                splitSpinner.setSelection(0, true);
            } else if (players[multiWinLayout.getSelectedId()].isSplit180()) {

                if (!switchFishEyeView.isMenuVisible()) {
                    switchFishEyeView.show180Menu();
                }
            } else {
                if (PreferenceHelper.getInstance(this).getBoolean("is_distortion_cm" + devIds[multiWinLayout.getSelectedId()] + "0", false) || PreferenceHelper.getInstance(this).getBoolean("is_fish_hw" + devIds[multiWinLayout.getSelectedId()] + "0", false)) {
                    if (splitSpinner.getSelectedItemPosition() == 1) {
                        setScaleRatio();
                    } else if (splitSpinner.getSelectedItemPosition() == 0) {
                        setFullRatio();
                    }
                } else if (splitSpinner.getSelectedItemPosition() == 1) {
                    setScaleRatio();
                } else if (splitSpinner.getSelectedItemPosition() == 0) {
                    setFullRatio();
                }
            }
        }

    }

    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * The first broadcast after registration reports the current network, not a change, so it
         * only records the network type.
         */
        public boolean firstEvent = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // This clears only earlier network runnables on the shared mainHandler. A queued
            // hideNoticeRunnable or SettingsObserver post is kept.
            mainHandler.removeCallbacksAndMessages(this);
            mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {

                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm == null) return;
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork == null) {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    networkType = activeNetwork.getType();

                    if (firstEvent) {
                        firstEvent = false;
                        return;
                    }

                    boolean is_connected = activeNetwork.isConnected();
                    boolean is_available = activeNetwork.isAvailable();
                    // On a usable connection, a door bell is stopped, logged out and woken again
                    // if it sleeps. Other devices stop every window with an error state.
                    if (is_connected && is_available) {
                        if (DeviceTypes.isDoorBell(devTypes[0])) {
                            players[0].stopAndClear();
                            FunSDK.DevLogout(-1, devIds[0], 0);
                            if (batteryHelpers[0].isDeviceSleeping() && batteryHelpers[0].isWakeUpNeeded(restartWakeUpCallBack)) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                batteryHelpers[0].wakeUp(DoorLockMonitorActivity.this);
                            }
                        } else {
                            for (RealPlayPresenter anL : players) {
                                anL.stopAndClear();
                                anL.stopWithError();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            }, this, SystemClock.uptimeMillis());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(PlayStateEvent playStateEvent) {
        // The event's id is sent to DeviceTypes before any checks. The battery listener is
        // attached again only for the first device, and only when it is a door bell.
        DeviceTypes.setDevIds(playStateEvent.getDevId());
        if (TextUtils.isEmpty(playStateEvent.getDevId())) return;
        if (devIds == null || devIds.length <= 0 || batteryHelpers == null || batteryHelpers.length <= 0 || batteryHelpers[0] == null) return;
        if (!playStateEvent.getDevId().equals(devIds[0])) return;
        if (!DeviceTypes.isDoorBell(devTypes[0])) return;
        batteryHelpers[0].setBatteryListener(batteryListener);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getMessageId()) {
            case MessageEvent.SYSTEM_CHANGE_INFORMATION:
                // A rename is handled only for devices that have a cached fish-eye frame for
                // channel 0.
                if (FishEyeFrameCache.getInstance().get(event.getDevId() + "0") == null) {
                    return;
                }
                String name = "";
                // The new name is found by matching the device's MAC text in DataCenter's device
                // list.
                for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
                    if (BytesUtils.bytesToString(info.st_0_Devmac).equals(event.getDevId())) {
                        name = BytesUtils.bytesToString(info.st_1_Devname);
                        break;
                    }
                }
                for (RealPlayPresenter playPresenter : players) {
                    // Every window showing the device gets the new name; an empty name leaves the
                    // window names unchanged. The play info must be a NamedPlayInfo for the cast
                    // to work.
                    if (((NamedPlayInfo) playPresenter.getVideoWnd().getPlayInfo(0)).devId.equals(event.getDevId()) && name != null && !name.isEmpty()) {
                        ((NamedPlayInfo) playPresenter.getVideoWnd().getPlayInfo(0)).devName = name;
                        playPresenter.getVideoWnd().setChnName(0, name);
                    }
                }
                break;
            default:
        }

    }

}
