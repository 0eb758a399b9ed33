/*
 * Shows and edits a door lock's advanced recording, snapshot and push settings. initLayout
 * inflates the screen, and initViews wires nine spinner rows and three toggle rows, all disabled
 * at first. onRefresh asks the presenter to load the config. The presenter then calls the
 * DoorLockView setters, each of which enables one row and selects its value. saveSettings copies
 * every widget into an AdvancedSettings object for presenter.onConfigSaved, and hideLoading ends
 * the screen once saving reports back. The dirty flag records user edits and decides whether
 * leaving asks for confirmation first.
 */
package com.sydevia.devset.doorlock.advanced;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.doorlock.DoorLockListener;
import app.doorlock.DoorLockView;
import app.presenter.BasePresenterActivity;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import java.util.ArrayList;
import java.util.List;

public class DoorlockAdvancedActivity extends BasePresenterActivity<DoorLockListener> implements DoorLockView {

    public SpinnerSelectItem recordQualityItem;
    public Spinner recordQualitySpinner;

    public SpinnerSelectItem recordLengthItem;
    public Spinner recordLengthSpinner;

    public SpinnerSelectItem recordTypeItem;
    public Spinner recordTypeSpinner;
    public SpinnerSelectItem pirRecordLengthItem;
    public Spinner pirRecordLengthSpinner;

    public SpinnerSelectItem captureQualityItem;
    public Spinner captureQualitySpinner;

    public SpinnerSelectItem capturePriorityItem;
    public Spinner capturePrioritySpinner;

    public SpinnerSelectItem wifiWakeItem;
    public Spinner wifiWakeSpinner;

    public SpinnerSelectItem externalPowerItem;
    public Spinner externalPowerSpinner;

    public SpinnerSelectItem pushIntervalItem;
    public Spinner pushIntervalSpinner;

    /**
     * Both lists hold the same nine rows in the same order, one as rows and one as their spinners.
     * They exist only so initViews can disable rows and attach listeners in loops.
     */
    public List<SpinnerSelectItem> spinnerItems;
    public List<Spinner> spinners;

    public ListSelectItem lowBatteryPushItem;

    public ListSelectItem recordLocalSaveItem;
    public ListSelectItem captureLocalSaveItem;
    public LinearLayout captureSetLayout;

    /**
     * For the quality, record type, close mode and wake option arrays, the index of a label is the
     * number sent to and received from the device. Reordering these labels changes the saved
     * values.
     */
    public String[] qualityOptions;
    public String[] lengthOptions;
    public String[] recordTypeOptions;
    public String[] closeModeOptions;
    public String[] wakeModeOptions;
    public String[] alwaysWakeOptions;
    public String[] pushIntervalOptions;
    // Set once the user touches a spinner, so programmatic selections don't mark the settings as changed
    public boolean touched;
    /**
     * Set by a spinner change after a touch or by any toggle click, and never cleared by undoing a
     * change. Only hideLoading resets it. onBackPressed reads it to decide whether to warn.
     */
    public boolean dirty = false;

