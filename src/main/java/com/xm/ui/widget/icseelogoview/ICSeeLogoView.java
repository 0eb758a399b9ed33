/*
 * Draws up to five filled concentric circles and, while animating, a white dot that speeds up
 * around the centre and swings back and forth. Once past 360 degrees the dot drops onto a floor
 * line and bounces until its speed runs out, then returns to the circle. Each frame is one onDraw:
 * drawRings paints the circles allowed by backgroundLevel, then calls drawOrbit or drawBounce by
 * phase, and those post the next invalidate 10 ms later. All motion state sits in the public
 * fields and carries over between frames; the two phase methods switch phase and call each other
 * in the handover frame.
 */
package com.xm.ui.widget.icseelogoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import demo.xm.com.libxmfunsdk.R;

import geometry.GeometryUtils;

import point.GeometryPoint;

public class ICSeeLogoView extends View {

    public float initialAcceleration = 0.2f, acceleration = 0.2f;
    /**
     * 点移动的当前速度
     */
    public float velocity;
    /**
     * 下一次跳动的目标是否取控件宽度，每次跳动后切换
     */
    public boolean toggleSide = true;
    /**
     * 点移动的角度
     */
    public float angle;
    /**
     * 点移动经过的时间
     */
    public float elapsedTime;
    /**
     * 点移动距中心偏移的距离
     */
    public float orbitOffset;
    /**
     * 正在加速
     */
    public boolean accelerating = true;
    /**
     * 正在弹跳
     */
    public boolean reversing;
    /**
     * 加速阶段的帧数
     */
    public float frameCount;
    public float baseAngle;
    /**
     * 运动点的中点
     */
    public GeometryPoint dotCenter;
    /**
     * 点的半径大小
     */
    public int dotRadius;
    /**
     * 点阶段，0：运动，1：跳动
     */
    public int phase = 0;

    /**
     * Used as a vertical coordinate: drawBounce treats it as the floor the dot's bottom edge hits.
     * drawOrbit alternates it between the width and 85% of it on each jump, for example 400 and
     * 340 when the width is 400.
     */
    public float targetX;
    /**
     * 原始x坐标
     */
    public float savedX;
    /**
     * 原始y坐标
     */
    public float savedY;
    /**
     * 是否初始化了，只初始化一次
     */
    public boolean initialized;

    public int backgroundLevel;

    /**
     * Gates the moving dot. When it is false, drawRings calls neither phase method, and since only
     * those post the next frame, the 10 ms redraw loop ends.
     */
    public boolean animating;
    public ICSeeLogoView(Context context) {
        this(context,null);
    }

