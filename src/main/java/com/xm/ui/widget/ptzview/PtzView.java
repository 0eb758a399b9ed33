/*
 * Turns touches on a background image into direction callbacks. Attributes supply the images, dot
 * colour and axis limits, and measuring uses the normal image's pixel size. onLayout fixes the
 * centre, dot radius and travel limit from the shorter side; centerPoint and dotPosition are first
 * set there. Each down or move event runs moveDot, which clamps the dot, then updateDirection,
 * which picks the sector, swaps the image and notifies the PtzListener.
 */
package com.xm.ui.widget.ptzview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;


import com.xm.uilibrary.R;

import geometry.GeometryUtils;

import point.GeometryPoint;

/**
 * Direction pad. A dot follows the finger within a circle and the image switches per direction.
 * Direction codes are 0 up, 1 down, 2 left and 3 right. Release reports the last direction with
 * isStop true.
 */
public class PtzView extends AppCompatImageView {
    public Paint paint;
    /**
     * 触摸点离中心的最大距离
     */
    public int maxDistance;
    /**
     * 方向
     */
    public int direction;
    /**
     * 测量规格
     */
    public int widthSpec, heightSpec;
    /**
     * 手指当前位置
     */
    public GeometryPoint dotPosition;
    /**
     * 中心点
     */
    public GeometryPoint centerPoint;
    /**
     * 圆半径
     */
    public int dotRadius;
    /**
     * 一般背景图
     */
    public int normalBgSrcId;
    /**
     * These start as the normal image's bitmap size for wrap_content measuring. onLayout replaces
     * them with the view's shorter side, from which the dot radius and travel limit follow.
     */
    public int imageWidth, imageHeight;
    /**
     * 上选中背景图
     */
    public int selectedUpBgSrcId;
    /**
     * 左选中背景图
     */
    public int selectedLeftBgSrcId;
    /**
     * 下选中背景图
     */
    public int selectedDownBgSrcId;
    /**
     * 右选中背景图
     */
    public int selectedRightBgSrcId;
    /**
     * 触摸点颜色
     */
    public int color;
    /**
     * 只水平方向可用
     */
    public boolean onlyHorizontal;
    /**
     * 只垂直方向可用
     */
    public boolean onlyVertically;

    public PtzListener listener;

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void moveDot(GeometryPoint point) {
        if (point == null) return;
        try {
            int distance = (int) Math.sqrt(Math.pow(point.x - centerPoint.x, 2) + Math.pow(point.y - centerPoint.y, 2));
            float angle = (float) GeometryUtils.computeAngle(point.x - centerPoint.x, point.y - centerPoint.y);
            // Points beyond maxDistance are pulled back along the same angle to that distance.
            // With centre (100,100) and maxDistance 75, a touch 150 away puts the dot 75 from the
            // centre.
            if (distance > maxDistance) {
                dotPosition = GeometryUtils.offsetPoint(angle, maxDistance, centerPoint);
            } else {
                dotPosition = point.clone();
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void updateDirection(GeometryPoint point) {
        //触摸点方向
        if (point == null) return;
        int dis = (int) (Math.sqrt(Math.pow(point.x - centerPoint.x, 2) + Math.pow(point.y - centerPoint.y, 2)));
        // Dead zone: within dotRadius of the centre, direction, image and listener are all left
        // untouched.
        if (dis <= dotRadius) {
            return;
        }
        /**
         * 1.整个view按照0-360度，右上象限（270-360）,右下（0-90），左下（90-180），左上（180-270）
         * 2.四个象限坐标系统转换过程（angle - 45） % 360
         * 3.转换后0-180 下，180-360上，（0-90）左下，（90-180）右下，（180-270）右上，（270-360）左上
         * 5.取触摸点的实际弧度，每个点还原点理论固定点位，再和中心点计算出距离中心点距离，绘制
         */
        float angle = ((float) GeometryUtils.computeAngle(point.x - centerPoint.x, point.y - centerPoint.y) - 45.0F) % 360.0F;
        double distance = Math.hypot(point.x - centerPoint.x, point.y - centerPoint.y);
        // The point is placed again at its own distance but 45 degrees lower in angle, and the
        // signs of its offset from the centre choose the direction. Java's % keeps the sign, so an
        // angle of 10 becomes −35.
        GeometryPoint newPoint = GeometryUtils.offsetPoint(angle, (float) distance, centerPoint);
        float x = newPoint.x - centerPoint.x;
        float y = newPoint.y - centerPoint.y;
        // Up and down are accepted unless onlyHorizontal alone is set, and left and right unless
        // onlyVertically alone is set; with both flags set every direction passes. A rejected
        // sector leaves direction and the image unchanged.
        if (x >= 0 && y >= 0) {
            //下
            if (!onlyHorizontal || onlyVertically) {
                direction = 1;
                setImageResource(selectedDownBgSrcId);
            }
        } else if (x >= 0 && y < 0) {
            //右
            if (!onlyVertically || onlyHorizontal) {
                direction = 3;
                setImageResource(selectedRightBgSrcId);
            }
        } else if (x < 0 && y < 0) {
            //上
            if (!onlyHorizontal || onlyVertically) {
                direction = 0;
                setImageResource(selectedUpBgSrcId);
            }
        } else if (x < 0 && y >= 0) {
            //左
            if (!onlyVertically || onlyHorizontal) {
                direction = 2;
                setImageResource(selectedLeftBgSrcId);
            }
        }
        // Runs on every event outside the dead zone, even after a rejected sector. It reports the
        // last stored direction with isStop false.
        if (listener != null) {
            listener.onDirectionChanged(direction, false);
        }
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Image ids default to 0, treated as unset, and the dot colour defaults to R.color.i.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.C2);
        if (a == null) return;

        normalBgSrcId = a.getResourceId(R.styleable.C2_normalBgSrc, 0);
        selectedUpBgSrcId = a.getResourceId(R.styleable.C2_selectedUpBgSrc, 0);
        selectedDownBgSrcId = a.getResourceId(R.styleable.C2_selectedDownBgSrc, 0);
        selectedLeftBgSrcId = a.getResourceId(R.styleable.C2_selectedLeftBgSrc, 0);
        selectedRightBgSrcId = a.getResourceId(R.styleable.C2_selectedRightBgSrc, 0);
        color = a.getColor(R.styleable.C2_ptzColor, getResources().getColor(R.color.i));
        onlyHorizontal = a.getBoolean(R.styleable.C2_onlyHorizontal, false);
        onlyVertically = a.getBoolean(R.styleable.C2_onlyVertically, false);
        a.recycle();

        if (normalBgSrcId != 0) {
            // The bitmap is decoded only to learn its pixel size and is recycled at once;
            // setImageResource then loads the image again for display.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), normalBgSrcId);
            if (bitmap != null) {
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                bitmap.recycle();
            }
            setImageResource(normalBgSrcId);
        }

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    /**
     * EXACTLY keeps the spec size. Otherwise the result is the image height plus padding, capped
     * by the spec size under AT_MOST.
     */
    public final int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            int i = imageHeight + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                return Math.min(i, size);
            } else {
                return i;
            }
        }
    }

