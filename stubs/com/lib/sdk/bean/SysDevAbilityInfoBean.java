// Stands in for the cloud SDK's device capability bean (com.lib.sdk.bean.SysDevAbilityInfoBean): the
// capability set the cloud keeps for a device ("caps": key -> value), the request that asks for it,
// and the cellular flow figures read from it.
// Request form (getSendJson): {"sn": devId, "pid": pid, "devType": type, "hw": hardware,
// "sw": software, "appType": package, "caps": [key, ...]}.
// Reply form (parseJson): {"sn": devId, "pid": pid, "mfrsOemId": id, "forceOemId": id, "caps": {key: value}}.
package com.lib.sdk.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SysDevAbilityInfoBean {
    public static final String KEY_USED_FLOW = "net.cellular.used";
    public static final String KEY_TOTAL_FLOW = "net.cellular.storagespace";
    public static final String KEY_LOCAL_FLOW_STATE = "net.cellular.localflowstate";

    private String devId;
    private String pid;
    private int devType;
    private String hardWare;
    private String softWareVersion;
    private String mfrsOemId;
    private String forceOemId;
    private final Map<String, Object> configSupports = new HashMap<>();
    /** The keys of the last request; isConfigSupport() answers for the first of them. */
    private String[] requestedCaps;

    public SysDevAbilityInfoBean() {
    }

    public SysDevAbilityInfoBean(String devId) {
        this.devId = devId;
    }

    public SysDevAbilityInfoBean(SystemInfoBean systemInfo, String devId, int devType) {
        this.devId = devId;
        this.devType = devType;
        if (systemInfo != null) {
            this.pid = systemInfo.getPid();
            this.hardWare = systemInfo.getHardWare();
            this.softWareVersion = systemInfo.getSoftWareVersion();
        }
    }

    /** The request for the given capability keys of this device. */
    public String getSendJson(Context context, String... caps) {
        requestedCaps = caps;
        JSONObject json = new JSONObject(true);
        json.put("sn", devId);
        if (pid != null) {
            json.put("pid", pid);
        }
        json.put("devType", devType);
        if (hardWare != null) {
            json.put("hw", hardWare);
        }
        if (softWareVersion != null) {
            json.put("sw", softWareVersion);
        }
        if (context != null) {
            json.put("appType", context.getPackageName());
        }
        JSONArray list = new JSONArray();
        if (caps != null) {
            for (String cap : caps) {
                list.add(cap);
            }
        }
        json.put("caps", list);
        return json.toJSONString();
    }

    /** Takes in a reply for this device; its capabilities are added to those already known. */
    public boolean parseJson(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            if (json == null) {
                return false;
            }
            if (json.containsKey("sn")) {
                devId = json.getString("sn");
            }
            if (json.containsKey("pid")) {
                pid = json.getString("pid");
            }
            if (json.containsKey("mfrsOemId")) {
                mfrsOemId = json.getString("mfrsOemId");
            }
            if (json.containsKey("forceOemId")) {
                forceOemId = json.getString("forceOemId");
            }
            JSONObject caps = json.getJSONObject("caps");
            if (caps != null) {
                configSupports.putAll(caps);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getDevId() {
        return devId;
    }

    public String getPid() {
        return pid;
    }

    public String getMfrsOemId() {
        return mfrsOemId;
    }

    public String getForceOemId() {
        return forceOemId;
    }

    public Map<String, Object> getConfigSupports() {
        return configSupports;
    }

    public Object getConfig(String key) {
        return configSupports.get(key);
    }

    public Object getConfig(String key, Object defValue) {
        Object value = configSupports.get(key);
        return value != null ? value : defValue;
    }

    /** Whether the first capability of the last request is supported. */
    public boolean isConfigSupport() {
        return requestedCaps != null && requestedCaps.length > 0 && isConfigSupport(requestedCaps[0]);
    }

    public boolean isConfigSupport(String key) {
        return isConfigSupport(key, false);
    }

    /** A capability is supported when its value is true, a non-zero number or "true"/"1". */
    public boolean isConfigSupport(String key, boolean defValue) {
        Object value = configSupports.get(key);
        if (value == null) {
            return defValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String s = value.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /** 0 or 1 lets the app use local flow; 0 when unknown. */
    public int getLocalFlowState() {
        return (int) toFloat(configSupports.get(KEY_LOCAL_FLOW_STATE));
    }

    public static float getUsedFlow(SysDevAbilityInfoBean bean) {
        return bean != null ? getUsedFlow(bean.configSupports) : 0;
    }

    public static float getUsedFlow(Map<String, Object> caps) {
        return caps != null ? toFloat(caps.get(KEY_USED_FLOW)) : 0;
    }

    public static float getTotalFlow(SysDevAbilityInfoBean bean) {
        return bean != null ? getTotalFlow(bean.configSupports) : 0;
    }

    public static float getTotalFlow(Map<String, Object> caps) {
        return caps != null ? toFloat(caps.get(KEY_TOTAL_FLOW)) : 0;
    }

    private static float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value != null) {
            try {
                return Float.parseFloat(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
