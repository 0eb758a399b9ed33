/*
 * Holds what is needed to open an H5 detail page: its url, title, routing address, classification
 * id, device sn, a source tag, a third-party flag and the class of the page's parameter object.
 * Values are set either all at once through the seven-argument constructor or one by one through
 * setters that return the same instance, so calls can be chained, and are read back through plain
 * getters.
 */
package com.sydevia.data;

public class BaseH5Data<T> {
    //详情url
    private String url;
    //详情标题
    private String title;
    //路由地址
    private String routing;
    //分类id
    private String classifyId;
    //设备sn
    private String sn;
    //页面参数类
    private Class<T> tClass;
    //是否第三方
    private boolean isThird;
    //来源
    private String from;

    /**
     * Sets every field except from, which stays null until setFrom is called.
     */
    public BaseH5Data(String url, String title, String routing, String classifyId, String sn, Class<T> tClass, boolean isThird) {
        this.url = url;
        this.title = title;
        this.routing = routing;
        this.classifyId = classifyId;
        this.sn = sn;
        this.tClass = tClass;
        this.isThird = isThird;
    }

    /**
     * Leaves every reference null and isThird false, for filling by chained setters, e.g. new
     * BaseH5Data<X>().setUrl(u).setTitle(t).
     */
    public BaseH5Data() {

    }

    public BaseH5Data<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseH5Data<T> setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseH5Data<T> setRouting(String routing) {
        this.routing = routing;
        return this;
    }

    public BaseH5Data<T> setClassifyId(String classifyId) {
        this.classifyId = classifyId;
        return this;
    }

    public BaseH5Data<T> setSn(String sn) {
        this.sn = sn;
        return this;
    }

    /**
     * Stores the class token for T; generics are erased at runtime, so this field keeps the
     * concrete parameter type available.
     */
    public BaseH5Data<T> settClass(Class<T> tClass) {
        this.tClass = tClass;
        return this;
    }

    public BaseH5Data<T> setThird(boolean third) {
        isThird = third;
        return this;
    }

    public BaseH5Data<T> setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getRouting() {
        return routing;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getSn() {
        return sn;
    }

    public Class<T> gettClass() {
        return tClass;
    }

    public boolean isThird() {
        return isThird;
    }

}
