package com.xm.device.idr.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

/**
 * Fish-eye frame info kept for a device's live-view preload, so the picture can be dewarped
 * before the first frame arrives. The kept config is a JSON object: "type" is the frame kind as
 * the player's frame callback numbers it (3 hardware, 4 software, 5 correction), the other keys
 * are the frame's st_N_ fields.
 */
public final class PreloadReview {
    private PreloadReview() {
    }

    /** The frame the config describes, or null for an unreadable config or an unknown kind. */
    public static SDK_FishEyeFrame getFishFrame(String config) {
        try {
            JSONObject json = JSON.parseObject(config);
            if (json == null) {
                return null;
            }
            switch (json.getIntValue("type")) {
                case 3:
                    return json.toJavaObject(SDK_FishEyeFrameHW.class);
                case 4:
                    return json.toJavaObject(SDK_FishEyeFrameSW.class);
                case 5:
                    return json.toJavaObject(SDK_FishEyeFrameCM.class);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
