package listener;

/**
 * Told when a record file has played to its end.
 */
public interface RecordPlayCallback {
    void onPlayEnd();
}
