// Stand-in for the cloud recordings of the maker's SDK (com.lib.*): the stand-in's cloud keeps a
// 10-second clip for each alarm a simulated device raised; this lists them as JSON.
package com.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

final class CloudClips {

    private CloudClips() {
    }

    /** {"Ret":100,"fileNum":n,"VideoArray":[{"id","StartTime","StopTime","Event"}]} of a device between two times. */
    static String clips(String sn, String from, String to) throws JSONException {
        SimDevice d = SimCloud.devices.get(sn);
        JSONArray arr = new JSONArray();
        if (d != null) {
            for (JSONObject a : d.alarms(from, to, null)) {
                String st = a.optString("StartTime");
                arr.put(new JSONObject().put("id", a.optString("ID")).put("StartTime", st)
                        .put("StopTime", plus(st, 10)).put("Event", a.optString("Event")));
            }
        }
        return new JSONObject().put("Ret", 100).put("fileNum", arr.length()).put("VideoArray", arr).toString();
    }

    /** {"Ret":100,"Dates":[{"Time":"yyyy-MM-dd","Count":n}]}: days of the month ("yyyy-MM") with clips. */
    static String days(String sn, String month) throws JSONException {
        return new JSONObject().put("Ret", 100).put("Dates", dates(sn, month)).toString();
    }

    /** [{"Time":"yyyy-MM-dd","Count":n}]: the days of the month ("yyyy-MM") with the device's alarms, and how many. */
    static JSONArray dates(String sn, String month) throws JSONException {
        SimDevice d = SimCloud.devices.get(sn);
        TreeMap<String, Integer> days = new TreeMap<>();
        if (d != null) {
            for (JSONObject a : d.alarms(null, null, null)) {
                String day = a.optString("StartTime").substring(0, 10);
                if (day.startsWith(month)) {
                    days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
                }
            }
        }
        JSONArray dates = new JSONArray();
        for (String day : days.keySet()) {
            dates.put(new JSONObject().put("Time", day).put("Count", days.get(day)));
        }
        return dates;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }

    private static String plus(String time, int seconds) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return f.format(new Date(f.parse(time).getTime() + seconds * 1000L));
        } catch (Exception e) {
            return time;
        }
    }
}
