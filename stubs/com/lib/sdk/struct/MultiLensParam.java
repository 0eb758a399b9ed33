// Stands in for the device SDK's multi-lens frame (com.lib.sdk.struct.MultiLensParam): the main and
// extra sensor and the stream that is scaled, packed in st_N_ order.
package com.lib.sdk.struct;

public class MultiLensParam extends SDK_FishEyeFrame {
    public byte st_0_version;
    public byte st_1_sensorMain;
    public byte st_2_sensorExtra;
    public int st_3_scaleStream;
    /** Zoom of the extra lens. */
    public float st_4_times;
}
