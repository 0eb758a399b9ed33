package com.sydevia.activity.playback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.data.AlarmExinfoBean;

/**
 * Reads the extra info of an alarm (its ExtInfo JSON: videoUrl, thumbnail, concatType,
 * videoDuration), as the clip and concat screens need it.
 */
public class AlarmExinfoParser {

    /** The extra info of the alarm, or null when it has none or it can't be read. */
    public static AlarmExinfoBean parse(AlarmInfo info) {
        if (info == null || TextUtils.isEmpty(info.getExtInfo())) {
            return null;
        }
        try {
            return new Gson().fromJson(info.getExtInfo(), AlarmExinfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The clip length in seconds, or null when the alarm has no clip length. */
    public static Integer getDuration(AlarmInfo info) {
        AlarmExinfoBean bean = parse(info);
        if (bean == null || bean.getVideoDuration() <= 0) {
            return null;
        }
        return bean.getVideoDuration();
    }
}
