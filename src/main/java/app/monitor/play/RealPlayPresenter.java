/*
 * Drives one live video window through FunSDK. It registers itself as an SDK user, opens real-time
 * streams on window 0's surface, and handles SDK result messages in OnFunSDKResult: it shows
 * connection hints, reads the video size, applies fish-eye parameters, feeds stream data to the
 * recorder and reopens streams. A play handle comes from one of three paths: playInternal,
 * startPlay (which takes over a handle passed to the constructor), or the delayed runnable in
 * stopPlay; each calls MediaRealPlayEx with a channel that lens-correction split mode can replace.
 * Sound flags live in the selected window's PlayInfo and are guarded by the videoWnd lock. A
 * TalkSession created by startTalk carries two-way audio, and the stop paths release it.
 */
package app.monitor.play;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.media.PlayVideoWnd;
import com.xm.device.idr.entity.PreloadReview;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AiTokenManager;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.widget.MyDirection;

import common.BytesUtils;

import device.DeviceLog;
import devtype.DeviceTypes;

import org.greenrobot.eventbus.EventBus;

import listener.ControlListener;
import listener.ExtendedMediaListener;
import listener.PtzControlListener;

import player.BaseVideoPlayer;
import player.PlayStateEvent;

import media.PlayInfo;
import stream.StreamRequest;

import push.FlowTipManager;
import push.TalkSession;

import recorder.StreamRecorder;

import app.base2.BaseSdkView;

import app.util.AppUtils;
import app.util.PreferenceHelper;

public class RealPlayPresenter extends BaseVideoPlayer<PlayInfo> {
    /**
     * Null until startTalk finds a PlayInfo in window 0; every method that uses it checks for null
     * first.
     */
    public TalkSession talker;
    public int windowIndex = 1;
    /**
     * One-shot flag set by setAutoSwitch; the next delayed stopPlay run sets window 0's stream
     * type to 1 and clears it.
     */
    public Boolean needReset = false;
    public boolean talkPaused = false;
    public BaseSdkView bulbView;
    public boolean relayHintShown; // 是否已经显示了中转视频的提示
    /**
     * Reset to 0 on each 5501 result, so 5508 handling applies portrait fish-eye parameters at
     * most once per play result.
     */
    public int fecRetryCount;
    /**
     * A play handle opened elsewhere and handed in through the constructor; playInternal sends it
     * to startPlay, which takes it and zeroes this field so it is used only once.
     */
    public int pendingPlayHandle = 0;
    public boolean pendingStart; // 硬解码: the next stream is opened with hardware decoding
    public boolean autoPlay;
    public boolean autoReconnect;
    public boolean showRecordState = true;
    public boolean swapEnabled = true;
    public boolean soundEnabled = true;
    public int talkSampleRate = 8000;//采样率
    public int talkSampleBit = 16;//采样精度
    /**
     * Set to msgContent.arg3 of a successful 5501 result (the same value that picks the hint
     * text); this is separate from playItem.streamType, which is the stream requested.
     */
    public int streamType = -1;
    /**
     * Filled on 5517 from the eight bytes of attribute 10008, then read by isHighResolution and by
     * the fish-eye parameter calls.
     */
    public ATTR_WITH_HEITH videoSize;
    public MyDirection ptzControl;
    public int errorPlayType = -1; // connection type of the last failed play, -1 none

    /**
     * Plays the DataCenter's current device. FunSDK.RegUser gives the user id that every
     * MediaRealPlayEx call and the 10014 attribute use, and the channel keeps its default value.
     */
    public RealPlayPresenter(Context context, int windowIndex, ViewGroup container) {
        super(context, windowIndex, container);
        this.windowIndex = windowIndex;
        this.setPlayItem(new NamedPlayInfo());

        this.playItem.userId = FunSDK.RegUser(this);
        this.playItem.devId = DataCenter.getInstance().getCurrentDeviceSn();
        videoSize = new ATTR_WITH_HEITH();

        ptzControl = new MyDirection(this.context);
        ptzControl.setDisablePTZ(true);
    }

    /**
     * The device name is copied from the DataCenter record for sn; when there is no record,
     * devName stays unset.
     */
    public RealPlayPresenter(Context context,
                             int windowIndex, String sn, int channel, int streamType) {

        super(context, windowIndex);
        this.windowIndex = windowIndex;
        this.setPlayItem(new NamedPlayInfo());

        this.playItem.userId = FunSDK.RegUser(this);
        this.playItem.devId = sn;
        this.playItem.channel = channel;

        ptzControl = new MyDirection(this.context);
        ptzControl.setDisablePTZ(true);

        videoSize = new ATTR_WITH_HEITH();
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(sn);
        if (devInfo != null) {
            ((NamedPlayInfo)playItem).devName = BytesUtils.bytesToString(devInfo.st_1_Devname);
        }
    }

