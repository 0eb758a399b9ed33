// Stand-in for the maker's video renderer view com.video.opengl.GLSurfaceView20. No video is
// decoded here, so it draws nothing; it keeps the display state callers read: the zoom scale and
// where the (virtual) picture starts and how big it is. Unzoomed, the picture fills the view.
package com.video.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GLSurfaceView20 extends SurfaceView {
    /** Zoom of the picture; 1 is unzoomed. */
    public float scale = 1f;
    /** Zoom reported to the video window. */
    public float videoScale = 1f;
    /** Offset of the picture's top-left corner from the view's, in pixels. */
    public int startX, startY;
    /** Size of the zoomed picture, in pixels. */
    public int bitmapWidth, bitmapHeight;

    public GLSurfaceView20(Context context) {
        this(context, null);
    }

    public GLSurfaceView20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmapWidth = (int) (w * scale);
        bitmapHeight = (int) (h * scale);
    }
}
