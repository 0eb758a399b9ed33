// Stands in for the cloud SDK's account info bean (com.lib.sdk.bean.XMUserInfoBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class XMUserInfoBean implements Serializable {
    private String userId;
    private String username;
    private String nickName;
    private String mail;
    private String phone;
    private String wxHead;
    private String wxNickname;
    private boolean needBindEmail;
    private boolean needBindPhone;
    private Authorizes authorizes = new Authorizes();

    @JSONField(name = "userId")
    public String getUserId() {
        return userId;
    }

    @JSONField(name = "userId")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JSONField(name = "username")
    public String getUsername() {
        return username;
    }

    @JSONField(name = "username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JSONField(name = "nickName")
    public String getNickName() {
        return nickName;
    }

    @JSONField(name = "nickName")
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @JSONField(name = "mail")
    public String getMail() {
        return mail;
    }

    @JSONField(name = "mail")
    public void setMail(String mail) {
        this.mail = mail;
    }

    @JSONField(name = "phone")
    public String getPhone() {
        return phone;
    }

    @JSONField(name = "phone")
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @JSONField(name = "wxHead")
    public String getWxHead() {
        return wxHead;
    }

    @JSONField(name = "wxHead")
    public void setWxHead(String wxHead) {
        this.wxHead = wxHead;
    }

    @JSONField(name = "wxNickname")
    public String getWxNickname() {
        return wxNickname;
    }

    @JSONField(name = "wxNickname")
    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    @JSONField(name = "needBindEmail")
    public boolean isNeedBindEmail() {
        return needBindEmail;
    }

    @JSONField(name = "needBindEmail")
    public void setNeedBindEmail(boolean needBindEmail) {
        this.needBindEmail = needBindEmail;
    }

    @JSONField(name = "needBindPhone")
    public boolean isNeedBindPhone() {
        return needBindPhone;
    }

    @JSONField(name = "needBindPhone")
    public void setNeedBindPhone(boolean needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    @JSONField(name = "authorizes")
    public Authorizes getAuthorizes() {
        return authorizes;
    }

    @JSONField(name = "authorizes")
    public void setAuthorizes(Authorizes authorizes) {
        this.authorizes = authorizes;
    }

    /** Third-party bindings of the account. */
    public static class Authorizes implements Serializable {
        private boolean wxbind;

        @JSONField(name = "wxbind")
        public boolean isWxbind() {
            return wxbind;
        }

        @JSONField(name = "wxbind")
        public void setWxbind(boolean wxbind) {
            this.wxbind = wxbind;
        }
    }
}
