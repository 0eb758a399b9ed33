/*
 * Binary-searches a list of recording files for the one whose time span covers a given minute of
 * the day. The list must be ordered latest first, because a file that ends before the minute sends
 * the search to lower indices. Every file's times are converted through one shared static
 * Calendar. findFileData wraps findFileIndex and returns the file itself, or null when nothing
 * matches.
 */
package com.sydevia.utils;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import com.sydevia.widget.FileTimeUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 文件搜索二分查找
 */
public final class FileDataSearch {
    public static Calendar calendar = Calendar.getInstance();

    public static final Calendar getCalendar() {
        return calendar;
    }

    public static final FileDataSearch.Companion companion = new FileDataSearch.Companion();

    public static final class Companion {


        public Companion() {
        }

        public final int findFileIndex(float minute, List<H264_DVR_FILE_DATA> listFile) {
            int listFileSize = listFile.size();
            int low = 0;
            int high = listFileSize - 1;
            // Caps the search at 21 probes, enough for about two million entries, and returns -1
            // past that. An empty list skips the loop and also gives -1.
            int loopCount = 0;
            while (low <= high) {
                if (loopCount <= 20) {
                    loopCount++;

                    int mid = (low + high) / 2;
                    H264_DVR_FILE_DATA middleFile = listFile.get(mid);

                    float beginTime = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(middleFile, FileDataSearch.getCalendar()));
                    float endTime = FileTimeUtils.toMinutes(FileTimeUtils.getEndCalendar(middleFile, FileDataSearch.getCalendar()));
                    // 结束时间跨天时按当天结束计算
                    if (endTime < beginTime) {
                        endTime = 1440.0F;
                    }

                    if (beginTime <= minute && minute <= endTime) {
                        // Handles a shared boundary: at minute 600, if this file ends at 600 and
                        // the file at mid-1 begins at 600, the later file at mid-1 wins.
                        if (endTime == minute && mid > 0) {
                            H264_DVR_FILE_DATA previousFile = listFile.get(mid - 1);
                            if (FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(previousFile, FileDataSearch.getCalendar())) == minute) {
                                return mid - 1;
                            }
                        }
                        return mid;
                    } else if (endTime < minute) {
                        high = mid - 1;
                    } else if (beginTime > minute) {
                        low = mid + 1;
                    }
                } else {
                    return -1;
                }
            }
            return -1;
        }


        public final H264_DVR_FILE_DATA findFileData(float minute, List<H264_DVR_FILE_DATA> listFile) {
            int fileIndex = FileDataSearch.companion.findFileIndex(minute, listFile);
            return fileIndex != -1 && listFile.size() > fileIndex ? listFile.get(fileIndex) : null;
        }
    }
}
