/*
 * Shows one device's alarm messages as a scrollable list, with an image or video viewer above it,
 * and links from those messages to live view, cloud playback and cloud purchase screens.
 * onDataLoaded inflates the layout, finds the views and binds listeners. initData runs on the
 * first window focus and creates the list adapter and the presenter, then applyIntentData reads
 * the device from the intent and calls presenter.queryDeviceInfo, whose outcome arrives in
 * onDeviceInfoResult and starts a search. Search results, playback state, downloads and deletes
 * come back through the overridden callbacks, which redraw the list, the player area and the cloud
 * entry points. Several boolean fields (isCloudMode, isCloudTipShown, isCloudEntranceShown,
 * downloadInProgress, isSavingImage) carry state between these callbacks, so a change to one
 * handler must keep the others' reading of those flags in step.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Response;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.SytaToActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.ShareUtils;
import com.sydevia.widget.CountrySpinnerPopup;

import alarm.AlarmPicVideoAdapter;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import contract.AlarmPicVideoView;
import contract.PlaybackCallback;
import app.device3.ChannelInfoManager;
import app.device3.DeviceLoader;
import devtype.DeviceTypes;
import download.DownloadEvent;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import org.greenrobot.eventbus.Subscribe;
import push.AlarmImageLoader;
import push.AutoHideManager;
import push.FlowTipManager;
import push.OrientationHelper;
import api.CampaignApi;
import api.ServiceFactory;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import wakeup.BatteryConfigHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts at once as the presenter's view, the playback callback and the click listener for every
 * ButtonCheck below; onButtonClick dispatches on the button's id. The views registered with
 * setOnClickListener(this) have their ids handled in onStatusChanged.
 */
public class AlarmPicVideoShowActivity extends DeviceBaseActivity implements AlarmPicVideoView, PlaybackCallback, ButtonCheck.OnButtonClickListener {

    /**
     * Created in initData, so it stays null until the window first gains focus; applyIntentData,
     * loadCloudInfo, updateVideoLayout, the EventBus handler and the lifecycle methods all check
     * it for null before use.
     */
    public AlarmPicVideoShowPresenter presenter;

    /**
     * Only one title bar is visible at a time: enterPortraitLayout shows titleBar and
     * enterLandscapeLayout shows fullScreenTitleBar, which is then also handed to the auto-hide
     * animator.
     */
    public XTitleBar titleBar;
    public XTitleBar fullScreenTitleBar;

    public ProgressBar loadingBar;
    public FrameLayout playSurface;
    public XMVrImageView vrImageView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * Playback controls; enterPortraitLayout and onPlayStart hand it to the auto-hide animator,
     * and image display or errors hide it directly.
     */
    public ViewGroup controlBar;
    public BubbleSeekBar progressSeekBar;
    public TextView progressTimeText;
    public TextView totalTimeText;
    public TextView dateSelectText;
    public TextView dateFlagText;
    public TextView jumpCloudText;
    public TextView jumpToEntranceText;

    public ImageView preDateButton;
    public ImageView nextDateButton;
    public ImageView videoPlayIcon;
    public BatteryView batteryView;
    public RelativeLayout calendarLayout;
    public LinearLayout showCalendarLayout;
    public RelativeLayout dateFlagLayout;
    public LinearLayout emptyCloudEntrance;

    /**
     * Each ButtonCheck holds a value of 0 or 1 that the code sets to mirror state, for example
     * playCheck from updatePlayState and downloadCheck from onDownloadStateChanged.
     */
    public ButtonCheck playCheck;
    public ButtonCheck voiceCheck;
    public ButtonCheck downloadCheck;
    public ButtonCheck fullWndCheck;
    public ButtonCheck alarmTypeCheck;
    public ButtonCheck channelCheck;
    public ButtonCheck deleteCheck;
    public ButtonCheck cancelCheck;
    public ButtonCheck selectCheck;
    public ButtonCheck shareCheck;
    public ButtonCheck shareCloudCheck;

    /**
     * turnToMonitorButton and turnToCloudButton have their visibility and enabled state worked out
     * in showCloudServiceState and updateEmptyState from the device's permissions and the list
     * contents.
     */
    public Button turnToMonitorButton;
    public Button turnToCloudButton;

    /**
     * These stay null until initCalendar inflates the calendar ViewStub, so every calendar path
     * calls initCalendar first.
     */
    public TextView calendarCancelText;
    public TextView calendarOkText;
    public CalendarPickerView calendarView;
    /**
     * Kept from calendarView.init so showCalendar can set highlighted dates each time the calendar
     * opens.
     */
    public CalendarPickerView.FluentInitializer calendarInitializer;

    /**
     * Fades the control bar and, in landscape, the full-screen title bar; initData sets its hide
     * delay to 5.
     */
    public AutoHideManager animator;
    public OrientationHelper orientationHelper;
    public AlarmPicVideoAdapter alarmAdapter;
    /**
     * The type and channel popups are built lazily on the first selector click and reused until
     * applyIntentData drops them.
     */
    public CountrySpinnerPopup typePopup;
    public CountrySpinnerPopup channelPopup;

    /**
     * When non-null, a successful device info result jumps to this time through
     * presenter.setTargetTime instead of searching from now.
     */
    public String pendingDate;
    /**
     * Path of the picture now shown in vrImageView; it is cleared on every item tap and surface
     * reset, opened in a full viewer on single tap, and put back into the view after onResume.
     */
    public String currentImagePath;
    /**
     * Guards initData so it runs on the first focus gain and never again for this instance.
     */
    public boolean hasInitialized;

    /**
     * Set by enterLandscapeLayout and cleared by enterPortraitLayout; updateVideoLayout and
     * onVideoSingleTap branch on it.
     */
    public boolean isFullScreen;
    /**
     * Remembers whether emptyCloudEntrance should be shown so exitEditMode can restore it after
     * edit mode hid it.
     */
    public boolean isCloudEntranceShown;
    /**
     * Remembers whether jumpCloudText should be shown so edit mode can hide it and restore it
     * afterwards.
     */
    public boolean isCloudTipShown;
    /**
     * Picks what turnToCloudButton opens: true starts SytaToActivity at the alarm time, false
     * opens the cloud web page.
     */
    public boolean isCloudMode;

    /**
     * Set from presenter.isFishEyeLens in updateVideoLayout and read again by enterPortraitLayout
     * to choose the inline aspect ratio.
     */
    public boolean isFishEyeMode;
    /**
     * True while a video chosen for sharing must first be downloaded; onPlayReady starts the
     * download, state 3 in onDownloadStateChanged shares the file, and showVideoError clears it.
     */
    public boolean downloadInProgress;
    /**
     * Makes the next loadAndShowImage result go to the share sheet instead of the image viewer; it
     * is reset inside that callback.
     */
    public boolean isSavingImage;
    /**
     * Time of the last cloud info request; loadCloudInfo skips calls made within 1000 ms of it.
     */
    public long lastSearchTime = 0;

    /**
     * Time of the last accepted pull-to-refresh, used to reject refreshes that come within 1500
     * ms.
     */
    public long lastRefreshTime;

    /**
     * The value comes from createChannelSpinner, so it is -1 for the all-channels row and the
     * zero-based channel otherwise. Unlike a type change, a channel change runs a fresh search
     * from the presenter's start calendar.
     */
    private void onChannelSelected(int position, String item, Integer value) {
        channelCheck.setLeftText(item);
        channelPopup.dismiss();
        channelCheck.setBtnValue(0);
        showLoading(true);
        presenter.setChannel(value);
        presenter.searchAlarms(presenter.getStartCalendar());
    }

    /**
     * Filters the already fetched alarms by the chosen type value and the current channel, without
     * a new device search, then lets the adapter pick the row from findTargetPosition.
     */
    private void onAlarmTypeSelected(int position, String item, String value) {
        alarmTypeCheck.setLeftText(item);
        typePopup.dismiss();
        alarmTypeCheck.setBtnValue(0);
        presenter.setAutoFlag(true);
        List<AlarmPicVideoInfo> alarm = presenter.queryAlarms(value, presenter.getChannel(), true);
        int target = presenter.findTargetPosition();
        boolean hasData = alarmAdapter.refreshItems(alarm, target);
        updateEmptyState(hasData, false);
        // The date header always shows the date of the first row after a refilter.
        if(hasData && alarmAdapter.getInfoAt(0) != null){
            dateFlagText.setText(alarmAdapter.getInfoAt(0).getAlarmDate());
        }
    }

    /**
     * Order matters: open edit mode is left first, then an open calendar is closed, and only when
     * neither applies does the screen finish.
     */
    private void handleBack() {
        if (titleBar.getRightBtnValue() == 1) {
            exitEditMode(true);
        } else if (calendarLayout.getVisibility() == View.VISIBLE) {
            hideCalendar();
        } else {
            finish();
        }
    }

    /**
     * Opens live view for the alarm's device after checking that it is online and not sleeping.
     * Devices with a known type or several channels go through openMonitor, logging in first when
     * no channel count is known yet; others pass through the mobile data flow tip first.
     */
    private void turnToMonitor(View view) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(presenter.getSn());

