/*
 * Lets the user pick one of four day/night switch modes, set the auto-mode sensitivity and set the
 * timed day period, all read from and written to the device through FunSDK. onDataLoaded inflates
 * the views, wires the listeners, sends get requests for Camera.Param and Camera.ParamEx and fills
 * the pickers. OnFunSDKResult parses each reply into cameraParam or cameraParamEx and refreshes
 * the UI. Mode clicks set SwitchMode, a slider release sets DncThr, and a confirmed time rewrites
 * KeepDayPeriod; each change sends its whole bean, and the set reply shows a toast or an error.
 * startTime and endTime hold times as HHMM integers, shared by the picker, the confirm step and
 * the parser.
 */
package com.sydevia.devset;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MySeekBar;

import common.BytesUtils;

import errors.ErrorHandler;

import app.util.DateUtil;

/**
 * 黑夜模式
 */
public class DevDayNightModeActivity extends DeviceBaseActivity {

    /**
     * Static accessor for the Camera.Param bean; it returns null until that reply has parsed.
     */
    public static CameraParamBean getCameraParam(DevDayNightModeActivity act){
        return act.cameraParam;
    }
    /**
     * Static wrapper that lets code holding only the activity trigger a Camera.Param save.
     */
    public static void saveCameraParamStatic(DevDayNightModeActivity act){
        act.saveCameraParam();
    }

    /**标题.*/
    public XTitleBar titleBar;
    /**黑夜模式 自动.*/
    public ListSelectItem autoModeItem;
    /**黑夜模式 白天.*/
    public ListSelectItem dayModeItem;
    /**黑夜模式 黑夜.*/
    public ListSelectItem nightModeItem;
    /**黑夜模式 定时.*/
    public ListSelectItem timeModeItem;
    /**黑夜模式 自动的layout.*/
    public ConstraintLayout sensitivityLayout;
    /**黑夜模式 定时的layout.*/
    public ConstraintLayout timeLayout;
    /**黑夜模式 自动的 灵敏度.*/
    public MySeekBar sensitivitySeekBar;
    /**黑夜模式 自动的 灵敏度的数字.*/
    public TextView sensitiveText;
    /**黑夜模式 定时开始时间.*/
    public TextView startTimeText;
    /**黑夜模式 定时结束时间.*/
    public TextView endTimeText;
    /**黑夜模式 时间选择器布局.*/
    public RelativeLayout timePickLayout;
    /**黑夜模式 时间选择器容器布局.*/
    public RelativeLayout timePickerLayout;
    /**黑夜模式 小时选择器.*/
    public NumberPicker hourPicker;
    /**黑夜模式 分钟选择器.*/
    public NumberPicker minutePicker;
    /**黑夜模式 选择时间弹窗取消按钮.*/
    public TextView cancelText;
    /**黑夜模式 选择时间弹窗确定按钮.*/
    public TextView sureText;
    /**黑夜模式 选择时间弹窗错误提示文字.*/
    public TextView errorTipText;
    /**黑夜模式 选择时间弹窗选择提示文字.*/
    public TextView selectedText;
    /**黑夜模式 选择时间弹窗透明背景.*/
    public View backgroundView;

    /**黑夜模式 选择时间器的分钟.*/
    public int minuteValue;
    /**黑夜模式 选择时间器的小时.*/
    public int hourValue;
    /**黑夜模式 时间选择模式.*/
    public int pickingMode;

    /**摄像机参数.*/
    public CameraParamBean cameraParam;
    /**黑夜模式参数.*/
    public CameraParamExBean cameraParamEx;

    /**黑夜模式 开始时间.*/
    public int startTime;
    /**黑夜模式 结束时间.*/
    public int endTime;

    /**自动模式的点击响应方法.*/
    private void onAutoModeClick(View v){
        // Every mode handler redraws the marks and panels right away, before any reply, then
        // sends. It does nothing until Camera.ParamEx has loaded.
        if (cameraParamEx != null) {
            sensitivityLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            autoModeItem.setRightImage(1);
            dayModeItem.setRightImage(0);
            nightModeItem.setRightImage(0);
            timeModeItem.setRightImage(0);
            getBarHelper().show(FunSDK.TS("Saving"));
            // Auto mode is SwitchMode 0 and is the only mode that shows the sensitivity panel,
            // matching updateDayNightUi.
            cameraParamEx.DayNightSwitch.SwitchMode = 0;
            saveCameraParamEx();
        }
    }

