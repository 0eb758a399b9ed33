package gl;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.GetAllModeListBean;
import com.lib.sdk.bean.GetModeConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;

import java.util.ArrayList;
import java.util.List;

import app.devicedata.DeviceDispatcher;
import app.util.PreferenceHelper;
import common.BytesUtils;
import fl.SmartDeviceView;

/**
 * The gateway's alarm modes (at home, away, custom) and its sub-devices (sensors, switches,
 * curtains), through the gateway commands of DevCmdGeneral 2046: the lists are read, the mode is
 * switched or renamed, a sub-device renamed, deleted or its alarm and function state changed.
 * The lists handed out stay the same objects and are filled in place, so adapters built on them
 * only need a notify.
 */
public class DevicePresenter implements IFunSDKResult {
    public static final int CMD_GATEWAY = 2046;
    /** Type of the gateway's own hub row, which takes no link query. */
    public static final int TYPE_HUB = 105;

    public Context context;
    public String devId;
    public SmartDeviceView view;
    public int userId;
    public boolean paused;

    public final List<AlarmModeMenuBean> modes = new ArrayList<>();
    public final List<GetAllDevListBean> devices = new ArrayList<>();
    public List<GetAllModeListBean> modeList;
    /** The current mode, 1 to 3. */
    public int curMode = 1;
    public String newModeName;
    public String newDevName;

    public DevicePresenter(Context context, String devId, SmartDeviceView view) {
        this.context = context;
        this.devId = devId;
        this.view = view;
        this.userId = FunSDK.GetId(this.userId, this);
    }

