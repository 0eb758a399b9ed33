/*
 * Draws a horizontal pill-shaped switch with switchCount square positions and a white round thumb
 * that moves between them. onMeasure sizes the view from its measured height and places the thumb
 * at switchState without animation. A touch down picks a new state. animateSwitchState then slides
 * thumbX toward that item over 500 ms and raises indicatorAlpha with the distance travelled. The
 * listener hears of the change as the slide starts. onDraw reads switchState, thumbX and
 * indicatorAlpha, which the animator changes from its own callbacks.
 */
package com.ui.controls;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.ui.libs.R;

/**
 * 
 * @ClassName MoreSelectSwitch 
 * @Description 多选择开关？
 *
 */
public class MoreSelectSwitch extends View implements View.OnTouchListener {

	/**
	 * Set in onMeasure and setSwitchCount; width marks the right end of the track drawn in onDraw.
	 */
	public int width;
	public int height;

	public int getSwitchCount() {
		return switchCount;
	}

	public int getSwitchState() {
		return switchState;
	}

	/**
	 * 开关状态
	 * 取值范围[0,switchCount)，默认为0。
	 * 注意不能随意更改，以免影响动画效果。
	 */
	public int switchState = 0;

	/**
	 * 开关个数
	 */
	public int switchCount = 3;

	public int horizontalPadding;
	public int verticalPadding;

	/**
	 * 每项宽度
	 */
	public int itemWidth;

	public int openColorId;

	public int closeColorId;

	public Paint paint;
	
	/**
	 * Left edge of the thumb in pixels, equal to switchState * itemWidth when it is at rest.
	 */
	public float thumbX;
	
	/**
	 * Opacity 0 to 255 of the open-colored fill, proportional to how far thumbX is toward the last
	 * item.
	 */
	public int indicatorAlpha;

	/**
	 * Kept so that a new switch can cancel a running slide; the new slide then starts from
	 * wherever thumbX stopped.
	 */
	private ValueAnimator switchAnimator;

