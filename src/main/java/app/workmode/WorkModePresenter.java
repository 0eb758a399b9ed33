/*
 * Presenter contract to load and save a device's work mode by serial number and channel.
 */
package app.workmode;

import com.lib.sdk.bean.idr.WorkModeBean;

import app.presenter.Destroyable;

public interface WorkModePresenter extends Destroyable {

    void loadWorkMode(String sn, int channel);

    void saveWorkMode(String sn, int channel, WorkModeBean workMode);

}
