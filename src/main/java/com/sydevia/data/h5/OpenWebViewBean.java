/*
 * Groups the four string parameters for opening a WebView: classify id, routing, sn and url. Each
 * is null until its setter runs, and no accessor checks or changes the values.
 */
package com.sydevia.data.h5;

/**
 * H5 打开 WebView 的参数
 */
public class OpenWebViewBean {
    private String classifyId ;
    private String routing;
    private String sn ;
    private String url;

    public String getClassifyId() {
        return classifyId;
    }

    public String getRouting() {
        return routing;
    }

    public String getSn() {
        return sn;
    }

    public String getUrl() {
        return url;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setRouting(String routing) {
        this.routing = routing;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
