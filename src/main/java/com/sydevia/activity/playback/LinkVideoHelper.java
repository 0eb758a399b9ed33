package com.sydevia.activity.playback;

import android.text.TextUtils;

import com.lib.sdk.bean.alarm.AlarmInfo;

import java.net.URI;

/**
 * Reads the video of a linked (link-center) alarm: the clip another device recorded for it.
 */
public class LinkVideoHelper {

    /**
     * The video address of the alarm's link-center entry, or null when the alarm has none or the
     * address is not an http(s) address with a host.
     */
    public static String parseLinkVideo(AlarmInfo alarmInfo) {
        if (alarmInfo == null || alarmInfo.getLinkCenterExt() == null) {
            return null;
        }
        String url = alarmInfo.getLinkCenterExt().getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            if (scheme == null || uri.getHost() == null
                    || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return null;
            }
            return uri.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
