/*
 * Advanced device settings screen backed by AdvancedPresenter. initViews wires every row and
 * starts most of them disabled. onRefresh asks the presenter for the device config, and the
 * AdvancedView callbacks (onRecordQuality, onPushInterval and the rest) enable, show and fill the
 * rows. Edits are tracked in settingsChanged: spinner selections count only after userTouched has
 * been set by a touch, and any switch right-click counts. The title bar's right icon runs
 * saveSettings, which builds an AdvancedConfig from the widgets and hands it to
 * presenter.saveConfig. onSaveSuccess clears the flag and finishes, and back with unsaved edits
 * asks for confirmation first.
 */
package com.sydevia.devset.idr.advanced;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import devtype.DeviceTypes;

import java.util.ArrayList;
import java.util.List;

import app.presenter.BasePresenterActivity;
import contract.AdvancedPresenterApi;
import contract.AdvancedView;

public class AdvancedActivity extends BasePresenterActivity<AdvancedPresenterApi> implements AdvancedView {

    /**
     * Parallel lists, filled in the same order in initViews, so each row and its spinner can be
     * disabled or given listeners in one loop.
     */
    public List<SpinnerSelectItem> settingItems;
    public List<Spinner> settingSpinners;
    // 录像画质
    public SpinnerSelectItem recordQualityItem;
    // 录像时长
    public SpinnerSelectItem recordLengthItem;
    // 录像方式
    public SpinnerSelectItem recordTypeItem;
    // PIR 触发录像时长
    public SpinnerSelectItem pirRecordLengthItem;
    // 抓拍画质
    public SpinnerSelectItem captureQualityItem;
    // 抓拍优先级
    public SpinnerSelectItem capturePriorityItem;
    // 携帯wifi唤醒
    public SpinnerSelectItem wifiWakeItem;
    // 外接电源唤醒
    public SpinnerSelectItem externalPowerItem;
    // 休眠唤醒间隔
    public SpinnerSelectItem pushIntervalItem;
    // 强制关机模式
    public SpinnerSelectItem forceShutdownItem;
    // 低电量推送
    public ListSelectItem lowBatteryPushItem;
    // 开启本地录像
    public ListSelectItem recordLocalSaveItem;
    // 开启本地抓拍
    public ListSelectItem captureLocalSaveItem;
    // 呼吸灯
    public ListSelectItem breathLampItem;
    // 充电休眠开关
    public ListSelectItem chargingSleepItem;
    public LinearLayout captureSetLayout;
    public Spinner recordQualitySpinner;
    public Spinner recordLengthSpinner;
    public Spinner recordTypeSpinner;
    public Spinner pirRecordLengthSpinner;
    public Spinner captureQualitySpinner;
    public Spinner capturePrioritySpinner;
    public Spinner wifiWakeSpinner;
    public Spinner externalPowerSpinner;
    public Spinner pushIntervalSpinner;
    public Spinner forceShutdownSpinner;

    /**
     * Six labels whose positions 0 to 5 are sent as the quality value by saveSettings, for both
     * record and capture quality.
     */
    public String[] qualityOptions = {
            FunSDK.TS("Poor"), FunSDK.TS("Bad"),
            FunSDK.TS("General"), FunSDK.TS("Good"),
            FunSDK.TS("Better"), FunSDK.TS("Best")};
    // 录像时长
    public String[] lengthOptions = {"5" + FunSDK.TS("s"),
            "10" + FunSDK.TS("s"),
            "15" + FunSDK.TS("s")};
    // 录像方式
    public String[] recordTypeOptions = {
            FunSDK.TS("Always_record"),
            FunSDK.TS("Smart_record")};
    // 抓拍优先级
    public String[] capturePriorityOptions = {
            FunSDK.TS("close"),
            FunSDK.TS("Auto_model")};
    // 携帯wifi唤醒
    public String[] wifiWakeOptions = {
            FunSDK.TS("Wake_with_dev"),
            FunSDK.TS("Smart_wake")};
    // 外接电源唤醒
    public String[] externalPowerOptions = {
            FunSDK.TS("Always_wake"),
            FunSDK.TS("Smart_wake")};
    // 休眠唤醒间隔
    public String[] pushIntervalOptions = {
            "10" + FunSDK.TS("s"),
            "30" + FunSDK.TS("s"),
            "120" + FunSDK.TS("s")};
    // 强制关机模式
    public String[] forceShutdownOptions = {
            "10" + FunSDK.TS("minute"),
            FunSDK.TS("Never")};

