package listener;

/**
 * Told when a player's recording or snapshot ends: the result (>= 0 ok), the file and the play
 * handle.
 */
public interface PlaybackControlListener {
    void onPlaybackResult(int result, String fileName, int playHandle);
}
