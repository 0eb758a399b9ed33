/*
 * Exposes getters only, with no setters and no constructor, so every field keeps its default
 * (null, 0 or false) unless reflection-based parsing fills it. Serializable lets the whole bean go
 * into an Intent or Bundle.
 */
package com.sydevia.data;

import java.io.Serializable;

/**
 * 描述：云盘网页要下载（或播放）的一个文件
 */
public class H5DownloadFileBean implements Serializable {

    //文件编码
    private String fileCode;
    private String fileName;
    //文件类型：img / video
    private String fileType;
    //文件大小（字节）
    private long fileSize;
    //播放地址
    private String playUrl;
    //是否 m3u8 视频
    private boolean isM3u8;
    //是否图片
    private boolean isPic;
    //视频类型（鱼眼等）
    private int videoType;
    private String devId;

    public String getFileCode() {
        return fileCode;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * A long, so sizes above 2 GB (2147483647 bytes) still fit.
     */
    public long getFileSize() {
        return fileSize;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isM3u8() {
        return isM3u8;
    }

    public boolean isPic() {
        return isPic;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getDevId() {
        return devId;
    }
}
