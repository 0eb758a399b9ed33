package callback;

/**
 * Told by the record list of the playback screen when its files changed on the device (after a
 * delete), so that the screen searches them again.
 */
public interface PlaybackControlListener {
    void onRefresh(boolean success);
}
