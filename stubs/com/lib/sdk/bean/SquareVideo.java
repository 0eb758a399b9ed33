// Stands in for the cloud SDK's square video entry (com.lib.sdk.bean.SquareVideo).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Holds the title and url strings, both null until set.
 */
public class SquareVideo implements Serializable {
    private String title;
    private String url;

    @JSONField(name = "title")
    public String getTitle() {
        return title;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }
}
