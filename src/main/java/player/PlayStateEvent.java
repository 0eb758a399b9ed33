package player;

/** Posted when a device's password has been accepted again and its live view is playing, so that pages waiting on it go on. */
public class PlayStateEvent {
    private final String devId;
    private final boolean playing;

    public PlayStateEvent(String devId, boolean playing) {
        this.devId = devId;
        this.playing = playing;
    }

    public String getDevId() {
        return devId;
    }
}
