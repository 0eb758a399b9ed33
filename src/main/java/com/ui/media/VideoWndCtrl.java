package com.ui.media;

import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import java.util.ArrayList;
import java.util.List;

import devtype.DeviceTypes;
import media.PlayInfo;
import stream.StreamRequest;
import touch.TouchCallback;
import ui.callbacks.ViewActionListener;

/**
 * The video windows of a player: up to wndCount PlayVideoWnd laid out in a grid, one of them
 * selected. It keeps each window's play info and state, passes the renderer views to the player,
 * turns touches on a window into the gesture callbacks its listener takes, and keeps the display
 * settings (zoom, offsets, fish-eye shape, two-lens mode, margins) that the player sets and reads.
 */
public class VideoWndCtrl extends FrameLayout {

    /**
     * Gestures on a window, each with the touched window's view. Every method has a default that
     * leaves the gesture unhandled, so a listener takes only those it needs.
     */
    public interface OnViewSimpleGestureListener {
        /** Any touch event on the window, before the gestures it makes. */
        default boolean onViewTouched(View view, MotionEvent event) {
            return false;
        }

        /** ACTION_DOWN reached the window. */
        default boolean onTouchDown(View view, MotionEvent event) {
            return false;
        }

        /** The finger left the window (ACTION_UP or ACTION_CANCEL). */
        default void onTouchUp(View view, MotionEvent event) {
        }

        default boolean onTouchMove(View view, MotionEvent event) {
            return false;
        }

        default boolean onDown(View view, MotionEvent event) {
            return false;
        }

        default boolean onShowPress(View view, MotionEvent event) {
            return false;
        }

        default boolean onSingleTapUp(View view, MotionEvent event) {
            return false;
        }

        default boolean onSingleTapConfirmed(View view, MotionEvent event) {
            return false;
        }

        default boolean onDoubleTap(View view, MotionEvent event) {
            return false;
        }

        default boolean onDoubleTapEvent(View view, MotionEvent event) {
            return false;
        }

        default void onLongPress(View view, MotionEvent event) {
        }

        default boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /** Two fingers moved on the window (pinch zoom). */
        default boolean onZoom(View view, MotionEvent event) {
            return false;
        }
    }

    public PlayVideoWnd[] wnds;
    public int wndCount;
    public int selected;
    public PlayVideoWnd.WndListener wndListener;
    public ViewActionListener actionListener;
    public OnViewSimpleGestureListener simpleGestureListener;
    public View.OnTouchListener vrSoftTouchListener;

    /** Zoom of the picture, and its limits. */
    public float maxScale = 4f;
    public boolean stopZoom;
    public boolean zoomEnabled = true;
    public int scaleLevel;
    public double[] zoomRegion;
    public double[] logicZoom;
    public double[] drawRegion;
    public float ratio = 1f;
    public float offsetX, offsetY;
    public int drawMode = -1;
    public int twoLensesDrawMode;
    public int twoLensesScreen = -1;
    public boolean fakeThreeScreen;
    public int vrSoftShapeType;
    public int[] fecParam;
    public int orientation1, orientation2;
    /** Margins of the scale text and of the channel names. */
    public int scaleViewMargin;
    public boolean scaleViewMarginOffset;
    public int chnNameMarginWidth, chnNameMarginVertical, multiChnNameMarginTop;
    public boolean showScaleText, showScaleLocate, supportCloudTips;
    public String multiChnName = "";
    public TextView scaleText, multiNameView;
    public FrameLayout leftExtraLayout;

