/*
 * Reads the device's NetWork.GB28181 config as soon as it is built and keeps its body in config.
 * The view then shows the switch and SIP fields through the getters. Replies come to
 * OnFunSDKResult: 5128 answers the read and 5129 answers the write started by setSunshineEnabled.
 * The getters and the write need a successful read first.
 */
package sunshinekitchen;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import alarmview.AlarmTipView;
import common.BytesUtils;

/**
 * The device's GB28181 (SIP video platform) access, as the kitchen live-stream service uses it:
 * reads the NetWork.GB28181 config when made, shows its switch and SIP parameters, and writes the
 * switch back.
 */
public class SunshineKitchenPresenter implements IFunSDKResult {
    public static final String CONFIG_NAME = "NetWork.GB28181";

    public String devId;
    public AlarmTipView view;
    public int userId;
    /** The config's body as the device sent it; null until it is read. */
    public JSONObject config;

    public SunshineKitchenPresenter(String devId, AlarmTipView view) {
        this.devId = devId;
        this.view = view;
        this.userId = FunSDK.GetId(this.userId, this);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 1024, -1, 8000, 0);
    }

    /** Turns the access on or off; onSyncFinished tells the result. */
    public void setSunshineEnabled(boolean enabled) {
        if (config == null) {
            view.onSyncFinished(false);
            return;
        }
        // The whole cached body is sent back with only Enable changed, so the other fields are
        // written as they were read.
        config.put("Enable", enabled);
        String sendData = HandleConfigData.getSendData(CONFIG_NAME, "0x08", config);
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME, sendData, -1, 8000, 0);
    }

    public final String getValue(String key) {
        if (config == null) {
            return "";
        }
        // fastjson's getString also gives text for values that are not strings, so a numeric
        // ServerPort of 5060 reads as "5060"; a missing key gives "".
        String value = config.getString(key);
        return value == null ? "" : value;
    }

    public String getSipServerNo() {
        return getValue("ServerID");
    }

    public String getSipServerDns() {
        return getValue("ServerDomain");
    }

    public String getSipServerIp() {
        return getValue("ServerIP");
    }

    public String getSipServerPort() {
        return getValue("ServerPort");
    }

    public String getSipDeviceNo() {
        return getValue("DeviceID");
    }

    public String getSipLocalPort() {
        return getValue("LocalPort");
    }

    public String getSipConnectPwd() {
        return getValue("Password");
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // ex.str names the config a reply is about; replies for any other config are ignored.
        if (!CONFIG_NAME.equals(ex.str)) {
            return 0;
        }
        switch (msg.what) {
            case 5128:
                // A failed read leaves config as it was (null on the first read), so the switch
                // then shows off.
                if (msg.arg1 >= 0) {
                    JSONObject reply = JSON.parseObject(BytesUtils.bytesToString(ex.pData));
                    Object body = reply != null ? reply.get(CONFIG_NAME) : null;
                    // A reply without a NetWork.GB28181 object still gives an empty body, so
                    // Enable reads false and every getter returns "".
                    config = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
                }
                view.setAlarmEnabled(config != null && config.getBooleanValue("Enable"));
                break;
            case 5129:
                view.onSyncFinished(msg.arg1 >= 0);
                // On success the switch shows the value just written; on failure only the sync
                // result is reported.
                if (msg.arg1 >= 0) {
                    view.setAlarmEnabled(config.getBooleanValue("Enable"));
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
