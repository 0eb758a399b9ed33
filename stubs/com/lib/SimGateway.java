// Stand-in for the sub-device side of a device behind the maker's SDK (com.lib.*): a gateway's or
// door-lock host's alarm modes and paired sub-devices (sensors, switches, curtains, buttons,
// locks), answering the commands of DevCmdGeneral 2046 ({"Cmd", "Arg1", "Arg2"}), kept in memory.
package com.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SimGateway {

    /** Modes: 1 at home, 2 away, 3 custom (the only one renamed). */
    static final int MODES = 3;
    /** The name a device gives its custom mode until it is renamed. */
    static final String CUSTOM_NAME = "\u81ea\u5b9a\u4e49";

    /** A paired sub-device: its id, name, type, whether it is a lock, and its state. */
    static final class Sub {
        String id;
        String name;
        int type;
        boolean lock;
        /** Alarm on (1) or off (0) in each mode. */
        final int[] alarm = {1, 1, 1};
        int function;
        /** Its alarm linkage (AlarmInfoBean form), null until one is set. */
        JSONObject alarmInfo;
        /** A lock's temporary passwords (TempPasswdBean form), null until some are set. */
        JSONArray tempPasswd;
        /** A lock's users by kind and role ({"PassWdManger": {"Admin": [{"Serial", "NickName", ...}]}}). */
        JSONObject users = new JSONObject();
        /** The passwords that open a lock, by user serial. */
        final java.util.Map<String, String> passwords = new java.util.HashMap<>();

        /** Its entry in the lists: a lock's as DoorLockBean, the others' as GetAllDevListBean. */
        JSONObject entry(int mode) throws JSONException {
            JSONObject o = new JSONObject();
            if (lock) {
                o.put("DoorLockID", id).put("DoorLockName", name).put("DevType", type)
                        .put("Enable", alarm[mode - 1] == 1).put("LockStatus", alarm[mode - 1]);
                if (alarmInfo != null && alarmInfo.has("EventHandler")) {
                    o.put("EventHandler", alarmInfo.get("EventHandler"));
                }
                if (tempPasswd != null) {
                    o.put("TempPasswd", tempPasswd);
                }
            } else {
                o.put("DevID", id).put("DevName", name).put("DevType", type)
                        .put("AlarmStatus", alarm[mode - 1]).put("FunctionStatus", function);
                if (alarmInfo != null) {
                    o.put("ConsSensorAlarm", alarmInfo);
                }
            }
            return o;
        }
    }

    int curMode = 1;
    final String[] modeNames = {"", "", CUSTOM_NAME};
    /** Whether the sub-devices' alarms reach the phone at all. */
    boolean alarmSwitch = true;
    final List<Sub> subs = new ArrayList<>();
    /** Sub-devices put in pairing mode beside the device: the next search binds them. */
    final List<Sub> waiting = new ArrayList<>();

    private Sub find(String id) {
        for (Sub s : subs) {
            if (s.id.equalsIgnoreCase(id == null ? "" : id)) {
                return s;
            }
        }
        return null;
    }

    /** The ids of the paired locks. */
    JSONArray lockIds() {
        JSONArray ids = new JSONArray();
        for (Sub s : subs) {
            if (s.lock) {
                ids.put(s.id);
            }
        }
        return ids;
    }

    /** A user enrolled on a paired lock (a password user's password opens it). */
    void enrol(String lockId, String kind, String role, String serial, String password) {
        Sub s = find(lockId);
        if (s == null || !s.lock) {
            return;
        }
        try {
            JSONObject roles = s.users.optJSONObject(kind);
            if (roles == null) {
                s.users.put(kind, roles = new JSONObject());
            }
            if (roles.optJSONArray(role) == null) {
                roles.put(role, new JSONArray());
            }
            roles.getJSONArray(role).put(new JSONObject().put("Serial", serial).put("NickName", "").put("MessagePushEnable", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if ("PassWdManger".equals(kind) && password != null) {
            s.passwords.put(serial, password);
        }
    }

    /**
     * The answer of a command {"Cmd", "Arg1", "Arg2", ...}: JSONObject.NULL when it has no value, an
     * Integer error code when refused, null when the device doesn't know the command.
     */
    Object command(JSONObject c) throws JSONException {
        String cmd = c.optString("Cmd");
        String arg1 = c.optString("Arg1");
        String arg2 = c.optString("Arg2");
        Sub s;
        switch (cmd) {
            case "GetAllModeList": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < MODES; i++) {
                    list.put(new JSONObject().put("Index", i + 1).put("DefineName", modeNames[i]));
                }
                return list;
            }
            case "GetModeConfig": {
                JSONArray list = new JSONArray();
                for (Sub sub : subs) {
                    if (!sub.lock) {
                        list.put(sub.entry(curMode));
                    }
                }
                return new JSONObject().put("CurMode", curMode).put("SensorDevCfgList", list);
            }
            case "GetAllDevList": {
                JSONArray list = new JSONArray();
                for (Sub sub : subs) {
                    list.put(sub.entry(curMode));
                }
                return list;
            }
            case "ChangeMode": {
                int mode = number(arg1);
                if (mode < 1 || mode > MODES) {
                    return EFUN_ERROR.EE_DATA_FORMAT_ERROR;
                }
                curMode = mode;
                return JSONObject.NULL;
            }
            case "ChangeModeName": {
                int mode = number(arg1);
                if (mode != MODES || arg2.isEmpty()) {
                    return EFUN_ERROR.EE_DATA_FORMAT_ERROR;
                }
                modeNames[mode - 1] = arg2;
                return JSONObject.NULL;
            }
            case "ChangeDevName":
                if ((s = find(arg1)) == null || arg2.isEmpty()) {
                    return EFUN_ERROR.EE_DEV_NOT_EXIST;
                }
                s.name = arg2;
                return JSONObject.NULL;
            case "DeleteDev":
                if ((s = find(arg1)) == null) {
                    return EFUN_ERROR.EE_DEV_NOT_EXIST;
                }
                subs.remove(s);
                return JSONObject.NULL;
            case "ChangeDevStatus":
                if ((s = find(arg1)) == null) {
                    return EFUN_ERROR.EE_DEV_NOT_EXIST;
                }
                s.alarm[curMode - 1] = number(arg2) == 1 ? 1 : 0;
                return JSONObject.NULL;
            case "ChangeFunctionStatus":
                if ((s = find(arg1)) == null) {
                    return EFUN_ERROR.EE_DEV_NOT_EXIST;
                }
                s.function = number(arg2);
                return JSONObject.NULL;
            case "GetLinkState":
                // Arg1 the device, Arg2 the sub-device: a paired one is linked
                return new JSONObject().put("DevID", arg2).put("LinkState", find(arg2) != null ? 1 : 0);
            case "InquiryStatus":
                if ((s = find(arg1)) == null) {
                    return EFUN_ERROR.EE_DEV_NOT_EXIST;
                }
                return new JSONObject().put("DevID", s.id).put("DevType", s.type)
                        .put("AlarmStatus", s.alarm[curMode - 1]).put("FunctionStatus", s.function);
            case "SetConsSensorAlarm": {
                JSONObject info = c.optJSONObject("ConsSensorAlarm");
                if ((s = find(arg1)) == null) {
                    return EFUN_ERROR.EE_DEV_NOT_EXIST;
                }
                if (info == null) {
                    return EFUN_ERROR.EE_DATA_FORMAT_ERROR;
                }
                s.alarmInfo = s.alarmInfo == null ? info : (JSONObject) SimDevice.mergeInto(s.alarmInfo, info);
                return JSONObject.NULL;
            }
            case "SetTempPasswd":
                // Arg1 the lock, Arg2 its list of temporary passwords
                if ((s = find(arg1)) == null || !s.lock) {
                    return EFUN_ERROR.EE_DEV_NOT_EXIST;
                }
                if (!arg2.startsWith("[")) {
                    return EFUN_ERROR.EE_DATA_FORMAT_ERROR;
                }
                s.tempPasswd = new JSONArray(arg2);
                return JSONObject.NULL;
            case "GetAuthManage": {
                // the users of each lock (DoorLockAuthManageBean form)
                JSONArray list = new JSONArray();
                for (Sub sub : subs) {
                    if (sub.lock) {
                        list.put(new JSONObject(sub.users.toString()).put("DoorLockID", sub.id));
                    }
                }
                return list;
            }
            case "SetAuthManage": {
                // Arg2 the users of the locks as read, names edited
                if (!arg2.startsWith("[")) {
                    return EFUN_ERROR.EE_DATA_FORMAT_ERROR;
                }
                JSONArray list = new JSONArray(arg2);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    if ((s = find(o.optString("DoorLockID"))) != null && s.lock) {
                        o.remove("DoorLockID");
                        s.users = o;
                    }
                }
                return JSONObject.NULL;
            }
            case "RemoteUnlock":
                // Arg1 the lock, Arg2 a password of one of its users; the lock's answer is its
                // result code: 100 unlocked, 103 refused (a wrong password), 116 no such lock
                if ((s = find(arg1)) == null || !s.lock) {
                    return new JSONObject().put("Ret", 116);
                }
                return new JSONObject().put("Ret", s.passwords.containsValue(arg2) && !arg2.isEmpty() ? 100 : 103);
            case "GetAlarmSwitch":
                return new JSONObject().put("Enable", alarmSwitch);
            case "SetAlarmSwitch":
                alarmSwitch = number(arg1) == 1;
                return JSONObject.NULL;
            case "StartAddDev": {
                // binds the first sub-device waiting beside it; none: the search times out
                if (waiting.isEmpty()) {
                    return EFUN_ERROR.EE_DVR_SDK_TIMEOUT;
                }
                Sub sub = waiting.remove(0);
                Sub old = find(sub.id);
                if (old != null) {
                    subs.remove(old);
                }
                subs.add(sub);
                return new JSONObject().put("DevID", sub.id).put("DevType", sub.type).put("DevName", sub.name);
            }
            case "StopAddDev":
                return JSONObject.NULL;
            default:
                return null;
        }
    }

    /** "003" is 3, "1" is 1; -1 when no number. */
    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
