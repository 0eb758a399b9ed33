/*
 * Plays back recorded video for one device channel through FunSDK. It first searches a whole day
 * for record files, then opens a time-ranged network playback and seeks within it. The shared
 * findInfo struct carries the channel, date and time window: the search methods write its date
 * fields, and seekToTime and startPlayback later serialise it into the playback request.
 * playItem.playHandle decides between opening a new stream (handle 0) and seeking the open one.
 * SDK result 5518 stops playback and offers a dialog whose confirm button calls startPlayback
 * again.
 */
package sytato;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;
import com.mobile.main.DataCenter;
import com.ui.media.PlayVideoWnd;
import com.sydevia.dialog.CommonDialogs;
import common.BytesUtils;

public class RecordPlayer extends BasePlaybackPlayer<PlaybackChannel<MotionMapRecorder>> {
    public H264_DVR_FINDINFO findInfo;
    /**
     * Shifted into the per-channel stream-type mask for searches and copied into
     * findInfo.st_6_StreamType before a stream is opened.
     */
    public int streamType = 0;
    /**
     * End of the playback window; the default 23:59:59 runs to the end of the day, and seekToTime
     * overwrites these three fields.
     */
    public int endHour = 23;
    public int endMinute = 59;
    public int endSecond = 59;


    public RecordPlayer(Context context, int id, ViewGroup sound, H264_DVR_FINDINFO findInfo, String devSn) {
        super(context, id, sound, new PlaybackChannel<>(new MotionMapRecorder(), devSn));
        this.findInfo = findInfo;
    }

    /**
     * 按事件搜索录像
     */
    public int searchFileByTypes(int[] date, int... recordType) {
        System.out.println("Record:SearchFile:chn=" + findInfo.st_0_nChannelN0 + " Time:" + date[0] + "-" + date[1] + "-" + date[2] + "recordType  :" + recordType);

        // 设置录像需要获取的时间段
        findInfo.st_2_startTime.st_0_dwYear = findInfo.st_3_endTime.st_0_dwYear = date[0];
        // Start and end share the same date, so the window never crosses midnight.
        findInfo.st_2_startTime.st_1_dwMonth = findInfo.st_3_endTime.st_1_dwMonth = date[1];
        findInfo.st_2_startTime.st_2_dwDay = findInfo.st_3_endTime.st_2_dwDay = date[2];

        // 查找的流类型
        SDK_SearchByTime search_param = new SDK_SearchByTime();
        // 搜索主码流还是辅码流
        if (findInfo.st_0_nChannelN0 < 32) {
            // Shift binds looser than minus, so the high branch shifts by (channel - 32); channel
            // 5 with streamType 1 gives a low mask of 0x20, channel 35 gives a high mask of 0x8.
            search_param.st_7_nLowStreamType = streamType << findInfo.st_0_nChannelN0;
        } else {
            search_param.st_6_nHighStreamType = streamType << findInfo.st_0_nChannelN0 - 32;
        }
        // 搜索通道号
        if (findInfo.st_0_nChannelN0 < 32) {
            // Each channel owns one bit across the two 32-bit words: channel 3 sets 0b1000 in the
            // low word and channel 33 sets bit 1 in the high word.
            search_param.st_1_nLowChannel |= (1 << findInfo.st_0_nChannelN0);
        } else {
            search_param.st_0_nHighChannel |= (1 << (findInfo.st_0_nChannelN0 - 32));
        }
        // 文件类型，按位表示
        int nFileType = 0;
        // Each record-type index i sets bit i, so types {1, 3} give 0b1010 = 10; calling with no
        // types leaves the mask at 0.
        for (int i : recordType) {
            nFileType = nFileType | 1 << i; /* + 第i种类型录像 */
        }
        // The same mask goes into findInfo, so later playback built from findInfo filters on the
        // types that were searched.
        findInfo.SetFileTypes(1, nFileType);
        search_param.SetFileTypes(1, nFileType);
        // 搜索开始时间
        search_param.st_3_stBeginTime.st_0_year = date[0];
        search_param.st_3_stBeginTime.st_1_month = date[1];
        search_param.st_3_stBeginTime.st_2_day = date[2];
        search_param.st_3_stBeginTime.st_4_hour = 0;
        search_param.st_3_stBeginTime.st_5_minute = 0;
        search_param.st_3_stBeginTime.st_6_second = 0;
        // 搜索结束时间
        search_param.st_4_stEndTime.st_0_year = date[0];
        search_param.st_4_stEndTime.st_1_month = date[1];
        search_param.st_4_stEndTime.st_2_day = date[2];
        search_param.st_4_stEndTime.st_4_hour = 23;
        search_param.st_4_stEndTime.st_5_minute = 59;
        search_param.st_4_stEndTime.st_6_second = 59;

        // The search runs asynchronously: results come back through the SDK callbacks, and this
        // method returns 0 without waiting.
        FunSDK.DevFindFileByTime(playItem.userId,
                playItem.devSn, BytesUtils.toBytes(search_param), 10000, 0);

        // Counters are reset so results from the new search are not mixed with earlier ones.
        resultCount = 0;
        hasFishEyeData = false;
        return 0;
    }

