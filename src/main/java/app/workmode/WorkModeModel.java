/*
 * Loads and saves a device's LPDev.WorkMode config through FunSDK, relying on ConfigLoader for the
 * callback maps, the user id and the reply helpers. getWorkModeConfig stores its callback in
 * functionCallbacks, and setWorkModeConfig stores its callback in wakeUpCallbacks. OnFunSDKResult
 * matches each reply by config name to the map that the matching request filled.
 */
package app.workmode;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.presenter.ConfigCallback;
import app.presenter.ConfigLoader;

public class WorkModeModel extends ConfigLoader {

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128: {
                if (StringUtils.contrast(ex.str, "LPDev.WorkMode")) {
                    parseConfig(functionCallbacks.get("LPDev.WorkMode"), msg, ex, WorkModeBean.class);
                }
                break;
            }

            case 5129: {
                if (StringUtils.contrast(ex.str, "LPDev.WorkMode")) {
                    handleWakeUp(wakeUpCallbacks.get("LPDev.WorkMode"), msg, ex);
                }
                break;
            }
        }
        // Every message is also passed to ConfigLoader, including the replies handled above.
        return super.OnFunSDKResult(msg, ex);
    }

    /**
     *字段作用: 激活摄像机的工作模式
     * @param sn       设备序列号
     */
    public <T> void getWorkModeConfig(String sn, ConfigCallback<T> callback) {
        functionCallbacks.put("LPDev.WorkMode", callback);
        // The read uses channel -1, not a caller-supplied channel.
        FunSDK.DevGetConfigByJson(userId, sn, "LPDev.WorkMode", 1024, -1, 8000, 0);
    }

    /**
     *字段作用: 激活摄像机的工作模式
     * @param sn       设备序列号
     */

    public <T> void setWorkModeConfig(String sn, int channel, WorkModeBean workMode, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("LPDev.WorkMode", callback);
        // With a null workMode the callback is still stored, but no request is sent.
        if (workMode != null) {
            String data = HandleConfigData.getSendData("LPDev.WorkMode",  "0x00000008", workMode);
            FunSDK.DevSetConfigByJson(userId, sn, "LPDev.WorkMode",  data, channel, 8000, 0);
        }
    }

}
