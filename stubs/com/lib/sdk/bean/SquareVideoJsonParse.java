// Stands in for the cloud SDK's square video reply parser (com.lib.sdk.bean.SquareVideoJsonParse).
// Reply form: {"title": ..., "url": ...}, optionally wrapped as {"data": {...}}.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SquareVideoJsonParse {

    /** The video the reply describes, or null when it describes none. */
    public static SquareVideo getLiveVideoInfo(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return null;
            }
            JSONObject data = root.containsKey("data") ? root.getJSONObject("data") : root;
            return data != null ? data.toJavaObject(SquareVideo.class) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
