/*
 * Shows a battery device's charge level, charging icon and low-power threshold, with line charts
 * of battery level and signal strength for today or for the last seven days, plus an event count
 * and work-time totals. initData registers with FunSDK and sends every request: the low-power
 * config, today's logs, the storage counts and the work-time config. Replies arrive asynchronously
 * in OnFunSDKResult, which branches on msg.what and on the config name in msgContent.str. Today's
 * log reply is charted and then triggers the week's log request, so the two log replies arrive one
 * after the other. isTodaySelected picks which logs, origin calendar, data sets and chart views
 * every chart method uses.
 */
package com.sydevia.devset.idr.aov;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MySeekBar;

import com.connect.cofeonline.smart.R;

import common.BytesUtils;

import errors.ErrorHandler;

import wakeup.BatteryConfigHelper;
import wakeup.BatteryCallbacks;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The layout and every view field are only set in onDataLoaded, so view fields are null before it
 * runs. SDK replies reach this screen through the overridden OnFunSDKResult.
 */
public class AovBatteryManagerActivity extends com.mobile.base.DeviceBaseActivity {
    private XTitleBar titleBar;
    private ListSelectItem supplyModeItem;
    private TextView batteryText;
    private ImageView chargingIcon;
    private TextView powerModeText;

    /**
     * The low-power threshold in percent, read from Dev.LowElectrMode. It is kept so the seek bar
     * can be positioned once the ability reply supplies the allowed range.
     */
    private int currentThreshold;
    private TextView batteryChartTip;
    private TextView signalChartTip;
    // Until the ability reply, in step with the placeholder offset from initViews.
    private int minThreshold = 5;
    /**
     * Stays zero until the Ability.AovAbility reply; until then the bar shows the 30% placeholder
     * set in initViews.
     */
    private int maxThreshold;
    /**
     * Set by FunSDK.RegUser in initData and used as the reply target for log and storage-count
     * requests; onDestroy unregisters it.
     */
    private int regUserId = 0;
    /**
     * Created in initData, where it is given powerListener for live battery updates; onDestroy
     * releases it.
     */
    private BatteryConfigHelper configHelper;
    /**
     * Holds the Dev.LowElectrMode object exactly as read from the device. The seek bar edits
     * PowerThreshold in place and sends the whole object back, so other fields keep their read
     * values. It is null until the read succeeds, and saves are skipped until then.
     */
    private JSONObject powerConfig;
    /**
     * Bound to the title bar's left button in initData.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Fixes the axis to 0–100 with zero top and bottom padding, so the grid ends exactly at 0% and
     * 100%. setLabelCount(6, false) asks for about six labels, such as 0, 20, …, 100.
     */
    private void setupLeftAxis(YAxis axis) {
        axis.setAxisMaximum(100f);                // 最大值 100%
        axis.setAxisMinimum(0f);                   // 最小值 0%
        axis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The int cast truncates, so 37.9 is shown as "37%".
                return (int) value + "%";
            }
        });

        axis.setSpaceTop(0f);
        axis.setSpaceBottom(0f);
        axis.setLabelCount(6, false);
        axis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axis.setDrawZeroLine(true);
        axis.enableGridDashedLine(10f, 10f, 20f);
    }

    /**
     * Touch, drag and scale are off, so the chart only displays data. It must run after
     * updateCharts has filled and sorted batteryEntries, because each call builds a new data set
     * from them. setupBatteryDataSet and the branch below both read isTodaySelected, so the data
     * set written there is the one placed in the chart.
     */
    private void setupBatteryChart(LineChart chart) {
        // 基础交互设置
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.getDescription().setEnabled(false);

        // X轴配置
        XAxis xAxis = chart.getXAxis();
        setupXAxis(xAxis);

        // Y轴配置
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        setupLeftAxis(leftAxis);

        // 隐藏图例
        chart.getLegend().setEnabled(false);

        // Writes batteryDataSet when the today tab is selected and weekBatteryDataSet otherwise;
        // the next lines read the matching field.
        setupBatteryDataSet(batteryEntries);
        ChartData<ILineDataSet> data;
        if (isTodaySelected) {
            data = new LineData(batteryDataSet);
        } else {
            data = new LineData(weekBatteryDataSet);
        }
        // Hides the numeric label that would otherwise be drawn at every point.
        data.setDrawValues(false);
        chart.setData(data);
        chart.invalidate(); // 触发重绘
    }

    /**
     * The two branches differ only in which field receives the new data set. An alpha of 204 out
     * of 255 draws the fill drawable at about 80% opacity.
     */
    private void setupBatteryDataSet(List<Entry> entries) {
        if (isTodaySelected) {
            batteryDataSet = new LineDataSet(entries, "");
            batteryDataSet.setFillColor(Color.parseColor("#FFA2A2"));
            batteryDataSet.setDrawCircles(false);
            Drawable drawable = getDrawable(R.drawable.battery_linechart_shape);
            drawable.setAlpha(204);
            batteryDataSet.setFillDrawable(drawable);
            batteryDataSet.setDrawFilled(true);
            batteryDataSet.setColor(getColor(R.color.theme_color));
        } else {
            weekBatteryDataSet = new LineDataSet(entries, "");
            weekBatteryDataSet.setFillColor(Color.parseColor("#FFA2A2"));
            weekBatteryDataSet.setDrawCircles(false);
            Drawable drawable = getDrawable(R.drawable.battery_linechart_shape);
            drawable.setAlpha(204);
            weekBatteryDataSet.setFillDrawable(drawable);
            weekBatteryDataSet.setDrawFilled(true);
            weekBatteryDataSet.setColor(getColor(R.color.theme_color));
        }
    }

    /**
     * Mirrors setupBatteryChart but uses signalEntries and the signal data sets. The legend can be
     * switched off after the data is built because setData comes last.
     */
    private void setupSignalChart(LineChart chart) {
        // 基础交互设置（完全禁用）
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.getDescription().setEnabled(false);

        // X轴配置（与电池曲线完全一致）
        XAxis xAxis = chart.getXAxis();
        setupXAxis(xAxis);

        // Y轴配置（信号强度0-100%）
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false); // 隐藏右侧Y轴

        YAxis leftAxis = chart.getAxisLeft();
        setupSignalAxis(leftAxis);
        // Assigns signalDataSet or weekSignalDataSet according to isTodaySelected, matching the
        // branch below.
        setupSignalDataSet(signalEntries);

        ChartData<ILineDataSet> data;
        if (isTodaySelected) {
            data = new LineData(signalDataSet);
        } else {
            data = new LineData(weekSignalDataSet);
        }
        data.setDrawValues(false);

        // 隐藏图例
        chart.getLegend().setEnabled(false);

        chart.setData(data);
        chart.invalidate(); // 触发重绘
    }

    /**
     * The same 0–100 layout as the battery axis; updateCharts scales raw signal levels so that
     * they fit this range.
     */
    private void setupSignalAxis(YAxis axis) {
        axis.setAxisMaximum(100f);                // 最大值 100%
        axis.setAxisMinimum(0f);                   // 最小值 0%
        axis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "%";
            }
        });

        axis.setSpaceTop(0f);
        axis.setSpaceBottom(0f);
        axis.setLabelCount(6, false);
        axis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axis.setDrawZeroLine(true);
        axis.enableGridDashedLine(10f, 10f, 20f);
    }

    /**
     * X values are milliseconds since the range origin: dayCalendar (midnight today) or
     * weekCalendar (midnight six days earlier). The maximum is todayEnd minus that origin. That is
     * about 86,399,000 ms for today and about six days (518,400,000 ms) more for the week.
     */
    private void setupXAxis(XAxis axis) {
        axis.setPosition(XAxis.XAxisPosition.BOTTOM);
        axis.setEnabled(true);
        axis.setGranularity(1f);
        axis.setAxisMinimum(0f);
        if (isTodaySelected) {
            axis.setAxisMaximum(todayEnd.getTimeInMillis() - dayCalendar.getTimeInMillis());
        } else {
            axis.setAxisMaximum(todayEnd.getTimeInMillis() - weekCalendar.getTimeInMillis());
        }

        List<String> xlables = new ArrayList<>();
        if (isTodaySelected) {
            // Today gets seven labels, "0", "4", … "24". setLabelCount(7, true) forces exactly
            // seven evenly spaced ticks, so they fall about four hours apart.
            for (int i = 0; i < 7; i++) {
                xlables.add(i * 4 + 0 + "");
            }
            axis.setLabelCount(7, true);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            // Eight month.day labels starting at weekCalendar. MONTH is zero-based, and int + int
            // is evaluated before the string concatenation, so March gives 2 + 1 = 3, and a start
            // on the 3rd yields 3.3 … 3.10.
            for (int i = 0; i < 8; i++) {
                Calendar calendar = (Calendar) weekCalendar.clone();
                calendar.add(Calendar.DAY_OF_YEAR, i);
                xlables.add(calendar.get(Calendar.MONTH) + 1 + "." + calendar.get(Calendar.DATE));
            }
            // Forces exactly eight evenly spaced ticks so each label gets one tick.
            axis.setLabelCount(8, true);
        }


        // The formatter ignores the tick value and returns labels in the order it is called.
        axis.setValueFormatter(new LabelFormatter(xlables));
        axis.setDrawGridLines(false);
        axis.setDrawAxisLine(false);
    }
    /**
     * Returns labels by call count rather than by axis value, wrapping modulo the list size. With
     * seven labels the eighth call returns "0" again. The result only matches the ticks if the
     * chart asks for them once each, left to right.
     */
    private class LabelFormatter extends ValueFormatter {
        private List<String> labels;
        private int labelIndex = 0;
        public LabelFormatter(List<String> labels) {
            this.labels = labels;
        }

        // 按调用顺序依次循环返回标签
        @Override
        public String getFormattedValue(float value) {

            // An empty label list yields an empty string for every tick.
            String s = "";
            if (labelIndex >= 0 && labels.size() > 0) {
                s = labels.get(labelIndex % labels.size());
                labelIndex++;
            }
            return s;
        }
    }


    /**
     * -1 means the level is unknown; it is later set from the intent extra or from powerListener.
     */
    private int currentBattery = -1;

    /**
     * The today count (seq 0 in requestStorageCount); it is shown in totalNumText while the today
     * tab is selected.
     */
    private int dayCount = 0;

    /**
     * The seven-day count (seq 1); it is shown only after onWeekClick.
     */
    private int weekCount = 0;
    /**
     * Set once the seven-day log request has been sent. While it is false, a log reply is parsed
     * as today's data; after that, replies go to weekLogs.
     */
    private boolean hasRequestedStorage = false;
    /**
     * Routes every SDK reply: log lists, storage counts, config-set results and config reads, told
     * apart by msg.what and, for configs, by the name in msgContent.str. It returns 0 on every
     * path.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // This branch parses msgContent.str as a log list. A negative arg1 on the first reply
            // still moves on to the week request, so the week tab can fill even when today's
            // request failed.
            case 8934: {
                if (msg.arg1 < 0) {
                    if (!hasRequestedStorage) {
                        hasRequestedStorage = true;
                        requestLogs(weekCalendar);
                    }
                    return 0;
                }
                try {
                    getBarHelper().dismiss();
                    if (!StringUtils.isStringNULL(msgContent.str)) {
                        if (!hasRequestedStorage) {
                            // Passing true makes any lastList battery entry set dayHasLastList.
                            parseLogList(dayLogs,msgContent.str,true);

                            updateCharts(dayLogs,dayCalendar,dayHasLastList);
                            hasRequestedStorage = true;
                            // The week request is sent only after today's reply is handled, so at
                            // most one log request is in flight and the flag above can tell the
                            // replies apart.
                            requestLogs(weekCalendar);
                        }else {
                            parseLogList(weekLogs,msgContent.str,false);
                            // Week data is charted right away only if the week tab is showing;
                            // otherwise it waits in weekLogs for onWeekClick.
                            if (!isTodaySelected) {
                                updateCharts(weekLogs,weekCalendar,weekHasLastList);
                            }
                        }

                    }

                } catch (Exception e) {
                    // Any parse error shows a toast and closes the screen.
                    e.printStackTrace();
                    ToastUtils.showError(this, FunSDK.TS("TR_Data_Parsing_Failed"),true);
                    finish();
                }
                break;
            }
            // Tells the two requests from requestStorageCount apart by msgContent.seq, matching
            // the 0 and 1 they pass.
            case 6417: {
                try {
                    if (msg.arg1 < 0) return 0;
                    String data=msgContent.str;

                    if (!StringUtils.isStringNULL(data)) {
                        if (msgContent.seq == 0) {
                            dayCount=parseDeviceCount(data);
                            // Today's count is displayed at once because the today tab is selected
                            // by default; the week count is only stored.
                            totalNumText.setText(dayCount+"");
                        }else {
                            weekCount=parseDeviceCount(data);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showError(this, FunSDK.TS("TR_Data_Parsing_Failed"),true);
                    finish();
                }
                break;
            }

            // Result of a config write. On success for Dev.LowElectrMode, the title text is
            // rebuilt from powerConfig, which the seek bar has already updated.
            case 5129:
                getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (StringUtils.contrast(msgContent.str, "Dev.LowElectrMode")) {
                        ToastUtils.showSuccess(this, FunSDK.TS("Save_Success"), true);
                        powerModeText.setText(FunSDK.TS("TR_Setting_Low_Power_Mode")+"("+powerConfig.getIntValue("PowerThreshold")+"%)");

                    }
                }
                break;
            // Config reads, branched by name. A failed System.LowPowerWorkTime read hides the
            // llWake section.
            case 5128:
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    if (StringUtils.contrast("System.LowPowerWorkTime", msgContent.str)) {
                        findViewById(R.id.llWake).setVisibility(View.GONE);
                    }
                } else {
                    // The ability request is only sent after this threshold is read, because the
                    // ability branch calls setProgress with currentThreshold.
                    if (StringUtils.contrast(msgContent.str, "Dev.LowElectrMode")) {
                          String json = BytesUtils.bytesToString(msgContent.pData);
                                if (!StringUtils.isStringNULL(json)) {
                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                    JSONObject jsonObject=gson.fromJson(json, com.alibaba.fastjson.JSONObject.class);
                                    powerConfig=jsonObject.getJSONObject("Dev.LowElectrMode");
                                    currentThreshold = powerConfig.getIntValue("PowerThreshold");
                                    powerModeText.setText(FunSDK.TS("TR_Setting_Low_Power_Mode")+"("+powerConfig.getIntValue("PowerThreshold")+"%)");

                                    // Attaches the save listener only once powerConfig exists.
                                    setupSeekBar();
                                    FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Ability.AovAbility", 1024, -1, 5000, 0);
                                }

                    }else if (StringUtils.contrast(msgContent.str, "Ability.AovAbility")){
                        // The bar works on offsets from LowElectrMin. For example, with min 10,
                        // max 40 and current 20, the bar gets max 30 and progress 10, and a save
                        // of progress 10 writes back 20.
                        try {
                        getBarHelper().dismiss();
                        String json = BytesUtils.bytesToString(msgContent.pData);
                        JSONObject jsonObject = JSON.parseObject(json);
                        JSONObject AovAbility=jsonObject.getJSONObject("Ability.AovAbility");
                        minThreshold=AovAbility.getIntValue("LowElectrMin");
                        maxThreshold=AovAbility.getIntValue("LowElectrMax");
                        batterySeekBar.setRightText(maxThreshold+"%");
                        batterySeekBar.setLeftText(minThreshold+"%");
                        batterySeekBar.setMax(maxThreshold-minThreshold);
                        batterySeekBar.setProgress(currentThreshold-minThreshold);
                        batterySeekBar.setSeekBarIncreaseScope(minThreshold);


                    } catch (Exception e) {
                        // If this parse fails, the bar keeps the 5–30% placeholder from initViews
                        // and is never moved to currentThreshold.
                        e.printStackTrace();

                    }
                    } else if (StringUtils.contrast("System.LowPowerWorkTime", msgContent.str)) {
                        // Stores both arrays, then refreshCountLabels shows the last element of
                        // each, which is the today-tab view.
                        try {
                            String json = BytesUtils.bytesToString(msgContent.pData);
                            JSONObject jsonObject = JSON.parseObject(json);
                            JSONObject config=jsonObject.getJSONObject("System.LowPowerWorkTime");
                            realViewTimes = config.getJSONArray("RealViewTime");
                            wakeupTimes = config.getJSONArray("WakeupTime");
                            refreshCountLabels(); // 立即更新UI
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;


            default:
                break;
        }
        return 0;
    }

    /**
     * Week-tab totals sum every element. For example, WakeupTime [30, 90, 120] totals 240 s, which
     * formatDuration shows as "4" plus the minute unit. A null array leaves its label as it was.
     */
    private void updateTotalCounts() {
        if (realViewTimes != null) {
            int total = 0;
            for (int i = 0; i < realViewTimes.size(); i++) {
                total += realViewTimes.getInteger(i);
            }
            previewNumText.setText(formatDuration(total));
        }

        if (wakeupTimes != null) {
            int total = 0;
            for (int i = 0; i < wakeupTimes.size(); i++) {
                total += wakeupTimes.getInteger(i);
            }
            wakeNumText.setText(formatDuration(total));
        }
    }
    private TextView wakeNumText, previewNumText;

    /**
     * The reply is handled in the config-read branch under the name System.LowPowerWorkTime.
     */
    private void requestLowPowerWorkTime() {
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                "System.LowPowerWorkTime", 1024, -1, 8000, 0);

    }

    /**
     * Picks the unit from the range: below 60 s seconds, below 3600 s minutes, below 86,400 s
     * hours, otherwise days. For example, 45 gives "45" plus the seconds text, 5400 gives "1.5"
     * plus hours, and 90000 gives "1.04" plus days. A value of 1 keeps the singular text, and
     * negative input falls into the seconds branch.
     */
    private String formatDuration(int durationSec) {
        if (durationSec < 60) {
            // 小于1分钟，显示秒，单复数处理
            return durationSec + (durationSec == 1 ? FunSDK.TS("sSec") :
                    ( FunSDK.TS("sSec").equals("Second") ? "Seconds" : FunSDK.TS("sSec")));
        } else if (durationSec >= 60 && durationSec < 3600) {
            // 分钟并保留两位小数
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            // "#.##" rounds to at most two decimals and drops trailing zeros, so 90 s gives "1.5".
            // The decimal separator follows the default locale.
            return  df.format((float) (durationSec / 60.0)) + FunSDK.TS("sMin");
        } else if (durationSec >= 3600 && durationSec < 3600 * 24) {
            // 小时并保留两位小数
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            return  df.format((float) ((float) durationSec / 3600.0)) + FunSDK.TS("sHour");
        } else {
            // 天并保留两位小数
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
            return  df.format((float) ((float) durationSec / (3600.0 * 24))) + FunSDK.TS("day");
        }
    }





    /**
     * The today tab shows only the last element of each array. A null or empty array leaves its
     * label unchanged.
     */
    private void refreshCountLabels() {
        if (realViewTimes != null && realViewTimes.size() > 0) {
            previewNumText.setText(formatDuration(realViewTimes.getInteger(realViewTimes.size() - 1)));
        }
        if (wakeupTimes != null && wakeupTimes.size() > 0) {
            wakeNumText.setText(formatDuration(wakeupTimes.getInteger(wakeupTimes.size() - 1)));
        }
    }

    /**
     * Sums numlist counts for the dt item whose sn equals the current device. For example, counts
     * "3" and "4" give 7. A missing array, a non-numeric count or any other exception yields 0.
     */
    private int parseDeviceCount(String data) {
        try {
            JSONArray dtArray = JSON.parseObject(data).getJSONArray("dt");
            int count = 0;
            for (int i = 0; i < dtArray.size(); i++) {
                JSONObject item = (JSONObject) dtArray.get(i);
                if (StringUtils.contrast(item.getString("sn"), getScreenDevId())) {
                    JSONArray numList = item.getJSONArray("numlist");
                    count = 0;
                    for (int j = 0; j < numList.size(); j++) {
                        count += Integer.parseInt(((JSONObject) numList.get(j)).getString("count"));
                    }
                }
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * todayStart is shared: initData sets it to midnight for requestLogs, and requestStorageCount
     * later moves it six days back, so requestLogs must run first.
     */
    private Calendar todayStart, todayEnd;

    /**
     * Both arrays start empty, so the labels stay untouched until the work-time reply replaces
     * them.
     */
    private JSONArray realViewTimes = new com.alibaba.fastjson.JSONArray();
    private JSONArray wakeupTimes = new com.alibaba.fastjson.JSONArray();

    /**
     * Sends two count queries that share one request object. The first body is serialised before
     * st is changed, so changing st only affects the second query. The first covers today; the
     * second runs from midnight six days back to tonight, which is seven calendar days.
     */
    private void requestStorageCount() {
        // 获取今天的日期范围
        todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);

        // Milliseconds are left at the current value, but the format has no millisecond field, so
        // the end reads 23:59:59.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);

        // 构建查询JSON对象
        JSONObject ReqJson = new JSONObject();
        ReqJson.put("msg", "get_storage_count");

        // Locale.US keeps the digits and separators ASCII whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        ReqJson.put("st", dateFormat.format(todayStart.getTime()));
        ReqJson.put("et", dateFormat.format(endCalendar.getTime()));
        ReqJson.put("type", "MSG");

        // 添加设备列表
        JSONArray snlist = new JSONArray();
        JSONObject temp = new JSONObject();
        temp.put("sn", getScreenDevId());
        temp.put("ch", -1);
        snlist.add(temp);
        ReqJson.put("snlist", snlist);

        // 第一次请求当天的数量
        AlarmService.GetStorageInfoCount(regUserId, ReqJson.toJSONString(), 0);

        // 第二次请求一周的数量
        todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        // Six days back plus today gives a seven-day range.
        todayStart.add(Calendar.DAY_OF_YEAR, -6);

        ReqJson.put("st", dateFormat.format(todayStart.getTime()));
        AlarmService.GetStorageInfoCount(regUserId, ReqJson.toJSONString(), 1);
    }

    /**
     * Raw offset in minutes, excluding daylight saving; for example, UTC+8 gives 28,800,000 /
     * 60,000 = 480, and zones west of UTC are negative.
     */
    private int getTimezoneOffsetMinutes() {
        TimeZone zone = TimeZone.getDefault();
        return zone.getRawOffset()/(1000*60);
    }

    /**
     * Set by parseLogList when a reply's lastList holds a battery entry; it tells updateCharts to
     * pin the first entry at x = 0.
     */
    private boolean dayHasLastList = false;
    private boolean weekHasLastList = false;
    /**
     * Asks for one page of up to 10,000 device-log entries from the caller's start to 23:59:59
     * today. The end time keeps the current milliseconds, because only hour, minute and second are
     * set. isAddLastList requests the lastList that parseLogList reads.
     */
    private void requestLogs(Calendar startCalendar) {
        JSONObject object = new JSONObject();
        object.put("Url", "/api/pub/v1/data");

        JSONObject reqJson = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        reqJson.put("endTime", sdf.format(endCalendar.getTime()));
        reqJson.put("id", getScreenDevId());
        reqJson.put("page", 1);
        reqJson.put("size", 10000);
        reqJson.put("startTime", sdf.format(startCalendar.getTime()));
        reqJson.put("subtype", null);
        reqJson.put("timezoneMin", getTimezoneOffsetMinutes());
        reqJson.put("type", "devicelog");
        reqJson.put("isAddLastList", 1);

        object.put("ReqJson", reqJson);

        // The reply returns to this screen through regUserId and is handled in the log branch of
        // OnFunSDKResult.
        FunSDK.SysGetLogs(regUserId, object.toJSONString(), 40000, 0);
    }

    /**
     * Clears the target and keeps only entries whose raw logInfo text contains "bl". Because this
     * is a substring test, updateCharts checks the key again. A missing data object or logInfo
     * throws to the caller's catch.
     */
    private void parseLogList(List<JSONObject> list,String data,boolean isDayLastList) {
        list.clear();
        JSONObject respJson = (JSONObject) JSON.parse(data);
        JSONObject dataObj = respJson.getJSONObject("data");
        JSONArray logList = dataObj.getJSONArray("list");
        // lastList entries go in first because updateCharts pins only index 0 to x = 0.
        if (dataObj.containsKey("lastList")) {
            JSONArray lastList=dataObj.getJSONArray("lastList");
            if (lastList != null) {

                for (int i = 0; i < lastList.size(); i++) {
                    JSONObject logObj = (JSONObject) lastList.get(i);
                    if (!logObj.getString("logInfo").contains("bl")) {
                        continue; // 跳过非电量日志
                    }
                    list.add(logObj);
                    if (isDayLastList) {
                        dayHasLastList = true;
                    }else {
                        weekHasLastList = true;
                    }
                }
            }
        }
        if (logList != null) {
            for (int i = 0; i < logList.size(); i++) {
                JSONObject logObj = (JSONObject) logList.get(i);

                if (!logObj.getString("logInfo").contains("bl")) {
                    continue; // 跳过非电量日志
                }
                list.add(logObj);
            }
        }
    }

    /**
     * Rebuilds the shared entry lists from the given logs. X is the local epoch time minus the
     * range origin, cast to int; a week of about 604,800,000 ms fits below the int limit of
     * 2,147,483,647. Y is the battery level, or the scaled signal level. The entries are sorted
     * and the charts for the current tab are built. An empty list gives empty charts, and any
     * exception is only logged.
     */
    private void updateCharts(List<JSONObject> list,Calendar calendar,boolean haslastList) {
        batteryEntries.clear();
        signalEntries.clear();
        try {

            for (int i = 0; i < list.size(); i++) {
                JSONObject logObj = list.get(i);
                String utc = logObj.getString("utcTime");
                JSONObject logInfo = JSONObject.parseObject(logObj.getString("logInfo"));
                if (logInfo.containsKey("bl")) {
                    // The first lastList entry precedes the range, so it is pinned at x = 0 to
                    // start the line at the left edge instead of at a negative x.
                    if (i==0&&haslastList) {
                      // 如果有最后日志，X轴偏移0秒
                        batteryEntries.add(new Entry(0, logInfo.getIntValue("bl")));
                    }else {
                        // For example, a log at 06:30 local time against a midnight origin gives
                        // 23,400,000.
                        int timestamp = (int) (parseUtcTime(utc) - calendar.getTimeInMillis());
                        batteryEntries.add(new Entry(timestamp, logInfo.getIntValue("bl")));
                    }
                    // Visibility is set for every entry, so the last log decides whether the
                    // battery views are shown.
                    setBatteryChartVisibility(View.VISIBLE);
                } else {

                  setBatteryChartVisibility(View.GONE);
                }
                if (logInfo.containsKey("ss4g")) {
                    if (i==0&&haslastList) {
                        // 如果有最后日志，X轴偏移0秒
                        signalEntries.add(new Entry(0, logInfo.getIntValue("ss4g") * 33.333332F));
                    } else {
                  // The signal level is multiplied by 33.333332, so a level of 3 plots at about
                  // 100 on the 0–100 axis.
                  int timestamp = (int) (parseUtcTime(utc) - calendar.getTimeInMillis());
                  signalEntries.add(new Entry(timestamp, logInfo.getIntValue("ss4g") * 33.333332F));
                    }
                  setSignalChartVisibility(View.VISIBLE);
                } else {
                  setSignalChartVisibility(View.GONE);
                }
            }
            // Puts the pinned x = 0 entry and the server entries in ascending x order before the
            // data sets are built.
            java.util.Collections.sort(batteryEntries, new EntryXComparator());
            java.util.Collections.sort(signalEntries, new EntryXComparator());
            // INVISIBLE, unlike GONE, keeps the hidden charts' layout space.
            if (isTodaySelected) {
                setupBatteryChart(batteryChart);
                setupSignalChart(signalChart);
                batteryChart.setVisibility(View.VISIBLE);
                signalChart.setVisibility(View.VISIBLE);
                weekBatteryChart.setVisibility(View.INVISIBLE);
                weekSignalChart.setVisibility(View.INVISIBLE);
            } else {
                setupBatteryChart(weekBatteryChart);
                setupSignalChart(weekSignalChart);
                batteryChart.setVisibility(View.INVISIBLE);
                signalChart.setVisibility(View.INVISIBLE);
                weekBatteryChart.setVisibility(View.VISIBLE);
                weekSignalChart.setVisibility(View.VISIBLE);
            }

            chartLayout.setVisibility(View.VISIBLE);
            statisticText.setVisibility(View.VISIBLE);
            // The tip shows the unit of the x labels: hours for today, days for the week.
            signalChartTip.setText(isTodaySelected ? FunSDK.TS("sHour") : FunSDK.TS("day"));
            batteryChartTip.setText(isTodaySelected ? FunSDK.TS("sHour") : FunSDK.TS("day"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders entries by ascending x; Collections.sort is stable, so entries with equal x keep
     * their log order.
     */
    public static class EntryXComparator implements java.util.Comparator<Entry> {
        @Override
        public int compare(Entry e1, Entry e2) {
            // 按X轴升序排列（X=0在最左，大的X在右）
            return Float.compare(e1.getX(), e2.getX());
        }
    }

    /**
     * Registers for replies and sets up the battery helper. It truncates the origin calendars to
     * midnight, then draws empty today charts and sends all requests. The low-power read is sent
     * only when the device reports the BatteryManager ability.
     */
    private void initData() {
        titleBar.setLeftClick(this::closeActivity);
        getBarHelper().show(FunSDK.TS("Getting_Config"));
        regUserId = FunSDK.RegUser(this);
        configHelper = new BatteryConfigHelper(this, 21,getScreenDevId());
        configHelper.setBatteryListener(powerListener);
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/BatteryManager") > 0) {
            FunSDK.DevGetConfigByJson(regUserId, getScreenDevId(), "Dev.LowElectrMode", 1024, -1,5000, 0);
        }
        // Used as the x-axis maximum in setupXAxis.
        todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 59);
        todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        // dayCalendar and weekCalendar were set to the current time when the activity was created;
        // here they become midnight today and midnight six days back, the x origins for
        // updateCharts.
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);
        weekCalendar.set(Calendar.HOUR_OF_DAY, 0);
        weekCalendar.set(Calendar.MINUTE, 0);
        weekCalendar.set(Calendar.SECOND, 0);
        weekCalendar.set(Calendar.MILLISECOND, 0);
        weekCalendar.add(Calendar.DAY_OF_YEAR, -6);
        // dayLogs is still empty, so this draws empty today charts with axes before any reply
        // arrives.
        updateCharts(dayLogs,dayCalendar,dayHasLastList);
        // 请求图表数据（今天）
        requestLogs(todayStart);
        Intent intent = getIntent();
        if (intent != null) {
            // -1 means no extra was passed, and the battery label keeps its layout text.
            currentBattery = intent.getIntExtra("curBattery", -1);
            isCharging = intent.getBooleanExtra("isCharging", false);
            if (currentBattery >= 0) {
                batteryText.setText(currentBattery + "%");
            }
            if (isCharging) {
                chargingIcon.setVisibility(View.VISIBLE);
            } else {
                chargingIcon.setVisibility(View.GONE);
            }
        }
        // 请求存储日志数量
        requestStorageCount();
        // Its reply fills realViewTimes and wakeupTimes.
        requestLowPowerWorkTime();
    }

    /**
     * Treats plugOut == 1 as charging, and uses batteryLevel for both currentBattery and the
     * label.
     */
    private BatteryCallbacks.BatteryListener powerListener = new BatteryCallbacks.BatteryListener() {
        @Override
        public void onBatteryChanged(int i, int plugOut,int lowThreshold,int batteryLevel,int charging) {
            boolean isCharging = plugOut == 1;
            currentBattery = batteryLevel;
            // 更新充电状态图标
            if (isCharging) {
                chargingIcon.setVisibility(View.VISIBLE);
            } else {
                chargingIcon.setVisibility(View.GONE);
            }
            batteryText.setText(batteryLevel + "%");
        }
    };

    @Override
    public void onStatusChanged(int id) {

    }

    private Calendar dayCalendar = Calendar.getInstance();
    private Calendar weekCalendar = Calendar.getInstance();
    /**
     * Redraws from the cached dayLogs without a new request, then restores the today count and the
     * last-element durations.
     */
    private void onTodayClick(View view) {

        todayTab.setBackgroundResource(R.drawable.corner_white_5);
        weekTab.setBackgroundDrawable(null);
        // Must be set before updateCharts, because setupXAxis and the data-set methods read it.
        isTodaySelected = true;
        updateCharts(dayLogs,dayCalendar,dayHasLastList);
        totalNumText.setText(dayCount+"");
        refreshCountLabels();
    }

    /**
     * If the week reply has not arrived, weekLogs is empty and the week charts are drawn empty.
     */
    private void onWeekClick(View view) {

        weekTab.setBackgroundResource(R.drawable.corner_white_5);
        todayTab.setBackgroundDrawable(null);
        isTodaySelected = false;
        updateCharts(weekLogs,weekCalendar,weekHasLastList);
        totalNumText.setText(weekCount+"");
        // The week tab shows the sums of the whole arrays instead of their last elements.
        updateTotalCounts();
    }

    private boolean isTodaySelected = true;

    private TextView todayTab, weekTab;

    private ConstraintLayout chartLayout;

    /**
     * Both tabs share these entry lists, and updateCharts clears them on every call.
     */
    private List<Entry> batteryEntries = new ArrayList<>();
    private List<Entry> signalEntries = new ArrayList<>();
    private List<JSONObject> dayLogs = new ArrayList<>();
    private List<JSONObject> weekLogs = new ArrayList<>();
    private LineDataSet batteryDataSet, signalDataSet, weekBatteryDataSet, weekSignalDataSet;
    private TextView totalNumText;
    private com.github.mikephil.charting.charts.LineChart batteryChart, signalChart, weekBatteryChart,
            weekSignalChart;

    /**
     * Looks up the views and sets a placeholder 5–30% range on the seek bar. The low-power section
     * is shown only if the device has the BatteryManager ability.
     */
    private void initViews() {
        titleBar = findViewById(R.id.aovBatteryManagerTitle);


        supplyModeItem = findViewById(R.id.lisPowerSupplyMode);
        batteryText = findViewById(R.id.tvPower);
        chargingIcon = findViewById(R.id.ivCharging);
        powerModeText = findViewById(R.id.tvTitlePowerMode);
        batterySeekBar = findViewById(R.id.sbSetBatteryLevel);

        batterySeekBar.setLeftText("5%");
        batterySeekBar.setRightText("30%");
        // 25 = 30 − 5, because the bar counts the offset above the minimum.
        batterySeekBar.setMax(25);
        batterySeekBar.setSeekBarIncreaseScope(5);
        batterySeekBar.setTopTipUnit("%");


        // 初始化图表
        batteryChart = findViewById(R.id.LineChart);
        signalChart = findViewById(R.id.signalChart);
        chartLayout = findViewById(R.id.clChart);
        chartLayout.setVisibility(View.VISIBLE);
        todayTab = findViewById(R.id.tvToday);
        weekTab = findViewById(R.id.tvWeek);
        batteryChartTip = findViewById(R.id.tvBatteryChartTip);
        signalChartTip = findViewById(R.id.tvSignalChartTip);
        statisticText = findViewById(R.id.tvBatteryStatistic);
        lowPowerLayout = findViewById(R.id.clSetLowPowerMode);
        todayTab.setOnClickListener(this::onTodayClick);
        weekTab.setOnClickListener(this::onWeekClick);
        totalNumText = findViewById(R.id.tvNum);
        wakeNumText = findViewById(R.id.tvWakeNum);
        previewNumText = findViewById(R.id.tvtvPreViewNum);
        // This ability check uses DataCenter's current device id, while initData checks
        // getScreenDevId().
        lowPowerLayout.setVisibility(FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDevId(), "OtherFunction/BatteryManager") > 0 ? View.VISIBLE : View.GONE);

        weekBatteryChart = findViewById(R.id.oneWeekLineChart);
        weekSignalChart = findViewById(R.id.oneWeeksignalChart);
    }

    private ConstraintLayout lowPowerLayout;

    /**
     * Returns the epoch milliseconds of the timestamp, which the callers compare with the
     * local-midnight calendars. The X pattern reads an ISO 8601 zone such as Z. If parsing fails,
     * date stays null and the next format call throws into updateCharts' catch.
     */
    private long parseUtcTime(String utcTime) {
        DebugLog.logErrorMessage("aov_battery",  "timestamp:"+utcTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = sdf.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Formatting and then parsing with the same zone-aware pattern leaves the instant
        // unchanged.
        SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US);
        sdfLocal.setTimeZone(TimeZone.getDefault());
        String localTime = sdfLocal.format(date.getTime());
        DebugLog.logErrorMessage("aov_battery",  "localTime:"+localTime);
        Date localDate = null;
        try {
            localDate = sdfLocal.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localDate.getTime();
    }

    private boolean isCharging = false;
    private TextView statisticText;
    private MySeekBar batterySeekBar;

    /**
     * Saves only when a drag ends, so each release sends one write request. The write's result is
     * handled in the config-set branch of OnFunSDKResult.
     */
    private void setupSeekBar() {
        batterySeekBar.setMySeekBarOnSeekBarChangeListener(new MySeekBar.SeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               int newProgress = seekBar.getProgress();
                if (powerConfig != null) {
                    getBarHelper().show(FunSDK.TS("Saving"));
                    // Converts the offset back to a percent; for example, min 5 and progress 10
                    // store 15.
                    powerConfig.put("PowerThreshold", newProgress+minThreshold); // 转换为实际值
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Name", "Dev.LowElectrMode");
                    jsonObject.put("Dev.LowElectrMode", powerConfig);
                    jsonObject.put("SessionID", "0x01"); // Session ID
                    DebugLog.logErrorMessage("aov_battery",jsonObject.toJSONString());
                    // Sends the whole object under the name Dev.LowElectrMode; the success reply
                    // updates powerModeText.
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Dev.LowElectrMode", jsonObject.toJSONString(), -1, 8000, 0);
                }
            }
        });
    }

    /**
     * Toggles the title, the today chart and the tip together; the week chart views are not
     * touched here.
     */
    private void setBatteryChartVisibility(int visibility) {
        findViewById(R.id.tvBatteryLineChartTitle).setVisibility(visibility);
        findViewById(R.id.LineChart).setVisibility(visibility);
        findViewById(R.id.tvBatteryChartTip).setVisibility(visibility);
    }

    private void setSignalChartVisibility(int visibility) {
        findViewById(R.id.tvSignalLineChartTitle).setVisibility(visibility);
        findViewById(R.id.signalChart).setVisibility(visibility);
        findViewById(R.id.tvSignalChartTip).setVisibility(visibility);
    }
    /**
     * Mirrors setupBatteryDataSet with the signal drawable and a fixed line colour.
     */
    private void setupSignalDataSet(List<Entry> entries) {
        if (isTodaySelected) {
            signalDataSet = new LineDataSet(entries, "");
            signalDataSet.setFillColor(Color.parseColor("#FFA2A2"));
            signalDataSet.setDrawCircles(false);
            Drawable drawable = getDrawable(R.drawable.signal_linechart_shape);
            drawable.setAlpha(204);
            signalDataSet.setFillDrawable(drawable);
            signalDataSet.setDrawFilled(true);
            signalDataSet.setColor(Color.parseColor("#FF3478F6")); // 蓝色线条
        } else {
            weekSignalDataSet = new LineDataSet(entries, "");
            weekSignalDataSet.setFillColor(Color.parseColor("#FFA2A2"));
            weekSignalDataSet.setDrawCircles(false);
            Drawable drawable = getDrawable(R.drawable.signal_linechart_shape);
            drawable.setAlpha(204);
            weekSignalDataSet.setFillDrawable(drawable);
            weekSignalDataSet.setDrawFilled(true);
            weekSignalDataSet.setColor(Color.parseColor("#FF3478F6")); // 蓝色线条
        }
    }


    /**
     * The content view and views must exist before initData, because initData writes to them.
     */
    @Override
    public void onDataLoaded(Bundle data) {
        setContentView(R.layout.activity_aov_battery_manager_layout);
        initViews();
        initData();

    }

    /**
     * Undoes the registration and helper created in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FunSDK.UnRegUser(regUserId);
        configHelper.release();
    }
}
