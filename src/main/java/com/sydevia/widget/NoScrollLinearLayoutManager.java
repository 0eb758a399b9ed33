/*
 * A LinearLayoutManager whose canScrollVertically returns false, so a RecyclerView using it does
 * not scroll vertically by touch.
 */
package com.sydevia.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class NoScrollLinearLayoutManager extends LinearLayoutManager {
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    protected NoScrollLinearLayoutManager() {
        super(null);
    }
}
