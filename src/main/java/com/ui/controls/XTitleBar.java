/*
 * A title bar view that inflates its own layout and reads styled attributes into fields in the
 * constructor. In onFinishInflate it looks up the child views through initViews, applies those
 * fields, and wires click handlers. The button handlers flip a two-entry background array index
 * and call the matching listener interface. It can also inflate optional custom left and right
 * layouts into their containers. The title container's start and end margins are kept equal, at
 * the larger of the listener layout's measured width and 50dp, and are recomputed when that layout
 * becomes visible or the window gains focus. Setters that touch child views need onFinishInflate
 * to have run first.
 */
package com.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.libs.R;

import app.util.AppUtils;
import app.util.ClickLimiter;

/**
 * T is the type the caller expects for the first child of the custom left layout; the cast to T is
 * unchecked.
 */
public class XTitleBar<T> extends RelativeLayout {

    public LeftClickListener leftClickListener;
    public SecondRightClickListener secondRightClickListener;

    public FrameLayout leftContainer;
    public FrameLayout rightContainer;

    public ImageView leftBtn;
    public ImageView rightBtn;
    public TextView rightTv;
    public ImageView secondRightBtn;
    public TextView leftTv;
    public TextView titleTv;

    public RightClickListener rightClickListener;
    public RelativeLayout titleBarLayout;
    public View bottomLine;
    public TextView tipTv;
    public RelativeLayout titleContainer;
    public CanListenerLinearLayout listenerLayout;
    public ButtonCheck titleArrow, titleRightArrow;

    public T leftCustomView;
    public View rightCustomView;

    public TitleClickListener titleClickListener;

    public String titleText;
    public int titleColor = 0;
    public float titleSize = 0F;
    /**
     * Index 0 holds the normal resource and index 1 the pressed one; the matching state field is
     * used directly as the index, so states must stay 0 or 1.
     */
    public int[] leftBtnResources = new int[2];
    public String leftTvText;
    public int leftTvColor = 0;
    public float leftTvSize = 0F;
    public int[] rightBtnResources = new int[2];
    public int[] secondRightBtnResources = new int[2];
    public String rightTvText;
    public int rightTvColor = 0;
    public float rightTvSize = 0F;
    /**
     * These state values are array indexes into the resource pairs; each click handler flips them
     * between 0 and 1.
     */
    public int leftBtnState = 0;
    public int rightBtnState = 0;
    public int secondRightValue = 0;
    public int minHeight = 0;
    public int leftLayoutRes;
    public int rightLayoutRes;
    public boolean showBottomLine;
    /**
     * Final, so the title arrow's visibility is fixed by the XML attribute and applied once in
     * onFinishInflate; setViewVisibility can still change the view itself.
     */
    public final boolean titleArrowVisible;

