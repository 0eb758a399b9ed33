/*
 * Declares loading the door locks of a devSn and channel, and saving one temporary password; it
 * also extends Destroyable.
 */
package gallero;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.presenter.Destroyable;

public interface TempPasswdPresenter extends Destroyable {
    void loadDoorLocks(String devSn, int channel);
    void saveTempPasswd(String devSn, int channel, DoorLockBean.TempPasswdBean passwd);
}
