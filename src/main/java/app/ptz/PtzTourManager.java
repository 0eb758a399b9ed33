/*
 * Sends PTZ preset and tour requests to a device through FunSDK and routes the SDK's asynchronous
 * results back to ResultCallback objects. Each request stores its callback in the callbacks map
 * under the name the reply will carry: the config name, or the command string passed to
 * DevCmdGeneral. OnFunSDKResult then looks the callback up by msgContent.str. Config replies are
 * parsed from their JSON payload with the shared HandleConfigData instance, while command replies
 * only signal success or error. The SDK user handle is registered at construction, released by
 * cancel, and registered again by the next request through userHandle.
 */
package app.ptz;

import android.os.Message;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import playback.SdkRequester;

import common.BytesUtils;

public class PtzTourManager implements SdkRequester, IFunSDKResult {

    /**
     * Holds one callback per reply name, so a second request with the same name overwrites the
     * first callback, and only the newest caller hears the reply.
     */
    private Map<String, ResultCallback> callbacks = new HashMap<>();
    /**
     * Registered when the object is created, which is why registered starts as true.
     */
    private int handle = FunSDK.RegUser(this);
    private boolean registered = true;
    private HandleConfigData configData = new HandleConfigData<>();

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // The tour-end callback fires only when arg1 is 2141; every other arg1 value in this
            // branch is ignored.
            case 5105: {
                // tour finished
                if (msg.arg1 == 2141 && callbacks.get("TOUR_END_RESPONSE_STR") != null) {
                    callbacks.get("TOUR_END_RESPONSE_STR").onSuccess(null);
                }
                break;
            }

