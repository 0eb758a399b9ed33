package interval;

import android.os.Bundle;

import app.presenter.Destroyable;

/**
 * Reads and writes a device's interval wake-up config.
 */
public interface IntervalManagerPresenter extends Destroyable {

    void getConfig(String devId, int channel);

    /**
     * Sends the settings in the bundle: "intervalFunctionEnable", "timeInterval" (minutes),
     * "intervalSetTime" ("yyyy-MM-dd HH:mm:ss") and the wake-up actions "intervalDoorBellEnable",
     * "intervalSnapEnable", "intervalPushMsgEnable", "intervalRecordEnable" (absent means off).
     */
    void saveConfig(String devId, int channel, Bundle bundle);
}
