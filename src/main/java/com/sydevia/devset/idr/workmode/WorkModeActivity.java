/*
 * Screen that loads a device's work mode through the presenter, lets the user switch between
 * low-power (mode 0) and smart (mode 1), turn a no-sleep period on or off, and set its time range
 * and weekdays, then saves. The WorkModeBean in workMode is the shared state: showWorkMode stores
 * it, the click handlers and onActivityResult edit it in place, and the title bar's right button
 * hands it back to the presenter. A successful save closes the screen. The time and week pickers
 * run as separate activities, and their results are read back in onActivityResult under request
 * codes 241 and 255.
 */
package com.sydevia.devset.idr.workmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;

import app.workmode.WorkModePresenter;
import app.workmode.WorkModePresenterImpl;
import app.workmode.WorkModeView;

import app.presenter.BasePresenterActivity;

public class WorkModeActivity extends BasePresenterActivity<WorkModePresenter> implements WorkModeView {

    public ListSelectItem lowPowerModeItem;
    public ListSelectItem smartModeItem;
    public XTitleBar titleBar;
    public LinearLayout workModeLayout;
    public ListSelectItem noSleepItem;
    public ListSelectItem timeItem;
    public ListSelectItem repeatItem;

    /**
     * Null until showWorkMode receives a bean; every edit checks for null, so taps made before
     * loading only change icons and text.
     */
    public WorkModeBean workMode;

    @Override
    public WorkModePresenter createPresenter() {
        return new WorkModePresenterImpl(this);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_work_mode);

