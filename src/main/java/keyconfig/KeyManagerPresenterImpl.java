package keyconfig;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import common.BytesUtils;

/**
 * Key press config of a doorbell: {"ShortPress": {...}, "LongPress": {...}}, each with "Enable"
 * and one switch per action.
 */
public class KeyManagerPresenterImpl implements KeyManagerPresenter, IFunSDKResult {

    public static final String CONFIG_NAME = "Consumer.KeySwitchManager";
    /** Field names in the order of the screen's arrays. */
    public static final String[] SHORT_KEYS = {"HintTone", "Record", "Snap", "PushMsg"};
    public static final String[] LONG_KEYS = {"HintTone", "Record", "Snap", "APConfig"};

    private KeyManagerView view;
    private int userId;
    private HandleConfigData<Object> configData = new HandleConfigData<>();
    private JSONObject config;

    public KeyManagerPresenterImpl(KeyManagerView view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
    }

    @Override
    public void getKeyConfig(String devId, int channel) {
        view.setLoadingState(true, null);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 1024, channel, 8000, 0);
    }

    @Override
    public void saveKeyConfig(String devId, int channel, boolean shortEnable, boolean[] shortSet,
                              boolean longEnable, boolean[] longSet) {
        JSONObject data = config == null ? new JSONObject() : (JSONObject) config.clone();
        data.put("ShortPress", toPress(data.getJSONObject("ShortPress"), shortEnable, SHORT_KEYS, shortSet));
        data.put("LongPress", toPress(data.getJSONObject("LongPress"), longEnable, LONG_KEYS, longSet));
        config = data;
        view.setLoadingState(true, FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME,
                HandleConfigData.getSendData(CONFIG_NAME, "0x08", data), channel, 8000, 0);
    }

    private static JSONObject toPress(JSONObject old, boolean enable, String[] keys, boolean[] values) {
        JSONObject press = old == null ? new JSONObject() : old;
        press.put("Enable", enable);
        for (int i = 0; i < keys.length; i++) {
            press.put(keys[i], values[i]);
        }
        return press;
    }

    private static boolean[] fromPress(JSONObject press, String[] keys) {
        boolean[] values = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = press != null && press.getBooleanValue(keys[i]);
        }
        return values;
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
                JSONObject shortPress = config.getJSONObject("ShortPress");
                JSONObject longPress = config.getJSONObject("LongPress");
                view.showSettings(shortPress != null && shortPress.getBooleanValue("Enable"),
                        fromPress(shortPress, SHORT_KEYS),
                        longPress != null && longPress.getBooleanValue("Enable"),
                        fromPress(longPress, LONG_KEYS));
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
