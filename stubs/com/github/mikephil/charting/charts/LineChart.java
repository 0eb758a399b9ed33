// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
// a line chart. It keeps the data it is given and draws it plainly: each line in its colour
// (filled below in the fill colour when asked), over the range the axes set or the data spans,
// with the left axis' and the bottom axis' labels from their formatters.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart's LineChart, this is a plain View that only draws: the drag, scale, touch
 * and tap-highlight flags are stored and never read, and no gesture is handled. Labels always sit
 * at even steps from the axis minimum to maximum whatever the force flag, and x labels always sit
 * below the plot whatever the axis position. The right axis, legend, description, point circles
 * and value texts are never drawn. The y range adds no spaceTop or spaceBottom margin: it is the
 * data's span or the set minimum and maximum, widened by 1 when empty, so all values 5 give 5 to
 * 6.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private ChartData<ILineDataSet> data;
    private boolean dragEnabled = true, scaleEnabled = true, touchEnabled = true, highlightPerTapEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ChartData<ILineDataSet> data) {
        this.data = data;
        invalidate();
    }

    public ChartData<ILineDataSet> getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 10 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? textSize * 3 : 0);
        float top = getPaddingTop() + textSize / 2;
        float right = getWidth() - getPaddingRight() - textSize;
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? textSize * 2 : 0);
        if (right <= left || bottom <= top) {
            return;
        }
        float[] xRange = range(xAxis, true);
        float[] yRange = range(axisLeft, false);
        paint.setTextSize(textSize);
        paint.setPathEffect(null);
        if (axisLeft.isEnabled()) {
            drawYAxis(canvas, yRange, left, top, right, bottom, textSize);
        }
        if (xAxis.isEnabled()) {
            drawXAxis(canvas, xRange, left, right, bottom, textSize);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawZeroLineEnabled() && yRange[0] <= 0 && yRange[1] >= 0) {
            float zeroY = bottom - (0 - yRange[0]) / (yRange[1] - yRange[0]) * (bottom - top);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, zeroY, right, zeroY, paint);
        }
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries == null || entries.isEmpty()) {
                continue;
            }
            path.reset();
            for (int i = 0; i < entries.size(); i++) {
                float x = left + (entries.get(i).getX() - xRange[0]) / (xRange[1] - xRange[0]) * (right - left);
                float y = bottom - (entries.get(i).getY() - yRange[0]) / (yRange[1] - yRange[0]) * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(path);
                float lastX = left + (entries.get(entries.size() - 1).getX() - xRange[0]) / (xRange[1] - xRange[0]) * (right - left);
                float firstX = left + (entries.get(0).getX() - xRange[0]) / (xRange[1] - xRange[0]) * (right - left);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
    }

    private void drawYAxis(Canvas canvas, float[] yRange, float left, float top, float right, float bottom, float textSize) {
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = yRange[0] + (yRange[1] - yRange[0]) * i / (count - 1);
            float y = bottom - (bottom - top) * i / (count - 1);
            if (axisLeft.isDrawGridLinesEnabled()) {
                float[] dash = axisLeft.getGridDash();
                paint.setPathEffect(dash != null ? new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]) : null);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
                paint.setPathEffect(null);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            canvas.drawText(label(axisLeft, value), getPaddingLeft(), y + textSize / 3, paint);
        }
    }

    private void drawXAxis(Canvas canvas, float[] xRange, float left, float right, float bottom, float textSize) {
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        int count = xAxis.getLabelCount();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float value = xRange[0] + (xRange[1] - xRange[0]) * i / (count - 1);
            float x = left + (right - left) * i / (count - 1);
            canvas.drawText(label(xAxis, value), x, bottom + textSize * 1.5f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static String label(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
    }

    /** The axis' minimum and maximum where set, else the data's, never an empty range. */
    private float[] range(AxisBase axis, boolean x) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    float v = x ? e.getX() : e.getY();
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axis.getAxisMinimum() != null) {
            min = axis.getAxisMinimum();
        }
        if (axis.getAxisMaximum() != null) {
            max = axis.getAxisMaximum();
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }
}
