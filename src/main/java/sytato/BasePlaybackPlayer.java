/*
 * Runs one SDK playback session for recorded video and turns the SDK's replies into listener
 * callbacks. The constructor registers the object with FunSDK and stores the returned user id and
 * the device serial on playItem. Subclasses open the stream through startPlayback, seekToTime or
 * startPlay, and playByUrl plays a URL directly. Each reply then arrives in OnFunSDKResult. There,
 * search replies become motion data for the result listener, play-info replies report the time and
 * re-read the picture size for fisheye settings, start-play replies parse URL times or apply
 * cached fisheye frames, and end-of-play replies call the playback callback. playItem is the state
 * that calls out and callbacks share: its handle, speed, pause state, serial and channel.
 */
package sytato;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.DateUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.Logger;

import app.event.AppEvent;
import app.event.EventTracker;
import app.util.PreferenceHelper;
import media.PlayInfo;
import stream.StreamType;
import common.BytesUtils;
import listener.PlayInfoListener;
import listener.RecordPlayCallback;
import errors.ErrorHandler;
import player.BaseVideoPlayer;

import java.util.Calendar;

/**
 * T only narrows the type of the constructor argument; the base class always works with a
 * PlaybackChannel of MotionMapRecorder.
 */
public abstract class BasePlaybackPlayer<T extends PlaybackChannel<MotionMapRecorder>> extends BaseVideoPlayer<PlaybackChannel<MotionMapRecorder>> {

    public String url;
    public FileSearcher.SearchListener resultListener;
    public PlayInfoListener             playInfoListener;
    public ATTR_WITH_HEITH              videoAttr;
    public RecordPlayCallback           playbackCallback;
    // 是否存在动检数据
    public boolean hasFishEyeData = false;
    //结果回调次数
    public int resultCount = 0;
    /**
     * Set by playByUrl. It makes getBeginTime return beginTime, and it makes start-play replies
     * parse URL info instead of applying cached fisheye frames.
     */
    public boolean isUrl = false;
    /**
     * Both times start at 1 and are in seconds once parseUrlInfo overwrites them.
     */
    public long totalTime = 1L;
    public long beginTime = 1L;
    /**
     * These flags let each analytics event (first play, first buffer end) be sent once per player
     * object.
     */
    public boolean firstPlay = true;
    public boolean firstBufferEnd = true;

    /**
     * Counts the fisheye parameter sets applied since the last start-play reply. It is reset on
     * start play and whenever the shape type is not 24.
     */
    public int paramCount;
    public int recordIndex = -1;
    public String recordFileName;
    /**
     * When true, each play-info reply reads the picture size again and may change the fisheye
     * settings.
     */
    public boolean needSizeCheck;

    /**
     * playItem must be assigned before initPlayer, because initPlayer writes the user id and
     * serial into it.
     */
    public BasePlaybackPlayer(Context context, int layoutResId, ViewGroup playerPluginContainer, T playInfo){
        super(context, layoutResId, playerPluginContainer);
        this.playItem = playInfo;
        initPlayer();
        setLive(false);
    }

    /**
     * Registers this object to receive SDK messages; the returned id is the user id passed to
     * later play calls. When no serial is set, it falls back to the current device's serial.
     */
    public final void initPlayer() {
        // 注册SDK消息
        playItem.userId = FunSDK.RegUser(this);
        if (playItem.devSn == null) {
            playItem.devSn = DataCenter.getInstance().getCurrentDeviceSn();
        }
        setPlayItem(playItem);
    }

    @Override
    public int getPlayHandle(){
        return playItem.playHandle;
    }

    public String getUrl() {
        return url;
    }

    public int getSpeed(){
        return playItem.speed;
    }

    public int getUserId(){
        return playItem.userId;
    }

    public PlaybackChannel.RecordLength getRecordLength() {
        if(playItem != null) {
            return playItem.getRecordLength();
        }
        return null;
    }

