/*
 * Shows the alarm push link records stored for the device as a read-only list. When data is
 * loaded, the screen inflates its layout, wires the back button, then pulls all link records from
 * MpsLinkManager and turns each into a map of display strings held in logItems. The inner adapter
 * reads that same list through the static getLogItems, so the list must be built before the
 * adapter is set.
 */
package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import push.MpsLinkManager;

public class AlarmPushLogActivity extends DeviceBaseActivity {
    public ListView listView;
    /**
     * One map per link record, keyed devId, tokenId, pushType, linkEanble and updateTime; stays
     * null until a non-null record list is loaded, and the adapter treats null as an empty list.
     */
    public List<HashMap<String, String>> logItems;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_alarm_push_log);
        listView = findViewById(R.id.alarm_push_log);
        XTitleBar titleBar = findViewById(R.id.alarm_push_log_title);
        titleBar.setLeftClick(() -> finish());
        // Must run after listView is looked up, because loading ends by setting the adapter on it.
        loadAlarmPushLogs();
    }

    public final void loadAlarmPushLogs() {
        List<AlarmPushLinkInfo> alarmPushlinkInfos = MpsLinkManager.getAllLinkInfos(this);
        // On a null result nothing is assigned, so logItems stays as before and no adapter is set.
        if (alarmPushlinkInfos != null) {
            logItems = new ArrayList<>();
            for (AlarmPushLinkInfo alarmPushlinkInfo : alarmPushlinkInfos) {
                HashMap<String, String> map = new HashMap<>();
                map.put("devId", alarmPushlinkInfo.getDevId());
                map.put("tokenId", alarmPushlinkInfo.getTokenId());
                // Push types 2, 3 and 4 get their own combined labels; any other value, such as 0
                // or 1, falls through to the single base label.
                if (alarmPushlinkInfo.getPushType() == 2)
                    map.put("pushType",  "星河推送和Google推送");
                else if (alarmPushlinkInfo.getPushType() == 3)
                    map.put("pushType",  "星河推送和华为推送");
                else if (alarmPushlinkInfo.getPushType() == 4)
                    map.put("pushType",  "星河推送和信鸽推送");
                else
                    map.put("pushType",  "星河推送");
                // The key spelling here must match the one the adapter reads for the link row, or
                // that row shows no text.
                map.put("linkEanble", alarmPushlinkInfo.getIsLink() ? "订阅了" : "没订阅");
                Calendar calendar = Calendar.getInstance();
                // The stored time is read as epoch milliseconds and formatted in the device's
                // default time zone on a 24-hour clock.
                calendar.setTimeInMillis(alarmPushlinkInfo.getTimes());
                map.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
                logItems.add(map);
            }
            // A fresh adapter is created on each load; it holds no copy and reads logItems live.
            listView.setAdapter(new AlarmPushAdapter());
        }
    }

    @Override
    public void onStatusChanged(int message) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public class AlarmPushAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports zero rows while logItems is null, so an unloaded screen renders empty.
            return getLogItems(AlarmPushLogActivity.this) == null ? 0 : getLogItems(AlarmPushLogActivity.this).size();
        }

        @Override
        public Object getItem(int position) {
            return getLogItems(AlarmPushLogActivity.this) == null ? null : getLogItems(AlarmPushLogActivity.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        public class ViewHolder {
            public ListSelectItem devIdItem, tokenIdItem, pushTypeItem, linkEnableItem, updateTimeItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse the holder stored in the view tag, avoiding repeated view
            // lookups while scrolling.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alarm_push_log, null);

                holder = new ViewHolder();
                holder.devIdItem =  convertView.findViewById(R.id.alarm_push_devid);
                holder.tokenIdItem = convertView.findViewById(R.id.alarm_push_tokenid);
                holder.linkEnableItem = convertView.findViewById(R.id.alarm_push_link_enable);
                holder.pushTypeItem = convertView.findViewById(R.id.alarm_push_push_type);
                holder.updateTimeItem = convertView.findViewById(R.id.alarm_push_update_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each of the five rows reads its string from the map at this position; a missing key
            // leaves that row with null text.
            holder.devIdItem.setRightText((CharSequence) ((HashMap) getLogItems(AlarmPushLogActivity.this).get(position)).get("devId"));
            holder.tokenIdItem.setRightText((CharSequence) ((HashMap) getLogItems(AlarmPushLogActivity.this).get(position)).get("tokenId"));
            holder.pushTypeItem.setRightText((CharSequence) ((HashMap) getLogItems(AlarmPushLogActivity.this).get(position)).get("pushType"));
            holder.linkEnableItem.setRightText((CharSequence) ((HashMap) getLogItems(AlarmPushLogActivity.this).get(position)).get("linkEanble"));
            holder.updateTimeItem.setRightText((CharSequence) ((HashMap) getLogItems(AlarmPushLogActivity.this).get(position)).get("updateTime"));

            return convertView;
        }
    }

    /**
     * Static accessor the adapter uses to reach the outer activity's list; it returns the live
     * list itself.
     */
    public static List getLogItems(AlarmPushLogActivity activity) {
        return activity.logItems;
    }
}
