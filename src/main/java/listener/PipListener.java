package listener;

/**
 * Receives the seconds a recording has run, once a second.
 */
public interface PipListener {
    void onPipEvent(int seconds);
}
