/*
 * View contract for the temporary password screen: shows one password, possibly null, and learns
 * when a save finished.
 */
package gallero;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.presenter.PresenterView;

public interface TempPasswdView extends PresenterView<TempPasswdPresenter> {
    void showTempPasswd(DoorLockBean.TempPasswdBean passwd);
    void onTempPasswdSaved();
}
