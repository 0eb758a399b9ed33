/*
 * Downloads device files through FunSDK one at a time, in queue order. onStartCommand queues or
 * stops a DownloadInfo and then calls next, which starts the head of the queue when nothing is
 * current and stops the service when idle. OnFunSDKResult reports progress and completion for the
 * current item, then calls next again. seq ties each SDK reply to the current transfer.
 */
package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.sydevia.data.DownloadInfo;

import java.io.File;
import java.util.LinkedList;

import common.BytesUtils;

/**
 * Downloads device record files one after another. Each start carries "download_info" (a
 * DownloadInfo whose object is the device file); with "download_stop" it is taken off the
 * queue instead. Every change is broadcast as "com.sydevia.video_download" with
 * download_fileName, download_status (-1 waiting, 1 downloading, 3 done, 4 stopped, 7 failed)
 * and download_progress, and written into DataCenter's download list. The service stops when
 * the queue is empty.
 */
public class VideoDownLoadService extends Service implements IFunSDKResult {
    public static final String ACTION = "com.sydevia.video_download";
    public static final int STATE_WAITING = -1;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DONE = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_FAILED = 7;

    /**
     * Waiting items are kept in arrival order; the item being transferred is held in current, not
     * in the queue.
     */
    private final LinkedList<DownloadInfo> queue = new LinkedList<>();
    private DownloadInfo current;
    /**
     * Handle from RegUser that routes FunSDK replies to OnFunSDKResult; onDestroy releases it.
     */
    private int userId;
    /**
     * seq rises on each start and on each stop of the current item. For example, download A starts
     * with seq 1; stopping it makes seq 2, so A's late replies, which carry 1, are ignored.
     */
    private int seq;

    @Override
    public void onCreate() {
        super.onCreate();
        userId = FunSDK.RegUser(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Object extra = intent.getSerializableExtra("download_info");
            if (extra instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo) extra;
                if (intent.getBooleanExtra("download_stop", false)) {
                    stop(info);
                } else {
                    enqueue(info);
                }
            }
        }
        // next runs even for a null intent or a missing extra, so an idle service stops itself.
        next();
        // The service is not restarted after its process is killed, and the queue lives only in
        // memory.
        return START_NOT_STICKY;
    }

    private static boolean sameFile(DownloadInfo a, DownloadInfo b) {
        // Files match by name only. An item with a null name matches nothing, so it is never
        // deduplicated and never found by stop.
        return a != null && b != null && a.getFileName() != null && a.getFileName().equals(b.getFileName());
    }

    private void enqueue(DownloadInfo info) {
        // A repeat of the current file or a queued file is dropped without a broadcast.
        if (sameFile(current, info)) {
            return;
        }
        for (DownloadInfo queued : queue) {
            if (sameFile(queued, info)) {
                return;
            }
        }
        queue.add(info);
        publish(info, STATE_WAITING, 0);
    }

    private void stop(DownloadInfo info) {
        // The loop walks backward so that removing an entry doesn't shift the entries still to be
        // checked.
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (sameFile(queue.get(i), info)) {
                queue.remove(i);
            }
        }
        if (sameFile(current, info)) {
            // The device transfer can't be cancelled; its replies are no longer followed.
            current = null;
            seq++;
        }
        // Stopped is broadcast even when the file was neither queued nor current.
        publish(info, STATE_STOPPED, 0);
    }

    private void next() {
        while (current == null && !queue.isEmpty()) {
            DownloadInfo info = queue.poll();
            Object obj = info.getObj();
            // An item whose object is not a device file record is marked failed, and the loop
            // moves on to the next item.
            if (!(obj instanceof H264_DVR_FILE_DATA)) {
                publish(info, STATE_FAILED, 0);
                continue;
            }
            File file = new File(info.getFileName());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // current and seq are set before the request is made, so its replies match.
            current = info;
            seq++;
            publish(info, STATE_DOWNLOADING, 0);
            FunSDK.DevDowonLoadByFile(userId, info.getDevId(), BytesUtils.objToBytes(obj), info.getFileName(), seq);
        }
        if (current == null && queue.isEmpty()) {
            stopSelf();
        }
    }

    /** Broadcasts the state of a download and writes it into DataCenter's list. */
    private void publish(DownloadInfo info, int state, int progress) {
        info.setDownloadState(state);
        info.setProgress(progress);
        info.setDownloading(state == STATE_DOWNLOADING);
        // The shared list is locked while other entries with the same file name, which are
        // separate objects, get the same state.
        synchronized (DataCenter.getInstance().getDownloadInfos()) {
            for (DownloadInfo listed : DataCenter.getInstance().getDownloadInfos()) {
                if (listed != info && sameFile(listed, info)) {
                    listed.setDownloadState(state);
                    listed.setProgress(progress);
                    listed.setDownloading(state == STATE_DOWNLOADING);
                }
            }
        }
        Intent intent = new Intent(ACTION);
        // The broadcast is limited to this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("download_fileName", info.getFileName());
        intent.putExtra("download_status", state);
        intent.putExtra("download_progress", progress);
        sendBroadcast(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies with another seq, or replies arriving when nothing is current, are ignored.
        if (current == null || msgContent == null || msgContent.seq != seq) {
            return 0;
        }
        switch (msg.what) {
            case 5116: // 下载进度
                if (msg.arg1 >= 0) {
                    // Values above 100 are capped, so 130 becomes 100; negative values are not
                    // published.
                    publish(current, STATE_DOWNLOADING, Math.min(msg.arg1, 100));
                }
                break;
            case 5117: // 下载结束
                DownloadInfo done = current;
                // current is cleared first so that next can start the following item.
                current = null;
                // Success needs a non-negative result and the file present on disk; otherwise the
                // item is marked failed.
                if (msg.arg1 >= 0 && new File(done.getFileName()).exists()) {
                    publish(done, STATE_DONE, 100);
                } else {
                    publish(done, STATE_FAILED, 0);
                }
                next();
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
