/*
 * View for door lock users: it receives password, fingerprint and card user lists and is told
 * which credential type saved successfully.
 */
package app.doorlock2;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.presenter.PresenterView;

public interface DoorLockUserView extends PresenterView<DoorLockUserPresenter> {

    public void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> passwordUsers,List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers,List<DoorLockAuthManageBean.UserListBean.UserBean> lockCards);


    public void onSaveSuccess(int type);
}
