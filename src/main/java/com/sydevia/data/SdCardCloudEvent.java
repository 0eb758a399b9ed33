/*
 * Event with one public, mutable boolean, set by its only constructor.
 */
package com.sydevia.data;

/**
 * 描述：按文件回放检索结束（EventBus事件）：hasVideoFile 表示是否检索到录像文件
 */
public class SdCardCloudEvent {
    public boolean hasVideoFile;

    public SdCardCloudEvent(boolean hasVideoFile) {
        this.hasVideoFile = hasVideoFile;
    }
}
