/*
 * Plain holder of three strings (classify id, device id and order state), read and written through
 * getters and setters without validation.
 */
package com.sydevia.data;

public class OrderResultBean {

    private String classifyId;
    private String devId;
    private String orderState;

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }
}
