/*
 * Builds the bottom panel of a device's camera screen: a swipeable pager with up to three pages
 * (live view, recorded playback, alarm messages), a tab strip above it, and a slide-up function
 * area that holds intercom, light or playback-speed controls. Which pages exist depends on state
 * read at view creation: the live page only when the device is online, and the alarm page only
 * after an asynchronous capability fetch under private login when alarm-push permission is
 * granted. The page index fields and the fragments list must agree, because the adapter, the tab
 * clicks and onPageSelected all compare against those indices. Most public methods forward to the
 * live, playback or alarm fragment, or to the PanoramaCallback controller, and skip the call when
 * that fragment is null.
 */
package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.ptzview.PtzView;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomAlarmMsgFragment;
import com.sydevia.activity.playback.PlayBackFragment;
import com.sydevia.widget.MyViewPager;

import contract.CameraFeatureListener;
import contract.CameraPageView;
import panorama.PanoramaCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import sytato.BasePlaybackPlayer;
import sytato.PlaybackChannel;
import sytato.RecordPlayer;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import com.bumptech.glide.Glide;

import event.EventBus;

import app.player.OperationCallback;

import app.device3.AbilityManager;

public class WbsMonitorBottomFragment extends BaseFragment implements
        CameraPageView, View.OnClickListener, ButtonCheck.OnButtonClickListener, OperationCallback, PtzView.PtzListener, ViewPager.OnPageChangeListener, EventBus.EventSubscriber {

    /**
     * The adapter's getItem can replace this with a fresh instance, so read the field each time
     * instead of keeping your own reference.
     */
    public WbsMonitorFragment monitorFragment = new WbsMonitorFragment(); //实时监控

    /**
     * Pages backing the adapter, in pager order: live (only when online), playback, then alarm
     * messages (only when allowed); getCount returns its size.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Created in loadDeviceData and recreated by the adapter; stays null until then, which is why
     * its callers check it first.
     */
    public PlayBackFragment playBackFragment; //回放Fragment

    public MonitorBottomAlarmMsgFragment alarmMsgFragment;

    /**
     * Pager positions of the three pages; -1 marks a page that is not shown, and when the device
     * is offline the other two shift down to 0 and 1.
     */
    public int monitorPageIndex = 0;
    public int playbackPageIndex = 1;
    public int alarmMsgPageIndex = 2;

    public MyViewPager viewPager;
    public TextView monitorTab;
    public TextView playbackTab;
    public TextView alarmMsgTab;
    public View monitorLine;
    public View playbackLine;
    public View alarmMsgLine;
    public View intercomView;
    public ViewGroup lightLayout;

    public ButtonCheck talkButton;
    public ImageView talkWave;
    public RadioGroup talkTypeGroup;
    public RadioButton broadcastRadio;
    public RadioButton ipcRadio;
    public RadioButton cameraRadio;
    public RelativeLayout bottomBg;
    public LinearLayout functionView;
    public View speedLayout;
    public TextView speedTitle;
    public TextView speedNegative4x;
    public TextView speedNegative2x;
    public TextView speed1x;
    public TextView speed2x;
    public TextView speed4x;

    /**
     * Receives talk-mode, speed, light, zoom and tab changes; it is null when the no-argument
     * constructor was used, in which case onPageSelected and showLightView return at once.
     */
    public PanoramaCallback talkController;

    private AbilityManager abilityManager;

    /**
     * Kept so a listener set before the views exist can be attached to the talk button in
     * initViews.
     */
    public View.OnTouchListener touchListener;

    /**
     * True while the alarm-message page is selected or a jump to it is pending.
     */
    public boolean toAlarmMsg;
    public boolean monitorEnabled = true;

    public FragmentPagerAdapter pagerAdapter;

    /**
     * Finger Y at ACTION_DOWN on the function area; ACTION_MOVE subtracts it to get the drag
     * distance.
     */
    public float touchDownY;
    /**
     * Taken from the device record for devId; it decides whether the live page is added.
     */
    public boolean online;
    public String devId;
    /**
     * 0, 1 or 2, set by the three radio buttons or setTalkMode; it picks the talk button labels
     * and backgrounds.
     */
    public int talkMode;
    public boolean supportCloud = false;
    /**
     * Cloud video status for the current screen-mode channel, stored by loadDeviceData; 1 is
     * passed on as isNormalCloud.
     */
    public int cloudMode = 0;
    /**
     * Pending completion for loadPlaybackFromIntent, cleared after it runs once.
     */
    public LoadCallback callback;

    /**
     * Updates the live page right away; the playback page is also moved to the new device and
     * channel and reloaded, but only if it already exists.
     */
    public void setDeviceAndChannel(String devId, int channelId) {
        this.devId = devId;
        monitorFragment.setChannel(devId, channelId);

        if(playBackFragment != null) {
            playBackFragment.changeDevAndChannel(devId, channelId);
            playBackFragment.retryLoad();
        }
    }

    /**
     * Whether the talk-type choices are offered depends on the live page's preset support.
     */
    public boolean isIntercomAvailable() {
        return monitorFragment.isPresetSupported();
    }

    /**
     * A null argument keeps the stored listener and re-applies it; if the talk button does not
     * exist yet, initViews attaches the stored one later.
     */
    public void setTalkTouchListener(View.OnTouchListener touchListener) {
        if (touchListener != null) {
            this.touchListener = touchListener;
        }

        if (talkButton != null) {
            talkButton.setOnTouchListener(this.touchListener);
        }
    }

    /**
     * Sets the talk button text by talk mode, then shows the wave image and sets the button value
     * to 1 or 0, which isTalking reads back.
     */
    public void updateIntercomTalkState(boolean isTalking) {
        if(talkButton != null) {
            if (talkMode == 0) {
                if(isTalking) {
                    talkButton.setBottomText(FunSDK.TS("TR_Intercom_Recoder_Talking"));
                } else {
                    talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
                }
            } else if (talkMode == 1) {
                if(isTalking) {
                    // The broadcast text is formatted with the saved channel count for this
                    // device, stored under "device_chn_count" plus the device id; 0 when nothing
                    // was saved.
                    int chnCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" +
                            monitorFragment.getDeviceId(), 0);
                    talkButton.setBottomText(String.format(FunSDK.TS("TR_Start_All_Chn_Broadcast_Initiated"), chnCount));
                } else {
                    talkButton.setBottomText(FunSDK.TS("TR_Long_Press_Broadcast"));
                }
            } else {
                if(isTalking) {
                    // Channels are shown counted from one, so channel 0 is reported as channel 1.
                    talkButton.setBottomText(String.format(FunSDK.TS("TR_Intercom_X_Channel_Talking"), (monitorFragment.getChannel() + 1)));
                } else {
                    talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
                }
            }

            talkWave.setVisibility(isTalking ? View.VISIBLE : View.GONE);
            talkButton.setBtnValue(isTalking ? 1 : 0);
        }
    }

    /**
     * The loop runs at most once; each break leaves it, and the first one fires while talking so
     * the talking text set by updateIntercomTalkState is not overwritten.
     */
    public void updateTalkButton() {
        while (talkButton != null) {
            if(isTalking()) {
                break;
            }
            // With intercom available, modes 0 and 2 share the plain intercom look and mode 1 uses
            // the broadcast look; any other mode leaves the button unchanged.
            if (isIntercomAvailable()) {
                if (talkMode == 0) { //设备对讲
                    talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
                    talkButton.setNormalBg(2131233509);
                    talkButton.setSelectedBg(2131233512);
                } else if (talkMode == 1) { //全员广播
                    talkButton.setBottomText(FunSDK.TS("TR_Long_Press_Broadcast"));
                    talkButton.setNormalBg(2131231962);
                    talkButton.setSelectedBg(2131231963);
                } else if (talkMode == 2) { //通道广播
                    talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
                    talkButton.setNormalBg(2131233509);
                    talkButton.setSelectedBg(2131233512);
                }
            } else {
                talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
                talkButton.setNormalBg(2131233509);
                talkButton.setSelectedBg(2131233512);
            }
            break;
        }
    }

    public void setTalkButtonValueOn() {
        if(talkButton != null) {
            talkButton.setBtnValue(1);
        }
    }

    public boolean isTalking() {
        return talkButton != null && talkButton.getBtnValue() == 1;
    }

    public boolean isMonitorPtzShowing() {
        return intercomView != null && intercomView.getVisibility() == View.VISIBLE;
    }

    public boolean isFunctionViewVisible() {
        return speedLayout != null && speedLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isLightVisible() {
        return lightLayout != null && lightLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Reloads the playback page; the mute flag does not change what this does.
     */
    public void refreshPlaybackPlayer(boolean isMuted) {
        if (playBackFragment != null) {
            playBackFragment.retryLoad();
        }
    }

    public boolean isAlarmMsgPageSelected() {
        return viewPager.getCurrentItem() == alarmMsgPageIndex;
    }

    public boolean isPlaybackPageSelected() {
        return viewPager.getCurrentItem() == playbackPageIndex;
    }

    public void refreshPlaybackSpeed() {
        if(playBackFragment != null) {
            playBackFragment.initSearchModel(DataCenter.getInstance().getCurrentDeviceSn(), playBackFragment.getChannelId());
        }
    }

    public void refreshAlarmMsgPage() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.loadAlarms();
        }
    }

    /**
     * With init the alarm list is loaded; without it the playback page is told to refresh its play
     * info.
     */
    public void onAlarmMsgToggle(boolean init) {
        if(init) {
            if (alarmMsgFragment != null) {
                alarmMsgFragment.loadAlarms();
            }
        } else {
            if (playBackFragment != null) {
                playBackFragment.notifyPlayBackInfo();
            }
        }
    }

    /**
     * Applies the jump time from this fragment's "alarmTime" argument before reloading, so the
     * alarm list can open at that time.
     */
    public void updateAlarmMsgTime(boolean alarmTime) {
        if (alarmMsgFragment != null) {
            if (getArguments() != null) {
                alarmMsgFragment.setJumpTime(getArguments().getString("alarmTime"));
            }
            alarmMsgFragment.loadAlarms();
        }
    }

    public void stopPlayback() {
        if (playBackFragment != null) {
            playBackFragment.saveSnapshot();
        }
    }

    public void stopAlarmRecording() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.resetView();
        }
    }

    public void stopAlarmMsg() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.resetView();
        }
    }

    /**
     * Resets the alarm page whenever another page index is passed, so switching away clears its
     * state.
     */
    public void stopAlarmMsgIfNeeded(int index) {
        if (index != alarmMsgPageIndex) {
            if (alarmMsgFragment != null) {
                alarmMsgFragment.resetView();
            }
        }
    }

    public void refreshAlarmMsg() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.loadAlarms();
        }
    }

    /**
     * Returns the channel of the alarm selected on the alarm page, or -1 when there is no alarm
     * page, no selection or no alarm info.
     */
    public int getAlarmChannel() {
        if (alarmMsgFragment != null) {
            AlarmPicVideoInfo alarmInfo = alarmMsgFragment.getSelectedAlarm();
            if (alarmInfo != null && alarmInfo.getAlarmInfo() != null) {
                return alarmInfo.getAlarmInfo().getChannel();
            }
        }

        return -1;
    }

    public int getAlarmSelectedPosition() {
        if (alarmMsgFragment != null) {
            return alarmMsgFragment.getAlarmSelectedIndex();
        }
        return -1;
    }

    /**
     * A null player gives null; otherwise the file comes from the playback page or the alarm page,
     * and a missing page also gives null.
     */
    public H264_DVR_FILE_DATA getPlayingFileData(BasePlaybackPlayer player) {
        if (player == null) {
            return null;
        }
        // Record players and normal-length records belong to the playback page, the rest to the alarm message page
        if (player instanceof RecordPlayer
                || player.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_NORMAL) {
            if (playBackFragment == null) {
                return null;
            }
            return playBackFragment.getCurrentFileData();
        }
        if (alarmMsgFragment == null) {
            return null;
        }
        return alarmMsgFragment.getCloudFileData();
    }

    public int getTalkMode() {
        return talkMode;
    }

    public CameraFeatureListener getCameraFeatureListener() {
        return monitorFragment.getDeviceInfo();
    }

    public void setPlaybackFullScreen(boolean fullScreen) {
        if (playBackFragment != null) {
            playBackFragment.setFullScreen(fullScreen);
        }
    }

    public void updateMonitorChannel(int chnId, boolean playing) {
        monitorFragment.updateFunctionSelected(chnId, playing);
    }

    public void setMonitorPlaying(boolean playing) {
        monitorFragment.showReverseLayout(playing);
    }

    public void setMonitorMuted(boolean isMuted) {
        monitorFragment.setShowIot(isMuted);
    }

    public void setMonitorChannelTalk(int chnId, boolean isTalking) {
        monitorFragment.onChannelChanged(chnId, isTalking);
    }

    @Override
    public void onDirectionChanged(int chnId, boolean isTalking) {
        monitorFragment.onDirectionChanged(chnId, isTalking);
    }

    public void setMonitorSplitMode(int mode) {
        monitorFragment.updateBannerSelection(mode);
    }

    public void setMonitorPtzEnabled(boolean enabled) {
        monitorFragment.setShowAiService(enabled);
    }

    public void setMonitorZoomEnabled(boolean enabled) {
        monitorFragment.setZoomEnabled(enabled);
    }

    @Override
    public void onAlarmSearchResult(String devId, boolean playing, int chnId) {
        monitorFragment.onAlarmSearchResult(devId, playing, chnId);
    }

    public void setMonitorWindowCount(int count) {
        monitorFragment.onBannerSelected(count);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        monitorFragment.onEvent(event);
    }

    /**
     * Shown only when intercom is available; the mode is reset to 0 in both branches.
     */
    public final void updateTalkTypeView() {
        if (isIntercomAvailable()) {
            // Setting the mode to 0 before checking the camera radio makes onCameraChecked see no
            // change, so the controller is not notified by this reset.
            talkMode = 0;

            talkTypeGroup.setVisibility(View.VISIBLE);
            cameraRadio.setChecked(true);

            // The channel radio reads like "(1)" after the channel text when channel 0 is current.
            ipcRadio.setText(FunSDK.TS("TR_CHANNEL") + "(" + (monitorFragment.getChannel() + 1) + ")");
        } else {
            talkTypeGroup.setVisibility(View.GONE);
            talkMode = 0;
        }
    }

    public void setTalkMode(int mode) {
        talkMode = mode;
    }

    /**
     * Opens the function area with only the intercom part visible, closing the live page's panels
     * first; hiding goes through the animated hide.
     */
    public void showIntercomView(boolean show) {
        hideMonitorMenus();
        if (show) {
            if (functionView == null) {
                return;
            }
            monitorFragment.closePanels();
            functionView.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.VISIBLE);
            updateTalkTypeView();
            lightLayout.setVisibility(View.GONE);
            animateShowView(functionView);
        } else {
            hideFunctionView();
        }
    }

    /**
     * Does nothing without a controller; the controller is told the light area is shown, and after
     * either branch that the function area changed.
     */
    public void showLightView(boolean show) {
        if (talkController == null) {
            return;
        }
        if (show) {
            if (functionView == null) {
                return;
            }
            monitorFragment.closePanels();
            functionView.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.GONE);
            talkController.setLightViewShown(lightLayout, true);
        } else {
            hideFunctionView();
        }
        talkController.onFunctionViewChanged();
    }

    /**
     * Before sliding in, the speed buttons are marked to match the controller's current play
     * speed.
     */
    public void showSpeedView(boolean show) {
        if (functionView == null) {
            return;
        }
        if (show) {
            monitorFragment.closePanels();
            functionView.setVisibility(View.VISIBLE);
            speedLayout.setVisibility(View.VISIBLE);
            selectSpeedButton(talkController.getPlaySpeed());
            animateShowView(functionView);
        } else {
            hideFunctionView();
        }
    }

    /**
     * The live page's panels are closed at once while the function area slides away.
     */
    public void hideFunctionView() {
        hideFunctionViewAnimated();
        monitorFragment.closePanels();
    }

    public void hideMonitorMenus() {
        monitorFragment.closePanels();
    }

    public void clearMonitorState() {
        monitorFragment.hideTourFragment();
    }

    public void resetMonitorState() {
        monitorFragment.resetState();
    }

    public void refreshMonitorFragment() {
        if (monitorFragment != null) {
            monitorFragment.refreshBanner();
        }
    }

    public void stopMonitorPlay() {
        monitorFragment.hideTourFragment();
    }

    /** The live-view page of the panel. */
    public WbsMonitorFragment getMonitorController() {
        return monitorFragment;
    }

    public void refreshMonitor() {
        monitorFragment.refreshIfCreated();
    }

    @Override
    public void onResult(String id, boolean isPlaying) {
        monitorFragment.onResult(id, isPlaying);
    }

    @Override
    public void onDeviceResult(String devId, int channelId, boolean isPlaying) {
        monitorFragment.onDeviceResult(devId, channelId, isPlaying);
    }

    @Override
    public void onPresetSaved(boolean b) {
        monitorFragment.onPresetSaved(b);
    }

    @Override
    public boolean isActive() {
        return monitorFragment.isActive();
    }

    @Override
    public boolean isVrMode() {
        return monitorFragment.isVrMode();
    }

    @Override
    public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
        if (v.getId() == R.id.btn_zoom_in) {
            talkController.onZoomInClick();
        }
        return false;
    }

    public boolean isMonitorPtzShowingState() {
        return monitorFragment.isReverseVisible();
    }

    public boolean isMonitorVisible() {
        return monitorFragment.isPtzVisible();
    }

    public boolean isMonitorRecording() {
        return monitorFragment.isBusy();
    }

    public AlarmPicVideoInfo getAlarmPicVideoInfo() {
        if(alarmMsgFragment == null) {
            return null;
        }

        return alarmMsgFragment.getSelectedAlarm();
    }

    public void setPlaybackDeviceNames(String[] devices, String[] channels, int startIndex) {
        if(playBackFragment != null) {
            playBackFragment.updateTimeAxis(devices, channels, startIndex);
        }
    }

    public void clearMonitorSelection() {
        monitorFragment.refreshIfCreated();
    }

    /**
     * The layout is inflated without a parent, and rootView must be set before initViews, which
     * looks every view up through it.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);

        initViews();

        // The intercom area's texts are translated after initViews has found it.
        DeviceBaseActivity.translateTexts((ViewGroup) intercomView);
        return rootView;
    }

    /**
     * Switches the playback page to card mode, brings it forward and seeks, then moves it to the
     * selected alarm's channel when an alarm is selected.
     */
    public void seekPlayback(int pos) {
        if(playBackFragment != null) {
            playBackFragment.switchToCardMode();
            viewPager.setCurrentItem(playbackPageIndex);
            playBackFragment.seekTo(pos);

            if(alarmMsgFragment != null && alarmMsgFragment.getSelectedAlarm() != null) {
                int chn = alarmMsgFragment.getSelectedAlarm().getAlarmInfo().getChannel();
                playBackFragment.changeDevAndChannel(DataCenter.getInstance().getCurrentDeviceSn(), chn);
            }
            Bundle bundle = new Bundle();
            Date date = new Date();
            // pos is read as seconds and turned into milliseconds, so 90 becomes 90000 ms; the
            // date is then formatted in the device's default time zone.
            date.setTime((long)pos * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            bundle.putString("dateTimeStr", sdf.format(date));
            playBackFragment.setArguments(bundle);
        }
    }

    public void resetAlarmMsgPage() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.resetView();
        }
    }

    /**
     * Points playback at the current device, using the screen mode value as the channel, switches
     * to the cloud tab, reloads and brings the page forward.
     */
    public void resetPlayback() {
        if (playBackFragment != null) {
            playBackFragment.changeDevAndChannel(DataCenter.getInstance().getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode());
            playBackFragment.switchToCloudTab();
            playBackFragment.retryLoad();
            viewPager.setCurrentItem(playbackPageIndex);
        }
    }

    @Override
    public void onDetectTrackChanged(DetectTrackBean s) {
        monitorFragment.onDetectTrackChanged(s);
    }

    public void onPlaybackIndexChanged(int index) {

    }

    public void onDevIdChanged(String devId) {

    }

    public interface LoadCallback {
        void success();
    }

    /**
     * Fetches the device's config support map, then rebuilds the playback page's arguments from
     * the intent and the permissions, resets its state and calls the callback.
     */
    public void loadPlaybackFromIntent(Intent intent, LoadCallback callback) {
        this.callback = callback;
        DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), DataCenter.getInstance().getCurrentDeviceSn(), false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // The callback is cleared after it runs, so a later success with no pending
                // callback does nothing.
                if (WbsMonitorBottomFragment.this.callback == null) {
                    return;
                }
                boolean hasCloudWebPermission = DataCenter.getInstance().hasCloudWebPermission(DataCenter.getInstance().getCurrentDeviceSn());
                boolean hasCloudVideoPermission = DataCenter.getInstance().hasCloudVideoPermission(DataCenter.getInstance().getCurrentDeviceSn());

                // Cloud is supported only when the map holds "xmc.css.vid.support" as true and the
                // user may view cloud video; a missing key counts as false.
                boolean isSupportCloud = map.containsKey("xmc.css.vid.support") ? (boolean) map.get("xmc.css.vid.support") : false;
                isSupportCloud = isSupportCloud && hasCloudVideoPermission;
                // This local value takes the place of the cloudMode field inside this method; the
                // field is not changed.
                int cloudMode = DeviceCapabilityManager.getInstance().getVidStatusAt(map, DataCenter.getInstance().getScreenMode());
                boolean canBuyCloud = hasCloudWebPermission && DeviceCapabilityManager.getInstance().canAddVidChannel(map);
                Bundle args = new Bundle();
                args.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
                args.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
                // With no "chnId" extra in the intent, channel 0 is used.
                int chnId = intent.getIntExtra("chnId", 0);
                args.putString("devId", DataCenter.getInstance().getCurrentDeviceSn());
                args.putInt("chnId", chnId);
                args.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasLocalStoragePermission(DataCenter.getInstance().getCurrentDeviceSn()));
                args.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasCloudVideoPermission(DataCenter.getInstance().getCurrentDeviceSn()));
                args.putBoolean("isOnline", online);
                args.putBoolean("isSupportCloud", isSupportCloud);
                args.putBoolean("isNormalCloud", cloudMode == 1);
                args.putBoolean("canBuyCloud", canBuyCloud);
                args.putBoolean("isNVR", true);
                playBackFragment.setArguments(args);
                playBackFragment.resetPlayBackState(true);

                WbsMonitorBottomFragment.this.callback.success();
                WbsMonitorBottomFragment.this.callback = null;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tapping the live tab also closes any open function area.
        int id = view.getId();
        if (id == R.id.tv_alarm_msg) {
            viewPager.setCurrentItem(alarmMsgPageIndex);
        } else if (id == R.id.tv_monitor) {
            viewPager.setCurrentItem(monitorPageIndex);
            hideFunctionView();
        } else if (id == R.id.tv_playback) {
            viewPager.setCurrentItem(playbackPageIndex);
        }
    }

    /**
     * Passes the scroll position to the playback page and says whether it is the playback page
     * itself.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(playBackFragment != null) {
            playBackFragment.setZoomState(position, positionOffset, positionOffsetPixels, playbackPageIndex == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Without a controller the tab styling is left as is.
        if(null == talkController) {
            return;
        }
        // Hidden pages have index -1, and a pager position is never -1, so a hidden page never
        // matches.
        if(position == monitorPageIndex) {
            monitorLine.setVisibility(View.VISIBLE);
            playbackLine.setVisibility(View.GONE);
            alarmMsgLine.setVisibility(View.GONE);
            toAlarmMsg = false;
            talkController.onMonitorPageSelected(monitorFragment.getDeviceId());
            // Leaving full screen or landscape differs by host activity; other hosts are not
            // changed.
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity)getActivity()).setFullScreenMode(false);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).setLandscape(false);
            }
            // The selected tab is 17sp and black, the other two 15sp and gray; the same pattern
            // repeats for each page.
            monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            monitorTab.setTextColor(Color.BLACK);
            playbackTab.setTextColor(Color.GRAY);
            alarmMsgTab.setTextColor(Color.GRAY);
            talkController.onTabChanged();
        } else if(position == playbackPageIndex) {
            showPlaybackPage();
        } else if(position == alarmMsgPageIndex) {
            monitorLine.setVisibility(View.GONE);
            playbackLine.setVisibility(View.GONE);
            alarmMsgLine.setVisibility(View.VISIBLE);
            toAlarmMsg = true;
            if(alarmMsgFragment != null) {
                // Entering the alarm page reloads it for the current device.
                alarmMsgFragment.reloadForDevice(DataCenter.getInstance().getCurrentDeviceSn());
            }
            monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            monitorTab.setTextColor(Color.GRAY);
            playbackTab.setTextColor(Color.GRAY);
            alarmMsgTab.setTextColor(Color.BLACK);
            talkController.onTabChanged();
        }
    }

    /**
     * Shared by onPageSelected and the delayed open in loadDeviceData; it works without a
     * controller and only skips the final notice.
     */
    public final void showPlaybackPage() {
        monitorLine.setVisibility(View.GONE);
        playbackLine.setVisibility(View.VISIBLE);
        alarmMsgLine.setVisibility(View.GONE);
        toAlarmMsg = false;
        if(playBackFragment != null) {
            // The search restarts for the current device, with the screen mode value as its
            // channel.
            playBackFragment.initSearchModel(DataCenter.getInstance().getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode());
            playBackFragment.enableRequestOnly();
            if(getActivity() != null
                    && getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).refreshBottomFragment();
            }
        }
        monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        monitorTab.setTextColor(Color.GRAY);
        playbackTab.setTextColor(Color.BLACK);
        alarmMsgTab.setTextColor(Color.GRAY);
        if(talkController != null) {
            talkController.onTabChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops onEvent calls from EventBus after the fragment is destroyed.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Leaves the controller and ability manager null, so the live page is not initialised with
     * them.
     */
    public WbsMonitorBottomFragment() {
    }

    /**
     * Passes the controller and ability manager to the first live page; the adapter gives the same
     * two to any replacement.
     */
    public WbsMonitorBottomFragment(PanoramaCallback talkController, AbilityManager abilityManager) {
        this.talkController = talkController;
        this.abilityManager = abilityManager;
        monitorFragment.init(talkController, abilityManager);
    }

    /**
     * Builds the page list, tab strip and function area; the adapter is created here and attached
     * at the end, after loadDeviceData has added the playback page in the synchronous case.
     */
    public void initViews() {
        viewPager = rootView.findViewById(R.id.viewPager);

        fragments.clear();

        // Online state comes from the device record for devId; if there is none, the previous
        // value stays.
        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if(sdbDeviceInfo != null) {
            this.online = sdbDeviceInfo.isOnline;
        }

        fragments.clear();
        if(online) {
            fragments.add(monitorFragment);
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
            // Offline drops the live page, so playback and alarm move to positions 0 and 1.
            monitorPageIndex = -1;
            playbackPageIndex = 0;
            alarmMsgPageIndex = 1;
        }

        if(pagerAdapter == null) {
            createPagerAdapter();
        }

        monitorTab = rootView.findViewById(R.id.tv_monitor);
        playbackTab = rootView.findViewById(R.id.tv_playback);
        alarmMsgTab = rootView.findViewById(R.id.tv_alarm_msg);
        monitorLine = rootView.findViewById(R.id.monitor_line);
        playbackLine = rootView.findViewById(R.id.playback_line);
        alarmMsgLine = rootView.findViewById(R.id.alarm_msg_line);
        playbackLine.setVisibility(View.GONE);
        alarmMsgLine.setVisibility(View.GONE);
        // This fragment receives page selection and scroll events to restyle tabs and inform the
        // playback page.
        viewPager.addOnPageChangeListener(this);

        monitorTab.setOnClickListener(this);
        playbackTab.setOnClickListener(this);
        alarmMsgTab.setOnClickListener(this);

        monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        monitorTab.setTextColor(Color.BLACK);
        playbackTab.setTextColor(Color.GRAY);
        alarmMsgTab.setTextColor(Color.GRAY);

        intercomView = rootView.findViewById(R.id.fragment_monitor_intercom);
        lightLayout = rootView.findViewById(R.id.fragment_monitor_light);

        bottomBg = rootView.findViewById(R.id.ll_bottom_bg);
        functionView = rootView.findViewById(R.id.ll_function_view);

        initTalkViews();
        initSpeedViews();

        // Attaches a listener stored by setTalkTouchListener before the button existed.
        if (touchListener != null) {
            talkButton.setOnTouchListener(touchListener);
        }

        // Dragging the function area down moves it with the finger, and releasing it after a
        // downward drag slides it away; upward drags leave it in place.
        functionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Records the start of the drag for the distance worked out on each move.
                    touchDownY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float curTouchY = motionEvent.getY();
                    // For example, down at y=100 and a move to y=160 give 60, so the area is drawn
                    // 60 pixels lower; negative values are clamped to 0.
                    translationY = curTouchY - touchDownY;

                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                            translationY > 0 ? translationY : 0, translationY > 0 ? translationY : 0);
                    translateAnimation.setFillAfter(true);

                    functionView.startAnimation(translateAnimation);

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Hiding starts from the dragged offset, so its duration covers only the
                    // distance left.
                    if (translationY > 0) {
                        hideFunctionViewAnimated();
                    }
                }
                return true;
            }
        });

        // While a live-page panel is showing, swiping between pages is turned off.
        monitorFragment.setPanelListener(visible -> updatePagingState(visible));

        // Under private login this returns before the page list is complete; the asynchronous
        // callback rebuilds the list and refreshes the adapter.
        loadDeviceData();

        viewPager.setAdapter(pagerAdapter);
        // Applies a monitor selection state set before the tabs existed.
        setMonitorEnabled(monitorEnabled);
    }

    public final void initTalkViews() {
        talkButton = intercomView.findViewById(R.id.monitor_talk);
        talkWave = intercomView.findViewById(R.id.monitor_talk_wave);
        // Glide loads the wave drawable into the wave image so it can animate while talking.
        Glide.with(activity).load(R.drawable.monitor_talk_wave).into(talkWave);

        talkTypeGroup = intercomView.findViewById(R.id.rg_talk_type);
        broadcastRadio = intercomView.findViewById(R.id.rb_broadcast);
        ipcRadio = intercomView.findViewById(R.id.rb_ipc);
        cameraRadio = intercomView.findViewById(R.id.rb_camera);

        broadcastRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onBroadcastChecked(buttonView, isChecked));

        ipcRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onIpcChecked(buttonView, isChecked));

        cameraRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onCameraChecked(buttonView, isChecked));
    }

    /**
     * Only a newly checked radio counts, and the controller is notified only when the mode
     * actually changes.
     */
    private void onBroadcastChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (talkMode != 1) { //全体广播
                talkMode = 1;
                talkController.onTalkModeChanged();
            }
        }
    }

    private void onIpcChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (talkMode != 2) { //通道广播
                talkMode = 2;
                talkController.onTalkModeChanged();
            }
        }
    }

    private void onCameraChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (talkMode != 0) { //设备对讲
                talkMode = 0;
                talkController.onTalkModeChanged();
            }
        }
    }

    public final void initSpeedViews() {
        speedLayout = rootView.findViewById(R.id.playback_speed_layout);
        speedTitle = rootView.findViewById(R.id.tv_speed_title);
        speedNegative4x = rootView.findViewById(R.id.tv_speed_negative_4x);
        speedNegative2x = rootView.findViewById(R.id.tv_speed_negative_2x);
        speed1x = rootView.findViewById(R.id.tv_speed_1x);
        speed2x = rootView.findViewById(R.id.tv_speed_2x);
        speed4x = rootView.findViewById(R.id.tv_speed_4x);

        String fastPlay = FunSDK.TS("speed_fast_play");
        String slowPlay = FunSDK.TS("speed_slow_play");
        speedTitle.setText(fastPlay + "/" + slowPlay);

        speedNegative4x.setOnClickListener(v -> onSpeedNegative4xClick(v));

        speedNegative2x.setOnClickListener(v -> onSpeedNegative2xClick(v));

        speed1x.setOnClickListener(v -> onSpeed1xClick(v));

        speed2x.setOnClickListener(v -> onSpeed2xClick(v));

        speed4x.setOnClickListener(v -> onSpeed4xClick(v));
    }

    private void onSpeedNegative4xClick(View v) {
        // An already selected speed is ignored, so tapping it again sends nothing to the
        // controller.
        if(!speedNegative4x.isSelected()) {
            selectSpeedButton(-2);
            talkController.setPlaySpeed(-2);
        }
    }

    private void onSpeedNegative2xClick(View v) {
        if(!speedNegative2x.isSelected()) {
            selectSpeedButton(-1);
            talkController.setPlaySpeed(-1);
        }
    }

    private void onSpeed1xClick(View v) {
        if(!speed1x.isSelected()) {
            selectSpeedButton(0);
            talkController.setPlaySpeed(0);
        }
    }

    private void onSpeed2xClick(View v) {
        if(!speed2x.isSelected()) {
            selectSpeedButton(1);
            talkController.setPlaySpeed(1);
        }
    }

    private void onSpeed4xClick(View v) {
        if(!speed4x.isSelected()) {
            selectSpeedButton(2);
            talkController.setPlaySpeed(2);
        }
    }

    /**
     * Current downward drag offset of the function area in pixels; animateShowView resets it to 0.
     */
    public float translationY = 0;

    /**
     * Slides the view up from the panel's full height to its resting place in 300 ms.
     */
    public void animateShowView(View view) {
        translationY = 0;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
        translateAnimation.setDuration(300);
        view.startAnimation(translateAnimation);
    }

    /**
     * Does nothing when the function area is not visible; the views are hidden only when the
     * slide-out ends.
     */
    public void hideFunctionViewAnimated() {
        if (rootView != null && functionView.getVisibility() == View.VISIBLE) {
            // Scales 300 ms by the distance left: with a height of 800 and an offset of 200, 600 *
            // 300 / 800 gives 225 ms; a height of 0 gives NaN, which casts to 0 ms.
            long duration =
                    (long) ((Math.abs(rootView.getHeight() - translationY) * 300) / rootView.getHeight());
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(0, 0, translationY, rootView.getHeight());
            translateAnimation.setDuration(duration);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // All three parts are hidden together, and the controller is told the light
                    // area is gone before the general change notice.
                    functionView.setVisibility(View.GONE);
                    intercomView.setVisibility(View.GONE);
                    if (lightLayout.getVisibility() == View.VISIBLE) {
                        talkController.setLightViewShown(lightLayout, false);
                        lightLayout.setVisibility(View.GONE);
                    }
                    if (speedLayout.getVisibility() == View.VISIBLE) {
                        speedLayout.setVisibility(View.GONE);
                    }
                    talkController.onFunctionViewChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            functionView.startAnimation(translateAnimation);
        }
    }

    /**
     * Maps speed values -2, -1, 0, 1 and 2 to the -4x, -2x, 1x, 2x and 4x buttons and marks only
     * that one; any other value leaves the marks unchanged.
     */
    public final void selectSpeedButton(int speedSpeed) {
        if(speedSpeed == -2) {
            speedNegative4x.setSelected(true);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if(speedSpeed == -1) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(true);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if(speedSpeed == 0) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(true);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if(speedSpeed == 1) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(true);
            speed4x.setSelected(false);
        } else if(speedSpeed == 2) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(true);
        }
    }

    /**
     * Uses MyViewPager's setSwipeEnabled to block swiping while the live panel is showing.
     */
    private void updatePagingState(boolean monitorPanelShowing) {
        viewPager.setSwipeEnabled(!monitorPanelShowing);
    }

    /**
     * Decides which pages besides the live page exist: private login fetches capabilities and
     * builds playback and, if permitted, alarm pages in the callback; other logins get only a
     * plain playback page.
     */
    public void loadDeviceData() {
        // An empty devId falls back to the current device.
        devId = AppUtils.isEmpty(devId) ? DataCenter.getInstance().getCurrentDeviceSn() : devId;
        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if(sdbDeviceInfo != null) {
            this.online = sdbDeviceInfo.isOnline;
        }
        if(DataCenter.getInstance().isPrivateLogin(getContext())) {
            // The first fetch passes true and no callback; only the second fetch's result is used
            // here.
            DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), DataCenter.getInstance().getCurrentDeviceSn(), true, null);
            // A one-element array so the callback can count; it keeps the direct playback open
            // from being posted more than once.
            final int[] isOnlyShowAlarmMsg = {0};
            DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), DataCenter.getInstance().getCurrentDeviceSn(), false, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    boolean hasCloudWebPermission = DataCenter.getInstance().hasCloudWebPermission(DataCenter.getInstance().getCurrentDeviceSn());
                    boolean hasCloudVideoPermission = DataCenter.getInstance().hasCloudVideoPermission(DataCenter.getInstance().getCurrentDeviceSn());

                    // The same rule as in loadPlaybackFromIntent, but the results are stored in
                    // fields so the adapter can rebuild the playback page with them.
                    boolean isSupportCloud = map.containsKey("xmc.css.vid.support") ? (boolean) map.get("xmc.css.vid.support") : false;
                    isSupportCloud = isSupportCloud && hasCloudVideoPermission;
                    supportCloud = isSupportCloud;
                    cloudMode = DeviceCapabilityManager.getInstance().getVidStatusAt(map, DataCenter.getInstance().getScreenMode());
                    canBuyCloud = hasCloudWebPermission && DeviceCapabilityManager.getInstance().canAddVidChannel(map);

                    // The list is rebuilt from scratch because initViews already added the live
                    // page.
                    fragments.clear();
                    if(online) {
                        fragments.add(monitorFragment);
                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
                    } else {
                        // Only the live index is cleared here; initViews has already moved
                        // playback and alarm down for an offline device.
                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
                        monitorPageIndex = -1;
                    }

                    // An existing playback page is kept, so its arguments are not rebuilt from the
                    // new capability values.
                    if(playBackFragment == null) {
                        playBackFragment = createPlayBackFragment(supportCloud, cloudMode == 1, canBuyCloud);
                    }
                    fragments.add(playBackFragment);
                    rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);

                    // The alarm page needs both private login and alarm-push permission for the
                    // current device; otherwise its tab is hidden and its index set to -1.
                    if(!DataCenter.getInstance().isPrivateLogin(getContext()) ||
                            !DataCenter.getInstance().hasAlarmPushPermission(DataCenter.getInstance().getCurrentDeviceSn())) {
                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
                        alarmMsgPageIndex = -1;
                    } else {
                        if(alarmMsgFragment == null) {
                            alarmMsgFragment = new MonitorBottomAlarmMsgFragment();
                        }
                        alarmMsgFragment.reloadForDevice(DataCenter.getInstance().getCurrentDeviceSn());
                        // Passes the jump time, pending-jump flag, event type and label from this
                        // fragment's arguments to the alarm page; missing event and label become
                        // empty strings.
                        if(getArguments() != null) {
                            alarmMsgFragment.setJumpTime(getArguments().getString("alarmTime"));
                            toAlarmMsg = getArguments().getBoolean("isToAlarmMsg", false);
                            alarmMsgFragment.setJumpPending(toAlarmMsg);
                            alarmMsgFragment.setSearchType(getArguments().getString("event", ""));
                            alarmMsgFragment.setLabelFilter(getArguments().getString("label", ""));
                            toAlarmMsg = false;
                        }
                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.VISIBLE);
                        fragments.add(alarmMsgFragment);
                        // The limit equals the alarm index: 2 with three pages or 1 with two, so
                        // every page stays loaded.
                        viewPager.setOffscreenPageLimit(alarmMsgPageIndex);
                    }

                    // The adapter made in initViews is normally present, so the page change is
                    // announced with notifyDataSetChanged.
                    if(pagerAdapter == null) {
                        createPagerAdapter();
                        viewPager.setAdapter(pagerAdapter);
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }

                    Bundle params = getArguments();
                    if(params != null) {

                        if (params.getBoolean("isToPlayBack")) {
                            if(playBackFragment != null) {
                                // Moving to a later page is posted 500 ms later, after the adapter
                                // update.
                                if(playbackPageIndex != 0) {
                                    new Handler(Looper.myLooper()).postDelayed(() -> viewPager.setCurrentItem(playbackPageIndex),
                                            500);
                                } else if(isOnlyShowAlarmMsg[0] == 0) {
                                    // Page 0 is already current, so the playback search and tab
                                    // styling are applied by calling showPlaybackPage directly
                                    // after 1 s.
                                    isOnlyShowAlarmMsg[0]++;
                                    new Handler().postDelayed(() -> showPlaybackPage(), 1000);
                                }
                            }
                        }
                        // A requested alarm jump happens only when the alarm page exists.
                        toAlarmMsg = params.getBoolean("isToAlarmMsg");
                        if(toAlarmMsg && alarmMsgFragment != null) {
                            new Handler(Looper.myLooper()).postDelayed(() -> viewPager.setCurrentItem(alarmMsgPageIndex),
                                    500);
                        }
                    }
                }
            });
        } else {
            // Without private login playback has no cloud support or purchase, and the alarm page
            // is never added.
            playBackFragment = createPlayBackFragment(false, false, false);
            fragments.add(playBackFragment);
            rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
            alarmMsgPageIndex = -1;
        }
    }

    /**
     * Always builds a new playback page with its setup in arguments: device and channel from
     * DataCenter, permissions, online state and cloud flags.
     */
    public final PlayBackFragment createPlayBackFragment(boolean supportCloud, boolean isCloudNormalStatus,
                                                    boolean canBuyCloud) {
        PlayBackFragment result = new PlayBackFragment();
        Bundle params = new Bundle();
        Bundle inputParams = getArguments();
        if(inputParams != null) {
            // The start time and cloud choice are copied only when this fragment has arguments.
            params.putString("dateTimeStr", inputParams.getString("dateTimeStr"));
            params.putBoolean("isCloud", inputParams.getBoolean("isCloud", false));
        }
        params.putBoolean("isNVR", true);
        params.putString("devId", DataCenter.getInstance().getCurrentDeviceSn());
        // The channel comes from the screen mode value.
        params.putInt("chnId", DataCenter.getInstance().getScreenMode());
        params.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().
                hasLocalStoragePermission(DataCenter.getInstance().getCurrentDeviceSn()));
        params.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().
                hasCloudVideoPermission(DataCenter.getInstance().getCurrentDeviceSn()));
        params.putBoolean("isOnline", online);
        params.putBoolean("isSupportCloud", supportCloud);
        params.putBoolean("isNormalCloud", isCloudNormalStatus);
        params.putBoolean("canBuyCloud", canBuyCloud);
        result.setArguments(params);
        return result;
    }

    public boolean canBuyCloud = false;

    /**
     * Creates the adapter over the fragments list; getItem can replace a page whose old instance
     * is still in the child fragment manager.
     */
    public final void createPagerAdapter() {
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                try {
                    List<Fragment> addedFragments = getChildFragmentManager().getFragments();
                    // With nothing yet in the child manager, the list entry is returned unchanged.
                    if(addedFragments.size() == 0) {
                        return fragments.get(position);
                    } else if(position == monitorPageIndex && addedFragments.contains(monitorFragment)) {
                        // The page's fragment is still attached, so hand out a fresh instance
                        int channel = monitorFragment.getChannel();
                        // The new live page keeps the old channel and gets the same controller,
                        // ability manager and panel listener.
                        monitorFragment = new WbsMonitorFragment();
                        monitorFragment.init(talkController, abilityManager);
                        monitorFragment.setChannel(devId, channel);
                        monitorFragment.setPanelListener(visible -> updatePagingState(visible));
                        // The list and field are updated together so later lookups see the new
                        // instance.
                        fragments.set(monitorPageIndex, monitorFragment);
                        return monitorFragment;
                    } else if(position == playbackPageIndex && addedFragments.contains(playBackFragment)) {
                        // The new playback page gets the stored cloud flags only under private
                        // login.
                        if(DataCenter.getInstance().isPrivateLogin(getContext())) {
                            playBackFragment = createPlayBackFragment(WbsMonitorBottomFragment.this.supportCloud, cloudMode == 1, canBuyCloud);
                        } else {
                            playBackFragment = createPlayBackFragment(false, false, false);
                        }
                        fragments.set(playbackPageIndex, playBackFragment);
                        return playBackFragment;
                    } else if(position == alarmMsgPageIndex && addedFragments.contains(alarmMsgFragment)) {
                        // A new alarm page starts without the jump time or filters applied in
                        // loadDeviceData.
                        alarmMsgFragment = new MonitorBottomAlarmMsgFragment();
                        fragments.set(alarmMsgPageIndex, alarmMsgFragment);
                        return alarmMsgFragment;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If replacing a page throws, the stack trace is printed and the list entry is
                // returned.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
    }

    /** Brings the live-view page to the front. */
    public void showMonitorControls() {
        viewPager.setCurrentItem(monitorPageIndex);
    }

    public void refreshFunctionViews() {
        refreshMonitorFragment();
    }

    /** The live view shows several channels of one device in split windows. */
    public boolean isMonitorSplit() {
        return talkController.getWindowCount() > 1;
    }

    /** Marks the monitor (Live) tab selected or not. Before the views exist, initViews applies the state. */
    public void setMonitorEnabled(boolean enabled) {
        monitorEnabled = enabled;
        if (monitorTab != null) {
            monitorTab.setSelected(enabled);
        }
    }

    public void setPlaybackState(boolean fullScreen) {
        setPlaybackFullScreen(fullScreen);
    }

    /** In landscape the panel gives its room to the video. */
    public void setLandscapeMode(boolean landscape) {
        if (getView() != null) {
            getView().setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
    }

    public void setBottomState(boolean enable) {
        setMonitorEnabled(enable);
    }

    /** The alarm-message page, which plays the selected alarm's record; null until it exists. */
    public MonitorBottomAlarmMsgFragment getPlayPresenter() {
        return alarmMsgFragment;
    }

    /** Shows the alarm-message page when alarm is true, else the playback page. */
    public void showPlaybackView(boolean alarm) {
        viewPager.setCurrentItem(alarm ? alarmMsgPageIndex : playbackPageIndex);
    }

    /** Play mode 2 plays alarm records, the others card or cloud records. */
    public void setPlayMode(int playMode) {
        showPlaybackView(playMode == 2);
    }

    public void switchChannel(int channel) {
        updateMonitorChannel(channel, true);
    }

    /**
     * Returns the pager position, which tracks the index fields rather than a fixed page.
     */
    public int getSelectedIndex() {
        return viewPager.getCurrentItem();
    }

    public boolean isMonitorPlayingVideo() {
        // Needs both the live page's visible state and the controller's playing state.
        return isMonitorVisible() && talkController.isPlaying();
    }

    /**
     * The mode is set first so the talk text follows the new mode.
     */
    public void setTalkState(int mode, boolean talking) {
        setTalkMode(mode);
        updateIntercomTalkState(talking);
    }
}
