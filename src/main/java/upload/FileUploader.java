/*
 * Creates one TextToSpeech engine on the first upload and keeps it for later calls. A request made
 * before the engine's init callback has succeeded waits in pending, and only the latest such
 * request is kept. Once the engine is ready, speak has it render the text to a WAV file in the
 * cache, keyed by the file's name, and the shared dispatcher sends the engine's progress callbacks
 * on to that request. When the file is done, readPcm walks its chunks and toMono16 mixes down and
 * resamples the samples. deliver posts either the PCM or an error code to the listener on the main
 * looper.
 */
package upload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns an alarm text into voice for the device: the phone's text-to-speech engine speaks it into
 * a WAV file, in a lower voice for Male and a higher one for Female, and the sound is handed on
 * as mono 16-bit PCM at the device's sample rate. The listener gets it on the main thread, with
 * res 0, or a negative res when the text could not be spoken.
 */
public class FileUploader {
    /** The voice the text is spoken in. */
    public enum UploadCallback {
        Male, Female
    }

    public interface UploadListener {
        void onUploadChunk(int res, byte[] buffer, int len);
    }

    /**
     * These negative codes are passed as res; a result of 0 carries the PCM.
     */
    public static final int ERROR_ENGINE = -1;
    public static final int ERROR_SPEAK = -2;
    public static final int ERROR_READ = -3;

    public UploadListener listener;
    public TextToSpeech tts;
    /**
     * Only the init callback sets this, and only on success; upload reads it to decide whether to
     * speak now or queue the request.
     */
    public boolean ready;
    /** A request made before the engine was ready, run once it is. */
    public Runnable pending;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * speak adds an entry for each utterance id, and the dispatcher removes it on done or error,
     * so each entry is called at most once.
     */
    private final Map<String, UtteranceProgressListener> utterances = new ConcurrentHashMap<>();
    /**
     * The engine holds a single progress listener, so this one forwards each callback to the entry
     * for its id and ignores ids that have none.
     */
    private final UtteranceProgressListener dispatcher = new UtteranceProgressListener() {
        @Override
        public void onStart(String id) {
        }

        @Override
        public void onDone(String id) {
            UtteranceProgressListener l = utterances.remove(id);
            if (l != null) {
                l.onDone(id);
            }
        }

        @Override
        public void onError(String id) {
            UtteranceProgressListener l = utterances.remove(id);
            if (l != null) {
                l.onError(id);
            }
        }
    };

    public FileUploader(UploadListener listener) {
        this.listener = listener;
    }

    public final Context getContext() {
        return MyApplication.getInstance();
    }

    /**
     * While init is in flight, tts is already non-null, so no second engine is created; a later
     * call only replaces pending.
     */
    public void upload(final String text, final UploadCallback voice, final int sampleRate) {
        Runnable request = () -> speak(text, voice, sampleRate);
        if (ready) {
            request.run();
            return;
        }
        pending = request;
        if (tts == null) {
            tts = new TextToSpeech(getContext(), status -> {
                // The failed engine is dropped so that the next upload builds a new one, and the
                // queued request is reported as ERROR_ENGINE.
                if (status != TextToSpeech.SUCCESS) {
                    tts = null;
                    pending = null;
                    deliver(ERROR_ENGINE, null);
                    return;
                }
                ready = true;
                // pending is taken and cleared before it runs.
                Runnable next = pending;
                pending = null;
                if (next != null) {
                    next.run();
                }
            });
        }
    }

