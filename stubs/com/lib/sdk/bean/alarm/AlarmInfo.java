// Stands in for the cloud SDK's alarm message (com.lib.sdk.bean.alarm.AlarmInfo), parsed from the JSON record
// the alarm service sends: {"ID", "Event", "StartTime" "yyyy-MM-dd HH:mm:ss", "Channel", "Pic", "PicErr",
// "VideoInfo", "Cloud", "ExtInfo", "ExtUserData", "Label": [...], "LabelInfo": [...], "LinkCenterExt": {...}, ...}.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;
import java.io.Serializable;
import java.util.List;

public class AlarmInfo implements Serializable {
    private String id;
    private String event;
    private String exevent;
    private String startTime;
    private int channel;
    private String devName;
    private String devMac;
    private String msg;
    private String msgType;
    private String pic;
    private String picError;
    private boolean videoInfo;
    private boolean haveCloud;
    private String extInfo;
    private String extUserData;
    private List<String> labels;
    private List<LinkCenterExt> labelInfo;
    private LinkCenterExt linkCenterExt;
    private long downloadCompleteTime;
    private int downloadState;
    private int downloadProgress;
    public transient String originJson;

    @JSONField(name = "ID")
    public String getId() {
        return id;
    }

    @JSONField(name = "ID")
    public void setId(String id) {
        this.id = id;
    }

    @JSONField(name = "Event")
    public String getEvent() {
        return event;
    }

    @JSONField(name = "Event")
    public void setEvent(String event) {
        this.event = event;
    }

    @JSONField(name = "Exevent")
    public String getExevent() {
        return exevent;
    }

    @JSONField(name = "Exevent")
    public void setExevent(String exevent) {
        this.exevent = exevent;
    }

    @JSONField(name = "StartTime")
    public String getStartTime() {
        return startTime;
    }

    @JSONField(name = "StartTime")
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @JSONField(name = "Channel")
    public int getChannel() {
        return channel;
    }

    @JSONField(name = "Channel")
    public void setChannel(int channel) {
        this.channel = channel;
    }

    @JSONField(name = "DevName")
    public String getDevName() {
        return devName;
    }

    @JSONField(name = "DevName")
    public void setDevName(String devName) {
        this.devName = devName;
    }

    @JSONField(name = "DevMac")
    public String getDevMac() {
        return devMac;
    }

    @JSONField(name = "DevMac")
    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    @JSONField(name = "Msg")
    public String getMsg() {
        return msg;
    }

    @JSONField(name = "Msg")
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JSONField(name = "MsgType")
    public String getMsgType() {
        return msgType;
    }

    @JSONField(name = "MsgType")
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @JSONField(name = "Pic")
    public String getPic() {
        return pic;
    }

    @JSONField(name = "Pic")
    public void setPic(String pic) {
        this.pic = pic;
    }

    @JSONField(name = "PicErr")
    public String getPicError() {
        return picError;
    }

    @JSONField(name = "PicErr")
    public void setPicError(String picError) {
        this.picError = picError;
    }

    @JSONField(name = "VideoInfo")
    public boolean isVideoInfo() {
        return videoInfo;
    }

    @JSONField(name = "VideoInfo")
    public void setVideoInfo(boolean videoInfo) {
        this.videoInfo = videoInfo;
    }

    @JSONField(name = "Cloud")
    public boolean isHaveCloud() {
        return haveCloud;
    }

    @JSONField(name = "Cloud")
    public void setHaveCloud(boolean haveCloud) {
        this.haveCloud = haveCloud;
    }

    @JSONField(name = "ExtInfo")
    public String getExtInfo() {
        return extInfo;
    }

    @JSONField(name = "ExtInfo")
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    @JSONField(name = "ExtUserData")
    public String getExtUserData() {
        return extUserData;
    }

    @JSONField(name = "ExtUserData")
    public void setExtUserData(String extUserData) {
        this.extUserData = extUserData;
    }

    @JSONField(name = "Label")
    public List<String> getLabels() {
        return labels;
    }

    @JSONField(name = "Label")
    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    @JSONField(name = "LabelInfo")
    public List<LinkCenterExt> getLabelInfo() {
        return labelInfo;
    }

    @JSONField(name = "LabelInfo")
    public void setLabelInfo(List<LinkCenterExt> labelInfo) {
        this.labelInfo = labelInfo;
    }

    @JSONField(name = "LinkCenterExt")
    public LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    @JSONField(name = "LinkCenterExt")
    public void setLinkCenterExt(LinkCenterExt linkCenterExt) {
        this.linkCenterExt = linkCenterExt;
    }

    @JSONField(name = "DownloadCompleteTime")
    public long getDownloadCompleteTime() {
        return downloadCompleteTime;
    }

    @JSONField(name = "DownloadCompleteTime")
    public void setDownloadCompleteTime(long downloadCompleteTime) {
        this.downloadCompleteTime = downloadCompleteTime;
    }

    @JSONField(name = "DownloadState")
    public int getDownloadState() {
        return downloadState;
    }

    @JSONField(name = "DownloadState")
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @JSONField(name = "DownloadProgress")
    public int getDownloadProgress() {
        return downloadProgress;
    }

