/*
 * Shows a single-choice list of key/value items, marking the selected row with a right-side image
 * and reporting taps to an ItemSelectListener. A tap stores the row's position in selectedIndex
 * and refreshes every row so the mark moves. It then passes the index, key and value to the
 * listener. getSelectedKey, getSelectedValue and selectValue read or set that same index. setItems
 * and setFlatStyle refresh the rows; setLayoutRes affects only rows created later.
 */
package app.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.data.ItemData;
import com.xm.uilibrary.R;

import java.util.List;

public class SelectListAdapter<T> extends RecyclerView.Adapter<SelectListAdapter<T>.ItemViewHolder>
{
    public List<ItemData<T>>   items;
    /**
     * Starts at 0, so the first row shows as selected until a tap or selectValue changes it. A
     * negative or too large value marks no row.
     */
    public int                 selectedIndex;
    /**
     * Layout inflated for every new row; it must contain the R.id.J view.
     */
    public int                 layoutRes = R.layout.f;
    public ItemSelectListener  listener;                              // 回调接口
    public boolean             flatStyle;                             // 简单样式(不设置背景色)

    /*******************************************************************************************************************
     * Callback Interface
     ******************************************************************************************************************/
    // 子项选择回调接口
    public interface ItemSelectListener<T>
    {
        /**
         * 当子项选择时回调
         * @param chnId        选择项的下标
         * @param key          选择项的名称头
         * @param value        选择项的附属信息
         */
        void onItemSelected(int chnId, String key, T value);
    }

    /*******************************************************************************************************************
     * ViewHolder
     ******************************************************************************************************************/
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ListSelectItem item;   // 子项

        public ItemViewHolder(@NonNull View itemView)
        {
            super(itemView);
            item = itemView.findViewById(R.id.J);
            item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The index is stored and the rows refreshed before the checks below. A tap on
                    // a detached row (position -1) therefore clears the mark on every row without
                    // any callback.
                    selectedIndex = getAdapterPosition();
                    notifyDataSetChanged();
                    if (selectedIndex < 0 || items.size() <= selectedIndex) return;

                    ItemData<T> data = items.get(selectedIndex);
                    // A null item stays marked but is not reported.
                    if (null == data) return;

                    if (null != listener) listener.onItemSelected(selectedIndex, data.getKey(), data.getValue());
                }
            });
        }
    }

    /*******************************************************************************************************************
     * Method
     ******************************************************************************************************************/
    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    /**
     * 返回选择项的Key
     * @return        选择项的Key
     */
    public String getSelectedKey()
    {
        // A negative index, an index at or past the end, or a null item, yields an empty key.
        if (null != items && selectedIndex >= 0 && selectedIndex < items.size())
        {
            ItemData<T> data = items.get(selectedIndex);
            if (data != null) return data.getKey();
        }
        return "";
    }

    /**
     * 返回选择项值
     * @return        选择项值
     */
    public T getSelectedValue()
    {
        // An out-of-range index or a null item yields null, the same result as an item whose value
        // is null.
        if (null != items && selectedIndex >= 0 && selectedIndex < items.size())
        {
            ItemData<T> data = items.get(selectedIndex);
            if (data != null) return data.getValue();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position)
    {
        ItemData<T> data = items.get(position);
        if (null != data)
        {
            holder.item.setTitle(data.getKey());
        }
        // Every row sets the image explicitly, so recycled rows lose a stale mark.
        if (selectedIndex == position) holder.item.setRightImage(1);
        else holder.item.setRightImage(0);
        // Flat style removes the background and uses colour l for the title. The normal style uses
        // l as the background and c as the title colour.
        if (flatStyle)
        {
            holder.item.setBackground(null);
            holder.item.setTitleColor(holder.item.getContext().getResources().getColor(R.color.l));
        }
        else
        {
            holder.item.setBackgroundColor(holder.item.getContext().getResources().getColor(R.color.l));
            holder.item.setTitleColor(holder.item.getContext().getResources().getColor(R.color.c));
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated against the parent without attaching, so the layout's own params apply.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false));
    }

    /**
     * 设置子项布局，用与替换成需要的布局
     * @param outerLayoutId        布局ID
     */
    public void setLayoutRes(int outerLayoutId)
    {
        // An id of 0 is ignored and the current layout is kept. Only rows created afterwards use a
        // new one.
        if(0 != outerLayoutId) layoutRes = outerLayoutId;
    }

    /**
     * 更新数据表
     * @param items        数据表
     */
    public void setItems(List<ItemData<T>> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 设置简单样式
     * @param flatStyle        简单样式开启或关闭
     */
    public void setFlatStyle(boolean flatStyle)
    {
        this.flatStyle = flatStyle;
        notifyDataSetChanged();
    }

    /**
     * 设置回调接口
     * @param itemSelectListener        回调接口
     */
    public void setListener(ItemSelectListener itemSelectListener)
    {
        // Stored as a raw type, so the listener's value type is not checked here.
        listener = itemSelectListener;
    }

    /**
     * 根据附属信息选择值
     * @param arg        附属信息
     */
    public void selectValue(T arg)
    {
        // Selects the first item whose value equals arg. A null list or null arg returns early,
        // and no match keeps the old index. Rows are not refreshed and the listener is not called.
        if (null == items || null == arg) return;
        for (int i = 0; i < items.size(); i++)
        {
            ItemData<T> data = items.get(i);
            if (null == data) continue;
            if (arg.equals(data.getValue()))
            {
                selectedIndex = i;
                return;
            }
        }
    }
}
