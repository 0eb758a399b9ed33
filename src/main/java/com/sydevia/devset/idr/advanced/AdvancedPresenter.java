/*
 * Loads the device and channel settings shown on an advanced settings screen and writes the edited
 * ones back. requestConfig queues twelve config names and reads them one at a time: each answer is
 * matched by name to the head of the queue, parsed, kept in configs and pushed to the view through
 * show, and the next read is sent after each answer. saveConfig runs each kept config through
 * apply, which copies the screen values into it in place, queues the ones it changed, and writes
 * them one at a time, stopping at the first failed write.
 */
package com.sydevia.devset.idr.advanced;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import common.BytesUtils;
import contract.AdvancedPresenterApi;
import contract.AdvancedView;

/**
 * Reads the configs behind the advanced screen one after the other; a config the device doesn't
 * have leaves its row disabled. A save writes back each config that was read, changed by the
 * screen's AdvancedConfig, and reports success after the last write.
 */
public class AdvancedPresenter implements AdvancedPresenterApi, IFunSDKResult {

    /**
     * Config names are sent to the device as they stand; the str of each SDK answer is compared
     * with them to tell which request it belongs to.
     */
    public static final String ENCODE = "Simplify.Encode";
    public static final String RECORD = "Record";
    public static final String STORAGE = "StorageInfo";
    public static final String CAPTURE_PRIORITY = "WorkMode.CapturePriority";
    public static final String WIFI_WAKE = "NetWork.WifiWakeupType";
    public static final String PUSH_MSG = "NetWork.PushMsg";
    public static final String PIR = "Alarm.PIR";
    public static final String SHUTDOWN = "System.ManageShutDown";
    public static final String BREATH_LAMP = "System.OpenBreathLamp";
    public static final String RECORD_ENABLE = "NetWork.SetEnableVideo";
    public static final String SNAPSHOT = "Storage.Snapshot";
    public static final String CHARGING_SLEEP = "Consumer.ChargingSleep";
    /** Configs of one channel; the others are the device's. */
    private static final String[] CHANNEL_CONFIGS = {RECORD, PIR};
    /** A "Record" mask for every hour: 0x7 records always, 0x6 only on alarms. */
    private static final String MASK_ALWAYS = "0x00000007";
    /**
     * Both masks are compared and written as strings, so their text form matters and not only
     * their numeric value.
     */
    private static final String MASK_ALARM = "0x00000006";

    private Context context;
    private AdvancedView view;
    private int userId;
    private String devId;
    private int channel;
    /**
     * Reused for every read answer: getDataObj parses the reply and getObj then returns the parsed
     * value.
     */
    private HandleConfigData<Object> configData = new HandleConfigData<>();
    /**
     * Names still to read; the head is the request in flight and is removed only when its answer
     * arrives.
     */
    private final LinkedList<String> reads = new LinkedList<>();
    /** What the device answered, by config name (a JSONObject or JSONArray). */
    private final Map<String, Object> configs = new LinkedHashMap<>();
    /**
     * Names still to write, in the order configs was filled; the head is the write in flight.
     */
    private final LinkedList<String> writes = new LinkedList<>();

