/*
 * Loads alarm snapshot images for one device, copies each into a per-device cache folder, and
 * deletes alarm media on the cloud side. initWithDevice creates the AlarmImageLoader and makes
 * this object its default callback. populateItems turns the DataCenter alarm list into adapter
 * items, and loadPics requests one image per item. Every completion goes through savePic, which
 * reports progress to the view before copying the file. Deletions go to MpsClient in batches, and
 * each batch's result returns through OnFunSDKResult as message 6012.
 */
package com.sydevia.activity.alarm.presenter;

import android.graphics.Bitmap;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.utils.FileUtils;

import alarm.AlarmThumbnailAdapter;

import alarmview.AlarmPicView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gallery.AlarmItem;

import gallery.AlarmItemImpl;

import app.util.DateUtil;

import push.AlarmImageLoader;

/**
 * 云图库支持
 */
public class AlarmPicPresenter implements AlarmImageLoader.ImageCallback, IFunSDKResult {

    public AlarmPicView view;
    public int sdkHandle;
    public int mode;
    public String deviceId;
    public AlarmImageLoader loader;

    //本地图片加载,云图库图片会把它们放到缓存中
    public List<AlarmInfo> alarmInfos ;   //设备的报警消息
    /**
     * The list most recently passed to loadPics; savePic looks items up in it by the loader's
     * position.
     */
    public List<AlarmItem> items;
    /**
     * itemCount and loadedCount are the progress pair sent to the view: loadPics resets
     * loadedCount, and each savePic call adds one whether or not a copy happens.
     */
    public int itemCount ;
    public int loadedCount;

