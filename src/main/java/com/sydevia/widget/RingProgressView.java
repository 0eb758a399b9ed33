/*
 * Shows an elapsed-seconds counter over a record button image. A start call swaps in the running
 * image and schedules a one-thread executor to tick once a second. Each tick increments cutTimes
 * on that worker thread and sends message 0 to the handler, which redraws and notifies the update
 * listener. While running, onDraw paints cutTimes followed by an apostrophe, centred in the view.
 * Start, stop and detach share the lock object to replace or shut down the executor, and stop
 * restores the idle image only if a countdown was active.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DeviceUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @des 录像的圆形进度条
 */
public class RingProgressView extends ImageView implements View.OnClickListener {
    //录像最大时长
    public int totalTimes = 0;
    /**
     * Seconds elapsed since the last start; it is reset to 0 on each start, so the first tick one
     * second later shows 1.
     */
    public int cutTimes = 0;
    public boolean running = false;
    //进度
    public float progress = 0;
    public Paint paint;
    public OnMyClickListener clickListener;
    public int position;
    /**
     * Optional pair of image ids: index 0 is shown when stopped and index 1 while running; an
     * array of any other length is ignored in favour of the built-in defaults.
     */
    public int[] imgResId;
    public ScheduledExecutorService exec;
    public CountdownTask task;
    public Bitmap bitmap;
    public float density;
    /**
     * Monitor shared by start, stop and detach so that replacing and shutting down the executor do
     * not interleave.
     */
    public byte[] lock = new byte[1];
    public OnUpdateViewListener updateListener;
    public int bitmapWidth;
    public int bitmapHeight;
    public boolean showCountText = true;
    public Paint.FontMetrics fontMetrics;
    public float fontHeight;//字体高度
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; message 0 from the tick task is handled here to redraw and notify the update
     * listener away from the worker thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    postInvalidate();
                    if (updateListener != null) {
                        updateListener.onUpdated();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public RingProgressView(Context context) {
        super(context);

        initPaint(context);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);
    }