    public long getBeginTime() {
        // Returns -1 unless the stream was opened by URL.
        return isUrl ? beginTime : -1;
    }

    public int getTotalTime() {
        return (int) totalTime;
    }

    /**
     * 通过url播放
     * @param url
     */
    public void playByUrl(String url){
        // isUrl is set before the stream opens, so the start-play reply is read as URL info.
        isUrl = true;
        Logger.logErrorMessage("tag1","url:"+url);
        this.url  = url;
        // The stream is drawn on the first surface of the video window.
        Object playType = videoWnd.getSurfaceView(0);
        //调用视频播放方法
        playItem.playHandle =
                FunSDK.MediaPlayByURL(playItem.userId, url, playType, 0);
        FunSDK.SetIntAttr(playItem.playHandle, 10012, 100);
        // Clearing the pause state keeps the start-play reply from pausing the new stream.
        playItem.pauseState = 0;
    }

    /** Opens the stream again when none is open (a play handle of 0). */
    public abstract void startPlay();

    /**
     * Plays the records from startTime (seconds since 1970) on; end, when given, is the time at
     * which each file pauses, else the end of that day.
     */
    public void playRecord(int startTime, int endTime, SDK_SYSTEM_TIME end) {
        // Converts the start instant to seconds into its local day. For example, a start at
        // 08:30:15 local time gives 8*3600 + 30*60 + 15 = 30615. Both this value and the raw
        // startTime go to seekToTime, as seek and offset.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime * 1000L);
        int secondOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        seekToTime(secondOfDay, startTime, end);
    }

    /** Which record of the day's list plays, and the name of its file (the page shows them). */
    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public void setRecordFileName(String recordFileName) {
        this.recordFileName = recordFileName;
    }

    public abstract void startPlayback(String time);
    public abstract byte[] getFrameData(int index, byte[] data, String devSn, int channel, boolean isCloud);
    public abstract int seekToTime(int seek,int offset,SDK_SYSTEM_TIME time);

