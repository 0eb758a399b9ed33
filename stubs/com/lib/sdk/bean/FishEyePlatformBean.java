// Stands in for the device SDK's fish-eye platform bean (com.lib.sdk.bean.FishEyePlatformBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;

public class FishEyePlatformBean implements Serializable {
    public int LedAbility;
    /** The view modes the device can show, as indices of the app's view mode labels. */
    private ArrayList<Integer> parseMask;

    @JSONField(name = "ParseMask")
    public ArrayList<Integer> getParseMask() {
        return parseMask;
    }

    @JSONField(name = "ParseMask")
    public void setParseMask(ArrayList<Integer> parseMask) {
        this.parseMask = parseMask;
    }
}