    public ICSeeLogoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICSeeLogoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int i = getHeight() + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(i, size);
            } else {
                size = i;
            }
        }
        return size;
    }

    public final int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            //参考getDefaultSize()方法
            int i = getWidth() + getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(i, size);
            } else {
                size = i;
            }
        }
        return size;
    }

    public void startAnimation() {
        animating = true;
        postInvalidate();
    }

    public void stopAnimation() {
        animating = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dotRadius = getWidth() / 20;
        drawRings(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs once, on the first focus gain, so the orbit radius and the floor come from the
        // laid-out width. For width 400 and a dotRadius of 20 the offset is 200 − 63.2 − 20 =
        // 116.8.
        if (hasWindowFocus && !initialized) {
            // 偏移量设置为圆环半径-圆心间距，也就是圆心在虚线上
            orbitOffset = (float) (getWidth() / 2 - (getWidth() * 0.158) - dotRadius);
            // 跳动的目标位置，初始为控件宽度
            targetX = getWidth();
            initialized = true;
        }
    }

    /**
     * 画背景圆圈
     */
    public final void drawRings(Canvas canvas) {
        // Every circle is centred at (w/2, w/2) and painted from the largest down, so each smaller
        // one stays on top. For w = 400 the radii are 200, 136, 116, 70 and 35.
        int width = getWidth() / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (backgroundLevel >= 4) {
            paint.setColor(getResources().getColor(R.color.h));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, width, paint);
        }
        if (backgroundLevel >= 3) {
            int third = (int) (getWidth() / 2 - (getWidth() * 0.158));
            // While reversing is set during a bounce, this ring's radius is re-rolled each frame
            // between w/2 − 0.18w and w/2 − 0.158w, which is 128 to 136 px for w = 400.
            if (reversing && phase == 1) {
                // 弹跳时圆环随机抖动
                third = (int) (getWidth() / 2 - getWidth() * (0.158 + (Math.random() * (0.18-0.158))));
            }
            paint.setColor(getResources().getColor(R.color.i));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, third, paint);
        }
        if (backgroundLevel >= 2) {
            int second = (int) (getWidth() / 2 - (getWidth() * 0.209));
            paint.setColor(getResources().getColor(R.color.j));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, second, paint);
        }
        if (backgroundLevel >= 1) {
            int first = (int) (getWidth() / 2 - (getWidth() * 0.323));
            paint.setColor(getResources().getColor(R.color.k));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, first, paint);
        }
        if (backgroundLevel >= 0) {
            int zero = (int) (getWidth() / 2 - (getWidth() * 0.411));
            paint.setColor(getResources().getColor(R.color.l));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, zero, paint);

            // 画图标
            paint.setColor(getResources().getColor(R.color.m));
            // The small circle gets a fresh random offset on every frame, x in (w/2, w/2 + 3] and
            // y in (−1, 3] around (w − r)/2, so it trembles while frames keep coming.
            int radiusIcon = getWidth() / 25;
            double centerIconX = getWidth() / 2 + (Math.random() * -3.0 + 3.0);
            double centerIconY = (getWidth() - radiusIcon) / 2 + (Math.random() * -4.0 + 3.0);
            canvas.drawCircle((float) centerIconX, (float) centerIconY, radiusIcon, paint);
        }
        // 移动的圆
        if (animating) {
            switch (phase) {
                case 0:
                    drawOrbit(canvas);
                    break;
                case 1:
                    drawBounce(canvas);
                    break;
            }
        }
    }

    /**
     * 画跳动的点
     */
    public final void drawBounce(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(dotCenter.x, dotCenter.y, dotRadius, paint);
        if (accelerating) {
            // 向下跳动，到达目标高度时停止加速运动，表示碰撞了
            elapsedTime = 0.0F;
            velocity = 0.0F;
            baseAngle = 0.0F;
            // Free fall from savedY: after n frames the dot has dropped 0.1·n². From savedY 200
            // with floor 400 and radius 20, the bottom edge reaches the floor at n = 43 (y ≈
            // 384.9), leaving a rebound speed of 8.6.
            dotCenter.y = savedY + (float) (0.2F * Math.pow(++frameCount, 2.0)) / 2.0F;
            if (dotCenter.y + dotRadius >= targetX) {
                accelerating = false;
                velocity = frameCount * 0.2F;
                baseAngle = angle;
                frameCount = 0.0F;
            }
        } else {
            // 碰撞后弹回
            elapsedTime += 1.0F;
            // The rise starts from the floor at targetX - dotRadius, decelerating by 0.25 per
            // frame².
            dotCenter.y = (targetX - dotRadius) -
                    (float) (velocity * elapsedTime -
                            Math.pow(elapsedTime, 2.0) * 0.25 / 2.0);
            // The dot is down again once v·t − 0.125·t² ≤ 0, that is at t ≥ 8v. The new speed is
            // the landing speed 0.25·t − v minus 1. From v = 8.6 it lands at t = 69 and leaves at
            // 17.25 − 8.6 − 1 = 7.65, so each bounce loses between 0.75 and 1.
            if (dotCenter.y + dotRadius >= targetX) {
                velocity = elapsedTime * 0.25F - velocity - 1.0F;
                elapsedTime = 0.0F;
                if (velocity <= 0.0F) {
                    // 速度耗尽，回到圆周运动
                    acceleration = 0.25F;
                    phase = 0;
                    // Sets orbitOffset + dotRadius equal to the floor's distance from the centre.
                    // With w = 400 and radius 20 that gives 180 for the full-width floor and 120
                    // for the 340 one; the orbit resumes from 185 degrees.
                    orbitOffset = targetX - getWidth() / 2 - dotRadius;
                    baseAngle = 185.0F;
                    accelerating = false;
                    drawOrbit(canvas);
                } else {
                    reversing = true;
                }
            } else if (dotCenter.y + dotRadius <= (targetX / 2.0F)) {
                // Once set at a floor contact, reversing stays true until the bottom edge rises to
                // half the floor height, 200 for a 400 floor. The ring jitter shows only in that
                // span.
                reversing = false;
            }
        }
        // 延时函数 循环方法
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        };
        handler.postDelayed(runnable, 10);

    }
    /**
     * 点围绕圆心做圆周运动
     */
    public final void drawOrbit(Canvas canvas) {
        reversing = false;
        if (angle <= 360 && angle >= 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            GeometryPoint centerPoint = new GeometryPoint(getWidth() / 2, getWidth() / 2);
            dotCenter = GeometryUtils.offsetPoint(angle, orbitOffset, centerPoint);
            canvas.drawCircle(dotCenter.x, dotCenter.y, dotRadius, paint);
        }
        // 0 - 180 度做匀加速运动，后 180 - 360 匀减速运动
        if (accelerating) {
            elapsedTime = 0.0F;
            velocity = 0.0F;
            baseAngle = 0.0F;
            // Uniform acceleration from 0: angle = 0.1·n². It first exceeds 180 at n = 43, at
            // 184.9 with speed 8.6 per frame, which seeds the decelerating half.
            angle = (float) (0.2F * Math.pow(++frameCount, 2.0)) / 2.0F;
            if (angle > 180.0F) {
                accelerating = false;
                velocity = frameCount * 0.2F;
                baseAngle = angle;
                frameCount = 0.0F;
            }
        } else {
            elapsedTime += 1.0F;
            // With baseAngle 184.9, v 8.6 and acceleration 0.2, the angle would peak near 369.8 at
            // t = 43. The first swing therefore crosses 360 and starts a jump.
            angle = baseAngle + (float) (velocity * elapsedTime -
                    (acceleration * Math.pow(elapsedTime, 2.0) / 2.0));
            //到达对称角度时，反向运动
            if (baseAngle > 180.0F && angle < 360.0F - baseAngle ||
                    baseAngle < 180.0F && angle > 360.0F - baseAngle) {
                // When the angle crosses the mirror of baseAngle about 180, the current speed v −
                // a·t is negated and 1 is added. Motion toward smaller angles thus gains 1 and
                // motion toward larger ones loses 1. From 185 with v = 0 and a = 0.25, the angle
                // drops below 175 at t = 9 and leaves at 2.25 + 1 = 3.25.
                velocity = acceleration * elapsedTime - velocity + 1.0F;
                baseAngle = angle;
                elapsedTime = 0.0F;
            }
        }
        // 角度大于360度时，做跳动运动
        if (angle > 360.0F) {
            phase = 1;
            //跳动的目标高度，可以控制跳动的幅度
            targetX = toggleSide ? getWidth() : (float) (getWidth() - (getWidth() * 0.15));
            savedX = dotCenter.x;
            savedY = dotCenter.y;
            toggleSide = !toggleSide;
            accelerating = true;
            drawBounce(canvas);
        } else {
            // 延时函数 循环方法
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    postInvalidate();
                }
            };
            handler.postDelayed(runnable, 10);
        }
    }

    public void setBackgroundStep(float step) {
        // The step is scaled by 4 and truncated: 0.5 gives level 2 (three circles), 0.99 gives 3,
        // and 1.0 or more draws all five.
        backgroundLevel = (int) (step * 4);
        postInvalidate();
        System.out.println("showBackgroundStep:" + backgroundLevel);
    }
}
