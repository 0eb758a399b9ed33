/*
 * Lets the user edit door-lock notification settings for the current device: alarm push, a
 * voice-recognition alarm row, ringtone, shock, and an entry to push management. Rows start
 * disabled in initViews and are enabled in onRefresh, which loads local preferences and asks the
 * presenter for system info; presenter callbacks such as onSaveResult and setPushEnabled fill in
 * the rest. Toggling any row sets hasChanges, which makes back press ask for confirmation. The
 * title bar's right button writes local preferences and then calls presenter.save, whose success
 * callback closes the screen; when started with the sleep flag, destroying the activity puts the
 * device to sleep and posts its state on the EventBus.
 */
package com.sydevia.devset.doorlock.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.IDRSelectRingFragment;
import devtype.DeviceTypes;
import app.presenter.BasePresenterActivity;
import app.util.PreferenceHelper;
import app.pushsetting.PushSettingPresenter;
import app.pushsetting.PushSettingPresenterImpl;
import app.pushsetting.PushSettingView;
import ring.RingListResponse;
import wakeup.BatteryConfigHelper;

import java.util.List;

public class DoorLockNoticeActivity extends BasePresenterActivity<PushSettingPresenter> implements PushSettingView {

    /**
     * The flag is stored under "is_activity_destroy_sleep_dev" and read back in onDestroy to
     * decide whether the device is sent to sleep when this screen goes away.
     */
    public static void start(Context context, boolean isActivityDeventroySleepDev) {
        Intent intent = new Intent(context, DoorLockNoticeActivity.class);
        intent.putExtra("is_activity_destroy_sleep_dev", isActivityDeventroySleepDev);
        context.startActivity(intent);
    }

    public ListSelectItem alarmItem;
    public ListSelectItem wxAlarmItem;
    public ListSelectItem ringItem;
    public ListSelectItem shockItem;
    public ListSelectItem msgStatisticsItem;
    public ListSelectItem pushManagerItem;

    public AlarmGuideDialog alarmGuideDialog;

