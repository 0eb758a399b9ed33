// Stands in for the device SDK's received file entry (com.lib.sdk.entity.RecelveFile).
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class RecelveFile implements Serializable {
    private String fileName;
    private String filePath;
    private long fileSize;

    @JSONField(name = "FileName")
    public String getFileName() {
        return fileName;
    }

    @JSONField(name = "FileName")
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @JSONField(name = "FilePath")
    public String getFilePath() {
        return filePath;
    }

    @JSONField(name = "FilePath")
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @JSONField(name = "FileSize")
    public long getFileSize() {
        return fileSize;
    }

    @JSONField(name = "FileSize")
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
