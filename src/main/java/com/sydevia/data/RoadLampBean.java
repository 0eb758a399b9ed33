/*
 * Read-only fastjson mapping of a brightness capability object: a brightness-control flag, high
 * and low luminance ranges that each hold integer Max and Min bounds, and a list of supported mode
 * strings.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RoadLampBean {

    /**
     * The JSONField names pin the capitalised JSON keys, so renaming a Java field does not change
     * the mapping.
     */
    @JSONField(name = "BrightnessControl")
    private boolean BrightnessControl;
    @JSONField(name = "HighLuminanceRange")
    private LuminanceRange HighLuminanceRange;
    @JSONField(name = "LowLuminanceRange")
    private LuminanceRange LowLuminanceRange;
    @JSONField(name = "SupportMode")
    private List<String> SupportMode;

    /**
     * The getter name is plural while the JSON key is SupportMode; it returns null when that key
     * was absent.
     */
    public List<String> getSupportModes() {
        return SupportMode;
    }

    public boolean isBrightnessControl() {
        return BrightnessControl;
    }

    public LuminanceRange getHighLuminanceRange() {
        return HighLuminanceRange;
    }

    public LuminanceRange getLowLuminanceRange() {
        return LowLuminanceRange;
    }

    public static class LuminanceRange {
        @JSONField(name = "Max")
        private int Max;
        @JSONField(name = "Min")
        private int Min;

        public int getMax() {
            return Max;
        }

        public int getMin() {
            return Min;
        }
    }
}
