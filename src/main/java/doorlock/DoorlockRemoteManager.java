package doorlock;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.presenter.ConfigCallback;
import common.BytesUtils;

/**
 * Talks to the door locks behind a device (gateway or lock camera): the lock list, the users of
 * each unlock kind, temporary passwords, message push, remote unlock, and whether a lock was
 * paired. Lock commands go as OPDoorLockProCmd through DevCmdGeneral (reply 5131, ex.str the
 * command); the pairing state is the config Consumer.IsDoorLockAdded (reply 5128).
 * Each request's callback is kept by the seq sent with it.
 */
public class DoorlockRemoteManager implements IFunSDKResult {
    private static final int CMD_DOOR_LOCK = 2046;
    private static final int TIMEOUT = 8000;

    static final String CMD_GET_LOCKS = "GetAllDevList";
    static final String CMD_GET_AUTH = "GetAuthManage";
    static final String CMD_SET_AUTH = "SetAuthManage";
    static final String CMD_SET_TEMP_PASSWD = "SetTempPasswd";
    static final String CMD_SET_PUSH_AUTH = "SetMessagePushAuth";
    static final String CMD_SET_PUSH = "SetDoorLockPush";
    static final String CMD_UNLOCK = "RemoteUnlock";
    static final String CFG_ADDED = "Consumer.IsDoorLockAdded";

    private static DoorlockRemoteManager instance;

    private int userId;
    private int nextSeq = 1;
    private final Map<Integer, Request> requests = new HashMap<>();

    private static class Request {
        final Class<?> type;
        final ConfigCallback callback;

        Request(Class<?> type, ConfigCallback callback) {
            this.type = type;
            this.callback = callback;
        }
    }

    public static synchronized DoorlockRemoteManager getInstance() {
        if (instance == null) {
            instance = new DoorlockRemoteManager();
        }
        return instance;
    }

    public DoorlockRemoteManager() {
        userId = FunSDK.GetId(userId, this);
    }

    /** The door locks of the device. */
    public void getDoorLockList(String devId, ConfigCallback<List<DoorLockBean>> callback) {
        command(devId, CMD_GET_LOCKS, null, null, DoorLockBean.class, callback);
    }

    public void queryDoorLocks(String devId, ConfigCallback<List<DoorLockBean>> callback) {
        getDoorLockList(devId, callback);
    }

    /** The users of each unlock kind, per lock. */
    public void getDoorLockAuthList(String devId, ConfigCallback<List<DoorLockAuthManageBean>> callback) {
        command(devId, CMD_GET_AUTH, null, null, DoorLockAuthManageBean.class, callback);
    }

    public void loadAuthData(String devId, ConfigCallback<List<DoorLockAuthManageBean>> callback) {
        getDoorLockAuthList(devId, callback);
    }

    /** Saves the users (names) of every lock. */
    public void saveAuthData(String devId, List<DoorLockAuthManageBean> users, ConfigCallback<Object> callback) {
        command(devId, CMD_SET_AUTH, null, JSON.toJSONString(users), null, callback);
    }

    public void saveTempPasswds(String devId, String doorLockId, List<DoorLockBean.TempPasswdBean> passwds,
            ConfigCallback<Object> callback) {
        command(devId, CMD_SET_TEMP_PASSWD, doorLockId, JSON.toJSONString(passwds), null, callback);
    }

    /** Saves who gets the lock's messages; doorLockId "" means every lock of the device. */
    public void saveMessagePushAuth(String devId, String doorLockId, MessagePushAuthBean auth,
            ConfigCallback<Object> callback) {
        command(devId, CMD_SET_PUSH_AUTH, doorLockId, JSON.toJSONString(auth), null, callback);
    }

    public void setDoorLockPush(String devId, boolean enable, ConfigCallback<Object> callback) {
        command(devId, CMD_SET_PUSH, enable ? "1" : "0", null, null, callback);
    }

    /** Opens the lock with a user's password; the callback gets the lock's answer code (100 ok). */
    public void unlock(String devId, String userName, String password, ConfigCallback<Integer> callback) {
        command(devId, CMD_UNLOCK, userName, password, Integer.class, callback);
    }

    public void queryDoorLockAdded(String devId, ConfigCallback<DoorLockAdded> callback) {
        int seq = register(DoorLockAdded.class, callback);
        FunSDK.DevGetConfigByJson(userId, devId, CFG_ADDED, 1024, -1, TIMEOUT, seq);
    }

    /** Drops the waiting callbacks (their screen is gone). */
    public void release() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private void command(String devId, String cmd, String arg1, String arg2, Class<?> type, ConfigCallback callback) {
        OPDoorLockProCmd body = new OPDoorLockProCmd();
        body.Cmd = cmd;
        body.Arg1 = arg1;
        body.Arg2 = arg2;
        int seq = register(type, callback);
        FunSDK.DevCmdGeneral(userId, devId, CMD_DOOR_LOCK, cmd, 0, TIMEOUT,
                HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", body).getBytes(), -1, seq);
    }

    private int register(Class<?> type, ConfigCallback callback) {
        synchronized (requests) {
            int seq = nextSeq++;
            requests.put(seq, new Request(type, callback));
            return seq;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5131 && msg.what != 5128) {
            return 0;
        }
        Request request;
        synchronized (requests) {
            request = requests.remove(ex.seq);
        }
        if (request == null || request.callback == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            request.callback.onFailure(msg, ex, null);
            return 0;
        }
        String json = ex.pData == null ? "" : BytesUtils.bytesToString(ex.pData);
        if (request.type == null) {
            request.callback.onSuccess(null);
        } else if (request.type == Integer.class) {
            request.callback.onSuccess(retOf(json));
        } else {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(json, request.type)) {
                request.callback.onSuccess(data.getObj());
            } else {
                request.callback.onFailure(msg, ex, "no data");
            }
        }
        return 0;
    }

    // The lock's "Ret" code, its answer under the reply's name, else the reply's own; 100 when it has none
    private static Integer retOf(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONObject lock = root == null ? null : root.getJSONObject(root.getString("Name"));
            if (lock != null && lock.containsKey(HandleConfigData.RET)) {
                return lock.getInteger(HandleConfigData.RET);
            }
            if (root != null && root.containsKey(HandleConfigData.RET)) {
                return root.getInteger(HandleConfigData.RET);
            }
        } catch (RuntimeException e) {
            // not JSON: taken as done
        }
        return HandleConfigData.RET_OK;
    }
}
