package playlistener;

/** Told when the playback speed has changed (the speed step). */
public interface PlaySpeedListener {
    void onPlaySpeedChange(int speed);
}
