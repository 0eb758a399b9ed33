package app.download;

import com.sydevia.data.LocalUploadRecord;

import java.util.concurrent.ConcurrentHashMap;

/** Told how cloud transfers (uploads of local recordings) go. */
public interface DownloadTask {
    /** Progress in percent by record key. */
    void onProgressChanged(ConcurrentHashMap<String, Integer> progress);

    void onUploadSuccess(LocalUploadRecord record);

    /** A transfer failed; optional for listeners that only show progress and success. */
    default void onUploadFailed(LocalUploadRecord record) {
    }
}
