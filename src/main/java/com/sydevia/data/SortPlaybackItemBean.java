/*
 * Adapter list entry that carries either a time string or an H264_DVR_FILE_DATA record and reports
 * its item type from which one is set.
 */
package com.sydevia.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

public class SortPlaybackItemBean implements MultiItemEntity {
    private String time;
    private H264_DVR_FILE_DATA h264Data;

    public SortPlaybackItemBean(H264_DVR_FILE_DATA h264Data) {
        this.h264Data = h264Data;
    }

    public SortPlaybackItemBean(String time) {
        this.time = time;
    }

    public SortPlaybackItemBean() {

    }

    /**
     * Returns type 0 when a file record is set and 1 otherwise, so an item built from a time
     * string, or with no data at all, reports 1.
     */
    @Override
    public int getItemType() {
        return h264Data == null ? 1 : 0;
    }

    public String getTime() {
        return time;
    }

    public H264_DVR_FILE_DATA getH264Data() {
        return h264Data;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setH264Data(H264_DVR_FILE_DATA h264Data) {
        this.h264Data = h264Data;
    }
}
