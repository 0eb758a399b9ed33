/*
 * Lists the sensors a preset can be linked to, one row each, and marks the one whose DevID matches
 * the preset's linkedSensor. Each tap hands the row's current position and sensor to the listener
 * set through setOnLinkClickListener. With no listener set, taps do nothing.
 */
package app.presetlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;

import java.util.List;

/**
 * The sensors a preset can be linked to, the linked one checked; a tap goes to the listener.
 */
public class SensorLinkAdapter extends RecyclerView.Adapter<SensorLinkAdapter.ViewHolder> {

    public Context context;
    public PresetBean preset;
    public List<SensorDevCfgList> sensors;
    public SensorLinkClickListener listener;

    public interface SensorLinkClickListener {
        void onLinkClick(int position, SensorDevCfgList item);
    }

    public SensorLinkAdapter(Context context, PresetBean preset, List<SensorDevCfgList> sensors) {
        this.context = context;
        this.preset = preset;
        this.sensors = sensors;
    }

    public void setOnLinkClickListener(SensorLinkClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sensor_link, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SensorDevCfgList sensor = sensors.get(position);
        // An empty or null DevName falls back to the DevID, so every row shows some label.
        holder.name.setText(TextUtils.isEmpty(sensor.DevName) ? sensor.DevID : sensor.DevName);
        // A null preset leaves every row unchecked. TextUtils.equals treats two nulls as equal, so
        // a null linkedSensor checks a sensor whose DevID is also null.
        holder.check.setChecked(preset != null && TextUtils.equals(preset.linkedSensor, sensor.DevID));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than bind time, because rows can move after
            // binding. NO_POSITION, for example during a pending layout, skips the callback.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onLinkClick(pos, sensors.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, so onBindViewHolder never reads it.
        return sensors == null ? 0 : sensors.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CheckBox check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sensor_link_name);
            check = itemView.findViewById(R.id.sensor_link_check);
        }
    }
}
