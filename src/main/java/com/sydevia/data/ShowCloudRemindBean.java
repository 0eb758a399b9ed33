/*
 * Holds one public boolean, buttonSrv, which defaults to false and is also reachable through a
 * getter and a setter.
 */
package com.sydevia.data;

public class ShowCloudRemindBean {

    public boolean buttonSrv;

    public ShowCloudRemindBean() {
    }

    public boolean isButtonSrv() {
        return buttonSrv;
    }

    public void setButtonSrv(boolean buttonSrv) {
        this.buttonSrv = buttonSrv;
    }
}
