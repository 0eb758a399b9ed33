package listener;

/**
 * Told when a player has applied the fish-eye parameters, so that the picture is laid out again.
 */
public interface PlayStateListener {
    void onFishApplied();
}
