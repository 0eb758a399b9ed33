/*
 * A white-on-red pill showing a count. It starts hidden, and setTargetView places it over a view
 * by swapping that view for a FrameLayout that holds both. setBadgeCount sets the text and shows
 * or hides the badge.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red count badge on the top right corner of another view (its target). A count of 0 or less
 * hides it; more than 99 shows "99+".
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // 4 dp of horizontal padding in pixels, for example 12 px at density 3.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(100);
        setBackground(background);
        // The badge stays hidden until setBadgeCount gets a positive count.
        setVisibility(GONE);
    }

    /** Puts the badge over target: target is wrapped in a FrameLayout holding both. */
    public void setTargetView(View target) {
        // A null target, or a badge that already has a parent, is ignored, so only the first
        // successful call wraps. A target with no parent cannot be wrapped either.
        if (target == null || getParent() != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(target);
        // The target's own layout params go to the holder, so the holder takes the target's place
        // and size rules, while the target becomes wrap-content inside it.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        holder.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Re-adding at the old index keeps the order of the siblings.
        parent.addView(holder, index, params);
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        // For example, 5 shows "5" and 100 shows "99+".
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}