    {
        // Quality spinners store their position, so index 0 "Poor" through 5 "Best" is the value
        // saved. setCountdown and setRecordMode select by that same index.
        qualityOptions = new String[]{ FunSDK.TS("Poor"),FunSDK.TS("Bad"),FunSDK.TS("General"),FunSDK.TS("Good"),FunSDK.TS("Better"),FunSDK.TS("Best")};
        // Shared by the record length and PIR record length spinners. The numbers 5, 10 and 15 are
        // repeated as a separate int array in setSpinnerAdapter and must stay in step with these
        // labels.
        lengthOptions = new String[]{5+FunSDK.TS("s"), 10+FunSDK.TS("s"), 15+FunSDK.TS("s")};
        recordTypeOptions = new String[]{FunSDK.TS("Always_record"), FunSDK.TS("Smart_record")};
        closeModeOptions = new String[]{FunSDK.TS("close"), FunSDK.TS("Auto_model") };
        wakeModeOptions = new String[]{ FunSDK.TS("Wake_with_dev"), FunSDK.TS("Smart_wake")};
        alwaysWakeOptions = new String[]{FunSDK.TS("Always_wake"), FunSDK.TS("Smart_wake")};
        // Must match the array {10, 30, 120} given to the push interval spinner and the bucket
        // limits in setDelayTime.
        pushIntervalOptions = new String[]{ 10+FunSDK.TS("s"), 30+FunSDK.TS("s"), 120+FunSDK.TS("s") };
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_set_advanced_act);
        initViews();
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        super.onVisibilityChanged(show);
    }


    @Override
    public DoorLockListener createPresenter() {
        // The activity is passed twice, once as the context and once as the DoorLockView that
        // receives the loaded values.
        return new DoorLockAdvancedPresenter(this,this);
    }

    @Override
    public void onRefresh(boolean force) {
        // The force flag is ignored, and channel 0 is always requested; saveSettings writes to the
        // same channel.
        presenter.onConfigLoaded(getScreenDevId(), 0);
    }

    /**
     * Must run before any presenter setter arrives, because every setter dereferences the fields
     * assigned here.
     */
    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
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
        spinnerItems = new ArrayList<>();
        // 录像视频质量
        recordQualityItem = findViewById(R.id.adv_record_quality);
        spinnerItems.add(recordQualityItem);
        // 录像时长
        recordLengthItem = findViewById(R.id.adv_record_length);
        spinnerItems.add(recordLengthItem);
        // 录像模式
        recordTypeItem = findViewById(R.id.adv_record_type);
        spinnerItems.add(recordTypeItem);
        // 抓拍质量
        captureQualityItem = findViewById(R.id.adv_capture_quality);
        spinnerItems.add(captureQualityItem);
        // 抓拍优先
        capturePriorityItem = findViewById(R.id.adv_capture_priority);
        spinnerItems.add(capturePriorityItem);
        // WIFI唤醒
        wifiWakeItem = findViewById(R.id.adv_wifi_wake);
        spinnerItems.add(wifiWakeItem);
        // 外部供电唤醒
        externalPowerItem = findViewById(R.id.adv_external_power);
        spinnerItems.add(externalPowerItem);
        // 推送间隔
        pushIntervalItem = findViewById(R.id.adv_push_interval);
        spinnerItems.add(pushIntervalItem);
        // PIR录像时长
        pirRecordLengthItem = findViewById(R.id.adv_PIR_record_length);
        spinnerItems.add(pirRecordLengthItem);

        // 低电推送
        lowBatteryPushItem = findViewById(R.id.adv_low_battery_push);
        // 抓拍本地保存
        captureLocalSaveItem = findViewById(R.id.adv_capture_loacl_save);
        // 录像本地保存
        recordLocalSaveItem = findViewById(R.id.adv_record_loacl_save);

        captureSetLayout = findViewById(R.id.adv_capture_set);

        spinners = new ArrayList<>();
        recordQualitySpinner = recordQualityItem.getSpinner();
        spinners.add(recordQualitySpinner);
        recordLengthSpinner = recordLengthItem.getSpinner();
        spinners.add(recordLengthSpinner);
        recordTypeSpinner = recordTypeItem.getSpinner();
        spinners.add(recordTypeSpinner);
        captureQualitySpinner = captureQualityItem.getSpinner();
        spinners.add(captureQualitySpinner);
        capturePrioritySpinner = capturePriorityItem.getSpinner();
        spinners.add(capturePrioritySpinner);
        wifiWakeSpinner = wifiWakeItem.getSpinner();
        spinners.add(wifiWakeSpinner);
        externalPowerSpinner = externalPowerItem.getSpinner();
        spinners.add(externalPowerSpinner);
        pushIntervalSpinner = pushIntervalItem.getSpinner();
        spinners.add(pushIntervalSpinner);
        pirRecordLengthSpinner = pirRecordLengthItem.getSpinner();
        spinners.add(pirRecordLengthSpinner);

        // A null third argument marks spinners whose position is itself the stored value. The int
        // arrays give the numeric values for the length and interval spinners, which saveSettings
        // reads through getSpinnerValue.
        setSpinnerAdapter(recordQualitySpinner, this.qualityOptions, null);
        setSpinnerAdapter(recordLengthSpinner, this.lengthOptions, new int[]{5,10,15});
        setSpinnerAdapter(recordTypeSpinner, this.recordTypeOptions, null);
        setSpinnerAdapter(pirRecordLengthSpinner, this.lengthOptions, new int[]{5,10,15});
        setSpinnerAdapter(captureQualitySpinner, this.qualityOptions, null);
        setSpinnerAdapter(capturePrioritySpinner, this.closeModeOptions, null);
        setSpinnerAdapter(wifiWakeSpinner, this.wakeModeOptions, null);
        setSpinnerAdapter(externalPowerSpinner, this.alwaysWakeOptions, null);
        setSpinnerAdapter(pushIntervalSpinner, this.pushIntervalOptions, new int[]{10, 30, 120});

        // Rows stay disabled until the matching setter enables them, so a value the presenter
        // never delivers leaves its row locked.
        lowBatteryPushItem.setEnabled(false);
        captureLocalSaveItem.setEnabled(false);
        recordLocalSaveItem.setEnabled(false);
        for (int i=0; i<spinnerItems.size(); i++) {
            spinnerItems.get(i).setEnabled(false);
        }

        // All spinners share one selection listener and one touch listener, so no spinner has its
        // own change handling.
        for(int i=0; i<spinners.size(); i++) {
            spinners.get(i).setOnItemSelectedListener(this.itemSelectedListener);
            spinners.get(i).setOnTouchListener(this.touchListener);
        }
        lowBatteryPushItem.setOnRightClick(this.rightClickListener);
        recordLocalSaveItem.setOnRightClick(this.rightClickListener);
        captureLocalSaveItem.setOnRightClick(this.rightClickListener);
    }

    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinner reports onItemSelected for programmatic setSelection calls and for the first
            // layout too. Gating on touched keeps values loaded from the device from marking the
            // screen as edited.
            if (touched) {
                dirty = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Only ACTION_DOWN counts as a touch. Returning false lets the spinner still open
                // its dropdown. touched is never reset, so after the first touch even programmatic
                // selections set dirty.
                case MotionEvent.ACTION_DOWN:
                    touched = true;
                    break;
            }
            return false;
        }
    };

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            // Any click on one of the three toggle rows counts as an edit, even a second click
            // that restores the old state.
            dirty = true;
        }
    };


    public final void saveSettings() {
        AdvancedSettings advancedSettings = new AdvancedSettings();

        AdvancedSettings.RecordSettings recordSettings = new AdvancedSettings.RecordSettings();
        // Quality, record type, capture priority, wake and external power values are raw spinner
        // positions. For example, selecting "Good" saves 3.
        recordSettings.mainQuality = recordQualitySpinner.getSelectedItemPosition();
        recordSettings.recordType = recordTypeSpinner.getSelectedItemPosition();
        recordSettings.recordLatch = getSpinnerValue(pirRecordLengthSpinner);
        // A right value of 1 means on. This matches the setters, which map true to
        // setRightImage(1).
        recordSettings.recordEnabled = recordLocalSaveItem.getRightValue() == 1;
        advancedSettings.recordSettings = recordSettings;

        AdvancedSettings.SnapSettings snapSettings = new AdvancedSettings.SnapSettings();
        snapSettings.snapQuality = (captureQualitySpinner.getSelectedItemPosition());
        snapSettings.captureType = (capturePrioritySpinner.getSelectedItemPosition());
        snapSettings.manualSnap = (captureLocalSaveItem.getRightValue() == 1);
        advancedSettings.snapSettings = snapSettings;

        AdvancedSettings.PushSettings pushSettings = new AdvancedSettings.PushSettings();
        pushSettings.wifiType = (wifiWakeSpinner.getSelectedItemPosition());
        pushSettings.externalPower = (externalPowerSpinner.getSelectedItemPosition());
        pushSettings.pushInterval = (getSpinnerValue(pushIntervalSpinner));
        pushSettings.batteryLowEnabled = (lowBatteryPushItem.getRightValue() == 1);
        advancedSettings.pushSettings = pushSettings;

        // Saved for the screen's device on channel 0, the same target onRefresh loads from.
        presenter.onConfigSaved(getScreenDevId(), 0, advancedSettings);
    }

    @Override
    public void handleResult(Message msg, MsgContent msgContent, String title) {
        super.handleResult(msg, msgContent, title);
    }

    @Override
    public void hideLoading() {
        // dirty is cleared before finish, so closing the screen here never triggers the
        // unsaved-changes dialog.
        dirty = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (dirty) {
            // Confirming finishes the screen and discards the edits without saving. No action is
            // passed for the other button.
            CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setCountdown(int countdown) {
        recordQualityItem.setEnabled(true);
        // The incoming value is used directly as a position in qualityOptions, so it is expected
        // to lie between 0 and 5.
        recordQualitySpinner.setSelection(countdown);
    }

    public void setRecordType(int recordType) {
        recordTypeItem.setEnabled(true);
        // The value is used as a position in recordTypeOptions: 0 selects "Always_record" and 1
        // selects "Smart_record".
        recordTypeSpinner.setSelection(recordType);
    }

    @Override
    public void setRecordMode(int recordMode) {
        captureQualityItem.setEnabled(true);
        captureQualityItem.setVisibility(View.VISIBLE);
        // Selects the capture quality spinner and also makes its row visible.
        captureQualitySpinner.setSelection(recordMode);
    }

    @Override
    public void setUnlockMode(int unlockMode) {
        capturePriorityItem.setEnabled(true);
        capturePriorityItem.setVisibility(View.VISIBLE);
        // Selects a position in closeModeOptions, so the value is expected to be 0 or 1.
        capturePrioritySpinner.setSelection(unlockMode);
    }

    @Override
    public void setDelayTime(int delayTime) {
        pushIntervalItem.setEnabled(true);
        // Device seconds are rounded up to the nearest offered option. For example, 20 passes the
        // 10 check, fails it, then meets <=30 and selects index 1 (30 s). Zero or negative values
        // select index 0. Anything above 120 leaves the current selection unchanged.
        if (delayTime <= 10) {
            pushIntervalSpinner.setSelection(0);
        } else if (delayTime <= 30) {
            pushIntervalSpinner.setSelection(1);
        } else if (delayTime <= 120) {
            pushIntervalSpinner.setSelection(2);
        }
    }

    @Override
    public void setVolume(int volume) {
        wifiWakeItem.setEnabled(true);
        wifiWakeItem.setVisibility(View.VISIBLE);
        // The value is a position in wakeModeOptions, 0 or 1.
        wifiWakeSpinner.setSelection(volume);
    }

    @Override
    public void setAlarmMode(int alarmMode) {
        // Delegates to setRecordType, so both setters drive the same record type row.
        setRecordType(alarmMode);
    }

    @Override
    public void setPassMode(int passMode) {
        // A value of zero or below swaps the record type spinner for a "No_SDcard" text and hides
        // the record length row. Positive values change nothing here.
        if (passMode <= 0) {
            recordTypeItem.setEnabled(true);
            recordTypeItem.getSpinner().setVisibility(View.GONE);
            recordTypeItem.getTip().setVisibility(View.GONE);
            recordTypeItem.getTvRight().setVisibility(View.VISIBLE);
            recordTypeItem.getTvRight().setText(FunSDK.TS("No_SDcard"));
            recordLengthItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRingMode(int ringMode) {
        pirRecordLengthItem.setVisibility(View.VISIBLE);
        pirRecordLengthItem.setEnabled(true);
        // Same rounding up as setDelayTime, over 5, 10 and 15 seconds. For example, 12 selects
        // index 2 (15 s), and values above 15 keep the current selection.
        if (ringMode <= 5) {
            pirRecordLengthSpinner.setSelection(0);
        } else if (ringMode <= 10) {
            pirRecordLengthSpinner.setSelection(1);
        } else if (ringMode <= 15) {
            pirRecordLengthSpinner.setSelection(2);
        }
    }

    @Override
    public void setNotifyEnabled(boolean notifyEnabled) {
        captureLocalSaveItem.setEnabled(true);
        // Drives the capture local save toggle. saveSettings reads it back as
        // snapSettings.manualSnap.
        captureLocalSaveItem.setRightImage(notifyEnabled?1:0);
    }

    @Override
    public void setAutoLock(boolean autoLock) {
        lowBatteryPushItem.setVisibility(View.VISIBLE);
        lowBatteryPushItem.setEnabled(true);
        lowBatteryPushItem.setRightImage(autoLock?1:0);
        // Each time the value is reported, it is also passed to DeviceTypes.saveLowBatteryPush
        // along with the screen's device id.
        devtype.DeviceTypes.saveLowBatteryPush(this, getScreenDevId(), autoLock);
    }

    @Override
    public void setVoiceEnabled(boolean voiceEnabled) {
        recordLocalSaveItem.setEnabled(true);
        // Drives the record local save toggle. saveSettings reads it back as
        // recordSettings.recordEnabled.
        recordLocalSaveItem.setRightImage(voiceEnabled?1:0);
    }

}
