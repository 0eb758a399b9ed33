/*
 * Describes one playback file request: a device id, a channel, a file type and a stream type, plus
 * start and end times split into separate int parts from year down to second. bindTime fills most
 * of these from an SDK find-info struct, and compare decides whether two requests point at the
 * same recording. The remaining fields, seq, lastSeq, isToDay and isRequestSecond, are only stored
 * and returned through their accessors.
 */
package com.sydevia.data;

import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;

import java.util.Objects;

public class RequestSDPlayBackParam {

    private String deviceId;
    private int channel;
    private int fileType;
    private int streamType;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMin;
    private int startSecond;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMin;
    private int endSecond;
    // 别的参数
    private int seq;
    /**
     * Boxed Integer, so unlike seq it reads as null until a value is set.
     */
    private Integer lastSeq;
    private boolean isToDay;
    private boolean isRequestSecond;

    /**
     * Copies the start and end time parts, the file type and the stream type out of findinfo, and
     * takes deviceId and channel from the arguments. A null findinfo returns at once and leaves
     * every field unchanged, deviceId and channel included. findinfo must carry both
     * st_2_startTime and st_3_endTime, because their fields are read without checks.
     */
    public void bindTime(H264_DVR_FINDINFO findinfo, String deviceId, int channel) {
        if (findinfo == null) {
            return;
        }

        H264_DVR_TIME startTime = findinfo.st_2_startTime;
        this.startYear = startTime.st_0_dwYear;
        this.startMonth = startTime.st_1_dwMonth;
        this.startDay = startTime.st_2_dwDay;
        this.startHour = startTime.st_3_dwHour;
        this.startMin = startTime.st_4_dwMinute;
        this.startSecond = startTime.st_5_dwSecond;
        H264_DVR_TIME endTime = findinfo.st_3_endTime;
        this.endYear = endTime.st_0_dwYear;
        this.endMonth = endTime.st_1_dwMonth;
        this.endDay = endTime.st_2_dwDay;
        this.endHour = endTime.st_3_dwHour;
        this.endMin = endTime.st_4_dwMinute;
        this.endSecond = endTime.st_5_dwSecond;
        this.fileType = findinfo.st_1_nFileType;
        this.streamType = findinfo.st_6_StreamType;
        this.deviceId = deviceId;
        this.channel = channel;
    }

    /**
     * Requires equal file type, stream type and deviceId and exactly equal start and end dates,
     * then lets the time of day differ by at most 10 seconds at each end. Each time becomes
     * seconds since midnight: 10:00:05 gives 36005 and 10:00:12 gives 36012, a gap of 7, which
     * passes, while 10:00:16 gives 36016, a gap of 11, which fails. Because the dates must match,
     * times on either side of midnight never count as close. Channel, seq and the flags are
     * ignored, and other must not be null.
     */
    public boolean compare(RequestSDPlayBackParam other) {
        int startTime = this.startHour * 3600 + this.startMin * 60 + this.startSecond;
        int otherStartTime = other.startHour * 3600 + other.startMin * 60 + other.startSecond;
        int endTime = this.endHour * 3600 + this.endMin * 60 + this.endSecond;
        int otherEndTime = other.endHour * 3600 + other.endMin * 60 + other.endSecond;

        // The absolute values make the tolerance symmetric, so it does not matter which request
        // starts earlier.
        int startDiff = Math.abs(startTime - otherStartTime);
        int endDiff = Math.abs(endTime - otherEndTime);

        // Objects.equals lets two null device ids count as equal.
        return this.fileType == other.fileType && this.streamType == other.streamType &&
                Objects.equals(this.deviceId, other.deviceId) && this.startYear == other.startYear &&
                this.startMonth == other.startMonth && this.startDay == other.startDay &&
                this.endYear == other.endYear && this.endMonth == other.endMonth &&
                this.endDay == other.endDay && startDiff <= 10 && endDiff <= 10;
    }

    // 各种 getter 和 setter 方法
    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public Integer getLastSeq() {
        return lastSeq;
    }

    public void setLastSeq(Integer lastSeq) {
        this.lastSeq = lastSeq;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isToDay() {
        return isToDay;
    }

    public void setToDay(boolean toDay) {
        isToDay = toDay;
    }

    public boolean isRequestSecond() {
        return isRequestSecond;
    }

    public void setRequestSecond(boolean requestSecond) {
        isRequestSecond = requestSecond;
    }
}
