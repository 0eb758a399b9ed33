package record;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.MultiLensParam;

import common.BytesUtils;
import listener.ZoomListener;
import media.PlayInfo;
import touch.TouchCallback;

/**
 * Player of the second lens of a multi-lens device in its own container (the picture-in-picture):
 * it plays the device's stream of that lens, hands on the lens info of each frame and the touches
 * on its view, and records that stream while a recording runs.
 */
public class RecordManager implements IFunSDKResult {
    private final ViewGroup container;
    private final SurfaceView surface;
    private final PlayInfo playInfo = new PlayInfo();
    private int userId;
    private ZoomListener frameListener;
    private TouchCallback touchCallback;
    private boolean audioOn;
    private boolean videoOn = true;
    /** Path of the recording that runs, or null. */
    private String recordPath;

    public RecordManager(ViewGroup container) {
        this.container = container;
        userId = FunSDK.GetId(userId, this);
        surface = new SurfaceView(container.getContext());
        container.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        playInfo.playHandle = -1;
    }

    public void setDevId(String devId) {
        playInfo.devId = devId;
    }

    /** Plays the given stream of the device (1 the second lens); a play that runs is replaced. */
    public void setMode(int mode) {
        playInfo.mode = mode;
        playInfo.streamType = mode;
        stop();
        if (playInfo.devId != null) {
            playInfo.playHandle = FunSDK.MediaRealPlayEx(userId, playInfo.devId, playInfo.channel, mode, surface, null, 0);
        }
    }

    public void setFrameListener(ZoomListener frameListener) {
        this.frameListener = frameListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
        surface.setOnTouchListener(touchCallback == null ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                RecordManager.this.touchCallback.onTouchAt(event.getX(), event.getY(), view, event);
                return true;
            }
        });
    }

    /** Stops a recording that runs and forgets it. */
    public void clearRecords() {
        if (recordPath != null && playInfo.playHandle >= 0) {
            FunSDK.MediaStopRecord(playInfo.playHandle, 0);
        }
        recordPath = null;
        playInfo.recording = false;
    }

    /** Sound of the lens on or off. */
    public void setRecordAudioOn(boolean on) {
        audioOn = on;
        playInfo.soundOn = on;
        if (playInfo.playHandle >= 0) {
            FunSDK.MediaSetSound(playInfo.playHandle, on ? 100 : 0, 0);
        }
    }

    /** Picture of the lens shown or hidden. */
    public void setRecordVideoOn(boolean on) {
        videoOn = on;
        surface.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private void stop() {
        if (playInfo.playHandle >= 0) {
            clearRecords();
            FunSDK.MediaStop(playInfo.playHandle);
            playInfo.playHandle = -1;
        }
    }

    /** Stops the lens; setMode plays it again. */
    public void clear() {
        stop();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex.sender != playInfo.playHandle) {
            return 0;
        }
        // 5548: the lens info of a frame, packed after an 8-byte head.
        if (msg.what == 5548 && ex.pData != null && ex.pData.length > 8 && frameListener != null) {
            MultiLensParam frame = new MultiLensParam();
            byte[] bytes = new byte[ex.pData.length - 8];
            System.arraycopy(ex.pData, 8, bytes, 0, bytes.length);
            BytesUtils.fillStruct(frame, bytes);
            frameListener.onFrame(playInfo, frame);
        } else if (msg.what == 5501 && msg.arg1 >= 0) {
            playInfo.playState = 0;
            setRecordAudioOn(audioOn);
            setRecordVideoOn(videoOn);
        }
        return 0;
    }
}
