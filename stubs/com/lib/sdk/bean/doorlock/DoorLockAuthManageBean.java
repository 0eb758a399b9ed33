// Stands in for the device SDK's door lock user config (com.lib.sdk.bean.doorlock.DoorLockAuthManageBean): the
// users of each unlock kind (password, fingerprint, card), by role.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockAuthManageBean implements Serializable {
    public String DoorLockID;
    public UserListBean PassWdManger;
    public UserListBean FingerManger;
    public UserListBean CardManger;

    /** Every user of every kind, in the order password, fingerprint, card. */
    @JSONField(serialize = false)
    public List<UserListBean.UserBean> getAllUserInfo() {
        List<UserListBean.UserBean> users = new ArrayList<>();
        String[] kinds = {"PassWdManger", "FingerManger", "CardManger"};
        UserListBean[] lists = {PassWdManger, FingerManger, CardManger};
        for (int i = 0; i < lists.length; i++) {
            if (lists[i] != null) {
                for (UserListBean.UserBean user : lists[i].all()) {
                    user.openDoorType = kinds[i];
                    user.doorTpyeShow = true;
                    users.add(user);
                }
            }
        }
        return users;
    }

    /** The users of one unlock kind, by role. */
    public static class UserListBean implements Serializable {
        public List<UserBean> Admin;
        public List<UserBean> General;
        public List<UserBean> Guest;
        public List<UserBean> Temporary;
        public List<UserBean> Force;

        /** Every user, each marked with its role. */
        List<UserBean> all() {
            List<UserBean> users = new ArrayList<>();
            String[] roles = {"Admin", "General", "Guest", "Temporary", "Force"};
            List<List<UserBean>> lists = java.util.Arrays.asList(Admin, General, Guest, Temporary, Force);
            for (int i = 0; i < roles.length; i++) {
                if (lists.get(i) != null) {
                    for (UserBean user : lists.get(i)) {
                        user.doorLockUserType = roles[i];
                        users.add(user);
                    }
                }
            }
            return users;
        }

        /** One user: serial in the lock, name and push switch; users are the same when their serials are. */
        public static class UserBean implements Serializable, Cloneable {
            public String Serial;
            public String NickName;
            public boolean MessagePushEnable;

            // The unlock kind and role the user was listed under, and whether the kind is shown.
            transient String openDoorType;
            transient String doorLockUserType;
            transient boolean doorTpyeShow;

            /** A copy whose edits leave this user as it is. */
            @Override
            public UserBean clone() {
                try {
                    return (UserBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new IllegalStateException(e);
                }
            }

            @JSONField(serialize = false)
            public String getOpenDoorType() {
                return openDoorType;
            }

            @JSONField(serialize = false)
            public String getDoorLockUserType() {
                return doorLockUserType;
            }

            @JSONField(serialize = false)
            public boolean isDoorTpyeShow() {
                return doorTpyeShow;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof UserBean && Serial != null && Serial.equals(((UserBean) o).Serial);
            }

            @Override
            public int hashCode() {
                return Serial != null ? Serial.hashCode() : 0;
            }
        }
    }
}
