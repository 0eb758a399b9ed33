/*
 * Looks up the cloud short video recorded around an alarm and starts its download. queryShortVideo
 * sends a time-range search to CloudDirectory. The reply arrives in OnFunSDKResult, where
 * buildTimeline parses it into mediaFiles and marks a timeline byte array before the listener gets
 * the result. downloadFirstFile then hands the first found file to startDownload, which records it
 * in the DataCenter download list and starts VideoDownLoadService, plus per-channel downloads for
 * split multi-channel devices. Context, device id and picInfo must be set before a download;
 * release unregisters the SDK handle and drops the context and listener.
 */
package com.sydevia.activity.alarm.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.ToastUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.DeviceUtils;

import record.RecordLenType;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.DateUtil;

import sytato.MotionMapRecorder;

import download.DownloadEvent;

/**
 * 报警短视频的云端查询与下载
 */
public class CloudMediaQuery implements IFunSDKResult{

    public Context context;
    public int sdkHandle;
    public String deviceId;
    public  CloudQueryListener listener;
    /**
     * Replaced by each buildTimeline call and read by downloadFirstFile, so a download uses the
     * latest reply's files.
     */
    public CloudMediaFilesBean mediaFiles;
    public AlarmPicVideoInfo picInfo;
    /**
     * Becomes true the first time encodeMotionBit returns a non-negative value; nothing in this
     * class sets it back to false.
     */
    public boolean hasValidFile;

    public void setListener(CloudQueryListener listener) {
        this.listener = listener;
    }

    public void setPicInfo(AlarmPicVideoInfo picInfo) {
        this.picInfo = picInfo;
    }

