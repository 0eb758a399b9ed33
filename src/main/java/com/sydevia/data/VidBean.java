package com.sydevia.data;

/**
 * 描述：一段报警云视频片段（批量查询视频片段的结果项）
 * Keys follow the cloud reply: sn, st / et (start and end time), id, indx (index file),
 * bucket (storage bucket), vidsz (size in bytes).
 */
public class VidBean {

    private String sn;
    private String st;
    private String et;
    private String id;
    //索引文件
    private String indx;
    //存储桶
    private String bucket;
    //视频大小
    private long vidsz;

    public String getIndx() {
        return indx;
    }

    public String getBucket() {
        return bucket;
    }

    public long getVidsz() {
        return vidsz;
    }
}
