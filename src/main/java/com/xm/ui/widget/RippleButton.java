/*
 * A relative layout that inflates a centre image, three ring images and a label, and turns a press
 * on the centre image into a pulsing radar effect. The images, text colours, text size and text
 * come from styled attributes read in the constructor. onFinishInflate then finds the child views
 * and applies those values, so it must run before press or reset. A down on the centre image shows
 * the pressed image and the rings, and starts the same pulse on the rings at 0, 600 and 1200 ms
 * through messageHandler. Up or cancel resets the button unless gestureEnabled is false.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

import app.util.AppUtils;

/**
 * 雷达波纹动态控件
 *
 */
public class RippleButton extends RelativeLayout implements View.OnTouchListener {
	/**代表不同交互态下，中间大圆按钮资源图片ID
	 * 一行依次为，normal、pressed、波纹
	 * */
	public int[] imageResIds = new int[3];
	/** 文本控件配置参数获取*/
	public int[] textColors = new int[2];	
	public float textSize;
	public String text;
	/**正常态*/
	private static final int NORMAL = 0;
	/**按下态*/
	private static final int PRESSED = 1;
	
	/**当前布局控件状态*/
	public int state = NORMAL;
	
	/**抬起时是否恢复正常态的开关*/
	public boolean gestureEnabled = true;

	/**
	 * 波纹动画集，每个由缩放动画和透明度动画组合：
	 * 缩放动画由中间向四周放大，透明度动画由不透明到接近透明
	 */
	public AnimationSet pulseAnimation1;
	public AnimationSet pulseAnimation2;
	public AnimationSet pulseAnimation3;

	/**中间文本*/
	public TextView label;
	/**外部添加监听*/
	public OnTouchListener externalTouchListener;

