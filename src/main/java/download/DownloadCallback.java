package download;

/**
 * Told when files handed to UploadManager have been taken into the upload list (msg is "" when
 * all went in, else the reason).
 */
public interface DownloadCallback {
    void onResult(String msg);
}