    /**
     * Same as the five-argument constructor, plus a handle already opened for this device that the
     * first playInternal call adopts instead of opening a new stream.
     */
    public RealPlayPresenter(Context context,
                             int windowIndex, String sn, int channel, int streamType, int pendingPlayHandle ) {
        this(context, windowIndex, sn, channel, streamType);

        this.pendingPlayHandle = pendingPlayHandle;
    }

    /**
     * Like the channel constructor, but playItem.channel keeps its default.
     */
    public RealPlayPresenter(Context context,
                             int windowIndex, String sn, int streamType) {
        super(context, windowIndex);
        this.windowIndex = windowIndex;
        this.setPlayItem(new NamedPlayInfo());

        this.playItem.userId = FunSDK.RegUser(this);
        this.playItem.devId = sn;

        ptzControl = new MyDirection(this.context);
        ptzControl.setDisablePTZ(true);

        videoSize = new ATTR_WITH_HEITH();
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(sn);
        if (devInfo != null) {
            ((NamedPlayInfo)playItem).devName = BytesUtils.bytesToString(devInfo.st_1_Devname);
        }
    }

    @Override
    public int getPlayWndId(){
        // The window id is the live play handle, so it is 0 while no stream is open.
        return playItem.playHandle;
    }

    /**
     * 开始对讲
     */
    public void startTalk(TalkSession.TalkCallback callback) {
        // Talk always targets the device of window 0; with no PlayInfo there, no session is
        // created and talker keeps its old value.
        PlayInfo info = (PlayInfo) videoWnd.getPlayInfo(0);
        if (info == null) {
            return;
        }
        talker = new TalkSession(info.devId, callback);

        // Defaults are 8000 Hz and 16 bits; setTalkSampleRate can change them on the live session
        // later.
        talker.setAudioFormat(talkSampleRate,talkSampleBit);
    }

    /**
     * 释放当前对讲服务实例
     */
    public void releaseTalk() {
        if (talker != null) {
            talker.stopTalk();
            talker.release();
        }
    }

    // 设置对讲音量
    public void setTalkVolume(boolean isTalkVoice){
        // Selected window data is read and changed under the videoWnd lock, the same as muteSound,
        // unmuteSound and isMuted.
        synchronized (videoWnd) {
            if(talker != null) {
                PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
                if (info != null) {
                    info.soundOn = isTalkVoice;
                }
                // Talk volume is all or nothing: 100 when talk sound is on, 0 when it is off.
                talker.setVolume(isTalkVoice ? 100 : 0);
            }
        }
    }

    public void setTalkEnabled(boolean enableTalk) {
        if (talker != null) {
            talker.setEnabled(enableTalk);
        }
    }

    public BaseSdkView getBulbView() {
        return bulbView;
    }