	public ImageView centerImage;
	/**动画过程只对波纹（环形view）的操作*/
	public ImageView ring1;
	public ImageView ring2;
	public ImageView ring3;
	/**整个布局 容器View*/
	public ViewGroup container;
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RippleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}
	
	public RippleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs);
	}

	/**
	 * 重置状态为正常态
	 */
	public void reset() {
		state = NORMAL;
		centerImage.setImageResource(imageResIds[0]);
		ring1.setVisibility(View.INVISIBLE);
		ring2.setVisibility(View.INVISIBLE);
		ring3.setVisibility(View.INVISIBLE);
		setPressed(false);
		
		stopAnimations();
	}
	
	/**
	 * 按下设置该控件为开始状态参数
	 */
	public void press() {
		state = PRESSED;
		centerImage.setImageResource(imageResIds[1]);
		ring1.setVisibility(View.VISIBLE);
		ring2.setVisibility(View.VISIBLE);
		ring3.setVisibility(View.VISIBLE);
		setPressed(true);
		
		startRipple();
	}

	public void stopAnimations() {
		ring1.clearAnimation(); //中间透明度开始扩散的环形波纹动画清除
		ring2.clearAnimation();
		ring3.clearAnimation();
		
		// Drops ring starts that are still pending, so a release within 600 or 1200 ms does not
		// start a ring after reset.
		messageHandler.removeMessages(2);
		messageHandler.removeMessages(3);
	}
	
	/**
	 * 返回环形波纹动画集：缩放1.5倍的缩放动画和透明度动画，无限重复
	 * @return
	 */
	public final AnimationSet createPulseSet() {
		// true makes both animations share the set's interpolator.
		AnimationSet animations = new AnimationSet(true);

		// The pivot is at the view's centre, so each ring grows outward evenly to 1.5 times its
		// size.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1800);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
		alphaAnimation.setDuration(1800);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		
		animations.addAnimation(scaleAnimation);
		animations.addAnimation(alphaAnimation);
		
		return animations;
	}
	
	public final void initAttributes(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.ripple_button, this, true);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.D);
		imageResIds[NORMAL] = ta.getResourceId(R.styleable.D_normalImage, 0);
		imageResIds[PRESSED] = ta.getResourceId(R.styleable.D_pressedImage, 0);
		imageResIds[2] = ta.getResourceId(R.styleable.D_selectedImage, 0);
		
		textColors[0] = ta.getColor(R.styleable.D_normalTextColor, Color.BLACK);
		textColors[1] = ta.getColor(R.styleable.D_pressedTextColor, Color.BLACK);
		textSize =  ta.getDimension(R.styleable.D_textSize, AppUtils.spToPx(context, 12.0f));
		text = ta.getString(R.styleable.D_text) ;
		ta.recycle();
		
		// Three separate sets are built so each ring keeps its own start time.
		pulseAnimation1 = createPulseSet();
		pulseAnimation2 = createPulseSet();
		pulseAnimation3 = createPulseSet();
	}

	/**
	 * 波纹动画，环形波纹
	 */
	public void startRipple() {
		ring1.startAnimation(pulseAnimation1);
		
		// 600 ms is a third of the 1800 ms cycle, so the three rings run evenly out of phase.
		messageHandler.sendEmptyMessageDelayed(2, 600);
		messageHandler.sendEmptyMessageDelayed(3, 1200);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		centerImage = this.findViewById(R.id.v);
		ring1 = this.findViewById(R.id.s);
		ring2 = this.findViewById(R.id.t);
		ring3 = this.findViewById(R.id.u);
		label = this.findViewById(R.id.f0);
		container = this.findViewById(R.id.k);
		
		// label setting
		if (text != null) {		
			label.setText(text);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// state is still NORMAL here, so the label starts with the normal colour.
			label.setTextColor(textColors[state]);
		} else {
			// Without a text attribute the label is removed from the layout.
			label.setVisibility(View.GONE);
		}				
		
		// Only the centre image listens, so touches elsewhere in the layout do not press the
		// button.
		centerImage.setOnTouchListener(this);
		centerImage.setImageResource(imageResIds[0]);

		ring1.setImageResource(imageResIds[2]);
		ring2.setImageResource(imageResIds[2]);
		ring3.setImageResource(imageResIds[2]);		
	}	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			press();
			break;
		
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:																
			// With gestureEnabled false, a release leaves the pressed image and the running rings
			// in place until reset is called.
			if (gestureEnabled)
				reset();
			break;
		default:
			break;	
		}
		
		// The outside listener sees every event after the internal handling; a false from it makes
		// this method return false.
		if (null != externalTouchListener) {
			boolean externalResult = externalTouchListener.onTouch(v, event);
			result = result && externalResult;
		} 
		return result;
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Does not attach to this layout: the listener is stored and called from the centre
		// image's onTouch.
		this.externalTouchListener = l;	
	}

	public void setUpGestureEnable(boolean enable) {
		gestureEnabled = enable;
	}

	/**
	 * 设置tab控件布局容器最大高度
	 *
	 * @param height 传递 正整数
	 */
	public void setMaxHeight(int height) {
		// The label height is 0 before it is laid out. Example: 120 with a 30 px label gives the
		// container 90.
		int labelHeight = label.getHeight();

		ViewGroup.LayoutParams params = container.getLayoutParams();
		if (params != null) {
			if (height > 0) {
				params.height = height - labelHeight; //减去文本高度，其余为按钮容器
			} else {
				params.height = LayoutParams.WRAP_CONTENT;
			}
		}
		container.requestLayout();
	}

	/**
	 * 设置tab text控件阴影效果
	 * @param dx
	 * @param dy
	 * @param shadowColor
	 * @param radius
	 */
	public void setRippleButtonTextShadowStyle(float dx, float dy, int shadowColor,
											   float radius) {

		if (label != null) {
			label.setShadowLayer(radius, dx, dy, shadowColor);
		}

	}

	/**
	 * 设置tab text控件的文本内容
	 * @param tabText
	 */
	public void setTabText(String tabText) {
		if (label != null) {
			label.setText(tabText);
		}
	}

	/**
	 * 设置tab text 控件的margin属性值
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTabTextMargin(int left, int top, int right, int bottom) {
		if (label != null) {
			// Requires the label's parent to be a LinearLayout; otherwise this cast throws
			// ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) label.getLayoutParams();
			params.setMargins(left, top, right, bottom);
			label.setLayoutParams(params);
			label.requestLayout();
		}
	}
	
	/**
	 * Created with the no-argument constructor during construction, so it handles messages on that
	 * thread's looper; codes 2 and 3 start the second and third rings.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ring2.startAnimation(pulseAnimation2);
				break;
			case 3:
				ring3.startAnimation(pulseAnimation3);
				break;
			}
		}
	};	
}
