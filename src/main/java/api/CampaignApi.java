/*
 * Declares the app's web calls as a Retrofit interface; each method only builds a Call, which runs
 * when the caller executes or enqueues it. Methods with a @Url parameter send to whatever absolute
 * address the caller gives, while those with a path in the annotation resolve it against the base
 * URL of the Retrofit instance that created the proxy. Bodies are maps or beans handed to the
 * converter, apart from one form-encoded call and two that send a prebuilt string. Answers are
 * mostly typed BaseResponse wrappers; the ones returning ResponseBody leave parsing to the caller,
 * and header values such as sign and seqId are computed by the caller.
 */
package api;

import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.DiskConfigBean;
import com.sydevia.data.EventAdUpload;
import com.sydevia.data.ListData;
import com.sydevia.data.MonitorBannerItemBean;
import com.sydevia.data.PrivacyUpdateBean;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.data.RequestBodyCaps;
import com.sydevia.data.ResponseCaps;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.data.ShowCloudRemindBean;
import com.sydevia.data.ShowCustomerServiceBean;
import com.sydevia.data.UnReadMessageBean;
import com.sydevia.data.UploadedRecord;
import com.sydevia.data.WeekReportBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.manager.request.BaseResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app's web services: campaigns and banners, cloud storage, coin tasks, device properties,
 * face recognition, caps (server side settings) and user white lists. A call that is given a
 * URL goes there; the others go to the region's account server (ServiceFactory). Signed calls
 * carry the app's uuid, key, sequence id and signature in headers.
 */
public interface CampaignApi {
    // ---- campaigns, banners, messages ----

