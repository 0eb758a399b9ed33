/*
 * Generic list adapter base: it counts and fetches items from the supplied list. For each row it
 * obtains a holder from CommonViewHolder using the item layout and position, then passes the
 * holder, item and position to the subclass's bindView before returning the holder's view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;

    public List<T> items;
    public int layoutRes;

    public BaseListAdapter(Context context, List<T> items, int itemLayoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutRes = itemLayoutRes;
    }



    public int getCount() {
        // A null list yields zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public T getItem(int positions) {
        return items.get(positions);
    }



    public long getItemId(int i) {
        return i;
    }

    public View getView(int positions, View covertView, ViewGroup parent) {
        ////创建ViewHolder
        CommonViewHolder holder = CommonViewHolder.get(context, covertView, parent, layoutRes, positions);
        T item = null;
        item = getItem(positions);
        bindView(holder, item, positions);
        return holder.getItemView();
    }


    public abstract void bindView(CommonViewHolder holder, T item, int position);
}