        // A device missing from DataCenter passes this check; the multi-channel branch below then
        // does nothing for it because info is null.
        if(info != null && !info.isOnline){
            Toast.makeText(this, FunSDK.TS("func_tip"),  Toast.LENGTH_SHORT).show();
            return;
        }

        if (BatteryConfigHelper.isDeviceSleeping(presenter.getSn())) {
            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (DeviceUtils.isKnownType(presenter.getVidType()) || DeviceUtils.hasMultipleChannels(this, presenter.getSn())) {
            // Math.max turns the -1 of the all-channels filter into channel 0; the selected list
            // item's channel overrides it when there is one.
            int current = Math.max(presenter.getChannel(), 0);
            AlarmPicVideoInfo current2 = alarmAdapter.getCurrentInfo();

            if(current2 != null){
                current = current2.getAlarmInfo().getChannel();
            }

            if (info != null) {
                int targetChannel = current;
                // With no channel count yet, DeviceLoader.reload logs in first and the monitor
                // opens only when the login succeeds.
                if (info.getChnCount() > 0) {
                    openMonitor(info, targetChannel);
                } else {
                    DeviceLoader loader = new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String deviceId, boolean success, int errorCode) {
                            if (success) {
                                openMonitor(info, targetChannel);
                            }
                        }

                        @Override
                        public void setLoading(boolean loading) {
                            // The loader drives the shared LoadingDialog through this callback
                            // while it logs in.
                            if (loading)
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).show();
                            else
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                        }

                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }
                    });
                    loader.reload(presenter.getSn(), true);
                }
            }
        } else {
            // Live view opens only when the callback reports canPlay with mobile data flow not
            // turned off.
            FlowTipManager.getInstance().showFlowTips(presenter.getSn(), getContext(), (canPlay, dataFlowOff) -> {
                if (canPlay && !dataFlowOff) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, MonitorActivity.class);
                    // MonitorActivity takes four slots; only the first is filled, and the
                    // remaining slots are null ids with type 0.
                    intent.putExtra("devIds", new String[]{presenter.getSn(), null, null, null});
                    intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getIpcVersion(), 0, 0, 0});
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The click result comes from checkCanOperate; the button's shown value is set separately by
     * updatePlayState.
     */
    private boolean onPlayClick(ButtonCheck check, boolean isCheck) {
        return checkCanOperate();
    }

    /**
     * Passes the inverse of the button state to the presenter; when the presenter refuses, a toast
     * explains it and the false result goes back to the button. updatePlayState also sets
     * voiceCheck on states 9 and 10.
     */
    private boolean onVoiceToggle(ButtonCheck check, boolean isCheck) {
        boolean ok = presenter.controlPlayback(!isCheck);

        if (!ok) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }

        return ok;
    }

    /**
     * Window flags let the screen show above the lock screen, turn the display on and keep it on.
     * findViews has to run before bindListeners, since every listener is attached to a view found
     * there. The EventBus registration here is undone in onDestroy.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_alarm_pic_video_show);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        findViews();
        bindListeners();
    }

    /**
     * The fromSelect argument is ignored; every request enters edit mode the same way.
     */
    @Override
    public void onEditModeRequested(boolean fromSelect) {
        enterEditMode();
    }

    /**
     * Only asks for a rotation; the layout itself changes in onConfigurationChanged once the new
     * orientation arrives.
     */
    private boolean onFullWndToggle(ButtonCheck check, boolean isCheck) {
        switchOrientation();
        return true;
    }

    /**
     * When the file is already local only a toast is shown. It returns false in both cases, and
     * downloadCheck's value is set later by onPlayStart and onDownloadStateChanged.
     */
    private boolean onDownloadToggle(ButtonCheck button, boolean flag) {
        if (presenter.hasLocalFile()) {
            Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
        } else {
            presenter.downloadCurrentFile();
        }
        return false;
    }

    /**
     * Passing true lets openCloudWeb go straight to the web page for split-list devices when an
     * item is selected.
     */
    private void onJumpCloudClicked(View view) {
        openCloudWeb(true);
    }

    /**
     * Reads three cloud capabilities from the map and opens the per-channel cloud service list. A
     * key that is missing or holds the wrong type leaves null for the strings and 0 for the
     * channel count; a null map opens nothing, and any exception is printed and swallowed.
     */
    private void openCloudChannelList(String devId, int devType, Map capMap) {
        if (capMap != null) {
            try {
                String videoChannel = null;
                if (capMap.containsKey("xmc.css.vid.enable.channels")
                        && capMap.get("xmc.css.vid.enable.channels") instanceof String) {
                    videoChannel = (String) capMap.get("xmc.css.vid.enable.channels");
                }

                String expireTime = null;
                if (capMap.containsKey("xmc.css.vid.expirationtime.channels")
                        && capMap.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                    expireTime = (String) capMap.get("xmc.css.vid.expirationtime.channels");
                }

                int maxChannels = 0;
                if (capMap.containsKey("xmc.css.maxchannel")
                        && capMap.get("xmc.css.maxchannel") instanceof Integer) {
                    maxChannels = (Integer) capMap.get("xmc.css.maxchannel");
                }

                Intent intent = new Intent(this, CloudServiceChannelListActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                intent.putExtra("expiration_time", expireTime);
                intent.putExtra("video_enable", videoChannel);
                intent.putExtra("max_channel", maxChannels);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the type popup is dismissed, so the selector arrow returns to its closed state
     * however the popup closed.
     */
    private void resetTypeSelector() {
        alarmTypeCheck.setBtnValue(0);
    }

    /**
     * Same as resetTypeSelector, for the channel popup.
     */
    private void resetChannelSelector() {
        channelCheck.setBtnValue(0);
    }

    /**
     * Null-checked because it runs from a posted Runnable, when the adapter may be gone.
     */
    private void updateAlarmInfo(AlarmInfo alarmInfo) {
        if (null != alarmAdapter) {
            alarmAdapter.refreshAlarmInfo(alarmInfo);
        }
    }

    /**
     * Checks the intent's device and sets the screen up for it; it is called from initData and
     * from onNewIntent. A blank id, an unknown device or a missing private login shows a toast and
     * finishes. When presenter is still null (before the first focus) only the checks, title and
     * seek bar changes apply.
     */
    public void applyIntentData(Intent intent) {
        if (intent == null) {
            return;
        }

        String id = intent.getStringExtra("devId");

        if (!AppUtils.isNotBlank(id) || !DataCenter.getInstance().hasDeviceMac(id) || !DataCenter.getInstance().isPrivateLogin(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Only cloud states 2 and 3, together with cloud web permission, show the buy-cloud tip at
        // this point; a missing extra reads as -1 and shows nothing.
        int cloudState = intent.getIntExtra("cloudState", -1);
        if ((cloudState == 2 || cloudState == 3) && DataCenter.getInstance().hasCloudWebPermission(id)) {
            isCloudTipShown = true;
            jumpCloudText.setVisibility(View.VISIBLE);
        }

        int vidType = intent.getIntExtra("devType", 0);

        // The channel selector is shown for devices with a known type or several channels and
        // hidden for the rest.
        if (DeviceUtils.isKnownType(vidType) || DeviceUtils.hasMultipleChannels(this, id)) {
            channelCheck.setVisibility(View.VISIBLE);
        } else {
            channelCheck.setVisibility(View.GONE);
        }

        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(id);
        if (device != null) {
            titleBar.setTitleText(BytesUtils.decodeName(device.st_1_Devname));
            fullScreenTitleBar.setTitleText(BytesUtils.decodeName(device.st_1_Devname));
            // The title bar's right button opens edit mode, so it is shown only when the device
            // grants permission to delete alarm info.
            if (device.hasPermissionDeleteAlarmInfo()) {
                titleBar.setRightVisible(View.VISIBLE);
            } else {
                titleBar.setRightVisible(View.GONE);
            }
        }

        // The type and channel popups are dropped so they are rebuilt for the new device on next
        // open.
        if (typePopup != null) {
            typePopup.dismiss();
            typePopup = null;
        }

        if (channelPopup != null) {
            channelPopup.dismiss();
            channelPopup = null;
        }

        // When StringUtils.contrast matches the new id against the presenter's current one, the
        // player view is only refreshed; otherwise the presenter moves to the new device and type,
        // the surface is reset and cloud info is fetched again.
        if (null != presenter) {
            boolean contrast = StringUtils.contrast(id, presenter.getSn());
            if (contrast) {
                presenter.refreshPlayerView();
            } else {
                presenter.setDevice(id);
                presenter.setVidType(vidType);
                resetVideoSurface(false);
                loadCloudInfo();
            }

            // Adapter data is cleared only on a device change, so reopening the same device keeps
            // its list until the new search replaces it.
            if (null != alarmAdapter) {
                if (!contrast)
                    alarmAdapter.clearData(true);
                alarmAdapter.setDeviceId(id);
            }

            // The label uses the plural from 2 upwards: a page limit of 1 gives "1 day" and 3
            // gives "3 days".
            if (presenter.getPageLimit() > 1) {
                dateSelectText.setText(presenter.getPageLimit() + " " + FunSDK.TS("days"));
            } else {
                dateSelectText.setText(presenter.getPageLimit() + " " + FunSDK.TS("day"));
            }

            getBarHelper().show();
            alarmTypeCheck.setLeftText(FunSDK.TS("TR_All_Info"));
            // Shows the loading bar and resets the type label first, so the next device info
            // request starts from the unfiltered label.
            presenter.queryDeviceInfo();
        }

        // The seek bar is read-only; updatePlayProgress moves it.
        progressSeekBar.setEnabled(false);
    }

    /**
     * Asks the presenter to load the cloud file and shows a toast when it cannot. Both paths
     * return false, and that is what the play button and the play icon click receive.
     */
    public boolean checkCanOperate() {
        if (!presenter.loadCloudFile()) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    @Override
    public void onEditCancel() {
        exitEditMode(true);
    }

    /**
     * Sizes the player area. In full screen the presenter gets the whole screen; inline the height
     * follows the width, at 9:8 for fish-eye lenses and 16:9 otherwise. For a 1080-pixel width,
     * fish-eye gives 1080 / (8/9) = 1215 pixels of height and the normal case gives 1080 / (16/9)
     * = 607.
     */
    public void updateVideoLayout() {
        if (null == presenter) {
            return;
        }

        isFishEyeMode = presenter.isFishEyeLens();

        if (isFullScreen) {
            presenter.setPlayerRange(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
        } else {
            RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();

            if (playLayoutParams != null) {
                if (isFishEyeMode) {
                    // Only the fish-eye branch also writes screenHeight, so later code reading it
                    // sees the taller fish-eye area.
                    int height = (int) (screenWidth / (8f / 9f));
                    playLayoutParams.height = height;
                    playLayoutParams.width = screenWidth;
                    screenHeight = height;
                    playSurface.requestLayout();
                    presenter.setPlayerRange(screenWidth, height);
                } else {
                    playLayoutParams.height = (int) (screenWidth / (16f / 9f));
                    playLayoutParams.width = screenWidth;
                    playSurface.requestLayout();
                    presenter.setPlayerRange(screenWidth, playLayoutParams.height);
                }
            }
        }
    }

    /**
     * Rebuilds the list from the presenter's data with the current type filter and channel. With
     * flag true the adapter gets -1 as target position and the empty state, page label and date
     * header are left as they are; with flag false all three are updated.
     */
    @Override
    public void onSearchFinished(boolean flag) {
        List<AlarmPicVideoInfo> list = presenter.queryAlarms(presenter.getEventFilter(), presenter.getChannel(), false);
        int pos = presenter.findTargetPosition();
        boolean hasData = alarmAdapter.refreshItems(list, flag ? -1 : pos);
        if (!flag) {
            updateEmptyState(hasData, false);
            refreshLayout.requestLayout();
            if (presenter.getPageLimit() > 1) {
                dateSelectText.setText(presenter.getPageLimit() + " " + FunSDK.TS("days"));
            } else {
                dateSelectText.setText(presenter.getPageLimit() + " " + FunSDK.TS("day"));
            }
            if(hasData && alarmAdapter.getInfoAt(0) != null){
                dateFlagText.setText(alarmAdapter.getInfoAt(0).getAlarmDate());
            }
        }
    }

    /**
     * Asks for the opposite orientation; onConfigurationChanged then calls enterLandscapeLayout or
     * enterPortraitLayout.
     */
    public void switchOrientation() {
        if (isFullScreen) {
            orientationHelper.setPortrait(this, true);
        } else {
            orientationHelper.setLandscape(this, true);
        }
    }

    /**
     * initCalendar runs first so the calendar stub is inflated even if the calendar never opened.
     * The title bar's right button, hidden by showCalendar, is made visible again here.
     */
    public void hideCalendar() {
        initCalendar();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        calendarLayout.setAnimation(animation);
        calendarLayout.setVisibility(View.GONE);
        titleBar.setRightVisible(View.VISIBLE);
    }

    /**
     * Looks up every view from the layout set in onDataLoaded, so it must run after
     * setContentView. The share-to-cloud button is hidden without a private login, and the
     * RecyclerView gets its layout manager here, while its adapter is only attached in initData.
     */
    public void findViews() {
        titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        emptyCloudEntrance = findViewById(R.id.ll_empty_cloud_entrance);
        jumpToEntranceText = findViewById(R.id.tv_jumpto_entrance);
        fullScreenTitleBar = findViewById(R.id.xb_alarm_pic_video_title_full);
        turnToMonitorButton = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        turnToCloudButton = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        playSurface = findViewById(R.id.fl_alarm_pic_video_play_surface);
        vrImageView = findViewById(R.id.iv_alarm_pic_video_image_surface);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        recyclerView = findViewById(R.id.rv_alarm_pic_video);
        controlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        loadingBar = findViewById(R.id.pb_alarm_pic_video_show_wait);
        progressSeekBar = findViewById(R.id.sb_alarm_pic_video);
        progressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        totalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
        dateSelectText = findViewById(R.id.date_select_tv);
        preDateButton = findViewById(R.id.pre_date_iv);
        nextDateButton = findViewById(R.id.next_date_iv);
        videoPlayIcon = findViewById(R.id.iv_alarm_pic_video_video_play);
        playCheck = this.findViewById(R.id.btn_alarm_pic_video_play);
        voiceCheck = this.findViewById(R.id.btn_alarm_pic_video_voice);
        downloadCheck = this.findViewById(R.id.btn_alarm_pic_video_download);
        fullWndCheck = this.findViewById(R.id.btn_alarm_pic_video_full_wnd);
        alarmTypeCheck = this.findViewById(R.id.btn_alarm_type_selector);
        channelCheck = this.findViewById(R.id.btn_alarm_chn_selector);
        deleteCheck = this.findViewById(R.id.edit_delete);
        cancelCheck = this.findViewById(R.id.edit_cancle);
        selectCheck = this.findViewById(R.id.edit_select);
        shareCheck = this.findViewById(R.id.edit_share);
        shareCloudCheck = this.findViewById(R.id.edit_shareCloud);

        if (!DataCenter.getInstance().isPrivateLogin(this)) {
            shareCloudCheck.setVisibility(View.GONE);
        }

        jumpCloudText = findViewById(R.id.tv_jump_cloud);
        calendarCancelText = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        calendarOkText = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        calendarLayout = findViewById(R.id.rl_alarm_pic_video_calendar);
        showCalendarLayout = findViewById(R.id.show_calendar_ll);

        // onScrolled reads the first visible row from this layoutManager, so it has to be the one
        // attached to recyclerView.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        batteryView.setShowPercent(true);
        dateFlagLayout = findViewById(R.id.ll_date_flag);
        dateFlagText = findViewById(R.id.tv_date_flag);

        jumpCloudText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");
    }

    /**
     * Runs when playback stops at states 15 or 4: it hides the controls, shows the play icon only
     * while the player is not ready, and returns to portrait.
     */
    public void resetPlayUi() {
        controlBar.setVisibility(View.GONE);
        animator.hideAll();
        videoPlayIcon.setVisibility(presenter.isPlayerReady() ? View.GONE : View.VISIBLE);

        orientationHelper.setPortrait(this, false);
    }

    @Override
    public void onVideoInfoReceived() {
        updateVideoLayout();
    }

    @Override
    public AlarmPicVideoInfo getSelectedAlarm() {
        return (alarmAdapter != null) ? alarmAdapter.getCurrentInfo() : null;
    }

    /**
     * Builds the channel list from the channel count stored in preferences, plus one leading
     * all-channels row. With a stored count of 4 there are 5 rows: the all-channels row with value
     * -1, then channel labels 1 to 4 with values 0 to 3.
     */
    public ExtraSpinner createChannelSpinner() {
        int count = PreferenceHelper.getInstance(this).getInt("device_chn_count" + presenter.getSn(), 0) + 1;
        String[] items = new String[count];
        Integer[] values = new Integer[count];

        for (int i = 0; i < count; i++) {
            if (i == 0) {
                items[i] = FunSDK.TS("TR_ALL_CHANNEL");
                values[i] = -1;
            } else {
                items[i] = FunSDK.TS("TR_CHANNEL") + i;
                values[i] = i - 1;
            }
        }

        ExtraSpinner<Integer> spinner = new ExtraSpinner<Integer>(this);
        spinner.setData(items, values);
        spinner.setOnExtraSpinnerItemListener((position, item, value) -> onChannelSelected(position, item, (Integer) value));
        return spinner;
    }

    @Override
    public boolean isWaitingToPlay() {
        return downloadInProgress;
    }

    @Override
    public void onDeviceInfoResult(boolean success, int errorCode) {
        if (success) {
            if (pendingDate != null) {
                presenter.setTargetTime(pendingDate);
            } else {
                presenter.searchAlarms(Calendar.getInstance());
            }
        } else {
            getBarHelper().dismiss();

            if (errorCode == -1) {
                CommonDialogs.showOkDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmPicVideoShowActivity.this.finish();
                    }
                }, false);
            } else if (errorCode == -2) {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + '\n' + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Picks one of three type lists from the device type; the battery check runs first, so a
     * device that passes both tests gets the battery list. Labels and values are parallel arrays
     * matched by index, and the chosen value goes to onAlarmTypeSelected.
     */
    public ExtraSpinner createTypeSpinner() {
        ExtraSpinner<String> spinner = new ExtraSpinner<String>(this);

        if (DeviceTypes.isBatteryDevice(presenter.getVidType())) {
            spinner.setData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("IDR_MSG_MISS_CALL"),
                            FunSDK.TS("IDR_MSG_LOITERING"),
                            FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                            FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Human_Detection")
                    },
                    new String[]{
                            "", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm",
                            "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm", "RenraNia"
                    });
        } else if (DeviceTypes.isDoorbellDevice(presenter.getVidType())) {
            spinner.setData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("IDR_MSG_MISS_CALL"),
                            FunSDK.TS("IDR_MSG_LOITERING"),
                            FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                            FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Notice_Message_2"),
                            FunSDK.TS("Exception_Message")
                    },
                    new String[]{
                            "", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL",
                            "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm",
                            "LowBatteryAlarm", "Door_Noice_Msg", "Exception_Message"
                    });
        } else {
            spinner.setData(new String[]{
                    FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("Video_Motion"),
                    FunSDK.TS("Human_Detection")
            }, new String[]{"", "VideoMotion", "appEventRenraNiaAlarm"});
        }

        spinner.setOnExtraSpinnerItemListener((position, item, value) -> {
            onAlarmTypeSelected(position, item, (String) value);
        });
        return spinner;
    }

    /**
     * Inflates the calendar stub once and sets a selectable range from ten years back to one year
     * ahead, in range selection mode; later calls do nothing because calendarView is then
     * non-null.
     */
    public void initCalendar() {
        if (calendarView == null) {
            ((ViewStub) findViewById(R.id.vs_alarm_pic_video_calendar)).inflate();
            calendarView = findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar startCld = Calendar.getInstance();
            startCld.add(Calendar.YEAR, -10);
            Calendar endCld = Calendar.getInstance();
            endCld.add(Calendar.YEAR, 1);
            calendarInitializer = calendarView.init(startCld.getTime(), endCld.getTime());
            calendarInitializer.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    /**
     * Creates the helpers, the adapter and the presenter; it must run after findViews, since it
     * uses recyclerView and playSurface. A null intent finishes the screen before anything is
     * created.
     */
    public void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        animator = new AutoHideManager();
        animator.setHideDelay(5);
        orientationHelper = OrientationHelper.getInstance();
        // The adapter gets this activity as its callback, which is how item taps reach
        // onItemAction and onItemDelete.
        alarmAdapter = new AlarmPicVideoAdapter(this, recyclerView);
        alarmAdapter.setViewCallback(this);
        recyclerView.setAdapter(alarmAdapter);

        presenter = new AlarmPicVideoShowPresenter(this);
        // initPlayer gets playSurface, whose size updateVideoLayout and the layout methods change
        // later.
        presenter.initPlayer(this, playSurface);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();

        if (params != null) {
            // Sets the starting 16:9 height before any video information arrives;
            // updateVideoLayout later switches to 9:8 for fish-eye lenses.
            params.height = (int) (screenWidth / (16f / 9f));
            playSurface.requestLayout();
            alarmAdapter.notifyDataSetChanged();
        }

        playSurface.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.layoutRoot, View.VISIBLE);
        // applyIntentData runs last because it uses both the presenter and the adapter created
        // above.
        applyIntentData(intent);
    }

    @Override
    public void showCloudServiceState(boolean cloudActive, boolean showCloudEntry) {
        if (cloudActive) {
            isCloudMode = false;

            emptyCloudEntrance.setVisibility(View.GONE);
            isCloudEntranceShown = false;
            jumpCloudText.setVisibility(View.GONE);

            if (showCloudEntry && DataCenter.getInstance().hasCloudWebPermission(presenter.getSn())) {
                if (DataCenter.getInstance().hasCloudVideoPermission(presenter.getSn())) {
                    turnToMonitorButton.setVisibility(View.GONE);

                    if (null != alarmAdapter && alarmAdapter.getItemCount() > 0) {
                        jumpCloudText.setVisibility(View.VISIBLE);
                        isCloudTipShown = true;
                    } else {
                        isCloudTipShown = false;
                        emptyCloudEntrance.setVisibility(View.VISIBLE);
                        isCloudEntranceShown = true;
                    }
                } else {
                    turnToMonitorButton.setVisibility(View.VISIBLE);
                }
            } else {
                turnToMonitorButton.setVisibility(View.VISIBLE);
            }

            turnToCloudButton.setVisibility(View.GONE);
        } else {
            turnToMonitorButton.setVisibility(View.VISIBLE);
            if (DataCenter.getInstance().hasCloudVideoPermission(presenter.getSn())) {
                turnToCloudButton.setEnabled(true);
                if (null != alarmAdapter && alarmAdapter.getItemCount() > 0) {
                    turnToCloudButton.setVisibility(View.VISIBLE);
                } else {
                    turnToCloudButton.setVisibility(View.GONE);
                }
            } else {
                turnToCloudButton.setVisibility(View.GONE);
            }

            turnToCloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            emptyCloudEntrance.setVisibility(View.GONE);
            jumpCloudText.setVisibility(View.GONE);

            isCloudEntranceShown = false;
            isCloudMode = true;
        }
    }

    @Override
    public void updatePlayProgress(int value, int position, long duration) {
        progressTimeText.setText(DateUtil.formatSeconds(position));
        totalTimeText.setText(DateUtil.formatSeconds((int) duration));
        progressSeekBar.setProgress(value);
    }

    /**
     * Attaches every click, gesture, scroll and refresh handler to the views from findViews, so it
     * must run after them.
     */
    public void bindListeners() {
        titleBar.setLeftClick(()-> {
            handleBack();
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // A right button value of 1 enters edit mode and hides the buy-cloud tip; any
                // other value leaves edit mode and shows the tip again if it was up.
                if (titleBar.getRightBtnValue() == 1) {
                    if (isCloudTipShown) {
                        jumpCloudText.setVisibility(View.GONE);
                    }

                    enterEditMode();
                } else {
                    if (isCloudTipShown) {
                        jumpCloudText.setVisibility(View.VISIBLE);
                    }

                    exitEditMode(true);
                }
            }
        });

        // In landscape the back arrow returns to portrait instead of leaving the screen.
        fullScreenTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // 点击Title的返回箭头时，如果当前是横屏则切换为竖屏
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientationHelper.setPortrait(AlarmPicVideoShowActivity.this, true);
                }
            }
        });

        jumpToEntranceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloudWeb(false);
            }
        });

        turnToMonitorButton.setOnClickListener((view -> {
           turnToMonitor(view);
        }));

        // Uses the selected item's channel and alarm time when there is one, otherwise the current
        // channel (at least 0) and the present time. In cloud mode the time goes to SytaToActivity
        // field by field, and MONTH stays zero-based as Calendar keeps it; otherwise the cloud web
        // page opens, with the channel sent only for split-list devices.
        turnToCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventTracker(AppEvent.CLICK_CLOUD_EVENT_BUY).report();
                int chnId = Math.max(presenter.getChannel(), 0);
                Calendar calendar = Calendar.getInstance();
                AlarmPicVideoInfo info = alarmAdapter.getCurrentInfo();

                if (info != null) {
                    calendar = DateUtil.parseDateTime(info.getAlarmTime());
                    calendar.set(Calendar.SECOND, -10);
                    chnId = info.getAlarmInfo().getChannel();
                }

                if (isCloudMode) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, SytaToActivity.class);
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    intent.putExtra("month", calendar.get(Calendar.MONTH));
                    intent.putExtra("day", calendar.get(Calendar.DATE));
                    intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", calendar.get(Calendar.MINUTE));
                    intent.putExtra("sec", calendar.get(Calendar.SECOND));
                    intent.putExtra("devId", presenter.getSn());

                    if(presenter.hasSplitLists()){
                        intent.putExtra("isNvr", true);
                    }

                    intent.putExtra("chnId", chnId);
                    startActivity(intent);
                } else {
                    Intent intent;

                    if (AppUtils.useNewCloudWeb()) {
                        intent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(AlarmPicVideoShowActivity.this, OldCloudWebActivity.class);
                    }

                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", presenter.getSn());

                    if(presenter.hasSplitLists()){
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", chnId);
                    }

                    startActivity(intent);
                }
            }
        });
        // The play icon's id is one of those handled in onStatusChanged, where it calls
        // checkCanOperate.
        videoPlayIcon.setOnClickListener(this);
        playCheck.setOnButtonClick((button, b) -> {
            return onPlayClick(button, b);
        });
        voiceCheck.setOnButtonClick((button, b) -> {
            return onVoiceToggle(button, b);
        });
        fullWndCheck.setOnButtonClick((button, b) -> {
            return onFullWndToggle(button, b);
        });
        downloadCheck.setOnButtonClick((button, b) -> {
            return onDownloadToggle(button, b);
        });
        // Gestures are on but VR mode is off; of the gesture callbacks, only onSingleTapConfirmed
        // does anything.
        vrImageView.setHasGestureOperate(true);
        vrImageView.setVrEnabled(false);
        vrImageView.setOnViewSimpleGestureListener(new XMVrImageView.GestureListener() {
            @Override
            public boolean onDown(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View v, MotionEvent e) {
                // A repeated tap within the limiter's window is consumed and ignored.
                if (ClickLimiter.getInstance().isRapidClick(v.getId())) {
                    return true;
                }

                // Nothing happens when no image is shown; the same extra names are used as in
                // loadAndShowImage.
                if (!StringUtils.isStringNULL(currentImagePath)) {
                    // 带 Exif 信息的 .jpg 文件按视频打开
                    if (currentImagePath.endsWith(".jpg") &&
                            FunSDK.JPGHead_Read_Exif(currentImagePath) != null) {
                        Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalVideoActivity.class);
                        intent.putExtra("isAlarmPicVideo", true);
                        intent.putExtra("devId", presenter.getSn());
                        intent.putExtra("filePath", currentImagePath);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                        intent.putExtra("isAlarmPicVideo", true);
                        intent.putExtra("iamgePath", currentImagePath);
                        startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(View v, MotionEvent e) {

            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        });
        // Keeps the adapter informed of scrolling, triggers further searches from the first
        // visible row and keeps the date header in step; both callbacks do nothing while a
        // pull-to-refresh runs.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 正在刷新时不处理
                if (refreshLayout.isRefreshing()) {
                    return;
                }

                // The scrolling flag is set while a fling settles; at idle it is cleared and the
                // list redrawn, unless the adapter already has an update pending.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    alarmAdapter.setScrolling(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    alarmAdapter.setScrolling(false);

                    if(!alarmAdapter.hasPendingUpdate() && !refreshLayout.isRefreshing()){
                        alarmAdapter.notifyDataSetChanged();
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 正在刷新时不处理
                if (refreshLayout.isRefreshing()) {
                    return;
                }

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // The presenter gets the first visible position to decide whether more results
                // must be loaded.
                presenter.continueSearch(firstVisibleItem);
                // findFirstVisibleItemPosition returns -1 when no row is visible; Math.max turns
                // that into row 0.
                AlarmPicVideoInfo info = alarmAdapter.getInfoAt(Math.max(0, firstVisibleItem));
                if (info != null) {
                    dateFlagText.setText(info.getAlarmDate());
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Pull-to-refresh refreshes the player and runs the search again, at most once per 1500
        // ms: a pull 1000 ms after the last accepted one only shows a toast and stops the spinner,
        // while one after 1600 ms goes ahead. A disabled layout, as in edit mode, just stops the
        // spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(refreshLayout.isEnabled()){
                    if (System.currentTimeMillis() - lastRefreshTime > 1500) {
                        showLoading(true);
                        presenter.refreshPlayerView();
                        presenter.refreshSearch();
                        // The time is stored after the refresh starts; the spinner stops later, in
                        // showLoading(false).
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                }else{
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        jumpCloudText.setOnClickListener(view-> {
            onJumpCloudClicked(view);
        });
        // These views send their clicks to onStatusChanged by id.
        calendarCancelText.setOnClickListener(this);
        calendarOkText.setOnClickListener(this);
        preDateButton.setOnClickListener(this);
        nextDateButton.setOnClickListener(this);
        showCalendarLayout.setOnClickListener(this);

        // All of these buttons go through onButtonClick, which switches on the button id.
        alarmTypeCheck.setOnButtonClick(this);
        channelCheck.setOnButtonClick(this);
        deleteCheck.setOnButtonClick(this);
        selectCheck.setOnButtonClick(this);
        cancelCheck.setOnButtonClick(this);
        shareCheck.setOnButtonClick(this);
        shareCloudCheck.setOnButtonClick(this);
    }

    /**
     * Called from updatePlayState on state 0. It swaps the still image for the video controls,
     * gives the control bar to the auto-hide animator with bottom slide animations, and marks the
     * download button when the file is already local.
     */
    public void onPlayStart() {
        getBarHelper().dismiss();
        vrImageView.setVisibility(View.GONE);
        videoPlayIcon.setVisibility(View.GONE);
        animator.addViewWithAnimations(controlBar, R.anim.bottom_in, R.anim.bottom_out);
        animator.showAll();
        downloadCheck.setBtnValue(presenter.hasLocalFile() ? 1 : 0);
        // Rotation handling is turned off through OrientationHelper while a video plays.
        orientationHelper.disable(this);
    }

    /**
     * Clears downloadInProgress, so a share waiting on this video is dropped, then shows the error
     * picture in place of the video and hides every loading indicator.
     */
    public void showVideoError() {
        downloadInProgress = false;
        getBarHelper().dismiss();
        vrImageView.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.GONE);
        videoPlayIcon.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        vrImageView.setResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Opens multi-channel live view with one entry per channel, or single-channel live view when
     * the device has one channel or none. For 4 channels the arrays each have 4 slots, all with
     * the same id and type, channel ids 0 to 3, and chnId chooses the opening one.
     */
    public void openMonitor(SDBDeviceInfo info, int chnId) {
        if (info.getChnCount() > 1) {
            String[] ids = new String[info.getChnCount()];
            int[] types = new int[info.getChnCount()];
            int[] chnIds = new int[info.getChnCount()];
            int[] states = new int[info.getChnCount()];

            for (int i = 0; i < info.getChnCount(); i++) {
                ids[i] = presenter.getSn();
                types[i] = presenter.getVidType();
                chnIds[i] = i;
                states[i] = ChannelInfoManager.getInstance().getChannelState(presenter.getSn(), i);
                // A channel state of 0 falls back to the channel type from ChannelInfoManager.
                if (states[i] == 0) {
                    states[i] = ChannelInfoManager.getInstance().getChannelType(presenter.getSn(), i);
                }
            }

            Intent intent = new Intent(AlarmPicVideoShowActivity.this, WbsMonitorActivity.class);
            intent.putExtra("devIds", ids);
            intent.putExtra("devTypes", types);
            intent.putExtra("devChnIds", chnIds);
            intent.putExtra("devChnStates", states);
            intent.putExtra("chnId", chnId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(AlarmPicVideoShowActivity.this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{presenter.getSn(), null, null, null});
            intent.putExtra("devTypes", new int[]{presenter.getVidType(), 0, 0, 0});
            startActivity(intent);
        }
    }

    @Override
    public void onItemAction(View view, int mode, int position) {
        // 快速点击处理
        int count = 0;

        if (view != null) {
            // Clicks are counted per view and row, so a second quick tap on the same row is
            // dropped while taps on other rows still go through.
            count = ClickLimiter.getInstance().countClick(this, view.hashCode() + "_" + position);
        }

        if (alarmAdapter.isInEditMode() || count > 1) {
            return;
        }

        // 更新通道特性信息
        int currentChannel = alarmAdapter.getChannelAt(position);
        // Channel permissions are updated before anything is shown, so the cloud buttons match the
        // tapped row's channel.
        presenter.updateChannelPermission(currentChannel);

        presenter.refreshPlayerView();

        // Cleared before loading, so a tap during loading never opens the previous item's picture.
        currentImagePath = null;
        AlarmPicVideoInfo info = alarmAdapter.getCurrentInfo();

        if (info == null || info.getAlarmInfo() == null) {
            return;
        }

        if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            // 低电量告警
            showImageLoading();
            showLowBatteryInfo(info);
        } else {
            batteryView.setVisibility(View.GONE);

            // 显示图片
            if (mode == 2) {
                showImageLoading();

                alarmAdapter.loadImage(position, new AlarmImageLoader.ImageCallback() {
                    @Override
                    public void onImageLoaded(boolean success, String path, Bitmap bitmap, int pos, int idHash) {
                        // 检查 ID 是否匹配
                        if (idHash == -1 || info.getAlarmInfo().getId().hashCode() == idHash) {
                            loadingBar.setVisibility(View.GONE);
                            currentImagePath = path;
                            // The no-picture drawable is set first as a fallback; the image path
                            // replaces it only when the bitmap exists and has not been recycled.
                            vrImageView.setResource(R.drawable.ic_alarm_no_pic);

                            if (bitmap != null && !bitmap.isRecycled()) {
                                vrImageView.setImagePath(path);
                                batteryView.setVisibility(View.GONE);
                            } else {
                                vrImageView.setImagePath(null);
                            }
                        }
                    }
                });
            } else if (mode == 1) {
                // 显示视频
                if (presenter.isVrView()) {
                    // In VR view the surface is reset first, so the video does not play into the
                    // VR renderer.
                    resetVideoSurface(false);
                }

                getBarHelper().show();
                batteryView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                String eventTime = alarmAdapter.getTimeAt(position);
                // Seeks the player to the row's time and channel; when the presenter reports no
                // recording there, the error picture and toast appear.
                boolean found = presenter.seekToTime(
                        eventTime,
                        alarmAdapter.getChannelAt(position)
                );
                if (!found) {
                    showVideoError();
                }
            }
        }
    }

    /**
     * Clears the still image and play icon, takes the control bar away from the animator and lets
     * the presenter rebuild the player. updateEmptyState passes true when the list is empty; the
     * other callers pass false.
     */
    public void resetVideoSurface(boolean surfaceReady) {
        currentImagePath = null;
        vrImageView.setVisibility(View.GONE);
        videoPlayIcon.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        animator.removeView(controlBar);
        presenter.refreshPlayer(surfaceReady);
    }

    @Override
    public void loadAndShowImage(int position) {
        showLoading(true);

        alarmAdapter.loadImage(position, new AlarmImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(boolean success, String path, Bitmap bitmap, int pos, int idHash) {
                showLoading(false);
                if (isSavingImage) {
                    isSavingImage = false;
                    if (null != path) {
                        ShareUtils.getInstance(AlarmPicVideoShowActivity.this).shareImage(path);
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (bitmap != null) {
                        Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                        intent.putExtra("isAlarmPicVideo", true);
                        intent.putExtra("iamgePath", path);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Called from onConfigurationChanged on portrait. It swaps title bars, takes the full-screen
     * title bar away from the animator and sets the inline height by aspect ratio. FLAG_FULLSCREEN
     * is removed by editing the window attributes, and isFullScreen is cleared before
     * updateVideoLayout so the inline branch is taken.
     */
    public void enterPortraitLayout() {
        titleBar.setVisibility(View.VISIBLE);
        fullScreenTitleBar.setVisibility(View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);

        if (animator != null) {
            animator.removeView(fullScreenTitleBar);
        }

        RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();

        if (playLayoutParams != null) {
            if (isFishEyeMode) {
                playLayoutParams.height = (int) (screenWidth / (8f / 9f));
            } else {
                playLayoutParams.height = (int) (screenWidth / (16f / 9f));
            }

            playLayoutParams.width = screenWidth;
            playSurface.requestLayout();
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        updateVideoLayout();
        fullWndCheck.setBtnValue(0);
    }

    /**
     * Fetches the user's cloud info and shows the share-to-cloud button only when the request
     * succeeds and the device supports the cloud service capability. Calls within 1000 ms of the
     * last request are skipped, and when cloud is disabled the button is hidden without touching
     * the debounce time.
     */
    public void loadCloudInfo() {
        if (presenter == null || presenter.getSn() == null) {
            return;
        }

        //防抖
        if (System.currentTimeMillis() - lastSearchTime <= 1000) {
            return;
        }

        if (!CloudMemberData.isCloudEnabled()) {
            if (null != shareCloudCheck) {
                shareCloudCheck.setVisibility(View.GONE);
            }
            return;
        }

        lastSearchTime = System.currentTimeMillis();
        CampaignApi api = ServiceFactory.create(CampaignApi.class);
        HashMap<String, String> bizContent = new HashMap<>();
        bizContent.put("uid", DataCenter.getUserId());
        api.queryCloudInfo(bizContent).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onFailure(String error) {
                // 如果获取失败就不显示
                if (null != shareCloudCheck) {
                    shareCloudCheck.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                BaseResponse<CloudInfo> baseResponse = response.body();
                if (baseResponse == null || baseResponse.getData() == null) {
                    return;
                }

                // The result is stored on CloudMemberData, where other code can read it; an empty
                // body returns first and leaves the button as it was.
                CloudMemberData.cloudInfo = baseResponse.getData();

                boolean canUpload = false;
                if (null != presenter && null != presenter.getSn()) {
                    canUpload = DeviceCapabilityManager.getInstance().queryConfigSupport(AlarmPicVideoShowActivity.this.getContext(), presenter.getSn(), "xmc.service.support", false, null);
                }

                if (null != shareCloudCheck && canUpload) {
                    shareCloudCheck.setVisibility(View.VISIBLE);
                } else if (null != shareCloudCheck) {
                    shareCloudCheck.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * initCalendar comes before the highlight call because calendarInitializer exists only after
     * the first init. The right button is hidden so edit mode cannot open over the calendar.
     */
    public void showCalendar() {
        initCalendar();
        calendarLayout.setVisibility(View.VISIBLE);
        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        calendarLayout.setAnimation(animShow);
        calendarInitializer.withHighlightedDates(presenter.getPlaybackDates());
        titleBar.setRightVisible(View.GONE);
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            getBarHelper().show();
        } else {
            getBarHelper().dismiss();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sets up the image area with its spinner before a picture loads, hiding the video controls
     * and play icon.
     */
    public void showImageLoading() {
        vrImageView.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        videoPlayIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the low-power picture and, when the presenter reads a battery level of 0 or more from
     * the alarm's extra info, the battery gauge with that percentage; a negative result hides the
     * gauge.
     */
    public void showLowBatteryInfo(AlarmPicVideoInfo info) {
        loadingBar.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        vrImageView.setResource(R.drawable.low_power_bg);
        // 显示电池信息
        int percent = presenter.parseElectricity(info.getAlarmInfo().getExtInfo());

        if (percent >= 0) {
            batteryView.setShowPercent(true);
            batteryView.setPercent(percent);
            batteryView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChannelNameUpdated() {
        if (DeviceUtils.hasMultipleChannels(this, presenter.getSn())) {
            channelCheck.setVisibility(View.VISIBLE);
        } else {
            channelCheck.setVisibility(View.GONE);
        }

        if (null != alarmAdapter) {
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Edit mode turns off pull-to-refresh, swaps the function and turn-to bars for the edit bar,
     * and locks presenter searches. The right button value of 1 set here is what handleBack checks
     * to leave edit mode first.
     */
    public void enterEditMode() {
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        setViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        alarmAdapter.setEditMode(true);
        presenter.setSearchLocked(true);
        emptyCloudEntrance.setVisibility(View.GONE);

        if (isCloudTipShown) {
            jumpCloudText.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes enterEditMode and scrolls to the top. Only with isScroll true is row 0 reselected;
     * onDeleteResult passes false and selects row 0 itself afterwards.
     */
    public void exitEditMode(boolean isScroll) {
        emptyCloudEntrance.setVisibility(isCloudEntranceShown ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        setViewVisibility(R.id.media_edit_bottom, View.GONE);
        titleBar.setRightBtnValue(0);
        alarmAdapter.setEditMode(false);
        presenter.setSearchLocked(false);
        recyclerView.smoothScrollToPosition(0);
        refreshLayout.setEnabled(true);
        if (isScroll) {
            alarmAdapter.setSelectedIndex(0);
        }
        if (isCloudTipShown) {
            jumpCloudText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the screen for an empty or non-empty result. An empty result while the presenter is
     * still searching only hides the battery gauge and date header. An empty, finished search
     * shows the no-message tip, sets the cloud buttons from getVidStatus, resets the surface and
     * returns without reading playFirst.
     */
    public void updateEmptyState(boolean hasData, boolean playFirst) {
        if (!hasData) {
            batteryView.setVisibility(View.GONE);
            dateFlagLayout.setVisibility(View.GONE);

            if (!presenter.isSearching()) {
                jumpCloudText.setVisibility(View.GONE);
                isCloudTipShown = false;
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                videoPlayIcon.setVisibility(View.GONE);
                setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);

                // Split-list devices hand the cloud buttons to the presenter's channel listener;
                // other devices choose them directly from the video status.
                if (presenter.hasSplitLists()) {
                    presenter.registerChannelListener();
                } else {
                    turnToMonitorButton.setVisibility(View.VISIBLE);
                    turnToCloudButton.setVisibility(View.GONE);
                    emptyCloudEntrance.setVisibility(View.GONE);
                    isCloudEntranceShown = false;
                    int vidStatus = presenter.getVidStatus();
                    // Status 1 sets cloud mode; statuses 2 and 3 offer the empty-list cloud
                    // entrance when web permission allows; any other status leaves only the
                    // monitor button.
                    if (vidStatus == 1) {
                        isCloudMode = true;
                        turnToCloudButton.setEnabled(false);
                    } else if (vidStatus == 2 || vidStatus == 3) {
                        isCloudMode = false;
                        if (DataCenter.getInstance().hasCloudWebPermission(presenter.getSn())) {
                            turnToMonitorButton.setVisibility(View.GONE);
                            emptyCloudEntrance.setVisibility(View.VISIBLE);
                            isCloudEntranceShown = true;
                        } else {
                            turnToCloudButton.setVisibility(View.GONE);
                            emptyCloudEntrance.setVisibility(View.GONE);
                        }
                    }
                }

                resetVideoSurface(true);
                return;
            }
        } else {
            dateFlagLayout.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            recyclerView.smoothScrollToPosition(0);
            // For split-list devices the first row's channel decides the cloud permissions,
            // matching the row that is selected first.
            if (presenter.hasSplitLists()) {
                // 使用第一条记录的通道来更新权限状态
                int currentChannel = alarmAdapter.getChannelAt(0);
                presenter.updateChannelPermission(currentChannel);
            } else {
                turnToMonitorButton.setVisibility(View.VISIBLE);
                turnToCloudButton.setVisibility(View.GONE);
                emptyCloudEntrance.setVisibility(View.GONE);
                isCloudEntranceShown = false;
                int vidStatus = presenter.getVidStatus();
                // With a non-empty list, status 1 offers cloud playback through turnToCloudButton,
                // and statuses 2 and 3 show the buy tip in place of the monitor button.
                if (vidStatus == 1) {
                    isCloudMode = true;
                    jumpCloudText.setVisibility(View.GONE);
                    isCloudTipShown = false;
                    if (DataCenter.getInstance().hasCloudVideoPermission(presenter.getSn())) {
                        turnToCloudButton.setEnabled(true);
                        turnToCloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
                        turnToCloudButton.setVisibility(View.VISIBLE);
                    }
                } else if (vidStatus == 2 || vidStatus == 3) {
                    isCloudMode = false;
                    if (DataCenter.getInstance().hasCloudWebPermission(presenter.getSn())) {
                        jumpCloudText.setVisibility(View.VISIBLE);
                        isCloudTipShown = true;
                        turnToMonitorButton.setVisibility(View.GONE);
                    } else {
                        jumpCloudText.setVisibility(View.GONE);
                        isCloudTipShown = false;
                        turnToCloudButton.setVisibility(View.GONE);
                    }
                }
            }

        }
        // Only the non-empty path and a search still running reach this point.
        if (playFirst) {
            resetVideoSurface(false);
        }
    }

    /**
     * Called from onConfigurationChanged on landscape. The player fills the window, the
     * full-screen title bar is handed to the animator, FLAG_FULLSCREEN is set, and isFullScreen is
     * set before updateVideoLayout so the presenter gets the whole screen.
     */
    public void enterLandscapeLayout() {
        titleBar.setVisibility(View.GONE);
        fullScreenTitleBar.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);

        if (null != animator) {
            animator.addViewWithAnimations(fullScreenTitleBar, R.anim.top_in, R.anim.top_out);
        }

        RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();

        if (playLayoutParams != null) {
            playLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            playLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            playSurface.requestLayout();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        isFullScreen = true;
        updateVideoLayout();
        fullWndCheck.setBtnValue(1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasInitialized) {
            initData();
            hasInitialized = true;
        }
    }

    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            case R.id.pre_date_iv:
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }

                getBarHelper().show();

                if (!presenter.previousPage()) {
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.next_date_iv:
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }

                getBarHelper().show();

                if (!presenter.nextPage()) {
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.show_calendar_ll:
                showCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hideCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                // An empty selection does nothing; up to 7 dates start a search, and more show the
                // max tip.
                List<Date> selectDateList = calendarView.getSelectedDates();
                if (selectDateList == null || selectDateList.isEmpty()) {
                    break;
                }

                if (selectDateList == null || selectDateList.size() <= 7) {
                    showLoading(true);
                    resetVideoSurface(false);
                    hideCalendar();
                    setViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);

                    // The search runs back from the last selected day at midnight, one page per
                    // day: a three-day range searches three pages from the start of its last day.
                    int pages = selectDateList.size();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(selectDateList.get(pages - 1));
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    presenter.searchAlarmsByDays(calendar, pages);
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_alarm_pic_video_video_play:
                checkCanOperate();
                break;
        }
    }

    @Override
    public void onVideoDoubleTap() {
        if (null != animator) {
            if (animator.isAnyVisible()) {
                animator.hideAll();
            } else {
                animator.showAll();
            }
        }
    }

    @Override
    public void updatePlayState(int state) {
        System.out.println("playState:" + state);
        if (state == 0) {
            playCheck.setBtnValue(1);
            onPlayStart();
        } else if (state == 1 || state == 15 || state == 4) {
            playCheck.setBtnValue(0);
        } else if (state < 0) {
            showVideoError();
        }

        if (state == 15 || state == 4) {
            progressTimeText.setText(totalTimeText.getText().toString());
            progressSeekBar.setProgress(100);
            resetPlayUi();
        }

        if (state == 9) {
            voiceCheck.setBtnValue(1);
        } else if (state == 10) {
            voiceCheck.setBtnValue(0);
        }
    }

    @Override
    public void updateSelectCheck(boolean allSelected) {
        int count = (alarmAdapter != null) ? alarmAdapter.getItemCount() : 0;
        selectCheck.setBtnValue((count > 0 && allSelected) ? 1 : 0);
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean value) {
        switch (button.getId()) {
            case R.id.btn_alarm_type_selector: {
                // Built once and reused; the dismiss listener resets the selector arrow each time
                // the popup closes.
                if (typePopup == null) {
                    typePopup = new CountrySpinnerPopup.PopupBuilder(this)
                            .setContentView(createTypeSpinner())
                            .setOnDismissListener(() -> resetTypeSelector())
                            .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                            .build();
                }

                if (null != typePopup) {
                    typePopup.showAsDropDown(alarmTypeCheck, 0, 0);
                    alarmTypeCheck.setBtnValue(1);
                }
            }
            break;
            case R.id.btn_alarm_chn_selector: {
                // 检查设备是否已加载通道信息
                int chnCount = PreferenceHelper.getInstance(this).getInt(
                        "device_chn_count" + presenter.getSn(), 0);

                // With no channel count stored yet, the device is logged in first and, on success,
                // the click is performed again; if the count still reads 0 at that point, the
                // loader runs once more.
                if (chnCount == 0) {
                    // 通道信息未加载，先加载
                    final DeviceLoader loader = new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String deviceId, boolean success, int errorCode) {
                            if (success) {
                                // 登录成功后再次点击通道选择器
                                channelCheck.performClick();
                            }
                        }

                        @Override
                        public void setLoading(boolean loading) {
                            if (loading)
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).show();
                            else
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                        }

                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }
                    });

                    loader.reload(presenter.getSn(), true);
                    return false;
                }

                if (channelPopup == null) {
                    channelPopup = new CountrySpinnerPopup.PopupBuilder(this)
                            .setContentView(createChannelSpinner())
                            .setOnDismissListener(() -> resetChannelSelector())
                            .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                            .build();
                }

                if (null != channelPopup) {
                    channelPopup.showAsDropDown(channelCheck, 0, 0);
                    channelCheck.setBtnValue(1);
                }
            }
            break;
            case R.id.edit_delete:
                if (!alarmAdapter.hasCheckedItems()) {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                } else {
                    // Resets the select-all button before the checked items go to the presenter,
                    // with the loading bar up until the result returns.
                    CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ButtonCheck selectCheck = AlarmPicVideoShowActivity.this.findViewById(R.id.edit_select);
                            selectCheck.setBtnValue(0);

                            getBarHelper().show();
                            presenter.selectAlarmInfos(alarmAdapter.getCheckedItems());
                        }
                    }, null);
                }
                break;
            case R.id.edit_select:
                alarmAdapter.toggleSelectAll();
                break;
            case R.id.edit_cancle:
                exitEditMode(true);
                break;
            // Sharing works on exactly one checked item; none shows a tip, and more than one shows
            // a dialog and clears the selection.
            case R.id.edit_share: {
                HashMap<Integer, AlarmPicVideoInfo> map = alarmAdapter.getCheckedItems();

                if (map.size() == 0) {
                    Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else if (map.size() == 1) {
                    int key = 0;
                    AlarmPicVideoInfo alarmPicVideoInfo = null;
                    // The map holds one entry here, so the loop leaves key and alarmPicVideoInfo
                    // set to that single checked item.
                    Iterator alarm = map.entrySet().iterator();

                    while (alarm.hasNext()) {
                        Map.Entry entry = (Map.Entry) alarm.next();
                        key = (Integer) entry.getKey();
                        alarmPicVideoInfo = (AlarmPicVideoInfo) entry.getValue();
                    }

                    if (alarmPicVideoInfo != null) {
                        if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                            // 低电量告警
                            Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                            return false;
                        } else if (alarmPicVideoInfo.isHaveVideo() && DataCenter.getInstance().hasCloudVideoPermission(presenter.getSn())) {
                            // 本地文件已存在时直接分享
                            if (presenter.prepareLocalFile(alarmPicVideoInfo)) {
                                String filePath = presenter.getFilePath();
                                if (null != filePath){
                                    ShareUtils.getInstance(this).shareVideo(filePath);
                                }
                            } else {
                                showLoading(true);
                                downloadInProgress = true;
                                presenter.refreshPlayerView();
                                if (alarmPicVideoInfo.getAlarmInfo() != null && alarmPicVideoInfo.getAlarmTime() != null) {
                                    String alarmTime = alarmPicVideoInfo.getAlarmTime();

                                    if (alarmTime != null) {
                                        int channel = alarmPicVideoInfo.getAlarmInfo().getChannel();

                                        // A negative channel, like a missing time, shows the error
                                        // picture, which also clears downloadInProgress.
                                        if (channel >= 0) {
                                            presenter.seekToTime(alarmTime, channel);
                                        } else {
                                            showVideoError();
                                        }
                                    } else {
                                        showVideoError();
                                    }
                                } else {
                                    showVideoError();
                                }
                            }
                        } else {
                            // Items without a shareable video share their picture: isSavingImage
                            // sends the loaded path to the share sheet, and the map key is used as
                            // the row position.
                            isSavingImage = true;
                            loadAndShowImage(key);
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    }
                } else if (map.size() > 1) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Share_Select_Single_File_Tip"), null);
                    alarmAdapter.clearSelection();
                }
            }
            break;
            case R.id.edit_shareCloud: {
                if (alarmAdapter.hasCheckedItems()) {
                    HashMap<Integer, AlarmPicVideoInfo> map = alarmAdapter.getCheckedItems();
                    presenter.uploadSelectedToCloud(this, map);
                } else {
                    Toast.makeText(this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPlayReady() {
        if (downloadInProgress) {
            if (presenter.downloadCurrentFile()) {
                getBarHelper().show(FunSDK.TS("Downloading") + " ...");
            } else {
                showVideoError();
            }
        }
    }

    @Override
    public void onVideoSingleTap(View view, MotionEvent e) {
        if (null != presenter) {
            if (presenter.getPlayerStatus() >= 0 && isFullScreen) {
                if (presenter.getPlayerStatus() != 0) {
                    presenter.setPlayerMode(0);
                } else if (e.getX() <= view.getWidth() / 2) {
                    presenter.setPlayerMode(1);
                } else {
                    presenter.setPlayerMode(2);
                }
            }
        }
    }

    /**
     * Opens the cloud purchase web page directly for devices without split lists, or when
     * isCloudWeb is set and an item is selected. Otherwise it fetches the device's capabilities
     * and opens the per-channel cloud list from the callback's result. Any exception is printed
     * and nothing opens.
     */
    public void openCloudWeb(boolean isCloudWeb) {
        try {
            new EventTracker(AppEvent.CLICK_CLOUD_EVENT_BUY).report();
            int chnId = Math.max(presenter.getChannel(), 0);

            if (alarmAdapter.getCurrentInfo() != null) {
                chnId = alarmAdapter.getCurrentInfo().getAlarmInfo().getChannel();
            }

            Intent intent = getIntent();
            // The device id and type come from the screen's current intent, which onNewIntent
            // keeps up to date.
            String devId = intent.getStringExtra("devId");
            int devType = intent.getIntExtra("devType", 0);

            if(!presenter.hasSplitLists() || (isCloudWeb && alarmAdapter.getCurrentInfo() != null)){
                Intent start;
                if (AppUtils.useNewCloudWeb()) {
                    start = new Intent(this, CloudWebActivity.class);
                } else {
                    start = new Intent(this, OldCloudWebActivity.class);
                }
                start.putExtra("goodsType", "xmc.css");
                start.putExtra("devId", devId);
                start.putExtra("devType", devType);
                if(presenter.hasSplitLists()){
                    start.putExtra("isNvr", true);
                    start.putExtra("chnId", Math.max(chnId, 0));
                }

                startActivity(start);
            }else{
                DeviceCapabilityManager.getInstance().fetchConfigSupports(this, devId, false, (m) -> {
                    openCloudChannelList(devId, devType, m);
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 3 marks the download button when the path matches the current file, hides the loading
     * bar and, if a share was waiting, clears that flag and shares the file. State 2 only marks
     * the button, 7 shows the failure toast, and any other state clears the button.
     */
    public void onDownloadStateChanged(String filePath, int state) {
        switch (state) {
            case 3:
                if (StringUtils.contrast(filePath, presenter.getFilePath())){
                    downloadCheck.setBtnValue(1);
                }
                showLoading(false);

                if (downloadInProgress) {
                    downloadInProgress = false;
                    String playPath = presenter.getFilePath();

                    if (null != playPath) {
                        ShareUtils.getInstance(this).shareVideo(playPath);
                    }
                }
                break;
            case 2:
                if (StringUtils.contrast(filePath, presenter.getFilePath())) {
                    downloadCheck.setBtnValue(1);
                }
                break;
            case 7:
                showLoading(false);
                Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                break;
            default:
                downloadCheck.setBtnValue(0);
                break;
        }

        // 状态变化时刷新UI
        if (alarmAdapter != null && state!=2) {
            alarmAdapter.refreshView();
        }
    }

    @Override
    public void onFishEyeFrame(SDK_FishEyeFrame frame) {
        updateVideoLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                enterLandscapeLayout();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                enterPortraitLayout();
                break;
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCloudUploadSuccess() {
    }

    /** The per-day alarm counts changed: the rows are drawn again. */
    @Override
    public void onStorageCountUpdated() {
        if (alarmAdapter != null) {
            alarmAdapter.refreshView();
        }
    }

    /**
     * Returns the activity itself, used as the Context for toasts, dialogs and capability queries.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onFaceMembersResult(List<RecFaceMemberBean> list) {

    }

    /**
     * Clears the adapter's data, then calls release and destroy on the presenter, and unregisters
     * from the EventBus registered in onDataLoaded; the null checks cover a screen closed before
     * its first focus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 释放 Adapter 资源
        if (alarmAdapter != null) {
            alarmAdapter.clearData(true);
        }

        if (presenter != null) {
            presenter.release();
            presenter.destroy();
        }

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the screen's intent, which openCloudWeb reads the device from.
        setIntent(intent);
        // Checks the new device and switches to it, or only refreshes the player when it is the
        // same device.
        applyIntentData(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Forwards the pause to the image view.
        super.onPause();
        if(null != vrImageView){
            vrImageView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != vrImageView) {
            vrImageView.onResume();
            vrImageView.setImagePath(null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    vrImageView.setImagePath(currentImagePath);
                }
            });
        }
        loadCloudInfo();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (null != presenter && DataCenter.getInstance().isNewDevice(AlarmPicVideoShowActivity.this, presenter.getSn())) {
            presenter.queryDeviceInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != presenter) {
            presenter.refreshPlayerView();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Runs on the main thread. With no share pending it finds the list item whose alarm file path
     * equals the event's file name; with a share pending it takes the first checked item. When no
     * item is found the event is ignored, including onDownloadStateChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent downloadInfo) {
        if (presenter == null || alarmAdapter == null) {
            return;
        }
        DebugLog.logErrorMessage("DownloadLog", "receiveEventBusDownloadInfo2 fileName:" + downloadInfo.getFileName() + " state:" + downloadInfo.getState() + " progress:" + downloadInfo.getProgress() + "  getCurrentThumbFile:" + presenter.getFilePath());

        AlarmInfo finishedInfo = null;
        if (!downloadInProgress) {
            for (AlarmPicVideoInfo info : alarmAdapter.getAllInfos()) {
                if (info.getAlarmInfo() != null) {
                    // The file path is built the same way as below, from the device's media folder
                    // and the alarm's file name.
                    String filePath = MyApplication.getMediaSubDir(presenter.getSn()) + File.separator + FileNameUtils.getAlarmFileName(presenter.getSn(), info.getAlarmInfo(), true);
                    if (StringUtils.contrast(downloadInfo.getFileName(), filePath)) {
                        finishedInfo = info.getAlarmInfo();
                        break;
                    }
                }
            }
        } else {
            HashMap<Integer, AlarmPicVideoInfo> tParent = alarmAdapter.getCheckedItems();

            if (tParent.size() > 0) {
                try {
                    finishedInfo = tParent.get(tParent.keySet().iterator().next()).getAlarmInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != finishedInfo){
            String filePath = MyApplication.getMediaSubDir(presenter.getSn()) + File.separator + FileNameUtils.getAlarmFileName(presenter.getSn(), finishedInfo, true);

            // 判断是否是当前下载的文件
            if (StringUtils.contrast(downloadInfo.getFileName(), filePath)) {
                // Progress and state are stored on the alarm info itself, which the adapter reads
                // when it draws the row.
                finishedInfo.setDownloadState(downloadInfo.getState());
                finishedInfo.setDownloadProgress(downloadInfo.getProgress());

                // 如果下载完成，记录完成时间，5秒后刷新该条目
                if (downloadInfo.getState() == 3) {
                    finishedInfo.setDownloadCompleteTime(System.currentTimeMillis());

                    final AlarmInfo finalFinishedInfo = finishedInfo;
                    // The row is redrawn 5000 ms after completion from a delayed Runnable that
                    // checks the adapter still exists.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (alarmAdapter != null) {
                                alarmAdapter.refreshAlarmInfo(finalFinishedInfo);
                            }
                        }
                    }, 5000);
                }
            } else {
                // Only a pending share can reach this branch, when the checked item is not the
                // file in the event; its row is redrawn on a later pass of the main loop, because
                // new Handler() binds to the current thread, which ThreadMode.MAIN makes the main
                // thread.
                final AlarmInfo otherInfo = finishedInfo;
                new Handler().post(() -> {
                    updateAlarmInfo(otherInfo);
                });
            }

            // The button, loading bar and pending share are then updated from the event's own file
            // name and state.
            onDownloadStateChanged(downloadInfo.getFileName(), downloadInfo.getState());
        }
    }

    @Override
    public void onDeleteResult(boolean cancelSelect) {
        getBarHelper().dismiss();
        exitEditMode(false);
        if (cancelSelect) {
            onSearchFinished(false);
            alarmAdapter.notifyDataSetChanged();
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
        if (null != alarmAdapter) {
            alarmAdapter.setSelectedIndex(0);
        }
    }

    @Override
    public void onItemDelete(View view, AlarmPicVideoInfo info, int position) {
        presenter.refreshPlayerView();
        CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(true);
                presenter.deleteAlarmInfo(info);
            }
        }, null);
    }
}
