package bean;

/**
 * Posted when a custom alarm voice was uploaded to the device: its file number and the outcome.
 */
public class UploadResultEvent {
    private final int fileNumber;
    private final boolean success;

    public UploadResultEvent(int fileNumber, boolean success) {
        this.fileNumber = fileNumber;
        this.success = success;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public boolean isSuccess() {
        return success;
    }
}
