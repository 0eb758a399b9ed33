package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;

import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;

import errors.ErrorHandler;

/**
 * Base of the device setting screens: onDataLoaded prepares the screen (initData) and then
 * builds its layout (initLayout).
 */
public abstract class BaseDevSetActivity extends DeviceBaseActivity {

    @Override
    public void onDataLoaded(Bundle bundle) {
        initData();
        initLayout();
    }

    /**
     * Prepares what the screen needs before its layout: by default its FunSDK id.
     */
    public void initData() {
        initFunSdkId();
    }

    /**
     * A reply to the screen's own FunSDK id ends its waiting bar; a failure is shown. Screens
     * that send requests themselves handle their replies in their own OnFunSDKResult.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getBarHelper().dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent == null ? null : msgContent.str, false);
        }
        return 0;
    }

    /**
     * Builds the layout; the setting screens have a light status bar.
     */
    public void initLayout() {
        applyWhiteStatusBar();
    }
}
