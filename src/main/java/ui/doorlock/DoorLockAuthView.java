/*
 * Presenter contract for door lock user management, exposing the loaded auth bean and a per-user
 * request.
 */
package ui.doorlock;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import app.presenter.Destroyable;

/**
 * @function 门锁用户管理view
 */
public interface DoorLockAuthView extends Destroyable {

    /**
     * 获取门锁配置bean
     */
    DoorLockAuthManageBean getData();

    void deleteUser(String nickName);
}
