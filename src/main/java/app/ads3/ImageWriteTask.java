/*
 * Writes a downloaded ad resource to the loader's current cacheFileName and reports the outcome
 * through AdLoader.postResult. Success needs a non-empty body that FileUtils writes; then the path
 * and the expected media type are posted. An empty body, a failed write or an IOException all
 * report failure with a null path.
 */
package app.ads3;

import retrofit2.Response;

import com.sydevia.utils.FileUtils;

import okhttp3.ResponseBody;

import java.io.IOException;

public class ImageWriteTask implements Runnable {
    public final Response<ResponseBody> response;
    public final ImageCallback imageCallback;

    public ImageWriteTask(ImageCallback imageCallback, Response<ResponseBody> response) {
        this.imageCallback = imageCallback;
        this.response = response;
    }

    @Override
    public void run() {
        boolean downloadOk = false;
        ResponseBody body = response.body();
        if (body != null) {
            try {
                byte[] bytes = body.bytes();
                if ((bytes != null ? bytes.length : 0) > 0) {
                    // 写入本地文件
                    boolean writeFileBytes = FileUtils.writeFileBytes(imageCallback.adLoader.cacheFileName, bytes);
                    if (writeFileBytes) {
                        // 写入ok
                        downloadOk = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        imageCallback.adLoader.postResult(imageCallback.callback, downloadOk, downloadOk ? imageCallback.adLoader.cacheFileName : null, downloadOk ? imageCallback.mediaType : AdLoader.AdMediaType.PIC_JPG);
    }
}
