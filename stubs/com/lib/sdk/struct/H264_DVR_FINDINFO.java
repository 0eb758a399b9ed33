// Stands in for the device SDK's record search struct (com.lib.sdk.struct.H264_DVR_FINDINFO):
// channel, file type, time span and stream, packed in st_N_ order; downloadType is the app's own.
package com.lib.sdk.struct;

public class H264_DVR_FINDINFO {
    public int st_0_nChannelN0;
    public int st_1_nFileType;
    public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
    public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
    public int st_6_StreamType;

    public int downloadType;
    private int recordLenType;

    public int getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(int recordLenType) {
        this.recordLenType = recordLenType;
    }

    /** Sets the file type to search: type 0 records, 1 pictures; the sub type selects the kind. */
    public void SetFileTypes(int type, int subType) {
        st_1_nFileType = (type << 16) | (subType & 0xFFFF);
    }
}
