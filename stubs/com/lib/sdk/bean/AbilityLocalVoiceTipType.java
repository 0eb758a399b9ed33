// Stands in for the device SDK's local voice tip ability (com.lib.sdk.bean.AbilityLocalVoiceTipType): the
// tips and which of them each alarm kind offers.
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class AbilityLocalVoiceTipType implements Serializable {
    public List<VoiceTipBean> VoiceTip;
    public int[] AlarmIntellAlertAlarm;
    public int[] IOTGateWay;
}
