/*
 * Adapts one fixed View for a list widget: the count is always 1, and getItem and getView return
 * that same view for any position, ignoring the recycled view passed in.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 只显示一个View
 */
public class SingleViewAdapter extends BaseAdapter {
    public View view;

    public SingleViewAdapter(View v) {
        this.view = v;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int id) {
        return view;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        return view;
    }
}
