package ui.doorlock;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.presenter.PresenterView;

/**
 * @function 门锁用户列表view
 */
public interface DoorLockUserListView extends PresenterView<DoorLockAuthView> {

    /**
     * 刷新用户列表
     * @param users 用户列表
     */
    void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users);

}
