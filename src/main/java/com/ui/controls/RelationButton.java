/*
 * Manages a row of clickable items whose on or off states live in the parallel states array.
 * ensureItems rebuilds the items whenever the image table's row count changes. Code sets states
 * through setImageResource, which tells no listener; user clicks go through onItemClick, which
 * applies the allowAllClose and relationType rules before notifying. Both paths end in
 * updateImages, which shows each item's picture from its image row and marks the item selected or
 * not.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of related on/off items, one per row of the image table (column 0 off, column 1 on).
 * Relation type 0: at most one item is on, turning one on turns the others off. Type 1: each item
 * switches by itself. Without allowAllClose, the last item that is on can't be turned off.
 */
public class RelationButton extends LinearLayout {
    /**
     * 0 means items are plain ImageViews instead of an inflated layout.
     */
    public int itemLayout;
    public int relationType;
    public boolean allowAllClose = true;
    public int[][] images = new int[0][];
    /**
     * states and items always have the same length; ensureItems and setItemLayout replace both
     * together.
     */
    public boolean[] states = new boolean[0];
    public View[] items = new View[0];
    public OnRelationButtonClickListener listener;

    public interface OnRelationButtonClickListener {
        void onRelationClick(View v, int index, boolean isOn);
    }

    public RelationButton(Context context) {
        this(context, null);
    }

    public RelationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Layout of one item; its first ImageView (or the item itself) shows the picture. */
    public void setItemLayout(int layoutId) {
        // Changing the layout drops the items; the next setImageResource builds them again from
        // it.
        if (layoutId != itemLayout) {
            itemLayout = layoutId;
            removeAllViews();
            items = new View[0];
            states = new boolean[0];
        }
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public void setAllowAllClose(boolean allowAllClose) {
        this.allowAllClose = allowAllClose;
    }

    public void setOnRelationButtonClickListener(OnRelationButtonClickListener listener) {
        this.listener = listener;
    }

    /** Shows item index on or off, with one item per row of itemsImages. */
    public void setImageResource(int index, int[][] itemsImages, boolean isOn) {
        images = itemsImages;
        // Rebuilding for a new row count starts every item off, so earlier states are lost.
        ensureItems(itemsImages.length);
        // An index outside the table still stores the images and builds the items, but changes no
        // state.
        if (index < 0 || index >= items.length) {
            return;
        }
        // Example with type 0 and three items: setImageResource(2, table, true) leaves states
        // false, false, true. Turning an item off here touches only that item and ignores
        // allowAllClose.
        if (isOn && relationType == 0) {
            for (int i = 0; i < states.length; i++) {
                states[i] = false;
            }
        }
        states[index] = isOn;
        updateImages();
    }

    private void ensureItems(int count) {
        if (items.length == count) {
            return;
        }
        removeAllViews();
        items = new View[count];
        states = new boolean[count];
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            // Passing this as root with attachToRoot false gives the item LinearLayout params from
            // its layout attributes before it is added below.
            View item = itemLayout != 0 ? inflater.inflate(itemLayout, this, false) : new ImageView(getContext());
            final int index = i;
            item.setOnClickListener(v -> onItemClick(index));
            addView(item);
            items[i] = item;
        }
    }

    private void onItemClick(int index) {
        boolean isOn = !states[index];
        // Example: with states true, false, false and allowAllClose off, a click on item 0 counts
        // one item on and is ignored, with no listener call.
        if (!isOn && !allowAllClose) {
            int onCount = 0;
            for (boolean state : states) {
                onCount += state ? 1 : 0;
            }
            if (onCount <= 1) {
                return;
            }
        }
        // Any relationType other than 0 lets items switch independently.
        if (isOn && relationType == 0) {
            for (int i = 0; i < states.length; i++) {
                states[i] = false;
            }
        }
        states[index] = isOn;
        updateImages();
        if (listener != null) {
            listener.onRelationClick(items[index], index, isOn);
        }
    }

    private void updateImages() {
        for (int i = 0; i < items.length; i++) {
            ImageView image = findImage(items[i]);
            // A row needs at least two entries; otherwise the picture is left as is, though the
            // selected flag still follows the state.
            if (image != null && i < images.length && images[i] != null && images[i].length > 1) {
                image.setImageResource(images[i][states[i] ? 1 : 0]);
            }
            items[i].setSelected(states[i]);
        }
    }

    private static ImageView findImage(View view) {
        // Searches depth-first: the first ImageView in child order wins, and the item itself
        // counts when it is one.
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView image = findImage(group.getChildAt(i));
                if (image != null) {
                    return image;
                }
            }
        }
        return null;
    }
}
