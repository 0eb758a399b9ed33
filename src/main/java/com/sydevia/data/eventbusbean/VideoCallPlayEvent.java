/*
 * Carries a single video intercom play flag; the no-argument constructor leaves it false until
 * setPlay is called.
 */
package com.sydevia.data.eventbusbean;

public class VideoCallPlayEvent {
    /**
     * 仅仅用于 传递，可视对讲的播放状态
     */
    private boolean isPlay ;

    public VideoCallPlayEvent() {
    }

    public VideoCallPlayEvent(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

}
