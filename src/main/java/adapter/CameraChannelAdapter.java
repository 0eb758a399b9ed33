/*
 * Holds a list of channel beans for a RecyclerView. setChannels installs a list and redraws every
 * row, and binding fills each row's channel name and a delete label translated through FunSDK.TS.
 * A delete tap removes that entry from the held list and tells the view about that one removal
 * only.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras (channels) a scene records on: one row each with its name and a delete button.
 * The list is the caller's own, so a deleted row is gone from the caller's list too.
 */
public class CameraChannelAdapter extends RecyclerView.Adapter<CameraChannelAdapter.ChannelHolder> {
    private List<ChannelInfoBean> channels = new ArrayList<>();

    public void setChannels(List<ChannelInfoBean> channels) {
        // A null list becomes a fresh empty one, so getItemCount and binding never meet null; any
        // other list is kept by reference, not copied.
        this.channels = channels == null ? new ArrayList<>() : channels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_scene_camera, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChannelHolder holder, int position) {
        ChannelInfoBean channel = channels.get(position);
        holder.nameText.setText(channel.getChannelName());
        holder.deleteText.setText(FunSDK.TS("Delete"));
        holder.deleteText.setOnClickListener(v -> {
            // The position is read at click time rather than taken from the bind call. Earlier
            // deletes shift rows without rebinding them: with rows A, B, C, deleting A leaves B's
            // holder bound at 1 but now reporting 0.
            int pos = holder.getAdapterPosition();
            // NO_POSITION (-1) shows up while the row is already leaving; the size check guards
            // against the list having been shortened without a notify.
            if (pos != RecyclerView.NO_POSITION && pos < channels.size()) {
                channels.remove(pos);
                // Notifying a single removal lets RecyclerView renumber the remaining holders and
                // animate the gap, instead of rebinding everything.
                notifyItemRemoved(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView deleteText;

        public ChannelHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_scene_camera_name);
            deleteText = itemView.findViewById(R.id.tv_scene_camera_delete);
        }
    }
}
