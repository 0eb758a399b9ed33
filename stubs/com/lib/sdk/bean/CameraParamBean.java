// Stands in for the device SDK's "Camera.Param" config bean (com.lib.sdk.bean.CameraParamBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class CameraParamBean implements Serializable {
    /** Colour mode, hex text ("0x00000001" colour, "0x00000002" black/white, ...). */
    public String DayNightColor = "0x00000000";
    public int DncThr = 30;
    public int IrcutSwap;
    /** Flip and mirror, hex text ("0x00000000" off, "0x00000001" on). */
    public String PictureFlip = "0x00000000";
    public String PictureMirror = "0x00000000";
    public String RejectFlicker = "0x00000000";
}
