/*
 * A configurable list row that reads its styled attributes into fields in the constructor and
 * applies them to its child views in onFinishInflate. The rightValue index, 0 or 1, picks between
 * two image resources for each side. Clicking the right image flips that index and calls
 * updateState, which shows or collapses an extra panel (seek bar, roller or spinner, chosen by
 * extraMode) and hides or restores the views around the row through setSiblingsVisible, recording
 * them in hiddenViewStates. Row clicks pass through this class's onClick, which can debounce them
 * before forwarding to the listener given to setOnClickListener. Most setters look up child views
 * by id, so they need the layout inflated.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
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

import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.xm.uilibrary.R;

import click.ClickDebouncer;
import app.select.SelectListAdapter;

import java.util.HashMap;

/**
 * <p/>
 * 列表带图标选项。
 */
public class ListSelectItem<T extends View, M> extends LinearLayout implements View.OnClickListener {
    /**
     * 左边按钮的图片资源id，按 {@link #rightValue} 取用
     */
    private int[] leftImageResources = new int[2];
    /**
     * 右边按钮的图片资源id，按 {@link #rightValue} 取用
     */
    private int[] rightImageResources = new int[2];
    private String title;
    private String tip;
    private XCRoundRectImageView leftImage = null;
    private ImageView rightImage = null;
    /**
     * Used as an index 0 or 1 into leftImageResources and rightImageResources. applyExtraState
     * sets it to 0 when data is confirmed and to 1 when the extra panel is open, and the right
     * image click toggles it.
     */
    private int rightValue;
    /**
     * 扩展模式
     */
    private int extraMode = 0;
    /**
     * 是否开启点击波纹效果
     */
    private Boolean showRipple;
    /**
     * 左边布局的左边距
     */
    private float leftMargin;
    private int titleColor;
    private float titleSize;
    private boolean titleSingleLine;
    private int tipColor;
    /**
     * tip上面的间距
     */
    private float tipTopMargin;
    private float tipSize;
    private int rightTextColor;
    private float rightTextSize;
    private float rightTextPaddingRight;
    private float rightImageWidth;
    private float rightImageHeight;
    private String rightText;
    private int lineColor;
    private float lineMargin;
    private boolean showTopLine;
    private boolean showBottomLine;
    private View topLine;
    private View bottomLine;
    private boolean rightImageClickable;
    /**
     * Set only by setEnable, not by setEnabled. While it is false, the right image click handler
     * does nothing.
     */
    private boolean enabled = true;
    private float leftImgRadius;
    /**
     * Keyed by each sibling's hashCode. For ordinary views, an entry marks a view this row hid and
     * must restore. For XTitleBar siblings, it holds the bottom-line flag to put back. It is
     * created lazily in applyExtraState before setSiblingsVisible first runs.
     */
    private HashMap<Integer, Boolean> hiddenViewStates;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    /**
     * Holds the listener passed to setOnClickListener. The row registers itself with the
     * superclass, so onClick can filter clicks before forwarding them here.
     */
    private View.OnClickListener clickListener;
    private int tipLayoutRes;
    private LinearLayout paddedLayout;
    private LinearLayout leftLayout;
    private float leftImageWidth;
    private float leftImageHeight;
    private FrameLayout rightExtraFrame;
    /**
     * The first child inflated from the rightLayout attribute into rightExtraFrame, cast unchecked
     * to T. It stays null when no layout is given.
     */
    private T rightExtraView;
    /**
     * Read from the antiShake attribute. When true, onClick drops clicks that ClickDebouncer
     * reports as too fast.
     */
    private boolean debounceClicks;
    private int rightLayoutRes;
    private int titleTextStyle;
    private ViewStub extraViewStub;
    private FrameLayout extraFrameLayout;
    private boolean switchEnabled;
    /**
     * Defaults to 2 and is passed to moreSelectSwitch in onFinishInflate.
     */
    private int switchCount;
    private int openColor;
    private int closeColor;
    private MoreSelectSwitch moreSelectSwitch;
    private FrameLayout tipExFrame;
    /**
     * The first child inflated from the tipLayout attribute into tipExFrame. It stays null when no
     * tip layout is set.
     */
    private ViewGroup tipExView;

