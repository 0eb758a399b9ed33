// Stands in for the device SDK's distortion-correction frame (com.lib.sdk.struct.SDK_FishEyeFrameCM).
package com.lib.sdk.struct;

public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {
    public byte st_0_version;
}
