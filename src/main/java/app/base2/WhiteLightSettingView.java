/*
 * Builds and runs a settings panel for a camera's supplementary light. It reads the
 * Camera.WhiteLight, Camera.Param, Alarm.IntellAlertAlarm, fVideo.Volume, Alarm.PIR and
 * Ability.VoiceTipType configs through FunSDK, shows them in ListSelectItem rows and writes user
 * changes back. Reads start in attachTo, attachToAt and the ability callback, and every reply
 * arrives in OnFunSDKResult. That method parses the JSON into beans held in fields and chains the
 * next request: the WhiteLight read leads to the Camera.Param read, which leads to the
 * CameraDayLightModes command that fills valueList and the mode spinner. UI handlers change the
 * shared beans whiteLight, cameraParam, intelliAlertConfig and volumeBean, then call notifyFinish,
 * saveIntelliAlert or saveVolume. When a WhiteLight write is confirmed and light-mode listing is
 * supported, a Camera.Param write follows, so a mode change reaches the device in two steps.
 */
package app.base2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.ToastUtils;

import common.BytesUtils;

import devtype.DeviceTypes;

import java.util.ArrayList;
import java.util.List;

import app.loading.LoadingDialog;
import app.select.SelectListAdapter;

import app.device3.AbilityManager;

import app.util.AppUtils;

import listeners.ModeCallback;
import listeners.NumberPickListener;

/**
 * Acts as the click listener for several layout rows and as an AbilityManager listener. It is also
 * a seek bar listener, but the onProgressChanged and onStopTrackingTouch overrides act only on
 * volumeSeekBar; the other seek bars get anonymous listeners of their own.
 */
