package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.List;

import push.MpsLinkManager;

/**
 * Door-lock message list: one row per record, with its event text and start time. The list is
 * the caller's own, so every change the caller makes to it shows after notifyDataSetChanged.
 */
public class AlarmInfoAdapter extends BaseAdapter {

    public List<AlarmInfo> alarmInfos;

    public AlarmInfoAdapter(List<AlarmInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }

    @Override
    public int getCount() {
        return null == alarmInfos ? 0 : alarmInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null == alarmInfos ? null : alarmInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AlarmInfo info = alarmInfos.get(position);
        TextView eventText = convertView.findViewById(android.R.id.text1);
        TextView timeText = convertView.findViewById(android.R.id.text2);
        if (info != null) {
            eventText.setText(MpsLinkManager.getAlarmInfoText(info.getEvent(), info));
            timeText.setText(info.getStartTime());
        }
        return convertView;
    }
}
