/*
 * Binds a list of ReserveWakeUp.Parameter entries to RecyclerView rows, each showing the entry
 * name, the scheduled time and its enabled actions joined by "/". A non-looping entry whose time
 * has passed gets an invalid mark in its title. Row taps and delete taps go to the
 * ItemActionListener set with setListener, along with the row's adapter position. setItems swaps
 * the backing list and redraws every row.
 */
package com.sydevia.devset.idr.reservation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ReserveWakeUp;
import com.ui.controls.ListSelectItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 时间列表适配器
 */
public class ReservationAdapter extends RecyclerView.Adapter<ReservationAdapter.ReservationViewHolder> {

    /**
     * Backing list read by position in onBindViewHolder and sized in getItemCount, so it must not
     * be null once the adapter is attached.
     */
    public List<ReserveWakeUp.Parameter> items;
    public ItemActionListener listener;

    public ReservationAdapter(List<ReserveWakeUp.Parameter> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ReservationAdapter.ReservationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.idr_call_list_item, parent, false);
        return new ReservationAdapter.ReservationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ReservationAdapter.ReservationViewHolder holder, int position) {
        // DateTime is parsed as "yyyy-MM-dd HH:mm"; if parsing fails, invalid stays false and cal
        // keeps the current time, so the row shows now with no invalid mark.
        ReserveWakeUp.Parameter time = items.get(position);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        boolean invalid = false;
        try {
            cal.setTime(format.parse(time.DateTime));
            invalid = cal.getTimeInMillis() < now.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A looping entry is never marked invalid; for example "2000-01-01 08:30" with Loop false
        // is titled "Name(Invalid)" using the translated text.
        if (time.Loop || !invalid) {
            holder.selectItem.setTitle(time.Name);
        } else {
            holder.selectItem.setTitle(time.Name + "(" + FunSDK.TS("Invalid") + ")");
        }

        // 循环的时候,时间是今天的时间
        if (time.Loop && invalid) {
            // Only the date is moved to today, so a past looping entry at 08:30 shows today's date
            // at 08:30.
            cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
            cal.set(Calendar.MONTH, now.get(Calendar.MONTH));
            cal.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
        }
        String dateTime = format.format(cal.getTime());
        // Each enabled action adds its translated label, and "/" is added only when a label is
        // already present; Bell and Records alone give "Bell/Records".
        StringBuffer sb = new StringBuffer();
        if (time.DoorBellEnable) {
            sb.append(FunSDK.TS("Bell"));
        }
        if (time.SnapEnable) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(FunSDK.TS("Capture"));
        }
        if (time.PushMsg) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(FunSDK.TS("Alarm_message_push"));
        }
        if (time.RecordEnable) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(FunSDK.TS("Records"));
        }
        dateTime = dateTime + " " + sb.toString();
        holder.selectItem.setTip(dateTime);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 刷新列表
    public void setItems(List<ReserveWakeUp.Parameter> items) {
        // The whole list is replaced and every row is rebound, with no per-item change events.
        this.items = items;
        notifyDataSetChanged();
    }

    // 设置回调事件
    public void setListener(ItemActionListener l) {
        this.listener = l;
    }

    /**
     * An inner class, so the click handlers read the adapter's listener at click time and pick up
     * a listener set after the rows were created.
     */
    public class ReservationViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem selectItem;
        public TextView deleteButton;

        public ReservationViewHolder(View itemView) {
            super(itemView);
            selectItem = itemView.findViewById(com.anythink.debug.R.id.item);
            deleteButton = itemView.findViewById(R.id.delete);
            deleteButton.setText(FunSDK.TS("Delete"));

            selectItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row
                        // is being removed, so the listener receives that value as given.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
            selectItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View view) {
                    // A tap on the item's right control is turned into a normal click, so it
                    // reaches onItemClick.
                    item.performClick();
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeleteClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Callbacks for row and delete taps; the position is the row's adapter position at the moment
     * of the tap.
     */
    public interface ItemActionListener {
        void onItemClick(View v, int position);

        void onDeleteClick(View v, int position);
    }
}
