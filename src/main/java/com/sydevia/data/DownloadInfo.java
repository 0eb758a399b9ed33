/*
 * Tracks one download job for a device: its list position, a state code, progress, a running flag,
 * target and temporary file names, and upload flags. An item passes canUpload only once its state
 * is 3, its upload has not succeeded and its file name names an existing file. Callers must
 * therefore set state, file name and upload result through the setters for that check to hold.
 */
package com.sydevia.data;

import com.sydevia.utils.FileUtils;

import java.io.Serializable;

public class DownloadInfo<T> implements Serializable {
    /**
     * The fixed serialVersionUID keeps stored objects readable across rebuilds. Serializing still
     * throws NotSerializableException if mObj holds an object that is not Serializable.
     */
    private static final long serialVersionUID = 455813464894153372L;
    // 下载项的位置
    private int mPosition;
    // 下载状态
    private int mDownloadState;
    // 下载过程
    private int mProgress;
    // 当前正在下载
    private boolean mIsDownloading;
    // 下载过程中的对象
    private T mObj;
    // 文件名称
    private String mFileName = "";
    // 缓存的文件名
    private String mTempFileName = "";
    private String mDevId;
    private int mDevType;
    private int chnId;
    private boolean checkUserId;
    private boolean isWaitUpload = false;
    private boolean isUploadSuccess = false;

    /**
     * Both constructors leave state, progress, channel, type and the upload flags at zero or
     * false; the file names start as empty strings rather than null.
     */
    public DownloadInfo() {
        this.mIsDownloading = false;
    }

    public DownloadInfo(int pos, String devId, T obj) {
        mPosition = pos;
        mObj = obj;
        mDevId = devId;
        this.mIsDownloading = false;
    }

    /**
     * Checks run left to right and stop early, so the file system is consulted only when the state
     * is 3 and no upload has succeeded. Example: state 3, isUploadSuccess false and an existing
     * file give true; after setUploadSuccess(true) the same item gives false.
     */
    public boolean canUpload() {
        return getDownloadState() == 3 && !isUploadSuccess() &&
                FileUtils.isFile(getFileName());
    }

    public int getChnId() {
        return chnId;
    }

    public String getDevId() {
        return mDevId;
    }

    public int getDevType() {
        return mDevType;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public String getFileName() {
        return mFileName;
    }

    public T getObj() {
        return mObj;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getProgress() {
        return mProgress;
    }

    public String getTempFileName() {
        return mTempFileName;
    }

    public boolean isCheckUserId() {
        return checkUserId;
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }


    public boolean isWaitUpload() {
        return isWaitUpload;
    }

    public void setCheckUserId(boolean checkUserId) {
        this.checkUserId = checkUserId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setDevId(String devId) {
        mDevId = devId;
    }

    public void setDevType(int devType) {
        this.mDevType = devType;
    }

    public void setDownloadState(int state) {
        this.mDownloadState = state;
    }

    public void setDownloading(boolean isBeing) {
        this.mIsDownloading = isBeing;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setObj(T obj) {
        this.mObj = obj;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public void setTempFileName(String tempFileName) {
        this.mTempFileName = tempFileName;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        isUploadSuccess = uploadSuccess;
    }

    public void setWaitUpload(boolean waitUpload) {
        isWaitUpload = waitUpload;
    }
}
