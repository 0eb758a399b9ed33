/*
 * Posts multipart forms through one lazily built OkHttp client that both uploads share.
 * uploadAppLog sends the device id, remark, signed-in account, package name and, if asked, the log
 * file, then reports only success or failure to an UploadCallback. uploadFile sends a single file
 * to a given address and passes the answer text or the error to an OkHttpManager listener. Every
 * result is posted to the main looper, because OkHttp runs enqueue callbacks on its own threads.
 */
package logupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.xm.base.OkHttpManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's log file (the one FunSDK writes, log.txt in the log folder) to the feedback
 * service, or to a page-given address. Results come back on the main thread.
 */
public final class LogUploader {
    /** The feedback service's log upload. */
    public static final String LOG_UPLOAD_URL = "https://log.service.example/api/app/log/upload";
    /**
     * Both uploads send their file part as text/plain, whatever the file holds.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain");

    /**
     * client() builds this on first use and keeps it for the process, guarded by the class lock.
     */
    private static OkHttpClient client;

    /** Told whether a log upload went through. */
    public interface UploadCallback {
        void onUploadResult(boolean isUploadSuccess);
    }

    private LogUploader() {
    }

    /** The app's log file, null when there is none yet. */
    public static File getLogFile() {
        if (MyApplication.rootPath == null) {
            return null;
        }
        File file = new File(MyApplication.rootPath, "log.txt");
        // A missing file and a folder named log.txt both give null.
        return file.isFile() ? file : null;
    }

    /**
     * Sends a log report for a device (devId, may be empty) with a remark; withLogFile attaches
     * the app's log file. Without a file to attach the report fails.
     */
    public static void uploadAppLog(Context context, String devId, String remark, boolean withLogFile, final UploadCallback callback) {
        File file = withLogFile ? getLogFile() : null;
        // When a file was asked for and none exists, this fails at once without sending a request.
        // With withLogFile false, the form goes out with no file part.
        if (withLogFile && file == null) {
            post(callback, false);
            return;
        }
        // A null devId or remark goes out as an empty field, so the form always has its four text
        // parts.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("devId", devId == null ? "" : devId)
                .addFormDataPart("remark", remark == null ? "" : remark)
                .addFormDataPart("account", userName())
                .addFormDataPart("package", context.getPackageName());
        if (file != null) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(TEXT, file));
        }
        client().newCall(new Request.Builder().url(LOG_UPLOAD_URL).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FunSDK.Log("log upload failed: " + e.getMessage());
                post(callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any 2xx code counts as success. The body is not read, but the response is closed
                // to free the connection.
                boolean ok = response.isSuccessful();
                response.close();
                post(callback, ok);
            }
        });
    }

    /** Sends a file to the address a page gave; the listener hears the answer text. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void uploadFile(String url, File file, final OkHttpManager.OnOkHttpListener listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(TEXT, file))
                .build();
        client().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main(() -> listener.onFailed(OkHttpManager.ERROR_NETWORK, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text;
                try {
                    // The body can be read only once, so its text is taken before the response is
                    // closed. A read error is reported as a network failure.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    main(() -> listener.onFailed(OkHttpManager.ERROR_NETWORK, e.getMessage()));
                    return;
                }
                response.close();
                // A 2xx code calls onSuccess with the text. Any other code calls onFailed with
                // that code and the body text, for example 404 with the server's error page.
                if (code >= 200 && code < 300) {
                    main(() -> listener.onSuccess(text, null));
                } else {
                    main(() -> listener.onFailed(code, text));
                }
            }
        });
    }

    private static String userName() {
        String name = com.mobile.main.DataCenter.getInstance().getUserName();
        return name == null ? "" : name;
    }

    private static void post(final UploadCallback callback, final boolean success) {
        // A null callback drops the result.
        if (callback != null) {
            main(() -> callback.onUploadResult(success));
        }
    }

    private static void main(Runnable r) {
        // Creates a new Handler on the main looper for each post; the runnable runs after the
        // current main-thread work.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Synchronized, so two first calls on different threads cannot build two clients. The timeouts
     * are 15 s to connect, 60 s to write the upload and 30 s to read.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
