/*
 * A LinearLayout-based button that reads its images, up to four texts, text size, text colours,
 * pressed alpha and mode flags from XML attributes in the constructor, then builds its child views
 * in createViews once inflation finishes. The children are stacked vertically as the top text, a
 * horizontal row (left text, image, right text) and the bottom text. The view is its own touch,
 * click and long-click listener. A press darkens the background and switches the text colour.
 * Release or cancel restores both and, in check mode, flips the checked state, which swaps the
 * image. The three nested listener interfaces pass these events on to outside code.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class ChangeColorButton extends LinearLayout implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {
	/**
	 * When true, touch down paints a translucent black background and release or cancel sets it
	 * back to fully transparent.
	 */
	public boolean changeBackgroundOnTouch;
	public boolean checkEnable;
	public ImageView checkImage;
	public boolean checked;
	/**
	 * Index 0 holds the image shown when unchecked and index 1 the image shown when checked; both
	 * default to 0 when the attribute is absent.
	 */
	public int[] imageResId = new int[2];
	public LinearLayout rowLayout;
	/**
	 * Indexed by LEFT_INDEX, RIGHT_INDEX, BOTTOM_INDEX and TOP_INDEX; a null entry at build time
	 * leaves that text view GONE.
	 */
	public String[] texts = new String[4];
	/**
	 * Written only by the visibility setters; every element starts null until its setter is
	 * called.
	 */
	public Boolean[] textVisibles = new Boolean[4];
	public float textSize;
	public Boolean imageVisible;
	public TextView[] textViews;
	public LinearLayout verticalLayout;
	public int normalTextColor;
	public int pressedTextColor;
	public int backgroundColor;
	/**
	 * Alpha component (0 to 255) of the pressed background; it is read from the pressedAlpha
	 * attribute with a default of 50.
	 */
	public int alpha;
	/**
	 * Slot positions shared by texts, textVisibles and textViews.
	 */
	public static int LEFT_INDEX = 0;
	public static int RIGHT_INDEX = 1;
	public static int BOTTOM_INDEX = 2;
	public static int TOP_INDEX = 3;
	public static int DEFAULT_COLOR = Color.BLACK;
	public OnColorBtnTouchListener touchListener;
	public OnColorBtnClickListener clickListener;
	public OnColorBtnLongClickListener longClickListener;

	/**
	 * Only reads attributes; the child views do not exist until onFinishInflate calls createViews,
	 * so the text setters cannot be used before then.
	 */
	public ChangeColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.checkImage = null;
		this.checked = false;
		this.textViews = new TextView[4];
		this.touchListener = null;
		this.clickListener = null;
		this.longClickListener = null;

		TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorButton);
		this.imageResId[0] = localTypedArray.getResourceId(R.styleable.ChangeColorButton_normalImage, 0);
		this.imageResId[1] = localTypedArray.getResourceId(R.styleable.ChangeColorButton_selectedImage, 0);
		this.texts[LEFT_INDEX] = localTypedArray.getString(R.styleable.ChangeColorButton_leftText);
		this.texts[RIGHT_INDEX] = localTypedArray.getString(R.styleable.ChangeColorButton_rightText);
		this.texts[BOTTOM_INDEX] = localTypedArray.getString(R.styleable.ChangeColorButton_bottomText);
		this.texts[TOP_INDEX] = localTypedArray.getString(R.styleable.ChangeColorButton_topText);
		// The default is 12sp converted to pixels, so with a scaled density of 2.0 it is 24px;
		// createViews applies it in COMPLEX_UNIT_PX so it is not scaled a second time.
		this.textSize = localTypedArray.getDimension(R.styleable.ChangeColorButton_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0f, context.getResources().getDisplayMetrics()));
		this.normalTextColor = localTypedArray.getInt(R.styleable.ChangeColorButton_normalTextColor, DEFAULT_COLOR);
		// Defaults to the normal colour, so pressing changes no text colour unless
		// pressedTextColor is given.
		this.pressedTextColor = localTypedArray.getInt(R.styleable.ChangeColorButton_pressedTextColor, this.normalTextColor);
		this.alpha = localTypedArray.getInt(R.styleable.ChangeColorButton_pressedAlpha, 50);
		this.imageVisible = localTypedArray.getBoolean(R.styleable.ChangeColorButton_imageVisible, true);
		this.checkEnable = localTypedArray.getBoolean(R.styleable.ChangeColorButton_checkEnable, false);
		this.changeBackgroundOnTouch = localTypedArray.getBoolean(R.styleable.ChangeColorButton_changeBackgroundOnTouch, true);
		localTypedArray.recycle();

	}

	/**
	 * Must run once after inflation. It creates the image and all four text views and adds them as
	 * a single vertical child of this layout.
	 */
	public final void createViews() {
		this.setOnTouchListener(this);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		this.checkImage = new ImageView(getContext());
		this.checkImage.setImageResource(this.imageResId[0]);
		this.checkImage.setVisibility(this.imageVisible ?
				VISIBLE : GONE);

		for (int i = 0; i < 4; i++) {
			this.textViews[i] = new TextView(getContext());
			this.textViews[i].setText(this.texts[i]);
			this.textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			this.textViews[i].setTextColor(this.normalTextColor);
			// Visibility is decided only from whether the text was null at build time; later text
			// changes do not alter it.
			this.textViews[i].setVisibility(this.texts[i] == null ? GONE :
					VISIBLE);
			this.textViews[i].setGravity(Gravity.CENTER);
		}
		LinearLayout.LayoutParams localLayoutParams =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

		// One centred, wrap-content params object is shared by every child added below.
		localLayoutParams.gravity = Gravity.CENTER;
		this.rowLayout = new LinearLayout(getContext());
		this.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.rowLayout.addView(this.textViews[LEFT_INDEX], localLayoutParams);
		this.rowLayout.addView(this.checkImage, localLayoutParams);
		this.rowLayout.addView(this.textViews[RIGHT_INDEX], localLayoutParams);

		this.verticalLayout = new LinearLayout(getContext());
		this.verticalLayout.setOrientation(LinearLayout.VERTICAL);
		this.verticalLayout.addView(this.textViews[TOP_INDEX], localLayoutParams);
		this.verticalLayout.addView(this.rowLayout, localLayoutParams);
		this.verticalLayout.addView(this.textViews[BOTTOM_INDEX], localLayoutParams);

		this.verticalLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(this.verticalLayout);

	}

	public boolean getCheckEnable() {
		return this.checkEnable;
	}

	public boolean getChecked() {
		return this.checked;
	}

	@Override
	public void onClick(View paramView) {
		if (this.clickListener != null) {
			this.clickListener.onColorBtnClick(paramView);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		createViews();
	}

	@Override
	public boolean onLongClick(View paramView) {
		if (this.longClickListener != null) {
			this.longClickListener.onColorBtnLongClick(paramView);
		}
		return true;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.changeBackgroundOnTouch) {
				// With the default alpha of 50 this is 0x32000000, black at about 20% opacity.
				this.backgroundColor = Color.argb(this.alpha, 0, 0, 0);
				setBackgroundColor(this.backgroundColor);
			}
			for (int i = 0; i < 4; i++) {
				this.textViews[i].setTextColor(this.pressedTextColor);
			}
			if (this.touchListener != null)
				this.touchListener.onColorBtnTouch(paramMotionEvent);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (this.changeBackgroundOnTouch) {
				this.backgroundColor = Color.argb(0, 0, 0, 0);
				setBackgroundColor(this.backgroundColor);
			}
			for (int i = 0; i < 4; i++) {
				this.textViews[i].setTextColor(this.normalTextColor);
			}
			if (this.touchListener != null)
				this.touchListener.onColorBtnTouch(paramMotionEvent);
			// The toggle runs on cancel as well as on release. For example, checked false becomes
			// setChecked(true), which shows imageResId[1].
			if (this.checkEnable) {
				if (!this.checked) {
					setChecked(true);
				} else {
					setChecked(false);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	public void setBtImgVisiable(Boolean paramBoolean) {
		this.imageVisible = paramBoolean;
		// The argument is unboxed, so passing null throws; the image view must already exist from
		// createViews.
		this.checkImage.setVisibility(this.imageVisible.booleanValue() ? VISIBLE : GONE);
	}

	public void setBtnAlpha(int paramInt) {
		// Values above 255 are capped at 255, and others are stored as given; the new alpha is
		// used at the next touch down.
		this.alpha = (paramInt < 255 ? paramInt : 255);
	}

	public void setBtnBottomText(String paramString) {
		this.texts[BOTTOM_INDEX] = paramString;
		this.textViews[BOTTOM_INDEX].setText(this.texts[BOTTOM_INDEX]);
	}

	public void setBtnBottomTextVisiable(Boolean paramBoolean) {
		this.textVisibles[BOTTOM_INDEX] = paramBoolean;
		this.textViews[BOTTOM_INDEX].setVisibility(this.textVisibles[BOTTOM_INDEX] ? VISIBLE : GONE);
	}

	public void setBtnLeftText(String paramString) {
		this.texts[LEFT_INDEX] = paramString;
		this.textViews[LEFT_INDEX].setText(this.texts[LEFT_INDEX]);
	}

	public void setBtnLeftTextVisiable(Boolean paramBoolean) {
		this.textVisibles[LEFT_INDEX] = paramBoolean;
		this.textViews[LEFT_INDEX].setVisibility(this.textVisibles[LEFT_INDEX] ? VISIBLE : GONE);
	}

	public void setBtnNormalImg(int paramInt) {
		// Only stores the id; the image changes the next time setChecked runs while check mode is
		// on.
		this.imageResId[0] = paramInt;
	}

	public void setBtnRightText(String paramString) {
		this.texts[RIGHT_INDEX] = paramString;
		this.textViews[RIGHT_INDEX].setText(this.texts[RIGHT_INDEX]);
	}

	public void setBtnRightTextVisiable(Boolean paramBoolean) {
		this.textVisibles[RIGHT_INDEX] = paramBoolean;
		this.textViews[RIGHT_INDEX].setVisibility(this.textVisibles[RIGHT_INDEX] ? VISIBLE : GONE);
	}

	public void setBtnSelectedImg(int paramInt) {
		this.imageResId[1] = paramInt;
	}

	public void setBtnTopText(String paramString) {
		this.texts[TOP_INDEX] = paramString;
		this.textViews[TOP_INDEX].setText(this.texts[TOP_INDEX]);
	}

	/**
	 * Unlike the other three visibility setters, which unbox the argument and would throw on null,
	 * this one ignores null.
	 */
	public void setBtnTopTextVisiable(Boolean paramBoolean) {
		if (paramBoolean != null) {
			this.textVisibles[TOP_INDEX] = paramBoolean;
			this.textViews[TOP_INDEX].setVisibility(this.textVisibles[TOP_INDEX] ? VISIBLE : GONE);
		}
	}

	public void setCheckEnable(boolean paramBoolean) {
		this.checkEnable = paramBoolean;
	}

	/**
	 * The flag is always stored, but the image is swapped only in check mode and only after
	 * createViews has built the image view.
	 */
	public void setChecked(boolean paramBoolean) {
		this.checked = paramBoolean;
		if ((this.checkEnable) && (this.checkImage != null)) {
			this.checkImage.setImageResource(this.imageResId[(paramBoolean ? 1 : 0)]);
		}
	}

	public void setOnColorBtnClickListener(OnColorBtnClickListener paramOnColorClickListener) {
		this.clickListener = paramOnColorClickListener;
	}

	public void setOnColorBtnLongClickListener(OnColorBtnLongClickListener paramOnColorLongClickListener) {
		this.longClickListener = paramOnColorLongClickListener;
	}

	public void setOnColorBtnTouchListener(OnColorBtnTouchListener paramOnColorTouchListener) {
		this.touchListener = paramOnColorTouchListener;
	}

	/**
	 * The click and long-click callbacks receive the view that was clicked; the touch callback
	 * receives the raw down, up or cancel event.
	 */
	public static abstract interface OnColorBtnClickListener {
		public abstract void onColorBtnClick(View paramView);
	}

	public static abstract interface OnColorBtnLongClickListener {
		public abstract void onColorBtnLongClick(View paramView);
	}

	public static abstract interface OnColorBtnTouchListener {
		public abstract void onColorBtnTouch(MotionEvent paramMotionEvent);
	}
}
