/*
 * Builds local file names for alarm clips, recorded files and their thumbnails. Each name starts
 * from the record's start time, followed by the end time or the channel. Next comes a
 * discriminator, taken either from the device-side file name through ParamParser or from the
 * alarm's extra info. An optional _thumb suffix and the extension finish the name. Every builder
 * returns an empty string when its main input is null.
 */
package com.sydevia.utils;

import app.util.AppUtils;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.sydevia.activity.playback.AlarmExinfoParser;
import com.sydevia.data.AlarmExinfoBean;
import common.BytesUtils;

// 文件名工具类
public class FileNameUtils {
    public static String getAlarmFileName(String deviceId, AlarmInfo alarmInfo, boolean isPrev) {
        StringBuffer sb = new StringBuffer();
        if (alarmInfo != null) {
            // Start time and an underscore come first, then the channel and the id with no
            // separator between them. For example, start T, channel 1 and id X give T_1X.mp4, or
            // T_1X_thumb.mp4 for a preview.
            sb.append(alarmInfo.getStartTime());
            sb.append("_");
            sb.append(alarmInfo.getChannel());
            sb.append(alarmInfo.getId());

            // Extra info is parsed only for TimeMicrocosm events that have non-empty extra info.
            // The concat type is appended only when the parser returns a bean with a non-empty
            // value.
            if (StringUtils.contrast(alarmInfo.getEvent(), "TimeMicrocosm")) {
                if (!StringUtils.isStringNULL(alarmInfo.getExtInfo())) {
                    AlarmExinfoBean alarmExinfoBean = AlarmExinfoParser.parse(alarmInfo);
                    if (alarmExinfoBean != null && !StringUtils.isStringNULL(alarmExinfoBean.getConcatType())) {
                        sb.append("_" + alarmExinfoBean.getConcatType());
                    }
                }
            }
            if (isPrev){
                sb.append("_thumb");
            }
            sb.append(".mp4");
        }
        return sb.toString();
    }

    public static String getRecordFileName(H264_DVR_FILE_DATA file, int type, boolean isPrev) {
        StringBuffer sb = new StringBuffer();
        if (file != null) {
            sb.append(file.st_3_beginTime.getTime());
            sb.append("_");
            sb.append(file.st_4_endTime.getTime());
            // type selects the extension. Type 1 gives .jpg and uses the value at index 1 of the
            // device file name. Type 0 gives .mp4 and type 2 gives .fvideo, both using
            // getFileNameHash. Any other type yields only begin_end, with no suffix or extension.
            if (type == 1) {// 图片文件
                sb.append("_");
                sb.append(getFileNameValue(file, 1));
                if (isPrev){
                    sb.append("_thumb");
                }
                sb.append(".jpg");
            } else if (type == 0) {// 录像文件
                sb.append("_");
                sb.append(getFileNameHash(file));
                if (isPrev){
                    sb.append("_thumb");
                }
                sb.append(".mp4");
            } else if (type == 2) {// .fvideo 文件
                sb.append("_");
                sb.append(getFileNameHash(file));
                if (isPrev){
                    sb.append("_thumb");
                }
                sb.append(".fvideo");
            }
        }
        return sb.toString();
    }

    public static String getRecordMp4FileName(String deviceId, H264_DVR_FILE_DATA file, int downFileLength, boolean isPrev) {
        return getRecordFileName(file, 0, isPrev);
    }

    /**
     * 获取录像文件的下载文件名
     **/
    public static String getFindInfoFileName(H264_DVR_FINDINFO advanceFile, boolean isPrev) {
        StringBuffer sb = new StringBuffer();
        if (advanceFile != null) {
            // The start is packed as year followed by two-digit month, day, hour, minute and
            // second. The end part repeats only hour, minute and second, so the end date is not
            // encoded. For example, an end of 08:19:10 on channel 0 adds _081910_0.
            sb.append(advanceFile.st_2_startTime.st_0_dwYear);
            sb.append(AppUtils.formatTwoDigits(advanceFile.st_2_startTime.st_1_dwMonth));
            sb.append(AppUtils.formatTwoDigits(advanceFile.st_2_startTime.st_2_dwDay));
            sb.append(AppUtils.formatTwoDigits(advanceFile.st_2_startTime.st_3_dwHour));
            sb.append(AppUtils.formatTwoDigits(advanceFile.st_2_startTime.st_4_dwMinute));
            sb.append(AppUtils.formatTwoDigits(advanceFile.st_2_startTime.st_5_dwSecond));
            sb.append("_");
            sb.append(AppUtils.formatTwoDigits(advanceFile.st_3_endTime.st_3_dwHour));
            sb.append(AppUtils.formatTwoDigits(advanceFile.st_3_endTime.st_4_dwMinute));
            sb.append(AppUtils.formatTwoDigits(advanceFile.st_3_endTime.st_5_dwSecond));
            sb.append("_");
            sb.append(advanceFile.st_0_nChannelN0);
            sb.append(isPrev ? "_thumb" : "");
            sb.append(".mp4");
        }
        return sb.toString();
    }

    public static int getFileNameValue(H264_DVR_FILE_DATA file, int index) {
        int temp = 0;
        if (file != null) {
            // Converts the device's byte-array file name to a string and returns the value
            // ParamParser finds at the given index. A null file gives 0.
            temp = ParamParser.parseIndexAt(BytesUtils.bytesToString(file.st_2_fileName), index);
        }
        return temp;
    }

    public static int getFileNameHash(H264_DVR_FILE_DATA file) {
        int temp = 0;
        if (file != null) {
            // Same byte-to-string conversion as getFileNameValue, but it uses
            // ParamParser.parseParenIndex. A null file gives 0.
            temp = ParamParser.parseParenIndex(BytesUtils.bytesToString(file.st_2_fileName));
        }
        return temp;
    }

}
