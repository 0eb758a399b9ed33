package com.sydevia.data.eventbusbean;

/**
 * 设备列表，数据已加载完成  的EventBus
 */
public class DevListLoadFinish {
}