    public void setSearchChannel(int channel) {
        // Does nothing when no findInfo was given, so a later search or playback still uses the
        // old channel.
        if (findInfo != null) findInfo.st_0_nChannelN0 = channel;
    }

    /** Where the records come from: 0 the device's storage, 1 a URL (playByUrl). */
    public int getPlayFromType() {
        return isUrl ? 1 : 0;
    }

    @Override
    public int getPlayWndId() {
        // The playback handle doubles as the window id; it is 0 while no stream is open.
        return playItem.playHandle;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // On result 5518 the stream is stopped and cleared; the base class still handles the
        // message after the dialog is shown.
        if (msg.what == 5518) {
            stopAndClear();
            // With no context the dialog is skipped, so no retry is offered.
            if (context != null) {
                CommonDialogs.showConfirmCancelDialog(context,
                        FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                startPlayback();
                            }
                        }, null);
            }
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public void onCaptureResult(int state) {
    }

    @Override
    public void onItemClick(View v, int index) {
        // An external view listener takes over the tap entirely, so neither playback start nor the
        // base handling runs.
        if (viewClickListener != null) {
            viewClickListener.onVideoViewClick();
            return;
        }

        // The first tap with no open stream starts playback; later taps go to the base class.
        if (playItem.playHandle == 0) startPlayback();
        else super.onItemClick(v, index);
    }

    @Override
    public byte[] getFrameData(int index, byte[] binaryData, String devSN, int infoVersion, boolean isSync) {
        // A missing payload yields null instead of a bitmap.
        if (binaryData == null) return null;

        SDK_SearchByTimeResult info = new SDK_SearchByTimeResult();
        BytesUtils.fromBytes(info, binaryData);
        // Only the first by-time entry's record bitmap is returned; index, devSN, infoVersion and
        // isSync are not used.
        return info.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
    }

    //--------------------------录像回放---------------------------------
    @Override
    public void startPlayback(String seachDays) {
    }

    @Override
    public void startPlay() {
        // Same path as startPlayback() with no arguments.
        startPlayback();
    }

