package com.ui.controls.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Floating bubble over a view: a picture (for example the part of a panorama under the finger)
 * with a text, shown above (direction 0) or below (any other direction) a point of the anchor and
 * moved along with the finger, kept inside the screen size it was given.
 */
public class BubbleIndicator {
    public final Context context;
    public PopupWindow popup;
    public ImageView floaterImage;
    public TextView floaterText;
    public int screenWidth, screenHeight;
    public int direction;
    public View anchor;

    public BubbleIndicator(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Builds the bubble: the picture with the text under it. */
    public void createImageViewFloater(Context context, AttributeSet attrs, int defStyle, String text) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
        floaterImage = new ImageView(context);
        content.addView(floaterImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        floaterText = new TextView(context);
        floaterText.setTextColor(Color.WHITE);
        floaterText.setText(text);
        content.addView(floaterText);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setClippingEnabled(false);
    }

    public void changeScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** 0 shows the bubble above the point, any other value below it. */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void showIndicator(View anchor, float x) {
        this.anchor = anchor;
        if (popup == null || anchor.getWindowToken() == null) {
            return;
        }
        int[] at = position(x);
        if (popup.isShowing()) {
            popup.update(at[0], at[1], -1, -1);
        } else {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, at[0], at[1]);
        }
    }

    public void moveIndicator(int x, Bitmap bitmap) {
        if (floaterImage != null) {
            floaterImage.setImageBitmap(bitmap);
        }
        moveIndicator(x);
    }

    public void moveIndicator(int x) {
        if (popup != null && popup.isShowing() && anchor != null) {
            int[] at = position(x);
            popup.update(at[0], at[1], -1, -1);
        }
    }

    public void hideIndicator() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** Screen position of the bubble's top-left corner for point x of the anchor. */
    private int[] position(float x) {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int left = Math.max(0, Math.min(screenWidth - w, loc[0] + (int) x - w / 2));
        int top = direction == 0 ? loc[1] - h : loc[1] + anchor.getHeight();
        return new int[]{left, Math.max(0, Math.min(screenHeight - h, top))};
    }
}
