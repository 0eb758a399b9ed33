package recorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the raw stream data of the live player (its 5524 replies) to a file while a recording
 * runs. One recording at a time.
 */
public class StreamRecorder {

    public static StreamRecorder instance;

    public OutputStream out;
    public String path;
    /** Bytes written since start. */
    public long written;

    public static synchronized StreamRecorder getInstance() {
        if (instance == null) {
            instance = new StreamRecorder();
        }
        return instance;
    }

    /** Starts writing the stream to path; a running recording is ended first. */
    public synchronized boolean start(String path) {
        stop();
        try {
            out = new FileOutputStream(path);
            this.path = path;
            written = 0;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            out = null;
            return false;
        }
    }

    public synchronized boolean isRecording() {
        return out != null;
    }

    /** One block of stream data: its frame type, its length and the bytes. */
    public synchronized void onData(int type, int length, byte[] data) {
        if (out == null || data == null) {
            return;
        }
        int n = length > 0 && length <= data.length ? length : data.length;
        try {
            out.write(data, 0, n);
            written += n;
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    public synchronized void stop() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }
}
