/*
 * Holds the parameters of a translation request as a mutable bean: two language strings, two
 * boolean flags and a URL, each reached through a plain getter and setter that stores or returns
 * the value with no checks.
 */
package com.sydevia.data;

/**
 * 描述：翻译接口bean
 */
public class PmsTranslateBean {

    //源语言
    private String et;
    //目标语言
    private String tl;
    //是否删除数据
    private boolean del;

    /**
     * Second flag, independent of del; it starts false and changes only through setIcDel.
     */
    private boolean icDel;

    private String url;

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public String getTl() {
        return tl;
    }

    public void setTl(String tl) {
        this.tl = tl;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public boolean isIcDel() {
        return icDel;
    }

    public void setIcDel(boolean icDel) {
        this.icDel = icDel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
