package app.devicedata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

/**
 * The tip under a sensor in the list, from its InquiryStatus reply: whether its alarm is on in the
 * current mode ("AlarmStatus"), or null when the reply carries no status.
 */
public class SensorStatusParser implements DataParser {
    @Override
    public String parse(String json) {
        JSONObject status = find(JSON.parseObject(json));
        if (status == null) {
            return null;
        }
        return status.getIntValue("AlarmStatus") == 1 ? FunSDK.TS("Already_Open") : FunSDK.TS("Not_Open");
    }

    /** The object holding AlarmStatus: the reply itself or one of its members. */
    private static JSONObject find(JSONObject obj) {
        if (obj == null || obj.containsKey("AlarmStatus")) {
            return obj;
        }
        for (Object value : obj.values()) {
            if (value instanceof JSONObject && ((JSONObject) value).containsKey("AlarmStatus")) {
                return (JSONObject) value;
            }
        }
        return null;
    }
}
