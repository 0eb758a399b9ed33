/*
 * Plays cloud-stored recordings for one device channel, optionally together with up to two paired
 * windows, and looks up which time ranges hold recordings. searchByTime and searchByDate send the
 * lookup. Results come back through getFrameData, which marks slots in a byte map and, when
 * queryPending is set, asks again for the span before the last file it parsed. playRecord starts
 * playback, choosing the SDK call by record length and by whether setChannels attached a primary
 * window; seekAndPlay and seekToTime set startTime and endTime first. The shared
 * playItem.playHandle holds the current session, and a nonzero handle is stopped with stopAndClear
 * before playback restarts.
 */
package sytato;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.CS.CloudStorage;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.ui.media.PlayVideoWnd;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import media.PlayInfo;

/**
 * 在播放控制界面的基础上可以对视频文件信息进行查询
 */

public class CloudPlaybackPresenter extends BasePlaybackPlayer<PlaybackChannel<MotionMapRecorder>> {

    /**
     * Message key passed to the short-record (V2) search and play calls.
     */
    public String queryMessage = "MSG_SHORT_VIDEO_QUERY_REQ";
    /**
     * Bounds of the last search, as SDK time values; searchPreviousClips reuses queryStart as the
     * lower bound of every chained query.
     */
    public int queryStart, queryEnd;
    /**
     * Time of day that seekToTime uses to end a replayed window; stays 23:59:59 unless a seek
     * supplies an explicit end time.
     */
    public int endHour = 23, endMinute = 59, endSecond = 59;
    public CloudMediaFilesBean mediaFiles;
    /**
     * Set to true only by searchByDate and to false by searchByTime; getFrameData chains another
     * query only while it is true.
     */
    public boolean queryPending = false;
    /**
     * Set by startPlayback; when non-empty it goes into long-record query and play JSON as a
     * one-element "label" array.
     */
    public String label = "";
    //侧边通道
    public BasePlaybackPlayer primaryWnd;
    public BasePlaybackPlayer secondaryWnd;

    /**
     * Mirrors primaryWnd != null as of the last setChannels call; getPlayWndId reads it.
     */
    public boolean hasPairedChannel;


    /**
     * 云录像查询播放
     */
    public CloudPlaybackPresenter(Context context, int playWndId, ViewGroup rootView,
                                  CloudMediaFilesBean mediaFiles,
                                  String devId, boolean userQuery) {

        super(context, playWndId, rootView, new PlaybackChannel<>(new MotionMapRecorder(), devId));

        // mediaFiles must be non-null before searchByTime or searchByDate, since both call
        // clearData on it unguarded; getFrameData checks it for null.
        this.mediaFiles = mediaFiles;
        this.userQuery = userQuery;
        setStreamType(2, 0);
    }

    /**
     * Picks the "_user" variants of the play and query message names.
     */
    public boolean userQuery;

    public CloudMediaFilesBean getMediaFiles() {
        return mediaFiles;
    }

