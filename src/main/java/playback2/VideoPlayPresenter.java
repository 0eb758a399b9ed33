/*
 * Drives playback of one local, recorded or M3U8 source through FunSDK, registering itself to
 * receive SDK result messages. setSource or setSourceWithMode stores the URL and reads the
 * source's real start and end times. Playback is opened lazily in stopWithError or seekTo, when
 * the player id is still zero. OnFunSDKResult updates duration, position, video size and fisheye
 * parameters, passes date and time parts to the PlayInfoListener, and then always hands the
 * message to the base class. isM3u8 must be set before setSource runs, because setSource checks it
 * when deciding whether to query real times.
 */
package playback2;

import media.PlayInfo;
import stream.StreamType;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.DateUtil;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.ui.media.PlayVideoWnd;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.DateUtils;
import com.sydevia.utils.DebugLog;

import common.BytesUtils;

import listener.PlayInfoListener;

import errors.ErrorHandler;

import java.io.File;

import player.BaseVideoPlayer;

public class VideoPlayPresenter extends BaseVideoPlayer<PlayInfo> {
    public PlayInfoListener listener;
    /**
     * Seconds since the epoch, parsed from the first part of the MediaGetRealTime string;
     * setSource sets it to zero when parsing fails.
     */
    public long realStartTime;
    public long realEndTime;
    /**
     * Counts fisheye parameter pushes made from message 5508; message 5501 resets it to zero, so
     * that push happens at most once per media.
     */
    public int fecAdjustCount;
    public int playMode = 1;
    public Context hostContext;
    public ATTR_WITH_HEITH videoSize;
    /**
     * Duration used for local and M3U8 sources; it starts at 1 and is replaced by parseMediaInfo.
     */
    public long totalDuration = 1;
    /**
     * Seconds since the epoch parsed from the beginTime field of the media info; zero for M3U8.
     */
    public long fileStartTime = 1;
    public boolean isLocalFile = false;
    public boolean isM3u8 = false;
    /**
     * Last requested speed, kept while no player exists so it can be applied again after playback
     * opens.
     */
    public int playSpeed = 0;
    public boolean autoPlay = true;
    /**
     * Incremented on each 5508 message and overwritten by seekTo; for M3U8, message 5509 sets it
     * to totalDuration.
     */
    public int currentPosition = 0;

    /**
     * Registers this object with FunSDK and stores the returned user id on a new PlayItem; the
     * later casts of playItem to PlayItem depend on this.
     */
    public VideoPlayPresenter(Context context, int playMode) {
        super(context, playMode);
        this.playMode = playMode;
        this.hostContext = context;
        this.setPlayItem(new PlayItem());
        this.playItem.userId = FunSDK.RegUser(this);

        videoSize = new ATTR_WITH_HEITH();
    }

