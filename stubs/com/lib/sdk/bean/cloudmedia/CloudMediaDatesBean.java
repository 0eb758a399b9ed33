// Stands in for the cloud SDK's cloud video calendar (com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean).
// Reply form: {"Dates": [{"Time": "yyyy-MM-dd"}, ...]}; the calendar maps each day (local midnight)
// to true.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CloudMediaDatesBean {

    /** The days, in reply order. */
    public List<CloudDate> parseJsonV2(String json) {
        List<CloudDate> dates = new ArrayList<>();
        try {
            JSONObject root = JSON.parseObject(json);
            JSONArray array = root != null ? root.getJSONArray("Dates") : null;
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    CloudDate date = new CloudDate();
                    Object item = array.get(i);
                    date.setTime(item instanceof JSONObject ? ((JSONObject) item).getString("Time") : String.valueOf(item));
                    dates.add(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dates;
    }

    public HashMap<Object, Boolean> parseJson(String json) {
        HashMap<Object, Boolean> map = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (CloudDate date : parseJsonV2(json)) {
            try {
                map.put(format.parse(date.getTime()), true);
            } catch (ParseException | NullPointerException e) {
                // a malformed day is left out
            }
        }
        return map;
    }

    public HashMap<Object, Boolean> parseJsonV3(String json) {
        return parseJson(json);
    }

    /** One day with cloud video, "yyyy-MM-dd". */
    public static class CloudDate {
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
