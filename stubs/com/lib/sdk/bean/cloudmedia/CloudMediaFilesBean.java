// Stands in for the cloud SDK's cloud video search result (com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean).
// Reply form: {"VideoArray": [{"StartTime": "yyyy-MM-dd HH:mm:ss", "StopTime": "..."}, ...]}, the same
// for the alarm-video (parseJson) and continuous-storage (parseJsonCS) searches. timeData is the
// day's minute map: 720 bytes, two minutes each (low nibble first), 1 where a video runs.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CloudMediaFilesBean {
    public int chnId;
    public int fileNum;
    /** All files found since the last clearData. */
    public List<CloudMediaFileInfoBean> fileList = new ArrayList<>();
    /** The files of the last reply. */
    public List<CloudMediaFileInfoBean> tempFileList = new ArrayList<>();
    public byte[] timeData = new byte[720];
    /** The day of the last reply's first file. */
    public Calendar searchCalendar;

    /** A search around the given day. */
    public CloudMediaFilesBean(Calendar searchCalendar) {
        this.searchCalendar = searchCalendar != null ? searchCalendar : Calendar.getInstance();
    }

    public void clearData() {
        fileNum = 0;
        fileList.clear();
        tempFileList.clear();
        timeData = new byte[720];
    }

    public boolean parseJson(String json) {
        return parse(json);
    }

    public boolean parseJsonCS(String json) {
        return parse(json);
    }

    private boolean parse(String json) {
        tempFileList = new ArrayList<>();
        try {
            JSONObject root = JSON.parseObject(json);
            JSONArray array = root != null ? root.getJSONArray("VideoArray") : null;
            if (array == null) {
                return false;
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                CloudMediaFileInfoBean file = new CloudMediaFileInfoBean();
                file.startTime = item.getString("StartTime");
                file.endTime = item.getString("StopTime");
                if (file.getStartTimeByYear() == null || file.getEndTimeByYear() == null) {
                    continue;
                }
                tempFileList.add(file);
                mark(file);
            }
            fileList.addAll(tempFileList);
            fileNum = fileList.size();
            if (!tempFileList.isEmpty()) {
                searchCalendar.setTime(tempFileList.get(0).getStartTimeByYear());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void mark(CloudMediaFileInfoBean file) {
        int start = (int) (file.getStartTimes() / 60);
        int end = Math.min(1439, start + (int) ((file.getFileTimeLong() + 59) / 60));
        for (int m = start; m <= end; m++) {
            timeData[m / 2] |= (byte) (m % 2 == 0 ? 0x01 : 0x10);
        }
    }

    /** The file that runs at the time ("yyyy-MM-dd HH:mm:ss"), or null. */
    public CloudMediaFileInfoBean getContain(String time) {
        Date t = CloudMediaFileInfoBean.parse(time);
        if (t == null) {
            return null;
        }
        for (CloudMediaFileInfoBean file : fileList) {
            Date s = file.getStartTimeByYear();
            Date e = file.getEndTimeByYear();
            if (s != null && e != null && !t.before(s) && !t.after(e)) {
                return file;
            }
        }
        return null;
    }

    /** The files in record-file form, on this channel. */
    public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>();
        for (CloudMediaFileInfoBean file : fileList) {
            H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
            data.st_0_ch = chnId;
            fill(data.st_3_beginTime, file.getStartTimeByYear());
            fill(data.st_4_endTime, file.getEndTimeByYear());
            list.add(data);
        }
        return list;
    }

    private static void fill(SDK_SYSTEM_TIME t, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        t.st_0_year = c.get(Calendar.YEAR);
        t.st_1_month = c.get(Calendar.MONTH) + 1;
        t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        t.st_5_minute = c.get(Calendar.MINUTE);
        t.st_6_second = c.get(Calendar.SECOND);
    }
}