    @Override
    public int getPlayWndId() {
        return playItem.playerId;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Media info has arrived: reset the fisheye counter, read the durations, and seek at
            // once if seq carries a positive position.
            case 5501:
                fecAdjustCount = 0;
                parseMediaInfo(msgContent);
                int intValue = msgContent.seq;
                if (intValue > 0) {
                    FunSDK.MediaSeekToTime(this.playItem.playerId, intValue, 0, 0);
                }
                break;
            case 5509:
                if (isM3u8 && listener != null) {
                    currentPosition = (int) totalDuration;
                    listener.onPlayInfo(new String[]{}, new String[]{});
                }
                break;
            // A non-negative arg1, or no player yet, counts as success: an item with status 1 is
            // paused and the state becomes 0. A negative arg1 goes to ErrorHandler and playback is
            // torn down.
            case 5511:
                if (msg.arg1 >= 0 || this.playItem.playerId == 0) {
                    PlayInfo playItem = this.playItem;
                    if (playItem.status == 1) {
                        FunSDK.MediaPause(playItem.playerId, 0, 0);
                        playItem.status = 0;
                        setState(0);
                    }
                } else {
                    int error = msg.arg1;
                    String errorStr = msgContent.str;
                    ErrorHandler.getInstance().handleError(msg.what, error, errorStr, false);
                    stopAndClear();
                }
                break;
            case 5508:
                // The position advances before the format check, so a malformed tick still counts.
                currentPosition++;
                // str is expected to hold a date part joined by dashes and a time part joined by
                // colons, separated by a space; these become the ymd and hms arrays.
                String[] strings = msgContent.str.split(" ");
                if (strings.length < 2) {
                    break;
                }
                // The listener and the fisheye channel time are updated only while the play state
                // is 0.
                if (getPlayState() == 0) {
                    String[] ymd = strings[0].split("-");
                    String[] hms = strings[1].split(":");
                    if (listener != null) {
                        listener.onPlayInfo(ymd, hms);
                    }
                    if (needFishCorrection()) {
                        this.videoWnd.setChnTime(0, DateUtil.firstPart(msgContent.str));
                    }

                    int shapeType;
                    PlayInfo playInfo = (PlayInfo) this.videoWnd.getSelectedWndData();
                    // Runs at most once per media, because fecAdjustCount is reset when media info
                    // arrives. It only applies when ratio is below 1 and the shape type is
                    // 24 or 22.
                    if (playInfo != null && playInfo.ratio < 1 && ((shapeType = this.videoWnd.getVRSoftShapeType()) == 24 || shapeType == 22)) {
                        if (fecAdjustCount < 1) {
                            fecAdjustCount++;
                            boolean isTwoLens = shapeType == 24;
                            Log.e("fec---","ON_PLAY_INFO isTwoLens:" + isTwoLens + " width:" + videoSize.st_0_width + " height:" + videoSize.st_1_height);
                            // Shape 24 halves width and height. With a 1920x1080 size the
                            // arguments are 960, 540, 960, 1920, 540; with shape 22 they are 1920,
                            // 1080, 1920, 1920, 1080.
                            videoWnd.setFecParam(isTwoLens ? videoSize.st_0_width / 2 : videoSize.st_0_width, isTwoLens ? videoSize.st_1_height / 2 : videoSize.st_1_height, isTwoLens ? videoSize.st_0_width / 2 : videoSize.st_0_width, videoSize.st_0_width, isTwoLens ? videoSize.st_1_height / 2 : videoSize.st_1_height);
                        }
                    }
                }
                break;
            case 5517:
                // Reads an 8-byte attribute into videoSize and derives ratio only when both sides
                // are positive, so a zero height never divides. A 1080x1920 frame gives a ratio of
                // 0.5625.
                PlayInfo playInfo1 = (PlayInfo) this.videoWnd.getSelectedWndData();

                if (playInfo1 != null) {
                    byte[] bytes = new byte[8];
                    FunSDK.GetAttr(playInfo1.playerId, 10008, bytes);
                    BytesUtils.fillFromBytes(videoSize, bytes);
                    if (videoSize.st_0_width > 0 && videoSize.st_1_height > 0) {
                        playInfo1.ratio = (float) videoSize.st_0_width / (float) videoSize.st_1_height;
                    }
                    playInfo1.videoWidth = videoSize.st_0_width;
                    playInfo1.videoHeight = videoSize.st_1_height;
                    int shapeType1 = this.videoWnd.getVRSoftShapeType();
                    // Shape 22 is adjusted whatever the ratio; shape 24 only when the ratio is
                    // below 1.
                    if ((playInfo1.ratio < 1 && shapeType1 == 24) || shapeType1 == 22) {
                        boolean isTwoLens = shapeType1 == 24;
                        Log.e("fec---","ON_PLAY_BUFFER_END isTwoLens:" + isTwoLens + " width:" + videoSize.st_0_width + " height:" + videoSize.st_1_height);
                        videoWnd.setFecParam(isTwoLens ? videoSize.st_0_width / 2 : videoSize.st_0_width, isTwoLens ? videoSize.st_1_height / 2 : videoSize.st_1_height, isTwoLens ? videoSize.st_0_width / 2 : videoSize.st_0_width, videoSize.st_0_width, isTwoLens ? videoSize.st_1_height / 2 : videoSize.st_1_height);
                    }
                }
                break;
            default:
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public void stopWithError() {
        // If window 0 has no item, nothing happens. If its player exists, only pause is toggled.
        // Otherwise a player is opened for the stored URL.
        PlayItem playItem = (PlayItem) videoWnd.getPlayInfo(0);

        if (playItem == null) {
            return;
        }

        // Locking the item keeps two concurrent calls from both seeing player id 0 and opening two
        // players.
        synchronized (playItem) {
            if (playItem.playerId != 0) {
                togglePause();
                return;
            }

            if (playItem.url == null) {
                return;
            }

            // Local sources use the URL or M3U8 player; non-local sources use MediaLocRecordPlay.
            if (isLocalFile) {
                DebugLog.logDebug("tag1", "play url = " + ((PlayItem) this.playItem).url);
                if (!isM3u8) {
                    playItem.playerId = FunSDK.MediaPlayByURL(this.playItem.userId, ((PlayItem) this.playItem).url, videoWnd.getSurfaceView(0), 0);
                } else {
                    playItem.playerId = FunSDK.MediaPlayM3u8ByUrl(this.playItem.userId, ((PlayItem) this.playItem).url, videoWnd.getSurfaceView(0), 0);
                }
            } else {
                playItem.playerId = FunSDK.MediaLocRecordPlay(this.playItem.userId, ((PlayItem) this.playItem).url, videoWnd.getSurfaceView(0), 0);
            }
            try {
                if (!isM3u8) {
                    // The real time string holds two parts joined by &&. If parsing fails, the
                    // previous real times are kept.
                    String[] str_temp = FunSDK.MediaGetRealTime(((PlayItem) this.playItem).url).split("&&");
                    realStartTime = DateUtil.parseDateTime(str_temp[0]).getTimeInMillis() / 1000;
                    realEndTime = DateUtil.parseDateTime(str_temp[1]).getTimeInMillis() / 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Attribute 10012 is set to 100 on every newly opened player, as seekTo does too.
            FunSDK.SetIntAttr(playItem.playerId, 10012, 100);
            playItem.status = 0;
            // autoPlay only decides whether audio is muted here, not whether playback starts.
            if (this.autoPlay) {
                unmuteAudio();
            } else {
                muteAudio();
            }
            super.stopWithError();
        }
    }

    @Override
    public void stopAndClear() {
        super.stopAndClear();
    }

    @Override
    public void onItemClick(View v, int wndIndex) {
        // With no item, a localized cannot_play toast is shown. With no player, playback is opened
        // and the stored speed applied again, because setPlaySpeed only reaches the SDK once the
        // player id is nonzero. Otherwise the base class handles the click.
        PlayInfo playItem = (PlayInfo) videoWnd.getPlayInfo(wndIndex);
        if (playItem == null) {

            Toast.makeText(hostContext, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
            return;
        } else {
            if (playItem.playerId == 0) {
                stopWithError();
                setPlaySpeed(playSpeed);
            } else {
                super.onItemClick(v, wndIndex);
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public long getStartTime() {
        if (isLocalFile) {
            return fileStartTime;
        }
        return realStartTime;
    }

    /**
     * For non-local sources, real times 1000 and 1600 give 600. Equal times, including the zeros
     * set after a parse failure, give 1 rather than 0.
     */
    public int getDuration() {
        if (isLocalFile) {
            return (int) totalDuration;
        }
        if (realEndTime == realStartTime) {
            return 1;
        }
        return (int) (realEndTime - realStartTime);
    }

    /**
     * URLs ending in .jpg turn auto fisheye off. The file name is split on underscores and the
     * first part AppUtils accepts becomes the source id; a name a_b_c tests a, b and c in that
     * order. If none matches, the full URL is used.
     */
    public void setSource(String url, boolean isLocalFile) {
        this.isLocalFile = isLocalFile;
        ((PlayItem) this.playItem).url = url;

        if (url != null && url.endsWith(".jpg")) {
            this.autoFishEnabled = false;
        } else {
            this.autoFishEnabled = true;
        }

        // Cleared first so the previous source's id cannot carry over.
        playItem.sourceId = null;
        try {
            if (!StringUtils.isStringNULL(url)) {
                File file = new File(url);
                if (file.isFile()) {
                    String name = file.getName();
                    if (!StringUtils.isStringNULL(name)) {
                        String[] split = name.split("_");
                        for (String val : split) {
                            if (AppUtils.isSourceId(val)) {
                                playItem.sourceId = val;
                                break;
                            }
                        }
                    }
                }

                if (!isM3u8) {
                    String[] str_temp = FunSDK.MediaGetRealTime(url).split("&&");
                    realStartTime = DateUtil.parseDateTime(str_temp[0]).getTimeInMillis() / 1000;
                    realEndTime = DateUtil.parseDateTime(str_temp[1]).getTimeInMillis() / 1000;
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing && part, zeroes both real times.
            e.printStackTrace();
            realStartTime = 0;
            realEndTime = 0;
        }
        if (StringUtils.isStringNULL(playItem.sourceId)) {
            playItem.sourceId = url;
        }
    }

    public void setSourceWithMode(String url, boolean isLocalFile, boolean isM3u8) {
        // Assigned before setSource, because setSource reads it.
        this.isM3u8 = isM3u8;
        setSource(url, isLocalFile);
    }

    /**
     * For M3U8, arg3 becomes the duration and the start time is 0. Otherwise str must end with
     * TotalTimes= followed by digits and must contain beginTime=...;endTime. TotalTimes=125000
     * gives a totalDuration of 125. Malformed text throws inside the try and can leave
     * totalDuration updated while fileStartTime is not.
     */
    public void parseMediaInfo(MsgContent msgContent) {
        try {
            if (isM3u8) {
                currentPosition = 0;
                totalDuration = msgContent.arg3;
                fileStartTime = 0;
            } else {
                String str = msgContent.str;
                if (TextUtils.isEmpty(str)) {
                    return;
                }

                String totalTimeStr = str.substring(str.indexOf("TotalTimes="));
                totalTimeStr = totalTimeStr.replace("TotalTimes=", "");

                totalDuration = Long.parseLong(totalTimeStr) / 1000;
                ChunkLogUtils.logLongString("tag1", "totalTimes = " + totalTimeStr);

                String startTimeStr = str.substring(str.indexOf("beginTime="), str.indexOf(";endTime"));
                startTimeStr = startTimeStr.replace("beginTime=", "");

                fileStartTime = DateUtils.parseDate(startTimeStr, "yyyy-MM-dd_HH:mm:ss") / 1000;
                ChunkLogUtils.logLongString("tag1", "startTimes = " + startTimeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(int pos) {
        if (this.playItem == null) {
            return;
        }
        synchronized (this.playItem) {
            // With no player and a non-M3U8 source, playback is opened and pos is ignored.
            if (this.playItem.playerId == 0 && !isM3u8) {
                if (isLocalFile) {
                    DebugLog.logDebug("tag1", ((PlayItem) this.playItem).url + "");
                    this.playItem.playerId = FunSDK.MediaPlayByURL(this.playItem.userId, ((PlayItem) this.playItem).url, videoWnd.getSurfaceView(0), 0);
                    setPlaySpeed(playSpeed);
                } else {
                    this.playItem.playerId = FunSDK.MediaLocRecordPlay(this.playItem.userId, ((PlayItem) this.playItem).url, videoWnd.getSurfaceView(0), 0);
                    setPlaySpeed(playSpeed);
                }
                FunSDK.SetIntAttr(this.playItem.playerId, 10012, 100);
                this.playItem.status = 0;
            } else {
                if (isM3u8) {
                    // Clamps to the last second, so 300 with a duration of 120 becomes 119.
                    pos = (int) Math.min(pos, totalDuration - 1);
                }
                currentPosition = pos;
                FunSDK.MediaSeekToTime(this.playItem.playerId, pos, 0, 0);
            }
        }
    }

    public void setPlayListener(PlayInfoListener listener) {
        this.listener = listener;
    }

    public void onSpeedChanged(int speed) {

    }

    @Override
    public void onWndError(PlayVideoWnd wnd, int error) {

    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            unmuteAudio();
        } else {
            muteAudio();
        }
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度：<br>
     */
    public void setPlaySpeed(int speed) {
        // The speed is always stored but only sent when a player exists; onItemClick and seekTo
        // apply it again after opening.
        this.playSpeed = speed;
        if (this.playItem.playerId != 0) {
            ((PlayItem) this.playItem).speed = speed;
            FunSDK.MediaSetPlaySpeed(this.playItem.playerId, ((PlayItem) this.playItem).speed, 0);
        }
    }


    @Override
    public boolean togglePause() {
        return super.togglePause();
    }

    @Override
    public void stopAndRelease() {
        // Clearing the listener first means messages handled afterward skip the listener
        // callbacks.
        listener = null;
        super.stopAndRelease();
    }
}