    /**
     * The channellist always starts with this channel, then adds primaryWnd and secondaryWnd when
     * set, so it has one to three entries in the same order as the views array in playRecord;
     * "seq" repeats the channel number. If a JSON call throws, the stack trace is printed and
     * whatever was built so far is returned.
     */
    public final String buildChannelListJson(String msg, Calendar st, Calendar et) {
        JSONObject jsonObject = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            jsonObject.put("msg", msg);
            jsonObject.put("sn", playItem.devId);
            jsonObject.put("st", format.format(st.getTime()));
            jsonObject.put("et", format.format(et.getTime()));

            JSONArray jsonArray = new JSONArray();

            JSONObject jsonItem = new JSONObject();
            jsonItem.put("channel", playItem.channel);
            jsonItem.put("seq", playItem.channel);
            jsonItem.put("user", playItem.userId);

            jsonArray.put(jsonItem);
            if (primaryWnd != null) {
                jsonItem = new JSONObject();
                jsonItem.put("channel", primaryWnd.getChannel());
                jsonItem.put("seq", primaryWnd.getChannel());
                jsonItem.put("user", primaryWnd.getUserId());
                jsonArray.put(jsonItem);
            }

            if (secondaryWnd != null) {
                jsonItem = new JSONObject();
                jsonItem.put("channel", secondaryWnd.getChannel());
                jsonItem.put("seq", secondaryWnd.getChannel());
                jsonItem.put("user", secondaryWnd.getUserId());
                jsonArray.put(jsonItem);
            }

            jsonObject.put("channellist", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public int getPlayWndId() {
        // With paired channels the combined session handle is resolved to this channel's own
        // handle; otherwise the stored handle is returned as is.
        return hasPairedChannel ? getPlayHandle(playItem.channel) : playItem.playHandle;
    }

    public int getPlayHandle(int chn) {
        int h = FunSDK.GetMediaPlayerHandle(playItem.playHandle, chn);
        DebugLog.logDebug("lmyyml", "Cloud getPlayHandle chn playHandle:" + h);
        return h;
    }

    /**
     * Builds a single-channel request keyed by "ch". A null or empty label leaves out the "label"
     * key; a label of "human" adds "label":["human"].
     */
    public final String buildQueryJsonWithLabel(String msg, Calendar st, Calendar et,
                                                String label) {
        JSONObject jsonObject = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            jsonObject.put("msg", msg);
            jsonObject.put("sn", playItem.devId);
            jsonObject.put("st", format.format(st.getTime()));
            jsonObject.put("et", format.format(et.getTime()));
            jsonObject.put("ch", playItem.channel);

            if (!TextUtils.isEmpty(label)) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(label);
                jsonObject.put("label", jsonArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * True for every record length other than short.
     */
    public boolean isLongRecord() {
        return playItem.getRecordLength() != PlaybackChannel.RecordLength.RECORD_LEN_SHORT;
    }


    @Override
    public void stopPlay() {
        // Clears this presenter's session before the base class stops play.
        stopAndClear();
        super.stopPlay();
    }

    @Override
    public void startPlay() {
        // Plays with whatever startTime and endTime are already stored.
        playRecord();
    }

    /**
     * Chooses one of five paths: URL playback, short single-window, short multi-view, long
     * single-window, or long multi-view. On the multi-view paths, every involved window gets
     * setState(0) first, and the surfaces are passed in this-window, primary, secondary order to
     * match buildChannelListJson.
     */
    public final void playRecord() {

        // URL mode returns early, so the sound setting at the end is not applied on this path.
        if (isUrl && !StringUtils.isStringNULL(url)) {
            playByUrl(url);
            return;
        }
        if (playItem.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_SHORT) {
            if (primaryWnd == null) {
                playItem.playHandle = FunSDK.MediaCalreRioPlayV2(playItem.userId, playItem.devId,
                        playItem.channel, playItem.streamType == 0 ? "Main" : "Sub",
                        startTime, endTime, queryMessage, 1,
                        videoWnd.getSurfaceView(0), 0);
            } else {
                Calendar st = Calendar.getInstance();
                Calendar et = Calendar.getInstance();
                // Times are stored as seconds; the 1000L factor makes the product long, because
                // 1700000000 * 1000 would overflow an int.
                st.setTimeInMillis(startTime * 1000L);
                et.setTimeInMillis(endTime * 1000L);
                String json = buildChannelListJson(userQuery ? "video_play_user" : "video_play", st, et);
                primaryWnd.setState(0);
                View[] views = null;
                if (videoWnd.getSurfaceView(0) == null)
                    DebugLog.logDebug("lmyyml", "mVideo.GetView(0) == null");
                // secondaryWnd is only consulted here, inside the primaryWnd branch, so a
                // secondary window without a primary is ignored by playback.
                if (secondaryWnd == null) {
                    views = new View[]{videoWnd.getSurfaceView(0), primaryWnd.getVideoWnd().getSurfaceView(0)};
                } else {
                    views = new View[]{videoWnd.getSurfaceView(0), primaryWnd.getVideoWnd().getSurfaceView(0), secondaryWnd.getVideoWnd().getSurfaceView(0)};
                    secondaryWnd.setState(0);
                }
                for (int i = 0, length = views.length; i < length; i++) {
                    DebugLog.logDebug("lmyyml", "view id:" + views[i].getTag());
                }
                setState(0);
                DebugLog.logDebug("lmyyml", "MultiMediaCloudStorageRecordPlay");
                playItem.playHandle = FunSDK.MultiMediaCloudStorageRecordPlay(json, views);
            }
        } else {

            // Long records always go through the JSON-based cloud storage calls; only the
            // single-window case includes the label.
            Calendar st = Calendar.getInstance();
            Calendar et = Calendar.getInstance();
            st.setTimeInMillis(startTime * 1000L);
            et.setTimeInMillis(endTime * 1000L);
            if (primaryWnd == null) {
                DebugLog.logDebug("lmyyml", "MediaCloudStorageRecordPlay");
                String json = buildQueryJsonWithLabel(userQuery ? "video_play_user" : "video_play", st, et, label);
                DebugLog.logDebug("tag1", "MediaCloudStorageRecordPlay" + json);
                playItem.playHandle = FunSDK.MediaCloudStorageRecordPlay(playItem.userId, json, videoWnd.getSurfaceView(0), 0);
            } else {
                String json = buildChannelListJson(userQuery ? "video_play_user" : "video_play", st, et);
                primaryWnd.setState(0);
                View[] views = null;
                if (videoWnd.getSurfaceView(0) == null)
                    DebugLog.logDebug("lmyyml", "mVideo.GetView(0) == null");
                if (secondaryWnd == null) {
                    views = new View[]{videoWnd.getSurfaceView(0), primaryWnd.getVideoWnd().getSurfaceView(0)};
                } else {
                    views = new View[]{videoWnd.getSurfaceView(0), primaryWnd.getVideoWnd().getSurfaceView(0), secondaryWnd.getVideoWnd().getSurfaceView(0)};
                    secondaryWnd.setState(0);
                }
                for (int i = 0, length = views.length; i < length; i++) {
                    DebugLog.logDebug("lmyyml", "view id:" + views[i].getTag());
                }
                setState(0);
                DebugLog.logDebug("lmyyml", "MultiMediaCloudStorageRecordPlay");
                playItem.playHandle = FunSDK.MultiMediaCloudStorageRecordPlay(json, views);
            }
        }
        // Applies the mute state to whichever handle a non-URL path just stored: 100 when sound is
        // on, 0 otherwise.
        FunSDK.MediaSetSound(playItem.playHandle, playItem.soundOn ? 100 : 0, 0);
    }

    /**
     * 查询某一时段录像文件
     */
    public int searchByTime(int startTime, int endTime) {
        // Leaves URL mode so a later playRecord uses the recorded time range.
        isUrl = false;
        url = "";
        queryStart = startTime;
        queryEnd = endTime;

        int result = 0;

        // Short records use the V2 search with queryMessage; other lengths use the plain time
        // search and send no label.
        if (playItem.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_SHORT) {
            result = CloudDirectory.SearchMediaByTimeV2(playItem.userId, playItem.devId,
                    playItem.channel, "", queryStart, queryEnd, queryMessage, 0, 0);
        } else {
            result = CloudDirectory.SearchMediaByTime(playItem.userId, playItem.devId,
                    playItem.channel, "", queryStart, queryEnd, 0);
        }
        // Parsed data and counters are reset after the request is sent, and queryPending is set to
        // false, so results of this search never trigger a chained query.
        mediaFiles.clearData();
        mediaFiles.chnId = playItem.channel;
        resultCount = 0;
        hasFishEyeData = false;
        queryPending = false;
        return result;
    }

    /**
     * 按天为单位查询录像文件
     *
     * @param time 时间 0:年 1:月 2:日
     */
    public int searchByDate(int[] time) {
        // time holds year, 1-based month and day; the query always spans the whole day from
        // 00:00:00 to 23:59:59.
        isUrl = false;
        url = "";
        int result = 0;
        int[] start = {time[0], time[1], time[2], 0, 0, 0};
        int[] end = {time[0], time[1], time[2], 23, 59, 59};
        queryStart = FunSDK.ToTimeType(start);
        queryEnd = FunSDK.ToTimeType(end);
        if (playItem.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_SHORT) {
            result = CloudDirectory.SearchMediaByTimeV2(playItem.userId, playItem.devId,
                    playItem.channel, "", queryStart, queryEnd, queryMessage, 0, 0);
        } else {
            Calendar st = Calendar.getInstance();
            Calendar et = Calendar.getInstance();
            // Calendar months are zero-based, so month 5 from the caller becomes 4 here.
            st.set(time[0], time[1] - 1, time[2], 0, 0, 0);
            et.set(time[0], time[1] - 1, time[2], 23, 59, 59);
            String json = buildQueryJsonWithLabel(userQuery ? "video_query_user" : "video_query", st, et, label);
            result = CloudStorage.QueryVideoClipsByTime(playItem.userId, json, 0);

        }
        mediaFiles.clearData();
        mediaFiles.chnId = playItem.channel;
        resultCount = 0;
        hasFishEyeData = false;
        // Enables the backward chaining in getFrameData for this day's results.
        queryPending = true;
        return result;
    }

    /**
     * 设置录像类型
     */
    public void setRecordType(PlaybackChannel.RecordLength type) {
        playItem.setRecordLength(type);
    }

    /**
     * Either argument may be null; hasPairedChannel depends on the primary window alone.
     */
    public void setChannels(BasePlaybackPlayer priorityWnd, BasePlaybackPlayer secondaryWnd) {
        this.primaryWnd = priorityWnd;
        this.secondaryWnd = secondaryWnd;
        hasPairedChannel = primaryWnd != null;
    }

    /**
     * 根据时间段播放
     *
     * @param startTime 开始时间，秒数(从1970年1月1日开始的秒数).
     * @param endTime   结束时间，秒数(从1970年1月1日开始的秒数).
     * @return 0表示成功，-1表示播放信息为空.
     */
    public int seekAndPlay(int startTime, int endTime) {
        // Returns -1 only when no playItem exists; otherwise it always returns 0, whatever
        // playRecord does.
        if (playItem == null)
            return -1;
        isUrl = false;
        url = "";
        // Locking playItem keeps this stop-and-restart from interleaving with the one in
        // seekToTime.
        synchronized (playItem) {
            this.startTime = startTime;
            this.endTime = endTime;
            // Only an existing session needs stopping; a zero handle means none is open.
            if (playItem.playHandle != 0) {
                stopAndClear();
            }
            playRecord();
        }
        return 0;
    }

    public int endTime;
    public int startTime;

    /**
     * 根据绝对时间来播放
     *
     * @return -1表示播放信息为空,0 成功
     */
    @Override
    public int seekToTime(int ch, int absTime, SDK_SYSTEM_TIME systemTime) {
        // Three cases follow: with no open handle and a positive time, the record is replayed from
        // absTime; with an open handle and a positive time, it seeks inside the session; a
        // non-positive time seeks on channel ch to 0.
        if (playItem == null)
            return -1;
        if (systemTime != null) {
            // 结束时间改变时先停止并清除
            if (endHour != systemTime.st_4_hour || endMinute != systemTime.st_5_minute
                    || endSecond != systemTime.st_6_second) {
                // A changed end time cannot be applied to a running session, so the session is
                // stopped.
                stopAndClear();
            }
            endHour = systemTime.st_4_hour;
            endMinute = systemTime.st_5_minute;
            endSecond = systemTime.st_6_second;
        } else {
            // 当跳转时间没有具体时间来确定播放每一个文件的最大暂停时间时，使用23:59:59作为结束暂停时间
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
        }
        // Recording and state are reset before either a replay or a seek.
        stopRecord();
        setState(7);
        synchronized (playItem) {
            if (playItem.playHandle == 0 && absTime > 0) {
                // 重播录像文件
                Calendar calendar = mediaFiles.searchCalendar;
                // Reuses and overwrites the Calendar owned by mediaFiles. For example, a seek to
                // 14:00 with no systemTime replays from 14:00 to 23:59:59 of that same day.
                calendar.setTimeInMillis(absTime * 1000L);
                int endTime = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                        endHour, endMinute, endSecond});
                startTime = absTime;
                this.endTime = endTime;
                isUrl = false;
                url = "";
                playRecord();
            } else if (absTime > 0) {
                // The seek passes channel 0 here, not ch.
                FunSDK.MediaSeekToTime(playItem.playHandle, 0, absTime, 0);
                isUrl = false;
                url = "";
            } else {
                FunSDK.MediaSeekToTime(playItem.playHandle, ch, 0, 0);
            }
            return 0;
        }
    }

    @Override
    public void startPlayback(String form) {
        // Only stores the label for later queries and play calls; it starts nothing.
        label = form;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // For this message the session is stopped and, if a context exists, a dialog offers to
            // retry with playRecord; the base handler still runs for every message.
            case 5518: {
                stopAndClear();
                if (context != null) {

                    CommonDialogs.showConfirmCancelDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    retryPlay(CloudPlaybackPresenter.this);
                                }
                            }, null);
                }

                break;
            }
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A registered view listener takes every click, and the play info is not checked.
        if (viewClickListener != null) {
            viewClickListener.onVideoViewClick();
            return;
        }
        PlayInfo playInfo = (PlayInfo) videoWnd.getPlayInfo(position);
        if (playInfo == null) {
            Toast.makeText(context, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
            return;
        }

        // A window with no session is started with playRecord; one with a session falls through to
        // the base click handling.
        if (playInfo.playHandle == 0) {
            playRecord();
        } else {
            super.onItemClick(view, position);
        }

    }

