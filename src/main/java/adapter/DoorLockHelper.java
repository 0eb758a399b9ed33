package adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page strip of the live view's windows: one dot per page of windows, the dots of the pages whose
 * flag is set (the page shown) drawn light, the others dark.
 */
public class DoorLockHelper extends RecyclerView.Adapter<DoorLockHelper.DotHolder> {
    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_MARGIN_DP = 3;

    private boolean[] flags;

    public DoorLockHelper(boolean[] flags) {
        this.flags = flags;
    }

    /** Takes the pages' flags anew and redraws the dots. */
    public void updateState(boolean[] flags) {
        setFlags(flags);
    }

    public void setFlags(boolean[] flags) {
        this.flags = flags;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        int size = (int) (DOT_SIZE_DP * density);
        int margin = (int) (DOT_MARGIN_DP * density);
        View dot = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        dot.setLayoutParams(params);
        return new DotHolder(dot);
    }

    @Override
    public void onBindViewHolder(@NonNull DotHolder holder, int position) {
        holder.itemView.setBackgroundColor(flags[position] ? Color.WHITE : Color.GRAY);
    }

    @Override
    public int getItemCount() {
        return flags == null ? 0 : flags.length;
    }

    public static class DotHolder extends RecyclerView.ViewHolder {
        public DotHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
