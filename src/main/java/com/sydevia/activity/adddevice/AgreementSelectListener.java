/*
 * Receives the network type picked in the APN bottom dialog and shows it as the right text of the
 * agreement row, where the confirm handler reads it back.
 */
package com.sydevia.activity.adddevice;

import app.dialog.StringCallback;

public final class AgreementSelectListener implements StringCallback {

    public final APNSettingActivity activity;


    public AgreementSelectListener(APNSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(String selectItem) {
        activity.getBinding().lisAgreement.setRightText(selectItem);
    }
}
