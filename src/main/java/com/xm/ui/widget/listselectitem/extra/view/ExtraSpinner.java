/*
 * Shows key/value choices as a vertical list in a RecyclerView inflated into this layout and
 * exposes the current selection. initView runs in the constructor, so the list exists before any
 * data arrives. The SelectListAdapter is created only by the first setData or setDataWithIndex
 * call; until then the getters return "" and null, and setIsDarkMode and setValue do nothing.
 */
package com.xm.ui.widget.listselectitem.extra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.select.SelectListAdapter;

import com.xm.ui.widget.listselectitem.extra.data.ItemData;
import com.xm.uilibrary.R;


import java.util.ArrayList;
import java.util.List;

public class ExtraSpinner<T> extends RelativeLayout {
    public RecyclerView recyclerView;
    public SelectListAdapter<T> adapter;

    public SelectListAdapter.ItemSelectListener itemListener;

    public ExtraSpinner(Context context) {
        this(context, null);
    }

    public ExtraSpinner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraSpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setData(@NonNull String[] keys, @NonNull T[] values) {
        setDataWithIndex(keys,values,0);
    }

    /**
     * Pairs keys[i] with values[i], and unequal lengths throw before anything changes. index
     * reaches setLayoutRes only when the adapter is first created; later calls reuse that adapter
     * and only replace its items.
     */
    public void setDataWithIndex(@NonNull String[] keys, @NonNull T[] values,int index) {
        if (keys.length != values.length)
            throw new RuntimeException("initData error: the length of keys is not same as the length of values");
        List<ItemData<T>> datas = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            ItemData<T> data = new ItemData<>(keys[i], values[i]);
            datas.add(data);
        }
        if (adapter == null) {
            adapter = new SelectListAdapter<>();
            adapter.setLayoutRes(index);
            // The forwarding listener reads itemListener when an item is selected, so
            // setOnExtraSpinnerItemListener works whether it is called before or after the data is
            // set.
            adapter.setListener(new SelectListAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(int index, String key, Object value) {
                    if (itemListener != null)
                        itemListener.onItemSelected(index, key, value);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        adapter.setItems(datas);
    }

    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.n, this, true);
        recyclerView = view.findViewById(R.id.Y);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public String getSelectedName() {
        String name="";
        if (adapter!=null){
            name = adapter.getSelectedKey();
        }
        return name;
    }

    public T getSelectedValue() {
        T value=null;
        if (adapter!=null){
            value = adapter.getSelectedValue();
        }
        return value;
    }

    public void setIsDarkMode(boolean isDark){
        if (adapter!=null){
            adapter.setFlatStyle(isDark);
        }
    }

    public void setOnExtraSpinnerItemListener(SelectListAdapter.ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setValue(T value) {
        if (adapter!=null){
            adapter.selectValue(value);
            adapter.notifyDataSetChanged();
        }
    }
}
