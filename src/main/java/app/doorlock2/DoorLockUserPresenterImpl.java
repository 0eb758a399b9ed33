/*
 * Loads a door lock's authorisation data through the shared DoorlockRemoteManager, caches it, and
 * shows the view three user lists for passwords, fingerprints and cards, flattened from the first
 * entry. Saving edits nicknames in place on the cached objects and sends the whole cached list
 * back. For that reason, loadUsers must have succeeded with data before saveUsers can do anything.
 * Both paths call view.reload once the remote call ends.
 */
package app.doorlock2;

import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.ArrayList;
import java.util.List;

import app.presenter.ConfigCallback;
import doorlock.DoorlockRemoteManager;

public class DoorLockUserPresenterImpl implements DoorLockUserPresenter {

    public DoorLockUserView view;

    public DoorlockRemoteManager dataManager;

    public DoorLockUserPresenterImpl(DoorLockUserView view) {
        this.view = view;
        this.dataManager = DoorlockRemoteManager.getInstance();
    }

    /**
     * Last loaded data; only element 0 is read, and saveUsers changes it and sends it back.
     */
    public List<DoorLockAuthManageBean> userList;


    @Override
    public void loadUsers(String sn) {
        view.setLoadingState(true, null);
        dataManager.loadAuthData(sn, new ConfigCallback<List<DoorLockAuthManageBean>>() {

            @Override
            public void onSuccess(@Nullable List<DoorLockAuthManageBean> data) {
                userList = data;
                // Null or empty data shows three null lists rather than empty ones.
                if (data == null || data.size() < 1) {
                    view.showUsers(null, null, null);
                } else {
                    view.showUsers(collectUsers(data.get(0).PassWdManger),
                            collectUsers(data.get(0).FingerManger),
                            collectUsers(data.get(0).CardManger));
                }
                view.reload();
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String message) {
                view.reload();
                // Without both a message and its content, null lists are shown instead of passing
                // the error to handleResult.
                if (msg == null || msgContent == null) {
                    view.showUsers(null, null, null);
                } else {
                    view.handleResult(msg, msgContent, message);
                }
            }
        });
    }

    /**
     * Concatenates the Admin, General, Guest, Temporary and Force groups in that order, skipping
     * null groups, and returns an empty list for null data. The list holds the same user objects,
     * so changing one of them changes userList.
     */
    public final List<DoorLockAuthManageBean.UserListBean.UserBean> collectUsers(DoorLockAuthManageBean.UserListBean data) {
        List<DoorLockAuthManageBean.UserListBean.UserBean> users = new ArrayList<>();
        if (data != null) {
            if (data.Admin != null) {
                users.addAll(data.Admin);
            }
            if (data.General != null) {
                users.addAll(data.General);
            }
            if (data.Guest != null) {
                users.addAll(data.Guest);
            }
            if (data.Temporary != null) {
                users.addAll(data.Temporary);
            }
            if (data.Force != null) {
                users.addAll(data.Force);
            }
        }
        return users;
    }


    @Override
    public void onDestroy() {
        // Releases the manager obtained from getInstance in the constructor.
        dataManager.release();
    }

    @Override
    public void saveUsers(String sn, final int type, List<DoorLockAuthManageBean.UserListBean.UserBean> deleteUsers, List<DoorLockAuthManageBean.UserListBean.UserBean> updateUsers) {
        // Any requested deletion throws, since deleting users is not supported.
        if (deleteUsers != null && deleteUsers.size() > 0)
            throw new RuntimeException("deletedData size = "
                    + deleteUsers.size() + ";APP目前无权删除用户，因此目前deletedData应总为空,检查代码错误");
        // Saving needs a prior successful load with data, otherwise Save_Failed is reported.
        if (userList == null || userList.isEmpty()) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.setLoadingState(true, FunSDK.TS("Saving"));
        DoorLockAuthManageBean.UserListBean pass_word_node = null;
        // Type 0 is password, 1 is fingerprint and 2 is card; any other value leaves the node
        // null.
        switch (type) {
            case 0://密码
                pass_word_node = userList.get(0).PassWdManger;
                break;
            case 1://指纹
                pass_word_node = userList.get(0).FingerManger;
                break;
            case 2://IC
                pass_word_node = userList.get(0).CardManger;
                break;
        }
        // A missing node is reported as a successful save, and no remote call is made.
        if (pass_word_node == null) {
            Log.e("asmith", "type = " + type + ";无任何用户数据??");
            view.reload();
            view.onSaveSuccess(type);
            return;
        }

        List<DoorLockAuthManageBean.UserListBean.UserBean> users = collectUsers(pass_word_node);

        // updateUsers must be non-null; users are matched with equals, and only NickName is copied
        // onto the cached user.
        for (int i = 0; i < updateUsers.size(); i++) {
            DoorLockAuthManageBean.UserListBean.UserBean local = updateUsers.get(i);
            int index = users.indexOf(local);
            if (index != -1) {
                DoorLockAuthManageBean.UserListBean.UserBean remoteUser = users.get(index);
                remoteUser.NickName = (local.NickName);//更新名字
            }
        }
        // Sends the whole cached list, including the other credential types.
        dataManager.saveAuthData(sn, userList, new ConfigCallback<Object>() {
            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String message) {
                view.reload();
                view.handleResult(msg, msgContent, message);
            }

            @Override
            public void onSuccess(@Nullable Object data) {
                // Redraws all three lists from the cache, which now holds the new nicknames.
                view.showUsers(collectUsers(userList.get(0).PassWdManger),
                        collectUsers(userList.get(0).FingerManger),
                        collectUsers(userList.get(0).CardManger));
                view.reload();
                view.onSaveSuccess(type);
            }
        });
    }
}
