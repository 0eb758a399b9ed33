/*
 * Binds a list of door-lock users to swipeable rows, each titled with a prefix plus its 1-based
 * position and showing the user's nickname. Row taps, long presses and delete taps all go to one
 * OnItemActionListener along with the row's current position. The list is held by reference, so
 * the owner can change it directly and then call the matching notify method.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class ContactsPowerAdapter extends RecyclerView.Adapter<ContactsPowerAdapter.ItemViewHolder> {
    /**
     * Not copied: the fragment passes its own list, changes it in place and then notifies the
     * adapter.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users;
    /**
     * Applied to every row on bind; the owner can switch it off through setSwipeEnabled.
     */
    public boolean swipeEnabled = true;
    public String titlePrefix = "";
    public OnItemActionListener listener;

    public ContactsPowerAdapter(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        // Set again on every bind, so the notifyDataSetChanged in setSwipeEnabled updates rows
        // already on screen.
        swipeMenuLayout.setSwipeEnable(swipeEnabled);

        DoorLockAuthManageBean.UserListBean.UserBean item = users.get(position);

        // The number comes from the position, not from the user. With prefix P, the row at
        // position 0 is titled "P1" and the row at position 4 is "P5".
        holder.item.setTitle(titlePrefix + "" + (position + 1));
        holder.item.setRightText(item.NickName);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.doorlock_contact_power_item, parent, false);
        DeviceBaseActivity.translateTexts((ViewGroup) v);
        return new ItemViewHolder(v);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        // A full refresh is needed because the flag affects every bound row, not a single item.
        notifyDataSetChanged();
    }

    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setItemListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setTitlePrefix(String titlePrefix) {
        this.titlePrefix = titlePrefix;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public TextView deleteView;

        public ItemViewHolder(View v) {
            super(v);
            item = v.findViewById(com.anythink.debug.R.id.item);
            deleteView = v.findViewById(R.id.delete);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so after rows are removed the index
                        // refers to the current list rather than the one at bind time.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem listSelectItem, View v) {
                    // A tap on the right-side text is routed to the item's click, so it opens the
                    // same rename flow.
                    listSelectItem.performClick();
                }
            });

            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemActionListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);

        void onDeleteClick(View v, int pos);
    }
}
