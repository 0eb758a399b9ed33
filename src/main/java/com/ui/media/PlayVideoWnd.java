package com.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import stream.StreamRequest;
import stream.StreamType;

/**
 * One video window: the renderer view (a GL view for plain video, a VR view for a fish-eye
 * stream) with the channel name and time on top, a recording mark with the Wi-Fi signal icon,
 * the play button (btn_chn_state) shown while the window does not play, and an overlay for the
 * playback show state (no file / cloud entrance). No video is decoded: the window keeps the
 * state its owner sets and shows it plainly. Its tag is its position (an Integer).
 */
public class PlayVideoWnd extends FrameLayout {

    /** What a playback window shows: the video, a no-file notice, or the cloud entrance. */
    public enum ShowState {
        SHOW_NORAML,
        SHOW_NO_FILE,
        SHOW_CLOUD_ENTRANCE
    }

    /** Told about the windows of a VideoWndCtrl. */
    public interface WndListener {
        /** The play button of the window at index was clicked. */
        void onItemClick(View v, int index);

        /** Play info was set on a window (pin: the window was already showing another). */
        void onWndBound(Object info, boolean pin);

        /** The play info of a window was replaced or cleared. */
        void onWndUnbound(Object info, boolean pin);

        /** The window at pos became the selected one; it is already selected when told. */
        default void onWndSelected(View wnd, int pos) {
        }

        /** The window's renderer failed (error code, -5 its decoder could not start). */
        void onWndError(PlayVideoWnd wnd, int error);
    }

    /** Play state in the player's codes (0 playing, 1 paused, 4 stopped, ...); -1 none set yet. */
    public int state = -1;
    public Object playInfo;
    public SurfaceView surfaceView;
    public StreamRequest streamRequest = new StreamRequest(StreamType.GENERAL_VIDEO);
    /** Fish-eye shape (mode) and camera mount (0 ceiling, 1 wall, 2 desk). */
    public int shape;
    public int cameraMount;
    public boolean doorBellWallMode;
    public boolean recording;
    public int recordingTime;
    /** The Wi-Fi signal icon (a drawable) the owner sets; 0 none. */
    public int wifiSignal;
    public boolean playBtnVisible = true;
    public boolean doubleTapEnabled = true;
    public int localZoomChannel = -1;
    public RectF pipFollowRect;
    public boolean logicPositionOn;
    public int logicX, logicY;
    public ShowState showState = ShowState.SHOW_NORAML;
    public OnClickListener showStateListener;
    public VRSoftGLView.OnVRShapeChangeListener shapeChangeListener;
    public android.view.GestureDetector.OnGestureListener gestureListener;
    public android.view.GestureDetector.OnDoubleTapListener doubleTapListener;
    public Object zoomListener;

    public ButtonCheck playBtn;
    public TextView nameView, timeView, markView, showStateView;
    public String chnName = "";

    public PlayVideoWnd(Context context, int index) {
        super(context);
        setTag(index);
        setBackgroundColor(Color.BLACK);
        surfaceView = new GLSurfaceView20(context);
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = newText(context, Gravity.TOP | Gravity.START);
        timeView = newText(context, Gravity.BOTTOM | Gravity.START);
        markView = newText(context, Gravity.TOP | Gravity.END);
        showStateView = newText(context, Gravity.CENTER);
        showStateView.setVisibility(GONE);
        showStateView.setOnClickListener(v -> {
            if (showStateListener != null) {
                showStateListener.onClick(v);
            }
        });
        playBtn = new ButtonCheck(context);
        playBtn.setId(R.id.btn_chn_state);
        addView(playBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refresh();
    }

    private TextView newText(Context context, int gravity) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(8, 4, 8, 4);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return text;
    }

    public int getIndex() {
        return (Integer) getTag();
    }

    /** Shows the current state: the play button while not playing, the marks, the overlay. */
    public void refresh() {
        playBtn.setVisibility(playBtnVisible && state != 0 && showState == ShowState.SHOW_NORAML ? VISIBLE : GONE);
        playBtn.setBtnValue(state == 0 ? 1 : 0);
        nameView.setText(chnName);
        StringBuilder mark = new StringBuilder();
        if (recording) {
            mark.append("REC");
            if (recordingTime > 0) {
                mark.append(' ').append(recordingTime).append('s');
            }
        }
        markView.setText(mark);
        markView.setCompoundDrawablesWithIntrinsicBounds(0, 0, wifiSignal, 0);
        if (showState == ShowState.SHOW_NORAML) {
            showStateView.setVisibility(GONE);
        } else {
            showStateView.setText(FunSDK.TS(showState == ShowState.SHOW_NO_FILE ? "Video_Not_Found" : "TR_Cloud_Storage"));
            showStateView.setVisibility(VISIBLE);
        }
    }

    /** Sets the playback show state and what a click on its overlay does. */
    public void setOnPlayClick(ShowState state, OnClickListener listener) {
        showState = state == null ? ShowState.SHOW_NORAML : state;
        showStateListener = listener;
        refresh();
    }

    /** Clears what the window shows over the video: zoom, local zoom, follow box and position. */
    public void resetState() {
        localZoomChannel = -1;
        pipFollowRect = null;
        logicPositionOn = false;
        if (surfaceView instanceof GLSurfaceView20) {
            GLSurfaceView20 gl = (GLSurfaceView20) surfaceView;
            gl.scale = 1f;
            gl.videoScale = 1f;
            gl.startX = 0;
            gl.startY = 0;
            gl.bitmapWidth = gl.getWidth();
            gl.bitmapHeight = gl.getHeight();
        }
        refresh();
    }

    /** Puts a new renderer view of the kind the stream needs in place of the old one. */
    public void resetSurface() {
        SurfaceView old = surfaceView;
        boolean vr = streamRequest.vidType != StreamType.GENERAL_VIDEO;
        surfaceView = vr ? new VRSoftGLView(getContext()) : new GLSurfaceView20(getContext());
        if (surfaceView instanceof VRSoftGLView) {
            VRSoftGLView view = (VRSoftGLView) surfaceView;
            view.setCameraMount(cameraMount);
            view.setType(shape);
            view.setDoubleTap(doubleTapEnabled);
        }
        if (old != null) {
            surfaceView.setOnTouchListener(null);
            removeView(old);
        }
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Takes the stream's kind; the renderer is swapped when it draws another kind. */
    public void setStreamRequest(StreamRequest request) {
        streamRequest = request;
        if (!request.matchesView(surfaceView)) {
            resetSurface();
        }
    }

    public void setShape(int shape) {
        this.shape = shape;
        if (surfaceView instanceof VRSoftGLView) {
            ((VRSoftGLView) surfaceView).setType(shape);
        }
        if (shapeChangeListener != null) {
            shapeChangeListener.onShapeChange(shape, getIndex());
        }
    }

    public void setCameraMount(int mount) {
        cameraMount = mount;
        if (surfaceView instanceof VRSoftGLView) {
            ((VRSoftGLView) surfaceView).setCameraMount(mount);
        }
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
        if (surfaceView instanceof VRSoftGLView) {
            ((VRSoftGLView) surfaceView).setDoubleTap(enabled);
        }
    }

    public void setState(int state) {
        this.state = state;
        refresh();
    }

    public void setChnName(String name) {
        chnName = name == null ? "" : name;
        refresh();
    }

    public void setChnTime(String time) {
        timeView.setText(time);
    }
}