    /**
     * Set by every right-click toggle and cleared only in onSaveSuccess; while true, back press
     * shows a confirm dialog instead of leaving.
     */
    public boolean hasChanges = false;

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.doorlock_set_notice_act);

        initViews();
    }

    @Override
    public void onRefresh(boolean onStart) {
        // wxAlarmItem is left out here; only onSaveResult enables it and decides whether it is
        // visible.
        alarmItem.setEnabled(true);
        ringItem.setEnabled(true);
        shockItem.setEnabled(true);
        pushManagerItem.setEnable(true);
        msgStatisticsItem.setEnable(true);
        refreshSwitchStates();
        presenter.loadSystemInfo(getScreenDevId(), 0);
    }

    @Override
    public void onUserVisible(boolean showManualSettingGuide) {
        super.onUserVisible(showManualSettingGuide);
    }

    @Override
    public PushSettingPresenter createPresenter() {
        return new PushSettingPresenterImpl(this, this);
    }

    @Override
    public void onSaveSuccess() {
        hasChanges = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        // msgStatisticsItem doubles as the push switch: right value 1 means on and 0 off, and
        // isPushEnabled reads the same value back.
        msgStatisticsItem.setRightImage(enabled? 1 : 0);
    }

    @Override
    public Boolean isPushEnabled() {
        return msgStatisticsItem.getRightValue() == 1;
    }

    @Override
    public void onSaveResult(boolean isNeedVoiceRecognition, boolean isVoiceRecognitionChecked) {
        wxAlarmItem.setEnabled(true);
        // When the presenter says voice recognition is not needed, the row is hidden; saveSettings
        // sends this visibility to the presenter as its third argument.
        wxAlarmItem.setVisibility(isNeedVoiceRecognition ? View.VISIBLE : View.GONE);
        wxAlarmItem.setRightImage(isVoiceRecognitionChecked? 1 : 0);
    }

    public void refreshSwitchStates() {
        // Uses the same "device_push_" plus device id key that saveSettings writes, defaulting to
        // off when nothing is stored.
        boolean deviceAlarmEnable = PreferenceHelper.getInstance(this).getBoolean("device_push_" + getScreenDevId(), false);
        alarmItem.setRightImage(deviceAlarmEnable ? 1 : 0);

        updateRingName();

        boolean shockEnabled = (DeviceTypes.isShockEnabled(DoorLockNoticeActivity.this, getScreenDevId()));
        shockItem.setRightImage(shockEnabled ? 1 : 0);
    }

    public void updateRingName () {
        // Linear scan for the first ring whose type matches the stored ring type; if none matches,
        // the ring row keeps whatever text it already had.
        List<RingListResponse.RingItem> ringItemList = RingListResponse.getRingList(this);
        int selectType = DeviceTypes.getRingType(this, getScreenDevId());
        for (int i = 0; i < ringItemList.size(); i ++) {
            RingListResponse.RingItem ringItem = ringItemList.get(i);
            if (ringItem.getType() == selectType) {
                this.ringItem.setRightText(ringItemList.get(i).getName());
                break;
            }
        }
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.doorlock_notice_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });

        alarmItem = findViewById(R.id.notice_alarm);
        wxAlarmItem = findViewById(R.id.notice_wx_alarm);
        ringItem = findViewById(R.id.notice_ring);
        shockItem = findViewById(R.id.notice_shock);
        msgStatisticsItem = findViewById(R.id.msg_statistics);
        pushManagerItem = findViewById(R.id.push_manager);

        // onStatusChanged switches on these same two ids, opening the ring picker or the push
        // manager screen.
        ringItem.setOnClickListener(this);
        pushManagerItem.setOnClickListener(this);

        alarmItem.setOnRightClick(itemRightClickListener);
        wxAlarmItem.setOnRightClick(itemRightClickListener);
        ringItem.setOnRightClick(itemRightClickListener);
        shockItem.setOnRightClick(itemRightClickListener);
        pushManagerItem.setOnRightClick(itemRightClickListener);

        // Rows stay disabled until onRefresh, and onSaveResult for wxAlarmItem, so nothing can be
        // toggled before its state is loaded.
        alarmItem.setEnabled(false);
        wxAlarmItem.setEnabled(false);
        ringItem.setEnabled(false);
        shockItem.setEnabled(false);
        msgStatisticsItem.setEnable(false);
        pushManagerItem.setEnable(false);
    }

    public ListSelectItem.OnRightClickListener itemRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            hasChanges = true;
            // The row's value is read only after performClick; for the voice alarm row a value of
            // 0 ends here, any other value shows the guide dialog.
            item.performClick();

            if (item.getId() == R.id.notice_wx_alarm) {
                if (item.getRightValue() == 0) {//关闭状态
                    return;
                }

                // The dialog is built once and reused, with callbacks that do nothing; the isAdded
                // check keeps a second tap from showing it twice.
                if (alarmGuideDialog == null) {
                    alarmGuideDialog = new AlarmGuideDialog();

                    alarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                        @Override
                        public void onNotRemind() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                if (!alarmGuideDialog.isAdded()) {
                    alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
                }
            }
        }
    };

    public final void saveSettings() {
        // Alarm row on gives device_push_ true and device_subscribe_status_ 2; off gives false and
        // 1.
        PreferenceHelper.getInstance(this).putBoolean("device_push_" + getScreenDevId(), alarmItem.getRightValue() == 1);
        PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getScreenDevId(), alarmItem.getRightValue() == 1 ? 2 : 1);
        DeviceTypes.setShockEnabled(this, getScreenDevId(), shockItem.getRightValue() == 1);

        // Local preferences are written before the presenter call, so they stay changed even if
        // the remote save never reports success; hasChanges is cleared only by onSaveSuccess.
        presenter.save(getScreenDevId(), alarmItem.getRightValue() == 1, wxAlarmItem.getVisibility() == View.VISIBLE, wxAlarmItem.getRightValue() == 1);
    }

    @Override
    public void onBackPressed() {
        // A fragment over android.R.id.content means the ring picker added in onStatusChanged is
        // open; back closes it and re-reads the ring name so the row matches the stored ring type.
        if (this.getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            updateRingName();
            super.onBackPressed();
            return;
        }

        if (hasChanges) {
            // The confirm button finishes without saving, dropping the edits; the cancel action is
            // null.
            CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("save_tip"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }
                    , null);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Runs only when the launching intent set the flag to true; the default is false.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            DeviceTypes.addToSleepQueue(getScreenDevId());
            FunSDK.Log(getClass().getSimpleName() + "addToSleepQueue:" + getScreenDevId());
            BatteryConfigHelper.sleepDevice(this, getScreenDevId());
            // The helper is created only to read the device state and is released right after.
            BatteryConfigHelper batteryHelper = new BatteryConfigHelper(this, getDevType(getScreenDevId()), getScreenDevId());
            int state = batteryHelper.getState();
            batteryHelper.release();
            // state 10000 is reported as 10003
            if (state == 10000) {
                state = 10003;
            }
            // Posted before super.onDestroy, so listeners get the device id and the adjusted state
            // as the screen closes.
            org.greenrobot.eventbus.EventBus.getDefault().post(new IDRStateResult(getScreenDevId(), state));
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            case R.id.notice_ring:
                // Each tap adds a new picker over the content and pushes it on the back stack,
                // which onBackPressed pops.
                IDRSelectRingFragment ringFra = new IDRSelectRingFragment();
                this.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ringFra).addToBackStack(IDRSelectRingFragment.class.getSimpleName()).commit();
                break;
            case R.id.push_manager:
                startActivity(new Intent(this, PushManagerActivity.class));
                break;
        }
    }
}
