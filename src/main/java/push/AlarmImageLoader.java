/*
 * Loads alarm snapshot images for one device, returning them from a local file or an in-memory
 * bitmap map when present and otherwise queueing a download through the SDK. Callers use
 * loadAlarmImage or requestAlarmImageAsync, which build a file path, check disk and cache, then
 * push a DownloadTask onto downloadQueue. processDownloadQueue moves tasks into runningTasks and
 * starts the SDK downloads. Results come back in OnFunSDKResult, which hands them to deliverResult
 * on the main thread to decode, cache and notify either the task's own callback or the shared one,
 * then pulls more work from the queue. deviceSn must be set before any request because it is part
 * of every file path.
 */
package push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;
import com.sydevia.utils.FileUtils;

import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

public class AlarmImageLoader implements IFunSDKResult {
    /**
     * Handle obtained from FunSDK.GetId with this loader passed as the result receiver; every
     * download call carries it, and unregister releases it when it is positive.
     */
    public int funSdkId;
    public Context context;
    public String deviceSn;
    /**
     * Pending tasks, created on the first enqueue; normal requests join the tail and forced ones
     * the head.
     */
    public LinkedBlockingDeque<DownloadTask> downloadQueue;
    /**
     * Tasks whose download has started, keyed by requestId so that a result's seq can find its
     * task; a later task with the same id replaces the earlier entry.
     */
    public HashMap<Integer, DownloadTask> runningTasks;
    /**
     * Decoded bitmaps keyed by file path; a failed decode stores null, which getCachedBitmap then
     * treats as a miss.
     */
    public HashMap<String, Bitmap> bitmapCache;
    public boolean loading;
    /**
     * Fallback receiver for results whose task has no callback of its own, which includes every
     * task queued by loadAlarmImage.
     */
    public ImageCallback callback;
    /**
     * Negative result codes already reported to analytics, so each code is sent at most once per
     * loader.
     */
    public HashSet<String> failedIds = new HashSet<String>();

