package com.sydevia.activity.wbs.view;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.utils.DebugLog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import app.monitor.play.RealPlayPresenter;
import app.preview.PlayerManager;
import cloud.DeviceCapabilityManager;
import sytato.BasePlaybackPlayer;
import sytato.SytaToPresenter;
import sytato.PlaybackChannel;
import sytato.RecordPlayer;
import errors.PermissionActivity;
import player.PlayErrorListener;
import com.sydevia.widget.SimpleGestureListener;
import java.util.ArrayList;
import java.util.List;
import listener.ControlListener;
import listener.GeometryListener;
import listener.PlayInfoListener;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import monitor.TotalManager;
import monitor.ViewModeManager;
import panorama.PanoramaCallback;
import player.BaseVideoPlayer;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.base2.LightAlarmListener;
import app.base2.ProgressListener;

/**
 * Wbs 设备操作界面
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, GeometryListener, PtzControlListener, ControlListener, PlayStateListener,
        CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmListener, ZoomListener,
        PlaybackControlListener, PlayInfoListener, PanoramaCallback, View.OnLongClickListener,
        AbilityManager.AbilityListener, DeviceLoader.LoadCallback, TotalManager.TotalListener,
        SimpleGestureListener, BaseVideoPlayer.OnMessageListener, SplitRelativeLayout.OnPageSwitchListener,
        ViewModeManager.ViewModeListener, PlayErrorListener {

    // 第一级页面
    public XTitleBar titleBar;
    public MultiWinLayout multiWinLayout;
    public SplitRelativeLayout splitLayout;
    public LinearLayout bottomLayout;
    public RelativeLayout topLayout;

    // 第二级页面
    public XTitleBar titleBarLand;

    /**
     * Starts with four windows; fisheye controls appear only when this is 1.
     */
    public int windowCount = 4;
    public RealPlayPresenter[] players;
    public boolean isFirstSensorInfo = true;

    public boolean isPlayback;
    public boolean isLandscape = false;
    /**
     * 16:9 aspect ratio, 16 / 9 = 1.7777778.
     */
    public float videoRatio = 1.7777778F;

    public String[] devParams; // 0为序列号
    public PlayerManager playerManager;

    // 设备能力信息
    public AbilityManager abilityManager;
    // 分屏
    public OPMultiChannelSplit multiChannelSplit;
    public int[] channels;
    public int splitCount;
    public List<Integer> splitChannelList = new ArrayList<>();

    public ButtonCheck recordBtn, snapBtn, snapBtnLand, recordBtnLand, voiceBtn, voiceBtnLand;

    /****************************** 左右上下 调整 ******************************/
    public RingProgressView playbackPtzView, playbackPtzViewLand, ptzView, ptzViewLand;

    /****************************** 拖动播放进度 ******************************/

    public BubbleSeekBar seekBar;
    public int playbackType;
    public BasePlaybackPlayer playbackPlayer;
    public boolean isPlayVideoUrl = false;
    /**
     * -1 means no seek position is recorded.
     */
    public int lastSeekPosition = -1, progressIndex = 0;
    public int windowPositions[];

    /****************************** 调焦 ******************************/

    public TextView zoomText;
    public XMScaleSeekBar zoomBar, playbackZoomBar;
    // 最大变倍数
    public int maxZoomTimes = 8;
    public XMScaleVerticalSeekBar zoomBarVertical, playbackZoomBarVertical;
    public boolean supportZoom = false;
    public ExtraSpinner<Integer> lensSpinner;
    public WbsMonitorBottomFragment bottomFragment;

    public FrameLayout videoContainer;
    public SwitchFishEyeView fishEyeView;

    public boolean isSplitMode;

    public RelativeLayout playbackLayout;

    @Override
    public void onSensorInfo(String devId, int channel, SensorInfoBean info) {
        if (isPlayback) {
            if (supportZoom && !isFinishing()) {
                // A report without a positive maximum keeps the previous value, which starts at 8.
                if (info.getMaxTimes() > 0) {
                    maxZoomTimes = info.getMaxTimes();
                }
                // 大变倍
                playbackZoomBar.setSubCount(maxZoomTimes - 1);
                playbackZoomBarVertical.setSubCount(maxZoomTimes - 1);
                if (playbackZoomBar.getSubCount() < 7) { // 小于7时，细分步进10
                    playbackZoomBar.setSmallSubCount(10);
                    playbackZoomBarVertical.setSmallSubCount(10);
                } else {
                    playbackZoomBar.setSmallSubCount(5);
                    playbackZoomBarVertical.setSmallSubCount(5);
                }
            }
        } else {
            RealPlayPresenter playPresenter = players[multiWinLayout.getSelectedId()];
            if (playPresenter == null) {
                return;
            }
            // 正常预览时
            if (devId.equals(playPresenter.getDevId()) && channel == playPresenter.getChannel()) {
                if (info == null) {
                    return;
                }

                if (info.getMaxTimes() > 0) { // 大变倍
                    // Each bar is set only when its division count differs, so repeated reports
                    // leave unchanged bars alone.
                    if (zoomBar.getSubCount() != info.getMaxTimes() - 1) {
                        zoomBar.setSubCount(info.getMaxTimes() - 1);
                    }
                    if (zoomBarVertical.getSubCount() != info.getMaxTimes() - 1) {
                        zoomBarVertical.setSubCount(info.getMaxTimes() - 1);
                    }
                } else {
                    // Without a reported maximum, two lenses use 7 divisions and three lenses use
                    // 19; any other lens count keeps the current divisions.
                    if (playerManager.getLensCount() == 2) { // 变倍级数
                        if (zoomBar.getSubCount() != 7) {
                            zoomBar.setSubCount(7);
                        }
                        if (zoomBarVertical.getSubCount() != 7) {
                            zoomBarVertical.setSubCount(7);
                        }
                    } else if (playerManager.getLensCount() == 3) { // 变倍级数
                        if (zoomBar.getSubCount() != 19) {
                            zoomBar.setSubCount(19);
                        }
                        if (zoomBarVertical.getSubCount() != 19) {
                            zoomBarVertical.setSubCount(19);
                        }
                    }
                }

                if (zoomBar.getSubCount() < 7) { // 小于7时，细分步进10
                    zoomBar.setSmallSubCount(10);
                    // Only the horizontal bar's fine step is mirrored into the player manager.
                    playerManager.setSmallSubCount(10);
                } else {
                    zoomBar.setSmallSubCount(5);
                    playerManager.setSmallSubCount(5);
                }
                if (zoomBarVertical.getSubCount() < 7) { // 小于7时，细分步进10
                    zoomBarVertical.setSmallSubCount(10);
                } else {
                    zoomBarVertical.setSmallSubCount(5);
                }
                // The flags are stored per device and channel by appending both to the key, e.g.
                // device "ABC" and channel 0 read "SupportScaleTwoLensABC0".
                boolean hasTwo = PreferenceHelper.get(this)
                        .getBoolean("SupportScaleTwoLens" + devId + playPresenter.getChannel(), false);
                boolean hasThree = PreferenceHelper.get(this)
                        .getBoolean("SupportScaleThreeLens" + devId + playPresenter.getChannel(), false);
                if (hasTwo || hasThree) {
                    int smainsensor;
                    // Stream 0 takes the main sensor and stream 1 the extra sensor; any other
                    // stream value sends 0.
                    if (playPresenter.getSensorStream() == 0) {
                        smainsensor = info.getSensorMain();
                    } else if (playPresenter.getSensorStream() == 1) {
                        smainsensor = info.getSensorExtra();
                    } else {
                        smainsensor = 0;
                    }

                    playerManager.setMainSensor(smainsensor);
                    // 第一次获取码流编号
                    if (isFirstSensorInfo && playPresenter.getSensorStream() != info.getScaleStream()) {
                        // 切换码流
                        playerManager.switchStream(devId, playPresenter.getSensorStream(),
                                playerManager.getScaleValue(), playPresenter.getChannel(), 1);
                        isFirstSensorInfo = false;
                    }

                    updateLensSpinner(devId, playPresenter);
                }
            }
        }
    }

    public final void refreshCloudWebPermission() {
        // Cloud web viewing is turned off for any player that is neither a record player nor a
        // cloud playback player with normal record length.
        if (!(playbackPlayer instanceof RecordPlayer)
                && !(playbackPlayer instanceof SytaToPresenter
                && playbackPlayer.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_NORMAL)) {
            playbackPlayer.setCloudWebEnabled(false);
            return;
        }
        String strDev = playbackPlayer.getDevId();
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(strDev);
        // Missing device info or missing permission returns without touching the current enabled
        // state.
        if (devInfo == null) {
            return;
        }
        if (!devInfo.hasPermissionViewCloudWeb()) {
            return;
        }

        int vidstatus = 0;
        SysDevAbilityInfoBean ability = DeviceCapabilityManager.getInstance().getDeviceAbility(this, strDev);
        if (ability != null && ability.getConfigSupports() != null) {
            vidstatus = DeviceCapabilityManager.getInstance().getVidStatusOf(ability.getConfigSupports());
        }
        // Enabled only when the device reports a non-zero status; with no ability data the status
        // stays 0 and viewing is disabled.
        playbackPlayer.setCloudWebEnabled(vidstatus != 0);
    }

    public final void addFishEyeView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        params.bottomMargin = AppUtils.dp2px(this, 20.0F);
        // 两个半球的滑动控制view
        if (fishEyeView != null) {
            // The old view is removed first so repeated calls never stack two fisheye controls in
            // the container.
            videoContainer.removeView(fishEyeView);
        }
        fishEyeView = new SwitchFishEyeView(getApplication(), getCurrentPlayer());
        fishEyeView.setLayoutParams(params);
        videoContainer.addView(fishEyeView);
    }

    public void updateTitleChannel(int curChn) {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(devParams[0]);
        // The channel is zero-based and shown one-based, e.g. channel 0 is titled "Channel 1".
        titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (curChn + 1) + ")");
        titleBarLand.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (curChn + 1) + ")");
    }

    @Override
    public void onPlayStateChanged(String devId, int channel, int index, int isPlaying) {
        if (isPlayback) {
            if (playbackPlayer == null) {
                return;
            }
            // Play state 0 is the only state that refreshes fisheye mode, record buttons and the
            // seek range; any other state hides and disables PTZ.
            if (playbackPlayer.getPlayState() == 0) {
                if (playbackPlayer.isPanoramaMode()) { // 全景模式
                    fishEyeView.switchToPanorama();
                } else if (playbackPlayer.isNormalMode()) { // 普通模式
                    fishEyeView.switchToNormal();
                }

                // States 9 and 10 leave the record buttons as they are.
                if (isPlaying != 9 && isPlaying != 10) {
                    recordBtn.setBtnValue(playbackPlayer.isRecording() ? 1 : 0);
                    recordBtnLand.setBtnValue(playbackPlayer.isRecording() ? 1 : 0);
                }
                DebugLog.d("tag1", "isPlayVideoUrl " + isPlayVideoUrl);
                // A played video URL uses its duration as the seek range and clears the last seek
                // position; all other playback uses a fixed range of 100.
                if (playbackType == 2 && isPlayVideoUrl) {
                    seekBar.setMax(playbackPlayer.getDuration());
                    lastSeekPosition = -1;
                } else {
                    seekBar.setMax(100);
                }
            } else {
                playbackPtzView.hideControl();
                playbackPtzViewLand.hideControl();
                playbackPlayer.setPtzEnabled(false);
            }
            // Snapshot and voice buttons are enabled only while play state is 0.
            int enable = playbackPlayer.getPlayState() == 0 ? 1 : 0;
            snapBtn.setBtnValue(enable);
            snapBtnLand.setBtnValue(enable);
            voiceBtn.setBtnValue(enable);
            voiceBtnLand.setBtnValue(enable);
        } else {
            // PTZ is hidden when the selected window is not in state 0, unless it has a PTZ helper
            // that is currently showing.
            if (players[multiWinLayout.getSelectedId()].getPlayState() != 0
                    && (players[multiWinLayout.getSelectedId()].getPtzHelper() == null
                    || !players[multiWinLayout.getSelectedId()].isPtzShowing())) {
                ptzView.hideControl();
                ptzViewLand.hideControl();
                players[multiWinLayout.getSelectedId()].setPtzEnabled(false);
            }
            if (players[multiWinLayout.getSelectedId()].getPlayState() == 0) {
                // Fisheye controls are shown only in single-window layout.
                if (windowCount == 1) {
                    if (players[multiWinLayout.getSelectedId()].isPanoramaMode()) { // 全景模式
                        if (!fishEyeView.isControlShowing()) {
                            fishEyeView.showPanoramaControl();
                        }
                    } else if (players[multiWinLayout.getSelectedId()].isNormalMode()) { // 普通模式
                        if (!fishEyeView.isControlShowing()) {
                            fishEyeView.showNormalControl(players[multiWinLayout.getSelectedId()].getFishEyeType());
                        }
                    }
                    updateFishEyeControls();
                }
            } else if (isPlaying == 14) {
                onLowStream(devId);
            }
            if (isPlaying == 0) {
                resetChannel(devId, index);
                onChannelStopped(index);
            }
            if (isPlaying == 20) {
                for (RealPlayPresenter tmpPlayer : players) {
                    if (tmpPlayer == null) {
                        continue;
                    }
                    // For this state the index argument holds a play handle, so the window is
                    // found by handle and not by position.
                    if (index == tmpPlayer.getPlayHandle()) {
                        selectWindow(tmpPlayer.getIndex());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPageSwitched(int index, int pageType) {
        // The fisheye control is closed before the page changes so it does not stay tied to the
        // old channel.
        closeFishEye();

        if (pageType == 0) { // 上一个
            if (multiChannelSplit.getSplitChannel().length == 1) {
                int num = -1;
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i] == multiChannelSplit.getSplitChannel()[0]) {
                        num = channels[i];
                        break;
                    }
                }
                // A match of 0 or no match at all leaves the page unchanged.
                if (num > 0) {
                    OPMultiChannelSplit tmpInfo = multiChannelSplit;
                    int[] tmpSplit = {channels[num - 1]};
                    tmpInfo.setSplitChannel(tmpSplit);
                    splitLayout.setCurrentChn(new int[]{channels[num - 1]});
                    DataCenter.getInstance().setCurrentChannel(multiChannelSplit.getSplitChannel()[0]);
                } else {
                    return;
                }
            } else {
                // The page already starts at the first channel, so there is no previous page.
                if (multiChannelSplit.getSplitChannel()[0] == channels[0]) {
                    return;
                }
                int num = -1;
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i] == multiChannelSplit.getSplitChannel()[0]) {
                        num = channels[i];
                        break;
                    }
                }
                if (num > 0) {
                    splitChannelList.clear();
                    // Takes the splitCount channels just before position num, e.g. num 8 and
                    // splitCount 4 take channels[4] to channels[7]; otherwise the first page is
                    // built from the first splitCount channels, or all of them if there are fewer.
                    if (num > splitCount - 1) {
                        for (int i = 0; i < splitCount; i++) {
                            splitChannelList.add(channels[num - splitCount + i]);
                        }
                    } else {
                        int add = Math.min(channels.length, splitCount);
                        for (int i = 0; i < add; i++) {
                            splitChannelList.add(channels[i]);
                        }
                    }
                    int[] tmpSplit = new int[splitChannelList.size()];
                    for (int i = 0; i < splitChannelList.size(); i++) {
                        tmpSplit[i] = splitChannelList.get(i);
                    }
                    multiChannelSplit.setSplitChannel(tmpSplit);
                    splitLayout.setCurrentChn(tmpSplit);
                    multiChannelSplit.setChannelNumber(tmpSplit.length);
                    DataCenter.getInstance().setCurrentChannel(splitChannelList.get(0));
                } else {
                    return;
                }
            }
        } else if (pageType == 1) { // 下一个
            if (multiChannelSplit.getSplitChannel().length == 1) {
                int num = -1;
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i] == multiChannelSplit.getSplitChannel()[0]) {
                        num = i;
                        break;
                    }
                }
                // If the current channel is not in the list, num stays -1 and the first channel is
                // chosen; if it is the last channel, the page does not change.
                if (num >= channels.length - 1) {
                    return;
                }
                OPMultiChannelSplit tmpInfo = multiChannelSplit;
                int[] tmpSplit = {channels[num + 1]};
                tmpInfo.setSplitChannel(tmpSplit);
                splitLayout.setCurrentChn(new int[]{channels[num + 1]});
                DataCenter.getInstance().setCurrentChannel(multiChannelSplit.getSplitChannel()[0]);
            } else {
                // The page already ends at the last channel, so there is no next page.
                if (multiChannelSplit.getSplitChannel()[multiChannelSplit.getSplitChannel().length - 1]
                        == channels[channels.length - 1]) {
                    return;
                }
                int num = -1;
                for (int i = 0; i < channels.length; i++) {
                    // The position of the last shown channel is found through getChannelNumber(),
                    // which is kept equal to the split array length by setChannelNumber() below.
                    if (channels[i] == multiChannelSplit.getSplitChannel()[multiChannelSplit.getChannelNumber() - 1]) {
                        num = i;
                        break;
                    }
                }
                if (num >= channels.length - 1) {
                    return;
                }
                if (splitChannelList != null) {
                    splitChannelList.clear();
                }
                // Takes the next splitCount channels when that many remain; otherwise the page is
                // filled with the last channels, e.g. 10 channels, last shown at index 7,
                // splitCount 4: only channels[8] and channels[9] are shown.
                if ((channels.length - num - 1) >= splitCount) {
                    for (int i = 0; i < splitCount; i++) {
                        splitChannelList.add(channels[num + 1 + i]);
                    }
                } else {
                    int add = Math.min(channels.length - num - 1, splitCount);
                    for (int i = 0; i < add; i++) {
                        splitChannelList.add(channels[channels.length - add + i]);
                    }
                }
                int[] tmpSplit = new int[splitChannelList.size()];
                for (int i = 0; i < splitChannelList.size(); i++) {
                    tmpSplit[i] = splitChannelList.get(i);
                }
                multiChannelSplit.setSplitChannel(tmpSplit);
                splitLayout.setCurrentChn(tmpSplit);
                multiChannelSplit.setChannelNumber(tmpSplit.length);
                DataCenter.getInstance().setCurrentChannel(splitChannelList.get(0));
            }
        }

        refreshPlay(true);
        if (players[multiWinLayout.getSelectedId()].isPtzShowing()) {
            players[multiWinLayout.getSelectedId()].getPtzHelper();
            ptzView.hideControl();
            ptzViewLand.hideControl();
            players[multiWinLayout.getSelectedId()].setPtzEnabled(false);
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(DataCenter.getInstance().getCurrentDevId());
        if (devInfo != null) {
            titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            titleBarLand.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
        }
        // The new split list is given to the selected player and sent to the device before the
        // channel, device and windows are refreshed from the updated current channel.
        players[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(getUserId(), devParams[0], 2142, "OPMultiChannelSplit", -1, 5000,
                HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0,
                0);
        bottomFragment.updateDevice(DataCenter.getInstance().getCurrentDevId(),
                DataCenter.getInstance().getCurrentChannel());
        players[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getCurrentChannel());
        refreshDevice(DataCenter.getInstance().getCurrentDevId());

        // Windows are rebuilt for the split layout only in split mode; otherwise the normal window
        // layout is refreshed.
        if (isSplitMode) {
            showSplitWindows(splitCount);
        } else {
            refreshWindows();
        }
    }

    @Override
    public void onShown() {
        // The exception is caught and printed so a failed drawable or dimension lookup never
        // breaks showing the page.
        try {
            Drawable mThumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            seekBar.setThumb(mThumb);
            seekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding),
                    0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 刷新多目变倍控件
     */
    public final void refreshLensControls() {
        String devId = players[multiWinLayout.getSelectedId()].getDevId();
        int curChn = players[multiWinLayout.getSelectedId()].getChannel();
        boolean mlTwoSensor = PreferenceHelper.get(this)
                .getBoolean("MultiLensTwoSensor" + devId + curChn, false);
        PreferenceHelper.get(this).getBoolean("MultiLensThreeSensor" + devId + curChn, false);
        boolean isTwoLens = PreferenceHelper.get(this)
                .getBoolean("SupportScaleTwoLens" + devId + curChn, false);
        boolean isThreeLens = PreferenceHelper.get(this)
                .getBoolean("SupportScaleThreeLens" + devId + curChn, false);
        // Outside split-screen the zoom bars and PIP button are hidden, and gesture zoom is reset
        // only for channels without multi-lens scaling.
        if (!isSplitScreenActive()) {
            zoomBar.setVisibility(View.GONE);
            zoomBarVertical.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            if (!isThreeLens && !isTwoLens) {
                players[multiWinLayout.getSelectedId()].setGestureZoomEnabled(false);
                players[multiWinLayout.getSelectedId()].setZoomScale(0f);
            }
        } else {
            if (isTwoLens || isThreeLens) {
                players[multiWinLayout.getSelectedId()].setLensZoomEnabled(true);
                players[multiWinLayout.getSelectedId()].setDigitalZoomEnabled(false);
                players[multiWinLayout.getSelectedId()].setGestureZoomEnabled(false);
                // Three lenses are used only when neither the two-sensor nor the two-lens flag is
                // set.
                if (!mlTwoSensor && !isTwoLens) {
                    playerManager.setLensCount(3);
                } else {
                    playerManager.setLensCount(2);
                }
                String[] str = new String[]{FunSDK.TS("TR_Near_Focus"),
                        FunSDK.TS("TR_Far_Focus"),
                        FunSDK.TS("TR_Close_PIP")};
                // The spinner values line up with the labels; -1 goes with the close-PIP entry.
                Integer[] integers = new Integer[]{0, 1, -1};
                if (zoomBar.getVisibility() != View.VISIBLE && zoomBarVertical.getSubCount() != 0) {
                    zoomBar.setSubCount(7);
                    zoomBarVertical.setSubCount(7);
                }
                playerManager.setMaxScale(18);
                if (playerManager.getLensCount() == 3) {
                    str = new String[]{FunSDK.TS("TR_Near_Focus"),
                            FunSDK.TS("TR_Middle_Focus"),
                            FunSDK.TS("TR_Far_Focus"),
                            FunSDK.TS("TR_Close_PIP")};
                    integers = new Integer[]{0, 1, 2, -1};
                    if (zoomBar.getVisibility() != View.VISIBLE && zoomBarVertical.getVisibility() != View.VISIBLE) {
                        zoomBar.setSubCount(19);
                        zoomBarVertical.setSubCount(19);
                    }
                }
                lensSpinner.setIsDarkMode(true);
                lensSpinner.setDataWithIndex(str, integers, R.layout.adapter_extra_sensor_item);
                // Landscape shows the vertical bar; portrait shows the horizontal bar, raised 20dp
                // when the bottom layout is visible.
                if (isLandscape) {
                    zoomBarVertical.setVisibility(View.VISIBLE);
                } else {
                    zoomBar.setVisibility(View.VISIBLE);
                    adjustZoomBarPosition();
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomBar.getLayoutParams();
                        params.setMargins(0, 0, 0, AppUtils.dp2px(this, 20.0F));
                    }
                }
                int st = players[multiWinLayout.getSelectedId()].getSensorStream();
                // The PIP button is hidden when the selected stream is not 0 or the extra layout
                // is already visible.
                if (st != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                    setViewVisibility(R.id.iv_show_pip, View.GONE);
                }
                // The sensor reply comes back through onSensorInfo, which sets the final division
                // counts on the bars.
                playerManager.requestSensorInfo(devId, st, curChn);
            } else {
                zoomBar.setVisibility(View.GONE);
                zoomBarVertical.setVisibility(View.GONE);
                setViewVisibility(R.id.iv_show_pip, View.GONE);
                // Gesture zoom stays off for 360 or 180 fisheye devices; the check uses channel 0.
                players[multiWinLayout.getSelectedId()].setGestureZoomEnabled(
                        !hasFishEye360Or180(players[multiWinLayout.getSelectedId()].getDevId(), 0));
                players[multiWinLayout.getSelectedId()].setZoomScale(0f);
            }
        }
    }
}
