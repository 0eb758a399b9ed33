/*
 * Runs resumable HTTP downloads into local files on a pool of five worker threads, and holds a
 * screen wake lock while any download or upload call is active. startDownload rejects empty or
 * already-running file codes and existing target files, registers the code in runningTasks, takes
 * the wake lock and queues downloadFile. downloadFile requests the bytes from the current local
 * length onward, writes them into the file, and its finally block removes the code, releases the
 * lock when nothing else runs and reports completion. Dialog, toast and EventBus work from the
 * pool thread is posted to the main-thread handler.
 */
package app.download

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import org.greenrobot.eventbus.EventBus
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.mobile.main.MyApplication
import com.sydevia.data.LocalUploadRecord
import com.sydevia.utils.ChunkLogUtils
import com.sydevia.utils.DebugLog
import com.sydevia.utils.ToastUtils
import download.DownloadEvent
import app.loading.LoadingDialog
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import app.storage.FileStorage
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 下载任务管理类
 */
object DownloadManager : IFunSDKResult {
    /**
     * Keys are fileCode values of queued or running downloads; an entry lives from startDownload
     * until downloadFile's finally block, and the map's size gates wake-lock release and the
     * completion notice.
     */
    private val runningTasks = ConcurrentHashMap<String, Boolean>()
    private val mainHandler: Handler
    private var sdkId: Int = 0
    private val uploadExecutor = Executors.newFixedThreadPool(5) // 最大并发数为5
    private val downloadExecutor = Executors.newFixedThreadPool(5) // 最大并发数为5
    private var wakeLock: PowerManager.WakeLock? = null
    private val tasks = HashSet<DownloadTask>()
    private val uploadCalls = ConcurrentHashMap<LocalUploadRecord, Call>()
    private val uploadRecords = HashSet<LocalUploadRecord>()
    /**
     * One client serves every download, with long connect, read and write timeouts so large files
     * on slow links are not cut off.
     */
    private val httpClient = OkHttpClient.Builder().readTimeout(600L, TimeUnit.SECONDS)
        .connectTimeout(600L, TimeUnit.SECONDS)
        .writeTimeout(600L, TimeUnit.SECONDS)
        .build()

    init {
        mainHandler = Handler(Looper.getMainLooper())
        sdkId = FunSDK.GetId(sdkId, this)
    }

