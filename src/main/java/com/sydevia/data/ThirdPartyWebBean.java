/*
 * Getters only, so url and nav_title stay null unless reflection-based parsing fills them.
 */
package com.sydevia.data;

/**
 * 描述：网页要求打开的第三方网页：地址与导航栏标题
 */
public class ThirdPartyWebBean {

    private String url;
    private String nav_title;

    public String getUrl() {
        return url;
    }

    public String getNav_title() {
        return nav_title;
    }
}
