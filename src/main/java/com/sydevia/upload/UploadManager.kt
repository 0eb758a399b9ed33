/*
 * Runs the app's cloud-disk transfers from one singleton: it uploads local files while keeping a
 * row per file in a local database, and it downloads cloud files to device storage and the
 * gallery. Uploads flow from enqueueUpload onto uploadExecutor, into uploadResumable or
 * uploadSimple, and finish in onUploadSuccess or handleUploadFailure. Those write the row's state
 * on the database executor and post listener callbacks to the main thread. Stop and pause set STOP
 * in memory before cancelling the Call kept in uploadCalls, and isStopped checks memory and the
 * database before sending. Downloads resume from a partial file with a Range header and are
 * tracked in downloadingTasks; m3u8 videos go to FunSDK and return through OnFunSDKResult. One
 * wake lock is held while any upload call or tracked download exists, and requestCloudInfo gates
 * new uploads on sync, expiry and free space.
 */
package com.sydevia.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import retrofit2.Response
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.mobile.base.DeviceBaseActivity
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import com.sydevia.activity.cloud_store.CloudMemberData
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment
import com.sydevia.activity.localset.LocalImageShowActivity
import com.sydevia.activity.localset.LocalVideoActivity
import com.sydevia.base.BaseH5Activity
import com.sydevia.data.CloudInfo
import com.sydevia.data.H5DownloadFileBean
import com.sydevia.data.LocalUploadRecord
import com.sydevia.data.UploadedRecord
import com.sydevia.data.eventbusbean.CloudDiskUploadSuccessEvent
import com.sydevia.dialog.CommonDialogs
import com.sydevia.manager.request.BaseResponse
import com.sydevia.manager.request.RequestCallBack
import com.sydevia.room.LocalUploadRecordDataBase
import com.sydevia.utils.ChunkLogUtils
import com.sydevia.utils.DebugLog
import com.sydevia.utils.FileUtils
import com.sydevia.utils.Md5Utils
import com.sydevia.utils.NotificationHelper
import com.sydevia.utils.ToastUtils
import com.sydevia.utils.sanitizeFileName
import com.sydevia.utils.DateUtils
import download.DownloadCallback
import app.download.DownloadTask
import download.UploadRequestBody
import app.event.AppEvent
import app.event.EventTracker
import app.loading.LoadingDialog
import org.greenrobot.eventbus.EventBus
import api.CampaignApi
import api.ServiceFactory
import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import app.playback.gap.UploadState
import app.storage.FileStorage
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object UploadManager : IFunSDKResult {
    // ── 核心依赖 ──────────────────────────────────────────────────────────────
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Five worker threads, so at most five uploads run at once; further enqueueUpload calls wait
     * in the pool's queue until a thread is free.
     */
    private val uploadExecutor = Executors.newFixedThreadPool(5)
    /**
     * Runs downloadFileTask and downloadVideo with the same five-thread limit; m3u8 downloads
     * don't use it because FunSDK runs them.
     */
    private val downloadExecutor = Executors.newFixedThreadPool(5)

    // ── 监听器 / 状态集合 ──────────────────────────────────────────────────────
    private val uploadListeners = HashSet<DownloadTask>()
    /**
     * Holds each record's in-flight Call so stopUpload, cancelAndDelete and pauseAllUploads can
     * cancel it. Its size also feeds releaseWakeLock and notifyUploadFinished. Entries are added
     * just before execute and removed in the upload's finally block.
     */
    private val uploadCalls = ConcurrentHashMap<LocalUploadRecord, Call>()
    /**
     * Keys are file codes from startDownload or output paths from downloadM3u8. The value is
     * always true, so only presence matters. A key is removed when its download ends, which lets
     * notifyDownloadFinished and releaseWakeLock see zero.
     */
    private val downloadingTasks = ConcurrentHashMap<String, Boolean>()

    /**
     * Records that were enqueued and have not yet finished, including ones still waiting for a
     * pool thread. pauseAllUploads marks all of them STOP, so queued uploads end at their first
     * isStopped check.
     */
    private val activeRecords: MutableSet<LocalUploadRecord> = ConcurrentHashMap.newKeySet()

    // ── HTTP ───────────────────────────────────────────────────────────────────
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(600, TimeUnit.SECONDS)
        .connectTimeout(600, TimeUnit.SECONDS)
        .writeTimeout(600, TimeUnit.SECONDS)
        .build()

    // ── 唤醒锁 ────────────────────────────────────────────────────────────────
    private var wakeLock: PowerManager.WakeLock? = null

    // ── SDK 回调句柄 ───────────────────────────────────────────────────────────
    private var funSdkHandle: Int = 0

    init {
        // GetId ties a FunSDK handle to this object as the IFunSDKResult receiver; downloadM3u8
        // passes this handle when it starts a download.
        funSdkHandle = FunSDK.GetId(funSdkHandle, this)
    }

    // ── 进度节流 ───────────────────────────────────────────────────────────────
    private var lastProgressTime: Long = SystemClock.uptimeMillis()
    /**
     * Keeps the latest progress per file path since the last flush. updateProgress writes it to
     * the database and hands a copy to listeners at most once a second.
     */
    private val progressMap = ConcurrentHashMap<String, Int>()

    // ── Toast 防抖 ─────────────────────────────────────────────────────────────
    private var lastToast: Pair<String, Long> = Pair("", 0L)

    // ════════════════════════════════════════════════════════════════════════════
    // 公开 API
    // ════════════════════════════════════════════════════════════════════════════

    /** 没有云盘会员跳到购买页面 */
    fun onNoMemberBuyClick(activity: DeviceBaseActivity?, v: View?) {
        // A null activity does nothing; otherwise a click event is sent and the cloud-storage H5
        // page opens on its buy route.
        activity?.let {
            EventTracker(AppEvent.CLICK_DIALOG_CLOUD_DISK_NO_MEMBER).send()
            BaseH5Activity.startH5(
                it,
                BaseH5Activity.bossApiUrl,
                "",
                "buy",
                "xmc.cloud.disk",
                DataCenter.getUid(),
                H5CloudStoreFragment::class.java
            )
        }
    }

    /** 停止上传：更新 item 及 activeRecords 中相同记录的状态 */
    fun stopUpload(item: LocalUploadRecord) {
        // The state is set before cancel so that the failure raised by the cancelled call sees
        // STOP. handleUploadFailure then keeps STOP, and notifyUploadFailed shows no toast.
        item.state = UploadState.STATE_STOP.key
        uploadCalls[item]?.cancel()
        // 同步刷新 activeRecords
        activeRecords.filter { it == item }.forEach {
            it.state = UploadState.STATE_STOP.key
            // Only matching records still in activeRecords get this database write. An item that
            // is not active has its state changed in memory only.
            updateState(it)
        }
    }

    // ── 上传入口 ───────────────────────────────────────────────────────────────

    fun enqueueUpload(isBigFile: Boolean, file: File, localUploadRecord: LocalUploadRecord) {
        // Added before queueing so pauseAllUploads also reaches uploads that haven't started yet;
        // both upload methods remove it again in their finally blocks.
        activeRecords.add(localUploadRecord)
        uploadExecutor.execute {
            // isBigFile selects the resumable path, which asks the server for an offset first;
            // otherwise uploadSimple sends the file in one request with no offset.
            if (isBigFile) uploadResumable(file, localUploadRecord) else uploadSimple(
                file,
                localUploadRecord
            )
        }
    }

    fun addUploadListener(uploadListener: DownloadTask) {
        // A listener stays registered until removeUploadListener; the success, failure and
        // progress notifications this object posts reach it on the main thread.
        uploadListeners.add(uploadListener)
    }

    // ════════════════════════════════════════════════════════════════════════════
    // SDK 回调
    // ════════════════════════════════════════════════════════════════════════════

    override fun OnFunSDKResult(msg: Message?, msgContent: MsgContent?): Int {
        // A null message or content is ignored, and every path returns 0.
        if (msg == null || msgContent == null) return 0
        when (msg.what) {
            // Message 5117 carries a path in msgContent.str. The file is saved to the gallery and
            // that same string is removed from downloadingTasks. It must equal the key
            // downloadM3u8 stored, or the finish toast and wake-lock release keep waiting.
            5117 -> {
                FileStorage.saveVideoToGallery(MyApplication.getInstance(), msgContent.str)
                downloadingTasks.remove(msgContent.str)
                releaseWakeLock()
                notifyDownloadFinished()
            }

            // Only logged, with msgContent.arg3 in the text.
            5118 -> {
                DebugLog.logErrorMessage("tag1", "下载中${msgContent.arg3}")
            }

            else -> {}
        }
        return 0
    }

    // ════════════════════════════════════════════════════════════════════════════
    // 上传核心
    // ════════════════════════════════════════════════════════════════════════════

    /** 断点续传上传：先向服务器查询已上传的偏移量，再带 offset 上传 */
    fun uploadResumable(localFile: File, localUploadRecord: LocalUploadRecord) {
        try {
            // First stop check, before any network call. Even on this early return the finally
            // block clears the record from uploadCalls and activeRecords.
            if (isStopped(localUploadRecord)) return

            // A failed or unparsable offset query gives null; the upload then proceeds from offset
            // 0.
            val offset = fetchUploadOffset(localUploadRecord)
            // Stored on the record before the record is handed to UploadRequestBody below.
            localUploadRecord.offset = offset ?: 0L


            // A missing file gets one extra 500 ms wait and a second check. If it is still
            // missing, the upload fails with code 4041, which notifyUploadFailed turns into a
            // toast of this exact message.
            if (!localFile.exists()) Thread.sleep(500)

            if (!localFile.exists()) {
                handleUploadFailure(FunSDK.TS("File_Not_Exist"), localUploadRecord, 4041)
                return
            }

            val fileLen = localFile.length()

            // When the server already has every byte, the upload is reported as done without
            // sending anything; for example, offset 52428800 on a 52428800-byte file. A null
            // offset never takes this branch.
            if (offset != null && fileLen == offset) {
                onUploadSuccess(localUploadRecord)
                return
            }

            ChunkLogUtils.logLongString(
                "UploadManager",
                "准备上传 ${localFile.name}  size = ${localFile.length()}  offset = $offset"
            )

            // The name, the MD5 of the absolute path and the uid go into both form parts and
            // headers. fetchUploadOffset hashes record.path, so both requests name the same file
            // when that path is the file's absolute path, as uploadNewFile sets it.
            val multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    localFile.sanitizeFileName(),
                    UploadRequestBody(localFile, localUploadRecord)
                )
                .addFormDataPart("contents_id", "0")
                .addFormDataPart("file_name", localFile.sanitizeFileName())
                .addFormDataPart("file_uuid", Md5Utils.md5(localFile.absolutePath))
                .addFormDataPart("uid", DataCenter.getUid())
                .addFormDataPart("source_type", localUploadRecord.countFileType().toString())
                .build()

            // The offset header carries the resume point (0 when the query failed), and file_size
            // carries the whole local length; for example, offset 20971520 with file_size
            // 52428800.
            val request = Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", DataCenter.getInstance().accessToken)
                .header("contents_id", "0")
                .header("file_name", localFile.sanitizeFileName())
                .header("file_size", localFile.length().toString())
                .header("offset", (offset ?: 0L).toString())
                .header("file_uuid", Md5Utils.md5(localFile.absolutePath))
                .header("uid", DataCenter.getUid())
                .header("source_type", localUploadRecord.countFileType().toString())
                .url("https://drive.cloud.example:5636/file/uploadvideo")
                .post(multipartBody)
                .build()

            val call = httpClient.newCall(request)
            // Registered before the second stop check, so from here on a stopUpload or
            // pauseAllUploads call can reach this request through cancel.
            uploadCalls[localUploadRecord] = call
            acquireWakeLock()

            // This second check catches a pause that landed during the offset query or body setup.
            // A later pause cancels the call, making execute throw into the catch block.
            if (isStopped(localUploadRecord)) return

            val response = call.execute()
            val responseString = response.body()?.string()
            // Success is decided by the JSON code field being 200, not by the HTTP status. Any
            // other code, or an unparsable body, goes to handleUploadFailure with the body's msg
            // and code.
            val baseResponse = parseResponse<Any>(responseString)
            if (baseResponse != null && 200 == baseResponse.code) {
                ChunkLogUtils.logLongString("UploadManager", "上传成功")
                onUploadSuccess(localUploadRecord)
            } else {

                handleUploadFailure(baseResponse?.msg, localUploadRecord, baseResponse?.code)
                ChunkLogUtils.logLongString("UploadManager", "上传失败 $responseString")
            }
        } catch (e: Exception) {
            ChunkLogUtils.logLongString("UploadManager", "上传失败 ${e.message}")
            // Cancellation and network errors arrive here with no code, so notifyUploadFailed
            // decides on the message text alone.
            handleUploadFailure(e.message, localUploadRecord)
            e.printStackTrace()
        } finally {
            // Runs on every exit, early returns included. Removing the call before releaseWakeLock
            // lets the lock go once no other upload or download remains.
            uploadCalls.remove(localUploadRecord)
            activeRecords.remove(localUploadRecord)
            releaseWakeLock()
        }
    }

    /** 查询服务器已接收的字节数，失败时返回 null */
    fun fetchUploadOffset(localUploadRecord: LocalUploadRecord): Long? {
        // Returns the response's data field as the number of bytes already received. It returns
        // null on any exception, on an unparsable body or when data is missing.
        return try {
            val map = HashMap<String, String>()
            map["uid"] = DataCenter.getUid()
            map["file_name"] = File(localUploadRecord.path).sanitizeFileName().toString()
            map["file_uuid"] = Md5Utils.md5(localUploadRecord.path).toString()
            // The JSON body has no media type of its own; the Content-Type header on the request
            // carries it instead.
            val requestBody = RequestBody.create(null, JSON.toJSONString(map))
            val request = Request.Builder()
                .header("Content-Type", "application/json")
                .header("uid", DataCenter.getUid())
                .header("Authorization", DataCenter.getInstance().accessToken)
                .url("https://drive.cloud.example/file/uploadoffset")
                .post(requestBody)
                .build()
            val responseBody = httpClient.newCall(request).execute().body()
            // Parsed as Double because Gson reads a JSON number in an untyped field as Double;
            // toLong then drops any fraction.
            val baseResponse = parseResponse<Double>(responseBody?.string())
            baseResponse?.data?.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** 任务已被暂停（内存或数据库中为 STOP 状态）时走失败流程并返回 true */
    fun isStopped(localUploadRecord: LocalUploadRecord): Boolean {
        try {
            val stopState = UploadState.STATE_STOP
            // Memory is checked first. A STOP here reports failure with an empty message, which
            // notifyUploadFailed keeps silent because the state is STOP.
            if (stopState.key == localUploadRecord.state) {
                handleUploadFailure("", localUploadRecord)
                return true
            }
            // Next, the first database row with the same path is checked. When only that row is
            // STOP, the in-memory state is not STOP, so handleUploadFailure marks this record
            // ERROR and writes that state.
            val records = getRecordDao()?.getRecordsByPath(localUploadRecord.path)
            if ((records?.size ?: 0) > 0) {
                val record = records!![0]
                ChunkLogUtils.logLongString(
                    "UploadManager",
                    "record = ${record.path} = ${record.state}"
                )
                if (record.state == stopState.key) {
                    handleUploadFailure("", localUploadRecord)
                    return true
                }
            }
        } catch (e: Exception) {
            // Database errors are logged and treated as not stopped, so the upload goes on.
            e.printStackTrace()
            ChunkLogUtils.logLongString("UploadManager", "checkStopTask 错误")
        }
        return false
    }

    /**
     * 写入上传记录到本地数据库，完成后回调 [addResult]。
     */
    fun saveRecordToDb(
        localUploadRecord: LocalUploadRecord,
        addResult: (Boolean) -> Unit,
    ) {
        // Runs on the database executor, and addResult is called on that thread: true after the
        // insert, false if it threw.
        LocalUploadRecordDataBase.executor.execute {
            try {
                getRecordDao()?.insert(localUploadRecord)
                addResult(true)
            } catch (exception: Exception) {
                exception.printStackTrace()
                ChunkLogUtils.logLongString("UploadManager", "addUploadRecordToDB 错误")
                addResult(false)
            }
        }
    }

    /** 在数据库线程更新记录状态，完成后回调 [updateResult] */
    fun updateState(
        localUploadRecord: LocalUploadRecord,
        updateResult: ((Boolean) -> Unit)? = null,
    ) {
        // Only the path and the state reach the DAO, and updateResult is invoked on the database
        // thread after the write or the failure.
        LocalUploadRecordDataBase.executor.execute {
            try {
                getRecordDao()?.updateState(localUploadRecord.path, localUploadRecord.state)
                updateResult?.invoke(true)
            } catch (e: Exception) {
                e.printStackTrace()
                updateResult?.invoke(false)
                ChunkLogUtils.logLongString("UploadManager", "updateState 错误")
            }
        }
    }

    fun openDownloadedFile(downPath: String, videoType: Int, activity: Activity?) {
        // A null activity or an empty path does nothing. The open is posted to the main thread
        // because openLocalFile starts an Activity.
        if (activity == null || TextUtils.isEmpty(downPath)) return
        mainHandler.post { openLocalFile(downPath, activity) }
    }

    /** 必须在主线程调用（内部启动 Activity） */
    fun openLocalFile(filePath: String, activity: Activity) {
        // The choice rests only on whether JPGHead_Read_Exif returns null. Null opens
        // LocalImageShowActivity with isUrl set; anything else opens LocalVideoActivity.
        val exif = FunSDK.JPGHead_Read_Exif(filePath)
        if (exif == null) {
            val intent = Intent(activity, LocalImageShowActivity::class.java)
            intent.putExtra("iamgePath", filePath)
            intent.putExtra("isUrl", true)
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, LocalVideoActivity::class.java)
            intent.putExtra("filePath", filePath)
            activity.startActivity(intent)
        }
    }

    fun uploadNewFile(file: File, isBigFile: Boolean) {
        // New records start in STATE_UPLOAD, and addToDb true inserts the row before the upload is
        // queued.
        val localUploadRecord =
            LocalUploadRecord(file.absolutePath, isBigFile, UploadState.STATE_UPLOAD.key)
        dispatchUpload(
            localUploadRecord = localUploadRecord,
            isBigFile = isBigFile, file = file, addToDb = true
        )
    }

    /** addToDb 为 true 时先写入数据库再入队上传 */
    fun dispatchUpload(
        localUploadRecord: LocalUploadRecord,
        isBigFile: Boolean,
        file: File,
        addToDb: Boolean,
    ) {
        if (addToDb) {
            // The callback ignores the insert's result flag, so the upload is queued whether or
            // not the insert succeeded. It runs on the database thread and only hands the work to
            // uploadExecutor.
            saveRecordToDb(localUploadRecord) { enqueueUpload(isBigFile, file, localUploadRecord) }
        } else {
            // For records whose row already exists, as in uploadFileForRecord.
            enqueueUpload(isBigFile, file, localUploadRecord)
        }
    }

    /** 图片存入相册图片，其余按视频存入相册 */
    fun refreshMediaStore(localpath: String, file: File) {
        // Only the exact values "image" and "img" count as pictures; any other type is saved as a
        // video.
        if (localpath == "image" || localpath == "img") {
            FileStorage.saveImageToGallery(MyApplication.getInstance().applicationContext, file.absolutePath)
        } else {
            FileStorage.saveVideoToGallery(MyApplication.getInstance().applicationContext, file.absolutePath)
        }
    }

    fun scheduleResumeAllTasks(dataUpdateEnd: () -> Unit) {
        LocalUploadRecordDataBase.executor.execute {
            try {
                // The ERROR and STOP rows are read before resetUploadingRecords runs, so this list does
                // not depend on what it changes.
                val uploadRecords =
                    getRecordDao()?.getRecordsByState(
                        UploadState.STATE_ERROR.key,
                        UploadState.STATE_STOP.key
                    )
                getRecordDao()?.resetUploadingRecords()
                // Posted right after the reset, before any resumed upload runs; the catch block
                // posts it as well, so the caller is told on the error path too.
                mainHandler.post { dataUpdateEnd() }
                // Each ERROR or STOP record goes through markAndStartUpload. That sets
                // STATE_UPLOAD, writes it on the database executor, and only then dispatches the
                // upload without inserting a new row.
                uploadRecords?.forEach { uploadExecutor.execute { markAndStartUpload(it) } }
            } catch (e: Exception) {
                e.printStackTrace()
                ChunkLogUtils.logLongString("UploadManager", "allResumeTask 错误")
                mainHandler.post { dataUpdateEnd() }
            }
        }
    }

    fun uploadSimple(localFile: File, localUploadRecord: LocalUploadRecord) {
        try {
            // Same form parts as uploadResumable, but the request carries no offset or file_size
            // headers, so the whole file is sent in one request.
            val multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    localFile.sanitizeFileName(),
                    UploadRequestBody(localFile, localUploadRecord)
                )
                .addFormDataPart("contents_id", "0")
                .addFormDataPart("file_name", localFile.sanitizeFileName())
                .addFormDataPart("file_uuid", Md5Utils.md5(localFile.absolutePath))
                .addFormDataPart("uid", DataCenter.getUid())
                .addFormDataPart("source_type", localUploadRecord.countFileType().toString())
                .build()

            val request = Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", DataCenter.getInstance().accessToken)
                .url("https://drive.cloud.example/file/upload")
                .post(multipartBody)
                .build()

            // The only stop check here, after the request is built but before the call is
            // registered. A stop after registration cancels the call, and execute throws into the
            // catch block.
            if (isStopped(localUploadRecord)) return

            val call = httpClient.newCall(request)
            uploadCalls[localUploadRecord] = call
            acquireWakeLock()

            val response = call.execute()
            val responseString = response.body()?.string()
            val baseResponse = parseResponse<Any>(responseString)

            // Same rule as uploadResumable: only a JSON code of 200 counts as success.
            if (baseResponse != null && 200 == baseResponse.code) {
                ChunkLogUtils.logLongString("UploadManager", "上传成功")
                onUploadSuccess(localUploadRecord)
            } else {

                handleUploadFailure(baseResponse?.msg, localUploadRecord, baseResponse?.code)
                ChunkLogUtils.logLongString("UploadManager", "上传失败 $responseString")
            }
        } catch (e: Exception) {
            ChunkLogUtils.logLongString("UploadManager", "上传失败 ${e.message}")
            e.printStackTrace()
            handleUploadFailure(e.message, localUploadRecord)
        } finally {
            uploadCalls.remove(localUploadRecord)
            activeRecords.remove(localUploadRecord)
            releaseWakeLock()
        }
    }

    /** 1 秒内相同内容的提示不重复显示 */
    fun showToast(name: String?) {
        // A toast is shown when the text is empty, differs from the last shown text, or is at
        // least 1000 ms old. For example, "A" at 0 ms shows, "A" at 400 ms is dropped, "B" at 500
        // ms shows, and "A" at 1600 ms shows again.
        if (TextUtils.isEmpty(name) || lastToast.first != name
            || System.currentTimeMillis() - lastToast.second >= 1000
        ) {
            // Only a shown, non-null text updates lastToast, so the 1000 ms window counts from the
            // last toast actually displayed.
            name?.run { lastToast = Pair(this, System.currentTimeMillis()) }
            ToastUtils.show(name)
        }
    }

    /** 所有下载任务结束后提示保存成功 */
    fun notifyDownloadFinished() {
        // Any entry still in downloadingTasks suppresses the toast, so a batch gets one "saved"
        // toast, after its last tracked download ends. Callers remove their own key before calling
        // this.
        if (downloadingTasks.size == 0) {
            mainHandler.post { showSaveSuccessToast() }
        }
    }

    fun showSaveSuccessToast() {
        showToast(FunSDK.TS("Save_LocalPhotos_Success"))
    }

    /** 批量暂停：先更新内存状态，再异步写数据库 */
    fun pauseAllUploads() {
        // STOP is set before the calls are cancelled, so the failures that cancel raises keep STOP
        // in handleUploadFailure and show no toast. Queued records stop at their first isStopped
        // check.
        activeRecords.forEach { it.state = UploadState.STATE_STOP.key }
        ChunkLogUtils.logLongString("UploadManager", "暂停---${activeRecords.size}")
        uploadCalls.values.forEach { it.cancel() }

        // The DAO is fetched on the caller's thread; only markPendingFailed runs on the database
        // executor.
        val recordDao = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance()).localUploadRecordDao()
        LocalUploadRecordDataBase.executor.execute {
            try {
                // Errors are only logged; the STOP states already set in memory stay in place
                // either way.
                recordDao.markPendingFailed()
            } catch (e: Exception) {
                e.printStackTrace()
                ChunkLogUtils.logLongString("UploadManager", "allStopTask 错误")
            }
        }
    }

    fun notifyProgressListeners(map: ConcurrentHashMap<String, Int>) {
        // Called on the main thread by updateProgress's post, with a copied map rather than
        // progressMap itself.
        uploadListeners.forEach { it.onProgressChanged(map) }
    }

    /** 记录上传进度，每秒最多写一次数据库并通知监听器 */
    @Synchronized
    fun updateProgress(localUploadRecord: LocalUploadRecord) {
        try {
            // A progress value of 1 is skipped, neither stored nor flushed.
            if (localUploadRecord.progress == 1) return
            val uptimeMillis = SystemClock.uptimeMillis()
            progressMap[localUploadRecord.path] = localUploadRecord.progress
            // All records share one timer. With the last flush at 0 ms, updates at 300 and 800 ms
            // are only stored, and one at 1200 ms flushes every path collected so far. The method
            // is synchronized, so upload threads take turns here.
            if (uptimeMillis - lastProgressTime > 1000) {
                lastProgressTime = uptimeMillis
                for ((path, progress) in progressMap) {
                    ChunkLogUtils.logLongString("UploadManager", "progress = $progress")
                    // These database writes run on the calling upload thread, not on the database
                    // executor.
                    getRecordDao()?.updateProgress(path, progress)
                }
                // A copy is posted because progressMap is cleared right after and keeps changing
                // under other threads.
                val map = ConcurrentHashMap<String, Int>()
                for ((path, progress) in progressMap) {
                    map[path] = progress
                }
                progressMap.clear()
                mainHandler.post { notifyProgressListeners(map) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ChunkLogUtils.logLongString("UploadManager", "updateProgress 错误")
        }
    }

    fun checkCloudAndUpload(activity: DeviceBaseActivity, isBigFile: Boolean, file: File) {
        if (!CloudMemberData.isCloudEnabled()) return
        // With cloud disabled nothing happens. Otherwise the upload starts only if sync is on, the
        // service has not expired and there is room; the failure callback is empty, so there is no
        // toast.
        requestCloudInfo(true, activity, file.length(), { uploadNewFile(file, isBigFile) }, {})
    }

    fun <T> parseResponse(responseString: String?): BaseResponse<T>? {
        return try {
            ChunkLogUtils.logLongString("UploadManager", "response = $responseString")
            val gson = Gson()
            // Parsed against the raw BaseResponse class, so T is not enforced and data is whatever
            // Gson makes of untyped JSON. A null body becomes the text "null", and every parse or
            // cast failure ends in a null return.
            gson.fromJson(responseString.toString(), BaseResponse::class.java) as BaseResponse<T>
        } catch (e: Exception) {
            e.printStackTrace()
            ChunkLogUtils.logLongString("UploadManager", "上传失败")
            null
        }
    }

    fun uploadFiles(
        downToCloud: Boolean,
        activity: DeviceBaseActivity,
        files: List<File>,
        isBigFiles: Boolean,
        downloadCallback: DownloadCallback?,
    ) {
        // The total is summed before the cloud switch is checked and feeds the free-space check. A
        // path that names no file adds 0, since File.length returns 0 for it.
        var totalFileLength: Long = 0
        try {
            for (file in files) {
                if (!TextUtils.isEmpty(file.path)) {
                    totalFileLength += File(file.path).length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!CloudMemberData.isCloudEnabled()) {
            Log.e("tag1", "云盘开关未开启")
            return
        }
        requestCloudInfo(downToCloud, activity, totalFileLength, {
            // 所有文件入库完成后统一关闭 loading 并回调
            val remaining = AtomicInteger(files.size)
            files.forEach { f ->
                LocalUploadRecordDataBase.executor.execute {
                    insertRecord(f, isBigFiles, remaining, activity, downloadCallback)
                }
            }
        }, { checkNetwork() })
    }

    private fun insertRecord(
        f: File, isBigFiles: Boolean, remaining: AtomicInteger,
        activity: DeviceBaseActivity, downloadCallback: DownloadCallback?,
    ) {
        // Looked up by absolute path. An unknown file gets a new record and row, while a known one
        // is restarted instead of duplicated.
        val localUploadRecord = queryRecordByPath(f.absolutePath)
        if (localUploadRecord == null) {
            dispatchUpload(
                localUploadRecord = LocalUploadRecord(
                    f.absolutePath, isBigFiles,
                    UploadState.STATE_UPLOAD.key
                ),
                isBigFile = isBigFiles, file = f, addToDb = true
            )
        } else {
            // A finished file is uploaded again from progress 0. uploadCheck then leaves records
            // already in STATE_UPLOAD alone and restarts all others.
            if (UploadState.STATE_FINISH.key == localUploadRecord.state) {
                localUploadRecord.progress = 0
            }
            uploadCheck(localUploadRecord)
        }
        // Posted to the main thread because it closes a dialog and runs the caller's callback with
        // an empty string.
        if (remaining.decrementAndGet() == 0) {
            ChunkLogUtils.logLongString("UploadManager", "插入数据库完成")
            mainHandler.post {
                LoadingDialog.getInstance(activity).dismiss()
                downloadCallback?.onResult("")
            }
        }
    }

    /** 云盘信息请求失败时，根据网络状态给出提示 */
    private fun checkNetwork() {
        // A connected, available network means the cloud-info request itself failed, shown as
        // "Upload_F"; otherwise the not-connected message appears.
        val connectivityManager =
            MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager?.activeNetworkInfo?.isConnected == true
            && connectivityManager?.activeNetworkInfo?.isAvailable == true
        ) {
            ToastUtils.show(FunSDK.TS("Upload_F"))
            return
        }
        ToastUtils.show(FunSDK.TS("network_not_connected"))
    }

    fun cancelAndDelete(item: LocalUploadRecord) {
        // The call is cancelled first, then the row deletion is queued; the cancelled upload still
        // runs its own failure path.
        uploadCalls[item]?.cancel()
        deleteRecord(item)
    }

    /**
     * 上传成功：更新数据库状态、发送上传成功事件，并在主线程通知监听器
     */
    fun onUploadSuccess(localUploadRecord: LocalUploadRecord?) {
        try {
            // The FINISH state is written asynchronously, and the event carries the record's path.
            // A null record skips both but still posts notifyUploadFinished with null.
            localUploadRecord?.run {
                this.state = UploadState.STATE_FINISH.key
                updateState(this)
                EventBus.getDefault().post(CloudDiskUploadSuccessEvent(path))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ChunkLogUtils.logLongString("UploadManager", "uploadSuccess 错误")
        }
        // Drops any unflushed progress for this path, so the next flush in updateProgress doesn't
        // write an older value for it.
        progressMap.remove(localUploadRecord?.path ?: "")
        mainHandler.post { notifyUploadFinished(localUploadRecord) }
    }

    fun notifyUploadFinished(localUploadRecord: LocalUploadRecord?) {
        // Notification 10086 is cancelled only when no upload call is registered at the moment
        // this posted check runs on the main thread.
        if (uploadCalls.size == 0) {
            NotificationHelper.INSTANCE.cancelNotification(MyApplication.getInstance(), 10086)
        }
        localUploadRecord?.let { record ->
            uploadListeners.forEach { it.onUploadSuccess(record) }
        }
    }

    /** 上传失败：非暂停的任务标记为错误状态，并在主线程提示和通知监听器 */
    fun handleUploadFailure(
        msg: String?,
        localUploadRecord: LocalUploadRecord?,
        code: Int? = null,
    ) {
        progressMap.remove(localUploadRecord?.path ?: "")
        // STOP is kept so a paused upload stays paused; any other state becomes ERROR.
        // scheduleResumeAllTasks later restarts rows in either state.
        if (localUploadRecord != null && localUploadRecord.state != UploadState.STATE_STOP.key) {
            localUploadRecord.state = UploadState.STATE_ERROR.key
            updateState(localUploadRecord)
        }
        mainHandler.post { notifyUploadFailed(localUploadRecord, code, msg) }
    }

    fun notifyUploadFailed(localUploadRecord: LocalUploadRecord?, code: Int?, msg: String?) {
        // Toast rules, in order: a STOP record shows nothing, and code 4041 shows msg itself.
        // Otherwise a non-empty msg other than "Canceled" or "Socket closed" shows "Upload_F", and
        // an empty or those messages show it only with code 434. For example, "timeout" with a
        // null code toasts, while "Canceled" with a null code stays silent.
        if (!(localUploadRecord != null && UploadState.STATE_STOP.key == localUploadRecord.state)) {
            if (code == null || 4041 != code) {
                if (!TextUtils.isEmpty(msg) && "Canceled" != msg && "Socket closed" != msg) {
                    showToast(FunSDK.TS("Upload_F"))
                } else if (code != null && 434 == code) {
                    showToast(FunSDK.TS("Upload_F"))
                }
            } else {
                showToast(msg)
            }
        }
        // Listeners hear about every failure, whatever the toast decision was.
        localUploadRecord?.let { record ->
            uploadListeners.forEach { it.onUploadFailed(record) }
        }
    }

    fun deleteRecord(localUploadRecord: LocalUploadRecord) {
        try {
            // The deletion runs later on the database executor. The try only covers queueing, so
            // an error inside the task is not caught here.
            LocalUploadRecordDataBase.executor.execute {
                getRecordDao()?.deleteByPath(localUploadRecord.path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ChunkLogUtils.logLongString("UploadManager", "deleteUploadTask 错误")
        }
    }

    /**
     * openDir：
     * - false：下载完成后 Toast，不打开文件
     * - true：大文件显示 loading，下载完成后打开文件/播放
     */
    fun startDownload(
        fileCode: String, fileType: String = "img", fileName: String,
        fileSize: Long = 0, videoType: Int = 0,
        downLoadUrl: String? = null, openDir: Boolean = false,
        activity: Activity? = null,
    ) {
        // Blank codes, and codes already downloading, return at once, so a repeated request
        // doesn't start a parallel write into the same file.
        if (TextUtils.isEmpty(fileCode) || downloadingTasks[fileCode] == true) return
        // SPUtils maps each file code to the local path chosen for it earlier, and that file is
        // reused for resuming.
        val fileGet = SPUtils.getInstance().getString(fileCode)

        val targetFile = if (!TextUtils.isEmpty(fileGet) && File(fileGet).exists()) {
            val f = File(fileGet)
            // A matching size means complete: openDir opens the file, otherwise the finish toast
            // is tried and the file is added to the gallery. A mismatch keeps the partial file,
            // which resumes from its length. With the default fileSize 0, an existing empty file
            // counts as complete.
            if (fileSize == f.length()) {
                if (openDir) openDownloadedFile(fileGet, videoType, activity)
                else {
                    notifyDownloadFinished()
                    refreshMediaStore(fileType, f)
                }
                return
            }
            f
        } else {
            val cloudDownloadPath =
                FileStorage.getInstance(MyApplication.getInstance().applicationContext)
                    .cloudDownloadPath
            // The new name is a random UUID, an underscore, the current millis, a dot and
            // fileName's extension. It is saved under the file code before any byte arrives, so a
            // retry finds and resumes it.
            val f = File(
                cloudDownloadPath,
                "${UUID.randomUUID()}_${System.currentTimeMillis()}." +
                        FileUtils.getFileExtension(File(fileName))
            )
            SPUtils.getInstance().put(fileCode, f.absolutePath)
            f
        }

        // Marked and wake-locked on the caller's thread before queueing, so the duplicate check
        // above and releaseWakeLock see the task at once.
        downloadingTasks[fileCode] = true
        acquireWakeLock()

        // openDir 模式下大文件显示 loading
        if (openDir && fileSize > 1024 * 1024) {
            // Only openDir downloads over 1 MiB (1048576 bytes) show this toast; for example,
            // 2000000 bytes does and 1000000 does not.
            mainHandler.post { showLoadingToast() }
        }

        val finalTargetFile = targetFile
        downloadExecutor.execute {
            downloadFileTask(
                fileCode,
                downLoadUrl,
                finalTargetFile,
                openDir,
                fileType,
                videoType,
                activity
            )
        }
    }

    /** 获取电源锁，防止上传/下载过程中休眠 */
    @SuppressLint("InvalidWakeLockTag")
    @Synchronized
    fun acquireWakeLock() {
        // One lock is held at a time; further calls return until releaseWakeLock clears the field.
        // Both methods synchronize on this object.
        if (wakeLock != null) return
        val pm = MyApplication.getInstance()
            .getSystemService(Context.POWER_SERVICE) as PowerManager
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
        // lets it stay on a little after release.
        wakeLock = pm.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            "DownloadTaskActivity"
        )

        wakeLock?.acquire()
        ChunkLogUtils.logLongString("UploadManager", "获取电源")
    }

    fun showLoadingToast() {
        showToast(FunSDK.TS("Loading"))
    }

    /** 断点续传下载云盘文件，优先使用云端记录中的下载地址 */
    fun downloadFileTask(
        fileCode: String,
        downLoadUrl: String?,
        localFile: File,
        openDir: Boolean,
        fileType: String,
        videoType: Int,
        activity: Activity?,
    ) {
        var inputStream: InputStream? = null
        var randomAccessFile: RandomAccessFile? = null
        var downloadComplete = false

        try {
            // The server record, fetched by a blocking request on this pool thread, takes
            // priority. The passed URL is used only when the query fails or the record has no
            // download_url.
            val fileDetail = queryRecord(fileCode)
            val download_url = fileDetail?.download_url ?: downLoadUrl

            if (TextUtils.isEmpty(download_url)) {
                throw RuntimeException("downloadUrl is null")
            }

            // The existing length is the resume point; for example, 3000 bytes on disk sends
            // "bytes=3000-".
            var localFileSize = localFile.length()

            val request = Request.Builder()
                .header("RANGE", "bytes=$localFileSize-")
                .url(download_url!!)
                .build()

            ChunkLogUtils.logLongString("UploadManager", "start Download...$download_url")

            val response = httpClient.newCall(request).execute()
            // Any non-2xx status fails the download through the catch block.
            if (!response.isSuccessful) {
                response.close()
                throw RuntimeException("download failed ${response.code()}")
            }
            // In "rwd" mode each write of content goes to storage synchronously, so a later resume
            // from the file's length sees every byte written.
            randomAccessFile = RandomAccessFile(localFile, "rwd")
            // A full response (not 206) restarts the file from the beginning.
            if (response.code() != 206 && localFileSize > 0) {
                // For example, 3000 bytes on disk with a 200 reply: the file is emptied and
                // writing starts at byte 0.
                randomAccessFile.setLength(0)
                localFileSize = 0
            }
            // A missing body returns early; finally then runs with downloadComplete false, so the
            // task is cleared with no toast and no open.
            val body = response.body() ?: return
            inputStream = body.byteStream() ?: return

            // The total is the bytes sent now plus the bytes kept; for example, 7000 sent after
            // 3000 kept gives 10000.
            val totalSize = body.contentLength() + localFileSize
            ChunkLogUtils.logLongString("UploadManager", "totalSize = $totalSize")

            // Equal only when the response announces zero bytes, so there is nothing to write and
            // the file counts as done.
            if (totalSize == localFileSize) {

                ChunkLogUtils.logLongString("UploadManager", "已经下载完毕 无需下载")
            } else {
                ChunkLogUtils.logLongString("UploadManager", "localFileSize = $localFileSize")
                val buffer = ByteArray(8192)
                var size: Int
                var totalReadSize: Long = 0
                if (localFileSize > 0) {
                    ChunkLogUtils.logLongString(
                        "UploadManager",
                        "进入断点续传逻辑 skipLength = $localFileSize"
                    )
                    // Writing continues after the kept bytes, and progress counts them. After 1000
                    // more bytes, progress is 100 * 4000 / 10000 = 40.
                    randomAccessFile.seek(localFileSize)
                    totalReadSize = localFileSize
                }
                while (inputStream.read(buffer).also { size = it } >= 0) {
                    randomAccessFile.write(buffer, 0, size)
                    totalReadSize += size
                    val progress = 100 * totalReadSize / totalSize
                    ChunkLogUtils.logLongString("UploadManager", "progress = $progress")
                }
                downloadComplete = true
                // openDir downloads skip the gallery; the finally block opens them instead.
                if (!openDir) {
                    refreshMediaStore(fileType, localFile)
                }
                ChunkLogUtils.logLongString("UploadManager", "size = $totalReadSize")
            }
            // Also reached by the nothing-to-write branch, so an already complete file still
            // counts as finished.
            downloadComplete = true
        } catch (e: Exception) {
            downloadComplete = false
            e.printStackTrace()
            // A failure toast is posted, and downloadComplete false suppresses both the finish
            // toast and the open.
            mainHandler.post { showDownloadFailure(e) }
        } finally {
            ChunkLogUtils.logLongString("UploadManager", "下载任务结束")
            // Removed before notifyDownloadFinished and releaseWakeLock, so their checks count
            // only other downloads.
            downloadingTasks.remove(fileCode)
            releaseWakeLock()
            if (!openDir && downloadComplete) {
                notifyDownloadFinished()
            }
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                randomAccessFile?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Opened only after both streams are closed, and through a main-thread post.
            if (openDir && downloadComplete) {
                openDownloadedFile(localFile.absolutePath, videoType, activity)
            }
        }
    }

    fun showDownloadFailure(e: Exception) {
        // Every failure shows the same download_failure toast, whatever the message.
        if ("downloadUrl is null" == e.message) {
            showToast(FunSDK.TS("download_failure"))
        } else {
            showToast(FunSDK.TS("download_failure"))
        }
    }

    fun downloadUrl(url: String, filePath: String, fileName: String) {
        if (TextUtils.isEmpty(fileName) && FileUtils.isFile(filePath + fileName))
            return
        val file = File(filePath, fileName)
        acquireWakeLock()
        // downloadVideo runs on the download pool, resuming the file named fileName under filePath
        // if it is already partly present.
        downloadExecutor.execute { downloadVideo(url, file) }
    }

    /**
     * 按 URL 下载视频（支持续传），完成后存入相册
     */
    fun downloadVideo(downloadUrl: String, localFile: File) {
        var inputStream: InputStream? = null
        var randomAccessFile: RandomAccessFile? = null
        var downloadComplete = false
        try {
            var download_url = downloadUrl
            if (TextUtils.isEmpty(download_url)) {
                throw RuntimeException("downloadUrl is null")
            }

            // Same resume scheme as downloadFileTask: a Range from the current length, and a full
            // restart when the reply isn't 206.
            var localFileSize = localFile.length()

            val request = Request.Builder()
                .header("RANGE", "bytes=$localFileSize-")
                .url(download_url)
                .build()

            ChunkLogUtils.logLongString("UploadManager", "start Download...$download_url")

            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw RuntimeException("download failed ${response.code()}")
            }
            randomAccessFile = RandomAccessFile(localFile, "rwd")
            // As in downloadFileTask, a full response (not 206) restarts the file.
            if (response.code() != 206 && localFileSize > 0) {
                randomAccessFile.setLength(0)
                localFileSize = 0
            }
            val body = response.body() ?: return
            inputStream = body.byteStream() ?: return

            val totalSize = body.contentLength() + localFileSize
            ChunkLogUtils.logLongString("UploadManager", "totalSize = $totalSize")

            if (totalSize == localFileSize) {

                // In the already-complete branch, the loading dialog obtained with the application
                // context is dismissed.
                LoadingDialog.getInstance(MyApplication.getInstance().applicationContext).dismiss()
                ChunkLogUtils.logLongString("UploadManager", "已经下载完毕 无需下载")
            } else {
                ChunkLogUtils.logLongString("UploadManager", "localFileSize = $localFileSize")
                val buffer = ByteArray(8192)
                var size: Int
                var totalReadSize: Long = 0
                // 续传时从已有内容之后写入
                if (localFileSize > 0) {
                    randomAccessFile.seek(localFileSize)
                }
                while (inputStream.read(buffer).also { size = it } >= 0) {
                    randomAccessFile.write(buffer, 0, size)
                    totalReadSize += size.toLong()
                    val progress = (100 * totalReadSize / totalSize).toInt()
                    ChunkLogUtils.logLongString("UploadManager", "progress = $progress")
                }
                downloadComplete = true
                // Always saved as a video, since refreshMediaStore treats any type other than
                // image or img as one.
                refreshMediaStore("video", localFile)
                ChunkLogUtils.logLongString("UploadManager", "size = $totalReadSize")
            }
            downloadComplete = true
        } catch (e: Exception) {
            downloadComplete = false
            e.printStackTrace()
            mainHandler.post { showVideoDownloadFailure(e) }
        } finally {
            ChunkLogUtils.logLongString("UploadManager", "下载任务结束")
            releaseWakeLock()
            // No downloadingTasks key belongs to this download, so the finish toast appears only
            // if no tracked download remains.
            if (downloadComplete) {
                notifyDownloadFinished()
            }
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                randomAccessFile?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showVideoDownloadFailure(e: Exception) {
        if ("downloadUrl is null" == e.message) {
            showToast(FunSDK.TS("download_failure"))
        } else {
            showToast(FunSDK.TS("download_failure"))
        }
    }

    /** 批量下载：非图片的 m3u8 走 FunSDK 下载，其余走普通文件下载 */
    fun downloadFiles(downloadFileBeanList: List<H5DownloadFileBean>) {
        // The start toast is posted before any check, so it appears even when every file is
        // already local.
        mainHandler.post { showDownloadStartToast() }
        val m3u8List = ArrayList<H5DownloadFileBean>()
        val normalList = ArrayList<H5DownloadFileBean>()
        for (data in downloadFileBeanList) {
            // m3u8 entries that aren't pictures go to FunSDK. Everything else goes through
            // tryUseLocalFile, and only the files it can't settle are downloaded.
            if (data.isM3u8 && !data.isPic) {
                m3u8List.add(data)
            } else if (!tryUseLocalFile(data)) {
                normalList.add(data)
            }
        }

        if (normalList.size == 0 && m3u8List.size == 0) {
            // With nothing left to fetch, the finish toast is shown, provided no other download is
            // running.
            notifyDownloadFinished()
        } else {
            for (data in normalList) {
                // downLoadUrl is null, so downloadFileTask relies on the server record's
                // download_url; without one it ends in the download_failure toast.
                startDownload(
                    fileCode = data.fileCode,
                    fileType = data.fileType,
                    fileName = data.fileName,
                    fileSize = data.fileSize.toLong(),
                    downLoadUrl = null,
                    activity = null
                )
            }

            if (m3u8List.size > 0) {
                downloadM3u8List(m3u8List)
            }
        }
    }

    /** 无需下载（无效、下载中或本地已存在）时返回 true */
    fun tryUseLocalFile(h5DownloadFileBean: H5DownloadFileBean): Boolean {
        try {
            // Each true result means the file is already handled. An empty code toasts "error", a
            // running download toasts "downloading", and a complete local copy is re-added to the
            // gallery. Exceptions fall through to false, so the file is downloaded.
            if (TextUtils.isEmpty(h5DownloadFileBean.fileCode)) {
                mainHandler.post { showToast("error") }
                return true
            }
            if (downloadingTasks[h5DownloadFileBean.fileCode] == true) {
                mainHandler.post { showToast(FunSDK.TS("downloading")) }
                return true
            }
            val filePath = SPUtils.getInstance().getString(h5DownloadFileBean.fileCode)
            val file = File(filePath)
            // Completeness is judged by size alone: the saved path must exist and its length must
            // equal fileSize.
            if (!TextUtils.isEmpty(filePath) && file.exists()
                && file.length() == h5DownloadFileBean.fileSize.toLong()
            ) {
                mainHandler.post { refreshMediaStore(h5DownloadFileBean.fileType, file) }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun showDownloadStartToast() {
        ToastUtils.show(FunSDK.TS("Download_Start"))
    }

    fun downloadM3u8List(m3u8List: List<H5DownloadFileBean>) {
        m3u8List.forEach { downloadM3u8(it) }
    }

    fun downloadM3u8(data: H5DownloadFileBean) {
        // Each call creates a fresh output file, and its path becomes the downloadingTasks key
        // that OnFunSDKResult's 5117 branch removes.
        val filePath = FileStorage.getInstance(MyApplication.getInstance()).createM3u8File()
        downloadingTasks[filePath] = true
        // This only starts the download; the finish arrives asynchronously through OnFunSDKResult.
        FunSDK.MediaDownloadM3u8ByUrl(funSdkHandle, data.playUrl, filePath, 0)
    }

    fun downloadSingleFile(downloadFileBean: H5DownloadFileBean) {
        // Wrapped as a one-element list, so the start toast and the tryUseLocalFile checks apply
        // here too.
        downloadFiles(listOf(downloadFileBean))
    }

    /**
     * Resolves the database singleton on every call; DAO calls made through it run on whichever
     * thread calls them.
     */
    fun getRecordDao() = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance()).localUploadRecordDao()

    fun downloadFromFragment(
        activity: FragmentActivity?,
        h5DownloadFileBean: H5DownloadFileBean,
    ) {
        if (activity == null) {
            return
        }
        // openDir is true, so files over 1 MiB show the loading toast and the file opens after
        // download. playUrl is only a fallback behind the server record's URL.
        startDownload(
            fileCode = h5DownloadFileBean.fileCode,
            fileType = h5DownloadFileBean.fileType,
            fileName = h5DownloadFileBean.fileName,
            fileSize = h5DownloadFileBean.fileSize.toLong(),
            videoType = h5DownloadFileBean.videoType,
            downLoadUrl = h5DownloadFileBean.playUrl,
            openDir = true,
            activity = activity
        )
    }

    fun queryRecordByPath(path: String?): LocalUploadRecord? {
        return try {
            // A null path returns null without a query. Otherwise the result is the first matching
            // row, or null when there is none or the query throws.
            if (path == null) return null
            val uploadRecords = getRecordDao()?.getRecordsByPath(path)
            if (uploadRecords.isNullOrEmpty())
                return null
            return uploadRecords[0]
        } catch (e: Exception) {
            e.printStackTrace()
            ChunkLogUtils.logLongString("UploadManager", "queryTask 错误")
            null
        }
    }

    fun queryRecord(fileCode: String): UploadedRecord? {
        return try {
            val map = HashMap<String, Any>()
            map["uid"] = DataCenter.getUid()
            // The code is sent as a one-element list, and only data[0] is used. An empty list
            // makes get(0) throw, which the outer catch turns into null.
            map["file_code"] = listOf(fileCode)
            val requestBody = RequestBody.create(null, JSON.toJSONString(map))
            val request = Request.Builder()
                .header("Content-Type", "application/json")
                .header("Authorization", DataCenter.getInstance().accessToken)
                .url("https://drive.cloud.example/file/download")
                .post(requestBody)
                .build()
            val response = httpClient.newCall(request).execute()
            val bodyStr = response.body()?.string()
            ChunkLogUtils.logLongString("UploadManager", "response = $bodyStr")
            var responseDate: BaseResponse<List<UploadedRecord>>? = null
            try {
                val gson = Gson()
                val type = object : TypeToken<BaseResponse<List<UploadedRecord>>>() {}.type
                // A TypeToken makes the data elements UploadedRecord objects. On a parse failure
                // responseDate stays null, and the method returns null.
                responseDate = gson.fromJson(bodyStr, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            responseDate?.data?.get(0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** 没有任何上传/下载任务时释放电源锁 */
    @Synchronized
    fun releaseWakeLock() {
        // Released only when nothing is tracked: no registered upload call and no downloadingTasks
        // entry. Being synchronized with acquireWakeLock keeps this check and the field reset from
        // interleaving with a new acquire.
        if (wakeLock != null && uploadCalls.size == 0 && downloadingTasks.size == 0) {
            ChunkLogUtils.logLongString("UploadManager", "释放电源")
            wakeLock?.release()
            wakeLock = null
        }
    }

    fun removeUploadListener(downloadTask: DownloadTask?) {
        if (downloadTask != null)
            // A null listener is ignored.
            uploadListeners.remove(downloadTask)
    }

    fun requestCloudInfo(
        downToCloud: Boolean, activity: DeviceBaseActivity,
        fileSize: Long, onSuccess: () -> Unit, onFailure: () -> Unit,
    ) {
        // The request's callback is tied to activity.lifecycle.
        val apiService = ServiceFactory.create(CampaignApi::class.java)
        val map = HashMap<String, String>()
        map["uid"] = DataCenter.getUid()
        apiService.fetchCloudInfo(map).enqueue(object :
            RequestCallBack<BaseResponse<CloudInfo>>(activity.lifecycle) {
            override fun onFailure(e: String?) {
                // On failure, the caller's onFailure runs and the loading dialog for this activity
                // is dismissed.
                onFailure()
                LoadingDialog.getInstance(activity).dismiss()
            }

            override fun onSuccess(response: Response<BaseResponse<CloudInfo>>?) {
                // A reply without data does nothing: neither onSuccess nor onFailure runs.
                // Otherwise the info is cached in CloudMemberData first.
                if (response?.body()?.data != null) {
                    CloudMemberData.cloudInfo = response.body()?.data
                    val data = response.body()!!.data
                    // With downToCloud true, sync must be on, or the request silently ends here.
                    // With downToCloud false, the expiry and space checks always apply.
                    if (!downToCloud || data.syncIs()) {
                        if (data.expireIs()) {
                            showRenewTips(
                                activity,
                                downToCloud,
                                FunSDK.TS("TR_Cloud_Storage_Expire_Tips")
                            )
                            return
                        }
                        // memory_size is multiplied by 1024³, then the used amount is subtracted
                        // and compared with lengths in bytes. For example, memory_size 2 gives
                        // 2147483648; with 2000000000 used, the 147483648 left is too little for a
                        // 200000000-byte upload.
                        if (data.memory_size * 1024L * 1024L * 1024L - data.memory_size_used < fileSize) {
                            showUpgradeTips(
                                activity,
                                downToCloud,
                                FunSDK.TS("TR_Cloud_Storage_MemNotEnough_Tips")
                            )
                            return
                        }
                        // Reached only after both checks pass; an expired service returns before
                        // the space check.
                        onSuccess()
                    }
                }
            }
        })
    }

    fun uploadCheck(item: LocalUploadRecord) {
        if (item.state != UploadState.STATE_UPLOAD.key) {
            // Records already in STATE_UPLOAD are left alone, so an upload that is running or
            // queued isn't started twice.
            markAndStartUpload(item)
        }
    }

    fun markAndStartUpload(itemEvent: LocalUploadRecord) {
        // Set in memory first, so uploadCheck on the same object sees UPLOAD at once and won't
        // restart it while the database write is pending.
        itemEvent.state = UploadState.STATE_UPLOAD.key
        LocalUploadRecordDataBase.executor.execute { persistAndUpload(itemEvent) }
    }

    /** 先把上传状态写入数据库，完成后再开始上传 */
    fun persistAndUpload(localUploadRecord: LocalUploadRecord) {
        try {
            // Runs on the database executor. updateState queues a second task on that executor,
            // and its callback dispatches the upload after the write; the try only covers the
            // queueing.
            updateState(localUploadRecord) { uploadFileForRecord(localUploadRecord) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 按已有记录重新上传（不再写入数据库） */
    private fun uploadFileForRecord(localUploadRecord: LocalUploadRecord) {
        // The File is rebuilt from the stored path, and isBigFile comes from the record; addToDb
        // false means no second insert.
        val file = File(localUploadRecord.path)
        dispatchUpload(
            localUploadRecord = localUploadRecord,
            isBigFile = localUploadRecord.isBigFile, file = file, addToDb = false
        )
    }

    fun showRenewTips(activity: DeviceBaseActivity?, downToCloud: Boolean, tips: String) {
        activity?.let {
            val date = DateUtils.format(System.currentTimeMillis())
            // Shown once per formatted date for downToCloud calls: after the first dialog sets the
            // flag, later downToCloud calls that day return. Calls with downToCloud false always
            // show it and still set the flag.
            if (downToCloud && SPUtils.getInstance().getBoolean("${date}_isShow", false)) {
                return
            }
            SPUtils.getInstance().put("${date}_isShow", true)
            // The passed lambda sends the tap to onRenewClick, and the dialog is created with a
            // false flag.
            CommonDialogs.showCenteredTitledDialogWithFlag(
                it,
                FunSDK.TS("tips"),
                tips,
                FunSDK.TS("cancel"),
                FunSDK.TS("TR_To_Renew_Service"),
                null,
                { v -> onRenewClick(activity, v) },
                false
            )
        }
    }

    /** 云盘到期跳续费页面 */
    fun onRenewClick(activity: DeviceBaseActivity?, v: View?) {
        activity?.let {
            // Opens the same H5 buy page as onNoMemberBuyClick, logged under the expiry click
            // event.
            EventTracker(AppEvent.CLICK_DIALOG_CLOUD_DISK_EXPIRE).send()
            BaseH5Activity.startH5(
                it,
                BaseH5Activity.bossApiUrl,
                "",
                "buy",
                "xmc.cloud.disk",
                DataCenter.getUid(),
                H5CloudStoreFragment::class.java
            )
        }
    }

    /** 容量不足，支持升级 */
    fun showUpgradeTips(activity: DeviceBaseActivity?, downToCloud: Boolean, tips: String) {
        activity?.let {
            val date = DateUtils.format(System.currentTimeMillis())
            // Uses its own flag key, so the expiry and space dialogs are limited independently;
            // the dialog's lambda opens the buy page through onNoMemberBuyClick.
            if (downToCloud && SPUtils.getInstance()
                    .getBoolean("${date}_isShowEnough", false)
            ) {
                return
            }
            SPUtils.getInstance().put("${date}_isShowEnough", true)
            CommonDialogs.showCenteredTitledDialogWithFlag(
                it,
                FunSDK.TS("tips"),
                tips,
                FunSDK.TS("cancel"),
                FunSDK.TS("TR_Upgrade"),
                null,
                { v -> onNoMemberBuyClick(activity, v) },
                false
            )
        }
    }
}
