/*
 * Edits a device's presets and its sensors' links to them through FunSDK, with every reply
 * arriving in OnFunSDKResult and routed by the reply's name (ex.str). load and loadSensors fetch
 * the tour and the sensor alarm configs; the sensor list they fill is what saveSensorLinks edits,
 * so loadSensors should answer before savePreset for any links to change. savePreset and
 * deletePreset send PTZ commands whose seq is the preset id, and pendingSaves holds each saved
 * preset until the SetPreset reply with that seq arrives. onDestroy unregisters the id that every
 * request uses.
 */
package app.talvetec;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.BytesUtils;
import presetcontract.PresetEditPresenter;
import presetcontract.PresetEditView;

/**
 * Edits the presets of a device whose sensors may each start several presets: a sensor's PTZ link
 * is a list of ["Preset", id] entries, and linking a preset adds it to that list.
 */
public class PresetListPresenter implements PresetEditPresenter, IFunSDKResult {

    public Context context;
    public PresetEditView view;
    public String devId;
    public int userId;
    public PTZTourBean tour;
    /**
     * Filled only by the Consumer.SensorAlarm reply; while it is empty, saveSensorLinks sends
     * nothing.
     */
    public List<SensorDevCfgList> sensors = new ArrayList<>();
    /** Presets being saved, by seq (the preset id). */
    public Map<Integer, PresetBean> pendingSaves = new HashMap<>();

