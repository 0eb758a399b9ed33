/*
 * Builds a request body describing one file for a cloud-to-disk transfer: index file, storage
 * bucket, uuid, file name, size, contents id, file type and optional file and thumbnail URLs.
 * Three static factories fill it from different sources: getInstancePic from the picture info in
 * an alarm's origin JSON, getInstanceUrl from an alarm's video URL parsed by AlarmExinfoParser,
 * and getInstanceVideo from a VidBean. Each factory returns null instead of throwing when the
 * source lacks data or any step fails. hahStorageBucket reports whether an alarm's picture info
 * names a bucket.
 */
package com.sydevia.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.activity.playback.AlarmExinfoParser;
import com.sydevia.utils.Md5Utils;

public class CloudToDiskRequestBody {

    private String index_file;
    private String storage_bucket;
    private String file_uuid;
    private String file_name;
    private long file_size;
    private int contents_id;
    private int file_type;
    private String file_url;
    private String file_img_url;

    public CloudToDiskRequestBody() {
    }

    @Override
    public String toString() {
        return "CloudToDiskRequestBody{" +
                "index_file='" + index_file + '\'' +
                ", storage_bucket='" + storage_bucket + '\'' +
                ", file_uuid='" + file_uuid + '\'' +
                ", file_name='" + file_name + '\'' +
                ", file_size=" + file_size +
                ", contents_id=" + contents_id +
                ", file_type=" + file_type +
                ", file_url='" + file_url + '\'' +
                ", file_img_url='" + file_img_url + '\'' +
                '}';
    }

    public String getIndex_file() {
        return index_file;
    }

    public void setIndex_file(String index_file) {
        this.index_file = index_file;
    }

    public String getStorage_bucket() {
        return storage_bucket;
    }

    public void setStorage_bucket(String storage_bucket) {
        this.storage_bucket = storage_bucket;
    }

    public String getFile_uuid() {
        return file_uuid;
    }

    public void setFile_uuid(String file_uuid) {
        this.file_uuid = file_uuid;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public int getContents_id() {
        return contents_id;
    }

    public void setContents_id(int contents_id) {
        this.contents_id = contents_id;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_img_url() {
        return file_img_url;
    }

    public void setFile_img_url(String file_img_url) {
        this.file_img_url = file_img_url;
    }

    /**
     * Parses the alarm's origin JSON with Gson into AlarmInfoParseObj and takes its picture info.
     * Returns null when the picture name is empty; a missing picinfo or malformed JSON throws
     * inside the try and also ends in null. The name serves as both index file and file name, and
     * its MD5 as uuid, so the same picture always gets the same uuid.
     */
    public static CloudToDiskRequestBody getInstancePic(AlarmInfo vidBean) {
        try {
            CloudToDiskRequestBody cloudToDiskRequestBody = new CloudToDiskRequestBody();
            String originJson = vidBean.getOriginJson();

            Gson gson = new Gson();
            AlarmInfoParseObj alarmInfoParseObj = gson.fromJson(originJson, AlarmInfoParseObj.class);
            alarmInfoParseObj.getAlarmInfo();
            AlarmInfoParseObj.PicInfo picInfo = alarmInfoParseObj.getPicinfo();
            if (TextUtils.isEmpty(picInfo.getName())) {
                return null;
            }
            cloudToDiskRequestBody.setIndex_file(picInfo.getName());
            cloudToDiskRequestBody.setStorage_bucket(picInfo.getBucket());
            cloudToDiskRequestBody.setFile_uuid(Md5Utils.md5(picInfo.getName()));
            cloudToDiskRequestBody.setFile_name(picInfo.getName());
            cloudToDiskRequestBody.setFile_size(picInfo.getSize());
            cloudToDiskRequestBody.setContents_id(0);
            // Type 2 is set only by this picture factory; both video factories set 1.
            cloudToDiskRequestBody.setFile_type(2);
            return cloudToDiskRequestBody;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Needs a non-empty video URL from the parsed extra info, else returns null. The name joins
     * device name and alarm id, adds the concat type when present, then appends .mp4: device
     * "Door", id 42 and no concat type give "Door_42.mp4", while concat type "A" gives
     * "Door_42_A.mp4". Index file and bucket stay null here; the video URL and thumbnail are set
     * instead.
     */
    public static CloudToDiskRequestBody getInstanceUrl(AlarmInfo vidBean) {
        try {
            CloudToDiskRequestBody cloudToDiskRequestBody = new CloudToDiskRequestBody();
            AlarmExinfoBean alarmExinfoBean = AlarmExinfoParser.parse(vidBean);
            if (TextUtils.isEmpty(alarmExinfoBean.getVideoUrl())) {
                return null;
            }
            String videoName = alarmExinfoBean.getConcatType();

            if (TextUtils.isEmpty(videoName)) {
                videoName = vidBean.getDevName() + "_" + vidBean.getId();
            } else {
                videoName = vidBean.getDevName() + "_" + vidBean.getId() + "_" + videoName;
            }
            // The uuid hashes the alarm id alone, not the file name, so a concat type does not
            // change it.
            cloudToDiskRequestBody.setFile_uuid(Md5Utils.md5( vidBean.getId() + ""));
            cloudToDiskRequestBody.setFile_name(videoName + ".mp4");
            // Size is a fixed 1 here rather than a measured value.
            cloudToDiskRequestBody.setFile_size((long) 1);
            cloudToDiskRequestBody.setContents_id(0);
            cloudToDiskRequestBody.setFile_type(1);
            cloudToDiskRequestBody.setFile_url(alarmExinfoBean.getVideoUrl());
            cloudToDiskRequestBody.setFile_img_url(alarmExinfoBean.getThumbnail());

            return cloudToDiskRequestBody;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Copies the VidBean's index into index file and file name, its MD5 into uuid, and its bucket
     * and size; both URLs stay null. Any exception, such as from a null bean, yields null.
     */
    public static CloudToDiskRequestBody getInstanceVideo(VidBean vidBean) {
        try {

            CloudToDiskRequestBody cloudToDiskRequestBody = new CloudToDiskRequestBody();
            cloudToDiskRequestBody.setIndex_file(vidBean.getIndx());
            cloudToDiskRequestBody.setStorage_bucket(vidBean.getBucket());
            cloudToDiskRequestBody.setFile_uuid(Md5Utils.md5(vidBean.getIndx()));
            cloudToDiskRequestBody.setFile_name(vidBean.getIndx());
            cloudToDiskRequestBody.setFile_size(vidBean.getVidsz());
            cloudToDiskRequestBody.setContents_id(0);
            cloudToDiskRequestBody.setFile_type(1);
            return cloudToDiskRequestBody;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Returns true only when the origin JSON parses and its picture info exists with a non-empty
     * bucket; missing picture info, an empty bucket or a parse failure all give false.
     */
    public static boolean hahStorageBucket(AlarmInfo alarmInfo) {
        try {
            String originJson = alarmInfo.getOriginJson();
            AlarmInfoParseObj alarmInfoParseObj = new Gson().fromJson(originJson, AlarmInfoParseObj.class);
            AlarmInfoParseObj.PicInfo picInfo = alarmInfoParseObj.getPicinfo();
            if (picInfo != null && !TextUtils.isEmpty(picInfo.getBucket())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
