/*
 * Builds a title bar from an inflated layout: a centered title, a left image and text, a right
 * image and text, a second right image, an optional extra right view, a bottom divider and a
 * bottom tip. The constructor reads every styled attribute into public fields, and onFinishInflate
 * then finds the child views and applies those fields to them, so the fields must be filled before
 * the views exist. Image buttons hold two resources each and swap between them through an index on
 * every click, before the matching listener is called. Setters later update both the stored field
 * and the view.
 */
package com.xm.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

import presenter.RegionListPresenter;

/**
 * T is the type of the root view inflated from the rightLayout attribute, exposed as
 * rightExtraView.
 */
public class XTitleBar<T>  extends RelativeLayout {

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the bar's child views to this layout at once, so later findViewById calls in
        // findViews can locate them.
        LayoutInflater.from(context).inflate(R.layout.g, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.O3);
        titleString = ta.getString(R.styleable.O3_titleText);
        // A color default of 0 is fully transparent, so text without a color attribute is
        // invisible until a color is set.
        titleColor = ta.getColor(R.styleable.O3_titleColor, 0);
        // Sizes are kept in pixels; the defaults come from RegionListPresenter.dp2px with 17, 14,
        // 14 and 10 for the title, left text, right text and bottom tip.
        titleSize = ta.getDimension(R.styleable.O3_titleSize, RegionListPresenter.dp2px(getContext(), 17.0F));
        rightBtnWidth = ta.getDimension(R.styleable.O3_rightBtnWidth, 0);
        rightBtnHeight = ta.getDimension(R.styleable.O3_rightBtnHeight, 0);

        // Indexes select entry 0 or 1 of the two-entry resource arrays, so any other attribute
        // value makes the later image lookup throw.
        leftBtnIndex = ta.getInteger(R.styleable.O3_leftBtnValue, 0);
        secondRightIndex = ta.getInteger(R.styleable.O3_leftBtnValue, 0);
        // Entry 0 is the normal image and entry 1 the pressed image; a 0 in entry 0 means no image
        // was given and later image updates are skipped.
        leftBtnResources[0] = ta.getResourceId(R.styleable.O3_leftBtnNormal, 0);
        leftBtnResources[1] = ta.getResourceId(R.styleable.O3_leftBtnPressed, 0);
        leftTitleString = ta.getString(R.styleable.O3_leftTitleText);
        leftTitleColor = ta.getColor(R.styleable.O3_leftTitleColor, 0);
        leftTitleSize = ta.getDimension(R.styleable.O3_leftTitleSize, RegionListPresenter.dp2px(getContext(), 14.0F));
        rightBtnResources[0] = ta.getResourceId(R.styleable.O3_rightBtnNormal, 0);
        rightBtnResources[1] = ta.getResourceId(R.styleable.O3_rightBtnPressed, 0);
        secondRightResources[0] = ta.getResourceId(R.styleable.O3_secondRightNormal, 0);
        secondRightResources[1] = ta.getResourceId(R.styleable.O3_secondRightPressed, 0);
        rightTitleString = ta.getString(R.styleable.O3_rightTitleText);
        rightTitleColor = ta.getColor(R.styleable.O3_rightTitleColor, 0);
        rightTitleSize = ta.getDimension(R.styleable.O3_rightTitleSize, RegionListPresenter.dp2px(getContext(), 14.0F));

        // A resource id of 0 means no extra right layout is inflated.
        rightExtraLayoutRes = ta.getResourceId(R.styleable.O3_rightLayout, 0);

        showBottomLine = ta.getBoolean(R.styleable.O3_showBottomLine,false);
        containerMinHeight = (int) ta.getDimension(R.styleable.O3_containerMinHeight,0);