    /**白天模式的点击响应方法.*/
    private void onDayModeClick(View v){
        if (cameraParamEx != null) {
            sensitivityLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            autoModeItem.setRightImage(0);
            dayModeItem.setRightImage(1);
            nightModeItem.setRightImage(0);
            timeModeItem.setRightImage(0);
            getBarHelper().show(FunSDK.TS("Saving"));
            // Day mode is SwitchMode 1 and hides both panels.
            cameraParamEx.DayNightSwitch.SwitchMode = 1;
            saveCameraParamEx();
        }
    }

    /**黑夜模式的点击响应方法.*/
    private void onNightModeClick(View v){
        if (cameraParamEx != null) {
            sensitivityLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            autoModeItem.setRightImage(0);
            dayModeItem.setRightImage(0);
            nightModeItem.setRightImage(1);
            timeModeItem.setRightImage(0);
            getBarHelper().show(FunSDK.TS("Saving"));
            // Night mode is SwitchMode 2 and hides both panels.
            cameraParamEx.DayNightSwitch.SwitchMode = 2;
            saveCameraParamEx();
        }
    }

    /**定时模式的点击响应方法.*/
    private void onTimeModeClick(View v){
        if (cameraParamEx != null) {
            sensitivityLayout.setVisibility(View.GONE);
            // Timed mode shows the time panel; the stored KeepDayPeriod is sent unchanged until a
            // start or end time is confirmed.
            timeLayout.setVisibility(View.VISIBLE);
            autoModeItem.setRightImage(0);
            dayModeItem.setRightImage(0);
            nightModeItem.setRightImage(0);
            timeModeItem.setRightImage(1);
            getBarHelper().show(FunSDK.TS("Saving"));
            // Timed mode is SwitchMode 3.
            cameraParamEx.DayNightSwitch.SwitchMode = 3;
            saveCameraParamEx();
        }
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // 去除titlebar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android requires requestWindowFeature to run before setContentView, so those two calls
        // must stay in this order.
        setContentView(R.layout.activity_day_night_mode);
        // initViews and findViews must run first, because initListeners and initPickers use the
        // views they find.
        initViews();
        findViews();
        initListeners();
        requestConfigs();
        initPickers();
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {

        switch (msg.what) {
            /* 设备配置信息查询 */
            case 5128:
                // A negative arg1 goes to ErrorHandler. Both requests from requestConfigs reply
                // here and are told apart by msgContent.str; the first reply to arrive already
                // dismisses the bar.
                if (msg.arg1 >= 0){
                    getBarHelper().dismiss();
                    if ("Camera.Param".equals(msgContent.str)) {
                        HandleConfigData devData = new HandleConfigData();
                        if( devData.getDataObj(BytesUtils.bytesToString(msgContent.pData), CameraParamBean.class)) {
                            cameraParam = (CameraParamBean) devData.getObj();
                            if (cameraParam!=null){
                                // The slider position is (50 - DncThr) / 4 in integer division.
                                // For example, DncThr 30 gives 5, 50 gives 0 and 10 gives 10.
                                // onStopTrackingTouch applies the inverse.
                                int progress = (50 - cameraParam.DncThr) / 4;
                                sensitivitySeekBar.setProgress(progress);
                                sensitiveText.setText(FunSDK.TS("Intelligent_sensitivity")
                                        + "  (" + progress + ")");
                            }
                        }
                    }else if ("Camera.ParamEx".equals(msgContent.str)) {
                        HandleConfigData devData = new HandleConfigData();
                        if (devData.getDataObj(BytesUtils.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                            cameraParamEx = (CameraParamExBean) devData.getObj();
                            if (cameraParamEx != null) {
                                updateDayNightUi();
                            }
                        }
                    }
                }else {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }
                break;
            case 5129:
                // A set reply closes the bar either way. On success for Camera.Param, the label is
                // redrawn from the DncThr value just sent.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }else {
                    getBarHelper().dismiss();
                    if ("Camera.Param".equals(msgContent.str)){
                        sensitiveText.setText(FunSDK.TS("Intelligent_sensitivity")
                                + "  (" + ((50 - cameraParam.DncThr) / 4) + ")");
                    }
                    ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                }
                break;
        }
        return 0;
    }

    /**
     * The parameters are minute first, then hour, and the picker is opened or closed after the
     * values are set.
     */
    public void setPickerValues(int minValue, int hourValue) {
        minutePicker.setValue(minValue);
        hourPicker.setValue(hourValue);
        showTimePicker();
    }

    /**点击事件处理.*/
    @Override
    public void onStatusChanged(int status_mode) {
        // Branches on view ids: the background and cancel close the picker, the start and end time
        // texts open it loaded with the stored time, and the confirm text applies the pick.
        switch (status_mode) {
            case R.id.background_view:
            case R.id.tv_cancel:
                hideTimePicker();
                break;
            case R.id.tv_end_time:
                if (cameraParamEx == null) {
                    return;
                }
                // pickingMode 2 marks the end time. The HHMM value splits into parts, e.g. endTime
                // 1830 gives minute 30 and hour 18.
                pickingMode = 2;
                minuteValue = endTime % 100;
                hourValue = endTime / 100;
                setPickerValues(minuteValue, hourValue);
                break;
            case R.id.tv_start_time:
                if (cameraParamEx == null) {
                    return;
                }
                // pickingMode 1 marks the start time; startTime splits the same way, e.g. 800
                // gives hour 8 and minute 0.
                pickingMode = 1;
                minuteValue = startTime % 100;
                hourValue = startTime / 100;
                setPickerValues(minuteValue, hourValue);
                break;
            case R.id.tv_sure:
                confirmTimePick();
                break;
        }
    }

    public final void hideTimePicker() {
        // The hide only runs when the picker is visible, so a second call does nothing.
        if (timePickLayout.getVisibility() == View.VISIBLE) {
            timePickLayout.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
            timePickLayout.setAnimation(animation);
        }
    }

    public final void findViews() {
        hourPicker = findViewById(R.id.numpicker_hour);
        minutePicker = findViewById(R.id.numpicker_min);
        cancelText = findViewById(R.id.tv_cancel);
        sureText = findViewById(R.id.tv_sure);
        errorTipText = findViewById(R.id.error_tip);
        selectedText = findViewById(R.id.tv_selected);
        backgroundView = findViewById(R.id.background_view);
        // Keeps focus away from the hour picker's child views; initPickers does the same for the
        // minute picker.
        hourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The confirm, cancel and background views all use this activity as their click listener.
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
    }

    public final void requestConfigs() {
        getBarHelper().show();
        // Both requests use the current channel, and each reply arrives on its own in
        // OnFunSDKResult under message 5128.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param", 1024, getCurrentChannel(), 8000, 0);
        // 黑夜模式
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, getCurrentChannel(), 8000, 0);
    }

