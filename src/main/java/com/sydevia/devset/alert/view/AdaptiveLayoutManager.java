package com.sydevia.devset.alert.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sizes the list from the first item's measurement. For example, a first item 100px wide gives
 * 300px when state.getItemCount() is 2 or 3. From 4 up, the list takes the full width of the spec.
 */
public class AdaptiveLayoutManager extends LinearLayoutManager {


    public AdaptiveLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        if(state.getItemCount() > 1) {
            // Only position 0 is measured, and its height becomes the height of the list.
            View view = recycler.getViewForPosition(0);
            if (state.getItemCount() < 4) {
                if (null != view) {
                    measureChild(view, widthSpec, heightSpec);
                    setMeasuredDimension(view.getMeasuredWidth() * 3, view.getMeasuredHeight());
                }
            } else {
                if (null != view) {
                    measureChild(view, widthSpec, heightSpec);
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight());
                }
            }
        }
    }
}
