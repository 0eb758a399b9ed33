// Stands in for the device SDK's "Camera.FishEye" config bean (com.lib.sdk.bean.CameraFishEyeBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class CameraFishEyeBean implements Serializable {
    public int Secene;
}
