// Stands in for the device SDK's search-by-time struct (com.lib.sdk.struct.SDK_SearchByTime):
// channel masks, file type, time span and stream masks, packed in st_N_ order.
package com.lib.sdk.struct;

public class SDK_SearchByTime {
    public int st_0_nHighChannel;
    public int st_1_nLowChannel;
    public int st_2_nFileType;
    public SDK_SYSTEM_TIME st_3_stBeginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_stEndTime = new SDK_SYSTEM_TIME();
    public int st_6_nHighStreamType;
    public int st_7_nLowStreamType;

    /** Sets the file type to search, in the same form as H264_DVR_FINDINFO. */
    public void SetFileTypes(int type, int subType) {
        st_2_nFileType = (type << 16) | (subType & 0xFFFF);
    }
}
