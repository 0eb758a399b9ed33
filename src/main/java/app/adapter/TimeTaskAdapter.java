/*
 * Shows TimeItem schedule entries in a list, one ListSelectItem row per entry, with its time,
 * weekdays and an open or not-open mark. Rows reuse their views through a holder kept in the view
 * tag, and setItem replaces one entry and then redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.entity.TimeItem;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;

public class TimeTaskAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public int selectedIndex = -1;

    public TimeTaskAdapter(Context context, ArrayList<TimeItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.timeItems = items;
    }
    public Context context;
    public List<TimeItem> timeItems;
    public void setItem(int i, TimeItem item) {
        // List.set replaces the entry at an existing index and throws if i is out of range, so it
        // cannot append.
        timeItems.set(i, item);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        // A null list gives zero rows, but getItem and getView would still throw if they were
        // called.
        return timeItems == null ? 0 : timeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return timeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeTaskViewHolder holder;
        // The holder is made only when the view is first inflated. Reused views get it back from
        // the tag, so that tag must hold nothing but a TimeTaskViewHolder.
        if (convertView == null) {
            holder = new TimeTaskViewHolder();
            convertView = inflater.inflate(R.layout.show_timetask_item, parent, false);
            holder.alarmItem = convertView.findViewById(R.id.lsi_alarm_time);
            convertView.setTag(holder);
        } else {
            holder = (TimeTaskViewHolder) convertView.getTag();
        }
        TimeItem timeItem = timeItems.get(position);
        holder.alarmItem.setTitle(timeItem.getTime());
        holder.alarmItem.setTip(timeItem.getWeeks());
        // An open entry sets right image 1 and the label "Already_Open", and a closed one sets 0
        // and "Not_Open", both labels translated through FunSDK.TS.
        holder.alarmItem.setRightImage(timeItem.isOpen() ? 1 : 0);
        holder.alarmItem.setRightText(FunSDK.TS(timeItem.isOpen() ? "Already_Open" : "Not_Open"));
        return convertView;
    }

    public class TimeTaskViewHolder {
        public ListSelectItem alarmItem;
    }

}
