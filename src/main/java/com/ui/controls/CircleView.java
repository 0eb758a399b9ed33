/*
 * Draws three white circles spaced 30px apart and animates them by enlarging one circle at a time
 * in a repeating cycle. Each handler message shrinks the previously enlarged circle back to radius
 * 7 and grows the next one to 9. onDraw paints the circles and queues the next message after
 * frequence milliseconds. onMeasure positions the row, and detaching removes the pending message.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
	public Paint circlePaint;
	public int[] radii;
	public int centerY;
	public int startX;
	public int currentIndex;
	public int tick;
	/**
	 * Runs on the thread that created the view. Trace: at tick 0, radii[0] becomes 9, then
	 * currentIndex becomes 0 and tick becomes 1; the next message resets radii[0] to 7 and sets
	 * radii[1] to 9.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CircleView.this.radii[(CircleView.this.currentIndex % 3)] = 7;
			CircleView.this.radii[(CircleView.this.tick % 3)] = 9;
			CircleView.this.invalidate();
			CircleView.this.currentIndex = CircleView.this.tick;
			CircleView.this.tick++;
		}
	};
	public int frequence = 300;
	public int viewHeight;
	public int viewWidth;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.startX = 10;
		this.currentIndex = 0;
		this.tick = 0;
		initRadii();
	}

	public final Paint createPaint() {
		Paint localPaint = new Paint();
		localPaint.setColor(Color.WHITE);
		localPaint.setAntiAlias(true);
		localPaint.setStyle(Paint.Style.FILL);
		return localPaint;
	}

	public final void initRadii() {
		setMinimumWidth(100);
		this.radii = new int[3];
		for (int i = 0; i < this.radii.length; i++) {
			this.radii[i] = 7;
		}
	}

	public final void updateSize(int widthMeasureSpec, int heightMeasureSpec) {

		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Centres the middle circle: for a width of 200, startX is 70, so the circles sit at 70,
		// 100 and 130.
		this.startX = (this.viewWidth / 2 - 30);
		int modeH = MeasureSpec.getMode(heightMeasureSpec);
		int modeW = MeasureSpec.getMode(widthMeasureSpec);
		if (modeH == MeasureSpec.EXACTLY) {
			this.centerY = (this.viewHeight / 2);

		} else {
			// When the height is not exact, the vertical centre reuses startX instead of the
			// measured height.
			this.centerY = this.startX;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.handler.removeMessages(0);
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (this.circlePaint == null) {
			this.circlePaint = createPaint();
		}
		for (int i = 0; i < 3; i++) {
			canvas.drawCircle(this.startX + i * 30, this.centerY, this.radii[i], this.circlePaint);
		}
		super.onDraw(canvas);
		// Each draw schedules the next message unless one is already pending, and that message
		// invalidates again, which keeps the animation looping. onDetachedFromWindow removes
		// message 0 to stop it.
		if (!this.handler.hasMessages(0)) {
			this.handler.sendEmptyMessageDelayed(0, this.frequence);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateSize(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Affects only messages queued after the call.
	 */
	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}
}
