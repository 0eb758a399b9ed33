/*
 * Serves as the entry page for a door lock's messages. Three rows open the notification list, the
 * exception list, or, only when showMotion is set, the general alarm message page. The title bar's
 * right action asks for confirmation and then sends a delete of the device's "MSG" files. The 6012
 * answer to that delete is reported in a toast.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmMessActivity;
import com.sydevia.dialog.CommonDialogs;

import app.context.ActivityTracker;

import push.MpsLinkManager;

/**
 * 门锁消息预览列表
 */
public class DoorLockMsgPreActivity extends DeviceBaseActivity {

    public String devSn;
    public String subSn;
    public int devType;
    public boolean showMotion;

    public RelativeLayout devMessLayout;
    public RelativeLayout notifyLayout;
    public RelativeLayout alarmLayout;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start this page; the device's
     * new-push flag is cleared as soon as the page is launched.
     */
    public static void launch(Context context, String devSn, String subSn, int devType, boolean showMotion) {
        Intent intent = new Intent(context, DoorLockMsgPreActivity.class);
        intent.putExtra("sn_val", devSn);
        intent.putExtra("subSn", subSn);
        intent.putExtra("devType", devType);
        intent.putExtra("isShowMotion", showMotion);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MpsLinkManager.setNewPushMsgFlag(context, devSn, false);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.doorlock_pre_msg_act);
        readIntentParams();
        initViews();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 6012 answers the delete sent from the confirm dialog; releaseSession pairs with the
            // resumeSession call made when that request went out, and it runs whatever the result.
            case 6012: {
                ActivityTracker.releaseSession();
                if (msg.arg1 < 0) {
                    Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
        }
        return 0;
    }

    public final void readIntentParams() {
        devSn = getIntent().getStringExtra("sn_val");
        subSn = getIntent().getStringExtra("subSn");
        devType = getIntent().getIntExtra("devType", 0);
        // isShowMotion defaults to false, which hides the device-message row in initViews.
        showMotion = getIntent().getBooleanExtra("isShowMotion", false);
        if (devSn == null
                || !DataCenter.getInstance().hasDeviceMac(devSn)
                || !DataCenter.getInstance().isPrivateLogin(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                CommonDialogs.showTwoButtonDialog(DoorLockMsgPreActivity.this,
                        FunSDK.TS("clear_alarm_mess_tip"),
                        FunSDK.TS("wnd_cancel"),
                        FunSDK.TS("ok"), null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The delete targets getScreenDevId() rather than devSn, and its
                                // result comes back as message 6012 in OnFunSDKResult.
                                MpsClient.DeleteMediaFile(initFunSdkId(), getScreenDevId(),
                                        "MSG", "", 0);
                                ActivityTracker.resumeSession();
                            }
                        });
            }
        });

        notifyLayout = findViewById(R.id.dl_notify);
        alarmLayout = findViewById(R.id.dl_alarm);
        devMessLayout = findViewById(R.id.dl_dev_mess);
        // All three rows use this activity as their click listener, and their ids are the cases
        // matched in onStatusChanged.
        notifyLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        devMessLayout.setOnClickListener(this);

        devMessLayout.setVisibility(showMotion ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a row's view id. Both lock lists get the same serials and type and differ only in
     * msgType, 0 or 1. The device-message row passes only devType and no serial.
     */
    @Override
    public void onStatusChanged(int viewId) {
        switch (viewId) {
            case R.id.dl_notify://通知消息
                DoorLockMsgActivity.launch(this, devSn, subSn, devType, false, 0);
                break;
            case R.id.dl_alarm://异常消息
                DoorLockMsgActivity.launch(this, devSn, subSn, devType, false, 1);
                break;
            case R.id.dl_dev_mess://设备消息
                Intent intent = new Intent(this, AlarmMessActivity.class);
                intent.putExtra("devType", devType);
                startActivity(intent);
                break;
        }
    }
}
