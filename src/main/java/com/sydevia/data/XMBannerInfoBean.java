/*
 * Mutable bean for one campaign entry, read and written through plain accessors. id is a boxed
 * Integer, so a missing id stays null, while businessType and rotationDuration default to 0 and
 * isDefault to false.
 */
package com.sydevia.data;

import java.util.List;

/**
 * 描述：运营活动（首页弹窗、横幅、预览页横幅）信息，由活动服务返回
 */
public class XMBannerInfoBean {

    //活动id
    private Integer id;
    private String title;
    //图片地址
    private String picUrl;
    //点击跳转地址
    private String targetUrl;
    //跳转类型
    private int businessType;
    //是否默认横幅
    private boolean isDefault;
    //轮播时长（秒）
    private int rotationDuration;
    //活动适用的设备序列号
    private List<String> deviceIds;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    /**
     * For the boolean field isDefault, the getter is isDefault and the setter is setDefault, which
     * is the bean form for a boolean property named default.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getRotationDuration() {
        return rotationDuration;
    }

    public void setRotationDuration(int rotationDuration) {
        this.rotationDuration = rotationDuration;
    }

    /**
     * Returns the stored list itself, not a copy, and null when no device list was given.
     */
    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }
}
