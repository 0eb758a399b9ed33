// Stand-in for the maker's fish-eye dewarping view com.vatics.dewarp.GL2JNIView. No video is
// decoded here, so it draws nothing. It listens to the gyroscope like the real view: while
// alwaysScroll is off, the last rotation rates it got are kept.
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView implements SensorEventListener {
    public boolean alwaysScroll = true;
    public float[] rotation = new float[3];

    public GL2JNIView(Context context) {
        this(context, null);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** On: the view turns only by touch. Off: the gyroscope turns it too. */
    public void setAlwaysScroll(boolean alwaysScroll) {
        this.alwaysScroll = alwaysScroll;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!alwaysScroll && event.values != null) {
            System.arraycopy(event.values, 0, rotation, 0, Math.min(3, event.values.length));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