    /**
     * Set on the first touch-down on any spinner and never reset here. Selections made by the
     * callbacks' setSelection before any touch therefore don't count as edits, but later ones do.
     */
    public boolean userTouched; // 用户触摸Spinner
    public boolean settingsChanged = false; // 控件状态是否有所改变

    /**
     * Any right-side click on a switch row marks the settings as changed, whether or not the value
     * actually differs afterwards.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = (listSelectItem, v)
            -> onSettingRightClick(listSelectItem, v);

    public AdapterView.OnItemSelectedListener itemSelectedListener
            = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            if (userTouched) {
                settingsChanged = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void onSettingRightClick(ListSelectItem listSelectItem, View v) {
        settingsChanged = true;
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returns false so the spinner still receives and handles the touch itself.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                userTouched = true;
            }
            return false;
        }
    };

    @Override
    public AdvancedPresenterApi createPresenter() {
        return new AdvancedPresenter(this, this);
    }

    @Override
    public void handleResult(Message msg, MsgContent msgContent, String jsonName) {
        super.handleResult(msg, msgContent, jsonName);
    }

    @Override
    public void onRefresh(boolean needRefresh) {
        // Asks the presenter to load this device's advanced config; the callbacks below then fill
        // the rows.
        presenter.requestConfig(getScreenDevId(), 0);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(com.connect.cofeonline.smart.R.layout.idrset_advanced_act);
        initViews();
    }

    @Override
    public void onDevStateChanged(boolean needPassword) {
        super.onDevStateChanged(needPassword);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(com.connect.cofeonline.smart.R.id.dev_set_title)).setLeftClick(() -> onBackClicked());
        ((XTitleBar) findViewById(com.connect.cofeonline.smart.R.id.dev_set_title)).setRightIvClick(() -> onSaveClicked());

        // The title bar's left click goes through onBackPressed so the unsaved-changes check
        // applies, and its right icon saves.
        settingItems = new ArrayList<>();
        // 录像画质
        recordQualityItem = findViewById(com.connect.cofeonline.smart.R.id.adv_record_quality);
        settingItems.add(recordQualityItem);
        // 录像时长
        recordLengthItem = findViewById(com.connect.cofeonline.smart.R.id.adv_record_length);
        settingItems.add(recordLengthItem);
        // 录像方式
        recordTypeItem = findViewById(com.connect.cofeonline.smart.R.id.adv_record_type);
        settingItems.add(recordTypeItem);
        // 抓拍画质
        captureQualityItem = findViewById(com.connect.cofeonline.smart.R.id.adv_capture_quality);
        settingItems.add(captureQualityItem);
        // 抓拍优先级
        capturePriorityItem = findViewById(com.connect.cofeonline.smart.R.id.adv_capture_priority);
        settingItems.add(capturePriorityItem);
        // 携帯wifi唤醒
        wifiWakeItem = findViewById(com.connect.cofeonline.smart.R.id.adv_wifi_wake);
        settingItems.add(wifiWakeItem);
        // 外接电源唤醒
        externalPowerItem = findViewById(com.connect.cofeonline.smart.R.id.adv_external_power);
        settingItems.add(externalPowerItem);
        // 休眠唤醒间隔
        pushIntervalItem = findViewById(com.connect.cofeonline.smart.R.id.adv_push_interval);
        settingItems.add(pushIntervalItem);
        // PIR 触发录像时长
        pirRecordLengthItem = findViewById(com.connect.cofeonline.smart.R.id.adv_PIR_record_length);
        settingItems.add(pirRecordLengthItem);
        // 强制关机模式
        forceShutdownItem = findViewById(com.connect.cofeonline.smart.R.id.adv_force_shut_down_mode);
        settingItems.add(forceShutdownItem);

        // 低电量推送
        lowBatteryPushItem = findViewById(com.connect.cofeonline.smart.R.id.adv_low_battery_push);
        // 开启本地抓拍
        captureLocalSaveItem = findViewById(com.connect.cofeonline.smart.R.id.adv_capture_loacl_save);
        // 开启本地录像
        recordLocalSaveItem = findViewById(com.connect.cofeonline.smart.R.id.adv_record_loacl_save);
        captureSetLayout = findViewById(com.connect.cofeonline.smart.R.id.adv_capture_set);
        // 呼吸灯
        breathLampItem = findViewById(com.connect.cofeonline.smart.R.id.adv_breath_lamp);
        // 充电休眠开关
        chargingSleepItem = findViewById(com.connect.cofeonline.smart.R.id.adv_charging_sleep_switch);

        settingSpinners = new ArrayList<>();
        recordQualitySpinner = recordQualityItem.getSpinner();
        settingSpinners.add(recordQualitySpinner);
        recordLengthSpinner = recordLengthItem.getSpinner();
        settingSpinners.add(recordLengthSpinner);
        recordTypeSpinner = recordTypeItem.getSpinner();
        settingSpinners.add(recordTypeSpinner);
        captureQualitySpinner = captureQualityItem.getSpinner();
        settingSpinners.add(captureQualitySpinner);
        capturePrioritySpinner = capturePriorityItem.getSpinner();
        settingSpinners.add(capturePrioritySpinner);
        wifiWakeSpinner = wifiWakeItem.getSpinner();
        settingSpinners.add(wifiWakeSpinner);
        externalPowerSpinner = externalPowerItem.getSpinner();
        settingSpinners.add(externalPowerSpinner);
        pushIntervalSpinner = pushIntervalItem.getSpinner();
        settingSpinners.add(pushIntervalSpinner);
        pirRecordLengthSpinner = pirRecordLengthItem.getSpinner();
        settingSpinners.add(pirRecordLengthSpinner);
        forceShutdownSpinner = forceShutdownItem.getSpinner();
        settingSpinners.add(forceShutdownSpinner);

        // Rows given null are saved by position with getSelectedItemPosition; rows given an int
        // array are saved with getSpinnerValue.
        setSpinnerAdapter(recordQualitySpinner, qualityOptions, null);
        setSpinnerAdapter(recordLengthSpinner, lengthOptions, new int[] {5, 10, 15});
        setSpinnerAdapter(recordTypeSpinner, recordTypeOptions, null);
        setSpinnerAdapter(pirRecordLengthSpinner, lengthOptions, new int[] {5, 10, 15});
        setSpinnerAdapter(captureQualitySpinner, qualityOptions, null);
        setSpinnerAdapter(capturePrioritySpinner, capturePriorityOptions, null);
        setSpinnerAdapter(wifiWakeSpinner, wifiWakeOptions, null);
        setSpinnerAdapter(externalPowerSpinner, externalPowerOptions, null);
        // values of pushIntervalOptions are seconds
        setSpinnerAdapter(pushIntervalSpinner, pushIntervalOptions, new int[] {10, 30, 120});
        // values of forceShutdownOptions are minutes
        setSpinnerAdapter(forceShutdownSpinner, forceShutdownOptions, new int[] {10, 0});

        // Every spinner row and these three switch rows start disabled until their callback
        // enables them; breathLampItem and chargingSleepItem are not disabled here.
        lowBatteryPushItem.setEnabled(false);
        captureLocalSaveItem.setEnabled(false);
        recordLocalSaveItem.setEnabled(false);
        for (int i = 0; i < settingItems.size(); i++) {
            settingItems.get(i).setEnabled(false);
        }

        // Each spinner gets the shared listeners, so one touch on any spinner arms change tracking
        // for all of them.
        for (int i = 0; i < settingSpinners.size(); i++) {
            settingSpinners.get(i).setOnItemSelectedListener(itemSelectedListener);
            settingSpinners.get(i).setOnTouchListener(touchListener);
        }

        lowBatteryPushItem.setOnRightClick(rightClickListener);
        recordLocalSaveItem.setOnRightClick(rightClickListener);
        captureLocalSaveItem.setOnRightClick(rightClickListener);
        breathLampItem.setOnRightClick(rightClickListener);
        chargingSleepItem.setOnRightClick(rightClickListener);
    }

    private void onBackClicked() {
        onBackPressed();
    }

    private void onSaveClicked() {
        saveSettings();
    }

    @Override
    public void onSdCardState(int sdStateCode) {
        // With no SD card (a code of zero or less), the record-type row shows the "No_SDcard" text
        // in place of its spinner and tip, and the record-length row is hidden.
        if (sdStateCode <= 0) {
            recordTypeItem.setEnabled(true);
            recordTypeItem.getSpinner().setVisibility(View.GONE);
            recordTypeItem.getTip().setVisibility(View.GONE);
            recordTypeItem.getTvRight().setVisibility(View.VISIBLE);
            recordTypeItem.getTvRight().setText(FunSDK.TS("No_SDcard"));
            recordLengthItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCapturePriority(int captureLevel) {
        // 抓拍优先级
        capturePriorityItem.setEnabled(true);
        capturePriorityItem.setVisibility(View.VISIBLE);
        // captureLevel is used directly as the spinner position: 0 for close, 1 for auto.
        capturePrioritySpinner.setSelection(captureLevel);
    }

    @Override
    public void onWifiWake(int wakeupMode) {
        // 携带wifi唤醒 - 唤醒方式
        wifiWakeItem.setEnabled(true);
        wifiWakeItem.setVisibility(View.VISIBLE);
        wifiWakeSpinner.setSelection(wakeupMode);
    }

    @Override
    public void onLowBatteryPush(boolean isEnable) {
        // 低电量推送
        lowBatteryPushItem.setVisibility(View.VISIBLE);
        lowBatteryPushItem.setEnabled(true);
        // Right image 1 means on and 0 means off; the value is also stored through DeviceTypes for
        // this device id.
        lowBatteryPushItem.setRightImage(isEnable ? 1 : 0);
        DeviceTypes.setLowBatteryPush(this, getScreenDevId(), isEnable);
    }

    @Override
    public void onPushInterval(int wakeSeconds) {
        // 休眠唤醒间隔
        pushIntervalItem.setEnabled(true);
        // Rounds up to the nearest option: for example, 20 seconds selects position 1 (30s).
        // Values above 120 leave the selection unchanged.
        if (wakeSeconds <= 10) {
            pushIntervalSpinner.setSelection(0);
        } else if (wakeSeconds <= 30) {
            pushIntervalSpinner.setSelection(1);
        } else if (wakeSeconds <= 120) {
            pushIntervalSpinner.setSelection(2);
        }
    }

    @Override
    public void onCaptureQuality(int captureQuality) {
        // 抓拍画质
        captureQualityItem.setEnabled(true);
        captureQualityItem.setVisibility(View.VISIBLE);
        captureQualitySpinner.setSelection(captureQuality);
    }

    @Override
    public void onRecordQuality(int recordQuality) {
        // 录像画质
        recordQualityItem.setEnabled(true);
        // recordQuality is used directly as a position in qualityOptions.
        recordQualitySpinner.setSelection(recordQuality);
    }

    @Override
    public void onBreathLamp(boolean isEnable) {
        // 呼吸灯 - 开关
        breathLampItem.setVisibility(View.VISIBLE);
        breathLampItem.setRightImage(isEnable ? 1 : 0);
    }

    @Override
    public void onChargingSleep(boolean isChargingSleep) {
        // 充电休眠开关
        chargingSleepItem.setVisibility(View.VISIBLE);
        // Inverted mapping: true shows 0 and false shows 1. saveSettings reads 0 back as true, so
        // the round trip keeps the value.
        chargingSleepItem.setRightImage(isChargingSleep ? 0 : 1);
    }

    @Override
    public void onRecordLocalSave(boolean isEnable) {
        // 开启本地录像
        recordLocalSaveItem.setVisibility(View.VISIBLE);
        recordLocalSaveItem.setEnabled(true);
        recordLocalSaveItem.setRightImage(isEnable ? 1 : 0);
    }

    @Override
    public void onCaptureLocalSave(boolean isEnable) {
        // 开启本地抓拍
        captureLocalSaveItem.setVisibility(View.VISIBLE);
        captureLocalSaveItem.setEnabled(true);
        captureLocalSaveItem.setRightImage(isEnable ? 1 : 0);
    }

    @Override
    public void onRecordType(int recordType) {
        // 录像方式
        recordTypeItem.setEnabled(true);
        recordTypeSpinner.setSelection(recordType);
    }

    @Override
    public void onForceShutdownMode(int value) {
        // 强制关机模式
        forceShutdownItem.setVisibility(View.VISIBLE);
        forceShutdownItem.setEnabled(true);
        // Only 0 (never) and 10 (minutes) map to a position; any other value leaves the spinner
        // where it was.
        if (value == 0) {
            // 不强制关机，即“从不”
            forceShutdownSpinner.setSelection(1);
        } else if (value == 10) {
            // "10分钟"
            forceShutdownSpinner.setSelection(0);
        }
    }

    @Override
    public void onPirRecordLength(int recordLength) {
        // PIR 触发录像时长
        pirRecordLengthItem.setVisibility(View.VISIBLE);
        pirRecordLengthItem.setEnabled(true);
        // Rounds up to 5, 10 or 15 seconds: for example, 12 selects position 2. Values above 15
        // leave the selection unchanged.
        if (recordLength <= 5) {
            pirRecordLengthSpinner.setSelection(0);
        } else if (recordLength <= 10) {
            pirRecordLengthSpinner.setSelection(1);
        } else if (recordLength <= 15) {
            pirRecordLengthSpinner.setSelection(2);
        }
    }

    @Override
    public void onStatusChanged(int viewId) {
        super.onStatusChanged(viewId);
    }

    /**
     * Index-based fields take spinner positions and mapped fields take getSpinnerValue. The record
     * length comes from the PIR record-length spinner, and switch fields compare the right value
     * against 1, or against 0 for charging sleep.
     */
    public final void saveSettings() {
        AdvancedConfig advancedConfig = new AdvancedConfig();
        advancedConfig.recordSettings = new AdvancedConfig.RecordSettings();
        advancedConfig.recordSettings.quality = recordQualitySpinner.getSelectedItemPosition();
        advancedConfig.recordSettings.type = recordTypeSpinner.getSelectedItemPosition();
        advancedConfig.recordSettings.length = getSpinnerValue(pirRecordLengthSpinner);
        advancedConfig.recordSettings.localSave = recordLocalSaveItem.getRightValue() == 1;

        advancedConfig.captureSettings = new AdvancedConfig.CaptureSettings();
        advancedConfig.captureSettings.quality = captureQualitySpinner.getSelectedItemPosition();
        advancedConfig.captureSettings.priority = capturePrioritySpinner.getSelectedItemPosition();
        advancedConfig.captureSettings.localSave = captureLocalSaveItem.getRightValue() == 1;

        advancedConfig.deviceSettings = new AdvancedConfig.DeviceSettings();
        advancedConfig.deviceSettings.wifiWake = wifiWakeSpinner.getSelectedItemPosition();
        advancedConfig.deviceSettings.externalPower = externalPowerSpinner.getSelectedItemPosition();
        advancedConfig.deviceSettings.pushInterval = getSpinnerValue(pushIntervalSpinner);
        advancedConfig.deviceSettings.lowBatteryPush = lowBatteryPushItem.getRightValue() == 1;
        advancedConfig.deviceSettings.forceShutdownMode = getSpinnerValue(forceShutdownSpinner);
        advancedConfig.deviceSettings.breathLamp = breathLampItem.getRightValue() == 1;
        // Mirrors onChargingSleep's inverted display, so a right value of 0 saves chargingSleep as
        // true.
        advancedConfig.deviceSettings.chargingSleep = chargingSleepItem.getRightValue() == 0;

        presenter.saveConfig(getScreenDevId(), 0, advancedConfig);
    }

    @Override
    public void onSaveSuccess() {
        // Cleared before finish so the screen holds no pending edits after a successful save.
        settingsChanged = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits show a confirm dialog whose listener finishes the activity without saving;
        // with no edits, the normal back handling runs.
        if (settingsChanged) {
            CommonDialogs.showConfirmCancelDialog(this,
                    FunSDK.TS("save_tip"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AdvancedActivity.this.finish();
                        }
                    }, null);
        } else {
            super.onBackPressed();
        }
    }

}
