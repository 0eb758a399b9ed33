/*
 * Shows IoT gateway entries in a RecyclerView, reusing the channel row layout for a name, an
 * online or offline label, a type icon and a delete icon. For each row, bindOnlineState takes a
 * status from stateCache first and from IotStatusManager otherwise. Its online result picks the
 * _sel or _nor variant of the icon that bindIcon chooses from the gateway's sub type. updateState
 * writes a status into the cache and redraws every row, so from then on the cached value wins over
 * the provider for that device. Row and delete taps are wired on each bind and passed to a
 * GatewayActionListener together with the gateway object.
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
import com.lib.sdk.bean.iot.IOTGateWay;
import com.mobile.base.DeviceBaseActivity;

import java.util.HashMap;
import java.util.List;

import app.device3.IotStatusManager;
import common.BytesUtils;

public class GatewayListAdapter extends RecyclerView.Adapter<GatewayListAdapter.GatewayViewHolder> {

    /**
     * A null list counts as empty in getItemCount.
     */
    public List<IOTGateWay> gateways;
    public GatewayActionListener listener;
    /**
     * Consulted only for device IDs that have no cache entry; if it is null, the status stays -1,
     * which shows as online.
     */
    public IotStatusManager stateProvider;
    /**
     * Keyed by getDevID and filled only by updateState; entries are never removed here, so a
     * cached status keeps overriding the provider.
     */
    public HashMap<String, Integer> stateCache = new HashMap<>();

    @Override
    public int getItemCount() {

        if (gateways == null) {
            return 0;
        }

        return gateways.size();
    }

    /**
     * Returns true when the row is shown as online. For example, a cached 2 gives the red offline
     * label and returns false. With no cache entry and no provider, -1 reaches the default case
     * and returns true.
     */
    public final boolean bindOnlineState(@NonNull GatewayViewHolder holder, IOTGateWay gateWay) {
        int status = -1;
        boolean isOnline = false;
        if (stateCache.containsKey(gateWay.getDevID())) {
            // The cached value is never null, since updateState stores a boxed int.
            status = stateCache.get(gateWay.getDevID());
        } else if (stateProvider != null) {
            status = stateProvider.getStatus(gateWay.getDevID());
        }
        // only 0 and 2 count as offline; any other status, unknown included, shows online
        switch (status) {
            case 1:
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                isOnline = true;
                break;
            case 0:
            case 2:
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                break;
            default:
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                isOnline = true;
                break;
        }
        return isOnline;
    }

    /**
     * The sub type may arrive as a String, which goes through BytesUtils.toInt, or as an Integer.
     * Any other type keeps 0 and gets the unknown icon. For example, Integer 2 with isOnline true
     * gives ic_iot_door_sensor_sel.
     */
    public final void bindIcon(@NonNull GatewayViewHolder holder, IOTGateWay gateWay, boolean isOnline) {
        int subType = 0;
        try {
            if (gateWay.getSubType() instanceof String) {
                subType = BytesUtils.toInt((String) gateWay.getSubType());
            } else if (gateWay.getSubType() instanceof Integer) {
                subType = (int) gateWay.getSubType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Codes 1 to 16 each have their own icon pair; 0, negative and larger codes use the
        // unknown pair.
        switch (subType) {
            case 1:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_remote_ctrl_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_remote_ctrl_nor);
                }
                break;
            case 2:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_door_sensor_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_door_sensor_nor);
                }
                break;
            case 3:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_infrared_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_infrared_nor);
                }
                break;
            case 4:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_door_bell_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_door_bell_nor);
                }
                break;
            case 5:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_emergency_btn_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_emergency_btn_nor);
                }
                break;
            case 6:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_temperature_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_temperature_nor);
                }
                break;
            case 7:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_smoke_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_smoke_nor);
                }
                break;
            case 8:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_flooding_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_flooding_nor);
                }
                break;
            case 9:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_low_battery_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_low_battery_nor);
                }
                break;
            case 10:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_anti_tamper_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_anti_tamper_nor);
                }
                break;
            case 11:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_sense_breath_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_sense_breath_nor);
                }
                break;
            case 12:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_carbon_monoxide_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_carbon_monoxide_nor);
                }
                break;
            case 13:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_vibration_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_vibration_nor);
                }
                break;
            case 14:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_glass_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_glass_nor);
                }
                break;
            case 15:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_probe_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_probe_nor);
                }
                break;
            case 16:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_low_voltage_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_low_voltage_nor);
                }
                break;
            default:
                if (isOnline) {
                    holder.icon.setImageResource(R.drawable.ic_iot_unknown_sel);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_iot_unknown_nor);
                }
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GatewayViewHolder holder, int position) {
        IOTGateWay gateWay = gateways.get(position);
        if (gateWay != null) {
            holder.nameText.setText(gateWay.getName());
            // These are reset on every bind because holders are recycled; the delete icon is
            // always shown, the add icon always hidden, and nextIcon is left as the layout
            // declares it.
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            boolean isOnline = bindOnlineState(holder, gateWay);
            bindIcon(holder, gateWay, isOnline);
            // The listeners are rebuilt on each bind and capture this gateway and the bind-time
            // position, so a recycled holder reports the item it currently shows.
            holder.deleteIcon.setOnClickListener(view -> onDeleteClicked(gateWay, view));
            holder.itemView.setOnClickListener(view -> onItemClicked(gateWay, position, view));
        }
        // The first row hides its divider; INVISIBLE keeps its space, so rows keep one height.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public GatewayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent (without attaching) applies the root's layout_* attributes in the row layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_channel_list, parent, false);
        DeviceBaseActivity.translateTexts((ViewGroup) itemView);
        return new GatewayViewHolder(itemView);
    }

    private void onDeleteClicked(IOTGateWay gateWay, View view) {
        // A null listener silently ignores the tap.
        if (listener != null) {
            listener.onGatewayDelete(gateWay);
        }
    }

    private void onItemClicked(IOTGateWay gateWay, int position, View view) {
        if (listener != null) {
            listener.onGatewayClick(gateWay, position);
        }
    }


    public void setGateways(List<IOTGateWay> gateways) {
        this.gateways = gateways;
        notifyDataSetChanged();
    }

    /**
     * Caches the status and redraws all rows. For example, updateState(id, 0) turns that gateway's
     * row offline in red with its _nor icon until another update for the same ID arrives.
     */
    public void updateState(String devId, int status) {
        if (stateCache != null) {
            stateCache.put(devId, status);
        }
        notifyDataSetChanged();
    }

    public void setListener(GatewayActionListener listener) {
        this.listener = listener;
    }

    /**
     * The gateway object is passed directly, so receivers need not look it up by position.
     */
    public interface GatewayActionListener {
        void onGatewayDelete(IOTGateWay gateWay);

        void onGatewayClick(IOTGateWay gateWay, int position);
    }


    /**
     * It only caches views; its click listeners are attached in onBindViewHolder, not here.
     */
    public class GatewayViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ImageView deleteIcon;
        public ImageView nextIcon;
        public TextView nameText;
        public TextView stateText;
        public View divider;
        public ImageView addIcon;

        public GatewayViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_chn_icon);
            deleteIcon = itemView.findViewById(R.id.iv_delete_chn);
            nextIcon = itemView.findViewById(R.id.iv_next);
            nameText = itemView.findViewById(R.id.tv_chn_name);
            stateText = itemView.findViewById(R.id.tv_chn_state);
            divider = itemView.findViewById(R.id.view_line);
            addIcon = itemView.findViewById(R.id.iv_add_chn);
        }


    }
}
