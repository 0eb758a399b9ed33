/*
 * Edits a device's do-not-disturb settings: a master switch, a time range and four option
 * switches. After onRefresh, the presenter fills the screen through the setter callbacks.
 * setTimeRange also stores startTime, endTime and interDay, which saveNoDisturb later turns back
 * into full timestamps. Any switch click, and any accepted result from the time picker, calls
 * saveNoDisturb, which sends every switch and the range in one call. devId is read when the layout
 * is set up and again on each visibility change, and every load and save uses it.
 */
package com.sydevia.devset.idr.nodisturb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;

import app.presenter.BasePresenterActivity;
import nodisturbconfig.NoDisturbPresenter;
import nodisturbconfig.NoDisturbPresenterImpl;
import nodisturbconfig.NoDisturbView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NoDisturbActivity extends BasePresenterActivity<NoDisturbPresenter> implements NoDisturbView, CompoundButton.OnCheckedChangeListener {
    public ListSelectItem managerItem;//免打扰总开关
    public ListSelectItem timeItem;//免打扰生效时段

    public ListSelectItem breathLampItem;
    public ListSelectItem callItem;
    public ListSelectItem pushItem;
    public ListSelectItem deepSleepItem;

    /**
     * Each array is {hour, minute}. Both stay null until the presenter supplies a range or the
     * picker returns one; while either is null, saveNoDisturb sends empty times.
     */
    public int[] startTime, endTime;//start end time
    /**
     * True when the end falls on the next day, as in 22:00-06:00; it makes saveNoDisturb move the
     * end forward one day.
     */
    public boolean interDay;

    public String devId;

    @Override
    public NoDisturbPresenter createPresenter() {
        return new NoDisturbPresenterImpl(this);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_no_disturb_act);
        // Read before initViews so that the time item's click handler already has a device id.
        devId = getScreenDevId();
        initViews();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.devId = getScreenDevId();
    }

    @Override
    public void setManagerChecked(boolean manager) {
        // 1 shows the switch as on; the option group below stays visible only while the master
        // switch is on.
        managerItem.setRightImage(manager ? 1 : 0);
        setViewVisibility(R.id.ll_no_disturb_item, manager ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTimeRange(String begin, String end) {
        // An empty begin or end shows the No_Set text and leaves startTime, endTime and interDay
        // unchanged.
        if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
            timeItem.setRightText(FunSDK.TS("No_Set"));
        } else {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//注意月份是MM
            SimpleDateFormat hmdf = new SimpleDateFormat("HH:mm");
            StringBuffer showTimes = new StringBuffer();
            try {
                // If either string fails to parse, showTimes stays empty, so the item shows blank
                // text, and startTime, endTime and interDay keep their earlier values.
                Date beginDate = sdfSource.parse(begin);
                Date endDate = sdfSource.parse(end);
                String beginHm = hmdf.format(beginDate);//HH:mm
                String endHm = hmdf.format(endDate);//HH:mm
                showTimes.append(beginHm).append("-").append(endHm);

                // Only the day of month is compared. A begin on day 5 at 22:00 and an end on day 6
                // at 06:00 give 22:00-06:00 plus the Next_Day label.
                int beginDay = beginDate.getDate();
                int endDay = endDate.getDate();

                interDay = beginDay != endDay;
                if (interDay) {
                    showTimes.append("(" + FunSDK.TS("Next_Day") + ")");
                }
                // hmdf always produces two-digit parts joined by a colon, so parseTime returns a
                // pair here, for example "07:30" gives {7, 30}.
                startTime = parseTime(beginHm);
                endTime = parseTime(endHm);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            timeItem.setRightText(showTimes.toString());
        }
    }

    @Override
    public void setBreathLampChecked(boolean check) {
        breathLampItem.setRightImage(check ? 1 : 0);
    }

    @Override
    public void setBreathLampVisible(boolean visible) {
        // This changes visibility only; saveNoDisturb still sends the value of a hidden item.
        breathLampItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCallChecked(boolean check) {
        callItem.setRightImage(check ? 1 : 0);
    }

    @Override
    public void setCallVisible(boolean visible) {
        callItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPushChecked(boolean check) {
        pushItem.setRightImage(check ? 1 : 0);
    }

    @Override
    public void setDeepSleepChecked(boolean check) {
        deepSleepItem.setRightImage(check ? 1 : 0);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh(boolean isInit) {
        // Results arrive through the setter callbacks above, such as setManagerChecked and
        // setTimeRange.
        presenter.getNoDisturbConfig(devId, 0);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        managerItem = findViewById(R.id.no_disturb_manager);
        timeItem = findViewById(R.id.no_disturb_time);
        breathLampItem = findViewById(R.id.ls_breath_lamp);
        callItem = findViewById(R.id.ls_call);
        pushItem = findViewById(R.id.ls_push);
        deepSleepItem = findViewById(R.id.ls_deep_sleep);

        // The lambda parameters shadow the fields of the same names; each handler receives the
        // clicked item.
        managerItem.setOnRightClick((managerItem, v) -> onManagerItemClick(managerItem, v));
        breathLampItem.setOnRightClick((breathLampItem, v) -> onBreathLampItemClick(breathLampItem, v));
        callItem.setOnRightClick((callItem, v) -> onCallItemClick(callItem, v));
        pushItem.setOnRightClick((pushItem, v) -> onPushItemClick(pushItem, v));
        deepSleepItem.setOnRightClick((deepSleepItem, v) -> onDeepSleepItemClick(deepSleepItem, v));

        // Starts off, so the switch reads as off until setManagerChecked reports the device state.
        managerItem.setRightImage(0);

        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current arrays, which are null if no range is known yet; the picked
                // range comes back through onActivityResult.
                StartEndTimeSetActivity.start(NoDisturbActivity.this, devId, startTime, endTime, true);
            }
        });
    }

    private void onManagerItemClick(ListSelectItem managerItem, View v) {
        // Shows or hides the option group from the switch's new value, as setManagerChecked does,
        // and then saves.
        setViewVisibility(R.id.ll_no_disturb_item, managerItem.getRightValue() == 1 ? View.VISIBLE : View.GONE);
        saveNoDisturb();
    }

    private void onBreathLampItemClick(ListSelectItem item, View v) {
        saveNoDisturb();
    }

    private void onCallItemClick(ListSelectItem item, View v) {
        saveNoDisturb();
    }

    private void onPushItemClick(ListSelectItem item, View v) {
        saveNoDisturb();
    }

    private void onDeepSleepItemClick(ListSelectItem item, View v) {
        saveNoDisturb();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    public final void saveNoDisturb() {
        String beginTime = "";
        String myEndTime = "";
        // Both times are built on today's date in the default time zone. A start of 22:30 and an
        // end of 06:15 with interDay set give today at 22:30:00 and tomorrow at 06:15:00.
        if (startTime != null && endTime != null) {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//注意月份是MM
            Calendar beginCal = Calendar.getInstance();
            beginCal.set(Calendar.HOUR_OF_DAY, startTime[0]);
            beginCal.set(Calendar.MINUTE, startTime[1]);
            beginCal.set(Calendar.SECOND, 0);
            beginTime = sdfSource.format(beginCal.getTime());

            // Calendar is lenient by default, so adding one to the last day of a month rolls over
            // into the next month.
            if (interDay) {
                //结束时间先加上一天
                beginCal.set(Calendar.DATE, beginCal.get(Calendar.DATE) + 1);
            }
            // The same calendar is reused, so the end keeps the seconds value of 0 set for the
            // start.
            beginCal.set(Calendar.HOUR_OF_DAY, endTime[0]);
            beginCal.set(Calendar.MINUTE, endTime[1]);
            myEndTime = sdfSource.format(beginCal.getTime());
        }
        // Each switch is sent as true when its right value is 1; hidden items are included too.
        presenter.saveNoDisturbConfig(devId,
                managerItem.getRightValue() == 1,
                breathLampItem.getRightValue() == 1,
                callItem.getRightValue() == 1,
                pushItem.getRightValue() == 1,
                deepSleepItem.getRightValue() == 1,
                beginTime, myEndTime);
    }

    /**
     * Splits "HH:mm" into {hour, minute}. Returns null for empty input or for anything that does
     * not split into exactly two parts; a non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    public final int[] parseTime(String time) {
        int[] ints = null;
        if (!TextUtils.isEmpty(time)) {
            String[] strings = time.split(":");
            if (strings != null && strings.length == 2) {
                ints = new int[2];
                ints[0] = Integer.parseInt(strings[0]);
                ints[1] = Integer.parseInt(strings[1]);
            }
        }
        return ints;
    }


    // result of the time range picker started from timeItem
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 241 with RESULT_OK is handled. The extras replace the stored range
        // even when they are null, and the save runs either way; with no range, empty times are
        // sent.
        if (requestCode == 241 && resultCode == RESULT_OK) {
            startTime = data.getIntArrayExtra("startTime");
            endTime = data.getIntArrayExtra("endTime");
            interDay = data.getBooleanExtra("interDay", false);
            if (startTime != null && endTime != null) {
                // Zero-pads each part: {9, 5} and {17, 0} show as 09:05-17:00.
                String showTimes = String.format("%02d:%02d-%02d:%02d",
                        startTime[0], startTime[1], endTime[0], endTime[1]);
                if (interDay) {
                    showTimes += "(" + FunSDK.TS("Next_Day") + ")";
                }
                timeItem.setRightText(showTimes);
            }
            saveNoDisturb();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
