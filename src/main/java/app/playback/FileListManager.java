/*
 * Searches a device's recordings for one day, keeps the results in fileList, locates the file
 * covering a moment in time and queues downloads. A FileSearcher built in the constructor does the
 * search; its wrapped listener refreshes fileList before the caller's listener runs, so callers
 * see the new list inside onResult. findFiles and findFilesByType also record deviceId and
 * channel, which downloadFile later uses for paths and download records. seekFile and
 * hasMatchingFile both rely on each file's contrast result and a sign change between files to find
 * a time that falls inside or between recordings.
 */
package app.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;

import sytato.FileSearcher;
import sytato.MotionMapRecorder;

import app.util.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 文件列表管理器,主要用于查询和下载文件
 */
public class FileListManager {
    public Activity activity;
    public String deviceId;
    public List<H264_DVR_FILE_DATA> fileList;
    public H264_DVR_FILE_DATA selectedFile;
    public FileSearcher fileSearcher;
    public boolean padWithNull = false; //list列表中，是否在最后补一个空对象
    public int channel;

    /**
     * The device serial starts from DataCenter's current device; findFiles and findFilesByType
     * overwrite it.
     */
    public FileListManager(Activity activity, FileSearcher.SearchListener listener) {
        this.activity = activity;
        deviceId = DataCenter.getInstance().getCurrentDeviceSn();
        fileList = new ArrayList<>();

        fileSearcher = new MotionMapRecorder();
        fileSearcher.setAscending(true);
        fileSearcher.setListener(new FileSearcher.SearchListener() {
            @Override
            public void onSearchError(Message msg, MsgContent msgContent) {
                // An error empties the list so stale results from an earlier search are not used
                // for seeking.
                fileList.clear();
                if (listener != null) {
                    listener.onSearchError(msg, msgContent);
                }
            }

            @Override
            public void onResult(final Object result, boolean isCache) {
                fileList.clear();
                // The list is replaced, not merged, and the optional trailing null is added before
                // the caller's listener is notified.
                fileList.addAll((List) result);
                if (padWithNull) {
                    fileList.add(null);
                }

                if (listener != null) {
                    listener.onResult(result, isCache);
                }
            }
        });
    }

    public void clearSelection() {
        selectedFile = null;
    }

    public H264_DVR_FILE_DATA getSelectedFile() {
        return selectedFile;
    }

    /**
     * Start time is midnight of the date's day; month gets +1 because Calendar.MONTH counts from
     * 0. With timeType 0 the end is 23:59:59 of the same day; any other value ends the range at
     * the date's own hour, minute and second.
     */
    public final void fillFindInfoTime(H264_DVR_FINDINFO findInfo, Date date, int channel, int timeType) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 查询时间段
        findInfo.st_2_startTime.st_0_dwYear = cal.get(Calendar.YEAR);
        findInfo.st_2_startTime.st_1_dwMonth = cal.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = cal.get(Calendar.DAY_OF_MONTH);

        findInfo.st_2_startTime.st_3_dwHour = 0;
        findInfo.st_2_startTime.st_4_dwMinute = 0;
        findInfo.st_2_startTime.st_5_dwSecond = 0;

        findInfo.st_3_endTime.st_0_dwYear = cal.get(Calendar.YEAR);
        findInfo.st_3_endTime.st_1_dwMonth = cal.get(Calendar.MONTH) + 1;
        findInfo.st_3_endTime.st_2_dwDay = cal.get(Calendar.DAY_OF_MONTH);

