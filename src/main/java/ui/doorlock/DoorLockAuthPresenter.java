/*
 * Presenter for the door lock user list: it asks the shared remote manager for a lock's auth data
 * and pushes the user entries to the view. The loading state is raised before each request, and
 * reload runs on both success and failure.
 */
package ui.doorlock;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.presenter.ConfigCallback;

import doorlock.DoorlockRemoteManager;

/**
 * @function 门锁用户管理
 */

public class DoorLockAuthPresenter implements DoorLockAuthView {

    public DoorlockRemoteManager manager;
    public DoorLockUserListView view;
    public DoorLockAuthManageBean authBean;

    public DoorLockAuthPresenter(DoorLockUserListView view) {
        this.view = view;
        manager = DoorlockRemoteManager.getInstance();
    }

    @Override
    public DoorLockAuthManageBean getData() {
        return authBean;
    }

    @Override
    public void deleteUser(String nickName) {
        view.setLoadingState(true, FunSDK.TS("Waiting2"));
        // Despite the method name, this only fetches the auth list for the nickname; only the
        // first bean's users are shown and kept for getData.
        manager.getDoorLockAuthList(nickName, new ConfigCallback<List<DoorLockAuthManageBean>>() {
            @Override
            public void onSuccess(@Nullable List<DoorLockAuthManageBean> result) {
                if (result != null && !result.isEmpty()) {
                    authBean = result.get(0);
                    if (authBean != null) {
                        view.showUsers(authBean.getAllUserInfo());
                    }
                }
                view.reload();
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
                view.reload();
                view.handleResult(msg, ex, error);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the manager obtained from getInstance when the owner is destroyed.
        manager.release();
    }
}
