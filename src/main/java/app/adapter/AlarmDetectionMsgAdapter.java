/*
 * Feeds a ListView from the given AlarmInfo list, reusing each inflated row through a holder kept
 * in the view's tag, so the three findViewById lookups run once per row. The list is held by
 * reference, so a change made to it elsewhere needs notifyDataSetChanged on this adapter before
 * the rows show it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.List;

/**
 * Alarm list rows showing date, time and the first comma-separated part of the linked message.
 */
public class AlarmDetectionMsgAdapter extends BaseAdapter {
    public Context context;
    public List<AlarmInfo> alarms;

    public AlarmDetectionMsgAdapter(Context context, List<AlarmInfo> alarms) {
        this.context = context;
        this.alarms = alarms;
    }

    @Override
    public int getCount() {
        return this.alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return this.alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not stay with the same alarm when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmViewHolder alarmViewHolder = null;
        // A null convertView means a fresh row: it is inflated and its three text views are
        // cached. A recycled row brings its holder back from the tag instead.
        if(convertView == null){
            alarmViewHolder = new AlarmViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dection_msg, parent, false);

            alarmViewHolder.dateView = convertView.findViewById(R.id.date_tv);
            alarmViewHolder.timeView = convertView.findViewById(R.id.time_tv);
            alarmViewHolder.contentView = convertView.findViewById(R.id.content_tv);

            convertView.setTag(alarmViewHolder);
        }else {
            alarmViewHolder = (AlarmViewHolder) convertView.getTag();
        }

        // getStartTime() must be "date time" separated by a space. Without the space, index [1] on
        // the next line throws.
        alarmViewHolder.dateView.setText(alarms.get(position).getStartTime().split(" ")[0]);
        alarmViewHolder.timeView.setText(alarms.get(position).getStartTime().split(" ")[1]);
        // A message of "a,b" shows "a".
        String highMsg = alarms.get(position).getLinkCenterExt().getMsg();
        // getLinkCenterExt() is dereferenced without a check, so every alarm in the list needs
        // that object.
        if(!StringUtils.isStringNULL(highMsg)) {
            String[] strs = highMsg.split(",");
            if(strs != null){
                alarmViewHolder.contentView.setText(strs[0]);
            }
        } else {
            // The text is cleared because a recycled row would otherwise still show the previous
            // alarm's message.
            alarmViewHolder.contentView.setText("");
        }

        return convertView;
    }

    public class AlarmViewHolder{
        public TextView dateView;
        public TextView timeView;
        public TextView contentView;
    }
}
