/*
 * Drives a device's detection alarm settings screen. initViews binds the rows and titles up to
 * three camera rows. initPresenters asks HumanDetectionController for the rule limits, and
 * onHumanDetectionResult mirrors the loaded config into visibility, switch states, camera rows and
 * the sensitivity bar. Each user change from onStatusChanged, a camera left icon, the seek bar or
 * a returning AlertSetActivity edits the controller's HumanDetectionBean and then calls
 * updateSaveState. The alarm time row depends on a separate IntellAlertAlarm config that is
 * requested after a successful load and parsed in OnFunSDKResult, so alarmBean stays null until
 * then.
 */
package com.sydevia.devset.idr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.ToastUtils;

import app.device3.AbilityManager;
import dialog.SceneUtils;
import common.BytesUtils;
import renrania.HumanDetectionController;
import detection.HumanDetectListener;

import java.util.ArrayList;

/**
 * Detection alarm settings screen. It loads the config through HumanDetectionController, mirrors it
 * into the views, and saves after every change the user makes.
 */
public class AOVIntelligentDetectActivity extends DeviceBaseActivity implements HumanDetectListener
{

    /**
     * Owns the detection config for this screen; created in initPresenters, so it is null until
     * onDataLoaded runs, which is why onDestroy checks it.
     */
    public HumanDetectionController detectManager;
    public ListSelectItem intelligentSwitch;
    public ListSelectItem intelligentDetect;
    public ListSelectItem ruleSetting;
    public ConstraintLayout intelligentLayout;
    public ConstraintLayout ruleSetLayout;
    public ListSelectItem humanDetectionLine;
    public ListSelectItem humanDetectionArea;
    public ListSelectItem alarmTime;
    /**
     * Edits the weekly alarm time sections; its time-change listener refreshes the all-day or
     * custom label on the alarm time row.
     */
    public SceneUtils configHelper;
    /**
     * Alarm.IntellAlertAlarm config parsed in OnFunSDKResult; null until that reply arrives or
     * when the device lacks the ability, and several handlers show the alarm time row only when it
     * is set.
     */
    public IntelliAlertAlarmBean alarmBean;
    public LinearLayout humanAndCarDetectLayout;
    public TextView detectionObjectText;
    public ConstraintLayout humanDetectionLayout;
    public ConstraintLayout carDetectLayout;
    public ImageView humanDetectionSwitchIcon;
    public ImageView carDetectSwitchIcon;
    public ConstraintLayout ruleSetNewLayout;
    public ListSelectItem camera1Item;
    public ListSelectItem camera2Item;
    public ListSelectItem camera3Item;
    public LinearLayout sensitivityLayout;
    public TextView lowLevelText;
    public TextView middleLevelText;
    public TextView highLevelText;
    public SeekBar sensitivitySeekBar;
    /**
     * Rows for channels 0, 1 and 2 in that order, so a list index is used directly as a channel
     * number by the result handler and the multi-sensor layout code.
     */
    public ArrayList<ListSelectItem> cameraItems = new ArrayList<>();
    /**
     * Next number to put in a gun or ball camera title; both start at 1 and grow as initViews
     * labels channels, so with PTZ on channels 0 and 2 only, the titles become ball 01, gun 01,
     * ball 02.
     */
    public int gunCameraCount = 1;
    public int ballCameraCount = 1;

