/*
 * Shows option rows in a RecyclerView, each a padded, centred TextView built in code. setItems
 * copies the options into the adapter's own list. The checked and focused indices are plain
 * positions set by the caller and only read while binding. Each setter calls notifyDataSetChanged,
 * so every row is rebound with the new state. A click passes the row's current position and option
 * to the listener, but only while the rows are enabled.
 */
package adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The option list of the IoT bottom sheets: one row per option (its name shown, its value kept),
 * the checked and the focused row told apart by colour, rows disabled as a whole.
 */
public class OptionModel extends RecyclerView.Adapter<OptionModel.Holder> {
    private static final int COLOR_NORMAL = Color.BLACK;
    private static final int COLOR_CHECKED = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_FOCUSED = Color.rgb(0xF5, 0xF5, 0xF5);
    private static final int COLOR_DISABLED = Color.GRAY;

    private final boolean multiLine;
    private final List<OptionItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * -1 means no row; neither index is checked against the list when set, so an out-of-range
     * value simply matches no row.
     */
    private int checkedIndex = -1;
    private int focusedIndex = -1;
    private boolean enabled = true;

    /** One option: the text shown and the value it stands for. */
    public static class OptionItem {
        public String name;
        public String value;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, OptionItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /** multiLine: whether a long name wraps (else it is cut to one line). */
    public OptionModel(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public void setItems(List<OptionItem> newItems) {
        // The contents are copied, so later changes to the caller's list stay out of the adapter
        // until setItems is called again.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // A checked index past the new end is dropped: checked 4 with a new list of 3 gives -1. An
        // index still in range is kept even if it now points at a different option, and
        // focusedIndex is never reset here.
        if (checkedIndex >= items.size()) {
            checkedIndex = -1;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
        notifyDataSetChanged();
    }

    public void setFocusedIndex(int index) {
        focusedIndex = index;
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 14 dp is turned into pixels with the screen density; at density 2.0 that is 28 px on
        // every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                parent.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rows are built once per holder and then reused, so multiLine takes effect only through
        // the constructor.
        if (!multiLine) {
            text.setSingleLine(true);
        }
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final OptionItem item = items.get(position);
        boolean checked = position == checkedIndex;
        holder.text.setText(item.name);
        holder.text.setEnabled(enabled);
        holder.text.setSelected(checked);
        holder.text.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        // Disabled grey takes priority over checked blue; a checked row stays bold even while
        // disabled.
        holder.text.setTextColor(!enabled ? COLOR_DISABLED : checked ? COLOR_CHECKED : COLOR_NORMAL);
        // Focus is shown by the background rather than the text colour, so one row can be both
        // focused and checked.
        holder.text.setBackgroundColor(position == focusedIndex ? COLOR_FOCUSED : Color.TRANSPARENT);
        holder.text.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // enabled and listener are read when the tap happens, not when the row was bound; the
            // position is also taken at tap time, because earlier changes can shift rows.
            if (enabled && listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos, items.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
