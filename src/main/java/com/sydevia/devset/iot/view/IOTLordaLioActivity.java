/*
 * Builds a list of alarm-voice handlers parallel to the incoming event list, shows one checkbox
 * row per event and writes each tick straight into that row's handler. Nothing goes to the device.
 * The save button hands the whole handler list and the modified flag back to the caller and
 * closes, while the title's back button closes with no result data.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm voice of each event of a linkage scene (opened by IOTAddSceneActivity with request
 * 200): one row per event ("iotEventInfo") that switches its voice on or off, starting from the
 * scene's handlers ("events"). Saving returns one handler per event ("smartEventHandler") and
 * whether anything changed ("hasModify").
 */
public class IOTLordaLioActivity extends DeviceBaseActivity {
    /**
     * Index i of eventInfos and index i of handlers describe the same event; the adapter reads
     * both by position.
     */
    public List<IOTEventInfo> eventInfos;
    public ArrayList<SmartEventHandler> handlers = new ArrayList<>();
    public boolean hasModify;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_iot_lorda_lio);
        eventInfos = getIntent().getParcelableArrayListExtra("iotEventInfo");
        if (eventInfos == null) {
            eventInfos = new ArrayList<>();
        }
        // May be null, in which case every event gets a new handler.
        List<SmartEventHandler> given = getIntent().getParcelableArrayListExtra("events");
        // One handler per event: the scene's own where it has one, else a new one with the voice
        // off.
        for (IOTEventInfo info : eventInfos) {
            SmartEventHandler handler = null;
            if (given != null) {
                for (SmartEventHandler h : given) {
                    // The first handler whose events equals the event's code wins. Later
                    // duplicates, and handlers for codes not in the event list, are left out of
                    // the result.
                    if (h.getEvents() != null && h.getEvents().equals(info.getCode())) {
                        handler = h;
                        break;
                    }
                }
            }
            if (handler == null) {
                handler = new SmartEventHandler();
                handler.setEvents(info.getCode());
                // Example: three events with one matching handler give three rows, two of them
                // unticked.
                handler.setEnable(false);
            }
            handlers.add(handler);
        }

        XTitleBar titleBar = findViewById(R.id.xb_iot_lorda_lio_title);
        titleBar.setLeftClick(this::finish);
        RecyclerView list = findViewById(R.id.rv_iot_lorda_lio);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new EventVoiceAdapter());
        findViewById(R.id.btn_iot_lorda_lio_save).setOnClickListener(this);
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.btn_iot_lorda_lio_save) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("smartEventHandler", handlers);
            data.putExtra("hasModify", hasModify);
            // RESULT_OK is only set here; leaving through the title bar keeps the default
            // cancelled result.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    private class EventVoiceAdapter extends RecyclerView.Adapter<EventVoiceAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_lorda_lio, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final SmartEventHandler handler = handlers.get(position);
            // The listener is cleared before setChecked. Otherwise a recycled row's old listener
            // would fire, write the new state onto the previous row's handler and set hasModify
            // without a tap.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setText(FunSDK.TS(eventInfos.get(position).getName()));
            holder.check.setChecked(handler.isEnable());
            holder.check.setOnCheckedChangeListener((button, checked) -> {
                handler.setEnable(checked);
                // Set on any toggle, even one undone later, so the caller may get true with
                // unchanged handlers.
                hasModify = true;
            });
        }

        @Override
        public int getItemCount() {
            return handlers.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            CheckBox check;

            Holder(@NonNull View itemView) {
                super(itemView);
                // The row layout's root must be the CheckBox itself, or this cast throws.
                check = (CheckBox) itemView;
            }
        }
    }
}
