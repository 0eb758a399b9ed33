package download;

/**
 * Posted on the EventBus while a file downloads: the local file, the state (3 done, 7 failed,
 * others in progress) and the progress in percent.
 */
public class DownloadEvent {
    private final String fileName;
    private final int state;
    private final int progress;

    public DownloadEvent(String fileName, int state, int progress) {
        this.fileName = fileName;
        this.state = state;
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
