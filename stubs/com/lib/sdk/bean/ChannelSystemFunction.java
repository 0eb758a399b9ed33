// Stands in for the device SDK's per-channel ability bean (com.lib.sdk.bean.ChannelSystemFunction):
// the "ChannelSystemFunction" reply maps each ability key to one value per channel,
// {"Name": "ChannelSystemFunction", "ChannelSystemFunction": {"SupportSetVolume": [1, 0, ...], ...}}.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChannelSystemFunction {
    public static final String NAME = "ChannelSystemFunction";
    /** The abilities that are asked per channel, and the name they are all asked under. */
    private static final Set<String> ABILITY_KEYS = new HashSet<>(Arrays.asList(
            "BroadTrends", "CarShapeDetection", "ChannelSystemFunction", "IntellAlertAlarm",
            "LowPowerCameraSupportPir", "NotSupportEncodeConfig",
            "SupportCameraWhiteLight", "SupportCorridorMode", "SupportDoubleLightBoxCamera", "SupportIPCTalk",
            "SupportPTZDirectionControl", "SupportPeaInHumanPed", "SupportSetVolume"));

    private final Map<String, int[]> abilities = new HashMap<>();

    public static boolean isContainAbilityKey(String key) {
        return key != null && ABILITY_KEYS.contains(key);
    }

    /** Reads a reply; false when it holds no ability. */
    public boolean parseJson(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            JSONObject obj = root.containsKey(NAME) ? root.getJSONObject(NAME) : root;
            abilities.clear();
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                if (e.getValue() instanceof JSONArray) {
                    JSONArray array = (JSONArray) e.getValue();
                    int[] values = new int[array.size()];
                    for (int i = 0; i < values.length; i++) {
                        Object v = array.get(i);
                        values[i] = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : array.getIntValue(i);
                    }
                    abilities.put(e.getKey(), values);
                }
            }
            return !abilities.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** True when channel chn has the ability (a value above 0). */
    public boolean isSupport(String key, int chn) {
        int[] values = abilities.get(key);
        return values != null && chn >= 0 && chn < values.length && values[chn] > 0;
    }

    public int[] getBroadTrends() {
        return abilities.get("BroadTrends");
    }

    public int[] getSupportSetVolume() {
        return abilities.get("SupportSetVolume");
    }
}
