/*
 * Loads and saves a device's "General.TimingSleep" configuration through a ConfigManager that is
 * registered under this class's name. The setters change the cached TimingSleepBean in place, and
 * nothing reaches the device until saveConfig is called. loadConfig has to finish first: until a
 * bean is cached, every setter does nothing. Results come back through onConfigResult, where code
 * 0 fills the view and code 1 shows a save toast. detachConfig unregisters using the same
 * class-name key.
 */
package app.sleep;

import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;

import app.callback2.ActivityCallback;
import config.ConfigListener;
import push.ConfigManager;

public class TimingSleepPresenter implements ConfigListener {


    public String deviceId;

    public ConfigManager configManager;

    public ActivityCallback view;

    public TimingSleepPresenter(String devId, ActivityCallback view) {
        this.deviceId = devId;
        this.view = view;
        // The listener is registered under getClass().getName(), the same key detachConfig
        // unregisters, so the two must stay matched.
        this.configManager = ConfigManager.obtainWithListener(view.getActivity(), getClass().getName(), this.deviceId, this);
    }

    public void loadConfig() {
        configManager.requestConfigDefault("General.TimingSleep", 0, TimingSleepBean.class, true);
    }

    public void detachConfig() {
        configManager.unregister(getClass().getName());
    }

    public void saveConfig() {
        configManager.saveConfig("General.TimingSleep", 0, true);
    }


    // 设置重复周期类型
    public void setRepeatType(boolean isDayMode) {
        // Day mode is stored as 1 and anything else as 0. onConfigResult shows the progress view
        // only when the stored value is 1.
        TimingSleepBean sleepBean = (TimingSleepBean) configManager.getConfigValue("General.TimingSleep");
        if (sleepBean != null) {
            sleepBean.setRepeatType(isDayMode ? 1 : 0);
        }
    }

    public void setEnabled(boolean enabled) {
        TimingSleepBean sleepBean = (TimingSleepBean) configManager.getConfigValue("General.TimingSleep");
        if (sleepBean != null) {
            // Changing the enabled state also clears the manual wake-up flag.
            sleepBean.setEnable(enabled);
            sleepBean.setManualWakeUp(false);
        }
    }

    public void setWorkPeriod(int[] start, int[] end) {
        // Each array is [hour, minute] and needs at least two elements, for example {22, 30} and
        // {7, 0}. The work period from the cached bean is changed directly.
        TimingSleepBean sleepBean = (TimingSleepBean) configManager.getConfigValue("General.TimingSleep");
        if (sleepBean != null) {
            TimingSleepBean.WorkPeriod workPeriod = sleepBean.getWorkPeriod();
            workPeriod.setsHour(start[0]);
            workPeriod.setsMinute(start[1]);
            workPeriod.seteHour(end[0]);
            workPeriod.seteMinute(end[1]);
        }
    }

    @Override
    public void onConfigResult(String key, int i) {
        // Code 0 is handled as a finished load and code 1 as a finished save; any other code and
        // any other key are ignored.
        if (i == 0) {
            if (StringUtils.contrast(key, "General.TimingSleep")) {
                TimingSleepBean sleepBean = (TimingSleepBean) configManager.getConfigValue(key);
                if (sleepBean != null) {
                    view.setRefreshEnabled(sleepBean.isEnable());
                    view.updateSelection(sleepBean.getWorkPeriod().getStartTime(), sleepBean.getWorkPeriod().getEndTime());
                    view.setProgressVisible(sleepBean.getRepeatType() == 1);
                }
            }
        } else if (i == 1) {
            if (StringUtils.contrast(key, "General.TimingSleep")) {
                Toast.makeText(view.getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConfigError(String key, int errorCode) {
        //异常捕获位置
        if (errorCode == 0) {
            //获取异常
            Toast.makeText(view.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();

        }
    }


}
