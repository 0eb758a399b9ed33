// Stands in for the device SDK's preset entry (com.lib.sdk.bean.preset.ConfigGetPreset).
package com.lib.sdk.bean.preset;

import java.io.Serializable;

public class ConfigGetPreset implements Serializable {
    public int Id;
    public String PresetName;
}
