// Stands in for the device SDK's "AVEnc.VideoWidget" config bean (com.lib.sdk.bean.VideoWidgetBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Wraps the channel title, which starts as an object whose Name is null.
 */
public class VideoWidgetBean implements Serializable {
    private ChannelTitle channelTitle = new ChannelTitle();

    @JSONField(name = "ChannelTitle")
    public ChannelTitle getChannelTitle() {
        return channelTitle;
    }

    @JSONField(name = "ChannelTitle")
    public void setChannelTitle(ChannelTitle channelTitle) {
        this.channelTitle = channelTitle;
    }

    /** The channel title shown on the video. */
    public static class ChannelTitle implements Serializable {
        private String name;

        @JSONField(name = "Name")
        public String getName() {
            return name;
        }

        @JSONField(name = "Name")
        public void setName(String name) {
            this.name = name;
        }
    }
}
