package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One cell of the playback time strip: timeUnit seconds of the day. The record data splits the
 * cell into equal slots (rows of sub-slots); a slot whose record type is not 0 is filled. The
 * cell's start time is written at its left edge, and the last cell also marks its right edge.
 */
public class XMRecordView extends View {
    public boolean show = true;
    public int timeUnit;
    public char[][] data;
    public String showTime = "";
    public boolean lastTime;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XMRecordView(Context context) {
        this(context, null);
    }

    public XMRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    /** Seconds of the day one cell stands for. */
    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
        invalidate();
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public void setData(char[][] data) {
        this.data = data;
        invalidate();
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime == null ? "" : showTime;
        invalidate();
    }

    public void setLastTime(boolean lastTime) {
        this.lastTime = lastTime;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!show) {
            return;
        }
        float w = getWidth(), h = getHeight();
        float barTop = h / 2, barBottom = h * 0.85f;
        int slots = 0;
        if (data != null) {
            for (char[] row : data) {
                slots += row == null ? 0 : row.length;
            }
        }
        if (slots > 0) {
            float slotWidth = w / slots;
            int index = 0;
            for (char[] row : data) {
                if (row == null) {
                    continue;
                }
                for (char type : row) {
                    if (type != 0) {
                        paint.setColor(Color.rgb(0x2e, 0x9a, 0xe8));
                        canvas.drawRect(index * slotWidth, barTop, (index + 1) * slotWidth, barBottom, paint);
                    }
                    index++;
                }
            }
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, barTop, 0, barBottom, paint);
        if (lastTime) {
            canvas.drawLine(w - 1, barTop, w - 1, barBottom, paint);
        }
        canvas.drawText(showTime, 2, barTop - paint.descent() - 2, paint);
    }
}
