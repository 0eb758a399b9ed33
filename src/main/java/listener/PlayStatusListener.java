package listener;

/**
 * Receives a player's play state: the device, the kind of player (6 live, 7 playback, -1 other),
 * the channel and the state.
 */
public interface PlayStatusListener {
    void reportPlayStatus(String devId, int kind, int channel, int state);
}