    @Override
    public void stopPlay() {
        // The Handler binds to the calling thread's looper, so this must be called on a looper
        // thread; nothing runs for 500 ms, and the whole run is skipped once the context is no
        // longer alive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isContextAlive(context)) {
                    PlayInfo info = (PlayInfo) videoWnd.getPlayInfo(0);
                    if (info == null)
                        return;
                    if (needReset) {
                        info.streamType = 1;
                        needReset = false;
                    }
                    SDBDeviceInfo device = null;
                    if (lensCorrectionOn) {
                        device = DataCenter.getInstance().getDeviceByMac(info.devId);
                    }
                    int channel = info.channel;
                    // Channel choice, for example: with lens correction and swapping on, splitMode
                    // 2 opens channel 2; splitMode -1 with a device reporting 4 usable channels
                    // opens channel 4; otherwise the window's own channel is used.
                    if (lensCorrectionOn && swapEnabled) {
                        if (splitMode >= 0) {
                            channel = splitMode;
                        } else if (device != null && device.getChannel() != null) {
                            channel = device.getChannel().getCanUsedChannelSize();
                        }
                    }

                    FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaRealPlayEx 2:" + System.identityHashCode(videoWnd.getSurfaceView(0)));
                    // The new handle replaces playItem.playHandle; pendingStart picks hardware or
                    // software decoding for this stream.
                    playItem.playHandle = FunSDK.MediaRealPlayEx(playItem.userId, playItem.devId, channel, playItem.streamType, pendingStart, videoWnd.getSurfaceView(0), 0);
                    FunSDK.SetIntAttr(info.playHandle, 10012, 100);
                    if (stopOnResume) {
                        FunSDK.SetIntAttr(info.playHandle, 10014, info.userId);
                    }
                    info.playState = 0;
                    // The base stopPlay runs inside the delayed runnable, after the new stream has
                    // been requested.
                    RealPlayPresenter.super.stopPlay();
                }
            }
        }, 500L);
    }

    @Override
    public void attachWindow(ViewGroup wnd) {
        super.attachWindow(wnd);
        // Opening here needs the window attached first, because playInternal draws on videoWnd's
        // surface 0.
        if (autoPlay) {
            playInternal(false);
        }
    }

    /** With auto play on, the stream opens as soon as the window is attached to a layout. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** With auto reconnect on, a stream the device drops (5509) is opened again. */
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /** Whether the window shows the recording mark and time while recording. */
    public void setShowRecordState(boolean show) {
        this.showRecordState = show;
        if (!show) {
            super.setRecording(false);
        }
    }

    @Override
    public void setRecording(boolean recording) {
        // The mark is shown only when recording is on and showRecordState allows it, so turning
        // showRecordState off also hides later recordings.
        super.setRecording(recording && showRecordState);
    }

    /**
     * In multi-channel split mode the player opens the split channel (splitMode or the device's
     * usable channel count) in place of its own; with swapping off it keeps the channel set on it.
     */
    public void setSwapEnabled(boolean swapEnabled) {
        this.swapEnabled = swapEnabled;
    }

    /** With auto switch on, the next restart falls back to the extra stream (1). */
    public void setAutoSwitch(boolean autoSwitch) {
        needReset = autoSwitch;
    }

    /** Lens correction follows the split mode; the stream is then opened again. */
    public void setSpeed(boolean splitMode) {
        // The current splitMode number is kept; only the lens-correction flag changes, and
        // stopPlay reopens the stream 500 ms later.
        setSplitMode(splitMode, this.splitMode);
        stopPlay();
    }

    /** Off: fish-eye correction stops and the window draws the plain video. */
    public void setFishEyeMode(boolean enable) {
        setAutoFish(enable);
        if (!enable) {
            setGeneralVideoMode();
        }
    }

    /** Mode 0 is the live sound, 1 the talk sound. */
    public void setSoundMode(int mode, boolean mute) {
        if (mode == 1) {
            setTalkMuteState(mute);
        } else if (mute) {
            muteSound();
        } else {
            unmuteSound();
        }
    }

    /** A stream must be open and playing (state 0). */
    public boolean canPlay() {
        // playState 0 is the state that playInternal, startPlay and stopPlay set after opening a
        // stream.
        return playItem != null && playItem.playHandle != 0 && getPlayState() == 0;
    }

    /** The device stream is being written by the stream recorder, not by a local recording. */
    public boolean isRemoteRecord() {
        return StreamRecorder.getInstance().isRecording();
    }

    /** Connection type of the last failed play, -1 when none failed. */
    public int getErrorPlayType() {
        return errorPlayType;
    }

    public PlayInfo getDeviceInfo() {
        return playItem;
    }

    public MyDirection getPtzControl() {
        return ptzControl;
    }

    /** Whether gestures on the picture steer the camera (PTZ). */
    public boolean isPtzShowing() {
        return ptzControl != null && !ptzControl.disablePTZ;
    }

    public void setPtzEnabled(boolean enabled) {
        if (ptzControl != null) {
            ptzControl.setDisablePTZ(!enabled);
        }
    }

    /** 0 while the sound is off, 1 while it plays. */
    public int getAudioState() {
        return isMuted() ? 0 : 1;
    }

    /** The stream asked for: 0 main (the main sensor's picture), 1 extra. */
    public int getSensorStream() {
        return playItem.streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getPlayHandleValue() {
        return playItem.playHandle;
    }
    /**
     * 是否正在对讲
     */
    public boolean isTalking() {
        if (talker != null) {
            return talker.isTalking();
        }
        return false;
    }

    /**
     * 是否硬解
     */
    public boolean isHardDecode() {
        return pendingStart;
    }

    /**
     * 对讲是否暂停
     */
    public boolean isTalkPaused() {
        return talkPaused;
    }

    /**
     * 是否是高清视频， 分辨率大于 1920*1080
     */
    public boolean isHighResolution() {
        if (videoSize == null) {
            return false;
        }
        // The int area must exceed 1920*1080 = 2073600: 1920x1080 gives false and 2560x1440
        // (3686400) gives true.
        return videoSize.st_0_width * videoSize.st_1_height > 1920 * 1080;
    }

    // 开启声音
    public void unmuteSound() {
        synchronized (videoWnd) {
            PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
            if(info!= null) {
                info.soundOn = true;
                // 0x64 is 100, the full level; muteSound passes 0 for the same call.
                FunSDK.MediaSetSound(info.playHandle, 0x64, 0);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Cases that break fall through to the base handler at the end; 5501, and 5509 with auto
        // reconnect, call the base themselves and return 0 so it does not run twice.
        switch (msg.what) {
            case 5501:
                // Each play result starts a new attempt: the relay hint flag and the fish-eye
                // retry count are cleared.
                relayHintShown = false;
                fecRetryCount = 0;
                super.OnFunSDKResult(msg, msgContent);

                // A negative arg1 is a failed play: the connection type in arg3 is kept for
                // getErrorPlayType and the stream is torn down.
                if (msg.arg1 < 0) {
                    errorPlayType = msgContent.arg3;
                    stopAndClear();
                    // Only codes that isRetryableError accepts are reopened, through the 500 ms
                    // delayed stopPlay; the error code is still reported to a MonitorActivity
                    // either way.
                    if (isRetryableError(msg.arg1)) {
                        stopPlay();
                    }
                    if (context != null && context instanceof MonitorActivity) {
                        ((MonitorActivity) context).reportErrorCode(msg.arg1);
                    }
                } else {
                    PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
                    if (info != null) {
                        // On success arg3 is stored as the device's state value in DataCenter,
                        // keyed by the selected window's device id.
                        DataCenter.getInstance().setDeviceStateValue(info.devId, msgContent.arg3);
                    }

                    // arg3 picks the hint text key; relayHintShown is set only for 5 and 2, even
                    // though 2 uses the same Video_Hint key as the default branch.
                    if (msgContent.arg3 == 3) {
                        FunSDK.TS("DSS_Video_Hint");
                    } else if (msgContent.arg3 == 5) {
                        relayHintShown = true;
                        FunSDK.TS("RPS_Video_Hint");
                    } else if (msgContent.arg3 == 6) {
                        FunSDK.TS("RTS_P2P_Video_Hint");
                    } else if (msgContent.arg3 == 7) {
                        FunSDK.TS("RTS_Proxy_Video_Hint");
                    } else if (msgContent.arg3 == 2) {
                        relayHintShown = true;
                        FunSDK.TS("Video_Hint");
                    } else {
                        FunSDK.TS("Video_Hint");
                    }
                    streamType = msgContent.arg3;

                    // With lens correction on, a successful play is also reported to errorListener
                    // as a retry.
                    if(lensCorrectionOn){
                        if(errorListener != null){
                            errorListener.onPlayRetry();
                        }
                    }


                    // The AI token is refreshed for the DataCenter's current device sn, not for
                    // the window's devId.
                    AiTokenManager.instance.updateDevToken(context,DataCenter.getInstance().getCurrentDeviceSn());
                }
                return 0;

            case 5508:
                // The password-not-valid error and -11318 stop and clear the stream (else branch);
                // every other 5508 result goes on to the fish-eye handling.
                if(msg.arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && msg.arg1 != -11318) {
                    PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
                    if (info != null) {
                        // The cache key is a plain concatenation, e.g. devId "ABC" with channel 1
                        // gives "ABC1"; playInternal builds the same key.
                        String key = info.devId + info.channel;
                        SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().get(key);
                        // The window's channel name is set to the device name only when a fish-eye
                        // frame is cached for this device and channel.
                        if (frame != null)
                            videoWnd.setChnName(0, ((NamedPlayInfo) info).devName);

                        if (mediaEventListener != null) {
                            mediaEventListener.onMediaResult(msg, msgContent);
                        }

                        // Example: with ratio below 1.0 and 1920x1080 in videoSize, shape 24
                        // passes (960, 540, 960, 1920, 540) and shape 22 passes (1920, 1080, 1920,
                        // 1920, 1080).
                        int shapeType = videoWnd.getVRSoftShapeType();
                        // 宽高比小于1.0时按形状类型设置鱼眼参数
                        if (info.ratio < 1.0f && (shapeType == 24 || shapeType == 22)) {
                            if (fecRetryCount < 1) {
                                ++fecRetryCount;
                                boolean isPortrait = shapeType == 24;
                                videoWnd.setFecParam(isPortrait ? videoSize.st_0_width/2 : videoSize.st_0_width, isPortrait ? videoSize.st_1_height/2 : videoSize.st_1_height,
                                        isPortrait ? videoSize.st_0_width/2 : videoSize.st_0_width, videoSize.st_0_width,
                                        isPortrait ? videoSize.st_1_height/2 : videoSize.st_1_height);
                            }
                        }
                    }
                } else {
                    stopAndClear();
                }
                break;

            case 5517:
                // The play result is reported to whichever of the two monitor activities hosts
                // this window.
                if (context != null && context instanceof MonitorActivity) {
                    ((MonitorActivity) context).reportPlayResult();
                } else if (context != null && context instanceof WbsMonitorActivity) {
                    ((WbsMonitorActivity) context).reportConnectSuccess();
                }
                PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
                if (info != null) {

                    if (context != null) {
                        // Devices with cellular support use the saved "video_play_fluency"
                        // preference (default 6); all others use fluency 3.
                        if (FlowTipManager.getInstance().hasCellularSupport(context, info.devId)) {
                            int fluency = PreferenceHelper.getInstance(context).getInt("video_play_fluency", 6);
                            FunSDK.MediaSetFluency(info.playHandle, fluency, 0);
                        } else {
                            FunSDK.MediaSetFluency(info.playHandle, 3, 0);
                        }
                    }

                    // Thumbnail and video-size handling run only without lens correction or with
                    // at most one channel in the layout.
                    if (!lensCorrectionOn || channelLayout.length <= 1) {
                        // The thumbnail is saved as recordPath/devId_channel.jpg, e.g.
                        // ".../ABC_0.jpg".
                        FunSDK.MediaGetThumbnail(msgContent.sender, MyApplication.recordPath+"/"+info.devId+"_"+info.channel+".jpg", -1);

                        byte[] buffer = new byte[8];
                        FunSDK.GetAttr(info.playHandle, 10008, buffer);
                        BytesUtils.bytesToObject(videoSize, buffer);

                        boolean isFish = PreferenceHelper.getInstance(context).getBoolean("is_fish" + info.devId + info.channel, false);
                        // ratio is updated only when both sides are non-zero; otherwise the
                        // previous ratio stays. Example: 1080x1920 gives 0.5625.
                        if (videoSize.st_0_width != 0 && videoSize.st_1_height != 0) {
                            info.ratio = (float) videoSize.st_0_width / videoSize.st_1_height;
                        }

                        // 视频为竖版
                        if ((isFish || videoSize.st_0_width < videoSize.st_1_height) && info.ratio < 1.0f && videoWnd.getVRSoftShapeType() != 24) {
                            PreferenceHelper.getInstance(context).putBoolean("is_portrait_video" + info.devId, true);
                        }

                        info.videoWidth = videoSize.st_0_width;
                        info.videoHeight = videoSize.st_1_height;
                        int shapeType = videoWnd.getVRSoftShapeType();
                        DebugLog.logErrorMessage("devlog","ON_PLAY_BUFFER_END shapeType:"+shapeType);
                        // 宽高比小于1.0时按形状类型设置鱼眼参数
                        if (info.ratio < 1.0f && (shapeType == 24 || shapeType == 22)) {
                            PreferenceHelper.getInstance(context).putBoolean("is_portrait_video" + info.devId, false);
                            boolean isPortrait = shapeType == 24;
                            videoWnd.setFecParam(isPortrait ? videoSize.st_0_width/2 : videoSize.st_0_width, isPortrait ? videoSize.st_1_height/2 : videoSize.st_1_height,
                                    isPortrait ? videoSize.st_0_width/2 : videoSize.st_0_width, videoSize.st_0_width,
                                    isPortrait ? videoSize.st_1_height/2 : videoSize.st_1_height);
                        }
                    }
                }
                break;
            case 5524:
                // Stream data (arg2, arg3, pData) goes to the stream recorder only while it is
                // recording.
                if (StreamRecorder.getInstance().isRecording()) {
                    StreamRecorder.getInstance().onData(msg.arg2, msgContent.arg3, msgContent.pData);
                }
                // Listeners that implement ExtendedMediaListener receive the same stream data,
                // whether or not recording is on.
                if (mediaEventListener != null && mediaEventListener instanceof ExtendedMediaListener) {
                    ((ExtendedMediaListener)mediaEventListener).onRecData(msg.arg2, msgContent.arg3, msgContent.pData);
                }
                break;
            case 5509:
                // The device dropped the stream: the base clears it, then it is opened again.
                if (autoReconnect) {
                    super.OnFunSDKResult(msg, msgContent);
                    stopPlay();
                    return 0;
                }
                // Without auto reconnect, a 5509 result is left to the base handler alone.
                break;
            case 5518:
                // The stream is cleared first; confirming the dialog reopens it through the
                // delayed stopPlay, and cancelling does nothing.
                stopAndClear();
                if (context != null) {
                    CommonDialogs.showConfirmCancelDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopPlay();
                        }
                    }, null);

                }
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    /**
     * Locks the PlayInfo, so calling it from playInternal with playItem (already locked there)
     * re-enters the same monitor.
     */
    public final void startPlay(PlayInfo info) {
        if (info == null) return;
        synchronized (info) {
            // The pending handle is taken and zeroed at once, so a second call gets handle 0.
            info.playHandle = pendingPlayHandle;
            pendingPlayHandle = 0;
            System.out.println("info.lPlayHandle:" + info.playHandle);
            //设置播放视频控件
            int result = FunSDK.MediaSetPlayView(info.playHandle, videoWnd.getSurfaceView(0), 0);
            DeviceLog.write(info.devId + "_PlayResult_" + result);
            // When the pending handle cannot be bound to the surface, that stream is stopped and a
            // new one is opened in its place.
            if (result < 0) {
                FunSDK.MediaStop(info.playHandle);
                playItem.playHandle = FunSDK.MediaRealPlayEx(playItem.userId, playItem.devId, info.channel, playItem.streamType, pendingStart, videoWnd.getSurfaceView(0), 0);
            } else {
                FunSDK.SetIntAttr(info.playHandle, 10020, info.userId);
                FunSDK.SetIntAttr(info.playHandle, 10015, 1);
                //设置播放视频声音
                FunSDK.SetIntAttr(info.playHandle, 10012, 100);
                //获取音视频属性
                FunSDK.GetIntAttr(info.playHandle, 10021);
                info.playState = 0;
                // When DeviceTypes reports an end state above 0, a 5517 message is built with the
                // handle as sender and fed into OnFunSDKResult. This runs the buffer-end handling
                // (fluency, thumbnail, video size) without waiting for the SDK.
                int endState = DeviceTypes.getEndState(context, info.devId);
                DeviceLog.write(info.devId + "_EndState_" + endState);
                if (endState > 0) {
                    Message message = Message.obtain();
                    message.what = 5517;
                    MsgContent msgContent = new MsgContent();
                    msgContent.sender = info.playHandle;
                    OnFunSDKResult(message, msgContent);
                }

                // The preload string holds a skip count and a config joined by "___". For example,
                // "3___cfg" gives skipFrame 3 and configStr "cfg". Fewer than two parts returns
                // early, and an unparseable count leaves skipFrame at 0.
                String rawFeatureInfo = DeviceTypes.getPreloadInfo(context, info.devId);

                if (!TextUtils.isEmpty(rawFeatureInfo)) {
                    String[] features = rawFeatureInfo.split("___");

                    if (features.length < 2) return;
                    String configStr = features[1];
                    int skipFrame = 0;
                    try {
                        skipFrame = Integer.parseInt(features[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SDK_FishEyeFrame frame = PreloadReview.getFishFrame(configStr);
                    handleFrameData(frame, skipFrame);
                }
            }
        }
    }

    public void setPlayItemChannel(int channel) {
        playItem.channel = channel;
    }

    public void setPtzListener(PtzControlListener listener) {
        if (ptzControl != null) {
            ptzControl.setPtzControlListener(listener);
        }
    }

    public void setBulbView(BaseSdkView view) {
        // view must be non-null because its class name is logged. Only the first view is kept,
        // until stopAndRelease clears it.
        DebugLog.logDebugMessage("dev------灯泡 ：",view.getClass().getSimpleName());
        if (this.bulbView == null) {
            this.bulbView = view;
        }
    }

    public boolean tryStartWith(StreamRequest streamInfo) {
        // Returns true only when a window exists and applyFishEyeParams accepts the request.
        if (videoWnd != null) {

            return applyFishEyeParams(streamInfo);
        }
        return false;
    }

    // 硬解失败后切换到软解
    public Handler hardDecodeFallbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(context, "很抱歉，您的手机不支持硬解码该分辨率视频，为您切换到软解码", Toast.LENGTH_SHORT).show();
            // Hardware decoding is turned off before the window is rebuilt, so the stream that
            // stopPlay reopens 500 ms later uses software decoding.
            pendingStart = false;
            stopAndClear();
            videoWnd.destroyWnd(msg.arg1);
            videoWnd.createWnd(msg.arg1, RealPlayPresenter.this, 0);
            stopPlay();
        }
    };

    @Override
    public void onWndSelected(View wnd, int pos) {
        PlayInfo playInfo = (PlayInfo) videoWnd.getPlayInfo(pos);
        // An idle window with no handle opens a stream (stopWithError opens one here); an idle
        // window with a handle gets the base selection; any other case reports state 20.
        if (playInfo != null && isIdleState()) {
            if (playInfo.playHandle == 0) {
                stopWithError();
            } else {
                super.onWndSelected(wnd, pos);
            }
            return;
        }
        reportState(20);
    }

    /** The page selected this player's window: it is handled as a tap selecting window 0. */
    public void selectPlay() {
        onWndSelected(videoWnd.getPlayVideoWnd(0), 0);
    }

    /**
     * Ends a two-way talk and gives the live sound back; release also lets go of the talk
     * session.
     */
    public void closeTalk(boolean release) {
        // Stopping the talk without release keeps the session for a later start; in both cases the
        // pause flag is cleared and live sound is turned back on.
        if (talker != null) {
            talker.stopTalk();
            if (release) {
                talker.release();
            }
        }
        setTalkPaused(false);
        unmuteSound();
    }

    @Override
    public void onWndBound(Object info, boolean inPinMode) {

    }

    @Override
    public void onWndUnbound(Object info, boolean inPinMode) {

    }

    public void setHardDecode(boolean pendingStart) {
        this.pendingStart = pendingStart;
    }

    @Override
    public void stopWithError() {
        // This override opens a stream rather than stopping one: it runs the unforced
        // playInternal.
        playInternal(false);
    }

    public void setTalkSampleRate(int sampleRate,int sampleBit) {
        this.talkSampleRate = sampleRate;
        this.talkSampleBit = sampleBit;
        FunSDK.Log("setTalkSampleRateInHz => sampleRate = " + sampleRate + " -- sampleBit = " + sampleBit);
        // Changes apply at once to a live session and are otherwise used by the next startTalk.
        if(talker != null) talker.setAudioFormat(sampleRate,sampleBit);
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    @Override
    public void stopAndClear() {
        // Before the base teardown, talk is released and the shared stream recorder is stopped.
        releaseTalk();
        StreamRecorder.getInstance().stop();
        super.stopAndClear();
    }

    public void setTalkPaused(boolean pause) {
        this.talkPaused = pause;
    }

    public void setPlayListener(ControlListener playListener){
        mediaEventListener = playListener;
    }

    public void setMuteFlag(boolean isMute){
        synchronized (videoWnd) {
            PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
            if(info != null) {
                info.soundOn = !isMute;
            }
        }

    }

    @Override
    public void onWndError(PlayVideoWnd wnd, int error) {
        // Only error -5 triggers the software-decoding fallback; the window's tag must be its
        // Integer position, and the rebuild runs 500 ms later.
        if (error == -5) {
            int pos = (int) wnd.getTag();
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = pos;
            hardDecodeFallbackHandler.sendMessageDelayed(message, 500L);
        }
    }

    public void switchStreamType(int streamType) {
        if (playItem == null) return;
        playItem.streamType = streamType;
        // The stream is torn down without releasing talk, then stopWithError reopens it with the
        // new stream type.
        stopWithRelease(false);
        stopWithError();
    }

    public void switchStreamTypeAndPlay(int streamType, boolean forcePlay) {
        if (playItem == null) return;
        playItem.streamType = streamType;
        // No stop comes first, so while a handle is still open playInternal does nothing and only
        // the new stream type is stored for the next open.
        playInternal(forcePlay);
    }

    public void playInternal(boolean forcePlay) {
        if (playItem == null)
            return;

        // For device type 1, Status[0] caps the open windows: for example, with a cap of 4 and 4
        // windows open, window 0 is set to state 6 and nothing opens; a cap of 0 means no limit.
        DeviceInfo deviceInfo = DataCenter.getInstance().getCurrentDeviceState();
        if (deviceInfo != null && deviceInfo.deviceType == 1 && deviceInfo.systemInfo != null
                && deviceInfo.systemInfo.Status != null) {
            int maxWindows = deviceInfo.systemInfo.Status[0];
            if (maxWindows > 0 && videoWnd.getOpenWndList().size() >= maxWindows) {
                videoWnd.setState(0, 6);
                return;
            }
        }

        // A stream opens only while playHandle is 0, so repeated calls do not open a second
        // stream; a null devId also stops it.
        synchronized (playItem) {
            if (playItem.playHandle == 0) {
                if (playItem.devId == null)
                    return;

                String key = playItem.devId + playItem.channel;
                SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().get(key);

                // A cached fish-eye frame is applied before opening, but only when the call is not
                // forced and isFrameSync allows it.
                if (!forcePlay && frame != null) {
                    if (frame instanceof SDK_FishEyeFrameSW) {
                        FunSDK.Log("start st_1_lensType" + ((SDK_FishEyeFrameSW)frame).st_1_lensType);
                    }
                    FunSDK.Log("start vidType" + new StreamRequest(frame).vidType);
                    if (isFrameSync()) {
                        applyFishEyeFrame(frame);
                    }
                }

                // A handle handed in through the constructor is adopted instead of opening a new
                // stream.
                if (pendingPlayHandle != 0) {
                    startPlay(playItem);
                } else {
                    SDBDeviceInfo device = null;
                    if (lensCorrectionOn) {
                        device = DataCenter.getInstance().getDeviceByMac(playItem.devId);
                    }
                    int channel = playItem.channel;
                    if (lensCorrectionOn && swapEnabled) {
                        if (splitMode >= 0) {
                            channel = splitMode;
                        } else if (device != null && device.getChannel() != null) {
                            channel = device.getChannel().getCanUsedChannelSize();
                        }
                    }

                    FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaRealPlayEx:" + System.identityHashCode(videoWnd.getSurfaceView(0)));
                    playItem.playHandle = FunSDK.MediaRealPlayEx(playItem.userId, playItem.devId, channel, playItem.streamType, pendingStart, videoWnd.getSurfaceView(0), 0);
                    FunSDK.SetIntAttr(playItem.playHandle, 10015, 1);
                    FunSDK.SetIntAttr(playItem.playHandle, 10012, 100);
                    if (stopOnResume) {
                        FunSDK.SetIntAttr(playItem.playHandle, 10014, playItem.userId);
                    }
                    playItem.playState = 0;
                }
                // The base stopWithError runs after either path, still under the playItem lock.
                super.stopWithError();
            }
        }
    }

    public void setTalkMuteState(boolean mute){
        // Live sound is always muted, whatever mute says; only the talk session's own mute follows
        // the argument.
        muteSound();
        if (talker != null) {
            talker.setMute(mute);
        }
    }

    public void disableTalkInput(){
        // Like the other talk starters, this marks talk as paused and mutes live sound before
        // starting; closeTalk undoes both.
        setTalkPaused(true);
        muteSound();
        if (talker != null) {
            talker.startTalk(false);
        }
    }

    public void setTalkVolumeLevel(int volume){
        // Starts talk at the given level, with the same pausing and muting as enableTalkInput.
        setTalkPaused(true);
        muteSound();
        if (talker != null) {
            talker.startTalkWithLevel(volume);
        }
    }

    public void enableTalkInput(){
        setTalkPaused(true);
        muteSound();
        if (talker != null) {
            talker.startTalk();
        }
    }

    public void muteSound(){
        synchronized (videoWnd) {
            PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
            if (info != null) {
                info.soundOn = false;
                FunSDK.MediaSetSound(info.playHandle, 0, 0);
            }
        }
    }

    public void stopWithRelease(boolean stopTalk){
        // Talk is released only when asked; the recorder always stops before the base teardown.
        if (talker !=  null && stopTalk) {
            releaseTalk();
        }
        StreamRecorder.getInstance().stop();
        super.stopAndClear();
    }

    public void pauseTalkInput(){
        if (talker != null) {
            talker.pauseTalk();
        }
    }

    public void resumeTalk(){
        // Only the soundOn flag changes here; no MediaSetSound call is made, unlike unmuteSound.
        synchronized (videoWnd) {
            PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
            if(info != null) {
                info.soundOn = true;
            }
        }

        if (talker != null) {
            setTalkPaused(false);
            talker.resumeTalk();
        }
    }

    @Override
    public void setVideoSize(int offsetX, int offsetY) {
        // The PTZ control is reset before the base applies the new window size.
        if (ptzControl != null) {
            ptzControl.resetDownPoint();
        }
        super.setVideoSize(offsetX, offsetY);

    }

    @Override
    public boolean isMuted(){
        synchronized (videoWnd) {
            PlayInfo info = (PlayInfo) videoWnd.getSelectedWndData();
            if(info != null) {
               return info.soundOn;
            }
            return false;
        }
    }

    @Override
    public void stopAndRelease() {
        // Teardown order: talk session, bulb view, recorder, queued fallback messages, base
        // release, and finally the SDK user registration.
        if (talker !=  null) {
            releaseTalk();
            talker.destroy();
        }

        if (bulbView != null) {
            bulbView.onActivityDestroyed(null);
            bulbView = null;
        }

        StreamRecorder.getInstance().stop();
        // Removes any queued hardware-decoding fallback, so a delayed window rebuild and reopen
        // cannot run after release.
        hardDecodeFallbackHandler.removeCallbacksAndMessages(null);
        super.stopAndRelease();

        unregisterUser();
    }

    @Override
    public void onCaptureResult(int state) {
        // Capture results 5501 and 5508 reopen the stream and post a PlayStateEvent for this
        // device with the flag set to true.
        if (state == 5501 || state == 5508) {
            stopWithError();
            EventBus.getDefault().post(new PlayStateEvent(getDevId(), true));
        }
    }

    public void releaseTalkSession(){
        if (talker != null) {
            talker.release();
        }
    }

    @Override
    public boolean togglePause() {
        // Recording to the stream recorder stops whenever playback is paused or resumed.
        StreamRecorder.getInstance().stop();
        return super.togglePause();
    }

    /** Whether the device was charging at its last battery report. */
    public boolean charging;
    /** The device's battery state at its last report, -1 when it gave none. */
    public int batteryState = -1;
    /** Battery level (bars) at the last report. */
    public int batteryLevel = -1;
    /** Storage state of the device: 0 unknown (the card is to be checked). */
    public int storageState;

    /** Battery report of this window's device: charging flag, percent, and its battery state. */
    public void setBattery(boolean charging, int percent, int batteryState) {
        // The percent is saved as device attribute 2; batteryLevel is left unchanged here.
        this.charging = charging;
        this.batteryState = batteryState;
        DeviceTypes.saveDevAttr(context, getDevId(), 2, percent); // 2: battery percent
    }

    /** Battery report from the device state: charging flag, level in bars, and percent. */
    public void setBatteryState(boolean charging, int level, int percent) {
        // Same saved percent as setBattery, but it stores the level in bars and leaves
        // batteryState unchanged.
        this.charging = charging;
        this.batteryLevel = level;
        DeviceTypes.saveDevAttr(context, getDevId(), 2, percent); // 2: battery percent
    }

    public boolean isCharging() {
        return charging;
    }

    public int getStorageState() {
        return storageState;
    }
}
