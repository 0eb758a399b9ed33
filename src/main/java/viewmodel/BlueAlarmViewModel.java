package viewmodel;

import android.content.Context;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;

import java.util.ArrayList;
import java.util.List;

import common.BytesUtils;

/**
 * The Bluetooth alarm buttons bound to a device, through the device's sub-device commands
 * (DevCmdGeneral 2046, as for a gateway's sensors): the list is read, a search for new buttons
 * started and stopped, a button renamed or deleted, and the device's button alarm switched. Each
 * answer is posted to the matching live data. A refused search posts the device's return code
 * ("Ret") to errorCode.
 */
public class BlueAlarmViewModel implements IFunSDKResult {
    public static final int CMD_SUB_DEVICE = 2046;
    /** Return code of a search that ended without finding a button. */
    public static final int SEARCH_ENDED = 108;
    private static final int RET_OK = 100;

    public final MutableLiveData<List<GetAllDevListBean>> devices = new MutableLiveData<>();
    public final MutableLiveData<Boolean> switchState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> bindResult = new MutableLiveData<>();
    public final MutableLiveData<Boolean> unbindResult = new MutableLiveData<>();
    public final MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    private int userId;
    /** The device of the last request; the answers come back for it. */
    private String devId;

    public BlueAlarmViewModel(Context context) {
        this.userId = FunSDK.GetId(this.userId, this);
    }

    /** Reads the bound buttons (devices). */
    public void refreshStatus(String devId) {
        sendCmd(devId, "GetAllDevList", "", "");
    }

    /** Reads whether the buttons' alarm is on (switchState). */
    public void loadSwitchState(String devId) {
        sendCmd(devId, "GetAlarmSwitch", "", "");
    }

    /** The device looks for a new button; one found and bound comes as bindResult. */
    public void startSearch(String devId) {
        sendCmd(devId, "StartAddDev", "", "");
    }

    public void stopSearch(String devId) {
        sendCmd(devId, "StopAddDev", "", "");
    }

    public void updateAlarmSwitch(String devId, boolean enable) {
        sendCmd(devId, "SetAlarmSwitch", enable ? "1" : "0", "");
    }

    public void renameDevice(String devId, String name, String subDevId) {
        sendCmd(devId, "ChangeDevName", subDevId, name);
    }

    /** Unbinds a button (unbindResult). */
    public void deleteDevice(String devId, String subDevId) {
        sendCmd(devId, "DeleteDev", subDevId, "");
    }

    private void sendCmd(String devId, String cmd, String arg1, String arg2) {
        OPDoorLockProCmd proCmd = new OPDoorLockProCmd();
        proCmd.Cmd = cmd;
        proCmd.Arg1 = arg1;
        proCmd.Arg2 = arg2;
        this.devId = devId;
        FunSDK.DevCmdGeneral(userId, devId, CMD_SUB_DEVICE, cmd, 0, 8000,
                HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", proCmd).getBytes(), -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5131 || ex == null || ex.str == null) {
            return 0;
        }
        boolean ok = msg.arg1 >= 0;
        String json = ok && ex.pData != null ? BytesUtils.bytesToString(ex.pData) : null;
        JSONObject answer = parse(json);
        int ret = answer != null && answer.containsKey("Ret") ? answer.getIntValue("Ret") : RET_OK;
        switch (ex.str) {
            case "GetAllDevList": {
                List<GetAllDevListBean> list = new ArrayList<>();
                HandleConfigData<List<GetAllDevListBean>> data = new HandleConfigData<>();
                if (json != null && data.getDataObj(json, GetAllDevListBean.class) && data.getObj() != null) {
                    list.addAll(data.getObj());
                }
                devices.setValue(ok ? list : null);
                break;
            }
            case "GetAlarmSwitch":
            case "SetAlarmSwitch": {
                if (ok && "GetAlarmSwitch".equals(ex.str)) {
                    JSONObject state = answer == null ? null : answer.getJSONObject("GetAlarmSwitch");
                    switchState.setValue(state != null && state.getBooleanValue("Enable"));
                } else if (ok) {
                    // the stored state is read back and shown
                    loadSwitchState(devId);
                } else {
                    switchState.setValue(Boolean.FALSE);
                }
                break;
            }
            case "StartAddDev":
                if (ok && ret == RET_OK) {
                    bindResult.setValue(true);
                } else {
                    errorCode.setValue(ok ? ret : SEARCH_ENDED);
                }
                break;
            case "DeleteDev":
                unbindResult.setValue(ok && ret == RET_OK);
                break;
            case "ChangeDevName":
                if (!ok || ret != RET_OK) {
                    // the local name was changed already: the device's list is shown again
                    refreshStatus(devId);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private static JSONObject parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
