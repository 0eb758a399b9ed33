/*
 * Lists devices as clickable rows showing each one's name and st_0_Devmac text, and reports the
 * tapped device with its position to a CloudListView. setDevices swaps the list and refreshes it.
 * Clicks look the device up by the holder's current adapter position.
 */
package app.cloud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import common.BytesUtils;
import contract.CloudListView;

import java.util.List;

public class DevListAdapter extends RecyclerView.Adapter<DevListAdapter.DevViewHolder>
{
    public List<SDBDeviceInfo> devices;

    public CloudListView listener;

    public DevListAdapter(CloudListView listener)
    {
        this.listener = listener;
    }

    public class DevViewHolder extends RecyclerView.ViewHolder
    {
        public ListSelectItem item;

        public DevViewHolder(@NonNull View itemView)
        {
            super(itemView);
            item = itemView.findViewById(R.id.lis_cloud_business_transfer_dev_info);
            item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onItemClick(view);
                }
            });
        }

        /**
         * Reads devices at the holder's current position, so the item reported matches the list as
         * it stands at click time.
         */
        private void onItemClick(View view)
        {
            if (null != listener)
            {
                SDBDeviceInfo info = devices.get(getAdapterPosition());
                listener.onDeviceSelected(getAdapterPosition(), info);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return null == devices ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DevViewHolder holder, int position)
    {
        SDBDeviceInfo info = devices.get(position);
        // A null entry sets no text, leaving whatever the reused row showed before.
        if (null != info)
        {
            holder.item.setTitle(BytesUtils.bytesToString(info.st_1_Devname));
            holder.item.setTip(BytesUtils.bytesToString(info.st_0_Devmac));
        }
    }

    @NonNull
    @Override
    public DevViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Texts in the parent are translated before the row is inflated with no parent.
        DeviceBaseActivity.translateTexts(parent);
        return new DevViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cloud_business_transfer_dev_list, null));
    }

    /**
     * Keeps the caller's list reference, so later changes to it show only after another refresh.
     */
    public void setDevices(List<SDBDeviceInfo> devices)
    {
        this.devices = devices;
        notifyDataSetChanged();
    }
}
