/*
 * ImageView that paints a text badge in its bottom-right corner. onSizeChanged sets the text size
 * from the view size and reapplies the text. setText defers its work with post so the measured
 * size is known, sizes the corner to the text, and then calls updatePath to rebuild the badge
 * shape and text anchor before redrawing. Nothing is painted over the image while text is null or
 * empty.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class BadgeImageView extends ImageView {
    public Paint paint;
    public Path badgePath;
    public int textColor = 0xe6ffffff;
    public float textSize;
    public String text;
    public int badgeColor = 0xff333333;
    public Paint.FontMetrics fontMetrics;
    public float textX, textY;
    public Rect textBounds;
    public float cornerSize;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        textBounds = new Rect();
        badgePath = new Path();
    }

    public final void updatePath() {
        badgePath.reset();
        badgePath.moveTo(getMeasuredWidth() - cornerSize, getMeasuredHeight());
        badgePath.lineTo(getMeasuredWidth() - 20, getMeasuredHeight());
        badgePath.lineTo(getMeasuredWidth(), getMeasuredHeight() - 20);
        badgePath.lineTo(getMeasuredWidth(), getMeasuredHeight() - cornerSize);
        badgePath.close();

        // Text is centred a quarter of cornerSize in from each edge; for example, cornerSize 40 on
        // a 200x200 view gives (190, 190).
        textX = getMeasuredWidth() - (cornerSize / 4);
        textY = getMeasuredHeight() - (cornerSize / 4);

    }

    public final float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text))
            return;

        // A rounded rect with a 30 px radius fills the very corner over the badge path, in the
        // same badge color.
        float radiues = 30;
        paint.setColor(badgeColor);
        canvas.drawPath(badgePath, paint);
        canvas.drawRoundRect(
                new RectF(
                        getMeasuredWidth() - radiues , getMeasuredHeight() - radiues, getMeasuredWidth(), getMeasuredHeight()),
                radiues,
                radiues,
                paint);

        paint.setColor(textColor);
        // Shifting the baseline by -(ascent+descent)/2 centres the glyphs vertically on textY.
        canvas.drawText(text, textX, textY - (fontMetrics.ascent + fontMetrics.descent) / 2, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text is 15% of the shorter side, so a 200x120 view gives 18 px.
        float minEdge = Math.min(w * 0.15f, h * 0.15f);
        textSize = minEdge;
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();
        setText(text);
    }

    public void setText(String text) {
        final String newText = text;
        post(new Runnable() {
            @Override
            public void run() {
                // A null text leaves the previous text and cornerSize as they were, but the path
                // is still rebuilt from the current size.
                if (newText != null) {
                    BadgeImageView.this.text = newText;
                    paint.getTextBounds(newText, 0, newText.length(), textBounds);

                    // The corner is twice the larger text edge plus 3 dp, capped at the shorter
                    // view side; 20x14 bounds at density 2 give 40 + 6 = 46.
                    cornerSize = Math.max(textBounds.width(), textBounds.height()) * 2;
                    cornerSize += dp2px(3);

                    if (cornerSize > Math.min(getMeasuredHeight(), getMeasuredWidth())) {
                        cornerSize = Math.min(getMeasuredHeight(), getMeasuredWidth());
                    }
                }
                updatePath();
                invalidate();

            }
        });

    }
}
