/*
 * Builds the light and alert settings panel of a double-light camera in a live view. The
 * constructor inflates every row; attachTo or attachToAt then starts FunSDK requests, and
 * OnFunSDKResult fills the rows as answers arrive, choosing its handling by the config name in
 * msgContent.str. Ability checks decide whether LPDev.WorkMode, the CameraDayLightModes list or
 * Camera.WhiteLight is asked for first, and onAbilityResult starts the LED, alert, volume and PIR
 * reads. User edits change the held beans (whiteLight, ledParameter, alertBean, volumeBean), and
 * notifyFinish, pushLedConfig, saveAlertConfig and saveVolumeConfig write them back whole after
 * showing progress. channelId (-1 for the main channel) selects the config names and which ability
 * results are taken.
 */
package app.base2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;

import app.device3.AbilityManager;
import common.BytesUtils;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import app.select.SelectListAdapter;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

//双光眼摄像机
public class DoubleLightBoxSettingView extends BaseSdkView implements View.OnClickListener, AbilityManager.AbilityListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Shared ability source. This view registers as its listener in the constructor, and results
     * come back through onAbilityResult until onActivityDestroyed removes it.
     */
    private AbilityManager cameraManager;

    /**
     * Context the view was built with. It supplies resources, toasts and preferences, starts
     * activities, and is cast to Activity when the bell screen is opened for a result, so it must
     * be an Activity for that path.
     */
    private Context hostContext;
    /**
     * Row for the LED type. It is shown only by setupDoubleLightUi, which runs when the LED config
     * arrives without double-light-to-lighting support.
     */
    private ListSelectItem doubleLightSwitchItem;
    /**
     * Spinner of the LED type row, filled in setupDoubleLightUi with values 1, 2 and, when the
     * device supports it, 3. The chosen value is written straight into ledParameter's type.
     */
    private ExtraSpinner<Integer> doubleLightSpinner;
    /**
     * Parsed LPDev.WorkMode, null until that response arrives. It is read by the PIR row title
     * rules and by the choice of which light modes the mode spinner offers.
     */
    private WorkModeBean workMode;
    /**
     * Parsed Dev.LP4GLedParameter, null until loaded. The garden switch and brightness bar
     * listeners are attached only after it is set, so they can dereference it.
     */
    private LP4GLedParameterBean ledParameter;
    /**
     * Voice tips from Ability.VoiceTipType. Their enums become the values of the ring spinner and
     * are matched against alertBean's VoiceType.
     */
    private List<VoiceTipBean> voiceTips;
    /**
     * These three flags are copied from SystemFunction in onAbilityResult and stay false until
     * then. They are set before the LED config is requested, so the LED response already sees
     * them.
     */
    private boolean supportAlarmLed;
    private boolean supportBrightnessAdjust;
    private boolean supportDoubleLightToLighting;

    /**
     * Row holding the brightness seek bar. It is shown only for the garden light, only while the
     * light is on, and only when brightness adjustment is supported.
     */
    private LinearLayout lightSeekLayout;

    /**
     * Parsed Camera.WhiteLight. Every white-light edit mutates this object in place, and
     * notifyFinish sends it whole.
     */
    private WhiteLight whiteLight;

    /**
     * Volume bar taken from smartVoiceItem in setupVolumeBar; onProgressChanged and
     * onStopTrackingTouch recognise it by identity.
     */
    private SeekBar volumeSeekBar;
    /**
     * Parsed fVideo.Volume. Only the left volume is shown, and both sides are written from the
     * bar.
     */
    private DevVolumeBean volumeBean;
    /**
     * Row whose extra spinner is modeSpinner. Its right text shows the name of the current mode.
     */
    private ListSelectItem controlModeItem;

    /**
     * Last value given to setChanged. Spinners built later read it so they match the current
     * theme.
     */
    private boolean darkMode;
    /**
     * Volume row; it becomes visible only once a volume config has been parsed.
     */
    private ListSelectItem smartVoiceItem;
    private ListSelectItem smartRingItem;
    private ListSelectItem smartAlarmSwitchItem;
    /**
     * Garden light on/off row. The section it sits in is shown from setupGardenLight or
     * refreshSmartAlarmUi.
     */
    private ListSelectItem gardenLightSwitchItem;
    private ListSelectItem smartLightItem;

    /**
     * Parsed Alarm.IntellAlertAlarm. Several rows edit it in place, and saveAlertConfig sends the
     * whole bean after each change.
     */
    private IntelliAlertAlarmBean alertBean;

    /**
     * Names passed to the most recent setupModeSpinner call. The CameraDayLightModes branch builds
     * a fresh array here.
     */
    private String[] modeNames;
    /**
     * defaultModeNames and defaultModeValues are parallel: names[i] pairs with values[i].
     */
    private String[] defaultModeNames = {FunSDK.TS("Full_Color_Vision"), FunSDK.TS("General_Night_Vision"), FunSDK.TS("Double_Light_Vision")};
    private Integer[] defaultModeValues = {4, 5, 3};
    /**
     * -1 means the main channel. Any other value is the channel index set by attachToAt.
     */
    private int channelId = -1;

    public DoubleLightBoxSettingView(Context context, String nDevId) {
        // The view is built in the constructor so every view field exists before attachTo or any
        // SDK callback.
        init(context);
        // hostContext is stored after init(context); createView below reads it only indirectly,
        // through the listeners it registers.
        this.hostContext = context;
        // name holds the device id. It is the device key of every FunSDK request in this class and
        // part of the per-device preference keys.
        this.name = nDevId;
        cameraManager = AbilityManager.getInstance();
        // The listener is registered here and removed in onActivityDestroyed.
        cameraManager.addListener(this);
        // No container is passed, so the layout is inflated without a parent; attachTo adds the
        // root later.
        createView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    /**
     * The selection itself is handled by the spinner listener from setupDoubleLightUi. This click
     * only passes rootView to the row's extra panel.
     */
    private void onDoubleLightRowClick(View v) {
        doubleLightSwitchItem.refreshExtra(rootView);
    }

    /**
     * Reached only through the listener set in setupGardenLight, which runs after ledParameter has
     * been parsed.
     */
    private void onGardenSwitchClick(View v) {
        gardenLightSwitchItem.setSwitchState(gardenLightSwitchItem.getSwitchState() == 1 ? 0 : 1);
        // Switching on sets type 2 and switching off sets type 1. The new type is sent at once.
        ledParameter.setType(gardenLightSwitchItem.getSwitchState() == 1 ? 2 : 1);
        // The whole LED config goes out with the new type, using the main or channel config name
        // chosen in pushLedConfig.
        pushLedConfig();
        // With brightness support, the slider row follows the new type: visible for type 2 (on)
        // and hidden for type 1.
        if (supportBrightnessAdjust) {
            lightSeekLayout.setVisibility(ledParameter.getType() == 2 ? View.VISIBLE : View.GONE);
        }
    }

    private void onSmartRingClick(View v) {
        // The ring spinner's data and listener come from setupVoiceSpinner; this click only opens
        // its panel.
        smartRingItem.refreshExtra(rootView);
    }

    /**
     * Container of the alert detail rows. refreshSmartAlarmUi and the standalone switch show or
     * hide it from the Enable flag.
     */
    private LinearLayout smartAlarmSetLayout;
    /**
     * Opens the alert duration panel; the listener from setupSmartDurationSpinner stores the
     * chosen value.
     */
    private void onSmartDurationClick(View v) {
        smartDurationItem.refreshExtra(rootView);
    }

    private void onSmartAlarmSwitchClick(View v) {
        // The switch flips in the UI even when alertBean is null. In that case nothing is saved.
        smartAlarmSwitchItem.setSwitchState(smartAlarmSwitchItem.getSwitchState() == 1 ? 0 : 1);
        if (alertBean != null) {
            alertBean.Enable = smartAlarmSwitchItem.getSwitchState() == 1;
            // The detail rows are shown only while alerts are enabled, so switching off hides the
            // duration, voice and ring rows.
            if (alertBean.Enable) {
                smartAlarmSetLayout.setVisibility(View.VISIBLE);
            } else {
                smartAlarmSetLayout.setVisibility(View.GONE);
            }
            // The whole alert bean is sent, so any other unsaved edits to it go out at the same
            // time.
            saveAlertConfig();
        }
    }

    private void onSmartAlarmClick(View v) {
        // This row and smartAlarmSwitchItem edit the same Enable flag.
        smartAlarmItem.setSwitchState(smartAlarmItem.getSwitchState() == 1 ? 0 : 1);
        if (alertBean != null) {
            // Both this row and the standalone switch write Enable, so after a save the two rows
            // can show different states until the next refresh.
            alertBean.Enable = smartAlarmItem.getSwitchState() == 1;
            saveAlertConfig();
        }
    }

    /**
     * The body trigger and PIR rows lead to the same screen, which openDetectionScreen chooses
     * from the channel and the device type.
     */
    private void onBodyTriggerClick(View v) {
        openDetectionScreen();
    }

    private void onPirClick(View v) {
        openDetectionScreen();
    }

    private void onSmartLightClick(View v) {
        smartLightItem.setSwitchState(smartLightItem.getSwitchState() == 1 ? 0 : 1);
        if (alertBean != null && alertBean.EventHandler != null) {
            // The alarm light flag is saved only when the config has an EventHandler block.
            alertBean.EventHandler.AlarmOutEnable = smartLightItem.getSwitchState() == 1;
            saveAlertConfig();
        }
    }

    private void onSmartVoiceClick(View v) {
        smartVoiceItem.refreshExtra(rootView);
    }

    /**
     * Work-period rows. The Camera.WhiteLight handler and every mode choice in the mode spinner
     * hide them.
     */
    LinearLayout timeSettingLayout;
    /**
     * Sensitivity and duration rows, visible only while the mode is Intelligent (spinner value 3).
     */
    LinearLayout intelligentModeLayout;
    /**
     * Shown only when the device reports AlarmFunction/PEAInHumanPed; a click opens the vigilance
     * screen through onClick.
     */
    ListSelectItem intelligentVigilanceItem;

    /**
     * Duration row of the Intelligent mode; its spinner is durationSpinner.
     */
    ListSelectItem intelligentDurationItem;
    ExtraSpinner<Integer> durationSpinner;
    /**
     * Sensitivity row of the Intelligent mode; its spinner is sensitivitySpinner.
     */
    ListSelectItem intelligentSensitivityItem;
    ExtraSpinner<Integer> sensitivitySpinner;
    /**
     * Duration texts ending in s. Both the loader and the listener recover the seconds by dropping
     * the last character, so any new option must keep that form.
     */
    String[] durationOptions;
    /**
     * Translated level names for indexes 0, 1 and 2, set once in setupSensitivitySpinner.
     */
    String[] sensitivityOptions;
    /**
     * Duration row of the intelligent alert; it edits alertBean.Duration.
     */
    ListSelectItem smartDurationItem;
    ExtraSpinner<Integer> smartDurationSpinner;
    /**
     * PIR row. Its title and visibility depend on workMode and the double-light-to-lighting flag,
     * and its right text on the PIR Enable flag.
     */
    private ListSelectItem pirAlarmItem;
    /**
     * Second alert switch row. It edits the same Enable flag as smartAlarmSwitchItem and is also
     * shown or hidden by the PIR state.
     */
    private ListSelectItem smartAlarmItem;
    /**
     * Alert duration texts in the same Ns form as durationOptions, so only 5, 10, 15 and 20
     * seconds can be selected.
     */
    private String[] smartDurationOptions;

    /**
     * Start and end times shown as HH:mm. handleResult writes them and onClick parses them back.
     */
    TextView openTimeText;
    /**
     * End time text, written by handleResult and read back by onClick for the close-time picker.
     */
    TextView closeTimeText;
    /**
     * Raw type because the listener receives values as Object. It is re-read from controlModeItem
     * on every setupModeSpinner call.
     */
    ExtraSpinner modeSpinner;

    /**
     * Dispatches by msg.what: 5128 branches on the config name in msgContent.str, 5129 only hides
     * progress, and 5131 handles the CameraDayLightModes list. super runs first, and the method
     * always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        super.OnFunSDKResult(msg, msgContent);
        switch (msg.what) {
            // Every branch below parses msgContent.pData; a branch runs only when its config name
            // matches.
            case 5128: {
                // The handling below is chosen by msgContent.str, the config name given when the
                // request was sent. Several configs share this message id.
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    // A response without data only hides the progress indicator.
                    if (msgContent.pData != null) {
                        // whiteLight is reassigned inside the condition, so a parse that yields
                        // null also clears the config held before.
                        if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), WhiteLight.class) && (whiteLight = (WhiteLight) configData.getObj()) != null) {
                            // Both sub-layouts are hidden before the mode is read. Only the
                            // Intelligent branch shows its layout again.
                            if (timeSettingLayout != null) {
                                timeSettingLayout.setVisibility(View.GONE);
                                if (controlModeItem != null)
                                    controlModeItem.removeHiddenState(timeSettingLayout);
                            }
                            if (intelligentModeLayout != null) {
                                intelligentModeLayout.setVisibility(View.GONE);
                                if (controlModeItem != null)
                                    controlModeItem.removeHiddenState(intelligentModeLayout);
                            }
                            // Device work modes map to spinner values: "Auto" to 4, "Close" to 5
                            // and "Intelligent" to 3. These are the same values the mode spinner
                            // listener writes back. Any other mode, or "Intelligent" without a
                            // MoveTrigLight block, shows a data error toast.
                            if (whiteLight.getWorkMode().equals("Auto")) {


                                if (modeSpinner != null) modeSpinner.setValue(4);
                                if (intelligentModeLayout != null)
                                    intelligentModeLayout.setVisibility(View.GONE);

                                // The row text comes from the spinner after setValue, so it shows
                                // the translated name of the selected mode.
                                if (controlModeItem != null)
                                    controlModeItem.setRightText(modeSpinner.getSelectedName());
                            } else if (whiteLight.getWorkMode().equals("Close")) {

                                // Close is spinner value 5; the row text again comes from the
                                // spinner's selection.
                                if (modeSpinner != null) modeSpinner.setValue(5);
                                if (intelligentModeLayout != null)
                                    intelligentModeLayout.setVisibility(View.GONE);

                                if (controlModeItem != null)
                                    controlModeItem.setRightText(modeSpinner.getSelectedName());


                            } else if (whiteLight.getWorkMode().equals("Intelligent") && whiteLight.getMoveTrigLight() != null) {

                                // Intelligent is spinner value 3, and it is taken only when
                                // MoveTrigLight exists, because level and duration are read from
                                // it.
                                if (modeSpinner != null) modeSpinner.setValue(3);

                                // Both MoveTrigLight values are read before the sensitivity and
                                // duration rows below are updated.
                                int level = whiteLight.getMoveTrigLight().getLevel();
                                if (intelligentModeLayout != null)
                                    controlModeItem.setRightText(modeSpinner.getSelectedName());
                                if (controlModeItem != null)
                                    intelligentModeLayout.setVisibility(View.VISIBLE);


                                int duration = whiteLight.getMoveTrigLight().getDuration();

                                // Device sensitivity levels are odd numbers 1, 3 or 5. (level - 1)
                                // / 2 turns them into spinner index 0, 1 or 2. For example, level
                                // 3 selects index 1.
                                if (sensitivitySpinner != null)
                                    sensitivitySpinner.setValue((level - 1) / 2);
                                // The row text is the translated level name of the selected index.
                                if (intelligentSensitivityItem != null)
                                    intelligentSensitivityItem.setRightText(sensitivitySpinner.getSelectedName());

                                // Each duration option ends in "s", and the number is the text
                                // without its last character, so "30s" gives 30. Only an exact
                                // match selects a row. A duration that is not in the list leaves
                                // the previous selection.
                                for (int i = 0; i < durationOptions.length; i++) {
                                    if (Integer.parseInt(durationOptions[i].substring(0, durationOptions[i].length() - 1)) == duration) {
                                        // The loop does not stop at a match; with unique options
                                        // at most one row matches.
                                        if (durationSpinner != null) durationSpinner.setValue(i);
                                        if (intelligentDurationItem != null)
                                            intelligentDurationItem.setRightText(durationSpinner.getSelectedName());
                                    }
                                }
                            } else {
                                // The application context is used for the toast, so the toast does
                                // not depend on the host activity.
                                Toast.makeText(hostContext.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                if (listener != null) {
                                    listener.dismissProgress();
                                }
                            }
                            // Progress is hidden after any parsed config, whichever branch ran.
                            if (listener != null) {
                                listener.dismissProgress();
                            }
                        }
                    } else {
                        // Without payload the config stays as before and only the loading
                        // indicator is hidden.
                        if (listener != null) {
                            listener.dismissProgress();
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {

                  // The payload is parsed here only to see which key it carries; the bean is
                  // parsed again from the same bytes below.
                  JSONObject jsonObject =   JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                  // The unsuffixed key is parsed only while channelId is -1 (main channel). A
                  // channel view matches the key carrying its index suffix and passes true to
                  // refreshSmartAlarmUi.
                  if (jsonObject != null && jsonObject.containsKey("Alarm.IntellAlertAlarm"))
                  {
                      //主通道
                      if(channelId == -1)
                      {
                          HandleConfigData<IntelliAlertAlarmBean> deviceAlarm = new HandleConfigData<>();
                          // On a successful parse, the alert section is shown and filled from the
                          // new bean, which replaces the old alertBean.
                          if (deviceAlarm.getDataObj(BytesUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                              rootView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                              // alertBean is set before refreshSmartAlarmUi, which reads Enable,
                              // Duration and EventHandler from it.
                              alertBean = deviceAlarm.getObj();
                              // false selects the main-channel layout: no standalone switch, all
                              // alert rows shown.
                              refreshSmartAlarmUi(false);
                              // Voice tip names are matched against
                              // alertBean.EventHandler.VoiceType, so they are requested only after
                              // alertBean has been set.
                              queryVoiceTipType();
                              // Only the main channel retitles the switch row.
                              smartAlarmSwitchItem.setTitle(FunSDK.TS("Intelligent_Vigilance"));
                          }
                      }

                  }else if (jsonObject != null && jsonObject.containsKey(DeviceBaseActivity.appendIndexSuffix("Alarm.IntellAlertAlarm",channelId)))
                  {
                      HandleConfigData<IntelliAlertAlarmBean> deviceAlarm = new HandleConfigData<>();
                      // Channel path: same steps as above, but refreshSmartAlarmUi(true) and no
                      // retitle.
                      if (deviceAlarm.getDataObj(BytesUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                          rootView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                          alertBean = deviceAlarm.getObj();
                          // true keeps the standalone switch unless double-light-to-lighting is
                          // supported.
                          refreshSmartAlarmUi(true);
                          queryVoiceTipType();
                      }
                  }

                    // Progress is hidden even when neither key matched.
                    if (listener != null) {
                        listener.dismissProgress();
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData<VoiceTipTypeBean> voiceConfig = new HandleConfigData<>();
                    if (voiceConfig.getDataObj(BytesUtils.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        VoiceTipTypeBean typeBean = voiceConfig.getObj();
                        // The new list replaces any earlier one, and the spinner is rebuilt from
                        // it below.
                        voiceTips = typeBean.getVoiceTips();
                        if (rootView != null) {
                            String tip = null;
                            if (voiceTips != null) {
                                // This loop reads alertBean.EventHandler, which is set because the
                                // tip types are requested only after alertBean is parsed.
                                for (VoiceTipBean voiceTip : voiceTips) {
                                    // The ring row shows the text of the tip whose enum equals the
                                    // current VoiceType. With no match, the right text is set to
                                    // null.
                                    if (voiceTip.getVoiceEnum() == alertBean.EventHandler.VoiceType) {
                                        tip = voiceTip.getVoiceText();
                                    }
                                }
                            }
                            // The text is set before the spinner is rebuilt, so it reflects the
                            // stored VoiceType even if the spinner finds no entry.
                            smartRingItem.setRightText(tip);
                            // The ring spinner is rebuilt on each response, replacing its data and
                            // listener.
                            setupVoiceSpinner();
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    try {
                        // Volume may arrive as a JSON array under the channel-suffixed key, and
                        // only its first element is read. Any other shape, or a parse exception,
                        // falls back to HandleConfigData.
                        JSONObject parseObject = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                        // The array key carries this view's channel suffix, built with the same
                        // helper the write in saveVolumeConfig uses.
                        JSONArray jsonArray = parseObject.getJSONArray(DeviceBaseActivity.appendIndexSuffix("fVideo.Volume", channelId));
                        if (null != jsonArray && jsonArray.size() > 0) {
                            // Only the first array element is read; other elements are ignored.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            volumeBean = new DevVolumeBean();
                            // fastjson's getIntValue yields 0 for a missing key, so an absent
                            // volume shows as 0.
                            volumeBean.setAudioMode(jsonObject.getString("AudioMode"));
                            volumeBean.setLeftVolume(jsonObject.getIntValue("LeftVolume"));
                            volumeBean.setRightVolume(jsonObject.getIntValue("RightVolume"));
                            setupVolumeBar();
                        } else {
                            // Fallback for a payload without the array, parsed the generic way.
                            HandleConfigData<DevVolumeBean> deviceAlarm = new HandleConfigData<>();
                            if (deviceAlarm.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                volumeBean = deviceAlarm.getObj();
                                setupVolumeBar();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error above, such as a key holding something other than an
                        // array, falls back to the generic parse of the same bytes.
                        HandleConfigData<DevVolumeBean> deviceAlarm = new HandleConfigData<>();
                        if (deviceAlarm.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                            volumeBean = deviceAlarm.getObj();
                            setupVolumeBar();
                        }
                    }
                } else if (StringUtils.contrast("Alarm.PIR", msgContent.str)) {
                    // The PIR title depends on workMode, which may not have arrived yet; the
                    // LPDev.WorkMode branch applies the same title rules when it does.
                    HandleConfigData<AlarmInfoBean> alarmHandleConfigData = new HandleConfigData<>();
                    if (alarmHandleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        // Exceptions from the list access or the rows are caught and printed,
                        // leaving the row as it was.
                        try {
                            AlarmInfoBean dataObj = null;
                            // The parsed PIR object can be a list or a single bean. For a list,
                            // only the first entry is used.
                            if (alarmHandleConfigData.getObj() instanceof List) {
                                // The list cast is unchecked; an empty list throws here and is
                                // caught below.
                                dataObj = ((List<AlarmInfoBean>) alarmHandleConfigData.getObj()).get(0);
                            } else {
                                dataObj = alarmHandleConfigData.getObj();
                            }
                            // The row is shown even when the parsed object is null; only the title
                            // and texts need dataObj.
                            pirAlarmItem.setVisibility(View.VISIBLE);
                            if (dataObj != null) {
                                // Double-light-to-lighting support takes priority over workMode
                                // for the title.
                                if (supportDoubleLightToLighting) {
                                    pirAlarmItem.setTitle(FunSDK.TS("TR_PIR_Detection"));
                                }else if (workMode != null) {
                                    // Mode type 0 keeps the human body alarm title; other mode
                                    // types keep the current title and may hide the row.
                                    if (workMode.getModeType() == 0) {
                                        pirAlarmItem.setTitle(FunSDK.TS("TR_Human_body_induction_alarm"));
                                    } else {
                                        // When the mode type is not 0, a negative current work
                                        // state or a state of 1 hides the PIR row entirely.
                                        if (workMode.getWorkStateNow() < 0 || workMode.getWorkStateNow() == 1) {
                                            pirAlarmItem.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    pirAlarmItem.setTitle(FunSDK.TS("TR_Human_body_induction_alarm"));
                                }
                                // The right text is the translated name of the PIR state.
                                pirAlarmItem.setRightText(FunSDK.TS(dataObj.Enable ? "TR_Open_Alarm" : "close"));
                                // The smart alarm row follows PIR Enable here. refreshSmartAlarmUi
                                // can also show it, so whichever response arrives later decides.
                                smartAlarmItem.setVisibility(dataObj.Enable ? View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "bypass@Dev.LP4GLedParameter") || StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")) {
                    // Raw HandleConfigData, so the result is cast to the LED bean.
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), LP4GLedParameterBean.class)) {
                        // The new bean replaces ledParameter, and the listeners set up below read
                        // it from this field.
                        ledParameter = (LP4GLedParameterBean) handleConfigData.getObj();
                        if (supportDoubleLightToLighting) {
                            // supportDoubleLightToLighting chooses the garden-light switch.
                            // Otherwise the infrared/white light spinner is built from the same
                            // ledParameter.
                            setupGardenLight();
                        } else {
                            // Each LED response rebuilds the type spinner from the new
                            // ledParameter.
                            setupDoubleLightUi();
                        }
                    }

                    if (listener != null) {
                        listener.dismissProgress();
                    }
                }else if(StringUtils.contrast(msgContent.str,"LPDev.WorkMode"))
                {
                    // A negative arg1 is an error result. Loading is hidden and the error is
                    // reported instead of parsing.
                    if (msg.arg1 >= 0){
                        // This branch decodes pData with decodeBytes, unlike the others, which use
                        // bytesToString.
                        HandleConfigData<WorkModeBean> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(BytesUtils.decodeBytes(msgContent.pData),WorkModeBean.class))
                        {
                            // workMode is replaced even when the parsed object is null; later
                            // checks treat null as no work-mode data.
                            workMode = handleConfigData.getObj();
                           // Same title rules as in the Alarm.PIR branch, so whichever of the two
                           // responses arrives later sets the row.
                           if (supportDoubleLightToLighting)
                           {
                               pirAlarmItem.setTitle(FunSDK.TS("TR_PIR_Detection"));
                           }else if (workMode != null){
                               if (workMode.getModeType() == 0)
                               {
                                   pirAlarmItem.setTitle(FunSDK.TS("TR_Human_body_induction_alarm"));
                               }else{
                                   if (workMode.getWorkStateNow() < 0 || workMode.getWorkStateNow() == 1)
                                   {
                                       pirAlarmItem.setVisibility(View.GONE);
                                   }
                               }
                           }else{
                               pirAlarmItem.setTitle(FunSDK.TS("TR_Human_body_induction_alarm"));
                           }
                        }

                        // If the device can list its day-light modes, the spinner is built from
                        // that list. Camera.WhiteLight is then fetched from the 5131 branch, not
                        // here.
                        int listModeAbility = FunSDK.GetDevAbility(name,"OtherFunction/SupportListCameraDayLightModes");
                        if (listModeAbility > 0)
                        {
                            // The list answer then fills the spinner, using workMode to drop the
                            // double-light entry.
                            queryDayLightModes();
                        }else{
                            if (workMode != null)
                            {
                                // Mode type 0 or a current work state of 0 leaves only full colour
                                // (4) and night vision (5).
                                if (workMode.getModeType() == 0 || workMode.getWorkStateNow() == 0)
                                {
                                    // Names and values stay parallel: index 0 is full colour (4)
                                    // and index 1 is night vision (5).
                                    String[] names = new String[]{FunSDK.TS("Full_Color_Vision"),FunSDK.TS("General_Night_Vision")} ;
                                    Integer[] values = new Integer[]{4,5};
                                    setupModeSpinner(names,values);
                                }else{
                                    // Any other work state keeps all three default modes, double
                                    // light included.
                                    setupModeSpinner(defaultModeNames,defaultModeValues);
                                }
                            }else{
                                // Without a parsed workMode the default three modes are offered.
                                setupModeSpinner(defaultModeNames,defaultModeValues);
                            }

                            // Camera.WhiteLight is fetched only on first attach, or when this
                            // device's stored changed flag is set. The flag is cleared before the
                            // request so that one change triggers one reload.
                            boolean changed = PreferenceHelper.getInstance(hostContext.getApplicationContext()).getBoolean("has_change_white_light_config" + name, false);
                            if (!visible || changed) {
                                // The flag is cleared before the request, so a failed request does
                                // not trigger another reload.
                                PreferenceHelper.getInstance(hostContext.getApplicationContext()).putBoolean("has_change_white_light_config" + name, false);
                                // The main channel (-1) is requested with an 8000 ms timeout.
                                FunSDK.DevGetConfigByJson(sdkUserId, name, "Camera.WhiteLight", 1024, -1, 8000, 0);
                            }
                        }

                    }else{
                        if (listener != null)
                        {
                            listener.dismissProgress();
                        }
                        // A failed read goes to the shared error handler with the message id,
                        // error code and config name.
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                }
            }
            break;
            // This message only hides the progress indicator; its payload is not read.
            case 5129:
                if (listener != null) {
                    listener.dismissProgress();
                }
                break;
            case 5131: {
                // A negative arg1 is treated as failure, as in the LPDev.WorkMode branch.
                if (msg.arg1 >= 0) {
                    // Only the CameraDayLightModes answer is handled; other names on this message
                    // are ignored.
                    if (StringUtils.contrast("CameraDayLightModes", msgContent.str)) {
                        List<Integer> values = new ArrayList<>();
                        byte[] datas = msgContent.pData;
                        if (datas != null) {
                            // JSON.parse returns a generic object, so it is cast to JSONObject.
                            JSONObject jsonObject = (JSONObject)JSON.parse(BytesUtils.bytesToString(datas));
                            // The array is read under the same name as the command sent in
                            // queryDayLightModes.
                            JSONArray daylightModes = jsonObject.getJSONArray("CameraDayLightModes");
                            // Each CameraDayLightModes entry carries an integer "value". Values
                            // other than 3, 4 and 5 are not counted. With no data, the list stays
                            // empty and the spinner gets no entries.
                            for (int i = 0; i < daylightModes.size(); i++) {
                                values.add(((JSONObject) daylightModes.get(i)).getInteger("value"));
                            }
                        }

                        // count is the number of recognised entries and sizes the two arrays built
                        // below.
                        int count = 0;
                        boolean hasNightVision = false;
                        boolean hasColorMode = false;
                        boolean hasDoubleLightMode = false;
                        for (int i = 0; i < values.size(); i++)
                        {
                            // For example, entries 3, 4 and 5 set all three flags and give a count
                            // of 3.
                            if (values.get(i) == 5)
                            {
                                hasNightVision = true;
                                count = count +1;
                            }else if(values.get(i) == 4)
                            {
                                hasColorMode = true;
                                count = count +1;
                            }else if (values.get(i) == 3)
                            {
                                hasDoubleLightMode = true;
                                count = count +1;
                            }
                        }
                        //工作模式类型为0或当前工作状态为0时不显示双光
                        if (hasDoubleLightMode && workMode != null)
                        {
                            // Mode type 0 or a current work state of 0 removes the double-light
                            // entry, and count drops with it so the arrays stay the right size.
                            if (workMode.getModeType() == 0 || workMode.getWorkStateNow() == 0)
                            {
                                hasDoubleLightMode = false;
                                count = count -1;
                            }
                        }
                        // Continuing the example with mode type 0: count drops to 2, and the
                        // arrays hold night vision (5), then full colour (4).
                        modeNames = new String[count];
                        Integer[] modeValues = new Integer[count];
                        // The spinner order is fixed: night vision, then full colour, then double
                        // light, whatever order the device lists them in. Each flag is cleared
                        // once its slot is filled.
                        for (int i = 0; i < count; i++)
                        {
                            // Each slot takes the first flag still set in the fixed order, so i
                            // only counts slots and does not index values.
                            if (hasNightVision)
                            {
                                modeNames[i] = FunSDK.TS("General_Night_Vision");
                                modeValues[i] = 5;
                                hasNightVision = false;
                            }else if (hasColorMode)
                            {

                                modeNames[i] = FunSDK.TS("Full_Color_Vision");
                                modeValues[i] = 4;
                                hasColorMode = false;
                            }else if(hasDoubleLightMode)
                            {
                                modeNames[i] = FunSDK.TS("Double_Light_Vision");
                                modeValues[i] = 3;
                                hasDoubleLightMode = false;
                            }
                        }

                        // The mode spinner is replaced with exactly these entries; an empty list
                        // leaves it with none.
                        setupModeSpinner(modeNames,modeValues);
                        // The mode spinner is filled before Camera.WhiteLight is requested,
                        // because that response selects a spinner value by mode number.
                        if (!visible) {
                            // Unlike the LPDev.WorkMode path, the stored changed flag is not read
                            // here, so only the first attach requests the config.
                            FunSDK.DevGetConfigByJson(sdkUserId, name, "Camera.WhiteLight", 1024, -1, 8000, 0);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.dismissProgress();
                    }
                    // Failures of this message go to the shared error handler after progress is
                    // hidden.
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }
            }
                break;
        }
        return 0;
    }

    /**
     * Spinner values are indexes 0 to 5; the seconds live only in the option text.
     */
    private void setupDurationSpinner() {
        durationOptions = new String[]{"5s", "10s", "30s", "60s", "90s", "120s"};
        // The spinner is kept in a field because the Camera.WhiteLight handler and the mode
        // listener select entries in it.
        durationSpinner = intelligentDurationItem.getExtraSpinner();
        durationSpinner.setData(durationOptions, new Integer[]{0, 1, 2, 3, 4, 5});
        // Clicking the row opens its extra panel; the listener below handles the choice.
        intelligentDurationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intelligentDurationItem.refreshExtra(rootView);
            }
        });

        durationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, String name, Object value) {
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null) {
                    // The stored duration is the number from the option text, not the spinner
                    // index. For example, index 2 ("30s") stores 30.
                    whiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationOptions[index].substring(0, durationOptions[index].length() - 1)));
                    // notifyFinish sends the whole whiteLight, including the new duration.
                    notifyFinish();

                } else {
                    // Without MoveTrigLight nothing is stored, and a fixed message is shown
                    // instead.
                    Toast.makeText(hostContext.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                // The row text changes even when nothing was stored.
                intelligentDurationItem.setRightText(name);
                intelligentDurationItem.applyExtraState(true, rootView);
            }
        });
    }

    private void setupGardenLight() {
        // The garden light section is shown whenever the LED config arrives with
        // double-light-to-lighting support.
        rootView.findViewById(R.id.garden_light_layout).setVisibility(View.VISIBLE);
        // LED type 2 shows the garden light as on, and any other type shows it off. The brightness
        // row is visible only while it is on and brightness adjustment is supported.
        gardenLightSwitchItem.setSwitchState(ledParameter.getType() == 2 ? 1 : 0);
        if (supportBrightnessAdjust) {
            // For example, type 2 with brightness support shows the slider, and type 1 hides it.
            lightSeekLayout.setVisibility(gardenLightSwitchItem.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
        }else{
            lightSeekLayout.setVisibility(View.GONE);
        }
        // setupGardenLight runs for every LED response, so the listener is set again each time.
        gardenLightSwitchItem.setOnClickListener(this::onGardenSwitchClick);
        if (supportBrightnessAdjust) {
            // Seek bar progress is brightness minus one, floored at 0, so brightness 50 shows as
            // progress 49. onProgressChanged adds the one back.
            lightSeekBar.setProgress(Math.max(ledParameter.getBrightness() - 1, 0));
            lightSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    private void setupVoiceSpinner() {
        smartRingItem.setVisibility(View.VISIBLE);
        // names and values stay parallel: the tip at index i gives both its text and its enum.
        String[] names = new String[voiceTips.size()];
        Integer[] values = new Integer[voiceTips.size()];
        for(int i = 0; i < voiceTips.size(); i++)
        {
            VoiceTipBean tipBean = voiceTips.get(i);
            names[i] = tipBean.getVoiceText();
            values[i] = tipBean.getVoiceEnum();
        }
        smartRingItem.setOnClickListener(this::onSmartRingClick);
        // The row may have no extra spinner, in which case no data or listener is set and only the
        // row click is bound.
        ExtraSpinner extraSpinner = smartRingItem.getExtraSpinner();
        if (extraSpinner != null) {
            extraSpinner.setData(names, values);
            // Selects the entry whose value equals the current VoiceType.
            extraSpinner.setValue(alertBean.EventHandler.VoiceType);
            extraSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, String name, Object value) {
                    if (alertBean != null) {
                        // The selected enum is written into the bean before it is saved.
                        alertBean.EventHandler.VoiceType = (Integer) value;
                        saveAlertConfig();
                        // For voice types -2 and 550, the choice is saved first and then the bell
                        // customization screen opens with request code 100. hostContext must be an
                        // Activity for this cast.
                        if((Integer) value == -2 || (Integer) value == 550)
                        {
                            // The bell screen gets the device id and this view's channel, and its
                            // result comes back to the host activity with request code 100.
                            Intent intent = new Intent(hostContext, BellCustomizeActivity.class);
                            intent.putExtra("devId", DoubleLightBoxSettingView.this.name);
                            intent.putExtra("chnId", channelId);
                            ((Activity) hostContext).startActivityForResult(intent, 100);

                        }
                    }
                    // The row text is the chosen tip's name, set even when alertBean is null and
                    // nothing was saved.
                    smartRingItem.setRightText(name);
                    smartRingItem.applyExtraState(true, rootView);
                }
            });
            // Dark mode is applied to this spinner only when it is on; otherwise the spinner keeps
            // its default look.
            if (darkMode) {
                extraSpinner.setIsDarkMode(true);
            }
        }
    }


    private void setupSensitivitySpinner() {
        // Indexes 0, 1 and 2 stand for the low, middle and high levels.
        sensitivityOptions = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        sensitivitySpinner = intelligentSensitivityItem.getExtraSpinner();
        // Values are indexes; the listener turns them into device levels.
        sensitivitySpinner.setData(sensitivityOptions, new Integer[]{0, 1, 2});
        intelligentSensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intelligentSensitivityItem.refreshExtra(rootView);
            }
        });
        // The sensitivity is written only for a config with MoveTrigLight; otherwise a fixed
        // message is shown.
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, String name, Object value) {
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null) {
                    // Index 0, 1 or 2 is stored as level 1, 3 or 5. This is the inverse of the
                    // (level - 1) / 2 used when the config is loaded.
                    whiteLight.getMoveTrigLight().setLevel(2 * index + 1);
                    // The new level goes out with the rest of whiteLight.
                    notifyFinish();
                } else {
                    Toast.makeText(hostContext.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                // The row text follows the choice even when nothing was stored.
                intelligentSensitivityItem.setRightText(name);
                intelligentSensitivityItem.applyExtraState(true, rootView);
            }
        });
    }

    /**
     * isNoIntelView is true for channel responses. When it is false, or double-light-to-lighting
     * is supported, the standalone switch is hidden and the alarm rows are always shown. The alarm
     * light row additionally needs supportAlarmLed.
     */
    private void refreshSmartAlarmUi(boolean isNoIntelView) {
        // Needs alertBean to be set; the switch and the detail container follow its Enable flag.
        smartAlarmSwitchItem.setSwitchState(alertBean.Enable ? 1 : 0);
        if (alertBean.Enable) {
            smartAlarmSetLayout.setVisibility(View.VISIBLE);
        } else {
            smartAlarmSetLayout.setVisibility(View.GONE);
        }
        // Reached on the main-channel path (false) or when double-light-to-lighting is supported.
        if (!isNoIntelView || supportDoubleLightToLighting) {
            if(supportDoubleLightToLighting)
            {
                rootView.findViewById(R.id.garden_light_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_garden_light_view).setVisibility(View.VISIBLE);
            }else{
                rootView.findViewById(R.id.garden_light_layout).setVisibility(View.VISIBLE);
                // Without that support, only the outer section is shown and the garden light
                // content inside it stays hidden.
                rootView.findViewById(R.id.ll_garden_light_view).setVisibility(View.GONE);
            }

            //没有智能哨兵开关
            smartAlarmSwitchItem.setVisibility(View.GONE);
            // The detail container is forced visible here, overriding the Enable-based choice
            // above.
            smartAlarmSetLayout.setVisibility(View.VISIBLE);
            // With the standalone switch hidden, the duration row becomes the first row and drops
            // its top line.
            smartDurationItem.setShowTopLine(false);
            smartLayout.setVisibility(View.VISIBLE);
            smartAlarmItem.setVisibility(View.VISIBLE);
            smartAlarmItem.setSwitchState(alertBean.Enable ? 1 : 0);
            // The alarm light row needs supportAlarmLed and reads EventHandler.AlarmOutEnable.
            if (supportAlarmLed) {
                smartLightItem.setVisibility(View.VISIBLE);
                smartLightItem.setSwitchState(alertBean.EventHandler.AlarmOutEnable ? 1 : 0);
            }
        }

        // Matches alertBean.Duration against the "Ns" options, so a Duration of 15 selects index
        // 2. If nothing matches, the spinner keeps its current value.
        for (int i = 0; i < smartDurationOptions.length; i++) {
            if (Integer.parseInt(smartDurationOptions[i].substring(0, smartDurationOptions[i].length() - 1)) == alertBean.Duration) {
                // The row text is taken from the spinner after setValue, so it matches the
                // selected option.
                if (smartDurationSpinner != null) smartDurationSpinner.setValue(i);
                if (smartDurationItem != null)
                    smartDurationItem.setRightText(smartDurationSpinner.getSelectedName());
            }
        }
    }

    private void setupSmartDurationSpinner() {
        // Values 0 to 3 are positions; the stored seconds come from the text.
        smartDurationOptions = new String[]{"5s", "10s", "15s", "20s"};
        smartDurationSpinner = smartDurationItem.getExtraSpinner();
        smartDurationSpinner.setData(smartDurationOptions, new Integer[]{0, 1, 2, 3});
        smartDurationItem.setOnClickListener(this::onSmartDurationClick);

        // The duration is saved at once, together with the rest of alertBean.
        smartDurationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, String name, Object value) {
                if (alertBean != null) {
                    // Stores the seconds number from the option text, not the index. For example,
                    // index 3 ("20s") stores 20.
                    alertBean.Duration = Integer.parseInt(smartDurationOptions[index].substring(0, smartDurationOptions[index].length() - 1));
                    // The whole alert bean is sent with the new Duration.
                    saveAlertConfig();
                }
                // The row text follows the choice even when no alertBean was loaded.
                smartDurationItem.setRightText(name);
                smartDurationItem.applyExtraState(true, rootView);
            }
        });
    }

    /**
     * Runs once from createView, after every row has been looked up.
     */
    private void bindClickListeners() {
        // Both alert switch rows, the body trigger row, the PIR row and the alarm light row get
        // their handlers here.
        smartAlarmSwitchItem.setOnClickListener(this::onSmartAlarmSwitchClick);
        smartAlarmItem.setOnClickListener(this::onSmartAlarmClick);
        bodyTriggerItem.setOnClickListener(this::onBodyTriggerClick);
        pirAlarmItem.setOnClickListener(this::onPirClick);
        smartLightItem.setOnClickListener(this::onSmartLightClick);
    }

    private SeekBar lightSeekBar;
    /**
     * Parent layout of the mode rows; setChanged swaps its background.
     */
    private LinearLayout modeParentLayout;

    /**
     * Requires volumeBean. The bar's listener is set after setProgress, so the first fill does not
     * pass through onProgressChanged.
     */
    private void setupVolumeBar() {
        smartVoiceItem.setVisibility(View.VISIBLE);
        // The bar comes from the row's extra area, and it is replaced each time a volume config
        // arrives.
        volumeSeekBar = smartVoiceItem.getExtraSeekbar();
        // The bar range is 0 to 100, the same numbers the row text shows.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(volumeBean.getLeftVolume());
        volumeSeekBar.setOnSeekBarChangeListener(this);
        smartVoiceItem.setRightText(String.valueOf(volumeBean.getLeftVolume()));
        smartVoiceItem.setOnClickListener(this::onSmartVoiceClick);
    }

    /**
     * Container of the alert rows; refreshSmartAlarmUi shows it and setChanged swaps its
     * background.
     */
    private LinearLayout smartLayout;

    //IR 切换
    private void setupDoubleLightUi() {
        // Called for every LED response without double-light-to-lighting support. Each call
        // rebuilds names, values, tip and listener from the current ledParameter.
        doubleLightSwitchItem.setVisibility(View.VISIBLE);
        // The double-light choice (3) is offered only when the device reports
        // SupportLPDoubleLightAlert. Values 1 and 2 are infrared and white light.
        boolean doubleLightAlert = FunSDK.GetDevAbility(name,"OtherFunction/SupportLPDoubleLightAlert") > 0;
        String[] names;
        Integer[] values;
        if (doubleLightAlert)
        {
            // Names and values stay parallel: value 1 is infrared, 2 white light and 3 double
            // light.
            names = new String[]{FunSDK.TS("TR_Infrared_Light"),FunSDK.TS("TR_White_Light"),FunSDK.TS("Double_Light_Vision") } ;
            values = new Integer[]{1,2,3};
        }else{
            names = new String[]{FunSDK.TS("TR_Infrared_Light"),FunSDK.TS("TR_White_Light")} ;
            values = new Integer[]{1,2};
        }
        // The tip lists all offered names, built by AppUtils.toTipText.
        doubleLightSwitchItem.setTip(AppUtils.toTipText(names));
        doubleLightSpinner = doubleLightSwitchItem.getExtraSpinner();
        // Without an extra spinner the row stays visible but offers no choice.
        if (doubleLightSpinner != null) {
            doubleLightSpinner.setData(names, values);
            doubleLightSwitchItem.setOnClickListener(this::onDoubleLightRowClick);
            // The right text is set only for types 1 to 3. Any other type leaves the previous
            // text.
            doubleLightSpinner.setValue(ledParameter.getType());
            if (ledParameter.getType() == 1)
            {
                doubleLightSwitchItem.setRightText(FunSDK.TS("TR_Infrared_Light"));
            }else if(ledParameter.getType() == 2)
            {
                doubleLightSwitchItem.setRightText(FunSDK.TS("TR_White_Light"));
            }else if (ledParameter.getType() == 3)
            {
                doubleLightSwitchItem.setRightText(FunSDK.TS("Double_Light_Vision"));
            }
            // The listener is typed to Integer, so the value can be stored as the LED type without
            // a cast.
            doubleLightSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
                @Override
                public void onItemSelected(int position, String name, Integer value) {
                    if (ledParameter != null) {
                        if (listener != null) {
                            // Progress is shown before the write; a later SDK message hides it.
                            listener.showProgress();
                        }
                        // When ledParameter is null, this block is skipped and only the row text
                        // changes.
                        ledParameter.setType(value);
                        // The main channel writes the plain config name. A channel writes the
                        // bypass@ prefixed, index-suffixed name, matching the names accepted in
                        // OnFunSDKResult.
                        if(channelId == -1)
                        {
                            FunSDK.DevSetConfigByJson(sdkUserId,DoubleLightBoxSettingView.this.name,"Dev.LP4GLedParameter",
                                    HandleConfigData.getSendData(DeviceBaseActivity.appendIndexSuffix("Dev.LP4GLedParameter",channelId),"0x01",ledParameter),channelId,8000,0);
                        }else{

                            FunSDK.DevSetConfigByJson(sdkUserId,DoubleLightBoxSettingView.this.name,"bypass@Dev.LP4GLedParameter",
                                    HandleConfigData.getSendData("bypass@" + DeviceBaseActivity.appendIndexSuffix("Dev.LP4GLedParameter",DoubleLightBoxSettingView.this.channelId),"0x01",ledParameter),DoubleLightBoxSettingView.this.channelId,8000,0);
                        }

                    }
                    doubleLightSwitchItem.setRightText(name);
                    doubleLightSwitchItem.applyExtraState(true, rootView);
                }
            });
            if (darkMode) {
                doubleLightSpinner.setIsDarkMode(true);
            }
        }
    }

    /**
     * Called from attachTo, attachToAt, the LPDev.WorkMode branch and the CameraDayLightModes
     * branch. Each call replaces the spinner's data and listener, and modeSpinner is re-read from
     * the row.
     */
    private void setupModeSpinner(String[] names,Integer[] values) {
        modeNames = names;
        controlModeItem.setTip(AppUtils.toTipText(names));
        modeSpinner = controlModeItem.getExtraSpinner();
        modeSpinner.setData(modeNames, values);
        // Uses the current darkMode, so a spinner rebuilt after setChanged keeps the theme.
        modeSpinner.setIsDarkMode(darkMode);
        controlModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlModeItem.refreshExtra(rootView);
            }
        });

        // Values 3, 4 and 5 map to the work modes Intelligent, Auto and Close, the same mapping
        // the Camera.WhiteLight handler reads back.
        modeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, String name, Object value) {
                // A value other than 3, 4 or 5 only updates the row text. Mode 3 is applied only
                // when the config has a MoveTrigLight block; otherwise nothing is sent for it.
                if (!(value instanceof Integer)) return;
                // Without a loaded whiteLight, the choice only changes the row text.
                if (whiteLight != null) {
                    switch ((Integer) value) {
                        case 3: {
                            if (whiteLight.getMoveTrigLight() != null) {
                                whiteLight.setWorkMode("Intelligent");
                                // Intelligent shows its own rows and hides the work-period rows.
                                intelligentModeLayout.setVisibility(View.VISIBLE);
                                timeSettingLayout.setVisibility(View.GONE);
                                controlModeItem.removeHiddenState(timeSettingLayout);

                                // The sub-rows are filled from the stored MoveTrigLight, with the
                                // same level and duration mapping as the Camera.WhiteLight
                                // handler.
                                int level = whiteLight.getMoveTrigLight().getLevel();

                                int duration = whiteLight.getMoveTrigLight().getDuration();

                                sensitivitySpinner.setValue((level - 1) / 2);

                                intelligentSensitivityItem.setRightText(sensitivitySpinner.getSelectedName());

                                // A stored duration that is not one of the options leaves the
                                // duration row unchanged.
                                for (int i = 0; i < durationOptions.length; i++) {
                                    if (Integer.parseInt(durationOptions[i].substring(0, durationOptions[i].length() - 1)) == duration) {
                                        durationSpinner.setValue(i);

                                        intelligentDurationItem.setRightText(durationSpinner.getSelectedName());
                                    }
                                }


                                // The mode change is sent with the rest of whiteLight.
                                notifyFinish();
                            }
                        }
                        break;
                        case 4: {
                            // Auto and Close hide both sub-layouts and differ only in the work
                            // mode text they write.
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentModeLayout.setVisibility(View.GONE);
                            controlModeItem.removeHiddenState(intelligentModeLayout);
                            controlModeItem.removeHiddenState(timeSettingLayout);
                            whiteLight.setWorkMode("Auto");
                            notifyFinish();
                        }
                        break;
                        case 5: {
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentModeLayout.setVisibility(View.GONE);
                            controlModeItem.removeHiddenState(intelligentModeLayout);
                            controlModeItem.removeHiddenState(timeSettingLayout);
                            whiteLight.setWorkMode("Close");
                            notifyFinish();
                        }
                        break;
                        // Other values send nothing; only the row text below changes.
                        default:
                            break;
                    }
                }
                controlModeItem.setRightText(name);
                controlModeItem.applyExtraState(true, rootView);

            }
        });
    }


    @Override
    public void createView() {
        // Re-syncs the right-hand icon of each row whose extra panel is currently open.
        if (doubleLightSwitchItem != null) {
            if (doubleLightSwitchItem.isExtraShown()) {
                doubleLightSwitchItem.updateRightState(true);
            }
        }
        if (controlModeItem != null) {
            if (controlModeItem.isExtraShown()) {
                controlModeItem.updateRightState(true);
            }
        }
        if (intelligentDurationItem != null) {
            if (intelligentDurationItem.isExtraShown()) {
                intelligentDurationItem.updateRightState(true);
            }

        }
        if (intelligentSensitivityItem != null) {
            if (intelligentSensitivityItem.isExtraShown()) {
                intelligentSensitivityItem.updateRightState(true);
            }
        }
        if (smartDurationItem != null) {
            if (smartDurationItem.isExtraShown()) {
                smartDurationItem.updateRightState(true);
            }

        }
        if (smartRingItem != null) {
            if (smartRingItem.isExtraShown()) {
                smartRingItem.updateRightState(true);
            }

        }
        if (smartVoiceItem != null) {
            if (smartVoiceItem.isExtraShown()) {
                smartVoiceItem.updateRightState(true);
            }

        }
    }

    /**
     * Every caller in this class has whiteLight loaded before calling, and the whole object is
     * serialised.
     */
    @Override
    public void notifyFinish() {
        // Progress is shown first; the SDK's answer to the write hides it again.
        if (listener != null) {
            listener.showProgress();
        }
        // The main channel writes the unsuffixed name with an 8000 ms timeout. A channel writes
        // the full channel name with a 5000 ms timeout.
        if (channelId == -1)
            FunSDK.DevSetConfigByJson(sdkUserId, this.name, "Camera.WhiteLight", HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight), -1, 8000, 0);
        else {
            // HandleConfigData.getFullName builds the channel's config name here, while the other
            // writes in this class use appendIndexSuffix.
            FunSDK.DevSetConfigByJson(sdkUserId, this.name, "Camera.WhiteLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.WhiteLight", channelId), "0x01", whiteLight), channelId, 5000, 0);
        }
    }

    @Override
    public void setChanged(boolean darkMode) {
        // super runs first, then the rows are recoloured. The views exist because createView ran
        // in the constructor.
        super.setChanged(darkMode);
        this.darkMode = darkMode;
        // Dark mode clears the section backgrounds, gives the root a translucent colour and
        // switches each row to white arrow icons.
        if (darkMode) {
            rootView.setBackground(null);
            rootView.setBackgroundColor(hostContext.getResources().getColor(R.color.color_transparent_1f));

            applyDarkItem(doubleLightSwitchItem);
            doubleLightSwitchItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            modeParentLayout.setBackground(null);
            applyDarkItem(controlModeItem);
            controlModeItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkItem(intelligentSensitivityItem);
            intelligentSensitivityItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(intelligentDurationItem);
            intelligentDurationItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(intelligentVigilanceItem);
            intelligentVigilanceItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});
            rootView.findViewById(R.id.ll_garden_light_view).setBackground(null);
            applyDarkItem(gardenLightSwitchItem);
            smartLayout.setBackground(null);
            applyDarkItem(pirAlarmItem);
            pirAlarmItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});
            applyDarkItem(smartAlarmItem);

            rootView.findViewById(R.id.intelligent_alert_layout).setBackground(null);
            rootView.findViewById(R.id.layout_smart_alarm).setBackground(null);
            applyDarkItem(smartAlarmSwitchItem);
            applyDarkItem(smartDurationItem);
            smartDurationItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(smartVoiceItem);
            smartVoiceItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(smartRingItem);
            smartRingItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(bodyTriggerItem);
            bodyTriggerItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});

        } else {
            rootView.setBackgroundColor(hostContext.getResources().getColor(R.color.bg_color));

            // The root ends up white, because this call comes after the bg_color call above.
            rootView.setBackgroundColor(hostContext.getResources().getColor(sg.bigo.ads.R.color.white));

            applyLightItem(doubleLightSwitchItem);

            doubleLightSwitchItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            doubleLightSwitchItem.setBackground(hostContext.getDrawable(R.drawable.ripple_round_btn_selector));
            modeParentLayout.setBackground(hostContext.getDrawable(R.drawable.corner_white_bg));
            applyLightItem(controlModeItem);
            controlModeItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightItem(intelligentSensitivityItem);
            intelligentSensitivityItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(intelligentDurationItem);
            intelligentDurationItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(intelligentVigilanceItem);
            intelligentVigilanceItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            rootView.findViewById(R.id.ll_garden_light_view).setBackgroundColor(hostContext.getResources().getColor(sg.bigo.ads.R.color.white));
            applyLightItem(gardenLightSwitchItem);
            smartLayout.setBackgroundColor(hostContext.getResources().getColor(sg.bigo.ads.R.color.white));
            applyLightItem(pirAlarmItem);
            pirAlarmItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            applyLightItem(smartAlarmItem);

            rootView.findViewById(R.id.intelligent_alert_layout).setBackgroundColor(hostContext.getResources().getColor(sg.bigo.ads.R.color.white));
            rootView.findViewById(R.id.layout_smart_alarm).setBackgroundColor(hostContext.getResources().getColor(sg.bigo.ads.R.color.white));
            applyLightItem(smartAlarmSwitchItem);
            applyLightItem(smartDurationItem);
            smartDurationItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(smartVoiceItem);
            smartVoiceItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(smartRingItem);
            smartRingItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(bodyTriggerItem);
            bodyTriggerItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
        }
        // Spinners that already exist are switched here; ones created later read darkMode when
        // they are built.
        if (modeSpinner != null) {
            modeSpinner.setIsDarkMode(this.darkMode);
        }
        if (durationSpinner != null) {
            durationSpinner.setIsDarkMode(this.darkMode);
        }
        if (sensitivitySpinner != null) {
            sensitivitySpinner.setIsDarkMode(this.darkMode);
        }
        if (smartDurationSpinner != null) {
            smartDurationSpinner.setIsDarkMode(this.darkMode);
        }
        if (smartRingItem != null && smartRingItem.getExtraSpinner() != null) {
            smartRingItem.getExtraSpinner().setIsDarkMode(this.darkMode);
        }
    }

    /**
     * The picker reports the chosen time here; isOpen tells whether the start or the end of the
     * work period was edited.
     */
    @Override
    public boolean handleResult(int hour, int minutes, boolean isOpen) {
        // Returns false to reject the picked time. This happens when the config has no work
        // period, or when start and end would be equal. whiteLight must already be loaded.
        WhiteLight.WorkPeriod workPeriod = whiteLight.getWorkPeriod();

        // Without a work period in the config, no time can be set and the texts stay unchanged.
        if (workPeriod == null) {
            return false;
        }

        // isOpen edits the start time, which may not equal the stored end.
        if (isOpen) {
            // For example, with a stored end of 22:00, picking 22:00 as the start is refused with
            // a toast.
            if (hour == workPeriod.getEHour() && minutes == workPeriod.getEMinute()) {
                Toast.makeText(hostContext, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            // The text must stay in "HH:mm" form because onClick parses it by position.
            openTimeText.setText(AppUtils.formatTwoDigits(hour) + ":" + AppUtils.formatTwoDigits(minutes));

            whiteLight.getWorkPeriod().setSHour(hour);
            whiteLight.getWorkPeriod().setSMinute(minutes);
            // The stored values change only after the check passes, and then the whole config is
            // sent.
            notifyFinish();
        } else {
            if (hour == workPeriod.getSHour() && minutes == workPeriod.getSMinute()) {
                Toast.makeText(hostContext, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            closeTimeText.setText(AppUtils.formatTwoDigits(hour) + ":" + AppUtils.formatTwoDigits(minutes));

            whiteLight.getWorkPeriod().setEHour(hour);
            whiteLight.getWorkPeriod().setEMinute(minutes);
            // The end time is stored and sent the same way as the start.
            notifyFinish();
        }

        // true tells the caller that the time was accepted.
        return true;
    }


    /**
     * Called once from the constructor; the no-argument createView only re-syncs rows that are
     * already built.
     */
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Every view field is looked up once here. The setup methods and listeners below assume
        // each id exists in this layout.
        rootView = inflater.inflate(R.layout.layout_double_light_box_camera, null);
        controlModeItem = rootView.findViewById(R.id.lsi_control_mode);

        openTimeText = rootView.findViewById(R.id.open_setting_text_white_light);
        // The open and close time rows use this view's onClick.
        rootView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);

        rootView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        closeTimeText = rootView.findViewById(R.id.close_setting_text_white_light);

        // Work-period and Intelligent layouts start as the layout defines them; the
        // Camera.WhiteLight handler sets their visibility later.
        timeSettingLayout = rootView.findViewById(R.id.time_setting);
        intelligentModeLayout = rootView.findViewById(R.id.ll_intelligent_model_setting);
        intelligentVigilanceItem = rootView.findViewById(R.id.intelligent_vigilance_set);
        intelligentDurationItem = rootView.findViewById(R.id.lsi_intelligent_duration);

        intelligentSensitivityItem = rootView.findViewById(R.id.lsi_intelligent_sensitivity);
        // The vigilance row also goes to onClick, which starts its screen.
        intelligentVigilanceItem.setOnClickListener(this);

        smartAlarmSetLayout = rootView.findViewById(R.id.ll_smart_alarm_set);

        smartAlarmSwitchItem = rootView.findViewById(R.id.lsi_smart_alarm_switch);

        // The alert rows below are looked up before bindClickListeners and the duration spinner
        // setup use them.
        smartDurationItem = rootView.findViewById(R.id.lsi_smart_alarm_duration);
        smartLightItem = rootView.findViewById(R.id.lsi_smart_alarm_light);
        smartVoiceItem = rootView.findViewById(R.id.lsi_smart_alarm_voice);
        smartRingItem = rootView.findViewById(R.id.lsi_smart_alarm_ring);
        bodyTriggerItem = rootView.findViewById(R.id.lsi_body_trigger);
        modeParentLayout = rootView.findViewById(R.id.ll_mode_parent);
        doubleLightSwitchItem = rootView.findViewById(R.id.lsi_double_light_switch);

        gardenLightSwitchItem = rootView.findViewById(R.id.lsi_garden_light_switch);
        lightSeekLayout = rootView.findViewById(R.id.ll_light_seekbar);
        // The brightness bar is bound only in setupGardenLight, after the LED config has been
        // parsed.
        lightSeekBar = rootView.findViewById(R.id.light_seekbar);
        smartLayout = rootView.findViewById(R.id.ll_smart_layout);
        pirAlarmItem = rootView.findViewById(R.id.lsi_pir_alarm);
        smartAlarmItem = rootView.findViewById(R.id.lsi_smart_alarm);
        // Translates the layout's texts before the spinners set their own translated names.
        DeviceBaseActivity.translateTexts((ViewGroup) rootView);
        // durationOptions must exist before any Camera.WhiteLight response, because the
        // Intelligent branch loops over it.
        setupDurationSpinner();
        setupSensitivitySpinner();

        // Listeners are bound only after every row above has been looked up.
        bindClickListeners();

        // smartDurationOptions must exist before any Alarm.IntellAlertAlarm response, because
        // refreshSmartAlarmUi loops over it.
        setupSmartDurationSpinner();
        return rootView;
    }

    private ListSelectItem bodyTriggerItem;


    /**
     * Writes the whole ledParameter; nothing is sent before it has been loaded.
     */
    private void pushLedConfig() {
        if (ledParameter != null) {
            // Progress is shown before the write, in the same way as the spinner listener in
            // setupDoubleLightUi.
            if (listener != null) {
                listener.showProgress();
            }
            if (channelId == -1)
            {
                FunSDK.DevSetConfigByJson(sdkUserId,name,"Dev.LP4GLedParameter",
                        HandleConfigData.getSendData(DeviceBaseActivity.appendIndexSuffix("Dev.LP4GLedParameter",channelId),"0x01",ledParameter),channelId,8000,0);

            }else{
                // The channel form uses the bypass@ name, the same name the LED branch of
                // OnFunSDKResult accepts.
                FunSDK.DevSetConfigByJson(sdkUserId,name,"bypass@Dev.LP4GLedParameter",
                        HandleConfigData.getSendData("bypass@" + DeviceBaseActivity.appendIndexSuffix("Dev.LP4GLedParameter",channelId),"0x01",ledParameter),channelId,8000,0);
            }
        }
    }

    /**
     * Uses channelId, so a channel view reads the tip types of its own channel.
     */
    private void queryVoiceTipType() {
        FunSDK.DevGetConfigByJson(sdkUserId, name, "Ability.VoiceTipType", 1024, channelId, 8000, 0);
    }

    /**
     * 查询灯模式
     */
    private void queryDayLightModes()
    {
        // The reply carries the name CameraDayLightModes, which the 5131 branch of OnFunSDKResult
        // matches.
        FunSDK.DevCmdGeneral(sdkUserId, name, 1360, "CameraDayLightModes", -1, 8000, null, -1, 0);
    }

    @Override
    public void attachTo(ViewGroup container, ViewGroup.LayoutParams params) {
        // The two abilities choose the start path. With the work-mode switch, LPDev.WorkMode is
        // fetched first and its result decides the modes. With only the mode list, the list is
        // queried. With neither, the default modes are used and Camera.WhiteLight is fetched
        // directly.
        int listModeAbility = FunSDK.GetDevAbility(name,"OtherFunction/SupportListCameraDayLightModes");
        if (listModeAbility > 0)
        {
            boolean support = FunSDK.GetDevAbility(name,"OtherFunction/SupportLPWorkModeSwitchV2") > 0;
            if (support)
            {
                // With both abilities, LPDev.WorkMode comes first, and its branch then queries the
                // mode list.
                FunSDK.DevGetConfigByJson(sdkUserId, name, "LPDev.WorkMode", 1024, -1, 8000, 0);
            }else {
                // With only the list ability, the list answer fills the spinner and then requests
                // Camera.WhiteLight on the first attach.
                queryDayLightModes();

            }
        }else{
            // Without the list ability, the work-mode switch still decides whether LPDev.WorkMode
            // is read first.
            boolean support = FunSDK.GetDevAbility(name,"OtherFunction/SupportLPWorkModeSwitchV2") > 0;
            if (support)
            {
                // The LPDev.WorkMode branch then picks the mode set from the parsed work mode.
                FunSDK.DevGetConfigByJson(sdkUserId, name, "LPDev.WorkMode", 1024, -1, 8000, 0);
            }else{

                // The default modes are set before the config request, so the response can select
                // a value.
                setupModeSpinner(defaultModeNames,defaultModeValues);

                boolean changed = PreferenceHelper.getInstance(hostContext.getApplicationContext()).getBoolean("has_change_white_light_config" + name, false);
                // Same changed-flag rule as in the LPDev.WorkMode branch.
                if (!visible || changed) {
                    PreferenceHelper.getInstance(hostContext.getApplicationContext()).putBoolean("has_change_white_light_config" + name, false);

                    //配置获取
                    FunSDK.DevGetConfigByJson(sdkUserId, name, "Camera.WhiteLight", 1024, -1, 8000, 0);
                }
            }
        }

        // The SystemFunction result drives the LED, alert, volume and PIR fetches in
        // onAbilityResult.
        cameraManager.requestAbility(name, channelId, "SystemFunction", false);

        if(FunSDK.GetDevAbility(name,"AlarmFunction/PEAInHumanPed") > 0)
        {
            // The vigilance row is shown only when the device reports PEAInHumanPed.
            intelligentVigilanceItem.setVisibility(View.VISIBLE);
        }else{
            intelligentVigilanceItem.setVisibility(View.GONE);
        }
        // The !visible checks above are evaluated before super.attachTo runs.
        super.attachTo(container, params);
    }

    @Override
    public void attachToAt(ViewGroup container, ViewGroup.LayoutParams params, int channel) {
        // This runs only on first attach. channelId is set before the requests because config
        // names and onAbilityResult filtering depend on it.
        if (!visible) {
            // Channel views always start with the three default modes; no mode list or work mode
            // is read for them.
            setupModeSpinner(defaultModeNames,defaultModeValues);
            // channelId is set before the two requests, so the ability result for this channel
            // passes the filter in onAbilityResult.
            this.channelId = channel;
            if (listener != null) {
                listener.showProgress();
            }
            // Channel reads use the channel index and a 5000 ms timeout.
            FunSDK.DevGetConfigByJson(sdkUserId, name, "Camera.WhiteLight", 1024, channel, 5000, 0);
            cameraManager.requestAbility(name, channelId, "IntellAlertAlarm", true);
        }
        super.attachToAt(container, params, channel);
    }

    /**
     * The main channel writes the unsuffixed name, and a channel writes the index-suffixed one.
     */
    private void saveAlertConfig() {
        // Nothing is sent before the alert config has been loaded.
        if (alertBean != null) {
            if (listener != null) {
                listener.showProgress();
            }
            // The main channel uses the plain config name; the channel index goes both into the
            // name and into the channel argument.
            if(channelId == -1)
            {
                FunSDK.DevSetConfigByJson(sdkUserId, name, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", alertBean), channelId, 8000, 0);
            }else{
                // The suffixed name matches the key that the channel path of OnFunSDKResult looks
                // for.
                FunSDK.DevSetConfigByJson(sdkUserId, name, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData(DeviceBaseActivity.appendIndexSuffix("Alarm.IntellAlertAlarm",channelId), "0x1", alertBean), channelId, 8000, 0);

            }
        }
    }

    /**
     * Nothing is sent before the volume config has been loaded.
     */
    private void saveVolumeConfig() {
        if (volumeBean != null) {
            if (listener != null) {
                listener.showProgress();
            }
            // Volume is sent as a one-element list under the channel-suffixed name.
            List<DevVolumeBean> volumeBeans = new ArrayList<>();
            volumeBeans.add(volumeBean);
            // The channel argument is -1 here, while the config name carries the channel suffix.
            FunSDK.DevSetConfigByJson(sdkUserId, name, "fVideo.Volume", HandleConfigData.getSendData(DeviceBaseActivity.appendIndexSuffix("fVideo.Volume", channelId), "0x01", volumeBeans), -1, 8000, 0);

        }
    }

    public void openDetectionScreen() {
        // A channel view sets the screen mode and passes the device id to human detection. The
        // main channel opens the intelligent alert screen for devices of that type.
        if (channelId >= 0) {
            // The intent carries the device id as devId, which the main-channel intents below do
            // not.
            Intent it = new Intent(hostContext, HumanDetectionActivity.class);
            it.putExtra("devId", name);
            if (channelId >= 0) {
                // The channel goes to DataCenter.setScreenMode before the screen starts.
                DataCenter.getInstance().setScreenMode(channelId);
            }
            // The screen is started with a plain startActivity, so no result comes back here.
            hostContext.startActivity(it);
        } else {
            if (DeviceTypes.isIntelligentAlertDevice(DataCenter.getInstance().getDeviceNType(name))) {
                Intent intelli_it = new Intent(hostContext, DevIntelligentAlertActivity.class);
                hostContext.startActivity(intelli_it);
            } else {
                // Devices that are not intelligent alert types go to human detection without
                // extras.
                Intent it = new Intent(hostContext, HumanDetectionActivity.class);
                hostContext.startActivity(it);
            }
        }
    }

    /**
     * Removes the listener added in the constructor, so the shared manager stops calling this
     * view.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // The null check guards removal; cameraManager is set in the constructor.
        if (cameraManager != null) {
            cameraManager.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the clicks of the two time rows and the vigilance row; other ids are ignored.
        switch (v.getId()) {
            case R.id.setting_open_time_rl_white_light: {
                // trim drops surrounding spaces; substring(0, 2) needs a two-digit hour in front
                // of the separator.
                String openTime = this.openTimeText.getText().toString().trim();
                // The text is read as a two-digit hour followed by minutes after the separator, so
                // "07:30" gives 7 and 30.
                callback.showNumberPicker(Integer.parseInt(openTime.substring(0, 2)), Integer.parseInt(openTime.substring(3)), true);
            }
            break;
            case R.id.setting_close_time_rl_white_light: {
                String closeTime = this.closeTimeText.getText().toString().trim();
                // Same HH:mm parsing for the end time, opening the picker in end mode.
                callback.showNumberPicker(Integer.parseInt(closeTime.substring(0, 2)), Integer.parseInt(closeTime.substring(3)), false);
                break;
            }
            case R.id.intelligent_vigilance_set:
                // hostContext is checked before the vigilance screen is started.
                if (hostContext != null) {
                    Intent vigilanceIntent = new Intent(hostContext, IntelligentVigilanceActivity.class);
                    hostContext.startActivity(vigilanceIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Touch start needs no action; saving happens in onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both seek bars share this listener and are told apart by identity.
        if (seekBar == volumeSeekBar) {
            // The bar never sets volume 0. A zero progress is pushed back to 1, which calls this
            // method again with 1.
            if (progress <= 0) {
                volumeSeekBar.setProgress(1);
                return;
            }
            // The row text follows the bar while dragging, and nothing is sent until the touch
            // ends.
            smartVoiceItem.setRightText(String.valueOf(progress));
            // Left and right get the same value, and setupVolumeBar reads only the left volume
            // back.
            volumeBean.setRightVolume(progress);
            // Both sides get the same value, so the device stores a balanced volume.
            volumeBean.setLeftVolume(progress);
        } else if (seekBar == lightSeekBar) {
            // Brightness is progress plus one, capped at 100. The lowest bar position therefore
            // still sends 1.
            ledParameter.setBrightness(Math.min(progress + 1, 100));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == volumeSeekBar) {
            // Changes are sent to the device only when the finger is lifted, not on every progress
            // step.
            saveVolumeConfig();
        } else if (seekBar == lightSeekBar) {
            // The brightness set by onProgressChanged is sent with the whole LED config.
            pushLedConfig();
        }
    }

    @Override
    public boolean onAbilityResult(String devId, int channel, Object obj, boolean remove) {
        // Only results for this device and this view's channel are handled.
        if (StringUtils.contrast(name, devId) && channel == channelId) {
            // Channel results: the alert config is fetched only if the channel supports
            // IntellAlertAlarm.
            if (obj instanceof ChannelSystemFunction) {
                ChannelSystemFunction sf = (ChannelSystemFunction) obj;
                // The alert config is read with channelId, which equals channel after the filter
                // above.
                if (sf.isSupport("IntellAlertAlarm", channel)) {
                    FunSDK.DevGetConfigByJson(sdkUserId, devId, "Alarm.IntellAlertAlarm", 1024, channelId, 8000, 0);
                    // Volume and PIR are fetched only when the channel supports IntellAlertAlarm.
                    if (sf.isSupport("SupportSetVolume", channel)) {
                        // Volume uses 1042 where the other reads in this class pass 1024.
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "fVideo.Volume", 1042, channelId, 8000, 0);
                    }
                    if (sf.isSupport("LowPowerCameraSupportPir", channel)) {
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "Alarm.PIR", 1024, channel, 8000, 0);
                    }
                }
            } else if (obj instanceof SystemFunctionBean) {
                SystemFunctionBean bean = (SystemFunctionBean) obj;
                SystemFunctionBean.OtherFunction info = bean.OtherFunction;
                // Either double-light flag triggers the LED fetch. The flags stored here decide
                // which LED UI is built when the response arrives.
                if (info.LP4GSupportDoubleLightSwitch || info.SupportLowPowerDoubleLightToLightingSwitch) {
                    // The flags are stored before the LED request, so its response builds the
                    // matching UI.
                    supportDoubleLightToLighting = info.SupportLowPowerDoubleLightToLightingSwitch;
                    supportBrightnessAdjust = info.SupportLowPowerSetBrightness;
                    supportAlarmLed = info.SupportLowPowerSetAlarmLed;
                    // channel equals channelId here, so -1 reads the plain name and a channel
                    // reads the bypass@ name, matching the LED branch of OnFunSDKResult.
                    if (channel == -1)
                    {
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "Dev.LP4GLedParameter", 1024, channelId, 8000, 0);
                    }else{
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "bypass@Dev.LP4GLedParameter", 1024, channelId, 8000, 0);
                    }
                }
                // The alert, volume and PIR fetches in this branch run only for the main channel.
                if (bean.AlarmFunction.IntellAlertAlarm && channel == -1) {
                    // The main-channel alert read uses -1 directly, the same value channelId holds
                    // here.
                    FunSDK.DevGetConfigByJson(sdkUserId,devId,"Alarm.IntellAlertAlarm",1024,-1,8000,0);

                    // A stored delete_sound flag for this device suppresses the volume fetch.
                    boolean delete = PreferenceHelper.getInstance(hostContext).getBoolean("delete_sound" + devId, false);
                    // The volume read needs the SupportSetVolume flag and no stored delete_sound
                    // flag.
                    if (bean.OtherFunction.SupportSetVolume && !delete) {
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "fVideo.Volume", 1042, channelId, 8000, 0);
                    }
                    // The PIR read depends only on SupportPirAlarm, not on the stored flag.
                    if (bean.OtherFunction.SupportPirAlarm) {
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "Alarm.PIR", 1024, channelId, 8000, 0);
                    }
                }
            }
        }
        // Always returns false; the remove argument is not read.
        return false;
    }

}
