// Stand-in glue of the maker's SDK (com.lib.*): lets com.lib.cloud reach the stand-in's cloud
// clips and replies, which are package-private here.
package com.lib;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudAccess {

    private CloudAccess() {
    }

    public static void searchMonth(int user, String sn, int time, int seq) {
        try {
            String day = CloudClips.time(time);
            FunSDK.reply(user, 6202, 0, CloudClips.days(sn, day.substring(0, 7)), seq, null);
        } catch (JSONException e) {
            FunSDK.reply(user, 6202, EFUN_ERROR.EE_DATA_FORMAT_ERROR, sn, seq, null);
        }
    }

    public static int searchTime(int user, String sn, int start, int end, int seq) {
        try {
            String list = CloudClips.clips(sn, CloudClips.time(start), CloudClips.time(end));
            int n = new JSONObject(list).optInt("fileNum");
            FunSDK.reply(user, 6203, 0, n, list, seq, null, n, 0);
            return 0;
        } catch (JSONException e) {
            FunSDK.reply(user, 6203, EFUN_ERROR.EE_DATA_FORMAT_ERROR, sn, seq, null);
            return EFUN_ERROR.EE_DATA_FORMAT_ERROR;
        }
    }
}
