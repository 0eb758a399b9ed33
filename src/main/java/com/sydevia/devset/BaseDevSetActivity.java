package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.CommonDialogs;

import errors.ErrorHandler;
import push.CaptureListener;

/**
 * Base of the device setting screens: onDataLoaded prepares the screen (initData), builds its
 * layout (initLayout) and then loads what it shows (onRefresh).
 */
public abstract class BaseDevSetActivity extends DeviceBaseActivity implements CaptureListener {

    /** Last known online state of the device, null until first checked. */
    private Boolean devOnline;
    /** Whether the screen has the window focus, that is, the user sees it. */
    private boolean userVisible;
    private boolean sessionReady;

    @Override
    public void onDataLoaded(Bundle bundle) {
        initData();
        initLayout();
        onRefresh(true);
    }

    /**
     * Prepares what the screen needs before its layout: by default its FunSDK id.
     */
    public void initData() {
        initFunSdkId();
    }

    /**
     * Builds the layout; the setting screens have a light status bar.
     */
    public void initLayout() {
        applyWhiteStatusBar();
    }

    /**
     * Loads the screen's configs: called once the layout is up (isInit true) and again after the
     * device login dialog was answered (false). Screens that show device configs override it.
     */
    public void onRefresh(boolean isInit) {
        FunSDK.Log(getClass().getSimpleName() + " refresh, init:" + isInit);
    }

    @Override
    public int initFunSdkId() {
        int id = super.initFunSdkId();
        if (!sessionReady) {
            sessionReady = true;
            onSessionChanged(true);
        }
        return id;
    }

    /**
     * The screen's FunSDK id was registered (true) or is about to be released (false).
     */
    public void onSessionChanged(boolean sdkReady) {
        FunSDK.Log(getClass().getSimpleName() + " FunSDK session ready:" + sdkReady);
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        onVisibilityChanged(false);
        super.onPause();
    }

    /**
     * The screen came to the front (true) or left it (false). On coming back, the device's online
     * state is checked again.
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible && userVisible) {
            boolean online = DataCenter.getInstance().isOnline(getScreenDevId());
            if (devOnline == null || devOnline != online) {
                devOnline = online;
                onStateChanged(online);
            }
        }
    }

    /**
     * The device's online state changed: an offline device is told to the user.
     */
    public void onStateChanged(boolean isOnline) {
        if (!isOnline && userVisible) {
            Toast.makeText(this, FunSDK.TS("EE_DVR_DEVICE_OFFLINE"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        onUserVisible(hasFocus);
    }

    /**
     * The user sees the screen (it has the window focus) or not.
     */
    public void onUserVisible(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisibilityChanged(true);
        }
    }

    /**
     * The waiting bar is to show or to hide.
     */
    public void onLoadingChanged(boolean loading) {
        getBarHelper().setVisible(loading);
    }

    /**
     * The device refused the login: with needPassword the device login dialog opens, and its
     * answer comes back through onCaptureResult.
     */
    public void onDevStateChanged(boolean needPassword) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (needPassword && info != null) {
            CommonDialogs.showDeviceLoginDialog(this, info, 0, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true, this, false);
        }
    }

    /**
     * The device login dialog was answered: the screen loads again.
     */
    @Override
    public void onCaptureResult(int result) {
        onRefresh(false);
    }

    /**
     * A reply to the screen's own FunSDK id ends its waiting bar; a password error asks for the
     * device password, another failure is shown. Screens that send requests themselves handle
     * their replies in their own OnFunSDKResult.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        onLoadingChanged(false);
        if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
            onDevStateChanged(true);
        } else if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent == null ? null : msgContent.str, false);
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        if (sessionReady) {
            sessionReady = false;
            onSessionChanged(false);
        }
        super.onDestroy();
    }
}
