/*
 * Mutable record for one account entry: username, account name and bind name strings, an int login
 * type and a selection flag, all reached only through getters and setters.
 */
package com.sydevia.data;

public class AccountInfoBean {
    /**
     * Defaults to 1 for an account built with the empty constructor.
     */
    private int loginType = 1;
    private boolean isSelect;


    private String username;
    private String accountName;
    private String bindName;

    public  AccountInfoBean(){};

    public String getAccountName() {
        return accountName;
    }

    public String getBindName() {
        return bindName;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSelect() {
        return isSelect;
    }


    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }


    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }


    public void setSelect(boolean select) {
        isSelect = select;
    }


    public void setUsername(String username) {
        this.username = username;
    }
}