    @JSONField(name = "DownloadProgress")
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /** The record as it was parsed. */
    @JSONField(serialize = false)
    public String getOriginJson() {
        return originJson;
    }

    /** True when the record names a picture. */
    @JSONField(serialize = false)
    public boolean isHavePic() {
        return pic != null && pic.length() > 0;
    }

    /** Fills this record from its JSON text; false when the text is no record. */
    public boolean onParse(String json) {
        try {
            AlarmInfo parsed = JSON.parseObject(json, AlarmInfo.class);
            if (parsed == null) {
                return false;
            }
            id = parsed.id; event = parsed.event; exevent = parsed.exevent; startTime = parsed.startTime;
            channel = parsed.channel; devName = parsed.devName; devMac = parsed.devMac; msg = parsed.msg;
            msgType = parsed.msgType; pic = parsed.pic; picError = parsed.picError; videoInfo = parsed.videoInfo;
            haveCloud = parsed.haveCloud; extInfo = parsed.extInfo; extUserData = parsed.extUserData;
            labels = parsed.labels; labelInfo = parsed.labelInfo; linkCenterExt = parsed.linkCenterExt;
            originJson = json;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The linked-service part of a message: AI label, face, bird and video details. */
    public static class LinkCenterExt implements Serializable {
        private String alarmEvent;
        private String msg;
        private String msgType;
        private String subSn;
        private String videoUrl;
        private String faceId;
        private String faceSampleName;
        private boolean stranger;
        private String bird;
        private BirdInfo birdInfo;
        private Integer addStatus;
        private DoorLockOpenCountBean dlOpenCountBean;

        @JSONField(name = "AlarmEvent")
        public String getAlarmEvent() {
            return alarmEvent;
        }

        @JSONField(name = "AlarmEvent")
        public void setAlarmEvent(String alarmEvent) {
            this.alarmEvent = alarmEvent;
        }

        @JSONField(name = "Msg")
        public String getMsg() {
            return msg;
        }

        @JSONField(name = "Msg")
        public void setMsg(String msg) {
            this.msg = msg;
        }

        @JSONField(name = "MsgType")
        public String getMsgType() {
            return msgType;
        }

        @JSONField(name = "MsgType")
        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        @JSONField(name = "SubSn")
        public String getSubSn() {
            return subSn;
        }

        @JSONField(name = "SubSn")
        public void setSubSn(String subSn) {
            this.subSn = subSn;
        }

        @JSONField(name = "VideoUrl")
        public String getVideoUrl() {
            return videoUrl;
        }

        @JSONField(name = "VideoUrl")
        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        @JSONField(name = "FaceId")
        public String getFaceId() {
            return faceId;
        }

        @JSONField(name = "FaceId")
        public void setFaceId(String faceId) {
            this.faceId = faceId;
        }

        @JSONField(name = "FaceSampleName")
        public String getFaceSampleName() {
            return faceSampleName;
        }

        @JSONField(name = "FaceSampleName")
        public void setFaceSampleName(String faceSampleName) {
            this.faceSampleName = faceSampleName;
        }

        @JSONField(name = "Stranger")
        public boolean isStranger() {
            return stranger;
        }

        @JSONField(name = "Stranger")
        public void setStranger(boolean stranger) {
            this.stranger = stranger;
        }

        @JSONField(name = "Bird")
        public String getBird() {
            return bird;
        }

        @JSONField(name = "Bird")
        public void setBird(String bird) {
            this.bird = bird;
        }

        @JSONField(name = "BirdInfo")
        public BirdInfo getBirdInfo() {
            return birdInfo;
        }

        @JSONField(name = "BirdInfo")
        public void setBirdInfo(BirdInfo birdInfo) {
            this.birdInfo = birdInfo;
        }

        @JSONField(name = "AddStatus")
        public Integer getAddStatus() {
            return addStatus;
        }

        @JSONField(name = "AddStatus")
        public void setAddStatus(Integer addStatus) {
            this.addStatus = addStatus;
        }

        @JSONField(name = "DlOpenCountBean")
        public DoorLockOpenCountBean getDlOpenCountBean() {
            return dlOpenCountBean;
        }

        @JSONField(name = "DlOpenCountBean")
        public void setDlOpenCountBean(DoorLockOpenCountBean dlOpenCountBean) {
            this.dlOpenCountBean = dlOpenCountBean;
        }

        /** What a bird feeder recognised. */
        public static class BirdInfo implements Serializable {
            private String first;
            private String birdName;
            private String wikiUrl;

            @JSONField(name = "First")
            public String getFirst() {
                return first;
            }

            @JSONField(name = "First")
            public void setFirst(String first) {
                this.first = first;
            }

            @JSONField(name = "BirdName")
            public String getBirdName() {
                return birdName;
            }

            @JSONField(name = "BirdName")
            public void setBirdName(String birdName) {
                this.birdName = birdName;
            }

            @JSONField(name = "WikiUrl")
            public String getWikiUrl() {
                return wikiUrl;
            }

            @JSONField(name = "WikiUrl")
            public void setWikiUrl(String wikiUrl) {
                this.wikiUrl = wikiUrl;
            }
        }
    }
}
