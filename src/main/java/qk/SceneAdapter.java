/*
 * Shows a base station's scenes in a RecyclerView, one row per IOTGateWayScene, from a copy of the
 * list it is given. A row's title is looked up by the scene's DevID: among the timers when DevType
 * is 2, otherwise among the gateways and then the camera channels, falling back to the raw DevID.
 * The timers, gateways, channels and abilities can be set in any order, because each of those
 * setters calls notifyDataSetChanged and every row is bound again. A click reads the row's current
 * position and hands that scene to the ItemActionListener; the edit button is enabled only once
 * either ability source is known.
 */
package qk;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTAbilityNew;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayScene;
import com.lib.sdk.bean.iot.IOTTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenes and timers of a base station (IOT.GateWayScene): one row each, named after the IoT
 * device or camera channel it belongs to (DevType 1) or after its timer (DevType 2), with its
 * events below. Each row can be edited, saved again or deleted; editing needs the station's IoT
 * abilities, so its button works once they are known.
 */
public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {

    /**
     * DevType that marks a timer scene; any other DevType is named through the gateways and
     * channels.
     */
    public static final int TYPE_TIMER = 2;

    /** The row actions. */
    public interface ItemActionListener {
        void onEdit(int position, IOTGateWayScene scene);

        void onModify(int position, IOTGateWayScene scene);

        void onDelete(int position, IOTGateWayScene scene);
    }

    /**
     * Its own copy, refilled by setSceneList, so later changes to the caller's list do not show
     * here.
     */
    private final List<IOTGateWayScene> scenes = new ArrayList<>();
    /**
     * These lookup sources are kept as passed and stay null until set; the lookups skip a null
     * source.
     */
    private List<IOTTimer> timers;
    private List<IOTGateWay> gateWays;
    private List<ChannelInfoBean> channelInfos;
    private IOTAbility ability;
    private List<IOTAbilityNew> abilityList;
    private ItemActionListener itemActionListener;

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setSceneList(List<IOTGateWayScene> sceneList) {
        scenes.clear();
        if (sceneList != null) {
            scenes.addAll(sceneList);
        }
        notifyDataSetChanged();
    }

    public void setTimers(List<IOTTimer> timers) {
        this.timers = timers;
        notifyDataSetChanged();
    }

    public void setGateWays(List<IOTGateWay> gateWays) {
        this.gateWays = gateWays;
        notifyDataSetChanged();
    }

    public void setChannelInfos(List<ChannelInfoBean> channelInfos) {
        this.channelInfos = channelInfos;
        notifyDataSetChanged();
    }

    /** The station's IoT abilities as the device reports them. */
    public void setAbility(IOTAbility ability) {
        this.ability = ability;
        notifyDataSetChanged();
    }

    /** The station's IoT abilities as the server lists them. */
    public void setAbilityList(List<IOTAbilityNew> abilityList) {
        this.abilityList = abilityList;
        notifyDataSetChanged();
    }

    /** The name of the IoT device (or camera channel) a scene belongs to; null when unknown. */
    public String getSceneName(String devId) {
        if (devId == null) {
            return null;
        }
        // Gateways are searched before channels, so a DevID found in both gets the gateway's name.
        if (gateWays != null) {
            for (IOTGateWay gateWay : gateWays) {
                if (devId.equals(gateWay.getDevID())) {
                    return gateWay.getName();
                }
            }
        }
        if (channelInfos != null) {
            for (ChannelInfoBean info : channelInfos) {
                // A channel also matches by its channel number as text, e.g. DevID "1" matches
                // channel 1.
                if (devId.equals(info.getDevId()) || devId.equals(String.valueOf(info.getChnId()))) {
                    return info.getChannelName();
                }
            }
        }
        return null;
    }

    /** The name of a timer; null when unknown. */
    public String getTimerName(String timerId) {
        // No id or no timer list yet gives null, and the row then shows the raw DevID.
        if (timerId == null || timers == null) {
            return null;
        }
        for (IOTTimer timer : timers) {
            if (timerId.equals(timer.getID())) {
                return timer.getName();
            }
        }
        return null;
    }

    private boolean abilityKnown() {
        // An empty server list counts as unknown, but a device-reported ability alone is enough.
        return ability != null || (abilityList != null && !abilityList.isEmpty());
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        IOTGateWayScene scene = scenes.get(position);
        String name = scene.getDevType() == TYPE_TIMER ? getTimerName(scene.getDevID()) : getSceneName(scene.getDevID());
        // A null or empty name falls back to the DevID, so a row is never left untitled.
        holder.nameView.setText(TextUtils.isEmpty(name) ? scene.getDevID() : name);
        String[] events = scene.getEvents();
        // Events are joined with ", ", e.g. {"a", "b"} shows "a, b"; null shows nothing.
        holder.eventsView.setText(events == null ? "" : TextUtils.join(", ", events));
        holder.editButton.setText(FunSDK.TS("Edit"));
        holder.saveButton.setText(FunSDK.TS("Save"));
        holder.deleteButton.setText(FunSDK.TS("Delete"));
        // Re-evaluated on every bind, so rows turn on once setAbility or setAbilityList has run.
        holder.editButton.setEnabled(abilityKnown());
        // Passes the holder rather than the bound position, which can shift after rows move; 0 is
        // edit, 1 save, 2 delete.
        holder.editButton.setOnClickListener(v -> onAction(holder, 0));
        holder.saveButton.setOnClickListener(v -> onAction(holder, 1));
        holder.deleteButton.setOnClickListener(v -> onAction(holder, 2));
    }

    private void onAction(SceneViewHolder holder, int action) {
        int position = holder.getAdapterPosition();
        // Drops the click when no listener is set, the holder is detached, or the list has shrunk
        // since the bind.
        if (itemActionListener == null || position == RecyclerView.NO_POSITION || position >= scenes.size()) {
            return;
        }
        IOTGateWayScene scene = scenes.get(position);
        if (action == 0) {
            itemActionListener.onEdit(position, scene);
        } else if (action == 1) {
            itemActionListener.onModify(position, scene);
        } else {
            itemActionListener.onDelete(position, scene);
        }
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    /**
     * Holds the five views of item_iot_scene, found once when the holder is created.
     */
    public static class SceneViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView eventsView;
        final Button editButton;
        final Button saveButton;
        final Button deleteButton;

        SceneViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_iot_scene_name);
            eventsView = itemView.findViewById(R.id.tv_iot_scene_events);
            editButton = itemView.findViewById(R.id.btn_iot_scene_edit);
            saveButton = itemView.findViewById(R.id.btn_iot_scene_save);
            deleteButton = itemView.findViewById(R.id.btn_iot_scene_delete);
        }
    }
}
