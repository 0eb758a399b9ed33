// Stands in for the device SDK's record calendar of a month (com.lib.sdk.bean.OPSCalendarMonth).
// Request: {"Name": "OPSCalendar", "OPSCalendar": {"Event", "FileType", "Month", "Rev", "Year"}};
// reply: {"Name": "OPSCalendar", "OPSCalendar": {"Mask": m}}, bit n of m set when day n + 1 has records.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.HashMap;

public class OPSCalendarMonth {
    public static final String NAME = "OPSCalendar";

    private String event = "*";
    private String fileType = "h264";
    private int year;
    private int month;
    private String rev = "";
    private int mask;
    private final HashMap<Object, Boolean> recordMap = new HashMap<>();

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1-based month. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public int getMask() {
        return mask;
    }

    /** The days of the month with records (local midnight of each day) mapped to true. */
    public HashMap<Object, Boolean> getRecordMap() {
        return recordMap;
    }

    public void setRecordMap(HashMap<Object, Boolean> map) {
        recordMap.clear();
        if (map != null) {
            recordMap.putAll(map);
        }
    }

    /** The request for this month. */
    public String getSendMsg() {
        JSONObject sub = new JSONObject(true);
        sub.put("Event", event);
        sub.put("FileType", fileType);
        sub.put("Month", month);
        sub.put("Rev", rev);
        sub.put("Year", year);
        JSONObject root = new JSONObject(true);
        root.put("Name", NAME);
        root.put("SessionID", HandleConfigData.DEFAULT_SESSION);
        root.put(NAME, sub);
        return root.toJSONString();
    }

    /** Reads a reply's mask and adds its days to the record map; false when it has no mask. */
    public boolean parseJson(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONObject sub = root != null ? root.getJSONObject(NAME) : null;
            if (sub == null || !sub.containsKey("Mask")) {
                return false;
            }
            mask = sub.getIntValue("Mask");
            Calendar c = Calendar.getInstance();
            for (int day = 1; day <= 31; day++) {
                if ((mask & (1 << (day - 1))) != 0) {
                    c.clear();
                    c.set(year, month - 1, day, 0, 0, 0);
                    recordMap.put(c.getTime(), true);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
