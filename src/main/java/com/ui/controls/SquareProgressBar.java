package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.controls.data.PercentStyle;

/**
 * Thumbnail of a playback file: the picture, a title on top, a text at the bottom, a play button
 * in the middle, a row of speed buttons (slow, normal, fast) and a lock mark. While progress is
 * shown, a border of the given width and colour runs round the picture as far as the progress
 * (0..100) goes, with the percent written as the percent style says; at 100 the border is
 * cleared when clearOnHundred is set.
 */
public class SquareProgressBar extends FrameLayout {
    /** Speed button ids: 0 normal speed, 1 faster, 2 slower. */
    public static final int SPEED_NORMAL = 0, SPEED_FAST = 1, SPEED_SLOW = 2;
    /** Dark shade under the white texts, so they read on a light picture too. */
    private static final int SHADE = 0x99000000;
    /** Text size (sp) that lets a text row, the play button and a text row fit a 60 dp tile. */
    private static final float TEXT_SP = 12;

    public ImageView imageView;
    public TextView titleView, bottomView, lockView;
    public ButtonCheck playBtn;
    public LinearLayout speedLayout;
    public ProgressListener speedListener;
    public boolean showProgress = true;
    public boolean clearOnHundred;
    public double progress;
    public int color = Color.rgb(0x2e, 0x9a, 0xe8);
    public float widthPx = 10;
    public PercentStyle percentStyle;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Told which speed button was pressed. */
    public interface ProgressListener {
        void onSpeedChanged(int id);
    }

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = newText(context, Gravity.TOP | Gravity.START);
        bottomView = newText(context, Gravity.BOTTOM | Gravity.START);
        lockView = newText(context, Gravity.TOP | Gravity.END);
        lockView.setText("Locked");
        lockView.setVisibility(GONE);
        playBtn = new ButtonCheck(context);
        addView(playBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        speedLayout = new LinearLayout(context);
        addSpeedButton(context, "Slow", SPEED_SLOW);
        addSpeedButton(context, "1x", SPEED_NORMAL);
        addSpeedButton(context, "Fast", SPEED_FAST);
        speedLayout.setBackgroundColor(SHADE);
        speedLayout.setVisibility(GONE);
        addView(speedLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private TextView newText(Context context, int gravity) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(SHADE);
        text.setTextSize(TEXT_SP);
        text.setPadding(6, 2, 6, 2);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return text;
    }

    private void addSpeedButton(Context context, String text, int id) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TEXT_SP);
        button.setPadding(8, 2, 8, 2);
        button.setOnClickListener(v -> {
            if (speedListener != null) {
                speedListener.onSpeedChanged(id);
            }
        });
        speedLayout.addView(button);
    }

    public void setOnSpeedPlayBtnClickListener(ProgressListener listener) {
        speedListener = listener;
    }

    public ButtonCheck getPlayBtn() {
        return playBtn;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }

    public void setBottomText(String text) {
        bottomView.setText(text);
    }

    public void setClearOnHundred(boolean clearOnHundred) {
        this.clearOnHundred = clearOnHundred;
        invalidate();
    }

    /** Border colour as "#RRGGBB" or "#AARRGGBB". */
    public void setColor(String color) {
        this.color = Color.parseColor(color);
        invalidate();
    }

    /** Border width in dp. */
    public void setWidth(int widthDp) {
        widthPx = widthDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setPercentStyle(PercentStyle percentStyle) {
        this.percentStyle = percentStyle;
        invalidate();
    }

    /** Whether the progress border and percent are drawn. */
    public void setProgressShown(boolean show) {
        showProgress = show;
        invalidate();
    }

    /** Hides the lock mark. */
    public void hideLock() {
        lockView.setVisibility(GONE);
    }

    /** Shows the play button. */
    public void showPlayButton() {
        playBtn.setVisibility(VISIBLE);
    }

    /** Hides the title. */
    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    /** Hides the bottom text. */
    public void hideBottomText() {
        bottomView.setVisibility(GONE);
    }

    /** Shows the title. */
    public void showTitle() {
        titleView.setVisibility(VISIBLE);
    }

    /** Shows the bottom text. */
    public void showBottomText() {
        bottomView.setVisibility(VISIBLE);
    }

    /** Shows the speed buttons. */
    public void showSpeedButtons() {
        speedLayout.setVisibility(VISIBLE);
    }

    /** Hides the speed buttons. */
    public void hideSpeedButtons() {
        speedLayout.setVisibility(GONE);
    }

    /** Shows the lock mark. */
    public void showLock() {
        lockView.setVisibility(VISIBLE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showProgress || widthPx <= 0 || (clearOnHundred && progress >= 100)) {
            return;
        }
        float w = getWidth(), h = getHeight();
        float half = widthPx / 2;
        float perimeter = 2 * (w + h);
        float left = (float) (perimeter * progress / 100);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(widthPx);
        paint.setColor(color);
        // Clockwise from the top-left corner: top, right, bottom, left edge.
        float[][] edges = {{half, half, w - half, half}, {w - half, half, w - half, h - half},
                {w - half, h - half, half, h - half}, {half, h - half, half, half}};
        float[] lengths = {w, h, w, h};
        for (int n = 0; n < 4 && left > 0; n++) {
            float part = Math.min(1f, left / lengths[n]);
            float[] e = edges[n];
            canvas.drawLine(e[0], e[1], e[0] + (e[2] - e[0]) * part, e[1] + (e[3] - e[1]) * part, paint);
            left -= lengths[n];
        }
        if (percentStyle != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(percentStyle.textSize);
            paint.setTextAlign(percentStyle.align);
            String text = (int) progress + (percentStyle.percentSign ? "%" : "");
            float x = percentStyle.align == Paint.Align.LEFT ? 0 : percentStyle.align == Paint.Align.RIGHT ? w : w / 2;
            canvas.drawText(text, x, h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
