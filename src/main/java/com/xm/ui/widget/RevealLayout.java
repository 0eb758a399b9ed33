/*
 * A linear layout that paints a growing circle over whichever touchable child was pressed, and
 * delays clicks until after release. On down, dispatchTouchEvent finds the clickable, enabled
 * child under the screen point, and startReveal resets the radius and computes its limit.
 * dispatchDraw then enlarges the circle, clipped to that child, and reposts an invalidate every
 * delay ms. On up, the children receive a cancel, and PerformClickTask performs the child's click
 * 40 ms later. location, refreshed on each layout, is the screen origin that both steps subtract.
 */
package com.xm.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import demo.xm.com.libxmfunsdk.R;

import java.util.ArrayList;

public class RevealLayout extends LinearLayout implements Runnable {
	public Paint paint;
	public float touchX;
	public float touchY;
	public int maxSize;
	public int minSize;
	public int maxRadius;
	/**每次绘制半径增长的长度*/
	public int step;
	public int radius;
	/**是否开始按下去产生水面波纹*/
	public boolean revealing;
	public int delay;
	public int[] location;
	public PerformClickTask clickTask;
	public View touchedView;
	public int touchedWidth;
	public int touchedHeight;
	public boolean touchDown;

	public RevealLayout(Context context) {
		super(context);
		location = new int[2];
		clickTask = new PerformClickTask();
		revealing = false;
		touchDown = false;
		//设置了延时时间，通过postInvalidateDelayed实现
		delay = 50;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initPaint();
	}

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		location = new int[2];
		clickTask = new PerformClickTask();
		revealing = false;
		touchDown = false;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//设置了延时时间，通过postInvalidateDelayed实现,控制点击单个子控件时，屏幕绘制，制造水面漂漾波纹
		delay = 50;
		initPaint();
	}

	@TargetApi(11)
	public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		location = new int[2];
		clickTask = new PerformClickTask();
		revealing = false;
		touchDown = false;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//设置了延时时间，通过postInvalidateDelayed实现
		delay = 50;
		initPaint();
	}

	public final void initPaint() {
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(R.color.q)); //设置绘制子控件交互态水面波纹颜色
	}

	/**
	 * 在被点击的子View区域内绘制逐渐扩大的水面波纹
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (revealing && touchedWidth > 0 && touchedView != null) {
			// Growth is slow until the radius passes half the child's short side, then four times
			// faster. For a 200x80 child the step is 10, and the radius runs 10, 20, 30, 40, 50,
			// then 90, 130, 170.
			if (radius > minSize / 2) {
				this.radius += step * 4;
			} else {
				this.radius += step;
			}
			getLocationOnScreen(location);

			int[] point = new int[2];
			touchedView.getLocationOnScreen(point);

			int revealLeft = point[0] - location[0];
			int revealTop = point[1] - location[1];  //clipRect要在当前布局容器内哦
			int revealRight = revealLeft + touchedView.getMeasuredWidth();
			int revealBottom = revealTop + touchedView.getMeasuredHeight();

			canvas.save();
			canvas.clipRect(revealLeft, revealTop, revealRight, revealBottom);
			canvas.drawCircle(touchX, touchY, radius, paint);
			canvas.restore();

			// While the finger is held past maxRadius nothing is reposted, so the circle stays
			// until release; after release, revealing is cleared and one more redraw removes the
			// circle.
			if (radius <= maxRadius) {
				postInvalidateDelayed(delay, revealLeft, revealTop,
						revealRight, revealBottom);
			} else if (!touchDown) {
				revealing = false;
				postInvalidateDelayed(delay, revealLeft, revealTop,
						revealRight, revealBottom);
			}
		}
	}

	/**
	 * 当前layout下的pressed交互态水面波纹
	 * 1、按下时，确定被触摸的子View，触发界面刷新函数dispatchDraw，
	 *    dispatchDraw通过画布的clip范围来实现在被触摸的子View区域内绘制水面波纹
	 * 2、抬起后，延迟加入点击任务
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//x,y为点击位置的屏幕坐标
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (event.getAction()) {
			// Raw coordinates are compared with each child's screen bounds; a down outside any
			// clickable, enabled child starts no circle and leaves touchedView as it was.
			case MotionEvent.ACTION_DOWN:
				//确定点击的是哪个可交互的子控件
				View touchableView = findTouchableAt(this, x, y);
				//当前View可被交互
				if (touchableView != null && touchableView.isClickable() && touchableView.isEnabled()) {
					touchedView = touchableView;
					startReveal(event, touchableView);
					postInvalidateDelayed(delay);
				}
				break;
			//不点击情况,例如按下后，又不松开，手指可以拖出当前View的位置
			case MotionEvent.ACTION_MOVE:
				// Moves pass to the children unchanged; sliding off the child is judged only at
				// release, by PerformClickTask.
				break;
			// The children get a cancel in place of the up event, so their own click does not
			// fire. PerformClickTask clicks after 40 ms, and only if the release point is still
			// inside the touched view.
			case MotionEvent.ACTION_UP:
				touchDown = false;
				postInvalidateDelayed(delay);
				//延迟40ms去触发PerformClickTask任务中的点击
				clickTask.event = MotionEvent.obtain(event);
				// The task reads the copy obtained above, because it runs after this dispatch has
				// returned.
				postDelayed(clickTask, 40);
				// The cancel is a separate copy, recycled once the children have seen it;
				// returning true marks the up as handled.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			// A cancel only ends the hold; no click task is posted.
			case MotionEvent.ACTION_CANCEL:
				touchDown = false;
				postInvalidateDelayed(delay);
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	public final void startReveal(MotionEvent event, View v) {
		touchX = event.getX();
		touchY = event.getY();
		touchedWidth = v.getMeasuredWidth();
		touchedHeight = v.getMeasuredHeight();
		minSize = Math.min(touchedWidth, touchedHeight);
		maxSize = Math.max(touchedWidth, touchedHeight);

		radius = 0;
		revealing = true;
		touchDown = true;
		// One eighth of the short side: an 80 px tall child grows the radius 10 px per frame.
		step = minSize / 8;

		//计算最大半径maxRadius
		int[] point = new int[2];
		v.getLocationOnScreen(point);
		// Uses the location cached by onLayout, so the child's left edge is relative to this
		// layout, like touchX.
		int revealLeft = point[0] - location[0];
		int offset = (int) touchX - revealLeft;
		int offsetRight = touchedWidth - offset;
		// The circle only needs to reach the farther side edge: a touch 50 px into a 200 px wide
		// child gives max(50, 150) = 150.
		maxRadius = Math.max(offset, offsetRight); //取点击点到两侧的较大距离
	}

	/**
	 * 判断屏幕坐标是否在可点击view的区域范围内
	 * @param view
	 * @param x
	 * @param y
	 * @return
	 */
	public final boolean isTouchInView(View view,int x,int y) {
		//临时变量用于X,Y的局部定位
		int[] p = new int[2];
		view.getLocationOnScreen(p);
		int left = p[0];
		int top = p[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		// Edges are inclusive and only clickable views match; the size is the measured size from
		// the last measure pass.
		return view.isClickable() && y >= top && y <= bottom && x >= left	&& x <= right;
	}

	/**
	 * 确定坐标点下被点击的是哪个可触摸的View
	 * 用于初步对touchedView赋值
	 *
	 * @param v
	 * @param x
	 * @param y
	 * @return
	 */
	public final View findTouchableAt(View v, int x, int y) {
		// Returns the first touchable in list order whose bounds contain the point, so overlapping
		// views are decided by that order.
		ArrayList<View> list = v.getTouchables();
		for (View target : list) {
			if (isTouchInView(target, x, y)) {
				return target;
			}
		}
		return null;
	}

	public class PerformClickTask implements Runnable {
		public MotionEvent event;

		@Override
		public void run() {
			// Checks again at run time, so a view disabled during the 40 ms wait, or a release
			// outside its bounds, gives no click.
			if (touchedView != null && touchedView.isEnabled()) {
				if (isTouchInView(touchedView, (int) event.getRawX(),(int) event.getRawY())) {
					touchedView.performClick();
				}
			}
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Refreshes the cached screen origin used by startReveal.
		getLocationOnScreen(location);
	}

	@Override
	public boolean performClick() {
		// The layout's own click is deferred 400 ms and performed by run below.
		postDelayed(this, 400);
		return true;
	}

	@Override
	public void run() {
		super.performClick();
	}
}