    /**
     * Lets the dialog's click listener restart playback on the given presenter.
     */
    public static void retryPlay(CloudPlaybackPresenter edit) {
        edit.playRecord();
    }

    @Override
    public byte[] getFrameData(int msgId, byte[] timeData, String json, int updateStart, boolean isCS) {
        // Returns the filled mediaFiles.timeData when parsing found files, an empty array when
        // parsing failed but fileNum is positive, and null otherwise. The timeData argument is
        // replaced, never read.
        if (mediaFiles != null) {
            boolean hasData = false;
            if (isCS) {
                hasData = mediaFiles.parseJsonCS(json);
            } else {
                hasData = mediaFiles.parseJson(json);
            }
            if (hasData && mediaFiles.fileNum > 0) {
                timeData = mediaFiles.timeData;
                // 每120为一个单元，0x01标记前半段有录像，0x10标记后半段有录像
                long itemLen = 120;
                Calendar searchCalendar = Calendar.getInstance();
                for (CloudMediaFileInfoBean item : mediaFiles.tempFileList) {
                    if (item == null)
                        continue;
                    long fileLen = item.getFileTimeLong();
                    long offset = item.getStartTimes();
                    //设置搜索时间
                    searchCalendar.setTime(item.getStartTimeByYear());
                    // The loop steps in itemLen strides from the boundary of the slot holding the
                    // file's start. Each slot gets 0x01 when the file overlaps its first half and
                    // 0x10 when the file overlaps its second half.
                    for (long i = offset - offset % itemLen; i < offset + fileLen; i = i + itemLen) {
                        int index = (int) (i / itemLen);
                        if (offset < i + itemLen / 2) {
                            timeData[index] |= (byte) 0x01;
                        }
                        if (offset + fileLen > i + itemLen / 2) {
                            timeData[index] |= (byte) 0x10;
                        }
                        // Prints each marked slot to standard output.
                        System.out.println("times:" + item.toString() + "index:" + index + " " + timeData[index]);
                    }
                }
                // Only results of a searchByDate query lead to another query.
                if (queryPending) {
                    searchPreviousClips(searchCalendar);
                }
                return timeData;
            } else if (mediaFiles.fileNum > 0) {
                return new byte[0];
            }
        }
        return null;
    }