    /**
     * 内容区域的内边距
     */
    private float paddingLeft, paddingRight, paddingTop, paddingBottom;
    private SelectListAdapter.ItemSelectListener extraSpinnerItemListener;
    private SeekBar extraSeekbar;
    /**
     * These three extra widgets are looked up only after the extra stub inflates, so all stay null
     * when extraMode is 0.
     */
    private ExtraSpinner<M> extraSpinner;
    private RollerRadioGroup extraRoller;

    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only reads attributes into fields here. All wiring of child views waits for onFinishInflate,
     * which needs these fields already filled.
     */
    public ListSelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the row layout with this row as parent, so findViewById on this row already
        // reaches the children before onFinishInflate runs.
        inflate(context, R.layout.k, this);
        // The TypedArray must be recycled once all attributes are read, which happens at the end
        // of the constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.j1);
        leftImageResources[0] = typedArray.getResourceId(R.styleable.j1_leftImageNormal, 0);
        leftImageResources[1] = typedArray.getResourceId(R.styleable.j1_leftImageSelected, 0);
        rightImageResources[0] = typedArray.getResourceId(R.styleable.j1_rightImageNormal, 0);
        rightImageResources[1] = typedArray.getResourceId(R.styleable.j1_rightImageSelected, 0);
        // Read with getInt and used as an array index in onFinishInflate, so the attribute
        // value must be 0 or 1.
        this.rightValue = typedArray.getInt(R.styleable.j1_rightValue, 0);
        // Boxed Boolean, but always assigned here, so setOnClickListener can unbox it safely once
        // the constructor has run.
        this.showRipple = typedArray.getBoolean(R.styleable.j1_showRipple, true);
        this.title = typedArray.getString(R.styleable.j1_itemTitle);
        this.titleColor = typedArray.getColor(R.styleable.j1_titleColor, 0);
        this.titleSize = typedArray.getDimension(R.styleable.j1_titleSize, getResources().getDimension(R.dimen.d));
        this.titleSingleLine = typedArray.getBoolean(R.styleable.j1_titleSingleLine, false);
        this.tipColor = typedArray.getColor(R.styleable.j1_tipColor, getResources().getColor(R.color.f));
        this.tip = typedArray.getString(R.styleable.j1_tip);
        this.tipTopMargin = typedArray.getDimension(R.styleable.j1_tipTopMargin, 0);
        this.rightImageWidth = typedArray.getDimension(R.styleable.j1_rightImageWidth, 0);
        this.rightImageHeight = typedArray.getDimension(R.styleable.j1_rightImageHeight, 0);
        this.tipSize = typedArray.getDimension(R.styleable.j1_tipSize, getResources().getDimension(R.dimen.a));
        this.rightText = typedArray.getString(R.styleable.j1_rightText);
        this.rightTextColor = typedArray.getColor(R.styleable.j1_rightTextColor, 0);
        this.rightTextSize = typedArray.getDimension(R.styleable.j1_rightTextSize, getResources().getDimension(R.dimen.c));
        this.lineColor = typedArray.getColor(R.styleable.j1_lineColor, 0);
        this.lineMargin = typedArray.getDimension(R.styleable.j1_lineMargin, 0);
        this.extraMode = typedArray.getInt(R.styleable.j1_extraMode, 0);
        // The default margin is 8dp converted by dpToPx. For example, at display density 2.0 it
        // becomes 16px.
        this.leftMargin = typedArray.getDimension(R.styleable.j1_contentMargin, dpToPx(8));
        this.rightLayoutRes = typedArray.getResourceId(R.styleable.j1_rightLayout, 0);
        this.tipLayoutRes = typedArray.getResourceId(R.styleable.j1_tipLayout, 0);
        this.rightImageClickable = typedArray.getBoolean(R.styleable.j1_rightClickable, true);
        this.showTopLine = typedArray.getBoolean(R.styleable.j1_showTopLine, true);
        this.showBottomLine = typedArray.getBoolean(R.styleable.j1_showBottomLine, false);
        // Horizontal padding defaults to 15dp and vertical padding to 0. onFinishInflate applies
        // these to paddedLayout, and the horizontal values also to the extra stub and its inflated
        // view.
        this.paddingLeft = typedArray.getDimension(R.styleable.j1_itemPaddingLeft, dpToPx(15));
        this.paddingRight = typedArray.getDimension(R.styleable.j1_itemPaddingRight, dpToPx(15));
        this.paddingTop = typedArray.getDimension(R.styleable.j1_itemPaddingTop, dpToPx(0));
        this.paddingBottom = typedArray.getDimension(R.styleable.j1_itemPaddingBottom, dpToPx(0));
        this.rightTextPaddingRight = typedArray.getDimension(R.styleable.j1_rightTextPaddingRight, dpToPx(0));
        this.leftImageWidth = typedArray.getDimension(R.styleable.j1_leftImageWidth, 0);
        this.leftImageHeight = typedArray.getDimension(R.styleable.j1_leftImageHeight, 0);
        this.debounceClicks = typedArray.getBoolean(R.styleable.j1_antiShake, false);
        // This int goes straight to Typeface.defaultFromStyle, so it follows the Typeface style
        // constants. For example, 1 gives bold and 0 normal.
        this.titleTextStyle = typedArray.getInt(R.styleable.j1_titleTypeface, 0);
        this.switchCount = typedArray.getInt(R.styleable.j1_switchCount, 2);
        this.openColor = typedArray.getColor(R.styleable.j1_switchColor, context.getResources().getColor(R.color.i));
        this.closeColor = typedArray.getResourceId(R.styleable.j1_switchColor, context.getResources().getColor(R.color.b));
        // When true, onFinishInflate hides the right image and shows moreSelectSwitch instead.
        this.switchEnabled = typedArray.getBoolean(R.styleable.j1_switchEnabled, false);
        typedArray.recycle();
    }

    public ViewGroup getExtraFrameLayout() {
        return extraFrameLayout;
    }

    /**
     * Returns null when there is no spinner, which is the case in extraMode 0 or before
     * onFinishInflate.
     */
    public M getExtraRightValue() {
        return extraSpinner != null ? extraSpinner.getSelectedValue() : null;
    }

    /**
     * Throws unless extraMode is 2. It can still return null before onFinishInflate has looked the
     * roller up.
     */
    public RollerRadioGroup getExtraRoller() {
        if (extraMode != 2) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraRoller");
        }
        return extraRoller;
    }

    /**
     * Throws unless extraMode is 1.
     */
    public SeekBar getExtraSeekbar() {
        if (extraMode != 1) {
            throw new RuntimeException("extraMode = " + extraMode + " ，不应该获取ExtraSeekbar");
        }
        return extraSeekbar;
    }

    /**
     * Throws unless extraMode is 3.
     */
    public ExtraSpinner<M> getExtraSpinner() {
        if (extraMode != 3) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraSpinner");
        }
        return extraSpinner;
    }

    public ImageView getImageLeft() {
        return leftImage;
    }

    public T getRightExtraView() {
        return rightExtraView;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    /**
     * 动态获取rightText的文本内容
     */
    public String getRightText() {
        // Reads the live text of the view, so it reflects setRightText and the extra panel
        // listeners, not the rightText field from XML. It returns null only if no view has this
        // id.
        TextView tv = findViewById(R.id.w0);
        if (tv != null) {
            return tv.getText().toString();
        }
        return null;
    }

    public int getRightValue() {
        return rightValue;
    }

    public View getRightView() {
        return (TextView) findViewById(R.id.w0);
    }

    /**
     * Returns 0 whenever the switch is not enabled or was not found.
     */
    public int getSwitchState() {
        if (switchEnabled && moreSelectSwitch != null) {
            return moreSelectSwitch.getSwitchState();
        }
        return 0;
    }

    public String getTip() {
        // Reads the tip view's current text rather than the tip field, so it reflects later setTip
        // calls.
        return ((TextView) findViewById(R.id.y0)).getText().toString();
    }

    public ViewGroup getTipExView() {
        return tipExView;
    }

    public String getTitle() {
        // Reads the title view's current text, including text set by setTitle.
        return ((TextView) findViewById(R.id.l0)).getText().toString();
    }

    /**
     * 逐级向上隐藏或恢复兄弟视图，直到 rootView 为止
     */
    public final void setSiblingsVisible(boolean show, View rootView, ViewGroup curParent) {
        if (curParent == null) {
            return;
        }
        ViewGroup parentView = (ViewGroup) curParent.getParent();
        if (parentView == null || parentView == rootView) {
            return;
        }
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parentView.getChildAt(i);
            if (childAt == null || childAt == this || childAt == curParent) {
                continue;
            }
            // Matching is by simple class name, so any child whose class has that simple name is
            // cast and treated as a title bar. Title bars stay visible, and only their bottom line
            // is switched.
            if (XTitleBar.class.getSimpleName().equals(childAt.getClass().getSimpleName())) {// XTitleBar时处理
                // When showTopLine is false, title bars are left untouched in both directions.
                if (!showTopLine) continue;
                if (show) {//显示时
                    // Restores the saved bottom-line flag. The entry is kept, so the next hide
                    // overwrites it.
                    if (hiddenViewStates.containsKey(childAt.hashCode())) {
                        Boolean showBottomLine = hiddenViewStates.get(childAt.hashCode());
                        if (showBottomLine != null) {
                            ((XTitleBar) childAt).setShowBottomLine(showBottomLine);
                        }
                    }
                } else {
                    // Saves the current bottom-line flag before turning the line off, so a later
                    // show can put it back.
                    hiddenViewStates.put(childAt.hashCode(), ((XTitleBar) childAt).isShowBottomLine());
                    ((XTitleBar) childAt).setShowBottomLine(false);
                }
            } else {
                if (show) {//显示时
                    // Only views recorded during a hide are restored, each with the R.anim.a
                    // animation. The entry is removed so each view is restored once.
                    if (hiddenViewStates.containsKey(childAt.hashCode())) {
                        childAt.setVisibility(VISIBLE);
                        childAt.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.a));
                        hiddenViewStates.remove(childAt.hashCode());
                    }
                } else {
                    // Only views that were VISIBLE get recorded, yet every view is set to GONE. A
                    // sibling that was INVISIBLE therefore stays GONE after a restore.
                    if (childAt.getVisibility() == VISIBLE) {
                        hiddenViewStates.put(childAt.hashCode(), true);
                    }
                    childAt.setVisibility(GONE);
                }
            }
        }
        // Climbs one level, so the next pass works on the siblings of curParent's parent.
        setSiblingsVisible(show, rootView, parentView);
    }

    /**
     * Truncates toward zero. For example, 15dp at density 1.5 gives 22.5, which becomes 22px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Attaches a listener only to the widget that matches extraMode. Each listener writes the
     * current selection into the right text view and makes it visible. It must run after
     * onFinishInflate has found the widgets, and in mode 0 it does nothing.
     */
    public final void setupExtraListeners() {
        if (extraMode == 1) {
            extraSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    TextView tv = findViewById(R.id.w0);
                    if (tv != null) {
                        // Shows the progress as a plain number. For example, progress 42 shows
                        // "42".
                        tv.setText(progress + "");
                        tv.setVisibility(VISIBLE);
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
            extraRoller.setOnRollerListener(new RollerRadioGroup.RollerListener() {
                @Override
                public void onRollerSelected(RollerRadioGroup rollerRadioGroup, int count, int position) {
                    // The count argument is used as the index into the roller's data list, and
                    // each item is cast to String.
                    String selectString = (String) rollerRadioGroup.getData().get(count);
                    TextView tv = findViewById(R.id.w0);
                    if (tv != null) {
                        tv.setText(selectString + "");
                        tv.setVisibility(VISIBLE);
                    }
                }
            });
        } else if (extraMode == 3) {
            extraSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, String text, Object value) {
                    TextView tv = findViewById(R.id.w0);
                    if (tv != null) {
                        tv.setText(text);
                        tv.setVisibility(VISIBLE);
                    }
                    // A spinner choice counts as confirmed data. The panel collapses and the
                    // siblings are restored before the external listener from
                    // setOnExtraSpinnerItemListener is called.
                    updateState(true);
                    if (extraSpinnerItemListener != null) {
                        extraSpinnerItemListener.onItemSelected(position, text, value);
                    }
                }
            });
        }
    }

    /**
     * Uses getRootView as the limit, which is the top view of the window's hierarchy, so
     * setSiblingsVisible climbs all the way up.
     */
    public void updateState(boolean confirmedData) {
        applyExtraState(confirmedData, getRootView());
    }

    /**
     * 在recyclerView中调用时应该使用该方法，传入 item 的根布局
     */
    public void applyExtraState(boolean confirmedData, View rootView) {
        // Does nothing in extraMode 0. In that case hiddenViewStates stays null and
        // setSiblingsVisible is never reached from here.
        if (extraMode != 0) {
            // When data is confirmed, the panel is hidden and rightValue becomes 0. Otherwise the
            // panel is shown and rightValue becomes 1, which selects the second image for the
            // right side.
            extraFrameLayout.setVisibility(confirmedData ? GONE : VISIBLE);
            rightValue = confirmedData ? 0 : 1;
            rightImage.setImageResource(rightImageResources[rightValue]);
            if (!confirmedData) {
                if (lineColor != 0 && bottomLine != null) {
                    bottomLine.setBackgroundColor(lineColor);
                }
                // While the panel is open, the bottom line is forced visible whatever
                // showBottomLine says.
                bottomLine.setVisibility(VISIBLE);
            } else {
                // On confirm, the bottom line goes back to the stored showBottomLine setting.
                setShowBottomLine(showBottomLine);
            }
            if (hiddenViewStates == null) {
                hiddenViewStates = new HashMap<>();
            }
            // confirmedData is passed as show, so confirming restores the siblings and opening the
            // panel hides them.
            setSiblingsVisible(confirmedData, rootView, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Debounces by the clicked view's hashCode. When debounceClicks is false, every click is
        // forwarded.
        if (debounceClicks && ClickDebouncer.getInstance().isFastClick(v.hashCode())) {
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (extraMode != 0) {
            // The stub is looked up only in a non-zero mode. Since a ViewStub can be inflated
            // once, this setup runs once per row.
            extraViewStub = ((ViewStub) findViewById(R.id.j));
            extraViewStub.setPadding((int) paddingLeft, 0, (int) paddingRight, 0);
            // The padding is applied again to the view returned by inflate(), because the stub
            // itself is replaced in the hierarchy.
            extraViewStub.inflate().setPadding((int) paddingLeft, 0, (int) paddingRight, 0);
            extraFrameLayout = ((FrameLayout) findViewById(R.id.f));
            extraSeekbar = findViewById(R.id.h);
            extraRoller = findViewById(R.id.g);
            extraSpinner = findViewById(R.id.i);
            // Only the widget whose mode matches becomes visible, for modes 1, 2 and 3. Any other
            // non-zero mode leaves all three hidden.
            extraSeekbar.setVisibility(extraMode == 1 ? VISIBLE : GONE);
            extraRoller.setVisibility(extraMode == 2 ? VISIBLE : GONE);
            extraSpinner.setVisibility(extraMode == 3 ? VISIBLE : GONE);
            setupExtraListeners();
        }
        // Applies the content padding to the inner layout, not to the row itself, so the row's own
        // padding is left as the layout sets it.
        paddedLayout = findViewById(R.id.F);
        paddedLayout.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
        leftLayout = findViewById(R.id.y);
        ((MarginLayoutParams) leftLayout.getLayoutParams()).leftMargin = (int) leftMargin;
        leftImage = findViewById(R.id.m);
        if (leftImage != null) {
            // The left image follows the same rightValue index as the right image.
            leftImage.setImageResource(leftImageResources[rightValue]);
        }
        rightImage = findViewById(R.id.n);
        if (rightImage != null) {
            // The right image is hidden when neither the normal nor the selected resource was
            // given.
            if (rightImageResources[0] == 0 && rightImageResources[1] == 0) {
                rightImage.setVisibility(GONE);
            } else {
                rightImage.setVisibility(VISIBLE);
                rightImage.setImageResource(rightImageResources[rightValue]);
                rightImage.setClickable(rightImageClickable);
            }
        }
        moreSelectSwitch = findViewById(R.id.b);
        if (moreSelectSwitch != null) {
            moreSelectSwitch.setSwitchCount(switchCount);
            moreSelectSwitch.setOpenColorId(openColor);
            moreSelectSwitch.setCloseColorId(closeColor);
            moreSelectSwitch.setClickable(rightImageClickable);
        }
        // With the switch enabled, it takes the right image's place. Otherwise the switch is
        // hidden.
        if (switchEnabled) {
            rightImage.setVisibility(GONE);
            moreSelectSwitch.setVisibility(VISIBLE);
        } else {
            moreSelectSwitch.setVisibility(GONE);
        }
        rightExtraFrame = findViewById(R.id.O);
        // A custom right layout also hides the right image, and its first child becomes
        // rightExtraView.
        if (rightLayoutRes != 0) {
            inflate(getContext(), rightLayoutRes, rightExtraFrame);
            rightExtraView = (T) rightExtraFrame.getChildAt(0);
            rightExtraFrame.setVisibility(VISIBLE);
            rightImage.setVisibility(GONE);
        }
        tipExFrame = findViewById(R.id.j0);
        // A tip layout is inflated into tipExFrame, and its first child is kept as tipExView.
        if (tipLayoutRes != 0) {
            inflate(getContext(), tipLayoutRes, tipExFrame);
            tipExView = (ViewGroup) tipExFrame.getChildAt(0);
            tipExFrame.setVisibility(VISIBLE);
        }
        TextView titleTv = findViewById(R.id.l0);
        if (titleTv != null) {
            if (title != null) {
                titleTv.setText(title);
            }
            // A color of 0 means the attribute was absent, so the layout's current color is copied
            // into the field. setEnabled relies on this stored color to restore the enabled look,
            // and it also means a fully transparent 0 color cannot be requested.
            if (titleColor == 0) {
                titleColor = titleTv.getCurrentTextColor();
            }
            titleTv.setTextColor(titleColor);
            // Sizes from getDimension are already in pixels, so they are set with COMPLEX_UNIT_PX
            // to avoid scaling them twice.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleTv.setSingleLine(titleSingleLine);
            titleTv.setTypeface(Typeface.defaultFromStyle(titleTextStyle));
        }
        TextView tipTv = findViewById(R.id.y0);
        if (tipTv != null) {
            String t = this.tip;
            // A null or empty tip hides the tip view.
            if (TextUtils.isEmpty(t)) {
                tipTv.setVisibility(GONE);
            } else {
                tipTv.setVisibility(VISIBLE);
                tipTv.setText(t);
                if (tipTopMargin != 0) {
                    // The margin is applied as top padding, which also sets the other three
                    // paddings to 0.
                    tipTv.setPadding(0, (int) tipTopMargin, 0, 0);
                }
            }
            tipTv.setTextColor(tipColor);
            tipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
        }
        TextView rightText = findViewById(R.id.w0);
        if (rightText != null) {
            // Only null hides the right text, until setRightText or an extra panel sets some; an
            // empty string keeps the view visible.
            if (this.rightText == null) {
                rightText.setVisibility(GONE);
            } else {
                rightText.setVisibility(VISIBLE);
                rightText.setText(this.rightText);
            }
            // Same as for the title: when the color is 0, the layout's color is captured into the
            // field.
            if (rightTextColor == 0) {
                rightTextColor = rightText.getCurrentTextColor();
            }
            rightText.setTextColor(rightTextColor);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            rightText.setPadding(0, 0, (int) rightTextPaddingRight, 0);
        }
        topLine = findViewById(R.id.D);
        // showTopLine only controls the coloring here. The line's visibility is left as the layout
        // sets it until setShowTopLine is called.
        if (showTopLine) {
            if (lineColor != 0 && topLine != null) {
                topLine.setBackgroundColor(lineColor);
            }
        }
        bottomLine = findViewById(R.id.E);
        // showBottomLine likewise only colors the line here. applyExtraState and setShowBottomLine
        // change its visibility.
        if (showBottomLine) {
            if (lineColor != 0 && bottomLine != null) {
                bottomLine.setBackgroundColor(lineColor);
            }
        }
        // One value sets both the left and right margins of each line.
        if (lineMargin != 0) {
            if (topLine != null) {
                ((MarginLayoutParams) topLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((MarginLayoutParams) topLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
            if (bottomLine != null) {
                ((MarginLayoutParams) bottomLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((MarginLayoutParams) bottomLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
        }
        // The toggle is wired only when rightClickable is true. For example, rightValue 0 becomes
        // 1, shows image index 1, and calls updateState(false), which opens the panel and hides
        // the siblings. The next click goes back to 0 and confirms.
        if (rightImageClickable) {
            rightImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (enabled) {
                        rightValue = rightValue == 0 ? 1 : 0;
                        rightImage.setImageResource(rightImageResources[rightValue]);
                        updateState(rightValue == 0);
                        if (rightClickListener != null) {
                            // The external listener runs after the image and the panel state have
                            // already changed.
                            rightClickListener.onRightClick(ListSelectItem.this, v);
                        }
                    }
                }
            });
        }
        /******** 处理LeftImageWidth和LeftImageHeight ********/
        if (leftImageWidth != 0) {
            final ViewGroup.LayoutParams params = leftImage.getLayoutParams();
            if (params != null) {
                params.width = (int) leftImageWidth;
            }
        }
        if (leftImageHeight != 0) {
            final ViewGroup.LayoutParams params = leftImage.getLayoutParams();
            if (params != null) {
                params.height = (int) leftImageHeight;
            }
        }
        /******** 处理RightImageWidth和RightImageHeight ********/
        if (rightImageWidth != 0) {
            ViewGroup.LayoutParams params = leftImage.getLayoutParams();
            params = rightImage.getLayoutParams();
            if (params != null) {
                params.width = (int) rightImageWidth;
            }
        }
        if (rightImageHeight != 0) {
            ViewGroup.LayoutParams params = leftImage.getLayoutParams();
            params = rightImage.getLayoutParams();
            if (params != null) {
                params.height = (int) rightImageHeight;
            }
        }
        // No attribute sets leftImgRadius, so this applies only if setLeftImgRadius ran before
        // inflation finished.
        if (leftImgRadius > 0) {
            leftImage.setImageRadius(leftImgRadius);
        }
    }

    /**
     * Only gates the right image toggle. It changes no view's enabled state, unlike setEnabled.
     */
    public void setEnable(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        rightImage = findViewById(R.id.n);
        rightImage.setEnabled(enabled);
        leftImage = findViewById(R.id.m);
        leftImage.setEnabled(enabled);
        TextView titleTv = findViewById(R.id.l0);
        titleTv.setEnabled(enabled);
        titleTv.setTextColor(enabled ? titleColor : getResources().getColor(R.color.g));
        TextView tipTv = findViewById(R.id.y0);
        tipTv.setEnabled(enabled);
        tipTv.setTextColor(enabled ? tipColor : getResources().getColor(R.color.g));
        TextView rightText = findViewById(R.id.w0);
        rightText.setEnabled(enabled);
        rightText.setTextColor(enabled ? rightTextColor : getResources().getColor(R.color.g));
        if (rightExtraView != null) {
            rightExtraView.setEnabled(enabled);
        }
        // The row's own enabled state is set last, after all children.
        super.setEnabled(enabled);
    }

    /**
     * Changes the shared rightValue, so later right image calls also use this index. The value
     * must be 0 or 1.
     */
    public void setLeftImage(int intValue) {
        rightValue = intValue;
        leftImage.setImageResource(leftImageResources[rightValue]);
    }

    public void setLeftImageBackgroundColor(String colorRes) {
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for ones it cannot parse.
        leftImage.setBackgroundColor(Color.parseColor(colorRes));
    }

    public void setLeftImageResource(int imageRes) {
        // A resource of 0 is ignored. Both slots get the same resource, so the left image no
        // longer changes with rightValue.
        if (imageRes != 0) {
            leftImageResources[0] = imageRes;
            leftImageResources[1] = imageRes;
            /*避免外层在onFinishInflate()方法之前调用当前方法时leftImage未赋值导致空指针*/
            if (leftImage == null) {
                leftImage = findViewById(R.id.m);
            }
            leftImage.setImageResource(imageRes);
        }
    }


    public void setLeftImgRadius(float leftImgRadius) {
        this.leftImgRadius = leftImgRadius;
        // Stored even when leftImage is not found yet, so onFinishInflate can apply the radius
        // later.
        if (leftImage != null) {
            leftImage.setImageRadius(leftImgRadius);
        }
    }

    public void setOnLeftClick(OnLeftClickListener onLeftClickListener) {
        leftClickListener = onLeftClickListener;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The theme's selectableItemBackground is added only when the row has no background yet.
        // Any exception while resolving it is printed and ignored.
        if (showRipple) {
            try {
                if (getBackground() == null) {
                    TypedValue outValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    int[] attr = {android.R.attr.selectableItemBackground};
                    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(outValue.resourceId, attr);
                    setBackground(typedArray.getDrawable(0));
                    typedArray.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        clickListener = l;
        // Registers this row as the real listener so onClick can debounce first. Even a null
        // listener makes the row clickable, because View.setOnClickListener does that.
        super.setOnClickListener(this);
    }

    /**
     * 扩展下拉选项的选择回调
     */
    public void setOnExtraSpinnerItemListener(SelectListAdapter.ItemSelectListener extraSpinnerListener) {
        // Called after the internal handling in setupExtraListeners, which has already updated the
        // right text and the panel state.
        this.extraSpinnerItemListener = extraSpinnerListener;
    }

    public void setOnMoreSelSwitchClickListener(MoreSelectSwitch.OnMoreSelSwitchClickListener listener) {
        // Ignored unless the switch is enabled and was found, so this must be called after
        // inflation.
        if (switchEnabled && moreSelectSwitch != null) {
            moreSelectSwitch.setOnMoreSelSwitchClickListener(listener);
        }
    }

    public void setOnRightClick(OnRightClickListener onRightClickListener) {
        rightClickListener = onRightClickListener;
    }

    public void setRightClickEnable(boolean enabled) {
        // Turns off the toggle click by disabling the view and making it non-clickable, without
        // touching the stored listener.
        rightImage.setEnabled(enabled);
        rightImage.setClickable(enabled);
    }

    public void setRightImage(int intValue) {
        // The value must be 0 or 1, because it indexes rightImageResources.
        rightValue = intValue;
        rightImage.setImageResource(rightImageResources[rightValue]);
    }

    public void setRightImage(Bitmap bm) {
        // This bitmap is not tracked by rightValue, so the next toggle or applyExtraState replaces
        // it with a resource.
        rightImage.setImageBitmap(bm);
    }

    public void setRightImageResource(int imageRes) {
        // A resource of 0 is ignored. Both slots get the same resource, so toggling no longer
        // changes the picture.
        if (imageRes != 0) {
            rightImageResources[0] = imageRes;
            rightImageResources[1] = imageRes;
            /*避免外层在onFinishInflate()方法之前调用当前方法时rightImage未赋值导致空指针*/
            if (rightImage == null) {
                rightImage = findViewById(R.id.n);
            }
            rightImage.setImageResource(imageRes);
        }
    }

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    /**
     * A null text leaves the view unchanged. An empty string still makes the view visible.
     */
    public void setRightText(CharSequence text) {
        try {
            TextView rightText = findViewById(R.id.w0);
            if (text != null && rightText != null) {
                rightText.setText(text);
                rightText.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightTextColor(int color) {
        TextView rightText = findViewById(R.id.w0);
        // Does not update rightTextColor, so a later setEnabled(true) restores the stored color.
        rightText.setTextColor(color);
    }

    public void setRightTextMaxLines(int singleLine) {
        TextView rightText = findViewById(R.id.w0);
        rightText.setMaxLines(singleLine);
    }

    /**
     * Only pads the right image, not the custom right layout.
     */
    public void setRightViewPaddings(int left, int top, int right, int bottom) {
        if (rightImage != null) {
            rightImage.setPadding(left, top, right, bottom);
        }
    }

    public void setShowBottomLine(boolean showBottomLine) {
        // The stored flag is what applyExtraState restores when data is confirmed.
        this.showBottomLine = showBottomLine;
        if (lineColor != 0 && bottomLine != null) {
            bottomLine.setBackgroundColor(lineColor);
        }
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
        if (lineColor != 0 && topLine != null) {
            topLine.setBackgroundColor(lineColor);
        }
        topLine.setVisibility(showTopLine ? VISIBLE : GONE);
    }

    public void setSwitchState(int switchState) {
        // Delegates with animation turned on.
        setSwitchState(switchState, true);
    }

    /**
     * Re-applies the stored tip color and size each time. A null or empty tip hides the view.
     */
    public void setTip(String tip) {
        TextView tipTv = findViewById(R.id.y0);
        if (tip != null) {
            tipTv.setTextColor(tipColor);
            tipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
            tipTv.setText(tip);
            if (!TextUtils.isEmpty(tip)) {
                tipTv.setVisibility(VISIBLE);
            } else {
                tipTv.setVisibility(GONE);
            }
        } else {
            tipTv.setVisibility(GONE);
        }
    }

    public void setTipColor(int color) {
        // Stored in the field so setEnabled(true) restores this color.
        tipColor = color;
        TextView tipTv = findViewById(R.id.y0);
        if (tipTv != null) {
            tipTv.setTextColor(color);
        }
    }

    public void setTipsMaxLines(int singleLine) {
        // Applies to the tip view found by R.id.y0.
        TextView titleText = findViewById(R.id.y0);
        titleText.setMaxLines(singleLine);
    }

    public void setTitle(String title) {
        // A null title leaves the current text unchanged.
        if (title != null) {
            ((TextView) findViewById(R.id.l0)).setText(title);
        }
    }

    public void setTitleColor(int color) {
        // Does not update titleColor, so setEnabled(true) goes back to the stored color.
        TextView titleText = findViewById(R.id.l0);
        titleText.setTextColor(color);
    }

    public void setTitleMaxLines(int singleLine) {
        TextView titleText = findViewById(R.id.l0);
        titleText.setMaxLines(singleLine);
    }

    public void setTitleTextStyle(int style) {
        // Stored in the field as well, so the value holds even if the title view is missing now.
        titleTextStyle = style;
        TextView titleTv = findViewById(R.id.l0);
        if (titleTv != null) {
            titleTv.setTypeface(Typeface.defaultFromStyle(titleTextStyle));
            titleTv.requestLayout();
        }
    }

    public void setSwitchState(int switchState, boolean anim) {
        // Does nothing unless the switch is enabled and was found in onFinishInflate.
        if (!switchEnabled || moreSelectSwitch == null) {
            return;
        }
        moreSelectSwitch.setSwitchState(switchState, anim);
    }

    public interface OnLeftClickListener {

    }

    /**
     * Called after a right image toggle. The first argument is the row itself, and the second is
     * the clicked image view.
     */
    public interface OnRightClickListener {
        void onRightClick(ListSelectItem self, View view);
    }
}