    /**
     * 通过url获取起始时间和总时长
     * @param data
     */
    public void parseUrlInfo(MsgContent data){
        // Expects data.str to hold "beginTime=<yyyy-MM-dd_HH:mm:ss>;endTime" and to end with
        // "TotalTimes=<milliseconds>". A value of 3600000 gives a totalTime of 3600. A missing key
        // makes indexOf return -1, and substring then throws. The exception is caught, so
        // totalTime may already be updated while beginTime keeps its old value.
        try{
            String text = data.str;
            Logger.logErrorMessage("tag1","ex:"+data.str);
            if(TextUtils.isEmpty(text)){
                return;
            }
            String startIndexTotalTims = text.substring(text.indexOf("TotalTimes="));
            String totalTimes = startIndexTotalTims.replace("TotalTimes=", "");
            //总时间
            totalTime = Long.parseLong(totalTimes)/1000;
            ChunkLogUtils.logLongString("tag1", "totalTimes = "+totalTimes);
            String startIndexStartTims = text.substring(text.indexOf("beginTime="),text.indexOf(";endTime"));
            String startTimes = startIndexStartTims.replace("beginTime=", "");
            //起始时间
            beginTime = DateUtils.parseDate(startTimes,"yyyy-MM-dd_HH:mm:ss") / 1000;
            ChunkLogUtils.logLongString("tag1", "startTimes = "+startTimes);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setDevSerial(String devSerial){
        if (playItem != null) {
            playItem.devSn = devSerial;
        }
    }

    public void setPlayInfoListener(PlayInfoListener playInfoListener) {
        this.playInfoListener = playInfoListener;
    }

    public void setResultListener(FileSearcher.SearchListener listener) {
        this.resultListener = listener;
    }

    public void setPlaybackCallback(RecordPlayCallback callback) {
        this.playbackCallback = callback;
    }

    public void setPlayItemHandle(int playHandle) {
        playItem.playHandle = playHandle;
    }

    public void setSpeed(int speedTemp) {
        // With no open handle, the call does nothing and the stored speed is not changed.
        if (playItem.playHandle != 0) {
            this.playItem.speed = speedTemp;
            FunSDK.MediaSetPlaySpeed(playItem.playHandle, playItem.speed, 0);
        }
    }

    /** Playback has no PTZ pad: turning PTZ off stops the pan and zoom of the picture. */
    public void setPtzEnabled(boolean enabled) {
        setStopZoom(!enabled);
    }

    public void setNeedSizeCheck(boolean needSizeCheck) {
        this.needSizeCheck = needSizeCheck;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what){
            case 5102:
            case 5131:
            case 6200:
            case 6203:
            case 6205:
            case 6300:
                Logger.logErrorMessage("tag1","isUrl"+isUrl);
                // resultCount makes the second argument of onResult true only for the first search
                // reply this player receives.
                resultCount++;
                if(msg.arg1 < 0){
                    if(resultListener != null) {
                        resultListener.onSearchError(msg, msgContent);
                    }
                } else {
                    // arg2 is passed as the index and the reply string as the serial. The cloud
                    // flag is true only for message 6300.
                    byte[] motionInfoBytes = getFrameData(msg.arg2, msgContent.pData, msgContent.str, 1, msg.what == 6300);

                    if(motionInfoBytes != null) {
                        if (motionInfoBytes.length > 0) {
                            // 每5个字节为一组
                            char[][] datas = new char[144][];
                            int count = 0;
                            for (int i = 0; i + 4 < motionInfoBytes.length && count < datas.length; ) {
                                char[] chars = new char[5];
                                chars[0] = (char) motionInfoBytes[i];
                                chars[1] = (char) motionInfoBytes[i + 1];
                                chars[2] = (char) motionInfoBytes[i + 2];
                                chars[3] = (char) motionInfoBytes[i + 3];
                                chars[4] = (char) motionInfoBytes[i + 4];
                                datas[count] = chars;
                                i = i + 5;
                                count++;
                            }

                            // Every byte, including those past 720, goes through encodeMotionBit,
                            // which also records its flags in the shared map. This class only ever
                            // sets hasFishEyeData to true, so one earlier reply with motion keeps
                            // later grouped data flowing to the listener.
                            for (int j = 0; j < motionInfoBytes.length; j++) {
                                int index = MotionMapRecorder.encodeMotionBit(j, motionInfoBytes[j]);
                                if (!hasFishEyeData && index >= 0) {
                                    hasFishEyeData = true;
                                }
                            }

                            if (resultListener != null) {
                                resultListener.onResult(hasFishEyeData ? datas : null, resultCount == 1);
                            }
                        }
                    } else {
                        // No frame data is reported as an empty, completed result.
                        if (resultListener != null) {
                            resultListener.onResult(null, true);
                        }
                    }
                }

                break;
            case 5508:
                String s = msgContent.str;
                // Expects "date time", with '-' between date parts and ':' between time parts. The
                // reply is ignored when it has fewer than two parts or the play state is not 0.
                String[] arr = s.split(" ");

                if (arr.length < 2 || getPlayState() != 0) {
                    break;
                }

                String date = arr[0];
                String time = arr[1];

                String[] dateArr = date.split("-");
                String[] timeArr = time.split(":");

                if (playInfoListener != null) {
                    playInfoListener.onPlayInfo(dateArr, timeArr);
                }

                PlayInfo playInfo;
                // The size check needs both a selected window with data and needSizeCheck.
                // Attribute 10008 is read as 8 bytes into a width and height.
                if ((playInfo = (PlayInfo) videoWnd.getSelectedWndData()) != null && needSizeCheck) {
                    byte[] value = new byte[8];
                    ATTR_WITH_HEITH attr = new ATTR_WITH_HEITH();
                    FunSDK.GetAttr(playInfo.playHandle, 10008, value);
                    BytesUtils.bytesToObject(attr, value);

                    // The settings are redone when no buffer-end size is stored yet, when the size
                    // differs from it, or when fewer than two parameter sets have been applied
                    // since start.
                    if (videoAttr == null || attr.st_0_width != videoAttr.st_0_width || attr.st_1_height != videoAttr.st_1_height
                            || paramCount < 2) {
                        Logger.logError("lmy", "RecordPlayer ON_PLAY_INFO width:" + attr.st_0_width
                                + " height:" + attr.st_1_height + " SetParamCount:" + paramCount
                                + " videoScale:" + playInfo.ratio + " shapeType:" + videoWnd.getVRSoftShapeType());
                        // A narrow ratio with a wide picture takes the picture's ratio and a lens
                        // type 0 frame. For example, 1920x1080 gives about 1.78. The break skips
                        // the parameter count.
                        if (playInfo.ratio < 1 && (((float) attr.st_0_width) / attr.st_1_height) >= 1) {
                            playInfo.ratio = ((float) attr.st_0_width) / attr.st_1_height;
                            SDK_FishEyeFrameSW fishEyeFrameSW = new SDK_FishEyeFrameSW();
                            fishEyeFrameSW.st_1_lensType = 0;
                            applyFishEyeFrame(fishEyeFrameSW);
                            break;
                        }

                        paramCount++;
                        // The parameters are the centre, half the width, the width and half the
                        // height. For example, 1280x960 gives 640, 480, 640, 1280, 480.
                        videoWnd.setFecParam(attr.st_0_width / 2, attr.st_1_height / 2,
                                attr.st_0_width / 2, attr.st_0_width,
                                attr.st_1_height / 2);
                    }

                    // Outside shape type 24 the count returns to 0, so the next play-info reply
                    // applies the parameters again.
                    if (paramCount > 0) {
                        if (videoWnd.getVRSoftShapeType() != 24) {
                            paramCount = 0;
                        }
                    }
                }

                break;
            case 5501:
            case 5511:
                int type = getPlayerType();

                // The event is sent only while the application instance exists; otherwise
                // firstPlay stays true and the event waits for a later reply.
                if (firstPlay && MyApplication.getInstance() != null) {
                    String swVersion = PreferenceHelper.getInstance(MyApplication.getInstance()).getHardwareVersion(getDevId());
                    new EventTracker(AppEvent.PLAY_BACK_START_PLAY)
                            .putParam("playType", "" + type)
                            .putParam("hardware_version", "" + swVersion)
                            .send(MyApplication.getInstance());
                    firstPlay = false;
                }

                // A new stream restarts the fisheye parameter count, so play-info replies apply
                // the parameters again.
                paramCount = 0;
                Logger.logErrorMessage("tag1","isUrl "+ isUrl);
                if (isUrl) {
                    parseUrlInfo(msgContent);
                } else if (this instanceof CloudPlaybackPresenter) {
                    // The cache key joins serial and channel, so "ABC" with channel 1 gives
                    // "ABC1". A cached frame is applied only if it is a software frame with lens
                    // type 9 and isFrameSync() holds.
                    SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance()
                            .get(playItem.devSn + playItem.channel);
                    if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                        SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) fishEyeFrame;
                        if (frameSW.st_1_lensType == 9 && isFrameSync()) {
                            applyFishEyeFrame(fishEyeFrame);
                        }
                    }
                }

                Logger.logError("lmyyml", "RecordPlayer START_PLAY chn:" + playItem.channel);
                // A failed start with an open handle is reported and then stopped and cleared, and
                // the pending pause is skipped.
                if (msg.arg1 < 0 && playItem.playHandle != 0) {
                    ErrorHandler.getInstance()
                            .handleError(msg.what, msg.arg1, msgContent.str, false);
                    stopAndClear();
                    break;
                }

                // A pause requested before the stream started (pauseState 1) is applied now and
                // then cleared.
                if (playItem.pauseState == 1) {
                    FunSDK.MediaPause(playItem.playHandle, 0, 0);
                    playItem.pauseState = 0;
                }

                break;
            case 5517:
                if (firstBufferEnd && MyApplication.getInstance() != null) {
                    String swVersion = PreferenceHelper.getInstance(MyApplication.getInstance()).getHardwareVersion(getDevId());
                    new EventTracker(AppEvent.PLAY_BACK_BUFFER_END)
                            .putParam("playType", "" + getPlayerType())
                            .putParam("hardware_version", "" + swVersion)
                            .send(MyApplication.getInstance());
                    firstBufferEnd = false;
                }
                playInfo = (PlayInfo) videoWnd.getSelectedWndData();
                Logger.logError("lmyyml", "RecordPlayer ON_PLAY_BUFFER_END chn:" + playItem.channel);
                if(playInfo != null) {
                    byte[] value = new byte[8];
                    // Stores the size as videoAttr, the reference that later play-info size checks
                    // compare against.
                    videoAttr = new ATTR_WITH_HEITH();
                    FunSDK.GetAttr(playInfo.playHandle, 10008, value);
                    BytesUtils.bytesToObject(videoAttr, value);
                    Logger.logError("lmy", "RecordPlayer ON_PLAY_BUFFER_END width:" + videoAttr.st_0_width
                            + " height:" + videoAttr.st_1_height + " videoScale:"
                            + playInfo.ratio + " shapeType:" + videoWnd.getVRSoftShapeType());

                    if (playInfo.ratio < 1 && (((float) videoAttr.st_0_width) / videoAttr.st_1_height) >= 1) {

                        playInfo.ratio = ((float) videoAttr.st_0_width) / videoAttr.st_1_height;
                        SDK_FishEyeFrameSW fishEyeFrameSW = new SDK_FishEyeFrameSW();
                        fishEyeFrameSW.st_1_lensType = 0;
                        applyFishEyeFrame(fishEyeFrameSW);
                    } else {
                        // A device saved under "is_fish" + serial + channel, or a portrait
                        // picture, takes the ratio from the picture size.
                        if (PreferenceHelper.getInstance(context).getBoolean("is_fish" + playInfo.devSn + playInfo.channel, false)
                                || videoAttr.st_0_width < videoAttr.st_1_height) {
                            playInfo.ratio = ((float)videoAttr.st_0_width)/videoAttr.st_1_height;
                        }

                        // Fisheye parameters are set here only for a ratio below 1 in shape type
                        // 24.
                        if(playInfo.ratio < 1 && videoWnd.getVRSoftShapeType() == 24){
                            videoWnd.setFecParam(videoAttr.st_0_width / 2, videoAttr.st_1_height/2,
                                    videoAttr.st_0_width / 2, videoAttr.st_0_width,
                                    videoAttr.st_1_height/2);
                        }
                    }
                }
                break;
            case 5509:
                //播放结束
                if (playbackCallback != null) {
                    // The end callback runs before the state changes to 15.
                    playbackCallback.onPlayEnd();
                }
                setState(15);
                break;
        }

        return super.OnFunSDKResult(msg, msgContent);

    }

    // 从缓存中取出鱼眼帧数据并设置
    public void applyCachedFishEyeFrame(String devId, int channel) {
        // Uses the same serial-plus-channel key as the start-play reply; when nothing is cached,
        // nothing is applied.
        SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance().get(devId + channel);
        if (fishEyeFrame != null) {
            applyFishEyeFrame(fishEyeFrame);
        }
    }

    @Override
    public boolean togglePause() {
        // When the base class refuses to toggle, the user sees a translated long toast and the
        // caller gets false.
        if (!super.togglePause()) {
            if (context != null) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                        Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }
}
