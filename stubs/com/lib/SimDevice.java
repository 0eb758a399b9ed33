// Stand-in for a device behind the maker's SDK (com.lib.*): one simulated camera, kept in memory,
// with its configs by name, abilities, clock, storage, firmware, PTZ, alarms and records.
package com.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SimDevice {

    /** Ret value of a device reply that went through. */
    static final int RET_OK = 100;
    /** The defaults file: classpath resource, else the file in the stubs folder. */
    static final String DEFAULTS = "com/lib/device-defaults.json";

    private static JSONObject defaults;

    final String sn;
    int type;
    String name;
    String user = "admin";
    String password = "";
    /** Set by ModifyPassword (the app sends hashes only); null while the password is the plain one. */
    String passwordHash;
    /** Configs set on this device, by full name (with ".[ch]" for a channel). */
    final Map<String, Object> configs = new HashMap<>();
    /** Device clock minus phone clock, in ms. */
    long clockOffset;
    /** Recorded media in bytes since the storage was as the defaults say; a format clears it. */
    long usedBytes;
    /** Set by a format: the storage holds nothing, not even what the defaults' card held. */
    boolean formatted;
    /** Device time of the last format: the card holds the records of later alarms only (null: all). */
    String cardSince;
    /** PTZ position in steps, and presets by channel, then by id. */
    int ptzPan;
    int ptzTilt;
    /** PTZ moves as the device received them, oldest first: {channel, command, step}. */
    final List<int[]> ptzMoves = new ArrayList<>();
    final Map<Integer, Map<Integer, int[]>> presets = new HashMap<>();
    final Map<Integer, Map<Integer, String>> presetNames = new HashMap<>();
    /** Alarm messages: JSON objects with StartTime ("yyyy-MM-dd HH:mm:ss"), Event, Channel, ID. */
    final List<JSONObject> alarms = new ArrayList<>();
    /** Its alarm modes and paired sub-devices (gateways and door-lock hosts). */
    final SimGateway gateway = new SimGateway();
    /** The address a device serves on its own hotspot. */
    static final String HOTSPOT_ADDRESS = "192.168.10.1";
    /** Serving its hotspot (AP mode), not yet on a network. */
    boolean apMode;
    /** When the device came about (its running time counts from here). */
    final long created = System.currentTimeMillis();

    SimDevice(String sn, int type, String name) {
        this.sn = sn;
        this.type = type;
        this.name = name == null ? sn : name;
    }

    static synchronized JSONObject defaults() {
        if (defaults == null) {
            String text = null;
            try (InputStream in = open()) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
                defaults = text == null ? new JSONObject() : new JSONObject(text);
            } catch (Exception e) {
                throw new IllegalStateException("bad " + DEFAULTS, e);
            }
        }
        return defaults;
    }

    private static InputStream open() throws Exception {
        InputStream in = SimDevice.class.getClassLoader() == null ? null
                : SimDevice.class.getClassLoader().getResourceAsStream(DEFAULTS);
        if (in != null) {
            return in;
        }
        File f = new File("stubs/" + DEFAULTS);
        return f.isFile() ? new FileInputStream(f) : null;
    }

    /**
     * "Camera.Param" on channel 0 is "Camera.Param.[0]"; a name with a channel already keeps it,
     * and so does a config of the whole device (the defaults' "_wholeDevice" list, e.g.
     * "SystemFunction"): a channel asked with it is no part of its name.
     */
    static String fullName(String name, int channel) {
        if (channel < 0 || name.endsWith("]") || listed("_wholeDevice", baseName(name))) {
            return name;
        }
        return name + ".[" + channel + "]";
    }

    /**
     * The key a config is kept under: its full name, but on a single-channel device its channel 0
     * ("Camera.Param.[0]", or channel 0) is the plain name that a read without a channel asks.
     */
    String key(String name, int channel) {
        String full = fullName(name, channel);
        int ch = channelIn(name) >= 0 ? channelIn(name) : channel;
        if (ch != 0 || listed("_wholeDevice", baseName(name)) || channels() != 1) {
            return full;
        }
        return name.endsWith(".[0]") ? name.substring(0, name.length() - 4) : name;
    }

    /** Whether a defaults list ("_perChannel", "_wholeDevice") names the config. */
    private static boolean listed(String list, String base) {
        JSONArray names = defaults().optJSONArray(list);
        for (int i = 0; names != null && i < names.length(); i++) {
            if (names.optString(i).equals(base)) {
                return true;
            }
        }
        return false;
    }

    /** Name without a "bypass@" prefix nor a ".[n]" channel. */
    static String baseName(String name) {
        String n = name.startsWith("bypass@") ? name.substring(7) : name;
        int i = n.indexOf(".[");
        return i > 0 ? n.substring(0, i) : n;
    }

    /** The channel a name carries (".[n]"), -1 when none. */
    static int channelIn(String name) {
        int i = name == null ? -1 : name.lastIndexOf(".[");
        if (i < 0 || !name.endsWith("]")) {
            return -1;
        }
        try {
            return Integer.parseInt(name.substring(i + 2, name.length() - 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Configs the device keeps one entry of per channel (the defaults' "_perChannel" list): read
     * or set with a channel they are that channel's entry, without one the whole list.
     */
    static boolean perChannel(String base) {
        return listed("_perChannel", base);
    }

    /** The presets (where the PTZ pointed) saved on a channel, by id. */
    Map<Integer, int[]> presets(int channel) {
        return presets.computeIfAbsent(channel, c -> new java.util.TreeMap<>());
    }

    /** The names of the presets saved on a channel, by id. */
    Map<Integer, String> presetNames(int channel) {
        return presetNames.computeIfAbsent(channel, c -> new java.util.TreeMap<>());
    }

    /** Its video channels: SystemInfo's VideoInChannel plus DigChannel, at least one. */
    int channels() {
        Object info = config("SystemInfo", -1);
        if (!(info instanceof JSONObject)) {
            return 1;
        }
        JSONObject o = (JSONObject) info;
        return Math.max(1, o.optInt("VideoInChannel") + o.optInt("DigChannel"));
    }

    /** The list of a per-channel config: what was set, else the default entry once per channel. */
    private JSONArray channelList(String base) {
        Object set = configs.get(base);
        if (set instanceof JSONArray) {
            return (JSONArray) set;
        }
        Object d = defaults().opt(base);
        if (!(d instanceof JSONArray) || ((JSONArray) d).length() == 0) {
            return null;
        }
        JSONArray list = (JSONArray) copy(d);
        try {
            for (int i = list.length(); i < channels(); i++) {
                list.put(copy(list.get(0)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** The value of a config: what was set, else the default; null when the device has no such config. */
    Object config(String name, int channel) {
        String plain = name.startsWith("bypass@") ? name.substring(7) : name;
        if (perChannel(baseName(plain))) {
            JSONArray list = channelList(baseName(plain));
            int ch = channel >= 0 ? channel : channelIn(plain);
            if (list == null || ch < 0) {
                return list;
            }
            return ch < list.length() ? list.opt(ch) : null;
        }
        String full = key(plain, channel);
        if (configs.containsKey(full)) {
            return configs.get(full);
        }
        if (configs.containsKey(plain)) {
            return configs.get(plain);
        }
        String base = baseName(plain);
        int at = base.indexOf('@');
        if (at > 0) {
            // "Config@Field": one field of a config
            Object whole = config(base.substring(0, at), channel);
            return whole instanceof JSONObject ? ((JSONObject) whole).opt(base.substring(at + 1)) : null;
        }
        Object d = defaults().opt(base);
        if (kind() != null && kind().optJSONArray(base) != null) {
            // a list this kind answers in place of the default's (its disks: none without a card)
            d = kind().optJSONArray(base);
        } else if (d == null && kind() != null && kind().optJSONObject(base) != null) {
            // a config only this kind of device has
            d = new JSONObject();
        }
        return d == null ? null : own(base, copy(d));
    }

    /** What this kind of device answers otherwise (the defaults' "_byType", by its type in hex); null for none. */
    private JSONObject kind() {
        JSONObject kinds = defaults().optJSONObject("_byType");
        return kinds == null ? null : kinds.optJSONObject(String.format(Locale.US, "0x%08X", type));
    }

    /** A default made this device's: its kind's abilities, serial number, type, name and running time. */
    private Object own(String base, Object v) {
        try {
            JSONObject kind = kind();
            if (kind != null && kind.optJSONObject(base) != null && v instanceof JSONObject) {
                merge((JSONObject) v, kind.getJSONObject(base));
            }
            if ("SystemInfo".equals(base) && v instanceof JSONObject) {
                JSONObject o = (JSONObject) v;
                o.put("SerialNo", sn);
                o.put("DeviceType", type);
                long minutes = (System.currentTimeMillis() - created) / 60000;
                o.put("DeviceRunTime", String.format(Locale.US, "0x%08X", minutes));
            } else if ("CameraVersionInfo".equals(base) && v instanceof JSONObject) {
                ((JSONObject) v).put("SerialNo", sn);
            } else if ("AVEnc.VideoWidget".equals(base) && v instanceof JSONObject) {
                JSONObject t = ((JSONObject) v).optJSONObject("ChannelTitle");
                if (t != null) {
                    t.put("Name", name);
                    t.put("SerialNo", sn);
                }
            } else if ("WifiAP".equals(base) && v instanceof JSONObject) {
                // the networks it sees: the one it was told to join
                Object w = config("NetWork.Wifi", -1);
                String ssid = w instanceof JSONObject ? ((JSONObject) w).optString("SSID") : "";
                if (!ssid.isEmpty()) {
                    JSONObject ap = new JSONObject().put("SSID", ssid).put("Auth", ((JSONObject) w).optString("Auth"));
                    ((JSONObject) v).put("WifiAP", new JSONArray().put(ap)).put("Numbers", 1);
                }
            } else if ("GetCloudCryNum".equals(base) && v instanceof JSONObject) {
                // the device's own cloud code
                ((JSONObject) v).put("CloudCryNum", FunSDK.DevMD5Encrypt("cry:" + sn).substring(0, 16));
            } else if ("Consumer.IsDoorLockAdded".equals(base) && v instanceof JSONObject) {
                // the locks paired with it
                JSONArray ids = gateway.lockIds();
                ((JSONObject) v).put("ADD", ids.length() > 0).put("DoorLockID", ids);
            } else if ("ChannelTitle".equals(base) && v instanceof JSONArray) {
                // one title per channel: a camera's is its name, a recorder's "CAM01", "CAM02", ...
                for (int i = 0; i < channels(); i++) {
                    ((JSONArray) v).put(i, channels() == 1 ? name : String.format(Locale.US, "CAM%02d", i + 1));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    /** Stores the value the caller sent under the config's name. Returns false when there is no value. */
    boolean setConfig(String name, int channel, String json) {
        Object value = valueOf(name, channel, json);
        if (value == null && json != null && json.trim().startsWith("{")) {
            // a body without a "Name" is the value itself, under the config name of the call
            try {
                JSONObject bare = new JSONObject(json);
                value = bare.has("Name") || bare.length() == 0 ? null : bare;
            } catch (JSONException e) {
                value = null;
            }
        }
        if (value == null) {
            return false;
        }
        int ch = channel;
        if (ch < 0 && json != null) {
            // a body may name the channel: {"Name": "Record.[0]", ...}
            try {
                ch = channelIn(new JSONObject(json).optString("Name"));
            } catch (JSONException e) {
                ch = -1;
            }
        }
        store(name, ch, value);
        return true;
    }

    /**
     * Keeps a value sent for a config. Beans carry only the fields the app uses: the device keeps
     * the others. A per-channel config takes a list whole, else the entry of the channel (the
     * first when none is named).
     */
    void store(String name, int channel, Object value) {
        String plain = name.startsWith("bypass@") ? name.substring(7) : name;
        String base = baseName(plain);
        if (perChannel(base)) {
            JSONArray list = channelList(base);
            int ch = channel >= 0 ? channel : Math.max(0, channelIn(plain));
            try {
                if (value instanceof JSONArray || list == null) {
                    configs.put(base, mergeInto(list, value));
                } else if (ch < list.length()) {
                    list = (JSONArray) copy(list);
                    list.put(ch, mergeInto(list.get(ch), value));
                    configs.put(base, list);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        configs.put(key(plain, channel), mergeInto(config(name, channel), value));
    }

    /** The value under the name in a request body {"Name": n, n: value}. */
    static Object valueOf(String name, int channel, String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            String plain = name.startsWith("bypass@") ? name.substring(7) : name;
            String[] keys = {fullName(plain, channel), plain, o.optString("Name"), baseName(plain)};
            for (String k : keys) {
                if (!k.isEmpty() && o.has(k)) {
                    return o.get(k);
                }
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** A reply body {"Name": n, "Ret": 100, "SessionID": ..., n: value}. */
    static byte[] reply(String name, Object value) {
        try {
            JSONObject o = new JSONObject();
            o.put("Name", name);
            o.put("Ret", RET_OK);
            o.put("SessionID", "0x00000001");
            if (value != null) {
                o.put(name, value);
            }
            return o.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ability "Group/Name" (or "Group.Name"): the flag in this device's SystemFunction config. */
    int ability(String path) {
        Object sf = config("SystemFunction", -1);
        String[] parts = path.split("[/.]");
        Object cur = sf;
        for (String p : parts) {
            if (!(cur instanceof JSONObject)) {
                return 0;
            }
            cur = ((JSONObject) cur).opt(p);
        }
        if (cur instanceof Boolean) {
            return (Boolean) cur ? 1 : 0;
        }
        if (cur instanceof Number) {
            return ((Number) cur).intValue();
        }
        return 0;
    }

    /** Seconds since 1970 of "yyyy-MM-dd HH:mm:ss" (local time); 0 when unreadable. */
    static long seconds(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** A device without a password makes up a login (user and password) for the phone beside it. */
    void randomLogin() {
        if (password.isEmpty() && passwordHash == null) {
            user = "u" + java.util.UUID.randomUUID().toString().substring(0, 7);
            password = java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        }
    }

    /** The name of its hotspot: "camera_" and the end of its serial number. */
    String hotspot() {
        return "camera_" + sn.substring(Math.max(0, sn.length() - 8)).toLowerCase(Locale.US);
    }

    /** Its Bluetooth address: a locally administered one made from the serial number. */
    String mac() {
        String h = FunSDK.DevMD5Encrypt(sn.toLowerCase(Locale.US));
        StringBuilder b = new StringBuilder("02");
        for (int i = 0; i < 10; i += 2) {
            b.append(':').append(h, i, i + 2);
        }
        return b.toString().toUpperCase(Locale.US);
    }

    /** Its product id: the Pid of its SystemInfo ("" when none). */
    String pid() {
        Object info = config("SystemInfo", -1);
        return info instanceof JSONObject ? ((JSONObject) info).optString("Pid") : "";
    }

    /** The password hash the device checks logins against. */
    String hash() {
        return passwordHash != null ? passwordHash : FunSDK.DevMD5Encrypt(password);
    }

    String time() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return f.format(new java.util.Date(System.currentTimeMillis() + clockOffset));
    }

    void setTime(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            clockOffset = f.parse(text).getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            // unreadable time: the clock keeps running as it was
        }
    }

    /**
     * Storage report: the disks of the defaults (sizes in MB), their free space less what was
     * recorded since; after a format all of it is free, less what was recorded since.
     */
    JSONArray storage() throws JSONException {
        Object d = config("StorageInfo", -1);
        JSONArray arr = d instanceof JSONArray ? (JSONArray) d : new JSONArray();
        for (int i = 0; i < arr.length(); i++) {
            JSONArray parts = arr.getJSONObject(i).optJSONArray("Partition");
            if (parts == null) {
                continue;
            }
            for (int j = 0; j < parts.length(); j++) {
                JSONObject p = parts.getJSONObject(j);
                long total = Long.decode(p.optString("TotalSpace", "0x0"));
                long free = formatted ? total : Long.decode(p.optString("RemainSpace", p.optString("TotalSpace", "0x0")));
                long usedMb = usedBytes / (1024 * 1024);
                p.put("RemainSpace", String.format(Locale.US, "0x%08X", Math.max(0, free - usedMb)));
            }
        }
        return arr;
    }

    /** Format: clears the card and the records on it (the alarm messages kept by the cloud stay). */
    void format() {
        usedBytes = 0;
        formatted = true;
        cardSince = time();
    }

    /** The card's records (one per alarm since the last format) between two times, newest first. */
    List<JSONObject> records(String from, String to) {
        String since = cardSince != null && (from == null || from.compareTo(cardSince) < 0) ? cardSince : from;
        return alarms(since, to, null);
    }

    /** Restore defaults: drops every set config. */
    void restore() {
        configs.clear();
    }

    /** Keeps an alarm message at the device's time, with a 10-second clip of recording. */
    JSONObject alarm(String event) {
        try {
            String t = time();
            String id = sn + "_" + (alarms.size() + 1) + "_" + t.replaceAll("\\D", "");
            JSONObject info = new JSONObject().put("Channel", "0").put("DevMac", sn).put("DevName", name)
                    .put("Event", event).put("StartTime", t).put("Status", "Start");
            // a camera's alarm carries its snapshot (downloaded as a small blank image)
            JSONObject a = new JSONObject().put("AlarmInfo", info).put("ID", id).put("id", id).put("ch", "0")
                    .put("tm", t).put("event", event).put("StartTime", t).put("Event", event).put("Pic", id + ".jpg");
            alarms.add(a);
            usedBytes += 10 * 256 * 1024;
            return a;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Alarms whose StartTime falls within [from, to] ("yyyy-MM-dd HH:mm:ss"), newest first. */
    List<JSONObject> alarms(String from, String to, String event) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = alarms.size() - 1; i >= 0; i--) {
            JSONObject a = alarms.get(i);
            String t = a.optString("StartTime");
            if ((from == null || t.compareTo(from) >= 0) && (to == null || t.compareTo(to) <= 0)
                    && (event == null || event.isEmpty() || event.equals(a.optString("Event")))) {
                out.add(a);
            }
        }
        return out;
    }

    static Object copy(Object v) {
        try {
            if (v instanceof JSONObject) {
                return new JSONObject(v.toString());
            }
            if (v instanceof JSONArray) {
                return new JSONArray(v.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    /**
     * Merges the keys of a sent object into a stored one, nested objects too; a key the device
     * writes in another case (SSID, Ssid) keeps the device's spelling.
     */
    static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            String key = k;
            for (Iterator<String> own = into.keys(); own.hasNext(); ) {
                String o = own.next();
                if (o.equalsIgnoreCase(k)) {
                    key = o;
                    break;
                }
            }
            into.put(key, mergeInto(into.opt(key), from.get(k)));
        }
    }

    /**
     * What a device holds after a set: an object merged into the one it had, an array of the same
     * length merged item by item (channels, streams), anything else as sent.
     */
    static Object mergeInto(Object old, Object sent) {
        try {
            if (old instanceof JSONObject && sent instanceof JSONObject) {
                JSONObject out = (JSONObject) copy(old);
                merge(out, (JSONObject) sent);
                return out;
            }
            if (old instanceof JSONArray && sent instanceof JSONArray
                    && ((JSONArray) old).length() == ((JSONArray) sent).length()) {
                JSONArray out = new JSONArray();
                for (int i = 0; i < ((JSONArray) sent).length(); i++) {
                    out.put(mergeInto(((JSONArray) old).get(i), ((JSONArray) sent).get(i)));
                }
                return out;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return sent;
    }
}
