/*
 * Mutable pair of strings, both null until set. The bean only holds them.
 */
package com.sydevia.data;

/**
 * 描述：设备周报展示信息（周报服务返回）：哪台设备、哪种算法有新的周报
 */
public class WeekReportBean {

    //设备序列号
    private String devId;
    //算法类型
    private String algType;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getAlgType() {
        return algType;
    }

    public void setAlgType(String algType) {
        this.algType = algType;
    }
}
