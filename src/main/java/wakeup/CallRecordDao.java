package wakeup;

import android.content.Context;

import com.xm.device.idr.entity.CallRecordNew;
import com.xm.device.idr.entity.CallRecordNewDao;

import java.util.List;

import alarmdb.AlarmDbHolder;

/**
 * Reads the door bell calls that were answered (table CALL_RECORD_NEW of the alarm database), so
 * that the alarm lists can show those alarms as received calls.
 */
public final class CallRecordDao {

    private CallRecordDao() {
    }

    /** The device's answered calls from startTime ("yyyy-MM-dd HH:mm:ss") on, newest first. */
    public static List<CallRecordNew> queryCallRecords(Context context, String devId, String startTime) {
        return AlarmDbHolder.getSession(context).getCallRecordNewDao().queryBuilder()
                .where(CallRecordNewDao.Properties.DevId.eq(devId),
                        CallRecordNewDao.Properties.AlarmTime.ge(startTime == null ? "" : startTime))
                .orderDesc(CallRecordNewDao.Properties.AlarmTime)
                .list();
    }

    public static List<CallRecordNew> queryRecords(Context context, String devId, String startTime) {
        return queryCallRecords(context, devId, startTime);
    }

    public static List<CallRecordNew> getCallRecords(Context context, String devId, String startTime) {
        return queryCallRecords(context, devId, startTime);
    }
}
