/*
 * Holds extra media details for an alarm: a video URL, a thumbnail string, a concatType string and
 * an int videoDuration. With no declared constructor, the implicit one leaves the strings null and
 * the duration 0 until the setters run.
 */
package com.sydevia.data;

public class AlarmExinfoBean {

    private String videoUrl;
    private String thumbnail;
    private  String concatType;
    private int videoDuration;

    public String getConcatType() {
        return concatType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setConcatType(String concatType) {
        this.concatType = concatType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
