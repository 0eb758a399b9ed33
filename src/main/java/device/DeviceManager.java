package device;

import android.os.Message;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import common.BytesUtils;
import config.ConfigRequest;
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

    /** Keeps the login name and password the app uses for the device. */
    public void saveCredentials(String devId, String userName, String password) {
        FunSDK.DevSetLocalPwd(devId, userName, password);
    }

    /** Makes the player of a second lens inside the container. */
    public RecordManager createManager(ViewGroup container) {
        return new RecordManager(container);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Object[] request = pending.get(ex.seq);
        if (request == null) {
            return 0;
        }
        pending.remove(ex.seq);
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
