package xm;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 固件版本检查
 * Asks the cloud whether a newer firmware is out for devices (DevCheckUpgradeAllNet, 5125) and
 * tells every callback: a DevFirmwareInfoBean when there is one, null when there is none. One
 * shared instance; the result of each device is kept for hasNewVersion.
 */
public class PushManager implements IFunSDKResult {

    public interface PushCallback {
        void onFirmwareInfo(String devId, DevFirmwareInfoBean info);
    }

    public static PushManager instance;

    /** The shared instance, with the callback added. */
    public static synchronized PushManager getInstance(PushCallback callback) {
        if (instance == null) {
            instance = new PushManager();
        }
        instance.addListener(callback);
        return instance;
    }

    public int userId;
    public int seq;
    public List<PushCallback> callbacks = new ArrayList<>();
    // 设备 -> 新固件信息
    public Map<String, DevFirmwareInfoBean> firmwareInfos = new HashMap<>();
    public Map<Integer, String> requests = new HashMap<>();

    public PushManager() {
        userId = FunSDK.GetId(userId, this);
    }

    public synchronized void addListener(PushCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeListener(PushCallback callback) {
        callbacks.remove(callback);
    }

    /** Same as removeListener (name used by the settings screens). */
    public void unregister(PushCallback callback) {
        removeListener(callback);
    }

    /** Same as removeListener (name used by the doorbell settings). */
    public void removeCallback(PushCallback callback) {
        removeListener(callback);
    }

    /** True when the last check of the device found a newer firmware. */
    public synchronized boolean hasNewVersion(String devId) {
        return devId != null && firmwareInfos.get(devId) != null;
    }

    /** Checks the device; the callbacks hear the result. */
    public void subscribe(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        int requestSeq;
        synchronized (this) {
            requestSeq = ++seq;
            requests.put(requestSeq, devId);
        }
        FunSDK.DevCheckUpgradeAllNet(userId, devId, requestSeq);
    }

    public void subscribeDevices(String... devIds) {
        if (devIds == null) {
            return;
        }
        for (String devId : devIds) {
            subscribe(devId);
        }
    }

    /** Same as subscribe (name used by the base station settings). */
    public void addDevice(String devId) {
        subscribe(devId);
    }

    /** Same as subscribe (name used by the about screen). */
    public void checkUpdate(String devId) {
        subscribe(devId);
    }

    /** Same as subscribe (name used by the doorbell settings). */
    public void checkFirmware(String devId) {
        subscribe(devId);
    }

    /** Same as subscribe (name used by the device settings). */
    public void requestData(String devId) {
        subscribe(devId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5125) {
            return 0;
        }
        String devId;
        synchronized (this) {
            devId = requests.remove(ex.seq);
        }
        if (devId == null) {
            return 0;
        }
        // arg1 1: a newer version is out; 0: none; negative: the check failed, nothing is known
        if (msg.arg1 < 0) {
            return 0;
        }
        DevFirmwareInfoBean info = msg.arg1 > 0 ? new DevFirmwareInfoBean() : null;
        List<PushCallback> copy;
        synchronized (this) {
            if (info != null) {
                firmwareInfos.put(devId, info);
            } else {
                firmwareInfos.remove(devId);
            }
            copy = new ArrayList<>(callbacks);
        }
        for (PushCallback callback : copy) {
            callback.onFirmwareInfo(devId, info);
        }
        return 0;
    }
}
