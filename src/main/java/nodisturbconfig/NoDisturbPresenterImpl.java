package nodisturbconfig;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import common.BytesUtils;

/**
 * Do-not-disturb config of a doorbell: "Enable", the range "StartTime"/"EndTime" and what is
 * muted in it ("BreathLamp", "Call", "PushMsg", "DeepSleep"). The breath lamp and call rows are
 * shown only when the device's config has them.
 */
public class NoDisturbPresenterImpl implements NoDisturbPresenter, IFunSDKResult {

    public static final String CONFIG_NAME = "Consumer.NoDisturbing";

    private NoDisturbView view;
    private int userId;
    private int channel = -1;
    private HandleConfigData<Object> configData = new HandleConfigData<>();
    private JSONObject config;

    public NoDisturbPresenterImpl(NoDisturbView view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    @Override
    public void getNoDisturbConfig(String devId, int channel) {
        this.channel = channel;
        view.setLoadingState(true, null);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 1024, channel, 8000, 0);
    }

    @Override
    public void saveNoDisturbConfig(String devId, boolean enable, boolean breathLamp, boolean call,
                                    boolean push, boolean deepSleep, String beginTime, String endTime) {
        JSONObject data = config == null ? new JSONObject() : (JSONObject) config.clone();
        data.put("Enable", enable);
        data.put("StartTime", beginTime);
        data.put("EndTime", endTime);
        // rows that are hidden keep the device's value
        if (config == null || config.containsKey("BreathLamp")) {
            data.put("BreathLamp", breathLamp);
        }
        if (config == null || config.containsKey("Call")) {
            data.put("Call", call);
        }
        data.put("PushMsg", push);
        data.put("DeepSleep", deepSleep);
        config = data;
        view.setLoadingState(true, FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME,
                HandleConfigData.getSendData(CONFIG_NAME, "0x08", data), channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (!StringUtils.contrast(ex.str, CONFIG_NAME)) {
            return 0;
        }
        if (msg.what == 5128) {
            view.reload();
            if (msg.arg1 < 0) {
                view.handleResult(msg, ex, null);
            } else if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), JSONObject.class)) {
                config = (JSONObject) configData.getObj();
                view.setManagerChecked(config.getBooleanValue("Enable"));
                view.setTimeRange(config.getString("StartTime"), config.getString("EndTime"));
                view.setBreathLampVisible(config.containsKey("BreathLamp"));
                view.setBreathLampChecked(config.getBooleanValue("BreathLamp"));
                view.setCallVisible(config.containsKey("Call"));
                view.setCallChecked(config.getBooleanValue("Call"));
                view.setPushChecked(config.getBooleanValue("PushMsg"));
                view.setDeepSleepChecked(config.getBooleanValue("DeepSleep"));
            } else {
                view.handleResult(null, null, FunSDK.TS("get_config_f"));
            }
        } else if (msg.what == 5129) {
            view.reload();
            if (msg.arg1 < 0) {
                view.handleResult(msg, ex, null);
            } else {
                view.onSaveSuccess();
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        userId = -1;
    }
}
