package com.sydevia.data.eventbusbean;

/**
 * 描述：金币任务需要重新检查（EventBus事件），收到后刷新任务完成状态
 */
public class CoinTaskCheckEvent {
}
