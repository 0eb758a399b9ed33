/*
 * Presenter contract for loading a door lock's users by serial and for saving changed users of one
 * credential type.
 */
package app.doorlock2;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.presenter.Destroyable;

public interface DoorLockUserPresenter extends Destroyable {

    void loadUsers(String sn);

    void saveUsers(String sn,int type, List<DoorLockAuthManageBean.UserListBean.UserBean> deleteUsers, List<DoorLockAuthManageBean.UserListBean.UserBean> updateUsers);

}
