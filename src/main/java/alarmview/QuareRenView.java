package alarmview;

import android.content.Context;

/**
 * View side of the alarm tip: alarm switch, tip visibility and dismissal.
 */
public interface QuareRenView {
    void setAlarmEnabled(boolean enabled);

    void setTipShown(boolean shown);

    Context getContext();

    void dismissTip();
}
