// Stands in for the device SDK's record file struct (com.lib.sdk.struct.H264_DVR_FILE_DATA):
// channel, size, name and time span of one file on a device, packed in st_N_ order; the other
// fields are the app's own download and seek state.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class H264_DVR_FILE_DATA implements Serializable {
    public static final int SECONDS_OF_DAY = 24 * 3600;

    public int st_0_ch;
    /** Size in KB. */
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();

    public int downloadStatus;
    public int downloadType;
    public int seekPosition;
    /** What the device's detection saw in the record ("person", "pet", "package", "car"); null for none. */
    public String[] label;

    private int recordLenType;
    private String cacheFileName;
    private String localFirstPicPath;

    public String getFileName() {
        int n = 0;
        while (n < st_2_fileName.length && st_2_fileName[n] != 0) {
            n++;
        }
        return new String(st_2_fileName, 0, n, StandardCharsets.UTF_8);
    }

    /** Start in seconds of its day. */
    public long getLongStartTime() {
        return st_3_beginTime.getSecondsOfDay();
    }

    /** End in seconds of the start's day: an end on a later day counts as 24:00:00. */
    public long getLongEndTime24Hours() {
        if (st_4_endTime.st_0_year != st_3_beginTime.st_0_year || st_4_endTime.st_1_month != st_3_beginTime.st_1_month
                || st_4_endTime.st_2_day != st_3_beginTime.st_2_day) {
            return SECONDS_OF_DAY;
        }
        return st_4_endTime.getSecondsOfDay();
    }

    /** -1 when the time (seconds of the day) is before this file, 1 when after it, 0 inside it. */
    public int contrast(long timeInSeconds) {
        if (timeInSeconds < getLongStartTime()) {
            return -1;
        }
        if (timeInSeconds > getLongEndTime24Hours()) {
            return 1;
        }
        return 0;
    }

    public boolean isContain(long timeInSeconds) {
        return contrast(timeInSeconds) == 0;
    }

    /** "HH:mm:ss" of the start. */
    public String getStartTimeOfDay() {
        return timeOfDay(st_3_beginTime);
    }

    public String getEndTimeOfDay() {
        return timeOfDay(st_4_endTime);
    }

    /** "yyyy-MM-dd HH:mm:ss" of the start. */
    public String getStartTimeOfYear() {
        return st_3_beginTime.getTime();
    }

    public int getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(int recordLenType) {
        this.recordLenType = recordLenType;
    }

    /** The local copy of the file, when one was downloaded. */
    public String getCacheFileName() {
        return cacheFileName;
    }

    public void setCacheFileName(String cacheFileName) {
        this.cacheFileName = cacheFileName;
    }

    /** The local first picture of the file, when one was saved. */
    public String getLocalFirstPicPath() {
        return localFirstPicPath;
    }

    public void setLocalFirstPicPath(String localFirstPicPath) {
        this.localFirstPicPath = localFirstPicPath;
    }

    private static String timeOfDay(SDK_SYSTEM_TIME t) {
        return String.format(Locale.US, "%02d:%02d:%02d", t.st_4_hour, t.st_5_minute, t.st_6_second);
    }
}
