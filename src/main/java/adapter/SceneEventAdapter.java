/*
 * Pairs a list of events with a separate list of handlers and shows one row per event. Each setter
 * replaces its list and redraws every row, so the two can arrive in either order. While binding, a
 * row finds its handler by matching the event's code against each handler's events string. That
 * handler's enable flag chooses the on or off label, and both the label and the event name go
 * through FunSDK.TS. A tap reports only the row's position.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.SmartEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of a linkage scene: one row each with the event's name and whether its alarm voice
 * is on (from the handler whose events equal the event's code). A tap goes to the callback.
 */
public class SceneEventAdapter extends RecyclerView.Adapter<SceneEventAdapter.EventHolder> {
    private List<IOTEventInfo> eventInfos = new ArrayList<>();
    private List<SmartEventHandler> handlers = new ArrayList<>();
    private SceneEventCallback callback;

    public interface SceneEventCallback {
        void onEventItemClick(int position);
    }

    public void setCallback(SceneEventCallback callback) {
        this.callback = callback;
    }

    public void setEventInfos(List<IOTEventInfo> eventInfos) {
        // Null becomes an empty list; any other list is kept by reference, not copied.
        this.eventInfos = eventInfos == null ? new ArrayList<>() : eventInfos;
        notifyDataSetChanged();
    }

    public void setHandlers(List<SmartEventHandler> handlers) {
        // Handlers may arrive before or after the events; the full redraw makes the labels right
        // whichever comes last.
        this.handlers = handlers == null ? new ArrayList<>() : handlers;
        notifyDataSetChanged();
    }

    /** The handler of the event with this code, or null. */
    private SmartEventHandler findHandler(String code) {
        // A linear scan on every bind: with n events and m handlers, one full redraw makes up to
        // n×m comparisons. If several handlers match, the first one in the list wins.
        for (SmartEventHandler handler : handlers) {
            // Handlers with null events are skipped. A null code matches nothing, because
            // equals(null) is false.
            if (handler.getEvents() != null && handler.getEvents().equals(code)) {
                return handler;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_scene_event, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EventHolder holder, int position) {
        IOTEventInfo info = eventInfos.get(position);
        holder.nameText.setText(FunSDK.TS(info.getName()));
        SmartEventHandler handler = findHandler(info.getCode());
        // An event with no matching handler shows the same TR_Close label as one whose handler is
        // disabled.
        holder.voiceText.setText(FunSDK.TS(handler != null && handler.isEnable() ? "TR_Open" : "TR_Close"));
        holder.itemView.setOnClickListener(v -> {
            // The position is taken at tap time; NO_POSITION (-1) means the row is leaving the
            // list and the tap is dropped.
            if (callback != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                callback.onEventItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventInfos.size();
    }

    public static class EventHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView voiceText;

        public EventHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_scene_event_name);
            voiceText = itemView.findViewById(R.id.tv_scene_event_voice);
        }
    }
}
