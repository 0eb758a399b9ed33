/*
 * Draws a rectangle in the frame color over its children to show which part of a zoomed picture is
 * on screen. setZoomLocate stores a scale and a position and invalidates. dispatchDraw then sizes
 * the rectangle as the view divided by the scale and places it from zoom coordinates on a 0 to
 * 8192 scale. On any axis whose coordinate is negative, the rectangle is centered instead.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ui.libs.R;

import app.util.AppUtils;

public class PlayerZoomLocateView extends RelativeLayout {

    public Paint paint;
    public float scale,zoomX,zoomY,pointX,pointY;
    public int viewWidth,viewHeight,paintWidth,paintHeight;
    public boolean locateVisible = true;

    public PlayerZoomLocateView(Context context) {
        super(context);
        initPaint(context);
    }
    public PlayerZoomLocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public PlayerZoomLocateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public final void initPaint(Context context){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(AppUtils.dp2px(context,0.5f));
        paint.setColor(this.getResources().getColor(R.color.zoom_locate_frame));
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // Children are drawn first so the rectangle lies on top of them.
        super.dispatchDraw(canvas);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // With an 800 x 600 view and scale 2 the rectangle is 400 x 300; zoomX -1 puts it at x 200
        // and zoomX 4096 puts it at x 400. A scale of 0 skips drawing.
        paintWidth = (int)(viewWidth/scale);
        paintHeight = (int)(viewHeight/scale);
        if(locateVisible && scale != 0) {
            if (zoomX < 0) {
                pointX = (viewWidth - paintWidth) / 2.f;
            } else {
                pointX = zoomX * viewWidth / 8192;
            }
            if (zoomY < 0) {
                pointY = (viewHeight - paintHeight) / 2.f;
            } else {
                pointY = zoomY * viewHeight / 8192;
            }
            Log.e("devtest", "dispatchDraw viewWidth:"+viewWidth+" viewHeight:"+viewHeight+" paintWidth:"+paintWidth+" paintHeight:"+paintHeight+" pointX:"+pointX+" pointY:"+pointY);
            canvas.drawRect(new Rect((int) pointX, (int) pointY, (int) (pointX + paintWidth), (int) (pointY + paintHeight)), paint);
        }
    }

    /**
     * Passing scale 0 or locateVisible false hides the rectangle; because it calls invalidate,
     * this must run on the UI thread.
     */
    public void setZoomLocate(float scale, float zoomX, float zoomY, boolean locateVisible){
        this.scale = scale;
        this.zoomX = zoomX;
        this.zoomY = zoomY;
        this.locateVisible = locateVisible;
        Log.e("devtest", "setZoomLocate scale:"+scale+" x:"+zoomX+" y");
        invalidate();
    }

}
