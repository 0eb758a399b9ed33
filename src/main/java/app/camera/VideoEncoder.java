package app.camera;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;

/**
 * The sound side of a video talk: records the microphone (16-bit mono PCM at the sample rate)
 * on its own thread and hands each chunk to the FrameListener, which sends it to the device.
 * The back lens records through the camcorder microphone, the front one as a voice call;
 * echo mode 0 leaves the echo canceller off.
 */
public class VideoEncoder {

    /** Gets each recorded chunk. */
    public interface FrameListener {
        void onEncodedData(byte[] data, int length);
    }

    public Context context;
    public int sampleRate = 8000;
    public int lensType;
    public int echoMode = 1;
    public FrameListener frameListener;
    private volatile Thread recorder;

    public VideoEncoder(Context context) {
        this.context = context;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setLensType(int lensType) {
        this.lensType = lensType;
    }

    public void setEchoMode(int echoMode) {
        this.echoMode = echoMode;
    }

    /** Starts recording; a second start while recording does nothing. */
    public synchronized void start() {
        if (recorder != null) {
            return;
        }
        recorder = new Thread(this::record, "VideoEncoder");
        recorder.start();
    }

    public synchronized void stop() {
        Thread t = recorder;
        recorder = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private void record() {
        int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A tenth of a second per chunk
        int size = Math.max(min, sampleRate * 2 / 10);
        int source = lensType == 1 ? MediaRecorder.AudioSource.CAMCORDER
                : MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        AudioRecord record;
        try {
            record = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
        } catch (RuntimeException e) {
            e.printStackTrace();
            recorder = null;
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            recorder = null;
            return;
        }
        AcousticEchoCanceler canceler = null;
        if (echoMode != 0 && AcousticEchoCanceler.isAvailable()) {
            canceler = AcousticEchoCanceler.create(record.getAudioSessionId());
            if (canceler != null) {
                canceler.setEnabled(true);
            }
        }
        byte[] buffer = new byte[size];
        try {
            record.startRecording();
            while (recorder == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0 && frameListener != null) {
                    frameListener.onEncodedData(buffer, n);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                record.stop();
            } catch (RuntimeException e) {
                // never started
            }
            record.release();
            if (canceler != null) {
                canceler.release();
            }
        }
    }
}
