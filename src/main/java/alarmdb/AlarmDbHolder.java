/*
 * Hands out one greenDAO DaoSession for the alarm notification database, created on first use and
 * shared afterwards. The volatile field plus the second null check inside the lock ensure only one
 * session is built when threads race.
 */
package alarmdb;

import android.content.Context;

import com.xm.device.idr.entity.DaoMaster;
import com.xm.device.idr.entity.DaoSession;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class AlarmDbHolder {
    public static volatile DaoSession session;

    public static DaoSession getSession(Context context) {
        if (AlarmDbHolder.session == null) {
            synchronized (AlarmDbHolder.class) {
                if (AlarmDbHolder.session == null) {
                    // The application context is used so the helper does not hold on to the
                    // caller's activity.
                    DatabaseOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(
                            context.getApplicationContext(), "ShowAlarmNotification_DataBase", null);
                    DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDb());
                    session = daoMaster.newSession();
                }
            }
        }
        return session;
    }
}