    public final int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            int i = imageWidth + getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                return Math.min(i, size);
            } else {
                return i;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(dotPosition.x, dotPosition.y, dotRadius, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On a real size change, the shorter side becomes the working image size and the view is
        // measured again with the specs saved in onMeasure. For 300×200 both become 200, giving
        // dotRadius 25 and maxDistance 75.
        if (changed && getWidth() > 0 && getHeight() > 0) {
            if (getWidth() > getHeight()) {
                imageWidth = getHeight();
                imageHeight = getHeight();
                setMeasuredDimension(measureWidth(widthSpec), measureHeight(heightSpec));
            } else if (getWidth() < getHeight()) {
                imageWidth = getWidth();
                imageHeight = getWidth();
                setMeasuredDimension(measureWidth(widthSpec), measureHeight(heightSpec));
            } else {
                imageWidth = getWidth();
                imageHeight = getHeight();
            }
        }
        dotRadius = imageWidth / 8;
        maxDistance = imageWidth / 2 - dotRadius;
        // These run on every layout pass, changed or not, so each pass also puts the dot back at
        // the centre.
        dotPosition = new GeometryPoint(getWidth() / 2, getHeight() / 2);
        centerPoint = new GeometryPoint(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept so onLayout can measure again after making the image size square.
        this.widthSpec = widthMeasureSpec;
        this.heightSpec = heightMeasureSpec;
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture coming to this view. Down and
        // move clamp the dot first, and the direction is then taken from the clamped position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveDot(new GeometryPoint(event.getX(), event.getY()));
                updateDirection(dotPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                moveDot(new GeometryPoint(event.getX(), event.getY()));
                updateDirection(dotPosition);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveDot(new GeometryPoint(getWidth() / 2, getHeight() / 2));
                // Release recentres the dot and restores the normal image but keeps direction. The
                // stop callback therefore carries the last direction, or 0 if none was ever
                // chosen.
                setImageResource(normalBgSrcId);
                if (listener != null) {
                    //释放时通知停止
                    listener.onDirectionChanged(direction, true);
                }
                break;
        }
        return true;
    }

    public interface PtzListener {
        void onDirectionChanged(int direction, boolean isStop);
    }

    public void setNormalBgSrcId(int normalBgSrcId) {
        this.normalBgSrcId = normalBgSrcId;
        setImageResource(normalBgSrcId);
    }

    public void setOnlyHorizontal(boolean onlyHorizontal) {
        this.onlyHorizontal = onlyHorizontal;
    }

    public void setOnlyVertically(boolean onlyVertically) {
        this.onlyVertically = onlyVertically;
    }

    public void setOnPtzViewListener(PtzListener listener) {
        this.listener = listener;
    }

    /**
     * The selected images set here show at the next direction change; only setNormalBgSrcId
     * changes the displayed image at once.
     */
    public void setSelectedDownBgSrcId(int selectedDownBgSrcId) {
        this.selectedDownBgSrcId = selectedDownBgSrcId;
    }

    public void setSelectedLeftBgSrcId(int selectedLeftBgSrcId) {
        this.selectedLeftBgSrcId = selectedLeftBgSrcId;
    }

    public void setSelectedRightBgSrcId(int selectedRightBgSrcId) {
        this.selectedRightBgSrcId = selectedRightBgSrcId;
    }

    public void setSelectedUpBgSrcId(int selectedUpBgSrcId) {
        this.selectedUpBgSrcId = selectedUpBgSrcId;
    }
}
