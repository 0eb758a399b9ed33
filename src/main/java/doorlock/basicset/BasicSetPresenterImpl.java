package doorlock.basicset;

import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;

import java.util.LinkedList;

import common.BytesUtils;

/**
 * Created with the screen: it wakes the lock and tells the view once it is reachable; the view
 * then asks for the configs (getConfig), read one after the other. A save sends each changed part
 * in turn and reports success after the last one.
 */
public class BasicSetPresenterImpl implements BasicSetPresenter, IFunSDKResult {

    public static final String CAMERA_PARAM = "Camera.Param";
    public static final String WORK_TIME = "System.LowPowerWorkTime";

    private BasicSetView view;
    private int userId;
    private String devId;
    private int channel;
    private HandleConfigData<Object> configData = new HandleConfigData<>();
    private final LinkedList<String> reads = new LinkedList<>();
    /** Writes still to send: {name, data}, or {name, null} for the name and title steps. */
    private final LinkedList<String[]> writes = new LinkedList<>();
    private SDK_TitleDot titleDot;
    private String newName;
    private CameraParamBean cameraParam;
    private JSONObject workTime;

    public BasicSetPresenterImpl(BasicSetView view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
        devId = view.getDevId2();
        view.setLoadingState(true, null);
        FunSDK.DevWakeUp(userId, devId, 0);
    }

    @Override
    public void getConfig(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        view.setLoadingState(true, null);
        reads.clear();
        reads.add(WORK_TIME);
        reads.add(CAMERA_PARAM);
        readNext();
    }

    private void readNext() {
        if (reads.isEmpty()) {
            view.reload();
            return;
        }
        String name = reads.peek();
        FunSDK.DevGetConfigByJson(userId, devId, name, 4096, CAMERA_PARAM.equals(name) ? channel : -1, 8000, 0);
    }

    @Override
    public void setConfig(String devId, int channel, String name, int sleepTime, SDK_TitleDot titleDot, int flipLr, int flipUd) {
        this.devId = devId;
        this.channel = channel;
        writes.clear();
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null && !StringUtils.isStringNULL(name) && !StringUtils.contrast(name, device.getDevName())) {
            newName = name;
            this.titleDot = titleDot;
            writes.add(new String[]{"ChannelTitle", null});
        }
        if (workTime != null) {
            JSONArray times = new JSONArray();
            times.add(sleepTime);
            workTime.put("WakeupTime", times);
            writes.add(new String[]{WORK_TIME, HandleConfigData.getSendData(WORK_TIME, "0x08", workTime)});
        }
        if (cameraParam != null) {
            cameraParam.PictureMirror = "0x" + String.format("%08X", flipLr);
            cameraParam.PictureFlip = "0x" + String.format("%08X", flipUd);
            writes.add(new String[]{CAMERA_PARAM, HandleConfigData.getSendData(HandleConfigData.getFullName(CAMERA_PARAM, channel), "0x08", cameraParam)});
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
        String[] write = writes.peek();
        if ("ChannelTitle".equals(write[0])) {
            JSONArray titles = new JSONArray();
            titles.add(newName);
            FunSDK.DevCmdGeneral(userId, devId, 1048, "ChannelTitle", -1, 8000,
                    HandleConfigData.getSendData("ChannelTitle", "0x08", titles).getBytes(), -1, 0);
        } else if ("TitleDot".equals(write[0])) {
            FunSDK.DevCmdGeneral(userId, devId, 1050, "TitleDot", 1024, 8000,
                    BytesUtils.structToBytes(titleDot), -1, 0);
        } else {
            FunSDK.DevSetConfigByJson(userId, devId, write[0], write[1], CAMERA_PARAM.equals(write[0]) ? channel : -1, 8000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5142:
                view.reload();
                if (msg.arg1 < 0) {
                    view.handleResult(msg, ex, null);
                }
                view.onDeviceConnected(msg.arg1 >= 0);
                break;
            case 5128:
                if (!reads.isEmpty() && StringUtils.contrast(ex.str, reads.peek())) {
                    String name = reads.poll();
                    // a config the lock doesn't have leaves its row as it is
                    if (msg.arg1 >= 0) {
                        onConfig(name, BytesUtils.bytesToString(ex.pData));
                    }
                    readNext();
                }
                break;
            case 5129:
            case 5131:
                if (!writes.isEmpty() && StringUtils.contrast(ex.str, writes.peek()[0])) {
                    if (msg.arg1 < 0) {
                        writes.clear();
                        view.reload();
                        view.handleResult(msg, ex, null);
                        break;
                    }
                    String[] done = writes.poll();
                    if ("ChannelTitle".equals(done[0])) {
                        if (titleDot != null) {
                            writes.addFirst(new String[]{"TitleDot", null});
                        }
                        renameDevice();
                    }
                    writeNext();
                }
                break;
        }
        return 0;
    }

    /** The new name in the account's device list; the list entry takes it at once. */
    private void renameDevice() {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null) {
            BytesUtils.setValue(device.st_1_Devname, newName);
            FunSDK.SysChangeDevInfo(userId, BytesUtils.objToBytes(device), "", "", 0);
            view.onTextUpdate(newName);
        }
    }

    private void onConfig(String name, String json) {
        if (CAMERA_PARAM.equals(name)) {
            if (configData.getDataObj(json, CameraParamBean.class)) {
                cameraParam = (CameraParamBean) configData.getObj();
                view.showFlip(flagOf(cameraParam.PictureMirror), flagOf(cameraParam.PictureFlip));
            }
        } else if (WORK_TIME.equals(name)) {
            if (configData.getDataObj(json, JSONObject.class)) {
                workTime = (JSONObject) configData.getObj();
                JSONArray times = workTime.getJSONArray("WakeupTime");
                view.showSleepTime(times == null || times.isEmpty() ? 0 : times.getIntValue(0));
            }
        }
    }

    /** A hex flag such as "0x00000001" as a number. */
    private static int flagOf(String hex) {
        if (StringUtils.isStringNULL(hex)) {
            return 0;
        }
        try {
            return Integer.parseInt(hex.startsWith("0x") ? hex.substring(2) : hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        userId = -1;
    }
}
