/*
 * Keeps one selected index over the device list it is given. Binding shows the mark only on the
 * row at that index. A tap goes through select, which moves the index and redraws just the old and
 * new rows. getSelectedInfo reads the index back against the list, and no row starts selected.
 */
package qk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/**
 * The base stations an IoT device can be added to, one of which the user picks: a tap selects a
 * row (the mark shows on it alone); getSelectedInfo gives the picked one, null before a pick.
 */
public class WbsAdapter extends RecyclerView.Adapter<WbsAdapter.WbsViewHolder> {

    private final List<SDBDeviceInfo> devices;
    /**
     * NO_POSITION (-1) means nothing is picked yet, and getSelectedInfo turns it into null.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public WbsAdapter(List<SDBDeviceInfo> devices) {
        this.devices = devices;
    }

    public SDBDeviceInfo getSelectedInfo() {
        // Also covers an index left past the end if the list shrank after a pick; for example,
        // index 4 with 3 devices gives null.
        if (devices == null || selectedPosition < 0 || selectedPosition >= devices.size()) {
            return null;
        }
        return devices.get(selectedPosition);
    }

    @NonNull
    @Override
    public WbsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WbsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_wbs, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WbsViewHolder holder, int position) {
        SDBDeviceInfo info = devices.get(position);
        holder.nameView.setText(info.getDevName());
        holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // The position is read when the tap happens, so a row that has moved since binding selects
        // its current place. A tap during a layout change gives NO_POSITION, which select ignores.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return devices == null ? 0 : devices.size();
    }

    private void select(int position) {
        // Tapping the picked row again keeps it selected, so a tap never clears the pick.
        if (position == RecyclerView.NO_POSITION || position == selectedPosition) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // Redraws the previous row to hide its mark; the first pick has no previous row to redraw.
        if (old != RecyclerView.NO_POSITION) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    public static class WbsViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView selectedView;

        WbsViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_wbs_name);
            selectedView = itemView.findViewById(R.id.iv_wbs_selected);
        }
    }
}
