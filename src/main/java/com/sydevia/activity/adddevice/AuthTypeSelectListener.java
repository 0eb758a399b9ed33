/*
 * Receives the authentication type picked in the APN bottom dialog and shows it as the right text
 * of the authentication row, where the confirm handler reads it back.
 */
package com.sydevia.activity.adddevice;

import app.dialog.StringCallback;

public final class AuthTypeSelectListener implements StringCallback {

    public final APNSettingActivity activity;

    public AuthTypeSelectListener(APNSettingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onInput(String selectItem) {
        activity.getBinding().lisAuthentication.setRightText(selectItem);
    }
}
