/*
 * A settings-style list row built on LinearLayout: the constructor inflates a fixed layout into
 * itself and copies styleable attributes into public fields, and onFinishInflate (which the
 * framework calls after XML inflation) looks up the child views and applies those fields to them.
 * The right side shows a two-state image, a multi-position switch, a custom inflated view, or
 * text. An optional panel below the row holds a seekbar, roller, spinner or frame, chosen by
 * extraMode. Opening or closing that panel goes through applyExtraState, which hides or restores
 * the sibling views up the parent chain and records them in hiddenStates. Most setters use the
 * looked-up views, so they expect onFinishInflate to have run.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.select.SelectListAdapter;
import app.util.ClickLimiter;

import com.lib.FunSDK;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.ui.libs.R;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.xm.ui.widget.XCRoundRectImageView;

import java.util.HashMap;

/**
 * T is the type of the custom right view inflated from rightExtraLayoutId, and M is the spinner's
 * value type. The class is its own OnClickListener so that it can filter clicks before the
 * caller's listener sees them.
 */
public class ListSelectItem<T extends View, M> extends LinearLayout implements View.OnClickListener {

    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    public ViewStub extraStub;
    public FrameLayout extraLayout;
    public SeekBar extraSeekbar;
    public RollerRadioGroup extraRoller;
    public ExtraSpinner<M> extraSpinner;
    public FrameLayout extraFrameLayout;
    public FrameLayout rightExtraContainer;
    public FrameLayout tipExContainer;

    /**
     * Keys are child hashCodes. For ordinary siblings, an entry means the view was visible before
     * it was hidden and should be restored. For XTitleBar children, the value is the bottom-line
     * flag the bar had before. The map is created lazily in applyExtraState and stays null until
     * then.
     */
    public HashMap<Integer, Boolean> hiddenStates;
    public XCRoundRectImageView imageLeft = null;
    public ImageView imageRight = null;
    public View topLine;
    public View bottomLine;
    public OnLeftClickListener leftClickListener;
    public OnRightClickListener rightClickListener;
    public SelectListAdapter.ItemSelectListener extraSpinnerListener;
    /**
     * Modes are 0 for no panel, 1 for seekbar, 2 for roller, 3 for spinner and 4 for a free
     * FrameLayout. The matching getters throw when the mode does not fit.
     */
    public int extraMode = 0;
    /**
     * Index 0 is the normal image and index 1 is the selected image. leftValue and rightValue pick
     * the index, so they must stay 0 or 1.
     */
    public int[] leftImages = new int[2];
    public int[] rightImages = new int[2];
    public int leftValue;
    public int rightValue;
    /**
     * Only toggleRightImage checks this flag. It is set by setEnable and is separate from
     * View.setEnabled.
     */
    public boolean rightEnabled = true;
    public String title;
    public String tip;
    public String rightText;
    public int titleColor;
    public float titleSize;
    public boolean titleSingleLine;
    public int tipColor;
    public float tipTopPadding;
    public float tipSize;
    public int rightTextColor;
    public float rightTextSize;
    public int lineColor;
    public float lineMargin;
    public boolean rightClickable;
    public boolean showTopLine;
    public boolean showBottomLine;
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public float paddingBottom;
    public float minHeight;
    public float contentMargin;
    public float leftImageWidth;
    public float leftImageHeight;
    public boolean antiShake;
    public int rightExtraLayoutId;// 右侧自定义View的布局ID
    public int tipExLayoutId;// 副标题显示的自定义View的布局ID
    public T rightExtraView;
    public ViewGroup tipExView;
    public float leftImgRadius;
    public int titleTypeface;
    public int switchCount;
    public int switchOpenColor;
    public int switchCloseColor;
    public boolean hasSwitch; //是否模式选择器
    public MoreSelectSwitch moreSelectSwitch;

