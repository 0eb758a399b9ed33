/*
 * Toggles alarm push for the screen's device through MpsLinkManager. onDataLoaded shows switch
 * state 0 when the device is linked and 1 when it is not. Each click flips the state, then unlinks
 * or links the device and logs a no-disturb event with close or open.
 */
package com.sydevia.devset.alarm.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.event.AppEvent;
import app.event.EventTracker;

import push.MpsLinkManager;

public class DevPushSetActivity extends DeviceBaseActivity {

    private ListSelectItem alarmSwitch;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onDataLoaded(Bundle intent) {

        setContentView(R.layout.activity_dev_push_set);

        XTitleBar titleBar = findViewById(R.id.xb_dev_alarm_push_title);
        alarmSwitch = findViewById(R.id.lsi_alarm_switch);

        MpsLinkManager mpsLinkManager = new MpsLinkManager(this);

        titleBar.setLeftClick(this::finish);
        alarmSwitch.setOnClickListener(v -> onPushSwitchClick(mpsLinkManager, v));

        // The switch is inverted: a linked device shows 0 and an unlinked one shows 1.
        boolean linked = MpsLinkManager.isLinked(getScreenDevId());
        alarmSwitch.setSwitchState(linked ? 0 : 1);
    }

    private void onPushSwitchClick(MpsLinkManager mpsLinkManager, View v) {
        //按键 取消推送
        //获取开关状态，值为 1 或者 0
        int switchState = alarmSwitch.getSwitchState();
        boolean bDelSub = switchState == 1;
        // Flips 1 to 0 and 0 to 1, and the flipped value then picks the action.
        alarmSwitch.setSwitchState(bDelSub ? 0 : 1);
        // A new state of 1 (it was 0, meaning linked) unlinks the device; a new state of 0 links
        // it again.
        if (alarmSwitch.getSwitchState() != 0) {
            // 关闭开关
            mpsLinkManager.unlinkDevCore(getScreenDevId(), 0);
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB)
                    .addParam("alarm", "close").send();
        } else {
            // 打开开关
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB)
                    .addParam("alarm", "open").send();
            // Linking needs the device name, which is looked up in DataCenter by the screen device
            // id.
            mpsLinkManager.linkDevEx(getScreenDevId(), DataCenter.getInstance().getDeviceByMac(getScreenDevId()).getDevName(), 0);
        }
    }
}
