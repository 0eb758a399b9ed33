/*
 * Runs a BaseVideoPlayer on a fixed URL with a fresh PlayInfo. startPlay registers with FunSDK if
 * no user id is held yet. It then starts URL playback on the first surface view and keeps the
 * returned handle, which getPlayWndId reports. release stops playback, unregisters, and resets the
 * id to 0, so a later startPlay registers again. The listener and fisheye methods forward to the
 * base class under other names.
 */
package app.monitor.play;

import android.content.Context;
import android.view.ViewGroup;

import com.lib.FunSDK;

import listener.GeometryListener;
import listener.PlayStatusListener;
import media.PlayInfo;
import player.BaseVideoPlayer;

/**
 * Plays a stream from an address (a live page's RTSP or HLS link) in a video window.
 */
public class VideoPlayController extends BaseVideoPlayer<PlayInfo> {

    public String url;

    public VideoPlayController(Context context, int windowIndex, String url, ViewGroup container) {
        super(context, windowIndex, container);
        this.url = url;
        setPlayItem(new PlayInfo());
    }

    /** Registers with the SDK, whose replies then come to this player. */
    public void init() {
        playItem.userId = FunSDK.RegUser(this);
    }

    public void setMessageListener(PlayStatusListener listener) {
        setPlayStatusReporter(listener);
    }

    public void setGeometryListener(GeometryListener listener) {
        setBufferListener(listener);
    }

    public void startPlay() {
        // A user id of 0 means no registration is held, either never made or cleared by release.
        if (playItem.userId == 0) {
            init();
        }
        playItem.playHandle = FunSDK.MediaPlayByURL(playItem.userId, url, videoWnd.getSurfaceView(0), 0);
    }

    @Override
    public int getPlayWndId() {
        return playItem.playHandle;
    }

    public boolean isFishEye360() {
        return isSplit360();
    }

    public boolean isFishEye180() {
        return isSplit180();
    }

    public void release() {
        stopAndRelease();
        FunSDK.UnRegUser(playItem.userId);
        playItem.userId = 0;
    }
}
