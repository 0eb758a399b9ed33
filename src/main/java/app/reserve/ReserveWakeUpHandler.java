/*
 * Sends reserve wake-up commands (get all, add, delete, change) to a device through FunSDK and
 * routes each result back to the callback stored under that action's name. Only one callback is
 * kept per action, so a second request of the same kind replaces the first request's callback.
 * Results with msg.what 5131 are handled here, get-all by parsing the payload into a list and the
 * three edits through handleWakeUp. Then every result reaches the superclass handler, except a
 * get-all failure.
 */
package app.reserve;

import android.os.Message;

import androidx.annotation.Nullable;

import app.presenter.ConfigCallback;
import app.presenter.ConfigLoader;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.ReserveWakeUp;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.DebugLog;

import common.BytesUtils;

import java.util.List;

public class ReserveWakeUpHandler extends ConfigLoader {
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every incoming result is logged before dispatch, including the payload converted to
        // text.
        ChunkLogUtils.logLongString("ccy", "来电预约，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : BytesUtils.bytesToString(ex.pData)));
        if (msg.what == 5131) {
            ConfigCallback callback;
            // Switching on a null ex.str throws NullPointerException, and action names not listed
            // are ignored.
            switch (ex.str) {
                case "GetAllReserveItem":
                    callback = functionCallbacks.get(ex.str);
                    // A negative arg1 counts as failure and returns 0 at once, skipping the
                    // superclass handler.
                    if (msg.arg1 < 0) {
                        notifyError(callback, msg, ex, null);
                        return 0;
                    }
                    if (ex.pData == null) {
                        // An empty payload reports an error with only a translated message and no
                        // message or content objects.
                        notifyError(callback, null, null, FunSDK.TS("get_config_f"));
                        return 0;
                    }
                    // If parsing fails, the callback still gets notifySuccess but with a null
                    // list, so callers must handle null.
                    if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), ReserveWakeUp.Parameter.class)) {
                        notifySuccess(callback, (List<ReserveWakeUp.Parameter>) configData.getObj());
                    } else {
                        notifySuccess(callback, null);
                    }
                    break;
                case "AddReserveItem":
                case "DeleteReserveItem":
                case "ChangeReserveItem":
                    // Edits read from wakeUpCallbacks and get-all from functionCallbacks, so a
                    // pending get-all and a pending edit do not overwrite each other.
                    ConfigCallback callback1 = wakeUpCallbacks.get(ex.str);
                    handleWakeUp(callback1, msg, ex);
                    break;
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void addReserveItem(String devId, ReserveWakeUp.Parameter itemParam, ConfigCallback<T> callback) {
        // The callback is stored before sending, so the result always finds it.
        wakeUpCallbacks.put("AddReserveItem", callback);
        sendReserveCommand(devId, "AddReserveItem", itemParam);
    }

    public <T> void deleteReserveItem(String devId, ReserveWakeUp.Parameter itemParam, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("DeleteReserveItem", callback);
        sendReserveCommand(devId, "DeleteReserveItem", itemParam);
    }

    public void requestAllReserveItems(String devId, ConfigCallback<List<ReserveWakeUp.Parameter>> callback) {
        functionCallbacks.put("GetAllReserveItem", callback);
        // Get-all sends no parameter, so the request body carries only the action.
        sendReserveCommand(devId, "GetAllReserveItem", null);
    }

    public <T> void changeReserveItem(String devId, ReserveWakeUp.Parameter itemParam, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("ChangeReserveItem", callback);
        sendReserveCommand(devId, "ChangeReserveItem", itemParam);
    }

    /**
     * Builds the request body from the action and the optional parameter, serializes it with
     * HandleConfigData.getSendData and sends its bytes. The debug log then serializes the same
     * body a second time.
     */
    public final void sendReserveCommand(String devId, String action, @Nullable ReserveWakeUp.Parameter param) {
        ReserveWakeUp wakeUp = new ReserveWakeUp();
        wakeUp.Action = action;
        wakeUp.Parameter = param;
        FunSDK.DevCmdGeneral(userId, devId, 3018, action, 0, 8000,
                HandleConfigData.getSendData("Consumer.ReserveWakeUp", "0x01", wakeUp).getBytes(), -1, 0);
        DebugLog.logDebugMessage("ccy", "来电预约，send = " + HandleConfigData.getSendData("Consumer.ReserveWakeUp", "0x01", wakeUp));
    }
}