    /**
     * Holds the listener passed to setOnClickListener. onClick calls it only after the optional
     * rapid-click check.
     */
    public OnClickListener userClickListener;

    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the children exist inside this view before onFinishInflate
        // looks them up.
        LayoutInflater.from(context).inflate(R.layout.m, this, true);
        // For colors, 0 means unset. The title and right-text colors later fall back to the
        // TextView's current color, and line tinting is skipped.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.p2);
        // 图片
        leftImages[0] = typedArray.getResourceId(R.styleable.p2_leftImageNormal, 0);
        leftImages[1] = typedArray.getResourceId(R.styleable.p2_leftImageSelected, 0);
        rightImages[0] = typedArray.getResourceId(R.styleable.p2_rightImageNormal, 0);
        rightImages[1] = typedArray.getResourceId(R.styleable.p2_rightImageSelected, 0);
        rightValue = typedArray.getInt(R.styleable.p2_rightValue, 0);
        // 标题
        title = typedArray.getString(R.styleable.p2_itemTitle);
        titleColor = typedArray.getColor(R.styleable.p2_titleColor, 0);
        // Dimensions are read in pixels and later applied with COMPLEX_UNIT_PX, so they are not
        // scaled twice.
        titleSize = typedArray.getDimension(R.styleable.p2_titleSize, getResources().getDimension(R.dimen.d));
        titleSingleLine = typedArray.getBoolean(R.styleable.p2_titleSingleLine, false);
        // 提示
        tipColor = typedArray.getColor(R.styleable.p2_tipColor, getResources().getColor(R.color.i));
        tip = typedArray.getString(R.styleable.p2_tip);
        tipTopPadding = typedArray.getDimension(R.styleable.p2_tipTopMargin, 0);
        tipSize = typedArray.getDimension(R.styleable.p2_tipSize, getResources().getDimension(R.dimen.a));
        // 右侧文字
        rightText = typedArray.getString(R.styleable.p2_rightText);
        rightTextColor = typedArray.getColor(R.styleable.p2_rightTextColor, 0);
        rightTextSize = typedArray.getDimension(R.styleable.p2_rightTextSize, getResources().getDimension(R.dimen.c));
        // 线
        lineColor = typedArray.getColor(R.styleable.p2_lineColor, 0);
        lineMargin = typedArray.getDimension(R.styleable.p2_lineMargin, 0);
        extraMode = typedArray.getInt(R.styleable.p2_extraMode, 0);
        // The default is 8dp, for example 16px at density 2.0.
        contentMargin = typedArray.getDimension(R.styleable.p2_contentMargin, dpToPx(8));

        rightExtraLayoutId = typedArray.getResourceId(R.styleable.p2_rightLayout, 0);
        tipExLayoutId = typedArray.getResourceId(R.styleable.p2_tipLayout, 0);
        rightClickable = typedArray.getBoolean(R.styleable.p2_rightClickable, true);

        // By default the top line is on and the bottom line is off. applyExtraState restores this
        // bottom-line flag when the panel closes.
        showTopLine = typedArray.getBoolean(R.styleable.p2_showTopLine, true);
        showBottomLine = typedArray.getBoolean(R.styleable.p2_showBottomLine, false);
        //左右padding
        paddingLeft = typedArray.getDimension(R.styleable.p2_itemPaddingLeft, dpToPx(15));
        paddingRight = typedArray.getDimension(R.styleable.p2_itemPaddingRight, dpToPx(15));
        //上下padding
        paddingTop = typedArray.getDimension(R.styleable.p2_itemPaddingTop, dpToPx(0));
        paddingBottom = typedArray.getDimension(R.styleable.p2_itemPaddingBottom, dpToPx(0));
        //最小高度
        minHeight = typedArray.getDimension(R.styleable.p2_itemMinHeight, dpToPx(48));

        //左边图片宽高
        leftImageWidth = typedArray.getDimension(R.styleable.p2_leftImageWidth, 0);
        leftImageHeight = typedArray.getDimension(R.styleable.p2_leftImageHeight, 0);

        antiShake = typedArray.getBoolean(R.styleable.p2_antiShake, false);
        titleTypeface = typedArray.getInt(R.styleable.p2_titleTypeface, Typeface.NORMAL);

        // 开关
        switchCount = typedArray.getInt(R.styleable.p2_switchCount, 2);
        switchOpenColor = typedArray.getColor(R.styleable.p2_switchColor, context.getResources().getColor(R.color.o));
        switchCloseColor = context.getResources().getColor(R.color.c);
        hasSwitch = typedArray.getBoolean(R.styleable.p2_hasSwitch, false);

