/*
 * Same shape as the record-stream bean, but for multi-lens splicing. Name starts as that config's
 * name, and the nested object sits under the dotted key.
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：多目拼接录像开关（设备配置 Storage.MultiLensSplicing），整段读出后改 Enable 再写回
 */
public class VideoZoomBean {

    @SerializedName("Name")
    private String name = "Storage.MultiLensSplicing";

    @SerializedName("SessionID")
    private String sessionId;

    @SerializedName("Storage.MultiLensSplicing")
    private RecordStream recordStream;

    public RecordStream getRecordStream() {
        return recordStream;
    }

    public static class RecordStream {
        /**
         * Primitive boolean, so an absent Enable reads as false.
         */
        @SerializedName("Enable")
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
