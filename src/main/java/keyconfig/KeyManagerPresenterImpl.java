/*
 * Converts the doorbell key press config between its JSON form and the screen's flag arrays.
 * getKeyConfig shows loading and asks the base presenter for the config, which comes back through
 * showConfig as one Enable flag and one flag array per press. saveKeyConfig writes the screen's
 * flags into the press objects and hands the result to saveConfig; a successful save is passed on
 * to the view.
 */
package keyconfig;

import com.alibaba.fastjson.JSONObject;

import app.presenter.JsonConfigPresenter;

/**
 * Key press config of a doorbell: {"ShortPress": {...}, "LongPress": {...}}, each with "Enable"
 * and one switch per action.
 */
public class KeyManagerPresenterImpl extends JsonConfigPresenter<KeyManagerView> implements KeyManagerPresenter {

    public static final String CONFIG_NAME = "Consumer.KeySwitchManager";
    /** Field names in the order of the screen's arrays. */
    public static final String[] SHORT_KEYS = {"HintTone", "Record", "Snap", "PushMsg"};
    public static final String[] LONG_KEYS = {"HintTone", "Record", "Snap", "APConfig"};

    public KeyManagerPresenterImpl(KeyManagerView view) {
        super(view, CONFIG_NAME);
    }

    @Override
    public void getKeyConfig(String devId, int channel) {
        view.setLoadingState(true, null);
        requestConfig(devId, channel);
    }

    @Override
    public void saveKeyConfig(String devId, int channel, boolean shortEnable, boolean[] shortSet,
                              boolean longEnable, boolean[] longSet) {
        // Starting from the held config, or an empty object when there is none, keeps its other
        // fields in what is saved.
        JSONObject data = config == null ? new JSONObject() : config.clone();
        data.put("ShortPress", toPress(data.getJSONObject("ShortPress"), shortEnable, SHORT_KEYS, shortSet));
        data.put("LongPress", toPress(data.getJSONObject("LongPress"), longEnable, LONG_KEYS, longSet));
        saveConfig(devId, channel, data);
    }

    /**
     * Sets Enable and keys[i] = values[i] on the old press object, or on a new one. values must be
     * at least as long as keys, or the loop throws. For example, shortSet {true,false,true,false}
     * gives HintTone true, Record false, Snap true and PushMsg false.
     */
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
            // A missing press object or key reads as false, so every switch shows off.
            values[i] = press != null && press.getBooleanValue(keys[i]);
        }
        return values;
    }

    @Override
    protected void showConfig(JSONObject config) {
        JSONObject shortPress = config.getJSONObject("ShortPress");
        JSONObject longPress = config.getJSONObject("LongPress");
        view.showSettings(shortPress != null && shortPress.getBooleanValue("Enable"),
                fromPress(shortPress, SHORT_KEYS),
                longPress != null && longPress.getBooleanValue("Enable"),
                fromPress(longPress, LONG_KEYS));
    }

    @Override
    protected void onSaveSuccess() {
        view.onSaveSuccess();
    }
}
