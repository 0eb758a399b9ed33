// Stand-in for the maker's alarm push SDK (com.lib.Mps): push links of devices, the alarm
// messages the simulated devices keep (SimDevice.alarms), answered through IFunSDKResult, and the
// push of an alarm a linked device raises (FunSDK.triggerAlarm), which reaches the push handle InitV2
// got (before InitV2, the handle the device was linked from).
package com.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Mps {

    /** A time inside the push requests. */
    public static class AlarmTime {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;
        public int st_4_hour;
        public int st_5_minute;
        public int st_6_second;

        String text() {
            return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", st_0_year, st_1_month, st_2_day,
                    st_4_hour, st_5_minute, st_6_second);
        }
    }

    /** Alarm search request: device, time range, channel (-1 all), number wanted (0 all). */
    public static class XPMS_SEARCH_ALARMINFO_REQ {
        public byte[] st_00_Uuid = new byte[64];
        public AlarmTime st_02_StarTime = new AlarmTime();
        public AlarmTime st_03_EndTime = new AlarmTime();
        public int st_04_Channel;
        public int st_06_Number;
    }

    /** Push init info: the phone's push token. */
    public static class SMCInitInfoV2 {
        public byte[] st_3_token = new byte[256];
    }

    public static class MpsClient {

        private static String token = "";
        /** The push token the logged-in account is linked with, or null. */
        private static String accountToken;
        /** Devices linked for push, by sn. */
        private static final Map<String, String> links = new SimCloud.SnMap<>();
        /** The handle each device was linked from, which its pushes reach before InitV2 gives the push handle. */
        private static final Map<String, Integer> pushUsers = new SimCloud.SnMap<>();
        /** Devices unlinked one by one, which the account's link no longer covers until linked again. */
        private static final Map<String, Boolean> unlinked = new SimCloud.SnMap<>();
        private static int initUser;

        public static synchronized int InitV2(int user, byte[] info, int loginType) {
            SMCInitInfoV2 i = new SMCInitInfoV2();
            Structs.unpack(i, info, 0);
            token = Structs.cstr(i.st_3_token);
            initUser = user;
            return 0;
        }

        /** Links the account logged in for push, by its user id: 0, or an error when that is not the account logged in. */
        public static synchronized int LinkByUserID(int user, String userId, String a, String b, String c, int loginType) {
            SimCloud.Account me = SimCloud.current;
            if (me == null || !me.userId.equals(userId)) {
                return EFUN_ERROR.EE_NOT_LOGGED_IN;
            }
            accountToken = token;
            return 0;
        }

        /** Unlinks the account from push. */
        public static synchronized void UnLinkByUserID(int user, String userId, String pushToken, int a, int loginType) {
            accountToken = null;
        }

        /** Links a device for push (6000, str the sn). */
        public static synchronized void LinkDevEx(int user, String sn, String a, String b, String name, String c, int type) {
            if (!SimCloud.devices.containsKey(sn)) {
                FunSDK.reply(user, 6000, EFUN_ERROR.EE_DEV_NOT_EXIST, sn, 0, null);
                return;
            }
            links.put(sn, token);
            pushUsers.put(sn, user);
            unlinked.remove(sn);
            FunSDK.reply(user, 6000, 0, sn, 0, null);
        }

        /** Links devices "sn1;sn2" (6019, str the list). */
        public static synchronized void LinkDevsBatch(int user, String sns, String names, String a, String b, String c, String d, String e, int seq) {
            for (String sn : sns.split("[;,]")) {
                if (SimCloud.devices.containsKey(sn.trim())) {
                    links.put(sn.trim(), token);
                    pushUsers.put(sn.trim(), user);
                    unlinked.remove(sn.trim());
                }
            }
            FunSDK.reply(user, 6019, 0, sns, seq, null);
        }

        /** Unlinks a device (6001, str the sn). */
        public static synchronized void UnlinkDev(int user, String sn, int type) {
            links.remove(sn);
            pushUsers.remove(sn);
            unlinked.put(sn, true);
            FunSDK.reply(user, 6001, 0, sn, 0, null);
        }

        /** Unlinks a device linked with that push token (6001); an error when it is not linked with it. */
        public static synchronized int UnlinkDevAbnormal(int user, String sn, String tokenId, int type) {
            String linked = links.get(sn);
            if (linked == null || (tokenId != null && !tokenId.isEmpty() && !tokenId.equals(linked))) {
                return EFUN_ERROR.EE_DEV_NOT_EXIST;
            }
            UnlinkDev(user, sn, type);
            return 0;
        }

        /** Unlinks devices "sn1;sn2" (6020, str the list). */
        public static synchronized void UnLinkDevsBatch(int user, String sns, String pushToken, int a, int seq) {
            for (String sn : sns.split("[;,]")) {
                links.remove(sn.trim());
                pushUsers.remove(sn.trim());
            }
            FunSDK.reply(user, 6020, 0, sns, seq, null);
        }

        /** 1 when the device is linked for push, itself or through the account linked (unless unlinked itself). */
        public static synchronized int GetLinkState(String sn) {
            SimCloud.Account me = SimCloud.current;
            boolean byAccount = accountToken != null && me != null && me.devices.containsKey(sn) && !unlinked.containsKey(sn);
            return links.containsKey(sn) || byAccount ? 1 : 0;
        }

        /** Takes the device off every other account (6001, str the sn). */
        public static synchronized void UnlinkAllAccountsOfDev(int user, String sn, int seq) {
            SimCloud.Account me = SimCloud.current;
            for (SimCloud.Account a : SimCloud.accounts.values()) {
                if (a != me) {
                    a.devices.remove(sn);
                }
            }
            SimCloud.masters.remove(sn);
            links.remove(sn);
            pushUsers.remove(sn);
            FunSDK.reply(user, 6001, 0, sn, seq, null);
        }

        /** Push subscription of a device (6022, pData {"AlarmCenter":{"Body":[{"Token":[...]}]}}). */
        public static synchronized void GetDevAlarmSubStatusByToken(int user, String sn, String tokens, int seq) {
            try {
                JSONArray t = new JSONArray();
                if (links.containsKey(sn)) {
                    t.put(links.get(sn));
                }
                JSONObject o = new JSONObject().put("AlarmCenter", new JSONObject().put("Body",
                        new JSONArray().put(new JSONObject().put("SerialNumber", sn).put("Token", t))));
                FunSDK.reply(user, 6022, 0, sn, seq, o.toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Alarm search (6003, arg3 the count, pData the alarm JSON texts one after another, each ending in 0). */
        public static synchronized void SearchAlarmInfo(int user, byte[] request, int seq) {
            XPMS_SEARCH_ALARMINFO_REQ r = new XPMS_SEARCH_ALARMINFO_REQ();
            Structs.unpack(r, request, 0);
            String sn = Structs.cstr(r.st_00_Uuid);
            SimDevice d = SimCloud.devices.get(sn);
            if (d == null) {
                FunSDK.reply(user, 6003, EFUN_ERROR.EE_DEV_NOT_EXIST, sn, seq, null);
                return;
            }
            String from = r.st_02_StarTime.st_0_year == 0 ? null : r.st_02_StarTime.text();
            String to = r.st_03_EndTime.st_0_year == 0 ? null : r.st_03_EndTime.text();
            List<JSONObject> found = d.alarms(from, to, null);
            if (r.st_06_Number > 0 && found.size() > r.st_06_Number) {
                found = found.subList(0, r.st_06_Number);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (JSONObject a : found) {
                byte[] b = a.toString().getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                out.write(0);
            }
            FunSDK.reply(user, 6003, found.size(), 0, sn, seq, out.toByteArray(), found.size(), 0);
        }

        public static void SearchAlarmInfoByTime(int user, byte[] request, int seq) {
            SearchAlarmInfo(user, request, seq);
        }

        /** Time of the device's last alarm (6017, str {"Dates":[{"Time": ...}]}, none when it has none). */
        public static synchronized void SearchAlarmLastTimeByType(int user, String sn, String stream, String type, int a, int seq) {
            SimDevice d = SimCloud.devices.get(sn);
            List<JSONObject> found = d == null ? null : d.alarms(null, null, null);
            try {
                JSONArray dates = new JSONArray();
                if (found != null && !found.isEmpty()) {
                    dates.put(new JSONObject().put("Time", found.get(0).optString("StartTime")));
                }
                FunSDK.reply(user, 6017, dates.length(), new JSONObject().put("Dates", dates).toString(), seq, null);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Deletes alarm messages by id ("id1;id2"), all when empty (6012). */
        public static synchronized void DeleteMediaFile(int user, String sn, String type, String ids, int seq) {
            SimDevice d = SimCloud.devices.get(sn);
            if (d == null) {
                FunSDK.reply(user, 6012, EFUN_ERROR.EE_DEV_NOT_EXIST, sn, seq, null);
                return;
            }
            if (ids == null || ids.isEmpty()) {
                d.alarms.clear();
            } else {
                for (String id : ids.split("[;,]")) {
                    d.alarms.removeIf(a -> a.optString("ID").equals(id.trim()));
                }
            }
            FunSDK.reply(user, 6012, 0, sn, seq, null);
        }

        /** Alarm picture (6004, str the path): a small blank image. */
        public static synchronized void DownloadCloudAlarmImage(int user, String sn, String path, String alarm, int a, int w, int h, int seq) {
            if (!SimCloud.devices.containsKey(sn)) {
                FunSDK.reply(user, 6004, EFUN_ERROR.EE_DEV_NOT_EXIST, path, seq, null);
                return;
            }
            FunSDK.writeBlank(path);
            FunSDK.reply(user, 6004, 0, path, seq, null);
        }

        public static void StopDownloadAlarmImages(int user, int seq) {
            // downloads finish at once
        }

        /** Which devices have alarms after the given times (6023, str {"sn": true/false, ...}). */
        public static synchronized void WhetherTheBatchQueryGeneratesAnAlarm(int user, String devs, String times, int seq) {
            try {
                JSONArray sns = new JSONArray(devs);
                JSONArray ts = new JSONArray(times);
                JSONObject out = new JSONObject();
                for (int i = 0; i < sns.length(); i++) {
                    SimDevice d = SimCloud.devices.get(sns.getString(i));
                    String after = i < ts.length() ? ts.getString(i) : null;
                    out.put(sns.getString(i), d != null && !d.alarms(after, null, null).isEmpty());
                }
                FunSDK.reply(user, 6023, 0, out.toString(), seq, null);
            } catch (JSONException e) {
                FunSDK.reply(user, 6023, EFUN_ERROR.EE_DATA_FORMAT_ERROR, devs, seq, null);
            }
        }

        /** A push message received by the phone (6015, str the alarm it carries), to the caller and to the device's push handle. */
        public static synchronized void OnRecvAlarmJsonData(int user, String payload, int seq) {
            FunSDK.reply(user, 6015, 0, payload, seq, null);
            try {
                Integer to = pushUser(new JSONObject(payload).optString("DevMac"));
                if (to != null && to != user) {
                    FunSDK.reply(to, 6015, 0, payload, seq, null);
                }
            } catch (JSONException e) {
                // not an alarm: the caller alone hears of it
            }
        }

        /** The handle that pushes of a device linked for push reach, or null when it is not linked. */
        private static Integer pushUser(String sn) {
            if (GetLinkState(sn) != 1) {
                return null;
            }
            return initUser != 0 ? initUser : pushUsers.get(sn);
        }

        /** An alarm a device raised (SimDevice.alarm): pushed (6015, str its AlarmInfo with the ID) when the device is linked for push. */
        static synchronized void push(String sn, JSONObject alarm) {
            Integer to = pushUser(sn);
            if (to != null) {
                try {
                    JSONObject info = new JSONObject(alarm.getJSONObject("AlarmInfo").toString()).put("ID", alarm.optString("ID"));
                    FunSDK.reply(to, 6015, 0, info.toString(), 0, null);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /** Cloud clips of alarms (6029, str {"vidlist":[...]}): a 10-second clip per alarm asked for. */
        public static synchronized void BatchSearchVideoClipInfo(int user, String request, int seq) {
            try {
                JSONObject req = new JSONObject(request);
                SimDevice d = SimCloud.devices.get(req.optString("sn"));
                JSONArray list = new JSONArray();
                if (d != null) {
                    for (JSONObject a : d.alarms(null, null, null)) {
                        list.put(new JSONObject().put("sn", d.sn).put("st", a.optString("StartTime"))
                                .put("et", a.optString("StartTime")).put("id", a.optString("ID")));
                    }
                }
                FunSDK.reply(user, 6029, list.length(), new JSONObject().put("vidlist", list).toString(), seq, null);
            } catch (JSONException e) {
                FunSDK.reply(user, 6029, EFUN_ERROR.EE_DATA_FORMAT_ERROR, request, seq, null);
            }
        }
    }
}