    /**
     * Sets up centre-aligned white text at 25px; fontHeight is the full top-to-bottom line height
     * that onDraw uses to centre the counter vertically, and setDensity recomputes it.
     */
    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(25);
        fontMetrics = paint.getFontMetrics();
        fontHeight = fontMetrics.bottom - fontMetrics.top;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
    }


    /**
     * 获取表盘执行的数据 请勿修改
     */
    public int getCutTimes() {
        return cutTimes;
    }

    @Override
    public Handler getHandler() {
        if (handler != null)
            return handler;

        return null;
    }

    /**
     * 开始执行秒表
     */
    public void startCountdown() {
        // Any earlier executor is shut down before a new one is made, so repeated starts never
        // leave two tickers running; the first tick comes after a 1000 ms delay and then repeats
        // every 1000 ms.
        synchronized (lock) {
            running = true;
            if (imgResId != null && imgResId.length == 2) {
                setImageResource(imgResId[1]);
            } else {
                // 默认播放中的图片 暂停的背景图片需要自定义
                setImageResource(2131232868);
            }

            if (task != null && exec != null) {
                exec.shutdown();
                exec = null;
                task = null;
            }

            task = new CountdownTask();
            exec = Executors.newScheduledThreadPool(1);
            exec.scheduleAtFixedRate(task, 1000, 1000, TimeUnit.MILLISECONDS);

            // Reset after scheduling; the first tick is a second away, so the counter goes 1, 2, 3
            // from here.
            cutTimes = 0;
        }
    }

    /**
     * Same as startCountdown, except that with no custom image pair and a portrait-video device
     * the running image depends on which button viewId names; an id matching none of the three
     * listed leaves the current image in place.
     */
    public void startWithImage(int viewId) {
        synchronized (lock) {
            running = true;
            if (imgResId != null && imgResId.length == 2) {
                setImageResource(imgResId[1]);
            } else {
                if (DeviceUtils.isPortraitVideo(getContext(), DataCenter.getInstance().getCurrentDeviceSn())) {
                    if (viewId == R.id.playback_montage_scr || viewId == R.id.monitor_montage)
                        setImageResource(2131231728);
                    else if (viewId == R.id.playback_montage)
                        setImageResource(2131232868);
                } else {
                    // 默认播放中的图片 暂停的背景图片需要自定义
                    setImageResource(2131232868);
                }
            }

            if (task != null && exec != null) {
                exec.shutdown();
                exec = null;
                task = null;
            }

            task = new CountdownTask();
            exec = Executors.newScheduledThreadPool(1);
            exec.scheduleAtFixedRate(task, 1000, 1000, TimeUnit.MILLISECONDS);

            cutTimes = 0;
        }
    }

    /**
     * 停止执行表盘
     */
    public void stopCountdown() {
        synchronized (lock) {
            running = false;
            // Only when a countdown is active is the executor shut down, the view redrawn with
            // blank text and the idle image restored; otherwise this call just clears running.
            if (task != null && exec != null) {
                exec.shutdown();
                exec = null;
                task = null;
                // 刷新表盘、并且改变停止播放图片
                postInvalidate();
                if (imgResId != null && imgResId.length == 2) {
                    setImageResource(imgResId[0]);
                } else {
                    if (AppConfig.isWordLayout(getContext()))
                        setImageResource(R.drawable.record_selector_word);
                    else
                        setImageResource(R.drawable.record_selector);
                }
            }
        }
    }

    /**
     * Mirrors stopCountdown, but when no custom pair is set and the word layout is off it picks
     * the idle image with the same viewId rules as startWithImage.
     */
    public void stopWithImage(int viewId) {
        synchronized (lock) {
            running = false;
            if (task != null && exec != null) {
                exec.shutdown();
                exec = null;
                task = null;
                // 刷新表盘、并且改变停止播放图片
                postInvalidate();
                if (imgResId != null && imgResId.length == 2) {
                    setImageResource(imgResId[0]);
                } else {
                    if (AppConfig.isWordLayout(getContext()))
                        setImageResource(R.drawable.record_selector_word);
                    else {
                        if (DeviceUtils.isPortraitVideo(getContext(), DataCenter.getInstance().getCurrentDeviceSn())) {
                            if (viewId == R.id.playback_montage_scr || viewId == R.id.monitor_montage)
                                setImageResource(R.drawable.doorlock_monitor_record_selector);
                            else if (viewId == R.id.playback_montage)
                                setImageResource(R.drawable.record_selector);
                        } else
                            setImageResource(R.drawable.record_selector);
                    }
                }
            }
        }
    }

    public final void releaseBitmap() {
        if (bitmap != null) {
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onItemClicked(position, v);
    }

    @Override
    public void onDetachedFromWindow() {
        synchronized (lock) {
            running = false;
            // Shuts the executor down even without a task so no tick fires after detach, then
            // drops any queued redraw message.
            if (exec != null) {
                exec.shutdown();
                exec = null;
                task = null;
            }
        }
        handler.removeMessages(0);
        releaseBitmap();
        super.onDetachedFromWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCountText) {
            // Centres the text line: with height 100, fontHeight 30 and fontMetrics.bottom 6,
            // MARGIN is 35 and the baseline y is 100 - 35 - 6 = 59.
            float MARGIN = (getHeight() - fontHeight) / 2;
            float y = getHeight() - MARGIN - fontMetrics.bottom;
            if (running) {
                canvas.drawText(cutTimes + "'", getWidth() / 2, y, paint);
            } else {
                canvas.drawText("", getWidth() / 2, y, paint);
            }
        }
    }

    /**
     * Scales the 25px base text size (for example, density 2 gives 50px) and refreshes the metrics
     * so the centring in onDraw matches the new size.
     */
    public void setDensity(float density) {
        this.density = density;

        // set text size
        paint.setTextSize(25 * density);
        fontMetrics = paint.getFontMetrics();
        fontHeight = fontMetrics.bottom - fontMetrics.top;
        postInvalidate();
    }

    /**
     * Decodes the resource into bitmap and records its size; releaseBitmap and detach clear the
     * reference.
     */
    public void setImageSrc(int id) {
        bitmap = BitmapFactory.decodeResource(getResources(), id);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    public void setImgResource(int[] imageResIds) {
        this.imgResId = imageResIds;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnUpdateViewListener(OnUpdateViewListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Registers this view as its own click listener, so onClick forwards the position to
     * OnMyClickListener only after this has been called.
     */
    public void setPosition(int position) {
        this.position = position;
        setOnClickListener(this);
    }

    /**
     * 是否显示录像时间
     */
    public void setShowCountText(boolean showCountText) {
        this.showCountText = showCountText;
    }

    public interface OnMyClickListener {
        void onItemClicked(int position, View v);
    }

    public interface OnUpdateViewListener {
        void onUpdated();
    }

    public class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread, outside the lock; progress is the fraction of
            // totalTimes elapsed (30 ticks of 120 gives 0.25), and the message hands the redraw
            // over to the handler.
            cutTimes++;
            progress = (float) cutTimes / (float) totalTimes;
            handler.sendEmptyMessage(0);
        }
    }
}
