package device;

import android.os.Message;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.ArrayList;
import java.util.List;

import common.BytesUtils;
import config.ConfigRequest;
import landevice.LocalDevice;
import play.BasePlayer;
import record.RecordManager;

/**
 * Device access shared by the screens: commands sent to a device with their answer handed to a
 * callback, the login name and password kept for a device, and the extra player of a second lens.
 */
public class DeviceManager implements IFunSDKResult {
    private static DeviceManager instance;

    /** Gets the answer of a device request. */
    public interface DeviceCallback<T> {
        void onSuccess(String devId, int requestCode, T extra);

        void onFailed(String devId, int errId, String errStr, int errCode);
    }

    /** Gets the devices a LAN search found. */
    public interface LocalSearchListener {
        void onResult(List<LocalDevice> list);
    }

    /** Requests aimed at one device. */
    public class Target {
        private final String devId;

        Target(String devId) {
            this.devId = devId;
        }

        /** Sends the request's command; the answer goes to its callback. */
        public void execute(ConfigRequest request) {
            int seq = nextSeq++;
            pending.put(seq, new Object[]{devId, request});
            FunSDK.DevCmdGeneral(userId, devId, request.getCommand(), request.getName(), -1, 8000, null, 0, seq);
        }
    }

    private int userId;
    private int nextSeq = 1;
    /** Requests waiting for their answer by seq: device id and request. */
    private final SparseArray<Object[]> pending = new SparseArray<>();

    private DeviceManager() {
        userId = FunSDK.GetId(userId, this);
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public Target forDevice(String devId) {
        return new Target(devId);
    }

    /** Searches the phone's LAN for devices; the listener gets them on the main thread. */
    public void search(LocalSearchListener listener) {
        int seq = nextSeq++;
        pending.put(seq, new Object[]{null, listener});
        FunSDK.DevSearchDevice(userId, 4000, seq);
    }

    /** Keeps the login name and password the app uses for the device. */
    public void saveCredentials(String devId, String userName, String password) {
        FunSDK.DevSetLocalPwd(devId, userName, password);
    }

    /** Makes the player of a second lens inside the container. */
    public RecordManager createManager(ViewGroup container) {
        return new RecordManager(container);
    }

    /** Makes the live player of the device inside the container. */
    public BasePlayer createPlayer(ViewGroup container, String devId) {
        return new BasePlayer(container, devId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Object[] request = pending.get(ex.seq);
        if (request == null) {
            return 0;
        }
        pending.remove(ex.seq);
        if (msg.what == 5126) {
            List<LocalDevice> found = new ArrayList<>();
            SDK_CONFIG_NET_COMMON_V2[] records = new SDK_CONFIG_NET_COMMON_V2[Math.max(msg.arg2, 0)];
            for (int i = 0; i < records.length; i++) {
                records[i] = new SDK_CONFIG_NET_COMMON_V2();
            }
            if (records.length > 0) {
                BytesUtils.copyFromBytes(records, ex.pData);
            }
            for (SDK_CONFIG_NET_COMMON_V2 r : records) {
                found.add(new LocalDevice(BytesUtils.bytesToString(r.st_14_sSn), BytesUtils.bytesToString(r.st_00_HostName),
                        BytesUtils.bytesToString(r.st_07_sMac), BytesUtils.bytesToString(r.st_20_sPid), r.st_01_HostIP.getIp(),
                        String.valueOf(r.st_15_DeviceType), r.st_05_TCPPort));
            }
            ((LocalSearchListener) request[1]).onResult(found);
            return 0;
        }
        String devId = (String) request[0];
        ConfigRequest configRequest = (ConfigRequest) request[1];
        if (configRequest.getCallback() == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            configRequest.getCallback().onFailed(devId, msg.what, ex.str, msg.arg1);
        } else {
            configRequest.getCallback().onSuccess(devId, configRequest.getCommand(),
                    ex.pData == null ? null : BytesUtils.bytesToString(ex.pData));
        }
        return 0;
    }
}
