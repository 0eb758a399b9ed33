/*
 * Holds extra details of a playback file as strings: size, index file, storage bucket, picture
 * flag and labels. A fileTimeLong value is kept separately as a long.
 */
package com.sydevia.data;

/**
 * 回放拓展信息
 */
public class PlayBackExInfo {

    private String VideoSize;
    private String IndexFile;
    private String StorageBucket;
    private String PicFlag;
    private String[] Label;

    private long fileTimeLong;

    public long getFileTimeLong() {
        return fileTimeLong;
    }

    public void setFileTimeLong(long fileTimeLong) {
        this.fileTimeLong = fileTimeLong;
    }

    public String getVideoSize() {
        return VideoSize;
    }

    public void setVideoSize(String VideoSize) {
        this.VideoSize = VideoSize;
    }

    public String getIndexFile() {
        return IndexFile;
    }

    public void setIndexFile(String IndexFile) {
        this.IndexFile = IndexFile;
    }

    public String getStorageBucket() {
        return StorageBucket;
    }

    public void setStorageBucket(String StorageBucket) {
        this.StorageBucket = StorageBucket;
    }

    public String getPicFlag() {
        return PicFlag;
    }

    public void setPicFlag(String PicFlag) {
        this.PicFlag = PicFlag;
    }

    /**
     * Returns the stored array itself, so element changes a caller makes show in this object.
     */
    public String[] getLabel() {
        return Label;
    }

    /**
     * Stores the array as passed, without copying it.
     */
    public void setLabel(String[] Label) {
        this.Label = Label;
    }
}