        bottomTipVisible = ta.getBoolean(R.styleable.O3_bottomTipVisible, false);
        bottomTipText = ta.getString(R.styleable.O3_bottomTipText);
        bottomTipSize = ta.getDimension(R.styleable.O3_bottomTipSize, RegionListPresenter.dp2px(getContext(), 10.0F));
        bottomTipColor = ta.getColor(R.styleable.O3_bottomTipColor, 0);
        leftImgPadding = (int) ta.getDimension(R.styleable.O3_leftImgPadding, 0);
        rightImgPadding = (int) ta.getDimension(R.styleable.O3_rightImgPadding, 0);
        // Unlike the other flags, underline of the right text defaults to true.
        rightTitleUnderline = ta.getBoolean(R.styleable.O3_rightTitleUnderline, true);
        // The attributes are recycled here, so every value needed later has to be copied into a
        // field above.
        ta.recycle();
    }

    public int titleColor = 0;
    public float titleSize = 0;
    public float rightBtnWidth;
    public float rightBtnHeight;
    /**
     * Two-entry arrays, normal and pressed, indexed by leftBtnIndex or secondRightIndex.
     */
    public int[] leftBtnResources = new int[2];
    public int leftTitleColor = 0;
    public float leftTitleSize = 0;
    public int[] rightBtnResources = new int[2];
    public int[] secondRightResources = new int[2];
    public int rightTitleColor = 0;
    public float rightTitleSize = 0;
    /**
     * Shared by the left and right image buttons: both pick their image with this index and both
     * click handlers flip it.
     */
    public int leftBtnIndex = 0;
    public int secondRightIndex = 0;
    public String titleString, leftTitleString, rightTitleString;
    public ImageView leftBtn, rightBtn, secondRightBtn;
    public TextView leftTitle, rightTitle, titleText;
    public View bottomLine;
    public FrameLayout rightExtraViewLayout;
    public RelativeLayout container;
    public RelativeLayout contentLayout;
    public int rightExtraLayoutRes;
    public int containerMinHeight = 0;
    public boolean showBottomLine;
    public boolean bottomTipVisible;
    public String bottomTipText;
    public float bottomTipSize;
    public int bottomTipColor;
    public TextView bottomTip;
    public LeftClickListener leftClickListener;
    public RightClickListener rightClickListener;
    public SecondRightClickListener secondRightClickListener;
    /**
     * Set only when a rightLayout resource is inflated; otherwise it stays null.
     */
    public T rightExtraView;
    public int leftImgPadding;
    public int rightImgPadding;
    public boolean rightTitleUnderline;

    /**
     * Keys for setViewVisibility, each naming one child view whose visibility it changes.
     */
    public enum ViewId{
        mLeftIv,
        mLeftTv,
        mTitle,
        mRightIv,
        mRightTv,
        rightExtraViewLayout
    }

    private void refreshLayout() {
        titleText.requestLayout();
    }

    public TextView getBottomTipTextView() {
        return bottomTip;
    }

    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public FrameLayout getRightExtraViewLayout() {
        return rightExtraViewLayout;
    }

    public TextView getRightTextView() {
        return rightTitle;
    }

    public String getRightTitleText() {
        return rightTitle.getText().toString().trim();
    }

    public ImageView getSecondRightBtn() {
        return secondRightBtn;
    }

    public int getSecondRightValue() {
        return secondRightIndex;
    }

    public String getTitleText() {
        return titleText.getText().toString();
    }

    /**
     * Must run after the constructor inflated the layout; any id the layout lacks leaves its field
     * null, which the null checks in onFinishInflate tolerate.
     */
    public final void findViews() {
        container = findViewById(R.id.o);
        contentLayout = findViewById(R.id.X);
        leftBtn = findViewById(R.id.z);
        leftTitle = findViewById(R.id.B);
        titleText = findViewById(R.id.k0);
        bottomTip = findViewById(R.id.y0);

        rightBtn = findViewById(R.id.P);
        rightTitle = findViewById(R.id.Q);
        secondRightBtn = findViewById(R.id.b0);

        bottomLine = findViewById(R.id.B0);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        if (titleText != null) {
            // A missing title attribute gives null, shown as empty text.
            titleText.setText(titleString == null?"":titleString);
            titleText.setTextColor(titleColor);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (leftTitle != null) {
            // The left text is made visible only when text was given; colour and size are still
            // applied when it was not.
            if (leftTitleString != null) {
                if (leftTitle.getVisibility() != View.VISIBLE) {
                    leftTitle.setVisibility(View.VISIBLE);
                }
                leftTitle.setText(leftTitleString);
            }
            leftTitle.setTextColor(leftTitleColor);
            leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTitleSize);
        }

        if (leftBtnResources[0] != 0 && leftBtn != null) {
            // Shows the image for the current index, 0 by default, so the normal image appears
            // first.
            leftBtn.setImageResource(leftBtnResources[leftBtnIndex]);
        }

        if (rightTitle != null) {
            rightTitle.setText(rightTitleString == null?"":rightTitleString);
            rightTitle.setTextColor(rightTitleColor);
            rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTitleSize);
            if (rightTitleUnderline) {
                rightTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                rightTitle.getPaint().setAntiAlias(true);//抗锯齿
            }
        }

        if (rightBtnResources[0] != 0 && rightBtn != null) {
            // The right image is chosen with leftBtnIndex, the index the left button also uses.
            rightBtn.setImageResource(rightBtnResources[leftBtnIndex]);
        }

        if (secondRightResources[0] != 0 && secondRightBtn != null) {
            // The second right image is set as background, not as image source, and the same holds
            // when it toggles.
            secondRightBtn.setBackgroundResource(secondRightResources[secondRightIndex]);
        }

        if(leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the index before the listener runs, e.g. 0 becomes 1 and the pressed
                    // image leftBtnResources[1] is shown; a second click returns to 0.
                    leftBtnIndex = (leftBtnIndex) == 0 ? 1 : 0;
                    leftBtn.setImageResource(leftBtnResources[leftBtnIndex]);

                    if (leftClickListener != null) {
                        leftClickListener.onLeftClick();
                    }
                }
            });
            if (leftImgPadding != 0) {
                leftBtn.setPadding(leftImgPadding, leftImgPadding, leftImgPadding, leftImgPadding);
            }
        }

        if (leftTitle != null) {
            // The left text calls the same listener as the left image but does not flip any image.
            leftTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftClickListener != null) {
                        leftClickListener.onLeftClick();
                    }
                }
            });
        }

        if (rightBtn != null) {
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the same leftBtnIndex used by the left button, then shows
                    // rightBtnResources at the new index.
                    leftBtnIndex = (leftBtnIndex) == 0 ? 1 : 0;
                    rightBtn.setImageResource(rightBtnResources[leftBtnIndex]);
                    if (rightClickListener != null) {
                        rightClickListener.onRightClick();
                    }
                }
            });
            // A size of 0 means the layout's own width or height is kept; the new value is written
            // into the existing params without a further requestLayout call.
            if (rightBtnWidth != 0) {
                ViewGroup.LayoutParams params = rightBtn.getLayoutParams();
                if (params != null) {
                    params.width = (int) rightBtnWidth;
                }
            }

            if (rightBtnHeight != 0) {
                ViewGroup.LayoutParams params = rightBtn.getLayoutParams();
                if (params != null) {
                    params.height = (int) rightBtnHeight;
                }
            }
            // A padding of 0 leaves the padding from the layout unchanged.
            if (rightImgPadding != 0) {
                rightBtn.setPadding(rightImgPadding, rightImgPadding, rightImgPadding, rightImgPadding);
            }
        }

        if (secondRightBtn != null) {
            secondRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between secondRightResources[0] and [1] as the background on every
                    // click.
                    secondRightIndex = (secondRightIndex) == 0 ? 1 : 0;
                    secondRightBtn.setBackgroundResource(secondRightResources[secondRightIndex]);
                    if (secondRightClickListener != null) {
                        secondRightClickListener.onSecondRightClick();
                    }
                }
            });
        }

        if(rightTitle != null) {
            rightTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onRightClick();
                    }
                }
            });
        }

        // Looked up here rather than in findViews, so it is null until onFinishInflate has run.
        this.rightExtraViewLayout = findViewById(R.id.O);

        if(rightExtraLayoutRes!=0){
            LayoutInflater.from(getContext()).inflate(rightExtraLayoutRes,rightExtraViewLayout,true);
            // Takes the first child of the frame as the inflated root; the cast to T is unchecked,
            // so a mismatch shows up only where the caller uses it as T.
            rightExtraView = (T) rightExtraViewLayout.getChildAt(0);
            rightExtraViewLayout.setVisibility(View.VISIBLE);
        }

        if (bottomLine != null) {
            bottomLine.setVisibility(showBottomLine?VISIBLE:GONE);
        }

        if(container != null) {
            container.setMinimumHeight(containerMinHeight);
        }

        if (bottomTip != null) {
            // A colour of 0 or a size of 0 or less keeps whatever the layout set for the tip.
            if (0 != bottomTipColor) {
                bottomTip.setTextColor(bottomTipColor);
            }
            if (bottomTipSize > 0) {
                bottomTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTipSize);
            }
            bottomTip.setVisibility(!bottomTipVisible ?View.GONE:View.VISIBLE);
            // Null tip text shows as empty text.
            bottomTip.setText(bottomTipText);
        }
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (secondRightBtn != null) {
            // Insets the content area on both sides by the second right button's width, read after
            // that button has been laid out, so the area stays centered between equal margins.
            contentLayout.setPadding(secondRightBtn.getWidth(), 0, secondRightBtn.getWidth(), 0);
        }
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    /**
     * Empty or null text hides the tip; otherwise the tip is shown with the new text.
     */
    public void setBottomTip(String bottomTip) {
        this.bottomTipText = bottomTip;
        if (TextUtils.isEmpty(bottomTip)) {
            this.bottomTip.setVisibility(View.GONE);
        } else {
            this.bottomTip.setVisibility(View.VISIBLE);
            if (this.bottomTip != null) {
                this.bottomTip.setText(bottomTipText);
            }
        }
    }

    /**
     * Stores both images and refreshes the button at the current shared index.
     */
    public void setLeftBtnResource(int resource1, int resource2) {
        leftBtnResources[0] = resource1;
        leftBtnResources[1] = resource2;
        if (leftBtn != null) {
            leftBtn.setImageResource(leftBtnResources[leftBtnIndex]);
        }
    }

    /**
     * The value must be 0 or 1; it also changes the index the right button uses.
     */
    public void setLeftBtnValue(int value) {
        this.leftBtnIndex = value;
        this.leftBtn.setImageResource(leftBtnResources[leftBtnIndex]);
    }

    /**
     * The same listener serves the left image and the left text; setLeftTvClick sets this same
     * field, so the last call wins for both.
     */
    public void setLeftClick(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /**
     * A padding of 0 is stored but leaves the button's current padding in place.
     */
    public void setLeftImgPadding(int leftImgPadding) {
        this.leftImgPadding = leftImgPadding;
        if (leftImgPadding != 0) {
            leftBtn.setPadding(leftImgPadding, leftImgPadding, leftImgPadding, leftImgPadding);
        }
    }

    public void setLeftTitleText(String leftTitle) {
        this.leftTitle.setText(leftTitle);
    }

    public void setLeftTvClick(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftVisible(int visible) {
        this.leftBtn.setVisibility(visible);
    }

    public void setRightBtnResource(int resource1, int resource2) {
        rightBtnResources[0] = resource1;
        rightBtnResources[1] = resource2;
        if (rightBtn != null) {
            rightBtn.setImageResource(rightBtnResources[leftBtnIndex]);
        }
    }

    /**
     * Writes leftBtnIndex, so the left button's next toggle starts from this value; it must be 0
     * or 1.
     */
    public void setRightBtnValue(int value) {
        this.leftBtnIndex = value;
        this.rightBtn.setImageResource(rightBtnResources[value]);
    }

    /**
     * Shares the rightImgPadding field with setRightImgPadding; 0 returns before any padding
     * change.
     */
    public void setRightImg2Padding(int rightImg2Padding, int value) {
        this.rightImgPadding = rightImg2Padding;
        if (rightImgPadding == 0) {
            return;
        }

        // The code picks which side of the second right button gets the padding: 4 bottom, 3 top,
        // 2 right, 1 left, -1 all four sides; any other value changes nothing but the stored
        // field.
        switch (value) {
            case 4:
                secondRightBtn.setPadding(0, 0, 0, rightImg2Padding);
                break;
            case 3:
                secondRightBtn.setPadding(0, rightImg2Padding, 0, 0);
                break;
            case 2:
                secondRightBtn.setPadding(0, 0, rightImg2Padding, 0);
                break;
            case 1:
                secondRightBtn.setPadding(rightImg2Padding, 0, 0, 0);
                break;
            case -1:
                secondRightBtn.setPadding(rightImg2Padding, rightImg2Padding, rightImg2Padding, rightImg2Padding);
                break;
            default:
                break;
        }
    }

    public void setRightImgPadding(int rightImgPadding) {
        this.rightImgPadding = rightImgPadding;
        if (rightImgPadding != 0) {
            rightBtn.setPadding(rightImgPadding, rightImgPadding, rightImgPadding, rightImgPadding);
        }
    }

    /**
     * The right image and right text share one listener field with setRightTvClick.
     */
    public void setRightIvClick(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setRightTitleText(String title) {
        this.rightTitle.setText(title);
    }

    public void setRightTvClick(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setSecondRightIvVisible(int visible) {
        this.secondRightBtn.setVisibility(visible);
    }

    public void setSecondRightTvClick(SecondRightClickListener secondRightClickListener) {
        this.secondRightClickListener = secondRightClickListener;
    }

    /**
     * The value must be 0 or 1 and sets the next click's starting point.
     */
    public void setSecondRightValue(int value) {
        this.secondRightIndex = value;
        this.secondRightBtn.setBackgroundResource(secondRightResources[value]);
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        if (bottomLine != null) {
            bottomLine.setVisibility(showBottomLine?VISIBLE:GONE);
        }
    }

    /**
     * Defaults to truncating with an ellipsis at the end rather than scrolling.
     */
    public void setTitleText(String content) {
        setTitleText(content, false);
    }

    public interface LeftClickListener {
        public void onLeftClick();
    }

    public interface RightClickListener {
        public void onRightClick();
    }

    public interface SecondRightClickListener {
        public void onSecondRightClick();
    }

    public void setTitleText(String content, boolean ellipsize) {
        titleText.setText(content);

        // true selects marquee scrolling for long titles, false an ellipsis at the end.
        titleText.setEllipsize(ellipsize ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);

        // Queues a requestLayout on the title for a later pass of the message loop instead of
        // calling it at once, so the new text and ellipsize mode are measured together.
        post(()->refreshLayout());
    }

    public void setViewVisibility(ViewId viewId, int visibility) {
        // A null key does nothing; every key selects exactly one child view.
        if(viewId == null) {
            return;
        }

        switch (viewId) {
            case mLeftIv:
                leftBtn.setVisibility(visibility);
                break;
            case mLeftTv:
                leftTitle.setVisibility(visibility);
                break;
            case mTitle:
                titleText.setVisibility(visibility);
                break;
            case mRightIv:
                rightBtn.setVisibility(visibility);
                break;
            case mRightTv:
                rightTitle.setVisibility(visibility);
                break;
            // This case refers to the enum constant; the statement below refers to the FrameLayout
            // field of the same name.
            case rightExtraViewLayout:
                rightExtraViewLayout.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

}
