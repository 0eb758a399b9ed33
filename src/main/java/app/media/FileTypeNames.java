/*
 * Supplies label arrays for recording and picture categories, each entry being FunSDK.TS applied
 * to a fixed key once at class load, plus a thumbnail suffix string.
 */
package app.media;

import com.lib.FunSDK;

public class FileTypeNames {
    public static String[] recordTypeLabels = {
        FunSDK.TS("record_all"),
        FunSDK.TS("record_alarm"),
        FunSDK.TS("record_detect"),
        FunSDK.TS("record_regular"),
        FunSDK.TS("record_manual"),
        FunSDK.TS("record_key"),
        FunSDK.TS("record_mark")
    };

    /**
     * Eight entries, one more than the recording list, with burst and time-lapse following key.
     */
    public static String[] pictureTypeLabels = {
        FunSDK.TS("pic_all"),
        FunSDK.TS("pic_alarm"),
        FunSDK.TS("pic_detect"),
        FunSDK.TS("pic_regular"),
        FunSDK.TS("pic_manual"),
        FunSDK.TS("pic_key"),
        FunSDK.TS("pic_burst_shoot"),
        FunSDK.TS("pic_time_lapse")
    };

    public static String thumbnailSuffix = "_thumb";
}
