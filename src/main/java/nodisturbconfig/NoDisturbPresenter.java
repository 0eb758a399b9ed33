package nodisturbconfig;

import app.presenter.Destroyable;

/**
 * Reads and writes a device's do-not-disturb config.
 */
public interface NoDisturbPresenter extends Destroyable {

    void getNoDisturbConfig(String devId, int channel);

    /**
     * @param beginTime "yyyy-MM-dd HH:mm:ss", or empty for no range
     * @param endTime   "yyyy-MM-dd HH:mm:ss", or empty for no range
     */
    void saveNoDisturbConfig(String devId, boolean enable, boolean breathLamp, boolean call,
                             boolean push, boolean deepSleep, String beginTime, String endTime);
}
