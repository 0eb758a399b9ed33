/*
 * Holds one int under the JSON key "Value", and the field, getter and setter all carry that same
 * fastjson name.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：设备支持的一种日夜模式（设备配置 Camera.DayNightList 的一项）
 */
public class DayNightItem {

    @JSONField(name = "Value")
    private int Value;

    @JSONField(name = "Value")
    public int getValue() {
        return Value;
    }

    @JSONField(name = "Value")
    public void setValue(int value) {
        Value = value;
    }
}