    public final void initListeners() {
        titleBar.setLeftClick(this::finish);
        autoModeItem.setOnClickListener(this::onAutoModeClick);
        dayModeItem.setOnClickListener(this::onDayModeClick);
        nightModeItem.setOnClickListener(this::onNightModeClick);
        timeModeItem.setOnClickListener(this::onTimeModeClick);
        sensitivitySeekBar.setMySeekBarOnSeekBarChangeListener(new MySeekBar.SeekBarChangeListener() {
            /**
             * Notification that the progress level has changed. Clients can use
             * the fromUser parameter to distinguish user-initiated changes from
             * those that occurred programmatically.
             *
             * @param seekBar the SeekBar whose progress has changed
             * @param progress the current progress level. This will be in the
             *            range 0..max where max was set by
             *            {@link #setMax(int)}. (The default value for max is
             *            100.)
             * @param fromUser True if the progress change was initiated by the
             *            user.
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            /**
             * Notification that the user has started a touch gesture.
             *
             * @param seekBar The SeekBar in which the touch gesture began
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            /**
             * Notification that the user has finished a touch gesture.
             *
             * @param seekBar The SeekBar in which the touch gesture began
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A save is sent only when the touch ends, not on every progress change, so each
                // drag sends one request.
                if (cameraParam != null) {
                    getBarHelper().show(FunSDK.TS("Saving"));
                    // This inverts the display formula: progress 5 gives DncThr 50 - 20 = 30, and
                    // the 0 to 10 range maps to 50 down to 10.
                    cameraParam.DncThr = 50 - seekBar.getProgress() * 4;
                    saveCameraParam();
                }
            }
        });
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
    }

    public final void initPickers() {
        // Labels are padded to two digits, e.g. 7 becomes "07", and their indices match the picker
        // values 0 to 23 and 0 to 59.
        String[] hourStrings = new String[24];
        for (int i = 0; i < hourStrings.length; i++) {
            if (i < 10) {
                hourStrings[i] = "0" + i;
            } else {
                hourStrings[i] = "" + i;
            }
        }
        String[] minuteStrings = new String[60];
        for (int i = 0; i < minuteStrings.length; i++) {
            if (i < 10) {
                minuteStrings[i] = "0" + i;
            } else {
                minuteStrings[i] = "" + i;
            }
        }
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hourStrings);
        // Nothing sets hourValue or minuteValue before this runs from onDataLoaded, so both
        // pickers start at 0 until a time text is tapped.
        hourPicker.setValue(hourValue);
        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minuteStrings);
        minutePicker.setValue(minuteValue);
        hourPicker.setisNeedhangeColor(true);
        minutePicker.setisNeedhangeColor(true);
        minutePicker.getmInputText().setTextColor(Color.BLACK);
        hourPicker.getmInputText().setTextColor(Color.BLACK);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_day_night_mode);
        autoModeItem = findViewById(R.id.lsi_auto_mode);
        dayModeItem = findViewById(R.id.lsi_day_mode);
        nightModeItem = findViewById(R.id.lsi_night_mode);
        timeModeItem = findViewById(R.id.lsi_time_mode);
        sensitivityLayout = findViewById(R.id.cl_sensitive);
        timeLayout = findViewById(R.id.cl_time);
        sensitivitySeekBar = findViewById(R.id.seekbar_sensitivity);
        sensitivitySeekBar.setLeftText("0");
        sensitivitySeekBar.setRightText("10");
        // A maximum of 10 matches the (50 - DncThr) / 4 mapping used when reading and writing
        // DncThr.
        sensitivitySeekBar.setMax(10);
        sensitivitySeekBar.setTopTipUnit("");
        sensitiveText = findViewById(R.id.tv_sensitive);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        timePickLayout = findViewById(R.id.alarm_setting_buttom_timepick);
        timePickLayout.setOnClickListener(this);
        timePickerLayout = findViewById(R.id.timepicker_rl);
        timePickerLayout.setOnClickListener(this);
    }

    public final void saveCameraParam() {
        if (cameraParam != null) {
            // The whole bean is sent, so DncThr goes out with every other Camera.Param field as
            // last read.
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param",
                HandleConfigData.getSendData(appendChannelSuffix("Camera.Param"), "0x01", cameraParam),
                getCurrentChannel(), 8000, 0);
        }
    }

    public final void saveCameraParamEx() {
        if (cameraParamEx != null) {
            // The whole ParamEx bean is sent, so a mode change also resends the current
            // KeepDayPeriod and a time change resends the current SwitchMode.
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx",
                HandleConfigData.getSendData(appendChannelSuffix("Camera.ParamEx"), "", cameraParamEx), getCurrentChannel(), 8000, 0);
        }
    }

    public final void confirmTimePick() {
        int hour = hourPicker.getValue();
        int min = minutePicker.getValue();
        String hourStr = "";
        // Both parts are padded to two digits before they are joined, e.g. 7:05 gives "07" and
        // "05", and parseInt("0705") gives 705, the HHMM form used by startTime and endTime.
        if (String.valueOf(hour).length() < 2) {
            hourStr = "0" + String.valueOf(hour);
        } else {
            hourStr = String.valueOf(hour);
        }
        String minStr = "";
        if (String.valueOf(min).length() < 2) {
            minStr = "0" + String.valueOf(min);
        } else {
            minStr = String.valueOf(min);
        }
        if (pickingMode == 1) {
            int iStr = Integer.parseInt(hourStr + minStr);
            // A start equal to the current end shows the error text and returns early, so the
            // picker stays open and nothing is saved.
            if (iStr == endTime) {
                errorTipText.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTipText.setVisibility(View.VISIBLE);
                return;
            }
            startTimeText.setText(FunSDK.TS("start_time") + ":  " + hourStr + ":" + minStr);
            startTime = iStr;
            getBarHelper().show(FunSDK.TS("Saving"));
            // The period is rebuilt as "0 " plus the new start and the existing end joined by "-";
            // the end comes from endTime, e.g. 1830 gives formatHms(18, 30, 0).
            cameraParamEx.DayNightSwitch.KeepDayPeriod = "0 " + DateUtil.formatHms(hour, min, 0)  + "-" + DateUtil.formatHms(endTime/100, endTime%100, 0);
            saveCameraParamEx();
        }
        if (pickingMode == 2) {
            int iStr = Integer.parseInt(hourStr + minStr);
            // An end equal to the current start is rejected the same way, leaving the picker open.
            if (iStr == startTime) {
                errorTipText.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTipText.setVisibility(View.VISIBLE);
                return;
            }
            endTimeText.setText(FunSDK.TS("end_time") + ":  " + hourStr + ":" + minStr);
            endTime = iStr;
            getBarHelper().show(FunSDK.TS("Saving"));
            // The new end is paired with the existing start taken from startTime, in the same
            // format as the start branch.
            cameraParamEx.DayNightSwitch.KeepDayPeriod = "0 " + DateUtil.formatHms(startTime/100, startTime%100, 0) + "-" + DateUtil.formatHms(hour, min, 0);
            saveCameraParamEx();
        }
        // Reached after a valid start or end pick, and also when pickingMode is neither 1 nor 2.
        hideTimePicker();
    }

    public final void showTimePicker() {
        // pickingMode 1 shows the start-time title; any other value shows the end-time title.
        selectedText.setText(FunSDK.TS(pickingMode == 1 ?
                "TR_Alarm_Period_Select_Start_Time" : "TR_Alarm_Period_Select_End_Time"));
        errorTipText.setVisibility(View.INVISIBLE);
        // Acts as a toggle: an already visible picker is hidden without animation, and a hidden
        // one is shown with the pop-in animation.
        if (timePickLayout.getVisibility() == View.VISIBLE) {
            timePickLayout.setVisibility(View.INVISIBLE);
        } else {
            timePickLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            timePickLayout.setAnimation(animation);
        }
    }

    public final void updateDayNightUi() {
        // The marks and panel visibility match the click handlers; a SwitchMode outside 0 to 3
        // leaves them as they are.
        int mode = cameraParamEx.DayNightSwitch.SwitchMode;
        if (mode == 0) {
            sensitivityLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            autoModeItem.setRightImage(1);
            dayModeItem.setRightImage(0);
            nightModeItem.setRightImage(0);
            timeModeItem.setRightImage(0);
        } else if (mode == 1) {
            sensitivityLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            autoModeItem.setRightImage(0);
            dayModeItem.setRightImage(1);
            nightModeItem.setRightImage(0);
            timeModeItem.setRightImage(0);
        } else if (mode == 2) {
            sensitivityLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            autoModeItem.setRightImage(0);
            dayModeItem.setRightImage(0);
            nightModeItem.setRightImage(1);
            timeModeItem.setRightImage(0);
        } else if (mode == 3) {
            sensitivityLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            autoModeItem.setRightImage(0);
            dayModeItem.setRightImage(0);
            nightModeItem.setRightImage(0);
            timeModeItem.setRightImage(1);
        }
        // KeepDayPeriod must split on a space into two parts, then on "-" into start and end, each
        // with three ":" parts. For example, "0 08:00:00-18:30:00" gives startTime 800 and endTime
        // 1830; any other shape leaves the texts and fields unchanged.
        String time = cameraParamEx.DayNightSwitch.KeepDayPeriod;
        String[] strs = time.split(" ");
        if (strs.length != 2) {
            return;
        }
        String[] strings = strs[1].split("-");
        if (strings.length != 2) {
            return;
        }
        String[] timeParts = strings[0].split(":");
        if (timeParts.length == 3) {
            startTimeText.setText(FunSDK.TS("start_time") + ":  " + timeParts[0] + ":" + timeParts[1]);
            startTime = Integer.parseInt(timeParts[0] + timeParts[1]);
        }
        // The end part is parsed on its own, so a malformed end still keeps a start that was
        // already applied above.
        timeParts = strings[1].split(":");
        if (timeParts.length == 3) {
            endTimeText.setText(FunSDK.TS("end_time") + ":  " + timeParts[0] + ":" + timeParts[1]);
            endTime = Integer.parseInt(timeParts[0] + timeParts[1]);
        }
    }
}
