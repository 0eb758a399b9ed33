/*
 * Keeps the caller's list reference without copying it, so later changes to that list show here.
 */
package com.sydevia.data.eventbusbean;

import java.util.List;

/**
 * 描述：设备列表自定义排序完成（EventBus事件），list 为排序后的设备序列号
 */
public class CustomSortEvent {
    private final List<String> list;

    public CustomSortEvent(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
