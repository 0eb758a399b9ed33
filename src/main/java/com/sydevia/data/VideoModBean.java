/*
 * Gson writes name under "Name" with its initial value, so a serialized bean names the config it
 * carries. The sessionId field has no accessor and is only read in.
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：录像码流配置（设备配置 Storage.RecordStream），整段读出后改 MainStream 再写回
 * MainStream: 0 / 1 the two record stream choices.
 */
public class VideoModBean {

    @SerializedName("Name")
    private String name = "Storage.RecordStream";

    @SerializedName("SessionID")
    private String sessionId;

    /**
     * The key contains a dot; SerializedName takes it as a plain name, not a path.
     */
    @SerializedName("Storage.RecordStream")
    private RecordStream recordStream;

    public RecordStream getRecordStream() {
        return recordStream;
    }

    public static class RecordStream {
        @SerializedName("MainStream")
        private Integer mainStream;

        /**
         * Boxed Integer, so an absent MainStream stays null rather than 0.
         */
        public Integer getMainStream() {
            return mainStream;
        }

        public void setMainStream(Integer mainStream) {
            this.mainStream = mainStream;
        }
    }
}