    public AlarmImageLoader(Context context) {
        this.context = context.getApplicationContext();
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Only the four listed message codes are handled as image download results; every other
        // message is ignored, and 0 is returned in all cases.
        switch (message.what) {
            case 6004:
            case 6028:
            case 6204:
            case 6414:
                // A non-negative arg1 means success, and msgContent.seq carries the requestId
                // given to the download call, which deliverResult uses to find the task.
                boolean success = (message.arg1 >= 0);
                String path = msgContent.str;
                deliverResult(success, path, msgContent.seq);
                loading = false;
                // This pump runs before the posted delivery removes the finished task, so it only
                // starts work if the cap already allows it; deliverResult pumps again after the
                // removal.
                processDownloadQueue(false);
                // -99992 is left out of the error report; any other negative code is reported once
                // and kept as a string in failedIds.
                if (message.arg1 < 0 && message.arg1 != -99992) {
                    String id = message.arg1 + "";
                    if (!failedIds.contains(id)) {
                        failedIds.add(id);
                        new EventTracker(AppEvent.MESSAGE_PIC_DOWNLOAD_ERROR)
                                .addParam("error_code_str", id).send();
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    public final void deliverResult(final boolean success, final String path, final int requestId) {
        // Decoding, cache writes and callbacks all run on the main looper, so callbacks are
        // invoked on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                DownloadTask task;
                if (success) {
                    if (bitmapCache == null) {
                        bitmapCache = new HashMap<>();
                    }
                    task = runningTasks.get(requestId);
                    // A task that asked for a thumbnail width is decoded with
                    // AppUtils.decodeBitmap; a full image, or a result whose task is no longer in
                    // runningTasks, uses BitmapFactory.decodeFile. The bitmap is cached under the
                    // path the SDK reports, not under task.filePath.
                    if (task != null && task.thumbWidth > 0) {
                        bitmap = AppUtils.decodeBitmap(context, path);
                        bitmapCache.put(path, bitmap);
                    } else {
                        bitmap = BitmapFactory.decodeFile(path);
                        bitmapCache.put(path, bitmap);
                    }

                    // The task's own callback takes priority over the shared one; when no task
                    // matches the requestId, the shared callback gets channel 2.
                    if (task != null && task.callback != null) {
                        task.callback.onImageLoaded(true, path, bitmap, task.channel, requestId);
                    } else if (callback != null) {
                        if (task != null) {
                            callback.onImageLoaded(true, path, bitmap, task.channel, requestId);
                        } else {
                            callback.onImageLoaded(true, path, bitmap, 2, requestId);
                        }

                    }
                } else {
                    task = runningTasks.get(requestId);
                    // On failure the task's callback gets a null path, while the shared callback
                    // still gets the reported path when the task is known.
                    if (task != null && task.callback != null) {
                        task.callback.onImageLoaded(false, null, null, task.channel, requestId);
                    } else if (callback != null) {
                        if (task != null) {
                            callback.onImageLoaded(false, path, null, task.channel, requestId);
                        } else {
                            callback.onImageLoaded(false, null, null, 2, requestId);
                        }
                    }
                }

                // Removing the task frees a running slot before the pump, so the next queued task
                // can start.
                runningTasks.remove(requestId);
                processDownloadQueue(false);
            }
        });
    }

    /**
     * Synchronous lookup with queueing on; a null return means the image was queued and its result
     * goes to the callback set by setCallback.
     */
    public Bitmap getAlarmImage(AlarmInfo info, int channel, int id, int width, int height) {
        return getAlarmImage(info, channel, id, width, height, true);
    }

    /**
     * 通过AlarmInfo获取图片
     * @param alarmInfo  报警信息
     * @param channel    通道号
     * @param id         id
     * @param width      缩略图宽度
     * @param height     缩略图高度
     */
    public Bitmap getAlarmImage(AlarmInfo alarmInfo, int channel, int id,
                                int width, int height, boolean force) {
        // Always enqueues at normal priority, with addToQueue true and addFirst false.
        return loadAlarmImage(alarmInfo, channel, id, width, height, true, false);
    }

    /**
     * Returns a bitmap when the image is on disk or in bitmapCache, otherwise queues a download
     * and returns null. addFirst does not change the queue position: the task always joins the
     * tail, and addFirst only lets processDownloadQueue start one task past the running cap.
     */
    public Bitmap loadAlarmImage(AlarmInfo alarmInfo, int channel, int id,
                                 int width, int height, boolean addToQueue, boolean addFirst) {

        if (alarmInfo == null
                || !alarmInfo.isHavePic() || alarmInfo.getId() == null) {
            return null;
        }

        // Thumbnails and full images get different names. For example, deviceSn ABC, alarm id 42
        // and width 160 give tempPath/ABC_42thumb.jpg, while width 0 gives tempPath/ABC_42.jpg.
        String filePath = "";
        if (width > 0) {
            filePath = MyApplication.tempPath + File.separator + deviceSn + "_" + alarmInfo.getId() + "thumb.jpg";
        } else {
            filePath = MyApplication.tempPath + File.separator + deviceSn + "_" + alarmInfo.getId() + ".jpg";
        }

        // Disk is checked before the cache, so an existing file is decoded again on every call and
        // overwrites its cache entry.
        if (FileUtils.isFile(filePath)) {
            if (bitmapCache == null) {
                bitmapCache = new HashMap<>();
            }

            Bitmap bitmap;
            if (width > 0) {
                bitmap = AppUtils.decodeBitmap(context, filePath);
            } else {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
            bitmapCache.put(filePath, bitmap);
            return bitmap;
        }

        // The cache is reached only when the file is missing from disk.
        Bitmap bitmap = getCachedBitmap(filePath);
        if (bitmap != null) {
            return bitmap;
        }

        if (!addToQueue) {
            return null;
        }

        // No callback is set on this task, so its result goes to the shared callback.
        DownloadTask task = new DownloadTask();
        task.alarmInfo = alarmInfo;
        task.thumbHeight = height;
        task.thumbWidth = width;
        task.filePath = filePath;
        task.requestId = id;
        task.channel = channel;

        if (downloadQueue == null) {
            downloadQueue = new LinkedBlockingDeque<>();
        }

        // DownloadTask equality is requestId plus filePath, so a repeated request with the same id
        // and path is queued only once; tasks already running are not checked.
        if (!downloadQueue.contains(task)) {
            downloadQueue.add(task);
        }

        processDownloadQueue(addFirst);
        return null;
    }

    public void requestAlarmImage(AlarmInfo alarmInfo, int channel, int width, int height, int requestId,
                                  ImageCallback callback) {
        // Non-forced request: the caller's requestId is kept and the task joins the queue tail.
        requestAlarmImageAsync(alarmInfo, channel, width, height, requestId, callback, false);
    }

    /**
     * Every outcome is reported through callback, which may be null. A missing picture, a file on
     * disk or a cached bitmap is reported at once on the calling thread; otherwise the result
     * arrives later on the main thread via deliverResult.
     */
    public void requestAlarmImageAsync(AlarmInfo alarmInfo, int channel,
                                       int width, int height, int requestId, ImageCallback callback, boolean force) {

        if (alarmInfo == null
                || !alarmInfo.isHavePic() || alarmInfo.getId() == null) {
            if (callback != null) {
                callback.onImageLoaded(false, null, null, channel, requestId);
            }
            return;
        }

        String filePath = "";
        if (width > 0) {
            filePath = MyApplication.tempPath + File.separator + deviceSn + "_" + alarmInfo.getId() + "thumb.jpg";
        } else {
            filePath = MyApplication.tempPath + File.separator + deviceSn + "_" + alarmInfo.getId() + ".jpg";
        }

        if (FileUtils.isFile(filePath)) {
            if (bitmapCache == null) {
                bitmapCache = new HashMap<>();
            }

            Bitmap bitmap;
            if (width > 0) {
                bitmap = AppUtils.decodeBitmap(context, filePath);
            } else {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
            bitmapCache.put(filePath, bitmap);
            if (callback != null) {
                callback.onImageLoaded(true, filePath, bitmap, channel, requestId);
            }
            return;
        }

        Bitmap bitmap = getCachedBitmap(filePath);
        if (bitmap != null) {
            if (callback != null) {
                callback.onImageLoaded(true, filePath, bitmap, channel, requestId);
            }
            return;
        }

        DownloadTask task = new DownloadTask();
        task.alarmInfo = alarmInfo;
        task.thumbHeight = height;
        task.thumbWidth = width;
        task.filePath = filePath;
        task.channel = channel;
        // With force, the requestId becomes the hash of the alarm id, so the result carries that
        // value instead of the caller's id. The task also goes to the head of the queue and may
        // start even when the running cap is reached.
        if (!force) {
            task.requestId = requestId;
        } else {
            task.requestId = alarmInfo.getId().hashCode();
        }
        task.callback = callback;

        if (downloadQueue == null) {
            downloadQueue = new LinkedBlockingDeque<>();
        }

        if (!downloadQueue.contains(task)) {
            if (force) {
                downloadQueue.offerFirst(task);
            } else {
                downloadQueue.add(task);
            }

        }

        processDownloadQueue(force);
    }

    /**
     * Starts queued downloads while fewer than 4 * 7 = 28 are running; force lets the head task
     * start even at the cap. After starting one task it calls itself with force false, so the
     * queue drains until it is empty or the cap is reached, with one recursion level per task
     * started.
     */
    public final void processDownloadQueue(boolean force) {
        if (downloadQueue != null && !downloadQueue.isEmpty()) {
            if (runningTasks == null) {
                runningTasks = new HashMap<Integer, DownloadTask>();
            }
            if (runningTasks.size() < 4 * 7 || force) {
                DownloadTask task = downloadQueue.poll();
                AlarmInfo alarmInfo = task.alarmInfo;
                // The task is registered before the SDK call so that a result for this requestId
                // can find it.
                runningTasks.put(task.requestId, task);
                // Alarms with a picture error or a cloud flag go through MpsClient with the
                // original alarm JSON; all others use AlarmService with the JSON request built
                // below.
                if (alarmInfo.getPicError() != null || alarmInfo.isHaveCloud()) {
                    MpsClient.DownloadCloudAlarmImage(funSdkId, deviceSn,
                            task.filePath, alarmInfo.getOriginJson(), 0, task.thumbWidth, task.thumbHeight, task.requestId);
                } else {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("msg", "download_alarm_image");
                        obj.put("sn", deviceSn);
                        obj.put("filename", task.filePath);
                        obj.put("downloadbyurl", 0);
                        obj.put("alarminfo", new JSONObject(alarmInfo.getOriginJson()));
                        // The thumbnail size is sent only when both width and height are positive.
                        if (task.thumbWidth > 0 && task.thumbHeight > 0) {
                            obj.put("wd", task.thumbWidth);
                            obj.put("hg", task.thumbHeight);
                        }
                        AlarmService.DownloadAlarmMsgImage(funSdkId, obj.toString(), task.requestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                processDownloadQueue(false);
            }

        }
    }

    /**
     * Receives the outcome of a request: bitmap is null on failure, channel is the task's channel,
     * and requestId is the id the task ran under.
     */
    public interface ImageCallback {
        void onImageLoaded(boolean success, String path, Bitmap bitmap, int channel, int requestId);
    }

    /**
     * A key that holds null also returns null here, so callers see it as a miss.
     */
    public Bitmap getCachedBitmap(String path) {
        if (bitmapCache != null && bitmapCache.containsKey(path)) {
            return bitmapCache.get(path);
        }

        return null;
    }

    /**
     * Returns the live queue, or null before the first request.
     */
    public Queue<DownloadTask> getDownloadQueue() {
        return downloadQueue;
    }

    /**
     * Cancels pending downloads first, then optionally recycles every cached bitmap before
     * clearing the map; a recycled bitmap must no longer be drawn by any view that still holds it.
     * Errors are only printed.
     */
    public void clearCache(boolean bRecycle) {
        try {
            cancelDownloads();
            if (bitmapCache != null) {
                if (bRecycle) {
                    for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
                        if (entry != null) {
                            Bitmap bmp = entry.getValue();
                            if (bmp != null) {
                                bmp.recycle();
                            }
                        }
                    }
                }
                bitmapCache.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void unregister() {
        if (funSdkId > 0) {
            FunSDK.UnRegUser(funSdkId);
        }
    }

    /**
     * Needed before any request when the one-argument constructor was used; a null deviceSn
     * becomes the text null in file paths.
     */
    public void setDeviceSn(String sn) {
        this.deviceSn = sn;
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * One queued or running download. equals and hashCode use only requestId and filePath, so
     * duplicate checks in downloadQueue ignore channel, size and callback.
     */
    public class DownloadTask implements Serializable {
        public AlarmInfo alarmInfo;
        public String filePath;
        public int requestId;
        public int channel;
        public int thumbWidth = 0;
        public int thumbHeight = 0;
        public ImageCallback callback;

        public AlarmInfo getAlarmInfo() {
            return alarmInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DownloadTask)) {
                return false;
            }
            DownloadTask other = (DownloadTask) o;
            return requestId == other.requestId
                    && (filePath == null ? other.filePath == null : filePath.equals(other.filePath));
        }

        @Override
        public int hashCode() {
            return 31 * requestId + (filePath == null ? 0 : filePath.hashCode());
        }
    }

    /**
     * Acts only while tasks are still pending: it stops SDK image and thumbnail downloads and
     * empties the queue. runningTasks is not cleared here.
     */
    public void cancelDownloads() {
        if (downloadQueue != null && !downloadQueue.isEmpty()) {
            MpsClient.StopDownloadAlarmImages(funSdkId, 0);
            CloudDirectory.StopDownloadThumbnail();
            downloadQueue.clear();
        }
    }

    /**
     * Same as the one-argument constructor but also sets deviceSn, so requests can be made right
     * away.
     */
    public AlarmImageLoader(Context context, String deviceSn) {
        this.context = context.getApplicationContext();
        this.deviceSn = deviceSn;
        funSdkId = FunSDK.GetId(funSdkId, this);
    }
}
