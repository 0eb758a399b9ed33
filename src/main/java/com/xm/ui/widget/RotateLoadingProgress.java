/*
 * A spinner that draws two opposite arcs with a faint offset shadow, and animates them by
 * invalidating itself from onDraw while running is true. Each frame turns both arcs 10 degrees and
 * moves the sweep between 10 and 160 degrees, growing by 2.5 and shrinking by 5. onSizeChanged
 * must run before drawing, because it builds the arc rectangles and resets the sweep.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import demo.xm.com.libxmfunsdk.R;

public class RotateLoadingProgress extends View {
	
	public Paint paint;
	public int color;
	public int strokeWidth;
	public float sweepAngle;
	public RectF arcRect;
	public int shadowOffset;
	public RectF shadowRect;
	public int startAngle1 = 10;
	public int startAngle2 = 190;
	public boolean growing = true;
	public boolean running = false;

	public RotateLoadingProgress(Context context) {
		super(context);

		initAttributes(context, null);
	}
	
	public RotateLoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs);
	}
	
	public RotateLoadingProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	public int dpToPx(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}
	
	public final void initAttributes(Context context, AttributeSet attrs) {
		color = 0xffffffff;
		strokeWidth = dpToPx(context, 3);
		shadowOffset = dpToPx(getContext(), 2);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.n2);
			color = a.getColor(R.styleable.n2_loadingColor, 0xffffffff);
			strokeWidth = a.getDimensionPixelSize(R.styleable.n2_loadingStrokeWidth, dpToPx(context, 3));
			shadowOffset = a.getInt(R.styleable.n2_shadowOffset, 2);
			a.recycle();
		}
		
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// When not running, nothing is drawn and no further frame is requested.
		if (!running) {
			return;
		}

		// The shadow is drawn first, in translucent black, so the coloured arcs are painted over
		// it.
		paint.setColor(Color.parseColor("#1a000000"));		
		canvas.drawArc(shadowRect, startAngle1, sweepAngle, false, paint);
		canvas.drawArc(shadowRect, startAngle2, sweepAngle, false, paint);

		paint.setColor(color);		
		canvas.drawArc(arcRect, startAngle1, sweepAngle, false, paint);
		canvas.drawArc(arcRect, startAngle2, sweepAngle, false, paint);
		
		startAngle1 += 10;
		startAngle2 += 10;
		
		// Angles wrap only after passing 360: 360 stays as it is, 370 becomes 10.
		if (startAngle1 > 360) {
			startAngle1 -= 360;
		}
		if (startAngle2 > 360) {
			startAngle2 -= 360;
		}
		
		if (growing) {
			if (sweepAngle < 160) {
				sweepAngle += 2.5;
				invalidate();
			}
		} else {
			if (sweepAngle > 10) {
				sweepAngle -= 5;
				invalidate();
			}
		}
		
		// The exact comparison works because the steps land on the ends exactly: 10 + 60 * 2.5 =
		// 160 and 160 - 30 * 5 = 10.
		if (sweepAngle == 160 || sweepAngle == 10) {
			growing = !growing;
			invalidate();
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sweepAngle = 10;
		// Inset by twice the stroke width so the stroke fits: with a 6 px stroke, a 100 px view
		// gives an arc box from 12 to 88.
		arcRect = new RectF(strokeWidth * 2, strokeWidth * 2, w - strokeWidth * 2, h - strokeWidth * 2);
		// The same box shifted right and down by shadowOffset.
		shadowRect = new RectF(strokeWidth * 2 + shadowOffset, strokeWidth * 2 + shadowOffset, 
				w - strokeWidth * 2 + shadowOffset, h - strokeWidth * 2 + shadowOffset);
	}

}
