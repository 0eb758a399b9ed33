/*
 * Draws a trash target at the centre of the view, using a normal or pressed image, together with a
 * movable bitmap that follows the finger. During down and move events, the distance from the touch
 * to the target's centre picks the pressed image when the touch is close enough. On release or
 * cancel, the listener is told whether the touch ended over the target, and the view resets.
 * onFinishInflate allocates the paint, points and image array, and onAttachedToWindow loads the
 * images. The first window focus fixes the target position and turns drawing on, and detaching
 * drops the bitmap references.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ui.libs.R;

public class DeleteToTrashView extends View implements View.OnTouchListener {

  public OnDeleteTrashListener trashListener;
  /**
   * 0: normal, 1: pressed
   */
  public Bitmap[] bitmaps;

  public Bitmap moveBitmap;

  /**
   * Top-left corner of the target image; it is recomputed on every draw.
   */
  public Point basePoint;
  public Point movePoint;
  /**
   * Index into bitmaps: 1 while the touch is near the target, otherwise 0.
   */
  public int hoverState = 0;
  public Paint paint;
  /**
   * Nothing is drawn until the first window-focus callback has placed the target.
   */
  public boolean laidOut;
  public int normalResId;
  public int pressedResId;
  /**
   * Time of the last redraw request, used to limit redraws during a drag.
   */
  public long lastInvalidateTime;

  public DeleteToTrashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs, defStyleAttr);
  }

  public DeleteToTrashView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public DeleteToTrashView(Context context) {
    super(context);
    init(null, 0);
  }

  public final void init(AttributeSet attrs, int defStyle) {
    readAttributes(attrs, defStyle);
  }

  public final void readAttributes(AttributeSet attrs, int defStyle) {
    final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DeleteToTrashView, defStyle, 0);
    normalResId = a.getResourceId(R.styleable.DeleteToTrashView_normalImage, R.drawable.delete_trash_normal);
    pressedResId = a.getResourceId(R.styleable.DeleteToTrashView_pressedImage, R.drawable.delete_trash_pressed);
    a.recycle();
  }

  /**
   * The centre is basePoint plus half the size of the normal image. Example: a base of (100,50)
   * with an 80x80 image gives a centre of (140,90); a touch at (170,130) gives dx 30, dy 40 and a
   * distance of 50.
   */
  public final float distanceToCenter(MotionEvent event) {
    float dx = event.getX() - basePoint.x - bitmaps[0].getWidth() / 2;
    float dy = event.getY() - basePoint.y - bitmaps[0].getHeight() / 2;

    return (float) Math.sqrt((dx * dx) + (dy * dy));
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (bitmaps == null) {
      onFinishInflate();
    }
    bitmaps[0] = BitmapFactory.decodeResource(getResources(), normalResId);
    bitmaps[1] = BitmapFactory.decodeResource(getResources(), pressedResId);
    // Decoded separately from the normal image, and it replaces any bitmap passed to setMoveBitmap
    // before the view was attached.
    moveBitmap = BitmapFactory.decodeResource(getResources(), normalResId);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (bitmaps[0] != null) {
      bitmaps[0] = null;
    }
    if (bitmaps[1] != null) {
      bitmaps[1] = null;
    }
    if (moveBitmap != null) {
      moveBitmap = null;
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (laidOut) {
      // The x position uses the normal image's width, while the y position uses the height of the
      // image for the current state.
      basePoint.set((getWidth() - bitmaps[0].getWidth()) / 2,
          (getHeight() - bitmaps[this.hoverState].getHeight()) / 2);
      canvas.drawBitmap(bitmaps[this.hoverState], basePoint.x, basePoint.y, paint);
      if (moveBitmap != null) {
        canvas.drawBitmap(moveBitmap, movePoint.x, movePoint.y, paint);
      }
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    this.paint = new Paint();
    this.basePoint = new Point();
    this.movePoint = new Point();
    // Allocated here, but the images are loaded in onAttachedToWindow, which writes into this
    // array. A view built in code runs this setup from onAttachedToWindow instead.
    this.bitmaps = new Bitmap[2];

    this.setOnTouchListener(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        float distance = distanceToCenter(event);
        // The radius is a full image width, so an 80px image counts as hovered anywhere within
        // 80px of its centre, beyond its own edges.
        if (distance <= bitmaps[0].getWidth()) {
          this.hoverState = 1;
        } else {
          this.hoverState = 0;
        }

        if (moveBitmap != null) {
          // Offset by half the bitmap's size so the moving image is centred under the finger.
          movePoint.set((int) event.getX() - moveBitmap.getWidth() / 2,
              (int) event.getY() - moveBitmap.getHeight() / 2);
        }
        // throttle redraws while dragging
        if ((System.currentTimeMillis() - this.lastInvalidateTime) > 100) {
          // Allows at most one redraw per 100ms; positions in between still update movePoint, and
          // release always triggers a redraw.
          this.postInvalidate();
          this.lastInvalidateTime = System.currentTimeMillis();
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Reports true only when the touch ended while hovering over the target, then resets to
        // the normal image.
        if (this.hoverState == 1) {
          if (trashListener != null) {
            trashListener.onTrashStateChanged(true);
          }
        } else {
          if (trashListener != null) {
            trashListener.onTrashStateChanged(false);
          }
        }
        this.hoverState = 0;
        this.postInvalidate();
        break;
    }

    // Always returns true, which consumes the whole gesture so this view keeps receiving move and
    // up events.
    return true;
  }

  @Override
  public void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);

    // Runs only on the first time the window gains focus, when the view has its size and the
    // images are loaded.
    if (hasWindowFocus && laidOut == false) {
      basePoint.set((getWidth() - bitmaps[0].getWidth()) / 2,
          (getHeight() - bitmaps[this.hoverState].getHeight()) / 2);
      laidOut = true;
      this.postInvalidate();
    }
  }

  /**
   * A bitmap set before the view is attached is replaced by the one decoded in onAttachedToWindow.
   */
  public void setMoveBitmap(Bitmap moveBitmap) {
    this.moveBitmap = moveBitmap;
  }

  public void setOnDeleteTrashListener(OnDeleteTrashListener listener) {
    this.trashListener = listener;
  }

  /**
   * dropped is true when the touch was released over the target and false otherwise.
   */
  public interface OnDeleteTrashListener {
    void onTrashStateChanged(boolean dropped);
  }

}
