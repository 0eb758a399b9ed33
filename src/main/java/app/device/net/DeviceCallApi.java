/*
 * Retrofit declarations for the device call service: fetching device tokens, querying weiXin call
 * status, and hanging up weiXin and voes calls. Each call takes uuid, appKey and an Authorization
 * header plus a map body that the client's converter serializes.
 */
package app.device.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.HashMap;

public interface DeviceCallApi {

    /**
     * The fixed urlname header goes out with every call of this method; timeMillis and signature
     * are bound into the path by name, so the URL order differs from the parameter order.
     */
    @Headers("urlname:rsserver")
    @POST("/v2/device/token/{timeMillis}/{signature}.rs")
    Call<BaseResponse<JSONArray>> getRsDeviceToken(
            @Path("signature") String signature,
            @Path("timeMillis") String timeMillis,
            @Header("uuid") String uuid,
            @Header("appKey") String appKey,
            @Header("Authorization") String token,
            @Body HashMap body);


    /**
     * Unlike the token request, this method sends timeMillis and signature as headers and has no
     * fixed urlname header; its reply data is a JSON object.
     */
    @POST("/v3/rtc/device/weiXinCallStatus/{deviceToken}")
    Call<BaseResponse<JSONObject>> getWeixinCallStatus(
            @Path("deviceToken") String deviceToken,
            @Header("timeMillis") String timeMillis,
            @Header("signature") String signature,
            @Header("uuid") String uuid,
            @Header("appKey") String appKey,
            @Header("Authorization") String token,
            @Body HashMap<String, Object> body);


    /**
     * 挂断微信电话
     */
    @Headers("urlname:rdsserver")
    @POST("/v3/rtc/device/weiXinCallHangup/{deviceToken}")
    Call<BaseResponse<String>> hangupWeixinCall(@Path("deviceToken") String deviceToken, @Body HashMap params,
                                                 @Header("timeMillis") String timeMillis,
                                                 @Header("signature") String signature,
                                                 @Header("uuid") String uuid,
                                                 @Header("appKey") String appKey,
                                                 @Header("Authorization") String authorization);

    /**
     * 挂断 voes 电话
     */
    @Headers("urlname:rdsserver")
    @POST("/v2/rtc/device/voesCallHangup/{token}")
    Call<BaseResponse<String>> hangupVoesCall(@Path("token") String deviceToken, @Body HashMap params
            ,
                                                @Header("uuid") String uuid,
                                                @Header("appKey") String appKey,
                                                @Header("Authorization") String authorization);
}
