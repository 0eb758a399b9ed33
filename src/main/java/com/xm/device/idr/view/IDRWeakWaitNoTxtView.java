package com.xm.device.idr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wake state of a low-power device, without text: a dot coloured by the state, and a turning arc
 * around it while the device is being woken.
 */
public class IDRWeakWaitNoTxtView extends View {
    public enum WeakState {
        IDR_NO_WEAK, IDR_AWAKEN, IDR_WEAK_SUCCESS, IDR_WEAK_FAILURE, IDR_UN_WEAK_UP, IDR_SLEEP
    }

    public WeakState state = WeakState.IDR_NO_WEAK;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float arcStart;

    public IDRWeakWaitNoTxtView(Context context) {
        this(context, null);
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(WeakState state) {
        this.state = state == null ? WeakState.IDR_NO_WEAK : state;
        invalidate();
    }

    /** Back to no wake state, the look of a device that is not low-power. */
    public void reset() {
        arcStart = 0;
        setState(WeakState.IDR_NO_WEAK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == WeakState.IDR_NO_WEAK) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        if (r <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorOf(state));
        canvas.drawCircle(cx, cy, r / 2, paint);
        if (state == WeakState.IDR_AWAKEN) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 6);
            canvas.drawArc(cx - r * 0.8f, cy - r * 0.8f, cx + r * 0.8f, cy + r * 0.8f, arcStart, 90, false, paint);
            arcStart = (arcStart + 10) % 360;
            postInvalidateDelayed(50);
        }
    }

    private static int colorOf(WeakState state) {
        switch (state) {
            case IDR_WEAK_SUCCESS:
                return Color.GREEN;
            case IDR_WEAK_FAILURE:
                return Color.RED;
            case IDR_UN_WEAK_UP:
                return Color.GRAY;
            case IDR_SLEEP:
                return Color.DKGRAY;
            default:
                return Color.rgb(0x2e, 0x9a, 0xe8);
        }
    }
}
