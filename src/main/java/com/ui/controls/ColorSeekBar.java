/*
 * A SeekBar with the range 0 to 400 that turns the current progress into a colour. It samples the
 * pixel of a colour bitmap resource at the matching horizontal position and at half the bitmap's
 * height. The bar listens to its own progress changes and passes each colour, along with the
 * fromUser flag, to the registered listener.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.ui.libs.R;

public class ColorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
  public OnColorSeekBarChangeListener changeListener;
  public int bitmapResId;

  public ColorSeekBar(Context context) {
    super(context);
    init(null, 0);
  }

  public ColorSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  /**
   * Decodes the bitmap on every call and returns white if decoding fails. Example: with a width of
   * 256 and progress 200, x is 128; progress 400 gives x equal to 256, which samplePixel pulls
   * back to 255.
   */
  public final int getColorForProgress(int progress) {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    Bitmap bm = BitmapFactory.decodeResource(getResources(), bitmapResId, opt);
    if (bm == null) {
      return Color.WHITE;
    }

    int width = bm.getWidth();
    int height = bm.getHeight();
    int x = progress * width / 400;
    int y = height / 2;
    return samplePixel(bm, x, y);
  }

  public final int samplePixel(@NonNull Bitmap bm, int x, int y) {
    // Only the right edge is adjusted, and only by one pixel; this is enough while progress stays
    // within the 0 to 400 range.
    if (x >= bm.getWidth()) {
      x = x - 1;
    }
    return bm.getPixel(x, y);
  }

  public final void init(AttributeSet attrs, int defStyle) {
    readAttributes(attrs, defStyle);
    this.setOnSeekBarChangeListener(this);
    // The maximum of 400 matches the divisor used in getColorForProgress, so full progress maps to
    // the right edge of the bitmap.
    this.setMax(400);
  }

  public final void readAttributes(AttributeSet attrs, int defStyle) {
    final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorSeekBar, defStyle, 0);
    bitmapResId = a.getResourceId(R.styleable.ColorSeekBar_colorBitmap, R.drawable.color_seek_bar_colors);
    a.recycle();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The bitmap is decoded and sampled only when a listener is set.
    if (changeListener != null) {
      int color = getColorForProgress(progress);
      changeListener.onColorChanged(seekBar, color, fromUser);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  public void setOnColorSeekBarChangeListener(OnColorSeekBarChangeListener listener) {
    this.changeListener = listener;
  }

  public interface OnColorSeekBarChangeListener {
    void onColorChanged(SeekBar seekBar, int color, boolean fromUser);
  }
}
