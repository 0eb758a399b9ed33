package alarmdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.entity.TimeItem;
import com.sydevia.devset.alarm.view.AlarmPeriodActivity;

/**
 * The alarm schedule of motion detection: one row per time section of the alarm info's weekly
 * TimeSection grid (7 days, Sunday first, each entry "enable hh:mm:ss-hh:mm:ss"). A row opens
 * AlarmPeriodActivity for result 5 with the section as a TimeItem; the host hands the edited item
 * back through updateSection.
 */
public class TimeSectionDialog {
    public static final int REQUEST_SECTION = 5;

    public interface TimeSectionListener {
        void onSectionChanged();
    }

    public Activity activity;
    public AlarmInfoBean alarmInfo;
    public TimeSectionListener listener;
    public Dialog dialog;
    public LinearLayout sectionList;
    public TimeItem[] items;

    public TimeSectionDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(TimeSectionListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(AlarmInfoBean alarmInfo) {
        if (alarmInfo == null || alarmInfo.EventHandler.TimeSection == null) {
            return;
        }
        this.alarmInfo = alarmInfo;
        showGrid(alarmInfo.EventHandler.TimeSection);
    }

    /** One row per column (time section) of the weekly grid. */
    public void showGrid(String[][] grid) {
        items = new TimeItem[grid[0].length];
        for (int i = 0; i < items.length; i++) {
            items[i] = readSection(grid, i);
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setTitle(FunSDK.TS("TR_Alarm_Period"));
            sectionList = new LinearLayout(activity);
            sectionList.setOrientation(LinearLayout.VERTICAL);
            dialog.setContentView(sectionList);
        }
        refreshRows();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Shows the edited section and tells the listener; the host writes it into the grid. */
    public void updateSection(int position, TimeItem item) {
        if (items == null || position < 0 || position >= items.length || item == null) {
            return;
        }
        items[position] = item;
        refreshRows();
        if (listener != null) {
            listener.onSectionChanged();
        }
    }

    /** A column of the grid as one item: its time, the days it is on and whether any is on. */
    public static TimeItem readSection(String[][] grid, int column) {
        TimeItem item = new TimeItem();
        int weekMask = 0;
        String time = null;
        for (int day = 0; day < grid.length; day++) {
            String entry = grid[day][column];
            if (entry == null || entry.length() < 19) {
                continue;
            }
            if (entry.startsWith("1")) {
                weekMask |= 1 << day;
                if (time == null) {
                    time = entry.substring(2, 7) + "-" + entry.substring(11, 16);
                }
            }
        }
        if (time == null) {
            String first = grid[0][column];
            time = first != null && first.length() >= 19 ? first.substring(2, 7) + "-" + first.substring(11, 16) : "00:00-24:00";
        }
        item.setTime(time);
        item.setWeekMask(weekMask);
        item.setOpen(weekMask != 0);
        return item;
    }

    public final void refreshRows() {
        if (sectionList == null) {
            return;
        }
        sectionList.removeAllViews();
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView row = new TextView(activity);
            row.setPadding(padding, padding, padding, padding);
            TimeItem item = items[i];
            row.setText(FunSDK.TS("TR_Time_Section") + " " + (i + 1) + "   " + item.getTime()
                    + "   " + FunSDK.TS(item.isOpen() ? "TR_Open" : "TR_Close"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSection(position);
                }
            });
            sectionList.addView(row);
        }
    }

    public final void openSection(int position) {
        Intent intent = new Intent(activity, AlarmPeriodActivity.class);
        intent.putExtra("alarmTimeInfo", items[position]);
        intent.putExtra("position", position);
        intent.putExtra("isLowPower", false);
        activity.startActivityForResult(intent, REQUEST_SECTION);
    }
}
