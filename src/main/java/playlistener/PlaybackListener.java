package playlistener;

/** Told when a recording has been played to its end. */
public interface PlaybackListener {
    void onPlayComplete();
}
