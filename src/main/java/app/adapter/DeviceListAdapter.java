/*
 * Renders device rows, each with an icon, a message badge, a title, optional tips, a per-type
 * control button and a swipe-to-delete menu. getView builds or reuses a holder, then bindItem
 * picks the icon from the device type and link state. The RelationButton is then set up by
 * DevType: a three-state control for 103, three bit-mask toggles for 102, a single fixed icon for
 * 105 and an alarm toggle for all other types. Row actions go to OnItemActionListener with the row
 * position. Button taps write the new status into the device bean before notifying, so the next
 * redraw shows it.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.GetAllDevListBean;
import com.ui.controls.RelationButton;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.widget.BadgeView;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public OnItemActionListener listener;
    public Context context;
    public List<GetAllDevListBean> devices;
    /**
     * Shared scratch array that setIconsForDevice refills for each row just before bindItem reads
     * it; index 0 is the unlinked icon and index 1 the linked one.
     */
    public int[] icons;

    public boolean enabled = true;

    public DeviceListAdapter(Context context, List<GetAllDevListBean> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    // 未知类型保持为0
    public final void setIconsForDevice(GetAllDevListBean device) {
        // Each listed DevType gets a fresh two-element array; types 0 and 105 use the same
        // drawable in both slots, so their icon does not change with link state.
        switch (device.DevType) {
        case 0:
            icons = new int[2];
            icons[0] = R.drawable.dev_remote_machine_on;
            icons[1] = R.drawable.dev_remote_machine_on;
            break;
        case 7:
            icons = new int[2];
            icons[0] = R.drawable.dev_remote_machine;
            icons[1] = R.drawable.dev_remote_machine_on;
            break;
        case 5:
            icons = new int[2];
            icons[0] = R.drawable.dev_big_eye;
            icons[1] = R.drawable.dev_big_eye_on;
            break;

        case 11:
            icons = new int[2];
            icons[0] = R.drawable.dev_yellow_man;
            icons[1] = R.drawable.dev_yellow_man_on;
            break;

        case 103:
            icons = new int[2];
            icons[0] = R.drawable.dev_curtain;
            icons[1] = R.drawable.dev_curtain_on;
            break;

        case 102:
            icons = new int[2];
            icons[0] = R.drawable.dev_wall_switch;
            icons[1] = R.drawable.dev_wall_switch_on;
            break;

        case 105:
            icons = new int[2];
            icons[0] = R.drawable.dev_button_on;
            icons[1] = R.drawable.dev_button_on;
            break;
        case 110:
            icons = new int[2];
            icons[0] = R.drawable.dev_door_sensor;
            icons[1] = R.drawable.dev_door_sensor_on;
            break;

        case 111:
            icons = new int[2];
            icons[0] = R.drawable.dev_human_induction;
            icons[1] = R.drawable.dev_human_induction_on;
            break;

        case 112:
            icons = new int[2];
            icons[0] = R.drawable.dev_light_rain;
            icons[1] = R.drawable.dev_light_rain_on;
            break;

        case 113:
            icons = new int[2];
            icons[0] = R.drawable.dev_environmental_sensor;
            icons[1] = R.drawable.dev_environmental_sensor_on;
            break;

        case 114:
            icons = new int[2];
            icons[0] = R.drawable.dev_gas_sensor;
            icons[1] = R.drawable.dev_gas_sensor_on;
            break;

        case 115:
            icons = new int[2];
            icons[0] = R.drawable.dev_smoke_sensor;
            icons[1] = R.drawable.dev_smoke_sensor_on;
            break;

        default:
            icons = new int[2];
            break;
        }
    }

    public final void bindItem(ItemViewHolder holder, GetAllDevListBean device) {
        setIconsForDevice(device);
        // Chooses the linked or unlinked icon; the badge is attached to this icon view and shows
        // the device's message count.
        holder.icon.setImageResource(device.isLinked ? icons[1] : icons[0]);
        holder.badgeView.setBadgeCount(device.msgCount);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void updateLinkState(boolean isLinked, int pos) {
        // Positions at or past the end of the list are ignored; otherwise the bean is changed in
        // place and the whole list is redrawn.
        if (pos < devices.size()) {
            GetAllDevListBean device = devices.get(pos);
            device.isLinked = isLinked;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // On first use a row view inflates the layout, caches its child views in a holder stored
        // as the view's tag, and attaches one new BadgeView to the icon; recycled views just reuse
        // that holder.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.simplify_select_item, parent, false);
            holder.swipeLayout = convertView.findViewById(R.id.swipe_menu_l);
            holder.contentLayout = convertView.findViewById(R.id.item_ll);
            holder.icon = convertView.findViewById(R.id.item_left_iv);
            holder.titleView = convertView.findViewById(R.id.item_left_title);
            holder.tipsView = convertView.findViewById(R.id.item_left_tips);
            holder.relationButton = convertView.findViewById(R.id.item_right_iv);
            holder.deleteLayout = convertView.findViewById(R.id.slide_delete);
            holder.badgeView = new BadgeView(context);
            holder.badgeView.setTargetView(holder.icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final GetAllDevListBean device = devices.get(position);

        bindItem(holder, device);

        // Tips are shown only when non-empty and are hidden with GONE, so the row collapses
        // without them.
        if (!TextUtils.isEmpty(device.tips)) {
            holder.tipsView.setVisibility(View.VISIBLE);
            holder.tipsView.setText("" + device.tips);
        } else {
            holder.tipsView.setVisibility(View.GONE);
        }

        holder.titleView.setText(device.DevName);

        // Always made visible here, so the later visibility check before setting the click
        // listener depends only on DevType.
        holder.relationButton.setVisibility(View.VISIBLE);
        // Type 103 is a three-button control that does not allow all buttons off; each row of
        // itemsImages holds the off and on drawables for one button.
        if (device.DevType == 103) {
            holder.relationButton.setItemLayout(R.layout.relation_button_multi_item);
            holder.relationButton.setRelationType(0);
            holder.relationButton.setAllowAllClose(false);

            int[][] itemsImages = new int[][]{{R.drawable.curtain_off_close, R.drawable.curtain_on_close},
                    {R.drawable.curtain_off_pause, R.drawable.curtain_on_pause},
                    {R.drawable.curtain_off_open, R.drawable.curtain_on_open},};

            //0=关  1=开  2=pause;
            if (device.getFunctionStatus() == 0) {
                holder.relationButton.setImageResource(0, itemsImages, true);
            } else if (device.getFunctionStatus() == 1) {
                holder.relationButton.setImageResource(2, itemsImages, true);
            } else if (device.getFunctionStatus() == 2) {
                holder.relationButton.setImageResource(1, itemsImages, true);
            }

        } else if (device.DevType == 102) {
            // Type 102 shows three independent toggles that may all be off, each driven by one bit
            // of the function status.
            holder.relationButton.setItemLayout(R.layout.relation_button_multi_item);
            holder.relationButton.setRelationType(1);
            holder.relationButton.setAllowAllClose(true);
            int[][] itemsImages = new int[][]{{R.drawable.wall_switch_off, R.drawable.wall_switch_on},
                    {R.drawable.wall_switch_off, R.drawable.wall_switch_on},
                    {R.drawable.wall_switch_off, R.drawable.wall_switch_on},};

            // Bit i of the status sets button i; for example status 5 (binary 101) lights buttons
            // 0 and 2 and leaves button 1 off.
            holder.relationButton.setImageResource(0, itemsImages, ((device.getFunctionStatus() & (0x1)) > 0));
            holder.relationButton.setImageResource(1, itemsImages, ((device.getFunctionStatus() & (0x1 << 1)) > 0));
            holder.relationButton.setImageResource(2, itemsImages, ((device.getFunctionStatus() & (0x1 << 2)) > 0));

        } else if (device.DevType == 105) {
            // Type 105 shows one button with the same icon in both states, and it gets no relation
            // click listener below.
            holder.relationButton.setItemLayout(R.layout.relation_button_single_item);
            holder.relationButton.setAllowAllClose(true);
            holder.relationButton.setImageResource(0,
                    new int[][]{{R.drawable.icon_next, R.drawable.icon_next}}, true);
        } else {
            holder.relationButton.setAllowAllClose(true);
            holder.relationButton.setItemLayout(R.layout.relation_button_single_item);
            // Every other type gets one alarm toggle, shown on when the alarm status equals 1 and
            // off for any other value.
            if (device.getAlarmStatus() == 1) {
                holder.relationButton.setImageResource(0,
                        new int[][]{{2131232371, 2131232375}}, true);
            } else {
                holder.relationButton.setImageResource(0,
                        new int[][]{{2131232371, 2131232375}}, false);
            }
        }

        // Swipe-to-delete is disabled for type 0 and enabled for all others; it is set on every
        // bind because row views are recycled.
        if (device.DevType == 0) {
            holder.swipeLayout.setSwipeEnable(false);
        } else {
            holder.swipeLayout.setSwipeEnable(true);
        }
        ((TextView) holder.deleteLayout.findViewById(R.id.slide_delete_tv)).setText(FunSDK.TS("Delete"));
        // Reports the row position to the listener if one is set, then closes the swipe menu in
        // either case.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onDeleteClick(v, position);
                }
                holder.swipeLayout.closeMenu();

            }
        });
        // The listener is replaced on every bind; clearing it for type 105 keeps a recycled row
        // from running a callback bound to another device.
        if (holder.relationButton.getVisibility() == View.VISIBLE && device.DevType != 105) {
            holder.relationButton.setOnRelationButtonClickListener(new RelationButton.OnRelationButtonClickListener() {
                @Override
                public void onRelationClick(View v, int index, boolean isOn) {
                    // The bean's status is changed only when a listener is set, so with no
                    // listener a tap leaves the stored status untouched.
                    if (listener != null) {
                        int device_type = device.DevType;

                        // Index to curtain status is the inverse of the display mapping: index 1
                        // stores 2, index 2 stores 1 and index 0 stores 0.
                        if (device_type == 103) {
                            if (index == 1) {
                                device.setFunctionStatus(2);
                            } else if (index == 2) {
                                device.setFunctionStatus(1);
                            } else {
                                device.setFunctionStatus(index);
                            }
                            // The listener receives the pressed button index followed by the
                            // resulting status.
                            listener.onFunctionChanged(v, position, index, device.getFunctionStatus());

                        } else if (device_type == 102) {
                            if (isOn) {
                                // Sets or clears bit index; for example status 5 with index 1
                                // turned on becomes 7, and turning index 0 off after that gives 6.
                                device.setFunctionStatus(device.getFunctionStatus() | (0x1 << index));// 打开
                            } else {
                                device.setFunctionStatus(device.getFunctionStatus() & (~(0x1 << index)));// 关闭
                            }
                            listener.onFunctionChanged(v, position, index, device.getFunctionStatus());
                        } else {
                            // Any other type stores 1 or 0 as the alarm status and reports it.
                            device.setAlarmStatus(isOn ? 1 : 0);
                            listener.onAlarmChanged(v, position, device.getAlarmStatus());
                        }
                    }
                }
            });
        } else {
            holder.relationButton.setOnRelationButtonClickListener(null);
        }
        // Item and long-press callbacks report the position captured when this row was bound.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongPress(v, position);
                }
                // Returning false leaves the long press unconsumed, so the event is not marked as
                // handled.
                return false;
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when a view is first inflated.
     */
    public class ItemViewHolder {
        public SwipeMenuLayout swipeLayout;
        public LinearLayout deleteLayout;
        public LinearLayout contentLayout;
        public ImageView icon;
        public TextView titleView;
        public TextView tipsView;
        public RelationButton relationButton;
        public BadgeView badgeView;

    }

    /**
     * Receives all row actions; every callback carries the row's position in devices.
     */
    public interface OnItemActionListener {
        void onItemClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onItemLongPress(View v, int position);

        void onFunctionChanged(View v, int position, int status, int btnValue);

        void onAlarmChanged(View v, int position, int status);
    }

}