    @GET
    Call<BaseResponse<List<XMBannerInfoBean>>> get(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * BaseResponse without a type argument leaves its data untyped, so callers read only the
     * envelope or cast it themselves.
     */
    @POST
    Call<BaseResponse> post(@Url String url, @Body Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<BaseResponse<ShowCustomerServiceBean>> postForm(@Url String url, @FieldMap Map<String, String> params);

    /**
     * This method and the next two have the same signature and answer type, and they differ only
     * by the URL the caller supplies.
     */
    @POST
    Call<BaseResponse<List<XMBannerInfoBean>>> getCampaignInfo(@Url String url, @Body Map<String, Object> params);

    @POST
    Call<BaseResponse<List<XMBannerInfoBean>>> getExperienceInfo(@Url String url, @Body Map<String, Object> params);

    @POST
    Call<BaseResponse<List<XMBannerInfoBean>>> getTypeAndRegionInfo(@Url String url, @Body Map<String, Object> params);

    /**
     * The data field is parsed as a single Boolean.
     */
    @POST
    Call<BaseResponse<Boolean>> getBannerApiVersion(@Url String url, @Body Map<String, Object> params);

    @POST
    Call<BaseResponse<List<MonitorBannerItemBean>>> postBanners(@Url String url, @Body Map<String, Object> params);

    /**
     * The answer is not wrapped in BaseResponse, so the converter parses the whole body straight
     * into ShowCloudRemindBean.
     */
    @POST
    Call<ShowCloudRemindBean> postReminder(@Url String url, @Body Map<String, Object> params);

    /**
     * The four signing headers are sent as given; nothing in this interface checks or computes
     * them.
     */
    @POST
    Call<BaseResponse<List<WeekReportBean>>> postWeekReport(@Url String url, @Header("uuid") String appUuid,
            @Header("appKey") String appKey, @Header("seqId") String seqId, @Header("sign") String sign,
            @Body Map<String, Object> params);

    /**
     * The body is a raw Map, so its keys and values go to the converter unchecked.
     */
    @POST
    Call<BaseResponse<UnReadMessageBean>> getUnreadMessage(@Url String url, @Body Map params);

    /**
     * The data field is parsed as a list of BossPreviewAlgorithmSupermarketBean.
     */
    @POST
    Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> postMap(@Url String url, @Body Map<String, Object> params);

    // ---- privacy policy ----

    @POST
    Call<BaseResponse<PrivacyUpdateBean>> queryPrivacy(@Url String url, @Body Map<String, String> params);

    /**
     * Same untyped envelope as post, for the privacy agreement.
     */
    @POST
    Call<BaseResponse> agreePrivacy(@Url String url, @Body Map params);

    /**
     * A relative path with no parameters or headers, so it resolves against the base URL and
     * carries nothing beyond the client's own settings.
     */
    @GET("api/coin/points")
    Call<BaseResponse> getPoints();

    // ---- caps ----

    @POST
    Call<BaseCapsBean<ResponseLoginCaps>> getAppCaps(@Url String url, @Body String appInfo,
            @Header("uuid") String uuid, @Header("appKey") String appKey);

    /**
     * Same pattern as getAppCaps, but the data is parsed as DiskConfigBean.
     */
    @POST
    Call<BaseCapsBean<DiskConfigBean>> postCaps(@Url String url, @Body String capsParams,
            @Header("uuid") String uuid, @Header("appKey") String appKey);

    /**
     * Authenticated by devToken and appPkg headers rather than uuid and appKey, with a bean body
     * instead of a string.
     */
    @POST
    Call<ResponseCaps> requestCaps(@Url String url, @Body RequestBodyCaps body,
            @Header("devToken") String devToken, @Header("appPkg") String appPkg);

    // ---- account ----

    @GET("api/app/{version}/expireTime")
    Call<ResponseBody> requestExpireTime(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Path("version") String version, @Header("seqId") String seqId, @Header("sign") String sign);

    /**
     * The {type} segment is filled from type, and the raw body comes back for the caller to parse.
     */
    @GET("api/user/white/{type}")
    Call<ResponseBody> userWhiteStatus(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Header("seqId") String seqId,
            @Header("sign") String sign, @Path("type") String type);

    /**
     * Same path as userWhiteStatus, but sent as POST; enable is added as a query parameter, so
     * type t with enable true gives api/user/white/t?enable=true.
     */
    @POST("api/user/white/{type}")
    Call<ResponseBody> updateUserWhite(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Header("seqId") String seqId,
            @Header("sign") String sign, @Path("type") String type, @Query("enable") boolean enable);

    /**
     * seqId and sign travel in the path here instead of in headers.
     */
    @POST("api/ad/event/{seqId}/{sign}")
    Call<ResponseBody> uploadAd(@Path("seqId") String seqId, @Path("sign") String sign, @Body EventAdUpload body);

    // ---- coin tasks ----

    @POST("api/coin/task/finish")
    Call<BaseResponse<CoinTaskFinishBean>> finishTask(@Body Map<String, Object> params);

    /**
     * Same answer type as finishTask, but posted to the submit path.
     */
    @POST("api/coin/task/submit")
    Call<BaseResponse<CoinTaskFinishBean>> submitTask(@Body Map<String, Object> params);

    // ---- cloud storage ----

    @POST("api/cloud/info")
    Call<BaseResponse<CloudInfo>> getCloudInfo(@Body Map<String, String> params);

    /**
     * Same endpoint and types as getCloudInfo, so the choice between these three methods changes
     * nothing in the request.
     */
    @POST("api/cloud/info")
    Call<BaseResponse<CloudInfo>> queryCloudInfo(@Body Map<String, String> params);

    /**
     * Third declaration of api/cloud/info with identical types.
     */
    @POST("api/cloud/info")
    Call<BaseResponse<CloudInfo>> fetchCloudInfo(@Body Map<String, String> params);

    /**
     * The upload parameters go to the converter as a JSON map, and the envelope comes back
     * untyped.
     */
    @POST("api/cloud/disk/upload")
    Call<BaseResponse> uploadToCloudDisk(@Body Map<String, Object> params);

    /**
     * Same endpoint and types as uploadToCloudDisk.
     */
    @POST("api/cloud/disk/upload")
    Call<BaseResponse> uploadToDisk(@Body Map<String, Object> params);

    /**
     * The untyped envelope reports the delete's result.
     */
    @POST("api/cloud/disk/delete")
    Call<BaseResponse> deleteFiles(@Body Map<String, Object> params);

    /**
     * The data field is parsed as a list of strings.
     */
    @POST("api/cloud/disk/files")
    Call<BaseResponse<List<String>>> getUploadedFiles(@Body Map<String, Object> params);

    /**
     * Same endpoint and types as getUploadedFiles.
     */
    @POST("api/cloud/disk/files")
    Call<BaseResponse<List<String>>> queryUploadedFiles(@Body Map<String, Object> params);

    /**
     * The data is parsed as ListData holding UploadedRecord items.
     */
    @POST("api/cloud/disk/records")
    Call<BaseResponse<ListData<UploadedRecord>>> getUploadedRecords(@Body Map<String, Object> params);

    /**
     * BaseResponse<Object> lets the converter leave data as whatever generic value the JSON holds.
     */
    @POST("api/cloud/disk/records/delete")
    Call<BaseResponse<Object>> deleteUploadRecords(@Body Map<String, Object> params);

    /**
     * Same Object-typed envelope as deleteUploadRecords.
     */
    @POST("api/cloud/sync/switch")
    Call<BaseResponse<Object>> updateSyncSwitch(@Body Map<String, Object> params);

    // ---- device properties ----

    @POST
    Call<BaseResponse> getDeviceTypePropList(@Url String url, @Header("accessToken") String token,
            @Body Map<String, Object> params);

    /**
     * Same signature as getDeviceTypePropList; the request depends only on the URL and body the
     * caller passes.
     */
    @POST
    Call<BaseResponse> queryDeviceTypeProps(@Url String url, @Header("accessToken") String token,
            @Body Map<String, Object> params);

    /**
     * Sends only an appKey header, with no accessToken, unlike the two calls above.
     */
    @POST
    Call<BaseResponse> queryProps(@Url String url, @Header("appKey") String appKey, @Body Map<String, Object> params);

    // ---- face recognition ----

    @POST
    Call<BaseResponse<List<RecFaceMemberBean>>> getFaceMembers(@Url String url, @Body Map<String, Object> params);

    /**
     * Adds an exevent header in front of the usual signing headers.
     */
    @POST
    Call<BaseResponse<Boolean>> addStranger(@Url String url, @Header("exevent") String exevent,
            @Header("uuid") String appUuid, @Header("appKey") String appKey, @Header("seqId") String seqId,
            @Header("sign") String sign, @Body Map<String, Object> params);

    /**
     * The child variant sends the signing headers without exevent.
     */
    @POST
    Call<BaseResponse<Boolean>> addChildStranger(@Url String url, @Header("uuid") String appUuid,
            @Header("appKey") String appKey, @Header("seqId") String seqId, @Header("sign") String sign,
            @Body Map<String, Object> params);

    /**
     * The mirror of addStranger, with the same headers and Boolean answer.
     */
    @POST
    Call<BaseResponse<Boolean>> removeStranger(@Url String url, @Header("exevent") String exevent,
            @Header("uuid") String appUuid, @Header("appKey") String appKey, @Header("seqId") String seqId,
            @Header("sign") String sign, @Body Map<String, Object> params);

    /**
     * The mirror of addChildStranger, again without exevent.
     */
    @POST
    Call<BaseResponse<Boolean>> removeChildStranger(@Url String url, @Header("uuid") String appUuid,
            @Header("appKey") String appKey, @Header("seqId") String seqId, @Header("sign") String sign,
            @Body Map<String, Object> params);
}
