/*
 * View contract for a record search screen. It covers channel, device, date, mode, time range,
 * paging and searching state, and it gets per-file download progress and selection with the file's
 * H264_DVR_FINDINFO and index.
 */
package app.player;

import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.Calendar;

public interface RecordSearchView {
    int getSelectedIndex();

    void setChannelName(String name);

    void setDeviceName(String sn, Integer period);

    void setDate(Calendar date);

    void setMode(int index);

    void setTimeRange(int start, int current, boolean replay, int maxRange, boolean enabled);

    void setSearching(boolean boo);

    void setPage(int index);

    void onSearchDone();

    void onFileDownload(H264_DVR_FINDINFO info, int index, int progress);

    void onFileSelected(H264_DVR_FINDINFO info, int index);

}
