package idr;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the wake state of the list's low-power (IDR) devices and wakes them on request.
 * States: 10001 awake, 10003 asleep, 10004 waking; 0 for a device it doesn't know.
 * A wake-up goes through FunSDK.DevWakeUp (reply 5142); its caller hears onStartWakeUp, then
 * onSuccess(1) or onError with the reply.
 */
public class IdrManager implements IFunSDKResult {
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_SLEEP = 10003;
    public static final int STATE_WAKING = 10004;

    private final Context context;
    private final Map<String, Integer> devices = new LinkedHashMap<>();
    // Callers waiting for a wake-up, by the seq sent with it
    private final Map<Integer, Pending> pending = new HashMap<>();
    private int userId;
    private int nextSeq = 1;
    private boolean listening = true;
    private String devId;

    private static class Pending {
        final String devId;
        final CallBack callBack;

        Pending(String devId, CallBack callBack) {
            this.devId = devId;
            this.callBack = callBack;
        }
    }

    public IdrManager(Context context, String[] devIds) {
        this.context = context;
        if (devIds != null) {
            for (String id : devIds) {
                addDevice(id);
            }
        }
        userId = FunSDK.GetId(userId, this);
    }

    /** The wake state of a device, 0 if it isn't one of the list's IDR devices. */
    public int indexOf(String devId) {
        Integer state = devId == null ? null : devices.get(devId);
        return state == null ? 0 : state;
    }

    public int getState(String devId) {
        return indexOf(devId);
    }

    public void updateStatus(String devId, int status) {
        if (devId != null) {
            devices.put(devId, status);
        }
    }

    /** A new IDR device starts asleep until it reports otherwise. */
    public void addDevice(String devId) {
        if (devId != null && !devices.containsKey(devId)) {
            devices.put(devId, STATE_SLEEP);
        }
    }

    public void addSerial(String devId) {
        addDevice(devId);
    }

    public void removeDevice(String devId) {
        devices.remove(devId);
    }

    public Map<String, Integer> getDevices() {
        return devices;
    }

    /** The device whose pages are being opened. */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    /** IDR devices have a single video channel, shown in window channel 0. */
    public int getWindowIndex(String devId) {
        return 0;
    }

    /** A call (the bell was pressed) means the device is awake. */
    public void onCallReceived(String devId) {
        if (listening && devId != null && devices.containsKey(devId)) {
            devices.put(devId, STATE_AWAKE);
        }
    }

    /** Calls are no longer followed (the list is gone). */
    public void stopListening() {
        listening = false;
    }

    public void wakeUp(String devId, CallBack callBack) {
        if (devId == null) {
            if (callBack != null) {
                callBack.onFail(5142);
            }
            return;
        }
        addDevice(devId);
        devices.put(devId, STATE_WAKING);
        int seq = nextSeq++;
        pending.put(seq, new Pending(devId, callBack));
        if (callBack != null) {
            callBack.onStartWakeUp();
        }
        FunSDK.DevWakeUp(userId, devId, seq);
    }

    public void startWakeUp(String devId, CallBack callBack) {
        wakeUp(devId, callBack);
    }

    public void release() {
        listening = false;
        pending.clear();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5142) {
            return 0;
        }
        Pending p = pending.remove(ex.seq);
        String id = p != null ? p.devId : ex.str;
        if (msg.arg1 >= 0) {
            updateStatus(id, STATE_AWAKE);
            if (p != null && p.callBack != null) {
                p.callBack.onSuccess(1);
            }
        } else {
            updateStatus(id, STATE_SLEEP);
            if (p != null && p.callBack != null) {
                p.callBack.onError(msg, ex);
            }
        }
        return 0;
    }
}
