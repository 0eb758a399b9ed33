/*
 * The no-argument constructor delegates with false, so new VideoCallFinishEvent() matches passing
 * false.
 */
package com.sydevia.data.eventbusbean;

/**
 * 描述：视频通话结束（EventBus事件）；notifyFinish 为 true 时由挂断方通知结束
 */
public class VideoCallFinishEvent {

    public final boolean notifyFinish;

    public VideoCallFinishEvent() {
        this(false);
    }

    public VideoCallFinishEvent(boolean notifyFinish) {
        this.notifyFinish = notifyFinish;
    }
}