    public AlarmPicPresenter(AlarmPicView view) {
        this.view = view;
        // Registers with FunSDK so replies for this handle reach OnFunSDKResult; deleteMediaFiles
        // passes the handle to MpsClient.
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what){

            //MpsClient.DeleteMediaFile()的回调消息
            case 6012:
                // One reply arrives per batch sent by deleteMediaFiles, so one delete may report
                // several times; a non-negative arg1 counts as success.
                if(msg.arg1 >= 0){
                    view.setOperationResult(true);
                }else{
                    view.setOperationResult(false);
                }
            break;
        }
        return 0;
    }

    @Override
    public void onImageLoaded(boolean success, String url, Bitmap bitmap, int mode, int position) {
        // Reached through the default callback set in initWithDevice; unlike the callbacks in
        // loadPics, the loader's url is passed on.
        savePic(success,url,position);
    }

    public void stopLoader(){
        loader.clearCache(true);
    }


    /**
     * @param selectedItems 选中的报警消息
     * @return 剩余多少个报警
     */
    public int removeAlarmInfos(List<AlarmItem> selectedItems){
        // Edits the list captured by populateItems, removing by AlarmInfo equality, so
        // populateItems must have run first.
        if(selectedItems == null || selectedItems.isEmpty()) return alarmInfos.size();
        for(AlarmItem item : selectedItems){
            if(item == null){
                continue;
            }
            AlarmInfo alarmInfo = item.getAlarmInfo();
            if(alarmInfo == null)
                continue;
            if(alarmInfos.contains(alarmInfo)){
                alarmInfos.remove(alarmInfo);
            }
        }
        return alarmInfos.size();
    }

    /**
     * 注意url 有可能为null
     * 在view上显示,并存一份到本地缓存的子目录
     * @param success
     * @param url
     * @param position
     */
    public final void savePic(boolean success,String url,int position){
        // Progress is reported before any check, so null, out-of-range and info-less entries still
        // advance loadedCount toward itemCount.
        view.onItemLoaded(success,itemCount,++loadedCount);
        if(items == null) return;
        if(position < 0 || position >= items.size())
            return;
        AlarmItem alarmItem = items.get(position);
        if(alarmItem == null)
            return;
        AlarmInfo alarmInfo = alarmItem.getAlarmInfo();
        if(alarmInfo == null)
            return;
        if(url == null){
            // Without a url the source is the temp file named from device id and alarm id, e.g.
            // device "d1" and id "42" give tempPath/d1_42.jpg.
            url = MyApplication.tempPath + File.separator + deviceId + "_" + alarmInfo.getId() + ".jpg";
        }
        String picPath = MyApplication.getCacheSubDir(deviceId) + File.separator + alarmInfo.getId() + ".jpg";
        // The replacement covers the whole path, directory included; an id "a b:c" becomes
        // a_b_c.jpg.
        picPath = picPath.replace(" ", "_").replace(":", "_");
        // An existing cached copy is kept, so each alarm id is copied once.
        if (!FileUtils.isFile(picPath)) {
            FileUtils.copyFile(url, picPath);
        }
    }

    /**
     * 删除云端多媒体文件，每次最多50个
     */
    public int deleteMediaFiles(List<AlarmItem> items) {
        if(items == null || items.isEmpty())
            return 0;
        StringBuffer fileNames = new StringBuffer();
        List<String> arrays = new ArrayList<>();
        int count = 0;

        // Null items and items without AlarmInfo are skipped and do not count toward the 50-id
        // batch size.
        for (int i = 0; i < items.size(); ++i) {
            AlarmItem item = items.get(i);
            if(item == null)
                continue;
            AlarmInfo alarmInfo = item.getAlarmInfo();
            if (alarmInfo == null)
                continue;
            fileNames.append(alarmInfo.getId());
            fileNames.append(";");
            if (StringUtils.isStringNULL(fileNames.toString())) {
                continue;
            }
            ++count;
            // Batches close every 50 ids and the remainder is flushed after the loop: 120 ids give
            // three id strings such as "1;2;…;".
            if (count % 50 == 0) {
                arrays.add(fileNames.toString());
                fileNames = new StringBuffer();
            }
        }
        if (fileNames.length() > 0) {
            arrays.add(fileNames.toString());
        }

        if (arrays.isEmpty())
            return 0;
        // Only the last batch gets 1 as the final argument; the return value is the batch count,
        // not the id count.
        for(int i=0;i<arrays.size();++i){
            MpsClient.DeleteMediaFile(sdkHandle,deviceId,"MSG",arrays.get(i),i+1 == arrays.size() ? 1 : 0);
        }
        return arrays.size();
    }

    /**
     * 通过AlarmImageLoader加载报警图片
     * @param items 报警消息列表
     * @return 返回要要加载的图片数量
     */
    public int loadPics(List<AlarmItem> items) {
        // An empty list still calls savePic once so the view gets a progress callback; items keeps
        // its previous value.
        if (items == null || items.isEmpty()) {
            //save 0
            savePic(false,null,0);
            return 0;
        }
        this.items = items;
        itemCount = items.size();
        loadedCount = 0;
        //这里把数据预先下载下来放到本地,
        for (int i = 0; i < itemCount; i++) {
            AlarmItem item = items.get(i);
            if(item == null){
                // Entries that cannot be requested count as failed at once, so the completion
                // total can still reach itemCount.
                savePic(false,null,i);
            }else{
                AlarmInfo alarmInfo = item.getAlarmInfo();
                if(alarmInfo == null){
                    savePic(false,null,i);
                }else{
                    // This callback drops the loader's url and passes null, so savePic copies from
                    // the temp path; success depends only on a bitmap coming back.
                    loader.requestAlarmImage(alarmInfo, 2, 0, 0,i,new AlarmImageLoader.ImageCallback() {
                        @Override
                        public void onImageLoaded(boolean success, String url, Bitmap bitmap, int mode, int position) {
                            if (bitmap != null) {
                                savePic(true,null,position);
                            } else {
                                savePic(false,null,position);
                            }
                        }
                    });
                }
            }
        }
        return itemCount;
    }

    public void populateItems(AlarmThumbnailAdapter adapter){
        if(adapter == null) {
            return;
        }
        /*从DataCenter里面获取报警消息*/
        alarmInfos = DataCenter.getInstance().getAlarmInfos();
        if (alarmInfos != null) {
            for (AlarmInfo alarm : alarmInfos) {
                if(alarm == null)
                    continue;
                AlarmItem alarmItem = new AlarmItemImpl(null);
                Calendar calendar = DateUtil.parseDateTime(alarm.getStartTime());
                // Alarms whose start time does not parse are left out of the adapter but stay in
                // alarmInfos.
                if (calendar == null) {
                    continue;
                }
                int[] time = new int[6];
                time[0] = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, so January becomes 1.
                time[1] = calendar.get(Calendar.MONTH) + 1;
                time[2] = calendar.get(Calendar.DAY_OF_MONTH);
                time[3] = calendar.get(Calendar.HOUR_OF_DAY);
                time[4] = calendar.get(Calendar.MINUTE);
                time[5] = calendar.get(Calendar.SECOND);
                alarmItem.setTimeParts(time);
                alarmItem.setAlarmInfo(alarm);
                adapter.addItem(alarmItem);
            }
            // One refresh after all items are added; a null alarm list skips it.
            adapter.refresh();
        }
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public void initWithDevice(String deviceId){
        this.deviceId = deviceId;
        // Must run before loadPics, stopLoader and deleteMediaFiles, which use loader or deviceId.
        loader = new AlarmImageLoader(view.getContext(),deviceId);
        loader.setCallback(this);
    }
}
