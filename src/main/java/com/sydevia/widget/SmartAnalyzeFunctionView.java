/*
 * Hosts a horizontal list of function items centred in the layout and keeps one of them selected.
 * setData rebuilds the RecyclerView, layout manager and adapter from scratch and reapplies the
 * stored selection. Item clicks from the adapter mark that item selected before being forwarded to
 * the outer listener. selectedIndex survives rebuilds, with -1 meaning no selection.
 */
package com.sydevia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.devset.alert.view.AdaptiveLayoutManager;

import java.util.List;

import app.adapter.FunctionMenuAdapter;
import menu.FunctionItem;

public class SmartAnalyzeFunctionView extends RelativeLayout implements FunctionMenuAdapter.OnItemClickListener {

    public Context context;
    public List<FunctionItem> items;
    public RecyclerView recyclerView;
    public FunctionMenuAdapter adapter;
    public AdaptiveLayoutManager layoutManager;
    public int selectedIndex = -1;

    public SmartAnalyzeFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String btn);
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called only after the adapter exists; an unset selection defaults to the first item, so a
     * freshly built list always shows one item selected.
     */
    public final void ensureSelection() {
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        adapter.selectItem(selectedIndex);
    }

    @Override
    public void onItemClick(View view, int position, String btn) {
        adapter.selectItem(position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position, btn);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void setupRecycler(List<FunctionItem> items) {
        // Removes the previous list so that repeated setData calls leave only one child
        // RecyclerView.
        if (recyclerView != null) {
            removeView(recyclerView);
        }
        recyclerView = new RecyclerView(context);
        recyclerView.setBackground(context.getResources().getDrawable(R.drawable.smart_analyze_item_bg));
        LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        recyclerView.setLayoutParams(itemParams);

        layoutManager = new AdaptiveLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FunctionMenuAdapter(context, items);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        addView(recyclerView);
        ensureSelection();
    }

    public void setData(List<FunctionItem> items) {
        this.items = items;
        setupRecycler(items);
        // Passes the same list again after the adapter was already built with it.
        adapter.setItems(this.items);
    }

    /**
     * Before setData the index is only stored, and it is applied when the list is built.
     */
    public void setItemSelected(int number) {
        selectedIndex = number;
        if (adapter != null) {
            adapter.selectItem(selectedIndex);
        }
    }

    /**
     * A later setData still selects item 0, since ensureSelection turns -1 back into 0.
     */
    public void setItemUnSelected() {
        selectedIndex = -1;
        if (adapter != null)
            adapter.resetSelection();
    }
}
