/*
 * Operations a device-user screen asks for, each taking a device id.
 */
package app.bradadex;

import app.presenter.Destroyable;

public interface DevUserPresenter extends Destroyable {
    void setMasterAccount(String pd, DevUser user);
    void loadUsers(String pd);
    boolean isMasterAccount(String pd);
}
