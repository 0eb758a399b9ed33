package push;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.UartPTZControlCmd;

import java.util.HashMap;
import java.util.Map;

import common.BytesUtils;

/**
 * The picture flip and mirror of a device's serial PTZ ("Uart.PTZControlCmd"), per device and
 * channel. A flipped or mirrored picture turns the PTZ directions round: isReverseVertical and
 * isReverseHorizontal tell the screens which way to send.
 */
public class PtzControlHelper implements IFunSDKResult {

    public static final String CONFIG_NAME = "Uart.PTZControlCmd";

    public static PtzControlHelper instance;

    public final Map<String, UartPTZControlCmd> cache = new HashMap<>();
    /** seq of a request in flight -> devId_chn and whether its reply goes to the listener. */
    public final Map<Integer, String> pendingKeys = new HashMap<>();
    public final Map<Integer, Boolean> pendingNotify = new HashMap<>();
    /** seq of a set request in flight -> the states sent, cached once the device stores them. */
    private final Map<Integer, UartPTZControlCmd> pendingCmds = new HashMap<>();
    public int userId;
    public int nextSeq = 1;
    /** The last request came from the user (failures are reported to the listener then too). */
    public boolean userRequest;
    public ControlResultListener listener;

    public interface ControlResultListener {
        /** key is devId_chn; cmd null when the device has none; ret < 0 a failure. */
        void onCommandResult(String key, UartPTZControlCmd cmd, int ret);

        /** The device's answer to setFlipMirror: true when it stored the new states. */
        void onSaveResult(boolean ret);
    }

    public static synchronized PtzControlHelper getInstance() {
        if (instance == null) {
            instance = new PtzControlHelper();
        }
        return instance;
    }

    public PtzControlHelper() {
        userId = FunSDK.GetId(userId, this);
    }

    public static String keyOf(String devId, int chn) {
        return devId + "_" + chn;
    }

    public void setListener(ControlResultListener listener) {
        this.listener = listener;
    }

    public void setUserRequest(boolean userRequest) {
        this.userRequest = userRequest;
    }

    /**
     * Reads the config: from the cache unless fromDevice or nothing is cached, else from the
     * device. The result goes to the listener when notify is set.
     */
    public void requestConfig(String devId, int chn, boolean notify, boolean fromDevice) {
        String key = keyOf(devId, chn);
        UartPTZControlCmd cached = cache.get(key);
        if (!fromDevice && cached != null) {
            if (notify && listener != null) {
                listener.onCommandResult(key, cached, 0);
            }
            return;
        }
        int seq = nextSeq++;
        pendingKeys.put(seq, key);
        pendingNotify.put(seq, notify);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 1024, chn, 8000, seq);
    }

    /** Sends new flip and mirror states; the result goes to the listener when notify is set. */
    public void setFlipMirror(String devId, int chn, boolean flip, boolean mirror, boolean notify) {
        UartPTZControlCmd cmd = new UartPTZControlCmd();
        cmd.setFlipOperation(flip);
        cmd.setMirrorOperation(mirror);
        cmd.setModifyCfg(true);
        String key = keyOf(devId, chn);
        int seq = nextSeq++;
        pendingCmds.put(seq, cmd);
        pendingKeys.put(seq, key);
        pendingNotify.put(seq, notify);
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG_NAME, chn), "0x08", cmd),
                chn, 8000, seq);
    }

    public void saveCache(String devId, int chn, UartPTZControlCmd cmd) {
        cache.put(keyOf(devId, chn), cmd);
    }

    /** The mirror a device shows before the user changes it: the one it last reported. */
    public boolean getDefaultMirror(String devId, int chn) {
        UartPTZControlCmd cmd = cache.get(keyOf(devId, chn));
        return cmd != null && !cmd.isModifyCfg() && cmd.isMirrorOperation();
    }

    /**
     * Whether left and right are turned round (the picture is mirrored). A single-channel device
     * keeps its config on channel 0.
     */
    public boolean isReverseHorizontal(String devId, int chn, boolean multiChannel) {
        UartPTZControlCmd cmd = cache.get(keyOf(devId, multiChannel ? chn : 0));
        return cmd != null && cmd.isMirrorOperation();
    }

    /** Whether up and down are turned round (the picture is flipped). */
    public boolean isReverseVertical(String devId, int chn) {
        UartPTZControlCmd cmd = cache.get(keyOf(devId, chn));
        return cmd != null && cmd.isFlipOperation();
    }

    public void release() {
        FunSDK.UnRegUser(userId);
        cache.clear();
        pendingKeys.clear();
        pendingNotify.clear();
        pendingCmds.clear();
        listener = null;
        synchronized (PtzControlHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5128 && msg.what != 5129) {
            return 0;
        }
        String key = pendingKeys.remove(ex.seq);
        Boolean notify = pendingNotify.remove(ex.seq);
        UartPTZControlCmd sent = pendingCmds.remove(ex.seq);
        if (key == null) {
            return 0;
        }
        UartPTZControlCmd cmd = cache.get(key);
        if (msg.what == 5129 && msg.arg1 >= 0 && sent != null) {
            cmd = sent;
            cache.put(key, cmd);
        }
        if (msg.what == 5128 && msg.arg1 >= 0 && ex.pData != null) {
            HandleConfigData<UartPTZControlCmd> data = new HandleConfigData<>();
            if (data.getDataObj(BytesUtils.bytesToString(ex.pData), UartPTZControlCmd.class)) {
                cmd = data.getObj();
                cache.put(key, cmd);
            }
        }
        boolean report = notify != null && notify && (msg.arg1 >= 0 || userRequest || msg.what == 5129);
        if (report && listener != null) {
            listener.onCommandResult(key, msg.arg1 >= 0 ? cmd : null, msg.arg1);
            if (msg.what == 5129) {
                listener.onSaveResult(msg.arg1 >= 0);
            }
        }
        return 0;
    }
}
