/*
 * Playback controls for one stream: start, stop, pause, resume, seeking by an int position, speed,
 * volume, recording to a path, state queries, release and stream type from an AbilityManager.
 */
package playback;

import app.device3.AbilityManager;

public interface PlaybackController {

    void startPlayback();

    void stopPlayback();

    void pausePlayback();

    void resumePlayback();

    void seekTo(int secondsIntoDay);

    void release();

    void setSpeed(int playSpeed);

    boolean isRecording();

    void startRecord(String path,int type);

    void setVolume(int i);

    void stopRecord();

    boolean isMuted();

    boolean isPlaying();

    void setStreamType(AbilityManager configAbilityWrapper);
}
