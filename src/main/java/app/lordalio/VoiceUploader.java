/*
 * Keeps two audio slots: 0 holds a file loaded or checked from storage, and 1 holds a microphone
 * recording. Either slot can be played back or sent to a device over FunSDK file transfer.
 * sendFileInfo announces the slot as OPFile JSON; the SDK's 5152 reply starts sendNextChunk at
 * offset 0, and each 5153 reply with a seq other than -1 sends the next chunk. The record state
 * and progress reach the VoiceListener, with progress posted to the main thread.
 */
package app.lordalio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPFileBean;
import com.sydevia.utils.FileUtils;

import java.io.FileInputStream;
import java.nio.ByteBuffer;

import app.loading.LoadingDialog;
import errors.ErrorHandler;
import push.AudioPlayer;
import push.AudioRecorder;
import upload.FileUploader;
import voice.VoiceListener;

public class VoiceUploader implements IFunSDKResult, AudioRecorder.RecorderListener, AudioPlayer.PlayerListener {

    /**
     * 0 after reset, 1 while the recorder runs, 2 after a buffer is saved or capture stops; each
     * change is reported to the listener.
     */
    public int state = 0;
    public VoiceListener listener;
    public String devId;
    public int channel;
    /**
     * Id FunSDK gives this object as its result receiver; transfer calls pass it so the 5152 and
     * 5153 replies come to OnFunSDKResult.
     */
    public int sdkHandle;
    /**
     * Slot chosen by sendFileInfo and read by every sendNextChunk of that transfer.
     */
    public int bufferIndex;
    /**
     * Valid byte count per slot; the ByteBuffer may be larger, as with the 1 MB buffer loadFile
     * fills.
     */
    public int[] bufferLengths;
    public ByteBuffer[] buffers;
    /**
     * Copied into the OPFile description by sendFileInfo.
     */
    public int fileNumber;
    /**
     * Both values go into the OPFile audio format; sampleRate also reaches the player at each
     * start, the recorder through setSampleRate, and the file uploader.
     */
    public int sampleRate = 8000;
    public int sampleBit = 16;

    /**
     * Created lazily by the first uploadFile and reused afterwards.
     */
    public FileUploader uploader;

    public AudioRecorder recorder;
    public AudioPlayer player;

    public int progress;


