/*
 * Serializable holder for APN settings: the APN name, user name and password strings, plus the int
 * fields authType and agreement, which both start at 0. The empty constructor leaves the strings
 * null, and every value is read and changed only through the plain getters and setters.
 */
package com.sydevia.data;

import java.io.Serializable;

public class ApnSettingBean implements Serializable {

    private String apn;
    private String userName;
    private String passWord;

    private int authType = 0;

    private int agreement = 0;

    public ApnSettingBean() {
    }

    public int getAgreement() {
        return agreement;
    }

    public String getApn() {
        return apn;
    }

    public int getAuthType() {
        return authType;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getUserName() {
        return userName;
    }


    public void setAgreement(int agreement) {
        this.agreement = agreement;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