	/**
	 * 切换动画
	 */
	public final void animateSwitchState(int oldState, int newState) {
		// Before the first measure itemWidth is 0, so the state changes with no slide and
		// onMeasure later places the thumb directly.
		if (itemWidth <= 0) {
			return;
		}
		 if(oldState != newState) {
			if (switchAnimator != null) {
				switchAnimator.cancel();
			}
			// With itemWidth 60 and newState 2, the thumb slides from its current x to 120.
			ValueAnimator anim = ValueAnimator.ofFloat(thumbX, newState * 1f * itemWidth);
			switchAnimator = anim;
			anim.setDuration(500);
			anim.setInterpolator(new LinearInterpolator());
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					thumbX = (float) animation.getAnimatedValue();
					// With switchCount 3 and itemWidth 60, thumbX 60 gives 255 * 60 / 120 = 127,
					// so the fill is fully opaque only at the last item.
					int animationAlpha = (int) (255f * (thumbX / (itemWidth * (switchCount - 1))));
					indicatorAlpha = animationAlpha;
					System.out.println("animationAlpha:" + indicatorAlpha);
					postInvalidate();
				}
			});
			anim.start();
		 }
	}

	public interface OnSwitchClickListener{
		void onSwitched(View view,int switchCount,int oldSwitchState,int newSwitchState);
	}
	
	public OnSwitchClickListener listener;

	public MoreSelectSwitch(Context context) {
		this(context, null);
	}
	public MoreSelectSwitch(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MoreSelectSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}
	public final void initAttributes( Context context, AttributeSet attrs){
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoreSelectSwitch);
		if (typedArray != null) {
			switchCount = typedArray.getInteger(R.styleable.MoreSelectSwitch_switchCount, 3);
			openColorId = typedArray.getColor(R.styleable.MoreSelectSwitch_openColor,context.getResources().getColor(R.color.switch_open));
			closeColorId = typedArray.getColor(R.styleable.MoreSelectSwitch_closeColor,context.getResources().getColor(R.color.switch_close));
			typedArray.recycle();
		}
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		setOnTouchListener(this);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track is a left half circle, a middle rectangle and a right half circle, all
		// itemWidth tall, so drawing does not use the view's own height.
		paint.setColor(closeColorId);
		// 画关闭的开关的背景
		canvas.drawArc(
				new RectF(0, 0, itemWidth, itemWidth), 90, 180, false, paint);
		canvas.drawRect(
				new RectF(itemWidth / 2, 0, width - itemWidth / 2,itemWidth), paint);
		canvas.drawArc(new RectF(width- itemWidth, 0,width, itemWidth), 270,180, false, paint);
		// 画打开的开关的背景
		if(switchState >= 0){
			paint.setColor(openColorId);
			paint.setAlpha(indicatorAlpha);
			// 画开的背景
			canvas.drawArc(new RectF(0, 0, itemWidth, itemWidth), 90, 180, false, paint);
			// The fill runs from the left cap to one pixel past the thumb's center, and its right
			// cap moves with the thumb.
			canvas.drawRect(new RectF(itemWidth / 2, 0, itemWidth / 2 + thumbX + 1, itemWidth), paint);
			canvas.drawArc(new RectF(thumbX, 0, thumbX + itemWidth, itemWidth), 270, 180, false, paint);
		}
		// The thumb's radius is 5 pixels less than half an item, which leaves a ring of track
		// around it.
		paint.setColor(Color.WHITE);
		// 画圆形滑块
		canvas.drawCircle(thumbX + itemWidth / 2, itemWidth / 2, itemWidth / 2 -5, paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		horizontalPadding = getPaddingLeft() + getPaddingRight();
		verticalPadding = getPaddingTop() + getPaddingBottom();
		height = getMeasuredHeight();
		// With height 60, no padding and 3 items, width is 180 and itemWidth is 60; a horizontal
		// padding of 20 gives width 200 and itemWidth 66 after integer division.
		width = (height - verticalPadding) * switchCount + horizontalPadding;
		itemWidth = width /switchCount;
		// 设置控件大小
		setMeasuredDimension(width, height);
		if (itemWidth > 0) {
			// 初始化位置
			thumbX = switchState * itemWidth;
			indicatorAlpha = (int) (255f * (thumbX / (itemWidth * (switchCount - 1))));
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!this.isClickable()) {
			return false;
		}
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			int oldSwitchState = switchState;
			// With itemWidth 60, a touch at x 130 selects item 2; touches past the last item are
			// clamped to switchCount - 1.
			if(switchCount >= 3){
				// 各切换至对应位置
				this.switchState = Math.min((int) (event.getX()/itemWidth), switchCount - 1);
			}else{
				// With two positions this toggles between 0 and 1.
				this.switchState++;
				this.switchState %= switchCount;
			}
			animateSwitchState(oldSwitchState, switchState);
			if(listener != null){
				listener.onSwitched(this, switchCount, oldSwitchState, switchState);
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	public void setCloseColorId(int closeColorId) {
		// A value of 0 is ignored and the current color is kept.
		if(closeColorId!=0){
			this.closeColorId = closeColorId;
		}
	}
	public void setOnMoreSelSwitchClickListener(OnSwitchClickListener listener) {
		this.listener = listener;
	}
	public void setOpenColorId(int openColorId) {
		if(openColorId!=0){
			this.openColorId = openColorId;
		}
	}
	public void setSwitchCount(int switchCount) {
		this.switchCount = switchCount;
		// Uses the last measured height and padding; getLayoutParams must be non-null once width
		// is positive.
		width = (height - verticalPadding) * switchCount + horizontalPadding;
		itemWidth = width /switchCount;
		if(width > 0){
			this.getLayoutParams().width = width;
			requestLayout();
		}
		postInvalidate();
	}
	public void setSwitchState(int switchState) {
		int oldSwitchState = this.switchState;
		// The state wraps by the count, so with 3 positions a request for 4 becomes 1.
		this.switchState = switchState % switchCount;
		animateSwitchState(oldSwitchState, this.switchState);
		postInvalidate();
	}
}