        if (timeType == 0) {
            findInfo.st_3_endTime.st_3_dwHour = 23;
            findInfo.st_3_endTime.st_4_dwMinute = 59;
            findInfo.st_3_endTime.st_5_dwSecond = 59;
        } else {
            findInfo.st_3_endTime.st_3_dwHour = cal.get(Calendar.HOUR_OF_DAY);
            findInfo.st_3_endTime.st_4_dwMinute = cal.get(Calendar.MINUTE);
            findInfo.st_3_endTime.st_5_dwSecond = cal.get(Calendar.SECOND);
        }
        findInfo.st_0_nChannelN0 = channel;
    }

    /**
     * Returns true when a file's contrast is 0, or when a later file's contrast has the opposite
     * sign to the first non-zero result (product -1). Example: the first file returns 1 and a
     * later one returns -1, so the time falls between them and counts as matching. Null padding
     * entries are skipped.
     */
    public boolean hasMatchingFile(long timeInSeconds) {
        int beforeOrAfter = 0;
        for (H264_DVR_FILE_DATA file : fileList) {
            if (file == null) {
                continue;
            }
            if (file.contrast(timeInSeconds) == 0) {
                return true;
            } else {
                if (0 == beforeOrAfter) {
                    beforeOrAfter = file.contrast(timeInSeconds);
                } else if (file.contrast(timeInSeconds) * beforeOrAfter == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据H264_DVR_FILE_DATA对象，判断本地相应路径是否存在文件：
     * 如存在且不在下载列表中，则以已完成状态添加到下载列表中；
     * 如不存在，则移除下载列表中的旧任务，开启后台下载并添加到下载列表中
     *
     * @param file
     */
    public void downloadFile(int downLoadType, H264_DVR_FILE_DATA file, boolean isRealTime) {
        // The local path is derived from the device serial and the file, so the same recording
        // always maps to the same name.
        String fileName = MyApplication.getMediaSubDir(deviceId) + File.separator + FileNameUtils.getRecordMp4FileName(deviceId, file, 0,false);
        List<DownloadInfo> downloadInfos = DataCenter.getInstance().getDownloadInfos();
        DownloadInfo downloadInfo;
        // A non-empty local file is only recorded as finished (state 3, progress 100) when it is
        // not already listed; if it is listed, nothing changes.
        if (FileUtils.getFileLength(fileName) > 0) {
            if (DownloadTaskActivity.indexOfFileName(fileName) == -1) {
                file.downloadStatus = 3;
                downloadInfo = new DownloadInfo(downLoadType, deviceId, file);
                downloadInfo.setDownloadState(3);
                downloadInfo.setFileName(fileName);
                downloadInfo.setProgress(100);
                downloadInfo.setChnId(channel);
            } else {
                return;
            }
        } else {
            // Any existing entry for this name is dropped before a fresh download record is built
            // and handed to the download service through the "download_info" extra.
            int listIndex = DownloadTaskActivity.indexOfFileName(fileName);
            if (listIndex != -1 && downloadInfos != null) {
                downloadInfos.remove(listIndex);
            }
            file.downloadStatus = -1;
            downloadInfo = new DownloadInfo(downLoadType, deviceId, file);
            downloadInfo.setFileName(fileName);
            downloadInfo.setCheckUserId(isRealTime);
            Intent intent = new Intent(activity, VideoDownLoadService.class);
            intent.putExtra("download_info", downloadInfo);
            activity.startService(intent);
        }

        // Both branches reach here with a new record, which is appended when DataCenter has a
        // download list.
        if (downloadInfos != null) {
            downloadInfos.add(downloadInfo);
        }
    }

    /**
     * 查询当天的所有文件，会在onResult方法中回调
     *
     * @param deviceSn
     * @param channel
     * @param day
     * @param timeType
     * @param streamType
     */
    public void findFiles(String deviceSn, int channel, Date day, int timeType, int streamType) {
        this.deviceId = deviceSn;
        this.channel = channel;
        H264_DVR_FINDINFO findinfo = new H264_DVR_FINDINFO();
        // File type 0 is sent here; findFilesByType sets a type mask instead.
        findinfo.st_1_nFileType = 0;
        findinfo.st_6_StreamType = streamType;
        fillFindInfoTime(findinfo, day, channel, timeType);
        fileSearcher.searchFiles(deviceSn, findinfo);
    }

    /**
     *
     * @param deviceSn
     * @param channel
     * @param day
     * @param timeType
     * @param streamType
     * @param types 需要搜索的文件类型。
     */
	public void findFilesByType(String deviceSn, int channel, Date day, int timeType,int streamType, int ...types) {
    	this.deviceId = deviceSn;
        this.channel = channel;
		H264_DVR_FINDINFO findinfo = new H264_DVR_FINDINFO();
		int value = 0;
		// Each requested type sets its own bit; for example, types 1 and 3 give 2 + 8 = 10.
		for (int fileType : types) {
		    value |= 1 << fileType;
        }
		findinfo.SetFileTypes(1,value);
		findinfo.st_6_StreamType = streamType;
        fillFindInfoTime(findinfo, day, channel, timeType);
		fileSearcher.searchFiles(deviceSn, findinfo);
    }

    /**
     * 根据指定的时间段，找到对应的文件,无对应文件，则找到离对应的文件
     *
     * @return
     */
    public int seekFile(long timeInSeconds) {
        // Fast path: when the current selection still covers the time and its cached position is
        // inside the list, that position is returned without scanning.
        if (selectedFile != null && selectedFile.isContain(timeInSeconds)) {
            if (fileList != null && selectedFile.seekPosition < fileList.size()) {
                return selectedFile.seekPosition;
            }
        }
        // index counts only non-null entries, because null entries are skipped before the
        // increment.
        int index = 0;
        int beforeOrAfter = 0;
        for (H264_DVR_FILE_DATA file : fileList) {
            if (file == null) {
                continue;
            }
            // An exact hit, or a sign change against the first non-zero contrast, picks the file
            // and stores its position on it for the fast path.
            if (file.contrast(timeInSeconds) == 0) {
                selectedFile = file;
                file.seekPosition = index;
                break;
            } else if (0 == beforeOrAfter) {
                beforeOrAfter = file.contrast(timeInSeconds);
            } else if (file.contrast(timeInSeconds) * beforeOrAfter == -1) {
                selectedFile = file;
                file.seekPosition = index;
                break;
            }
            index++;
        }
        // After a scan with no match, index equals the number of non-null entries; when that
        // reaches the list size, the earlier selection's position is returned, or 0 when there is
        // none or it is no longer in the list.
        if (index >= fileList.size()) {
            int selectedIndex = selectedFile != null ? fileList.indexOf(selectedFile) : -1;
            return selectedIndex >= 0 ? selectedIndex : 0;
        }
        return index;
    }

    public int seekFileByTime(String[] dateTime) {
        // Expects at least three strings; the third is cut to its first two characters, so it must
        // be at least two long.
        return seekFile(DateUtil.parseSeconds(dateTime[0], dateTime[1] ,dateTime[2].substring(0, 2)));
    }

    public void setAutoRefresh(boolean auto){
        // Passes the flag straight to the searcher's setPicSearching.
        fileSearcher.setPicSearching(auto);
    }
}
