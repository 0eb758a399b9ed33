package playlistener;

/** Told about the player's recording to a file: its path, and whether it has stopped. */
public interface RecordListener {
    void onRecordResult(String savePath, boolean isStop);
}