    public CloudMediaQuery(){
        // Replies to requests made with sdkHandle come back to OnFunSDKResult until release
        // unregisters it.
        sdkHandle = FunSDK.RegUser(this);
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    public void release(){
        FunSDK.UnRegUser(sdkHandle);
        context = null;
        listener = null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        switch (msg.what){
            case 6203:
                // A negative arg1 goes only to onQueryFailed; mediaFiles keeps whatever the
                // previous reply left.
                if(msg.arg1<0){
                    if(listener!=null){
                        listener.onQueryFailed(msg,ex);
                    }
                    return 0;
                }
                // Inside this case msg.what is 6203, so the last flag is false and buildTimeline
                // parses with parseJson.
                byte[] pData = buildTimeline(msg.arg2,ex.pData,ex.str,1,msg.what == 6300);
                if(pData != null){
                    if(pData.length > 0) {
                        char info[][] = new char[144][];
                        for (int i = 0, index = 0; i < pData.length; i += 5, ++index) {
                            info[index] = new char[]{(char) pData[i], (char) pData[i + 1], (char) pData[i + 2],
                                    (char) pData[i + 3], (char) pData[i + 4]};
                        }
                        // Each timeline byte is passed to MotionMapRecorder.encodeMotionBit with
                        // its index; hasValidFile latches once any call returns zero or more.
                        for(int i=0;i<pData.length;++i){
                            int sum = MotionMapRecorder.encodeMotionBit(i, pData[i]);
                            if(!hasValidFile)
                                if(sum>=0)
                                    hasValidFile = true;
                        }
                        // Reached only for a non-empty timeline; an empty array, from a parse
                        // failure with files present, is reported below as a null result.
                        if(listener!=null){
                            if(mediaFiles != null){
                                listener.onQueryResult(mediaFiles);
                            }else{
                                listener.onQueryResult(null);
                            }
                        }
                    }else if(listener!=null){
                        listener.onQueryResult(null);
                    }
                }else{
                    // A null timeline means the reply held no files, reported as a null result.
                    if(listener!=null){
                        listener.onQueryResult(null);
                    }
                }

                break;
        }
        return 0;
    }

    public boolean queryShortVideo(String timeStr,String deviceId,int channelId){
        // False only for an empty or unparseable time; true means the search was sent, and the
        // answer comes later through OnFunSDKResult.
        if(StringUtils.isStringNULL(timeStr))
            return false;
        Calendar calendar = DateUtil.parseDateTime(timeStr);
        if(calendar == null){
            return false;
        }
        Calendar start_calendar = (Calendar)calendar.clone();
        // The window runs from 5 s before to 10 s after the alarm: 12:00:00 searches 11:59:55 to
        // 12:00:10. Clones leave the parsed time intact, and Calendar.add carries across minute,
        // hour and day boundaries.
        start_calendar.add(Calendar.SECOND,-5);
        Calendar end_calendar = (Calendar)calendar.clone();
        end_calendar.add(Calendar.SECOND,10);
        // Both arrays hold year, one-based month, day, hour, minute and second.
        int[] start = new int[]{start_calendar.get(Calendar.YEAR),start_calendar.get(Calendar.MONTH)+1,start_calendar.get(Calendar.DAY_OF_MONTH),
                start_calendar.get(Calendar.HOUR_OF_DAY),start_calendar.get(Calendar.MINUTE),start_calendar.get(Calendar.SECOND)};
        int[] end = new int[]{end_calendar.get(Calendar.YEAR),end_calendar.get(Calendar.MONTH)+1,end_calendar.get(Calendar.DAY_OF_MONTH),
                end_calendar.get(Calendar.HOUR_OF_DAY),end_calendar.get(Calendar.MINUTE),end_calendar.get(Calendar.SECOND)};
        // Uses the deviceId argument, not the field; startDownload reads the field, so setDeviceId
        // is still needed.
        CloudDirectory.SearchMediaByTimeV2(sdkHandle,deviceId,channelId,"",FunSDK.ToTimeType(start),FunSDK.ToTimeType(end),"MSG_SHORT_VIDEO_QUERY_REQ",0,0);
        return true;
    }


    public byte[] buildTimeline(int msgArg,byte[] rawData,String info,int channel,boolean cs){
        // Each call builds a fresh bean dated now, discarding the previous mediaFiles.
        mediaFiles = new CloudMediaFilesBean(Calendar.getInstance());
        boolean result;
        if(cs)
            result = mediaFiles.parseJsonCS(info);
        else
            result = mediaFiles.parseJson(info);
        // Three outcomes: the marked timeData when parsing succeeded with files, an empty array
        // when files were counted but parsing failed, and null when there are no files.
        if(result && mediaFiles.fileNum >0){
            // Marks are OR-ed straight into the bean's own timeData array, which is also the
            // returned array.
            byte[] data = mediaFiles.timeData;
            Calendar showCal = Calendar.getInstance();
            for(CloudMediaFileInfoBean time:mediaFiles.tempFileList){
                if(time == null){
                    continue;
                }
                long fileTimeLong = time.getFileTimeLong();
                long startTimes = time.getStartTimes();
                long endTimes = startTimes + fileTimeLong;
                showCal.setTime(time.getStartTimeByYear());
                // 每个时间片为120秒
                for(long times = startTimes;times<endTimes;times+=120L){
                    // Each byte is a 120-second slot at index times/120, and times%120 below 60
                    // picks between the OR values. The last-slot test runs first, so a file inside
                    // one slot gets the last-slot value. Trace: start 130, length 200, end 330;
                    // times 130 is the first slot, index 1, 10 < 60, OR 0x11; times 250 is last
                    // since 370 >= 330, index 2, 10 < 60, OR 0x01; the loop then stops.
                    int index = (int)(times/120L);
                    if(times+120>=endTimes){
                        if(times%120 <60){
                            data[index]|=0x01;
                        }else{
                            data[index]|=0x11;
                        }
                    }else if(times == startTimes){
                        if(times%120 < 60){
                            data[index]|=0x11;
                        }else{
                            data[index]|=0x10;
                        }
                    }else{
                        data[index]|=0x11;
                    }
                    System.out.println("times:"+time.toString() +"index:"+index+" "+data[index]);
                }
            }
            return data;
        }else if(mediaFiles.fileNum >0){
            return new byte[0];
        }
        return null;
    }

    /**
     * 只需要下载一个文件就行
     * @return 是否已有实际存在的文件
     */
    public boolean downloadFirstFile(int chnCount){
        // Needs a finished query; before one, nothing is downloaded.
        if(mediaFiles == null){
            return false;
        }
        List<H264_DVR_FILE_DATA> data = mediaFiles.cloudMediaInfoToH264FileData();
        // Only the first converted file is used; true means startDownload ran, including when the
        // file was already on disk.
        if(data!=null && !data.isEmpty()) {
            H264_DVR_FILE_DATA fileData = data.get(0);
            if(fileData!= null) {
                startDownload(fileData,chnCount);
                return true;
            }
        }
        return false;
    }

    public final void startDownload(H264_DVR_FILE_DATA fileData, int chnCount) {
        Intent intent;
        // The final name comes from picInfo's alarm with the temp flag false; the same call with
        // true gives the partial-download name set on new tasks.
        String fileName = MyApplication.getMediaSubDir(deviceId) + File.separator
                + FileNameUtils.getAlarmFileName(deviceId, picInfo.getAlarmInfo(), false);
        List<DownloadInfo> downInfos = DataCenter.getInstance().getDownloadInfos();
        DownloadInfo<H264_DVR_FILE_DATA> dfInfo;
        // A non-empty file on disk counts as downloaded.
        if (FileUtils.getFileLength(fileName) > 0) {
            final int index = DownloadTaskActivity.indexOfFileName(fileName);
            // Already listed as a task: toast, post a completed event and return without adding
            // another list entry.
            if (index != -1) {
                // 文件已经下载完成
                ToastUtils.showToast(FunSDK.TS("TR_File_Is_Already_Download"));
                EventBus.getDefault().post(new DownloadEvent(fileName, 3,100));
                return;
            }
            // On disk but not listed: a finished entry (state 3, progress 100) is added and
            // announced, and no service is started.
            fileData.downloadStatus = 3;
            fileData.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
            dfInfo = new DownloadInfo<>(0, deviceId, fileData);
            dfInfo.setDownloadState(3);
            dfInfo.setChnId(picInfo.getAlarmInfo().getChannel());//通道号
            dfInfo.setFileName(fileName);
            dfInfo.setProgress(100);
            EventBus.getDefault().post(new DownloadEvent(fileName, 3,100));
        } else {
            // 判断是否有下载任务
            final int index = DownloadTaskActivity.indexOfFileName(fileName);
            // A listed task whose file is absent is dropped before the new entry is added, so the
            // name is not listed twice.
            if (index != -1 &&  downInfos != null) {
                downInfos.remove(index);
            }
            fileData.downloadStatus = -1;
            fileData.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
            dfInfo = new DownloadInfo<>(0, deviceId, fileData);
            dfInfo.setFileName(fileName);
            dfInfo.setTempFileName(MyApplication.getMediaSubDir(deviceId) + File.separator
                    + FileNameUtils.getAlarmFileName(deviceId, picInfo.getAlarmInfo(), true));
            dfInfo.setChnId(picInfo.getAlarmInfo().getChannel());//通道号
            // Each download runs as its own VideoDownLoadService start, carried in the
            // download_info extra.
            intent = new Intent(context, VideoDownLoadService.class);
            intent.putExtra("download_info", dfInfo);
            context.startService(intent);
        }
        if(downInfos!=null){
        	downInfos.add(dfInfo);
        }
 
        // 录像文件为多通道则需要下子通道的文件
        boolean isSplit = DeviceUtils.isMultiChnSplit(context, deviceId);
        // Sub-channel downloads follow only new downloads; the on-disk branch set state 3, which
        // skips them.
        if (dfInfo.getDownloadState() != 3 && isSplit) {
            // 通道1
        	H264_DVR_FINDINFO fileData_0 = new H264_DVR_FINDINFO();
        	// The channel 1 request reuses the main file's begin and end times, converted through
        	// Calendar, and stores FileNameUtils.getFileNameHash of the main file in
        	// st_6_StreamType.
        	fileData_0.st_0_nChannelN0 = 1;
            Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(fileData.st_3_beginTime.getDate());
            fileData_0.st_2_startTime.parse(calendar0);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(fileData.st_4_endTime.getDate());
            fileData_0.st_3_endTime.parse(calendar1);
            fileData_0.st_6_StreamType = FileNameUtils.getFileNameHash(fileData);
            fileData_0.downloadType = fileData.downloadType;
            fileData_0.setRecordLenType(fileData.getRecordLenType());
            DownloadInfo<H264_DVR_FINDINFO> dfInfo_0 = new DownloadInfo<>(0, deviceId, fileData_0);
            
            dfInfo_0.setFileName(MyApplication.getMediaSubDir(deviceId) + File.separator
                    + FileNameUtils.getFindInfoFileName(fileData_0, false));
            dfInfo_0.setChnId(fileData_0.st_0_nChannelN0);//通道号
            intent = new Intent(context, VideoDownLoadService.class);
            intent.putExtra("download_info", dfInfo_0);
            context.startService(intent);
            if(downInfos!=null){
            	downInfos.add(dfInfo_0);
            }

            // 判断是否需要下载子通道录像
            if (DeviceUtils.isChannelType(chnCount)) {
                // 通道2
            	H264_DVR_FINDINFO fileData_01 = new H264_DVR_FINDINFO();
            	// Channel 2 is added only when DeviceUtils.isChannelType accepts chnCount, so a
            	// split device gets two or three downloads in all.
            	fileData_01.st_0_nChannelN0 = 2;
                Calendar calendar00 = Calendar.getInstance();
                calendar00.setTime(fileData.st_3_beginTime.getDate());
                fileData_01.st_2_startTime.parse(calendar00);
                Calendar calendar11 = Calendar.getInstance();
                calendar11.setTime(fileData.st_4_endTime.getDate());
                fileData_01.st_3_endTime.parse(calendar11);
                fileData_01.st_6_StreamType = FileNameUtils.getFileNameHash(fileData);
                fileData_01.downloadType = fileData.downloadType;
                fileData_01.setRecordLenType(fileData.getRecordLenType());
                DownloadInfo<H264_DVR_FINDINFO> dfInfo_1 = new DownloadInfo<>(0, deviceId, fileData_01);
                
                dfInfo_1.setFileName(MyApplication.getMediaSubDir(deviceId) + File.separator
                        + FileNameUtils.getFindInfoFileName(fileData_01, false));
                dfInfo_1.setChnId(fileData_01.st_0_nChannelN0);//通道号
                intent = new Intent(context, VideoDownLoadService.class);
                intent.putExtra("download_info", dfInfo_1);
                context.startService(intent);
                if(downInfos!=null){
                	downInfos.add(dfInfo_1);
                }
            }
        }
    }

    public interface  CloudQueryListener{
        /**
         * Receives null when the reply had no files or could not be turned into a non-empty
         * timeline.
         */
        void onQueryResult(CloudMediaFilesBean mediaFiles);
        void onQueryFailed(Message msg, MsgContent ex);
    }
}
