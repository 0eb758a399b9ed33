/*
 * Adds pull-to-refresh and load-more to a ListView, using one footer row for both. onTouchEvent
 * measures the raw vertical pull from the down point and, on an up while the first item is
 * visible, starts a refresh once the threshold is passed. The list registers itself as its own
 * scroll listener, keeps the caller's listener aside and forwards every event to it, and starts
 * load-more when the last row shows. The flags refreshing and loadingMore share the footer, which
 * hides only when both are false.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * ListView with pull-down refresh and load-more at the end. Pulling the top of the list down
 * past a threshold and letting go starts a refresh (XListViewListener.onRefresh), reaching the
 * last item starts a load (onLoadMore); the owner ends them with stopRefresh / stopLoadMore.
 * The progress text is a footer row, so item positions stay equal to adapter positions.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * At density 3 this is 180px of pull.
     */
    private static final int PULL_THRESHOLD_DP = 60;

    /**
     * One footer serves both states; its text switches between the refresh and the loading
     * strings.
     */
    private final TextView footer;
    private XListViewListener listener;
    /**
     * The caller's scroll listener; the list's real scroll listener slot always holds this view.
     */
    private OnScrollListener userScrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * A value of -1 means no start point has been taken for the current gesture.
     */
    private float downY = -1;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, padding, 0, padding);
        footer.setVisibility(GONE);
        // Not selectable, so taps on the progress row are not item clicks.
        addFooterView(footer, null, false);
        // Calls super directly because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Disabling also ends a refresh in progress and hides the footer if no load is running.
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            stopLoadMore();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refresh row and asks the listener to refresh. */
    public void startRefresh() {
        // Repeated calls during a refresh do not call onRefresh again.
        if (refreshing) {
            return;
        }
        refreshing = true;
        footer.setText(FunSDK.TS("Refreshing"));
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        if (!loadingMore) {
            footer.setVisibility(GONE);
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
        if (!refreshing) {
            footer.setVisibility(GONE);
        }
    }

    private void startLoadMore() {
        // A load is skipped, not queued, while a refresh runs; a later onScroll at the end tries
        // again.
        if (loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footer.setText(FunSDK.TS("Loading"));
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down seen, for example when the touch arrives mid-gesture,
                // becomes the start point.
                if (downY < 0) {
                    downY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Positive means the finger moved down; downY is reset so the next gesture
                // measures afresh.
                float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
                downY = -1;
                // At density 2 the threshold is 120px: a down at 300 and an up at 450 pull 150, so
                // with the first item visible a refresh starts. CANCEL never refreshes.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && pulled > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        // The event always reaches ListView as well, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the footer, so the list must hold more rows than footers. With 10
        // items plus the footer (11), a first visible row of 6 and 5 visible rows give 11, which
        // starts a load. The loadingMore guard stops repeats until stopLoadMore.
        if (pullLoadEnable && totalItemCount > getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
