/*
 * Draws slotCount stacked bars and lets the user set a run of them by pressing and dragging. A
 * press toggles the slot under the finger in a working copy, moves repaint the span between the
 * first and current slot with that value, and release checks the copy with isValidSelection before
 * committing it. During a gesture onDraw shows the copy, otherwise the committed array. The
 * listener hears every release, plus onSelectionInvalid when the copy has too many runs.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydevia.utils.DebugLog;

public class OnDayTimeSelectedView extends View {
    /**
     * Committed state. onDraw and toggleSlot index up to slotCount - 1, so any array set here
     * needs at least slotCount entries.
     */
    public boolean[] selectedTimeSlots;
    public int slotCount = 24; // 定义时间段数量，例如每小时一个时间段
    public Paint paint;
    public float slotHeight;
    public int startSelected = -1; // 记录起始选中时间段的索引
    public int endSelected = -1; // 记录结束选中时间段的索引
    public boolean[] tempTimeSlots = new boolean[slotCount]; // 用于存储拖动过程中的临时选中状态
    public boolean dragging = false; // 标记是否正在拖动
    public boolean selectValue = false; // 标记整个选择过程中的状态值
    public boolean touching = false;

    public TimeSelectionListener timeSelectionListener;

    public OnDayTimeSelectedView(Context context) {
        super(context);
        init();
    }

    public OnDayTimeSelectedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnDayTimeSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSelectedTimeSlots(boolean[] slots) {
        // Stores the caller's array itself, so edits by either side appear in the other after the
        // next redraw.
        selectedTimeSlots = slots;
        invalidate();
    }

    public final void init() {

        selectedTimeSlots = new boolean[slotCount]; // 初始化时间段状态
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL); // 根据实际需求设置不同的抗锯齿和填充样式
    }

    // 添加一个方法用于判断是否选择了有效的时间段
    public boolean isValidSelection(boolean[] timeSlots) {
        // Counts separate runs of true slots, for example T T F T F F T T gives 3 runs. The method
        // returns false as soon as the seventh run begins.
        int consecutiveTrueSegments = 0;
        boolean isTrueContinuous = false;

        for (int i = 0; i < timeSlots.length; i++) {
            if (timeSlots[i]) {
                if (!isTrueContinuous) {
                    consecutiveTrueSegments++;  // 新的连续段
                    isTrueContinuous = true;
                }
            } else {
                isTrueContinuous = false;  // 当前是false，终止连续段
            }
            DebugLog.logErrorMessage("TimeSlot","consecutiveTrueSegments:"+consecutiveTrueSegments);
            if (consecutiveTrueSegments > 6) {
                return false;  // 如果有超过6个独立的连续true段，返回false
            }
        }

        return true;  // 如果不超过6个连续true段，返回true
    }

    public final void toggleSlot(int index) {
        // Out-of-range indexes from touches below the bars are ignored and leave the previous
        // span.
        if (index >= 0 && index < slotCount) {
            //  toggle当前时间段的状态
            tempTimeSlots = selectedTimeSlots.clone(); // 复制当前状态至临时数组
            selectValue = !tempTimeSlots[index];  // 设置这次拖动的选择值状态
            tempTimeSlots[index] = selectValue; // 更新当前时间段的状态为toggle后的值

            // 记录开始选择的时间段
            startSelected = index;
            endSelected = index;

            invalidate(); // 重新绘制视图
        }
    }

    public final void extendSelection(int index) {
        if (index >= 0 && index < slotCount) {
            //  根据整个拖动过程的状态值更新时间段
            tempTimeSlots[index] = selectValue;
            endSelected = index; // 更新结束选择的时间段

            // 将起始和结束时间段之间的时间段状态更新为一致
            int endIndex = Math.max(endSelected, startSelected);
            int startIndex = Math.min(endSelected, startSelected);
            for (int i = 0; i < tempTimeSlots.length; i++) {
                if (i >= startIndex && i <= endIndex) {
                    tempTimeSlots[i] = selectValue; // 将起始和结束之间的时间段状态更新为拖动过程的状态值
                } else {
                    tempTimeSlots[i] = selectedTimeSlots[i]; // 恢复为初始时间段状态
                }
            }

            invalidate(); // 重新绘制视图
        }
    }

    // 更新方法以在拖动结束时提交临时选择
    public final void commitSelection() {
        // 在临时时间段中检查有效性
        if (!isValidSelection(tempTimeSlots)) {
            // 如果选择无效，触发提示
            if (timeSelectionListener != null) {
                // The working copy is dropped; the up handler has already cleared touching and
                // dragging, so the redraw shows the committed slots.
                timeSelectionListener.onSelectionInvalid();
            }
            invalidate();
            return;
        }
        // A copy, so the next press's edits cannot reach the committed array.
        selectedTimeSlots = tempTimeSlots.clone(); // 将临时时间段状态提交到最终数组
        invalidate();
    }

    /**
     * @return 获取截至时间
     */
    public int getEndSelected() {
        return endSelected;
    }

    /**
     * @return 获取完整的时间段
     */
    public boolean[] getSelectedTimeSlots() {
        return selectedTimeSlots;
    }

    /**
     * @return 获取开始时间
     */
    public int getStartSelected() {
        return startSelected;
    }


    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth(); // 视图宽度
        float verticalOffset = 0f;
        // Every slot but the last gives its bottom tenth to a white gap. With slotHeight 20, slot
        // i is colored from 20i to 20i+18 and is white from 20i+18 to 20i+20.
        float slotGap = slotHeight/10; // 时间段之间的间隔

        for (int i = 0; i < slotCount; i++) {
            if (dragging || touching) {
                if (tempTimeSlots[i]) {
                    paint.setColor(Color.parseColor("#FF11B5B0"));
                } else {
                    paint.setColor(Color.parseColor("#FFE5E7EA"));
                }
            } else {
                if (selectedTimeSlots[i]) {
                    paint.setColor(Color.parseColor("#FF11B5B0"));
                } else {
                    paint.setColor(Color.parseColor("#FFE5E7EA"));
                }


            }
            if (i != slotCount -1) {
                canvas.drawRect(0, verticalOffset, width, verticalOffset + slotHeight - slotGap, paint);

                // 绘制间隔
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, verticalOffset + slotHeight - slotGap, width, verticalOffset + slotHeight, paint);
            } else {
                canvas.drawRect(0, verticalOffset, width, verticalOffset + slotHeight, paint);
            }


            verticalOffset += slotHeight;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        slotHeight = (float) h / slotCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Truncation toward zero maps a point just above the top, such as y -10 with slotHeight
        // 20, to slot 0; points below the last slot are ignored.
        int index = (int) (event.getY() / slotHeight);
        // Stops parents such as a scroll view from taking over a drag that starts here.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                toggleSlot(index);
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                extendSelection(index);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                touching = false;
                commitSelection();
                if (timeSelectionListener != null) {
                    // Called on every release, even after an invalid selection, with this
                    // gesture's span and the still-unchanged committed slots.
                    timeSelectionListener.onSelectionChanged(startSelected, endSelected, selectedTimeSlots);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                touching = false;
                invalidate();
                break;
        }
        return true;
    }


    public void setOnTimeSelectionListener(TimeSelectionListener listener) {
        this.timeSelectionListener = listener;
    }

    public interface TimeSelectionListener {
        void onSelectionChanged(int start, int end, boolean[] timeSlots);
        void onSelectionInvalid();
    }
}
