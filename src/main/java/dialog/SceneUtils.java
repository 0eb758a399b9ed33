package dialog;

import android.app.Activity;

import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.entity.TimeItem;

import alarmdialog.TimeSectionDialog;

/**
 * The alarm schedule of an intelligent alert: one row per time section of the bean's weekly
 * TimeSection grid. A row opens AlarmPeriodActivity for result 5 with the section as a TimeItem;
 * the host hands the edited item back through setTimeItem, writes it into the grid, and the
 * listener is told so that the host can show the new schedule.
 */
public class SceneUtils extends TimeSectionDialog {

    public interface OnTimeChangeListener {
        void onTimeChanged();
    }

    public IntelliAlertAlarmBean alarmBean;

    public SceneUtils(Activity activity) {
        super(activity);
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        setListener(listener == null ? null : listener::onTimeChanged);
    }

    public boolean isTimeSettingShowing() {
        return isShowing();
    }

    public void showTimeSetting(IntelliAlertAlarmBean alarmBean) {
        if (alarmBean == null || alarmBean.EventHandler == null || alarmBean.EventHandler.TimeSection == null) {
            return;
        }
        this.alarmBean = alarmBean;
        showGrid(alarmBean.EventHandler.TimeSection);
    }

    public void hideTimeSetting() {
        dismiss();
    }

    /** Shows the edited section and tells the listener. */
    public void setTimeItem(int position, TimeItem item) {
        updateSection(position, item);
    }
}
