/*
 * Builds a horizontal row of text items from the entries and the start index given as XML
 * attributes. A tap on an item calls select, which recolours all items, scrolls the tapped one
 * towards the centre and then tells the listener. Items are built from data only in the
 * constructor, so later changes to the list from getData do not add or remove items.
 */
package com.ui.controls.rollerradiogroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row of choices that scrolls sideways; exactly one is selected. A tap on another choice selects
 * it, scrolls it into view and tells the listener the old and the new index.
 */
public class RollerRadioGroup extends HorizontalScrollView {
    public List<Object> data = new ArrayList<>();
    /**
     * Read from XML with a default of 0 and not range-checked; if it is out of range, no item is
     * highlighted.
     */
    public int selected;
    public LinearLayout itemLayout;
    public OnRollerListener listener;

    public interface OnRollerListener {
        void onRollerChanged(RollerRadioGroup radioGroup, int oldIndex, int newIndex);
    }

    public RollerRadioGroup(Context context) {
        this(context, null);
    }

    public RollerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemLayout = new LinearLayout(context);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RollerRadioGroup);
        CharSequence[] entries = a.getTextArray(R.styleable.RollerRadioGroup_rollerEntries);
        selected = a.getInteger(R.styleable.RollerRadioGroup_rollerSelected, 0);
        a.recycle();
        if (entries != null) {
            data.addAll(Arrays.asList((Object[]) toStrings(entries)));
        }
        buildItems();
    }

    private static String[] toStrings(CharSequence[] entries) {
        String[] texts = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            texts[i] = entries[i].toString();
        }
        return texts;
    }

    private void buildItems() {
        itemLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(data.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 8, 24, 8);
            // Each listener captures its own copy of the index, so every item selects its own
            // position.
            final int index = i;
            item.setOnClickListener(v -> select(index));
            itemLayout.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateItems();
    }

    private void select(int index) {
        // Tapping the item already selected does nothing, and the listener is not called.
        if (index == selected) {
            return;
        }
        int old = selected;
        selected = index;
        updateItems();
        // Scrolls so the item is centred: with left 300, item width 100 and view width 400, the
        // target is 300 - 150 = 150; with left 50 it would be -100, which is clamped to 0.
        smoothScrollTo(Math.max(0, itemLayout.getChildAt(index).getLeft()
                - (getWidth() - itemLayout.getChildAt(index).getWidth()) / 2), 0);
        if (listener != null) {
            // The listener is called after the new colours are applied and the scroll has started.
            listener.onRollerChanged(this, old, index);
        }
    }

    private void updateItems() {
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            TextView item = (TextView) itemLayout.getChildAt(i);
            // Sets the selected state for any state-based drawable, and the colour as well: blue
            // for the selected item, gray for the others.
            item.setSelected(i == selected);
            item.setTextColor(i == selected ? Color.rgb(0x2e, 0x9a, 0xe8) : Color.GRAY);
        }
    }

    public void setOnRollerListener(OnRollerListener listener) {
        this.listener = listener;
    }

    /** The choices, in order. */
    public List<Object> getData() {
        // Returns the list object itself, not a copy.
        return data;
    }
}