    public PresetListPresenter(Context context, PresetEditView view, String devId) {
        this.context = context;
        this.view = view;
        this.devId = devId;
        // userId is still 0 here; the returned id is passed to every request below, and this
        // presenter is handed over as the receiver of results.
        this.userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void attachView(PresetEditView view) {
        this.view = view;
    }

    /** Loads the device's tour (its presets in turn); the screen gets it through onTourUpdate. */
    public void load() {
        FunSDK.DevGetConfigByJson(userId, devId, "Uart.PTZTour", 4096, 0, 8000, 0);
    }

    @Override
    public void loadSensors() {
        FunSDK.DevGetConfigByJson(userId, devId, "Consumer.SensorAlarm", 4096, -1, 8000, 0);
    }

    @Override
    public void savePreset(PresetBean preset, boolean supportSetName) {
        if (preset == null) {
            return;
        }
        view.onLoadingStatus(false, FunSDK.TS("Waiting2"));
        // Sensor links are sent before and apart from the name, so a failed SetPreset does not
        // undo them.
        saveSensorLinks(preset);
        if (supportSetName) {
            // The device takes a new name with SetPreset; the reply finishes the save.
            OPPTZControlBean bean = new OPPTZControlBean();
            bean.Command = "SetPreset";
            bean.Parameter.Channel = 0;
            bean.Parameter.Preset = preset.presetId;
            bean.Parameter.PresetName = StringUtils.isStringNULL(preset.name)
                    ? FunSDK.TS("preset") + preset.presetId : preset.name;
            // Keyed by preset id because that id is also the seq of the command, so the reply's
            // ex.seq finds the preset again.
            pendingSaves.put(preset.presetId, preset);
            sendPtzCommand("SetPreset", bean, preset.presetId);
        } else {
            // Without name support the save ends at once, without waiting for any sensor config
            // reply.
            view.onLoadingDone();
            view.updatePreset(preset);
        }
    }

    @Override
    public void deletePreset(int presetId) {
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = "ClearPreset";
        bean.Parameter.Channel = 0;
        bean.Parameter.Preset = presetId;
        view.onLoadingStatus(false, FunSDK.TS("Waiting2"));
        sendPtzCommand("ClearPreset", bean, presetId);
    }

    public void deletePresets(List<PresetBean> presets) {
        if (presets == null) {
            return;
        }
        // Iterates over a copy; each preset gets its own ClearPreset with its id as seq, so
        // several replies come back one by one.
        for (PresetBean preset : new ArrayList<>(presets)) {
            deletePreset(preset.presetId);
        }
    }

    public final void sendPtzCommand(String name, OPPTZControlBean bean, int seq) {
        FunSDK.DevCmdGeneral(userId, devId, 1400, name, -1, 8000,
                HandleConfigData.getSendData("OPPTZControl", "0x08", bean).getBytes(), -1, seq);
    }

    /**
     * Sends the alarm config of each sensor whose link to this preset changes: the linked one gets
     * the preset, the others lose it.
     */
    public final void saveSensorLinks(PresetBean preset) {
        for (SensorDevCfgList sensor : sensors) {
            // Only the sensor whose DevID matches linkedSensor keeps the preset; an empty
            // linkedSensor unlinks it from every sensor.
            boolean linked = !StringUtils.isStringNULL(preset.linkedSensor)
                    && StringUtils.contrast(preset.linkedSensor, sensor.DevID);
            Object[][] before = sensor.ConsSensorAlarm.EventHandler.PtzLink;
            Object[][] after = linkPreset(before, preset.presetId, linked);
            // Works because linkPreset returns the very same array when nothing changes, so
            // unchanged sensors are not sent.
            if (after == before) {
                continue;
            }
            sensor.ConsSensorAlarm.EventHandler.PtzLink = after;
            OPConsumerProCmdBean cmd = new OPConsumerProCmdBean();
            cmd.Cmd = "SetConsSensorAlarm";
            cmd.Arg1 = sensor.DevID;
            cmd.ConsSensorAlarm = sensor.ConsSensorAlarm;
            // Sent with seq 0; its success reply matches no branch in OnFunSDKResult.
            FunSDK.DevCmdGeneral(userId, devId, 2046, "SetConsSensorAlarm", -1, 8000,
                    HandleConfigData.getSendData("OPConsumerProCmd", "0x08", cmd).getBytes(), -1, 0);
        }
    }

    /**
     * Entries of another kind, shorter than two, or with a non-numeric id never match.
     */
    public static boolean isPresetEntry(Object[] entry, int presetId) {
        return entry != null && entry.length >= 2 && "Preset".equals(entry[0])
                && entry[1] instanceof Number && ((Number) entry[1]).intValue() == presetId;
    }

    /**
     * The sensor's new link list, or the same array when nothing changes: here the preset is
     * added to or taken from the list, the other entries stay.
     */
    public Object[][] linkPreset(Object[][] links, int presetId, boolean linked) {
        // Example: links [["Preset",3],["Preset",5]], presetId 5, linked false: has becomes true,
        // the list keeps only ["Preset",3], and a new array is returned. With presetId 7 and
        // linked true, the result is [["Preset",7],["Preset",3],["Preset",5]].
        List<Object[]> list = new ArrayList<>();
        boolean has = false;
        if (links != null) {
            for (Object[] entry : links) {
                if (isPresetEntry(entry, presetId)) {
                    has = true;
                    if (!linked) {
                        continue;
                    }
                }
                list.add(entry);
            }
        }
        // Covers already linked and linking, or absent and unlinking; duplicates of a linked
        // preset are kept as they are.
        if (has == linked) {
            return links;
        }
        if (linked) {
            list.add(0, new Object[]{"Preset", presetId});
        }
        return list.toArray(new Object[0][]);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (view == null) {
            return 0;
        }
        String json = ex.pData == null ? null : BytesUtils.bytesToString(ex.pData);
        // A negative arg1 is a failure; the pending save for that seq is dropped, load failures
        // skip onFailed, and the view hears nothing while inactive.
        if (msg.arg1 < 0) {
            pendingSaves.remove(ex.seq);
            if (view.isActive()) {
                view.onLoadingDone();
                if (!"Uart.PTZTour".equals(ex.str) && !"Consumer.SensorAlarm".equals(ex.str)) {
                    view.onFailed();
                }
                view.onFunSDKMessage(msg, ex, json);
            }
            return 0;
        }
        if ("Uart.PTZTour".equals(ex.str)) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(json, PTZTourBean.class)) {
                Object obj = data.getObj();
                // The config may come as a list or as one object; an empty list sets tour to null,
                // and a failed parse keeps the earlier tour but still calls onTourUpdate.
                tour = obj instanceof List ? (((List<?>) obj).isEmpty() ? null : (PTZTourBean) ((List<?>) obj).get(0))
                        : (PTZTourBean) obj;
            }
            view.onTourUpdate(tour);
        } else if ("Consumer.SensorAlarm".equals(ex.str)) {
            HandleConfigData<ConsumerSensorAlarm> data = new HandleConfigData<>();
            // Cleared before parsing, so a failed or empty reply leaves no sensors to edit.
            sensors.clear();
            if (data.getDataObj(json, ConsumerSensorAlarm.class) && data.getObj().SensorDevCfgList != null) {
                sensors.addAll(data.getObj().SensorDevCfgList);
            }
            view.onSensorsLoaded(sensors);
        } else if ("SetPreset".equals(ex.str)) {
            // Null when the seq is not pending, for instance after onDestroy; then only the result
            // is reported.
            PresetBean preset = pendingSaves.remove(ex.seq);
            view.onLoadingDone();
            view.onPresetResult(ex.seq);
            if (preset != null) {
                view.updatePreset(preset);
            }
        } else if ("ClearPreset".equals(ex.str)) {
            view.onLoadingDone();
            view.onPresetEvent(ex.seq);
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        // Later requests would go out with id 0 until a new presenter registers.
        userId = 0;
        pendingSaves.clear();
    }
}
