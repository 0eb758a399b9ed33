package account;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The devices of the logged-in account: their ids (from DataCenter's list, plus devices just
 * bound by a configuration) and a refresh of their online state (SysGetDevState, reply 5009 per
 * device), which DataCenter's records take over.
 */
public class AccountManager extends BaseManager {
    private static AccountManager instance;

    private final List<String> bound = new ArrayList<>();
    private int nextSeq = 1;
    // Refreshes in progress: the devices still waited for and the callback, by seq
    private final Map<Integer, Set<String>> waiting = new HashMap<>();
    private final Map<Integer, DeviceListCallback> callbacks = new HashMap<>();

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
            instance.init();
        }
        return instance;
    }

    /** The ids of the account's devices, in list order. */
    public List<String> getDevList() {
        List<String> ids = new ArrayList<>();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
        if (devices != null) {
            for (SDBDeviceInfo info : devices) {
                String sn = info.getSN();
                if (sn != null && !sn.isEmpty() && !ids.contains(sn)) {
                    ids.add(sn);
                }
            }
        }
        for (String sn : bound) {
            if (!ids.contains(sn)) {
                ids.add(sn);
            }
        }
        return ids;
    }

    public List<String> getList() {
        return getDevList();
    }

    /**
     * Asks the online state of the given devices; each answer goes to DataCenter's record and to
     * onDeviceDone, and onFinished follows the last one. An empty list finishes at once.
     */
    public void refreshDevices(List<String> devIds, DeviceListCallback callback) {
        Set<String> pending = new HashSet<>();
        StringBuilder sns = new StringBuilder();
        if (devIds != null) {
            for (String sn : devIds) {
                if (sn != null && !sn.isEmpty() && pending.add(sn)) {
                    sns.append(sn).append(';');
                }
            }
        }
        if (pending.isEmpty()) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        int seq = nextSeq++;
        waiting.put(seq, pending);
        if (callback != null) {
            callbacks.put(seq, callback);
        }
        FunSDK.SysGetDevState(getUserId(), sns.toString(), seq);
    }

    public void submit(List<String> devIds, DeviceListCallback callback) {
        refreshDevices(devIds, callback);
    }

    /**
     * Takes a device that was just configured (Wi-Fi by Bluetooth) into the account's list before
     * it is added; the callback, when given, is told about it.
     */
    public void bindDevice(DeviceListCallback callback, String devId) {
        if (devId == null || devId.isEmpty()) {
            return;
        }
        if (!bound.contains(devId)) {
            bound.add(devId);
        }
        if (callback != null) {
            callback.onDeviceDone(devId);
            callback.onFinished();
        }
    }

    public void saveAccount(DeviceListCallback callback, String devId) {
        bindDevice(callback, devId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5009) {
            return super.OnFunSDKResult(msg, ex);
        }
        Set<String> pending = waiting.get(ex.seq);
        if (pending == null) {
            return 0;
        }
        String sn = ex.str;
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(sn);
        if (info != null) {
            info.isOnline = msg.arg1 > 0;
        }
        pending.remove(sn);
        DeviceListCallback callback = callbacks.get(ex.seq);
        if (callback != null) {
            callback.onDeviceDone(sn);
        }
        if (pending.isEmpty()) {
            waiting.remove(ex.seq);
            callbacks.remove(ex.seq);
            notifyResult(msg, ex, true);
            if (callback != null) {
                callback.onFinished();
            }
        }
        return 0;
    }
}
