/*
 * Shows and edits one device's alarm settings: push, WeChat and LINE alarm subscriptions, PIR
 * detection, the intelligent alert alarm, human detection, alarm recording, volume and work mode.
 * onDataLoaded wakes the device through idrController, and on success loadDeviceState starts the
 * first reads. Each config reply handled in OnFunSDKResult stores a bean, updates its rows and may
 * start the next read: work mode or SystemFunction, then Alarm.PIR and Alarm.IntellAlertAlarm,
 * then human detection with its rule limit, voice tips and volume. Row listeners edit these shared
 * beans in place, and the save methods send the whole bean back, with the save result arriving in
 * the same callback. pendingRequests counts outstanding reads so the progress bar closes when the
 * last one returns.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TopTextSeekBar;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.idr.DetectionDurationSetActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ToastUtils;

import ads.AdPolicy;
import common.BytesUtils;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import app.login.WeChatLogin;
import app.util.PreferenceHelper;
import push.MpsLinkManager;
import app.select.SelectListAdapter;
import app.context.ActivityTracker;
import wakeup.BatteryConfigHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ids compared in onStatusChanged are the rows registered with setOnClickListener(this) in
 * bindListeners, so a new clickable row needs both a registration and a branch there.
 */
public class DevIntelligentAlertActivity extends DeviceBaseActivity {
    public SDBDeviceInfo deviceInfo;
    public XTitleBar titleBar;
    public ListSelectItem pushNoticeItem;
    public AlarmGuideDialog alarmGuideDialog;
    /**
     * Created in loadDeviceState once deviceInfo is known; savePushSwitch returns early while it
     * is still null.
     */
    public MpsLinkManager pushController;
    /**
     * Filled by queryPushToken from the SMC init info. It may hold several tokens joined by "&&",
     * which the subscription status case splits before comparing them with the server's list.
     */
    public String pushToken;
    public ListSelectItem wechatAlarmItem;
    /**
     * Counts config and state reads that are still awaiting a reply. Each read increments it just
     * before its request, and the matching reply decrements it and dismisses the progress bar when
     * it reaches zero.
     */
    public AtomicInteger pendingRequests;
    public ListSelectItem lineAlarmItem;
    public ListSelectItem detectionAlarmItem;
    public ListSelectItem sensitivityItem;
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ListSelectItem pirAlarmTypeItem;
    public ExtraSpinner<Integer> pirTypeSpinner;
    public ListSelectItem detectSwitchItem;
    public ListSelectItem scheduleItem;
    public ListSelectItem gardenAlarmItem;
    public ExtraSpinner<Integer> recordDurationSpinner;
    public ListSelectItem recordDurationItem;
    public ListSelectItem recordEnableItem;
    public ListSelectItem alarmSwitchItem;
    public ExtraSpinner<Integer> alarmTimeSpinner;
    public ListSelectItem alarmTimeItem;
    public ListSelectItem smartAlarmLightItem;
    public ListSelectItem ringtoneItem;
    public LinearLayout alarmSetLayout;
    public ListSelectItem workModeItem;
    public LinearLayout advancedLayout;
    public ListSelectItem humanRuleItem;
    public ListSelectItem humanTrackItem;
    public LinearLayout soundSetLayout;
    public View soundLine;
    public TopTextSeekBar volumeSeekBar;
    /**
     * Its positions are indexes into PIR_CHECK_TIMES, not seconds, so the bar's max is the array
     * length minus one.
     */
    public SeekBar pirDurationSeekBar;
    public TextView pirDurationText;
    /**
     * Seconds offered for the PIR check time, in ascending order, which indexOfPirCheckTime relies
     * on. Index 0 is the only fractional value and is shown with its decimal; every other entry is
     * shown as an integer.
     */
    public float[] PIR_CHECK_TIMES =
            new float[] {0.6f, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50, 60, 70, 80, 90, 100, 120, 140, 160, 180};
    /**
     * Starts true and is set false by the LPDev.WorkMode reply in one mode. While it is false,
     * updatePirUi hides the PIR duration, sensitivity, alarm type and schedule rows, and the
     * advanced human detection layout may be shown.
     */
    public boolean normalWorkMode = true;
    /**
     * Labels for the alarm time spinner; they line up one to one with the values 5, 10, 15 and 20
     * given in initAlarmTimeSpinner.
     */
    public String[] alarmTimeArr;
    /**
     * Voice tips read from Ability.VoiceTipType. The ringtone row needs this list and is refused
     * with a data exception toast while it is null.
     */
    public List<VoiceTipBean> voiceTipBeans;
    /**
     * Read from Detect.HumanDetection. saveHumanDetection and saveTrackShow change it and send it
     * back; it stays null when the device lacks the PEAInHumanPed ability.
     */
    public HumanDetectionBean humanDetectionBean;
    /**
     * Result of the HumanRuleLimit device command; it decides whether the rule and track rows
     * appear in updateHumanDetectionItems.
     */
    public ChannelHumanRuleLimitBean rule;
    /**
     * Volume config. The seek bar shows only the left volume, and saving writes the same value
     * into both channels.
     */
    public DevVolumeBean devVolumeBean;
    /**
     * PIR alarm config. Spinners, switches and the duration seek bar edit its fields directly, and
     * savePirConfig sends the whole object.
     */
    public AlarmInfoBean alarmInfoBean;
    /**
     * Intelligent alert alarm config, shared by the alarm switch, garden switch, alarm time, alarm
     * light and ringtone rows, all of which save through saveIntelliAlarm.
     */
    public IntelliAlertAlarmBean intelliAlarmBean;
    /**
     * Created lazily the first time WeChat binding starts, and released and cleared in onDestroy.
     */
    public WeChatLogin weChatLogin;
    /**
     * Wakes the device at start and reports its state in onDestroy. It is only created in
     * onDataLoaded.
     */
    public BatteryConfigHelper idrController;
    /**
     * Set in updateIntelliAlarmUi from a device ability; only when it is true does the smart alarm
     * light row appear.
     */
    public boolean lowPowerLevelEnable;
    /**
     * Record enable config; saveVideoEnable does nothing until the read has filled it.
     */
    public NetWorkSetEnableVideo netWorkSetEnableVideo;
    /**
     * Kept from the work mode reply; its mode type and current state decide the row text and
     * normalWorkMode.
     */
    public WorkModeBean workModeBean;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // findViews must run before bindListeners, which reads every view field and builds the
        // spinners from their rows.
        setContentView(R.layout.activity_dev_intelligent_alert);
        findViews();
        bindListeners();

        // The bar stays up through the wake-up. wakeUpCallback dismisses it on failure, and on
        // success the config reads take it over.
        getBarHelper().show(FunSDK.TS("Waking_up"));

