// Stands in for the device SDK's AI detection config bean (com.lib.sdk.entity.BaseInfoBean): an alarm
// config ("Detect.PetDetection" and the like) with its sensitivity.
package com.lib.sdk.entity;

import com.lib.sdk.bean.AlarmInfoBean;

public class BaseInfoBean extends AlarmInfoBean {
    public int Sensitivity;
}
