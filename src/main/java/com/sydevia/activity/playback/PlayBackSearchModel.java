package com.sydevia.activity.playback;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sytato.FileSearcher;
import sytato.MotionMapRecorder;

/**
 * The record search behind the playback tab: which device and channel, the day picked, and the
 * records the device's card holds for that day (oldest first). A failed search leaves an empty
 * list and the SDK error in error.
 */
public class PlayBackSearchModel extends ViewModel implements FileSearcher.SearchListener {
    public String deviceId;
    public int channel;
    public final MutableLiveData<Calendar> selectedDate = new MutableLiveData<>();
    public final MutableLiveData<List<H264_DVR_FILE_DATA>> files = new MutableLiveData<>();
    public final MutableLiveData<Boolean> searching = new MutableLiveData<>(false);
    /** The last search error (msg.arg1), 0 when the last search succeeded. */
    public final MutableLiveData<Integer> error = new MutableLiveData<>(0);
    public final FileSearcher searcher = new MotionMapRecorder();

    public PlayBackSearchModel() {
        searcher.setAscending(true);
        searcher.setListener(this);
    }

    public void setDevice(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
    }

    /** Searches the records of the given day (today when null) for the device and channel. */
    public void searchByDate(Calendar date) {
        Calendar day = (Calendar) (date == null ? Calendar.getInstance() : date).clone();
        selectedDate.setValue(day);
        if (deviceId == null) {
            files.setValue(new ArrayList<>());
            return;
        }
        H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
        findInfo.st_0_nChannelN0 = channel;
        findInfo.st_1_nFileType = 0;
        findInfo.st_2_startTime.st_0_dwYear = day.get(Calendar.YEAR);
        findInfo.st_2_startTime.st_1_dwMonth = day.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = day.get(Calendar.DAY_OF_MONTH);
        findInfo.st_3_endTime.st_0_dwYear = day.get(Calendar.YEAR);
        findInfo.st_3_endTime.st_1_dwMonth = day.get(Calendar.MONTH) + 1;
        findInfo.st_3_endTime.st_2_dwDay = day.get(Calendar.DAY_OF_MONTH);
        findInfo.st_3_endTime.st_3_dwHour = 23;
        findInfo.st_3_endTime.st_4_dwMinute = 59;
        findInfo.st_3_endTime.st_5_dwSecond = 59;
        searching.setValue(true);
        searcher.searchFiles(deviceId, findInfo);
    }

    /** Searches today again. */
    public void reloadToday() {
        searchByDate(Calendar.getInstance());
    }

    @Override
    public void onResult(Object result, boolean isCompleted) {
        List<H264_DVR_FILE_DATA> found = new ArrayList<>();
        if (result instanceof List) {
            for (Object item : (List<?>) result) {
                if (item instanceof H264_DVR_FILE_DATA) {
                    found.add((H264_DVR_FILE_DATA) item);
                }
            }
        }
        error.setValue(0);
        searching.setValue(false);
        files.setValue(found);
    }

    @Override
    public void onSearchError(Message msg, MsgContent msgContent) {
        error.setValue(msg.arg1);
        searching.setValue(false);
        files.setValue(new ArrayList<>());
    }
}
