// Stands in for the device SDK's preset list row (com.lib.sdk.bean.preset.PresetBean): id, name, picture and linked sensor.
package com.lib.sdk.bean.preset;

import java.io.Serializable;

public class PresetBean implements Serializable {
    public int presetId;
    public String name;
    public String imgPath;
    public String linkedSensor;
}
