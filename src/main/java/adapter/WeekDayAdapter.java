/*
 * Shows a row of weekday cells from a list of Bundles. Binding reads each Bundle's name and
 * selected flag and colours the cell to match. The adapter never changes the flag itself: a tap
 * only passes the view and position to the listener. The caller must update "selected" in the
 * Bundle and then notify the adapter to redraw.
 */
package adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;

import java.util.List;

/**
 * The weekdays of an alarm period in a row: each item a Bundle with its "name" and whether it is
 * "selected"; a selected day shows in the theme colour. A tap goes to the item click listener.
 */
public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.DayHolder> {
    public Context context;
    public List<Bundle> items;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * The list is kept by reference and may be null, which shows no days.
     */
    public WeekDayAdapter(Context context, List<Bundle> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the stored context rather than the parent's, so they take that
        // context's theme.
        View view = LayoutInflater.from(context).inflate(R.layout.item_week_day, parent, false);
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DayHolder holder, int position) {
        Bundle day = items.get(position);
        // A Bundle without "selected" counts as unselected; a missing "name" shows as empty text.
        boolean selected = day.getBoolean("selected", false);
        holder.nameText.setText(day.getString("name"));
        holder.nameText.setSelected(selected);
        holder.nameText.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.default_normal_text_color));
        // The colour 0 is fully transparent, so an unselected cell shows no fill of its own.
        holder.nameText.setBackgroundColor(selected ? context.getResources().getColor(R.color.theme_color) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position may be NO_POSITION (-1) if the row is being removed; it is
                    // passed on unchecked, so the listener must test it before indexing the list.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class DayHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public DayHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_week_day);
        }
    }
}
