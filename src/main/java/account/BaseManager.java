package account;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Base of the account-side managers: registers with the SDK once (init), takes the SDK's replies
 * and keeps the outcome of the last request (reply code, text, success).
 */
public abstract class BaseManager implements IFunSDKResult {
    protected boolean initialized;
    protected int userId;
    protected int lastWhat;
    protected String lastResult;
    protected boolean lastSuccess;

    /** Told when a device list refresh has gone through its devices. */
    public interface DeviceListCallback {
        void onFinished();

        void onDeviceDone(String devId);
    }

    /** Registers the manager with the SDK; true when it can take replies. */
    public boolean init() {
        if (userId == 0) {
            userId = FunSDK.GetId(userId, this);
        }
        return userId != 0;
    }

    public int getUserId() {
        if (userId == 0) {
            init();
        }
        return userId;
    }

    /** A reply the subclass did not handle: a failure is kept as the last outcome. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            notifyResult(msg, ex, false);
        }
        return 0;
    }

    /** Keeps and logs the outcome of a request. */
    protected void notifyResult(Message msg, MsgContent ex, boolean success) {
        lastWhat = msg.what;
        lastResult = ex == null ? null : ex.str;
        lastSuccess = success;
        FunSDK.Log(getClass().getSimpleName() + " result " + msg.what + " arg1 " + msg.arg1 + (success ? " ok" : " failed"));
    }

    public boolean isLastSuccess() {
        return lastSuccess;
    }
}
