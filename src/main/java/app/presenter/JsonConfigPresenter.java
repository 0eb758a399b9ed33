package app.presenter;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import common.BytesUtils;

/**
 * A presenter of one JSON config of a device (key press, do not disturb, interval wake-up): the
 * config read is shown, a save sends the whole config back and tells the view when the device took it.
 */
public abstract class JsonConfigPresenter<V extends PresenterView<?>> implements IFunSDKResult {

    private final String configName;
    protected V view;
    protected int userId;
    private HandleConfigData<Object> configData = new HandleConfigData<>();
    /** The config last read or sent: a save keeps the fields the screen doesn't show. */
    protected JSONObject config;

    protected JsonConfigPresenter(V view, String configName) {
        this.view = view;
        this.configName = configName;
        userId = FunSDK.RegUser(this);
    }

    protected abstract void showConfig(JSONObject config);

    protected abstract void onSaveSuccess();

    protected final void requestConfig(String devId, int channel) {
        FunSDK.DevGetConfigByJson(userId, devId, configName, 1024, channel, 8000, 0);
    }

    protected final void saveConfig(String devId, int channel, JSONObject data) {
        config = data;
        view.setLoadingState(true, FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(userId, devId, configName,
                HandleConfigData.getSendData(configName, "0x08", data), channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (!StringUtils.contrast(ex.str, configName)) {
            return 0;
        }
        if (msg.what == 5128) {
            view.reload();
            if (msg.arg1 < 0) {
                view.handleResult(msg, ex, null);
            } else if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), JSONObject.class)) {
                config = (JSONObject) configData.getObj();
                showConfig(config);
            } else {
                view.handleResult(null, null, FunSDK.TS("get_config_f"));
            }
        } else if (msg.what == 5129) {
            view.reload();
            if (msg.arg1 < 0) {
                view.handleResult(msg, ex, null);
            } else {
                onSaveSuccess();
            }
        }
        return 0;
    }

    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        userId = -1;
    }
}