        // Every attribute read must come before this recycle call.
        typedArray.recycle();
    }

    /**
     * Flips rightValue between 0 and 1 and then calls updateRightState(rightValue == 0). Moving to
     * 1 opens the panel and hides siblings, and moving to 0 closes it and restores them. In
     * extraMode 0 only the image changes. The listener runs last, so getRightValue inside it
     * returns the new value. When rightEnabled is false nothing happens and no callback fires.
     */
    private void toggleRightImage(View view) {
        if (rightEnabled) {
            rightValue = 0 == rightValue ? 1 : 0;
            imageRight.setImageResource(rightImages[rightValue]);
            updateRightState(rightValue == 0);
            if (rightClickListener != null) {
                rightClickListener.onRightClick(this, view);
            }
        }
    }

    /**
     * A spinner pick writes the item text into the right text view. It then closes the panel
     * through updateRightState(true), restoring siblings, and forwards the pick to
     * extraSpinnerListener.
     */
    private void onExtraItemSelected(int position, String itemText, Object item) {
        TextView textView = findViewById(R.id.l1);
        if (textView != null) {
            textView.setText(itemText);
            textView.setVisibility(VISIBLE);
        }
        updateRightState(true);
        if (extraSpinnerListener != null) {
            extraSpinnerListener.onItemSelected(position, itemText, item);
        }
    }

    /**
     * Starting from group, each call handles the children of group's parent other than this and
     * group, then recurses with that parent as the new group. It stops when the parent is null or
     * equals root, so root's own children are never touched. The result is that only this row and
     * its chain of ancestors stay visible.
     */
    public final void setSiblingsVisible(boolean visible, View root, ViewGroup group) {
        if (group != null && root != null) {
            ViewGroup parent = (ViewGroup) group.getParent();
            if (parent != null && parent != root) {
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    if (child != null && child != this && child != group) {
                        // Title bars are matched by simple class name. They are never hidden; only
                        // their bottom line is hidden, and only while this row shows its top line.
                        if (XTitleBar.class.getSimpleName().equals(child.getClass().getSimpleName())) {
                            if (showTopLine) {
                                if (visible) {
                                    // The XTitleBar entry is left in the map after restoring, and
                                    // the next hide overwrites it.
                                    if (hiddenStates.containsKey(child.hashCode())) {
                                        // 恢复
                                        Boolean isShow = hiddenStates.get(child.hashCode());
                                        if (isShow != null) {
                                            ((XTitleBar) child).setShowBottomLine(isShow);
                                        }
                                    }
                                } else {
                                    // 隐藏
                                    hiddenStates.put(child.hashCode(), ((XTitleBar) child).isShowBottomLine());
                                    ((XTitleBar) child).setShowBottomLine(false);
                                }
                            }
                        } else {
                            if (visible) {
                                if (hiddenStates.containsKey(child.hashCode())) {
                                    // 恢复
                                    child.setVisibility(View.VISIBLE);
                                    // Restored views play this animation resource as they
                                    // reappear.
                                    child.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.d));
                                    // Removing the entry stops a second restore from showing or
                                    // animating the view again.
                                    hiddenStates.remove(child.hashCode());
                                }
                            } else {
                                // 隐藏
                                if (child.getVisibility() == View.VISIBLE) {
                                    hiddenStates.put(child.hashCode(), true);
                                }
                                child.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Moves one level up the hierarchy.
                setSiblingsVisible(visible, root, parent);
            }
        }
    }

    /**
     * The cast truncates the result. For example, 15dp at density 1.5 gives 22.5, which becomes
     * 22px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * extraLayout is looked up only in onFinishInflate when extraMode is not 0. Before that, or in
     * mode 0, this returns false.
     */
    public boolean isExtraShown() {
        if (extraLayout == null) {
            return false;
        }
        return extraLayout.getVisibility() == View.VISIBLE;
    }

    public ViewGroup getExtraFrameLayout() {
        return extraFrameLayout;
    }

    /**
     * Returns null when extraSpinner was never looked up, which is the case in extraMode 0.
     */
    public M getExtraRightValue() {
        if (extraSpinner != null) {
            return extraSpinner.getSelectedValue();
        }
        return null;
    }

    /**
     * Each panel getter checks extraMode and throws a RuntimeException on a mismatch instead of
     * returning a hidden control.
     */
    public RollerRadioGroup getExtraRoller() {
        if (extraMode != 2) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraRoller");
        }
        return extraRoller;
    }

    public SeekBar getExtraSeekbar() {
        if (extraMode != 1) {
            throw new RuntimeException("extraMode = " + extraMode + " ，不应该获取ExtraSeekbar");
        }
        return extraSeekbar;
    }

    public ExtraSpinner<M> getExtraSpinner() {
        if (extraMode != 3) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraSpinner");
        }
        return extraSpinner;
    }

    public ImageView getImageLeft() {
        return imageLeft;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public T getRightExtraView() {
        return rightExtraView;
    }

    /**
     * View l1 is the right text, which is also where the seekbar, roller and spinner write their
     * values.
     */
    public String getRightText() {
        TextView extra = findViewById(R.id.l1);
        if (extra != null) {
            return extra.getText().toString();
        }
        return null;
    }

    public int getRightValue() {
        return rightValue;
    }

    public View getRightView() {
        return ((TextView) findViewById(R.id.l1));
    }

    /**
     * 获取开关的状态
     */
    public int getSwitchState() {
        if (hasSwitch && moreSelectSwitch != null) {
            return moreSelectSwitch.getSwitchState();
        }
        return 0;
    }

    public String getTip() {
        // Returns the text even when the tip view is GONE.
        return ((TextView) (findViewById(R.id.n1))).getText().toString();
    }

    public ViewGroup getTipExView() {
        return tipExView;
    }

    public TextView getTitleView() {
        return (TextView) findViewById(R.id.c1);
    }

    /**
     * Drops a view from the restore list, so the next restore leaves it hidden. The key is the
     * view's hashCode, so the argument must be the same object that was recorded.
     */
    public void removeHiddenState(View hiddenView) {
        if (hiddenView != null && hiddenStates != null) {
            if (hiddenStates.containsKey(hiddenView.hashCode())) {
                hiddenStates.remove(hiddenView.hashCode());
            }
        }
    }

    /**
     * Connects the visible panel control to the right text view. Mode 1 shows the progress number,
     * mode 2 shows the roller entry at newIndex, and mode 3 goes through onExtraItemSelected,
     * which also closes the panel. Mode 4 gets no listener.
     */
    public final void setExtraListener() {
        if (extraMode == 1) {
            extraSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    final TextView textView = findViewById(R.id.l1);
                    if (textView != null) {
                        // Concatenating with an empty string turns the int into text, so a
                        // progress of 42 shows "42".
                        textView.setText(progress + "");
                        textView.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else if (extraMode == 2) {
            extraRoller.setOnRollerListener(new RollerRadioGroup.OnRollerListener() {
                @Override
                public void onRollerChanged(RollerRadioGroup radioGroup, int oldIndex, int newIndex) {
                    //设置右侧文字
                    final String text = (String) radioGroup.getData().get(newIndex);
                    final TextView textView = findViewById(R.id.l1);
                    if (textView != null) {
                        textView.setText(text + "");
                        textView.setVisibility(VISIBLE);
                    }
                }
            });
        } else if (extraMode == 3) {
            extraSpinner.setOnExtraSpinnerItemListener((position, itemText, item) -> onExtraItemSelected(position, itemText, item));
        }
    }

    /**
     * Toggles the extra panel open or closed; a no-op when extraMode is 0.
     */
    public void refreshRight() {
        if (extraMode != 0) {
            updateRightState(extraLayout.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Does the same toggle as refreshRight, but the caller chooses the root that bounds how far up
     * siblings are hidden.
     */
    public void refreshExtra(View root) {
        if (extraMode != 0) {
            applyExtraState(extraLayout.getVisibility() == View.VISIBLE, root);
        }
    }

    public void updateRightState(boolean isShowRight) {
        // Uses the window's root view as the stop point, so sibling hiding climbs all the way up
        // the hierarchy.
        applyExtraState(isShowRight, getRootView());
    }

    /**
     * When isShowRight is true, the panel becomes GONE, rightValue becomes 0, the configured
     * bottom line is restored and siblings come back. When it is false, the panel opens,
     * rightValue becomes 1, the bottom line is forced visible and siblings are hidden.
     */
    public void applyExtraState(boolean isShowRight, View root) {
        if (extraMode != 0) {
            extraLayout.setVisibility(isShowRight ? View.GONE : View.VISIBLE);
            rightValue = isShowRight ? 0 : 1;
            imageRight.setImageResource(rightImages[rightValue]);
            if (isShowRight) {
                setShowBottomLine(showBottomLine);
            } else {
                if (lineColor != 0 && bottomLine != null) {
                    bottomLine.setBackgroundColor(lineColor);
                }
                bottomLine.setVisibility(View.VISIBLE);
            }
            // The map must exist before setSiblingsVisible reads and writes it.
            if (hiddenStates == null) {
                hiddenStates = new HashMap<>();
            }
            // Passing this as the starting group keeps this row itself visible.
            setSiblingsVisible(isShowRight, root, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid clicks are detected per clicked view hashCode through ClickLimiter. When a click
        // is flagged as rapid, the caller's listener is not called.
        if (antiShake) {
            if (ClickLimiter.getInstance().isRapidClick(v.hashCode())) {
                return;
            }
        }
        if (userClickListener != null) {
            userClickListener.onClick(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (extraMode != 0) {
            extraStub = findViewById(R.id.E);
            extraStub.setPadding((int) paddingLeft, 0, (int) paddingRight, 0);// 在inflate之前，先设置左右padding
            // inflate() replaces the stub with the inflated view and returns it, so the padding
            // has to be set again on the real view.
            extraStub.inflate().setPadding((int) paddingLeft, 0, (int) paddingRight, 0);
            extraLayout = findViewById(R.id.z);
            extraSeekbar = findViewById(R.id.C);
            extraRoller = findViewById(R.id.B);
            extraSpinner = findViewById(R.id.D);
            extraFrameLayout = findViewById(R.id.A);

            // All four controls are inflated, but only the one matching extraMode stays visible.
            extraSeekbar.setVisibility(extraMode == 1 ? View.VISIBLE : View.GONE);
            extraRoller.setVisibility(extraMode == 2 ? View.VISIBLE : View.GONE);
            extraSpinner.setVisibility(extraMode == 3 ? View.VISIBLE : View.GONE);
            extraFrameLayout.setVisibility(extraMode == 4 ? View.VISIBLE : View.GONE);

            setExtraListener();
        }
        rootLayout = findViewById(R.id.f0);
        rootLayout.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);

        contentLayout = findViewById(R.id.W);
        MarginLayoutParams layoutParams = (MarginLayoutParams) contentLayout.getLayoutParams();
        // The margin is written into the existing layout params object without a requestLayout
        // call.
        layoutParams.leftMargin = (int) contentMargin;

        imageLeft = findViewById(R.id.H);
        if (imageLeft != null) {
            // leftValue still holds its field value here, which is 0 unless it was assigned before
            // inflation finished.
            imageLeft.setImageResource(leftImages[leftValue]);
        }

        imageRight = findViewById(R.id.I);
        if (imageRight != null) {
            // The right image is hidden when neither state has a resource. Otherwise rightValue
            // from the attributes picks the image, so it must be 0 or 1.
            if (rightImages[0] == 0 && rightImages[1] == 0) {
                imageRight.setVisibility(View.GONE);
            } else {
                imageRight.setVisibility(View.VISIBLE);
                imageRight.setImageResource(rightImages[rightValue]);
                imageRight.setClickable(rightClickable);
            }
        }

        moreSelectSwitch = findViewById(R.id.m);
        if (moreSelectSwitch != null) {
            moreSelectSwitch.setSwitchCount(switchCount);
            moreSelectSwitch.setOpenColorId(switchOpenColor);
            moreSelectSwitch.setCloseColorId(switchCloseColor);
            moreSelectSwitch.setClickable(rightClickable);
        }

        // The switch replaces the right image when hasSwitch is set.
        if (hasSwitch) {
            imageRight.setVisibility(GONE);
            moreSelectSwitch.setVisibility(VISIBLE);
        } else {
            moreSelectSwitch.setVisibility(GONE);
        }

        rightExtraContainer = findViewById(R.id.A0);
        // The first child of the inflated custom layout becomes rightExtraView through an
        // unchecked cast to T, and the right image is hidden.
        if (rightExtraLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(rightExtraLayoutId, rightExtraContainer, true);
            rightExtraView = (T) rightExtraContainer.getChildAt(0);
            rightExtraContainer.setVisibility(VISIBLE);
            imageRight.setVisibility(GONE);
        }

        tipExContainer = findViewById(R.id.W0);
        if (tipExLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(tipExLayoutId, tipExContainer, true);
            // The root of the tip layout is cast to ViewGroup, so it must be one.
            tipExView = (ViewGroup) tipExContainer.getChildAt(0);
            tipExContainer.setVisibility(VISIBLE);
        }


        TextView titleView = findViewById(R.id.c1);
        // Title styling is applied only when the title attribute is present. Otherwise the
        // layout's own style stays.
        if (title != null && titleView != null) {
            titleView.setText(title);
            // The resolved color is stored back so that setEnabled(true) can restore it.
            if (titleColor == 0) {
                titleColor = titleView.getCurrentTextColor();
            }
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setSingleLine(titleSingleLine);
            titleView.setTypeface(Typeface.defaultFromStyle(titleTypeface));
        }

        TextView tipView = findViewById(R.id.n1);
        if (tipView != null) {
            // Shows the value returned by FunSDK.TS(tip), and hides the view when that value is
            // empty.
            String tipValue = FunSDK.TS(tip);
            if (TextUtils.isEmpty(tipValue)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(tipValue);
                tipView.setTextColor(tipColor);
                tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
                // This sets only top padding and replaces the view's other paddings with 0.
                if (tipTopPadding != 0) {
                    tipView.setPadding(0, (int) tipTopPadding, 0, 0);
                }
            }
        }

        TextView rightTextView = findViewById(R.id.l1);
        if (rightText != null && rightTextView != null) {
            rightTextView.setText(rightText);
            if (rightTextColor == 0) {
                rightTextColor = rightTextView.getCurrentTextColor();
            }
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        } else {
            // Hidden until text is set: setRightText and the extra panels show it again.
            rightTextView.setVisibility(GONE);
        }

        // 分割线
        topLine = findViewById(R.id.b0);
        // Lines are tinted only when shown and when a color is set. Their visibility is left as
        // the layout defines it.
        if (showTopLine && lineColor != 0 && topLine != null) {
            topLine.setBackgroundColor(lineColor);
        }
        bottomLine = findViewById(R.id.c0);
        if (showBottomLine && lineColor != 0 && bottomLine != null) {
            bottomLine.setBackgroundColor(lineColor);
        }
        // The same margin is applied to both sides of both lines.
        if (lineMargin != 0) {
            if (topLine != null) {
                MarginLayoutParams topLinePar = (MarginLayoutParams) topLine.getLayoutParams();
                topLinePar.leftMargin = (int) lineMargin;
                topLinePar.rightMargin = (int) lineMargin;
            }
            if (bottomLine != null) {
                MarginLayoutParams bottomLinePar = (MarginLayoutParams) bottomLine.getLayoutParams();
                bottomLinePar.leftMargin = (int) lineMargin;
                bottomLinePar.rightMargin = (int) lineMargin;
            }
        }

        // The toggle handler is attached only here. setRightClickEnable cannot add it later.
        if (rightClickable) {
            imageRight.setOnClickListener(v -> toggleRightImage(v));
        }

        // The width and height overrides change the existing params in place, and only when they
        // are nonzero.
        if (leftImageWidth != 0) {
            ViewGroup.LayoutParams params = imageLeft.getLayoutParams();
            if (params != null) {
                params.width = (int) leftImageWidth;
            }
        }
        if (leftImageHeight != 0) {
            ViewGroup.LayoutParams params = imageLeft.getLayoutParams();
            if (params != null) {
                params.height = (int) leftImageHeight;
            }
        }
        // leftImgRadius is set only by setLeftImgRadius, so it is above 0 here only if that was
        // called before inflation finished.
        if (leftImgRadius > 0) {
            imageLeft.setImageRadius(leftImgRadius);
        }
        if (minHeight > 0) {
            rootLayout.setMinimumHeight((int) minHeight);
        }
    }

    /**
     * Only gates toggleRightImage. It does not grey anything out.
     */
    public void setEnable(Boolean enable) {
        this.rightEnabled = enable;
    }

    /**
     * Looks the views up again. When disabled, text turns to R.color.k; when enabled, it goes back
     * to the stored titleColor, tipColor and rightTextColor.
     */
    @Override
    public void setEnabled(boolean enabled) {
        imageRight = findViewById(R.id.I);
        imageRight.setEnabled(enabled);

        imageLeft = findViewById(R.id.H);
        imageLeft.setEnabled(enabled);

        TextView titleView = findViewById(R.id.c1);
        titleView.setEnabled(enabled);
        titleView.setTextColor(enabled ? titleColor : getResources().getColor(R.color.k));

        TextView tipView = findViewById(R.id.n1);
        tipView.setEnabled(enabled);
        tipView.setTextColor(enabled ? tipColor : getResources().getColor(R.color.k));

        TextView rightTextView = findViewById(R.id.l1);
        rightTextView.setEnabled(enabled);
        rightTextView.setTextColor(enabled ? rightTextColor : getResources().getColor(R.color.k));

        if (rightExtraView != null) {
            rightExtraView.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }

    /**
     * value indexes leftImages, so it must be 0 or 1.
     */
    public void setLeftImage(int value) {
        leftValue = value;
        imageLeft.setImageResource(leftImages[value]);
    }

    /**
     * Both states get the same resource, so a later setLeftImage(0) or setLeftImage(1) still shows
     * it. An id of 0 is ignored.
     */
    public void setLeftImageResource(int id) {
        if (id != 0) {
            leftImages[0] = id;
            leftImages[1] = id;
            imageLeft.setImageResource(id);
        }
    }

    /**
     * Storing the radius lets onFinishInflate apply it if this is called before inflation
     * finishes.
     */
    public void setLeftImgRadius(float radius) {
        this.leftImgRadius = radius;
        if (imageLeft != null) {
            imageLeft.setImageRadius(radius);
        }
    }

    /**
     * If there is no background, this adds the theme's selectableItemBackground. Any failure in
     * that lookup is printed and ignored, so the listener is still registered. This view always
     * registers itself, even for null; a null l then makes onClick do nothing while the row stays
     * clickable.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        try {
            if (getBackground() == null) {
                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                int[] attrs = new int[]{android.R.attr.selectableItemBackground};
                // The attribute is resolved to a resource first, and the drawable is then read
                // from that resolved style.
                TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(outValue.resourceId, attrs);
                Drawable backgroundDrawable = typedArray.getDrawable(0);
                setBackground(backgroundDrawable);
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        userClickListener = l;
        super.setOnClickListener(this);
    }

    public void setOnExtraSpinnerItemListener(SelectListAdapter.ItemSelectListener listener) {
        extraSpinnerListener = listener;
    }

    public void setOnLeftClick(OnLeftClickListener l) {
        this.leftClickListener = l;
    }

    /**
     * 设置N个开关时的回调
     */
    public void setOnMoreSelSwitchClickListener(MoreSelectSwitch.OnSwitchClickListener listener) {
        if (hasSwitch && moreSelectSwitch != null) {
            moreSelectSwitch.setOnMoreSelSwitchClickListener(listener);
        }
    }

    public void setOnRightClick(OnRightClickListener l) {
        this.rightClickListener = l;
    }

    /**
     * Changes only the image's enabled and clickable flags. rightEnabled is left as it is.
     */
    public void setRightClickEnable(boolean isEnable) {
        imageRight.setEnabled(isEnable);
        imageRight.setClickable(isEnable);
    }

    /**
     * Values of 2 or more are ignored. Unlike toggleRightImage, this does not open or close the
     * panel.
     */
    public void setRightImage(int value) {
        if (value >= rightImages.length) {
            return;
        }
        rightValue = value;
        imageRight.setImageResource(rightImages[value]);
    }

    /**
     * A recycled bitmap is ignored, so the previous image stays. rightValue is not changed.
     */
    public void setRightImage(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            imageRight.setImageBitmap(null);
        } else {
            if (!bitmap.isRecycled()) {
                imageRight.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Entries that are 0 keep the old resource, and the current state is redrawn with the merged
     * pair.
     */
    public void setRightImageResource(int[] resId) {
        if (resId != null && resId.length == 2) {
            if (resId[0] != 0) {
                rightImages[0] = resId[0];
            }
            if (resId[1] != 0) {
                rightImages[1] = resId[1];
            }
            imageRight.setImageResource(rightImages[rightValue]);
        }
    }

    public void setRightImageVisibility(int value) {
        imageRight.setVisibility(value);
    }

    /**
     * Null text is ignored and does not hide the view. An empty string shows an empty visible
     * view.
     */
    public void setRightText(CharSequence text) {
        try {
            TextView rightTextView = findViewById(R.id.l1);
            if (text != null && rightTextView != null) {
                rightTextView.setText(text);
                rightTextView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightTextColor(int color) {
        ((TextView) findViewById(R.id.l1)).setTextColor(color);
    }

    //左上右下
    public void setRightViewPaddings(int left, int top, int right, int bottom) {
        if (imageRight != null) {
            imageRight.setPadding(left, top, right, bottom);
        }
    }

    /**
     * The stored flag is what applyExtraState restores when the panel closes.
     */
    public void setShowBottomLine(boolean isShow) {
        showBottomLine = isShow;
        if (lineColor != 0 && bottomLine != null) {
            bottomLine.setBackgroundColor(lineColor);
        }
        bottomLine.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setShowTopLine(boolean isShow) {
        showTopLine = isShow;
        if (lineColor != 0 && topLine != null) {
            topLine.setBackgroundColor(lineColor);
        }
        topLine.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置开关的状态
     */
    public void setSwitchState(int state) {
        if (hasSwitch && moreSelectSwitch != null) {
            moreSelectSwitch.setSwitchState(state);
        }
    }

    /**
     * Color and size are reapplied each time. Null or empty text hides the view, and unlike
     * onFinishInflate the text is not passed through FunSDK.TS.
     */
    public void setTip(String string) {
        TextView tipView = findViewById(R.id.n1);
        if (string != null) {
            tipView.setTextColor(tipColor);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
            tipView.setText(string);
            if (!TextUtils.isEmpty(string)) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is used directly as a color int, and storing it lets setEnabled(true) restore
     * it.
     */
    public void setTipColor(int resId) {
        tipColor = resId;
        TextView tipViiew = findViewById(R.id.n1);
        if (tipViiew != null) {
            tipViiew.setTextColor(resId);
        }
    }

    /**
     * Visibility is not changed here, so a hidden tip stays hidden.
     */
    public void setTipSpannableString(SpannableString spannableString) {
        if (spannableString != null) {
            ((TextView) findViewById(R.id.n1)).setText(spannableString);
        }
    }

    /**
     * Only the displayed text changes; the title field keeps its old value.
     */
    public void setTitle(String string) {
        if (string != null) {
            ((TextView) findViewById(R.id.c1)).setText(string);
        }
    }

    public void setTitle(SpannableString spannableString) {
        if (spannableString != null) {
            ((TextView) findViewById(R.id.c1)).setText(spannableString);
        }
    }

    /**
     * The titleColor field is not updated, so setEnabled(true) brings back the stored color.
     */
    public void setTitleColor(int titleColor) {
        ((TextView) findViewById(R.id.c1)).setTextColor(titleColor);
    }

    public interface OnLeftClickListener {

    }

    /**
     * Receives this row and the clicked right image. It fires after the toggle has been applied.
     */
    public interface OnRightClickListener {
        void onRightClick(ListSelectItem view, View v);
    }

}
