/*
 * Runs one Wi-Fi configuration attempt for a device and shows a 120-second countdown while it
 * waits. onDataLoaded binds the views, and initView also starts the countdown. It then sends the
 * serial number, SSID and password from the launch extras to FunSDK.DevStartWifiConfig. A Timer
 * thread posts each remaining second to the handler. At zero the handler stops the configuration,
 * plays the failure sound and closes the page. A non-negative, non-1 result for SDK message 5127
 * stores the decoded network config in DataCenter and posts -2 to return to MainActivity.
 * onDestroy always cancels the timer and stops the configuration.
 */
package com.sydevia.devset.wificonnection;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.widget.RadarSearchLayout;

import java.util.Timer;
import java.util.TimerTask;

import common.BytesUtils;
import errors.ErrorHandler;
import app.context.ActivityTracker;

public class WifiConfigResultActivity extends DeviceBaseActivity {

    /**
     * Seconds left, matching the 120000 ms timeout passed to DevStartWifiConfig; the Timer thread
     * reads and decrements it.
     */
    public int countdown = 120;
    public Timer timer;
    public SDK_CONFIG_NET_COMMON_V2 netCommonConfig;
    public AnimatorSet animatorSet;
    public String devSn;
    public String wifiSsid;
    public String wifiPwd;

    // what >= 0 is the remaining seconds; -1 closes this page, -2 returns to the main page
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only non-negative codes are seconds; for example, 57 shows "57'", while -1 and -2
            // skip the label and act as control codes.
            if (msg.what >= 0) {
                tvSecond.setText(msg.what + "'");
            }
            switch (msg.what) {
                case 0:
                    // Cancelling here stops the Timer thread from posting further ticks after the
                    // countdown has reached zero.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    FunSDK.DevStopWifiConfig();
                    // Each language check only picks the sound resource; the translated text is
                    // the same in every branch.
                    if(isVietnamese()) {
                        playAlertSound(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"), "");
                    }else if(isJapanese()){
                        playAlertSound(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"), "");
                    } else {
                        playAlertSound(R.raw.connected_failed, FunSDK.TS("connected_failed"), "");
                    }
                    radarSearchLayout.setSearching(false);
                    // The 2500 ms delay lets the failure alert play before case -1 finishes the
                    // page.
                    handler.sendEmptyMessageDelayed(-1, 2500);
                    ActivityTracker.resumeSession();
                    break;
                case -1:
                    // This release happens only if the message runs; onDestroy releases instead
                    // when a -1 or -2 is still queued, because it then removes that message.
                    ActivityTracker.releaseSession();
                    finish();
                    break;
                case -2:
                    ActivityTracker.releaseSession();
                    openActivity(MainActivity.class);
                    // Closes every tracked activity except MainActivity, so the user lands on a
                    // fresh main page.
                    MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }

    };

    public final void initAnimator() {
        // Builds a 400 ms accelerate-decelerate set; no child animations are added to it here.
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public XTitleBar titleBar;
    public TextView tvSecond;
    public TextView tvCancel;
    public RadarSearchLayout radarSearchLayout;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_quick_config_result);
        // Keeps the screen awake for the whole configuration and countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run before startWifiConfig, because it binds radarSearchLayout; it also
        // starts the countdown.
        initView();
        initListener();
        startWifiConfig();
    }

    public final void startWifiConfig() {
        radarSearchLayout.setSearching(true);
        // The extra keys must match the ones written by launch.
        devSn = getIntent().getStringExtra("sn");
        wifiSsid = getIntent().getStringExtra("wifiSsid");
        wifiPwd = getIntent().getStringExtra("wifiPwd");

        FunSDK.DevStartWifiConfig(initFunSdkId(), devSn, wifiSsid, wifiPwd,
                120000);

        if (isVietnamese()) {
            playAlertSound(R.raw.connecting_vita, FunSDK.TS("connecting_en"), "");
        } else if (isJapanese()) {
            playAlertSound(R.raw.connectting_ja, FunSDK.TS("connecting_en"), "");
        } else {
            playAlertSound(R.raw.connectting, FunSDK.TS("connecting_en"), "");
        }
    }

    public final void initListener() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * With delay 0 the first tick fires at once, and each run posts the current value before
     * decrementing: 120, then 119, and so on.
     */
    public final void startCountdown() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(countdown--);
            }
        }, 0, 1000);
    }

    public final void initView() {
        titleBar = findViewById(R.id.quick_page_title);
        titleBar.setViewVisibility(XTitleBar.ViewType.mRightIv, View.GONE);
        tvSecond = findViewById(R.id.tvSecond);
        // Shows the starting "120'" before the first tick arrives.
        tvSecond.setText(countdown + "'");
        tvCancel = findViewById(R.id.quick_config_result_cancel);
        tvCancel.setOnClickListener(this);

        radarSearchLayout = findViewById(R.id.rect_loading);
        setViewVisibility(R.id.quickConfigTextView, View.GONE);
        initAnimator();
        startCountdown();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A queued -1 or -2 means its session release has not run yet, and the next line removes
        // it, so it is released here.
        if (handler.hasMessages(-1) || handler.hasMessages(-2)) {
            ActivityTracker.releaseSession();
        }
        handler.removeCallbacksAndMessages(null);
        radarSearchLayout.setSearching(false);
        // Runs on every exit, including cancel and the back arrow, so the SDK never keeps
        // configuring after the page is gone.
        FunSDK.DevStopWifiConfig();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5127: {
                // Negative arg1 is an error: the radar stops and ErrorHandler reports it, but the
                // countdown keeps running. arg1 equal to 1 does nothing.
                if (msg.arg1 >= 0) {
                    if (msg.arg1 != 1) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        netCommonConfig = new SDK_CONFIG_NET_COMMON_V2();
                        // Fills the struct from the raw result bytes and keeps it in DataCenter
                        // for later pages.
                        BytesUtils.bytesToObject(netCommonConfig, msgContent.pData);
                        DataCenter.getInstance().setNetCommonConfig(netCommonConfig);
                        if (isVietnamese()) {
                            playAlertSound(R.raw.connected_vita, FunSDK.TS("bullet_connected_en"), "");
                        } else if (isJapanese()) {
                            playAlertSound(R.raw.connected_ja, FunSDK.TS("bullet_connected_en"), "");
                        } else {
                            playAlertSound(R.raw.connected, FunSDK.TS("bullet_connected_en"), "");
                        }

                        // The stop call runs on its own thread, off the main thread that delivers
                        // this callback.
                        new Thread() {
                            @Override
                            public void run() {
                                FunSDK.DevStopWifiConfig();
                            }
                        }.start();
                        radarSearchLayout.setSearching(false);
                        // After 1 second, case -2 releases the session and opens MainActivity.
                        handler.sendEmptyMessageDelayed(-2, 1000);
                    }
                } else {
                    radarSearchLayout.setSearching(false);
                    ErrorHandler.getInstance().handleError(msg.what,msg.arg1,msgContent.str,true);
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Entry point for callers; the three extras are read back by startWifiConfig.
     */
    public static void launch(Activity activity, String sn, String wifiSsid, String wifiPwd) {
        Intent intent = new Intent(activity, WifiConfigResultActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("wifiSsid", wifiSsid);
        intent.putExtra("wifiPwd", wifiPwd);
        activity.startActivity(intent);
    }

    @Override
    public void onStatusChanged(int id) {
        // Only the cancel text view is handled; it finishes the page, and onDestroy then stops the
        // configuration.
        if (id == R.id.quick_config_result_cancel) {
            finish();
        }
    }
}
