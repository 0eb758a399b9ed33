/*
 * Draws slotCount equal bars from top to bottom, teal for true slots and light grey for false,
 * from an array that setSlots replaces. It has no touch handling.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class OneDayTimeView extends View {
    /**
     * onDraw reads indexes 0 to slotCount - 1, so a replacement array needs at least slotCount
     * entries.
     */
    public boolean[] slots;
    public int slotCount = 24; // 定义时间段数量，例如每小时一个时间段
    public Paint paint;
    public float slotHeight;
    public OneDayTimeView(Context context) {
        super(context);
        init();
    }

    public OneDayTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OneDayTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSlots(boolean[] slots) {
        this.slots = slots;
        invalidate();
    }

    public final void init() {

        slots = new boolean[slotCount]; // 初始化时间段状态
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL); // 根据实际需求设置不同的抗锯齿和填充样式

        // 每隔三个时间段设为true，仅用于示例
        for (int i = 0; i < slots.length; i++) {
            // Indexes 0, 3, 6 and so on up to 21 start true, so 8 of the 24 bars are colored until
            // setSlots is called.
            if (i % 3 == 0) {
                slots[i] = true; // 设置某些时间段为true，以示例
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth(); // 视图宽度
        float height = slotHeight; // 每个时间段的高度

        float verticalOffset = 0f; // 垂直方向的偏移量

        for (int i = 0; i < slotCount; i++) {
            paint.setColor(slots[i] ? Color.parseColor("#FF11B5B0") : Color.parseColor("#FFE5E7EA")); // 根据时间段状态设置颜色
            // No gap is drawn between bars, so adjacent true slots merge into one solid block.
            canvas.drawRect(0, verticalOffset, width, verticalOffset + height, paint);
            verticalOffset += height; // 更新偏移量
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A height of 240 px gives 10 px per slot.
        super.onSizeChanged(w, h, oldw, oldh);
        // 视图大小改变时重新计算每个时间段的高度
        slotHeight = (float) h / slotCount;
    }


}