    /**
     * 从远程文件链接下载文件
     *
     * @param downloadUrl 下载链接
     * @param targetFile  下载导出文件
     */
    private fun downloadFile(
        downloadUrl: String?,
        targetFile: File,
        activity: Activity?,
        isPictureOrVideo: Boolean,
        fileType: String,
        fileCode: String,
        fileName: String
    ) {
        var inputStream: InputStream? = null
        var outputStream: RandomAccessFile? = null
        // Set only on the success paths; the catch clears it so a failed run never reports
        // completion.
        var needCallBackCompleted = false
        try {
            // onDownloadFailed compares against this exact message.
            if (TextUtils.isEmpty(downloadUrl)) throw RuntimeException("downloadUrl is null")
            val builder = Request.Builder()
            val localFileSize = targetFile.length()
            // Asks for the bytes from the local length onward, e.g. a 3000-byte partial file sends
            // "bytes=3000-", and a missing file (length 0) asks for the whole file.
            builder.header("RANGE", "bytes=$localFileSize-")
            val request = builder.url(downloadUrl!!).build()
            ChunkLogUtils.logLongString(TAG, "start Download..." + downloadUrl)
            val response = httpClient.newCall(request).execute()
            // 416 for a range starting at the local length means the file is already complete.
            val complete = response.code() == 416 && localFileSize > 0
            // Any other failing status aborts; the response is closed first because its body will
            // not be read.
            if (!response.isSuccessful && !complete) {
                response.close()
                throw RuntimeException("HTTP " + response.code())
            }
            // Mode "rwd" writes content synchronously to storage, and opening does not truncate,
            // so existing bytes stay until overwritten.
            outputStream = RandomAccessFile(targetFile, "rwd")
            // Only a partial reply (206) continues after the local bytes; a full reply starts over.
            if (response.code() == 206) outputStream.seek(localFileSize)
            inputStream = response.body()?.byteStream()
            // A missing body ends the run quietly: finally still clears the task and the lock, but
            // no completion or failure is reported.
            if (inputStream == null) {
                return
            }
            // For a partial reply, contentLength counts only the bytes sent, so adding the local
            // length gives the full size, e.g. 3000 local + 7000 sent = 10000.
            val totalSize = if (complete) localFileSize else response.body()!!.contentLength() + localFileSize
            ChunkLogUtils.logLongString(TAG, "totalSize = $totalSize")
            // The two values are equal only when the server reports zero remaining bytes or 416,
            // which is treated as already downloaded.
            if (totalSize != localFileSize) {
                ChunkLogUtils.logLongString(TAG, "localFileSize = $localFileSize")
                var size: Long = 0
                val bytes = ByteArray(8 * 1024)
                var len: Int = inputStream.read(bytes)
                while (len >= 0) {
                    outputStream.write(bytes, 0, len)
                    size += len.toLong()
                    // size counts only this run's bytes, e.g. 3500 received of a 10000 total logs
                    // 35.
                    val progress = size * 100 / totalSize
                    ChunkLogUtils.logLongString(TAG, "progress = $progress")
                    len = inputStream.read(bytes)
                }
                // Pictures and videos skip both the gallery insert and the completion notice.
                needCallBackCompleted = !isPictureOrVideo
                if (!isPictureOrVideo) addToMedia(fileType, targetFile)
                ChunkLogUtils.logLongString(TAG, "size = $size")
            } else {
                LoadingDialog.getInstance(activity).dismiss()
                ChunkLogUtils.logLongString(TAG, "已经下载完毕 无需下载")
                needCallBackCompleted = !isPictureOrVideo
            }
        } catch (ex: Exception) {
            // Also clears a flag set before a later step such as addToMedia threw.
            needCallBackCompleted = false
            ex.printStackTrace()
            // Posted because it touches the dialog and shows a toast.
            mainHandler.post { onDownloadFailed(ex, activity, fileName) }
        } finally {
            ChunkLogUtils.logLongString(TAG, "下载任务结束")
            mainHandler.post { hideLoading(activity) }
            // Removed before releaseWakeLock and notifyCompleted because both check the map's
            // size, and the finished task must not count itself.
            runningTasks.remove(fileCode)
            releaseWakeLock()
            if (needCallBackCompleted) notifyCompleted(fileName)
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                outputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onDownloadFailed(
        ex: Exception,
        activity: Activity?,
        fileName: String
    ) {
        if ("downloadUrl is null" == ex.message) {
            LoadingDialog.getInstance(activity).dismiss()
            EventBus.getDefault().post(DownloadEvent(fileName, 7, 0))
            showToast(FunSDK.TS("download_failure"))
        } else {
            LoadingDialog.getInstance(activity).dismiss()
            EventBus.getDefault().post(DownloadEvent(fileName, 7, 0))
            showToast(FunSDK.TS("download_failure"))
        }
    }

    private fun hideLoading(activity: Activity?) {
        LoadingDialog.getInstance(activity).dismiss()
    }

    private fun showAlreadyDownloaded(fileName: String) {
        EventBus.getDefault().post(DownloadEvent(fileName, 3, 0))
        showToast(FunSDK.TS("TR_File_Is_Already_Download"))
    }

    override fun OnFunSDKResult(message: Message?, content: MsgContent?): Int {
        TODO("Not yet implemented")
    }

    fun startDownload(
        fileCode: String,
        fileType: String,
        fileName: String,
        filePath: String,
        time: Int,
        downloadUrl: String?,
        isPictureOrVideo: Boolean,
        activity: Activity?,
    ) {
        // fileCode is the key for duplicate detection, so an empty one is rejected.
        if (TextUtils.isEmpty(fileCode)) return
        // A second request for a code that is already queued or running is dropped without
        // feedback.
        if (runningTasks[fileCode] == true)
            return
        // An existing target file ends the call after closing the dialog; no task is registered
        // and no event is posted.
        if (!TextUtils.isEmpty(fileName) && File(filePath, fileName).exists()) {
            File(filePath)
            LoadingDialog.getInstance(activity).dismiss()
            return
        }
        val targetFile = File(filePath, fileName)
        // Marked before queueing so that a repeat call made in the meantime is dropped by the
        // check above.
        runningTasks[fileCode] = true
        // Taken on the caller's thread; the finally block in downloadFile is what releases it.
        acquireWakeLock()
        downloadExecutor.execute { downloadFile(downloadUrl, targetFile, activity, isPictureOrVideo, fileType, fileCode, fileName) }
    }


    /**
     * Shares the object's lock with acquireWakeLock, so creating and releasing the shared wakeLock
     * field cannot interleave.
     */
    @Synchronized
    private fun releaseWakeLock() {
        if (wakeLock == null) {
            return
        }
        // The lock stays held while any upload call or download remains, so only the last one to
        // finish releases it.
        if (uploadCalls.size == 0 && runningTasks.size == 0) {
            ChunkLogUtils.logLongString(TAG, "释放电源")
            wakeLock?.release()
            wakeLock = null
        }
    }

    /**
     * Text and time of the last toast, used to suppress quick repeats.
     */
    private var lastMessage = Pair("", 0L)

    /**
     * 添加信息到相册
     *
     * @param descFile 导出的文件
     */
    private fun addToMedia(recordingType: String, descFile: File) {
        // "image" and "img" go to the image gallery; any other type is saved as a video.
        if (recordingType == "image" || recordingType == "img")
            FileStorage.saveImageToGallery(MyApplication.getInstance().applicationContext, descFile.absolutePath)
        else
            FileStorage.saveVideoToGallery(MyApplication.getInstance().applicationContext, descFile.absolutePath)
    }

    /**
     * 显示toast
     *
     * @param text 描述信息
     */
    private fun showToast(text: String?) {
        // The same non-empty text within 1000 ms is dropped, e.g. failures at t=0 and t=400 show
        // one toast.
        if (!TextUtils.isEmpty(text) && text == lastMessage.first && System.currentTimeMillis() - lastMessage.second < 1000) return
        if (text != null) {
            lastMessage = Pair(text, System.currentTimeMillis())
        }
        ToastUtils.showToast(text)
    }

    /**
     * 通知检测是否下载完毕
     *
     * @param recordingName 回调信息
     */
    private fun notifyCompleted(recordingName: String) {
        // Only the last download to finish posts the event; one that ends while others still run
        // reports nothing on its own.
        if (runningTasks.size == 0) {
            mainHandler.post { showAlreadyDownloaded(recordingName) }
        }
    }


    /**
     * 开始下载电源调用
     */
    @SuppressLint("InvalidWakeLockTag")
    @Synchronized
    private fun acquireWakeLock() {
        // One lock is shared by all tasks, so later calls keep the existing one.
        if (wakeLock != null) return
        DebugLog.logErrorMessage("dzc", "mWakeLock")
        val power =
            MyApplication.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager
        // Keeps the screen on and bright; ON_AFTER_RELEASE keeps it on for a short while after
        // release.
        wakeLock = power.newWakeLock(
            (PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    or PowerManager.ON_AFTER_RELEASE), "DownloadTaskActivity"
        )
        // Acquired without a timeout and held until releaseWakeLock finds no active work.
        wakeLock?.acquire()
        ChunkLogUtils.logLongString(TAG, "获取电源")
    }

    private const val TAG = "UploadManager"

}
