/*
 * Immutable event with one local path string, set by the constructor and never changed.
 */
package com.sydevia.data.eventbusbean;

/**
 * 描述：本地文件已上传到云盘（EventBus事件），path 为本地文件路径
 */
public class CloudDiskUploadSuccessEvent {
    private final String path;

    public CloudDiskUploadSuccessEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