    public final void searchPreviousClips(Calendar st) {
        // Moves the caller's Calendar back by one second, changing it in place, so the next query
        // ends just before the last parsed file starts. For example, a file starting at 08:00:00
        // with queryStart at 00:00:00 gives a query covering 00:00:00 to 07:59:59.
        st.add(Calendar.SECOND, -1);
        int start = queryStart;
        int end = FunSDK.ToTimeType(new int[]{st.get(Calendar.YEAR),
                st.get(Calendar.MONTH) + 1, st.get(Calendar.DAY_OF_MONTH),
                st.get(Calendar.HOUR_OF_DAY), st.get(Calendar.MINUTE), st.get(Calendar.SECOND)});

        // When the end is not after queryStart, no query is sent, and the chain stops.
        if (start < end) {
            if (playItem.getRecordLength() == PlaybackChannel.RecordLength.RECORD_LEN_SHORT) {
                CloudDirectory.SearchMediaByTimeV2(playItem.userId, playItem.devId,
                        playItem.channel, "", start, end, queryMessage, 0, 0);
            } else {
                // For long records the shifted Calendar serves directly as the query's end time,
                // and the same label filter applies.
                Calendar startTime = Calendar.getInstance();
                startTime.setTimeInMillis(start * 1000L);
                String json = buildQueryJsonWithLabel(userQuery ? "video_query_user" : "video_query",
                        startTime, st, label);
                CloudStorage.QueryVideoClipsByTime(playItem.userId, json, 0);
            }
        }
    }

    @Override
    public void onWndError(PlayVideoWnd videoWnd, int error) {
    }
    /**
     * Selection changes are ignored.
     */
    public void onSelected(int position) {
    }
}
