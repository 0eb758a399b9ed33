package push;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A two-way talk with a device: opens the SDK talk channel, records the phone's microphone and
 * sends it as PCM while talking (not while paused or muted), and closes the channel.
 * <p>
 * Callback states: 17 the talk is open, 18 it could not be opened. magic is the voice-changer flag
 * the talk was started with.
 */
public class TalkSession implements IFunSDKResult {
    private static final int MSG_TALK_START = 5556;
    private static final int MSG_TALK_STOP = 5558;
    private static final int STATE_OPEN = 17;
    private static final int STATE_FAILED = 18;
    /** onTalkEvent type telling that the talk view may show. */
    private static final int EVENT_TALK_VIEW = 1;

    /** Told how the talk goes; event and stop reports are optional. */
    public interface TalkCallback {
        /** The talk was opened (17) or could not be (18). */
        void onTalkResult(boolean magic, int state);

        /** type 1 with 17: the talk view may show. */
        default void onTalkEvent(boolean magic, int type, int arg1) {
        }

        /** The talk channel was closed (state: the SDK result). */
        default void onTalkStop(boolean magic, int state) {
        }
    }

    private final String devId;
    private final TalkCallback callback;
    private int userId;
    private int talkHandle;
    private boolean magic;
    private boolean enabled = true;
    private volatile boolean talking;
    private boolean starting;
    private volatile boolean paused;
    private volatile boolean muted;
    /** Microphone level 0-100 applied to what is sent. */
    private volatile int volume = 100;
    private int sampleRate = 8000;
    private int sampleBit = 16;
    private Thread recorder;

    public TalkSession(String devId, TalkCallback callback) {
        this.devId = devId;
        this.callback = callback;
        this.userId = FunSDK.GetId(userId, this);
    }

    /** PCM format sent to the device (rate in Hz, 8 or 16 bits). */
    public void setAudioFormat(int sampleRate, int sampleBit) {
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
        if (sampleBit == 8 || sampleBit == 16) {
            this.sampleBit = sampleBit;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stopTalk();
        }
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public boolean isTalking() {
        return talking;
    }

    public void startTalk() {
        startTalk(false);
    }

    /** Opens the talk; magic turns on the voice changer flag reported back to the callback. */
    public void startTalk(boolean magic) {
        if (!enabled || talking || starting || userId == 0) {
            return;
        }
        this.magic = magic;
        paused = false;
        JSONObject format = new JSONObject();
        try {
            format.put("SampleRate", sampleRate);
            format.put("SampleBit", sampleBit);
            format.put("Channels", 1);
            format.put("VoiceChange", magic ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        starting = true;
        talkHandle = FunSDK.DevStartAVTalk(userId, devId, format.toString(), 5000, 0);
    }

    /** Opens the talk with the microphone at the given level. */
    public void startTalkWithLevel(int level) {
        setVolume(level);
        startTalk(false);
    }

    public void pauseTalk() {
        paused = true;
    }

    public void resumeTalk() {
        paused = false;
    }

    public void stopTalk() {
        boolean wasTalking = talking;
        boolean wasStarting = starting;
        talking = false;
        starting = false;
        stopRecorder();
        if ((wasTalking || wasStarting) && talkHandle != 0) {
            FunSDK.DevStopAVTalkData(talkHandle);
        }
    }

    /** Ends the talk and the session's SDK id. */
    public void release() {
        stopTalk();
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    public void destroy() {
        release();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == MSG_TALK_START) {
            if (!starting) {
                return 0;
            }
            starting = false;
            if (msg.arg1 >= 0) {
                if (ex != null && ex.sender != 0) {
                    talkHandle = ex.sender;
                }
                talking = true;
                startRecorder();
                if (callback != null) {
                    callback.onTalkResult(magic, STATE_OPEN);
                    callback.onTalkEvent(magic, EVENT_TALK_VIEW, STATE_OPEN);
                }
            } else if (callback != null) {
                callback.onTalkResult(magic, STATE_FAILED);
            }
        } else if (msg.what == MSG_TALK_STOP && callback != null) {
            callback.onTalkStop(magic, msg.arg1);
        }
        return 0;
    }

    private void startRecorder() {
        stopRecorder();
        final int handle = talkHandle;
        recorder = new Thread(() -> record(handle), "talk-recorder");
        recorder.start();
    }

    private void stopRecorder() {
        Thread t = recorder;
        recorder = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private void record(int handle) {
        int encoding = sampleBit == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding);
        int size = Math.max(min, sampleRate * sampleBit / 8 / 10);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding, size);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        byte[] buffer = new byte[size];
        String head = "{\"SampleRate\":" + sampleRate + ",\"SampleBit\":" + sampleBit + "}";
        try {
            record.startRecording();
            while (talking && !Thread.currentThread().isInterrupted()) {
                int n = record.read(buffer, 0, buffer.length);
                if (n <= 0 || paused || muted) {
                    continue;
                }
                applyVolume(buffer, n);
                FunSDK.DevSendAVTalkData(handle, head, buffer, n);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                record.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            record.release();
        }
    }

    /** Scales 16-bit little-endian samples (or 8-bit ones) by the microphone level. */
    private void applyVolume(byte[] data, int length) {
        int level = volume;
        if (level >= 100) {
            return;
        }
        if (sampleBit == 8) {
            for (int i = 0; i < length; i++) {
                int s = (data[i] & 0xFF) - 128;
                data[i] = (byte) (s * level / 100 + 128);
            }
            return;
        }
        for (int i = 0; i + 1 < length; i += 2) {
            int s = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
            s = s * level / 100;
            data[i] = (byte) s;
            data[i + 1] = (byte) (s >> 8);
        }
    }
}
