package play;

import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Live view of one device's channel inside a container: it starts, pauses and stops the stream and
 * tells its listener the play result, the play state, the connection and the rest the stream
 * reports.
 */
public class BasePlayer implements IFunSDKResult {

    /** Told what the player's stream does. */
    public interface OnPlayerListener {
        /** A play request failed: type is the reply, value the (negative) result. */
        void onPlayResult(BasePlayer player, int type, int value);

        /** Any other report of the stream. */
        void onPlayInfo(BasePlayer player, MsgContent data);

        void onPlayStateChanged(BasePlayer player, int state);

        void onConnectChanged(BasePlayer player, boolean isConnect, String clientInfo, String vendorInfo);

        /** The picture was tapped. */
        void onViewClick(View view);
    }

    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOPPED = 2;

    private final SurfaceView surface;
    private final String devId;
    private int channel;
    private int userId;
    private int playHandle = -1;
    private int state = STATE_STOPPED;
    private OnPlayerListener listener;

    public BasePlayer(ViewGroup container, String devId) {
        this.devId = devId;
        userId = FunSDK.GetId(userId, this);
        surface = new SurfaceView(container.getContext());
        container.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v);
                }
            }
        });
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    /** Plays the sub stream of the channel, or goes on after a pause. */
    public void start() {
        if (playHandle >= 0 && state == STATE_PAUSED) {
            FunSDK.MediaPause(playHandle, 0, 0);
            setState(STATE_PLAYING);
        } else if (playHandle < 0) {
            userId = FunSDK.GetId(userId, this);
            playHandle = FunSDK.MediaRealPlayEx(userId, devId, channel, 1, surface, null, 0);
        }
    }

    public void pause() {
        if (playHandle >= 0 && state == STATE_PLAYING) {
            FunSDK.MediaPause(playHandle, 1, 0);
            setState(STATE_PAUSED);
        }
    }

    public void stop() {
        if (playHandle >= 0) {
            FunSDK.MediaStop(playHandle);
            playHandle = -1;
            setState(STATE_STOPPED);
            if (listener != null) {
                listener.onConnectChanged(this, false, devId, "");
            }
        }
        FunSDK.UnRegUser(userId);
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onPlayStateChanged(this, state);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex.sender != playHandle || listener == null) {
            return 0;
        }
        // 5501: the answer to the play request.
        if (msg.what == 5501) {
            if (msg.arg1 < 0) {
                playHandle = -1;
                setState(STATE_STOPPED);
                listener.onPlayResult(this, msg.what, msg.arg1);
            } else {
                setState(STATE_PLAYING);
                listener.onConnectChanged(this, true, devId, ex.str == null ? "" : ex.str);
            }
        } else {
            listener.onPlayInfo(this, ex);
        }
        return 0;
    }
}