        bindViews();
        setupListeners();
    }

    /**
     * Reloads from the device whatever shouldConfirm is.
     */
    @Override
    public void onRefresh(boolean shouldConfirm) {
        loadWorkMode();
    }

    /**
     * 加载工作模式
     */
    private void loadWorkMode() {
        getBarHelper().show();
        presenter.loadWorkMode(getScreenDevId(), -1);
    }

    @Override
    public void onSaveSuccess() {
        // 返回上个界面
        finish();
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Sends the bean as edited so far; if nothing has loaded, workMode is still null
                // when passed.
                presenter.saveWorkMode(getScreenDevId(), -1, workMode);
            }
        });

        // 低功耗模式
        lowPowerModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two mode items act as a radio pair: 1 marks the chosen item and 0 the other.
                lowPowerModeItem.setRightImage(1);
                smartModeItem.setRightImage(0);
                // The no-sleep section is redrawn next because whether it is shown depends on the
                // mode type just set.
                if (workMode != null) {
                    workMode.setModeType(0);
                }

                // 刷新不休眠时间段
                updateNoSleepSection();
            }
        });
        // 智能模式
        smartModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowPowerModeItem.setRightImage(0);
                smartModeItem.setRightImage(1);
                if (workMode != null) {
                    workMode.setModeType(1);
                }

                // 刷新不休眠时间段
                updateNoSleepSection();
            }
        });
        // 时间区间
        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens with the start and end times of the selected mode; the chosen
                // range comes back in the 241 case of onActivityResult.
                if (workMode != null) {
                    // 选择工作时间段
                    StartEndTimeSetActivity.launch(WorkModeActivity.this, getScreenDevId(), workMode.getStartTimeBySelMode(), workMode.getEndTimeBySelMode(), false);
                }
            }
        });
        // 重复
        repeatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 255 is the request code that onActivityResult handles for the chosen week mask.
                if (workMode != null) {
                    // 框选一周
                    WeekSelectActivity.launch(WorkModeActivity.this, workMode.getWeekMaskBySelMode(), 255);
                }
            }
        });
        // 不休眠时间段
        noSleepItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode != null) {
                    // Flips the enable flag of the selected mode, then sets the icon from the
                    // flag's new value.
                    workMode.setEnableBySelMode(!workMode.isEnableBySelMode());
                    noSleepItem.setRightImage(workMode.isEnableBySelMode() ? 1 : 0);
                }
            }
        });
    }

    /**
     * Must run after setContentView and before setupListeners, because the listeners dereference
     * these fields.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.xb_work_mode);
        lowPowerModeItem = findViewById(R.id.lsi_low_power_mode);
        noSleepItem = findViewById(R.id.lsi_no_sleep_period);
        repeatItem = findViewById(R.id.lsi_repeat);
        smartModeItem = findViewById(R.id.lsi_smart_mode);
        timeItem = findViewById(R.id.lsi_time);
        workModeLayout = findViewById(R.id.ll_work_mode);
    }

    @Override
    public void showWorkMode(WorkModeBean workMode) {
        this.workMode = workMode;
        if (this.workMode != null) {
            lowPowerModeItem.setVisibility(View.VISIBLE);
            smartModeItem.setVisibility(View.VISIBLE);

            // A mode type other than 0 or 1 leaves both icons as they were.
            if (this.workMode.getModeType() == 0) {
                lowPowerModeItem.setRightImage(1);
                smartModeItem.setRightImage(0);
            } else if (workMode.getModeType() == 1) {
                lowPowerModeItem.setRightImage(0);
                smartModeItem.setRightImage(1);
            }
            // 刷新不休眠时间段
            updateNoSleepSection();
        } else {
            // Only the mode items are hidden here; workModeLayout keeps its current visibility.
            lowPowerModeItem.setVisibility(View.GONE);
            smartModeItem.setVisibility(View.GONE);
        }
    }

    // 根据工作模式更新不休眠时间段
    private void updateNoSleepSection() {
        // Any exception from the bean is printed and swallowed, leaving the section as it was.
        try {
            if (workMode != null) {
                int modeType = workMode.getModeType();
                // The section is shown only when the current mode type supports a time setting,
                // and its values come from getNoSleepTimeSection.
                if (workMode.isSupportTimeSet(modeType)) {
                    workModeLayout.setVisibility(View.VISIBLE);
                    WorkModeBean.NoSleepTimeSection timeSection = workMode.getNoSleepTimeSection();
                    if (timeSection != null) {
                        noSleepItem.setRightImage(timeSection.isEnable() ? 1 : 0);
                        timeItem.setRightText(timeSection.getStartTime() + "-" + timeSection.getEndTime());
                        repeatItem.setRightText(WeekSelectActivity.getWeekDesc(timeSection.getWeekMask()));
                    }
                } else {
                    workModeLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 255:
                if (data != null) {
                    try {
                        // A missing WeekMask extra is read as 0.
                        int weekSel = data.getIntExtra("WeekMask", 0);
                        if (workMode != null) {
                            // 设置重复
                            workMode.setWeekMaskBySelMode(weekSel);
                        }
                        // 更新UI
                        repeatItem.setRightText(WeekSelectActivity.getWeekDesc(weekSel));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 241:
                // Handled only on RESULT_OK; data is then used without a null check.
                if (resultCode == RESULT_OK) {
                    int[] startTime = data.getIntArrayExtra("startTime");
                    int[] endTime = data.getIntArrayExtra("endTime");
                    if (workMode != null) {
                        workMode.setStartTimeBySelMode(startTime);
                        workMode.setEndTimeBySelMode(endTime);
                    }
                    boolean isNextDay = data.getBooleanExtra("interDay", false);

                    if (startTime != null && endTime != null) {
                        // Needs at least two elements in each array; start {22,0} and end {6,30}
                        // with interDay true give "22:00-06:30" followed by the translated
                        // Next_Day text in parentheses.
                        String time = String.format("%02d:%02d-%02d:%02d", startTime[0], startTime[1], endTime[0], endTime[1]);
                        if (isNextDay) {
                            // 如果是跨天
                            time += "(" + FunSDK.TS("Next_Day") + ")";
                        }
                        timeItem.setRightText(time);
                    }
                }
        }
    }

}
