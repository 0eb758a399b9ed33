/*
 * Gson maps the capitalised reply keys onto the two annotated fields. curVersion is filled
 * afterwards through its setter.
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：设备固件升级检查结果（云端返回）：新固件文件名与升级级别（1 需提示升级）
 */
public class UpgradeBean implements Serializable {

    @SerializedName("FileName")
    private String fileName;

    @SerializedName("FileLevel")
    private Integer fileLevel;

    //设备当前版本（本地填入）
    private String curVersion;

    public String getFileName() {
        return fileName;
    }

    /**
     * An absent level reads as 0 instead of null, so callers can unbox the result safely. For
     * example, a reply without FileLevel gives 0.
     */
    public Integer getFileLevel() {
        return fileLevel == null ? 0 : fileLevel;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }
}
