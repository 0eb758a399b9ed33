// Stand-in for the maker's cloud record directory (com.lib.cloud.CloudDirectory): days and clips
// of the stand-in's cloud recordings (com.lib.CloudClips), answered through IFunSDKResult.
package com.lib.cloud;

public class CloudDirectory {

    /** Days of the month (of the time given, seconds) with cloud clips (6202, str the day list). */
    public static void SearchMediaByMoth(int user, String sn, int channel, String stream, int time, int seq) {
        com.lib.CloudAccess.searchMonth(user, sn, time, seq);
    }

    /** Cloud clips between two times, seconds (6203, str the clip list); returns 0 when asked. */
    public static int SearchMediaByTime(int user, String sn, int channel, String stream, int start, int end, int seq) {
        return com.lib.CloudAccess.searchTime(user, sn, start, end, seq);
    }

    public static int SearchMediaByTimeV2(int user, String sn, int channel, String stream, int start, int end, String kind, int a, int seq) {
        return com.lib.CloudAccess.searchTime(user, sn, start, end, seq);
    }

    public static void StopDownloadThumbnail() {
        // downloads finish at once
    }
}
