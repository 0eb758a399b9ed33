// Stands in for the device SDK's config JSON helper (com.lib.sdk.bean.HandleConfigData).
// One JSON form for every config and command: {"Name": name, "SessionID": session, name: data}
// (a reply may add "Ret": 100 for success). A reply is parsed into the bean, or into a list of
// beans when the value under its name is an array; a send builds the same form.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;

public class HandleConfigData<T> {
    public static final String NAME = "Name";
    public static final String SESSION_ID = "SessionID";
    public static final String RET = "Ret";
    public static final String DEFAULT_SESSION = "0x00000001";
    /** The return code of a successful reply. */
    public static final int RET_OK = 100;

    private T obj;

    /** The name of a config for channel chn ("name.[chn]"), or the plain name when chn < 0. */
    public static String getFullName(String name, int chn) {
        if (chn < 0) {
            return name;
        }
        return name + ".[" + chn + "]";
    }

    /** Builds the send data of a config or command. */
    public static String getSendData(String name, String sessionId, Object data) {
        JSONObject json = new JSONObject(true);
        json.put(NAME, name);
        json.put(SESSION_ID, sessionId);
        if (data != null) {
            json.put(name, data instanceof String ? parseValue((String) data) : JSON.toJSON(data));
        }
        return JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** Builds the send data with the default session. */
    public String getSendData(String name, Object data) {
        return getSendData(name, DEFAULT_SESSION, data);
    }

    /** True when the reply carries the success return code. */
    public static boolean getDataRet(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            return root != null && root.getIntValue(RET) == RET_OK;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses a reply: the value under its "Name" (or, without one, under its only data key) becomes
     * a bean of cls, or a list of them when it is an array. False when nothing could be parsed.
     */
    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> cls) {
        obj = null;
        if (json == null || cls == null) {
            return false;
        }
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            Object value = root.get(dataKey(root));
            if (value == null) {
                return false;
            }
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    Object item = array.get(i);
                    list.add(convert(item, cls));
                }
                obj = (T) list;
            } else {
                obj = (T) convert(value, cls);
            }
            return obj != null;
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
            return false;
        }
    }

    public T getObj() {
        return obj;
    }

    private static Object convert(Object value, Class<?> cls) {
        if (cls.isInstance(value) && cls != String.class) {
            return value;
        }
        if (value instanceof JSONObject) {
            if (cls == String.class) {
                return ((JSONObject) value).toJSONString();
            }
            if (List.class.isAssignableFrom(cls)) {
                return value;
            }
            return ((JSONObject) value).toJavaObject(cls);
        }
        if (cls == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        }
        return com.alibaba.fastjson.util.TypeUtils.castToJavaBean(value, cls);
    }

    private static String dataKey(JSONObject root) {
        String name = root.getString(NAME);
        if (name != null && root.containsKey(name)) {
            return name;
        }
        for (String key : root.keySet()) {
            if (!NAME.equals(key) && !SESSION_ID.equals(key) && !RET.equals(key)) {
                return key;
            }
        }
        return name;
    }

    private static Object parseValue(String text) {
        String t = text.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            try {
                return JSON.parse(t);
            } catch (Exception e) {
                return text;
            }
        }
        return text;
    }
}
