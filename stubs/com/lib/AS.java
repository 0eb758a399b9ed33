// Stand-in for the maker's alarm-message service (com.lib.AS): queries over the alarm messages
// the simulated devices keep (SimDevice.alarms), answered through IFunSDKResult.
package com.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AS {

    public static class AlarmService {

        /** Alarm messages of a device by time (6404, str {"msgnum": n, "tag": "1" when no more pages, "msglist": [...]}). */
        public static synchronized void QueryAlarmMsgListByTime(int user, String request, int seq) {
            try {
                JSONObject req = new JSONObject(request);
                SimDevice d = SimCloud.devices.get(req.optString("sn"));
                if (d == null) {
                    FunSDK.reply(user, 6404, EFUN_ERROR.EE_DEV_NOT_EXIST, request, seq, null);
                    return;
                }
                List<JSONObject> all = d.alarms(req.optString("st", null), req.optString("et", null), req.optString("event", null));
                int size = Math.max(1, req.optInt("pgsize", 20));
                int page = Math.max(1, req.optInt("pgnum", 1));
                int from = Math.min(all.size(), (page - 1) * size);
                int to = Math.min(all.size(), from + size);
                JSONArray list = new JSONArray();
                for (JSONObject a : all.subList(from, to)) {
                    list.put(a);
                }
                JSONObject out = new JSONObject().put("msgnum", list.length()).put("tag", to >= all.size() ? "1" : "0")
                        .put("msglist", list);
                FunSDK.reply(user, 6404, list.length(), 0, out.toString(), seq, null, list.length(), 0);
            } catch (JSONException e) {
                FunSDK.reply(user, 6404, EFUN_ERROR.EE_DATA_FORMAT_ERROR, request, seq, null);
            }
        }

        /** Days of a month with alarm messages (6407, str {"Dates":[{"Time": "yyyy-MM-dd", "Count": n}]}). */
        public static synchronized void QueryCalendarByTime(int user, String request, int seq) {
            try {
                JSONObject req = new JSONObject(request);
                String month = req.optString("dt", "");
                month = month.length() >= 7 ? month.substring(0, 7) : month;
                JSONArray dates = CloudClips.dates(req.optString("sn"), month);
                FunSDK.reply(user, 6407, dates.length(), new JSONObject().put("Dates", dates).toString(), seq, null);
            } catch (JSONException e) {
                FunSDK.reply(user, 6407, EFUN_ERROR.EE_DATA_FORMAT_ERROR, request, seq, null);
            }
        }

        /**
         * Alarm messages counted per day (6417, str {"dt": [{"sn", "numlist": [{"count", "tm":
         * "yyyy-MM-dd"}]}]}): for each device of "snlist", its messages between "st" and "et", of
         * its channel ("ch", -1 all) and of its "events" when it names any.
         */
        public static synchronized void GetStorageInfoCount(int user, String request, int seq) {
            try {
                JSONObject req = new JSONObject(request);
                JSONArray snlist = req.optJSONArray("snlist");
                JSONArray dt = new JSONArray();
                int total = 0;
                for (int i = 0; snlist != null && i < snlist.length(); i++) {
                    JSONObject s = snlist.getJSONObject(i);
                    SimDevice d = SimCloud.devices.get(s.optString("sn"));
                    int ch = s.optInt("ch", -1);
                    JSONArray named = s.optJSONArray("events");
                    Set<String> events = new HashSet<>();
                    for (int j = 0; named != null && j < named.length(); j++) {
                        events.add(named.getString(j));
                    }
                    Map<String, Integer> days = new TreeMap<>();
                    List<JSONObject> alarms = d == null ? new ArrayList<JSONObject>() : d.alarms(req.optString("st", null), req.optString("et", null), null);
                    for (JSONObject a : alarms) {
                        if ((ch < 0 || String.valueOf(ch).equals(a.optString("ch")))
                                && (events.isEmpty() || events.contains(a.optString("Event")))) {
                            String day = a.optString("StartTime").substring(0, 10);
                            days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
                            total++;
                        }
                    }
                    JSONArray numlist = new JSONArray();
                    for (Map.Entry<String, Integer> e : days.entrySet()) {
                        numlist.put(new JSONObject().put("count", String.valueOf(e.getValue())).put("tm", e.getKey()));
                    }
                    dt.put(new JSONObject().put("sn", s.optString("sn")).put("numlist", numlist));
                }
                FunSDK.reply(user, 6417, total, new JSONObject().put("dt", dt).toString(), seq, null);
            } catch (JSONException e) {
                FunSDK.reply(user, 6417, EFUN_ERROR.EE_DATA_FORMAT_ERROR, request, seq, null);
            }
        }

        /** Alarm picture (6028, str the file name asked for): a small blank image there. */
        public static synchronized void DownloadAlarmMsgImage(int user, String request, int seq) {
            try {
                JSONObject req = new JSONObject(request);
                String path = req.optString("filename");
                if (!SimCloud.devices.containsKey(req.optString("sn"))) {
                    FunSDK.reply(user, 6028, EFUN_ERROR.EE_DEV_NOT_EXIST, path, seq, null);
                    return;
                }
                FunSDK.writeBlank(path);
                FunSDK.reply(user, 6028, 0, path, seq, null);
            } catch (JSONException e) {
                FunSDK.reply(user, 6028, EFUN_ERROR.EE_DATA_FORMAT_ERROR, request, seq, null);
            }
        }

        /**
         * Names and icons of alarm kinds (6419, str {"ifs": {language: [...]}, "tlvs": {language:
         * version}, "icvs": version}): the table in the defaults file for each language asked
         * ("lt"); a language whose version the request holds already ("tlvs") gets no entries.
         */
        public static void GetAlarmMsgTranslationAndIcon(int user, String request, int seq) {
            JSONObject t = SimDevice.defaults().optJSONObject("AlarmTranslationAndIcon");
            JSONArray table = t == null || t.optJSONArray("ifs") == null ? new JSONArray() : t.optJSONArray("ifs");
            String version = Integer.toHexString(table.toString().hashCode());
            try {
                JSONObject req = new JSONObject(request);
                JSONObject held = req.optJSONObject("tlvs");
                JSONArray languages = req.optJSONArray("lt");
                JSONObject ifs = new JSONObject();
                JSONObject tlvs = new JSONObject();
                for (int i = 0; languages != null && i < languages.length(); i++) {
                    String language = languages.getString(i);
                    ifs.put(language, held != null && version.equals(held.optString(language)) ? new JSONArray() : table);
                    tlvs.put(language, version);
                }
                FunSDK.reply(user, 6419, 0, new JSONObject().put("ifs", ifs).put("tlvs", tlvs).put("icvs", version).toString(), seq, null);
            } catch (JSONException e) {
                FunSDK.reply(user, 6419, EFUN_ERROR.EE_DATA_FORMAT_ERROR, request, seq, null);
            }
        }
    }
}
