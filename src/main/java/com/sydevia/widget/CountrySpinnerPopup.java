/*
 * Wraps a focusable PopupWindow that PopupBuilder configures with a content view, size, background
 * and dismiss listener. The window is outside-touchable with a background always set, transparent
 * when none is given. show and showAsDropDown do nothing for a null anchor or while the popup is
 * already open, and dismiss acts only while it is showing.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down popup (country list, filters) built with PopupBuilder: a content view, a size, an
 * optional background; it closes on an outside touch and then runs its dismiss listener.
 */
public class CountrySpinnerPopup {
    private final PopupWindow window;

    private CountrySpinnerPopup(PopupBuilder builder) {
        // The last argument makes the window focusable; content, width and height come straight
        // from the builder.
        window = new PopupWindow(builder.contentView, builder.width, builder.height, true);
        window.setOutsideTouchable(true);
        // A background is always set; when none is given it is transparent, so only the content
        // view is visible.
        window.setBackgroundDrawable(builder.background != null ? builder.background : new ColorDrawable(Color.TRANSPARENT));
        if (builder.dismissListener != null) {
            window.setOnDismissListener(builder.dismissListener);
        }
    }

    /** Shows the popup under anchor. */
    public void show(View anchor) {
        // Drops straight below the anchor with no offset.
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        // A null anchor is ignored, and so is a repeated tap while the popup is open, so it never
        // opens twice.
        if (anchor != null && !window.isShowing()) {
            window.showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public static class PopupBuilder {
        private final Context context;
        private View contentView;
        /**
         * Without setSize the popup wraps its content in both directions.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Drawable background;
        private PopupWindow.OnDismissListener dismissListener;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setContentView(View view) {
            contentView = view;
            return this;
        }

        public PopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupBuilder setBackground(Drawable drawable) {
            background = drawable;
            return this;
        }

        /**
         * The listener runs whenever the window closes, whether through dismiss or an outside
         * touch.
         */
        public PopupBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public CountrySpinnerPopup build() {
            if (contentView == null) {
                // An empty View stands in when no content was set, so the window is never built
                // with null content.
                contentView = new View(context);
            }
            return new CountrySpinnerPopup(this);
        }
    }
}
