/*
 * Event with two public mutable fields, both set by its only constructor.
 */
package com.sydevia.data.eventbusbean;

/**
 * 描述：门锁列表变化（EventBus事件）：devId 设备下是否已没有门锁
 */
public class DoorlockUpdate {
    public String devId;
    public boolean noDoorlock;

    public DoorlockUpdate(String devId, boolean noDoorlock) {
        this.devId = devId;
        this.noDoorlock = noDoorlock;
    }
}
