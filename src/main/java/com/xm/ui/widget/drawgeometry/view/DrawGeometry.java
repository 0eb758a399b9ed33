/*
 * Draws a GeometryShape on a transparent surface and lets the user edit it by touch. The drawing
 * covers the filled face, the outline, the vertex dots, a direction arrow and a rotate icon.
 * onTouch sends events to onActionDown, onActionMove and onActionUp, which set operationState and
 * touchMode, change the shape and redraw by locking the holder's canvas. Points are fitted to the
 * view size in layoutPoints, applyPoints and reloadPoints, which need a real width, so the first
 * layout waits for window focus. Copies of the given points are kept in geometryPoints as the
 * baseline for reloadPoints, and revokeStateListener is switched as the shape changes.
 */
package com.xm.ui.widget.drawgeometry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.xm.uilibrary.R;

import app.geometry.GeometryOwner;
import app.geometry.Toggleable;

import geometrymodel.GeometryShape;
import point.GeometryPoint;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绘制几何形状的绘制控件
 */
public class DrawGeometry extends SurfaceView implements View.OnTouchListener
                                                        , GeometryOwner {

    /**触摸操作类型：0 整体移动，1 移动顶点，2 点中首点，3 旋转*/
    public int touchMode = 0;

    /**
     * Pinch factor, recomputed on each two-finger move as the square root of the current finger
     * distance over the start distance.
     */
    public float scale = 1.0f;
    /**
     * Finger distance taken at ACTION_POINTER_DOWN; pinch state 2 is entered only when it exceeds
     * 10 px, so the scale ratio never divides by a tiny value.
     */
    public float initialPinchDistance = 1.0f;

    /**
     * Ticks in the current flash run: even ticks use the flash colour, odd ticks use lineColor,
     * and the count resets to 0 after 20.
     */
    public int twinkleCount;

    /**操作状态：0 无，1 单指，2 双指缩放*/
    public int operationState = 0;

    /**按下的点*/
    public GeometryPoint touchPoint;

    /**绘制表面*/
    public SurfaceHolder holder;

    /**画笔*/
    public Paint paint;

    //旋转图片ID
    public int bitmapResId;
    //线的颜色
    public int lineColor;

    //默认的点
    public int defaultPointCount;

    /**
     * Created in init; the drawing and touch methods read it without a null check.
     */
    public GeometryShape geometry;

    /**是否显示点的标识*/
    public boolean showPoint = true;

    /**是否显示旋转按钮*/
    public boolean showRotate = true;

    /**
     * When false, touches are ignored, the outline is solid instead of dashed, and neither vertex
     * dots nor the rotate icon are drawn.
     */
    public boolean supportOperation = true;

    /**
     * Direction last passed to setDirection; reloadPoints overwrites it with pendingDirection.
     */
    public int direction;
    /**
     * Direction given to setInitialDirection, which reloadPoints restores.
     */
    public int pendingDirection;

    /**
     * Timer for the running flash; replaced on each setTwinkle call and cleared after 20 ticks.
     */
    public Timer twinkleTimer;

    /**
     * Set once layoutPoints has placed points, so later window focus changes do not lay them out
     * again.
     */
    public boolean layoutDone;
    public Toggleable revokeStateListener;

    /**
     * Clones of the points last given to setGeometryPoints, used as the baseline for reloadPoints.
     */
    public GeometryPoint[] geometryPoints;

    public DrawGeometry(Context context) {
        super(context);
        init(null, 0);
    }

    public DrawGeometry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DrawGeometry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * 获取所有的点
     * @return
     */
    public GeometryPoint[] getAllPoints() {
        // A missing shape yields null here and -1 from the two getters below.
        return geometry == null ? null : geometry.getAllPoints();
    }

    /**
     * 获取绘制的顺序
     *
     * @return
     */
    public int getDirection() {
        return geometry == null ? -1 : geometry.getDirection();
    }

    public int getGeometryType() {
        return geometry == null ? -1 : geometry.getGeometryType();
    }

    /**
     * 获取各个顶点的坐标
     *
     * @return
     */
    @Override
    public List<GeometryPoint> getVertex() {
        return geometry.getVertex();
    }

    /**
     * 绘制几何类型
     */
    public final void drawGeometry() {
        // lockCanvas returns null while the surface does not exist, so the draw is skipped
        // silently.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 清屏
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Painting with CLEAR wipes the whole canvas; the xfermode must go back to SRC next, or
        // every later shape would erase instead of draw.
        canvas.drawPaint(paint);

        // 还原画笔初始设置
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // 绘制面
        Path facePath = geometry.getFacePath();
        if (null != facePath) {

            paint.setStyle(Paint.Style.FILL);
            // Face fill uses alpha 50 of 255 and the outline uses 200, both in the current paint
            // colour.
            paint.setAlpha(50);
            canvas.drawPath(facePath, paint);

            // 绘制边框
            paint.setStyle(Paint.Style.STROKE);
            if (supportOperation) {
                // Dashes are 4 px on and 8 px off with phase 1; the effect stays on the paint
                // until the dot loop clears it.
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{4, 8}, 1);
                paint.setPathEffect(dashPathEffect);
            }
            paint.setAlpha(200);
            canvas.drawPath(facePath, paint);
        }

        /**绘制点*/
        if (showPoint && supportOperation) {
            for (int i = 0; i < geometry.getPointCount(); i++) {
                GeometryPoint p = geometry.getPoint(i);
                // For type 9 while the shape is open, the first vertex is drawn hollow; pressing
                // it with 3 or more points closes the shape.
                if (i == 0 && !geometry.isClosed()
                        && geometry.getGeometryType() == 9) { // 未闭合时首点绘制为空心
                    paint.setStyle(Paint.Style.STROKE);
                } else {
                    // For type 2 with direction 1 or 2, the first vertex is green and the rest use
                    // lineColor.
                    if (geometry.getGeometryType() == 2
                            && (geometry.getDirection() == 1
                            || geometry.getDirection() == 2)) {
                        if (i == 0) { // 有方向时首点绘制为绿色
                            paint.setColor(Color.GREEN);
                        } else {
                            paint.setColor(lineColor);
                        }
                    }
                    paint.setStyle(Paint.Style.FILL);
                }
                paint.setPathEffect(null);
                // Each vertex is a circle of radius 10 px at its stored coordinates.
                canvas.drawCircle(p.x, p.y, 10, paint);
            }
        }

        /**绘制方向点*/
        if (geometry.getDirection() != 0) {
            // Direction 0 means no arrow is drawn.
            Path arrow = geometry.getDirectionPath();
            if (null != arrow) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(arrow, paint);
            }
        }

        /**旋转按钮*/
        if (supportOperation && showRotate
                && geometry.isRotatable()) {
            Bitmap rotateBitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
            // Offsets by half the bitmap width on both axes around the rotate point; for example,
            // a 40 px wide icon at (200, 100) is drawn from (180, 80).
            canvas.drawBitmap(rotateBitmap, geometry.getRotatePoint().x - rotateBitmap.getWidth() / 2,
                    geometry.getRotatePoint().y - rotateBitmap.getWidth() / 2, paint);
        }
        // Posting releases the lock; every path after a successful lockCanvas reaches this line.
        holder.unlockCanvasAndPost(canvas);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        // Attributes are read first because the paint below takes lineColor from them.
        readAttributes(attrs, defStyle);
        holder = this.getHolder();
        geometry = new GeometryShape();

        paint = new Paint();
        paint.setAlpha(100);
        paint.setColor(lineColor);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        //获取焦点
        setFocusable(true);
        //监听Touch事件
        setOnTouchListener(this);

        //set background transparent
        setZOrderOnTop(true);
        // Drawing on top with a translucent format lets the views beneath show through the cleared
        // areas.
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public final void readAttributes(AttributeSet attrs, int defStyle) {

        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.DrawGeometry, defStyle, 0);

        bitmapResId = a.getResourceId(R.styleable.DrawGeometry_rotateIcon, R.mipmap.ic_rotate);
        lineColor = a.getColor(R.styleable.DrawGeometry_lineColor, Color.RED);
        // Defaults are the ic_rotate icon, red lines and a point count of 0; onFinishInflate turns
        // this count into the shape type.
        defaultPointCount = a.getInteger(R.styleable.DrawGeometry_pointCount, 0);

        a.recycle();
    }

    /**
     * 添加控件时，初始顶点顺逆时针信息
     */
    public void setInitialDirection(int direction) {
        // Stored so reloadPoints can bring back this direction after the user has changed it.
        this.pendingDirection = direction;
        setDirection(direction);
    }

    public final void layoutPoints() {
        // Type 0 has nothing to place, so layoutDone stays false and the next window focus tries
        // again.
        if (geometry.getGeometryType() != 0) {
            // The icon is decoded only so its size can be passed to the shape's layout with the
            // view size; it is recycled after the draw.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
            geometry.layoutPoints(geometryPoints, getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
            this.drawGeometry();
            bitmap.recycle();
            layoutDone = true;
        }
    }

    /**
     * 检查当前状态是否可以【保存】
     */
    public void checkState() {
        // 顶点数变化，是否需要刷新
        if (geometry.refreshPointCount()) {
            // refreshPointCount returning true means the vertex count changed and the surface
            // needs a redraw.
            this.drawGeometry();
        }

        // 当前状态是否为可【保存】状态
        if (!geometry.isModified()
                && revokeStateListener != null) {
            // This method only disables the listener; applyPoints and onActionDown enable it when
            // checkModified reports a change.
            revokeStateListener.setEnabled(false);
        }
    }

    /**
     * 恢复最原始的点
     */
    public void reloadPoints() {
        // Without a baseline from setGeometryPoints, the shape is left as is, but the listener is
        // still disabled below.
        if (geometryPoints != null) {
            geometry.resetPoints(geometryPoints);
            int pointCount = geometryPoints.length;

            // Works on clones, keeping geometryPoints intact for later reloads; a failed clone
            // leaves that slot null.
            GeometryPoint[] points = new GeometryPoint[pointCount];
            for (int i = 0; i < points.length; i++) {
                try {
                    points[i] = geometryPoints[i].clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            direction = pendingDirection;
            // The shape type is set from the number of stored points, and the direction is
            // reapplied after layout.
            geometry.setGeometryType(pointCount);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
            geometry.layoutPoints(points, getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
            geometry.setDirection(direction);
            this.drawGeometry();
            bitmap.recycle();
        }

        if (revokeStateListener != null) {
            revokeStateListener.setEnabled(false);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (geometry != null) {
            // The pointCount attribute becomes the shape type once inflation finishes; placing the
            // points waits for window focus.
            geometry.setGeometryType(defaultPointCount);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!supportOperation)
            return false;

        boolean ret = false;
        // Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                ret = onActionDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                /**双指触摸时，判断缩放状态*/
                initialPinchDistance = getPointerDistance(event);
                if (initialPinchDistance > 10f) {
                    operationState = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                ret = onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers leaves state 0, so later moves do nothing until the
                // next ACTION_DOWN.
                operationState = 0;
                break;
            default:
                break;
        }

        // ret stays false for pointer, up and cancel events; a false DOWN means this listener does
        // not consume the gesture.
        return ret;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        //首次获得焦点时布置顶点
        if (hasWindowFocus && !layoutDone) {
            // The view has a size by first focus, so points stored earlier by setGeometryPoints
            // get placed here.
            layoutPoints();
        }
    }

    /**
     * @param numPoints  几何类型
     * @param geometry_points 点的坐标
     */
    public boolean applyPoints(int numPoints, GeometryPoint[] geometry_points) {
        // 控件尚未布局时直接返回
        if (getWidth() == 0) return false;

        // A zero width has already returned false before any change; setGeometryPoints stores its
        // copies first, so layoutPoints can place them once focus arrives.
        if (geometry.checkModified()
                && revokeStateListener != null) {
            revokeStateListener.setEnabled(true);
        }

        //设置几何类型
        geometry.setGeometryType(numPoints);

        // 根据控件尺寸布置顶点
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
        // Points are fitted to the current view size, and the icon is recycled after the draw.
        geometry.layoutPoints(geometry_points, getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());

        this.drawGeometry();

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return true;

    }

    /**
     * Uses only pointers 0 and 1; for example, (0, 0) and (30, 40) give 50.
     */
    public final float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public final boolean onActionDown(MotionEvent event) {
        // Each DOWN enters single-finger state, even when nothing is hit.
        operationState = 1;
        touchPoint = new GeometryPoint(event.getX(), event.getY());
        // Hit tests run in order: vertex, shape body, then either adding a vertex to an open type
        // 9 shape or the rotate button; the first match decides touchMode.
        if (geometry.hitVertex(touchPoint)) {

            if (geometry.getGeometryType() == 9) {

                // Needs at least 3 points so that closing yields a polygon; the actual closing
                // waits for ACTION_UP.
                if (geometry.isFirstPointHit() && geometry.getPointCount() >= 3
                        && !geometry.isClosed()) { // 点中首点，抬起时闭合
                    touchMode = 2;
                } else {
                    touchMode = 1;
                }
            } else {
                touchMode = 1;
            }
        } else if (geometry.hitShape(touchPoint)) {
            touchMode = 0;
        } else {
            // 未闭合时添加顶点
            if (geometry.getGeometryType() == 9
                    && !geometry.isClosed()) {
                geometry.addPoint(touchPoint);
                this.drawGeometry();
            } else if (geometry.hitRotateButton(touchPoint)) {
                touchMode = 3;
            } else {
                // A miss returns false without touching the revoke listener.
                return false;
            }
        }

        if (geometry.checkModified()
                && revokeStateListener != null) {
            revokeStateListener.setEnabled(true);
        }
        return true;
    }

    public final boolean onActionMove(MotionEvent event) {
        if (operationState == 2) { // 双点触摸
            //双指缩放
            float newDist = getPointerDistance(event);
            if (newDist > 10f) {
                // The square root damps the pinch: fingers going from 100 to 400 px apart give
                // scale 2, not 4. The ratio is always taken against the start distance.
                scale = (float) Math.sqrt(newDist / initialPinchDistance);
                if (geometry.scale(scale)) {
                    this.drawGeometry();
                }
            }
        } else if (operationState == 1) {

            if (touchMode == 0) { // 绘制的形状整体移动
                // dx and dy are the step since the last move, because touchPoint is moved to the
                // finger after each redraw.
                float dx = event.getX() - touchPoint.x;
                float dy = event.getY() - touchPoint.y;
                geometry.translate(dx, dy);
            } else if (touchMode == 1) {
                /** 更新顶点坐标点 */
                geometry.moveVertex(touchPoint);
            }

            // In mode 2, moves change nothing, so the finger can be lifted on the first point to
            // close the shape.
            if (touchMode != 2) {
                this.drawGeometry();

                touchPoint.x = event.getX();
                touchPoint.y = event.getY();

                // Rotation uses the updated finger position and shows on the next draw.
                if (touchMode == 3) {
                    /** 旋转 */
                    geometry.rotate(touchPoint);
                }
            }
        }

        return true;
    }

    /**
     * 抬起时若点中首点且顶点数不少于3，闭合多边形
     */
    public final void onActionUp(MotionEvent event) {
        // touchPoint holds the last move position, so the first point must still be under the
        // finger on release.
        if (!geometry.isClosed()
                && geometry.hitVertex(touchPoint)
                && geometry.getGeometryType() == 9) {
            if (geometry.isFirstPointHit()
                    && geometry.getPointCount() >= 3) {
                geometry.setClosed(true);
                /**在尾部加入起点*/
                geometry.insertPoint(geometry.getPointCount(), geometry.getPoint(0));
                this.drawGeometry();
            }
        }

        touchPoint = null;
    }

    //region public interface.
    public void setDirection(int direction) {
        this.direction = direction;
        /**顺逆时针*/
        if (geometry.setDirection(direction)) {
            this.drawGeometry();
        }
    }

    /*动态布局时，对点的坐标的处理*/
    @Override
    public void setGeometryPoints(final GeometryPoint[] points) {
        // Null is ignored; otherwise the clones become the reload baseline, and the type is set to
        // the number of points.
        if (points != null) {
            //点的坐标
            geometryPoints = new GeometryPoint[points.length];
            for (int i = 0; i < points.length; i++) {
                try {
                    geometryPoints[i] = points[i].clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            applyPoints(points.length, points);
        }
    }

    /**
     * @param geometry_type
     *            点的标识
     */
    public void setGeometryType(int geometry_type) {
        // Passes no points, so, like applyPoints, it does nothing until the view has a width.
        applyPoints(geometry_type, null);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // The paint changes at once; a running flash also returns to this colour when it ends.
        paint.setColor(lineColor);
    }

    /**当状态影响到【保存】时调用setEnabled(boolean)*/
    public void setOnRevokeStateListener(Toggleable stateListener) {
        this.revokeStateListener = stateListener;
    }

    /**
     * 是否显示点
     * @param showPoint
     */
    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    /**
     * 是否显示旋转按钮
     * @param showRotate
     */
    public void setShowRotate(boolean showRotate) {
        this.showRotate = showRotate;
    }

    /**
     * 是否支持操作；若未选中添加，不支持点的各种操作
     * @param supportOperation
     */
    public void setSupportOperation(boolean supportOperation) {
        // Takes effect at the next draw or touch; nothing is redrawn here.
        this.supportOperation = supportOperation;
    }

    /**
     * 实现闪屏效果
     */
    public void setTwinkle(final int color) {
        // A new call cancels the running flash, but twinkleCount is not reset, so the new run
        // continues the old count.
        if (twinkleTimer != null) {
            twinkleTimer.cancel();
            twinkleTimer = null;
        }
        twinkleTimer = new Timer();
        //闪十次
        twinkleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread; drawGeometry draws through
                // the surface holder.
                if (twinkleCount % 2 == 0) {
                    paint.setColor(color);
                } else {
                    paint.setColor(lineColor);
                }
                twinkleCount++;
                // On the 20th tick the timer stops itself, the count resets and lineColor is
                // restored before the final draw.
                if (twinkleCount >= 20) {
                    if (twinkleTimer != null) {
                        twinkleTimer.cancel();
                        twinkleTimer = null;
                    }
                    twinkleCount = 0;
                    paint.setColor(lineColor);
                }

                drawGeometry();
            }
        }, 100, 200);
    }
    //endregion
}