    /**
     * Binds views, titles the three camera rows and wires click, seek bar and left-icon listeners;
     * called once from onDataLoaded before initPresenters, so callbacks that touch views find them
     * set.
     */
    public final void initViews()
    {
        XTitleBar titleBar = findViewById(R.id.xb_aov_intelligent_detect);
        titleBar.setLeftClick(this::finish);
        intelligentSwitch = findViewById(R.id.lsi_intelligent_switch);
        intelligentDetect = findViewById(R.id.lsi_intelligent_detect);
        ruleSetting = findViewById(R.id.lsi_rule_setting);
        humanDetectionLine = findViewById(R.id.lsi_human_detection_line);
        humanDetectionArea = findViewById(R.id.lsi_human_detection_area);
        alarmTime = findViewById(R.id.lsi_alarm_time);
        intelligentLayout = findViewById(R.id.cl_intelligent);
        ruleSetLayout = findViewById(R.id.cl_rule_set);
        humanAndCarDetectLayout = findViewById(R.id.llHumanAndCarDetect);
        carDetectLayout = findViewById(R.id.clCarDetect);
        humanDetectionLayout = findViewById(R.id.clRenraNia);
        humanDetectionSwitchIcon = findViewById(R.id.ivRenraNiaSwitch);
        carDetectSwitchIcon = findViewById(R.id.ivCarDetectSwitch);
        ruleSetNewLayout = findViewById(R.id.cl_rule_set_new);
        camera1Item = findViewById(R.id.lsi_camera_1);
        camera2Item = findViewById(R.id.lsi_camera_2);
        camera3Item = findViewById(R.id.lsi_camera_3);

        // On multi-channel devices each channel is titled by whether it reports PTZ direction
        // control, drawing numbers from the separate gun and ball counters; the "0" prefix gives
        // two digits for the counts up to 3 reached here.
        if (isMultiChannelSupported(DataCenter.getInstance().getCurrentDeviceSn()))
        {
            if (AbilityManager.getInstance().checkSupport(DataCenter.getInstance().getCurrentDeviceSn(),
                    0, "SupportPTZDirectionControl", true))
            {
                camera1Item.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"),
                        "0" + ballCameraCount));
                ballCameraCount++;
            }
            else
            {
                camera1Item.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"),
                        "0" + gunCameraCount));
                gunCameraCount++;
            }
            if (AbilityManager.getInstance().checkSupport(DataCenter.getInstance().getCurrentDeviceSn(),
                    1, "SupportPTZDirectionControl", true))
            {
                camera2Item.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"),
                        "0" + ballCameraCount));
                ballCameraCount++;
            }
            else
            {
                camera2Item.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"),
                        "0" + gunCameraCount));
                gunCameraCount++;
            }
            if (AbilityManager.getInstance().checkSupport(DataCenter.getInstance().getCurrentDeviceSn(),
                    2, "SupportPTZDirectionControl", true))
            {
                camera3Item.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"),
                        "0" + ballCameraCount));
                ballCameraCount++;
            }
            else
            {
                camera3Item.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"),
                        "0" + gunCameraCount));
                gunCameraCount++;
            }
        }
        else
        {
            // Without multi-channel splitting the titles are fixed: gun 01, then ball 01 and ball
            // 02.
            camera1Item.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"),
                    "01"));
            camera2Item.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"),
                    "01"));
            camera3Item.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"),
                    "02"));
        }
        // Insertion order defines the channel index used by every other use of cameraItems.
        cameraItems.add(camera1Item);
        cameraItems.add(camera2Item);
        cameraItems.add(camera3Item);

        sensitivityLayout = findViewById(R.id.llSensitivity);
        sensitivitySeekBar = findViewById(R.id.seekbar_sensitivity);
        lowLevelText = findViewById(R.id.tv_level_low);
        middleLevelText = findViewById(R.id.tv_level_middle);
        highLevelText = findViewById(R.id.tv_level_high);
        // The activity itself handles seek bar events through its overridden onProgressChanged and
        // onStopTrackingTouch.
        sensitivitySeekBar.setOnSeekBarChangeListener(this);
        detectionObjectText = findViewById(R.id.tvDetectionObject);

        // These rows report taps through onStatusChanged keyed by view id; the alarm time row and
        // the camera left icons use their own handlers instead.
        intelligentSwitch.setOnClickListener(this);
        intelligentDetect.setOnClickListener(this);
        humanDetectionArea.setOnClickListener(this);
        humanDetectionLine.setOnClickListener(this);
        ruleSetting.setOnClickListener(this);
        humanDetectionLayout.setOnClickListener(this);
        carDetectLayout.setOnClickListener(this);
        alarmTime.setOnClickListener(view -> onAlarmTimeClick(view));
        camera1Item.setOnClickListener(this);
        camera2Item.setOnClickListener(this);
        camera3Item.setOnClickListener(this);
        // A camera row's left icon toggles that channel's rules in place, while tapping the row
        // body opens the area editor.
        camera1Item.getImageLeft().setOnClickListener(view -> onCamera1LeftClick(view));
        camera2Item.getImageLeft().setOnClickListener(view -> onCamera2LeftClick(view));
        camera3Item.getImageLeft().setOnClickListener(view -> onCamera3LeftClick(view));
    }

    @Override
    public void onDataLoaded(Bundle bundle)
    {
        // Views must exist before initPresenters, since its controller and listener callbacks
        // update them.
        setContentView(R.layout.activity_aov_intelligent_detect);
        initViews();
        initPresenters();
    }

    /**
     * Shows the progress bar, sets up the time editor helper and creates the controller, then
     * starts the rule limit request; the bar is dismissed by the listener callbacks such as
     * onHumanDetectionResult.
     */
    public final void initPresenters()
    {
        getBarHelper().show();
        configHelper = new SceneUtils(this);
        configHelper.setOnTimeChangeListener(new SceneUtils.OnTimeChangeListener()
        {
            @Override
            public void onTimeChanged()
            {
                refreshAlarmTimeText();
            }
        });
        detectManager = new HumanDetectionController(this, false);
        detectManager.requestHumanRuleLimit();
    }

    /**
     * Labels the alarm time row as all day only when isAllDayEnabled finds every day with an
     * enabled first section; a null alarmBean gives the custom label.
     */
    public final void refreshAlarmTimeText()
    {
        if (isAllDayEnabled(alarmBean))
        {
            alarmTime.setRightText(FunSDK.TS("time_day"));
        }
        else
        {
            alarmTime.setRightText(FunSDK.TS("time_diy"));
        }
    }


    /**
     * Handles results from AlertSetActivity (request 0 for the line row, 1 for the area row or a
     * camera row) and from the time editor (request 5); any result other than RESULT_OK is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 0:
                case 1:
                    // The edited config comes back as a serialized extra and is handed to the
                    // controller when present.
                    HumanDetectionBean bean = (HumanDetectionBean)data.getSerializableExtra("HumanDetection");
                    if (bean != null)
                    {
                        detectManager.setHumanDetection(bean);
                    }
                    // The request code doubles as the rule type, and the right images mark which
                    // of line (0) or area (1) is now active.
                    if (requestCode == 0)
                    {
                        detectManager.setPedRuleType(0);
                        humanDetectionLine.setRightImage(1);
                        humanDetectionArea.setRightImage(0);
                    }
                    else if (requestCode == 1)
                    {
                        detectManager.setPedRuleType(1);
                        humanDetectionLine.setRightImage(0);
                        humanDetectionArea.setRightImage(1);
                    }
                    // Camera rows also send a Channel extra; line and area results have none, keep
                    // the default -1 and skip this step. Any exception here, such as from missing
                    // multi-sensor data, is caught and printed, so the save below still runs.
                    try
                    {
                        int channel = data.getIntExtra("Channel", -1);
                        if (channel >= 0)
                        {
                            int[] order = detectManager.getChannelRuleLimit().getMultiSensor().getSensorOrder();
                            // Finds the first rule slot mapped to this channel, enables that
                            // slot's rule and lights the matching camera icon; e.g. sensorOrder
                            // {2,0,1} with Channel 0 enables rule 1 and icon 0, then stops.
                            for (int i = 0; i < order.length; i++)
                            {
                                if (order[i] == channel)
                                {
                                    bean.getPedRules().get(i).setEnable(true);
                                    if (channel < cameraItems.size())
                                    {
                                        cameraItems.get(channel).setLeftImage(1);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Saves after every rule edit, whether or not the channel step succeeded.
                    updateSaveState();
                    break;
                // Time editor result: the edited item and its day position mPosition go back to
                // configHelper, then setTimeSection is called with dayPos + 1 and the helper's
                // alarm TimeSection array.
                case 5:
                    if (configHelper != null)
                    {
                        TimeItem info = (TimeItem)data.getSerializableExtra("timeInfo");
                        int dayPos = data.getIntExtra("mPosition", -1);
                        configHelper.setTimeItem(dayPos, info);
                        info.setTimeSection(dayPos + 1,
                                configHelper.alarmBean.EventHandler.TimeSection);
                    }
                    break;
            }
        }

    }

    /**
     * Releases the controller only if onDataLoaded created it.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (detectManager != null)
        {
            detectManager.release();
        }
    }

    /**
     * Handles the reply to the Alarm.IntellAlertAlarm request made in onHumanDetectionResult; only
     * message 5128 with a non-negative arg1 and that config name is parsed, and every path returns
     * 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        if (msg.what == 5128 && msg.arg1 >= 0)
        {
            if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm"))
            {
                HandleConfigData<IntelliAlertAlarmBean> conf = new HandleConfigData<>();
                // The payload bytes are turned into a JSON string and parsed into
                // IntelliAlertAlarmBean; a parse failure leaves alarmBean unchanged.
                if (conf.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                        IntelliAlertAlarmBean.class))
                {
                    alarmBean = conf.getObj();
                    if (alarmBean == null)
                    {
                        return 0;
                    }
                    // The alarm time row appears only while detection is enabled, and its label is
                    // refreshed from the new bean.
                    alarmTime.setVisibility(detectManager.isHumanDetectionEnabled() ? View.VISIBLE : View.GONE);
                    refreshAlarmTimeText();
                }
            }
        }
        return 0;
    }

    /**
     * Mirrors the loaded config into the screen; on failure it shows a toast and closes the
     * activity, so the screen does not stay open without a config.
     */
    @Override
    public void onHumanDetectionResult(boolean success)
    {
        getBarHelper().dismiss();
        if (success)
        {
            intelligentSwitch.setSwitchState(detectManager.isHumanDetectionEnabled() ? 1 : 0);
            // Devices that support object types get separate human and car toggles instead of the
            // single switch; each icon shows its on image only when its type check passes and the
            // bean itself is enabled, and the detail layout shows when either is on.
            if (detectManager.isSupportObjectType())
            {
                intelligentSwitch.setVisibility(View.GONE);
                humanAndCarDetectLayout.setVisibility(View.VISIBLE);
                detectionObjectText.setVisibility(View.VISIBLE);
                carDetectSwitchIcon.setImageResource(detectManager.isBodyDetectType() &&
                        detectManager.getHumanDetection().isEnable() ? 2131231920 : 2131231919);
                humanDetectionSwitchIcon.setImageResource(detectManager.isFaceDetectType() &&
                        detectManager.getHumanDetection().isEnable() ? 2131231920 : 2131231919);
                intelligentLayout.setVisibility((detectManager.isFaceDetectType() ||
                        detectManager.isBodyDetectType()) && detectManager.getHumanDetection().isEnable()
                        ? View.VISIBLE : View.GONE);
            }
            else
            {
                // Single-switch devices show the detail layout only while the switch, just set
                // from isHumanDetectionEnabled, is on.
                humanAndCarDetectLayout.setVisibility(View.GONE);
                detectionObjectText.setVisibility(View.GONE);
                intelligentSwitch.setVisibility(View.VISIBLE);
                if (intelligentSwitch.getSwitchState() == 1)
                {
                    intelligentLayout.setVisibility(View.VISIBLE);
                    detectManager.getChannelRuleLimit();
                }
                else
                {
                    intelligentLayout.setVisibility(View.GONE);
                }
            }
            // The intelligent detect, line and area rows appear only when the controller reports
            // support for each.
            intelligentDetect.setVisibility(detectManager.isSupportIntelligentDetect() ? View.VISIBLE :
                    View.GONE);
            humanDetectionLine.setVisibility(detectManager.isLineSupported() ? View.VISIBLE :
                    View.GONE);
            humanDetectionArea.setVisibility(detectManager.isAreaSupported() ? View.VISIBLE :
                    View.GONE);
            intelligentDetect.setSwitchState(detectManager.isIntelligentDetectEnable() ? 1 : 0);
            ruleSetting.setSwitchState(detectManager.isPedRuleEnabled() ? 1 : 0);
            // With multi-sensor data, per-camera rows replace both the rule switch and the old
            // rule layout.
            ChannelHumanRuleLimitBean ch = detectManager.getChannelRuleLimit();
            if (ch.getMultiSensor() != null)
            {
                ruleSetting.setVisibility(View.GONE);
                ruleSetLayout.setVisibility(View.GONE);
                ruleSetNewLayout.setVisibility(View.VISIBLE);
                int[] item = ch.getMultiSensor().getAreaNum();
                int[] order = ch.getMultiSensor().getSensorOrder();
                ArrayList<HumanDetectionBean.PedRule> rules =
                        detectManager.getHumanDetection().getPedRules();
                // A camera row is shown when its channel has a positive area count, and its icon
                // is on when any rule slot mapped to it is enabled; e.g. sensorOrder {0,0,1} with
                // rules enabled {false,true,false} lights camera 0 only. Rows past the end of
                // areaNum keep their layout visibility.
                for (int i = 0; i < cameraItems.size(); i++)
                {
                    if (i < item.length)
                    {
                        if (item[i] > 0)
                        {
                            cameraItems.get(i).setVisibility(View.VISIBLE);
                            boolean isOpen = false;
                            for (int j = 0; j < order.length; j++)
                            {
                                if (order[j] == i && rules.size() > j &&
                                        rules.get(j).isEnable())
                                {
                                    isOpen = true;
                                }
                            }
                            cameraItems.get(i).setLeftImage(isOpen ? 1 : 0);
                        }
                        else
                        {
                            cameraItems.get(i).setVisibility(View.GONE);
                        }
                    }
                }
            }
            else
            {
                // Without multi-sensor data the rule switch state, just set from isPedRuleEnabled,
                // is written back to the controller and drives the rule layout; nothing is saved
                // here.
                if (ruleSetting.getSwitchState() == 1)
                {
                    ruleSetLayout.setVisibility(View.VISIBLE);
                    detectManager.setPedRuleEnable(true);
                }
                if (ruleSetting.getSwitchState() == 0)
                {
                    ruleSetLayout.setVisibility(View.GONE);
                    detectManager.setPedRuleEnable(false);
                }
            }
            // Rule type 0 marks the line row and 1 the area row; other values leave both images as
            // they are.
            if (detectManager.getRuleType() == 0)
            {
                humanDetectionLine.setRightImage(1);
                humanDetectionArea.setRightImage(0);
            }
            else
            {
                if (detectManager.getRuleType() == 1)
                {
                    humanDetectionLine.setRightImage(0);
                    humanDetectionArea.setRightImage(1);
                }
            }

            // The alarm config is requested only if the device reports the IntellAlertAlarm
            // ability; its reply sets alarmBean in OnFunSDKResult.
            if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/IntellAlertAlarm") > 0)
            {
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                        "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
            }

            // Stored sensitivity 2, 1 and any other value map to progress 97, 50 and 3, the same
            // points onStopTrackingTouch snaps to.
            if (detectManager.getHumanDetection().getSensitivity() == 2)
            {
                sensitivitySeekBar.setProgress(97);
            }
            else if (detectManager.getHumanDetection().getSensitivity() == 1)
            {
                sensitivitySeekBar.setProgress(50);
            }
            else
            {
                sensitivitySeekBar.setProgress(3);
            }
            //灵敏度可用就显示灵敏度条
            if (intelligentSwitch.getSwitchState() == 1)
            {
                // On object-type devices the hidden switch still carries the enabled state set
                // above, so it also gates the sensitivity bar there.
                if (detectManager.getChannelRuleLimit() != null)
                {
                    sensitivityLayout.setVisibility(detectManager.getChannelRuleLimit().isSensitivity() ? View.VISIBLE : View.GONE);
                }
            }
            else
            {
                sensitivityLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Dismisses the progress bar and confirms only a successful save through this path.
     */
    @Override
    public void onMotionFaceDetectChanged(boolean isSuccess)
    {
        getBarHelper().dismiss();
        if (isSuccess)
        {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFaceDetectResult(boolean isSuccess, JSONObject object) {

    }

    @Override
    public void onMotionDetectResult(boolean b, boolean b1, boolean b2, boolean b3, boolean b4, int i) {

    }

    /**
     * Save result callback: dismisses the progress bar and reports success or failure with a
     * toast.
     */
    @Override
    public void onHumanDetectionLoaded(boolean bSuccess)
    {
        getBarHelper().dismiss();
        if (bSuccess)
        {
            ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
        }
        else
        {
            ToastUtils.showToast(this, FunSDK.TS("Save_Failed"), true);
        }
    }

    private void onAlarmTimeClick(View v)
    {
        toggleAlarmTimeEditor();
    }

    /**
     * Opens the time editor for the current alarmBean, which may still be null if the alarm config
     * has not arrived, or closes it when already open.
     */
    public final void toggleAlarmTimeEditor()
    {
        if (!configHelper.isTimeSettingShowing())
        {
            configHelper.showTimeSetting(alarmBean);
        }
        else
        {
            configHelper.hideTimeSetting();
        }
    }

    /**
     * Reads the first section string of each of 7 days and keeps the leading token split on
     * non-word characters; every day must give exactly "1". E.g. "1 00:00-24:00" gives "1", while
     * a string starting with a non-word character gives an empty first token and returns false.
     * TimeSection needs at least 7 rows, each with an entry.
     */
    public boolean isAllDayEnabled(IntelliAlertAlarmBean alarmBean)
    {

        if (alarmBean != null && alarmBean.EventHandler != null && alarmBean.EventHandler.TimeSection != null)
        {
            for (int i = 0; i < 7; i++)
            {
                String str = alarmBean.EventHandler.TimeSection[i][0];
                String sts = str.split("\\W+")[0];
                if (!StringUtils.contrast(sts, "1"))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Asks the controller to save the current bean and shows the progress bar only when
     * saveHumanDetection returns true, leaving a save callback to dismiss it.
     */
    public final void updateSaveState()
    {
        if (detectManager.saveHumanDetection())
        {
            getBarHelper().show();
        }
    }

    /**
     * Highlights the level text with the same thresholds as onStopTrackingTouch: above 75 high, 26
     * to 75 middle, 25 or less low. It also runs for setProgress calls made in code, so snapping
     * keeps the colours in step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (seekBar == sensitivitySeekBar)
        {
            if (progress > 75)
            {
                highLevelText.setTextColor(Color.BLACK);
                middleLevelText.setTextColor(Color.GRAY);
                lowLevelText.setTextColor(Color.GRAY);

            }
            else if (progress > 25)
            {
                highLevelText.setTextColor(Color.GRAY);
                middleLevelText.setTextColor(Color.BLACK);
                lowLevelText.setTextColor(Color.GRAY);
            }
            else
            {
                highLevelText.setTextColor(Color.GRAY);
                middleLevelText.setTextColor(Color.GRAY);
                lowLevelText.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * On release, snaps the bar to 97, 50 or 3 and stores sensitivity 2, 1 or 0; e.g. releasing at
     * 80 gives 97 and 2, and at 25 gives 3 and 0. The save runs only if the controller holds a
     * bean.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        super.onStopTrackingTouch(seekBar);
        if (seekBar == sensitivitySeekBar)
        {
            int progress = seekBar.getProgress();
            int sen = 0;
            if (progress > 75)
            {
                sensitivitySeekBar.setProgress(97);
                sen = 2;
            }
            else if (progress > 25)
            {
                sensitivitySeekBar.setProgress(50);
                sen = 1;
            }
            else
            {
                sensitivitySeekBar.setProgress(3);
            }
            if (detectManager.getHumanDetection() != null)
            {
                detectManager.getHumanDetection().setSensitivity(sen);
                updateSaveState();
            }

        }
    }

    /**
     * Tap handler for the rows wired in initViews; each branch edits the controller's bean and
     * saves, except rows that open AlertSetActivity, whose results are saved in onActivityResult.
     */
    @Override
    public void onStatusChanged(int viewId)
    {
        switch (viewId)
        {
            case R.id.lsi_intelligent_switch:
                // The switch is flipped first, so the branches below read the new state.
                intelligentSwitch.setSwitchState(intelligentSwitch.getSwitchState() ==
                        1 ? 0 : 1);
                if (intelligentSwitch.getSwitchState() == 1)
                {
                    intelligentLayout.setVisibility(View.VISIBLE);
                    if (detectManager.getChannelRuleLimit() != null)
                    {
                        sensitivityLayout.setVisibility(detectManager.getChannelRuleLimit().isSensitivity() ? View.VISIBLE : View.GONE);
                    }
                    // When detect tracking is on and the device cannot run human detection with
                    // tracking, enabling waits for the dialog: confirm enables and saves, cancel
                    // turns the switch back off and saves. The break skips the save below, so
                    // nothing is saved before a choice.
                    if (detectManager.isDetectTrackEnabled() && !detectManager.isSupportHumanWithTrack())
                    {
                        CommonDialogs.showConfirmCancelDialog(this,
                                FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"),
                                new android.view.View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        detectManager.setHumanDetectionEnable(true);
                                        if (alarmBean != null)
                                        {
                                            alarmTime.setVisibility(View.VISIBLE);
                                        }
                                        updateSaveState();
                                    }

                                }, new android.view.View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        intelligentSwitch.setSwitchState(0);
                                        intelligentLayout.setVisibility(View.GONE);
                                        updateSaveState();
                                    }
                                });
                        break;
                    }
                    else
                    {
                        detectManager.setHumanDetectionEnable(true);
                        if (alarmBean != null)
                        {
                            alarmTime.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else
                {
                    // Turning off disables detection and hides the detail, alarm time and
                    // sensitivity rows together.
                    intelligentLayout.setVisibility(View.GONE);
                    detectManager.setHumanDetectionEnable(false);
                    alarmTime.setVisibility(View.GONE);
                    sensitivityLayout.setVisibility(View.GONE);
                }
                updateSaveState();
                break;
            case R.id.lsi_intelligent_detect:
                intelligentDetect.setSwitchState(intelligentDetect.getSwitchState() ==
                        1 ? 0 : 1);
                detectManager.setIntelligentDetectEnable(intelligentDetect.getSwitchState() == 1);
                updateSaveState();
                break;
            case R.id.lsi_rule_setting:
                // Flips the rule switch, shows or hides the rule layout to match, pushes the state
                // to the controller and saves.
                ruleSetting.setSwitchState(ruleSetting.getSwitchState() == 1 ? 0
                        : 1);
                if (ruleSetting.getSwitchState() == 1)
                {
                    ruleSetLayout.setVisibility(View.VISIBLE);
                    detectManager.setPedRuleEnable(true);
                }
                else
                {
                    ruleSetLayout.setVisibility(View.GONE);
                    detectManager.setPedRuleEnable(false);
                }
                updateSaveState();
                break;
            case R.id.lsi_human_detection_line:
                // Opens the editor with the current bean and limits; request code 0 equals
                // RuleType 0, which onActivityResult uses to make line the active rule type.
                Intent intent_line = new Intent(this,
                        AlertSetActivity.class);
                intent_line.putExtra("HumanDetection", detectManager.getHumanDetection());
                intent_line.putExtra("RuleType", 0);
                intent_line.putExtra("ChannelHumanRuleLimit", detectManager.getChannelRuleLimit());
                startActivityForResult(intent_line, 0);
                break;
            case R.id.lsi_human_detection_area:
                // Same as the line row, with RuleType and request code 1 for area.
                Intent intent_area = new Intent(this,
                        AlertSetActivity.class);
                intent_area.putExtra("HumanDetection", detectManager.getHumanDetection());
                intent_area.putExtra("RuleType", 1);
                intent_area.putExtra("ChannelHumanRuleLimit", detectManager.getChannelRuleLimit());
                startActivityForResult(intent_area, 1);
                break;
            // Toggles the 1 bit of the object type: 1 or 3 drops it, 0 or 2 adds it, e.g. 3
            // becomes 2 and 2 becomes 3. The icon follows isFaceDetectType, and the bean stays
            // enabled while either type check passes.
            case R.id.clRenraNia:
                int humanDetectionFlag = detectManager.getHumanDetection().getObjectType();
                if (detectManager.getHumanDetection().getObjectType() == 1 ||
                        detectManager.getHumanDetection().getObjectType() == 3)
                {
                    detectManager.getHumanDetection().setObjectType(humanDetectionFlag - 1);
                }
                else
                {
                    detectManager.getHumanDetection().setObjectType(humanDetectionFlag + 1);
                }
                humanDetectionSwitchIcon.setImageResource(detectManager.isFaceDetectType() ? 2131231920 : 2131231919);
                intelligentLayout.setVisibility(detectManager.isFaceDetectType() || detectManager.isBodyDetectType()
                        ? View.VISIBLE : View.GONE);
                alarmTime.setVisibility((detectManager.isFaceDetectType() || detectManager.isBodyDetectType()) &&
                        alarmBean != null ? View.VISIBLE : View.GONE);
                if (detectManager.isBodyDetectType() || detectManager.isFaceDetectType())
                {
                    detectManager.getHumanDetection().setEnable(true);
                }
                else
                {
                    detectManager.getHumanDetection().setEnable(false);
                }
                updateSaveState();
                break;
            // Toggles the 2 bit the same way: 2 or 3 drops it, 0 or 1 adds it, e.g. 1 becomes 3;
            // the icon follows isBodyDetectType.
            case R.id.clCarDetect:
                int carDetectFlag = detectManager.getHumanDetection().getObjectType();
                if (detectManager.getHumanDetection().getObjectType() == 2 ||
                        detectManager.getHumanDetection().getObjectType() == 3)
                {
                    detectManager.getHumanDetection().setObjectType(carDetectFlag - 2);
                }
                else
                {
                    detectManager.getHumanDetection().setObjectType(carDetectFlag + 2);
                }
                carDetectSwitchIcon.setImageResource(detectManager.isBodyDetectType() ? 2131231920 : 2131231919);
                intelligentLayout.setVisibility(detectManager.isFaceDetectType() || detectManager.isBodyDetectType()
                        ? View.VISIBLE : View.GONE);
                alarmTime.setVisibility((detectManager.isFaceDetectType() || detectManager.isBodyDetectType()) &&
                        alarmBean != null ? View.VISIBLE : View.GONE);
                if (detectManager.isBodyDetectType() || detectManager.isFaceDetectType())
                {
                    detectManager.getHumanDetection().setEnable(true);
                }
                else
                {
                    detectManager.getHumanDetection().setEnable(false);
                }
                updateSaveState();
                break;
            // Camera rows open the area editor (RuleType 1, request 1) for one channel and pass
            // the row title; the result path then enables the first rule slot mapped to that
            // channel.
            case R.id.lsi_camera_1:
                Intent camera1Intent = new Intent(this,
                        AlertSetActivity.class);
                camera1Intent.putExtra("HumanDetection", detectManager.getHumanDetection());
                camera1Intent.putExtra("RuleType", 1);
                camera1Intent.putExtra("ChannelHumanRuleLimit", detectManager.getChannelRuleLimit());
                camera1Intent.putExtra("Channel", 0);
                camera1Intent.putExtra("title", camera1Item.getTitleView().getText());
                startActivityForResult(camera1Intent, 1);
                break;
            case R.id.lsi_camera_2:
                Intent camera2Intent = new Intent(this,
                        AlertSetActivity.class);
                camera2Intent.putExtra("HumanDetection", detectManager.getHumanDetection());
                camera2Intent.putExtra("RuleType", 1);
                camera2Intent.putExtra("ChannelHumanRuleLimit", detectManager.getChannelRuleLimit());
                camera2Intent.putExtra("Channel", 1);
                camera2Intent.putExtra("title", camera2Item.getTitleView().getText());
                startActivityForResult(camera2Intent, 1);
                break;
            case R.id.lsi_camera_3:
                Intent camera3Intent = new Intent(this,
                        AlertSetActivity.class);
                camera3Intent.putExtra("HumanDetection", detectManager.getHumanDetection());
                camera3Intent.putExtra("RuleType", 1);
                camera3Intent.putExtra("ChannelHumanRuleLimit", detectManager.getChannelRuleLimit());
                camera3Intent.putExtra("Channel", 2);
                camera3Intent.putExtra("title", camera3Item.getTitleView().getText());
                startActivityForResult(camera3Intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Camera 1's left icon toggles channel 0's rules; the next two handlers do the same for
     * channels 1 and 2.
     */
    private void onCamera1LeftClick(View v)
    {
        toggleSensorRule(camera1Item,0);
    }

    private void onCamera2LeftClick(View v)
    {
        toggleSensorRule(camera2Item, 1);
    }

    private void onCamera3LeftClick(View v)
    {
        toggleSensorRule(camera3Item, 2);
    }

    /**
     * Flips the item's left image and sets the enable flag of every rule slot whose sensorOrder
     * entry equals the channel. Rules are indexed by slot, slots beyond the rule list are skipped,
     * and multi-sensor data must exist.
     */
    public final void toggleSensorRule(ListSelectItem item, int channel) {
        // 确保 detectManager 已初始化，避免空指针异常
        if (detectManager == null || detectManager.getHumanDetection() == null || detectManager.getChannelRuleLimit() == null) {
            return; // 防御性处理，防止 NPE
        }

        // 获取传感器顺序数组
        int[] sensorOrder = detectManager.getChannelRuleLimit().getMultiSensor().getSensorOrder();

        // 获取规则列表
        ArrayList<HumanDetectionBean.PedRule> rules = detectManager.getHumanDetection().getPedRules();

        // 读取当前左侧状态（1 表示开启，0 表示关闭）
        int currentState = item.getLeftValue();

        // 将状态切换：1 → 0，0 → 1
        item.setLeftImage(currentState == 1 ? 0 : 1);

        // 遍历所有传感器槽位
        for (int i = 0; i < sensorOrder.length; i++) {
            // 只处理映射到当前通道（channel）的传感器槽位
            if (sensorOrder[i] == channel && i < rules.size()) {
                // 将对应槽位的规则启用状态设置为新的开关值
                rules.get(i).setEnable(currentState == 1 ? false : true);
            }
        }

        // 保存配置
        updateSaveState();
    }

    /**
     * Multi-channel handling is on when the device reports the split-windows ability with a
     * positive value; it decides how initViews titles the camera rows.
     */
    public boolean isMultiChannelSupported(String devId)
    {
        if (FunSDK.GetDevAbility(devId, "OtherFunction/MultiChnSplitWindows") > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
