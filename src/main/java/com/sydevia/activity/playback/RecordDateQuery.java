/*
 * Queries which days of a month hold recordings for one device channel, either on the device (mode
 * 0, answered by message 5131) or in cloud storage (mode 1, answered by 6202). One
 * OPSCalendarMonth holds both the request's year and month and the parsed result, so each reply
 * overwrites the previous one. The constructor obtains the id passed to every request; replies
 * arrive in OnFunSDKResult and go to DateQueryListener. When a reply with seq 0 finds no
 * recordings, the query is sent once more for the previous month, passing 1 as the final argument.
 */
package com.sydevia.activity.playback;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.sydevia.utils.DebugLog;

import java.util.Calendar;

import common.BytesUtils;

public class RecordDateQuery implements IFunSDKResult {
    public DateQueryListener listener;
    public OPSCalendarMonth calendarMonth;
    public String devId;
    public int channel;
    public int msgId;

    public RecordDateQuery(String sn, int chn) {
        this.devId = sn;
        this.channel = chn;
        msgId = FunSDK.GetId(msgId, this);
        calendarMonth = new OPSCalendarMonth();
        calendarMonth.setEvent("*");
        calendarMonth.setFileType("h264");
        calendarMonth.setRev("");
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is a failure: the listener gets false, no data and the error code.
        if (msg.arg1 < 0) {
            if (listener != null) listener.onResult(false, null, msg.arg1);
            DebugLog.logErrorMessage("tag1", "回放日期 msg.arg1 = " + msg.arg1 + " what = " + msg.what);
            return 0;
        }

        if (msg.what == 5131) {
            byte[] data = msgContent.pData;
            // Empty or missing payloads return without calling the listener.
            if (data == null) return 0;

            String json = BytesUtils.bytesToString(data, "UTF-8");
            if (StringUtils.isStringNULL(json)) return 0;

            synchronized (calendarMonth) {
                if (calendarMonth.parseJson(json)) {
                    // A non-positive mask is read as a month with no recorded days.
                    if (msgContent.seq == 0 && calendarMonth.getMask() <= 0) {
                        // 没有记录就查询上一个月
                        Calendar calendar = Calendar.getInstance();
                        // Calendar months are zero-based while getMonth() is one-based, so month -
                        // 1 with day 0 rolls back to the previous month's last day; March gives
                        // set(year, 2, 0), that is the end of February. January instead moves to
                        // December 31 of the previous year.
                        if (calendarMonth.getMonth() == 1) {
                            calendar.set(calendarMonth.getYear() - 1, 11, 31);
                        } else {
                            calendar.set(calendarMonth.getYear(), calendarMonth.getMonth() - 1, 0);
                        }
                        requestRecordDates(calendar, 0, 1);
                    } else {
                        if (listener != null) listener.onResult(true, calendarMonth, msg.arg1);
                    }
                }
            }
        } else if (msg.what == 6202) {
            // The cloud reply's date list replaces the record map; an empty map triggers the same
            // one-step fallback to the previous month.
            calendarMonth.setRecordMap(new CloudMediaDatesBean().parseJson(msgContent.str));

            if (msgContent.seq == 0 && calendarMonth.getRecordMap().size() == 0) {
                Calendar calendar = Calendar.getInstance();
                if (calendarMonth.getMonth() == 1) {
                    calendar.set(calendarMonth.getYear() - 1, 11, 31);
                } else {
                    calendar.set(calendarMonth.getYear(), calendarMonth.getMonth() - 1, 0);
                }
                requestRecordDates(calendar, 1, 1);
            } else {
                if (listener != null) listener.onResult(true, calendarMonth, msg.arg1);
            }
        }
        return 0;
    }

    /**
     * Both modes store the calendar's one-based month and year first. Mode 0 sends the serialized
     * month request to the device; mode 1 searches the main stream in the cloud, starting at
     * 00:00:00 of the calendar's date. Any other mode sends nothing.
     */
    public void requestRecordDates(Calendar calendar, int mode, int retry) {
        if (mode == 0) {
            calendarMonth.setMonth(calendar.get(Calendar.MONTH) + 1);
            calendarMonth.setYear(calendar.get(Calendar.YEAR));
            FunSDK.DevCmdGeneral(msgId, devId, 1446, "OPSCalendar", channel, 10000, calendarMonth.getSendMsg().getBytes(), -1, retry);
        } else if (mode == 1) {
            calendarMonth.setMonth(calendar.get(Calendar.MONTH) + 1);
            calendarMonth.setYear(calendar.get(Calendar.YEAR));
            int timestamp = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0});
            CloudDirectory.SearchMediaByMoth(msgId, devId, channel, "Main", timestamp, retry);
        }
    }

    public void setListener(DateQueryListener listener) {
        this.listener = listener;
    }

    public interface DateQueryListener {
        void onResult(boolean success, OPSCalendarMonth data, int code);
    }
}
