/*
 * Draws a rotating sweep-gradient disc with a white outer ring and a countdown label, driven by
 * two loops on one handler. Each onDraw rotates the canvas by a growing angle and posts message 0
 * twenty milliseconds later to invalidate again, so the view redraws about fifty times a second.
 * Message 1, first sent from the constructor, updates the label once a second, counting from 180'
 * down to 1' before wrapping. Detaching removes all queued messages, which stops both loops.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.xm.csee.R;

public class SearchView extends View {

    public float circleWidth = 3;
    public float textSize = 40;//设置默认的数字字体大小
    public Paint paint;

    public int circleColor;
    public float circleOffset;
    public int textColor;
    public int startColor;
    public int stopColor;
    public float angle;

    /**
     * Built once on the first draw from the measured size and the colours set at that moment;
     * later size or colour changes never reach it.
     */
    public SweepGradient shader;//扫描渐变

    /**
     * At 5 degrees per frame one full turn takes 72 frames, at least 1.44 s with the 20 ms frame
     * delay.
     */
    public float angleStep = 5; //每次扫描的角度间距
    public float padding = 20; //边距
    public String centerText = "180'"; //动态数字
    public boolean drawCenterText = false; //是否画textview的数字
    public final int maxTime = 180;
    /**
     * Next value the label will show; each message 1 posts it and then decrements it.
     */
    public int remaining = maxTime;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours and the ring offset come from the styled attributes, falling back to the given
     * defaults; the countdown loop is started right away, before the view is attached.
     */
    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取配置属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.P2);
        startColor = typedArray.getInteger(26, Color.parseColor("#FFDEF2F2"));
        stopColor = typedArray.getInteger(27, Color.parseColor("#FFB0D1DF"));
        circleColor = typedArray.getInteger(11, Color.WHITE);
        circleOffset = typedArray.getInteger(30, 50);
        textColor = typedArray.getInteger(10, Color.BLACK);

        typedArray.recycle();
        paint = new Paint();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shader == null) {
            //只初始化一次
            shader = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, startColor, stopColor);
        }
        // save and restore confine the rotation to the sweep and the ring, so the label is drawn
        // upright; the ring is centred on the pivot, so rotating it changes nothing visible.
        canvas.save();
        drawSweep(canvas);
        drawOuterRing(canvas);
        canvas.restore();
        drawCenterLabel(canvas);

        // Schedules the next frame; this self-rescheduling is what keeps the animation running.
        handler.sendEmptyMessageDelayed(0, 20);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 500; //最后测量得到的宽
        int height = 500;//最后测量得到的高
        // With an UNSPECIFIED mode the view falls back to 500px on that axis, while AT_MOST takes
        // the whole offered size rather than wrapping content.
        if (wSpecMode == MeasureSpec.AT_MOST || wSpecMode == MeasureSpec.EXACTLY) {
            width = wSpecSize;
        }
        if (hSpecMode == MeasureSpec.AT_MOST || hSpecMode == MeasureSpec.EXACTLY) {
            height = hSpecSize;
        }
        setMeasuredDimension(width, height);
    }

    public void startAnimation() {
        handler.sendEmptyMessage(1); //收到消息开启动画
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    invalidate();
                    break;
                case 1:
                    // The first message carries arg1 0, so the label briefly reads 0' and, since 0
                    // <= 1, remaining resets to 180; a second later it shows 180', then counts
                    // down to 1', when remaining resets to 180 again.
                    centerText = msg.arg1 + "'";
                    // Drops any other pending tick before queuing the next one, so an extra
                    // startAnimation call does not leave two countdowns running.
                    handler.removeMessages(1);
                    if (msg.arg1 <= 1) {
                        remaining = maxTime;
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = remaining--;
                    handler.sendMessageDelayed(message, 1000);
                    break;
            }
        }
    };

    public final void drawOuterRing(Canvas canvas) {
        // 绘制外圆
        paint.reset(); //重置画笔
        paint.setAntiAlias(true); //抗锯齿
        paint.setShader(null); //这里必须手动将着色器设为null，否则会出现绘制其他效果着色器混乱
        paint.setStyle(Paint.Style.STROKE);//设置画笔为空心模式
        paint.setColor(circleColor); //设置画笔的颜色
        paint.setStrokeWidth(circleWidth); //设置画笔的宽度
        // For example, a 500 by 500 view gives radius 250, and with the default padding and offset
        // the ring is drawn at 250 - 20 - 50 = 180.
        float radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2.0f;//得到圆心的半径，得到半径中最小的那个之后除2
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius - padding - circleOffset, paint);//绘制圆,中心在view中点
    }

    public final void drawSweep(Canvas canvas) {
        // Wrapping at 360 keeps angle bounded; this frame rotates by the value held before the
        // step is added.
        if (angle >= 360) {
            angle = 0;  //重置扫描角度
        }
        float radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2.0f;//得到圆心的半径
        canvas.rotate(angle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);//开始扫描，当前角度值
        angle += angleStep; //角度增加
        //绘制扇形
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The white fill covers the whole canvas, clearing the previous frame before the disc of
        // radius minus padding is painted with the gradient.
        canvas.drawColor(Color.WHITE);

        paint.setAntiAlias(true);
        paint.setShader(shader);    //将着色器与舞笔关联起来
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius - padding, paint);

        //画内边框
        paint.setShader(null); //这里必须手动将着色器设为null，否则会出现绘制其他效果着色器混乱
        paint.setStyle(Paint.Style.STROKE);//设置画笔为空心模式
        paint.setColor(Color.WHITE); //设置画笔的颜色
        paint.setStrokeWidth(circleWidth); //设置画笔的宽度
    }

    public final void drawCenterLabel(Canvas canvas) {
        //绘制中间的文本框中的动态数字
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize); //这里值设置textsize的大小
        paint.setColor(textColor);
        paint.setStrokeWidth(0);
        // The x value centres the measured width; the baseline (H + h) / 2 - descent puts the
        // middle of the text box at the view centre, so H 500, ascent -30 and descent 8 give h 38
        // and baseline 261.
        float len = paint.measureText(centerText); //测量字符串的长度
        float hPaint = paint.descent() - paint.ascent(); //得到文本的高度
        //可以保证文本中心与圆中心的坐标是一样的
        canvas.drawText(centerText, (getMeasuredWidth() - len) / 2.0f, (getMeasuredHeight() + hPaint) / 2.0f - paint.descent(), paint);//绘制文本
    }

    /**
     * The next once-a-second tick overwrites this value.
     */
    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setStopColor(int stopColor) {
        this.stopColor = stopColor;
    }

    public String getCenterText() {
        return centerText;
    }

    public float getCircleWidth() {
        return circleWidth;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getStopColor() {
        return stopColor;
    }

}
