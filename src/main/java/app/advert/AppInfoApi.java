package app.advert;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import retrofit2.Call;

import okhttp3.ResponseBody;

public interface AppInfoApi {
    /**
     * @param baseUrl 后台url
     * @param app_id appId
     * @param platform  平台id
     * @param language 语言
     * @param uuid 设备id
     * @param appKey appKey
     * @return responseBody
     */
    @POST
    Call<ResponseBody> getAppConfig(@Url String baseUrl,@Query("pkg") String app_id, @Query("os")String platform,@Query("lang") String language,@Header("uuid") String uuid,@Header("appKey") String appKey);


    /**
     * This uses the same pkg, uuid and appKey names as getAppConfig, without os or lang.
     */
    @POST
    Call<ResponseBody> getLatestVersion(@Url String url, @Query("pkg") String packageName, @Header("uuid") String uuid, @Header("appKey") String appKey);
}
