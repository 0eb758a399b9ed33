/*
 * Retrofit interface for audio upload and device-audio endpoints. Most calls send the same three
 * headers (app key, authorization token and Accept-Language) plus a RequestBody that the caller
 * builds in full.
 */
package app.audio.api;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface AudioApi {

    /**
     * The body is sent as given, so a caller posting a form must build its parts and content type
     * itself.
     */
    @POST("file/fileUpload")
    Call<ResponseBody> uploadFile(@Header("appKey") String appKey, @Header("Authorization") String token, @Header("Accept-Language") String acceptLanguage, @Body RequestBody formData);

    @POST("deviceConfigForApp/getDeviceTypeInfo")
    Call<ResponseBody> getDeviceTypeInfo(@Header("appKey") String appKey, @Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage, @Body RequestBody requestBody);

    @POST("userAudio/insertUserAudio")
    Call<ResponseBody> insertUserAudio(@Header("appKey") String appKey, @Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage, @Body RequestBody requestBody);

    @POST("deviceAudio/getAudioList")
    Call<ResponseBody> getAudioList(@Header("appKey") String appKey, @Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage, @Body RequestBody requestBody);

    /**
     * Unlike the other calls, this PUT takes an absolute URL and sends none of their headers.
     */
    @PUT
    Call<ResponseBody> uploadFileByUrl(@Url String url, @Body RequestBody body);

    @POST("userAudio/deleteUserAudio")
    Call<ResponseBody> deleteUserAudio(@Header("appKey") String appKey, @Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage, @Body RequestBody requestBody);
}