    public final void speak(String text, UploadCallback voice, final int sampleRate) {
        // The file name, stamped with the current time, also serves as the utterance id.
        final File out = new File(getContext().getCacheDir(), "alarm_voice_" + System.currentTimeMillis() + ".wav");
        final String utteranceId = out.getName();
        // Pitch is set on the shared engine for every request.
        tts.setPitch(voice == UploadCallback.Male ? 0.7f : 1.3f);
        UtteranceProgressListener request = new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onDone(String id) {
                if (!utteranceId.equals(id)) {
                    return;
                }
                try {
                    deliver(0, readPcm(out, sampleRate));
                } catch (IOException e) {
                    e.printStackTrace();
                    deliver(ERROR_READ, null);
                } finally {
                    // The cache file is deleted whether or not it could be read.
                    out.delete();
                }
            }

            @Override
            public void onError(String id) {
                if (utteranceId.equals(id)) {
                    out.delete();
                    deliver(ERROR_SPEAK, null);
                }
            }
        };
        utterances.put(utteranceId, request);
        tts.setOnUtteranceProgressListener(dispatcher);
        // When the engine refuses the request, no callback will arrive, so the entry is removed
        // here and the error is delivered at once.
        if (tts.synthesizeToFile(text, new Bundle(), out, utteranceId) != TextToSpeech.SUCCESS) {
            utterances.remove(utteranceId);
            deliver(ERROR_SPEAK, null);
        }
    }

    public final void deliver(final int res, final byte[] pcm) {
        // len is 0 when there is no PCM.
        mainHandler.post(() -> listener.onUploadChunk(res, pcm, pcm == null ? 0 : pcm.length));
    }

    /** The WAV file's samples as mono 16-bit PCM at sampleRate. */
    public static byte[] readPcm(File wav, int sampleRate) throws IOException {
        byte[] data = new byte[(int) wav.length()];
        try (FileInputStream in = new FileInputStream(wav)) {
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so the loop runs until the array is full or
            // the stream ends.
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                off += len;
            }
        }
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The file needs at least 12 bytes and the expected tags at offsets 0 and 8.
        if (data.length < 12 || bb.getInt(0) != 0x46464952 || bb.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file");
        }
        // If no fmt chunk comes before data, these defaults apply: mono, 16-bit, and already at
        // the target rate.
        int channels = 1;
        int rate = sampleRate;
        int bits = 16;
        int pos = 12;
        while (pos + 8 <= data.length) {
            int id = bb.getInt(pos);
            int size = bb.getInt(pos + 4);
            int body = pos + 8;
            if (id == 0x20746d66) {
                // "fmt ": channels, sample rate, bits per sample
                channels = bb.getShort(body + 2);
                rate = bb.getInt(body + 4);
                bits = bb.getShort(body + 14);
            } else if (id == 0x61746164) {
                // "data"
                int end = Math.min(data.length, body + Math.max(0, size));
                return toMono16(bb, body, end, channels, bits, rate, sampleRate);
            }
            // Chunk bodies are padded to an even length: size 5 at pos 12 gives the next chunk at
            // 12+8+5+1=26.
            pos = body + size + (size & 1);
        }
        throw new IOException("WAV file without data");
    }

    public static byte[] toMono16(ByteBuffer bb, int start, int end, int channels, int bits, int rate, int targetRate) {
        int bytesPerSample = bits / 8;
        int frame = bytesPerSample * channels;
        // For stereo 16-bit, a frame is 4 bytes, so 1000 bytes give 250 frames.
        int frames = frame <= 0 ? 0 : (end - start) / frame;
        short[] mono = new short[frames];
        for (int i = 0; i < frames; i++) {
            int p = start + i * frame;
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                int q = p + c * bytesPerSample;
                // 8-bit samples are unsigned, so they are centred and scaled up: 200 becomes
                // (200-128)<<8 = 18432.
                sum += bits == 8 ? ((bb.get(q) & 0xff) - 128) << 8 : bb.getShort(q);
            }
            mono[i] = (short) (sum / Math.max(1, channels));
        }
        // Linear resampling to the device's rate.
        int outFrames = rate == targetRate ? frames : (int) ((long) frames * targetRate / rate);
        ByteBuffer out = ByteBuffer.allocate(outFrames * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < outFrames; i++) {
            // At 22050 to 16000 Hz, output 1 reads src 1.378, so a=1, b=2 and f=0.378.
            double src = rate == targetRate ? i : (double) i * rate / targetRate;
            int a = (int) src;
            // b is clamped so that the last output frame doesn't read past the end of mono.
            int b = Math.min(a + 1, frames - 1);
            double f = src - a;
            out.putShort((short) Math.round(mono[a] * (1 - f) + mono[b] * f));
        }
        return out.array();
    }
}
