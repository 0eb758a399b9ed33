/*
 * A paging image banner built on BaseBannerView. The adapter loads each URL string through Glide,
 * using the file from ImageUtils.getLocalFile when it exists and caching network results
 * otherwise. A failed download hides the whole banner. setData starts a Handler loop in which
 * autoScroll advances currentPosition, wrapping to zero, and reschedules itself via startAutoPlay;
 * touches, attach/detach and window visibility stop and restart that loop. An index indicator is
 * added once there are more than one item and follows pages through onPageChanged.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.utils.ImageUtils;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XMBannerView extends BaseBannerView<XMBannerView.BannerViewHolder> {
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivImage);
        }
    }

    public static class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder>{

        public List<String> items;
        public XMBannerView banner;
        public Context context;
        public OnItemClickListener itemClickListener;

        /**
         * banner may be null, in which case load failures no longer hide anything.
         */
        public BannerAdapter(List<String> items,Context context,XMBannerView banner) {
            this.items = items;
            this.banner = banner;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            int radius = AppUtils.dp2px(context, 4f);
            // Each image is bitmap-transformed with SceneUtils and a 4dp radius.
            RequestOptions options = RequestOptions.bitmapTransform(new SceneUtils(radius));
            String url = items.get(position);
            File localFile = ImageUtils.getLocalFile(url);
            // A local file is loaded straight into the ImageView with no failure handling. Only
            // the network path below can hide the banner.
            if (localFile != null && localFile.exists()) {
                Glide.with(context)
                        .asBitmap()
                        .load(localFile)
                        .apply(options)
                        .into(holder.imageView);
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(options)
                        .into(new BitmapImageViewTarget(holder.imageView) {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // One failed image hides the entire banner, not just this page.
                                if (banner != null) {
                                    banner.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                holder.imageView.setImageBitmap(resource);
                                // Caching after display lets the next bind take the local-file
                                // branch for this URL.
                                ImageUtils.cacheBitmap(url, resource);
                            }
                        });
            }
        }

        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_xm_banner, parent,false);
            BannerViewHolder holder = new BannerViewHolder(view);
            // The listener is attached when the holder is created. Holders created before
            // setOnItemClickListener get no click handler.
            setupClickListener(holder);
            return holder;
        }

        public final void setupClickListener(BannerViewHolder holder) {
            if (holder == null) return;
            View itemView = holder.itemView;
            if (itemView == null) return;
            if (itemClickListener != null){
                itemView.setOnClickListener(view -> onItemClicked(holder, view));
            }
        }

        private void onItemClicked(BannerViewHolder holder, View view) {
            // The layout position is passed to the listener as the clicked index.
            itemClickListener.onItemClick(holder.getLayoutPosition());
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }
    }

    public boolean autoPlay = true; // 自动播放开关
    public int interval = 5000; // 播放间隔（毫秒）
    public Handler handler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacksAndMessages and postDelayed always refer to
     * the same pending task.
     */
    public Runnable autoPlayRunnable = this::autoScroll;

    private void autoScroll() {
        // Wraps around; with 3 items, position 2 advances to 3 and resets to 0.
        currentPosition++;
        if (currentPosition >= items.size()) {
            currentPosition = 0;
        }
        viewPager.setCurrentItem(currentPosition, true);
        // Rescheduling here keeps the loop going until stopAutoPlay clears the handler.
        startAutoPlay();
    }

    public interface OnItemClickListener {
        /**
         * 点击事件
         */
        void onItemClick(int pos);
    }
    public OnItemClickListener onItemClickListener;

    public XMBannerView(@NonNull Context context) {
        super(context);
    }

    public XMBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XMBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
    }

    @Override
    public RecyclerView.Adapter<BannerViewHolder> createAdapter() {
        // The adapter receives the banner's own items list and a reference back to this view for
        // failure hiding.
        return new XMBannerView.BannerAdapter(items, getContext(), this);
    }

    @Override
    public void onPageChanged(int position) {
        // The indicator stays null until more than one item is set, so this check is required.
        if (indexView != null) {
            indexView.setSelectIndex(position);
        }
    }
    public BannerIndexView indexView;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event, keeping the parent from taking over horizontal swipes on the
        // banner.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 手指按下
                stopAutoPlay(); // 停止自动播放
                break;
            case MotionEvent.ACTION_UP: // 手指抬起（完整点击周期）
            case MotionEvent.ACTION_CANCEL: // 事件被中断
            case MotionEvent.ACTION_OUTSIDE: // 触摸移出控件区域
                startAutoPlay(); // 触摸结束后重新开启自动播放
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setData(ArrayList<String> datas, int position) {
        super.setData(datas, position);
        // Auto-play starts after the base class stores the new list, so items.size() reflects it.
        startAutoPlay();
        updateIndicator(datas.size());
    }

    public final void updateIndicator(int count) {
        if (indexView == null) {
            // An indicator is created only for two or more items. Once created, it is kept and
            // just recounted, even for 0 or 1.
            if (count <= 1) return;
            indexView  = new BannerIndexView(getContext());
            addView(indexView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            indexView.setLayoutParams(layoutParams);
            indexView.setCount(count);
        } else {
            indexView.setCount(count);
        }
    }

    /** 开始自动轮播 */
    public void startAutoPlay() {
        // Clearing first guarantees at most one pending step, so repeated calls never stack
        // timers.
        handler.removeCallbacksAndMessages(null);
        // A single item or an empty list never scrolls.
        if (autoPlay && items.size() > 1) {
            handler.postDelayed(autoPlayRunnable, interval);
        }
    }

    /** 停止自动轮播 */
    public void stopAutoPlay() {
        handler.removeCallbacksAndMessages(null);
    }


    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Takes effect on the next scheduling; an already posted step keeps its old delay.
     */
    public void setInterval(int intervalMs) {
        this.interval = intervalMs;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        switch (visibility) {
            case View.VISIBLE: // 控件可见
                startAutoPlay();
                break;
            case View.INVISIBLE: // 控件不可见但仍占用布局空间（例如透明）
            case View.GONE: // 控件不可见且不占用布局空间（从界面移除）
                stopAutoPlay();
                if (viewPager != null) {
                    // Re-selecting the current page without animation snaps any in-progress smooth
                    // scroll to its page while hidden.
                    viewPager.setCurrentItem(currentPosition, false);
                }
                break;
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // If the adapter already exists, the listener is forwarded too, but only holders created
        // afterwards receive it.
        if (adapter instanceof BannerAdapter) {
            ((BannerAdapter) this.adapter).setOnItemClickListener(listener);
        }
    }
}
