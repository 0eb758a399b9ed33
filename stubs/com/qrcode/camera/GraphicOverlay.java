// Stand-in for the QR camera preview's com.qrcode.camera.GraphicOverlay: the layer over the
// camera picture on which detections are marked. It is a plain transparent view here; callers
// only place it and listen to its clicks.
package com.qrcode.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GraphicOverlay extends View {
    public GraphicOverlay(Context context) {
        this(context, null);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
