/*
 * Configures one AI alarm detection type for the current device and mirrors its alarm config on
 * screen. onDataLoaded builds the views, creates the AlarmPresenter and calls setDetectMode with
 * the viewModel extra. setDetectMode picks the layout and gives the presenter and SceneUtils the
 * detect type to load. The presenter answers through the BaseInfoView callbacks, which refresh the
 * switch, schedule label, checkboxes and sensitivity bar; edits go into the presenter's base info
 * and are pushed with saveConfig. The voice-tip and alarm-light sub-screens report back through
 * onActivityResult, and SceneUtils holds the schedule dialog and its day or custom state.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BrowserLanguageBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.utils.LanguageUtils;
import com.sydevia.utils.ToastUtils;

import alarm.AlarmPresenter;
import app.belralia.BaseInfoView;

import config.ConfigListener;

import app.util.PreferenceHelper;

import push.ConfigManager;

import scene.SceneUtils;

import java.io.Serializable;
import java.util.List;

public class DevAiAlarmSettingActivity extends DeviceBaseActivity
        implements BaseInfoView, SceneUtils.SceneListener, ConfigListener {

    /**
     * Request code for the voice-tip picker; its result carries voiceType and voiceTipInterval.
     */
    public static final int RESULT_ALARM_VOICE = 100;
    /**
     * Request code matched in onActivityResult for a schedule result that carries a timeInfo
     * TimeItem and an mPosition index.
     */
    public static final int RESULT_TRIGGER_SCHEDULE = 5;
    /**
     * Request code for the alarm-light duration screen; its result carries alarmLightTime, which
     * is shown with the localized "s" suffix.
     */
    public static final int RESULT_ALARM_LIGTH = 101;

    private XTitleBar xtb_ai_alarm_setting;
    private ListSelectItem detection_switch;
    private ListSelectItem alarm_voice;
    private ListSelectItem alarm_flashing_light;
    private CheckBox alarm_videoCb;
    private CheckBox cb_alarm_img;
    private RelativeLayout rl_sensitivity_set;
    private SeekBar sb_sensitivity_set;
    private ListSelectItem schedule_item;
    private TextView tvSettingTriggerSave;

    /**
     * Owns the schedule dialog and the scene data whose day-or-custom mode sets schedule_item's
     * label; it is created in findViews, so it exists before setDetectMode uses it.
     */
    private SceneUtils mSceneUtils;

    /**
     * Loads and saves the device's alarm config; created in onDataLoaded and released in
     * onDestroy.
     */
    private AlarmPresenter alarmPresenter;
    private String mDevId;
    private ConfigManager mConfigManager;
    /**
     * Holds the viewModel extra, default 1; setDetectMode copies it into detectMode, and a
     * detectMode of 5 switches the sensitivity bar to its inverted scale.
     */
    private int m_viewModel;
    // 检测模式
    private int detectMode;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alarmPresenter.release();
        if (mConfigManager != null) {
            // Unregisters under the class name, the same key given to obtainWithListener in
            // onDataLoaded; the manager exists only for devices reporting SupportLordaLioTips.
            mConfigManager.unregister(getClass().getName());
        }
    }

    /**
     * The ConfigListener callbacks do nothing, so the outcome of the BrowserLanguage command sent
     * in onDataLoaded is not acted on here.
     */
    @Override
    public void onConfigResult(String command, int success) {

    }

    @Override
    public void onConfigError(String command, int failed) {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The content view and findViews must come first: setDetectMode needs mSceneUtils and the
        // layout rows, and the presenter must exist before setDetectMode is called.
        setContentView(R.layout.activity_dev_ai_alarm_setting);
        findViews();
        bindClickListeners();
        mDevId = DataCenter.getInstance().getCurrentDeviceSn();
        // The activity itself is the presenter's view, so the presenter's results arrive in the
        // BaseInfoView callbacks below.
        alarmPresenter = new AlarmPresenter(mDevId, this);
        Intent intent = getIntent();
        if (intent != null) {
            //兼容移动侦测事件和ai检测事件
            m_viewModel = intent.getIntExtra("viewModel", 1);

        }
        // Values 1 to 5 each select a detect type; any other value falls to the default branch,
        // which leaves the inflated layout unchanged and gives the presenter no detect type.
        setDetectMode(m_viewModel);
        // Only devices reporting SupportLordaLioTips get a ConfigManager and receive the app's
        // language index as the BrowserLanguage config.
        if (FunSDK.GetDevAbility(mDevId, "OtherFunction/SupportLordaLioTips") > 0) {
            mConfigManager = ConfigManager.obtainWithListener(this, this.getClass().getName(), mDevId, this);
            BrowserLanguageBean bean = new BrowserLanguageBean();
            bean.setBrowserLanguageType(LanguageUtils.getLanguageIndex());
            mConfigManager.sendCommand("BrowserLanguage", 1040, HandleConfigData.getSendData("BrowserLanguage", "0x08", bean), null, 0, false);
        }
    }

    private void bindClickListeners() {
        xtb_ai_alarm_setting.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        detection_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the right image between 1 and 0, then reads the new value back so the
                // presenter gets the state just shown: a switch at 1 becomes 0 and detection is
                // disabled.
                detection_switch.setRightImage(detection_switch.getRightValue() == 1 ? 0 : 1);
                alarmPresenter.setDetectionEnabled(detection_switch.getRightValue() == 1);
            }
        });
        alarm_voice.getImageLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 是否开启语音提示开关
                alarm_voice.setLeftImage(alarm_voice.getLeftValue() == 1 ? 0 : 1);
                alarmPresenter.setVoiceEnabled(alarm_voice.getLeftValue() == 1);
            }
        });

        alarm_voice.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title forwards to the left image's click, so both targets toggle the
                // voice switch the same way.
                alarm_voice.getImageLeft().performClick();
            }
        });

        alarm_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bell screen needs the voice-tip list and the current EventHandler; until the
                // presenter has loaded both, a Data_exception toast is shown instead of opening
                // it.
                if (alarmPresenter.getAlarmVoiceBean() == null || alarmPresenter.getBaseInfo() == null || alarmPresenter.getBaseInfo().EventHandler == null) {
                    Toast.makeText(DevAiAlarmSettingActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Passes the tip list, the current VoiceType as the preselection and the current
                // interval; the choice comes back in onActivityResult under RESULT_ALARM_VOICE.
                Intent alarmBell = new Intent(DevAiAlarmSettingActivity.this, DeviceAlarmBellActivity.class);
                alarmBell.putExtra("voiceTips", (Serializable) alarmPresenter.getAlarmVoiceBean().getVoiceTips());
                alarmBell.putExtra("devId", mDevId);
                int selected = alarmPresenter.getBaseInfo().EventHandler.VoiceType;
                alarmBell.putExtra("selected", selected);
                alarmBell.putExtra("isShowTimeSelect", true);
                alarmBell.putExtra("VoiceTipInterval", alarmPresenter.getBaseInfo().EventHandler.VoiceTipInterval);
                startActivityForResult(alarmBell, RESULT_ALARM_VOICE);
            }
        });

        alarm_flashing_light.getImageLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 报警灯开启状态设置
                alarm_flashing_light.setLeftImage(alarm_flashing_light.getLeftValue() == 1 ? 0 : 1);
                alarmPresenter.setFlashingEnabled(alarm_flashing_light.getLeftValue() == 1);
            }
        });

        alarm_flashing_light.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title tap reuses the left image's toggle, in the same way as the voice row.
                alarm_flashing_light.getImageLeft().performClick();
            }
        });

        alarm_flashing_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取报警灯报警时长
                Intent alarmBell = new Intent(DevAiAlarmSettingActivity.this, AlarmLightTimeActivity.class);
                // Passes the current AlarmOutLatch as the starting duration; the chosen value
                // returns under RESULT_ALARM_LIGTH.
                alarmBell.putExtra("alarmLightTime", alarmPresenter.getBaseInfo().EventHandler.AlarmOutLatch);
                startActivityForResult(alarmBell, RESULT_ALARM_LIGTH);
            }
        });

        // Clicks are ignored here; the snapshot and recording checkboxes report through the
        // checked-change listeners set in bindSwitchListeners.
        cb_alarm_img.setOnClickListener(new View.OnClickListener() { //移动侦测拍照辅助信息
            @Override
            public void onClick(View v) {
            }
        });
        alarm_videoCb.setOnClickListener(new View.OnClickListener() { //移动侦测录像辅助信息
            @Override
            public void onClick(View v) {
            }
        });
        schedule_item.setOnClickListener(new View.OnClickListener() { //布防时间
            @Override
            public void onClick(View v) {
                showScheduleDialog();
            }
        });
        sb_sensitivity_set.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 调整灵敏度
                if (alarmPresenter.getBaseInfo() == null) {
                    // Without loaded base info there is nothing to write, so the drag is dropped.
                    return;
                }
                // Abnormal sound (mode 5) maps progress 0..100 onto Sensitivity 110..70 in
                // reverse. For example, progress 50 gives 0.5 × 40 = 20, so Sensitivity is 90;
                // progress 100 gives 70 and progress 0 gives 110. onBaseInfo applies the inverse.
                if (detectMode == 5) {
                    alarmPresenter.getBaseInfo().Sensitivity = (int) (110.0f - ((float) (seekBar.getProgress() / 100.0)) * 40.0f);
                } else {
                    // Other modes store the progress value unchanged.
                    alarmPresenter.getBaseInfo().Sensitivity = seekBar.getProgress();
                }
                // Only the end of a drag saves, because onProgressChanged is empty, so each drag
                // sends one saveConfig rather than one per progress step.
                alarmPresenter.saveConfig();
            }
        });
    }

    private void findViews() {
        xtb_ai_alarm_setting = findViewById(R.id.xb_dev_ai_alarm_title);
        detection_switch = findViewById(R.id.lsi_detection_switch); // 探测开关
        alarm_voice = findViewById(R.id.lsi_alarm_voice); //语音提示
        alarm_flashing_light = findViewById(R.id.lsi_alarm_flashing_light); //报警灯
        cb_alarm_img = findViewById(R.id.alarm_img); // 图片
        alarm_videoCb = findViewById(R.id.alarm_video); // 录像
        rl_sensitivity_set = findViewById(R.id.rl_sensitivity_set); // 灵敏度
        sb_sensitivity_set = findViewById(R.id.sb_sensitivity_set);
        schedule_item = findViewById(R.id.lis_detection_schedule);
        tvSettingTriggerSave = findViewById(R.id.tvSettingTriggerSave);
        // Created here so that it already exists when onDataLoaded calls setDetectMode, which sets
        // its detect scene.
        mSceneUtils = new SceneUtils(this);
    }

    // 宠物检测
    private void showPetLayout() {
        // Pet mode hides the alarm-type and sensitivity rows and drops the schedule row's top
        // line.
        xtb_ai_alarm_setting.setTitleText(FunSDK.TS("TR_ALARM_PET"));
        detection_switch.setTitle(FunSDK.TS("TR_ALARM_PETSwitch"));
        findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        schedule_item.setShowTopLine(false);
        rl_sensitivity_set.setVisibility(View.GONE);
    }

    /**
     * 显示哭声检测布局
     */
    private void showCrySoundLayout() {
        // Cry mode hides the alarm-type and snapshot/recording rows but shows the sensitivity row,
        // which stores the raw progress as Sensitivity.
        xtb_ai_alarm_setting.setTitleText(FunSDK.TS("TR_ALARM_crySound"));
        detection_switch.setTitle(FunSDK.TS("TR_ALARM_crySoundSwitch"));
        findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        findViewById(R.id.ll_alarm_video_img).setVisibility(View.GONE);
        schedule_item.setShowTopLine(true);
        rl_sensitivity_set.setVisibility(View.VISIBLE);

    }

    /**
     * 车型检测
     */
    private void showCarShapeLayout() {
        // Vehicle mode hides the same rows as pet mode and drops the schedule row's top line.
        xtb_ai_alarm_setting.setTitleText(FunSDK.TS("TR_Car_Shape_Detect"));
        detection_switch.setTitle(FunSDK.TS("TR_Car_Shape_DetectSwitch"));
        findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        schedule_item.setShowTopLine(false);
        rl_sensitivity_set.setVisibility(View.GONE);
    }

    /**
     * 异常音检测
     */
    private void showAbnormalSoundLayout() {
        // Abnormal-sound mode shows the sensitivity bar on its inverted 70 to 110 scale and leaves
        // the schedule row's top line as inflated.
        xtb_ai_alarm_setting.setTitleText(FunSDK.TS("TR_ALARM_AbnormalSound"));
        detection_switch.setTitle(FunSDK.TS("TR_ALARM_AbnormalSwitch"));
        findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        findViewById(R.id.ll_alarm_video_img).setVisibility(View.GONE);
        rl_sensitivity_set.setVisibility(View.VISIBLE);
    }

    /**
     * 人体检测
     */
    private void showHumanDetectionLayout() {
        // Human mode keeps the detection switch title from the layout and hides the sensitivity
        // rows; the alarm-type row is not hidden here.
        xtb_ai_alarm_setting.setTitleText(FunSDK.TS("Human_Detection"));
        findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        schedule_item.setShowTopLine(false);
        rl_sensitivity_set.setVisibility(View.GONE);
    }

    // 根据page刷新不同ui
    public void setDetectMode(int position) {
        // detectMode is set before anything else because the sensitivity drag handler and the
        // BaseInfo callbacks read it to pick the scale.
        detectMode = position;
        // Each case gives SceneUtils and the presenter the same detect string, so the schedule and
        // the alarm config refer to one detection, and then the matching select call loads that
        // detection's config.
        switch (position) {
            case 1: // 人体检测
                showHumanDetectionLayout();
                mSceneUtils.setDetectScene("Detect.MotionDetect");
                // 人体
                alarmPresenter.setDetectType("Detect.MotionDetect");
                alarmPresenter.selectMotionDetection();
                break;
            case 2: // 车型
                showCarShapeLayout();
                mSceneUtils.setDetectScene("Detect.CarShapeDetection");
                // 车型
                alarmPresenter.setDetectType("Detect.CarShapeDetection");
                alarmPresenter.selectCarDetection();
                break;
            case 3: // 宠物检测
                showPetLayout();
                mSceneUtils.setDetectScene("Detect.PetDetection");
                alarmPresenter.setDetectType("Detect.PetDetection");
                alarmPresenter.selectPetDetection();
                break;
            case 4: // 哭声检测
                showCrySoundLayout();
                tvSettingTriggerSave.setVisibility(View.GONE);
                mSceneUtils.setDetectScene("Detect.CryDetection");
                alarmPresenter.setDetectType("Detect.CryDetection");
                alarmPresenter.selectCryDetection();
                break;
            case 5: // 异常音检测
                showAbnormalSoundLayout();
                tvSettingTriggerSave.setVisibility(View.GONE);
                mSceneUtils.setDetectScene("Detect.VolumeDetection");
                // 异常音检测
                alarmPresenter.setDetectType("Detect.VolumeDetection");
                alarmPresenter.selectVolumeDetection();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadFinished() {
        // Hides the progress bar once the presenter reports loading finished.
        getBarHelper().dismiss();
    }

    @Override
    public void showDeviceName(String deviceName) {
        alarm_voice.setRightText(deviceName);
    }

    private void showScheduleDialog() {
        // Acts as a toggle: a tap while the dialog is open closes it; otherwise the dialog opens
        // and is filled with the presenter's current base info.
        if (!mSceneUtils.isDialogShowing()) {
            mSceneUtils.showDialog(this);
            mSceneUtils.bindData(alarmPresenter.getBaseInfo());
        } else {
            mSceneUtils.dismissDialog();
        }
    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        if (enabled) {
            getBarHelper().show();
        } else {
            getBarHelper().dismiss();
        }
    }

    @Override
    public void onBaseInfoUpdated(BaseInfoBean baseInfo) {
        detection_switch.setRightImage(baseInfo.Enable == true ? 1 : 0);
        getBarHelper().dismiss();

        // A per-device delete_sound preference, keyed by the screen device id, hides the voice row
        // even on devices that report SupportLordaLioTips.
        boolean isDelSnd = PreferenceHelper.getInstance(this)
                .getBoolean("delete_sound" + getScreenDevId(), false);
        if (FunSDK.GetDevAbility(mDevId, "OtherFunction/SupportLordaLioTips") > 0 && !isDelSnd) {
            alarm_voice.setVisibility(View.VISIBLE);
            // The left image follows VoiceEnable, and refreshVoice is requested only while the row
            // is shown.
            alarm_voice.setLeftImage(baseInfo.EventHandler.VoiceEnable ? 1 : 0);
            alarmPresenter.refreshVoice();
        } else {
            alarm_voice.setVisibility(View.GONE);
        }
        // The alarm-light row appears only on devices reporting AlarmOutUsedAsLed; its label is
        // AlarmOutLatch followed by the localized "s" suffix.
        if (FunSDK.GetDevAbility(mDevId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
            // 是否显示报警灯选项
            alarm_flashing_light.setVisibility(View.VISIBLE);
            alarm_flashing_light.setLeftImage(baseInfo.EventHandler.AlarmOutEnable ? 1 : 0);
            alarm_flashing_light.setRightText(baseInfo.EventHandler.AlarmOutLatch + FunSDK.TS("s"));
        } else {
            alarm_flashing_light.setVisibility(View.GONE);
        }

        // SceneUtils takes the presenter's base info, then the schedule label reads time_day in
        // day mode and time_diy otherwise; the other callbacks repeat this block.
        if (mSceneUtils != null) {
            mSceneUtils.updateData(alarmPresenter.getBaseInfo());

            if (mSceneUtils.isDayMode()) {
                schedule_item.setRightText(FunSDK.TS("time_day"));
            } else {
                schedule_item.setRightText(FunSDK.TS("time_diy"));
            }
        }
        // Checkbox states are set before bindSwitchListeners, so on the first call, loading them
        // does not trigger setSnapEnable or setRecordEnable. On later calls the earlier listeners
        // are already attached, and a changed value is forwarded.
        alarm_videoCb.setChecked(baseInfo.EventHandler.RecordEnable);
        cb_alarm_img.setChecked(baseInfo.EventHandler.SnapEnable);
        bindSwitchListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; a cancelled sub-screen changes nothing.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == RESULT_ALARM_VOICE) {
                int voiceType = data.getIntExtra("voiceType", 0);
                int voiceTipInterval = data.getIntExtra("voiceTipInterval", 0);
                // The interval is stored first, but it is sent only if a tip below matches
                // voiceType, since saveConfig is called only inside that match.
                if (alarmPresenter.getBaseInfo() != null && alarmPresenter.getBaseInfo().EventHandler != null) {
                    alarmPresenter.getBaseInfo().EventHandler.VoiceTipInterval = voiceTipInterval;
                }
                //  判断语音提示Enum 是否有改变
                if (alarmPresenter.getAlarmVoiceBean() == null || alarmPresenter.getBaseInfo() == null || alarmPresenter.getBaseInfo().EventHandler == null) {
                    return;
                }
                List<VoiceTipBean> list = alarmPresenter.getAlarmVoiceBean().getVoiceTips();
                // Stops at the first tip whose VoiceEnum equals voiceType: VoiceType and the row
                // label are updated and saved once; with no match nothing is saved.
                for (VoiceTipBean voiceTipBean : list) {
                    if (voiceTipBean.getVoiceEnum() == voiceType) {
                        // 保存语音提示选中的类型
                        alarmPresenter.getBaseInfo().EventHandler.VoiceType = voiceType;
                        alarm_voice.setRightText(voiceTipBean.getVoiceText());
                        alarmPresenter.saveConfig();
                        break;
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // The light duration updates the label even when base info is missing, but it is
                // written to AlarmOutLatch and saved only when base info and EventHandler exist.
                if (requestCode == RESULT_ALARM_LIGTH && data != null) {
                    int alarmLightTime = data.getIntExtra("alarmLightTime", 0);
                    alarm_flashing_light.setRightText(alarmLightTime + FunSDK.TS("s"));
                    if (alarmPresenter.getBaseInfo() != null && alarmPresenter.getBaseInfo().EventHandler != null) {
                        alarmPresenter.getBaseInfo().EventHandler.AlarmOutLatch = alarmLightTime;
                        alarmPresenter.saveConfig();
                    }
                }
            }
            // This check stands apart from the branches above, so a schedule result is applied
            // based on its own request code.
            if (RESULT_TRIGGER_SCHEDULE == requestCode
                    && Activity.RESULT_OK == resultCode) {
                if (mSceneUtils != null) {
                    TimeItem item = (TimeItem) data
                            .getSerializableExtra("timeInfo");
                    // mPosition defaults to -1 when the extra is absent.
                    int position = data.getIntExtra("mPosition", -1);
                    mSceneUtils.updateTime(position, item);
                    // The section index is position plus one, so position 0 writes section 1 of
                    // the scene's TimeSection.
                    item.setTimeSection((position + 1),
                            mSceneUtils.sceneInfo.EventHandler.TimeSection);

                    // Relabels the schedule row after the time change, since the day or custom
                    // mode may have changed.
                    if (mSceneUtils.isDayMode()) {
                        schedule_item.setRightText(FunSDK.TS("time_day"));
                    } else {
                        schedule_item.setRightText(FunSDK.TS("time_diy"));
                    }
                }
            }
        }
    }

    /**
     * Each call replaces the previous listeners, so repeated binding from several callbacks leaves
     * one listener per checkbox; checking either box forwards the new state to the presenter.
     */
    private void bindSwitchListeners() {
        cb_alarm_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarmPresenter.setSnapEnable(isChecked);
            }
        });
        alarm_videoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarmPresenter.setRecordEnable(isChecked);
            }
        });
    }

    @Override
    public void onBaseInfo(BaseInfoBean baseInfo) {
        getBarHelper().dismiss();
        detection_switch.setRightImage(baseInfo.Enable == true ? 1 : 0);
        if (mSceneUtils != null) {
            mSceneUtils.updateData(alarmPresenter.getBaseInfo());
            if (mSceneUtils.isDayMode()) {
                schedule_item.setRightText(FunSDK.TS("time_day"));
            } else {
                schedule_item.setRightText(FunSDK.TS("time_diy"));
            }
        }
        // Starts from the raw Sensitivity, which is used as is outside mode 5.
        int progress =baseInfo.Sensitivity;
        // Inverse of the drag mapping: Sensitivity 90 gives (110 − 90) / 40 = 0.5, so progress is
        // 50; Sensitivity 70 gives 100 and 110 gives 0. SeekBar clamps any result outside its
        // range.
        if (detectMode == 5) {
            // 异常音检测灵敏度换算为进度显示
            progress = (int) ((float) ((110 - baseInfo.Sensitivity) / 40.0) * 100.0f);
        }
        sb_sensitivity_set.setProgress(progress);
    }

    @Override
    public void onBaseInfoChanged(BaseInfoBean baseInfo) {
        // Same refresh as onBaseInfo, covering the switch, schedule label and sensitivity bar; the
        // checkboxes are left untouched.
        getBarHelper().dismiss();
        detection_switch.setRightImage(baseInfo.Enable == true ? 1 : 0);
        if (mSceneUtils != null) {
            mSceneUtils.updateData(alarmPresenter.getBaseInfo());
            if (mSceneUtils.isDayMode()) {
                schedule_item.setRightText(FunSDK.TS("time_day"));
            } else {
                schedule_item.setRightText(FunSDK.TS("time_diy"));
            }
        }
        int progress = baseInfo.Sensitivity;
        if (detectMode == 5) {
            // 异常音检测灵敏度换算为进度显示
            progress = (int) ((float) ((110 - baseInfo.Sensitivity) / 40.0) * 100.0f);
        }
        sb_sensitivity_set.setProgress(progress);
    }

    @Override
    public void onBaseInfoFailed(BaseInfoBean baseInfo) {
        // Redraws from the bean it is handed, restoring the switch, schedule label and checkboxes;
        // the sensitivity bar is not reset.
        getBarHelper().dismiss();
        detection_switch.setRightImage(baseInfo.Enable == true ? 1 : 0);
        if (mSceneUtils != null) {

            mSceneUtils.updateData(alarmPresenter.getBaseInfo());
            if (mSceneUtils.isDayMode()) {
                schedule_item.setRightText(FunSDK.TS("time_day"));
            } else {
                schedule_item.setRightText(FunSDK.TS("time_diy"));
            }
        }
        alarm_videoCb.setChecked(baseInfo.EventHandler.RecordEnable);
        cb_alarm_img.setChecked(baseInfo.EventHandler.SnapEnable);
        bindSwitchListeners();
    }

    @Override
    public void onBaseInfoSaved(BaseInfoBean baseInfo) {
        // Same redraw as onBaseInfoFailed, using the saved bean.
        getBarHelper().dismiss();
        detection_switch.setRightImage(baseInfo.Enable == true ? 1 : 0);
        if (mSceneUtils != null) {
            mSceneUtils.updateData(alarmPresenter.getBaseInfo());
            if (mSceneUtils.isDayMode()) {
                schedule_item.setRightText(FunSDK.TS("time_day"));
            } else {
                schedule_item.setRightText(FunSDK.TS("time_diy"));
            }
        }
        alarm_videoCb.setChecked(baseInfo.EventHandler.RecordEnable);
        cb_alarm_img.setChecked(baseInfo.EventHandler.SnapEnable);
        bindSwitchListeners();
    }

    @Override
    public void onHumanDetection(HumanDetectionBean bean) {
        // Only the detection switch follows the human-detection bean.
        detection_switch.setRightImage(bean.isEnable() == true ? 1 : 0);
    }

    @Override
    public void onRefresh() {
        // Confirms a save with a Save_Success toast.
        ToastUtils.show(DevAiAlarmSettingActivity.this, FunSDK.TS("Save_Success"), true);
    }

    @Override
    public void onSceneChanged() {
        // Keeps the schedule row's label in step when SceneUtils reports a change.
        if (mSceneUtils != null) {
            mSceneUtils.updateData(alarmPresenter.getBaseInfo());
            if (mSceneUtils.isDayMode()) {
                schedule_item.setRightText(FunSDK.TS("time_day"));
            } else {
                schedule_item.setRightText(FunSDK.TS("time_diy"));
            }
        }
    }
}
