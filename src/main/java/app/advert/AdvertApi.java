/*
 * Retrofit declarations for two calls: a POST that fetches advert info with the app key and image
 * size as query strings, and a streamed GET of any absolute URL.
 */
package app.advert;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface AdvertApi {
    @POST("appstoreApi/advert/info/")
    Call<ResponseBody> getAdvertInfo(
            @Query("appkey") String appKey,
            @Query("adUse") String adUse,
            @Query("imgWidth") String imgWidth,
            @Query("imgHeight") String imgHeight
    );
    /**
     * 下载网络文件
     * */
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}
