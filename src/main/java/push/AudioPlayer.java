package push;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

/**
 * Plays mono 16-bit PCM held in a buffer (a recorded or loaded alarm voice). The seconds played
 * are reported as they pass, and the end of the sound, or a stop, is reported once.
 */
public class AudioPlayer {
    public interface PlayerListener {
        /** Seconds played so far. */
        void notifyProgress(int progress);

        void onPlayCompleted();
    }

    public ByteBuffer buffer;
    public int length;
    public PlayerListener listener;
    public int sampleRate = 8000;
    public volatile boolean playing;
    public Thread thread;

    public AudioPlayer(ByteBuffer buffer, int length, PlayerListener listener) {
        this.buffer = buffer;
        this.length = length;
        this.listener = listener;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays from the start of the buffer; a call while playing does nothing. */
    public void start() {
        if (playing) {
            return;
        }
        // The bytes are copied out so the buffer's position stays where its owner left it.
        final byte[] data = new byte[Math.min(length, buffer.limit())];
        ByteBuffer view = buffer.duplicate();
        view.position(0);
        view.get(data);
        playing = true;
        thread = new Thread(() -> play(data), "AudioPlayer");
        thread.start();
    }

    public final void play(byte[] data) {
        int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = null;
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 640), AudioTrack.MODE_STREAM);
            track.play();
            int bytesPerSecond = sampleRate * 2;
            int offset = 0;
            int lastSecond = 0;
            listener.notifyProgress(0);
            while (playing && offset < data.length) {
                int len = Math.min(640, data.length - offset);
                int written = track.write(data, offset, len);
                if (written <= 0) {
                    break;
                }
                offset += written;
                int second = offset / bytesPerSecond;
                if (second != lastSecond) {
                    lastSecond = second;
                    listener.notifyProgress(second);
                }
            }
            track.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (track != null) {
                track.release();
            }
            playing = false;
            listener.onPlayCompleted();
        }
    }

    public void stop() {
        playing = false;
    }
}