        // Every later call on idrController, including the retry in showSearchingTip and the
        // release in onDestroy, depends on this line having run.
        idrController = new BatteryConfigHelper(this, 21, getScreenDevId());
        idrController.wakeUp(wakeUpCallback);
    }

    /**
     * A field initializer, so it already exists when onDataLoaded passes it to wakeUp.
     * showSearchingTip passes the same instance when the user retries from the login dialog.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            // Success does not dismiss the bar; loadDeviceState shows it again for the reads and
            // their replies close it.
            loadDeviceState();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getBarHelper().dismiss();
            // Two error codes share the password branch and pass 2, the next code passes 1, and
            // showWakeUpErrorDialog maps those values to the password or user name tip. Any other
            // code only shows a toast.
            switch (msg.arg1) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    // 账号或密码错误
                    showWakeUpErrorDialog(2, msg);
                    break;
                case -11302:
                    // 账号不存在
                    showWakeUpErrorDialog(1, msg);
                    break;
                default:
                    // 唤醒失败
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFail(int errorCode) {
            getBarHelper().dismiss();
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * Looks up every row once; the rest of the class uses these fields, and loadDeviceState still
     * calls findViewById directly for the section layouts.
     */
    public final void findViews() {
        titleBar = findViewById(R.id.title_alarm_chn_set);
        pushNoticeItem = findViewById(R.id.notice_alarm);
        wechatAlarmItem = findViewById(R.id.notice_wx_alarm);
        lineAlarmItem = findViewById(R.id.lsi_push_line);
        detectionAlarmItem = findViewById(R.id.detection_alarm);
        sensitivityItem = findViewById(R.id.detection_sensitive);
        pirAlarmTypeItem = findViewById(R.id.lsi_pir_alarm_type);
        detectSwitchItem = findViewById(R.id.lsi_detect_switch);
        scheduleItem = findViewById(R.id.detection_schedule);
        gardenAlarmItem = findViewById(R.id.lsi_garden_alarm_switch);
        recordEnableItem = findViewById(R.id.lsi_record_enable);
        recordDurationItem = findViewById(R.id.lsi_record_duration);
        alarmSwitchItem = findViewById(R.id.lsi_alarm_switch);
        alarmTimeItem = findViewById(R.id.lsi_alarm_time);
        smartAlarmLightItem = findViewById(R.id.lsi_smart_alarm_light);
        ringtoneItem = findViewById(R.id.lsi_alarm_ringtone);
        alarmSetLayout = findViewById(R.id.ll_alarm_set);
        workModeItem = findViewById(R.id.lis_work_mode);
        workModeItem.setRightImage(null);
        soundSetLayout = findViewById(R.id.ll_sound_set);
        soundLine = findViewById(R.id.sound_line);
        volumeSeekBar = findViewById(R.id.top_text_seekbar);
        pirDurationSeekBar = findViewById(R.id.sb_pir_duration_set);
        pirDurationText = findViewById(R.id.tv_pir_duration);
        // Kept disabled until the PIR config arrives and setupPirDurationSeekBar enables it, so
        // the user cannot drag a value that has no bean to land in.
        pirDurationSeekBar.setEnabled(false);

        advancedLayout = findViewById(R.id.ll_advanced);
        humanRuleItem = findViewById(R.id.lsi_human_detection_rule);
        humanTrackItem = findViewById(R.id.lsi_human_detection_track);
    }

    public final void bindListeners() {
        // Back from the title bar first collapses any open picker through hasNoOpenPicker; only a
        // press made with no picker open finishes the activity.
        titleBar.setLeftClick(()->closeIfNoPendingEdits());
        pushNoticeItem.setOnClickListener(this);
        wechatAlarmItem.setOnClickListener(this);
        lineAlarmItem.setOnClickListener(this);
        detectionAlarmItem.setOnClickListener(this);
        sensitivityItem.setOnClickListener(this);
        pirAlarmTypeItem.setOnClickListener(this);
        detectSwitchItem.setOnClickListener(this);
        // The spinner setup reads ExtraSpinner instances from the rows, so it has to follow
        // findViews. Each spinner saves its value from its own listener, not from onStatusChanged.
        initSensitivitySpinner();
        initPirTypeSpinner();
        scheduleItem.setOnClickListener(this);
        gardenAlarmItem.setOnClickListener(this);
        initRecordDurationSpinner();
        recordEnableItem.setOnClickListener(this);
        recordDurationItem.setOnClickListener(this);
        alarmSwitchItem.setOnClickListener(this);
        initAlarmTimeSpinner();
        alarmTimeItem.setOnClickListener(this);
        ringtoneItem.setOnClickListener(this);
        smartAlarmLightItem.setOnClickListener(this);
        // The track row has its own handler instead of going through onStatusChanged;
        // toggleHumanTrack flips the switch and saves it.
        humanTrackItem.setOnClickListener(this::onDetectionTrackClick);
        humanRuleItem.setOnClickListener(this);

        volumeSeekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zero is not allowed: progress 0 is pushed back to 1, and that call fires this
                // listener again with 1, which then updates the label.
                if (progress <= 0) {
                    seekBar.setProgress(1);
                    return;
                }
                volumeSeekBar.setTopText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only when the finger lifts, so a drag sends one config write. Before the
                // fVideo.Volume reply, devVolumeBean is null and the change is dropped.
                if (devVolumeBean != null) {
                    devVolumeBean.setLeftVolume(seekBar.getProgress());
                    devVolumeBean.setRightVolume(seekBar.getProgress());
                    saveVolumeConfig();
                }
            }
        });
        // Recomputes the top label from the current progress on every global layout pass, keeping
        // it in step after updateVolumeUi sets progress.
        volumeSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(()->updateVolumeLabel());
    }

    private void onDetectionTrackClick(View v) {
        toggleHumanTrack();
    }

    /**
     * Used as the button action of the LINE binding tip dialog in OnFunSDKResult, so confirming
     * that tip leaves the screen.
     */
    private void closeActivity(View v) {
        finish();
    }

    private void closeIfNoPendingEdits() {
        if (hasNoOpenPicker()) finish();
    }

    private void updateVolumeLabel() {
        volumeSeekBar.setTopText(String.valueOf(volumeSeekBar.getProgress()));
    }

    /**
     * Display names pair by position with the values 1 to 4 that are written to AlarmType when one
     * is picked.
     */
    public final void initPirTypeSpinner() {
        pirTypeSpinner = pirAlarmTypeItem.getExtraSpinner();
        pirTypeSpinner.setData(new String[] {
                FunSDK.TS("TR_PIR_Alarm"), FunSDK.TS("TR_Microwave_Alarm"), FunSDK.TS("TR_Sensitive_Trigger"),
                FunSDK.TS("TR_Precise_Trigger")
        }, new Integer[] {1, 2, 3, 4});

        pirTypeSpinner.setOnExtraSpinnerItemListener((SelectListAdapter.ItemSelectListener<Integer>)
                (index, nameRes, resId) -> onPirTypeSelected(index, nameRes, resId));
    }

    public final void initRecordDurationSpinner() {
        String[] times = {"5" + FunSDK.TS("s"), "10" + FunSDK.TS("s"), "15" + FunSDK.TS("s")};
        String[] timesX = {"10" + FunSDK.TS("s"), "20" + FunSDK.TS("s"), "30" + FunSDK.TS("s")};
        recordDurationSpinner = recordDurationItem.getExtraSpinner();
        // The ability is looked up with DataCenter's current device serial, not getScreenDevId. A
        // positive result offers 10, 20 and 30 seconds instead of 5, 10 and 15.
        if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportLowPowerLongAlarmRecord") > 0)
            recordDurationSpinner.setData(timesX, new Integer[] {10, 20, 30});
        else
            recordDurationSpinner.setData(times, new Integer[] {5, 10, 15});
        recordDurationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, String nameRes, Object resId) {
                // The chosen value goes straight into EventHandler.RecordLatch and is saved only
                // once the PIR config has loaded; the picker collapses either way.
                if (alarmInfoBean != null) {
                    recordDurationItem.setRightText(nameRes);
                    alarmInfoBean.EventHandler.RecordLatch = (Integer) resId;
                    savePirConfig();
                }
                recordDurationItem.refreshRight();
            }
        });
    }

    public final void initSensitivitySpinner() {
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        // The five names pair by position with the values 1 to 5 written to PirSensitive by
        // onSensitivitySelected.
        sensitivitySpinner.setData(new String[] {
                FunSDK.TS("TR_PIR_lowest"), FunSDK.TS("TR_PIR_Lower"), FunSDK.TS("TR_PIR_Medium"),
                FunSDK.TS("TR_PIR_Higher"), FunSDK.TS("TR_PIR_Hightext")
        }, new Integer[] {1, 2, 3, 4, 5});
        sensitivitySpinner.setOnExtraSpinnerItemListener((index, nameRes,
                resId) -> onSensitivitySelected(index, nameRes, resId));
    }

    public final void initAlarmTimeSpinner() {
        alarmTimeArr = new String[] {"5" + FunSDK.TS("s"), "10" + FunSDK.TS("s"),
                "15" + FunSDK.TS("s"), "20" + FunSDK.TS("s")};
        alarmTimeSpinner = alarmTimeItem.getExtraSpinner();
        alarmTimeSpinner.setData(alarmTimeArr, new Integer[] {5, 10, 15, 20});
        alarmTimeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {

            @Override
            public void onItemSelected(int index, String nameRes, Object resId) {
                // Duration is stored and saved only when the intelligent alarm config has loaded,
                // but the row text changes in either case.
                if (intelliAlarmBean != null) {
                    intelliAlarmBean.Duration = (Integer) resId;
                    saveIntelliAlarm();
                }
                alarmTimeItem.setRightText(nameRes);
                alarmTimeItem.updateRightState(true);
            }
        });
    }

    /**
     * The row label changes at once, while PirSensitive is written and saved only if the PIR
     * config exists.
     */
    private void onSensitivitySelected(int index, String nameRes, Object resId) {
        sensitivityItem.setRightText(nameRes);
        sensitivityItem.updateRightState(true);
        if (alarmInfoBean != null) {
            alarmInfoBean.PirSensitive = (Integer) resId;
            savePirConfig();
        }
    }

    /**
     * Same pattern as sensitivity: the label updates first and AlarmType is saved only when
     * alarmInfoBean is loaded.
     */
    private void onPirTypeSelected(int index, String nameRes, Integer resId) {
        pirAlarmTypeItem.setRightText(nameRes);
        pirAlarmTypeItem.updateRightState(true);
        if (alarmInfoBean != null) {
            alarmInfoBean.AlarmType = resId;
            savePirConfig();
        }
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.notice_alarm) {
            // The toggle maps 1 to 0 and any other state to 1, then savePushSwitch acts on the new
            // state. The same expression flips each switch below.
            pushNoticeItem.setSwitchState(!(pushNoticeItem.getSwitchState() == 1) ? 1 : 0);
            savePushSwitch();
        } else if (id == R.id.notice_wx_alarm) {
            if (wechatAlarmItem.getSwitchState() == 1) {
                getBarHelper().show(FunSDK.TS("Saving"));
                FunSDK.SysCloseWXAlarmListen(initFunSdkId(), deviceInfo.getSN(), 0);
            } else {
                XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
                // Without user info nothing happens. Without a WeChat binding the user is offered
                // binding, and startWechatBinding opens the alarm listen after binding succeeds.
                if (userInfo != null) {
                    if (!userInfo.getAuthorizes().isWxbind())
                        CommonDialogs.showCenteredTitledDialog(this, FunSDK.TS("tips"),
                                FunSDK.TS("TR_Unbound_Wechat_To_Bind_Now"), FunSDK.TS("TR_Bind"),
                                FunSDK.TS("cancel"), v -> startWechatBinding(v), null);
                    else {
                        getBarHelper().show();
                        FunSDK.SysOpenWXAlarmListen(initFunSdkId(), getScreenDevId(), 0);
                    }
                }
            }
        }  else if (id == R.id.lsi_push_line) {
            // saveLinePush returns early while the LINE row is hidden, so flipping a hidden row
            // only changes its displayed state.
            lineAlarmItem.setSwitchState(!(lineAlarmItem.getSwitchState() == 1) ? 1 : 0);
            saveLinePush();
        } else if (id == R.id.detection_alarm) {
            // Ignored until the PIR config exists. The garden alarm row follows this switch only
            // when the intelligent alarm config is loaded too.
            if (alarmInfoBean != null) {
                detectionAlarmItem.setSwitchState(!(detectionAlarmItem.getSwitchState() == 1) ? 1 : 0);
                boolean isOpen = detectionAlarmItem.getSwitchState() == 1;
                if (intelliAlarmBean != null)
                    gardenAlarmItem.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                alarmInfoBean.Enable = isOpen;
                savePirConfig();
            }
        }  else if (id == R.id.detection_sensitive) {
            sensitivityItem.refreshRight();
        } else if (id == R.id.lsi_pir_alarm_type) {
            pirAlarmTypeItem.refreshRight();
        } else if (id == R.id.lsi_detect_switch) {
            detectSwitchItem.setSwitchState(!(detectSwitchItem.getSwitchState() == 1) ? 1 : 0);
            // The advanced human detection layout needs all three: detection switched on, the
            // non-normal work mode, and the PEAInHumanPed ability. Example: switch on while
            // normalWorkMode is true keeps it hidden.
            if (detectSwitchItem.getSwitchState() == 1 && !normalWorkMode && isPeaInHumanPedSupported())
                advancedLayout.setVisibility(View.VISIBLE);
            else
                advancedLayout.setVisibility(View.GONE);
            saveHumanDetection();
        }  else if (id == R.id.detection_schedule) {
            openDetectionSchedule();
        } else if (id == R.id.lsi_garden_alarm_switch) {
            // The garden switch and the alarm switch both write intelliAlarmBean.Enable, so each
            // one changes the same device flag.
            if (intelliAlarmBean != null) {
                gardenAlarmItem.setSwitchState(!(gardenAlarmItem.getSwitchState() == 1) ? 1 : 0);
                intelliAlarmBean.Enable = gardenAlarmItem.getSwitchState() == 1;
                saveIntelliAlarm();
            }
        }  else if (id == R.id.lsi_record_enable) {
            // saveVideoEnable reads the switch state it needs from this row, so the flip has to
            // happen first.
            recordEnableItem.setSwitchState(!(recordEnableItem.getSwitchState() == 1) ? 1 : 0);
            saveVideoEnable();
        } else if (id == R.id.lsi_record_duration) {
            // Clicking a picker row only calls refreshRight; values are saved from the spinner
            // listener set up in bindListeners.
            if (alarmInfoBean != null)
                recordDurationItem.refreshRight();
        }  else if (id == R.id.lsi_alarm_switch) {
            // Hiding alarmSetLayout when the switch turns off also hides the alarm detail rows
            // inside it.
            if (intelliAlarmBean != null) {
                alarmSwitchItem.setSwitchState(!(alarmSwitchItem.getSwitchState() == 1) ? 1 : 0);
                boolean isOpen = alarmSwitchItem.getSwitchState() == 1;
                intelliAlarmBean.Enable = isOpen;
                alarmSetLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                saveIntelliAlarm();
            }
        } else if (id == R.id.lsi_alarm_time) {
            alarmTimeItem.refreshRight();
        }  else if (id == R.id.lsi_alarm_ringtone) {
            // The bell screen needs the tip list and the current EventHandler, so it does not open
            // until both reads have arrived.
            if (voiceTipBeans == null || intelliAlarmBean == null || intelliAlarmBean.EventHandler == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
            // The tip list travels as a Serializable extra. The bell screen's voiceType and
            // voiceTipInterval come back under request code 200 in onActivityResult.
            intent.putExtra("voiceTips", (Serializable) voiceTipBeans);
            intent.putExtra("devId", getScreenDevId());
            intent.putExtra("VoiceTipInterval", intelliAlarmBean.EventHandler.VoiceTipInterval);
            intent.putExtra("selected", intelliAlarmBean.EventHandler.VoiceType);
            startActivityForResult(intent, 200);
        } else if (id == R.id.lsi_smart_alarm_light) {
            if (intelliAlarmBean != null && intelliAlarmBean.EventHandler != null) {
                smartAlarmLightItem.setSwitchState(!(smartAlarmLightItem.getSwitchState() == 1) ? 1 : 0);
                boolean isOpen = smartAlarmLightItem.getSwitchState() == 1;
                intelliAlarmBean.EventHandler.AlarmOutEnable = isOpen;
                saveIntelliAlarm();
            }
        }  else if (id == R.id.lsi_human_detection_rule) {
            // Request code 4 has no branch in onActivityResult here, so this screen's result is
            // not read back.
            Intent intent = new Intent(this, IntelligentVigilanceActivity.class);
            intent.putExtra("is_only_show_rule", true);
            intent.putExtra("detection_title", FunSDK.TS("TR_Rule_Setting"));
            startActivityForResult(intent, 4);
        }
    }

    /**
     * 加载设备的配置信息
     */
    public final void loadDeviceState() {
        // A new counter per load, so counts left over from an earlier wake-up do not mix with this
        // one.
        pendingRequests = new AtomicInteger();
        pendingRequests.set(0);


        // The device is looked up by the screen's device id; if it is missing there is nothing to
        // configure and the screen closes.
        this.deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (this.deviceInfo == null) {
            this.finish();
            return;
        }
        pushController = new MpsLinkManager(this);


        // The push switch shows only for private login with alarm push permission. Its state comes
        // from a per-device preference that the push result cases write.
        if (DataCenter.getInstance().isPrivateLogin(this) && DataCenter.getInstance().hasAlarmPushPermission(deviceInfo.getSN())) {
            int switchState = PreferenceHelper.getInstance(this)
                    .getBoolean("device_push_" + getScreenDevId(), false) ? 1 : 0;
            pushNoticeItem.setSwitchState(switchState);
        } else {
            pushNoticeItem.setVisibility(View.GONE);
        }

        // Overseas logins decide by login type, and the inline comments mark 5 and 8. Any other
        // login shows the WeChat row when it is supported and the device is not shared.
        if (DataCenter.getInstance().isOverseasLogin(this)) {
            int loginType = DataCenter.getInstance().getLoginType(this);
            if (loginType == 5) {//wechat
                if (AppConfig.isSupported(this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance()
                        .isSharedDevice(getScreenDevId())) {
                    // The counter is raised before each request, so the reply's decrement cannot
                    // hit zero while other reads still wait.
                    pendingRequests.incrementAndGet();
                    FunSDK.SysWXAlarmStateCheck(initFunSdkId(), getScreenDevId(), 0);
                    wechatAlarmItem.setVisibility(View.VISIBLE);
                }
            } else {
                wechatAlarmItem.setVisibility(View.GONE);
                // LINE push is checked only for login type 8. Other overseas types leave the LINE
                // row as the layout defines it.
                if (loginType == 8) {//line
                    if (AppConfig.isSupported(this, "SUPPORT_LINE_PUSH") && !DataCenter.getInstance()
                            .isSharedDevice(getScreenDevId())) {
                        pendingRequests.incrementAndGet();
                        FunSDK.SysThirdPartyAlarmStateCheck(initFunSdkId(), getScreenDevId(), "line", 6);
                        lineAlarmItem.setVisibility(View.VISIBLE);
                    } else {
                        lineAlarmItem.setVisibility(View.GONE);
                    }
                }
            }
        } else if (AppConfig.isSupported(this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance()
                .isSharedDevice(getScreenDevId())) {
            pendingRequests.incrementAndGet();
            FunSDK.SysWXAlarmStateCheck(initFunSdkId(), getScreenDevId(), 0);
            wechatAlarmItem.setVisibility(View.VISIBLE);
        }

        // The record enable config is always read. Its reply shows the record enable row only when
        // parsing succeeds.
        pendingRequests.incrementAndGet();
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "NetWork.SetEnableVideo", 1024, -1,
                8000, 0);

        // With the V2 work mode ability, the work mode reply later requests PIR and intelligent
        // alarm. Otherwise SystemFunction is read and its reply does it, but only for users with
        // modify permission.
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLPWorkModeSwitchV2") > 0) {
            // 工作模式
            findViewById(R.id.lis_work_mode).setVisibility(View.VISIBLE);
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "LPDev.WorkMode", 1024, -1,
                    8000, 0);
        } else {
            findViewById(R.id.lis_work_mode).setVisibility(View.GONE);
            if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN())) {
                pendingRequests.incrementAndGet();
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemFunction", 1024, 0,
                        8000, 0);
            }
        }

        // The bar is shown only if a read is outstanding. The push token query below is not
        // counted.
        if (pendingRequests.get() > 0) getBarHelper().show();

        // Runs last because it needs deviceInfo's serial number, which is set above.
        queryPushToken();
    }


    /**
     * Not added to pendingRequests. Its success reply dismisses the bar directly, and a failure
     * for this name is ignored without an error.
     */
    public final void queryVoiceTipType() {
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Ability.VoiceTipType", 1024, -1,
                8000, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are read; a cancelled child screen leaves every bean as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // The returned voice type is accepted only if it matches a known tip. Example:
                // voiceType 3 with no tip whose enum is 3 changes nothing and saves nothing.
                int type = data.getIntExtra("voiceType", 0);
                int voiceTipInterval = data.getIntExtra("voiceTipInterval", 0);
                if (voiceTipBeans != null && intelliAlarmBean != null) {
                    for (VoiceTipBean voiceTipBean : voiceTipBeans) {
                        if (voiceTipBean.getVoiceEnum() == type) {
                            intelliAlarmBean.EventHandler.VoiceType = type;
                            intelliAlarmBean.EventHandler.VoiceTipInterval = voiceTipInterval;
                            ringtoneItem.setRightText(voiceTipBean.getVoiceText());
                            saveIntelliAlarm();
                            break;
                        }
                    }
                }
            } else if (requestCode == 300) {
                // The schedule screen returns two sections, each with an enable flag, start and
                // end arrays of hour and minute, and a week mask.
                boolean enable = data.getBooleanExtra("enable", false);
                boolean enable2 = data.getBooleanExtra("enable2", false);
                int[][] times = new int[2][2];
                int[][] times2 = new int[2][2];

                times[0] = data.getIntArrayExtra("startTime");
                times[1] = data.getIntArrayExtra("endTime");
                times2[0] = data.getIntArrayExtra("startTime2");
                times2[1] = data.getIntArrayExtra("endTime2");

                int weekMask = data.getIntExtra("weekMaskOne", 0);
                int weekMask2 = data.getIntExtra("weekMaskTwo", 0);

                // Builds "HH:MM-HH:MM". Example: start {8, 5} and end {17, 30} give "08:05-17:30",
                // which the split below turns into StartTime "08:05" and EndTime "17:30".
                String startAndEndTime = String.format("%02d:%02d-%02d:%02d", times[0][0], times[0][1],
                        times[1][0], times[1][1]);
                String startAndEndTime2 = String.format("%02d:%02d-%02d:%02d", times2[0][0], times2[0][1],
                        times2[1][0], times2[1][1]);

                // The schedule is only written into the in-memory PIR bean, and a section the
                // device did not send is skipped. The values reach the device with the next
                // savePirConfig call.
                if (alarmInfoBean != null && alarmInfoBean.PirTimeSection != null) {
                    AlarmInfoBean.PirTimeSections timeSections = alarmInfoBean.PirTimeSection;
                    AlarmInfoBean.PirTimeSections.PirTimeSection pirTimeSectionOne = timeSections.PirTimeSectionOne;
                    AlarmInfoBean.PirTimeSections.PirTimeSection pirTimeSectionTwo = timeSections.PirTimeSectionTwo;

                    if (pirTimeSectionOne != null) {
                        pirTimeSectionOne.Enable = enable;
                        pirTimeSectionOne.WeekMask = weekMask;
                        String[] split = startAndEndTime.split("-");
                        if (split.length == 2) {
                            pirTimeSectionOne.StartTime = split[0];
                            pirTimeSectionOne.EndTime = split[1];
                        }
                    }
                    if (pirTimeSectionTwo != null) {
                        pirTimeSectionTwo.Enable = enable2;
                        pirTimeSectionTwo.WeekMask = weekMask2;
                        String[] split = startAndEndTime2.split("-");
                        if (split.length == 2) {
                            pirTimeSectionTwo.StartTime = split[0];
                            pirTimeSectionTwo.EndTime = split[1];
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存推送设置
     */
    public final void savePushSwitch() {
        // Saves nothing when the push row is hidden or loading has not yet created the controller
        // and device info.
        if (pushNoticeItem.getVisibility() != View.VISIBLE || pushController == null
                || deviceInfo == null) return;
        getBarHelper().show(FunSDK.TS("Saving"));
        // The switch state already holds the new value from onStatusChanged, so 1 links the device
        // for push and any other state unlinks it.
        if (pushNoticeItem.getSwitchState() == 1)
            pushController.linkDev(this, deviceInfo.getSN(),
                    deviceInfo.getDevName(), 0);
        else
            pushController.unlinkDev(this, deviceInfo.getSN(), 0);
    }

    /**
     * Used as the Bind button action of the unbound WeChat dialog.
     */
    private void startWechatBinding(View view) {
        if (weChatLogin == null)
            weChatLogin = new WeChatLogin(this);
        // The callback is set on every call, so only the latest binding attempt's handler is kept.
        weChatLogin.setCallback(new WeChatLogin.WeChatLoginCallback() {
            @Override
            public void onSuccess() {
                // After a successful binding, the ad policy refreshes and the WeChat alarm listen
                // opens immediately, whose reply flips the switch on.
                AdPolicy.getInstance(DevIntelligentAlertActivity.this).refresh();
                ToastUtils.showToast(DevIntelligentAlertActivity.this, FunSDK.TS("bindingSuccess"), true);
                getBarHelper().show();
                FunSDK.SysOpenWXAlarmListen(initFunSdkId(), getScreenDevId(), 0);
            }

            @Override
            public void onFailed(String msg) {
                getBarHelper().dismiss();
                ToastUtils.showToast(DevIntelligentAlertActivity.this, msg, true);
            }
        });
        weChatLogin.login();
    }

    /**
     * Does nothing before the human detection config has loaded. The enable flag is copied from
     * the switch just before sending.
     */
    public final void saveHumanDetection() {
        if (humanDetectionBean == null) return;
        getBarHelper().show(FunSDK.TS("Saving"));
        humanDetectionBean.setEnable(detectSwitchItem.getSwitchState() == 1);
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.HumanDetection",
                HandleConfigData.getSendData(appendIndexSuffix("Detect.HumanDetection", 0), "0x1", humanDetectionBean),
                0, 8000, 0);

    }

    /**
     * 保存智能提示音开关设置
     */
    public void saveIntelliAlarm() {
        // Callers check intelliAlarmBean first; the whole object is sent, so every field edited
        // earlier goes along.
        getBarHelper().show(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.IntellAlertAlarm",
                HandleConfigData.getSendData(appendIndexSuffix("Alarm.IntellAlertAlarm", -1), "0x1", intelliAlarmBean), -1,
                8000, 0);

    }

    /**
     * The switch flips before the save, so the row shows the new state while the write is in
     * flight.
     */
    public final void toggleHumanTrack() {
        if (humanTrackItem.getSwitchState() == 1) {
            humanTrackItem.setSwitchState(0);
            saveTrackShow(false);
        }
        else{
            humanTrackItem.setSwitchState(1);
            saveTrackShow(true);
        }
    }

    /**
     * It changes only the ShowTrack flag and sends the config with different mask and channel
     * arguments from saveHumanDetection. A missing bean closes the screen after a toast.
     */
    public final void saveTrackShow(boolean isShow) {
        if (humanDetectionBean != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            humanDetectionBean.setShowTrack(isShow);
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.HumanDetection",
                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", 0), "0x08", humanDetectionBean), 0, 8000,
                    -1);
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 打开移动侦测周期
     */
    public final void openDetectionSchedule() {
        // The result returns under request code 300 and is merged into the PIR time sections in
        // onActivityResult.
        Intent intent = new Intent(this, DetectionDurationSetActivity.class);
        startActivityForResult(intent, 300);
    }

    public final void saveLinePush() {
        // A hidden LINE row means LINE push was never set up for this login, so nothing is sent.
        if (lineAlarmItem.getVisibility() != View.VISIBLE)
            return;

        getBarHelper().show(FunSDK.TS("Saving"));
        // Open and close share the platform name "line" and the same trailing argument. Their
        // replies are handled together in OnFunSDKResult.
        if (lineAlarmItem.getSwitchState() == 1) {//open
            FunSDK.SysThirdPartyOpenAlarmListen(initFunSdkId(), deviceInfo.getSN(), "line", 6);
        } else {//close
            FunSDK.SysThirdPartyCloseAlarmListen(initFunSdkId(), deviceInfo.getSN(), "line", 6);
        }
    }

    /**
     * Copies ShowTrack from the human detection bean onto the row, and shows off when the bean is
     * missing.
     */
    public final void updateTrackSwitch() {
        if (isHumanTrackShown())
            humanTrackItem.setSwitchState(1);
        else
            humanTrackItem.setSwitchState(0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 配置读取结果
            case 5128: {
                // The decrement runs before the error check, so a failed read still counts as
                // returned and cannot leave the bar spinning.
                if (pendingRequests.decrementAndGet() == 0)
                    getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    // A failed voice tip read is ignored. Any other failed read dismisses the bar
                    // and goes to ErrorHandler.
                    if (!StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                        getBarHelper().dismiss();
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                    HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                            IntelliAlertAlarmBean.class)) {
                        intelliAlarmBean = data.getObj();
                        updateIntelliAlarmUi();

                        // Voice tips and volume are read only if the device's "delete_sound"
                        // preference is unset; volume also needs the SupportSetVolume ability.
                        // Only the volume read is counted.
                        if (!PreferenceHelper.getInstance(this).getBoolean("delete_sound" + getScreenDevId(), false)) {
                            queryVoiceTipType();
                            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportSetVolume") > 0) {
                                pendingRequests.incrementAndGet();
                                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                                        "fVideo.Volume", 1042, -1, 8000, 0);
                            }
                        }
                    } else
                        getBarHelper().dismiss();
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    // The voice tip read was not counted, so this reply closes the bar itself.
                    getBarHelper().dismiss();
                    HandleConfigData<VoiceTipTypeBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                            VoiceTipTypeBean.class)) {
                        VoiceTipTypeBean typeBean = data.getObj();
                        voiceTipBeans = typeBean.getVoiceTips();
                        String voiceText = null;
                        if (voiceTipBeans != null) {
                            for (VoiceTipBean voiceTipBean : voiceTipBeans) {
                                // This reads intelliAlarmBean, which is loaded by the time this
                                // reply arrives because the tip read is only sent from the
                                // intelligent alarm reply.
                                if (voiceTipBean.getVoiceEnum() == intelliAlarmBean.EventHandler.VoiceType) {
                                    voiceText = voiceTipBean.getVoiceText();
                                }
                            }
                        }
                        // The ringtone row appears only when the current voice type matches a tip.
                        // With no match it stays hidden, even though voiceTipBeans is set.
                        if (voiceText != null) {
                            ringtoneItem.setVisibility(View.VISIBLE);
                            ringtoneItem.setRightText(voiceText);
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            // First tries the payload as an object whose key is the config name
                            // with its index suffix, holding an array, and takes the array's first
                            // element.
                            JSONArray jsonArray = JSON
                                    .parseObject(BytesUtils.bytesToString(msgContent.pData))
                                    .getJSONArray(appendIndexSuffix("fVideo.Volume", -1));
                            if (jsonArray != null && jsonArray.size() > 0) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                devVolumeBean = new DevVolumeBean();
                                devVolumeBean.setAudioMode(jsonObject.getString("AudioMode"));
                                devVolumeBean.setLeftVolume(jsonObject.getIntValue("LeftVolume"));
                                devVolumeBean.setRightVolume(jsonObject.getIntValue("RightVolume"));
                                updateVolumeUi();
                            } else {
                                // When that array is missing or empty, the whole payload is parsed
                                // as a DevVolumeBean instead. The catch below falls back the same
                                // way when the first parse throws.
                                HandleConfigData<DevVolumeBean> data = new HandleConfigData<>();
                                if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                                        DevVolumeBean.class)) {
                                    devVolumeBean = data.getObj();
                                    updateVolumeUi();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandleConfigData<DevVolumeBean> data = new HandleConfigData<>();
                            if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                                    DevVolumeBean.class)) {
                                devVolumeBean = data.getObj();
                                updateVolumeUi();
                            }
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                    // The PIR bean fills the PIR rows first; human detection is read only with the
                    // PEAInHumanPed ability, with a larger 4096 buffer than the other reads.
                    getBarHelper().dismiss();
                    HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                            AlarmInfoBean.class)) {
                        alarmInfoBean = data.getObj();
                        updatePirUi();

                        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
                            pendingRequests.incrementAndGet();
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.HumanDetection", 4096, 0, 8000, 0);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    HandleConfigData<HumanDetectionBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                            HumanDetectionBean.class)) {
                        humanDetectionBean = data.getObj();
                        // The detect switch row is shown only once the config parses. The
                        // HumanRuleLimit command that follows answers in the device command result
                        // case, not here.
                        detectSwitchItem.setVisibility(View.VISIBLE);
                        detectSwitchItem.setSwitchState(humanDetectionBean.isEnable() ? 1 : 0);

                        // Same rule as the detect switch click: advanced settings need detection
                        // on, the non-normal mode and the PEAInHumanPed ability.
                        if (humanDetectionBean.isEnable() && !normalWorkMode && isPeaInHumanPedSupported())
                            advancedLayout.setVisibility(View.VISIBLE);
                        else
                            advancedLayout.setVisibility(View.GONE);

                        // 查询人形规则设置
                        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1360,
                                "HumanRuleLimit", -1, 8000, null, -1, 0);
                    }
                } else if (StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")) {
                    // A failed record enable read leaves the record enable row hidden and shows no
                    // error.
                    if (msg.arg1 >= 0) {
                        HandleConfigData<NetWorkSetEnableVideo> data = new HandleConfigData<>();
                        if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                                NetWorkSetEnableVideo.class)
                                && (netWorkSetEnableVideo = data.getObj()) != null) {
                            recordEnableItem.setVisibility(View.VISIBLE);
                            recordEnableItem.setSwitchState(netWorkSetEnableVideo.Enable ? 1 : 0);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "LPDev.WorkMode")) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<WorkModeBean> data = new HandleConfigData<>();
                        // This reply is decoded with BytesUtils.decodeBytes, while the other
                        // replies use bytesToString.
                        if (data.getDataObj(BytesUtils.decodeBytes(msgContent.pData),
                                WorkModeBean.class)) {
                            workModeBean = data.getObj();
                            if (workModeBean != null) {
                                // A negative current state shows only the mode name. Otherwise
                                // mode type 1 adds the state. Example: type 1 with state 0 gives
                                // the smart mode text followed by the power saving text in
                                // brackets.
                                if (workModeBean.getWorkStateNow() < 0) {
                                    if (workModeBean.getModeType() == 0)
                                        workModeItem.setRightText(FunSDK.TS("TR_SuperPowerMode"));
                                    else
                                        workModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode"));
                                } else if (workModeBean.getModeType() == 1) {
                                    String workState = workModeBean.getWorkStateNow() == 0
                                            ? "TR_Smart_PowerSaving" : "TR_Smart_PowerReal";
                                    workModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode")
                                            + "(" + FunSDK.TS(workState) + ")");
                                } else if (workModeBean.getModeType() == 0) {
                                    workModeItem.setRightText(FunSDK.TS("TR_SuperPowerMode"));
                                } else {
                                    workModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode"));
                                }
                            }

                            // normalWorkMode turns false only for mode type 1 with a negative
                            // state or state 1, and those cases hide the detection alarm row.
                            // Example: type 1 with state 0 stays normal.
                            if (workModeBean.getWorkStateNow() < 0) {
                                if (workModeBean.getModeType() == 1) {
                                    detectionAlarmItem.setVisibility(View.GONE);
                                    normalWorkMode = false;
                                } else {
                                    workModeItem.setVisibility(View.VISIBLE);
                                    normalWorkMode = true;
                                }
                            } else {
                                if (workModeBean.getModeType() == 1 && workModeBean.getWorkStateNow() == 1) {
                                    detectionAlarmItem.setVisibility(View.GONE);
                                    normalWorkMode = false;
                                } else {
                                    workModeItem.setVisibility(View.VISIBLE);
                                    normalWorkMode = true;
                                }
                            }
                        }
                    }

                    // Runs after a success or a failed work mode read, so PIR and intelligent
                    // alarm still load when the work mode cannot be read. Because PIR is requested
                    // after normalWorkMode is set, updatePirUi sees the right mode.
                    if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN())) {
                        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportPirAlarm") > 0) {
                            pendingRequests.incrementAndGet();
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
                        } else {
                            findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
                        }
                        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
                            pendingRequests.incrementAndGet();
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                        } else {
                            findViewById(R.id.ll_intelligent_function).setVisibility(View.GONE);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                    // An error or empty payload hides the PIR section. SupportPirAlarm decides
                    // whether Alarm.PIR is read.
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        HandleConfigData<SystemFunctionBean> data = new HandleConfigData<>();
                        if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                                SystemFunctionBean.class)) {
                            SystemFunctionBean systemFunction = data
                                    .getObj();
                            if (systemFunction.OtherFunction.SupportPirAlarm) {
                                pendingRequests.incrementAndGet();
                                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
                            } else {
                                findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
                    }
                    // Outside the payload check, so the intelligent alarm read still depends only
                    // on the device ability when SystemFunction failed.
                    if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
                        pendingRequests.incrementAndGet();
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                    } else {
                        findViewById(R.id.ll_intelligent_function).setVisibility(View.GONE);
                    }
                }
            } break;

            // 配置保存结果
            case 5129: {
                // Save results for every config share this case; an error dismisses the bar and
                // goes to ErrorHandler.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")
                        || StringUtils.contrast(msgContent.str, "fVideo.Volume")
                        || StringUtils.contrast(msgContent.str, "Alarm.PIR")
                        || StringUtils.contrast(msgContent.str, "Detect.HumanDetection")
                        || StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")) {
                    // Success is confirmed only for the five names listed.
                    // updateHumanDetectionItems then refreshes the rule and track rows, which
                    // depend on the saved detection state.
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    updateHumanDetectionItems();
                }
            } break;

            // 设备命令结果
            case 5131: {
                // Reply to the HumanRuleLimit command sent after the human detection config loads.
                // It decides the rule and track rows and syncs the track switch.
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                            ChannelHumanRuleLimitBean.class)) {
                        rule = data.getObj();
                        updateHumanDetectionItems();
                        updateTrackSwitch();
                    }
                }
            } break;

            // 报警订阅状态
            case 6022: {
                // Walks AlarmCenter, then Body[0], then Token. A missing object or an empty array
                // stops without changing anything.
                try {
                    JSONObject json = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData))
                            .getJSONObject("AlarmCenter");
                    if (json == null)
                        break;
                    JSONArray body = json.getJSONArray("Body");
                    if (body != null) {
                        if (body.size() < 1)
                            break;

                        JSONArray token = body.getJSONObject(0).getJSONArray("Token");
                        if (token != null) {
                            if (token.size() < 1)
                                break;

                            // The server's token count and tokens are compared with the local
                            // tokens, which are joined by "&&" in pushToken.
                            int alarmSubStatus = token.size();
                            String[] token1 = new String[alarmSubStatus];
                            String[] tokenArr = pushToken.split("&&");
                            for (int i = 0; i < token.size(); i++) {
                                token1[i] = token.getString(i);
                            }
                            // Push is re-linked only while the switch is on. Equal, nonzero counts
                            // re-link only if some server token is not local; any count mismatch
                            // re-links. Example: local "a&&b" with server ["a", "c"] re-links
                            // because "c" is not local, and server ["a"] re-links because 1
                            // differs from 2.
                            if (pushNoticeItem.getSwitchState() == 1) {
                                if (alarmSubStatus != 0 && alarmSubStatus == tokenArr.length) {
                                    for (String s : token1) {
                                        if (!Arrays.asList(tokenArr).contains(s)) {
                                            pushController.linkDevEx(deviceInfo.getSN(),
                                                    deviceInfo.getDevName(), 0);
                                            return 0;
                                        }
                                    }
                                    return 0;
                                }
                                pushController.linkDevEx(deviceInfo.getSN(),
                                        deviceInfo.getDevName(), 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            // 开启推送结果
            case 6000: {
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    // Success records the push switch and a subscribe status of 2 after opening,
                    // or 1 after closing, and updates the device's push state.
                    PreferenceHelper.getInstance(this)
                            .putBoolean("device_push_" + getScreenDevId(), true);
                    PreferenceHelper.getInstance(this)
                            .putInt("device_subscribe_status_" + getScreenDevId(), 2);
                    DeviceTypes.updatePushState(this, getScreenDevId(), true);
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT)
                            .show();
                }
            } break;

            // 关闭推送结果
            case 6001: {
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    PreferenceHelper.getInstance(this)
                            .putBoolean("device_push_" + getScreenDevId(), false);
                    PreferenceHelper.getInstance(this)
                            .putInt("device_subscribe_status_" + getScreenDevId(), 1);
                    DeviceTypes.updatePushState(this, getScreenDevId(), false);
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT)
                            .show();
                }
            } break;

            // 开启微信报警
            case 5064: {
                // The bar closes before the error check. A failed open goes to the account error
                // handler and leaves the switch as it was.
                getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, false, null);
                    break;
                }
                // Only now does the WeChat switch turn on, and the guide dialog may follow unless
                // the user chose not to be reminded.
                wechatAlarmItem.setSwitchState(1);
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                showAlarmGuideDialog();
            } break;

            // 关闭微信报警
            case 5065: {
                getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    break;
                }
                wechatAlarmItem.setSwitchState(0);
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT)
                        .show();
            } break;

            // 查询微信报警状态
            case 5066: {
                // The WeChat state check was counted in loadDeviceState, so its reply decrements
                // the counter like a config read.
                if (pendingRequests.decrementAndGet() == 0)
                    getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    // This one error code means the alarm is off and sets the switch to 0 without
                    // an error message; any other error goes to ErrorHandler.
                    if (msg.arg1 == -604600) {
                        wechatAlarmItem.setSwitchState(0);
                    } else
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    wechatAlarmItem.setSwitchState(1);
                }
            } break;

            // 开启/关闭 LINE 报警
            case 5083:
            case 5084: {
                // Open and close LINE replies are handled together. On success msgContent.str
                // holds JSON whose "data" field is parsed as a LinePushSwitchBean.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    break;
                }
                try {
                    JSONObject object = JSON.parseObject(msgContent.str);
                    if (object != null && object.containsKey("data")) {
                        String dataStr = object.getString("data");
                        if (!StringUtils.isStringNULL(dataStr)) {
                            LinePushSwitchBean bean = JSON.parseObject(dataStr, LinePushSwitchBean.class);
                            // An open switch with no third-party binding shows a tip whose button
                            // finishes the activity through closeActivity; the success toast is
                            // skipped in that case.
                            if (bean != null && bean.isOpen() && !bean.isBindThirdPlatform()) {
                                CommonDialogs.showTipDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"),
                                        v -> closeActivity(v));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when parsing fails or the binding is present, so either case reports
                // success.
                getBarHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            } break;

            // 查询 LINE 报警状态
            case 5085: {
                // Counted in loadDeviceState like the WeChat check; its reply decrements the
                // counter.
                if (pendingRequests.decrementAndGet() == 0)
                    getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    // This error code shows the LINE row switched off, while success shows it
                    // switched on. Other errors go to ErrorHandler and leave the row as it was.
                    if (msg.arg1 == -604602) {
                        lineAlarmItem.setVisibility(View.VISIBLE);
                        lineAlarmItem.setSwitchState(0);
                    } else
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    lineAlarmItem.setVisibility(View.VISIBLE);
                    lineAlarmItem.setSwitchState(1);
                }
            } break;

            default:
                break;
        }

        return 0;
    }

    /**
     * Copies the record switch into the bean and sends it, and only once the record enable config
     * has been read.
     */
    public final void saveVideoEnable() {
        if (netWorkSetEnableVideo != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            netWorkSetEnableVideo.Enable = recordEnableItem.getSwitchState() == 1;
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(),
                    "NetWork.SetEnableVideo",
                    HandleConfigData.getSendData(appendIndexSuffix("NetWork.SetEnableVideo", -1), "0x1",
                            netWorkSetEnableVideo), -1, 8000, 0);
        }
    }

    /**
     * Sends the whole PIR bean. It is called from the seek bar, spinners, switches and detection
     * alarm toggle after each edits its own field.
     */
    public final void savePirConfig() {
        getBarHelper().show(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.PIR",
                HandleConfigData.getSendData(appendIndexSuffix("Alarm.PIR", 0), "0x01", alarmInfoBean),
                0, 8000, 0);
    }

    /**
     * The device's volume config is an array, so the single bean is wrapped in a one-element list,
     * matching the read side that takes element 0.
     */
    public final void saveVolumeConfig() {
        getBarHelper().show(FunSDK.TS("Saving"));
        List<DevVolumeBean> jsonArray = new ArrayList<>();
        jsonArray.add(devVolumeBean);
        FunSDK.DevSetConfigByJson(initFunSdkId(), this.getScreenDevId(), "fVideo.Volume",
                HandleConfigData.getSendData(appendIndexSuffix("fVideo.Volume", -1), "0x01", jsonArray), -1, 8000, 0);
    }

    /**
     * Both rows hide while human detection is off or not loaded. The rule row needs line or area
     * rule support, and the track row needs the rule's ShowTrack flag.
     */
    public final void updateHumanDetectionItems() {
        if (isHumanDetectionEnabled()) {
            humanRuleItem.setVisibility(isHumanRuleSupported() ? View.VISIBLE : View.GONE);
            humanTrackItem.setVisibility(isChannelTrackShown() ? View.VISIBLE : View.GONE);

            humanRuleItem.setTitle(String.format("%s(%s)",
                    FunSDK.TS("TR_Rule_Setting"), FunSDK.TS("Human_Detection")));
            humanTrackItem.setTitle(String.format("%s(%s)",
                    FunSDK.TS("Show_traces"), FunSDK.TS("Human_Detection")));
        } else {
            humanRuleItem.setVisibility(View.GONE);
            humanTrackItem.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the intelligent alarm reply. It shows the section and the alarm settings layout
     * while hiding the separate alarm switch row, so the garden switch carries the enable flag.
     */
    public final void updateIntelliAlarmUi() {
        findViewById(R.id.ll_intelligent_function).setVisibility(View.VISIBLE);
        alarmSwitchItem.setSwitchState(intelliAlarmBean.Enable ? 1 : 0);
        alarmTimeItem.setRightText(intelliAlarmBean.Duration + FunSDK.TS("s"));
        alarmTimeSpinner.setValue(intelliAlarmBean.Duration);

        lowPowerLevelEnable = FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLowPowerSetAlarmLed") > 0;
        // Uses the same Enable flag as the alarm switch. Its visibility follows the PIR switch
        // only once the PIR config is loaded; updatePirUi covers the opposite arrival order.
        gardenAlarmItem.setSwitchState(intelliAlarmBean.Enable ? 1 : 0);
        if (alarmInfoBean != null) {
            gardenAlarmItem.setVisibility(alarmInfoBean.Enable ? View.VISIBLE : View.GONE);
        }
        alarmSetLayout.setVisibility(View.VISIBLE);
        alarmSwitchItem.setVisibility(View.GONE);
        alarmTimeItem.setShowTopLine(false);

        findViewById(R.id.detection_alarm_ll).setVisibility(View.VISIBLE);
        recordDurationItem.setVisibility(View.VISIBLE);

        // The alarm light row appears only with the low power alarm LED ability; otherwise it
        // keeps its layout visibility.
        if (lowPowerLevelEnable) {
            smartAlarmLightItem.setVisibility(View.VISIBLE);
            smartAlarmLightItem.setSwitchState(intelliAlarmBean.EventHandler.AlarmOutEnable ? 1 : 0);
        }
    }

    /**
     * Called after every successful volume parse; it shows the sound section and moves the seek
     * bar to the left volume.
     */
    public final void updateVolumeUi() {
        soundSetLayout.setVisibility(View.VISIBLE);
        soundLine.setVisibility(View.VISIBLE);
        volumeSeekBar.setProgress(devVolumeBean.getLeftVolume());
    }

    /**
     * Needs alarmInfoBean set. Rows for optional abilities appear only with a positive ability and
     * normal work mode, which is why the work mode reply comes first.
     */
    public final void updatePirUi() {
        findViewById(R.id.ll_pir_function).setVisibility(View.VISIBLE);

        findViewById(R.id.detection_alarm_ll).setVisibility(View.VISIBLE);
        recordDurationItem.setVisibility(View.VISIBLE);


        // The garden row follows PIR Enable only once the intelligent alarm config exists, because
        // that row edits the intelligent alarm bean.
        if (intelliAlarmBean != null)
            gardenAlarmItem.setVisibility(alarmInfoBean.Enable ? View.VISIBLE : View.GONE);
        detectionAlarmItem.setSwitchState(alarmInfoBean.Enable ? 1 : 0);
        // Maps the device's check time onto the nearest preset position and enables the bar.
        setupPirDurationSeekBar(alarmInfoBean.PIRCheckTime);

        // The duration rows are hidden, never re-shown, by the hide ability or by the non-normal
        // work mode.
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportHidePirCheckTime") > 0 || !normalWorkMode) {
            findViewById(R.id.pir_duration_line).setVisibility(View.GONE);
            findViewById(R.id.ll_pir_duration_set).setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportPirSensitive") > 0 && normalWorkMode) {
            sensitivityItem.setVisibility(View.VISIBLE);
            sensitivitySpinner.setValue(alarmInfoBean.PirSensitive);
            sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportPIRMicrowaveAlarm") > 0 && normalWorkMode) {
            pirAlarmTypeItem.setVisibility(View.VISIBLE);
            pirTypeSpinner.setValue(alarmInfoBean.AlarmType);
            pirAlarmTypeItem.setRightText(pirTypeSpinner.getSelectedName());
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportPirTimeSection") > 0 && normalWorkMode) {
            scheduleItem.setVisibility(View.VISIBLE);
        }

        // Shows the record latch in seconds and selects the same value in the spinner, which only
        // works when it is one of the spinner's values.
        recordDurationItem.setRightText(alarmInfoBean.EventHandler.RecordLatch + FunSDK.TS("s"));
        recordDurationSpinner.setValue(alarmInfoBean.EventHandler.RecordLatch);
    }

    /**
     * Sets the listener and then the progress, so the label is set explicitly afterward instead of
     * relying only on the listener.
     */
    public final void setupPirDurationSeekBar(float pirCheckTime) {
        pirDurationSeekBar.setEnabled(true);
        // With 26 presets, the bar runs from 0 to 25.
        pirDurationSeekBar.setMax(PIR_CHECK_TIMES.length - 1);
        pirDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only index 0 keeps its fraction, showing 0.6 with the seconds unit. Other values
                // are cast to int, so 15 shows as 15 rather than 15.0.
                if (progress == 0)
                    pirDurationText.setText(PIR_CHECK_TIMES[progress] + FunSDK.TS("s"));
                else
                    pirDurationText.setText((int) PIR_CHECK_TIMES[progress] + FunSDK.TS("s"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the preset at the released position into PIRCheckTime and saves once per
                // drag, and only when the PIR bean exists.
                if (alarmInfoBean != null) {
                    alarmInfoBean.PIRCheckTime = PIR_CHECK_TIMES[seekBar.getProgress()];
                    savePirConfig();
                }
            }
        });
        int index = indexOfPirCheckTime(pirCheckTime);
        pirDurationSeekBar.setProgress(index);
        if (index == 0)
            pirDurationText.setText(PIR_CHECK_TIMES[index] + FunSDK.TS("s"));
        else
            pirDurationText.setText((int) PIR_CHECK_TIMES[index] + FunSDK.TS("s"));
    }

    /**
     * Returns the first index whose preset is at least the value and above the previous preset.
     * Example: 12 lies between 10 and 15 and gives index 11 (15 seconds); 0.6 gives 0.
     */
    public final int indexOfPirCheckTime(float pirCheckTime) {
        float prevTime = 0;
        for (int i = 0; i < PIR_CHECK_TIMES.length; i++) {
            if (pirCheckTime > prevTime && pirCheckTime <= PIR_CHECK_TIMES[i]) {
                return i;
            }
            prevTime = PIR_CHECK_TIMES[i];
        }
        // Values at or below 0, or above 180, match no range and fall back to index 0, the 0.6
        // second preset.
        return 0;
    }

    /**
     * Without SMC init info no token is known and the subscription status check is skipped.
     */
    public final void queryPushToken() {
        SMCInitInfoV2 smcInitInfo = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfo != null) {
            pushToken = BytesUtils.bytesToString(smcInitInfo.st_3_token);
            MpsClient.GetDevAlarmSubStatusByToken(initFunSdkId(), deviceInfo.getSN(), pushToken, 0);
        }
    }

    /**
     * Each open picker is collapsed in a fixed order: sensitivity, alarm type, record duration,
     * then alarm time. The first one found consumes the back press, so it takes another press to
     * leave.
     */
    public final boolean hasNoOpenPicker() {
        if (sensitivityItem.isExtraShown()) {
            sensitivityItem.updateRightState(true);
            return false;
        }
        if (pirAlarmTypeItem.isExtraShown()) {
            pirAlarmTypeItem.updateRightState(true);
            return false;
        }
        if (recordDurationItem.isExtraShown()) {
            recordDurationItem.updateRightState(true);
            return false;
        }
        if (alarmTimeItem.isExtraShown()) {
            alarmTimeItem.updateRightState(true);
            return false;
        }
        return true;
    }

    /**
     * Returns false until the HumanRuleLimit reply sets rule.
     */
    public final boolean isChannelTrackShown() {
        if (rule != null) {
            return rule.isShowTrack();
        }
        return false;
    }

    /**
     * Returns false before the human detection config loads, so the track switch shows off.
     */
    public final boolean isHumanTrackShown() {
        if (humanDetectionBean != null) {
            return humanDetectionBean.isShowTrack();
        }
        return false;
    }

    /**
     * Returns false when no human detection config has loaded, which hides the rule and track
     * rows.
     */
    public final boolean isHumanDetectionEnabled() {
        if (humanDetectionBean != null) {
            return humanDetectionBean.isEnable();
        }
        return false;
    }

    /**
     * Does nothing once the user chose not to be reminded; onNotRemind stores that choice.
     */
    public final void showAlarmGuideDialog() {
        if (PreferenceHelper.getInstance(this)
                .getBoolean("wechat_alarm_not_reminded_tip", false)) {
            return;
        }

        // The dialog and its callback are built once and reused by later successful WeChat
        // openings.
        if (alarmGuideDialog == null) {
            alarmGuideDialog = new AlarmGuideDialog();
            alarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onNotRemind() {
                    PreferenceHelper.getInstance(DevIntelligentAlertActivity.this)
                            .putBoolean("wechat_alarm_not_reminded_tip", true);
                }
            });
        }
        // Skips showing when the fragment is already added, so a second success reply does not
        // stack another dialog.
        if (!alarmGuideDialog.isAdded()) {
            alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
        }
    }

    public boolean isPeaInHumanPedSupported() {
        return FunSDK.GetDevAbility(getScreenDevId(),
                "AlarmFunction/PEAInHumanPed") > 0;
    }

    /**
     * Needs the rule limit reply and line or area support; either one is enough.
     */
    public boolean isHumanRuleSupported() {
        return rule != null && (rule.isSupportLine() || rule.isSupportArea());
    }

    /**
     * Code 2 picks the password tip, code 1 the user name tip, and any other value leaves the tip
     * empty. The dialog opens on ActivityTracker's current activity.
     */
    public final void showWakeUpErrorDialog(int errorCode, Message message) {
        String user = "";
        if (errorCode == 2)
            user = FunSDK.TS("TR_Tip_Device_Password_Error");
        else if (errorCode == 1) user = FunSDK.TS("TR_Tip_Device_UserName_Error");

        Activity current = ActivityTracker.getCurrent();
        CommonDialogs.showDeviceLoginDialog(current,
                DataCenter.getInstance().getDeviceByMac(getScreenDevId()), message.what,
                user, errorCode, true,
                errCode->showSearchingTip(errCode), true);
    }

    /**
     * Retries the wake-up with the same callback and shows the searching bar only when
     * wakeUpDevice returns true.
     */
    private void showSearchingTip(int errCode) {
        if (idrController.wakeUpDevice(wakeUpCallback)) getBarHelper()
                .show(FunSDK.TS("Searching"));
    }

    /**
     * The flag is stored in the intent and read back in onDestroy to decide whether the device is
     * sent to sleep.
     */
    public static void launchActivity(Context context, boolean isActivityDestroySleepDev) {
        Intent intent = new Intent(context, DevIntelligentAlertActivity.class);
        intent.putExtra("is_activity_destroy_sleep_dev", isActivityDestroySleepDev);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only screens started with the flag set mark the device asleep, queue it for sleep and
        // post its state.
        boolean extra = getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false);
        if (extra) {
            DeviceTypes.markDeviceSleep(getScreenDevId());
            FunSDK.Log(this.getClass().getSimpleName() + "addToSleepQueue:" + getScreenDevId());
            BatteryConfigHelper.addToSleepQueue(this, getScreenDevId());
            // State 10000 is posted as 10003; every other state is posted unchanged.
            int deviceIDRState = idrController.getState();
            if (deviceIDRState == 10000)
                deviceIDRState = 10003;
            EventBus.getDefault().post(new IDRStateResult(getScreenDevId(), deviceIDRState));
        }
        // Release happens whether or not the sleep branch ran; the WeChat login is released and
        // cleared only if binding was started.
        idrController.release();
        if(weChatLogin != null) {
            weChatLogin.release();
            weChatLogin = null;
        }
    }
}