    /**
     * RegUser registers this presenter for SDK answers; the returned id goes with every request
     * and is released in onDestroy.
     */
    public AdvancedPresenter(Context context, AdvancedView view) {
        this.context = context;
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    @Override
    public void requestConfig(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        // Earlier answers are dropped so that a config missing on this read cannot be saved from a
        // previous one.
        configs.clear();
        reads.clear();
        // The order here is the order of the reads and, through the LinkedHashMap, of later
        // writes.
        String[] names = {ENCODE, RECORD, STORAGE, CAPTURE_PRIORITY, WIFI_WAKE, PUSH_MSG, PIR,
                SHUTDOWN, BREATH_LAMP, RECORD_ENABLE, SNAPSHOT, CHARGING_SLEEP};
        for (String name : names) {
            reads.add(name);
        }
        view.setLoadingState(true, null);
        readNext();
    }

    /**
     * Only RECORD and PIR are sent with the screen's channel; every other name gets -1.
     */
    private int channelOf(String name) {
        for (String c : CHANNEL_CONFIGS) {
            if (c.equals(name)) {
                return channel;
            }
        }
        return -1;
    }

    private void readNext() {
        // An empty queue means every read has been answered, so the view is told to reload with
        // what it received.
        if (reads.isEmpty()) {
            view.reload();
            return;
        }
        // peek and not poll: the name stays queued so that the answer can be matched against it.
        String name = reads.peek();
        FunSDK.DevGetConfigByJson(userId, devId, name, 4096, channelOf(name), 8000, 0);
    }

    @Override
    public void saveConfig(String devId, int channel, AdvancedConfig config) {
        this.devId = devId;
        writes.clear();
        // Only configs that were read back successfully can be written; if none were, writeNext
        // reports success at once without any request.
        for (Map.Entry<String, Object> e : configs.entrySet()) {
            if (apply(e.getKey(), e.getValue(), config)) {
                writes.add(e.getKey());
            }
        }
        view.setLoadingState(true, FunSDK.TS("Saving"));
        writeNext();
    }

    private void writeNext() {
        if (writes.isEmpty()) {
            view.reload();
            view.onSaveSuccess();
            return;
        }
        String name = writes.peek();
        // The payload is the stored value, already edited in place by apply, wrapped under the
        // full name for its channel.
        FunSDK.DevSetConfigByJson(userId, devId, name,
                HandleConfigData.getSendData(HandleConfigData.getFullName(name, channelOf(name)), "0x08", configs.get(name)),
                channelOf(name), 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // An answer is handled only if it names the config at the head of its queue; any other
        // answer is ignored.
        if (msg.what == 5128 && !reads.isEmpty() && StringUtils.contrast(ex.str, reads.peek())) {
            String name = reads.poll();
            // A failed or unparsable read still removes the name and moves on, so that config is
            // neither shown nor kept and will not be written.
            if (msg.arg1 >= 0 && configData.getDataObj(BytesUtils.bytesToString(ex.pData), Object.class)) {
                // toJSON turns the parsed object into a JSONObject or JSONArray, which apply later
                // edits directly.
                Object value = JSON.toJSON(configData.getObj());
                configs.put(name, value);
                show(name, value);
            }
            readNext();
        } else if (msg.what == 5129 && !writes.isEmpty() && StringUtils.contrast(ex.str, writes.peek())) {
            // The first failed write clears the queue so nothing after it is sent; writes already
            // acknowledged are not undone here.
            if (msg.arg1 < 0) {
                writes.clear();
                view.reload();
                view.handleResult(msg, ex, null);
            } else {
                writes.poll();
                writeNext();
            }
        }
        return 0;
    }

    /** The first entry of a config that is a list of one per channel. */
    private static JSONObject first(Object value) {
        // An array gives its element 0, such as the first channel's object; an empty array, null
        // or any other type gives null.
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            return array.isEmpty() ? null : array.getJSONObject(0);
        }
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    private static JSONObject video(JSONObject encode, String format) {
        // Walks from encode to the format to Video, giving null as soon as a level is missing.
        JSONObject f = encode == null ? null : encode.getJSONObject(format);
        return f == null ? null : f.getJSONObject("Video");
    }

    private void show(String name, Object value) {
        JSONObject o = first(value);
        // StorageInfo is handled before the null test because it reports the raw array size: an
        // array of two entries gives 2, and anything that is not an array gives 0.
        if (STORAGE.equals(name)) {
            view.onSdCardState(value instanceof JSONArray ? ((JSONArray) value).size() : 0);
            return;
        }
        if (o == null) {
            return;
        }
        switch (name) {
            case ENCODE: {
                JSONObject main = video(o, "MainFormat");
                if (main != null) {
                    // device quality 1..6, screen position 0..5
                    view.onRecordQuality(Math.max(0, main.getIntValue("Quality") - 1));
                }
                JSONObject snap = video(o, "SnapFormat");
                if (snap != null) {
                    view.onCaptureQuality(Math.max(0, snap.getIntValue("Quality") - 1));
                }
                break;
            }
            case RECORD: {
                JSONArray mask = o.getJSONArray("Mask");
                // Only the first slot of the first day decides the type: a missing or empty Mask
                // counts as always recording (0), and any string other than MASK_ALWAYS, compared
                // ignoring case, gives 1.
                String first = mask == null || mask.isEmpty() ? MASK_ALWAYS : mask.getJSONArray(0).getString(0);
                view.onRecordType(MASK_ALWAYS.equalsIgnoreCase(first) ? 0 : 1);
                break;
            }
            case CAPTURE_PRIORITY:
                view.onCapturePriority(o.getIntValue("Level"));
                break;
            case WIFI_WAKE:
                view.onWifiWake(o.getIntValue("Type"));
                break;
            case PUSH_MSG: {
                JSONObject low = o.getJSONObject("BatteryLow");
                if (low != null) {
                    view.onLowBatteryPush(low.getBooleanValue("Enable"));
                }
                break;
            }
            case PIR: {
                JSONObject handler = o.getJSONObject("EventHandler");
                if (handler != null) {
                    view.onPirRecordLength(handler.getIntValue("RecordLatch"));
                    view.onPushInterval(handler.getIntValue("PushInterval"));
                }
                break;
            }
            case SHUTDOWN:
                view.onForceShutdownMode(o.getIntValue("ShutDownMode"));
                break;
            case BREATH_LAMP:
                view.onBreathLamp(o.getBooleanValue("OpenLamp"));
                break;
            case RECORD_ENABLE:
                view.onRecordLocalSave(o.getBooleanValue("Enable"));
                break;
            case SNAPSHOT:
                view.onCaptureLocalSave(o.getBooleanValue("Enable"));
                break;
            case CHARGING_SLEEP:
                view.onChargingSleep(o.getBooleanValue("Enable"));
                break;
        }
    }

    /** Puts the screen's values into a config read before; false when nothing of it is shown. */
    private boolean apply(String name, Object value, AdvancedConfig config) {
        JSONObject o = first(value);
        if (o == null) {
            return false;
        }
        switch (name) {
            case ENCODE: {
                JSONObject main = video(o, "MainFormat");
                if (main != null) {
                    // The inverse of show: screen position 0 becomes device quality 1, and 5
                    // becomes 6.
                    main.put("Quality", config.recordSettings.quality + 1);
                }
                JSONObject snap = video(o, "SnapFormat");
                if (snap != null) {
                    snap.put("Quality", config.captureSettings.quality + 1);
                }
                // Returns true even when neither format exists, so the config is then written back
                // unchanged.
                return true;
            }
            case RECORD: {
                // The whole Mask is rebuilt as seven days of six identical entries, so any
                // per-slot schedule read from the device is replaced.
                String mask = config.recordSettings.type == 0 ? MASK_ALWAYS : MASK_ALARM;
                JSONArray days = new JSONArray();
                for (int d = 0; d < 7; d++) {
                    JSONArray day = new JSONArray();
                    for (int s = 0; s < 6; s++) {
                        day.add(mask);
                    }
                    days.add(day);
                }
                o.put("Mask", days);
                return true;
            }
            case CAPTURE_PRIORITY:
                o.put("Level", config.captureSettings.priority);
                return true;
            case WIFI_WAKE:
                o.put("Type", config.deviceSettings.wifiWake);
                return true;
            case PUSH_MSG: {
                JSONObject low = o.getJSONObject("BatteryLow");
                // A missing BatteryLow section is created so that the setting is still sent.
                if (low == null) {
                    low = new JSONObject();
                    o.put("BatteryLow", low);
                }
                low.put("Enable", config.deviceSettings.lowBatteryPush);
                return true;
            }
            case PIR: {
                JSONObject handler = o.getJSONObject("EventHandler");
                if (handler == null) {
                    // A PIR config without EventHandler is not queued for writing.
                    return false;
                }
                handler.put("RecordLatch", config.recordSettings.length);
                handler.put("PushInterval", config.deviceSettings.pushInterval);
                return true;
            }
            case SHUTDOWN:
                o.put("ShutDownMode", config.deviceSettings.forceShutdownMode);
                return true;
            case BREATH_LAMP:
                o.put("OpenLamp", config.deviceSettings.breathLamp);
                return true;
            case RECORD_ENABLE:
                o.put("Enable", config.recordSettings.localSave);
                return true;
            case SNAPSHOT:
                o.put("Enable", config.captureSettings.localSave);
                return true;
            case CHARGING_SLEEP:
                o.put("Enable", config.deviceSettings.chargingSleep);
                return true;
        }
        // Names with no case here, such as StorageInfo, are read but never written.
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases the id taken in the constructor and marks it unused with -1.
        FunSDK.UnRegUser(userId);
        userId = -1;
    }
}
