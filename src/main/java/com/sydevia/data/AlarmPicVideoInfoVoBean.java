/*
 * Pairs an SDK AlarmPicVideoInfo with a selection flag, both public fields.
 */
package com.sydevia.data;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

public class AlarmPicVideoInfoVoBean {
    public AlarmPicVideoInfo alarmPicVideoInfo;
    public boolean isSelect;

}
