package app.gesture;

import android.graphics.PointF;
import android.view.View;

import md.i_2;

import od.b_2;

/**
 * When fallback is set, it decides both checks, and anchor and clipEnabled are ignored.
 */
public class TouchFilter implements i_2 {
    public PointF anchor;
    public boolean clipEnabled = true;
    public i_2 fallback;

    @Override
    public boolean a(View v) {
        return fallback != null ? fallback.a(v) : b_2.b(v, anchor);
    }

    @Override
    public boolean b(View v) {
        return fallback != null ? fallback.b(v) : b_2.a(v, anchor, clipEnabled);
    }
}
