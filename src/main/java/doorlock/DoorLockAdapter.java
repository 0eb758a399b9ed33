package doorlock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;

import java.util.List;

import app.adapter.DeviceListAdapter;

/**
 * The door locks of a gateway on its alarm screen: one row per lock with its name, its alarm
 * switch and a delete button. Row 0 may be the video-motion row (DevType 0), which cannot be
 * deleted. The actions go to the listener with the row position; the switch reports the state it
 * asks for (1 on, 0 off), and the host changes the list and refreshes.
 */
public class DoorLockAdapter extends BaseAdapter {

    public List<DoorLockBean> doorLocks;
    public DeviceListAdapter.OnItemActionListener listener;

    public DoorLockAdapter(List<DoorLockBean> doorLocks) {
        this.doorLocks = doorLocks;
    }

    public void setOnItemActionListener(DeviceListAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return doorLocks == null ? 0 : doorLocks.size();
    }

    @Override
    public Object getItem(int position) {
        return doorLocks == null ? null : doorLocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.door_lock_alarm_item, parent, false);
        }
        DoorLockBean bean = doorLocks.get(position);
        TextView nameText = convertView.findViewById(R.id.door_lock_name);
        Button deleteBtn = convertView.findViewById(R.id.door_lock_delete);
        Switch alarmSwitch = convertView.findViewById(R.id.door_lock_switch);
        nameText.setText(bean.DoorLockName);
        deleteBtn.setText(FunSDK.TS("Delete"));
        deleteBtn.setVisibility(bean.DevType == 0 ? View.GONE : View.VISIBLE);
        alarmSwitch.setChecked(bean.Enable);
        alarmSwitch.setOnClickListener(v -> {
            // The shown state follows the list, which the host changes after the device answers.
            alarmSwitch.setChecked(bean.Enable);
            if (listener != null) {
                listener.onAlarmChanged(v, position, bean.Enable ? 0 : 1);
            }
        });
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        convertView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongPress(v, position);
            }
            return true;
        });
        deleteBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(v, position);
            }
        });
        return convertView;
    }
}
