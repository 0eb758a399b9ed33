/*
 * Decides whether a refresh layout may start a pull-to-refresh or load-more: a set fallback
 * decider answers both, otherwise SmartUtil checks the view using the anchor touch point, with
 * clipEnabled applied to load-more only.
 */
package app.gesture;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

import com.scwang.smart.refresh.layout.util.SmartUtil;

public class TouchFilter implements ScrollBoundaryDecider {
    public PointF anchor;
    public boolean clipEnabled = true;
    public ScrollBoundaryDecider fallback;

    @Override
    public boolean canRefresh(View v) {
        return fallback != null ? fallback.canRefresh(v) : SmartUtil.canRefresh(v, anchor);
    }

    @Override
    public boolean canLoadMore(View v) {
        return fallback != null ? fallback.canLoadMore(v) : SmartUtil.canLoadMore(v, anchor, clipEnabled);
    }
}
