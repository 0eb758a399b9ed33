/*
 * Draws a vertical hour ruler labelled 00:00 to 24:00. The 25 TimeSlot rows are built once at
 * construction, onSizeChanged spaces them at a 24th of the view height, and onDraw paints a short
 * tick at the right edge plus a centred label where the row's flags allow one. Until the first
 * size change hourHeight is 0, so every row would draw at the top.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydevia.data.TimeSlot;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotView extends View {
    public List<TimeSlot> timeSlots = new ArrayList<>();
    public float hourHeight;

    public TimeSlotView(Context context) {
        super(context);
        initSlots();
    }

    public TimeSlotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSlots();
    }

    public TimeSlotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSlots();
    }

    public final void initSlots() {
        // 初始化25个时间格子（00:00 到 24:00）
        for (int i = 0; i < 25; i++) {
            // 25 entries so the ruler includes both ends; the two flags are true for multiples of
            // 3 and of 6, so i=6 sets both, i=3 only the first and i=4 neither.
            timeSlots.add(new TimeSlot(String.format("%02d:00", i), i % 3 == 0, i % 6 == 0));
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        Paint textPaint = new Paint();
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);

        float y = 0;
        for (int i = 0; i < timeSlots.size(); i++) {
            int centerX = getWidth() / 2;

            // Flagged rows get their own line and text colours, with text size 30 against 25 for
            // the others.
            if (timeSlots.get(i).isBoldTime()) {
                linePaint.setColor(Color.parseColor("#FF555555"));
            } else {
                linePaint.setColor(Color.parseColor("#FFCBCBCB"));
            }

            if (timeSlots.get(i).isBoldTime()) {
                textPaint.setColor(Color.parseColor("#FF333333"));
                textPaint.setTextSize(30);
            } else {
                textPaint.setColor(Color.parseColor("#FF999999"));
                textPaint.setTextSize(25);
            }

            // Ticks sit 2 px below each row line, but the last row lies on the bottom edge at 24 *
            // hourHeight, so its tick goes 2 px above to stay inside. Example: height 480 gives
            // hourHeight 20 and a last tick at 478.
            if (i != timeSlots.size() - 1) {
                canvas.drawLine(getWidth() -20, y+2, getWidth(), y + 2, linePaint);
            } else {
                canvas.drawLine(getWidth() -20, y-2, getWidth(), y - 2, linePaint);
            }

            // Row 0 is shifted 30 px down so its label is not cut off at the top, and row 24 draws
            // with its baseline on the bottom edge; inner rows are offset 13 or 10 px depending on
            // text size.
            if (i == 0) {
                if (timeSlots.get(i).isSpecialTime()) {//特殊时间特殊绘制
                    canvas.drawText(timeSlots.get(i).getTime(), centerX, y + 30, textPaint);
                }
            } else if (i == 24) {
                canvas.drawText(timeSlots.get(i).getTime(), centerX, y, textPaint);
            } else {
                if (timeSlots.get(i).isSpecialTime()) {
                    if (timeSlots.get(i).isBoldTime()) {
                        canvas.drawText(timeSlots.get(i).getTime(), centerX, y + 13, textPaint);
                    } else {
                        canvas.drawText(timeSlots.get(i).getTime(), centerX, y + 10, textPaint);
                    }
                }
            }
            y += hourHeight;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 计算每个小时的高度
        hourHeight = h / 24f;
    }
}
