/*
 * Shows FunctionItem entries as icon-and-label cells, where a selected item uses its selected icon
 * and the theme colour. Clicks are reported to an OnItemClickListener with the position and the
 * item's name. Selection state lives in the FunctionItem objects themselves; selectItem clears
 * every item, marks one and redraws the whole list. Click routing relies on the position stored in
 * each cell's view tag at bind time, which onClick reads back.
 */
package app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;

import java.util.List;

import menu.FunctionItem;

/**
 * 功能菜单适配器
 * 支持点击和选中状态管理
 */
public class FunctionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    
    public Context context;
    public List<FunctionItem> items;
    public LayoutInflater inflater;
    public OnItemClickListener listener;

    public FunctionMenuAdapter(Context context, List<FunctionItem> items) {
        this.context = context;
        // The context must be non-null, because it is used here and again for colours on every
        // bind.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelection() {
        // Only the flags change here, so callers must notify the adapter to redraw, as selectItem
        // and resetSelection do.
        for (FunctionItem item : items) {
            item.setSelected(false);
        }
    }

    /**
     * 更新数据源
     */
    public void setItems(List<FunctionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 选中指定位置的项
     */
    public void selectItem(int position) {
        // A null list or an out-of-range position is ignored, and the current selection stays as
        // it was.
        if (items != null && position >= 0 && position < items.size()) {
            clearSelection();
            items.get(position).setSelected(true);
            notifyDataSetChanged();
        }
    }

    /**
     * 重置所有选中状态
     */
    public void resetSelection() {
        if (items != null) {
            clearSelection();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String name);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onClick reads this tag back, so the position it reports is the one from the cell's last
        // bind.
        holder.itemView.setTag(position);
        
        if (items.get(position).isSelected()) {
            // 选中状态
            FunctionViewHolder.getIcon((FunctionViewHolder) holder)
                    .setImageResource(items.get(position).getSelectedIconRes());
            FunctionViewHolder.getLabel((FunctionViewHolder) holder)
                    .setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            // 正常状态
            FunctionViewHolder.getIcon((FunctionViewHolder) holder)
                    .setImageResource(items.get(position).getIconRes());
            FunctionViewHolder.getLabel((FunctionViewHolder) holder)
                    .setTextColor(context.getResources().getColor(R.color.login_page_color));
        }
        
        FunctionViewHolder.getLabel((FunctionViewHolder) holder)
                .setText(items.get(position).getName());

        // Always true for a position the RecyclerView binds, so every cell gets the divider
        // background.
        if (position < getItemCount()) {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.smart_analyze_right_line));
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The cast relies on the Integer tag set in onBindViewHolder, and the name is looked
            // up in the current items list at click time.
            listener.onItemClick(view, (Integer) view.getTag(), 
                    items.get((Integer) view.getTag()).getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the layout's root are ignored, and the
        // RecyclerView applies its default layout params.
        View view = inflater.inflate(R.layout.function_item, null);
        view.setOnClickListener(this);
        return new FunctionViewHolder(view);
    }

    /**
     * ViewHolder 类
     */
    public static class FunctionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public FunctionViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.function_view_ico);
            this.label = view.findViewById(R.id.function_view_name);
        }

        public static ImageView getIcon(FunctionViewHolder holder) {
            return holder.icon;
        }

        public static TextView getLabel(FunctionViewHolder holder) {
            return holder.label;
        }
    }
}
