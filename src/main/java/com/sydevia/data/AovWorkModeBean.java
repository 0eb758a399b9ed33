package com.sydevia.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

/**
 * 描述：AOV 工作模式（设备配置 Dev.AovWorkMode）
 * Every key of the config is kept, so writing the bean back sends the device what it sent.
 * Mode: Balance / Performance / custom.
 */
public class AovWorkModeBean extends LinkedHashMap<String, Object> {

    public static AovWorkModeBean ParseAvoWorkModeByJson(String json) {
        if (json == null || json.length() == 0 || "null".equals(json)) {
            return null;
        }
        try {
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            return gson.fromJson(json, new TypeToken<AovWorkModeBean>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMode() {
        Object mode = get("Mode");
        return mode == null ? null : mode.toString();
    }
}
