/*
 * Callbacks a view implements to show alarm state, sync results and tips.
 */
package alarmview;

import android.content.Context;

public interface AlarmTipView {
    void setAlarmEnabled(boolean enabled);

    void onSyncFinished(boolean result);

    Context getContext();

    void dismissTip();
}
