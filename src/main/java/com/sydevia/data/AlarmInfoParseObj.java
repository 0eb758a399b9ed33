/*
 * Gson model of an alarm message, with helpers that pull single values out of raw alarm JSON. Gson
 * maps JSON keys to field names exactly as written. So the capitalised fields of the nested
 * AlarmInfo expect capitalised keys, while the top-level and PicInfo fields expect lowercase ones.
 * Each static helper parses the whole string into this class and walks to AlarmInfo. Both catch
 * any failure instead of throwing, but they report that failure with different values.
 */
package com.sydevia.data;

import com.google.gson.Gson;

public class AlarmInfoParseObj {

    /**
     * Filled from the JSON key "AlarmInfo"; when that key is absent it stays null, and both
     * helpers fall into their catch blocks.
     */
    private AlarmInfo AlarmInfo;
    private String ch;
    private String id;
    private PicInfo picinfo;
    private String picSize;
    private String tm;
    private String alarmmsg;
    private String event;

    /**
     * Returns AlarmInfo.DevMac of the parsed text. It returns an empty string when the JSON is
     * malformed, when AlarmInfo is missing, or when alarm is null (Gson then returns null and the
     * dereference throws). A present AlarmInfo without DevMac yields null, not an empty string.
     */
    public static String getDevIdByAlarm(String alarm){

        try {
            AlarmInfoParseObj alarmInfoParseObj = new Gson().fromJson(alarm,AlarmInfoParseObj.class);
            return alarmInfoParseObj.getAlarmInfo().getDevMac();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Re-serialises only AlarmInfo.ExtInfo; for example {"AlarmInfo":{"ExtInfo":{"MsgType":"m"}}}
     * gives {"MsgType":"m"}. Parse failures or a missing AlarmInfo return null. A missing ExtInfo
     * reaches toJson as null, which Gson writes as the text "null".
     */
    public static String getAlarmMsgByOriginJson(String origin){
        String alarmInfoStr = null;
        try {
            AlarmInfoParseObj alarmInfoParseObj = new Gson().fromJson(origin,AlarmInfoParseObj.class);
            alarmInfoStr = new Gson().toJson(alarmInfoParseObj.getAlarmInfo().getExtInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  alarmInfoStr;
    }
    /**
     * Field names match capitalised JSON keys such as DevMac and StartTime; StartTime and Status
     * are kept as raw strings.
     */
    public static class AlarmInfo {

        private String Channel;
        private String DevMac;
        private String DevName;
        private String Event;
        private ExtInfo ExtInfo;
        private PicInfo PicInfo;
        private String StartTime;
        private String Status;
        private VideoInfo VideoInfo;

        public String getChannel() {
            return Channel;
        }

        public void setChannel(String Channel) {
            this.Channel = Channel;
        }

        public String getDevMac() {
            return DevMac;
        }

        public void setDevMac(String DevMac) {
            this.DevMac = DevMac;
        }

        public String getDevName() {
            return DevName;
        }

        public void setDevName(String DevName) {
            this.DevName = DevName;
        }

        public String getEvent() {
            return Event;
        }

        public void setEvent(String Event) {
            this.Event = Event;
        }

        public ExtInfo getExtInfo() {
            return ExtInfo;
        }

        public void setExtInfo(ExtInfo ExtInfo) {
            this.ExtInfo = ExtInfo;
        }

        public PicInfo getPicInfo() {
            return PicInfo;
        }

        public void setPicInfo(PicInfo PicInfo) {
            this.PicInfo = PicInfo;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public VideoInfo getVideoInfo() {
            return VideoInfo;
        }

        public void setVideoInfo(VideoInfo VideoInfo) {
            this.VideoInfo = VideoInfo;
        }
    }

    public AlarmInfo getAlarmInfo() {
        return AlarmInfo;
    }

    public String getAlarmmsg() {
        return alarmmsg;
    }

    public String getCh() {
        return ch;
    }

    public String getEvent() {
        return event;
    }

    public String getId() {
        return id;
    }

    public String getPicSize() {
        return picSize;
    }

    public PicInfo getPicinfo() {
        return picinfo;
    }

    public String getTm() {
        return tm;
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        AlarmInfo = alarmInfo;
    }

    public void setAlarmmsg(String alarmmsg) {
        this.alarmmsg = alarmmsg;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicSize(String picSize) {
        this.picSize = picSize;
    }

    public void setPicinfo(PicInfo picinfo) {
        this.picinfo = picinfo;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    /**
     * Holds only MsgType, so any other keys inside ExtInfo are dropped when
     * getAlarmMsgByOriginJson writes it back out.
     */
    public static class ExtInfo {

        private String MsgType;

        public String getMsgType() {
            return MsgType;
        }

        public void setMsgType(String MsgType) {
            this.MsgType = MsgType;
        }
    }

    /**
     * Shared by the top-level picinfo and AlarmInfo.PicInfo. Its fields are lowercase, so it reads
     * keys such as "url" and "size", whatever the setter parameter names say.
     */
    public static class PicInfo {

        private String bucket;
        private String extm;
        private String name;
        private long size;
        private String url;

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String Bucket) {
            this.bucket = Bucket;
        }

        public String getExtm() {
            return extm;
        }

        public void setExtm(String Extm) {
            this.extm = Extm;
        }

        public String getName() {
            return name;
        }

        public void setName(String Name) {
            this.name = Name;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long Size) {
            this.size = Size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String Url) {
            this.url = Url;
        }
    }

    /**
     * VideoLength is a long read from the key "VideoLength"; no unit is given here.
     */
    public static class VideoInfo {

        private long VideoLength;

        public long getVideoLength() {
            return VideoLength;
        }

        public void setVideoLength(long VideoLength) {
            this.VideoLength = VideoLength;
        }
    }
}
