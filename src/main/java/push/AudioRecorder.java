package push;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * Records mono 16-bit PCM from the microphone into one buffer, for a custom alarm voice. The
 * recording ends when stop is called or when the longest length (maxSeconds) is reached; the
 * listener then gets the buffer, flipped, and its length. The seconds recorded are reported as
 * they pass.
 */
public class AudioRecorder {
    public interface RecorderListener {
        void onRecordedBuffer(ByteBuffer buffer, int length);

        /** Seconds recorded so far. */
        void setProgress(int progress);
    }

    public RecorderListener listener;
    public int maxSeconds;
    public int sampleRate = 8000;
    public volatile boolean running;
    public AudioRecord record;
    public Thread thread;

    public AudioRecorder(RecorderListener listener, int maxSeconds) {
        this.listener = listener;
        this.maxSeconds = maxSeconds;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean isRunning() {
        return running;
    }

    /** False when the microphone can't be opened (no permission, busy). */
    public boolean start() {
        if (running) {
            return true;
        }
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 640));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                record = null;
                return false;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            e.printStackTrace();
            record = null;
            return false;
        }
        running = true;
        final AudioRecord recording = record;
        thread = new Thread(() -> capture(recording), "AudioRecorder");
        thread.start();
        return true;
    }

    /** Runs on the recording thread until stopped or full. */
    public final void capture(AudioRecord recording) {
        int bytesPerSecond = sampleRate * 2;
        ByteBuffer buffer = ByteBuffer.allocate(bytesPerSecond * maxSeconds);
        byte[] chunk = new byte[640];
        int lastSecond = 0;
        listener.setProgress(0);
        while (running && buffer.hasRemaining()) {
            int len = recording.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
            if (len < 0) {
                break;
            }
            buffer.put(chunk, 0, len);
            int second = buffer.position() / bytesPerSecond;
            if (second != lastSecond) {
                lastSecond = second;
                listener.setProgress(second);
            }
        }
        running = false;
        try {
            recording.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        recording.release();
        int length = buffer.position();
        buffer.flip();
        listener.onRecordedBuffer(buffer, length);
    }

    /** Ends the recording; the buffer goes to the listener from the recording thread. */
    public void stop() {
        running = false;
        Thread current = thread;
        if (current != null && current != Thread.currentThread()) {
            try {
                current.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
    }
}
