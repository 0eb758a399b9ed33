/*
 * Shows a horizontal row of up to six text tabs whose titles come from styled attributes, with an
 * indicator view that slides beneath the tapped tab. Clicks and programmatic selection both go
 * through onClick. onClick animates the indicator starting from the offset stored in indicatorX,
 * updates that offset, and reports the tab's index and title to the listener. The first draw
 * selects tab 0, when tab positions are known.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import demo.xm.com.libxmfunsdk.R;

public class XTabBar extends LinearLayout implements View.OnClickListener {

    public OnTabBarClickListener listener = null;
    /**
     * Six slots match the six title attributes, and unset titles stay null.
     */
    public String[] titles = new String[6];
    public int textColor;
    public int backgroundColor;
    public View indicator;
    public TextView[] tabViews = new TextView[6];
    /**
     * Holds the indicator's current horizontal offset from its layout position, so each animation
     * starts where the last one ended.
     */
    public float indicatorX = 0;
    public boolean needsInitialSelect = true;

    public XTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.v, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.p4);
        titles[0] = ta.getString(R.styleable.p4_tabTitle0);
        titles[1] = ta.getString(R.styleable.p4_tabTitle1);
        titles[2] = ta.getString(R.styleable.p4_tabTitle2);
        titles[3] = ta.getString(R.styleable.p4_tabTitle3);
        titles[4] = ta.getString(R.styleable.p4_tabTitle4);
        titles[5] = ta.getString(R.styleable.p4_tabTitle5);
        textColor = ta.getColor(R.styleable.p4_textColor, 0xffffffff);
        backgroundColor = ta.getColor(R.styleable.p4_backgroundColor, 0x0fff);
        LinearLayout tabContainer = findViewById(R.id.f0);
        // The inner container is painted only for a nonzero color, but the bar itself always gets
        // the color.
        if (backgroundColor != 0) {
            tabContainer.setBackgroundColor(backgroundColor);
        }
        setBackgroundColor(backgroundColor);
        ta.recycle();
        indicator = findViewById(R.id.V0);
        addTabs(titles);
    }

    /**
     * Scans until the first empty slot. A view that is not found returns 0, the same as the first
     * tab.
     */
    public int indexOfTab(View tab) {
        int index = 0;
        for (int i = 0; i < this.tabViews.length && this.tabViews[i] != null; ++i) {
            if (this.tabViews[i].equals(tab)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void selectTab(int index) {
        // Out-of-range indexes or empty slots are ignored rather than throwing.
        if (index >= 0 && index < tabViews.length && tabViews[index] != null) {
            onClick(tabViews[index]);
        }
    }

    public void addTabs(final String[] tabs) {
        LinearLayout tabContainer = findViewById(R.id.H0);
        // Clearing the container and the array lets a repeated call replace the tabs instead of
        // adding to them.
        tabContainer.removeAllViews();
        Arrays.fill(tabViews, null);
        // Stops at the first null or empty title. With titles 0, 1 and 3 set, only two tabs are
        // built.
        for (int i = 0; i < tabs.length && tabs[i] != null && tabs[i].length() != 0; i++) {
            LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A weight of 1 on every tab splits the row's spare width equally.
            linearParams.weight = 1;
            TextView tab = new TextView(getContext());
            tab.setBackgroundColor(backgroundColor);
            tab.setText(tabs[i]);
            tab.setTextSize(16);
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(linearParams);
            tabContainer.addView(tab);
            tabViews[i] = tab;
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Gives the distance from the indicator's layout center to the tab's center. For a tab at
        // left 200 and width 100, the center is 250; for an indicator at left 0 and width 40, the
        // center is 20; the target is 230.
        float target = v.getLeft() + v.getWidth() / 2 - (indicator.getLeft() + indicator.getWidth() / 2);
        TranslateAnimation animation = new TranslateAnimation(indicatorX, target, 0, 0);
        indicatorX = target;
        animation.setDuration(200);
        // A TranslateAnimation does not move the view's layout position, so fillAfter keeps it
        // drawn at the end offset, and indicatorX tracks that offset.
        animation.setFillAfter(true);
        indicator.startAnimation(animation);
        if (listener != null) {
            // Only TextViews built in addTabs get this listener, so the cast holds for tab clicks.
            TextView tab = (TextView) v;
            String title = tab.getText().toString();
            int index = indexOfTab(tab);
            listener.onTabClick(this, index, title);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Selection waits for the first draw because getLeft and getWidth are zero before layout;
        // the flag keeps later draws from resetting the selection.
        if (needsInitialSelect) {
            selectTab(0);
            needsInitialSelect = false;
        }
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.listener = listener;
    }

    public static interface OnTabBarClickListener {
        void onTabClick(XTabBar tabbar, int index, String title);
    }
}
