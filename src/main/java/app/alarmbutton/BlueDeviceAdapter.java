/*
 * Shows a list of devices in a RecyclerView, one ListSelectItem row per entry with the device name
 * and a fixed translated "added" label, and passes row taps to a listener with the tapped
 * position; setItems swaps the whole list and redraws every row.
 */
package app.alarmbutton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.GetAllDevListBean;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;

public class BlueDeviceAdapter extends RecyclerView.Adapter<BlueDeviceAdapter.ItemViewHolder>{

    private List<GetAllDevListBean> items = new ArrayList<>();
    private OnDeviceItemClickListener itemClickListener;

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters on the row's XML root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_blue_alarm_button_item, null, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if(items != null){
            GetAllDevListBean item = items.get(position);
            holder.item.setTitle(item.DevName);
            holder.item.setRightText(FunSDK.TS("TR_Device_Setting_Added"));
        }
        // The listener captures the position at bind time; notifyDataSetChanged in setItems
        // rebinds every row, so the captured positions follow a new list.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setItems accepts, counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<GetAllDevListBean> items){
        this.items =items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnDeviceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        ListSelectItem item;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lsi_blue_button_item);
        }
    }

    public interface OnDeviceItemClickListener{
        /**
         * pos is the adapter position captured when the row was bound.
         */
        void onItemClick(View view, int pos);
    }
}
