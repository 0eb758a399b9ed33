/*
 * Declares the device-sharing endpoints as Retrofit methods. Each method is a form-encoded POST to
 * a relative path under share/{version}/, so it resolves against the base URL of the Retrofit
 * instance that builds the interface, such as the per-region one ServiceFactory caches. Calling a
 * method only builds a Call<ResponseBody>; the caller must execute or enqueue it and parse the raw
 * body. Some endpoints have two methods that differ only in one trailing form field, and Retrofit
 * leaves a field out of the body when its value is null.
 */
package api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The account server's device sharing service (ShareManager). Every call is signed: the app's
 * uuid, key, sequence id and signature travel in headers, the account and its login credential
 * as form fields. Each answer is JSON with "code" (2000 = success) and "data".
 */
public interface ShareApi {

    @FormUrlEncoded
    @POST("share/{version}/searchUser")
    Call<ResponseBody> searchUser(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("searchName") String searchName);

    /**
     * Shares devId with the account named in shareUser. devInfo and note travel as plain form
     * text, and any field passed as null is dropped from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("share/{version}/shareDevice")
    Call<ResponseBody> shareDevice(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId,
            @Field("shareUser") String shareUser, @Field("devInfo") String devInfo, @Field("note") String note);

    /**
     * Posts to the same path as shareDevice with the same fields plus extra. A null extra is
     * omitted, so the body then matches what shareDevice sends.
     */
    @FormUrlEncoded
    @POST("share/{version}/shareDevice")
    Call<ResponseBody> shareDeviceWithExtra(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId,
            @Field("shareUser") String shareUser, @Field("devInfo") String devInfo, @Field("note") String note,
            @Field("extra") String extra);

    /**
     * Accepts the share identified by shareId for the signed-in account. acceptShareWithName posts
     * to the same path and also sends nickName.
     */
    @FormUrlEncoded
    @POST("share/{version}/accept")
    Call<ResponseBody> acceptShare(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("shareId") String shareId);

    /**
     * Same request as acceptShare with nickName added to the form. Passing null for nickName makes
     * the two requests identical.
     */
    @FormUrlEncoded
    @POST("share/{version}/accept")
    Call<ResponseBody> acceptShareWithName(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("shareId") String shareId,
            @Field("nickName") String nickName);

    /**
     * Declines the share given by shareId. It takes the same headers and fields as acceptShare and
     * differs only in the path segment.
     */
    @FormUrlEncoded
    @POST("share/{version}/reject")
    Call<ResponseBody> rejectShare(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("shareId") String shareId);

    /**
     * Cancels sharing by device: unlike accept and reject, it names the share through devId, not
     * shareId.
     */
    @FormUrlEncoded
    @POST("share/{version}/cancel")
    Call<ResponseBody> cancelShare(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId);

    /**
     * Needs no identifier beyond the account's user and pwd; getMyShareDevUserList takes the same
     * inputs on its own path.
     */
    @FormUrlEncoded
    @POST("share/{version}/otherShareList")
    Call<ResponseBody> getOtherShareDevUserList(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd);

    /**
     * Counterpart of getOtherShareDevUserList on the myShareList path, with the same headers and
     * form fields.
     */
    @FormUrlEncoded
    @POST("share/{version}/myShareList")
    Call<ResponseBody> getMyShareDevUserList(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd);

    /** The users one of my devices is shared with. */
    @FormUrlEncoded
    @POST("share/{version}/myShareUsers")
    Call<ResponseBody> getMyShareUsers(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId);

    /**
     * Sends permissions as one string field for devId. The interface passes the text through
     * unchanged, so its format is whatever the caller serialises.
     */
    @FormUrlEncoded
    @POST("share/{version}/permission")
    Call<ResponseBody> setSharePermission(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId,
            @Field("permissions") String permissions);

    /** Sent without the access token. */
    @FormUrlEncoded
    @POST("share/{version}/nickName")
    Call<ResponseBody> setShareNickName(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Path("version") String version, @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("shareId") String shareId,
            @Field("nickName") String nickName);

    /**
     * Takes the same fields as shareDevice but posts to addDevice. addDeviceWithExtra posts the
     * same form plus extra.
     */
    @FormUrlEncoded
    @POST("share/{version}/addDevice")
    Call<ResponseBody> addDevice(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId,
            @Field("shareUser") String shareUser, @Field("devInfo") String devInfo, @Field("note") String note);

    /**
     * addDevice with an extra field. A null extra is omitted, which gives exactly addDevice's
     * body.
     */
    @FormUrlEncoded
    @POST("share/{version}/addDevice")
    Call<ResponseBody> addDeviceWithExtra(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("accessToken") String accessToken, @Path("version") String version,
            @Header("seqId") String seqId, @Header("sign") String sign,
            @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId,
            @Field("shareUser") String shareUser, @Field("devInfo") String devInfo, @Field("note") String note,
            @Field("extra") String extra);
}
