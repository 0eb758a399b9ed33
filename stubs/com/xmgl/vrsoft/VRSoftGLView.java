// Stand-in for the maker's VR / fish-eye software renderer view com.xmgl.vrsoft.VRSoftGLView. No
// video is decoded or drawn here; it keeps what callers set and read (shape type, camera mount,
// two-lens draw mode, lens parameters, double-tap switch, the last YUV frame's size and the last
// sensor values).
package com.xmgl.vrsoft;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class VRSoftGLView extends SurfaceView implements SensorEventListener {
    public int type;
    public int cameraMount;
    public int twoLensesDrawMode;
    public int[] params = new int[5];
    public boolean doubleTap = true;
    public int yuvWidth, yuvHeight;
    public float[] sensorValues = new float[3];

    /** Pinch zoom on the VR view. */
    public interface OnVRSoftTouchListener {
        void onVRSoftScale(float scale, View view, MotionEvent event);
    }

    /** A shape change (code) of the window at index. */
    public interface OnVRShapeChangeListener {
        void onShapeChange(int code, int index);
    }

    /** The fish-eye view changed to shape, in shapeStatus. */
    public interface OnFishViewChangeListener {
        void onFishViewChanged(int shape, int shapeStatus);
    }

    public VRSoftGLView(Context context) {
        this(context, null);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shape type of the rendering (0 bowl, 1 ball, 24 two lenses side by side, ...). */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** 0 ceiling, 1 wall, 2 desk. */
    public void setCameraMount(int cameraMount) {
        this.cameraMount = cameraMount;
    }

    public int getCameraMount() {
        return cameraMount;
    }

    public void setTwoLensesDrawMode(int mode) {
        twoLensesDrawMode = mode;
    }

    /** Lens centre x and y, radius, and picture width and height, in pixels. */
    public void setParams(int centerX, int centerY, int radius, int width, int height) {
        params = new int[]{centerX, centerY, radius, width, height};
    }

    /** Takes the next frame; only its size is kept, nothing is drawn. */
    public void setNewYUV(byte[] yuv, int width, int height) {
        yuvWidth = width;
        yuvHeight = height;
    }

    public void setDoubleTap(boolean doubleTap) {
        this.doubleTap = doubleTap;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values != null) {
            System.arraycopy(event.values, 0, sensorValues, 0, Math.min(3, event.values.length));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