    public VideoWndCtrl(Context context, int count, PlayVideoWnd.WndListener wndListener, ViewActionListener actionListener) {
        super(context);
        this.wndListener = wndListener;
        this.actionListener = actionListener;
        wnds = new PlayVideoWnd[Math.max(1, count)];
        for (int i = 0; i < wnds.length; i++) {
            createWnd(i, wndListener, 0);
        }
        leftExtraLayout = new FrameLayout(context);
        addView(leftExtraLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL));
        scaleText = new TextView(context);
        scaleText.setTextColor(0xffffffff);
        scaleText.setVisibility(GONE);
        addView(scaleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL));
        multiNameView = new TextView(context);
        multiNameView.setTextColor(0xffffffff);
        addView(multiNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.TOP | android.view.Gravity.START));
        setWndCount(count);
    }

    // ---- windows ----

    /** Makes (or remakes) the window at index and wires its button and touches; mode 0 soft decoding. */
    public PlayVideoWnd createWnd(int index, PlayVideoWnd.WndListener listener, int mode) {
        if (index < 0 || index >= wnds.length) {
            return null;
        }
        if (listener != null) {
            wndListener = listener;
        }
        if (wnds[index] != null) {
            removeView(wnds[index]);
        }
        PlayVideoWnd wnd = new PlayVideoWnd(getContext(), index);
        wnd.playBtn.setOnButtonClick((check, checked) -> {
            if (wndListener != null) {
                wndListener.onItemClick(check, index);
            }
            return true;
        });
        bindTouches(wnd);
        wnds[index] = wnd;
        addView(wnd, Math.min(index, getChildCount()));
        requestLayout();
        return wnd;
    }

    /** Removes the window at index, telling the listener its play info is unbound. */
    public void destroyWnd(int index) {
        if (index < 0 || index >= wnds.length || wnds[index] == null) {
            return;
        }
        PlayVideoWnd wnd = wnds[index];
        if (wnd.playInfo != null && wndListener != null) {
            wndListener.onWndUnbound(wnd.playInfo, false);
        }
        removeView(wnd);
        wnds[index] = null;
        if (actionListener != null && index == selected) {
            actionListener.onDismiss();
        }
    }

    /** Every window's display back to unzoomed with no marks, and the first window selected. */
    public void resetWnd() {
        for (PlayVideoWnd wnd : wnds) {
            if (wnd != null) {
                wnd.resetState();
            }
        }
        selected = 0;
        updateScaleText(1f);
    }

    public PlayVideoWnd getPlayVideoWnd(int index) {
        return wnd(index);
    }

    /** The window at index; -1 or an index out of range is the selected one. */
    private PlayVideoWnd wnd(int index) {
        if (index < 0 || index >= wnds.length || wnds[index] == null) {
            index = selected;
        }
        if (wnds[index] == null) {
            createWnd(index, wndListener, 0);
        }
        return wnds[index];
    }

    /** How many windows show: the grid is the smallest square that holds them. */
    public void setWndCount(int count) {
        wndCount = Math.max(1, Math.min(count, wnds.length));
        for (int i = 0; i < wnds.length; i++) {
            if (wnds[i] != null) {
                wnds[i].setVisibility(i < wndCount ? VISIBLE : GONE);
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int cols = (int) Math.ceil(Math.sqrt(wndCount));
        int rows = (int) Math.ceil(wndCount / (double) cols);
        int w = (right - left) / cols;
        int h = (bottom - top) / Math.max(1, rows);
        for (int i = 0; i < wndCount; i++) {
            if (wnds[i] != null) {
                int x = (i % cols) * w;
                int y = (i / cols) * h;
                wnds[i].measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                wnds[i].layout(x, y, x + w, y + h);
            }
        }
    }

    /** Selects the window at index; the listener is told only of a window the user taps. */
    public void setSelect(int index) {
        if (index >= 0 && index < wnds.length) {
            selected = index;
        }
    }

    public int getSelected() {
        return selected;
    }

    /** Binds play info to the window at index; the one it replaces is unbound. */
    public void setPlayInfo(int index, Object info) {
        PlayVideoWnd wnd = wnd(index);
        Object old = wnd.playInfo;
        wnd.playInfo = info;
        if (wndListener != null) {
            if (old != null && old != info) {
                wndListener.onWndUnbound(old, info != null);
            }
            if (info != null) {
                wndListener.onWndBound(info, old != null);
            }
        }
    }

    public Object getPlayInfo(int index) {
        return wnd(index).playInfo;
    }

    public Object getSelectedWndData() {
        return wnd(selected).playInfo;
    }

    /** The windows that have play info bound. */
    public List<PlayVideoWnd> getOpenWndList() {
        List<PlayVideoWnd> list = new ArrayList<>();
        for (PlayVideoWnd wnd : wnds) {
            if (wnd != null && wnd.playInfo != null) {
                list.add(wnd);
            }
        }
        return list;
    }

    // ---- renderer views ----

    /** The renderer view of the window at index, which the player hands to the SDK. */
    public SurfaceView getSurfaceView(int index) {
        return wnd(index).surfaceView;
    }

    public void resetSurface(int index) {
        PlayVideoWnd wnd = wnd(index);
        wnd.resetSurface();
        bindTouches(wnd);
    }

    /** The stream's kind for the window at index (-1 the selected one); a VR stream gets a VR view. */
    public void setFishEyeParams(int index, StreamRequest request) {
        PlayVideoWnd wnd = wnd(index);
        SurfaceView old = wnd.surfaceView;
        wnd.setStreamRequest(request);
        if (old != wnd.surfaceView) {
            bindTouches(wnd);
        }
        if (request.frame != null && wnd.surfaceView instanceof VRSoftGLView) {
            ((VRSoftGLView) wnd.surfaceView).setType(vrSoftShapeType);
        }
    }

    /** Lens centre, radius and picture size of the selected window's fish-eye view. */
    public void setFecParam(int centerX, int centerY, int radius, int width, int height) {
        fecParam = new int[]{centerX, centerY, radius, width, height};
        SurfaceView view = getSurfaceView(selected);
        if (view instanceof VRSoftGLView) {
            ((VRSoftGLView) view).setParams(centerX, centerY, radius, width, height);
        }
    }

    public int getVRSoftShapeType() {
        SurfaceView view = getSurfaceView(selected);
        return view instanceof VRSoftGLView ? ((VRSoftGLView) view).getType() : vrSoftShapeType;
    }

    public void setVRSoftShapeType(int type) {
        vrSoftShapeType = type;
        SurfaceView view = getSurfaceView(selected);
        if (view instanceof VRSoftGLView) {
            ((VRSoftGLView) view).setType(type);
        }
    }

    public void setTwoLensesDrawMode(int mode) {
        twoLensesDrawMode = mode;
        SurfaceView view = getSurfaceView(selected);
        if (view instanceof VRSoftGLView) {
            ((VRSoftGLView) view).setTwoLensesDrawMode(mode);
        }
    }

    public void setTwoLensesScreen(int screen) {
        twoLensesScreen = screen;
    }

    public int getTwoLensesScreen() {
        return twoLensesScreen;
    }

    /** True while the selected window draws through the software VR view. */
    public boolean isDrawingEnabled() {
        return getSurfaceView(selected) instanceof VRSoftGLView;
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void setDrawRegion(double[] region) {
        drawRegion = region;
    }

    public void setIsFakeThreeScreen(boolean fake) {
        fakeThreeScreen = fake;
    }

    /**
     * Lays the control out at width x height for a picture of the given width / height ratio.
     * windows is how many windows that area holds; the control splits it among them itself.
     */
    public void setVideoRotate(float ratio, int windows, int width, int height) {
        if (ratio > 0) {
            this.ratio = ratio;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    public void setVideoOrientation(int first, int second) {
        orientation1 = first;
        orientation2 = second;
    }

    // ---- window state ----

    public void setState(int index, int state) {
        wnd(index).setState(state);
    }

    public int getState(int index) {
        return wnd(index).state;
    }

    /** The fish-eye shape (mode) of the window. */
    public void setShape(int index, int shape) {
        wnd(index).setShape(shape);
    }

    public int getWndStatus(int index) {
        return wnd(index).shape;
    }

    public void setCameraMount(int index, int mount) {
        wnd(index).setCameraMount(mount);
    }

    /** The camera mount of the window. */
    public int getViewState(int index) {
        return wnd(index).cameraMount;
    }

    public void setDoorBellWallMode(int index, boolean open) {
        wnd(index).doorBellWallMode = open;
        if (open) {
            wnd(index).setCameraMount(1);
        }
    }

    public void setPlayBtnVisible(boolean visible) {
        for (PlayVideoWnd wnd : wnds) {
            if (wnd != null) {
                wnd.playBtnVisible = visible;
                wnd.refresh();
            }
        }
    }

    public ButtonCheck getButtonCheck(int index) {
        return wnd(index).playBtn;
    }

    public FrameLayout getLeftExtraLayout() {
        return leftExtraLayout;
    }

    public void setChnName(int index, String name) {
        wnd(index).setChnName(name);
    }

    public void setChnTime(int index, String time) {
        wnd(index).setChnTime(time);
    }

    public void setMultiChnName(String name) {
        multiChnName = name == null ? "" : name;
        multiNameView.setText(multiChnName);
    }

    public void setMultiChnNameMarginTop(int top) {
        multiChnNameMarginTop = top;
        ((LayoutParams) multiNameView.getLayoutParams()).topMargin = top;
        multiNameView.requestLayout();
    }

    public void setSingleChnNameMargin(int width, int vertical) {
        chnNameMarginWidth = width;
        chnNameMarginVertical = vertical;
        for (PlayVideoWnd wnd : wnds) {
            if (wnd != null) {
                LayoutParams params = (LayoutParams) wnd.nameView.getLayoutParams();
                params.leftMargin = width;
                params.topMargin = vertical;
                wnd.nameView.requestLayout();
            }
        }
    }

    /** Margin of the scale text; offset puts it below the top by the margin, else beside. */
    public void setVideoScaleViewMargin(int margin, boolean offset) {
        scaleViewMargin = margin;
        scaleViewMarginOffset = offset;
        LayoutParams params = (LayoutParams) scaleText.getLayoutParams();
        params.topMargin = offset ? margin : 0;
        params.leftMargin = offset ? 0 : margin;
        scaleText.requestLayout();
    }

    public void setRecording(int index, boolean recording) {
        PlayVideoWnd wnd = wnd(index);
        wnd.recording = recording;
        if (!recording) {
            wnd.recordingTime = 0;
        }
        wnd.refresh();
    }

    public void setRecordingTime(int index, int seconds) {
        wnd(index).recordingTime = seconds;
        wnd(index).refresh();
    }

    public void setWiFiSignalIco(int index, int signal) {
        wnd(index).wifiSignal = signal;
        wnd(index).refresh();
    }

    /** The icon of the selected window's Wi-Fi signal (0 none set). */
    public int getWifiSignalResId() {
        return wnd(selected).wifiSignal;
    }

    /** The battery percent the selected window's device last reported, -1 if none. */
    public int getBatteryPercent() {
        Object info = getSelectedWndData();
        if (info instanceof PlayInfo && ((PlayInfo) info).devId != null) {
            return DeviceTypes.getBatteryPercent(getContext(), ((PlayInfo) info).devId);
        }
        return -1;
    }

    public void showLocalZoom(int index, int channel) {
        wnd(index).localZoomChannel = channel;
    }

    public void setPipFollowRect(int index, int x0, int y0, int x1, int y1) {
        wnd(index).pipFollowRect = new RectF(x0, y0, x1, y1);
    }

    public void setLogicPosition(int index, boolean on, int x, int y) {
        PlayVideoWnd wnd = wnd(index);
        wnd.logicPositionOn = on;
        wnd.logicX = x;
        wnd.logicY = y;
    }

    /** Clears the marks drawn over the window (follow box, local zoom, position). */
    public void clearVideoMarks(int index) {
        wnd(index).resetState();
    }

    public void setSupportCloudTips(boolean support) {
        supportCloudTips = support;
    }

    // ---- zoom ----

    private GLSurfaceView20 glView() {
        SurfaceView view = getSurfaceView(selected);
        return view instanceof GLSurfaceView20 ? (GLSurfaceView20) view : null;
    }

    /** Zooms the selected window's picture, kept between 1 and maxScale. */
    public void setScale(float scale) {
        if (stopZoom) {
            return;
        }
        GLSurfaceView20 gl = glView();
        scale = Math.max(1f, Math.min(scale, maxScale));
        if (gl != null) {
            gl.scale = scale;
            gl.videoScale = scale;
            gl.bitmapWidth = (int) (gl.getWidth() * scale);
            gl.bitmapHeight = (int) (gl.getHeight() * scale);
        }
        updateScaleText(scale);
    }

    /** Zoom and where the picture starts (its top-left offset in pixels). */
    public void setVideoScale(float scale, float startX, float startY) {
        setScale(scale);
        GLSurfaceView20 gl = glView();
        if (gl != null && !stopZoom) {
            gl.startX = (int) startX;
            gl.startY = (int) startY;
        }
    }

    public float getCurVideoScale() {
        GLSurfaceView20 gl = glView();
        return gl != null ? gl.videoScale : 1f;
    }

    /** The zoom at which a picture region of relative size x by y fills the window. */
    public float computeScale(double x, double y) {
        double size = Math.max(x, y);
        if (size <= 0) {
            return 1f;
        }
        return (float) Math.max(1, Math.min(maxScale, 1 / size));
    }

    /** Zooms to a region: the scale and its top-left corner as parts of the picture. */
    public void setZoomRegion(double scale, double startX, double startY, double size) {
        zoomRegion = new double[]{scale, startX, startY, size};
        GLSurfaceView20 gl = glView();
        setScale((float) scale);
        if (gl != null && !stopZoom) {
            gl.startX = (int) -(startX * gl.bitmapWidth);
            gl.startY = (int) -(startY * gl.bitmapHeight);
        }
    }

    /** A zoom the device does (logical zoom): factor and offsets, kept for the window. */
    public void setLogicZoom(double factor, double offsetX, double offsetY, double offsetZ) {
        logicZoom = new double[]{factor, offsetX, offsetY, offsetZ};
        updateScaleText((float) factor);
    }

    public void resetScale(int index) {
        wnd(index).resetState();
        updateScaleText(1f);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setScaleLevel(int level) {
        scaleLevel = level;
    }

    public void setStopZoom(boolean stopZoom) {
        this.stopZoom = stopZoom;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled && !stopZoom;
    }

    /** Width / height the picture is drawn at in its window (1 fills the window). */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setOffsetX(float x) {
        offsetX = x;
        GLSurfaceView20 gl = glView();
        if (gl != null) {
            gl.startX = (int) x;
        }
    }

    public void setOffsetY(float y) {
        offsetY = y;
        GLSurfaceView20 gl = glView();
        if (gl != null) {
            gl.startY = (int) y;
        }
    }

    /** The picture's left offset as a part of its width. */
    public float getRelativeXOffset() {
        GLSurfaceView20 gl = glView();
        if (gl == null || gl.bitmapWidth == 0) {
            return 0f;
        }
        return Math.abs(gl.startX) / (float) gl.bitmapWidth;
    }

    public void setShowVideoScaleText(boolean show) {
        showScaleText = show;
        scaleText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowVideoScaleLocate(boolean show) {
        showScaleLocate = show;
    }

    private void updateScaleText(float scale) {
        scaleText.setText(String.format(java.util.Locale.US, "%.1fX", scale));
    }

    // ---- touches ----

    public void setOnZoomListener(int index, Object listener) {
        wnd(index).zoomListener = listener;
    }

    public void setOnGestureListener(int index, GestureDetector.OnGestureListener listener) {
        wnd(index).gestureListener = listener;
    }

    public void setOnVRShapeChangeListener(int index, VRSoftGLView.OnVRShapeChangeListener listener) {
        wnd(index).shapeChangeListener = listener;
    }

    public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener listener) {
        simpleGestureListener = listener;
    }

    public void setVRSoftTouchListener(View.OnTouchListener listener) {
        vrSoftTouchListener = listener;
    }

    /** Double tap on the window's VR view, and who is told of it. */
    public void setVRDoubleClickEnable(int index, boolean enable, GestureDetector.OnDoubleTapListener listener) {
        wnd(index).setDoubleTapEnabled(enable);
        wnd(index).doubleTapListener = listener;
    }

    public boolean isDoubleTapEnabled(int index) {
        return wnd(index).doubleTapEnabled;
    }

    /**
     * The view gestures are reported with: the cell the windows were put in (its id is the
     * cell's position in a multi-window layout), or the controller itself.
     */
    private View cell() {
        return getParent() instanceof View ? (View) getParent() : this;
    }

    /** Touches on a window's renderer go through a gesture detector to the listeners. */
    private void bindTouches(PlayVideoWnd wnd) {
        final int index = wnd.getIndex();
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (wnd.gestureListener != null) {
                    wnd.gestureListener.onDown(e);
                }
                if (simpleGestureListener != null) {
                    simpleGestureListener.onDown(cell(), e);
                }
                // Always taken, so that the taps and scrolls that follow reach the detector.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (wnd.gestureListener != null) {
                    wnd.gestureListener.onShowPress(e);
                }
                if (simpleGestureListener != null) {
                    simpleGestureListener.onShowPress(cell(), e);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (wnd.gestureListener != null) {
                    wnd.gestureListener.onSingleTapUp(e);
                }
                return simpleGestureListener != null && simpleGestureListener.onSingleTapUp(cell(), e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (selected != index) {
                    setSelect(index);
                    if (wndListener != null) {
                        wndListener.onWndSelected(wnd, index);
                    }
                }
                return simpleGestureListener != null && simpleGestureListener.onSingleTapConfirmed(cell(), e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (wnd.doubleTapEnabled && wnd.doubleTapListener != null) {
                    wnd.doubleTapListener.onDoubleTap(e);
                }
                return simpleGestureListener != null && simpleGestureListener.onDoubleTap(cell(), e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return simpleGestureListener != null && simpleGestureListener.onDoubleTapEvent(cell(), e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (wnd.gestureListener != null) {
                    wnd.gestureListener.onLongPress(e);
                }
                if (simpleGestureListener != null) {
                    simpleGestureListener.onLongPress(cell(), e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (wnd.gestureListener != null) {
                    wnd.gestureListener.onScroll(e1, e2, dx, dy);
                }
                return simpleGestureListener != null && simpleGestureListener.onScroll(cell(), e1, e2, dx, dy);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (wnd.gestureListener != null) {
                    wnd.gestureListener.onFling(e1, e2, vx, vy);
                }
                return simpleGestureListener != null && simpleGestureListener.onFling(cell(), e1, e2, vx, vy);
            }
        });
        final float[] lastSpan = {0f};
        wnd.surfaceView.setOnTouchListener((v, event) -> {
            if (v instanceof VRSoftGLView && vrSoftTouchListener != null) {
                vrSoftTouchListener.onTouch(v, event);
            }
            float before = getCurVideoScale();
            if (event.getPointerCount() > 1) {
                // Pinch: the picture zooms by how far the fingers spread since the last move.
                float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpan[0] > 0 && isZoomEnabled()) {
                    setScale(before * span / lastSpan[0]);
                }
                lastSpan[0] = span;
            } else {
                lastSpan[0] = 0f;
            }
            // The zoom listener sees every touch with the scale before and after it (1 unzoomed).
            if (wnd.zoomListener instanceof TouchCallback) {
                ((TouchCallback) wnd.zoomListener).onTouchAt(before, getCurVideoScale(), cell(), event);
            } else if (wnd.zoomListener instanceof VRSoftGLView.OnVRSoftTouchListener && v instanceof VRSoftGLView) {
                ((VRSoftGLView.OnVRSoftTouchListener) wnd.zoomListener).onVRSoftScale(getCurVideoScale(), cell(), event);
            }
            if (simpleGestureListener != null) {
                simpleGestureListener.onViewTouched(cell(), event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        simpleGestureListener.onTouchDown(cell(), event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() > 1) {
                            simpleGestureListener.onZoom(cell(), event);
                        } else {
                            simpleGestureListener.onTouchMove(cell(), event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        simpleGestureListener.onTouchUp(cell(), event);
                        break;
                    default:
                        break;
                }
            }
            detector.onTouchEvent(event);
            return true;
        });
    }
}
