/*
 * Caches each device's work-mode bean by serial number after fetching it through WorkModeModel,
 * and answers from that cache whether a device is working. queryWorkMode fills the cache and
 * forwards the result to an optional callback; isWorking reads only the cache, so it returns false
 * until a query has succeeded. release empties the cache and drops the singleton, so the next
 * getInstance builds a fresh one.
 */
package push;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

import java.util.HashMap;

import app.presenter.ConfigCallback;
import app.workmode.WorkModeModel;

/**
 * 描述:设备工作模式管理类
 * <br>
 *
 */
public class WorkModeManager {

    private static WorkModeManager instance;
    private WorkModeModel requester = new WorkModeModel();
    private HashMap<String, WorkModeBean> workModes = new HashMap<>();

    public static WorkModeManager getInstance() {
        if (instance == null) {
            instance = new WorkModeManager();
        }
        return instance;
    }

    public void queryWorkMode(String deviceSn,
                              @Nullable final ConfigCallback<WorkModeBean> callback) {
        // Devices whose SupportLPWorkModeSwitchV2 ability is not positive get no request, and the
        // callback is never called.
        if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportLPWorkModeSwitchV2") > 0) {
            requester.getWorkModeConfig(deviceSn, new ConfigCallback<WorkModeBean>() {
                @Override
                public void onSuccess(@Nullable WorkModeBean value) {
                    // Null results are passed on but not cached, so an older bean for the device
                    // stays.
                    if (value != null) {
                        workModes.put(deviceSn, value);
                    }
                    if (callback != null) {
                        callback.onSuccess(value);
                    }
                }

                @Override
                public void onFailure(@Nullable Message message, @Nullable MsgContent msgContent, @Nullable String json) {
                    if (callback != null) {
                        callback.onFailure(message, msgContent, json);
                    }
                }
            });
        }
    }

    public boolean isWorking(String deviceSn) {
        if (workModes != null) {
            WorkModeBean bean = workModes.get(deviceSn);
            if (bean != null) {
                // A negative current state makes mode type 1 enough; otherwise the state must also
                // be 1, e.g. mode 1 with state 0 gives false, with state -1 gives true.
                if (bean.getWorkStateNow() < 0) {
                    return bean.getModeType() == 1;
                } else {
                    return bean.getModeType() == 1 && bean.getWorkStateNow() == 1;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    public void release() {
        if (workModes != null) {
            workModes.clear();
            workModes = null;
        }
        if (requester != null) {
            requester.release();
        }
        instance = null;
    }

}
