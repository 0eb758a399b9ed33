/*
 * Reads and writes the device's Consumer.NoDisturbing JSON config through the JsonConfigPresenter
 * base. getNoDisturbConfig records the channel and asks for the config, which the base hands back
 * to showConfig. saveNoDisturbConfig builds the new JSON and saves it on that recorded channel, so
 * it relies on a get having run first. A successful save is passed on to the view.
 */
package nodisturbconfig;

import com.alibaba.fastjson.JSONObject;

import app.presenter.JsonConfigPresenter;

/**
 * Do-not-disturb config of a doorbell: "Enable", the range "StartTime"/"EndTime" and what is
 * muted in it ("BreathLamp", "Call", "PushMsg", "DeepSleep"). The breath lamp and call rows are
 * shown only when the device's config has them.
 */
public class NoDisturbPresenterImpl extends JsonConfigPresenter<NoDisturbView> implements NoDisturbPresenter {

    public static final String CONFIG_NAME = "Consumer.NoDisturbing";

    /**
     * Stays -1 until getNoDisturbConfig sets it, and saves use whatever value it holds.
     */
    private int channel = -1;

    public NoDisturbPresenterImpl(NoDisturbView view) {
        super(view, CONFIG_NAME);
    }

    @Override
    public void getNoDisturbConfig(String devId, int channel) {
        this.channel = channel;
        view.setLoadingState(true, null);
        requestConfig(devId, channel);
    }

    @Override
    public void saveNoDisturbConfig(String devId, boolean enable, boolean breathLamp, boolean call,
                                    boolean push, boolean deepSleep, String beginTime, String endTime) {
        // Working on a clone sends keys this screen does not edit back unchanged and leaves the
        // held config untouched until the save.
        JSONObject data = config == null ? new JSONObject() : config.clone();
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
        saveConfig(devId, channel, data);
    }

    @Override
    protected void showConfig(JSONObject config) {
        // getBooleanValue gives false for an absent key, so a hidden row is also shown unchecked.
        view.setManagerChecked(config.getBooleanValue("Enable"));
        view.setTimeRange(config.getString("StartTime"), config.getString("EndTime"));
        view.setBreathLampVisible(config.containsKey("BreathLamp"));
        view.setBreathLampChecked(config.getBooleanValue("BreathLamp"));
        view.setCallVisible(config.containsKey("Call"));
        view.setCallChecked(config.getBooleanValue("Call"));
        view.setPushChecked(config.getBooleanValue("PushMsg"));
        view.setDeepSleepChecked(config.getBooleanValue("DeepSleep"));
    }

    @Override
    protected void onSaveSuccess() {
        view.onSaveSuccess();
    }
}