public class WhiteLightSettingView extends BaseSdkView
        implements View.OnClickListener,
        AbilityManager.AbilityListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * -1 means the config is read and written for the whole device rather than one channel.
     * attachToAt replaces it, and notifyFinish, requestDayLightModes and onBodyTriggerClick each
     * choose their branch from its sign.
     */
    public int channel = -1;
    /**
     * Assigned only from a parsed Camera.WhiteLight read reply. Handlers such as setStartTime,
     * handleResult and the time rows in onClick dereference it, so they depend on that reply
     * having arrived.
     */
    public WhiteLight whiteLight;
    public TextView openTimeText;
    public TextView closeTimeText;
    public ListSelectItem controlModeItem;
    public ExtraSpinner modeSpinner;
    public LinearLayout timeSettingLayout;
    public LinearLayout intelligentModeLayout;
    /**
     * Mode numbers reported by the CameraDayLightModes command, in reply order. Each number is
     * used as an index into lightModeNames, and the list is cleared before each refill.
     */
    public ArrayList<Integer> valueList = new ArrayList<Integer>();
    /**
     * Mode decoded from Camera.Param's DayNightColor hex string. refreshModeSpinner uses it to
     * choose which spinner entry becomes currentMode.
     */
    public int dayNightMode = 0;
    /**
     * The setters can turn this on alongside the device ability check in
     * isFullColorPeriodSupported; the two are OR-ed, so the flag can add the feature but never
     * hide it.
     */
    public boolean fullColorPeriodSupported = false;
    /**
     * OR-ed with the SupportControlWhiteLightDuration ability in isWhiteLightDurationSupported; it
     * controls whether durationLayout appears in mode 3.
     */
    public boolean whiteLightDurationSupported = false;

    public ListSelectItem vigilanceItem;
    public ListSelectItem durationItem;
    public ListSelectItem sensitivityItem;
    public TextView seekTopText;
    public ConstraintLayout seekTopLayout;
    public SeekBar durationSeekBar;
    /**
     * Spinner values 0, 1 and 2 stand for the device levels 1, 3 and 5. The mapping is level =
     * value * 2 + 1 on write and (level - 1) / 2 on read.
     */
    public ExtraSpinner<Integer> sensitivityRightText;
    /**
     * Spinner values are positions 0 to 3 into durationItemRightTextValue; the seconds are parsed
     * back out of the label text.
     */
    public ExtraSpinner<Integer> durationItemRightText;
    public String sensitivityRightTextValue[];
    public String durationItemRightTextValue[];
    public ConstraintLayout durationLayout;
    /**
     * The index of each name is the mode number that DayNightColor carries. That gives seven
     * names, 0 to 6, matching the seven explicit branches of applyDayNightMode. Any code that
     * indexes this array with a mode must keep the mode below its length.
     */
    public static String[] lightModeNames = new String[]{
            FunSDK.TS("TR_StarLightInfrared"),
            FunSDK.TS("TR_Full_Color"),
            FunSDK.TS("TR_Black_and_White"),
            FunSDK.TS("TR_Smart_Alarm_Light"),
            FunSDK.TS("Full_Color_Vision"),
            FunSDK.TS("General_Night_Vision"),
            FunSDK.TS("TR_License_Plate_Mode")};
    /**
     * OR-ed with the SupportListCameraDayLightModes ability in several places. It decides whether
     * Camera.Param is read after WhiteLight, written after a WhiteLight write, and given the
     * mode-3 colour value.
     */
    public boolean lightModeSupported = false;
    public boolean fullColorBrightnessSupported = false;
    /**
     * Index into lightModeNames of the mode shown on the control row. setMode sets it from the
     * user's choice, and refreshModeSpinner sets it from the device's reported mode.
     */
    public int currentMode = 0;
    public ListSelectItem smartAlarmSwitch;
    public ListSelectItem smartAlarmDuration;
    public ListSelectItem smartAlarmLight;
    public ListSelectItem smartAlarmVoice;
    public ListSelectItem smartAlarmRing;
    public ListSelectItem bodyTriggerItem;

    public LinearLayout smartAlarmLayout;
    public SeekBar volumeSeekBar;
    /**
     * Null until the Alarm.IntellAlertAlarm reply parses. saveIntelliAlert and the switch,
     * duration and ring handlers skip their writes while it is null.
     */
    public IntelliAlertAlarmBean intelliAlertConfig;
    public DevVolumeBean volumeBean;
    /**
     * Voice tip list from the Ability.VoiceTipType reply. Its texts and enum values feed the ring
     * spinner in refreshVoiceSpinner.
     */
    public List<VoiceTipBean> voiceTips;
    /**
     * Display names parallel to valueList, rebuilt by refreshModeSpinner. An entry stays null
     * where a reported mode has no name.
     */
    public String[] modeNames;
    public Context hostContext;
    /**
     * Set from the Camera.Param reply. applyDayNightMode and the brightness seek bar change it in
     * place, and the whole bean is sent back after a WhiteLight write or a brightness drag.
     */
    public CameraParamBean cameraParam;
    public SeekBar lightSeekBar;
    public ListSelectItem brightnessItem;
    public ConstraintLayout lightSeekBarLayout;
    public TextView seekbarLeftText;
    public TextView seekbarRightText;
    public TextView seekTopTextTwo;
    public ConstraintLayout seekTopLayoutTwo;
    public ListSelectItem startTimeItem;
    public ListSelectItem endTimeItem;
    /**
     * Set to 1 when the start-time row is clicked and 2 when the end-time row is clicked, matching
     * the first argument passed to onPeriodTimeClick.
     */
    public int timeSelectIndex;

    public LinearLayout lightTimeLayout;//补光灯开始结束两个时间
    public ListSelectItem timeControlItem;
    public LinearLayout modeParentLayout;
    /**
     * Notified when the light-mode row is clicked; set through setListener and may stay null,
     * which the click handler checks.
     */
    public NumberPickListener numberPickListener;
    /**
     * Receives period-time row clicks, with the current minute and hour, so the host can show a
     * picker.
     */
    public ModeCallback modeCallback;

    /**
     * Shown before reads and writes and dismissed at the top of every SDK result, so one shared
     * dialog covers any pending request.
     */
    public LoadingDialog loadingHelper;

    /**
     * Shared AbilityManager instance. The constructor registers this view with it and
     * onActivityDestroyed unregisters it.
     */
    public AbilityManager deviceManager;

    /**
     * Runs the base init first, then stores the device id in name and wires the ability listener
     * before inflating the layout. The layout is inflated with no parent; attachTo or attachToAt
     * later place it in a container and start the config reads.
     */
    public WhiteLightSettingView(Context context, String devId, ModeCallback callback) {
        init(context);
        hostContext = context;
        this.name = devId;
        modeCallback = callback;
        deviceManager = AbilityManager.getInstance();
        deviceManager.addListener(this);
        loadingHelper = LoadingDialog.getInstance(hostContext);
        initView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    /**
     * Hands the click to the row's refreshExtra with rootView; the chosen ring comes back through
     * the spinner listener set in refreshVoiceSpinner.
     */
    private void onRingClick(View view) {
        smartAlarmRing.refreshExtra(rootView);
    }

    /**
     * The chosen duration comes back through the spinner listener set in initDurationSpinner,
     * which writes it into intelliAlertConfig.
     */
    private void onDurationClick(View view) {
        smartAlarmDuration.refreshExtra(rootView);
    }

    /**
     * Flips the switch first and then copies its new state into the config, so the UI and the bean
     * agree before the write. Before the alarm config has been read, only the switch changes and
     * nothing is saved.
     */
    private void onSmartAlarmSwitchClick(View view) {
        smartAlarmSwitch.setSwitchState(smartAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
        if (intelliAlertConfig != null) {
            intelliAlertConfig.Enable = smartAlarmSwitch.getSwitchState() == 1;
            if (intelliAlertConfig.Enable) {
                smartAlarmLayout.setVisibility(View.VISIBLE);
            } else {
                smartAlarmLayout.setVisibility(View.GONE);
            }
            saveIntelliAlert();
        }
    }

    /**
     * With a channel set, opens the human detection screen with the device id and records the
     * channel in DataCenter's screen mode before the screen starts. At device level, the device
     * type picks between the intelligent alert screen and human detection, and neither of those
     * intents carries the device id.
     */
    private void onBodyTriggerClick(View view) {
        if (channel >= 0) {
            Intent intent = new Intent(hostContext, HumanDetectionActivity.class);
            intent.putExtra("devId", name);
            if (channel >= 0) {
                DataCenter.getInstance().setScreenMode(channel);
            }
            hostContext.startActivity(intent);
        } else {
            if (DeviceTypes.supportsIntelligentAlert(DataCenter.getInstance().getDeviceNType(name))) {
                Intent intent = new Intent(hostContext, DevIntelligentAlertActivity.class);
                hostContext.startActivity(intent);
            } else {
                Intent intent = new Intent(hostContext, HumanDetectionActivity.class);
                hostContext.startActivity(intent);
            }
        }
    }

    /**
     * The volume itself is changed through the seek bar that initVolumeControl wires to this
     * class.
     */
    private void onVoiceClick(View view) {
        smartAlarmVoice.refreshExtra(rootView);
    }

    /**
     * Acts only on results for this device and this view's current channel. IntellAlertAlarm
     * support gates all three reads, so Volume and PIR are asked for only on devices that also
     * support IntellAlertAlarm. Each reply arrives in OnFunSDKResult under its config name. Every
     * path returns false.
     */
    @Override
    public boolean onAbilityResult(String devId, int handle, Object o, boolean isLastUpdated) {
        if (StringUtils.contrast(name, devId) && channel == handle) {
            if (o instanceof ChannelSystemFunction) {
                ChannelSystemFunction systemFunctionBean = (ChannelSystemFunction) o;
                if (systemFunctionBean.isSupport("IntellAlertAlarm", handle)) {
                    FunSDK.DevGetConfigByJson(
                            sdkUserId,
                            devId,
                            "Alarm.IntellAlertAlarm",
                            1024,
                            channel,
                            8000,
                            0);

                    if (systemFunctionBean.isSupport("SupportSetVolume", handle)) {
                        FunSDK.DevGetConfigByJson(
                                sdkUserId,
                                devId,
                                "fVideo.Volume",
                                1042,
                                channel,
                                8000,
                                0);
                    }

                    if (systemFunctionBean.isSupport("LowPowerCameraSupportPir", handle)) {
                        FunSDK.DevGetConfigByJson(sdkUserId,
                                devId,
                                "Alarm.PIR",
                                1024,
                                handle,
                                8000, 0);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Each branch sets which rows show for the chosen mode, clears the hidden state registered on
     * controlModeItem, stores the mode as DayNightColor and writes WhiteLight through
     * notifyFinish. Camera.Param is then sent from the write reply. Except in mode 3, cameraParam
     * is dereferenced, so the Camera.Param read must have completed first. A mode outside 0 to 6
     * hides the rows but writes nothing.
     */
    public final void applyDayNightMode(int dayNightMode) {
        if (dayNightMode == 0) {
            intelligentModeLayout.setVisibility(View.GONE);
            timeSettingLayout.setVisibility(View.GONE);

            brightnessItem.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            lightTimeLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.GONE);
            controlModeItem.removeHiddenState(timeSettingLayout);
            controlModeItem.removeHiddenState(brightnessItem);
            controlModeItem.removeHiddenState(lightSeekBarLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(intelligentModeLayout);
            // Mode numbers are stored as eight-digit hex strings. The Camera.Param reply handler
            // parses them back with radix 16, so "0x00000000" becomes mode 0.
            cameraParam.DayNightColor = "0x00000000";
            notifyFinish();
        } else if (dayNightMode == 1) {
            timeSettingLayout.setVisibility(View.GONE);
            intelligentModeLayout.setVisibility(View.GONE);
            // In full-colour mode, the brightness rows are shown only when manual brightness is
            // supported, either by device ability or by the setter flag. DayNightColor is set
            // either way.
            if (FunSDK.GetDevAbility(name, "OtherFunction/SupportFullColorManualAdjustLightBrightness") > 0
                    || fullColorBrightnessSupported) {
                brightnessItem.setVisibility(View.VISIBLE);
                lightSeekBarLayout.setVisibility(View.VISIBLE);
                lightTimeLayout.setVisibility(isFullColorPeriodSupported() ? View.VISIBLE : View.GONE);
            }
            cameraParam.DayNightColor = "0x00000001";
            durationLayout.setVisibility(View.GONE);
            controlModeItem.removeHiddenState(intelligentModeLayout);
            controlModeItem.removeHiddenState(timeSettingLayout);
            notifyFinish();
        } else if (dayNightMode == 2) {
            intelligentModeLayout.setVisibility(View.GONE);
            timeSettingLayout.setVisibility(View.GONE);

            brightnessItem.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            lightTimeLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.GONE);
            controlModeItem.removeHiddenState(timeSettingLayout);
            controlModeItem.removeHiddenState(brightnessItem);
            controlModeItem.removeHiddenState(lightSeekBarLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(intelligentModeLayout);
            cameraParam.DayNightColor = "0x00000002";
            notifyFinish();
        } else if (dayNightMode == 3) {
            // Mode 3 depends on the motion-trigger block of the WhiteLight config. Without it the
            // method changes nothing and sends nothing.
            if (whiteLight.getMoveTrigLight() != null) {
                intelligentModeLayout.setVisibility(View.VISIBLE);
                vigilanceItem.setVisibility(View.GONE);
                timeSettingLayout.setVisibility(View.GONE);

                brightnessItem.setVisibility(View.GONE);
                lightSeekBarLayout.setVisibility(View.GONE);
                lightTimeLayout.setVisibility(View.GONE);
                // The duration slider appears only for mode 3, and only when duration control is
                // supported by ability or flag.
                durationLayout.setVisibility(isWhiteLightDurationSupported() ? View.VISIBLE : View.GONE);
                controlModeItem.removeHiddenState(timeSettingLayout);
                controlModeItem.removeHiddenState(brightnessItem);
                controlModeItem.removeHiddenState(lightSeekBarLayout);
                controlModeItem.removeHiddenState(lightTimeLayout);

                // Detaches the brightness bar layout from the mode spinner in this mode.
                modeSpinner.removeView(lightSeekBarLayout);
                int level = whiteLight.getMoveTrigLight().getLevel();
                int progress = whiteLight.getMoveTrigLight().getDuration();


                // Converts a device level to a spinner position: level 5 gives (5 - 1) / 2 = 2
                // (high), level 3 gives 1 and level 1 gives 0. Integer division sends an even
                // level 4 to 1.
                sensitivityRightText.setValue((level - 1) / 2);
                sensitivityItem.setRightText(sensitivityRightText.getSelectedName());
                if (durationSeekBar != null) {
                    // The bar starts at 10 seconds, so a stored duration of 30 becomes progress
                    // 20. This is the inverse of progress + 10 in the duration bar listener.
                    durationSeekBar.setProgress(progress - 10);
                }

                // Unlike the other modes, DayNightColor for mode 3 is set only when mode listing
                // is supported; otherwise cameraParam keeps its previous value.
                if (FunSDK.GetDevAbility(name, "OtherFunction/SupportListCameraDayLightModes") > 0
                        || lightModeSupported) {
                    cameraParam.DayNightColor = "0x00000003";
                }

                notifyFinish();
            }
        } else if (dayNightMode == 4) {
            intelligentModeLayout.setVisibility(View.GONE);
            timeSettingLayout.setVisibility(View.GONE);

            brightnessItem.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            lightTimeLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.GONE);
            controlModeItem.removeHiddenState(timeSettingLayout);
            controlModeItem.removeHiddenState(brightnessItem);
            controlModeItem.removeHiddenState(lightSeekBarLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(intelligentModeLayout);
            cameraParam.DayNightColor = "0x00000004";
            notifyFinish();
        } else if (dayNightMode == 5) {
            intelligentModeLayout.setVisibility(View.GONE);
            timeSettingLayout.setVisibility(View.GONE);

            brightnessItem.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            lightTimeLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.GONE);
            controlModeItem.removeHiddenState(timeSettingLayout);
            controlModeItem.removeHiddenState(brightnessItem);
            controlModeItem.removeHiddenState(lightSeekBarLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(intelligentModeLayout);
            cameraParam.DayNightColor = "0x00000005";
            notifyFinish();
        } else if (dayNightMode == 6) {
            intelligentModeLayout.setVisibility(View.GONE);
            timeSettingLayout.setVisibility(View.GONE);

            brightnessItem.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            lightTimeLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.GONE);
            controlModeItem.removeHiddenState(timeSettingLayout);
            controlModeItem.removeHiddenState(brightnessItem);
            controlModeItem.removeHiddenState(lightSeekBarLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(intelligentModeLayout);
            cameraParam.DayNightColor = "0x00000006";
            notifyFinish();
        } else {
            intelligentModeLayout.setVisibility(View.GONE);
            timeSettingLayout.setVisibility(View.GONE);

            brightnessItem.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            lightTimeLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.GONE);
            controlModeItem.removeHiddenState(timeSettingLayout);
            controlModeItem.removeHiddenState(brightnessItem);
            controlModeItem.removeHiddenState(lightSeekBarLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(lightTimeLayout);
            controlModeItem.removeHiddenState(intelligentModeLayout);
        }
    }

    /**
     * Called at the start of every SDK result, so any reply closes the dialog whether or not it
     * belongs to this panel.
     */
    public final void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    /**
     * Requested once the alarm config has parsed, because the reply handler matches tips against
     * intelliAlertConfig's current VoiceType.
     */
    public final void requestVoiceTipTypes() {
        FunSDK.DevGetConfigByJson(sdkUserId,
                name,
                "Ability.VoiceTipType",
                1024,
                channel,
                8000,
                0);
    }

    /**
     * On a channel, the request name is "bypass@" plus the channel's full config name; at device
     * level it is the bare name. The 5131 reply handler compares msgContent.str with these same
     * two strings, so both places must build them alike.
     */
    public void requestDayLightModes() {
        if (channel > -1) {
            FunSDK.DevCmdGeneral(sdkUserId, name, 1362, "bypass@" + HandleConfigData.getFullName("CameraDayLightModes", channel), channel, 8000, null, 0, 0);
        } else {
            FunSDK.DevCmdGeneral(sdkUserId, name, 1360, "CameraDayLightModes", channel, 8000, null, 0, 0);
        }
    }

    /**
     * Returns the mode last chosen or detected.
     */
    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * Returns the field itself, so later refills by the CameraDayLightModes reply show through to
     * the caller.
     */
    public ArrayList<Integer> getModeList() {
        return valueList;
    }

    /**
     * Builds parallel name and value arrays from valueList and points currentMode at the device's
     * mode when Camera.Param has been read; otherwise currentMode keeps its previous value. Each
     * call also reinstalls the mode row's click listener and the brightness seek bar listener, so
     * the latest listeners replace the earlier ones.
     */
    public final void refreshModeSpinner() {
        modeNames = new String[valueList.size()];
        Integer values[] = new Integer[valueList.size()];
        for (int i = 0; i < valueList.size(); i++) {
            // A reported mode with no name leaves both array slots null; for example a value of 9
            // is skipped, since there are seven names.
            if (valueList.get(i) < lightModeNames.length) {
                modeNames[i] = lightModeNames[valueList.get(i)];
                values[i] = valueList.get(i);
            }
        }
        if (cameraParam != null) {
            for (int i = 0; i < values.length; i++) {
                // The null check covers the slots skipped above; the loop stops at the first value
                // equal to dayNightMode.
                if (values[i] != null && values[i] == dayNightMode) {
                    currentMode = values[i];
                    break;
                }
            }
        }

        modeSpinner = controlModeItem.getExtraSpinner();
        modeSpinner.setData(modeNames, values);
        modeSpinner.setValue(currentMode);
        // currentMode indexes lightModeNames directly, so it must be below the table length.
        controlModeItem.setRightText(lightModeNames[currentMode]);
        controlModeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberPickListener != null) {
                    // The row does not open its own spinner here; choosing a mode is left to the
                    // listener.
                    numberPickListener.onLightModeClick();
                }
            }
        });

        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The values below are the bubble width, the bar width, the bar's left edge, the
                // bar maximum and 20 dp converted to pixels as the inset on each end of the track.
                float f = seekTopTextTwo.getWidth();
                float g = seekBar.getWidth();
                float h = seekBar.getLeft();
                int j = seekBar.getMax();
                float k = AppUtils.dp2px(hostContext, 20.0F);
                // keep the value bubble above the thumb
                float l = h - f / 2 + k + (g - 2 * k) / j * progress;

                seekTopTextTwo.setText(String.valueOf(progress));
                seekTopLayoutTwo.setX(l);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTopLayoutTwo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // progress 0..100 maps onto a threshold of 10..50
                float level = (float) (seekBar.getProgress() / 100.0);
                // Example: progress 50 gives ceil(0.5 * 40) = 20 and a threshold of 30, and
                // progress 1 gives ceil(0.4) = 1 and a threshold of 11. The ceiling means any
                // non-zero progress raises the threshold by at least one.
                int step = (int) Math.ceil(level * 40f);
                cameraParam.DncThr = 10 + step;
                showLoading();
                // Sent as soon as the drag ends. The 5129 reply for Camera.Param shows the success
                // toast.
                FunSDK.DevSetConfigByJson(sdkUserId, name, "Camera.Param", HandleConfigData.getSendData(DeviceBaseActivity.appendChannelSuffix("Camera.Param"), "0x01", cameraParam), channel, 8000, 0);
                seekTopLayoutTwo.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Wires the three sensitivity labels to spinner values 0 to 2. A choice sets the device level
     * to position * 2 + 1, so Middle (position 1) becomes level 3, and writes WhiteLight at once.
     */
    public final void initSensitivityView() {
        sensitivityRightTextValue = new String[]{
                FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")};
        sensitivityRightText = sensitivityItem.getExtraSpinner();
        sensitivityRightText.setData(
                sensitivityRightTextValue,
                new Integer[]{0, 1, 2});
        sensitivityItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sensitivityItem.refreshExtra(rootView);
            }
        });

        sensitivityRightText.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String content, Object obj) {
                // Without a motion-trigger block nothing is written and a short toast appears, but
                // the row label below still changes to the chosen text.
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null) {
                    whiteLight.getMoveTrigLight().setLevel(position * 2 + 1);
                    notifyFinish();
                } else {
                    Toast.makeText(
                            hostContext.getApplicationContext(),
                            "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }

                sensitivityItem.setRightText(content);
                sensitivityItem.applyExtraState(true, rootView);
            }
        });
    }

    /**
     * Expects intelliAlertConfig to be set; OnFunSDKResult calls this only after a successful
     * parse. The section is shown when enabled but is not hidden here when disabled. The duration
     * is matched against the label list, so a device value outside 5, 10, 15 and 20 leaves the
     * spinner unchanged.
     */
    public final void updateSmartAlarmUi() {
        smartAlarmSwitch.setSwitchState(intelliAlertConfig.Enable ? 1 : 0);
        if (intelliAlertConfig.Enable) {
            smartAlarmLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < durationItemRightTextValue.length; i++) {
            // Strips the trailing "s" from the label and parses the number: "15s" becomes 15.
            int v = Integer.parseInt(durationItemRightTextValue[i].substring(0, durationItemRightTextValue[i].length() - 1));
            if (v == intelliAlertConfig.Duration) {
                if (durationItemRightText != null) {
                    durationItemRightText.setValue(i);
                }

                if (smartAlarmDuration != null) {
                    smartAlarmDuration.setRightText(durationItemRightText.getSelectedName());
                }
            }
        }
    }

    /**
     * The four labels double as the source of the seconds value. Spinner value i is a position in
     * this array, and selection parses the label back: position 2 gives "15s", which becomes
     * Duration 15.
     */
    public final void initDurationSpinner() {
        durationItemRightTextValue = new String[]{
                "5s",
                "10s",
                "15s",
                "20s"};
        durationItemRightText = smartAlarmDuration.getExtraSpinner();
        durationItemRightText.setData(
                durationItemRightTextValue,
                new Integer[]{0, 1, 2, 3});
        smartAlarmDuration.setOnClickListener(v -> onDurationClick(v));
        durationItemRightText.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String content, Object obj) {
                // The row label is updated even when no config was read, but nothing is saved in
                // that case.
                if (intelliAlertConfig != null) {
                    intelliAlertConfig.Duration = Integer.parseInt(durationItemRightTextValue[position].substring(0, durationItemRightTextValue[position].length() - 1));
                    saveIntelliAlert();
                }

                smartAlarmDuration.setRightText(content);
                smartAlarmDuration.applyExtraState(true, rootView);
            }
        });
    }

    /**
     * Binds the two rows that need method-reference handlers.
     */
    public final void initClickListeners() {
        smartAlarmSwitch.setOnClickListener(v -> onSmartAlarmSwitchClick(v));
        bodyTriggerItem.setOnClickListener(v -> onBodyTriggerClick(v));
    }

    /**
     * Builds parallel arrays of tip text and enum value from voiceTips and selects the current
     * VoiceType, so intelliAlertConfig and voiceTips must both be set. This runs from the
     * Ability.VoiceTipType reply, after both have been stored.
     */
    public final void refreshVoiceSpinner() {
        smartAlarmRing.setVisibility(View.VISIBLE);
        String voiceTipTexts[] = new String[voiceTips.size()];
        Integer voiceTipValues[] = new Integer[voiceTips.size()];
        for (int i = 0; i < voiceTips.size(); i++) {
            VoiceTipBean voiceTip = voiceTips.get(i);
            voiceTipTexts[i] = voiceTip.getVoiceText();
            voiceTipValues[i] = voiceTip.getVoiceEnum();
        }

        smartAlarmRing.setOnClickListener(v -> onRingClick(v));

        ExtraSpinner extraSpinner = smartAlarmRing.getExtraSpinner();
        if (extraSpinner != null) {
            extraSpinner.setData(voiceTipTexts, voiceTipValues);
            extraSpinner.setValue(intelliAlertConfig.EventHandler.VoiceType);
            extraSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, String content, Object obj) {
                    if (intelliAlertConfig != null) {
                        // The spinner's value object is the tip's enum from voiceTipValues. It is
                        // saved first, so the device already holds the custom choice before the
                        // customize screen opens.
                        intelliAlertConfig.EventHandler.VoiceType = (Integer) obj;
                        saveIntelliAlert();
                        // custom ring tones are configured on a separate screen
                        if (((Integer) obj) == 550
                                || (Integer) obj == -2) {
                            // Opened for result with request code 100, passing the device and
                            // channel. The cast means hostContext must be an Activity on this
                            // path.
                            Intent intent = new Intent(hostContext, BellCustomizeActivity.class);
                            intent.putExtra("devId", name);
                            intent.putExtra("chnId", channel);
                            ((Activity) hostContext).startActivityForResult(intent, 100);
                        }
                    }

                    smartAlarmRing.setRightText(content);
                    smartAlarmRing.applyExtraState(true, rootView);
                }
            });

            // Uses the base class's changed flag, so a spinner rebuilt after setChanged(true)
            // still gets the dark look.
            if (changed) {
                extraSpinner.setIsDarkMode(true);
            }
        }
    }

    /**
     * Volume runs 0 to 100 and starts from the left channel. This class is the bar's listener:
     * dragging mirrors the value to both channels, and releasing calls saveVolume.
     */
    public final void initVolumeControl() {
        smartAlarmVoice.setVisibility(View.VISIBLE);
        volumeSeekBar = smartAlarmVoice.getExtraSeekbar();
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(volumeBean.getLeftVolume());
        volumeSeekBar.setOnSeekBarChangeListener(this);
        smartAlarmVoice.setRightText(String.valueOf(volumeBean.getLeftVolume()));
        smartAlarmVoice.setOnClickListener(v -> onVoiceClick(v));
    }

    /**
     * True when either the device ability is positive or the setter flag is on.
     */
    public final boolean isWhiteLightDurationSupported() {
        return FunSDK.GetDevAbility(name, "OtherFunction/SupportControlWhiteLightDuration") > 0
                || whiteLightDurationSupported;
    }

    /**
     * Same rule as above, for full-colour work period support.
     */
    public boolean isFullColorPeriodSupported() {
        return FunSDK.GetDevAbility(name, "OtherFunction/SupportFullColorLightWorkPeriod") > 0
                || fullColorPeriodSupported;
    }

    /**
     * Refreshes the right-side indicator of each row whose extra panel is open, passing true for
     * all rows except durationItem, which gets false.
     */
    @Override
    public void createView() {
        if (controlModeItem != null && controlModeItem.isExtraShown()) {
            controlModeItem.updateRightState(true);
        }

        if (durationItem != null && durationItem.isExtraShown()) {
            durationItem.updateRightState(false);
        }

        if (sensitivityItem != null && sensitivityItem.isExtraShown()) {
            sensitivityItem.updateRightState(true);
        }

        if (smartAlarmDuration != null && smartAlarmDuration.isExtraShown()) {
            smartAlarmDuration.updateRightState(true);
        }

        if (smartAlarmRing != null && smartAlarmRing.isExtraShown()) {
            smartAlarmRing.updateRightState(true);
        }
    }

    /**
     * Safe to call before the dialog helper exists only because of the null check.
     */
    public final void showLoading() {
        if (loadingHelper != null) {
            loadingHelper.show();
        }
    }

    /**
     * Sends the whole whiteLight bean, so every field the handlers changed goes out together. At
     * device level the plain config name and channel -1 are used; on a channel the name is the
     * channel's full name. The 5129 reply then follows up with Camera.Param when listing is
     * supported.
     */
    @Override
    public void notifyFinish() {
        showLoading();
        if (channel == -1) {
            FunSDK.DevSetConfigByJson(sdkUserId, name, "Camera.WhiteLight", HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight), -1, 8000, 0);
        } else {
            FunSDK.DevSetConfigByJson(sdkUserId, name, "Camera.WhiteLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.WhiteLight", channel), "0x01", whiteLight), channel, 5000, 0);
        }
    }

    /**
     * Calls the base handler first, then closes the loading dialog for every result, then
     * dispatches on msg.what and the config or command name in msgContent.str. The return value is
     * 0 on every path.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        super.OnFunSDKResult(msg, msgContent);
        hideLoading();
        switch (msg.what) {
            case 5128: // config read
                // A parsed WhiteLight reply refreshes the period rows and, when mode listing is
                // supported, requests Camera.Param, so cameraParam always arrives after
                // whiteLight. A reply with no payload only dismisses the listener's progress.
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), WhiteLight.class)) {
                            whiteLight = (WhiteLight) configData.getObj();
                            if (whiteLight != null) {
                                refreshTimeRange();
                            }

                            if (FunSDK.GetDevAbility(name, "OtherFunction/SupportListCameraDayLightModes") > 0
                                    || lightModeSupported) {
                                FunSDK.DevGetConfigByJson(sdkUserId,
                                        name,
                                        "Camera.Param",
                                        1024,
                                        channel,
                                        8000,
                                        0);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.dismissProgress();
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    // The payload must contain the key indexed for this channel. Otherwise the
                    // alert section stays hidden and no voice tips are requested, though progress
                    // is dismissed in both cases.
                    JSONObject json = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                    if (json != null && json.containsKey(DeviceBaseActivity.appendIndexSuffix("Alarm.IntellAlertAlarm", channel))) {
                        HandleConfigData<IntelliAlertAlarmBean> obj = new HandleConfigData<>();
                        if (obj.getDataObj(BytesUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                            rootView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                            intelliAlertConfig = obj.getObj();
                            updateSmartAlarmUi();
                            requestVoiceTipTypes();
                        }
                    }

                    if (listener != null) {
                        listener.dismissProgress();
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData<VoiceTipTypeBean> obj = new HandleConfigData<>();
                    if (obj.getDataObj(BytesUtils.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        voiceTips = obj.getObj().getVoiceTips();
                        if (rootView != null) {
                            String voiceStr = null;
                            if (voiceTips != null) {
                                for (VoiceTipBean voiceTipBean : voiceTips) {
                                    if (voiceTipBean.getVoiceEnum() == intelliAlertConfig.EventHandler.VoiceType) {
                                        voiceStr = voiceTipBean.getVoiceText();
                                    }
                                }
                            }
                            smartAlarmRing.setRightText(voiceStr);
                            refreshVoiceSpinner();
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    // First tries an array under the channel-indexed key and reads its first
                    // element field by field. If there is no array, it falls back to a plain bean
                    // parse. A parse exception is printed and skipped, and initVolumeControl,
                    // which makes the volume row visible, is not reached.
                    try {
                        JSONArray array = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData))
                                .getJSONArray(DeviceBaseActivity.appendIndexSuffix("fVideo.Volume", channel));

                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            volumeBean = new DevVolumeBean();
                            volumeBean.setAudioMode(obj.getString("AudioMode"));
                            volumeBean.setLeftVolume(obj.getIntValue("LeftVolume"));
                            volumeBean.setRightVolume(obj.getIntValue("RightVolume"));
                            initVolumeControl();
                        } else {
                            HandleConfigData<DevVolumeBean> obj = new HandleConfigData<>();
                            if (obj.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                volumeBean = obj.getObj();
                                initVolumeControl();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.contrast("Alarm.PIR", msgContent.str)) {
                    // The reply may come back as a list or a single bean; for a list the first
                    // element is used. The body-trigger row is then shown with an enabled or
                    // closed label.
                    HandleConfigData<AlarmInfoBean> config = new HandleConfigData<>();
                    if (config.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        try {
                            AlarmInfoBean alarmInfo = null;
                            if (config.getObj() instanceof List) {
                                List<AlarmInfoBean> alarmList = (List<AlarmInfoBean>) config.getObj();
                                alarmInfo = alarmList.get(0);
                            } else {
                                alarmInfo = config.getObj();
                            }

                            if (alarmInfo != null) {
                                bodyTriggerItem.setVisibility(View.VISIBLE);
                                bodyTriggerItem.setRightText(FunSDK.TS(alarmInfo.Enable ? "TR_Open_Alarm" : "close"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.contrast("Camera.Param", msgContent.str)) {
                    // The reply may be a list or a single bean, and for a list the first element
                    // is taken. On success the brightness bar and the rows for the decoded mode
                    // are updated without writing anything back.
                    HandleConfigData<CameraParamBean> obj = new HandleConfigData<>();
                    if (obj.getDataObj(BytesUtils.bytesToString(msgContent.pData), CameraParamBean.class)) {
                        if (obj.getObj() instanceof List) {
                            List<CameraParamBean> lists = (List<CameraParamBean>) obj.getObj();
                            if (lists != null && lists.size() > 0) {
                                cameraParam = lists.get(0);
                            }
                        } else {
                            cameraParam = obj.getObj();
                        }
                        if (cameraParam != null) {
                            // Inverse of the brightness drag mapping: a threshold of 30 gives (30
                            // - 10) / 40 = 0.5 and progress 50, while 10 gives 0 and 50 gives 100.
                            float pct = (float) ((cameraParam.DncThr - 10) / 40.0);
                            lightSeekBar.setProgress((int) (pct * 100));

                            if (cameraParam.DayNightColor.startsWith("0x")
                                    || cameraParam.DayNightColor.startsWith("0X")) {
                                // Drops the two-character prefix and parses the rest as hex, so
                                // "0x00000003" becomes 3. A value without the prefix leaves
                                // dayNightMode and the rows untouched.
                                int value = Integer.parseInt(cameraParam.DayNightColor.substring(2),
                                        16);

                                dayNightMode = value;

                                // These branches set the same visibility as applyDayNightMode,
                                // also clear durationLayout's hidden state and skip notifyFinish,
                                // so reading a mode never triggers a write.
                                if (dayNightMode == 0) {
                                    intelligentModeLayout.setVisibility(View.GONE);
                                    timeSettingLayout.setVisibility(View.GONE);

                                    brightnessItem.setVisibility(View.GONE);
                                    lightSeekBarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    durationLayout.setVisibility(View.GONE);
                                    controlModeItem.removeHiddenState(durationLayout);
                                    controlModeItem.removeHiddenState(timeSettingLayout);
                                    controlModeItem.removeHiddenState(brightnessItem);
                                    controlModeItem.removeHiddenState(lightSeekBarLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(intelligentModeLayout);
                                } else if (dayNightMode == 1) {
                                    timeSettingLayout.setVisibility(View.GONE);
                                    intelligentModeLayout.setVisibility(View.GONE);
                                    if (FunSDK.GetDevAbility(name, "OtherFunction/SupportFullColorManualAdjustLightBrightness") > 0
                                            || fullColorBrightnessSupported) {
                                        brightnessItem.setVisibility(View.VISIBLE);
                                        lightSeekBarLayout.setVisibility(View.VISIBLE);
                                        lightTimeLayout.setVisibility(isFullColorPeriodSupported() ? View.VISIBLE : View.GONE);
                                    }
                                    durationLayout.setVisibility(View.GONE);
                                    controlModeItem.removeHiddenState(durationLayout);
                                    controlModeItem.removeHiddenState(intelligentModeLayout);
                                    controlModeItem.removeHiddenState(timeSettingLayout);
                                } else if (dayNightMode == 2) {
                                    intelligentModeLayout.setVisibility(View.GONE);
                                    timeSettingLayout.setVisibility(View.GONE);

                                    brightnessItem.setVisibility(View.GONE);
                                    lightSeekBarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    durationLayout.setVisibility(View.GONE);
                                    controlModeItem.removeHiddenState(durationLayout);
                                    controlModeItem.removeHiddenState(timeSettingLayout);
                                    controlModeItem.removeHiddenState(brightnessItem);
                                    controlModeItem.removeHiddenState(lightSeekBarLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(intelligentModeLayout);
                                    // Mode 2 rewrites the value it was just decoded from; no other
                                    // branch touches DayNightColor here.
                                    cameraParam.DayNightColor = "0x00000002";
                                } else if (dayNightMode == 3) {
                                    // whiteLight is normally set here because Camera.Param is
                                    // requested from the WhiteLight reply.
                                    if (whiteLight.getMoveTrigLight() != null) {
                                        intelligentModeLayout.setVisibility(View.VISIBLE);
                                        vigilanceItem.setVisibility(View.GONE);

                                        timeSettingLayout.setVisibility(View.GONE);
                                        brightnessItem.setVisibility(View.GONE);
                                        lightSeekBarLayout.setVisibility(View.GONE);
                                        lightTimeLayout.setVisibility(View.GONE);
                                        durationLayout.setVisibility(isWhiteLightDurationSupported() ? View.VISIBLE : View.GONE);
                                        controlModeItem.removeHiddenState(timeSettingLayout);
                                        controlModeItem.removeHiddenState(brightnessItem);
                                        controlModeItem.removeHiddenState(lightSeekBarLayout);
                                        controlModeItem.removeHiddenState(lightTimeLayout);

                                        int level = whiteLight.getMoveTrigLight().getLevel();
                                        int progress = whiteLight.getMoveTrigLight().getDuration();

                                        // Same level-to-position mapping as in applyDayNightMode:
                                        // level 3 selects position 1.
                                        sensitivityRightText.setValue((level - 1) / 2);
                                        sensitivityItem.setRightText(sensitivityRightText.getSelectedName());
                                        if (durationSeekBar != null) {
                                            durationSeekBar.setProgress(progress - 10);
                                        }
                                    }
                                } else if (dayNightMode == 4) {
                                    intelligentModeLayout.setVisibility(View.GONE);
                                    timeSettingLayout.setVisibility(View.GONE);

                                    brightnessItem.setVisibility(View.GONE);
                                    lightSeekBarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    durationLayout.setVisibility(View.GONE);
                                    controlModeItem.removeHiddenState(durationLayout);
                                    controlModeItem.removeHiddenState(timeSettingLayout);
                                    controlModeItem.removeHiddenState(brightnessItem);
                                    controlModeItem.removeHiddenState(lightSeekBarLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(intelligentModeLayout);
                                } else if (dayNightMode == 5) {
                                    intelligentModeLayout.setVisibility(View.GONE);
                                    timeSettingLayout.setVisibility(View.GONE);

                                    brightnessItem.setVisibility(View.GONE);
                                    lightSeekBarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    durationLayout.setVisibility(View.GONE);
                                    controlModeItem.removeHiddenState(durationLayout);
                                    controlModeItem.removeHiddenState(timeSettingLayout);
                                    controlModeItem.removeHiddenState(brightnessItem);
                                    controlModeItem.removeHiddenState(lightSeekBarLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(intelligentModeLayout);
                                } else if (dayNightMode == 6) {
                                    intelligentModeLayout.setVisibility(View.GONE);
                                    timeSettingLayout.setVisibility(View.GONE);

                                    brightnessItem.setVisibility(View.GONE);
                                    lightSeekBarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    durationLayout.setVisibility(View.GONE);
                                    controlModeItem.removeHiddenState(durationLayout);
                                    controlModeItem.removeHiddenState(timeSettingLayout);
                                    controlModeItem.removeHiddenState(brightnessItem);
                                    controlModeItem.removeHiddenState(lightSeekBarLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(intelligentModeLayout);
                                } else {
                                    intelligentModeLayout.setVisibility(View.GONE);
                                    timeSettingLayout.setVisibility(View.GONE);

                                    brightnessItem.setVisibility(View.GONE);
                                    lightSeekBarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    durationLayout.setVisibility(View.GONE);
                                    controlModeItem.removeHiddenState(durationLayout);
                                    controlModeItem.removeHiddenState(timeSettingLayout);
                                    controlModeItem.removeHiddenState(brightnessItem);
                                    controlModeItem.removeHiddenState(lightSeekBarLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(lightTimeLayout);
                                    controlModeItem.removeHiddenState(intelligentModeLayout);
                                }
                            }
                        }
                    }

                    // The mode list is requested after every Camera.Param reply, whether or not it
                    // parsed.
                    requestDayLightModes();
                }
                break;
            // Write confirmations. A WhiteLight confirmation starts the Camera.Param write when
            // listing is supported, and only a Camera.Param confirmation shows the success toast.
            // A mode change therefore ends with one toast, after its second write.
            case 5129: // config written
                if (listener != null) {
                    listener.dismissProgress();
                }
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    if (FunSDK.GetDevAbility(name, "OtherFunction/SupportListCameraDayLightModes") > 0
                            || lightModeSupported) {
                        FunSDK.DevSetConfigByJson(sdkUserId,
                                name,
                                "Camera.Param",
                                HandleConfigData.getSendData(
                                        DeviceBaseActivity.appendChannelSuffix("Camera.Param"),
                                        "0x01",
                                        cameraParam),
                                channel,
                                8000,
                                0);
                    }
                }

                if (StringUtils.contrast(msgContent.str, "Camera.Param")) {
                    ToastUtils.showToast(hostContext, FunSDK.TS("Save_Success"), true);
                }
                break;
            case 5131: // general device command
                // Only a positive arg1 is processed. The payload is a JSON object whose key is the
                // command string itself, and that key holds an array of objects with an integer
                // "value".
                if (msg.arg1 > 0) {
                    if (StringUtils.contrast("CameraDayLightModes", msgContent.str)
                            || StringUtils.contrast("bypass@" + HandleConfigData.getFullName("CameraDayLightModes", channel), msgContent.str)) {
                        DebugLog.logErrorMessage("WhiteLightView", BytesUtils.bytesToString(msgContent.pData));
                        JSONObject obj;
                        if (msgContent.pData != null) {
                            obj = (JSONObject) JSON.parse(BytesUtils.bytesToString(msgContent.pData));
                            JSONArray jsonArray = obj.getJSONArray(msgContent.str);
                            // Cleared before filling, so repeated replies replace the list rather
                            // than append to it.
                            valueList.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Integer num = ((JSONObject) jsonArray.get(i)).getInteger("value");
                                valueList.add(num);
                            }
                        }
                    }

                    // The spinner is rebuilt from the list; with an empty list it is left as it
                    // was.
                    for (int i = 0; i < valueList.size(); i++) {
                        DebugLog.logErrorMessage("WhiteLightView", "value: " + String.valueOf(valueList.get(i)));
                        refreshModeSpinner();
                    }
                }
                break;
        }

        return 0;
    }

    /**
     * The duration bar stores seconds minus 10. Dragging updates the bubble and the row with a
     * minutes and seconds label, and releasing writes the duration into the motion-trigger block
     * and sends WhiteLight.
     */
    public final void initDurationView() {
        durationSeekBar = rootView.findViewById(R.id.seekbar_intelligent_duration);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float f = seekTopText.getWidth();
                float g = seekBar.getWidth();
                float h = seekBar.getLeft();
                int j = seekBar.getMax();
                float k = AppUtils.dp2px(hostContext, 20.0F);
                // keep the value bubble above the thumb
                float l = h - f / 2 + k + (g - 2 * k) / j * progress;

                // progress 0 corresponds to 10 seconds
                int time = progress + 10;
                int minute = time / 60;
                int second = time % 60;
                String content = minute + "’" + second + "’’";

                // The logged fraction divides progress by 290.
                DebugLog.logErrorMessage("WhiteLightView", "pct:" + (float) (progress / 290.0));
                DebugLog.logErrorMessage("WhiteLightView", "time:" + time);
                seekTopText.setText(content);
                durationItem.setRightText(content);
                seekTopLayout.setX(l);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTopLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Despite the name, the value is in seconds, the same units that applyDayNightMode
                // reads back as getDuration.
                int ms_time = seekBar.getProgress() + 10;

                if (whiteLight != null && whiteLight.getMoveTrigLight() != null) {
                    whiteLight.getMoveTrigLight().setDuration(ms_time);
                }

                seekTopLayout.setVisibility(View.INVISIBLE);

                // Sends WhiteLight even when there was no motion-trigger block to update.
                notifyFinish();
            }
        });

        // Clicking the row only flips its right-side indicator; the bar itself is always in the
        // layout.
        durationItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                durationItem.updateRightState(true);
            }
        });

        durationItem.refreshRight();
    }

    /**
     * true gives the transparent dark background and white icons, false gives the white background
     * and the normal icons. vigilanceItem and bodyTriggerItem get the "next" icon in both slots
     * because they open other screens. The spinners are updated last and only if they already
     * exist; a spinner built later picks up the look from the changed flag.
     */
    @Override
    public void setChanged(boolean changed) {
        super.setChanged(changed);
        if (changed) {
            rootView.setBackground(null);
            rootView.setBackgroundColor(hostContext.getResources().getColor(R.color.color_transparent_1f));
            modeParentLayout.setBackground(null);
            applyDarkItem(controlModeItem);
            controlModeItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkItem(sensitivityItem);
            sensitivityItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkItem(durationItem);
            durationItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkItem(vigilanceItem);
            vigilanceItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});

            rootView.findViewById(R.id.intelligent_alert_layout).setBackground(null);
            applyDarkItem(smartAlarmSwitch);

            applyDarkItem(smartAlarmDuration);
            smartAlarmDuration.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkItem(smartAlarmVoice);
            smartAlarmVoice.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkItem(smartAlarmRing);
            smartAlarmRing.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkItem(bodyTriggerItem);
            bodyTriggerItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});
        } else {
            rootView.setBackgroundColor(hostContext.getResources().getColor(sg.bigo.ads.R.color.white));
            modeParentLayout.setBackground(hostContext.getDrawable(R.drawable.corner_white_bg));
            applyLightItem(controlModeItem);
            controlModeItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightItem(sensitivityItem);
            sensitivityItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightItem(durationItem);
            durationItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightItem(vigilanceItem);
            vigilanceItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});

            // The alert section gets a plain colour in the light look, while in the dark look its
            // background is just removed.
            rootView.findViewById(R.id.intelligent_alert_layout).setBackgroundColor(hostContext.getResources().getColor(R.color.bg_color));
            applyLightItem(smartAlarmSwitch);

            applyLightItem(smartAlarmDuration);
            smartAlarmDuration.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightItem(smartAlarmVoice);
            smartAlarmVoice.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightItem(smartAlarmRing);
            smartAlarmRing.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightItem(bodyTriggerItem);
            bodyTriggerItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
        }

        // The brightness row follows the same look but is handled outside the main branch.
        if (changed) {
            applyDarkItem(brightnessItem);
        } else {
            applyLightItem(brightnessItem);
        }

        if (modeSpinner != null) {
            modeSpinner.setIsDarkMode(changed);
        }

        if (sensitivityRightText != null) {
            sensitivityRightText.setIsDarkMode(changed);
        }

        if (durationItemRightText != null) {
            durationItemRightText.setIsDarkMode(changed);
        }

        if (smartAlarmRing != null) {
            if (smartAlarmRing.getExtraSpinner() != null) {
                ExtraSpinner extraSpinner = smartAlarmRing.getExtraSpinner();
                extraSpinner.setIsDarkMode(changed);
            }
        }
    }

    /**
     * Writes under the channel-indexed key and is skipped until the alarm config has been read.
     * The switch, duration and ring handlers all funnel through here.
     */
    public final void saveIntelliAlert() {
        if (intelliAlertConfig != null) {
            showLoading();
            FunSDK.DevSetConfigByJson(sdkUserId,
                    name,
                    "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData(DeviceBaseActivity.appendIndexSuffix("Alarm.IntellAlertAlarm", channel), "0x1", intelliAlertConfig),
                    channel,
                    8000,
                    0);
        }
    }

    /**
     * Wrapped in a one-element list because the read side expects an array under the
     * channel-indexed key; the bean is skipped until the volume config has been read.
     */
    public final void saveVolume() {
        if (volumeBean != null) {
            showLoading();
            List<DevVolumeBean> demoSet = new ArrayList<>();
            demoSet.add(volumeBean);
            FunSDK.DevSetConfigByJson(
                    sdkUserId,
                    name,
                    "fVideo.Volume",
                    HandleConfigData.getSendData(
                            DeviceBaseActivity.appendIndexSuffix("fVideo.Volume", channel),
                            "0x01",
                            demoSet),
                    channel,
                    8000,
                    0);
        }
    }

    /**
     * Hour and minute come as strings: the title shows them as given, while the bean gets parsed
     * numbers, so "07" is stored as 7. whiteLight and its work period must exist, and the change
     * is written at once.
     */
    public void setEndTime(String hour, String minute) {
        endTimeItem.setTitle(FunSDK.TS("set_finish") + ":   " + hour + ":" + minute);
        whiteLight.getWorkPeriod().setEHour(Integer.parseInt(hour));
        whiteLight.getWorkPeriod().setEMinute(Integer.parseInt(minute));
        notifyFinish();
    }

    /**
     * type must be a valid index into lightModeNames. The label and currentMode change before
     * applyDayNightMode, so they update even when mode 3 has no motion-trigger block and nothing
     * is sent.
     */
    public void setMode(int type) {
        controlModeItem.setRightText(lightModeNames[type]);
        currentMode = type;
        applyDayNightMode(type);
    }

    /**
     * Returns false with no work period, or when the new time equals the opposite end; for
     * example, with an end of 22:00, a start of 22:00 is refused and 21:59 is accepted. On success
     * the label and bean change and WhiteLight is written.
     */
    @Override
    public boolean handleResult(int hour, int minuter, boolean start) {
        WhiteLight.WorkPeriod workPeriod = whiteLight.getWorkPeriod();
        if (workPeriod == null) {
            return false;
        }
        if (start) {
            if (hour == workPeriod.getEHour() && minuter == workPeriod.getEMinute()) {
                Toast.makeText(hostContext, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            openTimeText.setText(AppUtils.formatTwoDigits(hour) + ":" + AppUtils.formatTwoDigits(minuter));
            whiteLight.getWorkPeriod().setSHour(hour);
            whiteLight.getWorkPeriod().setSMinute(minuter);
            notifyFinish();
        } else {
            if (hour == workPeriod.getSHour() && minuter == workPeriod.getSMinute()) {
                Toast.makeText(hostContext, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            closeTimeText.setText(AppUtils.formatTwoDigits(hour) + ":" + AppUtils.formatTwoDigits(minuter));
            whiteLight.getWorkPeriod().setEHour(hour);
            whiteLight.getWorkPeriod().setEMinute(minuter);
            notifyFinish();
        }
        return true;
    }

    public void setListener(NumberPickListener listener) {
        numberPickListener = listener;
    }

    /**
     * Mirrors setEndTime for the start of the work period, with the same string-to-number rule and
     * an immediate write.
     */
    public void setStartTime(String hour, String minute) {
        startTimeItem.setTitle(FunSDK.TS("set_start") + ":   " + hour + ":" + minute);
        whiteLight.getWorkPeriod().setSHour(Integer.parseInt(hour));
        whiteLight.getWorkPeriod().setSMinute(Integer.parseInt(minute));
        notifyFinish();
    }

    /**
     * Reads WhiteLight only when the view is not yet visible, using whatever channel is already
     * set (-1 by default), so re-attaching a visible panel does not reload it.
     */
    @Override
    public void attachTo(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        if (!visible) {
            FunSDK.DevGetConfigByJson(
                    sdkUserId,
                    name,
                    "Camera.WhiteLight",
                    1024,
                    channel,
                    8000,
                    0);
        }

        super.attachTo(viewGroup, layoutParams);
    }

    public void setWhiteLightDurationSupported(boolean supported) {
        whiteLightDurationSupported = supported;
    }

    @Override
    public void attachToAt(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams, int channel) {
        if (!visible) {
            // The channel is stored before the read so the reply, the ability check and all later
            // writes use it. The ability request leads to onAbilityResult, which starts the alarm,
            // volume and PIR reads.
            this.channel = channel;
            showLoading();
            FunSDK.DevGetConfigByJson(
                    sdkUserId,
                    name,
                    "Camera.WhiteLight",
                    1024,
                    this.channel,
                    5000,
                    0);
            deviceManager.requestAbility(name, this.channel, "IntellAlertAlarm", true);
        }

        super.attachToAt(viewGroup, layoutParams, channel);
    }

    /**
     * These flags are OR-ed with device abilities where they are used, so they can turn features
     * on but not off.
     */
    public void setFullColorPeriodSupported(boolean supported) {
        fullColorPeriodSupported = supported;
    }

    public void setFullColorBrightnessSupported(boolean supported) {
        fullColorBrightnessSupported = supported;
    }

    public void setLightModeSupported(boolean supported) {
        lightModeSupported = supported;
    }

    /**
     * Binds every row from the inflated layout and translates its texts before the helpers run.
     * The helpers set up the duration bar, sensitivity spinner, click handlers and alarm duration
     * spinner. The mode spinner, ring spinner and volume bar are built later from config replies.
     */
    public View initView(LayoutInflater inflater, @Nullable ViewGroup parent) {
        rootView = inflater.inflate(R.layout.black_light_view, null);
        controlModeItem = rootView.findViewById(R.id.lsi_control_mode);
        openTimeText = rootView.findViewById(R.id.open_setting_text_white_light);
        rootView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        rootView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        closeTimeText = rootView.findViewById(R.id.close_setting_text_white_light);
        timeSettingLayout = rootView.findViewById(R.id.time_setting);
        intelligentModeLayout = rootView.findViewById(R.id.ll_intelligent_model_setting);

        vigilanceItem = rootView.findViewById(R.id.intelligent_vigilance_set);
        durationItem = rootView.findViewById(R.id.lsi_intelligent_duration);
        sensitivityItem = rootView.findViewById(R.id.lsi_intelligent_sensitivity);

        vigilanceItem.setOnClickListener(this);
        smartAlarmLayout = rootView.findViewById(R.id.ll_smart_alarm_set);
        smartAlarmSwitch = rootView.findViewById(R.id.lsi_smart_alarm_switch);
        smartAlarmDuration = rootView.findViewById(R.id.lsi_smart_alarm_duration);
        smartAlarmLight = rootView.findViewById(R.id.lsi_smart_alarm_light);
        smartAlarmVoice = rootView.findViewById(R.id.lsi_smart_alarm_voice);
        smartAlarmRing = rootView.findViewById(R.id.lsi_smart_alarm_ring);
        bodyTriggerItem = rootView.findViewById(R.id.lsi_body_trigger);
        brightnessItem = rootView.findViewById(R.id.lsi_light_brightness);
        modeParentLayout = rootView.findViewById(R.id.ll_mode_parent);
        durationLayout = rootView.findViewById(R.id.cl_Intelligent_duration);
        lightSeekBarLayout = rootView.findViewById(R.id.rl_light_seekbar);
        lightSeekBar = rootView.findViewById(R.id.sb_light_set);
        seekTopLayoutTwo = rootView.findViewById(R.id.cl_seekbar_top2);
        startTimeItem = rootView.findViewById(R.id.lsi_start_time);
        endTimeItem = rootView.findViewById(R.id.lsi_end_time);
        startTimeItem.setOnClickListener(this);
        endTimeItem.setOnClickListener(this);
        lightTimeLayout = rootView.findViewById(R.id.ll_light_time_set);
        timeControlItem = rootView.findViewById(R.id.lsi_time_control);
        timeControlItem.setOnClickListener(this);

        seekTopText = rootView.findViewById(R.id.seek_top_tv);
        seekTopLayout = rootView.findViewById(R.id.cl_seekbar_top);
        seekbarLeftText = rootView.findViewById(R.id.seekbar_left_tv);
        // End labels for the duration bar: the left end is the 10-second offset applied to its
        // progress.
        seekbarLeftText.setText("10" + FunSDK.TS("sSec"));
        seekbarRightText = rootView.findViewById(R.id.seekbar_right_tv);
        seekbarRightText.setText("5" + FunSDK.TS("sMin"));

        seekTopTextTwo = rootView.findViewById(R.id.seek_top_tv2);
        // Translates every text in the inflated tree in one pass, before any runtime text is set.
        DeviceBaseActivity.translateTexts((ViewGroup) rootView);

        initDurationView();
        initSensitivityView();
        initClickListeners();
        initDurationSpinner();
        return rootView;
    }

    /**
     * Unregisters from the shared manager so this view stops receiving ability results once its
     * activity is gone.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (deviceManager != null) {
            deviceManager.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intelligent_vigilance_set:
                if (hostContext != null) {
                    Intent intent = new Intent(hostContext, IntelligentVigilanceActivity.class);
                    hostContext.startActivity(intent);
                }
                break;
            case R.id.lsi_start_time:
                timeSelectIndex = 1;
                // The picker callback receives the minute before the hour, with 1 for start and 2
                // for end.
                modeCallback.onPeriodTimeClick(1,
                        whiteLight.getWorkPeriod().getSMinute(),
                        whiteLight.getWorkPeriod().getSHour());
                break;
            case R.id.lsi_end_time:
                timeSelectIndex = 2;
                modeCallback.onPeriodTimeClick(2,
                        whiteLight.getWorkPeriod().getEMinute(),
                        whiteLight.getWorkPeriod().getEHour());
                break;
            case R.id.lsi_time_control:
                // Toggles between 0 and 1, stores the value as the period's enable, refreshes the
                // rows (which greys them out when disabled) and writes WhiteLight.
                timeControlItem.setRightImage(timeControlItem.getRightValue() == 1 ? 0 : 1);
                whiteLight.getWorkPeriod().setEnable(timeControlItem.getRightValue());
                refreshTimeRange();
                notifyFinish();
                break;
            case R.id.setting_close_time_rl_white_light:
                // Expects the text in "HH:MM" form: "07:30" gives hour 7 and minute 30. The last
                // argument tells the picker whether this is the start (true) or the end (false).
                String closeTime = closeTimeText.getText().toString().trim();
                callback.showNumberPicker(
                        Integer.parseInt(closeTime.substring(0, 2)),
                        Integer.parseInt(closeTime.substring(3)),
                        false);
                break;
            case R.id.setting_open_time_rl_white_light:
                String openTime = openTimeText.getText().toString().trim();
                callback.showNumberPicker(
                        Integer.parseInt(openTime.substring(0, 2)),
                        Integer.parseInt(openTime.substring(3)),
                        true);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both channels get the same value while dragging; nothing is sent until the drag ends.
        if (seekBar == volumeSeekBar) {
            smartAlarmVoice.setRightText(String.valueOf(progress));
            volumeBean.setRightVolume(progress);
            volumeBean.setLeftVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving on release gives one write per drag instead of one per step.
        if (seekBar == volumeSeekBar) {
            saveVolume();
        }
    }

    /**
     * Pads single digits, so an hour of 7 shows as "07", and fills both titles and the enable
     * switch. When the period is disabled, both time rows become unclickable and grey; otherwise
     * their normal title colour comes back. Does nothing before whiteLight and its work period
     * exist.
     */
    public final void refreshTimeRange() {
        if (whiteLight == null || whiteLight.getWorkPeriod() == null) {
            return;
        }

        String sHour = String.valueOf(whiteLight.getWorkPeriod().getSHour());
        sHour = whiteLight.getWorkPeriod().getSHour() < 10 ? ("0" + sHour) : sHour;
        String sMinute = String.valueOf(whiteLight.getWorkPeriod().getSMinute());
        sMinute = whiteLight.getWorkPeriod().getSMinute() < 10 ? ("0" + sMinute) : sMinute;
        String eHour = String.valueOf(whiteLight.getWorkPeriod().getEHour());
        eHour = whiteLight.getWorkPeriod().getEHour() < 10 ? ("0" + eHour) : eHour;
        String eMinute = String.valueOf(whiteLight.getWorkPeriod().getEMinute());
        eMinute = whiteLight.getWorkPeriod().getEMinute() < 10 ? ("0" + eMinute) : eMinute;

        startTimeItem.setTitle(FunSDK.TS("set_start") + ":   " + sHour + ":" + sMinute);
        endTimeItem.setTitle(FunSDK.TS("set_finish") + ":   " + eHour + ":" + eMinute);
        timeControlItem.setRightImage(whiteLight.getWorkPeriod().getEnable());
        if (whiteLight.getWorkPeriod().getEnable() == 0) {
            endTimeItem.setClickable(false);
            startTimeItem.setClickable(false);
            startTimeItem.setTitleColor(Color.LTGRAY);
            endTimeItem.setTitleColor(Color.LTGRAY);
        } else {
            endTimeItem.setClickable(true);
            startTimeItem.setClickable(true);
            startTimeItem.setTitleColor(0xff5a5a5a);
            endTimeItem.setTitleColor(0xff5a5a5a);
        }
    }
}
