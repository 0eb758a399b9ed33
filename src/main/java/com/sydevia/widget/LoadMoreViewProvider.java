/*
 * Supplies the custom load-more footer for a BaseQuickAdapter list. The root layout is inflated
 * from layout_custom_load_view, and each load state maps to one child view by id. The loading
 * state also refreshes its label with the translated "Loading" text.
 */
package com.sydevia.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import com.chad.library.adapter.base.util.AdapterUtilsKt;

public final class LoadMoreViewProvider extends com.chad.library.adapter.base.loadmore.BaseLoadMoreView {
    @Override
    public View getLoadComplete(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.load_more_load_complete_view);
    }

    @Override
    public View getLoadEndView(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.load_more_load_end_view);
    }

    @Override
    public View getLoadFailView(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.load_more_load_fail_view);
    }

    @Override
    public View getLoadingView(BaseViewHolder baseViewHolder) {
        ((TextView) baseViewHolder.getView(R.id.loading_text)).setText(FunSDK.TS("Loading"));
        return baseViewHolder.getView(R.id.load_more_loading_view);
    }

    @Override
    public View getRootView(ViewGroup viewGroup) {
        // This layout must contain every id looked up by the four state getters.
        return AdapterUtilsKt.getItemView(viewGroup, R.layout.layout_custom_load_view);
    }
}
