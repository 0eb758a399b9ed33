// Stands in for the device SDK's search-by-time result struct
// (com.lib.sdk.struct.SDK_SearchByTimeResult): per channel, a bit map of the day's recorded minutes.
package com.lib.sdk.struct;

public class SDK_SearchByTimeResult {
    public static final int MAX_CHANNEL = 32;

    public int st_0_nInfoNum;
    public SDK_SearchByTimeInfo[] st_1_ByTimeInfo = new SDK_SearchByTimeInfo[MAX_CHANNEL];

    public SDK_SearchByTimeResult() {
        for (int i = 0; i < st_1_ByTimeInfo.length; i++) {
            st_1_ByTimeInfo[i] = new SDK_SearchByTimeInfo();
        }
    }

    /** One channel: 720 bytes, each holding the record types of two minutes. */
    public static class SDK_SearchByTimeInfo {
        public byte[] st_1_cRecordBitMap = new byte[720];
    }
}
