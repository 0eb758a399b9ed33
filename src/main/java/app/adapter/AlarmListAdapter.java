/*
 * Binds a list of AlarmInfo records into swipe-to-reveal rows of a SwipeMenuRecyclerView. Each row
 * shows the alarm's time, a title built by MpsLinkManager, an event icon and text colour, and a
 * picture button that is visible only when the alarm has a picture. A row click, a picture-button
 * click and a delete-button click are each forwarded, with the holder's current adapter position,
 * to the single AlarmActionListener set through setListener. With no listener set, clicks are
 * dropped. The list is held by reference, so callers that change it must notify the adapter
 * themselves.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;

import java.util.List;

import push.MpsLinkManager;

/**
 * 报警信息列表适配器
 * 用于显示报警事件列表，支持查看和删除操作
 */
public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmViewHolder> {
    
    /**
     * Shared with the caller; this class reads it on every bind and count but never changes it.
     */
    public List<AlarmInfo> alarms;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Source of the open and close interpolators that are copied onto each row's swipe menu when
     * the row is created.
     */
    public SwipeMenuRecyclerView recyclerView;
    public AlarmActionListener listener;
    public boolean enabled = true;

    public AlarmListAdapter(SwipeMenuRecyclerView recyclerView, List<AlarmInfo> alarms, Context context) {
        this.recyclerView = recyclerView;
        this.alarms = alarms;
        this.context = context;
        // The inflater is created only for a non-null context, and onCreateViewHolder depends on
        // it.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_alarm_info_list, parent, false);
        AlarmViewHolder viewHolder = new AlarmViewHolder(itemView);
        // The cast requires the root of item_alarm_info_list to be a SwipeMenuLayout; copying the
        // list's interpolators gives every row the same swipe animation as the list.
        SwipeMenuLayout menuLayout = (SwipeMenuLayout) viewHolder.itemView;
        menuLayout.setOpenInterpolator(recyclerView.getOpenInterpolator());
        menuLayout.setCloseInterpolator(recyclerView.getCloseInterpolator());
        menuLayout.setSwipeEnable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        // A null entry returns early, so a recycled holder keeps whatever it showed last.
        AlarmInfo alarmInfo = alarms.get(position);
        if (alarmInfo == null) {
            return;
        }

        // Keeps only the text from index 10 onward; the start time must be at least 10 characters
        // long, or substring throws.
        holder.pushTime.setText(alarmInfo.getStartTime().substring(10));
        holder.eventType.setText(MpsLinkManager.getAlarmNotifyTitle(alarmInfo.getEvent(), alarmInfo));
        holder.previewButton.setText(FunSDK.TS("View_Picture"));
        // The tag holds the position at bind time, while the click listeners look up the position
        // with getAdapterPosition instead.
        holder.previewButton.setTag(position);

        // The same title is computed again here so that each listed case below can re-set it.
        String eventDesc = MpsLinkManager.getAlarmNotifyTitle(alarmInfo.getEvent(), alarmInfo);

        // INVISIBLE rather than GONE keeps the button's space, so rows with and without pictures
        // share the same layout.
        if (alarmInfo.isHavePic()) {
            holder.previewButton.setVisibility(View.VISIBLE);
        } else {
            holder.previewButton.setVisibility(View.INVISIBLE);
        }

        // Events not listed keep the text set above, with no icon and black text.
        switch (alarmInfo.getEvent()) {
            case "IntervalWakeAlarm":
                holder.eventType.setText(eventDesc);
                holder.eventIcon.setImageResource(R.drawable.intercal_ico);
                holder.eventType.setTextColor(Color.parseColor("#000000"));
                break;
                
            case "LocalAlarm":
                holder.eventType.setText(eventDesc);
                holder.eventIcon.setImageResource(R.drawable.missed_call_ico);
                holder.eventType.setTextColor(Color.parseColor("#da4a4a"));
                break;
                
            case "ForceDismantleAlarm":
                holder.eventType.setText(eventDesc);
                holder.eventIcon.setImageResource(R.drawable.ic_devremove);
                holder.eventType.setTextColor(Color.parseColor("#000000"));
                break;
                
            case "PIRAlarm":
                holder.eventType.setText(eventDesc);
                holder.eventIcon.setImageResource(R.drawable.loop_detection_ico);
                holder.eventType.setTextColor(Color.parseColor("#000000"));
                break;
                
            case "LowBatteryAlarm":
                holder.eventType.setText(eventDesc);
                holder.eventIcon.setImageResource(R.drawable.low_electricity_ico);
                holder.eventType.setTextColor(Color.parseColor("#000000"));
                break;
                
            case "ReserveWakeAlarm":
                holder.eventType.setText(eventDesc);
                holder.eventIcon.setImageResource(R.drawable.reserve_wake_ico);
                holder.eventType.setTextColor(Color.parseColor("#000000"));
                break;
                
            case "TYPE_RECEIVED_CALL":
                holder.eventType.setText(eventDesc);
                holder.eventIcon.setImageResource(R.drawable.received_call_ico);
                holder.eventType.setTextColor(Color.parseColor("#0db007"));
                break;

            default:
                // Holders are recycled, so the drawable must be cleared here or the row would keep
                // a previous event's icon.
                holder.eventIcon.setImageDrawable(null);
                holder.eventType.setTextColor(Color.parseColor("#000000"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is requested while the list is null.
        return alarms == null ? 0 : alarms.size();
    }

    /**
     * 报警操作监听器
     */
    public interface AlarmActionListener {
        /**
         * 条目或预览按钮点击
         * @param position 列表位置
         */
        void onPreviewClick(int position);
        
        /**
         * 删除按钮点击
         * @param position 列表位置
         */
        void onDeleteClick(int position);
    }

    /**
     * The listener may be set or replaced at any time, because the click handlers read this field
     * when the click happens, not when the row was created.
     */
    public void setListener(AlarmActionListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * ViewHolder 类
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public ImageView eventIcon;
        public TextView eventType;
        public TextView pushTime;
        public TextView previewButton;
        public TextView deleteButton;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            // Listeners are attached once per holder and fetch the position at click time.
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is
            // pending, and that value reaches the listener unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPreviewClick(getAdapterPosition());
                    }
                }
            });

            this.eventType = itemView.findViewById(R.id.event_type);
            this.pushTime = itemView.findViewById(R.id.push_time);
            this.eventIcon = itemView.findViewById(R.id.event_ico);
            
            // The whole row and this button both report onPreviewClick, so the listener cannot
            // tell which one was tapped.
            this.previewButton = itemView.findViewById(R.id.preview_back_play);
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPreviewClick(getAdapterPosition());
                    }
                }
            });
            
            this.deleteButton = itemView.findViewById(R.id.btDelete);
            // The label is set once per holder because it does not depend on the row's alarm.
            deleteButton.setText(FunSDK.TS("Delete"));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
