package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.entity.TimeItem;
import com.sydevia.devset.alarm.view.AlarmPeriodActivity;

import alarmdialog.TimeSectionDialog;

/**
 * The alarm schedule of an intelligent alert: one row per time section of the bean's weekly
 * TimeSection grid. A row opens AlarmPeriodActivity for result 5 with the section as a TimeItem;
 * the host hands the edited item back through setTimeItem, writes it into the grid, and the
 * listener is told so that the host can show the new schedule.
 */
public class SceneUtils {

    public interface OnTimeChangeListener {
        void onTimeChanged();
    }

    public Activity activity;
    public IntelliAlertAlarmBean alarmBean;
    public OnTimeChangeListener listener;
    public Dialog dialog;
    public LinearLayout sectionList;
    public TimeItem[] items;

    public SceneUtils(Activity activity) {
        this.activity = activity;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public boolean isTimeSettingShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showTimeSetting(IntelliAlertAlarmBean alarmBean) {
        if (alarmBean == null || alarmBean.EventHandler == null || alarmBean.EventHandler.TimeSection == null) {
            return;
        }
        this.alarmBean = alarmBean;
        String[][] grid = alarmBean.EventHandler.TimeSection;
        items = new TimeItem[grid[0].length];
        for (int i = 0; i < items.length; i++) {
            items[i] = TimeSectionDialog.readSection(grid, i);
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

    public void hideTimeSetting() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Shows the edited section and tells the listener. */
    public void setTimeItem(int position, TimeItem item) {
        if (items == null || position < 0 || position >= items.length || item == null) {
            return;
        }
        items[position] = item;
        refreshRows();
        if (listener != null) {
            listener.onTimeChanged();
        }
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
            row.setOnClickListener(v -> openSection(position));
            sectionList.addView(row);
        }
    }

    public final void openSection(int position) {
        Intent intent = new Intent(activity, AlarmPeriodActivity.class);
        intent.putExtra("alarmTimeInfo", items[position]);
        intent.putExtra("position", position);
        intent.putExtra("isLowPower", false);
        activity.startActivityForResult(intent, TimeSectionDialog.REQUEST_SECTION);
    }
}
