/*
 * Searches a device's recorded files through FunSDK and passes the result to a listener.
 * searchFiles stops a running picture search when flagged, keeps the query and sends it. The reply
 * arrives in OnFunSDKResult, which decodes the records, keeps those starting on the queried day,
 * sorts them by start time and hands the list on.
 */
package sytato;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.sydevia.utils.Logger;

import common.BytesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSearcher implements IFunSDKResult {

    public H264_DVR_FINDINFO findInfo;
    public SearchListener listener;
    // 是否升序
    public boolean ascending   = false;
    public boolean picSearching = false;
    /**
     * Registers at construction; with an id of 0, searchFiles sends nothing.
     */
    public int userId = FunSDK.RegUser(this);
    //文件集合
    public List<H264_DVR_FILE_DATA>  files = new ArrayList<>();

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // A non-negative arg1 is the number of records packed in pData, and a negative arg1 is
            // an error. The local array hides the field of the same name.
            case 5101:
                if (msg.arg1 >= 0) {
                    //拿到文件信息
                    files.clear();
                    int num = msg.arg1;
                    H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[num];
                    for (int i = 0; i < num; i++) {
                        files[i] = new H264_DVR_FILE_DATA();
                    }
                    BytesUtils.bytesToObjects(files, msgContent.pData);
                    //过滤不是这个日期下的录像
                    for (int i = 0; i < num; i++) {
                        Logger.logErrorMessage("SearchFile", files[i].toString());
                        // Only year, month and day are compared with the query. With no stored
                        // query, nothing is kept and the listener gets an empty list.
                        if (this.findInfo != null &&
                                files[i].st_3_beginTime.st_2_day == findInfo.st_2_startTime.st_2_dwDay
                                && files[i].st_3_beginTime.st_0_year == findInfo.st_2_startTime.st_0_dwYear
                                && files[i].st_3_beginTime.st_1_month == findInfo.st_2_startTime.st_1_dwMonth
                                ) {
                            this.files.add(files[i]);
                        }
                    }
                    //排序
                    if (!this.files.isEmpty()) {
                        // The sort is newest first unless ascending is set, and ascending is read
                        // on each comparison.
                        Collections.sort(this.files, new Comparator<H264_DVR_FILE_DATA>() {
                            @Override
                            public int compare(H264_DVR_FILE_DATA o1, H264_DVR_FILE_DATA o2) {
                                if (isAscending(FileSearcher.this)) {
                                    return o1.st_3_beginTime.getTime().compareTo(o2.st_3_beginTime.getTime());
                                } else {
                                    return o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime());
                                }
                            }
                        });
                    }
                    if (listener != null) {
                        // One reply carries the whole search, so isCompleted is always true here.
                        listener.onResult(this.files, true);
                    }
                } else {
                    if(listener != null) {
                        listener.onSearchError(msg, msgContent);
                    }
                }
                break;
        }

        return 0;
    }

    public static boolean isAscending(FileSearcher fileSearcher) {
        return fileSearcher.ascending;
    }

    /**
     * 根据搜索信息属性查询文件
     *
     * @param findInfo
     * @param devSn
     */
    public void searchFiles(String devSn, H264_DVR_FINDINFO findInfo) {
        if(userId != 0) {
            stopPicSearch(devSn);
            // The query is stored before the request is sent, so the reply is filtered against it.
            this.findInfo = findInfo;
            FunSDK.DevFindFile(userId, devSn, BytesUtils.objectToBytes(findInfo), 9000, 10000, 0);
        }
    }

    /**
     * 设置结果监听
     *
     * @param listener
     */
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setPicSearching(boolean picSearching) {
        this.picSearching = picSearching;
    }

    /**
     * 停止搜索
     *
     * @param devSn
     */
    public void stopPicSearch(String devSn) {
        // Stops a picture search only when the picSearching flag says one is running.
        if (picSearching) {
            FunSDK.StopDevSearchPic(userId, devSn, 0);
        }
    }

    /**
     * result is a List of file records from FileSearcher; the player passes grouped char data or
     * null.
     */
    public interface SearchListener {
        void onResult(Object result, boolean isCompleted);
        void onSearchError(Message msg, MsgContent msgContent);
    }

}
