/*
 * Shows a list of named device types and reports which one the user taps. setItems pairs each
 * label with the value at the same index and refreshes the list; binding sets the label and hides
 * the split line under the last row. A tap reports the row's current adapter position, the label
 * and its integer value to the listener.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.xm.ui.widget.listselectitem.extra.data.ItemData;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeAdapter extends RecyclerView.Adapter<DeviceTypeAdapter.DeviceTypeViewHolder> {
    public Context context;
    /**
     * Created at construction and only cleared and refilled, so it is never null here.
     */
    public List<ItemData<Integer>> items = new ArrayList<>();
    public OnTypeSelectListener listener;

    public DeviceTypeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(String[] types, Integer[] values) {
        // Arrays of different lengths are ignored, leaving the previous items and showing no
        // change.
        if (types.length != values.length) return;
        items.clear();
        for (int i = 0; i < types.length; i++) {
            items.add(new ItemData<>(types[i], values[i]));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceTypeViewHolder holder, int position) {
        ItemData item = items.get(position);
        if (item != null) {
            holder.titleView.setText(item.getKey());
        }

        // The last row hides its split line, e.g. with 4 types only row 3 has none.
        if (position == items.size() - 1) {
            holder.splitLine.setVisibility(View.GONE);
        } else {
            holder.splitLine.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the position when tapped, not when bound, so it stays right after rows
                    // move; the value is cast to Integer and unboxed to int, so a null value would
                    // throw here.
                    listener.onTypeSelected(holder.getAbsoluteAdapterPosition(), item.getKey(), (Integer) item.getValue());
                }
            }
        });

    }

    @NonNull
    @Override
    public DeviceTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dev_type_item, parent, false);
        return new DeviceTypeViewHolder(view);
    }

    public class DeviceTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View splitLine;

        public DeviceTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_type);
            splitLine = itemView.findViewById(R.id.view_split_line);
        }
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(int position, String name, int type);
    }

    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;

        // Rebinds every row once the listener is set.
        notifyDataSetChanged();
    }
}
