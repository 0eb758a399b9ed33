/*
 * Shows channel entries in a RecyclerView, one row per ChannelInfoBean, each with a name, a state
 * label, a state icon and delete, add and next icons. onBindViewHolder fills a row and tags its
 * root view with its position. updateChannelState later uses that tag to find the visible row and
 * rebind only its state views, with no full refresh. bindState maps a numeric state code to text,
 * colour, icon and clickability, then lets the enabled, deletable and selectable flags override
 * icon visibility. Taps go to a ChannelActionListener: the delete icon reports a delete, and a row
 * tap reports either a selection or a plain click, depending on the channel's state.
 */
package app.device.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    /**
     * A null list counts as empty in getItemCount. A list index is both the adapter position and,
     * in updateChannelState, the channel number.
     */
    public ArrayList<ChannelInfoBean> channels;
    /**
     * Both flags act in bindState only while enabled is true, and each hides its icon when false.
     * The setters refresh every row; assigning the public field directly does not.
     */
    public boolean deletable;
    public boolean selectable;
    public ChannelActionListener listener;
    public boolean enabled = true;
    /**
     * When true, onBindViewHolder skips bindState, so the state text, icon and clickability keep
     * whatever values the view held before.
     */
    public boolean hideState;
    /**
     * updateChannelState uses this to find an on-screen row by its tag; if it is null, only the
     * bean is updated.
     */
    public RecyclerView recyclerView;

    public ChannelListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        if (channels == null) {
            return 0;
        }
        return channels.size();
    }

    @NonNull
    @Override
    public ChannelListAdapter.ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent (without attaching) applies the root's layout_* attributes in the row layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_channel_list, parent, false);
        DeviceBaseActivity.translateTexts((ViewGroup) itemView);
        return new ChannelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelListAdapter.ChannelViewHolder holder, int position) {
        // channels is non-null here, because getItemCount reports zero rows while it is null.
        ChannelInfoBean channel = channels.get(position);
        if (channel != null) {
            holder.nextIcon.setVisibility(View.VISIBLE);
            holder.nameText.setText(channel.getChannelName());
            // The tag is the boxed Integer position, and updateChannelState's
            // findViewWithTag(channelNo) matches against it, so both must use the same index.
            holder.itemView.setTag(position);
            if (!hideState) {
                bindState(holder, channel.getChnState());
            }
        }
        // The first row hides its divider; INVISIBLE keeps the divider's space, so every row keeps
        // the same height.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public void setChannels(ArrayList<ChannelInfoBean> channels) {
        this.channels = channels;
        // The list is held by reference; later changes to it show only after another notify call.
        notifyDataSetChanged();
    }

    public void setListener(ChannelActionListener listener) {
        this.listener = listener;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * Sets the bean's state and, if its row is on screen, rebinds that row's state views. It
     * returns true only when the new state is 4 and the row was showing the TR_No_Config or
     * TR_Channel_Failed_2 label before. For example, a row showing TR_No_Config updated to 4
     * returns true; an already-online row updated to 4 returns false. An off-screen row still gets
     * its bean updated but returns false.
     */
    public boolean updateChannelState(int channelNo, int state) {
        boolean changedTnConfig = false;
        try {
            // A negative channelNo passes this check; the exception that get then throws is caught
            // below, and the method returns false.
            if (channels != null && channelNo < channels.size()) {
                ChannelInfoBean channel = channels.get(channelNo);
                if (channel != null) {
                    channel.setChnState(state);
                    if (recyclerView != null) {
                        View view = recyclerView.findViewWithTag(channelNo);
                        if (view != null) {
                            ChannelViewHolder holder =
                                    (ChannelViewHolder) recyclerView.getChildViewHolder(view);
                            // The old label is read before bindState overwrites it, because the
                            // return value depends on the previous text.
                            String old = holder.stateText.getText().toString();
                            //只有从未配置的状态变化到在线状态才当作刚配置完成
                            changedTnConfig = state == 4 && (StringUtils.contrast(old, FunSDK.TS("TR_No_Config"))
                                    || StringUtils.contrast(old, FunSDK.TS("TR_Channel_Failed_2")));
                            bindState(holder, state);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup or cast is logged here, and the method still returns the
            // flag as it stood.
            e.printStackTrace();
        }
        return changedTnConfig;
    }

    /**
     * Code 1 shows the add icon, hides delete and is clickable. Codes 4 and 8 are clickable with
     * delete shown. Codes 2, 3, 5 and 7 show their own failure labels and are not clickable. Every
     * other code, including 0 and 6, shows the offline label in red. The flag pass after the
     * switch then has the final say on icons.
     */
    public final void bindState(ChannelViewHolder holder, int state) {
        switch (state) {
            case 1:
                holder.stateText.setText(FunSDK.TS("TR_No_Config"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(2131231988);
                break;
            case 2:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_2"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(2131231988);
                break;
            case 3:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_3"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(2131231988);
                break;
            case 4:
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(2131231987);
                break;
            case 5:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_5"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(2131231988);
                break;
            case 7:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_7"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(2131231988);
                break;
            case 8:
                holder.stateText.setText(FunSDK.TS("TR_Sleep"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(2131231989);
                break;
            default:
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(2131231988);
                break;
        }
        // This pass runs after the switch so that it overrides per-state visibility. For example,
        // state 1 with selectable false ends with the add icon hidden.
        if (enabled) {
            //always show
            holder.nextIcon.setVisibility(View.VISIBLE);
            if (!deletable) {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            if (!selectable) {
                holder.addIcon.setVisibility(View.GONE);
            }
        } else {
            // When disabled, every row loses its delete and add icons and becomes non-clickable
            // whatever its state; nextIcon stays INVISIBLE, keeping its space.
            holder.deleteIcon.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
            holder.nextIcon.setVisibility(View.INVISIBLE);
            holder.addIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Each index passed here is the adapter position of the row that was tapped.
     */
    public interface ChannelActionListener {
        void onDeleteClick(int index);

        void onChannelClick(int index);

        void onChannelSelected(int index);
    }

    /**
     * A non-static inner class, so its click handlers read the adapter's current listener,
     * channels and selectable at the moment of the tap.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ImageView deleteIcon;
        public ImageView nextIcon;
        public TextView nameText;
        public TextView stateText;
        public View divider;
        public ImageView addIcon;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_chn_icon);
            deleteIcon = itemView.findViewById(R.id.iv_delete_chn);
            nextIcon = itemView.findViewById(R.id.iv_next);
            nameText = itemView.findViewById(R.id.tv_chn_name);
            stateText = itemView.findViewById(R.id.tv_chn_state);
            divider = itemView.findViewById(R.id.view_line);
            addIcon = itemView.findViewById(R.id.iv_add_chn);
            // The listener is read at click time, so calling setListener after rows exist still
            // takes effect.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // NO_POSITION occurs while the item is being removed or before layout;
                        // returning here avoids calling channels.get(-1).
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        ChannelInfoBean channelInfoBean = channels.get(getAdapterPosition());
                        if (channelInfoBean != null) {
                            // unconfigured (1) or state 3 channels can only be selected
                            if (channelInfoBean.getChnState() == 1
                                    || channelInfoBean.getChnState() == 3) {
                                if (selectable) {
                                    listener.onChannelSelected(getAdapterPosition());
                                }
                                return;
                            }
                        }
                        // A null bean, or any state other than 1 and 3, falls through to a plain
                        // click.
                        listener.onChannelClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
