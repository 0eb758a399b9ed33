/*
 * Loading takes two replies: getConfig stores devId and channel and asks for SystemFunction, and
 * only a parsed SystemFunction reply goes on to requestConfig, whose reply the base class hands to
 * showConfig. A save builds the whole object from a copy of config, or an empty object,
 * overwritten with the bundle's values.
 */
package interval;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import app.presenter.JsonConfigPresenter;
import common.BytesUtils;

/**
 * Interval wake-up: the device wakes at a set time and then every few minutes, and does what the
 * wake-up actions say. Loading reads SystemFunction (is the function there at all) and then the
 * interval config; a save writes the whole config.
 */
public class IntervalManagerPresenterImpl extends JsonConfigPresenter<IntervalManagerView> implements IntervalManagerPresenter {

    public static final String CONFIG_NAME = "Consumer.IntervalWakeUp";

    private Context context;
    private String devId;
    private int channel = -1;
    /**
     * Holder of the parsed SystemFunction reply; typed Object, so its result is cast.
     */
    private HandleConfigData<Object> configData = new HandleConfigData<>();

    public IntervalManagerPresenterImpl(Context context, IntervalManagerView view) {
        super(view, CONFIG_NAME);
        this.context = context;
    }

    @Override
    public void getConfig(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        view.setLoadingState(true, null);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 1024, -1, 8000, 0);
    }

    @Override
    public void saveConfig(String devId, int channel, Bundle bundle) {
        // The copy keeps keys this form doesn't set, and keeps Interval when timeInterval is
        // absent; an absent start time becomes an empty string.
        JSONObject data = config == null ? new JSONObject() : config.clone();
        data.put("Enable", bundle.getBoolean("intervalFunctionEnable", false));
        if (bundle.containsKey("timeInterval")) {
            data.put("Interval", bundle.getInt("timeInterval"));
        }
        data.put("StartTime", bundle.getString("intervalSetTime", ""));
        data.put("DoorBell", bundle.getBoolean("intervalDoorBellEnable", false));
        data.put("Snap", bundle.getBoolean("intervalSnapEnable", false));
        data.put("PushMsg", bundle.getBoolean("intervalPushMsgEnable", false));
        data.put("Record", bundle.getBoolean("intervalRecordEnable", false));
        saveConfig(devId, channel, data);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every other message goes to the base class.
        if (msg.what == 5128 && StringUtils.contrast(ex.str, "SystemFunction")) {
            if (msg.arg1 < 0) {
                // After a failed read the interval config is never requested; the view reloads and
                // gets the raw message.
                view.reload();
                view.handleResult(msg, ex, null);
            } else if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                SystemFunctionBean function = (SystemFunctionBean) configData.getObj();
                // The config is requested whether or not the function is supported; support only
                // decides whether the view shows it.
                if (function.OtherFunction.SupportIntervalWakeUp) {
                    view.showIntervalFunction();
                }
                requestConfig(devId, channel);
            } else {
                // An unparseable reply gives the view the translated get_config_f text instead.
                view.reload();
                view.handleResult(null, null, FunSDK.TS("get_config_f"));
            }
            return 0;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    protected void onSaveSuccess() {
        view.onSaveSuccess();
    }

    @Override
    protected void showConfig(JSONObject data) {
        // Missing keys read as false or 0.
        view.setIntervalFunctionEnable(data.getBooleanValue("Enable"));
        String startTime = data.getString("StartTime");
        // A start time judged empty keeps the view's current text.
        if (!StringUtils.isStringNULL(startTime)) {
            view.setTimeText(startTime);
        }
        view.setTimeInterval(data.getIntValue("Interval"));
        // The view takes push, record, snap, doorbell in this order.
        view.setWakeUpMode(data.getBooleanValue("PushMsg"), data.getBooleanValue("Record"),
                data.getBooleanValue("Snap"), data.getBooleanValue("DoorBell"));
    }
}