    public VoiceUploader(String devId, int channel, VoiceListener listener) {
        this.listener = listener;
        this.devId = devId;
        this.channel = channel;

        recorder = new AudioRecorder(this, 3);
        // Registers this object for SDK results before any transfer call uses sdkHandle.
        sdkHandle = FunSDK.GetId(sdkHandle, this);

        // Two slots, indexed by the which arguments throughout: 0 for a file, 1 for a recording.
        buffers = new ByteBuffer[2];
        bufferLengths = new int[2];
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5152: // file transfer started
                if (message.arg1 >= 0) {
                    // Transfer accepted: send the first chunk from offset 0 of the slot
                    // sendFileInfo rewound.
                    sendNextChunk(0);
                } else {
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                    if (listener != null) {
                        listener.onUploadFinished(false);
                    }
                }
                break;
            case 5153: // file data chunk sent
                if (message.arg1 >= 0) {
                    // sendNextChunk passes -1 as its last argument with the final chunk and the
                    // offset otherwise; seq -1 is taken as the end, and any other value as the
                    // offset to continue from.
                    if (msgContent.seq != -1) {
                        sendNextChunk(msgContent.seq);
                    } else {
                        // Success
                        if (listener != null) {
                            listener.onUploadFinished(true);
                        }
                    }
                } else {
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                    if (listener != null) {
                        listener.onUploadFinished(false);
                    }
                }
                break;
        }
        // Every message, handled or not, returns 0.
        return 0;
    }

    @Override
    public void notifyProgress(final int progress) {
        if (listener != null) {
            // Posted to the main looper so the listener runs on the UI thread, whatever thread
            // reports progress.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDurationChanged(progress);
                }
            });
        }
    }

    @Override
    public void onRecordedBuffer(ByteBuffer buffer, int length) {
        // Recorded audio always goes to slot 1, leaving a loaded file in slot 0 untouched.
        saveBuffer(1, buffer, length);
    }

    public final void saveBuffer(int which, ByteBuffer buffer, int length) {
        buffers[which] = buffer;
        bufferLengths[which] = length;
        // Any saved buffer, from file or microphone, moves the state to 2; this listener call runs
        // on the current thread, unlike the progress callbacks.
        state = 2;
        if (listener != null) {
            listener.onRecordState(state);
        }
    }

    public ByteBuffer getBuffer(int which) {
        return buffers[which];
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(final int progress) {
        this.progress = progress;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordingDurationChanged(progress);
                }
            });
        }
    }


    @Override
    public void onPlayCompleted() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Playback end is reported through onRecordStart; clearing player afterwards
                    // makes the next startPlaying build a fresh player.
                    listener.onRecordStart();
                }
            });

        }
        player = null;
    }

    public boolean hasBuffer(int which) {
        // A slot counts as filled only when its stored length is positive; reset zeroes slot 1.
        return bufferLengths[which] > 0;
    }

    public boolean isPlayerActive(int which) {
        // One player serves both slots, so which does not affect the answer.
        return player != null && player.isPlaying();
    }

    public boolean isRecorderRunning() {
        return recorder.isRunning();
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void loadFile(String which) {
        long fileLen = FileUtils.getFileSize(which);
        // Accepts files of 1 to 86016 bytes. Any other size shows a toast through the listener's
        // context, which must therefore be set, and loads nothing.
        if (fileLen <= 0) {
            Toast.makeText(listener.getContext(), FunSDK.TS("TR_Invalid_File"), Toast.LENGTH_LONG).show();
            return;
        }
        if (fileLen > 86016) { // 84 KB
            Toast.makeText(listener.getContext(), FunSDK.TS("TR_File_Size_Exceed_Max_Size"), Toast.LENGTH_LONG).show();
            return;
        }
        ByteBuffer buffer = null;
        FileInputStream in = null;
        int totalLen = 0;
        int len;
        byte[] b = new byte[320];
        try {
            in = new FileInputStream(which);
            buffer = ByteBuffer.allocate(1024 * 1024);
            // Reads 320 bytes at a time; totalLen counts the bytes actually read and becomes the
            // slot length.
            while ((len = in.read(b)) > 0) {
                totalLen += len;
                buffer.put(b);
            }
            System.out.println("Length:" + totalLen);
            in.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // If reading fails after the buffer exists, the bytes read so far are still saved with
        // their count; if opening the file fails, nothing is saved.
        if (buffer != null) {
            // flip sets the position to 0 so playback and upload start at the beginning.
            buffer.flip();
            saveBuffer(0, buffer, totalLen);
        }
    }

    public void setSampleBit(int sampleBit) {
        // Only used in the OPFile audio format sent by sendFileInfo.
        this.sampleBit = sampleBit;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        // The recorder takes the new rate at once; the player gets it on each startPlaying and the
        // uploader on each uploadFile.
        recorder.setSampleRate(sampleRate);
    }

    public void startCapture() {
        // reset drops the previous recording in slot 1 and reports state 0 first; state 1 is
        // reported only if the recorder actually starts.
        reset();
        if (recorder.start()) {
            state = 1;
            if (listener != null) {
                listener.onRecordState(state);
            }
        }
    }

    public void startPlaying(int which) {
        ByteBuffer buffer = buffers[which];
        int length = bufferLengths[which];
        if (buffer != null) {
            // A player is built only when none exists, from this slot's buffer and length;
            // otherwise the current player is started again.
            if (player == null) {
                player = new AudioPlayer(buffer, length, this);
            }
            player.setSampleRate(sampleRate);
            player.start();
        }
    }

    public void stopPlaying(int which) {
        if (player != null) {
            // which is ignored because only one player exists.
            player.stop();
            player = null;
        }
    }

    public void stopCapture() {
        recorder.stop();
        // State 2 is set even if the recorder was not running.
        state = 2;
        if (listener != null) {
            listener.onRecordState(state);
        }
    }

    public void release() {
        if (player != null) {
            // Stops playback and recording but keeps buffers, state and the player reference,
            // unlike reset.
            player.stop();
        }
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void reset() {
        if (recorder != null) {
            recorder.stop();
        }
        if (player != null) {
            player.stop();
            player = null;
        }

        // Only the recording slot is cleared; a file in slot 0 survives reset.
        if (buffers[1] != null) {
            buffers[1].clear();
            buffers[1] = null;
        }
        bufferLengths[1] = 0;

        state = 0;
        if (listener != null) {
            listener.onRecordState(state);
        }
    }


    public void sendFileInfo(int which) {
        // Locked on buffers together with sendNextChunk, so the slot and its read position cannot
        // change while a chunk is read.
        synchronized (buffers) {
            bufferIndex = which;
            if (buffers[which] != null) {
                // rewind puts the read position at 0, so chunking restarts from the first byte
                // even after an earlier upload of the same slot.
                buffers[which].rewind();
            }
            int length = bufferLengths[which];

            OPFileBean fileBean = new OPFileBean();
            fileBean.setFileType(1);
            // The declared size is half the byte length; for example, 64000 bytes gives 32000.
            fileBean.setFileSize(length / 2);
            fileBean.setFileName("customLordaLio.pcm");
            fileBean.setFileNumber(fileNumber);

            OPFileBean.Parameter.AudioFormat audioFormat = fileBean.getParameter().getAudioFormat();
            audioFormat.setBitRate(320);
            audioFormat.setSampleBit(sampleBit);
            audioFormat.setSampleRate(sampleRate);

            // With channel -1, the purpose, action and channel fields are left at the bean's
            // defaults.
            if (channel != -1) {
                fileBean.setFilePurpose(0);
                fileBean.setAction("Send");
                fileBean.setChannel(new int[]{channel});
                fileBean.getParameter().setChannel(new int[]{channel});
            }

            JSONObject json = new JSONObject();
            json.put("OPFile", fileBean);
            String jstr = JSON.toJSONString(json);

            // The 5152 reply to this call triggers the first chunk.
            FunSDK.DevStartFileTransfer(sdkHandle, devId, jstr, 5000, 0);
        }
    }


    public final void sendNextChunk(int pos) {
        synchronized (buffers) {
            ByteBuffer buffer = buffers[bufferIndex];
            int length = bufferLengths[bufferIndex];
            // With an empty slot, the loading dialog is dismissed and an upload-failed toast is
            // shown, but onUploadFinished is not called.
            if (buffer == null) {
                if (listener != null) {
                    LoadingDialog.getInstance(listener.getContext()).dismiss();
                    Toast.makeText(listener.getContext(), FunSDK.TS("Upload_F"), Toast.LENGTH_LONG).show();
                }
                return;
            }
            // Chunks are at most 32768 bytes, trimmed to what remains. Example with length 70000:
            // 32768 bytes to offset 32768, 32768 bytes to 65536, then 4464 bytes reaching 70000,
            // which marks the last chunk.
            int len = 32768;
            if (buffer.position() + len > length) {
                len = length - buffer.position();
            }
            byte[] b = new byte[len];
            buffer.get(b, 0, len);

            // offset adds this chunk to the pos passed in, not to the buffer position; the chunk
            // is final once offset reaches the slot length.
            int offset = pos + len;
            boolean finish = false;
            if (offset >= length) {
                finish = true;
            }
            // The final chunk sends flag 1 and -1 in place of an offset; a reply with seq -1 ends
            // the upload.
            FunSDK.DevFileDataTransfer(sdkHandle, devId, b, finish ? 1 : 0, 60000, finish ? -1 : offset);
        }
    }


    public void uploadFile(String which, FileUploader.UploadCallback uploadCallback) {
        if (uploader == null) {
            // Built once; this listener handles the checks of every later upload.
            uploader = new FileUploader(new FileUploader.UploadListener() {
                @Override
                public void onUploadChunk(int res, byte[] buffer, int len) {
                    if (res >= 0) {
                        // Codes sent to the listener: -1 for empty, -2 for over 86016 bytes,
                        // otherwise the uploader's own negative res.
                        if (len <= 0) {
                            listener.onFileChecked(false, -1);
                        } else if (len > 86016) {
                            listener.onFileChecked(false, -2);
                        } else {
                            // pad to a multiple of 32 bytes
                            int paddedLen = len;
                            // The length rounds up to a multiple of 32 with zero bytes. Example:
                            // for 1000, 1000/32 = 31 and (31+1)*32 = 1024, so 24 zero bytes
                            // follow.
                            if (len % 32 != 0) {
                                paddedLen = (len / 32 + 1) * 32;
                            }
                            ByteBuffer buf = ByteBuffer.allocate(paddedLen);
                            buf.put(buffer);
                            if (paddedLen != len) {
                                byte[] b = new byte[paddedLen - len];
                                buf.put(b);
                            }
                            buf.flip();
                            // The padded data replaces slot 0 with its padded length, so
                            // sendFileInfo later declares 1024/2 = 512 for the example.
                            saveBuffer(0, buf, paddedLen);
                            listener.onFileChecked(true, 0);
                        }
                    } else {
                        listener.onFileChecked(false, res);
                    }
                }
            });
        }
        // The current sample rate is passed along with each upload request.
        uploader.upload(which, uploadCallback, sampleRate);
    }
}
