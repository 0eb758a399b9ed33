// Stands in for the device SDK's hardware fish-eye frame (com.lib.sdk.struct.SDK_FishEyeFrameHW):
// the scene the device corrects to, packed in st_N_ order.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
    public byte st_0_secene;
}