    public boolean debounceEnabled;


    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become this view's own children, which
        // initViews later finds by id.
        LayoutInflater.from(context).inflate(R.layout.e, this, true);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.v7);
        titleText = mTypedArray.getString(R.styleable.v7_titleText);
        titleColor = mTypedArray.getColor(R.styleable.v7_titleColor, 0);
        // getDimension returns pixels, so the 17sp default is converted to pixels too;
        // onFinishInflate then applies it with COMPLEX_UNIT_PX. The 14sp side text defaults follow
        // the same pattern.
        titleSize = mTypedArray.getDimension(R.styleable.v7_titleSize, AppUtils.sp2px(getContext(), 17.0F));
        leftBtnState = mTypedArray.getInteger(R.styleable.v7_leftBtnValue, 0);
        secondRightValue = mTypedArray.getInteger(R.styleable.v7_leftBtnValue, 0);
        leftBtnResources[0] = (mTypedArray.getResourceId(R.styleable.v7_leftBtnNormal, 0));
        leftBtnResources[1] = (mTypedArray.getResourceId(R.styleable.v7_leftBtnPressed, 0));
        leftTvText = mTypedArray.getString(R.styleable.v7_leftTitleText);
        leftTvColor = mTypedArray.getColor(R.styleable.v7_leftTitleColor, 0);
        leftTvSize = mTypedArray.getDimension(R.styleable.v7_leftTitleSize, AppUtils.sp2px(getContext(), 14.0F));
        rightBtnResources[0] = (mTypedArray.getResourceId(R.styleable.v7_rightBtnNormal, 0));
        rightBtnResources[1] = (mTypedArray.getResourceId(R.styleable.v7_rightBtnPressed, 0));
        secondRightBtnResources[0] = (mTypedArray.getResourceId(R.styleable.v7_secondRightNormal, 0));
        secondRightBtnResources[1] = (mTypedArray.getResourceId(R.styleable.v7_secondRightPressed, 0));
        rightTvText = mTypedArray.getString(R.styleable.v7_rightTitleText);
        rightTvColor = mTypedArray.getColor(R.styleable.v7_rightTitleColor, 0);
        rightTvSize = mTypedArray.getDimension(R.styleable.v7_rightTitleSize, AppUtils.sp2px(getContext(), 14.0F));
        leftLayoutRes = (mTypedArray.getResourceId(R.styleable.v7_leftLayout, 0));
        rightLayoutRes = (mTypedArray.getResourceId(R.styleable.v7_rightLayout, 0));
        showBottomLine = mTypedArray.getBoolean(R.styleable.v7_showBottomLine, false);
        // Pixel height truncated to int; 0 when the attribute is absent.
        minHeight = (int) mTypedArray.getDimension(R.styleable.v7_containerMinHeight, 0F);
        debounceEnabled = mTypedArray.getBoolean(R.styleable.v7_debounceEnabled, false);
        titleArrowVisible = mTypedArray.getBoolean(R.styleable.v7_titleArrowVisible, false);
        // The TypedArray must be recycled after the last read; every value it held is now in a
        // field.
        mTypedArray.recycle();
    }

    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public int getRightBtnValue() {
        return rightBtnState;
    }

    public String getRightTitleText() {
        // Trimmed, unlike getTitleText, so surrounding whitespace in the right text is not
        // returned.
        return rightTv.getText().toString().trim();
    }

    public ImageView getSecondRightBtn() {
        return secondRightBtn;
    }

    public int getSecondRightValue() {
        return secondRightValue;
    }

    public String getTitleText() {
        return titleTv.getText().toString();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onFinishInflate() {
        // Child views exist only once inflation has finished, so initViews runs here rather than
        // in the constructor.
        super.onFinishInflate();
        initViews();
        // A null titleText means the attribute was absent, and then the title colour and size are
        // skipped as well, leaving the layout's own values.
        if (titleText != null && titleTv != null) {
            titleTv.setText(titleText);
            titleTv.setTextColor(titleColor);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        if (leftTvText != null) {
            if (leftTv.getVisibility() != VISIBLE) leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(leftTvText);
            leftTv.setTextColor(leftTvColor);
            leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTvSize);
        }

        // A zero normal resource means no attribute, so no background is set. With leftBtnValue=1
        // in XML, the pressed resource shows first.
        if (leftBtnResources[0] != 0 && leftBtn != null) {
            leftBtn.setBackgroundResource(leftBtnResources[leftBtnState]);
        }
        if (rightTvText != null) {
            rightTv.setText(rightTvText);
            rightTv.setTextColor(rightTvColor);
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTvSize);
            // setFlags replaces every paint flag with just the underline flag, which clears
            // anti-aliasing; the next line turns it back on.
            rightTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            rightTv.getPaint().setAntiAlias(true);
        }
        if (rightBtnResources[0] != 0 && rightBtn != null) {
            rightBtn.setBackgroundResource(rightBtnResources[rightBtnState]);
        }
        if (secondRightBtnResources[0] != 0 && secondRightBtn != null) {
            secondRightBtn.setBackgroundResource(secondRightBtnResources[secondRightValue]);
        }

        if (leftBtn != null)
            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any state other than 0 maps to 0, so an out-of-range state recovers after
                    // one click, e.g. 0 gives 1 and 1 gives 0.
                    leftBtnState = leftBtnState == 0 ? 1 : 0;
                    leftBtn.setBackgroundResource(leftBtnResources[leftBtnState]);
                    if (leftClickListener != null) leftClickListener.onLeftClick();
                }
            });

        if (leftTv != null)
            leftTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftClickListener != null) leftClickListener.onLeftClick();
                }
            });

        if (rightBtn != null)
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore rapid repeated clicks when debouncing is enabled
                    if (debounceEnabled && ClickLimiter.getInstance().isRapidClick(v.hashCode()))
                        return;
                    // The toggle comes after the debounce check, so a suppressed click leaves the
                    // state, the image and the listener untouched. The limiter is keyed by the
                    // view's hash code, so each button is limited separately.
                    rightBtnState = rightBtnState == 0 ? 1 : 0;
                    rightBtn.setBackgroundResource(rightBtnResources[rightBtnState]);
                    if (rightClickListener != null) rightClickListener.onRightClick();
                }
            });
        if (secondRightBtn != null)
            secondRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (debounceEnabled && ClickLimiter.getInstance().isRapidClick(v.hashCode()))
                        return;
                    // Same debounce-then-toggle order as the right button, with its own state and
                    // resource pair.
                    secondRightValue = secondRightValue == 0 ? 1 : 0;
                    secondRightBtn.setBackgroundResource(secondRightBtnResources[secondRightValue]);
                    if (secondRightClickListener != null)
                        secondRightClickListener.onSecondRightClick();
                }
            });
        // Shares rightClickListener with rightBtn but neither toggles state nor debounces.
        if (rightTv != null)
            rightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) rightClickListener.onRightClick();
                }
            });

        // The container is made visible only when a custom layout was given. Child 0 is taken as
        // the custom view, which assumes the inflated layout adds exactly one root.
        leftContainer = findViewById(R.id.A0);
        if (leftLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(leftLayoutRes, leftContainer, true);
            // Because of erasure this cast is not checked here; a wrong T fails with
            // ClassCastException where the caller uses leftCustomView.
            leftCustomView = (T) leftContainer.getChildAt(0);
            leftContainer.setVisibility(View.VISIBLE);
        }
        rightContainer = findViewById(R.id.X);
        if (rightLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(rightLayoutRes, rightContainer, true);
            rightCustomView = rightContainer.getChildAt(0);
            rightContainer.setVisibility(View.VISIBLE);
        }
        if (bottomLine != null) {
            bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        }
        if (titleBarLayout != null) {
            // minHeight is 0 when unset, so the layout's own sizing applies.
            titleBarLayout.setMinimumHeight(minHeight);
        }
        if (titleTv != null) {
            titleTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickListener != null) titleClickListener.onTitleClick();
                }
            });
        }
        // Clicking the right arrow fires the same title listener as tapping the title text.
        titleRightArrow.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck checkButton, boolean isCheckOn) {
                if (titleClickListener != null) titleClickListener.onTitleClick();
                return false;
            }
        });
        titleArrow.setVisibility(titleArrowVisible ? VISIBLE : GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // updateTitleMargins reads a measured width, so it runs on focus gain, after layout, and
        // only while the listener layout is visible.
        if (hasWindowFocus && listenerLayout != null && listenerLayout.getVisibility() == VISIBLE) {
            updateTitleMargins();
        }
    }

    public void setBCTitleRightArrowChecked(boolean toChecked) {
        // Maps checked to state 1 and unchecked to state 0.
        titleRightArrow.setBtnValue(toChecked ? 1 : 0);
    }

    /**
     * Both resources are replaced and the current state picks which one is shown, so the image
     * stays in step with leftBtnState.
     */
    public void setLeftBtnResource(int res0, int res1) {
        leftBtnResources[0] = res0;
        leftBtnResources[1] = res1;
        if (leftBtn != null) {
            leftBtn.setBackgroundResource(leftBtnResources[leftBtnState]);
        }
    }

    /**
     * btnValue indexes the two-entry array, so anything outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setLeftBtnValue(int btnValue) {
        leftBtnState = btnValue;
        leftBtn.setBackgroundResource(leftBtnResources[btnValue]);
    }

    /**
     * Shares its field with setLeftTvClick; whichever is called last serves both leftBtn and
     * leftTv.
     */
    public void setLeftClick(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setLeftTitleText(String text) {
        leftTv.setText(text);
    }

    public void setLeftTvClick(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setLeftVisible(int visible) {
        leftBtn.setVisibility(visible);
    }

    public void setOnTitleTextClick(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * Both entries get the same resource, so later toggles keep the same image.
     */
    public void setRightBtnImage(int res) {
        rightBtnResources[0] = res;
        rightBtnResources[1] = res;
        rightBtn.setBackgroundResource(res);
    }

    public void setRightBtnValue(int btnValue) {
        rightBtnState = btnValue;
        rightBtn.setBackgroundResource(rightBtnResources[btnValue]);
    }

    /**
     * Shares its field with setRightTvClick; the last call wins for both rightBtn and rightTv.
     */
    public void setRightIvClick(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * Takes sp, unlike the pixel sizes applied from attributes.
     */
    public void setRightSize(float size) {
        if (rightTv != null) {
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setRightTextNoUnderLine() {
        rightTv.getPaint().setUnderlineText(false);
    }

    public void setRightTextTypeface(Typeface font) {
        rightTv.setTypeface(font);
    }

    public void setRightTitleText(String text) {
        rightTv.setText(text);
    }

    public void setRightTvClick(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }


    public void setRightVisible(int visible) {
        rightBtn.setVisibility(visible);
    }

    /**
     * Only stores the resource; the shown image changes on the next click or setSecondRightValue
     * call.
     */
    public void setSecondRightImageVisible(int res) {
        secondRightBtnResources[0] = (res);
        secondRightBtnResources[1] = (res);
    }

    public void setSecondRightIvVisible(int visible) {
        secondRightBtn.setVisibility(visible);
    }

    public void setSecondRightTvClick(SecondRightClickListener secondRightClickListener) {
        this.secondRightClickListener = secondRightClickListener;
    }

    /**
     * secondRightValue is used as an index and must be 0 or 1.
     */
    public void setSecondRightValue(int secondRightValue) {
        this.secondRightValue = secondRightValue;
        secondRightBtn.setBackgroundResource(secondRightBtnResources[secondRightValue]);
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        if (bottomLine != null) {
            bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        }
    }

    public void setTip(String tipStr) {
        // Only GONE is turned visible; an INVISIBLE tip stays hidden while its text changes.
        if (tipTv.getVisibility() == GONE) tipTv.setVisibility(View.VISIBLE);
        tipTv.setText(tipStr);
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        titleTv.setTextColor(titleColor);
    }

    public void setTitleSize(float titleSize) {
        if (titleTv != null) {
            // Size is read as sp here, whereas the attribute value is applied in pixels.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        titleTv.setText(titleText);
        // The layout request is posted, so it runs on the view's message queue after this call
        // returns.
        post(this::requestTitleLayout);
    }

    public void setViewVisibility(ViewType viewType, int visibility) {
        // A null type is ignored. mTitleRightArrow falls through into default, which only breaks,
        // so it behaves like the other cases.
        if (viewType == null) return;
        switch (viewType) {
            case mLeftIv:
                leftBtn.setVisibility(visibility);
                break;
            case mLeftTv:
                leftTv.setVisibility(visibility);
                break;
            case mTitle:
                titleTv.setVisibility(visibility);
                break;
            case mRightIv:
                rightBtn.setVisibility(visibility);
                break;
            case mRightTv:
                rightTv.setVisibility(visibility);
                break;
            case mTitleArrow:
                titleArrow.setVisibility(visibility);
                break;
            case mTitleRightArrow:
                titleRightArrow.setVisibility(visibility);
            default:
                break;
        }
    }

    public void setmBCTitleArrowChecked(boolean toChecked) {
        titleArrow.setBtnValue(toChecked ? 1 : 0);
    }


    /**
     * Every child view field is assigned here, so setters that use those fields depend on this
     * having run.
     */
    public final void initViews() {
        titleBarLayout = findViewById(R.id.K);
        leftBtn = findViewById(R.id.Y);
        leftTv = findViewById(R.id.a0);
        titleTv = findViewById(R.id.X0);
        rightBtn = findViewById(R.id.B0);
        rightTv = findViewById(R.id.C0);
        tipTv = findViewById(R.id.n1);
        secondRightBtn = findViewById(R.id.J0);
        bottomLine = findViewById(R.id.s1);
        titleArrow = findViewById(R.id.Z0);
        titleRightArrow = findViewById(R.id.a1);
        titleContainer = findViewById(R.id.H0);
        listenerLayout = findViewById(R.id.j0);
        listenerLayout.setVisibleListener(new CanListenerLinearLayout.OnVisibleListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // Checks the view's current visibility rather than the argument, so margins update
                // only while it is visible.
                if (listenerLayout.getVisibility() == VISIBLE) {
                    updateTitleMargins();
                }
            }
        });
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    /**
     * Both margins get the same value so the title stays centred between the side areas. For
     * example, with a measured width of 120px and 50dp equal to 150px, each margin is 150px; with
     * a width of 200px, each is 200px.
     */
    public final void updateTitleMargins() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleContainer.getLayoutParams();
        int padding = Math.max(listenerLayout.getMeasuredWidth(), AppUtils.dp2px(getContext(), 50.0F));
        layoutParams.setMarginEnd(padding);
        layoutParams.setMarginStart(padding);
        titleContainer.requestLayout();
    }

    private void requestTitleLayout() {
        // Runs from the post in setTitleText, once the new text is set.
        titleTv.requestLayout();
    }

    /**
     * Fired by clicks on both leftBtn and leftTv.
     */
    public interface LeftClickListener {
        void onLeftClick();
    }

    /**
     * Fired by rightBtn after its toggle and by rightTv without one.
     */
    public interface RightClickListener {
        void onRightClick();
    }

    public interface SecondRightClickListener {
        void onSecondRightClick();
    }

    public interface TitleClickListener {
        void onTitleClick();
    }

    /**
     * Selects which child view setViewVisibility changes.
     */
    public enum ViewType {
        mLeftIv,
        mLeftTv,
        mTitle,
        mRightIv,
        mRightTv,
        mTitleArrow,
        mTitleRightArrow
    }

}
