/*
 * Loading goes through loadConfig, and OnFunSDKResult keeps the reply's inner object in config and
 * tells the view whether it loaded. The getters and setters then read and change that one object
 * in place, and saveConfig sends it whole, with its result coming back through the same handler. A
 * save only works after a read has succeeded.
 */
package presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;

import common.BytesUtils;
import contract.WirelessChnManagerContract;

/**
 * Reads and writes a wireless base station's channel config ("NetWork.WirelessChannel": whether the
 * channel is picked automatically, the channel, and the area whose rules decide which channels may
 * be used). Each area allows channels 1 to its channel count.
 */
public class WirelessChnManagerPresenter implements IFunSDKResult, WbsSmartAlertPresenterContract {

    public static final String CONFIG_NAME = "NetWork.WirelessChannel";
    /** Area keys (names come through FunSDK.TS) and how many channels each allows. */
    public static final String[] AREA_KEYS = {"TR_Area_America", "TR_Area_Europe", "TR_Area_Japan"};
    /**
     * Each count sits at the same index as its key in AREA_KEYS, and the stored Area value is that
     * index. For example, Area 1 gives 13 channels, numbered 1 to 13.
     */
    public static final int[] AREA_CHANNEL_COUNTS = {11, 13, 14};

    public WirelessChnManagerContract view;
    public int userId;
    public String devId;
    /** The last config read, changed by the setters and sent whole by saveConfig. */
    public JSONObject config;

    public WirelessChnManagerPresenter(WirelessChnManagerContract view) {
        this.view = view;
        // The id returned here goes with every config request, which is how their replies reach
        // OnFunSDKResult on this object.
        this.userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void loadConfig() {
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 1024, -1, 8000, 0);
    }

    public void saveConfig() {
        // Until a read has filled config, a save fails at once and nothing is sent.
        if (config == null) {
            view.onSaveResult(false);
            return;
        }
        // The sent JSON has the same shape as the one read: a Name field, plus the config under
        // the config's own name as key.
        JSONObject data = new JSONObject();
        data.put("Name", CONFIG_NAME);
        data.put(CONFIG_NAME, config);
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME, data.toJSONString(), -1, 8000, 0);
    }

    public boolean isAutoChannel() {
        // getBooleanValue gives false when the key is missing, so a config without AutoChannel
        // counts as manual.
        return config != null && config.getBooleanValue("AutoChannel");
    }

    public void setAutoChannel(boolean auto) {
        if (config != null) {
            config.put("AutoChannel", auto);
        }
    }

    public Integer getChannel() {
        // The default of 1 applies only when there is no config; a config that lacks Channel gives
        // 0 from getIntValue.
        return config == null ? 1 : config.getIntValue("Channel");
    }

    public void setChannel(Integer channel) {
        if (config != null && channel != null) {
            config.put("Channel", channel);
        }
    }

    public Integer getArea() {
        return config == null ? 0 : config.getIntValue("Area");
    }

    public void setArea(Integer area) {
        if (config != null && area != null) {
            config.put("Area", area);
        }
    }

    /** The channels the current area allows, 1 to its channel count. */
    public Integer[] getChannelValues() {
        int area = getArea();
        // An Area outside the table gives an empty array, so no channel can be chosen. For
        // example, Area 2 gives 14 values, 1 to 14, and Area 5 gives none.
        int count = area >= 0 && area < AREA_CHANNEL_COUNTS.length ? AREA_CHANNEL_COUNTS[area] : 0;
        Integer[] values = new Integer[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public String[] getChannelNames() {
        Integer[] values = getChannelValues();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = String.valueOf(values[i]);
        }
        return names;
    }

    public Integer[] getAreaValues() {
        Integer[] values = new Integer[AREA_KEYS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = i;
        }
        return values;
    }

    public String[] getAreaNames() {
        String[] names = new String[AREA_KEYS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = FunSDK.TS(AREA_KEYS[i]);
        }
        return names;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies about any other config, or with no content, are dropped without telling the
        // view.
        if (ex == null || !StringUtils.contrast(ex.str, CONFIG_NAME)) {
            return 0;
        }
        if (msg.what == 5128) {
            boolean loaded = false;
            if (msg.arg1 >= 0 && ex.pData != null) {
                String json = BytesUtils.bytesToString(ex.pData);
                // The raw reply goes to the view before parsing, so it is seen even if parsing
                // fails.
                view.onJsonResult(json, ex.pData.length, ex.seq, false);
                try {
                    JSONObject reply = JSON.parseObject(json);
                    // A reply without the inner object sets config to null, so a later save fails
                    // until a read succeeds again.
                    config = reply.getJSONObject(CONFIG_NAME);
                    loaded = config != null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Called once for each read reply, whether it succeeded or not. A failed read leaves
            // config as it was.
            view.onConfigLoaded(loaded);
        } else if (msg.what == 5129) {
            view.onSaveResult(msg.arg1 >= 0);
        }
        return 0;
    }
}