    public void startPlayback() {
        // Without search parameters a toast is shown and no stream is opened.
        if (findInfo == null) {
            Toast.makeText(context, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
            return;
        }

        // info refers to findInfo itself, so the end time written below also changes the shared
        // struct, resetting any end time that seekToTime set earlier.
        H264_DVR_FINDINFO info = findInfo;
        info.st_3_endTime.st_3_dwHour = 23;
        info.st_3_endTime.st_4_dwMinute = 59;
        info.st_3_endTime.st_5_dwSecond = 59;
        playItem.playHandle = FunSDK.MediaNetRecordPlayByTime(playItem.userId,
                playItem.devSn, BytesUtils.toBytes(info), getDrawMode(), 0);
        // Volume is 100 when sound is on and 0 otherwise, applied to the new handle.
        FunSDK.MediaSetSound(playItem.playHandle, playItem.soundOn ? 100 : 0, 0);

        stopWithError();
    }

    @Override
    public int seekToTime(int minTime, int secondTime, SDK_SYSTEM_TIME seektime) {
        System.out.println("Record:SeekToTime[%d]" + minTime);
        if (playItem == null) return 0;
        if (seektime != null) {
            // An end time that differs from the one in effect stops and clears the current stream
            // before the new values are stored.
            if (endHour != seektime.st_4_hour ||
                    endMinute != seektime.st_5_minute ||
                    endSecond != seektime.st_6_second) {
                stopAndClear();
            }
            this.endHour = seektime.st_4_hour;
            this.endMinute = seektime.st_5_minute;
            this.endSecond = seektime.st_6_second;
        } else {
            // With no seek target the window runs to the end of the day.
            this.endHour = 23;
            this.endMinute = 59;
            this.endSecond = 59;
        }

        // Locking playItem keeps the handle check and the open-or-seek step together against other
        // code that locks playItem.
        synchronized (playItem) {
            if (playItem.playHandle == 0) {
                // 设置录像需要获取的时间段
                findInfo.st_2_startTime.st_3_dwHour = minTime / 3600;
                findInfo.st_2_startTime.st_4_dwMinute = minTime % 3600 / 60;
                findInfo.st_2_startTime.st_5_dwSecond = minTime % 3600 % 60;
                findInfo.st_3_endTime.st_3_dwHour = endHour;
                findInfo.st_3_endTime.st_4_dwMinute = endMinute;
                findInfo.st_3_endTime.st_5_dwSecond = endSecond;
                findInfo.st_6_StreamType = streamType;
                // When secondTime is 0 the date from the last search is kept; otherwise
                // FunSDK.ToTime fills times, and its first three slots become the year, month and
                // day.
                if (secondTime != 0) {
                    // 设置查找日期为根据秒值计算出来的时间
                    int[] times = new int[6];
                    FunSDK.ToTime(secondTime, times);
                    findInfo.st_2_startTime.st_0_dwYear = times[0];
                    findInfo.st_2_startTime.st_1_dwMonth = times[1];
                    findInfo.st_2_startTime.st_2_dwDay = times[2];
                    findInfo.st_3_endTime.st_0_dwYear = times[0];
                    findInfo.st_3_endTime.st_1_dwMonth = times[1];
                    findInfo.st_3_endTime.st_2_dwDay = times[2];
                }

                // The file type is saved before the play call and written back after it, so
                // findInfo keeps the value it had before the request.
                final int currentType = findInfo.st_1_nFileType;
                playItem.playHandle = FunSDK.MediaNetRecordPlayByTime(playItem.userId,
                        playItem.devSn, BytesUtils.toBytes(findInfo), getDrawMode(), 0);
                findInfo.st_1_nFileType = currentType;
                FunSDK.MediaSetSound(playItem.playHandle, playItem.soundOn ? 100 : 0, 0);
                FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaNetRecordPlayByTime:" + getDrawMode() + " handle:" + playItem.playHandle);
                stopWithError();
            } else {
                // With a stream already open, recording is stopped, state 7 is set and the stream
                // seeks to secondTime; minTime and the end window are not applied in this branch.
                stopRecord();
                setState(7);
                FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaSeekToTime:" + getDrawMode() + " handle:" + playItem.playHandle);
                FunSDK.MediaSeekToTime(playItem.playHandle, 0, secondTime, 0);
            }
            return 0;
        }
    }

    /**
     * 按天搜索录像
     */
    public int searchFileByDate(int[] date) {
        // Unlike searchFileByTypes, this sets the channel bits by plain assignment, sends file
        // type 0 and leaves findInfo's file type unchanged.
        System.out.println("Record:SearchFile:chn=" + findInfo.st_0_nChannelN0 + " Time:" + date[0] + "-" + date[1] + "-" + date[2]);

        // 设置录像需要获取的时间段
        findInfo.st_2_startTime.st_0_dwYear = findInfo.st_3_endTime.st_0_dwYear = date[0];
        findInfo.st_2_startTime.st_1_dwMonth = findInfo.st_3_endTime.st_1_dwMonth = date[1];
        findInfo.st_2_startTime.st_2_dwDay = findInfo.st_3_endTime.st_2_dwDay = date[2];

        // 查找的流类型
        SDK_SearchByTime search_param = new SDK_SearchByTime();
        // 搜索主码流还是辅码流
        if (findInfo.st_0_nChannelN0 < 32) {
            search_param.st_7_nLowStreamType = streamType << findInfo.st_0_nChannelN0;
        } else {
            search_param.st_6_nHighStreamType = streamType << findInfo.st_0_nChannelN0 - 32;
        }
        // 搜索通道号
        if (findInfo.st_0_nChannelN0 < 32) {
            // The other channel word is left at its initial value from the new struct.
            search_param.st_1_nLowChannel = 1 << findInfo.st_0_nChannelN0;
        } else {
            search_param.st_0_nHighChannel = 1 << (findInfo.st_0_nChannelN0 - 32);
        }
        // 文件类型，按位表示
        search_param.st_2_nFileType = 0;
        // 搜索开始时间
        search_param.st_3_stBeginTime.st_0_year = date[0];
        search_param.st_3_stBeginTime.st_1_month = date[1];
        search_param.st_3_stBeginTime.st_2_day = date[2];
        search_param.st_3_stBeginTime.st_4_hour = 0;
        search_param.st_3_stBeginTime.st_5_minute = 0;
        search_param.st_3_stBeginTime.st_6_second = 0;
        // 搜索结束时间
        search_param.st_4_stEndTime.st_0_year = date[0];
        search_param.st_4_stEndTime.st_1_month = date[1];
        search_param.st_4_stEndTime.st_2_day = date[2];
        search_param.st_4_stEndTime.st_4_hour = 23;
        search_param.st_4_stEndTime.st_5_minute = 59;
        search_param.st_4_stEndTime.st_6_second = 59;

        FunSDK.DevFindFileByTime(playItem.userId,
                playItem.devSn, BytesUtils.toBytes(search_param), 10000, 0);

        // Counters are reset so results from the new search are not mixed with earlier ones.
        resultCount = 0;
        hasFishEyeData = false;
        return 0;
    }

    /**
     * Window errors are ignored here; timeout handling goes through OnFunSDKResult instead.
     */
    @Override
    // Window error listener
    public void onWndError(PlayVideoWnd wnd, int error) {
    }
}
