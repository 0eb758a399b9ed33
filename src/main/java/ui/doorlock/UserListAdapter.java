/*
 * List adapter that shows door lock users, one row each, with the user's nickname and, when
 * flagged, how that user opens the door. Rows are recycled: a ViewHolder stored in the row view's
 * tag caches the three child views, so only new rows are inflated and looked up.
 */
package ui.doorlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.ListSelectItem;

import java.util.List;

/**
 * @function 门锁用户管理adapter
 */

public class UserListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users;

    public UserListAdapter(Context context, List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
    }

    /**
     * Only swaps the list reference; the adapter does not trigger a redraw itself.
     */
    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getView's unguarded
        // users.get is not reached.
        return null == users ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return null == users ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.doorlock_msg_statistics_item, parent, false);
            holder.doorTypeLayout = convertView.findViewById(R.id.open_door_type_ll);
            holder.doorTypeText = convertView.findViewById(R.id.open_door_type_tv);
            holder.userInfo = convertView.findViewById(R.id.doorlock_msg_user_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DoorLockAuthManageBean.UserListBean.UserBean userBean = users.get(position);
        if (null != userBean) {
            if (userBean.isDoorTpyeShow()) {
                // The three known type strings map to translated labels, and any other value hides
                // the label row; for example "FingerManger" shows the OpenDoorByFingerPrint text.
                switch (userBean.getOpenDoorType()) {
                    case "CardManger":
                        holder.doorTypeLayout.setVisibility(View.VISIBLE);
                        holder.doorTypeText.setText(FunSDK.TS("OpenDoorByCard"));
                        break;
                    case "FingerManger":
                        holder.doorTypeLayout.setVisibility(View.VISIBLE);
                        holder.doorTypeText.setText(FunSDK.TS("OpenDoorByFingerPrint"));
                        break;
                    case "PassWdManger":
                        holder.doorTypeLayout.setVisibility(View.VISIBLE);
                        holder.doorTypeText.setText(FunSDK.TS("OpenDoorByPassword"));
                        break;
                    default:
                        holder.doorTypeLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Visibility is set on every branch because a recycled row may still show a label
                // from the user it held before.
                holder.doorTypeLayout.setVisibility(View.GONE);
            }

            // The nickname is set whether or not the open type label is shown.
            holder.userInfo.setTitle(userBean.NickName);
        }
        return convertView;
    }

    /**
     * Cached child views for one row, held in the row view's tag.
     */
    public class ViewHolder {
        public LinearLayout doorTypeLayout;
        public TextView doorTypeText;
        public ListSelectItem userInfo;
    }
}
