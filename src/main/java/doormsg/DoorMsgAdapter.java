/*
 * Backs a list view of per-user unlock counts: getCount and getItem read the users list as it
 * stands, and getView inflates a statistics row once per recycled view, hides its unlock-type
 * parts and fills its ListSelectItem from the user at that position.
 */
package doormsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;
import com.ui.controls.ListSelectItem;

import java.util.List;

/**
 * Unlock statistics of a door lock: one row per user, with its name (or serial when it has none)
 * and how often it unlocked.
 */
public class DoorMsgAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Public and read on every call, so a caller may swap or change the list and then notify the
     * adapter; a null list shows no rows.
     */
    public List<DoorLockOpenCountBean.MsgUserInfo> users;

    public DoorMsgAdapter(Context context, List<DoorLockOpenCountBean.MsgUserInfo> users) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public int getCount() {
        return null == users ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return null == users ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListSelectItem userInfo;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.doorlock_msg_statistics_item, parent, false);
            // The statistics rows carry no unlock-type header.
            convertView.findViewById(R.id.open_door_type_ll).setVisibility(View.GONE);
            convertView.findViewById(R.id.open_door_type_tv).setVisibility(View.GONE);
            userInfo = convertView.findViewById(R.id.doorlock_msg_user_info);
            // The ListSelectItem is kept as the tag, so a recycled row skips the lookups and the
            // hiding, which are done once at inflation.
            convertView.setTag(userInfo);
        } else {
            userInfo = (ListSelectItem) convertView.getTag();
        }
        DoorLockOpenCountBean.MsgUserInfo user = users.get(position);
        if (user != null) {
            // An empty or null nickname falls back to the serial; the count is shown as plain
            // text.
            userInfo.setTitle(TextUtils.isEmpty(user.getNickName()) ? user.getSerial() : user.getNickName());
            userInfo.setRightText(String.valueOf(user.getOpenCount()));
        }
        return convertView;
    }
}
