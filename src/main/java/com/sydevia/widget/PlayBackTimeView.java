/*
 * Draws a vertical day timeline: a column of time labels with short ticks, a grey backbone line
 * from the first label to the last, and one coloured segment per recording file over that line.
 * Labels start at headerHeight and step down by itemHeight, and minute m of the day maps to
 * headerHeight + (1440 − m) × itemHeight / gapMin − textHeight/2, so later times sit higher.
 * setGapTime fills the labels and triggers relayout, while setFileData supplies the files and
 * redraws. Measured height grows with the label count plus header and footer.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.utils.ViewUtilsKt;

import app.playback.gap.TimeInterval;
import app.util.AppUtils;
import common.BytesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class PlayBackTimeView extends View {
    /**
     * Labels are drawn top to bottom; the list is empty until setGapTime is called, even though
     * the constructor sets a default interval.
     */
    public final ArrayList<String> timeList;
    /**
     * Pixel distance between consecutive labels; it is also the on-screen length of one gapMin
     * span.
     */
    public float itemHeight;
    public float timeTextX;
    public float lineX;
    /**
     * The backbone and the file segments are centred at lineX + tickLength + strokeWidth/2, so
     * their left edge meets the end of each tick.
     */
    public float tickLength;
    /**
     * Extra space below the last label that counts toward measured height; updateFooterHeight
     * recomputes it.
     */
    public float footerHeight;
    /**
     * Baseline y of the first label, and the offset added in every minute-to-y conversion.
     */
    public float headerHeight;

    public float strokeWidth;

    //直线paint
    public int lineColor;
    /**
     * Colours and widths are copied into the paints once in the constructor, so later changes to
     * lineColor and the other colour fields do not recolour drawing.
     */
    public final Paint linePaint;
    //空线颜色
    public int emptyColor;
    public final Paint emptyPaint;
    //录像直线
    public int recordColor;
    public final Paint recordPaint;
    //文字颜色
    public int textColor;
    public final Paint textPaint;
    //刻度颜色
    public int tickColor;
    /**
     * No stroke width is set on this paint, so ticks draw with the default hairline width.
     */
    public final Paint tickPaint;

    public final ArrayList<H264_DVR_FILE_DATA> fileList;
    public TimeInterval timeGapEnum;
    /**
     * Passed with each file to FileTimeUtils when its begin and end are converted to minutes.
     */
    public Calendar calendar;
    /**
     * When true, every file is drawn in recordColor without checking for the local file.
     */
    public boolean cloud;

    public final void setFileData(List<? extends H264_DVR_FILE_DATA> data, Integer src) {
        // Only source value 1 counts as cloud; null or any other value clears the flag.
        this.cloud = src != null && src.intValue() == 1;
        this.fileList.clear();
        this.fileList.addAll(data);
        // postInvalidate allows calls from a non-UI thread; no relayout is needed because height
        // does not depend on the files.
        postInvalidate();
    }

    private final int getViewTextHeight() {
        Rect rect = new Rect();
        // The bounds of the sample string "00:00" in textPaint give the text height used for all
        // vertical centring.
        this.textPaint.getTextBounds(
            "00:00", 
            0, 
            Math.min(5, "00:00".length()), 
            rect
        );
        return rect.height();
    }

    public final void drawFileLine(Canvas canvas, int gapMin, int timeTextHeight, float startMin, float endMin, H264_DVR_FILE_DATA file) {
        String fileUrl;
        boolean fileExists;
        // Prefers the cache file name when it is non-empty, otherwise the name converted from the
        // st_2_fileName bytes.
        String str = file.getCacheFileName();
        if (TextUtils.isEmpty(str)) {
            fileUrl = BytesUtils.bytesToString(file.st_2_fileName);
        } else {
            fileUrl = str;
        }
        // The existence check runs before the canvas null check, so it happens even when nothing
        // is drawn.
        fileExists = AppUtils.isFileExists(fileUrl);
        if (canvas != null) {
            float mOffsetX = this.lineX + this.tickLength + this.strokeWidth / 2;
            // Example: with gapMin 60, itemHeight 80, headerHeight 66 and text height 14, startMin
            // 720 gives 66 + 720 × 80 / 60 − 7 = 1019, while minute 1440 lands at 59, the first
            // label's centre.
            float startY = this.headerHeight + (1440 - startMin) * this.itemHeight / gapMin - (float)(timeTextHeight / 2);
            float stopX2 = this.lineX + this.tickLength + this.strokeWidth / 2;
            float stopY = this.headerHeight + (1440 - endMin) * this.itemHeight / gapMin - (float)(timeTextHeight / 2);
            Paint paint;
            // A missing local file gets emptyPaint; cloud files always get recordPaint.
            if (!this.cloud && !fileExists) {
                paint = this.emptyPaint;
            } else {
                paint = this.recordPaint;
            }
            canvas.drawLine(mOffsetX, startY, stopX2, stopY, paint);
        }
    }

    public final void updateFooterHeight(int height) {
        // The footer takes whatever part of height the header does not use, e.g. height 900 with
        // header 66 gives 834.
        float footer = (float)height - this.headerHeight;
        // Relayout happens only on an exact change, so repeated calls with the same height do
        // nothing.
        boolean unchanged = footer == this.footerHeight;
        if (!unchanged) {
            this.footerHeight = footer;
            this.requestLayout();
            Log.e("PlayBackTimeView", "requestLayout");
        }
    }

    public final int getFirstTextCenter() {
        // Baseline minus half the text height approximates the first label's vertical centre,
        // where the backbone starts; timeTextHeight / 2 is integer division, so 15 halves to 7.
        return (int)(this.headerHeight - (float)(this.getViewTextHeight() / 2));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float first = this.headerHeight;
        int timeTextHeight = this.getViewTextHeight();
        Iterator<String> iterator = this.timeList.iterator();
        while (iterator.hasNext()) {
            String time = iterator.next();
            canvas.drawText(
                time, 
                this.timeTextX, 
                first, 
                this.textPaint
            );
            float tickX = this.lineX;
            // The tick sits one pixel below the label's approximate centre.
            float tickY = first - (float)(timeTextHeight / 2) + 1;
            canvas.drawLine(
                tickX, 
                tickY, 
                this.lineX + this.tickLength, 
                tickY, 
                this.tickPaint
            );
            first += this.itemHeight;
        }
        float startX = this.lineX + this.tickLength + this.strokeWidth / 2;
        float startY = (float)this.getFirstTextCenter();
        float stopX = this.lineX + this.tickLength + this.strokeWidth / 2;
        // After the loop, first is one itemHeight past the last baseline, so subtracting
        // itemHeight brings the backbone's end back to the last label's centre.
        float stopY = first - this.itemHeight - (float)(timeTextHeight / 2);
        canvas.drawLine(
            startX, 
            startY, 
            stopX, 
            stopY, 
            this.linePaint
        );
        if (!this.fileList.isEmpty()) {
            int index = 0;
            for (int j = this.fileList.size(); index < j; index++){
                H264_DVR_FILE_DATA file = this.fileList.get(index);
                float startMin = FileTimeUtils.toMinutes(
                    FileTimeUtils.getBeginCalendar(file, this.calendar)
                );
                float endMin = FileTimeUtils.toMinutes(
                    FileTimeUtils.getEndCalendar(file, this.calendar)
                );
                // A file whose end minute is earlier than its begin, e.g. 1430 to 10, is drawn up
                // to 1440, the top of the timeline.
                if (endMin < startMin) {
                    endMin = (float)1440;
                }
                this.drawFileLine(
                    canvas, 
                    this.timeGapEnum.getGapMin(), 
                    timeTextHeight, 
                    startMin, 
                    endMin, 
                    file
                );
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = widthMeasureSpec;
        // Example: 25 labels with itemHeight 80, header 66 and footer 200 give 24 × 80 + 66 + 200
        // = 2186; an empty timeList yields header + footer − itemHeight.
        int height = (int)(
            ((this.timeList.size() - 1) * this.itemHeight) +
            this.headerHeight +
            this.footerHeight
        );
        this.setMeasuredDimension(width, height);
    }

    public final float getHeaderHeight() {
        return this.headerHeight;
    }

    public final void setHeaderHeight(float headerHeight) {
        this.headerHeight = headerHeight;
    }

    public final float getFooterHeight() {
        return this.footerHeight;
    }

    public final void setFooterHeight(float footerHeight) {
        this.footerHeight = footerHeight;
    }

    public final float getItemHeight() {
        return this.itemHeight;
    }

    public final void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    public final TimeInterval getMTimeGapEnum() {
        return this.timeGapEnum;
    }

    public final void setMTimeGapEnum(TimeInterval value) {
        // Changes only the interval used for minute-to-y mapping; unlike setGapTime it leaves
        // timeList untouched and requests neither layout nor redraw.
        timeGapEnum = value;
    }

    public final void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public final void setGapTime(TimeInterval timeGapEnum) {
        this.timeGapEnum = timeGapEnum;
        // The labels come from the same interval, so one label gap equals gapMin minutes in
        // drawFileLine.
        timeList.clear();
        timeList.addAll(timeGapEnum.getTimeList());
        // Relayout is needed because measured height depends on the label count.
        this.requestLayout();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    public PlayBackTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.timeList = new ArrayList<String>();
        this.itemHeight = ViewUtilsKt.dipToPx(80);
        this.timeTextX = ViewUtilsKt.dipToPx(38);
        this.lineX = ViewUtilsKt.dipToPx(73);
        this.tickLength = ViewUtilsKt.dipToPx(8);
        this.footerHeight = ViewUtilsKt.dipToPx(200);
        this.headerHeight = ViewUtilsKt.dipToPx(66);
        // One strokeWidth is shared by the backbone, empty and record paints, so file segments
        // exactly cover the backbone's width.
        this.strokeWidth = ViewUtilsKt.dipToPx(8);
        this.lineColor = this.getResources().getColor(R.color.color_ECECEC);
        this.emptyColor = this.getResources().getColor(R.color.color_C9E8E8);
        this.recordColor = this.getResources().getColor (R.color.calendar_have_something_color);
        this.textColor = this.getResources().getColor (R.color.color_888888);
        this.tickColor = this.getResources().getColor (R.color.color_8F8F8F);
        this.fileList = new ArrayList<H264_DVR_FILE_DATA>();
        this.timeGapEnum = TimeInterval.Companion.getDefaultEnum();
        this.calendar = Calendar.getInstance();
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setColor(this.lineColor);
        this.linePaint.setStrokeWidth(this.strokeWidth);
        this.emptyPaint = new Paint();
        this.emptyPaint.setAntiAlias(true);
        this.emptyPaint.setColor(this.emptyColor);
        this.emptyPaint.setStrokeWidth(this.strokeWidth);
        this.recordPaint = new Paint();
        this.recordPaint.setAntiAlias(true);
        this.recordPaint.setColor(this.recordColor);
        this.recordPaint.setStrokeWidth(this.strokeWidth);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(ViewUtilsKt.spToPx(12));
        this.tickPaint = new Paint();
        this.tickPaint.setAntiAlias(true);
        this.tickPaint.setColor(this.tickColor);
        this.tickPaint.setTextAlign(Paint.Align.CENTER);
    }
    public PlayBackTimeView(Context context) {
        // Construction from code passes a null attribute set.
        this(context, null);
    }

}