    /** The mode menu with its default names, then the device's abilities and lists. */
    public void loadData() {
        buildModes(null);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 8 * 1024, -1, 8000, 0);
        refreshAlarmList();
    }

    public final void buildModes(String customName) {
        modes.clear();
        modes.add(new AlarmModeMenuBean(R.drawable.ic_at_home, FunSDK.TS("mode_at_home"), FunSDK.TS("mode_default_tips1")));
        modes.add(new AlarmModeMenuBean(R.drawable.ic_housekeeping, FunSDK.TS("mode_watch_home"), FunSDK.TS("mode_default_tips1")));
        // The device names the custom mode "自定义" by default; that gets the local text.
        String custom = customName == null || "自定义".equals(customName) ? FunSDK.TS("mode_customize") : customName;
        modes.add(new AlarmModeMenuBean(R.drawable.ic_customize, custom, FunSDK.TS("mode_default_tips2")));
    }

    public List<AlarmModeMenuBean> getModes() {
        return modes;
    }

    public List<GetAllDevListBean> getDevices() {
        return devices;
    }

    /** The current mode's name. */
    public String getTitle() {
        int index = curMode - 1;
        return index >= 0 && index < modes.size() ? modes.get(index).title : "";
    }

    /** Reads the mode names; the current mode and its device list follow. */
    public void refreshAlarmList() {
        sendCmd("GetAllModeList", "", "", 0);
    }

    public void refreshDeviceList() {
        sendCmd("GetModeConfig", "", "", 0);
    }

    public void selectMode(int position) {
        sendCmd("ChangeMode", "00" + (position + 1), "", position);
    }

    /** Only the custom mode (the third) can be renamed. */
    public void renameMode(String name) {
        newModeName = name;
        sendCmd("ChangeModeName", "003", name, 2);
    }

    public void renameDevice(int position, String name) {
        if (position < 0 || position >= devices.size()) {
            return;
        }
        newDevName = name;
        sendCmd("ChangeDevName", devices.get(position).DevID, name, position);
    }

    public void deleteDevice(int position) {
        if (position < 0 || position >= devices.size()) {
            return;
        }
        sendCmd("DeleteDev", devices.get(position).DevID, "", position);
    }

    /** A switch or curtain: index is the button pressed, status the device's new function state. */
    public void updateFunction(int position, int index, int status) {
        if (position < 0 || position >= devices.size()) {
            return;
        }
        sendCmd("ChangeFunctionStatus", devices.get(position).DevID, String.valueOf(status), position);
    }

    /** A sensor's alarm turned on (1) or off (0). */
    public void updateAlarm(int position, int status) {
        if (position < 0 || position >= devices.size()) {
            return;
        }
        sendCmd("ChangeDevStatus", devices.get(position).DevID, String.valueOf(status), position);
    }

    /** Asks every sub-device but the hub whether it is linked; seq is its position. */
    public final void requestLinkStates() {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).DevType != TYPE_HUB) {
                sendCmd("GetLinkState", devId, devices.get(i).DevID, i);
            }
        }
    }

    public final void sendCmd(String cmd, String arg1, String arg2, int seq) {
        OPDoorLockProCmd proCmd = new OPDoorLockProCmd();
        proCmd.Cmd = cmd;
        proCmd.Arg1 = arg1;
        proCmd.Arg2 = arg2;
        FunSDK.DevCmdGeneral(userId, devId, CMD_GATEWAY, cmd, 0, 8000,
                HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", proCmd).getBytes(), -1, seq);
    }

    /** Replies made while paused still update the lists; the view hears of them on resume. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        view.onDataChanged();
        view.onLoadComplete();
    }

    public void release() {
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    public final void notifyModes() {
        if (!paused) {
            view.onDataChanged();
        }
    }

    public final void notifyDevices() {
        if (!paused) {
            view.onLoadComplete();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && "SystemFunction".equals(ex.str)) {
            HandleConfigData<SystemFunctionBean> data = new HandleConfigData<>();
            if (msg.arg1 >= 0 && data.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                SystemFunctionBean function = data.getObj();
                if (function.OtherFunction != null && function.OtherFunction.SupportSetPTZPresetAttribute) {
                    view.showPresetItem();
                }
            }
            return 0;
        }
        if (msg.what != 5131) {
            return 0;
        }
        if (msg.arg1 < 0) {
            // A failed list read still ends the pull refresh.
            notifyDevices();
            return 0;
        }
        String json = BytesUtils.bytesToString(ex.pData);
        if ("GetAllModeList".equals(ex.str)) {
            HandleConfigData<List<GetAllModeListBean>> data = new HandleConfigData<>();
            if (data.getDataObj(json, GetAllModeListBean.class)) {
                modeList = data.getObj();
                buildModes(modeList != null && modeList.size() > 2 ? modeList.get(2).DefineName : null);
                notifyModes();
            }
            refreshDeviceList();
        } else if ("GetModeConfig".equals(ex.str)) {
            HandleConfigData<GetModeConfigBean> data = new HandleConfigData<>();
            if (data.getDataObj(json, GetModeConfigBean.class)) {
                GetModeConfigBean config = data.getObj();
                curMode = config.CurMode;
                devices.clear();
                if (config.SensorDevCfgList != null) {
                    devices.addAll(config.SensorDevCfgList);
                }
                for (GetAllDevListBean device : devices) {
                    device.msgCount = PreferenceHelper.get(context).getInt("sensor_push" + devId + device.DevID, 0);
                }
                notifyModes();
                notifyDevices();
                requestLinkStates();
            }
        } else if ("ChangeMode".equals(ex.str)) {
            refreshDeviceList();
        } else if ("ChangeModeName".equals(ex.str)) {
            if (modes.size() > 2) {
                modes.get(2).title = newModeName;
            }
            notifyModes();
        } else if ("ChangeDevName".equals(ex.str)) {
            if (ex.seq < devices.size()) {
                devices.get(ex.seq).DevName = newDevName;
            }
            notifyDevices();
        } else if ("DeleteDev".equals(ex.str)) {
            if (ex.seq < devices.size()) {
                // The sensor's stored message count goes with it.
                PreferenceHelper.get(context).putInt("sensor_push" + devId + devices.get(ex.seq).DevID, 0);
                devices.remove(ex.seq);
            }
            notifyDevices();
        } else if ("ChangeDevStatus".equals(ex.str) || "ChangeFunctionStatus".equals(ex.str)) {
            notifyDevices();
        } else if ("GetLinkState".equals(ex.str)) {
            JSONObject state = JSON.parseObject(json).getJSONObject("GetLinkState");
            boolean linked = state != null && state.getIntValue("LinkState") == 1;
            if (linked) {
                // A linked device is asked for its state, which becomes its tips.
                sendCmd("InquiryStatus", state.getString("DevID"), "", ex.seq);
            }
            if (!paused) {
                view.onItemCheckChanged(ex.seq, linked);
            }
        } else if ("InquiryStatus".equals(ex.str)) {
            if (ex.seq < devices.size()) {
                devices.get(ex.seq).tips = new DeviceDispatcher().parse(json);
            }
            notifyDevices();
        }
        return 0;
    }
}
