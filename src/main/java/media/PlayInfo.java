package media;

/**
 * What a player window plays and how it stands: the device and channel, the SDK handles, play,
 * pause, sound and record states, the video's size and shape, and fish-eye (VR) settings.
 */
public class PlayInfo {
    // ---- source
    public String devId;
    /** Serial number of the device (the playback players name it so). */
    public String devSn;
    public int channel;
    public int devType;
    /** Lens of a multi-lens device (0 the first). */
    public int lensIndex;
    /** Source id of a local file (the serial number in its name). */
    public String sourceId;

    // ---- SDK handles
    /** SDK user id that gets the player's replies. */
    public int userId;
    public int handleId;
    /** Media handle of the live or playback stream (0 while none). */
    public int playHandle;
    /** Media handle of a file or URL player (0 while none). */
    public int playerId;

    // ---- states
    /** Play state of the window (0 idle). */
    public int playState;
    /** 1 while a file player plays, else 0. */
    public int status;
    /** 1 while paused. */
    public int pauseState;
    /** Stream asked for: 0 main (HD), 1 extra (SD). */
    public int streamType;
    /** Video kind drawn: 1 plain video. */
    public int videoType = 1;
    /** Channel type set by the page (the device mode of the window). */
    public int mode;
    public boolean soundOn;
    public boolean audioOn;
    public boolean recording;
    public String recordPath;

    // ---- picture
    public int videoWidth;
    public int videoHeight;
    /** Width / height of the video, set when buffering ends (0 until known). */
    public float ratio;
    /** Size of the picture-in-picture window relative to the main one (0 none). */
    public float pipScale;

    // ---- fish-eye
    public boolean fish180;
    public boolean fish360;
    /** The VR view follows the phone's motion sensor. */
    public boolean vrFollow;

    public int getState() {
        return playState;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
