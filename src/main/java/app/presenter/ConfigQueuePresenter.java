package app.presenter;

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
 * What the basic settings presenters of a doorbell and a door lock share: configs read one after
 * the other, and a save that sends each changed part in turn (a new name first, then its title
 * dot) and reports success after the last one.
 */
public abstract class ConfigQueuePresenter<V extends PresenterView<?>> implements IFunSDKResult {

    public static final String CAMERA_PARAM = "Camera.Param";
    public static final String WORK_TIME = "System.LowPowerWorkTime";

    protected V view;
    protected int userId;
    protected String devId;
    protected int channel;
    protected HandleConfigData<Object> configData = new HandleConfigData<>();
    protected final LinkedList<String> reads = new LinkedList<>();
    /** Writes still to send: {name, data}, or {name, null} for the name and title steps. */
    protected final LinkedList<String[]> writes = new LinkedList<>();
    private SDK_TitleDot titleDot;
    private String newName;

    protected ConfigQueuePresenter(V view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    /** A config read: its name and JSON. */
    protected abstract void onConfig(String name, String json);

    /** The device took its new name. */
    protected abstract void onRenamed(String name);

    protected abstract void onSaveSuccess();

    protected final void readNext() {
        if (reads.isEmpty()) {
            view.reload();
            return;
        }
        String name = reads.peek();
        FunSDK.DevGetConfigByJson(userId, devId, name, 4096, CAMERA_PARAM.equals(name) ? channel : -1, 8000, 0);
    }

    /** Queues the new name (and its title dot) when it differs from the device's. */
    protected final void writeName(String name, SDK_TitleDot titleDot) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null && !StringUtils.isStringNULL(name) && !StringUtils.contrast(name, device.getDevName())) {
            newName = name;
            this.titleDot = titleDot;
            writes.add(new String[]{"ChannelTitle", null});
        }
    }

    protected final void writeFlip(CameraParamBean cameraParam, int flipLr, int flipUd) {
        if (cameraParam != null) {
            cameraParam.PictureMirror = "0x" + String.format("%08X", flipLr);
            cameraParam.PictureFlip = "0x" + String.format("%08X", flipUd);
            writes.add(new String[]{CAMERA_PARAM, HandleConfigData.getSendData(HandleConfigData.getFullName(CAMERA_PARAM, channel), "0x08", cameraParam)});
        }
    }

    protected final void writeSleepTime(JSONObject workTime, int sleepTime) {
        if (workTime != null) {
            JSONArray times = new JSONArray();
            times.add(sleepTime);
            workTime.put("WakeupTime", times);
            writes.add(new String[]{WORK_TIME, HandleConfigData.getSendData(WORK_TIME, "0x08", workTime)});
        }
    }

    /** The sleep time of a read System.LowPowerWorkTime (0 when it has none). */
    protected static int sleepTimeOf(JSONObject workTime) {
        JSONArray times = workTime.getJSONArray("WakeupTime");
        return times == null || times.isEmpty() ? 0 : times.getIntValue(0);
    }

    protected final void startWrites() {
        view.setLoadingState(true, FunSDK.TS("Saving"));
        writeNext();
    }

    private void writeNext() {
        if (writes.isEmpty()) {
            view.reload();
            onSaveSuccess();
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
            case 5128:
                if (!reads.isEmpty() && StringUtils.contrast(ex.str, reads.peek())) {
                    String name = reads.poll();
                    // a config the device doesn't have leaves its row as it is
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
            onRenamed(newName);
        }
    }

    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        userId = -1;
    }
}
