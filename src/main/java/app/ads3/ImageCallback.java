/*
 * Retrofit callback for an ad resource download. A 200 response is handed to an ImageWriteTask on
 * ExecutorManager, so the body is read and written off the callback thread. Network failure,
 * another status code or an exception while scheduling posts one failure through the owning
 * AdLoader.
 */
package app.ads3;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.executor.ExecutorManager;

import okhttp3.ResponseBody;

/**
 * Fields are public so ImageWriteTask can reach the loader, callback and media type.
 */
public class ImageCallback implements Callback<ResponseBody> {
    public final AdLoader.AdCallback callback;
    public final AdLoader adLoader;
    public final AdLoader.AdMediaType mediaType;

    public ImageCallback(AdLoader adLoader, AdLoader.AdCallback callback, AdLoader.AdMediaType mediaType) {
        this.adLoader = adLoader;
        this.callback = callback;
        this.mediaType = mediaType;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        adLoader.postResult(callback, false, null, AdLoader.AdMediaType.PIC_JPG);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response != null && response.code() == 200) {
                ExecutorManager.getInstance().execute(new ImageWriteTask(this, response));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adLoader.postResult(callback, false, null, AdLoader.AdMediaType.PIC_JPG);
    }
}