            case 5128: {
                // Dispatches on the config name; names other than these two are ignored.
                switch (msgContent.str) {
                    case "Uart.PTZPreset": {
                        if (msg.arg1 < 0) {
                            dispatchError(msg, msgContent);
                            return 0;
                        }
                        try {
                            // The parsed list is read from getObj only after getDataObj reports
                            // true for the payload text.
                            if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), ConfigGetPreset.class)) {
                                List presetBeans = (List) configData.getObj();
                                if (callbacks.get("Uart.PTZPreset") != null) {
                                    callbacks.get("Uart.PTZPreset").onSuccess(presetBeans);
                                }
                            }
                        } catch (Exception e) {
                            // A parsing exception is reported through onMessage with no message
                            // objects and only the translated request_data_error text.
                            if (callbacks.get("Uart.PTZPreset") != null) {
                                callbacks.get("Uart.PTZPreset").onMessage(null, null, FunSDK.TS("request_data_error"));
                            }
                        }
                        break;
                    }

                    case "Uart.PTZTour": {
                        // A negative arg1 is an error code; returning right after reporting skips
                        // the payload parsing below.
                        if (msg.arg1 < 0) {
                            // treated as an empty tour list
                            if (msg.arg1 == EFUN_ERROR.EE_DEV_CONFIG_NOT_SUPPORT) {
                                if (callbacks.get("Uart.PTZTour") != null) {
                                    callbacks.get("Uart.PTZTour").onSuccess(null);
                                }
                            } else {
                                dispatchError(msg, msgContent);
                            }
                            return 0;
                        }
                        try {
                            if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), PTZTourBean.class)) {
                                List<PTZTourBean> ptzTourBeans = (List) configData.getObj();
                                if (callbacks.get("Uart.PTZTour") != null) {
                                    callbacks.get("Uart.PTZTour").onSuccess(ptzTourBeans);
                                }
                            } else {
                                // A payload that does not parse is also reported as success with
                                // null, so tour callers must accept a null list.
                                if (callbacks.get("Uart.PTZTour") != null) {
                                    callbacks.get("Uart.PTZTour").onSuccess(null);
                                }
                            }
                        } catch (Exception e) {
                            if (callbacks.get("Uart.PTZTour") != null) {
                                callbacks.get("Uart.PTZTour").onMessage(null, null, FunSDK.TS("request_data_error"));
                            }
                        }
                        break;
                    }
                }
                break;
            }

            case 5131: {
                // Errors are checked before the command switch, so a failure reaches the stored
                // callback for any command name, while success is sent only for the eight names
                // listed below.
                if (msg.arg1 < 0) {
                    dispatchError(msg, msgContent);
                    return 0;
                }
                switch (msgContent.str) {
                    case "SetPreset":
                    case "GotoPreset":
                    case "DeleteTour":
                    case "StartTour":
                    case "ClearPreset":
                    case "AddTour":
                    case "ClearTour":
                    case "StopTour": {
                        dispatchSuccess(msg, msgContent);
                        break;
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Passes an empty text, so any error detail is only in msg and msgContent.
     */
    private void dispatchError(Message msg, MsgContent msgContent) {
        if (callbacks.get(msgContent.str) != null) {
            callbacks.get(msgContent.str).onMessage(msg, msgContent, "");
        }
    }

    private void dispatchSuccess(Message msg, MsgContent msgContent) {
        if (callbacks.get(msgContent.str) != null) {
            // Commands return no data, so success carries null.
            callbacks.get(msgContent.str).onSuccess(null);
        }
    }

    @Override
    public void cancel() {
        // Unregisters from the SDK; the next request registers again.
        callbacks.clear();
        // The flag keeps cancel from unregistering the same handle twice.
        if (registered) {
            FunSDK.UnRegUser(handle);
            registered = false;
        }
    }

    private int userHandle() {
        // Re-registers lazily, so the handle value can differ after a cancel.
        if (!registered) {
            handle = FunSDK.RegUser(this);
            registered = true;
        }
        return handle;
    }

    @Override
    public void requestCommand(String sn, int chn, ResultCallback callback) {
        // The reply is parsed as a PTZTourBean list in the 5128 branch, under this same key.
        callbacks.put("Uart.PTZTour", callback);
        FunSDK.DevGetConfigByJson(userHandle(), sn, "Uart.PTZTour", 2048, chn, 8000, 0);
    }

    @Override
    public void requestCommandWithData(String sn, int chn, String cmd, int bits, int mode, ResultCallback callback) {
        // cmd serves as both the map key and the Command field; bits go to Preset and mode to
        // Tour, while Step and TourTimes are fixed at 3 and 1.
        callbacks.put(cmd, callback);
        OPPTZControlBean menuItemBean = new OPPTZControlBean();
        menuItemBean.Command = cmd;
        menuItemBean.Parameter.Preset = bits;
        menuItemBean.Parameter.Tour = mode;
        menuItemBean.Parameter.Step = 3;
        menuItemBean.Parameter.TourTimes = 1;
        FunSDK.DevCmdGeneral(userHandle(), sn, 1400, cmd, chn, 8000, HandleConfigData.getSendData("OPPTZControl", "0x08", menuItemBean).getBytes(), -1, 0);
    }

    @Override
    public void requestCommandWithExtra(String sn, int chn, String cmd, int bits, int mode, int extra, ResultCallback callback) {
        // Same request as requestCommandWithData, except that extra is also sent as PresetIndex.
        callbacks.put(cmd, callback);
        OPPTZControlBean menuItemBean = new OPPTZControlBean();
        menuItemBean.Command = cmd;
        menuItemBean.Parameter.Preset = bits;
        menuItemBean.Parameter.Tour = mode;
        menuItemBean.Parameter.PresetIndex = extra;
        menuItemBean.Parameter.Step = 3;
        menuItemBean.Parameter.TourTimes = 1;
        FunSDK.DevCmdGeneral(userHandle(), sn, 1400, cmd, chn, 8000, HandleConfigData.getSendData("OPPTZControl", "0x08", menuItemBean).getBytes(), -1, 0);
    }

    @Override
    public void setCallback(ResultCallback callback) {
        // This fixed key is read only by the 5105 branch.
        callbacks.put("TOUR_END_RESPONSE_STR", callback);
    }
}
