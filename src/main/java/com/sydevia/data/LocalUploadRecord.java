/*
 * Holds one local file's upload record: path, state, percentage, resume offset, timestamps and
 * owning user. It also classifies the file as fisheye or ordinary. Every constructor that takes a
 * path stores path and isBigFile first and then calls defaultInit. That method stamps both times,
 * reads the current user id from DataCenter and derives fileType from those two fields. Equality
 * and hashing use the path alone, so two records for the same file count as equal in sets and maps
 * whatever their state or progress.
 */
package com.sydevia.data;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import java.util.Objects;

public class LocalUploadRecord {
    private String path;        //本地文件路径
    private int state;          //上传状态
    private int progress;       //上传百分比
    private boolean isBigFile;
    private Long offset;        //断点续传位置
    private int fileType;       //文件类型 1表示鱼眼文件，0表示普通文件
    private long createTime;   //创建时间
    private long updateTime;   //更新时间
    private String uid;        //当前用户的UID

    public LocalUploadRecord() {
        defaultInit();
    }

    /**
     * Must run after path and isBigFile are assigned. With the no-arg constructor, path is still
     * null, both checks return false and fileType becomes 0.
     */
    private void defaultInit() {
        createTime = System.currentTimeMillis();
        updateTime = System.currentTimeMillis();
        uid = DataCenter.getUserId();
        // Big files are tested as video and all others as JPEG pictures; per the field comment, 1
        // marks a fisheye file and 0 an ordinary one.
        fileType = isBigFile ? (isFishVideo(path) ? 1 : 0) : (isFishPic(path) ? 1 : 0);
    }

    /**
     * Recomputes the type from the current path and isBigFile without storing it, so after setPath
     * or setBigFile this can differ from getFileType.
     */
    public int countFileType() {
        return isBigFile ? (isFishVideo(path) ? 1 : 0) : (isFishPic(path) ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalUploadRecord record = (LocalUploadRecord) o;
        return Objects.equals(path, record.path);
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFileType() {
        return fileType;
    }

    public Long getOffset() {
        return offset;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }

    public boolean isBigFile() {
        return isBigFile;
    }

    public boolean isFishPic(String path) {
        // The suffix test is case-sensitive, so "a.JPG" yields false without reading EXIF. A
        // ".jpg" file counts only when FunSDK returns non-null EXIF data.
        return path != null && path.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(path) != null;
    }

    public boolean isFishVideo(String path) {
        // A ".fvideo" suffix short-circuits the FunSDK probe; any other non-null path counts when
        // MediaGetDecParam returns non-null.
        return path != null && (path.endsWith(".fvideo") || FunSDK.MediaGetDecParam(path) != null);
    }

    public void reFreshTime() {
        updateTime = System.currentTimeMillis();
    }

    public void setBigFile(boolean aBigFile) {
        isBigFile = aBigFile;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * The value is autoboxed into the nullable Long field; a record never given an offset returns
     * null from getOffset.
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public LocalUploadRecord(String path) {
        this.path = path;
        defaultInit();
    }

    public LocalUploadRecord(String path, boolean isBigFile) {
        this.path = path;
        this.isBigFile = isBigFile;
        defaultInit();
    }

    public LocalUploadRecord(String path, boolean isBigFile, int state) {
        this.path = path;
        this.isBigFile = isBigFile;
        this.state = state;
        defaultInit();
    }

    public LocalUploadRecord(String path, boolean isBigFile, Long offset) {
        this.path = path;
        this.isBigFile = isBigFile;
        this.offset = offset;
        defaultInit();
    }

    /**
     * Restores the stored fields as given and skips defaultInit, so nothing is recomputed and uid
     * stays unset until setUid is called.
     */
    public LocalUploadRecord(String path, int state, int progress, boolean isBigFile, Long offset, long createTime, long updateTime, int fileType) {
        this.path = path;
        this.state = state;
        this.progress = progress;
        this.isBigFile = isBigFile;
        this.offset = offset;
        this.fileType = fileType;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

}
